/*
 * Simulates the match ball in 8-bit fixed point (pixels << 8). move() advances the ground speeds
 * slideX and velocityY and the height offset shiftX, applying gravity, bounce damping and ground
 * friction. It then checks the pitch edges and both goals and reports outcomes to MatchScreen.
 * Leaving play while idle starts one of three 25-tick countdowns, and update() makes the matching
 * engine call (startThrowIn, resetPositions or startFreeKick, startCorner) when it expires.
 * launch() sets a kicked ball's speeds and direction flags and opens a hitTimer window in which
 * update() lets key input bend the flight through applyInput().
 */
import javax.microedition.lcdui.Graphics;

public class Ball extends PhysicsSprite {
	private MatchScreen engine;
	private SpriteFrame frame;
	/**
	 * Start position in fixed point: the constructor shifts the pixel arguments left by 8, so a
	 * startX of 40 is stored as 10240.
	 */
	public int startX;
	public int startY;
	/**
	 * Speed lost per tick on the ground: 40 when MatchScreen.initDone is set, else 55.
	 */
	private int friction;
	private final int gravity;
	private final int bounceSpeed;
	/**
	 * Positive while the steering window opened by launch() runs; at or below zero it counts down
	 * to -20 and rests there.
	 */
	public int hitTimer;
	public int bounceCount;
	public int spinCount;
	/**
	 * Direction flags rebuilt by launch(): 1 and 2 for negative and positive velocityY, 8 and 16
	 * for negative and positive slideX.
	 */
	private int state;
	/**
	 * Goal-zone classification: -1 outside a zone, 0 in the net, -2 if the height bit 1 was set on
	 * entry, 3 if a posX side bit was. It is fixed once per entry and held until the ball leaves
	 * the zone, so a ball that entered wide cannot score later in the same pass.
	 */
	private int lastDir;
	public int hitX;
	public int hitY;
	/**
	 * deathTimer, bounceTimer and fallTimer are 25-tick countdowns, and each is set only while
	 * isIdle() holds, so at most one is non-zero.
	 */
	private int deathTimer;
	private int bounceTimer;
	private int fallTimer;
	/**
	 * Position before the last move(), compared afterwards so the animation advances only when the
	 * whole-pixel position changes.
	 */
	private int prevX;
	private int prevY;
	public int stepCount;
	public int cooldown;

	public Ball(MatchScreen engine, SpriteFrame[] animFrames, SpriteFrame frame, int startX, int startY) {
		super(animFrames);
		this.gravity = 110;
		this.bounceSpeed = 50;

		this.frame = frame;
		this.engine = engine;

		this.startX = startX << 8;
		this.startY = startY << 8;
		this.friction = (MatchScreen.initDone ? 40	: 55);
		reset();
	}

	public void reset() {
		super.reset();

		this.posX = (this.prevX = this.startX);
		this.posY = (this.prevY = this.startY);

		this.hitTimer = -20;
		this.state = 0;
		this.lastDir = -1;
		this.deathTimer = (this.bounceTimer = this.fallTimer = 0);
		this.bounceCount = (this.spinCount = 0);
		this.stepCount = 0;
	}

