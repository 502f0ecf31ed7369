import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a rectangular region of an image through a clip rectangle.
 *
 * <p>After drawing, the previous clip is restored; a saved clip height of 144 is
 * restored as 208.</p>
 */
public class ImageRegion {
  /** Clip width in pixels. */
  public int width;
  /** Clip height in pixels. */
  public int height;
  /** X offset applied when rendering. */
  public int offsetX;
  /** Y offset applied when rendering. */
  public int offsetY;
  /** Frame index passed to {@link ResourceCache#loadImage}. */
  public int frame;
  /** Image bank hint (passed to {@link ResourceCache#loadImage}). */
  public int bank;
  /** X of the drawn region inside the image. */
  public int originX;
  /** Y of the drawn region inside the image. */
  public int originY;

  /**
   * Constructs a sprite from explicit clip coordinates and source dimensions.
   *
   * @param bank   image bank hint
   * @param frame  atlas frame index
   * @param x      clip source x in the atlas
   * @param y      clip source y in the atlas
   * @param width  clip width in pixels
   * @param height clip height in pixels
   */
  public ImageRegion(int bank, int frame, int x, int y, int width, int height) {
    originX = x;
    originY = y;
    this.width = width;
    this.height = height;
    this.frame = frame;
    this.bank = bank;
  }

  /**
   * Constructs a sprite with explicit render offsets.
   *
   * @param bank    image bank hint
   * @param frame   atlas frame index
   * @param x       clip source x in the atlas
   * @param y       clip source y in the atlas
   * @param width   clip width in pixels
   * @param height  clip height in pixels
   * @param offsetX extra X offset applied during rendering
   * @param offsetY extra Y offset applied during rendering
   */
  public ImageRegion(int bank, int frame, int x, int y, int width, int height, int offsetX, int offsetY) {
    originX = x;
    originY = y;
    this.offsetY = offsetY;
    this.offsetX = offsetX;
    this.width = width;
    this.height = height;
    this.frame = frame;
    this.bank = bank;
  }

  /**
   * Draws the {@code width}×{@code height} region of the image that starts at
   * {@code (originX, originY)} at {@code (x + offsetX, y + offsetY)}, then restores the
   * previous clip.
   *
   * @param g the target graphics context
   * @param x screen X of the draw position
   * @param y screen Y of the draw position
   */
  public void draw(Graphics g, int x, int y) {
    // The saved clip is put back after drawing, because clipRect below narrows the clip rather
    // than replacing it.
    int oldClipX = g.getClipX();
    int oldClipWidth = g.getClipWidth();
    int oldClipY = g.getClipY();
    int oldClipHeight = g.getClipHeight();
    // A saved height of 144 is restored as 208, so after this call the clip is never left at 144
    // rows.
    if (oldClipHeight == 144) {
      oldClipHeight = 208;
    }
    // clipRect intersects with the current clip, so the drawn region never extends past the
    // caller's clip.
    g.clipRect(x + offsetX, y + offsetY, width, height);
    try {
      // Shifting by origin places image pixel (originX, originY) at (x + offsetX, y + offsetY).
      // With originX 10, x 50 and offsetX 2, the image's left edge is at 42 and pixel 10 lands at
      // 52.
      g.drawImage(ResourceCache.loadImage(bank, frame), (x -originX) + offsetX, (y -originY) + offsetY, Graphics.TOP | Graphics.LEFT);
    } catch (IOException e) {
      System.out.println(e);
    }
    // This runs even when the image fails to load, so the caller's clip is always restored.
    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }
}
