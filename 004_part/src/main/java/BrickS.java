/**
 * An S-shaped brick with only two orientations on a 3 by 3 grid, so ROTATE alternates between them
 * as incrementOrientation wraps modulo 2.
 */
public class BrickS extends Brick
{

  public BrickS(Metris metris)
  {
    this.metris = metris;
    brickBits = new int[2][3][3];
    widthBits = brickBits[0].length;
    heigthBits = brickBits[0][0].length;
    outlineColour = Colour.BRICKS_OUTLINE;
    fillColour = Colour.BRICKS_FILL;

    setBrickBits();
  }


  public void setBrickBits()
  {
    // Orientation 0 stands upright across rows 0 to 2, and orientation 1 lies flat in rows 1 and
    // 2.
    brickBits[0][0][0] = 0;
    brickBits[0][1][0] = 1;
    brickBits[0][2][0] = 0;

    brickBits[0][0][1] = 0;
    brickBits[0][1][1] = 1;
    brickBits[0][2][1] = 1;

    brickBits[0][0][2] = 0;
    brickBits[0][1][2] = 0;
    brickBits[0][2][2] = 1;

    brickBits[1][0][0] = 0;
    brickBits[1][1][0] = 0;
    brickBits[1][2][0] = 0;

    brickBits[1][0][1] = 0;
    brickBits[1][1][1] = 1;
    brickBits[1][2][1] = 1;

    brickBits[1][0][2] = 1;
    brickBits[1][1][2] = 1;
    brickBits[1][2][2] = 0;
  }

}
