/*
 * Holds the start level gauge that GameScreen.newGame reads when a game begins, and sends the
 * player back to the main menu on any command.
 */
package CalraLin;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public class Options extends Form implements CommandListener {

	/** The level a new game starts at, 1 to 9: the higher, the faster the blocks fall. */
	static Gauge startLevel;

	public Options() {
		super("Options");
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// The gauge runs from 0 to 9 and starts at 1.
		append(startLevel = new Gauge("Start level", true, 9, 1));
		this.setCommandListener(this);
		addCommand(new Command("Back", Command.BACK, 1));
	}

	public void commandAction(Command command, Displayable displayable) {
		// A value of 0 is raised to 1 before leaving; newGame also takes at least 1.
		if (startLevel.getValue() < 1)
			startLevel.setValue(1);
		Display.getDisplay(GameMIDlet.instance).setCurrent(GameMIDlet.mainMenu);
	}
}
