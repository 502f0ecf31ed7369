package soccer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Un panel de jeu.
 */
public class CGame extends Canvas
	implements Runnable {
	/**
	 * Images utilisées couramment.
	 **/
	static CSprite[] mS;

	/**
	 * Compteur de frame.
	 */
	static long nFrameCounter;

	/**
	 * Permet de savoir si un chargement d'image est en cours.
	 */
	static byte loading;
	/**
	 * Avancement du chargement (négatif quand le chargement est terminé).
	 */
	static byte cptload;
	/**
	 * Niveau de difficulté.
	 */
	static int difficulty = 2;


	/**
	 * Etat du programme.
	 */
	static byte menu_State;

	static boolean world_cup, exhibition, tutorial, training;
	/**
	 * Affichage en live des messages dans le tableau
	 * 0=actif,1=inactif
	 * Effectué dans le menu des options
	 */
	static byte tips_on;
	/**
	 * Indice sélectionné dans le menu courant.
	 */
	static byte menu_select;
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
	/**
	 * Equipe choisie: numéro.
	 */
	static byte my_team;
	/**
	 * Equipe adverse: numéro.
	 */
	static byte cpu_team;
	/**
	 * Equipement choisi: COULEUR.
	 */
	static byte equip;

	/**
	 * Longueur d'un match en secondes.
	 */
	static short match_length = 180;


	/**
	 * Liste des noms d'équipes.
	 */
	static String[] teamName;

	/**
	 * Petite police.
	 */
	static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 *  Minis joueurs
	 */
	static CSprite m_player = null;

	/**
	 * Indice de couleur du dégradé de la page de chargement.
	 */
	byte i;

	/**
	 * vecteur contenant les couleurs du dégradé de la page de chargement.
	 */
	int[] vColorDegrade = {-656642, -854273, -1313537, -1838849, -1904641, -2627073,
						   -3349505, -4071681, -4990977, -5844737, -6567169, -7355137,
						   -8143873, -9325313, -10113537, -11426561};

	/**
	 * Le son est-il actif ?  （0=actif 1=inactif）
	 */
	static byte is_sound = 0;




	/**
	 * Affichage du chargement.
	 * @param g Endroit ou dessiner.
	 */
	private void drawLoading(Graphics g) {
		try {
			g.setFont(smallFont);

			boolean draw_load = true;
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

				// The sprite is loaded only for the world cup. It is kept in a static field, so
				// later loading screens reuse it.
				if (m_player == null && world_cup) {
					m_player = new CSprite("/players.png", 1, 0);

					m_player.CreateImage(Player_framesWidths);
				}
				if (m_player != null) {
					// Frame index is 2 * team plus a kit bit. Bit value 2 of equip picks the kit
					// for my team, bit value 1 picks it for the opponent. For example, my_team 3
					// with equip 2 gives frame 7.
					m_player.DrawPng(g, (byte) 0, (byte) (2 * my_team + ((equip & 2) == 0 ? 0 : 1)), 65, 102, 22, 32, 0);
					m_player.DrawPng(g, (byte) 0, (byte) (2 * cpu_team + (equip & 1)), 95, 102, 22, 32, 0);
				}
				g.setColor(0x58a7ff);
				g.fillRect(0, 188, 176, 20);
				// A negative cptload means loading is done. The bar is hidden and the two prompts
				// alternate every 10 frames.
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


			// Only the background is drawn here. The bar below is still drawn because draw_load
			// stays true.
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
				// The bar is 30 px wide at cptload 20, so 10 gives 15 px. A negative cptload gives
				// a negative width, which draws nothing.
				g.fillRect(draw_x, 181, (30 * cptload) / 20, 2);
				g.setColor(0xff000000);
				g.drawString("Loading...", draw_x + 17, 158, Graphics.TOP | Graphics.HCENTER);
			}


		} catch (Exception e) {
			// A failure while drawing goes to CatchException and does not leave this method.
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

		// The arrow is drawn only for a positive areaHeight.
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
		// The box is clamped to the 204 px screen. With squareY at 55, the height is at most 144,
		// giving 13 rows. Four items give a height of 45 and 4 rows.
		NumMenuItem = (byte) ((zoneHeight - 5) / line_height);
		zoneHeight = NumMenuItem * line_height + zonePadding;

		// premier item visible, pour garder la sélection à l'écran
		int itemDecal = 0;
		// This scrolls so the selection is the last visible row. With 13 rows and menu_select 15,
		// rows 3 to 15 are shown. menu_select must stay below items.length.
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
			// The first row sits at 55 + 5 + 25 = 85.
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
					// Values are matched by row position, not by items entry. Rows 0 to 3 are
					// difficulty, length, sound and tips; other rows get no value.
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
							// Integer division gives 180 s as "3  min" and 90 s as "1  min".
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
		// Frame 3 reuses frame 1, so the cursor cycles 0,1,2,1.
		anim = (menu_anim == 3 ? 1 : menu_anim);
		int add_x = (int) ((nFrameCounter % 3) / 2);

		// Bits 8 and up switch between 0 and 1 every 3 frames. The low bits hold the cursor frame.
		drawImg(squareX + deltaDecal, squareY + pos_fleche + add_x + 28, (byte) 1, 20, ((int) (nFrameCounter % 6) / 3) << 8 | anim);
	}
}
