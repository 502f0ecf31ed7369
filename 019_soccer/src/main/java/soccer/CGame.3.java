package soccer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that runs the match and the menus. All game state sits in static fields, so it is shared
 * by every instance.
 */
public class CGame extends Canvas implements Runnable
{

  

  static CProcess[] mP;
  static CProcess   mBall;
  static CSprite[] mS;

  static long nFrameCounter;

  static byte loading;
  static int maincpt;
  static byte cptload;

  static byte cpt_choose_dest;

  static int difficulty = 2;

  static byte game_State;
  static byte menu_State;
  static byte arret_State;
  static byte nb_players;

  static boolean world_cup;
  static boolean exhibition;
  static byte[] poules;
  static byte match_cup, match_cup2;
  static boolean tutorial;
  static boolean training;
  static byte tips_on;
  static short cpt_tip;
  static byte CmpControlsTip;
  static boolean controls_tip;
  static byte menu_select;
  static byte menu_offset;
  static byte menus_transition;
  static byte pos_fleche;
  static byte NumMenuItem;
  static byte menu_anim;
  static short cpt_menus;
  static byte my_team;
  static byte cpu_team;

  static short match_length = 180;
  static short scroll_x, scroll_y;
  static byte Human_ID;

  static short ball_x;
  static short ball_y;
  static short ball_z;

  static boolean passe, passe_lobe;
  static boolean degagement;
  static boolean centre;
  int nb_shoot;
  int cpu_nb_shoot;
  int cpt_posses;
  static String scorers[];
  static byte cpt_scorers;

  static boolean touche, cpu_touche;
  static boolean six_m, cpu_six_m;
  static boolean but, cpu_but;
  static boolean corner, cpu_corner;
  static boolean engage, cpu_engage;
  static boolean half_time;
  static boolean end;
  static boolean extra_time;

  static boolean run;
  static boolean StopTempo_HumanPl;
  static boolean team_ball;

  static byte zone_touche;
  static byte cpt_arret_jeu;
  static byte zone_corner;
  static byte cpt_arret_jeu2;

  static short x2,y1;

  static boolean good_passe;
  static byte dest_passe_ID;
  static byte dir_passe;
  static byte effet_passe;

  static short tmp_x;
  static short cpt_arbitre;

  static int tmp_calc3;
  static int tmp_calc4;
  static long tmp_timer;


	static boolean bSetMatchCommands = false;

  static CSprite m_player = null;

  byte i;
  int cpt_goal_path = 0;
  static int fade_type = 0;
  static int fade_time = 0;
  static byte is_sound = 0;


