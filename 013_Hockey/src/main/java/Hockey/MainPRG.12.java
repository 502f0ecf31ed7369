package Hockey;
import javax.microedition.midlet.MIDlet;

/**
 * Entity slot layout used throughout: slot 0 is the record beginTurn treats as the puck, slots
 * 1-11 belong to side 0 and 12-22 to side 1 (index = slot + 11 * side), and slot 23 is used for
 * one restart kind.
 */
public class  MainPRG extends MIDlet implements Runnable{
    int kindPlayer = 1;
    int foulCount = 0;
    boolean inCaseUpdate;
    boolean isOvertime;
    boolean isLoading = false;
    String picsPath = "/pics";
    int aimX = 0;
    int aimY = 0;
    int frameDelay	= 60;
    boolean allowUserInput = true;
    boolean allowPairing = false;
    boolean isTouchEnabled = true;
    boolean confirmPending = false;
    int key2;
    int actionTarget = 0;
    int actionPhase = 0;
    int carrierMode = 0;
    int actionTimer = 0;
    boolean actionStarted = false;
    int stateIdle = 0;
    IntBuffer animRunLeft;
    IntBuffer animKeeperDive;
    int gridWidth;
    int gridHeight;
    int leftTopX;
    int colCount;
    int rightBottomX;
    int rightBottomY;
    int mapTop;
    int mapLeft;
    int leftBottomX;
    int leftBottomY;
    int sideMarkerX;
    int sideMarkerY;
    int goalMarkerX;
    int goalMarkerY;
    int labelTop;
    int labelLeft;
    int barWidth;
    int barHeight;
    int barTop;
    int barLeft;
    int insetLowX;
    int insetLowY;
    int cornerHighX;
    int cornerHighY;
    int cornerLowX;
    int cornerLowY;
    int cornerWideX;
    int cornerWideY;
    int cornerWideLowX;
    int cornerWideLowY;
    int edgeMidX;
    int edgeMidY;
    int blueHighX;
    int blueHighY;
    int blueLowX;
    int blueLowY;
    int blueFarX;
    int blueFarY;
    int blueFarLowX;
    int blueFarLowY;
    int frameWidth;
    int frameHeight;
    int frameTop;
    int frameLeft;
    int centerMarkerX;
    int centerMarkerY;
    int centerMarkerAltX;
    int centerMarkerAltY;
    int endX = 0;
    int endY = 0;
    int hoverIndex = 0;
    int focusIndex = 0;
    int camZoom = -35000;
    int rinkLength = 4000;
    int fieldBound = 10000;
    /**
     * Derived from rinkLength 4000: halfWidth 2000, quarterWidth 1000, eighthWidth 500,
     * sixteenthWidth 250, threeQuarterWidth 3000. Changing rinkLength moves every line, marker and
     * restart spot with it.
     */
    int halfWidth = rinkLength >> 1;
    int quarterWidth = halfWidth >> 1;
    int eighthWidth = quarterWidth >> 1;
    int sixteenthWidth = eighthWidth >> 1;
    int threeQuarterWidth = halfWidth + quarterWidth;
    int cameraX = 0;
    int cameraY = 0;
    int bgOffset = 0;
    GameSnapshot[] players = new GameSnapshot[26];
    ScanState[] teams = new ScanState[2];
    int activeSideIndex = 0;
    GameCanvas canvas;
    boolean gameStarted = false;
    String screenName = "mainmenu";
    boolean highlightEnabled = false;
    int cursorIndex = 0;
    int level = 1;
    SeasonState	gameState;
    int idleTicks = 0;

