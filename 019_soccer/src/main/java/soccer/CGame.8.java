package soccer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main game canvas.
 */
public class CGame extends Canvas implements Runnable {
    private static final byte PENALTY_START = 0;

    static CProcess[] mP;
    static CSprite[] mS;

    static long PauseStart = 0L;
    static long PauseEnd = 0L;
    static long nFrameCounter = 0L;
    static long pressed_timer = 0L;

    static boolean key_8 = false;
    static byte passe_frame = 0;

    static byte game_State = 0;
    static byte penalty_State = 0;
    static byte return_State = 0;

    static byte nb_players;

    static boolean exhibition = false;
    static byte[] poules;

    static byte match_cup = 0;
    static byte my_team = 0;
    static byte cpu_team;
    static byte Human_ID = 0;
    static byte Cpu_ID = 0;
    static short ball_x = 0;
    static short ball_y = 0;
    static byte ball_size = 0;
    static boolean ball_free;
    static boolean cpu_passe = false;

    static byte score = 0;
    static byte cpu_score = 0;

    static byte power_shoot;

    static boolean good_passe = false;
    static byte dest_passe_ID_devant = 0;
    static byte dest_passe_ID_derriere = 0;
    static byte dest_passe_ID = 0;

    static short dist_passe = 0;
    static short cos_angle_passe = 0;
    static short passe_x = 0;
    static short passe_y = 0;
    static short tmp_passe_x = 0;
    static short tmp_passe_y = 0;
    static short tmp_x;
    static short tmp_dir = 0;
    static int tmp_calc1 = 0;
    static int tmp_calc2 = 0;
    static int tmp_calc3 = 0;
    static int tmp_calc4 = 0;
    static int tmp_calc5 = 0;
    static int tmp_calc6 = 0;
    static int tmp_calc7 = 0;
    static long tmp_timer = 0L;
    static byte nb_dest;

    static String[] playerName;
    static String[] teamName;

    static CSprite myPenoPlayer;
    static CSprite cpuPenoPlayer;

    static int m_currentShooter = 0;
    byte i;
    static byte[] cases_peno = new byte[10];
    static byte[] scores_peno = new byte[3];
    static int penalty_gk_x;
    static int penalty_gk_y;
    static int tir_x;
    static int tir_y;
    static boolean world_cup_peno = false;
    static boolean fin_anim;
    static byte anim_shooter;
    static byte anim_goal;
    static byte cpt_peno;
    static byte cpt_shoot;
    static byte cible_goal;
    static byte decompte;
    static byte nb_frames_peno;
    static short cible_tir;
    static boolean shoot = false;
    static boolean cpu = false;
    static boolean poteau = false;

    /**
     * Pairs of x,y. Index 0/1 is the penalty spot, then targets 1 to 6 sit at [2*t] and [2*t+1].
     * Target 5's pair (88,104) is also the keeper's rest position.
     */
    static short[] pos_Peno_Cible = { 86, 144, 35, 70, 88, 70, 140, 70, 35, 104, 88, 104, 140, 104 };
    /**
     * Same layout as pos_Peno_Cible. Gives where the post/save effect is drawn for each target.
     */
    static short[] pos_Peno_But = { 86, 144, 30, 65, 88, 65, 146, 65, 30, 104, 88, 108, 140, 108 };

