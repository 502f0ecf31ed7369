/*
 * Keeps the state of a 16-team cup. It holds a 4×4 table of team numbers by group and position,
 * six 16-entry per-team stat arrays, the lineup of teams still in play, the current round's pairs
 * and a 15-entry record of the knockout rounds. loadGroups seeds the table, arrangeMatchups turns
 * a round mode into pairs, applyLineup carries winners forward by comparing ratings, and
 * advanceRound picks the selected team's match and colours. saveGame and loadGame move the cup
 * through a record store as 169 text records in one fixed order. The roster methods move 21-player
 * lineups between /team resource files and the TEAM0 to TEAM7 stores.
 */
package Hockey;

class SeasonState {
    static int PLAYERS_PER_TEAM;
    static int TEAM_COUNT;

    GameCanvas game;

    int colorA;
    int colorB;
    int colorC;
    int colorD;
    boolean userControlled;
    boolean autoPlay;
    int selectedTeam;
    int bracketMode;
    /**
     * Team numbers of the current match, side 0 then side 1; applyTeamColors also uses them as
     * colour scheme numbers 1 to 8.
     */
    int[] roundResults;
    int roundIndex;
    int[] seedPoints;
    int turn;
    int roundType;
    boolean playing;
    boolean running;
    int gameState;
    /**
     * Per side, chooses which of a scheme's two kits setColorScheme applies; updateFlags sets them
     * from gameState.
     */
    boolean[] teamFlags;
    PlayerStats[][] players;
    int[] goals;
    /**
     * Indexed ratings[side][pair]; applyLineup advances side 1 only when its value is strictly
     * higher, so side 0 wins ties.
     */
    int[][] ratings;
    /**
     * Indexed bracket[pos][group]; entries are 1-based team numbers, and 0 marks a cleared cell.
     */
    int[][] bracket;
    int[] attack;
    int[] defense;
    int[] speed;
    int[] passing;
    int[] shooting;
    int[] overall;
    /**
     * Bracket rows 1 to 4 of one group in standing order as left by rankTeams; these are positions
     * plus one, not team numbers.
     */
    int[] ranking;
    int matchday;
    /**
     * Knockout record laid out by packSlots: 0 to 7 the first round, 8 to 11 the second, 12 and 13
     * the third, and 14 the last team left.
     */
    int[] slots;
    String lastError;
    int quarter;
    int lastRound;
    /**
     * Number of leading lineup entries that count as still in play; pair loops cover half of it.
     */
    int activeCount;
    int[] lineup;
    /**
     * Indexed pairs[side][pair]; each column holds the two team numbers of one match.
     */
    int[][] pairs;
    boolean finished;
    boolean playoffOver;
    boolean dirty;
    int[] colorsPrimary;
    int[] colorsSecondary;
    int[] colorsAccent;
    int[] colorsOutline;
    boolean started;
    int saveSlot;
    boolean editing;

    static {
        // 21 entries per roster, read and written by the team methods; 8 teams, which fixes the
        // TEAM0 to TEAM7 store names and the computeScores range.
        PLAYERS_PER_TEAM = 21;
        TEAM_COUNT = 8;
    }

    SeasonState(GameCanvas canvas)
    {
        colorA = 0;
        colorB = 0;
        colorC = 0;
        colorD = 0;
        userControlled = true;
        autoPlay = true;
        selectedTeam = 0;
        bracketMode = 1;
        roundResults = new int[2];
        roundIndex = 0;
        seedPoints = new int[4];
        turn = 0;
        roundType = 3;
        playing = true;
        running = true;
        gameState = 1;
        teamFlags = new boolean[2];
        players = new PlayerStats[2][PLAYERS_PER_TEAM];
        goals = new int[2];
        ratings = new int[2][8];
        bracket = new int[4][4];
        attack = new int[16];
        defense = new int[16];
        speed = new int[16];
        passing = new int[16];
        shooting = new int[16];
        overall = new int[16];
        ranking = new int[]{1, 2, 3, 4};
        matchday = 1;
        slots = new int[15];
        lastError = "";
        quarter = 1;
        lastRound = 7;
        activeCount = 16;
        lineup = new int[16];
        pairs = new int[2][8];
        finished = false;
        playoffOver = false;
        dirty = false;
        colorsPrimary = new int[2];
        colorsSecondary = new int[2];
        colorsAccent = new int[2];
        colorsOutline = new int[2];

        // game has to be assigned before the rgb calls below, which go through it.
        game = canvas;
        roundResults[0] = 1;
        roundResults[1] = 1;
        seedPoints[0] = 2;
        seedPoints[1] = 5;
        seedPoints[2] = 10;
        seedPoints[3] = 20;

        // parsePlayer writes straight into these objects, so every roster slot on both sides must
        // exist before a roster is read.
        for (int i = 0; i < PLAYERS_PER_TEAM; i++) {
            players[0][i] = new PlayerStats();
            players[1][i] = new PlayerStats();
        }

        clearBracket();
        colorA = game.rgb(200, 200, 50);
        colorB = game.rgb(50, 150, 200);
        colorC = game.rgb(50, 200, 50);
        colorD = game.rgb(200, 50, 50);
    }