	public void update(int keyMask) {

		// stepCount and cooldown count down once per tick and stop at zero.
		if (this.stepCount > 0) {
			this.stepCount -= 1;
		}
		if (this.cooldown > 0) {
			this.cooldown -= 1;
		}

		// Input applies only in the last ten ticks of the window: a hitImpact of 15 decrements
		// through 14..0 and steers at 9 through 0. Engine states 8 and 10 use a sideways impact of
		// 150 instead of 50.
		if (this.hitTimer > 0) {
			this.hitTimer -= 1;
			if (this.hitTimer < 10)
				if ((this.engine.state == 8) || (this.engine.state == 10))
					applyInput(keyMask, 150, 110);
				else
					applyInput(keyMask, 50, 110);
		}
		else if (this.hitTimer > -20) {
			this.hitTimer -= 1;
		}

		move();

		// The else-if chain lets only one countdown tick per update, and its engine call is made
		// on the tick it reaches zero.
		if (this.deathTimer > 0) {
			this.deathTimer -= 1;
			if (this.deathTimer == 0)
				this.engine.startThrowIn();
		}
		else if (this.bounceTimer > 0) {
			this.bounceTimer -= 1;
			if (this.bounceTimer == 0) {
				if (this.engine.setPieceType != -1) {
					this.engine.resetPositions();
				}
				else if (this.hitY < this.engine.worldH >> 1) {
					this.engine.showMessage(GameMidlet.strings[105]);
					this.engine.startFreeKick(this.engine.players[11], 0);
				}
				else {
					this.engine.showMessage(GameMidlet.strings[105]);
					this.engine.startFreeKick(this.engine.players[0], 0);
				}
			}
		}
		else if (this.fallTimer > 0) {
			this.fallTimer -= 1;
			if (this.fallTimer == 0)
				this.engine.startCorner();
		}
	}

