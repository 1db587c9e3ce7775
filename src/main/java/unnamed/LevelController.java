package unnamed;

public class LevelController implements Constants, PresetTable {
	final MainGameCanvas game;
	final PanelRenderer physics;

	public LevelController(MainGameCanvas game) {
		this.game = game;
		this.physics = new PanelRenderer(game, this);
	}

	int spawnSide;
	int spawnX;
	int spawnDirection;
	int spawnY;
	int fireCooldown;
	Sprite[][] animations;
	MediaHeader resource;
	Sprite2[] sprites;
	Sprite2[] shieldSprites;
	SpriteSheet[] images;
	int[][] objectStates;
	int[][] objectBounds;
	int[][] slots;
	int playerBoundX;
	int playerBoundY;
	int playerBoundWidth;
	int playerBoundHeight;
	int playerX = 0;
	int playerBaseY = 0;
	int playerWidth = 0;
	int playerHeight = 0;
	int aimAngle = 0;
	int spriteOffset = 1;
	int spareCounter = 0;
	boolean shieldActive = false;
	boolean barrageActive = false;
	boolean shieldUsed = false;
	boolean barrageUsed = false;
	int pickupIndex = 0;
	int barrageFrame = 0;
	int barrageBaseRadius = 0;
	int barrageRadiusStep = 0;
	int sideIndex = 0;
	long timerA = 0L;
	boolean shieldReleasePending = false;
	long timerB = 0L;
	int phase = 0;
	int bombVelocity = 0;
	int lastSpawnKind = 0;
	/** The last enemy pick of chooseSpawnSlot (kind 0), which the next pick avoids. */
	int missCount = 0;
	/** The last turret pick of chooseSpawnSlot (kind 1). */
	int hitCount = 0;
	/** Live ground enemies of type 6, recounted by countGroundEnemies. */
	int targetFlag = 0;
	int reserveCount = 0;
	int reservedIndex = 0;
	int reservedState = 0;
	int reservedTimer = 0;
	int fastSpawnDelay = 30;
	int slowSpawnDelay = 40;
	int lastSpawnSide = 0;
	int spawnCounter = 0;
	int shotCounter = 0;
	int reservedValue = 0;
	int slotCount = 0;
	int collisionCount = 0;
	public int enemyCount = 0;
	public int turretCount = 0;
	int turretFireSpeed = 0;
	int lastLaneY = -1;
	int reservedMode = 0;
	boolean aimPending = false;
	int playerCenterX = 0;
	int playerCenterY = 0;

