/*
 * Runs one level of a shooting game: it loads sprite sheets one step at a time, spawns enemies,
 * enemy shots and pickup ships into a fixed pool of object rows, moves them each frame, tests hits
 * and paints the result. Every object is one row of objectStates, with its hit box in objectBounds
 * and its animation in sprites under the same index. Column 0 holds the kind, column 1 the type
 * and column 10 the life state, where 7 marks a free row and 5 a dying object still animating. Row
 * 0 is the player, and every slot search starts at row 1. In subMode 2, paint runs spawn, move,
 * draw, collide and score in that order, with PanelRenderer sharing these arrays for geometry,
 * random draws, input and the HUD.
 */
package unnamed;

public class LevelController implements Constants, PresetTable {
	final MainGameCanvas game;
	final PanelRenderer panelRenderer;

	public LevelController(MainGameCanvas game) {
		this.game = game;
		// The renderer gets this controller, and this class in turn writes the renderer's
		// hitPairs, killCounts, timers, enemyLanes and laneOffsets, so the two share one set of
		// level state.
		this.panelRenderer = new PanelRenderer(game, this);
	}

	/**
	 * Set to -1 or 1 for each spawn of types 0, 4, 5 and 8, and flipped when it equals the
	 * previous side, so those flyers alternate edges; -1 starts at the right edge (x =
	 * screenWidth) and flies left.
	 */
	int spawnSide;
	/**
	 * spawnX, spawnDirection and spawnY carry a drop point from a type 0 flyer in updateEnemy to
	 * spawnEnemy, which reads them when it creates the type 1 unit that falls from there.
	 */
	int spawnX;
	int spawnDirection;
	int spawnY;
	/**
	 * Counted up one per frame by spawnEnemyWave until it reaches airSpawnDelay or
	 * groundSpawnDelay for the chosen kind; each spawn resets it to 0.
	 */
	int spawnCooldown;
	/**
	 * One tile entry array per loaded sheet, indexed like images; loadResources binds each to its
	 * sheet.
	 */
	Sprite[][] animations;
	TileSet resource;
	/**
	 * One animation per object row, indexed like objectStates; row 0 is used for the player's
	 * dying animation, other rows for impacts, deaths and pickup shots.
	 */
	AnimatedSprite[] sprites;
	/**
	 * A single sprite for the player body and shield, advanced and painted by paintPlayer while
	 * the player is in state 0.
	 */
	AnimatedSprite[] shieldSprites;
	/**
	 * Sheets in load order: the player sheets below spriteOffset, then one per unit code pair,
	 * then two shared sheets; unit type t is drawn from sheet t + 1.
	 */
	SpriteSheet[] images;
	/**
	 * 23 int columns per object. As used here: 0 kind (0 player, 1 missile, 2 enemy, 3 enemy shot,
	 * 4 pickup ship, 5 pickup shot), 1 type, 2 and 3 position, 4 and 5 launch point, 6 and 7
	 * previous position, 8 and 9 target, 10 state, 11 speed, 12 angle, 13 hit points, 14
	 * direction, 15 bomb time, 16 a per-type counter or flag, 17 bomb flight time, 18 intercept,
	 * 19 slope in 1/10000, 20 spawn id.
	 */
	int[][] objectStates;
	/**
	 * Hit box per object: x and y offset from the object position, then width and height, copied
	 * from sheet bounds whenever the object is created or its frame changes.
	 */
	int[][] objectBounds;
	/**
	 * Tracks type 5 bursts: column 0 the owner row, column 1 the latest shot number, columns 2 to
	 * 4 the object rows of shots 1 to 3. -1 marks unused entries, and rows in use stay packed from
	 * row 0.
	 */
	int[][] burstRows;
	/**
	 * The player's hit box in screen coordinates, set by initPlayer.
	 */
	int playerBoundX;
	int playerBoundY;
	int playerBoundWidth;
	int playerBoundHeight;
	int playerX = 0;
	/**
	 * Screen y of the player's base, equal to screenHeight after initPlayer; player drawing
	 * offsets are added to it.
	 */
	int playerBaseY = 0;
	int playerWidth = 0;
	int playerHeight = 0;
	/**
	 * Turret angle in degrees, 45 at level start; paintPlayer and spawnTurretShot turn it into a
	 * turret frame in steps of 5 degrees.
	 */
	int aimAngle = 0;
	/**
	 * Count of player sheets ahead of the unit sheets; the sheet count in loadResources and the
	 * row count in allocateArrays both add it.
	 */
	int spriteOffset = 1;
	int spareCounter = 0;
	/**
	 * shieldActive and barrageActive mark the two running specials; the Used flags let
	 * activateSpecial hand out, at the last pickup, the one not given yet.
	 */
	boolean shieldActive = false;
	boolean barrageActive = false;
	boolean shieldUsed = false;
	boolean barrageUsed = false;
	/**
	 * Next entry of this level's pickupTimes; spawnPickupShip advances it once per pickup ship.
	 */
	int pickupIndex = 0;
	/**
	 * Shockwave ring counter, advanced by 2 per painted frame; ring i has radius barrageBaseRadius
	 * + i * barrageRadiusStep.
	 */
	int barrageFrame = 0;
	int barrageBaseRadius = 0;
	int barrageRadiusStep = 0;
	/**
	 * Picks laneOffsets 0 or 1 as the height of new flyers.
	 */
	int airLaneIndex = 0;
	long timerA = 0L;
	/**
	 * When set, paintPlayer drops the shield on its next call.
	 */
	boolean shieldReleasePending = false;
	long timerB = 0L;
	/**
	 * Shield count, 5 after resetShieldTimer; paintPlayer switches the shield frame when it
	 * reaches 3.
	 */
	int shieldTimeLeft = 0;
	int bombTime = 0;
	/**
	 * Kind of the last wave spawn, 0 ground or 1 air; when spawnEnemyWave picks at random it takes
	 * the other kind.
	 */
	int lastSpawnKind = 0;
	/** The last ground pick of chooseSpawnSlot (kind 0), which the next pick avoids. */
	int lastGroundPick = 0;
	/** The last air pick of chooseSpawnSlot (kind 1). */
	int lastAirPick = 0;
	/** Live enemies of type 6, recounted by countLiveEnemies. */
	int type6Count = 0;
	int playerShotCounter = 0;
	int reservedIndex = 0;
	int reservedState = 0;
	int reservedTimer = 0;
	/**
	 * Frames between spawns of each kind; startLevel replaces these defaults with values from the
	 * screen width, for example 14 and 12 at width 240.
	 */
	int airSpawnDelay = 30;
	int groundSpawnDelay = 40;
	/**
	 * The previous spawnSide, so the next flyer starts from the other edge.
	 */
	int lastSpawnSide = 0;
	/**
	 * Running id for spawned enemies, stored in column 20 and used as the row to take when no row
	 * is free.
	 */
	int spawnCounter = 0;
	/**
	 * Running id for enemy shots, used the same way as spawnCounter.
	 */
	int shotCounter = 0;
	int reservedValue = 0;
	/**
	 * Number of burstRows rows in use.
	 */
	int burstRowCount = 0;
	/**
	 * Hits recorded for the current missile in hitPairs; isOverlappingShot scans only this many
	 * entries.
	 */
	int collisionCount = 0;
	/**
	 * Unit types of this level split by airTypeFlags; startLevel fills both counts and
	 * spawnEnemyWave reads airTypeCount.
	 */
	public int groundTypeCount = 0;
	public int airTypeCount = 0;
	/**
	 * Missile step in pixels per frame, 4 percent of scaledDistance; a distance of 400 gives 16.
	 */
	int turretFireSpeed = 0;
	/**
	 * -1 means no earlier lane y to keep apart from in setTargetPosition.
	 */
	int lastLaneY = -1;
	int reservedMode = 0;
	boolean muzzleFlashPending = false;
	/**
	 * Screen point of the turret pivot, recomputed before each turret draw and each shot.
	 */
	int playerCenterX = 0;
	int playerCenterY = 0;

