/*
 * Simulates one racer, either player-driven or computer-driven, on the Track held in the static
 * level field. Each tick(), the racer picks a steering target: the player uses key input and the
 * others chase successive Markers with a random offset. step() then ages popups, spawns damage
 * smoke, bounces off track edges, applies boosts, expires effects, eases velocity toward its
 * target, integrates the fixed-point position and advances checkpoints and laps. collide and
 * takeDamage swap velocity and remove health between racers, spawning Hazards on heavy hits. The
 * sparks pool is static and shared by all racers, and reset, which needs level set, clears it
 * along with the per-racer state.
 */
package com.ixvovio.game;

import javax.microedition.lcdui.Graphics;

public class Walker extends Entity {

    /**
     * Counts ticks after the racer is disabled. Past 40 the racer is marked escaped, and the count
     * keeps growing as the badge frame passed to drawCarIconBadge.
     */
    private short escapeTimer;
    public boolean moving;
    private int health;
    private int maxHealth;
    private int speed;
    private int normalSpeed;
    /**
     * Velocity in the same 10-fractional-bit fixed point as the position, added to it once per
     * step.
     */
    public long velX;
    public long velY;
    /**
     * A hit must exceed this value to cost health.
     */
    private byte hitThreshold;
    /**
     * Heading in degrees, kept in 0..359 by every update.
     */
    private int heading;
    public TrackSegment waypoint;
    public TrackSegment lastTile;
    private Marker targetWaypoint;
    public boolean isPlayer;
    public boolean slowed;
    private boolean stuck;
    private int lastTargetX;
    private int lastTargetY;
    private int stallCount;
    /**
     * Remaining spin ticks. While positive, heading turns by turnOffset each tick instead of
     * chasing the target.
     */
    private byte turnTimer;
    private int turnOffset;
    /**
     * Ticks after a spin ends during which startTurn is ignored.
     */
    private byte cooldown;
    private byte pathType;
    private boolean turnPending;
    /**
     * Result of the last isInside call. It is copied into stuck when health reaches zero.
     */
    private boolean overlapped;
    private int frameCount;
    private int lastCheckpointTick;
    private int lastSparkTick;
    private byte spawnCounter;
    private long targetVelX;
    private long targetVelY;
    private long moveSpeed;
    private long baseMoveSpeed;
    private int accel;
    private int baseAccel;
    private int desiredHeading;
    private byte boostTimer;
    private byte direction;
    private int waypointIndex;
    public boolean escaped;
    private boolean effectActive;
    private int effectStart;
    private byte effectType;
    public static Track level;
    public int lap;
    public int checkpoint;
    public int frameDelta;
    public int timestamp;
    public int minFrameDelta;
    private int targetX;
    private int targetY;
    private int spawnLimit;
    private boolean won;
    private int winDeadline;
    public int score;
    public boolean done;
    /**
     * Shared pool of 30 sparks, each [life, screen x, screen y]. Slots with life at or below zero
     * are free.
     */
    private static int[][] sparks;
    /**
     * Indexed by current health, which must stay in 0..4. Row 0 sets the period of type-0 smoke
     * popups and row 1 the period of type-2 popups, so lower health gives shorter periods.
     */
    private static final byte[][] spawnRates;
    private int[][] probePoints;
    static {
        sparks = new int[30][3];
        spawnRates = new byte[][]{{3, 5, 8, 12, 20},{3, 4, 7, 10, 22}};
    }
    /**
     * Three popup slots, each [age, type, x, y, dx or value, dy]. An age of zero means the slot is
     * free.
     */
    private short[][] popups;
    /**
     * One world-space effect slot: [age, x, y, dx, dy].
     */
    private int[][] effects;

    public Walker(boolean isLocal) {
        this.probePoints = new int[2][2];
        this.effects = new int[1][5];
        this.popups = new short[3][6];
        this.stallCount = 0;
        // Health is still 0 here, so recomputeVelocity returns early and no target velocity is set
        // yet.
        this.setHeadingRaw(0);
        this.isPlayer = isLocal;
    }

    /**
     * Caches the visibility result so takeDamage can record whether the racer was on screen when
     * it was knocked out.
     */
    public boolean isInside(int x, int x1, int y, int y1) {
	this.overlapped = super.isInside(x, x1, y, y1);
        return this.overlapped;
    }

    /**
     * kind is kept in direction as the racer's identity. A nonzero boostLevel only swaps the stats
     * row, so boostLevel 1 reads row 2. The carStats columns used are speed, moveSpeed, accel,
     * health and hitThreshold.
     */
    public void setType(byte kind, int boostLevel) {
        this.direction = kind;
        if (boostLevel != 0) {
            kind = (byte) (3 - boostLevel);
        }
        this.speed = GameUi.carStats[kind][0];
        this.health = GameUi.carStats[kind][3];
        this.hitThreshold = (byte) GameUi.carStats[kind][4];
        // Computer racers get up to 512 extra speed, and kind 0 is also made more fragile.
        if (!this.isPlayer) {
            this.speed += GameCanvas.randomInt(512);
            if (kind == 0) {
                this.health -= 1;
                this.hitThreshold -= 4;
            }
        }
        this.maxHealth = this.health;
        this.normalSpeed = this.speed;
        this.moveSpeed = GameUi.carStats[kind][1];
        this.baseMoveSpeed = this.moveSpeed;
        this.baseAccel = (this.accel = GameUi.carStats[kind][2]);
    }

