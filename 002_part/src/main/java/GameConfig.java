import javax.microedition.lcdui.Font;

/**
 * Shared tuning values for movement steps, jump height and speed, the level range and a version
 * label, plus the small and large system fonts the screens draw with.
 */
public final class GameConfig
{
    public static int minMoveDelta = -10;
    public static int moveDelta = 10;

	public static int maxHeight = 40;
	public static int jumpStep = 10;
	public static int minJumpSpeed = -10*3;
    public static int jumpSpeed = 10*3;

    public static int startLevel = 2;
    public static int maxLevel = 3;
    public static int minLevel = 2;

    public static String version = "0.1";

    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL  );
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE  );
}
