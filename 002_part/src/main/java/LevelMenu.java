/*
 * Implicit list offering levels 1 and 2, with the level PlatformInfo reports preselected;
 * selecting an item reports the one-based level to the midlet, and back closes the menu.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A menu for selecting a game level.
 */
class LevelMenu extends List implements CommandListener
{
    private final TennisGameMIDlet midlet;
    
    LevelMenu(TennisGameMIDlet midlet, StringTable strings)
    {
        super(midlet.getAppProperty("MIDlet-Name"), Choice.IMPLICIT);
        this.midlet = midlet;
        int level = PlatformInfo.getLevel();
        
        for (int i = 1; i <= 2; i++)
        {
            append(strings.get(StringTable.keyLevel) + " " + i, null);
        }
        // Levels are one-based while list indexes are zero-based; a level outside 1..2 makes
        // setSelectedIndex throw IndexOutOfBoundsException.
        setSelectedIndex(level - 1, true);
        
        addCommand(new Command(strings.get(StringTable.keyBack), Command.BACK, 1));
        setCommandListener(this);        
    }
    
    public void commandAction(Command c, Displayable s)
    {
        if (c == SELECT_COMMAND)
        {
            midlet.selectLevel(getSelectedIndex() + 1);
        }
        else
        {
            midlet.closeLevelMenu();
        }
    }
    
}
