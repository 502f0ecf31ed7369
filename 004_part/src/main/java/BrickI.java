/**
 * A straight four-cell bar stored as four orientations on a 5 by 5 grid, indexed
 * brickBits[orientation][x][y] with x as the column and y as the row. The constructor sizes the
 * grid, copies this shape's colours from Colour and fills the cells. The Brick methods then read
 * those cells for collision and painting, and ROTATE steps through orientations 0 to 3 and wraps
 * back to 0.
 */
public class BrickI extends Brick
{

  public BrickI(Metris metris)
  {
    this.metris = metris;
    // Java zero-fills the new array. The width and height set below both become 5, so each
    // collision test scans all 25 cells of an orientation.
    brickBits = new int[4][5][5];
    widthBits = brickBits[0].length;
    heigthBits = brickBits[0][0].length;

    outlineColour = Colour.BRICKI_OUTLINE;
    fillColour = Colour.BRICKI_FILL;

    setBrickBits();
  }


  public void setBrickBits()
  {
    // Orientation 0 is column 2, rows 1 to 4. As nextOrientation it gives a top index of 1 and a
    // bottom index of 4, so calculateYPosition yields -4 + 1 = -3 and only two cells start inside
    // the pit.
    brickBits[0][0][0] = 0;
    brickBits[0][1][0] = 0;
    brickBits[0][2][0] = 0;
    brickBits[0][3][0] = 0;
    brickBits[0][4][0] = 0;

    brickBits[0][0][1] = 0;
    brickBits[0][1][1] = 0;
    brickBits[0][2][1] = 1;
    brickBits[0][3][1] = 0;
    brickBits[0][4][1] = 0;

    brickBits[0][0][2] = 0;
    brickBits[0][1][2] = 0;
    brickBits[0][2][2] = 1;
    brickBits[0][3][2] = 0;
    brickBits[0][4][2] = 0;

    brickBits[0][0][3] = 0;
    brickBits[0][1][3] = 0;
    brickBits[0][2][3] = 1;
    brickBits[0][3][3] = 0;
    brickBits[0][4][3] = 0;

    brickBits[0][0][4] = 0;
    brickBits[0][1][4] = 0;
    brickBits[0][2][4] = 1;
    brickBits[0][3][4] = 0;
    brickBits[0][4][4] = 0;

    // Orientation 1 lies in row 2, columns 0 to 3. If any of those cells leave the pit or overlap
    // a filled cell, move undoes a rotation into it.
    brickBits[1][0][0] = 0;
    brickBits[1][1][0] = 0;
    brickBits[1][2][0] = 0;
    brickBits[1][3][0] = 0;
    brickBits[1][4][0] = 0;

    brickBits[1][0][1] = 0;
    brickBits[1][1][1] = 0;
    brickBits[1][2][1] = 0;
    brickBits[1][3][1] = 0;
    brickBits[1][4][1] = 0;

    brickBits[1][0][2] = 1;
    brickBits[1][1][2] = 1;
    brickBits[1][2][2] = 1;
    brickBits[1][3][2] = 1;
    brickBits[1][4][2] = 0;

    brickBits[1][0][3] = 0;
    brickBits[1][1][3] = 0;
    brickBits[1][2][3] = 0;
    brickBits[1][3][3] = 0;
    brickBits[1][4][3] = 0;

    brickBits[1][0][4] = 0;
    brickBits[1][1][4] = 0;
    brickBits[1][2][4] = 0;
    brickBits[1][3][4] = 0;
    brickBits[1][4][4] = 0;

    // Orientation 2 is column 2 one row higher than orientation 0, rows 0 to 3, and orientation 3
    // is row 2, columns 1 to 4.
    brickBits[2][0][0] = 0;
    brickBits[2][1][0] = 0;
    brickBits[2][2][0] = 1;
    brickBits[2][3][0] = 0;
    brickBits[2][4][0] = 0;

    brickBits[2][0][1] = 0;
    brickBits[2][1][1] = 0;
    brickBits[2][2][1] = 1;
    brickBits[2][3][1] = 0;
    brickBits[2][4][1] = 0;

    brickBits[2][0][2] = 0;
    brickBits[2][1][2] = 0;
    brickBits[2][2][2] = 1;
    brickBits[2][3][2] = 0;
    brickBits[2][4][2] = 0;

    brickBits[2][0][3] = 0;
    brickBits[2][1][3] = 0;
    brickBits[2][2][3] = 1;
    brickBits[2][3][3] = 0;
    brickBits[2][4][3] = 0;

    brickBits[2][0][4] = 0;
    brickBits[2][1][4] = 0;
    brickBits[2][2][4] = 0;
    brickBits[2][3][4] = 0;
    brickBits[2][4][4] = 0;

    brickBits[3][0][0] = 0;
    brickBits[3][1][0] = 0;
    brickBits[3][2][0] = 0;
    brickBits[3][3][0] = 0;
    brickBits[3][4][0] = 0;

    brickBits[3][0][1] = 0;
    brickBits[3][1][1] = 0;
    brickBits[3][2][1] = 0;
    brickBits[3][3][1] = 0;
    brickBits[3][4][1] = 0;

    brickBits[3][0][2] = 0;
    brickBits[3][1][2] = 1;
    brickBits[3][2][2] = 1;
    brickBits[3][3][2] = 1;
    brickBits[3][4][2] = 1;

    brickBits[3][0][3] = 0;
    brickBits[3][1][3] = 0;
    brickBits[3][2][3] = 0;
    brickBits[3][3][3] = 0;
    brickBits[3][4][3] = 0;

    brickBits[3][0][4] = 0;
    brickBits[3][1][4] = 0;
    brickBits[3][2][4] = 0;
    brickBits[3][3][4] = 0;
    brickBits[3][4][4] = 0;
  }

}
