/*
 * Drives one entity on the pitch each frame: a human-controlled player (type 0), a computer-driven
 * player (types 1 and 2, including the keepers) or the ball (type 5). Update() dispatches on
 * proc_State: 0 resets the entity and then plays the frame, 1 runs normal play, and 2 places
 * players for throw-ins, goal kicks, corners and kick-offs. Ball flight, camera scroll, pass
 * counters and many flags are static fields here or in CGame that every instance shares, so each
 * instance sees what the ones updated before it wrote that frame. Possession changes go through
 * takeBall or the human pickup block, which rewrite mode and i_have_ball on all sixteen entries of
 * game.mP. While someone carries the ball, LinkTheBall keeps it just ahead of the carrier.
 */
package soccer;

import java.util.Random;

public class CProcess {
	/**
	 * Static and assigned by every constructor call, so all instances use the CGame given to the
	 * last one built.
	 */
	static CGame game;

	CProcess(CGame jeu) {
		game = jeu;
	}

	/**
	 * Java Random whose nextInt() can be negative; callers apply Math.abs after the modulo, or
	 * accept negative remainders, as in the clearance-power draw.
	 */
	static Random random = new Random();
	/**
	 * proc_State selects the Update branch (0 reset, 1 play, 2 set piece). ID indexes
	 * game.pos_init in triples at ID*3: base x, base y, and a second y used by several positioning
	 * formulas. IDs 0..7 form the human team and 8..15 the CPU team, with 7 and 15 handled as
	 * keepers. poste 0..2 marks forward, midfield and rearmost outfield roles, and 3 the keeper.
	 */
	byte proc_State, ID, poste, attack_dir, TrueSpeed, Speed, Reac, Puissance,
			skin, hair;
	int name;
	byte sprint_frame = 0, sprint_dir = 0;
	boolean sprint = false;

	/**
	 * mode is the CPU state-machine state. next_mode is where wait (12), zig-zag (14) and
	 * half-turn (16) return when they finish. type 5 marks the ball.
	 */
	byte mode, next_mode, type; // 0 = human 1 = cpu_attack 2 = cpu_defense
	/**
	 * Static, so auto chase mode is on or off for every human-driven instance at once. reset()
	 * clears it.
	 */
	static boolean auto;
	boolean ball_in_my_zone, closest_to_ball, i_have_ball,
			teamate_in_front;
	/**
	 * Compared against fixed thresholds in the on-ball decisions: 32, 37, 42, 46 and 56 for the
	 * nearest foe, and 10/25/50/100 for the ball in pressHuman.
	 */
	int dist_closest_foe, dist_to_ball;
	int pos_x, pos_y;
	/**
	 * dir 0..7 indexes pairs in spd, spdBall and pos_ball_player at dir*2. 0 is +x, 2 is toward
	 * smaller y (the CPU goal), 4 is -x, 6 is toward larger y, and odd values are the diagonals
	 * between them.
	 */
	byte speed_x, speed_y, dir;
	/**
	 * System.currentTimeMillis() of the last human turn. Turns are rate-limited to one per 150 ms
	 * against it.
	 */
	long chgt_dir_time;
	byte anim, cpt_run;
	boolean run_on, slide;
	byte cpt_end_shoot = 0;
	/**
	 * A nonzero cpt_col makes moveTo skip steering; the counter then advances and wraps to 0 at 3.
	 */
	byte col_x, col_y, cpt_col;
	/**
	 * Decides whether a slide tackle can win the ball, in slideTackle and in the type-2 pickup
	 * test. The pressing code sets it per difficulty level.
	 */
	static boolean slide_with_col = true;
	static byte[] cos = null, sin = null;
	/**
	 * Extra spacing between carrier and ball: LinkTheBall multiplies the direction offset by 1 +
	 * dist_ball, so values 1..3 give factors 2..4.
	 */
	static byte dist_ball = 2;
	/**
	 * Number of frames a pass or shot spans. Per-frame steps divide passe_x and passe_y by it, so
	 * it must not be zero when styles 0, 2 or 3 run.
	 */
	static byte nb_frames_passe;
	/**
	 * Total x and y displacement still to cover for a rolled pass, shot or cross.
	 */
	static short passe_x, passe_y;
	/**
	 * Bounces left after a lob lands, counted down 2, 1, 0 in updateBall.
	 */
	static byte nb_rebonds;
	/**
	 * style selects the ball-flight rule: 0 rolled pass or kick, 1 lob/clearance/cross, 2 shot, 3
	 * cross, 4 header or volley. Any other value, such as 5, leaves the ball stationary.
	 */
	static byte speed_ball, style, anim_ball;
	static int angle;
	/**
	 * Roaming target for CPU forwards and midfielders in moveToZone. It is redrawn every 15 frames
	 * and starts at (170, 610).
	 */
	int toward_x = 170;
	int toward_y = 610;

	/**
	 * Ball offset from the carrier for each dir, scaled by 1 + dist_ball. For dir 2 and dist_ball
	 * 2 the offset is (0, -3*3) = (0, -9), and LinkTheBall then adds -2 more in y.
	 */
	static byte[] pos_ball_player = { 3, 0, 2, -2, 0, -3, -2, -2, -3, 0, -3, 3, 0,
			3, 3, 3 };
	/**
	 * Unit step (-1, 0 or 1) per axis for each of the eight directions, matching the dir
	 * numbering.
	 */
	static byte[] spd = { 1, 0, 1, -1, 0, -1, -1, -1, -1, 0, -1, 1, 0, 1, 1, 1 };
	/**
	 * The same eight directions scaled to length 10, with diagonals as 7 (about 10/sqrt 2).
	 * Callers multiply by a speed and divide by 10.
	 */
	static byte[] spdBall = { 10, 0, 7, -7, 0, -10, -7, -7, -10, 0, -7, 7, 0, 10, 7, 7 };
	/**
	 * Shared frame counters for the current ball flight and its bounces. Players read cpt_ball to
	 * tell whether a pass has left the foot yet (cpt_ball > 0, or < 3).
	 */
	static byte cpt_ball = 0, cpt_rebonds = 0;
	int maincpt = 0;
	byte cpt_wait = 0, limit_wait, cpt_anim = 0, cpt_slide, cpt_tete, cpt_ko = 0,
			cpt_end_slide = 0, cpt_slalom, dir_slalom, cpt_demi_tour,
			dir_demi_tour;
	boolean forward, backward;
	int dest_x, press_x, press_y, cpt_press;
	/**
	 * Shared scratch space. ballDx/ballDy are this frame's ball step. phaseStart/phaseEnd hold the
	 * pass remainder for style 0, the phase boundaries for a lob, and a ±45 side offset during
	 * throw-ins. work1..work4 are reused temporaries, with work4 as an even index into spd for a
	 * missed pass.
	 */
	static int ballDx, ballDy, phaseStart, phaseEnd, work1, work2, work3, work4;
	static byte dir_plonge, cpt_goal;
	static boolean goal_keeper;
	static final int fDFOE = 3 * 200;
	boolean stars;

	/**
	 * Time of the last re-aim toward the ball in auto mode.
	 */
	long tmpBallTime = 0;
	/**
	 * Makes auto mode aim at the ball on its first frame for difficulties 2..5, before the timed
	 * re-aims start.
	 */
	boolean firstChoosen = true;

	/**
	 * Called once per frame per entity. Only proc_State 0, 1 and 2 do anything.
	 */
	void Update() {
		switch (proc_State) {
		case 0:
			reset();
			break;
		case 1:
			updateByType();
			break;
		case 2:
			updateSetPiece();
			break;
		}
	}

	/**
	 * Human-side (types 0 and 1) and CPU-side (type 2) players go back to their pos_init spot,
	 * facing their attack direction (dir 2 or dir 6). The ball returns to the centre (170, 360).
	 */
	private void reset() {
		if (type < 2) { // Human or Cpu ATTACK
			pos_x = game.pos_init[ID * 3];
			pos_y = game.pos_init[ID * 3 + 1];
			dir = 2;
		} else if (type == 2) { // Cpu DEFENSE
			pos_x = game.pos_init[ID * 3];
			pos_y = game.pos_init[ID * 3 + 1];
			dir = 6;
		} else if (type == 5) { // Ball
			pos_x = 170;
			pos_y = 360;
		}
		// Keepers 7 and 15 use pose 0; outfield players start in running pose 2.
		anim = (byte) ((ID != 7 && ID != 15) ? 2 : 0);
		speed_x = 0;
		speed_y = 0;
		sprint_frame = 0;
		sprint_dir = 0;
		sprint = false;
		ball_in_my_zone = false;
		closest_to_ball = false;
		i_have_ball = false;
		slide = false;
		// These statics are shared, so resetting any one instance clears goal_keeper, auto and
		// anim_ball for all of them.
		goal_keeper = false;
		auto = false;
		stars = false;
		run_on = false;
		anim_ball = 0;
		cpt_run = 0;
		cpt_slide = 0;
		cpt_tete = 0;
		// Switching to state 1 and calling updateByType right away means the reset frame also
		// moves the entity.
		proc_State = 1;
		updateByType();
	}

	/**
	 * maincpt counts frames per instance. It paces the dist_ball cycle (every 3 frames) and the
	 * roaming retarget (every 15 frames). Types other than 0, 1, 2 and 5 only advance the counter.
	 */
	private void updateByType() {
		maincpt++;
		switch (type) {
		case 0:
			updateHuman();
			break;
		case 1:
			updateTeamPlayer();
			break;
		case 2:
			updateTeamPlayer();
			break;
		case 5:
			updateBall();
			break;
		}
	}