    /**
     * Rubber-banding that applies only while no pickup effect is active. With in set, a racer
     * within 60 units of the player on both axes gets 110 percent speed and any other racer 140
     * percent, so a normalSpeed of 8000 gives 8800 or 11200.
     */
    public void applyRivalBoost(boolean in, Walker player) {
        if (!this.effectActive) {
            this.speed = this.normalSpeed;
            if (in) {
                if (Math.abs(player.col - this.col) <= 60 && Math.abs(player.row - this.row) <= 60) {
                    this.speed = this.normalSpeed * 110 / 100;
                } else {
                    this.speed = this.normalSpeed * 140 / 100;
                }
            }
        }
    }

    public int getHealth() {
        return this.health;
    }

    public int getMaxHealth() {
        return this.maxHealth;
    }

    /**
     * Three bands: health 1 or less, full health, and anything between.
     */
    public int getHealthColor() {
        if (this.health <= 1) {
            return 16711680;
        }
        if (this.health == this.maxHealth) {
            return 65280;
        }
        return 16776960;
    }

    public void drawEffect(Graphics g, int x, int y) {
        if (this.effectActive) {
            GameUi.drawPlacementIcon(g, this.effectType, x, y, 0);
        }
    }

    /**
     * Type 9 only refills health and leaves any running effect untouched. Other types reset the
     * stats to base, start a 150-unit timer that clearEffect checks, and then add their bonus.
     */
    public void startEffect(byte type) {
        if (this.isPlayer) {
            this.score += 50;
            spawnPopup((byte) 3, 50);
            SoundIds.playSound(SoundIds.SOUND_EXPLOSION);
        }
        if (type != 9) {
            this.effectStart = GameCanvas.state.time;
            this.effectType = type;
            this.effectActive = true;
            this.speed = this.normalSpeed;
            this.accel = this.baseAccel;
            this.moveSpeed = this.baseMoveSpeed;
        }
        switch (type) {
            case 6:
                this.moveSpeed += 50L;
                this.boostTimer = 8;
                break;
            case 7:
                this.speed += 800;
                this.boostTimer = 2;
                break;
            case 8:
                this.accel += 2;
                break;
            case 9:
                if (this.health < this.maxHealth) {
                    this.health = this.maxHealth;
                    GameCanvas.state.hudDirty = true;
                }
                break;
        }
    }

    public void strike(boolean quick) {
        startTurn(quick, false);
    }

    /**
     * Starts a spin-out unless effect 8 is active or cooldown is running. allowReset enables stall
     * detection: if the screen position has not changed over more than three calls, the spin is
     * cancelled and a small velocity of 10,10 is forced instead.
     */
    public void startTurn(boolean force, boolean allowReset) {
        if (this.effectActive && this.effectType == 8) {
            return;
        }
        if (this.cooldown > 0) {
            return;
        }
        // A spin already in progress keeps its direction. Only a fresh spin picks a random ±25
        // degrees per tick.
        if (this.turnTimer <= 0) {
            this.turnOffset = (GameCanvas.randomInt(2) == 0 ? 25 : -25);
        }
        SoundIds.playSound(SoundIds.SOUND_SKID);
        if (allowReset) {
            if (this.screenX == this.lastTargetX && this.screenY == this.lastTargetY) {
                this.stallCount += 1;
            } else {
                this.lastTargetX = this.screenX;
                this.lastTargetY = this.screenY;
                this.stallCount = 0;
            }
        }
        if (this.stallCount > 3) {
            this.turnTimer = 0;
            this.velX = 10;
            this.velY = 10;
            this.stallCount = 0;
        } else {
            // Quick or slow racers spin for 4 ticks. A racer whose velX plus velY is at least 15
            // spins for 11 ticks unless the spin is forced.
            this.turnTimer = (byte) ((!force && this.velX + this.velY >= 15L) ? 11 : 4);
        }
    }

    /**
     * Tests the other racers from index i through 3 and handles only the first overlap found. A
     * squared distance below 280 counts as a hit, about 16.7 units.
     */
    public void collide(Walker[] body, int i) {
	if (this.done) {
            return;
	}
	for (int c = i; c < 4; ++c) {
            if (!body[c].done) {
                int dx = body[c].col - this.col;
                int dy = body[c].row - this.row;
		if (dx * dx + dy * dy < 280) {
		    int deltaX2 = 0;
		    int deltaY = 0;
		    if (dx > 0) deltaX2 = 1;
		    else if (dx < 0) deltaX2 = -1;
		    if (dy > 0) deltaY = 1;
		    else if (dy < 0) deltaY = -1;
		    // When both racers share a cell, dx is 0, so the push goes along x with a sign of -1.
		    if (deltaX2 == 0 && deltaY == 0) deltaX2 = dx > 0 ? 1 : -1;
		    body[c].teleportTo(body[c].col + deltaX2, body[c].row + deltaY);
		    this.teleportTo(this.col - deltaX2, this.row - deltaY);
		    long vX = body[c].velX;
		    long vY = body[c].velY;
		    // The squared relative speed in whole units is the damage dealt to both racers. For
		    // example, a difference of 10240,0 gives 10, and 10 squared gives 100.
		    long dvX = vX - this.velX >> 10;
		    long dvY = vY - this.velY >> 10;
		    long mag2 = dvX * dvX + dvY * dvY;
		    this.takeDamage(mag2, false);
		    body[c].takeDamage(mag2, false);
                    // Velocities are exchanged. body[c]'s values are saved first because
                    // setVelocity overwrites them.
                    byte dir = body[c].direction;
                    body[c].setVelocity(this.velX, this.velY, this.direction);
                    this.setVelocity(vX, vY, dir);
		    return;
		}
            }
	}
    }