	/**
	 * Puts a dying object's sprite on the last sheet loaded by loadResources (index spriteOffset +
	 * pairCount + 1) and picks the frame by type: 0, 4 and 5 use frame 0, 2 and 3 use frame 5, 6
	 * uses frame 4, and 1 uses frame 3 if it was in state 1 to 3 and frame 5 otherwise. wideLayout
	 * only chooses which code table supplies the pair count. Other types keep their frame but are
	 * still moved to the object's position.
	 */
	public void applySpriteState(int index, int previousState) {
		// Acts only on an object already switched to state 5. previousState is the object's state
		// before the switch and chooses the frame for type 1.
		if (this.objectStates[index][10] == 5) {
			switch (this.objectStates[index][1]) {
			case 0:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(0);
					break;
				}

				this.sprites[index].setSheet(images[this.spriteOffset + unitSheetCodes[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(0);
				break;
			case 1:
				if (this.game.wideLayout) {
					if (previousState > 0 && previousState <= 3) {
						this.sprites[index].setSheet(this.images[this.spriteOffset + this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
						this.sprites[index].setFrame(3);
						break;
					}

					this.sprites[index].setSheet(this.images[this.spriteOffset + this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(5);
					break;
				}

				if (previousState > 0 && previousState <= 3) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.unitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(3);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.unitSheetCodes[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(5);
				break;
			case 2:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(5);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.unitSheetCodes[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(5);
				break;
			case 3:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(5);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.unitSheetCodes[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(5);
				break;
			case 4:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(0);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.unitSheetCodes[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(0);
				break;
			case 5:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(0);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.unitSheetCodes[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(0);
				break;
			case 6:
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(4);
					break;
				}

				this.sprites[index].setSheet(this.images[this.spriteOffset + this.unitSheetCodes[this.game.level].length / 2 + 1]);
				this.sprites[index].setFrame(4);
				break;
			default:
				break;
			}

			// The sprite is moved to the object here so the death animation plays where the object
			// was.
			this.sprites[index].setX(this.objectStates[index][2]);
			this.sprites[index].setY(this.objectStates[index][3]);
			// Only enemies (kind 2) are counted in killCounts. updateScore turns these counts into
			// points.
			if (this.objectStates[index][0] == 2) {
				++this.panelRenderer.killCounts[this.objectStates[index][1]];
			}
		}
	}

	/**
	 * Tests every live player missile against live enemies, enemy shots and pickup shots. hitPairs
	 * is replaced on each call; for each missile the hits along its path are gathered, and
	 * resolveCollision applies only one of them, so one missile hits at most one target per frame.
	 */
	public void checkCollisions(Graphics graphics) {
		this.panelRenderer.hitPairs = new int[10][2];

		// Row 0 is the player, so both scans start at row 1.
		for (int missile = 1; missile < this.objectStates.length; ++missile) {
			if (this.objectStates[missile][0] == 1 && this.objectStates[missile][10] < 5) {
				int dx = this.objectStates[missile][6] - this.objectStates[missile][2];
				if (dx < 0) {
					dx *= -1;
				}

				int dy = this.objectStates[missile][7] - this.objectStates[missile][3];
				if (dy < 0) {
					dy *= -1;
				}

				// Vertical travel (dx 0) is stepped along y; otherwise x is the step axis even
				// when dy is larger.
				int steps = dx == 0 ? dy : dx;
				int missileWidth = this.objectBounds[missile][2];
				int missileHeight = this.objectBounds[missile][3];
				this.collisionCount = 0;

				// Swept test: rather than checking only the missile's current position, step one
				// pixel at a time from its previous point (columns 6 and 7) to its current one, so
				// a missile that moves several pixels per frame cannot skip past a thin target.
				// For example, moving from x 40 to x 52 gives dx = 12 and 13 samples (j = 0..12).
				for (int j = 0; j <= steps; ++j) {
					int sampleX = this.objectStates[missile][6] + this.objectBounds[missile][0] + j;
					// Evaluates the stored line y = slope * x / 10000 + intercept at the object's
					// x (the sample minus the box x offset), then adds the box y offset. With
					// slope -5000, intercept 300 and x 60 this gives 300 - 30 = 270 before the
					// offset.
					int sampleY = (this.objectStates[missile][19] * (sampleX - this.objectBounds[missile][0])) / 10000 + this.objectStates[missile][18] + this.objectBounds[missile][1];
					// With no change in x the line cannot be used, so the sample moves j pixels
					// along y, opposite to the sign of column 14.
					if (dx == 0) {
						sampleX = this.objectStates[missile][6] + this.objectBounds[missile][0];
						sampleY = this.objectStates[missile][7] + this.objectBounds[missile][1] + j * this.objectStates[missile][14] * -1;
					}

					for (int target = 1; target < this.objectStates.length; ++target) {
						if (this.objectStates[target][0] == 2 || this.objectStates[target][0] == 3 || this.objectStates[target][0] == 5) {
							// isOverlappingShot keeps a target that several samples touch from
							// being recorded more than once.
							if (this.objectStates[target][10] < 5 && !this.isOverlappingShot(target)) {
								if (this.panelRenderer.collidesWithArea(sampleX, sampleY, missileWidth, missileHeight, this.objectStates[target][2] + this.objectBounds[target][0], this.objectStates[target][3] + this.objectBounds[target][1], this.objectBounds[target][2], this.objectBounds[target][3])) {
									if (this.objectStates[target][0] == 2) {
										this.panelRenderer.hitPairs[this.collisionCount][0] = missile;
										this.panelRenderer.hitPairs[this.collisionCount][1] = target;
										++this.collisionCount;
									}

									// A shot that is hit is moved to the missile's sample point so
									// its impact animation plays where they met.
									if (this.objectStates[target][0] == 3) {
										// Enemy shots of types 1 and 2 are passed through and
										// never stopped by missiles.
										if (this.objectStates[target][1] == 2 || this.objectStates[target][1] == 1) {
											continue;
										}

										this.panelRenderer.hitPairs[this.collisionCount][0] = missile;
										this.panelRenderer.hitPairs[this.collisionCount][1] = target;
										this.objectStates[target][2] = sampleX - this.objectBounds[missile][0];
										this.objectStates[target][3] = sampleY - this.objectBounds[missile][1];
										++this.collisionCount;
									}

									if (this.objectStates[target][0] == 5) {
										this.panelRenderer.hitPairs[this.collisionCount][0] = missile;
										this.panelRenderer.hitPairs[this.collisionCount][1] = target;
										this.objectStates[target][2] = sampleX - this.objectBounds[missile][0];
										this.objectStates[target][3] = sampleY - this.objectBounds[missile][1];
										++this.collisionCount;
									}
								}
							}
						}
					}
				}

				if (this.collisionCount <= 0) {
					continue;
				}

				this.resolveCollision(this.collisionCount);
			}
		}
	}

	/**
	 * While a barrage runs, missiles are not tested and everything inside the current ring dies
	 * instead; hits on the player are checked in both cases.
	 */
	public void updateCollisions(Graphics graphics) {
		if (!this.barrageActive) {
			this.checkCollisions(graphics);
		} else {
			this.updateBarrageHits();
		}

		this.checkPlayerHits();
	}

	/**
	 * Draws the nine newest shockwave rings as quarter circles centred on the bottom-left corner,
	 * then moves on by two rings. ringCount is how many radius steps reach scaledDistance: with a
	 * distance of 400, base radius 68 and step 12 it is 332 / 12 + 1 = 28, so a barrage starting
	 * at frame 9 ends when the frame passes 28, after 10 painted frames.
	 */
	public void paintShockwave(Graphics graphics) {
		final int ringCount = ((this.panelRenderer.scaledDistance(this.game.screenWidth, this.game.screenHeight) - this.barrageBaseRadius) / this.barrageRadiusStep + 1);

		// barrageFrame starts at 9, so i never drops below 0.
		for (int i = this.barrageFrame - 9; i < this.barrageFrame; ++i) {
			final int diameter = this.barrageBaseRadius * 2 + this.barrageRadiusStep * 2 * i;
			// The colour depends on ring age: the newest ring and the next three each get their
			// own colour, older ones share the default.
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

			int thickness;
			// Thickness falls with age: 9 - age is 8 for the newest ring, giving 6 strokes, down
			// to 2 strokes for the oldest rings.
			switch (9 - (this.barrageFrame - i)) {
			default: {
				thickness = 9;
				break;
			}
			case 8: {
				thickness = 6;
				break;
			}
			case 7: {
				thickness = 5;
				break;
			}
			case 6: {
				thickness = 4;
				break;
			}
			case 5:
			case 4:
			case 3: {
				thickness = 3;
				break;
			}
			case 2:
			case 1:
			case 0: {
				thickness = 2;
				break;
			}
			}

			for (int j = 0; j < thickness; ++j) {
				// A box of size diameter at (-d/2, screenHeight - d/2) centres the arc on (0,
				// screenHeight), and 0 to 90 degrees is the quarter that lies on screen. Each
				// extra stroke shifts the box one pixel left and one down.
				graphics.drawArc(0 - (diameter >> 1) - j, this.game.screenHeight - (diameter >> 1) + j, diameter, diameter, 0, 90);
			}
		}

		// Once the rings pass ringCount the barrage ends and spawnCooldown is set two frames short
		// of the delay for the kind opposite lastSpawnKind, the kind a random pick in
		// spawnEnemyWave yields next, so spawning resumes soon after.
		this.barrageFrame += 2;
		if (this.barrageFrame > ringCount) {
			this.barrageFrame = 0;
			this.barrageActive = false;
			if (this.lastSpawnKind == 1) {
				this.spawnCooldown = this.groundSpawnDelay - 2;
			} else {
				this.spawnCooldown = this.airSpawnDelay - 2;
			}
		}
	}

	/**
	 * Paints objects in the order from buildPaintOrder, skipping free rows (state 7), and paints
	 * the shockwave last so it lies on top.
	 */
	public void paintObjects(Graphics graphics) {
		final int[][] paintOrder = this.panelRenderer.buildPaintOrder();

		for (int i = 0; i < paintOrder.length; ++i) {
			final int index = paintOrder[i][0];
			if (this.objectStates[index][10] <= 6) {
				switch (this.objectStates[index][0]) {
				case 1: {
					this.paintMissile(graphics, index);
					break;
				}
				case 2:
				case 4: {
					this.paintEnemy(graphics, index);
					break;
				}
				case 3:
				case 5: {
					this.paintShot(graphics, index);
					break;
				}
				}
			}
		}

		if (this.barrageActive) {
			this.paintShockwave(graphics);
		}
	}

	/**
	 * In state 0 this animates the body and draws the turret for the current aim, damage overlays,
	 * a one-frame muzzle flash and shield changes; in state 5 it plays the death animation from
	 * sprites[0] instead.
	 */
	public void paintPlayer(Graphics graphics) {
		if (this.objectStates[0][10] == 0) {
			this.shieldSprites[0].advance(this.game.frameTime);
			final RectShape pivot = this.panelRenderer.getBoundsFromSheet(this.images[0], 7, 0);
			this.playerCenterX = pivot.x + (pivot.width >> 1) + 0;
			this.playerCenterY = pivot.y + (pivot.height >> 1) + this.playerBaseY;
			// Angles 0 to 90 map from frame 26 down to 8; larger angles count as below zero, so
			// 355 gives 27. Aim 45 gives frame 17.
			int turretFrame;
			if (!this.shieldActive) {
				if (this.aimAngle <= 90) {
					turretFrame = 26 - this.aimAngle / 5;
				} else {
					turretFrame = (360 - this.aimAngle) / 5 + 26;
				}
			} else {
				// With the shield up the same mapping starts at 46, but falls back by 20 to the
				// plain frames while the shield sprite is below frame 27.
				if (this.aimAngle <= 90) {
					turretFrame = 46 - this.aimAngle / 5;
				} else {
					turretFrame = (360 - this.aimAngle) / 5 + 46;
				}

				if (this.shieldSprites[0].currentFrame() < 27) {
					turretFrame -= 20;
				}
			}

			int flashFrame;
			// Muzzle flash frames use the same angle mapping from base 67.
			if (this.aimAngle <= 90) {
				flashFrame = 67 - this.aimAngle / 5;
			} else {
				flashFrame = (360 - this.aimAngle) / 5 + 67;
			}

			this.shieldSprites[0].paint(graphics);
			// One overlay per 40 health lost below 200, starting at frame 75. With health 100, the
			// checks 100 < 160 and 100 < 120 pass and 100 < 80 fails, so frames 75 and 76 are
			// drawn. None are drawn with the shield up or while armor remains.
			if (this.game.saveState.health < 160 && this.game.saveState.armor <= 0) {
				for (int i = 0; this.game.saveState.health < 200 - (i + 1) * 40; ++i) {
					if (!this.shieldActive) {
						this.images[0].draw(graphics, i + 75, 0, this.playerBaseY, 0);
					}
				}
			}

			this.images[0].draw(graphics, turretFrame, this.playerCenterX, this.playerCenterY, 0);
			// muzzleFlashPending is set by spawnTurretShot, so the muzzle flash shows for exactly
			// one frame after each shot.
			if (this.muzzleFlashPending) {
				this.muzzleFlashPending = false;
				final RectShape muzzle = this.panelRenderer.getBoundsFromSheet(this.images[0], turretFrame, 0);
				this.images[0].draw(graphics, flashFrame, this.playerCenterX + muzzle.x + (muzzle.width >> 1), this.playerCenterY + muzzle.y + (muzzle.height >> 1), 0);
			}

			// At shield count 3 the shield sprite moves to frame 3.
			if (this.shieldTimeLeft == 3 && this.shieldActive) {
				this.shieldSprites[0].setFrame(3);
				this.shieldSprites[0].setX(0);
				this.shieldSprites[0].setY(this.playerBaseY);
			}

			// A pending release drops the shield and puts the shield sprite on frame 1.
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
			// freed, and if clips remain a new clip is loaded and the player state is reset.
			if (!this.sprites[0].advance(this.game.frameTime)) {
				this.objectStates[0][10] = 7;
				if (this.game.saveState.clips > 0) {
					this.panelRenderer.reloadClip();
					this.panelRenderer.resetPlayerState();
				}

				// The level timer resumes whether or not a clip was left.
				this.game.levelTimer.resume();
			}

			this.sprites[0].paint(graphics);
		}
	}

	/**
	 * Places the level image at the point (screenWidth / 2, screenHeight).
	 */
	public void paintBackground(Graphics graphics) {
		GameCanvas.drawAnchoredImage(graphics, this.game.levelIcon, this.game.screenWidth >> 1, this.game.screenHeight, 33);
	}

	/**
	 * Background and player are painted in every subMode; subModes 0, 1, 3 and 4 only add the HUD
	 * and state screen, while subMode 2 runs one game step.
	 */
	public void paint(Graphics graphics) {
		this.paintBackground(graphics);
		this.paintPlayer(graphics);
		switch (this.game.subMode) {
		case 0:
		case 1:
		case 3:
		case 4: {
			this.panelRenderer.paintHud(graphics);
			this.panelRenderer.paintState(graphics);
			break;
		}
		case 2: {
			if (this.game.audio.isSoundOn()) {
				this.game.playLevelSound();
			}

			this.game.sceneRenderer.drawScreenSoftKeys(graphics);
			// The timer is seeded once from timeLeft on the first game frame; the flag keeps later
			// frames from restarting it.
			if (!this.game.timerRunning) {
				this.game.timerRunning = true;
				this.game.levelTimer.setValue(0, this.game.timeLeft);
			}

			// Spawning and firing come before moving, so new objects move in their first frame;
			// collisions follow painting, so a hit shows from the next frame; updateScore runs
			// after collisions, so this frame's kills count.
			this.updateSpawner();
			this.updateObjects();
			this.paintObjects(graphics);
			this.updateCollisions(graphics);
			this.updateScore();
			this.panelRenderer.finishRound();
			this.panelRenderer.paintHud(graphics);
			this.panelRenderer.handleInput();
			break;
		}
		}
	}

	/**
	 * Turns an object just set to state 5 into an impact animation: frame 4 of the player sheet,
	 * or frame 2 of the last sheet for types 4 and 5. With onPlayer the impact is shifted left by
	 * the width and down by the height of player box 4; otherwise it sits at the object's
	 * position. A pickup shot (kind 5) plays sound 8 when sound is on.
	 */
	public void attachSprite(boolean onPlayer, int index) {
		if (this.objectStates[index][10] == 5) {
			this.sprites[index].setSheet(this.images[0]);
			this.sprites[index].setFrame(4);
			if (this.objectStates[index][1] == 4 || this.objectStates[index][1] == 5) {
				if (this.game.wideLayout) {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(2);
				} else {
					this.sprites[index].setSheet(this.images[this.spriteOffset + this.unitSheetCodes[this.game.level].length / 2 + 1]);
					this.sprites[index].setFrame(2);
				}
			}

			if (!onPlayer) {
				this.sprites[index].setX(this.objectStates[index][2]);
				this.sprites[index].setY(this.objectStates[index][3]);
			} else {
				final RectShape playerBox = this.panelRenderer.getBoundsFromSheet(this.images[0], 7, 4);
				final int width = playerBox.width;
				final int height = playerBox.height;
				this.sprites[index].setX(this.objectStates[index][2] - width);
				this.sprites[index].setY(height + this.objectStates[index][3]);
			}

			if (this.objectStates[index][0] == 5) {
				if (this.game.audio.isSoundOn()) {
					this.game.audio.sound(8, 1);
				}
			}
		}
	}

	/**
	 * Writes a debug line to standard output.
	 */
	public void log(String s) {
		System.out.println("" + s);
	}

	/**
	 * Moves an enemy bullet along the line from computeTrajectory. Types 4 and 5 step y by speed
	 * against the direction and solve x from the line; other types step x by speed times direction
	 * and solve y. With speed 3, direction -1, slope 5000, intercept 100 and x 200, x becomes 197
	 * and y becomes 985000 / 10000 + 100 = 198.
	 */
	public void moveBullet(int index) {
		this.objectStates[index][6] = this.objectStates[index][2];
		this.objectStates[index][7] = this.objectStates[index][3];
		final int slope = this.objectStates[index][19];
		final int intercept = this.objectStates[index][18];
		// A zero slope moves the bullet along one axis only.
		if (slope != 0) {
			if (this.objectStates[index][1] == 5 || this.objectStates[index][1] == 4) {
				this.objectStates[index][3] += this.objectStates[index][11] * this.objectStates[index][14] * -1;
				this.objectStates[index][2] = (this.objectStates[index][3] - intercept) * 10000 / slope;
			} else {
				this.objectStates[index][2] += this.objectStates[index][11] * this.objectStates[index][14];
				this.objectStates[index][3] = slope * this.objectStates[index][2] / 10000 + intercept;
			}
		} else if (this.objectStates[index][1] != 5 && this.objectStates[index][1] != 4) {
			this.objectStates[index][2] += this.objectStates[index][11] * this.objectStates[index][14];
		} else {
			this.objectStates[index][3] += this.objectStates[index][11] * this.objectStates[index][14];
		}

		// Freed once below the screen or past the left edge; the top and right edges are not
		// checked here.
		if (this.objectStates[index][3] > this.game.screenHeight || this.objectStates[index][2] < 0) {
			this.objectStates[index][10] = 7;
		}
	}

	/**
	 * Finds the row of the given owner among the 5 burst rows and clears it to -1. Nothing happens
	 * when owner has no row.
	 */
	public void releaseBurstRow(int owner) {
		int row = 0;
		while (true) {
			if (row >= 5) {
				row = -1;
				break;
			}
			if (this.burstRows[row][0] == owner) {
				break;
			}
			++row;
		}

		if (row != -1) {
			this.burstRows[row][1] = 0;
			for (int j = 0; j < 5; ++j) {
				this.burstRows[row][j] = -1;
			}

			// Later rows are shifted up, so the rows in use stay 0 to burstRowCount - 1 and the
			// cleared row ends up last.
			while (row < this.burstRowCount - 1) {
				for (int column = 0; column < 5; ++column) {
					this.burstRows[row][column] = this.burstRows[row + 1][column];
					this.burstRows[row + 1][column] = -1;
				}
				++row;
			}

			--this.burstRowCount;
		}
	}

	/**
	 * Aims a shot at the centre of player box 3 and stores the slope and intercept of the line
	 * through both points, in the 1/10000 scale that moveBullet and checkCollisions divide by.
	 */
	public void computeTrajectory(int index) {
		final int x = this.objectStates[index][2];
		final int y = this.objectStates[index][3];
		final RectShape targetBox = this.panelRenderer.getBoundsFromSheet(this.images[0], 7, 3);
		final int targetX = 0 + targetBox.x + (targetBox.width >> 1);
		final int targetY = this.playerBaseY + targetBox.y + (targetBox.height >> 1);
		final int slope = this.panelRenderer.slopeOf(x, y, targetX, targetY);
		final int intercept = this.panelRenderer.interceptOf(slope, targetX, targetY);
		this.objectStates[index][18] = intercept;
		this.objectStates[index][19] = slope;
	}

	/**
	 * Moves a type 3 bomb. x slides from the launch x in column 4 toward the player's box centre
	 * in proportion to elapsed time, and y follows a thrown arc from the launch y in column 5, so
	 * the bomb lands on the target when the time reaches the flight time set in fireEnemyShot.
	 */
	public void moveBomb(int index) {
		this.objectStates[index][6] = this.objectStates[index][2];
		this.objectStates[index][7] = this.objectStates[index][3];
		this.bombTime = this.objectStates[index][15];
		final int angle = this.objectStates[index][12];
		RectShape targetBox;
		if (this.game.wideLayout) {
			targetBox = this.panelRenderer.getBoundsFromSheet(this.images[0], 7, 3);
		} else {
			targetBox = this.panelRenderer.getBoundsFromSheet(this.images[0], 7, 3);
		}

		final int targetX = (0 + targetBox.x) + (targetBox.width >> 1);
		final int distanceX = this.objectStates[index][4] - targetX;
		final int speedX = this.objectStates[index][11] * this.panelRenderer.cosScaled(angle) / 10000;
		final int flightTime = this.objectStates[index][17];
		final int fullTravel = flightTime * speedX / 100;
		final int travelled = speedX * this.bombTime / 100;
		int offsetX;
		// offsetX is distanceX scaled by travelled / fullTravel, which is bombTime / flightTime:
		// start x 200, target x 40, speedX 50, flightTime 600 and bombTime 300 give fullTravel
		// 300, travelled 150 and offset 80, so x is 120, halfway. A zero speedX falls back to
		// travelled, which is then 0.
		if (fullTravel != 0) {
			offsetX = distanceX * travelled / fullTravel;
		} else {
			offsetX = travelled;
		}

		final int x = this.objectStates[index][4] - offsetX;
		final int launchSpeed = this.objectStates[index][11];
		// vertical position from launch speed and a gravity of 980
		final int y = this.objectStates[index][5] - (this.panelRenderer.sinScaled(angle) * launchSpeed * this.bombTime / 10000 - this.bombTime * 980 * this.bombTime / 2 / 10000) / 100;
		// Adding a thirtieth of the flight time per frame brings the bomb to its target in about
		// 30 frames.
		this.objectStates[index][15] = this.bombTime + flightTime / 30;
		// The bound is checked on the old y, so the bomb is freed one frame after it crosses the
		// bottom edge.
		if (this.objectStates[index][3] < this.game.screenHeight) {
			this.objectStates[index][2] = x;
			this.objectStates[index][3] = y;
		} else {
			this.objectStates[index][10] = 7;
		}
	}

	/**
	 * Moves a live shot by type: straight-line bullets for types 1, 2, 4, 5 and 6, an arc for type
	 * 3 and a straight drop for type 8. Free and dying shots are skipped.
	 */
	public void updateShot(int index) {
		if (this.objectStates[index][10] != 7 && this.objectStates[index][10] != 5) {
			switch (this.objectStates[index][1]) {
			case 1:
			case 2:
			case 4:
			case 5:
			case 6: {
				this.moveBullet(index);
				break;
			}
			case 3: {
				this.moveBomb(index);
				break;
			}
			// Type 8 falls straight down by its speed toward the target y in column 9, which
			// fireEnemyShot sets to the player's centre height.
			case 8: {
				TileSprite tileSprite;
				if (this.game.wideLayout) {
					tileSprite = this.images[this.wideUnitSheetCodes[this.game.level].length / 2 + 1].getSprite(2);
				} else {
					tileSprite = this.images[this.unitSheetCodes[this.game.level].length / 2 + 1].getSprite(2);
				}

				this.objectStates[index][7] = this.objectStates[index][3];
				this.objectStates[index][3] += this.objectStates[index][11];
				// Column 16 is 1 until the shot first comes within 40 pixels of its target y; the
				// sprite then switches once to frame 2 and the flag clears.
				if (this.objectStates[index][3] >= this.objectStates[index][9] - 40) {
					if (this.objectStates[index][16] == 1) {
						if (this.game.wideLayout) {
							this.sprites[index].setSheet(this.images[this.wideUnitSheetCodes[this.game.level].length / 2 + 1]);
							this.sprites[index].setFrame(2);
						} else {
							this.sprites[index].setSheet(this.images[this.unitSheetCodes[this.game.level].length / 2 + 1]);
							this.sprites[index].setFrame(2);
						}

						this.sprites[index].setX(this.objectStates[index][2]);
						this.sprites[index].setY(this.objectStates[index][3]);
						this.objectStates[index][16] = 0;
					} else {
						this.sprites[index].setY(this.objectStates[index][3]);
					}
				}

				if (this.objectStates[index][1] == 8) {
					this.sprites[index].setX(this.objectStates[index][2]);
					this.sprites[index].setY(this.objectStates[index][3]);
				}

				// Freed when it has fallen past its target y by the height of sprite 2 of that
				// sheet.
				if (this.objectStates[index][3] >= this.objectStates[index][9] + tileSprite.extentY) {
					this.objectStates[index][10] = 7;
					break;
				}
				break;
			}
			}
		}
	}

	/**
	 * Moves enemies in states 1 to 3 by type; idle (0) and firing (4) enemies stay put.
	 */
	public void updateEnemy(int i) {
		if (this.objectStates[i][10] <= 0 || this.objectStates[i][10] > 3) {
			// Types 1 and 2 still copy their hit box from the current frame while standing, since
			// that frame keeps changing.
			if (this.objectStates[i][10] == 0 || this.objectStates[i][10] == 4) {
				switch (this.objectStates[i][1]) {
				case 1: {
					final RectShape hitBox = this.panelRenderer.getBoundsFromSheet(this.images[2], this.sprites[i].currentFrame(), 0);
					this.objectBounds[i][0] = hitBox.x;
					this.objectBounds[i][1] = hitBox.y;
					this.objectBounds[i][2] = hitBox.width;
					this.objectBounds[i][3] = hitBox.height;
					break;
				}
				case 2: {
					final RectShape hitBox = this.panelRenderer.getBoundsFromSheet(this.images[3], this.sprites[i].currentFrame(), 0);
					this.objectBounds[i][0] = hitBox.x;
					this.objectBounds[i][1] = hitBox.y;
					this.objectBounds[i][2] = hitBox.width;
					this.objectBounds[i][3] = hitBox.height;
					break;
				}
				}
			}
		} else {
			switch (this.objectStates[i][1]) {
			// A type 0 flyer crosses the screen; while fewer than 3 drops are done, passing the
			// drop point in column 8 releases a type 1 unit there and moves the drop point on.
			case 0: {
				final TileSprite tileSprite = this.images[1].getSprite(0);
				this.objectStates[i][2] += this.objectStates[i][11] * this.objectStates[i][14];
				this.sprites[i].setX(this.objectStates[i][2]);
				if (this.objectStates[i][16] < 3
						&& (this.objectStates[i][14] == 1 && this.objectStates[i][2] > this.objectStates[i][8] || this.objectStates[i][14] == -1 && this.objectStates[i][2] < this.objectStates[i][8])) {
					final RectShape dropBox = this.panelRenderer.getBoundsFromSprite(this.sprites[i], 2);
					this.spawnX = this.objectStates[i][8] + (dropBox.x + (dropBox.width >> 1));
					this.spawnDirection = this.objectStates[i][14];
					this.spawnY = this.objectStates[i][3];
					this.spawnEnemy(this.spawnCounter, 1);
					++this.objectStates[i][16];
					++this.spawnCounter;
					final TileSprite shipSprite = this.images[1].getSprite(this.panelRenderer.typeCategory(this.objectStates[i][1]));
					// Drop points stay in the right half of the screen, between half the width
					// plus half the ship and the right edge minus half the ship.
					final int minDropX = (this.game.screenWidth >> 1) + (shipSprite.extentX >> 1);
					final int maxDropX = this.game.screenWidth - (shipSprite.extentX >> 1);
					final int width = dropBox.width;
					// next drop point lies a random distance further along the flight path
					if (this.objectStates[i][14] == 1) {
						// The next drop point is at least one drop box width further along. Once it
						// passes the edge of the range, column 16 is set to 3 and dropping stops.
						this.objectStates[i][8] += width + this.panelRenderer.randomBelow(maxDropX - this.objectStates[i][8] - width);
						if (this.objectStates[i][8] >= maxDropX) {
							this.objectStates[i][16] = 3;
						}
					} else {
						this.objectStates[i][8] -= width + this.panelRenderer.randomBelow(this.objectStates[i][8] - minDropX - width);
						if (this.objectStates[i][8] <= minDropX) {
							this.objectStates[i][16] = 3;
						}
					}
				}

				// Freed once a full sprite width past the far edge.
				if (this.objectStates[i][14] == 1 && this.objectStates[i][2] >= this.game.screenWidth + tileSprite.extentX || this.objectStates[i][14] == -1 && this.objectStates[i][2] <= -tileSprite.extentX) {
					this.objectStates[i][10] = 7;
				}
				break;
			}
			// Type 1 runs states 1 to 3: state 1 plays its spawn frames, state 2 falls until
			// column 9, state 3 walks left to column 8, and it then idles in state 0 on frame 2.
			case 1: {
				final RectShape hitBox = this.panelRenderer.getBoundsFromSheet(this.images[2], this.sprites[i].currentFrame(), 0);
				this.objectBounds[i][0] = hitBox.x;
				this.objectBounds[i][1] = hitBox.y;
				this.objectBounds[i][2] = hitBox.width;
				this.objectBounds[i][3] = hitBox.height;
				// advance returning false ends state 1, so the unit drops one step and starts
				// falling on frame 1.
				if (!this.sprites[i].advance(this.game.frameTime) && this.objectStates[i][10] == 1) {
					this.objectStates[i][3] += this.objectStates[i][11];
					this.objectStates[i][10] = 2;
					if (this.game.wideLayout) {
						this.sprites[i].setFrame(1);
					} else {
						this.sprites[i].setFrame(1);
					}
				}

				if (this.objectStates[i][10] == 3) {
					this.objectStates[i][2] -= this.objectStates[i][11];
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
						this.objectStates[i][3] += this.objectStates[i][11];
						this.sprites[i].setY(this.objectStates[i][3]);
					}

					if (this.objectStates[i][3] >= this.objectStates[i][9]) {
						// Landing outside lane 0 sends the unit walking in state 3 to a random x
						// inside the lane; landing inside it stops at once.
						if (this.objectStates[i][2] <= this.panelRenderer.enemyLanes[0][0] || this.objectStates[i][2] >= this.panelRenderer.enemyLanes[0][0] + this.panelRenderer.enemyLanes[0][2]) {
							this.sprites[i].setFrame(4);
							this.sprites[i].setFlip(0);
							this.objectStates[i][10] = 3;
							// With lane x 100, lane width 120 and box width 20, the walk target is
							// 100 + randomBelow(100) + 10.
							this.objectStates[i][8] = this.panelRenderer.enemyLanes[0][0] + this.panelRenderer.randomBelow(this.panelRenderer.enemyLanes[0][2] - this.objectBounds[i][2]) + (this.objectBounds[i][2] >> 1);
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
			// Types 2, 3 and 6 enter from the right and switch to state 0 with the idle frame once
			// past their target x in column 8.
			case 2:
			case 3:
			case 6: {
				this.objectStates[i][2] += this.objectStates[i][11] * this.objectStates[i][14];
				this.sprites[i].setX(this.objectStates[i][2]);
				this.sprites[i].setY(this.objectStates[i][3]);
				if (this.objectStates[i][2] < this.objectStates[i][8] && this.objectStates[i][10] != 0) {
					this.objectStates[i][10] = 0;
					this.setSpriteFrame(i, this.objectStates[i][1], 0);
				}

				final RectShape hitBox = this.panelRenderer.getBoundsFromSheet(this.images[this.objectStates[i][1] + 1], this.sprites[i].currentFrame(), 0);
				this.objectBounds[i][0] = hitBox.x;
				this.objectBounds[i][1] = hitBox.y;
				this.objectBounds[i][2] = hitBox.width;
				this.objectBounds[i][3] = hitBox.height;
				break;
			}
			// Types 4, 5 and 8 cross the screen in state 3 and are freed on reaching column 8,
			// which spawnEnemy set one box width beyond the far edge.
			case 4:
			case 5:
			case 8: {
				if (this.objectStates[i][10] == 3) {
					this.objectStates[i][2] += this.objectStates[i][11] * this.objectStates[i][14];
					this.sprites[i].setX(this.objectStates[i][2]);
					if (this.objectStates[i][14] == -1 && this.objectStates[i][2] <= this.objectStates[i][8] || this.objectStates[i][14] == 1 && this.objectStates[i][2] >= this.objectStates[i][8]) {
						this.objectStates[i][10] = 7;
						if (this.objectStates[i][1] == 5) {
							this.releaseBurstRow(i);
						}
					}
				}
				break;
			}
			}
		}
	}

	/**
	 * Launches a player missile from the turret's muzzle. Columns 6 and 7 hold one step ahead
	 * along the aim only to derive the line; moveMissile overwrites them with the previous
	 * position on its first move.
	 */
	public void spawnTurretShot(int id) {
		// first free object slot, or the given id when all are in use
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

		this.objectStates[obj][20] = id;
		int turretFrame;
		if (this.aimAngle <= 90) {
			turretFrame = 26 - this.aimAngle / 5;
		} else {
			turretFrame = (360 - this.aimAngle) / 5 + 26;
		}

		final RectShape muzzle = this.panelRenderer.getBoundsFromSheet(this.images[0], turretFrame, 0);
		final RectShape pivot = this.panelRenderer.getBoundsFromSheet(this.images[0], 7, 0);
		this.playerCenterX = pivot.x + (pivot.width >> 1) + 0;
		this.playerCenterY = pivot.y + (pivot.height >> 1) + this.playerBaseY;
		this.objectStates[obj][0] = 1;
		this.objectStates[obj][12] = this.aimAngle;
		this.objectStates[obj][10] = 4;
		this.objectStates[obj][2] = this.playerCenterX + muzzle.x + (muzzle.width >> 1);
		this.objectStates[obj][3] = this.playerCenterY + muzzle.y + (muzzle.height >> 1);
		this.objectStates[obj][6] = this.objectStates[obj][2] + this.turretFireSpeed * this.panelRenderer.cosScaled(this.objectStates[obj][12]) / 10000;
		this.objectStates[obj][7] = this.objectStates[obj][3] - this.turretFireSpeed * this.panelRenderer.sinScaled(this.objectStates[obj][12]) / 10000;
		this.objectStates[obj][8] = this.game.pointerX;
		this.objectStates[obj][9] = this.game.pointerY;
		// Columns 8 and 9 take the pointer, mirrored about the muzzle when it lies left of or
		// below it, so the point is always right of and above the muzzle.
		if (this.game.pointerX < this.objectStates[obj][2]) {
			this.objectStates[obj][8] = this.objectStates[obj][2] + (this.objectStates[obj][2] - this.game.pointerX);
		}

		if (this.game.pointerY > this.objectStates[obj][3]) {
			this.objectStates[obj][9] = this.objectStates[obj][3] - (this.game.pointerY - this.objectStates[obj][3]);
		}

		// Columns 21 and 22 hold the x and y distance from the muzzle to that point, times 200.
		this.objectStates[obj][21] = (this.objectStates[obj][8] - this.objectStates[obj][2]) * 1000 / 5;
		this.objectStates[obj][22] = (this.objectStates[obj][3] - this.objectStates[obj][9]) * 1000 / 5;
		int slope;
		int intercept;
		// A vertical aim has no finite slope, so -1 is stored for both values; checkCollisions
		// samples a missile along y whenever its x did not change.
		if (this.objectStates[obj][2] != this.objectStates[obj][6]) {
			slope = this.panelRenderer.slopeOf(this.objectStates[obj][2], this.objectStates[obj][3], this.objectStates[obj][6], this.objectStates[obj][7]);
			intercept = this.panelRenderer.interceptOf(slope, this.objectStates[obj][2], this.objectStates[obj][3]);
		} else {
			slope = -1;
			intercept = -1;
		}

		this.objectStates[obj][18] = intercept;
		this.objectStates[obj][19] = slope;
		// The hit box is box 2 of frame 0 on the player sheet, the frame paintMissile draws.
		final RectShape missileBox = this.panelRenderer.getBoundsFromSheet(this.images[0], 0, 2);
		this.objectBounds[obj][0] = missileBox.x;
		this.objectBounds[obj][1] = missileBox.y;
		this.objectBounds[obj][2] = missileBox.width;
		this.objectBounds[obj][3] = missileBox.height;
		this.muzzleFlashPending = true;
	}

	/**
	 * Moves a missile one turretFireSpeed step along its angle; y falls as the sine grows because
	 * screen y points down. If cosScaled(45) returns 7071, a speed of 16 moves x by 16 * 7071 /
	 * 10000 = 11.
	 */
	public void moveMissile(int index) {
		this.objectStates[index][6] = this.objectStates[index][2];
		this.objectStates[index][7] = this.objectStates[index][3];
		if (this.objectStates[index][10] != 7) {
			this.objectStates[index][2] += this.turretFireSpeed * this.panelRenderer.cosScaled(this.objectStates[index][12]) / 10000;
			this.objectStates[index][3] -= this.turretFireSpeed * this.panelRenderer.sinScaled(this.objectStates[index][12]) / 10000;
		}

		// Freed past the right edge or above the top.
		if (this.objectStates[index][2] > this.game.screenWidth || this.objectStates[index][3] < 0) {
			this.objectStates[index][10] = 7;
		}
	}

	/**
	 * Tells whether target already appears among the hits recorded for the current missile.
	 */
	public boolean isOverlappingShot(int target) {
		for (int j = 0; j < this.collisionCount; ++j) {
			if (this.panelRenderer.hitPairs[j][1] == target) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies only the recorded hit whose target has the lowest id in column 20: targets with ids
	 * 7, 3 and 9 give the one with 3.
	 */
	public void resolveCollision(int count) {
		int nearest = -99;
		int lowestId = 1000;
		for (int j = 0; j < count; ++j) {
			if (lowestId > this.objectStates[this.panelRenderer.hitPairs[j][1]][20]) {
				lowestId = this.objectStates[this.panelRenderer.hitPairs[j][1]][20];
				nearest = j;
			}
		}

		this.hitTarget(this.panelRenderer.hitPairs[nearest][0], this.panelRenderer.hitPairs[nearest][1]);
	}

	// loads one sheet per call; the loading steps start at 22
	void loadResources(int step) {
		// Called once per loading step with step 22, 23 and so on. With spriteOffset 1 and 3
		// code pairs there are 6 sheets: steps 22 to 27 for sheets 0 to 5.
		final int pairCount = this.unitSheetCodes[this.game.level].length / 2;
		final int sheetCount = this.spriteOffset + pairCount + 1 + 1;
		// The arrays are created at step 22, so loading must start there. Their size comes from
		// unitSheetCodes in both layouts, so wideUnitSheetCodes[level] needs the same length.
		if (step == 22) {
			this.animations = new Sprite[sheetCount][];
			this.images = new SpriteSheet[sheetCount];
		}

		// Steps past the last sheet load nothing.
		if (step - 22 < sheetCount) {
			final int sheet = step - 22;
			// Sheets below spriteOffset are the player sheets; the layout flag picks which of two
			// sets is read.
			if (sheet < this.spriteOffset) {
				if (this.game.wideLayout) {
					this.resource = ResourceReader.getTileSet(1033);
					this.animations[sheet] = this.resource.getEntries();
					this.images[sheet] = ResourceReader.getSpriteSheet(1028);
				} else {
					this.resource = ResourceReader.getTileSet(1032);
					this.animations[sheet] = this.resource.getEntries();
					this.images[sheet] = ResourceReader.getSpriteSheet(1027);
				}

				// Each branch reads a tile set, takes its entries, reads the matching sheet, calls
				// cleanup, then binds the entries to the sheet.
				ResourceReader.cleanup();
				this.images[sheet].setImages(this.animations[sheet]);
			} else if (sheet < this.spriteOffset + pairCount) {
				// Code pairs hold a tile set code then a frame code. sheet - 1 assumes the player
				// sheet takes exactly one slot.
				final int pair = sheet - 1;
				if (this.game.wideLayout) {
					this.resource = ResourceReader.getTileSet(this.wideUnitSheetCodes[this.game.level][pair * 2 + 0]);
					this.animations[sheet] = this.resource.getEntries();
					this.images[sheet] = ResourceReader.getSpriteSheet(this.wideUnitSheetCodes[this.game.level][pair * 2 + 1]);
				} else {
					this.resource = ResourceReader.getTileSet(this.unitSheetCodes[this.game.level][pair * 2 + 0]);
					this.animations[sheet] = this.resource.getEntries();
					this.images[sheet] = ResourceReader.getSpriteSheet(this.unitSheetCodes[this.game.level][pair * 2 + 1]);
				}

				ResourceReader.cleanup();
				this.images[sheet].setImages(this.animations[sheet]);
			} else if (sheet < this.spriteOffset + pairCount + 1) {
				if (this.game.wideLayout) {
					this.resource = ResourceReader.getTileSet(8206);
					this.animations[sheet] = this.resource.getEntries();
					this.images[sheet] = ResourceReader.getSpriteSheet(8195);
				} else {
					this.resource = ResourceReader.getTileSet(8205);
					this.animations[sheet] = this.resource.getEntries();
					this.images[sheet] = ResourceReader.getSpriteSheet(8194);
				}

				ResourceReader.cleanup();
				this.images[sheet].setImages(this.animations[sheet]);
			} else if (sheet < pairCount + this.spriteOffset + 1 + 1) {
				this.resource = ResourceReader.getTileSet(13314);
				this.animations[sheet] = this.resource.getEntries();
				this.images[sheet] = ResourceReader.getSpriteSheet(13312);
				ResourceReader.cleanup();
				this.images[sheet].setImages(this.animations[sheet]);
			}
		}
	}

	/**
	 * Draws an enemy shot or pickup shot. When a dying shot's animation ends its row is freed, and
	 * a finished pickup shot calls activateSpecial.
	 */
	public void paintShot(Graphics graphics, int index) {
		final int frame = this.panelRenderer.typeGroup(this.objectStates[index][1]);
		int sheet;
		if (this.game.wideLayout) {
			if (this.objectStates[index][1] == 8) {
				sheet = this.wideUnitSheetCodes[this.game.level].length / 2 + 1;
			} else {
				sheet = this.objectStates[index][1] + 1;
			}
		} else if (this.objectStates[index][1] == 8) {
			sheet = this.unitSheetCodes[this.game.level].length / 2 + 1;
		} else {
			sheet = this.objectStates[index][1] + 1;
		}

		// A live enemy shot is one still frame, chosen by typeGroup, of its type's sheet; pickup
		// shots (kind 5) and dying shots play their sprite.
		if (this.objectStates[index][0] != 5 && this.objectStates[index][10] < 5) {
			this.images[sheet].draw(graphics, frame, this.objectStates[index][2], this.objectStates[index][3], 0);
		} else {
			this.sprites[index].advance(this.game.frameTime);
			this.sprites[index].paint(graphics);
		}

		if (this.objectStates[index][10] == 5) {
			if (!this.sprites[index].advance(this.game.frameTime)) {
				this.objectStates[index][10] = 7;
				if (this.objectStates[index][0] == 5) {
					this.activateSpecial();
				}
			}

			this.sprites[index].paint(graphics);
		}
	}

	/**
	 * Plays an enemy's sprite each frame and acts when an animation ends: a firing enemy (state 4)
	 * of type 1, 2, 3 or 6 goes back to idle state 0, type 1 also unflipped, and a dying enemy
	 * (state 5) frees its row, type 5 releasing its burst row too.
	 */
	public void paintEnemy(Graphics graphics, int index) {
		if (!this.sprites[index].advance(this.game.frameTime)) {
			if (this.objectStates[index][10] == 4) {
				if (this.objectStates[index][0] == 2) {
					switch (this.objectStates[index][1]) {
					case 2:
					case 3:
					case 6: {
						this.objectStates[index][10] = 0;
						this.setSpriteFrame(index, this.objectStates[index][1], 0);
						break;
					}
					case 1: {
						this.objectStates[index][10] = 0;
						this.setSpriteFrame(index, this.objectStates[index][1], 0);
						this.sprites[index].setFlip(0);
						break;
					}
					}
				}
			} else if (this.objectStates[index][10] == 5) {
				this.objectStates[index][10] = 7;
				if (this.objectStates[index][1] == 5) {
					this.releaseBurstRow(index);
				}
			}
		}

		this.sprites[index].paint(graphics);
	}

	/**
	 * Fires shot shotNumber (1 to 3) of a type 5 ship's burst. Like fireEnemyShot it takes a free
	 * row, copies the owner's type, starts at the centre of muzzle box 2 shifted down half the
	 * shot height and aims at the player; it also records the shot in the owner's burstRows row
	 * and, from shot 2 on, regroups the earlier shots behind it.
	 */
	public void spawnBurstShot(int owner, int id, int shotNumber) {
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

		this.objectStates[obj][1] = this.objectStates[owner][1];
		this.objectStates[obj][0] = 3;
		this.objectStates[obj][20] = id;
		final int sheet = this.objectStates[owner][1] + 1;
		final RectShape shotBox = this.panelRenderer.getBoundsFromSheet(this.images[sheet], this.panelRenderer.typeGroup(this.objectStates[owner][1]), 0);
		this.objectBounds[obj][0] = shotBox.x;
		this.objectBounds[obj][1] = shotBox.y;
		this.objectBounds[obj][2] = shotBox.width;
		this.objectBounds[obj][3] = shotBox.height;
		final RectShape muzzle = this.panelRenderer.getBoundsFromSprite(this.sprites[owner], 2);
		this.objectStates[obj][2] = this.objectStates[owner][2] + (muzzle.x + (muzzle.width >> 1));
		this.objectStates[obj][3] = this.objectStates[owner][3] + muzzle.y + (muzzle.height >> 1) + (shotBox.height >> 1);
		// Speed scales the preset by scaledDistance / 100000: a preset of 2000 at distance 400
		// gives 8 pixels per step.
		this.objectStates[obj][11] = PRESETS[this.objectStates[owner][1]][5] * this.panelRenderer.scaledDistance(this.game.screenWidth, this.game.screenHeight) / 100000;
		this.objectStates[obj][10] = 4;
		this.objectStates[obj][4] = this.objectStates[obj][2];
		this.objectStates[obj][5] = this.objectStates[obj][3];
		this.objectStates[obj][6] = this.objectStates[obj][2];
		this.objectStates[obj][7] = this.objectStates[obj][3];
		this.objectStates[obj][15] = 0;
		this.objectStates[obj][14] = -1;
		this.objectStates[obj][16] = 1;
		this.computeTrajectory(obj);
		// Burst shots from a type 5 ship are numbered 1 to 3 by shotNumber. Shot 1 opens a new row
		// in burstRows; later shots find the owner's row through column 0.
		if (shotNumber != 1) {
			int row = 0;

			while (row < 5) {
				if (this.burstRows[row][0] == owner) {
					break;
				}

				++row;
			}

			this.burstRows[row][shotNumber + 1] = obj;
			this.burstRows[row][1] = shotNumber;
		} else {
			this.burstRows[this.burstRowCount][0] = owner;
			this.burstRows[this.burstRowCount][1] = shotNumber;
			this.burstRows[this.burstRowCount][shotNumber + 1] = obj;
			++this.burstRowCount;
		}

		int ownerRow = -1;
		if (shotNumber > 1) {
			for (int row = 0; row < 5; ++row) {
				if (this.burstRows[row][0] == owner) {
					ownerRow = row;
					break;
				}
			}

			final int rowOwner = this.burstRows[ownerRow][0];
			TileSprite playerSprite;
			if (this.game.wideLayout) {
				playerSprite = this.images[0].getSprite(7);
			} else {
				playerSprite = this.images[0].getSprite(7);
			}

			// The target is the player's centre: the sprite origin plus half the player size.
			final int targetX = playerSprite.originX + 0 + (this.playerWidth >> 1);
			final int targetY = playerSprite.originY + this.playerBaseY + (this.playerHeight >> 1);
			// Each new shot re-aims the earlier ones at the player's centre and stacks them behind
			// the newest one. For shotNumber 3, shot 1 is placed 40 pixels lower and shot 2 is
			// placed 20 pixels lower.
			for (int shot = 1; shot < shotNumber; ++shot) {
				final int earlierShot = this.burstRows[ownerRow][shot + 1];
				final int startX = this.objectStates[earlierShot][4];
				final int startY = this.objectStates[earlierShot][5];
				final int slope = this.panelRenderer.slopeOf(startX, startY, targetX, targetY);
				final int intercept = this.panelRenderer.interceptOf(slope, targetX, targetY);
				this.objectStates[earlierShot][19] = slope;
				this.objectStates[earlierShot][18] = intercept;
				if (slope != 0) {
					this.objectStates[earlierShot][3] = this.objectStates[obj][3] + (shotNumber - shot) * 20;
					// x is solved back from the new y on the line, as moveBullet does for types 4
					// and 5.
					this.objectStates[earlierShot][2] = (this.objectStates[earlierShot][3] - intercept) * 10000 / slope;
					this.objectStates[earlierShot][6] = this.objectStates[earlierShot][2];
					this.objectStates[earlierShot][7] = this.objectStates[earlierShot][3];
					this.computeTrajectory(earlierShot);
				}
			}

			// After the third shot the row is cleared.
			if (shotNumber == 3) {
				this.releaseBurstRow(rowOwner);
			}
		}
	}

	// picks a random target point inside the enemy lane that belongs to the type
	public void setTargetPosition(int index, int type, int width, int height) {
		int targetY;
		int targetX;
		switch (type) {
		case 0:
		case 1:
		case 2: {
			// Lane rows hold x, y, width and height; types 0 to 2 use lane 0, type 3 lane 1 and
			// type 6 lane 2. Subtracting the box size keeps the box inside: with lane x 40, lane
			// width 200 and box width 30, and randomBelow returning 0 to 169, x runs from 55 to
			// 224.
			targetX = this.panelRenderer.enemyLanes[0][0] + this.panelRenderer.randomBelow(this.panelRenderer.enemyLanes[0][2] - width) + (width >> 1);
			targetY = this.panelRenderer.enemyLanes[0][1] + this.panelRenderer.randomBelow(this.panelRenderer.enemyLanes[0][3] - height) + height;
			break;
		}
		case 3: {
			targetX = this.panelRenderer.enemyLanes[1][0] + this.panelRenderer.randomBelow(this.panelRenderer.enemyLanes[1][2] - width) + (width >> 1);
			targetY = this.panelRenderer.enemyLanes[1][1] + this.panelRenderer.randomBelow(this.panelRenderer.enemyLanes[1][3] - height) + height;
			break;
		}
		case 6: {
			targetX = this.panelRenderer.enemyLanes[2][0] + this.panelRenderer.randomBelow(this.panelRenderer.enemyLanes[2][2] - width) + (width >> 1);
			targetY = this.panelRenderer.enemyLanes[2][1] + this.panelRenderer.randomBelow(this.panelRenderer.enemyLanes[2][3] - height) + height;
			// For type 6, a y within half a box height of lastLaneY is shifted by half a box
			// height where the lane bounds allow.
			if (this.lastLaneY != -1) {
				final int distance = this.lastLaneY - targetY;
				if ((distance < 0 ? distance * -1 : distance) < height >> 1) {
					if ((height >> 1) + targetY < this.panelRenderer.enemyLanes[2][1] + this.panelRenderer.enemyLanes[0][3] - height) {
						targetY += height >> 1;
					}

					if (targetY - (height >> 1) > this.panelRenderer.enemyLanes[2][1] + height) {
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

		// Type 0 stores both target coordinates; type 1 keeps spawnX so the dropped unit lands
		// straight below its drop point; others take the y at once in column 3 and keep only the x
		// as a target.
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

	/**
	 * Draws a live missile as frame 0 of the player sheet; a missile in state 5 plays its impact
	 * sprite and is freed when the sprite ends.
	 */
	public void paintMissile(Graphics graphics, int index) {
		if (this.objectStates[index][10] != 5) {
			this.images[0].draw(graphics, 0, this.objectStates[index][2], this.objectStates[index][3], 0);
		} else {
			if (!this.sprites[index].advance(this.game.frameTime)) {
				this.objectStates[index][10] = 7;
			}

			this.sprites[index].paint(graphics);
		}
	}

	/**
	 * Resets per-level state before play: timers, score, specials, shockwave sizes and spawn
	 * pacing, and counts the level's air and ground unit types to size enemyLanes.
	 */
	public void startLevel() {
		this.panelRenderer.autoFire = false;
		this.panelRenderer.resultsShown = false;
		this.game.logDebug("Level::" + this.game.level);
		this.turretFireSpeed = this.panelRenderer.scaledDistance(this.game.screenWidth, this.game.screenHeight) * 4 / 100;
		this.log("turretFireElementSpeed::" + this.turretFireSpeed);
		this.panelRenderer.laneOffsets = new int[2];
		this.game.timeLeft = this.levelTimes[this.game.level][0];
		this.aimAngle = 45;
		this.game.saveState.armor = 0;
		// Levels from 4 on start with 100 armor.
		if (this.game.level >= 4) {
			this.game.saveState.armor = 100;
		}

		this.airTypeCount = 0;
		this.groundTypeCount = 0;

		// airTypeFlags is indexed by unit pair, so pair i of this level counts as air when its
		// flag is 1.
		for (int i = 0; i < this.unitSheetCodes[this.game.level].length / 2; ++i) {
			if (this.airTypeFlags[i] == 1) {
				++this.airTypeCount;
			} else {
				++this.groundTypeCount;
			}
		}

		int laneCount;
		// One lane per ground type on level 0, one fewer on later levels.
		if (this.game.level <= 0) {
			laneCount = this.groundTypeCount;
		} else {
			laneCount = this.groundTypeCount - 1;
		}

		this.panelRenderer.enemyLanes = new int[laneCount][4];
		this.burstRowCount = 0;
		this.game.lastTickTime = 0L;
		this.game.startTime = 0L;
		this.game.elapsedTime = 0L;
		this.game.spareTimeB = 0L;
		this.game.timeUp = false;
		this.shotCounter = 0;
		this.spawnCounter = 0;
		// At width 240 these give 14 and 12 frames.
		this.airSpawnDelay = this.game.screenWidth * 600 / 10000;
		this.groundSpawnDelay = this.game.screenWidth * 500 / 10000;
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
		// A scaledDistance of 400 gives base radius 68 and ring step 12.
		this.barrageBaseRadius = this.panelRenderer.scaledDistance(this.game.screenHeight, this.game.screenWidth) * 17 / 100;
		this.barrageRadiusStep = this.panelRenderer.scaledDistance(this.game.screenHeight, this.game.screenWidth) * 3 / 100;
		this.resetShieldTimer();
		this.shieldTimeLeft = 0;
		this.panelRenderer.resetKillCounts();
		this.spawnCooldown = 2;
	}

	/**
	 * Restarts the shield count at 5 in slot 1 of the level timer and clears the release flag and
	 * both timers.
	 */
	public void resetShieldTimer() {
		this.shieldTimeLeft = 5;
		this.game.levelTimer.setValue(1, this.shieldTimeLeft);
		this.shieldReleasePending = false;
		this.timerA = 0L;
		this.timerB = 0L;
	}

	/**
	 * Runs when a pickup shot's animation ends. With the shield up it starts the barrage.
	 * Otherwise, while pickupIndex is at most the number of pickup times for the level, the last
	 * pickup gives the unused special and any other pickup picks shield or barrage at random with
	 * randomBelow(2).
	 */
	public void activateSpecial() {
		if (this.shieldActive) {
			this.barrageActive = true;
			this.barrageFrame = 9;
			this.log("********************Activated sonic barrage");
			if (!this.barrageUsed) {
				this.barrageUsed = true;
			}
		} else if (this.pickupIndex <= this.pickupTimes[this.game.level].length) {
			boolean granted = false;
			// The pickup for the last pickup time gives the unused special: the shield if it has
			// not been used, otherwise the barrage if that has not been used.
			if (this.pickupIndex == this.pickupTimes[this.game.level].length) {
				if (!this.shieldUsed) {
					granted = true;
					this.shieldActive = true;
					this.resetShieldTimer();
					this.shieldSprites[0].setFrame(2);
					this.shieldSprites[0].setX(0);
					this.shieldSprites[0].setY(this.playerBaseY);
					this.shieldUsed = true;
					this.log("**Activated Force field");
				} else if (!this.barrageUsed) {
					granted = true;
					this.barrageActive = true;
					this.barrageFrame = 9;
					this.log("Activated sonic barrage");
					this.barrageUsed = true;
				}
			}

			if (!granted) {
				if (this.panelRenderer.randomBelow(2) == 0) {
					this.shieldActive = true;
					this.resetShieldTimer();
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

	/**
	 * Tests each live enemy shot against player box 2.
	 */
	public void checkPlayerHits() {
		for (int i = 1; i < this.objectStates.length; ++i) {
			if (this.objectStates[i][0] == 3 && this.objectStates[i][10] < 5) {
				final RectShape hitBox = this.panelRenderer.getBoundsFromSheet(this.images[0], 7, 2);
				final int boxX = 0 + hitBox.x;
				final int boxY = this.playerBaseY + hitBox.y;
				final int width = hitBox.width;
				final int height = hitBox.height;
				if (this.panelRenderer.collidesWithArea(this.objectStates[i][2] + this.objectBounds[i][0], this.objectStates[i][3] + this.objectBounds[i][1], this.objectBounds[i][2], this.objectBounds[i][3], boxX, boxY, width, height)) {
					// Without the cheat or the shield, and with the player alive, the shot deals
					// damage by its type; at health 0 the player enters state 5, the level timer
					// pauses and the death sprite is set. The shot becomes an impact at the player
					// either way.
					if (!this.game.cheatEnabled && !this.shieldActive && this.objectStates[0][10] < 5) {
						this.panelRenderer.applyDamage(this.objectStates[i][1]);
						if (this.game.saveState.health == 0) {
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

	/**
	 * Kills every live enemy and enemy shot at once.
	 */
	public void applyHits() {
		for (int i = 0; i < this.objectStates.length; ++i) {
			if ((this.objectStates[i][0] == 2 || this.objectStates[i][0] == 3) && this.objectStates[i][10] < 5) {
				// frontX is the box's leading edge: x plus box offset minus half the width times
				// the direction. Enemies whose leading edge is off screen are freed without a
				// death animation.
				final int frontX = this.objectStates[i][2] + this.objectBounds[i][0] - (this.objectBounds[i][2] >> 1) * this.objectStates[i][14];
				if (this.objectStates[i][0] == 2) {
					if (frontX < this.game.screenWidth && frontX > 0) {
						final int previousState = this.objectStates[i][10];
						this.objectStates[i][10] = 5;
						this.applySpriteState(i, previousState);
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

	/**
	 * Kills every live enemy and enemy shot whose box meets the current shockwave circle, with the
	 * same off-screen rule as applyHits.
	 */
	public void updateBarrageHits() {
		// paintShockwave ran earlier this frame and added 2, so barrageFrame - 2 is the value it
		// painted with; with barrageFrame 13, base 68 and step 12 the radius is 68 + 11 * 12 =
		// 200.
		final int radius = this.barrageBaseRadius + (this.barrageFrame - 2) * this.barrageRadiusStep;
		for (int i = 0; i < this.objectStates.length; ++i) {
			if ((this.objectStates[i][0] == 2 || this.objectStates[i][0] == 3) && this.objectStates[i][10] < 5) {
				if (this.panelRenderer.overlapsCircle(this.objectStates[i][2] + this.objectBounds[i][0], this.objectStates[i][3] + this.objectBounds[i][1], this.objectBounds[i][2], this.objectBounds[i][3], radius)) {
					final int frontX = this.objectStates[i][2] + this.objectBounds[i][0] - (this.objectBounds[i][2] >> 1) * this.objectStates[i][14];
					if (this.objectStates[i][0] == 2) {
						if (frontX < this.game.screenWidth && frontX > 0) {
							final int previousState = this.objectStates[i][10];
							this.objectStates[i][10] = 5;
							this.applySpriteState(i, previousState);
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

	/**
	 * Shows frame 5 of the player sheet at the player's base when the player is dying.
	 */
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
			final int activeCount = this.panelRenderer.countLiveEnemies();
			final boolean multipleAirTypes = this.airTypeCount > 1;
			// Nothing spawns during a barrage. Beyond 5 active enemies, only levels with several
			// air types keep spawning, and then only kind 1.
			if (activeCount < 5 || multipleAirTypes) {
				int kind;
				if (multipleAirTypes) {
					if (activeCount >= 5) {
						kind = 1;
					} else {
						kind = this.panelRenderer.randomBelow(2);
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

				// With nothing on screen the cooldown is filled to the delay, so the spawn below
				// happens now.
				if (activeCount == 0) {
					this.spawnCooldown = kind == 1 ? this.airSpawnDelay : this.groundSpawnDelay;
				} else {
					// Otherwise each call adds one frame and returns until this kind's delay is
					// met.
					if (kind == 1 && this.spawnCooldown < this.airSpawnDelay) {
						++this.spawnCooldown;
						return;
					}

					if (kind == 0 && this.spawnCooldown < this.groundSpawnDelay) {
						++this.spawnCooldown;
						return;
					}
				}

				final int type = this.panelRenderer.chooseSpawnSlot(kind);
				if (kind == 1) {
					// Air spawns alternate between the two lane offsets.
					this.airLaneIndex = ++this.airLaneIndex >= 2 ? 0 : this.airLaneIndex;
				}

				this.spawnEnemy(this.spawnCounter, type);
				++this.spawnCounter;
				this.lastSpawnKind = kind;
				// On levels above 2 a type 1 spawn counts as air, so the next random pick yields
				// kind 0.
				if (type == 1 && this.game.level > 2) {
					this.lastSpawnKind = 1;
				} else {
					this.lastSpawnKind = kind;
				}

				this.spawnCooldown = 0;
			}
		}
	}

	/**
	 * Lets enemies fire: idle enemies (state 0) fire when shouldFire agrees, and moving flyers
	 * (state 3) of types 4, 5 and 8 fire by their own rules while inside a firing band.
	 */
	public void updateEnemyFire() {
		for (int i = 1; i < this.objectStates.length; ++i) {
			if (this.objectStates[i][0] == 2 || this.objectStates[i][0] == 4) {
				if (this.objectStates[i][10] == 0) {
					if (this.panelRenderer.shouldFire(i)) {
						this.fireEnemyShot(i, this.shotCounter);
						++this.shotCounter;
					}
				} else if (this.objectStates[i][10] == 3) {
					int sheet;
					if (this.game.wideLayout) {
						if (this.objectStates[i][1] == 8) {
							sheet = this.wideUnitSheetCodes[this.game.level].length / 2 + 1;
						} else {
							sheet = this.objectStates[i][1] + 1;
						}
					} else if (this.objectStates[i][1] == 8) {
						sheet = this.unitSheetCodes[this.game.level].length / 2 + 1;
					} else {
						sheet = this.objectStates[i][1] + 1;
					}

					final TileSprite tileSprite = this.images[sheet].getSprite(this.panelRenderer.typeCategory(this.objectStates[i][1]));
					// The band runs from minX, right of the player, its box offset and the left
					// margin, to maxX, half a sprite inside the right edge.
					final int minX = this.playerWidth + this.objectBounds[0][0] + this.panelRenderer.leftMargin;
					final int maxX = this.game.screenWidth - (tileSprite.extentX >> 1);
					switch (this.objectStates[i][1]) {
					case 4: {
						// Column 16 starts at 1, so type 4 fires at most three shots.
						if (this.objectStates[i][16] <= 3 && this.objectStates[i][2] >= minX && this.objectStates[i][2] <= maxX && this.panelRenderer.shouldFire(i)) {
							this.fireEnemyShot(i, this.shotCounter);
							++this.objectStates[i][16];
							++this.shotCounter;
						}
						break;
					}
					case 5: {
						// Type 5 passes column 16 as the burst shot number, and the band narrows
						// by that count.
						if (this.objectStates[i][16] <= 3 && this.objectStates[i][2] >= minX + this.objectStates[i][16] && this.objectStates[i][2] <= maxX - this.objectStates[i][16]) {
							this.spawnBurstShot(i, this.shotCounter, this.objectStates[i][16]);
							++this.objectStates[i][16];
							++this.shotCounter;
						}
						break;
					}
					case 8: {
						// Type 8 drops one shot, only when the random draw exceeds half the player
						// width, then clears column 16.
						if (this.objectStates[i][16] == 1 && this.objectStates[i][2] >= minX && this.objectStates[i][2] <= maxX && this.panelRenderer.randomBelow(this.playerWidth) > this.playerWidth >> 1) {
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
		if (this.pickupIndex < this.pickupTimes[this.game.level].length && this.game.timeLeft == this.levelTimes[this.game.level][0] - this.pickupTimes[this.game.level][this.pickupIndex]) {
			// Each pickup ship takes the other lane offset.
			this.airLaneIndex = this.airLaneIndex == 0 ? 1 : 0;
			this.spawnEnemy(this.spawnCounter, 8);
			++this.spawnCounter;
			++this.pickupIndex;
			this.log("PickupShipGenerated at time::" + this.game.timeLeft + "pickUpCountInCurrentLevel::" + this.pickupIndex);
		}
	}

	/**
	 * Once results are shown nothing spawns or fires, but objects already in play keep moving in
	 * paint.
	 */
	public void updateSpawner() {
		if (!this.panelRenderer.resultsShown) {
			this.spawnEnemyWave();
			this.updateEnemyFire();
			this.spawnPickupShip();
		}
	}

	/**
	 * Moves each live object by kind; rows in state 5 or higher are skipped here and only advanced
	 * by their paint methods.
	 */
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
					this.updateEnemy(i);
					break;
				}
				case 3:
				case 5: {
					this.updateShot(i);
					break;
				}
				}
			}
		}
	}

	/**
	 * Drops the level's images and sprites and asks the runtime to collect; the level cannot be
	 * painted again until loadResources and allocateArrays rebuild them.
	 */
	public void release() {
		this.game.levelIcon = null;
		this.animations = null;
		this.images = null;
		this.sprites = null;
		this.shieldSprites = null;
		System.gc();
	}

	/**
	 * Sizes the object pool: with spriteOffset 1 that is 1 + 20 + 15 + 30 + 1 = 67 rows, each with
	 * 23 state columns, 4 bounds, 4 timers and one sprite.
	 */
	public void allocateArrays() {
		final int count = this.spriteOffset + 20 + 15 + 30 + 1;
		this.sprites = new AnimatedSprite[count];
		this.objectStates = new int[count][23];
		this.objectBounds = new int[count][4];
		this.panelRenderer.timers = new long[count][4];
		this.burstRows = new int[5][5];
		// clearObjects marks every row free; it needs objectStates, so it runs after the arrays
		// exist.
		this.clearObjects();
		for (int i = 0; i < count; ++i) {
			this.sprites[i] = new AnimatedSprite();
			for (int j = 0; j < 4; ++j) {
				this.panelRenderer.timers[i][j] = 0L;
			}
		}

		this.shieldSprites = new AnimatedSprite[1];
		for (int i = 0; i <= 0; ++i) {
			this.shieldSprites[0] = new AnimatedSprite();
		}

		// -1 in burstRows marks an empty burst row.
		for (int i = 0; i < 5; ++i) {
			for (int j = 0; j < 5; ++j) {
				this.burstRows[i][j] = -1;
			}
		}
	}

	/**
	 * Rebuilds the score each frame from kill counts of types 0 to 6 times PRESETS[type][3], plus
	 * the score carried in: 3 kills of a type worth 10 add 30.
	 */
	public void updateScore() {
		this.game.saveState.score = 0;
		for (int i = 0; i < 7; ++i) {
			this.game.saveState.score += this.game.boardScreen.panelRenderer.killCounts[i] * this.PRESETS[i][3];
		}

		this.game.saveState.score += this.game.saveState.lastSavedScore;
	}

	/**
	 * Marks every row free (state 7) with kind and type -1.
	 */
	public void clearObjects() {
		for (int i = 0; i < this.objectStates.length; ++i) {
			this.objectStates[i][10] = 7;
			this.objectStates[i][1] = -1;
			this.objectStates[i][0] = -1;
		}
	}

	/**
	 * Sets up row 0 as the player from sprite 7 of the player sheet and lays out the enemy lanes
	 * around it; images must already be loaded.
	 */
	public void initPlayer() {
		this.sprites[0].setSheet(this.images[0]);
		for (int i = 0; i <= 0; ++i) {
			this.shieldSprites[0].setSheet(this.images[0]);
		}

		this.playerX = 0;
		// The player sits on the bottom edge, so drawing offsets are added to screenHeight.
		this.playerBaseY = this.game.screenHeight;
		final TileSprite playerSprite = this.images[0].getSprite(7);
		this.playerWidth = playerSprite.extentX;
		this.playerHeight = playerSprite.extentY;
		this.objectStates[0][0] = 0;
		this.objectStates[0][2] = 0;
		this.objectStates[0][3] = this.playerBaseY;
		this.panelRenderer.resetPlayerState();
		this.objectBounds[0][0] = playerSprite.originX;
		this.objectBounds[0][1] = playerSprite.originY;
		this.objectBounds[0][2] = this.playerWidth;
		this.objectBounds[0][3] = this.playerHeight;
		final RectShape hitBox = this.panelRenderer.getBoundsFromSheet(this.images[0], 7, 2);
		final TileSprite flyerSprite = this.images[1].getSprite(0);
		final int sizeY = flyerSprite.getSizeY(0);
		final TileSprite hudSprite = this.game.sceneRenderer.hudSheet.getSprite(7);
		// Lanes are laid out from the player width plus hit box x, the player height, the HUD
		// sprite height and the flyer frame height.
		this.panelRenderer.layoutEnemyLanes(playerSprite.extentX + hitBox.x, playerSprite.extentY, hudSprite.extentY, sizeY);
		this.playerBoundX = 0 + hitBox.x;
		this.playerBoundY = this.playerBaseY + hitBox.y;
		this.playerBoundWidth = hitBox.width;
		this.playerBoundHeight = hitBox.height;
	}

	/**
	 * Puts a unit on its type's sheet and picks the frame by mode: spawnEnemy passes 3, enemies
	 * coming to rest pass 0 and fireEnemyShot passes 4. Type 8 uses the sheet after the unit
	 * sheets, and type 6 in mode 4 also plays sound 7.
	 */
	public void setSpriteFrame(int index, int type, int mode) {
		int sheet;
		if (this.game.wideLayout) {
			if (type == 8) {
				sheet = this.wideUnitSheetCodes[this.game.level].length / 2 + 1;
			} else {
				sheet = type + 1;
			}
		} else if (type == 8) {
			sheet = this.unitSheetCodes[this.game.level].length / 2 + 1;
		} else {
			sheet = type + 1;
		}

		this.sprites[index].setSheet(this.images[sheet]);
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

		// Direction -1 uses flip 0, any other direction flip 2.
		this.sprites[index].setFlip(this.objectStates[index][14] == -1 ? 0 : 2);
	}

	/**
	 * Creates an enemy shot for the enemy in row index: straight bullets for types 1, 2 and 6 with
	 * a switch to the firing animation, an arcing bomb for type 3, and a bullet or pickup shot for
	 * types 4, 5 and 8 from muzzle box 2. Every shot keeps its launch point in columns 4 and 5 and
	 * its previous position in 6 and 7.
	 */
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
			final RectShape muzzle = this.panelRenderer.getBoundsFromSheet(this.images[this.objectStates[index][1] + 1], this.sprites[index].currentFrame(), 2);
			this.objectStates[obj][2] = this.objectStates[index][2] + muzzle.x + (muzzle.width >> 1);
			this.objectStates[obj][3] = this.objectStates[index][3] + muzzle.y + (muzzle.height >> 1);
			this.objectStates[obj][11] = PRESETS[this.objectStates[index][1]][5] * this.panelRenderer.scaledDistance(this.game.screenWidth, this.game.screenHeight) / 100000;
			this.objectStates[obj][10] = 4;
			this.objectStates[obj][4] = this.objectStates[obj][2];
			this.objectStates[obj][5] = this.objectStates[obj][3];
			this.objectStates[obj][6] = this.objectStates[obj][2];
			this.objectStates[obj][7] = this.objectStates[obj][3];
			this.objectStates[obj][15] = 0;
			this.objectStates[obj][14] = -1;
			final RectShape shotBox = this.panelRenderer.getBoundsFromSheet(this.images[this.objectStates[index][1] + 1], this.panelRenderer.typeGroup(this.objectStates[index][1]), 0);
			this.objectBounds[obj][0] = shotBox.x;
			this.objectBounds[obj][1] = shotBox.y;
			this.objectBounds[obj][2] = shotBox.width;
			this.objectBounds[obj][3] = shotBox.height;
			this.sprites[index].setX(this.objectStates[index][2]);
			this.sprites[index].setY(this.objectStates[index][3]);
			this.objectStates[index][10] = 4;
			this.setSpriteFrame(index, this.objectStates[index][1], 4);
			this.sprites[index].setFlip(0);
			this.computeTrajectory(obj);
			break;
		}
		case 3: {
			final RectShape muzzle = this.panelRenderer.getBoundsFromSheet(this.images[this.objectStates[index][1] + 1], this.sprites[index].currentFrame(), 2);
			this.objectStates[obj][2] = this.objectStates[index][2] + muzzle.x;
			this.objectStates[obj][3] = muzzle.y + this.objectStates[index][3];
			this.objectStates[obj][11] = PRESETS[this.objectStates[index][1]][5] * this.panelRenderer.scaledDistance(this.game.screenWidth, this.game.screenHeight) / 100000;
			this.objectStates[obj][10] = 4;
			this.objectStates[obj][4] = this.objectStates[obj][2];
			this.objectStates[obj][5] = this.objectStates[obj][3];
			this.objectStates[obj][6] = this.objectStates[obj][2];
			this.objectStates[obj][7] = this.objectStates[obj][3];
			// Bombs are thrown at a fixed 70 degree angle.
			this.objectStates[obj][12] = 70;
			this.objectStates[obj][15] = 0;
			final int startY = this.objectStates[obj][3];
			final int targetY = this.playerBaseY + this.objectBounds[0][1] + (this.playerHeight >> 1);
			// flight time after which the bomb has fallen to the player's height
			int flightTime;
			// Tries 100, 200 and so on, stopping at the first multiple of 100 at which the
			// computed y is at or below targetY.
			for (flightTime = 100; startY - (this.objectStates[obj][11] * this.panelRenderer.sinScaled(this.objectStates[obj][12]) * flightTime / 10000 - flightTime * 980 * flightTime / 2 / 10000) / 100
					< targetY; flightTime += 100) {
			}

			this.objectStates[obj][17] = flightTime;
			this.objectStates[obj][14] = -1;
			final RectShape shotBox = this.panelRenderer.getBoundsFromSheet(this.images[this.objectStates[index][1] + 1], this.panelRenderer.typeGroup(this.objectStates[index][1]), 0);
			this.objectBounds[obj][0] = shotBox.x;
			this.objectBounds[obj][1] = shotBox.y;
			this.objectBounds[obj][2] = shotBox.width;
			this.objectBounds[obj][3] = shotBox.height;
			this.objectStates[index][10] = 4;
			this.setSpriteFrame(index, this.objectStates[index][1], 4);
			break;
		}
		case 4:
		case 5:
		case 8: {
			int sheet;
			if (this.game.wideLayout) {
				if (this.objectStates[index][1] == 8) {
					sheet = this.wideUnitSheetCodes[this.game.level].length / 2 + 1;
				} else {
					sheet = this.objectStates[index][1] + 1;
				}
			} else if (this.objectStates[index][1] == 8) {
				sheet = this.unitSheetCodes[this.game.level].length / 2 + 1;
			} else {
				sheet = this.objectStates[index][1] + 1;
			}

			final RectShape shotBox = this.panelRenderer.getBoundsFromSheet(this.images[sheet], this.panelRenderer.typeGroup(this.objectStates[index][1]), 0);
			this.objectBounds[obj][0] = shotBox.x;
			this.objectBounds[obj][1] = shotBox.y;
			this.objectBounds[obj][2] = shotBox.width;
			this.objectBounds[obj][3] = shotBox.height;
			final RectShape muzzle = this.panelRenderer.getBoundsFromSprite(this.sprites[index], 2);
			this.objectStates[obj][2] = this.objectStates[index][2] + muzzle.x + (muzzle.width >> 1);
			this.objectStates[obj][3] = this.objectStates[index][3] + muzzle.y + (muzzle.height >> 1) + (shotBox.height >> 1);
			// A type 8 shot becomes a pickup shot (kind 5) falling at 1 percent of scaledDistance
			// per frame, 4 at a distance of 400, toward the player's centre height.
			if (this.objectStates[index][1] == 8) {
				this.objectStates[obj][0] = 5;
				this.objectStates[obj][11] = this.panelRenderer.scaledDistance(this.game.screenWidth, this.game.screenHeight) * 100 / 10000;
				this.objectStates[obj][9] = this.playerBaseY + this.objectBounds[0][1] + (this.playerHeight >> 1);
			} else {
				this.objectStates[obj][11] = PRESETS[this.objectStates[index][1]][5] * this.panelRenderer.scaledDistance(this.game.screenWidth, this.game.screenHeight) / 100000;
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
				this.sprites[obj].setSheet(this.images[sheet]);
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

	/**
	 * Creates an enemy of the given type in the first free row, or row id when none is free, and
	 * clears its four timers. Types 0, 4, 5 and 8 fly in from a random side at lane height; type 1
	 * starts at the drop point in spawnX and spawnY; types 2, 3 and 6 enter from the right edge
	 * toward a lane target.
	 */
	public void spawnEnemy(int id, int type) {
		int i;
		for (i = 1; i < this.objectStates.length && this.objectStates[i][10] != 7; ++i) {
		}

		if (i >= this.objectStates.length) {
			i = id;
		}

		this.panelRenderer.timers[i][0] = 0L;
		this.panelRenderer.timers[i][1] = 0L;
		this.panelRenderer.timers[i][2] = 0L;
		this.panelRenderer.timers[i][3] = 0L;
		this.objectStates[i][0] = 2;
		this.objectStates[i][20] = id;
		switch (type) {
		case 4:
		case 5:
		case 8:
		case 0: {
			if (type == 8) {
				// Kind 4 keeps pickup ships out of missile and shockwave hit tests, which look for
				// kind 2.
				this.objectStates[i][0] = 4;
			}

			final int sheet;
			if (this.game.wideLayout) {
				if (type == 8) {
					sheet = this.wideUnitSheetCodes[this.game.level].length / 2 + 1;
				} else {
					sheet = type + 1;
				}
			} else if (type == 8) {
				sheet = this.unitSheetCodes[this.game.level].length / 2 + 1;
			} else {
				sheet = type + 1;
			}

			final RectShape hitBox = this.panelRenderer.getBoundsFromSheet(this.images[sheet], this.panelRenderer.typeCategory(type), 0);
			this.spawnSide = ((this.panelRenderer.randomBelow(100) < 50) ? -1 : 1);
			if (this.spawnSide == this.lastSpawnSide) {
				this.spawnSide = -this.spawnSide;
			}

			this.lastSpawnSide = this.spawnSide;
			this.objectStates[i][14] = this.spawnSide;
			this.objectStates[i][1] = type;
			this.objectStates[i][2] = ((this.spawnSide == -1) ? this.game.screenWidth : 0);
			if (type == 0) {
				this.setTargetPosition(i, type, hitBox.width, hitBox.height);
			} else {
				this.objectStates[i][8] = ((this.spawnSide == -1) ? -hitBox.width : (this.game.screenWidth + hitBox.width));
			}

			// Flying types take their height from the lane offset chosen by airLaneIndex.
			this.objectStates[i][3] = this.panelRenderer.laneOffsets[this.airLaneIndex];
			this.objectStates[i][10] = 3;
			if (type == 8) {
				// Speeds are per 10000 of screen width: type 8 moves 2.5 percent, and a preset of
				// 100 at width 240 gives 2.
				this.objectStates[i][11] = this.game.screenWidth * 250 / 10000;
			} else {
				this.objectStates[i][11] = this.PRESETS[type][4] * this.game.screenWidth / 10000;
				this.objectStates[i][13] = this.PRESETS[type][0];
			}

			// Column 16 counts type 0 drops from 0; other flyers start at 1, the first shot number
			// or fire flag that updateEnemyFire reads.
			if (type != 0) {
				this.objectStates[i][16] = 1;
			} else {
				this.objectStates[i][16] = 0;
			}

			if (type == 4) {
				this.panelRenderer.timers[i][1] = this.PRESETS[type][2];
			}

			this.sprites[i].setSheet(this.images[sheet]);
			this.sprites[i].setX(this.objectStates[i][2]);
			this.sprites[i].setY(this.objectStates[i][3]);
			final int flip = (this.objectStates[i][14] == -1) ? 0 : 2;
			this.sprites[i].setFlip(flip);
			this.setSpriteFrame(i, type, 3);
			this.objectBounds[i][0] = hitBox.x;
			this.objectBounds[i][1] = hitBox.y;
			this.objectBounds[i][2] = hitBox.width;
			this.objectBounds[i][3] = hitBox.height;
			break;
		}
		case 1: {
			final TileSprite sprite = this.images[2].getSprite(3);
			final RectShape hitBox = this.panelRenderer.getBoundsFromSheet(this.images[type + 1], this.panelRenderer.typeCategory(type), 0);
			this.objectStates[i][1] = 1;
			this.objectStates[i][14] = this.spawnDirection;
			this.objectStates[i][2] = this.spawnX;
			this.objectStates[i][3] = sprite.extentY + this.spawnY;
			this.objectStates[i][10] = 1;
			this.objectStates[i][11] = this.PRESETS[type][4] * this.game.screenWidth / 10000;
			this.setTargetPosition(i, type, hitBox.width, hitBox.height);
			this.objectStates[i][13] = this.PRESETS[1][0];
			this.sprites[i].setSheet(this.images[2]);
			this.sprites[i].setFrame(3);
			this.sprites[i].setX(this.objectStates[i][2]);
			this.sprites[i].setY(this.objectStates[i][3]);
			final int flip = (this.objectStates[i][14] == 1) ? 2 : 0;
			this.sprites[i].setFlip(flip);
			this.objectBounds[i][0] = hitBox.x;
			this.objectBounds[i][1] = hitBox.y;
			this.objectBounds[i][2] = hitBox.width;
			this.objectBounds[i][3] = hitBox.height;
			break;
		}
		case 2:
		case 3:
		case 6: {
			RectShape hitBox;
			if (type == 6) {
				hitBox = this.panelRenderer.getBoundsFromSheet(this.images[type + 1], this.panelRenderer.typeCategory(type), 3);
			} else {
				hitBox = this.panelRenderer.getBoundsFromSheet(this.images[type + 1], this.panelRenderer.typeCategory(type), 0);
			}

			this.setTargetPosition(i, type, hitBox.width, hitBox.height);
			this.objectStates[i][1] = type;
			this.objectStates[i][2] = this.game.screenWidth + (hitBox.x + hitBox.width);
			this.objectStates[i][11] = this.PRESETS[type][4] * this.game.screenWidth / 10000;
			this.objectStates[i][10] = 3;
			this.objectStates[i][13] = this.PRESETS[type][0];
			this.objectStates[i][14] = -1;
			this.setSpriteFrame(i, type, 3);
			this.sprites[i].setX(this.objectStates[i][2]);
			this.sprites[i].setY(this.objectStates[i][3]);
			this.objectBounds[i][0] = hitBox.x;
			this.objectBounds[i][1] = hitBox.y;
			this.objectBounds[i][2] = hitBox.width;
			this.objectBounds[i][3] = hitBox.height;
			if (type == 6) {
				this.panelRenderer.timers[i][1] = this.PRESETS[type][2];
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Applies one missile hit: an enemy loses hit points and may die, while an enemy shot or
	 * pickup shot is destroyed with the missile.
	 */
	public void hitTarget(int missile, int target) {
		if (this.objectStates[target][0] == 2) {
			// Each hit takes 5 off column 13, which spawnEnemy seeds from PRESETS[type][0]. A
			// starting value of 20 therefore needs 4 hits. A killing hit frees the missile at
			// once; a non-killing hit turns the missile into an impact animation.
			this.objectStates[target][13] -= 5;
			if (this.objectStates[target][13] <= 0) {
				this.objectStates[target][13] = 0;
				final int previousState = this.objectStates[target][10];
				this.objectStates[target][10] = 5;
				this.applySpriteState(target, previousState);
			}

			if (this.objectStates[target][13] == 0) {
				this.objectStates[missile][10] = 7;
			} else {
				this.objectStates[missile][10] = 5;
				this.sprites[missile].setSheet(this.images[0]);
				this.sprites[missile].setFrame(4);
				// Impacts on type 6 sit at the missile's position; others are shifted right by
				// half and up by half of frame 0's size.
				if (this.objectStates[target][1] == 6) {
					this.sprites[missile].setX(this.objectStates[missile][2]);
					this.sprites[missile].setY(this.objectStates[missile][3]);
				} else {
					final int widthAt = this.sprites[missile].getWidthAt(0);
					final int heightAt = this.sprites[missile].getHeightAt(0);
					this.sprites[missile].setX(this.objectStates[missile][2] + (widthAt >> 1));
					this.sprites[missile].setY(this.objectStates[missile][3] - (heightAt >> 1));
				}
			}
		} else if (this.objectStates[target][0] == 3 || this.objectStates[target][0] == 5) {
			this.objectStates[missile][10] = 7;
			this.objectStates[target][10] = 5;
			this.attachSprite(false, target);
		}
	}
}
