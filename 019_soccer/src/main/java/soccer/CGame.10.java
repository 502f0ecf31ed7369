package soccer;

import javax.microedition.lcdui.Canvas;

public class CGame extends Canvas implements Runnable {
	byte i;
	static byte match_cup;
	static boolean world_cup_peno = false;
	static boolean shoot;
	static CProcess[] mP;
	static CSprite[] mS;
	static boolean defeat;
	static byte game_State,menu_State;
	static byte return_State;
	static boolean cpu;
	static byte[] quart_finales,
			finales;
	static byte[] huit_finales;
	static byte[] demi_finales;

	static byte[] poules;
	static byte[] poule_pts;
	static byte match_cup2;

	static byte loading;
	static byte dir_turn;
	static byte fast_turn;
	static byte cptload;
	static byte cpt_auto;
	static byte menu_select;
	static byte menu_anim;
	static byte team1_speed;
	static byte team1_pow,
			team2_pow;
	static boolean ball_free;
	static byte my_team,
			cpu_team;
	static byte equip;
	static boolean exhibition;
	static byte player_select;
	static byte Human_ID;
	static byte Centre_ID;
	static int tmp1;
	static int tmp2;
	static int tmp3;
	static int tmp4;
	static short ball_x;
	static short ball_y;
	static short ball_z;
	static boolean passe;
	static boolean passe_lobe;
	static boolean centre;
	static boolean tete;
	static boolean reprise;
	static boolean slide;
	static byte score;
	static byte cpu_score;
	static boolean run;
	static boolean StopTempo_HumanPl;
	static boolean team_ball;
	static boolean good_passe;
	static byte dir_passe;
	static byte effet_passe;
	static byte power_lobe;
	static short grille_w;
	static int tmp_calc1;
	static int tmp_calc2;
	static int tmp_calc3;
	static long tmp_timer;
	static byte[] playerStats;
	static byte menus_transition;
	static byte select_team;
	static byte team2_speed;
	static byte m_mainMenuSelect;
	static boolean world_cup;
	static byte tableau_cup;
	static CSprite m_player = null;

	static int[] menu_choose_mode = { 0, 1, 2, 5, 6, 7, 8 };
	static boolean key_8;