    private void updatePenalty() {
        try {
            if (penalty_State < 2) {
                decompte--;
                if (key_8 && anim_goal < 1) {
                    anim_goal++;
                }
                if (shoot && cpt_shoot > 0) {
                    // Targets 1-3 are the top row and 4-6 the bottom. t % 3 gives 1 for left, 2
                    // for centre and 0 for right. The keeper moves 3 px sideways per frame, and 1
                    // px up for top targets.
                    if (cible_goal < 4) {
                        penalty_gk_y--;
                    }
                    if (cible_goal % 3 == 1) {
                        penalty_gk_x = penalty_gk_x - 3;
                        anim_goal = 3;
                    } else if (cible_goal % 3 == 0) {
                        penalty_gk_x = penalty_gk_x + 3;
                        anim_goal = 4;
                    } else {
                        anim_goal = 6;
                    }
                }
                if (key_8 && anim_shooter < 2) {
                    anim_shooter++;
                }
                if (shoot && !fin_anim) {
                    if (anim_shooter < 4) {
                        tir_x++;
                        if (nFrameCounter % 2 == 0) {
                            tir_y--;
                            anim_shooter = (byte) (anim_shooter + 1);
                            if (anim_shooter == 4) {
                                Play_Sound(11);
                                fin_anim = true;
                            }
                        }
                    } else {
                        anim_shooter = 0;
                    }
                }
                if (!shoot) {
                    penalty_gk_x = pos_Peno_Cible[10];
                    penalty_gk_y = pos_Peno_Cible[11];
                }
                if (cpu && decompte == 0) {
                    cible_tir = (byte) (Rand(6) + 1);
                    shoot = true;
                    cpt_shoot = 0;
                    power_shoot = (byte) Rand(6);
                    // CPU powers 0-2 give the slow 13-frame flight; 3 and up give the fast 8-frame
                    // one.
                    if (power_shoot < 3) {
                        nb_frames_peno = 13;
                    } else {
                        nb_frames_peno = 8;
                    }
                }
                if (shoot && fin_anim && cpt_shoot < nb_frames_peno) {
                    if (cpt_shoot == 4) {
                        ball_size = 1;
                    }
                    if (cpt_shoot == 7) {
                        ball_size = 0;
                    }
                    // Only fast shots to targets other than 5 can hit the post, on a coin flip at
                    // the last flight frame. The return skips cpt_shoot++, so this frame runs
                    // again on the next update. With poteau set, the kick resolves as a miss.
                    if (cible_tir != 5 && cpt_shoot == nb_frames_peno - 1 && power_shoot >= 3 && Rand(2) == 0) {
                        ball_x = pos_Peno_Cible[(2 * cible_tir) + 0];
                        ball_y = pos_Peno_Cible[(2 * cible_tir) + 1];
                        poteau = true;
                        return;
                    }
                    // The per-frame step is integer-divided, so the ball stops short of the
                    // target. Target 1 (35,70) over 13 frames steps 3 and 5 px and ends at
                    // (47,79). Over 8 frames it steps 6 and 9 px and ends at (38,72).
                    ball_x = (short) (ball_x - ((pos_Peno_Cible[0] - pos_Peno_Cible[(2 * cible_tir) + 0]) / nb_frames_peno));
                    ball_y = (short) (ball_y - ((pos_Peno_Cible[1] - pos_Peno_Cible[(2 * cible_tir) + 1]) / nb_frames_peno));
                    cpt_shoot++;
                } else if (cpt_shoot == nb_frames_peno) {
                    tmp_timer = System.currentTimeMillis();
                    // A save needs the keeper on the shot's target, and either a slow 13-frame
                    // shot or the keeper in centre target 5. Otherwise the kick counts as a goal.
                    if (poteau || (cible_goal == cible_tir && (nb_frames_peno == 13 || cible_goal == 5))) {
                        Play_Sound(10);
                        penalty_gk_y = pos_Peno_Cible[11];
                        // cases_peno has one slot per kick, indexed by the kick count
                        // scores_peno[0]. 2 marks a miss and 1 a goal. scores_peno[1] counts the
                        // human side's goals, [2] the CPU side's.
                        cases_peno[scores_peno[0]] = 2;
                        penalty_State = 3;
                    } else {
                        penalty_gk_y = pos_Peno_Cible[11];
                        cases_peno[scores_peno[0]] = 1;
                        if (!cpu) {
                            scores_peno[1]++;
                        } else {
                            scores_peno[2]++;
                        }
                        penalty_State = 2;
                    }
                    anim_goal = 0;
                    shoot = false;
                    cpt_shoot++;
                }
                // Slides tmp_x left 5 px per update until it is 71 or less.
                if (tmp_x > 71) {
                    tmp_x -= 5;
                }
                // Holding the key raises power one step per update, capped at 5.
                if (key_8 && power_shoot < 5) {
                    power_shoot++;
                }
            } else if (penalty_State < 4) {
                if (poteau) {
                    if (cible_tir < 4) {
                        ball_y = (short) (ball_y - 6);
                    }
                    if (cible_tir % 3 == 1) {
                        ball_x = (short) (ball_x - 6);
                    } else if (cible_tir % 3 == 0) {
                        ball_x = (short) (ball_x + 6);
                    }
                }
                if (penalty_State == 2) {
                    ball_y = (short) (pos_Peno_Cible[11] + 1);
                    if (cpt_peno % 4 == 0) {
                        if (anim_shooter == 0) {
                            anim_shooter = 5;
                        } else {
                            anim_shooter = 0;
                        }
                    }
                } else if (penalty_State == 3) {
                    if (!poteau) {
                        ball_y = (short) (pos_Peno_Cible[11] + 6);
                    }
                    if (cpt_peno % 4 < 2) {
                        anim_shooter = 6;
                    } else {
                        anim_shooter = 7;
                    }
                    if (cpt_peno % 4 == 0) {
                        if (anim_goal == 0) {
                            anim_goal = 5;
                        } else {
                            anim_goal = 0;
                        }
                    }
                }
                // When return_State is 7, the time between PauseStart and PauseEnd is added, so
                // the two-second result display does not run out during the pause. The stamps are
                // then cleared so the pause is added only once.
                if (return_State == 7) {
                    tmp_timer += PauseEnd - PauseStart;
                }
                PauseStart = 0L;
                PauseEnd = 0L;
                if (System.currentTimeMillis() > tmp_timer + 2000) {
                    nextPenaltyKick();
                    // End the shootout early once one side can no longer catch up
                    switch (scores_peno[0]) {
                        case 6:
                            if (scores_peno[1] - scores_peno[2] > 2 || scores_peno[2] - scores_peno[1] > 2) {
                                penalty_State = 4;
                            }
                            break;
                        case 7:
                            if (scores_peno[1] - scores_peno[2] > 2 || scores_peno[2] - scores_peno[1] > 1) {
                                penalty_State = 4;
                            }
                            break;
                        case 8:
                            if (scores_peno[1] - scores_peno[2] > 1 || scores_peno[2] - scores_peno[1] > 1) {
                                penalty_State = 4;
                            }
                            break;
                        case 9:
                            if (scores_peno[2] > scores_peno[1] || scores_peno[1] - scores_peno[2] > 1) {
                                penalty_State = 4;
                            }
                            break;
                    }
                    // Tied after 10 kicks, the count is set back to 8. This reuses slots 8 and 9,
                    // so cases_peno[scores_peno[0]] stays inside its 10 entries.
                    if (scores_peno[0] == 10) {
                        if (scores_peno[1] != scores_peno[2]) {
                            penalty_State = 4;
                        } else {
                            scores_peno[0] = 8;
                        }
                    }
                }
            }
            // cpt_peno cycles 0-15. Values below 8 show the target digits, and % 4 paces the
            // celebration frames.
            cpt_peno++;
            if (cpt_peno == 16) {
                cpt_peno = 0;
            }
        } catch (Exception e) {
            CatchException(e, "UpdatePenalty()");
        }
    }

