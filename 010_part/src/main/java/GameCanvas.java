/*
 * A side-scrolling game on an MIDP Canvas in which the player punches buildings until they
 * collapse, while soldiers in the windows shoot at the player. A Timer runs GameClock at a fixed
 * period. On each tick that is not paused it moves the player, advances punches and sinking
 * buildings, updates soldiers and their shots, requests a repaint and checks whether the level is
 * cleared. Each level is stored in parallel int arrays indexed by building and by soldier, which
 * loadLevel fills from a Random seeded with the level number. Key handlers only set flags and
 * speeds that the next tick reads. Many helpers share the field temp as scratch, and some leave a
 * result in it for the caller to read straight after.
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Canvas to receive key events and paint the game, and listens for its own two soft
 * commands.
 */
public class GameCanvas extends Canvas implements CommandListener {
    
    /**
     * commandAction compares these by identity: menu pauses the game and hands over to the parent,
     * and pause toggles the paused flag.
     */
    protected Command pause, menu; 

    // parent class
    private MonkeyMadness parent;
    
    // timer and clock for animation
    private GameClock clock;
    /**
     * Replaced on every init, and the previous timer is cancelled first, so only one clock drives
     * ticks.
     */
    private Timer timer;
    	
    // game logic variables;
    public boolean paused;
    /**
     * Pixels or counter units moved per tick, equal to refreshRate / 25 and never below 1; for
     * example init(15) gives refreshRate 66 ms and gameSpeed 2.
     */
    private int gameSpeed;
    /**
     * Timer period in milliseconds, equal to 1000 / frameRate.
     */
    private int refreshRate;
    /**
     * Holds one more than the level last loaded, because every load is called with currentLevel++;
     * the status bar shows this value.
     */
    private int currentLevel;
    /**
     * Raw points; drawStatus shows them multiplied by ten.
     */
    private int currentScore;
    /**
     * LEFT and RIGHT index the two-element sprite arrays and are compared with playerDirection.
     * Because they hide Canvas.LEFT and Canvas.RIGHT, the key code must write Canvas.LEFT or
     * Canvas.RIGHT when it means the game actions.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    /**
     * Holds +1 or -1, set in drawPlayer from playerDirection; updatePlayerAttacks reads the value
     * left by the last paint.
     */
    private int dir; 
    
    // temporary data for use in loops
    private Random random;
    /**
     * temp is shared scratch written by many methods, and playerWithinGrabRange and
     * playerAtRoofLevel hand their target coordinate back through it. counter goes up once per
     * unpaused tick and drives the smoke animation.
     */
    private int temp, counter; 
    
    // standard sprite dimension values
    private static final int BLOCK_HEIGHT = 10;
	/**
	 * Distance from the player's top y to their feet; a grounded player has playerYPos =
	 * GROUND_HEIGHT - 32.
	 */
	private static final int PLAYER_HEIGHT = 32;
    /**
     * Size of the scrolling world, recomputed by loadLevel for each level and never smaller than
     * the screen.
     */
    private static int OFFSCREEN_WIDTH;
    private static int OFFSCREEN_HEIGHT;
    /**
     * Top y of the ground strip, one block above the bottom of the world.
     */
    private static int GROUND_HEIGHT;
    /**
     * Read from getWidth and getHeight in the constructor, before any level is loaded.
     */
    private static int SCREEN_WIDTH;
     private static int SCREEN_HEIGHT;
      
    // image variables
    private Image window, door, background, soldier;
    /**
     * Two smoke frames, alternated along the base of a building while it sinks.
     */
    private Image[] smoke = new Image[2];
    /**
     * Block overlays for damage counts 1, 2 and 3 or more, chosen in drawBuilding.
     */
    private Image[] damage = new Image[3];
    
    /**
     * Each player part array is indexed by playerDirection (0 left, 1 right) and loaded from files
     * with suffixes 0 and 1.
     */
    private Image[] legsForward = new Image[2];
    private Image[] legsMid = new Image[2];
    private Image[] legsBack = new Image[2];
    private Image[] frontArmNormal = new Image[2];
    private Image[] frontArmPunch = new Image[2];
    private Image[] backArmNormal = new Image[2];
    private Image[] legsJumping = new Image[2];
    private Image[] legsClimbing = new Image[2];
    private Image[] torso = new Image[2];
    private Image[] head = new Image[2];
    /**
     * One prerendered image per building, redrawn after every hit that lands on it.
     */
    private Image[] buildingImage;
    /**
     * World-sized offscreen image; when it is null, paint draws straight onto the screen Graphics
     * and skips the scroll and the status bar.
     */
    private Image screenBuffer;
    
    /**
     * Offsets, zero or negative, at which screenBuffer is blitted so the view follows the player
     * while staying inside the world.
     */
    private int screenXClip, screenYClip;
    
    // building data variables
    private static final int BUILDING_NUMROWS = 0;
    private static final int BUILDING_NUMCOLS = 1; 
    private static final int BUILDING_XPOS = 2;
    private static final int BUILDING_TYPE = 3;
    
    /**
     * Sink offset in pixels for each building: 0 while it stands, set above 0 when it is
     * destroyed, then increased by gameSpeed each tick until it reaches the image height.
     */
    private int[] buildingYMod; 
    private int[][] buildingData;
    /**
     * Hit count per block, indexed [building][block across][floor up from the ground]; every
     * building shares one grid shape.
     */
    private int[][][] buildingDamageData;
    private int numBuildings;
    private int currentBuilding;
    /**
     * Fill colour per BUILDING_TYPE, where the type is the building index modulo these nine
     * entries.
     */
    private int[] buildingColours = {0xC0D38E, 0x98C2F4, 0xD28E4F, 0x3C3836,
                                     0x6A6262, 0x927A71, 0x95A480, 0x876540, 0x7D9EA5};
    
    // soldier data elements
    private static final int SOLDIER_BUILDINGNO = 0;
    private static final int SOLDIER_BUILDINGROW = 1;
    private static final int SOLDIER_BUILDINGCOL = 2;
    private static final int SOLDIER_STATUS = 3;
    private static final int SOLDIER_YMOD = 4;
    private static final int SOLDIER_POINTS = 5;
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_ATTACKING = 1;
    private static final int STATUS_DEAD = 2;
	/**
	 * Two soldiers per building; row i pairs with projectileData row i.
	 */
	private int[][] soldierData;
	
	// projectile data elements
	private static final int SHOT_XSTART = 0;
	private static final int SHOT_YSTART = 1;
	private static final int SHOT_XVECTOR = 2;
	private static final int SHOT_YVECTOR = 3;
	private static final int SHOT_TIMER = 4;
	/**
	 * A shot is live only while its timer is above 1, because only such values are advanced in
	 * updateSoldiers.
	 */
	private int[][] projectileData;
	 
	// player data variables
    private boolean playerMove, playerPunch, playerJump, playerGrab, playerClimb;
    /**
     * Set while the player walks on a roof until a roof underfoot is found; if none is found the
     * player starts to fall.
     */
    private boolean goingToFall;
    /**
     * Animation step counter advanced by drawPlayer; the leg frames and the arm bob are derived
     * from it.
     */
    private int playerStep;
    /**
     * playerXPos is the horizontal centre of the sprites (drawn with HCENTER) and playerYPos their
     * top; a negative playerYSpeed moves upward.
     */
    private int playerXPos, playerYPos, playerHealth, playerYSpeed, playerDirection;
    /**
     * Ticks since the current punch began; the punch deals damage only at 0 and ends after
     * 12/gameSpeed ticks.
     */
    private int playerTimeSinceLastPunch;
    
    /**
     * Loads the images and reads the screen size, but starts no game: init must be called before
     * the clock runs or paint has level data.
     */
    public GameCanvas(MonkeyMadness parent) {
        // init parent
        this.parent = parent;
        
        // load sprite graphics from JAR
        loadImages();
        
        // init random
        random = new Random();
        
        // get screen dimensions
        SCREEN_WIDTH = getWidth();
        SCREEN_HEIGHT = getHeight();

        // load game commands
        menu = new Command("Menu", Command.OK, 1);
        pause = new Command("Pause", Command.CANCEL, 1);
        addCommand(menu);
        addCommand(pause);
        setCommandListener(this);
    }
        
