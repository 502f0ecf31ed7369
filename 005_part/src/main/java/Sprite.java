import javax.microedition.lcdui.Graphics;

/**
 * Widget that draws one ImageRegion tile at posX, posY, sized to the tile's region.
 */
public class Sprite extends Widget {
	public ImageRegion tile;
	public Sprite(int bank, int index, int x, int y, int left, int top, int width, int height) {
		this.width = width;
		this.height = height;
		posX = x;
		posY = y;
		tile = new ImageRegion(bank, index, left, top, width, height);
	}
	
	/**
	 * Shares the given tile and takes its width and height.
	 */
	public Sprite(int x, int y, ImageRegion tile) {
		width = tile.width;
		height = tile.height;
		posX = x;
		posY = y;
		
		this.tile = tile;
	}
	
	public void paint(Graphics g) {
		if (tile != null)
			tile.draw(g, posX, posY);
	}
}