	// BALLE ---------------------------------------------------------------------------------
	private void updateBall() {
		// Ball frame: chooses ballDx/ballDy and the height ball_z from style, clamps height to
		// 0..18, moves the ball, lets a keeper grab a ball that has stopped in his goal mouth,
		// scrolls the camera and advances the ball sprite.
		boolean passX2 = false;
		switch (style) {
		case 0: // passe Rolée ou frappe
			// A rolled pass moves for nb_frames_passe - 1 frames. On the last frame the else
			// branch ends it, while the last computed step is still applied below.
			if (cpt_ball < nb_frames_passe - 1) {
				if (CGame.good_passe || CGame.cpu_passe) {
					ballDx = passe_x / nb_frames_passe;
					ballDy = passe_y / nb_frames_passe;
					// Spreads the integer-division remainder over the first frames so the total
					// comes out exact. With passe_x = 50 and 14 frames, ballDx = 3 and remainder
					// 8, so frames 0..7 step 4 and later frames 3. For passe_x = -50, Java
					// truncation gives -3 with remainder -8, and the early frames step -4.
					phaseStart = (passe_x - (ballDx * nb_frames_passe));
					phaseEnd = (passe_y - (ballDy * nb_frames_passe));
					if (cpt_ball < Math.abs(phaseStart)) {
						if (phaseStart >= 0)
							ballDx++;
						else
							ballDx--;
					}
					if (cpt_ball < Math.abs(phaseEnd)) {
						if (phaseEnd >= 0)
							ballDy++;
						else
							ballDy--;
					}

					// Arc: during the first half the ball rises 1 and 2 on alternate frames, and
					// during the second half it falls by the same amounts.
					if (cpt_ball < nb_frames_passe / 2) {
						if (cpt_ball % 2 == 0)
							CGame.ball_z++;
						else
							CGame.ball_z += 2;
					} else {
						if (cpt_ball % 2 == 0)
							CGame.ball_z--;
						else
							CGame.ball_z -= 2;
					}

				} else { // Passe ratee
					// Missed pass: the ball rolls along the spd direction at work4 and slows by 3
					// per frame. From speed 14 the steps are 14, 11, 8, 5, 2, then 0 after the
					// clamp.
					ballDx = spd[work4] * speed_ball;
					ballDy = spd[work4 + 1] * speed_ball;
					if (speed_ball > 0)
						speed_ball -= 3;
					if (speed_ball < 0)
						speed_ball = 0;
				}
				cpt_ball++;
			} else {
				// End of a rolled pass: the outcome depends on which pass flag is raised.
				CGame.ball_z = 0;
				cpt_ball = 0;
				// A good pass reached the human receiver: the ball is no longer free, and the
				// receiver turns up-field (dir 2, speed_y -1) and keeps running.
				if (CGame.good_passe) {
					CGame.ball_free = false;
					CGame.good_passe = false;
					CGame.passe = false;
					game.mP[CGame.Human_ID].dir = 2;
					CGame.run = true;
					game.mP[CGame.Human_ID].speed_x = 0;
					game.mP[CGame.Human_ID].speed_y = -1;
				} else if (CGame.cpu_passe) {
					// A CPU pass arrived: possession moves to Cpu_ID after clearing every CPU
					// player's i_have_ball.
					for (int i = 8; i < 16; i++)
						game.mP[i].i_have_ball = false;
					game.mP[CGame.Cpu_ID].i_have_ball = true;
					CGame.ball_free = false;
					CGame.cpu_passe = false;
					game.Change_Human_ID(false);
				} else {
					CGame.passe = false;
					CGame.ball_free = true;
					style = 5;
					ballDx = 0;
					ballDy = 0;
				}
			}
			break;
		case 1: // passe Lobée
			// work1 is the curved direction, the pass direction plus spin, wrapped into 0..7. For
			// example dir_passe 7 with effet_passe +1 gives 8, which wraps to 0.
			work1 = CGame.dir_passe + CGame.effet_passe;
			if (work1 > 7)
				work1 -= 8;
			else if (work1 < 0)
				work1 += 8;
			if (cpt_ball < nb_frames_passe) {
				// Three flight phases: before phaseStart the ball goes straight at half speed and
				// climbs 2 per frame up to 16; up to phaseEnd it blends both directions at a third
				// of the speed; afterward it follows the curved direction at a quarter of the
				// speed and descends. With speed 12, dir_passe 2 and spin +1, phase one steps (0,
				// -6) and phase two steps (-3, -6).
				if (cpt_ball < phaseStart) {
					ballDx = spdBall[2 * CGame.dir_passe] * (speed_ball / 2) / 10;
					ballDy = spdBall[2 * CGame.dir_passe + 1] * (speed_ball / 2) / 10;
					if (CGame.ball_z < 16)
						CGame.ball_z += 2;

				} else if (cpt_ball <= phaseEnd) {
					ballDx = (spdBall[2 * work1] + spdBall[2 * CGame.dir_passe]) * (speed_ball / 3) / 10;
					ballDy = (spdBall[2 * work1 + 1] + spdBall[2 * CGame.dir_passe + 1]) * (speed_ball / 3) / 10;
					// When there is vertical motion the x step is stretched by 18/10 with integer
					// division, so -2 becomes -3 and 5 becomes 9.
					if (ballDy != 0)
						ballDx = ((ballDx * 18) / 10);

				} else {
					ballDx = spdBall[2 * work1] * (speed_ball / 4) / 10;
					ballDy = spdBall[2 * work1 + 1] * (speed_ball / 4) / 10;
					if (ballDy != 0)
						ballDx = ((ballDx * 18) / 10);
					if (CGame.ball_z > 0)
						CGame.ball_z--;
				}
				cpt_ball++;
			} else {
				// After the flight, horizontal speed drops to a fifth. With two bounces left,
				// frames 1..3 add 2 to the height, frames 4..5 subtract 2, and frame 6 zeroes it
				// and moves to one bounce. One bounce rises one frame and falls one. At zero the
				// lob, clearance and cross flags clear and the ball stops.
				cpt_rebonds++;
				ballDx = spdBall[2 * work1] * (speed_ball / 5) / 10;
				ballDy = spdBall[2 * work1 + 1] * (speed_ball / 5) / 10;
				if (nb_rebonds == 2) {
					if (cpt_rebonds <= 3)
						CGame.ball_z += 2;
					else if (cpt_rebonds <= 5)
						CGame.ball_z -= 2;
					else {
						CGame.ball_z = 0;
						cpt_rebonds = 0;
						nb_rebonds--;
					}
				} else if (nb_rebonds == 1) {
					if (cpt_rebonds <= 1)
						CGame.ball_z += 2;
					else if (cpt_rebonds <= 2)
						CGame.ball_z -= 2;
					else {
						CGame.ball_z = 0;
						cpt_rebonds = 0;
						nb_rebonds--;
					}
				} else if (nb_rebonds == 0) {
					CGame.passe_lobe = false;
					CGame.degagement = false;
					CGame.centre = false;
					CGame.ball_z = 0;
					ballDx = 0;
					ballDy = 0;
				}
			}
			break;
		case 2: // tir
			// Shot: each frame steps passe/nb_frames_passe with truncation. Any nonzero total that
			// is smaller than the frame count still steps ±1. The ball rises for frames 0..6 and
			// then sinks.
			speed_ball = 2;
			ballDx = passe_x / nb_frames_passe;
			ballDy = passe_y / nb_frames_passe;
			if (cpt_ball < 7)
				CGame.ball_z++;
			else if (CGame.ball_z > 0)
				CGame.ball_z--;
			if (ballDx == 0) {
				if (passe_x > 0) {
					ballDx = 1;
				} else if (passe_x < 0) {
					ballDx = -1;
				}
			}
			if (ballDy == 0) {
				if (passe_y > 0) {
					ballDy = 1;
				} else if (passe_y < 0) {
					ballDy = -1;
				}
			}
			cpt_ball++;
			// Each frame the shot is on the ground, the remaining displacement halves. passe_x =
			// 40 goes 20, 10, 5, 2, and when either axis is below 3 the shot ends and the ball is
			// loose. In game states 8 and 9 possession is also given away.
			if (CGame.ball_z == 0) {
				passe_x = (short) (passe_x >> 1);
				passe_y = (short) (passe_y >> 1);
				if (Math.abs(passe_x) < 3 || Math.abs(passe_y) < 3) {
					if (CGame.game_State == 8 || CGame.game_State == 9)
						CGame.team_ball = false;
					CGame.shoot = false;
					CGame.ball_free = true;
					ballDx = 0;
					ballDy = 0;
					style = 5;
				}
			}
			break;
		case 3: // centre
			// Cross: even steps while descending 1 per frame, then the ball stops once
			// nb_frames_passe frames have passed.
			if (cpt_ball < nb_frames_passe) {
				ballDx = passe_x / nb_frames_passe;
				ballDy = passe_y / nb_frames_passe;
				if (CGame.ball_z > 0)
					CGame.ball_z--;
			} else {
				ballDx = 0;
				ballDy = 0;
				CGame.ball_z = 0;
			}
			cpt_ball++;
			break;
		case 4: // tete /reprise
			// Header or volley in dir_passe at speed_ball/10 per unit of spdBall. Frames 0..3 rise
			// while the height is below 4. Frames 4..8 sink and slow by 2 after each step, so from
			// speed 10 the steps are 10, 8, 6, 4, 2. From frame 9 the speed is 0 and the
			// tete/reprise flags clear.
			ballDx = (spdBall[2 * CGame.dir_passe] * speed_ball) / 10;
			ballDy = (spdBall[2 * CGame.dir_passe + 1] * speed_ball) / 10;
			if (cpt_ball <= 3 && CGame.ball_z < 4)
				CGame.ball_z++;

			if (cpt_ball > 3 && cpt_ball < 9) {
				if (CGame.ball_z > 0)
					CGame.ball_z--;
				if (speed_ball > 0)
					speed_ball -= 2;
			} else if (cpt_ball >= 9) {
				speed_ball = 0;
				CGame.tete = false;
				CGame.reprise = false;
			}

			cpt_ball++;
			break;
		default:
			ballDx = 0;
			ballDy = 0;
		}
		// Height is kept within 0..18 whatever the style added.
		if (CGame.ball_z > 18)
			CGame.ball_z = 18;
		if (CGame.ball_z < 0)
			CGame.ball_z = 0;
		CGame.ball_x += ballDx;
		CGame.ball_y += ballDy;
		// A ball that has stopped moving, or whose frame count reached nb_frames_passe, is forced
		// back to the ground.
		if (((ballDx == 0 && ballDy == 0) || cpt_ball >= nb_frames_passe)
				&& CGame.ball_z != 0)
			CGame.ball_z = 0;
		// A loose, stopped ball between x 130 and 208 is handed to a keeper: keeper 15 when y is
		// 40..55 and keeper 7 when y is 665..680.
		if ((ballDx == 0 && ballDy == 0) && CGame.ball_free) {
			if (game.mP[15].anim == 2 || game.mP[15].anim == 3)
				game.mP[15].anim = 1;
			if ((CGame.ball_x >= 130 && CGame.ball_x <= 208)) {
				if (CGame.ball_y >= 40 && CGame.ball_y < 56)
					game.mP[15].takeBall();

				if (CGame.ball_y <= 680 && CGame.ball_y > 664)
					game.mP[7].takeBall();
			}
		}
		// The camera follows only in the direction the ball is moving, and only once the ball is
		// past 88 (x) or 102 (y) on screen. With ball_x 120 and scroll_x 20, fx is 100 and a +3
		// step moves the scroll to 23. The scroll is then clamped to 16..148 and -20..536.
		int fx = CGame.ball_x - CGame.scroll_x;
		int fy = CGame.ball_y - CGame.scroll_y;
		if (fx < 88 && ballDx < 0)
			CGame.scroll_x += ballDx;
		if (fx > 88 && ballDx > 0)
			CGame.scroll_x += ballDx;
		if (fy < 102 && ballDy < 0)
			CGame.scroll_y += ballDy;
		if (fy > 102 && ballDy > 0)
			CGame.scroll_y += ballDy;
		if (CGame.scroll_x < 16)
			CGame.scroll_x = 16;
		else if (CGame.scroll_x > 148)
			CGame.scroll_x = 148;
		if (CGame.scroll_y < -20)
			CGame.scroll_y = -20;
		else if (CGame.scroll_y > 536)
			CGame.scroll_y = 536;
		// Ball sprite frame cycles 0..5. LinkTheBall also advances it.
		if (++anim_ball >= 6)
			anim_ball = 0;
		if (passX2 && !CGame.ball_free && CGame.team_ball) {
			game.mP[CGame.Human_ID].dir = 2;
			game.mP[CGame.Human_ID].speed_x = 0;
			game.mP[CGame.Human_ID].speed_y = -1;
			game.mP[CGame.Human_ID].LinkTheBall();
		}
	}

