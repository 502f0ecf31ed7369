/*
 * Shows the game's title canvas and routes input from it to the other screens held by the Metris
 * midlet. It paints the name, a version line, a three-line contact text and a prompt. The two
 * commands open the score board or the options screen, chosen by label in commandAction, and any
 * key press starts the game screen. display() makes the canvas current and attaches its listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenTitle extends Canvas implements CommandListener
{
  /**
   * These labels must match the strings tested in commandAction, which picks the target by label
   * rather than by the command object.
   */
  private Command CMD_SCORES = new Command("Scores", Command.BACK, 1);
  private Command CMD_OPTIONS = new Command("Options", Command.OK, 1);

  private Metris metris;
  private Display display;

  private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  private Font versionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  /**
   * Constructor
   */
  public ScreenTitle(Metris metris) {
    this.metris = metris;
    display = Display.getDisplay(metris);
    addCommand(CMD_SCORES);
    addCommand(CMD_OPTIONS);
  }

  /**
   * Display this screen
   */
  public void display()
  {
    display.setCurrent(this);
    // The listener is attached here rather than in the constructor, so commands reach
    // commandAction only after the screen has been shown once.
    setCommandListener(this);
    repaint();
  }

  /**
   * Paint graphics
   */
  public void paint(Graphics g)
  {
    GFX.clearScreen(this, g, 0xffffff);

    g.setColor(0);
    g.setFont(titleFont);   // Metris
    g.drawString("Metris", getWidth()/2, 0, Graphics.HCENTER | Graphics.TOP);

    g.setColor(0x808080);
    g.setFont(versionFont);
    // The version line is offset by the title font's height, so it sits just under the title
    // whatever size the device gives the large font.
    g.drawString("version 1.3", getWidth()/2, titleFont.getHeight(), Graphics.HCENTER | Graphics.TOP);

    g.setColor(0);
    g.setFont(textFont);
    // The three lines stack around the vertical middle: the first ends at it, the second starts at
    // it, and the third starts one text line lower. On a 160-pixel screen with 12-pixel text they
    // start at 68, 80 and 92.
    g.drawString("player.one", getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.BOTTOM);
    g.drawString("@", getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.TOP);
    g.drawString("mail.example", getWidth()/2, getHeight()/2+textFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
    // The bottom anchor at getHeight()-1 puts the prompt on the last pixel row.
    g.drawString("press a key to play", getWidth()/2, getHeight()-1, Graphics.HCENTER | Graphics.BOTTOM);
  }

  /**
   * Handle commands
   */
  public void commandAction(Command com, Displayable dis)
  {
    String label = com.getLabel();

    if (label.equals("Scores")) {
      metris.screenScoreBoard.display();
    } else if (label.equals("Options")) {
      metris.screenOptions.display();
    }
  }

  /**
   * No key code is filtered, so every press starts the game.
   */
  public void keyPressed(int keyCode)
  {
    metris.screenGame.display();
  }


}