    /**
     * A hit from a direction-2 racer onto a racer of another direction overshoots by half again:
     * velX 0 meeting 1000 becomes 1500. Every other pairing takes the incoming velocity exactly.
     */
    public void setVelocity(long x, long y, byte collisionDirection) {
	if (this.direction != collisionDirection && collisionDirection == 2) {
            this.velX += ((x - this.velX) * 3L) / 2L;
            this.velY += ((y - this.velY) * 3L) / 2L;
	} else {
            this.velX = x;
            this.velY = y;
	}
    }

    /**
     * Damage at or below hitThreshold changes nothing but a popup. forceHit then only selects
     * which popup is shown. Above the threshold, forceHit becomes true, a hit of 130 or more costs
     * 3 health and always spins, and a smaller hit costs 1 health and spins unless direction is 2.
     */
    public void takeDamage(long damage, boolean forceHit) {
	if (!this.escaped && this.health > 0 && damage > this.hitThreshold) {
	    forceHit = true;
            if (this.isPlayer) {
		GameCanvas.state.hudDirty = true;
            }
            SoundIds.playSound(SoundIds.SOUND_HIT_BIG);
	    if (damage >= 130L) {
		this.health -= 3;
                this.strike(true);
	    } else {
		this.health -= 1;
		if (this.direction != 2) {
                    this.strike(true);
		}
	    }
	    // Knock-out: health is clamped to 0 and a type-0 hazard is spawned. A type-4 hazard
	    // follows only if the first one was spawned.
	    if (this.health <= 0) {
		this.stuck = this.overlapped;
                SoundIds.playSound(SoundIds.SOUND_POWERUP);
		this.health = 0;
                Hazard h = GameCanvas.state.spawnHazard(this.col + GameCanvas.randomInt(4), this.row, (byte) 0);
		if (h != null) {
                    h.launch(this);
                    Hazard h2 = GameCanvas.state.spawnHazard(this.col + GameCanvas.randomInt(4), this.row, (byte) 4);
		    if (h2 != null) {
                        h2.launch(this);
		    }
		}
	    }
            Hazard h3 = GameCanvas.state.spawnHazard(this.col + GameCanvas.randomInt(4), this.row, (byte) 5);
	    if (h3 != null) {
                h3.launch(this);
	    }
	}
	// A real hit asks for three type-1 popups, and any other call asks for one type-2 popup.
	// Requests beyond the free slots are dropped.
	for (int i = 0; i < 3; ++i) {
            spawnPopup(forceHit ? (byte) 1 : (byte) 2, 0);
	    if (!forceHit) {
		break;
	    }
	}
    }

    /**
     * Uses the first free slot, so with all three busy the request is lost. Type 3 shows a value
     * at the racer. Types 1 and 2 jitter and fly upward. Type 0 appears at a random body probe
     * point converted to screen space.
     */
    private void spawnPopup(byte type, int value) {
	for (int i = 0; i < 3; ++i) {
	    if (this.popups[i][0] == 0) {
		this.popups[i][0] = 1;
		this.popups[i][1] = type;
		switch (type) {
                    case 3: {
			this.popups[i][2] = (short) this.screenX;
			this.popups[i][3] = (short) this.screenY;
			this.popups[i][4] = (short) value;
			break;
                    }
                    case 1:
                    case 2: {
			this.popups[i][2] = (short) (this.screenX + GameCanvas.randomInt(3));
			this.popups[i][3] = (short) (this.screenY + GameCanvas.randomInt(3));
			this.popups[i][4] = (short) GameCanvas.randomInt(3);
			this.popups[i][5] = (short) ((type == 1) ? -12 : -6);
			break;
                    }
                    case 0: {
                        this.computeProbePoints();
			int p = GameCanvas.randomIndex(2);
			this.popups[i][2] = (short) GameUi.subtractAngles(this.probePoints[p][0], this.probePoints[p][1]);
			this.popups[i][3] = (short) GameUi.scaleSpeed(this.probePoints[p][0], this.probePoints[p][1]);
			break;
                    }
		}
		break;
	    }
	}
    }

    /**
     * Damage equals the racer's squared speed in whole units, so a velocity of 8192,0 gives 64.
     * forceHit shows the hit popup even when this stays under the threshold.
     */
    public void onPickup(Hazard hazard) {
	long dX = this.velX >> 10;
	long dY = this.velY >> 10;
	this.takeDamage(dX * dX + dY * dY, true);
    }

