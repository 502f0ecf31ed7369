/**
 * A footballer, a keeper (role 0) or the referee (role 11). Positions are fixed point with 8
 * fraction bits; posY is the feet. Team 0 attacks the top goal and team 1 the bottom one, so a
 * half-time setSide swaps everything that depends on the end. MatchScreen drives the players
 * through userUpdate (the human's side), aiUpdate (the other side) and the set-piece calls.
 */
public class Player2 extends PhysicsSprite {
	// Frames: eight facings of three frames (standing, two strides), then arms up, arms down,
	// lying, sliding, and the keeper's dives.
	public static int[] animFaceDown = { 0, 1, 0, 2 };
	public static int[] animFaceDownLeft = { 3, 4, 3, 5 };
	private static int[] animFaceLeft = { 6, 7, 6, 8 };
	private static int[] animFaceUpLeft = { 9, 10, 9, 11 };
	public static int[] animFaceUp = { 12, 13, 12, 14 };
	private static int[] animFaceUpRight = { 15, 16, 15, 17 };
	private static int[] animFaceRight = { 18, 19, 18, 20 };
	public static int[] animFaceDownRight = { 21, 22, 21, 23 };
	public static int[] animArmsUp = { 24 };
	public static int[] animArmsDown = { 25 };
	private static int[] animLying = { 26 };
	private static int[] animSliding = { 27 };
	private static int[] animDiveLeft = { 28 };
	private static int[] animDiveRight = { 29 };
	// Indexed by (dy + 1) * 3 + dx + 1.
	private static final int[][] facings = { animFaceUpLeft, animFaceUp, animFaceUpRight, animFaceLeft, animFaceDown, animFaceRight, animFaceDownLeft, animFaceDown, animFaceDownRight };
	private static final int[] sines = new int[91];

	private MatchScreen eng;
	private Ball ball;
	public int role;
	public int team;
	public String name;
	public int speed;
	public int stride;
	public int homeX;
	public int homeY;
	public int upperY;
	public int lowerY;
	public int spotX;
	public int spotY;
	public int startX;
	public int startY;
	public int delay;
	public int cardColor;
	public int cardLevel;
	public boolean offField;
	public int ownGoal;
	public int reactTimer;
	public int inputX;
	public int inputY;
	public int selectDelay;
	public int activeFrames;
	public boolean falling;
	public boolean sliding;
	public int[] anim;
	private int power;
	private int health;
	private int dirX;
	private int dirY;
	private int stepX;
	private int stepY;
	private int animPos;
	private int animTick;
	private int busy;
	private int wait;

	public Player2(MatchScreen eng, SpriteFrame[] frames, Ball ball, int role, int team, String name) {
		super(frames);
		this.eng = eng;
		this.ball = ball;
		this.role = role;
		this.name = name;
		setSide(team);
		resetPose();
		reset();
	}

	/** Sine of an angle in degrees, 256 being 1. */
	public static int sin(int a) {
		a %= 360;
		if (a < 0)
			a += 360;
		if (a <= 90)
			return sines[a];
		if (a <= 180)
			return sines[180 - a];
		if (a <= 270)
			return -sines[a - 180];
		return -sines[360 - a];
	}

	public static int cos(int a) {
		return sin(a + 90);
	}

	/** The angle whose (-sin, cos) points from (x2, y2) toward (x1, y1), as the kicks use it. */
	public static int angleTo(int x1, int y1, int x2, int y2) {
		long dx = x1 - x2;
		long dy = y1 - y2;
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		for (int a = 0; a < 360; a += 2) {
			long dot = -sin(a) * dx + cos(a) * dy;
			if (dot > bestDot) {
				bestDot = dot;
				best = a;
			}
		}
		return best;
	}

