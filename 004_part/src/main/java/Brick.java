import javax.microedition.lcdui.Graphics;

/**
 * Base for every falling shape. Subclasses allocate brickBits as [orientation][x][y], with 1
 * marking a filled cell, and fill it in setBrickBits. Positions are in board cells, and SIZE turns
 * cells into pixels.
 */
public abstract class Brick
{
  /**
   * Shared by every brick, so changing it rescales all painting at once. Only setSize alters it,
   * and only to a positive value.
   */
  private static int              SIZE              = 5;                      // The size of the grid in game locations

  public static final String      INITIAL           = "initial";              // Initial direction
  public static final String      DOWN              = "down";                 // Down direction pressed
  public static final String      LEFT              = "left";                 // Left direction pressed
  public static final String      RIGHT             = "right";                // Right direction pressed
  public static final String      ROTATE            = "rotate";               // Rotate direction pressed
  public static final String      DROP              = "drop";                 // Drop direction pressed

  public Metris                   metris;

  public int[][][]                brickBits;                                  // The bits which make up this shape

  protected int                   widthBits;                                  // The width of the bits
  protected int                   heigthBits;                                 // The height of the bits
  public int                   orientation;                                // The orientation of this shpae
  /**
   * nextOrientation drives painting and the bounds helpers, while orientation drives collision and
   * rotation. initialise copies the first into the second.
   */
  public int                   nextOrientation;                            // The nextOrientation of this shpae
  protected int                   outlineColour;                              // The colour of the outline of this type
  protected int                   fillColour;                                 // The colour of the fill of this type

  protected int                   xPosition;                                  // The x location of this shape
  protected int                   yPosition;                                  // The y location of this shape

  protected String                direction         = INITIAL;                // The direction of movement of this shape


  // --------------------------------------------------------------------------
  // Create a new brick to be used in a game of metris
  // --------------------------------------------------------------------------

  public Brick()
  {
    // This runs before the subclass constructor has assigned brickBits. The bounds helpers
    // therefore see null and return 0, so yPosition starts at 0.
    initialise();
  }


  // --------------------------------------------------------------------------
  // Initialise the brick ready for the next one
  // --------------------------------------------------------------------------

  public void initialise()
  {
    xPosition = 0;
    // The brick starts in the orientation held in nextOrientation, and calculateYPosition measures
    // that same grid, so the spawn height fits the shape that will fall.
    orientation = nextOrientation;
    direction = INITIAL;
    calculateYPosition();
  }


  // --------------------------------------------------------------------------
  // Set the size of the bricks to be used in the game
  // --------------------------------------------------------------------------

  public static void setSize(int newSize)
  {
    // Zero or negative sizes are ignored, leaving both the previous size and the info panel as
    // they were.
    if (newSize > 0)
    {
      SIZE = newSize;
      InfoPanel.recalculatePanelSize();
    }
  }


  public static int getSize()
  {
    return SIZE;
  }


  // --------------------------------------------------------------------------
  // Set the bits which make up this brick
  // --------------------------------------------------------------------------

  public abstract void setBrickBits();


  // --------------------------------------------------------------------------
  // Paint this brick at location x,y using the correct top, left, bottom and
  // right most points of the shape.  Paint the object centered in a square of
  // width, height areaSize whose top left corner is point x,y
  // --------------------------------------------------------------------------

  public void paint(Graphics graphics, int x, int y, int areaSize)
  {
    // The bounds come from nextOrientation, the same grid paintBrickBits draws.
    int leftIndex = calculateLeftIndex();
    int rightIndex = calculateRightIndex();
    int topIndex = calculateTopIndex();
    int bottomIndex = calculateBottomIndex();

    int blockWidth = ((rightIndex - leftIndex) + 1) * SIZE;
    int blockHeight = ((bottomIndex - topIndex) + 1) * SIZE;

    // Shifts the filled cells' bounding box to the centre of the square. Example: BrickI
    // orientation 0 has left 2, right 2, top 1, bottom 4. With SIZE 5 and areaSize 30 the origin
    // is x - 10 + 12 = x + 2 and y - 5 + 5 = y. The division truncates odd leftovers.
    paintBrickBits(graphics,
                   (x - (leftIndex * SIZE)) + ((areaSize - blockWidth) / 2),
                   (y - (topIndex * SIZE)) + ((areaSize - blockHeight) / 2));
  }


  // --------------------------------------------------------------------------
  // Paint this brick at location x,y
  // --------------------------------------------------------------------------

