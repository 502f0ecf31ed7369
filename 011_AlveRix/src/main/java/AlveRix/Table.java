package AlveRix;

/*
 * Static data tables: trigonometry and road depth (computed), timing and points, the nine tracks
 * (event pairs, object pattern lists and colours), rider stats and the letter grid.
 */
public class Table {

    // quarter waves of sine and cosine in degrees 0..90, 1.0 = 256
    public static short[] sineQuarter = new short[91];
    public static short[] cosineQuarter = new short[91];

    // screen line below the horizon for distances 236 down to 0 (copied into depthLine from 233)
    public static int[] curveProfile = new int[237];

    static {
        for (int i = 0; i <= 90; i++) {
            sineQuarter[i] = (short) Math.floor(Math.sin(Math.toRadians(i)) * 256 + 0.5);
            cosineQuarter[i] = (short) Math.floor(Math.cos(Math.toRadians(i)) * 256 + 0.5);
        }
        // perspective: line = c / (distance + 20) - c / 256, so distance 236 is the horizon (0)
        // and distance 0 is line 108
        for (int m = 0; m < curveProfile.length; m++) {
            curveProfile[m] = 2343 / (256 - m) - 2343 / 256;
        }
    }

    // best-lap thresholds in ms: the grid slot is 1 plus the number the lap is slower than
    public static int[] gridTimes = {34000, 36000, 38000, 40000, 42000, 45000, 50000};

    // points per finishing place
    public static int[] racePoints = {25, 20, 16, 13, 11, 10, 9, 8};

    // per track: the object patterns spawned in turn, one per stripe wrap; the first is the start
    // and finish set, placed at the start and again at every lap; 0 spawns nothing
    public static int[][] trackSetups = {
            {1, 2, 0, 3, 0, 7, 2, 4, 0, 5, 0, 9, 2, 0, 6, 3, 0, 8, 2, 0, 7, 2, 0, 3, 0, 7, 2, 4, 0, 5, 0, 9, 2, 0, 6, 3, 0, 8, 2, 0, 7, 2, 0, 3, 0, 7, 2},
            {1, 3, 0, 5, 0, 9, 0, 4, 2, 0, 6, 0, 7, 3, 0, 8, 0, 2, 5, 0, 2, 3, 0, 5, 0, 9, 0, 4, 2, 0, 6, 0, 7, 3, 0, 8, 0, 2, 5, 0, 2, 3, 0, 5, 0, 9, 0, 4, 2, 0, 6, 0, 7, 3, 0, 8, 0, 2, 5, 0, 2},
            {1, 2, 0, 3, 7, 0, 4, 0, 5, 2, 0, 10, 0, 3, 0, 6, 2, 0, 7, 9, 0, 2, 0, 3, 7, 0, 4, 0, 5, 2, 0, 10, 0, 3, 0, 6, 2, 0, 7, 9, 0, 2, 0, 3, 7, 0, 4, 0, 5, 2, 0, 10, 0, 3, 0, 6},
            {1, 0, 7, 2, 4, 0, 5, 0, 9, 2, 0, 6, 3, 0, 8, 2, 0, 7, 2, 0, 3, 0, 7, 2, 4, 0, 5, 0, 9, 2, 0, 6, 3, 0, 8, 2, 0, 7, 2, 0, 3, 0, 7, 2, 4, 0, 5, 0, 9, 2, 0, 6},
            {1, 0, 9, 0, 4, 2, 0, 6, 0, 7, 3, 0, 8, 0, 2, 5, 0, 2, 3, 0, 5, 0, 9, 0, 4, 2, 0, 6, 0, 7, 3, 0, 8, 0, 2, 5, 0, 2, 3, 0, 5, 0, 9, 0, 4, 2, 0, 6, 0, 7, 3, 0, 8, 0, 2, 5, 0, 2, 3, 0, 5},
            {1, 7, 0, 4, 0, 5, 2, 0, 10, 0, 3, 0, 6, 2, 0, 7, 9, 0, 2, 0, 3, 7, 0, 4, 0, 5, 2, 0, 10, 0, 3, 0, 6, 2, 0, 7, 9, 0, 2, 0, 3, 7, 0, 4, 0, 5, 2, 0, 10},
            {1, 4, 0, 5, 0, 9, 2, 0, 6, 3, 0, 8, 2, 0, 7, 2, 0, 3, 0, 7, 2, 4, 0, 5, 0, 9, 2, 0, 6, 3, 0, 8, 2, 0, 7, 2, 0, 3, 0, 7, 2, 4, 0, 5, 0, 9, 2, 0, 6},
            {1, 4, 2, 0, 6, 0, 7, 3, 0, 8, 0, 2, 5, 0, 2, 3, 0, 5, 0, 9, 0, 4, 2, 0, 6, 0, 7, 3, 0, 8, 0, 2, 5, 0, 2, 3, 0, 5, 0, 9, 0, 4, 2, 0, 6, 0, 7, 3, 0, 8, 0, 2, 5, 0, 2, 3, 0, 5, 0, 9, 0, 4, 2, 0, 6, 0, 7, 3, 0, 8},
            {1, 0, 5, 2, 0, 10, 0, 3, 0, 6, 2, 0, 7, 9, 0, 2, 0, 3, 7, 0, 4, 0, 5, 2, 0, 10, 0, 3, 0, 6, 2, 0, 7, 9, 0, 2, 0, 3, 7, 0, 4, 0, 5, 2, 0, 10, 0, 3, 0, 6, 2, 0, 7, 9, 0, 2, 0, 3, 7, 0, 4, 0}
    };

