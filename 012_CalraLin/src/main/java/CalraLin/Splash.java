/*
 * Shows a splash image with the version number drawn over it. It hands over to the main menu
 * either when a key is pressed or when a SplashTask fires 3 seconds after the screen is shown.
 */
package CalraLin;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Splash extends Canvas implements CommandListener {

	private Image image;

	Timer timer;

	public Splash() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		try {
			image = Image.createImage("/CalraLin/splash.png");
		} catch (Exception e) {
			e.printStackTrace();
			// A null image tells paint to draw the text fallback instead.
			image = null;
		}

		this.setCommandListener(this);
		timer = new Timer();
		timer.schedule(new SplashTask(), 3000);
		repaint();

	}

	public void commandAction(Command command, Displayable displayable) {
	}

	public static void back() {
		Display.getDisplay(GameMIDlet.instance).setCurrent(GameMIDlet.mainMenu);
	}

	protected void keyPressed(int keyCode) {
		timer.cancel();
		back();
	}

	protected void showNotify() {
		// A cancelled java.util.Timer cannot schedule again, so a new one is created and the
		// 3-second wait restarts each time the screen is shown.
		timer.cancel();
		timer = new Timer();
		timer.schedule(new SplashTask(), 3000);
	}

	protected void hideNotify() {
		// Cancelling here keeps the task from switching screens while the splash is hidden.
		timer.cancel();
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);

		int verHi, verLo;
		String ver = GameMIDlet.instance.getAppProperty("MIDlet-Version");
		// Version is taken as "X.Y": first and third characters
		if (ver == null) {
			verHi = 1;
			verLo = 0;
		} else {
			verHi = Integer.parseInt(ver.substring(0, 1));
			verLo = Integer.parseInt(ver.substring(2, 3));
		}
		if (image != null) {
			g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
			Digit.drawHDigit(g, 4, 47, verHi, 2);
			// A single pixel between the two digits acts as the decimal point.
			g.drawLine(8, 51, 8, 51);
			Digit.drawHDigit(g, 10, 47, verLo, 2);
		} else {
			g.drawString("mobile Blocks " + ver, 3, 3, Graphics.LEFT
					| Graphics.TOP);
		}
	}
}
