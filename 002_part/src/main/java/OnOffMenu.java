/*
 * Two-item on/off list preselected from the given state; selecting an item passes the menu title
 * and the chosen state to the midlet, and back closes the menu.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A menu for selecting sound/vibration on/off.
 */
class OnOffMenu extends List implements CommandListener
{
    private final TennisGameMIDlet midlet;
    
    OnOffMenu(TennisGameMIDlet midlet, StringTable strings, String title, boolean on)
    {
        super(title, Choice.IMPLICIT);
        this.midlet = midlet;
        
        // Index 0 is on and index 1 is off; commandAction relies on this order.
        append(strings.get(StringTable.keyOn), null);
        append(strings.get(StringTable.keyOff), null);
        
        if (on)
        {
            setSelectedIndex(0, true);
        }
        else
        {
            setSelectedIndex(1, true);
        }
        
        addCommand(new Command(strings.get(StringTable.keyBack), Command.BACK, 1));
        setCommandListener(this);        
    }
    
    public void commandAction(Command c, Displayable s)
    {
        if (c == SELECT_COMMAND)
        {
            boolean on = (getSelectedIndex() == 0);
            // The title is the only identifying data passed, so one midlet method can serve any
            // menu built this way.
            midlet.setOnOff(getTitle(), on);
        }
        else
        {
            midlet.closeOnOffMenu();
        }
    }
    
}
