/*
 * Runs a two-player volley game against a computer opponent on a MIDP Canvas. A thread created by
 * startGame executes run, which calls updateFrame and then repaints about every 50 ms. updateFrame
 * is a state machine with four phases: serve intro, rally, between-point pause and match end. In
 * the rally phase it moves the ball, moves player 1 from key input and player 2 from
 * computeAiMove, then checks for hits and scoring. Positions and speeds are FixedPoint longs held
 * in arrays indexed 1 (left, human) and 2 (right, computer). Key callbacks on the UI thread only
 * set input fields, which the game thread reads each frame.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that startGame can hand it to a new Thread. That thread changes all game
 * and physics state. Key callbacks only write the input fields and the pause and stop flags.
 */
class GameLoop implements Runnable {

    // --- Animation timing ---
    private int introFrames;        // frames for the serve intro
    private int pointFrames;        // frames for between-point pause
    private int playerFramePeriod;  // period for toggling playerFrame
    private int frameIndexPeriod;   // period for toggling frameIndex
    private int matchEndFrames;     // frames for match end
    /**
     * Counts frames within the current phase (serve intro, point pause or match end). It is reset
     * to 0 whenever the phase changes.
     */
    private int frameCounter;       // current state frame counter
    /**
     * Picks the computer's random aiLevel at a serve and, on platform type 1, the frames in which
     * the computer skips its move.
     */
    private Random random = new Random();

    // --- Infrastructure ---
    private TennisGameMIDlet midlet;
    private StringTable texts;
    private Canvas canvas;
    private Feedback listener;

    // --- Game loop state ---
    private volatile Thread gameThread = null;
    /**
     * Set on the first visible frame, so that run only auto-pauses when the canvas is hidden after
     * play has actually begun.
     */
    private boolean started = false;
    private volatile boolean paused = false;
    /**
     * updateFrame checks these flags in the order matchOver, pointWon, serving. When all three are
     * false, a rally frame runs.
     */
    private boolean serving;   // serving phase
    private boolean pointWon;  // point won phase
    private boolean matchOver; // match over

    // --- Screen & fixed-point dimensions ---
    private int screenWidth;
    private int screenHeight;
    /**
     * Type 1 makes the computer skip roughly one move in four. Type 2 enables the net-crossing
     * prediction in computeAiMove. resumeGame reads this value again.
     */
    private int platformType;
    private long fixedWidth;
    private long fixedHeight;
    private long ballRadius;
    private long edgeMargin;
    private long netWidth;
    private long netHeight;
    private long hitLineOffset;
    private long rimOffset;
    private long centerX;
    /**
     * Set to a quarter of the screen width. computeAiMove adds it to centerX to mark a line inside
     * the right half.
     */
    private long rightBound;
    /**
     * Half of edgeMargin. computeAiMove adds it to the landing target for deep balls.
     */
    private long backoff2;
    private long lowerLimit;

    // --- Physics & AI constants ---
    private long negOne;
    private long zero;
    private long two;
    private long three;
    private long oneAndHalf;
    private long four;
    private long five;
    private long six;
    private long seven;
    private long twoAndHalf;
    private long eight;
    private long thirteen;
    private long fifteen;
    private long twenty;
    private long twentyFive;
    private long sixty;
    private long jumpSpeed;
    private long hitPower;
    private long friction;
    private long gravity;
    private long maxBallSpeed;
    private long slowSpeed;
    private long maxHitSpeed;
    private long moveSpeed;
    private int winningScore;
    /**
     * Scales every gravity step, jump speed, hit speed and speed cap. It comes from
     * FixedPoint.parse of GameConfig.version.
     */
    private long timeStep;
    /**
     * 0 selects the default computer behaviour. startServe sets a random 1 to 4 when the computer
     * serves, and hitBall resets it to 0 on the next hit by either player.
     */
    private int aiLevel;

    // --- Game state ---
    private long playerX[]; // index 0 unused, 1 = left player, 2 = right player
    private long playerY[];
    private long velocityX[];
    private long velocityY[];
    private long ballX;
    private long ballY;
    private long ballVX;
    private long ballVY;
    /**
     * Indexed like the player arrays, and index 0 stays 0. The match ends in the frame where
     * either entry reaches winningScore.
     */
    private int points[];
    /**
     * 1 while the player is in the air. New movement and jump input is only read while it is 0.
     */
    private int playerJumping[];
    /**
     * Set to whoever scored the last point. It also selects the winner message, the celebrating
     * sprite and the drawing order during pauses.
     */
    private int servingPlayer;
    /**
     * -1, 0 or 1, written by keyPressed and keyReleased and applied to player 1 only while
     * grounded.
     */
    private int moveInput;
    private int jumpInput;
    /**
     * One-shot jump request that computeAiMove raises and takeJumpPending consumes for player 2.
     */
    private int jumpPending;

    // --- Sprites ---
    private Image ballImage;
    private Image tabloImage;
    private Image monstersImage;
    private Image groundImage;
    private Image skyImage;
    /**
     * Horizontal offset of each player's in-play frames inside monsters.png, indexed by player.
     */
    private int playerImageX[];
    /**
     * Source x of the two celebration frames, indexed [player][frameIndex]. Each frame is 38 by 39
     * pixels.
     */
    private int playerSrcX[][];
    private int srcY[];
    private int srcWidth[];
    private int srcHeight[];
    /**
     * Per-side pixel offsets that drawScoreDots uses to place and cut the score markers on the
     * board, indexed by player.
     */
    private int scoreOffsetX[];
    private int scoreBallX[];
    private int scoreOffsetA[];
    private int scoreOffsetB[];
    private int scoreOffsetC[];
    /**
     * playerFrame alternates the ball's celebration frame and frameIndex alternates the scorer's
     * frame. Both only change during point and match pauses.
     */
    private int playerFrame;
    private int frameIndex;
    private int faceHeights[];  // clip heights of the scoreboard face icons

