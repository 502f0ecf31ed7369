/*
 * Draws each menu and information screen of the game on a fixed 128 by 128 canvas: a tiled
 * background, a framed panel, rows of small black text and a soft-key label in the bottom-right
 * corner. Each show or draw method paints one whole screen into the Graphics it is given and
 * returns nothing. What a screen shows depends on the fields selRectPos, helppage and cpage and on
 * static sound and record fields of randomLinesCanvas. Menu screens draw every label first, then
 * paint a white rounded box over the selected row and redraw that label on top. The start screen
 * also advances its animation counters on each call.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class startScreens { 

	/**
	 * Fixed screen size, set to 128 in the constructor and used only to place the soft-key label;
	 * for example, Select lands at 128 - 30 = 98 and 128 - 9 = 119, just below the frame, which
	 * ends at y 116.
	 */
	private int WIDTH;
	private int HEIGHT;
	Image title,endgame,menu,bg;
	/**
	 * Index of the highlighted row, read by four screens that each match it against their own
	 * list: 0 to 6 in DrawMainMenu, 0 to 7 in pauseGame, and 0 to 2 in showLevels and DrawOptions;
	 * any other value highlights nothing.
	 */
	int selRectPos;
	/**
	 * Page of the About screen: 0 shows the first page, and any other value shows the second.
	 */
	int cpage;
	int temp;
	int inc;
	int x;
	Image[] aniImgs,bulb;
	/**
	 * Owner canvas; showHall reads the best-time scores from it.
	 */
	randomLinesCanvas parent;

	/**
	 * Animation frame index into aniImgs, cycled 0, 1, 2 by showStart.
	 */
	int tat;
	/**
	 * Bulb image index into bulb, toggled between 0 and 1 by showStart.
	 */
	int tat1;
	/**
	 * Page of the Help screen: 0 shows the first page, and any other value shows the second.
	 */
	int helppage;

	public startScreens(randomLinesCanvas c) {
		cpage = 0;
		tat=0;
		tat1=0;
		helppage=0;
		parent = c;
		WIDTH = 128;
		HEIGHT = 128;
		// All images load inside one try block, so a failed load prints a message and leaves that
		// image and every later one null. The two arrays are created first, so they exist even
		// then.
		try{
		
		bulb=new Image[2];		
		aniImgs=new Image[3];
		aniImgs[0]=Image.createImage("/kida1.png");
		aniImgs[1]=Image.createImage("/kida2.png");
		aniImgs[2]=Image.createImage("/kida3.png");

		bulb[0]=Image.createImage("/bulb1.png");
		bulb[1]=Image.createImage("/bulb2.png");

		title=Image.createImage("/title.png");
		bg=Image.createImage("/bg.png");


		} catch(Exception e) { System.out.println("error in startScreens new" + e + "new");}

	}

	/**
	 * Covers the screen with bg repeated in a 4 by 5 grid, stepping by the image's own size. Full
	 * coverage of 128 by 128 needs a tile at least 32 wide and 26 high, since 4 * 32 = 128 and 5 *
	 * 26 = 130.
	 */
	public void DrawBG(Graphics g) {
		int width = bg.getWidth();
		int height = bg.getHeight();

		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 5; y++) {
				g.drawImage(bg, width * x, height * y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public void showStart(Graphics g) {
		DrawBG(g);
		// The frame is drawn before tat advances, so the first call shows the first frame. The
		// title is drawn afterwards, so it sits on top wherever the two images overlap.
		g.drawImage(aniImgs[tat],9,6,Graphics.TOP | Graphics.LEFT);
		g.drawImage(title,15,28, Graphics.TOP | Graphics.LEFT);	
		// Each call moves one frame, so the animation runs at whatever rate the screen is
		// repainted.
		tat++;
		if(tat==3)tat=0;
		g.drawImage(bulb[tat1],72,92,Graphics.TOP | Graphics.LEFT);
		tat1++;
		if(tat1==2)tat1=0;

		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));

		g.drawString("Next", WIDTH - 25, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);		
	}


	public void showMenu(Graphics g) {	
		DrawBG(g);
		DrawMainMenu(g);
	}

	/**
	 * Paints its own background, so it is complete without showMenu. The seven rows sit at y = 10
	 * + 15 * i, and the leading spaces indent each label inside its highlight box.
	 */
	public void DrawMainMenu(Graphics g) {
		DrawBG(g);

		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));

		g.drawRect(2, 2, 120, 114);

		int x = 10;
		int y = 10;
		int diff = 15;

		g.drawString("    New game", x, y + (diff * 0), Graphics.TOP | Graphics.LEFT);
		g.drawString("    Help", x, y + (diff * 1), Graphics.TOP | Graphics.LEFT);
		g.drawString("    Game controls", x, y + (diff * 2), Graphics.TOP | Graphics.LEFT);
		g.drawString("    Best times", x, y + (diff * 3), Graphics.TOP | Graphics.LEFT);
		g.drawString("    Settings", x, y + (diff * 4), Graphics.TOP | Graphics.LEFT);
		g.drawString("    About", x, y + (diff * 5), Graphics.TOP | Graphics.LEFT);
		g.drawString("    Exit", x, y + (diff * 6), Graphics.TOP | Graphics.LEFT);

		int w = 100;
		int h = 13;
		// The selected row is drawn again over a white box starting 2 pixels above and left of the
		// text. For example, selRectPos 3 puts the box at (8, 53), 100 by 13, and the text at y
		// 55.
		switch(selRectPos) {
			case 0:		
				g.setColor(255, 255, 255);
				g.fillRoundRect(x - 2, y + (diff * 0) - 2, w, h, 5, 5);
				g.setColor(0,0,0);
				g.drawString("    New game", x, y + (diff * 0), Graphics.TOP | Graphics.LEFT);
				break;
			case 1:
				g.setColor(255, 255, 255);
				g.fillRoundRect(x - 2, y + (diff * 1) - 2, w, h, 5, 5);
				g.setColor(0,0,0);
				g.drawString("    Help", x, y + (diff * 1), Graphics.TOP | Graphics.LEFT);
				break;
			case 2:
				g.setColor(255, 255, 255);
				g.fillRoundRect(x - 2, y + (diff * 2) - 2, w, h, 5, 5);
				g.setColor(0,0,0);
				g.drawString("    Game controls", x, y + (diff * 2), Graphics.TOP | Graphics.LEFT);
				break;
			case 3:
				g.setColor(255, 255, 255);
				g.fillRoundRect(x - 2, y + (diff * 3) - 2, w, h, 5, 5);
				g.setColor(0,0,0);
				g.drawString("    Best times", x, y + (diff * 3), Graphics.TOP | Graphics.LEFT);
				break;
			case 4:
				g.setColor(255, 255, 255);
				g.fillRoundRect(x - 2, y + (diff * 4) - 2, w, h, 5, 5);
				g.setColor(0,0,0);
				g.drawString("    Settings", x, y + (diff * 4), Graphics.TOP | Graphics.LEFT);
				break;
			case 5:
				g.setColor(255, 255, 255);
				g.fillRoundRect(x - 2, y + (diff * 5) - 2, w, h, 5, 5);
				g.setColor(0,0,0);
				g.drawString("    About", x, y + (diff * 5), Graphics.TOP | Graphics.LEFT);
				break;
			case 6:
				g.setColor(255, 255, 255);
				g.fillRoundRect(x - 2, y + (diff * 6) - 2, w, h, 5, 5);
				g.setColor(0,0,0);
				g.drawString("    Exit", x, y + (diff * 6), Graphics.TOP | Graphics.LEFT);
				break;
		}

		g.setColor(0, 0, 0);
		g.drawString("Select", WIDTH - 30, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);
	}
