/*
 * MIDlet that builds every menu and help screen on first start, restores the sound setting and any
 * saved game from record stores, and acts on menu commands. startApp runs init only while display
 * is null. init reads the options before it fills the main menu, so the sound item shows the
 * stored state. Options and the saved game each sit in one record of their own store, always
 * addressed as the last issued record ID. Deleting a game empties that record instead of removing
 * it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MiniGolf extends MIDlet implements CommandListener {
	
	public String appName;
	public String licensee;
	public String version;
	/**
	 * Both fonts cut the same glyph boundaries and 12-pixel line height from index 25 and index 11
	 * of bank 4. Being static, they exist before the constructor measures text with them.
	 */
	public static BitmapFont largeFont = new BitmapFont(4, 25, " !\"%&'()+,-./0123456789:;=?@ABCDEFGHIJKLMNOPQRSTUVWXYZ", new int[] {
		0, 4, 9, 17, 25, 33, 38, 45, 52, 60, 65, 71, 75, 81, 88, 94, 101, 108, 115, 122, 129, 135, 142, 150, 155, 160, 168, 175, 183, 190, 197, 204, 211, 217, 223, 230, 237, 241, 247, 254, 260, 267, 274, 281, 288, 295, 302, 309, 316, 323, 330, 337, 344, 351, 357
	}, 12, true);
	public static BitmapFont smallFont = new BitmapFont(4, 11, " !\"%&'()+,-./0123456789:;=?@ABCDEFGHIJKLMNOPQRSTUVWXYZ", new int[] {
		0, 4, 9, 17, 25, 33, 38, 45, 52, 60, 65, 71, 75, 81, 88, 94, 101, 108, 115, 122, 129, 135, 142, 150, 155, 160, 168, 175, 183, 190, 197, 204, 211, 217, 223, 230, 237, 241, 247, 254, 260, 267, 274, 281, 288, 295, 302, 309, 316, 323, 330, 337, 344, 351, 357
	}, 12, true);

	public Display display;
	public GameCanvas canvas;
	/**
	 * The current or restored round, kept and reused when a new game starts.
	 */
	public ScorecardScreen game;

	public MenuScreen mainMenu;
	public MenuScreen newGameMenu;
	
	public ScrollPanel aboutScreen;
	public ScrollPanel instructionsScreen;

	/**
	 * Matched by identity in commandAction, so each must stay the single instance handed to the
	 * menus.
	 */
	Command
		exitCommand,
		newGameCommand,
		savedGameCommand,
		soundCommand;

	public Widget
		backdrop,
		courseBackdrop,
		titleBanner,
		logo,
		selectButton,
		backButton;
	
	public MiniGolf() {
		// getAppProperty returns null for a missing attribute; a null licensee switches the About
		// text to the non-commercial line.
		appName = getAppProperty("MIDlet-Name");
		licensee = getAppProperty("Atatio-Licencee-Name");
		version = getAppProperty("MIDlet-Version");
		backdrop = new Sprite(0, 0, 0, 0, 0, 0, 176, 208);
		courseBackdrop = new Sprite(0, 1, 0, 0, 0, 0, 176, 208);
		titleBanner = new Sprite(1, 11, 3, 5, 0, 0, 170, 38); 
		logo = new Sprite(1, 7, 47, 72, 0, 0, 81, 81);
		selectButton = new Label("Select", 4, 192, new TextStyle(largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1));
		// Right-aligns the label so its text ends at x 168, 8 pixels inside the 176-pixel-wide
		// screen that the backdrops cover.
		backButton = new Label("Back", 168 - largeFont.measure("Back"), 192, new TextStyle(largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1));
		exitCommand = new Command("Exit", Command.EXIT, 0);
		newGameCommand = new Command("New Game", Command.OK, 0);
		savedGameCommand = new Command("Saved Game", Command.OK, 0);
		soundCommand = new Command("Sound FX On", Command.OK, 0);
	}
	
	private void init() {
		// Setting display first also marks init as done, so startApp never rebuilds the screens
		// after a resume.
		display = Display.getDisplay(this);

		// Must run before the sound item is added below, because that item reads
		// SoundPlayer.muted.
		loadOptions();

		canvas = new GameCanvas();
		display.setCurrent(canvas);
		
		mainMenu = new MenuScreen(canvas, null, new Widget[] {
				titleBanner, logo, selectButton
		}, 24, 62, 20,
		new TextStyle(smallFont, 0xffffff, -1, -1, 6, 3, 6, 1),
		new TextStyle(largeFont, 0xffffff, 0x8c1c, 0xffffff, 6, 3, 6, 1),
		0xb11c);


		// Make the choose course screen
		newGameMenu = new MenuScreen(canvas, mainMenu, new Widget[] {
			new Sprite(1, 2, 24, 32, 0, 0, 128, 128), backButton
		}, 24, 62, 20,
		new TextStyle(smallFont, 0xffffff, -1, -1, 6, 3, 6, 1),
		new TextStyle(largeFont, 0xffffff, 0x8c1c, 0xffffff, 6, 3, 6, 1),
		0xb11c);

		// Make the about menu
		aboutScreen = new ScrollPanel(canvas, mainMenu, null, new Widget[] {
			logo, backButton,
			new Label("About", (176 - largeFont.measure("About")) / 2, 8, new TextStyle(largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1)),
		}, 0xb11c, 4, 28, 160, 156, largeFont.getLineHeight() + 4, 4, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xffffff, new Sprite(1, 10, 164, 28, 0, 0, 9, 6), new Sprite(1, 10, 164, 178, 0, 6, 9, 6));

		// Make the instruction screen
		instructionsScreen = new ScrollPanel(canvas, mainMenu, null, new Widget[] {
			logo, backButton,
			new Label("Instructions", (176 - largeFont.measure("Instructions")) / 2, 8, new TextStyle(largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1)),
		}, 0xb11c, 4, 28, 160, 156, largeFont.getLineHeight() + 4, 4, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xffffff, new Sprite(1, 10, 164, 28, 0, 0, 9, 6), new Sprite(1, 10, 164, 178, 0, 6, 9, 6));

		mainMenu.setCommandListener(this);
		// A restored game adds Saved Game as item 0, giving the menu six items instead of five;
		// commandAction relies on that count.
		game = loadSavedGame();
		if (game != null) {
			mainMenu.addItem("Saved Game", null, savedGameCommand);
		}
		mainMenu.addItem("New Game", newGameMenu, null);
		if (!SoundPlayer.muted)
			mainMenu.addItem("Sound FX On", null, soundCommand);
		else
			mainMenu.addItem("Sound FX Off", null, soundCommand);
		mainMenu.addItem("Instructions", instructionsScreen, null);
		mainMenu.addItem("About", aboutScreen, null);
		mainMenu.addItem("Exit", null, exitCommand);

		int iy;
		int ix;
		
		instructionsScreen.addText("View - Use UP, DOWN, LEFT and RIGHT to view the course before each shot. Press FIRE to aim.");
		// Each picture is centred under the text just added. viewWidth 160 gives ix 56 for a
		// 48-pixel-wide area, and contentHeight, already advanced by addText, gives its top.
		ix = instructionsScreen.viewWidth / 2 - 24;
		iy = instructionsScreen.contentHeight;
		// Items paint in the order they are added, so later sprites cover earlier ones.
		instructionsScreen.addItem(new Sprite(2, 0, ix + 15, iy + 33, 0, 0, 5, 5));
		instructionsScreen.addItem(new Sprite(2, 1, ix, iy, 0, 0, 24, 40));
	
		instructionsScreen.addText("Aim - Use LEFT and RIGHT to rotate the aim line. UP and DOWN can be used to make smaller adjustments. Press 0 to go back and view the course or press FIRE to select the shot power.");
		ix = instructionsScreen.viewWidth / 2 - 24;
		iy = instructionsScreen.contentHeight;
		instructionsScreen.addItem(new Sprite(1, 0, ix + 20, iy + 22, 0, 0, 27, 14));
		instructionsScreen.addItem(new Sprite(2, 0, ix + 15, iy + 33, 0, 0, 5, 5));
		instructionsScreen.addItem(new Sprite(2, 1, ix, iy, 0, 0, 24, 40));
		
		instructionsScreen.addText("Power - Press and hold FIRE and the power bar will grow, release FIRE to shoot. If you decide to go back and adjust your aim, press 0.");
		ix = instructionsScreen.viewWidth / 2 - 24;
		iy = instructionsScreen.contentHeight;
		instructionsScreen.addItem(new Sprite(1, 0, ix + 20, iy + 22, 0, 0, 27, 14));
		instructionsScreen.addItem(new Sprite(2, 2, ix, iy, 0, 0, 24, 40));
		instructionsScreen.addItem(new Sprite(2, 0, ix + 15, iy + 33, 0, 0, 5, 5));
		instructionsScreen.addItem(new Sprite(2, 5, ix - 4, iy + 44, 0, 0, 50, 8));
		instructionsScreen.addItem(new Sprite(2, 6, ix - 3, iy + 45, 0, 0, 24, 6));

		instructionsScreen.addText("Flip - Press # to flip your view.");
		ix = instructionsScreen.viewWidth / 2 - 24;
		iy = instructionsScreen.contentHeight;
		instructionsScreen.addItem(new Sprite(2, 3, ix + 10, iy + 2, 0, 0, 8, 40));
		instructionsScreen.addItem(new Sprite(1, 0, ix - 7, iy + 36, 0, 0, 27, 14));
		instructionsScreen.addItem(new Sprite(2, 0, ix + 15, iy + 33, 0, 0, 5, 5));
		instructionsScreen.addItem(new Sprite(2, 3, ix + 18, iy + 2, 8, 0, 16, 40));
		instructionsScreen.addItem(new Sprite(2, 3, ix + 10, iy + 2, 0, 0, 8, 40));

		instructionsScreen.addText("Exit - To exit the game choose the exit option from the scorecard or pause the game using either of the menu keys and choose exit.");
		ix = instructionsScreen.viewWidth / 2 - 24;
		iy = instructionsScreen.contentHeight;
		instructionsScreen.addItem(new Label("Exit", ix + 10, iy + 5, new TextStyle(smallFont, 0x000000, 0xfeefc7, 0x000000, 3, 3, 3, 1)));

		instructionsScreen.addText("Save - Whenever you exit, you will be asked if you want to save the game.");
		ix = instructionsScreen.viewWidth / 2 - 24;
		iy = instructionsScreen.contentHeight;
		instructionsScreen.addItem(new Label("Save Game?", ix - 6, iy + 5, new TextStyle(smallFont, 0x000000, 0xfeefc7, 0x000000, 3, 3, 3, 1)));
		
		// The \n characters become line breaks in addText.
		aboutScreen.addText(appName + " (" + version + ").\nCopyright Example Games Ltd. 2003. All rights reserved.\n" + (licensee == null ? "For non-commercial use only." : ("Distributed under license by " + licensee + ".")) + "\nFor information contact info@games.example.");

		// Make the new game menu
		newGameMenu.setCommandListener(this);
		// The first course entry shows only the right arrow, the middle one both arrows and the
		// last only the left arrow. The small 8x8 sprite moves 8 pixels along its image for each
		// entry.
		Sprite
		leftArrow = new Sprite(1, 1, 40, 55, 0, 0, 8, 15),
		rightArrow = new Sprite(1, 1, 127, 55, 8, 0, 8, 15);
		newGameMenu.addItemParts(new Sprite[0], new Widget[] {
				new Sprite(1, 3, 103, 57, 0, 0, 8, 8),
				selectButton, rightArrow
		}, null, newGameCommand);
		newGameMenu.addItemParts(new Sprite[0], new Widget[] {
				new Sprite(1, 3, 103, 57, 8, 0, 8, 8),
				selectButton, rightArrow, leftArrow
		}, null, newGameCommand);
		newGameMenu.addItemParts(new Sprite[0], new Widget[] {
				new Sprite(1, 3, 103, 57, 16, 0, 8, 8),
				selectButton, leftArrow
		}, null, newGameCommand);
		
		// Each screen is created after the one passed to it, so the chain reads from the end:
		// toteBoard takes mainMenu, scoreBoard takes toteBoard, and loadScreen, shown first, takes
		// scoreBoard.
		TimedScreen
		toteBoard =
			new TimedScreen(canvas, mainMenu, new Widget[] { courseBackdrop }, -1, 3000),
		scoreBoard =
			new TimedScreen(canvas, toteBoard, new Widget[] { backdrop }, 0xffffff, 1000);
		LoadingScreen
		loadScreen =
			new LoadingScreen(canvas, scoreBoard, "Mini Golf", "Loading");
		
		canvas.setScreen(loadScreen);
	}
	
	protected void destroyApp(boolean unconditional) {
		// Ends the MIDlet through notifyDestroyed, whatever the unconditional flag says.
		exit();
	}

	protected void startApp() {
		if (display == null)
			init();
	}

	/**
	 * Nothing is released on pause, so resuming keeps every screen.
	 */
	protected void pauseApp() {
	}

	public void exit() {
		notifyDestroyed();
	}

	public void saveOptions() {
		ByteArrayOutputStream bytesOut;
		DataOutputStream dataOut;
		byte[] record = null;
		RecordStore recordStore = null;
		
		try {
		// The record holds one boolean, the muted flag, which loadOptions reads back.
		bytesOut = new ByteArrayOutputStream();
		dataOut = new DataOutputStream(bytesOut);
		dataOut.writeBoolean(SoundPlayer.muted);
		record = bytesOut.toByteArray();
		dataOut.close();
		} catch (IOException ioe) {
			System.out.println(ioe);
		}

		try {
			// Opening with true creates the store on first use. The first save adds the record,
			// and later saves overwrite the last issued ID, which stays that record while nothing
			// else is added.
			recordStore = RecordStore.openRecordStore("OPTS", true);
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(record, 0, record.length);
			}
			else {
				recordStore.setRecord(recordStore.getNextRecordID() - 1, record, 0, record.length);
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
			// A failure after opening still closes the store.
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
	}

	public void loadOptions() {
		ByteArrayInputStream bytesIn;
		DataInputStream dataIn;
		byte[] record = null;
		RecordStore recordStore;
		
		try {
			recordStore = RecordStore.openRecordStore("OPTS", true);
			if (recordStore.getNumRecords() != 0) {
				// getNextRecordID() - 1 is the ID of the record that saveOptions added.
				record = recordStore.getRecord(recordStore.getNextRecordID() - 1);
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
		}

		// Store failures above are ignored; with no record, SoundPlayer.muted keeps its current
		// value.
		try {
		if (record != null) {
			bytesIn = new ByteArrayInputStream(record);
			dataIn = new DataInputStream(bytesIn);
			SoundPlayer.muted = dataIn.readBoolean();
			dataIn.close();
		}
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == exitCommand) {
			exit();
		} else if (command == newGameCommand) {
			// One ScorecardScreen is reused across games; startCourse receives the index chosen in
			// the course menu.
			if (game == null)
				game = new ScorecardScreen(this);
			game.startCourse(newGameMenu.selected);
			canvas.setScreen(game);
			// With six items the first is Saved Game. It is dropped and the stored game emptied,
			// so it cannot be resumed over the new round.
			if (mainMenu.size() > 5)
				mainMenu.removeItem(0);
			deleteSavedGame();
		} else if (command == savedGameCommand) {
			if (game != null) {
				// A restored hole with no strokes is passed to onHoleDone with the next hole index
				// before the game is shown.
				if (game.hole.strokes == 0)
					game.onHoleDone(game.holeIndex + 1);
				canvas.setScreen(game);
				if (mainMenu.size() > 5)
					mainMenu.removeItem(0);
				deleteSavedGame();
			}
		} else if (command == soundCommand) {
			SoundPlayer.muted = !SoundPlayer.muted;
			// The sound item is always fourth from the end: with six items it sits at 2, with five
			// at 1. It is replaced by a fresh item with the new label, then the setting is stored.
			int index = mainMenu.size() - 4;
			mainMenu.removeItem(index);
			if (!SoundPlayer.muted)
				mainMenu.insertItem(index, "Sound FX On", null, soundCommand);
			else
				mainMenu.insertItem(index, "Sound FX Off", null, soundCommand);
			saveOptions();
		}
	}
	
	public void saveGame(ScorecardScreen game) {
		byte[] record = game.saveState();
		RecordStore recordStore = null;
		try {
		// Uses the same single-record scheme as saveOptions, in the SAVED store.
		recordStore = RecordStore.openRecordStore("SAVED", true);
		if (recordStore.getNumRecords() == 0) {
			recordStore.addRecord(record, 0, record.length);
		}
		else {
			recordStore.setRecord(recordStore.getNextRecordID() - 1, record, 0, record.length);
		}
		recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
	}
	
	public void deleteSavedGame() {
		RecordStore recordStore;
		try {
		recordStore = RecordStore.openRecordStore("SAVED", true);
		if (recordStore.getNumRecords() != 0) {
			int i = recordStore.getNextRecordID() - 1;
			// Writes an empty record instead of deleting it, so the record ID stays the last
			// issued one and saveGame can overwrite it. MIDP getRecord returns null for an empty
			// record, so loadSavedGame then finds no game.
			byte[] record = new byte[0];
			recordStore.setRecord(i, record, 0, record.length);
		}
		recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}
	
	public ScorecardScreen loadSavedGame() {
		RecordStore recordStore;
		byte[] record = null;
		try {
			recordStore = RecordStore.openRecordStore("SAVED", true);
			if (recordStore.getNumRecords() != 0) {
				record = recordStore.getRecord(recordStore.getNextRecordID() - 1);
			}
			if (record != null) {
				// The game field is filled in place as well as returned, and a store error returns
				// whatever game already held.
				if (game == null)
					game = new ScorecardScreen(this);
				game.loadState(record);
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
		return game;
	}
}
