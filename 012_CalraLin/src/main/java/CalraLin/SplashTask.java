/*
 * Timer task that calls Splash.back whenever its timer fires it.
 */
package CalraLin;

import java.util.TimerTask;

class SplashTask extends TimerTask {
    public SplashTask() {
    }
    public void run() {
	Splash.back();
    }
}