	private void onGameKey(int keyCode) {
		// key 1 is ignored during play
		if (keyCode == Canvas.KEY_NUM1) {
			return;
		}

		switch (keyCode) {
		case 21:
		case 22:
		case 23:
			// Saves the current state so it can be resumed later. Turn and lob input is cleared so
			// none carries over.
			return_State = game_State;
			game_State = 4;
			key_8 = false;
			power_lobe = 0;
			fast_turn = 0;
			dir_turn = 0;
			resetInput();
			break;
		case KEY_NUM1:
			if (Human_ID != 7) {
				if (!run) {
					run = true;
					StopTempo_HumanPl = false;
					CProcess.auto = true;
				} else {
					run = false;
					mP[Human_ID].PlayerStop((byte) 2);
					mP[Human_ID].run_on = false;
					mP[Human_ID].anim = 2;
					CProcess.auto = false;
					CProcess.dist_ball = 2;
					cpt_auto = -1;
					StopTempo_HumanPl = true;
				}
			}
			break;
		case Canvas.KEY_NUM2:
			if (team_ball) {
				if (!ball_free) {
					// At exactly row 0x82 the key starts a lob. Above and below that row the shot
					// is ended with a different sound.
					if (mP[Human_ID].pos_y > 0x82) {
						stopShot();
						mP[Human_ID].cpt_end_shoot = 1;
						Play_Sound(10);
					} else if (mP[Human_ID].pos_y < 0x82) {
						stopShot();
						mP[Human_ID].cpt_end_shoot = 1;
						Play_Sound(11);

					} else {
						passe_lobe = true;
						run = false;
						dir_passe = (byte) 2;
						power_lobe = (byte) 8;
						// Near either side the lob gets curve; between 0x49 and 0x108 it keeps its
						// current effect.
						if (ball_x < 0x49)
							effet_passe = (byte) -1;
						else if (ball_x > 0x108)
							effet_passe = (byte) 1;
						CProcess pl = mP[Human_ID];
						pl.mode = (byte) 0;
						pl.cpt_end_shoot = 1;
						Play_Sound(10);

					}
				} else if ((Math.abs((ball_y - mP[Human_ID].pos_y)) < 6)
						&& (Math.abs((ball_x - mP[Human_ID].pos_x)) < 6)
						&& (!tete) && (!reprise)) {
					run = false;
					// Only a ball at height 6 or more is headed; every other pending ball action
					// is cleared so the header is the only one left.
					if (ball_z >= 6) {
						centre = false;
						tete = true;
						ball_free = false;
						passe = false;
						passe_lobe = false;
						shoot = false;
						good_passe = false;
						dir_passe = 2;
						mP[Human_ID].anim = (byte) 7;
						Play_Sound(11);
					}

				}
			} else {
				Change_Human_ID(true);
			}
			break;
		case Canvas.KEY_NUM4:
			cpt_auto = 0;
			CProcess.auto = false;
			if (!slide) {
				if (!passe_lobe) {
					dir_turn = 1;
					fast_turn = 1;
				} else if ((effet_passe < 1) && (CProcess.speed_ball>10)) {
					effet_passe++;

				}
			}
			break;
		case Canvas.KEY_NUM5:
			if ((!ball_free) && (team_ball)) {
				// Near the top rows and close to a side line, the key crosses instead of passing.
				// The direction depends on which side the player is on.
				if ((mP[Human_ID].pos_y < 0x87)
						&& (mP[Human_ID].pos_x < 0x58 || mP[Human_ID].pos_x > 0xf9)) {
					if (mP[Human_ID].pos_x < 0x58) {
						run = false;
						key_8 = false;
						centre = true;
						Centre_ID = Human_ID;
						dir_passe = 0;
						effet_passe = (byte) 0;
						CProcess pl = mP[Human_ID];
						pl.mode = (byte) 0;
						Play_Sound(10);

					} else if (mP[Human_ID].pos_x > 0xf9) {
						run = false;
						key_8 = false;
						centre = true;
						Centre_ID = Human_ID;
						dir_passe = 4;
						effet_passe = (byte) 0;
						CProcess.angle = 0xb4;
						CProcess pl = mP[Human_ID];
						pl.mode = (byte) 0;
						Play_Sound(10);

					}
				} else if (!slide) {
					passe = true;
					startPass();
				}
				run = false;
				CProcess pl = mP[Human_ID];
				pl.mode = (byte) 0;
			} else {
				// A slide needs both slide counters at zero, so a new one cannot start while a
				// previous slide is still running.
				if ((Human_ID != 7) && (mP[Human_ID].cpt_slide == 0)
						&& (mP[Human_ID].cpt_end_slide == 0)) {
					cpt_auto = 0;
					CProcess.auto = false;
					slide = true;
					mP[Human_ID].anim = 8;
					mP[Human_ID].cpt_slide = 1;

				}
			}
			break;
		case Canvas.KEY_NUM6:
			cpt_auto = 0;
			CProcess.auto = false;
			if (!slide) {
				if (!passe_lobe) {
					dir_turn = -1;
					fast_turn = 1;
				} else if ((effet_passe > -1) && (CProcess.speed_ball>10)) {
					effet_passe--;

				}

			}
			break;
		case Canvas.KEY_NUM8:
			if (team_ball) {
				if (!ball_free) {
					key_8 = true;
					effet_passe = (byte) 0;
				}
			}
			break;
		default:
			break;
		}

	}