	/** Home spot from the role's zone (mirrored for team 1), kick-off spot and free-kick lines. */
	public void setSide(int t) {
		this.team = t;
		int[] z = MatchScreen.zones[this.role];
		int fy = MatchScreen.fieldTop;
		int fh = MatchScreen.fieldH;
		int cx = z[0] + (z[2] >> 1);
		int cy = z[1] + (z[3] >> 1);
		// the kick-off spot: the same place squeezed into the own half
		int ky = fy + (fh >> 1) + 8 + (cy - fy) * ((fh >> 1) - 24) / fh;
		if (t == 1) {
			cx = 2 * MatchScreen.fieldLeft + MatchScreen.fieldW - cx;
			cy = 2 * fy + fh - cy;
			ky = 2 * fy + fh - ky;
		}
		this.homeX = this.spotX = cx << 8;
		this.homeY = cy << 8;
		this.spotY = ky << 8;
		// Free-kick and penalty lines keep out of both penalty boxes.
		int top = fy + MatchScreen.eighthH + MatchScreen.sixteenthH + 12;
		int bottom = fy + fh - MatchScreen.eighthH - MatchScreen.sixteenthH - 12;
		this.upperY = clamp(cy - MatchScreen.quarterH, top, bottom) << 8;
		this.lowerY = clamp(cy + MatchScreen.quarterH, top, bottom) << 8;
		if (this.role == 0) {
			this.upperY = this.lowerY = this.homeY;
			this.spotY = (t == 0 ? fy + fh - 6 : fy + 6) << 8;
		}
	}

	public void reset() {
		super.reset();
		// a keeper is back in his goal: kick-offs and each shootout kick
		if (this.role == 0) {
			this.posX = this.spotX;
			this.posY = this.spotY;
		}
		this.falling = this.sliding = false;
		this.busy = this.wait = this.delay = this.reactTimer = 0;
		this.inputX = this.inputY = this.activeFrames = this.selectDelay = 0;
		// speed is set after construction, lower is faster
		this.stride = 768 - 20 * this.speed;
		if (this.stride < 256)
			this.stride = 256;
		this.frameIndex = this.anim[0];
	}

	/** Standing, facing the goal the player attacks. */
	public void resetPose() {
		this.dirX = 0;
		this.dirY = this.team == 0 ? -1 : 1;
		this.anim = this.team == 0 ? animFaceUp : animFaceDown;
		this.animPos = 0;
		this.frameIndex = this.anim[0];
	}

	/** Kick strength. */
	public void setX(int v) {
		this.power = v;
	}

	/** Tackling strength. */
	public void setY(int v) {
		this.health = v;
	}

	public boolean isOutOfView(int x, int y) {
		return isOffScreen(x, y);
	}

	public boolean isBusy() {
		return this.busy > 0;
	}

	/** A keeper has the ball while it lies in his penalty box; anyone else while it is at his feet. */
	public boolean hasBall(Ball b) {
		if (this.role != 0)
			return atFeet(b, 1792);
		int[] z = MatchScreen.zones[this.team == 0 ? 0 : 11];
		int x = b.posX >> 8;
		int y = b.posY >> 8;
		return x >= z[0] && x <= z[0] + z[2] && y >= z[1] && y <= z[1] + z[3];
	}

	/** Turns to face a point. */
	public void setPos(int x, int y) {
		int dx = x - this.posX;
		int dy = y - this.posY;
		face(Math.abs(dx) * 5 > Math.abs(dy) * 2 ? sign(dx) : 0, Math.abs(dy) * 5 > Math.abs(dx) * 2 ? sign(dy) : 0);
	}

	/** One step toward a point, walking; true once there. */
	public boolean moveTo(int x, int y, int step) {
		if (this.offField)
			return true;
		int ox = this.posX;
		int oy = this.posY;
		if (!stepToward(step, x, y)) {
			this.posX = x;
			this.posY = y;
			this.frameIndex = this.anim[0];
			return true;
		}
		walked(sign(this.posX - ox), sign(this.posY - oy));
		return false;
	}

