package soccer;

import javax.microedition.lcdui.Canvas;

// This file is an excerpt of the CGame class. It holds the match-update logic: passing,
// ball and player updates, scrolling, out-of-play handling, scoring and the match clock.
// The members listed below are declared elsewhere in the class and are used by this part.
//
//   static short[] zones
//   void VarInit(int i)
//   private void choosePassTarget(int i)
//   void Change_Human_ID(boolean z)
//   static int Sqrt(int i)
//   void Play_Sound(int i)
//   static void CatchException(Exception e, String s)
//   void StopMatch()
public class CGame extends Canvas implements Runnable {
	// Players
	static CProcess mP[];

	// Ball
	static CProcess mBall;

	// Chronos (Global)
	static long PauseStart, PauseEnd;
	static int maincpt;
	static byte cpt_take_ball, cpt_ChangeHumanId, cpt_auto,
			cpt_choose_dest, passe_frame;
	static byte game_State, arret_State, return_State;
	static byte nb_players;
	static boolean world_cup, exhibition;
	static byte match_cup;
	static boolean tutor_success;
	static byte tutorial_cur, tutor, nb_match;
	static byte cpt_tut;

	// Match
	static short match_length = 180, extra_length;
	static short scroll_x,scroll_y;
	static byte Human_ID, Cpu_ID, Centre_ID;
	static short ball_x, ball_y, ball_z;
	static boolean ball_free, passe, cpu_passe, passe_lobe, degagement,
			centre, slide;
	static int chrono;
	static int pseudo_chrono;
	static int[] time_scores;
	int cpt_posses;
	static String[] scorers;
	static byte cpt_scorers;
	static byte score, cpu_score;

	static boolean touche, cpu_touche;
	static boolean six_m, cpu_six_m;
	static boolean but, cpu_but;
	static boolean corner, cpu_corner;
	static boolean half_time, end, extra_time, first_half;
	static boolean run, StopTempo_HumanPl;
	static short target_x, sens;
	static boolean team_ball;
	static byte cpu_near_ball, cpu_in_front;
	static byte zone_touche;
	static byte cpt_arret_jeu;
	static byte zone_corner;
	static short x1, x2, y1;
	static boolean good_passe;
	static byte dest_passe_ID;
	static byte dir_passe;
	static short passe_y;
	static short tmp_passe_x, tmp_passe_y;
	static int tmp_calc1, tmp_calc2, tmp_calc3, tmp_calc4;
	static long tmp_timer;
	static String[] playerName;
	static byte bVictoryCPU;
	static boolean m_bGoldenGoal = false;
	byte i, j;
	// Out-of-play zone (1 top, 2 bottom, 3 left, 4 right) and place along the goal line
	int what1, what2;
	// Scroll offset ahead of the ball carrier, indexed by direction
	int[] scroll_view_x = {14, 10, 0, -10, -14, -10, 0, 10};
	int[] scroll_view_y = {-6, -10, -14, -10, -6, -3, 0, -3};
	static boolean shoot;

