/*
 * Base for everything drawn on screen: position, size and a paint method.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	
	public int posX;
	
	public int posY;
	
	public int width;

	public int height;

	public abstract void paint(Graphics g); 
	
}