  private void paintBrickBits(Graphics graphics, int originX, int originY)
  {
    for (short x = 0; x < brickBits[nextOrientation].length; x++)
    {
      for (short y = 0; y < brickBits[nextOrientation][x].length; y++)
      {
        if (brickBits[nextOrientation][x][y] != 0)
        {
          graphics.setColor(outlineColour);
          // MIDP drawRect covers SIZE + 1 pixels, so neighbouring cells share outline edges. The
          // fill starts one pixel in and spans SIZE - 1 pixels, covering only the interior.
          graphics.drawRect(originX + (x * SIZE), originY + (y * SIZE), SIZE, SIZE);
          graphics.setColor(fillColour);
          graphics.fillRect(originX + (x * SIZE) + 1, originY + (y * SIZE) + 1, SIZE -1, SIZE - 1);
        }
      }
    }
  }


  // --------------------------------------------------------------------------
  // Test to see if my new position clashes with the boundaries of the board or
  // with any filled bits on the board
  // --------------------------------------------------------------------------

  public boolean testNewPositionOnPitBoard(Brick[][] bricks)
  {
    // Returns false if any filled cell of the current orientation lies left or right of the pit,
    // below its last row, or on an occupied board cell.
    for (short x = 0; x < widthBits; x++)
    {
      for (short y = 0; y < heigthBits; y++)
      {
        if (brickBits[orientation][x][y] == 1)
        {
          if (((xPosition + x) < 0) || ((xPosition + x) >= bricks.length))
          {
            return false;
          }

          // Cells above the pit (negative y) are still checked against the sides but not against
          // the bottom or the board. A new brick may therefore start partly above the top.
          if ((yPosition + y) >= 0)
          {
            if ((yPosition + y) >= bricks[xPosition + x].length)
            {
              return false;
            }

            if (bricks[xPosition + x][yPosition + y] != null)
            {
              return false;
            }
          }
        }
      }
    }

    return true;
  }


  public boolean checkForGameOver(Brick[][] bricks)
  {
    boolean gameOver = false;

    // A fresh brick that already clashes at its spawn position ends the game.
    if (!testNewPositionOnPitBoard(bricks))
    {
      gameOver = true;
    }

    return gameOver;
  }


  // --------------------------------------------------------------------------
  // Move this brick in the direction indicated and ensure it does not go
  // through any boundaries
  // --------------------------------------------------------------------------

  public boolean move(Brick[][] bricks)
  {
    boolean landed = false;


    // Each move is applied first and undone if it clashes, so the brick never rests in a clashing
    // position. Only a blocked downward step reports landing; blocked sideways moves and rotations
    // are just undone.
    if (direction.equals(DOWN))
    {
      incrementYPosition();
      if (!testNewPositionOnPitBoard(bricks))
      {
        decrementYPosition();
        landed = true;
      }
    }
    else if (direction.equals(LEFT))
    {
      decrementXPosition();
      if (!testNewPositionOnPitBoard(bricks))
      {
        incrementXPosition();
      }
    }
    else if (direction.equals(RIGHT))
    {
      incrementXPosition();
      if (!testNewPositionOnPitBoard(bricks))
      {
        decrementXPosition();
      }
    }
    else if (direction.equals(ROTATE))
    {
      incrementOrientation();
      if (!testNewPositionOnPitBoard(bricks))
      {
        decrementOrientation();
      }
    }
    else if (direction.equals(DROP))
    {
      // The loop stops because the bottom-row check eventually fails, and the last step is undone.
      // If the start already clashes, the loop never runs and the brick ends one row higher.
      while (testNewPositionOnPitBoard(bricks))
      {
        incrementYPosition();
      }
      decrementYPosition();
      landed = true;
    }

    // Whatever was pressed, the next call falls one row unless setDirection is called first.
    // INITIAL, or any other string, moves nothing.
    setDirection(DOWN);

    return landed;
  }


  // --------------------------------------------------------------------------
  // Set the x position of this brick
  // --------------------------------------------------------------------------

  public void setXPosition(int xPosition)
  {
    this.xPosition = xPosition;
  }


  // --------------------------------------------------------------------------
  // Calculate the y position for this shape based on the top left of the shape
  // --------------------------------------------------------------------------

  public void calculateYPosition()
  {
    int topIndex = calculateTopIndex();
    int bottomIndex = calculateBottomIndex();

    // This equals -bottomIndex, which puts the lowest filled row on pit row 0.
    yPosition = bottomIndex - (bottomIndex * 2);

    // Shapes spanning three or more rows start one row lower. Example: BrickI orientation 0 has
    // top 1 and bottom 4, giving -4 and then -3, so its rows 1 to 4 sit at pit rows -2 to 1.
    // BrickT orientation 0 (top 0, bottom 1) stays at -1.
    if ((bottomIndex - topIndex) > 1)
    {
      yPosition++;
    }
  }


