import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The logo shown while the game loads. Once shown it builds the game canvas on its own thread, so
 * the loading bar repaints as the media come in; then the logo stays a moment. The game's timer
 * leaves the logo when flag (loading done), animEnd and logoAniDone are all set.
 */
class LogoCanvas extends FullCanvas implements Runnable {

	static boolean logoAniDone = false;
	boolean flag = false;
	boolean animEnd = false;
	private randomLines midlet;
	private Image logo;
	private Thread runner;

	public LogoCanvas(randomLines m) {
		midlet = m;
		try {
			logo = Image.createImage("/logo.png");
		} catch (Exception e) {
			logo = null;
		}
	}

	protected void showNotify() {
		// Built once, after the MIDlet has set lg, which the game canvas repaints while loading.
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	public void run() {
		midlet.CreateGameCanvas();
		flag = true;
		repaint();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		animEnd = true;
		logoAniDone = true;
	}

	protected void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (logo != null)
			g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(255, 255, 255);
		g.fillRect(10, 110, 100, 6);
		g.setColor(255, 0, 0);
		g.fillRect(10, 110, 100 * randomLinesCanvas.loadedMedia / randomLinesCanvas.totalMedia, 6);
		g.setColor(252, 255, 0);
		g.drawRect(10, 110, 100, 6);
	}
}
