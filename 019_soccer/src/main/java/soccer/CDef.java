/*
 * Holds the game's compile-time settings and shared numeric codes: build switches, screen and
 * pitch geometry, team sizes, state and menu codes, sound, image and text indices, key codes, and
 * layout boxes for the stats screens. Every member is static final with a constant initializer, so
 * each value such as T_CENTER_X is copied into every class that reads it when that class is
 * compiled. Changing a value here therefore means rebuilding those classes too. Many constants are
 * derived from others here, so editing a base value such as SCR_W or T_LEFT moves everything built
 * on it.
 */
package soccer;

public class CDef {

    /**
     * Each switch is a compile-time constant, so javac drops any block guarded by one that is
     * false; turning a switch on or off takes a rebuild, not a runtime change.
     */
    static final boolean bErr = true;
    static final boolean bDbg = true;
    static final boolean bSnd = true;
    static final boolean bFPS = false;
    static final boolean bMem = false;
    static final boolean bLimitFPS = true;
    /**
     * At 10 frames per second a frame lasts 1000 / 10 = 100 ms.
     */
    static final int FPS = 10;
    static final boolean bDBG_GPlay = false;
    static final boolean bDrawImage = true;
    static final boolean bDrawPixelsClip = false;
    static final boolean bDrawPixels = false;
    static final boolean bSharpGX10 = true;
    static final int SCR_X = 0;
    static final int SCR_Y = 0;
    /**
     * Screen size in pixels, 176 wide by 204 high; the message windows and stats-screen boxes
     * below are derived from these two values.
     */
    static final int SCR_W = 176;
    static final int SCR_H = 204;

    static final int XDEPL = 45;

    /**
     * Pitch bounds are larger than the screen: the field spans x 25 to 315 and y 40 to 680, far
     * taller than the 204-pixel display.
     */
    static final int T_TOP = 40;
    static final int T_BOTTOM = 680;
    static final int T_LEFT = 25;
    static final int T_RIGHT = 315;
    /**
     * Centre from the bounds: (315 + 25) / 2 = 170 and (680 + 40) / 2 = 360, both exact under
     * integer division; T_CENTER2_Y, 370, lies 10 below that centre.
     */
    static final int T_CENTER_X = (T_RIGHT + T_LEFT) / 2;
    static final int T_CENTER_Y = (T_BOTTOM + T_TOP) / 2;
    static final int T_CENTER2_Y = 370;
    /**
     * The goal mouth is not symmetric about the centre: it runs from 170 - 40 = 130 to 170 + 38 =
     * 208, a width of 78.
     */
    static final int T_GOAL_LEFT = T_CENTER_X - 40;
    static final int T_GOAL_RIGHT = T_CENTER_X + 38;
    static final int T_POST_HIGH = 10;
    static final int T_POST_SIZE = 5;
    /**
     * Outer post edges add T_POST_SIZE on each side, giving 125 and 213; T_POST_HIGH2 is 10 + 5 =
     * 15.
     */
    static final int T_GOAL_LEFT2 = T_GOAL_LEFT - T_POST_SIZE;
    static final int T_GOAL_RIGHT2 = T_GOAL_RIGHT + T_POST_SIZE;
    static final int T_POST_HIGH2 = T_POST_HIGH + 5;
    /**
     * The six-metre corners sit just outside the goal: 130 - 4 = 126 on the left and 208 + 3 = 211
     * on the right, at y 60 near the top line and 648 near the bottom line.
     */
    static final int T_6M_TOP_X = T_GOAL_LEFT - 4;
    static final int T_6M_TOP_Y = 60;
    static final int T_6M_BOTTOM_X = T_GOAL_RIGHT + 3;
    static final int T_6M_BOTTOM_Y = 648;
    static final int T_HUMAN_SHOOT_Y = 130;
    static final short surface_left = 73;
    static final short surface_right = 264;

    static final short surface_limit = 112;
    /**
     * AI_SHOOT_LIMIT, 568, equals T_BOTTOM 680 minus surface_limit 112.
     */
    static final short AI_SHOOT_LIMIT = 568;
    /**
     * CORNER_BORDER_X reuses T_LEFT, 25; assigning an int constant to a short compiles only
     * because the value fits the type.
     */
    static final short CORNER_BORDER_X = T_LEFT;
    static final short CORNER_BORDER_Y = 25;