    /**
     * Loads images first and then sets the serve phase, so the first rally starts with a serve
     * intro. dontForgetToCallMe reads the canvas size, so the canvas must already be sized and
     * non-null here.
     */
    GameLoop(TennisGameMIDlet midlet, StringTable texts,
             Feedback listener, Canvas canvas) {
        this.midlet = midlet;
        this.texts = texts;
        this.canvas = canvas;
        this.listener = listener;
        // If an image fails to load, the sprite tables are left unset, but construction continues
        // and the numeric state is still initialised.
        this.loadImages();
        this.serving = true;
        this.pointWon = false;
        this.matchOver = false;
        this.dontForgetToCallMe();
    }

    /**
     * Loads all five sheets inside one try block. Any IOException reports through handleLoadError
     * and returns before initSpriteTables, so every sprite table stays null.
     */
    private void loadImages() {
        try {
            this.monstersImage = Image.createImage("/monsters.png");
            this.ballImage = Image.createImage("/balls.png");
            this.tabloImage = Image.createImage("/tablo_and_faces.png");
            this.groundImage = Image.createImage("/ground.png");
            this.skyImage = Image.createImage("/sky.png");
        } catch (IOException e) {
            System.out.println("no images loaded...");
            this.midlet.handleLoadError();
            return;
        }
        this.initSpriteTables();
    }

    /**
     * Fills the fixed pixel layout of the sprite sheets. Player 1's celebration frames start at x
     * 0 and 38 and player 2's at 76 and 114, each 38 wide and 39 tall, and the in-play frames sit
     * at x 152 and 174.
     */
    private void initSpriteTables() {
        this.playerImageX = new int[3];
        this.playerSrcX = new int[3][2];
        this.srcY = new int[2];
        this.srcWidth = new int[2];
        this.srcHeight = new int[2];
        this.playerImageX[1] = 152;
        this.playerImageX[2] = 174;
        this.playerSrcX[1][0] = 0;
        this.playerSrcX[1][1] = 38;
        this.playerSrcX[2][0] = 76;
        this.playerSrcX[2][1] = 114;
        this.srcY[0] = 0;
        this.srcY[1] = 0;
        this.srcWidth[0] = 38;
        this.srcWidth[1] = 38;
        this.srcHeight[0] = 39;
        this.srcHeight[1] = 39;
        this.scoreOffsetX = new int[3];
        this.scoreBallX = new int[3];
        this.scoreOffsetA = new int[3];
        this.scoreOffsetB = new int[3];
        this.scoreOffsetC = new int[3];
        this.scoreOffsetX[1] = 2;
        this.scoreOffsetX[2] = 76;
        this.scoreBallX[1] = 34;
        this.scoreBallX[2] = 108;
        this.scoreOffsetA[1] = 64;
        this.scoreOffsetA[2] = 49;
        this.scoreOffsetB[1] = 72;
        this.scoreOffsetB[2] = 57;
        this.scoreOffsetC[1] = 43;
        this.scoreOffsetC[2] = 37;
        // All three face icons are 18 pixels tall, so the scoreboard face clip height does not
        // depend on which face is shown.
        this.faceHeights = new int[3];
        this.faceHeights[0] = 18;
        this.faceHeights[1] = 18;
        this.faceHeights[2] = 18;
    }

    /**
     * Must run before any code that divides or multiplies by these constants. dontForgetToCallMe
     * calls it first.
     */
    private void initFixedConstants() {
        this.lowerLimit = FixedPoint.fromInt(-20L);
        this.negOne = FixedPoint.fromInt(-1L);
        this.zero = FixedPoint.fromInt(0L);
        this.two = FixedPoint.fromInt(2L);
        this.three = FixedPoint.fromInt(3L);
        this.oneAndHalf = FixedPoint.parse("1.5");
        this.four = FixedPoint.fromInt(4L);
        this.five = FixedPoint.fromInt(5L);
        this.six = FixedPoint.fromInt(6L);
        this.seven = FixedPoint.fromInt(7L);
        this.twoAndHalf = FixedPoint.parse("2.5");
        this.eight = FixedPoint.fromInt(8L);
        this.thirteen = FixedPoint.fromInt(13L);
        this.fifteen = FixedPoint.fromInt(15L);
        this.twenty = FixedPoint.fromInt(20L);
        this.twentyFive = FixedPoint.fromInt(25L);
        this.sixty = FixedPoint.fromInt(60L);
    }

    /**
     * Resets all timing, geometry, physics speeds, scores and positions for a new match. For a
     * 176-pixel-wide screen, centerX is 88, rightBound is 44 and backoff2 is 2, and the net spans
     * 87 to 89 around the centre.
     */
    private void dontForgetToCallMe() {
        this.initFixedConstants();
        this.jumpSpeed = FixedPoint.fromInt(GameConfig.minJumpSpeed);
        this.hitPower = FixedPoint.fromInt(GameConfig.jumpSpeed);
        this.friction = FixedPoint.fromInt(GameConfig.startLevel);
        this.gravity = FixedPoint.fromInt(GameConfig.maxLevel);
        this.maxBallSpeed = FixedPoint.fromInt(GameConfig.maxHeight);
        this.slowSpeed = FixedPoint.fromInt(GameConfig.moveDelta);
        this.maxHitSpeed = FixedPoint.fromInt(GameConfig.jumpStep);
        this.moveSpeed = FixedPoint.fromInt(GameConfig.minLevel);
        // Phase lengths in frames. At roughly 50 ms per frame, 30 frames give a pause of about 1.5
        // s.
        this.introFrames = 10;
        this.pointFrames = 30;
        this.playerFramePeriod = 2;
        this.frameIndexPeriod = 3;
        this.matchEndFrames = 70;
        this.frameCounter = 0;
        // The screen size is read only once, so later canvas size changes do not reach the physics
        // or the drawing.
        this.screenWidth = this.canvas.getWidth();
        this.screenHeight = this.canvas.getHeight();
        this.platformType = PlatformInfo.getType();
        this.fixedWidth = FixedPoint.fromInt(this.screenWidth);
        this.fixedHeight = FixedPoint.fromInt(this.screenHeight);
        this.ballRadius = FixedPoint.fromInt(11L);
        this.edgeMargin = FixedPoint.fromInt(4L);
        this.netWidth = FixedPoint.fromInt(2L);
        this.netHeight = FixedPoint.fromInt(16L);
        this.hitLineOffset = FixedPoint.fromInt(27L);
        this.rimOffset = FixedPoint.fromInt(21L);
        this.centerX = FixedPoint.divide(this.fixedWidth, this.two);
        this.rightBound = FixedPoint.divide(this.fixedWidth, this.four);
        this.backoff2 = FixedPoint.divide(this.edgeMargin, this.two);
        this.winningScore = 6;
        this.timeStep = FixedPoint.parse(GameConfig.version);
        this.aiLevel = 0;
        // Index 0 is a placeholder so that player numbers 1 and 2 can be used directly as indexes.
        this.points = new int[]{0, 0, 0};
        // The human serves the first point.
        this.servingPlayer = 1;
        this.playerX = new long[]{0L, 0L, 0L};
        this.playerY = new long[]{0L, 0L, 0L};
        this.velocityX = new long[]{0L, 0L, 0L};
        this.velocityY = new long[]{0L, 0L, 0L};
        this.playerJumping = new int[]{0, 0, 0};
    }

