/*
 * Runs the game screen: a thread started in the constructor loops forever, and while gameState is
 * in progress it counts down the disruption timer, steps the pit with updatePitBoard("system") and
 * repaints, then sleeps gameSpeed milliseconds. Key presses set the falling shape's direction and
 * call updatePitBoard on the event thread, while Pit raises the score through incrementScore and
 * may set gameState to game over. paint redraws everything on the first frame after a start or
 * resume and only changed cells otherwise.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class ScreenGame extends Canvas implements Runnable, CommandListener{

	public static final int STATE_START_GAME = 1;
	public static final int STATE_GAME_IN_PROGRESS = 2;
	public static final int STATE_GAME_PAUSED = 3;
	public static final int STATE_GAME_OVER = 4;
	public static final int STATE_CFG_DISPLAY = 5;

	/**
	 * Milliseconds per tick at level 1.
	 */
	private static final int START_PACE = 800;
	/**
	 * Tick length while the down key is held; keyReleased restores the saved pace.
	 */
	private static final int DROP_PACE = 100;
	
	/**
	 * Number of ticks between disruption events.
	 */
	public static final int WIERD_COUNTER = 40;
	
	private Command CMD_PAUSE = new Command("Pause", Command.OK, 1);
	private Command CMD_CONTINUE = new Command("Continue", Command.OK, 1);
	private Command CMD_QUIT = new Command("Quit", Command.BACK, 1);

	private Metris metris;
	private Display display;
	
	private Thread thread;

	/**
	 * Set on Continue so the first frame after a pause redraws everything.
	 */
	private boolean paintEntireScreen;
	
	private int previousGameSpeed;
	private int gameSpeed;

	public int level;
	public int score;
	public int wierdCounter;
	
	/**
	 * Public so Pit can end the game; the loop and key presses act only in STATE_GAME_IN_PROGRESS.
	 */
	public int gameState;
	
	public ScreenGame(Metris metris){
		this.metris = metris;
		display = Display.getDisplay(this.metris);
		addCommand(CMD_QUIT);

		try{ 
		 	if (thread == null){
		 		thread = new Thread(this);
		 		// The loop starts before any game and only advances the pit once display has set
		 		// up a game and the first paint has moved it to in progress.
		 		thread.start();
		 	}
		} catch (Exception e){
			System.out.println("Exception: "+e);
		}

	}

	public void display(){
		initialiseNewGame();
		
		// clean out panel of RHS of menu bar
		removeCommand(CMD_PAUSE);
		removeCommand(CMD_CONTINUE);
		addCommand(CMD_PAUSE);

		display.setCurrent(this);
		setCommandListener(this);
		repaint();
	}

	private void initialiseNewGame(){
		level = 1;
		score = 0;
		wierdCounter = WIERD_COUNTER;
		previousGameSpeed = START_PACE;
		gameSpeed = START_PACE;
		// The start state makes the next paint a full redraw, which then moves the game to in
		// progress.
		gameState = STATE_START_GAME;
		metris.pit.clear();
		metris.pit.getNewBrick();
		// Written into the board now so the first full paint shows it.
		metris.pit.addFallingBrickToBoard();
		metris.infoPanel.initialise();
	}

	public void paint(Graphics g){
		if (gameState == STATE_START_GAME || paintEntireScreen){
			// Paused and game-over states match neither branch and paint nothing.
			paintEntireScreen(g);
			gameState = STATE_GAME_IN_PROGRESS;
			paintEntireScreen = false;
		} else if (gameState == STATE_GAME_IN_PROGRESS)
			paintPartialScreen(g);
	}
	
	private void paintEntireScreen(Graphics g){
		GFX.clearScreen(this, g, 0x00FFFFFF);
		metris.pit.paintEmptyPit(g);
		metris.pit.paintPitContents(g);		
		metris.infoPanel.paintAll(g);
	}
	
	public void paintPartialScreen(Graphics g){
		// don't clear whole screen each time
		metris.pit.paintPitContentsSelective(g);
		metris.infoPanel.paint(g);
	}

	public void incrementScore(int value){
		score += value;
		// Example: score 250 gives level 3 and 800 - 2*45 = 710 ms; from level 19 on the result is
		// not positive and is clamped to 1 ms.
		level = (score / 100) + 1;
		gameSpeed = START_PACE - ((level-1) * 45);
		gameSpeed = gameSpeed <= 0 ? 1 : gameSpeed;
		// Keeps the saved pace in step so releasing down restores the new level's speed.
		previousGameSpeed = gameSpeed;
	}
	
	public void commandAction(Command c, Displayable d){
		String cmdLabel = c.getLabel();

		if (cmdLabel.equals("Pause")){
			removeCommand(CMD_PAUSE);
			addCommand(CMD_CONTINUE);
			display.setCurrent(this);
			gameState = STATE_GAME_PAUSED;
			repaint();
		}
		else
		if (cmdLabel.equals("Continue")){
			removeCommand(CMD_CONTINUE);
			addCommand(CMD_PAUSE);
			gameState = STATE_GAME_IN_PROGRESS;
			paintEntireScreen = true;
			repaint();
		}
		else
		if (cmdLabel.equals("Quit")){
			removeCommand(CMD_CONTINUE);
			removeCommand(CMD_PAUSE);
			// Stops the loop from advancing the pit while the title screen shows.
			gameState = STATE_GAME_OVER;
			metris.screenTitle.display();
		}
	}

	public void keyPressed(int keyCode){
		if (gameState != STATE_GAME_IN_PROGRESS)
			return;
		
		// Each binding is matched both as a raw key code and as a game action, so controls may
		// hold either kind of value.
		int	gameAction = getGameAction(keyCode);
		
		if (keyCode == metris.controls.getRotateKey() || gameAction == metris.controls.getRotateKey()){
			metris.pit.fallingBrick.setDirection("rotate");
			metris.pit.updatePitBoard();
			repaint();
		} 
		else 
		if (keyCode == metris.controls.getLeftKey() || gameAction == metris.controls.getLeftKey()){
			metris.pit.fallingBrick.setDirection("left");
			metris.pit.updatePitBoard();
			repaint();
		} 
		else 
		if (keyCode == metris.controls.getRightKey() || gameAction == metris.controls.getRightKey()){
			metris.pit.fallingBrick.setDirection("right");
			metris.pit.updatePitBoard();
			repaint();
		} 
		else 
		if (keyCode == metris.controls.getDownKey() || gameAction == metris.controls.getDownKey()){
			// Saves the level pace before switching to the fast pace, and steps once at once
			// rather than waiting for the next tick.
			previousGameSpeed = gameSpeed;
			gameSpeed = DROP_PACE;
			metris.pit.updatePitBoard();
			repaint();
		} 
		else 
		if (keyCode == metris.controls.getDropKey() || gameAction == metris.controls.getDropKey()){
			// DROP the block first
			metris.pit.fallingBrick.setDirection("drop");
			metris.pit.updatePitBoard();
			repaint();
		}
	}

	public void keyReleased(int keyCode){
		int	gameAction = getGameAction(keyCode);
		
		// Handled in any state, so the pace is restored even if the release arrives after pausing.
		if (keyCode == metris.controls.getDownKey() || gameAction == metris.controls.getDownKey()){
			gameSpeed = previousGameSpeed;
			metris.pit.updatePitBoard();
			repaint();
		}
	}

	public void run(){
		while (true){
			try{
				if (gameState == STATE_GAME_IN_PROGRESS){
					// count down towards the next weirdness event
					if (this.wierdCounter > 0)
						this.wierdCounter--;
					metris.pit.updatePitBoard("system");
					repaint();
				}
				// Sleeps in every state, so a changed pace takes effect from the next tick.
				Thread.sleep(gameSpeed);
			} catch (Exception e){
				System.out.println("screenGame exception: "+e);
			}
		}
	}
}
