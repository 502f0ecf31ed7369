import javax.microedition.lcdui.Display;

/**
 * Values are 0xRRGGBB, the form Graphics.setColor(int) takes.
 */
public class Colour
{
  public static final int BLACK       = 0x000000;
  public static final int WHITE       = 0xffffff;
  
  private static final int DARK_GREY     = 0x1e1e1e;
  public static final int GREY        = 0x808080;
  private static final int LIGHT_GREY    = 0xd2d2d2;
  
  private static final int DARK_RED      = 0x820000;
  private static final int LIGHT_RED     = 0xff0000;
  
  private static final int DARK_GREEN    = 0x008200;
  private static final int LIGHT_GREEN   = 0x00ff00;
  
  private static final int DARK_BLUE     = 0x000082;
  private static final int LIGHT_BLUE    = 0x0000ff;
  
  private static final int VLIGHT_BLUE   = 0x53a6a6;
  
  private static final int DARK_YELLOW   = 0x828200;
  private static final int LIGHT_YELLOW  = 0xffff00;
  
  private static final int DARK_PINK     = 0x820082;
  private static final int LIGHT_PINK    = 0xff00ff;
  
  public static final int DARK_TAN       = 0x555500;
  public static final int MEDIUM_TAN     = 0x979700;
  public static final int LIGHT_TAN      = 0xffff46;

  /**
   * These are not final, so setup can replace them. Bricks copy their colours in their
   * constructors, so setup must run before any brick is created for the change to reach it. BrickZ
   * and BrickSquare share blue, and BrickS and BrickT share green.
   */
  public static int BRICKZ_OUTLINE        = DARK_BLUE;
  public static int BRICKZ_FILL           = LIGHT_BLUE;

  public static int BRICKI_OUTLINE        = DARK_RED;
  public static int BRICKI_FILL           = LIGHT_RED;

  public static int BRICKJ_OUTLINE        = DARK_PINK;
  public static int BRICKJ_FILL           = LIGHT_PINK;

  public static int BRICKL_OUTLINE        = DARK_YELLOW;
  public static int BRICKL_FILL           = LIGHT_YELLOW;

  public static int BRICKS_OUTLINE        = DARK_GREEN;
  public static int BRICKS_FILL           = LIGHT_GREEN;

  public static int BRICKSQUARE_OUTLINE   = DARK_BLUE;
  public static int BRICKSQUARE_FILL      = LIGHT_BLUE;

  public static int BRICKT_OUTLINE        = DARK_GREEN;
  public static int BRICKT_FILL           = LIGHT_GREEN;

  public static int BACKGROUND            = WHITE;

  public static int PIT_OUTLINE           = BLACK;
  public static int PIT_FILL              = WHITE;

  public static int GRID                  = LIGHT_GREY;


  /**
   * Redefine the colours to be used based on the capabilities of the dispaly.
   * If the dispaly is B&W then use B&W only, if greyscale then use a reduced
   * set of colours, otherwise use all colours
   */
  public static void setup(Display display)
  {
    // Colour displays keep the defaults above, and so do greyscale displays with 256 or more
    // levels.
    if (!display.isColor())
    {
        // On two-colour displays, outline and fill are both black, so cells draw solid and shapes
        // differ only by their form. The grid also turns black.
        if (display.numColors() <= 2) // B & W
        {
            BRICKZ_OUTLINE        = BLACK;
            BRICKZ_FILL           = BLACK;

            BRICKI_OUTLINE        = BLACK;
            BRICKI_FILL           = BLACK;

            BRICKJ_OUTLINE        = BLACK;
            BRICKJ_FILL           = BLACK;

            BRICKL_OUTLINE        = BLACK;
            BRICKL_FILL           = BLACK;

            BRICKS_OUTLINE        = BLACK;
            BRICKS_FILL           = BLACK;

            BRICKSQUARE_OUTLINE   = BLACK;
            BRICKSQUARE_FILL      = BLACK;

            BRICKT_OUTLINE        = BLACK;
            BRICKT_FILL           = BLACK;

            BACKGROUND            = WHITE;

            PIT_OUTLINE           = BLACK;
            PIT_FILL              = WHITE;

            GRID                  = BLACK;
        }
        else if (display.numColors() < 256)    // Grey scale
        {
            // With fewer than 256 grey levels, the bricks use just three colour pairs. Only BrickJ
            // and BrickL change here and the grid becomes grey; the other lines repeat the
            // defaults.
            BRICKZ_OUTLINE        = DARK_BLUE;
            BRICKZ_FILL           = LIGHT_BLUE;

            BRICKI_OUTLINE        = DARK_RED;
            BRICKI_FILL           = LIGHT_RED;

            BRICKJ_OUTLINE        = DARK_GREEN;
            BRICKJ_FILL           = LIGHT_GREEN;

            BRICKL_OUTLINE        = DARK_GREEN;
            BRICKL_FILL           = LIGHT_GREEN;

            BRICKS_OUTLINE        = DARK_GREEN;
            BRICKS_FILL           = LIGHT_GREEN;

            BRICKSQUARE_OUTLINE   = DARK_BLUE;
            BRICKSQUARE_FILL      = LIGHT_BLUE;

            BRICKT_OUTLINE        = DARK_GREEN;
            BRICKT_FILL           = LIGHT_GREEN;

            BACKGROUND            = WHITE;

            PIT_OUTLINE           = BLACK;
            PIT_FILL              = WHITE;

            GRID                  = GREY;
        }
    }
  }

}