    /**
     * Advances the game by one frame according to the current phase. The match end lasts 70 frames
     * and then stops the thread and returns to the menu. The point pause lasts 30 frames and then
     * starts a serve. The serve intro holds everyone in place, and otherwise a rally step runs.
     */
    private void updateFrame() {
        if (this.matchOver) {
            if (this.frameCounter < this.matchEndFrames) {
                // With periods 2 and 3, playerFrame flips on frames 0, 2, 4 and so on, and
                // frameIndex flips on frames 0, 3, 6 and so on, so the two animations are out of
                // step.
                if (0 == this.frameCounter % this.playerFramePeriod) {
                    this.playerFrame = (this.playerFrame + 1) % 2;
                }
                if (0 == this.frameCounter % this.frameIndexPeriod) {
                    this.frameIndex = (this.frameIndex + 1) % 2;
                }
                ++this.frameCounter;
            } else {
                // Clearing gameThread makes run exit after this frame. returnToMenu receives true
                // because the match is finished.
                this.stopGame();
                this.midlet.returnToMenu(true);
            }
        } else if (this.pointWon) {
            if (this.frameCounter < this.pointFrames) {
                if (0 == this.frameCounter % this.playerFramePeriod) {
                    this.playerFrame = (this.playerFrame + 1) % 2;
                }
                if (0 == this.frameCounter % this.frameIndexPeriod) {
                    this.frameIndex = (this.frameIndex + 1) % 2;
                }
                ++this.frameCounter;
            } else {
                this.pointWon = false;
                this.serving = true;
                this.frameCounter = 0;
            }
        } else if (this.serving) {
            // startServe runs on every intro frame and resets positions each time, so players and
            // ball stay frozen at the serve spot. Counting from 0 to 10, it runs 11 times before
            // the rally begins.
            this.startServe();
            if (this.frameCounter < this.introFrames) {
                ++this.frameCounter;
            } else {
                this.serving = false;
                this.frameCounter = 0;
            }
        } else {
            // The ball moves first, then both players, and hit detection uses the updated
            // positions. A point is scored only after the hit check in the same frame.
            this.moveBall();
            this.movePlayer(1);
            this.movePlayer(2);
            this.checkHits();
            int scorer = this.getScorer();
            if (scorer != 0) {
                // The scorer receives the point and serves the next rally.
                this.points[scorer]++;
                this.servingPlayer = scorer;
                this.frameCounter = 0;
                this.playerFrame = 0;
                // Starts the celebration animation from known frames, regardless of where the
                // previous pause left them.
                this.frameIndex = 1;
                // Points only ever rise by 1, so an equality test catches the moment a side
                // reaches winningScore.
                if (this.points[1] == this.winningScore || this.points[2] == this.winningScore) {
                    this.matchOver = true;
                    // Player 1 is the human, so a match won by player 1 plays the win sound.
                    if (1 == scorer) {
                        this.listener.playWin();
                    } else {
                        this.listener.playLose();
                    }
                } else {
                    this.pointWon = true;
                    this.listener.playBounce();
                    this.listener.vibrate();
                }
            }
        }
    }

    /**
     * Places both players and the ball for a serve and clears all velocities and jump states. It
     * runs on every intro frame, so all of this is reset repeatedly until the rally starts.
     */
    private void startServe() {
        if (this.servingPlayer == 2) {
            // nextInt() % 4 ranges from -3 to 3, its absolute value from 0 to 3, so aiLevel
            // becomes 1 to 4. It stays 0 when the human serves unless a previous rally left it
            // set.
            this.aiLevel = Math.abs(this.random.nextInt() % 4) + 1;
        }
        // Both players stand two ball radii from their walls. On a 176-pixel screen that is x 22
        // and x 154.
        this.playerX[1] = this.ballRadius + this.ballRadius;
        this.playerX[2] = this.fixedWidth - this.playerX[1];
        // screenHeight - 27 is the same ground line that movePlayer uses when landing (fixedHeight
        // - hitLineOffset).
        this.playerY[1] = FixedPoint.fromInt(this.screenHeight - 27);
        this.playerY[2] = this.playerY[1];
        this.velocityX[1] = this.zero;
        this.velocityX[2] = this.zero;
        this.velocityY[1] = this.zero;
        this.velocityY[2] = this.zero;
        this.playerJumping[1] = 0;
        this.playerJumping[2] = 0;
        this.ballX = this.playerX[this.servingPlayer];
        // The ball starts above the server by playerX[1], which is two ball radii (22 pixels).
        this.ballY = this.playerY[this.servingPlayer] - this.playerX[1];
        this.ballVX = this.zero;
        this.ballVY = FixedPoint.multiply(FixedPoint.fromInt(GameConfig.minMoveDelta), this.timeStep);
    }

