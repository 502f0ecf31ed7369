package Hockey;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that holds the menu, cup-setup and lineup-editing state and draws those screens through
 * the canvas. The flags isActive, cupActive and cupPending pick the setup step, and all three
 * false means the bracket is final.
 */
public class MainPRG extends MIDlet implements Runnable {

	/**
	 * Per group: [0] and [1] hold the 1-based slots of the last pairing and [2] counts pairings.
	 * handleSelection reads them to refuse targets above slot 5.
	 */
	int[][] cooldowns = new int[2][3];
	int groupIndex = 0;
	boolean isLoading = false;
	int aimX = 0;
	int frameDelay = 60;
	boolean allowPairing = false;
	boolean confirmPending = false;
	boolean dirty2 = false;
	int key1, key2, key3, clubRank, fireKey, key6;
	int missCount = 0;
	int actionPhase = 0;
	int fixtureCount = 0;
	int animFrame = 0;
	boolean isPaused = false;
	Animation animGoal;
	Animation animIdle;
	Animation animKeeperDive;
	int cameraDX = 0;
	GameCanvas canvas;
	boolean isShowingHelp = false;
	String screenName = "mainmenu";
	int charIndex = 1;
	boolean editMode = false;
	int[] cursor = new int[2];
	int lineupSide = 0;
	int visibleRows = 0;
	int scrollOffset = 0;
	int lineHeight = 16;
	int cupCursor = 1;
	boolean cupPending = false;
	boolean cupConfirm = false;
	boolean isActive = true;
	boolean cupActive = false;
	int index = 0;
	int level = 1;
	int counterB = 0;
	int counterC = 0;
	GameState gameState;
	Rink rink;
	boolean altHeld = false;
	int sumFive = 0;
	int bonusPoints = 0;
	int pendingWins = 0;
	int averageRating = 0;
	int scrollY = 0;
	int scrollX = 0;
	int pointsGained = 0;

