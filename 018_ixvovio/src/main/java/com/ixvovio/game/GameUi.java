/*
 * Provides the drawing and asset layer of a small racing game on the MIDP profile, built entirely
 * from static state. setScreenSize must run first, because every layout reads the screen metrics
 * it stores. Images arrive in phases: title pictures, then track sprites, then the track-select
 * badge, then car pictures. Some phases drop images loaded by an earlier phase and call System.gc
 * before loading. Nearly every draw routine goes through drawSprite, which reads a six-value frame
 * row, clips the Graphics to that rectangle and offsets the source image so only the wanted region
 * shows. A lazily built shared NetRequest backs the resource loader, the score table and the
 * first-run record kept by checkLicenseRecord.
 */
package com.ixvovio.game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.ixvovio.resource.ResourceLoader;
import com.ixvovio.score.Highscore;
import com.ixvovio.wnet.NetRequest;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

class GameUi
{
    public static final byte[] paletteIds = new byte[]
    {
        11,
        12,
        13
    };
    /**
     * Set only by setScreenSize; until that call they are zero, and every centred or full-screen
     * layout below collapses to the top-left corner.
     */
    public static int screenWidth;
    public static int screenHeight;
    private static int halfWidth;
    private static int halfHeight;
    /**
     * Extra vertical space beyond a 140-pixel-high design, halved so header screens sit centred;
     * for example a 180-pixel screen gives 20.
     */
    private static int titleOffset;
    /**
     * Advanced once per drawCountdown call; the countdown animation shows frame animTick / 2 % 4,
     * so each frame lasts two calls.
     */
    private static int animTick;
    /**
     * MIDP constants: face 32 is proportional and face 0 is system, style 0 is plain and 1 is
     * bold, size 8 is small and 0 is medium.
     */
    public static final Font smallFont = Font.getFont(32, 0, 8);
    private static final Font largeFont = Font.getFont(32, 0, 0);
    private static final Font boldFont = Font.getFont(0, 1, 0);
    private static int[][] cellGrid = new int[4][4];
    /**
     * Twenty-four x,y pairs lying on a circle of radius 1024, one per 15-degree step starting at
     * the positive x axis, so entry 6 is {0, 1024}; getAngleVector indexes it by angle / 15.
     */
    private static final short[][] angleVectors = new short[][]
    {
        { 1024, 0 }, { 989, 265 }, { 886, 511 }, { 724, 724 }, { 512, 886 }, { 265, 989 }, { 0, 1024 }, { -265, 989 }, { -511, 886 }, { -724, 724 }, 
        { -886, 511 }, { -989, 265 }, { -1024, 0 }, { -989, -265 }, { -886, -512 }, { -724, -724 }, { -512, -886 }, { -265, -989 }, { 0, -1024 }, { 265, -989 }, 
        { 512, -886 }, { 724, -724 }, { 886, -512 }, { 989, -265 }
    };
    /**
     * Threshold/angle pairs for atan2Degrees when (dy << 10) / dx is zero or positive; the first
     * threshold the ratio does not exceed gives the angle, and the final Integer.MAX_VALUE
     * threshold catches every remaining ratio.
     */
    private static final int[] angleBreaksUp =
    {
        0, 0, 274, 15, 591, 30, 1023, 45, 1773, 60, 
        3821, 75, Integer.MAX_VALUE, 90
    };
    /**
     * Threshold/angle pairs for negative ratios, checked in ascending order; a ratio above every
     * threshold, between -86 and -1, falls through to the 0/180 result in atan2Degrees.
     */
    private static final int[] angleBreaksDown =
    {
        -3821, 105, -1773, 120, -1024, 135, -591, 150, -274, 165, 
        -180, 170, -86, 175
    };
    /**
     * Four entries of four x,y offsets each, exposed for use outside this class.
     */
    public static final short[][][] carBodyPoints = new short[][][]
    {
        {
            { -5, 4 }, { 5, 4 }, { 5, -4 }, { -5, -4 }
        }, { { -6, -3 }, { 3, 6 }, { 6, 3 }, { -3, -6 } }, { { -4, 5 }, { 4, 5 }, { 4, -5 }, { -4, -5 } }, { { -6, 3 }, { -3, 6 }, { 6, -3 }, { 3, -6 } }
    };
    /**
     * drawSprite compares references against this field; a call passing this exact object is
     * redirected to one of the cut pieces in sprites through findSpriteSheetEntry.
     */
    public static Image spriteSheet;
    /**
     * Thirteen image slots, filled two ways: resource ids 6 to 18 are stored at id + spriteOffset,
     * and findSpriteSheetEntry returns piece indices 0 to 12 that address the same array.
     */
    public static Image[] sprites = new Image[13];
    public static Image titleImage;
    public static Image logoImage;
    public static Image subtitleImage;
    public static Image digitImage;
    public static Image pointsImage;
    /**
     * Three car pictures for resource ids 3 to 5, stored at id + carOffset; loadCarImages fills
     * them and loadCarSelectImages clears them.
     */
    public static Image[] carImages = new Image[3];
    /**
     * Resource ids; with the retry flag off, loadImage turns an id into the JAR path "/" + id +
     * ".png", so idTrack 8 loads "/8.png".
     */
    private static int idTitle = 0;
    private static int idDigits = 1;
    private static int idPoints = 2;
    private static int idCarBase = 3;
    private static int idMenuBase = 4;
    private static int idPanel = 5;
    private static int idSpriteBase = 6;
    private static int idMisc = 7;
    private static int idTrack = 8;
    private static int idCar = 9;
    private static int idSteer = 10;
    private static int idBadge = 11;
    private static int idGauge = 12;
    private static int idFlag = 13;
    private static int idArrow = 14;
    private static int idNumber = 15;
    private static int idHud = 16;
    private static int idLogo = 17;
    private static int idBar = 18;
    private static int idTitleLogo = 19;
    private static int idSubtitle = 20;
    /**
     * Subtracted from resource ids to get array slots: id 3 lands in carImages[0] and id 6 in
     * sprites[0].
     */
    private static int carOffset = -3;
    private static int spriteOffset = -6;
    /**
     * Created once by initNetwork and then shared by every ResourceLoader and Highscore this class
     * builds.
     */
    private static NetRequest networkSession = null;
    /**
     * Set by initResourceLoader; the retry path of loadImage and the first run of
     * checkLicenseRecord dereference it, so that call must come first.
     */
    private static ResourceLoader resourceLoader;
    /**
     * checkLicenseRecord sets this true when it has just written a new record and false when it
     * read an existing one.
     */
    private static boolean securityFlag = false;
    /**
     * Maps a resource id to the record id holding that image in ImageStore; the retry path of
     * loadImage reads it and saveImageRecord adds to it and writes it out.
     */
    private static Hashtable imageIndex = new Hashtable(21);
    /**
     * loadTitleImages sets this true when storage is full and false for any other load failure.
     */
    private static boolean loadFailed = false;
    private static StringBuffer textBuffer = new StringBuffer();
    /**
     * Frame rows in the layout every frame table here shares, as drawSprite reads it: source x and
     * y, x and y offsets from the draw position, then clip width and height.
     */
    private static final short[][] spriteRects = new short[][]
    {
        { 0, 0, 0, 0, 48, 21 }, { 0, 0, -61, -48, 122, 50 },
        { 0, 0, 3, -25, 123, 50 }, { 99, 78, -135, -40, 97, 79 },
        { 0, 198, -94, -59, 200, 42 }, { 0, 157, -95, 14, 200, 42 }, 
        { 0, 78, 43, -40, 98, 78 }, { 200, 168, -23, 1, 45, 11 }
    };
    /**
     * Groups of frame rows. In group 0, drawHeader and drawOptionsScreen use rows 2 and 3,
     * drawMenuList and drawPanel use row 3, rows 4 to 6 frame the numbers of drawTimeText and
     * drawSpeedBadge, and row 7 sits under the rankings title. Group 1 serves drawPlacementIcon.
     * Group 2 holds track previews with an empty row 0, so previews are indexed trackIndex + 1.
     * Group 3 serves drawEmptySlot, and group 4 is drawn from digitImage.
     */
    public static final short[][][] screenFrames = new short[][][]
    {
        {
            { 0, 0, -60, -73, 120, 146 },
            { 0, 146, -60, -34, 120, 68 },
            { 94, 67, 0, 0, 7, 5 },
            { 101, 67, 0, 0, 7, 5 },
            { 113, 67, 0, 0, 11, 5 },
            { 121, 67, 0, 0, 11, 5 },
            { 205, 55, 0, 0, 5, 7 },
            { 0, 305, 0, 0, 73, 5 }
        },
        {
            { 226, 179, -3, -8, 9, 18 },
            { 210, 49, -12, -8, 23, 15 },
            { 161, 55, -7, -7, 13, 13 },
            { 226, 197, -10, -8, 17, 17 }
        },
        {
            new short[0],
            { 197, 98, 0, 0, 47, 28 }, { 196, 126, 0, 4, 48, 42 }, { 196, 64, 0, 0, 47, 34 }
        },
        {
            { 150, 68, -2, -2, 4, 4 }, { 154, 68, -3, -3, 5, 5 }, { 159, 68, -3, -3, 6, 6 }, { 165, 68, -5, -4, 9, 8 }, { 174, 68, -4, -2, 18, 10 }
        },
        {
            { 0, 0, -11, -16, 23, 21 }, { 0, 21, -11, -21, 23, 26 },
            { 23, 0, -11, -37, 24, 41 }, { 47, 0, -10, -39, 23, 43 },
            { 70, 0, -10, -41, 23, 45 }
        }
    };
    /**
     * Frame groups for small icons. Groups 0 and 5 are the 4- and 8-frame cycles of
     * drawPlacementIcon, group 1 feeds drawTrackIcon, group 2 is the four-frame countdown
     * animation, and groups 3 and 4 feed drawSteeringIcon.
     */
    public static final short[][][] carFrames = new short[][][]
    {
        {
            { 185, 55, -3, -5, 7, 11 }, { 192, 55, -2, -5, 5, 10 },
            { 197, 55, -4, -4, 8, 9 }, { 174, 55, -5, -3, 11, 7 }
        },
        {
            { 174, 62, 0, 0, 5, 6 }, { 179, 63, 0, 0, 3, 5 },
            { 182, 64, 0, 0, 2, 4 }, { 184, 66, 0, 0, 2, 2 }
        },
        { { 201, 179, 0, 0, 25, 21 }, { 201, 200, 0, 0, 20, 17 }, { 220, 221, 0, 0, 23, 19 }, { 201, 221, 0, 0, 19, 15 } },
        {
            { 144, 57, -8, -2, 16, 5 }, { 236, 179, -8, -5, 8, 10 },
            { 241, 184, -1, -2, 3, 4 }, { 108, 67, -3, -24, 5, 6 }
        },
        { { 132, 67, 0, 0, 1, 2 }, { 133, 67, 0, 0, 4, 5 }, { 137, 67, 0, 0, 6, 6 }, { 143, 67, 0, 0, 6, 6 } },
        {
            { 144, 287, -4, -9, 8, 10 }, { 152, 287, -1, -4, 9, 7 },
            { 161, 287, -1, -3, 9, 7 }, { 170, 287, -2, -2, 9, 8 },
            { 144, 297, -4, -1, 8, 10 }, { 152, 297, -6, -2, 9, 7 },
            { 161, 297, -9, -3, 9, 7 }, { 170, 297, -8, -5, 9, 8 }
        }
    };
    /**
     * Rows 0 to 2 hold eight frames each for the matching car picture, drawn by drawCarIcon; row 3
     * holds three frames that drawCarIconBadge picks by its state argument.
     */
    private static final short[][][] steerFrames = new short[][][]
    {
        {
            { 0, 0, -17, -8, 36, 18 }, { 36, 0, -13, -9, 26, 16 },
            { 62, 0, -19, -9, 37, 19 }, { 99, 0, -23, -12, 39, 20 },
            { 138, 0, -22, -13, 38, 23 }, { 177, 0, -10, -12, 20, 22 },
            { 198, 0, -17, -14, 38, 24 }, { 236, 0, -17, -12, 40, 20 }
        },
        {
            { 0, 0, -20, -10, 40, 21 }, { 40, 0, -16, -10, 33, 19 },
            { 73, 0, -20, -10, 40, 20 }, { 113, 0, -16, -10, 33, 21 },
            { 146, 0, -21, -11, 41, 22 }, { 187, 0, -16, -11, 33, 21 },
            { 220, 0, -20, -11, 40, 22 }, { 260, 0, -16, -10, 33, 21 }
        },
        {
            { 0, 0, -20, -12, 40, 25 }, { 40, 0, -15, -12, 32, 22 },
            { 72, 0, -20, -12, 40, 25 }, { 113, 0, -16, -12, 34, 23 },
            { 148, 0, -19, -12, 39, 24 }, { 188, 0, -15, -11, 32, 21 },
            { 219, 0, -20, -12, 39, 24 }, { 259, 0, -17, -12, 34, 23 }
        },
        {
            { 275, 0, -16, -13, 30, 21 }, { 293, 0, -18, -11, 32, 22 },
            { 294, 0, -21, -9, 40, 22 }
        }
    };
    /**
     * Pixel width of the longest menu item, measured on the first drawMenuList call and kept
     * afterwards; menus drawn later reuse that width even if their items differ.
     */
    private static int nameWidth = 0;
    /**
     * For each skill level, the first string is drawn as a bold heading and the rest as small
     * lines below it.
     */
    private static final String[][] skillTexts = new String[][]
    {
        { "Novice", "Recommended for", "First-Time players" }, { "Expert", "Recommended for", "players that have", "played before" },
        { "Pro", "Recommended for", "players who have", "played a lot" }
    };
    private static final String[] trackNames = new String[]
    {
        "Track 1", "Track 2", "Track 3"
    };
    private static final String[] ratingTexts = new String[]
    {
        "Rating: Easy", "Rating: Medium", "Rating: Hard"
    };
    private static final String[] carNames = new String[]
    {
        "The Evader BX(TM)", "The Evader ST(TM)", "Thunder Quake(TM)"
    };
    public static final short[][] carStats = new short[][]
    {
        { 8900, 380, 2, 3, 35 }, { 8600, 420, 0, 3, 35 }, { 8400, 300, 1, 4, 37 }
    };
    /**
     * For each car, four ratings from 0 to 3 that drawCarSelect shows as filled boxes beside the
     * matching statLabels entry.
     */
    private static final byte[][] carRatings = new byte[][]
    {
        { 3, 2, 2, 2 }, { 2, 3, 2, 2 }, { 2, 1, 3, 3 }
    };
    private static final String[] statLabels = new String[]
    {
        "Top Speed", "Acceler.", "Handling", "Weight"
    };
    private static final String[] resultLabels = new String[]
    {
        "Your Score", "Time Bonus", "Skill Level", "Bonus", "Power-Up", 
        "Bonus", "Damage", "Bonus", "Total"
    };
    /**
     * Pairs of x position and y offset, one pair per resultLabels entry; "Total" is drawn at x 8,
     * 93 pixels below the first label row.
     */
    private static final byte[] resultColumns = new byte[]
    {
        4, 0, 4, 14, 4, 28, 8, 38, 4, 48, 
        8, 58, 4, 68, 8, 78, 8, 93
    };
    private static final String[] placeResults = new String[]
    {
        "Did Not Finish", "1st Place!", "2nd Place!", "3rd Place!", "4th Place!"
    };
    /**
     * Widths of the black bar drawPositionHud lays over its badge, indexed by 3 - place.
     */
    private static final byte[] placeOffsets = new byte[]
    {
        30, 30, 15, 0
    };
    /**
     * Indexed by drawMessageBox. Rows 0 to 2 pair a word with an empty second line, so the box
     * code treats them as short; row 3 is the list that drawRulesDialog shows, row 4 is empty, and
     * rows 5 to 8 are two-line finish messages.
     */
    private static final String[][] dialogItems = new String[][]
    {
        { "Ready", "" }, { "Set", "" }, { "Go", "" }, { "Resume", "Rules", "Quit" }, new String[0], 
        { "Finished", "1st!" }, { "Finished", "2nd!" }, { "Finished", "3rd!" }, { "Finished", "4th!" }   
    };
    private static final String[] quitItems = new String[]
    {
        "Quit Game?", "No", "Yes"
    };
    /**
     * Indexed by drawRankings; slot 0 is null, which StringBuffer.append renders as the text
     * "null", so rankings pass 1 to 3.
     */
    private static final String[] trackIds = new String[]
    {
        null, "Track1", "Track2", "Track3"
    };
    public static final short[][] carSpeedStats = new short[][]
    {
        { 800, 800, 0, -5 }, { 900, 900, 0, 0 }, { 1000, 1000, 1, 5 }
    };
    public static final short[][][][] trackRouteData = new short[][][][]
    {
        { { { 126, 240, 0, 0, 118, 47, 0 } }, { { 90, 287, 0, 0, 54, 23, 0 } }, { { 54, 0, 0, 0, 33, 37, 1 } }, { { 0, 3, 0, 0, 54, 20, 1 } }, { { 0, 23, 0, 0, 14, 18, 1 } }, { { 14, 23, 0, 0, 14, 18, 1 } } }, 
        {
            { { 1, -227, -115 }, { 2, -250, -114 }, { 3, -142, -126 }, { 4, -295, -104 }, { 2, 0, -370 }, { 4, 260, -443 }, { 2, 465, -402 }, { 2, 380, -165 } }, { { 6, 30, 80, 9, 730, 25 }, { 9, 400, 370, 6, 780, 320, 8, 400, 20, 7, 755, 50 }, { 6, 40, 360, 6, 95, 365, 8, 400, 380, 7, 730, 25 } }
        }, 
        {
            { { 0, 386, -220 }, { 1, -228, -115 }, { 3, -144, -126 }, { 4, -388, -140 }, { 4, -131, -367 }, { 2, 324, -234 }, { 4, 595, -100 }, { 5, 880, -307 }, { 2, -165, -285 }, { 2, 200, -365 }, { 3, 562, -318 }, { 2, 270, -125 } }, { { 7, 470, 450, 8, 480, -30, 6, 700, 20, 9, 420, 20 }, { 6, 50, 450, 7, 260, 470, 8, 460, 80, 9, 760, -230, 7, 765, -50 }, { 7, 40, 340, 9, 460, 300, 7, 765, -20, 6, 30, 60, 9, 30, 200 } }
        }, 
        {
            { { 1, -184, -98 }, { 3, -123, -122 }, { 5, 444, -169 }, { 2, 353, -241 }, { 5, 652, -358 }, { 2, 167, -304 }, { 2, 320, -130 }, { 3, 365, -355 }, { 2, 295, -435 }, { 2, -130, -270 } }, { { 6, 100, 25, 8, 420, 20, 7, 590, 330, 9, 450, 330 }, { 8, 420, 20, 9, 630, 170, 6, 720, 190, 7, 200, 310 }, { 8, 70, 50, 6, 420, 20, 7, 870, 250, 9, 370, 310, 6, 60, 280 } }
        }
    };
    /**
     * One entry per track, with entry 0 empty, so track numbers run from 1 to 3. Row 0 starts with
     * one value and then holds four values per start slot, read by the getStart* methods. Row 1 is
     * what getTrackPoints returns.
     */
    public static final short[][][] raceSetupData = new short[][][]
    {
        new short[0][], { { 3, 20, 170, 90, 0, 40, 170, 90, 10, 20, 210, 90, 10, 40, 210, 90, 10 }, { 50, 110, 450, 360 }, { 1, 1, 0, 300, 100, 100, 60 }, { 0, 0, 100, 340, 600, 60 }, { 2, 0, 700, 300, 100, 100, 60 }, { 0, 1, 740, 100, 60, 200 }, { 4, 1, 700, 0, 100, 100, 60 }, { 0, 1, 100, 0, 600, 60 }, { 3, 0, 0, 0, 100, 100, 60 }, { 0, 0, 0, 100, 60, 200 }, { -1, 0, -60, 240, 180, 30 } }, 
        { { 3, 20, 170, 90, 0, 40, 170, 90, 10, 20, 210, 90, 10, 40, 210, 90, 10 }, { 470, 35, 760, 10 }, { 1, 1, 0, 400, 100, 100, 60 }, { 0, 0, 100, 440, 300, 60 }, { 2, 0, 400, 400, 100, 100, 60 }, { 0, 1, 440, -200, 60, 600 }, { 3, 1, 440, -300, 100, 100, 60 }, { 0, 0, 540, -300, 160, 60 }, { 4, 0, 700, -300, 100, 100, 60 }, { 0, 0, 740, -200, 60, 180 }, { 2, 1, 700, -39, 100, 100, 60 }, { 0, 1, 100, 0, 605, 60 }, { 3, 0, 0, 0, 100, 100, 60 }, { 0, 0, 0, 100, 60, 300 }, { -1, 0, -60, 240, 180, 30 } }, 
        { { 3, 45, 255, 270, 0, 25, 255, 270, 10, 45, 215, 270, 10, 25, 215, 270, 10 }, { 550, 165, 570, 300, 130, 325 }, { 3, 1, 0, 0, 100, 100, 60 }, { 0, 0, 100, 0, 360, 60 }, { 4, 0, 460, 0, 100, 100, 60 }, { 1, 1, 500, 100, 100, 100, 60 }, { 0, 0, 600, 140, 200, 60 }, { 4, 0, 800, 140, 100, 100, 60 }, { 2, 1, 799, 240, 100, 100, 60 }, { 0, 1, 100, 280, 700, 60 }, { 1, 0, 1, 240, 100, 100, 60 }, { 0, 1, 2, 100, 60, 140 }, { -1, 0, -60, 170, 180, 18 } }
    };

