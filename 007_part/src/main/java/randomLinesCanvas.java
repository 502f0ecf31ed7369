/*
 * Runs a tile-matching game on a full-screen canvas. The constructor loads the images and steps a
 * loading counter that a separate loader screen repaints. It also starts a 250 ms timer task that
 * hands the display to this canvas, advances the game clock and plays the end animation. paint
 * draws whichever screen the page field selects, and on the game page it first calls RunGame to
 * step the door animations. keyPressed moves menu selections and opens doors in pairs, and init
 * lays out and shuffles the board for the chosen level. endgame moves the tile positions until it
 * switches to the result page.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class randomLinesCanvas extends FullCanvas {

    /**
     * Loading progress for the loader screen: loadedMedia counts up to totalMedia, and medialoaded
     * becomes true only when the constructor has finished loading, so the timer task cannot switch
     * screens early.
     */
    public static int totalMedia=20;
    public static int loadedMedia=0;
    public static boolean medialoaded=false;
    public randomLinesTimer task;
    private Timer            timer;
    /**
     * Counts paints of the game page; the timer task adds 200 ms to the clock only on ticks where
     * this is a multiple of 4.
     */
    int time=0;
    startScreens strtScr;
    /*
     * Variables for the random board game
     * Starts here
     *
     */
    
timeKeeper tK;
/**
 * True when the cursor cell's door is still closed, as reported by CheckGrid; paint draws the
 * rollover image over the cursor only then.
 */
boolean roll = true;
/**
 * When 1, leaving the controls page goes back to the pause page; the fire handler on page 5 then
 * resets it to 0.
 */
int pausePage = 0;
/**
 * Number of pairs matched in the current game; play ends at 8, 10 or 15 for levels 1, 2 and 3,
 * half the cell count.
 */
int over = 0;
/**
 * Screen selector read by paint, keyPressed and the timer task: 1 start, 2 menu, 3 game, 4 help, 5
 * controls, 6 pause, 11 result, 12 high score, 77 options, 88 level choice, 99 hall, 111 credits.
 * It stays -1 until the timer task sets 1.
 */
int page = -1;
/**
 * Key latch: keyPressed acts only when this is 0 and sets it to 1, and keyReleased clears it, so a
 * held key acts once.
 */
int keyTemp = 0;
int hh;
int cc;
/**
 * True while a game is in progress; back actions from help, controls, options, hall and credits
 * use it to choose between the pause page (6) and the menu (2).
 */
boolean ingame = false;
boolean key = false;
public randomLines midlet;
protected int fireKey, leftKey, rightKey, upKey, downKey;
private Random random;
String					message	= "";
Image border;
/**
 * Created only when the platform does not double buffer; paint then draws into it and copies it to
 * the screen in one step.
 */
Image offscreen = null;
Image door1, door2,rollover,rollover1,rollover2,rollover3,closed;
static GameDataManager gdm;
static String rname = new String();
int rscore;
/**
 * Top-score names and values, one slot per level; the result page reads rscores[level - 1], and 0
 * means the slot holds no time yet.
 */
static String               rnames[];
int                         rscores[];
int MAX_TOP_SCORES = 3;
boolean hiscore = false;
SoundPlayer				soundPlayer;
static boolean           sndEnable = true;
/**
 * Count how many times the high-score and hall jingles were started; paint starts each at most
 * twice, and choosing a level or leaving the hall page resets them.
 */
int music = 0, music1 = 0;
/**
 * Tile images for values 1 to 15; a board value v is drawn with tiles[v - 1].
 */
Image tiles [] ;
int width,height,value, value1, row, row1, col, col1, endx, endy,y;
/**
 * Door state per cell: 1 closed, 2 and 3 opening frames, 4 and 5 open. Only states 1 to 3 draw an
 * image over the tile.
 */
int door[][] = new int [6][6];
/**
 * Tile value per cell, filled row by row from the shuffled pair list. Cells outside the current
 * level's grid keep old values.
 */
int board[][] = new int [6][6];//[cursorY][cursorX]
/**
 * Per-cell step added to door by RunGame on each game-page paint: +1 while opening, -1 while
 * closing, 0 when still.
 */
int doorRate[][] = new int [6][6];
int shuffled [];
int all = 0;
boolean cheat = false;
/**
 * Compared with tempCode once eight characters have built up, so it matches four key codes of two
 * digits each, such as four presses that report 49.
 */
static final String cheatCode = new String("49494949");
String tempCode = "";
/**
 * Pixel position of each cell, [row][column]. init sets them per level and endgame moves them to
 * animate the finish.
 */
int posX[][],posY[][];
boolean press = false;
int kill = 0;
int tt = 0;
int mm = 0;
int tt1 = 0;
int mm1 = 0;
/**
 * Each value appears exactly twice. The arrays are shuffled in place and kept between games, so
 * each new shuffle starts from the last permutation. Level 3 uses 30 entries for 5x6, level 2 20
 * for 4x5 and level 1 16 for 4x4.
 */
int pairsLevel3[] = {1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13,14,14,15,15};
int pairsLevel2[] = {1,9,2,10,3,5,7,4,8,5,4,6,6,7,3,8,1,9,2,10};
int pairsLevel1[] = {1,1,2,2,3,3,4,4,5,5,6,6,7,8,8,7};
int hit = 0;
int v = 0;
int kk = 0;
int k = 0;
int seq = 3;
/*
 * cursor column and row on the board
 */
int cursorX = 0;
int cursorY = 0;
int r1=5;
int c1=4;
int r2=6;
int c2=5;
int x1=19;
int x2=29;
/**
 * Chosen on the level page as 1, 2 or 3. It is 0 before that, and with 0 init allocates positions
 * but builds no board.
 */
int level=0;
/**
 * Finish time packed as minutes*6000 + seconds*100 + msec field. For example 1:05:20 gives 6000 +
 * 500 + 20 = 6520, so a lower value is faster.
 */
int Score = 0 ;
boolean gameOver = false;
/**
 * Set when the first and second doors of a pick are opened. While both are true, the fire key
 * opens nothing more until RunGame or a match clears them.
 */
static boolean flag1 = false, flag2 = false;
/**
 * Step of the end animation. endgame moves through these steps one tick at a time and resets to 0
 * when it switches to the result page.
 */
