import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The info panel is a panel that display the current level, upcoming
// brick, score and top score.

public class InfoPanel 
{
// X_POSITION: The x position of the centre of the panel.
  private static int X_POSITION = 62;

// Y_POSITION: The y position of the top of the panel.
  private static int Y_POSITION = 0;

// PANEL_SIZE: The width and height of the panel.
  private static int PANEL_SIZE = 31;

// plainFont: Font structure for the small fonts. 
  private Font plainFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);

// metris: The metris object.
  private Metris metris;

// To minimise flicker and time spent in repainting the screen, the panel is only
// repainted if something has changed since the last repaint.  These variables 
// record each of those seperate panels so that only the changed panels are repainted.
  private int previousLevelPainted;
  /**
   * Compared by reference, so a different Brick object repaints the panel even if it looks the
   * same.
   */
  private Brick previousBrickPainted;
  private int previousBrickOrientationPainted;
  private int previousScorePainted;
  private String previousTopScorePainted; 

// Constructor: Creates the panel, and initialises it.
  public InfoPanel (Metris m) 
  {
    metris = m; initialise(); 
  }

// initialise: initialise, or re-initialise the panel.
  public void initialise () 
  {
    // These values make the level, brick and score count as changed on the next paint.
    previousLevelPainted           = -1;
    previousBrickPainted           = null;
    previousBrickOrientationPainted= -1;
    previousScorePainted           = -1;
    previousTopScorePainted        = "";
  }

// setX: Set's the x position of the panel.
  public void setX (int x) { if (x>=0) X_POSITION=x; }

// getX: Returns the x position of the panel.
  public int getX () { return X_POSITION; }

// setY: Set's the y position of the panel.
  public void setY (int y) { if (y>=0) Y_POSITION=y; }

// getY: Returns the y position of the panel.
  public int getY () { return Y_POSITION; }

// recalculateSize: Recalculate the size of the panel, based upon the
// current brick size.
  public static void recalculatePanelSize ()
  {
       // The two border rectangles take 2 pixels per side and leave PANEL_SIZE-4 for the brick;
       // brick size 5 gives 5*5+6 = 31, the starting value.
       PANEL_SIZE=5*Brick.getSize()+6;
  }             

// getPanelSize: Returns the size of the next brick panel.
  public int getPanelSize () { return PANEL_SIZE; }

// getWidth: Return the width of the panel.
  public int getWidth ()
  {                                               
    // Wide enough for the top-score line with a four-digit sample score, or for the brick panel if
    // that is wider.
    int w=plainFont.stringWidth("Top: 8888"); 
    if (w>PANEL_SIZE) return w; else return PANEL_SIZE;
  }

// getHeight: Return the height of the panel.
  public int getHeight ()
  {
    // Level line, 1 pixel gap, brick panel, 1 pixel gap, then the Score heading, the score value
    // and the top score. A font height of 10 with a 31 panel gives 40+1+31+1 = 73.
    return (plainFont.getHeight())*4+1+PANEL_SIZE+1;
  }

// paintAll: Wrapper routine for the paint method.  Not only paints the entire screen,
// but forces all the info items to be repainted, not just any changed items.
  public void paintAll (Graphics g)
  {
    // Resetting the recorded values first makes every item look changed, so paint redraws them
    // all.
    initialise();
    paint (g);
  }

// paint: Paint the infoPanel.
  public void paint (Graphics g) 
  {
    paintLevel(g);
    paintNextBrickPanel(g);
    paintScore(g);
    paintTopScore(g);
  }
  
// paintLevel: only repaints the level if it has changed.
  private void paintLevel(Graphics g)
  {
    if (metris.screenGame.level!=previousLevelPainted)
    {
      String level="Level: "+metris.screenGame.level;
      // drawString does not erase, so the area under the new text is filled with the background
      // first.
      int x=X_POSITION-plainFont.stringWidth(level)/2;
      g.setColor (Colour.BACKGROUND);
      g.fillRect (x,Y_POSITION,plainFont.stringWidth(level),
	          plainFont.getHeight());
      g.setColor(0);
      g.setFont(plainFont);
      g.drawString(level,X_POSITION,Y_POSITION,Graphics.TOP | Graphics.HCENTER);
      previousLevelPainted=metris.screenGame.level;
    }
  }
  
