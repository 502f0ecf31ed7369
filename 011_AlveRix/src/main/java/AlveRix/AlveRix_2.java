package AlveRix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*
 * The MIDlet: shows the game canvas full screen and runs its frame loop until the game clears
 * running, then releases the images and ends.
 */
public class AlveRix_2 extends MIDlet implements Runnable {

    // set by the canvas once its one-time setup has run, cleared when its images are released
    static boolean isRunning = false;
    // cleared by the game to quit
    static volatile boolean running = true;
    MotoGP2Canvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new MotoGP2Canvas();
            canvas.setFullScreenMode(true);
            new Thread(this).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    // the canvas's hideNotify pauses a race
    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    public void run() {
        while (running) {
            if (isRunning) {
                canvas.endFrame();
            } else {
                try {
                    Thread.sleep(40L);
                } catch (InterruptedException e) {
                }
            }
        }
        canvas.releaseImages();
        notifyDestroyed();
    }
}
