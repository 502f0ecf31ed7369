/*
 * Shows the score of the last game and, on a first run, a text box for entering the player's name,
 * which it then stores. state 0 means the score form is showing and state 1 the name box; run
 * shows the form and loops until commandAction clears running. getResult always returns 0.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

class NameEditScreen extends ActionCanvas implements CommandListener {
	private volatile boolean running;
	private final Moorhen owner;
	private final Display display;
	
	private static SaveData saveData;
	
	private int state;
	static public String name;
	
	private Form form;
	private TextBox nameBox;
	private Command okCommand;
	
	private Command menuCommands[] = {
		new Command(TextResources.labelConfirm, Command.OK, 1),
		new Command(TextResources.labelStart, Command.STOP, 2)
	}, extraCommands[];
	
	public NameEditScreen(Moorhen owner, Display display, SaveData savedata) {
		this.owner = owner;
		state = 0;
		saveData = savedata;
		this.display = display;
		
		// The form and the name box share this one command, and state 1 only acts when c is this
		// object.
		okCommand = new Command(TextResources.labelBack, Command.OK, 1);
		String pName = saveData.playerName;
		if (pName.length() != 0) pName = pName.trim();
		createNameBox(pName);
		
		if (saveData.firstRun) form = new Form(TextResources.firstRunTitle);
		else form = new Form(TextResources.statusTitle);
		
		// The score shown comes from GameScreen, not from SaveData.
		form.append("\n  " + GameScreen.score + " " + TextResources.labelVersion);
		
		form.addCommand(okCommand);
		form.setCommandListener(this);
	}
	
	public void run() {
		Display.getDisplay(owner).setCurrent(form);
		
		running = true;
		try {
			while (running);
		} catch (Exception e) {}
		
		System.gc();
	}
	
	public void release() {
		name = null;
		form = null;
		nameBox = null;
		okCommand = null;
		
		System.gc();
	}
	
	public int getResult() {
		return(0);
	}
	
	private void createNameBox(String initialText) {
		// The box allows at most 12 characters, the length of the name that SaveData stores.
		nameBox = new TextBox(TextResources.nameBoxTitle, initialText, 12, TextField.ANY);
		nameBox.addCommand(okCommand);
		nameBox.setCommandListener(this);
	}
	
	private void showNameBox() {
		Display.getDisplay(owner).setCurrent(nameBox);
		state = 1;
	}
	
	public void paint(Graphics g) {
	}
		
	public void commandAction(Command c, Displayable s) {
		// Figure out which command it was
		if (extraCommands != null)
			for (int i = 0; i < extraCommands.length; i++)
				if (extraCommands[i] == c)
					break;
		
		switch (state) {
			case 0:
				// The name box appears only on a first run; firstRun is cleared in memory, so
				// later games end straight from the score form.
				if (saveData.firstRun) {
					saveData.firstRun = false;
					showNameBox(); // Eingabebox für den Spielernamen
				} else {
					running = false;
				}
				break;
				
			case 1:
				if (c == okCommand) {
					
					String newName = nameBox.getString();
					// Cut to 15 characters and trimmed; for example "  Ann  " becomes "Ann", which
					// setPlayerName pads back to 12 characters.
					if (newName.length() > 15) newName = newName.substring(0, 15);
					newName = newName.trim();
					
					// Compared against the trimmed stored name, so the name is replaced only when
					// it really changes; the new high score is written either way.
					if (saveData.getPlayerName().trim().compareTo(newName) != 0) {
						saveData.setPlayerName(newName);
					}
					saveData.save();
					
					running = false;
				}
				break;
		}
	}
	
}
