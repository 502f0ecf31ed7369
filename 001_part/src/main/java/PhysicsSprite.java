/*
 * Base for game objects placed in 8-bit fixed point on three axes: posX spanning boxWidth, posY
 * spanning depth, and a height offset shiftX spanning boxHeight that is added to posY when drawn.
 * setSize() and reset() fix the box offsets read by the edge getters, overlaps() and
 * collisionMask(), so reset() must run before those tests. Frame animation, an off-screen test and
 * a Bresenham-style walk toward a target complete it.
 */
import javax.microedition.lcdui.Graphics;

public class PhysicsSprite {
  public SpriteFrame[] frames;
  public int posX;
  public int posY;
  public int shiftX;
  public int slideX;
  public int velocityY;
  public int velocityX;
  public int boxOffsetX;
  public int boxOffsetY;
  public int centerOffsetY;
  public int frameIndex;
  public short frameWidth;
  public short frameHeight;
  public int boxWidth;
  public int boxHeight;
  public int depth;
  public int halfWidth;
  public int halfHeight;
  public int leftInset;
  public int rightInset;
  public int topInset;
  public int bottomInset;
  public int frontInset;
  public int backInset;
  public boolean visible = true;
  private int errorTerm;
  private int lastTargetX;
  private int lastTargetY;

  public PhysicsSprite(SpriteFrame[] frs) {
    this.frames = frs;
    if (this.frames != null) {
      // The first frame's pixel size sets the box, with a depth of 6 pixels.
      setSize(this.frames[0].width, this.frames[0].height, 6);
      this.frameIndex = 0;
    }
  }

  public void setSize(int width, int height, int depth) {
    this.frameWidth = ((short)width);
    this.frameHeight = ((short)height);
    this.boxWidth = (this.frameWidth << 8);
    this.boxHeight = (this.frameHeight << 8);
    this.depth = (depth << 8);
    this.halfWidth = (this.boxWidth >> 1);
    this.halfHeight = (this.boxHeight >> 1);
    // Negative so the height box runs from shiftX - boxHeight up to shiftX.
    this.centerOffsetY = (-this.boxHeight);
  }

  public void reset() {
    this.lastTargetY = (this.lastTargetX = 0);
    this.visible = true;

    this.slideX = (this.velocityY = this.velocityX = this.shiftX = 0);
    // Centres the box on posX.
    this.boxOffsetX = (-(this.boxWidth >> 1));
    this.boxOffsetY = 0;
  }

  public int getTopEdge() {
    return this.posY - this.halfHeight;
  }

  public void draw(Graphics g, int offX, int offY) {
    if (!this.visible) {
      return;
    }
    int x = (this.posX + this.boxOffsetX >> 8) + offX;
    // shiftX moves the drawn y, so a negative shiftX draws the sprite higher.
    int y = (this.posY + this.shiftX + this.centerOffsetY + this.boxOffsetY >> 8) + offY;
    
    this.frames[this.frameIndex].drawClipped(g, x, y);
  }

  public boolean overlaps(PhysicsSprite s) {
    int left = this.shiftX + this.centerOffsetY + this.leftInset;
    int right = this.shiftX + this.boxHeight + this.centerOffsetY - this.rightInset;
    int top = this.posX + this.boxOffsetX + this.topInset;
    int bottom = this.posX + this.boxOffsetX - this.bottomInset + this.boxWidth;
    int front = this.posY + this.boxOffsetY + this.frontInset;
    int back = this.posY + this.depth + this.boxOffsetY - this.backInset;

    // Boxes that only touch do not overlap, since every test uses >= or <=.
    if ((top >= s.getBottom()) || (bottom <= s.getTop()) || (left >= s.getRight()) || (right <= s.getLeft()) || (front >= s.getBack()) || (back <= s.getFront()))
    {
      return false;
    }
    return true;
  }

