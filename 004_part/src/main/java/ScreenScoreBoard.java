/*
 * Draws the top-score table on a white canvas, a centered title followed by one row per score
 * board entry with the name on the left and the score right-aligned. The Ok command, typed as
 * BACK, returns to the title screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenScoreBoard extends Canvas implements CommandListener {
	
	private Command CMD_OK = new Command("Ok", Command.BACK, 1);
	
	private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
	private Font textFont  = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	private Metris  metris;
	private Display display;

	public ScreenScoreBoard(Metris metris) {
		this.metris = metris;
		display = Display.getDisplay(metris);
		addCommand(CMD_OK);
	}
	
	public int getMaxNumberOfScoresThatCanBeDisplayed() {
		// Rows start one pixel below the title; e.g. a 160-pixel screen with a 15-pixel title font
		// and 12-pixel text font fits (160 - 16) / 12 = 12 rows.
		return ((getHeight() - (titleFont.getHeight() + 1)) / textFont.getHeight());
	}

	public void paint(Graphics g) {
		GFX.clearScreen(this, g, 0xffffff);
	
		g.setColor(0);
		g.setFont(titleFont);
		g.drawString("Top Scores", getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
		
		g.setFont(textFont);
		for(int i = 0; i < metris.scoreBoard.size(); i++) {
			String name = metris.scoreBoard.getName(i);
			String score = metris.scoreBoard.getScore(i);
			// A row with a null name or score is skipped but its slot stays empty, because y is
			// computed from i.
			if(name != null && score != null) {
				g.drawString(name, 1, titleFont.getHeight() + 1 + (i * textFont.getHeight()), Graphics.TOP | Graphics.LEFT);
				g.drawString(score, getWidth() - 1, titleFont.getHeight() + 1 + (i * textFont.getHeight()), Graphics.TOP | Graphics.RIGHT);
			}
		}
	}
	
	public void display() {
		display.setCurrent(this);
		setCommandListener(this);
		repaint();
	}
	
	public void commandAction(Command c, Displayable s) {
		String comLabel = c.getLabel();
		if(comLabel.equals("Ok")) metris.screenTitle.display();
	}
}
