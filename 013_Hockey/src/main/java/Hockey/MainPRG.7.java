package Hockey;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {
   int[][] cooldowns = new int[2][3];
   int bestCount = 0;
   int bestSide = 0;
   int kindPlayer = 1;
   int activeSide = 0;
   boolean aiEnabled2 = false;
   boolean isGoalPaused = false;
   int aimX = 0;
   int anchorSpeed = 0;
   int aimY = 0;
   int frameDelay = 60;
   boolean autoAssist = true;
   int clickCount2 = 0;
   int colorIndex = 0;
   int key1 = 0;
   int key2 = 0;
   int key3 = 0;
   int clubRank = 0;
   int fireKey = 0;
   int key6 = 0;
   int frames = 0;
   int bestCost = 0;
   int missCount = 0;
   int formationIndex = 0;
   int activeSlot = 0;
   int carrierMode = 0;
   int actionTimer = 0;
   boolean aiEnabled = false;
   int bodyState = 0;
   // player states, also passed to setAnimState
   int stateIdle = 0;
   int levelOne = 1;
   int levelTwo = 2;
   int stateShoot = 4;
   int levelSeven = 7;
   int levelEight = 8;
   int levelTen = 10;
   int elapsedTenths = 0;
   int clickCount = 0;
   boolean isPaused = false;
   int penaltyTimer = 0;
   Animation animKeeperDive;
   Animation animWalkSide;
   int cellX = 0;
   int camZoom = -35000;
   /**
    * The shifts give 2000, 1000, 500 and 250. Field initialisers run in declaration order, so each
    * must stay below the one it derives from.
    */
   int rinkLength = 4000;
   int halfWidth = rinkLength >> 1;
   int quarterWidth = halfWidth >> 1;
   int eighthWidth = quarterWidth >> 1;
   int sixteenthWidth = eighthWidth >> 1;
   int cameraX = 0;
   int cameraY = 0;
   int cameraDX = 0;
   int cameraDY = 0;
   int historyHead = 0;
   int historyTail = 0;
   int historyMode = 0;
   Actor[] players = new Actor[26];
   Team[] teams = new Team[2];
   GameCanvas canvas;
   boolean gameStarted = false;
   boolean isActive = true;
   int level = 1;
   int selectedPlayer = 0;

   void drawHealthBar(int index) {
      if(this.players[index].charge > 0) {
         if(this.players[index].charge < 15) {
            this.canvas.graphics.setColor(0, 255, 0);
            this.canvas.drawShape(2, this.players[index].screenX - 20, this.players[index].screenY - 35, 40, 4);
         } else {
            this.canvas.graphics.setColor(255, 0, 0);
            // Charge 15 gives width 10, and 30 gives 40, the full outline. Below 15 the bar is
            // full and green.
            this.canvas.drawShape(2, this.players[index].screenX - 20, this.players[index].screenY - 35, 10 + (this.players[index].charge - 15 << 1), 4);
         }

         this.canvas.graphics.setColor(0, 0, 0);
         this.canvas.drawShape(1, this.players[index].screenX - 20, this.players[index].screenY - 35, 40, 4);
      }

   }

   void drawIndicator(int status) {
      this.canvas.graphics.setColor(50, 50, 128);
      this.canvas.graphics.fillRoundRect(this.canvas.screenW - 10 - this.canvas.getImageWidth(306) - 3, this.canvas.screenH - 9 - this.canvas.getImageHeight(306), this.canvas.getImageWidth(306) + 6, this.canvas.getImageHeight(306) + 6, 20, 20);
      this.canvas.graphics.setColor(30, 30, 80);
      this.canvas.graphics.drawRoundRect(this.canvas.screenW - 10 - this.canvas.getImageWidth(306) - 4, this.canvas.screenH - 10 - this.canvas.getImageHeight(306), this.canvas.getImageWidth(306) + 8, this.canvas.getImageHeight(306) + 8, 20, 20);
      this.canvas.graphics.drawRoundRect(this.canvas.screenW - 10 - this.canvas.getImageWidth(306) - 5, this.canvas.screenH - 11 - this.canvas.getImageHeight(306), this.canvas.getImageWidth(306) + 10, this.canvas.getImageHeight(306) + 10, 20, 20);
      this.canvas.drawBob(306, this.canvas.screenW - 10, this.canvas.screenH - 6, this.canvas.anchorBottomRight);
      // Status 0 draws a green dot at the left and 1 a red dot in the middle. Any other status
      // draws only the frame.
      switch(status) {
      case 0:
         this.canvas.graphics.setColor(0, 255, 0);
         this.canvas.graphics.fillArc(this.canvas.screenW - 10 - this.canvas.getImageWidth(306) + 3, this.canvas.screenH - 6 - this.canvas.getImageHeight(306) + 4, 9, 9, 0, 360);
         break;
      case 1:
         this.canvas.graphics.setColor(255, 0, 0);
         this.canvas.graphics.fillArc(this.canvas.screenW - 10 - this.canvas.getImageWidth(306) / 2 + 3, this.canvas.screenH - 6 - this.canvas.getImageHeight(306) + 4, 9, 9, 0, 360);
      }

   }

   void updatePlayers(int side, int first, int last) {
      int index;
      // The range starting at 23 skips ranking and leads by a quarter of velocity, twice the usual
      // eighth.
      if(first == 23) {
         for(index = first; index <= last; ++index) {
            this.players[index].deltaX = this.players[0].posX + (this.players[0].velX >> 2) - this.players[index].posX;
            this.players[index].deltaY = this.players[0].posY + (this.players[0].velY >> 2) - this.players[index].posY;
         }
      } else {
         this.findNearestTargets(side, first, last);
      }

      for(index = first; index <= last; ++index) {
         // Operator precedence groups this as (isOnField | activeSide == side) && inPlay, so an
         // in-play player is driven either when it is flagged on field or when its side is the
         // active one.
         if(this.players[index].isOnField | this.activeSide == side && this.players[index].inPlay) {
            this.controlPlayer(index, side);
            this.applyFriction(index, side);
         }
      }

   }

   void followPlayer(int index) {
      this.bodyState = index;
      // The camera closes a quarter of the gap each frame, capped at 300. Zoom eases toward -25000
      // the same way: -35000, then -32500, then -30625.
      this.cameraDX = this.players[index].posX - this.cameraX >> 2;
      this.cameraDY = this.players[index].posY - this.cameraY >> 2;
      this.camZoom += -25000 - this.camZoom >> 2;
      if(this.cameraDX > 300) {
         this.cameraDX = 300;
      }

      if(this.cameraDX < -300) {
         this.cameraDX = -300;
      }

      if(this.cameraDY > 300) {
         this.cameraDY = 300;
      }

      if(this.cameraDY < -300) {
         this.cameraDY = -300;
      }

      // Bounds are checked before the step is added, so the camera can sit up to 300 beyond them.
      // X is held within ±3000, and Y within 378..950.
      if(this.cameraX < -this.rinkLength + this.quarterWidth) {
         this.cameraX = -this.rinkLength + this.quarterWidth;
      }

      if(this.cameraX > this.rinkLength - this.quarterWidth) {
         this.cameraX = this.rinkLength - this.quarterWidth;
      }

      if(this.cameraY < -this.halfWidth + this.halfWidth + this.sixteenthWidth + 128) {
         this.cameraY = -this.halfWidth + this.halfWidth + this.sixteenthWidth + 128;
      }

      if(this.cameraY > this.quarterWidth - this.sixteenthWidth + 200) {
         this.cameraY = this.quarterWidth - this.sixteenthWidth + 200;
      }

      this.cameraX += this.cameraDX;
      this.cameraY += this.cameraDY;
   }

   void updateTarget(int side, boolean allowOwnTeam) {
      int previousTarget = this.teams[side].target;
      if(this.aiEnabled2) {
         allowOwnTeam = false;
      }

      // This takes the nearest candidate that exists, is available and is not on kindPlayer's team
      // unless allowed. If neither of the two nearest qualifies, target stays as it was.
      if(this.teams[side].candidates[1] != 0 & (this.players[this.teams[side].candidates[1]].team != this.kindPlayer | allowOwnTeam) & this.players[this.teams[side].candidates[1]].available) {
         this.teams[side].target = this.teams[side].candidates[1];
      } else if(this.teams[side].candidates[2] != 0 & (this.players[this.teams[side].candidates[2]].team != this.kindPlayer | allowOwnTeam) & this.players[this.teams[side].candidates[2]].available) {
         this.teams[side].target = this.teams[side].candidates[2];
      }

      // When control moves from one real player to another, the steering carries over so a held
      // direction is kept.
      if(((previousTarget != this.teams[side].target ? 1 : 0) & (previousTarget > 0 ? 1 : 0) & (this.teams[side].target > 0 ? 1 : 0)) != 0) {
         this.players[this.teams[side].target].steerX = this.players[previousTarget].steerX;
         this.players[this.teams[side].target].steerY = this.players[previousTarget].steerY;
      }

   }

   void flagReceivers(int index, int side) {
      this.players[index].canReceive = false;
      this.players[index].canIntercept = false;
      // Only a player off cooldown, in state idle or 1, not on kindPlayer's team, and either the
      // team's target or under target -1 qualifies. Both flags are cleared first, so they last one
      // call.
      if(this.players[index].cooldownTimer < 1 && ((this.teams[side].target == -1 ? 1 : 0) | (this.teams[side].target == index ? 1 : 0)) != 0 && ((this.players[index].state == this.levelOne ? 1 : 0) | (this.players[index].state == this.stateIdle ? 1 : 0)) != 0 && this.players[index].team != this.kindPlayer) {
         // While actor 0 is held, a player in mode below 1 within 640 may receive. While it is
         // loose, a player within 600 may intercept once the pass cooldown is spent.
         if(this.players[0].holder != 0) {
            if(this.players[index].mode < 1 && this.distanceBetween(index, 0) < 640) {
               this.players[index].canReceive = true;
            }
         } else if(this.teams[side].passCooldown <= 0 && this.distanceBetween(index, 0) < 600) {
            this.players[index].canIntercept = true;
         }
      }

   }

   void syncCoordinates(int axis, int index) {
      if(axis == 0) {
         this.players[index].gridX = this.canvas.signOf(this.players[index].steerX);
      } else {
         this.players[index].gridY = this.canvas.signOf(this.players[index].steerY);
      }

      if(this.players[0].receiver == index && this.missCount < 5 && this.players[index].steerX == 0 && this.players[index].steerY == 0) {
         if(axis == 0) {
            this.players[0].steerX = this.canvas.signOf(this.players[index].steerX);
         } else {
            this.players[0].steerY = this.canvas.signOf(this.players[index].steerY);
         }
      }

      // With autoAssist, a non-holder heading toward actor 0 on both axes has its other axis
      // steered toward it as well.
      if(this.autoAssist && this.players[0].holder != index && this.canvas.signOf(this.players[index].deltaY >> 7) == this.canvas.signOf(this.players[index].gridY) && this.canvas.signOf(this.players[index].deltaX >> 7) == this.canvas.signOf(this.players[index].gridX)) {
         if(axis == 0) {
            this.players[index].steerY = this.canvas.signOf(this.players[index].deltaY >> 7);
         } else {
            this.players[index].steerX = this.canvas.signOf(this.players[index].deltaX >> 7);
         }
      }

   }

   void updatePlayer(int index, int side) {
      // clubRank, key3, key1 and key2 steer +X, -X, +Y and -Y. Each change resyncs that axis.
      if(this.canvas.isKeyDown(this.clubRank)) {
         // Steering moves in steps of 2 up to a cap of +2. From -2 a press passes through 0 before
         // reaching 2, and a value below -2 snaps straight to 2.
         if(this.players[index].steerX < 2) {
            this.players[index].steerX += 2;
            if(this.players[index].steerX < 0) {
               this.players[index].steerX = 2;
            }
         }

         this.syncCoordinates(0, index);
      }

      if(this.canvas.isKeyDown(this.key3)) {
         if(this.players[index].steerX > -2) {
            this.players[index].steerX += -2;
            if(this.players[index].steerX > 0) {
               this.players[index].steerX = -2;
            }
         }

         this.syncCoordinates(0, index);
      }

      if(this.canvas.isKeyDown(this.key1)) {
         if(this.players[index].steerY < 2) {
            this.players[index].steerY += 2;
            if(this.players[index].steerY < 0) {
               this.players[index].steerY = 2;
            }
         }

         this.syncCoordinates(1, index);
      }

      if(this.canvas.isKeyDown(this.key2)) {
         if(this.players[index].steerY > -2) {
            this.players[index].steerY += -2;
            if(this.players[index].steerY > 0) {
               this.players[index].steerY = -2;
            }
         }

         this.syncCoordinates(1, index);
      }

      this.players[index].reaching = false;
      boolean autoCharge = this.players[index].stamina > this.frameDelay;
      boolean lowCharge = this.players[index].charge < 25;
      // Here & binds tighter than |, so this reads (fire key | (autoCharge & lowCharge)) & charge
      // < 30. Holding fire from zero gives 0, 6, 12, 18, 24, 30, and growth stops at 30.
      if((this.canvas.isKeyDown(this.fireKey) | autoCharge & lowCharge) & this.players[index].charge < 30) {
         this.players[index].pending = 1;
         this.players[index].reaching = true;
         if(!this.isGoalPaused) {
            this.players[index].charge += 6;
         } else {
            this.players[index].charge = 10;
         }
      }

      // Release acts only once the key is up (reaching is false) and the state is idle, 1 or 8.
      // Actor 0's stamina field is compared to an index here, the same way as holder.
      if(this.players[index].pending == 1 && ((this.players[index].state == this.stateIdle ? 1 : 0) | (this.players[index].state == this.levelOne ? 1 : 0) | (this.players[index].state == this.levelEight ? 1 : 0)) != 0) {
         if(((this.players[0].holder == index ? 1 : 0) | (this.players[0].stamina == index ? 1 : 0)) != 0) {
            if(!this.players[index].reaching) {
               if(((this.players[0].owner == index ? 1 : 0) & (this.players[index].team != this.kindPlayer ? 1 : 0)) != 0) {
                  this.setAnimState(index, this.stateIdle);
               }

               // Example: one frame of fire gives charge 6, which is under 15, so the player
               // passes. Three frames give 18, so the player shoots with power 13.
               if(((this.players[index].charge < 15 ? 1 : 0) & (!this.aiEnabled2 ? 1 : 0)) != 0) {
                  this.selectPass(index, side, false, false);
               } else if(((this.players[0].owner == index ? 1 : 0) & (this.carrierMode != 0 ? 1 : 0)) != 0) {
                  this.carrierMode = 0;
                  this.players[0].holder = 0;
                  this.players[0].stamina = 0;
                  if(this.aiEnabled2) {
                     this.penaltyTimer = 40;
                  }
               } else {
                  this.aimShot(index, -1, side, this.players[index].charge - 5);
                  if(this.aiEnabled2) {
                     this.penaltyTimer = 15;
                  }
               }

               this.players[index].pending = 0;
               this.players[index].charge = 0;
            }
         } else {
            // Without actor 0 the press is used at once rather than on release, and pending and
            // charge are reset whatever action follows.
            this.flagReceivers(index, side);
            if(this.players[index].canIntercept) {
               this.knockDown(index, side);
            } else if(this.players[index].canReceive) {
               this.fleePlayer(index, 5);
            } else if(this.players[index].height == 0 && this.players[index].speedX + this.players[index].speedZ >> 1 < 1800) {
               for(int i = 1; i <= 3; ++i) {
                  this.applyAcceleration(index);
               }
            }

            this.players[index].pending = 0;
            this.players[index].charge = 0;
         }
      }

      if(this.players[0].owner == index) {
         if(this.players[0].stamina == index) {
            this.setAnimState(index, this.levelEight);
         } else {
            this.setAnimState(index, this.stateIdle);
         }
      }

   }

   void handleConfirmKey() {
      if(this.canvas.isKeyDown(this.key6)) {
         // Clearing the key makes one press act only once.
         this.canvas.clearKey(this.key6);
         // This only starts when historyMode is 0, activeSlot is 0 and aiEnabled2 is off.
         if(this.historyMode == 0 && ((this.activeSlot == 0 ? 1 : 0) & (!this.aiEnabled2 ? 1 : 0)) != 0) {
            this.historyMode = 2;
            this.historyTail = this.historyHead + 1;
         }
      }

   }

   boolean isPastLine(int index, int side) {
      // Multiplying by dir makes the same test work for either direction of play.
      return (this.players[index].posX - this.teams[side].limitX) * this.teams[side].dir > 0;
   }

   void clampSideTarget(int side, boolean clampBack, boolean clampFront) {
      // The limit defaults to the far end (4000 * dir). Near centre (|x| < 1500) it moves to the
      // 1500 line ahead, and deep in the own half to the 1500 line behind. Both tests cannot hold
      // at once.
      this.teams[side].limitX = this.rinkLength * this.teams[side].dir;
      if(clampFront && this.canvas.abs(this.players[0].posX) < this.quarterWidth + this.eighthWidth) {
         this.teams[side].limitX = this.teams[side].dir * (this.quarterWidth + this.eighthWidth);
      }

      if(clampBack && this.players[0].posX * this.teams[side].dir + (this.quarterWidth + this.eighthWidth) < 0) {
         this.teams[side].limitX = -(this.teams[side].dir * (this.quarterWidth + this.eighthWidth));
      }

   }

   void findNearestTargets(int side, int first, int last) {
      // Slot 0 is scratch for the player under test, and slots 1..3 keep the three nearest. A cost
      // of 100000 marks an empty slot, which keeps index 0.
      this.teams[side].candidates[3] = 0;
      this.teams[side].candidateCost[3] = 100000;
      this.teams[side].candidates[2] = 0;
      this.teams[side].candidateCost[2] = 100000;
      this.teams[side].candidates[1] = 0;
      this.teams[side].candidateCost[1] = 100000;
      this.teams[side].candidates[0] = 0;
      this.teams[side].candidateCost[0] = 100000;

      for(int index = first; index <= last; ++index) {
         if(this.players[index].inPlay) {
            this.players[index].deltaX = this.players[0].posX + (this.players[0].velX >> 3) - this.players[index].posX;
            this.players[index].deltaY = this.players[0].posY + (this.players[0].velY >> 3) - this.players[index].posY;
            this.teams[side].candidates[0] = index;
            // The cost is half the Manhattan distance to a point one eighth of actor 0's velocity
            // ahead. For example, dx 300 and dy -100 give 200.
            this.teams[side].candidateCost[0] = this.canvas.abs(this.players[index].deltaX) + this.canvas.abs(this.players[index].deltaY) >> 1;

            // insert slot 0 into the sorted slots 1..3, nearest first
            for(int slot = 1; slot <= 3; ++slot) {
               // The strict < keeps the earlier index on a tie, and the shift drops whatever was
               // in slot 3.
               if(this.teams[side].candidateCost[0] < this.teams[side].candidateCost[slot]) {
                  for(int shift = 3; shift >= slot; --shift) {
                     this.teams[side].candidates[shift] = this.teams[side].candidates[shift - 1];
                     this.teams[side].candidateCost[shift] = this.teams[side].candidateCost[shift - 1];
                  }

                  this.teams[side].candidates[slot] = this.teams[side].candidates[0];
                  this.teams[side].candidateCost[slot] = this.teams[side].candidateCost[0];
                  // This ends the loop after a single insertion.
                  slot = 3;
               }
            }

            // bestCost is never reset in this method, so it keeps the lowest cost seen across
            // calls, and frames holds the matching index.
            if(this.teams[side].candidateCost[1] < this.bestCost) {
               this.bestCost = this.teams[side].candidateCost[1];
               this.frames = this.teams[side].candidates[1];
            }
         }
      }

   }

   int distanceBetween(int first, int second) {
      int dx = this.players[first].posX - this.players[second].posX;
      int dy = this.players[first].posY - this.players[second].posY;
      return GameCanvas.isqrt((long)(dx * dx + dy * dy));
   }

   int manhattanDistance(int first, int second) {
      return this.canvas.abs(this.players[first].posX - this.players[second].posX) + this.canvas.abs(this.players[first].posY - this.players[second].posY) >> 1;
   }

   /**
    * With preferA, this tries targetA at power 20, then targetB at 12. Otherwise it tries targetB
    * at 18, then targetA at 12. With neither, it shoots at goal (receiver 0). queryOnly returns
    * the chosen index, or 0, without acting.
    */
   int selectPass(int index, int side, boolean preferA, boolean queryOnly) {
      if(preferA) {
         if(this.players[index].targetA != 0) {
            if(queryOnly) {
               return this.players[index].targetA;
            }

            this.aimShot(index, this.players[index].targetA, side, 20);
         } else if(this.players[index].targetB != 0) {
            if(queryOnly) {
               return this.players[index].targetB;
            }

            this.aimShot(index, this.players[index].targetB, side, 12);
         } else {
            if(queryOnly) {
               return 0;
            }

            this.aimShot(index, 0, side, 20);
         }
      } else if(this.players[index].targetB != 0) {
         if(queryOnly) {
            return this.players[index].targetB;
         }

         this.aimShot(index, this.players[index].targetB, side, 18);
      } else if(this.players[index].targetA != 0) {
         if(queryOnly) {
            return this.players[index].targetA;
         }

         this.aimShot(index, this.players[index].targetA, side, 12);
      } else {
         if(queryOnly) {
            return 0;
         }

         this.aimShot(index, 0, side, 18);
      }

      return 0;
   }

   void knockDown(int index, int side) {
      this.setupShot(index, side);
      this.setAnimState(index, this.levelTen);
   }

   void rushPlayer(int index, int mode) {
      this.setAnimState(index, this.stateShoot);
      this.players[index].mode = mode;
      int dx = this.players[0].posX + (this.players[0].velX >> 4) - this.players[index].posX;
      int dy = this.players[0].posY + (this.players[0].velY >> 4) - this.players[index].posY;
      int length = GameCanvas.isqrt((long)(dx * dx + dy * dy));
      // This scales the heading to length 1024, and fleePlayer scales to 2048. For example, dx 300
      // and dy 400 give length 500 and velocity (614, 819).
      this.players[index].velX = (dx << 10) / length;
      this.players[index].velY = (dy << 10) / length;
   }

   void fleePlayer(int index, int mode) {
      this.setAnimState(index, this.levelSeven);
      this.players[index].mode = mode;
      int dx = this.players[0].posX + (this.players[0].velX >> 4) - this.players[index].posX;
      int dy = this.players[0].posY + (this.players[0].velY >> 4) - this.players[index].posY;
      int length = GameCanvas.isqrt((long)(dx * dx + dy * dy));
      this.players[index].velX = (dx << 11) / length;
      this.players[index].velY = (dy << 11) / length;
   }

   void aimShot(int index, int receiver, int side, int power) {
      int dirX = 0;
      int dirY = 0;
      // Any positive actionTimer blocks every pass and shot.
      if(this.actionTimer > 0) {
         return;
      }

      // Only the current holder, off cooldown, can shoot. Otherwise nothing changes.
      if(((this.players[0].holder == index ? 1 : 0) & (this.players[index].cooldownTimer == 0 ? 1 : 0)) != 0) {
         int shotY;
         int shotX;
         if(receiver > 0) {
            // This aims a quarter of the receiver's velocity ahead. The offset is not normalised,
            // so pass strength grows with distance.
            shotX = this.players[receiver].posX - this.players[index].posX + (this.players[receiver].velX >> 2);
            shotY = this.players[receiver].posY - this.players[index].posY + (this.players[receiver].velY >> 2);
            this.players[receiver].cooldownTimer = 0;
            this.players[receiver].pending = 0;
            this.players[receiver].charge = 0;
            this.setAnimState(index, this.levelTwo);
            if(this.teams[side].target != -1) {
               this.teams[side].target = receiver;
            }
         } else {
            if(receiver == 0) {
               // The aim point is x = 3250 (4000 - 1000 + 250) times the facing column, with y 250
               // on the player's side of centre.
               dirX = (this.rinkLength - this.quarterWidth + this.sixteenthWidth) * this.players[index].cellCol - this.players[index].posX;
               dirY = this.canvas.signOf(this.players[index].posY) * this.sixteenthWidth - this.players[index].posY;
               if(this.teams[side].target == -1 & this.aiEnabled2) {
                  dirY = (this.sixteenthWidth * (this.canvas.randomInt(3) - 1) >> 1) - this.players[index].posY;
                  // AI shots under target -1 aim 256 deeper (3506), with y chosen at random.
                  dirX = (this.rinkLength - this.quarterWidth + (this.sixteenthWidth + 256)) * this.players[index].cellCol - this.players[index].posX;
               }

               if(this.players[index].state != this.levelTen) {
                  this.setAnimState(index, this.levelTwo);
               }
            } else if(receiver == -1) {
               // Past the 1000 line in the attack direction, the shot aims at (3506 * dir, 0).
               // Otherwise it goes forward along velocity and facing.
               if((this.players[index].posX - this.quarterWidth * this.teams[side].dir) * this.teams[side].dir > 0) {
                  dirX = (this.rinkLength - this.quarterWidth + (this.sixteenthWidth + 256)) * this.teams[side].dir - this.players[index].posX;
                  dirY = 0 - this.players[index].posY;
               } else {
                  dirX = (this.players[index].velX >> 3) + (this.players[index].cellCol << 6);
                  dirY = (this.players[index].velY >> 3) + (this.players[index].cellRow << 6);
               }

               this.setAnimState(index, this.levelTwo);
            } else if(receiver == -2) {
               dirX = this.players[index].targetX - this.players[index].posX;
               dirY = this.players[index].targetY - this.players[index].posY;
            } else if(receiver == -3) {
               this.players[index].cellCol = this.teams[side].dir;
               // Facing is set to the reverse of the team's direction.
               this.players[index].cellCol = -this.players[index].cellCol;
               dirX = this.players[index].velX + (this.players[index].cellCol << 6);
               dirY = (this.players[index].velY >> 1) + (this.players[index].cellRow << 3);
               this.setAnimState(index, this.levelTwo);
            }

            // shotY briefly holds the length, so the result has a magnitude near power * 75. For
            // example, power 20 gives 1500.
            shotY = GameCanvas.isqrt((long)(dirX * dirX + dirY * dirY));
            shotX = power * (dirX * 75) / shotY;
            shotY = power * (dirY * 75) / shotY;
         }

         this.players[0].lastTarget = receiver;
         // A lifted shot happens for power above 18 or for the owner, and never under aiEnabled2.
         if((((power > 18 ? 1 : 0) | (this.players[0].owner == index ? 1 : 0)) & (!this.aiEnabled2 ? 1 : 0)) != 0) {
            // Example: with shotX 1500 and power 20, velX = 256 + 3750 = 4006 and height = 2000 +
            // 937 = 2937. Height is capped at 3200.
            this.players[0].velX = (this.canvas.signOf(shotX) << 8) + (shotX * power >> 3);
            this.players[0].velY = (this.canvas.signOf(shotY) << 8) + (shotY * power >> 3);
            this.players[0].height = 2500 + ((this.canvas.abs(shotX) + this.canvas.abs(shotY)) * power >> 5);
            this.players[0].height = 2000 + ((this.canvas.abs(shotX) + this.canvas.abs(shotY)) * power >> 5);
            if(this.players[0].height > 3200) {
               this.players[0].height = 3200;
            }

            // Beyond distance 1200 the shot is kept low, at 500.
            if(this.players[0].distance > 1200) {
               this.players[0].height = 500;
            }
         } else {
            this.players[0].velX = (this.canvas.signOf(shotX) << 8) + (shotX * power >> 2);
            this.players[0].velY = (this.canvas.signOf(shotY) << 8) + (shotY * power >> 2);
            this.players[0].height = 1350;
         }

         this.clampSideTarget(side, true, true);
         this.players[index].passingForward = this.isPastLine(index, side);
         this.players[0].speedX = this.canvas.abs(this.players[0].velX);
         this.players[0].heightSpeed = this.canvas.abs(this.players[0].height);
         this.players[0].speedZ = this.canvas.abs(this.players[0].velY);
         // Both holder fields and carrierMode are cleared. Each side's target returns to player
         // side * 11 + 2 (2 or 13) unless it is held at -1.
         this.players[0].holder = 0;
         this.players[0].stamina = 0;
         if(!this.aiEnabled2) {
            this.players[0].owner = 0;
         }

         this.carrierMode = 0;
         if(this.teams[side].target != -1) {
            this.teams[side].target = side * 11 + 2;
         }

         if(this.teams[1 - side].target != -1) {
            this.teams[1 - side].target = (1 - side) * 11 + 2;
         }

         this.players[index].cellCol = this.canvas.signOf(this.players[0].velX >> 2);
         this.players[index].cellRow = this.canvas.signOf(this.players[0].velY >> 2);
         // Cooldown 10 keeps the shooter from acting again at once, since this method and
         // flagReceivers both require it spent.
         this.players[index].cooldownTimer = 10;
         this.players[index].pending = 0;
         this.players[index].charge = 0;
      }

   }

   void addPenalty(int dir, int amount) {
      // The amount goes to the team whose dir matches. Any other dir counts for team 1.
      if(this.teams[0].dir == dir) {
         this.teams[0].counter += amount;
      } else {
         this.teams[1].counter += amount;
      }

      this.activeSlot = dir;
      if(this.isPaused) {
         this.elapsedTenths = this.colorIndex + this.clickCount - 1000;
      }

   }

   void saveAnchor() {
      this.aimX = this.players[0].posX;
      this.anchorSpeed = 0;
      this.aimY = this.players[0].posY;
   }

   void updateBestRecord() {
      // Team 0 is checked first, and a team 1 index is offset by 11. The count must exceed 6.
      if(this.cooldowns[0][1] > 6) {
         this.bestSide = this.cooldowns[0][0];
         this.bestCount = this.cooldowns[0][1];
      } else if(this.cooldowns[1][1] > 6) {
         this.bestSide = this.cooldowns[1][0] + 11;
         this.bestCount = this.cooldowns[1][1];
      }

   }

   void bounceOffWall(int index) {
      // This only acts in the band 3125..3375 from centre, within 500 of the middle and at
      // distance under 700.
      if(this.canvas.abs(this.players[index].posX) > this.rinkLength - this.quarterWidth + (this.sixteenthWidth >> 1) && this.canvas.abs(this.players[index].posX) < this.rinkLength - this.quarterWidth + this.sixteenthWidth + (this.sixteenthWidth >> 1) && ((this.canvas.abs(this.players[index].posY) < this.eighthWidth ? 1 : 0) & (this.players[index].distance < 700 ? 1 : 0)) != 0) {
         int lineX = this.canvas.signOf(this.players[index].posX) * (this.rinkLength - this.quarterWidth + this.sixteenthWidth);
         // Two lines through lineX with slopes ±1/4 in y split the band. For negative x the flags
         // are flipped, so "past" always means outward.
         int pastUpper = this.players[index].posX > (this.players[index].posY >> 2) + lineX ? 1 : 0;
         int pastLower = this.players[index].posX > (-this.players[index].posY >> 2) + lineX ? 1 : 0;
         if(this.players[index].posX < 0 && pastUpper == pastLower) {
            pastUpper = pastUpper == 0 ? 1 : 0;
            pastLower = pastLower == 0 ? 1 : 0;
         }

         // If the flags differ, the hit is from the side: Y is reflected at half speed and pinned
         // to ±500. If both are set, X goes out to ±3375, and if neither, to ±3125. Example: posX
         // 3300, posY 0 counts as both.
         if(pastUpper != pastLower) {
            this.players[index].velY = -(this.players[index].velY >> 1);
            this.players[index].posY = this.canvas.signOf(this.players[index].posY) * this.eighthWidth;
         } else if((pastUpper & pastLower) != 0) {
            this.players[index].velX = -(this.players[index].velX >> 1);
            this.players[index].posX = this.canvas.signOf(this.players[index].posX) * (this.rinkLength - this.quarterWidth + this.sixteenthWidth + (this.sixteenthWidth >> 1));
            this.players[index].posY += this.canvas.signOf(this.players[index].posY + this.canvas.randomInt(2)) * 128;
         } else if(((pastUpper == 0 ? 1 : 0) & (pastLower == 0 ? 1 : 0)) != 0) {
            this.players[index].velX = -(this.players[index].velX >> 1);
            this.players[index].posX = this.canvas.signOf(this.players[index].posX) * (this.rinkLength - this.quarterWidth + (this.sixteenthWidth >> 1));
            this.players[index].posY += this.canvas.signOf(this.players[index].posY + this.canvas.randomInt(2)) * 128;
         }
      }

   }
}