    /**
     * Sets overall for teams 0 to TEAM_COUNT-1 to three times attack plus defense; for example,
     * attack 4 and defense 2 give 14.
     */
    void computeScores()
    {
        for (int team = 0; team < TEAM_COUNT; team++) {
            overall[team] = attack[team] * 3 + defense[team];
        }
    }

    /**
     * Runs 91 steps (minute 0 through 90). Each step rolls game.random(91) once per side and adds
     * a goal to that side when the roll is 89 or higher. With extraTime and a level score, one
     * comparison of two game.random(90) rolls settles it: a strictly higher first roll scores for
     * side 0, and anything else scores for side 1. The result is false only when an exception is
     * thrown during play.
     */
    boolean simulateGames(int teamA, int teamB, int[] scores, boolean extraTime)
    {
        boolean flag;
        scores[0] = 0;
        scores[1] = 0;
        int minute = 0;

        try {
            while (minute <= 90) {
                int rollA = game.random(91);
                int rollB = game.random(91);
                if (rollA >= 89) {
                    scores[0]++;
                }
                if (rollB >= 89) {
                    scores[1]++;
                }
                minute++;
            }
            if (scores[0] == scores[1] && extraTime) {
                if (game.random(90) > game.random(90)) {
                    scores[0]++;
                    flag = true;
                } else {
                    scores[1]++;
                    flag = true;
                }
            } else {
                flag = true;
            }
        } catch (Exception ex) {
            flag = false;
        }
        return flag;
    }

    /**
     * teamFlags are refreshed first because setColorScheme picks the kit from them. Each side is
     * then painted with the scheme numbered after its team in roundResults. Exceptions are
     * swallowed, so a side not yet painted keeps its previous colours.
     */
    void applyTeamColors()
    {
        updateFlags();
        try {
            setColorScheme(0, roundResults[0]);
            setColorScheme(1, roundResults[1]);
        } catch (Exception ex) {}
    }

    /**
     * Schemes 1 to 8 each have two four-colour kits, chosen by teamFlags[teamIndex]; any other
     * number leaves that side's colours unchanged. Example: scheme 1 with the flag set stores
     * white, then packColor(183, 0, 39) = 0xB70027, then two blues.
     */
    void setColorScheme(int teamIndex, int scheme)
    {
        if (scheme == 1) {
            if (teamFlags[teamIndex]) {
                setColors(true, teamIndex, packColor(255, 255, 255), packColor(183, 0, 39), packColor(45, 67, 108), packColor(0, 0, 128));
            } else {
                setColors(false, teamIndex, packColor(183, 0, 39), packColor(0, 0, 128), packColor(255, 255, 255), packColor(0, 0, 128));
            }
        }
        if (scheme == 2) {
            if (teamFlags[teamIndex]) {
                setColors(true, teamIndex, packColor(255, 255, 255), packColor(8, 27, 67), packColor(255, 255, 255), packColor(67, 117, 191));
            } else {
                setColors(false, teamIndex, packColor(67, 117, 191), packColor(255, 255, 255), packColor(255, 255, 255), packColor(67, 117, 191));
            }
        }
        if (scheme == 3) {
            if (teamFlags[teamIndex]) {
                setColors(true, teamIndex, packColor(32, 32, 32), packColor(227, 182, 31), packColor(32, 32, 32), packColor(64, 64, 64));
            } else {
                setColors(true, teamIndex, packColor(32, 32, 32), packColor(255, 255, 255), packColor(32, 32, 32), packColor(255, 255, 255));
            }
        }
        if (scheme == 4) {
            if (teamFlags[teamIndex]) {
                setColors(true, teamIndex, packColor(255, 255, 64), packColor(255, 255, 64), packColor(247, 231, 8), packColor(0, 0, 192));
            } else {
                setColors(true, teamIndex, packColor(50, 50, 128), packColor(0, 0, 192), packColor(247, 231, 8), packColor(255, 255, 64));
            }
        }
        if (scheme == 5) {
            if (teamFlags[teamIndex]) {
                setColors(true, teamIndex, packColor(232, 232, 232), packColor(39, 22, 140), packColor(232, 232, 232), packColor(192, 0, 0));
            } else {
                setColors(true, teamIndex, packColor(192, 0, 0), packColor(39, 22, 140), packColor(232, 232, 232), packColor(150, 150, 150));
            }
        }
        if (scheme == 6) {
            if (teamFlags[teamIndex]) {
                setColors(true, teamIndex, packColor(255, 0, 8), packColor(54, 42, 37), packColor(255, 0, 8), packColor(150, 0, 0));
            } else {
                setColors(true, teamIndex, packColor(255, 255, 255), packColor(54, 42, 37), packColor(255, 0, 8), packColor(150, 0, 0));
            }
        }
        if (scheme == 7) {
            if (teamFlags[teamIndex]) {
                setColors(false, teamIndex, packColor(242, 53, 75), packColor(86, 88, 188), packColor(241, 237, 236), packColor(255, 80, 80));
            } else {
                setColors(false, teamIndex, packColor(241, 237, 236), packColor(86, 88, 188), packColor(242, 53, 75), packColor(255, 80, 80));
            }
        }
        if (scheme == 8) {
            if (teamFlags[teamIndex]) {
                setColors(false, teamIndex, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(69, 71, 171));
            } else {
                setColors(true, teamIndex, packColor(0, 0, 128), packColor(69, 71, 171), packColor(0, 0, 128), packColor(69, 71, 171));
            }
        }
    }

