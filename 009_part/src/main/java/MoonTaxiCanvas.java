/*
 * Runs a side-scrolling taxi landing game on a MIDP canvas. A game thread applies thrust, gravity
 * and friction to a taxi, moves it pixel by pixel against a tile map, and redraws a scrolled back
 * buffer. Meanwhile paint draws that buffer, the waiting passenger, the taxi and a status bar, and
 * advances the fare, passenger, death and level-complete counters. Key callbacks set flags that
 * the thread reads through control(), so input, physics and drawing share one object's fields
 * across threads. startGame, nextLevel and loadGame each load the map before drawBackBuffer reads
 * it, and saveGame and loadGame exchange a fixed sequence of ints.
 */
import com.bsg.nokia.BSCanvas;
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MoonTaxiCanvas extends BSCanvas implements Runnable
{

	int frame = 0;
	/**
	 * Positive values climb. control keeps it within -20..21, and collisionScenery moves one pixel
	 * per 3 units, so values between -2 and 2 give no vertical motion.
	 */
	int verticalspeed;
	/**
	 * Starts at 800 for each life and is spent by thrust in control. The status bar shows it as
	 * fuel/44 pixels, and completing a level scores fuel/8.
	 */
	int fuel;
	/**
	 * Completed drop-offs on this level; also selects the journey pair used for the next
	 * passenger.
	 */
	int journeys;
	int numranks;
	/**
	 * Set to 990 at pickup and lowered by 1 each paint; a drop-off scores fare/10.
	 */
	int fare;
	/**
	 * Paints left before generatepassenger runs; 0 triggers it and -1 means no passenger is
	 * pending.
	 */
	int passgencounter;

	/**
	 * One row per rank: [0] world y used by testRanks and drawPassenger, [1] and [2] the left and
	 * right x bounds.
	 */
	int rank[][];
	/**
	 * [0] rank where the passenger waits, or -1 once aboard; [1] destination rank, or -1 after
	 * drop-off; [2] world x of the waving figure.
	 */
	int passenger[];
	/**
	 * [0] holds the number of journeys on the level, followed by (from, to) rank pairs at 1+2k and
	 * 2+2k.
	 */
	int[] journey;

	/**
	 * Set by control, drawn by drawTaxi for one paint and cleared there, so a flame shows only
	 * while thrust keeps being applied.
	 */
	boolean boostbelownext = false;
	boolean boostleftnext = false;
	boolean boostrightnext = false;
	boolean landed = false;
	/**
	 * One-shot request from FIRE or key 5; control flips geardown and clears it, which is why
	 * keyReleased never touches it.
	 */
	boolean CTRLGEAR = false;
	boolean geardown = true;
	boolean crashed = false;
	boolean fuelbonuscalculated = false;

	Image[] littleman;

	Image gearimage;
	Image boostleft;
	Image boostright;
	Image boostbelow;

	Image mountainImage;

	/**
	 * Cycles 0..9 in drawPassenger to alternate the two waving images.
	 */
	int passcounter = 0;

	//Separate random number generator from the MIDP random
	gRandom gRand = new gRandom();

	/**
	 * Fixed screen position of the taxi; the map scrolls instead, so the taxi's world position is
	 * xOffSet+charXoffset, yOffSet+charYoffset.
	 */
	private int charXoffset = 42;
	private int charYoffset = 34;

	private boolean fall;

	private boolean onground;

	private Thread instance;

	private int screenHeight;

	private int halfScreenHeight;

	private int screenWidth;

	private int halfScreenWidth;

	private int statusBarHeight;

	private int levelWidth;

	private int levelHeight;

	private int backBuffersGridWidth;
	private int backBuffersWidth;
	private int backBuffersGridHeight;
	private int backBuffersHeight;

	/**
	 * World pixel at the screen's left edge; drawBackBuffer and checkPoint turn it into tile
	 * columns by dividing by 10.
	 */
	private int xOffSet;

	/**
	 * World pixel at the top of the play area; it shrinks as the taxi climbs.
	 */
	private int yOffSet;

	private boolean CTRLUP;
	private boolean CTRLDOWN;
	private boolean CTRLLEFT;
	private boolean CTRLRIGHT;
	private boolean CTRLGAMEA;
	private boolean CTRLGAMEB;
	private boolean CTRLGAMEC;

	private boolean running;

	private boolean levelClear;

	private boolean gameover;

	private boolean won;

	private boolean dead;

	private boolean start;

	// volatile: the game thread waits for the first key press in a loop that never sleeps.
	private volatile boolean keyPressed;

	private boolean updateStatus;

	private boolean extraLife;

	private boolean sound;

	private boolean vibrate;

	private Image statusBarImage;

	private Graphics statusBarSurface;

	int[] collisionPoints;

	private byte[][] level;

	/**
	 * Tile codes indexed [column][row], 100 by 20; collisionScenery treats codes 3 to 13 as solid.
	 */
	private byte[][] map;

	int debugmode = 0;

	boolean gamecomplete = false;
	boolean backdrawn = false;

	private Image[] tiles;

	private Image[] digits;

	private Image[] numbers;

	private Image[] explosion;

	private Image optionsImage;

	private Image livesImage;
	private Image fishImage;

	private Image shotsImage;
	private Image title;

	private Image backimage;

	private Graphics bg;

	private Graphics statusgraphics;

	private Image statusimage;

	boolean resume = false;

	String highscore = "00000";
	private String thescore;

	int currentlevel;

	/**
	 * Levels past this number wrap back to 1.
	 */
	int numlevels = 10;

	/**
	 * Counts run-loop passes; every sixth one moves xspd one step toward 0.
	 */
	int sdcycle = 0;

	int charx;

	int chary;

	/**
	 * Horizontal speed in pixels per game step, kept within -8..8 by control.
	 */
	int xspd;

	/**
	 * Starts at 3; each crash subtracts one, and a negative value ends the game.
	 */
	int lives;

	/**
	 * Level-complete stage: 0 idle, 1 and 2 show the summary, 3 advances the level.
	 */
	int lccounter;

	/**
	 * 0 while flying; set to 55 on a crash and counted down by drawTaxi through the explosion to
	 * the respawn at 1.
	 */
	int deathcounter;

	/**
	 * 1 after right thrust, 0 after left; selects the taxi image.
	 */
	int dir;

	int xAdjust;
	int yAdjust;
	int	tempIndex;
	int tempIndex2;
	int rankIndex;
	int yIndex;
	int xsize;
	int ysize;
	int cycle;
	/**
	 * Paints left to show tdstring.
	 */
	int tdcounter;
	String tdstring = "";

	private CommandListener listener;

	private Command quit;
	private Image options;
	private String errordisplay;

	private Image taxiright;

	private Image taxileft;

	Sound deadMelody;
	Sound wonMelody;
	Sound bonusMelody;

	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
													  Font.STYLE_PLAIN,
													  Font.SIZE_SMALL);
	public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM,
													   Font.STYLE_PLAIN,
													   Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM,
													   Font.STYLE_PLAIN,
													   Font.SIZE_LARGE);


	public MoonTaxiCanvas()
	{
 		// A failure while building a melody is ignored, leaving that melody and any later ones
 		// unset.
 		try
 		{
		byte[] wonData ={2,74,58,81,-47,-107,-51,-48,4,0,27,24,70,4,-32,86,5,-96,98,0,0};
		wonMelody = new Sound(wonData, Sound.FORMAT_TONE);
		wonMelody.init(wonData, Sound.FORMAT_TONE);

		byte[] deadData ={2,74,58,81,-47,-107,-51,-48,4,0,27,24,98,5,-96,86,4,-32,70,0,0};
		deadMelody = new Sound(deadData, Sound.FORMAT_TONE);
		deadMelody.init(deadData, Sound.FORMAT_TONE);

		byte[] bonusData ={2,74,58,81,-47,-107,-51,-48,4,0,27,24,69,-123,96,90,6,32,-94,44,65,22,0,0};
		bonusMelody = new Sound(bonusData, Sound.FORMAT_TONE);
		bonusMelody.init(bonusData, Sound.FORMAT_TONE);
		} catch(Exception e) {}

		// The bottom 7 pixels hold the status bar, so the play area and back buffer are that much
		// shorter than the canvas.
		statusBarHeight = 7;
		collisionPoints = new int[5];

		screenWidth = getWidth();
		screenHeight = getHeight() - statusBarHeight;

		statusBarImage = Image.createImage(screenWidth, statusBarHeight);
		statusBarSurface = statusBarImage.getGraphics();

//Back image

		backimage = Image.createImage(getWidth(), getHeight() - statusBarHeight);
		bg = backimage.getGraphics();

		journey = new int[10];
		// Room for 3 ranks and for a journey count plus four pairs.
		rank = new int[3][3];
		passenger = new int[3];

		//Set Image array sizes

		try
			{
			// Tile images are indexed by map byte codes, so only the codes assigned below have
			// images. Any failure here is ignored and leaves the remaining images null.
			tiles = new Image[100];
			explosion = new Image[4];
			littleman = new Image[2];
			boostleft = Image.createImage("/boostleft.png");
			boostright = Image.createImage("/boostright.png");
			boostbelow = Image.createImage("/boostbelow.png");

			Image tempImage;

//Level image
		tempImage = Image.createImage("/Tiles.png");
			
			// Negative offsets pick one 10x10 cell: (-10, 0) takes x 10..19 of the top row, and
			// (-20, -10) for tiles[4] takes x 20..29 of the second row.
			tiles[3] = getImage(tempImage, 10, 10, 0, 0);
			tiles[5] = getImage(tempImage, 10, 10, -10, 0);
			tiles[6] = getImage(tempImage, 10, 10, -20, 0);
			tiles[7] = getImage(tempImage, 10, 10, -30, 0);
			tiles[8] = getImage(tempImage, 10, 10, -40, 0);
			tiles[9] = getImage(tempImage, 10, 10, -50, 0);
			tiles[10] = getImage(tempImage, 10, 10, -60, 0);
			tiles[11] = getImage(tempImage, 10, 10, -70, 0);
			tiles[12] = getImage(tempImage, 10, 10, -0, -10);
			tiles[13] = getImage(tempImage, 10, 10, -10, -10);
			tiles[4] = getImage(tempImage, 10, 10, -20, -10);
			tiles[14] = getImage(tempImage, 10, 10, -30, -10);

//Mountainrange
			tempImage = Image.createImage("/mountainrange.png");
			// The mountain cells form a 3x2 block; loadLevel lays codes 21..23 on row 15 and
			// 24..26 on row 16.
			tiles[21] = getImage(tempImage, 10, 10, 0, 0);
			tiles[22] = getImage(tempImage, 10, 10, -10, 0);
			tiles[23] = getImage(tempImage, 10, 10, -20, 0);
			tiles[24] = getImage(tempImage, 10, 10, 0, -10);
			tiles[25] = getImage(tempImage, 10, 10, -10, -10);
			tiles[26] = getImage(tempImage, 10, 10, -20, -10);

//Explosion
			explosion[0] = Image.createImage("/explode1.png");
			explosion[1] = Image.createImage("/explode2.png");
			explosion[2] = Image.createImage("/explode3.png");
			explosion[3] = Image.createImage("/explode4.png");

//Little Man Waving

			littleman[0] = Image.createImage("/passenger1.png");
			littleman[1] = Image.createImage("/passenger2.png");

			taxileft = Image.createImage("/taxileft.png");
			taxiright = Image.createImage("/taxiright.png");

			gearimage = Image.createImage("/gear.png");

//Status Bar
			tempImage = Image.createImage("/Status.png");
			// Status sheet cells: lives icon 7x6 at x 30, fare icon at x 37, options 27x7 at x 49,
			// and digit i as a 3x5 cell at x = 3*i.
			livesImage = getImage(tempImage, 7, 6, -30, 0);
			fishImage = getImage(tempImage, 7, 6, -37, 0);
			optionsImage = getImage(tempImage, 27, 7, -49, 0);
			digits = new Image[10];
			for(int i = 0 ; i < digits.length; i++)
				digits[i] = getImage(tempImage, 3, 5, -(i*3), 0);

			System.gc();
			}
		catch (Exception e)
			{
			}

	}

	/**
	 * Draws the figure only while passenger[0] names a rank. The +50 and +163 mirror the -50 and
	 * -162 in testRanks. passcounter advances every paint, so each image shows for five paints.
	 */
	public void drawPassenger(Graphics g)
	{


				if(passenger[0] != -1)
				{
					if(passcounter < 5)
					g.drawImage(littleman[0],
							passenger[2] - xOffSet+50,
							rank[passenger[0]][0]-yOffSet+163,20);
					else
					g.drawImage(littleman[1],
							passenger[2] - xOffSet+50,
							rank[passenger[0]][0]-yOffSet+163,20);
				}

				passcounter += 1;
				if(passcounter > 9)
				passcounter = 0;

	}

	//* Returns the map tile under the given pixel position, or -1 above the map.
	public int checkPoint(int x, int y)
	{
			int tile = 0;
		// Integer division truncates toward zero, so y from -9 to -1 still reads row 0, and only y
		// of -10 or less gives -1. Example: (57, 123) reads map[5][12].
		x = x / 10;
		y = y / 10;
		if(y < 0)
		tile = -1;
		else
		tile = map[x][y];

		return tile;

	}

	/**
	 * Resets per-life state. It runs from startGame and nextLevel and again from paint after each
	 * death, so journeys, score and lives survive while the taxi, fuel and passenger start over.
	 */
	public void levelInit()
	{
		// Hides any waiting passenger until generatepassenger runs 15 paints later.
		passenger[0] = -1;
		setupJourneys();

        passgencounter = 15;

		tdcounter = 10;
		tdstring = langT[0] + " " + currentlevel;
		xOffSet = 15;
        yOffSet = 108;
		// Start view: yOffSet = 108 + 54 - 34 = 128, putting the taxi at world y 162 and x 15 + 42
		// = 57.
		yOffSet += 54-charYoffset;
		CTRLUP = false;
		CTRLDOWN = false;
		CTRLLEFT = false;
		CTRLRIGHT = false;
		CTRLGAMEA = false;
		CTRLGAMEB = false;
		CTRLGAMEC = false;
		boostleftnext = false;
		boostrightnext = false;
		boostbelownext = false;

		deathcounter = 0;
		fall = false;
		crashed = false;
		geardown = true;
		verticalspeed = 0;
		sdcycle= 0;
		dir= 1;
		xspd= 0;
		cycle = 1;
		fare = 0;

		fuel = 800;
		updateStatus = true;

	}

	//* Copies a width x height region of the image, drawn at (x, y), into a new image.
	public Image getImage(Image image, int width, int height, int x, int y)
	{
		Image i = Image.createImage(width, height);
		Graphics g = i.getGraphics();
		// Anchor 20 is TOP|LEFT. Drawing at negative (x, y) puts source pixel (-x, -y) at the new
		// image's origin, and anything outside width x height is dropped.
		g.drawImage(image, x, y, 20);
		return i;
	}

	public void startGame(int bestScore, Gauge theGauge)
	{
        // currentlevel must be set before levelInit, because setupJourneys and the title text read
        // it; loadLevel must fill map before drawBackBuffer paints from it.
        currentlevel = 1;
        journeys = 0;
		score = 0;	
		lives = 3;

		levelInit();
		
		try{loadLevel(theGauge, null);}catch(IOException e){}

		drawBackBuffer();

		theGauge.setValue(100);
		commandListener.commandAction(BSCanvas.DISPLAY_CANVAS, this);

	}

	//* Reads the map of the current level; the file starts with two
	//* three-digit sizes followed by one byte per tile.
	public void loadLevel(Gauge theGauge, DataInputStream in) throws IOException
	{

		lccounter=0;

		InputStream inputStream = null;

		String levelNumber;

        System.gc();  // Free up all unused memory.

		try
		{
			String dramaticPause = "default";
			levelNumber = "";
			levelNumber = levelNumber.concat(String.valueOf(currentlevel));

			// The resource name comes from the level number, for example /level3.map.
			inputStream = this.getClass().getResourceAsStream("/level" + levelNumber + ".map");
			// Subtracting 48 turns each ASCII digit into its value, so a header of 100020 gives
			// 100 columns and 20 rows.
			int a1 = (inputStream.read()-48);
			int b1 = (inputStream.read()-48);
			int c1 = (inputStream.read()-48);
			int dimension1 = a1*100 + b1*10 + c1;

			int a2 = (inputStream.read()-48);
			int b2 = (inputStream.read()-48);
			int c2 = (inputStream.read()-48);
			int dimension2 = a2*100 + b2*10 + c2;

			xsize = dimension1;
			ysize = dimension2;

				// The array is fixed at 100 x 20, so the file's sizes must not exceed those; they
				// only decide how many bytes are read.
				map = new byte[100][20];

			// The file stores rows one after another, xsize bytes each, while map is indexed
			// [column][row].
			for(int i = 0;i < ysize;i++)
				{
				for(int j = 0;j < xsize;j++)
				{
				map[j][i] = (byte)inputStream.read();
				// On even levels each code 3 becomes 4, which has a different image but is still
				// solid.
				if(map[j][i] == 3)
				{
					if (currentlevel == 2 || currentlevel == 4 || currentlevel == 6 || currentlevel == 8 || currentlevel == 10)
					map[j][i] = 4;
				}
				// An empty cell becomes decorative code 14 when gRand.next(10) returns 0. Code 14
				// is not solid.
				if(gRand.next(10) == 0)
					if (map[j][i] == 0) map[j][i] = 14;
					
				}
			}
			inputStream.close();
			
			//Fill the empty cells of rows 15 and 16 with the mountain range
			for( int n = 0; n < 99; n+=3)
			{
				if (map[n][15] == 0 || map[n][15] == 14) map[n][15] = 21;
				if (map[n+1][15] == 0 || map[n+1][15] == 14) map[n+1][15] = 22;
				if (map[n+2][15] == 0 || map[n+2][15] == 14) map[n+2][15] = 23;
				if (map[n][16] == 0 || map[n][16] == 14) map[n][16] = 24;
				if (map[n+1][16] == 0 || map[n+1][16] == 14) map[n+1][16] = 25;
				if (map[n+2][16] == 0 || map[n+2][16] == 14) map[n+2][16] = 26;
			}
		}
		catch (Exception e)
		{
			// Errors are printed and the flags below are still reset, leaving the previous map or
			// a partly filled new one.
			System.out.println("\n" + e.toString());
		}

		// start makes run hold the opening view, and clearing keyPressed holds the game step until
		// a key is pressed.
		onground = true;
		dead = false;
		gameover = false;
		levelClear = false;
		won = false;
		start = true;
		keyPressed = false;
		updateStatus = true;
	}

	public void nextLevel(Gauge theGauge)
	{
		// Loads the map for the level that levelComplete already advanced, then resets per-life
		// state; on failure the load is retried once.
		try
		{
			loadLevel(theGauge, null);
			levelInit();
		}
		catch (Exception e)
		{
			//*** On error, attempt to load the level again
			try
			{ loadLevel(theGauge, null); } catch (Exception e2)
			{ }
		}
		drawBackBuffer();
		theGauge.setValue(100);
		commandListener.commandAction(BSCanvas.DISPLAY_CANVAS, this);

	}

	public byte[] saveGame(Gauge theGauge)
	{
		byte[] ret = null;

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);

			// Writes 17 ints in the order loadGame reads them: a leading 1, level, offsets, lives,
			// fuel, both speeds, score, dir, journeys, gear as 1 or 0, fare, passgencounter and
			// the three passenger fields. Returns null if writing fails.
			out.writeInt(1);
			out.writeInt(currentlevel);
			out.writeInt(xOffSet);
			out.writeInt(yOffSet);
			out.writeInt(lives);
			out.writeInt(fuel);
			out.writeInt(xspd);
			out.writeInt(verticalspeed);
			out.writeInt(score);
			out.writeInt(dir);
			out.writeInt(journeys);
			//For geardown
			if(geardown)
			out.writeInt(1);
			else
			out.writeInt(0);
			out.writeInt(fare);
			//For passenger stuff
			out.writeInt(passgencounter);
			out.writeInt(passenger[0]);
			out.writeInt(passenger[1]);
			out.writeInt(passenger[2]);

			ret = baos.toByteArray();

		}
		catch (Exception e)
		{}

		return ret;
	}

	public void testRanks()
	{
		//Test taxi against Ranks

		if(geardown)
		{
				// Landing needs world y exactly rank[i][0] + 162 and world x strictly between
				// rank[i][1] + 50 and rank[i][2] + 33. Example: level 1 rank 0 (-40, 30, 70)
				// accepts y 122 and x from 81 to 102.
				for(rankIndex = 0;rankIndex < numranks;rankIndex++)
				{
					//Landed?
					if((yOffSet + charYoffset-162 == rank[rankIndex][0] &&
						xOffSet+charXoffset-50 > rank[rankIndex][1] &&
						xOffSet+charXoffset-33 < rank[rankIndex][2]))
					{
					//Pickup
						if(passenger[0] == rankIndex &&
							xspd == 0 )
							{
                            // Pickup needs xspd 0 at the passenger's rank; the fare restarts at
                            // 990, and the message shows destination rank + 1.
                            fare = 990;
							passenger[0] = -1;
                             tdcounter = 10;
                              tdstring = langT[1] + (passenger[1] + 1) + langT[2];
	                        landed = false;
							}
						//Dropoff
						if(passenger[0] == -1 &&
							passenger[1] == rankIndex &&
							xspd == 0 )
							{
                            // A drop-off at the destination scores fare/10: fare 537 gives 53
                            // points and shows $53, while a used-up fare shows langT[9]. The next
                            // passenger follows 15 paints later.
                            tdcounter = 10;
                            if(fare>0)
							tdstring = "$" + Integer.toString(fare/10);
                            else
                            tdstring = langT[9];
                            score += fare/10;
							fare = 0;
							updateStatus = true;
							journeys += 1;
							passenger[1] = -1;
                            passgencounter = 15;
							landed = false;

							}
					}
				}
			}
	}

	public void setupJourneys()
	{
		// Fills rank and journey for levels 1..10; any other level leaves both arrays unchanged. A
		// level writes only the slots it uses, so slots past its last pair keep older values.
		if(currentlevel == 1)
		{
		numranks = 2;

		rank[0][0] = -40;
		rank[0][1] = 30;
		rank[0][2] = 70;

		rank[1][0] = -30;
		rank[1][1] = 160;
		rank[1][2] = 200;

		journey[0] = 2;

		journey[1] = 0;
		journey[2] = 1;

		journey[3] = 1;
		journey[4] = 0;
		}
		/***********************Level 2********************************/
		if(currentlevel == 2)
		{
		numranks = 2;

		rank[0][0] = -40;
		rank[0][1] = 30;
		rank[0][2] = 70;

		rank[1][0] = -30;
		rank[1][1] = 160;
		rank[1][2] = 200;

		journey[0] = 2;

		journey[1] = 0;
		journey[2] = 1;

		journey[3] = 0;
		journey[4] = 1;
		}
				if(currentlevel == 3)
		{
		numranks = 2;

		rank[0][0] = -40;
		rank[0][1] = 30;
		rank[0][2] = 70;

		rank[1][0] = -30;
		rank[1][1] = 160;
		rank[1][2] = 200;

		journey[0] = 2;

		journey[1] = 0;
		journey[2] = 1;

		journey[3] = 1;
		journey[4] = 0;
		}
		
		/**************************LEVEL 4************************/
		if(currentlevel == 4)
		{
		numranks = 3;

		rank[0][0] = -70;
		rank[0][1] = 60;
		rank[0][2] = 100;

		rank[1][0] = -110;
		rank[1][1] = 270;
		// From level 4 on, each right bound is its left bound plus 40, the same width as the
		// literal pairs of levels 1 to 3.
		rank[1][2] = rank[1][1] + 40;

		rank[2][0] = -30;
		rank[2][1] = 530;
		rank[2][2] = rank[2][1] + 40;


		journey[0] = 3;

		journey[1] = 0;
		journey[2] = 1;

		journey[3] = 0;
		journey[4] = 1;

		journey[5] = 0;
		journey[6] = 2;
		}
		/******************LEVEL 5**********************/
				if(currentlevel == 5)
		{
		numranks = 3;

		rank[0][0] = -130;
		rank[0][1] = 50;
		rank[0][2] = 90;

		rank[1][0] = -40;
		rank[1][1] = 320;
		rank[1][2] = rank[1][1] + 40;

		rank[2][0] = -20;
		rank[2][1] = 540;
		rank[2][2] = rank[2][1] + 40;


		journey[0] = 3;

		journey[1] = 0;
		journey[2] = 2;

		journey[3] = 1;
		journey[4] = 0;

		journey[5] = 1;
		journey[6] = 2;
		}
		/*************LEVEL 6***********************/
		if(currentlevel == 6)
		{
			numranks = 3;

			rank[0][0] = -130;
			rank[0][1] = 50;
			rank[0][2] = 90;

			rank[1][0] = -60;
			rank[1][1] = 170;
			rank[1][2] = rank[1][1] + 40;
			
			rank[2][0] = -20;
			rank[2][1] = 540;
			rank[2][2] = rank[2][1] + 40;


			journey[0] = 3;

			journey[1] = 0;
			journey[2] = 2;

			journey[3] = 1;
			journey[4] = 0;

			journey[5] = 1;
			journey[6] = 2;
		}
		
		/*******************************LEVEL 8**********/
		if(currentlevel == 8)
		{
		numranks = 2;

		rank[0][0] = -30;
		rank[0][1] = 30;
		rank[0][2] = rank[0][1] + 40;

		rank[1][0] = -90;
		rank[1][1] = 30;
		rank[1][2] = rank[1][1] + 40;


		journey[0] = 2;

		journey[1] = 1;
		journey[2] = 0;

		journey[3] = 0;
		journey[4] = 1;

		}
		if(currentlevel == 7)
        {
		numranks = 3;

		rank[0][0] = -40;
		rank[0][1] = 40;
		rank[0][2] = rank[0][1] + 40;

		rank[1][0] = -70;
		rank[1][1] = 360;
		rank[1][2] = rank[1][1] + 40;

		rank[2][0] = -20;
		rank[2][1] = 540;
		rank[2][2] = rank[2][1] + 40;

		journey[0] = 3;

        journey[1] = 0;
        journey[2] = 2;

        journey[3] = 1;
        journey[4] = 0;

        journey[5] = 1;
        journey[6] = 2;
        }
        //**********LEVEL 9****************
        		if(currentlevel == 9)
		        {
		        numranks = 2;

		        rank[0][0] = -30;
		        rank[0][1] = 30;
		        rank[0][2] = rank[0][1] + 40;

		        rank[1][0] = -30;
		        rank[1][1] = 860;
		        rank[1][2] = rank[1][1] + 40;



                // A single journey from rank 0 to rank 1, whose ranks lie 830 pixels apart.
                journey[0] = 1;
                journey[1] = 0;
                journey[2] = 1;

                }
    
        if(currentlevel == 10)
        {
		numranks = 3;

		rank[0][0] = -40;
		rank[0][1] = 40;
		rank[0][2] = rank[0][1] + 40;

		rank[1][0] = -110;
		rank[1][1] = 300;
		rank[1][2] = rank[1][1] + 40;

		rank[2][0] = -20;
		rank[2][1] = 540;
		rank[2][2] = rank[2][1] + 40;

		journey[0] = 2;

        journey[1] = 0;
        journey[2] = 2;

        journey[3] = 1;
        journey[4] = 2;
        }
	}

	public void loadGame(byte[] theByte, Gauge theGauge)
	{
		try
		{
			int t;


			ByteArrayInputStream bais = new ByteArrayInputStream(theByte);
			DataInputStream in = new DataInputStream(bais);

			// Reads the ints in saveGame's order; the first is read and discarded.
			t = in.readInt();
			currentlevel = in.readInt();
			xOffSet = in.readInt();
			yOffSet = in.readInt();
			lives = in.readInt();
			fuel = in.readInt();
			xspd = in.readInt();
			verticalspeed = in.readInt();
			score = in.readInt();
			dir = in.readInt();
			journeys = in.readInt();
			//For gear
			t = in.readInt();
			if(t == 1)
			geardown = true;
			else
			geardown = false;
			fare = in.readInt();
            //For passenger stuff
			passgencounter = in.readInt();
			passenger[0] = in.readInt();
			passenger[1] = in.readInt();
			passenger[2] = in.readInt();



			in.close();
			// loadLevel rereads the map and resets the level flags, and setupJourneys refills the
			// rank tables. levelInit is not called, so the restored position, speeds, fuel and
			// passenger survive. Any exception leaves the fields read so far changed.
			loadLevel(theGauge, null);
			setupJourneys();
			theGauge.setValue(100);

			drawBackBuffer();

		}
		catch (Exception e)
		{

		}

	}

	public void control()
	{
		//Toggle landing gear
		if( CTRLGEAR)
		{
			if(geardown)
			geardown = false;
			else
			geardown = true;
			CTRLGEAR = false;
		}

		//Select Left
		if( CTRLLEFT && geardown == false && fuel>0)
		{
			boostrightnext = true;
			if( xspd > -8 )
			{
				xspd -= 1;
				fuel -= 1;
				updateStatus = true;
			}
			dir = 0;
		}
		//Right
		if( CTRLRIGHT && geardown == false && fuel>0)
		{
			boostleftnext = true;
			if(  xspd < 8 )
			{
				xspd += 1;
				fuel -= 1;
				updateStatus = true;

			}
			dir = 1;
		}

		//Thrust up, otherwise fall
		if( CTRLUP && fuel>0)
		{
			if(debugmode == 0)
			{
				boostbelownext = true;
				if( verticalspeed < 20 )
				verticalspeed += 2;
				fuel -= 1;
				updateStatus = true;
			}
		}
		else
		{
			if(debugmode == 0)
			if( verticalspeed > -20 )
			verticalspeed -= 1;
		}

		//Down
		if( CTRLDOWN )
		{
		}

		if( CTRLGAMEB )
		{
		}
	}


	//* Moves the taxi one pixel at a time and checks it against the scenery.
	public void collisionScenery()
	{
		// Vertical steps number |verticalspeed/3| and horizontal steps |xspd|, interleaved one of
		// each per pass. With verticalspeed -10 and xspd 5, the taxi moves 3 pixels down and 5
		// sideways. Only codes 3..13 block.
		int no = Math.abs(verticalspeed/3);
		int xno = Math.abs(xspd);

		while(no != 0 || xno > 0)
		{
			if(no != 0 && (verticalspeed > 0))
			{
			// A world y below 5 acts as a ceiling and stops the climb.
			if(yOffSet+charYoffset < 5)
			{
			no = 0;
			verticalspeed = 0;
			}
			}

			//Checks going up
			if(no != 0 && (verticalspeed > 0))
			{
				// Probes 2 pixels above the top at x+1 and x+14; a hit stops vertical motion
				// without a crash.
				if((checkPoint(xOffSet+charXoffset+14, yOffSet+charYoffset-2) > 2 && checkPoint(xOffSet+charXoffset+14, yOffSet+charYoffset-2) < 14))
				{
					no = 0;
					verticalspeed = 0;
				}
				if((checkPoint(xOffSet+charXoffset+1, yOffSet+charYoffset-2) > 2 && checkPoint(xOffSet+charXoffset+1, yOffSet+charYoffset-2) < 14))
				{
					no = 0;
					verticalspeed = 0;
				}
			}

			//Checks gear down
			if(no != 0 && (verticalspeed < 0) && geardown)
			{
				// With the gear down the probes sit 8 pixels below the top. Touching down faster
				// than 16 (speed -17 to -20) crashes; slower contact lands and zeroes the speed.
				if((checkPoint(xOffSet+charXoffset+14, yOffSet+charYoffset+8) > 2 && checkPoint(xOffSet+charXoffset+14, yOffSet+charYoffset+8) < 14))
				{
					if(verticalspeed < -16)
					crashed = true;
					no = 0;
					verticalspeed = 0;
				}
				if((checkPoint(xOffSet+charXoffset+1, yOffSet+charYoffset+8) > 2 && checkPoint(xOffSet+charXoffset+1, yOffSet+charYoffset+8) < 14))
				{
					if(verticalspeed < -16)
					crashed = true;
					no = 0;
					verticalspeed = 0;
				}
			}
			//Checks gear up
			if(no != 0 && (verticalspeed < 0) && !geardown)
			{
				// With the gear up the probes sit at 5 pixels, and any contact while falling is a
				// crash.
				if((checkPoint(xOffSet+charXoffset+14, yOffSet+charYoffset+5) > 2 && checkPoint(xOffSet+charXoffset+14, yOffSet+charYoffset+5) < 14))
				{
					crashed = true;
					no = 0;
					verticalspeed = 0;
				}
				if((checkPoint(xOffSet+charXoffset+1, yOffSet+charYoffset+5) > 2 && checkPoint(xOffSet+charXoffset+1, yOffSet+charYoffset+5) < 14))
				{
					crashed = true;
					no = 0;
					verticalspeed = 0;
				}
			}

			if(no != 0)
			{
				if(verticalspeed != 0)
				{
					if(verticalspeed > 0)
					{
						// Positive speed climbs, so yOffSet shrinks and the view scrolls rather
						// than the taxi moving on screen.
						yOffSet -= 1;
					}
					if(verticalspeed < 0)
					{
						yOffSet += 1;
					}
					no--;
				}
			}

			//Don't do x checks if xno is zero
			if(xno > 0)
			{
				//right
				if(xno > 0 && xspd > 0)
				{

					if(geardown)
					{
						// Contact at x+15 (y+7 with the gear down, y+5 with it up) crashes and
						// stops all motion. Otherwise xspd/xspd is 1 for any nonzero xspd, so each
						// pass moves exactly one pixel.
						if((checkPoint(xOffSet+charXoffset+15, yOffSet+charYoffset+7) > 2 && checkPoint(xOffSet+charXoffset+15, yOffSet+charYoffset+7) < 14))
						{
							crashed = true;
							xno = 0;
							verticalspeed = 0;
							no = 0;
							xspd = 0;
						}
						else
						{
								if(xspd != 0)
								xOffSet += xspd/xspd;
						}
					}
					if(!geardown)
					{
						if((checkPoint(xOffSet+charXoffset+15, yOffSet+charYoffset+5) > 2 && checkPoint(xOffSet+charXoffset+15, yOffSet+charYoffset+5) < 14))
						{
							crashed = true;
							xno = 0;
							verticalspeed = 0;
							no = 0;
							xspd = 0;
						}
						else
						{
								if(xspd != 0)
								xOffSet += xspd/xspd;
						}
					}
				}

				if(xno > 0 && xspd < 0)
				{
					// Left probes sit at x+0; xspd/xspd is again 1 (for example -4/-4), so
					// subtracting it moves one pixel left.
					if(geardown)
					{
						if((checkPoint(xOffSet+charXoffset+0, yOffSet+charYoffset+7) > 2 && checkPoint(xOffSet+charXoffset+0, yOffSet+charYoffset+7) < 14))
						{
							crashed = true;
							xno = 0;
							verticalspeed = 0;
							no = 0;
							xspd = 0;
						}
						else
						{
								if(xspd != 0)
								xOffSet -= xspd/xspd;

						}
					}
					if(!geardown)
					{
						if((checkPoint(xOffSet+charXoffset+0, yOffSet+charYoffset+5) > 2 && checkPoint(xOffSet+charXoffset+0, yOffSet+charYoffset+5) < 14))
						{
							crashed = true;
							xno = 0;
							verticalspeed = 0;
							no = 0;
							xspd = 0;
						}
						else
						{
								if(xspd != 0)
								xOffSet -= xspd/xspd;

						}
					}
				}
				// After a crash sets xno to 0 this makes it -1, which ends the loop once no is
				// also 0.
				xno--;
			}
		}
	}


