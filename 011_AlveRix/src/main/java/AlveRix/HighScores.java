/*
 * Runs a per-frame screen state machine for the game's menus, loading screen, help text, race view
 * and credits, drawing each screen onto a Graphics and reading the key state held in static fields
 * of the canvas. Each drawScreen call switches on the canvas's screenState, reads lastKey,
 * inputMask and keyHandled, updates canvas fields and moves to other screens, mostly through
 * setScreen. The language settings and the profile table are kept in two record stores; each store
 * is opened and closed within one call, and the profile table is packed into a shared 500-byte
 * buffer. Helper methods draw block letters, build 360-entry sine and cosine tables from quarter
 * tables, and load image batches one step at a time during the loading screen.
 */
package AlveRix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/*
 * Draws the menu screens and credits, and loads/saves the language and profile records.
 */
public class HighScores {

    /**
     * Shared scratch buffer for the profile record. Saving writes into its first 155 bytes and
     * stores all 500, while loading replaces it with the array returned by getRecord.
     */
    public byte[] recordBuffer = new byte[500];
    /**
     * Store handles that are opened at the start of each load or save call and closed at its end
     * when no error occurs, so no store is meant to stay open between calls.
     */
    public RecordStore tableStore = null;
    public RecordStore languageStore = null;

    // Credits text
    public static String[] credits = { "MotoGP 2", "", "", "Northwind", "", "Producer:", "Sam Porter", "", "Creative",
            "Producer:", "Lee Hart", "", "Assistant", "Producer:", "Chris Dale", "", "QA Lead:", "Jamie Reed", "",
            "Special Thanks", "to:", "Robin Lake", "", "Thanks to Dorna", "", "Support:", "Support@",
            "northwindmobile.example", "", "www.northwindmobile.example", "", "Visit:", "www.brightkey.example", "", "",
            "\u00a9 2004 Northwind Inc.", "Northwind, Northwind Mobile", "and their respective",
            "logos are trademarks", "and/or registered", "trademarks of Northwind", "Inc.", "All rights reserved.", "",
            "", "", "", "", "", "REDFERN", "", "Designed and", "Developed.", "", "Programming:", "Pat Quinn", "", "",
            "CTO:", "Morgan Ellis", "", "CEO:", "Taylor Grant", "", "www.redfern.example", "", "info@",
            "redfern.example", "", "Many thanks to:", "Northwind", "", "" };

    // Rider names
    public static String[] riderNames = { "Shinya Nakano", "Loris Capirossi", "Kenny Roberts", "Jeremy McWilliams",
                "Olivier Jacque", "Sete Gibernau", "Jurg. vd Goorbergh", "Andrew Pitt" };

    int recordOffset = 0;

