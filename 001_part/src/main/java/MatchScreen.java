/*
 * Runs one match screen of a top-down football game on a MIDP canvas, and also the single-player
 * practice drills. The constructor loads sprites, lays out a 13 by 16 cell world and builds either
 * 22 players, a referee and the ball, or a small drill squad. It then starts a match, a league
 * fixture, a shoot-out or a drill. Each frame, update(keyState) dispatches on the integer state to
 * one handler, which advances that handler's phase counter. paint then moves the camera to suit
 * the state and draws tiles, lines, depth-sorted sprites, goals and the HUD. World positions are
 * pixels shifted left by 8, and the static tables (squad slots, league standings, field sizes,
 * font) are shared with code outside this class.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MatchScreen
    {
    /**
     * Owning screen; used to load kits and fonts, measure text, read and clear keys, and hold the
     * goal-scorer line lists (topLines and bottomLines).
     */
    private GameScreen engine;
    private Ball ball;
    /**
     * Digit font cut from font.png: frame 0 is the '.' glyph, frames 1 to 10 are the digits 0 to
     * 9, and frame 11 is the '-' glyph, as indexed by drawNumberText.
     */
    public static SpriteFrame[] fontSprites;
    private SpriteFrame pointerSprite;
    private SpriteFrame goalSprite;
    private SpriteFrame kickoffSprite;
    private SpriteFrame topPanelSprite;
    private SpriteFrame specSprite;
    /**
     * Sprites to draw this frame, kept sorted by descending posY by insertDrawable; only the first
     * drawCount entries are valid. Capacity is the players plus 2 in a match, or the players plus
     * the cones plus 1 in a drill.
     */
    private PhysicsSprite[] drawList;
    private int drawCount;
    /**
     * Number of live entries in players, and the bound of every player loop: 22 in a match, and 1,
     * 2 or 11 in drills 0, 4, 1 and 2, as set by setupMode.
     */
    public static int playerCount;
    /**
     * Slots 0 to 10 form one side and slots 11 to 21 the other. Slot 0 of each half is the keeper,
     * which is passed to dive and resetPose. startHalfTime swaps the two halves of this array.
     */
    public Player2[] players;
    /**
     * Exists only in the 22-player setup; it is drawn and moved only while state is 6.
     */
    private Player2 referee;
    /**
     * Player running the current restart (free kick, penalty, corner, throw-in or kick-off), or
     * the current shoot-out taker.
     */
    public Player2 activePlayer;
    /**
     * Indexed by team: the player each side is steering. Update loops give this player its own
     * call and skip it in the general pass. A null entry means nobody is selected.
     */
    public Player2[] selectedPlayers;
    public Player2[] pickedPlayers;
    /**
     * Player left out of the per-frame update loops; every restart clears it.
     */
    public Player2 skipPlayer;
    /**
     * Per team, the outfield player nearest the ball, refreshed each open-play frame. updateDefend
     * reuses its entry as the pass receiver.
     */
    public Player2[] nearest;
    /**
     * Per team, the outfield player deepest toward the bottom of the field (team 0) or the top
     * (team 1), as computed by getLastDefender.
     */
    public Player2[] guards;
    /**
     * Last player to play the ball. Its team decides who restarts after the ball goes out, and who
     * kicks off after a goal.
     */
    public Player2 lastPasser;
    /**
     * Player being booked. showCard sets it, and both the booking sequence and the card drawn over
     * the player's head read it.
     */
    private Player2 target;
    /**
     * Frames left before selectPlayer may change team 0's selection again; selectPlayer sets it to
     * 10 and update lowers it by one each frame. cooldown1 does the same for team 1.
     */
    public int cooldown0;
    public int cooldown1;
    /**
     * Team index steered by keys; the other side is run by aiUpdate. It flips at half time and
     * after every shoot-out kick.
     */
    public int side;

    /**
     * Static squad tables indexed [team][slot], giving name, start cell and speed grade. The
     * constructor reads them and then nulls them, so they must be filled before each MatchScreen
     * is built.
     */
    public static String[][] playerNames;
    public static short[][] slotX;
    public static short[][] slotY;
    public static short[][] slotSpeed;


    /**
     * Largest view origin in pixels: the world size minus the 176 by 160 view, which is 240 by 352
     * for the 416 by 512 world.
     */
    private int scrollMaxX;
    private int scrollMaxY;
    /**
     * Camera centre in fixed point (pixels times 256); paintWorld subtracts 88 and 80 pixels from
     * it to get the view's top-left corner.
     */
    private int camX;
    private int camY;
    /**
     * Camera step per frame in fixed point. Each restart sets it to 0, and moveToward raises it by
     * 256 per frame, up to 2048, while the camera has not reached its goal, so pans ease in.
     */
    public int moveSpeed;

    /**
     * Camera goal used by paint in states 5, 6, 8 and 9, and by several handlers while a restart
     * is being taken.
     */
    public int targetX;
    public int targetY;
    public int unusedA;

    /**
     * Match state: each value selects one handler in update and one camera rule in paint. The
     * start methods (kickOff, startThrowIn, startCorner, startPenalty, startFreeKick,
     * startSetPiece, showCard, startHalfTime) are what set it.
     */
    public int state;
    /**
     * Step within the current state's sequence. Each start method resets it to 0, or to -1 for the
     * target drill.
     */
    private int phase;
    /**
     * Multi-use counter: the x position of the sliding GOAL or KICK OFF banner, the shoot-out
     * sub-step (0 to 3), the shots left in drill 4, and a message timer in drill 1.
     */
    public int countdown;
    /**
     * Booking sequence: it is 0 while the referee walks to the player, set to 35 on arrival,
     * counted down while the card is shown, and at 1 the restart is prepared.
     */
    private int pickTimer;
    /**
     * Dive choice handed to keeper.dive; it ranges from 0 to 2.
     */
    private int kickPower;
    /**
     * Frames a free kick waits before running. While it is positive, startFreeKick ignores further
     * calls.
     */
    private int waitFrames;
    /**
     * In open play, the frames left in the pause after a goal (20), counted down until the
     * kick-off. In a shoot-out, the index of the current kick: even kicks fill roundsA and odd
     * kicks fill roundsB.
     */
    public int turnCount;
    /**
     * Sendings-off (cardLevel 2) against the steered side; foulsAway counts those against the
     * other side, and the third one ends the match.
     */
    private int foulsHome;
    private int foulsAway;


    public boolean dirty;

    /**
     * Goals of the steered side in a match (goalScored adds to it when team equals side). In drill
     * 4 it is the points total, and scoreRight the points from the last shot.
     */
    private int scoreLeft;
    private int scoreRight;

    /**
     * Shoot-out results for five rounds: -1 not yet taken, 0 missed, 1 scored. roundsB holds the
     * other side's results.
     */
    private short[] roundsA;
    private short[] roundsB;
    /**
     * Half number; a half ends when elapsed reaches matchLength times round, so the limit for the
     * second half is twice the first.
     */
    private int round;

    /**
     * Chooses whether the top goal is drawn before the sorted sprites (true) or over them (false).
     */
    public boolean showBottom;
    /**
     * When true the ball is drawn after all sorted sprites instead of being depth-sorted with
     * them; startCorner sets it false.
     */
    public boolean overlayOnTop;


    /**
     * Score display switch, cleared for drills; showClock likewise gates the clock, and is also
     * left off in mode 10.
     */
    private boolean timerRunning;
    private boolean showClock;
    /**
     * Frame counter raised at the end of every update; it drives arrow and card animation and the
     * AI kick timing in updateDribble.
     */
    private int tick;
    /**
     * Length of one half in elapsed units: GameScreen.count times 30000.
     */
    private int matchLength;
    /**
     * Play time, raised by 60 per open-play frame. For example, count 1 gives a 30000 limit, so a
     * half lasts 500 frames.
     */
    private int elapsed;
    /**
     * Converts elapsed into displayed seconds. With count 2, matchLength is 60000 and timeScale is
     * 45, so the end of the half shows 45*60000/1000 = 2700 s, or 45.00.
     */
    private int timeScale;

    /**
     * Rain drops stored as pairs: even index for x, odd index for y, both in fixed-point screen
     * pixels.
     */
    private int[] particleX;
    /**
     * Per pair: the even slot holds the state (0 falling, -3 and -2 splash frames, -1 free) and
     * the odd slot holds the fall speed.
     */
    private int[] particleState;
    /**
     * Per pair (index i/2): the y at which the drop turns into a splash.
     */
    private int[] particleLimit;

    /**
     * Even slot at which trackParticles tries to spawn a drop this frame; it advances by 2 per
     * frame and wraps.
     */
    private int particleIndex;
    /**
     * HUD message shown centred near the bottom; messageWidth is cached for centring and
     * messageTimer counts its 35 frames.
     */
    private String message;
    private int messageWidth;
    private short messageTimer;
    
    
    /**
     * League table with 6 rows of 7 shorts. Column 0 is the team id and the STAT_ constants index
     * the other columns. finishMatch reorders the rows by points, so row indices are not team ids.
     */
    public static short[][] teamStats;
    /**
     * Row of the current opponent in teamStats, or -1 when mode 0 plays without a table;
     * teamIndexA is the row of the steered team.
     */
    public static int teamIndexB;
    public static int teamIndexA;

    /**
     * Game mode: 14 runs drills through setupMode, 10 goes straight to a shoot-out, 12 records
     * results into teamStats, and 0 plays a match without a table.
     */
    public static int mode;

    /**
     * Column indices into a teamStats row; column 0 holds the team id.
     */
    public static short STAT_PLAYED = 1;
    public static short STAT_WINS = 2;
    public static short STAT_DRAWS = 3;
    public static short STAT_LOSSES = 4;
    public static short STAT_POINTS = 5;
    public static short STAT_ACTIVE = 6;



    /**
     * Slalom cones for drill 0, placed in a vertical line above the ball's start, one every 30
     * pixels.
     */
    private PhysicsSprite[] cones;
    private SpriteFrame[] coneFrames;
    /**
     * -1 in a match; otherwise the drill sub-mode (0 slalom, 1, 2 or 4 target). Most restart
     * methods check it and only call resetPositions when a drill is running.
     */
    public int setPieceType;
    /**
     * Drill 0: index of the next cone to pass (7 down to 0), then negative frames counted down to
     * -25 before the drill ends. Drill 4: the target's top-left y in pixels.
     */
    private int coneOffset;
    /**
     * Drill 0: side on which the last cone was passed (-1 none, 0 left, 1 right), also used as the
     * first cone marker frame. Drill 4: the target's top-left x in pixels.
     */
    private int coneIndex;

    /**
     * Highest drill-4 total so far; beating it selects GameScreen state 25 rather than 26.
     */
    public static int bestScore;
    public static String DEFAULT_NAME = "Player 1";


    private SpriteFrame[] bannerFrames;
    private SpriteFrame[] arrowFrames;

    /**
     * 64 by 64 grass tile composed once in initLayout from two 32-pixel tiles; drawTiles repeats
     * it across the view.
     */
    private Image tileImage;


    private SpriteFrame cityFrame;


    /**
     * Goal at the top line of the field (posY = minY), drawn front or back depending on
     * showBottom.
     */
    public PhysicsSprite leftGoal;
    /**
     * Goal beyond the bottom line, drawn only when the view nears the bottom edge.
     */
    public PhysicsSprite rightGoal;



    /**
     * Extra goal image drawn at goalOffsetX/Y whenever the view shows the area above the field.
     */
    private SpriteFrame goalFrame;
    private int goalOffsetX;
    private int goalOffsetY;

    
    /**
     * World size in pixels; initLayout sets it to 416 by 512 (13 and 16 cells of 32), and
     * setFieldSize overwrites it.
     */
    public static short screenW;
    public static short screenH;

    /**
     * World width in fixed point (screenW << 8); worldH is the same for height.
     */
    public int worldW;

   
    public int worldH;

   
    /**
     * Pixel y of the bottom advertising boards: 14 above the world's bottom edge, so 498 for a
     * 512-pixel world.
     */
    private int bannerYFixed;
    public int maxFieldY;
    public int bannerY;

   
    /**
     * Pixel offset of the pitch inside the world: 48 from initLayout, or 0 from setFieldSize.
     */
    public static int fieldLeft;
    public static int fieldTop;

    /**
     * Pitch top-left corner in fixed point; bounds checks for the drills add fieldWFixed and
     * fieldHFixed to it.
     */
    public int minX;
    public int minY;

    /**
     * Pitch width in pixels: 416 - 96 = 320 by default, with fieldH 416.
     */
    public static int fieldW;
   
    public static int fieldH;

    /**
     * Pitch fractions in pixels. For a 320 by 416 field they are half 160/208, quarter 80/104,
     * eighth 40/52, sixteenth 20/26 and thirty-second 10/13.
     */
    public static int halfW;
    public static int halfH;

    public static int quarterW;
    public static int quarterH;

    public static int eighthW;
    public static int eighthH;

    public static int sixteenthW;
    public static int sixteenthH;

    public static int thirtySecondW;
    public static int thirtySecondH;

    /**
     * Pitch width and height in fixed point.
     */
    public int fieldWFixed;
    public int fieldHFixed;
    public int fieldEndFixed;
    
    /**
     * Pixel centre of the pitch: 48 + 160 = 208 and 48 + 208 = 256 by default.
     */
    public int centerX;
    public int centerY;

    public int centerYFixed;

    private short worldCellsX;
    private short worldCellsY;
    
    private int zPad;
    private int zPad2;

    /**
     * Twelve pitch rectangles of {x, y, width, height} in pixels, filled by buildZones.
     */
    public static int[][] zones;

    /**
     * While false, rain runs in matches: initGame allocates the particle arrays, update moves the
     * drops and paintWorld draws them.
     */
    public static boolean initDone;
    /**
     * Frames the GOAL banner stays on screen; goalScored sets it to 35 and paintWorld lowers it.
     */
    private int flashTimer;


   
    
    /**
     * Builds the world and either a full match (22 players from the squad tables) or, for gameMode
     * 14, the drill chosen by setPieceSubMode. The randTeam and slotMini arguments pick the squads
     * and kits; the static squad tables must be filled before this runs.
     */
    public MatchScreen(GameScreen engine, int randTeamA, int randTeamB, int slotMiniA, int slotMiniB, int gameMode, int setPieceSubMode)
        {
        this.engine = engine;
        // Opens the resource file that the sprite loaders read from; initGame closes it once a
        // match is set up.
        GameScreen.loadResourceFile( "/res.bin");
        // The world is 13 by 16 cells of 32 pixels; this also sets the static field sizes that
        // every later position is based on.
        initLayout(13, 16);
        SpriteFrame[] ballSprites = new SpriteFrame( "ball.png" ).split(6, 6);
        SpriteFrame ballShadow = new SpriteFrame( "bs.png" );
        ball = new Ball( this, ballSprites, ballShadow, this.centerX, this.centerY);
        // Drill mode creates its own players in setupMode, so only matches build both squads and
        // the referee here.
        if( gameMode != 14 )
            {
            playerCount = 22;
            // Loads both kits before the sprite data is released; the second kit would need that
            // data again after the release.
            SpriteFrame[] sideA = this.engine.loadSprites( randTeamA, slotMiniA );
            SpriteFrame[] sideB = this.engine.loadSprites( randTeamB, slotMiniB );
            this.engine.spriteData = null;

            this.players = new Player2[playerCount];
            // Two spare slots hold the ball and the referee during depth sorting.
            this.drawList = new PhysicsSprite[playerCount + 2];

            SpriteFrame[] refereeSprites = new SpriteFrame( "ref.png" ).split(9, 16);
            // Each slot i creates team 0's player i and team 1's player i together, with slot
            // positions scaled 20 by 10 from the squad table.
            for( int i = 0; i < 11; i++ )
                {
                this.players[i] = new Player2( this, sideA, this.ball, i, 0, playerNames[randTeamA][i]);
                this.players[i].setX(350 + slotX[randTeamA][i] * 20);
                this.players[i].setY(450 + slotY[randTeamA][i] * 10);
                // Higher speed grades give smaller speed values: grade 3 gives 21 - 6 = 15.
                this.players[i].speed = 21 - ( slotSpeed[randTeamA][i] << 1 );
                int xOffset, speed; 
                // optionMode sets team 1's base speed value (30, 25 or 21) and shifts its
                // positions by 0, 50 or 100.
                if( GameScreen.optionMode == 0 )
                    {
                    xOffset = 0;
                    speed = 30;
                    }
                else if( GameScreen.optionMode == 1 )
                    {
                    xOffset = 50;
                    speed = 25;
                    }
                else
                    {
                    xOffset = 100;
                    speed = 21;
                    }
                this.players[i + 11] = new Player2( this, sideB, this.ball, i, 1, playerNames[randTeamB][i]);
                this.players[i + 11].setX( xOffset + 250 + slotX[randTeamB][i] * 20);
                this.players[i + 11].setY( xOffset + 350 + slotY[randTeamB][i] * 10);
                this.players[i + 11].speed = speed - ( slotSpeed[randTeamB][i] << 1);
                }
            // Squad tables are released here, so swapPlayers and a later MatchScreen need them
            // filled again.
            GameScreen.negColorTable = null;
            playerNames = null;
            slotX = null;
            slotY = null;
            slotSpeed = null;

            // The referee gets slot 11, team 0 and no name, and starts at x 800.
            this.referee = new Player2( this, refereeSprites, this.ball, 11, 0, null);
            this.referee.setX(800);

            }
        // Loads the digit font used by every score, clock and drill counter.
        initStandings2();
        // ---- advertising boards ----
        bannerFrames = new SpriteFrame( "ban.png" ).split( 128, 16 );
        bannerYFixed = screenH - 14;
        maxFieldY = 7936;
        // Fixed-point copy of the bottom board position.
        bannerY = bannerYFixed << 8;
        pointerSprite = new SpriteFrame( "ps.png" );
        arrowFrames = new SpriteFrame( "ind.png" ).split( 15, 10 );
        cityFrame = new SpriteFrame( "cf.png" );
        goalFrame = new SpriteFrame( "g1a.png" );
        goalSprite = new SpriteFrame( "text_goal.png" );
        kickoffSprite = new SpriteFrame( "text_kickoff.png" );
        topPanelSprite = new SpriteFrame( "toppanel.png" );
        specSprite = new SpriteFrame( "spec.png" );
        // For example, count 2 gives halves of 60000 elapsed units.
        matchLength = GameScreen.count * 30000;
        this.scrollMaxX = screenW - 176;
        this.scrollMaxY = screenH - 160;
        // Integer division: for matchLength 60000 it gives 45; lengths that do not divide 2700000
        // lose the remainder.
        timeScale = 2700000/matchLength;
        pickedPlayers = new Player2[2];
        nearest = new Player2[2];
        selectedPlayers = new Player2[2];
        guards = new Player2[2];
        mode = gameMode;
        // Drills skip initGame, so they run without the clock, score or rain.
        if( mode == 14 )
            {
            setupMode(setPieceSubMode);
            }
        else
            {
            initGame();
            }
        // Clears any pending suspend so the first update runs normally instead of opening
        // settings.
        GameScreen.suspended = false;
        }

    private void initGame()
        {
        // Closes the resource file opened by the constructor; every match sprite has been loaded
        // by this point.
        GameScreen.closeResourceFile( true );
        this.timerRunning = true;
        this.setPieceType = -1;
        if( mode != 10 )
            {
            showClock = true;
            }
        // The rain arrays exist only when rain will run; paint and update test the same initDone
        // flag before touching them.
        if( !initDone )
            {
            particleX = new int[100];
            particleState = new int[100];
            particleLimit = new int[50];
            // Marks all 100 entries as free (-1) so trackParticles can spawn into any even slot.
            for( int i = 100; i-- != 0; )
                {
                particleX[i] = 0;
                particleState[i] = -1;
                }
            }
        this.round = 1;
        // Drops a key held from the previous screen so it does not act on the first frame.
        GameScreen.lastKey2 = 0;
        this.side = 0;
        // Mode 0 starts a match with no table opponent, mode 12 starts one against teamIndexB, and
        // mode 10 goes to the shoot-out in state 10. Other modes leave state at 0.
        if( mode == 0 )
            {
            teamIndexB = -1;
            startRound();
            }
        else if( mode == 12 )
            {
            startRound();
            }
        else if( mode == 10 )
            {
            resetTeams(10);
            }
        }

    /**
     * Resets the 6-row league table, puts randTeamB (the steered team's id) in row 0, and spreads
     * the other five ids over rows 1 to 5 in order. For example, randTeamB = 2 gives ids [2, 0, 1,
     * 3, 4, 5]: ids above 2 keep their row, and ids below 2 shift down one row once idx becomes 1.
     */
    public static void initStandings(int randTeamB)
        {
        teamStats = new short[6][7];
        teamIndexA = 0;
        // The offset of 1 keeps the random opponent out of row 0 whenever randomIndex returns a
        // value from 0 upward.
        teamIndexB = 1 + GameScreen.randomIndex( teamStats.length-1 );
        
        for( int i = teamStats.length; i-- != 0; )
            {
            // j runs from 4 down to 0, so this clears columns 0 to 4; the points column keeps the
            // zero that new short arrays start with.
            for( int j = teamStats.length-1; j-- != 0; )
                {
                teamStats[i][j] = 0;
                }
            teamStats[i][STAT_ACTIVE] = 0;
            }
            
        // the first row holds the player's team
        teamStats[0][STAT_ACTIVE] = 1;
        teamStats[0][0] = (short) randTeamB;
        int idx = 0;
        for( int i = 6; i-- != 0; )
            {
            if( i != randTeamB )
                {
                teamStats[i+idx][0] = (short)i;
                continue;
                }
            idx = 1;
            }
        }

    public static void initStandings2()
        {
        // Must run before any drawNumberText or drawTextWithClip call; release clears the font
        // again.
        fontSprites = new SpriteFrame("font.png").split( 8, 7 );
        }

    // draw number
    public static void drawNumberText(Graphics g, String text, int x, int y)
        {
        // Digits '0' to '9' (48 to 57) map to frames 1 to 10. '1' advances 4 pixels and the other
        // digits 7; '.' uses frame 0 and advances 3; '-' uses frame 11 and advances 8; a space
        // advances 4; any other character is skipped without moving. "2 - 1" is 7 + 4 + 8 + 4 + 4
        // = 27 pixels wide.
        char[] chars = text.toCharArray();
        int xPos = x;
        
        for (int i = 0; i < chars.length; i++)
            {
            char ch = chars[i];
            
            if (ch > 47 && ch < 58)
                {
                fontSprites[ch - 47].drawClipped(g, xPos, y);
                xPos += (ch == 49) ? 4 : 7;
                }
            else if (ch == 46)
                {
                fontSprites[0].drawClipped(g, xPos, y);
                xPos += 3;
                }
            else if (ch == 45)
                {
                fontSprites[11].drawClipped(g, xPos, y);
                xPos += 8;
                }
            else if (ch == 32)
                {
                xPos += 4;
                }
            }
        }

    public static void drawTextWithClip(Graphics g, String text, int x, int y)
        {
        char[] chars = text.toCharArray();
        
        // The caller's clip is saved so it can be put back after every glyph, whatever clip
        // drawClipRect leaves behind.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        
        int xPos = x;
            
        // Only digits and '.' are drawn; every other character, space included, is skipped without
        // advancing.
        for (int i = 0; i < chars.length; i++)
            {
            char ch = chars[i];
            
            if (ch > 47 && ch < 58)
                {
                fontSprites[ch - 47].drawClipRect(g, xPos, y);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
                xPos += (ch == 49) ? 4 : 7;
                }
            else if (ch == 46)
                {
                fontSprites[0].drawClipRect(g, xPos, y);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
                xPos += 3;
                }
            }
        }

    public void paint(Graphics g)
        {
        // Moves the camera before drawing. States 1, 2, 3, 7, 10 and 14 leave the camera to their
        // update handlers. State 4 follows the ball at all times, states 5, 6, 8 and 9 head for
        // targetX/Y, and any other state follows the ball only along the ball's direction of
        // travel.
        switch(state)
            {
            case 1:
            case 2:
            case 3:
            case 7:
            case 10:
            case 14:
                break;
            case 4:
                moveToward(ball.posX, ball.posY, moveSpeed, true);
                break;
            case 5:
            case 6:
            case 8:
            case 9:
                moveToward(this.targetX, this.targetY, moveSpeed, true);
                break;
            default:
                moveToward(ball.posX, ball.posY, moveSpeed, false);
                break;
            }
        // camX and camY are fixed point; shifting by 8 turns them into pixels.
        paintWorld(g, this.camX >> 8, this.camY >> 8);
        }

    private void paintWorld(Graphics g, int camWorldX, int camWorldY)
        {
        // Shifts all world drawing below the top panel; the matching translate back comes before
        // the HUD is drawn.
        g.translate(0, topPanelSprite.height+1);
        // The view is 176 by 160 pixels, so the origin is the camera minus half of that, clamped
        // into the world. For example, camX at 400 pixels gives 312, which is clamped to
        // scrollMaxX 240.
        int originX = camWorldX - 88;
        int originY = camWorldY - 80;
        if( originX > this.scrollMaxX )
            {
            originX = this.scrollMaxX;
            }
        else if( originX < 0 )
            {
            originX = 0;
            }
        if( originY > this.scrollMaxY )
            {
            originY = this.scrollMaxY;
            }
        else if( originY < 0 )
            {
            originY = 0;
            }
        // Negated origin: adding it to a world pixel gives the screen pixel, while drawTiles takes
        // the positive origin.
        int screenOrgX = -originX;
        int screenOrgY = -originY;
        drawTiles(g, -screenOrgX, -screenOrgY );
        drawCenterLines(g, screenOrgX, screenOrgY, true );
        this.drawCount = 0;
        // Markers are drawn straight away so they lie under every sprite, and the same players
        // join the depth list for the later sprite pass.
        for( int i = playerCount; i-- != 0; )
            {
            Player2 player = this.players[i];
            if( !player.isOutOfView( -screenOrgX, -screenOrgY ) && !player.offField )
                {
                paintPlayerMarker(g, screenOrgX, screenOrgY, player );
                this.insertDrawable(player);
                }
            }
        // The drill-4 target rings are painted on the grass before the ball and the players.
        if( this.setPieceType == 4 )
            {
            paintGoalArcs(g, screenOrgX, screenOrgY );
            }
        ball.drawSprite(g, screenOrgX, screenOrgY);
        drawBackground(g, screenOrgX, screenOrgY );
        // The top goal and its frame are needed only while the view's top lies above the pitch's
        // top line.
        if( -screenOrgY < fieldTop )
            {
            if( this.showBottom )
                {
                leftGoal.draw(g, screenOrgX, screenOrgY);
                }
            goalFrame.drawClipped(g, screenOrgX+ goalOffsetX, screenOrgY+ goalOffsetY );
            }
        // The referee is shown only during a booking. Otherwise drill 0 draws one marker per cone
        // still ahead, alternating the two marker frames from the last passing side, and sorts all
        // cones with the players.
        if( this.state == 6 )
            {
            this.paintPlayerMarker(g, screenOrgX, screenOrgY, referee );
            this.insertDrawable(referee);
            }
        else if( this.setPieceType == 0 )
            {
            int firstFrames = this.coneIndex != -1 ? this.coneIndex : 0;
            int count = this.coneOffset + 1;
            // the count goes negative once every cone has been passed
            for( int i = count; i-- > 0; )
                {
                coneFrames[firstFrames].drawClipped(g,screenOrgX + (this.cones[i].posX >> 8), screenOrgY + (this.cones[i].posY >> 8) + 5);
                firstFrames ^= 1;
                }
            for( int i = this.cones.length; i-- != 0; )
                {
                this.insertDrawable( cones[i]);
                }
            }
        // The list is sorted by descending y and drawn from its end, so the smallest y is drawn
        // first and lower sprites cover higher ones. When overlayOnTop is set, the ball is left
        // out and drawn last.
        if( !overlayOnTop )
            {
            insertDrawable( this.ball);
            for( int i = this.drawCount; i-- != 0; )
                {
                this.drawList[i].draw(g, screenOrgX, screenOrgY);
                }
            // The bottom goal is drawn once the view's top passes fieldTop + fieldH - 160 -
            // frameHeight, which is 304 - frameHeight pixels by default.
            if( -screenOrgY > fieldTop + fieldH - 160 - ( (PhysicsSprite)rightGoal).frameHeight )
                {
                rightGoal.draw(g, screenOrgX, screenOrgY);
                }
            }
        else
            {
            for( int i = this.drawCount; i-- != 0; )
                {
                this.drawList[i].draw(g,screenOrgX, screenOrgY);
                }
            if( -screenOrgY > fieldTop + fieldH - 160 - ( (PhysicsSprite)rightGoal).frameHeight )
                {
                rightGoal.draw(g, screenOrgX, screenOrgY);
                }
            this.ball.draw(g, screenOrgX, screenOrgY);
            }
        // Without showBottom the top goal is drawn here, over the players.
        if( !this.showBottom && -screenOrgY < fieldTop )
            {
            leftGoal.draw(g, screenOrgX, screenOrgY);
            }
        // card shown above the booked player's head
        if( this.pickTimer > 1 && this.target.cardColor != 0 )
            {
            // Resets the clip to the 176 by 182 screen. A black 6 by 8 box sits above the player's
            // box top, with a 4 by 6 yellow (cardColor 1) or red card inside it.
            g.setClip(0, 0, 176, 182);
            g.setColor(0);
            g.fillRect(screenOrgX + (this.target.posX - 2 >> 8) - 1, screenOrgY + (this.target.posY - ( (PhysicsSprite)this.target).boxHeight >> 8) - 9, 6, 8);
            g.setColor(this.target.cardColor == 1 ? 0xFFFF00 : 0xFF0000);
            g.fillRect(screenOrgX + (this.target.posX - 2 >> 8), screenOrgY + (this.target.posY - ( (PhysicsSprite)this.target).boxHeight >> 8) - 8, 4, 6);
            }
        if( !initDone && mode != 14 )
            {
            paintRain(g);
            }
        // Undoes the panel translate so the HUD below uses screen coordinates.
        g.translate(0, -(topPanelSprite.height+1));
        g.setClip(0, 0, 176, 182);
        // The GOAL banner slides in from x = -width at 12 pixels a frame and stops at (176 -
        // width) >> 1. For a 100-pixel banner it rises from -100 through 44 and is then snapped
        // back to 38.
        if( flashTimer > 0)
            {
            flashTimer--;
            if( countdown < 176 - goalSprite.width >> 1)
                {
                countdown+=12;
                }
            else if( countdown > 176 - goalSprite.width >> 1)
                {
                countdown = 176 - goalSprite.width >> 1;
                }
            goalSprite.draw(g, countdown, 182 - goalSprite.height >> 1);
            }
        else if( this.state == 4 )
            {
            if( countdown < 176 - kickoffSprite.width >> 1)
                {
                countdown+=9;
                }
            else if( countdown > 176 - kickoffSprite.width >> 1)
                {
                countdown = 176 - kickoffSprite.width >> 1;
                }
            kickoffSprite.draw(g, countdown, 182 - kickoffSprite.height >> 1);
            }
        // Panel at y 1 with 1-pixel black rules at the top and bottom of the 182-pixel screen.
        topPanelSprite.draw(g,0, 1);
        g.setColor( 0x000000 );
        g.fillRect(0, 0, 176, 1);
        g.fillRect(0, 181, 176, 1);
        if( messageTimer > 0)
            {
            messageTimer--;
            g.setClip(0, 0, 176, 182);
            // Centres the cached message width on the 176-pixel screen.
            int textX = 176 - messageWidth >> 1;
            GameScreen.drawShadowText(g, message, textX, 161, Graphics.LEFT | Graphics.TOP );
            }
        // The match score is hidden during the shoot-out, where drawScoreBoard takes its place.
        if( timerRunning && state != 10)
            {
            drawNumberText(g, "" + scoreLeft + " - " + scoreRight, 5, 5);
            }
        if( showClock )
            {
            // The clock shows minutes, a dot, then zero-padded seconds. With timeScale 45 and
            // elapsed 30000 it shows 1350 s as 22.30.
            int scaledSeconds = timeScale * elapsed / 1000;
            int minutes = scaledSeconds / 60;
            int seconds = scaledSeconds % 60;
            drawNumberText(g, "" + minutes + ( seconds < 10 ? ".0" : "." ) + seconds, 141, 5);
            }
        // The kick meters stay up while ball.hitTimer is above -20; restarts set it to -20 to hide
        // them.
        if( this.ball.hitTimer > -20 )
            {
            paintStrengthMeters(g);
            }
        if( this.state == 14)
            {
            paintOverlay(g);
            }
        else if( this.state == 10)
            {
            drawScoreBoard(g);
            }
        // GameScreen state 1 adds the navigation arrows over the match.
        if( GameScreen.state == 1 )
            {
            engine.drawNavArrows(g, false, true );
            }
        }

    private void paintPlayerMarker(Graphics g, int offsetX, int offsetY, Player2 player )
        {
        // Players with a positive delay get no marker.
        if( player.delay > 0)
            {
            return;
            }
        int screenX = (player.posX >> 8) + offsetX;
        int screenY = (player.posY >> 8) + offsetY;
        // The animated arrow, cycling 4 frames on tick, marks only the steered side's selected
        // player; every visible player gets the ground pointer.
        if( this.side == player.team && this.selectedPlayers[player.team] == player )
            {
            arrowFrames[this.tick & 3].drawClipped(g,screenX- (arrowFrames[0].width >> 1) - 1, screenY - 5);
            }
        pointerSprite.drawClipped(g, screenX - (pointerSprite.width >> 1) - 1, screenY - 4);
        }

    /**
     * Draws two 44-pixel white strips, one vertical at (2, 132) and one horizontal at (65, 176).
     * Each has a red marker at 21 + 2*count pixels, for bounceCount and spinCount. A count of 0
     * centres the marker, and counts from -10 to 10 keep it inside the strip.
     */
    private void paintStrengthMeters(Graphics g)
        {
        g.setClip(0, 0, 176, 182);
        int originX = 2;
        int originY = 132 - 0;
        g.setColor(0);
        g.fillRect(originX, originY, 4, 46);
        g.setColor(0xFFFFFF);
        g.fillRect(originX + 1, originY + 1, 2, 44);
        g.setColor(0xFF0000);
        g.fillRect(originX + 1, originY + 21 + (ball.bounceCount << 1), 2, 4);
        originX = 65;
        originY = 176-0;
        g.setColor(0);
        g.fillRect(originX, originY, 46, 4);
        g.setColor(0xFFFFFF);
        g.fillRect(originX + 1, originY + 1, 44, 2);
        g.setColor(0xFF0000);
        g.fillRect(originX + 1 + 20 + (ball.spinCount << 1), originY + 1, 4, 2);
        }

    public void update( int keyState )
        {
        // Cooldowns run down every frame, even the frames that return early.
        if( this.cooldown0 > 0)
            {
            this.cooldown0--;
            }
        if( this.cooldown1 > 0)
            {
            this.cooldown1--;
            }
        // A suspend opens the settings and spends this frame without updating the match.
        if( GameScreen.suspended )
            {
            GameScreen.suspended = false;
            this.engine.showSettings();
            return;
            }
        // Rain moves only in matches with initDone false, matching the draw condition in
        // paintWorld.
        if( !initDone && mode != 14)
            {
            trackParticles();
            }
        switch( this.state )
            {
            case 1:
                updateRunIn(keyState);
                break;
            case 8:
                // The penalty keeper is slot 0 of the side opposing the taker.
                updatePenaltyKick(keyState, this.players[0 + ( this.activePlayer.team  ^ 1) * 11]);
                break;
            case 4:
                updateDribble(keyState);
                break;
            case 5:
                updateKickoff(keyState);
                break;
            case 3:
                updateShoot(keyState);
                break;
            case 7:
                updateDefend(keyState);
                break;
            case 2:
                updateWait(keyState);
                break;
            case 0:
            // The booking state 6 shares updatePlay, which runs the referee sequence in place of
            // the clock.
            case 6:
                updatePlay(keyState);
                break;
            case 9:
                updateEnd(keyState);
                break;
            case 14:
                updateKickPhase(keyState);
                break;
            case 10:
                updatePenalty(keyState);
                break;
            default:
                break;
            }
        // Raised after the handler runs, so a handler that sets tick to 0 sees 1 on its next
        // frame.
        this.tick++;
        }

    /**
     * Sets up a drill: state 14, no score or clock, and a squad of generic kit-5 players sized per
     * sub-mode, with the ball's start spot in fixed point. The actual placement is done by
     * resetPositions, which runs again each time the drill restarts.
     */
    private void setupMode(int setPieceSubMode)
        {
        this.state = 14;
        this.setPieceType = setPieceSubMode;
        this.timerRunning = false;
        this.showClock = false;
        int coneCount = 0;
        int ballStartWorldX = 0;
        int ballStartWorldY = 0;
        if( setPieceSubMode == 0 )
            {
            // Slalom: 8 cones spaced 30 pixels apart, starting 30 pixels above the ball start at
            // centerY + quarterH + sixteenthH. That start is 386 by default, so the cones run from
            // y 356 up to 146.
            coneCount = 8;
            playerCount = 1;
            ballStartWorldX = this.centerX;
            ballStartWorldY = this.centerY + quarterH + sixteenthH;
            int px = ballStartWorldY << 8;
            SpriteFrame coneSprite = new SpriteFrame( "cone.png" );
            cones = new PhysicsSprite[coneCount];
            for( int i = cones.length; i-- != 0; )
                {
                // The first cone built is index 7, the nearest one, which is why resetPositions
                // starts coneOffset at 7.
                px -= 7680;
                cones[i] = new PhysicsSprite( new SpriteFrame[] { coneSprite } );
                cones[i].posX = ball.posX;
                cones[i].posY = px;
                }
            coneFrames = new SpriteFrame( "tuta.png" ).split(10, 9);
            }
        else if( setPieceSubMode == 2 )
            {
            playerCount = 11;
            ballStartWorldX = this.centerX;
            ballStartWorldY = this.centerY;
            }
        else if( setPieceSubMode == 4 )
            {
            // Target drill: countdown 4 is the number of further shots after the first, and
            // scoreLeft totals the points.
            playerCount = 1;
            ballStartWorldX = this.centerX;
            ballStartWorldY = this.centerY + quarterH;
            this.countdown = 4;
            this.scoreLeft = 0;
            }
        else if( setPieceSubMode == 1 )
            {
            // Drill 1 uses two players, one on each team (i & 1), and a ball near the top line at
            // a random x right of centre.
            playerCount = 2;
            ballStartWorldX = this.centerX + GameScreen.randomIndex(quarterW);
            ballStartWorldY = fieldTop + thirtySecondH;
            }
        this.ball.startX = ballStartWorldX << 8;
        this.ball.startY = ballStartWorldY << 8;
        SpriteFrame[] localPlayerSprites = engine.loadSprites( 5, 0 );
        engine.spriteData = null;
        this.players = new Player2[playerCount];
        for( int i = playerCount; i-- != 0; )
            {
            // Every drill player starts at 512, 512 with speed 10; resetPositions then places the
            // ones the drill uses.
            this.players[i] = new Player2( this, localPlayerSprites, this.ball, i, setPieceSubMode == 1 ? i & 1 : 0, null);
            this.players[i].setX( 512 );
            this.players[i].setY( 512 );
            this.players[i].speed = 10;
            this.players[i].reset();
            }
        // Holds every player and cone plus the ball.
        this.drawList = new PhysicsSprite[playerCount + coneCount + 1];
        resetPositions();
        }

    /**
     * Restarts the current drill: the ball goes back to its start, and each sub-mode places its
     * players and camera. Matches reach this through the restart methods only while setPieceType
     * is not -1.
     */
    public void resetPositions()
        {
        this.ball.reset();
        this.dirty = true;
        if( this.setPieceType == 0 )
            {
            // The slalom runner starts one box height below the ball, with coneIndex -1 so the
            // first cone counts on either side, and coneOffset at the nearest cone, index 7.
            this.selectedPlayers[0] = this.players[0];
            Player2 kicker = this.selectedPlayers[0];
            kicker.role = 9;
            kicker.startX = kicker.posX = this.ball.startX;
            kicker.startY = kicker.posY = this.ball.startY+ ( (PhysicsSprite)kicker).boxHeight;
            kicker.setPos( this.ball.posX, this.ball.posY);
            this.camX = kicker.posX;
            this.camY = kicker.posY;
            this.coneIndex  = -1;
            this.coneOffset = 7;
            }
        else if( this.setPieceType == 1 )
            {
            this.selectedPlayers[0] = this.players[0];
            Player2 kicker = this.selectedPlayers[0];
            kicker.startX = kicker.posX = this.ball.posX;
            // In drill 1, phase 20 is the number of frames paintOverlay shows the opening message.
            kicker.startY = kicker.posY = this.ball.posY + (quarterH << 8);
            kicker.role = 9;
            kicker.setX( 575 );
            kicker.setPos( this.ball.posX, this.ball.posY);
            this.selectedPlayers[1] = this.players[1];
            Player2 receiver = this.selectedPlayers[1];
            receiver.posX = this.ball.posX;
            receiver.posY = this.ball.posY;
            receiver.setX( 400 );
            this.phase = 20;
            this.countdown = 0;
            this.camX = kicker.posX;
            this.camY = kicker.posY;
            }
        else if( this.setPieceType == 2 )
            {
            // Drill 2 sends everyone home, then moves the team-0 outfield player nearest the ball
            // onto it, with nothing selected.
            for( int i = playerCount; i-- != 0; )
                {
                this.players[i].posX = this.players[i].homeX;
                this.players[i].posY = this.players[i].homeY;
                }
            Player2 defender = this.selectedPlayers[0];
            Player2 nearestDefender = this.getNearestTo(this.ball.posX, this.ball.posY, 0, null);
            nearestDefender.posX = this.ball.posX;
            nearestDefender.posY = this.ball.posY + ( (PhysicsSprite)this.players[0]).boxHeight;
            nearestDefender.setPos( this.ball.posX, this.ball.posY);
            this.activePlayer = null;
            this.selectedPlayers[0] = null;
            this.selectedPlayers[1] = null;
            this.skipPlayer = null;
            this.camX = this.ball.posX;
            this.camY = this.ball.posY;
            }
        else if( this.setPieceType == 4 )
            {
            this.selectedPlayers[0] = this.players[0];
            Player2 player = this.selectedPlayers[0];
            // Places the target's top-left at random. The ring is quarterW wide, so its centre is
            // the origin plus eighthW (40 pixels by default), and the camera aims there. Phase -1
            // waits for a key.
            this.coneIndex  = this.centerX - eighthW + GameScreen.randomSigned(quarterW);
            this.coneOffset = this.centerY - eighthW - GameScreen.randomIndex(eighthH + sixteenthH);
            this.ball.hitX = 0;
            this.ball.hitY = 0;
            this.phase = -1;
            player.role = 9;
            player.startX = player.posX = this.ball.startX;
            player.posY = this.ball.startY + 1;
            this.camX = this.targetX = this.coneIndex + eighthW << 8;
            this.camY = this.targetY = this.coneOffset + eighthW << 8;
            }
        GameScreen.lastKey2 = 0;
        }

    private void paintOverlay(Graphics g)
        {
        if( this.setPieceType == 0 )
            {
            if( this.coneOffset < 0)
                {
                g.setClip(0, 0, 176, 182);
                // Slalom finished: coneOffset below 0 shows the end message; otherwise the count
                // of cones left and a cone icon are shown.
                GameScreen.drawShadowText(g, GameMidlet.strings[80], 88, 161, Graphics.TOP | Graphics.HCENTER );
                }
            else
                {
                drawNumberText(g, String.valueOf( this.coneOffset + 1), 161, 5);
                ((PhysicsSprite)this.cones[0]).frames[0].drawClipped(g, 150, 3);
                }
            }
        else if( this.setPieceType == 4 )
            {
            // Target drill HUD: shots left, points, and a message chosen by phase. Phase 3 appends
            // scoreRight, the points from the last shot.
            drawNumberText(g, String.valueOf( this.countdown), 164, 5);
            ( (PhysicsSprite)this.ball).frames[0].drawClipped( g,156, 6);
            drawNumberText(g, String.valueOf( this.scoreLeft), 5, 5);
            String msgToDisplay = null;
            if( this.phase == -1 )
                {
                msgToDisplay = GameMidlet.strings[11];
                }
            else if( this.phase == 3 )
                {
                msgToDisplay = GameMidlet.strings[81] + this.scoreRight;
                }
            else if( this.phase == 4 )
                {
                msgToDisplay = GameMidlet.strings[82];
                }
            if( msgToDisplay != null )
                {
                g.setClip(0, 0, 176, 182);
                GameScreen.drawShadowText(g, msgToDisplay, 88, 161, Graphics.TOP | Graphics.HCENTER );
                }
            }
        else if( this.setPieceType == 1 )
            {
            g.setClip(0, 0, 176, 182);
            // Drill 1 counts countdown down here, once per painted frame. Values 1 to 15 show
            // strings[83], and 16 to 30 show strings[80] until updateKickPhase ends the drill at
            // 15. After that, phase counts down the frames of strings[76].
            if( this.countdown != 0 && this.countdown <= 15 )
                {
                GameScreen.drawShadowText(g, GameMidlet.strings[83], 88, 161, Graphics.TOP | Graphics.HCENTER );
                if( this.countdown > 0 )
                    {
                    this.countdown--;
                    }
                }
            else if( this.countdown != 0 && this.countdown <= 30)
                {
                GameScreen.drawShadowText(g, GameMidlet.strings[80], 88, 161, Graphics.TOP | Graphics.HCENTER );
                this.countdown--;
                }
            else if(this.phase > 0)
                {
                this.phase--;
                GameScreen.drawShadowText(g, GameMidlet.strings[76], 88, 161, Graphics.TOP | Graphics.HCENTER );
                }
            }
        }

    // target rings for the free kick practice
    private void paintGoalArcs(Graphics g, int offsetX, int offsetY)
        {
        // Four concentric discs share the centre at origin + eighthW, with diameters quarterW,
        // eighth+sixteenth, eighthW and sixteenthW (80, 60, 40 and 20 by default). Their radii of
        // 40, 30, 20 and 10 match the tests in updateKickPhase.
        g.setClip(0, 0, 176, 182);
        int startX = offsetX + this.coneIndex;
        int startY = offsetY + this.coneOffset;
        g.setColor(0xFF0000);
        g.fillArc(startX, startY, quarterW, quarterW, 0, 360);
        g.setColor(0xFFFF00);
        g.fillArc(startX + thirtySecondW, startY + thirtySecondW, eighthW + sixteenthW, eighthW + sixteenthW, 0, 360);
        g.setColor(0xFF00FF);
        g.fillArc(startX + sixteenthW, startY + sixteenthW, eighthW, eighthW, 0, 360);
        g.setColor(0x0000FF);
        g.fillArc(startX + sixteenthW + thirtySecondW, startY + sixteenthW + thirtySecondW, sixteenthW, sixteenthW, 0, 360);
        int labelX = startX + 2;
        int labelY = startY + eighthW - 3;
        drawNumberText(g, "1", labelX, labelY);
        drawNumberText(g, "3", labelX + thirtySecondW, labelY);
        drawNumberText(g, "5", labelX + sixteenthW, labelY);
        drawNumberText(g, "10", labelX + sixteenthW + thirtySecondW + 3, labelY);
        // The hit point blinks every 2 frames; a hitX of 0 means no shot has landed yet.
        if( this.ball.hitX != 0 )
            {
            g.setClip(0, 0, 176, 182);
            g.setColor( (this.tick & 2) == 0 ? 0xFFFFFF : 0x000000);
            g.fillRect(offsetX + this.ball.hitX - 2, offsetY + this.ball.hitY - 2, 4, 4);
            }
        }

    private boolean inCircle(int centerPosX, int centerPosY, int pointX, int pointY, int radius)
        {
        // Compares squared distances, so no root is needed; a point on the edge counts. Centre
        // (208, 200) with point (238, 200) and radius 30 gives 900 <= 900, which is true.
        return (centerPosX - pointX) * (centerPosX - pointX) + (centerPosY - pointY) * (centerPosY - pointY) <= radius * radius;
        }

    private void updateKickPhase(int keyState)
        {
        // Target drill phases: -1 waits for a key, 0 pans to the target and waits for the kick, 1
        // waits for the ball to land, 2 scores, and 3 and 4 wait for the ball to stop before the
        // next shot or the end.
        if( this.setPieceType == 4 )
            {
            if( this.phase == -1 )
                {
                if( keyState != 0 )
                    {
                    this.targetX = this.ball.posX;
                    this.targetY = this.ball.posY;
                    GameScreen.clearKeys();
                    this.selectedPlayers[0].kickAction(2, 1, 0);
                    this.phase = 0;
                    }
                }
            else if( this.phase == 0 )
                {
                moveToward(this.targetX, this.targetY, moveSpeed, true);
                // The kick is accepted only once the camera sits exactly on the target, which
                // moveToward's snapping allows.
                if( this.camX == this.targetX && this.camY == this.targetY && this.selectedPlayers[0].kickAction(keyState, 13, 0) )
                    {
                    this.ball.cooldown = 1000;
                    this.phase = 1;
                    }
                }
            else if( this.phase == 1 )
                {
                // Landing is taken as ball.shiftX returning to 0; the hit point is saved in
                // pixels, with the box offset removed from y.
                if( this.ball.shiftX == 0 )
                    {
                    this.ball.hitTimer = -20;
                    this.ball.hitX = this.ball.posX >> 8;
                    this.ball.hitY = this.ball.posY - ((PhysicsSprite)this.ball).boxOffsetY >> 8;
                    this.phase = 2;
                    }
                }
            else if( this.phase == 2 )
                {
                int ringX = this.coneIndex + eighthW;
                int ringY = this.coneOffset + eighthW;
                int hitX = this.ball.hitX;
                int hitY = this.ball.hitY;
                // Saves the old total so that scoreRight becomes the points gained. A hit 25
                // pixels from the centre passes the 40 and 30 tests, fails the 20 test, and earns
                // 3.
                this.scoreRight = this.scoreLeft;
                if( inCircle(ringX, ringY, hitX, hitY, eighthW) )
                    {
                    if( inCircle(ringX, ringY, hitX, hitY, sixteenthW + thirtySecondW) )
                        {
                        if( inCircle(ringX, ringY, hitX, hitY, sixteenthW) )
                            {
                            if( inCircle(ringX, ringY, hitX, hitY, thirtySecondW) )
                                {
                                // The 10-point bullseye jumps to phase 4, which restarts without
                                // using up a shot.
                                this.scoreLeft += 10;
                                this.phase = 4;
                                return;
                                }
                            this.scoreLeft += 5;
                            }
                        else
                            {
                            this.scoreLeft += 3;
                            }
                        }
                    else
                        {
                        this.scoreLeft++;
                        }
                    }
                this.phase = 3;
                this.scoreRight = this.scoreLeft - this.scoreRight;
                }
            else if( (this.phase == 3 || this.phase == 4) && this.ball.slideX == 0 && ((PhysicsSprite)this.ball).velocityY == 0 )
                {
                // A normal shot with shots left uses one and restarts. With none left, the total
                // ends the drill, with state 25 for a new best and 26 otherwise.
                if( this.phase == 3 && this.countdown > 0 )
                    {
                    this.countdown--;
                    resetPositions();
                    }
                else if( this.phase == 4 )
                    {
                    resetPositions();
                    }
                else if( this.scoreLeft > bestScore )
                    {
                    bestScore = this.scoreLeft;
                    GameScreen.state = 25;
                    }
                else
                    {
                    GameScreen.state = 26;
                    }
                }
            // From scoring onward the camera settles on the hit point.
            if( this.phase >= 2 )
                {
                moveToward(this.ball.hitX << 8, this.ball.hitY << 8, moveSpeed, true);
                }
            }
        else if( this.setPieceType != 1 )
            {
            // Drills 0 and 2: the selected player gets the keys first, then every other player
            // except skipPlayer gets them too.
            if( this.setPieceType == 2 )
                {
                this.nearest[0] = getNearestTo(this.ball.posX, this.ball.getTopEdge(), 0, null);
                }
            Player2[] selected = this.selectedPlayers;
            if( selected[0] != null )
                {
                selected[0].userUpdate(keyState);
                }
            for( int i = playerCount; i-- != 0; )
                {
                if( this.players[i] != selected[this.players[i].team] && this.players[i] != this.skipPlayer )
                    {
                    this.players[i].userUpdate(keyState);
                    }
                }
            }
        else
            {
            // Drill 1 ends once paintOverlay's countdown reaches 15.
            if( this.countdown == 15 )
                {
                GameScreen.state = 18;
                this.countdown = 0;
                return;
                }
            this.selectedPlayers[0].userUpdate(keyState);
            if( this.selectedPlayers[1] != null )
                {
                this.selectedPlayers[1].aiUpdate();
                }
            }
        // The ball moves once per drill frame, after the players have acted.
        this.ball.update(keyState);
        if( this.setPieceType == 2 )
            {
            moveToward(this.ball.posX, this.ball.posY, moveSpeed, false);
            }
        else if( this.setPieceType == 4 )
            {
            if( this.phase == 1 )
                {
                moveToward(this.ball.posX, this.ball.posY, moveSpeed, false);
                }
            }
        else if( this.setPieceType == 0 || this.setPieceType == 1 )
            {
            // In drills 0 and 1, the controlled player leaving the pitch rectangle restarts the
            // drill; otherwise the camera follows it.
            PhysicsSprite controlled = this.selectedPlayers[0];
            if( controlled.posX < this.minX || controlled.posX > this.minX + this.fieldWFixed || controlled.posY < this.minY || controlled.posY > this.minY + this.fieldHFixed )
                {
                resetPositions();
                return;
                }
            moveToward(controlled.posX, controlled.posY, moveSpeed, true);
            }
        if( this.setPieceType == 0 )
            {
            if( this.coneOffset >= 0 )
                {
                // A cone counts when the ball is within its box vertically and on the side
                // opposite to the last one passed. Two cones passed on the right in a row count
                // once, so the runner must weave.
                if( this.ball.posY > this.cones[this.coneOffset].posY && this.ball.posY < this.cones[this.coneOffset].posY + ((PhysicsSprite)this.cones[this.coneOffset]).boxHeight )
                    {
                    if( this.ball.posX > this.cones[this.coneOffset].posX )
                        {
                        if( this.coneIndex != 1 )
                            {
                            this.coneIndex = 1;
                            this.coneOffset--;
                            }
                        }
                    else if( this.coneIndex != 0 )
                        {
                        this.coneIndex = 0;
                        this.coneOffset--;
                        }
                    }
                }
            else if( this.coneOffset == -25 )
                {
                GameScreen.state = 18;
                }
            else
                {
                this.coneOffset--;
                }
            }
        }

    private void updatePlay(int keyState)
        {
        // A positive turnCount is the pause after a goal; otherwise this is a normal frame of open
        // play, or a booking frame.
        if( this.turnCount <= 0 )
            {
            Player2[] selected = this.selectedPlayers;
            // Nearest and deepest players are refreshed before anyone moves, so every player's
            // update reads this frame's values.
            this.nearest[0] = getNearestTo(this.ball.posX, this.ball.getTopEdge(), 0, null);
            this.nearest[1] = getNearestTo(this.ball.posX, this.ball.getTopEdge(), 1, null);
            this.guards[0] = getLastDefender(0);
            this.guards[1] = getLastDefender(1);
            if( this.selectedPlayers[this.side] != null )
                {
                this.selectedPlayers[this.side].userUpdate(keyState);
                }
            if( this.selectedPlayers[this.side ^ 1] != null )
                {
                this.selectedPlayers[this.side ^ 1].aiUpdate();
                }
            // Everyone except the two selected players and skipPlayer: the steered side reads keys
            // and the other side runs its AI.
            for( int i = playerCount; i-- != 0; )
                {
                Player2 player = this.players[i];
                if( player != selected[player.team] && player != this.skipPlayer )
                    {
                    if( player.team == this.side )
                        {
                        player.userUpdate(keyState);
                        continue;
                        }
                    player.aiUpdate();
                    }
                }
            if( this.state == 6 )
                {
                // pickTimer 1 means the card has been shown. A sent-off player (cardLevel 2) walks
                // to the right world edge at double stride, or a key skips this, and is then
                // parked off-world and flagged offField.
                if( this.pickTimer == 1 )
                    {
                    int ready = 1;
                    if( this.target.cardLevel == 2 )
                        {
                        if( !this.target.moveTo(this.worldW, this.target.posY, this.target.stride << 1) && keyState == 0 )
                            {
                            ready = 0;
                            }
                        else
                            {
                            this.target.offField = true;
                            this.target.posX = -176;
                            this.target.posY = -160;
                            }
                        }
                    // The referee then walks to 176 pixels (45056 in fixed point) left of the
                    // ball, or a key skips this. The restart follows: when players[0] or
                    // players[11] holds the ball, a booking of its own team gives a penalty and
                    // any other booking gives that player a free kick. Otherwise the other team
                    // restarts through startSetPiece.
                    if( (this.referee.walkTo(this.ball.posX - 45056, this.ball.posY + ((PhysicsSprite)this.referee).boxOffsetY) || keyState != 0) && ready != 0 )
                        {
                        GameScreen.clearKeys();
                        this.pickTimer = 0;
                        if( this.players[0].hasBall(this.ball) )
                            {
                            if( this.target.team == this.players[0].team )
                                {
                                startPenalty(1);
                                }
                            else
                                {
                                startFreeKick(this.players[0], 0);
                                }
                            }
                        else if( this.players[11].hasBall(this.ball) )
                            {
                            if( this.target.team == this.players[11].team )
                                {
                                startPenalty(0);
                                }
                            else
                                {
                                startFreeKick(this.players[11], 0);
                                }
                            }
                        else
                            {
                            startSetPiece();
                            }
                        }
                    }
                else if( this.referee.walkTo(this.target.posX + ((PhysicsSprite)this.target).boxOffsetX, this.target.posY) )
                    {
                    // When the referee first arrives, 35 frames start and the booked player's name
                    // is shown. Meanwhile the ball stays pinned at the spot saved by showCard, and
                    // the player swaps arm frames every 8 ticks, ending on arms up at pickTimer 1.
                    if( this.pickTimer == 0 )
                        {
                        this.pickTimer = 35;
                        showMessage(this.target.name);
                        }
                    else
                        {
                        this.pickTimer--;
                        this.ball.posX = this.ball.hitX;
                        this.ball.posY = this.ball.hitY;
                        this.targetX = this.target.posX;
                        this.targetY = this.target.posY;
                        if( (this.tick & 8) != 8 && this.pickTimer != 1 )
                            {
                            ((PhysicsSprite)this.target).frameIndex = Player2.animArmsDown[0];
                            }
                        else
                            {
                            ((PhysicsSprite)this.target).frameIndex = Player2.animArmsUp[0];
                            }
                        }
                    }
                }
            else
                {
                // When the steered side's selection is not the set-piece taker, key 0x200 switches
                // to the nearest player and key 1024 makes the nearest player tackle, unless that
                // player is falling, sliding or busy.
                if( this.state == 0 && this.selectedPlayers[this.side] != this.activePlayer )
                    {
                    if( (keyState & 0x200) != 0 )
                        {
                        selectPlayer(this.nearest[this.side]);
                        }
                    if( GameScreen.consumeKey(1024) )
                        {
                        Player2 player = this.nearest[this.side];
                        if( !player.falling && !player.sliding && !player.isBusy() )
                            {
                            GameScreen.lastKey2 = 0;
                            player.tackle();
                            }
                        }
                    }
                // Clock: 60 per frame. Reaching matchLength times round clamps elapsed and ends
                // the half.
                this.elapsed += 60;
                if( this.elapsed >= this.matchLength * this.round )
                    {
                    this.elapsed = this.matchLength * this.round;
                    startHalfTime();
                    }
                }
            }
        else if( --this.turnCount == 0 )
            {
            // After an own goal the team that scored into its own net kicks off; otherwise the
            // team that conceded does. The ball is not updated on that frame.
            if( this.lastPasser.ownGoal == 1 )
                {
                this.lastPasser.ownGoal = 0;
                kickOff(this.lastPasser.team);
                }
            else
                {
                kickOff(this.lastPasser.team ^ 1);
                }
            return;
            }
        this.ball.update(keyState);
        }

    /**
     * Free-kick approach for state 1 from startFreeKick. Each frame, players with a role other
     * than 0 walk back: roles 1 to 4 go home, the rest go to an upper or lower line chosen by the
     * taker's team.
     */
    private void updateRunIn(int keyState)
        {
        for( int i = playerCount; i-- != 0; )
            {
            Player2 player = this.players[i];
            if( player.role != 0 )
                {
                if( player.role != 1 && player.role != 4 && player.role != 2 && player.role != 3 )
                    {
                    player.moveTo(player.homeX, this.activePlayer.team == 0 ? player.upperY : player.lowerY, player.stride);
                    continue;
                    }
                player.moveTo(player.homeX, player.homeY, player.stride);
                }
            }
        if( this.phase == 0 )
            {
            // The taker's hop: shiftX moves by velocityX and velocityX falls by 400 each frame
            // until shiftX turns positive. From 1200, shiftX goes -1200, -2000, -2400, -2400,
            // -2000 and so on back up.
            if( ((PhysicsSprite)this.activePlayer).velocityX != 0 )
                {
                this.activePlayer.shiftX -= ((PhysicsSprite)this.activePlayer).velocityX;
                ((PhysicsSprite)this.activePlayer).velocityX -= 400;
                if( this.activePlayer.shiftX > 0 )
                    {
                    ((PhysicsSprite)this.activePlayer).velocityX = 0;
                    this.activePlayer.shiftX = 0;
                    }
                return;
                }
            // The ball keeps rolling, with no keys, for waitFrames frames; then it is hidden while
            // the taker walks to the foul spot.
            if( this.waitFrames > 0 )
                {
                this.ball.update(0);
                this.waitFrames--;
                return;
                }
            ((PhysicsSprite)this.ball).visible = false;
            this.phase = 1;
            }
        else if( this.phase == 1 )
            {
            // The taker walks at 1.5 times stride to the spot saved in ball.hitX/hitY. On arrival
            // the ball is placed one unit ahead (up for team 0, down for team 1) and shown, and
            // the taker faces it with key code 2 or 4.
            if( this.activePlayer.moveTo(this.ball.hitX, this.ball.hitY, this.activePlayer.stride + (this.activePlayer.stride >> 1)) )
                {
                ((GameCanvas)this.engine).lastKey = 0;
                GameScreen.lastKey2 = 0;
                GameScreen.clearKeys();
                this.ball.posX = this.activePlayer.posX;
                this.ball.shiftX = 0;
                if( this.activePlayer.team == 0 )
                    {
                    this.ball.posY = this.activePlayer.posY - 1;
                    }
                else if( this.activePlayer.team == 1 )
                    {
                    this.ball.posY = this.activePlayer.posY + 1;
                    }
                ((PhysicsSprite)this.ball).visible = true;
                this.activePlayer.userUpdate(this.activePlayer.team == 0 ? 2 : 4);
                this.activePlayer.setPos(this.ball.posX, this.ball.posY);
                moveToward(this.targetX, this.targetY, moveSpeed, true);
                this.phase = 2;
                }
            else
                {
                moveToward(this.activePlayer.posX, this.activePlayer.posY, moveSpeed, true);
                }
            }
        else if( this.phase == 2 )
            {
            // The taker's side decides whether keys or aiSetPiece take the kick.
            if( this.activePlayer.team == this.side )
                {
                this.activePlayer.userUpdate(keyState);
                }
            else
                {
                this.activePlayer.aiSetPiece();
                }
            moveToward(this.targetX, this.targetY, moveSpeed, true);
            }
        }

    /**
     * Gives a throw-in to the team opposing lastPasser, taken by its outfield player nearest the
     * ball. The ball goes back to hitX/hitY, and the camera's goal is fixed 112 pixels from the
     * nearer side edge, or 304 from the left edge for the right side. The work then passes to
     * updateWait in state 2.
     */
    public void startThrowIn()
        {
        if( this.setPieceType != -1 )
            {
            resetPositions();
            return;
            }
        int team = this.lastPasser.team ^ 1;
        this.phase = 0;
        this.moveSpeed = 0;
        this.dirty = true;
        // Clears the steered side's selection first, so the thrower's team entry written next wins
        // when both are the same team.
        this.selectedPlayers[this.side] = null;
        this.selectedPlayers[team] = this.activePlayer = getNearestTo(this.ball.posX, this.ball.getTopEdge(), team, null);
        this.nearest[0] = getNearestTo(this.ball.posX, this.ball.getTopEdge(), 0, this.activePlayer);
        this.nearest[1] = getNearestTo(this.ball.posX, this.ball.getTopEdge(), 1, this.activePlayer);
        this.skipPlayer = null;
        this.ball.posX = this.ball.hitX;
        this.ball.posY = this.ball.hitY;
        this.targetX = this.ball.posX < this.centerX << 8 ? 88 + (fieldLeft >> 1) << 8 : screenW - (88 + (fieldLeft >> 1)) << 8;
        this.targetY = this.ball.posY;
        this.ball.shiftX = 0;
        showMessage(GameMidlet.strings[107]);
        this.state = 2;
        }

    /**
     * Sets a penalty on the spot eighthH pixels from the top line (goalTeam 0, y 100 by default)
     * or from the bottom line (y 412). The taker is goalTeam's outfield player nearest the spot,
     * and the camera aims at that end's goal. updatePenaltyKick runs it in state 8.
     */
    private void startPenalty(int goalTeam)
        {
        this.dirty = true;
        this.phase = 0;
        this.ball.posX = this.centerX << 8;
        if( goalTeam == 0 )
            {
            this.ball.posY = fieldTop + eighthH << 8;
            this.targetY = this.leftGoal.posY - ((PhysicsSprite)this.leftGoal).boxHeight;
            }
        else
            {
            this.ball.posY = fieldTop + fieldH - eighthH << 8;
            this.targetY = this.rightGoal.posY;
            }
        this.nearest[0] = null;
        this.nearest[1] = null;
        this.selectedPlayers[0] = null;
        this.selectedPlayers[1] = null;
        this.activePlayer = getNearestTo(this.ball.posX, this.ball.posY, goalTeam, null);
        this.moveSpeed = 0;
        this.targetX = this.ball.posX;
        GameCanvas.playSound(5);
        showMessage(GameMidlet.strings[108]);
        this.state = 8;
        }

    private void updatePenaltyKick(int keyState, Player2 keeper)
        {
        // Phase 0 walks everyone else away at 1.5 times stride, to their home x and to a line
        // chosen by the taker's team, and the keeper to its spot. The kick starts only once every
        // moveTo returns true in the same frame.
        if( this.phase == 0 )
            {
            int notReady = 0;
            for( int i = playerCount; i-- != 0; )
                {
                Player2 player = this.players[i];
                if( player != keeper && player != this.activePlayer && !player.moveTo(player.homeX, this.activePlayer.team == 0 ? player.lowerY : player.upperY, player.stride + (player.stride >> 1)) )
                    {
                    notReady = 1;
                    }
                }
            if( !keeper.moveTo(keeper.spotX, keeper.spotY, keeper.stride) )
                {
                notReady = 1;
                }
            if( notReady == 0 )
                {
                this.phase = 1;
                }
            return;
            }
        if( this.phase == 1 )
            {
            // The taker stops one box height behind the ball: below it for team 0 and above it for
            // team 1.
            if( this.activePlayer.moveTo(this.ball.posX, this.ball.posY + (this.activePlayer.team == 0 ? ((PhysicsSprite)this.activePlayer).boxHeight : -((PhysicsSprite)this.activePlayer).boxHeight), this.activePlayer.stride) )
                {
                this.phase = 2;
                this.activePlayer.anim = this.activePlayer.team == 0 ? Player2.animFaceUp : Player2.animFaceDown;
                ((PhysicsSprite)this.activePlayer).frameIndex = this.activePlayer.anim[0];
                GameScreen.clearKeys();
                }
            }
        else if( this.phase == 2 )
            {
            // The steered taker waits for key 1024 or 512; an AI taker goes on at once.
            if( GameScreen.consumeKey(1024) || GameScreen.consumeKey(512) || this.activePlayer.team != this.side )
                {
                this.phase = 3;
                this.kickPower = 0;
                }
            }
        else if( this.phase == 3 )
            {
            // In the shoot-out, keys 8 and 16 set kickPower 1 or 2, which is passed to keeper.dive
            // once the ball is struck.
            if( this.state == 10 )
                {
                if( keyState == 8 )
                    {
                    this.kickPower = 1;
                    }
                else if( keyState == 16 )
                    {
                    this.kickPower = 2;
                    }
                }
            if( this.activePlayer.moveTo(this.ball.posX, this.ball.posY, this.activePlayer.stride) )
                {
                // A steered taker aims at the goal's centre x, while the AI adds a random offset
                // of up to half the goal width. Team 0 shoots at the top goal and team 1 at the
                // bottom goal.
                int aimX = this.activePlayer.team == this.side ? this.leftGoal.posX : this.leftGoal.posX + GameScreen.randomSigned(((PhysicsSprite)this.leftGoal).halfWidth);
                int aimY;
                if( this.activePlayer.team == 0 )
                    {
                    aimY = this.leftGoal.posY;
                    }
                else
                    {
                    aimY = this.rightGoal.posY;
                    }
                int lift = this.side == this.activePlayer.team ? 12 : -20;
                int angle = Player2.angleTo(aimX, aimY, this.ball.posX, this.ball.posY);
                // Velocity is 10 times the direction's sin and cos, with sin negated for x; lift
                // is 12 for the steered side and -20 for the AI.
                int velocityX = -((Player2.sin(angle) << 1) * 5);
                int velocityY = (Player2.cos(angle) << 1) * 5;
                this.ball.launch(velocityX, velocityY, -843, lift, 10);
                this.lastPasser = this.activePlayer;
                keeper.reactTimer = 0;
                keeper.slideX = 0;
                // Unless the steered side keeps a key-chosen dive in the shoot-out, randomIndex(5)
                // sets the dive, with 3 mapped to 1 and 4 to 2. For even results over 0 to 4 that
                // gives 0 one time in five, and 1 or 2 two times in five each.
                if( this.activePlayer.team == this.side || this.state == 8 )
                    {
                    this.kickPower = GameScreen.randomIndex(5);
                    if( this.kickPower > 2 )
                        {
                        this.kickPower -= 2;
                        }
                    }
                this.phase = 4;
                }
            }
        else if( this.phase == 4 )
            {
            // After the kick, the ball and the keeper's dive run each frame; goalScored or
            // startFreeKick change the state from here.
            this.ball.update(keyState);
            keeper.dive(this.kickPower);
            }
        }

    /**
     * Prepares the shoot-out: the camera faces the top goal, all players are parked off-world at
     * -100, the five rounds are cleared to -1, and the first taker is slot 1 of the steered side.
     */
    private void resetTeams(int newState)
        {
        this.targetX = this.camX = this.centerX << 8;
        this.targetY = this.camY = this.leftGoal.posY - ((PhysicsSprite)this.leftGoal).boxHeight;
        for( int i = playerCount; i-- != 0; )
            {
            this.players[i].reset();
            this.players[i].posX = this.players[i].posY = -100;
            }
        this.countdown = 0;
        this.turnCount = 0;
        this.roundsA = new short[5];
        this.roundsB = new short[5];
        for( int i = 5; i-- != 0; )
            {
            this.roundsA[i] = -1;
            this.roundsB[i] = -1;
            }
        this.activePlayer = this.players[this.side * 11 + 1];
        this.activePlayer.setSide(0);
        this.state = newState;
        }

    private void updatePenalty(int keyState)
        {
        // Even kicks have players[11] in goal and odd kicks players[0]; the taker is the other
        // half's player.
        Player2 keeper = this.players[0 + ((this.turnCount & 1) != 0 ? 0 : 11)];
        // Sub-step 0 places the ball on the top spot and the taker 40 pixels (10240 in fixed
        // point) below it, readies the keeper and shows the taker's name. Sub-step 1 runs the
        // kick. Sub-step 2, set by startFreeKick during the shoot-out, lets the ball finish
        // moving.
        if( this.countdown == 0 )
            {
            this.ball.reset();
            this.ball.posX = this.centerX << 8;
            this.ball.posY = fieldTop + eighthH << 8;
            this.ball.shiftX = 0;
            this.activePlayer.posX = this.ball.posX;
            this.activePlayer.posY = this.ball.posY + 10240;
            keeper.setSide(1);
            keeper.reset();
            keeper.resetPose();
            this.phase = 1;
            this.countdown = 1;
            showMessage(this.activePlayer.name);
            }
        else if( this.countdown == 1 )
            {
            updatePenaltyKick(keyState, keeper);
            }
        else if( this.countdown == 2 )
            {
            this.ball.move();
            if( this.waitFrames > 0 )
                {
                this.waitFrames--;
                keeper.userUpdate(keyState);
                }
            else
                {
                keeper.moveTo(keeper.spotX, keeper.spotY, keeper.stride);
                }
            // Sub-step 3 is reached only when the ball is fully still and waitFrames has run out.
            if( this.ball.slideX == 0 && ((PhysicsSprite)this.ball).velocityY == 0 && ((PhysicsSprite)this.ball).velocityX == 0 && this.waitFrames == 0 )
                {
                this.countdown = 3;
                }
            }
        else if( this.countdown == 3 )
            {
            // a kick that was not scored counts as a miss
            if( (this.turnCount & 1) != 0 )
                {
                if( this.roundsB[this.turnCount >> 1] == -1 )
                    {
                    this.roundsB[this.turnCount >> 1] = 0;
                    }
                }
            else if( this.roundsA[this.turnCount >> 1] == -1 )
                {
                this.roundsA[this.turnCount >> 1] = 0;
                }
            // After every pair of kicks the taker role moves to the next role, wrapping 10 to 1,
            // so each side's next taker has the same role.
            this.turnCount++;
            int role = this.activePlayer.role;
            if( (this.turnCount & 1) == 0 )
                {
                if( role < 10 )
                    {
                    role++;
                    }
                else
                    {
                    role = 1;
                    }
                }
            int team = this.turnCount & 1;
            // The steered side alternates every kick, so the user kicks and keeps goal in turn.
            this.side ^= 1;
            keeper.posY = -100;
            keeper.posX = -100;
            this.activePlayer.posY = -100;
            this.activePlayer.posX = -100;
            this.activePlayer = this.players[team * 11 + role];
            this.activePlayer.setSide(0);
            this.countdown = 0;
            // Early finish: after three kicks each a 3-goal gap ends the shoot-out, and after four
            // each a gap of 2 or more. After five each any gap ends it; a level score clears the
            // rounds and starts five more.
            if( this.turnCount == 6 )
                {
                int scoredA = 0;
                int scoredB = 0;
                for( int i = 3; i-- != 0; )
                    {
                    if( this.roundsA[i] == 1 )
                        {
                        scoredA++;
                        }
                    if( this.roundsB[i] == 1 )
                        {
                        scoredB++;
                        }
                    }
                if( Math.abs(scoredA - scoredB) == 3 )
                    {
                    GameScreen.state = 16;
                    return;
                    }
                return;
                }
            if( this.turnCount == 8 )
                {
                int scoredA = 0;
                int scoredB = 0;
                for( int i = 4; i-- != 0; )
                    {
                    if( this.roundsA[i] == 1 )
                        {
                        scoredA++;
                        }
                    if( this.roundsB[i] == 1 )
                        {
                        scoredB++;
                        }
                    }
                if( Math.abs(scoredA - scoredB) >= 2 )
                    {
                    GameScreen.state = 16;
                    return;
                    }
                return;
                }
            if( this.turnCount == 10 )
                {
                int scoredA = 0;
                int scoredB = 0;
                for( int i = 5; i-- != 0; )
                    {
                    if( this.roundsA[i] == 1 )
                        {
                        scoredA++;
                        }
                    if( this.roundsB[i] == 1 )
                        {
                        scoredB++;
                        }
                    }
                if( scoredA != scoredB )
                    {
                    GameScreen.state = 16;
                    return;
                    }
                this.turnCount = 0;
                for( int i = 5; i-- != 0; )
                    {
                    this.roundsA[i] = -1;
                    this.roundsB[i] = -1;
                    }
                }
            }
        }

    /**
     * Draws a 15 by 36 board at the bottom-right (158, 143) with two columns split at x + 7 and
     * rows every 7 pixels. Each row shows a ball for a goal, a red cross for a miss, or nothing
     * for a kick not taken.
     */
    private void drawScoreBoard(Graphics g)
        {
        g.setClip(0, 0, 176, 182);
        int boardW = 15;
        int boardH = 36;
        int boardX = 176 - boardW - 3;
        int boardY = 182 - boardH - 3 - 0;
        g.setColor(0);
        g.fillRect(boardX, boardY, boardW, boardH);
        g.setColor(0xFFFFFF);
        g.fillRect(boardX + 1, boardY + 1, boardW - 2, boardH - 2);
        g.setColor(0);
        g.fillRect(boardX + 6 + 1, boardY, 1, boardH);
        for( int i = 0; i < boardH; i += 7 )
            {
            g.fillRect(boardX, boardY + i, boardW, 1);
            }
        g.setColor(0xC00000);
        for( int i = 0; i < 5; i++ )
            {
            int rowY = boardY + i * 7 + 1;
            if( this.roundsA[i] == 1 )
                {
                ((PhysicsSprite)this.ball).frames[0].drawClipped(g, boardX + 1, rowY);
                }
            else if( this.roundsA[i] == 0 )
                {
                g.setClip(0, 0, 176, 182);
                g.drawLine(boardX + 1, rowY, boardX + 6, rowY + 6 - 1);
                g.drawLine(boardX + 6, rowY, boardX + 1, rowY + 6 - 1);
                }
            if( this.roundsB[i] == 1 )
                {
                ((PhysicsSprite)this.ball).frames[0].drawClipped(g, boardX + 6 + 2, rowY);
                }
            else if( this.roundsB[i] == 0 )
                {
                g.setClip(0, 0, 176, 182);
                g.drawLine(boardX + 6 + 2, rowY, boardX + 12 + 1, rowY + 6 - 1);
                g.drawLine(boardX + 12 + 1, rowY, boardX + 6 + 2, rowY + 6 - 1);
                }
            }
        }

    /**
     * Runs the restart in state 7 from startSetPiece. The taker runs to the ball. If its team's
     * keeper slot has the ball, the restart is played from where it stands; otherwise nextTeammate
     * is fetched as a receiver first. The others then line up, and the kick is taken by keys or by
     * AI.
     */
    private void updateDefend(int keyState)
        {
        int team = this.activePlayer.team;
        if( this.phase == 0 )
            {
            if( this.activePlayer.moveTo(this.ball.posX, this.ball.posY, this.activePlayer.stride << 1) )
                {
                int needsPass = !this.players[0 + team * 11].hasBall(this.ball) ? 1 : 0;
                showMessage(GameMidlet.strings[109]);
                if( needsPass != 0 )
                    {
                    this.nearest[team] = nextTeammate(this.activePlayer);
                    this.phase = 1;
                    }
                else
                    {
                    // Picks phase 2 when the ball is deep in the team's own end: for team 0 above
                    // 178 pixels (fieldTop + quarterH + sixteenthH), for team 1 below 334.
                    // Otherwise it picks phase 3.
                    this.phase = team == 0 && this.ball.posY < fieldTop + quarterH + sixteenthH << 8 || team == 1 && this.ball.posY > fieldTop + fieldH - (quarterH + sixteenthH) << 8 ? 2 : 3;
                    }
                }
            }
        else if( this.phase == 1 )
            {
            Player2 receiver = this.nearest[team];
            // The receiver stands 20 pixels toward the centre from the taker and one box height on
            // the team's side of it.
            if( receiver.moveTo(this.activePlayer.posX > this.centerX << 8 ? this.activePlayer.posX - (sixteenthW << 8) : this.activePlayer.posX + (sixteenthW << 8),
                    team == 0 ? this.activePlayer.posY + ((PhysicsSprite)this.activePlayer).boxHeight : this.activePlayer.posY - ((PhysicsSprite)this.activePlayer).boxHeight, receiver.stride << 1) )
                {
                receiver.setPos(this.ball.posX, this.ball.posY);
                this.phase = team == 0 && this.ball.posY < fieldTop + quarterH + sixteenthH << 8 || team == 1 && this.ball.posY > fieldTop + fieldH - (quarterH + sixteenthH) << 8 ? 2 : 3;
                }
            }
        else if( this.phase == 2 )
            {
            int ready = 1;
            for( int i = playerCount; i-- != 0; )
                {
                Player2 player = this.players[i];
                if( player != this.nearest[team] && player != this.activePlayer && !this.players[i].reachGoalKickSpot() )
                    {
                    ready = 0;
                    }
                }
            if( ready != 0 )
                {
                GameScreen.clearKeys();
                this.phase = team == this.side ? 4 : 6;
                }
            }
        else if( this.phase == 3 )
            {
            int ready = 1;
            for( int i = playerCount; i-- != 0; )
                {
                Player2 player = this.players[i];
                // Phase 3 moves each player a quarter of the way from home toward the ball: home x
                // 200 with the ball at 120 gives 180.
                if( player != this.nearest[team] && player != this.activePlayer
                        && !player.moveTo(player.homeX - (player.homeX - this.ball.posX >> 2), player.homeY - (player.homeY - this.ball.posY >> 2), player.stride + (player.stride >> 1)) )
                    {
                    ready = 0;
                    }
                }
            if( ready != 0 )
                {
                this.phase = team == this.side ? 4 : 5;
                GameScreen.clearKeys();
                }
            }
        else if( this.phase == 4 )
            {
            this.selectedPlayers[this.side] = this.activePlayer;
            // The steered taker's kick finishes when kickAction returns true, handing over to open
            // play.
            if( this.activePlayer.kickAction(keyState, 255, this.nearest[team].role) )
                {
                this.state = 0;
                }
            }
        else if( this.phase == 5 )
            {
            // Without a receiver, the AI throws the ball forward with a random sideways speed of
            // up to stride and a forward speed of 3 times stride; otherwise it passes to the
            // receiver.
            if( this.nearest[team] == null )
                {
                this.activePlayer.anim = this.activePlayer.team == 0 ? Player2.animFaceUp : Player2.animFaceDown;
                ((PhysicsSprite)this.activePlayer).frameIndex = this.activePlayer.anim[0];
                this.activePlayer.throwBall(GameScreen.randomIndex(this.activePlayer.stride + 1), this.activePlayer.team == 0 ? -((this.activePlayer.stride << 1) + this.activePlayer.stride) : (this.activePlayer.stride << 1) + this.activePlayer.stride);
                }
            else
                {
                this.activePlayer.setPos(this.nearest[team].posX, this.nearest[team].posY);
                this.activePlayer.passTo(this.nearest[team], true);
                }
            this.state = 0;
            }
        else if( this.phase == 6 )
            {
            // Phase 6 is the AI's long shot at a random point right of the goal's centre, within
            // half its width.
            int aimX = this.leftGoal.posX + GameScreen.randomIndex(((PhysicsSprite)this.leftGoal).halfWidth);
            int aimY = team == 0 ? this.leftGoal.posY : this.rightGoal.posY - ((PhysicsSprite)this.rightGoal).boxOffsetY;
            this.activePlayer.setPos(aimX, aimY);
            this.activePlayer.shootAt(aimX, aimY, 843);
            this.state = 0;
            }
        // Keeps the taker one unit behind the ball on the side it faces: above the ball when
        // facing down, below it otherwise.
        if( this.phase > 0 && this.activePlayer != null )
            {
            if( this.activePlayer.anim != Player2.animFaceDown && this.activePlayer.anim != Player2.animFaceDownLeft && this.activePlayer.anim != Player2.animFaceDownRight )
                {
                this.activePlayer.posY = this.ball.posY + 1;
                }
            else
                {
                this.activePlayer.posY = this.ball.posY - 1;
                }
            }
        if( this.phase < 4 )
            {
            moveToward(this.ball.posX, this.ball.posY, moveSpeed, true);
            }
        else
            {
            moveToward(this.targetX, this.targetY, moveSpeed, true);
            }
        }

    /**
     * Gives a corner to the team opposing lastPasser, taken by its slot-5 player, or by its
     * nearest outfield player if slot 5 was sent off. The taker becomes lastPasser, the camera's
     * goal is placed as for a throw-in, and updateShoot runs it in state 3.
     */
    public void startCorner()
        {
        if( this.setPieceType != -1 )
            {
            resetPositions();
            return;
            }
        int team = this.lastPasser.team ^ 1;
        this.ball.posX = this.ball.hitX;
        this.ball.posY = this.ball.hitY;
        this.ball.shiftX = 0;
        this.ball.hitTimer = -20;
        this.dirty = true;
        this.activePlayer = this.players[5 + team * 11];
        if( this.activePlayer.offField )
            {
            this.activePlayer = getNearestTo(this.ball.posX, this.ball.posY, team, null);
            }
        this.targetX = this.ball.posX < this.centerX << 8 ? 88 + (fieldLeft >> 1) << 8 : screenW - (88 + (fieldLeft >> 1)) << 8;
        this.selectedPlayers[team] = this.lastPasser = this.activePlayer;
        this.targetY = this.ball.posY;
        this.moveSpeed = 0;
        this.phase = 0;
        this.overlayOnTop = false;
        showMessage(GameMidlet.strings[106]);
        this.state = 3;
        }

    private void updateShoot(int keyState)
        {
        int zone = 0;
        if( this.phase > 0 )
            {
            // Zone bits: 2 means the ball is in the top half and 1 the bottom half; 8 means the
            // left half and 4 the right half. A top-left corner gives 2 | 8 = 10.
            zone = (this.ball.posY < this.worldH >> 1 ? 2 : 1) | (this.ball.posX < this.worldW >> 1 ? 8 : 4);
            }
        if( this.phase <= 1 )
            {
            moveToward(this.ball.posX, this.ball.posY, moveSpeed, true);
            }
        else if( this.phase < 4 )
            {
            moveToward(this.targetX, this.targetY, moveSpeed, true);
            }
        if( this.phase == 0 )
            {
            int ready = 1;
            for( int i = playerCount; i-- != 0; )
                {
                // Phase 0 sends everyone except the taker to their corner spots and the taker to
                // the ball; it moves on once reachCornerSpot returns true for all of them in the
                // same frame.
                if( this.players[i] != this.lastPasser )
                    {
                    if( !this.players[i].reachCornerSpot() )
                        {
                        ready = 0;
                        }
                    continue;
                    }
                this.activePlayer.moveTo(this.ball.posX, this.ball.posY, this.activePlayer.stride + (this.activePlayer.stride >> 1));
                }
            if( ready != 0 )
                {
                this.phase = 1;
                }
            return;
            }
        if( this.phase == 1 )
            {
            // The taker stops one unit outside the ball, above it in the top half and below it in
            // the bottom half.
            int aimY = this.ball.posY < this.worldH >> 1 ? this.ball.posY - 1 : this.ball.posY + 1;
            if( this.activePlayer.moveTo(this.ball.posX, aimY, this.activePlayer.stride + (this.activePlayer.stride >> 1)) )
                {
                GameScreen.clearKeys();
                // Exactly one corner matches, and its key code faces the taker: 128 for top-right,
                // 256 for top-left, 32 for bottom-right and 64 for bottom-left.
                if( (zone & 2) != 0 && (zone & 4) != 0 )
                    {
                    this.activePlayer.kickAction(128, zone, 0);
                    }
                if( (zone & 2) != 0 && (zone & 8) != 0 )
                    {
                    this.activePlayer.kickAction(256, zone, 0);
                    }
                if( (zone & 1) != 0 && (zone & 4) != 0 )
                    {
                    this.activePlayer.kickAction(32, zone, 0);
                    }
                if( (zone & 1) != 0 && (zone & 8) != 0 )
                    {
                    this.activePlayer.kickAction(64, zone, 0);
                    }
                this.phase = this.activePlayer.team == this.side ? 2 : 3;
                }
            }
        else if( this.phase == 2 )
            {
            if( this.activePlayer.kickAction(keyState, zone, 9) )
                {
                this.phase = 4;
                }
            }
        else if( this.phase == 3 )
            {
            // The AI aims into a band across the middle half of the pitch near the far line. For a
            // bottom corner that is x 128 to 287 and y 439 to 451 pixels by default; for a top
            // corner, y 49 to 61.
            if( (zone & 1) != 0 && (zone & 8) != 0 )
                {
                int aimX = fieldLeft + quarterW + GameScreen.randomIndex(fieldW >> 1) << 8;
                int aimY = fieldTop + (fieldH - thirtySecondH - GameScreen.randomIndex(thirtySecondH)) << 8;
                if( this.activePlayer.aiKick(new int[]{64, 2, 16}, zone, 9, aimX, aimY) )
                    {
                    this.phase = 4;
                    return;
                    }
                }
            if( (zone & 1) != 0 && (zone & 4) != 0 )
                {
                int aimX = fieldLeft + fieldW - (quarterW + GameScreen.randomIndex(fieldW >> 1)) << 8;
                int aimY = fieldTop + (fieldH - thirtySecondH - GameScreen.randomIndex(thirtySecondH)) << 8;
                if( this.activePlayer.aiKick(new int[]{32, 2, 8}, zone, 9, aimX, aimY) )
                    {
                    this.phase = 4;
                    return;
                    }
                }
            if( (zone & 2) != 0 && (zone & 8) != 0 )
                {
                int aimX = fieldLeft + quarterW + GameScreen.randomIndex(fieldW >> 1) << 8;
                int aimY = fieldTop + (thirtySecondH - GameScreen.randomIndex(thirtySecondH)) << 8;
                if( this.activePlayer.aiKick(new int[]{256, 4, 16}, zone, 9, aimX, aimY) )
                    {
                    this.phase = 4;
                    return;
                    }
                }
            if( (zone & 2) != 0 && (zone & 4) != 0 )
                {
                int aimX = fieldLeft + fieldW - (quarterW + GameScreen.randomIndex(fieldW >> 1)) << 8;
                int aimY = fieldTop + (thirtySecondH - GameScreen.randomIndex(thirtySecondH)) << 8;
                if( this.activePlayer.aiKick(new int[]{128, 4, 8}, zone, 9, aimX, aimY) )
                    {
                    this.phase = 4;
                    return;
                    }
                }
            }
        else if( this.phase == 4 )
            {
            this.ball.update(keyState);
            moveToward(this.ball.posX, this.ball.posY, moveSpeed, false);
            // Open play resumes once the ball's velocityX is zero or positive and its height
            // offset is under a player's box height.
            if( (((PhysicsSprite)this.ball).velocityX > 0 || ((PhysicsSprite)this.ball).velocityX == 0) && -this.ball.shiftX < ((PhysicsSprite)this.players[0]).boxHeight )
                {
                this.state = 0;
                }
            }
        }

    /**
     * Starts the walk-out in state 5, with the camera on the right world edge at mid height and
     * both teams in rows beyond that edge.
     */
    private void startRound()
        {
        this.state = 5;
        this.selectedPlayers[0] = null;
        this.selectedPlayers[1] = null;
        this.camX = this.targetX = this.worldW;
        this.camY = this.targetY = this.worldH >> 1;
        for( int i = playerCount; i-- != 0; )
            {
            this.players[i].reset();
            }
        lineUpPlayers();
        }

    /**
     * Lines the teams up 10 pixels apart beyond the right world edge. The first half goes
     * diagonally down 2 pixels per player from 6 below halfway, and the second half goes up from 2
     * above it. players[0] lands at worldW + 10 px, y 262.
     */
    private void lineUpPlayers()
        {
        int rowY = fieldTop + halfH + 6;
        for( int i = 0; i < 11; i++ )
            {
            this.players[i].posX = this.worldW + ((i + 1) * 10 << 8);
            this.players[i].posY = rowY + i * 2 << 8;
            }
        int rowY2 = fieldTop + halfH - 2;
        for( int i = 11; i < playerCount; i++ )
            {
            this.players[i].posX = this.worldW + ((i - 10) * 10 << 8);
            this.players[i].posY = rowY2 - (i - 11) * 2 << 8;
            }
        }

    /**
     * Ends a half: the meters and selections are cleared, sides swap, and everyone walks off to
     * the right edge in state 9. Only the second-half message differs.
     */
    private void startHalfTime()
        {
        this.ball.hitTimer = -20;
        this.phase = 0;
        this.selectedPlayers[0] = null;
        this.selectedPlayers[1] = null;
        this.targetX = this.worldW + ((PhysicsSprite)this.players[0]).boxOffsetX;
        this.targetY = this.worldH >> 1;
        this.side ^= 1;
        this.elapsed = this.matchLength * this.round;
        showMessage(GameMidlet.strings[this.round == 1 ? 110 : 111]);
        this.round++;
        // the teams change ends
        Player2[] swapped = new Player2[playerCount];
        System.arraycopy(this.players, 0, swapped, 11, 11);
        System.arraycopy(this.players, 11, swapped, 0, 11);
        this.players = swapped;
        for( int i = playerCount; i-- != 0; )
            {
            this.players[i].setSide(this.players[i].team ^ 1);
            }
        GameCanvas.playSound(10);
        this.state = 9;
        }

    private void updateEnd(int keyState)
        {
        int speed = 800;
        // Walk-off: each player moves at 800 per frame to the exit point, and key 1024 cuts it
        // short.
        if( this.phase == 0 )
            {
            int ready = 1;
            for( int i = playerCount; i-- != 0; )
                {
                if( !this.players[i].moveTo(this.targetX, this.targetY, speed) )
                    {
                    ready = 0;
                    }
                }
            if( ready == 0 && !GameScreen.consumeKey(1024) )
                {
                return;
                }
            this.phase = 1;
            return;
            }
        if( this.phase == 1 )
            {
            // round has already been raised, so 2 means the first half just ended. side is already
            // flipped, so side ^ 1 is the previous steered side.
            if( this.round == 2 )
                {
                lineUpPlayers();
                kickOff(this.side ^ 1);
                }
            else
                {
                // At full time the score is appended to the first line of each scorer list before
                // the result is recorded.
                this.engine.topLines.setElementAt(this.engine.topLines.elementAt(0) + " " + this.scoreLeft, 0);
                this.engine.bottomLines.setElementAt(this.engine.bottomLines.elementAt(0) + " " + this.scoreRight, 0);
                if( finishMatch() )
                    {
                    GameScreen.state = 16;
                    }
                }
            }
        }

    /**
     * In mode 12, records the steered team's result and marks the opponent's row, plays out two
     * random fixtures among the other four rows, and sorts the table by points while tracking
     * teamIndexA.
     */
    private boolean finishMatch()
        {
        if( mode == 12 )
            {
            recordResult(teamIndexA, teamIndexB, this.scoreLeft, this.scoreRight);
            teamStats[teamIndexB][STAT_ACTIVE] = 1;
            // the remaining teams play each other with random results
            boolean[] pending = new boolean[6];
            for( int i = pending.length; i-- != 0; )
                {
                pending[i] = i != teamIndexA && i != teamIndexB;
                }
            // Each fixture takes the two highest pending rows: with rows 0 and 3 playing, the
            // fixtures are 5 vs 4 and 2 vs 1. A random outcome 0, 1 or 2 gives 0-0, 1-0 or 0-1.
            for( int match = 0; match < 2; match++ )
                {
                int first = -1;
                int second = -1;
                for( int i = pending.length; i-- != 0; )
                    {
                    if( !pending[i] )
                        {
                        continue;
                        }
                    if( first != -1 )
                        {
                        second = i;
                        pending[i] = false;
                        break;
                        }
                    first = i;
                    pending[i] = false;
                    }
                int outcome = GameScreen.randomIndex(3);
                if( outcome == 0 )
                    {
                    recordResult(first, second, 0, 0);
                    }
                else if( outcome == 1 )
                    {
                    recordResult(first, second, 1, 0);
                    }
                else if( outcome == 2 )
                    {
                    recordResult(first, second, 0, 1);
                    }
                }
            // sort the table by points
            for( int i = 0; i < 6; i++ )
                {
                // Selection sort by descending points. Ties keep their earlier row, since only a
                // strictly larger value replaces best.
                int best = i;
                for( int j = i; j < 6; j++ )
                    {
                    if( teamStats[best][STAT_POINTS] < teamStats[j][STAT_POINTS] )
                        {
                        best = j;
                        }
                    }
                if( best != i )
                    {
                    short[] row = teamStats[i];
                    teamStats[i] = teamStats[best];
                    teamStats[best] = row;
                    // When the steered team's row moves, teamIndexA follows it to the new row.
                    if( i == teamIndexA )
                        {
                        teamIndexA = best;
                        }
                    else if( best == teamIndexA )
                        {
                        teamIndexA = i;
                        }
                    }
                }
            return true;
            }
        return true;
        }

    /**
     * Three points for a win, one each for a draw, and one game played for both rows whatever the
     * result.
     */
    private void recordResult(int teamA, int teamB, int goalsA, int goalsB)
        {
        if( goalsA == goalsB )
            {
            teamStats[teamA][STAT_DRAWS]++;
            teamStats[teamB][STAT_DRAWS]++;
            teamStats[teamA][STAT_POINTS]++;
            teamStats[teamB][STAT_POINTS]++;
            }
        else if( goalsA > goalsB )
            {
            teamStats[teamA][STAT_WINS]++;
            teamStats[teamB][STAT_LOSSES]++;
            teamStats[teamA][STAT_POINTS] += 3;
            }
        else if( goalsA < goalsB )
            {
            teamStats[teamB][STAT_WINS]++;
            teamStats[teamA][STAT_LOSSES]++;
            teamStats[teamB][STAT_POINTS] += 3;
            }
        teamStats[teamA][STAT_PLAYED]++;
        teamStats[teamB][STAT_PLAYED]++;
        }

    private void updateKickoff(int keyState)
        {
        // Any key skips the walk-out and kicks off at once, with team 0 starting.
        if( keyState != 0 )
            {
            for( int i = playerCount; i-- != 0; )
                {
                this.players[i].resetPose();
                }
            GameScreen.clearKeys();
            this.camX = this.ball.posX;
            this.camY = this.ball.posY;
            kickOff(0);
            return;
            }
        int baseX = fieldLeft + 2 * sixteenthW;
        int speed = 800;
        int keeperReady = 0;
        for( int i = 0; i < 11; i++ )
            {
            Player2 player = this.players[i];
            if( player.moveTo(baseX + i * sixteenthW << 8, player.posY, speed) )
                {
                player.anim = Player2.animFaceUp;
                ((PhysicsSprite)player).frameIndex = player.anim[0];
                if( i == 0 )
                    {
                    keeperReady = 1;
                    }
                }
            }
        for( int i = 11; i < playerCount; i++ )
            {
            Player2 player = this.players[i];
            if( this.players[i].moveTo(baseX + (i - 11) * sixteenthW << 8, player.posY, speed) )
                {
                player.anim = Player2.animFaceDown;
                ((PhysicsSprite)player).frameIndex = player.anim[0];
                }
            }
        // When players[0] is in place, the camera goes to the world centre and kicks off once it
        // gets there; until then it follows players[3].
        if( keeperReady != 0 )
            {
            this.targetX = this.worldW >> 1;
            this.targetY = this.worldH >> 1;
            if( this.camX == this.targetX && this.camY == this.targetY )
                {
                kickOff(0);
                }
            }
        else
            {
            this.targetX = this.players[3].posX;
            this.targetY = this.worldH >> 1;
            }
        }

    /**
     * Runs the kick-off in state 4 from kickOff. The taker walks to the ball and the others walk
     * to their spots, with the taker's opponents shifted 26 pixels (sixteenthH) further away. Then
     * the taker kicks, by keys or on an AI timer.
     */
    private void updateDribble(int keyState)
        {
        Player2 taker = this.activePlayer;
        if( this.phase == 0 )
            {
            int ready = 0;
            if( taker.moveTo(this.ball.posX, this.ball.posY, taker.stride) )
                {
                ready = 1;
                }
            int offset = (taker.team ^ 1) == 0 ? sixteenthH << 8 : -sixteenthH << 8;
            for( int i = playerCount; i-- != 0; )
                {
                // moveTo is called before ready is tested, so every player keeps walking even
                // after the frame is already known to be unready.
                if( this.players[i] != taker && this.players[i].role != 0
                        && !this.players[i].moveTo(this.players[i].spotX, this.players[i].spotY + (this.players[i].team != taker.team ? offset : 0), this.players[i].stride + (this.players[i].stride >> 1))
                        && ready == 1 )
                    {
                    ready = 0;
                    }
                }
            // Key 1024 snaps everyone to their spots and starts at once.
            if( GameScreen.consumeKey(1024) )
                {
                taker.posX = this.ball.posX;
                taker.posY = this.ball.posY;
                for( int i = playerCount; i-- != 0; )
                    {
                    if( this.players[i] != taker && this.players[i].role != 0 )
                        {
                        this.players[i].posX = this.players[i].spotX;
                        this.players[i].posY = this.players[i].spotY + (this.players[i].team != taker.team ? offset : 0);
                        }
                    }
                ready = 1;
                }
            if( ready != 0 )
                {
                this.camX = this.ball.posX;
                this.camY = this.ball.posY;
                ((GameCanvas)this.engine).lastKey = 0;
                GameScreen.clearKeys();
                for( int i = playerCount; i-- != 0; )
                    {
                    this.players[i].setPos(this.ball.posX, this.ball.posY);
                    }
                taker.anim = Player2.animArmsUp;
                ((PhysicsSprite)taker).frameIndex = this.activePlayer.anim[0];
                // Resets tick so the AI's 1st and 5th frames of phase 1 can be timed from here.
                this.tick = 0;
                this.phase = 1;
                this.selectedPlayers[taker.team] = taker;
                showMessage(GameMidlet.strings[104]);
                return;
                }
            return;
            }
        if( this.phase == 1 )
            {
            if( taker.team == this.side )
                {
                // For the steered taker, key 1024 is turned into key 512 before kickAction reads
                // the keys.
                if( GameScreen.consumeKey(1024) )
                    {
                    GameScreen.pushKey(512);
                    }
                if( taker.kickAction(keyState, taker.team == 0 ? 13 : 14, 10) )
                    {
                    GameCanvas.playSound(9);
                    this.state = 0;
                    }
                }
            else
                {
                GameScreen.clearKeys();
                // AI timing: on its first phase-1 frame the taker turns at random with code 16 or
                // 8, and on the fifth it kicks and open play resumes.
                if( this.tick == 5 )
                    {
                    GameScreen.pushKey(512);
                    taker.kickAction(0, 255, 10);
                    GameCanvas.playSound(9);
                    this.state = 0;
                    return;
                    }
                if( this.tick == 1 )
                    {
                    taker.kickAction(GameScreen.randomIndex(2) == 0 ? 16 : 8, 255, 10);
                    }
                }
            }
        }

    private void updateWait(int keyState)
        {
        Player2 thrower = this.activePlayer;
        // Everyone except the thrower holds position while the throw-in runs.
        for( int i = playerCount; i-- != 0; )
            {
            if( this.players[i] != thrower )
                {
                this.players[i].holdPosition();
                }
            }
        if( this.phase == 0 )
            {
            if( thrower.moveTo(this.ball.posX, this.ball.posY, thrower.stride + (thrower.stride >> 1)) )
                {
                this.phase = 1;
                }
            moveToward(this.ball.posX, this.ball.posY, moveSpeed, true);
            }
        else if( this.phase == 1 )
            {
            if( thrower.team == this.side )
                {
                thrower.userThrowIn(keyState);
                }
            else
                {
                thrower.aiThrowIn();
                }
            moveToward(this.targetX, this.targetY, moveSpeed, true);
            }
        }

    // moves the camera toward a point; unless forced it only follows the ball's direction
    private void moveToward(int destX, int destY, int speed, boolean always)
        {
        // Each axis moves by speed and snaps to the goal so it never overshoots: camX 1000 toward
        // 600 at step 512 gives 488, which becomes 600. Unless always is set, an axis moves only
        // in the direction the ball travels, by slideX for x and velocityY for y.
        if( this.camX > destX && (always || this.ball.slideX < 0) )
            {
            this.camX -= speed;
            if( this.camX < destX )
                {
                this.camX = destX;
                }
            }
        else if( this.camX < destX && (always || this.ball.slideX > 0) )
            {
            this.camX += speed;
            if( this.camX > destX )
                {
                this.camX = destX;
                }
            }
        if( this.camY > destY && (always || ((PhysicsSprite)this.ball).velocityY < 0) )
            {
            this.camY -= speed;
            if( this.camY < destY )
                {
                this.camY = destY;
                }
            }
        else if( this.camY < destY && (always || ((PhysicsSprite)this.ball).velocityY > 0) )
            {
            this.camY += speed;
            if( this.camY > destY )
                {
                this.camY = destY;
                }
            }
        // The step grows by 256 while the goal has not been reached, up to 2048; restarts set
        // moveSpeed to 0 to begin each pan slowly.
        if( (this.camX != destX || this.camY != destY) && this.moveSpeed < 2048 )
            {
            this.moveSpeed += 256;
            }
        }

    /**
     * Shows text for 35 frames; the width is measured once here so paint can centre it.
     */
    public void showMessage(String text)
        {
        this.message = text;
        this.messageWidth = this.engine.textWidth(text);
        this.messageTimer = 35;
        }

    /**
     * Switches a team's selection to player, unless that team's cooldown is running. It clears the
     * new player's input, zeroes the old selection's activeFrames, and blocks further switches for
     * 10 frames. Returns false when nothing changed.
     */
    public boolean selectPlayer(Player2 player)
        {
        if( player.team == 0 && this.cooldown0 == 0 )
            {
            player.inputX = 0;
            player.inputY = 0;
            if( this.selectedPlayers[0] != null )
                {
                this.selectedPlayers[0].activeFrames = 0;
                }
            this.selectedPlayers[0] = player;
            this.selectedPlayers[0].selectDelay = 3;
            this.cooldown0 = 10;
            return true;
            }
        if( player.team == 1 && this.cooldown1 == 0 )
            {
            player.inputX = 0;
            player.inputY = 0;
            if( this.selectedPlayers[1] != null )
                {
                this.selectedPlayers[1].activeFrames = 0;
                }
            this.selectedPlayers[1] = player;
            this.selectedPlayers[1].selectDelay = 3;
            this.cooldown1 = 10;
            return true;
            }
        return false;
        }

    // the keeper is never picked
    public Player2 getNearestTo(int x, int y, int team, Player2 exclude)
        {
        // Scans the ten outfield slots team*11 + 1 to team*11 + 10 by Manhattan distance in fixed
        // point, skipping exclude and players off the field. The starting bound is the field's
        // width plus height. If nothing qualifies, players[0] is returned.
        int bestDistance = this.fieldHFixed + this.fieldWFixed;
        int bestIndex = 0;
        int first = team * 11 + 1;
        int last = first + 10;
        for( int i = first; i < last; i++ )
            {
            PhysicsSprite sprite = this.players[i];
            if( sprite != exclude && !this.players[i].offField )
                {
                int distance = Math.abs(x - sprite.posX) + Math.abs(y - sprite.posY);
                if( distance < bestDistance )
                    {
                    bestDistance = distance;
                    bestIndex = i;
                    }
                }
            }
        return this.players[bestIndex];
        }

    /**
     * Returns team 0's outfield player with the largest posY, or team 1's with the smallest,
     * skipping players off the field. If none qualifies it falls back to players[0].
     */
    private Player2 getLastDefender(int team)
        {
        int edge = team == 0 ? 0 : this.worldH;
        int index = 0;
        int first = team * 11 + 1;
        int last = first + 10;
        for( int i = first; i < last; i++ )
            {
            PhysicsSprite sprite = this.players[i];
            if( ( team == 0 && sprite.posY > edge || team == 1 && sprite.posY < edge ) && !this.players[i].offField )
                {
                index = i;
                edge = sprite.posY;
                }
            }
        return this.players[index];
        }

    /**
     * Steps through roles after the given one, wrapping 10 to 1, until it finds a teammate still
     * on the field. From role 4 it tries 5, and from role 10 it tries 1.
     */
    private Player2 nextTeammate(Player2 player)
        {
        Object found = null;
        int role = player.role;
        Player2 next;
        do
            {
            if( role == 10 )
                {
                role = 0;
                }
            if( role < 10 )
                {
                role++;
                }
            next = this.players[role + player.team * 11];
            }
        while( next.offField );
        return next;
        }

    /**
     * Handles a goal. Drills simply restart. In the shoot-out the current round is marked scored
     * and the scorer's line is added. In a match the score and scorer list are updated and the
     * banner starts, then a 20-frame pause runs before updatePlay calls kickOff.
     */
    public void goalScored(int team)
        {
        if( this.setPieceType != -1 )
            {
            resetPositions();
            return;
            }
        if( this.state == 10 )
            {
            if( (this.turnCount & 1) == 0 )
                {
                this.roundsA[this.turnCount >> 1] = 1;
                this.engine.topLines.addElement(this.lastPasser.name + GameMidlet.strings[103]);
                }
            else
                {
                this.roundsB[this.turnCount >> 1] = 1;
                this.engine.bottomLines.addElement(this.lastPasser.name + GameMidlet.strings[103]);
                }
            }
        else
            {
            this.flashTimer = 35;
            this.countdown = -this.goalSprite.width;
            // A second goal during the pause does not restart it.
            if( this.turnCount == 0 )
                {
                this.turnCount = 20;
                }
            // Scorer minute: timeScale 45 with elapsed 30000 gives 22.
            int minute = this.timeScale * this.elapsed / 60000;
            if( team == this.side )
                {
                this.engine.topLines.addElement(this.lastPasser.name + ", " + minute);
                this.scoreLeft++;
                }
            else
                {
                this.engine.bottomLines.addElement(this.lastPasser.name + ", " + minute);
                this.scoreRight++;
                }
            // In open play, a goal for the team other than lastPasser's is flagged as an own goal,
            // so updatePlay gives that team the kick-off.
            if( this.state == 0 && team != this.lastPasser.team )
                {
                this.lastPasser.ownGoal = 1;
                }
            GameCanvas.playSound(5);
            showMessage(this.lastPasser.name);
            // A scored penalty returns to state 0 so that updatePlay runs the pause.
            if( this.state == 8 )
                {
                this.state = 0;
                }
            }
        }

    /**
     * Resets the match for a kick-off by team: state 4, all selections and counters cleared, and
     * the KICK OFF banner starting off-screen. The taker is slot 9, or slot 5, 8 or 6 when the
     * earlier ones are sent off. Players, keepers, referee and ball are all reset.
     */
    public void kickOff(int team)
        {
        this.flashTimer = 0;
        this.countdown = -this.kickoffSprite.width;
        this.state = 4;
        this.dirty = true;
        this.pickedPlayers[0] = null;
        this.pickedPlayers[1] = null;
        this.nearest[0] = null;
        this.nearest[1] = null;
        this.selectedPlayers[0] = null;
        this.selectedPlayers[1] = null;
        this.guards[0] = this.players[2];
        this.guards[1] = this.players[13];
        this.skipPlayer = null;
        this.cooldown0 = 0;
        this.cooldown1 = 0;
        this.turnCount = 0;
        this.phase = 0;
        int base = team * 11;
        this.activePlayer = this.players[9 + base];
        if( this.activePlayer.offField )
            {
            if( !this.players[5 + base].offField )
                {
                this.activePlayer = this.players[5 + base];
                }
            else if( !this.players[8 + base].offField )
                {
                this.activePlayer = this.players[8 + base];
                }
            else if( !this.players[6 + base].offField )
                {
                this.activePlayer = this.players[6 + base];
                }
            }
        for( int i = playerCount; i-- != 0; )
            {
            this.players[i].reset();
            }
        this.players[0].resetPose();
        this.players[11].resetPose();
        this.referee.reset();
        this.ball.reset();
        }

    public void startFreeKick(Player2 taker, int delay)
        {
        // Ignored while a free kick is already pending, or during the pause after a goal. The
        // shoot-out is exempt because there turnCount counts kicks.
        if( this.waitFrames <= 0 && (this.turnCount <= 0 || this.state == 10) )
            {
            if( this.setPieceType != -1 )
                {
                resetPositions();
                return;
                }
            ((PhysicsSprite)this.ball).velocityX = 0;
            this.ball.shiftX = 0;
            ((PhysicsSprite)taker).frameIndex = taker.team == 1 ? Player2.animFaceDown[0] : Player2.animFaceUp[0];
            this.waitFrames = delay;
            taker.ownGoal = 0;
            // In the shoot-out this only stops the ball and moves updatePenalty to sub-step 2
            // after delay frames.
            if( this.state == 10 )
                {
                this.countdown = 2;
                return;
                }
            this.ball.hitTimer = -20;
            this.skipPlayer = null;
            this.phase = 0;
            this.moveSpeed = 0;
            this.dirty = true;
            this.activePlayer = taker;
            this.selectedPlayers[taker.team] = taker;
            // In a match, the delay runs in updateRunIn before the taker walks to the spot.
            this.state = 1;
            }
        }

    /**
     * Hands the restart to the outfield player of the non-booked team nearest the ball;
     * updateDefend runs it in state 7.
     */
    private void startSetPiece()
        {
        this.dirty = true;
        this.phase = 0;
        this.activePlayer = getNearestTo(this.ball.posX, this.ball.posY, this.target.team ^ 1, null);
        this.nearest[0] = null;
        this.nearest[1] = null;
        this.selectedPlayers[0] = null;
        this.selectedPlayers[1] = null;
        this.moveSpeed = 0;
        this.state = 7;
        }

    /**
     * Starts a booking. A third sending-off against one side ends the match at once: the other
     * side is credited 1-0, the result is recorded, and GameScreen state 17 follows. Otherwise the
     * referee appears 176 pixels to the right, the camera targets the player, and updatePlay runs
     * state 6.
     */
    public void showCard(Player2 booked)
        {
        this.target = booked;
        if( booked.cardLevel == 2 )
            {
            GameCanvas.playSound(5);
            // a third sending-off ends the match
            if( booked.team == this.side )
                {
                if( ++this.foulsHome == 3 )
                    {
                    this.scoreRight = 1;
                    this.scoreLeft = 0;
                    finishMatch();
                    GameScreen.state = 17;
                    return;
                    }
                }
            else if( ++this.foulsAway == 3 )
                {
                this.scoreLeft = 1;
                this.scoreRight = 0;
                finishMatch();
                GameScreen.state = 17;
                return;
                }
            }
        else
            {
            GameCanvas.playSound(4);
            }
        this.dirty = false;
        this.state = 6;
        this.referee.posX = booked.posX + 45056;
        this.referee.posY = booked.posY;
        this.moveSpeed = 0;
        this.targetX = booked.posX;
        this.targetY = booked.posY;
        this.selectedPlayers[0] = null;
        this.selectedPlayers[1] = null;
        // The ball's current fixed-point position is kept as the restart spot, and the referee
        // sequence pins the ball there.
        this.ball.hitX = this.ball.posX;
        this.ball.hitY = this.ball.posY;
        this.pickTimer = 0;
        GameCanvas.playSound(9);
        }

    // keeps the draw list sorted by descending y
    private void insertDrawable(PhysicsSprite sprite)
        {
        // Inserts before the first entry with a smaller y, so equal y values go after existing
        // ones. Inserting 250 into [300, 200, 100] gives [300, 250, 200, 100].
        for( int i = 0; i < this.drawCount; i++ )
            {
            if( sprite.posY > this.drawList[i].posY )
                {
                System.arraycopy(this.drawList, i, this.drawList, i + 1, this.drawCount - i);
                this.drawList[i] = sprite;
                this.drawCount++;
                return;
                }
            }
        this.drawList[this.drawCount++] = sprite;
        }

    /**
     * Swaps two squad slots' name, position and speed. Only usable before a MatchScreen is built,
     * since the constructor releases these tables.
     */
    public static void swapPlayers(int team, int first, int second)
        {
        // All four tables swap together so a slot's name, cell and speed stay matched; equal first
        // and second leave them unchanged.
        String name = playerNames[team][first];
        short posY = slotY[team][first];
        short posX = slotX[team][first];
        short speed = slotSpeed[team][first];
        playerNames[team][first] = playerNames[team][second];
        slotY[team][first] = slotY[team][second];
        slotX[team][first] = slotX[team][second];
        slotSpeed[team][first] = slotSpeed[team][second];
        playerNames[team][second] = name;
        slotY[team][second] = posY;
        slotX[team][second] = posX;
        slotSpeed[team][second] = speed;
        }

    private void paintRain(Graphics g)
        {
        g.setClip(0, 0, 176, 182);
        g.setColor(0xFFFFFF);
        // Drops on even slots 0 to 96 are drawn in screen space, unmoved by the camera. A falling
        // drop is a 1 by 5 streak. A splash shows a 3 by 2 and then a 2 by 1 mark on the next two
        // frames before the slot is freed, and painting itself advances those states.
        for( int i = 0; i < 98; i += 2 )
            {
            if( this.particleState[i] > -1 )
                {
                g.fillRect(this.particleX[i] >> 8, this.particleX[i + 1] >> 8, 1, 5);
                }
            else if( this.particleState[i] == -3 )
                {
                this.particleState[i] = -2;
                g.fillRect(this.particleX[i] >> 8, this.particleX[i + 1] >> 8, 3, 2);
                }
            else if( this.particleState[i] == -2 )
                {
                this.particleState[i] = -1;
                g.fillRect(this.particleX[i] >> 8, this.particleX[i + 1] >> 8, 2, 1);
                }
            }
        }

    private void trackParticles()
        {
        for( int i = 0; i < 98; i += 2 )
            {
            // Falling drops move down by their speed, 2000 to 2699 in fixed point or about 8 to 10
            // pixels a frame. Passing their random limit turns them into a splash.
            if( this.particleState[i] == 0 )
                {
                this.particleX[i + 1] += this.particleState[i + 1];
                if( this.particleX[i + 1] > this.particleLimit[i >> 1] )
                    {
                    this.particleState[i] = -3;
                    }
                }
            }
        // One slot is tried per frame, so at most one new drop starts each frame, and only in a
        // free (-1) slot.
        if( this.particleIndex < 98 )
            {
            this.particleIndex += 2;
            }
        else
            {
            this.particleIndex = 0;
            }
        if( this.particleState[this.particleIndex] == -1 )
            {
            // New drops start at a random x within the 176-pixel screen, just above the top, with
            // a landing y between 0 and 159 pixels.
            this.particleX[this.particleIndex] = GameScreen.randomIndex(176) << 8;
            this.particleX[this.particleIndex + 1] = -5;
            this.particleLimit[this.particleIndex >> 1] = GameScreen.randomIndex(160) << 8;
            this.particleState[this.particleIndex] = 0;
            this.particleState[this.particleIndex + 1] = 2000 + GameScreen.randomIndex(700);
            }
        }

    /**
     * Alternative layout in which the pitch fills a width by height world from 0, 0. It sets the
     * static sizes and zones only, leaving the instance fields from initLayout as they were.
     */
    public static void setFieldSize(int width, int height)
        {
        fieldW = screenW = (short) width;
        fieldH = screenH = (short) height;
        halfW = fieldW >> 1;
        halfH = fieldH >> 1;
        quarterW = fieldW >> 2;
        quarterH = fieldH >> 2;
        eighthW = fieldW >> 3;
        eighthH = fieldH >> 3;
        sixteenthW = fieldW >> 4;
        sixteenthH = fieldH >> 4;
        thirtySecondW = fieldW >> 5;
        thirtySecondH = fieldH >> 5;
        fieldTop = 0;
        fieldLeft = 0;
        buildZones();
        }

    /**
     * Builds the default layout: 13 by 16 cells give a 416 by 512 world, and a 48-pixel margin
     * leaves a 320 by 416 pitch centred at 208, 256. It also composes the grass tile and builds
     * both goals.
     */
    private void initLayout(int cellsX, int cellsY)
        {
        this.worldCellsX = (short) cellsX;
        this.worldCellsY = (short) cellsY;
        screenW = (short) (this.worldCellsX * 32);
        screenH = (short) (this.worldCellsY * 32);
        this.worldW = screenW << 8;
        this.worldH = screenH << 8; 
        this.zPad  = 6;
        zPad++;
        zPad2 = 6;
        fieldW = screenW - 96;
        fieldH = screenH - 96;
        fieldWFixed = fieldW << 8;
        fieldHFixed = fieldH << 8;
        halfW = fieldW >> 1;
        halfH = fieldH >> 1;
        quarterW = fieldW >> 2;
        quarterH = fieldH >> 2;
        eighthW = fieldW >> 3;
        eighthH = fieldH >> 3;
        sixteenthW = fieldW >> 4;
        sixteenthH = fieldH >> 4;
        thirtySecondW = fieldW >> 5;
        thirtySecondH = fieldH >> 5;
        fieldLeft = 48;
        minX = fieldLeft << 8;
        fieldTop = 48;
        minY = fieldTop << 8;
        fieldEndFixed = minX + fieldHFixed;
        
        centerX = fieldLeft + halfW;
        centerY = fieldTop + halfH;
        centerYFixed = centerY << 8;

        // matchSetting 1 to 3 picks a grass pattern and 0 picks one at random: pattern 0 stacks
        // the two tiles as rows, pattern 1 as columns, and pattern 2 as a checkerboard.
        int bg = GameScreen.matchSetting - 1;
        if( bg == -1 )
            {
            bg = GameScreen.randomIndex(3);
            }
        tileImage = Image.createImage( 64, 64 );
        Graphics g = tileImage.getGraphics();
        SpriteFrame tileA = new SpriteFrame( "tiles.png" );
        SpriteFrame tileB = new SpriteFrame( "tiles2.png" );
        if( bg == 0 )
            {
            tileA.drawClipped(g, 0, 0);
            tileA.drawClipped(g, 32, 0);
            tileB.drawClipped(g, 0, 32);
            tileB.drawClipped(g, 32, 32);
            }
        else if( bg == 1 )
            {
            tileA.drawClipped(g, 0, 0);
            tileB.drawClipped(g, 32, 0);
            tileA.drawClipped(g, 0, 32);
            tileB.drawClipped(g, 32, 32);
            }
        else if( bg == 2 )
            {
            tileA.drawClipped(g, 0, 0);
            tileB.drawClipped(g, 32, 0);
            tileB.drawClipped(g, 0, 32);
            tileA.drawClipped(g, 32, 32);
            }
        SpriteFrame[] frontFrames = { new SpriteFrame( "g1.png" ) };
        SpriteFrame[] backFrames = { new SpriteFrame( "g2.png" ) };
        // Both goals sit at the pitch's centre x. The top goal is on the top line, and the bottom
        // goal lies below the bottom line by half its frame height. Insets are in fixed point, so
        // 512 is 2 pixels.
        this.leftGoal = new PhysicsSprite( frontFrames);
        this.rightGoal = new PhysicsSprite( backFrames);
        this.leftGoal.setSize( 64, 30, 11);
        rightGoal.setSize( 64, 30, 15);
        this.leftGoal.posX = centerX << 8;
        rightGoal.posX = centerX << 8;
        this.leftGoal.posY = minY;
        rightGoal.posY = fieldTop + fieldH + ( ( (PhysicsSprite)rightGoal).frameHeight >> 1 ) << 8;
        this.leftGoal.topInset = rightGoal.topInset = 512;
        this.leftGoal.bottomInset = rightGoal.bottomInset = 512;
        this.leftGoal.leftInset  = rightGoal.leftInset  = (((PhysicsSprite)this.leftGoal).boxHeight >> 1) - 768;
        this.leftGoal.frontInset  = rightGoal.frontInset  = -((PhysicsSprite)this.leftGoal).depth;
        this.leftGoal.backInset  = rightGoal.backInset  = this.leftGoal.depth;
        // The extra goal image sits 28 pixels left of centre and 16 above the top line.
        this.goalOffsetX = centerX - 32 + 4;
        this.goalOffsetY = fieldTop - 16;
        this.leftGoal.reset();
        rightGoal.reset();
        buildZones();
        }

    private static void buildZones()
        {
        // Pairs 9/10, 5/8, 6/7, 1/4 and 2/3 mirror each other across the pitch's vertical centre;
        // 9, 10, 5, 8, 6 and 7 lie toward the top and 1, 4, 2 and 3 toward the bottom. With
        // default sizes zone 9 is (48, 48, 180, 104) and zone 10 is (188, 48, 180, 104).
        zones = new int[12][4];
        zones[9][0] = fieldLeft;
        zones[9][1] = fieldTop;
        zones[9][2] = halfW + sixteenthW;
        zones[9][3] = quarterH;
        zones[10][0] = fieldLeft + fieldW - halfW - sixteenthW;
        zones[10][1] = fieldTop;
        zones[10][2] = halfW + sixteenthW;
        zones[10][3] = quarterH;
        zones[5][0] = fieldLeft;
        zones[5][1] = fieldTop + sixteenthH;
        zones[5][2] = quarterW + thirtySecondW;
        zones[5][3] = halfH + thirtySecondH;
        zones[8][0] = fieldLeft + fieldW - (quarterW + thirtySecondW);
        zones[8][1] = fieldTop + sixteenthH;
        zones[8][2] = quarterW + thirtySecondW;
        zones[8][3] = halfH + thirtySecondH;
        zones[6][0] = fieldLeft + quarterW;
        zones[6][1] = fieldTop + quarterH - eighthH;
        zones[6][2] = quarterW + thirtySecondW;
        zones[6][3] = halfH;
        zones[7][0] = fieldLeft + fieldW - (halfW + thirtySecondW);
        zones[7][1] = fieldTop + quarterH - eighthH;
        zones[7][2] = quarterW + thirtySecondW;
        zones[7][3] = halfH;
        zones[1][0] = fieldLeft;
        zones[1][1] = fieldTop + halfH + sixteenthH;
        zones[1][2] = quarterW + thirtySecondW;
        zones[1][3] = halfH - sixteenthH;
        zones[4][0] = fieldLeft + fieldW - (quarterW + thirtySecondW);
        zones[4][1] = fieldTop + halfH + sixteenthH;
        zones[4][2] = quarterW + thirtySecondW;
        zones[4][3] = halfH - sixteenthH;
        zones[2][0] = fieldLeft + quarterW;
        zones[2][1] = fieldTop + halfH + eighthH;
        zones[2][2] = quarterW + thirtySecondW;
        zones[2][3] = halfH - eighthH;
        zones[3][0] = fieldLeft + fieldW - (halfW + thirtySecondW);
        zones[3][1] = fieldTop + halfH + eighthH;
        zones[3][2] = quarterW + thirtySecondW;
        zones[3][3] = halfH - eighthH;
        // Zones 0 and 11 match the bottom and top penalty areas that drawCenterLines outlines.
        zones[0][0] = fieldLeft + quarterW;
        zones[0][1] = fieldTop + fieldH - eighthH - sixteenthH;
        zones[0][2] = halfW;
        zones[0][3] = eighthH + sixteenthH;
        zones[11][0] = fieldLeft + quarterW;
        zones[11][1] = fieldTop;
        zones[11][2] = halfW;
        zones[11][3] = eighthH + sixteenthH;
        }
    
    private void drawTiles(Graphics graphics, int camX, int camY)
        {
        // camX and camY here are the positive view origin. Masking with 0x3F gives the offset into
        // the 64-pixel tile, so 4 by 4 tiles (256 pixels) cover the view at any shift up to 63.
        int startX = camX & 0x3F;
        int startY = camY & 0x3F;
        int x = -startX;
        for( int col = 0; col < 4; col++ )
            {
            int y = -startY;
            for( int row = 0; row < 4; row++ )
                {
                graphics.drawImage(tileImage, x, y, Graphics.TOP | Graphics.LEFT);
                y += 64;
                }
            x += 64;
            }
        }

    /**
     * Draws the pitch in white: the outline, the halfway line, both penalty areas (halfW wide and
     * eighthH + sixteenthH deep, so 160 by 78 at x 128 by default), both goal areas and the centre
     * ellipse. When isTeamA is set it adds the penalty arcs and the four corner quarter-arcs.
     */
    public static void drawCenterLines(Graphics g, int origin1, int origin2, boolean isTeamA )
        {
        g.setColor(0xFFFFFF );
        g.drawRect(fieldLeft + origin1, fieldTop + origin2, fieldW, fieldH);
        g.fillRect(fieldLeft + origin1, fieldTop + origin2 + halfH, fieldW, 1);
        g.drawRect(fieldLeft + origin1 + quarterW, fieldTop + origin2, halfW, eighthH + sixteenthH);
        g.drawRect(fieldLeft + origin1 + quarterW, fieldTop + origin2 + fieldH - eighthH - sixteenthH, halfW, eighthH + sixteenthH);
        g.drawRect(fieldLeft + origin1 + quarterW + eighthW, fieldTop + origin2, quarterW, sixteenthH);
        g.drawRect(fieldLeft + origin1 + quarterW + eighthW, fieldTop + origin2 + fieldH - sixteenthH, quarterW, sixteenthH);
        g.drawArc(fieldLeft + origin1 + quarterW + eighthW, fieldTop + origin2 + halfH - eighthH + thirtySecondH, quarterW, quarterH - sixteenthH, 0, 360);
        if( isTeamA )
            {
            g.drawArc(fieldLeft + origin1 + quarterW + eighthW + thirtySecondW, fieldTop + origin2 + eighthH + thirtySecondH, quarterW - sixteenthW, sixteenthH, 180, 180);
            g.drawArc(fieldLeft + origin1 + quarterW + eighthW + thirtySecondW, fieldTop + origin2 + fieldH - quarterH + thirtySecondH, quarterW - sixteenthW, sixteenthH, 0, 180);
            g.drawArc(fieldLeft + origin1 - thirtySecondW, fieldTop + origin2 - thirtySecondW, sixteenthW, sixteenthW, 270, 90);
            g.drawArc(fieldLeft + origin1 + fieldW - thirtySecondW, fieldTop + origin2 - thirtySecondW, sixteenthW, sixteenthW, 180, 90);
            g.drawArc(fieldLeft + origin1 - thirtySecondW, fieldTop + origin2 + fieldH - thirtySecondW, sixteenthW, sixteenthW, 0, 90);
            g.drawArc(fieldLeft + origin1 + fieldW - thirtySecondW, fieldTop + origin2 + fieldH - thirtySecondW, sixteenthW, sixteenthW, 90, 90);
            }
        }

    private void drawBackground(Graphics g, int originX, int originY)
        {
        // Top boards (every 128 pixels) and a spectator strip (every 32) are drawn while the
        // view's top is within 31 pixels of the world's top. Otherwise the bottom boards are drawn
        // once the 160-pixel view reaches bannerYFixed.
        if( -originY <= 31)
            {
            for( int x = 0; x < screenW; x += 128)
                {
                bannerFrames[0].drawInRegion(g, x + originX, 15 + originY);
                }
            for( int x = 0; x < screenW; x += 32)
                {
                specSprite.drawInRegion(g, x + originX, 15 + originY - specSprite.height );
                }
            }
        else if( -originY + 160 >= bannerYFixed)
            {
            for( int x = 0; x < screenW; x += 128)
                {
                bannerFrames[1].drawInRegion(g, x + originX, bannerYFixed + originY);
                }
            }
        // City images flank both ends of the near goal line, above the top corners or above the
        // bottom corners depending on which end is in view.
        if( -originY < fieldTop)
            {
            cityFrame.drawClipped(g, fieldLeft + originX - cityFrame.width + 1, fieldTop + originY - cityFrame.height);
            cityFrame.drawClipped(g, fieldLeft + originX - cityFrame.width + fieldW + 1, fieldTop + originY - cityFrame.height);
            }
        else if( -originY > fieldTop + fieldH - 160 - cityFrame.height )
            {
            cityFrame.drawClipped(g, fieldLeft + originX - cityFrame.width + 1, fieldTop + originY - cityFrame.height + fieldH);
            cityFrame.drawClipped(g, fieldLeft + originX - cityFrame.width + fieldW + 1, fieldTop + originY - cityFrame.height + fieldH);
            }
        }

    /**
     * Drops the rain arrays and the shared zones and font; initStandings2 must run again before
     * any digits are drawn.
     */
    public void release()
        {
        particleState = null;
        particleLimit = null;
        particleX = null;
        zones = null;
        fontSprites = null;
        }
    }
