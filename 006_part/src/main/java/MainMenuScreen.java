/*
 * Builds the main menu and its status, help, about and settings screens as LCDUI forms and lists,
 * and handles all of their commands in one commandAction. run shows the main list and then loops
 * until commandAction clears running, which only the Play and Quit items do, leaving result at 0
 * or -1. screenId records which screen is showing, and currentCommands holds that screen's command
 * array, whose index tells commandAction which command was pressed. Settings and score changes are
 * written through the shared SaveData.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

class MainMenuScreen extends ActionCanvas implements CommandListener {
	/**
	 * Cleared by commandAction in the UI event thread while run polls it in another thread, so
	 * volatile is needed to make the change visible to run.
	 */
	private volatile boolean running;
	private boolean ready = false;
	private final Moorhen owner;
	private final Display display;
	
	private int result;
	
	/**
	 * Static, so the most recent constructor call replaces the reference for every instance.
	 */
	private static SaveData saveData;
	
	// 0 main menu
	// 1 status
	// 2 help
	// 3 about
	// 4 settings
	private int screenId;
	
	private Form loadingForm;
	private Form aboutForm;
	private Form helpForm;
	private Form spareForm;
	
	/**
	 * Item indices follow mainItems, and commandAction case 0 depends on that order: 0 play, 1
	 * status, 2 help, 3 about, 4 settings, 5 quit.
	 */
	private List mainList = new List("Moorhen", List.IMPLICIT, mainItems, null);
	
	/**
	 * Read when the class is first initialised, so TextResources must already have loaded its
	 * strings, or the items are null.
	 */
	private static final String[] mainItems = {TextResources.menuPlay, TextResources.statusTitle, TextResources.menuHelp, TextResources.menuAbout, TextResources.menuSettings, TextResources.menuQuit};
	
	private Form statusForm;
	
	/**
	 * Flag 0 is sound and flag 1 is vibration, in settingsItems order.
	 */
	private List settingsList = new List(TextResources.menuSettings, List.MULTIPLE, settingsItems, null);
	
	private static final String[] settingsItems = {TextResources.optionSound, TextResources.optionVibration};
	
	private Command backCommand;
	/**
	 * commandAction identifies a command by its index in currentCommands, so the order in each
	 * array matters: for statusCommands, index 0 is the OK-type command and index 1 is the
	 * BACK-type one.
	 */
	private Command statusCommands[] = {
		new Command(TextResources.labelSave, Command.OK, 2),
		new Command(TextResources.labelCancel, Command.BACK, 0)
	}, backCommands[] = {
		new Command(TextResources.labelCancel, Command.BACK, 0)
	}, helpCommands[] = {
		new Command(TextResources.labelBack, Command.BACK, 2)
	}, currentCommands[];
	
	/**
	 * Commands are attached to each screen once, here; currentCommands is set in turn only to
	 * drive these loops, and refreshStatus leaves it set to statusCommands.
	 */
	public MainMenuScreen(Moorhen owner, Display display, SaveData saveData) {
		this.owner = owner;
		this.display = display;
		MainMenuScreen.saveData = saveData;
		
		loadingForm = new Form(TextResources.title);
		loadingForm.append("\n  " + TextResources.subtitle);
		display.setCurrent(loadingForm);
		
		result = 0;
		
		// Initialise help screen
		helpForm = new Form(TextResources.menuHelp);
		helpForm.append(new StringItem("", TextResources.helpLine1 + "\n"));
		helpForm.append(new StringItem("", TextResources.helpLine2 + "\n"));
		helpForm.append(new StringItem("", TextResources.helpLine3 + "\n"));
		helpForm.append(new StringItem("", TextResources.helpLine4 + "\n"));
		helpForm.append(new StringItem("", TextResources.helpLine5 + "\n"));
		currentCommands = helpCommands;
		for (int i = 0; i < currentCommands.length; i++) helpForm.addCommand(currentCommands[i]);
		
		helpForm.setCommandListener(this);
		
		// Initialise about screen
		aboutForm = new Form(TextResources.menuAbout);
		aboutForm.append(new StringItem("", Moorhen.copyright));
		currentCommands = helpCommands;
		for (int i = 0; i < currentCommands.length; i++) aboutForm.addCommand(currentCommands[i]);
		
		aboutForm.setCommandListener(this);
		
		// Initialise settings
		currentCommands = backCommands;
		
		// A box is ticked when the stored off-flag is 0; for example soundOff 0 and vibrationOff 1
		// tick only the sound entry.
		boolean[] flags = new boolean[2];
		flags[0] = (SaveData.soundOff == 0);
		flags[1] = (SaveData.vibrationOff == 0);
		settingsList.setSelectedFlags(flags);
		for (int i = 0; i < currentCommands.length; i++) settingsList.addCommand(currentCommands[i]);
		
		// mainList gets no commands of its own; as an IMPLICIT list, selecting an item sends its
		// select command here, and commandAction then reads the selected index.
		mainList.setCommandListener(this);
		settingsList.setCommandListener(this);
		
		refreshStatus();
	}
	
	public void showMainMenu() {
		Display.getDisplay(owner).setCurrent(mainList);
		currentCommands = backCommands;
		screenId = 0;
	}
	
	public void showHelp() {
		Display.getDisplay(owner).setCurrent(helpForm);
		currentCommands = helpCommands;
		screenId = 2;
	}
	
	public void showAbout() {
		Display.getDisplay(owner).setCurrent(aboutForm);
		currentCommands = helpCommands;
		screenId = 3;
	}
	
	public void showSettings() {
		Display.getDisplay(owner).setCurrent(settingsList);
		currentCommands = backCommands;
		screenId = 4;
	}
	
	/**
	 * Drops the old form and requests a collection before building its replacement, so both forms
	 * are not held at once.
	 */
	public void refreshStatus() {
		statusForm = null;
		System.gc();
		
		statusForm = new Form(TextResources.statusTitle);
		String spieler;
		// The name is shown only when there is a non-zero score; otherwise a single space stands
		// in its place.
		if (SaveData.score != 0) spieler = saveData.getPlayerName();
		else spieler = " ";
		String generatedText = "   " + spieler + "\n    " + SaveData.score + " " + TextResources.labelVersion;
		while (statusForm.size() != 0) statusForm.delete(0);
		statusForm.append(generatedText);
		
		currentCommands = statusCommands;
		for (int i = 0; i < currentCommands.length; i++) statusForm.addCommand(currentCommands[i]);
		statusForm.setCommandListener(this);
	}
	
	public void showStatus() {
		Display.getDisplay(owner).setCurrent(statusForm);
		currentCommands = statusCommands;
		screenId = 1;
	}
	
	public void release() {
		backCommand = null;
		spareForm = null;
		loadingForm = null;
		helpForm = null;
		aboutForm = null;
		statusForm = null;
		mainList = null;
		settingsList = null;
		
		System.gc();
	}
	
	public int getResult() {
		return result;
	}
	
	/**
	 * Called directly from the owner's game thread, which stays blocked here until a command
	 * clears running.
	 */
	public void run() {
		showMainMenu();
		
		running = true;
		try {
			while (running);
		} catch (Exception e) {}
	}
	
	public void paint(Graphics g) {
	}
	
	public void commandAction(Command c, Displayable s) {
		// Figure out which command it was
		int i = 0;
		// i ends as the index of c, or as currentCommands.length when c is not in the array, which
		// is the case for the main list's select command.
		if (currentCommands != null) for (; i < currentCommands.length; i++) if (currentCommands[i] == c) break;
		
		switch(screenId) {
			case 0:
				switch (mainList.getSelectedIndex()) {
					case 0:
						running = false;
						break;
						
					case 1: showStatus();
						break;
						
					case 2: showHelp();
						break;
						
					case 3: showAbout();
						break;
						
					case 4: showSettings();
						break;
						
					case 5:
						// Clearing the display and setting result to -1 makes the owner quit once
						// run returns.
						Display.getDisplay(owner).setCurrent(null);
						running = false;
						result = -1;
						break;
				}
				break;
				
			case 1:
				// With no score to clear, any command on the status screen simply returns to the
				// menu.
				if (i == 1 || SaveData.score == 0) {
					showMainMenu();
					break;
				}
				// Resets the score to 0, stores it, and rebuilds the form, which now shows a blank
				// name and 0; showStatus then puts the rebuilt form back on screen with screenId
				// 1.
				if (i == 0) {
					SaveData.score = 0;
					saveData.save();
					refreshStatus();
					showMainMenu();
					refreshStatus();
					showStatus();
					break;
				}
				showMainMenu();
				break;
				
			case 4:
				// Only the first back command stores the settings; a ticked box stores 0 in its
				// off-flag, so sound ticked with vibration unticked gives soundOff 0 and
				// vibrationOff 1.
				if (i == 0) {
					boolean[] flags = new boolean[2];
					settingsList.getSelectedFlags(flags);
					if (!flags[1]) SaveData.vibrationOff = 1; else SaveData.vibrationOff = 0;
					if (!flags[0]) SaveData.soundOff = 1; else SaveData.soundOff = 0;
					saveData.save();
					showMainMenu();
				}
				break;
				
			case 2:
			case 3:
				showMainMenu();
		}
	}
}