	private void onMenuKey(int keyCode) {
		byte n_choices = 1;
		boolean spe_menu = false;
		byte team_step;
		switch (keyCode) {
		case Canvas.UP:
		case Canvas.KEY_NUM2:
			menu_select--;
			menu_anim = 1;
			// Before any cup match, entry 1 of menu_restart_cup is skipped in both directions.
			if ((menu_State == 8) && (match_cup == 0) && (menu_select == 1))
				menu_select = 0;
			Play_Sound(17);
			break;
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			menu_select++;
			menu_anim = 1;
			if ((menu_State == 8) && (match_cup == 0) && (menu_select == 1))
				menu_select = 2;
			Play_Sound(17);
			break;
		case Canvas.FIRE:
		case Canvas.KEY_NUM5:
			if (menu_State != 7)
				Play_Sound(18);
			break;
			case 21: {
				advanceMenu(0);
				// Sprites are dropped before System.gc() so their memory can be reclaimed.
				mS[21] = null;
				mS[22] = null;
				m_player = null;
				System.gc();
				boolean spe_menu_replay = false;
				switch (menu_State) {
					case 7: {
						UpdateStats();
						menu_State = 6;
					}
						break;
					case 9: {
						if (world_cup) {
							menu_State = 8;
						} else {
							spe_menu_replay = true;
						}
					}
						break;
					default:
						spe_menu_replay = true;
						break;
				}
				// Returning to the main menu leaves before the clamping below and restores the
				// saved main menu entry.
				if (spe_menu_replay) {
					menu_State = 1;
					SaveRecords();
					resetInput();
					exhibition = false;
					world_cup = false;
					controls_tip = false;
					VarInit(2);
					grille_w = 176;
					menu_select = m_mainMenuSelect;
					m_mainMenuSelect = 0;
					return;
				}
			}
			default:
				break;
		}

		// menus 1 and 4 wrap around, the others stop at their ends
		switch (menu_State) {

			case 1:
				spe_menu = true;
				n_choices = (byte) menu_choose_mode.length;
				break;
			case 4:
				spe_menu = true;
				n_choices = (byte) menu_options.length;
				break;
			case 8:
				n_choices = (byte) menu_restart_cup.length;
				break;
		}

		if (spe_menu) {
			if (menu_select < 0)
				menu_select = (byte) (n_choices - 1);
			if (menu_select >= n_choices)
				menu_select = 0;
		} else {
			if (menu_select < 0)
				menu_select = 0;
			if (menu_select >= n_choices)
				menu_select = (byte) (n_choices - 1);
		}
		switch (menu_State) {

			case 1: { if (menus_transition == 0) {

				if ((keyCode == 22) || (keyCode == Canvas.KEY_NUM5) || (keyCode == 20) || (keyCode == Canvas.RIGHT)) {

					menus_transition = 1;

				}
			}
			} break;
			case 5: {
				if ((menus_transition == 0 && keyCode == Canvas.KEY_NUM5) || (keyCode == 20) || (keyCode == 22)) {
					menu_State = 1;
					resetInput();
				}

			} break;
			case 4:
				if (menus_transition != 0) {

					break;
				}
				if ((((keyCode == 22) || (keyCode == Canvas.KEY_NUM5)) || (keyCode == 20)) || (keyCode == Canvas.RIGHT)) {
					menus_transition = 1;

				} else if (keyCode == Canvas.KEY_NUM6) {
					menus_transition = 1;

				}
				break;
			case 6: {
				team_step = 4;
				// teams are laid out in a grid of 32, four per column
				switch (keyCode) {

					case Canvas.UP:
					case Canvas.KEY_NUM2:
						Play_Sound(17);
						if (!cpu) {
							if ((my_team % 4) == 0) {
								my_team = (byte) (my_team + 3);
							} else {
								my_team--;
							}
						} else if ((cpu_team % 4) == 0) {
							cpu_team = (byte) (cpu_team + 3);
						} else {
							cpu_team--;
						}
						break;
					case Canvas.KEY_NUM4:
					case Canvas.LEFT:
						Play_Sound(17);
						if (!cpu) {
							my_team = (byte) (my_team - team_step);
							if (my_team < 0)
								my_team += 32;
						} else {
							cpu_team = (byte) (cpu_team - team_step);
							if (cpu_team < 0)
								cpu_team += 32;
						}
						break;

					case Canvas.RIGHT:
					case Canvas.KEY_NUM6:
						Play_Sound(17);
						if (!cpu) {
							my_team += team_step;
							if (my_team >= 32)
								my_team -= 32;
						} else {
							cpu_team += team_step;
							if (cpu_team >= 32)
								cpu_team -= 32;
						}
						break;
					case Canvas.DOWN:
					case Canvas.KEY_NUM8:
						Play_Sound(17);
						if (!cpu) {
							if ((my_team % 4) == 3) {
								my_team = (byte) (my_team - 3);
							} else {
								my_team++;
							}
						} else if ((cpu_team % 4) == 3) {
							cpu_team = (byte) (cpu_team - 3);
						} else {
							cpu_team++;
						}
						break;
					case Canvas.KEY_NUM3: {
						select_team = (!cpu) ? my_team : cpu_team;
						player_select = 0;
						menu_State = 7;
					}
						break;

					case Canvas.FIRE:
					case 20:
					case 22:
					case Canvas.KEY_NUM5:
						if ((menus_transition == 0)) {
							if (!cpu) {
								if (exhibition) {
									cpu = true;
									// The first press in exhibition fixes the human team and moves
									// on to the opponent, starting at the next team. Team 31 wraps
									// to 0.
									cpu_team = (byte) ((my_team + 1) % 32);
								} else if (world_cup) {
									menus_transition = 1;
								}
							} else if (cpu && (cpu_team != my_team))
								menus_transition = 1;
						}
						break;
					case Canvas.KEY_NUM1:
						if (!world_cup) {
							if (!cpu)
								equip = (byte) (equip + 2);
							else
								equip++;
							// Human side steps by 2 and CPU side by 1; anything above 3 wraps to
							// 0.
							if (equip > 3)
								equip = 0;
						}
						break;
				}
				byte[] ballcol = { 11 };
				UpdateStats();
			} break;
			case 7: {
				switch (keyCode) {

					case Canvas.UP:
					case Canvas.KEY_NUM2:
						if (player_select > 0) {
							player_select--;
						}
						break;
					case Canvas.DOWN:
					case Canvas.KEY_NUM8:
						// Eight players, indices 0 to 7.
						if (player_select < 7) {
							player_select++;
						}
						break;
				}

				if ((menus_transition == 0 && keyCode == Canvas.KEY_NUM5) || (keyCode == 20) || (keyCode == 22)) {
					menu_State = 6;
					resetInput();
				}
			} break;
			case 8: {
				if (menus_transition == 0) {

				if ((((keyCode == 22) || (keyCode == Canvas.KEY_NUM5)) || (keyCode == 20)) || (keyCode == Canvas.RIGHT)) {
						menus_transition = 1;

				} else if (keyCode == Canvas.KEY_NUM6) {
						menus_transition = 1;
				}
				}

			} break;
			case 9:
				if (keyCode == Canvas.KEY_NUM1 && match_cup == 1) {
					prepareCupMatch();
					// Own team is always poules[0]; match_cup 1 to 3 picks one of the three group
					// opponents.
					cpu_team = poules[match_cup];
					equip = 0;
					UpdateStats();
					ComputePowSpeedReac();
					break ;
				}
				if ((keyCode == Canvas.FIRE) || (keyCode == Canvas.KEY_NUM5) || (keyCode == 21)
						|| (keyCode == 20) || (keyCode == 22)) {
					my_team = poules[0];
					cpu_team = poules[match_cup];
					equip = 0;
					UpdateStats();
					// The round of 16 opener goes to state 10 instead of loading directly.
					if (match_cup != 4) {
						cptload = -1;
						game_State = 1;
					} else {
						game_State = 10;
					}
					resetInput();
					tmp_timer = System.currentTimeMillis();
					mS[21] = null;
					mS[20] = null;
					System.gc();
				}
				break;
			case 10:
				if ((keyCode == Canvas.FIRE) || (keyCode == Canvas.KEY_NUM5) || (keyCode == 21)
						|| (keyCode == 20) || (keyCode == 22)) {
					setNextCupTeams();
					cptload = -1;
					game_State = 1;
					resetInput();
				} else if ((keyCode == Canvas.KEY_NUM4) || (keyCode == Canvas.KEY_NUM6)) {
					// Toggles between 0 and 1.
					tableau_cup = (byte) (1 - tableau_cup);
				}
				break;
			case 11: {
				resetCup();
				advanceMenu(0);
			} break;
			case 12: {
				menu_State = 1;
				resetInput();
			} break;
		}

	}