    /**
     * Stores the four packed colours for one side, 0 or 1, in the four parallel colour arrays.
     */
    void setColors(boolean invert, int teamIndex, int primary, int secondary, int accent, int outline)
    {
        colorsPrimary[teamIndex] = primary;
        colorsSecondary[teamIndex] = secondary;
        colorsAccent[teamIndex] = accent;
        colorsOutline[teamIndex] = outline;
    }

    /**
     * Clears what is left of the last cup once the menus have reset their own part.
     */
    void reset()
    {
        clearBracket();
        // bracketMode returns to 1, the same value the constructor gives it.
        bracketMode = 1;
        playoffOver = false;
    }

    /**
     * The store name is SaveGame followed by the slot number; slot 2 gives SaveGame2, the same
     * name saveGame and loadGame build.
     */
    void deleteGame(int files)
    {
        String s = "SaveGame";
        s = (new StringBuffer()).append(s).append(files).toString();
        game.deleteRecordStore(s);
    }

    /**
     * Reads the records that saveGame appends, starting at record id 1 and advancing one id per
     * value, so the read sequence here must match the append sequence there exactly. Numbers go
     * through Integer.parseInt, which throws NumberFormatException on any record that is not a
     * decimal integer.
     */
    void loadGame(int files)
    {
        String s = "SaveGame";
        s = (new StringBuffer()).append(s).append(files).toString();
        game.openRecordStore(s);

        // 169 is the record count: 2 header values, 16 bracket cells, 6×16 team stats, 15 slots,
        // activeCount, 16 lineup entries, 16 pair entries, 2 flags, 4 ranking entries and
        // matchday.
        game.loadTotal = 169;
        game.loadCount = 0;
        game.packedResources = true;
        game.reservedFlag = true;
        game.packedResources = false;

        int recordId = 1;
        selectedTeam = toInt(game.getRecord(recordId));
        recordId++;
        game.showLoadAnimation(game.languageStrings[83], true);
        bracketMode = toInt(game.getRecord(recordId));
        recordId++;
        game.showLoadAnimation(game.languageStrings[83], true);

        // The bracket is stored group by group, four positions each, in the same nesting saveGame
        // uses.
        for (int group = 0; group < 4; group++) {
            for (int pos = 0; pos < 4; pos++) {
                bracket[pos][group] = toInt(game.getRecord(recordId));
                recordId++;
                game.showLoadAnimation(game.languageStrings[83], true);
            }
        }

        int idx;
        for (idx = 0; idx < 16; idx++) {
            attack[idx] = toInt(game.getRecord(recordId));
            recordId++;
            game.showLoadAnimation(game.languageStrings[83], true);
        }

        for (idx = 0; idx < 16; idx++) {
            defense[idx] = toInt(game.getRecord(recordId));
            recordId++;
            game.showLoadAnimation(game.languageStrings[83], true);
        }

        for (idx = 0; idx < 16; idx++) {
            speed[idx] = toInt(game.getRecord(recordId));
            recordId++;
            game.showLoadAnimation(game.languageStrings[83], true);
        }

        for (idx = 0; idx < 16; idx++) {
            passing[idx] = toInt(game.getRecord(recordId));
            recordId++;
            game.showLoadAnimation(game.languageStrings[83], true);
        }

        for (idx = 0; idx < 16; idx++) {
            shooting[idx] = toInt(game.getRecord(recordId));
            recordId++;
            game.showLoadAnimation(game.languageStrings[83], true);
        }

        for (idx = 0; idx < 16; idx++) {
            overall[idx] = toInt(game.getRecord(recordId));
            recordId++;
            game.showLoadAnimation(game.languageStrings[83], true);
        }

        for (idx = 0; idx < 15; idx++) {
            slots[idx] = toInt(game.getRecord(recordId));
            recordId++;
            game.showLoadAnimation(game.languageStrings[83], true);
        }

        activeCount = toInt(game.getRecord(recordId));
        recordId++;
        game.showLoadAnimation(game.languageStrings[83], true);

        for (idx = 0; idx < 16; idx++) {
            lineup[idx] = toInt(game.getRecord(recordId));
            recordId++;
            game.showLoadAnimation(game.languageStrings[83], true);
        }

        // Pairs are stored interleaved, side 0 then side 1, for each of the 8 matches.
        for (idx = 0; idx < 8; idx++) {
            for (int side = 0; side < 2; side++) {
                pairs[side][idx] = toInt(game.getRecord(recordId));
                recordId++;
                game.showLoadAnimation(game.languageStrings[83], true);
            }
        }

        // Flags are stored as text; only the exact string true reads as true, and anything else
        // gives false.
        String flagText = game.getRecord(recordId);
        if (flagText.compareTo("true") == 0) {
            finished = true;
        } else {
            finished = false;
        }
        recordId++;
        game.showLoadAnimation(game.languageStrings[83], true);

        flagText = game.getRecord(recordId);
        if (flagText.compareTo("true") == 0) {
            playoffOver = true;
        } else {
            playoffOver = false;
        }
        recordId++;
        game.showLoadAnimation(game.languageStrings[83], true);

        for (int rank = 0; rank < 4; rank++) {
            ranking[rank] = toInt(game.getRecord(recordId));
            recordId++;
            game.showLoadAnimation(game.languageStrings[83], true);
        }

        // matchday is the last record, so recordId is not advanced after it.
        matchday = toInt(game.getRecord(recordId));
        game.showLoadAnimation(game.languageStrings[83], true);
        game.closeRecordStore();
    }

