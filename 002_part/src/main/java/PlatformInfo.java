/**
 * What the game asks of the phone and the player's choices: the level, which the game loop reads
 * as its platform type, and whether sound and vibration are on. The MIDlet sets them from its
 * menus.
 */
final class PlatformInfo
{
    private static int level = 1;
    private static boolean soundEnabled = true;
    private static boolean vibrationEnabled = true;

    static int getType()
    {
        return level;
    }

    static int getLevel()
    {
        return level;
    }

    static void setLevel(int newLevel)
    {
        level = newLevel;
    }

    static boolean isSoundEnabled()
    {
        return soundEnabled;
    }

    static void setSoundEnabled(boolean on)
    {
        soundEnabled = on;
    }

    static boolean isVibrationEnabled()
    {
        return vibrationEnabled;
    }

    static void setVibrationEnabled(boolean on)
    {
        vibrationEnabled = on;
    }
}
