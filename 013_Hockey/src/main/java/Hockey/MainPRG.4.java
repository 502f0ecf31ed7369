package Hockey;

import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable
{
    int stepCount;
    boolean pauseFlag = false;
    int scrollOffset = 0;
    int pressedKey = 0;
    int animFrame = 0;
    int menuIndex = 0;
    boolean keyHeld = false;
    Animation backgroundAnim;
    Animation logoAnim;
    int timerCount = 0;
    Actor[] players = new Actor[26];
    GameCanvas canvas;
    String screenName = "mainmenu";
    int gmenuNum = 1;
    boolean editMode = false;
    int[] cursor = new int[2];
    int cursorRow = 0;
    boolean slotConfirmed = false;
    boolean replayRound = false;
    // true for every save slot that holds no game
    boolean[] checkbox = new boolean[3];
    boolean deleteMode = false;
    boolean startNewGame = true;
    int[] saveSlotData = new int[3];
    int slotCursor = 0;
    int teamId = 1;
    int editTeamId = 0;
    int groupRow = 0;
    int groupColumn = 0;
    int[] rowSpacing = new int[4];
    GameState gameState;
    int mapChange = -30;
    int stageCounter = 0;

    // table of one group: wins, draws, losses, goals scored, goals conceded, points
    void drawGroupTable(int group, int y)
    {
        // The screen is split into eight columns. On a 176-pixel-wide screen each is 22 pixels;
        // stats fill columns 2 to 7 and the team name starts at x 10.
        int colWidth = canvas.screenWidth >> 3;
        int rowHeight = canvas.screenHeight / 10;
        drawTitle(canvas.texts[18]);
        canvas.setFont(64, 1, 0);
        canvas.graphics.setColor(255, 255, 255);
        // Group 1 is shown as letter A, group 2 as B, and so on.
        canvas.drawText(1, canvas.halfWidth, canvas.screenHeight >> 2, new StringBuffer().append(canvas.texts[52]).append(" ").append((char) (group + 64)).toString(), 0);
        canvas.graphics.setColor(255, 255, 0);
        drawSeparator(canvas.screenHeight >> 2);
        canvas.drawText(1, colWidth * 2, y, "W", 0);
        canvas.drawText(1, colWidth * 3, y, "N", 0);
        canvas.drawText(1, colWidth * 4, y, "L", 0);
        canvas.drawText(1, colWidth * 5, y, "GM", 0);
        canvas.drawText(1, colWidth * 6, y, "GE", 0);
        canvas.drawText(1, colWidth * 7, y, "pt", 0);
        for (int row = 0; row < 4; row++)
        {
            canvas.graphics.setColor(255, 255, 255);
            canvas.setFont(64, 0, 8);
            // groupOrder gives the 1-based row of the team at this rank, groups gives its 1-based
            // team id, and the stat arrays are indexed by id - 1. An empty place (id 0) would
            // index -1.
            canvas.drawText(1, colWidth * 2, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.wins[gameState.groups[gameState.groupOrder[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 3, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.draws[gameState.groups[gameState.groupOrder[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 4, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.losses[gameState.groups[gameState.groupOrder[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 5, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.goalsFor[gameState.groups[gameState.groupOrder[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 6, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.goalsAgainst[gameState.groups[gameState.groupOrder[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 7, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.points[gameState.groups[gameState.groupOrder[row] - 1][group - 1] - 1]), 0);
            drawTeam(gameState.groups[gameState.groupOrder[row] - 1][group - 1], 10, y + rowHeight * (row + 1), 0, false);
        }
    }

    // knockout tree: 8 teams, then 4, 2 and the winner, joined by lines
    void drawBracket(int xOffset)
    {
        int row = 0;
        if (gameState.teamsLeft > 4)
        {
            // 8 teams left gives "1 / 4" before the text. Counts not handled below, such as 3,
            // draw no title.
            drawTitle(new StringBuffer().append("1 / ").append(Integer.toString(gameState.teamsLeft >> 1)).append(" ").append(canvas.texts[62])
                    .toString());
        }
        else if (gameState.teamsLeft == 4)
        {
            drawTitle(canvas.texts[63]);
        }
        else if (gameState.teamsLeft == 2)
        {
            drawTitle(canvas.texts[62]);
        }
        else if (gameState.teamsLeft == 1)
        {
            drawTitle(canvas.texts[59]);
        }
        canvas.graphics.setColor(255, 255, 255);
        // Slots 0-7 are the first round, 8-11 the next, 12-13 the next and 14 the winner. Each
        // entry sits midway between the pair it follows.
        for (int slot = 0; slot < 15; slot++)
        {
            if (slot < 8)
            {
                drawTeam(gameState.bracket[slot], 4 + xOffset, rowSpacing[0] * (slot + 2), 0, false);
                canvas.drawLine(5, 22 + xOffset, rowSpacing[0] * (slot + 2) + 5, 14, 0);
                // Only the even slot of each pair draws the vertical line down to its partner.
                if (slot % 2 == 0)
                {
                    canvas.drawLine(5, 37 + xOffset, rowSpacing[0] * (slot + 2) + 5, 0, rowSpacing[0]);
                }
            }
            if (slot < 12 && slot > 7)
            {
                int index = slot - 8;
                drawTeam(gameState.bracket[slot], 54 + xOffset, rowSpacing[0] * ((index << 1) + 2) + (rowSpacing[0] >> 1), 0, false);
                canvas.drawLine(5, 50 + xOffset, rowSpacing[0] * ((index << 1) + 2) + (rowSpacing[0] >> 1) + 5, -13, 0);
                canvas.drawLine(5, 72 + xOffset, rowSpacing[0] * ((index << 1) + 2) + (rowSpacing[0] >> 1) + 5, 14, 0);
                if (index % 2 == 0)
                {
                    canvas.drawLine(5, 87 + xOffset, rowSpacing[0] * ((index << 1) + 2) + (rowSpacing[0] >> 1) + 5, 0, rowSpacing[0] << 1);
                }
            }
            if (slot < 14 && slot > 11)
            {
                int index = slot - 12;
                drawTeam(gameState.bracket[slot], 104 + xOffset, rowSpacing[0] * (index * 4 + 3) + (rowSpacing[0] >> 1), 0, false);
                canvas.drawLine(5, 100 + xOffset, rowSpacing[0] * (index * 4 + 3) + (rowSpacing[0] >> 1) + 5, -13, 0);
                canvas.drawLine(5, 122 + xOffset, rowSpacing[0] * (index * 4 + 3) + (rowSpacing[0] >> 1) + 5, 14, 0);
                if (index % 2 == 0)
                {
                    canvas.drawLine(5, 137 + xOffset, rowSpacing[0] * (index * 4 + 3) + (rowSpacing[0] >> 1) + 5, 0, rowSpacing[0] << 2);
                }
            }
            if (slot == 14)
            {
                drawTeam(gameState.bracket[slot], 154 + xOffset, rowSpacing[0] * 5 + (rowSpacing[0] >> 1), 0, false);
                canvas.drawLine(5, 150 + xOffset, rowSpacing[0] * 5 + (rowSpacing[0] >> 1) + 5, -13, 0);
            }
        }
    }

    void advanceCup()
    {
        gameState.advanceRound();
        if (!gameState.eliminated)
        {
            if (!gameState.cupWon)
            {
                // Once fewer than 16 teams remain, a pending replay only clears the flag and
                // leaves gmenuNum as it was.
                if (gameState.teamsLeft < 16 && replayRound)
                {
                    replayRound = false;
                }
                else
                {
                    gmenuNum = 3;
                }
            }
            else
            {
                screenName = "winnercup";
            }
        }
        else
        {
            screenName = "losercup";
        }
    }

    void loadSaveSlots()
    {
        for (int slot = 0; slot < 3; slot++)
        {
            canvas.openStore(new StringBuffer().append("SaveGame").append(slot).toString());
            // Record 1 of each SaveGame store holds the slot's number, or the text "null" for an
            // empty slot. Any other non-numeric text makes parseInt throw.
            if (canvas.readRecord(1) == "null")
            {
                saveSlotData[slot] = 0;
                checkbox[slot] = true;
            }
            else if (canvas.readRecord(1) != "null")
            {
                saveSlotData[slot] = Integer.parseInt(canvas.readRecord(1));
                checkbox[slot] = false;
            }
            // Each slot's store is closed before the next slot's store is opened.
            canvas.closeStore();
        }
    }

    // next team, forwards or backwards and wrapping round, that is in no group yet
    int nextFreeTeam(boolean forward)
    {
        int tries = 0;
        int step = 0;
        int taken;
        do
        {
            if (forward)
            {
                step++;
            }
            else
            {
                step--;
            }
            if (teamId + step < 1)
            {
                // Stepping below team 1 wraps to the last team: with teamId 1 going back, step
                // becomes teamCount - 1, so the candidate is teamCount.
                step = GameState.teamCount - teamId;
            }
            int candidate = teamId + step;
            if (candidate > GameState.teamCount)
            {
                // Stepping past the last team wraps to team 1: with 16 teams and teamId 16 going
                // forward, step becomes -15.
                step = -(teamId - 1);
            }
            taken = 0;
            for (int col = 0; col < 4 && taken == 0; col++)
            {
                for (int row = 0; row < 4 && taken == 0; row++)
                {
                    // A team counts as taken if it sits in any of the four places of any of the
                    // four groups.
                    if (this.gameState.groups[row][col] == teamId + step)
                    {
                        taken = 1;
                    }
                }
            }
            // Being back at the starting team means every other team is taken, so the current team
            // is returned.
            if (step == 0)
            {
                return teamId;
            }
        } while (taken != 0);
        return teamId + step;
    }

    boolean groupsComplete()
    {
        // Only the first two groups, columns 0 and 1, must be full; 0 marks an empty place.
        for (int col = 0; col < 2; col++)
        {
            for (int row = 0; row < 4; row++)
            {
                if (gameState.groups[row][col] == 0)
                {
                    return false;
                }
            }
        }
        return true;
    }

    void startPlayerEdit()
    {
        gameState.setPage(0);
        editTeamId = gameState.groups[groupRow][groupColumn];
        gameState.prepareEdit();
        cursor[0] = 0;
        cursorRow = 0;
        gameState.editing = true;
        editMode = true;
        gameState.loadTeam(editTeamId, true);
        screenName = "playeredit";
    }

    // slots 0..2 are save games, 3 switches delete mode
    void selectSaveSlot()
    {
        if (slotCursor < 3 && !deleteMode)
        {
            // Loading and deleting need a slot that holds a game, while saving may use any slot.
            // screenName is compared by reference, which matches only while it is assigned from
            // string literals.
            if (screenName == "loadgame" && !checkbox[slotCursor])
            {
                slotConfirmed = true;
            }
            else if (screenName == "savegame")
            {
                slotConfirmed = true;
            }
        }
        else if (slotCursor < 3 && deleteMode && !checkbox[slotCursor])
        {
            slotConfirmed = true;
        }
        // Slot 3 toggles delete mode regardless of the checks above.
        if (slotCursor == 3)
        {
            if (deleteMode)
            {
                deleteMode = false;
            }
            else
            {
                deleteMode = true;
            }
        }
    }

    void startCupOrLoad()
    {
        if (startNewGame)
        {
            screenName = "cup_selectflag";
            initCup();
        }
        else if (!startNewGame)
        {
            screenName = "loadgame";
            loadSaveSlots();
        }
    }

    void advanceCupToMatch()
    {
        gameState.advanceRound();
        if (!gameState.eliminated)
        {
            if (!gameState.cupWon)
            {
                // Same rule as advanceCup, but the normal path also opens the match options
                // screen.
                if (gameState.teamsLeft < 16 && replayRound)
                {
                    replayRound = false;
                }
                else
                {
                    gmenuNum = 3;
                    screenName = "matchoption";
                }
            }
            else
            {
                screenName = "winnercup";
            }
        }
        else
        {
            screenName = "losercup";
        }
    }

    // flags 1..8 lie in two rows of four; the second player may not take the first one's flag
    void flagDown()
    {
        // Up and down move to the other row by taking or adding 4, and adding 8 wraps: flag 2 down
        // gives -2, then 6.
        gameState.flags[gameState.flagPlayer] -= 4;
        if (gameState.flags[gameState.flagPlayer] < 1)
        {
            gameState.flags[gameState.flagPlayer] += 8;
        }
        // The second player skips the first player's flag with one more step in the same
        // direction, then wraps again. So 2 down, with the other flag on 6, goes to 6 and then
        // back to 2.
        if (gameState.flagPlayer == 1 && gameState.flags[gameState.flagPlayer] == gameState.flags[gameState.flagPlayer - 1])
        {
            gameState.flags[gameState.flagPlayer] -= 4;
        }
        if (gameState.flags[gameState.flagPlayer] < 1)
        {
            gameState.flags[gameState.flagPlayer] += 8;
        }
        selectFlag(gameState.flags[gameState.flagPlayer]);
    }

    void flagUp()
    {
        gameState.flags[gameState.flagPlayer] += 4;
        if (gameState.flags[gameState.flagPlayer] > 8)
        {
            gameState.flags[gameState.flagPlayer] -= 8;
        }
        if (gameState.flagPlayer == 1 && gameState.flags[gameState.flagPlayer] == gameState.flags[gameState.flagPlayer - 1])
        {
            gameState.flags[gameState.flagPlayer] += 4;
        }
        if (gameState.flags[gameState.flagPlayer] > 8)
        {
            gameState.flags[gameState.flagPlayer] -= 8;
        }
        selectFlag(gameState.flags[gameState.flagPlayer]);
    }

    void flagLeft()
    {
        // Left and right run through all eight flags in order, so 1 left wraps to 8 and crosses
        // rows.
        gameState.flags[gameState.flagPlayer]--;
        if (gameState.flags[gameState.flagPlayer] < 1)
        {
            gameState.flags[gameState.flagPlayer] = 8;
        }
        if (gameState.flagPlayer == 1 && gameState.flags[gameState.flagPlayer] == gameState.flags[gameState.flagPlayer - 1])
        {
            gameState.flags[gameState.flagPlayer]--;
        }
        if (gameState.flags[gameState.flagPlayer] < 1)
        {
            gameState.flags[gameState.flagPlayer] = 8;
        }
        selectFlag(gameState.flags[gameState.flagPlayer]);
    }

    void flagRight()
    {
        gameState.flags[gameState.flagPlayer]++;
        if (gameState.flags[gameState.flagPlayer] > 8)
        {
            gameState.flags[gameState.flagPlayer] = 1;
        }
        if (gameState.flagPlayer == 1 && gameState.flags[gameState.flagPlayer] == gameState.flags[gameState.flagPlayer - 1])
        {
            gameState.flags[gameState.flagPlayer]++;
        }
        if (gameState.flags[gameState.flagPlayer] > 8)
        {
            gameState.flags[gameState.flagPlayer] = 1;
        }
        selectFlag(gameState.flags[gameState.flagPlayer]);
    }
}