	public void applySpriteState(int index, int state) {
		// Acts only on an object already switched to state 5. state is the object's state before
		// the switch and chooses the frame for type 1.
		if (this.objectStates[index][10] == 5) {
			switch (this.objectStates[index][1]) {
			case 0:
				if (this.game.wideLayout) {
					// Sheet layout from loadResources: the player sheet first, then one sheet per
					// key pair, then two more. spriteOffset + pairs + 1 is the last sheet, used
					// here for explosions.
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesSecondary[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(0);
					break;
				}

				this.sprites[index].setSheet(images[this.spriteOffset + keyCodesPrimary[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(0);
				break;
			case 1:
				if (this.game.wideLayout) {
					if (state > 0 && state <= 3) {
						this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesSecondary[this.game.level].length / 2 + 1]);
						this.sprites[index].setFrame(3);
						break;
					}

					this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesSecondary[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(5);
					break;
				}

				if (state > 0 && state <= 3) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesPrimary[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(3);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesPrimary[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(5);
				break;
			case 2:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesSecondary[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(5);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesPrimary[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(5);
				break;
			case 3:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesSecondary[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(5);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesPrimary[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(5);
				break;
			case 4:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesSecondary[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(0);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesPrimary[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(0);
				break;
			case 5:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesSecondary[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(0);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesPrimary[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(0);
				break;
			case 6:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesSecondary[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(4);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.keyCodesPrimary[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(4);
				break;
			default:
				break;
			}

			this.sprites[index].setX((this.objectStates[index][2]));
			this.sprites[index].setY((this.objectStates[index][3]));
			// Only enemies (kind 2) are counted in unitCounts. updateScore turns these counts into
			// points.
			if (this.objectStates[index][0] == 2) {
				int[] array = this.physics.unitCounts;
				int n = this.objectStates[index][1];
				++array[n];
			}
		}
	}

	public void checkCollisions(Graphics graphics) {
		this.physics.scratchGrid = new int[10][2];

		for (int n = 1; n < this.objectStates.length; ++n) {
			if (this.objectStates[n][0] == 1 && this.objectStates[n][10] < 5) {
				int n2 = this.objectStates[n][6] - this.objectStates[n][2];
				if (n2 < 0) {
					n2 *= -1;
				}

				int n3 = this.objectStates[n][7] - this.objectStates[n][3];
				if (n3 < 0) {
					n3 *= -1;
				}

				// Step along x unless the missile did not move horizontally. In that case step
				// along y, so the loop still runs once when the missile has not moved at all.
				int n4 = n2 == 0 ? n3 : n2;
				int n5 = this.objectBounds[n][2];
				int n6 = this.objectBounds[n][3];
				this.collisionCount = 0;

				// Swept test: rather than checking only the missile's current position, step one
				// pixel at a time from its previous point (columns 6 and 7) to its current one, so
				// a missile that moves several pixels per frame cannot skip past a thin target.
				// For example, moving from x 40 to x 52 gives n2 = 12 and 13 samples (j = 0..12).
				for (int j = 0; j <= n4; ++j) {
					int n7 = this.objectStates[n][6] + this.objectBounds[n][0] + j;
					// Columns 19 and 18 hold the flight line as y = slope * x / 10000 + intercept.
					// For example, slope 5000, intercept 20 and x 100 give y 70. The box offsets
					// are removed before evaluating and added back after.
					int n8 = (this.objectStates[n][19] * (n7 - this.objectBounds[n][0])) / 10000 + this.objectStates[n][18] + this.objectBounds[n][1];
					if (n2 == 0) {
						// A vertical path has no usable slope, so x stays fixed and y advances
						// against the direction in column 14.
						n7 = this.objectStates[n][6] + this.objectBounds[n][0];
						n8 = this.objectStates[n][7] + this.objectBounds[n][1] + j * this.objectStates[n][14] * -1;
					}

					for (int n9 = 1; n9 < this.objectStates.length; ++n9) {
						if (this.objectStates[n9][0] == 2 || this.objectStates[n9][0] == 3 || this.objectStates[n9][0] == 5) {
							// Skip targets already recorded during this missile's sweep. Otherwise
							// every sample that overlaps the same target would add another entry
							// for it.
							if (this.objectStates[n9][10] < 5 && !this.isOverlappingShot(n9)) {
								final int objectStates = this.objectStates[n9][2];
								final int objectBounds = this.objectBounds[n9][0];
								final int objectStates2 = this.objectStates[n9][3];
								final int objectBounds2 = this.objectBounds[n9][1];
								final int objectBounds3 = this.objectBounds[n9][2];
								final int objectBounds4 = this.objectBounds[n9][3];
								if (this.physics.collidesWithArea(n7, n8, n5, n6, objectStates + objectBounds, objectStates2 + objectBounds2, objectBounds3, objectBounds4)) {
									if (this.objectStates[n9][0] == 2) {
										this.physics.scratchGrid[this.collisionCount][0] = n;
										this.physics.scratchGrid[this.collisionCount][1] = n9;
										++this.collisionCount;
									}

									if (this.objectStates[n9][0] == 3) {
										// Enemy shots of type 1 and type 2 are not hit by the
										// player's missiles. Other shot types and falling drops
										// can be.
										if (this.objectStates[n9][1] == 2 || this.objectStates[n9][1] == 1) {
											continue;
										}

										this.physics.scratchGrid[this.collisionCount][0] = n;
										this.physics.scratchGrid[this.collisionCount][1] = n9;
										// Move the struck shot to the contact point, so its
										// explosion sprite appears where the missile met it.
										this.objectStates[n9][2] = n7 - this.objectBounds[n][0];
										this.objectStates[n9][3] = n8 - this.objectBounds[n][1];
										++this.collisionCount;
									}

									if (this.objectStates[n9][0] == 5) {
										this.physics.scratchGrid[this.collisionCount][0] = n;
										this.physics.scratchGrid[this.collisionCount][1] = n9;
										this.objectStates[n9][2] = n7 - this.objectBounds[n][0];
										this.objectStates[n9][3] = n8 - this.objectBounds[n][1];
										++this.collisionCount;
									}
								}
							}
						}
					}
				}

				// collisionCount is reset for every missile, so this handles only the hits from
				// the current missile's sweep.
				if (this.collisionCount <= 0) {
					continue;
				}

				this.resolveCollision(this.collisionCount);
			}
		}
	}

	public void updateCollisions(Graphics graphics) {
		if (!this.barrageActive) {
			this.checkCollisions(graphics);
		} else {
			this.updateBarrageHits();
		}

		this.checkPickups();
	}

	public void paintShockwave(Graphics graphics) {
		// Number of ring steps needed for the wave to cover the screen. For example, if
		// scaledDistance gives 400, the base radius is 68 and the step is 12, so (400 - 68) / 12 +
		// 1 = 28.
		final int n = ((this.physics.scaledDistance(this.game.screenWidth, this.game.screenHeight) - this.barrageBaseRadius) / this.barrageRadiusStep + 1);

		// Draw the nine rings behind the wave front. barrageFrame starts at 9, so the oldest ring
		// starts at index 0.
		for (int i = this.barrageFrame - 9; i < this.barrageFrame; ++i) {
			final int n2 = this.barrageBaseRadius * 2 + this.barrageRadiusStep * 2 * i;
			// frame - i - 1 is 0 for the newest ring, so the first few rings from the front get
			// their own colours and older rings share the default.
			switch (this.barrageFrame - i - 1) {
			default: {
				graphics.setColor(8846331);
				break;
			}
			case 0: {
				graphics.setColor(240812);
				break;
			}
			case 1: {
				graphics.setColor(3656651);
				break;
			}
			case 2: {
				graphics.setColor(6809832);
				break;
			}
			case 3: {
				graphics.setColor(8846331);
				break;
			}
			}

			int n3;
			// 9 - (frame - i) runs from 8 for the newest ring down to 0 for the oldest. The newest
			// ring is drawn 6 pixels thick and the oldest 2.
			switch (9 - (this.barrageFrame - i)) {
			default: {
				n3 = 9;
				break;
			}
			case 8: {
				n3 = 6;
				break;
			}
			case 7: {
				n3 = 5;
				break;
			}
			case 6: {
				n3 = 4;
				break;
			}
			case 5:
			case 4:
			case 3: {
				n3 = 3;
				break;
			}
			case 2:
			case 1:
			case 0: {
				n3 = 2;
				break;
			}
			}

			for (int j = 0; j < n3; ++j) {
				// A quarter arc (0 to 90 degrees) centred on the bottom-left corner of the play
				// area. Each extra pass is shifted one pixel to thicken the line.
				graphics.drawArc(0 - (n2 >> 1) - j, this.game.screenHeight - (n2 >> 1) + j, n2, n2, 0, 90);
			}
		}

		// The wave advances two ring steps per frame. After the last ring it switches itself off.
		this.barrageFrame += 2;
		if (this.barrageFrame > n) {
			this.barrageFrame = 0;
			this.barrageActive = false;
			// Set the spawn cooldown 2 frames short of its threshold, so spawning, which pauses
			// during a barrage, resumes two frames later.
			if (this.lastSpawnKind == 1) {
				this.fireCooldown = this.slowSpawnDelay - 2;
			} else {
				this.fireCooldown = this.fastSpawnDelay - 2;
			}
		}
	}

	public void paintObjects(Graphics graphics) {
		final int[][] buildEnemyOrder = this.physics.buildEnemyOrder();

		for (int n = 0; n < buildEnemyOrder.length; ++n) {
			final int n2 = buildEnemyOrder[n][0];
			// Free slots (state 7) are skipped. Dying objects (state 5) are still painted so their
			// explosion plays.
			if (this.objectStates[n2][10] <= 6) {
				switch (this.objectStates[n2][0]) {
				case 1: {
					this.paintEnemy(graphics, n2);
					break;
				}
				case 2:
				case 4: {
					this.paintTurret(graphics, n2);
					break;
				}
				case 3:
				case 5: {
					this.paintSprite(graphics, n2);
					break;
				}
				}
			}
		}

		if (this.barrageActive) {
			this.paintShockwave(graphics);
		}
	}

	public void paintPlayer(Graphics graphics) {
		if (this.objectStates[0][10] == 0) {
			this.shieldSprites[0].advance((this.game.frameTime));
			final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[0], 7, 0);
			this.playerCenterX = boundsFromSheet.x + (boundsFromSheet.width >> 1) + 0;
			this.playerCenterY = boundsFromSheet.y + (boundsFromSheet.height >> 1) + this.playerBaseY;
			int n;
			if (!this.shieldActive) {
				// Turret frame from the aim angle. 0 to 90 degrees maps to frames 26 down to 8 in
				// 5-degree steps, for example 45 gives 17. Larger angles count back from 360, for
				// example 350 gives 28.
				if (this.aimAngle <= 90) {
					n = 26 - this.aimAngle / 5;
				} else {
					n = (360 - this.aimAngle) / 5 + 26;
				}
			} else {
				if (this.aimAngle <= 90) {
					n = 46 - this.aimAngle / 5;
				} else {
					n = (360 - this.aimAngle) / 5 + 46;
				}

				// With the shield on, the frames 20 higher are used, but only once the shield
				// animation has reached frame 27. Until then the plain turret frames are kept.
				if (this.shieldSprites[0].currentFrame() < 27) {
					n -= 20;
				}
			}

			int n2;
			if (this.aimAngle <= 90) {
				n2 = 67 - this.aimAngle / 5;
			} else {
				n2 = (360 - this.aimAngle) / 5 + 67;
			}

			this.shieldSprites[0].paint(graphics);
			if (this.game.saveState.ammo < 160 && this.game.saveState.armor <= 0) {
				// One damage overlay for each 40 health missing below 200, drawn only when armour
				// is gone. Health 100 gives frames 75 and 76. The overlays are hidden while the
				// shield is up.
				for (int i = 0; this.game.saveState.ammo < 200 - (i + 1) * 40; ++i) {
					if (!this.shieldActive) {
						this.images[0].draw(graphics, i + 75, 0, this.playerBaseY, 0);
					}
				}
			}

			this.images[0].draw(graphics, n, this.playerCenterX, this.playerCenterY, 0);
			// aimPending is set by spawnTurretShot, so the muzzle flash shows for exactly one
			// frame after each shot.
			if (this.aimPending) {
				this.aimPending = false;
				final RectShape boundsFromSheet2 = this.physics.getBoundsFromSheet(this.images[0], n, 0);
				this.images[0].draw(graphics, n2, this.playerCenterX + boundsFromSheet2.x + (boundsFromSheet2.width >> 1), this.playerCenterY + boundsFromSheet2.y + (boundsFromSheet2.height >> 1), 0);
			}

			if (this.phase == 3 && this.shieldActive) {
				this.shieldSprites[0].setFrame(3);
				this.shieldSprites[0].setX(0);
				this.shieldSprites[0].setY(this.playerBaseY);
			}

			if (this.shieldReleasePending) {
				if (this.shieldActive) {
					this.shieldActive = false;
					this.shieldSprites[0].setFrame(1);
					this.shieldSprites[0].setX(0);
					this.shieldSprites[0].setY(this.playerBaseY);
				}
			}
		} else if (this.objectStates[0][10] == 5) {
			// The death animation is finished when advance returns false. The player slot is then
			// freed, and if lives remain the clip and enemies are reset.
			if (!this.sprites[0].advance((this.game.frameTime))) {
				this.objectStates[0][10] = 7;
				if (this.game.saveState.clips > 0) {
					this.physics.reloadClip();
					this.physics.resetEnemyState();
				}

				this.game.levelTimer.resume();
			}

			this.sprites[0].paint(graphics);
		}
	}

	public void paintBackground(Graphics graphics) {
		GameCanvas.drawAnchoredImage(graphics, this.game.levelIcon, this.game.screenWidth >> 1, this.game.screenHeight, 33);
	}

	public void paint2(Graphics graphics) {
		this.paintBackground(graphics);
		this.paintPlayer(graphics);
		switch (this.game.subMode) {
		case 0:
		case 1:
		case 3:
		case 4: {
			this.physics.paintHud(graphics);
			this.physics.paintState(graphics);
			break;
		}
		case 2: {
			if (this.game.audio.isSoundOn()) {
				this.game.playLevelSound();
			}

			this.game.sceneRenderer.drawScreenSoftKeys(graphics);
			if (!this.game.timerRunning) {
				this.game.timerRunning = true;
				this.game.levelTimer.setValue(0, this.game.timeLeft);
			}

			this.updateSpawner();
			this.updateObjects();
			this.paintObjects(graphics);
			this.updateCollisions(graphics);
			this.updateScore();
			this.physics.finishRound();
			this.physics.paintHud(graphics);
			this.physics.handleInput();
			break;
		}
		}
	}

	public void attachSprite(boolean b, int n) {
		if (this.objectStates[n][10] == 5) {
			this.sprites[n].setSheet(this.images[0]);
			this.sprites[n].setFrame(4);
			if (this.objectStates[n][1] == 4 || this.objectStates[n][1] == 5) {
				if (this.game.wideLayout) {
					this.sprites[n].setSheet(this.images[this.spriteOffset + this.keyCodesSecondary[this.game.level].length / 2 + 1]);
					this.sprites[n].setFrame(2);
				} else {
					this.sprites[n].setSheet(this.images[this.spriteOffset + this.keyCodesPrimary[this.game.level].length / 2 + 1]);
					this.sprites[n].setFrame(2);
				}
			}

			// When the hit is on the player, the explosion is offset by the player's box size.
			// Otherwise it sits at the object's own position.
			if (!b) {
				this.sprites[n].setX((this.objectStates[n][2]));
				this.sprites[n].setY((this.objectStates[n][3]));
			} else {
				final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[0], 7, 4);
				final int width = boundsFromSheet.width;
				final int height = boundsFromSheet.height;
				this.sprites[n].setX((this.objectStates[n][2] - width));
				this.sprites[n].setY((height + this.objectStates[n][3]));
			}

			if (this.objectStates[n][0] == 5) {
				if (this.game.audio.isSoundOn()) {
					this.game.audio.sound(8, 1);
				}
			}
		}
	}

	public void log(String s) {
		System.out.println("" + s);
	}

	public void moveBullet(int n) {
		this.objectStates[n][6] = this.objectStates[n][2];
		this.objectStates[n][7] = this.objectStates[n][3];
		final int n2 = this.objectStates[n][19];
		final int n3 = this.objectStates[n][18];
		// A slope of 0 cannot be inverted, so the object then moves along a single axis.
		if (n2 != 0) {
			if (this.objectStates[n][1] == 5 || this.objectStates[n][1] == 4) {
				this.objectStates[n][3] += this.objectStates[n][11] * this.objectStates[n][14] * -1;
				// Types 4 and 5 move along y and take x from the same line inverted: x = (y -
				// intercept) * 10000 / slope. With slope 5000, intercept 20 and y 70, x is 100.
				this.objectStates[n][2] = (this.objectStates[n][3] - n3) * 10000 / n2;
			} else {
				this.objectStates[n][2] += this.objectStates[n][11] * this.objectStates[n][14];
				this.objectStates[n][3] = n2 * this.objectStates[n][2] / 10000 + n3;
			}
		} else if (this.objectStates[n][1] != 5 && this.objectStates[n][1] != 4) {
			this.objectStates[n][2] += this.objectStates[n][11] * this.objectStates[n][14];
		} else {
			this.objectStates[n][3] += this.objectStates[n][11] * this.objectStates[n][14];
		}

		// Freed once it leaves through the bottom or the left edge. No other edge is checked.
		if (this.objectStates[n][3] > this.game.screenHeight || this.objectStates[n][2] < 0) {
			this.objectStates[n][10] = 7;
		}
	}

	/**
	 * Finds the row owned by object n among the 5 burst rows and clears it to -1. Nothing happens
	 * when n owns no row.
	 */
	public void removeFromSlots(int n) {
		int re = 0;
		while (true) {
			if (re >= 5) {
				re = -1;
				break;
			}
			if (this.slots[re][0] == n) {
				break;
			}
			++re;
		}

		if (re != -1) {
			this.slots[re][1] = 0;
			for (int j = 0; j < 5; ++j) {
				this.slots[re][j] = -1;
			}

			// Later rows are shifted up, so the rows in use stay 0 to slotCount - 1 and the
			// cleared row ends up last.
			while (re < this.slotCount - 1) {
				for (int n2 = 0; n2 < 5; ++n2) {
					this.slots[re][n2] = this.slots[re + 1][n2];
					this.slots[re + 1][n2] = -1;
				}
				++re;
			}

			--this.slotCount;
		}
	}

	public void computeTrajectory(int i) {
		final int n = this.objectStates[i][2];
		final int n2 = this.objectStates[i][3];
		final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[0], 7, 3);
		final int n3 = 0 + boundsFromSheet.x + (boundsFromSheet.width >> 1);
		final int n4 = this.playerBaseY + boundsFromSheet.y + (boundsFromSheet.height >> 1);
		final int percentOf = this.physics.percentOf(n, n2, n3, n4);
		final int reduceByPercent = this.physics.reduceByPercent(percentOf, n3, n4);
		this.objectStates[i][18] = reduceByPercent;
		this.objectStates[i][19] = percentOf;
	}

	public void moveBomb(int n) {
		this.objectStates[n][6] = this.objectStates[n][2];
		this.objectStates[n][7] = this.objectStates[n][3];
		this.bombVelocity = this.objectStates[n][15];
		final int n2 = this.objectStates[n][12];
		RectShape rectShape;
		if (this.game.wideLayout) {
			rectShape = this.physics.getBoundsFromSheet(this.images[0], 7, 3);
		} else {
			rectShape = this.physics.getBoundsFromSheet(this.images[0], 7, 3);
		}

		final int n4 = (0 + rectShape.x) + (rectShape.width >> 1);
		final int n5 = this.objectStates[n][4] - n4;
		// Horizontal speed component. cosScaled and sinScaled results are divided by 10000
		// throughout, so they are scaled by 10000.
		final int n6 = this.objectStates[n][11] * this.physics.cosScaled(n2) / 10000;
		final int n7 = this.objectStates[n][17];
		final int n8 = n7 * n6 / 100;
		final int a = n6 * this.bombVelocity / 100;
		int n9;
		if (n8 != 0) {
			// x moves in proportion to elapsed time over total flight time (column 17), so the
			// bomb reaches the player's centre x exactly when t equals T. For example, start 200,
			// target 30, T 1500, t 750 gives x 115. A zero denominator falls back to the raw step.
			n9 = n5 * a / n8;
		} else {
			n9 = a;
		}

		final int n10 = this.objectStates[n][4] - n9;
		final int n11 = this.objectStates[n][11];
		// vertical position from launch speed and a gravity of 980
		final int a2 = this.objectStates[n][5] - (this.physics.sinScaled(n2) * n11 * this.bombVelocity / 10000 - this.bombVelocity * 980 * this.bombVelocity / 2 / 10000) / 100;
		// Time advances by T/30 each frame, so every bomb lands in about 30 frames whatever its
		// flight time.
		this.objectStates[n][15] = this.bombVelocity + n7 / 30;
		// The bound check uses the y from the previous frame, so the bomb is freed one frame after
		// it passes the bottom.
		if (this.objectStates[n][3] < this.game.screenHeight) {
			this.objectStates[n][2] = n10;
			this.objectStates[n][3] = a2;
		} else {
			this.objectStates[n][10] = 7;
		}
	}

	public void updateSprite(int n) {
		if (this.objectStates[n][10] != 7 && this.objectStates[n][10] != 5) {
			switch (this.objectStates[n][1]) {
			case 1:
			case 2:
			case 4:
			case 5:
			case 6: {
				this.moveBullet(n);
				break;
			}
			case 3: {
				this.moveBomb(n);
				break;
			}
			case 8: {
				TileSprite tileSprite;
				if (this.game.wideLayout) {
					tileSprite = this.images[this.keyCodesSecondary[this.game.level].length / 2 + 1].getSprite(2);
				} else {
					tileSprite = this.images[this.keyCodesPrimary[this.game.level].length / 2 + 1].getSprite(2);
				}

				this.objectStates[n][7] = this.objectStates[n][3];
				this.objectStates[n][3] += this.objectStates[n][11];
				// A falling drop (type 8) switches to its landing frame 40 pixels above its target
				// height. Column 16 makes the switch happen once.
				if (this.objectStates[n][3] >= this.objectStates[n][9] - 40) {
					if (this.objectStates[n][16] == 1) {
						if (this.game.wideLayout) {
							this.sprites[n].setSheet(this.images[this.keyCodesSecondary[this.game.level].length / 2 + 1]);
							this.sprites[n].setFrame(2);
						} else {
							this.sprites[n].setSheet(this.images[this.keyCodesPrimary[this.game.level].length / 2 + 1]);
							this.sprites[n].setFrame(2);
						}

						this.sprites[n].setX(this.objectStates[n][2]);
						this.sprites[n].setY(this.objectStates[n][3]);
						this.objectStates[n][16] = 0;
					} else {
						this.sprites[n].setY(this.objectStates[n][3]);
					}
				}

				if (this.objectStates[n][1] == 8) {
					this.sprites[n].setX(this.objectStates[n][2]);
					this.sprites[n].setY(this.objectStates[n][3]);
				}

				// Freed once it has fallen a full sprite height past the target.
				if (this.objectStates[n][3] >= this.objectStates[n][9] + tileSprite.extentY) {
					this.objectStates[n][10] = 7;
					break;
				}
				break;
			}
			}
		}
	}

	public void updateObject(int i) {
		// States 1 to 3 are the movement states and take the else branch. State 0 (idle) and state
		// 4 (firing) only refresh the hit box from the current frame.
		if (this.objectStates[i][10] <= 0 || this.objectStates[i][10] > 3) {
			if (this.objectStates[i][10] == 0 || this.objectStates[i][10] == 4) {
				switch (this.objectStates[i][1]) {
				case 1: {
					final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[2], this.sprites[i].currentFrame(), 0);
					this.objectBounds[i][0] = boundsFromSheet.x;
					this.objectBounds[i][1] = boundsFromSheet.y;
					this.objectBounds[i][2] = boundsFromSheet.width;
					this.objectBounds[i][3] = boundsFromSheet.height;
					break;
				}
				case 2: {
					final RectShape boundsFromSheet2 = this.physics.getBoundsFromSheet(this.images[3], this.sprites[i].currentFrame(), 0);
					this.objectBounds[i][0] = boundsFromSheet2.x;
					this.objectBounds[i][1] = boundsFromSheet2.y;
					this.objectBounds[i][2] = boundsFromSheet2.width;
					this.objectBounds[i][3] = boundsFromSheet2.height;
					break;
				}
				}
			}
		} else {
			switch (this.objectStates[i][1]) {
			case 0: {
				final TileSprite tileSprite = this.images[1].getSprite(0);
				this.objectStates[i][2] += this.objectStates[i][11] * this.objectStates[i][14];
				this.sprites[i].setX(this.objectStates[i][2]);
				// Type 0 drops a type-1 unit each time it passes its drop point (column 8), at
				// most 3 times, tracked by column 16.
				if (this.objectStates[i][16] < 3
						&& (this.objectStates[i][14] == 1 && this.objectStates[i][2] > this.objectStates[i][8] || this.objectStates[i][14] == -1 && this.objectStates[i][2] < this.objectStates[i][8])) {
					final RectShape boundsFromWidget = this.physics.getBoundsFromWidget(this.sprites[i], 2);
					this.spawnX = this.objectStates[i][8] + (boundsFromWidget.x + (boundsFromWidget.width >> 1));
					this.spawnDirection = this.objectStates[i][14];
					this.spawnY = this.objectStates[i][3];
					this.spawnProjectile(this.spawnCounter, 1);
					final int[] array = this.objectStates[i];
					final int n = 16;
					++array[n];
					++this.spawnCounter;
					final TileSprite tileSprite2 = this.images[1].getSprite(this.physics.typeCategory((this.objectStates[i][1])));
					// Drops only happen between the screen centre and the right edge, inset by
					// half the ship's width. For example, a width of 240 and a ship 40 wide give
					// 140 to 220.
					final int n2 = (this.game.screenWidth >> 1) + (tileSprite2.extentX >> 1);
					final int n3 = this.game.screenWidth - (tileSprite2.extentX >> 1);
					final int width = boundsFromWidget.width;
					// next drop point lies a random distance further along the flight path
					if (this.objectStates[i][14] == 1) {
						final int[] array2 = this.objectStates[i];
						final int n4 = 8;
						// The next drop point is at least one widget width further along. Once it
						// passes the edge of the range, column 16 is set to 3 and dropping stops.
						array2[n4] += width + this.physics.randomBelow(n3 - this.objectStates[i][8] - width);
						if (this.objectStates[i][8] >= n3) {
							this.objectStates[i][16] = 3;
						}
					} else {
						final int[] array3 = this.objectStates[i];
						final int n5 = 8;
						array3[n5] -= width + this.physics.randomBelow(this.objectStates[i][8] - n2 - width);
						if (this.objectStates[i][8] <= n2) {
							this.objectStates[i][16] = 3;
						}
					}
				}

				// Freed only after the whole sprite has left through the far side.
				if (this.objectStates[i][14] == 1 && this.objectStates[i][2] >= this.game.screenWidth + tileSprite.extentX || this.objectStates[i][14] == -1 && this.objectStates[i][2] <= -tileSprite.extentX) {
					this.objectStates[i][10] = 7;
				}
				break;
			}
			case 1: {
				final RectShape boundsFromSheet5 = this.physics.getBoundsFromSheet(this.images[2], this.sprites[i].currentFrame(), 0);
				this.objectBounds[i][0] = boundsFromSheet5.x;
				this.objectBounds[i][1] = boundsFromSheet5.y;
				this.objectBounds[i][2] = boundsFromSheet5.width;
				this.objectBounds[i][3] = boundsFromSheet5.height;
				// A dropped unit stays in place until its spawn animation ends. It then starts
				// falling in state 2.
				if (!this.sprites[i].advance((this.game.frameTime)) && this.objectStates[i][10] == 1) {
					final int[] array4 = this.objectStates[i];
					final int n6 = 3;
					array4[n6] += this.objectStates[i][11];
					this.objectStates[i][10] = 2;
					if (this.game.wideLayout) {
						this.sprites[i].setFrame(1);
					} else {
						this.sprites[i].setFrame(1);
					}
				}

				if (this.objectStates[i][10] == 3) {
					final int[] array5 = this.objectStates[i];
					final int n7 = 2;
					array5[n7] -= this.objectStates[i][11];
					this.sprites[i].setX(this.objectStates[i][2]);
					if (this.objectStates[i][2] <= this.objectStates[i][8]) {
						if (this.game.wideLayout) {
							this.sprites[i].setFrame(2);
						} else {
							this.sprites[i].setFrame(2);
						}

						this.sprites[i].setFlip(0);
						this.objectStates[i][10] = 0;
					}
				}

				if (this.objectStates[i][3] <= this.objectStates[i][9]) {
					if (this.objectStates[i][10] == 2) {
						final int[] array6 = this.objectStates[i];
						final int n8 = 3;
						array6[n8] += this.objectStates[i][11];
						this.sprites[i].setY(this.objectStates[i][3]);
					}

					if (this.objectStates[i][3] >= this.objectStates[i][9]) {
						// A unit landing outside lane 0 walks (state 3) to a random x inside the
						// lane. Otherwise it goes straight to idle.
						if (this.objectStates[i][2] <= this.physics.enemyLanes[0][0] || this.objectStates[i][2] >= this.physics.enemyLanes[0][0] + this.physics.enemyLanes[0][2]) {
							this.sprites[i].setFrame(4);
							this.sprites[i].setFlip(0);
							this.objectStates[i][10] = 3;
							this.objectStates[i][8] = this.physics.enemyLanes[0][0] + this.physics.randomBelow(this.physics.enemyLanes[0][2] - this.objectBounds[i][2]) + (this.objectBounds[i][2] >> 1);
							break;
						}
						this.sprites[i].setFrame(2);
						this.sprites[i].setFlip(0);
						this.objectStates[i][10] = 0;
						break;
					}
					break;
				} else {
					break;
				}
			}
			case 2:
			case 3:
			case 6: {
				this.objectStates[i][2] += this.objectStates[i][11] * this.objectStates[i][14];
				this.sprites[i].setX(this.objectStates[i][2]);
				this.sprites[i].setY(this.objectStates[i][3]);
				// Types 2, 3 and 6 walk in until they pass their target x, then go idle. The state
				// check stops the idle frame from being set again every frame.
				if (this.objectStates[i][2] < this.objectStates[i][8] && this.objectStates[i][10] != 0) {
					this.objectStates[i][10] = 0;
					this.setSpriteFrame(i, this.objectStates[i][1], 0);
				}

				final RectShape boundsFromSheet3 = this.physics.getBoundsFromSheet(this.images[this.objectStates[i][1] + 1], this.sprites[i].currentFrame(), 0);
				this.objectBounds[i][0] = boundsFromSheet3.x;
				this.objectBounds[i][1] = boundsFromSheet3.y;
				this.objectBounds[i][2] = boundsFromSheet3.width;
				this.objectBounds[i][3] = boundsFromSheet3.height;
				break;
			}
			case 4:
			case 5:
			case 8: {
				if (this.objectStates[i][10] == 3) {
					this.objectStates[i][2] += this.objectStates[i][11] * this.objectStates[i][14];
					this.sprites[i].setX(this.objectStates[i][2]);
					// Flying types are freed when they reach their exit point beyond the far edge.
					// A type 5 ship also releases its burst row.
					if (this.objectStates[i][14] == -1 && this.objectStates[i][2] <= this.objectStates[i][8] || this.objectStates[i][14] == 1 && this.objectStates[i][2] >= this.objectStates[i][8]) {
						this.objectStates[i][10] = 7;
						if (this.objectStates[i][1] == 5) {
							this.removeFromSlots(i);
						}
					}
				}
				break;
			}
			}
		}
	}

	public void spawnTurretShot(int id) {
		// first free object slot, or the given id when all are in use
		int obj = 1;

		// Take the first free slot from index 1, since index 0 is the player. If every slot is
		// busy, the shot reuses index id.
		while (true) {
			if (obj >= this.objectStates.length) {
				obj = id;
				break;
			}

			if (this.objectStates[obj][10] == 7) {
				break;
			}

			++obj;
		}

		this.objectStates[obj][20] = id;
		int n;
		if (this.aimAngle <= 90) {
			n = 26 - this.aimAngle / 5;
		} else {
			n = (360 - this.aimAngle) / 5 + 26;
		}

		final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[0], n, 0);
		final RectShape boundsFromSheet2 = this.physics.getBoundsFromSheet(this.images[0], 7, 0);
		this.playerCenterX = boundsFromSheet2.x + (boundsFromSheet2.width >> 1) + 0;
		this.playerCenterY = boundsFromSheet2.y + (boundsFromSheet2.height >> 1) + this.playerBaseY;
		this.objectStates[obj][0] = 1;
		this.objectStates[obj][12] = this.aimAngle;
		this.objectStates[obj][10] = 4;
		this.objectStates[obj][2] = this.playerCenterX + boundsFromSheet.x + (boundsFromSheet.width >> 1);
		this.objectStates[obj][3] = this.playerCenterY + boundsFromSheet.y + (boundsFromSheet.height >> 1);
		// A second point one speed-step ahead along the aim angle. The line through the two points
		// supplies the slope and intercept.
		this.objectStates[obj][6] = this.objectStates[obj][2] + this.turretFireSpeed * this.physics.cosScaled(this.objectStates[obj][12]) / 10000;
		this.objectStates[obj][7] = this.objectStates[obj][3] - this.turretFireSpeed * this.physics.sinScaled(this.objectStates[obj][12]) / 10000;
		this.objectStates[obj][8] = this.game.pointerX;
		this.objectStates[obj][9] = this.game.pointerY;
		if (this.game.pointerX < this.objectStates[obj][2]) {
			// Pointer positions behind or below the barrel are mirrored, so the stored target
			// (columns 8 and 9) always lies right of and above the barrel.
			this.objectStates[obj][8] = this.objectStates[obj][2] + (this.objectStates[obj][2] - this.game.pointerX);
		}

		if (this.game.pointerY > this.objectStates[obj][3]) {
			this.objectStates[obj][9] = this.objectStates[obj][3] - (this.game.pointerY - this.objectStates[obj][3]);
		}

		this.objectStates[obj][21] = (this.objectStates[obj][8] - this.objectStates[obj][2]) * 1000 / 5;
		this.objectStates[obj][22] = (this.objectStates[obj][3] - this.objectStates[obj][9]) * 1000 / 5;
		int n4;
		int reduceByPercent;
		// When both points share an x the line is vertical and has no slope, so both columns are
		// set to -1.
		if (this.objectStates[obj][2] != this.objectStates[obj][6]) {
			n4 = this.physics.percentOf(this.objectStates[obj][2], this.objectStates[obj][3], this.objectStates[obj][6], this.objectStates[obj][7]);
			reduceByPercent = this.physics.reduceByPercent(n4, this.objectStates[obj][2], this.objectStates[obj][3]);
		} else {
			n4 = -1;
			reduceByPercent = -1;
		}

		this.objectStates[obj][18] = reduceByPercent;
		this.objectStates[obj][19] = n4;
		final RectShape boundsFromSheet3 = this.physics.getBoundsFromSheet(this.images[0], 0, 2);
		this.objectBounds[obj][0] = boundsFromSheet3.x;
		this.objectBounds[obj][1] = boundsFromSheet3.y;
		this.objectBounds[obj][2] = boundsFromSheet3.width;
		this.objectBounds[obj][3] = boundsFromSheet3.height;
		this.aimPending = true;
	}

	public void moveMissile(int n) {
		this.objectStates[n][6] = this.objectStates[n][2];
		this.objectStates[n][7] = this.objectStates[n][3];
		if (this.objectStates[n][10] != 7) {
			// With turretFireSpeed 20 and an angle of 45 degrees, each axis moves 20 * 7071 /
			// 10000 = 14 pixels per frame. y is subtracted because screen y grows downward.
			this.objectStates[n][2] += this.turretFireSpeed * this.physics.cosScaled(this.objectStates[n][12]) / 10000;
			this.objectStates[n][3] -= this.turretFireSpeed * this.physics.sinScaled(this.objectStates[n][12]) / 10000;
		}

		// Missiles are freed past the right edge or above the top, the only directions the
		// mirrored aim allows.
		if (this.objectStates[n][2] > this.game.screenWidth || this.objectStates[n][3] < 0) {
			this.objectStates[n][10] = 7;
		}
	}

	public boolean isOverlappingShot(int i) {
		for (int j = 0; j < this.collisionCount; ++j) {
			if (this.physics.scratchGrid[j][1] == i) {
				return true;
			}
		}

		return false;
	}

	public void resolveCollision(int i) {
		int n = -99;
		int i2 = 1000;
		// Of all the objects this missile touched, only the one with the smallest id in column 20
		// is hit. Ids come from ascending counters, so this is the earliest spawned. 1000 is the
		// starting minimum.
		for (int j = 0; j < i; ++j) {
			if (i2 > this.objectStates[this.physics.scratchGrid[j][1]][20]) {
				i2 = this.objectStates[this.physics.scratchGrid[j][1]][20];
				n = j;
			}
		}

		this.hitTarget(this.physics.scratchGrid[n][0], this.physics.scratchGrid[n][1]);
	}

	// loads one sheet per call; the loading steps start at 22
	void loadResources(int loadArg) {
		// Called once per loading step with loadArg 22, 23 and so on. With spriteOffset 1 and 3
		// key pairs there are 6 sheets: steps 22 to 27 for keys 0 to 5.
		final int n = this.keyCodesPrimary[this.game.level].length / 2;
		final int n2 = this.spriteOffset + n + 1 + 1;
		// The arrays are created at step 22, so loading must start there. Their size comes from
		// keyCodesPrimary in both layouts, so keyCodesSecondary[level] needs the same length.
		if (loadArg == 22) {
			this.animations = new Sprite[n2][];
			this.images = new SpriteSheet[n2];
		}

		if (loadArg - 22 < n2) {
			final int key = loadArg - 22;
			if (key < this.spriteOffset) {
				if (this.game.wideLayout) {
					this.resource = ResourceReader.getTileSet(1033);
					this.animations[key] = this.resource.getEntries();
					this.images[key] = ResourceReader.getFrame(1028);
				} else {
					this.resource = ResourceReader.getTileSet(1032);
					this.animations[key] = this.resource.getEntries();
					this.images[key] = ResourceReader.getFrame(1027);
				}

				ResourceReader.cleanup();
				this.images[key].setImages(this.animations[key]);
			} else if (key < this.spriteOffset + n) {
				// Key pairs hold a tile set code then a frame code. key - 1 assumes the player
				// sheet takes exactly one slot.
				final int n7 = key - 1;
				if (this.game.wideLayout) {
					this.resource = ResourceReader.getTileSet(this.keyCodesSecondary[this.game.level][n7 * 2 + 0]);
					this.animations[key] = this.resource.getEntries();
					this.images[key] = ResourceReader.getFrame(this.keyCodesSecondary[this.game.level][n7 * 2 + 1]);
				} else {
					this.resource = ResourceReader.getTileSet(this.keyCodesPrimary[this.game.level][n7 * 2 + 0]);
					this.animations[key] = this.resource.getEntries();
					this.images[key] = ResourceReader.getFrame(this.keyCodesPrimary[this.game.level][n7 * 2 + 1]);
				}

				ResourceReader.cleanup();
				this.images[key].setImages(this.animations[key]);
			} else if (key < this.spriteOffset + n + 1) {
				if (this.game.wideLayout) {
					this.resource = ResourceReader.getTileSet(8206);
					this.animations[key] = this.resource.getEntries();
					this.images[key] = ResourceReader.getFrame(8195);
				} else {
					this.resource = ResourceReader.getTileSet(8205);
					this.animations[key] = this.resource.getEntries();
					this.images[key] = ResourceReader.getFrame(8194);
				}

				ResourceReader.cleanup();
				this.images[key].setImages(this.animations[key]);
			} else if (key < n + this.spriteOffset + 1 + 1) {
				this.resource = ResourceReader.getTileSet(13314);
				this.animations[key] = this.resource.getEntries();
				this.images[key] = ResourceReader.getFrame(13312);
				ResourceReader.cleanup();
				this.images[key].setImages(this.animations[key]);
			}
		}
	}

	public void paintSprite(Graphics graphics, int n) {
		final int typeGroup = this.physics.typeGroup(this.objectStates[n][1]);
		int n2;
		if (this.game.wideLayout) {
			if (this.objectStates[n][1] == 8) {
				n2 = this.keyCodesSecondary[this.game.level].length / 2 + 1;
			} else {
				n2 = this.objectStates[n][1] + 1;
			}
		} else if (this.objectStates[n][1] == 8) {
			n2 = this.keyCodesPrimary[this.game.level].length / 2 + 1;
		} else {
			n2 = this.objectStates[n][1] + 1;
		}

		// Live shots are drawn as a static frame. Drops and dying shots use the animated sprite.
		if (this.objectStates[n][0] != 5 && this.objectStates[n][10] < 5) {
			this.images[n2].draw(graphics, typeGroup, this.objectStates[n][2], this.objectStates[n][3], 0);
		} else {
			this.sprites[n].advance((this.game.frameTime));
			this.sprites[n].paint(graphics);
		}

		if (this.objectStates[n][10] == 5) {
			// A drop's special activates only when its explosion animation finishes.
			if (!this.sprites[n].advance((this.game.frameTime))) {
				this.objectStates[n][10] = 7;
				if (this.objectStates[n][0] == 5) {
					this.activateSpecial();
				}
			}

			this.sprites[n].paint(graphics);
		}
	}

	public void paintTurret(Graphics graphics, int n) {
		// Acts when the one-shot animation ends. A firing enemy returns to idle; a dying one frees
		// its slot and, for type 5, its burst row.
		if (!this.sprites[n].advance((this.game.frameTime))) {
			if (this.objectStates[n][10] == 4) {
				if (this.objectStates[n][0] == 2) {
					switch (this.objectStates[n][1]) {
					case 2:
					case 3:
					case 6: {
						this.objectStates[n][10] = 0;
						this.setSpriteFrame(n, this.objectStates[n][1], 0);
						break;
					}
					case 1: {
						this.objectStates[n][10] = 0;
						this.setSpriteFrame(n, this.objectStates[n][1], 0);
						this.sprites[n].setFlip(0);
						break;
					}
					}
				}
			} else if (this.objectStates[n][10] == 5) {
				this.objectStates[n][10] = 7;
				if (this.objectStates[n][1] == 5) {
					this.removeFromSlots(n);
				}
			}
		}

		this.sprites[n].paint(graphics);
	}

	public void spawnShot(int n, int id, int n2) {
		int obj = 1;

		while (true) {
			if (obj >= this.objectStates.length) {
				obj = id;
				break;
			}

			if (this.objectStates[obj][10] == 7) {
				break;
			}

			++obj;
		}

		this.objectStates[obj][1] = this.objectStates[n][1];
		this.objectStates[obj][0] = 3;
		this.objectStates[obj][20] = id;
		final int n3 = this.objectStates[n][1] + 1;
		final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[n3], this.physics.typeGroup((this.objectStates[n][1])), 0);
		this.objectBounds[obj][0] = boundsFromSheet.x;
		this.objectBounds[obj][1] = boundsFromSheet.y;
		this.objectBounds[obj][2] = boundsFromSheet.width;
		this.objectBounds[obj][3] = boundsFromSheet.height;
		final RectShape boundsFromWidget = this.physics.getBoundsFromWidget(this.sprites[n], 2);
		this.objectStates[obj][2] = this.objectStates[n][2] + (boundsFromWidget.x + (boundsFromWidget.width >> 1));
		this.objectStates[obj][3] = this.objectStates[n][3] + boundsFromWidget.y + (boundsFromWidget.height >> 1) + (boundsFromSheet.height >> 1);
		this.objectStates[obj][11] = PRESETS[this.objectStates[n][1]][5] * this.physics.scaledDistance(this.game.screenWidth, this.game.screenHeight) / 100000;
		this.objectStates[obj][10] = 4;
		this.objectStates[obj][4] = this.objectStates[obj][2];
		this.objectStates[obj][5] = this.objectStates[obj][3];
		this.objectStates[obj][6] = this.objectStates[obj][2];
		this.objectStates[obj][7] = this.objectStates[obj][3];
		this.objectStates[obj][15] = 0;
		this.objectStates[obj][14] = -1;
		this.objectStates[obj][16] = 1;
		this.computeTrajectory(obj);
		// Burst shots from a type 5 ship are numbered 1 to 3 by n2. Shot 1 opens a new row in
		// slots; later shots find the owner's row through column 0.
		if (n2 != 1) {
			int n4 = 0;

			while (n4 < 5) {
				if (this.slots[n4][0] == n) {
					break;
				}

				++n4;
			}

			// Row layout: column 0 holds the owner object, column 1 the last shot number, and
			// columns 2 to 4 the shot objects, in order.
			this.slots[n4][n2 + 1] = obj;
			this.slots[n4][1] = n2;
		} else {
			this.slots[this.slotCount][0] = n;
			this.slots[this.slotCount][1] = n2;
			this.slots[this.slotCount][n2 + 1] = obj;
			++this.slotCount;
		}

		int index = -1;
		if (n2 > 1) {
			for (int n5 = 0; n5 < 5; ++n5) {
				if (this.slots[n5][0] == n) {
					index = n5;
					break;
				}
			}

			final int n6 = this.slots[index][0];
			TileSprite tileSprite;
			if (this.game.wideLayout) {
				tileSprite = this.images[0].getSprite(7);
			} else {
				tileSprite = this.images[0].getSprite(7);
			}

			final int n7 = tileSprite.originX + 0 + (this.playerWidth >> 1);
			final int n8 = tileSprite.originY + this.playerBaseY + (this.playerHeight >> 1);
			// Each new shot re-aims the earlier ones at the player's centre and stacks them behind
			// the newest one. For n2 = 3, shot 1 is placed 40 pixels lower and shot 2 is placed 20
			// pixels lower.
			for (int n9 = 1; n9 < n2; ++n9) {
				final int n10 = this.slots[index][n9 + 1];
				final int n11 = this.objectStates[n10][4];
				final int n12 = this.objectStates[n10][5];
				final int percentOf = this.physics.percentOf(n11, n12, n7, n8);
				final int reduceByPercent = this.physics.reduceByPercent(percentOf, n7, n8);
				this.objectStates[n10][19] = percentOf;
				this.objectStates[n10][18] = reduceByPercent;
				// A zero slope cannot give x from y, so such a shot keeps its position.
				if (percentOf != 0) {
					this.objectStates[n10][3] = this.objectStates[obj][3] + (n2 - n9) * 20;
					this.objectStates[n10][2] = (this.objectStates[n10][3] - reduceByPercent) * 10000 / percentOf;
					this.objectStates[n10][6] = this.objectStates[n10][2];
					this.objectStates[n10][7] = this.objectStates[n10][3];
					this.computeTrajectory(n10);
				}
			}

			// After the third shot the row is cleared to -1 and released.
			if (n2 == 3) {
				this.removeFromSlots(n6);
			}
		}
	}

	// picks a random target point inside the enemy lane that belongs to the type
	public void setTargetPosition(int index, int type, int width, int height) {
		// Lanes 0, 1 and 2 serve types 0 to 2, 3 and 6. x is centred within the lane width and y
		// is measured to the sprite's bottom. Other types get -1.
		int targetY;
		int targetX;
		switch (type) {
		case 0:
		case 1:
		case 2: {
			targetX = this.physics.enemyLanes[0][0] + this.physics.randomBelow(this.physics.enemyLanes[0][2] - width) + (width >> 1);
			targetY = this.physics.enemyLanes[0][1] + this.physics.randomBelow(this.physics.enemyLanes[0][3] - height) + height;
			break;
		}
		case 3: {
			targetX = this.physics.enemyLanes[1][0] + this.physics.randomBelow(this.physics.enemyLanes[1][2] - width) + (width >> 1);
			targetY = this.physics.enemyLanes[1][1] + this.physics.randomBelow(this.physics.enemyLanes[1][3] - height) + height;
			break;
		}
		case 6: {
			targetX = this.physics.enemyLanes[2][0] + this.physics.randomBelow(this.physics.enemyLanes[2][2] - width) + (width >> 1);
			targetY = this.physics.enemyLanes[2][1] + this.physics.randomBelow(this.physics.enemyLanes[2][3] - height) + height;
			// A type 6 target closer than half a height to lastLaneY is nudged by half a height,
			// where the lane leaves room.
			if (this.lastLaneY != -1) {
				final int distance = this.lastLaneY - targetY;
				if ((distance < 0 ? distance * -1 : distance) < height >> 1) {
					if ((height >> 1) + targetY < this.physics.enemyLanes[2][1] + this.physics.enemyLanes[0][3] - height) {
						targetY += height >> 1;
					}

					if (targetY - (height >> 1) > this.physics.enemyLanes[2][1] + height) {
						targetY -= height >> 1;
					}
				}
			}
			break;
		}
		default: {
			targetY = -1;
			targetX = -1;
			break;
		}
		}

		// Type 0 stores a destination point. Type 1 keeps its drop x, so it falls straight down.
		// Walking types write y directly into column 3, because they enter at that height.
		if (type == 0) {
			this.objectStates[index][8] = targetX;
			this.objectStates[index][9] = targetY;
		} else if (type == 1) {
			this.objectStates[index][8] = this.spawnX;
			this.objectStates[index][9] = targetY;
		} else {
			this.objectStates[index][8] = targetX;
			this.objectStates[index][3] = targetY;
		}
	}

	public void paintEnemy(Graphics graphics, int n) {
		if (this.objectStates[n][10] != 5) {
			this.images[0].draw(graphics, 0, this.objectStates[n][2], this.objectStates[n][3], 0);
		} else {
			if (!this.sprites[n].advance((this.game.frameTime))) {
				this.objectStates[n][10] = 7;
			}

			this.sprites[n].paint(graphics);
		}
	}

	public void startLevel() {
		this.physics.autoFire = false;
		this.physics.resultsShown = false;
		this.game.logDebug("Level::" + this.game.level);
		// Missile speed is 4% of scaledDistance. A value of 400 gives 16 pixels per frame.
		this.turretFireSpeed = this.physics.scaledDistance(this.game.screenWidth, this.game.screenHeight) * 4 / 100;
		this.log("turretFireElementSpeed::" + this.turretFireSpeed);
		this.physics.laneOffsets = new int[2];
		this.game.timeLeft = this.fontSizes[this.game.level][0];
		this.aimAngle = 45;
		this.game.saveState.armor = 0;
		// From level 4 the player starts with 100 armour. Below that, damage overlays appear as
		// soon as health drops under 160.
		if (this.game.level >= 4) {
			this.game.saveState.armor = 100;
		}

		this.turretCount = 0;
		this.enemyCount = 0;

		for (int i = 0; i < this.keyCodesPrimary[this.game.level].length / 2; ++i) {
			if (this.flagTable[i] == 1) {
				++this.turretCount;
			} else {
				++this.enemyCount;
			}
		}

		int n;
		// Level 0 gets one lane per enemy type; later levels get one fewer.
		if (this.game.level <= 0) {
			n = this.enemyCount;
		} else {
			n = this.enemyCount - 1;
		}

		this.physics.enemyLanes = new int[n][4];
		this.slotCount = 0;
		this.game.lastTickTime = 0L;
		this.game.startTime = 0L;
		this.game.elapsedTime = 0L;
		this.game.spareTimeB = 0L;
		this.game.timeUp = false;
		this.shotCounter = 0;
		this.spawnCounter = 0;
		// Spawn delays scale with screen width. A width of 240 gives 14 frames for kind 1 and 12
		// for kind 0.
		this.fastSpawnDelay = this.game.screenWidth * 600 / 10000;
		this.slowSpawnDelay = this.game.screenWidth * 500 / 10000;
		this.game.pendingIndex = 0;
		this.game.saveState.score = 0;
		// The briefing shows the score carried into the level, and the level music plays again
		// on every start, retries and restarts included.
		this.game.saveState.displayedScore = this.game.saveState.lastSavedScore;
		this.game.startCounter = 0;
		this.shieldActive = false;
		this.barrageActive = false;
		this.shieldUsed = false;
		this.barrageUsed = false;
		this.pickupIndex = 0;
		this.barrageFrame = 9;
		this.barrageBaseRadius = this.physics.scaledDistance(this.game.screenHeight, this.game.screenWidth) * 17 / 100;
		this.barrageRadiusStep = this.physics.scaledDistance(this.game.screenHeight, this.game.screenWidth) * 3 / 100;
		this.resetFireTimer();
		this.phase = 0;
		this.physics.resetUnitCounts();
		this.fireCooldown = 2;
	}

	public void resetFireTimer() {
		this.phase = 5;
		this.game.levelTimer.setValue(1, this.phase);
		this.shieldReleasePending = false;
		this.timerA = 0L;
		this.timerB = 0L;
	}

	public void activateSpecial() {
		// Runs when a pickup drop's explosion ends. An active shield turns the pickup into a
		// barrage.
		if (this.shieldActive) {
			this.barrageActive = true;
			this.barrageFrame = 9;
			this.log("********************Activated sonic barrage");
			if (!this.barrageUsed) {
				this.barrageUsed = true;
			}
		} else if (this.pickupIndex <= this.intervalSteps[this.game.level].length) {
			boolean b = false;
			// The pickup for the last interval step gives the unused special: the shield if it has
			// not been used, otherwise the barrage if that has not been used.
			if (this.pickupIndex == this.intervalSteps[this.game.level].length) {
				if (!this.shieldUsed) {
					b = true;
					this.shieldActive = true;
					this.resetFireTimer();
					this.shieldSprites[0].setFrame(2);
					this.shieldSprites[0].setX(0);
					this.shieldSprites[0].setY(this.playerBaseY);
					this.shieldUsed = true;
					this.log("**Activated Force field");
				} else if (!this.barrageUsed) {
					b = true;
					this.barrageActive = true;
					this.barrageFrame = 9;
					this.log("Activated sonic barrage");
					this.barrageUsed = true;
				}
			}

			// Any other pickup picks shield or barrage with even odds.
			if (!b) {
				if (this.physics.randomBelow(2) == 0) {
					this.shieldActive = true;
					this.resetFireTimer();
					this.shieldSprites[0].setFrame(2);
					this.shieldSprites[0].setX(0);
					this.shieldSprites[0].setY(this.playerBaseY);
					this.log("****Activated Force field");
					if (!this.shieldUsed) {
						this.shieldUsed = true;
					}
				} else {
					this.barrageActive = true;
					this.barrageFrame = 9;
					this.log("Activated sonic barrage");
					if (!this.barrageUsed) {
						this.barrageUsed = true;
					}
				}
			}
		}
	}

	public void checkPickups() {
		for (int i = 1; i < this.objectStates.length; ++i) {
			if (this.objectStates[i][0] == 3 && this.objectStates[i][10] < 5) {
				final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[0], 7, 2);
				final int n = 0 + boundsFromSheet.x;
				final int n2 = this.playerBaseY + boundsFromSheet.y;
				final int width = boundsFromSheet.width;
				final int height = boundsFromSheet.height;
				final int objectStates = this.objectStates[i][2];
				final int objectBounds = this.objectBounds[i][0];
				final int objectStates2 = this.objectStates[i][3];
				final int objectBounds2 = this.objectBounds[i][1];
				final int objectBounds3 = this.objectBounds[i][2];
				final int objectBounds4 = this.objectBounds[i][3];
				if (this.physics.collidesWithArea(objectStates + objectBounds, objectStates2 + objectBounds2, objectBounds3, objectBounds4, n, n2, width, height)) {
					final int n3 = this.objectStates[i][1];
					// Enemy shots touching the player hurt only without cheat, without shield and
					// while the player is alive. The shot explodes in every case.
					if (!this.game.cheatEnabled && !this.shieldActive && this.objectStates[0][10] < 5) {
						this.physics.applyDamage(n3);
						// Death needs health to be exactly 0.
						if (this.game.saveState.ammo == 0) {
							this.objectStates[0][10] = 5;
							this.game.levelTimer.pause();
							this.resetPlayer();
						}
					}

					this.objectStates[i][10] = 5;
					this.attachSprite(true, i);
				}
			}
		}
	}

	public void applyHits() {
		for (int i = 0; i < this.objectStates.length; ++i) {
			if ((this.objectStates[i][0] == 2 || this.objectStates[i][0] == 3) && this.objectStates[i][10] < 5) {
				// Front edge of the enemy along its direction of travel. Enemies whose edge is off
				// screen are freed without an explosion and are not counted for score.
				final int n = this.objectStates[i][2] + this.objectBounds[i][0] - (this.objectBounds[i][2] >> 1) * this.objectStates[i][14];
				if (this.objectStates[i][0] == 2) {
					if (n < this.game.screenWidth && n > 0) {
						final int n2 = this.objectStates[i][10];
						this.objectStates[i][10] = 5;
						this.applySpriteState(i, n2);
					} else {
						this.objectStates[i][10] = 7;
					}
				}

				// Shots caught in the blast are exploded wherever they are. Only enemies are
				// checked against the screen.
				if (this.objectStates[i][0] == 3) {
					this.objectStates[i][10] = 5;
					this.attachSprite(false, i);
				}
			}
		}
	}

	public void updateBarrageHits() {
		// paintShockwave runs earlier in the same frame and has already added 2 to barrageFrame,
		// so subtracting 2 measures from the frame value the rings were drawn with.
		final int n = this.barrageBaseRadius + (this.barrageFrame - 2) * this.barrageRadiusStep;
		for (int i = 0; i < this.objectStates.length; ++i) {
			if ((this.objectStates[i][0] == 2 || this.objectStates[i][0] == 3) && this.objectStates[i][10] < 5) {
				final int objectStates = this.objectStates[i][2];
				final int objectBounds = this.objectBounds[i][0];
				final int objectStates2 = this.objectStates[i][3];
				final int objectBounds2 = this.objectBounds[i][1];
				final int objectBounds3 = this.objectBounds[i][2];
				final int objectBounds4 = this.objectBounds[i][3];
				if (this.physics.overlapsCircle(objectStates + objectBounds, objectStates2 + objectBounds2, objectBounds3, objectBounds4, n)) {
					final int n2 = this.objectStates[i][2] + this.objectBounds[i][0] - (this.objectBounds[i][2] >> 1) * this.objectStates[i][14];
					if (this.objectStates[i][0] == 2) {
						if (n2 < this.game.screenWidth && n2 > 0) {
							final int n3 = this.objectStates[i][10];
							this.objectStates[i][10] = 5;
							this.applySpriteState(i, n3);
						} else {
							this.objectStates[i][10] = 7;
						}
					}

					if (this.objectStates[i][0] == 3) {
						this.objectStates[i][10] = 5;
						this.attachSprite(false, i);
					}
				}
			}
		}
	}

	public void resetPlayer() {
		if (this.objectStates[0][10] == 5) {
			this.sprites[0].setSheet(this.images[0]);
			this.sprites[0].setFrame(5);
			this.sprites[0].setX(0);
			this.sprites[0].setY(this.playerBaseY);
		}
	}

	public void spawnEnemyWave() {
		if (!this.barrageActive) {
			final int activeCount = this.physics.countGroundEnemies();
			final boolean multipleTurrets = this.turretCount > 1;
			// Nothing spawns during a barrage. Beyond 5 active enemies, only levels with several
			// turrets keep spawning, and then only kind 1.
			if (activeCount < 5 || multipleTurrets) {
				int kind;
				if (multipleTurrets) {
					if (activeCount >= 5) {
						kind = 1;
					} else {
						kind = this.physics.randomBelow(2);
						// The random kind is flipped when it repeats the last one, so the two
						// kinds alternate.
						if (this.lastSpawnKind == kind) {
							if (kind == 0) {
								kind = 1;
							} else {
								kind = 0;
							}
						}
					}
				} else {
					kind = 0;
				}

				// With no enemies left, the cooldown is preset to its threshold, so the next spawn
				// is not delayed.
				if (activeCount == 0) {
					this.fireCooldown = kind == 1 ? this.fastSpawnDelay : this.slowSpawnDelay;
				} else {
					// The cooldown counts frames. Each call below the threshold adds one and
					// returns without spawning.
					if (kind == 1 && this.fireCooldown < this.fastSpawnDelay) {
						++this.fireCooldown;
						return;
					}

					if (kind == 0 && this.fireCooldown < this.slowSpawnDelay) {
						++this.fireCooldown;
						return;
					}
				}

				final int type = this.physics.chooseSpawnSlot(kind);
				if (kind == 1) {
					this.sideIndex = ++this.sideIndex >= 2 ? 0 : this.sideIndex;
				}

				this.spawnProjectile(this.spawnCounter, type);
				++this.spawnCounter;
				this.lastSpawnKind = kind;
				// From level 3 onward, a type-1 spawn counts as kind 1 for the next alternation,
				// whichever kind was drawn.
				if (type == 1 && this.game.level > 2) {
					this.lastSpawnKind = 1;
				} else {
					this.lastSpawnKind = kind;
				}

				this.fireCooldown = 0;
			}
		}
	}

	public void updateEnemyFire() {
		for (int i = 1; i < this.objectStates.length; ++i) {
			if (this.objectStates[i][0] == 2 || this.objectStates[i][0] == 4) {
				if (this.objectStates[i][10] == 0) {
					if (this.physics.shouldFire(i)) {
						this.fireEnemyShot(i, this.shotCounter);
						++this.shotCounter;
					}
				} else if (this.objectStates[i][10] == 3) {
					int n;
					if (this.game.wideLayout) {
						if (this.objectStates[i][1] == 8) {
							n = this.keyCodesSecondary[this.game.level].length / 2 + 1;
						} else {
							n = this.objectStates[i][1] + 1;
						}
					} else if (this.objectStates[i][1] == 8) {
						n = this.keyCodesPrimary[this.game.level].length / 2 + 1;
					} else {
						n = this.objectStates[i][1] + 1;
					}

					final TileSprite tileSprite = this.images[n].getSprite(this.physics.typeCategory(this.objectStates[i][1]));
					final int minX = this.playerWidth + this.objectBounds[0][0] + this.physics.leftMargin;
					final int maxX = this.game.screenWidth - (tileSprite.extentX >> 1);
					switch (this.objectStates[i][1]) {
					case 4: {
						// A type 4 flyer fires at most 3 times (column 16 starts at 1), and only
						// inside the window from the player's right edge to the screen edge.
						if (this.objectStates[i][16] <= 3 && this.objectStates[i][2] >= minX && this.objectStates[i][2] <= maxX && this.physics.shouldFire(i)) {
							this.fireEnemyShot(i, this.shotCounter);
							++this.objectStates[i][16];
							++this.shotCounter;
						}
						break;
					}
					case 5: {
						// A type 5 burst needs no shouldFire check. The window narrows by the shot
						// number so the three shots fall on different frames.
						if (this.objectStates[i][16] <= 3 && this.objectStates[i][2] >= minX + this.objectStates[i][16] && this.objectStates[i][2] <= maxX - this.objectStates[i][16]) {
							this.spawnShot(i, this.shotCounter, this.objectStates[i][16]);
							++this.objectStates[i][16];
							++this.shotCounter;
						}
						break;
					}
					case 8: {
						// A type 8 ship drops its single item with roughly even odds per frame
						// once inside the window. Clearing column 16 stops further drops.
						if (this.objectStates[i][16] == 1 && this.objectStates[i][2] >= minX && this.objectStates[i][2] <= maxX && this.physics.randomBelow(this.playerWidth) > this.playerWidth >> 1) {
							this.fireEnemyShot(i, this.shotCounter);
							++this.shotCounter;
							this.objectStates[i][16] = 0;
						}
						break;
					}
					}
				}
			}
		}
	}

	public void spawnPickupShip() {
		// A pickup ship appears when timeLeft equals its start value minus the next interval
		// step. With a start of 120 and steps {30, 60}, ships appear at 90 and 60. pickupIndex
		// advances, so each step triggers once.
		if (this.pickupIndex < this.intervalSteps[this.game.level].length && this.game.timeLeft == this.fontSizes[this.game.level][0] - this.intervalSteps[this.game.level][this.pickupIndex]) {
			this.sideIndex = this.sideIndex == 0 ? 1 : 0;
			this.spawnProjectile(this.spawnCounter, 8);
			++this.spawnCounter;
			++this.pickupIndex;
			this.log("PickupShipGenerated at time::" + this.game.timeLeft + "pickUpCountInCurrentLevel::" + this.pickupIndex);
		}
	}

	public void updateSpawner() {
		if (!this.physics.resultsShown) {
			this.spawnEnemyWave();
			this.updateEnemyFire();
			this.spawnPickupShip();
		}
	}

	public void updateObjects() {
		for (int i = 0; i < this.objectStates.length; ++i) {
			if (this.objectStates[i][10] < 5) {
				switch (this.objectStates[i][0]) {
				case 1: {
					this.moveMissile(i);
					break;
				}
				case 2:
				case 4: {
					this.updateObject(i);
					break;
				}
				case 3:
				case 5: {
					this.updateSprite(i);
					break;
				}
				}
			}
		}
	}

	public void release() {
		this.game.levelIcon = null;
		this.animations = null;
		this.images = null;
		this.sprites = null;
		this.shieldSprites = null;
		System.gc();
	}

	public void allocateArrays() {
		// Slot 0 is the player and the rest are shared by enemies, shots and drops. The default
		// size is 67.
		final int count = this.spriteOffset + 20 + 15 + 30 + 1;
		this.sprites = new Sprite2[count];
		this.objectStates = new int[count][23];
		this.objectBounds = new int[count][4];
		this.physics.timers = new long[count][4];
		this.slots = new int[5][5];
		// Every slot starts free (state 7), which is what the spawn searches look for.
		this.clearObjects();
		for (int i = 0; i < count; ++i) {
			this.sprites[i] = new Sprite2();
			for (int j = 0; j < 4; ++j) {
				this.physics.timers[i][j] = 0L;
			}
		}

		this.shieldSprites = new Sprite2[1];
		for (int i = 0; i <= 0; ++i) {
			this.shieldSprites[0] = new Sprite2();
		}

		// -1 in slots marks an empty burst row.
		for (int i = 0; i < 5; ++i) {
			for (int j = 0; j < 5; ++j) {
				this.slots[i][j] = -1;
			}
		}
	}

	public void updateScore() {
		this.game.saveState.score = 0;
		// The score is rebuilt from scratch every frame: per-type kill counts times PRESETS[i][3],
		// plus the bonus.
		for (int i = 0; i < 7; ++i) {
			this.game.saveState.score += this.game.boardScreen.physics.unitCounts[i] * this.PRESETS[i][3];
		}

		this.game.saveState.score += this.game.saveState.lastSavedScore;
	}

	public void clearObjects() {
		for (int i = 0; i < this.objectStates.length; ++i) {
			this.objectStates[i][10] = 7;
			this.objectStates[i][1] = -1;
			this.objectStates[i][0] = -1;
		}
	}

	public void initPlayer() {
		this.sprites[0].setSheet(this.images[0]);
		for (int i = 0; i <= 0; ++i) {
			this.shieldSprites[0].setSheet(this.images[0]);
		}

		this.playerX = 0;
		this.playerBaseY = this.game.screenHeight;
		final TileSprite tileSprite = this.images[0].getSprite(7);
		this.playerWidth = tileSprite.extentX;
		this.playerHeight = tileSprite.extentY;
		this.objectStates[0][0] = 0;
		this.objectStates[0][2] = 0;
		this.objectStates[0][3] = this.playerBaseY;
		this.physics.resetEnemyState();
		this.objectBounds[0][0] = tileSprite.originX;
		this.objectBounds[0][1] = tileSprite.originY;
		this.objectBounds[0][2] = this.playerWidth;
		this.objectBounds[0][3] = this.playerHeight;
		final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[0], 7, 2);
		final TileSprite tileSprite2 = this.images[1].getSprite(0);
		final int sizeY = tileSprite2.getSizeY(0);
		final TileSprite tileSprite3 = this.game.sceneRenderer.hudSheet.getSprite(7);
		this.physics.layoutEnemyLanes(tileSprite.extentX + boundsFromSheet.x, tileSprite.extentY, tileSprite3.extentY, sizeY);
		this.playerBoundX = 0 + boundsFromSheet.x;
		this.playerBoundY = this.playerBaseY + boundsFromSheet.y;
		this.playerBoundWidth = boundsFromSheet.width;
		this.playerBoundHeight = boundsFromSheet.height;
	}

	public void setSpriteFrame(int index, int type, int mode) {
		int n;
		if (this.game.wideLayout) {
			if (type == 8) {
				n = this.keyCodesSecondary[this.game.level].length / 2 + 1;
			} else {
				n = type + 1;
			}
		} else if (type == 8) {
			n = this.keyCodesPrimary[this.game.level].length / 2 + 1;
		} else {
			n = type + 1;
		}

		this.sprites[index].setSheet(this.images[n]);
		switch (type) {
		case 0: {
			switch (mode) {
			case 0: {
				this.sprites[index].setFrame(0);
				break;
			}
			case 3: {
				this.sprites[index].setFrame(0);
				break;
			}
			case 4: {
				this.sprites[index].setFrame(0);
				break;
			}
			}
			break;
		}
		case 1: {
			switch (mode) {
			case 0: {
				this.sprites[index].setFrame(2);
				break;
			}
			case 3: {
				this.sprites[index].setFrame(1);
				break;
			}
			case 4: {
				this.sprites[index].setFrame(0);
				break;
			}
			}
			break;
		}
		case 2: {
			switch (mode) {
			case 0: {
				this.sprites[index].setFrame(2);
				break;
			}
			case 3: {
				this.sprites[index].setFrame(0);
				break;
			}
			case 4: {
				this.sprites[index].setFrame(1);
				break;
			}
			}
			break;
		}
		case 3: {
			switch (mode) {
			case 0: {
				this.sprites[index].setFrame(2);
				break;
			}
			case 3: {
				this.sprites[index].setFrame(0);
				break;
			}
			case 4: {
				this.sprites[index].setFrame(1);
				break;
			}
			}
			break;
		}
		case 4: {
			switch (mode) {
			case 0: {
				this.sprites[index].setFrame(1);
				break;
			}
			case 3: {
				this.sprites[index].setFrame(1);
				break;
			}
			case 4: {
				this.sprites[index].setFrame(1);
				break;
			}
			}
			break;
		}
		case 5: {
			switch (mode) {
			case 0: {
				this.sprites[index].setFrame(0);
				break;
			}
			case 3: {
				this.sprites[index].setFrame(0);
				break;
			}
			case 4: {
				this.sprites[index].setFrame(0);
				break;
			}
			}
			break;
		}
		case 6: {
			switch (mode) {
			case 0: {
				this.sprites[index].setFrame(2);
				break;
			}
			case 3: {
				this.sprites[index].setFrame(0);
				break;
			}
			case 4: {
				this.sprites[index].setFrame(1);
				// A type 6 enemy entering its firing frame also plays sound 7 when sound is on.
				if (this.game.audio.isSoundOn()) {
					this.game.audio.sound(7, 1);
				}
				break;
			}
			}
			break;
		}
		case 8: {
			switch (mode) {
			case 0: {
				this.sprites[index].setFrame(0);
				break;
			}
			case 3: {
				this.sprites[index].setFrame(0);
				break;
			}
			case 4: {
				this.sprites[index].setFrame(0);
				break;
			}
			}
			break;
		}
		}

		// Flip 0 for objects heading left (direction -1) and 2 otherwise.
		this.sprites[index].setFlip(this.objectStates[index][14] == -1 ? 0 : 2);
	}

	public void fireEnemyShot(int index, int id) {
		int obj = 1;

		while (true) {
			if (obj >= this.objectStates.length) {
				obj = id;
				break;
			}

			if (this.objectStates[obj][10] == 7) {
				break;
			}

			++obj;
		}

		this.objectStates[obj][1] = this.objectStates[index][1];
		this.objectStates[obj][0] = 3;
		this.objectStates[obj][20] = id;
		switch (this.objectStates[index][1]) {
		case 1:
		case 2:
		case 6: {
			final RectShape muzzle = this.physics.getBoundsFromSheet(this.images[this.objectStates[index][1] + 1], this.sprites[index].currentFrame(), 2);
			this.objectStates[obj][2] = this.objectStates[index][2] + muzzle.x + (muzzle.width >> 1);
			this.objectStates[obj][3] = this.objectStates[index][3] + muzzle.y + (muzzle.height >> 1);
			this.objectStates[obj][11] = PRESETS[this.objectStates[index][1]][5] * this.physics.scaledDistance(this.game.screenWidth, this.game.screenHeight) / 100000;
			this.objectStates[obj][10] = 4;
			this.objectStates[obj][4] = this.objectStates[obj][2];
			this.objectStates[obj][5] = this.objectStates[obj][3];
			this.objectStates[obj][6] = this.objectStates[obj][2];
			this.objectStates[obj][7] = this.objectStates[obj][3];
			this.objectStates[obj][15] = 0;
			this.objectStates[obj][14] = -1;
			final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[this.objectStates[index][1] + 1], this.physics.typeGroup(this.objectStates[index][1]), 0);
			this.objectBounds[obj][0] = boundsFromSheet.x;
			this.objectBounds[obj][1] = boundsFromSheet.y;
			this.objectBounds[obj][2] = boundsFromSheet.width;
			this.objectBounds[obj][3] = boundsFromSheet.height;
			this.sprites[index].setX(this.objectStates[index][2]);
			this.sprites[index].setY(this.objectStates[index][3]);
			this.objectStates[index][10] = 4;
			this.setSpriteFrame(index, this.objectStates[index][1], 4);
			this.sprites[index].setFlip(0);
			this.computeTrajectory(obj);
			break;
		}
		case 3: {
			final RectShape muzzle = this.physics.getBoundsFromSheet(this.images[this.objectStates[index][1] + 1], this.sprites[index].currentFrame(), 2);
			this.objectStates[obj][2] = this.objectStates[index][2] + muzzle.x;
			this.objectStates[obj][3] = muzzle.y + this.objectStates[index][3];
			this.objectStates[obj][11] = PRESETS[this.objectStates[index][1]][5] * this.physics.scaledDistance(this.game.screenWidth, this.game.screenHeight) / 100000;
			this.objectStates[obj][10] = 4;
			this.objectStates[obj][4] = this.objectStates[obj][2];
			this.objectStates[obj][5] = this.objectStates[obj][3];
			this.objectStates[obj][6] = this.objectStates[obj][2];
			this.objectStates[obj][7] = this.objectStates[obj][3];
			// Bombs are always lobbed at 70 degrees. Only the flight time is solved for.
			this.objectStates[obj][12] = 70;
			this.objectStates[obj][15] = 0;
			final int startY = this.objectStates[obj][3];
			// Target height is the middle of the player's box.
			final int targetY = this.playerBaseY + this.objectBounds[0][1] + (this.playerHeight >> 1);
			// flight time after which the bomb has fallen to the player's height
			int flightTime;
			// Search the flight time in steps of 100 until the projected y reaches the player's
			// centre height. The falling t-squared term keeps growing, so the loop ends.
			for (flightTime = 100; startY - (this.objectStates[obj][11] * this.physics.sinScaled(this.objectStates[obj][12]) * flightTime / 10000 - flightTime * 980 * flightTime / 2 / 10000) / 100
					< targetY; flightTime += 100) {
			}

			this.objectStates[obj][17] = flightTime;
			this.objectStates[obj][14] = -1;
			final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[this.objectStates[index][1] + 1], this.physics.typeGroup(this.objectStates[index][1]), 0);
			this.objectBounds[obj][0] = boundsFromSheet.x;
			this.objectBounds[obj][1] = boundsFromSheet.y;
			this.objectBounds[obj][2] = boundsFromSheet.width;
			this.objectBounds[obj][3] = boundsFromSheet.height;
			this.objectStates[index][10] = 4;
			this.setSpriteFrame(index, this.objectStates[index][1], 4);
			break;
		}
		case 4:
		case 5:
		case 8: {
			int n;
			if (this.game.wideLayout) {
				if (this.objectStates[index][1] == 8) {
					n = this.keyCodesSecondary[this.game.level].length / 2 + 1;
				} else {
					n = this.objectStates[index][1] + 1;
				}
			} else if (this.objectStates[index][1] == 8) {
				n = this.keyCodesPrimary[this.game.level].length / 2 + 1;
			} else {
				n = this.objectStates[index][1] + 1;
			}

			final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[n], this.physics.typeGroup(this.objectStates[index][1]), 0);
			this.objectBounds[obj][0] = boundsFromSheet.x;
			this.objectBounds[obj][1] = boundsFromSheet.y;
			this.objectBounds[obj][2] = boundsFromSheet.width;
			this.objectBounds[obj][3] = boundsFromSheet.height;
			final RectShape boundsFromWidget = this.physics.getBoundsFromWidget(this.sprites[index], 2);
			this.objectStates[obj][2] = this.objectStates[index][2] + boundsFromWidget.x + (boundsFromWidget.width >> 1);
			this.objectStates[obj][3] = this.objectStates[index][3] + boundsFromWidget.y + (boundsFromWidget.height >> 1) + (boundsFromSheet.height >> 1);
			if (this.objectStates[index][1] == 8) {
				this.objectStates[obj][0] = 5;
				this.objectStates[obj][11] = this.physics.scaledDistance(this.game.screenWidth, this.game.screenHeight) * 100 / 10000;
				this.objectStates[obj][9] = this.playerBaseY + this.objectBounds[0][1] + (this.playerHeight >> 1);
			} else {
				this.objectStates[obj][11] = PRESETS[this.objectStates[index][1]][5] * this.physics.scaledDistance(this.game.screenWidth, this.game.screenHeight) / 100000;
			}

			this.objectStates[obj][10] = 4;
			this.objectStates[obj][4] = this.objectStates[obj][2];
			this.objectStates[obj][5] = this.objectStates[obj][3];
			this.objectStates[obj][6] = this.objectStates[obj][2];
			this.objectStates[obj][7] = this.objectStates[obj][3];
			this.objectStates[obj][15] = 0;
			this.objectStates[obj][14] = -1;
			this.objectStates[obj][16] = 1;
			if (this.objectStates[index][1] == 8) {
				this.sprites[obj].setSheet(this.images[n]);
				this.sprites[obj].setX(this.objectStates[obj][2]);
				this.sprites[obj].setY(this.objectStates[obj][3]);
				this.sprites[obj].setFrame(1);
			}

			this.computeTrajectory(obj);
			break;
		}
		default:
			break;
		}
	}

	public void spawnProjectile(int id, int type) {
		int i;
		// Same free-slot search as the shot spawners. If all slots are busy, index id is reused.
		for (i = 1; i < this.objectStates.length && this.objectStates[i][10] != 7; ++i) {
		}

		if (i >= this.objectStates.length) {
			i = id;
		}

		this.physics.timers[i][0] = 0L;
		this.physics.timers[i][1] = 0L;
		this.physics.timers[i][2] = 0L;
		this.physics.timers[i][3] = 0L;
		this.objectStates[i][0] = 2;
		this.objectStates[i][20] = id;
		switch (type) {
		case 4:
		case 5:
		case 8:
		case 0: {
			if (type == 8) {
				this.objectStates[i][0] = 4;
			}

			final int n3;
			if (this.game.wideLayout) {
				if (type == 8) {
					n3 = this.keyCodesSecondary[this.game.level].length / 2 + 1;
				} else {
					n3 = type + 1;
				}
			} else if (type == 8) {
				n3 = this.keyCodesPrimary[this.game.level].length / 2 + 1;
			} else {
				n3 = type + 1;
			}

			final RectShape boundsFromSheet = this.physics.getBoundsFromSheet(this.images[n3], this.physics.typeCategory(type), 0);
			// The random side is flipped whenever it matches the last one, so consecutive spawns
			// always alternate sides. The random draw only matters for the first spawn.
			this.spawnSide = ((this.physics.randomBelow(100) < 50) ? -1 : 1);
			if (this.spawnSide == this.lastSpawnSide) {
				this.spawnSide = -this.spawnSide;
			}

			this.lastSpawnSide = this.spawnSide;
			this.objectStates[i][14] = this.spawnSide;
			this.objectStates[i][1] = type;
			// Side -1 enters at the right edge moving left. Non-type-0 flyers exit a full sprite
			// width beyond the opposite edge.
			this.objectStates[i][2] = ((this.spawnSide == -1) ? this.game.screenWidth : 0);
			if (type == 0) {
				this.setTargetPosition(i, type, boundsFromSheet.width, boundsFromSheet.height);
			} else {
				this.objectStates[i][8] = ((this.spawnSide == -1) ? -boundsFromSheet.width : (this.game.screenWidth + boundsFromSheet.width));
			}

			// Flying types take their height from the lane offset chosen by sideIndex.
			this.objectStates[i][3] = this.physics.laneOffsets[this.sideIndex];
			this.objectStates[i][10] = 3;
			if (type == 8) {
				this.objectStates[i][11] = this.game.screenWidth * 250 / 10000;
			} else {
				this.objectStates[i][11] = this.PRESETS[type][4] * this.game.screenWidth / 10000;
				this.objectStates[i][13] = this.PRESETS[type][0];
			}

			if (type != 0) {
				this.objectStates[i][16] = 1;
			} else {
				this.objectStates[i][16] = 0;
			}

			if (type == 4) {
				this.physics.timers[i][1] = this.PRESETS[type][2];
			}

			this.sprites[i].setSheet(this.images[n3]);
			this.sprites[i].setX(this.objectStates[i][2]);
			this.sprites[i].setY(this.objectStates[i][3]);
			final int flip = (this.objectStates[i][14] == -1) ? 0 : 2;
			this.sprites[i].setFlip(flip);
			this.setSpriteFrame(i, type, 3);
			this.objectBounds[i][0] = boundsFromSheet.x;
			this.objectBounds[i][1] = boundsFromSheet.y;
			this.objectBounds[i][2] = boundsFromSheet.width;
			this.objectBounds[i][3] = boundsFromSheet.height;
			break;
		}
		case 1: {
			final TileSprite sprite = this.images[2].getSprite(3);
			final RectShape boundsFromSheet2 = this.physics.getBoundsFromSheet(this.images[type + 1], this.physics.typeCategory(type), 0);
			this.objectStates[i][1] = 1;
			this.objectStates[i][14] = this.spawnDirection;
			this.objectStates[i][2] = this.spawnX;
			this.objectStates[i][3] = sprite.extentY + this.spawnY;
			this.objectStates[i][10] = 1;
			this.objectStates[i][11] = this.PRESETS[type][4] * this.game.screenWidth / 10000;
			this.setTargetPosition(i, type, boundsFromSheet2.width, boundsFromSheet2.height);
			this.objectStates[i][13] = this.PRESETS[1][0];
			this.sprites[i].setSheet(this.images[2]);
			this.sprites[i].setFrame(3);
			this.sprites[i].setX(this.objectStates[i][2]);
			this.sprites[i].setY(this.objectStates[i][3]);
			final int flip2 = (this.objectStates[i][14] == 1) ? 2 : 0;
			this.sprites[i].setFlip(flip2);
			this.objectBounds[i][0] = boundsFromSheet2.x;
			this.objectBounds[i][1] = boundsFromSheet2.y;
			this.objectBounds[i][2] = boundsFromSheet2.width;
			this.objectBounds[i][3] = boundsFromSheet2.height;
			break;
		}
		case 2:
		case 3:
		case 6: {
			RectShape boundsFromSheet3;
			if (type == 6) {
				boundsFromSheet3 = this.physics.getBoundsFromSheet(this.images[type + 1], this.physics.typeCategory(type), 3);
			} else {
				boundsFromSheet3 = this.physics.getBoundsFromSheet(this.images[type + 1], this.physics.typeCategory(type), 0);
			}

			this.setTargetPosition(i, type, boundsFromSheet3.width, boundsFromSheet3.height);
			this.objectStates[i][1] = type;
			this.objectStates[i][2] = this.game.screenWidth + (boundsFromSheet3.x + boundsFromSheet3.width);
			this.objectStates[i][11] = this.PRESETS[type][4] * this.game.screenWidth / 10000;
			this.objectStates[i][10] = 3;
			this.objectStates[i][13] = this.PRESETS[type][0];
			this.objectStates[i][14] = -1;
			this.setSpriteFrame(i, type, 3);
			this.sprites[i].setX(this.objectStates[i][2]);
			this.sprites[i].setY(this.objectStates[i][3]);
			this.objectBounds[i][0] = boundsFromSheet3.x;
			this.objectBounds[i][1] = boundsFromSheet3.y;
			this.objectBounds[i][2] = boundsFromSheet3.width;
			this.objectBounds[i][3] = boundsFromSheet3.height;
			if (type == 6) {
				this.physics.timers[i][1] = this.PRESETS[type][2];
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	public void hitTarget(int n, int n2) {
		if (this.objectStates[n2][0] == 2) {
			final int[] array = this.objectStates[n2];
			final int n3 = 13;
			// Each hit takes 5 off column 13, which spawnProjectile seeds from PRESETS[type][0]. A
			// starting value of 20 therefore needs 4 hits. A killing hit frees the missile at
			// once; a non-killing hit turns the missile into an impact animation.
			array[n3] -= 5;
			if (this.objectStates[n2][13] <= 0) {
				this.objectStates[n2][13] = 0;
				final int n4 = this.objectStates[n2][10];
				this.objectStates[n2][10] = 5;
				this.applySpriteState(n2, n4);
			}

			if (this.objectStates[n2][13] == 0) {
				this.objectStates[n][10] = 7;
			} else {
				this.objectStates[n][10] = 5;
				this.sprites[n].setSheet(this.images[0]);
				this.sprites[n].setFrame(4);
				if (this.objectStates[n2][1] == 6) {
					this.sprites[n].setX(this.objectStates[n][2]);
					this.sprites[n].setY(this.objectStates[n][3]);
				} else {
					// The impact frame is shifted by half its size. Type 6 targets keep the
					// missile's own position instead.
					final int widthAt = this.sprites[n].getWidthAt(0);
					final int heightAt = this.sprites[n].getHeightAt(0);
					this.sprites[n].setX(this.objectStates[n][2] + (widthAt >> 1));
					this.sprites[n].setY(this.objectStates[n][3] - (heightAt >> 1));
				}
			}
		} else if (this.objectStates[n2][0] == 3 || this.objectStates[n2][0] == 5) {
			this.objectStates[n][10] = 7;
			this.objectStates[n2][10] = 5;
			this.attachSprite(false, n2);
		}
	}
}