    private void drawPenalty(Graphics g) {
        try {
            drawImg(0, 0, (byte) 37, 20, 0);
            // Drawn only in the second half of each second, so it blinks.
            if (System.currentTimeMillis() % 1000 > 500) {
                mS[17].drawClip(g, 168, 197, 0, 0, 7, 5, 20, 0);
            }
            if (penalty_State != 4) {
                if (!shoot && ball_y > 25) {
                    drawImg(ball_x, ball_y, (byte) 4, 3, 2 * ball_size);
                }
                if (poteau && (cpt_shoot == nb_frames_peno - 1 || cpt_shoot == nb_frames_peno)) {
                    drawImg(pos_Peno_But[(2 * cible_tir) + 0], pos_Peno_But[(2 * cible_tir) + 1], (byte) 18, 17, 0);
                }
                drawImg(penalty_gk_x, pos_Peno_But[11], (byte) 27, 3, 0);
                drawImg(penalty_gk_x, penalty_gk_y - 15, (byte) 9, 3, anim_goal);
                if ((cpt_shoot == nb_frames_peno - 1 || cpt_shoot == nb_frames_peno) && cible_goal == cible_tir && (nb_frames_peno == 13 || cible_goal == 5)) {
                    drawImg(ball_x, ball_y, (byte) 18, 17, 0);
                }
                if (shoot) {
                    drawImg(ball_x, ball_y, (byte) 4, 3, 2 * ball_size + cpt_peno % 2);
                }
                int playerIdx;
                // CPU shooters are read from mP[8 + m_currentShooter], human ones from
                // mP[m_currentShooter].
                if (cpu) {
                    playerIdx = 8 + m_currentShooter;
                } else {
                    playerIdx = m_currentShooter;
                }
                int flag = 0;
                int playerSkinFile;
                // Skin 9 with hair 13 uses file 0, other skin-9 players use file 2, and everyone
                // else uses file 1.
                if (mP[playerIdx].skin == 9) {
                    if (mP[playerIdx].hair == 13) {
                        playerSkinFile = 0;
                    } else {
                        playerSkinFile = 2;
                    }
                } else {
                    playerSkinFile = 1;
                }
                if (cpu) {
                    cpuPenoPlayer.DrawPng(g, (byte) playerSkinFile, anim_shooter, tir_x - 8, tir_y - 40, 64, 8, 20);
                } else {
                    myPenoPlayer.DrawPng(g, (byte) playerSkinFile, anim_shooter, tir_x - 8, tir_y - 40, 64, 8, 20);
                }
                D_Str(g, playerName[mP[playerIdx].name], 73, 174, 24, 0);
                i = 0;
                // Kicks are drawn in pairs on one row: even indices at x 151, odd ones beside them
                // at x 162, with 5 px per row step. Icon 25 marks a goal and 26 a miss.
                while (i < scores_peno[0]) {
                    if (i % 2 == 0) {
                        drawImg(151, 132 + i * 5, cases_peno[i] == 1 ? (byte) 25 : (byte) 26, 20, 1);
                    } else {
                        drawImg(162, 132 + (i - 1) * 5, cases_peno[i] == 1 ? (byte) 25 : (byte) 26, 20, 1);
                    }
                    i = (byte) (i + 1);
                }
            }
            switch (penalty_State) {
                case 1:
                    if (!cpu && !shoot) {
                        drawImg(pos_Peno_Cible[(2 * cible_tir) + 0], pos_Peno_Cible[(2 * cible_tir) + 1] - power_shoot, (byte) 3, 17, 5 - power_shoot);
                        break;
                    }
                    if (cible_goal != 5) {
                        break;
                    }
                    // goalkeeper side not chosen yet: show the targets as in the start state
                case PENALTY_START:
                    if (!shoot) {
                        if (cpt_peno < 8) {
                            i = 1;
                            while (i <= 6) {
                                drawImg(pos_Peno_Cible[(2 * i) + 0], pos_Peno_Cible[(2 * i) + 1], (byte) 24, 3, 0);
                                D_Str(g, "".concat(String.valueOf(String.valueOf(i))), pos_Peno_Cible[(2 * i) + 0], pos_Peno_Cible[(2 * i) + 1], 3, 1);
                                i = (byte) (i + 1);
                            }
                        } else if (cpu) {
                            drawImg(pos_Peno_Cible[10] - 4, pos_Peno_Cible[11] + 5, (byte) 16, 20, 0);
                        } else {
                            drawImg(pos_Peno_Cible[0] - 17, pos_Peno_Cible[1] + 18, (byte) 16, 20, 0);
                        }
                    }
                    break;
                case 4:
                    g.setColor(-16777104);
                    g.drawRect(50, 66, 76, 76);
                    g.setColor(-16731905);
                    g.fillRect(51, 67, 75, 75);
                    // Cup and exhibition results add the match score to the shootout goals. Other
                    // shootouts show fixed team names and shootout goals only.
                    if (world_cup_peno || exhibition) {
                        D_Str(g, teamName[my_team], 88, 77, 17, 0);
                        D_Str(g, teamName[cpu_team], 88, 124, 17, 0);
                        D_Str(g, Integer.toString(scores_peno[1] + score), 88, 91, 17, 0);
                        D_Str(g, Integer.toString(scores_peno[2] + cpu_score), 88, 110, 17, 0);
                    } else {
                        D_Str(g, "France", 88, 77, 17, 0);
                        D_Str(g, "Spain", 88, 124, 17, 0);
                        D_Str(g, Integer.toString(scores_peno[1]), 88, 91, 17, 0);
                        D_Str(g, Integer.toString(scores_peno[2]), 88, 110, 17, 0);
                    }
                    // Shootout sprites are released on the final screen. The penalty_State != 4
                    // guard above keeps them from being drawn once nulled.
                    mS[16] = null;
                    mS[14] = null;
                    myPenoPlayer = null;
                    cpuPenoPlayer = null;
                    System.gc();
                    break;
            }
            // Each power step is 8 px, so power 5 fills 40 px from y 135 to 175 inside the 41 px
            // outline.
            if (!cpu && penalty_State < 2) {
                g.setColor(-16776992);
                g.fillRect(5, 175 - power_shoot * 8, 5, power_shoot * 8);
                g.setColor(-16777104);
                g.drawRect(4, 134, 6, 41);
            }
        } catch (Exception e) {
            g.setColor(-1);
            D_Str(g, e.toString(), 88, 100, 17, 0);
        }
    }