// paintNextBrickPanel: only repaints the next brick panel if it has changed.
  private void paintNextBrickPanel(Graphics g)
  {
    // only repaint the next brick panel if it has changed 
    if (metris.pit.nextBrick!=previousBrickPainted || 
        metris.pit.nextBrick.nextOrientation!=previousBrickOrientationPainted)
    {
        // this calculates the x and y position of the next brick panel 
        int x=X_POSITION-PANEL_SIZE/2, y=Y_POSITION+plainFont.getHeight()+1;
        
        // paint a rectangle for the outside border
        g.setColor(0x555500);
        // x is the left edge, half a panel left of the centre; y is one pixel below the level
        // line, as in getHeight.
        g.fillRect(x,y,PANEL_SIZE,PANEL_SIZE);
        
        // paint a rectangle for the inside border 
        g.setColor(0x979700); 
        g.fillRect(x+1,y+1,PANEL_SIZE-2,PANEL_SIZE-2);
        
        // paint the next brick panel itself
        g.setColor (0xFFFF46); 
        g.fillRect(x+2,y+2,PANEL_SIZE-4,PANEL_SIZE-4);

        // if we shouldn't display anything about the next brick
        // (next state 1 always shows it, otherwise it is only shown in game state 5)
        if ((metris.screenOptions.getNextState()!=1) &&
            (metris.screenGame.gameState!=5))
        {   
            // then we don't need to do anything, the border is enough.
        }else
        {
            // otherwise paint the next brick 
            metris.pit.nextBrick.paint(g,x+2,y+2,PANEL_SIZE-4);  
        } 
        // Recorded even when the brick is hidden, so a change of next state or game state alone
        // does not repaint this panel; paintAll does.
        previousBrickPainted=metris.pit.nextBrick; 
        previousBrickOrientationPainted=metris.pit.nextBrick.nextOrientation;
    }    
  }

// paintScore: only repaints the score if it has changed.
  private void paintScore(Graphics g)
  {
    if (metris.screenGame.score!=previousScorePainted)
    { 
        // this calculates the x and y position of the score 
        int w=Math.max(plainFont.stringWidth("8888"),plainFont.stringWidth(String.valueOf(previousScorePainted))),
            x=X_POSITION-w/2, 
            y=Y_POSITION+plainFont.getHeight()+1+PANEL_SIZE+1;
        
        // clear the score area of the panel
        g.setColor(Colour.BACKGROUND); 
        // Only the value row is cleared, as wide as four digits or the previous score if wider;
        // the Score heading is redrawn over itself in the same place.
        g.fillRect(x,y+plainFont.getHeight(),w,plainFont.getHeight());

	// draw the score and the heading
        g.setColor(0);
        g.setFont(plainFont);
	g.drawString("Score",X_POSITION,y,Graphics.TOP | Graphics.HCENTER);
	g.drawString(String.valueOf(metris.screenGame.score),X_POSITION,y+plainFont.getHeight(),
                     Graphics.TOP | Graphics.HCENTER);
        previousScorePainted=metris.screenGame.score; 
    }
  }
  
// paintTopScore: only repaints the top score if it has changed.
  private void paintTopScore(Graphics g)
  {
    // Compared with equals, so a new String holding the same text does not repaint. The line sits
    // three font heights down, below the level, the heading and the score.
    if (!(metris.scoreBoard.getTopScore().equals(previousTopScorePainted)))
    { 
        // this calculates the  y position of the top score 
        int y=Y_POSITION+plainFont.getHeight()*3+1+PANEL_SIZE+1; 
      
        // draw the top score
        String topScoreString="Top: "+metris.scoreBoard.getTopScore();
        // clear the area under the previous top score text
        String oldTopScoreString="Top: "+previousTopScorePainted;
        g.setColor(Colour.BACKGROUND);
        g.fillRect(X_POSITION-plainFont.stringWidth(oldTopScoreString)/2,y,
                   plainFont.stringWidth(oldTopScoreString),plainFont.getHeight());
        g.setColor(0x808080);
	g.setFont(plainFont);
        g.drawString(topScoreString,X_POSITION,y,Graphics.TOP | Graphics.HCENTER);
        previousTopScorePainted=metris.scoreBoard.getTopScore();
    }        
  }  
}