    // Draw the current screen
    public final void drawScreen(Graphics g, MotoGP2Canvas canvas) {
        // Soft-key labels, one per language index 0 to 4. canvas.language picks the entry, so
        // these arrays must keep the same order as the language list on screen 24.
        String[] s2 = { "Select", "S\u00E9lect.", "Sel.", "Ausw.",
                "Selec." };
        String[] s3 = { "Exit", "Quitter", "Esci", "Beenden", "Salir" };

        // Each case draws one screen and handles its input for this frame. Input mostly acts only
        // while keyHandled is 0, and many handlers set it to 1 so the same press is not acted on
        // again.
        switch (MotoGP2Canvas.screenState) {

        // Loading screen
        case 0:
            // The loading screen redraws the white background each frame, then the progress bar,
            // the title words and the version string.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);
            g.setFont(Font.getFont(64, 1, 0));
            g.setColor(0xFF0000);
            // The progress bar grows 8 pixels per load step, so after ten steps it is 80 pixels
            // wide and fills the 81-pixel outline drawn at x 48.
            g.fillRect(49, 57, canvas.loadStep << 3, 12);
            g.setColor(0x000000);
            g.drawRect(48, 56, 81, 13);

            // Title
            MotoGP2Canvas.drawText(g, "Moto", 51, 20, 0xC00000);
            MotoGP2Canvas.drawText(g, "GP", 85, 20, 0);
            MotoGP2Canvas.drawText(g, "2", 106, 20, 0xC00000);
            g.setFont(Font.getFont(64, 1, 8));
            canvas.drawCentred(g, "(c) Northwind Mobile 2004", 80, 0);

            g.setFont(Font.getFont(64, 0, 8));
            MotoGP2Canvas.drawText(g, canvas.version, 2, canvas.screenHeight - 14, 0);
            // Steps 0 to 9 each call loadImages once, one step per frame, so loading is spread
            // over ten frames. At step 10 loading is finished, the title screen is shown, its
            // timeout is set 5000 frameTime units ahead and the music starts.
            if (canvas.loadStep < 10) {

                // Load the next batch of images
                loadImages(canvas, canvas.loadStep);
                canvas.loadStep++;
            } else {
                canvas.finishLoading();
                MotoGP2Canvas.screenState = 1;
                canvas.titleTimeout = canvas.frameTime + 5000;
                canvas.playMusic(0);
            }
            // Key code 22 on the loading screen stops the main loop by clearing the running flag.
            if (MotoGP2Canvas.lastKey == 22)
                AlveRix_2.running = false;
            // The label is right aligned on the assumption of about 7 pixels per character; for
            // the four-letter English label it starts at screenWidth minus 30.
            MotoGP2Canvas.drawText(g, s3[canvas.language],
                    MotoGP2Canvas.screenWidth - s3[canvas.language].length() * 7 - 2,
                    canvas.screenHeight - 14, 0xFF0000);
            break;

        // Title screen
        case 1:
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);
            g.drawImage(canvas.titleImage, 0, 0, 0);
            // The title gives way to the main menu on the first key that has not been handled yet,
            // or once frameTime passes the titleTimeout set by the loading screen.
            if ((canvas.keyHandled == 0 && MotoGP2Canvas.lastKey != 0) || canvas.titleTimeout < canvas.frameTime)
                canvas.setScreen(5); // Main menu
            break;

        // Scrolling help text
        case 2:
            // Per-language tables: how far below the help lines the key/action pairs start, how
            // far scrollOffset may go negative, and how many help lines there are.
            int scrollStarts[] = { 340, 380, 450, 430, 430 };
            int scrollLimits[] = { -28, -31, -36, -36, -36 };
            int lineCounts[] = { 22, 23, 28, 28, 28 };
            canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textHelpTitle], 1, 0, 0);
            int scrollBase = scrollStarts[canvas.language];
            // Each key/action pair takes 36 pixels, with the action text 16 pixels below the key
            // text. Every row moves 16 pixels per step of scrollOffset; in English at scrollOffset
            // 0 the first key row sits at y 50 + 340 = 390, below the help lines.
            for (int row = 0; row < 7; row++) {
                canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textHelpKeys + row], 50 + scrollBase
                        + canvas.scrollOffset * 16 + row * 36, 0xe0e0e0);
                canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textHelpActions + row], 66 + scrollBase
                        + canvas.scrollOffset * 16 + row * 36, 0xfffff0);
            }

            // Help lines are 16 pixels apart; English has 22 of them, the last at y 386 when
            // scrollOffset is 0.
            for (int line = 0; line < lineCounts[canvas.language]; line++)
                canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textHelpLines + line], 50
                        + canvas.scrollOffset * 16 + line * 16, 0xfffff0);

            if (canvas.keyHandled == 0) {
                canvas.keyHandled = 1;
                if (MotoGP2Canvas.lastKey == 22)
                    canvas.setScreen(5);
                // scrollBase is reused here to hold the scroll limit. scrollOffset stays between
                // that limit and 0; in English, at -28 every line has moved up 448 pixels.
                scrollBase = scrollLimits[canvas.language];
                if ((MotoGP2Canvas.inputMask & 4) == 4 && canvas.scrollOffset < 0)
                    canvas.scrollOffset++;
                if ((MotoGP2Canvas.inputMask & 8) == 8 && canvas.scrollOffset > scrollBase)
                    canvas.scrollOffset--;
            }
            // The arrows show which way the text can still scroll: one direction at either end,
            // both directions in between.
            if (canvas.scrollOffset == 0)
                canvas.drawScrollArrows(g, 1, 0);
            else if (canvas.scrollOffset == scrollLimits[canvas.language])
                canvas.drawScrollArrows(g, 0, 1);
            else
                canvas.drawScrollArrows(g, 1, 1);
            break;

        // Race
        case 3:
            int offset = (canvas.horizonY + 30 + canvas.lineHeight[80]) / 3 - 38;
            // The far scenery wraps over twice the screen width and is drawn twice, so one copy
            // always follows the other.
            int wrapWidth = MotoGP2Canvas.screenWidth * 2;
            // While paused, or during an event with carVelocity[0] at 0, only the overlay from
            // drawScreen is drawn. The road, cars and scenery are neither moved nor redrawn this
            // frame.
            if (canvas.paused == 1 || (canvas.eventTime > 0 && canvas.carVelocity[0] == 0)) {
                canvas.trackRenderer.drawScreen(canvas, g);
                break;
            }

            // Draw a sky, changing color as you go down
            int sky = 12;
            int skyY = 0;
            // With difficulty 0, backgroundScroll[1] is derived from backgroundScroll[0]. Below
            // -194 it is raised by 352, then mapped to 130 minus the result; for example -200
            // becomes 152 and then -22.
            if (canvas.difficulty == 0) {

                canvas.backgroundScroll[1] = canvas.backgroundScroll[0];
                if (canvas.backgroundScroll[1] < -194)
                    canvas.backgroundScroll[1] += 352;
                canvas.backgroundScroll[1] = 110 - canvas.backgroundScroll[1] + 20;
                int skyOffset = canvas.backgroundScroll[1];
                if (skyOffset < 88)
                    skyOffset = 88 - skyOffset + 88;
                skyY = skyOffset - 88;
            }
            int skyTop = -10;
            // Sky bands are 10 pixels tall and are painted from just above the horizon up to y
            // -10. The colour index starts at 12 and falls by one per band, so horizonY 80 gives
            // nine bands using indexes 12 down to 4.
            for (int n = canvas.horizonY - 10; n >= skyTop; n -= 10) {
                // skyTop stays at -10, so (skyTop >> 2) is -3 and every band adds 0x030303 to its
                // table colour.
                g.setColor(canvas.colorBands[0][sky] -
                        ((skyTop >> 2) * 0x010101));
                g.fillRect(0, n, MotoGP2Canvas.screenWidth, 10);
                sky--;

            }

            // Draw the far scenery, tiled twice
            int sceneryX = canvas.backgroundScroll[0] + 80 + canvas.cameraX;
            // Stops the left edge of the tiled scenery from drifting more than one wrap width to
            // the left.
            if (sceneryX < -wrapWidth) {
                sceneryX += wrapWidth;
            }
            g.drawImage(canvas.backgroundImages[0],
                    sceneryX,
                    canvas.horizonY - offset - canvas.backgroundImages[0].getHeight() + 14,
                    0);
            g.drawImage(canvas.backgroundImages[0], sceneryX + wrapWidth,
                    canvas.horizonY - offset - canvas.backgroundImages[0].getHeight() + 14, 0);

            // Scroll it sideways while moving
            if (canvas.curveDepth >= 90 && canvas.carVelocity[0] > 0) {
                // The background only slides in deep curves while moving forward. The shift is
                // curveAmount times velocity over 2000, so curveAmount 40 at velocity 100 moves it
                // 2 pixels, and the result is kept above -wrapWidth and no higher than 0.
                int shift = (canvas.curveAmount * canvas.carVelocity[0]) / 2000;
                canvas.backgroundScroll[0] += shift;
                if (canvas.backgroundScroll[0] < -wrapWidth) {
                    canvas.backgroundScroll[0] += wrapWidth;
                }
                if (canvas.backgroundScroll[0] > 0) {
                    canvas.backgroundScroll[0] -= wrapWidth;
                }
            }
            // raceStage gates the simulation: the track and hills advance only below stage 2 and
            // the cars only below stage 3, while the drawing below runs at every stage.
            if (canvas.raceStage < 2) {
                canvas.trackRenderer.updateTrack(canvas);
                canvas.trackRenderer.updateHills(canvas);
            }
            if (canvas.raceStage < 3) {
                canvas.updateCars(g);
            }
            // Flash the screen white on certain frames
            if (canvas.difficulty == 2 && ((MotoGP2Canvas.frameNumber & 127) == 10 || (MotoGP2Canvas.frameNumber & 127) == 12)) {
                // With difficulty 2, frames 10 and 12 of each 128-frame cycle paint the top 132
                // rows white before the road and objects are drawn over them.
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, MotoGP2Canvas.screenWidth, 132);
            }
            // Draw order matters: the road first, then the track objects seen from cameraRider,
            // then the overlay, so later layers cover earlier ones. The road tables are updated
            // only after drawing.
            canvas.trackRenderer.drawRoad(canvas, g);
            canvas.trackRenderer.drawTrackObjects(canvas, g, 0, canvas.cameraRider);
            canvas.trackRenderer.drawScreen(canvas, g);
            canvas.updateRoadTables();
            // drawRaceOverlay runs only when difficulty is above 0.
            if (canvas.difficulty > 0)
                canvas.drawRaceOverlay(g);
            break;

        // Main menu
        case 5:
            g.setFont(Font.getFont(64, 1, 8));
            // Keys 53, 20 and 21 all select here. An open prompt takes priority, the overwrite
            // prompt before the exit prompt, and only when neither is open does the highlighted
            // gameMode choose the next screen.
            if (canvas.keyHandled == 0
                    && (MotoGP2Canvas.lastKey == 53
                            || MotoGP2Canvas.lastKey == 20
                    || MotoGP2Canvas.lastKey == 21)) {
                // On the overwrite prompt, choice 1 starts a new season from reset player data on
                // screen 9, and choice 0 loads the saved table and goes to screen 16.
                if (canvas.overwritePrompt > 0) {

                    // Yes/No screen
                    if (canvas.yesNoChoice == 1) {
                        canvas.setScreen(9);
                        canvas.seasonStarted = 0;
                        canvas.resetPlayerData();
                    } else {
                        loadOrSaveTable(canvas, 0);
                        canvas.setScreen(16);
                    }
                } else if (canvas.exitPrompt == 1) {

                    // Yes/No screen 2
                    if (canvas.yesNoChoice == 1)
                        canvas.exitPrompt = 0;
                    else {
                        // Choice 0 on the exit prompt clears the running flag and stops the music,
                        // while choice 1 only closes the prompt.
                        AlveRix_2.running = false;
                        canvas.stopMusic(0);
                    }
                    canvas.keyHandled = 1;
                } else if (canvas.gameMode == 0)
                    canvas.setScreen(6);
                else if (canvas.gameMode == 2)
                    canvas.setScreen(21);
                else if (canvas.gameMode == 3) {
                    canvas.scrollOffset = 0;
                    canvas.setScreen(2);
                } else if (hasSavedTable(canvas)) {
                    // Mode 1 asks before overwriting when a saved table exists, opening the prompt
                    // on choice 0; with no saved table a new season starts at once.
                    canvas.overwritePrompt = 1;
                    canvas.keyHandled = 1;
                    canvas.yesNoChoice = 0;
                } else {
                    canvas.setScreen(9);
                    canvas.seasonStarted = 0;
                    canvas.resetPlayerData();
                }
            }
            canvas.drawTitleBar(g, null, 0, 0, 1);
            if (canvas.overwritePrompt > 0) {
                // For language 4 the overwrite prompt is split over two lines: the first ten
                // characters, then everything from index 11. The character at index 10 is dropped,
                // and the text must be at least 11 characters long.
                if (canvas.language == 4) {
                    canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textOverwritePrompt]
                            .substring(0, 10), 54, 0xfffff0);
                    canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textOverwritePrompt]
                            .substring(11, canvas.texts[MotoGP2Canvas.textOverwritePrompt]
                                    .length()), 74, 0xfffff0);
                } else
                    canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textOverwritePrompt], 54, 0xfffff0);

                // Yes/No
                canvas.yesNoChoice = canvas.drawMenu(g, canvas.yesNoChoice, MotoGP2Canvas.textYesNo, 2, 2, 74, 110, 20);
            } else if (canvas.exitPrompt > 0) {
                canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textExitPrompt1], 54, 0xfffff0);
                canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textExitPrompt2], 74, 0xfffff0);
                // drawMenu draws the choices and returns the updated selection, which is stored
                // back every frame. The prompts use two items and the main menu uses four.
                canvas.yesNoChoice = canvas.drawMenu(g, canvas.yesNoChoice, MotoGP2Canvas.textYesNo, 2, 2, 74, 110, 16);
            } else {
                MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textRightKey], MotoGP2Canvas.screenWidth
                        - canvas.texts[MotoGP2Canvas.textRightKey].length() * 7,
                        canvas.screenHeight - 14, 0xfffff0);

                // Menu Items
                canvas.gameMode = canvas.drawMenu(g, canvas.gameMode, MotoGP2Canvas.textMainMenu, 4, 4, 16, 38, 20);
            }
            // Key 22 only opens the exit prompt here; this check comes after drawing, so the
            // prompt first appears on the next frame.
            if (MotoGP2Canvas.lastKey == 22 && canvas.keyHandled == 0)
                // Ask to exit
                canvas.exitPrompt = 1;
            break;

        // Race menu
        case 6:
        case 18:
        case 19:
            // Every frame, the upgrade levels shown in these menus are reset to half of the chosen
            // rider's base stats.
            for (int stat = 0; stat < 4; stat++)
                canvas.upgradeLevels[stat] = Table.riderStats[canvas.riderIndex][stat] >> 1;

            // Screens 6, 18 and 19 share this menu, but only screen 6 draws its own title bar.
            if (MotoGP2Canvas.screenState == 6)
                canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textMainMenu + 0], 1, 0, 1);
            canvas.raceMenuChoice = canvas.drawMenu(g, canvas.raceMenuChoice, MotoGP2Canvas.textRaceMenu, 4, 4, 4, 40, 18);
            if (MotoGP2Canvas.lastKey == 22 && canvas.keyHandled == 0)
                canvas.setScreen(5); // Main menu

            // The track and rider names are drawn only while menuSlide[3] is 0, moved 6 pixels
            // down for any language other than 0.
            if (canvas.menuSlide[3] == 0) {
                offset = 0;
                if (canvas.language > 0)
                    offset = 6;
                g.setColor(0);
                MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.tboxindex + canvas.trackIndex], 6,
                        142 + offset, 0xffff00);
                MotoGP2Canvas.drawText(g, riderNames[canvas.riderIndex], 6, 124 + offset, 0xff0000);
            }

            // Buttons
            if (canvas.keyHandled == 0
                    && (MotoGP2Canvas.lastKey == 53
                            || MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 21))
                switch (canvas.raceMenuChoice) {
                // Choice 0 starts a single race with eight riders on an eight-place grid, after
                // zeroing the stored score for the current track; the other choices open screens
                // 7, 8 and 14.
                case 0:
                    canvas.riderCount = 8;
                    canvas.gridSize = 8;
                    canvas.profileScores[canvas.trackIndex] = 0;
                    canvas.startRace(g);
                    break;
                case 1:
                    canvas.setScreen(7);
                    break;
                case 2:
                    canvas.setScreen(8);
                    break;
                case 3:
                    canvas.setScreen(14);
                    break;
                }
            break;

        // Profile list / delete profile
        case 7:
        case 16:
            g.setFont(Font.getFont(64, 1, 8));
            // Screen 7 lists the tracks from the tboxindex texts, and screen 16 lists them for
            // deletion; both write the highlighted row into trackIndex.
            if (MotoGP2Canvas.screenState == 7) {
                canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textRaceMenu + 1], 1, 0, 1);
                canvas.trackIndex = canvas.drawMenu(g, canvas.trackIndex, MotoGP2Canvas.tboxindex, 7, 9, 2, 33, 16);

                MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textEditMenu], MotoGP2Canvas.screenWidth - 34,
                        188, 0xffffff);
            } else if (canvas.deletePrompt == 0) {
                canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textDeleteTitle], 1, 0, 1);
                MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textDeleteKey],
                        MotoGP2Canvas.screenWidth - canvas.texts[MotoGP2Canvas.textDeleteKey].length() * 4, 188,
                        0xffffff);
                canvas.trackIndex = canvas.drawMenu(g, canvas.trackIndex, MotoGP2Canvas.tboxindex, 7, 9, 2, 36, 16);
            }
            // An open delete prompt draws a warning and a yes/no menu instead of the list.
            if (canvas.deletePrompt > 0) {

                // Delete confirmation
                canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textDeleteTitle], 0, 0, 1);
                canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textDeleteWarning], 54, 0xfffff0);

                // Yes/No
                canvas.yesNoChoice = canvas.drawMenu(g, canvas.yesNoChoice, MotoGP2Canvas.textYesNo, 2, 2, 54, 90, 18);
            } else if (canvas.menuSlide[8] == 0)
                if (MotoGP2Canvas.screenState == 7) {
                    // On screen 7 a box at (80, 72) shows the highlighted track's name, its choice
                    // text and the label for the current difficulty, plus a marker when
                    // profileFlags for that track is 1.
                    g.setColor(0);
                    g.fillRect(80, 72, 90, 60);
                    MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.tboxindex + canvas.trackIndex], 84, 80,
                            0xffffff);

                    MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textChoices + canvas.trackIndex], 84, 98,
                            0xC0C0C0);

                    MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textLevels + canvas.difficulty], 84, 116,
                            0xC0C0C0);
                    if (canvas.profileFlags[canvas.trackIndex] == 1)
                        MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textProfileMarker], 70, 34, 0xffff00);
                } else
                    canvas.drawProfileSummary(g);

            // Select here only acts for main menu item 1. On the delete prompt, choice 0 saves the
            // table after resetPlayerData has run, so the saved record holds a fresh season.
            if ((MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 21)
                    && canvas.keyHandled == 0 && canvas.gameMode == 1) {
                // Outside the delete prompt, select opens screen 17 only on the row whose index is
                // unlockedTracks - 1; with 3 tracks unlocked that is row 2, and other rows do
                // nothing.
                if (canvas.deletePrompt > 0) {
                    canvas.setScreen(5); // Main menu
                    canvas.seasonStarted = 0;
                    canvas.resetPlayerData();
                    if (canvas.yesNoChoice == 0)
                        loadOrSaveTable(canvas, 1);
                } else if (canvas.unlockedTracks == canvas.trackIndex + 1)
                    canvas.setScreen(17);
            }
            // Key 22, or key 21 on screen 7, opens the delete prompt on screen 16, and on screen 7
            // goes back to screen 6 when gameMode is below 2.
            if ((MotoGP2Canvas.lastKey == 22 || (MotoGP2Canvas.lastKey == 21 && MotoGP2Canvas.screenState == 7))
                    && canvas.keyHandled == 0)
                if (MotoGP2Canvas.screenState == 16)
                    canvas.deletePrompt = 1;
                else if (canvas.gameMode < 2)
                    canvas.setScreen(6);

            // Input bits 2 and 1 raise and lower difficulty within 0 to 2 on both list screens,
            // and the press counts as handled even at either limit.
            if (canvas.keyHandled == 0) {
                if ((MotoGP2Canvas.inputMask & 2) == 2) {
                    if (canvas.difficulty < 2)
                        canvas.difficulty++;
                    canvas.keyHandled = 1;
                }
                if ((MotoGP2Canvas.inputMask & 1) == 1) {
                    if (canvas.difficulty > 0)
                        canvas.difficulty--;
                    canvas.keyHandled = 1;
                }
            }
            break;

        // Browses six descriptions, each with three text slots. Slots 1 and 2 are drawn here
        // inside a double yellow frame when redrawEveryFrame is 0.
        case 12:
            canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textDescriptionTitle], 2, 0, 1);
            if (canvas.redrawEveryFrame == 0) {
                g.setColor(0xffff00);
                g.drawRect(4, 58, 168, 44);
                g.drawRect(5, 59, 166, 42);
                for (int line = 1; line < 3; line++)
                    canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textDescriptions + canvas.descriptionChoice * 3 + line], 46
                            + line * 20, 0xfffff0);

            }
            // Key 22 or 21 returns to the edit menu on screen 9.
            if ((MotoGP2Canvas.lastKey == 22 || MotoGP2Canvas.lastKey == 21) && canvas.keyHandled == 0)
                // back

                canvas.setScreen(9);
            canvas.drawSideArrows(g);
            if (canvas.keyHandled == 0) {
                // descriptionChoice wraps within 0 to 5: bit 2 after 5 goes to 0, and bit 1 before
                // 0 goes to 5.
                if ((MotoGP2Canvas.inputMask & 2) == 2) {
                    if (canvas.descriptionChoice < 5)
                        canvas.descriptionChoice++;
                    else
                        canvas.descriptionChoice = 0;
                    canvas.keyHandled = 1;
                }
                if ((MotoGP2Canvas.inputMask & 1) == 1) {
                    if (canvas.descriptionChoice > 0)
                        canvas.descriptionChoice--;
                    else
                        canvas.descriptionChoice = 5;
                    canvas.keyHandled = 1;
                }
            }
            break;

        // Shows the rider at riderIndex with four stats: as numbers for languages above 1, and
        // otherwise as bars half the stat wide inside a 50-pixel frame, so a stat of 80 fills 40
        // pixels.
        case 8:
            canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textRaceMenu + 2], 2, 0, 1);
            MotoGP2Canvas.drawText(g, riderNames[canvas.riderIndex], 4, 42, 0xfffff0);
            g.setFont(Font.getFont(64, 0, 8));
            for (int stat = 0; stat < 4; stat++) {
                if (canvas.language > 1) {
                    MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textStats + stat], 1,
                            96 + stat * 16, 0xC0C0C0);
                    MotoGP2Canvas.drawText(g, ("" + Table.riderStats[canvas.riderIndex][stat]), 144,
                            96 + 16 * stat, 0xfffff0);
                } else {
                    MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textStats + stat], 4,
                            96 + stat * 16, 0xC0C0C0);
                    g.setColor(0x404040);
                    g.fillRect(100, 97 + stat * 16, 50, 10);
                    g.setColor(0xF0F000);
                    g.fillRect(101, 98 + stat * 16, Table.riderStats[canvas.riderIndex][stat] >> 1, 8);
                }
            }

            // The two description lines start at the rider's description index times three, so a
            // rider with index 2 uses text slots 6 and 7 after textDescriptions.
            for (int line = 0; line < 2; line++)
                MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textDescriptions
                        + (canvas.riderDescriptions[canvas.riderIndex] * 3) + line], 4, 58 + line * 18, 0xfffff0);

            // Going back to screen 6 needs gameMode below 2 as well as an unhandled key 22 or 21.
            if ((MotoGP2Canvas.lastKey == 22 || MotoGP2Canvas.lastKey == 21) && canvas.keyHandled == 0 && canvas.gameMode < 2)
                canvas.setScreen(6);
            canvas.drawSideArrows(g);
            if (canvas.keyHandled == 0) {
                if ((MotoGP2Canvas.inputMask & 2) == 2) {
                    canvas.riderIndex++;
                    canvas.keyHandled = 1;
                }
                if ((MotoGP2Canvas.inputMask & 1) == 1) {
                    canvas.riderIndex--;
                    canvas.keyHandled = 1;
                }
            }
            // Masking keeps riderIndex in 0 to 7, so stepping left from 0 wraps to 7 and right
            // from 7 wraps to 0, matching the eight riderNames.
            canvas.riderIndex &= 7;
            break;

        // Edit menu of five items; key 22 returns to the main menu.
        case 9:
            canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textEditTitle], 1, 0, 1);
            canvas.editMenuChoice = canvas.drawMenu(g, canvas.editMenuChoice, MotoGP2Canvas.textEditMenu, 5, 5, 4, 36, 20);
            g.setFont(Font.getFont(64, 0, 8));
            if (MotoGP2Canvas.lastKey == 22 && canvas.keyHandled == 0)
                canvas.setScreen(5); // Main menu
            if (canvas.keyHandled == 0
                    && (MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 21 || MotoGP2Canvas.lastKey == 53)) {
                // gridCursor is set to 41 before any choice is acted on, so the name entry screens
                // open with the cursor on the second command under the grid.
                canvas.gridCursor = 41;
                // Choice 0 opens screen 14, 1 the name entry, 2 the team entry, 3 screen 12 and 4
                // screen 13.
                if (canvas.editMenuChoice == 0)
                    canvas.setScreen(14); // back
                else if (canvas.editMenuChoice == 1)
                    canvas.setScreen(10);
                else if (canvas.editMenuChoice == 2)
                    canvas.setScreen(11);
                else if (canvas.editMenuChoice == 3)
                    canvas.setScreen(12);
                else
                    canvas.setScreen(13);
            }
            canvas.riderIndex &= 7;
            break;

        // Name entry
        case 10:
        case 11:
            g.setFont(Font.getFont(64, 1, 8));
            // Screens 10 and 11 share one letter-grid editor: 10 edits nameChars and 11 edits
            // teamChars, each holding up to 12 characters. cursor is copied from the stored length
            // here and written back near the end of the case.
            Font font = g.getFont();

            int cursor;
            if (MotoGP2Canvas.screenState == 10) {
                cursor = canvas.nameLength;
                canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textNameTitle], 2, 0, 1);
                MotoGP2Canvas.drawText(g, String.valueOf(canvas.nameChars), 20, 150, 0xff0000);
            } else {
                cursor = canvas.teamLength;
                canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textTeamTitle], 2, 0, 1);
                MotoGP2Canvas.drawText(g, String.valueOf(canvas.teamChars), 20, 150, 0xff0000);
            }
            // The grid is drawn once, and drawDisabled then stops further redraws until a key
            // press clears it at the end of drawScreen, unless redrawEveryFrame is set.
            if (canvas.drawDisabled == 0) {
                // Name Selection grid
                if (canvas.transition == 0) {
                    // The grid has 10 columns and rows 18 pixels apart. The fourth row has only 6
                    // cells, so cell indexes run 0 to 35, and indexes 40 and 41 stand for the two
                    // command words below the grid.
                    for (int col = 0; col < 10; col++) {
                        g.setColor(0);
                        g.fillRect(4 + col * 16, 48, 11, 14);
                        g.fillRect(4 + col * 16, 66, 11, 14);
                        g.fillRect(4 + col * 16, 84, 11, 14);
                        if (col < 6)
                            g.fillRect(4 + col * 16, 102, 11, 14);
                        MotoGP2Canvas.drawText(g, Table.gridLetters[col], 7 + col * 16, 50, 0xfffff0);
                        MotoGP2Canvas.drawText(g, Table.gridLetters[col + 10], 7 + col * 16, 68,
                                0xfffff0);
                        MotoGP2Canvas.drawText(g, Table.gridLetters[col + 20], 7 + col * 16, 86,
                                0xfffff0);
                        MotoGP2Canvas.drawText(g, Table.gridLetters[col + 30], 7 + col * 16, 104,
                                0xfffff0);
                        // Setting transition to 1 makes later frames skip drawing the grid cells.
                        canvas.transition = 1;
                    }

                    // The two command words for each language sit at gridCommands 2 * language and
                    // 2 * language + 1, and the second starts 6 pixels after the width of the
                    // first.
                    MotoGP2Canvas.drawText(g, Table.gridCommands[0 + (canvas.language << 1)], 7, 122, 0xfffff0);
                    MotoGP2Canvas.drawText(g, Table.gridCommands[1 + (canvas.language << 1)], 7
                            + font.stringWidth(Table.gridCommands[0 + (canvas.language << 1)])
                            + 6, 122, 0xfffff0);
                }
                if (canvas.redrawEveryFrame == 0)
                    canvas.drawDisabled = 1;
            }
            // The highlight is grey while a key is held and red otherwise.
            if (MotoGP2Canvas.lastKey != 0)
                g.setColor(0x404040);
            else
                g.setColor(0xFF0000);
            // A cell's highlight position comes from column cursor % 10 and row cursor / 10; for
            // example, cell 23 is drawn at x 4 + 3 * 16 = 52, y 48 + 2 * 18 - 2 = 82.
            if (canvas.gridCursor == 40)
                g.drawRect(5, 118, font
                        .stringWidth(Table.gridCommands[0 + (canvas.language << 1)]) + 2,
                        18);
            else if (canvas.gridCursor == 41)
                g.drawRect(
                        5 + font.stringWidth(Table.gridCommands[0 + (canvas.language << 1)]) + 6,
                        118, font.stringWidth(Table.gridCommands[1 + (canvas.language << 1)])
                        + 2, 18);
            else
                g.drawRect(4 + (canvas.gridCursor - (canvas.gridCursor / 10) * 10) * 16, 48
                        + (canvas.gridCursor / 10) * 18 - 2, 11, 18);
            if (canvas.keyHandled == 0) {
                // Key 21 acts on the highlighted item. Command 40 adds a space, command 41 deletes
                // the last character by moving back and blanking it, and a grid cell appends its
                // letter; the length never goes above 12.
                if (MotoGP2Canvas.lastKey == 21) {
                    canvas.keyHandled = 1;
                    char letter[] = new char[1];
                    if (canvas.gridCursor == 40) {
                        if (cursor < 12) {
                            if (MotoGP2Canvas.screenState == 10)
                                canvas.nameChars[cursor] = ' ';
                            else
                                canvas.teamChars[cursor] = ' ';
                            cursor++;
                        }
                    } else if (canvas.gridCursor == 41) {
                        // At cursor 0, the delete command only blanks the first character.
                        if (cursor > 0)
                            cursor--;
                        if (MotoGP2Canvas.screenState == 10)
                            canvas.nameChars[cursor] = ' ';
                        else
                            canvas.teamChars[cursor] = ' ';
                    } else {
                        letter = Table.gridLetters[canvas.gridCursor].toCharArray();
                        if (cursor < 12)
                            if (MotoGP2Canvas.screenState == 10)
                                canvas.nameChars[cursor] = letter[0];
                            else
                                canvas.teamChars[cursor] = letter[0];
                        if (cursor < 12)
                            cursor++;
                    }
                }
                // Bit 2 steps right. From cell 35, the last grid cell, it jumps to command 40, and
                // it stops at 41.
                if ((MotoGP2Canvas.inputMask & 2) == 2) {
                    if (canvas.gridCursor < 41)
                        canvas.gridCursor++;
                    if (canvas.gridCursor == 36)
                        canvas.gridCursor = 40;
                    canvas.keyHandled = 1;
                }
                // Bit 1 steps left, and from 40 it skips the unused indexes 36 to 39 back to cell
                // 35.
                if ((MotoGP2Canvas.inputMask & 1) == 1) {
                    if (canvas.gridCursor > 0)
                        canvas.gridCursor--;
                    if (canvas.gridCursor == 39)
                        canvas.gridCursor = 35;
                    canvas.keyHandled = 1;
                }
                // Bit 8 moves one row down by adding 10, and anything past 35 lands on command 40.
                // For example, 27 becomes 37 and then 40, and from 41 it also goes to 40.
                if ((MotoGP2Canvas.inputMask & 8) == 8) {
                    if (canvas.gridCursor < 40)
                        canvas.gridCursor += 10;
                    if (canvas.gridCursor > 35)
                        canvas.gridCursor = 40;
                    canvas.keyHandled = 1;
                }
                // Bit 4 moves one row up, so from command 40 or 41 it lands on 30 or 31.
                if ((MotoGP2Canvas.inputMask & 4) == 4) {
                    if (canvas.gridCursor >= 10)
                        canvas.gridCursor -= 10;
                    canvas.keyHandled = 1;
                }
            }
            // The underscore blinks, showing while frameTime mod 512 is below 256, and sits after
            // the pixel width of the first cursor characters.
            if ((canvas.frameTime & 511) < 256) {
                Font font1 = g.getFont();
                if (MotoGP2Canvas.screenState == 10)
                    MotoGP2Canvas.drawText(g, "_", 20 + font1.stringWidth(String.valueOf(canvas.nameChars).substring(0, cursor)), 150,
                            0xffff00);
                else
                    MotoGP2Canvas.drawText(g, "_", 20 + font1.stringWidth(String.valueOf(canvas.teamChars).substring(0, cursor)), 150,
                            0xffff00);
            }
            // Storing cursor back keeps the length in step with the edits made this frame.
            if (MotoGP2Canvas.screenState == 10)
                canvas.nameLength = cursor;
            else
                canvas.teamLength = cursor;
            // Key 22 leaves the editor for the edit menu, keeping the text as typed.
            if (MotoGP2Canvas.lastKey == 22 && canvas.keyHandled == 0)
                // back

                canvas.setScreen(9);
            break;

        // listChoice is browsed over 0 to 7, wrapping by masking; key 22 or 21 returns to screen
        // 9.
        case 13:
            canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textChoiceTitle], 2, 0, 1);
            canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.textChoices + canvas.listChoice], 86, 0xffff00);
            if (canvas.redrawEveryFrame == 0) {
                g.setColor(0xffff00);
                g.drawRect(20, 68, 136, 44);
                g.drawRect(21, 69, 134, 42);
            }
            if ((MotoGP2Canvas.lastKey == 22 || MotoGP2Canvas.lastKey == 21) && canvas.keyHandled == 0)
                // back

                canvas.setScreen(9);
            canvas.drawSideArrows(g);
            if (canvas.keyHandled == 0) {
                if ((MotoGP2Canvas.inputMask & 2) == 2) {
                    canvas.listChoice++;
                    canvas.keyHandled = 1;
                }
                if ((MotoGP2Canvas.inputMask & 1) == 1) {
                    canvas.listChoice--;
                    canvas.keyHandled = 1;
                }
            }
            canvas.listChoice &= 7;
            break;

        case 14:
            canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textSetupTitle], 1, 0, 1);
            canvas.optionIndex = canvas.drawMenu(g, canvas.optionIndex, MotoGP2Canvas.STATE_BASE, 4, 4, 30, 56, 20);
            // If the select or back key has already been handled, the case ends at once. In
            // gameMode 0 any of these keys goes to screen 6 and in gameMode 2 nothing happens;
            // otherwise select opens points entry with pointsEntryMode 0 and back returns to
            // screen 9.
            if (MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 22 || MotoGP2Canvas.lastKey == 21) {
                if (canvas.keyHandled != 0)
                    break;
                if (canvas.gameMode == 0 || canvas.gameMode == 2) {
                    if (canvas.gameMode == 0)
                        canvas.setScreen(6);
                    break;
                }
                if (MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 21) {
                    canvas.pointsEntryMode = 0;
                    canvas.setScreen(15);
                } else {
                    canvas.setScreen(9);
                }
            }
            break;

        // Stat points
        case 15:
            // Screen 15 spreads free points over four stats. The sum of statPoints and freePoints
            // stays the same, because the two input bits move one point at a time between them.
            g.setFont(Font.getFont(64, 1, 8));
            if (canvas.pointsEntryMode == 0)
                canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textPointsTitle], 1, 0, 0);
            else
                canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textPointsTitle], 0, 0, 0);
            // The labels and totals are drawn only while drawDisabled is 0, and side arrows take
            // the place of the left-key label while points remain to spend.
            if (canvas.drawDisabled == 0) {

                if (canvas.freePoints == 0) {
                    MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textLeftKey], 4, canvas.screenHeight - 14,
                            0xfffff0);
                } else
                    canvas.drawSideArrows(g);

                MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textTotalPointsLabel], 1, 44, 0xfffff0);

                MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textFreePointsLabel], 1, 60, 0xfffff0);
                int pad = 0;
                // Language 3 moves the number boxes 4 pixels right and the menu 3 pixels left.
                if (canvas.language == 3)
                    pad = 4;
                g.setColor(0);
                g.fillRect(150 + pad, 42, 20, 14);
                g.fillRect(150 + pad, 58, 20, 14);

                MotoGP2Canvas.drawText(g, "" + canvas.totalPoints, 152 + pad, 44, 0xfffff0);
                MotoGP2Canvas.drawText(g, "" + canvas.freePoints, 152 + pad, 60, 0xfffff0);
            }
            if (canvas.language == 3)
                canvas.selectedStat = canvas.drawMenu(g, canvas.selectedStat, MotoGP2Canvas.textStatMenu, 4, 4, -2, 86, 20);
            else
                canvas.selectedStat = canvas.drawMenu(g, canvas.selectedStat, MotoGP2Canvas.textStatMenu, 4, 4, 1, 86, 20);

            g.setFont(Font.getFont(64, 0, 8));
            // Per-stat values are shown as digits for languages above 1. Otherwise each is a
            // yellow bar statPoints pixels wide, then black up to 50 pixels, inside a red outline;
            // a stat of 30 draws 30 yellow and 20 black pixels.
            if (canvas.menuSlide[3] == 0) {
                for (int stat = 0; stat < 4; stat++)
                    if (canvas.language > 1) {
                        MotoGP2Canvas.drawText(g, ("" + canvas.statPoints[stat]), 144, 90 + 20 * stat, 0xffff00);
                    } else {
                        g.setColor(0xFFFF00);
                        g.fillRect(116, 90 + 20 * stat, canvas.statPoints[stat], 10);
                        g.setColor(0);
                        g.fillRect(116 + canvas.statPoints[stat], 90 + 20 * stat, 50 - canvas.statPoints[stat],
                                10);
                        g.setColor(0xFF0000);
                        g.drawRect(115, 89 + 20 * stat, 50, 10);
                    }

            }
            // Key 22 goes back only when pointsEntryMode is 0.
            if (MotoGP2Canvas.lastKey == 22 && canvas.keyHandled == 0 && canvas.pointsEntryMode == 0) {
                // quick back
                canvas.setScreen(14);
            }
            // Key 21 is accepted only once every point is spent. It then sets eight riders, picks
            // the difficulty from quickLevels using the low two bits of frameNumber, switches to
            // screen 16 and saves the profile table.
            if (MotoGP2Canvas.lastKey == 21 && canvas.keyHandled == 0 && canvas.freePoints == 0) {
                // Quick select
                canvas.riderCount = 8;
                canvas.difficulty = canvas.quickLevels[MotoGP2Canvas.frameNumber & 3];
                canvas.setScreen(16);
                loadOrSaveTable(canvas, 1);
            }
            if (canvas.keyHandled == 0) {
                // Bit 2 moves one point from the free pool to the selected stat, and bit 1 moves
                // one back; each acts only while its source is above 0.
                if ((MotoGP2Canvas.inputMask & 2) == 2)
                    if (canvas.freePoints > 0) {
                        canvas.statPoints[canvas.selectedStat]++;
                        canvas.freePoints--;
                    }
                if ((MotoGP2Canvas.inputMask & 1) == 1)
                    if (canvas.statPoints[canvas.selectedStat] > 0) {
                        canvas.statPoints[canvas.selectedStat]--;
                        canvas.freePoints++;
                    }
            }
            // The upgrade levels follow the points as they are edited.
            for (int stat = 0; stat < 4; stat++)
                canvas.upgradeLevels[stat] = canvas.statPoints[stat];

            break;

        case 17:
            canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textStartTitle], 1, 0, 1);
            canvas.sessionType = canvas.drawMenu(g, canvas.sessionType, MotoGP2Canvas.textStartMenu, 3, 3, 1, 104, 20);
            // sessionType 1 is replaced by 2 once seasonStarted is 1, so that choice cannot stay
            // selected during a season.
            if (canvas.sessionType == 1 && canvas.seasonStarted == 1)
                canvas.sessionType = 2;
            if (canvas.menuSlide[2] == 0)
                canvas.drawProfileSummary(g);
            // On select, eight riders are used when no season has started. Session 1 resets the
            // season and bestLapTime, session 2 marks the season started, and startRace runs for
            // every choice.
            if ((MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 21) && canvas.keyHandled == 0) {
                if (canvas.seasonStarted == 0)
                    canvas.riderCount = 8;
                if (canvas.sessionType == 1) {
                    canvas.seasonStarted = 0;
                    canvas.bestLapTime = 0L;
                }
                // Starting a race session starts the season, so choice 1 is no longer offered.
                if (canvas.sessionType == 2)
                    canvas.seasonStarted = 1;
                canvas.startRace(g);
            }
            // Key 22 returns to the track list on screen 16.
            if (MotoGP2Canvas.lastKey == 22 && canvas.keyHandled == 0)
                canvas.setScreen(16);
            break;

        // Options
        case 21:
            canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textOptionsTitle], 1, 0, 1);
            canvas.optionsMenuChoice = canvas.drawMenu(g, canvas.optionsMenuChoice, MotoGP2Canvas.textOptionsMenu, 3, 3, 16, 62, 20);
            if (canvas.keyHandled == 0
                    && (MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 21)) {
                // Choice 0 opens screen 23, and choice 1 toggles sound and saves it with the
                // language record at once. Any other choice opens the credits with the scroll set
                // to 100.
                if (canvas.optionsMenuChoice == 0)
                    canvas.setScreen(23);
                else if (canvas.optionsMenuChoice == 1) {
                    canvas.soundOn = 1 - canvas.soundOn;
                    loadOrSaveLanguage(canvas, 1);
                    // When sound is turned off, soundOn is set back to 1 for the stopMusic call
                    // and then to 0 again, so the saved value and the final state are both off.
                    if (canvas.soundOn == 0) {
                        canvas.soundOn = 1;
                        canvas.stopMusic(0);
                        canvas.soundOn = 0;
                    } else {
                        canvas.playMusic(0);
                    }
                    canvas.keyHandled = 1;
                } else {
                    canvas.creditsScroll = 100;
                    canvas.setScreen(22);
                }
            }
            if (MotoGP2Canvas.lastKey == 22 && canvas.keyHandled == 0)
                canvas.setScreen(5); // Main menu
            break;

        // Credits
        case 22:
            drawCredits(canvas, g);
            break;

        case 23:
            canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textOptionsMenu + 0], 1, 0, 1);
            // settingLevel is the highlighted choice plus one, so it ranges from 1 to 4 and
            // follows the cursor even without a select key.
            canvas.settingChoice = canvas.drawMenu(g, canvas.settingChoice, MotoGP2Canvas.textSettingMenu, 4, 4, 16, 56, 20);
            canvas.settingLevel = canvas.settingChoice + 1;
            if ((MotoGP2Canvas.lastKey == 22 || MotoGP2Canvas.lastKey == 21) && canvas.keyHandled == 0)
                canvas.setScreen(21);
            break;

        // Language choice
        case 24:
            // The names and text files share the language index 0 to 4 used throughout drawScreen.
            String languageNames[] = { "English",
                    "Fran\u00E7ais",
                    "Italiano",
                    "Deutsch",
                    "Espa\u00F1ol"
            };
            String languageFiles[] = { "en_lang_utf.txt", "fr_lang_utf.txt",
                    "it_lang_utf.txt",
                    "de_lang_utf.txt",
                    "es_lang_utf.txt"
            };
            g.setColor(0xFFFFF0);
            g.fillRect(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);
            g.setFont(Font.getFont(64, 1, 8));
            // Rows are 22 pixels apart, and the current language gets a filled bar with short
            // lines on both sides of its name.
            for (int lang = 0; lang < 5; lang++)
                if (canvas.language == lang) {

                    // Highlighted
                    g.setColor(0xFF);
                    g.fillRect(0, 17 + lang * 22, 176, 18);
                    canvas.drawCentred(g, languageNames[lang], 20 + lang * 22, 0xfffff0);
                    g.drawLine(20, 25 + lang * 22, 28, 25 + lang * 22);
                    g.drawLine(156, 25 + lang * 22, 148, 25 + lang * 22);
                } else {

                    // Not Highlighted
                    canvas.drawCentred(g, languageNames[lang], 20 + lang * 22, 0);
                }

            if (canvas.keyHandled == 0) {
                // Bit 8 moves to the next language and bit 4 to the previous one, clamped to 0 to
                // 4.
                if ((MotoGP2Canvas.inputMask & 8) == 8) {
                    canvas.keyHandled = 1;
                    if (canvas.language < 4)
                        canvas.language++;
                }
                if ((MotoGP2Canvas.inputMask & 4) == 4) {
                    canvas.keyHandled = 1;
                    if (canvas.language > 0)
                        canvas.language--;
                }
            }
            // keyHandled is cleared here once no key is down, so each press moves the highlight by
            // only one row.
            if (MotoGP2Canvas.lastKey == 0)
                canvas.keyHandled = 0;
            // Select saves the choice, goes back to loading state 0 and loads the chosen text
            // file, so the loading sequence runs again with the new language.
            if (MotoGP2Canvas.lastKey == 21 || MotoGP2Canvas.lastKey == 53 || MotoGP2Canvas.lastKey == 20) {
                loadOrSaveLanguage(canvas, 1);
                MotoGP2Canvas.screenState = 0;
                canvas.loadTexts(languageFiles[canvas.language]);
            } else if (MotoGP2Canvas.lastKey == 22)
                AlveRix_2.running = false;
            MotoGP2Canvas.drawText(g, s2[canvas.language], 2, canvas.screenHeight - 14, 0xFF0000);
            MotoGP2Canvas.drawText(g, s3[canvas.language],
                    MotoGP2Canvas.screenWidth - s3[canvas.language].length() * 7, canvas.screenHeight - 14,
                    0xFF0000);
            break;
        }

        // After any screen, a key press allows one full redraw of the static parts. Keys 21 and 22
        // are also consumed, so each acts on only one frame.
        if (MotoGP2Canvas.lastKey != 0) {
            canvas.drawDisabled = 0;
            canvas.hudDrawn = 0;
            if (MotoGP2Canvas.lastKey == 21 || MotoGP2Canvas.lastKey == 22)
                MotoGP2Canvas.lastKey = 0;
        }
    }

    // Load or save the language and sound settings
    public final void loadOrSaveLanguage(MotoGP2Canvas canvas, int i) {
        // The record is 4 bytes: language, then soundOn, then two bytes that are never set and
        // stay 0.
        byte data[] = new byte[4];
        // Any record store error is ignored, and the canvas fields keep whatever values they had
        // reached.
        try {
            languageStore = RecordStore.openRecordStore("lang", true);
            // When i is 1 the current settings are always saved; otherwise they are loaded, or
            // written when the store is still empty.
            if (languageStore.getNumRecords() == 0 || i == 1) {
                data[0] = canvas.language;
                data[1] = (byte) canvas.soundOn;
                // The first record added to a new store gets id 1, so later saves overwrite record
                // 1.
                if (languageStore.getNumRecords() == 0)
                    languageStore.addRecord(data, 0, 4);
                else
                    languageStore.setRecord(1, data, 0, 4);
            } else {
                byte record[] = languageStore.getRecord(1);
                canvas.language = record[0];
                canvas.soundOn = record[1];
            }
            languageStore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    // Tells whether a saved profile table exists
    public final boolean hasSavedTable(MotoGP2Canvas canvas) {
        // Opening with create set to true makes an empty store on first use, which then counts as
        // having no saved table; any error also returns false.
        try {
            tableStore = RecordStore.openRecordStore("ptable", true);
            if (tableStore.getNumRecords() == 0) {
                tableStore.closeRecordStore();
                return false;
            }
            tableStore.closeRecordStore();
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /*
     * Loads the profile table from the record store, or saves it when the
     * store is empty or i == 1. The record is a fixed 500 byte buffer.
     */
    public final void loadOrSaveTable(MotoGP2Canvas canvas, int i) {
        // j walks through the buffer while the added constants fix each field's place. After the
        // 12-step loop j is 12, so the two choices go at 36 and 37 and the first int block starts
        // at 38.
        int j = 0;
        int k = 0;
        // Errors are ignored; fields copied before the failing step keep their new values.
        try {
            tableStore = RecordStore.openRecordStore("ptable", true);
            // Bytes used: 0-11 name, 12-23 team, 36-37 choices, 38-73 profileScores, 74-109
            // bestScores, 110-141 points, 142-147 single-byte settings, 148-151 statPoints and
            // 152-154 totals and unlockedTracks. The rest of the 500 bytes is written unchanged.
            if (tableStore.getNumRecords() == 0 || i == 1) {

                // Save Data
                for (int n = 0; n < 12; n++) {
                    // Only the low 8 bits of each character are stored.
                    recordBuffer[j] = (byte) canvas.nameChars[n];
                    recordBuffer[j + 12] = (byte) canvas.teamChars[n];
                    j++;
                }

                recordBuffer[j + 24] = (byte) canvas.descriptionChoice;
                recordBuffer[j + 25] = (byte) canvas.listChoice;
                // Each packInts call takes the running offset and returns it advanced by four
                // bytes per int: 12 becomes 48, then 84, then 116.
                j = packInts(j, 26, canvas.profileScores, 9);
                j = packInts(j, 26, canvas.bestScores, 9);
                j = packInts(j, 26, canvas.points, 8);
                // Single-byte fields are cast to byte, so they read back unchanged only within
                // -128 to 127.
                recordBuffer[j + 26] = (byte) canvas.settingLevel;
                recordBuffer[j + 27] = (byte) canvas.unlockedTracks;
                recordBuffer[j + 28] = (byte) canvas.seasonRound;
                recordBuffer[j + 29] = (byte) canvas.raceCount;
                recordBuffer[j + 30] = (byte) canvas.gameMode;
                recordBuffer[j + 31] = (byte) canvas.sessionType;
                // This loop advances j by 4, which puts totalPoints and freePoints straight after
                // the four stat bytes, at 152 and 153.
                for (int n = 0; n < 4; n++) {
                    recordBuffer[j + 32] = (byte) canvas.statPoints[n];
                    j++;
                }
                recordBuffer[j + 32] = (byte) canvas.totalPoints;
                recordBuffer[j + 33] = (byte) canvas.freePoints;
                // unlockedTracks is written at both 143 and 154, and on load the later read from
                // 154 is the value kept.
                recordBuffer[j + 34] = (byte) canvas.unlockedTracks;
                // A new store gets the buffer as record 1; otherwise record 1 is overwritten with
                // all 500 bytes.
                if (tableStore.getNumRecords() == 0)
                    tableStore.addRecord(recordBuffer, 0, 500);
                else
                    tableStore.setRecord(1, recordBuffer, 0, 500);
            } else {

                // Load Data
                recordBuffer = tableStore.getRecord(1);
                // Loading reads every field back from the same offsets used when saving, after
                // recordBuffer has been replaced by the stored record.
                for (int n = 0; n < 12; n++) {
                    // Bytes are cast straight to char, so only values 0 to 127 come back as the
                    // same character.
                    canvas.nameChars[n] = (char) recordBuffer[j];
                    canvas.teamChars[n] = (char) recordBuffer[j + 12];
                    j++;
                }

                canvas.descriptionChoice = recordBuffer[j + 24];
                canvas.listChoice = recordBuffer[j + 25];
                j = unpackInts(j, 26, canvas.profileScores, 9);
                j = unpackInts(j, 26, canvas.bestScores, 9);
                j = unpackInts(j, 26, canvas.points, 8);
                canvas.settingLevel = recordBuffer[j + 26];
                canvas.unlockedTracks = recordBuffer[j + 27];
                canvas.seasonRound = recordBuffer[j + 28];
                canvas.raceCount = recordBuffer[j + 29];
                canvas.gameMode = recordBuffer[j + 30];
                canvas.sessionType = recordBuffer[j + 31];
                for (int n = 0; n < 4; n++) {
                    canvas.statPoints[n] = recordBuffer[j + 32];
                    // upgradeLevels take the loaded statPoints, so the saved upgrades apply
                    // without visiting screen 15.
                    canvas.upgradeLevels[n] = canvas.statPoints[n];
                    j++;
                }
                canvas.totalPoints = recordBuffer[j + 32];
                canvas.freePoints = recordBuffer[j + 33];
                canvas.unlockedTracks = recordBuffer[j + 34];
                // trackIndex starts on the last unlocked track; with unlockedTracks 3 it is 2, the
                // only row from which the track list goes on to screen 17.
                canvas.trackIndex = canvas.unlockedTracks - 1;
            }
            tableStore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    // Writes count ints as 4 little-endian bytes each, from offset i + j; returns the advanced i
    private int packInts(int i, int j, int values[], int count) {
        // j stays fixed as a base offset and only i moves. For example, -1 is written as 255, 255,
        // 255, 255.
        for (int n = 0; n < count; n++) {
            recordBuffer[i + j] = (byte) (values[n] & 0xff);
            recordBuffer[i + j + 1] = (byte) ((values[n] >> 8) & 0xff);
            recordBuffer[i + j + 2] = (byte) ((values[n] >> 16) & 0xff);
            recordBuffer[i + j + 3] = (byte) ((values[n] >> 24) & 0xff);
            i += 4;
        }

        return i;
    }

    // Reads count ints of 4 little-endian bytes each, from offset i + j; returns the advanced i
    private int unpackInts(int i, int j, int values[], int count) {
        for (int n = 0; n < count; n++) {
            // The low three bytes are widened from signed to 0..255 before being added together.
            // For example, 300 is stored as 44, 1, 0, 0 and reads back as 44 + (1 << 8) = 300.
            values[n] = recordBuffer[i + j];
            // Adding 256 to a negative first byte has the same effect as the 0xff mask used on the
            // next two bytes.
            if (values[n] < 0)
                values[n] = 256 + values[n];
            values[n] += ((recordBuffer[i + j + 1] & 0xff) << 8);
            values[n] += ((recordBuffer[i + j + 2] & 0xff) << 16);
            // The top byte is left signed and so sets the sign of the result: 255, 255, 255, 255
            // reads as 255 + 65280 + 16711680 - 16777216 = -1.
            values[n] += (recordBuffer[i + j + 3] << 24);
            i += 4;
        }

        return i;
    }

    /**
     * Moves the credits scroll 2 units each frame until it stops at -652 on page 0 or -1180 on
     * page 1. From 100 that stop takes 376 frames, and from -824 it takes 178.
     */
    public final void drawCredits(MotoGP2Canvas canvas, Graphics g) {
        canvas.drawTitleBar(g, canvas.texts[MotoGP2Canvas.textCreditsTitle], 1, 0, 0);
        if (canvas.creditsScroll != -652 && canvas.creditsScroll != -1180)
            canvas.creditsScroll -= 2;
        MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.textBackKey], 2, canvas.screenHeight - 14, 0xfffff0); // back
        // Key 21 switches between the two pages and jumps the scroll to the start of the new page,
        // 0 or -824.
        if (canvas.keyHandled == 0 && MotoGP2Canvas.lastKey == 21) {
            canvas.keyHandled = 1;
            canvas.creditsPage = 1 - canvas.creditsPage;
            if (canvas.creditsPage == 0)
                canvas.creditsScroll = 0;
            else
                canvas.creditsScroll = -824;
        }
        // Key 22 returns to the options menu on screen 21.
        if (canvas.keyHandled == 0 && MotoGP2Canvas.lastKey == 22) {
            canvas.keyHandled = 1;
            canvas.setScreen(21);
        }
    }

    // Draws text in large block letters built from rectangles; each glyph is a bit mask of bars.
    // Coordinates are kept in 8.8 fixed point.
    public final void drawBlockText(MotoGP2Canvas canvas, Graphics g, String s, int scale, int x, int xOffset,
            int y, int colour, int useSample) {
        // Sizes are in 8.8 fixed point and grow with scale + 4. With scale 4, bar width and step
        // are 400 (drawn 1 pixel wide), bars are 1840 tall (7 pixels) and each letter advances
        // 2240 (8.75 pixels).
        int unit = 50;
        int barWidth = (scale + 4) * unit;
        int step = (scale + 4) * unit;
        int barHeight = (scale + 4) * 230;
        int advance = (scale + 4) * 280;
        g.setColor(colour);
        // A useSample of 1 replaces the text with a fixed sample string.
        if (useSample == 1) {
            s = "Rio";
        }
        String upper = s.toUpperCase();
        // Shifts bind looser than addition, so this is (xOffset + x) << 8. Half the total text
        // width is subtracted to centre the text, then two bar widths are added.
        int startX = (xOffset + x << 8) - (upper.length() * advance >> 1) + barWidth + barWidth;
        int startY = y << 8;
        int originX = startX;
        int originY = startY;
        // One bit mask per letter from A to Z, indexed by the character minus 65.
        int[] glyphs = { 177, 689, 545, 561, 673, 161, 1697, 145, 12, 528, 32769, 513, 53, 65553, 561, 2209, 817,
                8329, 5792, 36, 529, 529, 533, 145, 144, 393888 };
        for (int n = 0; n < upper.length(); n++) {
            int mask;
            // A full stop uses its own mask. Other characters below 'A' draw nothing but still
            // take a letter's width, because the x position uses n.
            if (upper.charAt(n) == '.') {
                mask = 524288;
            } else {
                if (upper.charAt(n) - 65 < 0) {
                    continue;
                }
                mask = glyphs[upper.charAt(n) - 65];
            }
            // Bits 1, 2, 4, 8 and 16 draw full-height bars in five columns one step apart, x0 to
            // x4; the other bits draw shorter or lower pieces in the same columns.
            int x0 = originX + n * advance;
            int top = originY;
            if ((mask & 1) == 1) {
                g.fillRect(x0 >> 8, top >> 8, barWidth >> 8, barHeight >> 8);
            }
            // The >> 8 applies to the whole sum, so the top edge is (top + 2 * step) >> 8 and the
            // height is (3 * step) >> 8.
            if ((mask & 0x20000) == 131072) {
                g.fillRect(x0 >> 8, top + step + step >> 8, barWidth >> 8, step + step + step >> 8);
            }
            if ((mask & 0x1000) == 4096) {
                g.fillRect(x0 >> 8, top >> 8, barWidth >> 8, step + step + step - (step >> 2) >> 8);
            }
            int x1 = x0 + step;
            if ((mask & 2) == 2) {
                g.fillRect(x1 >> 8, top >> 8, barWidth >> 8, barHeight >> 8);
            }
            if ((mask & 0x80000) == 524288) {
                g.fillRect(x1 >> 8, top + step + step + step >> 8, barWidth + barWidth >> 8, step + step >> 8);
            }
            int x2 = x1 + step;
            if ((mask & 4) == 4) {
                g.fillRect(x2 >> 8, top >> 8, barWidth >> 8, barHeight >> 8);
            }
            int x3 = x2 + step;
            if ((mask & 8) == 8) {
                g.fillRect(x3 >> 8, top >> 8, barWidth >> 8, barHeight >> 8);
            }
            if ((mask & 0x2000) == 8192) {
                g.fillRect(x3 >> 8, top + step + step >> 8, barWidth + barWidth >> 8,
                        step + step + step - (step >> 2) >> 8);
            }
            int x4 = x3 + step;
            if ((mask & 0x10) == 16) {
                g.fillRect(x4 >> 8, top >> 8, barWidth >> 8, barHeight >> 8);
            }
            if ((mask & 0x400) == 1024) {
                g.fillRect(x4 >> 8, top + step + step >> 8, barWidth >> 8, step + step + step >> 8);
            }
            if ((mask & 0x40000) == 262144) {
                g.fillRect(x4 >> 8, top >> 8, barWidth >> 8, step + step + step - (step >> 2) >> 8);
            }
            if ((mask & 0x800) == 2048) {
                g.fillRect(x4 >> 8, top >> 8, barWidth >> 8, step + step + step - (step >> 2) >> 8);
            }
            if ((mask & 0x8000) == 32768) {
                g.fillRect(x4 >> 8, top >> 8, barWidth >> 8, step + step - (step >> 2) >> 8);
                g.fillRect(x4 >> 8, top + step + step + step >> 8, barWidth >> 8, step + step - (step >> 2) >> 8);
            }
            // Bits 0x20, 0x40, 0x80, 0x100 and 0x200 draw horizontal stripes five bars wide, one
            // step apart from the top, rows 0 to 4.
            int left = originX + n * advance;
            if ((mask & 0x20) == 32) {
                g.fillRect(left >> 8, top >> 8, barWidth * 5 >> 8, step >> 8);
            }
            // Besides its piece in column 3, bit 0x2000 also draws a top stripe four bars wide.
            if ((mask & 0x2000) == 8192) {
                g.fillRect(left >> 8, top >> 8, barWidth * 4 >> 8, step >> 8);
            }
            int row1 = top + step;
            if ((mask & 0x40) == 64) {
                g.fillRect(left >> 8, row1 >> 8, barWidth * 5 >> 8, step >> 8);
            }
            // Bit 0x10000 adds one short bar in each of rows 1 to 3, each moved one bar width
            // further right than the row above.
            if ((mask & 0x10000) == 65536) {
                g.fillRect(left + barWidth >> 8, row1 >> 8, barWidth * 1 >> 8, step >> 8);
            }
            int row2 = row1 + step;
            if ((mask & 0x80) == 128) {
                g.fillRect(left >> 8, row2 >> 8, barWidth * 5 >> 8, step >> 8);
            }
            if ((mask & 0x10000) == 65536) {
                g.fillRect(left + barWidth + barWidth >> 8, row2 >> 8, barWidth * 1 >> 8, step >> 8);
            }
            if ((mask & 0x8000) == 32768) {
                g.fillRect(left >> 8, row2 >> 8, barWidth * 4 >> 8, step >> 8);
            }
            int row3 = row2 + step;
            if ((mask & 0x100) == 256) {
                g.fillRect(left >> 8, row3 >> 8, barWidth * 5 >> 8, step >> 8);
            }
            if ((mask & 0x10000) == 65536) {
                g.fillRect(left + barWidth + barWidth + barWidth >> 8, row3 >> 8, barWidth * 1 >> 8, step >> 8);
            }
            int row4 = row3 + step;
            if ((mask & 0x200) == 512) {
                g.fillRect(left >> 8, row4 >> 8, barWidth * 5 >> 8, step >> 8);
            }
        }
    }

    /**
     * Builds full-circle tables, one entry per degree from 0 to 359, from quarter tables indexed 0
     * to 90 by using quadrant symmetry. Sine is mirrored in the second quadrant and negated in the
     * last two; cosine uses the mirrored quarter and is negated in the second and third.
     */
    public final void initTrigTables(MotoGP2Canvas canvas) {
        for (int i = 0; i < 90; i++) {
            canvas.sinTable[i] = Table.sineQuarter[i];
            // Example for sine at 120 degrees: i is 30, and the entry is sineQuarter[60], the same
            // as sine of 60 degrees.
            canvas.sinTable[i + 90] = Table.sineQuarter[90 - i];
            canvas.sinTable[i + 180] = (short) -Table.sineQuarter[i];
            canvas.sinTable[i + 270] = (short) -Table.sineQuarter[90 - i];
            canvas.cosTable[i] = Table.cosineQuarter[i];
            canvas.cosTable[i + 270] = Table.cosineQuarter[90 - i];
            canvas.cosTable[i + 180] = (short) -Table.cosineQuarter[i];
            // Example for cosine at 100 degrees: i is 10, giving -cosineQuarter[80], since
            // cos(100) = -cos(80).
            canvas.cosTable[i + 90] = (short) -Table.cosineQuarter[90 - i];
        }

    }

    /**
     * Loads one batch of images per loading step from the gfx resource folder, and steps 0, 8 and
     * 9 load nothing. A failed load ends the batch without notice, leaving that image and the rest
     * of the batch unset.
     */
    public final void loadImages(MotoGP2Canvas canvas, int i) {
        String s = "/MotoGP2/gfx/";

        try {

            switch (i) {
            case 1:
                canvas.titleImage = Image.createImage(s + "title.png");
                break;

            case 3:
                canvas.bikeImages[0] = Image.createImage(s + "abikes.png");
                break;

            // Six verge images, named des0 to des5.
            case 4:
                for (int l = 0; l < 6; l++)
                    canvas.vergeImages[l] = Image.createImage(s + "des" + l
                            + ".png");

                break;

            case 5:
                // Kerb image file names are numbered from 1, but the images are stored from index
                // 0.
                for (int l1 = 0; l1 < 4; l1++)
                    canvas.kerbImages[l1] = Image.createImage(s + "lbend" + (l1 + 1)
                            + ".png");

                break;

            case 6:
                canvas.riderImages[0] = Image.createImage(s + "onb0.png");
                canvas.riderImages[1] = Image.createImage(s + "onb1.png");
                canvas.riderImages[2] = Image.createImage(s + "onb2.png");
                canvas.riderImages[3] = Image.createImage(s + "onb3.png");
                // Step 6 replaces the bikeImages[0] loaded at step 3, and this batch fills only
                // indexes 0, 1, 3, 8, 10, 18 and 19.
                canvas.bikeImages[0] = Image.createImage(s + "nbike0.png");
                canvas.bikeImages[1] = Image.createImage(s + "nbike1.png");
                canvas.bikeImages[3] = Image.createImage(s + "nbike3.png");
                canvas.bikeImages[8] = Image.createImage(s + "nbike8.png");
                canvas.bikeImages[10] = Image.createImage(s + "nbike10.png");
                canvas.bikeImages[18] = Image.createImage(s + "bikedown.png");
                canvas.bikeImages[19] = Image.createImage(s + "mandown.png");
                break;

            case 7:
                canvas.sparkImage = Image.createImage(s + "rain.png");
                canvas.speedoImage = Image.createImage(s + "dial1.png");
                canvas.signImages[0] = Image.createImage(s + "arr0.png");
                canvas.backgroundImage = Image.createImage(s + "ctop.png");
                canvas.digitsImage = Image.createImage(s + "nums.png");
                break;

            // Step 2 loads the far scenery image that the race screen draws twice across its wrap
            // width.
            case 2:
                canvas.backgroundImages[0] = Image.createImage(s + "back11.png");
                break;

            }
        } catch (Exception exception) {
        }
    }

}