    private void onPenaltyKey(int keyCode) {
        if (keyCode != 5 && keyCode != 2) {
            if (keyCode == 22) {
                if (penalty_State == 1) {
                    return;
                }
                if (penalty_State == 4) {
                    // A World Cup shootout copies its goals into score and cpu_score before ending
                    // with 1; other shootouts end with 0.
                    if (world_cup_peno) {
                        world_cup_peno = false;
                        score = scores_peno[1];
                        cpu_score = scores_peno[2];
                        endPenaltyShootout(1);
                    } else {
                        endPenaltyShootout(0);
                    }
                } else {
                    // return_State keeps the state to come back to. The kick in progress is
                    // dropped before leaving.
                    return_State = game_State;
                    game_State = 4;
                    key_8 = false;
                    shoot = false;
                    resetShotState();
                }
            } else if (penalty_State == PENALTY_START) {
                // Codes 49-54 are the characters '1' to '6', so keyCode - 48 is a target from 1 to
                // 6.
                if (keyCode >= 49 && keyCode <= 54) {
                    if (!cpu) {
                        cible_tir = (byte) (keyCode - 48);
                        key_8 = true;
                        pressed_timer = System.currentTimeMillis();
                    }
                    penalty_State = 1;
                }
            } else if (penalty_State == 1) {
                // The player picks the keeper's target only while the CPU shoots and cible_goal is
                // still 5.
                if (cpu && cible_goal == 5) {
                    if (keyCode != 6) {
                        cible_goal = (byte) (keyCode - 48);
                    }
                }
            } else if (penalty_State == 4) {
                if (world_cup_peno) {
                    world_cup_peno = false;
                    score = scores_peno[1];
                    cpu_score = scores_peno[2];
                    endPenaltyShootout(1);
                } else {
                    endPenaltyShootout(0);
                }
                mS[15] = null;
                System.gc();
            }
        }
    }