    public void init() {
        // Starts at the default of 15 frames per second.
        init(15);
    }
    
    /**
     * loadLevel runs before gameSpeed is recomputed below, so it sees the previous speed; the
     * soldier start delays it finally sets do not depend on that speed.
     */
    public void init(int frameRate) {
        // save memory and start a new game
        System.gc();
        currentLevel = 0;
        // Post-increment passes 0 to loadLevel and leaves currentLevel at 1, so the first level
        // shows as L1.
        loadLevel(currentLevel++);
        currentScore = 0;
        playerHealth = 100;

        // calc animation timer data
        refreshRate = 1000 / frameRate;
        // Rates above 40 fps make refreshRate less than 25 and the quotient 0, which the next line
        // raises to 1.
        gameSpeed = refreshRate / 25;
        if (gameSpeed == 0) gameSpeed = 1;
        
        // init the animation clock
        clock = null;
        // A fresh task is needed, since a TimerTask cannot be scheduled again once it has been
        // scheduled or cancelled.
        clock = new GameClock(this);

        // and the animation timer
        if (timer != null) { 
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Repeats at fixed delay, with the first tick one period after the start.
        timer.schedule(clock, refreshRate, refreshRate);
    }
    
    /**
     * Each image is loaded in its own try, so a missing resource leaves just that slot null; the
     * draw code catches the resulting exceptions.
     */
    private void loadImages() {
        try {            background = Image.createImage("/background.png");} catch (Exception e) { }

        for (int i=0; i<2; i++) {
            try {    legsForward[i] = Image.createImage("/legsForward" + i + ".png");} catch (Exception e) { }
            try {    legsMid[i] = Image.createImage("/legsMid" + i + ".png");} catch (Exception e) { }
            try {    legsBack[i] = Image.createImage("/legsBack" + i + ".png");} catch (Exception e) { }
            try {    legsJumping[i] = Image.createImage("/legsJumping" + i + ".png");} catch (Exception e) { }
            try {    legsClimbing[i] = Image.createImage("/legsClimbing" + i + ".png");} catch (Exception e) { }
            try {    frontArmNormal[i] = Image.createImage("/frontArm" + i + ".png");} catch (Exception e) { }
            try {    frontArmPunch[i] = Image.createImage("/frontArmPunch" + i + ".png");} catch (Exception e) { }
            try {    backArmNormal[i] = Image.createImage("/backArmNormal" + i + ".png");} catch (Exception e) { }
            try {    torso[i] = Image.createImage("/torso" + i + ".png");} catch (Exception e) { }
            try {    head[i] = Image.createImage("/headNormal" + i + ".png");} catch (Exception e) { }
        }

        try {            damage[0] = Image.createImage("/damage0.png");} catch (Exception e) { }
        try {            damage[1] = Image.createImage("/damage1.png");} catch (Exception e) { }
        try {            damage[2] = Image.createImage("/damage2.png");} catch (Exception e) { }
        try {            smoke[0] = Image.createImage("/smoke0.png");} catch (Exception e) { }
        try {            smoke[1] = Image.createImage("/smoke1.png");} catch (Exception e) { }        
        try {            door = Image.createImage("/door.png");} catch (Exception e) { }
        try {            window = Image.createImage("/window.png");} catch (Exception e) { }
        try {            soldier = Image.createImage("/soldier.png");} catch (Exception e) { }
    }
    
    public void loadLevel(int level) {
        // Ticks see paused and skip updates while the level arrays are being replaced; paused is
        // cleared at the end even if an error was caught.
        paused = true;
        try {
            // Seeding with the level number rebuilds the same layout each time that level is
            // reached.
            random.setSeed(level);
            temp = level;
            // temp var used for level complexity
			if (temp > 4) temp = 4;
			
			// set scrolling screen dimensions according to level complexity
            OFFSCREEN_WIDTH = (temp+1)*BLOCK_HEIGHT + 160;
            OFFSCREEN_HEIGHT = 160;
			if (OFFSCREEN_WIDTH < SCREEN_WIDTH) OFFSCREEN_WIDTH = SCREEN_WIDTH; 
			if (OFFSCREEN_HEIGHT < SCREEN_HEIGHT) OFFSCREEN_HEIGHT = SCREEN_HEIGHT;
            GROUND_HEIGHT = OFFSCREEN_HEIGHT - BLOCK_HEIGHT;
		
			// create a new screen buffer if current level is still relatively easy
			if (temp <= 4) {
				screenBuffer = null;
		        screenBuffer = Image.createImage(OFFSCREEN_WIDTH, OFFSCREEN_HEIGHT);
            }
            
            // init player variables
            playerXPos = 32;	// player left edge
            // Places the player's feet on top of the ground strip.
            playerYPos = GROUND_HEIGHT-PLAYER_HEIGHT; // player grounded
            playerDirection = RIGHT; 	// facing right by default
            playerMove = false;			// not yet walking
            playerPunch = false;		// arm by side
            playerJump = false;			// standing on ground
            playerGrab = false;			// free to grab nearest roof ledge
            playerClimb = false;		// not climbing anything yet
            
            // Two to six buildings, growing with level complexity.
            numBuildings = temp + 2;
            buildingData = null;
            buildingData = new int[numBuildings][4];
            buildingYMod = null;
            buildingYMod = new int[numBuildings];
            buildingImage = null;
            buildingImage = new Image[numBuildings];
            
            // Each building gets a width of 3 to 5 blocks from 3 + temp%3, and a height of level/2
            // + temp%3 + 4 floors capped at 8. For level 3, for example, the height is 1 + (0..2)
            // + 4, that is 5 to 7 floors.
            for (int i=numBuildings-1; i>=0; i--) {
                temp = random.nextInt();
                if (temp < 0) temp = -temp; 
                buildingData[i][BUILDING_NUMROWS] = 3+(temp%3);
                			// random wide
			    if (buildingData[i][BUILDING_NUMROWS] > 6) buildingData[i][BUILDING_NUMROWS] = 6;
			    			// but limited for more playable levels
                buildingData[i][BUILDING_NUMCOLS] = (level/2)+(temp%3)+4;
                			// and gets [a bit] taller as the level increases
			    if (buildingData[i][BUILDING_NUMCOLS] > 8) buildingData[i][BUILDING_NUMCOLS] = 8;
			    			// but again limited
                temp = random.nextInt();
                if (temp < 0) temp = -temp; 
                // The left edge lies in 10 .. OFFSCREEN_WIDTH - (width+1)*10 + 9. For a 170-wide
                // world and a 4-block building that is x 10 to 129, so the right edge is at most
                // 169.
                buildingData[i][BUILDING_XPOS] = 10 + (temp%(OFFSCREEN_WIDTH-((1+buildingData[i][BUILDING_NUMROWS])*BLOCK_HEIGHT)));
                buildingData[i][BUILDING_TYPE] = i%buildingColours.length;
                buildingYMod[i] = 0;
                // The image is width*10 pixels wide and (height-1)*10+3 tall: a full cell for each
                // floor below the roof plus a 3-pixel roof strip. A 3 by 5 building gives 30 by
                // 43.
                buildingImage[i] = Image.createImage(BLOCK_HEIGHT*buildingData[i][BUILDING_NUMROWS], BLOCK_HEIGHT*(buildingData[i][BUILDING_NUMCOLS]-1)+3);
            }
            
            // init building damage data grids
            initBuildingDamageGrids();

            // draw buildings to in-memory images so they can be displayed using drawImage()
            for (int i=numBuildings-1; i>=0; i--) drawBuilding(buildingImage[i].getGraphics(), i, 0, buildingImage[i].getHeight());

            // init projectile data
			projectileData = null;
			// One shot slot per soldier, matching soldierData row for row.
			projectileData = new int[numBuildings*2][5];
			
			// this is just standard zeroing out the arrays
            for (int i=projectileData.length-1; i>=0; i--) for (int j=0; j<5; j++) projectileData[i][j] = 0;

            // init soldier data
			soldierData = null;
			soldierData = new int[numBuildings*2][6];
			
			// init random elements of the soldiers array
            for (int i=soldierData.length-1; i>=0; i--) {
                // initSoldier picks the position, then the status is replaced by a staggered
                // countdown of 100, 200 and so on. Counting down by gameSpeed per tick, soldier i
                // stays hidden and inactive for about (100*i+100)/gameSpeed ticks.
                initSoldier(i);
                soldierData[i][SOLDIER_STATUS] = 100*i+100;
            }
        } catch (Exception e) {
			System.out.println("Error: Loading level "+ currentLevel);
		}
		paused = false;
    }
    
    /**
     * All choices come from one random number. The building is temp%numBuildings, the block is
     * temp%width, and the floor is temp%(height-2)+1, so never the ground floor or the roof row.
     * For example temp 17 with 3 buildings picks building 2; with width 4 and height 6 that gives
     * block 1 and floor 2.
     */
    private void initSoldier(int index) {
        temp = random.nextInt();
        if (temp < 0) temp = -temp;
         
		// select random building 
        soldierData[index][SOLDIER_BUILDINGNO] = temp%numBuildings;
        
		// select random row on that building
        soldierData[index][SOLDIER_BUILDINGROW] = temp%buildingData[soldierData[index][SOLDIER_BUILDINGNO]][BUILDING_NUMROWS];
        
		// select random level (not at ground or roof level)
        soldierData[index][SOLDIER_BUILDINGCOL] = temp%(buildingData[soldierData[index][SOLDIER_BUILDINGNO]][BUILDING_NUMCOLS]-2)+1;
        
		// set a random delay before the soldier becomes idle
        soldierData[index][SOLDIER_STATUS] = (temp%4)*50*gameSpeed+50*gameSpeed;
        
		// reset display position modifier to 0
        soldierData[index][SOLDIER_YMOD] = 0;
        
		// reset points 
        soldierData[index][SOLDIER_POINTS] = 0;
        
		// check for a collision whilst generating random soldier
        try {
            // Rerolls recursively while another soldier holds the same block. Rows not yet filled
            // in loadLevel hold floor 0, which initSoldier never picks, so they never match.
            for (int i=soldierData.length-1; i>=0; i--) if (i != index) if (soldierCollision(index, soldierData[i][SOLDIER_BUILDINGNO], soldierData[i][SOLDIER_BUILDINGROW], soldierData[i][SOLDIER_BUILDINGCOL])) initSoldier(index);
        } catch (Exception e) {
				System.out.println("Error: Initialising soldier " + index);
		}
    }
    
    /**
     * Each dimension ends at least as large as the widest and tallest building, so every
     * in-building block index fits. Neighbour updates that step past the array are caught where
     * they happen.
     */
    private void initBuildingDamageGrids() {
		int maxLength=0, maxHeight=0;		// so winder array is not too small
        for (int i=0; i<numBuildings; i++) {		// for i from 0 onwards
            if (buildingData[i][BUILDING_NUMROWS] > maxLength) maxLength = buildingData[i][BUILDING_NUMROWS]+1;
            							// get the width of the largest building
			if (buildingData[i][BUILDING_NUMCOLS] > maxHeight) maxHeight = buildingData[i][BUILDING_NUMCOLS]+1;
			        					// and the height of the tallest
        }

        buildingDamageData = null;									// rejig the array 
        buildingDamageData = new int[numBuildings][maxLength][maxHeight];	// to the new size
        for (int b=0; b<numBuildings; b++)			// for each building
			for (int i=0; i<maxLength; i++)			//  for each column
				for (int j=0; j<maxHeight; j++)		//   for each row
					buildingDamageData[b][i][j] = 0;//    zero out the array
    }
    
    /**
     * Called after every hit on the player. Restarting calls init() at 15 fps whatever rate was
     * used before, which reloads level 0, resets score and health, and replaces the timer.
     */
    public void updateEndGameCheck() {
        if (playerHealth <= 0) { 
            playerHealth = 0;
            init();
        }
    }
    
    /**
     * Counts the buildings whose sink offset has reached their image height; once all have sunk,
     * the next level is built.
     */
    public void updateNewLevelCheck() {
        try {
            temp = 0;
            for (int i=0; i<buildingYMod.length; i++) if (buildingYMod[i] >= buildingImage[i].getHeight()) temp++;
            if (temp >= numBuildings) loadLevel(currentLevel++);
        } catch (Exception e) {
				System.out.println("Error: Checking for end of level");
		}
    }

    /**
     * Each soldier runs a state machine on STATUS: idle soldiers may fire, attacking ones wait for
     * their shot, dead ones float their points and then respawn, and larger values count down.
     */
    public void updateSoldiers() {
        for (int i=soldierData.length-1; i>=0; i--) {
            switch (soldierData[i][SOLDIER_STATUS]) {
                case STATUS_IDLE:
                    temp = random.nextInt();
                    if (temp < 0) temp = -temp;
                    // Fires with chance 1 in 2*gameSpeed per tick (one in four at gameSpeed 2),
                    // and only when soldierReadyToAttack agrees.
                    if (temp%(gameSpeed*2) == 0) if (soldierReadyToAttack(i)) {
                        soldierAttack(i);
                        soldierData[i][SOLDIER_STATUS] = STATUS_ATTACKING;
                    }
                    break;
                case STATUS_ATTACKING:
                    // Back to idle once the shot timer passes 100/gameSpeed, that is after step 50
                    // at gameSpeed 2.
                    if (projectileData[i][SHOT_TIMER] > 100/gameSpeed) soldierData[i][SOLDIER_STATUS] = STATUS_IDLE;
                    break;
                case STATUS_DEAD:
                    // The points text rises gameSpeed/2 pixels per tick. At gameSpeed 2 it passes
                    // 20 after 21 ticks and the soldier respawns.
                    soldierData[i][SOLDIER_YMOD] += gameSpeed/2;
                    if (soldierData[i][SOLDIER_YMOD] > 10*gameSpeed) initSoldier(i);
                    break;
				default:
					// The test below 3 keeps the countdown from settling on 1 or 2, which the
					// switch would read as attacking or dead.
					soldierData[i][SOLDIER_STATUS] -= gameSpeed;
					if (soldierData[i][SOLDIER_STATUS] < 3) soldierData[i][SOLDIER_STATUS] = STATUS_IDLE;
					break;                    
            }
            // Only shots started by soldierAttack (timer 2) advance.
            if (projectileData[i][SHOT_TIMER] > 1) projectileData[i][SHOT_TIMER]++;
            // On a hit, the start point and velocity are zeroed so drawSoldierProjectile stops
            // drawing the shot, and the player loses 1 health.
            if (soldierAttackHitsPlayer(i)) {
                projectileData[i][0] = 0; projectileData[i][1] = 0; projectileData[i][2] = 0; projectileData[i][3] = 0;
                playerHealth--;
                updateEndGameCheck();
            }
        }
    }
    
    public void updatePlayerAttacks() {
        for (int i=numBuildings-1; i>=0; i--) {
            temp = ((buildingData[i][BUILDING_NUMROWS]+2)*BLOCK_HEIGHT);
            // Only buildings whose destruction has already started keep sinking, and they stop
            // once the offset passes the image height.
            if (buildingYMod[i] > 0 && buildingYMod[i] <= buildingImage[i].getHeight()) buildingYMod[i] += gameSpeed;
        }
        
        if (playerPunch) {
            // Damage lands only on the first tick of a punch, at a point 19 px ahead in the facing
            // direction and 6 px below the player's top.
            if (playerTimeSinceLastPunch == 0) buildingDamage(playerXPos+19*dir, playerYPos+6, false);
            playerTimeSinceLastPunch++;
            // At gameSpeed 2 a punch lasts 6 ticks; keyPressed ignores FIRE until it ends.
            if (playerTimeSinceLastPunch >= 12/gameSpeed) {
                playerPunch = false;
                playerTimeSinceLastPunch = 0;
            }
        }
    }
    
    /**
     * Works in two passes. With punch false it finds a standing building whose span, widened by
     * gameSpeed, holds x, stores it in currentBuilding and calls itself with true. With true it
     * maps y to a floor and x to a block on that building.
     */
    private void buildingDamage(int x, int y, boolean punch) {
        if (punch) {
            for (int i=0; i<buildingData[currentBuilding][BUILDING_NUMCOLS]; i++) {
                // Floor i covers y from temp-10 up to but not including temp. With GROUND_HEIGHT
                // 150, floor 2 has temp 125 and spans 115 to 124.
                temp = GROUND_HEIGHT-i*BLOCK_HEIGHT-5;
                if (y >= temp-BLOCK_HEIGHT && y < temp) for (int j=0; j<buildingData[currentBuilding][BUILDING_NUMROWS]; j++) {
                    temp = buildingData[currentBuilding][BUILDING_XPOS]+j*BLOCK_HEIGHT;
                    // Both ends are inclusive, so an x on a shared edge matches the lower block
                    // index first.
                    if (x >= temp && x <= temp+BLOCK_HEIGHT) {
                        buildingDamageData[currentBuilding][j][i]++;
                        
                        // kill any soldiers on this position of the building
                        for (int k=0; k<soldierData.length; k++) if (soldierCollision(k, currentBuilding, j, i)) if (soldierData[k][SOLDIER_STATUS] < 2) soldierDestroyed(k, 5);                        
                        
                        // Every third hit from 3 upward spreads damage: 3, 6, 9 and 12 go
                        // sideways, 4, 7, 10 and 13 go up and down, and 5, 8, 11 and 14 go
                        // diagonally. Spread only raises neighbours below 2 (below 1 diagonally)
                        // and never runs this switch for them.
                        switch (buildingDamageData[currentBuilding][j][i]) {
                            case 3: case 6: case 9: case 12:
                                // lateral damage
                                try { if (buildingDamageData[currentBuilding][j+1][i] < 2) buildingDamageData[currentBuilding][j+1][i]++;} catch ( ArrayIndexOutOfBoundsException ex ) { }
                                try { if (buildingDamageData[currentBuilding][j-1][i] < 2) buildingDamageData[currentBuilding][j-1][i]++;} catch ( ArrayIndexOutOfBoundsException ex ) { }

                                //kill any soldiers down the line 
								try { for (int k=0; k<soldierData.length; k++) if (soldierCollision(k, currentBuilding, j-1, i) || soldierCollision(k, currentBuilding, j+1, i)) if (soldierData[k][SOLDIER_STATUS] < 2) soldierDestroyed(k, 2); } catch ( ArrayIndexOutOfBoundsException ex ) { }
                                break;
                            case 4: case 7: case 10: case 13:
                                // up/down damage
                                try { if (buildingDamageData[currentBuilding][j][i+1] < 2) buildingDamageData[currentBuilding][j][i+1]++;} catch ( ArrayIndexOutOfBoundsException ex ) { }
                                try { if (buildingDamageData[currentBuilding][j][i-1] < 2) buildingDamageData[currentBuilding][j][i-1]++;} catch ( ArrayIndexOutOfBoundsException ex ) { }

                                //kill any soldiers down the line
								try { for (int k=0; k<soldierData.length; k++) if (soldierCollision(k, currentBuilding, j, i-1) || soldierCollision(k, currentBuilding, j, i+1)) if (soldierData[k][SOLDIER_STATUS] < 2) soldierDestroyed(k, 2); } catch ( ArrayIndexOutOfBoundsException ex ) { }
								break;
                            case 5: case 8: case 11: case 14:
                                // diagonal damage
                                try { if (buildingDamageData[currentBuilding][j+1][i+1] < 1) buildingDamageData[currentBuilding][j+1][i+1]++;} catch ( ArrayIndexOutOfBoundsException ex ) { }
                                try { if (buildingDamageData[currentBuilding][j-1][i-1] < 1) buildingDamageData[currentBuilding][j-1][i-1]++;} catch ( ArrayIndexOutOfBoundsException ex ) { }
                                try { if (buildingDamageData[currentBuilding][j-1][i+1] < 1) buildingDamageData[currentBuilding][j-1][i+1]++;} catch ( ArrayIndexOutOfBoundsException ex ) { }
                                try { if (buildingDamageData[currentBuilding][j+1][i-1] < 1) buildingDamageData[currentBuilding][j+1][i-1]++;} catch ( ArrayIndexOutOfBoundsException ex ) { }
								
                                //kill any soldiers down the line
								try { for (int k=0; k<soldierData.length; k++) if (soldierCollision(k, currentBuilding, j-1, i-1) || soldierCollision(k, currentBuilding, j-1, i+1) || soldierCollision(k, currentBuilding, j+1, i+1) || soldierCollision(k, currentBuilding, j+1, i-1)) if (soldierData[k][SOLDIER_STATUS] < 2) soldierDestroyed(k, 1); } catch ( ArrayIndexOutOfBoundsException ex ) { }
                                break;
                        }
                        // A building is destroyed by the hit that takes its total over its block
                        // count. That starts the sink, scores width*height, and moves every
                        // soldier on it to a new random spot.
                        if (buildingDestroyed(currentBuilding)) {
                            buildingYMod[currentBuilding] += gameSpeed;
                            currentScore += buildingData[currentBuilding][BUILDING_NUMROWS]*buildingData[currentBuilding][BUILDING_NUMCOLS];
		    				// . . . and reset any soldiers on the building
                            for (int k=soldierData.length-1; k>=0; k--) if (soldierData[k][SOLDIER_BUILDINGNO] == currentBuilding) initSoldier(k);
                        }
                        // Redraws the building so the new damage shows; the return limits each
                        // punch to a single block.
                        drawBuilding(buildingImage[currentBuilding].getGraphics(), currentBuilding, 0, buildingImage[currentBuilding].getHeight());
                        return;
                    }
                }
            }
        } else for (int i=numBuildings-1; i>=0; i--) if (buildingYMod[i] == 0) if (x >= buildingData[i][BUILDING_XPOS]-gameSpeed && x <= buildingData[i][BUILDING_XPOS]+gameSpeed+buildingData[i][BUILDING_NUMROWS]*BLOCK_HEIGHT) {
            currentBuilding = i;
            buildingDamage(x, y, true);
            return;
        }
    }
    
    /**
     * Adds up hits over every block, roof row and ground floor included. A 3 by 5 building has 15
     * blocks, so it falls when the total reaches 16.
     */
    private boolean buildingDestroyed(int b) {
		temp = 0;	// use temp as counter for total dammage
		for (int i=buildingData[b][BUILDING_NUMROWS]-1; i>=0; i--)		// for each column on the building
			for (int j=buildingData[b][BUILDING_NUMCOLS]-1; j>=0; j--)	// for each row 
				temp += buildingDamageData[b][i][j];		// add dammage to total
		if (temp > buildingData[b][BUILDING_NUMROWS]*buildingData[b][BUILDING_NUMCOLS]) return true;
				// destroyed if over the top of each
		return false;
    }
    
    private boolean soldierAttackHitsPlayer(int soldier) {
        // Shot position at the current step; it hits when within 10 px of the player's centre
        // horizontally and between the player's top and 20 px below.
        temp = projectileData[soldier][SHOT_XSTART]+projectileData[soldier][SHOT_XVECTOR]*projectileData[soldier][SHOT_TIMER]/50;
        if (temp <= (playerXPos + 10 ) && temp >= (playerXPos - 10 )) {
            temp = projectileData[soldier][SHOT_YSTART]+projectileData[soldier][SHOT_YVECTOR]*projectileData[soldier][SHOT_TIMER]/50;
            if (temp <= playerYPos + 10 + 10 && temp >= (playerYPos )) return true;
        }
        return false;
    }

    /**
     * True only when building, block and floor all match exactly.
     */
    private boolean soldierCollision(int soldier, int building, int buildingRow, int buildingCol) {
        if (soldierData[soldier][SOLDIER_BUILDINGNO] == building) if (soldierData[soldier][SOLDIER_BUILDINGROW] == buildingRow) if (soldierData[soldier][SOLDIER_BUILDINGCOL] == buildingCol) return true;
        return false;
    }
    
    /**
     * A hidden soldier does not fire. One on a sinking building is respawned instead, which also
     * moves soldiers that initSoldier placed on a collapsing building.
     */
    private boolean soldierReadyToAttack(int i) {
        if (!soldierVisible(i)) return false;
        if (buildingYMod[soldierData[i][SOLDIER_BUILDINGNO]] > 0) {
            initSoldier(i);
            return false;
        }
        return true;
    }
    
    /**
     * Only buildings with a higher index, drawn in front, can hide a soldier. It is hidden when
     * its block x lies within such a standing building's span and its y is at or below that
     * building's roof threshold.
     */
    private boolean soldierVisible(int soldier) {
        temp = soldierData[soldier][SOLDIER_BUILDINGNO];
        int x=0, y=0, x2=0, y2=0;
        for (int i=numBuildings-1; i>temp; i--) {
            x = buildingData[temp][BUILDING_XPOS]+1+soldierData[soldier][SOLDIER_BUILDINGROW]*BLOCK_HEIGHT;
            y = GROUND_HEIGHT+1-(soldierData[soldier][SOLDIER_BUILDINGCOL]+1)*BLOCK_HEIGHT;
            if (x >= buildingData[i][BUILDING_XPOS] && x <= buildingData[i][BUILDING_XPOS]+buildingData[i][BUILDING_NUMROWS]*BLOCK_HEIGHT) if (buildingYMod[i] == 0) if (y >= OFFSCREEN_HEIGHT-PLAYER_HEIGHT+5-BLOCK_HEIGHT * buildingData[i][BUILDING_NUMCOLS]) return false;
        }
        return true;
    }
    
    /**
     * The points are shown as points followed by "0", which matches the status bar's tenfold
     * score. Punch kills worth 5 or more also heal by that amount, up to 100.
     */
    private void soldierDestroyed(int soldier, int points) {
        soldierData[soldier][SOLDIER_STATUS] = STATUS_DEAD;
        soldierData[soldier][SOLDIER_POINTS] = points;
        currentScore += points;
        if (points >= 5) {
            playerHealth += points;
            if (playerHealth > 100) playerHealth = 100;
        }
    }
    
    /**
     * The shot starts at the centre of the soldier's block and aims at 10 px below the player's
     * top. The vector is divided by the root of its squared length, so it ends up about
     * 50*gameSpeed long and moves about gameSpeed px per step. For example (60,-80) with a root of
     * 100 at gameSpeed 1 becomes (30,-40).
     */
    private void soldierAttack(int i) {
        // set initial point of attack
        projectileData[i][SHOT_XSTART] = buildingData[soldierData[i][SOLDIER_BUILDINGNO]][BUILDING_XPOS]+soldierData[i][SOLDIER_BUILDINGROW]*BLOCK_HEIGHT+5;
        projectileData[i][SHOT_YSTART] = GROUND_HEIGHT-(soldierData[i][SOLDIER_BUILDINGCOL]*BLOCK_HEIGHT+5);
        // create dx, dy vectors for velocity
        projectileData[i][SHOT_XVECTOR] = (playerXPos-projectileData[i][SHOT_XSTART])/gameSpeed;
        projectileData[i][SHOT_YVECTOR] = (playerYPos+10-projectileData[i][SHOT_YSTART])/gameSpeed;
        // scale the velocity by its length
        temp = SquareRoot.squareRootOf(projectileData[i][SHOT_XVECTOR]*projectileData[i][SHOT_XVECTOR]+projectileData[i][SHOT_YVECTOR]*projectileData[i][SHOT_YVECTOR]);
        // Guards the division when the player sits exactly on the start point.
        if (temp == 0) temp = 1;
        projectileData[i][SHOT_XVECTOR] = projectileData[i][SHOT_XVECTOR]*50*gameSpeed/temp;
        projectileData[i][SHOT_YVECTOR] = projectileData[i][SHOT_YVECTOR]*50*gameSpeed/temp;
        // A timer of 2 marks the shot live for updateSoldiers.
        projectileData[i][SHOT_TIMER] = 2;
    }
    
    /**
     * Handles one state per tick in order: climbing, then grabbing a wall, then jumping or
     * falling, then walking.
     */
    public void updatePlayerPosition() {
 		// climbing takes priority 
        if (playerClimb) {
			// If the building being climbed starts sinking, the player leaps off upward and turns
			// to face away from it.
			if (buildingYMod[currentBuilding] > 0) {
                // building is collapsing, so jump off it
                playerClimb= false;
                playerJump = true;
                playerYSpeed = -3*gameSpeed;
                if (playerDirection == RIGHT) playerDirection = LEFT; else playerDirection = RIGHT;
                return;
            } else if (playerYSpeed < 0) {
                // Climbs gameSpeed px per tick. Once no longer below the roof threshold, the
                // player is set at roof-standing height and nudged half a step onto the roof.
                playerYPos-=gameSpeed;
                if (!playerBelowRoofLevel(currentBuilding)) {
                    // player reached top of roof
                    playerYSpeed = 0;                    
                    playerClimb = false;                    
                    
                    // move top the final position
                    if (playerDirection == LEFT) playerXPos-=gameSpeed/2; else playerXPos+=gameSpeed/2;
                    // Roof-standing y is OFFSCREEN_HEIGHT - 32 - height*10; with a 160-high world
                    // and 5 floors that is 78.
                    playerYPos = OFFSCREEN_HEIGHT-PLAYER_HEIGHT-buildingData[currentBuilding][BUILDING_NUMCOLS]*BLOCK_HEIGHT;
                    return;
                }
            } else if (playerYSpeed > 0) {
                // Climbing down ends on the ground, or on the roof of another standing building
                // reached on the way.
                playerYPos+=gameSpeed;
                if (playerYPos >= GROUND_HEIGHT-PLAYER_HEIGHT) {
                    // player reached bottom 
                    playerYSpeed = 0;
                    playerClimb = false;
                    playerYPos = GROUND_HEIGHT-PLAYER_HEIGHT;
                    
                    // move to the final position                    
                    if (playerDirection == LEFT) playerXPos-=gameSpeed*2; else  playerXPos+=gameSpeed;
                    return;
                } else for (int i=numBuildings-1; i>=0; i--) {
				    // The current building and sinking buildings are never landing targets.
				    if (i == currentBuilding || buildingYMod[i] > 0) continue;

					// playerAtRoofLevel leaves the roof y in temp, which the next line copies into
					// playerYPos.
					if (playerWithinBuildingBounds(i) && playerAtRoofLevel(i)) {
                        // player has attached onto a roof adjacent to the current one
                        playerYPos = temp; 
                        playerYSpeed = 0;                        
                        
                        // move to the final position
						if (playerDirection == LEFT) playerXPos-=gameSpeed*2; else playerXPos+=gameSpeed;
                        playerJump = false;						
                        playerClimb = false;						
                        return;
                    }
                }
            }
        
} else if (playerGrab) for (int i = numBuildings - 1; i >= 0; i--) 				 
				if (playerBelowRoofLevel(i)) {
				// playerWithinGrabRange leaves the wall-side x in temp, and the player is snapped
				// there to climb. Overlapping a standing building without being in grab range ends
				// the search, so it blocks buildings further back.
				if (playerWithinGrabRange(i) && buildingYMod[i] == 0) {
					currentBuilding = i;
					
					// player has started climbing
					playerXPos = temp;
					playerYSpeed = 0;
					playerJump = false;
					playerClimb = true;
					return;
				} else if (playerWithinBuildingBounds(i) && buildingYMod[i] == 0) break;
			}

        // if player is jumping or falling
        if (playerJump) {
            // update the jump vector
            playerYSpeed += gameSpeed/2;
            // Gravity adds gameSpeed/2 per tick. At gameSpeed 2 a jump starts at -6, moves up 5,
            // 4, 3, 2 and 1 px, and peaks 15 px higher.
            playerYPos += playerYSpeed;

            // lateral motion
            if (playerDirection == LEFT) playerXPos-=gameSpeed;
            if (playerDirection == RIGHT) playerXPos+=gameSpeed;
            // Keeps the player within gameSpeed of the world edges.
            if (playerXPos > OFFSCREEN_WIDTH-gameSpeed) playerXPos = OFFSCREEN_WIDTH-gameSpeed;
            if (playerXPos < gameSpeed) playerXPos = gameSpeed;

            // decide if player has fallen onto a nearby object
            if (playerYSpeed > 0) {
                // Landing is tested only while descending, ground first. A standing roof within
                // tolerance stops the fall at temp. Being inside a standing building's span below
                // its roof returns without landing, so the fall goes on.
                if (playerYPos >= GROUND_HEIGHT-PLAYER_HEIGHT) {
                    // grounded
                    playerYPos = GROUND_HEIGHT-PLAYER_HEIGHT;
                    playerYSpeed = 0;
                    playerJump = false;                    
                    return;
                } else 
					for (int i=numBuildings-1; i>=0; i--) 						
						if (playerWithinBuildingBounds(i) && playerAtRoofLevel(i) && buildingYMod[i] == 0) {
							// land on roof of another building
							playerYPos = temp;
                            playerYSpeed = 0;
                            playerJump = false;
							return;
						} else if (playerWithinBuildingBounds(i) && playerBelowRoofLevel(i) && buildingYMod[i] == 0) 
							return; 
						
                return;
            }
        } else if (playerMove) {
	        // if player is walking on a roof, check if they will fall if they move further left or right 
			if (playerYSpeed == 0 && playerYPos != GROUND_HEIGHT-PLAYER_HEIGHT) {
				// Off the ground and not airborne: the player is assumed to fall unless a standing
				// roof is found underfoot.
				goingToFall = true;
				for (int i=numBuildings-1; i>=0; i--) 					
                    if (buildingYMod[i] == 0 && playerAtRoofLevel(i) && playerWithinBuildingBounds(i)) {
                        // Walks a step only while a roof is underfoot, with the same edge clamp as
                        // in a jump.
                        if (playerDirection == LEFT) playerXPos-=gameSpeed;
                        if (playerDirection == RIGHT) playerXPos+=gameSpeed;
                        if (playerXPos > OFFSCREEN_WIDTH-gameSpeed) playerXPos = OFFSCREEN_WIDTH-gameSpeed;
                        if (playerXPos < gameSpeed) playerXPos = gameSpeed;
                        goingToFall = false;
                        return;
                    } else if (playerBelowRoofLevel(i) && playerWithinBuildingBounds(i) && buildingYMod[i] == 0) {
                        // player has grabbed onto a wall directly below the roof
                        currentBuilding = i;
						// The player is below this roof inside its span, so they are snapped
						// gameSpeed outside the wall behind their facing direction and start
						// climbing.
						if (playerDirection == LEFT) playerXPos = buildingData[i][BUILDING_XPOS]+gameSpeed+buildingData[i][BUILDING_NUMROWS]*BLOCK_HEIGHT;
						else playerXPos = buildingData[i][BUILDING_XPOS]-gameSpeed;
                            playerMove = false;                            
                        playerClimb = true;                            
                        return;
                    }
				 
				// Nothing underfoot, so grab is armed and the fall starts with one gravity step;
				// the jump branch carries it on next tick.
				if (goingToFall)  {
					// nothing underfoot, so the player starts falling
					playerGrab = true;
					playerJump = true;
					playerYSpeed += gameSpeed/2;
					playerYPos += playerYSpeed;
				}
			} else {
				// On the ground the player walks freely, clamped to the world edges.
				if (playerDirection == LEFT) playerXPos-=gameSpeed;
				if (playerDirection == RIGHT) playerXPos+=gameSpeed;
				if (playerXPos > OFFSCREEN_WIDTH-gameSpeed) playerXPos = OFFSCREEN_WIDTH-gameSpeed;
				if (playerXPos < gameSpeed) playerXPos = gameSpeed;
			}
        }
    }
			
    private boolean playerWithinBuildingBounds(int building) {
        // Span with gameSpeed slack on both sides: xpos 40, width 3 and gameSpeed 2 give x 38 to
        // 72.
        if (playerXPos >= buildingData[building][BUILDING_XPOS]-gameSpeed && playerXPos <= buildingData[building][BUILDING_XPOS]+gameSpeed+buildingData[building][BUILDING_NUMROWS]*BLOCK_HEIGHT) return true;
        return false;
    }
    
    private boolean playerWithinGrabRange(int building) {
        // The target is gameSpeed outside the wall being approached, which is the left wall when
        // facing right. The player is in range when x lies in [temp-gameSpeed, temp+gameSpeed):
        // xpos 40 at gameSpeed 2 gives 36 to 39.
        if (playerDirection == RIGHT) temp = buildingData[building][BUILDING_XPOS]-gameSpeed;
								 else temp = buildingData[building][BUILDING_XPOS]+buildingData[building][BUILDING_NUMROWS]*BLOCK_HEIGHT+gameSpeed;
        if (playerXPos >= temp-gameSpeed && 
		    playerXPos <  temp+gameSpeed) return true;
        
        return false;
    }
    
    private boolean playerAtRoofLevel(int b) {
		// The tolerance of twice the speed keeps a fast fall from skipping past the roof. When
		// rising, that range is empty, so only the exact-equality test can match; either way temp
		// ends holding the roof y.
		temp = OFFSCREEN_HEIGHT-PLAYER_HEIGHT-buildingData[b][BUILDING_NUMCOLS]*BLOCK_HEIGHT;
		if (playerYPos >= temp-playerYSpeed*2 &&
			playerYPos <= temp+playerYSpeed*2) return true;		
		
        else 
			if (playerYPos == OFFSCREEN_HEIGHT-PLAYER_HEIGHT-buildingData[b][BUILDING_NUMCOLS]*BLOCK_HEIGHT) 
			{
				temp = OFFSCREEN_HEIGHT-PLAYER_HEIGHT-buildingData[b][BUILDING_NUMCOLS]*BLOCK_HEIGHT;
				return true;
			}
		return false;
    }
    
    private boolean playerBelowRoofLevel(int building) {
        // True when the player is at least 5 px below roof-standing height for this building.
        if (playerYPos >= OFFSCREEN_HEIGHT-PLAYER_HEIGHT+5-BLOCK_HEIGHT * buildingData[building][BUILDING_NUMCOLS]) return true;
        return false;
    }
    
    public void commandAction(Command command, Displayable displayable) {
        if (command == menu) {
            toggleMenu();
            return;
        }
        if (command == pause) {
            paused = !paused;
            return;
        }
    }
    
    /**
     * Pauses ticks before handing control to the parent; resuming is left to the pause command.
     */
    public void toggleMenu() {
        paused = true;
        parent.showMenu();
    }
    
    // keyboard/joystick detection
    protected void keyPressed(int keyCode) {
        // punching is a special case
		if (getGameAction(keyCode) == FIRE && !playerPunch) {
            // A new punch starts only when none is running.
            playerPunch = true;
            return;
        }
		// manual movement whilst climbing
        if (playerClimb) {
            // While climbing, pushing toward the wall or UP climbs, DOWN descends, and pushing
            // away leaps off with grab armed so another wall can be caught.
            if ( (getGameAction(keyCode) == Canvas.LEFT && playerDirection == LEFT) 	||
					(getGameAction(keyCode) == Canvas.RIGHT && playerDirection == RIGHT)||
				getGameAction(keyCode) == UP) playerYSpeed = -gameSpeed;
			else 
	            if (getGameAction(keyCode) == DOWN) playerYSpeed = gameSpeed;
				else 
		  			if ((playerDirection == LEFT && getGameAction(keyCode) == Canvas.RIGHT) || (playerDirection == RIGHT && getGameAction(keyCode) == Canvas.LEFT)) {
						// change direction when climbing manually
						playerClimb = false;
						playerGrab = true;
						playerJump = true;
						playerYSpeed = -3*gameSpeed;
						if (playerDirection == RIGHT) playerDirection = LEFT; else playerDirection = RIGHT;
					} 
            // Other keys are ignored while climbing.
            return;
        }
			// UP always arms grab but only starts a jump from non-jumping; LEFT and RIGHT start
			// walking and set the facing.
			switch (getGameAction(keyCode)) {
                case UP:
                    playerGrab = true;
                    if (!playerJump) {
                        playerJump = true;
                        playerYSpeed = -3*gameSpeed;
                    }
                    break;
                case Canvas.LEFT:
                    playerMove = true;
					playerDirection = LEFT;
					break;
                case Canvas.RIGHT:
                    playerMove = true;
					playerDirection = RIGHT;
                    break;
            }
    }
    
    protected void keyReleased(int keyCode) {
        if (playerClimb) {
            // While climbing, releasing UP or DOWN stops the climb where the player is.
            if (getGameAction(keyCode) == UP || getGameAction(keyCode) == DOWN) playerYSpeed = 0;
        } else {
            // Any release except FIRE drops the grab. A direction release stops walking only if
            // the player still faces that way, so releasing the old key after switching keeps the
            // new walk going.
            if (getGameAction(keyCode) != FIRE) playerGrab = false;
            switch (getGameAction(keyCode)) {
                case Canvas.LEFT:
                    if (playerDirection == LEFT) playerMove = false;
                    break;
                case Canvas.RIGHT:
                    if (playerDirection == RIGHT) playerMove = false;
                    break;
            }
        }
    }
    
    protected void paint(Graphics g) {
      try {
     Graphics sB = g;
	
        // Draws the whole world into the buffer when one exists, then blits the part around the
        // player.
        if (screenBuffer != null) sB = screenBuffer.getGraphics();
        drawBackground(sB);	
        // Each building's soldiers are drawn straight after it, so later buildings can cover them.
        for (int i=0; i<numBuildings; i++) {
            drawBuildingImage(sB, i);
            drawSoldiersOnBuilding(sB, i);
        }
        drawForeground(sB);
        drawPlayer(sB, playerXPos, playerYPos);
        for (int i=0; i<numBuildings*2; i++) drawSoldierProjectile(sB, i);
        
        if (sB != g) {
            // draw screen buffer to the real display
			screenXClip = SCREEN_WIDTH/2-playerXPos;
			if (screenXClip > 0) screenXClip = 0;
			if (screenXClip < SCREEN_WIDTH-OFFSCREEN_WIDTH) screenXClip = SCREEN_WIDTH-OFFSCREEN_WIDTH;
			screenYClip = SCREEN_HEIGHT/2-playerYPos;
            // The world is never smaller than the screen, so the lower bound is never above zero.
            if (screenYClip < (SCREEN_HEIGHT-OFFSCREEN_HEIGHT)) screenYClip =  (SCREEN_HEIGHT-OFFSCREEN_HEIGHT);
			if (screenYClip > 0) screenYClip = 0;

            g.drawImage(screenBuffer, screenXClip, screenYClip, Graphics.TOP|Graphics.LEFT);

            // and draw a permanent status bar to the real display buffer
            drawStatus(g);
        }
    } catch ( Exception e ) {
            System.out.println("Error: Repainting the screen!");    	}
	    }

    /**
     * Layers back arm, torso, legs, head and front arm, taking every part from the facing
     * direction's sprite set and mirroring offsets by dir.
     */
    protected void drawPlayer(Graphics g, int x, int y) {
		// sign of the facing direction
        if (playerDirection == RIGHT) dir = 1;  
        if (playerDirection == LEFT) dir = -1;
								
		try {
            // (playerStep*gameSpeed/4)%2 bobs the back arm by 0 or 1 px while walking or grabbing.
            if (playerMove || playerGrab) g.drawImage(backArmNormal[playerDirection],        x+5*dir, y+12-(playerStep*gameSpeed/4)%2, Graphics.TOP|Graphics.HCENTER);
                    									g.drawImage(torso[playerDirection],                   x, y+10, Graphics.TOP|Graphics.HCENTER);
            if (playerJump)							g.drawImage(legsJumping[playerDirection],             x+2*dir, y+15, Graphics.TOP|Graphics.HCENTER);
						else {
				if (playerClimb) {
                    if ((playerStep*gameSpeed/4)%2 == 0) g.drawImage(legsJumping[playerDirection], x+2*dir, y+15, Graphics.TOP|Graphics.HCENTER);
                    else                                    g.drawImage(legsClimbing[playerDirection],            x+2*dir, y+15, Graphics.TOP|Graphics.HCENTER);
                } else { switch ((playerStep*gameSpeed/4)%3) {
               					    // Walking cycles three leg frames; at gameSpeed 2 the frame
               					    // changes every two steps.
               					    case 0: g.drawImage(legsForward[playerDirection], x, y+15, Graphics.TOP|Graphics.HCENTER);
               								break;
               					    case 1: g.drawImage(legsMid[playerDirection],     x, y+16, Graphics.TOP|Graphics.HCENTER);
               								break;
               					    case 2: g.drawImage(legsBack[playerDirection],    x, y+15, Graphics.TOP|Graphics.HCENTER);
               								break;
               					    }
							}
					}	
							g.drawImage(head[playerDirection], 				     x+4*dir, y-1, Graphics.TOP|Graphics.HCENTER);

			if (playerPunch)	g.drawImage(frontArmPunch[playerDirection], 	 x+8*dir, y+6, Graphics.TOP|Graphics.HCENTER);
			else                    g.drawImage(frontArmNormal[playerDirection],     	 x-3*dir, y+4+(playerStep*gameSpeed/4)%2, Graphics.TOP|Graphics.HCENTER);
		} 										 catch (Exception e) {
		System.out.println("Error: drawing images - "+e.toString());
        }

        // The step advances while walking, or while climbing in motion, and never in the air.
        if ((playerMove || (playerClimb && playerYSpeed != 0)) && !playerJump) playerStep++;
			   }

    protected void drawStatus(Graphics g) {
        // The level shown is currentLevel, one more than the number loadLevel last received.
        String status = "L" + currentLevel + ": "  + currentScore*10 + "pts " + "Life:" + playerHealth + "%";
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0, 0, 0);
        // Starting at -4 puts the box's rounded top-left corner off screen.
        g.fillRoundRect(-4, -4, g.getFont().stringWidth(status)+4+4, g.getFont().getHeight()+4+4, 4, 4);
        g.setColor(0x99CC99);
        g.drawString(status, 2, 2, Graphics.LEFT|Graphics.TOP);
    }
    
