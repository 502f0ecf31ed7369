/*
 * Lets the user adjust the layout live: the pit and info panel are painted on a white canvas, and
 * direction keys move or resize the part chosen by currentAdjustment. One mode command is shown at
 * a time, and choosing it swaps in the next, cycling pit position, pit size, brick size and info
 * position. FIRE re-centers through the main object's layout; Ok returns to the title screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class ScreenSetupDisplay extends Canvas implements CommandListener {
	
	private Command CMD_PIT_POSITION  = new Command("Pit Pos", Command.OK, 1);
	private Command CMD_PIT_SIZE      = new Command("Pit Size", Command.OK, 1);
	private Command CMD_BRICK_SIZE    = new Command("Brick Size", Command.OK, 1);
	private Command CMD_INFO_POSITION = new Command("Info Pos", Command.OK, 1);
	private Command CMD_OK            = new Command("Ok", Command.BACK, 1);

	private Metris   metris;
	private Display  display;
	/**
	 * Holds the label of the mode command now shown; keyPressed and commandAction both compare
	 * against these exact strings.
	 */
	private String   currentAdjustment;
	
	public ScreenSetupDisplay(Metris metris) {
		this.metris = metris;
		display = Display.getDisplay(metris);
		currentAdjustment = "Pit Pos";
		addCommand(CMD_OK);
		addCommand(CMD_PIT_POSITION);
	}
	
	public void paint(Graphics g) {
		GFX.clearScreen(this, g, 0xffffff);
		metris.pit.paint(g);
		metris.infoPanel.paintAll(g);
	}
	
	public void display() {
		metris.screenGame.gameState = 5;
		display.setCurrent(this);
		setCommandListener(this);
		repaint();
	}
	
	public void keyPressed(int keyCode) {
		int key = getGameAction(keyCode);
		
		// FIRE is handled first and matches no case in the adjustment switches below, so it only
		// re-centers; other keys pass through this switch untouched.
		switch(key) {
			// re-center the layout and repaint
			case Canvas.FIRE:
				metris.setLayout();
				repaint();
				break;
			default:
				break;
		}
		
		// Each press changes a value by one, and this method applies no limits of its own. Screen
		// y grows downward, so UP subtracts from y and moves the item up.
		if(currentAdjustment.equals("Pit Pos")) {
			switch(key) {
				case Canvas.UP:
					metris.pit.setY(metris.pit.getY() - 1);
					repaint();
					break;
				case Canvas.DOWN:
					metris.pit.setY(metris.pit.getY() + 1);
					repaint();
					break;
				case Canvas.LEFT:
					metris.pit.setX(metris.pit.getX() - 1);
					repaint();
					break;
				case Canvas.RIGHT:
					metris.pit.setX(metris.pit.getX() + 1);
					repaint();
					break;
			}
		} else if(currentAdjustment.equals("Pit Size")) {
			switch(key) {
				case Canvas.UP:
					// UP shrinks and DOWN grows the pit height, while LEFT and RIGHT change its
					// width.
					metris.pit.setPitHeight(metris.pit.getPitHeight() - 1);
					repaint();
					break;
				case Canvas.DOWN:
					metris.pit.setPitHeight(metris.pit.getPitHeight() + 1);
					repaint();
					break;
				case Canvas.LEFT:
					metris.pit.setPitWidth(metris.pit.getPitWidth() - 1);
					repaint();
					break;
				case Canvas.RIGHT:
					metris.pit.setPitWidth(metris.pit.getPitWidth() + 1);
					repaint();
					break;
			}
		} else if(currentAdjustment.equals("Brick Size")) {
			switch(key) {
				case Canvas.UP:
					// Brick size is a single value, so UP and LEFT shrink it and DOWN and RIGHT
					// grow it.
					Brick.setSize(Brick.getSize() - 1);
					repaint();
					break;
				case Canvas.DOWN:
					Brick.setSize(Brick.getSize() + 1);
					repaint();
					break;
				case Canvas.LEFT:
					Brick.setSize(Brick.getSize() - 1);
					repaint();
					break;
				case Canvas.RIGHT:
					Brick.setSize(Brick.getSize() + 1);
					repaint();
					break;
			}
		} else if(currentAdjustment.equals("Info Pos")) {
			switch(key) {
				case Canvas.UP:
					metris.infoPanel.setY(metris.infoPanel.getY() - 1);
					repaint();
					break;
				case Canvas.DOWN:
					metris.infoPanel.setY(metris.infoPanel.getY() + 1);
					repaint();
					break;
				case Canvas.LEFT:
					metris.infoPanel.setX(metris.infoPanel.getX() - 1);
					repaint();
					break;
				case Canvas.RIGHT:
					metris.infoPanel.setX(metris.infoPanel.getX() + 1);
					repaint();
					break;
			}
		}
	}
	
	public void commandAction(Command c, Displayable d) {
		String comLabel = c.getLabel();
		
		if(comLabel.equals("Ok")) metris.screenTitle.display();
		else if(comLabel.equals("Pit Pos")) {
			// The shown command always names the current mode and pressing it advances, e.g. "Pit
			// Pos" swaps in "Pit Size" and arrow keys then resize the pit.
			removeCommand(CMD_PIT_POSITION);
			addCommand(CMD_PIT_SIZE);
			currentAdjustment = "Pit Size";
			repaint();
		} else if(comLabel.equals("Pit Size")) {
			removeCommand(CMD_PIT_SIZE);
			addCommand(CMD_BRICK_SIZE);
			currentAdjustment = "Brick Size";
			repaint();
		} else if(comLabel.equals("Brick Size")) {
			removeCommand(CMD_BRICK_SIZE);
			addCommand(CMD_INFO_POSITION);
			currentAdjustment = "Info Pos";
			repaint();
		} else if(comLabel.equals("Info Pos")) {
			removeCommand(CMD_INFO_POSITION);
			addCommand(CMD_PIT_POSITION);
			currentAdjustment = "Pit Pos";
			repaint();
		}
	}
}