    static final short SCROLL_BORDER_X = 9;
    static final short SCROLL_BORDER_Y = 60;
    static final short scroll_x_min = 16;
    static final short scroll_x_max = 148;
    static final short scroll_y_min = -20;
    static final short scroll_y_max = 536;

    /**
     * Derived by shifts: 8 << 1 = 16 and 8 << 2 = 32. They stay byte-typed only while the results
     * fit in a byte; raising NUM_TEAM_PLAYERS to 32 would make NUM_TEAMS 128, and this would no
     * longer compile.
     */
    static final byte NUM_TEAM_PLAYERS = 8;
    static final byte NUM_TEAM_PLAYERS2 = NUM_TEAM_PLAYERS << 1;
    static final byte NUM_TEAMS = (NUM_TEAM_PLAYERS << 2);
    /**
     * INDEF_TEAM equals NUM_TEAMS, 32, one past the highest index, 31, of a zero-based range of 32
     * teams.
     */
    static final byte INDEF_TEAM = NUM_TEAMS;

    static final byte NUM_PLAYER_STATS = 5;
    static final byte NUM_TEAM_STATS = 6;

    /**
     * Keeper ids are the last of each block of eight: 8 - 1 = 7 for the first block and 16 - 1 =
     * 15 for the second.
     */
    static final byte ID_MyGKEEPER = NUM_TEAM_PLAYERS - 1;
    static final byte ID_AiGKEEPER = NUM_TEAM_PLAYERS2 - 1;

    static final short POS_RELATIVE = 3;
    static final byte PROGRESS_BAR_LEN = 30;

    static final byte MAX_SPRITES = 23;
    static final byte NUM_RESOURCES = 20;


    /**
     * Top-level state codes start at 1, so 0 is not one of them.
     */
    static final byte S_LOAD = 1;
    static final byte S_MATCH = 2;
    static final byte S_ARRET_JEU = 3;
    static final byte S_PAUSE = 4;
    static final byte S_EXIT = 5;
    static final byte S_MENUS = 6;
    static final byte S_PENALTY = 7;
    static final byte S_TUTORIAL = 8;
    static final byte S_TRAINING = 9;
    static final byte S_TIPS = 10;
    static final byte S_GAMELOFT = 11;

    static final byte MENU_EXHIBITION = 0;
    static final byte MENU_PENALTY = 1;
    static final byte MENU_CUP = 2;
    static final byte MENU_SETTINGS = 3;
    static final byte MENU_CONTROLS = 4;
    static final byte MENU_ABOUT = 5;
    static final byte MENU_EXIT = 6;

    static final byte GOOAAL = 0;
    static final byte TOUCHE = 1;
    static final byte SIX_M = 2;
    static final byte CORNER = 3;
    static final byte ENGAGEMENT = 4;
    static final byte ARBITRE = 5;
    static final byte HALF_TIME = 6;
    static final byte END = 7;
    static final byte EXTRA_TIME = 8;
    static final byte EFFCTIFS = 9;

    static final byte GOAL_PATH = 10;

    /**
     * Screen codes skip the value 2.
     */
    static final byte SCREEN_INTRO = 0;
    static final byte CHOOSE_MODE = 1;
    static final byte TUTORIAL = 3;
    static final byte OPTIONS = 4;
    static final byte CONTROLS = 5;
    static final byte CHOOSE_TEAM = 6;
    static final byte VIEW_STATS = 7;
    static final byte RESTART_CUP = 8;
    static final byte GROUP = 9;
    static final byte CUP = 10;
    static final byte VICTORY = 11;
    static final byte ABOUT = 12;
    static final byte EXIT = 13;
    static final byte CREDITS = 14;

    static final byte CHOOSE_TARGET = 0;
    static final byte SHOOT = 1;
    static final byte PENALTY_WIN = 2;
    static final byte PENALTY_LOOSE = 3;
    static final byte PENALTY_RESULTS = 4;

    static final byte INIT = 0;
    static final byte MATCH = 1;
    static final byte ARRET_JEU = 2;

