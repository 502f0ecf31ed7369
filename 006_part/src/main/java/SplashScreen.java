/*
 * Shows a timed splash on a 128-pixel square canvas, optionally plays a tune, and reports the
 * outcome through the inherited state field. The constructor fetches two pixel arrays from the
 * loader, fixes both deadlines and loads the tune. run then repaints in a loop that ends after
 * nine seconds with state 1, or earlier when a matching key arrives after four seconds. paint
 * draws the first picture until the four-second deadline and the second one after it.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class SplashScreen extends FullScreenCanvas implements CommandListener {

    private final Moorhen game;
    private final Display display;
    private boolean running;
    private boolean showing;
    private Sound music;
    private short[] backgroundPixels;
    private short[] titlePixels;
    /**
     * Static, so both deadlines are shared by all instances and counted from construction, not
     * from when run starts.
     */
    private static long titleUntil;
    private static long splashUntil;
    private SaveData parentScreen;

    public SplashScreen(Moorhen game, Display display, ResourceLoader loader, SaveData parent) {
        showing = false;
        this.game = game;
        this.display = display;
        parentScreen = parent;
        showing = false;
        titlePixels = loader.getSprite("title.bin");
        backgroundPixels = loader.getSprite("mos.bin");
        titleUntil = System.currentTimeMillis() + 4000L;
        splashUntil = System.currentTimeMillis() + 9000L;
        if (SaveData.soundOff == 0) {
            InputStream tuneStream = getClass().getResourceAsStream("/Moorhen/res/tune.ott");
            // Exactly 132 bytes are read; once the stream ends, read returns -1 and each remaining
            // entry becomes -1.
            byte[] tuneData = new byte[132];
            try {
                for (int n = 0; n < 132; n++) {
                    tuneData[n] = (byte) tuneStream.read();
                }
            } catch (Exception ex) {
            } finally {
                try {
                    tuneStream.close();
                } catch (Exception ex) {
                }
            }
            music = new Sound(tuneData, 1);
            music.setGain(255);
        }
    }

    public void release() {
    }

    public int getResult() {
        return 0;
    }

    public void run() {
        running = true;
        showing = true;
        if (SaveData.soundOff == 0) {
            music.play(1);
        }
        try {
            while (running) {
                repaint();
                serviceRepaints();
                if (System.currentTimeMillis() > splashUntil) {
                    running = false;
                    super.state = 1;
                }
                // Keys count only after the four-second mark, and the continue there keeps
                // gameKey. Earlier passes clear it at the bottom of the loop, so presses during
                // the first four seconds are dropped.
                if (System.currentTimeMillis() > titleUntil && (keyState == 1 || keyState == 0)) {
                    if (gameKey == -12) {
                        running = false;
                        super.state = 2;
                    }
                    if (gameKey == 8) {
                        running = false;
                        super.state = 1;
                    }
                    continue;
                }
                gameKey = 0;
            }
        } catch (Exception ex) {
        }
        showing = false;
    }

    public void paint(Graphics graphics) {
        if (showing) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            // The canvas is filled white first, so the margin around the smaller first picture,
            // drawn at 2,9 and 124 by 110, stays white.
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 128, 128);
            if (System.currentTimeMillis() > titleUntil) {
                directGraphics.drawPixels(titlePixels, false, 0, 128, 0, 0, 128, 128, 0, 4444);
            } else {
                directGraphics.drawPixels(backgroundPixels, false, 0, 124, 2, 9, 124, 110, 0, 4444);
            }
        }
    }

    public void commandAction(Command command, Displayable displayable) {
    }
}