    public void tick() {
	if (this.done) {
            return;
	}
	// After winning, the racer coasts with friction until winDeadline and is then done.
	if (this.isWon()) {
	    if (GameCanvas.state.time > this.winDeadline) {
		this.done = true;
	    }
            this.applyFriction();
            this.step();
	    return;
	}
	if (!this.moving) {
            this.step();
	    return;
	}
	// Disabled racers aim for zero velocity. After 40 ticks they count as escaped. Once they are
	// stuck and more than 200 units from the camera target on either axis, they are snapped onto
	// an edge of the segment they are on and stop moving.
	if (this.escaped || this.health == 0) {
	    if (!this.stuck && this.overlapped) {
		this.stuck = true;
	    }
            this.targetVelX = 0L;
            this.targetVelY = 0L;
            this.step();
	    if (!this.escaped) {
		++this.escapeTimer;
		if (this.escapeTimer > 40) {
		    this.escaped = true;
		}
	    }
	    if (this.escaped) {
		++this.escapeTimer;
	    }
	    Entity player = GameCanvas.state.cameraTarget;
	    if ((Math.abs(player.col - this.col) > 200 || Math.abs(player.row - this.row) > 200) && this.stuck) {
		TrackSegment s = Walker.level.findSegmentAt(this.col, this.row);
		if (s != null) {
		    switch (s.getType()) {
			case 0: {
			    if (s.width > s.height) {
				this.fixedY = s.top << 10;
				break;
			    }
			    this.fixedX = s.left << 10;
			    break;
                        }
			case 2: {
			    this.fixedY = s.bottom << 10;
			    break;
                        }
			case 3: {
			    this.fixedY = s.top << 10;
			    break;
                        }
			case 1: {
			    this.fixedX = s.left << 10;
			    break;
                        }
			case 4: {
			    this.fixedX = s.right << 10;
			    break;
                        }
		    }
                    this.syncPosition();
		}
                this.moving = false;
		return;
	    }
	}
	if (this.isPlayer) {
	    if (this.health > 0) {
		boolean wasSlowed;
		wasSlowed = this.slowed;
                this.checkPowerUps();
		// Absolute steering queues a target heading in checkPowerUps and applies one turn step of
		// up to 30 degrees here.
		if (!GameMIDlet.relativeSteering && this.turnPending) {
                    this.turnPending = false;
                    this.turnToward(this.desiredHeading);
		    this.recomputeVelocity();
		}
		// When a brake key was held last tick and released now, the zeroed target velocity is
		// rebuilt from the heading.
		if (wasSlowed && !this.slowed) {
                    this.recomputeVelocity();
		}
                this.step();
		this.emitSparks();
	    }
	} else {
	    // Computer path: each marker is aimed at with a random offset of up to spawnLimit. The
	    // index wraps to marker 0 when getMarker returns null.
	    if (this.targetWaypoint == null) {
                this.targetWaypoint = Walker.level.getMarker(0);
                this.waypointIndex = 0;
                this.targetX = this.targetWaypoint.x + GameCanvas.randomInt(this.spawnLimit);
                this.targetY = this.targetWaypoint.y + GameCanvas.randomInt(this.spawnLimit);
	    }
	    if (this.targetWaypoint.containsPoint(this.col, this.row)) {
		++this.waypointIndex;
                this.targetWaypoint = Walker.level.getMarker(this.waypointIndex);
		if (this.targetWaypoint == null) {
                    this.targetWaypoint = Walker.level.getMarker(0);
                    this.waypointIndex = 0;
		}
                this.targetX = this.targetWaypoint.x + GameCanvas.randomInt(this.spawnLimit);
                this.targetY = this.targetWaypoint.y + GameCanvas.randomInt(this.spawnLimit);
	    }
	    // The racer re-aims only when not spinning, so a spin-out is not cancelled by steering.
	    if (this.turnTimer <= 0) {
                this.desiredHeading = GameUi.atan2Degrees(this.targetX - this.col, this.targetY - this.row);
                this.turnToward(this.desiredHeading);
	    }
	    this.recomputeVelocity();
            this.step();
	    this.emitSparks();
	}
    }

    /**
     * Turns at most 30 degrees along the shorter arc. From heading 350 toward 10, delta 340
     * becomes 20, the target is the smaller value, so the heading becomes 370 and wraps to 10.
     */
    private void turnToward(int heading) {
	if (this.heading != heading) {
	    int delta = Math.abs(heading - this.heading);
	    if (delta > 180) {
		delta = 360 - delta;
		if (heading < this.heading) {
		    this.heading += Math.min(delta, 30);
		} else {
		    this.heading += Math.max(-delta, -30);
		}
	    } else if (heading > this.heading) {
		this.heading += Math.min(delta, 30);
	    } else {
		this.heading += Math.max(-delta, -30);
	    }
	    this.heading = (this.heading + 360) % 360;
	}
    }

    /**
     * Types 0 and 3 rise 3 or 1 pixels per tick and are freed at age 5. Types 1 and 2 fall under
     * gravity: dy grows by 3 before each move, so a type-1 popup moves by -9 and then -6 before it
     * is freed at age 4.
     */
    private void updatePopups() {
	for (int i = 0; i < 3; ++i) {
            short[] p = this.popups[i];
	    if (p[0] != 0) {
		++p[0];
		switch (p[1]) {
		    case 3:
		    case 0: {
			if (p[0] >= 5) {
			    p[0] = 0;
			    break;
			}
			p[3] -= ((p[1] == 3) ? 1 : 3);
			break;
                    }
		    case 2:
		    case 1: {
			if (p[0] >= 4) {
			    p[0] = 0;
			    break;
			}
			p[5] += 3;
			p[2] += p[4];
			p[3] += p[5];
			break;
                    }
		}
	    }
	}
    }

    /**
     * Full-health racers emit nothing. At health 1, for example, smoke appears whenever
     * spawnCounter modulo 5 equals 1.
     */
    private void spawnEffects() {
	if (this.health != this.maxHealth) {
	    ++this.spawnCounter;
	    if (this.spawnCounter % Walker.spawnRates[0][this.health] == 1) {
                this.spawnPopup((byte) 0, 0);
	    }
	    if (this.spawnCounter % Walker.spawnRates[1][this.health] == 1) {
                this.spawnPopup((byte) 2, 0);
	    }
	}
    }