	/** The referee's walk. */
	public boolean walkTo(int x, int y) {
		return moveTo(x, y, this.power);
	}

	public void holdPosition() {
		setPos(this.ball.posX, this.ball.posY);
		this.frameIndex = this.anim[0];
	}

	/** The human's side. Unselected players keep their places; the selected one takes the keys. */
	public void userUpdate(int keys) {
		if (this.offField)
			return;
		if (this.eng.state == 1) {
			// the free-kick taker turns and kicks under key control
			if (this.eng.activePlayer == this && kickAction(keys, 255, -1))
				this.eng.state = 0;
			return;
		}
		if (this.eng.state == 10) {
			// the keeper steps along his line after the shootout kick
			this.posX += keyX(keys) * this.stride;
			return;
		}
		if (!tick())
			return;
		if (this.role == 0) {
			keeper();
			return;
		}
		if (this.eng.selectedPlayers[this.team] != this) {
			if (this.eng.selectedPlayers[this.team] == null && this.eng.nearest[this.team] == this)
				this.eng.selectPlayer(this);
			support();
			touch();
			return;
		}
		this.activeFrames++;
		if (this.selectDelay > 0) {
			this.selectDelay--;
			keys = 0;
		}
		else if (!GameScreen.twoPlayers) {
			// control mode 1: the last direction pressed keeps running until pressed again
			keys = GameScreen.lastKey2;
		}
		this.inputX = keyX(keys);
		this.inputY = keyY(keys);
		if (this.eng.activePlayer == this) {
			if (atFeet(this.ball, 3072) && GameScreen.consumeKey(1024))
				kickFacing(-700);
			else if (GameScreen.consumeKey(512) && atFeet(this.ball, 3072)) {
				Player2 mate = mateAhead();
				if (mate != null)
					passTo(mate, true);
				else
					kickFacing(this.ball.velocityX);
			}
		}
		if (this.inputX != 0 || this.inputY != 0)
			run(this.inputX, this.inputY);
		else
			this.frameIndex = this.anim[0];
		touch();
	}

	/** The computer's side. */
	public void aiUpdate() {
		if (this.offField || !tick())
			return;
		if (this.eng.setPieceType == 1) {
			drillReceiver();
			return;
		}
		if (this.role == 0) {
			keeper();
			return;
		}
		Player2 chaser = this.eng.selectedPlayers[this.team];
		Player2 nearest = this.eng.nearest[this.team];
		if (nearest != null && chaser != nearest && (chaser == null || this.eng.activePlayer != chaser))
			this.eng.selectPlayer(nearest);
		if (this.eng.selectedPlayers[this.team] != this) {
			support();
		}
		else if (this.eng.activePlayer == this && atFeet(this.ball, 3072)) {
			attack();
			return;
		}
		else {
			Player2 owner = this.eng.activePlayer;
			if (owner != null && owner.team != this.team && this.eng.state == 0 && atFeet(owner, 4096) && GameScreen.randomIndex(10 - 3 * GameScreen.optionMode) == 0) {
				setPos(this.ball.posX, this.ball.posY);
				tackle();
				return;
			}
			moveTo(this.ball.posX, this.ball.posY, this.stride);
		}
		touch();
	}

