/*
 * Settings list showing the sound state and, when showVibration is set, the vibration state, each
 * as a label plus on or off text taken from PlatformInfo. Selecting a row opens an on/off menu
 * through the midlet with that row's label and current state, and back returns to the previous
 * screen through closeSettings. The refresh methods rewrite a row after a setting changes.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A menu for selecting sound/vibration on/off.
 */
class SettingsMenu extends List implements CommandListener
{
    private final TennisGameMIDlet midlet;
    private final StringTable strings;
    /**
     * Screen handed back to the midlet when this menu closes.
     */
    private final Displayable previous;
    private String vibrationLabel;
    private String soundLabel;
    
    SettingsMenu(TennisGameMIDlet midlet, StringTable strings, Displayable previous, boolean showVibration)
    {
        super(strings.get(StringTable.keySettings), Choice.IMPLICIT);
        this.midlet = midlet;
        this.strings = strings;
        this.previous = previous;
        
        soundLabel = strings.get(StringTable.keySound);
        String soundState = stateText(PlatformInfo.isSoundEnabled());
        append(soundLabel + " " + soundState, null);
        
        vibrationLabel = strings.get(StringTable.keyVibration);
        if (showVibration)
        {
            String vibrationState = stateText(PlatformInfo.isVibrationEnabled());
            append(vibrationLabel + " " + vibrationState, null);
        }
        
        addCommand(new Command(strings.get(StringTable.keyBack), Command.BACK, 1));
        setCommandListener(this);        
    }
    
    public void commandAction(Command c, Displayable s)
    {
        if (c == SELECT_COMMAND)
        {
            switch (getSelectedIndex())
            {
            case 0:
                midlet.showOnOffMenu(soundLabel, PlatformInfo.isSoundEnabled());
                break;
                
            // Row 1 exists only when the vibration row was appended.
            case 1:
                midlet.showOnOffMenu(vibrationLabel, PlatformInfo.isVibrationEnabled());
                break;
            }
        }
        else
        {
            midlet.closeSettings(previous);
        }
    }
    
    /**
     * Rebuilds row 0 from PlatformInfo's current sound state.
     */
    void refreshSound(boolean on)
    {
        String state = stateText(PlatformInfo.isSoundEnabled());
        set(0, soundLabel + " " + state, null);
    }
    
    /**
     * Rewrites row 1, so it needs the vibration row to exist; without it, List.set throws
     * IndexOutOfBoundsException.
     */
    void refreshVibration(boolean on)
    {
        String state = stateText(PlatformInfo.isVibrationEnabled());
        set(1, vibrationLabel + " " + state, null);
    }
    
    /**
     * Maps a flag to the table's on or off word.
     */
    String stateText(boolean on)
    {
        return strings.get(on ? StringTable.keyOn : StringTable.keyOff);
    }
    
}