int endStage = 0;

    /*
     * Variables for the random board game
     * Ends here
     *
     */


    public randomLinesCanvas(randomLines midlet) {


        // The timer starts before the images load, but it does nothing useful until page changes
        // from -1 and medialoaded is true. Each loadedMedia step is followed by a repaint of the
        // loader screen so progress shows on screen.
        this.midlet = midlet;
        soundPlayer			= new SoundPlayer(midlet);
        timer 				= new Timer();
        task 				= new randomLinesTimer(this,this);
        timer.schedule(task, 0L, 250);
        strtScr = new startScreens(this);
        tK = new timeKeeper(0,0,0);
        random = new Random();
        width = getWidth();
        height=getHeight();
        rnames = new String[3];
		rscores = new int[3];
		shuffled = new int[30];
		try
        {
			tiles = new Image [15];
			loadedMedia=1;
	        midlet.lg.repaint();
            border = Image.createImage("/border.png");
            loadedMedia=2;
	        midlet.lg.repaint();
            for (int i=0;i<15;i++){
            	tiles[i] = Image.createImage("/"+(i+1)+".png");
            }
	        loadedMedia=3;
	        midlet.lg.repaint();
            loadedMedia=4;
	        midlet.lg.repaint();
            rollover=Image.createImage("/rollover.png");
	        loadedMedia=5;
	        midlet.lg.repaint();
	        loadedMedia=6;
	        midlet.lg.repaint();
	        rollover1=Image.createImage("/door2.png");
	        loadedMedia=7;
	        midlet.lg.repaint();
	        loadedMedia=8;
	        midlet.lg.repaint();
	        loadedMedia=9;
	        midlet.lg.repaint();
	        rollover2=Image.createImage("/door1.png");
	        loadedMedia=10;
	        midlet.lg.repaint();
	        loadedMedia=11;
	        midlet.lg.repaint();
	        loadedMedia=12;
	        midlet.lg.repaint();
	        closed = Image.createImage("/closed.png");
	        loadedMedia=13;
	        midlet.lg.repaint();
	        loadedMedia=14;
	        midlet.lg.repaint();
	        loadedMedia=15;
	        midlet.lg.repaint();
	        loadedMedia=16;
	        midlet.lg.repaint();
        } catch (Exception e)
        {
        }
        /* Get the key codes */
        fireKey		= -7;
        leftKey		= getKeyCode(Canvas.LEFT);
        rightKey	= getKeyCode(Canvas.RIGHT);
        upKey		= getKeyCode(Canvas.UP);
        downKey		= getKeyCode(Canvas.DOWN);
		loadedMedia=17;
	    midlet.lg.repaint();
        /* Get Game Data Manager : This object is used to
         *  save and retrieve records and settings
         */
        gdm = new GameDataManager(this);
        rnames = new String[MAX_TOP_SCORES];
        rscores = new int[MAX_TOP_SCORES];
        for (int i = 0; i < MAX_TOP_SCORES; i++) {
            rnames[i] = new String("***");
            rscores[i] = 0;
        }
		loadedMedia=18;
	    midlet.lg.repaint();
        // Without platform double buffering, a full-size offscreen image is made so paint can
        // compose each frame before showing it.
        if (!isDoubleBuffered())
        {
            offscreen		= Image.createImage(width, height);
        }
		loadedMedia=19;
	    midlet.lg.repaint();
        /* Read records and game Data */
		
        loadedMedia=totalMedia;
        midlet.lg.repaint();
		// medialoaded is set before the records are read. The timer task may switch to this canvas
		// as soon as the loader also reports its animation done.
		medialoaded=true;
        // Reads stored scores and the sound setting, then calls init with level still 0, which
        // only allocates the position arrays.
        gdm.object.getRecords();
        gdm.object.getSettings();
        init();
    }//CANVAS Ends Here
    // door states: 1 closed, 2 and 3 opening frames, 4 and 5 leave the tile visible
    public void drawDoor(Graphics g,int m,int n){
    	switch(door[m][n]){
	    	case 1:
		    g.drawImage(closed,posX[m][n],posY[m][n],Graphics.TOP|Graphics.LEFT);
		    break;
			case 2:
			g.drawImage(rollover1,posX[m][n],posY[m][n],Graphics.TOP|Graphics.LEFT);
			break;
			case 3:
				g.drawImage(rollover2,posX[m][n],posY[m][n],Graphics.TOP|Graphics.LEFT);
			break;
			default:
			break;
   		}
					if(!flag1){
			    		flag1 = false;
						return;
		    		}
		    		else
		    		if(flag1 && !flag2){
			    		flag2 = false;
						return;
		    		}
	}
	/**
	 * Needs board[m][n] in 1 to 15; paint calls it only for cells inside the current level's grid,
	 * which init has filled.
	 */
	public void drawDoor1(Graphics g,int m,int n){
    	g.drawImage(tiles[board[m][n]-1],posX[m][n],posY[m][n],Graphics.TOP|Graphics.LEFT);
    }
    /**
     * g is switched to the offscreen image when one exists, and s keeps the screen graphics so the
     * finished frame can be copied at the end.
     */
    protected void paint(Graphics g)
    {
        //-- get graphics and draw to offscreen
        Graphics s=g;
        if(offscreen!=null)
            g=offscreen.getGraphics();
		
        //-- Draw Screen depending on the page value
		if (sndEnable&&page == 99 && music1 < 2)
        {
	     	soundPlayer.stopSounds();
		    soundPlayer.playHall();
		    music1+=1;
	  	}
		if (sndEnable&&page == 1)
        {
	     	soundPlayer.playBg();
	  	}
		
		if (page == 1)
        {
	        strtScr.showStart(g);
        }
       	else if (page == 2)
       	{
           	// The start-screen images are dropped on the first menu frame so the collector can
           	// reclaim them. The start page cannot be shown again after this.
           	strtScr.title = null;
           	strtScr.aniImgs = null;
           	strtScr.bulb = null;
           	System.gc();
           	strtScr.showMenu(g);
       	}
       	else if (page == 4)
       	{
           	strtScr.showHelp(g);
       	}
       	else if (page == 5)
       	{
           	strtScr.showControls(g);
       	}
       	else if (page == 6)
       	{
           	strtScr.pauseGame(g);
   		}
       	else if (page == 99)
       	{
           	strtScr.showHall(g);
       	}
		else if (page == 77)
       	{
           	strtScr.DrawOptions(g);
       	}
		else if (page == 111)
       	{
           	strtScr.showCredits(g);
       	}
		else if (page == 88)
       	{
           	strtScr.showLevels(g);
       	}
        else if (page == 11 )
        {
			cheat = false;
			// The clock fields are strings that parseInt must accept. See the Score field for how
			// the three parts combine.
			Score = 60*100*Integer.parseInt(tK.m)+(100*Integer.parseInt(tK.s))+(Integer.parseInt(tK.msec));
			// A time no faster than the stored one for this level shows the congratulation text. A
			// faster time, or an empty slot (0), sets hiscore and moves to page 12 for the name
			// form.
			if(Score>=rscores[level-1] && rscores[level-1]!=0)
			{
	      		strtScr.DrawBG(g);
          		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL)); 
            	g.drawString("Congratulations! You ", 13, 30, Graphics.LEFT | Graphics.TOP);
            	g.drawString("finished the level in", 13, 30+15, Graphics.LEFT | Graphics.TOP);
            	g.drawString(" "+tK.m+" : "+tK.s+" : "+tK.msec+" min", 13, 30+15+15, Graphics.LEFT | Graphics.TOP);
            	g.setColor(0, 0, 0);
        		g.drawString("Exit", this.getWidth() - 25,
                    this.getHeight() - 9, Graphics.TOP | Graphics.LEFT);
			}
			else
			{
	    		hiscore = true;
				page = 12;
			}
        }
       	else if (page == 12)
       	{
       	    // high score message
       	    g.setColor(0,0,0);
       	    // Clears a fixed 128x128 area, draws the border and asks the midlet to show its form,
       	    // on each repaint of page 12.
       	    g.fillRect(0,0,128,128);
       	    g.drawImage(border,0,0,g.TOP | g.LEFT);
           	midlet.ShowForm();
    		if (sndEnable&&music < 2)
        	{
	        	soundPlayer.stopSounds();
		    	soundPlayer.playHiscore();
		    	music+=1;
		   	}
       	}
       	else if (page == 3)
       	{
       		// RunGame runs once per paint before drawing, so door animations advance at the
       		// repaint rate.
       		time++;
			RunGame();
			if(level == 3){
	            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL)); 
	        	k = 0;
	            g.setColor(0,0,0);
	        	g.fillRoundRect(0,0,153,183,5,5);
	        	// All tiles are drawn first and all doors after, so open doors let the tile show
	        	// through while closed or opening doors cover it. Level 3 uses 5 rows of 6
	        	// columns.
	        	for(int m = 0 ; m < 5 ; m++){
						drawDoor1(g,m,0);
						drawDoor1(g,m,5);
						drawDoor1(g,m,1);
						drawDoor1(g,m,4);
						drawDoor1(g,m,2);
						drawDoor1(g,m,3);
	        		}
					for(int y = 0; y < 5; y++){
	
						drawDoor(g,y,0);
						drawDoor(g,y,5);
						drawDoor(g,y,1);
						drawDoor(g,y,4);
						drawDoor(g,y,2);
						drawDoor(g,y,3);
	        		    g.setColor(255,255,255);
						// With the cheat on, each cell's board value is written over its door, in
						// white, for the row just drawn.
						if(cheat){
		  					for(int z = 0; z < 6; z++)
		  						g.drawString(""+board[y][z], posX[y][z], posY[y][z], Graphics.TOP | Graphics.LEFT);
	            		}
	
	      			}
					g.setColor(0,0,255);
	 				// The cursor frame and rollover are hidden once the last pair is matched,
	 				// while endgame moves the cells.
	 				if(!gameOver){
					g.drawRect(posX[cursorY][cursorX] - 1, posY[cursorY][cursorX] - 1, 21, 21);
					}
					if(roll&&!gameOver){
					g.drawImage(rollover,posX[cursorY][cursorX] ,posY[cursorY][cursorX] ,Graphics.TOP | Graphics.LEFT);
					}
	 				g.drawImage(border,0,0,g.TOP | g.LEFT);
			}
			else if(level == 2){
	            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL)); 
	            k = 0;
	            g.setColor(0,0,0);
	        	g.fillRoundRect(0,0,153,183,5,5);
	        	for(int m = 0 ; m < 4 ; m++){
							drawDoor1(g,m,0);
							drawDoor1(g,m,4);
							drawDoor1(g,m,1);
							drawDoor1(g,m,3);
							drawDoor1(g,m,2);
	        		}
					for(int y = 0; y < 4; y++){
	
						drawDoor(g,y,0);
						drawDoor(g,y,4);
						drawDoor(g,y,1);
						drawDoor(g,y,3);
						drawDoor(g,y,2);
	        		    g.setColor(255,255,255);
						if(cheat){
		  					for(int z = 0; z < 5; z++)
		  						g.drawString(""+board[y][z], posX[y][z], posY[y][z], Graphics.TOP | Graphics.LEFT);
	            		}
	
	      			}
					g.setColor(0,0,255);
	 				if(!gameOver){
					g.drawRect(posX[cursorY][cursorX] - 1, posY[cursorY][cursorX] - 1, 21, 21);
					}
					if(roll&&!gameOver){
					g.drawImage(rollover,posX[cursorY][cursorX] ,posY[cursorY][cursorX] ,Graphics.TOP | Graphics.LEFT);
					}
	 				g.drawImage(border,0,0,g.TOP | g.LEFT);
			}//LEVEL 2 ends
			else if(level == 1){
	            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL)); 
	            k = 0;
	            g.setColor(0,0,0);
	        	g.fillRoundRect(0,0,153,143,5,5);
	        	for(int m = 0 ; m < 4 ; m++){
							drawDoor1(g,m,0);
							drawDoor1(g,m,3);
							drawDoor1(g,m,1);
							drawDoor1(g,m,2);
	        		}
					for(int y = 0; y < 4; y++){
	
						drawDoor(g,y,0);
						drawDoor(g,y,3);
						drawDoor(g,y,1);
						drawDoor(g,y,2);
	        		    g.setColor(255,255,255);
						if(cheat){
		  					for(int z = 0; z < 4; z++)
		  						g.drawString(""+board[y][z], posX[y][z], posY[y][z], Graphics.TOP | Graphics.LEFT);
	            		}
	
	      			}
					g.setColor(0,0,255);
	 				if(!gameOver){
					g.drawRect(posX[cursorY][cursorX] - 1, posY[cursorY][cursorX] - 1, 21, 21);
					}
					if(roll&&!gameOver){
					g.drawImage(rollover,posX[cursorY][cursorX] ,posY[cursorY][cursorX] ,Graphics.TOP | Graphics.LEFT);
					}
	 				g.drawImage(border,0,0,g.TOP | g.LEFT);
			}//LEVEL 1 ends
			// The clock strings are drawn after the border, so the time stays visible on top.
			showTime(g, tK.m, tK.s, tK.msec);

       	}
        //-- get graphics back, push the offscreen to it
        if(g!=s)
        	s.drawImage(offscreen, 0, 0, g.TOP | g.LEFT);
    }//PAINT ENDS HERE
    

    /**
     * Resets the clock, the pair count and the pending pick, then rebuilds positions, board and
     * doors for the current level. It must run after level is set, which the level-page fire
     * handler does.
     */
    public void init(){
		tK = new timeKeeper(0,0,0);
		gameOver = false;
		over = 0;
		value = 0;
		value1 = 0;
		posX = new int[6][6];
		posY = new int[6][6];
	// posX[m][c] sets column c's x for every row m, and posY[r][m] sets row r's y for every column
	// m. Level 3 steps 20 pixels across and 22 down, and levels 1 and 2 step 21 across and 20
	// down.
	for(int m = 0; m < 6; m++){
		if(level==3){
		posX[m][0] = 4;
		posX[m][1] = 24;
		posX[m][2] = 44;
		posX[m][3] = 64;
		posX[m][4] = 84;
		posX[m][5] = 104;
		posY[0][m] = 5;
		posY[1][m] = 27;
		posY[2][m] = 49;
		posY[3][m] = 71;
		posY[4][m] = 93;
		}
		else if(level==2){
			int h = 13;
		posX[m][0] = 14;
		posX[m][1] = 35;
		posX[m][2] = 56;
		posX[m][3] = 77;
		posX[m][4] = 98;
		posY[0][m] = 6 + h;
		posY[1][m] = 26 + h;
		posY[2][m] = 46 + h;
		posY[3][m] = 66 + h;
		posY[4][m] = 864 + h;
		posY[5][m] = 106 + h;
		}
		else if(level==1){
			int h = 13;
		posX[m][0] = 11 + h;
		posX[m][1] = 32 + h;
		posX[m][2] = 53 + h;
		posX[m][3] = 74 + h;
		posX[m][4] = 95 + h;
		posY[0][m] = 6 + h;
		posY[1][m] = 26 + h;
		posY[2][m] = 46 + h;
		posY[3][m] = 66 + h;
		posY[4][m] = 86 + h;
		posY[5][m] = 106 + h;
		}
		
	}
		
		if(level == 3){
			int ii = 0;
			int jj = 0;		
			while(all<30){
				// The unsigned shift clears the sign bit, so the remainder is always in 0..29. The
				// loop makes 30 random swaps, counted by all, which is reset to 0 after.
				int rand1 = (random.nextInt() >>> 1) % 30;
				int rand2 = (random.nextInt() >>> 1) % 30;
				int temp1 = pairsLevel3[rand1];
				int temp2 = pairsLevel3[rand2];
				pairsLevel3[rand1] = temp2;
				pairsLevel3[rand2] = temp1;
				all++;
			}
			all = 0;
			for (int i = 0; i< 30; i++){
				shuffled[i] = pairsLevel3[i];
			}
			int n = 0;
	    	// Cells are filled row-major: board[row][col] = shuffled[row*6 + col], so each pair
	    	// value lands on two cells.
	    	for(int row = 0; row < 5; row++)
		    	for(int col = 0; col < 6 ; col++){
		    		board[row][col] = shuffled[n];
		    		n++;
		    	}
    	
    		// Every door starts closed and still, so no stale rate from the last game keeps
    		// animating.
    		for(int i5 = 0; i5 < 5; i5++)
    	    	for(int j5 = 0; j5 < 6 ; j5++){
    	    		door[i5][j5] = 1;
    				doorRate [i5][j5] = 0;
    	    	}
	    }else if(level == 1){
			int ii = 0;
			int jj = 0;		
			while(all<16){
				int rand1 = (random.nextInt() >>> 1) % 16;
				int rand2 = (random.nextInt() >>> 1) % 16;
				int temp1 = pairsLevel1[rand1];
				int temp2 = pairsLevel1[rand2];
				pairsLevel1[rand1] = temp2;
				pairsLevel1[rand2] = temp1;
				all++;
			}
			all = 0;
			for (int i = 0; i< 16; i++){
				shuffled[i] = pairsLevel1[i];
			}
			int n = 0;
	    	for(int row = 0; row < 4; row++)
		    	for(int col = 0; col < 4 ; col++){
		    		board[row][col] = shuffled[n];
		    		n++;
		    	}
    	
    		for(int i5 = 0; i5 < 4; i5++)
    	    	for(int j5 = 0; j5 < 4 ; j5++){
    	    		door[i5][j5] = 1;
    				doorRate [i5][j5] = 0;
    	    	}
		}else if(level == 2){
			int ii = 0;
			int jj = 0;		
			while(all<20){
				int rand1 = (random.nextInt() >>> 1) % 20;
				int rand2 = (random.nextInt() >>> 1) % 20;
				int temp1 = pairsLevel2[rand1];
				int temp2 = pairsLevel2[rand2];
				pairsLevel2[rand1] = temp2;
				pairsLevel2[rand2] = temp1;
				all++;
			}
			all = 0;
			for (int i = 0; i< 20; i++){
				shuffled[i] = pairsLevel2[i];
			}
			// Reseeding happens after this shuffle, so it affects only later shuffles.
			random.setSeed(System.currentTimeMillis());
			int n = 0;
	    	for(int row = 0; row < 4; row++)
		    	for(int col = 0; col < 5 ; col++){
		    		board[row][col] = shuffled[n];
		    		n++;
		    	}
    	
    		for(int i5 = 0; i5 < 4; i5++)
    	    	for(int j5 = 0; j5 < 5 ; j5++){
    	    		door[i5][j5] = 1;
    				doorRate [i5][j5] = 0;
    	    	}
		}
    	// Reloads the stored scores so the result page compares against current values.
    	gdm.object.getRecords();
		cursorX = 0;
		cursorY = 0;
    }//init ends