	private void updateMatch() {
		try {
			if (good_passe || cpu_passe) {
				passe_frame++;
			}
			// A pass target is chosen at most once per cycle of cpt_choose_dest (1, 2, then 0).
			// Mode 1 is tried only if mode 0 found no pass.
			if (team_ball && cpt_choose_dest == 0 && !passe && !shoot
					&& !passe_lobe && !degagement) {
				cpt_choose_dest = 1;

				choosePassTarget(0);
				if (!good_passe && !passe)
					choosePassTarget(1);
			}
			tmp_calc2 = 1000;
			tmp_calc4 = 0;
			// CPU players are 8..15. With the CPU in possession, each finds its distance to the
			// nearest player 0..7 with greater pos_y, and the one with the greatest pos_y becomes
			// cpu_in_front. Otherwise the nearest to the ball among 8..14 becomes cpu_near_ball.
			for (i = 8; i < 16; i++) {
				if (!team_ball && !ball_free) {
					mP[i].teamate_in_front = true;
					mP[i].dist_closest_foe = 1000;
					for (j = 0; j < 8; j++) {
						if (mP[i].pos_y < mP[j].pos_y) {
							tmp_calc3 = Sqrt((mP[i].pos_x - mP[j].pos_x)
									* (mP[i].pos_x - mP[j].pos_x)
									+ (mP[i].pos_y - mP[j].pos_y)
									* (mP[i].pos_y - mP[j].pos_y));
							if (tmp_calc3 < mP[i].dist_closest_foe)
								mP[i].dist_closest_foe = tmp_calc3;
						}
					}
					if (mP[i].pos_y > tmp_calc4) {
						tmp_calc4 = mP[i].pos_y;
						cpu_in_front = i;
					}
				} else {
					mP[i].closest_to_ball = false;
					tmp_passe_x = (short) (mP[i].pos_x - ball_x);
					tmp_passe_y = (short) (mP[i].pos_y - ball_y);
					tmp_calc1 = Sqrt(tmp_passe_x * tmp_passe_x + tmp_passe_y
							* tmp_passe_y);
					mP[i].dist_to_ball = tmp_calc1;
					if (tmp_calc1 < tmp_calc2 && i != 15) {
						tmp_calc2 = tmp_calc1;
						cpu_near_ball = i;
					}
				}
			}
			// These indices keep earlier values when their branch did not run this frame.
			mP[cpu_near_ball].closest_to_ball = true;
			mP[cpu_in_front].teamate_in_front = false;

			// HUMAN-CPU PLAYER CONTROL
			if (!team_ball || (centre && Human_ID == Centre_ID)) {
				cpt_ChangeHumanId--;
				if (cpt_ChangeHumanId <= 0) {
					cpt_ChangeHumanId = 0;
					Change_Human_ID(false);
				}
			}
			if (!slide) {
				if (!mP[15].i_have_ball) {
					if (!StopTempo_HumanPl && (!team_ball || ball_free))
						run = true;
					if (CProcess.cpt_ball > 2
							&& (centre || passe_lobe || degagement))
						CProcess.auto = true;

					if (!team_ball && cpt_auto >= 0) {
						// Counts up to 11, then stays at 10..11, so auto stays on. A negative
						// value disables this count.
						cpt_auto++;
						if (cpt_auto > 10) {
							cpt_auto = 10; // DEFEND
							CProcess.auto = true;
						}
					}
				}
			}
			if (mP[15].i_have_ball) {
				CProcess.auto = false;
				mP[Human_ID].dir = 6;
				run = true;
			}

			for (i = 0; i < nb_players; i++) {
				// Four shorts per player: min x, max x, max y, min y.
				mP[i].ball_in_my_zone = ball_x >= zones[i * 4]
						&& ball_x <= zones[i * 4 + 1]
						&& ball_y <= zones[i * 4 + 2]
						&& ball_y >= zones[i * 4 + 3];
				if (i == Human_ID) // HUMAN PLAYER
					mP[i].type = 0;
				else if (i < 8) // MY TEAM
					mP[i].type = 1;
				else
					// CPU TEAM
					mP[i].type = 2;
				mP[i].Update();
			}

			if (mP[7].i_have_ball)
				mP[7].anim = 6;

			// Forces the sign of each speed component to match dir: 0 +x, 2 -y, 4 -x, 6 +y, odd
			// values diagonal.
			if (mP[Human_ID].speed_x != 0 || mP[Human_ID].speed_y != 0) {
				switch (mP[Human_ID].dir) {
				case 0:
					if (mP[Human_ID].speed_x <= 0)
						mP[Human_ID].speed_x = 1;
					if (mP[Human_ID].speed_y != 0)
						mP[Human_ID].speed_y = 0;
					break;
				case 1:
					if (mP[Human_ID].speed_x <= 0)
						mP[Human_ID].speed_x = 1;
					if (mP[Human_ID].speed_y >= 0)
						mP[Human_ID].speed_y = -1;
					break;
				case 2:
					if (mP[Human_ID].speed_x != 0)
						mP[Human_ID].speed_x = 0;
					if (mP[Human_ID].speed_y >= 0)
						mP[Human_ID].speed_y = -1;
					break;
				case 3:
					if (mP[Human_ID].speed_x >= 0)
						mP[Human_ID].speed_x = -1;
					if (mP[Human_ID].speed_y >= 0)
						mP[Human_ID].speed_y = -1;
					break;
				case 4:
					if (mP[Human_ID].speed_x >= 0)
						mP[Human_ID].speed_x = -1;
					if (mP[Human_ID].speed_y != 0)
						mP[Human_ID].speed_y = 0;
					break;
				case 5:
					if (mP[Human_ID].speed_x >= 0)
						mP[Human_ID].speed_x = -1;
					if (mP[Human_ID].speed_y <= 0)
						mP[Human_ID].speed_y = 1;
					break;
				case 6:
					if (mP[Human_ID].speed_x != 0)
						mP[Human_ID].speed_x = 0;
					if (mP[Human_ID].speed_y <= 0)
						mP[Human_ID].speed_y = 1;
					break;
				case 7:
					if (mP[Human_ID].speed_x <= 0)
						mP[Human_ID].speed_x = 1;
					if (mP[Human_ID].speed_y <= 0)
						mP[Human_ID].speed_y = 1;
					break;
				}
			}

			if (ball_free) {

				if (passe)
					if (CProcess.cpt_ball == 0) {
						if (dest_passe_ID < 8) {
							for (i = 0; i < 8; i++)
								mP[i].type = 1;
							Human_ID = dest_passe_ID;
							StopTempo_HumanPl = false;
						}
						if (Human_ID != 7) {
							run = true;
							mP[Human_ID].dir = 2;
							mP[Human_ID].speed_x = 0;
							mP[Human_ID].speed_y = -1;
						}
						mP[Human_ID].type = 0;
					}

				if ((team_ball && !passe) || !team_ball) {
					tmp_calc2 = 1000;
					byte OldHumanId = Human_ID;
					// Index 7 is never chosen as the nearest player.
					for (i = 0; i < 7; i++) {
						tmp_passe_x = (short) (mP[i].pos_x - ball_x);
						tmp_passe_y = (short) (mP[i].pos_y - ball_y);
						tmp_calc1 = Sqrt(tmp_passe_x * tmp_passe_x
								+ tmp_passe_y * tmp_passe_y);
						if (tmp_calc1 < tmp_calc2) {
							tmp_calc2 = tmp_calc1;
							Human_ID = i;
						}
					}
					if (OldHumanId != Human_ID)
						StopTempo_HumanPl = false;
					for (i = 0; i < 8; i++)
						mP[i].type = 1;
					mP[Human_ID].type = 0;
				}
				mBall.Update();
			} else {
				CProcess.style = 15;
			}
			what2 = 0;
			what1 = 0;
			// A ball in this band beside the top posts gives the CPU a six-metre kick without the
			// what2 checks; what1 = 1 still triggers the stoppage further down.
			if (ball_y < 42 && (ball_x >= 125 && ball_x < 130
					|| ball_x > 208 && ball_x <= 213)) {
				cpu_six_m = true;
				y1 = 204;
				cpt_tut = 11;
				what1 = 1;
			} else {
				if (ball_y < 40) // BALL OUT
					what1 = 1;
				else if (ball_y > 680)
					what1 = 2;
				else if (ball_x < 25)
					what1 = 3;
				else if (ball_x > 315)
					what1 = 4;

				switch (what1) // BALL POSITION
				{
				case 1:
				case 2:
					// Along a goal line: x 119..125 and 207..213 bounce back, x up to 118 or from
					// 214 go wide, and between them height decides: z over 15 goes over, 11..15
					// bounces back, 10 or less is a goal.
					if (ball_x < 126) {
						if (ball_x > 118)
							what2 = 1;
						else
							what2 = 2;
					} else if (ball_x > 206) {
						if (ball_x < 214)
							what2 = 3;
						else
							what2 = 4;
					} else if (ball_z > 15)
						what2 = 5;
					else if (ball_z > 10)
						what2 = 6;
					else
						what2 = 7;

					switch (what2) {
					case 1: // BALL BOUNCES BACK INTO PLAY
					case 3:
					case 6:
						if (what1 == 1)
							ball_y = (short) (80 - ball_y);
						else
							ball_y = (short) (1360 - ball_y);
						// Mirrors the pass direction index; a result of 6 is replaced by 3 when
						// what2 is 1 and by 1 otherwise.
						dir_passe = (byte) (8 - dir_passe);
						if (dir_passe == 6) {
							if (what2 == 1)
								dir_passe = 3;
							else
								dir_passe = 1;
						}
						CProcess.passe_y = (short) -CProcess.passe_y;

						if (!ball_free) {
							cpu_six_m = true;
							return;
						}
						cpt_tut = 15;
						Change_Human_ID(false);
						Play_Sound(16);
						return;

					case 2: // 6M or CORNER
					case 4:
					case 5:
						if (what1 == 1) {
							if (team_ball) {
								cpu_six_m = true;
								y1 = 204;
							} else {
								corner = true;
								y1 = 204;
							}
						} else if (!team_ball) {
							six_m = true;
							y1 = 204;
						} else {
							cpu_corner = true;
							y1 = 204;
						}

						team_ball = !team_ball;
						if (ball_x < 130)
							zone_corner = 0;
						else
							zone_corner = 1;
						cpt_tut = 15;
						break;

					case 7: // GOAL
						if (game_State == 2)
							Play_Sound(3);

						byte scorer;
						if (what1 == 1) {
							score++;
							but = true;
							y1 = 204;
							scorer = Human_ID;
							if (ball_y < 35)
								ball_y = 35;
							if (tutor == 3
									&& (tutorial_cur == 2 || tutorial_cur == 3))
								tutor_success = true;
						} else {
							cpu_score++;
							cpu_but = true;
							y1 = 204;
							scorer = Cpu_ID;
							if (ball_y > 685)
								ball_y = 685;
							cpt_tut = 15;
						}

						// Only the first 20 goals are stored; the counter still counts every goal.
						if (cpt_scorers < 20) {
							scorers[cpt_scorers] = playerName[mP[scorer].name];
							time_scores[cpt_scorers] = chrono;
							if (extra_time)
								m_bGoldenGoal = true;

						}
						cpt_scorers++;
						ball_z = 0;
						break;
					}
					if (what1 == 1)
						cpt_tut = 11;
					break;
				case 3: // THROW-IN LEFT or RIGHT
				case 4:
					if (team_ball) {
						team_ball = false;
						cpu_touche = true;
						y1 = 204;
					} else {
						team_ball = true;
						touche = true;
						y1 = 204;
					}
					// ball_y is 40..680 here, so this gives 0..2 (500 / 240 = 2); the right
					// touchline adds 3, giving 3..5.
					zone_touche = (byte) (ball_y / 240);
					if (what1 == 3)
						ball_x = 20;
					else {
						ball_x = 320;
						zone_touche += 3;
					}
					for (i = 0; i < 8; i++)
						mP[i].type = 1;
					// ball_x has just been set to 20 or 320, so player 2 takes left throw-ins and
					// player 4 right ones.
					Human_ID = (byte) (ball_x < 170 ? 2 : 4);
					StopTempo_HumanPl = false;
					mP[Human_ID].type = 0;
					cpt_tut = 15;
					break;
				}

			}

			int view_x = ball_x;
			int view_y = ball_y;

			if (!ball_free)
				if (team_ball) {
					view_x += scroll_view_x[mP[Human_ID].dir];
					view_y += scroll_view_y[mP[Human_ID].dir];
				} else {
					view_x += scroll_view_x[mP[Cpu_ID].dir];
					view_y += scroll_view_y[mP[Cpu_ID].dir];
				}

			// Two-speed follow: 2 px outside 80..96, plus 1 px outside 86..90. An offset of 100
			// moves 3 px per frame, settling near 88.
			if (view_x - scroll_x > 96) // HORIZONTAL
				scroll_x += 2;
			else if (view_x - scroll_x < 80)
				scroll_x -= 2;

			if (view_x - scroll_x > 90)
				scroll_x += 1;
			else if (view_x - scroll_x < 86)
				scroll_x -= 1;

			// Same scheme vertically, settling near 102.
			if (view_y - scroll_y > 110) // VERTICAL (UP and DOWN)
				scroll_y += 2;
			else if (view_y - scroll_y < 94)
				scroll_y -= 2;

			if (view_y - scroll_y > 104)
				scroll_y += 1;
			else if (view_y - scroll_y < 100)
				scroll_y -= 1;

			if (scroll_x < 16)
				scroll_x = 16;
			else if (scroll_x > 148)
				scroll_x = 148;

			if (scroll_y < -20)
				scroll_y = -20;
			else if (scroll_y > 536)
				scroll_y = 536;

			// Any out-of-play result stops open play: a stoppage state during a match, VarInit(2)
			// otherwise.
			if (what1 != 0) {
				ball_free = false;
				tmp_calc3 = -30;
				tmp_calc4 = 176;
				if (game_State == 2) {
					StopMatch();
					game_State = 3;
					arret_State = 10;
					cpt_arret_jeu = 0;
				} else
					VarInit(2);
				return;
			}

			if (!shoot) {
				int add = 50;
				if (team_ball && mP[Human_ID].pos_y < 130) {
					// Near the top goal the sweep narrows: pos_y 100 gives 30 / 2 + 25 = 40,
					// clamped to 25..50.
					add = (mP[Human_ID].pos_y - 70) / 2 + 25;
					if (add < 25)
						add = 25;
					if (add > 50)
						add = 50;
				}
				if (!team_ball && mP[Cpu_ID].pos_y > 568) {
					// For any pos_y above 568 this is below 25, so add is 25.
					add = (490 - mP[Cpu_ID].pos_y) / 2 + 25;
					if (add < 25)
						add = 25;
					if (add > 50)
						add = 50;
				}
				// target_x sweeps 12 px per frame around x = 170, reversing once it passes 170 ±
				// add.
				target_x += 12 * sens;
				if (target_x > 170 + add && sens == 1)
					sens = -1;
				else if (target_x < 170 - add && sens == -1)
					sens = 1;
			}

			if (team_ball)
				cpt_posses++;

			// ANIMATION SPEED
			maincpt++;

			// TAKE BALL CHRONO
			if (cpt_take_ball > 0) {
				// Runs 1..11, then resets, giving 11 frames.
				cpt_take_ball++;
				if (cpt_take_ball == 12)
					cpt_take_ball = 0;
			}
			// CHOOSE DEST ID CHRONO
			if (cpt_choose_dest > 0) {
				cpt_choose_dest++;
				if (cpt_choose_dest == 3)
					cpt_choose_dest = 0;
			}

			// CHRONO
			if (return_State == 2)
				tmp_timer += PauseEnd - PauseStart;

			PauseStart = 0;
			PauseEnd = 0;

			if (System.currentTimeMillis() - tmp_timer > 999)
				if (game_State == 2) {
					chrono++;
					tmp_timer = System.currentTimeMillis();
					if (!extra_time) {
						// The result is tracked during the last 20 of 90 displayed minutes: 180 *
						// 70 / 90 = 140 s.
						if (chrono > match_length * 70 / 90) {
							bVictoryCPU = 0;
							if (cpu_score > score)
								bVictoryCPU = 1;
							if (cpu_score < score)
								bVictoryCPU = -1;
						}
						// Scales real seconds to displayed match seconds: with match_length 180
						// each second counts as 30, so 180 s is 5400 s, 90 minutes. Integer
						// division truncates for lengths that don't divide 5400.
						pseudo_chrono = (short) (chrono * (5400 / match_length));
						int cpt_minute = pseudo_chrono / 60, cpt_second = pseudo_chrono % 60;
						// A period ends only while the ball is between y 152 and 568, or once the
						// displayed clock reaches minute 55 or 100.
						if((ball_y>152&&ball_y<568)||cpt_minute==55||cpt_minute==100)
						{
							if (chrono > match_length) {
								StopMatch();
								game_State = 3;
								arret_State = 5;
								tmp_calc3 = -30;
								tmp_calc4 = 176;
								if (score == cpu_score
										&& (!world_cup || match_cup > 3)) {
									extra_time = true;
									half_time = false;
									first_half = true;
									chrono = 0;
									// Extra time lasts a third of the match, 60 s for 180.
									extra_length = (short) (match_length / 3);
									x1 = -16;
									x2 = 144;
								} else {
									end = true;
									if (nb_match < 15)
										nb_match++;
								}
							} else if (chrono > (match_length >> 1) && first_half) {
								StopMatch();
								game_State = 3;
								arret_State = 5;
								tmp_calc3 = -30;
								tmp_calc4 = 176;
								half_time = true;
								x1 = -16;
								x2 = 144;
								// Resets to exactly half time so overrun seconds don't carry into
								// the second half.
								chrono = (match_length >> 1);
							}
						}
					} else {
						if (chrono > extra_length)// END OF EXTRAS
						{
							StopMatch();
							game_State = 3;
							arret_State = 5;
							tmp_calc3 = -30;
							tmp_calc4 = 176;
							end = true;
							extra_time = false;
							if (nb_match < 15)
								nb_match++;
							if (exhibition && score == cpu_score) {
							}
						} else if (chrono > (extra_length >> 1) && first_half) {
							StopMatch();
							game_State = 3;
							arret_State = 5;
							tmp_calc3 = -30;
							tmp_calc4 = 176;
							half_time = true;
							x1 = -16;
							x2 = 144;
							chrono = (extra_length >> 1);
						}
					}
				}


		} catch (Exception ex) {
			CatchException(ex, "UpdateMatch()");
		}
	}
}
