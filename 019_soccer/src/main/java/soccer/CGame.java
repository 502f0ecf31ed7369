/*
 * Runs the whole game on one full-screen canvas: run() keeps repainting until game_State becomes
 * 5, and each paint call first draws the screen for game_State, then advances that screen's logic
 * by one tick, then sleeps so frames come about every 100 ms. Key callbacks only change the many
 * static fields (game_State, menu_State, arret_State, penalty_State and the match flags) that
 * paint reads on the next frame, so drawing, logic and input all share that one block of state.
 * Start-up goes from the splash (11) through stepwise loading (1) to the menus (6). A match
 * alternates between open play (2) and stoppages (3), with pause (4), tips (10) and the penalty
 * shoot-out (7) beside them. Player and ball movement is handed to the CProcess objects in mP and
 * mBall, and settings and cup progress persist in one 68-byte record.
 */
package soccer;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/*
 * Game canvas: shared game state, startup, per-match variable reset and the
 * per-frame paint and tick dispatch for each game screen.
 */
public class CGame extends Canvas implements Runnable
{
	static long lprotection = -2023406815L;
	static Display mDisplay;
	static CMIDlet mMIDlet;
	static Random mRand;
	/**
	 * Sixteen players: indexes 0-7 form the human side and 8-15 the computer side, as UpdateStats
	 * fills them from my_team and cpu_team; mBall is the ball's own CProcess. Both are created on
	 * splash frame 2, so VarInit and the match code must not run before then.
	 */
	static CProcess mP[], mBall;
	/**
	 * Images utilisées couramment.
	 **/
	static CSprite mS[];
	/**
	 * Pause bookkeeping: paint stamps PauseStart on the first paused frame, resuming sets
	 * PauseEnd, and updateMatch or updatePenalty add the difference to tmp_timer so paused time
	 * does not advance the clock, then zero both.
	 */
	static long PauseStart, PauseEnd;
	static Random	_rand = new Random();
	/**
	 * Compteur de frame.
	 */
	static long nFrameCounter;
	/**
	 * Time at which paint started; the end of paint sleeps until 100 ms after it.
	 */
	static long last_frame;
	/**
	 * Permet de savoir si un chargement d'image est en cours.
	 */
	static byte loading;
	/**
	 * Set while paint runs; a paint call that finds it set returns at once, so frames never nest.
	 */
	static boolean m_bRepaint;
	/**
	 * Pending turn from keys 4 (+1) and 6 (-1); keyReleased clears it together with count_dir.
	 */
	static byte dir_turn;
	static byte count_dir;
	static byte count_dir_firstFrame;
	static byte fast_turn;
	static long pressed_timer;
	/**
	 * True while key 8 is held with the ball: drawMatch shows and grows power_lobe, and releasing
	 * 8 launches a lobbed pass. In the shoot-out it drives the run-up animation and the power
	 * gauge.
	 */
	static boolean key_8;
	/**
	 * Match frame counter; drawArretJeu divides cpt_posses by it to get possession.
	 */
	static int maincpt;
	/**
	 * Avancement du chargement (négatif quand le chargement est terminé).
	 */
	static byte cptload;
	/**
	 * Once set to 1 it counts up each frame and falls back to 0 at 12.
	 */
	static byte cpt_take_ball;
	/**
	 * Change_Human_ID sets it to 5 and updateMatch counts it down while defending, so automatic
	 * player switching happens at most every fifth frame.
	 */
	static byte cpt_ChangeHumanId;
	/**
	 * Frames spent without the ball; past 10 it is held at 10 and turns CProcess.auto on. Keys 4,
	 * 5 and 6 reset it to 0, and stopping the run sets -1, which halts the count until the next
	 * reset.
	 */
	static byte cpt_auto;
	/**
	 * Throttle for findPassTarget in updateMatch: set to 1 when a target is chosen, incremented
	 * each frame and cleared at 3, so the target is recomputed every third frame.
	 */
	static byte cpt_choose_dest;
	/**
	 * Niveau de difficulté.
	 */
	static int difficulty = 2;
	/**
	 * Counts match frames while good_passe or cpu_passe is set; Gardien_Passe restarts it at 0.
	 */
	static byte passe_frame;
	/**
	 * State read by paint for both drawing and logic: 1 loading, 2 open play, 3 play stopped, 4
	 * pause, 5 quit, 6 menus, 7 shoot-out, 10 tips, 11 splash.
	 */
	static byte game_State;
	/**
	 * Etat du programme.
	 */
	static byte menu_State;
	/**
	 * Shoot-out phase: 0 human chooses a target, 1 aiming (or, on computer kicks, choosing the
	 * keeper's side), 2 goal shown, 3 save or post shown, 4 final score.
	 */
	static byte penalty_State;
	/**
	 * Stoppage phase while game_State is 3: 0 after a goal, 1 throw-in, 2 goal kick, 3 corner, 4
	 * kick-off, 5 whistle and banner, 6 half time, 7 results, 8 extra time, 9 team sheets, 10 ball
	 * still rolling after leaving play.
	 */
	static byte arret_State;
	/**
	 * State restored when the pause menu's resume row is chosen; paint also draws this state
	 * beneath the pause box.
	 */
	static byte return_State;
	/**
	 * How many entries of mP are updated and drawn: 16 in a match, 8 in training, where only the
	 * human side plays.
	 */
	static byte nb_players;
	static boolean world_cup;
	static boolean exhibition;
	static boolean good_choice;
	static boolean defeat;
	static boolean victory;
	static boolean penalty_cup;
	/**
	 * Cup draw of 32 team numbers. Index 0 is the human team and indexes 1-3 are its group
	 * opponents, met in turn as poules[match_cup]; 32 marks an empty slot.
	 */
	static byte[] poules;
	/**
	 * Group table for the four teams of the human's group, in six blocks of four: points at 0-3,
	 * wins at 4-7, losses at 8-11, draws at 12-15, goals for at 16-19 and goals against at 20-23.
	 */
	static byte[] poule_pts;
	static byte match_cup; //indique quelle étape de la coupe le joueur est entrain de jouer
	/**
	 * Advanced together with match_cup by updateCupResults; 0 in exhibition. match_cup runs 0 (no
	 * cup), 1-3 for the group games, then 4-7 for the four knockout rounds.
	 */
	static byte match_cup2;
	/**
	 * Knockout brackets of 16, 8, 4 and 2 team numbers, 32 meaning undecided; the human team is
	 * kept in slot 0 of each as it advances.
	 */
	static byte[] huit_finales;
	static byte[] quart_finales;
	static byte[] demi_finales;
	static byte[] finales;
	static boolean tutorial;
	static boolean training;
	static boolean tutor_success;
	static boolean is_text;
	static boolean text_begin;
	static byte tutorial_av;
	static byte tutorial_cur;
	static byte tutor;
	static byte nb_match;
	static byte iPlayAllTutorials;
	static byte cpt_tut;
	/**
	 * Affichage en live des messages dans le tableau
	 * 0=actif,1=inactif
	 * Effectué dans le menu des options
	 */
	static byte tips_on;
	static byte num_tip; //Indexe les tips de chargement
	/**
	 * Frames spent on the tips screen; a key only leaves the screen once this is above 5.
	 */
	static short cpt_tip;
	/**
	 * Page of the controls walkthrough, 0-7; stepping past either end returns to the main menu.
	 */
	static byte CmpControlsTip;
	static boolean controls_tip;
	/**
	 * Indice sélectionné dans le menu courant.
	 */
	static byte menu_select;
	/**
	 * Team-grid scroll offset worked out by the team-selection screen.
	 */
	static byte menu_offset;
	/**
	 * Set to 1 by a confirm key; _$895 acts on it in the same frame's logic and _$957 clears it.
	 */
	static byte menus_transition;
	/**
	 * Position du curseur illustrant le select dans le menu courant.
	 */
	static byte pos_fleche;
	/**
	 * Nombre d'items visibles dans le menu.
	 */
	static byte NumMenuItem;
	/**
	 * Frame de l'animation du curseur de menu.
	 */
	static byte menu_anim;
	static short grille_w;
	static short grille_h;
	/**
	 * Cycles 0-29 in _$895; screens blink or alternate prompts on its first half (below 15).
	 */
	static short cpt_menus;
	/**
	 * Team averages drawn as bars on the team screen, recomputed by ComputePowSpeedReac.
	 */
	static byte team1_speed;
	static byte team1_reac;
	static byte team1_pow;
	static byte team2_speed;
	static byte team2_reac;
	static byte team2_pow;
	/**
	 * Equipe choisie: numéro.
	 */
	static byte my_team;
	/**
	 * Equipe adverse: numéro.
	 */
	static byte cpu_team;
	static byte select_team;
	/**
	 * Equipement choisi: COULEUR.
	 */
	static byte equip;
	/**
	 * Row chosen on the team-stats screen, 0-7.
	 */
	static byte player_select;
	/**
	 * Longueur d'un match en secondes.
	 */
	static short match_length = 180;
	/**
	 * Extra-time length in seconds, a third of match_length (60 for a 180-second match).
	 */
	static short extra_length;
	/**
	 * Top-left corner of the 176 by 204 view in pitch coordinates; updateMatch clamps x to 16-148
	 * and y to -20-536.
	 */
	static short scroll_x;
	static short scroll_y;
	/**
	 * Index in mP of the player the keys control, a value 0-7.
	 */
	static byte Human_ID;
	/**
	 * Computer player holding or about to receive the ball; Gardien_Passe and Cpu_Passe set it to
	 * the pass target.
	 */
	static byte Cpu_ID;
	static byte Centre_ID;
	/**
	 * Ball position in pitch coordinates: the lines span x 25-315 and y 40-680, and crossing them
	 * is what updateMatch treats as leaving play. ball_z is height; drawBall derives ball_size
	 * from it.
	 */
	static short ball_x;
	static short ball_y;
	static short ball_z;
	static byte ball_size;
	/**
	 * True while the ball travels on its own; updateMatch then runs mBall.Update and
	 * nearest-player control switching.
	 */
	static boolean ball_free;
	static boolean passe;
	static boolean cpu_passe;
	static boolean passe_lobe;
	static boolean degagement;
	static boolean centre;
	static boolean tete;
	static boolean reprise;
	static boolean slide;
	/**
	 * Seconds of play; pseudo_chrono turns it into displayed game seconds by the factor 5400 /
	 * match_length.
	 */
	static int chrono;
	static int pseudo_chrono;
	static int[] time_scores;
	int nb_shoot;
	int cpu_nb_shoot;
	int free_posses;
	int cpt_posses;
	int anim_curs;
	int possession;
	int cpu_possession;
	/**
	 * Scorer names with time_scores beside them, 20 slots; "0" marks an unused slot and ends the
	 * results list.
	 */
	static String[] scorers;
	static byte cpt_scorers;
	static byte score;
	static byte cpu_score;
	static boolean touche;
	static boolean cpu_touche;
	static boolean six_m;
	static boolean cpu_six_m;
	static boolean but;
	static boolean cpu_but;
	static boolean corner;
	static boolean cpu_corner;
	static boolean engage;
	static boolean cpu_engage;
	static boolean half_time;
	static boolean end;
	static boolean extra_time;
	static boolean first_half;
	static boolean run;
	static boolean StopTempo_HumanPl;
	static int dist_tir;
	static byte power_shoot;
	/**
	 * Horizontal shot target swept across the goal by updateMatch, 12 pixels per frame in
	 * direction sens (+1 or -1).
	 */
	static short target_x;
	static short sens;
	/**
	 * True when the human side has the ball; it decides the camera lead, which restart follows a
	 * ball out, and which markers are drawn.
	 */
	static boolean team_ball;
	static boolean cpu_domine;
	static byte nb_attack_press;
	static byte nb_middle_press;
	static byte nb_defend_press;
	static byte nb_go_toward_goal;
	static byte nb_support;
	static byte cpu_near_ball;
	static byte cpu_in_front;
	static byte cpu_nb_attack_press;
	static byte cpu_nb_middle_press;
	static byte cpu_nb_defend_press;
	static byte cpu_nb_go_toward_goal;
	static byte cpu_nb_support;
	static byte nb_go_human_x;
	/**
	 * Throw-in zone: ball_y / 240 (0-2) on the left touchline, plus 3 on the right.
	 */
	static byte zone_touche;
	static byte cpt_arret_jeu;
	static byte zone_corner;
	static byte cpt_arret_jeu2;
	/**
	 * Banner positions for stoppage messages, moved by drawArretJeu and tested by _$892.
	 */
	static short x1;
	static short x2;
	static short y1;
	static short y2;
	static boolean good_passe;
	static byte dest_passe_ID_devant;
	static byte dest_passe_ID_derriere;
	static byte dest_passe_ID;
	static byte dir_passe;
	static byte dir_dest;
	static short dist_passe;
	static byte effet_passe;
	static byte power_lobe;
	/**
	 * Cosine times 100 of the angle between the controlled player's facing and a pass candidate.
	 */
	static short cos_angle_passe;
	static short passe_x;
	static short passe_y;
	/**
	 * Rows of team index and points, filled in descending order by rankTeams.
	 */
	byte[][] classement;
	static int x_str;
	static int y_str;
	static short tmp_passe_x;
	static short tmp_passe_y;
	static short tmp_ball_x;
	static short tmp_ball_y;
	static short tmp_x;
	static short tmp_y;
	static short tmp_dir;
	static short cpt_arbitre;
	static int tmp_calc1;
	static int tmp_calc2;
	static int tmp_calc3;
	static int tmp_calc4;
	static int tmp_calc5;
	static int tmp_calc6;
	static int tmp_calc7;
	/**
	 * Reference time for the one-second match tick and for the two-second pause between penalty
	 * kicks.
	 */
	static long tmp_timer;
	/**
	 * Results screen page: 0 statistics, 1 and 2 scorer lists of ten each.
	 */
	static byte etape_end;
	static byte nb_dest;
	/**
	 * Which half of the bracket (0 or 1) the bracket screen shows; keys 4 and 6 flip it.
	 */
	static byte tableau_cup;
	int[] xPoints = {21, 155, 155, 21};
	int[] yPoints = {26, 26, 182, 182};
	/**
	 * Raw contents of the team data file; LoadStats splits it into playerStats, playerName and
	 * teamName.
	 */
	static byte[] stats;
	/**
	 * Names of 256 players, eight per team (team t owns t*8 to t*8+7); playerStats holds five
	 * bytes per player: speed, reaction, power, skin and hair.
	 */
	static String[] playerName;
	static byte[] playerStats;
	/**
	 * Liste des noms d'équipes.
	 */
	static String[] teamName;
	static int tmp1;
	static int tmp2;
	static int tmp3;
	static int tmp4;
	static byte m_mainMenuSelect;
	/**
	 * Set after 70 of 90 displayed minutes: 1 if the computer leads, -1 if it trails, 0 when
	 * level.
	 */
	static byte bVictoryCPU;
	/**
	 * Splash image drawn on the first frame and released on the fourth.
	 */
	static CSprite m_imgGameloft = new CSprite("/gameloft.png");
	static Command selectCmd;
	static Command backCmd;
	static Command menuCmd;
	static Command nextCmd;
	static Command emptyCmd;
	/**
	 * Soft-key commands now attached to the canvas, kept in step by setCommands.
	 */
	static Command leftCmd = null;
	static Command rightCmd = null;
	/**
	 * Set when a goal is recorded during extra time.
	 */
	static boolean m_bGoldenGoal = false;
	boolean bTraining = false;
	static boolean bSetMatchCommands = false;
	static boolean bSetTipsCommands = false;

	/**
	 * Kick-off layout with three values per player: _$892 reads x from i*3 and y from i*3+1 for
	 * each of the 16 players.
	 */
	static short [] pos_init =
	{
		130, 424, 192, 218, 424, 192, 73, 500, 300, 173, 545, 352, 265, 500, 304, 136, 608, 528,
		201, 608, 530, 150, 662, 662, 218, 320, 590, 120, 320, 590, 265, 211, 426, 170, 211, 378, 73, 200, 426, 218,
		119, 190, 120, 119, 190, 170, 41, 41
	};

	//Positions IA
	static short [] zones =
	{
		16, 200, 40, 496, 130, 320, 40, 496, 16, 150, 160, 576, 97, 200, 450, 220, 201, 306, 576,
		160, 16, 200, 480, 680, 130, 323, 480, 680, 72, 264, 680, 375, 130, 306, 680, 381, 15, 200, 680, 381, 201,
		306, 500, 150, 97, 252, 446, 200, 16, 150, 500, 150, 120, 306, 228, 40, 15, 210, 228, 40, 72, 264, 120, 40
	};

	//Fonts
	static final Font smallFont = Font.getFont(0, 0, 8);
	static final Font fontMsgMatch = Font.getFont(0, 0, 16);
	static final Font fontMedium = Font.getFont(0, 0, 0);

	//Phrases de jeu
	static String str_Controls [] =
	{
		"Turn Left:", "Key 4",
		"Turn Right:", "Key 6",
		"Shoot:", "Key 2",
		"Run:", "Key 1",
		"Manual Pass:", "Key 8",
		"Pass:", "Key 5",
		"Tackle:", "Key 5"
	};
	static String str_Tips[] =
	{
		"PASS", "See the white hand?",
		"Press 5 to pass", "SHOOT",
		"Press 2 to shoot", "towards the arrow!",
		"SLIDE", "Press 5 to tackle !",
		"", "CENTER",
		"On the wings ", "press 5 to center !",
		"MANUAL PASS", "Key 8 for manual pass",
		"and adjust power !", "SPIN",
		"After a manual pass, give", "the ball spin with 4 or 6!",
		"HEAD", "Press 2 to head",
		"a high ball !", "DIFFICULTY",
		"", "",
	};
	/**
	 * Menu labels; the int arrays below and the pause box pick entries by index.
	 */
	static String str_menu[] = { "EXHIBITION", "PENALTY", "NORTHWIND CUP", "TUTORIAL", "TRAINING", "SETTINGS", "CONTROLS", "ABOUT", "EXIT",
								"penalty", "back", "new cup", "continue", "reset cup", "slalom", "slalom pass", "slalom shoot", "pass shoot", "manual pass", "effect",
								"resume", "back to menu", "exit game", "difficulty:", "match time:", "sound:", "tips:"};