    /**
     * Looks one step ahead. If the next point is off every segment, the crossing velocity
     * component is reversed at half size (velY 2048 becomes -1024) and the racer is clamped back
     * inside lastTile. lastTile must already hold a segment from an earlier on-track step.
     */
    private void bounceOffWall() {
	int nextX = (int) (this.fixedX + this.velX >> 10);
	int nextY = (int) (this.fixedY + this.velY >> 10);
        TrackSegment seg = Walker.level.findSegmentAt(nextX, nextY);
	if (seg == null) {
	    // On type-0 segments, a wide segment reverses only Y and a tall one only X. The clamps use
	    // the segment's outer edges.
	    if (this.lastTile.getType() == 0) {
		if (this.lastTile.width > this.lastTile.height) {
                    this.velY = (this.velY >> 1) * -1L;
		} else {
                    this.velX = (this.velX >> 1) * -1L;
		}
		if (this.col < this.lastTile.left) {
                    this.teleportTo(this.lastTile.left, this.row);
		} else if (this.col > this.lastTile.right) {
                    this.teleportTo(this.lastTile.right, this.row);
		}
		if (this.row < this.lastTile.top) {
                    this.teleportTo(this.col, this.lastTile.top);
		} else if (this.row > this.lastTile.bottom) {
                    this.teleportTo(this.col, this.lastTile.bottom);
		}
	    } else {
		if (this.col < this.lastTile.minX) {
                    this.velX = (this.velX >> 1) * -1L;
                    this.teleportTo(this.lastTile.minX, this.row);
		} else if (this.col > this.lastTile.maxX) {
                    this.velX = (this.velX >> 1) * -1L;
                    this.teleportTo(this.lastTile.maxX, this.row);
		}
		if (this.row < this.lastTile.minY) {
                    this.velY = (this.velY >> 1) * -1L;
                    this.teleportTo(this.col, this.lastTile.minY);
		} else if (this.row > this.lastTile.maxY) {
                    this.velY = (this.velY >> 1) * -1L;
                    this.teleportTo(this.col, this.lastTile.maxY);
		}
	    }
	} else {
	    this.lastTile = seg;
	}
    }

    /**
     * While the timer runs, the current target velocity is scaled by 11/10 each tick, so 5000
     * becomes 5500.
     */
    private void decayBoost() {
	if (this.boostTimer > 0) {
	    --this.boostTimer;
            this.targetVelX = this.targetVelX * 11L / 10L;
            this.targetVelY = this.targetVelY * 11L / 10L;
	}
    }

    private void clearEffect() {
	if (this.effectActive) {
	    if (GameCanvas.state.time - this.effectStart >= 150) {
                this.effectActive = false;
                this.speed = this.normalSpeed;
                this.accel = this.baseAccel;
                this.moveSpeed = this.baseMoveSpeed;
	    }
	}
    }

    /**
     * During a spin the heading turns by turnOffset each tick. When the spin ends, the velocity
     * target is rebuilt if the heading is not a multiple of 15, and a 3-tick cooldown starts.
     */
    private void moveTowardTarget() {
	if (this.turnTimer > 0) {
	    --this.turnTimer;
            this.heading = (this.turnOffset + this.heading + 360) % 360;
	    if (this.turnTimer == 0) {
		if (this.heading % 15 != 0) {
                    this.setHeadingRaw(this.heading);
		}
                this.cooldown = 3;
	    }
	} else if (this.velX != this.targetVelX || this.velY != this.targetVelY) {
	    long dX = this.targetVelX - this.velX;
	    long dY = this.targetVelY - this.velY;
	    long dist = Math.abs(dX) + Math.abs(dY);
	    if (dist != 0L) {
		// Large errors on both axes get an extra push that is scaled by accel and shifted right 2.
		if (Math.abs(dX) > 200L && Math.abs(dY) > 200L) {
                    this.velX += this.moveSpeed * dX / dist;
                    this.velY += this.moveSpeed * dY / dist;
                    this.velX += this.accel * this.moveSpeed * dX / dist >> 2;
                    this.velY += this.accel * this.moveSpeed * dY / dist >> 2;
		}
		if (dX >= 0L) {
                    this.velX += this.moveSpeed * dX / dist;
                    if (this.velX > this.targetVelX) {
                        this.velX = this.targetVelX;
		    }
		} else if (dX < 0L) {
                    this.velX += this.moveSpeed * dX / dist;
                    if (this.velX < this.targetVelX) {
                        this.velX = this.targetVelX;
		    }
		}
		if (dY >= 0L) {
                    this.velY += this.moveSpeed * dY / dist;
                    if (this.velY > this.targetVelY) {
                        this.velY = this.targetVelY;
		    }
		} else if (dY < 0L) {
                    this.velY += this.moveSpeed * dY / dist;
                    if (this.velY < this.targetVelY) {
                        this.velY = this.targetVelY;
		    }
		}
	    }
	}
    }

    /**
     * Entering the current waypoint advances checkpoint. When there is no next waypoint, the lap
     * count rises, the route restarts from nextWaypoint(null) and the placement is recorded.
     */
    private void advanceWaypoint() {
	if (this.waypoint.containsPoint(this.col, this.row)) {
            this.waypoint = Walker.level.nextWaypoint(this.waypoint);
	    ++this.checkpoint;
	    if (this.waypoint == null) {
                this.checkpoint = 0;
                this.waypoint = Walker.level.nextWaypoint(null);
		++this.lap;
                GameCanvas.state.recordPlacement(this, this.lap);
	    }
	}
    }