	// ----------------------------------------------------------------------------------- JOUEUR
	private void updateHuman() {

		// Tacle en avant
		if (mode == 7) {
			// Human-controlled player's frame. Mode 7 is the knock-down applied when an opponent
			// takes the ball: the player stands still for 15 frames, then returns to mode 0 with
			// the stars cleared.
			PlayerStop((byte) 0);
			cpt_ko++;
			if (cpt_ko == 15) {
				cpt_ko = 0;
				mode = 0;
				stars = false;
			}
			return;
		}

		else if (auto) {
			// Auto chase: moveTo only sets a heading, so how often it re-aims at the ball sets how
			// well it tracks. Difficulty 1 re-aims every 200 ms, 2 every 700 ms, 3 every 1800 ms,
			// and 4 and 5 only on the first frame.
			run_on = true;
			long currentTimeMillis = System.currentTimeMillis();
			switch (CGame.difficulty) {
			case 1:// niveau champion
				if ((currentTimeMillis - tmpBallTime) > 200) {
					moveTo(CGame.ball_x, CGame.ball_y);
					tmpBallTime = currentTimeMillis;
				}
				break;
			case 2:// niveau facile
				if (firstChoosen) {
					moveTo(CGame.ball_x, CGame.ball_y);
					firstChoosen = false;
				}
				if ((currentTimeMillis - tmpBallTime) > 700) {
					moveTo(CGame.ball_x, CGame.ball_y);
					tmpBallTime = currentTimeMillis;
				}
				break;
			case 3:// niveau joueur confirme
				if (firstChoosen) {
					moveTo(CGame.ball_x, CGame.ball_y);
					firstChoosen = false;
				}
				if ((currentTimeMillis - tmpBallTime) > 1800) {
					moveTo(CGame.ball_x, CGame.ball_y);
					tmpBallTime = currentTimeMillis;
				}
				break;
			case 4:// niveau semi-pro
			case 5:// niveau pro
				if (firstChoosen) {
					moveTo(CGame.ball_x, CGame.ball_y);
					run_on = true;
					firstChoosen = false;
				}
				break;
			}

			// A receiver of a good pass already under way, or the keeper, stays put in auto mode.
			if ((ID == CGame.dest_passe_ID && CGame.good_passe && cpt_ball > 0)
					|| ID == 7)
				PlayerStop((byte) (2));
			// The facing is derived from the velocity. speed_y 1 gives 6 + speed_x (5..7), and -1
			// gives 2 - speed_x (1..3), so (1, -1) yields dir 1, matching spd. Purely horizontal
			// motion gives 0 or 4, and standing still keeps the old dir.
			pos_x += speed_x * Speed;
			pos_y += speed_y * Speed;
			if (speed_y == 1)
				dir = (byte) (6 + speed_x);
			else if (speed_y == -1)
				dir = (byte) (2 - speed_x);
			else {
				if (speed_x > 0)
					dir = 0;
				if (speed_x < 0)
					dir = 4;
			}
			// fin auto
		} else {
			// slide
			if (CGame.slide) {
				// Slide: 7 frames along the facing at Speed + 1. At the end the post-slide counter
				// starts, the pose returns to running and run is set again.
				run_on = false;
				PlayerStop((byte) (8));
				pos_x += spd[dir * 2] * (Speed + 1);
				pos_y += spd[dir * 2 + 1] * (Speed + 1);
				cpt_slide++;
				if (cpt_slide == 7) {
					cpt_slide = 0;
					cpt_end_slide = 1;
					CGame.slide = false;
					anim = 2;
					CGame.run = true;
				}

			} else if (CGame.tete) {
				// Header run: 4 frames forward, then stop.
				run_on = false;
				pos_x += spd[dir * 2] * Speed;
				pos_y += spd[dir * 2 + 1] * Speed;
				cpt_tete++;
				if (cpt_tete == 4) {
					cpt_tete = 0;
					CGame.tete = false;
					PlayerStop((byte) (2));
				}
			} else { // Marche
				run_on = CGame.run;
				long currentTimeMillis = System.currentTimeMillis();
				// Turn input is applied at most once per 150 ms unless fast_turn asks for an
				// immediate turn, and the request is consumed. "& 7" wraps the direction, so 0
				// plus -1 becomes 7.
				if (((currentTimeMillis - chgt_dir_time > 150) || CGame.fast_turn == 1)
						&& CGame.dir_turn != 0) {
					CGame.fast_turn = 0;
					dir += CGame.dir_turn;
					dir &= 7;
					CGame.count_dir++;
					CGame.count_dir_firstFrame = 1;
					chgt_dir_time = currentTimeMillis;
				}
				// gardien
				if (ID == 7) {
					// The human keeper always faces up-field and does not walk. PlayerStop leaves
					// keeper poses untouched.
					dir = 2;
					PlayerStop((byte) -1);
				}
			}
		} // fin else

		// ----------------- fin
		if (cpt_end_slide != 0) {
			// After a slide, cpt_end_slide counts 1..11 and resets at 12.
			cpt_end_slide++;
			if (cpt_end_slide >= 12)
				cpt_end_slide = 0;
		}

		// calculs communs
		if (ID != 7 && run_on) {
			if (!auto) {

				// Every third frame the ball distance steps 1, 2, 3 and back to 1, so the ball
				// sits 2 to 4 offset units ahead, which gives a dribbling touch.
				if (maincpt % 3 == 0)
					dist_ball++;
				if (dist_ball > 3)
					dist_ball = 1;
				// The intended receiver of a pass in flight stops and waits for it.
				if (((CGame.good_passe && cpt_ball > 0) || CGame.cpu_passe)
						&& ID == CGame.dest_passe_ID)
					PlayerStop((byte) 2);
				else {
					// The velocity is taken from dir each frame. While cpt_end_shoot runs
					// (counting to 15 after a shot) or StopTempo_HumanPl is set, the previous
					// velocity is kept instead.
					if (cpt_end_shoot == 0) {
						if (!CGame.StopTempo_HumanPl) {
							speed_x = spd[dir * 2 + 0];
							speed_y = spd[dir * 2 + 1];
						}
					} else {
						cpt_end_shoot++;
						if (cpt_end_shoot >= 15)
							cpt_end_shoot = 0;
					}

					// sprint_frame counts consecutive frames in the same direction, but sprint is
					// forced off, so the base Speed is always used.
					if (dir == sprint_dir)
						sprint_frame++;
					else
						sprint_frame = 0;
					sprint_dir = dir;
					sprint = false;
					byte FSpeed = Speed;
					pos_x += speed_x * FSpeed;
					pos_y += speed_y * FSpeed;
				}
			}
		} else {
			// Not running: stop in pose 2, except mid-slide, where the slide controls the pose.
			if (!CGame.slide) {
				PlayerStop((byte) (2));
			}
		}

		// bornes
		if (pos_y < 35) {
			pos_y = 35;
			dir = 6;
		}
		if (pos_y > 685) {
			pos_y = 685;
			dir = 2;
		}
		if (pos_x < 20) {
			pos_x = 20;
			dir = 0;
		}
		if (pos_x > 320) {
			pos_x = 320;
			dir = 4;
		}

		// animation du joueur
		if ((speed_x != 0) || (speed_y != 0)) {
			// 6-frame run cycle: cpt_run 0..5 gives poses 2, 4, 4, 2, 3, 3.
			cpt_run++;
			if (cpt_run > 5)
				cpt_run = 0;
			if (cpt_run == 4 || cpt_run == 5)
				anim = 3;
			else if (cpt_run == 1 || cpt_run == 2)
				anim = 4;
			else
				anim = 2;
		}

		// detections liees a la balle
		if (!CGame.ball_free) {
			// While this player holds the ball, a raised action flag launches it: the ball becomes
			// free, gets a speed and style, cpt_ball restarts and the player stops. Pass is
			// checked first, then lob/clearance/cross, then shot (own team's possession only),
			// then header/volley.
			if (CGame.passe) {
				CGame.ball_free = true;
				speed_ball = 14;
				style = 0;
				speed_x = 0;
				speed_y = 0;
				cpt_ball = 0;
			} else if (CGame.passe_lobe || CGame.degagement || CGame.centre) {
				CGame.ball_free = true;
				// Lob speed is power_lobe*2 + 2, so power 5 gives 12. The flight lasts 25 frames
				// followed by two bounces, and power_lobe is consumed.
				speed_ball = (byte) (CGame.power_lobe * 2 + 2);
				CGame.power_lobe = 0;
				nb_frames_passe = 25;
				cpt_rebonds = 0;
				nb_rebonds = 2;
				style = 1;
				speed_x = 0;
				speed_y = 0;
				cpt_ball = 0;
				// A cross overrides the speed to 14 with a short straight phase of 3 frames.
				if (CGame.centre) {
					speed_ball = 14;
					phaseStart = 3;
					phaseEnd = 12;
				} else if (CGame.degagement) {
					// nextInt() % 10 lies in -9..9, so "< 3" accepts -9..2. That branch kicks
					// long, at speed 25..32 with no spin and no straight phase. The other branch
					// uses speed 10..27 with the usual lob phases.
					if ((random.nextInt() % 10) < 3) {
						speed_ball = (byte) (25 + Math.abs(random.nextInt() % 8));
						phaseStart = 0;
						phaseEnd = 0;
						CGame.effet_passe = 0;
					} else { // degagement de la cage
						speed_ball = (byte) (10 + Math
								.abs(random.nextInt() % (8 * 2 + 2)));
						CGame.effet_passe = 0;
						phaseStart = 7;
						phaseEnd = 12;
					}
				} else { // passe lobe
					phaseStart = 7;
					phaseEnd = 12;
				}
			} else if (CGame.shoot && CGame.team_ball) {
				CGame.ball_free = true;
				speed_ball = 4;
				style = 2;
				speed_x = 0;
				speed_y = 0;
				cpt_ball = 0;
			} else if (CGame.tete || CGame.reprise) {
				// Header/volley starts at speed 10, which updateBall style 4 decelerates.
				CGame.ball_free = true;
				speed_ball = 10;
				phaseStart = 8;
				phaseEnd = 12;
				style = 4;
				speed_x = 0;
				speed_y = 0;
				cpt_ball = 0;
			}
		}

		// animation du joueur (sauf texture ballon)
		if (ID == 7) {
			// The keeper's pose snaps back to 0 every 4 frames.
			cpt_anim++;
			if (cpt_anim == 4) {
				anim = 0;
				cpt_anim = 0;
			}
		} else {
			// Temporary poses return to running: 1, 6 and 12 after 2 frames, 7 after 4. Poses 13
			// and 14 advance one pose every 3 frames.
			switch (anim) {
			case 1:
			case 6:
			case 12:
				cpt_anim++;
				if (cpt_anim == 2) {
					anim = 2;
					cpt_anim = 0;
				}
				break;
			case 7:
				cpt_anim++;
				if (cpt_anim == 4) {
					anim = 2;
					cpt_anim = 0;
				}
				break;
			case 13:
			case 14:
				cpt_anim++;
				if (cpt_anim == 3) {
					anim++;
					cpt_anim = 0;
				}
				break;
			case 5:
			default:
			}
		}

		// Static flag cleared every human frame, then set while the human keeper holds the ball.
		goal_keeper = false;
		// liaison avec la balle
		if (CGame.team_ball) {
			if (!CGame.ball_free) {
				// The keeper holding the ball is pinned facing up-field. cpt_goal is static and
				// reset in takeBall; after 35 held frames a clearance is forced.
				LinkTheBall();
				if (ID == 7) {
					goal_keeper = true;
					cpt_goal++;
					speed_x = 0;
					speed_y = 0;
					game.mP[ID].dir = 2;
					CGame.dir_passe = 2;
					if (cpt_goal == 35) {
						CGame.degagement = true;
						CGame.key_8 = false;
					}
				}
			}
		}

		// prise de balle
		if ((CGame.ball_z <= 4)
				&& (CGame.ball_free || (!CGame.team_ball && CGame.cpt_take_ball == 0))
				&& (Math.abs(CGame.ball_x - pos_x) < 5 && Math.abs(CGame.ball_y
						- pos_y) < 5)) {
			// Pickup needs a low ball (height ≤ 4) within 4 units on both axes that is loose, or
			// held by the CPU with the steal cooldown clear. At difficulty 3 and up, a CPU pass in
			// flight is ignored unless the player slides or Rand(10) is at least 7.
			if(game.difficulty>= 3 && CGame.cpu_passe && !slide && game.Rand(10)<7) return;
			// During the first three frames of a launched ball it cannot be picked up, so the
			// kicker does not recapture his own kick.
			if (cpt_ball < 3
					&& (CGame.passe || CGame.passe_lobe || CGame.shoot
							|| CGame.degagement || CGame.centre || CGame.touche))
				return;
			// Every player drops to mode 0 and loses the ball. A CPU carrier who is robbed is
			// knocked down (mode 7) with a fresh counter.
			for (byte i = 0; i < 16; i++) {
				game.mP[i].mode = 0;
				// si le bot a le ballon et l'enleve a un autre
				if ((i >= 8) && game.mP[i].i_have_ball && !CGame.ball_free) {
					game.mP[i].cpt_ko = 0; 
					game.mP[i].mode = 7; // Tacle en avant
				}
				game.mP[i].i_have_ball = false;
			}
			// Flight state is cleared before this team takes possession.
			game.Reset_Var_IA();
			game.Reset_Var_Ball();
			CGame.team_ball = true;
			passe_x = 0;
			passe_y = 0;
			nb_frames_passe = 4;
			speed_ball = 0;
			cpt_ball = 0;
			// I have the ball we are attacking run on!
			if (ID != 7) {
				// An outfield player runs up-field with the ball pinned ahead of him. The keeper
				// stays put.
				CGame.run = true;
				dir = 2;
				speed_x = 0;
				speed_y = -1;
				LinkTheBall();
			}
			// Ball spacing restarts at 2 for the new possession.
			dist_ball = 2;
		}
	}