    static final byte STATIC = 0;
    static final byte ATTACK = 1;
    static final byte DEFEND = 2;
    static final byte GO_TOWARD_GOAL = 3;
    static final byte SUPPORT = 4;
    static final byte WITH_BALL = 5;
    static final byte TRY_TO_GOAL = 6;
    static final byte KO = 7;
    static final byte PRESSING = 8;
    static final byte INTERCEPTION = 9;
    static final byte SLIDE = 10;
    static final byte GO_INIT_POS = 11;
    static final byte WAIT = 12;
    static final byte TUTOR = 13;
    static final byte SLALOM = 14;
    static final byte GO_HUMAN_X = 15;
    static final byte DEMI_TOUR = 16;

    static final byte ATTAQUANT = 0;
    static final byte MILIEU = 1;
    static final byte DEFENSEUR = 2;
    static final byte GARDIEN = 3;

    static final byte BLACK = 0;
    static final byte WHITE = 1;

    static final byte HUMAN = 0;
    static final byte TEAM = 1;
    static final byte CPU = 2;

    static final byte BALL = 5;

    /**
     * NUM_SOUNDS, 4, counts the SOUND_ ids 0 to 3; the SND_ codes 10 to 18 form a separate range
     * that does not overlap them.
     */
    final static byte SOUND_TITLE_MID = 0;
    final static byte SOUND_WHISTLE_LONG_MID = 1;
    final static byte SOUND_WHISTLE_MEDIUM_MID = 2;
    final static byte SOUND_WHISTLE_SHORT_MID = 3;
    final static byte NUM_SOUNDS = 4;

    final static byte SND_PASSE = 10;
    final static byte SND_SHOOT = 11;
    final static byte SND_SIFFLET = 12;
    final static byte SND_FIN = 13;
    final static byte SND_SAMBA = 14;
    final static byte SND_JINGLE = 15;
    final static byte SND_GOAL_POST = 16;
    final static byte SND_MENU = 17;
    final static byte SND_MENU_CLK = 18;


    /**
     * NB_TIPS, 8, is one past the last tip code, 7.
     */
    static final byte TIP_PASSE = 0;
    static final byte TIP_SHOOT = 1;
    static final byte TIP_SLIDE = 2;
    static final byte TIP_CENTER = 3;
    static final byte TIP_MANUAL = 4;
    static final byte TIP_SPIN = 5;
    static final byte TIP_HEAD = 6;
    static final byte TIP_DIFF = 7;
    static final byte NB_TIPS = 8;

    static final byte MENU_LY_ITEM = 10;
    static final byte MENU_Y_POS = 34;
    static final byte MENU2_LY_ITEM = 10;

    static final byte MATCH_MSG_Throw_In = 0;
    static final byte MATCH_MSG_Time = 1;
    static final byte MATCH_MSG_Half = 2;
    static final byte MATCH_MSG_Golden = 3;
    static final byte MATCH_MSG_Extra_Up = 4;
    static final byte MATCH_MSG_Kick_Off = 5;
    static final byte MATCH_MSG_Goal = 6;
    static final byte MATCH_MSG_Corner = 7;
    static final byte MATCH_MSG_Kick = 8;

    /**
     * Byte widths of Java int, short and byte values.
     */
    static final byte SIZE_INT = 4;
    static final byte SIZE_WORD = 2;
    static final byte SIZE_BYTE = 1;

    /**
     * Each anchor is a sum of MIDP Graphics anchor bits: 0x14 = TOP 16 + LEFT 4, 0x24 = BOTTOM 32
     * + LEFT 4, 0x18 = TOP 16 + RIGHT 8, 0x21 = BOTTOM 32 + HCENTER 1, 3 = HCENTER 1 + VCENTER 2,
     * and 17 = TOP 16 + HCENTER 1.
     */
    static final int LEFT_TOP = 0x14;
    static final int LEFT_BOTTOM = 0x24;
    static final int RIGHT_TOP = 0x18;
    static final int HCENTER_BOTTOM = 0x21;
    static final int HVCENTER = 3;
    static final int H_TOP = 17;

    static final byte IDX_PERSOS = 0;
    static final byte IDX_PENO = 1;


    static final byte NUM_LINE_CHOOSE_TEAM = 4;
    static final byte MAX_SCORES = 20;

    static final byte CONST_SPD = 10;

    static final byte NOM_TUTORIALS = 6;
    /**
     * 0x3F is 63, binary 111111: its low six bits are set, matching NOM_TUTORIALS, 6.
     */
    static final byte MSK_ALL_TUT = 0x3F;

    static final byte PL_ANIM_LOWERED_HEAD = 0;