    private void initCup() {
        clearTeams();
        match_cup = 1;
        // Slot 0 holds my_team. Slots 1-31 take the other ids 0-31 in order with my_team skipped;
        // for example, my_team 3 gives 0,1,2,4,...,31. poules needs 32 entries.
        poules[0] = my_team;
        byte idx = 1;
        byte skip = 0;
        while (idx < 32) {
            if (skip == my_team) {
                skip = (byte) (skip + 1);
            }
            poules[idx] = skip;
            idx++;
            skip = (byte) (skip + 1);
        }
        // Ten random swaps between slots chosen as 1 + Rand(31).
        for (byte count = 0; count < 10; count++) {
            byte j = (byte) (1 + Rand(31));
            byte k = (byte) (1 + Rand(31));
            byte temp = poules[k];
            poules[k] = poules[j];
            poules[j] = temp;
        }
    }

    /**
     * Picks the nearest teammate within the allowed angle of the facing direction. Mode 0 needs
     * the cosine above 0.80, and mode 1 needs it between 0.10 and 0.80. With no match, good_passe
     * stays false and passe_x/y keep the facing vector.
     */
    private void findPassTarget(int mode) {
        byte[] direction = CProcess.spd;
        good_passe = false;
        dist_passe = 1000;
        tmp_dir = (short) mP[Human_ID].dir;
        passe_x = (short) direction[tmp_dir * 2];
        passe_y = (short) direction[(tmp_dir * 2) + 1];
        // Game state 2 limits candidates to the first 8 entries.
        if (game_State == 2) {
            nb_dest = 8;
        } else {
            nb_dest = nb_players;
        }
        for (byte idx = 0; idx < nb_dest; idx++) {
            // Skips the passer and entry 7.
            if (idx != Human_ID && idx != 7) {
                tmp_passe_x = (short) (mP[idx].pos_x - mP[Human_ID].pos_x);
                tmp_passe_y = (short) (mP[idx].pos_y - mP[Human_ID].pos_y);
                tmp_calc2 = Sqrt(tmp_passe_x * tmp_passe_x + tmp_passe_y * tmp_passe_y);
                if (tmp_calc2 <= dist_passe) {
                    tmp_calc1 = Sqrt(direction[tmp_dir * 2] * direction[tmp_dir * 2] + direction[(tmp_dir * 2) + 1] * direction[(tmp_dir * 2) + 1]) * tmp_calc2;
                    if (tmp_calc1 != 0) {
                        // This is the cosine times 100. Facing (3,4) with a teammate at (30,40)
                        // gives 100*250/(5*50) = 100.
                        cos_angle_passe = (short) (100 * (direction[tmp_dir * 2] * tmp_passe_x + direction[(tmp_dir * 2) + 1] * tmp_passe_y) / tmp_calc1);
                    }
                    if (mode == 0 && cos_angle_passe > 80) {
                        good_passe = true;
                        dist_passe = (short) tmp_calc2;
                        passe_x = tmp_passe_x;
                        passe_y = tmp_passe_y;
                        dest_passe_ID = idx;
                    } else if (mode == 1 && cos_angle_passe <= 80 && cos_angle_passe > 10) {
                        good_passe = true;
                        dist_passe = (short) tmp_calc2;
                        passe_x = tmp_passe_x;
                        passe_y = tmp_passe_y;
                        dest_passe_ID = idx;
                    }
                }
            }
        }
    }