	// ----------------------------------------------------------------------------- JOUEUR CPU
	private void updateCpuState() {
		// CPU state machine for outfield roles. 0 picks attack or defense positioning from
		// possession, 1 and 2 position, 3 runs toward goal, 4 offers support, 5 decides on the
		// ball, 6 shoots, 7 is knocked down, 8 presses, 9 steals, 10 tackles, 12 waits, 14
		// zig-zags, 15 shadows and 16 turns back. Type 1 attacks when team_ball is set; type 2
		// attacks when it is not.
		switch (mode) {

		case 0: // Position
			PlayerStop((byte) 2);
			if (type == 1) { // Cpu ATTACK
				if (CGame.team_ball)
					mode = 1;
				else
					mode = 2;
			} else { // Cpu DEFENSE
				if (CGame.team_ball)
					mode = 2;
				else
					mode = 1;
			}
			break;

		case 1: // Position Attaque
			// The CGame counters allow at most one runner toward goal (forward only) and one
			// supporter per side. Modes 3 and 4 give the slot back when they end.
			if (poste != 2) { // front
				if (type == 2) { // cpu defense
					if (CGame.ball_free && closest_to_ball)
						moveTo(CGame.ball_x, CGame.ball_y);
					if (i_have_ball)
						mode = 5;
					else {
						// A CPU support run needs the ball beyond this player's second pos_init y.
						// Otherwise he follows the ball by a third of its offset from y 370, minus
						// 10 per bVictoryCPU. Ball y 520 gives +50, or +40 when bVictoryCPU is 1.
						if (!CGame.ball_free) {
							if ((CGame.cpu_nb_go_toward_goal < 1)
									&& (poste == 0)) {
								mode = 3; // aille vers la cage
								CGame.cpu_nb_go_toward_goal++;
							} else if ((CGame.cpu_nb_support < 1)
									&& (CGame.ball_y > game.pos_init[ID * 3 + 2])) {
								mode = 4;
								CGame.cpu_nb_support++;
							} else
								moveTo(game.pos_init[ID * 3],
										(int) game.pos_init[ID * 3 + 2]
												+ (CGame.ball_y - 370)
												/ 3
												- CGame.bVictoryCPU * 10);
						}
					}
				} else { // cpu attack
					// Human-side players mirror the CPU formula with (370 - ball_y)/3. ID 5 never
					// takes the support slot.
					if ((CGame.nb_go_toward_goal < 1) && (poste == 0)) {
						mode = 3; // aille vers la cage
						CGame.nb_go_toward_goal++;
					} else if (ID != 5 && (poste == 1)
							&& (CGame.nb_support < 1)
							&& (CGame.ball_y < game.pos_init[ID * 3 + 2])) {
						mode = 4;
						CGame.nb_support++;
					} else
						moveTo(game.pos_init[ID * 3], (int) game.pos_init[ID
								* 3 + 2]
								+ (370 - CGame.ball_y) / 3);
				}
			} else { // defense (le joueur plus en arriere)
				if (type == 2) { // cpu defense
					if (CGame.ball_free && closest_to_ball)
						moveTo(CGame.ball_x, CGame.ball_y);
					// The rearmost CPU player never sits behind his base y. If the third-of-offset
					// formula would put him there he holds pos_init y; otherwise he follows at a
					// fifth of the offset. Ball y 250 holds him at base, and ball y 670 moves him
					// +60.
					if (i_have_ball)
						mode = 5;
					else
						moveTo(game.pos_init[ID * 3],
								(int) game.pos_init[ID * 3 + 1]
										+ (CGame.ball_y - 370) / 3
										- CGame.bVictoryCPU * 10 < game.pos_init[ID * 3 + 1] ? (int) game.pos_init[ID * 3 + 1]
										: (int) game.pos_init[ID * 3 + 1]
												+ (CGame.ball_y - 370) / 5
												- CGame.bVictoryCPU * 10);
				} else { // cpu attack
					// While the human keeper holds the ball, the rearmost human-side player
					// returns to his base spot.
					if (CGame.mP[7].i_have_ball) {
						moveTo(game.pos_init[ID * 3],
								(int) game.pos_init[ID * 3 + 1]);
					} else {
						moveTo(game.pos_init[ID * 3],
								(int) game.pos_init[ID * 3 + 2]
										+ (370 - CGame.ball_y) / 3);
					}
				}
			}
			break;

		case 2: // Position Defense
			if (type == 1) { // cpu attack
				if (closest_to_ball)
					moveTo(CGame.ball_x, CGame.ball_y);
				else
					moveTo(game.pos_init[ID * 3], (int) game.pos_init[ID * 3 + 1]
							+ (370 - CGame.ball_y) / 3);
			} else if (type == 2) { // cpu defense
				// The nearest CPU player backs off to his base while the human keeper has the
				// ball.
				if (!CGame.ball_free && closest_to_ball
						&& CGame.Human_ID == 7) {
					moveTo(game.pos_init[ID * 3], (int) game.pos_init[ID * 3 + 1]);
				} else if (ball_in_my_zone) { // Phase de PRESSING //
					// A human carrier standing still is tried for a steal, mode 9, when Rand(8)
					// returns 0.
					if (!CGame.ball_free && CGame.mP[CGame.Human_ID].speed_x == 0
							&& CGame.mP[CGame.Human_ID].speed_y == 0) { // joueur
																		// immobile
						if (game.Rand(8) == 0)
							mode = 9; // pertes de balles
					} else {
						// Pressing style by difficulty. Level 1 only shadows (mode 15), one player
						// at a time. Levels 2..4 fill press slots (forward 1, midfield 1, rearmost
						// 2): a player either shadows or waits limit_wait frames (12, 6, 2) before
						// pressing, with slide_with_col off, random or on. Level 5 presses
						// immediately.
						switch (CGame.difficulty) {
						case 1: // niveau champion
							if (!(CGame.ball_free && closest_to_ball)) {
								if (CGame.nb_go_human_x == 0) {
									CGame.nb_go_human_x++;
									mode = 15;
									limit_wait = 20;
								}
							} else
								moveTo(CGame.ball_x, CGame.ball_y);
							break;
						case 2: // niveau facile
							if (!(CGame.ball_free && closest_to_ball)) {
								if ((!goal_keeper && poste == 0 && CGame.cpu_nb_attack_press < 1)
										|| (poste == 1 && CGame.cpu_nb_middle_press < 1)
										|| (poste == 2 && CGame.cpu_nb_defend_press < 2)) {
									if ((game.Rand(5) < 2)
											&& CGame.nb_go_human_x == 0) {
										CGame.nb_go_human_x++;
										mode = 15;
									} else {
										slide_with_col = false;
										mode = 12;
										next_mode = 8;
										cpt_press = 0;
										limit_wait = 12;

										if (poste == 0)
											CGame.cpu_nb_attack_press++;
										else if (poste == 1)
											CGame.cpu_nb_middle_press++;
										else if (poste == 2)
											CGame.cpu_nb_defend_press++;
									}
								}
							} else
								moveTo(CGame.ball_x, CGame.ball_y);
							break;

						case 3: // niveau joueur confirme
							if (!(CGame.ball_free && closest_to_ball)) {
								if ((!goal_keeper && poste == 0 && CGame.cpu_nb_attack_press < 1)
										|| (poste == 1 && CGame.cpu_nb_middle_press < 1)
										|| (poste == 2 && CGame.cpu_nb_defend_press < 2)) {
									if ((game.Rand(5) < 2)
											&& CGame.nb_go_human_x == 0) {
										CGame.nb_go_human_x++;
										mode = 15;
									} else {
										slide_with_col = game.Rand(2) >= 1;
										mode = 12;
										next_mode = 8;
										cpt_press = 0;
										limit_wait = 6;

										if (poste == 0)
											CGame.cpu_nb_attack_press++;
										else if (poste == 1)
											CGame.cpu_nb_middle_press++;
										else if (poste == 2)
											CGame.cpu_nb_defend_press++;
									}
								}
							} else
								moveTo(CGame.ball_x, CGame.ball_y);
							break;

						case 4: // niveau semi-pro
							if (!(CGame.ball_free && closest_to_ball)) {
								if ((!goal_keeper && poste == 0 && CGame.cpu_nb_attack_press < 1)
										|| (poste == 1 && CGame.cpu_nb_middle_press < 1)
										|| (poste == 2 && CGame.cpu_nb_defend_press < 2)) {
									if ((game.Rand(5) < 2)
											&& CGame.nb_go_human_x == 0) {
										CGame.nb_go_human_x++;
										mode = 15;
									} else {
										slide_with_col = true;
										mode = 12;
										cpt_press = 0;
										next_mode = 8;
										limit_wait = 2;

										if (poste == 0)
											CGame.cpu_nb_attack_press++;
										else if (poste == 1)
											CGame.cpu_nb_middle_press++;
										else if (poste == 2)
											CGame.cpu_nb_defend_press++;
									}
								}
							} else
								moveTo(CGame.ball_x, CGame.ball_y);
							break;

						case 5: // niveau pro
							if (!(CGame.ball_free && closest_to_ball)) {
								if ((!goal_keeper && poste == 0 && CGame.cpu_nb_attack_press < 1)
										|| (poste == 1 && CGame.cpu_nb_middle_press < 1)
										|| (poste == 2 && CGame.cpu_nb_defend_press < 2)) {
									if ((game.Rand(5) < 1)
											&& CGame.nb_go_human_x == 0) {
										CGame.nb_go_human_x++;
										mode = 15;
									} else {
										slide_with_col = true;
										cpt_press = 0;
										mode = 8;

										if (poste == 0)
											CGame.cpu_nb_attack_press++;
										else if (poste == 1)
											CGame.cpu_nb_middle_press++;
										else if (poste == 2)
											CGame.cpu_nb_defend_press++;
									}
								}
							} else
								moveTo(CGame.ball_x, CGame.ball_y);
							break;
						}// fin switch(level)
					}
				} // fin if((ball_in_my_zone)
				else if (closest_to_ball
						&& !(CGame.Human_ID == 7 && CGame.mP[7].i_have_ball))
					moveTo(CGame.ball_x, CGame.ball_y);
				else {
					// Not in his zone and not chasing: fall back to formation using the same
					// formulas as modes 1 and 2.
					if (type == 2) {
						if (poste != 2) {
							moveTo(
									game.pos_init[ID * 3],
									(int) game.pos_init[ID * 3 + 1]
											+ (CGame.ball_y - 370) / 3
											- CGame.bVictoryCPU * 10);
						} else
							moveTo(
									game.pos_init[ID * 3],
									(int) game.pos_init[ID * 3 + 1]
											+ (CGame.ball_y - 370) / 3
											- CGame.bVictoryCPU * 10 < game.pos_init[ID * 3 + 1] ? (int) game.pos_init[ID * 3 + 1]
											: (int) game.pos_init[ID * 3 + 1]
													+ (CGame.ball_y - 370) / 5
													- CGame.bVictoryCPU * 10);
					} else
						moveTo(game.pos_init[ID * 3], (int) game.pos_init[ID
								* 3 + 1]
								+ (370 - CGame.ball_y) / 3);
				}
			}

			break;

		case 3: // aille vers la cage attaque
			// A CPU runner who receives the ball switches to on-ball play and frees the runner
			// slot.
			if (type == 1) { // CPU ATTACK
				moveToZone();
			} else { // CPU DEFENSE
				if (i_have_ball) { // Phase de buteur
					mode = 5;
					CGame.cpu_nb_go_toward_goal--;
				} else
					moveToZone();
			}
			break;

		case 4: // fait appel a la balle
			if (type == 1) { // CPU ATTACK
				// Support tracks the ball only inside a band: y 192..360 for the human side and
				// 360..528 for the CPU side. Outside the band the player returns to mode 0 and
				// frees the slot.
				if (CGame.ball_y <= 360 && CGame.ball_y >= 192)
					trackBall();
				else {
					mode = 0;
					CGame.nb_support--;
				}
			} else { // CPU DEFENSE
				if (i_have_ball) {
					mode = 5;
					CGame.cpu_nb_support--;
				} else if (CGame.ball_y >= 360 && CGame.ball_y <= 528)
					trackBall();
				else {
					mode = 0;
					CGame.cpu_nb_support--;
				}
			}
			break;

		case 5: // Phase de passe
			// On-ball decision. The CPU attacks toward larger y. The shooting box is y > 568 with
			// 73 < x < 264.
			backward = game.Check_Passe(ID, 0);
			forward = game.Check_Passe(ID, 1);
			if (poste == 0) { // Cpu AVANT
				// Forward: a nearest foe beyond 46 means free space, 37 or less means pressure,
				// and 38..46 is handled by the random branch. Zig-zags set next_mode to the
				// current mode so the decision resumes afterward.
				if (dist_closest_foe > 46) { // n'a rien autour de lui
					if (pos_y > 360) {
						if (pos_y > 568 && pos_x > 73 && pos_x < 264)
							mode = 6; // en zone de shoot
						else
							advanceForward(); // avance/recule si a sa place
					} else {
						next_mode = mode;
						mode = 14;
						cpt_slalom = 0;
					}
				} else if (dist_closest_foe <= 37) { // a quelqu'un autour de
														// lui
					if (pos_y > 568 && pos_x > 73 && pos_x < 264)
						mode = 6; // en zone de shoot
					else if (CGame.difficulty == 1) { // champion
						if (game.Rand(5) < 4)
							advanceForward(); // 1 chance sur 5 d'opter un autre
												// choix
						else {
							next_mode = mode;
							mode = 14;
							cpt_slalom = 0;
						}
					} else if (CGame.difficulty == 2) { // facile
						if (game.Rand(5) < 4) { // 1 chance sur 5 d'opter un
												// autre choix
							next_mode = mode;
							mode = 14;
							cpt_slalom = 0;
						} else if (teamate_in_front && (game.Rand(2) == 0)) { // la
																				// passe
																				// ne
																				// sera
																				// pas
																				// parfaite
							game.Cpu_Passe(ID, 1); // Passe en avant
						}
						else
							game.Cpu_Passe(ID, 0);
					} else if (CGame.difficulty == 3) { // confirme
						if (game.Rand(5) < 4) { // 1 chance sur 5 d'opter un
												// autre choix
							next_mode = mode;
							mode = 14;
							cpt_slalom = 0;
						} else if (game.Rand(2) < 1) {
							next_mode = mode;
							mode = 16;
							cpt_demi_tour = 0;
						} else if (teamate_in_front && (game.Rand(10) < 7)) { // la
																				// passe
																				// ne
																				// sera
																				// pas
																				// parfaite
							game.Cpu_Passe(ID, 1); // Passe en avant
						} else
							game.Cpu_Passe(ID, 0);
					} else { // pro
						if (game.Rand(5) < 2) {
							next_mode = mode;
							mode = 14;
							cpt_slalom = 0;
						} else if (teamate_in_front && (game.Rand(10) < 9)) { // la
																				// passe
																				// ne
																				// sera
																				// pas
																				// parfaite
							game.Cpu_Passe(ID, 1); // Passe en avant
						} else
							game.Cpu_Passe(ID, 0); // 1 vers 0
					}
				} else { // dribble un random
					// Middle distance: occasionally wait 5 frames and then go to shooting, shoot
					// past halfway, or else zig-zag or advance.
					if (game.Rand(20) > 15) {
						mode = 12;
						next_mode = 6;
						limit_wait = 5;
					} else if (pos_y > 360)
						mode = 6;
					else {
						if (game.Rand(2) > 0) {
							next_mode = mode;
							mode = 14;
							cpt_slalom = 0;
						} else
							advanceForward();
					}
				}
			}
			// Midfielder: free space advances until y 468, then shoots. Under pressure the
			// difficulty branches apply only when the CPU is not dominating and Rand(5) < 2;
			// otherwise he shoots from the box or advances.
			if (poste == 1) { // Cpu MILIEUX
				if (dist_closest_foe > 46) { // n'a rien autour de lui
					if (pos_y > 468)
						mode = 6;
					else
						advanceForward();
				} else { // a quelqu'un autour de lui
					if (!CGame.cpu_domine && (game.Rand(5) < 2)) {
						if (pos_y > 468)
							mode = 6; // en zone de shoot
						else if (CGame.difficulty == 1) { // champion
							if (game.Rand(5) < 4)
								advanceForward(); // 1 chance sur 5 d'opter un
													// autre choix
							else {
								next_mode = mode;
								mode = 14;
								cpt_slalom = 0;
							}
						} else if (CGame.difficulty == 2) { // facile
							if (game.Rand(5) < 4) { // 1 chance sur 5 d'opter un
													// autre choix
								next_mode = mode;
								mode = 14;
								cpt_slalom = 0;
							} else if (game.Rand(2) < 1) { // la passe ne sera
															// pas parfaite
								if (forward)
									game.Cpu_Passe(ID, 1);
								else
									game.Cpu_Passe(ID, 0);
							} else {
								if (teamate_in_front)
									game.Cpu_Passe(ID, 1); // Passe en avant
								else
									game.Cpu_Passe(ID, 0);
							}
						} else if (CGame.difficulty < 4) { // confirme
							if (game.Rand(5) < 4) { // 1 chance sur 5 d'opter un
													// autre choix
								next_mode = mode;
								mode = 14;
								cpt_slalom = 0;
							} else if (teamate_in_front)
								game.Cpu_Passe(ID, 1); // passe en avant
							else
								game.Cpu_Passe(ID, 0);
						} else { // niveau pro
							if (game.Rand(5) < 2) {
								next_mode = mode;
								mode = 14;
								cpt_slalom = 0;
							} else if (teamate_in_front && (game.Rand(10) < 9)) { // la
																					// passe
																					// ne
																					// sera
																					// pas
																					// parfaite
								game.Cpu_Passe(ID, 1); // Passe en avant
							} else
								game.Cpu_Passe(ID, 0);
						}
					} else {
						if (pos_y > 568 && pos_x > 73 && pos_x < 264)
							mode = 6; // en zone de shoot
						else
							advanceForward();
					}
				}
			}
			if (poste == 2) { // Cpu DEFENSE
				// Rearmost player in his own half (y < 360): beyond 56 he advances, under 46 he is
				// pressured, and 46..56 mostly passes or else waits 3 frames and re-decides. In
				// the opposing half he passes forward when a teammate is ahead.
				if (pos_y < 360) {
					if (dist_closest_foe > 56)
						advanceForward();
					else if (dist_closest_foe < 46) {
						if (!CGame.cpu_domine) { // a quelqu'un autour de lui
							if (CGame.difficulty < 3) { // facile-confirme
								if (game.Rand(5) < 4) { // 1 chance sur 5
														// d'opter un autre choix
									next_mode = mode;
									mode = 14;
									cpt_slalom = 0;
								} else if (teamate_in_front)
									game.Cpu_Passe(ID, 1); // passe en avant
								else
									game.Cpu_Passe(ID, 0);
							} else { // semi-pro-pro
								if (game.Rand(5) < 3) { // 1 chance sur 5
														// d'opter un autre choix
									next_mode = mode;
									mode = 14;
									cpt_slalom = 0;
								} else if (game.Rand(5) < 3) { // 1 chance sur 5
																// d'opter un
																// autre choix
									next_mode = mode;
									mode = 16; // draw back
									cpt_demi_tour = 0;
								} else if (backward)
									game.Cpu_Passe(ID, 0);
								else
									game.Cpu_Passe(ID, 1);
							}
						} else {
							if (game.Rand(10) < 3) {
								game.Cpu_Passe(ID, 0);
							} else if (game.Rand(5) < 2) {
								next_mode = mode;
								mode = 14;
								cpt_slalom = 0;
							} else {
								game.Cpu_Passe(ID, 1);
							}
						}
					} else {
						if (game.Rand(10) < 8) {
							if (game.Rand(5) < 2) {
								next_mode = mode;
								mode = 14;
								cpt_slalom = 0;
							}
							if (teamate_in_front)
								game.Cpu_Passe(ID, 1); // passe en avant
							else
								game.Cpu_Passe(ID, 0);
						} else { // wait - Sequence de dribble
							// Short hold, then back to the on-ball decision (mode 5).
							mode = 12;
							next_mode = 5;
							limit_wait = 3;
						}
					}
				} else { // en avant
					if (teamate_in_front)
						game.Cpu_Passe(ID, 1); // passe en avant
					else { // dribble un random Threats -> 1
						if (game.Rand(5) < 2) {
							next_mode = mode;
							mode = 14;
							cpt_slalom = 0;
						} else
							game.Cpu_Passe(ID, 0);
					}
				}
			}
			break;

		case 6: // Phase de tire
			backward = game.Check_Passe(ID, 0);
			forward = game.Check_Passe(ID, 1);
			if (poste == 0) { // Cpu avant
				if (pos_y > 590) {
					// Deep on a flank (ID 8 with x < 110, ID 9 with x > 230): past y 600 he
					// passes, otherwise he beats a close foe (under 42) by turning back or
					// zig-zagging. Nearer the centre (ID 8 with x > 130, ID 9 with x < 210) he
					// shoots when Rand(10) < 7.
					if ((ID == 8 && pos_x < 110) || (ID == 9 && pos_x > 230)) {
						if (pos_y > 600) {
							if (teamate_in_front) {
								game.Cpu_Passe(ID, 1); // passe en avant
							} else {
								game.Cpu_Passe(ID, 0);
							}
						} else { // dribble avant
							if (dist_closest_foe < 42) {
								if (game.Rand(6) < 1) {
									next_mode = mode;
									mode = 16; // draw back
									cpt_demi_tour = 0;
								} else {
									next_mode = mode;
									mode = 14; // slalom ou se bat
									cpt_slalom = 0;
								}
							}
						}
					} else if ((ID == 8 && pos_x > 130)
							|| (ID == 9 && pos_x < 210)) {
						// shoot
						int zzz = game.Rand(10);
						if (zzz < 7)
							game.Cpu_Shoot(ID);
						else if (teamate_in_front)
							game.Cpu_Passe(ID, 1); // passe en avant
						else
							game.Cpu_Passe(ID, 0);
					} else {
						advanceForward();
					}
				} else { // p-e redresser...et tirer, ou ne pas tirer...
					if (dist_closest_foe < 42) {
						if (game.Rand(10) > 2) {
							next_mode = mode;
							mode = 14; // slalom ou se bat
							cpt_slalom = 0;
						} else {
							next_mode = mode;
							mode = 16; // draw back
							cpt_demi_tour = 0;
						}
					} else {
						// Inside the box he always shoots when no foe is within 32, and otherwise
						// shoots on Rand(10) < 8 or passes.
						if (pos_y > 568 && pos_x > 73 && pos_x < 264) {
							if (dist_closest_foe > 32)
								game.Cpu_Shoot(ID);
							else if (game.Rand(10) < 8)
								game.Cpu_Shoot(ID);
							else if (teamate_in_front)
								game.Cpu_Passe(ID, 1); // passe en avant
							else
								game.Cpu_Passe(ID, 0);
						} else {
							if (dist_closest_foe > 37) {
								if (game.Rand(20) > 15) {
									mode = 12;
									next_mode = 6;
									limit_wait = 5;
								} else if (pos_y > 600)
									game.Cpu_Shoot(ID);
								else
									advanceForward();
							} else {
								if (game.Rand(10) < 3)
									advanceForward();
								else if (teamate_in_front
										&& (game.Rand(10) < 8))
									game.Cpu_Passe(ID, 1); // passe en avant
								else
									game.Cpu_Passe(ID, 0);
							}
						}
					}
				}
			} else if (poste == 1) { // Cpu Milieux
				if (pos_y > 568 && pos_x > 73 && pos_x < 264) {
					if (dist_closest_foe > 37) {
						if (pos_y > 600 || game.Rand(10) < 8)
							game.Cpu_Shoot(ID);
						else
							advanceForward();
					} else { // a quelqu'en autour de lui
						if (game.Rand(5) < 2) {
							next_mode = mode;
							mode = 14;
							cpt_slalom = 0;
						} else if (teamate_in_front && game.Rand(10) < 8)
							game.Cpu_Passe(ID, 1); // passe en avant
						else {
							// Pressured midfielder choosing at random: above 8 shoot, exactly 8
							// advance, below 8 pass back.
							int zzz = game.Rand(10);
							if (zzz > 8)
								game.Cpu_Shoot(ID);
							else if (zzz == 8)
								advanceForward();
							else
								game.Cpu_Passe(ID, 0);
						}
					}
				} else {
					if (dist_closest_foe > 37) {
						if (game.Rand(10) >= 3 && pos_y <= 610) {
							if (pos_y > 630)
								game.Cpu_Passe(ID, 0);
							else
								advanceForward();
						} else if (teamate_in_front)
							game.Cpu_Passe(ID, 1); // passe en avant
						else
							game.Cpu_Passe(ID, 0);
					} else {
						if (game.Rand(10) < 3)
							advanceForward();
						else {
							if (game.Rand(5) < 2) {
								next_mode = mode;
								mode = 14;
								cpt_slalom = 0;
							} else if (teamate_in_front)
								game.Cpu_Passe(ID, 1); // passe en avant
							else
								game.Cpu_Passe(ID, 0);
						}
					}
				}
			}
			break;

		case 7: // KO
			// Knocked down: stand still for 15 frames, then re-evaluate from mode 0.
			PlayerStop((byte) (0));
			cpt_ko++;
			if (cpt_ko == 15) {
				cpt_ko = 0;
				mode = 0;
			}
			break;

		case 8: // Phase de son visant à recuperer la balle
			// Pressing: when the press slots are over-subscribed this player gives up to mode 0.
			// Levels 1 and 2 always use pressHuman. Levels 3 and 4 may switch straight to tackle
			// (10) or steal (9) during the first two press frames. Level 5 always switches.
			if (i_have_ball) {
				mode = 5;
				return;
			}
			if (ball_in_my_zone || closest_to_ball) {
				if (type == 2) { // cpu defense
					cpt_press++;
					if ((poste == 0 && CGame.cpu_nb_attack_press > 1)
							|| (poste == 1 && CGame.cpu_nb_middle_press > 1)
							|| (poste == 2 && CGame.cpu_nb_defend_press > 2)) {
						mode = 0;
					} else {
						switch (CGame.difficulty) {
						case 1: // niveau champion
							pressHuman();
							break;

						case 2: // niveau facile
							pressHuman();
							break;

						case 3: // niveau joueur confirme
							if (cpt_press <= 1 && (game.Rand(2) == 0)) {
								if (game.Rand(10) < 6)
									mode = 10;
								else
									mode = 9;
							} else
								pressHuman();
							break;

						case 4: // niveau semi-pro
							if (cpt_press <= 1 && (game.Rand(2) < 1)) {
								if (game.Rand(10) < 6)
									mode = 10;
								else
									mode = 9;
							} else
								pressHuman();
							break;

						case 5: // niveau pro
							if (game.Rand(10) < 6)
									mode = 10;
								else
									mode = 9;
							break;
							
						}
					}
				} else { // cpu attack
					// Human-side players pressing the CPU carrier allow one per role. They do not
					// commit while a CPU pass is in flight.
					if ((poste == 0 && CGame.nb_attack_press > 1)
							|| (poste == 1 && CGame.nb_middle_press > 1)
							|| (poste == 2 && CGame.nb_defend_press > 1)) {
						mode = 0;
					} else {
						if (!CGame.cpu_passe) {
							if (game.Rand(10) < 6)
								mode = 9;
							else
								mode = 10;
						}
					}
				}
			} else {
				// Contact lost: back to mode 0 and the slot is released. Forward and midfield
				// counters are zeroed, while the rearmost counter is decremented because it allows
				// two.
				mode = 0;
				if (type == 2) { // cpu defense
					if (poste == 0)
						CGame.cpu_nb_attack_press = 0;
					else if (poste == 1)
						CGame.cpu_nb_middle_press = 0;
					else
						CGame.cpu_nb_defend_press--;
				} else { // cpu attack
					if (poste == 0) {
						CGame.nb_attack_press = 0;
					} else if (poste == 1)
						CGame.nb_middle_press = 0;
					else {
						CGame.nb_defend_press--;
					}
				}
			}
			break;

		case 9: // Recuperation de la balle : tente de voler
			if (i_have_ball) {
				mode = 5;
				return;
			}
			if (CGame.ball_free && closest_to_ball) {
				moveTo(CGame.ball_x, CGame.ball_y);
			}
			if (ball_in_my_zone && !goal_keeper) {
				// Distance to the ball via CGame.Sqrt. A steal needs under 6 units, a low ball and
				// a clear cooldown. Setting cpt_take_ball then blocks further steals and the human
				// pickup of a CPU-held ball.
				work1 = CGame.ball_x - pos_x;
				work2 = CGame.ball_y - pos_y;
				work3 = CGame.Sqrt(work1 * work1 + work2 * work2); // distance
																	// balle
				moveTo(CGame.ball_x, CGame.ball_y);
				if (work3 < 6 && CGame.ball_z <= 4 && CGame.cpt_take_ball == 0) {
					takeBall();
					CGame.cpt_take_ball = 1;
				}
			} else {
				mode = 0;
				if (poste == 0)
					CGame.cpu_nb_attack_press = 0;
				else if (poste == 1)
					CGame.cpu_nb_middle_press = 0;
				else
					CGame.cpu_nb_defend_press--;
			}
			break;

		case 10: // Recuperation de la balle : tente le tacle
			if (i_have_ball) {
				mode = 5;
				return;
			}
			if (CGame.ball_free && closest_to_ball) {
				moveTo(CGame.ball_x, CGame.ball_y);
			}
			if (ball_in_my_zone && !goal_keeper) {
				slideTackle();
			} else {
				mode = 0;
				if (poste == 0)
					CGame.cpu_nb_attack_press = 0;
				else if (poste == 1)
					CGame.cpu_nb_middle_press = 0;
				else
					CGame.cpu_nb_defend_press--;
			}
			break;

		case 12: // Phase d'attente (remise a zero)
			// Counts up to limit_wait and then switches to next_mode. The test is equality, so
			// limit_wait must be positive, or the byte counter would have to wrap around first.
			PlayerStop((byte) 2);
			cpt_wait++;
			if (cpt_wait == limit_wait) {
				cpt_wait = 0;
				mode = next_mode;
			}
			break;

		case 14: // Phase zig-zag
			// Zig-zag over 24 frames moving toward larger y: 8 frames with x drift dir_slalom, 8
			// straight, 8 opposite, then next_mode.
			if (cpt_slalom == 0)
				dir_slalom = (byte) ((game.Rand(2) == 0) ? -1 : 1);
			speed_y = 1;
			if (cpt_slalom < 8)
				speed_x = dir_slalom;
			else if (cpt_slalom < 16)
				speed_x = 0;
			else if (cpt_slalom < 24)
				speed_x = (byte) (-dir_slalom);
			else
				mode = next_mode;
			cpt_slalom++;
			break;

		case 15: // defense
			// Shadowing: keeps his own y and only steers in x.
			if (i_have_ball) {
				mode = 5;
				return;
			}
			if (CGame.ball_free && closest_to_ball) {
				moveTo(CGame.ball_x, CGame.ball_y);
				return;
			}

			// The x target follows the human player only while the ball is more than 32 below.
			// Once the ball is above him he presses if a slot is free, else goes to mode 0, and
			// the shadow slot is freed.
			if (CGame.ball_y > pos_y + 32)
				dest_x = CGame.mP[CGame.Human_ID].pos_x;
			moveTo(dest_x, pos_y); // pt_cote
			if (CGame.ball_y < pos_y) {
				if ((poste == 0 && CGame.cpu_nb_attack_press < 1)
						|| (poste == 1 && CGame.cpu_nb_middle_press < 1)
						|| (poste == 2 && CGame.cpu_nb_defend_press < 2))
					mode = 8;
				else
					mode = 0;
				CGame.nb_go_human_x = 0;
			}
			break;

		case 16: // Demi tour
			// Half-turn in four 3-frame legs: (d, +1), (-d, +1), (-d, -1), (d, -1). x cancels out
			// (3d - 3d - 3d + 3d = 0) and so does y, so the player ends where he started, scaled
			// by Speed.
			if (cpt_demi_tour == 0)
				dir_demi_tour = (byte) ((game.Rand(2) == 0) ? -1 : 1);
			if (cpt_demi_tour < 3) {
				speed_x = dir_demi_tour;
				speed_y = 1;
			} else if (cpt_demi_tour < 6) {
				speed_x = (byte) (-dir_demi_tour);
				speed_y = 1;
			} else if (cpt_demi_tour < 9) {
				speed_x = (byte) (-dir_demi_tour);
				speed_y = -1;
			} else if (cpt_demi_tour < 12) {
				speed_x = dir_demi_tour;
				speed_y = -1;
			} else
				mode = next_mode;
			cpt_demi_tour++;
			break;
		}
	}

