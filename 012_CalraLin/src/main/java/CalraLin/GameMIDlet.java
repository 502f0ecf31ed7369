/*
 * Starts the program by building every screen once and showing the splash screen first. The
 * screens are kept in static fields, so any screen can switch to another through Display without
 * passing references around.
 */
package CalraLin;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

	static GameMIDlet instance;

	static MainMenu mainMenu;

	private Splash splash;

	static Options options;

	static GameScreen gameScreen;

	static HighScores highScores;

	public GameMIDlet() {
		super();
		splash = new Splash();
		instance = this;
		mainMenu = new MainMenu();
		options = new Options();
		gameScreen = new GameScreen();
		highScores = new HighScores();

		Display.getDisplay(this).setCurrent(splash);
	}

	public void startApp() {
	}

	public void pauseApp() {
		// Pauses only when the game screen has a running timer, so pausing outside play does
		// nothing.
		if (gameScreen.gameTimer != null)
			gameScreen.pauseGame();
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void quitApp() {
		// The MIDlet is destroyed first, then the platform is told, and then the shared reference
		// is cleared.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

}
