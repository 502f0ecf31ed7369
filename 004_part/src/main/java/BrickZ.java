/**
 * A Z-shaped brick with two orientations on a 3 by 3 grid, mirroring BrickS, so ROTATE alternates
 * between them.
 */
public class BrickZ extends Brick
{

  public BrickZ(Metris metris)
  {
    this.metris = metris;
    brickBits = new int[2][3][3];
    widthBits = brickBits[0].length;
    heigthBits = brickBits[0][0].length;

    outlineColour = Colour.BRICKZ_OUTLINE;
    fillColour = Colour.BRICKZ_FILL;

    setBrickBits();
  }


  public void setBrickBits()
  {
    // Orientation 0 stands upright in columns 1 and 2, and orientation 1 lies flat in rows 1 and
    // 2.
    brickBits[0][0][0] = 0;
    brickBits[0][1][0] = 0;
    brickBits[0][2][0] = 1;

    brickBits[0][0][1] = 0;
    brickBits[0][1][1] = 1;
    brickBits[0][2][1] = 1;

    brickBits[0][0][2] = 0;
    brickBits[0][1][2] = 1;
    brickBits[0][2][2] = 0;

    brickBits[1][0][0] = 0;
    brickBits[1][1][0] = 0;
    brickBits[1][2][0] = 0;

    brickBits[1][0][1] = 1;
    brickBits[1][1][1] = 1;
    brickBits[1][2][1] = 0;

    brickBits[1][0][2] = 0;
    brickBits[1][1][2] = 1;
    brickBits[1][2][2] = 1;
  }

}