	static int[] menu_restart_cup = { -1, 13, 10 };

	static boolean victory;

	static int[] menu_options = { 23, 24, 25, 26, 10 };

	private void resetCup() {
		// 32 is one past the last team index and marks an empty slot.
		for (byte i = 0; i < 32; i++)
			poules[i] = 32;
		for (byte i = 0; i < 24; i++)
			poule_pts[i] = 0;
		for (byte i = 0; i < 16; i++)
			huit_finales[i] = 32;
		for (byte i = 0; i < 8; i++)
			quart_finales[i] = 32;
		for (byte i = 0; i < 4; i++)
			demi_finales[i] = 32;
		finales[0] = finales[1] = 32;
		match_cup = 0;
		SaveRecords();

	}

	/**
	 * Shared by group and knockout matches; match_cup 1 to 3 are group games, 4 to 7 are round of
	 * 16, quarter, semi and final. poule_pts holds six blocks of four group slots: points at 0,
	 * wins at 4, losses at 8, draws at 12, goals for at 16 and goals against at 20. Slot 0 is the
	 * human team.
	 */
	private void updateCupResults() {
		if (match_cup <= 3) {
			poule_pts[16] += score;
			poule_pts[20] += cpu_score;
			poule_pts[16 + match_cup] += cpu_score;
			poule_pts[20 + match_cup] += score;

			if (score > cpu_score) {
				poule_pts[0] += 3;

				poule_pts[4]++;
				poule_pts[8 + match_cup]++;
			} else if (score < cpu_score) {
				poule_pts[match_cup] += 3;

				poule_pts[8]++;
				poule_pts[4 + match_cup]++;
			} else {
				poule_pts[0]++;
				poule_pts[match_cup]++;
				poule_pts[12]++;
				poule_pts[12 + match_cup]++;
			}

			// the two other teams of the group play a simulated match
			byte gb1, gb2;
			if (match_cup == 1) {
				gb1 = 2;
				gb2 = 3;
			} else if (match_cup == 2) {
				gb1 = 1;
				gb2 = 3;
			} else {
				gb1 = 1;
				gb2 = 2;
			}

			tmp1 = Rand(5);
			tmp2 = Rand(5);
			poule_pts[16 + gb1] += tmp1;
			poule_pts[20 + gb1] += tmp2;
			poule_pts[16 + gb2] += tmp2;
			poule_pts[20 + gb2] += tmp1;

			if (tmp1 == tmp2) {
				poule_pts[gb1]++;
				poule_pts[gb2]++;
				poule_pts[12 + gb1]++;
				poule_pts[12 + gb2]++;
			} else if (tmp1 > tmp2) {
				poule_pts[gb1] += 3;
				poule_pts[4 + gb1]++;
				poule_pts[8 + gb2]++;
			} else {
				poule_pts[gb2] += 3;
				poule_pts[4 + gb2]++;
				poule_pts[8 + gb1]++;
			}

		}

		// Picks the two best point totals; strict comparisons mean a tie keeps the lower slot, so
		// slot 0 wins every tie. Example: points 4,4,6,1 give best slot 2 and second slot 0.
		if (match_cup == 3) {
			tmp1 = 0;
			tmp2 = 0;
			tmp3 = 0;
			tmp4 = 0;
			for (byte i = 0; i < 4; i++) {
				if (poule_pts[i] > tmp1) {
					tmp2 = tmp1;
					tmp1 = poule_pts[i];
					tmp4 = tmp3;
					tmp3 = i;
				} else if (poule_pts[i] > tmp2) {
					tmp4 = i;
					tmp2 = poule_pts[i];
				}
			}

			if (tmp3 == 0) {
				huit_finales[0] = poules[0];
				huit_finales[15] = poules[tmp4];
			} else {
				// The human team is neither first nor second in the group, so the cup ends here.
				if (tmp4 != 0) {
					defeat = true;
					resetCup();
					return;
				}
				huit_finales[0] = poules[0];
				huit_finales[15] = poules[tmp3];
			}

			// The other seven groups each send slots 1 and 2. For i = 6, poules[29] and poules[30]
			// go to huit_finales[13] and [14].
			for (byte i = 0; i < 7; i++) {
				huit_finales[1 + (2 * i)] = poules[5 + (4 * i)];
				huit_finales[2 + (2 * i)] = poules[6 + (4 * i)];
			}
		} else if (match_cup > 3) {
			if (score < cpu_score) {
				defeat = true;
				resetCup();
				return;
			}

			// a draw in the knockout stage goes to penalties
			if (score <= cpu_score) {
				// setNextCupTeams clears equip, so it is saved and restored. match_cup is not
				// advanced, so the replay stays in the same round.
				byte tmp_equip = equip;
				setNextCupTeams();
				world_cup_peno = true;
				loading = 3;
				game_State = 1;
				equip = tmp_equip;
				return;
			}

			switch (match_cup) {
				case 4:
					// The human team stays in slot 0; the other winners are the even slots 2 to
					// 14. Later rounds pick slots the same way.
					quart_finales[0] = huit_finales[0];
					for (byte i = 1; i < 8; i++) {
						quart_finales[i] = huit_finales[i * 2];
					}
					break;
				case 5:
					demi_finales[0] = quart_finales[0];
					for (byte i = 1; i < 4; i++) {
						demi_finales[i] = quart_finales[1 + (2 * i)];
					}
					break;
				case 6:
					finales[0] = demi_finales[0];
					finales[1] = demi_finales[2];
					break;
				case 7:
					resetCup();
					victory = true;
					return;
			}

		}

		match_cup++;
		// Reached only after a win or a group match; losses, draws in the knockout stage and the
		// final return early.
		match_cup2++;
		SaveRecords();

	}