    /**
     * The store is deleted before it is reopened, so the appended records make up the whole store
     * in the sequence loadGame reads back.
     */
    void saveGame(int files)
    {
        String s = "SaveGame";
        s = (new StringBuffer()).append(s).append(files).toString();
        game.deleteRecordStore(s);
        game.openRecordStore(s);

        game.loadTotal = 169;
        game.loadCount = 0;
        game.packedResources = true;
        game.reservedFlag = true;
        game.packedResources = false;

        game.appendRecord(toText(selectedTeam));
        game.showLoadAnimation(game.languageStrings[82], true);
        game.appendRecord(toText(bracketMode));
        game.showLoadAnimation(game.languageStrings[82], true);

        for (int group = 0; group < 4; group++) {
            for (int pos = 0; pos < 4; pos++) {
                game.appendRecord(toText(bracket[pos][group]));
                game.showLoadAnimation(game.languageStrings[82], true);
            }
        }

        int idx;
        for (idx = 0; idx < 16; idx++) {
            game.appendRecord(toText(attack[idx]));
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        for (idx = 0; idx < 16; idx++) {
            game.appendRecord(toText(defense[idx]));
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        for (idx = 0; idx < 16; idx++) {
            game.appendRecord(toText(speed[idx]));
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        for (idx = 0; idx < 16; idx++) {
            game.appendRecord(toText(passing[idx]));
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        for (idx = 0; idx < 16; idx++) {
            game.appendRecord(toText(shooting[idx]));
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        for (idx = 0; idx < 16; idx++) {
            game.appendRecord(toText(overall[idx]));
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        for (idx = 0; idx < 15; idx++) {
            game.appendRecord(toText(slots[idx]));
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        game.appendRecord(toText(activeCount));
        game.showLoadAnimation(game.languageStrings[82], true);

        for (idx = 0; idx < 16; idx++) {
            game.appendRecord(toText(lineup[idx]));
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        for (idx = 0; idx < 8; idx++) {
            for (int side = 0; side < 2; side++) {
                game.appendRecord(toText(pairs[side][idx]));
                game.showLoadAnimation(game.languageStrings[82], true);
            }
        }

        // Booleans are written as the words true and false to match the string test in loadGame.
        if (finished) {
            game.appendRecord("true");
            game.showLoadAnimation(game.languageStrings[82], true);
        } else {
            game.appendRecord("false");
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        if (playoffOver) {
            game.appendRecord("true");
            game.showLoadAnimation(game.languageStrings[82], true);
        } else {
            game.appendRecord("false");
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        for (int rank = 0; rank < 4; rank++) {
            game.appendRecord(toText(ranking[rank]));
            game.showLoadAnimation(game.languageStrings[82], true);
        }

        game.appendRecord(toText(matchday));
        game.showLoadAnimation(game.languageStrings[82], true);
        game.closeRecordStore();
    }

    int toInt(String str)
    {
        return Integer.parseInt(str);
    }

    String toText(int val)
    {
        return Integer.toString(val);
    }

    /**
     * Zeroes all 16 cells; 0 cannot be confused with a team, since team numbers start at 1.
     */
    void clearBracket()
    {
        for (int group = 0; group < 4; group++) {
            for (int pos = 0; pos < 4; pos++) {
                bracket[pos][group] = 0;
            }
        }
    }

    /**
     * A positive mode selects line number mode of /team/groups.dat. Comma fields 1 to 8 of that
     * line fill groups 0 and 1 position by position, and groups 2 and 3 are left untouched. Mode 0
     * or less numbers all 16 teams in order, so bracket[pos][group] = group*4 + pos + 1; for
     * example, group 2, position 1 gets 10.
     */
    void loadGroups(int mode)
    {
        int index = 1;
        if (mode > 0) {
            String s = "";
            game.openStream("/team/groups.dat");

            // skip to the line of the chosen group layout
            for (int skip = 1; skip < mode; skip++) {
                game.readLine();
            }

            s = game.readLine();
            for (int group = 0; group < 2; group++) {
                for (int pos = 0; pos < 4; pos++) {
                    bracket[pos][group] = toInt(game.splitField(s, index, ','));
                    index++;
                }
            }

            game.closeStream();
        } else {

            for (int group = 0; group < 4; group++) {
                for (int pos = 0; pos < 4; pos++) {
                    bracket[pos][group] = index;
                    index++;
                }

            }

        }
    }

    /**
     * Copies groups 0 and 1 row by row into lineup[0..7] and sets activeCount to 8, so only those
     * eight teams count as in play.
     */
    void flattenLineup()
    {
        int index = 0;
        activeCount = 8;
        for (int group = 0; group < 2; group++) {
            for (int pos = 0; pos < 4; pos++) {
                lineup[index] = bracket[pos][group];
                index++;
            }
        }
    }

    /**
     * Modes 1 to 3 pair the four positions inside each group, two matches per group: mode 1 plays
     * 0v1 and 2v3, mode 2 plays 0v2 and 1v3, and mode 3 plays 0v3 and 1v2. Mode 4 takes groups 0
     * and 1 as the eight knockout entrants. Modes 5 to 7 hand over to applyLineup with 4, 2 and 1
     * survivors.
     */
    void arrangeMatchups(int mode)
    {
        int group = 0;
        int pair = 0;
        // group rises by one while pair rises by two, so group g fills pairs 2g and 2g+1, and the
        // four groups cover pairs 0 to 7.
        while (pair < 8) {
            if (mode == 1) {
                applyLineup(8);
                pairs[0][pair] = bracket[0][group];
                pairs[1][pair] = bracket[1][group];
                pairs[0][pair + 1] = bracket[2][group];
                pairs[1][pair + 1] = bracket[3][group];
            } else if (mode == 2) {
                pairs[0][pair] = bracket[0][group];
                pairs[1][pair] = bracket[2][group];
                pairs[0][pair + 1] = bracket[1][group];
                pairs[1][pair + 1] = bracket[3][group];
            } else if (mode == 3) {
                pairs[0][pair] = bracket[0][group];
                pairs[1][pair] = bracket[3][group];
                pairs[0][pair + 1] = bracket[1][group];
                pairs[1][pair + 1] = bracket[2][group];
            }
            group++;
            pair += 2;
        }

        if (mode == 4) {
            applyLineup(8);
            slots[0] = bracket[0][0];
            slots[1] = bracket[1][0];
            slots[2] = bracket[2][0];
            slots[3] = bracket[3][0];
            slots[4] = bracket[0][1];
            slots[5] = bracket[1][1];
            slots[6] = bracket[2][1];
            slots[7] = bracket[3][1];

            for (int idx = 0; idx < 8; idx++) {
                lineup[idx] = slots[idx];
            }

            // Consecutive lineup entries meet: 0v1, 2v3, 4v5 and 6v7.
            pairs[0][0] = lineup[0];
            pairs[1][0] = lineup[1];
            pairs[0][1] = lineup[2];
            pairs[1][1] = lineup[3];
            pairs[0][2] = lineup[4];
            pairs[1][2] = lineup[5];
            pairs[0][3] = lineup[6];
            pairs[1][3] = lineup[7];
        }

        if (mode == 5) {
            applyLineup(4);
        }

        if (mode == 6) {
            applyLineup(2);
        }

        if (mode == 7) {
            applyLineup(1);
            // True only when a single entry is left and it is the selected team.
            playoffOver = isOnlyMember(selectedTeam);
        }
    }

    /**
     * Sets activeCount to count. When bracketMode is above 4, it writes the winner of each of the
     * first count pairs into lineup. For bracketMode 4, 5 or 6 it then re-pairs consecutive lineup
     * entries into 4, 2 or 1 matches, and packSlots records the round. Example: with bracketMode 5
     * and count 4, the four previous winners fill lineup[0..3], the pairs become lineup0 v lineup1
     * and lineup2 v lineup3, and slots 8 to 11 receive them.
     */
    void applyLineup(int count)
    {
        activeCount = count;
        int index = 0;
        if (bracketMode > 4) {
            for (int pair = 0; pair < activeCount; pair++) {
                if (ratings[0][pair] < ratings[1][pair]) {
                    lineup[index] = pairs[1][pair];
                } else {
                    lineup[index] = pairs[0][pair];
                }
                index++;
            }

        }
        if (bracketMode == 4) {
            pairs[0][0] = lineup[0];
            pairs[1][0] = lineup[1];
            pairs[0][1] = lineup[2];
            pairs[1][1] = lineup[3];
            pairs[0][2] = lineup[4];
            pairs[1][2] = lineup[5];
            pairs[0][3] = lineup[6];
            pairs[1][3] = lineup[7];
        } else if (bracketMode == 5) {
            pairs[0][0] = lineup[0];
            pairs[1][0] = lineup[1];
            pairs[0][1] = lineup[2];
            pairs[1][1] = lineup[3];
        } else if (bracketMode == 6) {
            pairs[0][0] = lineup[0];
            pairs[1][0] = lineup[1];
        }
        packSlots(bracketMode);
    }

    /**
     * mode sets where the round starts in slots: 4 at 0, 5 at 8, 6 at 12, any other value at 0,
     * while 7 puts lineup[0] at 14. Mode 4 writes its matches in the order 0, 2, 1, 3. Other modes
     * write activeCount/2 matches in order, two slots each. Example: mode 6 with activeCount 2
     * fills slots 12 and 13.
     */
    void packSlots(int mode)
    {
        int start = 0;
        if (mode == 4) {
            start = 0;
        }
        if (mode == 5) {
            start = 8;
        }
        if (mode == 6) {
            start = 12;
        }
        if (mode == 7) {
            slots[14] = lineup[0];
        } else if (mode == 4) {
            slots[start] = pairs[0][0];
            slots[start + 1] = pairs[1][0];
            slots[start + 2] = pairs[0][2];
            slots[start + 3] = pairs[1][2];
            slots[start + 4] = pairs[0][1];
            slots[start + 5] = pairs[1][1];
            slots[start + 6] = pairs[0][3];
            slots[start + 7] = pairs[1][3];
        } else {

            for (int pair = 0; pair < activeCount / 2; pair++) {
                slots[start] = pairs[0][pair];
                slots[start + 1] = pairs[1][pair];
                start += 2;
            }

        }
    }

    /**
     * Only the first activeCount entries are searched, so teams left over from earlier, larger
     * rounds do not count.
     */
    boolean notInLineup(int team)
    {
        for (int idx = 0; idx < activeCount; idx++) {
            if (lineup[idx] == team) {
                return false;
            }
        }
        return true;
    }

    boolean isOnlyMember(int team)
    {
        if (activeCount == 1 && lineup[0] == team) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * group is 1-based and the bracket holds 1-based team numbers, hence the two -1 offsets. Each
     * of the four teams gets points from overall, refreshed by computeScores, and a difference of
     * passing minus shooting. Example: points 3, 7, 7, 1 with differences 0, 2, 5, 0 give ranking
     * 2, 3, 1, 4 after the first sort and 3, 2, 1, 4 after the second.
     */
    void rankTeams(int group)
    {
        int[] points = new int[4];
        int[] diff = new int[4];
        computeScores();
        for (int j = 0; j < 4; j++) {
            ranking[j] = j + 1;
            points[j] = overall[bracket[ranking[j] - 1][group - 1] - 1];
            diff[j] = passing[bracket[ranking[j] - 1][group - 1] - 1] - shooting[bracket[ranking[j] - 1][group - 1] - 1];
        }

        // Bubble sort, highest points first; four passes of three comparisons fully order four
        // entries, and equal points are never swapped here, so ties keep their row order until the
        // next loop.
        for (int pass = 0; pass < 4; pass++) {
            for (int pos = 0; pos < 3; pos++) {
                if (points[ranking[pos] - 1] < points[ranking[pos + 1] - 1]) {
                    int tmp = ranking[pos];
                    ranking[pos] = ranking[pos + 1];
                    ranking[pos + 1] = tmp;
                }
            }

        }

        // equal points are ordered by difference
        for (int pass = 0; pass < 4; pass++) {
            for (int pos = 0; pos < 3; pos++) {
                if (points[ranking[pos] - 1] == points[ranking[pos + 1] - 1] && diff[ranking[pos] - 1] < diff[ranking[pos + 1] - 1]) {
                    int tmp = ranking[pos];
                    ranking[pos] = ranking[pos + 1];
                    ranking[pos + 1] = tmp;
                }
            }

        }
    }

    /**
     * Searches the first activeCount/2 matches for team and copies both of its sides into
     * roundResults. userControlled becomes true only when the selected team is on side 0. If team
     * is in no match, roundResults and userControlled keep their old values.
     */
    void findPair(int team)
    {
        for (int pair = 0; pair < activeCount / 2; pair++) {
            if (pairs[0][pair] == team || pairs[1][pair] == team) {
                roundResults[0] = pairs[0][pair];
                roundResults[1] = pairs[1][pair];
                if (roundResults[0] == selectedTeam) {
                    userControlled = true;
                } else {
                    userControlled = false;
                }
            }
        }
    }

    /**
     * A selected team still among the active lineup gets its match set up: the opponents are
     * found, the score is reset to 0-0 and the colours are applied. Colours use the gameState in
     * effect before it is set back to 1. Otherwise finished is set.
     */
    void advanceRound()
    {
        if (!notInLineup(selectedTeam)) {
            findPair(selectedTeam);
            goals[0] = 0;
            goals[1] = 0;
            applyTeamColors();
            gameState = 1;
        } else {
            finished = true;
        }
    }

    /**
     * Fills the TEAM0 to TEAM7 stores from the bundled roster files, but only when TEAM7, the
     * store written last below, has no records. If that check throws, nothing is written. Team i
     * is read from /team/(i+1).dat into side 0, its store is recreated, and the 21 players are
     * appended as comma-separated lines.
     */
    void saveTeams()
    {
        boolean flag = false;
        String s = "";
        s = new StringBuffer().append("TEAM").append(TEAM_COUNT - 1).toString();
        game.openRecordStore(s);
        try {
            if (game.recordStore.getNumRecords() <= 0) {
                flag = true;
            }
        } catch (Exception ex) {}
        game.closeRecordStore();
        if (!flag) {
            return;
        }

        // loadTotal equals the number of showLoadAnimation calls below, one per team, labelled
        // with languageStrings 1 to 8.
        game.loadTotal = TEAM_COUNT;
        for (int i = 0; i < TEAM_COUNT; i++) {
            game.showLoadAnimation(game.languageStrings[i + 1], true);

            loadTeams(i + 1, true);
            s = new StringBuffer().append("TEAM").append(Integer.toString(i)).toString();
            game.deleteRecordStore(s);
            game.openRecordStore(s);
            for (int j = 0; j < PLAYERS_PER_TEAM; j++) {
                // The field order nickname, code, wins, losses, goalsAgainst, goalsFor, draws
                // matches fields 1 to 7 as parsePlayer reads them.
                String entry = players[0][j].nickname;
                entry = (new StringBuffer()).append(entry).append(",").toString();
                entry = (new StringBuffer()).append(entry).append(players[0][j].code).append(",").toString();
                entry = (new StringBuffer()).append(entry).append(players[0][j].wins).append(",").toString();
                entry = (new StringBuffer()).append(entry).append(players[0][j].losses).append(",").toString();
                entry = (new StringBuffer()).append(entry).append(players[0][j].goalsAgainst).append(",").toString();
                entry = (new StringBuffer()).append(entry).append(players[0][j].goalsFor).append(",").toString();
                entry = (new StringBuffer()).append(entry).append(players[0][j].draws).toString();
                game.appendRecord(entry);
            }

            game.closeRecordStore();
        }

    }

    /**
     * Overwrites records 1 to 21 of store TEAM followed by team with side 0. Here team is the
     * store index, so saveTeam(2) writes the store that loadTeam(3) reads.
     */
    void saveTeam(int team)
    {
        String s = "";
        s = new StringBuffer().append("TEAM").append(Integer.toString(team)).toString();
        game.openRecordStore(s);
        for (int j = 0; j < PLAYERS_PER_TEAM; j++) {
            String entry = players[0][j].nickname;
            entry = (new StringBuffer()).append(entry).append(",").toString();
            entry = (new StringBuffer()).append(entry).append(players[0][j].code).append(",").toString();
            entry = (new StringBuffer()).append(entry).append(players[0][j].wins).append(",").toString();
            entry = (new StringBuffer()).append(entry).append(players[0][j].losses).append(",").toString();
            entry = (new StringBuffer()).append(entry).append(players[0][j].goalsAgainst).append(",").toString();
            entry = (new StringBuffer()).append(entry).append(players[0][j].goalsFor).append(",").toString();
            entry = (new StringBuffer()).append(entry).append(players[0][j].draws).toString();
            game.setRecord(entry, j + 1);
        }

        game.closeRecordStore();
    }

    /**
     * Reads 21 lines, one player each, from resource /team/<team>.dat into side 0 when flag is
     * true and into side 1 otherwise.
     */
    void loadTeams(int team, boolean flag)
    {
        String s = "";
        s = new StringBuffer().append("/team/").append(team).append(".dat").toString();
        game.openStream(s);
        for (int j = 0; j < PLAYERS_PER_TEAM; j++) {
            s = game.readLine();
            parsePlayer(j, s, flag);
        }

        game.closeStream();
    }

    /**
     * Same parse from records 1 to 21 of store TEAM<team-1>, so team is 1-based here, as in
     * loadTeams.
     */
    void loadTeam(int team, boolean flag)
    {
        String s = "";
        s = new StringBuffer().append("TEAM").append(team - 1).toString();
        game.openRecordStore(s);
        for (int j = 0; j < PLAYERS_PER_TEAM; j++) {
            s = game.getRecord(j + 1);
            parsePlayer(j, s, flag);
        }

        game.closeRecordStore();
    }

    /**
     * points becomes the 1-based slot number, so slot 0 gets 1. Fields 3 to 7 must be decimal
     * integers, or Integer.parseInt throws.
     */
    void parsePlayer(int slot, String data, boolean home)
    {
        int side = 1;
        if (home) {
            side = 0;
        }
        players[side][slot].points = slot + 1;
        players[side][slot].nickname = game.splitField(data, 1, ',');
        players[side][slot].code = game.splitField(data, 2, ',');
        players[side][slot].wins = toInt(game.splitField(data, 3, ','));
        players[side][slot].losses = toInt(game.splitField(data, 4, ','));
        players[side][slot].goalsAgainst = toInt(game.splitField(data, 5, ','));
        players[side][slot].goalsFor = toInt(game.splitField(data, 6, ','));
        players[side][slot].draws = toInt(game.splitField(data, 7, ','));
    }

    /**
     * gameState 1 to 4 select the four combinations of the two flags; any other value leaves both
     * flags as they were.
     */
    void updateFlags()
    {
        if (gameState == 1) {
            teamFlags[0] = true;
            teamFlags[1] = true;
        } else if (gameState == 2) {
            teamFlags[0] = false;
            teamFlags[1] = true;
        } else if (gameState == 3) {
            teamFlags[0] = false;
            teamFlags[1] = false;
        } else if (gameState == 4) {
            teamFlags[0] = true;
            teamFlags[1] = false;
        }
    }

    // packs the components into a 0xRRGGBB value
    int packColor(int r, int g, int b)
    {
        // The parts are added, so a component above 255 spills into its neighbour. Example: (45,
        // 67, 108) gives 45*65536 + 67*256 + 108 = 0x2D436C.
        return b + (g << 8) + (r << 8 << 8);
    }
}
