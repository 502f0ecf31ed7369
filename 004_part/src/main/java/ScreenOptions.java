/*
 * Drives the options menu as a tree of lists and forms, with the field state recording the current
 * screen as a dash-joined path such as "options-game-grid". Selecting an entry extends that path
 * and redraws through display(), while Back trims the last segment, and leaving the top level
 * returns to the title screen. Grid and next-piece choices live in exclusive two-item groups whose
 * selection is read and written as 1 for on and 0 for off, and their labels in the game list are
 * rewritten to match.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;

public class ScreenOptions implements CommandListener, ItemStateListener {
	
	private Command CMD_SELECT = new Command("Select", Command.OK, 1);
	private Command CMD_OK     = new Command("Ok", Command.OK, 1);
	private Command CMD_BACK   = new Command("Back", Command.BACK, 1);
	
	private Metris  metris;
	private Display display;
	
	/**
	 * Current menu position as a dash-separated path; goBack relies on the dashes to find the
	 * parent, and display() shows nothing new for a value it does not test.
	 */
	private String state;

	private List mainList;
	private List controlsList;
	private List displayList;
	private List gameList;

	private Form gridForm;
	private Form nextForm;
	private Form wierdForm;
	private Form infoForm;
	/**
	 * Index 0 is "On" and index 1 "Off"; the getters and setters for grid and next rely on this
	 * order.
	 */
	private String[] choices = { "On", "Off" };
	private String[] wierdChoices = { "None", "Add lines", "Remove bricks", "Both" };
	private Form gameForm;
	private ChoiceGroup gridChoiceGroup;
	private ChoiceGroup nextChoiceGroup;
	public ChoiceGroup wierdChoiceGroup;
	
	// Images
	private Image point1Image;
	private Image point2Image;
	private Image point3Image;
	private Image point4Image;

	public ScreenOptions(Metris metris) {
		this.metris = metris;
		display = Display.getDisplay(metris);
		
		//----------------------------------
		// Set the state
		//----------------------------------
		state = "options";
		
		//----------------------------------
		// Load images
		//----------------------------------
		loadImages();
		
		//----------------------------------
		// Main List
		//----------------------------------
		mainList = new List("Options", Choice.IMPLICIT);
		// Menu actions compare the entry text, not its index, so these strings must match the
		// checks in commandAction.
		mainList.append("Controls", point1Image);
		mainList.append("Display", point2Image);
		mainList.append("Game", point3Image);
		mainList.addCommand(CMD_SELECT);
		mainList.addCommand(CMD_BACK);
		mainList.setCommandListener(this);
		
		//----------------------------------
		// Controls List
		//----------------------------------
		controlsList = new List("Controls", Choice.IMPLICIT);
		controlsList.append("View", point3Image);
		controlsList.append("Change", point2Image);
		controlsList.append("Default1", point1Image);
		controlsList.append("Default2", point4Image);
		controlsList.addCommand(CMD_SELECT);
		controlsList.addCommand(CMD_BACK);
		controlsList.setCommandListener(this);

		//----------------------------------
		// Display List
		//----------------------------------
		displayList = new List("Display", Choice.IMPLICIT);
		displayList.append("Change", point1Image);
		displayList.append("Reset", point3Image);
		displayList.addCommand(CMD_SELECT);
		displayList.addCommand(CMD_BACK);
		displayList.setCommandListener(this);

		//----------------------------------
		// Game List
		//----------------------------------
		gameList = new List("Game", Choice.IMPLICIT);
		// These labels assume both options are on until setGridState or setNextState rewrites
		// them.
		gameList.append("Grid (on)", point3Image);
		gameList.append("Next (on)", point2Image);
		gameList.append("Wierd!", point1Image);
		gameList.addCommand(CMD_SELECT);
		gameList.addCommand(CMD_BACK);
		gameList.setCommandListener(this);

		//----------------------------------
		// Grid Form
		//----------------------------------
		gridForm = new Form("Grid");
		gridChoiceGroup = new ChoiceGroup("Grid", Choice.EXCLUSIVE, choices, null);
		gridForm.append(gridChoiceGroup);
		gridForm.addCommand(CMD_BACK);
		gridForm.setCommandListener(this);
		// The item state listener sends each change straight back to the game list through
		// itemStateChanged.
		gridForm.setItemStateListener(this);

		//----------------------------------
		// Next Form
		//----------------------------------
		nextForm = new Form("Next");
		nextChoiceGroup = new ChoiceGroup("Next", Choice.EXCLUSIVE, choices, null);
		nextForm.append(nextChoiceGroup);
		nextForm.addCommand(CMD_BACK);
		nextForm.setCommandListener(this);
		nextForm.setItemStateListener(this);

		//----------------------------------
		// Wierd Form
		//----------------------------------
		wierdForm = new Form("Wierd!");
		// This form gets no item state listener, so a new choice here is kept without leaving the
		// form; only Back returns.
		wierdChoiceGroup = new ChoiceGroup("Often", Choice.EXCLUSIVE, wierdChoices, null);
		wierdForm.append(wierdChoiceGroup);
		wierdForm.addCommand(CMD_BACK);
		wierdForm.setCommandListener(this);

		//----------------------------------
		// Info Form
		//----------------------------------
		infoForm = new Form("Info.");
		infoForm.append("Select the attribute you wish to modify and use the direction keys to alter it's value. Press the 'FIRE' button to re-center the display.");
		// This is the only screen that gets CMD_OK, and commandAction answers it by opening the
		// display setup screen.
		infoForm.addCommand(CMD_OK);
		infoForm.setCommandListener(this);
	}
	
	private void loadImages() {
		try {
			// On displays with two or fewer colors no images are loaded and list entries show text
			// only. If loading throws, images assigned before the failure are kept and the rest
			// stay null, which List accepts.
			if(display.numColors() <= 2) {
				point1Image = null;
				point2Image = null;
				point3Image = null;
				point4Image = null;
			} else {
				point1Image = Image.createImage("/red.png");
				point2Image = Image.createImage("/blue.png");
				point3Image = Image.createImage("/yellow.png");
				point4Image = Image.createImage("/green.png");
			}
		} catch(Exception e) {
			System.out.println("Exception: " + e);
			System.out.println("ERROR: Unable to load image(s).");
		}
	}

	public void display() {
		if(state.equals("options")) display.setCurrent(mainList);
		else if(state.equals("options-controls")) display.setCurrent(controlsList);
		else if(state.equals("options-display")) display.setCurrent(displayList);
		else if(state.equals("options-game")) display.setCurrent(gameList);
		else if(state.equals("options-game-grid")) display.setCurrent(gridForm);
		else if(state.equals("options-game-next")) display.setCurrent(nextForm);
		else if(state.equals("options-game-wierd")) display.setCurrent(wierdForm);
		else if(state.equals("infoForm")) display.setCurrent(infoForm);
	}
	
	public void commandAction(Command c, Displayable d) {
		String comLabel = c.getLabel();
		
		// Ok arrives only from the info form: the state goes back to the top of the menu, the pit
		// is cleared, and the display setup screen takes over.
		if(comLabel.equals("Ok")) {
			state = "options";
			metris.pit.clear();
			metris.screenSetupDisplay.display();
		} else if(comLabel.equals("Select") || comLabel.equals("")) {
			// An empty label is handled like Select, so a command with no label also opens the
			// highlighted entry; the state then decides which list is read.
			if(state.equals("options")) {
				int index = mainList.getSelectedIndex();
				String text = mainList.getString(index);

				if(text.equals("Controls")) {
					state = "options-controls";
					display();
				} else if(text.equals("Display")) {
					state = "options-display";
					display();
				} else if(text.equals("Game")) {
					state = "options-game";
					display();
				}
			} else if(state.equals("options-controls")) {
				int index = controlsList.getSelectedIndex();
				String text = controlsList.getString(index);
				
				if(text.equals("View")) {
					metris.screenControls.display();
				} else if(text.equals("Change")) {
					metris.screenSetupControls.display();
				} else if(text.equals("Default1")) {
					// Loads a preset key set and shows the controls screen so the new keys are
					// visible at once.
					metris.controls.reset1();
					metris.screenControls.display();
				} else if(text.equals("Default2")) {
					metris.controls.reset2();
					metris.screenControls.display();
				}
			} else if(state.equals("options-display")) {
				int index = displayList.getSelectedIndex();
				String text = displayList.getString(index);
				
				if(text.equals("Change")) {
					state = "infoForm";
					display();
				} else if(text.equals("Reset")) {
					// Reset sets pit width 10 and height 19, recomputes the layout, and returns to
					// the title screen with the menu state back at its top.
					metris.pit.setPitWidth(10);
					metris.pit.setPitHeight(19);
					metris.findOptimumLayout();
					state = "options";
					metris.screenTitle.display();
				}
			} else if(state.equals("options-game")) {
				int index = gameList.getSelectedIndex();
				String text = gameList.getString(index);

				// startsWith is needed because these entries end in "(on)" or "(off)" depending on
				// the current setting.
				if(text.startsWith("Grid")) {
					state = "options-game-grid";
					display();
				} else if(text.startsWith("Next")) {
					state = "options-game-next";
					display();
				} else if(text.equals("Wierd!")) {
					state = "options-game-wierd";
					display();
				}
			}
		} else if(comLabel.equals("Back")) {
			goBack();
		}
	}
	
	private void goBack() {
		// Trimming at the last dash moves one level up, e.g. "options-game-grid" becomes
		// "options-game"; "options" has no dash, so Back from the top list leaves for the title
		// screen and keeps state at "options".
		int cut = state.lastIndexOf('-');
		if(cut != -1) {
			state = state.substring(0, cut);
			display();
		} else {
			metris.screenTitle.display();
		}
	}
	
	public void itemStateChanged(Item item) {
		// Groups are told apart by label, so the grid and next groups must keep the labels "Grid"
		// and "Next". Updating the list text before goBack makes the game list show the new
		// setting when it reappears.
		String lab = item.getLabel();
		
		if(lab.equals("Grid")) {
			updateGridListText();
			goBack();
		} else if(lab.equals("Next")) {
			updateNextListText();
			goBack();
		}
	}
	
	// grid
	//----------------------------------
	
	public void setGridState(int state) {
		// 1 selects "On"; any other value, such as 0 or 2, selects "Off". The game list label is
		// then refreshed.
		if(state == 1) gridChoiceGroup.setSelectedIndex(0, true);
		else gridChoiceGroup.setSelectedIndex(1, true);
		
		updateGridListText();
	}

	public int getGridState() {
		int result = 0;
		
		// Returns 1 only when "On" (index 0) is selected, otherwise 0.
		if(gridChoiceGroup.getSelectedIndex() == 0) result = 1;
		
		return result;
	}
	
	private void updateGridListText() {
		// Replaces entry 0 of the game list, keeping its image; the entry order set in the
		// constructor must not change.
		if(getGridState() == 1) gameList.set(0, "Grid (on)", point3Image);
		else gameList.set(0, "Grid (off)", point3Image);
	}
	
	// next
	//----------------------------------
	
	public void setNextState(int state) {
		// Same mapping as setGridState: 1 selects "On", anything else "Off".
		if(state == 1) nextChoiceGroup.setSelectedIndex(0, true);
		else nextChoiceGroup.setSelectedIndex(1, true);
		
		updateNextListText();
	}
	
	public int getNextState() {
		int result = 0;
		
		if(nextChoiceGroup.getSelectedIndex() == 0) result = 1;
		
		return result;
	}
	
	private void updateNextListText() {
		// Replaces entry 1 of the game list, so "Next" must stay the second entry.
		if(getNextState() == 1) gameList.set(1, "Next (on)", point2Image);
		else gameList.set(1, "Next (off)", point2Image);
	}
}