	/**
	 * Aims with a direction key allowed by mode (bits 1 up, 2 down, 4 left, 8 right; 255 any),
	 * passes to the team-mate in role receiverRole on 512 and kicks where it faces on 1024. True
	 * once the ball has left.
	 */
	public boolean kickAction(int keys, int mode, int receiverRole) {
		int dx = keyX(keys);
		int dy = keyY(keys);
		if ((dx | dy) != 0 && (dy >= 0 || (mode & 1) != 0) && (dy <= 0 || (mode & 2) != 0) && (dx >= 0 || (mode & 4) != 0) && (dx <= 0 || (mode & 8) != 0)) {
			face(dx, dy);
			// the camera looks where the kick will go
			this.eng.targetX = this.ball.posX + (dx << 14);
			this.eng.targetY = this.ball.posY + (dy << 14);
		}
		if (GameScreen.consumeKey(512)) {
			Player2 mate = null;
			for (int i = MatchScreen.playerCount; i-- != 0;) {
				Player2 p = this.eng.players[i];
				if (p != this && p.team == this.team && p.role == receiverRole && !p.offField)
					mate = p;
			}
			if (mate == null)
				mate = mateAhead();
			if (mate != null)
				passTo(mate, true);
			else
				kickFacing(this.ball.velocityX);
			return true;
		}
		if (GameScreen.consumeKey(1024)) {
			kickFacing(-700);
			return true;
		}
		return false;
	}

	/** AI corner: turns through keySeq (a 512 or 1024 queued by the human cuts it short), then crosses to (aimX, aimY). */
	public boolean aiKick(int[] keySeq, int zone, int receiverRole, int aimX, int aimY) {
		int step = this.wait++ >> 3;
		if (step < keySeq.length && !kickAction(keySeq[step], zone, receiverRole))
			return false;
		this.wait = 0;
		setPos(aimX, aimY);
		kickToward(aimX, aimY, dist(aimX - this.ball.posX, aimY - this.ball.posY) / 16 + 64, -843);
		return true;
	}

	/** AI free kick: a shot near goal, a pass otherwise. */
	public void aiSetPiece() {
		if (++this.wait < 12)
			return;
		this.wait = 0;
		int goalY = goalY();
		if (this.role != 0 && Math.abs(goalY - this.posY) < (MatchScreen.quarterH + MatchScreen.eighthH << 8)) {
			shootAt((this.eng.centerX << 8) + GameScreen.randomSigned(MatchScreen.sixteenthW << 8), goalY, 843);
		}
		else {
			Player2 mate = bestMate();
			if (mate != null) {
				setPos(mate.posX, mate.posY);
				passTo(mate, this.role != 0);
			}
			else
				kickFacing(-700);
		}
		this.eng.state = 0;
	}

	public void userThrowIn(int keys) {
		int in = this.ball.posX < this.eng.centerX << 8 ? 1 : -1;
		int dy = keyY(keys);
		face(in, dy);
		this.eng.targetX = this.ball.posX + (in << 14);
		this.eng.targetY = this.ball.posY + (dy << 14);
		if (GameScreen.consumeKey(512)) {
			Player2 mate = mateAhead();
			if (mate == null)
				mate = bestMate();
			if (mate != null)
				throwTo(mate.posX, mate.posY);
			else
				throwTo(this.ball.posX + (in << 14), this.ball.posY);
		}
		else if (GameScreen.consumeKey(1024))
			throwTo(this.ball.posX + (in << 14), this.ball.posY + (dy << 14));
	}

	public void aiThrowIn() {
		if (++this.wait < 12)
			return;
		this.wait = 0;
		Player2 mate = bestMate();
		if (mate == null)
			mate = this;
		setPos(mate.posX, mate.posY);
		throwTo(mate.posX, mate.posY);
	}

	/** A throw into the field: it must cross the touch line at once, so it always goes inward. */
	private void throwTo(int x, int y) {
		int a = angleTo(x, y, this.ball.posX, this.ball.posY);
		int v = groundSpeed(dist(x - this.ball.posX, y - this.ball.posY));
		if (v > 1400)
			v = 1400;
		int vx = -(sin(a) * v >> 8);
		int in = this.ball.posX < this.eng.centerX << 8 ? 1 : -1;
		if (vx * in < 1024)
			vx = in * 1024;
		throwBall(vx, cos(a) * v >> 8);
		this.eng.state = 0;
	}

	public void throwBall(int vx, int vy) {
		this.ball.launch(vx, vy, -500, window(), 10);
		released();
	}

