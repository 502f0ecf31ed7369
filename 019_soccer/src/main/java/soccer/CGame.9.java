package soccer;

import javax.microedition.lcdui.Canvas;

public class CGame extends Canvas implements Runnable {

    static CProcess[] mP;
    static CSprite[] mS;
    
//==============================================================
	//TIMER
	static long PauseStart, PauseEnd;
	static byte dir_turn, count_dir, count_dir_firstFrame;
	static boolean key_8;
//==============================================================
	//GESTION GLOBALE DU BOUCLE AFFICHAGE/MOTEUR///////////////////////////////////////////////////////////
	
    static byte cptload, cpt_ChangeHumanId;
    static byte game_State,menu_State,penalty_State,arret_State,return_State;
    
    //Menu Infos
    static boolean world_cup;
    static boolean exhibition;
    static byte match_cup; //indique quelle étape de la coupe le joueur est entrain de jouer
    static byte num_tip; //Indexe les tips de chargement
	static short cpt_tip;
	static byte CmpControlsTip;
    static boolean controls_tip;
    static byte menu_select;
	static byte equip;
	
    //GameInfos
static short scroll_x, scroll_y;
static byte Human_ID, Cpu_ID;
static short ball_x , ball_y , ball_z;
static boolean ball_free, passe, cpu_passe, passe_lobe, degagement, centre, tete, reprise, slide;
int nb_shoot, cpu_nb_shoot;
static byte cpt_scorers , score , cpu_score;
static boolean touche, six_m, corner, engage, cpu_engage;
static boolean half_time, extra_time, first_half;
static boolean run;
static boolean StopTempo_HumanPl;

static int dist_tir;
static byte power_shoot;
static short target_x;
//////////////////////////////////////////////////////////////////////////IA CONTROL + PATHFIND et autres
static byte nb_attack_press, nb_middle_press, nb_defend_press, nb_go_toward_goal, nb_support;
static byte cpu_nb_attack_press, cpu_nb_middle_press, cpu_nb_defend_press, cpu_nb_go_toward_goal, cpu_nb_support;
static byte nb_go_human_x;
static byte cpt_arret_jeu;
static boolean good_passe;
static byte dest_passe_ID_devant, dest_passe_ID_derriere, dest_passe_ID;
static byte dir_passe;
static byte power_lobe;
static int tmp_calc2;
static byte etape_end;

static byte m_mainMenuSelect;
static CSprite myTeam, cpuTeam, myPenoPlayer, cpuPenoPlayer, m_player = null;
byte i;
static int fade_type = 0;
static byte cpt_shoot, cible_goal, nb_frames_peno;
static boolean shoot, cpu;

static byte is_sound = 0; // Indique si le son est activé

void Cpu_Passe(int player, int ahead) // 0 = derriere 1=devant
{
    if (ahead == 1) {
        CProcess.passe_x = (short)(mP[dest_passe_ID_devant].pos_x - mP[player].pos_x);
        CProcess.passe_y = (short)(mP[dest_passe_ID_devant].pos_y - mP[player].pos_y);
        dest_passe_ID = dest_passe_ID_devant;
    }

    else {
        CProcess.passe_x = (short)(mP[dest_passe_ID_derriere].pos_x - mP[player].pos_x);
        CProcess.passe_y = (short)(mP[dest_passe_ID_derriere].pos_y - mP[player].pos_y);
        dest_passe_ID = dest_passe_ID_derriere;
    }

    mP[player].anim = 1;
    CProcess.style = 0;
    CProcess.cpt_ball = 0;
    CProcess.speed_ball = 8;
    cpu_passe = true;
    ball_free = true;
    // The receiver becomes the CPU-controlled player as soon as the ball leaves.
    Cpu_ID = dest_passe_ID;

    tmp_calc2 = Sqrt(CProcess.passe_x * CProcess.passe_x + CProcess.passe_y * CProcess.passe_y);
    // Pass length / 10 frames, never 0: e.g. offsets 60 and 80 give 100 px and 10 frames.
    CProcess.nb_frames_passe = (byte)(tmp_calc2 / 10);

    if (CProcess.nb_frames_passe == 0)
        CProcess.nb_frames_passe = 1;

    mP[player].i_have_ball = false;
    mP[player].mode = 0;
    Play_Sound(10);

}

private void humanShoot() {

    shoot = true;
    CProcess.style = 2;
    run = false;

    if (Human_ID != 7)
        mP[Human_ID].anim = 7;
    else
        mP[Human_ID].anim = 0xC;

    mP[Human_ID].mode = 0;
    power_shoot = mP[Human_ID].Puissance;
    nb_shoot++;
    CProcess.passe_x = (short)(target_x - ball_x);
    // The human shoots toward y 40 and the CPU toward y 680, so the two attack opposite ends.
    CProcess.passe_y = (short)((40) - ball_y);

    dist_tir = Sqrt(CProcess.passe_x * CProcess.passe_x + CProcess.passe_y * CProcess.passe_y);
    // Flight time is distance / 14 frames, at least 1; e.g. a 140 px shot takes 10 frames, 12
    // below power 55 and 11 below 65.
    CProcess.nb_frames_passe = (byte)(dist_tir / 14);

    if (CProcess.nb_frames_passe == 0) CProcess.nb_frames_passe = 1;
    if (power_shoot < 55)
        CProcess.nb_frames_passe = (byte)(CProcess.nb_frames_passe + 2);
    else if (power_shoot < 65) CProcess.nb_frames_passe++;

}

void Cpu_Shoot(int player)
//ON donne l'ID du joueurs à qi on va faire tapper la balle
{

    mP[player].anim = 7;
    shoot = true;
    CProcess.style = 2;
    ball_free = true;
    power_shoot = mP[player].Puissance;
    cpu_nb_shoot++;
    CProcess.passe_x = (short)(target_x - ball_x);
    CProcess.passe_y = (short)((680) - ball_y);
    dist_tir = Sqrt(CProcess.passe_x * CProcess.passe_x + CProcess.passe_y * CProcess.passe_y);
    // Unlike humanShoot, the 1-frame floor is applied after the power bonus, and the divisor is
    // 12.
    CProcess.nb_frames_passe = (byte)(dist_tir / 12);

    if (power_shoot < 55)
        CProcess.nb_frames_passe = (byte)(CProcess.nb_frames_passe + 2);
    else if (power_shoot < 65)
        CProcess.nb_frames_passe++;

    if (CProcess.nb_frames_passe == 0)
        CProcess.nb_frames_passe = 1;

    mP[player].i_have_ball = false;
    mP[player].mode = 0;
    Play_Sound(11);

}

private void startPass(int from, int to)
//Lance une passe du joueur from vers le joueur to
//Calcule automatiquement le nombre de frame_passe , donc le temps qu'il faudra pour accomplir la passe
{

    // Any exception aborts the pass silently, keeping whichever fields were already set.
    try {
        mP[from].anim = 10;
        CProcess.style = 3;
        CProcess.cpt_ball = 0;
        ball_free = true;
        CProcess.passe_x = (short)(mP[to].pos_x - mP[from].pos_x);
        CProcess.passe_y = (short)(mP[to].pos_y - mP[from].pos_y);

        tmp_calc2 = Sqrt(CProcess.passe_x * CProcess.passe_x + CProcess.passe_y * CProcess.passe_y);
        CProcess.nb_frames_passe = (byte)(tmp_calc2 / 12);

        if (CProcess.nb_frames_passe == 0) CProcess.nb_frames_passe = 1;

    } catch (Exception e) {}
}

void Change_Human_ID(boolean force) //force = true : change de joueur même si le joueur actuel est proche ou hors écran
{
    try {

        // Set on every call, including calls that end up keeping the same player.
        cpt_ChangeHumanId = 5;

        int dist[] = new int[7];
        int dist_copy[] = new int[7];
        byte player_id = -1;
        // 1000 is the starting best distance, so a player 1000 px or more from the ball is never
        // picked.
        int tmp_p = 1000;
        byte player_id2 = -1;

        // Every index 0 to 7 is reset to type 1, but distances below cover only 0 to 6, so
        // Human_ID must stay below 7 or dist[Human_ID] throws and the catch drops the whole
        // switch.
        for (byte i = 0; i < 8; i++)
            mP[i].type = 1;

        for (byte i = 0; i < 7; i++) {

            if (mP[i] != null) {

                int dist2 = mP[i].pos_x - ball_x;

                int tmp_calc = mP[i].pos_y - ball_y;
                dist[i] = Sqrt(dist2 * dist2 + tmp_calc * tmp_calc);

            }
        }

        // First pass: when the controlled player is behind the ball and more than 15 px away
        // (forced) or 30 px away, hand control to the nearest player ahead of the ball within 50
        // px sideways.
        if (mP[Human_ID].pos_y < ball_y && (dist[Human_ID] > 15 && force || dist[Human_ID] > 30))
            for (byte i = 0; i < 7; i++)
                if (i != Human_ID) {

                    short tmp_x = (short)(mP[i].pos_x - scroll_x);
                    short tmp_y = (short)(mP[i].pos_y - scroll_y);

                    // On-screen test relative to the scroll, with a 3 px margin; force skips it so
                    // off-screen players can be picked.
                    if ((force || (tmp_x >= -3 && tmp_x <= 179 && tmp_y >= -3 && tmp_y <= 207)))
                        if (mP[i].pos_y > ball_y && mP[i].pos_x > ball_x - 50
                            && mP[i].pos_x < ball_x + 50) //si le joueur est devant et à moin de 50px de position
                            if (dist[i] < tmp_p) {
                                tmp_p = dist[i];
                                player_id2 = i; //on prend le joueur de devant
                            }
                }

        if (player_id2 != -1) {

            slide = false;
            mP[Human_ID].cpt_slide = 0;
            mP[Human_ID].cpt_end_slide = 1;
            Human_ID = player_id2;

            StopTempo_HumanPl = false;
            return;
        }

        player_id2 = -1;
        player_id = -1;
        tmp_p = 1000;

        //Human devant
        boolean plyer_id_devant = true;
        // Side test: below y 360 the nearest-player rule uses the opposite horizontal limit and
        // looks the other way from the ball.
        if (mP[Human_ID].pos_y < 360)
            plyer_id_devant = false;

        //Le joueur actuel est assez proche de la balle : on le garde
        if (!force && (dist[Human_ID] < 70 && ((plyer_id_devant && mP[Human_ID].pos_y > ball_y - 50)
                || ((!plyer_id_devant)
                && mP[Human_ID].pos_y < ball_y + 50))))
            return;

        for (byte i = 0; i < 7; i++)
            if (!force || i != Human_ID) {

                short tmp_x = (short)(mP[i].pos_x - scroll_x);
                short tmp_y = (short)(mP[i].pos_y - scroll_y);
	
                if ((tmp_x >= -3 && tmp_x <= 179 && tmp_y >= -3 && tmp_y <= 207) || force) {
					plyer_id_devant = true;
					if (mP[Human_ID].pos_y < 360)
						plyer_id_devant = false;
					
					if (dist[i] < tmp_p && (force || (plyer_id_devant && mP[i].pos_x < ball_x + 70)
							|| (!plyer_id_devant && (short)mP[i].pos_x > ball_x - 70))) {
		
						player_id = (byte)i;
						tmp_p = dist[i];
		
						// player_id2 is only set when this player also became the new nearest, so
						// it holds the nearest ahead-of-ball candidate and overrides player_id
						// below.
						if (mP[i].pos_y > ball_y && mP[i].pos_x > ball_x - 50 && mP[i].pos_x < ball_x + 50)
							player_id2 = (byte)i; 
					}
				}
            }

        if (player_id == -1 || (player_id == Human_ID && !force))
            return;

        if (player_id2 != -1)
            player_id = player_id2;

        byte is_p_id_actif = 1;
        short tmp_x = (short)(mP[player_id].pos_x - scroll_x);
        short tmp_y = (short)(mP[player_id].pos_y - scroll_y);

        // Wider 5 px margin than the search above: a target just outside the screen counts as
        // inactive and can take control even when close.
        if (tmp_x < -5 || tmp_x > 181 || tmp_y < -5 || tmp_y > 209)
            is_p_id_actif = 0;

        int tmp_calc = mP[Human_ID].pos_x - mP[player_id].pos_x;
        int tmp_calc_y = mP[Human_ID].pos_y - mP[player_id].pos_y;
        int dist_human = Sqrt(tmp_calc * tmp_calc + tmp_calc_y * tmp_calc_y);

        // Without force, an on-screen target within 120 px of the current player does not take
        // control.
        if (is_p_id_actif == 1 && dist_human < 120 && !force)
            return;

        if (player_id != Human_ID)
        {

            // The player losing control has its slide cancelled so it does not keep sliding under
            // AI control.
            slide = false;
            mP[Human_ID].cpt_slide = 0;
            mP[Human_ID].cpt_end_slide = 1;
            Human_ID = (byte)player_id;

            StopTempo_HumanPl = false;
        }

    } catch (Exception e) {}
}

void Reset_Var_IA() {

    nb_go_toward_goal = 0;
    nb_support = 0;
    nb_attack_press = 0;
    nb_middle_press = 0;
    nb_defend_press = 0;
    cpu_nb_go_toward_goal = 0;
    cpu_nb_support = 0;
    cpu_nb_attack_press = 0;
    cpu_nb_middle_press = 0;
    cpu_nb_defend_press = 0;
    nb_go_human_x = 0;

}

void Reset_Var_Ball() {

    passe = false;
    ball_free = false;
    passe_lobe = false;
    degagement = false;
    cpu_passe = false;
    shoot = false;
    centre = false;
    tete = false;
    reprise = false;
    good_passe = false;
    key_8 = false;
    power_lobe = 0;
    ball_z = 0;

}

/**
 * Integer square root, bit by bit: returns floor(sqrt(num)), e.g. 10 gives 3 and 10000 gives 100.
 * Because bit starts at 1 << 16, results are exact only for num below 262144 (distances up to
 * 511), and a negative num gives 0.
 */
static int Sqrt(int num) {
    //Racine carrée entière, calculée bit à bit
    int res = 0, bit = 1 << 16;

    while (bit != 0) {
        if (num >= res + bit) {
            num -= res + bit;
            res >>= 1;
            res += bit;
        } else
            res >>= 1;
        bit >>= 2;
    }

    return res;
}

protected void keyRepeated(int keyCode) {

}

protected void keyReleased(int keyCode) {
    switch (game_State) {

        case 2:
        case 8:
        case 9:{
	    //game
        if (dir_turn != 0 && count_dir > 1) {
            if (mP[Human_ID].type == 0)
                if (count_dir_firstFrame == 1) {
                    count_dir_firstFrame = 0;
                    dir_turn = 0;
                    mP[Human_ID].dir = (byte)(mP[Human_ID].dir - dir_turn);
                    // The mask keeps dir within 0 to 7.
                    mP[Human_ID].dir = (byte)(mP[Human_ID].dir & 0x7);
                }
        }

        count_dir = 0;
        dir_turn = 0;

        // key_8 is cleared so one release triggers only one lob pass.
        if (keyCode == '8' && key_8) // passe lobée
                {

            key_8 = false;
            passe_lobe = true;
            run = false;
            dir_passe = mP[Human_ID].dir;
            
            mP[Human_ID].mode = 0;
            Play_Sound(10);
        }
			break;
    	}

        case 4: {
	    //Menu
            // Gestion des touches sur le menu pause
            if (keyCode == '5' || keyCode == 0x14) {
                Play_Sound(18); // Play sound for validation
                
                if (menu_select == 0) {
                    game_State = return_State;
                } //reprendre
                else if (menu_select == 1) {
                    // is_sound must stay 0 or 1 for this toggle to work.
                    is_sound = (byte)(1 - is_sound); //active / coupe le son
                } else if (menu_select == 2) {
                    // Quitting releases match and penalty sprites and returns before the pause
                    // timer and refreshMenu below.
                    closeScreen(0);

                    menu_select = m_mainMenuSelect;
                    m_mainMenuSelect = 0;
                    mS[15] = null;
                    mS[16] = null;
                    mS[14] = null;
                    myPenoPlayer = null;
                    cpuPenoPlayer = null;
                    mS[0] = null;
                    mS[18] = null;
                    mS[8] = null;
                    mS[10] = null;
                    myTeam = null;
                    cpuTeam = null;
                    mS[22] = null;

                    m_player = null;
                    if (world_cup) {
                        mS[21] = null;
                    }

                    System.gc();
                    return;

                } else if (menu_select == 3) {
                    game_State = 5;
                }

                if (menu_select == 0) {
                    // Resuming records the pause end; any other choice clears both pause times.
                    PauseEnd = System.currentTimeMillis(); //fin de la pause
                } else {
                    PauseStart = PauseEnd = 0;
                }
                refreshMenu();
            }
			break;
    	}

        case 7: //penalty
		// Only on the human's turn, before a shot has started and while penalty_State is below 2;
		// the key pressed does not choose the target, cible_goal is random.
		if (!cpu && !shoot && penalty_State < 2 && keyCode >= '1' && keyCode <= '6') {
			key_8 = false;
			shoot = true;
			mP[Human_ID].mode = 0;
			cpt_shoot = 0;
			// Lower power gives the longer 13-frame flight.
			if (power_shoot < 3)
				nb_frames_peno = 13;
			else
				nb_frames_peno = 8;

			cible_goal = (byte)(Rand(6) + 1);
		}
            break;
    }
}

protected void keyPressed(int keyCode)
//event on keys, process class and physics move
{
	// Negative key codes are folded to positive, so key 5 and '5' are different keys in the
	// switches below.
	int key = (keyCode > 0 ? keyCode : -keyCode);
	
    switch (game_State) {
        case 1: {
            // Keys are ignored while cptload is 0 or more; any other key sets it back to 0 and
            // blocks input again.
            if (cptload >= 0) return;
			
			if (key == '1') { // Change the equip selection
				equip++;
				// Team selection cycles 0 to 3.
				if (equip > 3) equip = 0;
				UpdateStats();
			}
			else if (key == 0x16) {
				Play_Sound(17);
				
				game_State = 6;
				if (match_cup <= 3) {
					menu_State = 9;
				}
				else {
					menu_State = 10;
				}
			}
			else cptload = 0;
            break;
       }
        case 2 :
        case 9: {
        	handleMatchKey(key);
        	break;
       }

        case 3: {
			if (fade_type != 0) return;

            // Ouverture du menu pause
            if (((key == 5 || key == 0x16)) && arret_State != 9) {
                return_State = 3;
                game_State = 4;
                refreshMenu();
                break;
            }

            boolean findata = false;

            // Keys that confirm a restart when the stoppage case checks them.
            if (key == '5' || key == '8' || key == '2' || key == 20) findata = true;

            switch (arret_State) {
                case 0:
                    if (cpt_arret_jeu == 0) {
                        cpt_arret_jeu = 1;
                        fade_type = 1;
                    }
                    break;

                case 1:
                    if (touche) {
                        if (findata && mP[Human_ID].speed_x == 0 && mP[Human_ID].speed_y == 0)
                            cpt_arret_jeu = 16;
                    }
                    break;

                case 2:
                    if (six_m) {
                        if (findata) {
                            if (key == '5')
                                cpt_arret_jeu = 16;
                        }
                    }

                    if (key == '2')
                        cpt_arret_jeu = 17;

                    break;

                case 3:
                    if (corner) {
                        if (findata) {
                            cpt_arret_jeu = 16;
                            break;
                        }
                    }
                    break;

                case 4:
                    if (findata) {
                        cpt_arret_jeu = 16;
                    }
                    break;

                case 6:
                    half_time = false;
                    first_half = false;
                    cpu_engage = true;
                    cpt_arret_jeu = 1;
                    break;

                case 8:
                    first_half = true;
                    engage = true;
                    cpt_arret_jeu = 1;
                    break;
                    
                case 9:
                	arret_State = 5;
                	break;

                case 7:
                    // End of match: the scorers step is shown only when there was a goal; with 0-0
                    // the screen closes directly, and a drawn exhibition closes with 2.
                    if (etape_end == 0 && (score != 0 || cpu_score != 0))
                        etape_end = 1;
                    else if (etape_end == 1 && cpt_scorers > 10) {
                        etape_end = 2;
                    } else if (exhibition) {
                        if (exhibition && score == cpu_score)
                            closeScreen(2);
                        else
                            closeScreen(0);
                    }

                    else if (world_cup)
                        closeScreen(1);

                    // Match sprites are released only once closeScreen has really left state 3.
                    if (game_State != 3) { //l'écran a changé : on libère les ressources du match
                        mS[0] = null;
                        mS[18] = null;
                        mS[8] = null;
                        mS[10] = null;
                        myTeam = null;
                        cpuTeam = null;

                        System.gc();
                    }
                    break;
            }
            break;
        }

        case 6: {
            //=======================================MAIN MENU
            handleMenuKey(key);
        	break;
        }

        case 7: {
        	//Penalty
			handlePenaltyKey(key);
        	break;
        }

        case 4: // Main pause menu
		{
			// Up and down wrap over four items, 0 to 3; the confirm branch repeats keyReleased's
			// pause handling and must be kept in step with it.
			switch (key) {
				case 1:
				case '2':
					Play_Sound(17); // Play sound for the menu
					// Go to the previous menuitem, wrapping to the last one
					if (menu_select > 0) menu_select--;
					else menu_select = 3;
					break;
				case 6:
				case '8':
					Play_Sound(17); // Play sound for the menu
					// Go to the next menuitem, wrapping to the first one
					if (menu_select < 3) menu_select++;
					else menu_select = 0;
					break;
				
				case 8:
				case 0x15:
				case 0x16:
				case 0x17: {
					// Gestion des touches sur le menu pause
			            Play_Sound(18); // Play sound for validation
			            
			            if (menu_select == 0) {
							game_State = return_State;
						} //reprendre
						else if (menu_select == 1) {
							is_sound = (byte)(1 - is_sound); //active / coupe le son
						} else if (menu_select == 2) {
							closeScreen(0);
		
							menu_select = m_mainMenuSelect;
							m_mainMenuSelect = 0;
							mS[15] = null;
							mS[16] = null;
							mS[14] = null;
							myPenoPlayer = null;
							cpuPenoPlayer = null;
							mS[0] = null;
							mS[18] = null;
							mS[8] = null;
							mS[10] = null;
							myTeam = null;
							cpuTeam = null;
							mS[22] = null;
		
							m_player = null;
							
							if (world_cup)
							mS[21] = null;
		
							System.gc();
							return;
		
						} else if (menu_select == 3) {
							game_State = 5;
						}
			
						if (menu_select == 0) {
							PauseEnd = System.currentTimeMillis(); //fin de la pause
						} else {
							PauseStart = PauseEnd = 0;
						}
						refreshMenu();

					break;
				}
			}
			break;
		}

        case 10: {
            if (controls_tip) {
                if (key == 5 || key == 0x15) //next
                {
                    CmpControlsTip++;
                    // Paging past the last of 8 control screens or before the first closes the
                    // screen and resets the page to 0.
                    if (CmpControlsTip >= 8) {
                        CmpControlsTip = 0;
                        closeScreen(0);
                    }

                }

                else if (key == 0x16 || key == 2) //prec
                {
                    CmpControlsTip--;
                    if (CmpControlsTip < 0) {
                        CmpControlsTip = 0;
                        closeScreen(0);
                    }
                }
            } else {
                //Tipe
                if (cpt_tip > 5) // CptMini
                {
                    num_tip++;

                    if (num_tip >= 8)
                        num_tip = 0;

                    game_State = 3;
                    // Start of the first half: the game opens in arret_State 9, where pause is
                    // blocked until a key moves it on.
                    if (first_half && !extra_time)
                        arret_State = 9;
                }
                break;
            }
        	break;
        }
    }
}

}