	void ComputePowSpeedReac() {
		// Each team has 8 players of 5 stat bytes; team 3 starts at byte 120. Only the first three
		// bytes are averaged.
		int poor_index = my_team * 8 * 5;

		tmp_calc1 = 0;
		tmp_calc2 = 0;
		tmp_calc3 = 0;
		for (byte i = 0; i < 8; i++) {
			tmp_calc1 += playerStats[poor_index + (i * 5) + 0];
			tmp_calc2 += playerStats[poor_index + (i * 5) + 1];
			tmp_calc3 += playerStats[poor_index + (i * 5) + 2];
		}

		team1_speed = (byte) (tmp_calc1 / 8);
		team1_reac = (byte) (tmp_calc2 / 8);
		team1_pow = (byte) (tmp_calc3 / 8);

		poor_index = cpu_team * 8 * 5;
		tmp_calc1 = 0;
		tmp_calc2 = 0;
		tmp_calc3 = 0;
		for (byte i = 0; i < 8; i++) {
			tmp_calc1 += playerStats[poor_index + (i * 5) + 0];
			tmp_calc2 += playerStats[poor_index + (i * 5) + 1];
			tmp_calc3 += playerStats[poor_index + (i * 5) + 2];
		}

		team2_speed = (byte) (tmp_calc1 / 8);
		team2_reac = (byte) (tmp_calc2 / 8);
		team2_pow = (byte) (tmp_calc3 / 8);
	}

