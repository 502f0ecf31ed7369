package Hockey;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {
	int idleFrames = 0;
	int playerX;
	int aimX = 0;
	boolean allowPairing = false;
	boolean isTouchEnabled = true;
	boolean dirty2 = false;
	int clickCount2 = 0;
	int colorIndex = 0;
	int key1;
	int key2;
	int key3;
	int clubRank;
	int fireKey;
	int key6;
	int missCount = 0;
	int activeSlot = 0;
	int carrierMode = 0;
	int accelY = 0;
	int clickCount = 0;
	boolean aiActive = false;
	Animation animStart;
	Animation animKeeperDive;
	int endY = 0;
	int cameraX = 0;
	Actor[] players = new Actor[26];
	HockeyCanvas canvas;
	boolean exitRequested = false;
	String screenName = "mainmenu";
	int charIndex = 1;
	int optionCursor = 1;
	int actionItem = 1;
	boolean editMode = false;
	boolean editing = false;
	int[] cursor = new int[2];
	int lineupSide = 0;
	int visibleRows = 0;
	int scrollOffset = 0;
	int iconIndex = 7;
	int cupCursor = 1;
	boolean cupPending = false;
	boolean cupConfirm = false;
	boolean isActive = true;
	boolean cupActive = false;
	boolean closePending = false;
	boolean euroMode = false;
	boolean isDrawn = false;
	boolean highlightEnabled = false;
	boolean flagged = false;
	boolean canShift = true;
	int index = 0;
	int cursorIndex = 0;
	int level = 1;
	int selectedPlayer = 0;
	int counterB = 0;
	int counterC = 0;
	int counterD = 0;
	int scrollStep = 2;
	GameState gameState;
	boolean altHeld = false;
	int panelOffsetY = -30;
	int frameCount = 0;

	void processInput() {
		// While a rebind is armed, the next key pressed goes to binding slot cursorIndex (1 to 6).
		// A key already bound to any slot is ignored, so no two actions share a key, but it still
		// ends the capture and discards all pending keys.
		if (highlightEnabled && canvas.getPressedKey() != 0) {
			final int pressed = canvas.getPressedKey();
			if (pressed != key1 && pressed != key2 && pressed != key3
					&& pressed != clubRank && pressed != fireKey
					&& pressed != key6) {
				if (cursorIndex == 1)
					key1 = canvas.getPressedKey();
				if (cursorIndex == 2)
					key2 = canvas.getPressedKey();
				if (cursorIndex == 3)
					key3 = canvas.getPressedKey();
				if (cursorIndex == 4)
					clubRank = canvas.getPressedKey();
				if (cursorIndex == 5)
					fireKey = canvas.getPressedKey();
				if (cursorIndex == 6)
					key6 = canvas.getPressedKey();
			}
			canvas.clearAllKeys();
			highlightEnabled = false;
			return;
		}

		// While a close prompt is open, every key goes to closeDialog and no screen below sees it.
		if (closePending) {
			closeDialog();
			return;
		}

		// ── UP ──
		if (canvas.isUpPressed()) {

			// Screen names are compared by reference, which holds only while screenName is only
			// ever assigned string literals, as everywhere in this class.
			if (screenName == "mainmenu") {
				canvas.clearUp();
				if (altHeld) {
					if (charIndex == 5)
						charIndex = 1;
					else
						charIndex--;
				} else
					charIndex--;
				if (charIndex < 1)
					charIndex = iconIndex;
			} else if (screenName == "selectflag") {
				canvas.clearUp();
				moveUp();
			} else if (screenName == "matchoption") {
				canvas.clearUp();
				optionCursor--;
				// With autoPlay the cursor cycles over options 1 to 5; otherwise only 3 to 5 can
				// be reached. From 3, up goes to 5.
				if (gameState.autoPlay) {
					if (optionCursor < 1)
						optionCursor = 5;
				} else {
					if (optionCursor < 3)
						optionCursor = 5;
				}
			} else if (screenName == "options") {
				canvas.clearUp();
				if (!highlightEnabled)
					if (cursorIndex > 0)
						cursorIndex--;
			} else if (screenName == "matchmenu") {
				canvas.clearUp();
				actionItem--;
				if (actionItem < 1)
					actionItem = 3;
			} else if (screenName == "formation") {
				canvas.clearUp();
				if (editMode) {
					cursor[lineupSide]--;
					if (cursor[lineupSide] < 0)
						cursor[lineupSide] = gameState.PLAYERS_PER_TEAM - 1;
					updateScroll(cursor[lineupSide], true);
				} else {
					if (scrollOffset > 0)
						scrollOffset--;
				}
			}

			else if (screenName == "teamedit") {
				canvas.clearUp();
				counterC--;
				if (counterC < 0)
					counterC = 3;
			} else if (screenName == "cup_selectflag") {
				canvas.clearUp();
				if (cupActive || (cupPending && cupConfirm)) {
					counterC--;
					if (counterC < 0)
						counterC = 1;
					loadTeamTotals(gameState.bracket[counterB][counterC]);
				}
			} else if (screenName == "playeredit") {
				canvas.clearUp();
				if (!editing) {
					cursor[lineupSide]--;
					if (cursor[lineupSide] < 0)
						cursor[lineupSide] = gameState.PLAYERS_PER_TEAM - 1;
					updateScroll(cursor[lineupSide], true);
				}
			} else if (screenName == "loadgame" || screenName == "savegame") {
				// Up jumps straight to slot 1 and down to slot 3. Left and right step through
				// slots 0 to 3.
				canvas.clearUp();
				index = 1;
				loadSaveSlots();
			}
		}
		// ── DOWN ──
		if (canvas.isDownPressed()) {

			if (screenName == "mainmenu") {
				canvas.clearDown();
				if (altHeld) {
					if (charIndex == 1)
						charIndex = 5;
					else
						charIndex++;
				} else
					charIndex++;
				if (charIndex > iconIndex)
					charIndex = 1;
			} else if (screenName == "selectflag") {
				canvas.clearDown();
				moveDown();
			} else if (screenName == "matchoption") {
				canvas.clearDown();
				optionCursor++;
				if (gameState.autoPlay) {
					if (optionCursor > 5)
						optionCursor = 1;
				} else {
					// Without autoPlay, wrapping past 5 lands on 3, not 1, so options 1 and 2 stay
					// unreachable.
					if (optionCursor > 5)
						optionCursor = 3;
				}
			} else if (screenName == "options") {
				canvas.clearDown();
				if (!highlightEnabled)
					if (cursorIndex < 6)
						cursorIndex++;
			} else if (screenName == "matchmenu") {
				canvas.clearDown();
				actionItem++;
				if (actionItem > 3)
					actionItem = 1;
			} else if (screenName == "formation") {
				canvas.clearDown();
				if (editMode) {
					cursor[lineupSide]++;
					if (cursor[lineupSide] >= gameState.PLAYERS_PER_TEAM)
						cursor[lineupSide] = 0;
					updateScroll(cursor[lineupSide], false);
				} else {
					// Scrolling stops once the last row is visible. With 20 players and 8 visible
					// rows, scrollOffset tops out at 12.
					if (scrollOffset + visibleRows < gameState.PLAYERS_PER_TEAM)
						scrollOffset++;
				}
			}

			else if (screenName == "teamedit") {
				canvas.clearDown();
				counterC++;
				if (counterC > 3)
					counterC = 0;
			} else if (screenName == "cup_selectflag") {
				canvas.clearDown();
				if (cupActive || (cupPending && cupConfirm)) {
					counterC++;
					if (counterC > 1)
						counterC = 0;
					loadTeamTotals(gameState.bracket[counterB][counterC]);
				}
			} else if (screenName == "playeredit") {
				canvas.clearDown();
				if (!editing) {
					cursor[0]++;
					if (cursor[0] >= gameState.PLAYERS_PER_TEAM)
						cursor[0] = 0;
					updateScroll(cursor[0], false);
				}
			} else if (screenName == "loadgame" || screenName == "savegame") {
				canvas.clearDown();
				index = 3;
				loadSaveSlots();
			} else if (screenName == "eurocup") {
				canvas.clearDown();
				screenName = "savegame";
				loadSaveSlots();
			}
		}

		// ── LEFT ──
		if (canvas.isLeftPressed() && screenName != "mainmenu") {

			if (screenName == "homeaway") {
				canvas.clearLeft();
				gameState.userControlled = true;
			} else if (screenName == "selectflag") {
				canvas.clearLeft();
				stepBack();
			} else if (screenName == "matchoption") {
				canvas.clearLeft();
				changeOption("left");
			} else if (screenName == "options") {
				canvas.clearLeft();
				// Volume steps by 16 and is replayed at the new level. From 100 the steps run 84,
				// 68, 52, 36, 20, 4, then -12, which clamps to 0 with no sound played.
				if (canvas.volume > 0) {
					canvas.volume -= 16;
					canvas.stopSound(1);
					if (canvas.volume > 0)
						canvas.playSound(1, 1, canvas.volume, 100);
					else
						canvas.volume = 0;
				}
			} else if (screenName == "formation") {
				canvas.clearLeft();
				if (gameState.quarter <= 1)
					gameState.quarter = gameState.lastRound;
				else
					loadTactics(gameState.quarter);
			} else if (screenName == "teamedit") {
				canvas.clearLeft();
				counterB--;
				if (counterB < 0)
					counterB = 3;
			} else if (screenName == "cup_selectflag") {
				canvas.clearLeft();
				// This screen has three states. isActive picks cupCursor 1 to 3. cupActive, or a
				// confirmed cupPending, browses the 4 by 2 bracket via counterB and counterC. An
				// unconfirmed cupPending picks a team with nextFreeTeam.
				if (isActive) {
					if (cupCursor > 1)
						cupCursor--;
					else
						cupCursor = 3;
				} else if (cupActive || (cupPending && cupConfirm)) {
					counterB--;
					if (counterB < 0)
						counterB = 3;
					loadTeamTotals(gameState.bracket[counterB][counterC]);
				} else if (cupPending && !cupConfirm) {
					level = nextFreeTeam(false);
				}
			} else if (screenName == "eurocup") {
				if (euroMode) {
					canvas.clearLeft();
					gameState.matchday--;
					if (gameState.matchday < 1)
						gameState.matchday = 4;
					gameState.rankTeams(gameState.matchday);
				} else {
					// counterD is a horizontal offset that is zero or negative. It only moves back
					// toward zero while a full step fits, so it never goes above 0.
					if (counterD <= -scrollStep) {
						counterD += scrollStep;
					}
				}
			} else if (screenName == "loadgame" || screenName == "savegame") {
				canvas.clearLeft();
				if (index > 0)
					index--;
				loadSaveSlots();
			} else if (screenName == "newloadcup") {
				canvas.clearLeft();
				canShift = true;
			}
		}
		// ── RIGHT ──
		if (canvas.isRightPressed() && screenName != "mainmenu") {

			if (screenName == "homeaway") {
				canvas.clearRight();
				gameState.userControlled = false;
			} else if (screenName == "selectflag") {
				canvas.clearRight();
				stepForward();
			} else if (screenName == "matchoption") {
				canvas.clearRight();
				changeOption("right");
			} else if (screenName == "options") {
				canvas.clearRight();
				if (canvas.volume < 100) {
					// Steps up from 0 run 16, 32 up to 96, then 112, which clamps to 100. The
					// sound is stopped first so the replay uses the new volume.
					canvas.volume += 16;
					if (canvas.volume > 100)
						canvas.volume = 100;
					canvas.stopSound(1);
					canvas.playSound(1, 1, canvas.volume, 100);
				}
			} else if (screenName == "formation") {
				canvas.clearRight();
				if (gameState.quarter >= gameState.lastRound)
					gameState.quarter = 1;
				else
					loadTactics(gameState.quarter);
			} else if (screenName == "teamedit") {
				canvas.clearRight();
				counterB++;
				if (counterB > 3)
					counterB = 0;
			} else if (screenName == "cup_selectflag") {
				canvas.clearRight();
				if (isActive) {
					if (cupCursor < 3)
						cupCursor++;
					else
						cupCursor = 1;
				} else if (cupActive || (cupPending && cupConfirm)) {
					counterB++;
					if (counterB > 3)
						counterB = 0;
					loadTeamTotals(gameState.bracket[counterB][counterC]);
				} else if (cupPending && !cupConfirm) {
					level = nextFreeTeam(true);
				}
			} else if (screenName == "eurocup") {
				if (euroMode) {
					canvas.clearRight();
					gameState.matchday++;
					if (gameState.matchday > 4)
						gameState.matchday = 1;
					gameState.rankTeams(gameState.matchday);
				} else {
					// Scrolling right stops at -(176 - screenW). For a 128-pixel-wide screen, the
					// limit is -48.
					if (counterD > -(176 - canvas.screenW)) {
						counterD -= scrollStep;
					}
				}
			} else if (screenName == "loadgame" || screenName == "savegame") {
				canvas.clearRight();
				if (index < 3)
					index++;
				loadSaveSlots();
			} else if (screenName == "newloadcup") {
				canvas.clearDown();
				canShift = false;
			}
		}

		// ── SELECT ──
		if (canvas.isSelectPressed() | canvas.isKeyDown(key6)
				| canvas.isKeyDown(fireKey)) {
			if (screenName == "mainmenu") {
				canvas.clearAllKeys();
				activateMenu();
			} else if (screenName == "homeaway") {
				canvas.clearAllKeys();
				screenName = "selectflag";
				loadTeamTotals(1);
			} else if (screenName == "selectflag") {
				canvas.clearAllKeys();
				advanceSelection();
			} else if (screenName == "matchoption") {
				canvas.clearAllKeys();
				screenName = "matchmenu";
				actionItem = 1;
				updateScreenResources();
				gameState.loadTeam(gameState.roundResults[0], true);
				gameState.loadTeam(gameState.roundResults[1], false);
			} else if (screenName == "options") {
				canvas.clearAllKeys();
				if (!highlightEnabled) {
					if (cursorIndex > 0)
						highlightEnabled = true;
				}
			} else if (screenName == "matchmenu") {
				canvas.clearAllKeys();
				activateAction();
			} else if (screenName == "formation") {
				canvas.clearAllKeys();
				handleSelection();
			} else if (screenName == "cup_selectflag") {
				canvas.clearAllKeys();
				handleSelectKey();
			} else if (screenName == "eurocup") {
				canvas.clearAllKeys();
				advanceTournament();
			} else if (screenName == "losercup") {
				canvas.clearAllKeys();
				resetGame();
				canvas.resetTimer();
				screenName = "mainmenu";
				isTouchEnabled = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			} else if (screenName == "winnercup") {
				canvas.clearAllKeys();
				resetGame();
				canvas.resetTimer();
				screenName = "mainmenu";
				isTouchEnabled = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			}

			else if (screenName == "teamedit") {
				canvas.clearAllKeys();
				startPlayerEdit();
			} else if (screenName == "playeredit") {
				canvas.clearAllKeys();
				if (!editing)
					editing = true;
				else
					editing = false;
			} else if (screenName == "loadgame" || screenName == "savegame") {
				canvas.clearAllKeys();
				updateMenuState();
			} else if (screenName == "newloadcup") {
				canvas.clearAllKeys();
				openCupOrLoad();
			}
		}

		// ── BACK / MARKER ──
		if (canvas.isKeyDown(canvas.keyMarker)) {
			if (screenName == "homeaway") {
				canvas.clearKey(canvas.keyMarker);
				gameState.userControlled = true;
				canvas.resetTimer();
				screenName = "mainmenu";
				isTouchEnabled = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			} else if (screenName == "selectflag") {
				canvas.clearKey(canvas.keyMarker);
				// Backing out marks the current round entry as 1. Only from round 0 does it leave
				// for the home/away screen.
				if (gameState.roundIndex > 0) {
					gameState.roundResults[gameState.roundIndex] = 1;
					gameState.roundIndex--;
				} else {
					gameState.roundResults[gameState.roundIndex] = 1;
					screenName = "homeaway";
					layoutForScreen(screenName);
				}
			} else if (screenName == "matchoption") {
				canvas.clearKey(canvas.keyMarker);
				if (gameState.autoPlay)
					screenName = "selectflag";
				else
					screenName = "eurocup";
			} else if (screenName == "options") {
				canvas.clearKey(canvas.keyMarker);
				saveKeyBindings();
				saveSoundSetting();
				canvas.resetTimer();
				screenName = "mainmenu";
				canvas.resetTimer();
				isTouchEnabled = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			} else if (screenName == "matchmenu") {
				canvas.clearKey(canvas.keyMarker);
				closePending = true;
			} else if (screenName == "formation") {
				canvas.clearKey(canvas.keyMarker);
				if (editMode) {
					editMode = false;
					cursor[0] = 0;
					cursor[1] = 0;
				} else {
					lineupSide = 0;
					scrollOffset = 0;
					editMode = false;
					screenName = "matchmenu";
				}
			}

			else if (screenName == "teamedit") {
				canvas.clearKey(canvas.keyMarker);
				resetGame();
				canvas.resetTimer();
				screenName = "mainmenu";
				isTouchEnabled = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			} else if (screenName == "playeredit") {
				canvas.clearKey(canvas.keyMarker);
				// saveTeam receives selectedPlayer less one as its index.
				gameState.saveTeam(selectedPlayer - 1);
				screenName = "teamedit";
				editing = false;
			} else if (screenName == "cup_selectflag") {
				canvas.clearKey(canvas.keyMarker);
				// The marker key walks the cup screen back one state. From the team list it
				// returns to newloadcup. An unconfirmed pick or an active bracket clears the
				// bracket and goes back to the cupCursor choice.
				if (isActive) {
					screenName = "newloadcup";
				} else if (cupPending) {
					if (cupConfirm)
						cupConfirm = false;
					else {
						gameState.clearBracket();
						isActive = true;
						cupPending = false;
						cupActive = false;
					}
				} else if (cupActive) {
					gameState.clearBracket();
					isActive = true;
					cupPending = false;
					cupActive = false;
				} else if (!isActive && !cupActive && !cupPending) {
					isActive = false;
					cupPending = false;
					cupActive = true;
				}
			} else if (screenName == "eurocup") {
				canvas.clearKey(canvas.keyMarker);
				closePending = true;
			} else if (screenName == "loadgame") {
				canvas.clearKey(canvas.keyMarker);
				flagged = false;
				index = 0;
				screenName = "newloadcup";
			} else if (screenName == "savegame") {
				canvas.clearKey(canvas.keyMarker);
				flagged = false;
				index = 0;
				screenName = "eurocup";
				advanceRound();
			} else if (screenName == "newloadcup") {
				canvas.clearKey(canvas.keyMarker);
				canvas.resetTimer();
				screenName = "mainmenu";
				isTouchEnabled = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			}
		}
	}

	/**
	 * Select confirms the pending close and the marker key cancels it. On load and save screens,
	 * flagged turns the confirm into a delete of slot index.
	 */
	void closeDialog() {
		if (canvas.isSelectPressed() | canvas.isKeyDown(key6)
				| canvas.isKeyDown(fireKey)) {
			canvas.clearAllKeys();
			closePending = false;
			if (screenName == "mainmenu")
				exitRequested = true;
			if (screenName == "eurocup") {
				canvas.resetTimer();
				screenName = "mainmenu";
				isTouchEnabled = true;
				canvas.playSound(1, 100, canvas.volume, 100);
				resetGame();
			} else if (screenName == "matchmenu") {
				// A drawn match returns to the tournament screen and clears isDrawn. Otherwise
				// autoPlay returns to the main menu, and the game is reset only when allowPairing
				// is off.
				if (!isDrawn) {
					if (gameState.autoPlay) {
						canvas.resetTimer();
						screenName = "mainmenu";
						if (!allowPairing) {
							resetGame();
						}
						gameState.dirty = true;
					} else {
						screenName = "eurocup";
					}
					isTouchEnabled = true;
					canvas.playSound(1, 100, canvas.volume, 100);
				} else {
					screenName = "eurocup";
					gameState.dirty = true;
					isTouchEnabled = true;
					isDrawn = false;
				}
			} else if (screenName == "loadgame") {
				if (!flagged) {
					gameState.loadGame(index);
					screenName = "eurocup";
					gameState.autoPlay = false;
					advanceRound();
				} else if (flagged) {
					gameState.deleteGame(index);
					loadSaveSlots();
					flagged = false;
				}
			} else if (screenName == "savegame") {
				if (!flagged) {
					gameState.saveGame(index);
					loadSaveSlots();
					screenName = "eurocup";
					advanceRound();
				} else if (flagged) {
					gameState.deleteGame(index);
					loadSaveSlots();
					flagged = false;
				}
			}
		}
		// Cancelling also clears isDrawn, so a later confirm takes the non-drawn path.
		if (canvas.isKeyDown(canvas.keyMarker)) {
			canvas.clearKey(canvas.keyMarker);
			closePending = false;
			isDrawn = false;
		}
	}

	@Override
	public void pauseApp() {
		notifyDestroyed();
	}

	@Override
	public void destroyApp(final boolean arg0) {
		notifyDestroyed();
	}

	public static void noOp() {
	}

	public void quit() {
		notifyDestroyed();
	}

	/**
	 * Blocks until key code 48 (the '0' key in MIDP) is pressed, redrawing the screen on each
	 * pass. Nothing else can break the loop.
	 */
	public void waitForKey0(final int code) {
		while (true) {
			if (canvas.isKeyDown(48)) {
				canvas.clearKey(48);
				break;
			}
			canvas.flushScreen();
		}
	}
}