/**
 * Returns true when the cursor door is closed (state 1), which lets the rollover show only on
 * doors that can still be opened.
 */
private boolean CheckGrid() 
    {
	if(door[cursorY][cursorX]>1)
	    return false;
	else
	    return true;
    }

	
/**
 * Each call steps every moving door by its rate and stops it at 5 (open) or 1 (closed). For
 * example, a door opened from 1 shows 2, 3, 4 and 5 over four calls. It then resolves the pending
 * pick: a mismatched second door that has fully opened sends both doors back toward 1.
 */
public void RunGame(){
if(level == 3){
		for(int i = 0; i < 5 ; i++){
			for(int j = 0; j < 6; j++){
				if(doorRate[i][j] != 0){
					door[i][j] += doorRate[i][j];
					if(door[i][j] == 5 ||door[i][j] == 1){
						doorRate[i][j] = 0;
					}	
				}
			}
		}
		// Needs row, col, row1 and col1 from keyPressed. The wait for door 5 lets the player see
		// both tiles before they close again.
		if(value1!=0 && value != value1 && door[row1][col1] == 5){
			value = 0;
			value1 = 0;
			doorRate[row][col] = -1;
			doorRate[row1][col1] = -1;
		}else if(value == value1){
			value = 0;
			value1 = 0;
			flag2 = false;
			flag1 = false;
		}
	}else if(level == 1){
		for(int i = 0; i < 4 ; i++){
			for(int j = 0; j < 4; j++){
				if(doorRate[i][j] != 0){
					door[i][j] += doorRate[i][j];
					if(door[i][j] == 5 ||door[i][j] == 1){
						doorRate[i][j] = 0;
					}	
				}
			}
		}
		if(value1!=0 && value != value1 && door[row1][col1] == 5){
			value = 0;
			value1 = 0;
			doorRate[row][col] = -1;
			doorRate[row1][col1] = -1;
		}else if(value == value1){
			value = 0;
			value1 = 0;
			flag2 = false;
			flag1 = false;
		}
	}else if(level == 2){
		for(int i = 0; i < 4 ; i++){
			for(int j = 0; j < 5; j++){
				if(doorRate[i][j] != 0){
					door[i][j] += doorRate[i][j];
					if(door[i][j] == 5 ||door[i][j] == 1){
						doorRate[i][j] = 0;
					}	
				}
			}
		}
		if(value1!=0 && value != value1 && door[row1][col1] == 5){
			value = 0;
			value1 = 0;
			doorRate[row][col] = -1;
			doorRate[row1][col1] = -1;
		}else if(value == value1){
			value = 0;
			value1 = 0;
			flag2 = false;
			flag1 = false;
		}
	}
}