	// ---------------------------------------------------------------------------------- GARDIEN
	private void updateGoalkeeper() {
		// Keeper frame: y is pinned to the base line. He acts only when the ball is in his third:
		// below y 245 for the CPU keeper (type 2), above 475 for a computer-driven human-side
		// keeper (type 1). Otherwise he walks back to base x at 1 per frame.
		pos_y = game.pos_init[ID * 3 + 1];
		if (((type == 2) && (CGame.ball_y < 245))
				|| ((type == 1) && (CGame.ball_y > 475))) {
			if (!CGame.ball_free) {
				// Ball held by someone: drift 1 per frame toward it inside x 140..200. Above
				// difficulty 3 the keeper snaps onto ball_x.
				if (CGame.ball_x > pos_x + 3) {
					if (pos_x < 200) {
						pos_x++;
						if (CGame.difficulty > 3)
							pos_x = CGame.ball_x;
					}
				} else if (CGame.ball_x < pos_x - 3) {
					if (pos_x > 140) {
						pos_x--;
						if (CGame.difficulty > 3)
							pos_x = CGame.ball_x;
					}
				}
				if (!i_have_ball)
					anim = 1;
				else
					anim = 1;
			} else {
				// Loose ball with no shot: step 5 toward it inside x 127..213, alternating poses 0
				// and 1.
				if (!(CGame.shoot || CGame.reprise || CGame.tete)) {
					if (CGame.ball_x > pos_x + 4) {
						if (pos_x < 213) {
							pos_x += 5;
							if (anim == 0)
								anim = 1;
							else
								anim = 0;
						}
					} else if (CGame.ball_x < pos_x - 4) {
						if (pos_x > 127) {
							pos_x -= 5;
							if (anim == 0)
								anim = 1;
							else
								anim = 0;
						}
					}
				} else {
					// During a shot he reacts to target_x by band. Below difficulty 4: target
					// above 200 gives +6 per frame, 191..200 gives +3, 181..190 gives +1, and 180
					// or less gives no move. Higher levels move faster, +8 for 201..224. The left
					// side mirrors this.
					work1 = CGame.target_x;
					if (pos_x < work1) {
						if (CGame.difficulty < 4) {
							if (work1 > 200) {
								pos_x += 6;
							} else if (work1 > 190) {
								pos_x += 3;
							} else if (work1 > 180)
								pos_x++;
						} else {
							if (work1 > 200 && work1 < 225) {
								pos_x += 8;
							} else if (work1 > 190) {
								pos_x += 5;
							} else if (work1 > 180)
								pos_x += 3;
						}

						anim = 3;
					} else if (pos_x > work1) {
						if (CGame.difficulty < 4) {
							if (work1 < 140)
								pos_x -= 6;
							else if (work1 < 150)
								pos_x -= 3;
							else if (work1 < 160)
								pos_x--;
						} else {
							if (work1 > 115 && work1 < 140)
								pos_x -= 8;
							else if (work1 < 150)
								pos_x -= 5;
							else if (work1 < 160)
								pos_x -= 3;
						}
						anim = 2;
					}
				}
			}
			// Near the top goal line, the pose depends on which post (x 130 or 208) the ball is
			// near.
			if (CGame.ball_y < 50) {
				if (Math.abs(CGame.ball_x - 130) < 5) {
					anim = 2;
				} else if (Math.abs(CGame.ball_x - 208) < 5) {
					anim = 3;
				}
			}
			// A save needs the ball within 9 units in x and 8 in y, with ball_y inside 25..425 for
			// type 2 or 295..695 for type 1. It is skipped during a clearance or CPU pass, or while
			// he holds the ball.
			if (Math.abs(CGame.ball_x - pos_x) < 9
					&& (Math.abs(CGame.ball_y - pos_y) < 8)
					&& (type == 2 ? (CGame.ball_y > 25) && (CGame.ball_y < 425)
							: (CGame.ball_y > 295) && (CGame.ball_y < 695))
					&& !(CGame.degagement || CGame.cpu_passe || i_have_ball)) {
				// Dive pose 7 + 3*dir_plonge. A non-shot is caught outright, except a lob, which
				// needs height ≤ 15 and Rand(10) < 5.
				CGame.cpt_tut = 11;
				anim = (byte) (7 + 3 * dir_plonge);
				if (!(CGame.shoot || CGame.reprise || CGame.tete)) {
					if (CGame.passe_lobe) {
						if (CGame.ball_z <= 15 && game.Rand(10) < 5)
							takeBall();
					} else
						takeBall();
				} else {
					// A shot from beyond its power (dist_tir > power_shoot) is caught when Rand(5)
					// > 0. Otherwise keeper 15 needs Rand(2) == 0 and keeper 7 needs Rand(3) < 2.
					work1 = CGame.dist_tir - CGame.power_shoot;
					if (work1 > 0) {
						if (game.Rand(5) > 0)
							takeBall();
					} else {
						if (ID == 15) {
							if (game.Rand(2) == 0)
								takeBall();
						} else if (ID == 7) {
							if (game.Rand(3) < 2)
								takeBall();
						}
					}
				}
			}
		} else {
			if (pos_x < game.pos_init[ID * 3])
				pos_x++;
			else if (pos_x > game.pos_init[ID * 3])
				pos_x--;
		}
		// A CPU keeper holding the ball: 8 frames in the dive pose, 8 standing, pose 12 on frame
		// 16, then pose 13 on the next frame while he releases the ball through Gardien_Passe.
		// cpt_wait is reused as this timer.
		if (i_have_ball && type == 2) {
			cpt_wait++;
			if (cpt_wait < 8)
				anim = (byte) (7 + 3 * dir_plonge);
			else if (cpt_wait < 16)
				anim = 0;
			else if (cpt_wait == 16)
				anim = 12;
			else {
				anim = 13;
				i_have_ball = false;
				game.Gardien_Passe(ID);
				cpt_wait = 0;
			}
		}
	}