    static final byte PL_ANIM_PASSE = 1;
    static final byte PL_ANIM_STAND = 2;

    static final byte PL_ANIM_RUN_RFOOT = 3;
    static final byte PL_ANIM_RUN_LFOOT = 4;

    static final byte PL_ANIM_PRE_TIR = 5;
    static final byte PL_ANIM_TIR = 6;
    static final byte PL_ANIM_HEAD = 7;
    static final byte PL_ANIM_TACLE = 8;
    /**
     * Animation codes overlap: 9 is given to PL_ANIM_PRESOS_B, PL_ANIM_TOUCHE and PL_ANIM_HAPPY1,
     * and 10 to PL_ANIM_TOUCHE1 and PL_ANIM_HAPPY2, so comparing a code cannot tell these names
     * apart.
     */
    static final byte PL_ANIM_PRESOS_B = 9;
    static final byte PL_ANIM_TOUCHE = 9;

    static final byte PL_ANIM_TOUCHE1 = 10;

    static final byte PL_ANIM_HAPPY1 = 9;
    static final byte PL_ANIM_HAPPY2 = 10;
    static final byte PL_ANIM_HAPPY3 = 11;

    static final byte PL_ANIM_VOLLEY = 12;
    static final byte PL_ANIM_VOLLEY1 = 13;
    static final byte PL_ANIM_VOLLEY2 = 14;

    /**
     * The message window's top is 204 - 80 - 24 = 100, so it is 176 wide and 204 - 100 = 104 high,
     * reaching the screen bottom.
     */
    static final int xWndMsgDT = 0;
    static final int dxWndMsgDT = SCR_W - xWndMsgDT;
    static final int yWndMsgDT = SCR_H - 80 - 24;
    static final int dyWndMsgDT = SCR_H - yWndMsgDT;

    /**
     * The main window starts at y 15 and is 204 - 80 - 15 - 24 = 85 high, so it ends at 100,
     * exactly where the message window begins.
     */
    static final int xWnd1DT = 0;
    static final int dxWnd1DT = SCR_W - xWnd1DT;
    static final int yWnd1DT = 15;
    static final int dyWnd1DT = SCR_H - 80 - yWnd1DT - 24;


    static final int DCT_LxBorder = 2;
    static final int DCT_LxBar = 16;
    static final int DCT_dxBarC = 10;
    /**
     * The centre bar spans x 83 to 83 + 10 = 93.
     */
    static final int DCT_x1BarC = 83;
    static final int DCT_x2BarC = DCT_x1BarC + DCT_dxBarC;
    /**
     * The top boxes split the screen at SCR_W >> 1 = 88. The left one starts at 2 and is 88 - 7 =
     * 81 wide, ending at 83. The right one starts at 95 and is 79 wide, ending at 174. That leaves
     * a 12-pixel gap between them and 2 pixels at each screen edge.
     */
    static final int DCT_xWnd1 = DCT_LxBorder;
    static final int DCT_yWnd1 = 28;
    static final int DCT_dxWnd1 = (SCR_W >> 1) - 7;
    static final int DCT_dyWnd1 = 24;
    static final int DCT_xWnd2 = (SCR_W >> 1) + 7;
    static final int DCT_yWnd2 = 28;
    static final int DCT_dxWnd2 = (SCR_W >> 1) - 9;
    static final int DCT_dyWnd2 = 24;
    static final int DCT_xWnd3 = DCT_LxBorder;
    /**
     * The second row sits at 1 + 22 + 23 + 8 = 54, and both of its boxes are 79 wide and 19 high.
     */
    static final int DCT_yWnd3 = 1 + 22 + 23 + 8;
    static final int DCT_dxWnd3 = (SCR_W >> 1) - 9;
    static final int DCT_dyWnd3 = 19;
    static final int DCT_xWnd4 = (SCR_W >> 1) + 7;
    static final int DCT_yWnd4 = 1 + 22 + 23 + 8;
    static final int DCT_dxWnd4 = (SCR_W >> 1) - 9;
    static final int DCT_dyWnd4 = 19;
    static final int DCT_xWnd5 = DCT_LxBorder;
    /**
     * The bottom box's top is 204 - 121 - 2 = 81 and it is 121 high, so it ends at 202, 2 pixels
     * above the screen bottom. Its width, 176 - (2 << 1) = 172, leaves the same 2-pixel border on
     * both sides.
     */
    static final int DCT_yWnd5 = SCR_H - 121 - 2;
    static final int DCT_dxWnd5 = SCR_W - (DCT_xWnd5 << 1);
    static final int DCT_dyWnd5 = 121;
    /**
     * Header x is 2 + 81 + 26 = 109.
     */
    static final int DCT_xHeader = DCT_xWnd1 + DCT_dxWnd1 + (26);
    static final int DWS_LxBorder = 2;
    static final int DWS_dxBarC = 10;
    /**
     * The left column is 79 wide and runs from y 30 to 90. The box below it starts at 30 + 60 + 2
     * = 92 and is 176 - 85 = 91 wide, ending at x 93. The right column starts at x 95 and is 169
     * high, ending at y 199.
     */
    static final int DWS_xWnd1 = DWS_LxBorder;
    static final int DWS_yWnd1 = 30;
    static final int DWS_dxWnd1 = (SCR_W >> 1) - 9;
    static final int DWS_dyWnd1 = 60;
    static final int DWS_xWnd2 = (SCR_W >> 1) + 7;
    static final int DWS_yWnd2 = DWS_yWnd1;
    static final int DWS_dxWnd2 = (SCR_W >> 1) - 9;
    static final int DWS_dyWnd2 = 169;
    static final int DWS_xWnd3 = DWS_xWnd1;
    static final int DWS_yWnd3 = DWS_yWnd1 + DWS_dyWnd1 + 2;
    static final int DWS_dxWnd3 = (SCR_W) - 85;
    static final int DWS_dyWnd3 = 107;
    static final int DWS_xT = 5;
    static final int DWS_yT = 50;
    static final int DWS_dxT = 48;
    static final int DWS_dyT = 30;

