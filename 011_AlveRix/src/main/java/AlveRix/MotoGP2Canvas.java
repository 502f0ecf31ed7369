/*
 * Keeps the game's screen, menu, race and profile state in fields and runs a motorbike racing game
 * through them, with HighScores and Ext reading and writing that state through the canvas.
 * showNotify sets things up once. Each frame, endFrame requests a repaint and sleeps 40 ms, and
 * paint hands the drawing to HighScores.drawScreen. keyPressed and keyReleased keep held
 * directions in inputMask, which the menus (drawMenu) and the bike physics (updateRoadTables)
 * read. startRace resets the race, builds the road tables and takes the first step; during a race
 * updateCars moves rivals and track objects, counts laps at the finish line and calls endRace,
 * which scores every rider and sorts the standings. setScreen changes screenState and swaps menu
 * and race music on entering or leaving screen 3.
 */
package AlveRix;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Extends the MIDP Canvas. The static fields screenState, inputMask, lastKey, frameNumber,
 * startPressed and screenWidth can be read without an instance; the rest is instance state handed
 * to HighScores and Ext as this.
 */
public class MotoGP2Canvas extends Canvas {

    /**
     * Shown at the end of the credits, 60 pixels below the scroll position (see drawTitleBar).
     */
    String version = "v0.06";
    // indexes into the loaded text table
    public static int CODE_0 = 0;
    public static int CODE_1 = 1;
    public static int HINT_RIGHT = 2;
    public static int CODE_3 = 3;
    public static int CODE_4 = 4;
    public static int HINT_LEFT = 5;
    public static int CODE_6 = 6;
    public static int CODE_7 = 7;
    public static int CODE_8 = 8;
    public static int CODE_9 = 9;
    public static int CODE_10 = 10;
    public static int CODE_11 = 11;
    public static int CODE_12 = 12;
    public static int CODE_13 = 13;
    /**
     * texts[SOUND_BASE + soundOn] is appended to the sound row of screen 21, so soundOn 0 shows
     * entry 15 and soundOn 1 shows entry 16.
     */
    public static int SOUND_BASE = 15;
    public static int CODE_17 = 17;
    public static int CODE_24 = 24;
    public static int CODE_31 = 31;
    public static int CODE_34 = 34;
    public static int CODE_38 = 38;
    public static int CODE_42 = 42;
    public static int CODE_46 = 46;
    public static int CODE_47 = 47;
    public static int CODE_48 = 48;
    public static int CODE_49 = 49;
    public static int CODE_50 = 50;
    public static int CODE_51 = 51;
    public static int CODE_52 = 52;
    public static int CODE_53 = 53;
    public static int CODE_54 = 54;
    public static int CODE_55 = 55;
    public static int RACE_LABEL = 56;
    public static int STATUS_CURRENT = 57;
    public static int CODE_58 = 58;
    public static int CODE_59 = 59;
    public static int TIME_LABEL = 60;
    public static int POINTS_LABEL = 61;
    public static int SUBTITLE = 62;
    public static int CODE_63 = 63;
    public static int CODE_64 = 64;
    public static int STATUS_LOCKED = 65;
    public static int STATUS_OPEN = 66;
    public static int CODE_67 = 67;
    public static int CODE_68 = 68;
    public static int CODE_69 = 69;
    public static int CODE_70 = 70;
    public static int CODE_71 = 71;
    public static int CODE_72 = 72;
    public static int CODE_73 = 73;
    public static int CODE_74 = 74;
    public static int CODE_75 = 75;
    public static int CODE_76 = 76;
    public static int CODE_77 = 77;
    public static int CODE_78 = 78;
    public static int CODE_79 = 79;
    /**
     * drawProfileSummary shows bestPosition followed by texts[NAME_BASE + bestPosition]; positions
     * run 1 to 8, so entries 81 to 88 are read.
     */
    public static int NAME_BASE = 80;
    public static int CODE_89 = 89;
    public static int CODE_91 = 91;
    public static int CODE_93 = 93;

    public static int CODE_96 = 96;
    public static int CODE_97 = 97;
    public static int CODE_98 = 98;
    public static int CODE_99 = 99;

    public static int CODE_102 = 102;

    public static int CODE_107 = 107;
    public static int CODE_111 = 111;
    public static int CODE_115 = 115;
    /**
     * One entry per track: texts[tboxindex + trackIndex] is the track line of the profile summary,
     * so track 0 reads entry 124.
     */
    public static int tboxindex = 124;

    /**
     * texts[textChoices + listChoice] is drawn in black inside the filled oval on row 4 of the
     * edit menu.
     */
    public static int textChoices = 133;

    public static int CODE_142 = 142;
    public static int CODE_145 = 145;
    /**
     * texts[STATE_BASE + optionIndex] completes row 3 on screens 6 and 18, so optionIndex 2 reads
     * entry 153.
     */
    public static int STATE_BASE = 151;

    public static int CODE_155 = 155;

    public static int CODE_159 = 159;
    /**
     * Descriptions take three entries each; the edit menu shows the middle one, textDescriptions +
     * descriptionChoice * 3 + 1, so choice 2 reads entry 182.
     */
    public static int textDescriptions = 175;

    public static int CODE_193 = 193;
    public static int CODE_194 = 194;
    public static int CODE_195 = 195;
    public static int CODE_196 = 196;
    /**
     * A second set of names for indexes into the same table; many equal a CODE_ constant above,
     * for instance textYesNo and CODE_13, which drawMenu uses to leave the highlight gradient off
     * the yes/no list.
     */
    public static int textHelpTitle = 0;
    public static int textRightKey = 1;
    public static int textLeftKey = 3;
    public static int textBackKey = 4;
    public static int textOverwritePrompt = 6;
    public static int textExitPrompt1 = 7;
    public static int textExitPrompt2 = 8;
    public static int textEditTitle = 9;
    public static int textNameTitle = 10;
    public static int textTeamTitle = 11;
    public static int textDescriptionTitle = 12;
    public static int textYesNo = 13;
    public static int textHelpKeys = 17;
    public static int textHelpActions = 24;
    public static int textStartMenu = 31;
    public static int textMainMenu = 34;
    public static int textRaceMenu = 38;
    public static int textSettingMenu = 42;
    public static int textChoiceTitle = 46;
    public static int textSetupTitle = 47;
    public static int textPointsTitle = 48;
    public static int textStartTitle = 49;
    public static int textOptionsTitle = 50;
    public static int textCreditsTitle = 51;
    public static int textDeleteTitle = 52;
    public static int textDeleteKey = 53;
    public static int textDeleteWarning = 54;
    public static int textProfileMarker = 55;
    public static int textTotalPointsLabel = 58;
    public static int textFreePointsLabel = 59;
    public static int pauseTitleText = 63;
    public static int pauseSoftkeyText = 64;
    public static int finalStandingsText = 67;
    public static int standingsText = 68;
    public static int timedResultText = 69;
    public static int raceResultText = 70;
    public static int nextRaceSoftkeyText = 71;
    public static int continueSoftkeyText = 72;
    public static int confirmText = 73;
    public static int quitQuestionText = 74;
    public static int retireQuestionText = 75;
    public static int practicePauseOptions = 89;
    public static int timedPauseOptions = 91;
    public static int racePauseOptions = 93;
    public static int textOptionsMenu = 99;
    public static int textEditMenu = 102;
    public static int textStats = 107;
    public static int textStatMenu = 111;
    public static int textLevels = 142;
    public static int textHelpLines = 196;
    static final byte BYTE_CODE_0 = 0;
    static final byte BYTE_CODE_1 = 1;
    static final byte BYTE_CODE_2 = 2;
    static final byte BYTE_CODE_3 = 3;
    static final byte BYTE_CODE_4 = 4;
    static final byte BYTE_CODE_5 = 5;
    static final byte BYTE_CODE_6 = 6;
    static final byte BYTE_CODE_7 = 7;
    static final byte BYTE_CODE_8 = 8;
    static final byte BYTE_CODE_9 = 9;
    static final byte BYTE_CODE_10 = 10;
    static final byte BYTE_CODE_11 = 11;
    static final byte BYTE_CODE_12 = 12;
    static final byte BYTE_CODE_13 = 13;
    static final byte BYTE_CODE_14 = 14;
    static final byte BYTE_CODE_15 = 15;
    static final byte BYTE_CODE_16 = 16;
    static final byte BYTE_CODE_17 = 17;
    static final byte BYTE_CODE_18 = 18;
    static final byte BYTE_CODE_19 = 19;
    static final byte BYTE_CODE_20 = 20;
    static final byte BYTE_CODE_21 = 21;
    static final byte BYTE_CODE_22 = 22;
    static final byte BYTE_CODE_23 = 23;
    static final byte BYTE_CODE_24 = 24;
    // track object types kept in carState
    static final int OBJECT_TYPE_4 = 4;
    /**
     * updateCars switches on these numbers as literals: 0 is the player, 1 a rival rider, 24 the
     * finish line, and each other type listed here only tracks its gap to the player until it
     * falls behind.
     */
    static final int OBJECT_TYPE_5 = 5;
    static final int OBJECT_TYPE_6 = 6;
    static final int OBJECT_TYPE_7 = 7;
    static final int OBJECT_TYPE_8 = 8;
    static final int OBJECT_TYPE_9 = 9;
    static final int OBJECT_TYPE_10 = 10;
    static final int OBJECT_TYPE_11 = 11;
    static final int OBJECT_TYPE_12 = 12;
    static final int OBJECT_TYPE_13 = 13;
    static final int OBJECT_TYPE_19 = 19;
    static final int OBJECT_TYPE_20 = 20;
    static final int OBJECT_TYPE_22 = 22;
    static final int OBJECT_TYPE_23 = 23;
    static final int OBJECT_TYPE_24 = 24;
    static final int OBJECT_TYPE_27 = 27;
    static final int OBJECT_TYPE_29 = 29;
    static final int OBJECT_TYPE_30 = 30;
    static final int OBJECT_TYPE_31 = 31;
    static final int OBJECT_TYPE_32 = 32;
    static final int OBJECT_TYPE_33 = 33;
    static final int OBJECT_TYPE_34 = 34;
    static final int OBJECT_TYPE_35 = 35;
    static final int OBJECT_TYPE_36 = 36;
    /**
     * Start of the current one-second window; endFrame moves frameCount into framesPerSecond each
     * time a window closes.
     */
    long secondStart = 0L;
    int framesPerSecond;
    int frameCount;
    long idleSince = 0L;
    /**
     * Emptied by releaseImages, together with bikeImages, carImages and trackImages.
     */
    Image[] gameImages = new Image[10];
    /**
     * Helper that draws the screens (paint calls drawScreen every frame), builds the trig tables
     * and handles the language setting.
     */
    HighScores highScores = new HighScores();
    Table tables = new Table();
    /**
     * Road helper: startRace calls it to update the track and hills and to draw the road, and
     * formatTime uses it to draw digits.
     */
    Ext trackRenderer = new Ext();
    /**
     * Supplies the spark angles in drawRaceOverlay and the one-in-sixteen chance that rear contact
     * with a rival starts a crash.
     */
    Random random = new Random();
    Image titleImage;
    Image[] menuImages = new Image[2];
    Image logoImage;
    Image[] carSprites = new Image[6];
    Image[] helmetImages = new Image[9];
    /**
     * Current screen. 3 is the running race, for which setScreen swaps the music and hideNotify
     * pauses; the first showNotify sets 24.
     */
    public static int screenState = 0;
    /**
     * Language choice. drawProfileSummary uses fixed strings for two status lines when it is 1 or
     * 2, and drawMenu splits option rows in two when it is above 0.
     */
    public byte language = (byte) 0;
    int keyHeld = 0;
    /**
     * Set by key 5 in keyPressed and not cleared anywhere in this class.
     */
    public static int startPressed = 0;
    int selectPressed = 0;
    /**
     * Shifts the player's screen x, which updateCars takes as 88 + laneShift when it tests contact
     * with rivals.
     */
    int laneShift = 0;
    /**
     * 0 on the road. Off it, the value is 1 to 4, taken from bits 6 and 7 of distanceTravelled,
     * which shakes the bike as it rolls.
     */
    int bikeOffsetY = 0;
    int distanceTravelled = 0;
    int[] steerScale = {32768, 24576};
    int[] fadeColors = {255, 14737632};
    int[] trackTimes = new int[4];
    /**
     * Held directions as bits: 1 left, 2 right, 4 up (throttle, menu up), 8 down (brake, menu
     * down). keyPressed sets them and keyReleased clears them.
     */
    public static int inputMask = 0;
    int gameAction = 0;
    /**
     * Code of the key last pressed, set back to 0 on release; paint re-arms keyHandled once it is
     * 0.
     */
    public static int lastKey = 0;
    /**
     * Taken just before and after the repaint request. repaint only queues a paint, so the span
     * does not include the drawing itself.
     */
    long frameStart;
    long frameEnd;
    /**
     * Static so that the static drawText can skip strings that start past the right edge.
     */
    static int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    int startFrames = 0;
    /**
     * Counts frames since start, one per endFrame.
     */
    public static int frameNumber = 0;
    int lapFlag = 0;
    int nextDrawTick = 0;
    long recordLapStart = 0L;
    long penaltyUntil = 0L;
    /**
     * 360 one-degree entries filled by HighScores.initTrigTables in showNotify; drawRaceOverlay
     * reads them with angles from 0 to 345.
     */
    short[] sinTable = new short[360];
    short[] cosTable = new short[360];
    /**
     * False until showNotify's setup completes; paint draws nothing before then.
     */
    private boolean initialized = false;
    Image[] bikeImages = new Image[20];
    Image[] uiImages = new Image[4];
    /**
     * Slot 0 holds the menu tune and slot 1 the race tune; each playMusic call with sound on
     * creates a new Player.
     */
    Player[] players = new Player[4];
    int musicCue = 0;

