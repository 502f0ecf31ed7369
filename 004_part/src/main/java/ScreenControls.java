/*
 * Draws a fixed screen listing which key is bound to rotate, left, right, down and drop, with each
 * key's text supplied by metris.controls, and returns to the options screen when Ok is chosen.
 * display makes it current and registers it as its own command listener before repainting.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenControls extends Canvas implements CommandListener{

	private Command CMD_OK = new Command("Ok", Command.OK, 1);
	
	private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
	private Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	private Metris metris;
	private Display display;
	
	public ScreenControls(Metris metris){
		this.metris = metris;
		display = Display.getDisplay(this.metris);
		addCommand(CMD_OK);
	}

	public void paint(Graphics g){
		// Key rows start five pixels below the title's line height, and each later row is one
		// small-font line lower.
		int y = titleFont.getHeight() + 5;

		GFX.clearScreen(this, g, 0x00FFFFFF);
		g.setColor(0x00000000);
		
		String s = null;
		
		g.setFont(titleFont);
		g.drawString("Controls", getWidth()/2, 0, Graphics.TOP|Graphics.HCENTER);
		
		g.setFont(textFont);

		s = "Rotate :";
		String ss = metris.controls.toText(metris.controls.getRotateKey());
		// Label right-aligned and key text left-aligned at the same centre x, so the colons line
		// up down the screen.
		g.drawString(   s, getWidth()/2, y,                         Graphics.TOP|Graphics.RIGHT);
		g.drawString(  ss, getWidth()/2, y,                         Graphics.TOP|Graphics.LEFT);

		s = "Left :";
		ss = metris.controls.toText(metris.controls.getLeftKey());
		g.drawString(   s, getWidth()/2, y + textFont.getHeight()*1, Graphics.TOP|Graphics.RIGHT);
		g.drawString(  ss, getWidth()/2, y + textFont.getHeight()*1, Graphics.TOP|Graphics.LEFT);

		s = "Right :";
		ss = metris.controls.toText(metris.controls.getRightKey());
		g.drawString(   s, getWidth()/2, y + textFont.getHeight()*2, Graphics.TOP|Graphics.RIGHT);
		g.drawString(  ss, getWidth()/2, y + textFont.getHeight()*2, Graphics.TOP|Graphics.LEFT);

		s = "Down :";
		ss = metris.controls.toText(metris.controls.getDownKey());
		g.drawString(   s, getWidth()/2, y + textFont.getHeight()*3, Graphics.TOP|Graphics.RIGHT);
		g.drawString(  ss, getWidth()/2, y + textFont.getHeight()*3, Graphics.TOP|Graphics.LEFT);

		s = "Drop :";
		ss = metris.controls.toText(metris.controls.getDropKey());
		g.drawString(   s, getWidth()/2, y + textFont.getHeight()*4, Graphics.TOP|Graphics.RIGHT);
		g.drawString(  ss, getWidth()/2, y + textFont.getHeight()*4, Graphics.TOP|Graphics.LEFT);
	}

	
	public void display(){
		display.setCurrent(this);
		setCommandListener(this);
		repaint();
	}
	
	public void commandAction(Command c, Displayable d){
		// Commands are told apart by label text, so this must stay equal to the label given to
		// CMD_OK.
		if (c.getLabel().equals("Ok"))
			metris.screenOptions.display();
	}
}