    protected void drawSoldier(Graphics g, int soldier, int b) {
        // A soldier's pixel position in world coordinates, matching the block mapping used in
        // soldierVisible.
        int soldierPositionY = GROUND_HEIGHT+1-(soldierData[soldier][SOLDIER_BUILDINGCOL]+1)*BLOCK_HEIGHT;
        int soldierPositionX = buildingData[b][BUILDING_XPOS]+1+soldierData[soldier][SOLDIER_BUILDINGROW]*BLOCK_HEIGHT;
        // A positive YMOD means the soldier is dead: its points text floats up by YMOD and
        // lightens as it rises.
        if (soldierData[soldier][SOLDIER_YMOD] > 0) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            if (soldierData[soldier][SOLDIER_YMOD] > gameSpeed*8) g.setColor(0x6699CC);
            else if (soldierData[soldier][SOLDIER_YMOD] > gameSpeed*4) g.setColor(0x336699);
            else g.setColor(0x003366);
            g.drawString(soldierData[soldier][SOLDIER_POINTS] + "0", soldierPositionX+5, soldierPositionY-soldierData[soldier][SOLDIER_YMOD], Graphics.TOP|Graphics.HCENTER);
        } else {
            try {
                g.drawImage(this.soldier, soldierPositionX, soldierPositionY, Graphics.TOP|Graphics.LEFT);
            } catch (Exception e) { System.out.println("Error: Drawing a soldier image"); }
            // Each axis of the gun line follows the sign of the player's offset, so it points in
            // one of eight directions, or none when aligned.
            soldierPositionX += 3;
            soldierPositionY += 4;
            int dx, dy;
            if (soldierPositionX > playerXPos) dx = -4; else if (soldierPositionX == playerXPos) dx = 0; else dx = 4;
            if (soldierPositionY-10 > playerYPos) dy = -4; else if (soldierPositionY-10 == playerYPos) dy = 0; else dy = 4;
            g.setColor(0x333333);
            g.drawLine(soldierPositionX, soldierPositionY, soldierPositionX+dx,   soldierPositionY+dy);
            g.drawLine(soldierPositionX, soldierPositionY, soldierPositionX+dx,   soldierPositionY+1+dy);
            g.drawLine(soldierPositionX, soldierPositionY, soldierPositionX+1+dx, soldierPositionY+dy);
            g.drawLine(soldierPositionX, soldierPositionY, soldierPositionX+1+dx, soldierPositionY+1+dy);
        }
    }
    
    protected void drawSoldierProjectile(Graphics g, int i) {
        // Draws the segment from the previous step to the current one, dark outline first and
        // light core on top. Shots with either component zero, cleared ones included, are skipped.
        if (projectileData[i][SHOT_XVECTOR] != 0 && projectileData[i][SHOT_YVECTOR] != 0) {
            int x1, x2, y1, y2;
            x1 = projectileData[i][SHOT_XSTART]+projectileData[i][SHOT_XVECTOR]*(projectileData[i][SHOT_TIMER]-1)/50;
            x2 = projectileData[i][SHOT_XSTART]+projectileData[i][SHOT_XVECTOR]*projectileData[i][SHOT_TIMER]/50;
            y1 = projectileData[i][SHOT_YSTART]+projectileData[i][SHOT_YVECTOR]*(projectileData[i][SHOT_TIMER]-1)/50;
            y2 = projectileData[i][SHOT_YSTART]+projectileData[i][SHOT_YVECTOR]*projectileData[i][SHOT_TIMER]/50;
            g.setColor(0x000000);
            g.drawLine(x1+1, y1,   x2+1, y2);
            g.drawLine(x1,   y1+1, x2,   y2+1);
            g.drawLine(x1+1, y1+1, x2+1, y2+1);
            g.drawLine(x1-1, y1,   x2-1, y2);
            g.drawLine(x1,   y1-1, x2,   y2-1);
            g.drawLine(x1-1, y1-1, x2-1, y2-1);
            g.setColor(0xFFCC99);
            g.drawLine(x1, y1, x2, y2);
        }        
    }    
    
    protected void drawSoldiersOnBuilding(Graphics g, int b) {
        // Sinking buildings show no soldiers, and the status test below 10 hides soldiers still in
        // a long countdown.
        if (buildingYMod[b] != 0) return;
        int i; 
        for (i=soldierData.length-1; i>=0; i--) if (soldierData[i][SOLDIER_BUILDINGNO] == b) if (soldierData[i][SOLDIER_STATUS] < 10) drawSoldier(g, i, b);
    }
    
    protected void drawBuildingImage(Graphics g, int b) {
        // The image's bottom sits at GROUND_HEIGHT plus the sink offset; drawForeground then
        // covers whatever has sunk below ground.
        g.drawImage(buildingImage[b], buildingData[b][BUILDING_XPOS], GROUND_HEIGHT+buildingYMod[b]-buildingImage[b].getHeight(), Graphics.TOP|Graphics.LEFT);

        // Smoke frames alternate every two ticks, offset by block so neighbours differ.
        if (buildingYMod[b] > 0 && buildingYMod[b] <= buildingImage[b].getHeight()) for (int i=0; i<buildingData[b][BUILDING_NUMROWS]; i++)
            g.drawImage(smoke[(counter/2+i)%2], buildingData[b][BUILDING_XPOS]+i*BLOCK_HEIGHT, GROUND_HEIGHT-BLOCK_HEIGHT, Graphics.TOP|Graphics.LEFT);
    }
    
    protected void drawBuilding(Graphics g, int b, int x, int y) {                

        // skip drawing if the building has sunk out of view
        temp = 1+(1+buildingData[b][BUILDING_NUMCOLS])*BLOCK_HEIGHT;
        if (buildingYMod[b] >= temp) return;
        
        // fill colour for this building type
        g.setColor(buildingColours[buildingData[b][BUILDING_TYPE]]);
        
        // draw each block of the building
        for (int i=0; i<buildingData[b][BUILDING_NUMROWS]; i++) {
            // Columns i go across and floors j go up from y, the bottom edge. The last floor is
            // drawn as a 3 px roof strip starting 7 px into its cell, which puts it at the top of
            // the image.
            for (int j=0; j<buildingData[b][BUILDING_NUMCOLS]; j++)  {
                // draw the main body of the building
                if (j < buildingData[b][BUILDING_NUMCOLS]-1) g.fillRect(x+i*BLOCK_HEIGHT, y-(j+1)*BLOCK_HEIGHT, BLOCK_HEIGHT, BLOCK_HEIGHT);
                else
                    // roof of building
                    g.fillRect(x+i*BLOCK_HEIGHT, y-(j+1)*BLOCK_HEIGHT+1+6, BLOCK_HEIGHT, 3);
                
                // draw external view
                if (j > 0) {
                    // Floors between ground and roof show by damage count: 0 a window, 1 a window
                    // with a crack, 2 damage1, and 3 or more damage2, 1 px further left. The
                    // ground floor only shows a door at column 1.
                    if (j < buildingData[b][BUILDING_NUMCOLS]-1) {
                        switch (buildingDamageData[b][i][j]) {
                            case 0: g.drawImage(window, 1+x+i*BLOCK_HEIGHT, 1+y-(j+1)*BLOCK_HEIGHT, Graphics.TOP|Graphics.LEFT);
                                    break;
                            case 1: g.drawImage(window, 1+x+i*BLOCK_HEIGHT, 1+y-(j+1)*BLOCK_HEIGHT, Graphics.TOP|Graphics.LEFT);
                            		g.drawImage(damage[0], 1+x+i*BLOCK_HEIGHT, 1+y-(j+1)*BLOCK_HEIGHT, Graphics.TOP|Graphics.LEFT);
                                    break;
                            case 2: g.drawImage(damage[1], 1+x+i*BLOCK_HEIGHT, 1+y-(j+1)*BLOCK_HEIGHT, Graphics.TOP|Graphics.LEFT);
                                    break;
                               default: g.drawImage(damage[2], x+i*BLOCK_HEIGHT, 1+y-(j+1)*BLOCK_HEIGHT, Graphics.TOP|Graphics.LEFT);
                        }
                    }
				} else if (i == 1) g.drawImage(door, x+i*BLOCK_HEIGHT, 1+y-(j+1)*BLOCK_HEIGHT, Graphics.TOP|Graphics.LEFT);
            }
        }
    }
    
    /**
     * Sky fills the top half of the world and ground colour the lower half, then the background
     * image is tiled along the centre line. A null image ends the loop through the catch.
     */
    protected void drawBackground(Graphics g) {
        g.setColor(0x99EEFF);
        g.fillRect(0, 0, OFFSCREEN_WIDTH, OFFSCREEN_HEIGHT/2);
        g.setColor(0x3399);
        g.fillRect(0, OFFSCREEN_HEIGHT/2, OFFSCREEN_WIDTH, OFFSCREEN_HEIGHT/2);

        try { for (int i=0; i<=OFFSCREEN_WIDTH; i+= background.getWidth()) g.drawImage(background, i, OFFSCREEN_HEIGHT/2, Graphics.LEFT|Graphics.VCENTER); } catch (Exception e) { System.out.println("Error: Drawing the background image"); }
    }
    
    /**
     * Ground strip from GROUND_HEIGHT to the bottom of the world, drawn after the buildings so
     * sunk parts are hidden.
     */
    protected void drawForeground(Graphics g) {
        g.setColor(0x999999);
        g.fillRect(0, GROUND_HEIGHT, OFFSCREEN_WIDTH, OFFSCREEN_HEIGHT-GROUND_HEIGHT);
    }
    
    /**
     * Static nested task holding an explicit canvas reference; one instance per init.
     */
    static class GameClock extends TimerTask {
        private final GameCanvas gameCanvas; 
        GameClock(GameCanvas canvas) {
            this.gameCanvas = canvas;
        }
        public void run() {
            // Pausing skips the updates while the timer keeps firing.
            if (gameCanvas.paused) return;
            gameCanvas.counter++;
            // Movement runs before attacks so a punch uses this tick's position. The level check
            // runs last, and loadLevel pauses while it rebuilds.
            gameCanvas.updatePlayerPosition();
            gameCanvas.updatePlayerAttacks();
            gameCanvas.updateSoldiers();
            gameCanvas.repaint();
            gameCanvas.updateNewLevelCheck();
        }
    }
}