  // --------------------------------------------------------------------------
  // Calculate the index of the leftmost bit set in this shape
  // --------------------------------------------------------------------------

  public int calculateLeftIndex()
  {
    // -1 means no filled cell. A null grid, which happens only while the Brick constructor runs,
    // gives 0.
    int index = -1;

    if (brickBits == null)
    {
      return 0;
    }

    for (int x = 0; x < brickBits[nextOrientation].length; x++)
    {
      for (int y = 0; y < brickBits[nextOrientation][x].length; y++)
      {
        if (brickBits[nextOrientation][x][y] == 1)
        {
          index = x;
          // The break leaves only the inner loop. The check below then ends the scan at the first
          // column found.
          break;
        }
      }

      if (index != -1)
      {
        return index;
      }
    }

    return index;
  }


  // --------------------------------------------------------------------------
  // Calculate the index of the rightmost bit set in this shape
  // --------------------------------------------------------------------------

  public int calculateRightIndex()
  {
    int index = -1;

    if (brickBits == null)
    {
      return 0;
    }

    // The scan runs from the last column, so the first hit is the rightmost.
    for (int x = brickBits[nextOrientation].length - 1; x >= 0 ; x--)
    {
      for (int y = 0; y < brickBits[nextOrientation][x].length; y++)
      {
        if (brickBits[nextOrientation][x][y] == 1)
        {
          index = x;
          break;
        }
      }

      if (index != -1)
      {
        return index;
      }
    }

    return index;
  }


  // --------------------------------------------------------------------------
  // Calculate the index of the most upward bit set in this shape
  // --------------------------------------------------------------------------

  public int calculateTopIndex()
  {
    int index = -1;

    if (brickBits == null)
    {
      return 0;
    }

    // Rows form the outer loop, but cells are read as [x][y] and the row length is taken from a
    // column. This assumes every orientation grid is square, as all the shapes are.
    for (int y = 0; y <= brickBits[nextOrientation].length; y++)
    {
      for (int x = 0; x < brickBits[nextOrientation][y].length; x++)
      {
        if (brickBits[nextOrientation][x][y] == 1)
        {
          index = y;
          break;
        }
      }

      if (index != -1)
      {
        return index;
      }
    }

    return index;
  }


  // --------------------------------------------------------------------------
  // Calculate the index of the most downward bit set in this shape
  // --------------------------------------------------------------------------

  public int calculateBottomIndex()
  {
    int index = -1;

    if (brickBits == null)
    {
      return 0;
    }

    // The scan runs from the last row, so the first hit is the lowest.
    for (int y = brickBits[nextOrientation].length - 1; y >= 0 ; y--)
    {
      for (int x = 0; x < brickBits[nextOrientation][y].length; x++)
      {
        if (brickBits[nextOrientation][x][y] == 1)
        {
          index = y;
          break;
        }
      }

      if (index != -1)
      {
        return index;
      }
    }

    return index;
  }


  // --------------------------------------------------------------------------
  // Increment the orientation
  // --------------------------------------------------------------------------

  public void incrementOrientation()
  {
    // Wraps past the last orientation back to 0. A one-orientation shape such as BrickSquare
    // always stays at 0.
    orientation++;
    orientation %= brickBits.length;
  }


  // --------------------------------------------------------------------------
  // Decrement the orientation
  // --------------------------------------------------------------------------

  public void decrementOrientation()
  {
    orientation--;
    // Wraps below 0 to the last orientation, exactly undoing incrementOrientation.
    if (orientation < 0)
    {
      orientation = brickBits.length - 1;
    }
  }


  // --------------------------------------------------------------------------
  // Move the x position by 1 in the correct direction
  // --------------------------------------------------------------------------

  public void incrementXPosition()
  {
    xPosition++;
  }


  // --------------------------------------------------------------------------
  // Move the x position by 1 in the correct direction
  // --------------------------------------------------------------------------

  public void decrementXPosition()
  {
    xPosition--;
  }


  // --------------------------------------------------------------------------
  // Move the y position by 1 in the correct direction
  // --------------------------------------------------------------------------

  public void incrementYPosition()
  {
    yPosition++;
  }


  // --------------------------------------------------------------------------
  // Move the y position by 1 in the correct direction
  // --------------------------------------------------------------------------

  public void decrementYPosition()
  {
    yPosition--;
  }


  public int getOutlineColour()
  {
    return outlineColour;
  }


  public int getFillColour()
  {
    return fillColour;
  }

  public String getDirection()
  {
    return direction;
  }


  public void setDirection(String direction)
  {
    this.direction = direction;
  }

}
