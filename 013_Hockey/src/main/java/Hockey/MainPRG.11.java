package Hockey;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {
	int cooldowns[][] = new int[2][3];
	int bestSide = 0;
	int kindPlayer = 1;
	int activeState = 2;
	int captainA = 0;
	int captainB = 0;
	boolean aiEnabled2;
	int camX;
	int camY;
	int camZ;
	int trailX;
	int trailY;
	int trailZ;
	int stateIdle = 0;
	int levelOne = 1;
	int levelTwo = 2;
	int stateShoot = 4;
	int levelFive = 5;
	int levelSix = 6;
	int levelSeven = 7;
	int levelEight = 8;
	int levelTen = 10;
	int levelTwenty = 20;
	Animation animGoal;
	Animation animRunLeft;
	Animation animIdleBack;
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
	Animation animSlide;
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
	int selectedRow = 0;
	int selectedCol = 0;
	int cellX = 0;
	int cellY = 0;
	int cornerWideX;
	int cornerWideY;
	int cornerWideLowX;
	int cornerWideLowY;
	int camZoom = -35000;
	int rinkLength = 4000;
	/**
	 * Java runs field initializers in textual order, so rinkLength must stay declared above this
	 * line. With 4000 this gives 2000, the z bound used in the wall clamp.
	 */
	int halfWidth = rinkLength >> 1;
	/**
	 * This must follow halfWidth for the same reason. It is the depth added to every worldZ before
	 * projectToScreen.
	 */
	int cameraOffset = cameraDepth + halfWidth;
	int stepCount = 0;
	Actor[] players = new Actor[26];
	Team[] teams = new Team[2];
	GameCanvas canvas;
	int period = 1;
	GameState gameState;
	int animSpeed = 0;

	void updateActor2(int idx, int sideIdx) {
		// States that do not set animSpeed leave it at 0, so their frame never advances.
		this.animSpeed = 0;
		if (this.players[idx].actorState == this.levelTwo) {
			if (this.players[idx].kind == this.kindPlayer) {
				if (this.players[idx].absVelX >= this.players[idx].absVelY) {
					if (this.players[idx].signX >= 0) {
						this.players[idx].anim = this.animKick;
					} else if (this.players[idx].signX < 0) {
						this.players[idx].anim = this.animKickReverse;
					}
				}
			} else if (this.players[idx].absVelX >= this.players[idx].absVelY) {
				if (this.players[idx].signX >= 0) {
					this.players[idx].anim = this.animTurn;
				} else if (this.players[idx].signX < 0) {
					this.players[idx].anim = this.animTurnReverse;
				}
			} else if (this.players[idx].signY >= 0) {
				this.players[idx].anim = this.animDodge;
			} else if (this.players[idx].signY < 0) {
				this.players[idx].anim = this.animDodgeReverse;
			}
			this.animSpeed += 150;
		} else if (this.players[idx].actorState == this.levelEight) {
			this.players[idx].frame = 0;
			this.players[idx].frameTick = 0;
			this.players[idx].signX = this.canvas.signOf(this.players[idx].offsetX);
			this.players[idx].signY = this.canvas.signOf(this.players[idx].offsetY);
			// Only a negative signY picks a new animation; otherwise the previous one carries on.
			if (this.players[idx].signY < 0) {
				if (this.players[idx].signX > 0) {
					this.players[idx].anim = this.animKick;
				} else {
					this.players[idx].anim = this.animKickReverse;
				}
			}
		} else if (this.players[idx].actorState == this.levelFive) {
			this.players[idx].bounce = 0;
			this.players[idx].counter = 0;
			if (this.players[idx].velX >= 0) {
				if (this.players[idx].velY >= 0) {
					this.players[idx].anim = this.animWalkForward;
				} else {
					this.players[idx].anim = this.animStep;
				}
			} else if (this.players[idx].velY >= 0) {
				this.players[idx].anim = this.animWalkBack;
			} else {
				this.players[idx].anim = this.animWalkSide;
			}
			this.animSpeed += 200;
		} else if (this.players[idx].actorState == this.stateShoot) {
			this.players[idx].signX = this.teams[sideIdx].direction;
			if (this.players[idx].signX > 0) {
				if (this.players[0].worldZ - this.players[idx].worldZ > 0) {
					this.players[idx].anim = this.animWalkForward;
				} else {
					this.players[idx].anim = this.animStep;
				}
			} else if (this.players[0].worldZ - this.players[idx].worldZ > 0) {
				this.players[idx].anim = this.animWalkBack;
			} else {
				this.players[idx].anim = this.animWalkSide;
			}
			// Both checks use absVelX and absVelY from before the halving. Below a combined 2000
			// the velocity halves, and below 200 the actor goes idle.
			if (this.players[idx].absVelX + this.players[idx].absVelY < 2000) {
				this.players[idx].height = 0;
				this.players[idx].counter = 0;
				this.players[idx].velX = this.players[idx].velX >> 1;
				this.players[idx].velY = this.players[idx].velY >> 1;
				if (this.players[idx].absVelX + this.players[idx].absVelY < 200) {
					this.setActorState(idx, this.stateIdle);
				}
			}
			this.animSpeed = 0;
			this.players[idx].frame = 0;
			this.players[idx].frameTick = 0;
		} else if (this.players[idx].actorState == this.levelSeven) {
			// Vertical wins only when absVelY is more than twice absVelX. For example, 500 against
			// 200 wins because 250 > 200.
			if (this.players[idx].absVelY >> 1 > this.players[idx].absVelX) {
				if (this.players[idx].velY > 0) {
					this.players[idx].anim = this.animSlide;
				} else {
					this.players[idx].anim = this.animSlideIdle;
				}
			} else if (this.players[idx].velX > 0) {
				this.players[idx].anim = this.animRunForward;
			} else {
				this.players[idx].anim = this.animRunIdle;
			}
			if (this.players[idx].stateTimer <= 0) {
				this.setActorState(idx, this.levelOne);
			}
			this.animSpeed = 0;
			this.players[idx].frame = 0;
			this.players[idx].frameTick = 0;
		} else if (this.players[idx].actorState == this.levelOne) {
			if (this.players[idx].kind == this.kindPlayer) {
				this.players[idx].signX = this.teams[sideIdx].direction;
				if (this.players[idx].signX > 0) {
					// Facing depends on whether actor 0 lies at a greater worldZ than this actor.
					if (this.players[0].worldZ - this.players[idx].worldZ > 0) {
						this.players[idx].anim = this.animPassBack;
					} else {
						this.players[idx].anim = this.animPassForward;
					}
				} else if (this.players[0].worldZ - this.players[idx].worldZ > 0) {
					this.players[idx].anim = this.animRunBack;
				} else {
					this.players[idx].anim = this.animIdle;
				}
			} else if (((this.players[idx].absVelX != 0 ? 1 : 0) | (this.players[idx].absVelY != 0 ? 1 : 0)) != 0) {
				this.players[idx].signX = 0;
				this.players[idx].signY = 0;
				if (this.players[idx].absVelX > this.players[idx].absVelY) {
					this.players[idx].signX = this.canvas.signOf(this.players[idx].pullX);
					if (this.players[idx].pullX > 0) {
						if (this.players[idx].kind != this.activeState) {
							this.players[idx].anim = this.animRunForward;
						} else {
							this.players[idx].anim = this.animShootForward;
						}
					} else if (this.players[idx].kind != this.activeState) {
						this.players[idx].anim = this.animRunIdle;
					} else {
						this.players[idx].anim = this.animKeeperGuard;
					}
					// At absVelX 1600 this is 300 - 100 = 200. From 4800 upward it is zero or
					// negative, so the frame stops advancing.
					this.animSpeed = 300 - (this.players[idx].absVelX >> 4);
				} else {
					this.players[idx].signY = this.canvas.signOf(this.players[idx].pullY);
					if (this.players[idx].pullY > 0) {
						if (this.players[idx].kind != this.activeState) {
							this.players[idx].anim = this.animSlide;
						} else {
							this.players[idx].anim = this.animPassKeeper;
						}
					} else if (this.players[idx].kind != this.activeState) {
						this.players[idx].anim = this.animSlideIdle;
					} else {
						this.players[idx].anim = this.animKeeperDive;
					}
					this.animSpeed = 200 - (this.players[idx].absVelX >> 4);
					if (this.players[idx].special == 1) {
						// This writes into the shared Animation object, so every actor using the
						// same animation gets 3 frames from then on.
						this.players[idx].anim.frameCount = 3;
					}
				}
			} else {
				this.setActorState(idx, this.stateIdle);
			}
		} else if (this.players[idx].actorState == this.levelTen) {
			if (((this.players[idx].absVelX != 0 ? 1 : 0) | (this.players[idx].absVelY != 0 ? 1 : 0)) != 0) {
				// This removes a quarter per call, so 1000 becomes 750. Abs and sign are refreshed
				// so the branch below sees the decayed values.
				this.players[idx].velX -= this.players[idx].velX >> 2;
				this.players[idx].velY -= this.players[idx].velY >> 2;
				this.players[idx].absVelX = this.canvas.abs(this.players[idx].velX);
				this.players[idx].absVelY = this.canvas.abs(this.players[idx].velY);
				this.players[idx].signX = this.canvas.signOf(this.players[idx].velX);
				this.players[idx].signY = this.canvas.signOf(this.players[idx].velY);
				if (this.players[idx].absVelX > this.players[idx].absVelY) {
					if (this.players[idx].velX > 0) {
						this.players[idx].anim = this.animRunForward;
					} else {
						this.players[idx].anim = this.animRunIdle;
					}
					this.animSpeed = 200 - (this.players[idx].absVelX >> 4);
				} else {
					if (this.players[idx].velY > 0) {
						this.players[idx].anim = this.animSlide;
					} else {
						this.players[idx].anim = this.animSlideIdle;
					}
					this.animSpeed = 200 - (this.players[idx].absVelX >> 4);
					if (this.players[idx].special == 1) {
						this.players[idx].anim.frameCount = 3;
					}
				}
			} else {
				this.setActorState(idx, this.stateIdle);
			}
		} else if (this.players[idx].actorState == this.stateIdle) {
			this.players[idx].frame = 0;
			this.players[idx].frameTick = 0;
			this.players[idx].signX = 0;
			this.players[idx].signY = 0;
			if (this.players[idx].kind == this.kindPlayer) {
				this.players[idx].signX = this.teams[sideIdx].direction;
				if (this.players[idx].signX > 0) {
					if (this.players[0].worldZ - this.players[idx].worldZ > 0) {
						this.players[idx].anim = this.animPassBack;
					} else {
						this.players[idx].anim = this.animPassForward;
					}
				} else if (this.players[0].worldZ - this.players[idx].worldZ > 0) {
					this.players[idx].anim = this.animRunBack;
				} else {
					this.players[idx].anim = this.animIdle;
				}
			} else {
				this.players[idx].signX = this.canvas.signOf(this.players[idx].offsetX);
				if (this.players[idx].signX > 0) {
					if (this.players[idx].kind != this.activeState) {
						this.players[idx].anim = this.animRunLeft;
					} else {
						this.players[idx].anim = this.animKeeperDive;
					}
				} else if (this.players[idx].kind != this.activeState) {
					this.players[idx].anim = this.animIdleBack;
				} else {
					this.players[idx].anim = this.animPassKeeper;
				}
			}
		} else if (this.players[idx].actorState == this.levelSix) {
			this.players[idx].velX = 0;
			this.players[idx].velY = 0;
			this.players[idx].signX = this.teams[sideIdx].direction;
			this.players[idx].signY = 0;
			if (this.players[idx].signX > 0) {
				this.players[idx].anim = this.animStartForward;
			} else {
				this.players[idx].anim = this.animStart;
			}
			this.animSpeed = 128;
		} else if (this.players[idx].actorState == this.levelTwenty) {
			this.players[idx].anim = this.animGoal;
			// + binds tighter than >>, so this holds once the two speeds sum to 8 or more. With a
			// larger component of 1600 the speed is 200 + 100 = 300.
			if (this.players[idx].absVelX + this.players[idx].absVelY >> 3 != 0) {
				if (this.players[idx].absVelX > this.players[idx].absVelY) {
					this.animSpeed = (this.players[idx].absVelX >> 3) + 100;
				} else {
					this.animSpeed = (this.players[idx].absVelY >> 3) + 100;
				}
			}
		}
		// The animation may just have been swapped for one with fewer frames. Resetting here keeps
		// the frames[] lookups in the draw calls below in range.
		if (this.players[idx].frame > this.players[idx].anim.frameCount - 1) {
			this.players[idx].frame = 0;
		}
		this.canvas.projectToScreen(this.players[idx].worldX, this.camZoom, this.players[idx].worldZ + this.cameraOffset);
		this.players[idx].screenX = this.canvas.screenX;
		this.players[idx].screenY = this.canvas.screenY;
		this.players[idx].visible = false;
		this.players[idx].highlighted = false;
		// The visible box is wider than the highlighted one, so an actor partly off screen is
		// drawn but not highlighted.
		if (this.players[idx].screenX > -15 && this.players[idx].screenX < this.canvas.screenW + 15
				&& this.players[idx].screenY > -5 && this.players[idx].screenY < this.canvas.screenH + 25) {
			this.players[idx].visible = true;
			if (this.players[idx].screenX > -5 && this.players[idx].screenX < this.canvas.screenW - 5
					&& this.players[idx].screenY > 0 && this.players[idx].screenY < this.canvas.screenH - 10) {
				this.players[idx].highlighted = true;
			}
		}
		if (this.players[idx].visible) {
			if (idx != 0) {
				this.canvas.drawBob(14, this.players[idx].screenX - 5, this.players[idx].screenY, this.canvas.anchorMidCenter);
				this.canvas.drawBob(14, this.players[idx].screenX + 5, this.players[idx].screenY, this.canvas.anchorMidCenter);
				if (this.players[idx].special == 1) {
					this.canvas.drawBob(35, this.players[idx].screenX, this.players[idx].screenY - 35, this.canvas.anchorMidCenter);
					// cooldowns[side] holds an actor id, a value that is either 11 or a matching
					// slot index plus one, and a use count that reaches at most 3. A new entry
					// starts only while the second value is 0 and the team has no controlled
					// actor.
					if (this.teams[sideIdx].controlled == -1 && this.cooldowns[sideIdx][2] < 3
							&& this.cooldowns[sideIdx][1] == 0) {
						this.cooldowns[sideIdx][0] = this.players[idx].id;
						this.cooldowns[sideIdx][1] = 11;
						this.cooldowns[sideIdx][2]++;
						// look for an available team member with the same name
						for (int i = 6; i <= GameState.PLAYERS_PER_TEAM; i++) {
							if (i != idx && this.gameState.players[sideIdx][i].penalty <= 0
									&& !this.gameState.players[sideIdx][i].retired
									&& !this.gameState.players[sideIdx][i].benched
									&& this.gameState.players[sideIdx][i].name.compareTo(this.players[idx].name) == 0) {
								this.cooldowns[sideIdx][1] = i + 1;
								// Setting i to the bound ends the loop after the first match. The
								// bound is inclusive, so gameState.players[sideIdx] needs
								// PLAYERS_PER_TEAM + 1 entries.
								i = GameState.PLAYERS_PER_TEAM;
							}
						}
					}
				}
				if (((idx == this.captainA ? 1 : 0) | (idx == this.captainB ? 1 : 0)) != 0) {
					this.canvas.graphics.setColor(255, 255, 255);
					this.canvas.drawText(0, this.players[idx].screenX, this.players[idx].screenY - 35,
							"" + this.players[idx].label, 0);
				}
				this.canvas.graphics.setColor(255, 255, 255);
				if (((idx != this.bestSide ? 1 : 0) & (this.players[idx].stunned == 0 ? 1 : 0)) != 0 && idx != 0) {
					// This keeps x within ±rinkLength and z within ±halfWidth, reversing speed at
					// a quarter, so velX 800 becomes -200. bounceOffWall runs after the clamp.
					if (this.players[idx].worldX > this.rinkLength) {
						this.players[idx].worldX = this.rinkLength;
						this.players[idx].velX = -(this.players[idx].velX >> 2);
					}
					if (this.players[idx].worldX < -this.rinkLength) {
						this.players[idx].worldX = -this.rinkLength;
						this.players[idx].velX = -(this.players[idx].velX >> 2);
					}
					if (this.players[idx].worldZ > this.halfWidth) {
						this.players[idx].worldZ = this.halfWidth;
						this.players[idx].velY = -(this.players[idx].velY >> 2);
					}
					if (this.players[idx].worldZ < -this.halfWidth) {
						this.players[idx].worldZ = -this.halfWidth;
						this.players[idx].velY = -(this.players[idx].velY >> 2);
					}
					this.bounceOffWall(idx);
				}
				int pick = 0;
				// This parses as controlled != -1 && (aiEnabled2 & (signOf(worldX of actor 0) ==
				// -direction)), because == binds tighter than & and & tighter than &&.
				if (this.teams[sideIdx].controlled != -1
						&& this.aiEnabled2 & this.canvas.signOf(this.players[0].worldX) == -this.teams[sideIdx].direction) {
					pick = 1;
				}
				if (((idx == this.teams[sideIdx].controlled ? 1 : 0) | pick) != 0) {
					int player = idx;
					this.flagReceivers(idx, sideIdx);
					if (this.players[0].hasBall == player) {
						this.canvas.graphics.setColor(16, 166, 0);
					} else if (this.players[player].markedBlue != false) {
						this.canvas.graphics.setColor(0, 0, 255);
					} else if (this.players[player].markedRed != false) {
						this.canvas.graphics.setColor(200, 0, 0);
					} else {
						this.canvas.graphics.setColor(237, 207, 3);
					}
					// These five rings, shifted -2 to +2 px, read canvas.screenX and
					// canvas.screenY. Those hold this actor's projection from the start of the
					// draw only if nothing called in between reprojects. The ring sits 8 px
					// further left per unit of signX.
					this.canvas.drawRoundedRect(3,
							this.canvas.screenX - 15 - (this.players[player].signX << 3) - 2,
							this.canvas.screenY - 4, 25, 8, 16, 16);
					this.canvas.drawRoundedRect(3,
							this.canvas.screenX - 15 - (this.players[player].signX << 3) - 1,
							this.canvas.screenY - 4, 25, 8, 16, 16);
					this.canvas.drawRoundedRect(3,
							this.canvas.screenX - 15 - (this.players[player].signX << 3),
							this.canvas.screenY - 4, 25, 8, 16, 16);
					this.canvas.drawRoundedRect(3,
							this.canvas.screenX - 15 - (this.players[player].signX << 3) + 1,
							this.canvas.screenY - 4, 25, 8, 16, 16);
					this.canvas.drawRoundedRect(3,
							this.canvas.screenX - 15 - (this.players[player].signX << 3) + 2,
							this.canvas.screenY - 4, 25, 8, 16, 16);
					// The target's stored screen position is overwritten here. Its visible flag is
					// whatever its own last update left.
					if (this.players[0].hasBall == player && this.players[player].targetIndex != 0) {
						this.canvas.projectToScreen(this.players[this.players[player].targetIndex].worldX, this.camZoom,
								this.players[this.players[player].targetIndex].worldZ + this.cameraOffset);
						this.players[this.players[player].targetIndex].screenX = this.canvas.screenX;
						this.players[this.players[player].targetIndex].screenY = this.canvas.screenY;
						int blink = this.canvas.screenX;
						int scR = this.canvas.screenY;
						// keep the target marker on screen
						if (blink > this.canvas.screenW) {
							blink = this.canvas.screenW;
						} else if (blink < 0) {
							blink = 0;
						}
						if (scR > this.canvas.screenH) {
							scR = this.canvas.screenH;
						} else if (scR < 0) {
							scR = 0;
						}
						this.canvas.graphics.setColor(255, 255, 255);
						if (this.players[this.players[player].targetIndex].visible) {
							this.canvas.drawText(1, blink, scR - 35,
									"" + this.players[this.players[player].targetIndex].label, 0);
						}
						this.canvas.drawBob(15, blink, scR, this.canvas.anchorMidCenter);
					}
				}
			}
			if (idx == 0) {
				this.canvas.drawBob(14, this.players[idx].screenX, this.players[idx].screenY, this.canvas.anchorMidCenter);
				// trailing images behind a fast-moving actor 0
				if (this.players[idx].absVelX + this.players[idx].absVelY > 1200) {
					// Shift binds looser than +, so each value is a midpoint. With camX 0 and
					// worldX 1000, trailX becomes 500 and camX then becomes 750. camX, camY and
					// camZ only move while the speed exceeds 1200, so after slow play they start
					// from where the last fast run left them.
					this.trailX = this.camX + this.players[idx].worldX >> 1;
					this.trailY = this.camY + this.players[idx].height >> 1;
					this.trailZ = this.camZ + this.players[idx].worldZ >> 1;
					this.camX = this.trailX + this.players[idx].worldX >> 1;
					this.camY = this.trailY + this.players[idx].height >> 1;
					this.camZ = this.trailZ + this.players[idx].worldZ >> 1;
					if (this.players[idx].absVelX + this.players[idx].absVelY > 2500) {
						this.canvas.projectToScreen(this.trailX, this.camZoom, this.trailZ + this.cameraOffset);
						this.canvas.drawBob(49, this.canvas.screenX,
								this.canvas.screenY + this.players[idx].bounce - (this.trailY >> 5), this.canvas.anchorBottomCenter);
						this.canvas.projectToScreen(this.camX, this.camZoom, this.camZ + this.cameraOffset);
						this.canvas.drawBob(50, this.canvas.screenX,
								this.canvas.screenY + this.players[idx].bounce - (this.camY >> 5), this.canvas.anchorBottomCenter);
					} else {
						this.canvas.projectToScreen(this.camX, this.camZoom, this.camZ + this.cameraOffset);
						this.canvas.drawBob(49, this.canvas.screenX,
								this.canvas.screenY + this.players[idx].bounce - (this.trailY >> 5), this.canvas.anchorBottomCenter);
					}
				}
			}
			if (idx == 0) {
				this.canvas.drawBob(this.players[idx].anim.frames[this.players[idx].frame], this.players[idx].screenX,
						this.players[idx].screenY + this.players[idx].bounce - (this.players[idx].height >> 5),
						this.canvas.anchorBottomCenter);
			} else if (this.players[idx].kind == this.kindPlayer) {
				this.canvas.pushClip();
				this.canvas.drawSprite(250, this.players[idx].anim.frames[this.players[idx].frame], this.players[idx].screenX,
						this.players[idx].screenY + this.players[idx].bounce - (this.players[idx].height >> 5), 0, -1);
				this.canvas.popClip();
			} else if (this.players[idx].kind == this.activeState) {
				this.canvas.pushClip();
				this.canvas.drawSprite(350, this.players[idx].anim.frames[this.players[idx].frame], this.players[idx].screenX,
						this.players[idx].screenY + this.players[idx].bounce - (this.players[idx].height >> 5), 0, -1);
				this.canvas.popClip();
			} else {
				this.canvas.pushClip();
				this.canvas.drawSprite(this.players[idx].spriteId, this.players[idx].anim.frames[this.players[idx].frame],
						this.players[idx].screenX, this.players[idx].screenY + this.players[idx].bounce - (this.players[idx].height >> 5),
						0, -1);
				this.canvas.popClip();
			}
			if (this.players[idx].kind == this.activeState && this.captainB > 0) {
				this.computeDrawOffset(1, idx, 0, -2);
			}
			// A frame advances each time the accumulated tick passes 256, at most one per call. At
			// animSpeed 128 the ticks run 128, 256, 384, so the first advance comes on the third
			// call and leaves 128.
			this.players[idx].frameTick += this.animSpeed;
			if (this.players[idx].frameTick > 256) {
				this.players[idx].frameTick -= 256;
				Actor actor = this.players[idx];
				actor.frame++;
				// At the end of a cycle every state except levelTwenty drops to stateIdle, while
				// levelTwenty loops. levelOne keeps its leftover frameTick.
				if (this.players[idx].frame > this.players[idx].anim.frameCount - 1) {
					this.players[idx].frame = 0;
					if (this.players[idx].actorState != this.levelTwenty) {
						this.players[idx].bounce = 0;
						this.players[idx].frame = 0;
						if (this.players[idx].actorState != this.levelOne) {
							this.players[idx].frameTick = 0;
						}
						this.players[idx].actorState = this.stateIdle;
					}
				}
			}
		}
	}

	/**
	 * cellX is kept doubled and drawn halved to allow half-pixel steps. With cornerWideLowX 10 and
	 * cornerWideX 50, cellX starts at 20 and steps by 20, so the four bobs land at x 10, 20, 30
	 * and 40.
	 */
	void drawIndicator(int dir, boolean drawing) {
		if (drawing) {
			if (dir == 1) {
				this.canvas.drawBob(44, this.cornerWideLowX, this.cornerWideLowY + 2, this.canvas.anchorBottomRight);
				this.cellX = this.cornerWideLowX << 1;
			} else {
				this.canvas.drawBob(45, this.cornerWideLowX, this.cornerWideLowY + 2, this.canvas.anchorBottomLeft);
				this.cellX = this.cornerWideLowX << 1;
			}
			this.selectedRow = (this.cornerWideX - this.cornerWideLowX) >> 1;
			// The y steps are a quarter of the height difference in plain pixels. They start one
			// image-40 height above cornerWideLowY.
			this.selectedCol = (this.cornerWideY - this.cornerWideLowY) >> 2;
			this.cellY = this.cornerWideLowY - this.canvas.getImageHeight(40);
		}
		// When drawing is false, cellX, cellY, selectedRow and selectedCol are left untouched and
		// only the end bob is drawn.
		if (dir == 0) {
			if (drawing) {
				for (int i = 1; i < 5; i++) {
					this.canvas.drawBob(43, this.cellX >> 1, this.cellY, this.canvas.anchorTopLeft);
					this.cellX += this.selectedRow;
					this.cellY += this.selectedCol;
				}
			} else {
				this.canvas.drawBob(41, this.cornerWideX, this.cornerWideY + 2, this.canvas.anchorBottomLeft);
			}
		} else {
			if (drawing) {
				for (int i = 1; i < 5; i++) {
					this.canvas.drawBob(42, this.cellX >> 1, this.cellY, this.canvas.anchorTopRight);
					this.cellX += this.selectedRow;
					this.cellY += this.selectedCol;
				}
			} else {
				this.canvas.drawBob(40, this.cornerWideX, this.cornerWideY + 2, this.canvas.anchorBottomRight);
			}
		}
	}
}