    /**
     * Must run before any drawing; it fixes the screen metrics that all layouts below depend on.
     */
    public static void setScreenSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
        halfWidth = width >> 1;
        halfHeight = height >> 1;
        // Shift binds looser than minus, so this is (height - 140) / 2; a 160-pixel screen gives
        // 10, and any screen of 140 pixels or less gives 0.
        titleOffset = height > 140 ? height - 140 >> 1 : 0;
    }

    /**
     * Integer division rounds down to the 15-degree step below, so 100 degrees gives entry 6, {0,
     * 1024}; only angles from 0 to 359 stay inside the 24-entry table.
     */
    public static final short[] getAngleVector(int angle)
    {
        return angleVectors[angle / 15];
    }

    /**
     * Returns a direction in degrees for the vector (dx, dy) by comparing the slope dy * 1024 / dx
     * with the two threshold tables, then picking the half-plane from the signs. For dx = 100, dy
     * = 50 the ratio is 512, and the first threshold not below it is 591, so the result is 30. The
     * dy << 10 shift overflows once |dy| reaches 2^21.
     */
    public static final int atan2Degrees(int dx, int dy)
    {
        int ratio;
        int pairs;
        int k;
        int base;
        // A vertical vector has no slope, so it is settled from the sign of dy alone; dy of 0 also
        // yields 270.
        if (dx == 0)
        {
            return dy > 0 ? 90 : 270;
        }
        else if ((ratio = (dy << 10) / dx) >= 0)
        {
            for (pairs = angleBreaksUp.length >> 1, k = 0; k < pairs; k++)
            {
                if (ratio <= angleBreaksUp[k * 2])
                {
                    // Only a ratio of exactly 0 meets the first threshold, whose angle is 0. That
                    // happens when |dy| * 1024 < |dx|, and then dx alone picks 0 or 180.
                    if ((base = angleBreaksUp[k * 2 + 1]) != 0)
                    {
                        // A non-negative ratio means dx and dy share a sign, so negative dy is the
                        // opposite quadrant: dx = -100, dy = -50 gives 30 + 180 = 210.
                        if (dy >= 0)
                        {
                            return base;
                        }
                        else
                        {
                            return base + 180;
                        }
                    }
                    else
                    {
                        return dx < 0 ? base + 180 : base;
                    }
                }
            }
            return 90;
        }
        else
        {
            // A negative ratio means dx and dy differ in sign; dx = 100, dy = -50 gives ratio
            // -512, which first fits the -274 threshold for 165, and negative dy adds 180, giving
            // 345.
            for (pairs = angleBreaksDown.length >> 1, k = 0; k < pairs; k++)
            {
                if (ratio <= angleBreaksDown[k * 2])
                {
                    base = angleBreaksDown[k * 2 + 1];
                    return dy >= 0 ? base : base + 180;
                }
            }

            // Ratios from -86 to -1 are nearly horizontal, so the sign of dx alone picks 0 or 180.
            return dx > 0 ? 0 : 180;
        }
    }

    /**
     * Synchronized, so concurrent first callers still end up sharing one NetRequest.
     */
    public static synchronized void initNetwork()
    {
        if (networkSession == null)
        {
            networkSession = new NetRequest(1, (byte) 0, (byte) 3, (byte) 1, 5, (byte) 1, 16, "sioux", "live");
        }
    }

    /**
     * Both factories first make sure the shared session exists, so every loader and score table
     * they return talks through the same NetRequest.
     */
    public static ResourceLoader newResourceLoader()
    {
        initNetwork();
        return new ResourceLoader(networkSession);
    }

    public static Highscore newScoreTable()
    {
        initNetwork();
        return new Highscore(networkSession);
    }

    public static void initResourceLoader()
    {
        resourceLoader = newResourceLoader();
    }

    /**
     * With retry false, decodes the PNG bundled as "/" + resId + ".png". With retry true, it
     * decodes the image from the record whose id imageIndex holds. On a cache miss it instead
     * fetches the bytes through resourceLoader and stores them with saveImageRecord. Every caller
     * in this class passes false.
     */
    private static Image loadImage(
        RecordStore recordStore,
        RecordStore indexStore,
        int resId,
        boolean retry)
    throws RecordStoreFullException, Exception
    {
        Image image = null;
        try
        {
            if (retry)
            {
                Integer storedId = (Integer)imageIndex.get(new Integer(resId));
                if (storedId != null)
                {
                    byte[] stored = recordStore.getRecord(storedId.intValue());
                    image = Image.createImage(stored, 0, stored.length);
                }
                else
                {
                    int[] request = new int[]
                    {
                        resId
                    };
                    // Asks for one entry holding this single id and decodes the first returned
                    // byte array; the same bytes are then written to the cache.
                    byte[][] responses = resourceLoader.fetchEntries(1, request);
                    image = Image.createImage(responses[0], 0, responses[0].length);
                    saveImageRecord(recordStore, indexStore, resId, responses[0]);
                }
            }
            else
            {
                image = Image.createImage(new StringBuffer().append("/").append(resId).append(".png").toString());
            }
            return image;
        }
        catch (RecordStoreFullException ex)
        {
            throw new RecordStoreFullException();
        }
        catch (Throwable ex)
        {
            throw new Exception(new StringBuffer().append(new StringBuffer().append(ex.toString()).append("\n").append(ex.getMessage()).toString()).append("\n Exception creating image").toString());
        }
    }

    /**
     * Appends the image bytes as a new record, records resId to record id in imageIndex, then
     * writes the whole map back as one text record. For example a map {8->3} is written as "8:3|";
     * several pairs appear in Hashtable enumeration order.
     */
    private static void saveImageRecord(
        RecordStore recordStore,
        RecordStore indexStore,
        int resId,
        byte[] data)
    throws RecordStoreFullException, Exception
    {
        try
        {
            int index = recordStore.addRecord(data, 0, data.length);
            imageIndex.put(new Integer(resId), new Integer(index));
            StringBuffer buffer = new StringBuffer();
            Enumeration keys = imageIndex.keys();
            while (keys.hasMoreElements())
            {
                Integer key = (Integer)keys.nextElement();
                Integer value = (Integer)imageIndex.get(key);
                buffer.append(key);
                buffer.append(":");
                buffer.append(value);
                buffer.append("|");
            }
            byte[] serialized = buffer.toString().getBytes();
            // The first save adds the index record, which the code then treats as record 1. Later
            // saves overwrite record 1 in place, so the index always stays one record holding the
            // full map.
            if (indexStore.getNumRecords() == 0)
            {
                if (indexStore.addRecord(serialized, 0, serialized.length) == 1);
            }
            else
            {
                indexStore.setRecord(1, serialized, 0, serialized.length);
            }
        }
        catch (RecordStoreFullException ex)
        {
            throw new RecordStoreFullException();
        }
        catch (Throwable ex)
        {
            throw new Exception(new StringBuffer().append(new StringBuffer().append(ex.toString()).append("\n").append(ex.getMessage()).toString()).append("\n Exception saving image to record store").toString());
        }
    }

    /**
     * Opens or creates both image stores, then loads six images in turn, setting the gauge from 1
     * to 7 as each step passes. If a load throws, the loads after it are skipped and the stores
     * are still closed.
     */
    public static void loadTitleImages(Gauge progressBar)
    throws RecordStoreFullException, Exception
    {
        RecordStore recordStore = null;
        RecordStore indexStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore("ImageStore", true);
            indexStore = RecordStore.openRecordStore("IndexStore", true);
            progressBar.setValue(1);
            if (securityFlag);
            // Track sprite id 8 plus spriteOffset -6 goes to sprites[2], the slot that
            // loadTrackImages leaves alone.
            sprites[idTrack + spriteOffset] = loadImage(recordStore, indexStore, idTrack, false);
            progressBar.setValue(2);
            titleImage = loadImage(recordStore, indexStore, idTitle, false);
            progressBar.setValue(3);
            logoImage = loadImage(recordStore, indexStore, idTitleLogo, false);
            progressBar.setValue(4);
            subtitleImage = loadImage(recordStore, indexStore, idSubtitle, false);
            progressBar.setValue(5);
            digitImage = loadImage(recordStore, indexStore, idDigits, false);
            progressBar.setValue(6);
            pointsImage = loadImage(recordStore, indexStore, idPoints, false);
            progressBar.setValue(7);
        }
        catch (RecordStoreFullException ex)
        {
            loadFailed = true;
            throw new RecordStoreFullException();
        }
        catch (Throwable ex)
        {
            loadFailed = false;
            throw new Exception(new StringBuffer().append(ex.toString()).append("\n").append(ex.getMessage()).toString());
        }
        finally
        {
            // Close failures are swallowed so they cannot hide the exception thrown from the try
            // block.
            try
            {
                if (recordStore != null)
                {
                    recordStore.closeRecordStore();
                }
                if (indexStore != null)
                {
                    indexStore.closeRecordStore();
                }
            }
            catch (Exception e2)
            {
            }
        }
    }

    /**
     * Loads the in-race sprite set once; a filled sprites[0] means the work is done and no store
     * is even opened.
     */
    public static void loadTrackImages()
    throws RecordStoreFullException, Exception
    {
        RecordStore recordStore = null;
        RecordStore indexStore = null;
        try
        {
            if (sprites[0] == null)
            {
                recordStore = RecordStore.openRecordStore("ImageStore", true);
                indexStore = RecordStore.openRecordStore("IndexStore", true);
                // The title picture is dropped and a collection requested before the larger sprite
                // set is decoded.
                titleImage = null;
                System.gc();
                // Walks ids 6 through 18 into sprites[id - 6]. It skips id 8, which
                // loadTitleImages already put in sprites[2], and id 11, the badge that
                // loadCarSelectImages owns in sprites[5].
                for (int i = idSpriteBase; i < idSpriteBase + sprites.length; i++)
                {
                    if (i != idTrack && i != idBadge)
                    {
                        sprites[i + spriteOffset] = loadImage(recordStore, indexStore, i, false);
                    }
                }
            }
        }
        catch (RecordStoreFullException ex)
        {
            throw new RecordStoreFullException();
        }
        catch (Throwable ex)
        {
            throw new Exception(new StringBuffer().append(ex.toString()).append("\n").append(ex.getMessage()).toString());
        }
        finally
        {
            try
            {
                if (recordStore != null)
                {
                    recordStore.closeRecordStore();
                }
                if (indexStore != null)
                {
                    indexStore.closeRecordStore();
                }
            }
            catch (Exception e2)
            {
            }
        }
    }

    /**
     * Loads the badge into sprites[5] when it is missing, after dropping the logo, subtitle and
     * car pictures. Because loadCarImages clears sprites[5] and this method clears carImages, each
     * switch between the track and car screens reloads the other set.
     */
    private static void loadCarSelectImages()
    throws RecordStoreFullException, Exception
    {
        RecordStore recordStore = null;
        RecordStore indexStore = null;
        try
        {
            if (sprites[5] == null)
            {
                recordStore = RecordStore.openRecordStore("ImageStore", true);
                indexStore = RecordStore.openRecordStore("IndexStore", true);
                logoImage = null;
                subtitleImage = null;
                for (int i = 0; i < carImages.length; i++)
                {
                    carImages[i] = null;
                }
                System.gc();
                // Badge id 11 plus spriteOffset -6 lands in sprites[5], the slot this method
                // checks first.
                sprites[idBadge + spriteOffset] = loadImage(recordStore, indexStore, idBadge, false);
            }
        }
        catch (RecordStoreFullException ex)
        {
            throw new RecordStoreFullException();
        }
        catch (Throwable ex)
        {
            throw new Exception(new StringBuffer().append(ex.toString()).append("\n").append(ex.getMessage()).toString());
        }
        finally
        {
            try
            {
                if (recordStore != null)
                {
                    recordStore.closeRecordStore();
                }
                if (indexStore != null)
                {
                    indexStore.closeRecordStore();
                }
            }
            catch (Exception e2)
            {
            }
        }
    }

    /**
     * Loads the three car pictures when carImages[0] is empty, after dropping the badge in
     * sprites[5]. Ids 3, 4 and 5 go to carImages[0] to [2].
     */
    private static void loadCarImages()
    throws RecordStoreFullException, Exception
    {
        RecordStore recordStore = null;
        RecordStore indexStore = null;
        try
        {
            if (carImages[0] == null)
            {
                recordStore = RecordStore.openRecordStore("ImageStore", true);
                indexStore = RecordStore.openRecordStore("IndexStore", true);
                sprites[5] = null;
                System.gc();
                for (int i = idCarBase; i < idCarBase + carImages.length; i++)
                {
                    carImages[i + carOffset] = loadImage(recordStore, indexStore, i, false);
                }
            }
        }
        catch (RecordStoreFullException ex)
        {
            throw new RecordStoreFullException();
        }
        catch (Throwable ex)
        {
            throw new Exception(new StringBuffer().append(ex.toString()).append("\n").append(ex.getMessage()).toString());
        }
        finally
        {
            try
            {
                if (recordStore != null)
                {
                    recordStore.closeRecordStore();
                }
                if (indexStore != null)
                {
                    indexStore.closeRecordStore();
                }
            }
            catch (Exception e2)
            {
            }
        }
    }

    /**
     * Returns whether play is allowed, with the answer decided once and then stored. On the first
     * run it asks resourceLoader.isSupported and saves the answer as a one-byte record. On later
     * runs it reads byte 0 of record 1. Any exception, including a null resourceLoader, makes it
     * return true.
     */
    final static boolean checkLicenseRecord()
    {
        RecordStore recordStore = null;
        boolean allowed = false;
        try
        {
            try
            {
                byte[] securityStatus = new byte[1];
                recordStore = RecordStore.openRecordStore("ixvovio", true);
                if (recordStore.getNumRecords() != 0)
                {
                    allowed = recordStore.getRecord(1)[0] == 1;
                    securityFlag = false;
                }
                else
                {
                    allowed = resourceLoader.isSupported();
                    securityStatus[0] = allowed ? (byte)1 : (byte)0;
                    // Later runs read record 1, so the new record is expected to get id 1; a
                    // different id only prints a message.
                    if (recordStore.addRecord(securityStatus, 0, securityStatus.length) != 1)
                    {
                        System.out.println("security put into wrong recordID");
                    }
                    securityFlag = true;
                }
            }
            catch (Throwable ex)
            {
                allowed = true;
            }
        }
        finally
        {
            try
            {
                if (recordStore != null)
                {
                    recordStore.closeRecordStore();
                }
            }
            catch (Exception e2)
            {
            }
        }
        return allowed;
    }

    /**
     * Draws frame frameIndex of frames with clipping on and the top-15-pixel guard on.
     */
    public final static void drawSprite(
        Graphics g,
        Image image,
        int x,
        int y,
        short[][] frames,
        int frameIndex,
        int anchor)
    {
        drawSprite(g, image, x, y, frames, frameIndex, anchor, true);
    }

    /**
     * Same as the full form with the top guard enabled.
     */
    public final static void drawSprite(
        Graphics g,
        Image image,
        int x,
        int y,
        short[][] frames,
        int frameIndex,
        int anchor,
        boolean setClip)
    {
        drawSprite(g, image, x, y, frames, frameIndex, anchor, setClip, true);
    }

    /**
     * Frame values give source x and y, offset and clip size. The clip rectangle is placed at (x +
     * offset x, y + offset y), and the image is drawn shifted left and up by the source
     * coordinates, so only the chosen region shows through. The anchor argument is accepted but
     * not used; drawing is always TOP|LEFT.
     */
    public final static void drawSprite(
        Graphics g,
        Image image,
        int x,
        int y,
        short[][] frames,
        int frameIndex,
        int anchor,
        boolean setClip,
        boolean clipTop)
    {
        short[] frame = frames[frameIndex];
        int srcX = frame[0];
        int srcY = frame[1];
        short destX = frame[2];
        short destY = frame[3];
        short clipWidth = frame[4];
        int clipHeight = frame[5];
        int destXPos = x + destX;
        int destYPos = y + destY;
        // Drawing from the whole virtual sheet is turned into drawing from one cut piece, with
        // source coordinates made relative to that piece.
        if (image == spriteSheet)
        {
            int[] result = findSpriteSheetEntry(srcX, srcY);
            image = sprites[result[0]];
            srcX = result[1];
            srcY = result[2];
        }
        // A zero or negative size means there is nothing to draw, and the clip is left as it was.
        if (clipWidth <= 0 || clipHeight <= 0)
        {
            return;
        }
        else
        {
            if (setClip)
            {
                int dy = destYPos;
                int translateY = g.getTranslateY();
                // Keeps the sprite out of the top 15 device pixels. If the top edge in device
                // coordinates is 5, the clip height drops by 10 and the clip starts at device row
                // 15.
                if (dy + translateY < 15 && clipTop)
                {
                    clipHeight -= 15 - (dy + translateY);
                    dy = 15 - translateY;
                }
                g.setClip(destXPos, dy, clipWidth, clipHeight);
            }
            // Anchor 20 is TOP|LEFT, so source pixel (srcX, srcY) lands exactly at the clip
            // origin.
            g.drawImage(image, destXPos - srcX, destYPos - srcY, 20);
            return;
        }
    }

    /**
     * Maps a source point on the virtual sprite sheet to {piece index into sprites, x within the
     * piece, y within the piece} by subtracting that piece's origin. A digit 3 from drawNumber
     * asks for (109, 55): that point falls in the box x 94 to 195, y 49 to 77, so it maps to piece
     * 2 at (15, 6).
     */
    private static int[] findSpriteSheetEntry(int srcX, int srcY)
    {
        short offX = 0;
        short offY = 0;
        int[] result = new int[3];
        int entryIndex;
        if (srcX == 0 && srcY == 0)
        {
            offX = 0;
            offY = 0;
            entryIndex = 0;
            result[0] = entryIndex;
            result[1] = srcX - offX;
            result[2] = srcY - offY;
            return result;
        }
        else if (srcX == 94 && srcY == 0)
        {
            offX = 94;
            offY = 0;
            entryIndex = 1;
            result[0] = entryIndex;
            result[1] = srcX - offX;
            result[2] = srcY - offY;
            return result;
        }
        else if ((srcX < 94 || srcX >= 196 || srcY < 49 || srcY >= 78) && (srcX < 196 || srcY < 49 || srcY >= 64))
        {
            if (srcX == 0 && srcY == 78)
            {
                offX = 0;
                offY = 78;
                entryIndex = 3;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
            else if (srcX == 99 && srcY == 78)
            {
                offX = 99;
                offY = 78;
                entryIndex = 4;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
            else if (srcX >= 196 && srcY >= 64 && srcY < 168)
            {
                offX = 196;
                offY = 65;
                entryIndex = 5;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
            else if (srcX == 0 && (srcY == 198 || srcY == 157))
            {
                offX = 0;
                offY = 156;
                entryIndex = 6;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
            else if (srcX >= 200 && srcY >= 168 && srcY < 240)
            {
                offX = 198;
                offY = 168;
                entryIndex = 7;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
            else if (srcX >= 144 && srcX <= 170 && (srcY == 287 || srcY == 297))
            {
                offX = 144;
                offY = 287;
                entryIndex = 8;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
            else if (srcX == 0 && srcY == 240)
            {
                offX = 0;
                offY = 240;
                entryIndex = 9;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
            else if (srcX == 126 && srcY == 240)
            {
                offX = 126;
                offY = 240;
                entryIndex = 10;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
            else if (srcX == 0 && srcY == 305)
            {
                offX = 0;
                offY = 305;
                entryIndex = 11;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
            else
            {
                offX = 93;
                offY = 287;
                entryIndex = 12;
                result[0] = entryIndex;
                result[1] = srcX - offX;
                result[2] = srcY - offY;
                return result;
            }
        }
        else
        {
            offX = 94;
            offY = 49;
            entryIndex = 2;
            result[0] = entryIndex;
            result[1] = srcX - offX;
            result[2] = srcY - offY;
            return result;
        }
    }

    /**
     * The one-pixel border is drawn only when its colour differs from the fill.
     */
    private static void fillBackground(Graphics g, int bgColor, int borderColor)
    {
        g.setColor(bgColor);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (bgColor != borderColor)
        {
            g.setColor(borderColor);
            g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
        }
    }

    /**
     * Draws number right to left with 5x7 digit glyphs taken from source x 94 + 5 * digit on row
     * 55. It starts at x + 4 * digits + (digits - 1) * gap and steps left by 5 + gap. Leading
     * zeros pad to digits places, while larger numbers keep extending left. With digits 2 and gap
     * 7, the value 7 draws "0" at x + 3 and "7" at x + 15.
     */
    public static void drawNumber(
        Graphics g,
        int number,
        int x,
        int y,
        int gap,
        int digits)
    {
        int drawX = x + ((digits << 2) + (digits - 1) * gap);
        // The do-while draws at least one glyph, so 0 with digits 0 still shows a single "0".
        do
        {
            g.setClip(drawX, y, 5, 7);
            int[] entry = findSpriteSheetEntry(number % 10 * 5 + 94, 55);
            int offX = entry[1];
            int offY = entry[2];
            g.drawImage(sprites[entry[0]], drawX - offX, y - offY, 20);
            drawX -= 5 + gap;
            number /= 10;
            digits--;
        }
        while (number > 0 || digits > 0);
    }

    public static void drawTimeText(
        Graphics g,
        int x,
        int y,
        int tenthDigit,
        int unitDigit)
    {
        // The first digit is capped at the second, so (3, 2) is shown as 22.
        if (tenthDigit > unitDigit)
        {
            tenthDigit = unitDigit;
        }
        drawSprite(g, spriteSheet, x, y, screenFrames[0], 4, 1, true, false);
        drawNumber(g, tenthDigit * 10 + unitDigit, x + 16 - 3, y, 7, 2);
        drawSprite(g, spriteSheet, x + 25 - 3, y, screenFrames[0], 6, 1, true, false);
    }

    public static void drawSpeedBadge(
        Graphics g,
        int x,
        int y,
        int speedDisplay)
    {
        drawSprite(g, spriteSheet, x, y, screenFrames[0], 5, 1, true, false);
        // Always shows 4 as the last digit: speedDisplay 5 draws 54, and values of 10 or more add
        // a third digit on the left.
        drawNumber(g, speedDisplay * 10 + 4, x + 16, y, 7, 2);
        drawSprite(g, spriteSheet, x + 25, y, screenFrames[0], 6, 1, true, false);
    }

    /**
     * Elapsed time is counted in tenths of a second, 600 per minute; 1234 is 2 minutes, 3 seconds
     * and 4 tenths. A reference of -1 redraws everything plus the separator dots. Any other
     * reference redraws only the fields whose value differs from it, so the caller can repaint
     * just the changed digits over the old ones.
     */
    public static void drawTimeDisplay(
        Graphics g,
        int elapsed,
        int reference,
        int x,
        int y)
    {
        g.setColor(16777215);
        int minutes = elapsed / 600;
        int seconds = elapsed % 600 / 10;
        int tenths = elapsed % 10;
        int prevMinutes;
        int prevSeconds;
        int prevTenths;
        if (reference != -1)
        {
            prevMinutes = reference / 600;
            prevSeconds = reference % 600 / 10;
            prevTenths = reference % 10;
        }
        else
        {
            prevTenths = prevSeconds = prevMinutes = -1;
            g.fillRect(x + 11, y + 2, 1, 1);
            g.fillRect(x + 11, y + 5, 1, 1);
            g.fillRect(x + 25, y + 6, 1, 1);
        }
        if (prevMinutes != minutes)
        {
            drawNumber(g, minutes, x, y, 0, 1);
        }
        if (prevSeconds != seconds)
        {
            drawNumber(g, seconds, x + 5 + 5, y, 1, 2);
        }
        if (prevTenths != tenths)
        {
            drawNumber(g, tenths, x + 23, y, 0, 1);
        }
    }

    /**
     * Draws a black 100x28 box centred at the top, with the title in small text and the elapsed
     * time below it.
     */
    public static void drawTitleBar(
        Graphics g,
        String title,
        int elapsed)
    {
        // Every full-screen routine first sets the clip to a square of twice GameCanvas.cellSize,
        // undoing any clip left by an earlier drawSprite.
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        int panelW = 100;
        int panelH = 28;
        int panelY = 2;
        g.setColor(0);
        g.fillRect(halfWidth - panelW / 2, panelY, panelW, panelH);
        g.setColor(16777215);
        g.drawRect(halfWidth - panelW / 2, panelY, panelW - 1, panelH - 1);
        panelY += 2;
        g.setColor(16777215);
        g.setFont(smallFont);
        g.drawString(title, halfWidth + 5 - 3, panelY, 0x10 | 1);
        panelY += 13;
        drawTimeDisplay(g, elapsed, -1, halfWidth - 15, panelY);
    }

    public static void drawCountdown(Graphics g, int x, int y, int step)
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        // step 1 selects message row 5, so steps 1 to 4 cover the finish rows 5 to 8.
        drawMessageBox(g, (byte)(5 + step - 1), x, y);
        animTick++;
        drawSprite(
            g,
            spriteSheet,
            x - 43,
            y + 3,
            carFrames[2],
            animTick / 2 % 4,
            1);
    }

    public static void drawEmptySlot(
        Graphics g,
        int index,
        int screen,
        int position)
    {
        drawSprite(g, spriteSheet, screen, position, screenFrames[3], index, 1, true);
    }

    public static void drawSteeringIcon(
        Graphics g,
        boolean isACar,
        int steerLeft,
        int x,
        int y)
    {
        if (isACar)
        {
            drawSprite(g, spriteSheet, x, y, carFrames[3], 2, 1);
        }
        else
        {
            // Frames stop at index 3, so any larger steerLeft shows the last frame.
            drawSprite(g, spriteSheet, x, y, carFrames[4], Math.min(steerLeft, 3), 1);
        }
    }

    public static void drawTrackIcon(
        Graphics g,
        int frame,
        int x,
        int y)
    {
        drawSprite(g, spriteSheet, x, y, carFrames[1], frame, 1);
    }

    /**
     * subResource and resourceId serve as the x and y of the drawing; the picture and frame row
     * both come from version. count / 45 chooses the frame, so 100 gives frame 2, and values
     * outside 0 to 7 fall back to frame 0.
     */
    public static void drawCarIcon(
        Graphics g,
        int subResource,
        int resourceId,
        byte version,
        int count)
    {
        int frameIndex = count / 45;
        if (frameIndex >= 8 || frameIndex < 0)
        {
            frameIndex = 0;
        }
        drawSprite(g, carImages[version], subResource, resourceId, steerFrames[version], frameIndex, 1);
    }

    public static void drawCarIconBadge(
        Graphics g,
        int screen,
        int position,
        byte state,
        int angle)
    {
        // state picks both the car picture and one of the three frames in steerFrames row 3.
        drawSprite(g, carImages[state], screen, position, steerFrames[3], state, 1);
        if (angle != -1)
        {
            // Halves the value and folds results of 5 and above into 2 to 4, so angle 12 gives 6
            // and then 2; screenFrames group 4 has frames 0 to 4.
            int digit = angle / 2;
            if (digit >= 5)
            {
                digit = digit % 3 + 2;
            }
            drawSprite(g, digitImage, screen, position, screenFrames[4], digit, 1);
        }
    }

    public static void drawSlotOverlay(
        Graphics g,
        int index,
        int screen,
        int position)
    {
    }

    /**
     * Placements 0 and 1 cycle animation frames by tick, and 2 draws a fixed slot frame.
     * Placements 4 and 5 draw steering-group frames 0 and 1. Any other value selects screenFrames
     * group 1 frame placement - 6, so 6 to 9 map to its four frames.
     */
    public static void drawPlacementIcon(
        Graphics g,
        byte placement,
        int x,
        int y,
        int tick)
    {
        switch (placement)
        {
            case 0:
                int frameIndex0 = tick % carFrames[0].length;
                drawSprite(g, spriteSheet, x, y, carFrames[0], frameIndex0, 1);
                break;
            case 1:
                int frameIndex1 = tick % carFrames[5].length;
                drawSprite(g, spriteSheet, x, y, carFrames[5], frameIndex1, 1);
                break;
            case 2:
                drawSprite(g, spriteSheet, x, y, screenFrames[3], 4, 1);
                break;
            case 4:
            case 5:
                drawSprite(g, spriteSheet, x, y, carFrames[3], placement - 4, 1);
                break;
            case 3:
            default:
                drawSprite(g, spriteSheet, x, y, screenFrames[1], placement - 6, 1);
        }
    }

    public static void drawMessageBox(
        Graphics g,
        byte index,
        int x,
        int y)
    {
        g.setColor(0);
        g.fillRect(x - 37, y - 19, 74, 39);
        g.setColor(16777215);
        g.drawRect(x - 37, y - 19, 74, 39);
        g.setFont(largeFont);
        // Rows of one or two lines start 10 pixels lower, which sits them closer to the box
        // centre.
        if (dialogItems[index].length <= 2)
        {
            y += 10;
        }
        drawTextLines(g, dialogItems[index], x, y - 20, 13, true);
    }

    public final static void drawPickerIcon(
        Graphics g,
        int x,
        int y,
        byte areaType)
    {
        // areaType 1 selects spriteRects row 3, so 1 to 5 cover rows 3 to 7.
        drawSprite(g, spriteSheet, x, y, spriteRects, 3 + (areaType - 1), 1);
    }

    /**
     * Clips to the segment's bounding box widened by 5 pixels on each side, keeping the same
     * top-15-pixel guard as drawSprite. It then draws each marker whose image could overlap a view
     * 4 * width by 4 * height, widened by width and height on the left and top. Active markers use
     * sprites[1] with spriteRects row 2; inactive ones use sprites[9] with row 1.
     */
    public final static void drawCheckpointMarkers(
        Graphics g,
        TrackSegment segment,
        Integer[] markerLocations,
        boolean isActive,
        int xOffset,
        int yOffset,
        int width,
        int height)
    {
        Image markerImage = null;
        short rectIndex = 0;
        if (isActive)
        {
            markerImage = sprites[1];
            rectIndex = 2;
        }
        else
        {
            markerImage = sprites[9];
            rectIndex = 1;
        }
        int translateY = g.getTranslateY();
        int clipY = segment.bottomRightY - 5;
        int clipH = segment.topLeftY - segment.bottomRightY + 10;
        if (clipY + translateY < 15)
        {
            clipH -= 15 - (clipY + translateY);
            clipY = 15 - translateY;
        }
        g.setClip(
            segment.bottomLeftX - 5,
            clipY,
            segment.topRightX - segment.bottomLeftX + 10,
            clipH);
        int markerCount = markerLocations.length;
        int markerW = markerImage.getWidth() + xOffset;
        int markerH = markerImage.getHeight() + yOffset;
        int viewW = width << 2;
        int viewH = height << 2;
        // markerLocations holds x,y pairs, so it advances two at a time; an odd length would read
        // past the end.
        for (int i = 0; i < markerCount; i += 2)
        {
            int posX = markerLocations[i].intValue();
            int posY = markerLocations[i + 1].intValue();
            if (posX + markerW < 0 - width || posY + markerH < 0 - height || posX + xOffset > viewW || posY + yOffset > viewH)
            {
            }
            else
            {
                drawSprite(g, markerImage, posX, posY, spriteRects, rectIndex, 1, false);
            }
        }
    }

    /**
     * Produces x,y pairs every 64 pixels from startX up to, but not including, endX. y changes by
     * 25 each step, upward or downward depending on ascending. Ascending from (0, 10) toward 200
     * gives (0,10), (64,35), (128,60), (192,85). When startX is not below endX the result is
     * empty.
     */
    public final static Integer[] buildMarkerPoints(
        int startX,
        int startY,
        int endX,
        int endY,
        boolean ascending)
    {
        Vector points = new Vector();
        int spacing = 64;
        int step = ascending ? 2 : 1;
        int slope = ascending ? 25 : -25;
        for (; startX < endX; startX += spacing)
        {
            points.addElement(new Integer(startX));
            points.addElement(new Integer(startY));
            startY += slope;
        }
        Integer[] result = new Integer[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            result[i] = (Integer)points.elementAt(i);
        }
        return result;
    }

    public final static void drawReadyScreen(Graphics g)
    {
        fillBackground(g, 16777215, 16777215);
        g.setClip(0, 0, screenWidth, screenHeight);
        // Anchor 17 is TOP|HCENTER, so the title image is centred both ways on the screen.
        g.drawImage(titleImage, screenWidth / 2, screenHeight / 2 - titleImage.getHeight() / 2, 17);
    }

    public final static void drawSetupScreen(Graphics g)
    {
        fillBackground(g, 0, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        int paddingY = 7;
        // The logo is placed so it ends 7 pixels below the middle and the subtitle starts 7 pixels
        // below the middle, which makes them overlap by 7 pixels.
        g.drawImage(logoImage, screenWidth / 2, screenHeight / 2 - logoImage.getHeight() + paddingY, 17);
        g.drawImage(subtitleImage, screenWidth / 2, screenHeight / 2 + paddingY, 17);
    }

    /**
     * Draws a bold title, a 2-pixel white rule under it, and the items in small text, roughly
     * centred in the space left below. layer picks the highlighted row and a negative layer hides
     * the marker; selectedIndex and subtitle are not read.
     */
    public final static void drawMenuList(
        Graphics g,
        String title,
        String subtitle,
        String[] items,
        int selectedIndex,
        int layer)
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        fillBackground(g, 0, 16777215);
        g.setColor(16777215);
        g.setFont(boldFont);
        int centerX = screenWidth / 2;
        int titleY = 3;
        g.drawString(title, centerX, titleY, 0x10 | 1);
        int menuTop = titleY + boldFont.getHeight();
        int dividerY = menuTop;
        int barH = 2;
        g.fillRect(0, dividerY, screenWidth, barH);
        int itemH = largeFont.getHeight();
        int verticalOffset = (screenHeight - menuTop + barH) / 2;
        int centerY = menuTop + (verticalOffset - items.length / 2 * itemH);
        centerY -= 10;
        g.setFont(smallFont);
        // The widest item is chosen by character count and only then measured in pixels, and the
        // result stays cached in nameWidth.
        if (nameWidth == 0)
        {
            String widest = "";
            for (int i = 0; i < items.length; i++)
            {
                if (items[i].length() > widest.length())
                {
                    widest = items[i];
                }
            }
            for (int i = 0; i < widest.length(); i++)
            {
                nameWidth += smallFont.charWidth(widest.charAt(i));
            }
        }
        int listPadding = 15;
        int listX = screenWidth / 2 - nameWidth / 2 + listPadding / 2;
        for (int i = 0; i < items.length; i++)
        {
            g.drawString(items[i], listX, centerY + itemH * i, 20);
        }
        // A black box the size of the marker frame is painted first, so the marker never shows
        // over earlier content.
        if (layer >= 0)
        {
            g.setColor(0);
            short[] selectionFrame = screenFrames[0][3];
            int selW = selectionFrame[4];
            int selH = selectionFrame[5];
            g.fillRect(
                listX - listPadding,
                centerY + layer * itemH + (g.getFont().getHeight() - screenFrames[0][3][5]) / 2,
                selW,
                selH);
            g.setColor(16777215);
            drawSprite(
                g,
                spriteSheet,
                listX - listPadding,
                centerY + layer * itemH + (g.getFont().getHeight() - screenFrames[0][3][5]) / 2,
                screenFrames[0],
                3,
                1,
                true,
                false);
        }
    }

    /**
     * Clears the screen, prints a bold title with an optional second line, draws a rule under the
     * last line and the two side markers, and returns the marker row 50 + titleOffset for callers
     * to lay out under.
     */
    private final static int drawHeader(
        Graphics g,
        String title,
        String subtitle)
    {
        fillBackground(g, 0, 0);
        int headerY = 6 + titleOffset;
        g.setFont(boldFont);
        g.setColor(16777215);
        g.drawString(title, halfWidth, headerY, 0x10 | 1);
        // An empty subtitle leaves headerY at the title row, so the rule moves up under the title.
        if (!subtitle.equals(""))
        {
            headerY = 18 + titleOffset;
            g.drawString(subtitle, halfWidth, headerY, 0x10 | 1);
        }
        g.drawRect(5, headerY + boldFont.getHeight(), screenWidth - 10, 1);
        int lineY = 50 + titleOffset;
        int arrowW = 17;
        drawSprite(g, spriteSheet, halfWidth - 35 - arrowW, lineY, screenFrames[0], 2, 1);
        drawSprite(g, spriteSheet, halfWidth + 35 + 8, lineY, screenFrames[0], 3, 1);
        return lineY;
    }

    public final static void drawSkillLevelMenu(
        Graphics g,
        int selectedLevel)
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        int headerY = drawHeader(g, "Select", "Skill Level");
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        g.setFont(boldFont);
        int headingX = halfWidth;
        int headingY = headerY - 5;
        g.drawString(skillTexts[selectedLevel][0], headingX, headingY, 0x10 | 1);
        g.setFont(smallFont);
        int lineY = 60 + titleOffset;
        for (int i = 1; i < skillTexts[selectedLevel].length; i++)
        {
            g.drawString(skillTexts[selectedLevel][i], headingX, lineY + i * smallFont.getHeight(), 0x10 | 1);
        }
    }

    /**
     * Loading happens inside drawing: loadCarSelectImages may read from storage here and its
     * exceptions pass to the caller. The preview row is trackIndex + 1 because screenFrames group
     * 2 starts with an empty row.
     */
    public final static void drawTrackSelect(
        Graphics g,
        int trackIndex,
        int previousIndex)
    throws Exception
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        drawHeader(g, "Choose", "A Track");
        loadCarSelectImages();
        int previewIndex = trackIndex + 1;
        int previewY = 55 + titleOffset;
        int previewX = (screenWidth - screenFrames[2][previewIndex][4]) / 2;
        // Half the preview height is subtracted so the preview is centred vertically on previewY.
        int previewH = screenFrames[2][previewIndex][5] / 2;
        drawSprite(g, spriteSheet, previewX, previewY - previewH, screenFrames[2], previewIndex, 1);
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        g.setFont(smallFont);
        int nameY = 85 + titleOffset;
        g.drawString(trackNames[trackIndex], halfWidth, nameY, 0x10 | 1);
        nameY += boldFont.getHeight();
        g.drawString(ratingTexts[trackIndex], halfWidth, nameY, 0x10 | 1);
    }

    public final static void drawCarSelect(
        Graphics g,
        int carIndex,
        GameCanvas parent)
    throws Exception
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        int headerY = drawHeader(g, "Pick Your Car", "");
        // Makes sure the car pictures are present; this also drops the badge that the track screen
        // uses.
        loadCarImages();
        headerY += 5;
        drawCarIcon(g, halfWidth, headerY, (byte)carIndex, 0);
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        headerY += 10;
        g.setFont(smallFont);
        g.drawString(carNames[carIndex], halfWidth, headerY, 0x10 | 1);
        headerY += 25;
        int tickStartX = halfWidth + 10;
        for (int i = 0; i < 4; i++)
        {
            // Anchor 0x20 | 4 is BOTTOM|LEFT, so each label sits on the line that its rating boxes
            // hang above.
            g.drawString(statLabels[i], halfWidth - 55, headerY, 0x20 | 4);
            for (int j = 0; j < 3; j++)
            {
                // A filled 10x4 box stands for each rating point and an outlined box for the rest.
                // drawRect covers one extra pixel each way, so outline and fill match in size.
                if (carRatings[carIndex][i] > j)
                {
                    g.fillRect(tickStartX + j * 12, headerY - 6, 10, 4);
                }
                else
                {
                    g.drawRect(tickStartX + j * 12, headerY - 6, 9, 3);
                }
            }
            headerY += 10;
        }
    }

    /**
     * Sizes a box from the text: height is lines * lineHeight + 10 and width is padding * 7 +
     * margin * 2, capped at screenWidth - 2; the quit dialog gets 9 * 7 + 40 = 103. The box is
     * centred on screen and the lines are drawn inside it. A negative selectedIndex leaves out the
     * marker.
     */
    private static void drawPanel(
        Graphics g,
        String[] lines,
        int selectedIndex,
        int padding,
        int margin,
        int indent,
        boolean centered,
        boolean noFill,
        int lineHeight,
        int extraTopPadding)
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        int contentH = lines.length * lineHeight + 10;
        int contentW = padding * 7 + margin * 2;
        // Only a negative padding makes the width smaller than the margins, and that also falls
        // back to nearly the full screen width.
        if (contentW < margin * 2)
        {
            contentW = screenWidth - 2;
        }
        else if (contentW > screenWidth - 2)
        {
            contentW = screenWidth - 2;
        }
        int panelX = (screenWidth - contentW) / 2;
        int panelY = (screenHeight - contentH) / 2;
        if (!noFill)
        {
            g.setColor(0);
            g.fillRect(panelX, panelY, contentW, contentH);
            g.setColor(16777215);
            g.drawRect(panelX, panelY, contentW - 1, contentH - 1);
        }
        int textY = panelY + 5 + extraTopPadding;
        int textX = centered ? screenWidth / 2 : panelX + margin - indent;
        drawTextLines(g, lines, textX, textY, lineHeight, centered);
        if (selectedIndex < 0)
        {
            return;
        }
        // Centred text has its x at the middle of the line, so the marker sits further left than
        // for left-aligned text.
        int arrowX = centered ? textX - 25 : textX - 10;
        int arrowY = textY + selectedIndex * lineHeight + (g.getFont().getHeight() - screenFrames[0][3][5]) / 2;
        drawSprite(g, spriteSheet, arrowX, arrowY, screenFrames[0], 3, 1);
    }

    private static void drawTextLines(
        Graphics g,
        String[] texts,
        int x,
        int y,
        int lineHeight,
        boolean centered)
    {
        g.setColor(16777215);
        for (int i = 0; i < texts.length; i++)
        {
            // 0x10 | 1 is TOP|HCENTER and 20 is TOP|LEFT.
            g.drawString(texts[i], x, y, centered ? 0x10 | 1 : 20);
            y += lineHeight;
        }
    }

    public final static void drawTextScreen(
        Graphics g,
        String[] lines,
        boolean centered)
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        fillBackground(g, 0, 0);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        g.setFont(smallFont);
        for (int i = 0; i < lines.length; i++)
        {
            // Lines are spaced a fixed 14 pixels apart, whatever the font height.
            g.drawString(lines[i], centered ? halfWidth : 5, 2 + i * 14, centered ? 0x10 | 1 : 20);
        }
    }

    /**
     * Draws a results sheet that scrolls by scrollOffset and returns the scroll extent. That is
     * how far the last line extends past the screen plus 15. With scrollOffset 0 the labels start
     * at row 58, so the value is 58 + 93 + small font height - screenHeight + 15. placement
     * indexes placeResults, so 0 means not finished and 1 to 4 are places.
     */
    public final static int drawResultsScreen(
        Graphics g,
        int placement,
        int elapsed,
        int timeBonus,
        int skillBonus,
        int powerUpBonus,
        int damageBonus,
        int total,
        int scrollOffset,
        boolean showLeftArrow,
        boolean showRightArrow)
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        g.drawRect(0, 0, screenWidth - 1, screenHeight - 1 - 8);
        g.setColor(16777215);
        g.setFont(boldFont);
        int textY = 3 - scrollOffset;
        int textX = halfWidth;
        g.drawString("Race Results", textX, textY, 0x10 | 1);
        g.setFont(smallFont);
        g.setColor(16777215);
        int time = elapsed;
        int minutes = time / 600;
        int seconds = time % 600 / 10;
        int tenths = time % 10;
        textY += 15;
        g.drawString(placeResults[placement], 4, textY, 20);
        textY += 14;
        // Formats tenths as m:ss.t with seconds padded to two digits, so 754 becomes "1:15.4";
        // anchor 0 means TOP|LEFT.
        g.drawString(
            new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(minutes).append(":").toString()).append(seconds < 10 ? new StringBuffer().append("0").append(seconds).toString() : new StringBuffer().append("").append(seconds).toString()).toString()).append(".").toString()).append(tenths).toString()).toString(),
            4,
            textY,
            0);
        textY += 26;
        for (int i = 0; i < resultLabels.length; i++)
        {
            g.drawString(resultLabels[i], resultColumns[i * 2], textY + resultColumns[i * 2 + 1], 20);
        }
        g.drawLine(0, textY + 10, screenWidth, textY + 10);
        g.drawString(new StringBuffer().append("= ").append(timeBonus).toString(), 80, textY + 14, 20);
        g.drawString(new StringBuffer().append("= ").append(skillBonus).toString(), 80, textY + 34, 20);
        g.drawString(new StringBuffer().append("= ").append(powerUpBonus).toString(), 80, textY + 52, 20);
        g.drawString(new StringBuffer().append("= ").append(damageBonus).toString(), 80, textY + 70, 20);
        g.drawString(new StringBuffer().append("= ").append(total).toString(), 80, textY + 93, 20);
        int centerX = screenWidth / 2;
        int arrowTop = screenHeight - 5;
        int arrowH = 6;
        g.setColor(0, 0, 0);
        // An 8-pixel strip at the bottom is cleared for the scroll markers, which the outline
        // above stops short of.
        g.fillRect(0, screenHeight - 8, screenWidth, 8);
        g.setColor(16777215);
        int arrowCenter;
        if (showLeftArrow)
        {
            // Rows grow from 1 to 11 pixels wide going down, which draws an up-pointing triangle 5
            // pixels left of centre.
            for (int i = arrowH - 1; i >= 0; i--)
            {
                arrowCenter = centerX - 5;
                g.drawLine(arrowCenter - i, arrowTop + i - 2, arrowCenter + i, arrowTop + i - 2);
            }
        }
        if (showRightArrow)
        {
            // Rows shrink going down, which draws a down-pointing triangle 5 pixels right of
            // centre.
            for (int i = arrowH - 1; i >= 0; i--)
            {
                arrowCenter = centerX + 5;
                g.drawLine(arrowCenter - i, arrowTop - i + 3, arrowCenter + i, arrowTop - i + 3);
            }
        }
        int totalHeight = textY + 93 + smallFont.getHeight() - screenHeight;
        return totalHeight + 5 + 10;
    }

    public final static void drawRankings(
        Graphics g,
        String label,
        int highlightIndex,
        int index,
        int highlightRow,
        String[] names,
        int[] scores,
        int scrollY)
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        fillBackground(g, 0, 16777215);
        g.setColor(16777215);
        g.setFont(smallFont);
        int textY = 2 - scrollY;
        // index selects the track id shown in the heading; index 0 would print "null".
        g.drawString(new StringBuffer().append(label).append(": ").append(trackIds[index]).toString(), halfWidth, textY, 0x10 | 1);
        textY += 16;
        drawSprite(g, spriteSheet, halfWidth - 34, textY, screenFrames[0], 7, 1, true, false);
        g.setClip(0, 0, screenWidth, screenHeight);
        textY += 8;
        int columnX = 10;
        g.drawString("Name", columnX, textY, 20);
        g.drawString("Score", halfWidth + columnX, textY, 20);
        int rowHeight = 11;
        textY += rowHeight;
        for (int i = 0; i < names.length; i++)
        {
            g.drawString(names[i], columnX, textY, 20);
            if (i == highlightIndex)
            {
                g.setColor(16777215);
                // The outline is drawn only on row highlightIndex, and only when highlightRow
                // equals index.
                if (highlightRow == index)
                {
                    g.drawRect(4, textY - 1, screenWidth - 8, smallFont.getHeight() + 2);
                }
            }
            g.drawString(new StringBuffer().append("").append(scores[i]).toString(), halfWidth + columnX, textY, 20);
            textY += rowHeight;
        }
    }

    /**
     * Chooses message row 2 - place, floored at 0, so place 0 shows row 2 and place 2 shows row 0.
     * It draws the spriteRects row 7 badge 5 pixels lower. A black bar placeOffsets[3 - place]
     * wide, ending at x + 21, then covers part of the badge. place is clamped to 0 to 3, so place
     * 1 covers 15 pixels and place 0 covers none.
     */
    public static void drawPositionHud(
        Graphics g,
        int place,
        int x,
        int y)
    {
        int badgeIndex = 2 - place + 0;
        if (badgeIndex < 0)
        {
            badgeIndex = 0;
        }
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        drawMessageBox(g, (byte)badgeIndex, x, y);
        drawSprite(g, spriteSheet, x, y + 5, spriteRects, 7, 1);
        g.setColor(0);
        if (place < 0)
        {
            place = 0;
        }
        if (place >= 4)
        {
            place = 3;
        }
        g.fillRect(x + 21 - placeOffsets[3 - place], y + 1 + 5, placeOffsets[3 - place], 11);
    }

    public static void drawOptionsScreen(
        Graphics g,
        int selectedOption,
        boolean isRealSteering)
    {
        fillBackground(g, 0, 16777215);
        g.setColor(16777215);
        g.setFont(boldFont);
        g.drawString("Options", halfWidth, 2, 0x10 | 1);
        g.drawRect(5, 24, screenWidth - 10, 1);
        int textY = 40 + titleOffset;
        // Each option row is 20 pixels apart, and the side markers sit 12 pixels below that row's
        // top.
        textY += selectedOption * 20;
        int arrowY = textY + 12;
        int arrowW = 9;
        drawSprite(
            g,
            spriteSheet,
            halfWidth - 35 - arrowW - 5,
            arrowY,
            screenFrames[0],
            2,
            1);
        drawSprite(
            g,
            spriteSheet,
            halfWidth + 35 + arrowW - 3,
            arrowY,
            screenFrames[0],
            3,
            1);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setFont(smallFont);
        int labelY = 39 + titleOffset;
        g.drawString("Steering Mode", halfWidth, labelY, 0x10 | 1);
        labelY += 10;
        g.drawString(isRealSteering ? "Real" : "Directional", halfWidth, labelY, 0x10 | 1);
    }

    public static void drawQuitDialog(
        Graphics g,
        int selectedItem)
    {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        g.setFont(largeFont);
        // Passes 2 - selectedItem as the highlighted row, so 0 highlights "Yes" and 1 highlights
        // "No". The top padding (16 - font height) / 2 centres each line within its 16-pixel row.
        drawPanel(
            g,
            quitItems,
            3 - (selectedItem + 1),
            9,
            20,
            0,
            true,
            false,
            16,
            (16 - largeFont.getHeight()) / 2);
    }

    /**
     * Shows dialogItems row 3 left-aligned in the same panel as the quit dialog, with currentPage
     * as the highlighted row.
     */
    public static void drawRulesDialog(
        Graphics g,
        int currentPage)
    {
        g.setClip(0, 0, GameCanvas.cellSize << 1, GameCanvas.cellSize << 1);
        g.setFont(largeFont);
        drawPanel(
            g,
            dialogItems[3],
            currentPage,
            9,
            20,
            0,
            false,
            false,
            16,
            (16 - largeFont.getHeight()) / 2);
    }

    /**
     * track is 1 to 3, because entry 0 of raceSetupData is empty.
     */
    public static short[] getTrackPoints(int trackIndex)
    {
        return raceSetupData[trackIndex][1];
    }

    /**
     * Row 0 holds four values per start slot after one leading value, so slot 1 of track 1 has x
     * 40, y 170, angle 90 and offset 10.
     */
    public static int getStartX(int trackIndex, int slotIndex)
    {
        return raceSetupData[trackIndex][0][1 + slotIndex * 4];
    }

    public static int getStartY(int trackIndex, int slotIndex)
    {
        return raceSetupData[trackIndex][0][2 + slotIndex * 4];
    }

    public static int getStartAngle(int trackIndex, int slotIndex)
    {
        return raceSetupData[trackIndex][0][3 + slotIndex * 4];
    }

    public static int getStartOffset(int trackIndex, int slotIndex)
    {
        return raceSetupData[trackIndex][0][4 + slotIndex * 4];
    }

    /**
     * A plain difference with no wrapping, so 10 - 350 gives -340, not 20.
     */
    public static int subtractAngles(int a, int b)
    {
        return a - b;
    }

    /**
     * Unary minus applies before the shift, and the arithmetic shift rounds down. A sum of 1000
     * gives -400000 >> 10 = -391, not -390.
     */
    public static int scaleSpeed(int a, int b)
    {
        return -((a + b) * 400) >> 10;
    }

    public static void drawBlankScreen(Graphics g, String infoText)
    {
    }
}