    static final int DWS_LxBarSt = 24;

    static final int L_POS_TXT = -16;
    static final int R_POS_TXT = 144;

    static final byte IMG_Gameloft = 3;
    static final byte IMG_Degrade = 4;
    static final byte IMG_Font = 1;
    static final byte IMG_Portrait = 2;
    static final byte IMG_EclatDrap = 9;
    static final byte IMG_Persos = 11;
    static final byte IMG_PersosB = 12;
    static final byte IMG_Peno = 13;

    static final byte IMG_Player = 6;
    static final byte IMG_WorldCup = 7;
    static final byte IMG_Goal = 8;

    static final byte IMG_PenoFond = 15;
    static final byte IMG_PenoGoal = 16;
    static final byte IMG_Fleches = 19;
    static final byte IMG_CageDirGmLoft = 0;
    static final byte IMG_Flags = 5;
    static final byte IMG_PenoEns = 14;

    static final byte IMG_Ensemble = 10;

    static final byte IMG_MSG = 18;
    static final byte IMG_Arrow = 17;
    static final byte IMG_Textes = 20;
    static final byte IMG_Table = 21;
    static final byte IMG_Vs = 22;

    static final byte imgSTAR = 0;

    static final byte imgBALL = 1;
    static final byte imgHAND = 2;

    static final byte imgTARGET = 3;

    static final byte imgBALL_PENO = 4;

    static final byte imgANIM_GKEEPER = 5;

    static final byte imgFLAGS = 6;

    static final byte imgDIR_PLAYER = 7;
    static final byte imgANIM_PLAYER = 8;

    static final byte imgGKEEPER_PENO = 9;

    static final byte imgFONT = 10;

    static final byte imgPLAYER_PENO = 11;

    static final byte imgNOT_FRAME = 13;
    static final int img_OFFSET_NOT_FRAME = 91;

    static final byte imgSHDW_BALL_MACH = 13;
    static final byte imgSHDW_BALL_PENO = 14;

    static final byte imgPODLOCK = 15;

