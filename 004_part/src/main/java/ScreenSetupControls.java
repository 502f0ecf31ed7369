/*
 * Asks the user to press a key for each of five actions in turn, Rotate, Left, Right, Down and
 * Drop, storing each into the shared controls object and then showing the controls screen.
 * currentInput counts through the actions and picks both the prompt painted and the setter used. A
 * key already taken earlier in the same pass is refused with an error banner, and the same action
 * is asked again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenSetupControls extends Canvas implements CommandListener {

	private Font errorFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
	private Font textFont  = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	private Metris  metris;
	private Display display;
	
	/**
	 * Set while the last key pressed was refused; paint shows the banner until a valid key clears
	 * it.
	 */
	private boolean keyAlreadyUsed;
	private int     currentInput;
	
	public ScreenSetupControls(Metris metris) {
		this.metris = metris;
		display = Display.getDisplay(metris);
	}
	
	public void paint(Graphics g) {
		String input = "";
		
		if     (currentInput == 0) input = "Rotate";
		else if(currentInput == 1) input = "Left";
		else if(currentInput == 2) input = "Right";
		else if(currentInput == 3) input = "Down";
		else if(currentInput == 4) input = "Drop";

		GFX.clearScreen(this, g, 0xffffff);
		g.setColor(0);
		if(keyAlreadyUsed) {
			g.setFont(errorFont);
			g.drawString("ERROR", getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
			g.setFont(textFont);
			g.drawString("already used", getWidth() / 2, errorFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}
		g.setFont(textFont);
		g.drawString(input, getWidth() / 2, (getHeight() / 2) - (textFont.getHeight() / 2), Graphics.TOP | Graphics.HCENTER);
	}
	
	public void display() {
		// Starts the sequence at Rotate each time the screen opens.
		currentInput = 0;
		display.setCurrent(this);
		setCommandListener(this);
		repaint();
	}

	public void keyPressed(int keyCode) {
		// Make sure key is acceptable
		if(!isValidKeyCode(keyCode)) {
			keyAlreadyUsed = true;
			repaint();
			return;
		} else {
			keyAlreadyUsed = false;
		}
		
		// Key was valid so update control and move onto the next
		if(currentInput == 0) {
			metris.controls.setRotateKey(keyCode);
		} else if(currentInput == 1) {
			metris.controls.setLeftKey(keyCode);
		} else if(currentInput == 2) {
			metris.controls.setRightKey(keyCode);
		} else if(currentInput == 3) {
			metris.controls.setDownKey(keyCode);
		} else if(currentInput == 4) {
			metris.controls.setDropKey(keyCode);
		}
		// After Drop, currentInput becomes 5 and the controls screen is shown instead of another
		// prompt.
		currentInput++;
		if(currentInput > 4) metris.screenControls.display();
		else repaint();
	}
	
	private boolean isValidKeyCode(int keyCode) {
		boolean result = true;
		
		// Checks only keys assigned earlier in this pass, so Rotate accepts any key; e.g. if
		// Rotate got key 50, pressing 50 for Left is refused and currentInput stays at 1.
		if(currentInput == 1) {
			if(keyCode == metris.controls.getRotateKey()) result = false;
		} else if(currentInput == 2) {
			if(keyCode == metris.controls.getRotateKey() || keyCode == metris.controls.getLeftKey()) result = false;
		} else if(currentInput == 3) {
			if(keyCode == metris.controls.getRotateKey() || keyCode == metris.controls.getLeftKey() || keyCode == metris.controls.getRightKey()) result = false;
		} else if(currentInput == 4) {
			if(keyCode == metris.controls.getRotateKey() || keyCode == metris.controls.getLeftKey() || keyCode == metris.controls.getRightKey() || keyCode == metris.controls.getDownKey()) result = false;
		}
		
		return result;
	}
	
	public void commandAction(Command c, Displayable s) {}
}