	//indexes into str_menu for reset_Cup menu
	static final int RESET_CUP_NEW	= 11;
	static final int RESET_CUP_CONTINUE	= 12;
	// main menu selectes types
	static int menu_choose_mode[] = { 0, 1, 2, 5, 6, 7, 8};
	/**
	 * Cup menu rows; entry 0 is rewritten to new (11) or continue (12) by drawMenu depending on
	 * match_cup.
	 */
	static int menu_restart_cup[] = { -1, 13, 10,
	};
	/**
	 * Pause rows: resume, back to menu, exit game and the sound label; drawPauseMenu reorders them
	 * so the sound toggle is second.
	 */
	static int menu_pause[] =
	{
		20, 21, 22, 25
	};
	/**
	 * Settings rows in the order the value column of drawMenuList and the cases of _$895 expect:
	 * difficulty, match time, sound, tips, back.
	 */
	static int menu_options[] =
	{
		23, 24, 25, 26, 10
	};

	/**
	 * About-screen lines drawn one per row; the third gets the MIDlet-Version property appended.
	 */
	static final String[] strAbout = new String[]
	{
		"Marcel Desailly Pro Soccer", "",
		"Version ", "Copyright Northwind 2004", "info and support:" , "www.publisher.example" , "support@publisher.example", "Credits" ,
		"Producer: Sam Rivers", "Executive Producer: Lee Park", "Design: Kim Ross", "Artist: Dana Fox",
		"Programming: Noel Grant", "Sound: Robin Hale", "Testing: Casey Moore", "Jordan Blake", "Taylor Quinn"
	};

	/**
	 * Fixed prompts addressed by index; for example 0 and 1 alternate on the loading screen and 25
	 * titles the pause box.
	 */
	static String strConst[] =
	{
		"press 1 to change colors", "any key to continue", "power", "speed", "react", "cpu", "1p", "press 3 for team stats", "press 1 to change colors", "press 1 for random group",
		"back for menu", "press 5 to begin the match", "select", "menu", "next", "back", "too bad", "back to menu", "start again", "perfect", "great", "congratulations",
		"For a real challenge", "change the difficulty", "in the settings.", "pause", "Formation", "Controls", "About"
	};

	/**
	 * The single canvas, so static helpers such as setCommands can reach instance methods.
	 */
	public static CGame _thisGame;
	static CSprite myTeam;
	static CSprite cpuTeam;
	static CSprite myPenoPlayer;
	static CSprite cpuPenoPlayer;
	/**
	 * Shooter slot 0-7, used by both sides in the shoot-out.
	 */
	static int m_currentShooter;
	/**
	 *  Minis joueurs
	 */
	static CSprite m_player = null;
	static final String m_strTeamFile = "/00_team.png";
	static int fps = 0;
	static int count = 0;
	static long lasttick = 0;
	static long timeOld = 0;
	/**
	 * Holds the real game_State while paint draws the paused screen under the pause menu.
	 */
	static byte draw_state;
	static long freee_mem = 0;
	/**
	 * Byte loop counters shared by many methods; code looping on them must not call a method that
	 * loops on them too.
	 */
	byte i;
	byte j;
	// Out-of-play zone (1 top, 2 bottom, 3 left, 4 right) and place along the goal line
	int what1, what2;
	/**
	 * Camera lead per facing direction 0-7, added to the ball position while someone holds it so
	 * the view looks ahead of the carrier.
	 */
	int[] scroll_view_x = {14, 10, 0, -10, -14, -10, 0, 10};
	int[] scroll_view_y = {-6, -10, -14, -10, -6, -3, 0, -3};
	/**
	 * Frames the ball keeps moving after leaving play, in stoppage phase 10.
	 */
	int cpt_goal_path = 0;
	/**
	 * Draw list of visible players: mP index and screen x and y, sorted by y in drawMatch.
	 */
	short[] aPlayers = new short[16];
	short[] aPlayersX = new short[16];
	short[] aPlayersY = new short[16];
	int min;
	int sec;
	/**
	 * Offsets of the facing indicator: x for direction d at index d, y at 8+d.
	 */
	byte[] pos_rel_IMG_DIR_JOUER = {8, 5, 0, -4, -5, -1, 0, 3, 0, -13, -11, -11, 0, -1, 1, -1};
	/**
	 * Last controlled player seen by drawMatch, so a change of control can flag firstChoosen.
	 */
	static int idTemp = 0;
	/**
	 * vecteur contenant les couleurs du dégradé de la page de chargement.
	 */
	int[] vColorDegrade = {-656642, -854273, -1313537, -1838849, -1904641, -2627073, -3349505, -4071681, -4990977,
			-5844737, -6567169, -7355137, -8143873, -9325313, -10113537, -11426561};
	/**
	 * Frame widths of the small player sheet cut by CreateImage.
	 */
	byte[] Player_framesWidths = {13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
			13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
			13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13};
	/**
	 * Fade: type 0 none, 1 darkening, 2 clearing; fade_time grows by 2 per stoppage frame and both
	 * reset once it passes 4, so a fade shows for two frames.
	 */
	static int fade_type = 0;
	static int fade_time = 0;

	//Penalty shoot-out
	static byte[] cases_peno = new byte[10];
	/**
	 * Shoot-out tallies: [0] kicks taken, [1] human goals, [2] computer goals; cases_peno[k] is 1
	 * for a goal and 2 for a miss on kick k.
	 */
	static byte[] scores_peno = new byte[3];
	/**
	 * Keeper position on the penalty screen.
	 */
	static int penalty_gk_x;
	static int penalty_gk_y;
	/**
	 * Shooter's screen position; the run-up moves it.
	 */
	static int tir_x;
	static int tir_y;
	/**
	 * True while a cup tie is being settled on penalties; onPenaltyKey then reports the result to
	 * the cup.
	 */
	static boolean world_cup_peno = false;
	static boolean fin_anim;
	static byte anim_shooter;
	static byte anim_goal;
	static byte cpt_peno;
	static byte cpt_shoot;
	/**
	 * Keeper's target 1-6; 5 means none chosen yet, and on a computer kick a digit key may set it
	 * while it is still 5.
	 */
	static byte cible_goal;
	/**
	 * Frames until the computer shoots, counted down from 30.
	 */
	static byte decompte;
	/**
	 * Shot flight frames: 13 for a weak shot (power below 3), 8 for a strong one.
	 */
	static byte nb_frames_peno;
	/**
	 * Shot target 1-6, an index of a pos_Peno_Cible pair.
	 */
	static short cible_tir;
	static boolean peno_success;
	static boolean shoot;
	static boolean cpu;
	static boolean poteau;
	/**
	 * Pairs of x,y: pair 0 is the penalty spot and pairs 1-6 the targets (top row 1-3, bottom row
	 * 4-6, left to right); pair 5 also gives the keeper's start.
	 */
	static short[] pos_Peno_Cible = {86, 144, 35, 70, 88, 70, 140, 70, 35, 104, 88, 104, 140, 104};
	/**
	 * Where the post or save flash is drawn for each target.
	 */
	static short[] pos_Peno_But = {86, 144, 30, 65, 88, 65, 146, 65, 30, 104, 88, 108, 140, 108};
	static boolean fisrt_peno = true;
	static final byte[] framesWidths = {12, 13, 13, 13, 12, 11, 13, 11, 14, 13, 14, 14, 14, 13, 13, 14, 11, 11, 13, 11,
			11, 12, 13, 12, 14, 12, 13, 15, 13, 12, 13, 14, 13, 14, 13, 12, 14, 13, 13, 12, 16, 13, 15, 13, 16, 14, 13,
			14, 17, 14, 13, 14, 18, 15, 16, 15, 16, 17, 15, 18, 18, 18, 13, 17, 20, 17, 14, 17, 21, 19, 14, 19, 13, 15,
			13, 15, 15, 16, 15, 16, 15, 15};

	/**
	 * Le son est-il actif ?  （0=actif 1=inactif）
	 */
	static byte is_sound = 0;
	static byte[][] b_sound = new byte[4][];
	static int lastPlayedSound = -1;
	/**
	 * The 68-byte stored record: 0 sound, 1 nb_match, 2 difficulty, 3 match_length/6, 4
	 * tutorial_av, 5 match_cup, 6 tips_on, 7 num_tip, then cup data from 10 whose layout depends
	 * on match_cup.
	 */
	static byte[] saves = new byte[68];
	static int[] color_map_tile = {-16729327, -16711919, -16720623, -16724975};
	static byte[] team_length = {6, 5, 6, 7, 7, 8, 5, 5, 7, 8, 6, 6, 8, 7, 7, 7, 7, 8, 5, 3, 4, 7, 7, 6, 7, 8, 8, 8, 8,
			6, 6, 7};
	/**
	 * Kit colours, six bytes per team: three colour indexes for the first kit then three for the
	 * second.
	 */
	static byte[] teamStats = null;
	/**
	 * Position label shown for each player slot 0-7.
	 */
	static String[] playerPoste = {"cf", "cf", "lm", "cm", "rm", "dr", "dl", "gk"};
	/**
	 * Two shades per colour index, read as colors[t*2] and colors[t*2+1].
	 */
	static final short[] colors = {-3953, -4005, -1, -820, -3360, -3680, -256, -1280, -3857, -3925, -3277, -3550, -1280,
			-256, -3680, -3360, -16, -1104, -72, -1146, -432, -1488, -127, -1184, -11, -1101, -2236, -2765, -176, -1232,
			-1728, -2512};
	/**
	 * Palettes for each side: slots 1-5 kit colours, 6-7 hair, 8-9 skin, written by UpdateStats.
	 */
	static short[] palette1 = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
	static short[] palette2 = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
	static boolean transparency = false;
	static final byte AN1 = -128;
	/**
	 * Sprite cut table from the data file: seven bytes for each of ids 0-12, five bytes for ids
	 * 13-33 from offset 91, one byte per id from 34 at offset 196.
	 */
	static byte[] ImgInfo = null;
	static short[] static_palette = null;

	//Sound
	int iniOrPlay;
	int SPF_LEN;
	int playId;
	int playingId;
	private long _$1227;
	private byte[] _$1228 = new byte[5267];
	static final int NUM_SOUND = 4;
	private Player[] _$1231 = new Player[4];
	/**
	 * Byte length of each MIDI file; loadSounds copies that many bytes of the shared buffer.
	 */
	static final int[] SND_POS = {5267, 502, 368, 141};
	static String[] midiFileName = {"/title.mid", "/whistle_long.mid", "/whistle_medium.mid", "/whistle_short.mid"};

	private static final byte PENALTY_START = 0;

	/**
	 * When a sound was last stopped; sound_tick starts no new sound within 500 ms of it.
	 */
	private long lastStopTime;
	/**
	 * Shared read buffer as long as the largest MIDI file (5267 bytes).
	 */
	private byte[] soundBuffer = new byte[5267];
	/**
	 * One Player per sound id 0-3; slot 0 holds the title tune that freeSound1 releases.
	 */
	private Player[] players = new Player[4];

	/**
	 * Registers the canvas in _thisGame, gets the Display and goes full screen; assets are loaded
	 * later by GameInit and the splash frames.
	 */
	CGame(CMIDlet mMIDlet)
	{
		_thisGame = this;
		CGame.mMIDlet = mMIDlet;
		mDisplay = Display.getDisplay(CGame.mMIDlet);
		PauseEnd = 0;
		PauseStart = 0;
		setFullScreenMode(true);
	}

	/**
	 * Clears the 23 sprite slots, selects the splash state 11 and shows the canvas; paint then
	 * loads data on frames 2 and 4.
	 */
	void GameInit()
	{
		try
		{
			mS = new CSprite[23];
			for (int k = 0; k < 23; k++)
			{
				mS[k] = null;
			}
			game_State = 11;
			mDisplay.setCurrent(this);
		}
		catch (Exception e)
		{
			CatchException(e, "Game_Init()");
		}
	}

