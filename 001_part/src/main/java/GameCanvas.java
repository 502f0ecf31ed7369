/*
 * Canvas that turns key codes into the bit masks the game reads and owns shared MIDI playback.
 * loadPlayers() must fill the static players array before playMusic() indexes it, and playMusic()
 * stops any current tune before starting the next.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas {
  public static boolean soundMuted = false;

  public static boolean musicEnabled = true;
  public int lastKey;
  private static Player[] players;
  private static Player currentPlayer;
  public static byte[] buffer;

  /**
   * Appends entries 8 and 9 to entry 6 in place, so each call lengthens that entry again.
   */
  public void joinStrings()
  {
    GameMidlet.strings[6] = GameMidlet.strings[6] + GameMidlet.strings[8] + GameMidlet.strings[9];
  }

  public void loadPlayers() {
    players = new Player[2];
    try {
	// Builds one realized, prefetched MIDI player for each of "0.mid" and "1.mid"; an exception
	// ends the loop quietly and leaves later entries null.
	for (int i = 0; i < players.length; ++i) {
	    InputStream is = new ByteArrayInputStream(GameScreen.readResource(i + ".mid"));
	    players[i] = Manager.createPlayer(is, "audio/midi");
	    players[i].realize();
	    players[i].prefetch();		
	}
    } catch (Exception e) {}
  }

 public static void playMusic(int no) {
		if (!musicEnabled)
			return;
		// Only tunes 1 and 2 exist, mapped to players[0] and players[1]; other numbers return
		// before any current music is stopped.
		if (no != 1 && no != 2)
			return;
		--no;
		stopMusic();
		currentPlayer = players[no];
		if (currentPlayer == null)
			return;
		// A loop count of -1 repeats the tune until it is stopped.
		currentPlayer.setLoopCount(-1);
		
		try {
			currentPlayer.start();
		} catch (Exception e) {}
	}

 public static void stopMusic() {
    try
     {
      if (currentPlayer != null)
      {
       currentPlayer.deallocate();
       currentPlayer.stop();
       currentPlayer = null;
      }
    } catch (Exception localException) 
    {
    }
 }

  public static void resetSound(int no) {}

  // No sound effects are loaded, so effect numbers play nothing, as playMusic does for them.
  public static void playSound(int no) {}

  /**
   * Codes 48 to 57 are the standard number keys; '5' and 22 share mask 1024 with the FIRE game
   * action, and '2', '4', '6', '8' share masks with UP, LEFT, RIGHT, DOWN.
   */
  public int keyToMask(int key) {
    switch (key) {
      case 21:
        return 2048;
      case 22:
      case 53:
        return 1024;
      case 48:
        return 512;
      case 49:
        return 32;
      case 50:
        return 2;
      case 51:
        return 64;
      case 52:
        return 8;
      case 54:
        return 16;
      case 55:
        return 128;
      case 56:
        return 4;
      case 57:
        return 256;
      default:
        // Fall back to the device's game actions
        switch (getGameAction(key)) {
          case 1:
            return 2;
          case 2:
            return 8;
          case 5:
            return 16;
          case 6:
            return 4;
          case 8:
            return 1024;
          // Any unmapped key yields 8192.
          default:
            return 8192;
        }
    }
  }

  public void paint(Graphics g) {}

  public void onFocusChanged(boolean focus) {
  }
}
