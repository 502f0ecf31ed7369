/*
 * Runs the net-ball game's MIDlet: the first startApp builds the string table, the sound or silent
 * feedback, the canvas and its GameLoop, and the main menu, then shows a splash that hands over to
 * the menu through splashDone. commandAction picks an action by comparing the selected row's text
 * with the string table, not by row index, so the menu can gain or lose its Continue row without
 * shifting the other actions. Sub-screens return through the package methods (closeHelp,
 * selectLevel, setOnOff and the rest), each of which sets the next screen on the display. setOnOff
 * and closeOnOffMenu use the settings menu built when Settings was last chosen.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: splash, main menu and the screens it opens, and the game.
 */
public class TennisGameMIDlet extends MIDlet implements CommandListener
{
    private Display display;
    private StringTable strings;
    private Feedback feedback;
    private GameCanvas canvas;
    private GameLoop gameLoop;
    private List mainMenu;
    private SettingsMenu settingsMenu;
    /**
     * handleLoadError sets this, and startApp checks it right after building the GameLoop.
     */
    private boolean loadFailed = false;

    protected void startApp()
    {
        // Built once; a later startApp (after pauseApp) keeps the screen that was shown.
        if (display != null) return;
        display = Display.getDisplay(this);
        // The name and version come from the application descriptor's properties.
        strings = new StringTable(getAppProperty("MIDlet-Name"), getAppProperty("MIDlet-Version"));
        try
        {
            // Sound and vibration where the phone has the Nokia sound API, else nothing plays.
            Class.forName("com.nokia.mid.sound.Sound");
            feedback = new SoundPlayer();
        }
        catch (Throwable ex)
        {
            feedback = new Feedback();
        }
        canvas = new GameCanvas("");
        gameLoop = new GameLoop(this, strings, feedback, canvas);
        if (loadFailed)
        {
            notifyDestroyed();
            return;
        }
        // The loop is attached to the canvas only once loading has succeeded, so the canvas never
        // paints through a loop whose images failed to load.
        canvas.setGameLoop(gameLoop);
        mainMenu = new List(getAppProperty("MIDlet-Name"), Choice.IMPLICIT);
        mainMenu.setCommandListener(this);
        // No match exists yet, so Continue is left out.
        fillMainMenu(false);
        SplashScreen splash = new SplashScreen(this, mainMenu);
        display.setCurrent(splash);
        // The timer starts after the splash is shown, so its full time is on screen.
        splash.startTimer();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        // The null check covers a destroy that comes before the first startApp has built the loop.
        if (gameLoop != null) gameLoop.stopGame();
    }

    /**
     * Continue is offered only while a match is paused.
     */
    private void fillMainMenu(boolean canContinue)
    {
        // The list is rebuilt each time, so Continue can appear only as the top row and never
        // twice.
        mainMenu.deleteAll();
        if (canContinue) mainMenu.append(strings.get(StringTable.keyContinue), null);
        short keys[] = {StringTable.keyNewGame, StringTable.keyLevel, StringTable.keySettings,
                StringTable.keyInstructions, StringTable.keyAbout, StringTable.keyExit};
        for (int i = 0; i < keys.length; i++)
        {
            mainMenu.append(strings.get(keys[i]), null);
        }
    }

    public void commandAction(Command c, Displayable s)
    {
        String item = mainMenu.getString(mainMenu.getSelectedIndex());
        if (item.equals(strings.get(StringTable.keyContinue)))
        {
            // The paused match shows again; its first key resumes it.
            display.setCurrent(canvas);
        }
        else if (item.equals(strings.get(StringTable.keyNewGame)))
        {
            // The old loop is stopped and a new one built, so no score or pause state carries
            // over; the canvas is pointed at the new loop before it is shown and started.
            gameLoop.stopGame();
            gameLoop = new GameLoop(this, strings, feedback, canvas);
            canvas.setGameLoop(gameLoop);
            display.setCurrent(canvas);
            gameLoop.startGame();
        }
        else if (item.equals(strings.get(StringTable.keyLevel)))
        {
            display.setCurrent(new LevelMenu(this, strings));
        }
        else if (item.equals(strings.get(StringTable.keySettings)))
        {
            // Built anew each time, taking its vibration state from the feedback object.
            settingsMenu = new SettingsMenu(this, strings, mainMenu, feedback.isVibrationOn());
            display.setCurrent(settingsMenu);
        }
        else if (item.equals(strings.get(StringTable.keyInstructions)))
        {
            display.setCurrent(new HelpScreen(this, item, strings.get(StringTable.keyInstructionsText),
                    strings.get(StringTable.keyBack)));
        }
        else if (item.equals(strings.get(StringTable.keyAbout)))
        {
            // With a name of Tennis, version 1.0 and vendor Example Studio, this gives
            // "Tennis\nVersion 1.0\nExample Studio".
            String about = getAppProperty("MIDlet-Name") + "\n" + strings.get(StringTable.keyVersion) + " "
                    + getAppProperty("MIDlet-Version") + "\n" + getAppProperty("MIDlet-Vendor");
            display.setCurrent(new HelpScreen(this, item, about, strings.get(StringTable.keyBack)));
        }
        else if (item.equals(strings.get(StringTable.keyExit)))
        {
            // The game is stopped before the MIDlet reports itself destroyed.
            destroyApp(true);
            notifyDestroyed();
        }
    }

    void splashDone(Displayable next)
    {
        display.setCurrent(next);
    }

    void returnToMenu(boolean matchOver)
    {
        // A finished match gets a menu without Continue; a paused one keeps it.
        fillMainMenu(!matchOver);
        display.setCurrent(mainMenu);
    }

    /**
     * The game's images are missing: the game cannot be drawn, so startApp ends the MIDlet.
     */
    void handleLoadError()
    {
        loadFailed = true;
    }

    void closeHelp()
    {
        display.setCurrent(mainMenu);
    }

    void selectLevel(int level)
    {
        // Only the stored level changes here; the running game loop reads it through PlatformInfo.
        PlatformInfo.setLevel(level);
        display.setCurrent(mainMenu);
    }

    void closeLevelMenu()
    {
        display.setCurrent(mainMenu);
    }

    void showOnOffMenu(String label, boolean on)
    {
        display.setCurrent(new OnOffMenu(this, strings, label, on));
    }

    /**
     * The title names the setting: OnOffMenu hands back the label SettingsMenu gave it.
     */
    void setOnOff(String title, boolean on)
    {
        if (title.equals(strings.get(StringTable.keySound)))
        {
            PlatformInfo.setSoundEnabled(on);
            settingsMenu.refreshSound(on);
        }
        else if (title.equals(strings.get(StringTable.keyVibration)))
        {
            PlatformInfo.setVibrationEnabled(on);
            settingsMenu.refreshVibration(on);
        }
        // The settings menu comes back whether or not the title matched a setting.
        display.setCurrent(settingsMenu);
    }

    void closeOnOffMenu()
    {
        display.setCurrent(settingsMenu);
    }

    void closeSettings(Displayable previous)
    {
        display.setCurrent(previous);
    }
}
