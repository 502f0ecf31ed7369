package Hockey;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {
	int cooldowns[][] = new int[2][3];
	int bestCount, bestSide;
	int goalieSlot = 10; 
	int kindPlayer = 1;
	int teamSide = 0;
	int idleFrames = 0;
	int inputCode;
	int aiSkill = 0;
	int foulCount = 0;
	boolean defensivePhase;
	boolean aiEnabled2;
	boolean isGoalPaused;
	int playerX;
	int ballPhase;
	Thread gameThread = new Thread(this);
	int frameDelay = 60;
	int fadeLevel = 0;
	int missCount = 0;
	int actionPhase = 0;
	int actionTimer = 0;
	boolean actionStarted = false;
	boolean aiEnabled = false;
	int accelX = 0;
	int stateIdle = 0;
	int levelOne = 1;
	int fieldMaxY = 11;
	boolean aiActive = false;
	int penaltyTimer = 0;
	// rink half-length and its successive halves
	int  rinkLength = 4000, halfWidth = rinkLength >> 1, quarterWidth = halfWidth >> 1, eighthWidth = quarterWidth >> 1, sixteenthWidth = eighthWidth >> 1;
	int cameraX = 0;
	int cameraDX = 0;
	// index 0 is the puck
	Actor[] players = new Actor[26];
	Team[] teams = new Team[2];
	int lineupCount = 5;
	Lineup[] lineups = new Lineup[lineupCount];
	int fxSpread = 0;
	String fxText = "";
	int fxTimer = 0;
	GameCanvas canvas;
	int cursor[] = new int[2];
	boolean isActive = true;
	int level = 1;
	int selectedPlayer = 0;

	void steerPuckCarrier(int ai, int team) {
		// (4000 - 1000 - 500) = 2500 units toward the opponents' side.
		players[ai].targetX = (rinkLength - quarterWidth - eighthWidth) * teams[team].sign; // move towards the enemy goal
		// True unless the carrier is deeper than 3000 into its own half; the target lane is ±1000,
		// with its side taken from y plus a small random offset.
		if (players[ai].x * teams[team].sign + (halfWidth + quarterWidth) > 0) players[ai].targetY = canvas.signOf(players[ai].y + canvas.randomInt(3) - 1) * quarterWidth; //try to curve the ball towards a goal
		else players[ai].targetY = players[ai].laneY;

		// & binds tighter than |, so being the chaser forces a pass no matter how close the
		// opponent is or what the roll gives.
		boolean shouldPass = (manhattanDistance(teams[1 - team].slots[1], 0) < (250 - aiSkill)) & (canvas.randomInt(100) > (60 + aiSkill)) | (players[0].chaser == ai);
		
		if (players[ai].zoneRightNear & (players[0].holder == ai)) {
			shouldPass = false;
			// Shoot on a coin flip, when no teammate was found nearby, or always when aiEnabled2
			// is set.
			if ((canvas.randomInt(100) > 50) | ((players[ai].second == 0) & (players[ai].nearest == 0)) | aiEnabled2) {
				players[ai].facingX = teams[team].sign;
				// Inside |x| < 3750 (rinkLength - sixteenthWidth) a straight shot; closer to the
				// end boards an angled, weaker one.
				if (canvas.abs(players[ai].x) < rinkLength - sixteenthWidth) aimShot(ai, 0, team, 25);
				else {
					aimShot(ai, -3, team, 20);
					if (aiEnabled2) penaltyTimer = 15;
				}
			} else shouldPass = true;
		}
		if (aiEnabled2 & (inputCode == 5) & (actionTimer <= 0))
		{
			shouldPass = false;
			aimShot(ai, ai, team, 1);
			players[ai].passDelay = 0;
			// The hold counter is set to frameDelay and penaltyTimer to 40 after this forced shot.
			players[ai].holder = frameDelay;
			if (aiEnabled2) penaltyTimer = 40;
		}
		if (shouldPass & (!aiEnabled2)) {
			selectPass(ai, team, true, false); //pass the ball
		}
		return;
	}

	void updateAiPlayer(int ai, int team) {
		int n;
		resetPlayer2(ai, team);
		// After a faceoff is handled no new target is chosen, but updateDirection at the end still
		// runs.
		if (handleFaceoff(ai, team)) {
			;
		} else if (((players[players[0].holder].kind != kindPlayer)
				| (players[players[0].holder].holder > frameDelay)
				| (players[0].holder == 0)
				| (players[0].chaser == ai)
				| defensivePhase)
				| isGoalPaused) {
			if (foulCount != 0)
			{
				// A nonzero foulCount is used as an actor index; the fouling player heads for its
				// own end, and teammates with role > 4 chase it and may be stunned on a rare roll
				// within Manhattan distance 256.
				if (players[foulCount].team == team)
				{
					if (foulCount == ai)
					{
						players[ai].targetX = -rinkLength * teams[team].sign;
						players[ai].targetY = 0;
						if (canvas.randomInt(100) > 90) {
							setStunned(ai, team);
							releaseBall(ai, fieldMaxY);
						}
					} else {
						if (players[ai].role > 4)
						{
							players[ai].targetX = players[foulCount].x;
							players[ai].targetY = players[foulCount].y;
							if (manhattanDistance(ai, foulCount) < 256) {
								if (canvas.randomInt(100) > 95) {
									setStunned(ai, team);
									releaseBall(ai, fieldMaxY);
								}
							}
						}
					}
				}
			} else if ((aiEnabled & (actionTimer == 0) & (fadeLevel == 0)) | (players[0].chaser == ai))
			{
				if (players[0].chaser == ai) {
					if (!players[ai].fixed)
						players[ai].x = cameraX + 1500 * canvas.signOf(players[ai].x - cameraX);
					if (players[0].holder != ai) {
						//follow the puck
						players[ai].targetX = players[0].x - (canvas.signOf(teams[players[ai].team].sign) << 6);
						players[ai].targetY = players[0].y + (canvas.signOf(players[0].y) << 6);
					} else if (aiEnabled2) {
						steerPuckCarrier(ai, team);
						;
					}
					// On players, holder acts as a hold counter; after frameDelay/2 (30 at the
					// default 60) frames the carrier passes.
					if ((players[ai].holder >= (frameDelay >> 1)) & !aiEnabled2) selectPass(ai, team, true,
							false);
				} else if (players[0].holder == ai) steerPuckCarrier(ai, team);
				else {
					if ((players[0].aimTarget == ai) | (
					(players[players[0].holder].team != players[ai].team) &
					(teams[team].slots[1] == ai)) | (
					(teams[team].slots[2] == ai) & (players[teams[team].slots[1]].kind == kindPlayer))) {
						if (teams[team].slots[1] == ai) {
							if (canvas.randomInt(100) > 25) {
								flagReceivers(ai, team);
								if ((canvas.randomInt(100) > 50) // factor in some random
										& (canvas.signOf(players[0].x - players[ai].x) == teams[team].sign) // in front of us
										& (canvas.signOf(players[ai].velX) == teams[team].sign)) {
									if (players[ai].canPass) {
										knockDown(ai, team);
									}
								} else if (players[ai].canFlee & (canvas.randomInt(100) > 90) & !players[players[0].holder].zoneRightFar) {
									fleePlayer(ai, 5);
								}
							}
						}
						if ((players[0].holder == 0)) {
							if ((missCount > (aiSkill >> 1)) | (teams[team].passTarget != -1) | (players[players[0].lastHolder].team == team))
							{
								// A loose puck is led by velocity/16; an opponent-held puck below
								// at line 166 by velocity/4.
								players[ai].targetX = players[0].x + (players[0].velX >> 4);
								players[ai].targetY = players[0].y + (players[0].velY >> 4);
							}
						} else if ((players[players[0].holder].team != players[ai].team) & (players[players[0].holder].kind != kindPlayer)) {
							if ((players[players[0].holder].holder > aiSkill) | (teams[team].passTarget != -1)) {
								players[ai].targetX = players[0].x + (players[0].velX >> 2);
								players[ai].targetY = players[0].y + (players[0].velY >> 2);
							}
						} else {
							// Support 1024 units ahead of our carrier, in the mirrored lane.
							players[ai].targetX = players[players[0].holder].x + (teams[team].sign << 10);
							players[ai].targetY = -players[players[0].holder].laneY;
						}
					}
				}
			} else if (!isGoalPaused) {
				if (players[0].chaser != ai) {
					if (defensivePhase) {
						players[ai].targetX = teams[team].formation.formX[players[ai].role] - (teams[team].sign << 7);
						players[ai].targetY = teams[team].formation.formY[players[ai].role] - (teams[team].sign << 6);
						// 3 + (team<<3) + (team<<1) + team is 3 + 11*team, so this picks actor 3
						// for team 0 and actor 14 for team 1; lines 183 and 186 likewise pick 4/15
						// and 5/16.
						if (ai == 3 + (team << 3) + (team << 1) + team) {
							players[ai].targetX = players[0].x - sixteenthWidth * teams[team].sign;
							players[ai].targetY = players[0].y;
						} else if (ai == 4 + (team << 3) + (team << 1) + team) {
							players[ai].targetX = players[0].x - eighthWidth * teams[team].sign;
							players[ai].targetY = players[0].y + eighthWidth;
						} else if (ai == 5 + (team << 3) + (team << 1) + team) {
							players[ai].targetX = players[0].x - eighthWidth * teams[team].sign;
							players[ai].targetY = players[0].y - eighthWidth;
						}
						// A target that lands ahead of the puck toward the opponents is mirrored
						// back to our side.
						if ((players[ai].targetX - players[0].x) * teams[team].sign > 0) {
							players[ai].targetX = -players[ai].targetX;
						}
					} else {
						// spread around the puck by role
						n = players[ai].role << 7;
						players[ai].targetX = players[0].x + (canvas.cosOf(n) << 3);
						players[ai].targetY = players[0].y + (canvas.sinOf(n) << 3);
						if (aiEnabled2 & (players[0].chaser != 0)) {
							if ((players[ai].targetX * teams[players[players[0].chaser].team].sign) > 0) {
								players[ai].targetX = -players[ai].targetX;
							}
						}
						//keep the target inside the rink
						if (canvas.abs(players[ai].targetX) > rinkLength - (sixteenthWidth >> 2)) {
							players[ai].targetX = players[0].x - (canvas.cosOf(n) << 3);
						}
						if (canvas.abs(players[ai].targetY) > halfWidth - (sixteenthWidth >> 2)) {
							players[ai].targetY = players[0].y - (canvas.sinOf(n) << 3);
						}
					}
				}
			} else {
				players[ai].targetX = teams[team].formation.formX[players[ai].role] - (teams[team].sign << 7);
				players[ai].targetY = teams[team].formation.formY[players[ai].role] - (teams[team].sign << 6);
				// goalieSlot + team*11 gives actor 10 for team 0 and 21 for team 1; the other two
				// special slots use the same 11-per-team offset as line 180.
				if (ai == (goalieSlot + team * 11)) {
					players[ai].targetX = players[0].x - sixteenthWidth * teams[team].sign;
					players[ai].targetY = players[0].y;
				} else
				if (ai == (4 + (team << 3) + (team << 1) + team)) {
					players[ai].targetX = players[0].x - eighthWidth * teams[team].sign;
					players[ai].targetY = players[0].y + eighthWidth;
				} else if (ai == (5 + (team << 3) + (team << 1) + team)) {
					players[ai].targetX = players[0].x - eighthWidth * teams[team].sign;
					players[ai].targetY = players[0].y - eighthWidth;
				}
				if (players[ai].targetX * teams[team].sign > 0) {
					players[ai].targetX = -players[ai].targetX;
				}
			}
		}
		updateDirection(ai, team);
	}

	void resetPlayerCounters(int team)
	{
		cooldowns[team][0] = 0;
		cooldowns[team][1] = 0;
		cursor[0] = 0;
		cursor[1] = 0;
		bestSide = 0;
		bestCount = 0;
		return;
	}

	void updateDirection(int ai, int team) {
		players[ai].errorX = players[ai].targetX - players[ai].x;
		players[ai].errorY = players[ai].targetY - players[ai].y;
		// Outside a ±100 dead zone only the direction is set; inside it velocity is set straight
		// from the error, e.g. errorX 51 gives (51>>1)<<3 = 200.
		if (players[ai].errorX > 100) {
			players[ai].dirX = 1;
		} else if (players[ai].errorX < -100) {
			players[ai].dirX = -1;
		} else {
			if ((players[ai].mode == stateIdle) | (players[ai].mode == levelOne))
				players[ai].velX = players[ai].errorX >> 1 << 3;
			// A carried puck copies the carrier's velocity so it stays on the stick.
			if (players[0].holder == ai)
				players[0].velX = players[ai].velX;
			players[ai].facingX = teams[team].sign;
		}
		if (players[ai].errorY > 100) {
			players[ai].dirY = 1;
		} else if (players[ai].errorY < -100) {
			players[ai].dirY = -1;
		} else {
			if ((players[ai].mode == stateIdle) | (players[ai].mode == levelOne))
				players[ai].velY = players[ai].errorY >> 1 << 3;
			if (players[0].holder == ai)
				players[0].velY = players[ai].velY;
			players[ai].facingY = -canvas.signOf(players[ai].y);
		}
		return;
	}

	void showLogoIntro()
	{ // draw the logo intro
		canvas.loadImage(2, "/pics/microforum");
		canvas.resetTimer();
		boolean quit = false;
		// Loops stop at 81, well within byte range.
		byte loops = 0;
		while (!quit) {
			loops++;
			// canDraw is forced on for the last loop so the final frame is always drawn.
			if (loops > 80) {
				quit = true;
				canvas.canDraw = true;
			}
			if (canvas.canDraw) {
				canvas.graphics.setColor(245, 245, 245);
				canvas.graphics.fillRect(0, 0, canvas.screenW, canvas.screenH);
				canvas.drawBob(2, canvas.centerX, canvas.centerY, canvas.anchorMidCenter);//draw box borders
				canvas.graphics.setColor(205, 205, 205);
				canvas.graphics.drawRect(5, 5, canvas.screenW - 10, canvas.screenH - 10);
				if (loops > 10) { // shine sweeping across the logo, clipped to it
					// The shine starts at the logo's left edge at loop 15 and moves 1/8 of its
					// width per frame.
					int loc_x = (canvas.centerX - (canvas.getImageWidth(2) >> 1)) + (((loops - 15) * canvas.getImageWidth(2)) >> 3);
					int loc_y = canvas.centerY - (canvas.getImageHeight(2) >> 1);
					canvas.pushClip();
					canvas.graphics.setClip((canvas.centerX - (canvas.getImageWidth(2) >> 1)), canvas.centerY - (canvas.getImageHeight(2) >> 1), canvas.getImageWidth(2), canvas.getImageHeight(2));
					canvas.graphics.setColor(225, 225, 225);
					canvas.drawShape(0, loc_x - 1, loc_y + 4, loc_x - (canvas.getImageHeight(2) >> 1) - 1, loc_y + (canvas.getImageHeight(2)) - 2);
					canvas.graphics.setColor(255, 255, 255);
					canvas.drawShape(0, loc_x, loc_y + 4, loc_x - (canvas.getImageHeight(2) >> 1), loc_y + (canvas.getImageHeight(2)) - 2);
					canvas.graphics.setColor(225, 225, 225);
					canvas.drawShape(0, loc_x + 1, loc_y + 4, loc_x - (canvas.getImageHeight(2) >> 1) + 1, loc_y + (canvas.getImageHeight(2)) - 2);
					canvas.popClip();
					//draw text
					int fade = loops - 10;
					// Fades from white over 49 frames, e.g. at fade 48 the colour is (15, 15,
					// 111), then holds a fixed colour.
					if (fade < 49) {
						canvas.graphics.setColor(255 - fade * 5, 255 - fade * 5, 255 - fade * 3);
					} else {
						canvas.graphics.setColor(16, 41, 107);
					}
					canvas.setFontStyle(64, 0, 8);
					canvas.drawText(0, (canvas.centerX + (canvas.getImageWidth(2) >> 1)), (canvas.centerY - (canvas.getImageHeight(2) >> 2) - (canvas.halfFontHeight)), "\u00ae", 0);
					canvas.setFontStyle(64, 1, 8);
					canvas.drawText(0, ((canvas.centerX + (canvas.getImageWidth(2) >> 3))), ((canvas.centerY + (canvas.getImageHeight(2) >> 1)) + ((canvas.halfFontHeight) >> 1) + 1), "STUDIOS", 1);
					canvas.drawShape(0, (canvas.centerX - (canvas.getImageWidth(2) >> 1)), ((canvas.centerY + (canvas.getImageHeight(2) >> 1)) + canvas.halfFontHeight + 1), (canvas.centerX + (canvas.getImageWidth(2) >> 3) - 2), (canvas.centerY + (canvas.getImageHeight(2) >> 1)) + ((canvas.halfFontHeight) + 1));
				}
				if (loops > 30) {
					int fade = loops - 30;
					// Grey fade runs 43 frames, down to 129 at fade 42.
					if (fade < 43) {
						canvas.graphics.setColor(255 - fade * 3, 255 - fade * 3, 255 - fade * 3);
					} else {
						canvas.graphics.setColor(150, 150, 150);
					}
					canvas.setFontStyle(64, 0, 8);
					canvas.drawText(0, canvas.centerX, canvas.screenH - (canvas.fontHeight << 1), "www.hockeystudio.example", 0);
				}
			}
			canvas.flushScreen();
			canvas.limitFrameRate(100);
		}
		sleepMillis(2000);
		return;
	}

	void playIntroAnimation(String intro_name, int delay) {
		long end_miliseconds;
		int miliseconds;
		int i, j, time_intro, height;
		Image bob_intro = null;
		miliseconds = 1000;
		byte bytes[] = canvas.readResource(intro_name);
		if (bytes != null) {
			try {
				bob_intro = Image.createImage(bytes, 0, bytes.length);
			} catch (Exception e) {
				System.out.println("LoadBob Failed From Res: " + intro_name);
			}
		}
		end_miliseconds = System.currentTimeMillis();
		bob_intro.getHeight();
		int x = canvas.centerX - (bob_intro.getWidth() / 2);
		int y = canvas.centerY;
		//draw background
		canvas.graphics.setColor(0, 0, 0);
		canvas.graphics.fillRect(0, 0, canvas.screenW, canvas.screenH);
		do { //calc time
			time_intro = (int) (System.currentTimeMillis() - end_miliseconds);
			// Reveal progress runs 0..1000 over the first 1000 ms; height then settles at
			// 1000/1050 of the image, while the loop keeps running until delay ms pass.
			i = (time_intro * 1000) / miliseconds;
			if (i > 1000) {
				i = 1000;
			}
			height = (bob_intro.getHeight() * i) / 1050;
			//mask background
			canvas.graphics.fillRect(0, y - height, canvas.screenW, (height * 2) + 2);
			canvas.graphics.setClip(0, y - height, canvas.screenW, height);
			// Anchor 20 is Graphics.TOP | LEFT (16 + 4).
			canvas.graphics.drawImage(bob_intro, x, y - height, 20);
			//oscillate
			for (j = 0; j < height; j += 2) {
				canvas.graphics.setClip(0, y + j, canvas.screenW, 1);
				canvas.graphics.drawImage(bob_intro,
						x + (canvas.cosOf(((time_intro / 4) + (j * 100)) % 360) / (20 - ((j * 16) / height)))
						, y - height + (j * 2) + 1, 20);
			}
			//flush screen
			canvas.graphics.setClip(0, 0, canvas.screenW, canvas.screenH);
			canvas.flushScreen();
		} //end check for end time.
		while ((System.currentTimeMillis() - end_miliseconds) < delay);
		bob_intro = null;
		bytes = null;
		// References are dropped before gc so the intro image can be reclaimed.
		System.gc();
	}

	void findNearestPlayers(int ai, int team, boolean defensiveF, boolean moveF) {
		int i, j, start_p, finish_p;

		// search range of the team's players
		if (team != 1) {
			start_p = 1;
			finish_p = 6;
		} else	{
			start_p = 12;
			finish_p = 17;
		}
		players[ai].nearest = 0;
		players[ai].second = 0;
		int xDir2 = 0;
		int yDir2 = 0;
		int i_zoneX = (players[ai].x / (quarterWidth + eighthWidth) + canvas.signOf(players[ai].x));
		int i_zoneY = 0;
		if (defensiveF) {
			xDir2 = canvas.signOf(players[ai].facingX);
			yDir2 = canvas.signOf(players[ai].facingY);
		}
		int dist_near2 = rinkLength;
		int dist_second2 = rinkLength;
		int dist = 0;
		int nearX = 0;
		int nearY = 0;
		int secondX = 0;
		int secondY = 0;
		// search for players
		for (i = start_p; i <= finish_p; i++) {
			if ((i != ai) & players[i].alive & (players[i].kind != kindPlayer)) {
				j = (players[i].x / (quarterWidth + eighthWidth) + canvas.signOf(players[i].x));
				// With defensiveF false both directions are 0, so every candidate passes; with it
				// set, only players level with or ahead of the facing direction count.
				if (((((players[i].x - players[ai].x) * xDir2) >= 0)) & (((players[i].y - players[ai].y) * yDir2) >= 0)) {
					// Half the Manhattan distance, so with moveF the limit dist < quarterWidth
					// (1000) means a Manhattan distance under 2000.
					dist = (canvas.abs(players[i].x - players[ai].x) + canvas.abs(players[i].y - players[ai].y)) >> 1;
					//only within criteria values
					if (!moveF | (dist < quarterWidth)) {
						// A new nearest pushes the previous nearest, and its distance, down to
						// second.
						if ((dist < dist_near2) | (players[ai].nearest == 0)) {
							players[ai].second = players[ai].nearest;
							players[ai].nearest = i;
							dist_second2 = dist_near2;
							dist_near2 = dist;
						}
						else
							if ((dist < dist_second2) | (players[ai].second == 0)) {
								players[ai].second = i;
								dist_second2 = dist;
							}
					}
				}
			}
		}
	}

	void updateParticles() {
		if (fxTimer > 0) {
			// Particle 0 is the fixed head at screen centre; each later one halves its gap to the
			// one before and adds random jitter.
			for (int i = 1; i < lineupCount; i++) {
				//make each particle inch closer to the one ahead
				lineups[i].velX = ((lineups[i - 1].x - lineups[i].x) >> 1) + canvas.randomInt(fxSpread);
				lineups[i].velY = ((lineups[i - 1].y - lineups[i].y) >> 1) + canvas.randomInt(fxSpread);
				lineups[i].x += lineups[i].velX;
				lineups[i].y += lineups[i].velY;
			}
			fxTimer--;
		}
		return;
	}

	void drawParticles()
	{
        if(fxTimer > 0) {
            int ticks = 0;
            // Drawn tail first so the lead text (i = 1) ends on top; index 0 is never drawn.
            for(int i = lineupCount - 1; i > 0; i--) {     
                if(i == 1) {
                    // white outline behind the leading text
                    canvas.graphics.setColor(255,255,255);
                    canvas.drawText(0, lineups[i].x-1, lineups[i].y, fxText, 0);
                    canvas.drawText(0, lineups[i].x+1, lineups[i].y, fxText, 0);
                    canvas.drawText(0, lineups[i].x, lineups[i].y-1, fxText, 0);
                    canvas.drawText(0, lineups[i].x, lineups[i].y+1, fxText, 0);
                }
				canvas.graphics.setColor(lineups[i].color);
                canvas.drawText(0, lineups[i].x, lineups[i].y, fxText, 0);
            }
        }
	}

	void applyAcceleration(int id)	{
		if (players[id].kind == kindPlayer) {
			// Per-frame speed step: 40 with aiEnabled2, 200 during a goal pause, 80 otherwise.
			if (aiEnabled2) players[id].moveStep = 40;
			else if (isGoalPaused) players[id].moveStep = 200;
			else players[id].moveStep = 80;
		}

		// Acceleration is still applied on the last stun frame (stunTimer 1).
		if (players[id].stunTimer <= 1) {
			if (players[id].dirX > 0) players[id].velX += players[id].moveStep;
			else if (players[id].dirX < 0) players[id].velX -= players[id].moveStep;
			if (players[id].dirY > 0) players[id].velY += players[id].moveStep;
			else if (players[id].dirY < 0) players[id].velY -= players[id].moveStep;
		}
	}

	void drawSideBanner(int team) {
		Graphics g = canvas.images[500].getGraphics();
		g.drawImage(canvas.backBuffer, 0, 0, canvas.anchorTopLeft);
		g.setColor(255, 200, 0);
		g.drawRect(0, 0, canvas.screenW - 1, canvas.screenH - 1);
		g.drawRect(1, 1, canvas.screenW - 3, canvas.screenH - 3);
		teamSide = team;
		idleFrames = 0;
		g = null;
		return;
	}

	void startFloatingText(String text, int timer, int xspread)	{
		fxSpread = xspread;
		fxTimer = timer;
		fxText = text;
		int angle = canvas.randomInt(360);
		//initial position
		lineups[0].x = canvas.centerX;
		lineups[0].y = canvas.centerY;
		for (int i = 1; i < lineupCount; i++) {
			lineups[i].x = canvas.centerX * canvas.cosOf(angle) >> 7;
			lineups[i].y = canvas.centerY * canvas.sinOf(angle) >> 7;
			lineups[i].velX = 0;
			lineups[i].velY = 0;
			// Shade falls with distance from the head: i = 1 gives 255, i = 4 gives 102.
			int shade = 255 * (lineupCount - i + 1) / lineupCount;
			lineups[i].color = canvas.packColor(shade + 2, shade + 25, shade + 100);
		}
	}

	void centerOnPlayer(int id)	{
		// The puck sits 64 units ahead of the player in its facing direction.
		players[0].x = players[id].x + (players[id].facingX << 6);
		players[0].y = players[id].y + (players[id].facingY << 6) - 2;
	}

	void updateZoneFlags(int id, int team) {
		players[id].zoneLeftFar = false;
		players[id].zoneRightFar = false;
		players[id].zoneLeftNear = false;
		players[id].zoneRightNear = false;
		// Zones apply only within |y| < 1500; left zones lie within 1250 of our own end (x =
		// -4000*sign), right-far within 1750 and right-near within 2000 of the opponents' end.
		if (canvas.abs(players[id].y) < quarterWidth + eighthWidth) {
			if (canvas.abs(players[id].x + (rinkLength) * teams[team].sign) < quarterWidth + sixteenthWidth)
				players[id].zoneLeftFar = true;
			else if (canvas.abs(players[id].x - (rinkLength) * teams[team].sign) < quarterWidth + sixteenthWidth + eighthWidth) {
				players[id].zoneRightFar = true;
			}
			if (canvas.abs(players[id].x + (rinkLength) * teams[team].sign) < quarterWidth + sixteenthWidth) players[id].zoneLeftNear
					= true;
			else if (canvas.abs(players[id].x - (rinkLength) * teams[team].sign) < halfWidth) players[id].zoneRightNear = true;
		}
	}
}