	private void setNextCupTeams() {
		switch (match_cup) {
			case 4:
				my_team = huit_finales[0];
				cpu_team = huit_finales[1];
				break;
			case 5:
				my_team = quart_finales[0];
				cpu_team = quart_finales[1];
				break;
			case 6:
				my_team = demi_finales[0];
				cpu_team = demi_finales[1];
				break;
			case 7:
				my_team = finales[0];
				cpu_team = finales[1];
				break;
		}

		equip = 0;
		UpdateStats();
	}

	private void advanceMenu(int type) {
		// Set first, so the penalty path in updateCupResults can still override it with game_State
		// 1.
		game_State = 6;
		switch (type) {
			case 0:
				menu_State = 1;
				VarInit(2);
				break;
			case 1:
				updateCupResults();
				if (defeat) {
					menu_State = 1;
					VarInit(2);
				} else if (victory) {
					menu_State = 11;
				} else {
					if (match_cup <= 3) {
						my_team = poules[0];
						cpu_team = poules[match_cup];
						UpdateStats();
						menu_State = 9;
					} else {
						menu_State = 10;
					}
					VarInit(3);
				}
				break;
			case 2:
				loading = 3;
				game_State = 1;
				break;
		}
	}

	static boolean controls_tip;

	static byte team1_reac,
			team2_reac;

}