    static final byte imgBLUE_SELECTOR = 16;
    static final byte imgYELLOW_SELECTOR = 17;
    static final byte imgECLAT = 18;
    static final byte imgOBSTACLE_TUT = 19;
    static final byte imgARROWS_LY = 20;
    static final byte imgARROWS_RY = 21;
    static final byte imgARROWS_LB = 22;
    static final byte imgARROWS_RB = 23;
    static final byte imgBLACK = 24;
    static final byte img0_PENO = 25;
    static final byte imgX_PENO = 26;
    static final byte imgSHD_GKEEPER_PENO = 27;
    static final byte img1P_CP = 28;
    static final byte imgYELLOW_SEL = 29;
    static final byte imgBLUE_SEL = 30;
    static final byte imgCAGE_TOP = 31;
    static final byte imgCAGE_BOTTOM = 32;
    static final byte imgGLOFT2003 = 33;
    static final byte imgONLY_ONE_IMG = 34;
    static final int img_OFFSET_ONLY_ONE = 196;
    static final byte imgGAMELOFT = 34;
    static final byte imgCUP = 35;

    static final byte imgDESSAILY = 36;
    static final byte imgBKGROUND_PENO = 37;

    static final byte imgPLAYER_ITF = 38;

    static final byte imgDEGRADE = 39;
    static final byte imgDEGRADE1 = 40;
    static final byte imgFLECHES = 41;
    static final byte imgTEXTES = 42;
    static final byte imgTABLE = 43;

    static final byte imgVS = 44;
    static final byte imgGRADINS = 45;
    static final byte imgCONTROLS = 46;
    static final byte imgARROW = 47;

    static final int isGame0 = 0;
    static final int isGame1 = 1;
    static final int isPower = 2;
    static final int isSpeed = 3;
    static final int isReact = 4;
    static final int is_Cpu = 5;
    static final int is_1P = 6;
    static final int isTeam6 = 7;
    static final int isTeam7 = 8;
    static final int is_RandomGroup = 9;
    static final int is_BackMenu = 10;
    /**
     * is_BeginMatch and is_BeginMatch1 are both 11, and is_About and is_Corner are both 28, so
     * each pair compares equal.
     */
    static final int is_BeginMatch = 11;
    static final int is_BeginMatch1 = 11;
    static final int isSelect = 12;
    static final int isMenu = 13;
    static final int isNext = 14;
    static final int isBack = 15;
    static final int is_TooBad = 16;
    static final int is_BackToMenu = 17;
    static final int is_StartAgain = 18;
    static final int is_Perfect = 19;
    static final int is_Great = 20;
    static final int is_Congratulations = 21;
    static final int is_ForRealDiff = 22;
    static final int is_ChangeDiff = 23;
    static final int is_InSettings = 24;
    static final int is_Pause = 25;
    static final int is_Formation = 26;
    static final int is_CONTROLS = 27;
    static final int is_About = 28;
    static final int is_Corner = 28;
    static final int is_Extra = 29;
    static final int is_Goal = 30;
    static final int is_Half = 31;
    static final int is_Time = 32;
    static final int is_KickOff = 33;
    static final int is_Golden = 34;
    static final int is_Kick = 35;


    static final int fade_STEP = 5;
    static final int fade_SPEED = 1;
    static final int fade_MAXTIME = 4;
    static final int FADE_NONE = 0;
    static final int FADE_OUT = 1;
    static final int FADE_IN = 2;
    /**
     * Key_CMD_L and Key_CMD_R hold the same values, 21 and 22, as PADDLE_SOFT1 and PADDLE_SOFT2.
     */
    static final int Key_CMD_L = 21;
    static final int Key_CMD_R = 22;
    /**
     * The direction codes UP 1, DOWN 6, LEFT 1 << 1 = 2 and RIGHT 5 equal the MIDP Canvas
     * game-action values of the same names.
     */
    public static final int PADDLE_UP = 1;
    public static final int PADDLE_DOWN = 6;
    public static final int PADDLE_LEFT = 1 << 1;
    public static final int PADDLE_RIGHT = 5;
    public static final int PADDLE_FIRE = 20;
    public static final int PADDLE_SOFT1 = 21;
    public static final int PADDLE_SOFT2 = 22;
    public static final int PADDLE_SOFT3 = 23;
    /**
     * Flag bits sit at 24, 25 and 30, above the low 24 bits; SPRITE_FLIPX and SPRITE_FLIPY repeat
     * the same two values as FLAG_FLIP_X and FLAG_FLIP_Y.
     */
    static final int FLAG_FLIP_X = 1 << 24;
    static final int FLAG_FLIP_Y = 1 << 25;
    static final int FLAG_BULLET_FROM_NMI = 1 << 30;
    static final int SPRITE_FLIPX = 1 << 24;
    static final int SPRITE_FLIPY = 1 << 25;
}