    private void refresh() {}

    /**
     * The wall check runs before velocity is changed and integrated, so it predicts with last
     * tick's velocity. Waypoints are tested after the new position is synced.
     */
    private void step() {
	for (int i = 0; i < 1; ++i) {
            int[] e = this.effects[i];
	    if (e[0] != 0) {
		++e[0];
		if (e[0] >= 4) {
		    e[0] = 0;
		} else {
		    e[1] += e[3];
		    e[2] += e[4];
		}
	    }
	}
        this.updatePopups();
        this.spawnEffects();
        this.bounceOffWall();
        this.decayBoost();
        this.clearEffect();
	if (this.cooldown > 0) {
	    --this.cooldown;
	}
        this.moveTowardTarget();
        this.refresh();
        this.fixedX += this.velX;
        this.fixedY += this.velY;
        this.syncPosition();
        this.advanceWaypoint();
    }

    /**
     * Gives the racer 50 time units of coasting before tick marks it done.
     */
    public void markWon() {
        this.won = true;
        this.winDeadline = GameCanvas.state.time + 50;
    }

    /**
     * Draws every live spark in the shared pool, with a size frame by remaining life: above 8
     * gives 0, 6 to 8 gives 1, 4 to 5 gives 2 and 1 to 3 gives 3.
     */
    public static final void drawSparks(Graphics g, int x1, int y1, int x2, int y2) {
	int dx = -x1 + x2;
	int dy = -y1 + y2;
	g.setColor(16711680);
	for (int i = 0; i < 30; ++i) {
            int[] s = Walker.sparks[i];
            int life = s[0];
	    if (life > 0) {
                int size = 3;
		if (life > 8) {
		    size = 0;
		} else if (life > 5) {
		    size = 1;
		} else if (life > 3) {
		    size = 2;
		}
                GameUi.drawEmptySlot(g, size, s[1], s[2]);
	    }
	}
    }

    /**
     * Emits sparks when the gap between actual and target velocity is large. The squared gap must
     * exceed 7,000,000 and at least 2 frames must have passed since the last emission. For
     * example, a gap of 3000,0 gives 9,000,000 and small sparks.
     */
    private void emitSparks() {
	++this.frameCount;
	long dX = this.velX - this.targetVelX;
	long dY = this.velY - this.targetVelY;
	long dist = dX * dX + dY * dY;
	if (dist > 7000000L && this.frameCount - this.lastCheckpointTick >= 2) {
	    // The skid sound plays at most once per 21 frames and only when both axes slip by more
	    // than 1024.
	    if (this.frameCount - this.lastSparkTick > 20 && (Math.abs(dX) > 1024L && Math.abs(dY) > 1024L)) {
		SoundIds.playSound(SoundIds.SOUND_SKID);
                this.lastSparkTick = this.frameCount;
	    }
            this.lastCheckpointTick = this.frameCount;
	    boolean big = dist > 15000000L;
	    if (big) {
		for (int n = 0; n < 1; ++n) {
                    int[] e = this.effects[n];
		    if (e[0] == 0) {
			e[0] += GameCanvas.randomIndex(2);
			// The effect is thrown backwards, starting two ticks of travel behind the racer.
			e[3] = (int) (-this.velX >> 10);
			e[4] = (int) (-this.velY >> 10);
			e[1] = this.col + (e[3] << 1);
			e[2] = this.row + (e[4] << 1);
                        break;
		    }
		}
	    }
            this.computeProbePoints();
	    for (int j = 0; j < 2; ++j) {
                // Despite its name, this value is a screen x. It uses the same conversion
                // syncPosition uses for screenX.
                int colour = GameUi.subtractAngles(this.probePoints[j][0], this.probePoints[j][1]);
                int row = GameUi.scaleSpeed(this.probePoints[j][0], this.probePoints[j][1]);
		for (int i = 0; i < 30; ++i) {
                    int[] s = Walker.sparks[i];
		    if (s[0] <= 0) {
			if (big) {
			    // Big slips give sparks 13 ticks of life and smaller slips 8.
			    s[0] = 13;
			} else {
			    s[0] = 8;
			}
			s[1] = colour;
			s[2] = row;
                        break;
		    }
		}
	    }
	}
    }

    public void render(Graphics g) {
	if (this.done) {
            return;
	}
	for (int i = 0; i < 1; ++i) {
            int[] e = this.effects[i];
	    if (e[0] != 0) {
                GameUi.drawTrackIcon(g, e[0], GameUi.subtractAngles(e[1], e[2]), GameUi.scaleSpeed(e[1], e[2]));
	    }
	}
	// Parked racers draw a badge with frame -1, and disabled or escaped racers draw a badge using
	// escapeTimer as the frame.
	if (!this.moving) {
            GameUi.drawCarIconBadge(g, this.screenX, this.screenY, this.direction, -1);
	} else {
	    if (!this.escaped && this.health != 0) {
                GameUi.drawCarIcon(g, this.screenX, this.screenY, this.direction, this.heading);
	    } else {
                GameUi.drawCarIconBadge(g, this.screenX, this.screenY, this.direction, this.escapeTimer);
	    }
	}
	if (this.isPlayer) {
            GameUi.drawSprite(g, GameUi.spriteSheet, this.screenX, this.screenY,
                    GameUi.carFrames[3], 3, 1);
	}
	for (int i = 0; i < 3; ++i) {
            short[] p = this.popups[i];
	    if (p[0] != 0) {
		switch (p[1]) {
		    case 3: {
                        String str = "" + p[4];
			g.setColor(16777215);
			g.setFont(GameUi.smallFont);
			int strW = 0;
			for (int n = 0; n < str.length(); ++n) {
			    strW += GameUi.smallFont.charWidth(str.charAt(n));
			}
			// The clip is narrowed to the text's width and is not restored in this method.
			g.setClip(p[2], p[3], strW, GameUi.smallFont.getHeight());
			g.drawString(str, p[2], p[3], 20);
			break;
                    }
		    case 1: {
			GameUi.drawSteeringIcon(g, true, 0, p[2], p[3]);
			break;
                    }
		    case 2: {
			GameUi.drawSteeringIcon(g, false, p[0] >> 1, p[2], p[3]);
			break;
                    }
		    case 0: {
			GameUi.drawTrackIcon(g, p[0] / 5, p[2], p[3]);
			break;
                    }
		}
	    }
	}
    }

