import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The full-screen game canvas. It only hands paint and keys on to its GameLoop, so building one
 * has no side effects (StringTable builds one just to read key names). A soft key pauses.
 */
class GameCanvas extends FullCanvas
{
    private GameLoop loop;

    GameCanvas(String title)
    {
        setTitle(title);
    }

    void setGameLoop(GameLoop loop)
    {
        this.loop = loop;
    }

    public void paint(Graphics g)
    {
        loop.paint(g);
    }

    public void keyPressed(int keyCode)
    {
        if (keyCode == KEY_SOFTKEY1 || keyCode == KEY_SOFTKEY2)
        {
            loop.handleVisibility();
        }
        else
        {
            loop.keyPressed(keyCode);
        }
    }

    public void keyReleased(int keyCode)
    {
        loop.keyReleased(keyCode);
    }
}