    // per track, in segment order: segment, value; a value under 200 starts a curve (0 ends it),
    // 200 and over starts a hill of that scale
    public static int[][] trackInfo = {
            {10, 40, 27, 0, 40, -60, 52, 0, 60, 90, 79, 0, 92, -30, 106, 0, 114, 50, 125, 1300, 135, 0, 148, -100, 164, 0, 172, 70, 183, 0, 196, -45, 214, 0},
            {11, -60, 23, 0, 31, 90, 50, 0, 63, -30, 77, 0, 85, 50, 106, 0, 119, -100, 135, 0, 143, 70, 154, 0, 167, -45, 185, 0, 193, 1200, 205, 35, 225, 0, 233, -80, 248, 0, 261, 110, 271, 0},
            {12, 90, 31, 0, 44, -30, 58, 0, 66, 50, 87, 0, 100, -100, 116, 0, 124, 70, 135, 0, 148, -45, 166, 0, 174, 1200, 186, 35, 206, 0, 214, -80, 229, 0, 242, 110, 252, 0},
            {13, -30, 27, 0, 35, 50, 56, 0, 69, -100, 85, 0, 93, 70, 104, 0, 117, -45, 135, 0, 143, 1200, 155, 35, 175, 0, 183, -80, 198, 0, 211, 110, 221, 0},
            {14, 50, 35, 0, 48, -100, 64, 0, 72, 70, 83, 0, 96, -45, 114, 0, 122, 1200, 134, 35, 154, 0, 162, -80, 177, 0, 190, 110, 200, 0, 208, -50, 225, 0, 238, 1500, 250, 60, 269, 0},
            {10, -100, 26, 0, 34, 70, 45, 0, 58, -45, 76, 0, 84, 1200, 96, 35, 116, 0, 124, -80, 139, 0, 152, 110, 162, 0, 170, -50, 187, 0, 200, 1500, 212, 60, 231, 0},
            {11, 70, 22, 0, 35, -45, 53, 0, 61, 1200, 73, 35, 93, 0, 101, -80, 116, 0, 129, 110, 139, 0, 147, -50, 164, 0, 177, 1500, 189, 60, 208, 0},
            {12, -45, 30, 0, 38, 1200, 50, 35, 70, 0, 78, -80, 93, 0, 106, 110, 116, 0, 124, -50, 141, 0, 154, 1500, 166, 60, 185, 0, 198, -40, 212, 0, 220, 40, 241, 0, 254, -60, 270, 0, 278, 90, 289, 0, 302, -30, 320, 0},
            {13, 1200, 25, 35, 45, 0, 53, -80, 68, 0, 81, 110, 91, 0, 99, -50, 116, 0, 129, 1500, 141, 60, 160, 0, 173, -40, 187, 0, 195, 40, 216, 0, 229, -60, 245, 0, 253, 90, 264, 0, 277, -30, 295, 0}
    };

