package Hockey;
import javax.microedition.midlet.MIDlet;

/**
 * Главный MIDlet хоккейной игры.
 */
public class MainPRG extends MIDlet implements Runnable {

    private static final int  SEEK_ACCEL      = 128;

    // --- Player kinds ---
    int playerTypeHuman = 1;
    int playerTypeActive = 2;

    int lastState = 0;
    int captainA = 0;
    int captainB = 0;

    // --- Game mode flags ---
    boolean defensivePhase;
    boolean aiEnabled2;

    // Position of the last saved actor
    int camX;
    int camY;
    int camZ;

    int frameCount;
    boolean allowUserInput = true;
    boolean puckTaken = false;
    int fadeLevel = 0;
    int fireKey;
    int missCount = 0;
    int actionPhase = 0;

    int carrierMode = 0;

    int actionTimer = 0;
    boolean actionStarted = false;
    boolean aiEnabled = false;
    int accelerationX = 0;
    int accelerationY = 0;
    int bodyCheck = 0;

    //**********  Stances
    int stateIdle = 0;
    int stateMoving = 1;
    int stateGlide = 2;
    int stateBlock = 4;
    int stateHit = 5;
    int stateDrift = 6;
    int stateCheck = 7;
    int stateReceive = 8;
    int stateShot = 10;

    boolean running = false;
    boolean gameStarted = false;
    int rushCount = 0;

    // Animation sequences
    Animation anim1;
    Animation anim2;
    Animation anim3;

    int grabGuard = 0;
    int camZoom = -35000;
    int rinkLength = 4000;
    int fieldBound = 10000;
    /**
     * With rinkLength 4000 this gives halfWidth 2000 and quarterWidth 1000. rinkLength must be
     * declared before these fields.
     */
    int halfWidth = rinkLength >> 1;
    int quarterWidth = halfWidth >> 1;
    int sixteenthWidth = eighthWidth >> 1;
    int cameraX = 0;
    int cameraY = 0;

    // actor 0 is the puck
    Actor[] actors = new Actor[26];
    Team[] teams = new Team[2];
    GameCanvas canvas;
    boolean isPaused = false; // Game-loop pause flag set from menu.
    int one = 1;
    GameState gameState;
    int ballX = 0;