    /** Paints the rink background, lines, goals and corner arcs for the current camera position */
    void drawField()
    {
        int pad1 = 0;
        int pad2 = 0;
        canvas.graphics.setColor(150, 150,150);
        // This is recomputed on every draw and overrides the value set in setupStartPositions. For
        // example, camZoom -35000 >> 6 is -547 (the shift floors), so viewCenterY is -727 +
        // (cameraY >> 4).
        canvas.viewCenterY = (camZoom >> 6) - 180 + (cameraY >> 4);
        canvas.camOriginX = cameraX;
        // Projects a point 500 beyond the far rink edge. Its screen y, plus 13, is the baseline
        // for the backdrop rows.
        canvas.projectToScreen((-rinkLength), camZoom, rinkLength + fieldBound + 500);
        int topY = canvas.screenY + 13;
        // Each layer starts two tile widths left of the wrapped scroll offset, so the
        // pre-increment in the loop still covers the left edge. For example, cameraX 1600 and
        // width 40 give floorMod(-100, 40) = 20, minus 80 = -60, and the first tile is drawn at
        // -20. The shifts >>4, >>6 and >>5 give the layers different scroll speeds.
        hoverIndex = canvas.floorMod(-(cameraX >> 4), canvas.getImageWidth(10)) - (canvas.getImageWidth(10) << 1);
        int limitX = canvas.screenW - canvas.getImageWidth(10);
        int limitY = canvas.screenH;
        for(;hoverIndex < limitX;) {
            focusIndex = topY;
            hoverIndex += canvas.getImageWidth(10);
            canvas.drawBob(10, hoverIndex, focusIndex, canvas.anchorTopLeft);
            // The top tile is image 10 and is drawn once; image 11 then repeats down to the bottom
            // of the screen.
            for (focusIndex += canvas.getImageHeight(10); focusIndex < limitY; focusIndex += canvas.getImageHeight(11)) {
                canvas.drawBob(11, hoverIndex, focusIndex, canvas.anchorTopLeft);
            }
        }
        focusIndex = topY;
        // The three steps net out to -2h - h/8 above topY. For h = 16 that is -34.
        focusIndex -= canvas.getImageHeight(20) << 1;
        focusIndex -= canvas.getImageHeight(20);
        focusIndex += canvas.getImageHeight(20) - (canvas.getImageHeight(20) >> 3);
        hoverIndex = canvas.floorMod(-(cameraX >> 6), canvas.getImageWidth(20)) - (canvas.getImageWidth(20) << 1);
        int limitX20 = canvas.screenW - canvas.getImageWidth(20);
        // The row is skipped entirely when it lies fully above the screen.
        if (focusIndex > -canvas.getImageHeight(20)) {
            for(; hoverIndex < limitX20; ) {
                hoverIndex += canvas.getImageWidth(20);
                // Each tile bobs vertically by the cosine of bgOffset + x, divided by 128.
                canvas.drawBob(20, hoverIndex, focusIndex + (canvas.cosOf(bgOffset + hoverIndex) >> 7), canvas.anchorTopLeft);
            }
        }
        focusIndex += canvas.getImageHeight(21) - (canvas.getImageHeight(21) >> 2);
        focusIndex -= canvas.getImageHeight(21) >> 3;
        hoverIndex = canvas.floorMod(-(cameraX >> 5), canvas.getImageWidth(21)) - (canvas.getImageWidth(21) << 1);
        int limitX21 = canvas.screenW - canvas.getImageWidth(21);
        if (focusIndex > -canvas.getImageHeight(21)) {
            for(; hoverIndex < limitX21; ) {
                hoverIndex += canvas.getImageWidth(21);
                canvas.drawBob(21, hoverIndex, focusIndex, canvas.anchorTopLeft);
            }
        }
        focusIndex = topY;
        hoverIndex = canvas.floorMod(-(cameraX >> 4), canvas.getImageWidth(30)) - (canvas.getImageWidth(30) << 1);
        int limitX30 = canvas.screenW - canvas.getImageWidth(30);
        for(;hoverIndex < limitX30;) {
            hoverIndex += canvas.getImageWidth(30);
            // Anchored bottom-left at topY, so this row sits on top of the baseline rather than
            // below it.
            canvas.drawBob(30, hoverIndex, focusIndex, canvas.anchorBottomLeft);
        }
        // projectToScreen leaves its result in canvas.screenX/screenY, so each result must be
        // copied out before the next call. Depth runs from fieldBound (near edge) to fieldBound +
        // rinkLength (far edge), and x runs from -rinkLength to +rinkLength.
        canvas.projectToScreen(0, camZoom, fieldBound + halfWidth);
        gridWidth = canvas.screenX;
        gridHeight = canvas.screenY;
        canvas.projectToScreen((-rinkLength), camZoom, fieldBound + rinkLength);
        leftTopX = canvas.screenX;
        colCount = canvas.screenY;
        canvas.projectToScreen((-rinkLength), camZoom, fieldBound);
        mapTop = canvas.screenX;
        mapLeft = canvas.screenY;
        canvas.projectToScreen(rinkLength, camZoom, fieldBound + rinkLength);
        rightBottomX = canvas.screenX;
        rightBottomY = canvas.screenY;
        canvas.projectToScreen(rinkLength, camZoom, fieldBound);
        leftBottomX = canvas.screenX;
        leftBottomY = canvas.screenY;
        // Blue lines are at x = ±1500. Only the x of these four projections is used later, because
        // the lines at the blue-line step take their y from the far and near edges.
        canvas.projectToScreen(quarterWidth + eighthWidth, camZoom, fieldBound + halfWidth);
        blueHighX = canvas.screenX;
        blueHighY = canvas.screenY;
        canvas.projectToScreen(quarterWidth + eighthWidth, camZoom, fieldBound - halfWidth);
        blueLowX = canvas.screenX;
        blueLowY = canvas.screenY;
        canvas.projectToScreen((-quarterWidth - eighthWidth), camZoom, fieldBound + halfWidth);
        blueFarX = canvas.screenX;
        blueFarY = canvas.screenY;
        canvas.projectToScreen((-quarterWidth - eighthWidth), camZoom, fieldBound - halfWidth);
        blueFarLowX = canvas.screenX;
        blueFarLowY = canvas.screenY;
        // Clip state is saved here because the marker draws below replace the clip. popClip
        // restores it.
        canvas.pushClip();
        // Only the end the camera is on gets its goal-end detail: the right end when cameraX > 0,
        // otherwise the left end, including at 0. The corner lines drawn after popClip use
        // whichever branch ran.
        if(cameraX > 0) {
            canvas.drawShape(0, rightBottomX, rightBottomY, leftBottomX, leftBottomY);
            canvas.projectToScreen(rinkLength, camZoom, endY);
            sideMarkerX = canvas.screenX;
            sideMarkerY = canvas.screenY;
            canvas.projectToScreen((rinkLength - quarterWidth) - eighthWidth, camZoom, endY);
            goalMarkerX = canvas.screenX;
            goalMarkerY = canvas.screenY;
            canvas.projectToScreen(rinkLength, camZoom, endX);
            labelTop = canvas.screenX;
            labelLeft = canvas.screenY;
            canvas.projectToScreen((rinkLength - quarterWidth) - eighthWidth, camZoom, endX);
            barWidth = canvas.screenX;
            barHeight = canvas.screenY;
            canvas.projectToScreen((rinkLength - quarterWidth) - eighthWidth, camZoom, endY + eighthWidth);
            barTop = canvas.screenX;
            barLeft = canvas.screenY;
            canvas.projectToScreen((rinkLength - quarterWidth) - eighthWidth, camZoom, endX - eighthWidth);
            insetLowX = canvas.screenX;
            insetLowY = canvas.screenY;
            canvas.projectToScreen(rinkLength - quarterWidth, camZoom, (endY + eighthWidth) + sixteenthWidth);
            cornerHighX = canvas.screenX;
            cornerHighY = canvas.screenY;
            canvas.projectToScreen(rinkLength - quarterWidth, camZoom, (endX - eighthWidth) - sixteenthWidth);
            cornerLowX = canvas.screenX;
            cornerLowY = canvas.screenY;
            canvas.projectToScreen(rinkLength - quarterWidth + (sixteenthWidth >> 1), camZoom, (endY + eighthWidth) + sixteenthWidth);
            cornerWideX = canvas.screenX;
            cornerWideY = canvas.screenY;
            canvas.projectToScreen(rinkLength - quarterWidth + (sixteenthWidth >> 1), camZoom, (endX - eighthWidth) - sixteenthWidth);
            cornerWideLowX = canvas.screenX;
            cornerWideLowY = canvas.screenY;
            canvas.projectToScreen(rinkLength - quarterWidth - (sixteenthWidth >> 1), camZoom, fieldBound + halfWidth);
            edgeMidX = canvas.screenX;
            edgeMidY = canvas.screenY;
            canvas.projectToScreen(rinkLength - quarterWidth + (sixteenthWidth >> 1), camZoom, fieldBound + rinkLength);
            frameWidth = canvas.screenX;
            frameHeight = canvas.screenY;
            canvas.projectToScreen(rinkLength - quarterWidth + (sixteenthWidth >> 1), camZoom, fieldBound);
            frameTop = canvas.screenX;
            frameLeft = canvas.screenY;
            canvas.projectToScreen((quarterWidth + eighthWidth) - 15, camZoom, endX);
            centerMarkerX = canvas.screenX;
            centerMarkerY = canvas.screenY;
            canvas.projectToScreen((quarterWidth + eighthWidth) - 15, camZoom, endY);
            centerMarkerAltX = canvas.screenX;
            centerMarkerAltY = canvas.screenY;
            canvas.drawBob(13, goalMarkerX, goalMarkerY, canvas.anchorMidCenter);
            canvas.drawBob(13, barWidth, barHeight, canvas.anchorMidCenter);
            // Limits the marker image to a 10x10 square around its centre point.
            canvas.graphics.setClip(centerMarkerX - 5, centerMarkerY - 5, 10, 10);
            canvas.drawBob(13, centerMarkerX, centerMarkerY, canvas.anchorMidCenter);
            canvas.graphics.setClip(centerMarkerAltX - 5, centerMarkerAltY - 5, 10, 10);
            canvas.drawBob(13, centerMarkerAltX, centerMarkerAltY, canvas.anchorMidCenter);
        }
        else {
            canvas.drawShape(0, leftTopX, colCount, mapTop, mapLeft);
            canvas.projectToScreen((-rinkLength), camZoom, endY);
            sideMarkerX = canvas.screenX;
            sideMarkerY = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth) + eighthWidth, camZoom, endY);
            goalMarkerX = canvas.screenX;
            goalMarkerY = canvas.screenY;
            canvas.projectToScreen((-rinkLength), camZoom, endX);
            labelTop = canvas.screenX;
            labelLeft = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth) + eighthWidth, camZoom, endX);
            barWidth = canvas.screenX;
            barHeight = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth) + eighthWidth, camZoom, endY + eighthWidth);
            barTop = canvas.screenX;
            barLeft = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth) + eighthWidth, camZoom, endX - eighthWidth);
            insetLowX = canvas.screenX;
            insetLowY = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth), camZoom, (endY + eighthWidth) + sixteenthWidth);
            cornerHighX = canvas.screenX;
            cornerHighY = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth), camZoom, (endX - eighthWidth) - sixteenthWidth);
            cornerLowX = canvas.screenX;
            cornerLowY = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth) - (sixteenthWidth >> 1), camZoom, (endY + eighthWidth) + sixteenthWidth);
            cornerWideX = canvas.screenX;
            cornerWideY = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth) - (sixteenthWidth >> 1), camZoom, (endX - eighthWidth) - sixteenthWidth);
            cornerWideLowX = canvas.screenX;
            cornerWideLowY = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth) + (sixteenthWidth >> 1), camZoom, fieldBound + halfWidth);
            edgeMidX = canvas.screenX;
            edgeMidY = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth) - (sixteenthWidth >> 1), camZoom, fieldBound + rinkLength);
            frameWidth = canvas.screenX;
            frameHeight = canvas.screenY;
            canvas.projectToScreen((-rinkLength + quarterWidth) - (sixteenthWidth >> 1), camZoom, fieldBound);
            frameTop = canvas.screenX;
            frameLeft = canvas.screenY;
            canvas.projectToScreen(-(quarterWidth + eighthWidth) + 15, camZoom, endX);
            centerMarkerX = canvas.screenX;
            centerMarkerY = canvas.screenY;
            canvas.projectToScreen(-(quarterWidth + eighthWidth) + 15, camZoom, endY);
            centerMarkerAltX = canvas.screenX;
            centerMarkerAltY = canvas.screenY;
            canvas.drawBob(13, goalMarkerX, goalMarkerY, canvas.anchorMidCenter);
            canvas.drawBob(13, barWidth, barHeight, canvas.anchorMidCenter);
            canvas.graphics.setClip(centerMarkerX - 5, centerMarkerY - 5, 10, 10);
            canvas.drawBob(13, centerMarkerX, centerMarkerY, canvas.anchorMidCenter);
            canvas.graphics.setClip(centerMarkerAltX - 5, centerMarkerAltY - 5, 10, 10);
            canvas.drawBob(13, centerMarkerAltX, centerMarkerAltY, canvas.anchorMidCenter);
        }
        canvas.popClip();
        canvas.graphics.setColor(247, 132, 115);
        // Drawn outside the clip, using the corner points of the end chosen above.
        canvas.drawShape(0, cornerHighX, cornerHighY, cornerWideX, cornerWideY);
        canvas.drawShape(0, cornerLowX, cornerLowY, cornerWideLowX, cornerWideLowY);
        canvas.drawShape(0, cornerHighX, cornerHighY, cornerLowX, cornerLowY);
        canvas.graphics.setColor(150, 150, 150);
        canvas.drawShape(0, leftTopX, colCount, rightBottomX, rightBottomY);
        canvas.drawShape(0, mapTop, mapLeft, leftBottomX, leftBottomY);
        canvas.graphics.setColor(247, 132, 115);
        // The shift binds after the addition, so this is the midpoint (a + b) >> 1. The centre
        // line is drawn as two lines 2 pixels apart.
        canvas.drawShape(0, (leftTopX + rightBottomX >> 1) - 1, rightBottomY, (mapTop + leftBottomX >> 1) - 1, leftBottomY);
        canvas.drawShape(0, (leftTopX + rightBottomX >> 1) + 1, rightBottomY, (mapTop + leftBottomX >> 1) + 1, leftBottomY);
        canvas.graphics.setColor(120, 150, 255);
        canvas.drawShape(0, blueHighX, rightBottomY, blueLowX, leftBottomY);
        canvas.drawShape(0, blueFarX, rightBottomY, blueFarLowX, leftBottomY);
        canvas.graphics.setColor(247, 132, 115);
        canvas.drawShape(0, frameWidth, rightBottomY, frameTop, leftBottomY);
        canvas.graphics.setColor(150, 150, 150);
        canvas.drawBob(12, gridWidth, gridHeight, canvas.anchorMidCenter);
        canvas.graphics.setColor(206, 215, 198);
        // Each corner is rounded by painting over it in the surface colour and then drawing a
        // quarter arc (30x15, 90 degrees). The start angles 90, 180, 0 and 270 pick the top-left,
        // bottom-left, top-right and bottom-right quarter.
        canvas.graphics.fillRect(leftTopX - 1, colCount, 15, 7);
        canvas.graphics.setColor(150, 150, 150);
        canvas.graphics.drawArc(leftTopX - 1, colCount, 30, 15, 90, 90);
        canvas.graphics.setColor(231, 239, 214);
        canvas.graphics.fillRect(mapTop - 1, mapLeft - 7, 15, 8);
        canvas.graphics.setColor(150, 150, 150);
        canvas.graphics.drawArc(mapTop + 1, mapLeft - 16, 30, 15, 180, 90);
        canvas.graphics.setColor(231, 239, 214);
        canvas.graphics.fillRect(rightBottomX - 14, rightBottomY, 15, 7);
        canvas.graphics.setColor(150, 150, 150);
        canvas.graphics.drawArc(rightBottomX - 30, rightBottomY, 30, 15, 0, 90);
        canvas.graphics.setColor(231, 239, 214);
        canvas.graphics.fillRect(leftBottomX - 14, leftBottomY - 7, 15, 8);
        canvas.graphics.setColor(150, 150, 150);
        canvas.graphics.drawArc(leftBottomX - 32, leftBottomY - 16, 30, 15, 270, 90);
    }

    /** Runs the match menu when the canvas was hidden, then flushes the screen */
    void handleGameInput()
    {
        // Both operands are always evaluated; the menu runs only when both flags are true.
        if((boolean) (canvas.hidden	& inCaseUpdate)) {
            runMatchMenu();
            canvas.hidden = false;
            // The timer is restarted after the menu so play resumes from a fresh timer value.
            canvas.resetTimer();
        }
        canvas.flushScreen();
    }

    /** Sets the font and the camera parameters for the match view */
    void setupStartPositions()
    {
        canvas.setFontStyle(0, 1, 8);
        // Only an initial value; drawField recomputes viewCenterY each frame.
        canvas.viewCenterY = -(canvas.screenH << 1);
        canvas.focalX = 10000;
        canvas.focalY = 3000;
        canvas.depthScale = 70;
        canvas.focalDepth = 8500;
        canvas.camOriginX = 0;
        canvas.camOriginY = 2000;
        canvas.camOriginZ = -1000;
    }

    /** Displays the match menu until it is confirmed, then prepares the match view */
    void runMatchMenu()
    {
        int actorIndex;
        actorIndex = 0;
        canvas.showTransition(1, 0, 0, 0, "");
        screenName = "matchmenu";
        confirmPending = false;
        canvas.showTransition(1, 0, 0, 0, "");
        canvas.resetTimer();
        // copyCellState is called with 1 before the menu and with -1 after it, both only when
        // pairing is allowed. Keep the two calls paired.
        if(allowPairing)
            copyCellState(1);
        // Runs at least one frame. While isTouchEnabled is true, the loop exits after that single
        // frame.
        for(; actorIndex == 0;) {
            runFrame();
            if(confirmPending | isTouchEnabled)
                actorIndex = 1;
        }
        if(allowPairing)
            copyCellState(-1);
        // The start positions are set before the active side is applied, and gameStarted is raised
        // only once both are done.
        setupStartPositions();
        applyActiveSide(activeSideIndex);
        gameStarted = true;
    }

    /** Fills palette entries from four packed colours */
    void loadGraphics(int first, int second, int third, int fourth)
    {
        // unpackColor must run before each group because the entries read colorRed/Green/Blue from
        // the last unpack. Integer division truncates: red 240 gives 120 for entry 2 and 160 for
        // entry 3.
        canvas.unpackColor(fourth);
        canvas.setPaletteEntry(2, (canvas.colorRed * 1) / 2, (canvas.colorGreen * 1) / 2, (canvas.colorBlue * 1) / 2);
        canvas.setPaletteEntry(3, (canvas.colorRed * 2) / 3, (canvas.colorGreen * 2) / 3, (canvas.colorBlue * 2) / 3);
        canvas.setPaletteEntry(5, (canvas.colorRed * 1) / 1, (canvas.colorGreen * 1) / 1, (canvas.colorBlue * 1) / 1);
        canvas.setPaletteEntry(9, (canvas.colorRed * 1) / 1, (canvas.colorGreen * 1) / 1, (canvas.colorBlue * 1) / 1);
        canvas.unpackColor(third);
        canvas.setPaletteEntry(11, (canvas.colorRed * 1) / 1, (canvas.colorGreen * 1) / 1, (canvas.colorBlue * 1) / 1);
        canvas.unpackColor(first);
        canvas.setPaletteEntry(14, (canvas.colorRed * 2) / 3, (canvas.colorGreen * 2) / 3, (canvas.colorBlue * 2) / 3);
        canvas.setPaletteEntry(13, (canvas.colorRed * 1) / 1, (canvas.colorGreen * 1) / 1, (canvas.colorBlue * 1) / 1);
        canvas.unpackColor(second);
        canvas.setPaletteEntry(15, (canvas.colorRed * 1) / 1, (canvas.colorGreen * 1) / 1, (canvas.colorBlue * 1) / 1);
    }

    /** Reloads the numbered images first..last from /pics into the image slots of the given side */
    void loadFrames(int side, int first, int last)
    {
        int base;
        // Image slots start at 50 for side 0 and 150 for side 1. Frame n goes to base + n.
        base = 50 + (side * 100);
        String blank = "";
        String blankAlt = "";
        for(int frame = first; frame <= last; frame++) {
            String digits;
            // Zero-pads to the last three digits: frame 7 becomes "0007" and then "007". Frame
            // numbers of 1000 or more keep only their last three digits, so 1234 loads "234".
            digits = (new StringBuffer()).append("000").append(frame).toString();
            String path;
            path = (new StringBuffer()).append("/pics/")
                           .append(digits.substring(digits.length() - 3, digits.length()))
                           .toString();
            // Frames without a PNG are skipped and keep their previous image. reloadImage receives
            // the path without the extension.
            if(canvas.resourceExists((new StringBuffer()).append(path).append(".png").toString()))
                canvas.reloadImage(base + frame, path);
            // Redraws progress once per frame while loading.
            if(isLoading)
                showMessage("", false);
        }
    }


    /** Shows a progress message and draws both team labels beside it */
    void showMessage(String text, boolean flag)
    {
        canvas.showProgress(text, flag);
        // teams[0] and teams[1] must be set, because both labels are drawn on every call.
        drawScrollingList(2, ((canvas.screenH / 2 - canvas.getImageHeight(53) / 2) - (canvas.getFontHeight() / 2)) - 2, teams[0].label);
        drawScrollingList(canvas.screenW - canvas.textWidth(teams[1].label) - 2, ((canvas.screenH / 2 - canvas.getImageHeight(53) / 2) - (canvas.getFontHeight() / 2)) - 2, teams[1].label);
    }

    /** Creates and initialises the entity in the given slot for the given side */
    void createEntity(int teamIndex, int index, int frameIndex, int period, int timeLeft)
    {
        players[index] = null;
        players[index] = new GameSnapshot();
        players[index].energy = 300;
        // Matches loadFrames' layout: the first image of side frameIndex. For example, frameIndex
        // 1 gives 151.
        players[index].finished = ((50 + (frameIndex * 100)) + 1);
        // Slot within its team: index 14 on team 1 gives 3.
        players[index].homeScore = index - (teamIndex * 11);
        players[index].slot = index;
        players[index].period = period;
        players[index].posY = 0;
        players[index].timeLeft = timeLeft;
        players[index].velX = 0;
        players[index].velY = 0;
        players[index].velZ = 0;
        players[index].stepCount = 0;
        players[index].tickCount = 0;
        players[index].waitCount = 0;
        players[index].direction = teams[teamIndex].newCount;
        players[index].moveState = 0;
        players[index].moveTimer = 0;
        players[index].turnCount = 0;
        players[index].targetX = 0;
        players[index].targetZ = 0;
        players[index].state = stateIdle;
        players[index].nextState = stateIdle;
        players[index].driftX = 0;
        players[index].driftZ = 0;
        players[index].team = teamIndex;
        players[index].active = true;
    }

    /** Counts active entities on the given side (slots 1-11) */
    int countActiveEntities(int teamIndex)
    {
        int count = 0;
        for(int slot = 1; slot < 12; slot++)
            if(players[slot + (11 * teamIndex)].active)
                count++;

        return count;
    }

    /** Clears the velocity of every player on both sides and resets its state */
    void resetEntityStates()
    {
        for(int side = 0; side <= 1; side++) {
            for(int slot = 1; slot < 12; slot++) {
                players[slot + (11 * side)].velX = 0;
                players[slot + (11 * side)].velY = 0;
                players[slot + (11 * side)].velZ = 0;
                // resetEntityPosition runs after the velocities are cleared. Slot 0 and slot 23
                // are left alone.
                resetEntityPosition(slot + (11 * side), stateIdle);
            }
        }
    }

    /** Clears the drift and push values of every player on both sides and resets its state */
    void resetEntityMotion()
    {
        for(int side = 0; side <= 1; side++) {
            for(int slot = 1; slot < 12; slot++) {
                players[slot + (11 * side)].driftX = 0;
                players[slot + (11 * side)].driftZ = 0;
                players[slot + (11 * side)].pushX = 0;
                players[slot + (11 * side)].pushZ = 0;
                resetEntityPosition(slot + (11 * side), stateIdle);
            }
        }
    }

    /** Clears the per-player records of both teams in the game state */
    void resetGridCells()
    {
        int side = 0;
        for(;side <= 1;) {
            int slot = 1;
            // Slot 0 of each team is not cleared, and the bound is exclusive.
            for(;slot < gameState.PLAYERS_PER_TEAM ;) {
                gameState.players[side][slot].lineup = 0;
                gameState.players[side][slot].colorD = 0;
                gameState.players[side][slot].bracketMode = 0;
                gameState.players[side][slot].roundType = false;
                gameState.players[side][slot].roundResults = false;
                slot++;
            }
            side++;
        }
    }

    /** Places the puck and picks the player who takes it when play restarts */
    void beginTurn()
    {
        // Every restart first clears the drift and push values and resets every player.
        resetEntityMotion();
        isOvertime = false;
        allowUserInput = true;
        int actorIndex = 0;
        // players[0].awayScore holds an entity index here, and the restart goes to the other side
        // from that entity's team.
        int side = 1 - players[players[0].awayScore].team;
        players[0].awayShots = 0;
        players[0].homeShots = 0;
        // The restart kind is read through abs, so negative actionTarget values act like positive
        // ones. Values with no branch leave actorIndex at 0, so slot 0 becomes the holder.
        if((canvas.abs(actionTarget) == 1)) {
            // Runs at least once because actorIndex starts at 0, and repeats until an active
            // non-zero slot is chosen. At least one reachable slot must be active. A
            // gotoTargets[1] override wins over gotoTargets[2] when both apply.
            for(; ((!players[actorIndex].active ? 1 : 0) | (actorIndex == 0 ? 1 : 0)) != 0; ) {
                actorIndex = 2 + (side * 11) + canvas.randomInt(7);
                if((teams[side].gotoTargets[2] != 0) && (players[teams[side].gotoTargets[2]].kind != kindPlayer))
                    actorIndex = teams[side].gotoTargets[2];
                if((teams[side].gotoTargets[1] != 0) && (players[teams[side].gotoTargets[1]].kind != kindPlayer))
                    actorIndex = teams[side].gotoTargets[1];
            }
            players[0].period = aimX;
            players[0].posY = 0;
            // Puts timeLeft at ±1968 (halfWidth - 32), keeping the sign of its current value.
            players[0].timeLeft = (halfWidth - 32) * canvas.signOf(players[0].timeLeft);
        }
        if((canvas.abs(actionTarget) == 2)) {
            // The receiving side depends on whether teams[0].newCount matches the sign of the
            // puck's period. Its slot 1 takes the restart.
            if(teams[0].newCount == (canvas.signOf(players[0].period)))
                side = 1;
            else
                side = 0;
            actorIndex = 1 + (side * 11);
            // Gives ±3500 and ±436, with signs taken from aimX and aimY. User input stays off for
            // this restart.
            players[0].period = canvas.signOf(aimX) * (rinkLength - eighthWidth);
            players[0].posY = 0;
            players[0].timeLeft = canvas.signOf(aimY) * (eighthWidth - 64);
            allowUserInput = false;
        }
        if((canvas.abs(actionTarget) == 4)) {
            for(; ((!players[actorIndex].active ? 1 : 0) | (actorIndex == 0 ? 1 : 0)) != 0; ) {
                actorIndex = 2 + (side * 11) + canvas.randomInt(7);
                if((teams[side].gotoTargets[2] != 0) && (players[teams[side].gotoTargets[2]].kind != kindPlayer))
                    actorIndex = teams[side].gotoTargets[2];
                if((teams[side].gotoTargets[1] != 0) && (players[teams[side].gotoTargets[1]].kind != kindPlayer))
                    actorIndex = teams[side].gotoTargets[1];
            }
            // Clamps |aimX| to 2500 (rinkLength - 1500).
            if(canvas.abs(aimX) < rinkLength - (quarterWidth + eighthWidth))
                players[0].period = aimX;
            else
                players[0].period = (rinkLength - (quarterWidth + eighthWidth)) * canvas.signOf(aimX);
            players[0].posY = 0;
            // Evaluates to ±1000.
            players[0].timeLeft = canvas.signOf(aimY) * (canvas.abs(halfWidth - threeQuarterWidth));
            players[0].holderIndex = 23;
            // The loop's pick is overridden: slot 23 always holds the puck for this kind.
            actorIndex = 23;
        }
        if((canvas.abs(actionTarget) == 5)) {
            resetEntityStates();
            int caseIdx = teams[side].caseIndex;
            for(; ((!players[actorIndex].active ? 1 : 0) | (actorIndex == 0 ? 1 : 0)) != 0; ) {
                // Cycles through the offsets 0-4 starting from the team's caseIndex, which this
                // method never updates.
                if(caseIdx > 4)
                    caseIdx = 0;
                actorIndex = 2 + (side * 11) + caseIdx;
                if((teams[side].gotoTargets[2] != 0) && (players[teams[side].gotoTargets[2]].kind != kindPlayer))
                    actorIndex = teams[side].gotoTargets[2];
                if((teams[side].gotoTargets[1] != 0) && (players[teams[side].gotoTargets[1]].kind != kindPlayer))
                    actorIndex = teams[side].gotoTargets[1];
                caseIdx++;
            }
            // With newCount ±1 this is ±125.
            players[0].period = (teams[side].newCount * sixteenthWidth) >> 1;
            players[0].posY = 0;
            players[0].timeLeft = 0;
            // The other side's slot 1 is placed at ±2750 (rinkLength - 1250).
            players[1 + ((1 - side) * 11)].period = (rinkLength - (quarterWidth + sixteenthWidth)) * teams[side].newCount;
            players[1 + ((1 - side) * 11)].posY = 0;
            players[1 + ((1 - side) * 11)].timeLeft = players[1 + ((1 - side) * 11)].timeLeft = 0;
            players[actorIndex].period = players[0].period;
            players[actorIndex].posY = 0;
            // The actor starts 64 past the puck in the direction of the sign of the puck's
            // timeLeft.
            players[actorIndex].timeLeft = players[0].timeLeft + (canvas.signOf(players[0].timeLeft) << 6);
        }
        // Non-negative tryCount values become -2; values of -1 and below are kept.
        if(teams[0].tryCount > -1)
            teams[0].tryCount = -2;
        if(teams[1].tryCount > -1)
            teams[1].tryCount = -2;
        players[0].velX = 0;
        players[0].velY = 0;
        players[0].velZ = 0;
        players[0].posY = 0;
        players[0].holderIndex = actorIndex;
        resetEntityPosition(actorIndex, stateIdle);
        players[actorIndex].homeShots = 0;
        // The restart kind is kept in carrierMode before actionTarget is cleared.
        carrierMode = actionTarget;
        actionTarget = 0;
        actionPhase = 0;
        actionTimer = 4;
        actionStarted = true;
    }


}