	public void move()
	{
		// prevX and prevY are saved first so the frame advance at the end compares against this
		// tick's start.
		this.prevX = this.posX;
		this.prevY = this.posY;

		// velocityX moves the height offset shiftX, which is negative while airborne, because
		// gravity below adds to velocityX.
		this.posX += this.slideX;
		this.posY += this.velocityY;
		this.shiftX += this.velocityX;

		// Edge and goal checks are skipped in engine state 6 and while cooldown runs.
		if ((this.engine.state != 6) && (this.cooldown == 0)) {
			if (this.posX < 0) {
				this.posX = 0;
				this.slideX = (-this.slideX);
			} else if (this.posX > this.engine.worldW){
				this.posX = this.engine.worldW;
				this.slideX = (-this.slideX);
                        } else if (this.posX - this.halfWidth < this.engine.minX) {
                           	if ((isIdle()) && (this.posY > this.engine.minY) && (this.posY < this.engine.fieldEndFixed)) {
		                        this.engine.dirty = false;
					this.deathTimer = 25;
					this.hitX = this.engine.minX;
					this.hitY = this.posY;
					GameCanvas.playMusic(9);
				}
                        }
                        else if (this.posX+this.halfWidth > this.engine.minX + this.engine.fieldWFixed)
                        {
                             if ((isIdle()) && (this.posY > this.engine.minY) && (this.posY < this.engine.fieldEndFixed)) {
		                        this.engine.dirty = false;
					this.deathTimer = 25;
					this.hitX = this.engine.minX + this.engine.fieldWFixed;
					this.hitY = this.posY;
					GameCanvas.playMusic(9);
				}
                        }

                                   
			// Only a ball lower than 16 pixels (4096 >> 8) is turned back here: velocityY is
			// reversed when moving toward smaller posY above maxFieldY, or toward larger posY
			// between bannerY and worldH.
			if (this.posY < this.engine.maxFieldY) {
				if ((this.posY > 0) && (-this.shiftX < 4096) && (this.velocityY < 0)) {
					this.velocityY = (-this.velocityY);
				}
			}
			else if ((this.posY > this.engine.bannerY) && (this.posY < this.engine.worldH) && (-this.shiftX < 4096) && (this.velocityY > 0)) {
				this.velocityY = (-this.velocityY);
			}

			// The mask is taken with the goal as the tested sprite, so its bits say where the goal
			// lies relative to the ball: bit 1 on the height axis, bits 4 and 8 on the posX axis;
			// a mask of 0 counts as goal 0.
			if (this.posY <= this.engine.leftGoal.posY) {
				int mask = this.engine.leftGoal.collisionMask(this);

				if (this.lastDir == -1) {
					if ((mask & 0x1) != 0) {
						this.lastDir = -2;
						this.engine.showBottom = true;
					}
					else if (((mask & 0x8) != 0)
							|| ((mask & 0x4) != 0)) {
						this.lastDir = 3;
					}
					else if (mask == 0) {
						this.engine.goalScored(0);
						this.engine.showBottom = false;
						this.lastDir = 0;
					}
				}

				// In the net, each set bit pins the ball inside that face: bit 1 snaps shiftX to
				// the goal edge and reverses velocityX, the other bits reposition the ball and
				// reverse its speed cut to a quarter, so slideX 400 rebounds as -100.
				if (this.lastDir == 0) {
					if ((mask & 0x1) != 0) {
						this.shiftX = this.engine.leftGoal.getLeft();
						this.velocityX = (-this.velocityX);
					}
					if ((mask & 0x4) != 0) {
						this.posX = (this.engine.leftGoal.getTop() + this.halfWidth);
						this.slideX >>= 2;
						this.slideX = (-this.slideX);
					}
					if ((mask & 0x8) != 0) {
						this.posX = (this.engine.leftGoal.getBottom() - this.halfWidth);
						this.slideX >>= 2;
						this.slideX = (-this.slideX);
					}

					if ((mask & 0x10) != 0) {
						this.posY = (this.engine.leftGoal.getFront() + this.boxHeight);
						this.velocityY >>= 2;
						this.velocityY = (-this.velocityY);
					}
				}
			} else if (this.posY - this.halfHeight >= this.engine.rightGoal.posY - ((PhysicsSprite) this.engine.rightGoal).halfHeight) {
				int mask = this.engine.rightGoal.collisionMask(this);
				if (this.lastDir == -1) {
					if ((mask & 0x1) != 0) {
						this.lastDir = -2;
						this.engine.overlayOnTop = true;
					}
					else if (((mask & 0x8) != 0)
							|| ((mask & 0x4) != 0)) {
						this.lastDir = 3;
					}
					else if (mask == 0) {
						this.engine.goalScored(1);
						this.engine.overlayOnTop = false;
						this.lastDir = 0;
					}
				}

				if (this.lastDir == 0) {
					if ((mask & 0x1) != 0) {
						this.shiftX = this.engine.rightGoal.getLeft();
						this.velocityX = (-this.velocityX);
					}
					if ((mask & 0x4) != 0) {
						this.posX = (this.engine.rightGoal.getTop() + this.halfWidth);
						this.slideX >>= 2;
						this.slideX = (-this.slideX);
					}
					if ((mask & 0x8) != 0) {
						this.posX = (this.engine.rightGoal.getBottom() - this.halfWidth);
						this.slideX >>= 2;
						this.slideX = (-this.slideX);
					}
					if ((mask & 0x20) != 0) {
						this.posY = (this.engine.rightGoal.getBack() - this.boxHeight);
						this.velocityY >>= 2;
						this.velocityY = (-this.velocityY);
					}
				}
			}
			else {
				// Outside both zones the classification resets so the next entry is judged afresh.
				this.engine.showBottom = true;
				this.engine.overlayOnTop = false;
				this.lastDir = -1;
			}

			// Out-of-play checks run only while the ball is not in a net.
			if (this.lastDir != 0) {
				if (this.posY < this.engine.minY) {
					// Past minY, a lastPasser of team 0 leads to bounceTimer and any other team to
					// fallTimer; past fieldEndFixed the same holds with team 1.
					if (this.engine.lastPasser.team == 0) {
						if (isIdle()) {
                                                        GameCanvas.playMusic(9);
			                                this.engine.dirty = false;
							this.bounceTimer = 25;
							// Shift binds looser than + and -, so the whole pixel sum is scaled:
							// centerX 88, eighthW 22 and frameWidth 8 give (88 + 22 - 8) << 8 =
							// 26112.
							this.hitX = (this.posX > this.engine.worldW >> 1 ? this.engine.centerX
									+ MatchScreen.eighthW - this.frameWidth << 8 : this.engine.centerX
									- MatchScreen.eighthW + this.frameWidth << 8);

							this.hitY = (this.posY < this.engine.worldH >> 1 ? this.engine.minY
									+ (MatchScreen.sixteenthH << 8) : this.engine.minY
									+ this.engine.fieldHFixed - (MatchScreen.sixteenthH << 8) + this.boxHeight);
						}
					}
					else if (isIdle()) {
                                                GameCanvas.playMusic(9);
		                                this.engine.dirty = false;
						this.fallTimer = 25;
						// hitX picks the nearer side line, inset by half the ball width.
						this.hitX = (this.posX < this.engine.centerX << 8 ? this
								.halfWidth + this.engine.minX : this.engine.minX
								+ this.engine.fieldWFixed - this.halfWidth);

						this.hitY = (this.engine.minY + this.halfHeight);

					}

				}
				else if (this.posY - this.boxHeight > this.engine.fieldEndFixed) {
					if (this.engine.lastPasser.team == 1) {
						if (isIdle()) {
							this.engine.dirty = false;
			                                this.bounceTimer = 25;
							this.hitX = (this.posX > this.engine.worldW >> 1 ? this.engine.centerX
									+ MatchScreen.eighthW - this.frameWidth << 8 : this.engine.centerX
									- MatchScreen.eighthW + this.frameWidth << 8);

							this.hitY = (this.posY < this.engine.worldH >> 1 ? this.engine.minY
									+ (MatchScreen.sixteenthH << 8) : this.engine.minY
									+ this.engine.fieldHFixed - (MatchScreen.sixteenthH << 8) + this.boxHeight);
						}
					}
					else if (isIdle()) {
						this.engine.dirty = false;
						this.fallTimer = 25;
						this.hitX = (this.posX < this.engine.centerX << 8 ? this
								.halfWidth + this.engine.minX : this.engine.minX
								+ this.engine.fieldWFixed - this.halfWidth);

						this.hitY = (this.engine.minY + this.engine.fieldHFixed - this.halfHeight);

					}
				}

			}

		}

		// A positive shiftX means the ball passed below the ground this tick: it is put back at 0,
		// velocityX is halved when initDone or else set to (v >> 1) - (v >> 2), about a quarter,
		// and slideX and velocityY keep three quarters.
		if (this.shiftX > 0)
                {
			if (this.engine.skipPlayer != null) {
				this.engine.skipPlayer = null;
			}
			this.shiftX = 0;

			if (MatchScreen.initDone)
				this.velocityX >>= 1;
			else {
				this.velocityX = ((this.velocityX >> 1) - (this.velocityX >> 2));
			}
			this.slideX = ((this.slideX >> 2) + (this.slideX >> 1));
			this.velocityY = ((this.velocityY >> 2) + (this.velocityY >> 1));

			// A landing speed under 110, one tick of gravity, is zeroed so bounces die out; 800
			// with initDone becomes 400 and rebounds as -400.
			if (this.velocityX > 0) {
				if (this.velocityX < 110) {
					this.velocityX = 0;
				}
				this.velocityX = (-this.velocityX);
			}
		} else {
			// Gravity is added only while velocityX is non-zero, so a ball lying still with
			// velocityX 0 stays down.
			if (this.velocityX != 0) {
				this.velocityX += 110;
			}
			// shiftX is at most 0 here, so shiftX >> 8 is 0 only when shiftX is exactly 0:
			// friction acts on the ground only, e.g. slideX 100 with friction 40 goes 60, 20, 0.
			if (this.shiftX >> 8 == 0) {
				if (this.slideX > 0) {
					this.slideX -= this.friction;
					if (this.slideX < 0)
						this.slideX = 0;
				} else if (this.slideX < 0) {
					this.slideX += this.friction;
					if (this.slideX > 0) {
						this.slideX = 0;
					}
				}
				if (this.velocityY > 0) {
					this.velocityY -= this.friction;
					if (this.velocityY < 0) {
						this.velocityY = 0;
					}
				} else if (this.velocityY < 0) {
					this.velocityY += this.friction;
					if (this.velocityY > 0) {
						this.velocityY = 0;
					}
				}
			}

			if ((this.posX >> 8 != this.prevX >> 8)
					|| (this.posY >> 8 != this.prevY >> 8))
				nextFrame();
		}
	}

