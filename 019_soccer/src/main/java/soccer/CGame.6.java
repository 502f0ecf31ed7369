package soccer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class CGame extends Canvas
  implements Runnable
{
  static CMIDlet mMIDlet;
  static CProcess[] mP;
  static CSprite[] mS;

  static long nFrameCounter;

  static byte menu_State;
  static boolean world_cup; static boolean exhibition;
  static byte[] poules; static byte[] poule_pts;

  static byte match_cup;

  static byte[] huit_finales;

  static byte[] quart_finales;

  static byte[] demi_finales;

  static byte[] finales;

  static byte menu_select; static byte menu_offset; static short cpt_menus;

  static byte team1_speed; static byte team1_reac; static byte team1_pow; static byte team2_speed; static byte team2_reac; static byte team2_pow;
  static byte my_team; static byte cpu_team; static byte select_team;

  static byte equip;

  static byte player_select; static byte tableau_cup;
  static String[] playerName;

  static String[] teamName;

  static String[] str_Controls = { "Turn Left:", "Key 4", "Turn Right:", "Key 6", "Shoot:", "Key 2", "Run:", "Key 1", "Manual Pass:", "Key 8", "Pass:", "Key 5", "Tackle:", "Key 5" };

  static int[] menu_restart_cup = { -1, 13, 10 };

  static int[] menu_options = { 23, 24, 25, 26, 10 };
  static CSprite m_player = null;

  private void drawMenu(Graphics g)
  {
    if (mS[20] == null)
      mS[20] = new CSprite("/textes.png");
    // Any exception aborts the rest of this frame's drawing without a report. Sprites are loaded
    // on first use, so an image that fails to load also ends the frame there.
    try
    {
      int i;
      switch (menu_State)
      {
      case 1:
        if (mS[2] == null)
          mS[2] = new CSprite("/portrait.png");
        if (mS[19] == null)
          mS[19] = new CSprite("/fleches_intro.png");
        drawImg(0, 0, (byte)36, 20, 0);
        // The arrows animate through 4 frames 12 pixels wide. The second arrow's frames start at x
        // 48 in the same strip.
        mS[19].drawClip(g, 88, 153, (int)(12L * (nFrameCounter % 4L)), 0, 12, 7, 17, 0);
        mS[19].drawClip(g, 88, 183, (int)(48L + 12L * (nFrameCounter % 4L)), 0, 12, 7, 17, 0);

        // Each menu label is a 17-pixel row of textes.png, chosen by menu_select.
        mS[20].drawClip(g, 88, 163, 0, menu_select * 17, 99, 17, 17, 0);
        break;
      case 4:
        // This loop and the ones in case 10 use the byte field i. The other loops use the local
        // int i declared above.
        for (this.i = 0; this.i < 16; this.i += 1) {
          g.setColor(this.vColorDegrade[this.i]);
          g.fillRect(0, 8 * this.i, 176, 204);
        }
        mS[20].drawClip(g, 88, 14, 0, 51, 99, 16, 17, 0);

        drawOptionList(g, menu_options, 3);

        break;
      case 5:
        for (i = 0; i < 16; i++) {
          g.setColor(this.vColorDegrade[i]);
          g.fillRect(0, 8 * i, 176, 204);
        }

        g.setColor(-1);
        g.fillRoundRect(80, 33, 16, 34, 10, 10);
        g.fillRect(80, 0, 16, 12);
        g.setColor(-16760065);
        g.fillRoundRect(81, 34, 14, 32, 10, 10);
        g.fillRect(81, 0, 14, 11);

        mS[20].drawClip(g, 88, 14, 0, 68, 99, 17, 17, 0);

        for (i = 0; i < 7; i++) {
          D_Str(g, str_Controls[(i * 2)], 12, 85 + i * 14, 20, 0);
          D_Str(g, str_Controls[(i * 2 + 1)], 163, 85 + i * 14, 24, 0);
        }
        break;
      case 6:
      case 9:
        if (m_player == null) {
          m_player = new CSprite("/players.png", 1, 0);
          m_player.CreateImage(this.Player_framesWidths);
        }

        g.setColor(-1116417);
        g.fillRect(0, 0, 176, 40);
        g.setColor(-3677700);
        g.fillRect(0, 40, 176, 24);

        g.setColor(-5779461);
        g.fillRect(0, 0, 176, 204);

        g.setColor(-10048769);
        g.drawRoundRect(7, 80, 70, 31, 10, 10);
        g.drawRoundRect(98, 80, 70, 31, 10, 10);
        g.drawRoundRect(10, 51, 156, 27, 10, 10);

        g.setColor(-1);
        g.fillRoundRect(8, 81, 70, 31, 10, 10);
        g.fillRoundRect(99, 81, 70, 31, 10, 10);
        g.fillRoundRect(11, 52, 156, 27, 10, 10);

        D_Str(g, teamName[my_team], 3, 37, 20, 1);

        D_Str(g, strConst[2], 14, 54, 20, 1);
        D_Str(g, strConst[3], 14, 62, 20, 1);
        D_Str(g, strConst[4], 14, 70, 20, 1);

        g.setColor(-16777104);
        g.drawRect(52, 55, 25, 5);
        g.drawRect(52, 63, 25, 5);
        g.drawRect(52, 71, 25, 5);

        g.setColor(-1);
        g.fillRect(53, 56, 23, 4);
        g.fillRect(53, 64, 23, 4);
        g.fillRect(53, 72, 23, 4);

        g.setColor(-165630);
        // Bar widths are the stat minus a fixed offset, inside a 23-pixel track. Example:
        // team1_pow 60 fills 7 pixels.
        g.fillRect(53, 56, team1_pow - 53, 4);
        g.fillRect(53, 64, team1_speed - 57, 4);
        g.fillRect(53, 72, team1_reac - 57, 4);

        g.setColor(-1);
        g.fillRoundRect(80, 27, 17, 84, 10, 10);
        g.drawRect(80, 0, 16, 6);
        g.setColor(-16760065);
        g.fillRoundRect(81, 28, 15, 82, 10, 10);
        g.fillRect(81, 0, 15, 6);

        drawImg(60, 35, (byte)6, 20, my_team);

        if ((exhibition) || (this.menu_State == 9))
        {
          if (mS[22] == null)
            this.mS[22] = new CSprite("/vs.png");
          this.mS[22].drawClip(g, 88, 28, 0, 0, 23, 33, 17, 0);
        }

        // The opponent's panel is shown in state 9, or outside the world cup when a cpu side
        // exists.
        if ((this.menu_State == 9) || ((!world_cup) && (cpu)))
        {
          D_Str(g, teamName[cpu_team], 173, 37, 24, 1);
          drawImg(102, 35, (byte)6, 20, cpu_team);

          D_Str(g, strConst[2], 135, 54, 20, 1);
          D_Str(g, strConst[3], 135, 62, 20, 1);
          D_Str(g, strConst[4], 135, 70, 20, 1);
          g.setColor(-16777104);
          g.drawRect(99, 55, 25, 5);
          g.drawRect(99, 63, 25, 5);
          g.drawRect(99, 71, 25, 5);

          g.setColor(-1);
          g.fillRect(100, 56, 23, 4);
          g.fillRect(100, 64, 23, 4);
          g.fillRect(100, 72, 23, 4);

          g.setColor(-165630);
          g.fillRect(100, 56, team2_pow - 53, 4);
          g.fillRect(100, 64, team2_speed - 57, 4);
          g.fillRect(100, 72, team2_reac - 57, 4);
        }
        if (m_player != null)
        {
          // Each team has two kit frames, and the chosen one depends on bit 0x2 of equip (0x1 for
          // the opponent). Frames are 13x22 in rows of 32. Example: team 20 with the bit set gives
          // frame 41, so x 117 and y 22.
          int tir = 2 * my_team + ((this.equip & 0x2) == 0 ? 0 : 1);
          m_player.drawClip(g, 31, 86, tir % 32 * 13, tir / 32 * 22, 13, 22, 20, 0);
        }

        D_Str(g, strConst[6], 52, 104, 36, 1);

        if ((this.menu_State == 9) || ((!world_cup) && (cpu)))
        {
          if (m_player != null)
          {
            int tir = 2 * cpu_team + ((this.equip & 0x1) == 0 ? 0 : 1);
            m_player.drawClip(g, 134, 86, tir % 32 * 13, tir / 32 * 22, 13, 22, 20, 1);
          }
          D_Str(g, strConst[5], 105, 104, 36, 1);
        }
        if (exhibition)
          mS[20].drawClip(g, 88, 9, 0, 0, 99, 17, 17, 0);
        else if (world_cup) {
          mS[20].drawClip(g, 88, 9, 0, 34, 99, 17, 17, 0);
        }
        if (this.menu_State == 6)
        {
          // After cpt_menus reaches 15 outside the world cup, the prompt switches from strConst[7]
          // to strConst[8].
          if ((!world_cup) && (this.cpt_menus >= 15))
            D_Str(g, strConst[8], 88, 116, 17, 0);
          else {
            D_Str(g, strConst[7], 88, 116, 17, 0);
          }
          g.setColor(-1);
          g.fillRoundRect(7, 124, 162, 72, 10, 10);
          g.setColor(-16746497);
          g.fillRoundRect(8, 125, 160, 70, 10, 10);

          // The grid highlights whichever side is currently choosing, the cpu side when cpu is
          // set.
          if (!cpu)
            select_team = my_team;
          else {
            select_team = cpu_team;
          }
          byte location = 0;

          int row_pos = 0; int row_col = 0;
          // Team indices wrap around 32 entries, so the distance from menu_offset is folded into
          // -8..8 first. Example: select_team 1 and menu_offset 30 give -29, then 3, which is
          // below 4, so menu_offset becomes -3 and then wraps to 29.
          int scroll = select_team - menu_offset;
          if (scroll > 8)
            scroll = 32 - scroll;
          if (scroll < -8)
            scroll += 32;

          if (scroll > 24)
            menu_offset = (byte)(select_team - 24);
          if (scroll < 4) {
            menu_offset = (byte)(select_team - 4);
          }
          if (menu_offset < 0)
            menu_offset = (byte)(menu_offset + 32);
          if (menu_offset >= 32) {
            menu_offset = (byte)(menu_offset - 32);
          }
          // 32 flags in 8 columns of 4. Example: i 5 is column 1 and row 1, drawn at x 36, y 150.
          for (i = 0; i < 32; i++) {
            location = (byte)i;
            if (location < 0) location = (byte)(location + 32);
            if (location >= 32) location = (byte)(location - 32);

            row_col = 2 + i / 4 * 19;
            row_col += 15;
            row_pos = 81 + i % 4 * 15;
            row_pos += 54;

            g.setColor(-16777216);
            g.drawRect(row_col - 1, row_pos - 1, 14, 10);
            drawImg(row_col, row_pos, (byte)6, 20, location);

            // The highlight frame blinks on for 3 counts of cpt_menus and off for 3.
            if ((location == (byte)select_team) && (this.cpt_menus % 6 < 3)) {
              g.setColor(-1);
              g.drawRect(row_col - 1, row_pos - 1, 14, 10);
            }
          }break;
        }
        g.setColor(-1);
        g.fillRoundRect(7, 124, 163, 73, 10, 10);

        g.setColor(-16746497);
        g.fillRoundRect(8, 125, 161, 71, 10, 10);

        String str_poules = null;
        // Before cpt_menus reaches 15, strConst[9] shows only while match_cup is below 2. After
        // that, strConst[11] shows.
        if (this.cpt_menus < 15)
        {
          if (match_cup < 2)
            str_poules = strConst[9];
          else
            str_poules = "";
        }
        else {
          str_poules = this.strConst[11];
        }
        D_Str(g, str_poules, 88, 116, 17, 0);

        if (mS[21] == null)
          mS[21] = new CSprite("/table_header.png");
        mS[21].drawClip(g, 115, 130, 0, 0, 97, 13, 17, 0);

        g.setColor(-2031617);
        g.fillRect(84, 143, 79, 48);
        g.fillRect(68, 144, 15, 47);

        g.setColor(-16777216);
        for (i = 0; i < 5; i++)
          g.drawLine(67, 143 + 12 * i, 163, 143 + 12 * i);
        for (i = 0; i < 7; i++) {
          g.drawLine(67 + i * 16, 143, 67 + i * 16, 191);
        }
        int[] rank = new int[4]; int[] pts = new int[4];
        for (i = 0; i < 4; i++) { rank[i] = i;
          // poule_pts holds the four teams' points in its first 4 entries. The five further
          // columns follow in blocks of 4, read at j + k*4, so it needs at least 24 entries.
          pts[i] = poule_pts[(0 + i)];
        }
        // order the group's four teams by points, highest first
        for (i = 0; i < 3; i++) {
          for (int j = i + 1; j < 4; j++) {
            if (pts[i] < pts[j])
            {
              int val = rank[i];
              rank[i] = rank[j];
              rank[j] = val;val = pts[i];
              pts[i] = pts[j];
              pts[j] = val;
            }
          }
        }
        for (i = 0; i < 4; i++) {
          int align = 1;
          // The top two ranked rows use style 0 and the others style 1.
          if (i < 2)
            align = 0;
          int j = rank[i];

          // A poules entry of 32 draws a randomly chosen team name, picked again on every repaint.
          D_Str(g, teamName[(poules[j] == 32 ? Rand(32) : poules[j])], 10, 146 + 12 * i, 20, align);
          D_Str(g, Integer.toString(poule_pts[j]), 72, 146 + 12 * i, 20, align);
          for (int k = 1; k < 6; k++)
          {
            D_Str(g, Integer.toString(poule_pts[(j + k * 4)]), 75 + k * 16, 146 + 12 * i, 17, 1);
          }
        }

        break;
      case 7:
        for (i = 0; i < 16; i++) {
          g.setColor(this.vColorDegrade[i]);
          g.fillRect(0, 8 * i, 176, 204);
        }

        g.setColor(-1);
        g.drawRoundRect(99, 46, 76, 150, 10, 10);
        g.drawRoundRect(2, 112, 94, 84, 10, 10);
        g.drawRoundRect(2, 46, 75, 62, 10, 10);

        g.setColor(-10178561);
        g.fillRoundRect(100, 47, 74, 148, 10, 10);
        g.setColor(-10178561);
        g.fillRoundRect(3, 113, 92, 82, 10, 10);
        g.fillRoundRect(3, 47, 73, 60, 10, 10);

        g.setColor(-1);
        g.fillRoundRect(80, 27, 17, 81, 10, 10);
        g.fillRect(80, 0, 16, 6);
        g.setColor(-16760065);
        g.fillRoundRect(81, 28, 15, 79, 10, 10);
        g.fillRect(81, 0, 14, 5);

        g.setColor(-16720606);
        for (i = 0; i < 8; i += 2) {
          g.fillRect(4 + i * 6 + 12, 70, 6, 30);
        }
        g.setColor(-16729310);
        for (i = 1; i < 8; i += 2) {
          g.fillRect(4 + i * 6 + 12, 70, 6, 30);
        }
        g.setColor(-1);

        g.drawRect(16, 70, 48, 30);
        g.drawRect(16, 75, 11, 20);
        g.drawRect(16, 79, 5, 12);
        g.drawRect(52, 75, 12, 20);
        g.drawRect(58, 79, 6, 12);
        g.drawRect(40, 70, 0, 30);
        g.drawArc(34, 79, 12, 12, 0, 360);
        // Eight x,y pairs in minimap space, drawn at +5,+50. Pair n is player n, matching
        // playerPoste and player_select.
        byte[] player_pos = { 50, 40, 50, 29, 39, 24, 31, 35, 39, 47, 24, 43, 24, 27, 12, 35 };

        g.setColor(-256);

        for (byte j = 0; j < 8; j = (byte)(j + 1)) {
          g.fillRect(player_pos[(j * 2)] + 5, player_pos[(j * 2 + 1)] + 50, 2, 2);
        }
        if (this.cpt_menus % 6 < 3) {
          g.setColor(-16777216);
          g.fillRect(player_pos[(player_select * 2)] + 5, player_pos[(player_select * 2 + 1)] + 50, 2, 2);
        }

        mS[20].drawClip(g, 88, 9, 0, 119, 99, 27, 17, 0);
        if (select_team == 5) {
          D_Str(g, this.teamName[select_team], 23, 54, 20, 1);

          mS[5].drawClip(g, 7, 52, 0, 10 * select_team, 14, 10, 20, 0);
        }
        else {
          D_Str(g, this.teamName[select_team], 27, 54, 20, 1);

          mS[5].drawClip(g, 10, 52, 0, 10 * select_team, 14, 10, 20, 0);
        }

        if (this.cpu) {
          int tir = 2 * cpu_team + ((this.equip & 0x2) == 0 ? 0 : 1);
          D_Str(g, "cpu", 152, 68, 20, 1);
          m_player.drawClip(g, 121, 53, tir % 32 * 13, tir / 32 * 22, 13, 22, 20, 1);
        } else {
          int tir = 2 * my_team + ((this.equip & 0x2) == 0 ? 0 : 1);
          D_Str(g, "1p", 152, 68, 20, 1);
          this.m_player.drawClip(g, 121, 53, tir % 32 * 13, tir / 32 * 22, 13, 22, 20, 0);
        }

        // mP holds the human side's eight players at 0..7 and the cpu side's at 8..15.
        int offset = !this.cpu ? 0 : 8;
        i = offset + this.player_select;

        int row = 0;
        int off = 53;
        for (int pos = 0; pos < 8; pos++) {
          row = 0 + pos;
          int cpt = this.mP[(row + offset)].name;
          if (row == this.player_select) {
            D_Str(g, this.playerName[cpt], 103, 85 + 10 * row, 20, 1);
            D_Str(g, this.playerPoste[row], 165, 85 + 10 * row, 24, 1);
          }
          else {
            D_Str(g, this.playerName[cpt], 103, 85 + 10 * row, 20, 0);
            D_Str(g, this.playerPoste[row], 165, 85 + 10 * row, 24, 0);
          }
        }

        D_Str(g, "power", 5, 120, 20, 1);
        D_Str(g, "speed", 5, 144, 20, 1);
        D_Str(g, "reaction", 5, 168, 20, 1);

        g.setColor(-16777104);
        g.drawRect(14, 129, 75, 7);
        g.drawRect(14, 153, 75, 7);
        g.drawRect(14, 177, 75, 7);

        g.setColor(-1);
        g.fillRect(15, 130, 74, 6);
        g.fillRect(15, 154, 74, 6);
        g.fillRect(15, 178, 74, 6);

        g.setColor(-165630);
        // Bar width is the stat minus 20, inside a 74-pixel track. Example: Puissance 60 fills 40
        // pixels.
        g.fillRect(15, 130, this.mP[i].Puissance - 20, 6);
        g.fillRect(15, 154, this.mP[i].TrueSpeed - 20, 6);
        g.fillRect(15, 178, this.mP[i].Reac - 20, 6);
        break;
      case 8:
        for (i = 0; i < 16; i++) {
          g.setColor(this.vColorDegrade[i]);
          g.fillRect(0, 8 * i, 176, 204);
        }

        mS[20].drawClip(g, 88, 14, 0, 34, 99, 17, 17, 0);

        // The first entry of the option list is set every frame, 11 before the first cup match and
        // 12 after.
        if (match_cup == 0)
          menu_restart_cup[0] = 11;
        else {
          menu_restart_cup[0] = 12;
        }
        drawOptionList(g, menu_restart_cup, 2);
        break;
      case 10:
        for (i = 0; i < 16; i++) {
          g.setColor(this.vColorDegrade[i]);
          g.fillRect(0, 8 * i, 176, 204);
        }

        drawTitle(g, 88, 2, -1, -16774913, -16776961, "STARFIELD CUP", 0);

        for (this.i = 0; this.i < 4; this.i += 1) {
          g.drawRect(17 + 40 * this.i, 45, 1, 10);
          g.drawRect(37 + 40 * this.i, 45, 1, 10);
          g.drawRect(17 + 40 * this.i, 55, 21, 1);
          g.drawRect(27 + 40 * this.i, 56, 1, 13);
        }
        for (this.i = 0; this.i < 2; this.i += 1) {
          g.drawRect(27 + 80 * this.i, 80, 1, 10);
          g.drawRect(67 + 80 * this.i, 80, 1, 10);
          g.drawRect(27 + 80 * this.i, 90, 41, 1);
          g.drawRect(47 + 80 * this.i, 91, 1, 13);
        }

        g.drawRect(47, 115, 1, 10);
        g.drawRect(127, 115, 1, 10);
        g.drawRect(47, 125, 81, 1);
        g.drawRect(87, 126, 1, 13);

        for (this.i = 0; this.i < 8; this.i += 1) {
          // Each bracket stage stores both halves back to back, and tableau_cup (0 or 1) picks the
          // half. That gives 8 entries per half here, then 4, 2 and 1.
          mS[5].drawClip(g, 11 + this.i * 20, 35, 0, 10 * this.huit_finales[(this.i + 8 * this.tableau_cup)], 14, 10, 20, 0);
        }
        for (this.i = 0; this.i < 4; this.i += 1) {
          // When the compared entries are equal, the frame at y 320 is drawn. That is row 32, just
          // past the 32 team flags.
          if (this.quart_finales[1] == this.quart_finales[2])
            mS[5].drawClip(g, 21 + this.i * 40, 70, 0, 320, 14, 10, 20, 0);
          else
            mS[5].drawClip(g, 21 + this.i * 40, 70, 0, 10 * this.quart_finales[(this.i + 4 * this.tableau_cup)], 14, 10, 20, 0);
        }
        for (this.i = 0; this.i < 2; this.i += 1) {
          if (demi_finales[1] == demi_finales[2])
            mS[5].drawClip(g, 41 + this.i * 80, 105, 0, 320, 14, 10, 20, 0);
          else
            mS[5].drawClip(g, 41 + this.i * 80, 105, 0, 10 * demi_finales[(this.i + 2 * this.tableau_cup)], 14, 10, 20, 0);
        }
        if (finales[0] == finales[1])
          mS[5].drawClip(g, 81, 140, 0, 320, 14, 10, 20, 0);
        else {
          mS[5].drawClip(g, 81, 140, 0, 10 * finales[this.tableau_cup], 14, 10, 20, 0);
        }
        g.setColor(-16580477);
        // The arrow points right on half 0 and left on half 1. Both cpt_menus branches draw the
        // same shape.
        if (this.tableau_cup == 0) {
          if (cpt_menus < 15)
            g.fillTriangle(147, 144, 153, 150, 147, 156);
          else
            g.fillTriangle(147, 144, 153, 150, 147, 156);
        }
        else if (cpt_menus < 15) {
          g.fillTriangle(27, 144, 21, 150, 27, 156);
        }
        else
        {
          g.fillTriangle(27, 144, 21, 150, 27, 156);
        }
        g.setColor(-16776321);
        g.fillRect(0, 173, 176, 35);

        D_Str(g, "press 5 or right soft key ", 86, 178, 17, 0);
        D_Str(g, "to continue. ", 86, 186, 17, 0);
        D_Str(g, "press 4 or 6 to see other teams", 86, 194, 17, 0);

        break;
      case 11:
        for (i = 0; i < 16; i++) {
          g.setColor(this.vColorDegrade[i]);
          g.fillRect(0, 8 * i, 176, 204);
        }

        g.setClip(0, 0, 176, 75);

        if (mS[7] == null){
          mS[7] = new CSprite("/world_cup.png");
        }

        mS[7].drawClip(g, 88, 20, 0, 0, 18, 45, 17, 0);

        D_Str(g, "congratulations", 88, 82, 17, 0);
        D_Str(g, "you have been awarded", 88, 102, 17, 1);
        D_Str(g, "the", 88, 117, 17, 1);
        D_Str(g, "starfield cup", 88, 132, 17, 0);

        break;
      case 12:
        for (i = 0; i < 16; i++) {
          g.setColor(this.vColorDegrade[i]);
          g.fillRect(0, 8 * i, 176, 204);
        }
        D_Str(g, strAbout[0], 88, 15, 17, 0);
        D_Str(g, strAbout[1], 88, 25, 17, 0);
        // The version shown is read from the MIDlet-Version application property.
        D_Str(g, strAbout[2] + ((MIDlet)mMIDlet).getAppProperty("MIDlet-Version"), 88, 35, 17, 0);
        D_Str(g, strAbout[3], 88, 45, 17, 0);
        D_Str(g, strAbout[4], 88, 65, 17, 0);
        D_Str(g, strAbout[5], 88, 75, 17, 0);
        D_Str(g, strAbout[6], 88, 85, 17, 0);
        D_Str(g, strAbout[7], 88, 103, 17, 0);
        D_Str(g, strAbout[8], 88, 113, 17, 0);
        D_Str(g, strAbout[9], 88, 124, 17, 0);
        D_Str(g, strAbout[10], 88, 134, 17, 0);
        D_Str(g, strAbout[11], 88, 144, 17, 0);
        D_Str(g, strAbout[12], 88, 154, 17, 0);
        D_Str(g, strAbout[13], 88, 164, 17, 0);
        D_Str(g, strAbout[14], 88, 174, 17, 0);
        D_Str(g, strAbout[15], 88, 184, 17, 0);
        D_Str(g, strAbout[16], 88, 194, 17, 0);

        break;
      default:
        // This indicator is drawn after every state and shown during the second half of each
        // second. mS[17] is not loaded here, so a null throws and is absorbed by the catch.
        break; } if (System.currentTimeMillis() % 1000L > 500L) mS[17].drawClip(g, 168, 197, 0, 0, 7, 5, 20, 0);
    }
    catch (Exception e)
    {
    }
  }

  byte i;
  /**
   * Sixteen bands, each starting 8 pixels lower and filled to the bottom, so each band covers the
   * one before below its top.
   */
  int[] vColorDegrade = { -656642, -854273, -1313537, -1838849, -1904641, -2627073, -3349505, -4071681, -4990977, -5844737, -6567169, -7355137, -8143873, -9325313, -10113537, -11426561 };
  static boolean cpu;

  /**
   * Position labels for slots 0..7, in the same order as player_pos and each side's block in mP.
   */
  static String[] playerPoste = { "cf", "cf", "lm", "cm", "rm", "dr", "dl", "gk" };
}
