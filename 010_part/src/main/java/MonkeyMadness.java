import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point: sets up the menu, help and about screens, and
 * switches between them and the game canvas.
 */
public class MonkeyMadness extends MIDlet implements CommandListener {
	/* Screens */
	private Display display;
	private Form about; // Our 'about' screen.
	private List menu; // Contains the game's main menu.

	/* MIDlet-specific commands */
	private Command back;
	private Command exit;
	private Form help;

	/* Actual game */
	private GameCanvas game;

	protected void startApp() {
		// Resuming after pauseApp goes on with the game already built.
		if (game != null) {
			showGame();
			return;
		}
		display = Display.getDisplay(this);

		/* Set up commands. */
		back = new Command("Back", Command.BACK, 1);
		exit = new Command("Exit", Command.EXIT, 1);

		/* Set up our About screen. */
		about = new Form("About");
		about.append("Monkey Madness v0.4.2, by Jo Sample.\n\n"
		            +"monkeygame.example");
		about.addCommand(back);
		about.setCommandListener(this);

		/* Set up our Menu screen. */
		menu = new List("Monkey Madness", List.IMPLICIT);
		// These entries' order must match the selection-index cases in commandAction: 0 return, 1
		// new game, 2 help, 3 about.
		menu.append("Return to game", null);
		menu.append("Start a new game", null);
		menu.append("How to play", null);
		menu.append("About", null);
		menu.addCommand(exit);
		menu.setCommandListener(this);

		/* Prepare the Game. */
		game = new GameCanvas(this);
		game.init();

		/* Show the game! */
		showGame();
	}

	/**
	 * Pause the game, and show the main menu.
	 */
	public void showMenu() {
		game.paused = true;
		// Resets the highlight to "Return to game" each time the menu opens.
		menu.setSelectedIndex(0, true);
		display.setCurrent(menu);
	}

	/**
	 * Shows the main game canvas, ensuring it's running, and closing the
	 * menu if it's being displayed.
	 */
	public void showGame() {
		display.setCurrent(game);
		game.paused = false;
	}

	/**
	 * Shows the 'How to play' instructions.
	 */
	public void showHelp() {
		// A fresh Form is built on every visit, so help stays null until it is first shown.
		help = new Form("How to play");
		help.append("The plot: You are a 40ft tall gorilla.\n\n");
		help.append("What to do: Cause some mayhem, and destroy things!\n\n");
		help.append("When standing:\n"
			+"2 or UP jumps, 4 or LEFT moves left, 6 or RIGHT moves right.\n\n");
		help.append("Press 5 or SEND to punch at any time.\n\n");
		help.append("Press and hold the jump key to grab onto buildings.\n\n");
		help.append("When climbing: Press away from the building to jump off it.");
		help.addCommand(back);
		help.setCommandListener(this);
		display.setCurrent(help);
	}

	public void commandAction(Command c, Displayable d) {
		// Screens are checked before commands because help and about share the Back command; any
		// command from either returns to the menu.
		if( d == help || d == about ) {
			showMenu();
		} else if( c == List.SELECT_COMMAND ) { // Main Menu
			// Process List command by selection index.
			switch(menu.getSelectedIndex()) {
			case 0:
				showGame();
				break;
			case 1:
				// Re-initialises the existing canvas rather than creating a new one.
				game.init();
				showGame();
				break;
			case 2:
				showHelp();
				break;
			case 3:
				display.setCurrent(about);
				break;
			default:
				break;
			}
		} else if( c == exit ) {
			exit();
		}
	}

	protected void pauseApp() {
		game.paused = true;
	}

	protected void destroyApp(boolean unconditional) {
		// NOP
	}

	protected void exit() {
		// notifyDestroyed does not call destroyApp itself, so it is called first.
		destroyApp(true);
		notifyDestroyed();
	}
}