	// ---------------------------------------------------------------------------------- CPU ON
	// GENERAL
	private void updateTeamPlayer() {
		// Frame for computer-driven entities (types 1 and 2): a slide in progress continues, roles
		// 0..2 run the state machine and role 3 the keeper. Then movement, field bounds, CPU
		// pickup and facing follow.
		if (slide)
			slideTackle();
		else {
			switch (poste) {
			case 0:
			case 1:
			case 2:
				updateCpuState();
				break;
			case 3:
				updateGoalkeeper();
				break;
			}
		}
		// run_on simply mirrors whether any velocity is set.
		if (speed_x != 0 || speed_y != 0)
			run_on = true;
		else
			run_on = false;
		if (ID != 7 && ID != 15) {
			// animation du joueur
			if (!slide && run_on) {
				// 4-frame run cycle: cpt_run 0..3 gives poses 2, 3, 2, 4. Poses 0 and 1 climb back
				// toward 2 by one per frame.
				cpt_run++;
				if (cpt_run > 3)
					cpt_run = 0;
				if (cpt_run == 3)
					anim = 4;
				else if (cpt_run == 1)
					anim = 3;
				else
					anim = 2;
			}
			if (anim < 2)
				anim++;
		} else {
			// Keeper poses 5, 8 and 12 advance one step; 11 and 13 return to 0.
			if (anim == 5 || anim == 8 || anim == 12) {
				anim++;
				cpt_anim = 0;
			}
			if (anim == 11 || anim == 13)
				anim = 0;
		}

		if (!slide) {
			// A waiting receiver stops. Sliding moves at Speed + 1.
			if (((CGame.good_passe && cpt_ball > 0) || CGame.cpu_passe)
					&& ID == CGame.dest_passe_ID)
				PlayerStop((byte) 2);
			pos_x += speed_x * Speed;
			pos_y += speed_y * Speed;
		} else {
			pos_x += speed_x * (Speed + 1);
			pos_y += speed_y * (Speed + 1);
		}
		if (pos_y < 35) {
			pos_y = 35;
			dir = 6;
		}
		if (pos_y > 685) {
			pos_y = 685;
			dir = 2;
		}
		if (pos_x < 20) {
			pos_x = 20;
			dir = 0;
		}
		if (pos_x > 320) {
			pos_x = 320;
			dir = 4;
		}
		// CPU pickup within 3 units on both axes, low ball, not knocked down, sliding only when
		// slide_with_col allows it. Touching a strong shot (power above 75) that is not loose
		// knocks the player down instead. Keeper 15, a held human keeper ball and mode 6 skip the
		// pickup.
		if (type == 2) { // gardien ou defenseur
			if (CGame.ball_z <= 4
					&& (mode != 7)
					&& (!slide || slide_with_col)
					&& (Math.abs(CGame.ball_x - pos_x) < 4 && Math
							.abs(CGame.ball_y - pos_y) < 4)) {
				if (CGame.shoot && (CGame.power_shoot > 75)
						&& (ID != 15 && !CGame.ball_free)) {
					cpt_ko = 0;
					mode = 7;
				} else if (ID != 15 && CGame.Human_ID != 7 && mode != 6) {
					takeBall();
				}
			}
			// A CPU carrier drags the ball along each frame.
			if (ID >= 8 && i_have_ball && !CGame.team_ball && !CGame.ball_free)
				LinkTheBall();
		}
		// Facing from velocity. Horizontal motion uses 2*(1 - speed_x), so +1 gives 0 and -1 gives
		// 4. Standing still faces the attack direction: type 1 gives 2 and type 2 gives 6.
		if (speed_y == 1)
			dir = (byte) (6 + speed_x);
		else if (speed_y == -1)
			dir = (byte) (2 - speed_x);
		else
			dir = (byte) (2 * (1 - speed_x));
		if (speed_x == 0 && speed_y == 0)
			dir = (byte) (2 + 4 * (type - 1));
		if (dir > 7)
			dir -= 8;
		else if (dir < 0)
			dir += 8;
	}

