/*
 * Runs a two-ship mirror-reflection shooter on a single game-state machine. A background thread
 * repaints the nested GameCanvas about every 30 ms, and each paint() dispatches on nGameState
 * (intro loading, menu, help, play, win, lose, end). Play then dispatches on nDisplayType (new
 * life, normal, pulse, crash). Key events only change the shared fields of the outer MIDlet; the
 * next paint acts on them. A pulse is traced by the Mirror objects, which rewrite the shared
 * pX/pY/pD beam head. The reached stage is kept in a record store between runs.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MirrorInAction extends MIDlet
{
	//Game states
	public static final byte GAME_INTRO = 0;
	public static final byte GAME_MENU = 1;
	public static final byte GAME_NEWGAME = 2;
	public static final byte GAME_CONTINUE = 18;
	public static final byte GAME_MAIN = 3;
	public static final byte GAME_END = 4;
	public static final byte GAME_WIN = 5;
	public static final byte GAME_LOSE = 6;
	public static final byte GAME_HELP = 7;
	
	//Pulse position limit
	public static final int MAX_X = 175;

	//Screen size
	public static final int SCREEN_WIDTH = 176;
	public static final int SCREEN_HEIGHT = 181;
	
	public static final byte PLAY_NORMAL = 0;
	public static final byte PLAY_NEW = 3;
	public static final byte PLAY_CRASH = 1;
	public static final byte PLAY_PULSE = 2;
	
	//Stage parameters
	//"Number of Mirror", "Mirror width", "Mirror height", "AI"
	public static final byte nStageParam[][] = {
		{1, 50, 50,100},
		{2, 60, 40,90},
		{2,50, 40, 80},
		{2, 40, 40, 70},
		{2, 50, 35, 60},
		{3, 60, 30, 50},
		{3, 60, 35,40},
		{3, 50, 40, 30},
		{3, 40, 40, 20},
		{3, 35, 35, 10},
	};
	/**
	 * Top-level screen; paint() restarts the animation ticker whenever this differs from the value
	 * seen on the previous frame.
	 */
	public int nGameState = GAME_INTRO;
	/**
	 * Sub-state while nGameState is GAME_MAIN, one of the PLAY_ constants.
	 */
	public int nDisplayType = 0;
	public String strBack;
	public int nGameStage = 0;
	public int nSaveTicker;	

	boolean bImageLoaded = false;
	boolean bContinue = false;
	
	public int nMIAPower = 100;
	public int nEnemyPower = 100;
	public int nMIA = 3;
	/**
	 * Left edge of the player and enemy sprites; movement code keeps both within
	 * 5..SCREEN_WIDTH-35 (5..141).
	 */
	public int xMIA;
	public int xEnemy;
	public int dMIAX = 0;
	public int dEnemyX = 0;
	/**
	 * Player laser charge; firing needs 100 or more and resets it to 0.
	 */
	public int nRecharge = 100;
	public int nAI = 0;
	public int nEnemyRecharge = 100;
	
	String strEnemyImage = "e0";
	/**
	 * Mirror slots filled by InsertMirror; only the first nMainMirror are live. Index 0 is the
	 * topmost band.
	 */
	public Mirror mainMirror[] = new Mirror[3];
	public int nMainMirror = 0;
	public int nHelp;

	/**
	 * Set for the shooter of the current pulse (true = player); during a crash it instead records
	 * whether the enemy was the one destroyed.
	 */
	public boolean bHumanPulse = false;
	
	//Media variables
	public TonePlayer player;
	
	public PNGList mainPNG = new PNGList();

	//Pulse parameters
	public int pX;
	/**
	 * Beam head (pX, pY) and the last drawn point (pLX, pLY); drawTone draws from the last point
	 * to the head.
	 */
	public int pLX;
	public int pY;
	public int pLY;
	/**
	 * Beam direction as used by GetReflect: 0 up, 1 right (x grows), 2 down, 3 left (x shrinks).
	 */
	public int pD;
	/**
	 * Frame index of the beam flash; it picks the column in drawTone's colour table and ends the
	 * pulse when it reaches 4.
	 */
	public int nToneType;
	
	public int[] colorArray =
	{
		0x000000,
		0x8FD8FF,
		0x40B7FF,
		0x0090FF,
		0x000000
	};

	/**
	 * Reads the saved stage from record 1 of the store; on any record-store error the stage stays
	 * as it was (0 at startup).
	 */
	public void GetLastStage()
	{
		byte[] record = new byte[2];
		String strName = "miaKDB";
		RecordStore rs = null;

		try
		{
			rs = RecordStore.openRecordStore(strName, false);
			rs.getRecord(1, record, 0);
			// Low byte first, matching StoreStage: stage 3 is stored as {3, 0}.
			this.nGameStage = (int)(record[0] + (record[1] << 8));
			rs.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
			System.out.println("GetLastStage():" + ex.toString());
		}
	}

	/**
	 * Writes nGameStage as two bytes into a fresh store so that it is the store's only record.
	 */
	public void StoreStage()
	{
		byte[] record = new byte[2];
		String strName = "miaKDB";
		RecordStore rs = null;

		//Delete record
		try
		{
			// Dropping the whole store first means the added record gets id 1 in a new store,
			// which GetLastStage reads; a failed delete (no store yet) is ignored.
			RecordStore.deleteRecordStore(strName);
		}
		catch (Exception ex)
		{
		}

		try
		{
			rs = RecordStore.openRecordStore(strName, true);
			record[0] = (byte) (this.nGameStage & 0xff);
			record[1] = (byte) (this.nGameStage >> 8);
			rs.addRecord(record, 0, 2);
			rs.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
			System.out.println("StoreStage():"+ ex.toString());
		}
	}

	public void resumed()
	{}

	public void cleanup()
	{}

	public void clearScreen(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	//Main Display Canvas
	GameCanvas gcMain = null;
	Thread gctMain = null;

	/**
	 * Chooses the tone player by probing for the device sound class; if that class or the named
	 * player class cannot be loaded or created, the plain TonePlayer is used.
	 */
	public static TonePlayer makeTonePlayer()
	{
		TonePlayer tp;

		try
		{
			Class.forName("com.nokia.mid.sound.Sound");
			tp = (TonePlayer)Class.forName("NokiaTonePlayer").newInstance();
		}
		catch(Exception E)
		{
			tp = new TonePlayer();
		}

		return tp;
	}

	public void playMIDI(String name, int type)
	{
		// nSound 0 is the "ON" menu setting, so any other value mutes; playback errors are
		// swallowed so sound never stops the frame.
		if (nSound != 0)
		{
			return;
		}
		try
		{
			player.setWav(name);
			player.playSound(type);
		}
		catch (Exception ex)
		{}
	}

	public void stopMIDI()
	{
		player.pause();
	}
	
	private Display display;
	
	public void startApp()
	{
		this.display = Display.getDisplay(this);
		// On resume from pause the existing canvas and its repaint thread are reused rather than
		// built again.
		if (this.gcMain != null)
		{
			display.setCurrent(gcMain);
			return;
		}
		this.gcMain = new GameCanvas(this, display);
		for (int i = 0; i < 3; i++)
		{
			mainMirror[i] = new Mirror();
		}
		display.setCurrent(gcMain);
		this.gctMain = new Thread(gcMain);
		this.gctMain.start();
		// The saved stage and the player are set after the thread starts; the intro's image
		// loading does not use either.
		this.GetLastStage();
		this.player = makeTonePlayer();
	}

	public void pauseApp()
	{
		gcMain.pause();
	}

	public void destroyApp(boolean unconditional)
	{
		StoreStage();
		gcMain.destroy();
	}

	public void drawStringCenter(Graphics g, String sz, int x, int y)
	{
		g.drawString(sz, x - (g.getFont().stringWidth(sz) / 2), y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the string four times at the diagonal one-pixel offsets in the current colour, giving
	 * an outline around where the centred text would go.
	 */
	public void drawStringShadow(Graphics g, String sz, int x, int y)
	{
		drawStringCenter(g, sz, x + 1, y - 1);
		drawStringCenter(g, sz, x + 1, y + 1);
		drawStringCenter(g, sz, x - 1, y - 1);
		drawStringCenter(g, sz, x - 1, y + 1);
	}

	/**
	 * Repaints the strip below SCREEN_HEIGHT, where the soft-key labels go. It uses a black base,
	 * five lines two pixels apart at y 181..189, and the logo under them.
	 */
	public void removeSoft(Graphics g)
	{
		g.setClip(0, 0, gcMain.getWidth(), gcMain.getHeight());
		g.setColor(0);
		g.fillRect(0, SCREEN_HEIGHT, SCREEN_WIDTH, (gcMain.getHeight() - SCREEN_HEIGHT));
		g.setColor(0xb0b750);
		for (int i = 0; i < 4 + 1; i++)
		{
			g.drawLine(0, ((SCREEN_HEIGHT) + (i * 2)), 176, ((SCREEN_HEIGHT) + (i * 2)));
		}
		PNGList.drawPNGImageRaw("logo", g, 0, SCREEN_HEIGHT + 10);
	}

	/**
	 * Labels allow 9 pixels per character. "FIRE" gives len 36, so the right box starts at
	 * 176-36-4 = 136 and is 40 wide, ending at the screen edge.
	 */
	public void setSoft(Graphics g, String strSoftSelect, boolean bLeft)
	{
		int len = strSoftSelect.length() * 9;
		g.setColor(0xb0b750);
		if (bLeft)
		{
			g.fillRect(0, SCREEN_HEIGHT, len + 4, 10);
			mainPNG.drawSmallString(g, 2, SCREEN_HEIGHT + 1, strSoftSelect);
		}
		else
		{
			g.fillRect(176 - len - 4, SCREEN_HEIGHT, len + 4, 10);
			mainPNG.drawSmallString(g, (176 - len - 2), (SCREEN_HEIGHT + 1), strSoftSelect);
		}
		g.setClip(0, 0, gcMain.getWidth(), gcMain.getHeight());
	}

	/**
	 * Loads one image per call, indexed by nLoaded (the intro's frame ticker). It returns true
	 * only once all 28 names are loaded, so loading spreads over 28 frames with a progress bar.
	 */
	public boolean LoadImages(Graphics g, int nLoaded)
	{

		String imageList[] =
		{
			"back0",
			"back1",
			"back2",
			"option",
			"e0",
			"e1",
			"e2",
			"e3",
			"e4",
			"e5",
			"e6",
			"e7",
			"e8",
			"e9",
			"end",
			"lose",
			"s0",
			"s1",
			"s2",
			"s3",
			"start",
			"win",
			"sw0",
			"sw1",
			"sw2",
			"sw3",
			"frame",
			"help"
		};

		//Draw the loading screen
		if (nLoaded == 0)
		{
			clearScreen(g);
			PNGList.drawPNGImageRaw("fp", g, 0, 0);
			removeSoft(g);
			setSoft(g, "LOADING", true);
		}

		// System.gc() before each load frees memory between the large images.
		if (nLoaded < imageList.length)
		{
			System.gc();
			mainPNG.loadPNG(imageList[ nLoaded]);
			mainPNG.setProgress(g, nLoaded, imageList.length - 1);
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * A horizontal band of identical diagonal mirror segments that scroll sideways together; it
	 * also reflects the outer class's beam head.
	 */
	class Mirror
	{
		int MirrorY;
		int MirrorH;
		int nMirror;
		int nFrame;
		public int dx;
		public int xM;
		public int nW;
		public boolean bRight = true;

		public void InitMirror(int y, int h, int w)
		{
			xM = 0;
			// Segments are drawn at 45 degrees using MirrorH for both axes, so a height above the
			// width is cut to the width. InsertMirror stacks another band for the remainder.
			if (w < h)
			{
				h = w;
			}
			this.MirrorY = y;
			this.MirrorH = h;
			// Enough copies to cover the screen plus the ones off each edge while scrolling. With
			// w = 50 that is 176/50 + 3 = 6.
			this.nMirror = SCREEN_WIDTH / w + 3;
			this.xM = 0;
			this.nW = w;
			this.nFrame = 0;
		}

		//Move the mirror
		public void Move()
		{
			// The pattern repeats every nW pixels, so resetting the offset to 0 once it passes one
			// period either way keeps the segments covering the screen. nFrame drives the colour
			// cycle in Draw.
			xM += dx;
			nFrame++;
			
			if (xM > nW)
			{
				xM = 0;
			}
			
			if (xM < -nW)
			{
				xM = 0;
			}
		}

		//Draw the mirror
		public void Draw(Graphics g)
		{
			// Each segment runs from (x1, MirrorY) to x1 plus or minus MirrorH at the band's
			// bottom, depending on bRight. Two blue lines at plus and minus one pixel frame a
			// centre line whose colour cycles through the local table every frame.
			int i, x1, y1, x2, y2;

			int[] colorArray =
			{
				0xFFFFFF,
				0x8FD8FF,
				0x40B7FF,
				0x0090FF
			};

			for (i = 0; i < nMirror; i++)
			{
				x1 = xM + (i - 1) * nW;
				y1 = MirrorY;
				y2 = y1 + MirrorH;
				if (bRight)
				{
					x2 = x1 + MirrorH;
				}
				else
				{
					x2 = x1 - MirrorH;
				}
				g.setColor(0, 144, 255);
				g.drawLine(x1 - 1, y1, x2 - 1, y2);
				g.drawLine(x1 + 1, y1, x2 + 1, y2);
				// nFrame & 3 keeps the index within the four local colours.
				g.setColor(colorArray[ nFrame & 3]);
				g.drawLine(x1, y1, x2, y2);
			}
		}

		//GetReflect
		public boolean GetReflect()
		{
			// Advances the shared beam through this band and returns true only when a segment
			// turned it, so Reflect keeps calling until the beam passes through or leaves the
			// screen.
			int i, x1, x2, y1, y2;
			boolean bCollision;

			// A beam already off the sides is finished; no reflection is possible.
			if ((pX < 0) || (pX > MAX_X))
			{
				return false;
			}
			
			// Clamping pY to the band's top or bottom edge moves the beam head to where it enters
			// or crosses this band, which the drawing in Reflect then shows.
			if (pY < this.MirrorY)
			{
				pY = this.MirrorY;
			}
			
			if (pY > MirrorY + this.MirrorH)
			{
				pY = MirrorY + MirrorH;
			}
			
			//Collision detection
			for (i = 0; i < nMirror; i++)
			{
				// Same segment placement as Draw, so hits match what is on screen.
				x1 = xM + (i - 1) * nW;
				y1 = MirrorY;
				bCollision = false;
				if (bRight)
				{
					x2 = x1 + MirrorH;
					if ((pX >= x1) && (pX < x2))
					{
						bCollision = true;
					}
				}
				else
				{
					x2 = x1 - MirrorH;
					if ((pX >= x2) && (pX < x1))
					{
						bCollision = true;
					}
				}

				if (bCollision)
				{
					// A sideways beam jumps almost one segment width (nW - 1) and turns up or down
					// by slant, leaving pY unchanged.
					if ((pD == 3) || (pD == 1))
					{
						//Horizontal
						if (pD == 3)
						{
							pX = pX - this.nW + 1;
							if (bRight)
							{
								pD = 0;
							}
							else
							{
								pD = 2;
							}
						}
						else
						{
							pX = pX + this.nW - 1;
							if (bRight)
							{
								pD = 2;
							}
							else
							{
								pD = 0;
							}
						}
						return true;
					}

					if (pD == 0)
					{
						//Moving up
						if ((Math.abs(pX - x1)) < (Math.abs(pY - y1)))
						{
							// Trace, bRight segment at x1 = 20, y1 = 45, H = 50, beam up at pX =
							// 40 from pY = 101. pY is clamped to 95; 20 < 50, so pY = 66 (one
							// pixel below the line) and pD becomes 3. The next call moves pX to
							// 40-50+1 = -9 and pD to 0. The call after that returns false, since
							// pX < 0.
							pY = y1 + Math.abs(pX - x1) + 1;
							if (bRight)
							{
								pD = 3;
							}
							else
							{
								pD = 1;
							}
							return true;
						}
					}
					else
					{
						//Moving down
						if ((Math.abs(pX - x1)) > (Math.abs(pY - y1)))
						{
							// A downward beam is clamped to the band's top, so |pY - y1| is 0. Any
							// horizontal offset from x1 turns it at one pixel above the line
							// point.
							pY = y1 + Math.abs(pX - x1) - 1;
							if (bRight)
							{
								pD = 1;
							}
							else
							{
								pD = 3;
							}
							return true;
						}
					}
				}
			}
			return false;
		}

		//Reflect
		public void Reflect(Graphics g)
		{
			// Draws each step of the path with drawTone, including a final step after the last
			// bounce that takes the beam to the clamped band edge.
			boolean bDone;
			int nLoopCheck = 0;
			
			do
			{
				bDone = GetReflect();
				//Draw the one spot
				drawTone(g);
			}
			while (bDone);
		}

		public void Reflect()
		{
			// Same traversal as Reflect(Graphics) but only moves the beam head, drawing nothing.
			boolean bDone;
			int nLoopCheck = 0;
			do
			{
				bDone = GetReflect();
			}
			while (bDone);
		}
	}

	/**
	 * Holds the per-frame state and renders every screen. run() drives paint(), which reads and
	 * writes the MIDlet's fields. keyPressed and keyReleased only set those fields for the next
	 * frame.
	 */
	static class GameCanvas extends FullCanvas implements Runnable
	{
		private final MirrorInAction game;
		private boolean bAnimation;
		private boolean bMenuRedraw;
		/**
		 * Frames since the current state or sub-state began. Setting it to -1 makes the next
		 * paint() see 0, which one-shot screens use to draw once.
		 */
		private int nAniTicker;
		/**
		 * Starts at -1, so the very first paint() counts as a state change.
		 */
		private int nLastGameState;
		/**
		 * Play frame counter, which sets the mirror-change period; it is saved to nSaveTicker on
		 * pause-to-menu and restored on CONTINUE.
		 */
		private int nGameTicker;
		private Display display;

		public GameCanvas(MirrorInAction game, Display display)
		{
			this.game = game;
			this.bAnimation = false;
			this.bMenuRedraw = false;
			this.nAniTicker = 0;
			this.nLastGameState = -1;
			nGameTicker = 0;
			this.display = display;
		}

		public void pause()
		{}

		public void destroy()
		{}

		public void start()
		{}

		//Repaint every 30 milliseconds = FPS 33
		public void run()
		{
			// Repaints every 30 ms or so (plus paint time); exceptions are printed and the loop
			// carries on.
			while (true)
			{
				try
				{
					repaint();
					serviceRepaints();
					Thread.sleep(30);
				}
				catch (Exception e)
				{
					System.out.println("Exception occurr in painting");
				}
			}
		}

		public void showNotify()
		{
		}

		//Start an animation
		public void startAnimation()
		{
			// Called by paint() after its increment, so the new state's first frame sees
			// nAniTicker == 0.
			bAnimation = true;
			nAniTicker = 0;
		}

		//Stop an animation
		public void stopAnimation()
		{
			bAnimation = false;
		}

		Random AniRnd = new Random();

		//Explosion after a ship runs out of power
		void doPlayCrash(Graphics g)
		{
			// Ticks 0..3 show explosion frames sw0..sw3 over the destroyed ship and retrigger the
			// "dead" sound. Tick 4 decides the outcome.
			if (this.nAniTicker < 4)
			{
				if (game.bHumanPulse)
				{
					//Enemy destroyed
					game.mainPNG.drawPNGImage("sw" + nAniTicker, g, (game.xEnemy - 5), 0);
				}
				else
				{
					//Player destroyed
					game.mainPNG.drawPNGImage("sw" + nAniTicker, g, (game.xMIA - 5), 100);
				}
				game.playMIDI("dead",  1);
			}
			else
			{
				// Enemy destroyed means a win. Otherwise a spare life restarts play via PLAY_NEW
				// (ticker -1 so it starts at 0), and with no lives left the game is lost.
				if (game.bHumanPulse)
				{
					//When killed
					game.nGameState = GAME_WIN;
				}
				else
				{
					if (game.nMIA > 0)
					{
						game.nMIA--;
						this.nAniTicker = -1;
						game.nDisplayType = PLAY_NEW;
					}
					else
					{
						game.nGameState = GAME_LOSE;
					}
				}
				display.setCurrent(game.gcMain);
			}
		}

		
		//Starting
		void doPlayNew(Graphics g)
		{
			// Resets the player's power, speed and position on every frame of the start sequence,
			// so a lost life starts from full power at x 73; enemy power carries over.
			game.nMIAPower = 100;
			game.dMIAX = 0;
			game.dEnemyX = 0;
			game.xMIA = 73;

			game.drawFrame(g);
			
			if (nAniTicker == 0)
			{
				game.drawFrame(g);
				game.mainPNG.drawSmallString(g, 20, SCREEN_HEIGHT - 28, ("" + game.nMIA));
				game.mainPNG.drawSmallString(g, 147, SCREEN_HEIGHT - 20, ("" + ((game.nGameStage + 1))));
				g.setClip(0, 0, game.gcMain.getWidth(), game.gcMain.getHeight());
			}

			for (int i = 0; i < game.nMainMirror; i++)
			{
				game.mainMirror[i].Draw(g);
			}
			
			// "start" blinks on even ticks; after tick 20 (21 frames) normal play begins.
			if (((nAniTicker) & 1) == 0)
			{
				game.mainPNG.drawPNGImage("start", g, 28, 55);
			}
			
			game.mainPNG.drawPNGImage("e" + 9, g, game.xMIA, 110);
			drawPowerGauge(g, game.nMIAPower, game.xMIA - 1, 130);

			game.mainPNG.drawPNGImage(game.strEnemyImage, g, game.xEnemy, 10);
			drawPowerGauge(g, game.nEnemyPower, game.xEnemy, 5);
			
			if (nAniTicker > 20)
			{
				game.nDisplayType = PLAY_NORMAL;
			}
		}

		void doPlayNormal(Graphics g)
		{
			// One frame of normal play: mirror changes, enemy decisions, movement with edge
			// checks, recharge display, then the crash check.
			int i;
			nGameTicker++;

			//Mirror
			if ((nGameTicker & 63) == 0)
			{
				// Every 64 frames, each mirror may flip slant and reverse scroll.
				for (i = 0; i < game.nMainMirror; i++)
				{
					// abs(nextInt() % 5) is 0..4, so the slant is left alone only when the value
					// is 4.
					if (Math.abs(AniRnd.nextInt() % 5) <= 3)
					{
						game.mainMirror[i].bRight = !game.mainMirror[i].bRight;
					}
					
					// Scroll reverses only when the value is 0 or 1.
					if (Math.abs(AniRnd.nextInt() % 5) <= 1)
					{
						game.mainMirror[i].dx = -game.mainMirror[i].dx;
					}
				}
			}

			//Move the mirror
			for (i = 0; i < game.nMainMirror; i++)
			{
				game.mainMirror[i].Move();
				game.mainMirror[i].Draw(g);
			}

			//Opponent action
			if ((AniRnd.nextInt() % 20) >= 20 - 3)
			{
				//Simple
				this.game.dEnemyX = AniRnd.nextInt() % 4;
			}
			
			// nextInt() % 20 ranges over -19..19. The check above picks a new enemy speed of -3..3
			// only on 17..19. The enemy fires on 15..19, and only when its charge is full.
			if ((AniRnd.nextInt() % 20) >= 20 - 5 && this.game.nEnemyRecharge >= 100)
			{
				//Fire!
				this.game.nDisplayType = PLAY_PULSE;
				this.game.bHumanPulse = false;
				this.game.nEnemyRecharge = 0;
				this.game.nToneType = 0;
				this.nAniTicker = -1;
			}

			//Player
			game.xMIA += game.dMIAX;
			// A step that leaves 5..141 is undone, so the player just stops at the edge.
			if ((game.xMIA < 5) || (game.xMIA > SCREEN_WIDTH - 35))
			{
				game.xMIA -= game.dMIAX;
			}
			
			game.mainPNG.drawPNGImage("e" + 9, g, game.xMIA, 110);
			drawPowerGauge(g, game.nMIAPower, game.xMIA - 1, 130);

			//Enemy
			game.xEnemy += game.dEnemyX;
			// The enemy undoes the step and also reverses, bouncing off the edges.
			if ((game.xEnemy < 5) || (game.xEnemy > SCREEN_WIDTH - 35))
			{
				game.xEnemy -= game.dEnemyX;
				game.dEnemyX = -game.dEnemyX;
			}
			game.mainPNG.drawPNGImage(game.strEnemyImage, g, game.xEnemy, 10);
			drawPowerGauge(g, game.nEnemyPower, game.xEnemy, 5);
			
			// The enemy recharges 10 per frame (10 frames from 0); the player recharges 7 per
			// frame, reaching 105 after 15 frames.
			if (game.nEnemyRecharge < 100)
			{
				game.nEnemyRecharge += 10;
			}

			if (game.nRecharge < 100)
			{
				game.nRecharge += 7;
				g.setColor(0xffd8a0);
				g.fillRect(44, SCREEN_HEIGHT - 23, 61, 5);
				// Red rises with charge: 0x18 * 50 / 10 = 120 at half charge. The bar's width is
				// 61 * nRecharge / 100.
				g.setColor(0x18 * game.nRecharge / 10, 0x00, 0x00);
				g.fillRect(44, SCREEN_HEIGHT - 23, 61 * game.nRecharge / 100, 5);
				game.removeSoft(g);
				game.setSoft(g, "CHARGE", false);
				game.setSoft(g, "MENU", true);
			}
			
			if (game.nRecharge >= 100)
			{
				g.setColor(0x18 * game.nRecharge / 10, 0x00, 0x00);
				g.fillRect(44, SCREEN_HEIGHT - 23, 61 * game.nRecharge / 100, 5);
				game.removeSoft(g);
				game.setSoft(g, "FIRE", false);
				game.setSoft(g, "MENU", true);
			}

			//Crash
			if (game.nMIAPower <= 0 || game.nEnemyPower <= 0)
			{
				// Enemy destruction is checked first, so if both reach 0 in one frame the player
				// wins.
				if (game.nEnemyPower <= 0)
				{
					game.bHumanPulse = true;
				}
				else
				{
					game.bHumanPulse = false;
				}
				game.nDisplayType = PLAY_CRASH;
				this.nAniTicker = -1;
			}
		}

		void doPlayPulse(Graphics g)
		{
			// Ticks 0..3 show muzzle images s0..s3 at the shooter. From tick 4 the whole beam is
			// retraced and drawn each frame, with nToneType counting beam frames.
			game.mainPNG.drawPNGImage("e" + 9, g, game.xMIA, 110);
			drawPowerGauge(g, game.nMIAPower, game.xMIA - 1, 130);
			game.mainPNG.drawPNGImage(game.strEnemyImage, g, game.xEnemy, 10);
			drawPowerGauge(g, game.nEnemyPower, game.xEnemy, 5);
			
			//Picture of the waves
			if (nAniTicker < 4)
			{
				if (game.bHumanPulse)
				{
					game.mainPNG.drawPNGImage("s" + nAniTicker, g, (game.xMIA + 10), 101);
				}
				else
				{
					game.mainPNG.drawPNGImage("s" + nAniTicker, g, (game.xEnemy + 10), 30);
				}
			}
			
			//Beam
			if (nAniTicker >= 4)
			{
				// displayPulse draws with nToneType before it is incremented, so ticks 4..7 use
				// colour indices 0..3 and the pulse ends on tick 7 when the count reaches 4.
				game.displayPulse(g, game.bHumanPulse);
				game.nToneType++;
				if (nAniTicker == 5)
				{
					game.playMIDI("pulse",  1);
				}
			}

			//Mirror
			int i, x, x1;
			for (i = 0; i < game.nMainMirror; i++)
			{
				game.mainMirror[i].Draw(g);
			}

			//End
			if (game.nToneType >= 4)
			{
				// Damage uses the beam's final x against the target's centre (x + 15), within 15
				// pixels.
				game.nDisplayType = PLAY_NORMAL;
				if (game.bHumanPulse)
				{
					x = game.pX - (game.xEnemy + 15);
					x1 = Math.abs(x);
					if (x1 <= 15)
					{
						// The enemy takes 3 * (16 - distance), scaled by the stage's fourth
						// parameter as a percent. A dead-centre hit does 48 at stage 1 (100) and 4
						// at stage 10 (10).
						game.nEnemyPower = game.nEnemyPower - (3 * (16 - x1)) * game.nAI / 100;
					}
				}
				else
				{
					x = game.pX - (game.xMIA + 15);
					x1 = Math.abs(x);
					
					if (x1 <= 15)
					{
						// The player takes 5 * (15 - distance): 75 dead centre, 0 at 15 pixels
						// off.
						game.nMIAPower = game.nMIAPower - (5 * (15 - x1));
					}
				}
			}
		}

		
		public void doGameIntro(Graphics g)
		{
			// The animation ticker doubles as the image index, so LoadImages gets 0, 1, 2, and so
			// on, on successive frames.
			if (!game.bImageLoaded)
			{
				// Ticker -1 plus the state change gives the menu a fresh start at 0.
				if (game.LoadImages(g, nAniTicker))
				{
					//Move to the menu
					game.bImageLoaded = true;
					nAniTicker = -1;
					game.nGameState = GAME_MENU;
				}
			}
		}

		//doGameMenu
		public void doGameMenu(Graphics g)
		{
			// Draws the full menu only when bMenuRedraw is set, then draws the selected line again
			// with the highlight style every frame.
			int i;
			String MenuList[] =
			{
				"NEW GAME",
				"CONTINUE",
				"SOUND ",
				"HELP",
				"EXIT"
			};

			String SoundList[] =
			{
				"ON",
				"OFF"
			};

			// nSound 0 shows "SOUND ON" and 1 shows "SOUND OFF".
			MenuList[2] += (SoundList[game.nSound]);
			
			//Draw menu
			if (bMenuRedraw)
			{
				//Display image
				game.clearScreen(g);
				game.mainPNG.drawPNGImage("option", g, 0, 0);
				game.mainPNG.drawSmallString(g, 44, 10, "MENU");
				for (i = 0; i < 5; i++)
				{
					game.mainPNG.drawSmallString(g, 50, 50 + i * 20, MenuList[ i]);
				}
				bMenuRedraw = false;
			}

			//Highlight the selected item
			game.mainPNG.drawSmallString(g, 50, 50 + game.nMenu * 20, MenuList[ game.nMenu]);
			// The plain draw first, then the highlighted one, over the same line.
			game.mainPNG.drawSmallString_1(g, 50, 50 + game.nMenu * 20, MenuList[ game.nMenu]);
		}

		//Help screen
		public void Ani_Help(Graphics g)
		{
			// Shows an 11-line window of the 33-line text starting at nHelp, with a scroll marker;
			// it draws only while bMenuRedraw is set and does not clear it.
			String strHelp[] =
			{
				"THE OBJECTIVE",
				"IS TO SHOOT",
				"DOWN ENEMY",
				" SHIPS USING",
				"REFLECTING",
				"MIRRORS TO AIM",
				"THE LASERS BE",
				"CAREFUL",
				"BECAUSE WHEN",
				"YOU USE A",
				"LASER YOU NEED",
				"TO RECHARGE IT",
				"DURING THIS",
				"TIME YOUR",
				"ENEMY HAS",
				"A CHANCE TO",
				"REGROUP AND",
				"ATTACK YOU",
				"WHEN YOU ARE",
				"NOT IN A",
				"POSITION TO",
				"DEFEND",
				"YOURSELF",
				"AS YOU MOVE",
				"ONTO",
				"SUBSEQUENT",
				"LEVELS THE",
				"MIRRORS ARE",
				"POSITIONED AT",
				"DIFFERENT",
				"ANGLES MAKING",
				"YOUR TASK",
				"HARDER"
			};
			
			int i;

			//Draw help text
			if (bMenuRedraw)
			{
				//Display image
				game.clearScreen(g);
				game.mainPNG.drawPNGImage("option", g, 0, 0);
				// The marker moves down 4 pixels per scroll step.
				game.mainPNG.drawPNGImage("help", g, 158, 49 + game.nHelp * 4);
				game.mainPNG.drawSmallString(g, 44, 10, "HELP");
				// keyPressed keeps nHelp in 0..22, so the last index read is at most 32, the final
				// line.
				for (i = game.nHelp; i < game.nHelp + 11; i++)
				{
					game.mainPNG.drawSmallString(g, 25, 37 + (i - game.nHelp) * 12, strHelp[ i]);
				}
			}
		}

		
		public void doGameMain(Graphics g)
		{
			// Redraws the background, status frame, lives, 1-based stage number and charge bar,
			// then runs the current play sub-state on top.
			game.mainPNG.drawPNGImage(game.strBack, g, 0, 0);
			game.drawFrame(g);
			game.mainPNG.drawSmallString(g, 20, SCREEN_HEIGHT - 28, "" + game.nMIA);
			game.mainPNG.drawSmallString(g, 147, SCREEN_HEIGHT - 20, ("" + ((game.nGameStage + 1))));
			g.setClip(0, 0, game.gcMain.getWidth(), game.gcMain.getHeight());

			if (game.nRecharge < 100)
			{
				g.setColor(0xffd8a0);
				g.fillRect(44, SCREEN_HEIGHT - 23, 61, 5);
				g.setColor(0x18 * game.nRecharge / 10, 0x00, 0x00);
				g.fillRect(44, SCREEN_HEIGHT - 23, 61 * game.nRecharge / 100, 5);
				game.removeSoft(g);
				game.setSoft(g, "CHARGE", false);
				game.setSoft(g, "MENU", true);
			}
			if (game.nRecharge >= 100)
			{
				g.setColor(0x18 * game.nRecharge / 10, 0x00, 0x00);
				g.fillRect(44, SCREEN_HEIGHT - 23, 61 * game.nRecharge / 100, 5);
				game.removeSoft(g);
				game.setSoft(g, "FIRE", false);
				game.setSoft(g, "MENU", true);
			}

			// Any other value draws nothing beyond the status area.
			switch (game.nDisplayType)
			{
			case PLAY_NORMAL:
				doPlayNormal(g);
				break;
			case PLAY_CRASH:
				doPlayCrash(g);
				break;
			case PLAY_PULSE:
				doPlayPulse(g);
				break;
			case PLAY_NEW:
				doPlayNew(g);
				break;
			}
		}
		

		//Power gauge
		public void drawPowerGauge(Graphics g, int nPower, int x, int y)
		{
			// A 30 x 5 box filled to 29 * nPower / 100 pixels, red below 30 power and green
			// otherwise; 52 power fills 15 pixels.
			g.setColor(0xffffff);
			g.fillRect(x, y, 30, 5);
			if (nPower < 30)
			{
				g.setColor(0xff0000);
			}
			else
			{
				g.setColor(0x00ff00);
			}
			g.fillRect(x + 1, y + 1, 29 * nPower / 100, 4);
			g.setColor(0x000000);
			g.drawRect(x, y, 30, 5);
		}

		
		public void paint(Graphics g)
		{
			// Ticker first, then the state-change reset, so a new state begins at 0.
			nAniTicker++;
			
			if (game.nGameState != nLastGameState)
			{
				startAnimation();
				nLastGameState = game.nGameState;
			}

			switch (game.nGameState)
			{
			case GAME_INTRO:
				doGameIntro(g);
				break;
			case GAME_MENU:
				//First only
				if (this.nAniTicker == 0)
				{
					// Tick 0 of the menu only sets the soft key and requests a full redraw;
					// drawing starts on the next frame.
					game.removeSoft(g);
					game.setSoft(g, "SELECT", true);
					bMenuRedraw = true;
				}
				else
				{
					doGameMenu(g);
				}
				break;
			case GAME_NEWGAME:
				// NEW GAME resets progress and falls through to CONTINUE's setup and then into
				// GAME_MAIN's drawing in the same frame.
				game.bContinue = false;
				game.nGameStage = 0;
				game.nMIA = 3;
				game.nRecharge = 0;
				game.nEnemyRecharge = 0;
				game.nDisplayType = PLAY_NEW;
			case GAME_CONTINUE:
				//Initialize the stage
				game.clearScreen(g);

				//Soft
				game.removeSoft(g);
				game.setSoft(g, "MENU", true);
				game.setSoft(g, "FIRE", false);
				
				// Without a paused game (bContinue false), CONTINUE builds a fresh stage at
				// nGameStage, which may be the stage loaded at startup.
				if (!game.bContinue)
				{
					//Initialize game
					game.nDisplayType = PLAY_NEW;
					game.InitGame(game.nGameStage);
				}
				game.drawFrame(g);
				game.strEnemyImage = "e" + game.nGameStage;
				// Resuming restores the mirror timing from when the game was paused.
				if (game.bContinue)
				{
					nGameTicker = game.nSaveTicker;
				}
				// The next frame sees a state change and resets the ticker, so the one-time setup
				// above is not repeated.
				game.nGameState = GAME_MAIN;
			case GAME_MAIN:
				doGameMain(g);
				break;

			//Game end
			case GAME_END:
				if (nAniTicker == 0)
				{
					// End, win and lose screens draw once at tick 0 and clear bContinue, so
					// CONTINUE afterwards rebuilds the stage.
					game.bContinue = false;
					game.removeSoft(g);
					game.setSoft(g, "MENU", true);
					game.setSoft(g, "EXIT", false);

					//Display image
					game.clearScreen(g);
					g.setColor(0);
					g.fillRect(0, 0, 176, 141);
					PNGList.drawPNGImageRaw("win", g, 0, 35);
					game.mainPNG.drawSmallString(g, 47, 60, "MANASTONE");
					game.mainPNG.drawSmallString(g, 47, 80, "THANK YOU");
				}
				break;

			//Win
			case GAME_WIN:
				if (nAniTicker == 0)
				{
					game.bContinue = false;
					g.setColor(0);
					g.fillRect(0, 0, 176, 141);
					PNGList.drawPNGImageRaw("win", g, 0, 35);
					game.mainPNG.drawSmallString(g, 56, 60, "MISSION");
					game.mainPNG.drawSmallString(g, 56, 80, "CLEARED");

					game.drawFrame(g);
					game.removeSoft(g);
					game.setSoft(g, "NEXT", true);
				}
				break;

			//Lose
			case GAME_LOSE:
				if (this.nAniTicker == 0)
				{
					game.bContinue = false;
					game.removeSoft(g);
					game.setSoft(g, "MENU", true);

					//Display image
					g.setColor(0);
					g.fillRect(0, 0, 176, 141);
					PNGList.drawPNGImageRaw("lose", g, 0, 35);
					game.mainPNG.drawSmallString(g, 56, 60, "MISSION");
					game.mainPNG.drawSmallString(g, 56, 80, "FAILED");
					game.drawFrame(g);
					game.removeSoft(g);
					game.setSoft(g, "MENU", true);
				}
				break;

			//Help
			case GAME_HELP:
				game.removeSoft(g);
				game.setSoft(g, "MENU", false);
				Ani_Help(g);

				break;
			}
		}

		
		public void keyPressed(int keyCode)
		{
			// Handles keys by state. Menu navigation wraps over the five items, and in-game keys
			// act only during normal play (not while a pulse, crash or restart is running).
			int oldState = game.nGameState;
			int gKey = getGameAction(keyCode);

			switch (game.nGameState)
			{
			case GAME_MAIN:
				if (game.nDisplayType == PLAY_NORMAL)
				{
					switch (keyCode)
					{
					//Key '6'
					case FullCanvas.KEY_NUM6:
					case FullCanvas.KEY_RIGHT_ARROW:
						// Sets a speed of 8 pixels per frame; keyReleased sets it back to 0.
						game.dMIAX = 8;
						break;
					//Key '4'
					case FullCanvas.KEY_NUM4:
					case FullCanvas.KEY_LEFT_ARROW:
						game.dMIAX = -8;
						break;
					//Right soft key
					case FullCanvas.KEY_SOFTKEY2:
						// The charge must be full to fire; ticker -1 starts the pulse animation at
						// 0.
						if (game.nRecharge >= 100)
						{
							
							//Pulse
							game.nDisplayType = PLAY_PULSE;
							game.nToneType = 0;
							game.nRecharge = 0;
							nAniTicker = -1;
							game.bHumanPulse = true;
						}
						break;
					//Close
					case FullCanvas.KEY_SOFTKEY1:
						// Pausing to the menu keeps the stage as it is and saves the mirror timing
						// for CONTINUE.
						game.bContinue = true;
						game.nSaveTicker = nGameTicker;
						game.nGameState = GAME_MENU;
						break;
					}
				}
				break;
			case GAME_MENU:
				// Any key in the menu forces a full redraw on the next frame.
				bMenuRedraw = true;
				switch (keyCode)
				{
					//Up
					case FullCanvas.KEY_UP_ARROW:
					case FullCanvas.KEY_NUM2:
						// Adding 5 before decrementing keeps the modulo non-negative: 0 goes to 4
						// and 3 goes to 2.
						game.nMenu += 5;
						game.nMenu--;
						game.nMenu = game.nMenu % 5;
						break;
					//Down
					case FullCanvas.KEY_DOWN_ARROW:
					case FullCanvas.KEY_NUM8:
					game.nMenu++;
						game.nMenu = game.nMenu % 5;
						break;
					// Any other key selects the highlighted item.
					default:
						switch (game.nMenu)
						{
						case 0:
							game.nGameState = GAME_NEWGAME;
							break;
						case 1:
							game.nGameState = GAME_CONTINUE;
							break;
						case 2:
							// Toggles nSound between 0 (on) and 1 (off).
							game.nSound = 1 - game.nSound;
							break;
						case 3:
							game.nGameState = GAME_HELP;
							bMenuRedraw = true;
							break;
						case 4:
							// Exit saves the stage through destroyApp before asking the platform
							// to end the MIDlet.
							game.destroyApp(false);
							game.notifyDestroyed();
							break;
						}
				}
				break;

			case GAME_WIN:
				switch (keyCode)
				{
				//Next
				case FullCanvas.KEY_SOFTKEY1:
					game.nGameStage++;
					// A bonus life is given after every fifth cleared stage, up to 4 lives.
					// Reaching stage 10 ends the game, because nStageParam has rows 0..9 only; the
					// stage goes back to the first, so CONTINUE and the saved stage stay in range.
					if (game.nGameStage % 5 == 0 && game.nMIA < 4)
					{
						game.nMIA++;
					}
					if (game.nGameStage >= 10)
					{
						game.nGameStage = 0;
						game.nGameState = GAME_END;
					}
					else
					{
						game.nGameState = GAME_CONTINUE;
					}
					break;
				}
				break;

			//On end
			case GAME_END:
				switch (keyCode)
				{
				//Exit
				case FullCanvas.KEY_SOFTKEY2:
					game.destroyApp(false);
					game.notifyDestroyed();
					break;
				case FullCanvas.KEY_SOFTKEY1:
					game.nGameState = GAME_MENU;
					break;
				}
				break;

			case GAME_LOSE:
				switch (keyCode)
				{
				//Close
				case FullCanvas.KEY_SOFTKEY1:
					game.nGameState = GAME_MENU;
					break;
				}
				break;
			case GAME_HELP:
				switch (keyCode)
				{
				//Close
				case FullCanvas.KEY_SOFTKEY2:
					game.nGameState = GAME_MENU;
					break;
				//Up
				case FullCanvas.KEY_UP_ARROW:
				case FullCanvas.KEY_NUM2:
					// Scrolling is clamped to 0..22, which keeps Ani_Help's 11-line window inside
					// the text.
					game.nHelp--;
					if (game.nHelp < 0)
					{
						game.nHelp = 0;
					}
					break;
				//Down
				case FullCanvas.KEY_DOWN_ARROW:
				case FullCanvas.KEY_NUM8:
					game.nHelp++;
					if (game.nHelp > 22)
					{
						game.nHelp = 22;
					}
					break;
				}
				break;
			}

			//Redraw the display
			if (oldState != game.nGameState)
			{
				// A repaint is requested only on a state change; otherwise the running repaint
				// loop shows the change.
				repaint();
			}
		}

		public void keyReleased(int keyCode)
		{
			int gKey = getGameAction(keyCode);
			switch (game.nGameState)
			{
			case GAME_MAIN:
				// Releasing any key stops the player's sideways movement.
				game.dMIAX = 0;
				break;
			}
		}
	}

	boolean bMenuRedraw = true;
	int nMenu = 0;

	//Setting sound
	int nMusic = 2;
	/**
	 * 0 means sound on; it indexes the menu's ON/OFF labels and gates playMIDI.
	 */
	int nSound = 0;
	public void InitGame(int nGameStage)
	{
		// Builds a stage from its nStageParam row: mirror count, width, height and damage scale.
		// It resets both ships to full power at x 73 and stacks the mirror bands.
		Random rnd = new Random();
		int dx, nPrevDx, nTone;
		boolean bRight = true;
		int dI, nNewY, nLength, nMirronWidth, nMirrorHeight;

		this.nMainMirror = nStageParam[nGameStage][0];
		nMirronWidth = nStageParam[nGameStage][1];
		nMirrorHeight = nStageParam[nGameStage][2];
		nAI = nStageParam[nGameStage][3];

		this.nMIAPower = 100;
		this.nEnemyPower = 100;
		
		this.dMIAX = 0;
		this.dEnemyX = 0;

		this.xMIA = 73;
		this.xEnemy = 73;
		nPrevDx = -1;
		// Centres the stack on y 70: one band 50 high at stage 1 starts at 70 - 25 = 45.
		nNewY = 70 - (nMainMirror * nMirrorHeight) / 2;
		nTone = -1;
		// InsertMirror pre-increments this, so -1 makes the first band go into slot 0.
		nMirrorCount = -1;
		
		for (dI = 0; dI < this.nMainMirror; dI++)
		{
			//Generate -3 - 3, but without 0
			do
			{
				// abs(nextInt() % 7) is 0..6, so dx is -3..3; 0 becomes 1 so every band moves.
				// Redrawing until dx differs from the previous band's keeps neighbouring bands at
				// different speeds.
				dx = Math.abs(rnd.nextInt() % 7) - 3;
				if (dx == 0)
				{
					dx = 1;
				}
			}
			while (dx == nPrevDx);

			//New direction
			if (Math.abs(rnd.nextInt() % 5) <= 3)
			{
				bRight = !bRight;
			}
			InsertMirror(bRight, dx, nNewY, nMirrorHeight, nMirronWidth);
			nNewY += nMirrorHeight + 1;
			nPrevDx = dx;
		}
		// Recomputed from the slots actually filled, because InsertMirror can fill more than one
		// slot per band.
		this.nMainMirror = nMirrorCount + 1;
		System.gc();
		// Backgrounds cycle back0, back1, back2 by stage.
		this.strBack = "back" + (this.nGameStage % 3);
	}

	/**
	 * Index of the last filled mirror slot.
	 */
	int nMirrorCount = -1;

	public void InsertMirror(boolean bRight, int dx, int nNewY, int nMirrorHeight, int nW)
	{
		// Fills the next slot with the given speed and slant, and InitMirror cuts the band's
		// height to its width.
		this.mainMirror[ ++this.nMirrorCount].dx = dx;
		this.mainMirror[ nMirrorCount].bRight = bRight;
		this.mainMirror[ nMirrorCount].InitMirror(nNewY, nMirrorHeight, nW);
		// A taller remainder becomes another band just below. For w 30 and h 50, that is a 30-high
		// band at y and a 20-high band at y + 30.
		if (nW < nMirrorHeight)
		{
			InsertMirror(bRight, dx, nNewY + nW, nMirrorHeight - nW, nW);
		}
	}

	//Draw pulse
	public void displayPulse(Graphics g, boolean bHumanPulse)
	{
		// Retraces the beam from the shooter through every mirror band in the order the beam meets
		// them, drawing as it goes.
		if (bHumanPulse)
		{
			//Player pulse
			this.pX = xMIA + 14;
			// The player's beam starts near the top of the player's sprite and goes up. Bands are
			// walked from the bottom slot to the top one.
			this.pY = 101;
			this.pLX = this.pX;
			this.pLY = this.pY;

			this.pD = 0;

			//Reflection
			for (int i = this.nMainMirror; i > 0; i--)
			{
				(this.mainMirror[i - 1]).Reflect(g);
			}

			//Beam still on screen: extend it to the edge
			if (pX >= 0 && this.pX < MAX_X)
			{
				// A beam that ends inside the screen's width is carried straight on to the top.
				// The second drawTone is zero-length, because the first moves the last point to
				// the head.
				this.pY = 5;
				for (int i = 0; i < 2; i++)
				{
					drawTone(g);
				}
			}
		}
		else
		{
				//Enemy pulse
				pX = xEnemy + 15;
				// The enemy's beam starts below the enemy and goes down, walking bands from top to
				// bottom.
				pY = 30;
				pD = 2;

				pLX = pX;
				pLY = pY;

				//Reflection
				for (int i = 0; i < nMainMirror; i++)
				{
					mainMirror[i].Reflect(g);
				}

				//Beam still on screen: extend it to the edge
				if (this.pX >= 0 && pX < MAX_X)
				{
					// The downward beam is carried to SCREEN_HEIGHT - 46 = 135, near the player's
					// row.
					pY = SCREEN_HEIGHT - 46;
					for (int i = 0; i < 2; i++)
					{
						drawTone(g);
					}
				}
		}
	}

	public void drawTone(Graphics g)
	{
		// Draws one beam segment. The row is chosen by shooter (enemy red, player blue) and the
		// column by nToneType, which doPlayPulse keeps within 0..3 while drawing.
		int[][] colorArray =
		{
			{0xffffff, 0xff0000, 0xff8080, 0xff0000},
			{0xffffff, 0x0000ff, 0x8080ff, 0x0000ff}
		};
		int toneType = this.bHumanPulse ? 1 : 0;

		g.setColor(colorArray[toneType][this.nToneType]);
		g.drawLine(this.pLX, this.pLY, this.pX, this.pY);
		// Moving the last point to the head makes consecutive calls join into one connected path.
		this.pLX = this.pX;
		this.pLY = this.pY;
	}
	
	public void drawFrame(Graphics g)
	{
		// The status frame image starts at y 141, below the play area; lives, stage and charge are
		// drawn over it.
		this.mainPNG.drawPNGImage("frame", g, 0, 141); //Frame
	}
}