/**
 * The cheat buffer is updated first, then game keys on page 3, then menu movement, then fire
 * actions. A single key can therefore touch several of these blocks.
 */
protected void keyPressed(int keyCode) 
    {
hiscore =false;
    if(keyTemp==0)
        {
            keyTemp=1;
            // On the menu every key is appended, but the up and down handlers below clear tempCode
            // again, so only other keys build up. On the pause page only code 49 is kept.
            if(page==2||(page==6&&keyCode==49))
            {
                //-- add the tempcode value
                tempCode=tempCode+""+keyCode;
                if(tempCode.length()==8 )
                {
                    //-- compare with the cheat code, then
                    //-- reset the code value to ""
                    if(tempCode.equals(cheatCode))
                        cheat=true;
                    else
                        cheat=false;
                    tempCode="";
                }
            }
            if(!hiscore)
            {
 		    
                        // Left, right, up and down each also accept a numeric key code and a fixed
                        // negative code. The column limit is the last index, 5, 4 or 3 by level,
                        // so the cursor stays inside the grid.
                        if((page == 3)&&(
							(keyCode == leftKey) ||(keyCode == 52) ||(keyCode == -3)
						))
                        {
    						cursorX--;
    						if(cursorX <=0)
    							cursorX=0;
				
    						roll = CheckGrid();

			    	}else if((page == 3)&&
			    		((keyCode == rightKey) || (keyCode == 54) || (keyCode == -4)
			    		))
				{
					if(level == 3)
					{
			    			cursorX++;
						if(cursorX >= 5)
							cursorX=5;
			    				roll = CheckGrid();
					}
					else if(level == 2)
					{
			    			cursorX++;
						if(cursorX >= 4)
							cursorX=4;
			    				roll = CheckGrid();
					}else if(level == 1)
					{
			    			cursorX++;
						if(cursorX >= 3)
							cursorX=3;
			    				roll = CheckGrid();
					}
				}
							
		
			    	    	
			    	if((page == 3)){
			    	if( (keyCode == upKey) || (keyCode == 50) || (keyCode == -1)){
	 		    				cursorY--;
    				    			if(cursorY <=0)
    			    					cursorY=0;
    		    				roll = CheckGrid();
	    			    	}
					// Level 3 has rows 0 to 4 and levels 1 and 2 have rows 0 to 3; roll is
					// recomputed after every move.
					if( (keyCode == downKey) || (keyCode == 56) || (keyCode == -2))
					{

						if(level == 3)
						{	
				    			cursorY++;
							if(cursorY >= 4)
								cursorY=4;
						}
						else if(level == 2)
						{
				    			cursorY++;
							if(cursorY >= 3)
								cursorY=3;
						}
						else if(level == 1)
						{
				    			cursorY++;
							if(cursorY >= 3)
								cursorY=3;
						}
			    				roll = CheckGrid();
			    				}
			    	if( (keyCode == fireKey) || (keyCode == 53))
			    	{
			    		// Blocks a third door while two are picked and not yet resolved. A door
			    		// already open or moving is ignored, so the same cell cannot count as both
			    		// picks.
			    		if(!flag1 || !flag2){
				    	
    					if(door[cursorY][cursorX] == 1){
					    roll = false;
 						doorRate[cursorY][cursorX]=1;//start opening; RunGame stops the door at 5
 						// The first pick stores its value and cell in value, row and col. The
 						// second pick stores them in value1, row1 and col1, which RunGame uses to
 						// close a mismatched pair.
 						if(value == 0){
							if(sndEnable)							{
	          						soundPlayer.stopSounds();
	         						soundPlayer.playOpen();
	          					}
											value =  board[cursorY][cursorX];
											row = cursorY;
											col = cursorX;
											if(flag1 == false){
												flag1 = true;
											}
									
									}else{
										if(sndEnable){
			           						soundPlayer.stopSounds();
			          						soundPlayer.playOpen();
			           					}
										value1 = board[cursorY][cursorX];
										row1 = cursorY;
										col1 = cursorX;
										
										if(flag1  && !flag2 ){
											flag2 = true;
										}
									}
			    		}
		    			// A match clears the pick but leaves both doors opening to 5, so matched
		    			// tiles stay visible. over then decides whether that was the last pair.
		    			if(value == value1 && value!=0 && value1 !=0){
							if(sndEnable)							{
	          						soundPlayer.stopSounds();
	         						soundPlayer.playMatch();
	          					}
							flag2 = false;
							flag1 = false;
						over++;
		            		value = 0;
					value1 = 0;
							
						if(level == 3)
						{
							if(over == 15)
							{
								gameOver = true;
								if(sndEnable)
	          					{
	          						soundPlayer.stopSounds();
	         						soundPlayer.playAnim();
	          					}
							}
						}else if(level ==1){
							if(over == 8)
							{
								gameOver = true;
								if(sndEnable)
	          					{
	          						soundPlayer.stopSounds();
	         						soundPlayer.playAnim();
	          					}
							
							}
						}else if(level == 2)
						{
							if(over == 10)
							{
								gameOver = true;
								if(sndEnable)
	          					{
	          						soundPlayer.stopSounds();
	         						soundPlayer.playAnim();
	          					}
							}
						}
					
						}

    
	    			}
			    	}
        }
        // Keys 50 and 56 are excluded on page 3 because there they move the board cursor.
        if( (keyCode==upKey)||(keyCode==-1)||(keyCode==50&&page!=3))
        {
            if(page == 88)
            {
	        	if(strtScr.selRectPos > 0 )
			        strtScr.selRectPos --;
                else
                    strtScr.selRectPos=2;
            }
            else if(page == 2)
            {
                tempCode="";
                // Menu selection runs 0 to 6 and wraps: from 0, up gives -1, which becomes 6.
                if(strtScr.selRectPos >=0 )
		        			strtScr.selRectPos --;
		    			if(strtScr.selRectPos < 0)
	            	strtScr.selRectPos = 6;
           	}
            else if(page == 6)
            {
		    		
                strtScr.selRectPos--;
                if(strtScr.selRectPos < 0 )
                    strtScr.selRectPos = 7;
			}
			else if((page == 77))
            {
                strtScr.selRectPos--;
                if(strtScr.selRectPos < 0 )
                    strtScr.selRectPos = 2;
			}
        }//keyCode == -1
        else if((keyCode == downKey || keyCode == -2||(keyCode == 56&&page!=3)))
        {
	    	if(page == 88){
	        	if(strtScr.selRectPos < 2 )
			        strtScr.selRectPos ++;
                else
                    strtScr.selRectPos=0;
            }
            else if(page == 2)
            {
                tempCode="";
                // From 6, down gives 7, which wraps to 0. The pause menu uses 0 to 7 the same way.
                if(strtScr.selRectPos <= 6 )
		       		strtScr.selRectPos ++;
		    		if(strtScr.selRectPos > 6)
	        			strtScr.selRectPos = 0;
			}
			else if(page == 6)
            {
			
                if(strtScr.selRectPos <= 7 )
			        strtScr.selRectPos ++;
                if(strtScr.selRectPos > 7)
                    strtScr.selRectPos = 0;
            }
			else if((page == 77) )
            {
		
            	strtScr.selRectPos ++;
				
                if(strtScr.selRectPos > 2)
                    strtScr.selRectPos = 0;
				
            }}//keyCode == -2
		    // Key 53 acts as fire outside play. During play it is handled by the board code above,
		    // and fireKey reaches here without matching any page.
		    if((keyCode == fireKey||(keyCode == 53&&page!=3)))
            {
	        
	        	if(page == 11){
		    		if(!hiscore){
					ingame = false;
				
					page = 2;
				}
					
	    		 }else if(page == 1)
            	{
	            soundPlayer.stopSounds();
			    	page = 2;
			    	cheat = false;
		    	}else if(page ==4)
            	{
	    		if(strtScr.helppage < 1)
		    		{
			
		
			    		strtScr.helppage++;
			    		page = 4;
		    		}
		    		else
		    		{
			
			    		strtScr.helppage = 0;
			    		if(!ingame)
			    		{
				
			    		page = 2;
			    		}
			    		else
			    		{
			
			    		page = 6;
			    		}
		    		}
	    		 }
		else if((page == 77))
	    		{
			
			    		if(strtScr.selRectPos == 0)
				
			    		{
	          				sndEnable = true;
	          				gdm.saveSettings(sndEnable?1:0);
			    		}
                    else if(strtScr.selRectPos == 1)
                    {
	          				sndEnable = false;
	          				gdm.saveSettings(sndEnable?1:0);
                    }
                    else if(strtScr.selRectPos == 2)
			    		{
				
			    			if(!ingame)
			    			{
                                page = 2;
			    				strtScr.selRectPos = 4;
			    			} 
			    			else
			    			{
                                page = 6;
			    				strtScr.selRectPos = 5;
			    			}
		        
		    			}
	    		}
		else if(page == 111)
	    		{
			
			    		if(strtScr.cpage < 1)
			    		{
				
				    		strtScr.cpage++;
				    		page = 111;
			    		}
			    		else
			    		{
				
				    		strtScr.cpage = 0;
				    		if(!ingame)
				    		{
					
                                page = 2;
				    		}
				    		else
				    		{
					
                                page = 6;
				    		}
			    		}
			
	    		 }
		else if(page == 88)
            {
			    	if(strtScr.selRectPos == 0)
	        		{
	        		        strtScr.selRectPos = 0;
	        		        level = 1;
	        		    }else if(strtScr.selRectPos == 2)
				    	{
				    		level = 3;
				    	}else if(strtScr.selRectPos == 1)
				    	{
				            level = 2;
				        }
			    	// Level choice: selection 0 gives level 1, 1 gives level 2 and 2 gives level
			    	// 3. The board is rebuilt for that level before play starts.
			    	music=0;
			    	init();
			    	page = 3;
	             }
		else if(page == 2)
            {
			    	tempCode="";
			    	// Menu items: 0 new game via the level page, 1 help, 2 controls, 3 hall, 4
			    	// options, 5 credits, 6 exit.
			    	if(strtScr.selRectPos == 0)
	        		{
		        		strtScr.selRectPos = 0;
		        		endStage = 0;
		        		gameOver = false;
                        ingame=true;
		        		init();
		        		page = 88;
		        	}
	                else if(strtScr.selRectPos == 2)
	                {
		   
                        page = 5;
	                }else if(strtScr.selRectPos == 4)
	                {
		        		page = 77;
		        		strtScr.selRectPos = 0;
	                }
	    			else if(strtScr.selRectPos == 1)
	    			{
		    			page = 4;
	    			}	    	
	    			else if(strtScr.selRectPos == 3)
	    			{
		    			page = 99;
	    			}
	    	
	                if(strtScr.selRectPos == 5)
	    			{
                        page = 111;
	    			}
	    			else if(strtScr.selRectPos == 6)
	    			{
		    			midlet.exitMIDlet();
	    			}
	        }//page == 2
	        else if(page == 4)
            {
			    	tempCode="";
			    	cheat=false;
                    page=2;
            }
            else if(page==99)
            {
		    		// Leaving the hall resets music1 so its jingle can play on the next visit.
		    		if(!ingame)
		    		{
			    		page = 2;
		    		}
		    		else
		    		{
			    		page = 6;
		    		}
			
                    music1 = 0;                
            }
            else if(page == 5)
            {
			    	cheat = false;
			     	if(!ingame)
		    		{
			    		page = 2;
		    		}
		    		else
		    		{
			    		page = 6;
		    		}
		    		if(pausePage==1)
		    		{
		    			tempCode="";
		    			page = 6;
		    		}
		    		pausePage = 0;
	    	
            }//page == 5
            else if(page == 6)
            {
        		// Pause items: 0 resume, 1 new game, 2 help, 3 controls, 4 hall, 5 options, 6
        		// credits, 7 exit.
        		if(strtScr.selRectPos == 0)
	    		{
		    		strtScr.selRectPos = 0;
                    page = 3 ;
                    ingame=true;
                }
	    		else if(strtScr.selRectPos == 1)
	    		{
			    	strtScr.selRectPos = 0;
			    	endStage = 0;
	        		gameOver = false;
	                ingame=true;
	        		init();
	        		page = 88;
                }
	    		else if(strtScr.selRectPos == 3)
	    		{
                    page = 5;
	    		}
		    	else if(strtScr.selRectPos == 2)
	    		{
                    page = 4;
	    		}
				
	    	
	    		if(strtScr.selRectPos == 4)
	    		{
                    page = 99;
	    		}
		    	if(strtScr.selRectPos == 5)
		    	{
			    	page = 77;
			    	strtScr.selRectPos = 0;
		    	}
		    	else if(strtScr.selRectPos == 6)
		    	{
			    	page = 111;
		    	}else if(strtScr.selRectPos == 7)
	    		{
			    	midlet.exitMIDlet();
	    		}
	    	
            }//page == 6
            }
            else if(keyCode == -6 && page == 3)
            {
                // During play, key code -6 opens the pause page, and the game clock stops because
                // the timer only counts on page 3.
                page = 6;
            }
        }
    }//keyTemp==0
    }

    /**
     * When the canvas is hidden, play moves off page 3 so the clock stops, and the menu or pause
     * screen shows when it returns.
     */
    public void hideNotify()
    {
    	if( !ingame )
    	{
    		page = 2;
    		strtScr.selRectPos =0;
    	}
    	else
    	{
    		page = 6;
    		strtScr.selRectPos =0;
    	}
    }
    
    protected void keyReleased(int keyCode) 
    {
        if(keyTemp==1)
            keyTemp=0;
    }