    /**
     * Runs each time the canvas is shown, but setup runs only the first time. If setup throws, the
     * method returns before initialized and AlveRix_2.isRunning are set, so the next showing
     * retries setup and paint stays blank.
     */
    protected final void showNotify() {
        if (!initialized) {
            try {
                screenState = 24;
                nameChars = "PLAYER      ".toCharArray();
                teamChars = "PLAYER      ".toCharArray();
                // The screen size is fixed here rather than read from the device. Drawing code
                // depends on it, such as the 176-pixel stripe loop in drawTitleBar and the arrow
                // boxes at x 53 to 73.
                screenWidth = 176;
                screenHeight = 182;
                centerX = screenWidth / 2;
                centerY = screenHeight / 2;
                // Must come before any race, because drawRaceOverlay reads sinTable and cosTable.
                highScores.initTrigTables(this);
                highScores.loadOrSaveLanguage(this, 0);
                // Set again after the language step, so the first screen is 24 whatever that step
                // left in screenState.
                screenState = 24;
                initialized = true;
            } catch (Exception exception) {
                return;
            }
        }
        AlveRix_2.isRunning = true;
    }

    /**
     * Pauses only a running race that is not already paused, so resumeGame can later remove the
     * time spent hidden from frameTime.
     */
    protected final void hideNotify() {
        if (screenState == 3 && paused == 0) {
            pauseRace();
        }
    }

    /**
     * Stops both tunes and drops image references so the collector can reclaim them. bikeImages,
     * gameImages, carImages and trackImages keep their length with null entries, while menuImages,
     * logoImage and titleImage become null themselves.
     */
    public final void releaseImages() {
        stopMusic(0);
        stopMusic(1);
        AlveRix_2.isRunning = false;
        clearImages(bikeImages);
        clearImages(gameImages);
        clearImages(carImages);
        clearImages(trackImages);
        menuImages = null;
        logoImage = null;
        titleImage = null;
        System.gc();
    }

    /**
     * Nulls each entry but keeps the array, so later loads can refill the same slots.
     */
    public final void clearImages(Image[] arr) {
        for (int i = 0; i < arr.length; i++) {
            arr[i] = null;
        }
    }

    /**
     * Prepares one race: clears counters, places the player and rivals on the grid, copies the
     * track's first object pattern and sets the road colours. trackIndex, gridPosition (1 to 8),
     * gameMode, sessionType and difficulty must be set first, since gridPosition - 1 indexes the
     * eight-entry grid tables.
     */
    private void resetRaceState() {
        eventTime = 0L;
        raceScore = 0;
        bonusScore = 0;
        crashTimer = 0;
        eventCount = 0;
        stage = 4;
        stageTick = 0;
        pauseCount = 0;
        curveLength = 0;
        // The start countdown. While it is not zero, updateRoadTables coasts instead of braking or
        // accelerating, and updateCars leaves rival speeds and contact alone.
        countdown = 10;
        screenBlend = 2;
        curveAmount = 0;
        curveDepth = 0;
        pitTimer = 0;
        tyreWear = 0;
        gravity = 0;
        lapAngle = 0;
        sparkCount = 0;
        positionHold = 0;
        needsRedraw = 0;
        topSpeed = 400;
        gripLimit = 150;
        tireLimit = 500;
        fuelLimit = 500;
        showStandings = 0;
        bestLapTime = 0L;
        horizonY = 120;
        for (int i = 0; i < 4; i++) {
            // Menu entries start 80 pixels apart, off to the right, and slide in from there.
            menuSlide[i] = 80 + i * 80;
        }
        for (int i = 0; i < 8; i++) {
            rivalBoost[i] = 0;
            lapCount[i] = 0;
            // 150 + i * 20 is above 130, so each spark restarts on its first drawn frame in
            // drawRaceOverlay.
            particleAge[i] = 150 + i * 20;
        }
        patternList = Table.trackSetups[trackIndex];
        trackEvents = Table.trackInfo[trackIndex];
        carAnim[0] = 1;
        carOffset[0] = -180;
        // objectType -1 marks a free slot; spawnObject and the pattern loop below fill only free
        // slots.
        for (int i = 0; i < carSlots; i++) {
            carAnim[i] = 7;
            carPosition[i] = 0;
            carVelocity[i] = 0;
            objectType[i] = -1;
            carLap[i] = 0;
        }
        // Grid tables indexed by place minus 1: rival start positions (before the delay and the
        // shift by 4), the player's start position, and the lateral lane, which repeats 20, 240,
        // -180.
        int[] lapTimes = new int[]{120, 118, 80, 78, 76, 40, 38, 36};
        int[] offsets = new int[]{50, 43, 30, 28, 26, 10, 8, 6};
        int[] x = new int[]{20, 240, -180, 20, 240, -180, 20, 240};
        // Places 6 to 8 use no delay, places 3 to 5 use 20, and places 1 and 2 use 40; the delay
        // is taken off every rival's start position.
        int delay = 0;
        if (gridPosition < 6) {
            delay = 20;
        }

        if (gridPosition < 3) {
            delay = 40;
        }
        objectType[0] = 0;
        // Example: gridPosition 4 puts the player at 28 << 4 = 448 on lane 20.
        carPosition[0] = offsets[gridPosition - 1] << 4;
        carOffset[0] = x[gridPosition - 1];
        // Rivals are placed except in gameMode 3 and in gameMode 1 sessions 0 and 1. In those
        // cases slots 1 to 7 stay free, and spawnObject never uses them because it starts at
        // riderCount.
        if ((gameMode != 1 || sessionType >= 2) && gameMode != 3) {
            // rank walks places 1 to 8 and skips the player's. With gridPosition 3 and delay 20
            // the rivals take places 1, 2 and 4 to 8, and rival 1 starts at (120 - 20) << 4 = 1600
            // on lane 20.
            int rank = 1;
            for (int i = 1; i < 8; i++) {
                // the player's grid slot is skipped
                if (rank == gridPosition) {
                    rank++;
                }

                carPosition[i] = lapTimes[rank - 1] - delay << 4;
                objectX[i] = x[rank - 1];
                objectType[i] = 1;
                rank++;
            }

        }

        // track objects come in triples: type, position, lane
        for (int i = 0, j = 0; j < Table.objectPatterns[patternList[0]].length && riderCount + i < carSlots; j += 3) {
            // Objects fill slots from riderCount on until the pattern ends or the last slot is
            // used, so at most 12 fit. Pattern positions are shifted by 4 and made relative to the
            // player's start.
            objectType[riderCount + i] = Table.objectPatterns[patternList[0]][j];
            carPosition[riderCount + i] = (Table.objectPatterns[patternList[0]][j + 1] << 4) - carPosition[0];
            objectX[riderCount + i] = Table.objectPatterns[patternList[0]][j + 2];
            i++;

        }

        // Each track has nine colour values, three RGB triples: the first, middle and last colour
        // of the bands.
        int offset = trackIndex * 9;
        if (difficulty == 0) {
            fillColorBands(Table.trackColors[offset], Table.trackColors[offset +
                    1], Table.trackColors[offset + 2], Table.trackColors[offset +
                    3], Table.trackColors[offset + 4], Table.trackColors[offset +
                    5], Table.trackColors[offset + 6], Table.trackColors[offset +
                    7], Table.trackColors[offset + 8]);
        } else if (difficulty == 1) {
            // Difficulty 1 keeps the track's last colour but starts from fixed greys of 120 and
            // 140; any other non-zero value starts from a dark grey of 30.
            fillColorBands(120, 120, 120, 140, 140, 140, Table.trackColors[offset +
                    6], Table.trackColors[offset + 7], Table.trackColors[offset + 8]);
        } else {
            fillColorBands(30, 30, 30, 30, 30, 30, Table.trackColors[offset +
                    6], Table.trackColors[offset + 7], Table.trackColors[offset + 8]);
        }

        for (int i = 0; i < 4; i++) {
            bonusValues[i] = 0;
            bonusTimers[i] = 0;
        }
        // the track's events, object patterns, curve, hill and barriers start afresh
        eventIndex = patternIndex = signIndex = turnSign = curveActive = curveDistance = hillScale = pauseSlide = 0;
        leftBarrierStart = leftBarrierEnd = rightBarrierStart = rightBarrierEnd = 0;
    }