	/**
	 * Draws the single frame passed to the constructor at the ground position nudged by (-1, -2)
	 * pixels; unlike PhysicsSprite.draw it ignores shiftX and frameIndex.
	 */
	public void drawSprite(Graphics g, int offX, int offY)
	{
		if (!this.visible) {
			return;
		}
		int x = (this.posX >> 8) + offX - 1;
		int y = (this.posY >> 8) + offY - 2;
		
                this.frame.drawClipped(g, x, y);
	}

	// Applies a key press to the ball's spin and direction while the hit window is open
	private void applyInput(int key, int moveImpact, int bounceImpact)
	{
		// Only an exact single-key mask matches: bits 1 and 2 of dir mirror the velocityY flags
		// and bits 8 and 16 the slideX flags of state, so 64 becomes 17; combined masks leave dir
		// 0 and change nothing.
		int dir = 0;
		switch (key)
		{
		case 2:
			dir = 1;
			break;
		case 4:
			dir = 2;
			break;
		case 64:
			dir = 17;
			break;
		case 256:
			dir = 18;
			break;
		case 16:
			dir = 16;
			break;
		case 8:
			dir = 8;
			break;
		case 128:
			dir = 10;
			break;
		case 32:
			dir = 9;
		}

		// For a ball launched along posY, sideways keys push slideX and track bounceCount; a key
		// matching the travel direction adds bounceImpact >> 1 (55 for 110) to velocityX and
		// raises spinCount, the opposite key subtracts it. The posY flags win when both axes are
		// set.
		if (dir != 0)
			if (((this.state & 0x1) != 0) || ((this.state & 0x2) != 0))
			{
				if ((dir & 0x8) != 0) {
					this.slideX -= moveImpact;
					this.bounceCount -= 1;
				}
				else if ((dir & 0x10) != 0) {
					this.slideX += moveImpact;
					this.bounceCount += 1;
				}

				int val = dir & 0x3;
				if (val == (this.state & 0x3)) {
					this.velocityX += (bounceImpact >> 1);
					this.spinCount += 1;
				}
				else if (val != 0) {
					this.velocityX -= (bounceImpact >> 1);
					this.spinCount -= 1;
				}
			} else if (((this.state & 0x8) != 0) || ((this.state & 0x10) != 0))
			{
				// Reached only for a ball launched solely along posX: here posY keys adjust
				// velocityY and dir >> 3 & 3 is compared with the slideX flags.
				if ((dir & 0x1) != 0) {
					this.velocityY -= moveImpact;
					this.bounceCount -= 1;
				}
				else if ((dir & 0x2) != 0) {
					this.velocityY += moveImpact;
					this.bounceCount += 1;
				}

				int val = dir >> 3 & 0x3;
				if (val == (this.state >> 3 & 0x3)) {
					this.velocityX += (bounceImpact >> 1);
					this.spinCount += 1;
				}
				else if (val != 0) {
					this.velocityX -= (bounceImpact >> 1);
					this.spinCount -= 1;
				}
			}
	}

	/**
	 * True when no countdown runs; every countdown start checks it, so none can begin while
	 * another is pending.
	 */
	public boolean isIdle() {
		return (this.deathTimer == 0) && (this.fallTimer == 0) && (this.bounceTimer == 0);
	}

	/**
	 * dir becomes the height speed velocityX; a zero component sets no flag in state, and
	 * hitImpact opens the steering window that update() reads.
	 */
	public void launch(int ve, int jumpPower, int dir, int hitImpact, int stepLength)
	{
		this.slideX = ve;
		this.velocityY = jumpPower;
		this.velocityX = dir;

		this.state = 0;

		if (this.slideX < 0) {
			this.state |= 8;
		} else if (this.slideX > 0) {
			this.state |= 16;
		}

		if (this.velocityY > 0) {
			this.state |= 2;
		} else if (this.velocityY < 0) {
			this.state |= 1;
		}

		this.hitTimer = hitImpact;
		this.spinCount = (this.bounceCount = 0);
		this.stepCount = stepLength;
	}
}