	// level > 0 also resets time and score (and, except for 3, the teams); level 2 also clears the game mode
	void VarInit(int level)
	{
		try
		{
			// Any exception in here ends the reset at that point without a report, since the catch
			// below is empty.
			Reset_Var_Ball();
			mBall.type = 5;
			mBall.proc_State = 0;
			// Centre spot, the same point _$892 uses for every kick-off.
			ball_x = 170;
			ball_y = 360;
			ball_size = 2;
			team_ball = true;
			for (byte id = 0; id < 8; id++)
			{
				mP[id].type = 1;
				mP[id].proc_State = 0;
				mP[id].mode = 0;
				mP[id].i_have_ball = false;
				mP[id].attack_dir = 0;
				mP[id].sprint = false;
			}
			Human_ID = 0;
			StopTempo_HumanPl = false;
			mP[Human_ID].type = 0;
			// The computer side, 8-15, attacks with attack_dir 1 and all of it starts
			// computer-driven (type 2).
			this.i = 8;
			while (this.i < 16)
			{
				mP[this.i].type = 2;
				mP[this.i].proc_State = 0;
				mP[this.i].mode = 0;
				mP[this.i].i_have_ball = false;
				mP[this.i].attack_dir = 1;
				this.i++;
			}
			dir_turn = 0;
			count_dir = 0;
			// Centres the view on the spot: 170 - 88 = 82 and 360 - 102 = 258.
			scroll_x = 82;
			scroll_y = 258;
			run = false;
			but = false;
			cpu_but = false;
			six_m = false;
			cpu_six_m = false;
			touche = false;
			cpu_touche = false;
			corner = false;
			cpu_corner = false;
			Reset_Var_IA();
			dest_passe_ID = 1;
			cos_angle_passe = 0;
			effet_passe = 0;
			menu_select = 0;
			menu_offset = 0;
			menus_transition = 0;
			anim_shooter = 0;
			anim_goal = 0;
			cpt_peno = 0;
			cpt_shoot = 0;
			peno_success = true;
			cpu = false;
			poteau = false;
			cible_goal = 0;
			decompte = 30;
			power_shoot = 0;
			target_x = 170;
			sens = 1;
			tmp_x = 0;
			grille_w = 136;
			grille_h = 29;
			tmp_timer = System.currentTimeMillis();
			etape_end = 0;
			cpt_arbitre = 0;
			cpt_arret_jeu = 0;
			// Level 3 is used between cup matches and keeps my_team, cpu_team and equip while
			// still clearing clock and score.
			if (level > 0)
			{
				if (level != 3)
				{
					my_team = 0;
					cpu_team = 1;
					equip = 0;
				}
				pseudo_chrono = 0;
				chrono = 0;
				score = 0;
				cpu_score = 0;
				first_half = true;
				half_time = false;
				extra_time = false;
				end = false;
			}
			if (level == 2)
			{
				world_cup = false;
				exhibition = false;
				defeat = false;
				victory = false;
				tutorial = false;
				training = false;
				penalty_cup = false;
				controls_tip = false;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Thread body: repaint and serviceRepaints pace the loop through paint, which itself sleeps;
	 * once game_State becomes 5 the settings are saved and the MIDlet is destroyed.
	 */
	public void run()
	{
		nFrameCounter = 0;
		while (game_State != 5)
		{
			Thread.yield();
			repaint();
			serviceRepaints();
		}
		SaveRecords();
		mMIDlet.destroyApp(false);
	}

	/**
	 * Pauses when the canvas is hidden: open play goes through onGameKey(21), a shoot-out in
	 * progress through onPenaltyKey(22), and a stoppage through keyPressed(5), which opens the
	 * pause menu there.
	 */
	protected void hideNotify()
	{
		if (game_State != 2 && game_State != 9)
		{
			if (game_State == 7)
			{
				if (penalty_State != 4)
				{
					onPenaltyKey(22);
				}
			}
			else if (game_State == 3)
			{
				keyPressed(5);
			}
		}
		else
		{
			onGameKey(21);
		}
	}

	/**
	 * One frame: draw the current state, run its logic, then sleep to hold about ten frames a
	 * second. Drawing comes before logic, so each picture shows the state the previous frame left.
	 */
	protected void paint(Graphics g)
	{
		if (m_bRepaint)
		{
			return;
		}
		m_bRepaint = true;
		try
		{
			// Sound requests queued by _playSound are started here, once per frame.
			sound_tick();
		}
		catch (Exception e)
		{
		}
		try
		{
			last_frame = System.currentTimeMillis();
			nFrameCounter++;
			// Garbage is collected every tenth frame.
			if (nFrameCounter % 10 == 0)
			{
				System.gc();
			}
			timeOld = System.currentTimeMillis();
			// Both are 0 until a pause starts, so this stamps only the first paused frame.
			if (PauseStart == PauseEnd && game_State == 4)
			{
				PauseStart = timeOld;
			}
			// drawImg and other static helpers pass no Graphics, so the current one is stored here
			// before any drawing.
			CSprite.g = g;
			// The screen is 176 by 204 pixels; every layout below assumes that size.
			g.setClip(0, 0, 176, 204);
			g.setColor(-16777216);

			// while paused, draw the screen that was interrupted underneath the pause menu
			draw_state = game_State;
			if (game_State == 4)
			{
				game_State = return_State;
			}
			switch (game_State)
			{
				case 1:
					if (mS[2] != null)
					{
						drawImg(0, 0, (byte) 36, 20, 0);
					}
					drawLoading(g);
					break;
				case 2:
				case 3:
					if (bSetMatchCommands)
					{
					}
					drawMatch(g);
					break;
				case 6:
					drawMenu(g);
					break;
				case 7:
					drawPenalty(g);
					break;
				case 10:
					if (bSetTipsCommands)
					{
						bSetTipsCommands = false;
					}
					drawTutorialTip(g);
					break;
				case 11:
					if (nFrameCounter == 1)
					{
						g.setColor(-1);
						g.fillRect(0, 0, 176, 204);
						m_imgGameloft.drawClip(g, 88, 92, 0, 0, 131, 30, 3, 0);
					}
					break;
				default:
					break;
			}
			// Restored before the logic switch, which has no case 4, so nothing advances while
			// paused.
			game_State = draw_state;
			if (game_State == 4)
			{
				drawPauseMenu(g);
			}

			// Per-state logic for this frame, run after the drawing above.
			switch (game_State)
			{
				case 1:
					_$894();
					break;
				case 2:
					updateMatch();
					break;
				case 3:
					_$892();
					break;
				case 6:
					_$895(g);
					break;
				case 7:
					updatePenalty();
					break;
				case 10:
					cpt_tip++;
					break;
				case 11:
					// splash screen: load the game data on the second frame
					if (nFrameCounter == 2)
					{
						// vector.dat holds the 202-byte sprite cut table followed by 192 bytes of
						// kit colours, six per team.
						InputStream resourceAsStream = getClass().getResourceAsStream("/vector.dat");
						ImgInfo = new byte[202];
						teamStats = new byte[192];
						DataInputStream in = new DataInputStream(resourceAsStream);
						in.readFully(ImgInfo);
						in.readFully(teamStats);
						resourceAsStream.close();
						mRand = new Random();
						mP = new CProcess[16];
						// poste by index: 0 for 0, 1, 8, 9; 1 for 2-4 and 10-12; 2 for 5, 6, 13,
						// 14; 3 for 7 and 15.
						for (byte id = 0; id < 16; id++)
						{
							mP[id] = new CProcess(this);
							mP[id].ID = id;
							if (id >= 2 && (id < 8 || id >= 10))
							{
								if (id >= 5 && (id < 10 || id >= 13))
								{
									if (id >= 7 && (id < 13 || id >= 15))
									{
										mP[id].poste = 3;
									}
									else
									{
										mP[id].poste = 2;
									}
								}
								else
								{
									mP[id].poste = 1;
								}
							}
							else
							{
								mP[id].poste = 0;
							}
						}
						mBall = new CProcess(this);
						poules = new byte[32];
						poule_pts = new byte[24];
						huit_finales = new byte[16];
						quart_finales = new byte[8];
						demi_finales = new byte[4];
						finales = new byte[2];
						scorers = new String[20];
						time_scores = new int[20];
						playerName = new String[256];
						playerStats = new byte[1280];
						teamName = new String[32];
						LoadStats();
						selectCmd = new Command("Select", 1, 1);
						backCmd = new Command("Back", 1, 1);
						menuCmd = new Command("Menu", 1, 1);
						nextCmd = new Command("Next", 1, 1);
						emptyCmd = new Command("", 1, 1);
						mS[2] = new CSprite("/portrait.png");
						mS[19] = new CSprite("/fleches_intro.png");
						break;
					}
					// Frame 4: the splash image is dropped and loading starts with loading still
					// 0, the start-up sequence.
					if (nFrameCounter == 4)
					{
						m_imgGameloft = null;
						game_State = 1;
					}
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
		}

		// cap the frame rate at one frame per 100 ms
		long sleepTime = 100 + last_frame - System.currentTimeMillis();
		// Example: a frame that started 30 ms ago sleeps 70 ms; one that took over 100 ms does not
		// sleep.
		if (sleepTime > 0)
		{
			try
			{
				Thread.sleep(sleepTime);
			}
			catch (Exception e)
			{
			}
		}
		m_bRepaint = false;
		Thread.yield();
	}


	/**
	 * One frame of open play: pass target, computer distances, control switching, player updates,
	 * ball-out detection, camera, shot-target sweep, counters and the match clock. An exception
	 * aborts the rest of the frame through CatchException.
	 */
	private void updateMatch() {
		try {
			if (good_passe || cpu_passe) {
				passe_frame++;
			}
			// A target is chosen only when cpt_choose_dest is 0 and no kick is under way: first
			// the narrow forward cone (mode 0), then the wider one (mode 1) if that finds nobody.
			if (team_ball && cpt_choose_dest == 0 && !passe && !shoot
					&& !passe_lobe && !degagement) {
				cpt_choose_dest = 1;

				findPassTarget(0);
				if (!good_passe && !passe)
					findPassTarget(1);
			}
			// tmp_calc2 tracks the smallest distance to the ball and tmp_calc4 the largest y among
			// computer players.
			tmp_calc2 = 1000;
			tmp_calc4 = 0;
			for (i = 8; i < 16; i++) {
				// While the computer holds the ball, each computer player records the distance to
				// the nearest human player below it (greater y), and the one furthest down becomes
				// cpu_in_front. Otherwise each records its distance to the ball, and the nearest,
				// 15 excluded, becomes cpu_near_ball.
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
			// If no player qualified this frame, the index left from an earlier frame is flagged
			// again.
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
			// Without a slide in progress the controlled player runs on its own when defending or
			// chasing a loose ball, and CProcess.auto takes over a few frames into a cross, lob or
			// clearance, or after 10 frames of defending.
			if (!slide) {
				if (!mP[15].i_have_ball) {
					if (!StopTempo_HumanPl && (!team_ball || ball_free))
						run = true;
					if (CProcess.cpt_ball > 2
							&& (centre || passe_lobe || degagement))
						CProcess.auto = true;

					if (!team_ball && cpt_auto >= 0) {
						cpt_auto++;
						if (cpt_auto > 10) {
							cpt_auto = 10; // DEFEND
							CProcess.auto = true;
						}
					}
				}
			}
			// Player 15 holding the ball sends the controlled player running down the screen
			// (direction 6) with auto off.
			if (mP[15].i_have_ball) {
				CProcess.auto = false;
				mP[Human_ID].dir = 6;
				run = true;
			}

			// zones gives each player a box as x min, x max, y max, y min at i*4, and
			// ball_in_my_zone records whether the ball is inside. Types are reassigned every frame
			// so only Human_ID is human-driven.
			for (i = 0; i < nb_players; i++) {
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

			// Keeps the controlled player's speed consistent with its facing; directions count
			// counter-clockwise from 0 (+x): 2 is up (-y), 4 is -x, 6 is down. Example: facing 1
			// forces speed_x to at least 1 and speed_y to at most -1.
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

				// During a human pass, while CProcess.cpt_ball is 0, control moves to the receiver
				// if it is on the human side, and any controlled player but 7 starts running up.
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

				// Otherwise the teammate 0-6 nearest the ball takes control; a change clears
				// StopTempo_HumanPl.
				if ((team_ball && !passe) || !team_ball) {
					tmp_calc2 = 1000;
					byte OldHumanId = Human_ID;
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
			// Narrow x bands 125-129 and 209-213 near the top line give the computer a goal kick
			// directly.
			if (ball_y < 42 && (ball_x >= 125 && ball_x < 130
					|| ball_x > 208 && ball_x <= 213)) {
				cpu_six_m = true;
				y1 = 204;
				cpt_tut = 11;
				what1 = 1;
			} else {
				// The ball is out above y 40, below y 680, left of x 25 or right of x 315, the
				// line positions drawPitch draws.
				if (ball_y < 40) // BALL OUT
					what1 = 1;
				else if (ball_y > 680)
					what1 = 2;
				else if (ball_x < 25)
					what1 = 3;
				else if (ball_x > 315)
					what1 = 4;

				// On an end line what2 classifies: 1 and 3 just beside the goal (x 119-125 and
				// 207-213), 2 and 4 wider, 5 over the goal higher than 15, 6 at height 11-15, 7 a
				// goal. Cases 1, 3 and 6 bounce back into play.
				switch (what1) // BALL POSITION
				{
				case 1:
				case 2:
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
						// Mirrors the ball about the line: 80 - y about y 40, 1360 - y about y
						// 680; y 36 becomes 44.
						if (what1 == 1)
							ball_y = (short) (80 - ball_y);
						else
							ball_y = (short) (1360 - ball_y);
						// 8 - dir flips the vertical component, so 1 becomes 7; a result of 6 (it
						// was 2, straight up) becomes diagonal 3 or 1 depending on the side.
						dir_passe = (byte) (8 - dir_passe);
						if (dir_passe == 6) {
							if (what2 == 1)
								dir_passe = 3;
							else
								dir_passe = 1;
						}
						CProcess.passe_y = (short) -CProcess.passe_y;

						// Returns straight away: no camera, clock or stoppage handling runs this
						// frame.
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
						// Top line: if the human side had the ball it is a computer goal kick,
						// otherwise a human corner; the bottom line is the reverse. Possession
						// then flips.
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

					// what1 1 is the top goal, the one the human side scores in; 2 is the bottom
					// goal.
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

						// At most 20 scorers are stored, but cpt_scorers keeps counting, and the
						// results screen pages on it.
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
					// Example: ball_y 500 on the right gives zone 2 + 3 = 5.
					zone_touche = (byte) (ball_y / 240);
					if (what1 == 3)
						ball_x = 20;
					else {
						ball_x = 320;
						zone_touche += 3;
					}
					for (i = 0; i < 8; i++)
						mP[i].type = 1;
					// The thrower is player 2 on the left half and player 4 on the right.
					Human_ID = (byte) (ball_x < 170 ? 2 : 4);
					StopTempo_HumanPl = false;
					mP[Human_ID].type = 0;
					cpt_tut = 15;
					break;
				}

			}

			// While someone holds the ball the view aims ahead of them by scroll_view_x/y for
			// their facing.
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

			// Two-stage chase toward a point 88 right and 104 down from the view's corner: 2
			// pixels when more than 8 away, then 1 more when more than 2 away. Example: offset 100
			// moves 2, and at 98 moves 1 more.
			if (view_x - scroll_x > 96) // HORIZONTAL
				scroll_x += 2;
			else if (view_x - scroll_x < 80)
				scroll_x -= 2;

			if (view_x - scroll_x > 90)
				scroll_x += 1;
			else if (view_x - scroll_x < 86)
				scroll_x -= 1;

			if (view_y - scroll_y > 110) // VERTICAL (UP and DOWN)
				scroll_y += 2;
			else if (view_y - scroll_y < 94)
				scroll_y -= 2;

			if (view_y - scroll_y > 104)
				scroll_y += 1;
			else if (view_y - scroll_y < 100)
				scroll_y -= 1;

			// Clamps keep the view over the drawn area.
			if (scroll_x < 16)
				scroll_x = 16;
			else if (scroll_x > 148)
				scroll_x = 148;

			if (scroll_y < -20)
				scroll_y = -20;
			else if (scroll_y > 536)
				scroll_y = 536;

			// A ball out of play stops the match: stoppage phase 10, banner offsets reset
			// (tmp_calc3 -30, tmp_calc4 176), and the rest of this frame is skipped.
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

			// The shot target sweeps 170 ± add. Near the top goal add narrows: a carrier at y 100
			// gives (100 - 70) / 2 + 25 = 40, so x 130-210.
			if (!shoot) {
				int add = 50;
				if (team_ball && mP[Human_ID].pos_y < 130) {
					add = (mP[Human_ID].pos_y - 70) / 2 + 25;
					if (add < 25)
						add = 25;
					if (add > 50)
						add = 50;
				}
				// Past y 568 the formula falls below 25 (y 600 gives -30), so add is 25.
				if (!team_ball && mP[Cpu_ID].pos_y > 568) {
					add = (490 - mP[Cpu_ID].pos_y) / 2 + 25;
					if (add < 25)
						add = 25;
					if (add > 50)
						add = 50;
				}
				target_x += 12 * sens;
				if (target_x > 170 + add && sens == 1)
					sens = -1;
				else if (target_x < 170 - add && sens == -1)
					sens = 1;
			}

			// Possession frames for the human side, compared with maincpt on the results screen.
			if (team_ball)
				cpt_posses++;

			// ANIMATION SPEED
			maincpt++;

			// TAKE BALL CHRONO
			if (cpt_take_ball > 0) {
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

			// Zeroing both right after the adjustment above makes each pause count once.
			PauseStart = 0;
			PauseEnd = 0;

			// Once per real second of play.
			if (System.currentTimeMillis() - tmp_timer > 999)
				if (game_State == 2) {
					chrono++;
					tmp_timer = System.currentTimeMillis();
					if (!extra_time) {
						// Example: a 180-second match records the leader after 140 seconds.
						if (chrono > match_length * 70 / 90) {
							bVictoryCPU = 0;
							if (cpu_score > score)
								bVictoryCPU = 1;
							if (cpu_score < score)
								bVictoryCPU = -1;
						}
						// Factor 5400 / match_length: 30 for 180 s, 18 for 300 s, 9 for 600 s, so
						// the display ends near 90:00 whatever the length.
						pseudo_chrono = (short) (chrono * (5400 / match_length));
						int cpt_minute = pseudo_chrono / 60, cpt_second = pseudo_chrono % 60;
						// Half time and full time wait while the ball is near an end (y up to 152
						// or from 568), unless the displayed minute reaches 55 or 100.
						if((ball_y>152&&ball_y<568)||cpt_minute==55||cpt_minute==100)
						{
							if (chrono > match_length) {
								StopMatch();
								game_State = 3;
								arret_State = 5;
								tmp_calc3 = -30;
								tmp_calc4 = 176;
								// A level score goes to extra time except in cup group games
								// (world_cup with match_cup 1-3).
								if (score == cpu_score
										&& (!world_cup || match_cup > 3)) {
									extra_time = true;
									half_time = false;
									first_half = true;
									chrono = 0;
									extra_length = (short) (match_length / 3);
									x1 = -16;
									x2 = 144;
								} else {
									end = true;
									// nb_match stops at 15.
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
								// Snaps the clock to half, so the second half starts at exactly
								// 45:00.
								chrono = (match_length >> 1);
							}
						}
					} else {
						// After extra time the match ends whatever the score; updateCupResults
						// sends a level cup tie to penalties.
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


  // Updates the game while play is stopped (goal, throw-in, goal kick, corner, kick-off, referee whistle)
  private void _$892() {

    try {

      // Advances a fade: 2 units per frame, done once past 4.
      if((fade_time += 2) > 4) {

        fade_time = 0;
        fade_type = 0;
      }

      if(++cpt_arret_jeu2 > 32) cpt_arret_jeu2 = 0;

      // Every player is frozen (proc_State 2) but still updated, so animations continue.
      for(i = 0; i < 16; ++i) {

        mP[i].proc_State = (byte)2;
        mP[i].slide = false;
        mP[i].Update(); 
      }

      switch(arret_State) {

      case 0:

          

        // Celebration frame alternates between 9 and 2 every five frames.
        byte anim_pause = (byte)((nFrameCounter % 10) < 5 ? 9 : 2);

        // After a computer goal the computer side celebrates facing up; otherwise the human side
        // celebrates facing down.
        if(cpu_but) {

          for(i = 0; i < 7; ++i) mP[i].anim = (byte)0;
          for(i = 8; i < 15; ++i) {

            mP[i].anim = (byte)anim_pause;
            mP[i].dir = 2;
          }

          mP[7].anim = 4;
          mP[15].anim = 5;
        }
        else {

          for(i = 0; i < 7; ++i) {

            mP[i].dir = 6;
            mP[i].anim = anim_pause;
          }

          for(i = 8; i < 15; ++i) mP[i].anim = (byte)0;
          mP[7].anim = 5;
          mP[15].anim = 4;
        }

        // Phase 0 works in three steps: pan to the centre, fade out, then reset positions and set
        // up the kick-off.
        if(cpt_arret_jeu == 0) {

          // counts the axes on which the camera has reached the centre
          int tmp = 0;
          if(scroll_x < 79) scroll_x += 3;
          else if(scroll_x > 85) scroll_x -= 3;
          else ++tmp; 
          if(scroll_y < 255) scroll_y += 3;
          else if(scroll_y > 261) scroll_y -= 3;
          else ++tmp; 
          // Both axes are within 3 of the centre view 82,258, so the fade-out starts.
          if(tmp == 2) {

            cpt_arret_jeu = 1;
            fade_type = 1;
          }
          return;            
        } 
        else if(cpt_arret_jeu == 1 && fade_type == 0) {

          // Runs once the fade-out has finished and fade_type is back to 0.
          for(i = 0; i < 16; ++i) {

            mP[i].pos_x = pos_init[i * 3];
            mP[i].pos_y = pos_init[i * 3 + 1];
          }

          // A goal in extra time ends the match: straight to the results phase 7.
          if(extra_time) {

            arret_State = (byte)7;
            return;
          }

          for(i = 0; i < 8; ++i) mP[i].type = 1;
          // The side that conceded kicks off.
          if(but) {

            cpu_engage = true;
            team_ball = false;
          } 
          else {

            engage = true;
            team_ball = true;
          }

          // VarInit sets team_ball to true again; phase 4 relies on engage and cpu_engage instead.
          VarInit(0);
          fade_type = 2;
          arret_State = 4;
          y1 = 102;
        }

        break;

      case 1:

        
        
        // First frame: ball onto the touchline at the thrower's side, view pushed to that edge.
        if(cpt_arret_jeu == 0) {

          cpt_arret_jeu = 1;

          if(zone_touche < 3) {

            ball_x = 25;
            scroll_x = 10;
          }
          else {

            ball_x = 315;
            scroll_x = 154;
          }
          ball_z = 7;
        }

        if(fade_type != 0) return;
        // The throw happens after 12 more frames (cpt_arret_jeu from 1 up to 13); keyPressed can
        // set 16 to throw sooner.
        if(++cpt_arret_jeu > 12) { 

          // A human throw goes to player 4, who takes control; a computer throw goes from 12
          // (left) or 10 (right) to 11.
          if(touche) {

            dest_passe_ID = 4;
            startPass(Human_ID, dest_passe_ID);
            for(i = 0; i < 8; ++i) mP[i].type = 1;
            Human_ID = dest_passe_ID;
            StopTempo_HumanPl = false;
            mP[Human_ID].type = 0;
          }
          else startPass((byte)(zone_touche < 3 ? 12 : 10), (byte)11);

          // Everyone is released back into play.
          for(i = 0; i < 16; ++i) { 

            mP[i].proc_State = (byte)1;
            mP[i].mode = (byte)0;
            mP[i].i_have_ball = false;
          }

          for(i = 8; i < 16; ++i) mP[i].type = 2;
          mBall.proc_State = (byte)1;

          passe_lobe = false;
          touche = cpu_touche = false;
          game_State = 2;
          run = false;
        }


        break;

      case 2:

        // First frame: computer goal kick from the top area, human goal kick by player 7 from the
        // bottom.
        if(cpt_arret_jeu == 0) {

          if(cpu_six_m) {

            ball_x = 126;
            ball_y = 60;
            scroll_x = 43;
            scroll_y = -37;
            mP[15].anim = (byte)6;
          }
          else {

            ball_x = 211;
            ball_y = 648;
            scroll_x = 118;
            scroll_y = 541;
            mP[7].anim = (byte)7;
            good_passe = true;
          }
        }

        if(fade_type != 0) return;

        // Only the computer's count runs on its own; the human's waits for keyPressed to set 16 or
        // 17.
        if(cpu_six_m) ++cpt_arret_jeu;

        if(cpt_arret_jeu > 12) {

          game_State = 2;
          mBall.proc_State = (byte)1;

          for(i = 0; i < 16; ++i) {

            mP[i].proc_State = (byte)1;
            if ( ( (cpu_six_m) && (i >= 8) ) || (!cpu_six_m) && (i < 8)) mP[i].mode = 0;
          }
              
          // 13 is the computer count arriving: with probability difficulty*19 percent (38% at 2) a
          // short pass through Gardien_Passe, otherwise a clearance straight down (dir 6).
          if(cpt_arret_jeu == 13) {

            if(Rand(100) < difficulty * 19) {

              degagement = false;
              Gardien_Passe(15);
            }
            else {

              degagement = true;
              effet_passe = 0;
              CProcess.cpt_ball = 0;
              dir_passe = 6;
            }
          }
          else if(cpt_arret_jeu == 16) {

            // 16: human short pass from player 7; findPassTarget tries the narrow cone before the
            // wide one.
            degagement = false;
            passe = true;
            Human_ID = 7;
            cpt_choose_dest = 1;
            findPassTarget(0);
            if(!good_passe) findPassTarget(1);
            doPass();
          }
          else if(cpt_arret_jeu == 17) {

            // 17: human clearance straight up (dir 2).
            degagement = true;
            effet_passe = 0;
            CProcess.cpt_ball = 0;
            dir_passe = 2;
          }
          six_m = cpu_six_m = false;
        }

        break;

      case 3:

        if(cpt_arret_jeu == 0) {

          cpt_arret_jeu = 1;
          // First frame: ball into the corner with a direction and spin sign set per corner.
          if(cpu_corner) {

            ball_y = 680;
            scroll_y = 501;
            if(zone_corner == 0) {

              ball_x = 25;
              scroll_x = 0;
              dir_passe = 1;
              effet_passe = -1;
            }
            else {

              ball_x = 315;
              scroll_x = 164;
              dir_passe = 3;
              effet_passe = 1;
            }
          }
          else {

            ball_y = 41;
            scroll_y = 15;
            if(zone_corner == 0) {

              ball_x = 25;
              scroll_x = 0;
              dir_passe = 7;
              effet_passe = 1;
            }
            else {

              ball_x = 315;
              scroll_x = 164;
              dir_passe = 5;
              effet_passe = -1;
            }
          }
        }

        if(fade_type != 0) return;
        // Computer corners count on their own; a human corner waits for a key (cpt_arret_jeu 16).
        if(cpu_corner) ++cpt_arret_jeu;
        if(cpt_arret_jeu > 12) {

          game_State = 2;
          centre = true;

          mBall.proc_State = (byte)1;
          for(i = 0; i < 16; ++i) {

            mP[i].proc_State = (byte)1;
            mP[i].mode = (byte)0;
          }

          corner = cpu_corner = false;
        }


        break;

      case 4:

        // Kick-off: ball and view to the centre.
        if(cpt_arret_jeu == 0) {

          cpt_arret_jeu = 1;
          scroll_x = 82;
          scroll_y = 258;
          ball_x = 170;
          ball_y = 360;
          ball_z = 0;
        }
        if(fade_type != 0) return;

        if(cpu_engage) ++cpt_arret_jeu;

        if(cpt_arret_jeu > 12) {

          // The kick waits for the banner, which drawArretJeu lifts 10 pixels per frame down to y
          // 10.
          if(y1 <= 10) {

            for(i = 0; i < 16; ++i) {

              mP[i].proc_State = (byte)1;
              mP[i].mode = (byte)0;
            }

            mBall.proc_State = (byte)1;
            for(i = 0; i < 8; ++i) mP[i].type = 1;
            mP[Human_ID].type = 0;

            // Computer kick-off: player 8 passes to the nearest teammate not ahead of it.
            if(cpu_engage) {

              mP[8].i_have_ball = true;
              team_ball = false;
              Check_Passe(8, 0);
              Cpu_Passe(8, 0);
            }
            else { 

              // Human kick-off: a pass to the target findPassTarget picks in the controlled
              // player's facing.
              passe = true;
              findPassTarget(0);
              doPass();
            }

            engage = cpu_engage = false;
            game_State = 2;
            bSetMatchCommands = true;

          }
        }

        break;

      case 6:
      case 8:

        // Half-time and extra-time banners: once a key set cpt_arret_jeu to 1 and drawArretJeu
        // slid x2 below 0, a kick-off follows.
        if(cpt_arret_jeu == 1 && x2 < 0) {

          // The later assignment wins, so phase 4 starts from its set-up frame.
          cpt_arret_jeu = 2;
          cpt_arret_jeu = 0;
          arret_State = 4;
          y1 = 200;

					// With tips on, the tips screen comes first.
					if (tips_on == 0)
					{
            cpt_tip = 0;
            game_State = 10;
					}					
        }

        break;

      case 10:
      {
                                                
        // Phase 10: the ball keeps moving for two frames after leaving play unless it was a goal,
        // then falls through to phase 5.
        if(!but && !cpu_but) {

          mBall.Update();
          ++cpt_goal_path;

          if(cpt_goal_path < 2) return;
        }

        arret_State = 5;
      }

      case 5:

        cpt_goal_path = 0; 

        // The banner enters 8 pixels per frame: tmp_calc4 176 to 152 takes three frames, then
        // cpt_arbitre counts.
        if(tmp_calc4 > 152) {

          tmp_calc4 -= 8;
          tmp_calc3 += 8;
          cpt_arbitre = 0;
        }
        else ++cpt_arbitre;
        
        // One frame after the banner: long whistle (id 1) at the end, short (3) for goals and
        // restarts, medium (2) when none of those flags is set.
        if(cpt_arbitre == 1) {

          if(!end && !but && !cpu_but && 
            !six_m && !cpu_six_m && !corner && !cpu_corner && !touche && !cpu_touche) {

            stopSound();
            Play_Sound(2);
          }
          else if(end) {
            stopSound();
            Play_Sound(1);
          }
          else {

            stopSound();
            Play_Sound(3);
          }
        }
        else if(cpt_arbitre == 12) {

          // At 12 the fade-out starts; past 12 the counter is parked at 100 until the fade ends.
          fade_time = 0;
          fade_type = 1;
        }
        else if(cpt_arbitre > 12) {

          cpt_arbitre = 100;

          if(fade_type == 0) {

            fade_type = 2;
            cpt_arret_jeu = 0;

            // Next phase by priority: kick-off, goal, goal kick, throw-in, corner, then half time,
            // extra time or end.
            if(!engage && !cpu_engage) {

              if(!but && !cpu_but) {

                if(!six_m && !cpu_six_m) {

                  if(!touche && !cpu_touche) {

                    if(!corner && !cpu_corner) {

                      if(half_time) {

                        arret_State = 6;
                      }
                      else if(extra_time) {

                        arret_State = 8;
                      }
                      else if(end) {
                        
                        arret_State = 7;
                      }

                    } else arret_State = 3;
                  } else arret_State = 1;
                } else arret_State = 2;
              } else arret_State = 0;
            } else {
              
              arret_State = 4;
              y1 = 200;
            } 

            // Both sides go back to default roles with player 0 under human control.
            for(i = 0; i < 8; ++i) {
              
              mP[i].type = (byte)1;
              mP[i].mode = (byte)0;
            }
            
            mP[Human_ID = 0].type = (byte)0;
            StopTempo_HumanPl = false;

            for(i = 8; i < 16; ++i) {

              mP[i].type = (byte)2;
              mP[i].mode = (byte)0;
              mP[i].i_have_ball = false;
            }

            Reset_Var_IA();
            Reset_Var_Ball();                  
          }
        }
      }
    }
    catch(Exception e) { 
      
      CatchException(e, "UpdateArretJeu()");
    }

  }

  // Loads resources step by step, then switches to the state that follows loading
  private void _$894()
  {
    try 
    {
      // One step per frame while cptload is 0-19; a negative cptload, set by the menus, holds the
      // waiting screen until a key.
      if(cptload >= 0)
      {
        load(cptload, loading);
        cptload += 1;
      }

      // After step 19 the mode decides where to go: 0 start-up to the main menu, 3 shoot-out, 1
      // match.
      if(cptload == 20)
      {
        m_player = null;
       
        System.gc();

        switch(loading) 
        {                 

          // Start-up done; later loads default to the match sequence (loading 1).
          case 0:
            cptload = 0;
            loading = 1;
            game_State = 6;
            menu_State = 1;
            tmp_x = 0;
            VarInit(2);
            Play_Sound(15);
            break;

          case 3:
            cptload = 0;
            loading = 1;
            startPenaltyShootout();
            break;


          case 1:
            cptload = 0;
            // Training plays with the human side only.
            if(!tutorial && training) nb_players = 8;

            if(controls_tip) {

              cpt_tip = 0;
              game_State = 10;
            }
            else {


              if(tips_on == 0) {

                cpt_tip = 0;
                game_State = 10;
              }
              else game_State = 3; 
            
              StopMatch();
              // Only the second assignment takes effect: the match opens on the whistle phase with
              // a kick-off.
              arret_State = 9;
              arret_State = 5;
              tmp_calc3 = -30;
              tmp_calc4 = 176;
              engage = true;

              nb_players = 16;
            }

            tmp_x = 0;
            team_ball = true;

            nb_shoot = 0;
            cpu_nb_shoot = 0;
            // "0" is the empty marker the results screen stops at.
            for(i = 0; i < 20; ++i) scorers[i] = "0";
            cpt_scorers = 0;


            maincpt = 0;
            cpt_posses = 0;

            // Clock reference for the first second of play.
            tmp_timer = System.currentTimeMillis();

            break;
        }
      }

      
    }
    catch(Exception e) { 
      CatchException(e, "UpdateLoad()");
    }    
  }

  // Resets the menu cursor and transition state
  private void _$957()
  {
    // Called on every screen change, so the next list starts at its first entry with the arrow at
    // the top.
    menu_select = 0;	
    menu_offset = 0;
    menus_transition = 0;
    pos_fleche = 0;	
    tmp_x = 0;
    CmpControlsTip = 0;
  }

  // Handles menu selections and animates the menu arrow
  private void _$895(Graphics g) {

    try {

      // Blink cycle of 30 frames.
      if(++cpt_menus >= 30) cpt_menus = 0;

      switch(menu_State) {

      case 1:

        // The main menu acts only on the frame after a confirm key set menus_transition.
        if(menus_transition != 1) break;

        // menu_select indexes the main menu strip: 0 exhibition, 1 penalties, 2 cup, 3 settings, 4
        // controls, 5 about; anything else quits.
        switch(menu_select) 
        {

          case 0:

            // Menu-only sprites are freed before the team screen.
            mS[2] = null;
            mS[19] = null;
            mS[7] = null;
            System.gc();
  
            exhibition = true;
           
            match_cup2 = 0; 
            
            UpdateStats();
            menu_State = 6;
          break;

          // The title tune is freed and the shoot-out load sequence (mode 3) starts.
          case 1:
            mS[20] = null;
            mS[19] = null;
            mS[7] = null;
            System.gc();
            stopSound();
            freeSound1();

            game_State = 1;
            loading = 3;
             
            break;
           case 2:

            mS[2] = null;
            mS[19] = null;
            mS[7] = null;
            System.gc();

            menu_State = 8;
            break;

          case 3:
            menu_State = 4;
            break;

          case 4:
            menu_State = 5;
            break;

          case 5:
            menu_State = 12;
            break;

          default:
            game_State = 5;
            break;
        }
        _$957();
        break;

      case 4:

        if(menus_transition != 1) break;
        // Cleared at once so each further confirm changes the value again.
        menus_transition = 0;

        switch(menu_select) 
        {
  
          case 0:
            
            // Difficulty cycles 1-5.
            if(++difficulty > 5) difficulty = 1;
            break;
            
          case 1:
            
            // Match length cycles 180, 300, 600 seconds, shown as 3, 5 and 10 minutes.
            if(match_length == (short)180) match_length = 300;
            else if(match_length == 300) match_length = 600;
            else match_length = 180;
            break;
            
          case 2:

            is_sound = (byte)(1 - is_sound);
            break;

					case 3:
            
						tips_on = (byte)(1 - tips_on);
            break;

          // Back: the settings are saved on leaving.
          default:
            menu_State = 1;
            _$957();
            SaveRecords();
            break;
        }

      break;

      case 5:

        if(menus_transition != 1) break;
        if(controls_tip) {

          loading = 1;
          game_State = 1;
          tmp_timer = System.currentTimeMillis();
        } 
        else {

          menu_State = 1;
          _$957();
        }

        break;

      case 6:

        // Bars are recomputed every frame so they follow the team cursor.
        ComputePowSpeedReac();
        if(menus_transition != 1) break;

        _$957();

        // Exhibition: loading stays 1, so the match sequence runs.
        if(exhibition) {
          stopSound();
          freeSound1();

          game_State = 1;
          tmp_timer = System.currentTimeMillis();
          break;
        }

        // First cup visit: draw the groups and face poules[1].
        if(match_cup == 0) {
        
          match_cup = 1;

          initCup();
          cpu_team = poules[match_cup];
          UpdateStats();
          menus_transition = 0;
        }

        menu_State = 9;

        break;

      case 8:

        if(menus_transition != 1) break;
        // Cup menu rows: 0 new or continue, 1 reset, 2 back; with no cup in progress, back also
        // resets.
        if (menu_select == 2) {

          if(match_cup == 0) resetCup();
          menu_State = 1;
        } 
        else  {


          if(menu_select == 1) resetCup();	
            world_cup = true;

          match_cup2 = match_cup;

          // match_cup picks the screen: 0 team choice, 1-3 group table, 4 and above the bracket.
          if(match_cup == 0) {

            menu_State = 6;
            UpdateStats();
          }
          else if(match_cup <= 3) {

            menu_State = 9;
            
            my_team = poules[0];
            cpu_team = poules[match_cup];

            UpdateStats();
            ComputePowSpeedReac();
          }
          else if(match_cup >= 4) {


            menu_State = 10;
          }
        }
        
        _$957();
        break;
     }

     // The arrow jumps straight to 10 pixels per row (row 3 gives 30), then is clamped to the
     // visible rows.
     int arrow_step = (byte)(10 * menu_select) - pos_fleche;
     pos_fleche += arrow_step;
     if((pos_fleche) < 0) pos_fleche = 0;
     if((pos_fleche) > (NumMenuItem - 1) * 10) pos_fleche = (byte)((NumMenuItem - 1) * 10);
     
        

     // menu_anim runs 1, 2, 3 after a move and then rests at 0.
     if(menu_anim > 0) ++menu_anim;
     if(menu_anim >= 4) menu_anim = 0;
    }
    catch(Exception e) { 
    }
  }

	/**
	 * Draws one match frame: pitch, top goal, players and ball in depth order, bottom goal,
	 * markers, gauges, and the score and clock bar while play runs.
	 */
	private void drawMatch(Graphics g)
	{
		try
		{
			drawPitch(g,scroll_x,scroll_y);
			drawImg(125-scroll_x,4-scroll_y,(byte)31,20,0);
			int nbPlayersDrawed=0;
			for (i=0;i<nb_players;i++)
			{
				tmp_x=(short)(mP[i].pos_x-scroll_x);
				tmp_y=(short)(mP[i].pos_y-scroll_y);
				// Sprites up to 14 pixels outside the screen are still drawn so the edges fill in.
				if (tmp_x>-14 && tmp_x<190 && tmp_y>-14 && tmp_y<218)
				{
					aPlayers[nbPlayersDrawed]=i;
					aPlayersX[nbPlayersDrawed]=tmp_x;
					aPlayersY[nbPlayersDrawed]=tmp_y;
					nbPlayersDrawed++;
				}
			}
			// ---------------
			// - Trie Bulle -
			// ---------------
			boolean bTri=false;
			// Repeats until a full pass makes no swap; sorting by screen y draws lower players
			// later, over higher ones.
			do
			{
				bTri=false;
				for(i=0;i<nbPlayersDrawed-1;i++)
					for(j=(byte)(i+1);j< nbPlayersDrawed;j++)
					{	
						if(aPlayersY[i]>aPlayersY[j])
						{
							short nTmp=aPlayers[i];
							aPlayers[i]=aPlayers[j];
							aPlayers[j]=nTmp;
							nTmp=aPlayersX[i];
							aPlayersX[i]=aPlayersX[j];
							aPlayersX[j]=nTmp;
							nTmp=aPlayersY[i];
							aPlayersY[i]=aPlayersY[j];
							aPlayersY[j]=nTmp;
							bTri=true;
						}
					}
			}while(bTri);

			if (Human_ID<nb_players)
			{
				tmp_x=(short)(mP[Human_ID].pos_x-scroll_x);
				tmp_y=(short)(mP[Human_ID].pos_y-scroll_y);
				// A change of controlled player flags both the old and the new one.
				if (Human_ID!=idTemp)
				{
					mP[idTemp].firstChoosen=true;
					mP[Human_ID].firstChoosen=true;
					idTemp=Human_ID;
				}

				// On screen: with the ball a marker under the player (image 29); without it image
				// 30 plus a facing indicator placed by pos_ball_player and pos_rel_IMG_DIR_JOUER.
				if (tmp_x>=3 && tmp_x<=168 && tmp_y>=0 && tmp_y<=204)
				{
					if (team_ball&& ball_free==false)
						drawImg((short)tmp_x,(short)(tmp_y+5),(byte)29,3,0);
					else
					{
						if (mP[Human_ID].mode==7)
							drawImg((short)(tmp_x-1),(short)(tmp_y-4),(byte)30,3,0);
						else
						{
							drawImg((short)tmp_x,(short)(tmp_y+5),(byte)30,3,0);
						}
						// Apparition de la TGE
						final int dirJoueur=mP[Human_ID].dir & 7;
						drawImg(	(short)(tmp_x+(CProcess.pos_ball_player[dirJoueur*2+0]<<2)+pos_rel_IMG_DIR_JOUER[0+dirJoueur]),
									(short)(tmp_y+2+(CProcess.pos_ball_player[dirJoueur*2+1]<<2)+pos_rel_IMG_DIR_JOUER[8+dirJoueur])
									,(byte)7,3,dirJoueur);
					}
				}
				else
				{
					// Off screen, an edge arrow (image 2, frame 4) points at the controlled
					// player, except in the goal, whistle, half-time, results and extra-time
					// phases.
					if (game_State!=3 || ((arret_State!=0) && (arret_State!=5) && (arret_State!=6) && (arret_State!=7) && (arret_State!=8)))
					{
						if (tmp_x<3)
							tmp_x=3;
						if (tmp_x>168)
							tmp_x=168;
						if (tmp_y<0)
							tmp_y=21;
						if (tmp_y>204)
							tmp_y=216;
						drawImg((short)tmp_x,(short)(tmp_y-27),(byte)2,17,4);
					}
				}
			}

			count_dir_firstFrame = 0;
			boolean ballDrawed=false;
			int min_dist=1000;
			byte id_min_dist=-1;
			// The ball is drawn just before the first player lower than it, so it appears behind
			// players in front of it.
			for(i=0,j=0;j<nbPlayersDrawed;j++)
			{
				i=(byte)aPlayers[j];
				tmp_x=aPlayersX[j];
				tmp_y=aPlayersY[j];
				// Nearest player to the ball with a positive distance, named in the score bar.
				if ((mP[i].dist_to_ball>0)&&(mP[i].dist_to_ball<min_dist))
				{
					min_dist=mP[i].dist_to_ball;
					id_min_dist=i;
				}
				if((ballDrawed==false) && (mP[i].pos_y > ball_y))
				{
					ballDrawed=true;
					drawBall(g);
				}
				if((i!=7) && (i!=15))
				{
					// Kit sheet row: 0 for skin 9 with hair 13, 2 for other skin 9, 1 otherwise.
					int dressID=1;
					if (mP[i].skin==9)
						if (mP[i].hair==13)
							dressID=0;
						else
							dressID=2;
					if((mP[i].type==0) || (mP[i].type==1))
					{
						// Frame is anim*8 + dir: eight facings per animation.
						myTeam.DrawPng(g, (byte)dressID, (byte)((mP[i].anim<<3)+mP[i].dir),(tmp_x-6),(tmp_y-14),22, 43, 20);
					}
					else if(mP[i].type==2)
					{
						cpuTeam.DrawPng(g, (byte)dressID, (byte)((mP[i].anim<<3)+mP[i].dir),(tmp_x-6),(tmp_y-14),22, 43, 20);
					}
					// mode 7 shows an animated marker over the head, frame maincpt % 6.
					if ((mP[i].mode==7))
						drawImg((short)(tmp_x),(short)(tmp_y-11-(7)),(byte)0,17,maincpt%6);
				}
				else if(i==7)
					drawImg((short)tmp_x,(short)(tmp_y-12),(byte)5,17,(mP[i].attack_dir<<8)|mP[i].anim);
				else if(i==15)
					drawImg((short)tmp_x,(short)(tmp_y-12),(byte)5,17,(mP[i].attack_dir<<8)|mP[i].anim);
			}
			if(ballDrawed==false)
				drawBall(g);

			drawImg(125-scroll_x,408-scroll_y+250,(byte)32,20,0);

			if(game_State!=3)
			{
				// Manual-pass gauge: 4 pixels per power_lobe unit, growing 2 per frame up to 10,
				// so full after five frames.
				if(key_8)
				{
					g.setColor(0xFF0020F0);
					g.drawRect(2,80,6,41);
					g.setColor(0xFFF1BF1B);
					g.fillRect(3,81+40-(power_lobe*4),5,(power_lobe*4));
					if(power_lobe<10)
						power_lobe+=2;
				}
				// arrow pointing to the pass receiver when he is off screen
				if ((team_ball&& ball_free==false) && good_passe && (nb_players>1)&& (dest_passe_ID!=Human_ID))
				{
					tmp_x=(short)(mP[dest_passe_ID].pos_x-scroll_x);
					tmp_y=(short)(mP[dest_passe_ID].pos_y-scroll_y);
					// Arrow frame by the side the receiver is off: 1-3 left, 5-7 right, 0 above, 4
					// otherwise.
					if (tmp_x<3)
					{//left
						tmp_x=3;
						if (tmp_y<-6)//top
							dir_dest=1;
						else if (tmp_y>196)//down
							dir_dest=3;
						else dir_dest=2;//middle
					}
					else if (tmp_x>168)
					{//right
						tmp_x=168;
						if (tmp_y<-6)//top
							dir_dest=7;
						else if (tmp_y>196)//down
							dir_dest=5;
						else dir_dest=6;//middle
					}
					else if (tmp_y<-6)//top
						dir_dest=0;
					else dir_dest=4;
					if (tmp_y<20)
						tmp_y=21;
					else if (tmp_y>217)
						tmp_y=216;
					drawImg((short)tmp_x,(short)(tmp_y-27),(byte)2,17,dir_dest);
				}

				// Shot target marker on the top line while the view is near it.
				if(team_ball &&scroll_y<135)
				{
					tmp_x=(short)(target_x-scroll_x);

					if (scroll_y<40)
						mS[0].drawClip(g, (short)(tmp_x-4), (short)(40-scroll_y), 62, 77, 7, 5, 0, 0);
					else
						mS[0].drawClip(g, (short)(tmp_x-4), (short)(40-scroll_y), 62, 77, 7, 5, 0, 0);
				}
			}
			// With the ball the controlled player's name goes left and the nearest player's right;
			// otherwise the computer carrier goes left.
			if (game_State==2)
			{
				if (team_ball)
				{
					D_Str(g, playerName[mP[(byte)Human_ID].name], 3, 196, 20, 1);
					// affiche le nom du joueur le plus proche si c le joueur controle a la balle
					if(id_min_dist>-1)
						D_Str(g, playerName[mP[id_min_dist].name], 173, 196, 24, 0);
				}
				else
				{
					D_Str(g, playerName[mP[(byte)Cpu_ID].name], 3, 196, 20, 0);
					D_Str(g, playerName[mP[(byte)Human_ID].name], 173, 196, 24, 1);
				}

				drawImg(2,2,(byte)6,20,my_team);
				drawImg(52,2,(byte)6,20,cpu_team);
				D_Str(g, Integer.toString(score), 28, 4, 24, 1);
				D_Str(g, Integer.toString(cpu_score), 40, 4, 20, 1); 
				D_Str(g, ".", 33, 2, 20, 1);
				// Same conversion as updateMatch; from minute 100 the seconds are hidden.
				pseudo_chrono=(short)(chrono*(5400/match_length));
				min=pseudo_chrono/60;sec=pseudo_chrono%60;
				if(min<10)D_Str(g, Integer.toString(min), 148, 4, 20, 1);else D_Str(g, Integer.toString(min), 141, 4, 20, 1);
				if(min<100)
				{
					D_Str(g, ":", 155, 4, 20, 1);
					if(sec<10)D_Str(g, "0"+(Integer.toString(sec)), 159, 4, 20, 1);else D_Str(g, Integer.toString(sec), 159, 4, 20, 1);
				}
				// Blinks for half of each second.
				if((System.currentTimeMillis()%1000)>500)
					mS[17].drawClip(g, (short)(168), (short)(189), 0, 0, 7, 5, 20, 0);
			}
			if(game_State==3)
				drawArretJeu(g);
		}
		catch(Exception e)
		{
			CatchException(e,"DrawMatch(GS="+game_State+")");
		}
	}

	/**
	 * Draws the shadow, then the ball lifted by ball_z.
	 */
	private void drawBall(Graphics g)
	{
		try
		{
			tmp_ball_x=(short)(ball_x-scroll_x);
			tmp_ball_y=(short)(ball_y-scroll_y-6);
			// style 2 (a shot) draws no shadow and the smallest ball.
			if (CProcess.style==2)
				ball_size=0;
			else
			{
				// Height to size: below 6 small, 6-8 medium, 9 and up large.
				if(ball_z<6)
					ball_size=0;
				else if(ball_z<9)
					ball_size=1;
				else
					ball_size=2;
				drawImg(tmp_ball_x-2+1,tmp_ball_y+4,(byte)13,20,0);
			}
			// Frame packs the spin frame (anim_ball / 3) from bit 8 up and the size in the low
			// byte, the grid form drawImg decodes.
			drawImg(tmp_ball_x-4,tmp_ball_y-ball_z,(byte)1,20,(((CProcess.anim_ball/3)<<8) | ball_size));
		}
		catch(Exception e)
		{
			CatchException(e,"DrawBall()");
		}
	}

	/**
	 * Draws the overlay for the current stoppage phase, then the fade stripes.
	 */
	private void drawArretJeu(Graphics g)
	{
		try
		{
			switch(arret_State)
			{
			case 4:
				x1=88;
				// Both branches lift the banner 10 pixels per frame; it stops at 10, which phase 4
				// in _$892 waits for.
				if(cpt_arret_jeu<12 && y1>3) //fin engage
					y1-=10;
				else
					y1-=10;
				if(y1<10) y1=10;
				// Marker beside the centre spot when the human side kicks off.
				if (engage==true)
					drawImg((short)((170-scroll_x)+20),(short)(360-scroll_y-27),(byte)2,17,4);
				drawMessage( g,  x1,  y1,  5,  -1,  0xff0000ff, null,  16);
				break;
			// Whistle phase: messages slide up 15 pixels per frame to y 102, chosen by the stop
			// reason.
			case 5:
				if ((touche)||(cpu_touche))
				{
					y1-=15;
					if(y1<102) y1=102;
					if(x1!=88) x1=88;
					drawMessage( g,  x1,  y1,  0,  -1,  0xff0000ff, null,  16);
				}	
				else if ((but)||(cpu_but))
				{
					y1-=15;
					if(y1<102) y1=102;
					if(x1!=88) x1=88;
					if (extra_time==true)
					{
						drawMessage( g,  x1,  y1-7,  3,  -1,  0xff0000ff, null,  16);
						drawMessage( g,  x1,  y1+8,  6,  -1,  0xff0000ff, null ,  16);
					}
					else
					{
						drawMessage( g,  x1+2,  y1,  6,  -1,  0xff0000ff, null,  16);
					}
				}	
				else if (six_m|| cpu_six_m)
				{
					y1-=15;
					if(y1<102) y1=102;
					if(x1!=88) x1=88;
					drawMessage( g,  x1,  y1-7,  6,  -1,  0xff0000ff, null,  16);
					drawMessage( g,  x1,  y1+8,  8,  -1,  0xff0000ff, null,  16);
				}
				else if (corner|| cpu_corner)
				{
					y1-=15;
					if(y1<102) y1=102;
					if(x1!=88) x1=88;
					drawMessage( g,  x1,  y1-7,  7,  -1,  0xff0000ff, null,  16);
					drawMessage( g,  x1,  y1+8,  8,  -1,  0xff0000ff, null,  16);
				}
				else if(half_time)
				{
					// Half-time banners slide in from both sides at 15 pixels per frame to the
					// centre x 88.
					if(x1<88)
					{
						x1+=15;
						if(x1>88)	x1=88;
					}
					if(x2>88)
					{
						x2-=15;
						if(x2<88) x2=88;
					}
					drawMessage( g,  x1,  40,  2,  -1,  0xff0000ff, null,  16);
					drawMessage( g,  x2,  60,  1,  -1,  0xff0000ff, null,  16);
				}
				else if(extra_time)
				{
					if(x1<88)
					{
						x1+=15;
						if(x1>88)	x1=88;
					}
					if(x2>88)
					{
						x2-=15;
						if(x2<88) x2=88;
					}
					drawMessage( g,  x1,  40,  4,  -1,  0xff0000ff, null,  16);
					drawMessage( g,  x2,  60,  1,  -1,  0xff0000ff, null,  16);
				}
				break;
			// After the key (cpt_arret_jeu 1) the banners slide out; _$892 waits for x2 below 0.
			case 6:
				if (cpt_arret_jeu==1)
				{
					if(x1<144)
						x1+=15;
					if(x2>-16)
						x2-=15;
				}
				else
				{
					x1=88;
					x2=88;
				}
				drawMessage( g,  x1,  40,  2,  -1,  0xff0000ff, null,  16);
				drawMessage( g,  x2,  60,  1,  -1,  0xff0000ff, null,  16);
				break;	
			case 7:
				{
				g.setColor(0x000000 );
				g.drawRect(20,25,136, 154);
				g.setColor(0x8800B0FF );
				g.fillRect(21,26,135, 153);

				// Page 0: score, shots and possession.
				if (etape_end==0)
				{
					//------------Intro
					int y_str=40;
					D_Str(g, "results", 88, y_str, 17, 0);
					y_str+=15;
					D_Str(g, teamName[my_team], 60, y_str, 17, 1);
					D_Str(g, teamName[cpu_team], 116, y_str, 17, 1);
					y_str+=15;
					D_Str(g, score+" - ", 65, y_str, 17, 1);
					D_Str(g, cpu_score+" - ", 122, y_str, 17, 1);
					y_str+=25;
					D_Str(g, "shots", 88, y_str, 17, 0);
					y_str+=15;
					D_Str(g, nb_shoot+"   ", 65, y_str, 17, 1);
					D_Str(g, cpu_nb_shoot+"  ", 120, y_str, 17, 1);
					y_str+=25;
					// Possession percent: 600 of 1000 frames gives 60 and 40. If maincpt is 0 the
					// division throws and the catch ends this frame's drawing.
					possession=(cpt_posses*100)/maincpt;
					if(possession>100)
					{
						cpu_possession=0;
						possession=100;
					}
					else
					{
						cpu_possession=100-possession;
						if(possession>cpu_possession)
						{
							possession-=(cpu_possession+possession-100);
						}
						else
						{
							cpu_possession-=(cpu_possession+possession-100);
						}
					}
					D_Str(g, "possession", 88, y_str, 17, 0);
					y_str+=15;
					D_Str(g, possession+"%   ", 65, y_str, 17, 1);
					D_Str(g, cpu_possession+"%", 120, y_str, 17, 1);
					break;
				}

				//------------scorers
				int y_str=204;

				int id=0;
				// Each etape_end from 1 upward shows a page starting at entry (etape_end-1)*10. A
				// page lists at most 10 scorers and stops early at an entry equal to "0".
				int position=(etape_end-1)*10;
				// The scorer list starts at (204 - 110) / 2 = 47.
				y_str-=110;
				int y_new=y_str/2;

				D_Str(g, "scorers", 88, y_new, 17, 0);
				y_new+=10;
				while((id<10)&&(scorers[id+position]!="0") ){
					pseudo_chrono=(short)(time_scores[id+position]*(5400/match_length));
					D_Str(g, scorers[id+position], 50, y_new+id*10, 20, 1);
					D_Str(g, Integer.toString(pseudo_chrono/60), 110, y_new+id*10, 20, 1);
					id++;
				}
				}
				break;	
			case 8:
				if (cpt_arret_jeu==1)
				{
					if(x1<144)
						x1+=15;
					if(x2>-16)
						x2-=15;
				}
				else
				{
					x1=88;
					x2=88;
				}
				drawMessage( g,  x1,  40,  4,  -1,  0xff0000ff, null,  16);
				drawMessage( g,  x2,  60,  1,  -1,  0xff0000ff, null,  16);
				break;	
			// Team sheets: names and positions of both sides' eight players.
			case 9:
				g.setColor(0x000000 );
				g.drawRect(20,25,136, 154);
				g.setColor(0x8800B0FF );
				g.fillRect(21,26,135, 153);

				int y_new=37;
				D_Str(g, teamName[my_team], 48, y_new, 17, 0);
				D_Str(g, teamName[cpu_team], 125, y_new, 17, 0);
				y_new+=24;

				for (j=0; j<8; j++)
				{	
					D_Str(g, playerName[mP[j].name], 27, y_new+j*13, 20, 1);
					D_Str(g, playerPoste[j], 82, y_new+j*13, 20, 0);
					D_Str(g, playerName[mP[j+8].name], 102, y_new+j*13, 20, 1);
				}

				// draw Blinking arrow
				if((System.currentTimeMillis()%1000)>500)
				if((System.currentTimeMillis()%1000)>500)
					mS[17].drawClip(g, (short)(168), (short)(197), 0, 0, 7, 5, 20, 0);

				break;
			default:break;
			}

			// Fade
			g.setColor(0x000000);
			// Fade stripes every 5 pixels: type 1 covers fade_time pixels of each, type 2 the
			// remaining 5 - fade_time.
			int smallVal=fade_time/1;

			switch(fade_type)
			{
			case 1:

				for (int i_draw_rect=0; i_draw_rect<176; i_draw_rect+=5 )
					g.fillRect(i_draw_rect,0, smallVal, 204);

				break;
			case 2:
				for (int i_draw_rect=0; i_draw_rect<176; i_draw_rect+=5)
					g.fillRect((short)(i_draw_rect+smallVal),0, (short)(5-smallVal), 204);
				break;
			default:break;
			}
		}
		catch(Exception e)
		{
			CatchException(e, "DrawArretJeu(AS="+arret_State+")");
		}
	}




	/**
	 * Affichage du chargement.
	 * @param g Endroit ou dessiner.
	 */
	private void drawLoading(Graphics g) {
		try {
			g.setFont(smallFont);

			boolean draw_load = true;
			// Match preview with both teams only when loading a match outside tutorial and
			// training.
			if (loading == 1 && !tutorial && !training) {
				/**
				 * choisir un apercu visuel de l'affrontement
				 */
				//fond
				for (i = 0; i < 16; i++) {
					g.setColor(vColorDegrade[i]);
					g.fillRect(0, (i * 8), 176, 204);
				}

				D_Str(g, teamName[(int) my_team], 5, 112, Graphics.LEFT | Graphics.TOP, 1);
				D_Str(g, teamName[(int) cpu_team], 170, 112, Graphics.RIGHT | Graphics.TOP, 1);

				// The player sheet is loaded here only in cup mode; exhibition keeps the one the
				// team screen loaded.
				if (m_player == null && world_cup) {
					m_player = new CSprite("/players.png", 1, 0);

					m_player.CreateImage(Player_framesWidths);
				}
				if (m_player != null) {
					m_player.DrawPng(g, (byte) 0, (byte) (2 * my_team + ((equip & 2) == 0 ? 0 : 1)), 65, 102, 22, 32, 0);
					m_player.DrawPng(g, (byte) 0, (byte) (2 * cpu_team + (equip & 1)), 95, 102, 22, 32, 0);
				}
				g.setColor(0x58a7ff);
				g.fillRect(0, 188, 176, 20);
				if (cptload < 0) {
					draw_load = false;
					// texte clignotant
					if (nFrameCounter % 20 < 10) {
						D_Str(g, strConst[0], 88, 152, Graphics.BOTTOM | Graphics.HCENTER, 0);
					} else {
						D_Str(g, strConst[1], 88, 152, Graphics.BOTTOM | Graphics.HCENTER, 0);
					}
				}
			}


			if (loading == 3 && (exhibition || world_cup)) {
				//fond
				for (int idx = 0; idx < 16; idx++) {
					g.setColor(vColorDegrade[idx]);
					g.fillRect(0, (idx * 8), 176, 204);
				}
			}


			if (draw_load) {
				//petite barre de chargement
				int draw_x = 73;
				g.setColor(0xff000000);
				g.drawRect(draw_x - 1, 180, 30, 3);
				g.setColor(0xffffffff);
				g.fillRect(draw_x, 181, 29, 2);
				g.setColor(0xfffd7902);
				g.fillRect(draw_x, 181, (30 * cptload) / 20, 2);
				g.setColor(0xff000000);
				g.drawString("Loading...", draw_x + 17, 158, Graphics.TOP | Graphics.HCENTER);
			}


		} catch (Exception e) {
			CatchException(e, "DrawLoad()");
		}
	}

	private void drawMenuList(Graphics g, int[] items, int areaHeight) {
		if (mS[10] == null) mS[10] = new CSprite("/ensemble.png");
		/**
		 * Largeur et hauteur de la zone de sélection.
		 */
		int zoneWidth = 100, zoneHeight;

		int redraw_height = 20;
		/**
		 * Hauteur d'une ligne.
		 */
		int line_height = 10;
		/**
		 * Marge intérieure pour la zone de sélection.
		 */
		int zonePadding = 5;
		/**
		 * Position Y du rectangle du menu.
		 */
		int redraw_y = 30, squareY;
		/**
		 * Position X du centre du rectangle du menu.
		 */
		int redraw_x = 88, squareX;
		/**
		 * Indice sur le nom de l'item courant (du mode menu).
		 */
		int selectTextIdx;
		/**
		 * indice sur le nom de l'item (parmi tous les items du menu).
		 */
		int drawingTextIdx;
		/**
		 * Noms des items du menu courant.
		 */
		String sText = null;

		if (areaHeight > 0) {

			//fleche
			g.setColor(0xffffffff);
			g.fillRoundRect(80, 33, 16, 34, 10, 10);
			g.fillRect(80, 0, 16, 12);
			g.setColor(0xff0042ff);
			g.fillRoundRect(81, 34, 14, 32, 10, 10);
			g.fillRect(81, 0, 14, 11);
		}

		int semiCirclesRadius = 10;
		//--------- boite
		squareY = redraw_y;
		zoneHeight = items.length * line_height + zonePadding;
		squareX = redraw_x - (zoneWidth / 2);
		squareY += redraw_height + zonePadding;
		int selectTextX = squareX + zoneWidth - 10;
		int textX;
		//----- modif taille en fonction du nb d'items
		if (zoneHeight > 204 - squareY - zonePadding)
			zoneHeight = 204 - squareY - zonePadding;
		NumMenuItem = (byte) ((zoneHeight - 5) / line_height);
		zoneHeight = NumMenuItem * line_height + zonePadding;

		// premier item visible, pour garder la sélection à l'écran
		int itemDecal = 0;
		itemDecal = menu_select - (NumMenuItem - 1);
		if (itemDecal < 0) {
			itemDecal = 0;
		}

		//---------- nombre d'items affichés
		int NbItem = items.length < NumMenuItem ? items.length : NumMenuItem;


		//---------- affichage boite blanche
		int deltaDecal = -6;


		g.setColor(0xffffffff);
		g.fillRoundRect(squareX - 2 + deltaDecal, squareY + redraw_height, zoneWidth + 15, zoneHeight + 2 * zonePadding, semiCirclesRadius, semiCirclesRadius);
		g.setColor(0xff017aff);
		g.fillRoundRect(squareX - 2 + deltaDecal + (zonePadding / 3), squareY + redraw_height + (zonePadding / 3),
				zoneWidth + 13, zoneHeight + 2 * zonePadding - 2 * (zonePadding / 3), semiCirclesRadius, semiCirclesRadius);
		//---------- affichage des items visibles
		for (int i = 0; i < NbItem; i++) {
			drawingTextIdx = itemDecal + i;
			textX = squareX + 11 + deltaDecal;
			int c = squareY + (line_height * i) + zonePadding + 5 * 5;
			selectTextIdx = items[drawingTextIdx];
			sText = str_menu[selectTextIdx];
			if (drawingTextIdx == menu_select) {
				//------ place le texte ...
				D_Str(g, sText, textX + 1, c, Graphics.LEFT | Graphics.TOP, 0);
				D_Str(g, sText, textX, c, Graphics.LEFT | Graphics.TOP, 1);
			} else {
				D_Str(g, sText, textX, c, Graphics.LEFT | Graphics.TOP, 0);
			}
		}

		switch (menu_State) {
			case 4: {
				for (int i = 0; i < NbItem; i++) {
					int c = squareY + (line_height * i) + zonePadding + 5 * 5;
					drawingTextIdx = itemDecal + i;
					selectTextIdx = drawingTextIdx;
					String s = null;
					switch (selectTextIdx) {
						case 3:
							s = tips_on == 0 ? "on" : "off";
							break;
						case 2:
							s = is_sound == 0 ? "on" : "off";

							break;
						case 1:
							s = (match_length / 60) + "  min";

							break;
						case 0:
							s = Integer.toString(difficulty);
							break;
					}

					if (s == null) continue;
					if (drawingTextIdx == menu_select) {
						//------ place le texte ...
						D_Str(g, s, selectTextX + 13 + deltaDecal, c, Graphics.RIGHT | Graphics.TOP, 0);
						D_Str(g, s, selectTextX + 14 + deltaDecal, c, Graphics.RIGHT | Graphics.TOP, 1);
					} else {
						D_Str(g, s, selectTextX + 14 + deltaDecal, c, Graphics.RIGHT | Graphics.TOP, 0);
					}
				}
			}
			break;
		}
		//------ affichage de la fleche sélection
		int anim;
		anim = (menu_anim == 3 ? 1 : menu_anim);
		int add_x = (int) ((nFrameCounter % 3) / 2);

		drawImg(squareX + deltaDecal, squareY + pos_fleche + add_x + 28, (byte) 1, 20, ((int) (nFrameCounter % 6) / 3) << 8 | anim);
	}

  private void drawMenu(Graphics g)
  {
    if (mS[20] == null)
      mS[20] = new CSprite("/textes.png");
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
        mS[19].drawClip(g, 88, 153, (int)(12L * (nFrameCounter % 4L)), 0, 12, 7, 17, 0);
        mS[19].drawClip(g, 88, 183, (int)(48L + 12L * (nFrameCounter % 4L)), 0, 12, 7, 17, 0);

        mS[20].drawClip(g, 88, 163, 0, menu_select * 17, 99, 17, 17, 0);
        break;
      case 4:
        for (this.i = 0; this.i < 16; this.i += 1) {
          g.setColor(this.vColorDegrade[this.i]);
          g.fillRect(0, 8 * this.i, 176, 204);
        }
        mS[20].drawClip(g, 88, 14, 0, 51, 99, 16, 17, 0);

        drawMenuList(g, menu_options, 3);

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
          if ((!world_cup) && (this.cpt_menus >= 15))
            D_Str(g, strConst[8], 88, 116, 17, 0);
          else {
            D_Str(g, strConst[7], 88, 116, 17, 0);
          }
          g.setColor(-1);
          g.fillRoundRect(7, 124, 162, 72, 10, 10);
          g.setColor(-16746497);
          g.fillRoundRect(8, 125, 160, 70, 10, 10);

          if (!cpu)
            select_team = my_team;
          else {
            select_team = cpu_team;
          }
          byte location = 0;

          int row_pos = 0; int row_col = 0;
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
          if (i < 2)
            align = 0;
          int j = rank[i];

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
          int tir = 2 * cpu_team + ((this.equip & 0x1) == 0 ? 0 : 1);
          D_Str(g, "cpu", 152, 68, 20, 1);
          m_player.drawClip(g, 121, 53, tir % 32 * 13, tir / 32 * 22, 13, 22, 20, 1);
        } else {
          int tir = 2 * my_team + ((this.equip & 0x2) == 0 ? 0 : 1);
          D_Str(g, "1p", 152, 68, 20, 1);
          this.m_player.drawClip(g, 121, 53, tir % 32 * 13, tir / 32 * 22, 13, 22, 20, 0);
        }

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

        if (match_cup == 0)
          menu_restart_cup[0] = 11;
        else {
          menu_restart_cup[0] = 12;
        }
        drawMenuList(g, menu_restart_cup, 2);
        break;
      case 10:
        for (i = 0; i < 16; i++) {
          g.setColor(this.vColorDegrade[i]);
          g.fillRect(0, 8 * i, 176, 204);
        }

        drawMessage(g, 88, 2, -1, -16774913, -16776961, "STARFIELD CUP", 0);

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
          mS[5].drawClip(g, 11 + this.i * 20, 35, 0, 10 * this.huit_finales[(this.i + 8 * this.tableau_cup)], 14, 10, 20, 0);
        }
        for (this.i = 0; this.i < 4; this.i += 1) {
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
        break; } if (System.currentTimeMillis() % 1000L > 500L) mS[17].drawClip(g, 168, 197, 0, 0, 7, 5, 20, 0);
    }
    catch (Exception e)
    {
    }
  }

    private void rankTeams() {
        // classement des equipes
        for (byte i = 0; i < 4; i++) {
            classement[i][0] = i;
            classement[i][1] = 0;
        }
        for (byte i = 0; i < 4; i++) {
            int j;
            for (j = 0; (poule_pts[i] < classement[j][1] && j < 3); j++);

            for (int k = 3; k > j; k--) {
                classement[k][0] = classement[k - 1][0];
                classement[k][1] = classement[k - 1][1];
            }
            classement[j][0] = i;
            classement[j][1] = poule_pts[i];
        }
    }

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

            for (int i = 0; i < n; i++) {
                if (i == selected) {
                    g.setColor(0xff);
                    g.fillRect(x_Gr + border, y_Gr + 14 * i, boxWidth - 3, 14);
                    D_Str(g, items[i], x_Gr + border + 3, y_Gr + 4 + 14 * i, 20, 0);
                    D_Str(g, items[i], x_Gr + border + 2, y_Gr + 4 + 14 * i, 20, 1);
                } else {
                    D_Str(g, items[i], x_Gr + border + 2, y_Gr + 4 + 14 * i, 20, 0);
                }
            }
            menu_anim = (byte) ((nFrameCounter % 12) / 3);
            if (menu_anim == 3) {
                menu_anim = 1;
            }
            drawImg(x_Gr + boxWidth - 17, y_Gr + 2 + 14 * menu_select, (byte) 1, 20, (int) (nFrameCounter % 4) / 2 << 8 | menu_anim);
        } catch (Exception ex) {
            CatchException(ex, "DrawMenu2()");
        }
    }

    private void drawPauseMenu(Graphics g) {
        String s5 = str_menu[menu_pause[3]];
        String s6;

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
        drawMenuBox(g, strConst[25], tChoice, menu_select, 4);
    }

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
                    if (text == null) {
                        break;
                    }
                    if (taille == Font.SIZE_LARGE) {
                        g.setFont(Font.getFont(0, 1, Font.SIZE_LARGE));
                    }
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

    private void startPenaltyShootout() {
        game_State = 7;
        cpu = true;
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
        ball_x = pos_Peno_Cible[0];
        ball_y = pos_Peno_Cible[1];
        ball_size = 2;
        tir_x = pos_Peno_Cible[0] - 25;
        tir_y = pos_Peno_Cible[1] - 8;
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

    private void updatePenalty() {
        try {
            if (penalty_State < 2) {
                decompte--;
                if (key_8 && anim_goal < 1) {
                    anim_goal++;
                }
                if (shoot && cpt_shoot > 0) {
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
                    if (cible_tir != 5 && cpt_shoot == nb_frames_peno - 1 && power_shoot >= 3 && Rand(2) == 0) {
                        ball_x = pos_Peno_Cible[(2 * cible_tir) + 0];
                        ball_y = pos_Peno_Cible[(2 * cible_tir) + 1];
                        poteau = true;
                        return;
                    }
                    ball_x = (short) (ball_x - ((pos_Peno_Cible[0] - pos_Peno_Cible[(2 * cible_tir) + 0]) / nb_frames_peno));
                    ball_y = (short) (ball_y - ((pos_Peno_Cible[1] - pos_Peno_Cible[(2 * cible_tir) + 1]) / nb_frames_peno));
                    cpt_shoot++;
                } else if (cpt_shoot == nb_frames_peno) {
                    tmp_timer = System.currentTimeMillis();
                    if (poteau || (cible_goal == cible_tir && (nb_frames_peno == 13 || cible_goal == 5))) {
                        Play_Sound(10);
                        penalty_gk_y = pos_Peno_Cible[11];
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
                if (tmp_x > 71) {
                    tmp_x -= 5;
                }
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
                if (return_State == 7) {
                    tmp_timer += PauseEnd - PauseStart;
                }
                PauseStart = 0L;
                PauseEnd = 0L;
                if (System.currentTimeMillis() > tmp_timer + 2000) {
                    prepareKick();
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
                    if (scores_peno[0] == 10) {
                        if (scores_peno[1] != scores_peno[2]) {
                            penalty_State = 4;
                        } else {
                            scores_peno[0] = 8;
                        }
                    }
                }
            }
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
                if (cpu) {
                    playerIdx = 8 + m_currentShooter;
                } else {
                    playerIdx = m_currentShooter;
                }
                int flag = 0;
                int playerSkinFile;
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
                    mS[16] = null;
                    mS[14] = null;
                    myPenoPlayer = null;
                    cpuPenoPlayer = null;
                    System.gc();
                    break;
            }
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
                    if (world_cup_peno) {
                        world_cup_peno = false;
                        score = scores_peno[1];
                        cpu_score = scores_peno[2];
                        advanceMenu(1);
                    } else {
                        advanceMenu(0);
                    }
                } else {
                    return_State = game_State;
                    game_State = 4;
                    key_8 = false;
                    shoot = false;
                    _$957();
                }
            } else if (penalty_State == PENALTY_START) {
                if (keyCode >= 49 && keyCode <= 54) {
                    if (!cpu) {
                        cible_tir = (byte) (keyCode - 48);
                        key_8 = true;
                        pressed_timer = System.currentTimeMillis();
                    }
                    penalty_State = 1;
                }
            } else if (penalty_State == 1) {
                if (cpu && cible_goal == 5) {
                    if (keyCode >= 49 && keyCode <= 54) {
                        cible_goal = (byte) (keyCode - 48);
                    }
                }
            } else if (penalty_State == 4) {
                if (world_cup_peno) {
                    world_cup_peno = false;
                    score = scores_peno[1];
                    cpu_score = scores_peno[2];
                    advanceMenu(1);
                } else {
                    advanceMenu(0);
                }
                mS[15] = null;
                System.gc();
            }
        }
    }

    private void initCup() {
        resetCup();
        match_cup = 1;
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
        for (byte count = 0; count < 10; count++) {
            byte j = (byte) (1 + Rand(31));
            byte k = (byte) (1 + Rand(31));
            byte temp = poules[k];
            poules[k] = poules[j];
            poules[j] = temp;
        }
    }

    private void findPassTarget(int mode) {
        byte[] direction = CProcess.spd;
        good_passe = false;
        dist_passe = 1000;
        tmp_dir = (short) mP[Human_ID].dir;
        passe_x = (short) direction[tmp_dir * 2];
        passe_y = (short) direction[(tmp_dir * 2) + 1];
        if (game_State == 2) {
            nb_dest = 8;
        } else {
            nb_dest = nb_players;
        }
        for (byte idx = 0; idx < nb_dest; idx++) {
            if (idx != Human_ID && idx != 7) {
                tmp_passe_x = (short) (mP[idx].pos_x - mP[Human_ID].pos_x);
                tmp_passe_y = (short) (mP[idx].pos_y - mP[Human_ID].pos_y);
                tmp_calc2 = Sqrt(tmp_passe_x * tmp_passe_x + tmp_passe_y * tmp_passe_y);
                if (tmp_calc2 <= dist_passe) {
                    tmp_calc1 = Sqrt(direction[tmp_dir * 2] * direction[tmp_dir * 2] + direction[(tmp_dir * 2) + 1] * direction[(tmp_dir * 2) + 1]) * tmp_calc2;
                    if (tmp_calc1 != 0) {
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
        if (Human_ID != 7) {
            mP[Human_ID].anim = 1;
        } else {
            mP[Human_ID].anim = 12;
        }
        mP[dest_passe_ID].dir = 2;
        CProcess.passe_x = passe_x;
        CProcess.passe_y = passe_y;
        CProcess.work4 = 2 * mP[Human_ID].dir;
        if (good_passe) {
            power_shoot = mP[Human_ID].Puissance;
            int puiss = 8 - power_shoot / 10;
            puiss = 10 - puiss;
            tmp_calc2 = Sqrt(CProcess.passe_x * CProcess.passe_x + CProcess.passe_y * CProcess.passe_y);
            CProcess.nb_frames_passe = (byte) (tmp_calc2 / puiss);
            if (CProcess.nb_frames_passe == 0) {
                CProcess.nb_frames_passe = 1;
            }
        } else {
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
        byte index = (byte) cond2;
        while (index < 15) {
            if (index != joueur_gardien) {
                tmp_passe_x = (short) (mP[index].pos_x - mP[joueur_gardien].pos_x);
                tmp_passe_y = (short) (mP[index].pos_y - mP[joueur_gardien].pos_y);
                tmp_calc2 = Sqrt(tmp_passe_x * tmp_passe_x + tmp_passe_y * tmp_passe_y);
                if ((to_where == 0 && mP[index].pos_y <= mP[joueur_gardien].pos_y || to_where == 1 && mP[index].pos_y >= mP[joueur_gardien].pos_y) && tmp_calc2 < dist_passe) {
                    dist_passe = (short) tmp_calc2;
                    tmp_calc3 = tmp_passe_x;
                    tmp_calc4 = tmp_passe_y;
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
        if (tmp_calc4 == 0) {
            tmp_calc4 = 1;
        }
        // Pass line as x = y * tmp_calc6 + tmp_calc7; blocked if an opponent stands close to it
        tmp_calc6 = tmp_calc3 / tmp_calc4;
        tmp_calc7 = tmp_calc5 / tmp_calc4;
        byte index2 = 0;
        while (index2 < 7) {
            if (Math.abs(mP[index2].pos_y * tmp_calc6 + tmp_calc7 - mP[index2].pos_x) < 10) {
                return false;
            }
            index2 = (byte) (index2 + 1);
        }
        return true;
    }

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
    Cpu_ID = dest_passe_ID;

    tmp_calc2 = Sqrt(CProcess.passe_x * CProcess.passe_x + CProcess.passe_y * CProcess.passe_y);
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
    CProcess.passe_y = (short)((40) - ball_y);

    dist_tir = Sqrt(CProcess.passe_x * CProcess.passe_x + CProcess.passe_y * CProcess.passe_y);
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

        cpt_ChangeHumanId = 5;

        int dist[] = new int[7];
        int dist_copy[] = new int[7];
        byte player_id = -1;
        int tmp_p = 1000;
        byte player_id2 = -1;

        for (byte i = 0; i < 8; i++)
            mP[i].type = 1;

        for (byte i = 0; i < 7; i++) {

            if (mP[i] != null) {

                int dist2 = mP[i].pos_x - ball_x;

                int tmp_calc = mP[i].pos_y - ball_y;
                dist[i] = Sqrt(dist2 * dist2 + tmp_calc * tmp_calc);

            }
        }

        if (mP[Human_ID].pos_y < ball_y && (dist[Human_ID] > 15 && force || dist[Human_ID] > 30))
            for (byte i = 0; i < 7; i++)
                if (i != Human_ID) {

                    short tmp_x = (short)(mP[i].pos_x - scroll_x);
                    short tmp_y = (short)(mP[i].pos_y - scroll_y);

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

        if (tmp_x < -5 || tmp_x > 181 || tmp_y < -5 || tmp_y > 209)
            is_p_id_actif = 0;

        int tmp_calc = mP[Human_ID].pos_x - mP[player_id].pos_x;
        int tmp_calc_y = mP[Human_ID].pos_y - mP[player_id].pos_y;
        int dist_human = Sqrt(tmp_calc * tmp_calc + tmp_calc_y * tmp_calc_y);

        if (is_p_id_actif == 1 && dist_human < 120 && !force)
            return;

        if (player_id != Human_ID)
        {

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
                    mP[Human_ID].dir = (byte)(mP[Human_ID].dir - dir_turn);
                    dir_turn = 0;
                    mP[Human_ID].dir = (byte)(mP[Human_ID].dir & 0x7);
                }
        }

        count_dir = 0;
        dir_turn = 0;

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
                    is_sound = (byte)(1 - is_sound); //active / coupe le son
                } else if (menu_select == 2) {
                    // Quitting releases match and penalty sprites and returns before the pause
                    // timer and the cursor reset below.
                    advanceMenu(0);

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
                    PauseEnd = System.currentTimeMillis(); //fin de la pause
                } else {
                    PauseStart = PauseEnd = 0;
                }
                _$957();
            }
			break;
    	}

        case 7: //penalty
		if (!cpu && !shoot && penalty_State < 2 && keyCode >= '1' && keyCode <= '6') {
			key_8 = false;
			shoot = true;
			mP[Human_ID].mode = 0;
			cpt_shoot = 0;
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
	int key = (keyCode > 0 ? keyCode : -keyCode);
	
    switch (game_State) {
        case 1: {
            if (cptload >= 0) return;
			
			if (key == '1') { // Change the equip selection
				equip++;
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
        	onGameKey(key);
        	break;
       }

        case 3: {
			if (fade_type != 0) return;

            // Ouverture du menu pause
            if (((key == 5 || key == 0x16)) && arret_State != 9) {
                return_State = 3;
                game_State = 4;
                _$957();
                break;
            }

            boolean findata = false;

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
                    if (etape_end == 0 && (score != 0 || cpu_score != 0))
                        etape_end = 1;
                    else if (etape_end == 1 && cpt_scorers > 10) {
                        etape_end = 2;
                    } else if (exhibition) {
                        if (exhibition && score == cpu_score)
                            advanceMenu(2);
                        else
                            advanceMenu(0);
                    }

                    else if (world_cup)
                        advanceMenu(1);

                    // Match sprites are released only once advanceMenu has really left state 3.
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
            onMenuKey(key);
        	break;
        }

        case 7: {
        	//Penalty
			onPenaltyKey(key);
        	break;
        }

        case 4: // Main pause menu
		{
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
							advanceMenu(0);
		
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
						_$957();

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
                    if (CmpControlsTip >= 8) {
                        CmpControlsTip = 0;
                        advanceMenu(0);
                    }

                }

                else if (key == 0x16 || key == 2) //prec
                {
                    CmpControlsTip--;
                    if (CmpControlsTip < 0) {
                        CmpControlsTip = 0;
                        advanceMenu(0);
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
                    if (first_half && !extra_time)
                        arret_State = 9;
                }
                break;
            }
        	break;
        }
    }
}

	private void onGameKey(int keyCode) {
		switch (keyCode) {
		case 21:
		case 22:
		case 23:
			return_State = game_State;
			game_State = 4;
			key_8 = false;
			power_lobe = 0;
			fast_turn = 0;
			dir_turn = 0;
			_$957();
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
					if (mP[Human_ID].pos_y > 0x82) {
						humanShoot();
						mP[Human_ID].cpt_end_shoot = 1;
						Play_Sound(10);
					} else if (mP[Human_ID].pos_y < 0x82) {
						humanShoot();
						mP[Human_ID].cpt_end_shoot = 1;
						Play_Sound(11);

					} else {
						passe_lobe = true;
						run = false;
						dir_passe = (byte) 2;
						power_lobe = (byte) 8;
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
					doPass();
				}
				run = false;
				CProcess pl = mP[Human_ID];
				pl.mode = (byte) 0;
			} else {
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
				if (spe_menu_replay) {
					menu_State = 1;
					SaveRecords();
					_$957();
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
					_$957();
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
						if (player_select < 7) {
							player_select++;
						}
						break;
				}

				if ((menus_transition == 0 && keyCode == Canvas.KEY_NUM5) || (keyCode == 20) || (keyCode == 22)) {
					menu_State = 6;
					_$957();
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
					initCup();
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
					if (match_cup != 4) {
						cptload = -1;
						game_State = 1;
					} else {
						game_State = 10;
					}
					_$957();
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
					_$957();
				} else if ((keyCode == Canvas.KEY_NUM4) || (keyCode == Canvas.KEY_NUM6)) {
					tableau_cup = (byte) (1 - tableau_cup);
				}
				break;
			case 11: {
				resetCup();
				advanceMenu(0);
			} break;
			case 12: {
				menu_State = 1;
				_$957();
			} break;
		}

	}

	private void resetCup() {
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
				if (tmp4 != 0) {
					defeat = true;
					resetCup();
					return;
				}
				huit_finales[0] = poules[0];
				huit_finales[15] = poules[tmp3];
			}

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
		match_cup2++;
		SaveRecords();

	}

	void ComputePowSpeedReac() {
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
  
 private void load(int I,int e)
 {

 try 
    {
          switch(e)
          {
          case 0:
            {
            switch (I)
            {
            case 1:
              LoadStats();
              break;
            case 5:
              if (mS[5] == null)
                mS[5]=new CSprite("/flags.png");

              break;
            case 7:
              if (mS[1] == null)
                mS[1]=new CSprite("/font.png");
              break;
            case 9:
              if (mS[9] == null)
                mS[9]=new CSprite("/eclat_drapeau.png");
              
              break;
            case 13:
              if (mS[17] == null)
                mS[17]=new CSprite("/arrow.png");
              
              break;
            case 14:
            case 15:
              loadSounds();
              break;
            case 16:
              LoadRecords();
              SaveRecords();
              break;
            case 17:
              loadFrames();
              break;
            }
            break;
            } 
          
          case 1:
            {
            switch (I)
            {
            case 1:
              mS[20]=null; mS[21]=null; mS[22]=null;
              System.gc();
              break;
            case 2:

              { Thread.sleep(100);}
              break;
            case 3:
              System.gc();
              break;
           
                          case 4:
                          try {
                          
                              if(cpuTeam == null) cpuTeam = new CSprite("/00_team.png",3,191);
                              if(myTeam == null) myTeam = new CSprite("/00_team.png",3,191);
                              int index2 = CGame.my_team*6-1;
                              if( (CGame.equip&2) == 2 ) index2+=3;
                              myTeam.CreateImage(41,92, 13, index2, framesWidths);
                              index2 = CGame.cpu_team*6-1;
                              if( (CGame.equip&1) == 1 ) index2+=3;
                              cpuTeam.CreateImage(41,92, 13, index2, framesWidths);
                      } catch(Exception ex){ CatchException(ex,"loading sprites"); }
                              break;
                          
            case 5:
              if (mS[8] == null) 
                mS[8]=new CSprite("/goal.png");

              break;
            case 6:
              if (mS[10] == null)
                mS[10]=new CSprite("/ensemble.png");
              break;
            case 7:
              if (mS[0] == null)
                mS[0]=new CSprite("/cages_dir_gmloft.png");
              break;
            case 8:
            case 9:
              if (mS[18] == null)
                mS[18]=new CSprite("/arret_jeu.png");
              break;
            }
            break;
            }
          
          case 3:
            {
            switch (I)
            {
            case 1:
              if((exhibition == false) && (world_cup == false) ) cpu_team = 1;
              
              mS[2]=null; 
              mS[20]=null; mS[22]=null;
              System.gc();
              break;
            
            case 2:
              Thread.sleep(100); 
              break;
            case 3:
              if (mS[15] == null)
                mS[15]=new CSprite("/peno_fond.png");
              break;
            case 4:
              if (mS[16] == null)
                mS[16]=new CSprite("/peno_goal.png");
              break;
            case 5:
              {
              byte[] penoWidths={40,40,40,40,40,40,40,40};
              if(cpuPenoPlayer == null) cpuPenoPlayer = new CSprite("/00_peno.png",3,191);
              if(myPenoPlayer == null) myPenoPlayer = new CSprite("/00_peno.png",3,191);
                  
              int index2 = CGame.cpu_team*6-1;
              if( CGame.equip%2 == 1 ) index2+=3;
              cpuPenoPlayer.CreateImage(41,95, 14, index2, penoWidths);
                  
              index2 = CGame.my_team*6-1;
              if( CGame.equip/2 == 1 ) index2+=3;
                  
              myPenoPlayer.CreateImage(41,95, 14, index2, penoWidths);
            
            break;
              }
              
            case 6:
              if (mS[14] == null)
                mS[14]=new CSprite("/peno_ensemble.png");
              break;
            }
            break;
            }
          }
    }
    catch (Exception ex)
    { CatchException(ex,String.valueOf(String.valueOf((new StringBuffer("Load(")).append(I).append(", ").append(e).append(")")))); }
  }
  
  
  
  
  static byte[] readFileByteArray(String s, int j, int k)
    {
        byte abyte0[] = null; 
        try
    {
        InputStream instream=s.getClass().getResourceAsStream(s);
      abyte0 = new byte[k];
      instream.skip(j);
      // On any exception, a file shorter than k bytes included, the caller gets null, or a partly
      // filled array.
      new DataInputStream(instream).readFully(abyte0);
      instream.close();
    }
        catch(Exception ex) {}
        return abyte0;
    }

 
  void LoadSounds()
    {
    }

  // Start-up load step 17: the steps before it load every sprite the menus need, so no frames
  // are left to load here.
  void loadFrames()
    {
    }

  void LoadStats()
    {
    
        try
    {
      // 256 players of 13 bytes (5 stats + 8-char name), then 32 team names of 9 chars
      stats = readFileByteArray("/team3510.dat",0,3616);
      char[] chars=new char[8];
      for(int j=0;j<256;j++){
    	  for(int i=0;i<5;i++){
    		  playerStats[j*5+i]=stats[j*13+i];
    	  }
    	  for(int i=0;i<8;i++){
    		  chars[i]=(char)stats[j*13+5+i];
    	  }
    	  playerName[j]=new String(chars);
      }
      chars=new char[9];
      for(int j=0;j<32;j++){
    	  for(int i=0;i<9;i++){
    		  chars[i]=(char)stats[3328+j*9+i];
    	  }
    	  teamName[j]=new String(chars);
    	  teamName[j]=teamName[j].trim();
      }
    }
        catch(Exception exception) { }

  }
  

  void Play_Sound(int i)
  {
   
    if (i < 4)
    { 
      _playSound(i,1);  
    }
  }
    
  void LoadRecords()
    {
    
    try
      {
      RecordStore recordstore=RecordStore.openRecordStore("MarcelRecord",true);
      
      if (recordstore.getNumRecords() > 0)
        {
          recordstore.getRecord(1,saves,0);
        
        if ((saves[0] & 1) != 0)
            is_sound=1;
        else
            is_sound=0;
        
        nb_match=saves[1];
        difficulty=saves[2];
        if((difficulty<1)||(difficulty>5)) difficulty=1;
        match_length=(short)(saves[3]*6); if(match_length==0) match_length = 180;
        tutorial_av=saves[4];
        if((tutorial_av<0)||(tutorial_av>=6))          tutorial_av=0;
        
        match_cup=saves[5];
        tips_on=saves[6];
        num_tip=saves[7];
        
        if(match_cup<=3)
        {
        for(byte i=0;i<32;i++) poules[i]     = saves[10+i];
        for(byte i=0;i<24;i++) poule_pts[i]  = saves[42+i];
        }
        else
        {
        for(byte i=0;i<16;i++) huit_finales[i]= saves[10+i];
        for(byte i=0;i<8;i++)  quart_finales[i]= saves[26+i];
        for(byte i=0;i<4;i++)  demi_finales[i]= saves[34+i];
        for(byte i=0;i<2;i++)  finales[i]= saves[38+i];
        }

      }
      else
      {
        tutorial_av=0;
        recordstore.addRecord(saves,0,68);
      }
      
      recordstore.closeRecordStore();
    }
    catch (Exception exception){}

  }
  
  void SaveRecords()
    {
    
    try
      {
      RecordStore recordstore=RecordStore.openRecordStore("MarcelRecord",true);
      if(recordstore.getNumRecords() > 0)
      {
      saves[0] = is_sound;
      saves[1]=(byte)nb_match;
      saves[2]=(byte) difficulty;
      saves[3]=(byte)(match_length/6);
      
      saves[4]=tutorial_av;
      saves[5]=match_cup;
      saves[6]=tips_on;
      saves[7]=num_tip;
      
      if(match_cup<=3)
      {
      for(byte i=0;i<32;i++) saves[10+i] = poules[i];
      for(byte i=0;i<24;i++) saves[42+i] = poule_pts[i];
      }
      else
      {
      for(byte i=0;i<16;i++) saves[10+i] = huit_finales[i];
      for(byte i=0;i<8;i++)  saves[26+i] = quart_finales[i];
      for(byte i=0;i<4;i++)  saves[34+i] = demi_finales[i];
      for(byte i=0;i<2;i++)  saves[38+i] = finales[i];
      }
      recordstore.setRecord(1,saves,0,68);
      }
     
      recordstore.closeRecordStore();
    }
    catch (Exception exception) { }
  }   
  
  static void CatchException(Exception exception, String s)
    {
  
  }
  
  
  private void drawPitch(Graphics g, int pitchx, int pitchy) {
    int i;

    // area outside the pitch
    if (pitchy < 0) {
      g.setColor(0xFF41C82B);
      g.fillRect( 0, 0, 176, -pitchy );
    }
    else if (pitchy + 204 > 680) {
      g.setColor(0xFF67E910);
      g.fillRect( 0, 680-pitchy, 176, pitchy+204 - 680);
    }
    // grass stripes
     for( i = 0; i < 3; i++   ) {
       g.setColor(0xFF41C82B);
       g.fillRect( 0, i*240-pitchy, 176, 40);
       g.fillRect( 0, 80+i*240-pitchy, 176, 40);
       g.fillRect( 0, 160+i*240-pitchy, 176, 40);
	   
       g.setColor(0xFF67E910);
       g.fillRect( 0, 40+i*240-pitchy, 176, 40);
       g.fillRect( 0, 120+i*240-pitchy, 176, 40);
       g.fillRect( 0, 200+i*240-pitchy, 176, 40);

     }

    g.setColor (0xFFFFFF);
    // top
    g.drawRect(25-pitchx, 40-pitchy, 290, 640);
    g.drawRect(24-pitchx, 39-pitchy, 292, 642);
    g.drawRect(74-pitchx, 40-pitchy, 192, 78);
    g.drawRect(73-pitchx, 39-pitchy, 194, 80);
    g.drawRect(122-pitchx, 40-pitchy, 96, 29);
    g.drawRect(121-pitchx, 39-pitchy, 98, 31);
    // bottom      
    g.drawRect(74-pitchx, 602-pitchy, 192, 78);
    g.drawRect(73-pitchx, 601-pitchy, 194, 80);
    g.drawRect(122-pitchx, 651-pitchy, 96, 29);
    g.drawRect(121-pitchx, 650-pitchy, 98, 31);
   
    g.drawArc(15-pitchx,30-pitchy, 20,20, 270,90); // 1eme ligne courbee
    g.drawArc(15-pitchx,31-pitchy, 20,20, 270,90); // 2eme

    g.drawArc(305-pitchx,30-pitchy, 20,20, 180,90); // 3eme ligne courbee
    g.drawArc(304-pitchx,29-pitchy, 20,20, 180,90); // 4eme

    g.drawArc(15-pitchx,670-pitchy, 20,20, 0,90); // 5eme ligne courbee
    g.drawArc(15-pitchx,669-pitchy, 20,20, 0,90); // 6eme

    g.drawArc(305-pitchx,670-pitchy, 20,20, 90,90); // 7eme ligne courbee
    g.drawArc(305-pitchx,669-pitchy, 20,20, 90,90); // 8eme


    //milieu de terrain
    g.fillRect(25-pitchx, 359-pitchy, 290, 2);
    g.fillRect(168-pitchx, 358-pitchy, 4,4);
    g.fillRect(169-pitchx, 95-pitchy, 2,2);
    g.fillRect(169-pitchx, 623-pitchy, 2,2);
    
    // rond central
    g.drawArc(114-pitchx,304-pitchy,112,112,45,360);
    g.drawArc(113-pitchx,303-pitchy,114,114,45,360);
    g.drawArc(114-pitchx,303-pitchy,112,112,0,180);
    g.drawArc(114-pitchx,305-pitchy,112,112,180,180);

    // top
    g.drawArc(125-pitchx, 41-pitchy ,90,90,225,90);
    g.drawArc(125-pitchx, 42-pitchy,90,90,225,90);
    // bottom
    g.drawArc(125-pitchx, 589-pitchy ,90,90,45,90);
    g.drawArc(125-pitchx, 588-pitchy ,90,90,45,90);
  }
  
  
  
static void UpdateStats()
{
	int pnb = CGame.my_team*6;
	if((CGame.equip==2) ||(CGame.equip==3)) pnb+=3;
	UpdateTeamPalette( palette1, teamStats[pnb+0],teamStats[pnb+1],teamStats[pnb+2]) ;
	
	pnb=CGame.my_team*8;
	int pk = pnb * 5;
	for (int i=0;i<8;i++){
		pnb=pk+i*5;
		mP[i].TrueSpeed=playerStats[pnb];
		mP[i].Speed=(byte)(2+(playerStats[pnb]/80));
		mP[i].Reac=playerStats[pnb +1];
		mP[i].Puissance=playerStats[pnb +2];
		mP[i].skin=playerStats[pnb +3];
		mP[i].hair=playerStats[pnb +4];
		mP[i].name=((CGame.my_team*8)+i);
	}	
	
	UpdatePlayerPalette( palette1, mP[0].skin, mP[0].hair) ;
	
	
pnb = CGame.cpu_team*6;
if((CGame.equip == 1) ||(CGame.equip == 3) )  pnb+=3;
UpdateTeamPalette( palette2, teamStats[pnb+0],teamStats[pnb+1],teamStats[pnb+2]) ;

pnb=CGame.cpu_team*8;
pk = pnb * 5;
for (int i=0;i<8;i++){
	pnb=pk+i*5;
	mP[i+8].TrueSpeed=playerStats[pnb];
	mP[i+8].Speed=(byte)(2+(playerStats[pnb]/80));
	mP[i+8].Reac=playerStats[pnb +1];
	mP[i+8].Puissance=playerStats[pnb +2];
	mP[i+8].skin=playerStats[pnb +3];
	mP[i+8].hair=playerStats[pnb +4];
	mP[i+8].name=((CGame.cpu_team*8)+i);
}	

UpdatePlayerPalette( palette2, mP[8].skin, mP[8].hair) ;

}

static void UpdateTeamPalette( short[] palette1, int t1, int t2,int t3) 
{ 
palette1[1]=CGame.colors[t1*2];
palette1[2]=CGame.colors[t1*2+1];

palette1[3]=CGame.colors[t2*2];
palette1[4]=CGame.colors[t2*2+1];

palette1[5]=CGame.colors[t3*2];
}

static void UpdatePlayerPalette( short[] palette1, int t1, int t2) 
{
palette1[6]=CGame.colors[t2*2];
palette1[7]=CGame.colors[t2*2+1];

palette1[8]=CGame.colors[t1*2];
palette1[9]=CGame.colors[t1*2+1];
}



 void D_Str(Graphics g, String s, int x, int y, int M, int C) 
  {
    
    int l=s.length();
   
    if ((M & 32)!=0) 
      y=y-6;
    else if ((M & 2) !=0)
      y-=3;
    
    if  ((M & 8)!=0) {
      x_str=0;
      for(int i=0;i<l;i++)
        { drawChar(g,s.charAt(i),-1); }
      x=x-x_str;
      
    }
    else if ((M & 1)!=0) { 
      x_str=0;
      for(int i=0;i<l;i++)
        { drawChar(g,s.charAt(i),-1); }
      x=x-(x_str/2);
    }
    x_str=x;
    y_str=y;
    for(int i=0;i<l;i++)
      { drawChar(g,s.charAt(i),C); }
    
    
  }

  private void drawChar (Graphics g,int c, int C) {
    boolean Show=(C>=0); 
    if ((c>=65)&&(c<=90))
      c+=32;
  
    switch(c) {

    case ' ':
      x_str+=3;
      break;

    case '!':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,274,7,7,20,1);
      x_str+=5;
      break;

    case '%':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,266,7,7,20,1);
      x_str+=8;
      break;

    case '*':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,265,7,7,20,1);
      x_str+=8;
      break;

    case '.':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str+1,1+C*7,190,4,6,20,1);
      x_str+=4;
      break;

    case '0':
    case '1':
    case '2':
    case '3':
    case '4':
    case '5':
    case '6':
    case '7':
    case '8':
    case '9':  
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,196+7*(c-48),7,7,20,1);
      x_str+=6;
      break;             

    case ':':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str+1,2+C*7,289,4,7,20,1);
      x_str+=4;
      break;

    case '?':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str-2,C*7,280,7,9,20,1);
      x_str+=7;
      break;
    case '@':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,0,273,7,7,20,1);
      x_str+=5;
      break;  

    case 'c':
    case 'm':
    case 'n':
    case 'q':
    case 'w':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,7+7*(c-97),7,7,20,1);
      x_str+=6;
      break;

    case 'e':
    case 'f':
    case 'l':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,7+7*(c-97),6,7,20,1);
      x_str+=5;
      break;

    case 'i':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,1+C*7,63,6,7,20,1);
      x_str+=4;
      break;
      
    default:
      if ((Show)&&(97<=c)&&(c<=137)) 
        mS[1].drawClip(g,x_str,y_str,C*7,7+7*(c-97),7,7,20,1);
      x_str+=6;
      
    }
  }
    
  void fillRectARGB(Graphics g,int x,int y, int w,int h,int color,int b_color) 
  {
        
        int[] rectLeft=new int[4];
        int[] rectTop=new int[4];
        
	    switch (color&0xFF000000) {
			case 0xff000000:
			    g.setColor(color);
			    g.fillRect(x,y,w,h);
			    break;
			case 0x00000000:
			    break;
			default:
				rectLeft[0]=x;rectTop[0]=y;
				rectLeft[1]=x+w;rectTop[1]=y;
				rectLeft[2]=x+w;rectTop[2]=y+h;
				rectLeft[3]=x;rectTop[3]=y+h;
			    g.setColor(color);
			    g.fillRect(x,y,w,h);
			    break;
		}
		if (b_color!=0x00000000) {
		    g.setColor(b_color);
		    g.drawRect(x,y,w,h);
		}
		
	}
  /*
   * ----  MISC ----------------------------------
   */
 int Rand(int m) {
    return Math.abs(mRand.nextInt()%m);
  }  
  
  void StopMatch() {
    for (int i=0;i<16;i++)
      mP[i].sprint=false;
  }

	void sound_tick() {
		if (is_sound != 0) {
			if (-1 != this.playingId && null != this.players[this.playingId]) {
				if (Player.STARTED == this.players[this.playingId].getState()) {
					this.stopSound();
				}
			}
		} else if (-1 != this.playId && null != this.players[this.playId]) {
			if (-1 != this.playingId && null != this.players[this.playingId]) {
				if (Player.STARTED == this.players[this.playingId].getState()) {
					return;
				}
			}
			if (System.currentTimeMillis() - this.lastStopTime > 500L) {
				try {
					this.players[this.playId].realize();
					this.players[this.playId].start();
					this.playingId = this.playId;
					this.playId = -1;
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

	void _playSound(int soundID, int time) {

		if (is_sound != 0) {
			return;
		}
		if (this.playingId != -1 && this.players[this.playingId].getState() != Player.STARTED) {
			if (soundID == this.playingId) {
				return;
			}
			try {
				this.players[this.playingId].stop();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		this.playId = soundID;
		try {
			if (-1 != this.playingId && Player.PREFETCHED == this.players[this.playingId].getState()) {
				this.players[this.playingId].deallocate();
				Thread.yield();
				this.lastStopTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	public synchronized void stopSound() {
		try {
			if (-1 != this.playingId) {
				this.players[this.playingId].stop();
				this.players[this.playingId].deallocate();
				Thread.yield();
				this.lastStopTime = System.currentTimeMillis();
				this.playingId = -1;
				this.playId = -1;
			}
		} catch (Exception e) {
		}
	}

	public synchronized void freeSound() {
		for (int i = 0; i < 4; i++) {
			if (this.players[i] != null) {
				this.players[i].close();

				this.players[i] = null;
			}
		}
	}

	public synchronized void freeSound1() {
		if (this.players[0] != null) {
			this.players[0].close();

			this.players[0] = null;
		}
	}

	private static void setCommands(Command left, Command right) {
		try {
			if (left == null) {
				_thisGame.removeCommand(CGame.leftCmd);
				_thisGame.removeCommand(CGame.rightCmd);
				CGame.leftCmd = CGame.rightCmd = null;
			} else if (!left.equals(CGame.leftCmd)) {
				_thisGame.removeCommand(CGame.leftCmd);
				_thisGame.removeCommand(CGame.rightCmd);
				CGame.leftCmd = left;
				CGame.rightCmd = right;
				_thisGame.addCommand(CGame.leftCmd);
				if (CGame.rightCmd != null)
					_thisGame.addCommand(CGame.rightCmd);
			} else if (right == null) {
				_thisGame.removeCommand(CGame.rightCmd);
				CGame.rightCmd = null;
			} else if (!right.equals(CGame.rightCmd)) {
				_thisGame.removeCommand(CGame.rightCmd);
				CGame.rightCmd = right;
				_thisGame.addCommand(CGame.rightCmd);
			}
		} catch (Exception e) {
		}
	}

	private void loadSounds() {
		int k;
		this.stopSound();
		this.freeSound();
		this.iniOrPlay = 1;

		// a failure stops loading the remaining sounds
		try {
			for (k = 0; k < 4; ++k) {
				InputStream i = this.getClass().getResourceAsStream(CGame.midiFileName[k]);
				int n = 0, r;
				while (n < this.soundBuffer.length && (r = i.read(this.soundBuffer, n, this.soundBuffer.length - n)) > 0)
					n += r;
				byte[] sf = new byte[SND_POS[k]];
				System.arraycopy(this.soundBuffer, 0, sf, 0, SND_POS[k]);
				ByteArrayInputStream bi = new ByteArrayInputStream(sf);
				this.players[k] = Manager.createPlayer(bi, "audio/midi");
				i.close();

				i = null;
				bi.close();
				bi = null;
				sf = null;
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * 画图片
	 */
	static void drawImg(int x, int y, byte id, int anchor, int frame) {
		try {
			byte spriteNum = 0;
			int sx = 0;
			int sy = 0;
			int sizex = 0;
			int sizey = 0;
			byte TF = 0;
			int total_col = 0;
			int total_raw = 0;

			if (id >= 34) {
				int bpos2 = ImgInfo[196 + 1 * (id - 34)];
				if (mS[bpos2] == null) {
					return;
				}
				sizex = mS[bpos2].getSizeX((byte) 0);
				sizey = mS[bpos2].getSizeY((byte) 0);
				spriteNum = (byte) bpos2;
				TF = 1;
			} else if (id >= 13) {
				int bpos = 91 + 5 * (id - 13);
				spriteNum = ImgInfo[bpos + 4];
				sizey = ImgInfo[bpos + 3];
				sizex = ImgInfo[bpos + 2];
				sy = ImgInfo[bpos + 1];
				sx = ImgInfo[bpos];
			} else {
				int bpos3 = 7 * id;
				spriteNum = ImgInfo[bpos3 + 6];
				if ((ImgInfo[bpos3 + 4] & 0x80) == 128) {
					TF = -1;
				}
				if ((ImgInfo[bpos3 + 5] & 0x80) == 128) {
					TF = 1;
				}
				int x0 = ImgInfo[bpos3 + 0];
				int y0 = ImgInfo[bpos3 + 1];
				sizex = ImgInfo[bpos3 + 2];
				sizey = ImgInfo[bpos3 + 3];
				total_col = ImgInfo[bpos3 + 4] & 127;
				total_raw = ImgInfo[bpos3 + 5] & 127;
				if (total_col <= 1 || total_raw <= 1 || TF != 0) {
					if (TF >= 0) {
						sx = x0 + sizex * (frame % total_col);
						sy = y0 + sizey * (frame / total_col);
					} else {
						sx = x0 + sizex * (frame % total_raw);
						sy = y0 + sizey * (frame / total_raw);
					}
				} else {
					sx = x0 + sizex * (frame >> 8 & 127);
					sy = y0 + sizey * (frame >> 0 & 127);
				}
			}

			if (mS[spriteNum] == null) {
				return;
			}
			CGame.static_palette = null;

			/* draw the image */
			mS[spriteNum].drawClip(null, x, y, sx, sy, sizex, sizey, anchor, 0);
		} catch (Exception ex) {
		}
	}

	private void drawImageWithPalette(Graphics g, int type, short palette[], int xd, int yd, int state, int frids, int anchor, int off) {
		try {
			int idx = 0;
			int imgType = 0;
			switch (type) {
			case 0: {
				if (frids < 9) {
					imgType = 8;
					idx = frids | state << 8;
					break;
				} else if (frids == 11) {
					idx = 1024 | (((state == 0) ? 0 : 1));
					break;
				} else {
					frids -= 9;
					idx = frids | state / 2 << 8;
					break;
				}
			}
			case 1: {
				idx = frids;
				imgType = 11;
				break;
			}
			default:
				return;
			}
			CGame.static_palette = palette;
			drawImg(xd, yd, (byte) imgType, anchor, idx);
		} catch (Exception ex) {
			CatchException(ex, "DrawImage()");
		}
	}
}
