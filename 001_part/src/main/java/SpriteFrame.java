/*
 * Wraps an image or a rectangular tile of a shared image. Tiles made by split() keep an offset and
 * draw by clipping to their size while shifting the source image; anchor 20 is TOP | LEFT.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteFrame {
  private Image image;
  public final short width;
  public final short height;
  private int offsetX;
  private int offsetY;

  public SpriteFrame(String is) {
    byte[] buf = GameScreen.readResource(is);
    this.image = Image.createImage(buf, 0, buf.length);
    this.width = ((short)this.image.getWidth());
    this.height = ((short)this.image.getHeight());
  }

  public SpriteFrame(byte[] buf, int oldColor, int newColor) {
    // Recolours a copy, so the caller's PNG bytes stay unchanged.
    byte[] temp = new byte[buf.length];
    System.arraycopy(buf, 0, temp, 0, buf.length);
    GameScreen.recolorPng(temp,oldColor, newColor);
    this.image = Image.createImage(temp, 0, temp.length);
    this.width = ((short)this.image.getWidth());
    this.height = ((short)this.image.getHeight());
  }

  public SpriteFrame(SpriteFrame src, int col) {
    this.width = src.width;
    this.height = src.height;
  }

  public SpriteFrame(SpriteFrame src, int col, int row, int framew, int frameh) {
    this.width = ((short)framew);
    this.height = ((short)frameh);
    this.image = src.image;
    this.offsetX = (col * framew);
    this.offsetY = (row * frameh);
  }

  public SpriteFrame[] split(int width, int height) {
    // Integer division drops partial tiles: a 64x32 image split into 16x16 gives 4 columns, 2 rows
    // and 8 frames in row-major order.
    int cols = this.width / width;
    int rows = this.height / height;
    SpriteFrame[] frames = new SpriteFrame[rows * cols];
    int k = 0;
    for (int y = 0; y < rows; y++) {
      for (int x = 0; x < cols; x++) {
        frames[(k++)] = new SpriteFrame(this, x, y, width, height);
      }
    }
    return frames;
  }

  public void drawClipped(Graphics g, int x, int y) {
    // setClip replaces the caller's clip and leaves it set afterwards; drawClipRect instead
    // narrows the existing clip.
    g.setClip(x, y, this.width, this.height);
    g.drawImage(this.image, x - this.offsetX, y - this.offsetY, 20);
  }

  public void draw(Graphics g, int x, int y) {
    g.drawImage(this.image, x, y, 20);
  }

  public void drawClipRect(Graphics g, int x, int y) {
    g.clipRect(x, y, this.width, this.height);
    g.drawImage(this.image, x - this.offsetX, y - this.offsetY, 20);
  }
  
  public void drawInRegion(Graphics g, int x, int y) {
    g.setClip(x, y, this.width, this.height);
    g.drawImage(this.image, x - this.offsetX, y - this.offsetY, 20);
  }
  
}
