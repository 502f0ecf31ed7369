/*
 * Scrollable help canvas: paint draws the title on the top row and the body below it, splitting
 * the body at newlines and wrapping each paragraph at spaces to the screen width. paint also
 * stores lineGap and contentHeight, which keyPressed reads to limit scrolling, so the scroll
 * bounds follow the last painted frame. The back command hands control to the midlet through
 * closeHelp.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas for showing text.
 */
class HelpScreen extends Canvas implements CommandListener
{
    String body = null;
    String title = null;
    /**
     * Vertical offset in pixels: zero at the top, negative when scrolled down.
     */
    int scrollY = 0;
    /**
     * Total painted height of every row, including the title row; set by paint.
     */
    int contentHeight = 0;
    int lineGap = 0;
    private final TennisGameMIDlet midlet;
    
    HelpScreen(TennisGameMIDlet midlet, String title, String body, String backString)
    {
        this.title = title;
        this.midlet = midlet;
        this.body = body;

        addCommand(new Command(backString, Command.BACK, 1));
        setCommandListener(this);        
    }
    
    public void commandAction(Command c, Displayable s)
    {
        midlet.closeHelp();
    }
    
    public void keyPressed(int keyCode)
    {
        switch (getGameAction(keyCode))
		{
		// Each step moves one row (font height plus lineGap) and stops at the top.
		case UP:
			if (scrollY < 0)
			{
				scrollY += GameConfig.smallFont.getHeight() + lineGap;
			}
			break;
			
		case DOWN:
        	// Allowed only while scrollY is above -(contentHeight - getHeight()); when the content
        	// fits on the screen that bound is positive, so no step happens.
        	if (scrollY > -1 * (contentHeight - getHeight()))
			{
				scrollY -= GameConfig.smallFont.getHeight() + lineGap;
			}
            break;
        }
        repaint();
    }
    
    public void keyReleased(int keyCode)
    {
    }
    
    public void paint(Graphics g)
    {
        lineGap = GameConfig.smallFont.getHeight() / 2;
        g.setColor(0x999933);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(GameConfig.smallFont);
        g.setColor(0);
        g.drawString(title, getWidth() / 2, scrollY, Graphics.HCENTER | Graphics.TOP);
        // Body rows start at row 1 because the title takes row 0; the returned count is the next
        // free row.
        int lines = drawParagraphs(g, body, scrollY);
        contentHeight = lines * (GameConfig.smallFont.getHeight() + lineGap);
    }
    
    private int drawParagraphs(Graphics g, String body, int y)
    {
        String lines[] = null;
        int from = 0;
        int to = 0;
        int line = 1;
        // Each paragraph continues the shared row counter, and the loop ends by pushing to past
        // the string length; a trailing or doubled newline gives an empty paragraph that still
        // takes one blank row.
        to = body.indexOf("\n");
        if (-1 == to) to = body.length();
        while (to <= body.length())
        {
            line = drawWrappedLine(g, body.substring(from, to), y, line);
            from = to + 1;
            if (to + 1 <= body.length())
            {
                to = body.indexOf("\n", to + 1);
                if (-1 == to) to = body.length();
            }
            else
            {
                to = body.length() + 1;
            }
        }
        return line;
    }
    
    private int drawWrappedLine(Graphics g, String body, int y, int line)
    {
        int from = 0;
        int to = 0;
        int lastTo = -1;
        to = body.indexOf(" ");
        if (-1 == to) to = body.length();
        while (to <= body.length())
        {
            // Extends the line word by word while it fits the width; lastTo < from forces at least
            // one word onto every line, even when that word alone is too wide.
            while (to <= body.length() && (lastTo < from || GameConfig.smallFont.stringWidth(body.substring(from, to)) <= getWidth()))
            {
                lastTo = to;
                if (to + 1 <= body.length())
                {
                    to = body.indexOf(" ", to + 1);
                    if (-1 == to) to = body.length();
                }
                else
                {
                    to = body.length() + 1;
                }
            }
            // Only rows that overlap the visible area are drawn, but every row still advances the
            // counter so that scrolling stays consistent.
            if (y + ((GameConfig.smallFont.getHeight() + lineGap) * line) + GameConfig.smallFont.getHeight() > 0 &&
                    y + ((GameConfig.smallFont.getHeight() + lineGap) * line) < getHeight())
            {
                g.drawString(body.substring(from, lastTo), 0, y + ((GameConfig.smallFont.getHeight() + lineGap) * line), Graphics.LEFT | Graphics.TOP);
            }
            line++;
            // Skips the space that ended the line.
            from = lastTo + 1;
        }
        return line;
    }
    
}
