/*
 * Builds the implicit list that links the menu to the other screens through GameMIDlet's static
 * fields. Choosing one of its four rows starts a new game, shows the options form, refreshes and
 * shows the high score table, or quits.
 */
package CalraLin;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener {

	public MainMenu() {
		super("mobile Blocks", List.IMPLICIT);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		append("New game", null);
		append("Options", null);
		append("High scores", null);
		append("Exit", null);
		this.setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		// An implicit list reports a pick as SELECT_COMMAND; any other command is ignored.
		if (command != List.SELECT_COMMAND)
			return;
		Display display = Display.getDisplay(GameMIDlet.instance);
		switch (getSelectedIndex()) {
		case 0:
			// The board, score and timer are reset before the screen is shown, so the game is
			// already running when it appears.
			GameMIDlet.gameScreen.newGame();
			display.setCurrent(GameMIDlet.gameScreen);
			break;
		case 1:
			display.setCurrent(GameMIDlet.options);
			break;
		case 2:
			GameMIDlet.highScores.updateScores();
			display.setCurrent(GameMIDlet.highScores);
			break;
		case 3:
			GameMIDlet.quitApp();
			break;
		}
	}
}