	/** ground: along the grass, else lofted. */
	public void passTo(Player2 mate, boolean ground) {
		int d = dist(mate.posX - this.ball.posX, mate.posY - this.ball.posY);
		if (ground)
			kickToward(mate.posX, mate.posY, groundSpeed(d), this.ball.velocityX);
		else
			kickToward(mate.posX, mate.posY, d / 16 + 64, -843);
	}

	public void shootAt(int x, int y, int lift) {
		kickToward(x, y, this.power * 5, -lift);
	}

	public void tackle() {
		int a = angleTo(this.ball.posX, this.ball.posY, this.posX, this.posY);
		this.slideX = -(sin(a) * this.stride * 3 >> 8);
		this.velocityY = cos(a) * this.stride * 3 >> 8;
		this.sliding = true;
		this.busy = 14;
		this.anim = animSliding;
		this.frameIndex = this.anim[0];
	}

	/** The keeper's penalty dive: 0 stays, 1 left, 2 right. Ends the kick once the ball is held or still. */
	public void dive(int dir) {
		if (++this.reactTimer == 2 && dir != 0) {
			this.slideX = dir == 1 ? -900 : 900;
			this.anim = dir == 1 ? animDiveLeft : animDiveRight;
			this.frameIndex = this.anim[0];
		}
		this.posX += this.slideX;
		this.slideX -= this.slideX >> 3;
		boolean caught = atFeet(this.ball, 2560) && this.ball.shiftX > -5120;
		if (caught) {
			this.ball.slideX = this.ball.velocityY = this.ball.velocityX = this.ball.shiftX = 0;
			this.ball.posX = this.posX;
			this.ball.posY = this.posY;
		}
		if (caught || stopped() || this.reactTimer > 90) {
			this.ball.hitX = this.ball.posX;
			this.ball.hitY = this.ball.posY;
			this.eng.startFreeKick(this, caught ? 10 : 0);
		}
	}

	/** Goes to its place for a corner; true once there. */
	public boolean reachCornerSpot() {
		return reachSetPieceSpot(this.ball.posY < this.eng.worldH >> 1);
	}

	/** Goes to its place for a free kick near the goal that the taker attacks; true once there. */
	public boolean reachGoalKickSpot() {
		return reachSetPieceSpot(this.eng.activePlayer.team == 0);
	}

	private boolean reachSetPieceSpot(boolean top) {
		int x = this.homeX;
		int y;
		int into = top ? 1 : -1;
		int line = top ? MatchScreen.fieldTop : MatchScreen.fieldTop + MatchScreen.fieldH;
		int boxX = MatchScreen.fieldLeft + MatchScreen.quarterW + 10;
		if (this.role == 0) {
			x = this.spotX;
			y = this.spotY;
		}
		else if (this.team != this.eng.activePlayer.team) {
			// defenders crowd their box
			x = boxX + (this.role - 1) * (MatchScreen.halfW - 20) / 9 << 8;
			y = line + into * (MatchScreen.sixteenthH + 8 + (this.role % 3) * 14) << 8;
		}
		else if (this.role >= 5) {
			x = boxX + (this.role - 5) * (MatchScreen.halfW - 20) / 5 << 8;
			y = line + into * (MatchScreen.sixteenthH + 16 + (this.role & 1) * 20) << 8;
		}
		else
			y = this.eng.centerYFixed;
		return moveTo(x, y, this.stride + (this.stride >> 1));
	}

	/** Timers of sliding, lying and dives; false while the player can do nothing else. */
	private boolean tick() {
		this.stepX = this.stepY = 0;
		if (this.delay > 0)
			this.delay--;
		if (this.eng.state == 6)
			this.slideX = this.velocityY = 0;
		if (this.busy == 0)
			return this.eng.state != 6 || !faceBall();
		if (this.sliding) {
			this.posX += this.slideX;
			this.posY += this.velocityY;
			this.slideX -= this.slideX >> 3;
			this.velocityY -= this.velocityY >> 3;
			slideContact();
		}
		if (--this.busy == 0) {
			this.sliding = this.falling = false;
			this.slideX = this.velocityY = 0;
			resetPose();
		}
		return false;
	}