  // Updates the game while play is stopped (goal, throw-in, goal kick, corner, kick-off, referee whistle)
  private void _$892() {

    try {

      // A fade lasts three frames: fade_time goes 2, 4, then 6, which clears fade_type.
      if((fade_time += 2) > 4) {

        fade_time = 0;
        fade_type = 0;
      }

      // cpt_arret_jeu2 cycles from 0 to 32.
      if(++cpt_arret_jeu2 > 32) cpt_arret_jeu2 = 0;

      // Every entry is forced to proc_State 2 on each stopped frame. The cases below raise it back
      // to 1 only when play restarts.
      for(i = 0; i < 16; ++i) {

        mP[i].proc_State = (byte)2;
        mP[i].slide = false;
        mP[i].Update(); 
      }

      switch(arret_State) {

      case 0:

          

        // The pose alternates every 5 frames: frames 0 to 4 use 9, and frames 5 to 9 use 2.
        byte anim_pause = (byte)((nFrameCounter % 10) < 5 ? 9 : 2);

        if(cpu_but) {

          for(i = 0; i < 7; ++i) mP[i].anim = (byte)0;
          for(i = 8; i < 15; ++i) {

            mP[i].anim = (byte)anim_pause;
            mP[i].dir = 2;
          }

          // Entries 7 and 15 take poses 4 and 5. These are swapped according to which side scored.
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

        // The camera moves 3 units per frame toward a window 7 units wide on each axis, so it
        // cannot step over it. Until both axes arrive, the method returns early and nothing else
        // in this state runs.
        if(cpt_arret_jeu == 0) {

          // counts the axes on which the camera has reached the centre
          int tmp = 0;
          if(scroll_x < 79) scroll_x += 3;
          else if(scroll_x > 85) scroll_x -= 3;
          else ++tmp; 
          if(scroll_y < 255) scroll_y += 3;
          else if(scroll_y > 261) scroll_y -= 3;
          else ++tmp; 
          if(tmp == 2) {

            cpt_arret_jeu = 1;
            fade_type = 1;
          }
          return;            
        } 
        else if(cpt_arret_jeu == 1 && fade_type == 0) {

          for(i = 0; i < 16; ++i) {

            // pos_init holds three values per entry, and only the first two are read here.
            mP[i].pos_x = pos_init[i * 3];
            mP[i].pos_y = pos_init[i * 3 + 1];
          }

          if(extra_time) {

            arret_State = (byte)7;
            return;
          }

          for(i = 0; i < 8; ++i) mP[i].type = 1;
          // The side that conceded kicks off. If but is set, the CPU side restarts.
          if(but) {

            cpu_engage = true;
            team_ball = false;
          } 
          else {

            engage = true;
            team_ball = true;
          }

          VarInit(0);
          fade_type = 2;
          arret_State = 4;
          y1 = 102;
        }

        break;

      case 1:

        
        
        if(cpt_arret_jeu == 0) {

          cpt_arret_jeu = 1;

          // Zones below 3 put the throw-in on the left touchline (x 25), and the rest put it on
          // the right (x 315).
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
        // After the fade ends, play waits 12 frames before the throw-in is taken.
        if(++cpt_arret_jeu > 12) { 

          if(touche) {

            dest_passe_ID = 4;
            _$952(Human_ID, dest_passe_ID);
            for(i = 0; i < 8; ++i) mP[i].type = 1;
            Human_ID = dest_passe_ID;
            StopTempo_HumanPl = false;
            mP[Human_ID].type = 0;
          }
          else _$952((byte)(zone_touche < 3 ? 12 : 10), (byte)11);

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

        // The counter only advances here for the CPU goal kick. For the human side, the branch
        // below runs only once cpt_arret_jeu has been raised above 12 by other code.
        if(cpu_six_m) ++cpt_arret_jeu;

        if(cpt_arret_jeu > 12) {

          game_State = 2;
          mBall.proc_State = (byte)1;

          for(i = 0; i < 16; ++i) {

            mP[i].proc_State = (byte)1;
            if ( ( (cpu_six_m) && (i >= 8) ) || (!cpu_six_m) && (i < 8)) mP[i].mode = 0;
          }
              
          // The branch taken depends on the exact counter value, so each one fires only on the
          // frame that first passes 12.
          if(cpt_arret_jeu == 13) {

            // difficulty runs from 1 to 5, so this path is taken 19% to 95% of the time (38% at
            // the default of 2).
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

            degagement = false;
            passe = true;
            Human_ID = 7;
            cpt_choose_dest = 1;
            _$916(0);
            if(!good_passe) _$916(1);
            _$950();
          }
          else if(cpt_arret_jeu == 17) {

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
          if(cpu_corner) {

            ball_y = 680;
            scroll_y = 501;
            // The corner side decides dir_passe, and effet_passe has the opposite sign on each
            // side. The CPU corner mirrors the human one.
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

          // This method only sets y1 to 102 or 200, so the kick-off waits until it has come down
          // to 10 or less.
          if(y1 <= 10) {

            for(i = 0; i < 16; ++i) {

              mP[i].proc_State = (byte)1;
              mP[i].mode = (byte)0;
            }

            mBall.proc_State = (byte)1;
            for(i = 0; i < 8; ++i) mP[i].type = 1;
            mP[Human_ID].type = 0;

            if(cpu_engage) {

              mP[8].i_have_ball = true;
              team_ball = false;
              Check_Passe(8, 0);
              Cpu_Passe(8, 0);
            }
            else { 

              passe = true;
              _$916(0);
              _$950();
            }

            engage = cpu_engage = false;
            game_State = 2;
            bSetMatchCommands = true;

          }
        }

        break;

      case 6:
      case 8:

        if(cpt_arret_jeu == 1 && x2 < 0) {

          cpt_arret_jeu = 2;
          cpt_arret_jeu = 0;
          arret_State = 4;
          y1 = 200;

					if (tips_on == 0)
					{
            cpt_tip = 0;
            game_State = 10;
					}					
        }

        break;

      case 10:
      {
                                                
        if(!but && !cpu_but) {

          mBall.Update();
          ++cpt_goal_path;

          if(cpt_goal_path < 2) return;
        }

        arret_State = 5;
      }

      case 5:

        // Case 10 has no break, so it falls into case 5. Unless a goal was scored, the ball keeps
        // moving for two frames before the whistle sequence starts.
        cpt_goal_path = 0; 

        // This slides tmp_calc4 down and tmp_calc3 up by 8 per frame until tmp_calc4 reaches 152.
        // From the loading values of 176 and -30, that takes three frames and ends at 152 and -6.
        // cpt_arbitre counts only after that.
        if(tmp_calc4 > 152) {

          tmp_calc4 -= 8;
          tmp_calc3 += 8;
          cpt_arbitre = 0;
        }
        else ++cpt_arbitre;
        
        // Sound 2 plays for a plain whistle, 1 for full time, and 3 for a restart.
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

          // On frame 12 of the whistle the fade-out starts. The next state is chosen only once it
          // has finished.
          fade_time = 0;
          fade_type = 1;
        }
        else if(cpt_arbitre > 12) {

          // Pinning the counter at 100 keeps it above 12 on every later frame without overflowing
          // the short, while the fade finishes.
          cpt_arbitre = 100;

          if(fade_type == 0) {

            fade_type = 2;
            cpt_arret_jeu = 0;

            // The restart is chosen in priority order: kick-off, goal, goal kick, throw-in,
            // corner, then half time, extra time and full time. If none of these is set,
            // arret_State stays 5.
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

            for(i = 0; i < 8; ++i) {
              
              mP[i].type = (byte)1;
              mP[i].mode = (byte)0;
            }
            
            // This assignment also resets Human_ID to 0 before using it as the index.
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
      // This loads one step per call, so the loading state finishes on the call where cptload
      // reaches 20.
      if(cptload >= 0)
      {
        _$955(cptload, loading);
        cptload += 1;
      }

      if(cptload == 20)
      {
        // The reference is dropped before System.gc() so the collector can reclaim it.
        m_player = null;
       
        System.gc();

        switch(loading) 
        {                 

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
            _$956();
            break;


          case 1:
            cptload = 0;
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
            
              // The match opens through the whistle sequence. arret_State 5 with engage set leads
              // to the kick-off state.
              StopMatch();
              arret_State = 9;
              arret_State = 5;
              tmp_calc3 = -30;
              tmp_calc4 = 176;
              engage = true;

              // This overrides the training value set above, unless controls_tip is on.
              nb_players = 16;
            }

            tmp_x = 0;
            team_ball = true;

            nb_shoot = 0;
            cpu_nb_shoot = 0;
            // scorers must hold at least 20 entries.
            for(i = 0; i < 20; ++i) scorers[i] = "0";
            cpt_scorers = 0;


            maincpt = 0;
            cpt_posses = 0;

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

      // cpt_menus cycles from 0 to 29.
      if(++cpt_menus >= 30) cpt_menus = 0;

      switch(menu_State) {

      case 1:

        // Selections take effect only on the frame where menus_transition equals 1.
        if(menus_transition != 1) break;

        switch(menu_select) 
        {

          case 0:

            // These entries are released before the next screen loads, to free memory.
            mS[2] = null;
            mS[19] = null;
            mS[7] = null;
            System.gc();
  
            exhibition = true;
           
            match_cup2 = 0; 
            
            UpdateStats();
            menu_State = 6;
          break;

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
        menus_transition = 0;

        switch(menu_select) 
        {
  
          case 0:
            
            // difficulty cycles from 1 to 5.
            if(++difficulty > 5) difficulty = 1;
            break;
            
          case 1:
            
            // The length cycles 180, 300, 600, 180. Any other value goes back to 180.
            if(match_length == (short)180) match_length = 300;
            else if(match_length == 300) match_length = 600;
            else match_length = 180;
            break;
            
          case 2:

            // This flips between 0 and 1, and only holds if the value is already 0 or 1.
            is_sound = (byte)(1 - is_sound);
            break;

					case 3:
            
						tips_on = (byte)(1 - tips_on);
            break;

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

        ComputePowSpeedReac();
        if(menus_transition != 1) break;

        _$957();

        if(exhibition) {
          stopSound();
          freeSound1();

          game_State = 1;
          tmp_timer = System.currentTimeMillis();
          break;
        }

        if(match_cup == 0) {
        
          match_cup = 1;

          _$963();
          cpu_team = poules[match_cup];
          UpdateStats();
          menus_transition = 0;
        }

        menu_State = 9;

        break;

      case 8:

        if(menus_transition != 1) break;
        if (menu_select == 2) {

          if(match_cup == 0) _$960();
          menu_State = 1;
        } 
        else  {


          if(menu_select == 1) _$960();	
            // Only the call above depends on menu_select == 1. world_cup is set for every
            // selection other than 2.
            world_cup = true;

          match_cup2 = match_cup;

          // A match_cup of 0 opens team selection, 1 to 3 plays poules[0] against
          // poules[match_cup], and 4 or more goes to menu 10.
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

     // The arrow jumps straight to 10 * menu_select. It is then clamped to the last item, for
     // example 40 with five items.
     int arrow_step = (byte)(10 * menu_select) - pos_fleche;
     pos_fleche += arrow_step;
     if((pos_fleche) < 0) pos_fleche = 0;
     if((pos_fleche) > (NumMenuItem - 1) * 10) pos_fleche = (byte)((NumMenuItem - 1) * 10);
     
        

     // Once started, menu_anim runs 1, 2, 3 and then resets to 0.
     if(menu_anim > 0) ++menu_anim;
     if(menu_anim >= 4) menu_anim = 0;
    }
    catch(Exception e) { 
    }
  }
}