public void generatepassenger()
{


	// Takes the pair for the next journey: on level 4 with journeys = 2 it reads journey[5] and
	// journey[6], rank 0 to rank 2. The figure stands 10 pixels inside the pickup rank's left
	// bound.
	passenger[0] = journey[1+(journeys*2)];
	passenger[1] = journey[2+(journeys*2)];


					passenger[2] = rank[ passenger[0] ][1] + 1 + 9;



}


	public void levelComplete(Graphics g)
	{

		// Stage 1 adds the fuel bonus once. The summary takes the bonus out again so the shown
		// score is the earlier total: score 120 with fuel 400 becomes 170 and shows 00120 plus 50.
		if(lccounter == 1)
		score += (fuel/8);
		if(lccounter == 1 || lccounter == 2 || lccounter == 3)
		{
			g.setFont(Font.getFont(Font.FACE_SYSTEM,
													  Font.STYLE_PLAIN,
													  Font.SIZE_MEDIUM));


			score -= (fuel/8);
			// Pads to five digits; 10000 and above are shown unpadded.
			if(score < 10)
				thescore = "0000" + score;
			else if(score < 100)
				thescore = "000" + score;
			else if(score < 1000)
				thescore = "00" +score;
			else if(score < 10000)
				thescore = "0" + score;
			else
				thescore = "" + score;
		score += (fuel/8);
        drawText(g,
				 new String[]
								{
								langT[0],
								langT[5],
								thescore,
								langT[6],
								"" + (fuel/8)},
								new Font[]
								{
							smallFont,
							smallFont,
							smallFont,
							smallFont,
							smallFont},
								true,
								getWidth()/2,
								4,
								new int[]
								{
								200,
								200,
								255},
								new int[]
								{
								0,
								0,
								0
								}
								);

			// Checking 2 before 1 advances one stage per call; the other order would jump from 1
			// to 3 in one call.
			if(lccounter == 2)
			lccounter = 3;

			if(lccounter == 1)
			lccounter = 2;

		}
		// Reached in the same call that moves 2 to 3, so the summary shows on two paints before
		// the level advances.
		if(lccounter == 3)
		{


			currentlevel++;

			lccounter = 0;
			journeys = 0;
			System.gc();
			try
			{
				BSCanvas.playSound(wonMelody);
				// Blocks for 3 seconds while the melody plays, then wraps past the last level and
				// clears the screen before reporting LEVEL_ENDED.
				Thread.sleep(3000);
				if(currentlevel>numlevels)
				currentlevel = 1;
				g.setColor(0xffffff);
				g.fillRect(0,0,getWidth(),getHeight());

				commandListener.commandAction(BSCanvas.LEVEL_ENDED,this);
			}
			catch (Exception e)
			{}
		}

	}


	public void drawTaxi(Graphics g)
	{
		if(deathcounter == 0)
		{
				// dir 1 draws taxileft and dir 0 draws taxiright.
				if(dir == 1)
					{
					g.drawImage(taxileft, charXoffset, charYoffset, 20);
					}

				if(dir == 0)
					{
					g.drawImage(taxiright, charXoffset, charYoffset, 20);
					}

				if(geardown)
					{
					g.drawImage(gearimage, charXoffset, charYoffset+6, 20);
					}

					if(boostbelownext)
					{
					boostbelownext = false;
					g.drawImage(boostbelow, charXoffset+6, charYoffset+8, 20);
					}
					if(boostleftnext)
					{
					boostleftnext = false;
					g.drawImage(boostleft, charXoffset-6, charYoffset+2, 20);
					}
					if(boostrightnext)
					{
					boostrightnext = false;
					g.drawImage(boostright, charXoffset+16, charYoffset+2, 20);
					}
		}

		// Counts down one per paint from 55. Values 55 to 40 draw the taxi, 54 to 41 overlay
		// explosion frames in the order 0,1,2,3, and at 40 the counter jumps to 3.
		if(deathcounter>0)
		{


				if(deathcounter == 55)
					{
					if(dir == 1)
					g.drawImage(taxileft, charXoffset, charYoffset, 20);
					if(dir == 0)
					g.drawImage(taxiright, charXoffset, charYoffset, 20);
					}
				if(deathcounter <55 && deathcounter >=40)
					{
					if(dir == 1)
					g.drawImage(taxileft, charXoffset, charYoffset, 20);
					if(dir == 0)
					g.drawImage(taxiright, charXoffset, charYoffset, 20);
					}
				if(deathcounter == 54)
					{
					g.drawImage(explosion[0],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 53)
					{
					g.drawImage(explosion[1],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 52)
					{
					g.drawImage(explosion[2],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 51)
					{
					g.drawImage(explosion[3],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 50)
					{
					g.drawImage(explosion[0],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 49)
					{
					g.drawImage(explosion[1],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 48)
					{
					g.drawImage(explosion[2],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 47)
					{
					g.drawImage(explosion[3],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 46)
					{
					g.drawImage(explosion[0],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 45)
					{
					g.drawImage(explosion[1],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 44)
					{
					g.drawImage(explosion[2],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 43)
					{
					g.drawImage(explosion[3],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 42)
					{
					g.drawImage(explosion[0],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 41)
					{
					g.drawImage(explosion[1],charXoffset-5, charYoffset-6, 20);
					}
				if(deathcounter == 40)
				{
					// Both branches set 3, and the decrement below turns it into 2 for the next
					// paint.
					if( lives >= 0 )
					{
					deathcounter = 3;
					}
					else
					{
						deathcounter = 3;
						System.gc();
					}

				}
				g.setColor(255,255,255);

				// With no lives left, a game-over box with the padded score appears on each
				// remaining crash frame.
				if(lives<0)
				{
				if(score < 10)
				thescore = "0000" + score;
				else if(score < 100)
				thescore = "000" + score;
				else if(score < 1000)
				thescore = "00" + score;
				else if(score < 10000)
				thescore = "0" + score;
				else
				thescore = "" + score;
				drawText(g,
					new String[]
					{
													langT[3],
													langT[4] + thescore
									},
									new Font[]
									{
								smallFont,
								smallFont},
									true,
									getWidth()/2,
									5,
									new int[]
									{
									200,
									200,
									255},
									new int[]
									{
									0,
									0,
									0
									}
			); }

					// At 2 with lives below 0 the game ends and the level resets to 1. Otherwise
					// the decrement to 1 lets paint call levelInit for a new life.
					if(deathcounter == 2)
					{
						if( lives < 0 )
						{
							System.gc();
							currentlevel = 1;
							commandListener.commandAction(BSCanvas.GAME_ENDED,this);
						}
					}
			deathcounter -= 1;

		}


	}

	public void drawStatusbar()
	{
	    
		statusBarSurface.setColor(0xffffff);
		statusBarSurface.fillRect(0, 0, screenWidth, statusBarHeight);
		// Anchor 40 is BOTTOM|RIGHT, pinning the options image to the bar's right corner.
		statusBarSurface.drawImage(optionsImage, screenWidth, statusBarHeight, 40);

		//Draw lives left
		int pos = 0;
		int divisor = 100000;
		statusBarSurface.drawImage(livesImage, pos, 0, 20);
		pos += livesImage.getWidth() +1;
		// Lives show as the single digit lives % 10, or 0 once negative.
		if(lives >= 0)
		statusBarSurface.drawImage(digits[lives % 10], pos, 1, 20);
		else
		statusBarSurface.drawImage(digits[0], pos, 1, 20);
	
		pos += (digits[0].getWidth() + 0);
		//Draw fare
		statusBarSurface.drawImage(fishImage, pos, 0, 20);
				pos += (fishImage.getWidth() + 0);
		// Fare shows as two digits of fare/10: 990 gives 9 and 9.
		statusBarSurface.drawImage(digits[(fare/100) % 10], pos, 1, 20);
		pos += (digits[0].getWidth() + 1);
		statusBarSurface.drawImage(digits[(fare/10) % 10], pos, 1, 20);
		//Draw fuel left
		if(fuel > 800)
		{
		// Clamped to 800, the black bar is fuel/44 pixels wide from x 26 (18 at full), and the
		// rest of a 25-pixel slot is cleared white.
		fuel = 800;
		}
		statusBarSurface.setColor(0, 0, 0);

		if(fuel>0)
		statusBarSurface.fillRect(26, 2, fuel/44,3);
		statusBarSurface.setColor(255, 255, 255);
		statusBarSurface.fillRect(26+fuel/44, 2, 25-(fuel/44),3);
		//Draw score
		pos = 45;
		// Six digits from hundred-thousands down: score 1234 draws 001234 starting at x 45.
		for(int i = 6; i > 0; i--)
		{
			statusBarSurface.drawImage(digits[(score/divisor) % 10], pos, 1, 20);
			divisor /= 10;
			pos += digits[0].getWidth() + 1;
		}

		updateStatus = false;
	}

	//* Draws centred lines of text on a filled box, optionally with a border.
	public void drawText(Graphics g, String[] text, Font[] fonts, boolean drawBorder, int x, int y,
					int[] fillColor, int[] borderColor)
	{
		// fonts needs an entry per line. The box is sized from the widest line and the summed font
		// heights, and each colour array holds red, green, blue.
		int index = -1;
		int width = 0;
		int yOffset = 0;
		int totalHeight = 0;
		for(index = 0; index < text.length; index++)
		{
			width = Math.max(fonts[index].stringWidth(text[index]), width);
			totalHeight += fonts[index].getHeight();
		}
		g.setColor(fillColor[0], fillColor[1], fillColor[2]);
		g.fillRect(x - width/2 - 4, y - 2, width + 4, totalHeight + 2);
		// The border colour stays set after the optional rectangle, so it is also the text colour.
		g.setColor(borderColor[0], borderColor[1], borderColor[2]);
		if(drawBorder)
		{
			g.drawRect(x - width/2 - 4, y - 2, width + 4, totalHeight + 2);
		}

		for(index = 0; index < text.length; index++)
		{
			width = fonts[index].stringWidth(text[index]);
			g.setFont(fonts[index]);
			g.drawString(text[index], x, y + yOffset, Graphics.HCENTER | Graphics.TOP);
			yOffset += fonts[index].getHeight();
		}
	}

	public void drawTempDisplay(Graphics g)
	{
		// White text on a black box near the top, without a border.
		drawText(g, new String[]{tdstring},
				new Font[]{smallFont},
				false,
				getWidth()/2,
				14,
				new int[]{0x00, 0x00, 0x00},
				new int[]{0xff, 0xff, 0xff});
	}

	//*
	//* Function: paint
	//*
	//* Description: Called from Display to signal that the displayed screen should be repainted.
	//*
	public void paint(Graphics g)
	{
		if(gamecomplete == false)
		{

			// Order matters: status bar, back buffer, passenger, then taxi on top. Afterwards the
			// fare, passenger, message and death timers each tick once per paint.
			if(updateStatus)
				drawStatusbar();

                //Draw background

            g.drawImage(backimage, 0, 0, 20);
			drawPassenger(g);
			//Draws Taxi
			drawTaxi(g);

			if(fare > 0)
			fare--;

			updateStatus = true;
			// Completion waits until the last drop-off message has finished and no crash is in
			// progress; lccounter 1 starts the summary.
			if(journeys == journey[0] && tdcounter == 0 && deathcounter == 0)
			{
			if(lccounter == 0)
				lccounter = 1;


			levelComplete(g);
			}
			// 0 triggers the next passenger; -1 stops further triggers until a drop-off sets 15
			// again.
			if(passgencounter == 0)
			{
			generatepassenger();
			passgencounter = -1;
			}
			if(passgencounter > 0)
			passgencounter--;
			testRanks();

			if(tdcounter>0)
			{
			// Messages pause while the level summary is showing.
			if(lccounter == 0)
			{
				drawTempDisplay(g);
				tdcounter = tdcounter-1;
			}
			}
			if(paused == false)
			{
				cycle = cycle+1;


				if(cycle == 4)
					cycle = 0;
			}
		}
		g.drawImage(statusBarImage, 0, screenHeight, 20);
        if(paused == false)
        {
			// 1 is the last crash frame left by drawTaxi; resetting here starts the next life.
			if(deathcounter == 1)
			{
			deathcounter = 0;
            levelInit();
			}

			if(fuel<0)
			fuel = 0;
		}
		if(paused)
		drawText(g, new String[]{langT[7]},
				new Font[]{smallFont},
				false,
				getWidth()/2,
				50,
				new int[]{153, 204, 255},
				new int[]{0, 0, 0});
	}

	public void start()
	{
		// Creates a game thread only if none is alive; otherwise it just sets running.
		if (instance == null || !instance.isAlive())
		{
			instance = new Thread(this);
			running = true;
			instance.start();
		}
		else if (instance.isAlive())
		{
			running = true;
		}
	}

	public void pause()
	{
		running = false;
		// Unless dead or won is set, the game step waits for a fresh key press after resuming.
		if(!dead && !won)
			keyPressed = false;

	}

	public void destroy()
	{
		running = false;
		instance = null;  // for garbage collection
	}

	public void hideNotify()
	{
		pause();
	}

	public void showNotify()
	{
		// Clears held movement flags so keys held before the canvas was hidden stop thrusting,
		// then restarts the thread.
		CTRLUP = false;
		CTRLLEFT = false;
		CTRLRIGHT = false;
		start();
	}

	public void won()
	{
			// Blocks the caller for 3 seconds with the melody before wrapping the level number and
			// reporting LEVEL_ENDED; currentlevel is not advanced here.
			journeys = 0;
		won = true;
		try
		{
			BSCanvas.playSound(wonMelody);
			this.repaint();
			Thread.sleep(3000);
			if(currentlevel>numlevels)
			currentlevel = 1;
			commandListener.commandAction(BSCanvas.LEVEL_ENDED,this);
		}
		catch (Exception e)
		{}
	}

	public void dead()
	{
		// Clears sideways input, requests a repaint and blocks the caller for one second.
		dead = true;
		updateStatus = true;
		CTRLLEFT = false;
		CTRLRIGHT = false;
		this.repaint();
		try
		{
			Thread.sleep(1000);
		}
		catch (Exception e)
		{}

	}

	//***Draws the visible part of the map onto the back buffer image.
	public void drawBackBuffer()
	{
		int xTile, yTile;

		bg.setClip(0, 0, screenWidth, screenHeight);

		bg.setFont(Font.getFont(Font.FACE_SYSTEM,
												  Font.STYLE_PLAIN,
												  Font.SIZE_LARGE));

		bg.setColor(0x000000);
		bg.fillRect(0,0,screenWidth,getHeight());
		// Covers 14 x 13 tiles from tile (xOffSet/10, yOffSet/10), shifted by the remainders for
		// pixel scrolling: xOffSet 15 starts at column 1 drawn at x -5.
		for(xTile = 0; xTile < 14; xTile++)
			for(yTile = 0; yTile < 13; yTile++)
			{
				// Rows outside 0..19 and columns outside 0..99 are skipped; empty cells stay black.
				if( (yOffSet/10)+yTile < 20 && (yOffSet/10)+yTile > -1)
				{
					if(xOffSet/10 + xTile < 100 && xOffSet/10 + xTile > -1 &&
						map[(xOffSet/10) + xTile][(yOffSet/10) +yTile] != 0)
					{
							bg.drawImage(tiles[map[(xOffSet/10) + xTile][(yOffSet/10) + yTile]],
								xTile*10 - (xOffSet%10),
								yTile*10 - (yOffSet%10), 20);
					}
				}
			}

	}

	//* Main game loop.
	public void run()
	{
		while(!paused)
		{
			try
			{

				// Gives a two-second still view with a repaint before and after.
				if(start)
				{
					this.repaint();
					Thread.sleep(2000);
					start = false;
					this.repaint();
				}
				//Main Game Loop
				if(!levelClear && !gameover && keyPressed)
				{
					    // Scrolling left to -760 jumps right by 700, so -760 becomes -60.
					    if(xOffSet<= -760)
					    {
					        xOffSet += 700;
                        }
						// Input is ignored during a crash, but collisionScenery still moves the
						// taxi with its remaining speed.
						if(deathcounter == 0)
							control();
						collisionScenery();
						// The deathcounter test makes a crash cost one life even though crashed
						// stays true until levelInit.
						if(crashed && deathcounter == 0)
						{
							xspd = 0;
							lives -= 1;
							if(lives >=0)
							updateStatus = true;
							tdcounter = 0;
							deathcounter = 55;
				 			BSCanvas.playSound(deadMelody);
                              BSCanvas.vibrate(50,1000);

						}
						drawBackBuffer();
						this.repaint();
						// 66 ms per step, about 15 steps per second.
						Thread.sleep(66);
				}

				//Slow down horizontal speed every sixth cycle
				sdcycle++;
				if(sdcycle>=6)
				{
					if(xspd>0)
					xspd--;
					else
					if(xspd<0)
						xspd++;
					sdcycle-=6;
				}
			}
			catch (InterruptedException e)
			{}
		}
	}

	//*
	//* Function: keyPressed
	//*
	//* Description: Called from Display to signal that a key on the device has been pressed.
	//*
	protected void keyPressed(int keyCode)
	{
		// Game actions and raw key codes set the same flags, so a key matching both just sets a
		// flag twice.
		int gameAction = this.getGameAction(keyCode);

		// Any key unblocks run's game step.
		keyPressed = true;
		switch (gameAction)
		{
			case javax.microedition.lcdui.Canvas.UP:
			CTRLUP = true;
			break;
		  	case javax.microedition.lcdui.Canvas.LEFT:
			CTRLLEFT = true;
			break;
		  	case javax.microedition.lcdui.Canvas.DOWN:
			CTRLDOWN = true;
			break;
		  	case javax.microedition.lcdui.Canvas.RIGHT:
			CTRLRIGHT = true;
			break;
			case javax.microedition.lcdui.Canvas.FIRE:
				CTRLGEAR = true;
			break;
		  	case javax.microedition.lcdui.Canvas.GAME_A:
            CTRLGAMEA = true;
			break;
		
		}

		switch( keyCode )
		{
			// Raw code -7 opens the menu through the listener.
			case -7:
		   	commandListener.commandAction(BSCanvas.DISPLAY_MENU,this);
			break;

			case KEY_NUM2:
			CTRLUP = true;
			break;

		  	case KEY_NUM4:
            CTRLLEFT = true;
			break;

		  	case KEY_NUM5:
			CTRLGEAR = true;
			break;

		  	case KEY_NUM6:
		  	CTRLRIGHT = true;
			break;

		}
	}

	//*
	//* Function: keyReleased
	//*
	//* Description: Called from Display to signal that a key on the hardware device has been released.
	//*
	protected void keyReleased(int keyCode)
	{
		// Clears held flags; the gear has no release case because control consumes CTRLGEAR.
		int gameAction = getGameAction(keyCode);
	 	switch (gameAction)
		{
			case javax.microedition.lcdui.Canvas.UP:
			CTRLUP = false;
			break;
		  	case javax.microedition.lcdui.Canvas.LEFT:
			CTRLLEFT = false;
			break;
		  	case javax.microedition.lcdui.Canvas.DOWN:
			CTRLDOWN = false;
			break;
		  	case javax.microedition.lcdui.Canvas.RIGHT:
			CTRLRIGHT = false;
			break;
			case javax.microedition.lcdui.Canvas.GAME_A:
			CTRLGAMEA = false;
			break;

		}

		 switch( keyCode )
		{
			case KEY_NUM2:
			CTRLUP = false;
			break;

		  	case KEY_NUM4:
		  	CTRLLEFT = false;
			break;

		  	case KEY_NUM6:
			CTRLRIGHT = false;
			break;

		}

	}
}