    /**
     * Life counts down to -1 at most. A slot is reusable once its life reaches 0 or below.
     */
    public static void decaySparks() {
	for (int i = 0; i < 30; ++i) {
	    if (Walker.sparks[i][0] >= 0) {
		--Walker.sparks[i][0];
	    }
	}
    }

    /**
     * Whole-unit coordinates are shifted into fixed point, so any fractional position is dropped.
     */
    public void teleportTo(int x, int y) {
	this.fixedX = x << 10;
	this.fixedY = y << 10;
        this.syncPosition();
    }

    public void reset(int pathType, int extraSpeed) {
	this.pathType = (byte) pathType;
	this.done = false;
	this.escaped = false;
	this.moving = true;
	this.escapeTimer = 0;
	this.score = 0;
	this.effectActive = false;
	this.boostTimer = 0;
	// A nonzero pathType sets fixed stats: pathType 2 with extraSpeed 1 gives speed 10000 and
	// moveSpeed 760. It also starts an effect back-dated to -110, which clearEffect ends once the
	// time reaches 40.
	if (pathType != 0) {
	    this.speed = 7500 + pathType * 1000 + extraSpeed * 500;
	    this.moveSpeed = 600 + pathType * 80;
	    this.effectActive = true;
	    this.effectStart = -110;
	}
	if (pathType == 0) {
	    // baseAccel keeps this incremented value, while accel is overwritten with 2 below until
	    // clearEffect restores it.
	    this.baseAccel = ++this.accel;
	}
	this.won = false;
	this.velX = (this.velY = 0L);
	this.lap = 1;
	this.checkpoint = 0;
        this.waypoint = Walker.level.nextWaypoint(null);
	this.targetWaypoint = null;
	this.turnTimer = 0;
	this.minFrameDelta = -1;
	this.timestamp = 0;
	this.accel = 2;
	// The spark pool is static, so resetting any racer clears the sparks of every racer.
	for (int i = 0; i < 30; ++i) {
	    Walker.sparks[i][0] = 0;
	}
	for (int i = 0; i < 1; ++i) {
	    this.effects[i][0] = 0;
	}
	for (int i = 0; i < 3; ++i) {
	    this.popups[i][0] = 0;
	}
    }

    public boolean isWon() {
	return this.won;
    }

    /**
     * Ordering key: lap first, then checkpoint. Racers on the same segment are compared by
     * isCloser. Otherwise the racer with the smaller squared distance to the midpoint of its own
     * waypoint is ahead.
     */
    public boolean isAheadOf(Walker w2) {
	if (w2.lap < this.lap) {
	    return true;
	}
	if (w2.lap == this.lap) {
	    if (w2.checkpoint < this.checkpoint) {
		return true;
	    }
	    if (w2.checkpoint == this.checkpoint) {
		if (this.waypoint == null && w2.waypoint == null) {
		    return false;
		}
		if (this.lastTile != null && w2.lastTile != null && this.lastTile == w2.lastTile) {
		    return this.lastTile.isCloser(this, w2);
		}
                int x = this.waypoint.getMidX();
                int y = this.waypoint.getMidY();
                int d1 = (x - this.col) * (x - this.col) + (y - this.row) * (y - this.row);
                x = w2.waypoint.getMidX();
                y = w2.waypoint.getMidY();
		int d2 = (x - w2.col) * (x - w2.col) + (y - w2.row) * (y - w2.row);
		return d1 < d2;
	    }
	}
	return false;
    }

    /**
     * limit becomes the random offset range added to each marker target in tick.
     */
    public void setHeading(int heading, int limit) {
        this.setHeadingRaw(heading);
	this.spawnLimit = limit;
    }

    private void setHeadingRaw(int heading) {
	this.heading = heading;
	this.recomputeVelocity();
    }

    /**
     * Wraps through 360, so 350 plus 30 gives 20 and 10 minus 30 gives 340.
     */
    private void rotateBy(int delta) {
	this.heading = (delta + this.heading + 360) % 360;
	this.recomputeVelocity();
    }

    /**
     * Keeps 890/1024 of the speed each tick, so 10240 becomes 8900.
     */
    private void applyFriction() {
	this.velX = this.velX * 890L >> 10;
	this.velY = this.velY * 890L >> 10;
    }