/**
 * Works like DrawMainMenu but with eight rows spaced 13 apart so they fit the frame. Continue
 * comes first, so every shared option sits one index later than on the main menu, and the
 * highlight is 110 wide.
 */
public void pauseGame(Graphics g) {	
	DrawBG(g);
	g.setColor(0, 0, 0);
	g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));

	g.drawRect(2, 2, 120, 114);

	int x = 10;
	int y = 10;
	int diff = 13;

	g.drawString("    Continue", x, y + (diff * 0), Graphics.TOP | Graphics.LEFT);
	g.drawString("    New game", x, y + (diff * 1), Graphics.TOP | Graphics.LEFT);
	g.drawString("    Help", x, y + (diff * 2), Graphics.TOP | Graphics.LEFT);
	g.drawString("    Game controls", x, y + (diff * 3), Graphics.TOP | Graphics.LEFT);
	g.drawString("    Best times", x, y + (diff * 4), Graphics.TOP | Graphics.LEFT);
	g.drawString("    Settings", x, y + (diff * 5), Graphics.TOP | Graphics.LEFT);
	g.drawString("    About", x, y + (diff * 6), Graphics.TOP | Graphics.LEFT);
	g.drawString("    Exit", x, y + (diff * 7), Graphics.TOP | Graphics.LEFT);

	int w = 110;
	int h = 13;
	// For example, selRectPos 7 puts the box at y = 10 + 13 * 7 - 2 = 99 and the Exit text at y
	// 101. The box ends at 112, inside the frame's bottom edge at 116.
	switch(selRectPos) {
		case 0:		
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 0) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			g.drawString("    Continue", x, y + (diff * 0), Graphics.TOP | Graphics.LEFT);
			break;
		case 1:
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 1) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			g.drawString("    New game", x, y + (diff * 1), Graphics.TOP | Graphics.LEFT);
			break;
		case 2:
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 2) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			g.drawString("    Help", x, y + (diff * 2), Graphics.TOP | Graphics.LEFT);
			break;
		case 3:
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 3) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			g.drawString("    Game controls", x, y + (diff * 3), Graphics.TOP | Graphics.LEFT);
			break;
		case 4:
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 4) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			g.drawString("    Best times", x, y + (diff * 4), Graphics.TOP | Graphics.LEFT);
			break;
		case 5:
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 5) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			g.drawString("    Settings", x, y + (diff * 5), Graphics.TOP | Graphics.LEFT);
			break;
		case 6:
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 6) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			g.drawString("    About", x, y + (diff * 6), Graphics.TOP | Graphics.LEFT);
			break;
		case 7:
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 7) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			g.drawString("    Exit", x, y + (diff * 7), Graphics.TOP | Graphics.LEFT);
			break;
	}
	g.setColor(0, 0, 0);
	g.drawString("Select", WIDTH - 30, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);
}

	/**
	 * Shows one of two help pages chosen by helppage. Text rows sit at y = 5 + 13 * i under a
	 * title at y 5. The soft key reads More on the first page and Exit on the second.
	 */
	public void showHelp(Graphics g) {
		
		DrawBG(g);
		g.setColor(0, 0, 0);
		g.drawRect(2, 2, 120, 114);
		g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
		int y = 13;
		int x = 5;
		int s = 5;

		g.drawString("Help", 54, 5, Graphics.TOP | Graphics.LEFT);	
	
		// Only 0 selects the first page, so any other value falls through to the second.
		if(helppage==0) {
			g.drawString("A  game to  test", x, s + y * 1, Graphics.TOP | Graphics.LEFT);
			g.drawString("your memory skills", x, s + y * 2, Graphics.TOP | Graphics.LEFT);
			g.drawString("and stimulate your", x, s + y * 3, Graphics.TOP | Graphics.LEFT);
			g.drawString("grey matter.Remember", x, s + y * 4, Graphics.TOP | Graphics.LEFT);
			g.drawString("the symbols placed in", x, s + y * 5, Graphics.TOP | Graphics.LEFT);
			g.drawString("the grid by uncovering", x, s + y * 6, Graphics.TOP | Graphics.LEFT);
			g.drawString("them and match' em   ", x, s + y * 7, Graphics.TOP | Graphics.LEFT);
			g.setColor(0, 0, 0);
			g.drawString("More", WIDTH - 25, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);		
		}
		else {
			g.drawString("to their identical ", x, s + y * 1, Graphics.TOP | Graphics.LEFT);
			g.drawString("symbols.The faster", x, s + y * 2, Graphics.TOP | Graphics.LEFT);
			g.drawString("you match\u2018 em the", x, s + y * 3, Graphics.TOP | Graphics.LEFT);
			g.drawString("higher you score.", x, s + y * 4, Graphics.TOP | Graphics.LEFT);
			g.drawString("Exit", WIDTH - 25, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);
		}
	} 

	/**
	 * Shows one of two About pages chosen by cpage, using the same row spacing as showHelp, 5 + 13
	 * * i. The soft key reads More on the first page and Exit on the second.
	 */
	public void showCredits(Graphics g) {	
		DrawBG(g);
		g.setColor(0, 0, 0);

		g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
		g.drawRect(2, 2, 120, 114);

		int y = 13;
		int x = 5;
		int z = 5;

		g.drawString("About", 54, 5, Graphics.TOP | Graphics.LEFT);	
	if(cpage == 0) {

		g.drawString("Samplesoft", x, z + y * 1, Graphics.TOP | Graphics.LEFT);
		g.drawString("Match'em 1.1 Acmetel", x, z + y * 2, Graphics.TOP | Graphics.LEFT);
		
		g.drawString("13th,September 2002",x,z + y * 3, Graphics.TOP | Graphics.LEFT);
		g.drawString("Samplesoft Ltd.",x,z + y * 4, Graphics.TOP | Graphics.LEFT);
		g.drawString("English Nokia 7210",x,z + y * 5, Graphics.TOP | Graphics.LEFT);
		g.drawString("www.samplesoft.example",x,z + y * 6, Graphics.TOP | Graphics.LEFT);
		g.drawString("\u00a9 Samplesoft 2002-03",x,z + y * 7, Graphics.TOP | Graphics.LEFT);
		g.setColor(0, 0, 0);
		g.drawString("More", WIDTH - 25, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);				
	} 
	else {
		// This page runs to row 8, y = 5 + 13 * 8 = 109, the lowest text row that still clears the
		// frame's bottom edge at 116.
		g.drawString("All rights reserved. By", x, z + y * 1, Graphics.TOP | Graphics.LEFT);
		g.drawString("downloading this game", x, z + y * 2, Graphics.TOP | Graphics.LEFT);
		g.drawString("you have accepted", x,z + y * 3, Graphics.TOP | Graphics.LEFT);
		g.drawString("all terms & conditions",x,z + y * 4, Graphics.TOP | Graphics.LEFT);
		g.drawString("of the END-USER ",x,z + y * 5, Graphics.TOP | Graphics.LEFT);
		g.drawString("LICENSE AGREEMENT",x,z + y * 6, Graphics.TOP | Graphics.LEFT);
		g.drawString("samplesoft.example/",x,z + y * 7, Graphics.TOP | Graphics.LEFT);
		g.drawString("eula.asp",x,z + y * 8, Graphics.TOP | Graphics.LEFT);
		g.setColor(0, 0, 0);
		g.drawString("Exit", WIDTH - 25, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);		
	
	}
	}	

	/**
	 * Lists the keypad keys and their actions as a fixed two-column text table inside the standard
	 * frame, with rows at y = 5 + 13 * i.
	 */
	public void showControls(Graphics g) {	
		DrawBG(g);
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
		g.drawRect(2, 2, 120, 114);

		int y = 5;
		int x = 5;
		int z = 13;
	
		// Shifts only the header row down by 1 pixel, to 19, while the other rows stay on the
		// 13-pixel grid.
		int t = 1;

		g.drawString("Game controls", 32, y, Graphics.TOP | Graphics.LEFT);
	
		g.drawString("Key          Action", x, t + y + z * 1, Graphics.TOP | Graphics.LEFT);
		g.drawString("2         Move up", x, y + z * 2, Graphics.TOP | Graphics.LEFT);
		g.drawString("8         Move down", x, y + z * 3, Graphics.TOP | Graphics.LEFT);
		g.drawString("4         Move left", x, y + z * 4, Graphics.TOP | Graphics.LEFT);
		g.drawString("6         Move right", x, y + z * 5, Graphics.TOP | Graphics.LEFT);
		g.drawString("5         Uncover disc", x, y + z * 6, Graphics.TOP | Graphics.LEFT);
		g.drawString("Command2   Uncover", x, y + z * 7, Graphics.TOP | Graphics.LEFT);
		// Continues the previous row's action text on the next row, indented to x 70 so it lines
		// up under the action column.
		g.drawString("disc",70, y + z * 8, Graphics.TOP | Graphics.LEFT);
	
		g.setColor(0, 0, 0);
		g.drawString("Exit", WIDTH - 25, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);		
	}


	/**
	 * Draws three difficulty options at fixed rows, y 27, 47 and 67, so unlike the other menus it
	 * uses no spacing variable.
	 */
	public void showLevels(Graphics g) {	
		DrawBG(g);
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
		g.drawRect(2, 2, 120, 114);
		g.drawString("Difficulty level",31, 9, Graphics.TOP | Graphics.LEFT);
		g.drawString("    Easy", 25,27,  Graphics.TOP | Graphics.LEFT);
		g.drawString("    Medium",25, 47, Graphics.TOP | Graphics.LEFT);
		g.drawString("    Hard", 25, 67,  Graphics.TOP | Graphics.LEFT);
		// Each highlight box is 80 by 18 and starts 5 pixels above and left of its label. For
		// example, selRectPos 1 fills (20, 42) behind Medium at (25, 47).
		switch(selRectPos) {
			case 0:		
				g.setColor(255, 255, 255);
				g.fillRoundRect(20, 22, 80, 18, 5, 5);
				g.setColor(0, 0, 0);
				g.drawString("    Easy", 25,27,  Graphics.TOP | Graphics.LEFT);
				break;
			case 1:
				g.setColor(255, 255, 255);
				g.fillRoundRect(20, 42, 80, 18, 5, 5);
				g.setColor(0, 0, 0);
				g.drawString("    Medium", 25, 47, Graphics.TOP | Graphics.LEFT);	
				break;
			case 2:
				g.setColor(255, 255, 255);
				g.fillRoundRect(20, 62, 80, 18, 5, 5);
				g.setColor(0, 0, 0);
				g.drawString("    Hard", 25, 67,  Graphics.TOP | Graphics.LEFT);	
				break;
		}

	g.setColor(0, 0, 0);
	g.drawString("Select", WIDTH - 30, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);


	}
		
	/**
	 * Shows the best name and time for each of the three levels. It uses a frame 123 wide where
	 * the other screens use 120.
	 */
	public void showHall(Graphics g) {	
		DrawBG(g);
		g.setColor(0, 0, 0);
		g.drawRect(2, 2, 123, 114);
		
		g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));

		// Only the first name decides between No Records and the full table. In the table, a null
		// name in slot 1 or 2 is printed as the text null through string concatenation.
		if(randomLinesCanvas.rnames[0] == null) {
			g.drawString("No Records",20,50,Graphics.TOP | Graphics.LEFT);
		}

		else {
			g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));

			g.drawString("Best times  ",40,6, Graphics.TOP | Graphics.LEFT);
		
			g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));

			g.drawString("Level",5,25,Graphics.TOP | Graphics.LEFT);
			g.drawString("Name",50,25,Graphics.TOP | Graphics.LEFT);
			g.drawString("Time",90,25,Graphics.TOP | Graphics.LEFT);

			// scores are split into minutes (6000 units), seconds (100 units) and the remainder
			g.drawString("Easy  ",5,50,Graphics.TOP | Graphics.LEFT);
			g.drawString(" " + randomLinesCanvas.rnames[0],45,50,Graphics.TOP | Graphics.LEFT);
			int easyMin,easySec,easyMs;

			// For example, a score of 12345 gives 12345 / 6000 = 2, then (12345 - 12000) / 100 =
			// 3, then 345 - 300 = 45. It is shown unpadded as 2:3:45.
			easyMin = parent.rscores[0]/6000;
			easySec = (parent.rscores[0] - easyMin*6000)/100;
			easyMs = parent.rscores[0] - easyMin*6000 - easySec*100;

			g.drawString(" " + easyMin + ":" + easySec + ":" + easyMs,82,50, Graphics.TOP | Graphics.LEFT);
			
			g.drawString("Medium  ",5,75,Graphics.TOP | Graphics.LEFT);
			g.drawString(" " + randomLinesCanvas.rnames[1],45,75,Graphics.TOP | Graphics.LEFT);
			int mediumMin,mediumSec,mediumMs;

			mediumMin = parent.rscores[1]/6000;
			mediumSec = (parent.rscores[1] - mediumMin*6000)/100;
			mediumMs = parent.rscores[1] - mediumMin*6000 - mediumSec*100;

			g.drawString(" " + mediumMin + ":" + mediumSec + ":" + mediumMs,82,75, Graphics.TOP | Graphics.LEFT);
			
			g.drawString("Hard  ",5,100,Graphics.TOP | Graphics.LEFT);
			g.drawString(" " + randomLinesCanvas.rnames[2],45,100,Graphics.TOP | Graphics.LEFT);
			int hardMin,hardSec,hardMs;

			hardMin = parent.rscores[2]/6000;
			hardSec = (parent.rscores[2] - hardMin*6000)/100;
			hardMs = parent.rscores[2] - hardMin*6000 - hardSec*100;

			g.drawString(" " + hardMin + ":" + hardSec + ":" + hardMs,82,100, Graphics.TOP | Graphics.LEFT);
		}	
		g.setColor(0, 0, 0);
		g.drawString("Exit", WIDTH - 25, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);				
	}