	/** A slide wins a loose ball; reaching the owner first is a foul and a booking. */
	private void slideContact() {
		if (!this.eng.dirty || this.eng.state != 0 && this.eng.state != 14)
			return;
		Player2 owner = this.eng.activePlayer;
		if (owner != null && owner != this && owner.team != this.team && !owner.falling && atFeet(owner, 2560) && MatchScreen.mode != 14 && GameScreen.randomIndex(100) < 130 - this.health / 5) {
			this.sliding = false;
			owner.falling = true;
			owner.busy = owner.delay = 25;
			owner.anim = animLying;
			owner.frameIndex = owner.anim[0];
			// a second booking, or now and then a bad one, sends the player off
			if (this.cardLevel == 1 || GameScreen.randomIndex(8) == 0)
				this.cardColor = this.cardLevel = 2;
			else
				this.cardColor = this.cardLevel = 1;
			this.eng.showCard(this);
		}
		else if (atFeet(this.ball, 2560) && this.ball.shiftX > -3072) {
			gain();
			this.ball.launch(this.slideX, this.velocityY, this.ball.velocityX, -20, 8);
		}
	}

	/** The human's or computer's keeper keeps to his line and catches balls in his box. */
	private void keeper() {
		if (this.eng.selectedPlayers[this.team] == this && this.eng.nearest[this.team] != null)
			this.eng.selectPlayer(this.eng.nearest[this.team]);
		Player2 last = this.eng.lastPasser;
		int pace = Math.abs(this.ball.slideX) + Math.abs(this.ball.velocityY);
		if (this.eng.dirty && hasBall(this.ball) && this.ball.shiftX > -5120 && last != null && last.team != this.team) {
			// a hard shot beats him now and then
			if (atFeet(this.ball, 2304) && (pace < 1800 || GameScreen.randomIndex(3) != 0)) {
				this.ball.slideX = this.ball.velocityY = this.ball.velocityX = this.ball.shiftX = 0;
				this.ball.hitX = this.ball.posX = this.posX;
				this.ball.hitY = this.ball.posY = this.posY;
				this.eng.lastPasser = this;
				this.eng.startFreeKick(this, 0);
			}
			else if (pace < 700)
				moveTo(this.ball.posX, this.ball.posY, this.stride + (this.stride >> 1));
			else
				moveTo(clamp(this.ball.posX, this.posX - this.stride, this.posX + this.stride), this.posY, this.stride);
			return;
		}
		int post = (this.eng.centerX << 8) + (7 << 12);
		int x = clamp(this.ball.posX, post - (14 << 12), post);
		if (moveTo(x, this.spotY, this.stride))
			faceBall();
	}

	/** Unselected players hold their zone, shifted toward the ball. */
	private void support() {
		int[] z = MatchScreen.zones[this.role];
		int x = clamp(this.homeX + (this.ball.posX - (this.eng.centerX << 8)) / 3, MatchScreen.fieldLeft << 8, MatchScreen.fieldLeft + MatchScreen.fieldW << 8);
		int y = this.homeY + (this.ball.posY - this.eng.centerYFixed) / 2;
		y = clamp(y, this.homeY - (z[3] << 7), this.homeY + (z[3] << 7));
		if (Math.abs(x - this.posX) > this.stride << 2 || Math.abs(y - this.posY) > this.stride << 2)
			moveTo(x, y, this.stride);
		else
			faceBall();
	}