	// FIN CPU ON ----------------------------------------------------------------------------------------------------
	public void LinkTheBall() {
		// Pins the ball ahead of the carrier: offset from pos_ball_player times 1 + dist_ball,
		// plus a small nudge for some directions. At pos_x 100, dir 0 and dist_ball 2: 100 + 3*3 +
		// 2 = 111.
		if (++anim_ball >= 6)
			anim_ball = 0;
		CGame.ball_x = (short) (pos_x + pos_ball_player[dir * 2]
				* (1 + dist_ball));
		CGame.ball_y = (short) (pos_y + pos_ball_player[dir * 2 + 1]
				* (1 + dist_ball));
		switch (dir) {
		case 0:
			CGame.ball_x += 2;
			break;
		case 1:
			CGame.ball_x += 2;
			break;
		case 2:
			CGame.ball_y -= 2;
			break;
		case 3:
			CGame.ball_x -= 2;
			break;
		case 4:
			CGame.ball_x -= 2;
			break;
		case 6:
			CGame.ball_y++;
			break;
		}
		// The camera moves by the carrier's step, so it follows while he dribbles.
		CGame.scroll_x += speed_x * Speed;
		CGame.scroll_y += speed_y * Speed;
	}

	// ****************************************************************************
	// * ARRETS *
	// ****************************************************************************
	private void updateSetPiece() {
		// Set-piece placement, chosen by CGame.arret_State. Most branches set positions directly
		// each frame instead of walking there.
		maincpt++;
		switch (CGame.arret_State) {
		case 1: // TOUCHE
			PlayerStop((byte) 2);
			if (CGame.touche) {
				// The side of the throw-in (zone_touche < 3 versus the rest) decides the ±45
				// offset for the helper who stands beside the ball.
				if (CGame.zone_touche < 3)
					phaseStart = 45;
				else
					phaseStart = -45;
				switch (type) {
				case 0: // humain
					// The human thrower stands 5 below the ball facing into the field: dir 0 for
					// low zones, 4 otherwise.
					PlayerStop((byte) 9);
					if (CGame.zone_touche < 3)
						dir = 0;
					else
						dir = 4;
					pos_x = CGame.ball_x;
					pos_y = (short) (CGame.ball_y + 5);
					break;
				case 1: // cpu ATTACK
					// ID 3 stands level with the ball, 45 units to the side. Other human-side
					// players shift by a third of the ball's offset from y 175.
					if (ID == 3) {
						pos_x = (short) (CGame.ball_x + phaseStart);
						pos_y = CGame.ball_y;
					} else {
						pos_x = game.pos_init[ID * 3];
						pos_y = (short) (game.pos_init[ID * 3 + 2] + (175 - CGame.ball_y) / 3);
					}
					break;
				case 2: // cpu DEFENSE
					pos_x = game.pos_init[ID * 3];
					pos_y = (short) (game.pos_init[ID * 3 + 1] + (CGame.ball_y - 175) / 3);
					break;
				}
			} else if (CGame.cpu_touche) {
				// CPU throw: ID 12 or 10 throws depending on the side, and ID 11 stands beside the
				// ball, no higher than y 55.
				int idThrower = (CGame.zone_touche < 3) ? 12 : 10; // lanceur de
																	// la touche
																	// selon le
																	// coté
				switch (type) {
				case 0:
				case 1:
					pos_x = game.pos_init[ID * 3];
					pos_y = (short) (game.pos_init[ID * 3 + 1] + (CGame.ball_y - 175) / 3);
					break;
				case 2: // cpu DEFENSE
					if (ID == 11) { // le milieu se place a coté de la balle
						pos_x = (short) (CGame.ball_x + ((CGame.zone_touche < 3) ? 45
								: -45));
						pos_y = CGame.ball_y;
						if (pos_y < 55)
							pos_y = 55;
					} else if (ID == idThrower) { // il se charge de la balle
						anim = 9;
						PlayerStop((byte) 9);
						if (CGame.zone_touche < 3)
							dir = 0;
						else
							dir = 4;
						pos_x = CGame.ball_x;
						pos_y = (short) (CGame.ball_y + 5);
					} else { // les autres se repositionnent
						pos_x = game.pos_init[ID * 3];
						pos_y = (short) (game.pos_init[ID * 3 + 2] + (175 - CGame.ball_y) / 3);
					}
					break;
				}
			}
			break;
		case 2: // SIX METRES
			// Goal kick: the kicking keeper moves to a fixed spot near his goal and everyone else
			// returns to base.
			if (CGame.cpu_six_m) {
				if (ID == 15) {
					pos_x = 124;
					pos_y = 42;
				} else { // wait for the goal kick
					pos_x = game.pos_init[ID * 3];
					pos_y = game.pos_init[ID * 3 + 1];
				}
			} else {
				if (ID == 7) { // human keeper gets ready to kick
					pos_x = 210;
					pos_y = 670;
				} else { // human team places
					pos_x = game.pos_init[ID * 3];
					pos_y = game.pos_init[ID * 3 + 1];
				}
			}
			break;
		case 3: // CORNER
			// Corner: the defending side drops 15 toward its own goal. The taker (CPU ID 12 or
			// human ID 2) stands at a corner flag, x 18 or 322, facing diagonally into the field.
			// The other attackers push 50 forward from their second base y.
			if (CGame.cpu_corner) {
				if (ID < 8) { // equipe humaine
					pos_x = game.pos_init[ID * 3];
					pos_y = (short) (game.pos_init[ID * 3 + 1] - 15);
				} else if (ID == 12) { // tireur du corner
					pos_y = 687;
					if (CGame.zone_corner == 0) {
						dir = 1;
						pos_x = 18;
					} else {
						dir = 3;
						pos_x = 322;
					}
				} else { // autres joueurs cpu
					pos_x = game.pos_init[ID * 3];
					pos_y = (short) (game.pos_init[ID * 3 + 2] + 50);
				}
			} else { // corner humain
				if (ID >= 8) { // equipe cpu
					pos_x = game.pos_init[ID * 3];
					pos_y = (short) (game.pos_init[ID * 3 + 1] - 15);
				} else if (ID == 2) { // tireur du corner
					pos_y = 33;
					if (CGame.zone_corner == 0) {
						dir = 7;
						pos_x = 18;
					} else {
						dir = 5;
						pos_x = 322;
					}
				} else { // autres joueurs humains
					pos_x = game.pos_init[ID * 3];
					pos_y = (short) (game.pos_init[ID * 3 + 2] - 50);
				}
			}
			break;
		case 4: // ROND CENTRAL
		case 5:

			// Kick-off: everyone goes back to base unless another stoppage is still flagged.
			if (ID != 7 && ID != 15)
				anim = 2;
			else
				anim = 0;
			if (!(CGame.but || CGame.cpu_but || CGame.touche || CGame.cpu_touche
					|| CGame.six_m || CGame.cpu_six_m || CGame.corner
					|| CGame.cpu_corner || CGame.half_time
					|| CGame.extra_time || CGame.end)) {
				pos_x = game.pos_init[ID * 3];
				pos_y = game.pos_init[ID * 3 + 1];
			}
			// Human kick-off: IDs 0 and 1 stand on the centre line facing each other and CPU
			// forwards face up-field.
			if (CGame.engage) { // phase d'engage
				if (ID == 0) {
					pos_x = 165;
					pos_y = 360;
					dir = 0;
				} else if (ID == 1) {
					pos_x = 190;
					pos_y = 360;
					dir = 4;
				} else if (ID == 8) {
					pos_x = game.pos_init[3 * ID + 0];
					pos_y = game.pos_init[3 * ID + 1];
					dir = 6;
				} else if (ID == 9) {
					pos_x = game.pos_init[3 * ID + 0];
					pos_y = game.pos_init[3 * ID + 1];
					dir = 6;
				} else { // autres
					pos_x = game.pos_init[3 * ID + 0];
					pos_y = game.pos_init[3 * ID + 1];
					dir = 2;
				}
			} else if (CGame.cpu_engage) { // phase d'engage adverse
				// CPU kick-off: ID 8 is given the ball at the centre before play resumes.
				if (ID == 8) { // joueur qui vient chercher la balle
					this.i_have_ball = true;
					pos_x = 175;
					pos_y = 360;
					dir = 4;
				} else if (ID == 9) {
					pos_x = 150;
					pos_y = 360;
					dir = 0;
				} else if (ID == 0) {
					pos_x = game.pos_init[3 * ID + 0];
					pos_y = game.pos_init[3 * ID + 1];
					dir = 2;
				} else if (ID == 1) {
					pos_x = game.pos_init[3 * ID + 0];
					pos_y = game.pos_init[3 * ID + 1];
					dir = 2;
				} else { // autres
					pos_x = game.pos_init[3 * ID + 0];
					pos_y = game.pos_init[3 * ID + 1];
					dir = 6;
				}
			}
			break;
		}
	}