/**
 * Shows a three-row settings list. The rows sit at indices 1 to 3 of the 15-pixel grid, so row y =
 * 10 + 15 * (selRectPos + 1).
 */
public void DrawOptions(Graphics g) {
	DrawBG(g);
	g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
	g.setColor(0, 0, 0);
	g.drawRect(2, 2, 120, 114);
	int x = 10;
	int y = 10;
	int diff = 15;
	// Centres the title near the top-left: 128 - 85 = 43 and 128 - 118 = 10.
	g.drawString("Settings", WIDTH - 85, HEIGHT - 118, Graphics.TOP | Graphics.LEFT);

	// Exactly one of the two sound rows carries the << marker, the one that matches the current
	// value of sndEnable.
	if(randomLinesCanvas.sndEnable)
		g.drawString("    Sound on <<", x, y + (diff * 1), Graphics.TOP | Graphics.LEFT);
	else 
		g.drawString("    Sound on", x, y + (diff * 1), Graphics.TOP | Graphics.LEFT);

	if(!randomLinesCanvas.sndEnable)
		g.drawString("    Sound off <<", x, y + (diff * 2), Graphics.TOP | Graphics.LEFT);
	else
		g.drawString("    Sound off", x, y + (diff * 2), Graphics.TOP | Graphics.LEFT);

	g.drawString("    Menu", x, y + (diff * 3), Graphics.TOP | Graphics.LEFT);

	int w = 100;
	int h = 13;
	// The highlight redraws the same conditional label, so the << marker stays visible on the
	// selected row.
	switch(selRectPos) {
		case 0:		
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 1) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			if(randomLinesCanvas.sndEnable)
				g.drawString("    Sound on <<", x, y + (diff * 1), Graphics.TOP | Graphics.LEFT);
			else 
				g.drawString("    Sound on", x, y + (diff * 1), Graphics.TOP | Graphics.LEFT);

			break;
		case 1:
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 2) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			if(!randomLinesCanvas.sndEnable)
				g.drawString("    Sound off <<", x, y + (diff * 2), Graphics.TOP | Graphics.LEFT);
			else
				g.drawString("    Sound off", x, y + (diff * 2), Graphics.TOP | Graphics.LEFT);
			break;
		case 2:
			g.setColor(255, 255, 255);
			g.fillRoundRect(x - 2, y + (diff * 3) - 2, w, h, 5, 5);
			g.setColor(0,0,0);
			g.drawString("    Menu", x, y + (diff * 3), Graphics.TOP | Graphics.LEFT);
			break;
	}
	g.setColor(0, 0, 0);
	g.drawString("Select", WIDTH - 30, HEIGHT - 9, Graphics.TOP | Graphics.LEFT);
	  }
}