    /**
     * Integrates the ball for one frame and then resolves collisions with the side walls and the
     * net. y grows downward, so a negative ballVY means the ball is rising.
     */
    void moveBall() {
        // The friction term is applied along the sign of ballVX but never changes ballVX itself.
        // When ballVX is exactly zero, the ball does not move horizontally.
        if (0L > this.ballVX) {
            this.ballX = this.ballX + this.ballVX - this.friction;
        } else if (0L < this.ballVX) {
            this.ballX = this.ballX + this.ballVX + this.friction;
        }
        this.ballY += this.ballVY;
        // Position is updated before gravity is added, so the new vertical speed takes effect in
        // the next frame.
        this.ballVY += FixedPoint.multiply(this.timeStep, this.gravity);
        long zeroFixed = FixedPoint.fromInt(0L);
        // The ball is clamped to edgeMargin from each wall and its horizontal speed is mirrored,
        // so a wall hit keeps the speed and reverses the direction.
        if (this.ballX < this.edgeMargin) {
            this.ballX = this.edgeMargin;
            this.ballVX = FixedPoint.multiply(this.negOne, this.ballVX);
        } else if (this.ballX > this.fixedWidth - this.edgeMargin) {
            this.ballX = this.fixedWidth - this.edgeMargin;
            this.ballVX = FixedPoint.multiply(this.negOne, this.ballVX);
        }
        long halfWidth = FixedPoint.divide(this.fixedWidth, FixedPoint.fromInt(2L));
        long halfNet = FixedPoint.divide(this.netWidth, FixedPoint.fromInt(2L));
        long netRight = halfWidth + halfNet + this.edgeMargin;
        long netLeft = halfWidth - halfNet - this.edgeMargin;
        // ball against the net: side bounce or bounce off its top
        if (this.ballX > netLeft && this.ballX < netRight) {
            // Below the net top, a side hit moves the ball one unit outside the side it came from
            // and reverses ballVX. A ball with zero horizontal speed inside the zone is left where
            // it is.
            if (this.ballY > this.fixedHeight - this.rimOffset - this.netHeight) {
                if (this.ballVX < zeroFixed) {
                    this.ballX = netRight + FixedPoint.fromInt(1L);
                    this.ballVX = FixedPoint.multiply(this.negOne, this.ballVX);
                } else if (this.ballVX > zeroFixed) {
                    this.ballX = netLeft - FixedPoint.fromInt(1L);
                    this.ballVX = FixedPoint.multiply(this.negOne, this.ballVX);
                }
            } else if (this.ballY <= this.fixedHeight - this.rimOffset - this.netHeight && this.ballY > this.fixedHeight - this.rimOffset - this.netHeight - this.edgeMargin) {
                this.ballY = this.fixedHeight - this.rimOffset - this.netHeight - this.edgeMargin;
                this.ballVY = FixedPoint.multiply(this.negOne, FixedPoint.abs(this.ballVY));
            }
        }
    }

    /**
     * Tests the ball against both players in turn. When the ball is level with or above a player's
     * centre, a circular test with radius ballRadius plus edgeMargin (11 + 4 = 15) triggers
     * hitBall. For example, offsets of 9 and 12 give a distance of 15, which counts as a hit.
     */
    void checkHits() {
        for (int i = 1; i <= 2; ++i) {
            if (this.ballY <= this.playerY[i]) {
                long distSquared = FixedPoint.multiply(this.playerX[i] - this.ballX, this.playerX[i] - this.ballX) + FixedPoint.multiply(this.playerY[i] - this.ballY, this.playerY[i] - this.ballY);
                if (FixedPoint.sqrt(distSquared) <= this.ballRadius + this.edgeMargin) {
                    this.hitBall(i);
                }
            } else if (FixedPoint.abs(this.playerY[i] - this.ballY) < this.edgeMargin && FixedPoint.abs(this.playerX[i] - this.ballX) < this.ballRadius + this.edgeMargin) {
                this.onNetGrazed();
            }
        }
    }

    /**
     * Redirects the ball away from the player's centre. The direction is the contact offset
     * divided by the contact radius (15), which is a unit vector when contact happens exactly at
     * 15. Any hit cancels the random aiLevel override.
     */
    void hitBall(int player) {
        this.listener.playHit();
        if (this.aiLevel != 0) {
            this.aiLevel = 0;
        }
        long speed = FixedPoint.sqrt(FixedPoint.multiply(this.ballVX, this.ballVX) + FixedPoint.multiply(this.ballVY, this.ballVY));
        // ballY is at or above playerY whenever hitBall is called, so dirY is zero or negative and
        // the new vertical speed never points downward.
        long dirX = FixedPoint.divide(this.ballX - this.playerX[player], this.ballRadius + this.edgeMargin);
        long dirY = FixedPoint.divide(this.ballY - this.playerY[player], this.ballRadius + this.edgeMargin);
        // The horizontal speed grows by the previous total speed plus hitPower times timeStep
        // along dirX. It is then clamped to plus or minus maxBallSpeed times timeStep.
        this.ballVX += FixedPoint.multiply(dirX, speed + FixedPoint.multiply(this.hitPower, this.timeStep));
        long maxSpeed = FixedPoint.multiply(this.maxBallSpeed, this.timeStep);
        if (this.ballVX < FixedPoint.multiply(FixedPoint.fromInt(-1L), maxSpeed)) {
            this.ballVX = FixedPoint.multiply(FixedPoint.fromInt(-1L), maxSpeed);
        } else if (this.ballVX > maxSpeed) {
            this.ballVX = maxSpeed;
        }
        // The vertical speed is replaced, not added to. A grounded hit uses hitPower and a jumping
        // hit uses maxHitSpeed, both scaled by timeStep.
        if (this.playerJumping[player] == 0) {
            this.ballVY = FixedPoint.multiply(dirY, FixedPoint.multiply(this.hitPower, this.timeStep));
        } else {
            this.ballVY = FixedPoint.multiply(dirY, FixedPoint.multiply(this.maxHitSpeed, this.timeStep));
        }
        // Moves the ball two steps along its new velocity, which carries it away from the player
        // before the next checkHits.
        this.ballX += FixedPoint.multiply(this.ballVX, FixedPoint.fromInt(2L));
        this.ballY += FixedPoint.multiply(this.ballVY, FixedPoint.fromInt(2L));
    }

    /**
     * Makes the vertical speed zero or downward, so a ball touching a player from below keeps
     * dropping.
     */
    void onNetGrazed() {
        this.listener.playHit();
        this.ballVY = FixedPoint.abs(this.ballVY);
    }

