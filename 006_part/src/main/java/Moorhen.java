import com.nokia.mid.ui.DeviceControl;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet itself. Its run() loop drives splash, main menu, gameplay and name entry in turn on a
 * thread of its own.
 */
public class Moorhen extends MIDlet implements Runnable {
		
	/**
	 * The constructor appends the MIDlet-Version property here, so the notice is complete only
	 * after construction.
	 */
	public static String copyright = "Copyright 2002 Mobile Scope AG\nCopyright 2002 Phenomedia AG\nVersion: ";
	static Random random = new Random();
	
	private Thread gameThread;
	private SaveData saveData;
	/**
	 * This is created during field initialisation, so the static text fields are filled before the
	 * constructor reads the title and subtitle.
	 */
	private TextResources strings = new TextResources();
	private ResourceLoader resourceLoader;
	public static Form splashForm;
	
	public Moorhen() {
		// Show the splash screen as soon as possible
		splashForm = new Form(strings.title);
		splashForm.append("\n  " + strings.subtitle);
		
		Display.getDisplay(this).setCurrent(splashForm);
		
		// Load the saved data
		saveData = new SaveData();
		saveData.load();
		
		// Append the version information to the copyright notice
		copyright += getAppProperty("MIDlet-Version");
	}
	
	public void startApp() {
		// Only the first call creates the loader and starts the game thread.
		if (gameThread != null)
			return;
		resourceLoader = new ResourceLoader();
		
		// Start the main game thread
		gameThread = new Thread(this);
		gameThread.start();
	}
	
	void quit() {
		destroyApp(false);
		notifyDestroyed();
		DeviceControl.setLights(0, 0);
	}
	
	protected void pauseApp() {}
	protected void destroyApp(boolean unconditional) {}
	
	/**
	 * Blocks the game thread until the screen's own thread ends. The screen's result is read but
	 * not used.
	 */
	private void runScreen(FullScreenCanvas screen) {
		// Display the screen
		Display.getDisplay(this).setCurrent(screen);
		
		// Run the screen
		Thread screenThread = new Thread(screen);
		screenThread.start();
		
		// Wait for the thread to finish
		while (screenThread.isAlive());
		
		// Reset the display
		Display.getDisplay(this).setCurrent(null);
		
		// Release the screen and reclaim as much memory as possible
		screen.getResult();
		screen.release();
		System.gc();
	}
	
	/**
	 * Unlike runScreen, the canvas runs on the calling thread, so this returns only when the
	 * canvas loop ends.
	 */
	private int runCanvas(ActionCanvas canvas) {
		// Display the canvas
		Display.getDisplay(this).setCurrent(canvas);
		
		// Run the canvas
		canvas.run();
		
		int result;
		result = canvas.getResult();
		canvas.release();
		
		return(result);
	}
	
	// This function orchestrates the main flow of the game
	// It is run as a separate thread because the canvases loop and return a result code
	public void run() {
		boolean central = true;
		int menuResult;
		
		// 0 splash, 1 main menu, 2 gameplay, 3 name entry, then back to 0.
		int state = 0;
		
		while (central) {
			switch (state) {
				case 0:
					// Make sure the splash screen is active
					Display.getDisplay(this).setCurrent(splashForm);
					
					// Load the splash screen info
					resourceLoader.loadResources("restit-head.bin", "restit.bin");
					
					// Splash
					runScreen(new SplashScreen(this, Display.getDisplay(this), resourceLoader, saveData));
					
					// Release all loaded bitmap resources
					resourceLoader.reset();
					
					state = 1;
					break;
					
				case 1:
					// Main menu
					menuResult = runCanvas(new MainMenuScreen(this, Display.getDisplay(this), saveData));
					
					// MainMenuScreen returns -1 for Quit and 0 for Play.
					if (menuResult != 0) {
						// Signal the main flow to terminate the program
						central = false;
						
						// Reset the display
						Display.getDisplay(this).setCurrent(null);
						
						// Terminate the program
						quit();
					} else
						// Menu was closed -- launch the game itself
						state = 2;
					break;
					
				case 2:
					// Make sure the splash screen is active
					Display.getDisplay(this).setCurrent(splashForm);
					
					// Load the gameplay screen info
					resourceLoader.loadResources("resbg-head.bin", "resbg.bin");
					// All four gameplay bundles are loaded before GameScreen is built, and reset()
					// frees them together afterwards.
					resourceLoader.loadResources("restar2-head.bin", "restar2.bin");
					resourceLoader.loadResources("restar-head.bin", "restar.bin");
					resourceLoader.loadResources("restar3-head.bin", "restar3.bin");
					
					// Run the actual game screen
					runScreen(new GameScreen(this, Display.getDisplay(this), resourceLoader, saveData));
					
					// Release all loaded bitmap resources
					resourceLoader.reset();
					
					// Moves from 2 to 3, the name entry.
					state++;
					break;
					
				case 3:
					// After the game show the score and ask for the player's name
					runCanvas(new NameEditScreen(this, Display.getDisplay(this), saveData));
					
					// Return to the main menu
					state = 0;
					break;
			}
		}
	}
}