	void drawMenuSelection() {
		canvas.graphics.setColor(0xff, 0xff, 0x00);
		canvas.setFontStyle(0, 1, 0);
		if (isActive) {
			// cupCursor runs 1 to 3, so this shows strings 46 to 48.
			canvas.drawText(1, canvas.centerX, canvas.screenH >> 2, canvas.strings[45 + cupCursor], 0);
			canvas.graphics.setColor(0xff, 0xff, 0xff);
			drawCursorArrows(canvas.screenH >> 2);
		}
		else if (cupActive) {
			canvas.drawText(1, canvas.centerX, (canvas.screenH >> 2) - 14, canvas.strings[49], 0);
			canvas.graphics.setColor(0xff, 0xff, 0x40);
			canvas.setFontStyle(0, 1, 8);
			canvas.drawText(1, canvas.centerX, (canvas.screenH >> 1) + 54, canvas.strings[gameState.bracket[counterB][
					counterC]], 0);
			canvas.setFontStyle(0, 1, 0);
		}
		else if (cupPending) {
			canvas.drawText(1, canvas.centerX - 10, canvas.screenH >> 2, canvas.strings[level], 0);
			if (!cupConfirm) {
				canvas.graphics.setColor(0xff, 230 - canvas.abs(canvas.cosOf((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
				drawMarkerLeft(canvas.screenW - 6, (canvas.screenH >> 2));
				drawMarkerRight(canvas.screenW - 40, (canvas.screenH >> 2));
			}
			else {
				canvas.graphics.setColor(0x00, 0xff, 0);
				canvas.drawShape(1, canvas.screenW - 32, (canvas.screenH >> 2) - 7, 18, 13);
			}
			drawSizedText(level, canvas.screenW - 30, (canvas.screenH >> 2) - 5, 0, true);
		}
		else if (!isActive & !cupActive & !cupPending) {
			canvas.drawText(1, canvas.centerX, canvas.screenH >> 2, canvas.strings[50], 0);
		}
	}

	/**
	 * Team 0 marks an empty slot. Team n reads store "TEAM" + (n - 1), one record per player from
	 * ID 1, and sums fields 5, 6 and 7.
	 */
	void loadTeamTotals(int team) {
		if (team == 0) return;
		String str = "";
		sumFive = 0;
		bonusPoints = 0;
		pendingWins = 0;
		canvas.openRecordStore("TEAM" + (team - 1));
		for( int i = 0; i < GameState.playersPerTeam; i++ ) {
			str = canvas.getRecordText(i + 1);
			sumFive += Integer.parseInt( canvas.splitField( str, 5, ',' ) );
			pendingWins += Integer.parseInt( canvas.splitField( str, 6, ',' ) );
			bonusPoints += Integer.parseInt( canvas.splitField( str, 7, ',' ) );
		}
		// Per-player mean minus 12. With 20 players and a combined total of 360 the mean is 18 and
		// the rating 6.
		int temp = (sumFive + pendingWins + bonusPoints) / GameState.playersPerTeam;
		averageRating = temp - 12;
		canvas.closeRecordStore();
	}

	/**
	 * cols is reduced by one and the frame is 9 * cols wide, so a value of 9 fills it. With cols
	 * 10 the frame is 81 px and a value of 6 reveals 54 px.
	 */
	void drawRatingBar(int x, int y, int cols, int value) {
		--cols;
		updateSide();
		canvas.graphics.setColor(190,190,200);
		canvas.drawRoundedRect( 3, x, y + 13, 9 * cols, canvas.fontH - 2, 8, 8 );
		canvas.graphics.setColor(gameState.colorC);
		canvas.pushClip();
		// only the part of the frame covered by the rating stays visible
		canvas.graphics.setClip(x + 1, y + 15, value * cols, 8);
		canvas.drawBob( 302, x + 1, y + 15, canvas.anchorTopLeft);
		canvas.popClip();
	}

	void drawFlagGrid() {
		if( !canvas.canDraw ) return;
		int i = 1;
		if (screenName == "selectflag" | (screenName == "cup_selectflag" & cupActive)) {
			drawRatingBar( canvas.centerX - (canvas.centerX / 2) + 8, canvas.getImageHeight( 302 ) + 24,
					canvas.centerX / 9, averageRating );
		}
		canvas.graphics.setColor(0x7d, 0x7d, 0xa0);
		canvas.graphics.fillRect(0, (canvas.screenH / 2 - 27), canvas.screenW, 54);
		canvas.pushClip();
		canvas.graphics.setClip(0, canvas.screenH / 2 - 19 - canvas.getImageHeight(303) + 5, canvas.getImageWidth(303), 19);
		canvas.drawBob(303, 0, canvas.screenH / 2 - 27 - canvas.getImageHeight(303) + 5, canvas.anchorTopLeft);
		canvas.graphics.setClip(canvas.screenW - canvas.getImageWidth(303), canvas.screenH / 2 + 27 - 5,
				canvas.getImageWidth(303), 8);
		canvas.drawBob(304, canvas.screenW, canvas.screenH / 2 + 27 - 5, canvas.anchorTopRight);
		canvas.popClip();
		// 4 x 2 grid. Slot n sits in column (n - 1) % 4 and row (n - 1) / 4, so slot 6 is column
		// 1, row 1. Column x is screenW / 5 * (k + 1).
		for (int j = 0; j < 2; j++) {
			for (int k = 0; k < 4; k++) {
				if (screenName == "selectflag") {
					// The first picked team keeps a green box once the round has moved past it.
					// The second keeps a red box once the round has moved past it.
					if (((gameState.roundResults[0] - 1) % 4 == k) && ((gameState.roundResults[0] - 1) / 4 == j)) {
						if (gameState.roundIndex > 0) {
							canvas.graphics.setColor(0x00, 0xe6, 0x00);
							// Two nested rectangles, one pixel apart, give a two-pixel outline.
							canvas.drawShape(1, canvas.screenW / 5 * (k + 1) - 10,
									canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1) - 2, 18, 13);
							canvas.drawShape(1, canvas.screenW / 5 * (k + 1) - 11,
									canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1) - 3, 20, 15);
						}
					}
					if (((gameState.roundResults[1] - 1) % 4 == k) && ((gameState.roundResults[1] - 1) / 4 == j)) {
						if (gameState.roundIndex > 1) {
							canvas.graphics.setColor(230, 0, 0);
							canvas.drawShape(1, canvas.screenW / 5 * (k + 1) - 10,
									canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1) - 2, 18, 13);
							canvas.drawShape(1, canvas.screenW / 5 * (k + 1) - 11,
									canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1) - 3, 20, 15);
						}
					}
					// The pick in progress pulses green for the first round and red for the
					// second. The pulse angle advances one degree every 5 ms and wraps at 360.
					if (((gameState.roundResults[gameState.roundIndex] - 1) % 4 == k)
							&& ((gameState.roundResults[gameState.roundIndex] - 1) / 4 == j)) {
						if (gameState.roundIndex < 2) {
							if (gameState.roundIndex == 0) {
								canvas.graphics.setColor(0, 230 - canvas.abs(canvas.cosOf((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
							}
							else {
								canvas.graphics.setColor(230 - canvas.abs(canvas.cosOf((int)((System.currentTimeMillis() / 5l) % 360l))), 0, 0);
							}
							canvas.drawShape(1, canvas.screenW / 5 * (k + 1) - 10,
									canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1) - 2, 18, 13);
							canvas.drawShape(1, canvas.screenW / 5 * (k + 1) - 11,
									canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1) - 3, 20, 15);
						}
					}
					drawSizedText(i++, canvas.screenW / 5 * (k + 1) - 8,
							canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1), 0, false);
				}
				else {
					if (screenName == "teamedit") {
						drawSizedText(i++, canvas.screenW / 5 * (k + 1) - 8,
								canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1), 0, false);
						canvas.graphics.setColor(0, 230 - canvas.abs(canvas.cosOf((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
						canvas.drawShape(1, canvas.screenW / 5 * (counterB + 1) - 10,
								canvas.screenH / 3 - 12 + canvas.screenH / 3 * 2 / 5 * (counterC + 1), 18, 13);
					}
					else {
						// 0 marks an unassigned bracket slot, drawn as an empty white box.
						if (gameState.bracket[k][j] == 0) {
							canvas.graphics.setColor(0xff, 0xff, 0xff);
							canvas.drawShape( 1, 10 + canvas.screenW / 5 * (k + 1) - 8,
									canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1), 14, 9);
						}
						else {
							drawSizedText(gameState.bracket[k][j], 10 + canvas.screenW / 5 * (k + 1) - 8,
									canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1), 0, false);
						}
					}
				}
			}
			if (screenName == "cup_selectflag") {
				canvas.graphics.setColor(0xff, 0xff, 0x00);
				canvas.setFontStyle(0, 0, 8);
				// group letter: A, B, ...
				canvas.drawText( 1, 4, canvas.screenH / 3 - 10 + canvas.screenH / 3 * 2 / 5 * (j + 1) + 5,
						(((char)(0x41 + j)) + "."), 1);
			}
		}
		if( cupActive ) {
			canvas.graphics.setColor(0, 230 - canvas.abs(canvas.cosOf((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
			canvas.drawShape(1, 8 + canvas.screenW / 5 * (counterB + 1) - 8,
					canvas.screenH / 3 - 12 + canvas.screenH / 3 * 2 / 5 * (counterC + 1), 18, 13);
		}
		if( !isActive && !cupPending && !cupActive ) {
			canvas.graphics.setColor(0, (0xff), 0);
			canvas.drawShape( 1, 8 + canvas.screenW / 5 * (counterB + 1) - 8,
					canvas.screenH / 3 - 12 + canvas.screenH / 3 * 2 / 5 * (counterC + 1), 18, 13);
		}
		if( cupPending && cupConfirm ) {
			canvas.graphics.setColor(0, 230 - canvas.abs(canvas.cosOf((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
			canvas.drawShape(1, 8 + canvas.screenW / 5 * (counterB + 1) - 8,
					canvas.screenH / 3 - 12 + canvas.screenH / 3 * 2 / 5 * (counterC + 1), 18, 13);
		}
	}

	/**
	 * With groupIndex 0 or 1, strings 25 and 26 swap sides. The second team name appears only
	 * after the first round.
	 */
	void drawTeamHeaders() {
		canvas.setFontStyle(0, 1, 8);
		canvas.graphics.setColor(0xff, 0xff, 0x00);
		updateSide();
		canvas.drawText(1, 2, (canvas.screenH / 2) + 25 + (lineHeight + 2) +
				canvas.textOffset, canvas.strings[25 + groupIndex], 1);
		canvas.drawText( 1, canvas.screenW - 2, ((canvas.screenH / 2) + 25) + (lineHeight +
				2) + canvas.textOffset, canvas.strings[26 - groupIndex], -1);
		canvas.graphics.setColor(0xff, 0xff, 0xff);
		canvas.drawText(1, 2, ((canvas.screenH / 2) + 25 + (lineHeight + 4)) +
				(canvas.getFontHeight() + canvas.textOffset), canvas.strings[gameState.roundResults[0]], 1);
		if (gameState.roundIndex > 0) {
			canvas.drawText(1, canvas.screenW - 2, ((canvas.screenH / 2) + 25 +
					(lineHeight + 4)) + (canvas.getFontHeight() + canvas.textOffset), canvas.strings[gameState.roundResults[1]], -1);
		}
	}

	void drawPlayerName() {
		canvas.drawBob( 1, (canvas.screenW >> 2) - 10, canvas.screenH >> 2,
				canvas.MC );
		canvas.setFontStyle(0, 1, 0);
		canvas.graphics.setColor(0xff, 0xff, 0xff);
		canvas.drawText( 1, canvas.centerX + 20, (canvas.screenH >> 2),
				canvas.strings[gameState.roundResults[0]], 0 );
	}

	void drawBottomBar() {
		if (!canvas.canDraw) return;
		canvas.graphics.setColor(0xff, 0xff, 0xff);
		canvas.drawBob(300, 0, 0, canvas.anchorTopLeft);
		canvas.drawShape(0, 0, canvas.screenH - lineHeight, canvas.screenW,
				canvas.screenH - lineHeight);
	}

	void drawBackground(int img) {
		if (!canvas.canDraw) return;
		canvas.graphics.setColor(172, 170, 206);
		canvas.graphics.fillRect(0, 0, canvas.screenW, canvas.screenH);
		canvas.pushClip();
		// Leaves one lineHeight strip free at the top and at the bottom. With screenH 208 and
		// lineHeight 16 the image shows from y 16 to 192.
		canvas.graphics.setClip(0, lineHeight, canvas.screenW, canvas.screenH - (lineHeight << 1));
		canvas.drawBob(img, canvas.centerX, canvas.centerY, canvas.MC);
		canvas.popClip();
	}

	void drawScrollingList(int img, int offsetY, int maxVisibleRows) {
		if( !canvas.canDraw ) return;
		canvas.setFontStyle(0, 1, 8);
		// Centres maxVisibleRows rows on offsetY. With offsetY 100, 7 rows and lineHeight 16, the
		// first baseline is 44 plus textOffset.
		int firstTextBaseline = (offsetY - ((maxVisibleRows * lineHeight) >> 1)) + canvas.textOffset;
		scrollX = (canvas.cosOf((int)(System.currentTimeMillis() >> 3)) % 400) >> 1;
		// Target top of the selected row. charIndex is 1-based.
		pointsGained = ((firstTextBaseline - 2) + (lineHeight * (charIndex - 1))) + 2;
		// the highlight moves halfway towards the selected row each frame
		if (scrollY < pointsGained)
			scrollY += (canvas.abs(pointsGained - scrollY) >> 1) + 1;
		// The extra 1 lets a one-pixel gap close. Half the gap plus one never exceeds the gap, so
		// the highlight never overshoots.
		if (scrollY > pointsGained)
			scrollY -= (canvas.abs(pointsGained - scrollY) >> 1) + 1;
		scrollX -= canvas.getImageWidth(302) >> 2;
		canvas.pushClip();
		canvas.graphics.setClip(canvas.screenW / 2 + scrollX, scrollY, canvas.getImageWidth(302) >> 2,
				canvas.getImageHeight(302));
		canvas.drawBob( 302, canvas.screenW / 2 + scrollX, scrollY, canvas.anchorTopLeft );
		canvas.popClip();
		canvas.graphics.setColor(240, 240, 80);
		canvas.drawText( 1, canvas.centerX, firstTextBaseline + canvas.textOffset, canvas.strings[17], 0 );
		// While altHeld, the second to fourth entries are drawn grey.
		if (altHeld)
			canvas.graphics.setColor(192, 192, 192);
		canvas.drawText( 1, canvas.centerX, firstTextBaseline + (lineHeight * 1) + canvas.textOffset, canvas.strings[18],
				0 );
		canvas.drawText( 1, canvas.centerX, firstTextBaseline + (lineHeight * 2) + canvas.textOffset, canvas.strings[19],
				0 );
		canvas.drawText( 1, canvas.centerX, firstTextBaseline + (lineHeight * 3) + canvas.textOffset, canvas.strings[65],
				0 );
		if (altHeld)
			canvas.graphics.setColor(240, 240, 80);
		canvas.drawText(1, canvas.centerX, firstTextBaseline + (lineHeight * 4) + canvas.textOffset, canvas.strings[66],
				0);
		canvas.drawText(1, canvas.centerX, firstTextBaseline + (lineHeight * 5) + canvas.textOffset, canvas.strings[67],
				0);
		canvas.drawText(1, canvas.centerX, firstTextBaseline + (lineHeight * 6) + canvas.textOffset, canvas.strings[20],
				0);
	}

	void drawCursor(int x, int y) {
		if (!canvas.canDraw) return;
		canvas.drawBob(5, x - 8, y - 8, canvas.anchorTopLeft);
	}

	void drawShadowedText( int x, int y ) {
		canvas.setFontStyle( 64, 0, 0);
		canvas.graphics.setColor(0xff, 0xff, 0xff);
		canvas.drawText( 1, x, y, gameState.lastError, 0 );
		canvas.graphics.setColor(0xff,
				230 - canvas.abs(canvas.cosOf((int)(((System.currentTimeMillis() >> 3) % 360l)))),
				0);
		// The markers sit on both sides of the text, 10 px inside its measured width.
		drawMarkerRight( x - ((canvas.textWidth( gameState.lastError )) - 10), y );
		drawMarkerLeft( x + ((canvas.textWidth( gameState.lastError )) - 10), y );
	}

	/**
	 * Same scale as drawRatingBar: width - 1 per point, and a stat of 9 fills the 9 * width track.
	 */
	void drawStatBars( int x, int y, int width ) {
		--width;
		canvas.graphics.setColor(70,70,70);
		canvas.drawRoundedRect( 4, x, y, 9 * width, 3, 0, 0 );
		canvas.drawRoundedRect( 4, x, y + 6, 9 * width, 3, 0, 0 );
		canvas.drawRoundedRect( 4, x, y + 12, 9 * width, 3, 0, 0 );
		updateSide();
		if( gameState.players[groupIndex][cursor[lineupSide]].code.compareTo( "G" ) == 0 ) {
			canvas.graphics.setColor( gameState.colorA );
		}
		else {
			canvas.graphics.setColor( gameState.colorB );
		}
		canvas.drawRoundedRect( 4, x, y, gameState.players[groupIndex][cursor[lineupSide]].goalsAgainst * width, 3, 0, 0 );
		canvas.graphics.setColor( gameState.colorC );
		canvas.drawRoundedRect( 4, x, y + 6, gameState.players[groupIndex][cursor[lineupSide]].goalsFor * width, 3, 0, 0 );
		canvas.graphics.setColor( gameState.colorD );
		canvas.drawRoundedRect( 4, x, y + 12, gameState.players[groupIndex][cursor[lineupSide]].draws * width, 3, 0, 0 );
	}

	/**
	 * The first line of the file becomes gameState.lastError, which drawShadowedText shows. The
	 * next 11 lines fill rink entries 36 to 46 from fields 1 and 2.
	 */
	void loadTactics(int teamId) {
		String str = "";
		int i = 44 - 8;
		canvas.openResource( "/tactics/" + teamId + ".dat" );
		gameState.lastError = canvas.readLine();
		for( int j = 0; j < 11; j++ ) {
			str = canvas.readLine();
			rink.setEntry(i + j,  Integer.parseInt(canvas.splitField(str,1,',')),
					0,  Integer.parseInt(canvas.splitField(str,2,',')));
		}
		canvas.closeResource();
	}

	void updateScroll( int number, boolean left ) {
		// Keeps the row in the window [scrollOffset, scrollOffset + visibleRows). Moving right
		// scrolls by one, or resets to 0 when the cursor wrapped to the top. Moving left steps
		// back, or jumps to the last page when the cursor wrapped to the bottom.
		if( ( number >= visibleRows + scrollOffset ) || ( number < scrollOffset ) ) {
			if( !left ) {
				if( number >= visibleRows + scrollOffset ) {
					if( scrollOffset < ( GameState.playersPerTeam - visibleRows ) ) {
						scrollOffset++;
					}
				}
				else {
					scrollOffset = 0;
				}
			}
			else if( left ) {
				if (number < scrollOffset) {
					if (scrollOffset > 0) {
						--scrollOffset;
					}
					else {
						scrollOffset = GameState.playersPerTeam - visibleRows;
					}
				}
				else {
					scrollOffset = GameState.playersPerTeam - visibleRows;
				}
			}
		}
	}

	void swapSlots( int teamNum, int playerOne, int playerTwo ) {
		PlayerStats empty = new PlayerStats();
		PlayerStats temp = gameState.players[teamNum][playerOne];
		gameState.players[teamNum][playerOne] = gameState.players[teamNum][playerTwo];
		gameState.players[teamNum][playerTwo] = temp;
		temp = empty;
		empty = null;
	}

	void handleSelection() {
		int range = 5;
		boolean allowed = true;
		updateSide();
		if( !editMode ) {
			lineupSide = 0;
			scrollOffset = 0;
			editMode = true;
		}
		else {
			// Second press: the source slot is refused if it has age above 0, is injured or is
			// captain. The target cursor starts on the source slot.
			if( lineupSide < 1 ) {
				if( ( gameState.players[groupIndex][cursor[0]].age > 0 ) || ( gameState.players[groupIndex][cursor[0]].injured )
					|| ( gameState.players[groupIndex][cursor[0]].captain ) ) {
					allowed = false;
				}
				if( allowed ) {
					lineupSide++;
					cursor[1] = cursor[0];
				}
			}
			else {
				// Third press: the target has the same checks. Slots above 5 are also refused once
				// more than 2 pairings exist or while a pairing is recorded.
				if( ( gameState.players[groupIndex][cursor[1]].age > 0 ) || ( gameState.players[groupIndex][cursor[1]].injured )
					|| ( gameState.players[groupIndex][cursor[1]].captain )  | ( ( cooldowns[groupIndex][2] > 2 ) & ( cursor[1] > range ) )
					| ( ( cooldowns[groupIndex][1] > 0 ) & ( cursor[1] > range ) ) ) {
					allowed = false;
				}
				if( allowed ) {
					System.gc();
					editMode = false;
					// A move across slot 5 with pairing enabled does not swap. It stores both
					// slots 1-based, marks the lower slot injured and the upper slot captain, and
					// both are then refused by later selections.
					if( ( cursor[1] > range | cursor[0] > range ) & allowPairing ) {
						confirmPending = true;
						if( cursor[1] > range ) {
							if( cursor[0] <= range ) {
								cooldowns[groupIndex][0] = cursor[0] + 1;
								cooldowns[groupIndex][1] = cursor[1] + 1;
								cooldowns[groupIndex][2]++;
								gameState.players[groupIndex][cursor[0]].injured = true;
								gameState.players[groupIndex][cursor[1]].captain = true;
							}
						}
						else if( cursor[0] > range ) {
							cooldowns[groupIndex][1] = cursor[0] + 1;
							cooldowns[groupIndex][0] = cursor[1] + 1;
							cooldowns[groupIndex][2]++;
							gameState.players[groupIndex][cursor[1]].injured = true;
							gameState.players[groupIndex][cursor[0]].captain = true;
						}
					}
					else {
						swapSlots( groupIndex, cursor[0], cursor[1] );
					}
				}
			}
		}
	}

	void loadSoundSetting() {
		canvas.openRecordStore("Sound");
		// Record 1 holds the volume as text.
		if (canvas.getRecordText(1) == "null") return;
		canvas.volume = Integer.parseInt(canvas.getRecordText(1));
		canvas.closeRecordStore();
	}

	/**
	 * Deleting first makes the single value record 1 again.
	 */
	void saveSoundSetting() {
		canvas.deleteRecordStore("Sound");
		canvas.openRecordStore("Sound");
		canvas.addRecordText(Integer.toString(canvas.volume));
		canvas.closeRecordStore();
	}

	void loadLanguage() {
		canvas.openRecordStore("Lang");
		if (canvas.getRecordText(1) == "null") return;
		canvas.langIndex = Integer.parseInt(canvas.getRecordText(1));
		canvas.closeRecordStore();
	}

	/**
	 * Deleting first makes the single value record 1 again.
	 */
	void saveLanguage() {
		canvas.deleteRecordStore("Lang");
		canvas.openRecordStore("Lang");
		canvas.addRecordText(Integer.toString(canvas.langIndex));
		canvas.closeRecordStore();
	}

	/**
	 * Defaults are set before the store is read, so the keys work when the store holds no records.
	 */
	void loadKeyBindings() {
		key1 = canvas.keyUp;
		key2 = canvas.keyDown;
		key3 = canvas.keyLeft;
		clubRank = canvas.keyRight;
		fireKey = 53;
		key6 = 48;
		canvas.openRecordStore("Keys");
		if (canvas.getRecordText(1) == "null") return;
		// key codes are stored shifted by 256 so negative codes stay positive
		int temp = 0;
		try {
			temp = Integer.parseInt(canvas.getRecordText(1)) - 256;
		}
		catch (Exception e) {
		}
		// Values are saved as code + 256, so a stored "255" loads as -1. A result must exceed -255
		// to replace the current key.
		if (temp > 0 - 255) key1 = temp;
		try {
			temp = Integer.parseInt(canvas.getRecordText(2)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) key2 = temp;
		try {
			temp = Integer.parseInt(canvas.getRecordText(3)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) key3 = temp;
		try {
			temp = Integer.parseInt(canvas.getRecordText(4)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) clubRank = temp;
		try {
			temp = Integer.parseInt(canvas.getRecordText(5)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) fireKey = temp;
		try {
			temp = Integer.parseInt(canvas.getRecordText(6)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) key6 = temp;
		canvas.closeRecordStore();
	}

	/**
	 * The store is deleted first so the six records are added again as IDs 1 to 6. That order must
	 * match the reads in loadKeyBindings.
	 */
	void saveKeyBindings() {
		canvas.deleteRecordStore("Keys");
		canvas.openRecordStore("Keys");
		canvas.addRecordText(Integer.toString(key1 + 256));
		canvas.addRecordText(Integer.toString(key2 + 256));
		canvas.addRecordText(Integer.toString(key3 + 256));
		canvas.addRecordText(Integer.toString(clubRank + 256));
		canvas.addRecordText(Integer.toString(fireKey + 256));
		canvas.addRecordText(Integer.toString(key6 + 256));
		canvas.closeRecordStore();
	}

	/**
	 * 1 loads group set 0, 2 clears the bracket for manual picks, and 3 loads a random group set.
	 * Each choice restarts the slot cursor at 0,0.
	 */
	void applyMenuMode() {
		if( cupCursor == 1 ) {
			gameState.loadGroups(0);
			isActive = false;
			cupPending = false;
			cupActive = true;
			counterB = 0;
			counterC = 0;
		}
		else if( cupCursor == 2 ) {
			gameState.clearBracket();
			isActive = false;
			cupPending = true;
			cupActive = false;
			cupConfirm = false;
			counterB = 0;
			counterC = 0;
		}
		else if( cupCursor == 3 ) {
			gameState.loadGroups(canvas.randomInt(9) + 1);
			isActive = false;
			cupPending = false;
			cupActive = true;
			counterB = 0;
			counterC = 0;
		}
	}

	void handleSelectKey(){
		if( isActive ) {
			applyMenuMode();
			loadTeamTotals(gameState.bracket[0][0]);
		}
		else if( cupActive ) {
			isActive = false;
			cupActive = false;
			cupPending = false;
		}
		else if( cupPending ) {
			// The first press arms the slot. The second writes the team into it and moves on to
			// the next free team.
			if( !cupConfirm ) {
				cupConfirm = true;
			}
			else {
				gameState.bracket[counterB][counterC] = level;
				level = nextFreeTeam(true);
				cupConfirm = false;
				// When all slots are filled, the step switches to the filled-bracket view and
				// loads totals for slot 0,0.
				if( allTeamsAssigned() ) {
					isActive = false;
					cupPending = false;
					cupActive = true;
					cupConfirm = false;
					counterB = 0;
					counterC = 0;
					loadTeamTotals(gameState.bracket[counterB][counterC]);
				}
			}
		}
		else if( !isActive & !cupActive & !cupPending ) {
			// The matchday is the 1-based grid row.
			gameState.selectedTeam = gameState.bracket[counterB][counterC];
			gameState.matchday = counterC + 1;
			resetTournament();
		}
	}

	void resetTournament() {
		// Team stats are zeroed before the lineup is flattened and matchups are arranged, so
		// ranking starts from zero.
		for( int i = 0; i < GameState.teamCount; i++ ) {
			gameState.attack[i] = 0;
			gameState.defense[i] = 0;
			gameState.speed[i] = 0;
			gameState.passing[i] = 0;
			gameState.shooting[i] = 0;
			gameState.overall[i] = 0;
		}
		gameState.flattenLineup();
		gameState.bracketMode = 4;
		gameState.arrangeMatchups(gameState.bracketMode);
		gameState.rankTeams(gameState.matchday);
		screenName = "eurocup";
	}
}