    /**
     * Returns 0 while the ball is in the air. Once it drops below the ground line (fixedHeight -
     * hitLineOffset - edgeMargin), the side it fell on decides the scorer. On a 176-pixel screen,
     * x below 87 gives player 2 the point, and anything else gives it to player 1.
     */
    int getScorer() {
        int scorer = 0;
        if (this.ballY > this.fixedHeight - this.hitLineOffset - this.edgeMargin) {
            if (this.ballX < FixedPoint.divide(this.fixedWidth, FixedPoint.fromInt(2L)) - FixedPoint.divide(this.netWidth, FixedPoint.fromInt(2L))) {
                scorer = 2;
            } else {
                scorer = 1;
            }
        }
        return scorer;
    }

    /**
     * Input is sampled only while the player is grounded, so direction and jump are locked for the
     * whole time in the air. The new x is then clamped to the player's half. On a 176-pixel
     * screen, player 1 stays within 11 to 76 and player 2 within 100 to 165.
     */
    void movePlayer(int player) {
        int move = 0;
        int jump = 0;
        long halfNet = FixedPoint.divide(this.netWidth, this.two);
        long halfWidth = FixedPoint.divide(this.fixedWidth, this.two);
        if (this.playerJumping[player] == 0) {
            if (player == 1) {
                move = this.getMoveInput();
                jump = this.getJumpInput();
            } else if (player == 2) {
                // On platform type 1, nextInt() % 4 is nonzero for three of its seven possible
                // values, and move stays 0 in the remaining cases.
                if (1 == this.platformType) {
                    if (0 != this.random.nextInt() % 4) {
                        move = this.computeAiMove();
                    }
                } else {
                    move = this.computeAiMove();
                }
                // computeAiMove runs just before this, so a jump it requests in this frame is
                // taken in this same frame.
                jump = this.takeJumpPending();
            }
            // move is -1, 0 or 1, so the horizontal speed is minus moveSpeed, zero or plus
            // moveSpeed.
            this.velocityX[player] = FixedPoint.multiply(FixedPoint.fromInt(move), this.moveSpeed);
            this.playerJumping[player] = jump;
            if (jump == 1) {
                this.velocityY[player] = FixedPoint.multiply(this.jumpSpeed, this.timeStep);
            }
        }
        // The horizontal move is applied every frame, including in the air, using the speed fixed
        // at takeoff.
        this.playerX[player] = this.playerX[player] + this.velocityX[player];
        if (player == 1) {
            if (this.playerX[player] < this.ballRadius) {
                this.playerX[player] = this.ballRadius;
            } else if (this.playerX[player] > halfWidth - halfNet - this.ballRadius) {
                this.playerX[player] = halfWidth - halfNet - this.ballRadius;
            }
        } else if (player == 2) {
            if (this.playerX[player] < halfWidth + halfNet + this.ballRadius) {
                this.playerX[player] = halfWidth + halfNet + this.ballRadius;
            } else if (this.playerX[player] > this.fixedWidth - this.ballRadius) {
                this.playerX[player] = this.fixedWidth - this.ballRadius;
            }
        }
        // A jump follows the same gravity step as the ball. It ends when the player reaches the
        // ground line, which is also where startServe places the players.
        if (this.playerJumping[player] == 1) {
            this.playerY[player] += this.velocityY[player];
            this.velocityY[player] += FixedPoint.multiply(this.timeStep, this.gravity);
            if (this.playerY[player] >= this.fixedHeight - this.hitLineOffset) {
                this.playerY[player] = this.fixedHeight - this.hitLineOffset;
                this.playerJumping[player] = 0;
            }
        }
    }

    /**
     * Reads the value that key callbacks on the UI thread last wrote.
     */
    int getMoveInput() {
        return this.moveInput;
    }

    int getJumpInput() {
        return this.jumpInput;
    }

    /**
     * Returns 1 once per request and clears it, so each request produces at most one jump.
     */
    int takeJumpPending() {
        if (this.jumpPending == 1) {
            this.jumpPending = 0;
            return 1;
        }
        return 0;
    }

