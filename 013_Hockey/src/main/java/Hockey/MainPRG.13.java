package Hockey;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable
{
    int goalieSlot = 10;
    int aiSkill = 0;
    int captainA = 0;
    int captainB = 0;
    int foulCount = 0;
    int faceoffDelay = 0;
    int auxCounter = 0;
    boolean auxFlag = false;
    int formationIndex = 0;
    int activeSlot = 0;
    int actionTarget = 0;
    int actionPhase = 0;
    int carrierMode = 0;
    int actionTimer = 0;
    boolean actionStarted = false;
    int stateIdle = 0;
    Animation animGoal;
    Animation animRunLeft;
    Animation animIdleBack;
    Animation okButton;
    Animation animSlide;
    Animation animPassForward;
    Animation animIdle;
    Animation animPassBack;
    Animation animRunBack;
    Animation animStart;
    Animation animStartForward;
    Animation animShootForward;
    Animation animKeeperGuard;
    Animation animPassKeeper;
    Animation animKeeperDive;
    Animation animRunForward;
    Animation animRunIdle;
    Animation animDodgeCycle;
    Animation animSlideIdle;
    Animation animTurn;
    Animation animTurnReverse;
    Animation animDodge;
    Animation animDodgeReverse;
    Animation animStep;
    Animation animWalkSide;
    Animation animWalkForward;
    Animation animWalkBack;
    Animation animKick;
    Animation animKickReverse;
    int rinkLength = 4000;
    int quarterWidth = halfWidth >> 1;
    int sixteenthWidth = eighthWidth >> 1;
    Actor[] players = new Actor[26];
    Team[] teams = new Team[2];
    GameCanvas canvas;
    int level = 1;
    GameState gameState;

    void setupKickoff(int iTeamIdx)
    {
        updateBestRecord();
        // Both teams need their tactics filled before mode 2 reads tactics.sizes and
        // tactics.scores.
        generateTactics(0);
        generateTactics(1);
        int iStrengthDiff = 0;
        // The strength difference is taken as the other team minus the team with status -1, and it
        // stays 0 when neither team has that status.
        if (teams[0].status == -1)
        {
            iStrengthDiff = teams[1].strength - teams[0].strength;
        } else if (teams[1].status == -1)
        {
            iStrengthDiff = teams[0].strength - teams[1].strength;
        }
        // The shift binds looser than the addition, so this is 50 - (difficulty + iStrengthDiff) *
        // 4. For example, difficulty 2 and a difference of 3 give 50 - 20 = 30.
        aiSkill = 50 - (gameState.difficulty + iStrengthDiff << 2);
        formationIndex = 0;
        actionTimer = 60;
        actionStarted = true;
        // This has to run before activeSlot is cleared on the next line, because it captures the
        // previous activeSlot. A previous value of 2 gives 20.
        carrierMode = activeSlot * 10;
        activeSlot = 0;
        actionTarget = 0;
        actionPhase = 0;
        captainB = 0;
        captainA = 0;
        foulCount = 0;
        faceoffDelay = 0;
        players[0].posX = 0;
        players[0].posZ = 0;
        players[0].posY = 250;
        players[0].velX = 0;
        players[0].velZ = 0;
        players[0].velY = 0;
        resetEntityMotion();
        // This is read after resetEntityMotion(), so it uses activeSlot as that call leaves it,
        // times 4.
        actionTarget = activeSlot << 2;
        for (int iTeamIdx1 = 0; iTeamIdx1 <= 1; iTeamIdx1++)
        {
            // Status -1 is kept, and any other status becomes -2.
            if (teams[iTeamIdx1].status != -1)
            {
                teams[iTeamIdx1].status = -2;
            }
            // Mode 1 scatters the players and mode 2 uses the generated tactics. Any other value
            // leaves the positions as they were.
            switch (iTeamIdx)
            {
                case 1: //anywhere
                    // Team 0 uses entries 1..11 and team 1 uses 12..22.
                    for (int iPlayerIdx = 1; iPlayerIdx < 12; iPlayerIdx++)
                    {
                        players[iPlayerIdx + iTeamIdx1 * 11].posX =
                                canvas.randomInt(10) - 5 << 5;
                        players[iPlayerIdx + iTeamIdx1 * 11].posY =
                                -quarterWidth - (players[iPlayerIdx].lane << 7) +
                                (canvas.randomInt(10) -
                                 5 <<
                                 5);
                        resetActorState(iPlayerIdx + (iTeamIdx1 * 11), stateIdle);
                    }
                    break;
                case 2: //formation
                    for (int iPlayerIdx = 1; iPlayerIdx < 12; iPlayerIdx++)
                    {
                        players[iPlayerIdx + iTeamIdx1 * 11].posX =
                                teams[iTeamIdx1].tactics.sizes[iPlayerIdx];
                        players[iPlayerIdx + iTeamIdx1 * 11].posY =
                                teams[iTeamIdx1].tactics.scores[iPlayerIdx];
                        players[iPlayerIdx + iTeamIdx1 * 11].velX = 0;
                        players[iPlayerIdx + iTeamIdx1 * 11].velY = 0;
                        players[iPlayerIdx + iTeamIdx1 * 11].moveX = 0;
                        players[iPlayerIdx + iTeamIdx1 * 11].moveY = 0;
                        // This mirrors posX so that it never shares a sign with side. With side 1,
                        // posX 300 becomes -300.
                        if (players[iPlayerIdx + iTeamIdx1 * 11].posX * teams[
                            iTeamIdx1].
                            side > 0)
                        {
                            players[iPlayerIdx + iTeamIdx1 * 11].posX = -
                                    players[iPlayerIdx + iTeamIdx1 * 11].posX;
                        }
                        resetActorState(iPlayerIdx + (iTeamIdx1 * 11), stateIdle);
                    }
            }
            // Only a team whose side is the negated sign of carrierMode gets a slot picked and
            // becomes the holder here.
            if (canvas.signOf(carrierMode) == -teams[iTeamIdx1].side)
            {
                goalieSlot = 6;
                // This scans down from slot 6 and keeps the highest slot that is on the ice.
                while (!players[goalieSlot + iTeamIdx1 * 11].onIce)
                {
                    goalieSlot--;
                }
                players[0].holder = goalieSlot + iTeamIdx1 * 11;
                if (iTeamIdx == 1)
                {
                    // Only mode 1 moves the chosen slot to a fixed Y of -rinkLength +
                    // quarterWidth.
                    players[goalieSlot + iTeamIdx1 * 11].posY =
                            -rinkLength + quarterWidth;
                }
            }
        }
        players[0].posZ = 0;
        players[23].posX = players[0].posX;
        // Entry 23 is placed half a sixteenthWidth ahead of entry 0 on Y, and it ends up as entry
        // 0's holder.
        players[23].posY = players[0].posY + (sixteenthWidth >> 1);
        players[0].holder = 23;
    }

    /**
     * Clearing the frame and the timer makes the new state start from its first frame.
     */
    void resetActorState(int iPlayerIdx, int iState)
    {
        players[iPlayerIdx].animFrame = 0;
        players[iPlayerIdx].stateTimer = 0;
        players[iPlayerIdx].state = iState;
    }

    void initAnimations()
    {
        // Each frameCount must match the number of frames filled into its array.
        animTurn = new Animation(2);
        animTurn.frames[0] = 23;
        animTurn.frames[1] = 25;
        animTurn.frameCount = 2;
        animTurnReverse = new Animation(2);
        animTurnReverse.frames[0] = 28;
        animTurnReverse.frames[1] = 26;
        animTurnReverse.frameCount = 2;
        animDodgeReverse = new Animation(2);
        animDodgeReverse.frames[0] = 29;
        animDodgeReverse.frames[1] = 30;
        animDodgeReverse.frameCount = 2;
        animDodge = new Animation(2);
        animDodge.frames[0] = 32;
        animDodge.frames[1] = 33;
        animDodge.frameCount = 2;
        animKick = new Animation(1);
        animKick.frames[0] = 1;
        animKick.frameCount = 1;
        animKickReverse = new Animation(1);
        animKickReverse.frames[0] = 7;
        animKickReverse.frameCount = 1;
        animStep = new Animation(2);
        animStep.frames[0] = 3;
        animStep.frames[1] = 5;
        animStep.frameCount = 2;
        animWalkSide = new Animation(2);
        animWalkSide.frames[0] = 9;
        animWalkSide.frames[1] = 11;
        animWalkSide.frameCount = 2;
        animWalkForward = new Animation(2);
        animWalkForward.frames[0] = 4;
        animWalkForward.frames[1] = 6;
        animWalkForward.frameCount = 2;
        animWalkBack = new Animation(2);
        animWalkBack.frames[0] = 10;
        animWalkBack.frames[1] = 12;
        animWalkBack.frameCount = 2;
        animRunLeft = new Animation(1);
        animRunLeft.frames[0] = 23;
        animRunLeft.frameCount = 1;
        animIdleBack = new Animation(1);
        animIdleBack.frames[0] = 26;
        animIdleBack.frameCount = 1;
        animSlide = new Animation(1);
        animSlide.frames[0] = 33;
        animSlide.frameCount = 1;
        okButton = new Animation(1);
        okButton.frames[0] = 30;
        okButton.frameCount = 1;
        animPassForward = new Animation(1);
        animPassForward.frames[0] = 1;
        animPassForward.frameCount = 1;
        animPassBack = new Animation(1);
        animPassBack.frames[0] = 2;
        animPassBack.frameCount = 1;
        animRunBack = new Animation(1);
        animRunBack.frames[0] = 8;
        animRunBack.frameCount = 1;
        animIdle = new Animation(1);
        animIdle.frames[0] = 7;
        animIdle.frameCount = 1;
        animStartForward = new Animation(2);
        animStartForward.frames[0] = 1;
        animStartForward.frames[1] = 3;
        animStartForward.frameCount = 2;
        animStart = new Animation(2);
        animStart.frames[0] = 7;
        animStart.frames[1] = 9;
        animStart.frameCount = 2;
        animPassKeeper = new Animation(2);
        animPassKeeper.frames[0] = 22;
        animPassKeeper.frames[1] = 21;
        animPassKeeper.frameCount = 2;
        animKeeperDive = new Animation(2);
        animKeeperDive.frames[0] = 19;
        animKeeperDive.frames[1] = 20;
        animKeeperDive.frameCount = 2;
        animKeeperGuard = new Animation(3);
        animKeeperGuard.frames[0] = 16;
        animKeeperGuard.frames[1] = 17;
        animKeeperGuard.frames[2] = 18;
        animKeeperGuard.frameCount = 3;
        animShootForward = new Animation(3);
        animShootForward.frames[0] = 13;
        animShootForward.frames[1] = 14;
        animShootForward.frames[2] = 15;
        animShootForward.frameCount = 3;
        animRunIdle = new Animation(3);
        animRunIdle.frames[0] = 26;
        animRunIdle.frames[1] = 27;
        animRunIdle.frames[2] = 28;
        animRunIdle.frameCount = 3;
        animRunForward = new Animation(3);
        animRunForward.frames[0] = 23;
        animRunForward.frames[1] = 24;
        animRunForward.frames[2] = 25;
        animRunForward.frameCount = 3;
        // Frame 30 is repeated so the loop swings back and forth instead of jumping from 31 to 29.
        animSlideIdle = new Animation(4);
        animSlideIdle.frames[0] = 29;
        animSlideIdle.frames[1] = 30;
        animSlideIdle.frames[2] = 31;
        animSlideIdle.frames[3] = 30;
        animSlideIdle.frameCount = 4;
        // This uses the same back-and-forth pattern around frame 33.
        animDodgeCycle = new Animation(4);
        animDodgeCycle.frames[0] = 32;
        animDodgeCycle.frames[1] = 33;
        animDodgeCycle.frames[2] = 34;
        animDodgeCycle.frames[3] = 33;
        animDodgeCycle.frameCount = 4;
        animGoal = new Animation(1);
        animGoal.frames[0] = 46;
        animGoal.frameCount = 1;
    }

    // Formats a time as mm:ss:cc; only the fields from iMinPrecision to iMaxPrecision
    // (1 = minutes, 2 = seconds, 3 = centiseconds) are included.
    String formatTime(long tMilliseconds, int iMinPrecision,
                      int iMaxPrecision)
    {
        // For example, 125340 ms splits into 2 min, 5 s and 34 cs, giving "02:05:34", or "02:05"
        // for the range 1..2.
        long lMinutes = tMilliseconds / 60000L;
        long lRemainder = tMilliseconds - lMinutes * 60000L;
        long lSeconds = lRemainder / 1000L;
        long lCentiseconds = (lRemainder - lSeconds * 1000L) / 10L;
        String sMinutes = "0", sSeconds = "0", sCentiseconds =
                "0";
        String sTime = "";
        // Values under 10 are padded to two digits, while minutes of 100 or more print three
        // digits.
        if (lMinutes < 10L)
        {
            sMinutes = new StringBuffer().append("0").append(lMinutes).toString();
        } else
        {
            sMinutes = new StringBuffer().append("").append(lMinutes).toString();
        }

        if (lSeconds < 10L)
        {
            sSeconds = new StringBuffer().append("0").append(lSeconds).toString();
        } else
        {
            sSeconds = new StringBuffer().append("").append(lSeconds).toString();
        }

        if (lCentiseconds < 10L)
        {
            sCentiseconds =
                    new StringBuffer().append("0").append(lCentiseconds).
                    toString();
        } else
        {
            sCentiseconds =
                    new StringBuffer().append("").append(lCentiseconds).
                    toString();
        }

        if (((iMinPrecision <= 1 ? 1 : 0) & (iMaxPrecision >= 1 ? 1 : 0)) !=
            0)
        {
            sTime = new StringBuffer().append(sTime).append(sMinutes).toString();
            // A separator follows a field only when a later field is requested, so no trailing
            // colon appears if iMaxPrecision is 3 or less.
            if (iMaxPrecision > 1)
                sTime = new StringBuffer().append(sTime).append(":").toString();
        }
        if (((iMinPrecision <= 2 ? 1 : 0) & (iMaxPrecision >= 2 ? 1 : 0)) !=
            0)
        {
            sTime = new StringBuffer().append(sTime).append(sSeconds).toString();
            if (iMaxPrecision > 2)
                sTime = new StringBuffer().append(sTime).append(":").toString();
        }
        if (((iMinPrecision <= 3 ? 1 : 0) & (iMaxPrecision >= 3 ? 1 : 0)) !=
            0)
        {
            sTime =
                    new StringBuffer().append(sTime).append(sCentiseconds).
                    toString();
            if (iMaxPrecision > 3)
                sTime = new StringBuffer().append(sTime).append(":").toString();
        }
        // If iMinPrecision exceeds iMaxPrecision, the result is an empty string.
        return sTime;
    }

    void generateTactics(int iTeamIdx)
    {
        LineupSlots tacticsSlots = new LineupSlots();
        tacticsSlots = loadTactics(teams[iTeamIdx].tacticsId);
        for (int iSlotIdx = 1; iSlotIdx < 12; iSlotIdx++)
        {
            // The file's second field feeds sizes, which becomes X, and the first feeds scores,
            // which becomes Y. A file value of 200 gives 300 + r*16 before the side sign is
            // applied.
            teams[iTeamIdx].tactics.sizes[iSlotIdx] =
                    ((tacticsSlots.scores[iSlotIdx] * 3 >> 1) +
                    (canvas.randomInt(10) << 4)) * teams[iTeamIdx].side;
            teams[iTeamIdx].tactics.scores[iSlotIdx] =
                    ((tacticsSlots.sizes[iSlotIdx] * 3 >> 1) +
                    (canvas.randomInt(10) - 5 << 4)) * teams[iTeamIdx].side;
        }
        tacticsSlots = null;
    }

    LineupSlots loadTactics(int iTacticsId)
    {
        LineupSlots tacticsSlots = new LineupSlots();
        String sLine = "";
        // The resource path is built as /tactics/<id>.dat.
        canvas.openResource(new StringBuffer("/tactics/").append(iTacticsId).
                            append(".dat").toString());
        tacticsSlots.tag = canvas.readLine();
        // The file needs one tag line and then 11 lines, each with at least two comma-separated
        // integers. A field that cannot be parsed throws NumberFormatException.
        for (int iSlotIdx = 1; iSlotIdx < 12; iSlotIdx++)
        {
            sLine = canvas.readLine();
            tacticsSlots.sizes[iSlotIdx] = Integer.parseInt(canvas.splitField(sLine, 1, ','));
            tacticsSlots.scores[iSlotIdx] = Integer.parseInt(canvas.splitField(sLine, 2, ','));
        }
        canvas.closeResource();
        return tacticsSlots;
    }

} //class MainPRG