	/** The computer's player on the ball runs at the goal and shoots, or passes when pressed. */
	private void attack() {
		int goalX = this.eng.centerX << 8;
		int goalY = goalY();
		if (Math.abs(goalY - this.posY) < (MatchScreen.quarterH + MatchScreen.sixteenthH << 8) && Math.abs(goalX - this.posX) < MatchScreen.quarterW << 8) {
			shootAt(goalX + GameScreen.randomSigned(MatchScreen.sixteenthW + 8 << 8), goalY, 600);
			return;
		}
		Player2 rival = this.eng.nearest[this.team ^ 1];
		if (rival != null && atFeet(rival, 6144) && GameScreen.randomIndex(6) == 0) {
			Player2 mate = bestMate();
			if (mate != null) {
				setPos(mate.posX, mate.posY);
				passTo(mate, true);
				return;
			}
		}
		// onto the ball first: running at the goal would leave a ball behind him
		if (moveTo(this.ball.posX, this.ball.posY, this.stride)) {
			moveTo(goalX, goalY, this.stride);
			touch();
		}
	}

	/** The second player of the passing drill: passes to the kicker and waits for the ball back. */
	private void drillReceiver() {
		Player2 kicker = this.eng.players[0];
		faceBall();
		if (this.eng.countdown > 15)
			return;
		boolean near = atFeet(this.ball, 2048);
		if (this.eng.lastPasser == kicker) {
			if (near && !stopped()) {
				// the ball came back: the drill is done
				this.ball.slideX = this.ball.velocityY = 0;
				this.eng.countdown = 30;
			}
			else if (stopped() && !kicker.atFeet(this.ball, 4096)) {
				this.eng.resetPositions();
				this.eng.lastPasser = null;
				this.eng.countdown = 14;
			}
		}
		else if (near && this.eng.lastPasser != this && ++this.wait > 25) {
			this.wait = 0;
			passTo(kicker, true);
		}
	}

	/** Picks up a ball at the feet and dribbles it in the running direction. */
	private void touch() {
		if (this.eng.state != 0 && this.eng.state != 14 || !this.eng.dirty || this.ball.shiftX < -3072 || !atFeet(this.ball, 1792))
			return;
		Player2 last = this.eng.lastPasser;
		if (this.ball.stepCount > 0 && (last == this || last != null && last.team != this.team))
			return;
		gain();
		if ((this.stepX | this.stepY) != 0) {
			int push = this.stride + (this.stride >> 1) + 128;
			this.ball.launch(this.stepX * push, this.stepY * push, this.ball.velocityX, -20, 8);
		}
		else {
			this.ball.slideX = this.ball.velocityY = 0;
			this.ball.stepCount = 8;
		}
	}

	private void gain() {
		this.eng.lastPasser = this;
		if (this.eng.activePlayer != this) {
			this.eng.activePlayer = this;
			if (this.eng.selectedPlayers[this.team] != this)
				this.eng.selectPlayer(this);
		}
	}

	private void released() {
		this.eng.lastPasser = this;
		if (this.eng.activePlayer == this)
			this.eng.activePlayer = null;
	}

	/** A kick where the player faces. */
	private void kickFacing(int lift) {
		int v = this.power * 5;
		if ((this.dirX & this.dirY) != 0)
			v = v * 181 >> 8;
		this.ball.launch(this.dirX * v, this.dirY * v, lift, window(), 10);
		released();
	}

	private void kickToward(int x, int y, int v, int lift) {
		int a = angleTo(x, y, this.ball.posX, this.ball.posY);
		this.ball.launch(-(sin(a) * v >> 8), cos(a) * v >> 8, lift, window(), 10);
		released();
	}

	/** Kicks by the human get aftertouch. */
	private int window() {
		return this.team == this.eng.side ? 12 : -20;
	}

	/** The speed that rolls a ball about d along the grass. */
	private static int groundSpeed(int d) {
		return (int) Math.sqrt(2.0 * (MatchScreen.initDone ? 40 : 55) * d) * 9 / 8 + 64;
	}