  // Bit flags telling on which sides of s this sprite lies
  public int collisionMask(PhysicsSprite s) {
    // Bits 1 and 2 test the height axis, 4 and 8 posX with a tolerance of half of s's width, 16
    // and 32 posY with a whole boxHeight of s. Example: s spanning 1000 to 2000 with halfWidth 500
    // and this top at 1600 sets bit 4, since 1600 >= 1500.
    int mask = 0;
    if (getLeft() >= s.getRight()) {
      mask |= 1;
    }
    if (getRight() <= s.getLeft()) {
      mask |= 2;
    }
    if (getTop() >= s.getBottom() - s.halfWidth) {
      mask |= 4;
    }
    if (getBottom() <= s.getTop() + s.halfWidth) {
      mask |= 8;
    }
    if (getFront() >= s.getBack() - s.boxHeight) {
      mask |= 16;
    }
    if (getBack() <= s.getFront() + s.boxHeight) {
      mask |= 32;
    }
    return mask;
  }

  public int getLeft() {
    return this.shiftX + this.centerOffsetY + this.leftInset;
  }

  public int getRight() {
    return this.shiftX + this.boxHeight + this.centerOffsetY - this.rightInset;
  }

  public int getTop() {
    return this.posX + this.boxOffsetX + this.topInset;
  }

  public int getBottom() {
    return this.posX + this.boxOffsetX - this.bottomInset + this.boxWidth;
  }

  public int getFront() {
    return this.posY + this.boxOffsetY + this.frontInset;
  }

  public int getBack() {
    return this.posY + this.depth + this.boxOffsetY - this.backInset;
  }

  public boolean nextFrame() {
    // Returns true only when the sequence wraps back to frame 0.
    if (this.frameIndex < this.frames.length - 1) {
      this.frameIndex += 1;
      return false;
    }
    this.frameIndex = 0;
    return true;
  }

  public boolean isOffScreen(int viewX, int viewY) {
    // Pixel test against a 176 by 182 view whose top-left is (viewX, viewY).
    return (this.posX + this.halfWidth >> 8 < viewX) || (this.posX - this.halfWidth >> 8 > viewX + 176) || (this.posY >> 8 < viewY) || (this.posY - this.boxHeight >> 8 > viewY + 182);
  }

  // Moves one Bresenham-style step toward the target
  public boolean stepToward(int speed, int targetX, int targetY)
  {
    // Within speed of the target on both axes counts as arrived, and nothing moves.
    if ((Math.abs(this.posX - targetX) < speed) && (Math.abs(this.posY - targetY) < speed)) {
      return false;
    }

    // The error term carries over only while the target is unchanged; a new target restarts it.
    boolean reset = (this.lastTargetX == targetX) && (this.lastTargetY == targetY);

    if (!reset) {
      this.lastTargetX = targetX;
      this.lastTargetY = targetY;
    }

    int dx;
    int stepX;
    if (targetX >= this.posX) {
      dx = targetX - this.posX;
      stepX = speed;
    }
    else {
      dx = this.posX - targetX;
      stepX = -speed;
    }

    int dy;
    int stepY;
    if (targetY >= this.posY) {
      dy = targetY - this.posY;
      stepY = speed;
    }
    else {
      dy = this.posY - targetY;
      stepY = -speed;
    }

    // The longer axis moves every call, the other only when errorTerm is non-negative. From (0,0)
    // toward (1000,500) at speed 100: errorTerm starts at 1000 - 1000 = 0, so posY gains 100,
    // errorTerm becomes 0 - 2000 + 1000 = -1000, and posX gains 100.
    if (dx >= dy)
    {
      dy <<= 1;
      if (!reset) {
        this.errorTerm = (dy - dx);
      }
      dx <<= 1;
      if (this.errorTerm >= 0) {
        this.posY += stepY;
        this.errorTerm -= dx;
      }
      this.errorTerm += dy;

      this.posX += stepX;
    }
    else
    {
      dx <<= 1;
      if (!reset) {
        this.errorTerm = (dx - dy);
      }
      dy <<= 1;
      if (this.errorTerm >= 0) {
        this.posX += stepX;
        this.errorTerm -= dy;
      }
      this.errorTerm += dx;

      this.posY += stepY;
    }

    return true;
  }
}