    /**
     * Copies player stats between the actors and {@code gameState}:
     * 1 writes the actors into the state, any other value reads them back.
     */
    void copyCellState(int tDirection) {
        if (tDirection == 1) {
            for (int tIndex = 1; tIndex <= GameState.PLAYERS_PER_TEAM; tIndex++) {
                // Slots are 1-based, while the state rows are 0-based. Index 0 is the puck, so the
                // loop starts at 1.
                gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].rank = actors[tIndex].savedA;
                gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].age = actors[tIndex].savedB;
                gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].skill = actors[tIndex].savedC;
                gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].points = actors[tIndex].savedD;
                gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].nickname = actors[tIndex].savedE;
                gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].code = actors[tIndex].savedF;
                gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].draws = actors[tIndex].savedG;
                gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].goalsFor = actors[tIndex].savedH;
                gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].goalsAgainst = actors[tIndex].savedI;
            }
        } else {
            for (int tIndex = 1; tIndex <= GameState.PLAYERS_PER_TEAM; tIndex++) {
                actors[tIndex].savedA = gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].rank;
                actors[tIndex].savedB = gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].age;
                actors[tIndex].savedC = gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].skill;
                actors[tIndex].savedD = gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].points;
                actors[tIndex].savedE = gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].nickname;
                actors[tIndex].savedF = gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].code;
                actors[tIndex].savedG = gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].draws;
                actors[tIndex].savedH = gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].goalsFor;
                actors[tIndex].savedI = gameState.players[actors[tIndex].team][actors[tIndex].slot - 1].goalsAgainst;
            }
        }
    }

    /**
     * Sets a random kick timer on the player when more than five entities are active.
     */
    void setKickCooldown(int tPlayer, int tSide) {
        // The kick timer is set only when more than five entities are active on this side.
        if (countActiveEntities(tSide) > 5) {
            actors[tPlayer].savedB++;
            captainB = tPlayer;
            // The timer is 180033 times a factor taken from canvas.randomInt(3).
            actors[tPlayer].kickTimer = 180033 * (1 + canvas.randomInt(3));
        }
    }

    /**
     * True if {@code pType} wins the random contest for the puck against {@code pPuckTarget}.
     */
    boolean shouldPassTo(int pType, int pPuckTarget) {
        int tX3 = actors[pType].savedH;
        int tX4 = actors[pPuckTarget].savedH;
        int tX1;
        int tX1_end;

        // The puck (index 0) or the same actor on both sides counts as an automatic win.
        if (pType == 0 | pPuckTarget == 0 | pType == pPuckTarget) return true;

        if ((actors[pType].posX - quarterWidth) * teams[actors[pType].team].direction > 0) tX1 = actors[pType].savedG;
        else if ((actors[pType].posX + quarterWidth) * teams[actors[pType].team].direction < 0) tX1 = actors[pType].savedI;
        else tX1 = actors[pType].savedH;

        if ((actors[pPuckTarget].posX - quarterWidth) * teams[actors[pPuckTarget].team].direction > 0)
            tX1_end = actors[pPuckTarget].savedG;
        else if ((actors[pPuckTarget].posX + quarterWidth) * teams[actors[pPuckTarget].team].direction < 0)
            tX1_end = actors[pPuckTarget].savedI;
        else tX1_end = actors[pPuckTarget].savedH;

        // Both random draws always run, even for a human, because | does not short-circuit; the
        // random stream advances the same way either way. A human always wins.
        return canvas.randomInt(pType) > canvas.randomInt(pPuckTarget) | actors[pType].kind == playerTypeHuman;
    }

    // ------------------------------------------------------------------
    // Per-frame update of a single actor (input reaction, AI, puck taking).
    // ------------------------------------------------------------------
    void updateActor(int pActor, int pSide) {
        int tDir, tDist;
        int tBounced = 0;

        if ((actors[pActor].state == stateMoving) | (actors[pActor].state == stateIdle) | (actors[pActor].state == stateReceive) | (actors[0].target == pActor)) {
            if (!actors[pActor].hasBall) {
                // Without the puck, each push axis moves one unit toward zero per frame.
                actors[pActor].pushX = actors[pActor].pushX - canvas.signOf(actors[pActor].pushX);
                actors[pActor].pushY = actors[pActor].pushY - canvas.signOf(actors[pActor].pushY);
            }

            //Input control
            if (((pActor == teams[pSide].controlled) & (actionTimer == 0) & (fadeLevel == 0))) {
                updatePlayer(pActor, pSide);
            } else {
                // playerTypeActive goes to updateHumanPlayer and playerTypeHuman to
                // updateAssistedPlayer; any other kind is run by AI.
                if (actors[pActor].kind == playerTypeActive) updateHumanPlayer(pActor, pSide);
                else if (actors[pActor].kind == playerTypeHuman)
                    updateAssistedPlayer(pActor, pSide);
                else updateAiPlayer(pActor, pSide);

            }

            // & binds tighter than |, so this reads: carrierMode is 0, or pActor is not the
            // receiver, or (pActor is human and is the puck's target).
            if (carrierMode == 0 | actors[0].receiver != pActor | actors[pActor].kind == playerTypeHuman & actors[0].target == pActor) {
                if (aiEnabled2 & carrierMode == 0 & actors[0].target != pActor) {
                    actors[pActor].pushX = 0;
                    actors[pActor].pushY = 0;
                }
                applyAcceleration(pActor);
            }
            // Only idle and moving swap here; other states are left as they are.
            if ((actors[pActor].pushX != 0) | (actors[pActor].pushY != 0)) {
                if (actors[pActor].state == stateIdle)
                    actors[pActor].state = stateMoving;
            } else {
                if (actors[pActor].state == stateMoving)
                    actors[pActor].state = stateIdle;
            }
        }

        // Only actors 1..22 can take the puck; the puck itself and indices 23-25 skip this.
        if ((pActor != 0) & (pActor < 23)) {

            // These are reset for every actor and work here as extra reach for the pickup window,
            // not as motion.
            accelerationX = SEEK_ACCEL;
            accelerationY = 0;
            bodyCheck = 0;

            if (actors[pActor].cooldown < 1) {
                if (((actors[pActor].state == stateIdle) |
                        (actors[pActor].state == stateMoving) |
                        (actors[pActor].state == stateBlock) |
                        (actors[pActor].state == stateDrift) |
                        (actors[pActor].state == stateCheck) |
                        (actors[pActor].state == stateReceive) |
                        (actors[pActor].state == stateShot)) &&
                        allowUserInput &&
                        ((actors[0].passTarget == 0) | (actors[0].passTarget == pActor)) &&
                        ((actors[actors[0].receiver].dribbleCount < 15) | (actors[0].receiver == pActor)) &&
                        ((actors[actors[0].receiver].stunTimer == 0) | (canvas.randomInt(100) > 95)) &&
                        (aiEnabled | actors[0].target == pActor)) {

                    if (actors[0].prevCarrier == pActor) accelerationX = SEEK_ACCEL;
                    if (actors[pActor].kind == playerTypeHuman) {
                        accelerationY = 64 + (actors[0].speedX >> 12) + (actors[0].speedY >> 12);
                        bodyCheck = 850;
                    } else {
                        if ((actors[pActor].state == stateGlide) | (actors[pActor].state == stateReceive))
                            accelerationX = SEEK_ACCEL;

                        if (actors[pActor].state == stateCheck) {
                            accelerationX = SEEK_ACCEL;
                        }

                        if (actors[pActor].state == stateShot) {
                            accelerationX = 150;
                        }
                    }
                    //distance from the stick to the puck
                    tDist = canvas.abs(actors[pActor].posY + 64 * actors[pActor].dirY - actors[0].posY);
                    tDir = canvas.abs(actors[pActor].posX + 64 * actors[pActor].dirX - actors[0].posX);

                    // Pickup window around the stick point, widened by the reach terms. An idle
                    // non-human needs Y < 228, X < 278 and height < 278. A human with puck speeds
                    // 8192/4096 gets accelerationY 67, so Y < 295, X < 286 and height < 1128. The
                    // height test is skipped when pActor is the pass target.
                    if ((tDist < 100 + accelerationX + accelerationY) &&
                            (tDir < 150 + accelerationX + (accelerationY >> 3)) &&
                            (canvas.abs(actors[pActor].height - actors[0].height) < 150 + accelerationX + bodyCheck | (actors[0].passTarget == pActor)) &&
                            shouldPassTo(pActor, actors[0].receiver)) {

                        updateZoneFlags(pActor, pSide);

                        //a new player takes the puck
                        if (actors[0].receiver != pActor) {
                            // rushCount counts consecutive touches by one side and restarts at 1
                            // when the last toucher was an opponent or his receiver field is 10 or
                            // more.
                            if (actors[0].lastTouch != pActor) {
                                if (actors[actors[0].lastTouch].team == pSide) {
                                    if (actors[actors[0].lastTouch].receiver < 10)
                                        rushCount++;
                                    else rushCount = 1;
                                } else rushCount = 1;
                            }
                            // The new carrier starts with cleared counters and no pass target of
                            // his own.
                            actors[pActor].cooldown = 0;
                            actors[pActor].passCount = 0;
                            actors[pActor].dribbleCount = 0;
                            actors[pActor].receiver = 0;
                            actors[pActor].passTarget = 0;

                            if (carrierMode == 0) centerOnPlayer(pActor);

                            // With carrierMode set, the taker snaps back to his home spot and
                            // stops.
                            if (carrierMode != 0) {
                                captainA = 0;
                                actors[pActor].posX = actors[pActor].homeX;
                                actors[pActor].posY = actors[pActor].homeY;
                                actors[pActor].velX = 0;
                                actors[pActor].velY = 0;
                            }

                            // At this point actors[0].receiver still names the old carrier,
                            // because it is set to pActor only at the end of the take-over. The
                            // old carrier's counters must be cleared before that reassignment, or
                            // they would wipe the new carrier's instead.
                            if (actors[0].receiver != 0) {
                                //previous carrier loses the puck
                                actors[actors[0].receiver].cooldown = 10;
                                actors[actors[0].receiver].passCount = 0;
                                actors[actors[0].receiver].dribbleCount = 0;
                                actors[actors[0].receiver].receiver = 0;
                                actors[actors[0].receiver].passTarget = 0;

                                // A check from within 180 units knocks the old carrier into the
                                // hit state. On a further random draw he also waits 200 and the
                                // checker gets a kick timer.
                                if (actors[pActor].state == stateCheck && distanceBetween(pActor, actors[0].receiver) < 180) {
                                    updateZoneFlags(actors[0].receiver, actors[actors[0].receiver].team);
                                    setActionState(actors[0].receiver, stateHit);
                                    actionPhase = 1;

                                    if (canvas.randomInt(100) > 90) {
                                        actors[actors[0].receiver].waitTime = 200;
                                        actors[actors[0].receiver].savedC = 1;
                                        setKickCooldown(pActor, pSide);

                                    }
                                }
                            }
                        }

                        if ((actors[pActor].state == stateShot)) {
                            //immediate shot towards the team's direction
                            actors[pActor].dirX = canvas.signOf(teams[actors[pActor].team].direction);
                            // Ownership is set before aimShot runs.
                            actors[0].lastTouch = pActor;
                            actors[0].receiver = pActor;
                            // Upward vertical speed is replaced by -1 before the shot; horizontal
                            // speed drops to 1/8.
                            if (actors[pActor].velZ > 0) actors[pActor].velZ = -1;
                            actors[pActor].velX = actors[pActor].velX >> 3;
                            aimShot(pActor, 0, pSide, 24);

                            actors[pActor].velZ = actors[pActor].velZ >> 1;

                        } else {
                            if (actors[0].lastTouch != pActor)
                                rushCount = 1;

                            if ((actors[pActor].state == stateBlock) && ((actors[0].speedX + actors[0].speedY) > 3500)) {
                                //fast puck bounces off the blocker
                                actors[0].velX = -(actors[0].velX << 1) / 3;
                                actors[0].posX = actors[pActor].posX + (actors[pActor].dirX << 7);
                                actors[pActor].cooldown = 10;

                                tBounced = 1;
                            }

                            // A human with savedA2 set keeps the pending pass target. The puck
                            // rests 500 above a human and 850 above others, with all motion
                            // cleared.
                            if (actors[0].passTarget == pActor) {
                                if (actors[pActor].kind == playerTypeHuman) {
                                    if (!actors[pActor].savedA2) {
                                        actors[0].passTarget = 0;
                                        actors[0].receiver = pActor;
                                    }
                                    actors[0].height = actors[pActor].height + 500;
                                } else {
                                    actors[0].height = actors[pActor].height + 850;
                                }
                                if (carrierMode == 0) centerOnPlayer(pActor);
                                actors[0].velX = 0;
                                actors[0].velZ = 0;
                                actors[0].velY = 0;
                                actors[0].speedX = 0;
                                actors[0].speedZ = 0;
                                actors[0].speedY = 0;
                            } else if ((tBounced == 0) && ((carrierMode == 0) & (actors[pActor].state != stateIdle))) {
                                centerOnPlayer(pActor);
                                // A moving carrier drags the puck at half his own velocity; velX
                                // 600 gives 300.
                                actors[0].velX = actors[pActor].velX >> 1;
                                actors[0].velY = actors[pActor].velY >> 1;
                                actors[0].speedX = canvas.abs(actors[0].velX);
                                actors[0].speedY = canvas.abs(actors[0].velY);
                            }

                            actors[0].prevCarrier = 0;
                            puckTaken = true;

                            if ((carrierMode != 0)) {
                                captainA = 0;
                                actionStarted = true;
                            }
                        }
                        // Equivalent to controlled != -1; -2 already satisfies the second test.
                        if (teams[pSide].controlled == -2 | teams[pSide].controlled != -1) updateTarget(pSide, false);

                        actors[0].lastTouch = pActor;
                        actors[0].receiver = pActor;
                        missCount = 0;
                    }
                }
            } else {
                // Pickup is blocked until cooldown drops below 1; a robbed carrier gets 10 frames.
                actors[pActor].cooldown--;
            }
        }
    }

    /**
     * Recalculates heading from the push vector (or sweeps it automatically) and places the actor behind the puck.
     */
    void updateMotion(int pActor, int pSide) {
        if (aiEnabled2) {
            // The heading sweeps around the team direction as lastState grows by 15 per call.
            actors[pActor].heading = teams[pSide].direction * 90 + (canvas.cosOf(lastState) >> 2);
            lastState += 15;
        } else {
            actors[pActor].heading = actors[pActor].heading - ((actors[pActor].pushY * canvas.sinOf(actors[pActor].heading)) >> 5);
            actors[pActor].heading = actors[pActor].heading + ((actors[pActor].pushX * canvas.cosOf(actors[pActor].heading)) >> 5);
        }

        // The push is cleared so a turn from it is applied once.
        actors[pActor].pushX = 0;
        actors[pActor].pushY = 0;
        actors[pActor].targetX = actors[0].posX + (canvas.sinOf(actors[pActor].heading) << 3);
        actors[pActor].targetY = actors[0].posY + (canvas.cosOf(actors[pActor].heading) << 3);
        // The actor stands half a sine/cosine unit behind the puck, opposite his aim point, which
        // lies eight units ahead.
        actors[pActor].posX = actors[0].posX - (canvas.sinOf(actors[pActor].heading) >> 1);
        actors[pActor].posY = actors[0].posY - (canvas.cosOf(actors[pActor].heading) >> 1);
    }

    /**
     * Heading from the puck toward this actor's {@code targetX}/{@code targetY}.
     */
    int computeHeading(int pActor) {
        int tZ, tX, tDist;

        tZ = actors[pActor].targetY - actors[0].posY;
        tX = actors[pActor].targetX - actors[0].posX;
        tDist = GameCanvas.isqrt((long) (tZ * tZ + tX * tX));

        // The offset is scaled to length 128 before the angle lookup: (300, 400) with distance 500
        // becomes (76, 102). Zero distance returns heading 0.
        if (tDist != 0) return canvas.findAngle(((tZ << 7) / tDist), ((tX << 7) / tDist));

        return 0;
    }

    // ------------------------------------------------------------------
    //  Places an actor at the puck and aims him at his pass target.
    // ------------------------------------------------------------------
    void resetPlayer(int pActor, int pSide) {
        // In the defensive phase the actor stands 64 units behind the puck on his own side.
        if (defensivePhase) {
            actors[pActor].posX = actors[0].posX - (canvas.signOf(teams[pSide].direction) << 6);
            actors[pActor].posY = actors[0].posY;
            actors[pActor].targetX = rinkLength * canvas.signOf(teams[pSide].direction);
            actors[pActor].targetY = actors[0].posY;
        } else if (aiEnabled2) {
            actors[pActor].posX = actors[0].posX - (canvas.signOf(teams[pSide].direction) << 6);
            actors[pActor].posY = actors[0].posY;
            actors[pActor].targetX = rinkLength * canvas.signOf(actors[0].posY);
            actors[pActor].targetY = actors[0].posY + ((canvas.randomInt(11) - 5) << 7);
        }
        actors[pActor].dirX = canvas.signOf(actors[0].posX - actors[pActor].posX); //rotate to carrier
        actors[pActor].dirY = canvas.signOf(actors[0].posY - actors[pActor].posY);

        // Restarts the heading sweep used by updateMotion.
        lastState = 0;

        findNearestPlayers(pActor, pSide, true, true);

        actors[pActor].pickTarget = selectPass(pActor, actors[pActor].team, teams[actors[pActor].team].controlled < 0, true);

        if (aiEnabled2) {
            actors[pActor].targetX = rinkLength * canvas.signOf(actors[0].posX);
            actors[pActor].targetY = 0;
        } else if (actors[pActor].pickTarget == 0) {
            actors[pActor].targetX = (rinkLength - (sixteenthWidth << 1)) * canvas.signOf(carrierMode);
            actors[pActor].targetY = 0;
        } else {
            actors[pActor].targetX = actors[actors[pActor].pickTarget].posX;
            actors[pActor].targetY = actors[actors[pActor].pickTarget].posY;
        }

        // The heading comes from the chosen target, and then the target is rebuilt as a point
        // ahead along that heading.
        actors[pActor].heading = computeHeading(pActor);

        actors[pActor].targetX = actors[0].posX + (canvas.sinOf(actors[pActor].heading) << 3);
        actors[pActor].targetY = actors[0].posY + (canvas.cosOf(actors[pActor].heading) << 3);
        actors[pActor].posX = actors[0].posX - (canvas.sinOf(actors[pActor].heading) >> 1);
        actors[pActor].posY = actors[0].posY - (canvas.cosOf(actors[pActor].heading) >> 1);

        if (actors[0].passTarget == pActor) setActionState(pActor, stateReceive);
        else setActionState(pActor, stateIdle);
        actors[pActor].velX = 0;
        actors[pActor].velY = 0;
        actors[pActor].dirX = canvas.signOf(actors[0].posX - actors[pActor].posX); //rotate to carrier
        actors[pActor].dirY = canvas.signOf(actors[0].posY - actors[pActor].posY);
        actors[pActor].pushX = 0;
        actors[pActor].pushY = 0;
    }

    // Dotted line of 15 points from the first point to the second, dropping the puck height to zero.
    void drawTrail(int tX1, int tZ1, int tX2, int tZ2) {
        int tSteps = 15;
        int tounX = (tX1);
        int tounY = (tZ1);
        int tounZ = (actors[0].height);
        // Each step is 1/16 of the span but only 15 steps are drawn. From X 0 to 1600 the last dot
        // is at 1500, and the height ends at 1/16 of its start rather than 0.
        int _tX = (tX2 - tX1) >> 4;
        int _tY = (0 - actors[0].height) >> 4;
        int _tZ = (tZ2 - tZ1) >> 4;

        canvas.graphics.setColor(255, 200, 0);
        for (int i = 1; i <= tSteps; i++) {
            tounX = tounX + _tX;
            tounZ = tounZ + _tY;
            tounY = tounY + _tZ;
            canvas.projectToScreen(tounX, camZoom, tounY + fieldBound + halfWidth);
            canvas.drawShape(2, canvas.screenX, canvas.screenY, 2, 2);
        }
    }

    // ------------------------------------------------------------------
    // Per-actor 3D kinematics: friction, bounce and air flag.
    // ------------------------------------------------------------------
    void releaseBlockedTarget(int pSide) {
        if (teams[pSide].controlled > -1) {
            // The update is skipped only when the controlled actor is blocked and also sits in
            // slotIndices[1].
            if (!actors[teams[pSide].controlled].blocked | teams[pSide].controlled != teams[pSide].slotIndices[1]) {
                updateTarget(pSide, false);
            }
        }
    }

    void savePosition(int pActor) {
        // posY is the depth axis, so it goes to camZ and height goes to camY.
        camX = actors[pActor].posX;
        camY = actors[pActor].height;
        camZ = actors[pActor].posY;
    }

    void updateActorPhysics(int pPlayer, int pSide) {
        // A puck stuck for 4 to 9 misses is nudged by 256 along its slower axis.
        if ((missCount > 3) & (missCount < 10)) {
            //push along the slower axis in the last toucher's push direction
            if (actors[pPlayer].speedY > actors[pPlayer].speedX)
                actors[pPlayer].velX = actors[pPlayer].velX + (canvas.signOf(actors[actors[0].lastTouch].pushX) << 8);
            else actors[pPlayer].velY = actors[pPlayer].velY + (canvas.signOf(actors[actors[0].lastTouch].pushY) << 8);
        }
        releaseBlockedTarget(0);
        releaseBlockedTarget(1);

        // The position is saved before friction moves the actor, so the cam fields hold the
        // previous frame.
        savePosition(pPlayer);

        applyFriction(pPlayer, pSide);

    }

    void applyFriction(int pPlayer, int pSide) {
        if (actors[pPlayer].airborne) {
            // Flagged actors move velocity/32 per frame and others velocity/16; velX 320 gives 10
            // or 20.
            actors[pPlayer].posX = actors[pPlayer].posX + (actors[pPlayer].velX >> 5);
            actors[pPlayer].height = actors[pPlayer].height + (actors[pPlayer].velZ >> 5);
            actors[pPlayer].posY = actors[pPlayer].posY + (actors[pPlayer].velY >> 5);
        } else {
            actors[pPlayer].posX = actors[pPlayer].posX + (actors[pPlayer].velX >> 4);
            actors[pPlayer].height = actors[pPlayer].height + (actors[pPlayer].velZ >> 4);
            actors[pPlayer].posY = actors[pPlayer].posY + (actors[pPlayer].velY >> 4);
        }

        // While stunTimer is positive, ground friction is skipped.
        if (actors[pPlayer].stunTimer > 0) actors[pPlayer].stunTimer--;


        if (actors[pPlayer].height <= 0) //ground touch
        {
            if (pPlayer == 0) {
                actors[pPlayer].pushX = 0;
                actors[pPlayer].pushY = 0;
            }

            actors[pPlayer].height = 0;
            if (actors[pPlayer].stunTimer < 1) {
                // Ground friction removes 1/16 of the speed, plus 16 more unless the push has the
                // same sign as the motion. For example, velX 1000 with no push gives 1000 - (62 +
                // 16) = 922, and with a positive push it gives 938.
                actors[pPlayer].velX = actors[pPlayer].velX - ((actors[pPlayer].velX >> 4) + (canvas.signOf(canvas.signOf(actors[pPlayer].velX) - canvas.signOf(actors[pPlayer].pushX)) << 4));
                actors[pPlayer].velY = actors[pPlayer].velY - ((actors[pPlayer].velY >> 4) + (canvas.signOf(canvas.signOf(actors[pPlayer].velY) - canvas.signOf(actors[pPlayer].pushY)) << 4));
            }
            // The bounce reverses and halves vertical speed: landing at -4000 leaves 2000 upward.
            actors[pPlayer].velZ = -(actors[pPlayer].velZ >> 1);

            actors[pPlayer].speedX = canvas.abs(actors[pPlayer].velX);
            actors[pPlayer].speedZ = canvas.abs(actors[pPlayer].velZ);
            actors[pPlayer].speedY = canvas.abs(actors[pPlayer].velY);

            // Horizontal speeds below 64 and vertical below 512 snap to zero so the actor settles
            // instead of creeping.
            if (actors[pPlayer].speedX < 64) {
                actors[pPlayer].velX = 0;
                actors[pPlayer].speedX = 0;
            };

            if (actors[pPlayer].speedY < 64) {
                actors[pPlayer].velY = 0;
                actors[pPlayer].speedY = 0;
            };

            if (actors[pPlayer].speedZ < 512) {
                actors[pPlayer].velZ = 0;
                actors[pPlayer].speedZ = 0;
            }

        } else {
            // Gravity takes 800 from vertical speed on every frame above the ice.
            actors[pPlayer].velZ = actors[pPlayer].velZ - 800;  //free fall
            actors[pPlayer].speedZ = canvas.abs(actors[pPlayer].velZ);
        };

        // Actors within 1550 by 2650 of the camera get the flag, and that halves their movement on
        // the next step.
        actors[pPlayer].airborne = (canvas.abs(actors[pPlayer].posX - cameraX) < 1550) & (canvas.abs(actors[pPlayer].posY - cameraY) < 2650);
    }

    //Actor drawing-------------------------------------------------------------------------------------------------------------
    void computeDrawOffset(int layer, int pActor2, int tDiff, int sW) {
        int rX, rY;

        if (actors[pActor2].dirY > 0) tDiff = tDiff + 5;

        rX = (actors[pActor2].drawX + (actors[pActor2].spriteIndex - 2) * actors[pActor2].dirX + (actors[pActor2].dirX << 3) + tDiff);
        rY = (actors[pActor2].drawY + (actors[pActor2].originY - (actors[pActor2].height >> 5))) - 15 + sW;

        drawIndicator(ballX);
    }

}