    // object patterns: triples of object type, distance into the pattern, x offset from the centre
    public static int[][] objectPatterns = {
            {},
            // start and finish: the gantry (24) counts the laps
            {24, 140, 0, 33, 200, -650, 34, 200, 650, 4, 420, 0},
            {8, 100, -420, 8, 100, 420, 8, 300, -420, 8, 300, 420},
            {33, 150, -650, 34, 350, 650},
            {4, 200, 0},
            {22, 150, -700, 22, 350, 700},
            {19, 100, 0, 20, 100, 0, 19, 300, 0, 20, 300, 0},
            {27, 150, -450, 29, 250, 0, 27, 300, 450},
            {32, 200, 0},
            {31, 100, -420, 31, 100, 420, 7, 300, -420, 7, 300, 420},
            {36, 200, 0}
    };

    // per track: sky top, sky middle and horizon colours (r, g, b each)
    public static int[] trackColors = {
            40, 80, 160, 100, 150, 220, 200, 220, 240,
            30, 60, 140, 90, 140, 210, 220, 210, 190,
            50, 90, 170, 120, 170, 230, 210, 230, 250,
            20, 50, 120, 80, 120, 200, 230, 200, 170,
            40, 70, 150, 110, 160, 220, 190, 210, 240,
            60, 100, 180, 130, 180, 240, 230, 230, 250,
            30, 70, 150, 100, 150, 210, 240, 210, 180,
            40, 80, 160, 100, 160, 230, 200, 220, 250,
            20, 40, 110, 70, 110, 190, 220, 190, 160
    };
    public static int[] postColors = {0xfffff0, 0xff0000, 0xfffff0, 0x0000ff, 0xfffff0, 0xff0000, 0xfffff0, 0x00a000, 0xfffff0};
    public static int[] railColors = {0xc0c0c0, 0xa0a0a0, 0xc0c0c0, 0xb0b0b0, 0xc0c0c0, 0xa0a0a0, 0xc0c0c0, 0xb0b0b0, 0xc0c0c0};
    public static int[] trimColors = {0xff0000, 0x0000ff, 0x00a000, 0xff0000, 0xffa000, 0x0000ff, 0xff0000, 0x00a000, 0xffa000};
    // offsets into vergeImages (pairs, 0, 2 or 4) and kerbImages (0 to 2)
    public static int[] vergeImageIndex = {0, 0, 4, 0, 0, 4, 0, 0, 0};
    public static int[] kerbImageIndex = {0, 0, 0, 0, 0, 0, 0, 0, 0};

    // per rider, 0..100: steering, brakes, top speed, acceleration
    public static int[][] riderStats = {
            {70, 80, 90, 85}, {85, 75, 80, 80}, {75, 70, 85, 90}, {80, 85, 70, 75},
            {90, 65, 75, 80}, {70, 90, 80, 70}, {65, 75, 70, 85}, {75, 70, 65, 70}
    };

    // the name grid: rows of 10, 10, 10 and 6 cells (36 to 39 are blank)
    public static String[] gridLetters = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3",
            "4", "5", "6", "7", "8", "9", "", "", "", ""
    };

    // the grid's two commands, space and delete, per language
    public static String[] gridCommands = {
            "Space", "Delete", "Space", "Delete", "Space", "Delete", "Space", "Delete", "Space", "Delete"
    };
}
