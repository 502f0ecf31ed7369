package soccer;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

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
	static CProcess mP[], mBall;
	static CSprite mS[];
	static long PauseStart, PauseEnd;
	static Random	_rand = new Random();
	static long nFrameCounter;
	static long last_frame;
	static byte loading;
	static boolean m_bRepaint;
	static byte dir_turn;
	static byte count_dir;
	static byte count_dir_firstFrame;
	static byte fast_turn;
	static long pressed_timer;
	static boolean key_8;
	static int maincpt;
	static byte cptload;
	static byte cpt_take_ball;
	static byte cpt_ChangeHumanId;
	static byte cpt_auto;
	static byte cpt_choose_dest;
	static int difficulty = 2;
	static byte passe_frame;
	static byte game_State;
	static byte menu_State;
	static byte penalty_State;
	static byte arret_State;
	static byte return_State;
	static byte nb_players;
	static boolean world_cup;
	static boolean exhibition;
	static boolean good_choice;
	static boolean defeat;
	static boolean victory;
	static boolean penalty_cup;
	static byte[] poules;
	static byte[] poule_pts;
	static byte match_cup;
	static byte match_cup2;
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
	static byte tips_on;
	static byte num_tip;
	static short cpt_tip;
	static byte CmpControlsTip;
	static boolean controls_tip;
	static byte menu_select;
	static byte menu_offset;
	static byte menus_transition;
	static byte pos_fleche;
	static byte NumMenuItem;
	static byte menu_anim;
	static short grille_w;
	static short grille_h;
	static short cpt_menus;
	static byte team1_speed;
	static byte team1_reac;
	static byte team1_pow;
	static byte team2_speed;
	static byte team2_reac;
	static byte team2_pow;
	static byte my_team;
	static byte cpu_team;
	static byte select_team;
	static byte equip;
	static byte player_select;
	static short match_length = 180;
	static short extra_length;
	static short scroll_x;
	static short scroll_y;
	static byte Human_ID;
	static byte Cpu_ID;
	static byte Centre_ID;
	static short ball_x;
	static short ball_y;
	static short ball_z;
	static byte ball_size;
	static boolean ball_free;
	static boolean passe;
	static boolean cpu_passe;
	static boolean passe_lobe;
	static boolean degagement;
	static boolean centre;
	static boolean tete;
	static boolean reprise;
	static boolean slide;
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
	static short target_x;
	static short sens;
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
	static byte zone_touche;
	static byte cpt_arret_jeu;
	static byte zone_corner;
	static byte cpt_arret_jeu2;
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
	static short cos_angle_passe;
	static short passe_x;
	static short passe_y;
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
	static long tmp_timer;
	static byte etape_end;
	static byte nb_dest;
	static byte tableau_cup;
	/**
	 * These are the four corners of the rectangle from (21,26) to (155,182), in drawing order.
	 */
	int[] xPoints = {21, 155, 155, 21};
	int[] yPoints = {26, 26, 182, 182};
	static byte[] stats;
	static String[] playerName;
	static byte[] playerStats;
	static String[] teamName;
	static int tmp1;
	static int tmp2;
	static int tmp3;
	static int tmp4;
	static byte m_mainMenuSelect;
	static byte bVictoryCPU;
	static CSprite m_imgGameloft = new CSprite("/gameloft.png");
	static Command selectCmd;
	static Command backCmd;
	static Command menuCmd;
	static Command nextCmd;
	static Command emptyCmd;
	static Command leftCmd = null;
	static Command rightCmd = null;
	static boolean m_bGoldenGoal = false;
	boolean bTraining = false;
	static boolean bSetMatchCommands = false;
	static boolean bSetTipsCommands = false;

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
	static String str_menu[] = { "EXHIBITION", "PENALTY", "NORTHWIND CUP", "TUTORIAL", "TRAINING", "SETTINGS", "CONTROLS", "ABOUT", "EXIT",
								"penalty", "back", "new cup", "continue", "reset cup", "slalom", "slalom pass", "slalom shoot", "pass shoot", "manual pass", "effect",
								"resume", "back to menu", "exit game", "difficulty:", "match time:", "sound:", "tips:"};

	//indexes into str_menu for reset_Cup menu
	static final int RESET_CUP_NEW	= 11;
	static final int RESET_CUP_CONTINUE	= 12;
	// main menu selectes types
	static int menu_choose_mode[] = { 0, 1, 2, 5, 6, 7, 8};
	/**
	 * -1 is not a valid str_menu index, so the first entry cannot be looked up as text directly.
	 * 13 is "reset cup" and 10 is "back".
	 */
	static int menu_restart_cup[] = { -1, 13, 10,
	};
	/**
	 * Indexes into str_menu: resume, back to menu, exit game, sound.
	 */
	static int menu_pause[] =
	{
		20, 21, 22, 25
	};
	/**
	 * Indexes into str_menu: difficulty, match time, sound, tips, back.
	 */
	static int menu_options[] =
	{
		23, 24, 25, 26, 10
	};

	static final String[] strAbout = new String[]
	{
		"Marcel Desailly Pro Soccer", "",
		"Version ", "Copyright Northwind 2004", "info and support:" , "www.publisher.example" , "support@publisher.example", "Credits" ,
		"Producer: Sam Rivers", "Executive Producer: Lee Park", "Design: Kim Ross", "Artist: Dana Fox",
		"Programming: Noel Grant", "Sound: Robin Hale", "Testing: Casey Moore", "Jordan Blake", "Taylor Quinn"
	};

	static String strConst[] =
	{
		"press 1 to change colors", "any key to continue", "power", "speed", "react", "cpu", "1p", "press 3 for team stats", "press 1 to change colors", "press 1 for random group",
		"back for menu", "press 5 to begin the match", "select", "menu", "next", "back", "too bad", "back to menu", "start again", "perfect", "great", "congratulations",
		"For a real challenge", "change the difficulty", "in the settings.", "pause", "Formation", "Controls", "About"
	};

	public static CGame _thisGame;
	static CSprite myTeam;
	static CSprite cpuTeam;
	static CSprite myPenoPlayer;
	static CSprite cpuPenoPlayer;
	static int m_currentShooter;
	static CSprite m_player = null;
	static final String m_strTeamFile = "/00_team.png";
	static int fps = 0;
	static int count = 0;
	static long lasttick = 0;
	static long timeOld = 0;
	static byte draw_state;
	static long freee_mem = 0;
	byte i;
	byte j;
	int what1, what2;
	/**
	 * Both tables have 8 entries and are indexed by the same 0-7 value.
	 */
	int[] scroll_view_x = {14, 10, 0, -10, -14, -10, 0, 10};
	int[] scroll_view_y = {-6, -10, -14, -10, -6, -3, 0, -3};
	int cpt_goal_path = 0;
	short[] aPlayers = new short[16];
	short[] aPlayersX = new short[16];
	short[] aPlayersY = new short[16];
	int min;
	int sec;
	byte[] pos_rel_IMG_DIR_JOUER = {8, 5, 0, -4, -5, -1, 0, 3, 0, -13, -11, -11, 0, -1, 1, -1};
	static int idTemp = 0;
	int[] vColorDegrade = {-656642, -854273, -1313537, -1838849, -1904641, -2627073, -3349505, -4071681, -4990977,
			-5844737, -6567169, -7355137, -8143873, -9325313, -10113537, -11426561};
	byte[] Player_framesWidths = {13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
			13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
			13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13};
	static int fade_type = 0;
	static int fade_time = 0;

	//Penalty shoot-out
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
	static boolean peno_success;
	static boolean shoot;
	static boolean cpu;
	static boolean poteau;
	/**
	 * These are seven x,y pairs; pos_Peno_But uses the same layout.
	 */
	static short[] pos_Peno_Cible = {86, 144, 35, 70, 88, 70, 140, 70, 35, 104, 88, 104, 140, 104};
	static short[] pos_Peno_But = {86, 144, 30, 65, 88, 65, 146, 65, 30, 104, 88, 108, 140, 108};
	static boolean fisrt_peno = true;
	static final byte[] framesWidths = {12, 13, 13, 13, 12, 11, 13, 11, 14, 13, 14, 14, 14, 13, 13, 14, 11, 11, 13, 11,
			11, 12, 13, 12, 14, 12, 13, 15, 13, 12, 13, 14, 13, 14, 13, 12, 14, 13, 13, 12, 16, 13, 15, 13, 16, 14, 13,
			14, 17, 14, 13, 14, 18, 15, 16, 15, 16, 17, 15, 18, 18, 18, 13, 17, 20, 17, 14, 17, 21, 19, 14, 19, 13, 15,
			13, 15, 15, 16, 15, 16, 15, 15};

	static byte is_sound = 0;
	static byte[][] b_sound = new byte[4][];
	static int lastPlayedSound = -1;
	static byte[] saves = new byte[68];
	static int[] color_map_tile = {-16729327, -16711919, -16720623, -16724975};
	static byte[] team_length = {6, 5, 6, 7, 7, 8, 5, 5, 7, 8, 6, 6, 8, 7, 7, 7, 7, 8, 5, 3, 4, 7, 7, 6, 7, 8, 8, 8, 8,
			6, 6, 7};
	static byte[] teamStats = null;
	static String[] playerPoste = {"cf", "cf", "lm", "cm", "rm", "dr", "dl", "gk"};
	static final short[] colors = {-3953, -4005, -1, -820, -3360, -3680, -256, -1280, -3857, -3925, -3277, -3550, -1280,
			-256, -3680, -3360, -16, -1104, -72, -1146, -432, -1488, -127, -1184, -11, -1101, -2236, -2765, -176, -1232,
			-1728, -2512};
	static short[] palette1 = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
	static short[] palette2 = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
	static boolean transparency = false;
	static final byte AN1 = -128;
	static byte[] ImgInfo = null;
	static short[] static_palette = null;

	//Sound
	int iniOrPlay;
	int SPF_LEN;
	int playId;
	int playingId;
	private long _$1227;
	/**
	 * The length 5267 equals the largest SND_POS entry.
	 */
	private byte[] _$1228 = new byte[5267];
	static final int NUM_SOUND = 4;
	private Player[] _$1231 = new Player[4];
	/**
	 * This has one size per file in midiFileName, in the same order. Both arrays hold NUM_SOUND =
	 * 4 entries.
	 */
	static final int[] SND_POS = {5267, 502, 368, 141};
	static String[] midiFileName = {"/title.mid", "/whistle_long.mid", "/whistle_medium.mid", "/whistle_short.mid"};

	CGame(CMIDlet mMIDlet)
	{
		_thisGame = this;
		CGame.mMIDlet = mMIDlet;
		mDisplay = Display.getDisplay(CGame.mMIDlet);
		// Both start equal, so the first paused frame records PauseStart.
		PauseEnd = 0;
		PauseStart = 0;
		setFullScreenMode(true);
	}

	void GameInit()
	{
		try
		{
			// All 23 sprite slots start empty. Drawing code checks slots such as mS[2] for null
			// before use.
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
		// This needs mP and mBall, which are created on the second splash frame. Earlier, the
		// first access throws and the empty catch leaves the reset partly done.
		try
		{
			Reset_Var_Ball();
			mBall.type = 5;
			mBall.proc_State = 0;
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
			// This must come after the loop above, which sets every id 0-7 to type 1. After a
			// reset, player 0 is always the human-controlled one.
			mP[Human_ID].type = 0;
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
			if (level > 0)
			{
				// Level 3 resets clock and score but keeps the chosen teams and equip.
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

	public void run()
	{
		nFrameCounter = 0;
		// Frames are driven synchronously by repaint plus serviceRepaints; pacing comes from the
		// sleep inside paint. Records are saved only once state 5 ends the loop.
		while (game_State != 5)
		{
			Thread.yield();
			repaint();
			serviceRepaints();
		}
		SaveRecords();
		mMIDlet.destroyApp(false);
	}

	protected void hideNotify()
	{
		if (game_State != 2 && game_State != 9)
		{
			if (game_State == 7)
			{
				_$866(21);
			}
			else if (game_State == 3)
			{
				// While in state 3, losing visibility is handled like a press of key code 5.
				keyPressed(5);
			}
		}
		else
		{
			_$865(21);
		}
	}

	protected void paint(Graphics g)
	{
		// paint() is called again while a frame is still running (for example during the sleep
		// below). This flag makes that call return at once, so the state only ticks once per
		// frame.
		if (m_bRepaint)
		{
			return;
		}
		m_bRepaint = true;
		try
		{
			sound_tick();
		}
		catch (Exception e)
		{
		}
		try
		{
			last_frame = System.currentTimeMillis();
			nFrameCounter++;
			// With the 100 ms frame cap, this collects garbage at most about once a second.
			if (nFrameCounter % 10 == 0)
			{
				System.gc();
			}
			timeOld = System.currentTimeMillis();
			// PauseStart equal to PauseEnd means no pause start has been recorded yet. The first
			// paused frame stores its time and later paused frames leave it alone.
			if (PauseStart == PauseEnd && game_State == 4)
			{
				PauseStart = timeOld;
			}
			CSprite.g = g;
			// Everything is drawn into a fixed 176 x 204 area, the same size the splash fill uses.
			g.setClip(0, 0, 176, 204);
			g.setColor(-16777216);

			// while paused, draw the screen that was interrupted underneath the pause menu
			draw_state = game_State;
			// While paused, game_State holds the interrupted screen for the drawing switch only.
			// Any drawing code that reads game_State sees that screen, not state 4.
			if (game_State == 4)
			{
				game_State = return_State;
			}
			switch (game_State)
			{
				case 1:
					// mS[2] is loaded on the second splash frame, so it may still be null here.
					if (mS[2] != null)
					{
						drawImg(0, 0, (byte) 36, 20, 0);
					}
					_$883(g);
					break;
				case 2:
				case 3:
					if (bSetMatchCommands)
					{
					}
					_$880(g);
					break;
				case 6:
					_$884(g);
					break;
				case 7:
					_$881(g);
					break;
				case 10:
					if (bSetTipsCommands)
					{
						bSetTipsCommands = false;
					}
					_$885(g);
					break;
				case 11:
					// The splash is drawn only on frame 1. Later splash frames paint nothing, so
					// it stays visible while frame 2 loads the data.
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
			// The state must be restored before the tick switch. State 4 has no case there, so the
			// interrupted screen is drawn each frame but never advanced while paused.
			game_State = draw_state;
			if (game_State == 4)
			{
				_$888(g);
			}

			switch (game_State)
			{
				case 1:
					_$894();
					break;
				case 2:
					_$891();
					break;
				case 3:
					_$892();
					break;
				case 6:
					_$895(g);
					break;
				case 7:
					_$893();
					break;
				case 10:
					cpt_tip++;
					break;
				case 11:
					// splash screen: load the game data on the second frame
					if (nFrameCounter == 2)
					{
						InputStream resourceAsStream = getClass().getResourceAsStream("/vector.dat");
						ImgInfo = new byte[202];
						teamStats = new byte[192];
						// The read order follows the file layout: the first 202 bytes go to
						// ImgInfo, the next 192 to teamStats.
						resourceAsStream.read(ImgInfo);
						resourceAsStream.read(teamStats);
						resourceAsStream.close();
						mRand = new Random();
						// Ids 0-7 form the side VarInit gives attack_dir 0, and ids 8-15 the side
						// with attack_dir 1.
						mP = new CProcess[16];
						for (byte id = 0; id < 16; id++)
						{
							mP[id] = new CProcess(this);
							mP[id].ID = id;
							// This gives both sides the same layout. Ids 0,1 / 8,9 get poste 0;
							// 2-4 / 10-12 get 1; 5,6 / 13,14 get 2; 7 / 15 get 3. That is 2+3+2+1
							// per side.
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
						// scorers and time_scores are parallel arrays of 20 entries, one slot per
						// index.
						scorers = new String[20];
						time_scores = new int[20];
						// 256 names = 32 teams x 8 players, matching the 32 team names. 1280 stats
						// bytes are 5 per name.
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
						// The load happens on frame 2 only. Frame 3 is an idle frame before the
						// menu on frame 4.
						break;
					}
					if (nFrameCounter == 4)
					{
						// The splash sprite is released before the menu state starts, since it is
						// never drawn again.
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
		// The flag is cleared only after the frame-rate sleep. Repaint requests that arrive while
		// sleeping are dropped, not queued.
		m_bRepaint = false;
		Thread.yield();
	}
}