    /**
     * Starts a new season profile: back to the first track with one track open, zero points for
     * all eight riders, and no stat points or upgrades. endSeason calls it.
     */
    public final void resetPlayerData() {
        trackIndex = 0;
        unlockedTracks = 1;
        menuCursor = 18;
        menuScroll = 18;
        for (int i = 0; i < 8; i++) {
            points[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            statPoints[i] = 0;
            upgradeLevels[i] = 0;
        }
        trackBonus = 0;
        selectedRow = 0;
        // a new season's rider starts with points to share out over the four stats
        freePoints = totalPoints = 40;
    }

    // After the last round the season is over; the next one starts from the first track.
    public final void endSeason() {
        seasonStarted = 0;
        resetPlayerData();
    }

    // Runs once the load steps are done; they load every image, so only the garbage is left.
    public final void finishLoading() {
        System.gc();
    }

    // two gradients of six steps each: first colour to second, then on to the third
    private void fillColorBands(int uty, int ustr, int vol, int dty, int dstr,
                                int dvol, int hty, int hstr, int hvol) {
        // Channels are shifted left 8 so that each sixth of a difference keeps its fraction.
        // Example: a channel going 0, 60, 120 steps by 2560, giving 0, 10, 20 up to 60 at band 6
        // and 120 at band 12.
        uty <<= 8;
        ustr <<= 8;
        vol <<= 8;
        hty <<= 8;
        hstr <<= 8;
        hvol <<= 8;
        dty <<= 8;
        dstr <<= 8;
        dvol <<= 8;
        int q1 = (dty - uty) / 6;
        int q2 = (dstr - ustr) / 6;
        int q3 = (dvol - vol) / 6;
        for (int i = 0; i < 13; i++) {
            // At band 6 the running colour has about reached the second colour, so the new step
            // runs from there to the third.
            if (i == 6) {
                q1 = (hty - uty) / 6;
                q2 = (hstr - ustr) / 6;
                q3 = (hvol - vol) / 6;
            }
            // Packs the channels back into 0xRRGGBB; only row 0 of colorBands is written here.
            colorBands[0][i] = (uty >> 8) * 65536 + (ustr >> 8) * 256 + (vol >> 8);
            uty += q1;
            ustr += q2;
            vol += q3;
        }
    }

    /**
     * Builds the perspective tables for a new race: edge x positions for 110 road lines, the depth
     * scale line, the stripe markers, and cleared curve and line data.
     */
    public final void initRoadTables() {
        int y3 = 0;
        int[] y = new int[]{0, 25, 50, 75, 100, 150, 200, 272};
        int y1 = 0;
        int y2 = 0;
        int y4 = 0;
        for (int i = 0; i < 110; i++) {
            laneX[0][i] = 166 - y1 / 100;
            laneX[3][i] = 184 + y1 / 100;
            laneX[1][i] = 158 - y2 / 100;
            laneX[2][i] = 182 + y2 / 100;
            laneX[4][i] = 170 - y3 / 100;
            laneX[5][i] = 174 - y4 / 100;
            laneX[6][i] = 166 - y1 / 100;
            laneX[7][i] = 184 + y1 / 100;
            curveOffset[i] = 0;
            y1 += 310;
            y2 += 330;
            y3 += 80;
            y4 += 75;
        }

        for (int i = 0; i < depthLine.length; i++) {
            depthLine[i] = 0;
        }

        // The curve profile is copied into depthLine from index 233, after a cleared run.
        // updateCars reads depthLine[469 - gap] for gaps 0 to 300, so it reads indexes 169 to 469.
        int i = 233;
        for (int length = 0; length < Table.curveProfile.length; length++) {
            depthLine[i++] = Table.curveProfile[length];
        }

        // Set after the copy, so this value stands even if the profile reaches this far.
        depthLine[470] = 110;
        // Ends just after the copied profile: 233 plus its length.
        curveLength = i;
        // Sixteen evenly spaced markers. With curveLength 400 the step is 25, so marker j sits at
        // j * 25 << 4 = j * 400.
        for (int j = 0; j < 16; j++) {
            stripePosition[j] = j * (curveLength / 16) << 4;
        }

        int qPeriod = 6000;
        int qAmp = 1000;

        for (int z = 0; z < 110; z++) {
            baseCurve[z] = 0;
        }


        for (int z = 0; z < lineFlags.length; z++) {
            lineFlags[z] = 0;
            lineHeight[z] = 0;
        }
    }

    /**
     * Ends a frame: queues a repaint, counts the frame, sleeps 40 ms and updates framesPerSecond.
     * The sleep alone caps the rate at 25 frames per second, and the frame's own work lowers it
     * further.
     */
    public final void endFrame() {
        frameStart = System.currentTimeMillis();
        super.repaint(0, 0, screenWidth, screenHeight);

        frameNumber++;
        frameEnd = System.currentTimeMillis();
        try {
            Thread.sleep(40L);
        } catch (Exception e) {
        }

        // framesPerSecond holds the number of frames counted in the last full second.
        if (System.currentTimeMillis() - secondStart >= 1000L) {
            secondStart = System.currentTimeMillis();
            framesPerSecond = frameCount;
            frameCount = 0;
        } else {
            frameCount++;
        }
    }

    /**
     * Draws one frame through HighScores.drawScreen; nothing is drawn until showNotify has set
     * initialized. isDrawing is false while drawing is under way.
     */
    public final void paint(Graphics g) {
        int exitTime = 0;
        if (!initialized) {
            return;
        }

        isDrawing = false;
        // frameTime is wall time less all paused time, so lap and race timers skip pauses;
        // resumeGame grows pauseOffset.
        frameTime = System.currentTimeMillis() - pauseOffset;
        g.setClip(0, 0, screenWidth, screenHeight);
        highScores.drawScreen(g, this);
        if (screenState == 0) {
        }

        // Once no key is held, keyHandled is cleared, so menus take one step per key press.
        if (lastKey == 0) {
            keyHandled = 0;
        }

        isDrawing = true;
    }

    /**
     * Starts a race on the current track. The reset and the road tables come before the first
     * physics step and road drawing, which read them; setScreen(3) then switches to race music.
     */
    public final void startRace(Graphics g) {
        resetRaceState();
        initRoadTables();
        updateRoadTables();
        trackRenderer.updateTrack(this);
        trackRenderer.updateHills(this);
        updateCars(g);
        trackRenderer.drawRoad(this, g);
        drawTitleBar(g, null, 0, 0, 0);
        setScreen(3);
        keyHandled = 1;
        hudMode = 0;
        paused = 0;
        menuIndex = 0;
        raceFlag = 0;
        wallHit = 0;
        laneShift = 0;
        flashUntil = 0L;
        pauseChoice = 0;
        // Race deadlines on the pause-free clock: ten minutes (600000 ms) and ninety seconds
        // (90000 ms) from now.
        timeLimitEnd = frameTime + 600000;
        warmupEnd = frameTime + 90000;
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the track card of the profile screen: race number, subtitle, track name, status
     * (except on screen 17), best result and points. It runs only once drawDisabled is 1, which
     * happens when messageTimer has run down, and then for three frames while pageFrames counts 0
     * to 2; setScreen resets pageFrames.
     */
    public final void drawProfileSummary(Graphics g) {
        int exitTime = 0;
        if (messageTimer == 0) {
            drawDisabled = 1;
        }

        if (pageFrames > 2 || drawDisabled == 0) {
            return;
        }

        int xOffset = 90;
        // Font.getFont(64, 1, 8) is the proportional face, bold style, small size.
        Font font = Font.getFont(64, 1, 8);
        g.setFont(font);
        if (screenState == 17) {
            drawText(g, String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(texts[RACE_LABEL])))).append(trackIndex + 1))), 4 + xOffset - 6, 38, 0xfffff0);
        } else {
            drawText(g, String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(texts[RACE_LABEL])))).append(trackIndex + 1))), 4 + xOffset - 6, 38, 0xfffff0);
        }
        drawText(g, texts[SUBTITLE], 4 + xOffset - 6, 58, 0xfffff0);
        drawText(g, texts[tboxindex + trackIndex], 4 + xOffset - 6, 78, 0xfffff0);
        if (screenState != 17) {
            // Status comes from unlockedTracks. With 3 tracks open, track index 2 is current
            // (yellow), index 3 and above are locked (red), and indexes 0 and 1 are open.
            if (unlockedTracks == trackIndex + 1) {
                if (language == 1) {
                    drawText(g, "En cours", 4 + xOffset, 98, 0xffff00);
                } else {
                    drawText(g, texts[STATUS_CURRENT], 4 + xOffset - 8, 98, 0xffff00);
                }
            } else if (unlockedTracks < trackIndex + 1) {
                if (language == 2) {
                    drawText(g, "Non Disponibili", 4 + xOffset - 8, 98, 0xff0000);
                } else {
                    drawText(g, texts[STATUS_LOCKED], 4 + xOffset - 8, 98, 0xff0000);
                }
            } else {
                drawText(g, texts[STATUS_OPEN], 4 + xOffset - 8, 98, 0xc08000);
            }
        }
        // With only the first track open there is no result yet, so the time line shows dashes;
        // otherwise bestPosition and its text follow.
        if (unlockedTracks == 1) {
            drawText(g, String.valueOf(String.valueOf(texts[TIME_LABEL])).concat("--"), 4 + xOffset, 132, 0xe0e0e0);
        } else {
            drawText(g, String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(texts[TIME_LABEL])))).append(bestPosition).append(texts[NAME_BASE + bestPosition]))), 4 + xOffset, 130, 0xe0e0e0);
        }
        drawText(g, String.valueOf(String.valueOf(texts[POINTS_LABEL])).concat(String.valueOf(String.valueOf(points[0]))), 4 + xOffset, 152, 0xe0e0e0);
        pageFrames++;
    }

    /**
     * Draws two small triangles in the bottom bar. Each column is 2 pixels shorter than the one
     * before, so the columns at x 70 to 73 point right and those at x 60 down to 57 point left.
     */
    public final void drawSideArrows(Graphics g) {
        g.setColor(0xfffff0);
        for (int i = 0; i < 4; i++) {
            g.drawLine(70 + i, screenHeight - 14 + i, 70 + i, (screenHeight - 8) - i);
        }

        for (int i = 0; i < 4; i++) {
            g.drawLine(60 - i, screenHeight - 14 + i, 60 - i, (screenHeight - 8) - i);
        }

    }

    /**
     * Clears a 20 by 10 box in the bottom bar and draws up to two triangles: left == 1 draws rows
     * that narrow downward at x 64 to 70, and right == 1 draws rows that narrow upward at x 54 to
     * 60.
     */
    public final void drawScrollArrows(Graphics g, int left, int right) {
        g.setColor(0);
        g.fillRect(53, screenHeight - 16, 20, 10);
        g.setColor(0xfffff0);
        if (left == 1) {
            for (int i = 0; i < 4; i++) {
                g.drawLine(64 + i, screenHeight - 14 + i, 70 - i, screenHeight - 14 + i);
            }
        }

        if (right == 1) {
            for (int i = 0; i < 4; i++) {
                g.drawLine(54 + i, (screenHeight - 10) - i, 60 - i, (screenHeight - 10) - i);
            }
        }

    }

    /**
     * Draws speed sparks over the road while the player's speed is above 40: six sparks, or three
     * at difficulty 1.
     */
    public final void drawRaceOverlay(Graphics g) {
        int i = 6;
        if (difficulty == 1) {
            i = 3;
        }
        if (carVelocity[0] > 40) {
            for (int j = 0; j < i; j++) {
                // A spark older than 130 restarts with age j * 10 and a random angle that is a
                // multiple of 23 from 0 to 345, placed that far from the screen centre along that
                // angle. Positions carry 8 fraction bits and are shifted down to draw.
                if (particleAge[j] > 130) {
                    particleAge[j] = j * 10;
                    particleAngle[j] = (random.nextInt() & 0xf) * 23;
                    particleX[j] = (screenWidth >> 1 << 8) + cosTable[particleAngle[j]] * particleAge[j];
                    particleY[j] = (screenHeight >> 1 << 8) + sinTable[particleAngle[j]] * particleAge[j];
                }
                g.drawImage(sparkImage, particleX[j] >> 8, particleY[j] >> 8, 0);
                // Sparks move outward at speed divided by (j + 1) << 7, so spark 0 uses 128 and
                // spark 2 uses 384, moving a third as fast.
                particleX[j] += cosTable[particleAngle[j]] * carVelocity[0] / (j + 1 << 7);
                particleY[j] += sinTable[particleAngle[j]] * carVelocity[0] / (j + 1 << 7);
                particleAge[j]++;
            }

        }
    }

    /**
     * Switches screens and resets per-screen state: menu entries slide in again, messageTimer
     * restarts the heading slide at 100, and keyHandled ignores the key that caused the switch.
     * The music test reads the old screenState before it is overwritten.
     */
    public final void setScreen(int newScreen) {
        int i = 0;
        // Fills all 9 menuSlide entries, so menus drawn by drawMenu can have at most 9 rows.
        while (i < 9) {
            menuSlide[i] = 80 + i * 80;
            i++;
        }
        messageTimer = 100;
        keyHandled = 1;
        overwritePrompt = 0;
        deletePrompt = 0;
        pageFrames = 0;
        transition = 0;
        if (screenState == 3 && newScreen != 3) {
            stopMusic(1);
            playMusic(0);
        }

        if (newScreen == 3 && screenState != 3) {
            stopMusic(0);
            playMusic(1);
        }

        screenState = newScreen;
        subtitleDelay = 0;
    }

    /**
     * Plays the menu tune for 0 and the race tune for 1, looping forever. With sound off it does
     * nothing, and an I/O or media error leaves that tune silent.
     */
    public final void playMusic(int i) {
        if (soundOn == 0) {
            return;
        }
        try {
            if (i == 0) {
                InputStream inputStream = getClass().getResourceAsStream("/AlveRix/gfx/intro_r.mid");
                // The Player is realized and prefetched before start, and each call makes a new
                // Player.
                players[0] = Manager.createPlayer(inputStream, "audio/midi");
                players[0].realize();
                players[0].prefetch();
                players[i].setLoopCount(-1);
                players[i].start();
            } else {
                InputStream inputStream = getClass().getResourceAsStream("/AlveRix/gfx/tiptons.mid");
                players[1] = Manager.createPlayer(inputStream, "audio/midi");
                players[1].realize();
                players[1].prefetch();
                players[i].setLoopCount(-1);
                players[i].start();
            }
        } catch (IOException ioexception) {
        } catch (MediaException mediaexception) {
        }
    }

    /**
     * Stops and closes the player in that slot if there is one. A closed Player cannot start
     * again, so playMusic builds a new one.
     */
    public final void stopMusic(int i) {
        if (soundOn == 0) {
            return;
        }
        if (players[i] == null) {
            return;
        }
        try {
            players[i].stop();
            players[i].close();
        } catch (MediaException mediaexception) {
        }
    }

    /**
     * Draws a menu of rowCount entries from texts[baseIndex], highlights current, and returns the
     * cursor after this frame's up or down key. Only rows from current - scrollOffset on are
     * drawn; for example, scrollOffset 3, current 5 and rowCount 8 draw rows 2 to 5 and stop once
     * those rows have slid in. While drawDisabled is 1 it returns current at once, without drawing
     * or reading keys.
     */
    public final int drawMenu(Graphics g, int current, int baseIndex, int scrollOffset, int rowCount, int startX, int startY, int rowHeight) {
        int y2 = 4;
        int scrollRow = 0;
        int rowsDrawn = 0;
        Font font = Font.getFont(64, 1, 8);
        g.setFont(font);
        if (drawDisabled == 1) {
            return current;
        }
        if (current > scrollOffset) {
            scrollRow = current - scrollOffset;
        }
        rowsDrawn = 0;

        int row = scrollRow;
        while (row < rowCount) {
            int rowIndex = row - scrollRow;
            int color;
            if (row == current) {
                color = 0xfffff0;
                // The highlight appears once the row has slid in: a three-step grey gradient, 20
                // pixels per step in 0, 0x282828 and 0x505050, left out for the yes/no list, plus
                // a 4-pixel red bar.
                if (menuSlide[row] == 0) {
                    if (baseIndex != CODE_13) {
                        for (int i = 0; i < 60; i += 20) {
                            g.setColor(0x20202 * i);
                            g.fillRect(startX + i, startY + rowIndex * rowHeight + 1 + (y2 - 4), 20, 16);
                        }

                    }
                    g.setColor(0xff0000);
                    g.fillRect(startX, startY + rowIndex * rowHeight + 1 + (y2 - 4), 4, 16);
                }
            } else {
                color = 0xc0c0c0;
            }
            // Screen 21 row 1 adds the sound label. Screen 9 rows 1 to 4 add the name, the team,
            // the description, and the choice in a filled oval. Screens 6 and 18 row 3 add the
            // option state.
            if (screenState == 21 && row == 1) {
                drawText(g, String.valueOf(String.valueOf(texts[baseIndex + row])).concat(String.valueOf(String.valueOf(texts[SOUND_BASE + soundOn]))), startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight, color);
            }
            if (screenState == 9 && row > 0 && row < 5) {
                if (row == 1) {
                    drawText(g, String.valueOf(String.valueOf(texts[baseIndex + row])).concat(String.valueOf(String.valueOf(String.valueOf(nameChars)))), startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight, color);
                } else if (row == 2) {
                    drawText(g, String.valueOf(String.valueOf(texts[baseIndex + row])).concat(String.valueOf(String.valueOf(String.valueOf(teamChars)))), startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight, color);
                } else if (row == 3) {
                    drawText(g, String.valueOf(String.valueOf(texts[baseIndex + row])).concat(String.valueOf(String.valueOf(texts[textDescriptions + descriptionChoice * 3 + 1]))), startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight, color);
                } else {
                    drawText(g, texts[baseIndex + row], startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight, color);
                    int textWidth = g.getFont().stringWidth(texts[baseIndex + row]);
                    g.fillArc(startX + menuSlide[row] + textWidth + 4, startY + rowIndex * rowHeight + 2, 26, 16, 0, 360);
                    g.setFont(Font.getFont(64, 1, 8));
                    drawText(g, texts[textChoices + listChoice], startX + 7 + menuSlide[row] + textWidth, startY + 5 + rowIndex * rowHeight, 0);
                }
            } else if (row == 3 && (screenState == 6 || screenState == 18)) {
                // For languages above 0 the option state goes on a second line, 16 pixels lower.
                if (language > 0) {
                    drawText(g, texts[baseIndex + row], startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight, color);
                    drawText(g, texts[STATE_BASE + optionIndex], startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight + 16, color);
                } else {
                    drawText(g, String.valueOf(String.valueOf(texts[baseIndex + row])).concat(String.valueOf(String.valueOf(texts[STATE_BASE + optionIndex]))), startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight, color);
                }
            } else {
                // Rows still sliding at x screenWidth - 30 or further right are not drawn yet.
                if (startX + 4 + menuSlide[row] < screenWidth - 30) {
                    // long entries are split at the first space onto two lines
                    if (language == 1 && texts[baseIndex + row].length() > 20 && screenState == 3) {
                        // The first word goes on the first line, and the rest, from the space on,
                        // goes on the next.
                        drawText(g, texts[baseIndex + row].substring(0, texts[baseIndex + row].indexOf(" ")), startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight, color);
                        drawText(g, texts[baseIndex + row].substring(texts[baseIndex + row].indexOf(" "), texts[baseIndex + row].length()), startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight + 16, color);
                        // y2 grows by 16 for the split row, moving every later row down a line.
                        y2 += 16;
                    } else {
                        drawText(g, texts[baseIndex + row], startX + 4 + menuSlide[row], startY + y2 + rowIndex * rowHeight, color);
                    }
                }
            }
            // Each row slides 100 pixels left per frame until it reaches 0. Once the last row is
            // in place with messageTimer at 0 outside a race, drawDisabled stops further redraws.
            if (menuSlide[row] > 0) {
                menuSlide[row] -= 100;
                if (menuSlide[row] <= 0) {
                    menuSlide[row] = 0;
                }
            } else if (row == rowCount - 1 && messageTimer == 0 && screenState != 3) {
                drawDisabled = 1;
            }
            rowsDrawn++;
            // After scrollOffset + 1 rows, once the last of them has slid in or scrollOffset is 0,
            // all slides are zeroed and drawing stops.
            if (rowsDrawn == scrollOffset + 1 && (menuSlide[scrollOffset] == 0 || scrollOffset == 0)) {
                for (int i = 0; i < rowCount; i++) {
                    menuSlide[i] = 0;
                }

                break;
            }
            row ++;
        }

        // One step per press: keyHandled is set after a move and cleared in paint when no key is
        // held. Down (bit 8) moves toward rowCount - 1 and up (bit 4) toward 0.
        if (keyHandled == 0) {
            if ((inputMask & 8) == 8) {
                if (current < rowCount - 1) {
                    current++;
                }
                keyHandled = 1;
            }
            if ((inputMask & 4) == 4) {
                if (current > 0) {
                    current--;
                }
                keyHandled = 1;
            }
        }

        font = Font.getFont(64, 1, 8);
        g.setFont(font);
        return current;
    }

    /**
     * Draws the menu frame: the background panel, the credits on screen 22, the background image
     * with the sliding heading, and the soft-key bar with hints. When drawDisabled is 1 it draws
     * nothing.
     */
    public final void drawTitleBar(Graphics g, String message, int rightId, int right, int left) {
        int x = 0;
        if (drawDisabled == 1) {
            return;
        }
        if (screenState == 10 || screenState == 11) {
            if (transition == 0) {
                g.setColor(0x404040);
                g.fillRect(0, backgroundImage.getHeight(), screenWidth, screenHeight - 17 - backgroundImage.getHeight());
            }
            if (drawDisabled == 0) {
                g.setColor(0x404040);
                g.fillRect(0, 147, screenWidth, 18);
            }
        } else {
            // Black band, then 11 grey columns 16 pixels apart with thin lines. Each column is
            // 0x101010 lighter than the last (i * 65793 is i * 0x010101), so the second is
            // 0x404040.
            g.setColor(0);
            g.fillRect(0, backgroundImage.getHeight(), screenWidth, 70);

            for (int i = 0; x < 176; i += 16) {
                g.setColor(0x303030 + i * 65793);
                g.fillRect(x, backgroundImage.getHeight(), 32, screenHeight - 17 - backgroundImage.getHeight());
                g.fillRect(x - 2, backgroundImage.getHeight(), 1, screenHeight - 17 - backgroundImage.getHeight());
                g.fillRect(x - 5, backgroundImage.getHeight(), 1, screenHeight - 17 - backgroundImage.getHeight());
                g.fillRect(x - 9, backgroundImage.getHeight(), 1, screenHeight - 17 - backgroundImage.getHeight());
                x += 16;
            }

        }

        Font font = Font.getFont(64, 1, 8);
        g.setFont(font);
        if (screenState == 22) {
            for (int i = 0; i < 72; i++) {
                if (40 + i * 18 + creditsScroll > 20 && 40 + i * 18 + creditsScroll < 150) {
                    drawCentred(g, HighScores.credits[i], 40 + i * 18 + creditsScroll, 0xfffff0);
                }

            }

            if (54 + creditsScroll > 20 && 60 + creditsScroll < 150) {
                drawCentred(g, "".concat(String.valueOf(String.valueOf(version))), 60 + creditsScroll, 0xfffff0);
            }
        }
        // messageTimer drops by 10 a frame from the 100 that setScreen sets, so the heading slides
        // from x 101 to x 1 in ten frames while it brightens. At 50 it sits at x 51 in colour
        // 0xfffff0 - 50 * 0x20202 = 0x9b9b8c.
        messageTimer -= 10;
        if (messageTimer < 0) {
            messageTimer = 0;
        }
        if (messageTimer >= 0) {
            g.drawImage(backgroundImage, 0, 0, 0);
            if (message != null) {
                drawHeading(g, message, 1 + messageTimer, 15, 0xfffff0 - messageTimer * 0x20202);
            }
        }
        // The bottom bar is drawn while subtitleDelay is below 2, and setScreen sets it to 0.
        // rightId 1 or 2 puts the right hint 4 pixels from the right edge; left == 1 puts the left
        // hint at x 2.
        if (subtitleDelay < 2) {
            g.setColor(0);
            g.fillRect(0, screenHeight - 17, screenWidth, 17);
            g.setColor(0xa0a0a0);
            g.drawLine(0, screenHeight - 17, screenWidth, screenHeight - 17);
            font = g.getFont();
            if (rightId == 1) {
                drawText(g, texts[HINT_RIGHT], screenWidth - font.stringWidth(texts[HINT_RIGHT]) - 4, screenHeight - 14, 0xfffff0);
            } else if (rightId == 2) {
                drawText(g, texts[HINT_RIGHT], screenWidth - font.stringWidth(texts[HINT_RIGHT]) - 4, screenHeight - 14, 0xfffff0);
            }
            if (left == 1) {
                drawText(g, texts[HINT_LEFT], 2, screenHeight - 14, 0xfffff0);
            }
        } else {
            subtitleDelay++;
        }
    }

    /**
     * Moves the player's bike one step: steering, throttle and brake from inputMask, upgrades,
     * curve drift, off-track slowdown and camera. startRace calls it for the first step, and
     * prevOffset[0] keeps the previous lateral offset for updateCars.
     */
    public final void updateRoadTables() {
        int turn = 0;
        int lateral = 0;
        // The steering limit is a quarter of the speed, capped at 16: speed 40 gives 10 and speed
        // 200 gives 16.
        int mixed = carVelocity[0] / 4;
        // After endRace sets eventTime, the bike only slows by 20 a step to a stop, and nothing
        // else moves.
        if (eventTime > 0) {
            if (carVelocity[0] > 0) {
                carVelocity[0] -= 20;
            }
            if (carVelocity[0] < 0) {
                carVelocity[0] = 0;
            }
            return;
        }
        if (mixed > 16) {
            mixed = 16;
        } else if (mixed < -16) {
            mixed = -16;
        }
        prevOffset[0] = carOffset[0];
        // A wall hit or a collision with a rival starts a crash; Ext draws it and ends it.
        if (crashTimer == 0 && (wallHit != 0 || collisionFlag != 0)) {
            crashTimer = 1;
        }
        // Steering is frozen during a skid or spin. A held direction moves steerAngle 4 toward the
        // limit, plus 4 more while it still points the other way; with no key held it returns to 0
        // by 4.
        if (skidTime <= 0 && spinTime <= 0) {
            if ((inputMask & 1) == 1) {
                if (steerAngle > -mixed) {
                    steerAngle -= 4;
                }
                if (steerAngle > 0) {
                    steerAngle -= 4;
                    if (steerAngle < 0) {
                        steerAngle = 0;
                    }
                }
                if (steerAngle < -mixed) {
                    steerAngle = -mixed;
                }
            } else if ((inputMask & 2) == 2) {
                if (steerAngle < mixed) {
                    steerAngle += 4;
                }
                if (steerAngle < 0) {
                    steerAngle += 4;
                    if (steerAngle > 0) {
                        steerAngle = 0;
                    }
                }
                if (steerAngle > mixed) {
                    steerAngle = mixed;
                }
            } else if (steerAngle > 0) {
                steerAngle -= 4;
                if (steerAngle < 0) {
                    steerAngle = 0;
                }
            } else if (steerAngle < 0) {
                steerAngle += 4;
                if (steerAngle > 0) {
                    steerAngle = 0;
                }
            }
        }
        // Braking (bit 8) after the countdown takes 6 + upgradeLevels[1] / 5 per step, never going
        // below 0.
        if ((inputMask & 8) == 8 && carVelocity[0] > 0 && countdown == 0) {
            carVelocity[0] -= 6 + upgradeLevels[1] / 5;
            if (carVelocity[0] < 0) {
                carVelocity[0] = 0;
            }
        } else if ((inputMask & 4) != 4 && (canAccelerate != 1 || carVelocity[0] <= 0)
                || carVelocity[0] >= 450 + upgradeLevels[2] || countdown != 0 || wallHit != 0) {
            // The bike coasts when there is no throttle (up not held, and not rolling with
            // canAccelerate 1), at top speed 450 + upgradeLevels[2], during the countdown, or
            // after a wall hit. Speed then drops by a fiftieth, at least 1, so at 200 it drops by
            // 4.
            if (carVelocity[0] > 0) {
                int decel = carVelocity[0] / 50;
                if (decel == 0) {
                    decel = 1;
                }
                carVelocity[0] -= decel;
            }
        } else {
            // Acceleration shrinks as speed nears the top. With no upgrades it is 450 / 30 = 15
            // from rest, 5 at 300, and the minimum of 1 from 420 on.
            int accel = (450 + upgradeLevels[2] - carVelocity[0]) / (30 - upgradeLevels[3] / 10);
            if (accel == 0) {
                accel = 1;
            }
            carVelocity[0] += accel;
        }
        // Steering strength falls with speed, from 300 near rest to the floor of 150 at 300 and
        // above, and is 0 when stopped. With steerAngle 16 at speed 200 and upgradeLevels[0] at 0,
        // the turn is 16 * 200 / 100 = 32.
        int steerScale = (600 - carVelocity[0]) / 2;
        if (steerScale < 150) {
            steerScale = 150;
        }

        if (carVelocity[0] == 0) {
            steerScale = 0;
        }

        turn = steerAngle * steerScale / (100 - upgradeLevels[0]);
        carOffset[0] += turn;
        // On a curve the bike drifts by curveAmount * curveDepth / 110, times speed, over 1000
        // less 100 per optionIndex step and per difficulty step. curveAmount 50, curveDepth 110
        // and speed 300 with both at 0 give a drift of 15.
        if (curveAmount != 0) {
            int mixed2 = curveAmount * curveDepth / 110;
            int divisor = 1000 - optionIndex * 100;
            divisor -= difficulty * 100;
            carOffset[0] += mixed2 * carVelocity[0] / divisor;
        }
        bikeOffsetY = 0;
        // Beyond ±320 or after a wall hit, the bike shakes, loses a tenth of its speed while above
        // 40, and sets offTrack, which this method never clears.
        if (carOffset[0] < -320 || carOffset[0] > 320 || wallHit > 0) {
            distanceTravelled += carVelocity[0];
            bikeOffsetY = (distanceTravelled >> 6 & 3) + 1;
            if (carVelocity[0] > 40) {
                carVelocity[0] -= carVelocity[0] / 10;
            }
            offTrack = 1;
        }
        bumpFlag = 0;
        lateral = carVelocity[0] / 2;
        if (carVelocity[0] == 0) {
            lateral = 0;
        }
        mixed = steerAngle * lateral / 100;
        // The camera follows the bike at a thirtieth of its offset, taken before the ±600 clamp
        // below.
        cameraX = -80 - carOffset[0] / 30;
        if (carOffset[0] < -600) {
            carOffset[0] = -600;
        }
        if (carOffset[0] > 600) {
            carOffset[0] = 600;
        }
    }

    /**
     * Freezes the race clock: pauseStart records frameTime, and menu slides are zeroed so the
     * pause menu shows at once.
     */
    public final void pauseRace() {
        paused = 1;
        pauseStart = frameTime;
        for (int i = 0; i < 4; i++) {
            menuSlide[i] = 0;
        }

        pauseChoice = 0;
        confirmDialog = 0;
    }

    /**
     * Adds the paused span to pauseOffset so frameTime carries on from where it stopped. Paused at
     * 50000 for 3000 ms, pauseOffset grows by 3000 and frameTime resumes at 50000.
     */
    public final void resumeGame() {
        pauseOffset += frameTime - pauseStart;
        paused = 0;
        pauseCount = 0;
    }

    /**
     * Draws the lap box and the current place. The lap shown stays within 1 to totalLaps, since
     * carLap is 0 before the first line crossing and totalLaps + 1 after the last.
     */
    public final void drawPositionHud(Graphics g, int yOffset) {
        // Font.getFont(64, 0, 8) is the proportional face, plain style, small size.
        Font font = Font.getFont(64, 0, 8);
        g.setFont(font);
        g.setColor(36, 57, 73);
        g.fillRect(2, 1 + yOffset, 66, 16);
        g.setColor(0xfffff0);
        g.fillRect(24, 1 + yOffset, 10, 16);
        g.setColor(255, 1, 14);
        g.fillRect(62, 1 + yOffset, 12, 16);
        drawText(g, "LAP", 4, 4 + yOffset, 0xfffff0);
        if (carLap[0] < 1) {
            drawText(g, "1", 26, 4 + yOffset, 0);
        } else if (carLap[0] > totalLaps) {
            drawText(g, "".concat(String.valueOf(String.valueOf(totalLaps))), 26, 4 + yOffset, 0);
        } else {
            drawText(g, "".concat(String.valueOf(String.valueOf(carLap[0]))), 26, 4 + yOffset, 0);
        }
        drawText(g, "OF", 36, 4 + yOffset, 0xfffff0);
        drawText(g, "".concat(String.valueOf(String.valueOf(totalLaps))), 52, 4 + yOffset, 0xfffff0);
        drawText(g, "".concat(String.valueOf(String.valueOf(gridPosition))), 65, 4 + yOffset, 0xfffff0);
    }

    /**
     * Sets the start place from the best lap. No lap gives place 8 and no ranking; otherwise the
     * rider starts one place behind each of the seven Table.gridTimes that is faster. Three faster
     * times give place 4, and an equal time counts as beaten.
     */
    public final void finishRace() {
        gridPosition = 1;
        if (bestLapTime == 0L) {
            gridPosition = 8;
            hasRanking = 0;
            bestPosition = 8;
            return;
        }

        for (int i = 0; i < 7; i++) {
            if (bestLapTime > (long) Table.gridTimes[i]) {
                gridPosition++;
            }
        }

        bestPosition = gridPosition;
        hasRanking = 1;
    }

    /**
     * Splits a time in ms into minutes, seconds and hundredths. colorIndex 0 returns text, so
     * 83450 ms becomes 1:23:45, with hundredths dropped past 60000 hundredths. Any other value
     * draws the digits through Ext at x, y with dot colons and returns an empty string.
     */
    final String formatTime(Graphics g, long lapTime, int colorIndex, int x, int y) {
        String s1 = "";
        String s2 = "";
        String s3 = "";
        long l = lapTime / 10L;
        long l1 = l / 6000L;
        long l2 = l / 100L - l1 * 60L;
        long l3 = l - l2 * 100L - l1 * 6000L;
        if (colorIndex == 0) {
            if (l2 >= 10L) {
                s2 = ":".concat(String.valueOf(String.valueOf(l2)));
            } else {
                s2 = ":0".concat(String.valueOf(String.valueOf(l2)));
            }
            if (l3 >= 10L) {
                s3 = ":".concat(String.valueOf(String.valueOf(l3)));
            } else {
                s3 = ":0".concat(String.valueOf(String.valueOf(l3)));
            }
            if (l > 60000L) {
                s1 = String.valueOf(String.valueOf((new StringBuffer("")).append(l1).append(s2)));
            } else {
                s1 = String.valueOf(String.valueOf((new StringBuffer("")).append(l1).append(s2).append(s3)));
            }
        } else {
            // Digit layout: colon dots at x + 9 and x + 21, seconds from x + 12 and hundredths
            // from x + 24, each padded to two digits with a leading 0. Single-digit minutes go at
            // x + 4.
            g.setColor(0xfffff0);
            g.fillRect(x + 9, y + 1, 1, 1);
            g.fillRect(x + 9, y + 4, 1, 1);
            g.fillRect(x + 21, y + 1, 1, 1);
            g.fillRect(x + 21, y + 4, 1, 1);
            if (l2 >= 10L) {
                trackRenderer.drawDigits(this, g, x + 12, y, (int) l2, 0);
            } else {
                trackRenderer.drawDigits(this, g, x + 12, y, 0, 0);
                trackRenderer.drawDigits(this, g, x + 16, y, (int) l2, 0);
            }

            if (l3 >= 10L) {
                trackRenderer.drawDigits(this, g, x + 24, y, (int) l3, 0);
            } else {
                trackRenderer.drawDigits(this, g, x + 24, y, 0, 0);
                trackRenderer.drawDigits(this, g, x + 28, y, (int) l3, 0);
            }

            if (l1 >= 10L) {
                trackRenderer.drawDigits(this, g, x, y, (int) l1, 0);
            } else {
                trackRenderer.drawDigits(this, g, x + 4, y, (int) l1, 0);
            }

            s1 = "";
        }
        return s1;
    }

    /**
     * Steps every used slot once per frame. The player advances; rivals get a screen x, a speed
     * and contact with the player; track objects update their gap, and the finish line counts
     * laps. Then rankIndex lists all 20 slots by position, furthest first.
     */
    public final void updateCars(Graphics g) {
        int drawX = 0;
        int drawY = 0;
        int drawWidth = 0;
        int drawHeight = 0;
        int drawFrame = 0;
        int segment = lineHeight[3];
        int[] arr = new int[]{-11, -8, -6, -4};
        int[] arr1 = new int[]{-15, -10, -6, -6};
        int[] arr2 = new int[]{-66, -46, -36, -26};

        for (int slot = 0; slot < carSlots; slot++) {
            int car = slot;
            if (objectType[car] != -1) {
                switch (objectType[car]) {
                    case 0:
                        carPosition[car] += carVelocity[car];
                        // The bike frame follows steering: steerAngle -16 to 16 gives frames 3 to
                        // 11.
                        carAnim[0] = (steerAngle + 28) / 4;
                        carGap[car] = 20;
                        break;

                    case 1: {
                        // lap length of each track in position units
                        int[] lapLengths = {
                                345000, 455700, 416500, 384000, 451000, 367000, 361700, 521500, 463500
                        };
                        // carGap is the distance ahead of the player in units shifted by 4,
                        // wrapped by the track's lap length. If the player leads by a lap plus
                        // 800, it is (2000 - 800) >> 4 = 75.
                        carGap[car] = carPosition[car] - carPosition[0] >> 4;
                        if (carPosition[0] - carPosition[car] >= lapLengths[trackIndex]) {
                            carGap[car] = 2000 - (carPosition[0] - carPosition[car] - lapLengths[trackIndex]) >> 4;
                        }
                        if (carPosition[car] - carPosition[0] >= lapLengths[trackIndex]) {
                            carGap[car] = carPosition[car] - carPosition[0] - lapLengths[trackIndex] >> 4;
                        }
                        if (carPosition[car] - carPosition[0] >= lapLengths[trackIndex] << 1) {
                            carGap[car] = carPosition[car] - carPosition[0] - (lapLengths[trackIndex] << 1) >> 4;
                        }
                        int gap = carGap[car];
                        if (gap < 0) {
                            gap = 0;
                        } else if (gap > 300) {
                            gap = 300;
                        }
                        // The gap, clamped to 0 to 300, picks the road scale at that distance. The
                        // rival's lane is scaled by it and then moved by the curve and the camera.
                        int curve = depthLine[469 - gap];
                        int laneX = 175 + curve * objectX[car] / 100 + (objectX[car] >> 5);
                        carOffset[car] = laneX + curveOffset[curve] + cameraX;
                        // When outside 0 to 60 ahead on a curve, rivals move 10 a frame against
                        // the sign of curveAmount, up to ±250.
                        if ((carGap[car] <= 0 || carGap[car] >= 60) && curveDepth > 0) {
                            if (curveAmount < 0) {
                                if (objectX[car] < 250) {
                                    objectX[car] += 10;
                                }
                            } else if (curveAmount > 0 && objectX[car] > -250) {
                                objectX[car] -= 10;
                            }
                        }
                        // Contact needs the rival 1 to 49 ahead, the countdown over, and its
                        // screen x within 26 of the player's 88 + laneShift.
                        if (carGap[car] > 0 && carGap[car] < 50 && countdown == 0 && carOffset[car] - (88 + laneShift) < 26
                                && carOffset[car] - (88 + laneShift) > -26) {
                            // When very close (gap under 28), the rival jumps 60 toward the
                            // centre. Otherwise a faster player is held 16 below the rival's
                            // speed, with a one-in-sixteen chance of a crash.
                            if (carGap[car] < 28) {
                                if (objectX[car] < 0) {
                                    objectX[car] += 60;
                                } else {
                                    objectX[car] -= 60;
                                }
                            } else if (carVelocity[0] > carVelocity[car]) {
                                carVelocity[0] = carVelocity[car] - 16;
                                if (carVelocity[0] < 0) {
                                    carVelocity[0] = 0;
                                }
                                if ((random.nextInt() & 0xf) == 0 && collisionFlag == 0) {
                                    collisionFlag = 1;
                                }
                            }
                            // side contact pushes the player away from the rival
                            if ((prevOffset[car] - (88 + laneShift) >= 26 || prevOffset[car] - (88 + laneShift) <= -26) && carGap[car] >= 28) {
                                // The push is 40 plus the player's lateral move this step, away
                                // from the rival, with steering set to ±4.
                                int push = prevOffset[0] - carOffset[0];
                                if (push < 0) {
                                    push = -push;
                                }
                                if (carOffset[car] - (88 + laneShift) >= 0) {
                                    carOffset[0] -= 40 + push;
                                    steerAngle = -4;
                                } else {
                                    carOffset[0] += 40 + push;
                                    steerAngle = 4;
                                }
                            }
                        }
                        carPosition[car] += carVelocity[car];
                        // Rivals close on a target speed by (450 - speed) / 30 a frame, at least
                        // 1. The target drops with curve size, and by 200 more when slot 7 is over
                        // 200 ahead. Lower slots go faster, so on a straight slot 1 aims for 455
                        // and slot 7 for 365.
                        int step = (450 - carVelocity[car]) / 30;
                        if (step == 0) {
                            step = 1;
                        }
                        int curveSlowdown = curveAmount;
                        if (curveSlowdown < 0) {
                            curveSlowdown = -curveSlowdown;
                        }
                        if (carGap[7] > 200) {
                            curveSlowdown += 200;
                        }
                        int targetSpeed = 350 - curveSlowdown + (8 - car) * 15;
                        if (countdown == 0) {
                            if (carVelocity[car] < targetSpeed) {
                                carVelocity[car] += step;
                            } else if (carVelocity[car] > targetSpeed) {
                                carVelocity[car] -= step;
                            }
                        }
                        prevOffset[car] = carOffset[car];
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 24:
                    case 27:
                    case 29:
                    case 32:
                    case 33:
                    case 34:
                    case 36: {
                        // lastGap keeps last frame's gap, so a crossing is seen once, when the gap
                        // falls from 20 or more to under 20.
                        int lastGap = carGap[car];
                        carGap[car] = carPosition[car] - carPosition[0] >> 4;
                        // type 24 is the finish line
                        if (objectType[car] == 24 && carGap[car] < 20 && lastGap >= 20) {
                            carLap[0]++;
                            // The first crossing only starts lap timing. Later ones store the lap
                            // time, keep the best, and flash it for 4 seconds.
                            if (carLap[0] > 1) {
                                if (frameTime - lapStart < bestLapTime || bestLapTime == 0L) {
                                    bestLapTime = frameTime - lapStart;
                                }
                                lastLapTime = frameTime - lapStart;
                                flashUntil = frameTime + 4000L;
                            }
                            lapStart = frameTime;
                            // Crossing after the last lap ends the race, except in gameMode 3 and
                            // in gameMode 1 sessions 0 and 1.
                            if (gameMode != 1 || sessionType != 0 && sessionType != 1) {
                                if (gameMode != 3 && carLap[0] == totalLaps + 1) {
                                    endRace();
                                }
                            }
                        }
                        // An object that falls behind the player is freed for spawnObject.
                        if (carGap[car] < 0) {
                            objectType[car] = -1;
                        }
                        break;
                    }
                    case 7:
                    case 8:
                    case 12:
                    case 30:
                    case 31:
                    case 35:
                        carGap[car] = carPosition[car] - carPosition[0] >> 4;
                        if (carGap[car] < 0) {
                            objectType[car] = -1;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        for (int i = 0; i < carSlots; i++) {
            rankIndex[i] = i;
        }

        // Bubble sort by carPosition, descending; free slots are sorted too.
        for (int i = 0; i < carSlots; i++) {
            for (int j = 0; j < carSlots - 1; j++) {
                if (carPosition[rankIndex[j]] <= carPosition[rankIndex[j + 1]]) {
                    int tmp = rankIndex[j];
                    rankIndex[j] = rankIndex[j + 1];
                    rankIndex[j + 1] = tmp;
                }
            }
        }
    }

    /**
     * Ends the race at the player's place (gridPosition), as the finish line does: the results
     * show once the bike has stopped, and every rider's points go to the standings.
     */
    public final void endRace() {
        // Result times: each of the nine places gets the best lap plus 468 ms per place behind the
        // player's. With place 3 and a best of 60000, place 1 gets 59064.
        for (int j = 0; j < 9; j++) {
            int gridGap = j - (gridPosition - 1);
            gridOffsets[j] = (int) bestLapTime + gridGap * 468;
        }

        // Setting eventTime five seconds ahead makes updateRoadTables stop the bike instead of
        // driving it.
        eventTime = frameTime + 5000L;
        eventCount = 0;
        // The player scores for its place, and rivals 1 to 7 take the other places in order. With
        // place 3, rival 2 scores for place 2 and rival 3 for place 4.
        points[0] += Table.racePoints[gridPosition - 1];
        int rival = 0;
        for (int j = 1; j < 8; j++) {
            if (rival == gridPosition - 1) {
                rival++;
            }
            points[j] += Table.racePoints[rival];
            rival++;
        }

        for (int j = 0; j < 8; j++) {
            rankOrder[j] = j;
        }

        // rankOrder is bubble-sorted by points, highest first. Only a strictly higher total moves
        // a rider up, so ties keep the lower index ahead.
        for (int car = 0; car < 8; car++) {
            for (int j = 0; j < 7; j++) {
                if (points[rankOrder[j]] < points[rankOrder[j + 1]]) {
                    int tmp = rankOrder[j];
                    rankOrder[j] = rankOrder[j + 1];
                    rankOrder[j + 1] = tmp;
                }
            }

        }
    }

    // Retiring stops the bike where it is and ends the race at the place set by the caller.
    public final void retireRace(Graphics g) {
        carVelocity[0] = 0;
        endRace();
    }

    /**
     * Puts an object of type i at position j on lane k into the first free slot from riderCount
     * on. If every slot is taken, the object is dropped.
     */
    public final void spawnObject(int i, int j, int k) {
        for (int slot = riderCount; slot < carSlots; slot++) {
            if (objectType[slot] == -1) {
                objectType[slot] = i;
                carPosition[slot] = j;
                objectX[slot] = k;
                return;
            }
        }
    }

    /**
     * Barrier check for one road line, active only when left or right is above 60. A bike past
     * basePos - 10 on the side given by the sign of sector is pushed back by slide and steered
     * inward, and above speed 150 that also starts a crash. With basePos 300 the left side
     * triggers below -290.
     */
    public final void checkCollision(int left, int right, int sector, int basePos, int slide) {
        if (basePos < 0) {
            basePos = -basePos;
        }
        if (right > 60 || left > 60) {
            if (carOffset[0] < -(basePos - 10) && sector < 0) {
                carOffset[0] += slide;
                if (steerAngle < 4) {
                    steerAngle = 4;
                }
                if (carVelocity[0] > 150 && wallHit == 0) {
                    wallHit = 1;
                }
            }
            if (carOffset[0] > basePos - 10 && sector > 0) {
                carOffset[0] -= slide;
                if (steerAngle > -4) {
                    steerAngle = -4;
                }
                if (carVelocity[0] > 150 && wallHit == 0) {
                    wallHit = 1;
                }
            }
        }
    }

    // number keys 2, 8, 4, 6 and the matching directional key codes
    public final void keyPressed(int i) {
        // Key codes 48 to 57 are the digit keys 0 to 9; 53 (the 5 key) sets the start and select
        // flags.
        lastKey = i;
        gameAction = getGameAction(i);
        if (lastKey == 53) {
            startPressed = 1;
            selectPressed = 1;
        }
        // Up, as key 2 or the UP action, sets only bit 4. Otherwise down, left and right each add
        // their own bit, so two can be held together.
        if (lastKey != 50) {
            if (gameAction != UP) {
                if (lastKey == 56 || gameAction == DOWN) {
                    inputMask |= 8;
                }
                if (lastKey == 52 || gameAction == LEFT) {
                    inputMask |= 1;
                }
                if (lastKey == 54 || gameAction == RIGHT) {
                    inputMask |= 2;
                }
            } else {
                inputMask |= 4;
            }
        } else {
            inputMask |= 4;
        }
    }

    public final void keyReleased(int i) {
        if (i != 50) {
            if (getGameAction(i) != UP) {
                if (i == 56 || getGameAction(i) == DOWN) {
                    // Each mask clears one bit: 0xf7 clears bit 8, 0xfe bit 1, 0xfd bit 2 and 0xfb
                    // bit 4.
                    inputMask &= 0xf7;
                }
                if (i == 52 || getGameAction(i) == LEFT) {
                    inputMask &= 0xfe;
                }
                if (i == 54 || getGameAction(i) == RIGHT) {
                    inputMask &= 0xfd;
                }
            } else {
                inputMask &= 0xfb;
            }
        } else {
            inputMask &= 0xfb;
        }
        // lastKey becomes 0 on any release, even with another key still held.
        lastKey = 0;
    }

    /**
     * Loads the text table: 224 strings, each read by DataInputStream.readUTF with its two-byte
     * length prefix, from the named file in the gfx resource folder. On any error the trace is
     * printed, and the strings not yet read stay null.
     */
    public final void loadTexts(String s) {
        try {
            InputStream inputstream = getClass().getResourceAsStream("/MotoGP2/gfx/".concat(String.valueOf(String.valueOf(s))));
            new InputStreamReader(inputstream);
            DataInputStream datainputstream = new DataInputStream(inputstream);
            for (int i = 0; i < 224; i++) {
                texts[i] = datainputstream.readUTF();
            }

            System.gc();
            inputstream.close();
            Object obj = null;
            Object obj1 = null;
            System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Draws a string centred across the screen, 5 pixels above y. On screen 2, lines outside y 34
     * to screenHeight - 36 are skipped so scrolling text stays in its window.
     */
    public final void drawCentred(Graphics g, String s, int y, int color) {
        y -= 5;
        if (screenState == 2 && (y < 34 || y > screenHeight - 36)) {
            return;
        }
        Font font = g.getFont();
        g.setColor(color);
        g.drawString(s, (screenWidth - font.stringWidth(s)) / 2, y, 0);
    }

    /**
     * Draws with anchor 0 (top-left), raised 5 pixels like the other text helpers; strings
     * starting at or past the right edge are skipped.
     */
    public static final void drawText(Graphics g, String s, int x, int y, int color) {
        y -= 5;
        if (x >= screenWidth) {
            return;
        }
        g.setColor(color);
        g.drawString(s, x, y, 0);
    }

    /**
     * Draws a black copy one pixel up and to the left, then the text in colour on top, as a
     * shadow.
     */
    public static final void drawHeading(Graphics g, String s, int x, int y, int color) {
        y -= 5;
        g.setColor(0);
        g.drawString(s, x - 1, y - 1, 0);
        g.setColor(color);
        g.drawString(s, x, y, 0);
    }
    static final byte BYTE_SLOT_21 = 21;
    static final byte BYTE_SLOT_22 = 22;
    static final byte BYTE_SLOT_1 = 1;
    static final byte BYTE_SLOT_6 = 6;
    static final byte BYTE_SLOT_2 = 2;
    static final byte BYTE_SLOT_5 = 5;
    static final byte BYTE_SLOT_20 = 20;
    /**
     * 240 slots; loadTexts fills the first 224.
     */
    String[] texts = new String[240];
    int[] laneOrder = new int[]{0, 1, 2, 3, 0, 2, 4, 5};
    /**
     * Pause-free clock set in paint: the current time less pauseOffset.
     */
    long frameTime;
    long pauseOffset;
    long pauseStart;
    /**
     * 1 while a race is paused; hideNotify pauses only when it is 0.
     */
    int paused = 0;
    int raceStatus = 0;
    int pauseChoice = 0;
    int confirmDialog = 0;
    int raceFlag = 0;
    int menuIndex = 1;
    long lastLapTime;
    /**
     * 0 until a lap is completed; finishRace reads 0 as no result.
     */
    long bestLapTime;
    /**
     * frameTime until which the last lap time is shown, set 4 seconds ahead after each lap.
     */
    long flashUntil;
    long timeLimitEnd;
    long warmupEnd;
    long prevTick = 0L;
    long eventEnd = 0L;
    int horizonY = 132;
    int topSpeed = 400;
    int gripLimit = 150;
    int tireLimit = 500;
    int fuelLimit = 500;
    int showStandings = 0;
    int bumpFlag = 0;
    /**
     * The player's place, 1 to 8: set for the grid by finishRace, shown in the lap HUD and scored
     * by endRace.
     */
    int gridPosition = 8;
    int bestPosition = 8;
    int savedPosition = 8;
    int resetFlag = 0;
    /**
     * Slots below riderCount are riders; track objects use the slots from riderCount to carSlots -
     * 1.
     */
    int riderCount = 8;
    int subtitleDelay = 0;
    int lapCounter = 0;
    /**
     * When 1, drawMenu and drawTitleBar do not draw; it is set once menu animations have finished.
     */
    int drawDisabled = 0;
    int pageFrames = 0;
    int transition = 0;
    int gameMode = 0;
    int trackIndex = 0;
    int crashes = 0;
    int collisionFlag = 0;
    int offTrack = 0;
    int pitCount = 0;
    int difficulty = 0;
    /**
     * Laps in a race; the finish line ends the race when carLap reaches totalLaps + 1.
     */
    int totalLaps = 1;
    /**
     * Time at which the post-race event ends; while it is non-zero, updateRoadTables stops the
     * bike.
     */
    long eventTime = 0L;
    int eventCount = 0;
    /**
     * Picks the option text on screens 6 and 18, and strengthens curve drift in updateRoadTables
     * by taking 100 off the divisor per step.
     */
    int optionIndex = 0;
    int pendingRank = 0;
    int idleTicks = 0;
    int lastTop = 0;
    int fadeStep = 0;
    int pitStep = 0;
    int menuCursor = 18;
    int menuScroll = 18;
    int[] statPoints = new int[]{0, 0, 0, 0};
    /**
     * As used in updateRoadTables: index 0 sharpens steering, 1 strengthens braking, 2 raises top
     * speed and 3 quickens acceleration.
     */
    int[] upgradeLevels = new int[]{0, 0, 0, 0};
    /**
     * Count of open tracks; track index unlockedTracks - 1 is the current one.
     */
    int unlockedTracks = 1;
    int trackBonus = 0;
    int selectedRow = 0;
    int sessionType = 0;
    int hasRanking = 0;
    /**
     * Season points for eight riders, with slot 0 the player; endRace adds to them.
     */
    int[] points = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    int[] rankOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    int[] rankSlots = new int[9];
    int stage;
    int tick = 0;
    int overwritePrompt = 0;
    int deletePrompt = 0;
    int finishPos = 0;
    /**
     * While above 0, skidTime or spinTime freezes steering in updateRoadTables.
     */
    int skidTime = 0;
    int wobble = 0;
    int spinTime = 0;
    int stageTick = 0;
    int[] lapBest = new int[9];
    int[] lapPenalty = new int[9];
    int resultRank = 0;
    int startDelay = 0;
    int gridOffsets[] = new int[9];
    /**
     * Twelve characters each, padded with spaces by showNotify; drawMenu shows them on the edit
     * screen.
     */
    char[] nameChars = new char[12];
    char[] teamChars = new char[12];
    int gearIndexes[] = new int[]{0, 0, 1, 2};
    int descriptionChoice = 0;
    int listChoice = 0;
    int pauseCount = 0;
    int boostLimit = 39;
    int maxGrid = 6;
    int minGrid = 6;
    int scoreSlot = 0;
    int lapSplits[] = new int[9];
    int particleX[] = new int[8];
    int particleY[] = new int[8];
    int particleAge[] = new int[8];
    int particleAngle[] = new int[8];
    int patternList[];
    int trackEvents[];
    /**
     * Must stay above the arrays sized by it. Field initialisers run in textual order, so an array
     * declared before it would get length 0.
     */
    int carSlots = 20;
    long lapStart = 0L;
    short[] gearSpeeds = new short[]{600, 450, 300, 480};
    Image[] carImages = new Image[6];
    Image[] trackImages = new Image[12];
    Image sparkImage;
    Image backgroundImage;
    Image hudImage;
    int[] zoneOffsetsA = new int[]{0, 50, 50, 0};
    int[] zoneOffsetsB = new int[]{80, 80, 130, 130};
    int[] zoneOffsetsC = new int[]{50, 140, 10, 80};
    int[] zoneOffsetsD = new int[]{30, 70, 70, 80};
    int[] zoneWidths = new int[]{5, 2, 3, 4};
    int[] zoneHeights = new int[]{50, 30, 30, 60};
    int[] zoneDepths = new int[]{30, 10, 10, 40};
    int[] zoneColors = new int[]{0x303030, 0x404040, 0x484848, 0x505050};
    boolean isDrawing = true;
    /**
     * Slot arrays: entry i describes slot i, whether rider or track object, and objectType -1
     * marks the slot as free.
     */
    int objectType[] = new int[carSlots];
    int carOffset[] = new int[carSlots];
    int prevOffset[] = new int[carSlots];
    int carDepth[] = new int[carSlots];
    int carLanes[] = new int[carSlots];
    int carSpeed[] = new int[carSlots];
    int rankIndex[] = new int[carSlots];
    int carAnim[] = new int[carSlots];
    int carFlags[] = new int[carSlots];
    int carLap[] = new int[carSlots];
    int carVelocity[] = new int[carSlots];
    int carPosition[] = new int[carSlots];
    int carGap[] = new int[carSlots];
    int objectX[] = new int[carSlots];
    int raceOver = 0;
    /**
     * 1 lets a moving bike keep accelerating without the up key.
     */
    int canAccelerate = 1;
    int creditsScroll = 0;
    int tickCount = 0;
    /**
     * 0 turns music off; playMusic and stopMusic then do nothing.
     */
    int soundOn = 1;
    int trackLengths[] = new int[]{227, 299, 273, 251, 296, 240, 236, 343, 304};
    int raceStage = 0;
    /**
     * Edge x for 110 road lines per row; initRoadTables fills rows 0 to 7.
     */
    int laneX[][] = new int[9][110];
    int curveOffset[] = new int[120];
    int roadIndex = 0;
    /**
     * Per-row slide-in offset for menus; setScreen fills all 9 entries.
     */
    int menuSlide[] = new int[9];
    /**
     * Heading slide counter: 100 after setScreen, down 10 per drawTitleBar call.
     */
    int messageTimer = 0;
    int baseCurve[] = new int[112];
    int pendingLap = 0;
    int lineFlags[] = new int[120];
    int lineHeight[] = new int[720];
    /**
     * Horizontal camera shift, -80 with the bike centred.
     */
    int cameraX = -80;
    int colorBands[][] = new int[8][13];
    /**
     * Set by checkCollision; it starts a crash and stops acceleration in updateRoadTables.
     */
    int wallHit = 0;
    int pitStops = 0;
    int depthLine[] = new int[500];
    int curveLength = 0;
    int turnCount = 0;
    int sweep = 0;
    int dummyTick = 0;
    int rivalBoost[] = new int[8];
    int lapCount[] = new int[8];
    int countdown = 0;
    int screenBlend = 2;
    /**
     * 1 once a key has been acted on; paint clears it when no key is held.
     */
    int keyHandled = 0;
    int dirty = 0;
    int stripePosition[] = new int[16];
    int shakeX = 0;
    int shakeY = 0;
    int pitLane;
    int pitLaneTable[] = new int[120];
    int cameraOffset[] = new int[]{0, -80, 0};
    int curveDepth = 0;
    int brakeInput = 0;
    int pitTimer = 0;
    int tyreWear = 0;
    int gravity = 0;
    int lapAngle = 0;
    int positionHold = 0;
    int needsRedraw = 0;
    /**
     * Player steering, kept within ± a quarter of the speed, capped at 16.
     */
    int steerAngle = 0;
    int crashTimer = 0;
    int crashSide = 0;
    int raceScore = 0;
    int bonusScore = 0;
    int hudMode = 0;
    int[] bonusValues = new int[4];
    int[] bonusTimers = new int[4];
    int splashCount = 0;
    int splashX = 0;
    int splashY = 0;
    int splashTimer = 0;
    /**
     * Curve strength with sign: rivals drift against it, and the player's drift follows its sign.
     */
    int curveAmount = 0;
    int sparkCount = 0;

    // menu, profile and race state read by HighScores and Ext
    int loadStep = 0;
    long titleTimeout = 0L;
    int scrollOffset = 0;
    int yesNoChoice = 0;
    int exitPrompt = 0;
    int raceMenuChoice = 0;
    int editMenuChoice = 0;
    int optionsMenuChoice = 0;
    int settingChoice = 0;
    int settingLevel = 1;
    int riderIndex = 0;
    int[] riderDescriptions = new int[]{0, 1, 2, 3, 4, 5, 1, 3};
    int selectedStat = 0;
    int freePoints = 0;
    int totalPoints = 0;
    int pointsEntryMode = 0;
    int seasonStarted = 0;
    int seasonRound = 0;
    int raceCount = 0;
    int creditsPage = 0;
    int gridCursor = 41;
    int nameLength = 6;
    int teamLength = 6;
    int redrawEveryFrame = 0;
    int hudDrawn = 0;
    int gridSize = 8;
    int[] profileFlags = new int[9];
    int[] profileScores = new int[9];
    int[] bestScores = new int[9];
    int[] quickLevels = new int[]{0, 0, 1, 2};
    int[] backgroundScroll = new int[2];
    Image[] backgroundImages = new Image[1];
    Image[] vergeImages = new Image[6];
    Image[] kerbImages = new Image[4];
    Image[] riderImages = new Image[4];
    Image[] signImages = new Image[1];
    Image speedoImage;
    Image digitsImage;
    int cameraRider = 0;
    int confirmChoice = 0;
    int pauseSlide = 0;
    int pauseKeyHeld = 0;
    int tableY = 0;
    int hudClipTop = 0;
    long raceStartTime = 0L;
    int previousPosition = 8;
    int playerRow = 0;
    int podiumReward = 0;
    int podiumRewardLeft = 0;
    int rewardStep = 0;
    int startPassed = 0;
    int eventIndex = 0;
    int patternIndex = 0;
    int signIndex = 0;
    int turnSign = 0;
    int lastTurnSign = 0;
    int spawnBase = 0;
    int curveActive = 0;
    int curveDistance = 0;
    int hillScale = 0;
    int hillAngle = 0;
    int hillProgress = 0;
    int hillCounter = 0;
    int horizonBase = 0;
    int leftBarrierStart = 0;
    int leftBarrierEnd = 0;
    int rightBarrierStart = 0;
    int rightBarrierEnd = 0;
    int lineShift = 0;
    int[] lineRoadY = new int[110];
    int roadY = 0;
    int roadTop = 0;
    int firstVisibleLine = 0;
    int[] quadX = new int[4];
    int[] quadY = new int[4];
    int[] pieceOffsetX = new int[4];
    int[] pieceOffsetY = new int[4];
    int crashOffset = 0;
    int lastSpeed = 0;
    // 255 picks the first verge and kerb image of a pair, any other value the second
    int[] stripePattern = new int[]{255, 1};
    int[] stripeAltPattern = new int[]{255, 1};

}