/**
 * Called by the timer task on each page-3 tick once the game is over. Each call moves the cells
 * one step: columns slide together, rows slide together, then the cells fly apart. The last step
 * sets page 11 and clears endStage.
 */
public void endgame()
	{
	if(level==1)
	{
		// Columns 0 and 3 move 16 pixels inward per tick. With x at 24, 45, 66 and 87, two ticks
		// put column 0 at 56 and column 3 at 55, which ends this step.
		if(endStage==0)
		{
		
			for(int i=0;i<4;i++)
			{
				posX[i][0]+=16;
				posX[i][3]-=16;
				if(posX[i][0]>= posX[i][1] && posX[i][3] <= posX[i][2] )
				{
				endStage=1;
				}
			}
		}
		// Runs in the same tick that step 0 finishes, because these are separate ifs. Every column
		// snaps to column 1's x, which is 60 after its shift.
		if(endStage==1)
		{
			for(int i=0;i<4;i++)
			{
				posX[i][0]+=15;
				posX[i][1]+=15;
				posX[i][2]-=11;
				posX[i][3]-=11;
			}
		
				//to show that the cards have come together
				for(int i=0;i<4;i++)
				{
				posX[i][0]=posX[i][1];
				posX[i][2]=posX[i][1];
				posX[i][3]=posX[i][1];
				}
				
				endStage = 2;
		}
		// Rows 0 and 3 close in by 12 pixels for each column in the loop. Row 0 starts at 19 and
		// row 1 at 39, so the rows snap together within two ticks.
		if(endStage==2)
		{
			for(int i=0;i<4;i++)
			{
				posY[0][i]+=12;
				posY[3][i]-=12;
this.repaint();
				if(posY[0][i]>= posY[1][2])
				{
					for(int j=0;j<4;j++)
					{
						posY[0][j]=posY[1][j];
						posY[3][j]=posY[2][j];
					}
				endStage=3;
				}
			}
		}
		// All rows are set to row 0's y after the move, so every cell now shares one point.
		if(endStage==3)
		{
			for(int i=0;i<4;i++)
			{
				posY[0][i]+=13;
				posY[1][i]+=13;
				posY[3][i]-=13;
				posY[2][i]-=13;
			
			posY[1][i]=posY[0][i];
			posY[3][i]=posY[0][i];
			posY[2][i]=posY[0][i];
			}
		endStage = 4;
		}
		// Cells fly outward by fixed steps per tick. Starting at x 60, the corner cell passes
		// below -30 after ten ticks, about 2.5 seconds of 250 ms ticks.
		if(endStage == 4)
		{
			posX[0][0] -= 10;
			posY[0][0] -= 10;//left
			posX[0][3] += 10;
			posY[0][3] -= 10;//right
			posX[3][0] -= 10;
			posY[3][0] += 10;
			posX[3][3] += 10;
			posY[3][3] += 10;
			posX[0][1] -= 5;
			posY[0][1] -= 10;
			posX[1][0] -= 10;
			posY[1][0] -= 5;
			posX[0][2] += 5;
			posY[0][2] -= 10;
			posX[1][3] += 10;
			posY[1][3] -= 5;
			posX[2][3] += 5;
			posY[2][3] += 10;
			posX[3][2] += 10;
			posY[3][2] += 5;
			posX[2][0] -= 10;
			posY[2][0] += 5;
			posX[3][1] -= 5;
			posY[3][1] += 10;
			posX[1][1] -= 10;
			posY[1][2] -= 10;
			posX[2][2] += 10;
			posY[2][1] += 10;
			if(posX[0][0] < -30){
				endStage = 5;
			}
		}
		if(endStage==5){
			page = 11;
			endStage=0;
		}
		
	}else if(level==2)
	{
		if(endStage == 0)
		{
			for(int i=0;i<4;i++)
			{
				posX[i][0]+=16;
				posX[i][4]-=16;
				if(posX[i][0]>= posX[i][1] && posX[i][4] <= posX[i][3])
				{
				endStage=1;
				}
			}
	}else if(endStage == 1){
		// Columns 0 and 1 move right and 3 and 4 move left by 12 pixels until both left columns
		// reach column 2. All four then snap to column 2's x.
		for(int i=0;i<4;i++)
		{
				posX[i][0]+=12;
				posX[i][1]+=12;
				posX[i][3]-=12;
				posX[i][4]-=12;
				if(posX[i][0]>= posX[i][2] && posX[i][1] >= posX[i][2])
				{
					for(int j=0;j<4;j++)
					{
						posX[j][0]=posX[j][2];
						posX[j][1]=posX[j][2];
						posX[j][3]=posX[j][2];
						posX[j][4]=posX[j][2];
					}
				endStage=2;
				}
			}
				
	}if(endStage==2){
			// The separate if lets this step start in the same tick that the column step ends.
			for(int i=0;i<5;i++)
			{
				posY[0][i]+=12;
				posY[3][i]-=12;
this.repaint();
				if(posY[0][i]>= posY[1][2])
				{
					for(int j=0;j<5;j++)
					{
						posY[0][j]=posY[1][j];
						posY[3][j]=posY[2][j];
					}
				endStage=3;
				}
			}
				
	}if(endStage==3)
		{
		for(int i=0;i<5;i++)
			{
				posY[0][i]+=13;
				posY[1][i]+=13;
				posY[3][i]-=13;
				posY[2][i]-=13;
			}
		endStage = 4;
	}
	// The outer cells scatter first. Once the corner's x is below 30, the inner cells start moving
	// too, and the step ends when cell [2][1] is past -40.
	if(endStage == 4){
			posX[0][0] -= 10;
			posY[0][0] -= 10;//left
			posX[0][4] += 10;
			posY[0][4] -= 10;//right
			posX[3][0] -= 10;
			posY[3][0] += 10;
			posX[3][4] += 10;
			posY[3][4] += 10;
			posX[0][1] -= 5;
			posY[0][1] -= 10;
			posX[1][0] -= 10;
			posY[1][0] -= 5;
			posX[0][3] += 5;
			posY[0][3] -= 10;
			posX[1][4] += 10;
			posY[1][4] -= 5;
			posX[2][4] += 5;
			posY[2][4] += 10;
			posX[3][3] += 10;
			posY[3][3] += 5;
			posX[2][0] -= 10;
			posY[2][0] += 5;
			posX[3][1] -= 5;
			posY[3][1] += 10;
			posX[0][2] -= 0;
			posY[0][2] -= 10;
			posX[1][3] += 10;
			posY[1][3] -= 0;
			posX[1][1] -= 10;
			posY[1][1] -= 0;
			posX[3][2] -= 0;
			posY[3][2] += 10;
			if(posX[0][0] < 30){
				posX[2][1] -= 10;
				posY[2][1] -= 10;
				posX[2][3] += 10;
				posY[2][3] -= 10;
				posX[2][2] += 10;
				posY[2][2] += 10;
				posX[1][2] -= 10;
				posY[1][2] += 10;
				if(posX[2][1] < -40){
					endStage = 5;
				}
			}
		}if(endStage == 5){
				page = 11;
				endStage = 0;
			}
		
		}else if(level==3)
	{
		// Level 3 follows the same pattern with 5 rows and 6 columns: outer columns first, then
		// the inner pairs, then the rows.
		if(endStage == 0)
		{
			for(int i=0;i<5;i++)
			{
				posX[i][0]+=16;
				posX[i][5]-=16;
				if(posX[i][0]>= posX[i][1] && posX[i][5] <= posX[i][4])
				{
				endStage=1;
				}
			}
	}else if(endStage == 1){
		for(int i=0;i<5;i++)
		{
				posX[i][0]+=15;
				posX[i][1]+=15;
				posX[i][4]-=12;
				posX[i][5]-=12;
				if(posX[i][0]>= posX[i][2] && posX[i][1] >= posX[i][2])
				{
					for(int j=0;j<6;j++)
					{
						posX[j][0]=posX[j][2];
						posX[j][1]=posX[j][2];
						posX[j][3]=posX[j][2];
						posX[j][4]=posX[j][2];
					}
				endStage=2;
				}
			}
				
	}if(endStage==2)
			{
			// Rows 0 and 4 move toward row 2. When they meet, every row snaps to row 2's y and
			// endStage goes straight to 5.
			for(int i=0;i<6;i++)
			{
				posY[0][i]+=12;
				posY[4][i]-=12;
			this.repaint();

				if(posY[0][i]>= posY[1][2])
				{
					for(int j=0;j<6;j++)
					{
						posY[0][j]=posY[1][j];
						posY[4][j]=posY[3][j];
						posY[0][j]=posY[2][j];
						posY[1][j]=posY[2][j];
						posY[3][j]=posY[2][j];
						posY[4][j]=posY[2][j];
					}
					endStage=5;
				}
			}
				
	}if(endStage==3)
		{
			for(int i=0;i<6;i++)
			{
				posY[0][i]+=12;
				posY[1][i]+=12;
				posY[4][i]-=12;
				posY[5][i]-=12;
			this.repaint();
				if(posY[0][i]>= posY[2][2])
				{
					for(int j=0;j<6;j++)
					{
						posY[0][j]=posY[2][j];
						posY[1][j]=posY[2][j];
						posY[4][j]=posY[3][j];
						posY[5][j]=posY[3][j];
					}
					endStage=4;
				}
			}
				
	}if(endStage==4)
	{
			for(int i=0;i<6;i++)
			{
				posY[0][i]+=13;
				posY[1][i]+=13;
				posY[2][i]+=13;
				posY[3][i]-=13;
				posY[4][i]-=13;
				posY[5][i]-=13;
			this.repaint();
				
			}
	endStage=5;
		}
	// The scatter ends when the top-left cell's x is below -120, which takes longer than the lower
	// limits on the smaller levels.
	if(endStage == 5)
		{
			posX[0][0] -= 10;
			posY[0][0] -= 10;//left
			posX[0][5] += 10;
			posY[0][5] -= 10;//right
			posX[4][0] -= 10;
			posY[4][0] += 10;
			posX[4][5] += 10;
			posY[4][5] += 10;
			posX[0][1] -= 5;
			posY[0][1] -= 10;
			posX[1][0] -= 10;
			posY[1][0] -= 5;
			posX[0][4] += 5;
			posY[0][4] -= 10;
			posX[1][5] += 10;
			posY[1][5] -= 5;
			posX[4][4] += 10;
			posY[4][4] += 5;
			posX[4][1] -= 10;
			posY[4][1] += 5;
			posX[1][1] -= 5;
			posY[1][1] -= 10;
			posX[0][2] -= 0;
			posY[0][2] -= 10;
			posX[4][2] -= 0;
			posY[4][2] += 10;
			posX[2][0] -= 10;
			posY[2][0] -= 0;
			posX[3][0] -= 10;
			posY[3][0] -= 0;
			posX[1][4] += 10;
			posY[1][4] -= 0;
			posX[3][4] += 10;
			posY[3][4] -= 0;
			posX[2][5] += 10;
			posY[2][5] -= 0;
			posX[4][3] -= 0;
			posY[4][3] += 10;
			posX[0][3] -= 0;
			posY[0][3] -= 10;
			posX[3][1] -= 10;
			posY[3][1] += 0;
			if(posX[0][0] < 0){
			posX[1][2] -= 10;
				posY[1][2] -= 5;
				posX[1][3] += 10;
				posY[1][3] -= 5;
				posX[2][1] -= 10;
				posY[2][1] += 0;
				posX[2][2] -= 10;
				posY[2][2] += 0;
				posX[2][3] += 10;
				posY[2][3] += 0;
				posX[2][4] += 10;
				posY[2][4] += 0;
				posX[3][2] -= 10;
				posY[3][2] += 5;
				posX[3][3] += 10;
				posY[3][3] += 5;
				posX[3][5] += 10;
				posY[3][5] += 5;
				if(posX[0][0] < -120){
					endStage = 6;
				}
			}
		}
		
		if(endStage == 6){
				page = 11;
				endStage = 0;
			}
		
	}
	}
        
    /**
     * Cancelling the timer stops all further run calls, so the clock and endgame stop. The arrays
     * are released afterwards.
     */
    public void destroy()
    {
        timer.cancel();
        door = null;
		board = null;
		doorRate = null;
        posX = null;
        posY = null;
		door1 = null;
    }
	    
    /**
     * Draws the clock at a fixed point in bold yellow, using the minutes, seconds and msec strings
     * from the time keeper.
     */
    public void showTime(Graphics g,String m, String s, String msec){
    	    g.setColor(255,255,0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)); 
			g.drawString("Time : "+m+":"+s+":"+msec, 22, 115, Graphics.LEFT | Graphics.TOP);
	}
    /*
     * Timer class
     */
    static class randomLinesTimer extends TimerTask
    {
        private randomLinesCanvas     canvas;
        private Random       random;
        int                  counter, cnt;
        /**
         * The constructor is called with the same canvas for both arguments, so outer and canvas
         * refer to one object.
         */
        private final randomLinesCanvas outer;

        public randomLinesTimer(randomLinesCanvas drawsomeCanvas, randomLinesCanvas canvas)
        {
            outer = drawsomeCanvas;
            counter=0;cnt=0;
            this.canvas = canvas;
        }

        /**
         * Scheduled every 250 ms. While the loader screen exists, the task waits until the loader
         * has finished, media are loaded and the logo animation is done, then shows this canvas,
         * drops the loader and opens the start page.
         */
        public final void run()
        {
			if(canvas.midlet.lg!=null)
			{
				if(canvas.midlet.lg.flag&&canvas.midlet.lg.animEnd&&medialoaded)
				{
					if (LogoCanvas.logoAniDone)
					{
				    	canvas.midlet.display.setCurrent(canvas);
				    	canvas.midlet.lg = null;
				    	canvas.page=1;
				    }
				}
				canvas.repaint();
			}
            if(canvas.page==3)
            {
                if(!canvas.gameOver && canvas.ingame){
                    // Only the 200 ms step depends on time%4. Since time counts paints, not ticks,
                    // the clock rate follows the repaint rate. For example, ms at 800 plus 200
                    // reaches 1000, which resets to 0 and adds a second; 60 seconds roll into a
                    // minute.
                    if (outer.time%4==0 )
    		    		canvas.tK.ms += 200;
    		    									    										
    		    			if (canvas.tK.ms >= 1000)
    		    			{
        				 		canvas.tK.ms = 0;
        	    	 		   	canvas.tK.sec++;
    		   			 	}
    		    			
    		    			if (canvas.tK.sec >= 60)
    		    			{
        					canvas.tK.sec = 0;
       	    	 		   	canvas.tK.min++;
    		   			}
                    canvas.tK.setTime();
                } else
                    canvas.endgame();
            }
			// Requests a repaint on every tick, which drives paint and, through it, RunGame and
			// the time counter.
			canvas.repaint();
        }
    }
	
}
