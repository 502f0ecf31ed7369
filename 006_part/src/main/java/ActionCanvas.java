import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

// A canvas with a simple implementation of game actions

abstract class ActionCanvas extends Canvas implements Runnable, CommandListener {
	/**
	 * Holds either a Canvas game action constant or a raw key code. It is static, so all
	 * ActionCanvas instances share it.
	 */
	public static int lastKey = 0;
	
	// Runs the activity and possibly returns a result code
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
		lastKey = key;
		// This is checked before getGameAction, so KEY_NUM5 stays a raw code even where the device
		// maps it to an action.
		if (lastKey == Canvas.KEY_NUM5) return;
					
		// Game action
		switch (getGameAction(key)) {
			case Canvas.UP:
				lastKey = Canvas.UP;
				return;
			case Canvas.LEFT:
				lastKey = Canvas.LEFT;
				return;
			case Canvas.RIGHT:
				lastKey = Canvas.RIGHT;
				return;
			case Canvas.DOWN:
				lastKey = Canvas.DOWN;
				return;
			case Canvas.FIRE:
				lastKey = Canvas.FIRE;
				return;
			// Keys with no listed game action keep their raw code in lastKey.
			default:
		}
		
	}
	
	// Key events update the mapped key and the key state
	protected void keyPressed(int key) {
		mapKey(key);
		keyState = 1;
	}
	
	/**
	 * A release also remaps the key, so lastKey names the key that was released.
	 */
	protected void keyReleased(int key) {
		mapKey(key);
		keyState = 0;
	}
	
	protected void keyRepeated(int key) {
		mapKey(key);
		keyState = 2;
	}
	
	// CommandListener support
	public abstract void commandAction(Command c, Displayable s);
}