	/** The team-mate nearest the line the player faces, in front of him. */
	private Player2 mateAhead() {
		if (this.eng.setPieceType == 1)
			return this.eng.players[1];
		Player2 best = null;
		int bestScore = Integer.MAX_VALUE;
		for (int i = MatchScreen.playerCount; i-- != 0;) {
			Player2 p = this.eng.players[i];
			if (p == this || p.team != this.team || p.offField)
				continue;
			int dx = p.posX - this.posX >> 8;
			int dy = p.posY - this.posY >> 8;
			int along = dx * this.dirX + dy * this.dirY;
			int across = Math.abs(dx * this.dirY - dy * this.dirX);
			if (along > 0 && across * 2 < along && along + across < bestScore) {
				bestScore = along + across;
				best = p;
			}
		}
		return best;
	}

	/** The team-mate best placed up the field, within passing range. */
	private Player2 bestMate() {
		Player2 best = null;
		int bestScore = Integer.MIN_VALUE;
		for (int i = MatchScreen.playerCount; i-- != 0;) {
			Player2 p = this.eng.players[i];
			if (p == this || p.team != this.team || p.offField || p.role == 0)
				continue;
			int d = dist(p.posX - this.posX, p.posY - this.posY) >> 8;
			int score = (this.team == 0 ? this.posY - p.posY : p.posY - this.posY) / 256 - (d > 160 ? d : d >> 2) + GameScreen.randomIndex(24);
			if (d > 24 && score > bestScore) {
				bestScore = score;
				best = p;
			}
		}
		return best;
	}

	private int goalY() {
		return this.team == 0 ? this.eng.minY : this.eng.minY + this.eng.fieldHFixed;
	}

	private boolean stopped() {
		return this.ball.slideX == 0 && this.ball.velocityY == 0 && this.ball.velocityX == 0 && this.ball.shiftX == 0;
	}

	private boolean atFeet(PhysicsSprite s, int reach) {
		return Math.abs(s.posX - this.posX) < reach && Math.abs(s.posY - this.posY) < reach - (reach >> 2);
	}

	private boolean faceBall() {
		setPos(this.ball.posX, this.ball.posY);
		this.frameIndex = this.anim[0];
		return true;
	}

	private void run(int dx, int dy) {
		int v = (dx & dy) != 0 ? this.stride * 181 >> 8 : this.stride;
		this.posX = clamp(this.posX + dx * v, 0, this.eng.worldW);
		this.posY = clamp(this.posY + dy * v, 4096, this.eng.worldH);
		walked(dx, dy);
	}

	private void walked(int dx, int dy) {
		this.stepX = dx;
		this.stepY = dy;
		face(dx, dy);
		if ((++this.animTick & 3) == 0)
			this.animPos++;
		this.frameIndex = this.anim[this.animPos % this.anim.length];
	}

	private void face(int dx, int dy) {
		if ((dx | dy) == 0)
			return;
		this.dirX = dx;
		this.dirY = dy;
		int[] a = facings[(dy + 1) * 3 + dx + 1];
		if (this.anim != a) {
			this.anim = a;
			this.animPos = 0;
		}
		this.frameIndex = this.anim[this.animPos % this.anim.length];
	}

	private static int keyX(int keys) {
		return ((keys & (16 | 64 | 256)) != 0 ? 1 : 0) - ((keys & (8 | 32 | 128)) != 0 ? 1 : 0);
	}

	private static int keyY(int keys) {
		return ((keys & (4 | 128 | 256)) != 0 ? 1 : 0) - ((keys & (2 | 32 | 64)) != 0 ? 1 : 0);
	}

	private static int sign(int v) {
		return v > 0 ? 1 : v < 0 ? -1 : 0;
	}

	private static int clamp(int v, int lo, int hi) {
		return v < lo ? lo : v > hi ? hi : v;
	}

	private static int dist(int dx, int dy) {
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	static {
		for (int i = 0; i <= 90; i++)
			sines[i] = (int) (Math.sin(Math.toRadians(i)) * 256);
	}
}