    // Predicts where the ball lands and returns -1, 0 or 1 as the right player's move.
    int computeAiMove() {
        int move = 0;
        try {
            boolean shouldJump = false;
            // The vertical distance from the ball's bottom edge down to the player's ground line.
            long dropHeight = this.fixedHeight - this.hitLineOffset - this.ballY - this.ballRadius;
            // Solves drop = vy·t + timeStep·t²/2 for t. For example, vy 0, timeStep 1 and drop 8
            // give (sqrt(16) - 0) / 1 = 4 frames, and 0 + 16/2 = 8 checks out.
            long timeToLand = FixedPoint.divide(FixedPoint.sqrt(FixedPoint.multiply(this.ballVY, this.ballVY) + FixedPoint.multiply(FixedPoint.multiply(this.two, this.timeStep), dropHeight)) - this.ballVY, this.timeStep);
            long landingX = this.ballX + FixedPoint.multiply(this.ballVX, timeToLand);
            // One reflection off either wall is applied to the predicted landing point. A
            // prediction of 190 on a 176-wide screen becomes 162, and -10 becomes 10.
            if (landingX > this.fixedWidth) {
                landingX = FixedPoint.multiply(this.two, this.fixedWidth) - landingX;
            }
            if (landingX < this.zero) {
                landingX = FixedPoint.multiply(this.negOne, landingX);
            }
            long leftX = this.playerX[1];
            long rightX = this.playerX[2];
            long leftY = this.playerY[1];
            long rightY = this.playerY[2];
            int leftJumping = this.playerJumping[1];
            int rightJumping = this.playerJumping[2];
            long impactSpeed = FixedPoint.abs(FixedPoint.multiply(this.ballVX, this.ballVY + FixedPoint.multiply(this.timeStep, timeToLand)));
            // Shifts the target in the direction the ball is travelling, by the contact radius
            // scaled by ballVX relative to impactSpeed plus the hit speed.
            long deflection = FixedPoint.divide(FixedPoint.multiply(this.ballRadius + this.edgeMargin, this.ballVX), impactSpeed + FixedPoint.multiply(this.hitPower, this.timeStep));
            // The computer only chases balls predicted to land no more than two ball radii left of
            // the centre. In every branch it moves toward the target x: 1 when the target is to
            // its right, -1 when it is to its left, and 0 when they are equal.
            if (landingX > this.centerX - FixedPoint.multiply(this.ballRadius, this.two)) {
                if (landingX > this.centerX + this.rightBound) {
                    if (landingX + deflection + this.backoff2 > rightX) {
                        move = 1;
                    } else if (landingX + deflection + this.backoff2 < rightX) {
                        move = -1;
                    }
                } else if (FixedPoint.abs(this.ballVX) < FixedPoint.multiply(this.slowSpeed, this.timeStep)) {
                    if (leftX < FixedPoint.divide(this.fixedWidth, this.three) && FixedPoint.abs(this.ballY - rightY) > FixedPoint.multiply(this.ballRadius, this.twoAndHalf)) {
                        if (this.ballX + this.edgeMargin + FixedPoint.multiply(this.ballVX, this.maxHitSpeed) > rightX) {
                            move = 1;
                        } else if (this.ballX + this.edgeMargin + FixedPoint.multiply(this.ballVX, this.maxHitSpeed) < rightX) {
                            move = -1;
                        }
                    } else if (landingX + deflection + FixedPoint.multiply(this.edgeMargin, this.two) > rightX) {
                        move = 1;
                    } else if (landingX + deflection + FixedPoint.multiply(this.edgeMargin, this.two) < rightX) {
                        move = -1;
                    }
                } else if (landingX + deflection + FixedPoint.divide(this.edgeMargin, this.six) > rightX) {
                    move = 1;
                } else if (landingX + deflection + FixedPoint.divide(this.edgeMargin, this.six) < rightX) {
                    move = -1;
                }
                // If the ball is over the left half but beyond a third of the width, the human is
                // under it and airborne, and the computer is close to the net, the computer steps
                // left and asks for a jump.
                if (this.ballX < this.centerX && FixedPoint.abs(leftX - this.ballX) < this.ballRadius && leftJumping != 0 && rightX < this.centerX + this.rightBound && this.ballX > FixedPoint.divide(this.fixedWidth, this.three)) {
                    move = -1;
                    shouldJump = true;
                }
            }
            // gapX is the horizontal distance from the ball to a point 1.5 radii left of the
            // computer. It is only used while the computer stands left of centerX + rightBound and
            // the ball is moving sideways.
            long gapX = rightX - FixedPoint.multiply(this.ballRadius, this.oneAndHalf) - this.ballX;
            if (gapX > this.zero && rightX < this.centerX + this.rightBound && this.ballVX != this.zero) {
                long timeToReach = FixedPoint.divide(gapX, this.ballVX);
                // Predicts the ball's height after timeToReach frames with the same kinematic form
                // used for timeToLand.
                long heightAtReach = this.ballY + FixedPoint.multiply(timeToReach, this.ballVY) + FixedPoint.divide(FixedPoint.multiply(FixedPoint.multiply(this.timeStep, timeToReach), timeToReach), this.two);
                // Applies only on platform type 2, and only when the ball would arrive between
                // netHeight and netHeight + 1.5 radii above the computer's centre.
                if (heightAtReach > rightY - this.netHeight - FixedPoint.multiply(this.ballRadius, this.oneAndHalf) && heightAtReach < rightY - this.netHeight && 2 == this.platformType) {
                    if (timeToReach > this.twenty && timeToReach < this.slowSpeed) {
                        long gapX2 = gapX - this.sixty;
                        if (gapX2 > this.zero && rightX < this.centerX + this.rightBound + this.sixty) {
                            long timeToReach2 = FixedPoint.divide(gapX2, this.ballVX);
                            long heightAtReach2 = this.ballY + FixedPoint.multiply(timeToReach2, this.ballVY) + FixedPoint.divide(FixedPoint.multiply(this.timeStep, FixedPoint.multiply(timeToReach2, timeToReach2)), this.two);
                        } else {
                            // Taken when less than sixty units of gap remain or the computer
                            // stands past that line, so the computer steps left.
                            move = -1;
                        }
                    } else if (timeToReach > this.seven && timeToReach < this.maxHitSpeed) {
                        move = 0;
                        shouldJump = true;
                    }
                }
            } else if (this.ballX < this.centerX && this.ballVX <= this.zero || this.ballX < this.rightBound) {
                move = 0;
            }
            // A random aiLevel overrides the move with a plain landing-point chase at a fixed
            // offset: twice edgeMargin, 2.5 times edgeMargin, or minus edgeMargin. Level 3 reaches
            // default and keeps the move chosen above.
            if (this.aiLevel != 0) {
                switch (this.aiLevel) {
                    case 1: {
                        if (landingX + FixedPoint.multiply(this.edgeMargin, this.two) < rightX) {
                            move = -1;
                            break;
                        }
                        if (landingX + FixedPoint.multiply(this.edgeMargin, this.two) > rightX) {
                            move = 1;
                            break;
                        }
                        move = 0;
                        break;
                    }
                    case 2: {
                        if (landingX + FixedPoint.multiply(this.edgeMargin, this.twoAndHalf) < rightX) {
                            move = -1;
                            break;
                        }
                        if (landingX + FixedPoint.multiply(this.edgeMargin, this.twoAndHalf) > rightX) {
                            move = 1;
                            break;
                        }
                        move = 0;
                        break;
                    }
                    case 4: {
                        if (landingX - this.edgeMargin < rightX) {
                            move = -1;
                            break;
                        }
                        if (landingX - this.edgeMargin > rightX) {
                            move = 1;
                            break;
                        }
                        move = 0;
                        break;
                    }
                    default:
                        break;
                }
            }
            // Jump requests are raised only in the default mode, so an override level never makes
            // the computer jump.
            if (shouldJump && this.aiLevel == 0) {
                this.jumpPending = 1;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return move;
    }
    // display functions
    public void paint(Graphics graphics) {
        this.drawSky(graphics);
        this.drawScoreboard(graphics);
        if (this.matchOver || this.pointWon) {
            // During pauses the scorer (servingPlayer) is drawn in front of the ground strip and
            // the other player behind it. During play the ground covers the lower part of both
            // players.
            int front = 1 == this.servingPlayer ? 1 : 2;
            int back = 1 == this.servingPlayer ? 2 : 1;
            this.drawPlayer(graphics, back);
            this.drawGround(graphics);
            this.drawPlayer(graphics, front);
        } else {
            this.drawPlayer(graphics, 1);
            this.drawPlayer(graphics, 2);
            this.drawGround(graphics);
        }
        this.drawBall(graphics);
        if (this.matchOver) {
            this.drawMessage(graphics, this.servingPlayer);
        }
    }

    /**
     * The sky is clipped to the top 107 rows and the previous clip is restored before drawing the
     * net. Anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    void drawSky(Graphics graphics) {
        int[] clip = saveClip(graphics);
        graphics.setClip(0, 0, screenWidth, 107);
        graphics.drawImage(this.skyImage, 0, 0, 20);
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        graphics.setColor(16777215);
        // The net is a 2-by-16 rectangle centred on the screen, with its bottom on the ground
        // strip's top edge (screenHeight - 21).
        graphics.fillRect(this.screenWidth / 2 - 1, this.screenHeight - 21 - 16, 2, 16);
    }

    /**
     * Draws the 21-row ground strip at the bottom of the screen. The clip keeps the image from
     * spilling above it.
     */
    private void drawGround(Graphics graphics) {
        int[] clip = saveClip(graphics);
        int groundY = this.screenHeight - 21;
        graphics.setClip(0, groundY, this.screenWidth, 21);
        graphics.drawImage(this.groundImage, 0, groundY, 20);
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Returns x, y, width and height in that order, which is the order the callers pass back to
     * setClip when they restore.
     */
    private int[] saveClip(Graphics graphics) {
        int x = graphics.getClipX();
        int y = graphics.getClipY();
        int width = graphics.getClipWidth();
        int height = graphics.getClipHeight();
        return new int[]{x, y, width, height};
    }

    /**
     * Cuts one marker per point from balls.png for each side by clipping a small window and
     * shifting the sheet under it. For side 1, dot 2 sits at boardX + 2 + 8 + 12 - 6 = boardX +
     * 16, and each further middle dot is 6 pixels to the right. Restoring the clip is left to
     * drawScoreboard.
     */
    private void drawScoreDots(Graphics graphics) {
        int boardX = (this.screenWidth - 117) / 2;
        int dotY = 5;
        for (int side = 1; side < 3; ++side) {
            for (int dot = 0; dot < this.points[side]; ++dot) {
                int clipX;
                int imageX;
                int clipY;
                int clipW;
                int clipH;
                if (0 == dot) {
                    // first point
                    clipX = boardX + this.scoreOffsetX[side];
                    imageX = clipX - this.scoreOffsetA[side];
                    clipY = dotY + 7;
                    clipW = 8;
                    clipH = 9;
                } else if (6 == dot) {
                    // seventh point
                    clipX = boardX + this.scoreBallX[side];
                    imageX = clipX - this.scoreOffsetB[side];
                    clipY = dotY + 7;
                    clipW = 7;
                    clipH = 9;
                } else {
                    // points in between
                    clipX = boardX + this.scoreOffsetX[side] + 8 + 0 + 6 * dot - 6 - 0;
                    imageX = clipX - this.scoreOffsetC[side];
                    clipY = dotY + 9;
                    clipW = 6;
                    clipH = 5;
                }
                graphics.setClip(clipX, clipY, clipW, clipH);
                graphics.drawImage(this.ballImage, imageX, clipY, 20);
            }
        }
    }

    /**
     * Chooses one of three 21-pixel faces from the tablo sheet, located at 117 + 21 × index. Index
     * 2 is used when player 1 leads, 1 when player 2 leads and 0 on a tie. The face is centred
     * above the board.
     */
    private void drawScoreIcon(Graphics graphics) {
        int winner;
        if (this.points[1] > this.points[2]) {
            winner = 2;
        } else if (this.points[1] < this.points[2]) {
            winner = 1;
        } else {
            winner = 0;
        }
        int boardX = (this.screenWidth - 21) / 2;
        int dotY = 5;
        graphics.setClip(boardX, dotY, 21, this.faceHeights[winner]);
        graphics.drawImage(this.tabloImage, boardX - 117 - 21 * winner, dotY, 20);
    }

    /**
     * The 117-by-18 board is drawn first so that the dots and the face land on top. The clip is
     * restored once at the end because both helpers leave their own clip set.
     */
    private void drawScoreboard(Graphics graphics) {
        int[] clip = saveClip(graphics);
        int boardX = (this.screenWidth - 117) / 2;
        int dotY = 5;
        graphics.setClip(boardX, dotY, 117, 18);
        graphics.drawImage(this.tabloImage, boardX, dotY, 20);
        this.drawScoreDots(graphics);
        this.drawScoreIcon(graphics);
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Draws a player through a clip window, shifting monsters.png so that the wanted frame falls
     * inside the window. During pauses the scorer uses a 38-by-39 celebration frame chosen by
     * frameIndex, with its bottom 14 pixels below the ground top. Otherwise the player uses a
     * 22-pixel-wide frame: 22 tall from row 17 when above the ground line, 17 tall from row 0 when
     * standing.
     */
    void drawPlayer(Graphics graphics, int player) {
        int width;
        int height;
        int animY;
        int drawX;
        int drawY;
        int animX;
        int[] clip = saveClip(graphics);
        int screenX = (int) FixedPoint.toInt(this.playerX[player]);
        if (this.pointWon || this.matchOver) {
            if (player == this.servingPlayer) {
                width = this.srcWidth[this.frameIndex];
                height = this.srcHeight[this.frameIndex];
                drawX = screenX - width / 2;
                drawY = this.screenHeight - 21 - height + 14;
                animX = this.playerSrcX[player][this.frameIndex];
                animY = this.srcY[this.frameIndex];
            } else {
                if ((int) FixedPoint.toInt(this.playerY[player]) < this.screenHeight - 27) {
                    height = 22;
                    animY = 17;
                } else {
                    height = 17;
                    animY = 0;
                }
                width = 22;
                drawX = screenX - width / 2;
                animX = this.playerImageX[player];
                drawY = (int) FixedPoint.toInt(this.playerY[player]) - 11;
            }
        } else {
            if ((int) FixedPoint.toInt(this.playerY[player]) < this.screenHeight - 27) {
                height = 22;
                animY = 17;
            } else {
                height = 17;
                animY = 0;
            }
            width = 22;
            drawX = screenX - width / 2;
            animX = this.playerImageX[player];
            drawY = (int) FixedPoint.toInt(this.playerY[player]) - 11;
        }
        graphics.setClip(drawX, drawY, width, height);
        graphics.drawImage(this.monstersImage, drawX - animX, drawY - animY, 20);
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * During pauses the ball is drawn from 14-by-15 frames starting at x 9, alternating with
     * playerFrame and fixed near the ground. During play it is the 9-by-8 frame at x 0, centred on
     * ballX and ballY. animY holds the on-screen top.
     */
    void drawBall(Graphics graphics) {
        int width;
        int height;
        int animY;
        int animX;
        int[] clip = saveClip(graphics);
        int screenX = (int) FixedPoint.toInt(this.ballX);
        int screenY = (int) FixedPoint.toInt(this.ballY);
        if (this.pointWon || this.matchOver) {
            width = 14;
            height = 15;
            animY = this.screenHeight - 21 - height + 7;
            animX = 9 + width * this.playerFrame;
        } else {
            width = 9;
            height = 8;
            animY = screenY - height / 2;
            animX = 0;
        }
        int drawX = screenX - width / 2;
        graphics.setClip(drawX, animY, width, height);
        graphics.drawImage(this.ballImage, drawX - animX, animY, 20);
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Picks the win or lose text from winner, then draws a box with 6 pixels of padding and a
     * 1-pixel border under it. Anchor 17 (Graphics.TOP | Graphics.HCENTER) centres the text
     * horizontally.
     */
    private void drawMessage(Graphics graphics, int winner) {
        int offsetX = 0;
        int offsetY = 0;
        String message;
        if (1 == winner) {
            message = this.texts.get(StringTable.keyYouWin);
        } else {
            message = this.texts.get(StringTable.keyYouLose);
        }
        int height = GameConfig.largeFont.getHeight();
        int textWidth = GameConfig.largeFont.stringWidth(message);
        int x = (this.screenWidth - textWidth) / 2 - 6;
        int y = (this.screenHeight - height) / 2 - 6;
        int width = textWidth + 12;
        int msgHeight = height + 12;
        graphics.setColor(2697513);
        graphics.fillRect(x - 1, y - 1, width + 2, msgHeight + 2);
        graphics.setColor(16231682);
        graphics.fillRect(x, y, width, msgHeight);
        graphics.setFont(GameConfig.largeFont);
        graphics.setColor(16777215);
        graphics.drawString(message, this.screenWidth / 2,
                (this.screenHeight - height) / 2, 17);
    }

    // game thread
    void handleVisibility() {
        if (this.matchOver) {
            this.stopGame();
        } else if (!this.paused) {
            this.pauseGame();
        }
        this.midlet.returnToMenu(this.matchOver);
    }

    /**
     * When the game is paused and the canvas is shown, any key resumes it. After match end, any
     * key stops the thread and leaves. Game actions 2, 5 and 1 are Canvas.LEFT, Canvas.RIGHT and
     * Canvas.UP.
     */
    public void keyPressed(int keyCode) {
        int gameAction = this.canvas.getGameAction(keyCode);
        if (this.paused && ((Displayable)this.canvas).isShown()) {
            this.resumeGame();
        }
        if (this.matchOver) {
            this.stopGame();
            this.midlet.returnToMenu(true);
        }
        if (2 == gameAction) {
            this.moveInput = -1;
        }
        if (5 == gameAction) {
            this.moveInput = 1;
        }
        if (1 == gameAction) {
            this.jumpInput = 1;
        }
    }

    /**
     * Releasing either direction key clears moveInput, even if the opposite key is still held.
     */
    public void keyReleased(int keyCode) {
        int gameAction = this.canvas.getGameAction(keyCode);
        if (2 == gameAction || 5 == gameAction) {
            this.moveInput = 0;
        }
        if (1 == gameAction) {
            this.jumpInput = 0;
        }
    }

    /**
     * While paused the loop skips updates but still repaints. If the canvas is hidden after play
     * began, the game pauses itself. Each frame is padded to 50 ms.
     */
    public void run() {
        Thread thread = Thread.currentThread();
        try {
            while (thread == this.gameThread) {
                long frameStart = System.currentTimeMillis();
                if (!this.paused) {
                    if (((Displayable)this.canvas).isShown()) {
                        if (!this.started) {
                            this.started = true;
                        }
                        this.updateFrame();
                    } else if (this.started) {
                        this.pauseGame();
                    }
                }
                if (((Displayable)this.canvas).isShown()) {
                    this.canvas.repaint(0, 0, this.screenWidth, this.screenHeight);
                    this.canvas.serviceRepaints();
                }
                long elapsed = System.currentTimeMillis() - frameStart;
                // The remaining time is waited on this object's monitor. A frame taking 12 ms
                // waits 38 ms. elapsed is below 50, so the wait is at least 1 ms, whereas wait(0)
                // would block until notified.
                if (elapsed < 50L) {
                    synchronized (this) {
                        this.wait(50L - elapsed);
                    }
                    continue;
                }
                // A frame that took 50 ms or more skips the wait and only yields before the next
                // iteration.
                Thread.yield();
            }
        }
        catch (InterruptedException interruptedException) {
        }
    }

    /**
     * Each call creates a new thread and makes it the current gameThread, so any earlier loop sees
     * the mismatch and exits.
     */
    public synchronized void startGame() {
        this.gameThread = new Thread(this);
        this.gameThread.start();
        this.listener.mute();
    }

    /**
     * Does not interrupt the thread, so a loop sitting in its wait notices the change only after
     * that wait, at most 50 ms later.
     */
    public synchronized void stopGame() {
        this.gameThread = null;
        this.listener.stopAll();
    }

    /**
     * The flag is set under the monitor, and the sound call is made after the monitor is released.
     */
    public void pauseGame() {
        synchronized (this) {
            this.paused = true;
        }
        this.listener.stopAll();
    }

    /**
     * platformType is read again here, so a change reported after a pause takes effect in the AI.
     */
    public void resumeGame() {
        synchronized (this) {
            this.paused = false;
        }
        this.listener.mute();
        this.platformType = PlatformInfo.getType();
    }

    public Canvas getCanvas() {
        return this.canvas;
    }
}