    private void doPass() {
        if (Human_ID != 10) {
            mP[Human_ID].anim = 1;
        } else {
            mP[Human_ID].anim = 12;
        }
        mP[dest_passe_ID].dir = 2;
        CProcess.passe_x = passe_x;
        CProcess.passe_y = passe_y;
        CProcess.klk4 = 2 * mP[Human_ID].dir;
        if (good_passe) {
            power_shoot = mP[Human_ID].Puissance;
            // puiss works out to 2 + Puissance/10 px per frame. Puissance 60 gives 8, so an 80 px
            // pass takes 10 frames; the flight is never under 1 frame.
            int puiss = 8 - power_shoot / 10;
            puiss = 10 - puiss;
            tmp_calc2 = Sqrt(CProcess.passe_x * CProcess.passe_x + CProcess.passe_y * CProcess.passe_y);
            CProcess.nb_frames_passe = (byte) (tmp_calc2 / puiss);
            if (CProcess.nb_frames_passe == 0) {
                CProcess.nb_frames_passe = 1;
            }
        } else {
            // Without a target, the ball flies a fixed 7 frames along passe_x/y.
            CProcess.nb_frames_passe = 7;
        }
        Play_Sound(10);
    }

    void Gardien_Passe(int joueur_gardien) {
        int value = -1;
        cpu_passe = true;
        ball_free = true;
        CProcess.style = 0;
        CProcess.cpt_ball = 0;
        CProcess.speed_ball = 26;
        boolean choix_fait = false;
        int prev_value = -1;
        while (!choix_fait) {
            value = -1;
            // Of 18 outcomes, 4 each go to 10, 12, 13 and 14. These are accepted only if the
            // player is more than 20 px away on both axes, and otherwise the roll repeats.
            // Outcomes 16 and 17 pick 9 or 8 at once, with ball speed 32 instead of 26.
            switch (Rand(18)) {
                case 0:
                case 1:
                case 2:
                case 3:
                    value = 10;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    value = 12;
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    value = 13;
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    value = 14;
                    break;
                case 16:
                    dest_passe_ID = 9;
                    CProcess.style = 0;
                    CProcess.speed_ball = 32;
                    choix_fait = true;
                    break;
                case 17:
                    dest_passe_ID = 8;
                    CProcess.style = 0;
                    CProcess.speed_ball = 32;
                    choix_fait = true;
                    break;
            }
            if (value != -1) {
                int dist_x = mP[Human_ID].pos_x - mP[value].pos_x;
                if (dist_x < 0) {
                    dist_x *= -1;
                }
                int dist_y = mP[Human_ID].pos_y - mP[value].pos_y;
                if (dist_y < 0) {
                    dist_y *= -1;
                }
                if (dist_x > 20 && dist_y > 20) {
                    dest_passe_ID = (byte) value;
                    choix_fait = true;
                }
            }
        }
        Cpu_ID = dest_passe_ID;
        tmp_passe_x = (short) (mP[dest_passe_ID].pos_x - mP[joueur_gardien].pos_x);
        tmp_passe_y = (short) (mP[dest_passe_ID].pos_y - mP[joueur_gardien].pos_y);
        CProcess.passe_x = tmp_passe_x;
        CProcess.passe_y = tmp_passe_y;
        // About 8 px per frame: 100 px gives 12 frames, and the result is forced to at least 1.
        CProcess.nb_frames_passe = (byte) (Sqrt(CProcess.passe_x * CProcess.passe_x + CProcess.passe_y * CProcess.passe_y) >> 3);
        if (CProcess.nb_frames_passe == 0) {
            CProcess.nb_frames_passe = 1;
        }
        passe_frame = 0;
        Play_Sound(10);
    }

