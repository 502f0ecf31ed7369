/**
 * A J-shaped four-cell brick stored as four orientations on a 3 by 3 grid indexed
 * [orientation][x][y]. Brick reads the cells for collision and painting and steps through
 * orientations 0 to 3 on each ROTATE.
 */
public class BrickJ extends Brick
{

  public BrickJ(Metris metris)
  {
    this.metris = metris;
    brickBits = new int[4][3][3];
    widthBits = brickBits[0].length;
    heigthBits = brickBits[0][0].length;

    outlineColour = Colour.BRICKJ_OUTLINE;
    fillColour = Colour.BRICKJ_FILL;

    setBrickBits();
  }


  public void setBrickBits()
  {
    // Orientation 0 is column 1, rows 0 to 2, with a foot at column 0, row 2. A top index of 0 and
    // a bottom index of 2 give calculateYPosition -2 + 1 = -1.
    brickBits[0][0][0] = 0;
    brickBits[0][1][0] = 1;
    brickBits[0][2][0] = 0;

    brickBits[0][0][1] = 0;
    brickBits[0][1][1] = 1;
    brickBits[0][2][1] = 0;

    brickBits[0][0][2] = 1;
    brickBits[0][1][2] = 1;
    brickBits[0][2][2] = 0;

    brickBits[1][0][0] = 1;
    brickBits[1][1][0] = 0;
    brickBits[1][2][0] = 0;

    brickBits[1][0][1] = 1;
    brickBits[1][1][1] = 1;
    brickBits[1][2][1] = 1;

    brickBits[1][0][2] = 0;
    brickBits[1][1][2] = 0;
    brickBits[1][2][2] = 0;

    brickBits[2][0][0] = 0;
    brickBits[2][1][0] = 1;
    brickBits[2][2][0] = 1;

    brickBits[2][0][1] = 0;
    brickBits[2][1][1] = 1;
    brickBits[2][2][1] = 0;

    brickBits[2][0][2] = 0;
    brickBits[2][1][2] = 1;
    brickBits[2][2][2] = 0;

    brickBits[3][0][0] = 0;
    brickBits[3][1][0] = 0;
    brickBits[3][2][0] = 0;

    brickBits[3][0][1] = 1;
    brickBits[3][1][1] = 1;
    brickBits[3][2][1] = 1;

    brickBits[3][0][2] = 0;
    brickBits[3][1][2] = 0;
    brickBits[3][2][2] = 1;
  }

}