	// arrete le joueur et fixe son animation (sauf gardiens)
	public void PlayerStop(byte anim) {
		// Stops movement and ends any sprint. The pose argument is ignored for keepers 7 and 15.
		speed_x = 0;
		speed_y = 0;
		sprint_frame = 0;
		sprint = false;
		if (ID != 15 && ID != 7) {
			this.anim = anim;
		}
	}

	private void moveTo(int dX, int dY) {
		// Steers one unit per axis with a ±3 dead zone: at x 100 a target of 102 gives 0 and a
		// target of 110 gives +1. Velocity persists until the next call.
		if (cpt_col == 0) {
			if (pos_x < (dX - 3))
				speed_x = 1;
			else if (pos_x > (dX + 3))
				speed_x = -1;
			else
				speed_x = 0;
			if (pos_y < (dY - 3))
				speed_y = 1;
			else if (pos_y > (dY + 3))
				speed_y = -1;
			else
				speed_y = 0;
		} else {
			// While the collision counter runs, steering is skipped and the old velocity stays.
			cpt_col++;
			if (cpt_col == 3)
				cpt_col = 0;
		}
	}

	private void moveToZone() {
		// Human-side runners head for fixed spots near the CPU goal, on the side away from the
		// ball.
		if (ID < 8) { // cpu ATTACK
			if (CGame.ball_x < 125)
				moveTo(195, 110);
			else if (CGame.ball_x > 210)
				moveTo(140, 110);
			else
				moveTo(115, 120);
		} else { // cpu DEFENSE
			// CPU runners redraw their target every 15 frames. Forwards get y 570..610 in steps of
			// 10, with x 200..230 for ID 8 and 120..150 for ID 9. Midfielders get x 130..200 and y
			// 510..540. Other roles keep the previous target.
			if ((maincpt % 15) == 0) {
				switch (poste) {
				case 0:// avants
					toward_y = 610 - 10 * Math.abs((random.nextInt() % 5));
					if (ID == 8) { // cpu TD
						toward_x = 200 + 10 * Math.abs((random.nextInt() % 4));
					} else if (ID == 9) { // cpu TG
						toward_x = 120 + 10 * Math.abs((random.nextInt() % 4));
					}
					break;
				case 1:// milieu
					toward_x = 130 + 10 * Math.abs((random.nextInt() % 8));
					toward_y = 540 - 10 * Math.abs((random.nextInt() % 4));
					break;
				}
			}
			moveTo(toward_x, toward_y);
		}
	}

	private void advanceForward() {
		// Always moves toward larger y. x steers back to base ±5, except that CPU forwards 8 and 9
		// sidestep at random when y is 585..589 and keep their x speed from y 590 on.
		if (ID != 8 && ID != 9) {
			if (pos_x < game.pos_init[ID * 3] - 5)
				speed_x = 1;
			else if (pos_x > game.pos_init[ID * 3] + 5)
				speed_x = -1;
			else
				speed_x = 0;
		} else if (pos_y < 585) {
			if (pos_x < game.pos_init[ID * 3] - 5)
				speed_x = 1;
			else if (pos_x > game.pos_init[ID * 3] + 5)
				speed_x = -1;
			else
				speed_x = 0;
		} else if (pos_y < 590) {
			if (Math.abs((random.nextInt() % 2)) == 0)
				speed_x = 1;
			else
				speed_x = -1;
		}
		speed_y = 1;
	}

	private void pressHuman() {
		// When the human carrier stands still, the steal chance rises as the ball gets closer
		// (bands 10, 25, 50, 100). When he moves, a presser within 30 who is not below him holds
		// position. Otherwise the presser aims 25 above him and 25 to the presser's side: a human
		// at (200, 400) pressed from x 150 gives (175, 375).
		if (!CGame.ball_free && CGame.mP[CGame.Human_ID].speed_x == 0
				&& CGame.mP[CGame.Human_ID].speed_y == 0) {
			if (dist_to_ball < 10) {
				if (game.Rand(3) == 0)
					mode = 9; // pertes de balles
			} else if (dist_to_ball < 25) {
				if (game.Rand(14) == 0)
					mode = 9; // pertes de balles
			} else if (dist_to_ball < 50) {
				if (game.Rand(20) == 0)
					mode = 9; // pertes de balles
			} else if (dist_to_ball < 100) {
				if (game.Rand(100) == 0)
					mode = 9; // pertes de balles
			}
		} else {
			if (dist_to_ball <= 30
					&& CGame.mP[CGame.Human_ID].pos_y >= pos_y) {
				press_y = pos_y;
				press_x = pos_x;
			} else {
				press_y = CGame.mP[CGame.Human_ID].pos_y - 25;
				if (CGame.mP[CGame.Human_ID].pos_x > pos_x)
					press_x = CGame.mP[CGame.Human_ID].pos_x - 25;
				else
					press_x = CGame.mP[CGame.Human_ID].pos_x + 25;
			}
			if (CGame.ball_free && closest_to_ball)
				moveTo(CGame.ball_x, CGame.ball_y);
			else
				moveTo(press_x, press_y);
		}
	}

	private void trackBall() {
		// Follows the ball vertically with a ±10 dead zone while holding base x within ±10.
		if (CGame.ball_y < pos_y - 10)
			speed_y = -1;
		else if (CGame.ball_y > pos_y + 10)
			speed_y = 1;
		else
			speed_y = 0;

		if (pos_x < game.pos_init[ID * 3] - 10)
			speed_x = 1;
		else if (pos_x > game.pos_init[ID * 3] + 10)
			speed_x = -1;
		else
			speed_x = 0;
	}

	private void slideTackle() {
		// First approaches the ball until within 14 units, then slides. Frames 1..6 can win the
		// ball within 7 units if slide_with_col allows it. Frame 7 ends the slide and frees the
		// press slot that the ID belongs to.
		work1 = CGame.ball_x - pos_x;
		work2 = CGame.ball_y - pos_y;
		work3 = CGame.Sqrt(work1 * work1 + work2 * work2);
		if (cpt_slide == 0) { // le joueur doit s'approcher au maximum
			moveTo(CGame.ball_x, CGame.ball_y);
			if (work3 < 14) {
				this.slide = true;
				this.anim = 8;
				cpt_slide = 1;
			}
		} else {
			cpt_slide++;
			// prise de balle
			if (slide_with_col && work3 < 7 && CGame.ball_z <= 4
					&& CGame.cpt_take_ball == 0) {
				takeBall();
				CGame.cpt_take_ball = 1;
			}
			if (cpt_slide == 7) {
				cpt_slide = 0;
				this.slide = false;
				this.anim = 2;
				mode = 0;
				switch (ID) {
				case 8:
				case 9:
					CGame.cpu_nb_attack_press = 0;
					break;
				case 10:
				case 11:
				case 12:
					CGame.cpu_nb_middle_press = 0;
					break;
				case 13:
				case 14:
					CGame.cpu_nb_defend_press = 0;
					break;
				}
			}
		}
	}

	private void takeBall() {
		// pendant une passe cpu, seul un joueur en slide ou un gardien peut
		// prendre la balle
		if (!(ID == 7 || ID == 15)) {
			// Outfield players cannot intercept a CPU pass unless sliding; keepers can.
			if (CGame.cpu_passe && !slide)
				return;
		}
		// si l'equipe humaine possede le ballon et que l'ID est
		// superieur ou egal a 8 on change d'equipe
		if (CGame.team_ball) {
			// The CPU wins the ball from the human team: everyone resets. The human carrier is
			// knocked down, unless keeper 15 took it, in which case the carrier is pushed 15 down
			// the field.
			if (ID >= 8) {
				CGame.team_ball = false;
				CGame.Cpu_ID = ID;
				for (byte i = 0; i < 16; i++) {
					game.mP[i].mode = 0;
					game.mP[i].i_have_ball = false;
				}
				if (!CGame.ball_free) {
					// tacle en avant
					game.mP[CGame.Human_ID].cpt_ko = 0;
					if (ID == 15)
						game.mP[CGame.Human_ID].pos_y += 15;
					else
						game.mP[CGame.Human_ID].mode = 7; // tacle en avant
				}
			}
		} else {
			// The human team regains the ball: the taker becomes the controlled player and a
			// robbed CPU carrier is knocked down. A CPU player taking a CPU-held ball is refused
			// only in the first two frames of a CPU pass.
			if (ID < 8) {
				// l'equipe change
				CGame.team_ball = true;
				if (ID == 7)
					cpt_goal = 0; // pour empecher le gardien de retourner la
									// balle trop tard
				if (CGame.Human_ID != ID) {
					CGame.Human_ID = ID;
					CGame.StopTempo_HumanPl = false;
				}
				for (byte i = 0; i < 16; i++) {
					game.mP[i].mode = 0;
					// si le bot a le ballon et l'enleve a un autre
					if ((i >= 8) && game.mP[i].i_have_ball && !CGame.ball_free) {
						game.mP[i].cpt_ko = 0; // phase de tacle
						game.mP[i].mode = 7;
						if (ID == 10) {
							game.mP[CGame.Human_ID].pos_y -= 15;
						}
					}
					game.mP[i].i_have_ball = false;
				}
			} else if (!CGame.cpu_passe || cpt_ball >= 2) {
				// peut etre ajouter un compteur (laisser la balle un peu apres
				// un contre)
			} else
				return;
		}
		// Common ending: flight state is cleared and the taker owns the ball and enters on-ball
		// mode 5.
		game.Reset_Var_IA();
		game.Reset_Var_Ball();
		passe_x = 0;
		passe_y = 0;
		nb_frames_passe = 4;
		speed_ball = 0;
		cpt_ball = 0;
		this.i_have_ball = true;
		this.mode = 5;
		// When the human keeper takes the ball, the whole human side becomes computer-driven (type
		// 1) and the keeper becomes type 0, so the user now controls him.
		if (ID == 7) { // le gardien humain prend la balle
			CGame.Human_ID = ID;
			CGame.StopTempo_HumanPl = false;
			for (byte i = 0; i < 8; i++)
				game.mP[i].type = (byte) 1;
			game.mP[7].type = (byte) 0;
			CGame.dir_passe = 2; // direction de la passe reinitialisé
		}
		else if (ID != 15) {
			// A human-side outfield taker faces up-field with the ball pinned. A CPU taker only
			// starts running, and updateTeamPlayer drags the ball with him.
			this.run_on = true;
			if (ID < 7) {
				this.dir = 2;
				this.speed_x = 0;
				this.speed_y = -1;
				this.LinkTheBall();
			} // se met en mouvement vers le haut
		}
	}
}