    /**
     * At zero health the previous targets stay. A braking player aims for zero. Otherwise the
     * target is the heading vector from getAngleVector times speed, shifted right by 10.
     */
    public void recomputeVelocity() {
	if (this.health == 0) {
	    return;
	}
	if (this.isPlayer && this.slowed) {
	    this.targetVelY = 0L;
	    this.targetVelX = 0L;
	    return;
	}
        short[] velocity = GameUi.getAngleVector(this.heading);
	this.targetVelX = velocity[0] * this.speed >> 10;
	this.targetVelY = velocity[1] * this.speed >> 10;
    }

    private void setSlowed() {
	this.slowed = true;
	this.recomputeVelocity();
    }

    // positions are fixed point with 10 fractional bits
    private void syncPosition() {
	this.col = (int) (this.fixedX >> 10);
	this.row = (int) (this.fixedY >> 10);
	// depth mirrors screenY, and repaint is raised on every position change.
	this.screenX = GameUi.subtractAngles(this.col, this.row);
	this.screenY = GameUi.scaleSpeed(this.col, this.row);
        this.depth = this.screenY;
        GameCanvas.state.repaint = true;
    }

    /**
     * Maps the heading to one of four body-point sets, where opposite headings share a set.
     * Heading 200 gives (222/45)%4 = 0 and heading 90 gives 2.
     */
    private void computeProbePoints() {
        int t = (this.heading + 22) / 45 % 4;
	this.probePoints[0][0] = this.col + GameUi.carBodyPoints[t][0][0];
	this.probePoints[0][1] = this.row + GameUi.carBodyPoints[t][0][1];
	this.probePoints[1][0] = this.col + GameUi.carBodyPoints[t][1][0];
	this.probePoints[1][1] = this.row + GameUi.carBodyPoints[t][1][1];
    }

    /**
     * A key state of 1 is cleared to 0, and any other state becomes 3.
     */
    private byte flipState(byte state) {
	return (state == 1) ? (byte) 0 : (byte) 3;
    }

    /**
     * slowed is rebuilt from scratch each tick. Any of the fire, brake, slow or spin keys, or left
     * in relative mode, zeroes the target velocity. In absolute mode the four diagonal keys queue
     * headings of 225, 135, 315 or 45 degrees.
     */
    private void checkPowerUps() {
	this.slowed = false;
	if (GameCanvas.state.keyDownLeft != 0) {
            GameCanvas.state.keyDownLeft = this.flipState(GameCanvas.state.keyDownLeft);
	    if (!GameMIDlet.relativeSteering) {
                this.desiredHeading = 225;
		this.turnPending = true;
	    } else {
                this.setSlowed();
	    }
	}
	if (GameCanvas.state.keyDownRight != 0) {
            GameCanvas.state.keyDownRight = this.flipState(GameCanvas.state.keyDownRight);
	    if (!GameMIDlet.relativeSteering) {
                this.desiredHeading = 135;
		this.turnPending = true;
	    } else {
                // Relative steering turns immediately by 30 degrees and rebuilds the target
                // velocity.
                this.rotateBy(30);
	    }
	}
	if (GameCanvas.state.keyUpLeft != 0) {
            GameCanvas.state.keyUpLeft = this.flipState(GameCanvas.state.keyUpLeft);
	    if (!GameMIDlet.relativeSteering) {
		this.turnPending = true;
                this.desiredHeading = 315;
	    } else {
                this.rotateBy(-30);
	    }
	}
	if (GameCanvas.state.keyUpRight != 0) {
            GameCanvas.state.keyUpRight = this.flipState(GameCanvas.state.keyUpRight);
	    if (!GameMIDlet.relativeSteering) {
		this.turnPending = true;
                this.desiredHeading = 45;
	    }
	}
	if (GameCanvas.state.fireKey != 0) {
            GameCanvas.state.fireKey = this.flipState(GameCanvas.state.fireKey);
            this.setSlowed();
	}
	if (GameCanvas.state.brakeKey != 0) {
            GameCanvas.state.brakeKey = this.flipState(GameCanvas.state.brakeKey);
            this.setSlowed();
	}
	if (GameCanvas.state.slowKey != 0) {
            GameCanvas.state.slowKey = this.flipState(GameCanvas.state.slowKey);
            this.setSlowed();
	}
	if (GameCanvas.state.spinKey != 0) {
            GameCanvas.state.spinKey = this.flipState(GameCanvas.state.spinKey);
            this.setSlowed();
	}
    }

    /**
     * speedBonus and accelMultiplier are fractions of 1024: a speedBonus of 1126 turns a speed of
     * 8000 into 8796. The scaled values become the new baselines that clearEffect restores.
     */
    public void scaleStats(int speedBonus, int accelMultiplier, int deltaAccel, int deltaDamage) {
	this.speed = this.speed * speedBonus >> 10;
	this.normalSpeed = this.speed;
	this.moveSpeed += this.moveSpeed * accelMultiplier >> 10;
	this.baseMoveSpeed = this.moveSpeed;
	this.accel += deltaAccel;
	this.baseAccel = this.accel;
	this.hitThreshold += deltaDamage;
    }

    /**
     * Records the gap since the previous call and keeps the smallest gap, where -1 means no gap
     * has been seen yet.
     */
    public void updateFrameDelta(int n) {
	this.frameDelta = n - this.timestamp;
	this.timestamp = n;
	if (this.minFrameDelta == -1) {
	    this.minFrameDelta = this.frameDelta;
	} else if (this.minFrameDelta > this.frameDelta) {
	    this.minFrameDelta = this.frameDelta;
	}
    }
}
