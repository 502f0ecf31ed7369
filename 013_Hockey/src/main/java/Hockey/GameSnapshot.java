/*
 * Mutable bundle of one match's values: scores and tallies, clock and penalty timers, positions,
 * animation, camera and menu counters, two names and a set of flags. The constructor sets all of
 * them to a known starting value. copyFrom carries only the match-state part from one instance to
 * another. Everything else on the receiving instance keeps its own value.
 */
package Hockey;

class GameSnapshot {

	/**
	 * Built with new IntBuffer(10) in the constructor; copyFrom never reads or replaces it, so
	 * each instance keeps the buffer it was created with.
	 */
	IntBuffer buffer;
	int posX;
	int posY;
	int posZ;
	int finished;
	int heading;
	int homeScore;
	int awayScore;
	int homeShots;
	int awayShots;
	int frame;
	int velocityX;
	int velocityY;
	int targetX;
	int targetY;
	int animFrame;
	int animDelay;
	int stepX;
	int stepY;
	int distance;
	int angle;
	int spriteIndex;
	int spriteOffset;
	int period;
	int faceoffSide;
	int timeLeft;
	int moveTimer;
	int idleTimer;
	int passTarget;
	int penaltiesHome;
	int penaltiesAway;
	int homeAssists;
	int awayAssists;
	int homeSaves;
	int awaySaves;
	int homeHits;
	int awayHits;
	int homePasses;
	int awayPasses;
	int faceoffsWon;
	int shotPower;
	int shotAngle;
	int possession;
	int checkTimer;
	int stunTimer;
	int powerPlayTime;
	int replayIndex;
	int shotClock;
	int soundId;
	int messageTimer;
	int delay;
	int cameraX;
	int cameraY;
	int scrollX;
	int scrollY;
	int cursor;
	int menuIndex;
	String homeName;
	String awayName;
	boolean overtime;
	boolean paused;
	boolean shootout;
	boolean moving;
	boolean shooting;
	boolean passing;
	boolean checking;
	boolean hasPuck;
	boolean visible;
	boolean selected;
	boolean goalScored;
	boolean whistle;
	int homePenaltyTime;
	int awayPenaltyTime;
	int homeSkaters;
	int awaySkaters;
	int homeGoalie;
	int awayGoalie;
	int lastScorer;
	int replayTimer;
	boolean replaying;
	boolean soundOn;
	boolean vibrateOn;

	/**
	 * Every number starts at 0, every flag at false and both names empty, with one exception:
	 * delay, which starts at 300.
	 */
	GameSnapshot()
	{
		buffer = new IntBuffer(10);
		posX = 0;
		posY = 0;
		posZ = 0;
		finished = 0;
		heading = 0;
		homeScore = 0;
		awayScore = 0;
		homeShots = 0;
		awayShots = 0;
		frame = 0;
		velocityX = 0;
		velocityY = 0;
		targetX = 0;
		targetY = 0;
		animFrame = 0;
		animDelay = 0;
		stepX = 0;
		stepY = 0;
		distance = 0;
		angle = 0;
		spriteIndex = 0;
		spriteOffset = 0;
		period = 0;
		faceoffSide = 0;
		timeLeft = 0;
		moveTimer = 0;
		idleTimer = 0;
		passTarget = 0;
		penaltiesHome = 0;
		penaltiesAway = 0;
		homeAssists = 0;
		awayAssists = 0;
		homeSaves = 0;
		awaySaves = 0;
		homeHits = 0;
		awayHits = 0;
		homePasses = 0;
		awayPasses = 0;
		faceoffsWon = 0;
		shotPower = 0;
		shotAngle = 0;
		possession = 0;
		checkTimer = 0;
		stunTimer = 0;
		powerPlayTime = 0;
		replayIndex = 0;
		shotClock = 0;
		soundId = 0;
		messageTimer = 0;
		delay = 300;
		cameraX = 0;
		cameraY = 0;
		scrollX = 0;
		scrollY = 0;
		cursor = 0;
		menuIndex = 0;
		homeName = "";
		awayName = "";
		overtime = false;
		paused = false;
		shootout = false;
		moving = false;
		shooting = false;
		passing = false;
		checking = false;
		hasPuck = false;
		visible = false;
		selected = false;
		goalScored = false;
		whistle = false;
		homePenaltyTime = 0;
		awayPenaltyTime = 0;
		homeSkaters = 0;
		awaySkaters = 0;
		homeGoalie = 0;
		awayGoalie = 0;
		lastScorer = 0;
		replayTimer = 0;
		replaying = false;
		soundOn = false;
		vibrateOn = false;
	}

	/**
	 * Copies the end, overtime, pause and shootout flags, both scores and every per-side tally,
	 * period, faceoff side, clock, power-play and shot-clock values, penalty times, skater and
	 * goalie numbers, possession and velocity. Position, heading, targets, animation, sprite,
	 * camera, scroll, cursor, menu, replay, sound and the action flags are not copied. The names
	 * and buffer also stay as they were here. source must not be null, because its fields are read
	 * directly.
	 */
	void copyFrom(GameSnapshot source)
	{
		finished = source.finished;
		overtime = source.overtime;
		paused = source.paused;
		shootout = source.shootout;
		homeScore = source.homeScore;
		awayScore = source.awayScore;
		homeShots = source.homeShots;
		awayShots = source.awayShots;
		velocityX = source.velocityX;
		velocityY = source.velocityY;
		period = source.period;
		faceoffSide = source.faceoffSide;
		timeLeft = source.timeLeft;
		penaltiesHome = source.penaltiesHome;
		penaltiesAway = source.penaltiesAway;
		homeAssists = source.homeAssists;
		awayAssists = source.awayAssists;
		homeSaves = source.homeSaves;
		awaySaves = source.awaySaves;
		homeHits = source.homeHits;
		awayHits = source.awayHits;
		homePasses = source.homePasses;
		awayPasses = source.awayPasses;
		faceoffsWon = source.faceoffsWon;
		possession = source.possession;
		powerPlayTime = source.powerPlayTime;
		shotClock = source.shotClock;
		homePenaltyTime = source.homePenaltyTime;
		awayPenaltyTime = source.awayPenaltyTime;
		homeSkaters = source.homeSkaters;
		awaySkaters = source.awaySkaters;
		homeGoalie = source.homeGoalie;
		awayGoalie = source.awayGoalie;
		lastScorer = source.lastScorer;
	}
}
