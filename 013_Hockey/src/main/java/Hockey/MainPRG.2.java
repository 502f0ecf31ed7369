package Hockey;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {
    int gameState = 0;
    boolean paused = false;
    int frameCount = 0;
    boolean matchInProgress = false;
    boolean refreshMenu = true;
    boolean resumeMatch = false;
    boolean gameOver = false;
    int timerCount = 0;
    int fireKey;
    int selectKey;
    int scrollPos = 0;
    int scrollMax = 0;
    int menuStep = 8;
    int posX = 0;
    int posY = 0;
    Match match;
    int delay = 0;
    int distance = 4000;
    /**
     * Derived once at construction (2000 and 1000); changing distance later leaves them as they
     * are.
     */
    int halfDistance = distance >> 1;
    int quarterDistance = halfDistance >> 1;
    int offsetX = 0;
    int offsetY = 0;
    int offsetZ = 0;
    HockeyCanvas canvas;
    boolean initialized = false;
    private int menuShift = 12;
    private int menuShiftY = 12;
    private int arrowOffset;
    String screen = "mainmenu";
    int selItem = 1;
    int ch_index = 1;
    int matchItem = 1;
    boolean cupSaved = false;
    boolean cupLoaded = false;
    int[] cursor = new int[2];
    int page = 0;
    int headerHeight = 16;
    int level = 1;
    boolean showHelp = false;
    boolean showAbout = false;
    boolean firstStart = true;
    boolean demoMode = false;
    boolean exitMenu = false;
    boolean cupOver = false;
    boolean simulating = false;
    boolean[] keysHeld = new boolean[3];
    boolean fold = true;
    int speed = 1;
    int index = 0;
    int homeGoals = 0;
    int awayGoals = 0;
    int periodNo = 0;
    int[] rowHeight = new int[4];
    CupData cup;
    WireModel model;
    int panelOffsetY = -30;
    int topPanelY = 0;
    int bottomPanelY = 0;
    int topPanelPos = 0;
    int bottomPanelPos = 0;

    void drawMatchOptions() {
        if (!canvas.canDraw) {
            return;
        }
        int colW = canvas.screenW >> 3;
        int rowH = canvas.screenH >> 3;
        canvas.graphics.setColor(255, 255, 255);
        canvas.setFontStyle(0, 0, 8);
        if (cup.isFriendly) {
            canvas.drawText(1, colW * 5, -4 + rowH * 2, canvas.langStrings[29] + ":", -1);
            canvas.drawText(1, colW * 5, -4 + rowH * 3, canvas.langStrings[30] + ":", -1);
        }
        canvas.drawText(1, colW * 5, -4 + rowH * 4, canvas.langStrings[27] + ":", -1);
        canvas.drawText(1, colW * 5, -4 + rowH * 5, canvas.langStrings[28] + ":", -1);
        canvas.drawText(1, canvas.centerX, 2 + rowH * 6, canvas.langStrings[31], 0);
        canvas.graphics.setColor(255, 255, 0);
        if (!cup.isFriendly) {
            canvas.graphics.setColor(255, 255, 255);
            canvas.drawText(1, canvas.screenW >> 2, -4 + (rowH << 1), canvas.langStrings[cup.teams[0]], 0);
            canvas.drawText(1, (canvas.screenW >> 2) * 3, -4 + (rowH << 1), canvas.langStrings[cup.teams[1]], 0);
        } else {
            canvas.graphics.setColor(255, 255, 0);
            if (!cup.homeControl) {
                canvas.drawText(1, colW * 6, -4 + (rowH << 1), canvas.langStrings[34], 0);
            } else {
                canvas.drawText(1, colW * 6, -4 + (rowH << 1), canvas.langStrings[33], 0);
            }
        }
        if (cup.isFriendly) {
            canvas.graphics.setColor(255, 255, 0);
            if (!cup.awayControl) {
                canvas.drawText(1, colW * 6, -4 + rowH * 3, canvas.langStrings[34], 0);
            } else {
                canvas.drawText(1, colW * 6, -4 + rowH * 3, canvas.langStrings[33], 0);
            }
        }
        canvas.graphics.setColor(255, 255, 0);
        canvas.drawText(1, colW * 6, -4 + rowH * 4,
                Integer.toString(cup.periodLengths[cup.periodIndex]) + " " + canvas.langStrings[101], 0);
        // one marker per difficulty level
        for (int star = 1; star <= cup.difficulty; star++) {
            if (cup.isFriendly) {
                // Green drops by 40 per star, shading from yellow toward red; star 6 gets 15.
                canvas.graphics.setColor(255, 255 - star * 40, 0);
            } else {
                canvas.graphics.setColor(220, 220, 220);
            }
            // Stars are 6 px apart, the first at colW*6 - 12.
            canvas.drawShape(4, colW * 6 - 15 + star * 6 - 3, -6 + rowH * 5, 5, 5, 10, 10);
        }
        canvas.graphics.setColor(255, 255, 0);
        canvas.drawSprite(7, canvas.screenW / 6 + 4, 2 + rowH * 6, canvas.anchorCenter);
        canvas.drawSprite(8, canvas.screenW / 6 * 5 - 4, 2 + rowH * 6, canvas.anchorCenter);
        canvas.graphics.setColor(255, 255, 80);
        // Rows 1 to 4 match the option labels at rowH*(n+1) - 4; row 5 uses the +2 offset of the
        // line drawn at rowH*6.
        if (ch_index < 5) {
            drawCursorArrows(-4 + rowH * (ch_index + 1));
        } else if (ch_index == 5) {
            drawCursorArrows(2 + rowH * (ch_index + 1));
        }
    }

    void transition(int type) {
        int done = 0;
        int radius = 1;
        int size = 1;
        if (type == 1) {
            // growing black rounded rectangle from the screen centre
            while (done == 0) {
                if (canvas.canDraw) {
                    canvas.graphics.setColor(0);
                    canvas.drawShape(4, canvas.centerX - radius, canvas.centerY - radius, size, size, size, size);
                }
                radius += 2;
                size = radius << 1;
                // radius grows by 2 per pass, so the loop blocks for about screenH/2 frames (104
                // on a 208 px screen); flushScreen runs every pass even when drawing is off. Types
                // other than 1 return at once.
                if (radius > canvas.screenH) {
                    done = 1;
                }
                canvas.flushScreen();
            }
            return;
        }
    }

    void pos(String what) {
        // == compares references, so this matches only because callers pass the same literals that
        // screen was assigned.
        if (what == "homeaway") {
            if (cup.playHome) {
                menuShift = (canvas.screenW >> 4) * 3;
            } else {
                menuShift = (canvas.screenW >> 4) * 13;
            }
        } else if (what == "newloadcup") {
            if (fold) {
                menuShift = (canvas.screenW >> 4) * 3;
            } else {
                menuShift = (canvas.screenW >> 4) * 13;
            }
        }
        // The panels sit 4 px either side of the centre, lifted by panelOffsetY: with screenH 208
        // the bottom one is at 78 and the top one at 70 minus the image height.
        topPanelY = canvas.screenH / 2 - 4 - canvas.getImageHeight(303) + panelOffsetY;
        bottomPanelY = canvas.screenH / 2 + 4 + panelOffsetY;
        topPanelPos = topPanelY;
        bottomPanelPos = bottomPanelY;
    }

    /**
     * Direction 1 draws the shape left of x; any other value draws it right of x.
     */
    void drawArrow(int direction, int x, int y) {
        if (direction == 1) {
            canvas.graphics.drawLine(-10 + x, y - 1, -4 + x, y - 1);
            canvas.graphics.drawLine(-10 + x, y, -3 + x, y);
            canvas.graphics.drawLine(-10 + x, y + 1, -4 + x, y + 1);
            canvas.graphics.drawLine(-5 + x, y - 2, -5 + x, y + 2);
            canvas.graphics.drawLine(-6 + x, y - 3, -6 + x, y + 3);
        } else {
            canvas.graphics.drawLine(3 + x, y - 1, 9 + x, y - 1);
            canvas.graphics.drawLine(2 + x, y, 9 + x, y);
            canvas.graphics.drawLine(3 + x, y + 1, 9 + x, y + 1);
            canvas.graphics.drawLine(4 + x, y - 2, 4 + x, y + 2);
            canvas.graphics.drawLine(5 + x, y - 3, 5 + x, y + 3);
        }
    }

    void drawCursorArrows(int y) {
        arrowOffset = pulse(5, true);
        if (canvas.canDraw) {
            drawArrow(1, canvas.screenW - arrowOffset, y);
            drawArrow(-1, arrowOffset, y);
        }
    }

    void drawArrowUp(int x, int y) {
        canvas.graphics.drawLine(x - 4, y + 2, x + 4, y + 2);
        canvas.graphics.drawLine(x - 3, y + 1, x + 3, y + 1);
        canvas.graphics.drawLine(x - 2, y, x + 2, y);
        canvas.graphics.drawLine(x - 1, y - 1, x + 1, y - 1);
        canvas.graphics.drawLine(x, y - 2, x, y - 2);
    }

    void drawArrowDown(int x, int y) {
        canvas.graphics.drawLine(x - 4, y - 2, x + 4, y - 2);
        canvas.graphics.drawLine(x - 3, y - 1, x + 3, y - 1);
        canvas.graphics.drawLine(x - 2, y, x + 2, y);
        canvas.graphics.drawLine(x - 1, y + 1, x + 1, y + 1);
        canvas.graphics.drawLine(x, y + 2, x, y + 2);
    }

    void drawArrowLeft(int x, int y) {
        canvas.graphics.drawLine(x + 2, y - 4, x + 2, y + 4);
        canvas.graphics.drawLine(x + 1, y - 3, x + 1, y + 3);
        canvas.graphics.drawLine(x, y - 2, x, y + 2);
        canvas.graphics.drawLine(x - 1, y - 1, x - 1, y + 1);
        canvas.graphics.drawLine(x - 2, y, x - 2, y);
    }

    void drawArrowRight(int x, int y) {
        canvas.graphics.drawLine(x - 2, y - 4, x - 2, y + 4);
        canvas.graphics.drawLine(x - 1, y - 3, x - 1, y + 3);
        canvas.graphics.drawLine(x, y - 2, x, y + 2);
        canvas.graphics.drawLine(x + 1, y - 1, x + 1, y + 1);
        canvas.graphics.drawLine(x + 2, y, x + 2, y);
    }

    // time-based oscillation scaled to the given amplitude
    int pulse(int amplitude, boolean absolute) {
        int wave;
        if (absolute) {
            // millis/5 % 360 advances one degree every 5 ms, a full cycle every 1.8 s.
            wave = 128 - canvas.abs(canvas.sin((int) (System.currentTimeMillis() / 5L % 360L)));
        } else {
            wave = 128 - canvas.sin((int) (System.currentTimeMillis() / 5L % 360L));
        }
        // Integer scaling truncates: wave 64 with amplitude 5 gives 2.
        return wave * amplitude / 128;
    }

    void drawFormation(int x, int y) {
        if (!canvas.canDraw) {
            return;
        }
        canvas.projCenterX = -1 + canvas.centerX;
        canvas.projCenterY = -5 + canvas.centerY;
        canvas.projScaleX = 1000;
        canvas.projScaleY = 1000;
        canvas.projNear = 100;
        canvas.projFar = 15000;
        canvas.cameraX = 0;
        // With the default distance of 4000 the camera sits 3000 up and 6000 back.
        canvas.cameraY = halfDistance + quarterDistance;
        canvas.cameraZ = -(distance + halfDistance);
        model.project();
        model.angle += 2;
        // Wraps so the angle never exceeds 360 after the 2-degree step.
        if (model.angle > 360) {
            model.angle -= 360;
        }
        canvas.graphics.setColor(0, 150, 0);
        // The first four start vertices outline the rink, filled before the lines are drawn over
        // it.
        canvas.drawPolygon(16, x + model.screenX[model.lineStart[0]], y + model.screenY[model.lineStart[0]],
                x + model.screenX[model.lineStart[1]], y + model.screenY[model.lineStart[1]],
                x + model.screenX[model.lineStart[2]], y + model.screenY[model.lineStart[2]],
                x + model.screenX[model.lineStart[3]], y + model.screenY[model.lineStart[3]], 0, 0);
        canvas.graphics.setColor(150, 150, 150);
        for (int line = 0; line < WireModel.lineCount; line++) {
            // && binds before ||, so lines 0 to 28 are always drawn, lines from 32 on only on the
            // formation screen, and 29 to 31 never.
            if (line < 29 || line > 31 && screen == "formation") {
                if (model.lineStart[line] == 4 | model.lineStart[line] == 5
                        | model.lineStart[line] >= 22 & model.lineStart[line] <= 29) {
                    canvas.graphics.setColor(247, 132, 115);
                } else if (model.lineStart[line] >= 30 & model.lineStart[line] <= 33) {
                    canvas.graphics.setColor(120, 150, 255);
                } else {
                    canvas.graphics.setColor(150, 150, 150);
                }
                canvas.graphics.drawLine(x + model.screenX[model.lineStart[line]], y + model.screenY[model.lineStart[line]],
                        x + model.screenX[model.lineEnd[line]], y + model.screenY[model.lineEnd[line]]);
            }
        }
    }

    void drawPlayerAnim(int x, int y) {
        if (!canvas.canDraw) {
            return;
        }
        canvas.graphics.setClip(x - 34, y - 35, 68, 106);
        // one of 8 frames, each 68 pixels wide
        int frameX = x - (int) ((System.currentTimeMillis() >> 7) % 8L) * 68;
        canvas.drawSprite(6, frameX - 34, y - 35, canvas.anchorTopLeft);
        // Restores the full-screen clip so later drawing is not cut to the frame window.
        canvas.graphics.setClip(0, 0, canvas.screenW, canvas.screenH);
    }

    void slideMenu(boolean left) {
        drawPlayerAnim(menuShift, menuShiftY + canvas.centerY + 5);
        if (left && menuShift > (canvas.screenW >> 4) * 3) {
            // Eases toward screenW/8: each step is an eighth of the remaining distance plus 1, so
            // it always moves. With screenW 176, from 143 the step is ((143-22)>>3)+1 = 16, giving
            // 127; it stops once at or below 33, possibly a pixel or two under it.
            menuShift += -((menuShift - (canvas.screenW >> 3) >> 3) + 1);
        } else if (!left && menuShift < (canvas.screenW >> 4) * 13) {
            // Mirror case: eases toward 7*screenW/8 (154 at screenW 176) and stops once at or
            // above 13*screenW/16 (143).
            menuShift += ((canvas.screenW >> 3) * 7 - menuShift >> 3) + 1;
        }
    }

    void nextTeam() {
        if (cup.teamIndex < 1) {
            cup.teamIndex++;
            // The second team defaults to 1, or to 2 when the first pick is 1, so the two picks
            // start different.
            if (cup.teams[cup.teamIndex - 1] != 1) {
                cup.teams[cup.teamIndex] = 1;
            } else {
                cup.teams[cup.teamIndex] = 2;
            }
            showTeam(cup.teams[cup.teamIndex]);
        } else {
            // Both teams are chosen: the user's team is the first pick when playing at home,
            // otherwise the second.
            cup.updateColors();
            ch_index = 1;
            cup.formation = 1;
            if (cup.playHome) {
                cup.userTeam = cup.teams[0];
            } else {
                cup.userTeam = cup.teams[1];
            }
            screen = "matchoption";
            initMenuScreen();
        }
    }

    void playRound() {
        int homeScore = 0;
        int awayScore = 0;
        simulating = true;
        boolean controlled = true;
        for (int pair = 0; pair < cup.teamCount / 2; pair++) {
            if (cup.pairs[0][pair] == cup.userTeam || cup.pairs[1][pair] == cup.userTeam) {
                cup.loadTeam(cup.pairs[0][pair], true);
                cup.loadTeam(cup.pairs[1][pair], false);
                // playMatch is skipped if loading the teams already set matchAborted; the check
                // below also catches an abort raised during playMatch.
                if (!cup.matchAborted) {
                    playMatch(cup.pairs[0][pair], cup.pairs[1][pair], controlled);
                }
                if (cup.matchAborted) {
                    // an abandoned match is simulated and the user's team gets an extra goal against
                    cup.matchAborted = false;
                    // Whatever the simulation returns, the user's side ends with its simulated
                    // goals plus one and the opponent with 0, so an abandoned match always counts
                    // as a win for the user's team.
                    cup.simulateMatch(cup.pairs[0][pair], cup.pairs[1][pair], cup.score, controlled);
                    if (cup.pairs[0][pair] == cup.userTeam) {
                        cup.score[1] = 0;
                        cup.score[0]++;
                    } else {
                        cup.score[0] = 0;
                        cup.score[1]++;
                    }
                }
                homeScore = cup.score[0];
                awayScore = cup.score[1];
                storeResult(pair);
            }
        }
        canvas.progressMax = cup.teamCount >> 1;
        canvas.progress = 0;
        for (int pair = 0; pair < cup.teamCount >> 1; pair++) {
            drawProgress(canvas.langStrings[56], cup.teams[0], cup.teams[1], homeScore, awayScore);
            cup.loadTeam(cup.pairs[0][pair], true);
            cup.loadTeam(cup.pairs[1][pair], false);
            if (cup.pairs[0][pair] != cup.userTeam && cup.pairs[1][pair] != cup.userTeam) {
                cup.simulateMatch(cup.pairs[0][pair], cup.pairs[1][pair], cup.score, controlled);
                storeResult(pair);
            }
        }
        showResults();
        // The round is advanced and the next one prepared before saving, so a loaded cup resumes
        // at the next round; showResults above still sees the round just played.
        cup.round++;
        cup.prepareRound(cup.round);
        cup.saveCup(cup.saveSlot);
        simulating = false;
    }

    void storeResult(int pair) {
        cup.results[0][pair] = cup.score[0];
        cup.results[1][pair] = cup.score[1];
        if (cup.teamCount >= 16) {
            if (cup.score[0] > cup.score[1]) {
                // Team ids are 1-based, hence the -1. Table stats are kept only for cups of 16 or
                // more teams; smaller cups keep only the per-pair result.
                cup.wins[cup.pairs[0][pair] - 1]++;
                cup.losses[cup.pairs[1][pair] - 1]++;
            } else if (cup.score[0] < cup.score[1]) {
                cup.losses[cup.pairs[0][pair] - 1]++;
                cup.wins[cup.pairs[1][pair] - 1]++;
            } else if (cup.score[0] == cup.score[1]) {
                cup.draws[cup.pairs[0][pair] - 1]++;
                cup.draws[cup.pairs[1][pair] - 1]++;
            }
            cup.goalsFor[cup.pairs[0][pair] - 1] += cup.score[0];
            cup.goalsFor[cup.pairs[1][pair] - 1] += cup.score[1];
            cup.goalsAgainst[cup.pairs[0][pair] - 1] += cup.score[1];
            cup.goalsAgainst[cup.pairs[1][pair] - 1] += cup.score[0];
        }
    }

    void drawProgress(String text, int home, int away, int homeScore, int awayScore) {
        // Forces drawing on, whatever canDraw was, because this is called from inside the round
        // simulation.
        canvas.canDraw = true;
        canvas.beginFrame();
        drawScoreBoard(home, away, homeScore, awayScore);
        canvas.progress++;
        if (canvas.progress > canvas.progressMax) {
            canvas.progress = canvas.progressMax;
        }
        canvas.pushClip();
        // The fill is clipped to the finished fraction: screenW 176 with progress 2 of 4 gives 78
        // px. progressMax must be positive, or this division throws ArithmeticException. The
        // outline below is drawn at full width after the clip is popped.
        canvas.graphics.setClip(10 + canvas.offsetX, canvas.bottomY - 35, (canvas.screenW - 20) * canvas.progress / canvas.progressMax, 15);
        canvas.graphics.setColor(150, 10, 10);
        canvas.drawShape(4, 10 + canvas.offsetX, canvas.bottomY - 35, (canvas.screenW - 20) * canvas.progress / canvas.progressMax, 15, 13, 13);
        canvas.popClip();
        canvas.graphics.setColor(255, 255, 255);
        canvas.drawShape(3, 10 + canvas.offsetX, canvas.bottomY - 35, canvas.screenW - 20, 15, 8, 8);
        canvas.drawText(1, canvas.centerX, canvas.bottomY - 27, text, 0);
        canvas.flushScreen();
    }

    void showScore() {
        // Clearing keys first keeps a press left over from the match from closing the board at
        // once; waiting for release below keeps the same press from reaching the next screen. The
        // & operators evaluate all three tests on every pass.
        canvas.resetKeys();
        while (!canvas.isPointerPressed() & !canvas.isKeyPressed(selectKey) & !canvas.isKeyPressed(fireKey)) {
            canvas.beginFrame();
            drawScoreBoard(cup.teams[0], cup.teams[1], cup.score[0], cup.score[1]);
            drawSoftKeys(canvas.langStrings[37], "");
            canvas.flushScreen();
            canvas.pause(100);
        }
        if (cup.matchAborted) {
            resetGame();
        }
        canvas.waitForKeyRelease();
    }

    void drawScoreBoard(int home, int away, int homeScore, int awayScore) {
        drawBackground(1);
        drawFrame();
        drawTeamLogo(home, (canvas.screenW >> 2) - 8, canvas.centerY - 5, 0, true);
        drawTeamLogo(away, (canvas.screenW >> 2) * 3 - 8, canvas.centerY - 5, 0, true);
        canvas.graphics.setColor(255, 255, 255);
        canvas.setFontStyle(0, 0, 8);
        canvas.drawText(1, canvas.screenW >> 2, canvas.centerY - 20, canvas.langStrings[home], 0);
        canvas.drawText(1, (canvas.screenW >> 2) * 3, canvas.centerY - 20, canvas.langStrings[away], 0);
        canvas.graphics.setColor(255, 255, 0);
        canvas.setFontStyle(0, 1, 16);
        canvas.drawText(1, canvas.screenW >> 2, canvas.centerY + 20, Integer.toString(homeScore), 0);
        canvas.drawText(1, (canvas.screenW >> 2) * 3, canvas.centerY + 20, Integer.toString(awayScore), 0);
        canvas.setFontStyle(0, 0, 8);
    }

    void showResults() {
        int firstRow = 2;
        int rowSize = 0;
        if (cup.round > 3) {
            // rowHeight has 4 entries, so this indexing holds only while cup.round is at most 6;
            // round 5 gives rowSize 2 and rows starting at 1 instead of 2.
            rowSize = cup.round - 3;
            firstRow = 1;
        }
        while (!canvas.isPointerPressed() & !canvas.isKeyPressed(selectKey) & !canvas.isKeyPressed(fireKey)) {
            canvas.beginFrame();
            drawBackground(1);
            drawFrame();
            drawTitle(canvas.langStrings[55]);
            drawSoftKeys(canvas.langStrings[37], "");
            canvas.setFontStyle(64, 0, 8);
            for (int pair = 0; pair < cup.teamCount >> 1; pair++) {
                canvas.graphics.setColor(255, 255, 0);
                // Cuts team names off before the width of " 0 - 0 " at the right edge so they
                // cannot run into the score; the clip is reset before the score is drawn.
                canvas.graphics.setClip(0, headerHeight, canvas.screenW - canvas.stringWidth(" 0 - 0 "), canvas.screenH - headerHeight);
                canvas.drawText(1, 2, rowHeight[rowSize] * (pair + firstRow) + 4,
                        canvas.langStrings[cup.pairs[0][pair]] + " - " + canvas.langStrings[cup.pairs[1][pair]],
                        1);
                canvas.graphics.setColor(255, 255, 255);
                canvas.graphics.setClip(0, 0, canvas.screenW, canvas.screenH);
                canvas.drawText(1, canvas.screenW - 2, rowHeight[rowSize] * (pair + firstRow) + 4,
                        cup.results[0][pair] + " - " + cup.results[1][pair], -1);
            }
            drawFooter();
            canvas.pause(canvas.frameDelay);
        }
        canvas.waitForKeyRelease();
    }

    void mainMenuSelect() {
        if (selItem == 1) {
            cup.matchAborted = false;
            cup.isFriendly = true;
            // Friendlies start at difficulty 3.
            cup.difficulty = 3;
            screen = "homeaway";
            // pos positions by screen name, so screen must be set first.
            pos(screen);
            initMenuScreen();
        } else if (selItem == 2) {
            cup.matchAborted = false;
            cup.isFriendly = false;
            fold = true;
            screen = "newloadcup";
            pos(screen);
        } else if (selItem == 3) {
            screen = "teamedit";
        } else if (selItem == 4) {
            screen = "options";
        } else if (selItem == 5) {
            canvas.showTextFile("/res/help0" + canvas.lang + ".txt", 1);
        } else if (selItem == 6) {
            canvas.showTextFile("/res/about0" + canvas.lang + ".txt", 1);
        } else if (selItem == 7) {
            exitMenu = true;
        }
    }

    void matchMenuSelect() {
        if (matchItem == 1) {
            if (!matchInProgress) {
                if (cup.isFriendly) {
                    playMatch(cup.teams[0], cup.teams[1], cup.awayControl);
                    // A friendly resets all cup state afterwards and goes back to the main menu.
                    resetGame();
                    canvas.resetKeys();
                    screen = "mainmenu";
                    refreshMenu = true;
                    canvas.playSound(1, 100, canvas.menuTrack, 100);
                } else {
                    playRound();
                    screen = "eurocup";
                }
            } else {
                resumeMatch = true;
            }
        } else if (matchItem == 2) {
            screen = "formation";
        } else if (matchItem == 3) {
            exitMenu = true;
        }
    }

    void changeOption(String direction) {
        if (ch_index == 3) {
            // Any direction other than the literal "left", compared by reference, counts as right.
            if (direction == "left") {
                // periodIndex wraps within 0..3.
                cup.periodIndex--;
                if (cup.periodIndex < 0) {
                    cup.periodIndex = 3;
                }
            } else {
                cup.periodIndex++;
                if (cup.periodIndex > 3) {
                    cup.periodIndex = 0;
                }
            }
        } else if (ch_index == 4 & cup.isFriendly) {
            if (direction == "left") {
                // Difficulty wraps within 1..6 and changes only in friendlies.
                cup.difficulty--;
                if (cup.difficulty < 1) {
                    cup.difficulty = 6;
                }
            } else {
                cup.difficulty++;
                if (cup.difficulty > 6) {
                    cup.difficulty = 1;
                }
            }
        } else if (ch_index == 1) {
            // In a cup both control flags are forced false; toggling only happens in friendlies.
            if (!cup.isFriendly) {
                cup.homeControl = false;
            } else if (cup.homeControl) {
                cup.homeControl = false;
            } else {
                cup.homeControl = true;
            }
        } else if (ch_index == 2) {
            if (!cup.isFriendly) {
                cup.awayControl = false;
            } else if (cup.awayControl) {
                cup.awayControl = false;
            } else {
                cup.awayControl = true;
            }
        } else if (ch_index == 5) {
            if (direction == "left") {
                // Formation wraps within 1..4, and the kits are recoloured after each change.
                cup.formation--;
                if (cup.formation < 1) {
                    cup.formation = 4;
                }
                updateKits();
            } else {
                cup.formation++;
                if (cup.formation > 4) {
                    cup.formation = 1;
                }
                updateKits();
            }
        }
    }

    void resetGame() {
        cup.teamCount = 8;
        cup.started = false;
        cup.finished = false;
        cupOver = false;
        // Both teams start at 1, so nextTeam gives the second pick 2.
        cup.teams[0] = 1;
        cup.teams[1] = 1;
        cup.teamIndex = 0;
        matchItem = 1;
        ch_index = 1;
        selItem = 1;
        cup.playHome = true;
        exitMenu = false;
        showHelp = false;
        showAbout = false;
        firstStart = true;
        demoMode = false;
        cup.homeControl = true;
        cup.awayControl = true;
        cupSaved = false;
        cupLoaded = false;
        level = 1;
        homeGoals = 0;
        awayGoals = 0;
        periodNo = 0;
        cursor[0] = 0;
        cursor[1] = 0;
        page = 0;
        // Clears the first 15 stats entries.
        for (int stat = 0; stat < 15; stat++) {
            cup.stats[stat] = 0;
        }
        cup.reset();
    }

    void updateKits() {
        cup.updateColors();
        // Ids 7 and 8 are the kit sprites drawn at the bottom of the match options screen.
        setKitColors(7, cup.shirtColor[0], cup.shortsColor[0], cup.stripeColor[0], cup.socksColor[0]);
        setKitColors(8, cup.shirtColor[1], cup.shortsColor[1], cup.stripeColor[1], cup.socksColor[1]);
    }
}