    boolean Check_Passe(int joueur_gardien, int to_where) {
        int cond2 = 8;

        dist_passe = 1000;
        if (to_where == 1) {
            if (mP[joueur_gardien].teamate_in_front) {
                cond2 = 8;
            } else {
                return false;
            }
        }
        // cond2 is 8 on every path, so only entries 8 to 14 are pass candidates. The blocking
        // check below uses entries 0 to 6.
        byte index = (byte) cond2;
        while (index < 15) {
            if (index != joueur_gardien) {
                tmp_passe_x = (short) (mP[index].pos_x - mP[joueur_gardien].pos_x);
                tmp_passe_y = (short) (mP[index].pos_y - mP[joueur_gardien].pos_y);
                tmp_calc2 = Sqrt(tmp_passe_x * tmp_passe_x + tmp_passe_y * tmp_passe_y);
                // to_where 0 keeps candidates whose y is not greater than the holder's, and
                // to_where 1 keeps those not smaller. The nearest candidate wins.
                if ((to_where == 0 && mP[index].pos_y <= mP[joueur_gardien].pos_y || to_where == 1 && mP[index].pos_y >= mP[joueur_gardien].pos_y) && tmp_calc2 < dist_passe) {
                    dist_passe = (short) tmp_calc2;
                    tmp_calc3 = tmp_passe_x;
                    tmp_calc4 = tmp_passe_y;
                    // The cross term x1*y2 - x2*y1, divided by dy, gives the line's x at y = 0.
                    tmp_calc5 = mP[joueur_gardien].pos_x * mP[index].pos_y - mP[index].pos_x * mP[joueur_gardien].pos_y;
                    if (to_where == 1) {
                        dest_passe_ID_devant = index;
                    } else {
                        dest_passe_ID_derriere = index;
                    }
                }
            }
            index = (byte) (index + 1);
        }
        // A flat pass has dy 0; forcing 1 keeps the divisions below from dividing by zero.
        if (tmp_calc4 == 0) {
            tmp_calc4 = 1;
        }
        // Pass line as x = y * tmp_calc6 + tmp_calc7; blocked if an opponent stands close to it
        tmp_calc6 = tmp_calc3 / tmp_calc4;
        tmp_calc7 = tmp_calc5 / tmp_calc4;
        byte index2 = 0;
        while (index2 < 7) {
            // The line is unbounded, so an opponent near its extension past either player also
            // blocks. The slope is an integer quotient: dx 30 and dy 40 give slope 0.
            if (Math.abs(mP[index2].pos_y * tmp_calc6 + tmp_calc7 - mP[index2].pos_x) < 10) {
                return false;
            }
            index2 = (byte) (index2 + 1);
        }
        return true;
    }
}
