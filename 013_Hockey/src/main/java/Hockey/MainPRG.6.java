package Hockey;

import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {

int[][] cooldowns = new int[2][3];
int subsMode = 0;
int bestSide = 0;
int kindPlayer=1;
int activeState=2;
String hintText="";
int activeSide = 0;
int inputCode;
    int captainA= 0;
    int captainB= 0;
	int foulCount= 0;
boolean inCaseUpdate;
boolean defensivePhase;
boolean aiEnabled2;
boolean isGoalPaused;
boolean isLoading = false;
boolean isDirty = false;
int tick;
int step;
Thread gameThread = new Thread(this);
int bonusCount = 0;
int animFrame2 = 0;
int frameRate = 60;
boolean allowUserInput = true;
boolean inMatch = false;
boolean isTouchEnabled = true;
boolean locked = false;
boolean pointScored = false;
boolean dirty2 = false;
boolean autoAssist = true;
int fadeLevel = 0;
int clickCount2 = 0;
int colorIndex = 0;
int stage;
int fireKey;
int key6;
int frames = 0;
int bestCost = 0;
int missCount = 0;
int extraTime = 0;
int activeSlot = 0;
int pendingSlot = 0;
int actionTarget = 0;
int carrierMode = 0;
int holdTime = 0;
boolean aiEnabled = false;
int accumulator = 0;
int queueSize = 0;
int teamSize = 11;
int levelTwenty = 20;
int elapsedTenths = 0;
int clickCount = 0;
int groupIndex2 = 0;
int fixtureCount = 0;
int animFrame = 0;
boolean isShowingHelp = false;
boolean confirmPending = false;
boolean aiActive = false;
Layer fieldLayer;
Layer crowdLayer;
Layer overlayLayer;
int fieldBound = 0;
int endY = 0;
int fieldOrigin = 10000;
int halfWidth = fieldWidth >> 1;
int quarterWidth = halfWidth >> 1;
int threeQuarterWidth = halfWidth + quarterWidth;
int cameraX = 0;
int cameraY = 0;
int bgOffset = 0;
int historySize = 100;
int historyHead = 0;
int historyTail = 0;
int historyMode = 0;
Actor[] players = new Actor[26];
Team[] teams = new Team[2];
int activeSideIndex = 0;
int[] rankOrder = new int[26];
int lineupCount = 5;
Lineup[] lineups = new Lineup[lineupCount];
GameCanvas canvas;
int blinkPhase = 0;
boolean soundOn = true;
boolean vibrationOn = false;
boolean showGrid = false;
int difficulty = 0;
int level = 1;
int menuIndex = 0;
GameState gameState;
int replayCount = 0;
int colorsAccentSlot = 0;
int colorsScoreSlot = 1;

void startMatch(int homeTeam, int awayTeam, boolean dirtyFlag)
{
	int a;

	inMatch = true;
	isTouchEnabled = false;
	isDirty = dirtyFlag;

	canvas.showTransition(1, 0, 0, 0, "");
	canvas.stopSound(1);
	canvas.packedResources = false;
	canvas.canDraw = true;
	clearPendingState();

	gameState.roundResults[0] = homeTeam;
	gameState.roundResults[1] = awayTeam;
	 teams[0] = new Team();
    teams[1] = new Team();

   	 teams[0].newCount = 1;
   	 teams[0].ifCount = 0;
   	 teams[0].label = canvas.langStrings[homeTeam];
   	 teams[0].voidCount = teamIcon(homeTeam);
   	 teams[0].tryCount = -1;
   	 teams[0].nullMarker = (canvas.randomInt(3) + 1);
   	 teams[0].caseIndex = 0;
   	 teams[0].doCount = 0;
   	 teams[0].forIndex = 0;
	for ( a = 0; a < 5; a++)
	    teams[0].flags[a] = false;
	cooldowns[0][2] = 0;
	// The user's side is marked by tryCount 0 and takes nullMarker from gameState.quarter in place
	// of the random value.
	if (homeTeam == gameState.selectedTeam)
    {
	    activeSideIndex = 0;
	    teams[0].tryCount = 0;
	    teams[0].nullMarker = gameState.quarter;
    }
    teams[1].newCount = -1;
    teams[1].ifCount = 0;
    teams[1].label = canvas.langStrings[awayTeam];
    teams[1].voidCount=teamIcon(awayTeam);
    teams[1].nullMarker = gameState.quarter;
    teams[1].tryCount = -1;
    teams[1].nullMarker = (canvas.randomInt(3) + 1);
    teams[1].caseIndex = 0;
    teams[1].doCount = 0;
    teams[1].forIndex = 0;
	for ( a = 0; a < 5; a++)
	    teams[1].flags[a] =false;
	cooldowns[1][2] = 0;
	if (awayTeam == gameState.selectedTeam) {
	    activeSideIndex = 1;
	    teams[1].tryCount = 0;
	    teams[1].nullMarker = gameState.quarter;
    }

	for (int side = 0; side <= 1; side++) {
		resetSide(side);
		for (int slot = 1; slot < 12; slot++) {
			if (slot == 1){
				// Slot 1 of each side, actor 1 or 12, gets type 2, kindPlayer and mass 80. Slots
				// 2..11 map to actors 2..11 and 13..22.
				createEntity(side, slot + 11 * side, 2, teams[side].fallback.sizes[slot], teams[side].fallback.scores[slot]);
				players[slot + 11 * side].kind = kindPlayer;
				players[slot + 11 * side].mass = 80;
			}
			else {
				createEntity(side, slot + 11 * side, side, teams[side].fallback.sizes[slot],teams[side].fallback.scores[slot]);
			}
		}
		// slots 7..11 start off the ice
		for (a = 7; a < 12; a++) {
			players[a + 11 * side].visible = false;
			players[a + 11 * side].position = -10000;
		}

	}

	setupStartPositions();

	canvas.loadImage(53, "/pics/photo01");
	canvas.loadImage(54, "/pics/photo02");

	canvas.packedResources = true;
	canvas.flagReady = true;

	isLoading = false;

	canvas.loadPalette("/data/player.pal");
	// Each side's colours are applied just before its images load. Images 55 and 51 therefore use
	// side 0's colours, and 56 and 151 use side 1's.
	loadGraphics(gameState.colorsPrimary[0], gameState.colorsSecondary[0], gameState.colorsAccent[0], gameState.colorsOutline[0]);
	canvas.setPaletteEntry(10, 214, 165, 123);
	canvas.reloadImage(55, "/pics/photo03");


	if (isLoading)
		showMessage("", false);
	loadGraphics(gameState.colorsPrimary[1], gameState.colorsSecondary[1], gameState.colorsAccent[1], gameState.colorsOutline[1]);
	canvas.setPaletteEntry(10, 214, 165, 123);
	canvas.reloadImage(56, "/pics/photo04");
	if (isLoading)
		showMessage("", false);
	canvas.canDraw = true;
	canvas.itemCount = 0;
	layoutHud();

	isLoading = true;
	// While isLoading is true there are exactly five showMessage calls below, matching loadTotal =
	// 5. Keep the two in step when adding or removing load steps.
	canvas.loadTotal = 5;
	canvas.loadedCount = 0;
	if (isLoading)
		showMessage("", false);
	loadGraphics(gameState.colorsPrimary[0], gameState.colorsSecondary[0], gameState.colorsAccent[0], gameState.colorsOutline[0]);
	canvas.setPaletteEntry(10, 214, 165, 123);
	if (isLoading)
		showMessage("", false);
	canvas.loadImage(51, "/pics/strippla");
	canvas.loadSpriteRects(51, "/data/strippla", 23);

	if (isLoading)
		showMessage("", false);
	loadGraphics(gameState.colorsPrimary[1], gameState.colorsSecondary[1], gameState.colorsAccent[1], gameState.colorsOutline[1]);
	canvas.setPaletteEntry(10, 214, 165, 123);


	if (isLoading)
		showMessage("", false);
	canvas.loadImage(151, "/pics/strippla");
	canvas.loadSpriteRects(151, "/data/strippla", 23);
	if (isLoading)
		showMessage("", false);
	canvas.packedResources = false;
	isLoading = false;

	for (a = 0; a < lineupCount; a++)
	    lineups[a] =  new Lineup();



	cameraX = 0;
	cameraY=0;
	historyMode = 0;
	// For example, a halfWidth of 2000 gives quarterWidth 1000, so fieldBound is 13000 and endY is
	// 11000.
	fieldBound = fieldOrigin + threeQuarterWidth;
	endY = fieldOrigin + quarterWidth;


	// Actor 23 belongs to neither roster, with side 1 slots ending at 22. It is set up after the
	// rosters with its own kind and a mass of 300.
	createEntity(1, 23, 3, 0, 0);



	players[23].kind = activeState;
	players[23].mass = 300;


	players[0] = new Actor ();
	players[0].state = 0;
	players[0].size = levelTwenty;
	players[0].mode = 1;
	players[0].team = -1;
	players[0].visible = true;
	players[0].drawOrder = 0;
	resetGridCells();

	canvas.setFontStyle(0, 1, 8);
	elapsedTenths=0;
	clickCount2=0;
	dirty2 =false;
	fadeLevel=0;
	activeSlot = 1;
	clickCount = 0;
	isShowingHelp = false;
	groupIndex2 = 0;
	confirmPending = false;
	fixtureCount = 0;
	aiActive = false;
	aiEnabled2=false;
		carrierMode=0;
		allowUserInput=true;
		pointScored =false;
		dirty2 =false;
		autoAssist=true;
		colorIndex=1200221;
		animFrame=0;
	canvas.itemStyles[1] = 10;
	canvas.itemStyles[2] = 20;
	canvas.itemStyles[3] = 15;
	canvas.stopSound(1);
	canvas.stopSound(2);
	copyCellState(-1);
	gotoScreen(1);

	startFloatingText(canvas.langStrings[84], 40, 0);
	canvas.showTransition(1, 0, 0, 0, "");
	canvas.resetTimer();

	int playFrameCount=0;
	boolean quitMatchLoop;
	for (quitMatchLoop = false; !quitMatchLoop;) {
		if (historyMode < 2) {
			bgOffset += 40;
			// The test uses the old value, so animFrame2 runs 0..16, a 17-frame cycle.
			if (animFrame2++ > 15)
				animFrame2 = 0;
			pointScored = false;

			aiEnabled = activeSlot == 0 & actionTarget == 0 & carrierMode==0;
			inputCode = canvas.abs(carrierMode);
			defensivePhase = inputCode==4;
			aiEnabled2= inputCode==5|aiActive;
			isGoalPaused = inputCode== 10;

			// sides take turns each frame
			activeSide = 1 - activeSide;
			if (teams[activeSide].longLimit > 0) {
				teams[activeSide].longLimit--;
			}
			handleConfirmKey();

			frames = 0;
			// Cleared every frame before the player updates, so a search minimum from the previous
			// frame never carries over.
			bestCost = 100000;
			// Actor 23 updates first. Only slots 1..6 and 12..17 are simulated; the off-ice slots
			// 7..11 and 18..22 are skipped.
			updatePlayers(1,23,23);
			updatePlayers(1,12,17);
			updatePlayers(0,1,6);

			// homeShots on players[0] holds the index of an actor, with 0 meaning none. That actor
			// gets zone, neighbour and pass updates this frame.
			if (players[0].homeShots != 0) {
				int idx=players[0].homeShots;
				updateZoneFlags(idx, players[idx].team);
				findNearestPlayers(idx, players[idx].team, true, true);
				players[idx].passTarget = selectPass(idx, players[idx].team, teams[players[idx].team].tryCount < 0, true);

			}
			updateActorPhysics(0, 0);
			updateParticles();
			if (subsMode>0)
				followPlayer(0);
			else if (foulCount > 0) {
				followPlayer(foulCount);
			} else if (captainA > 0) {
				followPlayer(captainA);
			} else if (captainB > 0) {
				followPlayer(captainB);
			} else
				followPlayer(0);

			updateGame();
			if (!pointScored) {
				// The pointers in players[0] must be used before they are zeroed. When a pointer
				// is already 0, this write lands on players[0] itself, which is harmless.
				players[players[0].homeShots].homeShots = 0;
				players[players[0].awayShots].awayShots = 0;
				players[0].homeShots = 0;
				players[0].awayShots = 0;
				missCount++;

			} else {
				// While points keep being scored, the counter on the referenced actor grows by one
				// per frame.
				if (players[0].homeShots != 0) {
					players[players[0].homeShots].homeShots++;
				}
				if (players[0].awayShots !=0)
					players[players[0].awayShots].awayShots++;
			}

			if (historyMode == 0)
				saveHistoryFrame();

		} else {
			// replay mode
			followPlayer(0);
			restoreHistoryFrame();

			// Replay ends by itself once the play cursor catches up with the write head.
			if (historyTail == historyHead)
				historyMode = 0;
			if (canvas.isSelectPressed()|canvas.isKeyDown(key6)|canvas.isKeyDown(fireKey))
			{
				canvas.clearAllKeys();
				// Leaving replay jumps to the newest saved frame, one behind the head, and
				// restores it before live play resumes.
				historyTail = historyHead - 1;
				restoreHistoryFrame();
				historyMode = 0;
			}

			if (canvas.isRightPressed()) {
				historyTail++;
				if (historyTail >= historySize)
					historyTail = 0;
				// Forward stepping stops two frames before the write head. A tail landing on
				// head-1 is pulled back to head-2, so the cursor never reaches head, where replay
				// would end.
				if (((historyTail > historyHead - 2 ? 1 : 0) & (historyTail < historyHead ? 1 : 0)) != 0)
					historyTail = historyHead - 2;
				historyMode = 3;
			}
			if (canvas.isLeftPressed()) {
				historyTail--;
				if (historyTail < 0)
					historyTail = historySize - 1;
				// Backward stepping stops two frames after the head, at the oldest frames still in
				// the ring. A tail of head+1 is pushed to head+2.
				if (((historyTail < historyHead + 2 ? 1 : 0) & (historyTail > historyHead ? 1 : 0)) != 0)
					historyTail = historyHead + 2;
				historyMode = 3;
			}
		}

		if (canvas.canDraw) {
			drawField();
			sortPlayersByOrder();
			updateDrag();
			drawHealthBar(players[0].homeShots);
			drawHud();
			drawTransition();
		}
		advanceTransition();


		tickBlink();
		// inCaseUpdate is true only while handleGameInput runs.
		inCaseUpdate = true;
		handleGameInput();
		inCaseUpdate = false;
		canvas.limitFrameRate(canvas.textLimit);
		// 42 and 35 are the MIDP key codes for '*' and '#'.
		if (canvas.isKeyDown(42) | canvas.isKeyDown(35))
			canvas.hidden = true;
		if (dirty2) {
			fadeLevel++;
		}
		// The match ends when isTouchEnabled is set during the frame, or 36 frames after dirty2
		// starts the fade.
		if ((isTouchEnabled)| (fadeLevel > 35))
			quitMatchLoop =true;
	}
	canvas.stopSound(1);
	canvas.stopSound(2);
	gameState.goals[0] = teams[0].ifCount;
	gameState.goals[1] = teams[1].ifCount;
	// a quit match is awarded to the computer side
	if (isTouchEnabled) {
		// tryCount is -1 for every side not chosen by the user. If neither side was chosen, side 0
		// receives the 4 goals.
		if (teams[0].tryCount == -1)
			gameState.goals[0] += 4;
		else
			gameState.goals[1] += 4;

	}
	isTouchEnabled = false;
	inMatch = false;
	canvas.showTransition(1, 0, 0, 0, "");
	int unusedTail = 0;
}

/**
 * Steps through 0, 2, 4, 6, 8, 10 and wraps to 0. Tests of blinkPhase > 5 are therefore true on 3
 * of every 6 frames.
 */
void tickBlink() {
	blinkPhase += 2;

	if (blinkPhase > 10)
		blinkPhase = 0;
}

void layoutHud() {
	canvas.pushClip();

	canvas.drawBob(53, 0, canvas.screenH / 2, canvas.anchorMidLeft);
	canvas.drawBob(54, canvas.screenW / 2, 20, canvas.anchorTopCenter);

	canvas.drawBob(55, 0, canvas.screenH / 2 + canvas.abs(canvas.getImageHeight(53) - canvas.getImageHeight(55)) / 2, canvas.anchorMidLeft);
	canvas.drawBob(56, canvas.screenW, canvas.screenH / 2 + canvas.abs(canvas.getImageHeight(53) - canvas.getImageHeight(56)) / 2, canvas.anchorMidRight);


	canvas.drawIcon(teams[0].voidCount, 2, 5, 0);
	canvas.drawIcon(teams[1].voidCount, canvas.screenW - 18, 5, 0);
	canvas.popClip();


}




void drawText(int posX, int posY, String text)
{
	canvas.graphics.setColor(255,255,255);
	canvas.drawText(1, posX, posY, text, 1);
}

/**
 * Reorders drawOrder so actors with a larger timeLeft get a lower draw rank and are drawn first,
 * behind the others. Only drawable actors take part in the swaps, and actors with equal timeLeft
 * keep their order. Indices 0..23 must all hold an Actor, because each one's flags are read.
 */
void sortPlayersByOrder() {
	int front = 0;
	int back = 0;
	int swapPair = 0;

	for (int outer = 0; outer < 23; outer++) {
		if (!players[outer].drawable)
			continue;
		for (int inner = outer + 1; inner <= 23; inner++) {
			if (!players[inner].drawable)
				continue;
			// Swaps when the timeLeft order and the drawOrder order agree. Each swap only
			// exchanges two values, so if drawOrder starts as a permutation of 0..23 it stays one.
			if (((players[outer].timeLeft < players[inner].timeLeft ? 1 : 0) & (players[outer].drawOrder < players[inner].drawOrder ? 1 : 0)
					| (players[outer].timeLeft > players[inner].timeLeft ? 1 : 0) & (players[outer].drawOrder > players[inner].drawOrder ? 1 : 0)) != 0) {
				swapPair = players[outer].drawOrder;
				players[outer].drawOrder = players[inner].drawOrder;
				players[inner].drawOrder = swapPair;
			}
		}
	}
	// Inverts the permutation, so rankOrder[r] is the actor drawn r-th. Duplicate or out-of-range
	// drawOrder values would leave stale entries or throw here.
	for (int outer = 0; outer <= 23; outer++) {
		rankOrder[players[outer].drawOrder] = outer;
	}
}

void updateDrag() {
	// The indicator is drawn twice, before and after the actors, with the flag telling which pass
	// it is.
	if (cameraX > halfWidth)
		drawIndicator(0, false);
	else if (cameraX < -halfWidth)
		drawIndicator(1, false);
	for (int rank = 0; rank <= 23; rank++) {
		if (players[rankOrder[rank]].visible == true) {
			if (players[rankOrder[rank]].drawable)
				updateActor2(rankOrder[rank], players[rankOrder[rank]].team);
		}
	}
	if (cameraX > halfWidth)
		drawIndicator(0, true);
	else if (cameraX < -halfWidth)
		drawIndicator(1, true);
}





void drawHud() {

	canvas.graphics.setColor(50, 50, 128);
	canvas.graphics.fillRoundRect(5, 15 - (canvas.getImageHeight(305) >> 1) - 1, 76, canvas.getImageHeight(305) - 1, 15, 15);
	canvas.graphics.setColor(255, 255, 255);
	canvas.graphics.drawRoundRect(4, 15 - (canvas.getImageHeight(305) >> 1) - 2, 77, canvas.getImageHeight(305), 15, 15);

	canvas.graphics.setColor(255, 255, 255);
	canvas.setFontStyle(64, 1, 8);
	// Team order on the scoreboard follows the sides' direction. A negative newCount on side 0
	// puts side 1 on the left.
	if (teams[0].newCount < 0) {
		canvas.drawBlinkingCursor(teams[1].voidCount, 10, 8, 0);
		canvas.drawText(1, 43, 15, new StringBuffer().append(teams[1].ifCount).append(" - ").append(teams[0].ifCount).toString(), 0);

		canvas.drawBlinkingCursor(teams[0].voidCount, 60, 8, 0);
	} else {
		canvas.drawBlinkingCursor(teams[0].voidCount, 10, 8, 0);
		canvas.drawText(1, 43, 15, new StringBuffer().append(teams[0].ifCount).append(" - ").append(teams[1].ifCount).toString(), 0);

		canvas.drawBlinkingCursor(teams[1].voidCount, 60, 8, 0);

	}
	if (aiActive) {
		canvas.graphics.setColor(50, 50, 128);
		canvas.graphics.fillRoundRect(canvas.screenW - 9 - canvas.textWidth(canvas.langStrings[85]), (15 - (canvas.getImageHeight(305) >> 1)) - 1, canvas.textWidth(canvas.langStrings[85]) + 8, canvas.getImageHeight(305) - 1, 15, 15);

		canvas.graphics.setColor(255, 255, 255);
		canvas.graphics.drawRoundRect(canvas.screenW - 10 - canvas.textWidth(canvas.langStrings[85]), 15 - (canvas.getImageHeight(305) >> 1) - 2, canvas.textWidth(canvas.langStrings[85]) + 9, canvas.getImageHeight(305), 15, 15);
		canvas.graphics.setColor(255, 200, 0);
		canvas.drawText(1, canvas.screenW - 5, 15, canvas.langStrings[85], -1);

	} else {
		if (confirmPending) {
			canvas.graphics.setColor(50, 50, 128);
			canvas.graphics.fillRoundRect(canvas.screenW - 9 - canvas.textWidth((clickCount2 % 2 + 1) + " " + formatElapsed(elapsedTenths, 1, 2)), 15 - (canvas.getImageHeight(305) >> 1) - 1, canvas.textWidth((clickCount2 % 2 + 1) + " " + formatElapsed(elapsedTenths, 1, 2)) + 8, canvas.getImageHeight(305) - 1, 15, 15);
			canvas.graphics.setColor(255, 255, 255);
			canvas.graphics.drawRoundRect(canvas.screenW - 10 - canvas.textWidth((clickCount2 % 2 + 1) + " " + formatElapsed(elapsedTenths, 1, 2)), 15 - (canvas.getImageHeight(305) >> 1) - 2, canvas.textWidth((clickCount2 % 2 + 1) + " " + formatElapsed(elapsedTenths, 1, 2)) + 9, canvas.getImageHeight(305), 15, 15);
			canvas.graphics.setColor(255, 200, 0);
			canvas.drawText(1, canvas.screenW - 5, 15, (clickCount2 % 2 + 1) + " " + formatElapsed(elapsedTenths, 1, 2), -1);
			canvas.graphics.setColor(255, 30, 30);
			canvas.drawText(1, canvas.screenW - 1, 15 + canvas.getImageHeight(305) - 2, canvas.langStrings[86], -1);
		} else {
			if (isShowingHelp) {
				canvas.graphics.setColor(255, 0, 0);
				canvas.drawText(1, canvas.screenW - 5, 15, canvas.langStrings[87] + " " + (clickCount2 % 2 + 1) + " " + formatElapsed(elapsedTenths, 1, 2), -1);
			} else {
				canvas.graphics.setColor(50, 50, 128);
				// The period shown here cycles 1..3, while the confirm and help views cycle 1..2.
				// For example, clickCount2 = 4 shows 2 here.
				canvas.graphics.fillRoundRect(canvas.screenW - 9 - canvas.textWidth((clickCount2 % 3 + 1) + " " + formatElapsed(elapsedTenths, 1, 2)), 15 - (canvas.getImageHeight(305) >> 1) - 1, canvas.textWidth((clickCount2 % 3 + 1) + " " + formatElapsed(elapsedTenths, 1, 2)) + 8, canvas.getImageHeight(305) - 1, 15, 15);
				canvas.graphics.setColor(255, 255, 255);
				canvas.graphics.drawRoundRect(canvas.screenW - 10 - canvas.textWidth((clickCount2 % 3 + 1) + " " + formatElapsed(elapsedTenths, 1, 2)), 15 - (canvas.getImageHeight(305) >> 1) - 2, canvas.textWidth((clickCount2 % 3 + 1) + " " + formatElapsed(elapsedTenths, 1, 2)) + 9, canvas.getImageHeight(305), 15, 15);
				canvas.graphics.setColor(255, 255, 255);
				canvas.drawText(1, canvas.screenW - 5, 15, (clickCount2 % 3 + 1) + " " + formatElapsed(elapsedTenths, 1, 2), -1);
			}
		}
	}
	canvas.graphics.setColor(255, 255, 255);

	drawParticles();

	int actorIndex = 0;
	if (historyMode>1)
	{
		if (blinkPhase > 5) {
			canvas.setFontStyle(64, 1, 16);
			canvas.drawText(1, canvas.screenW - 5, canvas.screenH - canvas.halfFontHeight - 5, "R", -1);
			canvas.setFontStyle(64, 1, 8);
		}


		// replay position bar
		if (historyMode == 3) {
			canvas.graphics.setColor(0, 0, 0);
			canvas.drawShape(2, 5, canvas.screenH - canvas.fontHeight - 15, canvas.screenW - 10, 5);
			canvas.graphics.setColor(255, 255, 255);
			canvas.drawShape(1, 5, canvas.screenH - canvas.fontHeight - 15, canvas.screenW - 10, 5);
			if (blinkPhase > 5) {
				int unusedBar = 0;
				int markerX;
				// The bar shows the cursor's age across the ring, with the oldest frame on the
				// left. For example, with size 100, head 50 and tail 30, the marker sits at 80/100
				// of the bar width. With tail 70 it sits at 20/100.
				if (((historyTail > 0 ? 1 : 0) & (historyTail <= historyHead ? 1 : 0)) != 0)
					markerX = (canvas.screenW - 10) * (historyTail - historyHead + historySize) / historySize;
				else
					markerX = (canvas.screenW - 10) * (historyTail - historyHead) / historySize;

				canvas.graphics.setColor(255, 0, 0);
				canvas.drawShape(2, 5 + markerX, canvas.screenH - canvas.fontHeight - 15, 5, 5);
				canvas.graphics.setColor(0, 0, 0);
				canvas.drawShape(1, 5 + markerX, canvas.screenH - canvas.fontHeight - 15, 5, 5);
			}
		}
	}
	else
	{
		if (cooldowns[0][1] > 0 | cooldowns[1][1] > 0) {
			canvas.graphics.setColor(255, 255, 255);
			String status="";
			// The cooldowns entries [0] and [1] are 1-based player numbers, so 1 is subtracted to
			// index gameState.players. If both sides are active, only side 0 is shown.
			if (cooldowns[0][1] > 0) {
				status="S"+cooldowns[0][2]+":"+
						gameState.players[0][cooldowns[0][0]-1].points+"/"+
						gameState.players[0][cooldowns[0][1]-1].points;
			} else if (cooldowns[1][1] > 0) {
				status= "S" + cooldowns[1][2] + ":" + gameState.players[1][cooldowns[1][0]-1].points + "/" + gameState.players[1][cooldowns[1][1]-1].points;

			}
			canvas.drawText(1, canvas.screenW - 5, canvas.screenH - canvas.halfFontHeight - 5, status, -1);
			updateBestRecord();
		}
		if (subsMode>0) {
			actorIndex = bestSide;
		}
		else if (captainB > 0) {
			actorIndex = captainB;
			if (players[actorIndex].team == 0) {
				hintText=" "+canvas.langStrings[88];
			} else
				hintText= " " + canvas.langStrings[89];

		}
	}
	// With no substitution or captainB actor to show, the name line falls back to
	// players[0].focus. A focus of 0 draws no name.
	if (actorIndex == 0) {
		hintText="";
		if ((canvas.abs(activeSlot) == 1 & elapsedTenths >0) )
		{
			drawMarker(colorsScoreSlot);
		}
		if ((canvas.abs(actionTarget) == 4 | elapsedTenths ==0) & !isGoalPaused)
		{

			drawMarker(colorsAccentSlot);
		}

		actorIndex = players[0].focus;
	}
	if (actorIndex != 0) {


			if (subsMode != 0) {
			hintText="";
			int baseY= canvas.screenH - 5 - canvas.halfFontHeight;
			canvas.graphics.setColor(255, 255, 255);
			canvas.drawText(1, 15, baseY, gameState.players[players[actorIndex].team][cooldowns[players[actorIndex].team][1]-1].points + " " + gameState.players[players[actorIndex].team][cooldowns[players[actorIndex].team][1]-1].nickname + hintText, 1);
			canvas.graphics.setColor(0, 255, 0);
			drawArrow(1, 13, baseY);
			baseY -= canvas.fontHeight;
			canvas.graphics.setColor(255, 255, 255);
			canvas.drawText(1, 15, baseY, gameState.players[players[actorIndex].team][cooldowns[players[actorIndex].team][0]-1].points + " " + gameState.players[players[actorIndex].team][cooldowns[players[actorIndex].team][0]-1].nickname + hintText, 1);
			canvas.graphics.setColor(255, 0, 0);
			drawArrow(-1, 0, baseY);
		} else if (captainB == 0) {
				canvas.graphics.setColor(10, 10, 100);
			canvas.drawText(0, 5, canvas.screenH - 5 - canvas.halfFontHeight, players[actorIndex].number + " " + players[actorIndex].awayName + hintText, 1);
		} else {

			canvas.graphics.setColor(255, 30, 30);
			canvas.drawText(1, 5, canvas.screenH - 5 - canvas.halfFontHeight, players[actorIndex].number + " " + players[actorIndex].awayName, 1);
			canvas.graphics.setColor(200, 80, 80);
			canvas.drawText(1, canvas.screenW / 2, canvas.screenH - 5 - canvas.halfFontHeight - canvas.getFontHeight(), hintText.toUpperCase(), 0);
		}
	}
		// shootout results per team
		if (aiActive) {
			// Five result boxes per team, 8 pixels apart, one row per team. caseIndex is the
			// number of results filled so far.
			canvas.graphics.translate(canvas.screenW - 45, 0);
			for (int b = 0; b < 2; b++) {
				for (int a = 0; a < 5; a++) {
					if (a < teams[b].caseIndex) {
						if (teams[b].flags[a])
							canvas.graphics.setColor(0, 255, 0);
						else
							canvas.graphics.setColor(255, 0, 0);
						canvas.drawShape(2, a << 3, (canvas.fontHeight << 1) + (b << 3), 6, 4);
					}
					canvas.graphics.setColor(0);
					canvas.drawShape(1, a << 3, (canvas.fontHeight << 1) + (b << 3), 6, 4);
				}
			}
			// Undoes the translate above so later drawing uses the screen origin.
			canvas.graphics.translate(-canvas.screenW + 45, 0);
		}



}






}
