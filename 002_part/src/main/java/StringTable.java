/*
 * Holds the UI strings in an array indexed by short keys. The keys are numbered 0 upward in
 * declaration order as the class initialises, and keyCount, read last, sizes the array, so a new
 * key must be declared before keyCount and given text in buildStrings. Each instance fills its
 * array as it is created, building the instructions text from the device's key names for up, left
 * and right. get checks bounds before returning a string.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Implement the string table, using a String[] for the data and an int index.
 */
class StringTable
{
    private static short keyCounter = 0;
    
    static final short keyAbout = keyCounter++;
    static final short keyBack = keyCounter++;
    static final short keyContinue = keyCounter++;
    static final short keyExit = keyCounter++;
    static final short keyInstructions = keyCounter++;
    static final short keyLevel = keyCounter++;
    static final short keyNewGame = keyCounter++;
    static final short keyOff = keyCounter++;
    static final short keyOn = keyCounter++;
    static final short keySettings = keyCounter++;
    static final short keySound = keyCounter++;
    static final short keyVersion = keyCounter++;
    static final short keyVibration = keyCounter++;
    static final short keyGameOver = keyCounter++;
    static final short keyYouWin = keyCounter++;
    static final short keyYouLose = keyCounter++;
    static final short keyPressBack = keyCounter++;
    static final short keyReturnToMenu = keyCounter++;
    static final short keyInstructionsText = keyCounter++;
    /**
     * Equals the number of keys above, 19, because it reads the counter after the last increment.
     */
    static final short keyCount = keyCounter;
    
    private static StringTable instance = null;
        
    /**
     * Runs before the constructor body; the static keys are already set because class
     * initialisation precedes any instance.
     */
    private String strings[] = buildStrings();
    
    private String[] buildStrings()
    {
        String result[] = new String[keyCount];
        
        result[keyAbout] = "About";
        result[keyBack] = "Back";
        result[keyContinue] = "Continue";
        result[keyExit] = "Exit";
        result[keyInstructions] = "Instructions";
        result[keyLevel] = "Level";
        result[keyNewGame] = "New game";
        result[keyOff] = "off";
        result[keyOn] = "on";
        result[keySettings] = "Settings";
        result[keySound] = "Sound";
        result[keyVersion] = "Version";
        result[keyVibration] = "Vibration";
        result[keyGameOver] = "Game Over";
        result[keyYouWin] = "You Win";
        result[keyYouLose] = "You Lose";
        result[keyPressBack] = "Press back";
        result[keyReturnToMenu] = "to return to menu";
        
        // A GameCanvas is created only to ask the device which key names map to the up, left and
        // right game actions.
        Canvas canvas = new GameCanvas("");

        String KEY_ACTION_JUMP = canvas.getKeyName(canvas.getKeyCode(Canvas.UP));
        String KEY_ACTION_LEFT = canvas.getKeyName(canvas.getKeyCode(Canvas.LEFT));
        String KEY_ACTION_RIGHT = canvas.getKeyName(canvas.getKeyCode(Canvas.RIGHT));

	    // Embeds the Continue string by key, so changing that text here also changes the
	    // instructions.
	    result[keyInstructionsText] = "The objective of the game is for you to get 6 points before the opponent does.\n" +                                     
                                     "You have the first serve. The winner of the game gets to serve.\n" +
                                     "The aim of the game is to hit the ball to the opponents side, the ball must hit the floor.\n\n" + 
                                     "Use " + KEY_ACTION_LEFT + " and " + KEY_ACTION_RIGHT + 
                                     " keys to move the monster, " + KEY_ACTION_JUMP + " to jump.\n\n" +                             
                                     "In the game screen, pressing an appropriate softkey causes " +
                                     "the game to pause. Use '"+result[keyContinue]+"' to return to the game in progress. ";
        
        return result;
    }
    
	StringTable(String myAppname, String myAppversion)
	{
        
    }
    
    String get(int id)
	{        
		// Ids outside 0..keyCount-1 throw IllegalArgumentException reporting the array length.
		if (id < 0 || id >= strings.length)
		{
			throw new IllegalArgumentException("id=" + id + " is out of bounds. max=" + strings.length);
		}
		return strings[id];
    }
    
}
