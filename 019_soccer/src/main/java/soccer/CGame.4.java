package soccer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class CGame extends Canvas implements Runnable
{
	static CProcess[] mP;
	static CSprite[] mS;
	static byte count_dir_firstFrame;
	static boolean key_8;
	static int maincpt;
	static byte game_State;
	static byte arret_State;
	static byte nb_players;
	static byte my_team;
	static byte cpu_team;
	static short match_length = 180;
	static short scroll_x;
	static short scroll_y;
	static byte Human_ID;
	static byte Cpu_ID;
	static short ball_x;
	static short ball_y;
	static short ball_z;
	static byte ball_size;
	static boolean ball_free;
	static int chrono;
	static int pseudo_chrono;
	static int[] time_scores;
	int nb_shoot;
	int cpu_nb_shoot;
	int cpt_posses;
	int possession;
	int cpu_possession;
	static String[] scorers;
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
	static boolean half_time;
	static boolean extra_time;
	static short target_x;
	static boolean team_ball;
	static byte cpt_arret_jeu;
	static short x1;
	static short x2;
	static short y1;
	static boolean good_passe;
	static byte dest_passe_ID;
	static byte dir_dest;
	static byte power_lobe;
	static short tmp_ball_x;
	static short tmp_ball_y;
	static short tmp_x;
	static short tmp_y;
	static int tmp_calc4;
	static byte etape_end;
	static String[] playerName;
	static String[] teamName;
	static CSprite myTeam;
	static CSprite cpuTeam;
	byte i;
	byte j;
	short[] aPlayers = new short[16];
	short[] aPlayersX = new short[16];
	short[] aPlayersY = new short[16];
	int min;
	int sec;
	/**
	 * Entries 0 to 7 are x offsets and entries 8 to 15 are y offsets, one per facing direction.
	 */
	byte[] pos_rel_IMG_DIR_JOUER = {8, 5, 0, -4, -5, -1, 0, 3, 0, -13, -11, -11, 0, -1, 1, -1};
	static int idTemp = 0;
	static int fade_type = 0;
	static int fade_time = 0;
	static String[] playerPoste = {"cf", "cf", "lm", "cm", "rm", "dr", "dl", "gk"};

	private void drawMatch(Graphics g)
	{
		try
		{
			drawField(g,scroll_x,scroll_y);
			drawImg(125-scroll_x,4-scroll_y,(byte)31,20,0);
			int nbPlayersDrawed=0;
			for (i=0;i<nb_players;i++)
			{
				tmp_x=(short)(mP[i].pos_x-scroll_x);
				tmp_y=(short)(mP[i].pos_y-scroll_y);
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
			// This bubble sort orders the visible players by screen y, so lower players are drawn
			// later and cover those behind. The three arrays are swapped together to stay aligned,
			// and the loop repeats until a pass makes no swap.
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
				// When control moves to another player, both the old and the new player get
				// firstChoosen set.
				if (Human_ID!=idTemp)
				{
					mP[idTemp].firstChoosen=true;
					mP[Human_ID].firstChoosen=true;
					idTemp=Human_ID;
				}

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
						// The ball offset for the facing direction comes from pos_ball_player as
						// an (x, y) pair, scaled by 4. pos_rel_IMG_DIR_JOUER then adds the x
						// offset at [dir] and the y offset at [8+dir]. The mask keeps dir between
						// 0 and 7.
						drawImg(	(short)(tmp_x+(CProcess.pos_ball_player[dirJoueur*2+0]<<2)+pos_rel_IMG_DIR_JOUER[0+dirJoueur]),
									(short)(tmp_y+2+(CProcess.pos_ball_player[dirJoueur*2+1]<<2)+pos_rel_IMG_DIR_JOUER[8+dirJoueur])
									,(byte)7,3,dirJoueur);
					}
				}
				else
				{
					// An off-screen controlled player gets an arrow clamped to the screen edge.
					// The arrow is hidden during the stoppage states 0 and 5 to 8.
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
			for(i=0,j=0;j<nbPlayersDrawed;j++)
			{
				// The byte field i is reused here as a player id, not as a loop counter.
				i=(byte)aPlayers[j];
				tmp_x=aPlayersX[j];
				tmp_y=aPlayersY[j];
				// Only players drawn on screen with a positive distance to the ball are
				// candidates. The nearest one is named at the bottom right.
				if ((mP[i].dist_to_ball>0)&&(mP[i].dist_to_ball<min_dist))
				{
					min_dist=mP[i].dist_to_ball;
					id_min_dist=i;
				}
				// The ball is drawn just before the first player whose pos_y is greater than
				// ball_y, so players lower on the pitch overlap it. If no such player exists, it
				// is drawn after all of them further down.
				if((ballDrawed==false) && (mP[i].pos_y > ball_y))
				{
					ballDrawed=true;
					drawBall(g);
				}
				// Ids 7 and 15 take the "gk" slot of playerPoste. They use image 5, with
				// attack_dir in the high byte of the frame and anim in the low byte.
				if((i!=7) && (i!=15))
				{
					int dressID=1;
					if (mP[i].skin==9)
						if (mP[i].hair==13)
							dressID=0;
						else
							dressID=2;
					if((mP[i].type==0) || (mP[i].type==1))
					{
						// Each animation has 8 direction frames, so anim 2 with dir 3 selects
						// frame 19.
						myTeam.DrawPng(g, (byte)dressID, (byte)((mP[i].anim<<3)+mP[i].dir),(tmp_x-6),(tmp_y-14),22, 43, 20);
					}
					else if(mP[i].type==2)
					{
						cpuTeam.DrawPng(g, (byte)dressID, (byte)((mP[i].anim<<3)+mP[i].dir),(tmp_x-6),(tmp_y-14),22, 43, 20);
					}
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
				if(key_8)
				{
					g.setColor(0xFF0020F0);
					g.drawRect(2,80,6,41);
					g.setColor(0xFFF1BF1B);
					// The bar fills upward from y 121. power_lobe rises by 2 per frame up to 10,
					// so the fill is at most 40 px inside the 41 px frame. A power_lobe of 6 fills
					// 24 px starting at y 97.
					g.fillRect(3,81+40-(power_lobe*4),5,(power_lobe*4));
					if(power_lobe<10)
						power_lobe+=2;
				}
				// arrow pointing to the pass receiver when he is off screen
				if ((team_ball&& ball_free==false) && good_passe && (nb_players>1)&& (dest_passe_ID!=Human_ID))
				{
					tmp_x=(short)(mP[dest_passe_ID].pos_x-scroll_x);
					tmp_y=(short)(mP[dest_passe_ID].pos_y-scroll_y);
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
					// The arrow is drawn 27 px above tmp_y, so y is clamped to keep it on screen.
					if (tmp_y<20)
						tmp_y=21;
					else if (tmp_y>217)
						tmp_y=216;
					drawImg((short)tmp_x,(short)(tmp_y-27),(byte)2,17,dir_dest);
				}

				if(team_ball &&scroll_y<135)
				{
					tmp_x=(short)(target_x-scroll_x);

					if (scroll_y<40)
						mS[0].drawClip(g, (short)(tmp_x-4), (short)(40-scroll_y), 62, 77, 7, 5, 0, 0);
					else
						mS[0].drawClip(g, (short)(tmp_x-4), (short)(40-scroll_y), 62, 77, 7, 5, 0, 0);
				}
			}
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
				// Each chrono unit is shown as 5400/match_length game seconds, using integer
				// division. With 180 that is 30, so chrono 60 shows as 1800 s, which is 30:00 out
				// of a 90-minute display.
				pseudo_chrono=(short)(chrono*(5400/match_length));
				min=pseudo_chrono/60;sec=pseudo_chrono%60;
				// One-digit minutes move right so they end before the colon at x 155. From 100
				// minutes on, the colon and seconds are not drawn.
				if(min<10)D_Str(g, Integer.toString(min), 148, 4, 20, 1);else D_Str(g, Integer.toString(min), 141, 4, 20, 1);
				if(min<100)
				{
					D_Str(g, ":", 155, 4, 20, 1);
					if(sec<10)D_Str(g, "0"+(Integer.toString(sec)), 159, 4, 20, 1);else D_Str(g, Integer.toString(sec), 159, 4, 20, 1);
				}
				// Blinks on for the second half of every second.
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

	private void drawBall(Graphics g)
	{
		try
		{
			tmp_ball_x=(short)(ball_x-scroll_x);
			tmp_ball_y=(short)(ball_y-scroll_y-6);
			if (CProcess.style==2)
				ball_size=0;
			else
			{
				if(ball_z<6)
					ball_size=0;
				else if(ball_z<9)
					ball_size=1;
				else
					ball_size=2;
				drawImg(tmp_ball_x-2+1,tmp_ball_y+4,(byte)13,20,0);
			}
			// The frame packs anim_ball/3 above bit 8 and the size in the low byte. Size grows
			// with height: z below 6 gives 0, below 9 gives 1, and anything higher gives 2.
			drawImg(tmp_ball_x-4,tmp_ball_y-ball_z,(byte)1,20,(((CProcess.anim_ball/3)<<8) | ball_size));
		}
		catch(Exception e)
		{
			CatchException(e,"DrawBall()");
		}
	}

	private void drawArretJeu(Graphics g)
	{
		try
		{
			switch(arret_State)
			{
			case 4:
				x1=88;
				if(cpt_arret_jeu<12 && y1>3) //fin engage
					y1-=10;
				else
					y1-=10;
				if(y1<10) y1=10;
				if (engage==true)
					drawImg((short)((170-scroll_x)+20),(short)(360-scroll_y-27),(byte)2,17,4);
				drawMarker( g,  x1,  y1,  5,  -1,  0xff0000ff, null,  16);
				break;
			case 5:
				if ((touche)||(cpu_touche))
				{
					y1-=15;
					if(y1<102) y1=102;
					if(x1!=88) x1=88;
					drawMarker( g,  x1,  y1,  0,  -1,  0xff0000ff, null,  16);
				}	
				else if ((but)||(cpu_but))
				{
					y1-=15;
					if(y1<102) y1=102;
					if(x1!=88) x1=88;
					if (extra_time==true)
					{
						drawMarker( g,  x1,  y1-7,  3,  -1,  0xff0000ff, null,  16);
						drawMarker( g,  x1,  y1+8,  6,  -1,  0xff0000ff, null ,  16);
					}
					else
					{
						drawMarker( g,  x1+2,  y1,  6,  -1,  0xff0000ff, null,  16);
					}
				}	
				else if (six_m|| cpu_six_m)
				{
					y1-=15;
					if(y1<102) y1=102;
					if(x1!=88) x1=88;
					drawMarker( g,  x1,  y1-7,  6,  -1,  0xff0000ff, null,  16);
					drawMarker( g,  x1,  y1+8,  8,  -1,  0xff0000ff, null,  16);
				}
				else if (corner|| cpu_corner)
				{
					y1-=15;
					if(y1<102) y1=102;
					if(x1!=88) x1=88;
					drawMarker( g,  x1,  y1-7,  7,  -1,  0xff0000ff, null,  16);
					drawMarker( g,  x1,  y1+8,  8,  -1,  0xff0000ff, null,  16);
				}
				else if(half_time)
				{
					// The two markers slide 15 px per frame from opposite sides and are clamped so
					// they stop exactly at 88.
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
					drawMarker( g,  x1,  40,  2,  -1,  0xff0000ff, null,  16);
					drawMarker( g,  x2,  60,  1,  -1,  0xff0000ff, null,  16);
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
					drawMarker( g,  x1,  40,  4,  -1,  0xff0000ff, null,  16);
					drawMarker( g,  x2,  60,  1,  -1,  0xff0000ff, null,  16);
				}
				break;
			case 6:
				// On count 1 the markers slide apart by 15 px per frame. On any other count both
				// are centred at 88.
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
				drawMarker( g,  x1,  40,  2,  -1,  0xff0000ff, null,  16);
				drawMarker( g,  x2,  60,  1,  -1,  0xff0000ff, null,  16);
				break;	
			case 7:
				{
				g.setColor(0x000000 );
				g.drawRect(20,25,136, 154);
				g.setColor(0x8800B0FF );
				g.fillRect(21,26,135, 153);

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
					// Possession is the share of maincpt frames counted in cpt_posses. For
					// example, 300 of 500 gives 60 against 40. Values above 100 are capped at 100
					// against 0.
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
				// page lists at most 8 scorers and stops early at an entry equal to "0".
				int position=(etape_end-1)*10;
				y_str-=110;
				// (204-110)/2 puts the heading at y 47.
				int y_new=y_str/2;

				D_Str(g, "scorers", 88, y_new, 17, 0);
				y_new+=10;
				while((scorers[id+position]!="0")&&(id<8) ){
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
				drawMarker( g,  x1,  40,  4,  -1,  0xff0000ff, null,  16);
				drawMarker( g,  x2,  60,  1,  -1,  0xff0000ff, null,  16);
				break;	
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
			// The screen is cut into 5 px columns. Type 1 blacks out the first fade_time pixels of
			// each column, and type 2 blacks out the rest. This means fade_time is expected to
			// stay between 0 and 5.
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

}
