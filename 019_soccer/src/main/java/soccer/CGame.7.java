package soccer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CGame extends Canvas implements Runnable {

    static CSprite[] mS;
    // pour battement d'image
    static long nFrameCounter;
    static byte game_State;
    static byte penalty_State;
    static byte[] poule_pts;
    static byte num_tip;
    static byte CmpControlsTip;
    static boolean controls_tip;
    static byte menu_select;

    /**
     * Builds classement as four rows of {team, points}, highest points first, by insertion over
     * poule_pts[0..3]. classement must already hold at least four rows of two entries. Example:
     * points {3, 3, 0, 1} rank teams 1, 0, 3, 2.
     */
    private void rankTeams() {
        // classement des equipes
        for (byte i = 0; i < 4; i++) {
            classement[i][0] = i;
            classement[i][1] = 0;
        }
        for (byte i = 0; i < 4; i++) {
            int j;
            // Scans down until it reaches a row with no more points than team i. On equal points
            // the scan stops, so the later team is placed above the earlier one. j stops at 3,
            // which keeps classement[j] inside the four rows.
            for (j = 0; (poule_pts[i] < classement[j][1] && j < 3); j++);

            // Moves rows j..2 down by one. Whatever was in row 3 is dropped.
            for (int k = 3; k > j; k--) {
                classement[k][0] = classement[k - 1][0];
                classement[k][1] = classement[k - 1][1];
            }
            classement[j][0] = i;
            classement[j][1] = poule_pts[i];
        }
    }

    static byte menu_anim;
    static short ball_x;
    static short ball_y;
    static byte ball_size;
    static byte power_shoot;
    byte[][] classement;
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font fontMsgMatch = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    static final Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    static int[] menu_pause = {
        20, 21, 22, 25
    };
    static CSprite myTeam;
    static CSprite cpuTeam;
    static int m_currentShooter;
    byte i;
    static byte[] cases_peno = new byte[10];
    static byte[] scores_peno = new byte[3];
    static int penalty_gk_x;
    static int penalty_gk_y;
    static int tir_x;
    static int tir_y;
    static boolean fin_anim;
    static byte anim_shooter;
    static byte anim_goal;
    static byte cpt_shoot;
    static byte cible_goal;
    static byte decompte;
    static byte nb_frames_peno;
    static short cible_tir;
    static boolean cpu;
    static boolean poteau;
    /**
     * Holds x, y pairs; pair p sits at entries 2p and 2p + 1. Pair 0, (86, 144), is the ball's
     * start. Pairs 1 to 6 form two rows of three: x 35, 88 and 140, first at y 70, then at y 104.
     */
    static short[] pos_Peno_Cible = {
        86,
        144,
        35,
        70,
        88,
        70,
        140,
        70,
        35,
        104,
        88,
        104,
        140,
        104
    };
    static byte is_sound = 0;
    static short tmp_x;

    private void drawMenuBox(Graphics g, String title, String[] items, int selected, int n) {
        try {
            final int boxWidth = 109;
            final int boxHeight = 72;
            final int border = 2;
            int x_Gr = 33, y_Gr = 39;

            g.setColor(0xe0ffff);
            g.fillRect(x_Gr, y_Gr, boxWidth, boxHeight);
            g.setColor(0);
            g.drawRect(x_Gr, y_Gr, boxWidth, boxHeight);


            g.setColor(0xb0ff);

            g.fillRect(x_Gr + 2, y_Gr + 2, boxWidth - 3, 11);
            y_Gr += 4;
            D_Str(g, title, x_Gr + boxWidth / 2 + 1, y_Gr, 17, 1);
            y_Gr += 10;

            // Rows are 14 pixels tall and start 14 below the box top. Four rows end at 39 + 14 +
            // 56 = 109, inside the box that ends at 111, so n above 4 draws past the frame.
            for (int i = 0; i < n; i++) {
                if (i == selected) {
                    g.setColor(0xff);
                    g.fillRect(x_Gr + border, y_Gr + 14 * i, boxWidth - 3, 14);
                    // The selected row's text is drawn twice, one pixel apart: first with last
                    // argument 0, then with 1 on top.
                    D_Str(g, items[i], x_Gr + border + 3, y_Gr + 4 + 14 * i, 20, 0);
                    D_Str(g, items[i], x_Gr + border + 2, y_Gr + 4 + 14 * i, 20, 1);
                } else {
                    D_Str(g, items[i], x_Gr + border + 2, y_Gr + 4 + 14 * i, 20, 0);
                }
            }
            // (nFrameCounter % 12) / 3 gives 0, 1, 2, 3 for three frames each. Step 3 is folded
            // back to 1, so the cycle is 0, 1, 2, 1.
            menu_anim = (byte) ((nFrameCounter % 12) / 3);
            if (menu_anim == 3) {
                menu_anim = 1;
            }
            // The cursor row follows the static menu_select, not the selected argument. The last
            // argument packs (nFrameCounter % 4) / 2, which alternates 0 and 1 every two frames,
            // above bit 8, with the animation step in the low bits. For example, frame 6 gives 1
            // << 8 | 2 = 258.
            drawImg(x_Gr + boxWidth - 17, y_Gr + 2 + 14 * menu_select, (byte) 1, 20, (int) (nFrameCounter % 4) / 2 << 8 | menu_anim);
        } catch (Exception ex) {
            CatchException(ex, "DrawMenu2()");
        }
    }

    private void drawPauseMenu(Graphics g) {
        // menu_pause holds indexes into str_menu. Entry 3 supplies the text the sound label is
        // built from.
        String s5 = str_menu[menu_pause[3]];
        String s6;

        // An is_sound of 0 appends " ON"; any other value appends " OFF".
        if (is_sound == 0) {
            s6 = s5 + " ON";
        } else {
            s6 = s5 + " OFF";
        }
        String[] tChoice = new String[]{
            str_menu[menu_pause[0]],
            s6,
            str_menu[menu_pause[1]],
            str_menu[menu_pause[2]],
            str_menu[menu_pause[3]]
        };
        // n is 4, so four rows are drawn, with the sound label in row 1.
        drawMenuBox(g, strConst[25], tChoice, menu_select, 4);
    }

    /**
     * The font changes only when taille equals one of the three Font.SIZE_* values; any other
     * value keeps the font already on g. anchor 0 to 8 draws a fixed word from mS[18] at fixed
     * positions and ignores x, y, c and text. Any other anchor draws text. Exceptions are
     * swallowed, so a failed draw shows nothing.
     */
    private void drawMessage(Graphics g, int x, int y, int anchor, int f, int c, String text, int taille) {

        try {
            if (taille == Font.SIZE_LARGE) {
                g.setFont(fontMsgMatch);
            }
            if (taille == Font.SIZE_MEDIUM) {
                g.setFont(fontMedium);
            }
            if (taille == Font.SIZE_SMALL) {
                g.setFont(smallFont);
            }
            // cases 0 to 8 draw a fixed word from the letter sprite
            switch (anchor) {
                case 0:
                    mS[18].drawClip(g, 50, 92, 270, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 64, 92, 108, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 78, 92, 252, 0, 13, 14, 3, 0);
                    mS[18].drawClip(g, 93, 92, 216, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 109, 92, 288, 0, 18, 14, 3, 0);
                    mS[18].drawClip(g, 130, 92, 126, 0, 6, 14, 3, 0);
                    mS[18].drawClip(g, 140, 92, 198, 0, 14, 14, 3, 0);
                    break;
                case 1:
                    mS[18].drawClip(g, 70, 102, 270, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 80, 102, 126, 0, 6, 14, 3, 0);
                    mS[18].drawClip(g, 90, 102, 180, 0, 15, 14, 3, 0);
                    mS[18].drawClip(g, 105, 102, 54, 0, 12, 14, 3, 0);
                    break;
                case 2:
                    mS[18].drawClip(g, 70, 82, 108, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 84, 82, 0, 0, 15, 14, 3, 0);
                    mS[18].drawClip(g, 99, 82, 162, 0, 11, 14, 3, 0);
                    mS[18].drawClip(g, 110, 82, 72, 0, 11, 14, 3, 0);
                    break;
                case 3:
                    mS[18].drawClip(g, 55, 87, 90, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 69, 87, 216, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 82, 87, 162, 0, 11, 14, 3, 0);
                    mS[18].drawClip(g, 94, 87, 36, 0, 13, 14, 3, 0);
                    mS[18].drawClip(g, 107, 87, 54, 0, 12, 14, 3, 0);
                    mS[18].drawClip(g, 119, 87, 198, 0, 14, 14, 3, 0);
                    break;
                case 4:
                    mS[18].drawClip(g, 60, 82, 54, 0, 12, 14, 3, 0);
                    mS[18].drawClip(g, 72, 82, 306, 0, 15, 14, 3, 0);
                    mS[18].drawClip(g, 87, 82, 270, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 101, 82, 252, 0, 13, 14, 3, 0);
                    mS[18].drawClip(g, 114, 82, 0, 0, 15, 14, 3, 0);
                    break;
                case 5:
                    mS[18].drawClip(g, 70, 72, 144, 0, 15, 14, 3, 0);
                    mS[18].drawClip(g, 82, 72, 126, 0, 6, 14, 3, 0);
                    mS[18].drawClip(g, 92, 72, 18, 0, 13, 14, 3, 0);
                    mS[18].drawClip(g, 107, 72, 144, 0, 15, 14, 3, 0);
                    mS[18].drawClip(g, 74, 92, 216, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 87, 92, 72, 0, 11, 14, 3, 0);
                    mS[18].drawClip(g, 98, 92, 72, 0, 11, 14, 3, 0);
                    break;
                case 6:
                    mS[18].drawClip(g, 70, 102, 90, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 84, 102, 216, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 98, 102, 0, 0, 15, 14, 3, 0);
                    mS[18].drawClip(g, 112, 102, 162, 0, 11, 14, 3, 0);
                    break;
                case 7:
                    mS[18].drawClip(g, 60, 102, 18, 0, 13, 14, 3, 0);
                    mS[18].drawClip(g, 73, 102, 216, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 87, 102, 252, 0, 13, 14, 3, 0);
                    mS[18].drawClip(g, 100, 102, 198, 0, 14, 14, 3, 0);
                    mS[18].drawClip(g, 114, 102, 54, 0, 12, 14, 3, 0);
                    mS[18].drawClip(g, 126, 102, 252, 0, 13, 14, 3, 0);
                    break;
                case 8:
                    mS[18].drawClip(g, 70, 122, 144, 0, 15, 14, 3, 0);
                    mS[18].drawClip(g, 82, 122, 126, 0, 6, 14, 3, 0);
                    mS[18].drawClip(g, 92, 122, 18, 0, 13, 14, 3, 0);
                    mS[18].drawClip(g, 107, 122, 144, 0, 15, 14, 3, 0);
                    break;
                default:
                    // A null text with an anchor outside 0 to 8 draws nothing.
                    if (text == null) {
                        break;
                    }
                    if (taille == Font.SIZE_LARGE) {
                        // Large text switches to face 0, style 1 (FACE_SYSTEM, STYLE_BOLD),
                        // replacing the plain large font chosen above.
                        g.setFont(Font.getFont(0, 1, Font.SIZE_LARGE));
                    }
                    // Small and large text get two extra copies at (x - 1, y + 1) and (x + 1, y +
                    // 1) in the colour already set on g, drawn before c is applied so they sit
                    // underneath. Medium text gets no extra copies. Anchor 17 is Graphics.HCENTER
                    // | Graphics.TOP, so x is the centre of the text.
                    if (taille != Font.SIZE_MEDIUM) {
                        g.drawString(text, x - 1, y + 1, 17);
                        g.drawString(text, x + 1, y + 1, 17);
                    }
                    g.setColor(c);
                    g.drawString(text, x, y, 17);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The page shown is num_tip, or CmpControlsTip when controls_tip is set. The background layout
     * below still checks num_tip.
     */
    private void drawTutorialTip(Graphics g) {
        try {
            int tip_number = num_tip;
            int tut_x1 = 87, tut_w1 = 86;
            if (controls_tip) {
                tip_number = CmpControlsTip;
            }
            g.setFont(smallFont);
            g.setColor(0xB0FF);
            g.fillRect(0, 0, 176, 204);
            g.setColor(0x37F);
            // Tip 7 gets a full-width header and no right panel. The other tips split the screen
            // at x = 87 with a 3-pixel black divider, then stripes 40 high in alternating greens
            // down to y = 170.
            if (num_tip == 7) {
                g.fillRect(0, 0, 176, 18);
            } else {
                g.fillRect(0, 0, tut_x1, 22);
                g.setColor(0);
                g.fillRect(tut_x1, 0, 3, 170);
                g.fillRect(0, 170, 176, 3);
                g.setColor(0x41C82B);
                g.fillRect(tut_x1 + 3, 0, tut_w1, 40);
                g.setColor(0x67E910);
                g.fillRect(tut_x1 + 3, 40, tut_w1, 40);
                g.setColor(0x41C82B);
                g.fillRect(tut_x1 + 3, 80, tut_w1, 40);
                g.setColor(0x67E910);
                g.fillRect(tut_x1 + 3, 120, tut_w1, 40);
                g.setColor(0x41C82B);
                g.fillRect(tut_x1 + 3, 160, tut_w1, 10);
            }
            g.setColor(0x37F);
            g.fillRect(0, 173, 176, 35);
            int x_Gr = 40, y_Gr = 45, x2 = 60, y2 = 75;
            // A value outside 0 to 7 draws only the background and the blinking marker.
            switch (tip_number) {
                case 0: {
                    D_Str(g, "pass", 44, 8, 17, 0);
                    D_Str(g, "pass", 43, 8, 17, 1);
                    D_Str(g, "see the", 5, 50, 20, 1);
                    D_Str(g, "white hand ?", 5, 65, 20, 1);
                    D_Str(g, "press 5", 5, 80, 20, 1);
                    D_Str(g, "to pass.", 5, 95, 20, 1);

                    drawImg(x_Gr + 80, y_Gr + 33, (byte) 29, 3, 0);
                    drawImg(x2 + 82, y2 + 30, (byte) 1, 17, 0);
                    if (myTeam != null) {
                        myTeam.DrawPng(g, (byte) 0, (byte) 23, x_Gr + 75, y_Gr + 14, 22, 43, 20);
                        myTeam.DrawPng(g, (byte) 0, (byte) 52, x2 + 87, y2 + 33, 22, 43, 20);
                    }
                    drawImg(x_Gr + 75, y_Gr, (byte) 2, 20, 4);
                    break;
                }
                case 1: {
                    D_Str(g, "shoot", 44, 8, 17, 0);
                    D_Str(g, "shoot", 43, 8, 17, 1);
                    D_Str(g, "see the yellow", 5, 45, 20, 1);
                    D_Str(g, "arrow ?", 5, 60, 20, 1);
                    D_Str(g, "press 2", 5, 75, 20, 1);
                    D_Str(g, "to shoot", 5, 90, 20, 1);
                    D_Str(g, "in this", 5, 105, 20, 1);
                    D_Str(g, "direction.", 5, 120, 20, 1);
                    g.setColor(0xffffff);
                    drawImg(90, 8, (byte) 31, 20, 0);
                    g.drawLine(90 + 0, 40 + 0, 176 + 0, 40 + 0 - 0);
                    g.drawLine(90 + 0, 65 + 0, 176 + 0, 65 + 0 - 0);
                    g.drawLine(90 + 0, 118 + 0, 176 + 0, 118 + 0 - 0);
                    g.fillRect(39 + 90, 94, 2, 2);
                    g.drawArc(85 + 0, 42 + 0, 90, 90, 225, 90);

                    drawImg(22 + 126, 34, (byte) 5, 3, 265);
                    mS[0].drawClip(g, 126 + 22, 42 + 2, 62, 11 + 66, 7, 5, 0, 0);
                    if (mS[0] != null) {
                        mS[0].drawClip(g, 126 + 31, 42, 62, 88, 7, 5, 0, 0);
                    }
                    drawImg(39 + 90, 80, (byte) 13, 17, 0);
                    drawImg(43 + 90, 68, (byte) 1, 17, 1);

                    drawImg(12 + 90, 120, (byte) 29, 3, 0);
                    if (myTeam != null) {
                        myTeam.DrawPng(g, (byte) 0, (byte) 49, x_Gr + 57, y_Gr + 55, 22, 43, 20);
                    }
                    break;
                }
                case 2: {
                    D_Str(g, "slide", 44, 8, 17, 0);
                    D_Str(g, "slide", 43, 8, 17, 1);
                    D_Str(g, "press 5", 5, 75, 20, 1);
                    D_Str(g, "to tackle.", 5, 90, 20, 1);

                    g.setColor(0xffffff);
                    g.drawLine(173, 0, 173, 169);
                    g.drawLine(90, 50, 173, 50);
                    drawImg(27 + 90, 103, (byte) 1, 17, 0);
                    myTeam.DrawPng(g, (byte) 0, (byte) 71, x2 + 32, y2 + 9, 22, 43, 20);
                    cpuTeam.DrawPng(g, (byte) 0, (byte) 27, x_Gr + 80, y_Gr + 55, 22, 43, 20);

                    break;
                }
                case 3: {
                    D_Str(g, "center", 44, 8, 17, 0);
                    D_Str(g, "center", 43, 8, 17, 1);
                    D_Str(g, "on the", 5, 50, 20, 1);
                    D_Str(g, "wings ", 5, 65, 20, 1);
                    D_Str(g, "press 5", 5, 80, 20, 1);
                    D_Str(g, "to center.", 5, 95, 20, 1);

                    g.setColor(0xffffff);
                    g.drawLine(93, 8, 176, 8);
                    g.drawLine(93, 8, 93, 169);
                    g.drawArc(88, 3, 10, 10, 270, 90);
                    drawImg(16 + 90, 90, (byte) 29, 3, 0);
                    if (myTeam != null) {
                        myTeam.DrawPng(g, (byte) 0, (byte) 48, x_Gr + 60, y_Gr + 25, 22, 43, 20);
                    }

                    drawImg(65 + 90, 87, (byte) 13, 17, 0);
                    drawImg(70 + 90, 65, (byte) 1, 17, 0);

                    break;
                }
                case 4: {
                    D_Str(g, "manual pass", 44, 8, 17, 0);
                    D_Str(g, "manual pass", 43, 8, 17, 1);
                    D_Str(g, "press 8", 5, 50, 20, 1);
                    D_Str(g, "for manual", 5, 65, 20, 1);
                    D_Str(g, "pass and", 5, 80, 20, 1);
                    D_Str(g, "adjust power.", 5, 95, 20, 1);

                    g.setColor(0xffffff);
                    g.drawLine(90, 80, 176, 80);
                    drawImg(60 + 90, 45, (byte) 29, 3, 0);
                    myTeam.DrawPng(g, (byte) 0, (byte) 70, x2 + 84, y2 - 49, 22, 43, 20);
                    drawImg(x2 + 84, y2 - 31, (byte) 1, 17, 0);

                    // power gauge
                    g.setColor(0x20F0);
                    g.drawRect(x_Gr + 50 + 2, y_Gr + 35 + 0, 6, 41);
                    g.setColor(0xF1BF1B);
                    g.fillRect(x_Gr + 50 + 3, y_Gr + 35 + 9, 5, 32);
                    break;
                }
                case 5: {
                    D_Str(g, "spin", 44, 8, 17, 0);
                    D_Str(g, "spin", 43, 8, 17, 1);
                    D_Str(g, "after a", 5, 45, 20, 1);
                    D_Str(g, "manual pass", 5, 60, 20, 1);
                    D_Str(g, "give the", 5, 75, 20, 1);
                    D_Str(g, "ball spin", 5, 90, 20, 1);
                    D_Str(g, "with 4", 5, 105, 20, 1);
                    D_Str(g, "or 6.", 5, 120, 20, 1);

                    g.setColor(0xffffff);
                    g.drawLine(90, 80, 176, 80);
                    drawImg(56 + 90, 45, (byte) 29, 3, 0);
                    if (myTeam != null) {
                        myTeam.DrawPng(g, (byte) 0, (byte) 22, x2 + 80, y2 - 49, 22, 43, 20);
                    }

                    drawImg(12 + 90, 138, (byte) 13, 17, 0);
                    drawImg(18 + 90, 115, (byte) 1, 17, 0);

                    break;
                }
                case 6: {
                    D_Str(g, "head", 44, 8, 17, 0);
                    D_Str(g, "head", 43, 8, 17, 1);
                    D_Str(g, "press 2", 5, 50, 20, 1);
                    D_Str(g, "to head", 5, 65, 20, 1);
                    D_Str(g, "a high", 5, 80, 20, 1);
                    D_Str(g, "ball .", 5, 95, 20, 1);
                    g.setColor(0xffffff);
                    mS[0].drawClip(g, 90, 6, 0, 37, 102, 40, 20, 0);
                    g.drawLine(90 + 0, 40 + 0, 176 + 0, 40 + 0 - 0);
                    g.drawLine(90 + 0, 65 + 0, 176 + 0, 65 + 0 - 0);
                    g.drawLine(90 + 0, 118 + 0, 176 + 0, 118 + 0 - 0);
                    g.fillRect(39 + 90, 94, 2, 2);
                    g.drawArc(85 + 0, 42 + 0, 90, 90, 225, 90);

                    drawImg(46 + 90, 30, (byte) 5, 3, 265);

                    drawImg(40 + 90, 58, (byte) 13, 17, 0);
                    drawImg(42 + 90, 48, (byte) 1, 17, 0);
                    drawImg(26 + 90, 77, (byte) 30, 3, 0);

                    if (myTeam != null) {
                        myTeam.DrawPng(g, (byte) 0, (byte) 57, x_Gr + 70, y_Gr + 11, 22, 43, 20);
                    }

                    break;
                }
                case 7: {
                    D_Str(g, "difficulty", 88, 8, 17, 0);
                    D_Str(g, "difficulty", 87, 8, 17, 1);
                    D_Str(g, "for a real", 88, 45, 17, 1);
                    D_Str(g, "challenge", 88, 60, 17, 1);
                    D_Str(g, "change the", 88, 75, 17, 1);
                    D_Str(g, "difficulty", 88, 90, 17, 1);
                    D_Str(g, "in the", 88, 105, 17, 1);
                    D_Str(g, "settings.", 88, 120, 17, 1);
                    break;
                }

            }
            // blinking "next" marker
            if (System.currentTimeMillis() % 1000 > 500) {
                mS[17].drawClip(g, 176 - 8, 204 - 7, 0, 0, 7, 5, 20, 0);
            }
        } catch (Exception e) {
            CatchException(e, "DrawMenu2()");
        }
    }

    /**
     * Sets cpu to true first so that prepareKick flips it to false, which makes the shootout open
     * on penalty_State 0 rather than on the CPU side.
     */
    private void startPenaltyShootout() {
        game_State = 7;
        cpu = true;
        // prepareKick advances m_currentShooter, increments scores_peno[0] and calls UpdateStats
        // with the advanced shooter. The resets below run after it, so the shootout starts with
        // shooter 0 and scores_peno[0] back at 0.
        prepareKick();
        m_currentShooter = 0;
        for (byte i = 0; i < 10; i++) {
            cases_peno[i] = 0;
        }
        for (byte i = 0; i < 3; i++) {
            scores_peno[i] = 0;
        }
        nb_frames_peno = 6;
        tmp_x = 101;
    }

    /**
     * Alternates sides on each call. When cpu turns false, penalty_State becomes 0 and
     * m_currentShooter advances, wrapping 7 to 0. When cpu turns true, penalty_State becomes 1 and
     * the shooter stays the same. scores_peno[0] grows by one on every call.
     */
    private void prepareKick() {
        if (cpu) {
            cpu = false;
            penalty_State = 0;
            m_currentShooter = ((m_currentShooter + 1) % 8);
        } else {
            cpu = true;
            penalty_State = 1;
        }
        UpdateStats();
        cpt_shoot = 0;
        poteau = false;
        // The ball starts at pair 0 of pos_Peno_Cible, (86, 144). tir starts 25 left and 8 up from
        // there, at (61, 136).
        ball_x = pos_Peno_Cible[0];
        ball_y = pos_Peno_Cible[1];
        ball_size = 2;
        tir_x = pos_Peno_Cible[0] - 25;
        tir_y = pos_Peno_Cible[1] - 8;
        // The keeper starts at pair 5, entries 10 and 11, which is (88, 104).
        penalty_gk_x = pos_Peno_Cible[10];
        penalty_gk_y = pos_Peno_Cible[11];
        fin_anim = false;
        anim_shooter = 0;
        anim_goal = 0;
        cible_tir = 0;
        cible_goal = 5;
        decompte = 30;
        power_shoot = 0;
        scores_peno[0]++;
    }
}
