/*
 * Runs the game as a MIDP application: the first startApp builds a CGame, calls GameInit, shows it
 * and starts it on its own thread. destroyApp calls SaveRecords before telling the platform it has
 * ended.
 */
package soccer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class CMIDlet extends MIDlet {

    static long protection = -891372870L;
    Display mDisplay;
    CGame mGame;

    boolean mInit = false;

    public CMIDlet() {
        long protection = CMIDlet.protection;
    }

    protected void startApp() throws MIDletStateChangeException {
        if (mDisplay == null) {
            mDisplay = Display.getDisplay(this);
        }
        try {
            // mInit makes later startApp calls only show the game again, not build a second one
            // and thread.
            if (!mInit) {
                mGame = new CGame(this);
                mGame.GameInit();
                mDisplay.setCurrent(mGame);
                new Thread(mGame).start();
                mInit = true;

            }
            mDisplay.setCurrent(mGame);
        } catch (Exception ex) {
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        mGame.SaveRecords();
        notifyDestroyed();
    }
}
