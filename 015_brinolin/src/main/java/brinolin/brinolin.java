/*
 * MIDlet entry point that keeps app-wide state in static fields. The constructor opens the
 * settings store and builds ClockCanvas on a background thread, so clockCanvas stays null until
 * that thread finishes. startApp shows currentScreen, creating the splash on first use. quit
 * closes the store, clears clockCanvas.running and notifies destruction.
 */
package brinolin;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class brinolin extends MIDlet {
	static boolean ready = false;
	static Displayable currentScreen = null;
	static ClockCanvas clockCanvas = null;
	static brinolin instance;

	public brinolin() {
		instance = this;
		SettingsStore.openStore();
		if (clockCanvas == null){
			new Thread(){
				public void run(){
					clockCanvas = new ClockCanvas();
				}
			}.start();
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	public static synchronized void switchTo(Displayable displayable) {
		Display.getDisplay(instance).setCurrent(displayable);
	}

	public void pauseApp() {
	}

	public static void quit() {
		SettingsStore.closeStore();
		clockCanvas.running = false;
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public void startApp() {
		if (currentScreen == null) {
			currentScreen = new SplashCanvas();
		}
		switchTo(currentScreen);
	}
}
