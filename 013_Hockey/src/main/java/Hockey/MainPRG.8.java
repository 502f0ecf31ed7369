package Hockey;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {
    int[][] subPairs = new int[2][3];
    int paused = 0;
    int selectedPlayer = 0;
    int lastPuckX;
    int lastPuckY;
    int goalieRole = 1;
    boolean evenShot = false;
    int aiSkill = 0;
    int leavePlay = 0;
    int leaveP = 0;
    int shPlayer = 0;
    int intval = 0;
    boolean holdPuck;
    boolean getBall;
    boolean knock;
    boolean notGoal;
    boolean gameStart = false;
    int width;
    int ticks;
    int stage;
    String pics = "/pics";
    int animL = 60;
    boolean gameOver = false;
    int animG = 0;
    int numGame = 0;
    int gamet = 0;
    int offsetY;
    int penalty = 0;
    int shBan = 0;
    int ignorNum = 0;
    int waitTicks = 0;
    int ballBack = 0;
    int ignor = 0;
    int states = 0;
    int ballCoo = 0;
    boolean ballStart = false;
    boolean show = false;
    int gameMode = 0;
    int shotAnim = 4;
    int catchAnim = 6;
    int tiBan = 0;
    int gamet2 = 0;
    int sec = 0;
    boolean shall = false;
    boolean gameSuddent = false;
    boolean atGame = false;
    int shotDelay = 0;
    int shBullit = 0;
    Picture mainPicture;
    Picture menuPicture;
    Picture gamePicture;
    int fieldLength = 4000;
    /**
     * With fieldLength 4000: fieldWidth 2000, zone 1000, halfZone 500, quarterZone 250.
     */
    int fieldWidth = fieldLength >> 1;
    int zone = fieldWidth >> 1;
    int halfZone = zone >> 1;
    int quarterZone = halfZone >> 1;
    int move = 0;
    int shooterIndex = 0;
    int shooteruNO = 0;
    int isPlayer = 0;
    Actor[] units = new Actor[26];
    Team[] teams = new Team[2];
    GameCanvas can;
    boolean replay = false;
    boolean startGame = true;
    int levelNum = 1;
    GameData data;

    void update() {
        // shootout: after a short delay the next shot is prepared and the result checked
        if (atGame) {
            if (shotDelay > 0) {
                shotDelay--;
            } else if (shotDelay == 0) {
                states = 0;
                shotDelay = -1;
                ignorNum = 0;
                // True only for even sec, e.g. sec 3 gives 2 != 3. Even shots credit goals to team
                // 1 and give the puck to unit 1; odd shots credit team 0 and give it to unit 12.
                evenShot = sec >> 1 << 1 == sec;
                if (sec > 0) {
                    if (evenShot) {
                        teams[0].shotIndex++;
                    } else {
                        teams[1].shotIndex++;
                    }
                }
                if (sec < 10) {
                    // Shift binds looser than minus, so the bound is (11 - sec) >> 1: sec 0 gives
                    // 5, sec 6 gives 2, sec 9 gives 1. A goal gap above that bound ends the
                    // shootout and adds one goal to the leader's score.
                    if (can.abs(teams[0].shootoutGoals - teams[1].shootoutGoals) > 11 - sec >> 1) {
                        gameOver = true;
                        if (teams[0].shootoutGoals > teams[1].shootoutGoals) {
                            teams[0].score++;
                        } else {
                            teams[1].score++;
                        }
                    }
                } else if (evenShot && can.abs(teams[0].shootoutGoals - teams[1].shootoutGoals) != 0) {
                    gameOver = true;
                    if (teams[0].shootoutGoals > teams[1].shootoutGoals) {
                        teams[0].score++;
                    } else {
                        teams[1].score++;
                    }
                }
                if (!gameOver) {
                    // Also true at sec 0, so the first round starts with cleared results, indexes
                    // and attempts.
                    if (sec % 10 == 0) {
                        for (int i = 0; i < 5; i++) {
                            teams[0].shotResults[i] = false;
                            teams[1].shotResults[i] = false;
                        }
                        teams[0].shotIndex = 0;
                        teams[1].shotIndex = 0;
                        teams[0].attempts = 0;
                        teams[1].attempts = 0;
                    }
                    sec++;
                    if (evenShot) {
                        units[0].owner = 1;
                    } else {
                        units[0].owner = 12;
                    }
                    resetFaceoff();
                    ballBack = -5 * teams[units[units[0].owner].team].side;
                    showMessage(can.texts[92], 40, 0);
                    ballCoo = 20;
                    resetPositions();
                }
            }
        }
        if (ballBack == 0) {
            intval = 25;
            if (ignor == 1) {
                resetFaceoff();
                ballBack = -4 * teams[units[units[0].owner].team].side;
                if (knock) {
                    showMessage(can.texts[90], 40, 0);
                } else {
                    showMessage(can.texts[91], 40, 0);
                }
                if (leavePlay > 0 | leaveP > 0) {
                    if (teams[0].control > -1) {
                        teams[0].control = -2;
                    }
                    if (teams[1].control > -1) {
                        teams[1].control = -2;
                    }
                    intval = 25;
                }
                ballCoo = 20;
            }
            if (ignor == 2) {
                resetFaceoff();
                ballBack = -5 * teams[units[units[0].owner].team].side;
                showMessage(can.texts[92], 40, 0);
                ballCoo = 20;
            }
            if (units[0].y < -fieldWidth | units[0].y > fieldWidth) {
                units[0].vy = -(units[0].vy >> 1);
                units[0].y = can.sign(units[0].y) * fieldWidth;
            }
            if (can.abs(units[0].x) > fieldLength) {
                units[0].x = fieldLength * can.sign(units[0].x);
                units[0].vx = -(units[0].vx >> 1);
            }
            // one is ±3250 with the default sizes (4000 - 1000 + 250). two and three tell on which
            // side of the lines x = one ± y/4 the puck lies. On the positive end, both 0 means
            // toward centre, both 1 means behind, and mixed means beside.
            int one = can.sign(units[0].x) * (fieldLength - zone + quarterZone);
            int two = units[0].x > (units[0].y >> 2) + one ? 1 : 0;
            int three = units[0].x > (-units[0].y >> 2) + one ? 1 : 0;
            // On the negative end the same test comes out inverted, so an equal pair is flipped to
            // keep "both 0 = toward centre". A mixed pair stays mixed.
            if (units[0].x < 0 && two == three) {
                two = two == 0 ? 1 : 0;
                three = three == 0 ? 1 : 0;
            }
            // puck around the goal: bounce off the frame or count a goal
            if (can.abs(units[0].x) + can.abs(units[0].vx >> 7) > fieldLength - zone + (quarterZone >> 1)
                    && can.abs(units[0].x) < fieldLength - zone + quarterZone + (quarterZone >> 1) + can.abs(units[0].vx >> 7)
                    && (can.abs(units[0].y) < halfZone - 140 + can.abs(units[0].vy >> 7) & units[0].z < 700)) {
                if (two != three) {
                    units[0].vy = -(units[0].vy >> 1);
                    units[0].y = can.sign(units[0].y) * halfZone;
                } else if ((two & three) != 0) {
                    units[0].vx = -(units[0].vx >> 1);
                    units[0].x = can.sign(units[0].x) * (fieldLength - zone + quarterZone + (quarterZone >> 1));
                } else if (two == 0 & three == 0 & ignorNum == 0) {
                    ignorNum = can.sign(units[0].x);
                    units[0].vx = 0;
                    units[0].vy = 0;
                    if (atGame) {
                        if (evenShot) {
                            // Clamped to 4 so a long shootout keeps writing inside the five
                            // results that are reset every ten shots.
                            if (teams[1].shotIndex > 4) {
                                teams[1].shotIndex = 4;
                            }
                            teams[1].shotResults[teams[1].shotIndex] = true;
                            teams[1].shootoutGoals++;
                        } else {
                            if (teams[0].shotIndex > 4) {
                                teams[0].shotIndex = 4;
                            }
                            teams[0].shotResults[teams[0].shotIndex] = true;
                            teams[0].shootoutGoals++;
                        }
                    } else {
                        if (ignorNum == teams[units[units[0].owner].team].side) {
                            shPlayer = units[0].owner;
                        } else {
                            shPlayer = units[0].owner;
                        }
                        if (shBullit >= 3) {
                            awardPenalty(ignorNum, 3);
                        } else {
                            awardPenalty(ignorNum, 1);
                        }
                    }
                    showMessage(can.texts[94], 40, 3);
                    ballCoo = 20;
                }
            }
            if (ballBack != 0) {
                // During the shootout, a restart of magnitude 5 (the one set when a shot is
                // prepared) does not start the countdown again. Any other restart starts the next
                // shot after 5 ticks.
                if (atGame & can.abs(ballBack) != 5) {
                    shotDelay = 5;
                }
                afterGoal();
            }
        } else if (ignorNum == 0) {
            // While play is stopped, the puck is pushed out of the central band |y| < 436 below z
            // 1224, and its y speed is halved.
            if (can.abs(units[0].y) < halfZone - 64 & units[0].z < 1224) {
                units[0].y = can.sign(units[0].y) * (halfZone - 64);
                units[0].vy -= units[0].vy >> 1;
            }
            if (paused == 0) {
                waitTicks++;
            }
            if (waitTicks == intval) {
                lastPuckX = units[0].x;
                lastPuckY = units[0].y;
            }
            if (waitTicks > intval + 15) {
                leavePlay = 0;
                // While leaveP is set, waitTicks keeps rising and the restart waits.
                if (leaveP == 0) {
                    waitTicks = 0;
                    if (ballBack == 20) {
                        startFaceoff(1);
                    } else {
                        resetPositions();
                    }
                    // The check runs after the restart call has repositioned play, comparing with
                    // the spot saved at tick intval.
                    if (lastPuckX != units[0].x | lastPuckY != units[0].y) {
                        randomEvent(can.random(7) + 1);
                    }
                }
            }
        }
        if (ignorNum != 0) {
            // A scored puck beyond the goal line is held under z 1024 and inside the net, which is
            // 128 deeper than fieldLength + quarterZone.
            if (units[0].z > 1024 && can.abs(units[0].y) < halfZone - 64 && can.abs(units[0].x) > fieldLength) {
                units[0].z = 1023;
                units[0].vz = -(units[0].vz >> 1);
            }
            if (can.abs(units[0].y) > halfZone - 64) {
                units[0].y = can.sign(units[0].y) * (halfZone - 64);
                units[0].vy = -(units[0].vy >> 1);
            }
            if (units[0].x * can.sign(units[0].x) > fieldLength + quarterZone + 128) {
                units[0].x = (fieldLength + quarterZone + 128 - 2) * can.sign(units[0].x);
                units[0].vx = -(units[0].vx >> 1);
            }
            if (!atGame) {
                shBan++;
            }
            // At tick 10 of the stoppage, input is cleared. At tick 46, outside the shootout and a
            // period end, control passes to isPlayer 2. Otherwise a faceoff follows.
            if (shBan == 10) {
                isPlayer = 1;
                can.clearKeys();
            }
            if (shBan > 45) {
                if (!atGame && (shBan == 46 & ballBack != 20)) {
                    isPlayer = 2;
                    shooteruNO = shooterIndex + 1;
                }
                if (isPlayer != 2) {
                    isPlayer = 0;
                    shPlayer = 0;
                    startFaceoff(2);
                    showMessage(can.texts[84], 40, 0);
                    shBan = 0;
                }
            }
        }
        // Outer bounds of ±5000 in x and ±2250 in y, with a quarter-speed rebound.
        if (units[0].x > fieldLength + zone) {
            units[0].x = fieldLength + zone;
            units[0].vx = -(units[0].vx >> 2);
        } else if (-units[0].x > fieldLength + zone) {
            units[0].x = -(fieldLength + zone);
            units[0].vx = -(units[0].vx >> 2);
        }
        if (units[0].y > fieldWidth + quarterZone) {
            units[0].y = fieldWidth + quarterZone;
            units[0].vy = -(units[0].vy >> 2);
        } else if (-units[0].y > fieldWidth + quarterZone) {
            units[0].y = -(fieldWidth + quarterZone);
            units[0].vy = -(units[0].vy >> 2);
        }
        // game clock, penalty times and end of period
        if (!notGoal & ballBack != 20) {
            if (states == 0 && !atGame) {
                // The clock and penalty times advance by the same integer step per tick, e.g. a
                // speed value of 60 gives 30.
                tiBan += 1800 / data.speeds[data.speedLevel];
                for (int i = 0; i < 23; i++) {
                    if (!units[i].active) {
                        if (units[i].penaltyTime > 0) {
                            units[i].penaltyTime -= 1800 / data.speeds[data.speedLevel];
                        } else if (units[i].penaltyTime > -10000) {
                            units[i].penaltyTime = 0;
                            units[i].active = true;
                            units[i].x = 0;
                            units[i].y = -fieldWidth;
                            units[i].leaving = 0;
                        }
                    }
                }
            }
            // Past gamet only shall is set. The period ends after gamet + gamet2 more time, and
            // gamet2 is cleared while the restart countdown runs.
            if (tiBan > gamet) {
                shall = true;
                if (tiBan > gamet + gamet2) {
                    tiBan = 0;
                    gamet2 = 0;
                    shall = false;
                    teams[0].side = -teams[0].side;
                    teams[1].side = -teams[1].side;
                    ignorNum = 1;
                    ballBack = 20;
                    showMessage(can.texts[97], 40, 0);
                    numGame++;
                    // After the third period a tie gives one overtime: gamet is halved and numGame
                    // is set back to 2, so the next period end reaches here again. A second tie
                    // starts the shootout. Without gameStart the game ends even when tied.
                    if (numGame >= 3) {
                        can.playSound(2, 1, can.lou, 3);
                        showMessage(can.texts[98], 40, 0);
                        if (gameStart & teams[0].score == teams[1].score) {
                            if (gameSuddent) {
                                teams[0].side = -teams[0].side;
                                teams[1].side = -teams[1].side;
                                showMessage(can.texts[99], 40, 0);
                                teams[0].shotIndex = 0;
                                teams[1].shotIndex = 0;
                                teams[0].attempts = 0;
                                teams[1].attempts = 0;
                                ballBack = 0;
                                ignorNum = 0;
                                atGame = true;
                                shotDelay = 5;
                            } else {
                                showMessage(can.texts[100], 40, 0);
                                gamet /= 2;
                                numGame = 2;
                                gameSuddent = true;
                            }
                        } else {
                            gameOver = true;
                        }
                    }
                }
            }
        }
        if (ballCoo > 0) {
            // Set to 20, so the sound plays once on the first tick of the countdown. The countdown
            // runs only while ballStart is set.
            if (ballCoo == 19) {
                can.playSound(2, 1, can.lou, 1);
            }
            if (!notGoal) {
                gamet2 = 0;
            }
            if (ballStart) {
                ballCoo--;
            }
        }
    }

    void updateTargets(int index, int team) {
        units[index].nearHome = false;
        units[index].atHome = false;
        units[index].puckNear = false;
        units[index].offsetX = 0;
        units[index].offsetY = 0;
        units[index].homeX = teams[team].formation.posX[units[index].slot];
        units[index].homeY = teams[team].formation.posY[units[index].slot];
        if (units[index].role == goalieRole) {
            if (can.abs(units[0].y) < zone + halfZone && can.abs(units[0].x + fieldLength * teams[team].side) < zone + zone) {
                units[index].puckNear = true;
            }
            units[index].homeY += units[index].offsetY;
            if (getBall) {
                units[index].targetX = -(fieldLength - zone) * teams[team].side;
            } else {
                units[index].targetX = units[index].homeX;
            }
            // The goalie follows one eighth of the puck's y, e.g. puck y 800 gives 100.
            units[index].targetY = units[0].y >> 3;
        } else {
            if (can.abs(units[0].x - units[index].homeX) < 1000 && can.abs(units[0].y - units[index].homeY) < 400) {
                units[index].puckNear = true;
            }
            units[index].homeX += units[index].offsetX;
            units[index].homeY += units[index].offsetY;
            units[index].targetX = units[index].homeX;
            units[index].targetY = units[index].homeY;
        }
        // The inner box lies inside the outer one, so atHome always implies nearHome.
        if (can.abs(units[index].x - units[index].homeX) < 1500 && can.abs(units[index].y - units[index].homeY) < 450) {
            units[index].nearHome = true;
            if (can.abs(units[index].x - units[index].homeX) < 1300 && can.abs(units[index].y - units[index].homeY) < 350) {
                units[index].atHome = true;
            }
        }
    }

    void guardGoal(int index, int team) {
        units[index].targetX = -((fieldLength - zone) * teams[team].side);
        units[index].targetY = units[0].y >> 3;
    }

    void coverGoal(int index, int team) {
        // Shift binds looser than minus, so this is (x - fieldLength*side) / 2, halfway between
        // the puck and x = -fieldLength*side. With side 1 and the puck at 1000, the target is
        // -1500.
        units[index].targetX = units[0].x - fieldLength * teams[team].side >> 1;
        units[index].targetY = units[0].y >> 3;
    }

    void tryBlock(int index, int team) {
        int aim = -100;
        int vy = units[0].vy;
        int vx = units[0].vx;
        int lineC = -vx * units[0].y - vy * units[0].x;
        int px = units[index].x;
        int py = units[index].y;
        int puckX = units[0].x;
        int puckY = units[0].y;
        int cross = can.abs(vy * puckX + vx * puckY - vy * px - vx * py);
        // distance of the player from the puck's line of travel
        int lineDist = cross / GameCanvas.sqrt((long) (vy * vy + vx * vx));
        int side = -can.sign(vy * units[index].x + vx * units[index].y + lineC);
        if (getBall && teams[team].control != -1) {
            computeAim(index, team);
            aim = can.sign(units[index].aim);
        }
        // Read as (lineDist < 150 & aim == -100) | aim == 0. -100 means no aim was computed. A
        // close, unaimed player or a zero aim leads to the jump branch, which acts only while the
        // puck is above z 700.
        if (lineDist < 150 & aim == -100 | aim == 0) {
            if (units[0].z > 700) {
                setAnim(index, shotAnim);
                units[index].vz = 2000;
                units[index].z = 10;
                units[index].dirY = 0;
                units[index].dirX = teams[team].side;
                if (aim == -100) {
                    if (getBall) {
                        units[index].vx = 100 * teams[team].side;
                    } else {
                        units[index].vx = units[0].x + (units[0].vx >> 3) - units[index].x;
                    }
                    units[index].vy = units[0].y + (units[0].vy >> 2) - units[index].y;
                }
            }
        } else {
            setAnim(index, shotAnim);
            units[index].vz = 3000;
            units[index].z = 10;
            if (aim == -100) {
                int dir = 1;
                // A higher aiSkill lowers the threshold, so the reversed direction is chosen more
                // often.
                if (getBall && can.random(100) > 60 - aiSkill) {
                    dir = -dir;
                }
                if (getBall | can.abs(units[index].x) > fieldLength - halfZone) {
                    units[index].vx = 100 * teams[team].side;
                } else {
                    units[index].vx = (units[0].x + (units[0].vx >> 2) - units[index].x) * dir;
                }
                // The factor dir applies before the shift, so the aim in y is doubled after any
                // reversal. With an aim, vy is ±1200, because aim 0 never reaches this branch.
                units[index].vy = (units[0].y + (units[0].vy >> 2) - units[index].y) * dir << 1;
            } else {
                units[index].vx = 100 * teams[team].side;
                units[index].vy = 1200 * aim;
            }
        }
        // Speeds and directions are derived from the final velocity, so they must follow every
        // velocity assignment above.
        units[index].speedX = can.abs(units[index].vx);
        units[index].speedZ = can.abs(units[index].vz);
        units[index].speedY = can.abs(units[index].vy);
        units[index].dirX = can.sign(units[index].vx);
        units[index].dirY = can.sign(units[index].vy);
    }

    void pokeCheck(int index, int team) {
        teams[team].passTimer = 10;
        units[index].vz = 100;
        units[index].z = 10;
        // The offset to the puck, led by 1/64 of its velocity, is scaled by 16, e.g. 100 units
        // apart gives 1600.
        units[index].vx = units[0].x + (units[0].vx >> 6) - units[index].x << 4;
        units[index].vy = units[0].y + (units[0].vy >> 6) - units[index].y << 4;
        units[index].dirX = can.sign(units[index].vx);
        units[index].dirY = can.sign(units[index].vy);
        units[index].speedX = can.abs(units[index].vx);
        units[index].speedZ = can.abs(units[index].vz);
        units[index].speedY = can.abs(units[index].vy);
    }

    void jump(int index, int team) {
        units[index].vz = 1500;
        units[index].z = 10;
    }

    void followPuck(int index, int team) {
        if (leaveP > 0) {
            units[index].targetX = units[leaveP].x - (can.sign(units[leaveP].x + 1) << 8);
            units[index].targetY = units[leaveP].y - (can.sign(units[leaveP].y + 1) << 8);
        } else if (leavePlay > 0) {
            units[index].targetX = units[leavePlay].x + (can.sign(units[leavePlay].x + 1) << 8);
            units[index].targetY = units[leavePlay].y - (can.sign(units[leavePlay].y + 1) << 8);
        } else if (notGoal | holdPuck) {
            if (units[0].holder == index) {
                if (!units[index].settled) {
                    // Unless settled, the holder is placed 1500 from move, on its current side.
                    units[index].x = move + 1500 * can.sign(units[index].x - move);
                }
                units[index].targetX = units[0].x;
                units[index].targetY = units[0].y + (quarterZone >> 1);
                // After animL ticks the holder drops the puck with vy -512 and gives control back
                // to each team whose control is not -1. Until then the puck is kept on the ice.
                if (units[index].tag >= animL) {
                    units[0].vz = 0;
                    units[0].vy = -512;
                    units[0].holder = 0;
                    ballCoo = 0;
                    notGoal = false;
                    states = 0;
                    if (teams[0].control == -2 | teams[0].control != -1) {
                        setTeamControl(0, false);
                    }
                    if (teams[1].control == -2 | teams[1].control != -1) {
                        setTeamControl(1, false);
                    }
                    units[index].tag = 0;
                } else {
                    units[index].tag++;
                    units[0].z = 0;
                    units[0].vz = 0;
                }
            }
        } else {
            units[index].targetX = units[0].x - (can.sign(units[0].x + 1) << 9);
            units[index].targetY = units[0].y + (can.sign(units[0].y + 1) << 9);
        }
        moveToTarget(index, team);
    }

    boolean checkBench(int index, int team) {
        // Only the selected player or a unit with leaving set goes to the bench.
        if (selectedPlayer != index && units[index].leaving < 1) {
            return false;
        }
        // The unit first skates to within 256 of centre at the bench line, then below -fieldWidth
        // - halfZone, before it leaves or is swapped.
        if (can.abs(units[index].x) > 256) {
            units[index].targetX = 0;
            units[index].targetY = -fieldWidth;
        } else if (units[index].y > -fieldWidth - halfZone) {
            units[index].targetX = 0;
            units[index].targetY = -fieldWidth - zone;
        } else {
            if (units[index].leaving > 0) {
                units[index].active = false;
            } else {
                lockRoster(1);
                // subPairs hold 1-based roster positions. The swap is bracketed by lockRoster(1)
                // and lockRoster(-1).
                data.roster[team][subPairs[team][0] - 1].selected = true;
                data.roster[team][subPairs[team][1] - 1].onIce = false;
                swapPlayers(team, subPairs[team][0] - 1, subPairs[team][1] - 1);
                lockRoster(-1);
                if (units[index].kind == 1) {
                    units[index].benchTime = 200;
                } else {
                    units[index].benchTime = 300;
                }
            }
            refreshTeam(team);
            // This sets waitTicks past intval + 15, so the restart wait ends on the next tick.
            waitTicks = intval + 25;
            leaveP = 0;
            leavePlay = 0;
        }
        return true;
    }

    void updateDefender(int index, int team) {
        updateTargets(index, team);
        // checkBench runs before the other conditions on every call. Its bench targets replace
        // those from updateTargets, and moveToTarget runs in either case.
        if (!checkBench(index, team) && (show | units[0].holder == index) & ballCoo == 0 & animG == 0) {
            if (units[0].receiver == index) {
                if (units[index].busy) {
                    units[index].targetX = fieldLength * teams[team].side;
                    units[index].targetY = can.sign(units[index].y) * zone;
                } else {
                    units[0].tag = index;
                    units[0].receiver = 0;
                    units[index].dirX = teams[team].side;
                    tryPass(index, team, true, false);
                }
            } else if (units[0].tag == index) {
                if (units[index].busy & units[0].holder != index) {
                    units[0].receiver = index;
                    // A player in the shot animation keeps moving, while others stop for the
                    // catch.
                    if (units[index].anim != shotAnim) {
                        units[index].vx = 0;
                        units[index].vy = 0;
                        units[index].dirX = 0;
                        units[index].dirY = 0;
                        setAnim(index, catchAnim);
                    }
                }
                units[index].targetX = fieldLength * teams[team].side;
                units[index].targetY = units[index].homeY;
                if (units[0].holder == index) {
                    units[index].dirX = teams[team].side;
                    carryPuck(index, 0, team, 25);
                } else if (!units[index].busy) {
                    units[index].dirX = teams[team].side;
                    tryPass(index, team, true, false);
                }
            } else if (units[0].x * teams[team].side + fieldWidth < 0) {
                if (penalty > 1) {
                    if (units[0].shotTimer <= 0) {
                        int skill = 0;
                        if (teams[team].control == -1) {
                            skill = aiSkill;
                        }
                        // A block needs a puck faster than 550, moving toward this team's end and
                        // ahead of the player. The reach shrinks with AI skill, e.g. aiSkill 50
                        // gives 650.
                        if (units[0].speedX + units[0].speedY > 550
                                && can.sign(units[0].x - (units[index].x - (teams[team].side << 9))) == teams[team].side
                                && can.sign(units[0].vx) == -teams[team].side && distance(index, 0) < 750 - (skill << 1)) {
                            startAction(index, 5);
                        }
                    }
                    guardGoal(index, team);
                } else {
                    guardGoal(index, team);
                }
            } else if (units[0].x * teams[team].side + fieldWidth < 0) {
                guardGoal(index, team);
            }
        }
        moveToTarget(index, team);
    }
}
