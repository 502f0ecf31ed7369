/*
 * MIDlet entry point that loads the string table, then runs GameScreen on its own thread; instance
 * is assigned first because loadStrings() uses it to open resources.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	public static GameMidlet instance;
	public static String[] strings;

	private GameScreen game;
	public GameMidlet() {
		instance = this;
		loadStrings("/lang.dat");
		game = new GameScreen(this);
		new Thread(game).start();
	}
	
	public void startApp() {
	}

	public void pauseApp() {
		if (game != null)
			GameScreen.suspended = true;
	}

	public void destroyApp(boolean unconditional) {
	        
                // Saves to store "MU0" before clearing running.
                game.saveRecordStore("MU0");
		game.running = false;
	}
        
        public static void loadStrings(String filename) {
		InputStream is = null;
		DataInputStream in = null;
		try {
			is = instance.getClass().getResourceAsStream(filename);
			in = new DataInputStream(is);
			// Format: an int count, then that many UTF strings; a read failure keeps the array
			// with its unread entries null.
			strings = new String[in.readInt()];
			for (int i = 0; i < strings.length; i++)
				strings[i] = in.readUTF();
		} catch (Exception e) {
		} finally {
			try {
				if (in != null)
					in.close();
				else if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
	}
}
