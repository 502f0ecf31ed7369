import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

// A full-screen canvas that can map the keys to a game-like scheme

abstract class FullScreenCanvas extends FullCanvas implements CommandListener, Runnable {
	protected int state;
	/**
	 * rawKey is the last pressed or repeated code. gameKey is the game action constant, or the raw
	 * code when there is none. Both are static and shared.
	 */
	public static int rawKey = 0;
	public static int gameKey = 0;
	
	// Runs the screen until it is done
	public abstract void run();
	
	// Returns the previously set result code
	public abstract int getResult();
	
	// Releases all allocated resources (memory and stuff) so that the garbage collector can clean up
	public abstract void release();
	
	// Remap game keys onto "game actions"
	// 0 released, 1 pressed, 2 repeated
	public static int keyState = 0;
		
	protected void mapKey(int key) {
		// First check if it's any of the special keys
		gameKey = key;
		rawKey = key;
		// This is checked before getGameAction, so KEY_NUM5 stays a raw code even where the device
		// maps it to an action.
		if (gameKey == Canvas.KEY_NUM5) return;
					
		// Game action
		switch (getGameAction(key)) {
			case Canvas.UP:
				gameKey = Canvas.UP;
				return;
			case Canvas.LEFT:
				gameKey = Canvas.LEFT;
				return;
			case Canvas.RIGHT:
				gameKey = Canvas.RIGHT;
				return;
			case Canvas.DOWN:
				gameKey = Canvas.DOWN;
				return;
			case Canvas.FIRE:
				gameKey = Canvas.FIRE;
				return;
			default:
		}
		
	}
	
	// Key events update the mapped key and the key state
	protected void keyPressed(int key) {
		mapKey(key);
		keyState = 1;
	}
	
	/**
	 * Unlike ActionCanvas, a release clears gameKey and leaves rawKey, so gameKey is non-zero only
	 * while a key is down.
	 */
	protected void keyReleased(int key) {
		gameKey = 0;
		keyState = 0;
	}
	
	protected void keyRepeated(int key) {
		mapKey(key);
		keyState = 2;
	}
	
	// CommandListener support
	public abstract void commandAction(Command c, Displayable s);
}
