/**
 * A 2 by 2 square with one orientation, so ROTATE leaves it unchanged as the orientation wraps
 * back to 0. With a top index of 0 and a bottom index of 1, calculateYPosition starts it at -1.
 */
public class BrickSquare extends Brick
{

  public BrickSquare(Metris metris)
  {
    this.metris = metris;
    brickBits = new int[1][2][2];
    widthBits = brickBits[0].length;
    heigthBits = brickBits[0][0].length;
    outlineColour = Colour.BRICKSQUARE_OUTLINE;
    fillColour = Colour.BRICKSQUARE_FILL;

    setBrickBits();
  }


  public void setBrickBits()
  {
    brickBits[0][0][0] = 1;
    brickBits[0][1][0] = 1;

    brickBits[0][0][1] = 1;
    brickBits[0][1][1] = 1;
  }

}
