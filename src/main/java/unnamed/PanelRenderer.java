/*
 * Draws a level's text panel, its HUD and the screens for each level sub-state, and holds the rule
 * helpers that level play uses: table-based sine and cosine, damage to armor and health,
 * spawn-slot picking, fire pacing, paint ordering and end-of-round checks. Each frame paintState
 * switches on game.subMode (0 intro, 1 briefing, 3 won, 4 lost), and those painters draw a framed
 * typewriter text box and poll keys that move subMode on, for example to 2 for play. State is
 * shared with MainGameCanvas (screenMode, subMode, scrollIndex, stateTicks, saveState) and
 * LevelController (objectStates, aim, shield flags). reset must run before any painting, because
 * it loads the spriteSheet and panelSprite that drawTextBox and paintPanel read.
 */
package unnamed;

public class PanelRenderer
implements Constants, PresetTable {
    /**
     * Image sections that reset loads for the current layout and then hands to spriteSheet.
     */
    Sprite[] sprites;
    /**
     * Animated sprite drawn over the text box. drawTextBox repositions it on every call, and
     * paintPanel advances its animation only until textDone is set.
     */
    AnimatedSprite panelSprite;
    /**
     * Sheet behind panelSprite. drawTextBox adds the height of its frame 0 to the top of the text
     * clip area.
     */
    SpriteSheet spriteSheet;
    /**
     * reset centres panelX horizontally. drawTextBox later overwrites panelY to sit
     * uiFrames[8].srcHeight below the top of the box.
     */
    int panelX;
    int panelY;
    /**
     * Rectangle for the text box, computed by reset: 80% of screen width centred, and 90% of
     * screen height minus the HUD and arrow heights, placed below the HUD.
     */
    int areaX;
    int areaY;
    int areaWidth;
    int areaHeight;
    /**
     * One row per lane, each {x, y, width, height}, written by layoutEnemyLanes.
     */
    int[][] enemyLanes;
    /**
     * Two entries, written by layoutEnemyLanes from its offset arguments.
     */
    int[] laneOffsets;
    /**
     * Four longs per object index: [0] time of the last shouldFire call in ms, [1] time
     * accumulated toward the next shot, [2] an extra amount that shouldFire adds once and then
     * zeroes, [3] a copy of [2] taken when the pause key is handled.
     */
    long[][] timers;
    /**
     * Seven counters. The HUD shows their sum in rect 3.
     */
    int[] killCounts;
    int[][] hitPairs;
    /**
     * Clip rectangle for the text lines. drawTextBox recomputes it on every call and also copies
     * clipX and clipY into game.textX and game.textBaseY.
     */
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;
    /**
     * Set once every character of the text is revealed. While set, the panel animation stops and
     * paintLost polls restartOrContinue. Each state change clears it again.
     */
    boolean textDone;
    int pendingA = 0;
    int pendingB = 0;
    int pendingC = 0;
    /**
     * When true, handleInput fires without a key held, still paced by shouldFire(0).
     */
    boolean autoFire = false;
    int wonFrames = 0;
    /**
     * Number of text characters revealed so far by the typewriter in drawTextBox. It is reset to 0
     * whenever new screen text is laid out.
     */
    int visibleChars = 0;
    /**
     * When false, drawTextBox uses a scroll adjustment of 1 and stops revealing characters once
     * scrolling passes the end of its range.
     */
    boolean typewriterEnabled = true;
    boolean paused = false;
    int spareCount = 0;
    /**
     * Set once finishRound has run applyHits, so that while it stays set applyHits is not run
     * again.
     */
    boolean resultsShown = false;
    /**
     * Written by layoutEnemyLanes as 10.48% of screen width. For example, 240 wide gives 251520 /
     * 10000 = 25.
     */
    int leftMargin = 0;
    final MainGameCanvas game;
    final LevelController gameState;
    /**
     * Scratch buffer that drawTextBox fills with the revealed prefix of the text on each frame.
     */
    StringBuffer typedText;
    /**
     * drawTextBox lays out its contents into textBox after painting the revealed prefix.
     */
    StringBuffer panelText;

    /**
     * Only wires the two controllers and creates the buffers. Sprites, sheets and area geometry
     * stay unset until reset runs.
     */
    PanelRenderer(MainGameCanvas game, LevelController gameState) {
        this.game = game;
        this.gameState = gameState;
        this.typedText = new StringBuffer();
        this.panelText = new StringBuffer();
    }

    public void paintIntro(Graphics graphics) {
        // Padding is percentOf(areaWidth, 30). drawTextBox insets the text by a quarter of it on
        // the left and narrows the clip by half of it. For example, padding 60 gives a 15-pixel
        // inset and a width 30 pixels smaller.
        int padding = game.percentOf(this.areaWidth, 30);
        this.drawTextBox(graphics, this.areaX, this.areaY, this.areaWidth, this.areaHeight, padding);
        // openBriefing is polled after drawing, and only a held fire, nav or secondary key moves
        // on to subMode 1.
        this.openBriefing();
    }

    public void paintBriefing(Graphics graphics) {
        // startPlay is polled both before and after the box is drawn. Either call switches to
        // subMode 2 when one of its keys is active.
        this.startPlay();
        int padding = game.percentOf(this.areaWidth, 30);
        this.drawTextBox(graphics, this.areaX, this.areaY, this.areaWidth, this.areaHeight, padding);
        this.startPlay();
    }

    public void paintWon(Graphics graphics) {
        // stateTicks counts frames spent in this state. finishRound zeroes it on entry, so the
        // jingle is requested only on the first frame, and only when vibration or sound is on.
        ++this.game.stateTicks;
        if (this.game.stateTicks == 1 && (this.game.audio.isVibrationOn() || this.game.audio.isSoundOn())) {
            this.game.audio.winJingle(1);
        }
        // Runs consumeInput(10) on the first five frames of this state. advanceLevel resets the
        // counter.
        if (this.wonFrames < 5) {
            this.game.consumeInput(10);
            ++this.wonFrames;
        }
        int padding = this.game.percentOf(this.areaWidth, 30);
        drawTextBox(graphics, this.areaX, this.areaY, this.areaWidth, this.areaHeight, padding);

        // Polled every frame. Only a secondary, nav or fire key moves past the won screen.
        this.advanceLevel();
    }

    public void paintLost(Graphics graphics) {
        // Same first-frame jingle rule as paintWon. finishRound also zeroes stateTicks before
        // entering this state.
        ++this.game.stateTicks;
        if (this.game.stateTicks == 1 && (this.game.audio.isVibrationOn() || this.game.audio.isSoundOn())) {
            this.game.audio.loseJingle(1);
        }
        int padding = this.game.percentOf(this.areaWidth, 30);
        drawTextBox(graphics, this.areaX, this.areaY, this.areaWidth, this.areaHeight, padding);
        // restartOrContinue is polled only once the whole text is shown. Until then, consumeInput
        // is called with the current screenMode on each frame.
        if (this.textDone) {
            this.restartOrContinue();
        } else {
            this.game.consumeInput(this.game.screenMode);
        }
    }

    public void paintHud(Graphics graphics) {
        // The time-left value is only refreshed during play, subMode 2, so it holds still on the
        // text screens.
        if (this.game.subMode == 2) {
            this.game.updateTimeLeft();
        }
        // The shield state is refreshed only while the shield is active.
        if (this.gameState.shieldActive) {
            this.game.refreshShieldState();
        }
        // HUD sprite 7 is drawn at half the screen width. Its rect offsets are relative to that
        // point, so shiftedHalfWidth is added to every x.
        int shiftedHalfWidth = this.game.screenWidth >> 1;
        this.game.sceneRenderer.hudSheet.draw(graphics, 7, this.game.screenWidth >> 1, 0, 0);
        TileSprite tileSprite = this.game.sceneRenderer.hudSheet.getSprite(7);
        int rectCount = tileSprite.getRectCount();
        // One small array is reused. fillRects writes rect i into slot 0, and only that slot is
        // read.
        RectShape[] rectangles = RectShape.ensureCapacity(null, 5);
        for (int i = 0; i < rectCount; ++i) {
            tileSprite.fillRects(0, rectangles, i);
            RectShape rectangle = rectangles[0];
            switch (i) {
                case 6: {
                    // Clip icons are drawn only in screenMode 10 and not on the lost screen. The
                    // loop runs from 0 to clips inclusive, so clips 2 draws three icons, at
                    // offsets 0, w+2 and 2w+4 for icon width w.
                    if (this.game.screenMode != 10 || this.game.subMode == 4) break;
                    short iconWidth = this.game.sceneRenderer.hudSheet.getSprite(2).extentX;
                    int clip = 0;
                    while (clip <= this.game.saveState.clips) {
                        this.game.sceneRenderer.hudSheet.draw(graphics, 2, shiftedHalfWidth + rectangle.x + (iconWidth + 2) * clip, rectangle.y + (rectangle.height >> 1), 0);
                        ++clip;
                    }
                    break;
                }
                case 2: {
                    // With armor, the bar shows armor out of 100 in blue over green. Without
                    // armor, it shows health out of 200 in green over red.
                    if (this.game.saveState.armor > 0) {
                        // Armor scales to the rect width out of 100. For example, width 40 and
                        // armor 50 give 20 pixels.
                        int armorWidth = rectangle.width * this.game.saveState.armor / 100;
                        graphics.setColor(65280);
                        graphics.fillRect(shiftedHalfWidth + rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                        graphics.setColor(255);
                        // A value that is nonzero but rounds to 0 pixels still gets a 1-pixel
                        // sliver. Example: width 50 and health 3 give 150/200 = 0, so 1 pixel is
                        // drawn.
                        if (armorWidth == 0 && this.game.saveState.armor > 0) {
                            graphics.fillRect(shiftedHalfWidth + rectangle.x, rectangle.y, 1, rectangle.height);
                            break;
                        }
                        graphics.fillRect(shiftedHalfWidth + rectangle.x, rectangle.y, armorWidth, rectangle.height);
                        break;
                    }
                    // Health scales to the rect width out of 200. For example, width 40 and health
                    // 100 give 20 pixels.
                    int healthWidth = rectangle.width * this.game.saveState.health / 200;
                    graphics.setColor(16711680);
                    graphics.fillRect(shiftedHalfWidth + rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                    graphics.setColor(65280);
                    if (healthWidth == 0 && this.game.saveState.health > 0) {
                        graphics.fillRect(shiftedHalfWidth + rectangle.x, rectangle.y, 1, rectangle.height);
                        break;
                    }
                    graphics.fillRect(shiftedHalfWidth + rectangle.x, rectangle.y, healthWidth, rectangle.height);
                    break;
                }
                case 0: {
                    // Text is centred on the rect: x is the rect's middle, and y is the middle
                    // minus quarterRoundedUp of the font height.
                    int fontHeight = this.game.fonts.bigFont.getHeight();
                    int fontOffset = this.game.quarterRoundedUp(fontHeight);
                    int textY = rectangle.y + (rectangle.height >> 1) - fontOffset;
                    TextMeasurer textMeasurer = this.game.fonts.bigFont;
                    // The label is text entry 23 followed by level + 1, so level 0 is shown as 1.
                    String string = new StringBuilder(String.valueOf(game.textTable.getText(23))).append(game.level + 1).toString();
                    textMeasurer.drawString(graphics, string, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), textY, 17);
                    break;
                }
                case 1: {
                    int fontHeight = this.game.fonts.smallFont.getHeight();
                    int fontOffset = this.game.quarterRoundedUp(fontHeight);
                    int textY = rectangle.y + (rectangle.height >> 1) - fontOffset;
                    TextMeasurer textMeasurer = this.game.fonts.smallFont;
                    String string = "" + this.game.timeLeft;
                    textMeasurer.drawString(graphics, string, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), textY, 17);
                    break;
                }
                case 4: {
                    // Icon 3 is shown while any armor remains, and icon 4 otherwise.
                    if (this.game.saveState.armor > 0) {
                        this.game.sceneRenderer.hudSheet.draw(graphics, 3, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), rectangle.y + (rectangle.height >> 1), 0);
                        break;
                    }
                    this.game.sceneRenderer.hudSheet.draw(graphics, 4, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), rectangle.y + (rectangle.height >> 1), 0);
                    break;
                }
                case 3: {
                    int fontHeight = this.game.fonts.bigFont.getHeight();
                    int fontOffset = this.game.quarterRoundedUp(fontHeight);
                    int textY = rectangle.y + (rectangle.height >> 1) - fontOffset;
                    // Sums all seven kill counters into the single total shown in this rect.
                    int total = 0;
                    for (int unit = 0; unit < this.killCounts.length; ++unit) {
                        total += this.killCounts[unit];
                    }
                    this.game.fonts.bigFont.drawString(graphics, "" + total, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), textY, 17);
                    break;
                }
                case 5: {
                    int fontHeight = this.game.fonts.bigFont.getHeight();
                    int fontOffset = this.game.quarterRoundedUp(fontHeight);
                    int textY = rectangle.y + (rectangle.height >> 1) - fontOffset;
                    // While subMode is 1, the score shown is displayedScore. finishRound seeds it
                    // from lastSavedScore, as gameState.startLevel does.
                    if (this.game.screenMode == 10 && this.game.subMode == 1) {
                        this.game.fonts.bigFont.drawString(graphics, "" + this.game.saveState.displayedScore, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), textY, 17);
                        break;
                    }
                    this.game.fonts.bigFont.drawString(graphics, "" + this.game.saveState.score, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), textY, 17);
                    break;
                }
                case 7: {
                    // The shield icon wins over the barrage icon. With neither active, the rect is
                    // left empty.
                    if (this.gameState.shieldActive) {
                        this.game.sceneRenderer.hudSheet.draw(graphics, 6, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), rectangle.y + (rectangle.height >> 1), 0);
                        break;
                    }
                    if (this.gameState.barrageActive) {
                        this.game.sceneRenderer.hudSheet.draw(graphics, 5, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), rectangle.y + (rectangle.height >> 1), 0);
                        break;
                    }
                    break;
                }
                case 8: {
                    // The text sits a quarter of the way down the rect. The shield's time left is
                    // shown while the shield is active, and a dash placeholder otherwise.
                    if (this.gameState.shieldActive) {
                        this.game.fonts.smallFont.drawString(graphics, "" + this.gameState.shieldTimeLeft, shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), rectangle.y + (rectangle.height >> 2), 17);
                    } else {
                        this.game.fonts.smallFont.drawString(graphics, "---", shiftedHalfWidth + rectangle.x + (rectangle.width >> 1), rectangle.y + (rectangle.height >> 2), 17);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void paintPanel(Graphics graphics) {
        // The animation freezes once textDone is set, but the sprite is still painted every frame.
        if (!this.textDone) {
            this.panelSprite.advance(this.game.frameTime);
        }
        this.panelSprite.paint(graphics);
    }

    public void paintState(Graphics graphics) {
        // subMode 2, play, and any other value fall to default, so only the panel sprite is
        // painted for them here.
        switch (this.game.subMode) {
            case 0: {
                this.paintIntro(graphics);
                break;
            }
            case 1: {
                this.paintBriefing(graphics);
                break;
            }
            case 3: {
                this.paintWon(graphics);
                break;
            }
            case 4: {
                this.paintLost(graphics);
                break;
            }
            default:
                break;
        }
        this.paintPanel(graphics);
    }

    public RectShape getBoundsFromSprite(AnimatedSprite sprite, int index) {
        // A new array is made on each call. The returned rect is the index-th one for the sprite's
        // current flip.
        RectShape[] rectangles = RectShape.ensureCapacity(null, 5);
        sprite.fillRects(sprite.getFlip(), rectangles, index);
        return rectangles[0];
    }

    public RectShape getBoundsFromSheet(SpriteSheet spriteSheet, int frame, int index) {
        // Same as getBoundsFromSprite, but reads a given sheet frame with flip 0.
        RectShape[] rectangles = RectShape.ensureCapacity(null, 5);
        spriteSheet.fillFrameRects(frame, 0, rectangles, index);
        return rectangles[0];
    }

    public void drawTextBox(Graphics graphics, int x, int y, int width, int height, int padding) {
        // Lays out and paints the typewriter text. It sizes a clip area inside a frame box,
        // reveals one character per frame, and scrolls one line whenever the reveal reaches the
        // end of the visible window.
        int lineCount = this.game.textBox.getLineCount();
        int lineHeight = this.game.textBox.getLineHeight();
        int scrollAdjust = 0;
        if (!this.typewriterEnabled) {
            scrollAdjust = 1;
        }
        // The clip sits a quarter of the padding in from x and is half the padding narrower than
        // the box.
        this.clipX = (padding >> 1 >> 1) + x;
        this.clipWidth = width - (padding >> 1);
        this.clipY = y + lineHeight + this.spriteSheet.getSprite(0).extentY;
        // The clip height leaves room, from the box height, for the arrow, one line, the panel
        // sprite and HUD sprite 13.
        this.clipHeight = height - (this.game.sceneRenderer.arrowHeight + lineHeight + this.spriteSheet.getSprite(0).extentY) - this.game.sceneRenderer.hudSheet.getSprite(13).extentY;
        int visibleLines = this.clipHeight / lineHeight;
        // shrink the box when the text needs fewer lines than fit
        if (lineCount < visibleLines) {
            // The new height is lineHeight × (lineCount + 3) plus the sprite and arrow heights.
            // For example, lineHeight 12, 2 lines, sprite 20 and arrow 10 give 24 + 24 + 12 + 20 +
            // 10 = 90.
            height = lineHeight * lineCount + (lineHeight << 1) + lineHeight + this.spriteSheet.getSprite(0).extentY + this.game.sceneRenderer.arrowHeight;
            visibleLines = lineCount;
        }
        short hudHeight = this.game.sceneRenderer.hudSheet.getSprite(7).extentY;
        // The box is centred vertically on the screen whatever y was passed, and clipY is
        // recomputed from this top, replacing the value set from y above.
        int panelTop = (this.game.screenHeight >> 1) - (height >> 1);
        this.clipY = panelTop + lineHeight + this.spriteSheet.getSprite(0).extentY;
        this.panelY = this.game.sceneRenderer.uiFrames[8].srcHeight + panelTop;
        this.panelSprite.setY(this.panelY);
        this.panelSprite.setX(this.game.sceneRenderer.uiFrames[10].srcWidth + x);
        this.game.sceneRenderer.drawFrameBox(graphics, x, panelTop, width, height);
        this.game.textX = this.clipX;
        this.game.textBaseY = this.clipY;
        // maxScroll is how many lines the text must scroll. With more lines than fit, the scroll
        // adjustment of 1 is added when the typewriter is off.
        int maxScroll = lineCount - visibleLines;
        if (visibleLines < lineCount) {
            maxScroll += scrollAdjust;
        }
        // Clipping to the text area hides lines that scroll above clipY or fall below the window.
        graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        // After the full text is inserted at the front, setLength below keeps only its first
        // visibleChars characters, which gives the revealed prefix.
        this.typedText.insert(0, this.game.textBox.getText());
        // reveal one more character per frame
        if (this.game.scrollIndex <= lineCount - visibleLines + scrollAdjust) {
            // Inside the scroll range, a character is added only while the reveal is short of the
            // start of the first line past the window, or when already at maxScroll, so the reveal
            // waits at the window edge until the scroll catches up.
            if ((this.game.scrollIndex == maxScroll || this.visibleChars < this.game.textBox.getLineStart(this.game.scrollIndex + visibleLines - scrollAdjust)) && this.visibleChars < this.game.textBox.getText().length()) {
                ++this.visibleChars;
            }
        } else if (this.typewriterEnabled && this.visibleChars < this.game.textBox.getText().length()) {
            ++this.visibleChars;
        }
        this.typedText.setLength(this.visibleChars);
        this.game.layoutTextBox(this.typedText.toString(), this.clipWidth, this.game.fonts.textFont);
        // The text is drawn scrollIndex lines higher. For example, scroll 2 with line height 12
        // moves it up 24 pixels.
        this.game.textBox.paint(graphics, this.game.textX, this.game.textBaseY - this.game.scrollIndex * lineHeight, 17);
        // textBox is laid out again from panelText after the prefix is painted.
        this.game.layoutTextBox(this.panelText.toString(), this.clipWidth, this.game.fonts.textFont);
        // The clip is reset to the full screen so the soft keys and any later drawing are not cut
        // off.
        graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
        if (this.game.scrollIndex < maxScroll + visibleLines) {
            if (this.game.scrollIndex < maxScroll && this.visibleChars == this.game.textBox.getLineStart(this.game.scrollIndex + visibleLines - scrollAdjust)) {
                ++this.game.scrollIndex;
            }
            if (this.game.scrollIndex >= maxScroll) {
            }
        }
        // All characters are shown, so the soft keys appear and textDone lets paintPanel and
        // paintLost react.
        if (this.visibleChars == this.game.textBox.getText().length()) {
            this.game.sceneRenderer.drawSoftKeys(graphics, x + this.game.sceneRenderer.uiFrames[10].srcWidth, panelTop + height - this.game.sceneRenderer.uiFrames[12].srcHeight, x + width - this.game.sceneRenderer.uiFrames[11].srcWidth, panelTop + height - this.game.sceneRenderer.uiFrames[14].srcHeight);
            this.textDone = true;
        }
        // On the intro, briefing and won screens, the soft keys are drawn even while the text is
        // still being revealed.
        if (this.game.subMode == 0 || this.game.subMode == 1 || this.game.subMode == 3) {
            this.game.sceneRenderer.drawSoftKeys(graphics, x + this.game.sceneRenderer.uiFrames[10].srcWidth, panelTop + height - this.game.sceneRenderer.uiFrames[12].srcHeight, x + width - this.game.sceneRenderer.uiFrames[11].srcWidth, panelTop + height - this.game.sceneRenderer.uiFrames[14].srcHeight);
        }
    }

    public boolean isInRect(int x, int y, int width, int height, int pointX, int pointY) {
        // The left and right edges count as inside, but the bottom edge does not. For example, x
        // 10 and width 5 accept pointX 15, while y 0 and height 5 reject pointY 5.
        if (pointX >= x && pointX <= x + width && pointY >= y && pointY < y + height) {
            return true;
        }
        return false;
    }

    public boolean collidesWithArea(int x, int y, int rangeRight, int rangeDown, int targetX, int targetY, int rangeLeft, int rangeUp) {
        // Tests whether the target lies in a box around (x, y) that reaches rangeRight to the
        // right, rangeLeft to the left, rangeDown to larger y and rangeUp to smaller y, with every
        // bound inclusive. For example, x 100 with rangeRight 10 accepts targetX 110, and y 50
        // with rangeUp 10 accepts targetY 40.
        boolean bl;
        if (x <= targetX) {
            if (targetX - x <= rangeRight) {
                if (y <= targetY) {
                    if (targetY - y <= rangeDown) {
                        return true;
                    }
                } else if (y - targetY <= rangeUp) {
                    return true;
                }
            }
            bl = false;
        } else {
            if (x - targetX <= rangeLeft) {
                if (y <= targetY) {
                    if (targetY - y <= rangeDown) {
                        return true;
                    }
                } else if (y - targetY <= rangeUp) {
                    return true;
                }
            }
            bl = false;
        }
        return bl;
    }

    /**
     * Folds the angle into a quarter-wave table index from 0 to 90, so sineTable needs 91
     * entries. Values from 180 to 359 return the negated entry. One +360 is applied, so input
     * below -360 gives a negative index. Example: -30 becomes 330, then index 30, negated.
     */
    public int sinScaled(int degrees) {
        if (degrees < 0) {
            degrees += 360;
        }
        int angle = degrees % 90;
        // Odd quadrants count the angle back from 90. For example, 120 becomes 60, and 120 / 90 =
        // 1 keeps the sign positive, so sin 120 reads the same entry as sin 60.
        if (degrees / 90 % 2 != 0) {
            angle = 90 - angle;
        }
        if (degrees / 90 > 1) {
            return sineTable[angle] * -1;
        }
        return sineTable[angle];
    }

    /**
     * Same folding as sinScaled, but the sign is negative from 90 to 269, and the table is
     * cosineTable.
     */
    public int cosScaled(int degrees) {
        if (degrees < 0) {
            degrees += 360;
        }
        int angle = degrees % 90;
        if (degrees / 90 % 2 != 0) {
            angle = 90 - angle;
        }
        // For example, 200 gives index 20 with quotient 2, so the negated cosineTable[20] is
        // returned.
        if (degrees / 90 > 0 && degrees / 90 < 3) {
            return cosineTable[angle] * -1;
        }
        return cosineTable[angle];
    }

    public int randomBelow(int bound) {
        // A new FastRandom is made on each call. A bound of 0 or less gives 0. Otherwise the
        // result is the magnitude of nextInt % bound, from 0 to bound − 1. For example, −7 with
        // bound 5 gives −2, which becomes 2.
        int result;
        FastRandom random = new FastRandom();
        if (bound <= 0) {
            result = 0;
        } else {
            int value = random.nextInt();
            result = value % bound;
        }
        if (result < 0) {
            result *= -1;
        }
        return result;
    }

    public void applyDamage(int presetIndex) {
        // Armor absorbs damage first. Any amount that takes it below zero is carried into health,
        // which is clamped at 0.
        if (this.game.saveState.armor > 0) {
            // Damage is column 1 of the preset. For example, armor 10, health 150 and damage 25
            // give armor −15, then health 135 and armor 0. With armor and health both 0, nothing
            // changes.
            this.game.saveState.armor -= PRESETS[presetIndex][1];
            if (this.game.saveState.armor < 0) {
                this.game.saveState.health = this.game.saveState.health + this.game.saveState.armor;
                this.game.saveState.armor = 0;
                if (this.game.saveState.health < 0) {
                    this.game.saveState.health = 0;
                }
            }
        } else if (this.game.saveState.armor == 0 && this.game.saveState.health > 0) {
            // Once armor was 0 before the hit, damage is taken from health, never below 0.
            this.game.saveState.health -= PRESETS[presetIndex][1];
            if (this.game.saveState.health < 0) {
                this.game.saveState.health = 0;
            }
        }
    }

    /**
     * Picks the pick-th airTypeFlags entry whose kind matches. Slot 1 is returned as 0, and 0 is
     * also returned when no entry matches.
     */
    public int chooseSpawnSlot(int kind) {
        int pick;
        int matches = 0;
        switch (kind) {
            case 0: {
                if (this.gameState.groundTypeCount > 1) {
                    // randomBelow gives 0 to count − 1, so pick is 1 to groundTypeCount. For
                    // example, 3 types give a pick from 1 to 3.
                    pick = this.randomBelow(this.gameState.groundTypeCount) + 1;
                    // Avoids repeating the previous pick (lastGroundPick) by moving to the next
                    // number, wrapping to 1 past groundTypeCount.
                    if (this.gameState.lastGroundPick == pick && (pick = pick + 1) > this.gameState.groundTypeCount) {
                        pick = 1;
                    }
                } else {
                    pick = 1;
                }
                // Pick 4 is re-rolled within 1..groundTypeCount-1 while type6Count is 2 or more.
                // countLiveEnemies sets that count, so it must run first for it to be current.
                if (pick == 4 && this.gameState.type6Count >= 2) {
                    pick = this.randomBelow(this.gameState.groundTypeCount - 1) + 1;
                }
                this.gameState.lastGroundPick = pick;
                break;
            }
            case 1: {
                // randomInRange(1, n) gives 1 to n − 1, so pick runs from 2 to airTypeCount. With
                // airTypeCount 1, randomInRange returns its min and pick is 2.
                pick = this.randomInRange(1, this.gameState.airTypeCount) + 1;
                // For air types the repeat check applies only with more than two of them, and it
                // wraps to 2, not 1.
                if (this.gameState.airTypeCount > 2 && this.gameState.lastAirPick == pick && ++pick > this.gameState.airTypeCount) {
                    pick = 2;
                }
                this.gameState.lastAirPick = pick;
                break;
            }
            default: {
                // A pick of 0 never equals a match count, which starts at 1, so other kinds fall
                // through to the final 0.
                pick = 0;
            }
        }
        int slot = 0;
        // Scans airTypeFlags counting entries equal to kind and returns the slot of the pick-th
        // one. For example, if kind matches at slots 0, 3 and 5, pick 2 gives slot 3.
        while (slot < airTypeFlags.length) {
            if (airTypeFlags[slot] == kind && ++matches == pick) {
                if (slot == 1) {
                    slot = 0;
                }
                return slot;
            }
            ++slot;
        }
        return 0;
    }

    public boolean shouldFire(int index) {
        // Paces shots per object index. Slot 0 uses 200 ms, and other indices use column 2 of the
        // preset chosen by their objectStates column 1.
        long interval;
        boolean ready = false;
        if (index == 0) {
            interval = 200L;
        } else {
            interval = PRESETS[this.gameState.objectStates[index][1]][2];
        }
        long now = System.currentTimeMillis();
        // The first call, with no stored time, only stamps the time and returns false.
        if (this.timers[index][0] != 0L) {
            // Elapsed time since the last call is added to the accumulator. Over the interval,
            // only the excess is kept, so a call can signal at most one shot. For example, after
            // 150 ms and then 120 ms, 270 > 200 fires and keeps 70.
            this.timers[index][1] = now - this.timers[index][0] + this.timers[index][1];
            if (this.timers[index][1] + this.timers[index][2] > interval) {
                this.timers[index][1] = this.timers[index][1] + this.timers[index][2] - interval;
                ready = true;
            }
            this.timers[index][0] = now;
            // The extra amount in column 2 is used once and then cleared.
            this.timers[index][2] = 0L;
            return ready;
        }
        this.timers[index][0] = now;
        return ready;
    }

    public int squareRoot(int value) {
        // The value is moved into the upper 16 bits and the result shifted back, so it must be
        // below 32768 or the shift overflows int.
        return FixedMath.sqrt(value << 16) >> 16;
    }

    public int typeCategory(int type) {
        // Types 0, 1 and 5 map to 0, and types 2, 3, 4, 6 and 8 map to 1. Any other type, such as
        // 7, gives −1.
        int category = -1;
        switch (type) {
            case 0: {
                category = 0;
                break;
            }
            case 1: {
                category = 0;
                break;
            }
            case 5: {
                category = 0;
                break;
            }
            case 2: {
                category = 1;
                break;
            }
            case 3: {
                category = 1;
                break;
            }
            case 4: {
                category = 1;
                break;
            }
            case 6: {
                category = 1;
                break;
            }
            case 8: {
                category = 1;
                break;
            }
        }
        return category;
    }

    public int typeGroup(int type) {
        // Types 2, 3, 4 and 6 map to 0, type 5 maps to 1, and types 1 and 8 map to 2. Types 0, 7
        // and any other value give −1.
        int group = -1;
        switch (type) {
            case 2: {
                group = 0;
                break;
            }
            case 3: {
                group = 0;
                break;
            }
            case 4: {
                group = 0;
                break;
            }
            case 6: {
                group = 0;
                break;
            }
            case 5: {
                group = 1;
                break;
            }
            case 1: {
                group = 2;
                break;
            }
            case 8: {
                group = 2;
                break;
            }
        }
        return group;
    }

    /**
     * Intercept of the line through (x, y) whose slope is scaled by 10000. Example: slope 2500, x
     * 80, y 100 gives 80.
     */
    public int interceptOf(int slope, int x, int y) {
        return y - slope * x / 10000;
    }

    public int slopeOf(int x1, int y1, int x2, int y2) {
        // Slope scaled by 10000 and truncated toward zero. For example, (0, 0) to (4, 1) gives
        // 2500. x1 and x2 must differ, or the int division throws ArithmeticException.
        return (y2 - y1) * 10000 / (x2 - x1);
    }

    public void reset() {
        // Resources are chosen by layout: the wide layout is checked first, then the compact one,
        // then the default.
        if (this.game.wideLayout) {
            this.sprites = ResourceReader.getSections(1031);
            this.spriteSheet = ResourceReader.getSpriteSheet(1026);
        } else if (this.game.compactLayout) {
            this.sprites = ResourceReader.getSections(1030);
            this.spriteSheet = ResourceReader.getSpriteSheet(1025);
        } else {
            this.sprites = ResourceReader.getSections(1029);
            this.spriteSheet = ResourceReader.getSpriteSheet(1024);
        }
        // cleanup runs once both resources are loaded, before the sheet is given its images.
        ResourceReader.cleanup();
        this.spriteSheet.setImages(this.sprites);
        this.panelSprite = new AnimatedSprite();
        this.panelSprite.setSheet(this.spriteSheet);
        this.panelSprite.setFrame(0);
        TileSprite tileSprite = this.spriteSheet.getSprite(0);
        this.panelY = 1;
        // Centres frame 0 of the sheet horizontally, one pixel from the top.
        this.panelX = (this.game.screenWidth >> 1) - (tileSprite.extentX >> 1);
        this.panelSprite.setX(this.panelX);
        this.panelSprite.setY(this.panelY);
        this.panelSprite.setFlip(0);
        short hudHeight = this.game.sceneRenderer.hudSheet.getSprite(7).extentY;
        // For example, a 240 × 320 screen with HUD height 30 and arrow height 10 gives width 192,
        // height 288 − 30 − 10 = 248, y 30 + (320 − 30 − 248) / 2 = 51 and x 24.
        this.areaWidth = this.game.screenWidth * 80 / 100;
        this.areaHeight = this.game.screenHeight * 90 / 100 - hudHeight - this.game.sceneRenderer.arrowHeight;
        this.areaY = hudHeight + (this.game.screenHeight - hudHeight - this.areaHeight >> 1);
        this.areaX = this.game.screenWidth - this.areaWidth >> 1;
    }

    public void handleInput() {
        // Right or key 6 lowers the aim by 3 per frame, clamped at 0.
        if (this.game.isRightActive() || this.game.isNum6Held()) {
            this.game.spareFlagA = false;
            if (this.gameState.aimAngle >= 3) {
                this.gameState.aimAngle -= 3;
            } else {
                this.gameState.aimAngle = 0;
            }
        }
        // Firing needs fire, nav or autoFire together with slot 0's 200 ms pacing, and object 0's
        // state below 5. playerShotCounter is the index for this shot and then moves on.
        if ((this.game.isFireHeld() || this.game.isNavActive() || this.autoFire) && this.shouldFire(0) && this.gameState.objectStates[0][10] < 5) {
            // The current counter value is passed to spawnTurretShot, and the counter is then
            // incremented.
            this.gameState.spawnTurretShot(this.gameState.playerShotCounter);
            ++this.gameState.playerShotCounter;
            if (this.game.audio.isSoundOn()) {
                this.game.audio.sound(7, 1);
            }
        }
        if (this.game.isLeftActive() || this.game.isNum4Held()) {
            this.game.spareFlagB = false;
            // Left or key 4 raises the aim by 3, but from 87 upward it jumps to 90. For example,
            // 86 goes to 89, and 89 goes to 90.
            if (this.gameState.aimAngle < 87) {
                this.gameState.aimAngle += 3;
            } else {
                this.gameState.aimAngle = 90;
            }
        }
        if (this.game.isSecondaryActive()) {
            // The secondary key pauses the level timer and the music, copies each object's timer
            // column 2 into column 3, and switches to screenMode 8.
            this.game.levelTimer.pause();
            this.game.audio.stopChannel(0);
            // As on an interruption, the stopped level music plays again on Resume.
            this.game.startCounter = 0;
            this.game.stateTicks = 0;
            for (int i = 0; i < this.timers.length; ++i) {
                this.timers[i][3] = this.timers[i][2];
            }
            this.game.screenMode = 8;
            this.game.consumeInput(10);
        }
        // With cheats on, key 2 empties health, armor and clips and ends time, which leads to the
        // lost path. Key 1 sets two clips and ends time, so hasLifeLeft holds and the round is
        // won.
        if (this.game.cheatEnabled) {
            if (this.game.isNum2Held()) {
                this.game.saveState.health = 0;
                this.game.saveState.armor = 0;
                this.game.saveState.clips = 0;
                this.game.timeLeft = 0;
                this.game.timeUp = true;
            }
            if (this.game.isNum1Held()) {
                this.game.saveState.clips = 2;
                this.game.timeLeft = 0;
                this.game.timeUp = true;
            }
        }
        // These released keys are cleared after this frame's reading.
        if (this.game.isFireReleased()) {
            this.game.clearFire();
        }
        if (this.game.isNavReleased()) {
            this.game.clearNavKeys();
        }
        if (this.game.isRightReleased()) {
            this.game.clearRight();
        }
        if (this.game.isNum6Released()) {
            this.game.clearNum6();
        }
        if (this.game.isLeftReleased()) {
            this.game.clearLeft();
        }
        if (this.game.isNum4Released()) {
            this.game.clearNum4();
        }
    }

    public void openBriefing() {
        // Any of these keys starts the briefing: aim goes to 45, and the typewriter and scroll
        // restart on newly laid out screen text.
        if (this.game.isSecondaryActive() || this.game.isFireHeld() || this.game.isNavActive()) {
            this.game.consumeInput(10);
            this.game.screenMode = 10;
            this.game.subMode = 1;
            this.gameState.aimAngle = 45;
            this.visibleChars = 0;
            this.game.scrollIndex = 0;
            this.game.sceneRenderer.layoutScreenText();
            this.game.updateSoftKeys();
            this.textDone = false;
        }
    }

    public void startPlay() {
        // Moves from the briefing into play, subMode 2, and clears textDone for the next text
        // screen.
        if (this.game.isSecondaryActive() || this.game.isNavActive() || this.game.isFireHeld()) {
            this.game.consumeInput(10);
            this.game.subMode = 2;
            this.game.updateSoftKeys();
            this.textDone = false;
        }
    }

    public void advanceLevel() {
        if (this.game.isSecondaryActive() || this.game.isNavActive() || this.game.isFireHeld()) {
            this.wonFrames = 0;
            this.game.audio.stopChannel(0);
            this.game.consumeInput(10);
            this.game.audio.winJingle(2);
            // The level counter goes up first. Levels below 12 continue, and reaching 12 switches
            // to screenMode 11 with new text.
            ++this.game.level;
            if (this.game.level < 12) {
                this.game.screenMode = 10;
                this.game.subMode = 1;
                this.visibleChars = 0;
                this.game.scrollIndex = 0;
                this.game.sceneRenderer.layoutScreenText();
                this.game.updateSoftKeys();
                this.textDone = false;
                // screenMode is written twice in this branch, and this later write of 5 is the
                // value left for the next frame.
                this.game.screenMode = 5;
                this.game.sceneRenderer.setupLayout();
                this.gameState.release();
            } else {
                this.game.screenMode = 11;
                this.visibleChars = 0;
                this.game.scrollIndex = 0;
                this.game.sceneRenderer.layoutScreenText();
                this.game.updateSoftKeys();
                this.textDone = false;
            }
        }
        // updateSoftKeys runs every frame, pressed or not.
        this.game.updateSoftKeys();
    }

    public void restartOrContinue() {
        // Primary, nav or fire replays the same level, because level is not changed here.
        // Secondary ends the game through finishGame and release instead.
        if (this.game.isPrimaryActive() || this.game.isNavActive() || this.game.isFireHeld()) {
            this.game.audio.stopChannel(0);
            this.game.consumeInput(10);
            this.game.screenMode = 10;
            this.game.subMode = 1;
            this.visibleChars = 0;
            this.game.scrollIndex = 0;
            this.game.sceneRenderer.layoutScreenText();
            this.game.updateSoftKeys();
            // Restart order is level, then arrays, then player, and after that health is restored
            // to its initial value.
            this.gameState.startLevel();
            this.gameState.allocateArrays();
            this.gameState.initPlayer();
            this.game.saveState.health = this.game.saveState.initialHealth;
            this.textDone = false;
        } else if (this.game.isSecondaryActive()) {
            this.game.boardScreen.release();
            this.game.audio.stopChannel(0);
            this.game.saveState.finishGame();
            this.game.audio.levelMusic(2, this.game.level);
            this.game.audio.winJingle(2);
            this.game.audio.loseJingle(2);
            this.game.audio.sound(-1, 2);
            this.textDone = false;
            this.gameState.release();
            // Unlike the restart branch, this one calls consumeInput with the current screenMode
            // rather than 10.
            this.game.consumeInput(this.game.screenMode);
        }
    }

    /**
     * True while any health is left or any clip remains.
     */
    public boolean hasLifeLeft() {
        return this.game.saveState.health > 0 || this.game.saveState.clips > 0;
    }

    public void finishRound() {
        // The round ends when timeUp is set, or when clips and health are both 0 and object
        // 0 has reached state 7.
        if (this.game.timeUp || this.game.saveState.clips == 0 && this.game.saveState.health == 0 && this.gameState.objectStates[0][10] == 7) {
            // When time ran out, the level timer is stopped and cleared once.
            if (this.game.timeUp && this.game.timerRunning) {
                this.game.timerRunning = false;
                this.game.levelTimer.clearValue(0);
            }
            if (!this.resultsShown) {
                // applyHits runs once. The timer is also stopped here if it is still running, for
                // rounds that end with no lives left rather than with time up.
                this.gameState.applyHits();
                this.resultsShown = true;
                if (this.game.timerRunning) {
                    this.game.timerRunning = false;
                    this.game.levelTimer.clearValue(0);
                }
            }
            // The result screen waits until no type 2 or 3 object remains outside state 7, so the
            // round can end some frames after the trigger.
            if (this.resultsShown && this.noEnemiesLeft()) {
                this.game.audio.stopChannel(0);
                if (this.hasLifeLeft()) {
                    // Level music is requested only when the player still has life.
                    this.game.audio.levelMusic(2, this.game.level);
                }
                // Shield, barrage and the player's state are cleared before either result screen,
                // so the HUD shows no power-up.
                this.gameState.shieldActive = false;
                this.gameState.barrageActive = false;
                this.gameState.objectStates[0][10] = 0;
                this.gameState.shieldSprites[0].setFrame(1);
                // The outcome is decided by whether any health or clips remain: win goes to subMode
                // 3, loss to subMode 4.
                if (this.hasLifeLeft()) {
                    // Progress is saved only on a win.
                    this.game.saveState.writeState();
                    this.game.screenMode = 10;
                    this.game.subMode = 3;
                    this.game.consumeInput(10);
                    this.visibleChars = 0;
                    this.game.saveState.displayedScore = this.game.saveState.lastSavedScore;
                    this.game.stateTicks = 0;
                    this.game.scrollIndex = 0;
                    this.game.sceneRenderer.layoutScreenText();
                    this.game.updateSoftKeys();
                } else {
                    this.game.screenMode = 10;
                    this.game.subMode = 4;
                    this.game.consumeInput(10);
                    this.visibleChars = 0;
                    this.game.stateTicks = 0;
                    this.game.scrollIndex = 0;
                    this.game.sceneRenderer.layoutScreenText();
                    this.game.updateSoftKeys();
                }
            }
        }
    }

    public void resetPlayerState() {
        // Puts object 0 back to state 0, with shield sprite frame 1, at x 0 and playerBaseY.
        this.gameState.objectStates[0][10] = 0;
        this.gameState.shieldSprites[0].setFrame(1);
        this.getBoundsFromSheet(this.gameState.images[0], 7, 0);
        this.gameState.shieldSprites[0].setX(0);
        this.gameState.shieldSprites[0].setY(this.gameState.playerBaseY);
        // Zeroing slot 0's timers makes its next shouldFire call a fresh first call.
        this.timers[0][0] = 0L;
        this.timers[0][1] = 0L;
        this.timers[0][2] = 0L;
        this.timers[0][3] = 0L;
    }

    public void reloadClip() {
        // Uses up one clip and refills health to 200.
        this.game.saveState.clips = this.game.saveState.clips - 1;
        // 200 is the full value of the health bar in the HUD.
        this.game.saveState.health = 200;
    }

    public int[][] buildPaintOrder() {
        // Collects objects from index 1, so object 0 is left out, with state 6 or below. Types 2
        // and 4 go to the first group and types 1, 3 and 5 to the second, each as {index, column
        // 3}. The first group comes before the second in the result.
        int secondCount = 0;
        int firstCount = 0;
        for (int i = 1; i < this.gameState.objectStates.length; ++i) {
            if (this.gameState.objectStates[i][10] > 6) continue;
            if (this.gameState.objectStates[i][0] == 2 || this.gameState.objectStates[i][0] == 4) {
                ++firstCount;
            }
            if (this.gameState.objectStates[i][0] != 3 && this.gameState.objectStates[i][0] != 5 && this.gameState.objectStates[i][0] != 1) continue;
            ++secondCount;
        }
        int[][] firstGroup = new int[firstCount][2];
        int[][] secondGroup = new int[secondCount][2];
        int[][] ordered = new int[firstCount + secondCount][2];
        int firstIndex = 0;
        int secondIndex = 0;
        for (int i = 1; i < this.gameState.objectStates.length; ++i) {
            if (this.gameState.objectStates[i][10] > 6) continue;
            if (this.gameState.objectStates[i][0] == 2 || this.gameState.objectStates[i][0] == 4) {
                firstGroup[firstIndex][0] = i;
                firstGroup[firstIndex][1] = this.gameState.objectStates[i][3];
                ++firstIndex;
            }
            if (this.gameState.objectStates[i][0] != 3 && this.gameState.objectStates[i][0] != 5 && this.gameState.objectStates[i][0] != 1) continue;
            secondGroup[secondIndex][0] = i;
            secondGroup[secondIndex][1] = this.gameState.objectStates[i][3];
            ++secondIndex;
        }
        // Bubble sort, ascending by column 3. On a tie, the pair is swapped when the earlier one
        // has the larger column 20, and that pass then ends.
        for (int i = 0; i < firstCount; ++i) {
            for (int j = 1; j < firstCount - i; ++j) {
                if (firstGroup[j - 1][1] > firstGroup[j][1]) {
                    int swapIndex = firstGroup[j - 1][0];
                    int swapValue = firstGroup[j - 1][1];
                    firstGroup[j - 1][0] = firstGroup[j][0];
                    firstGroup[j - 1][1] = firstGroup[j][1];
                    firstGroup[j][0] = swapIndex;
                    firstGroup[j][1] = swapValue;
                    continue;
                }
                if (firstGroup[j - 1][1] != firstGroup[j][1] || this.gameState.objectStates[firstGroup[j - 1][0]][20] <= this.gameState.objectStates[firstGroup[j][0]][20]) continue;
                int swapIndex = firstGroup[j - 1][0];
                int swapValue = firstGroup[j - 1][1];
                firstGroup[j - 1][0] = firstGroup[j][0];
                firstGroup[j - 1][1] = firstGroup[j][1];
                firstGroup[j][0] = swapIndex;
                firstGroup[j][1] = swapValue;
                break;
            }
        }
        // The second group is sorted with the same rule as the first.
        for (int i = 0; i < secondCount; ++i) {
            for (int j = 1; j < secondCount - i; ++j) {
                if (secondGroup[j - 1][1] > secondGroup[j][1]) {
                    int swapIndex = secondGroup[j - 1][0];
                    int swapValue = secondGroup[j - 1][1];
                    secondGroup[j - 1][0] = secondGroup[j][0];
                    secondGroup[j - 1][1] = secondGroup[j][1];
                    secondGroup[j][0] = swapIndex;
                    secondGroup[j][1] = swapValue;
                    continue;
                }
                if (secondGroup[j - 1][1] != secondGroup[j][1] || this.gameState.objectStates[secondGroup[j - 1][0]][20] <= this.gameState.objectStates[secondGroup[j][0]][20]) continue;
                int swapIndex = secondGroup[j - 1][0];
                int swapValue = secondGroup[j - 1][1];
                secondGroup[j - 1][0] = secondGroup[j][0];
                secondGroup[j - 1][1] = secondGroup[j][1];
                secondGroup[j][0] = swapIndex;
                secondGroup[j][1] = swapValue;
                break;
            }
        }
        // Copies the sorted first group to the start of the result. With either group empty, the
        // result holds only the other group.
        for (int i = 0; i < firstGroup.length; ++i) {
            for (int j = 0; j < 2; ++j) {
                ordered[i][j] = firstGroup[i][j];
            }
        }
        // The second group fills the rest, from position firstGroup.length onward.
        int target = firstGroup.length;
        int source = 0;
        while (target < secondGroup.length + firstGroup.length) {
            for (int j = 0; j < 2; ++j) {
                ordered[target][j] = secondGroup[source][j];
            }
            ++target;
            ++source;
        }
        return ordered;
    }

    public boolean noEnemiesLeft() {
        // True when every type 2 or 3 object, index 0 included, is in state 7. With no such
        // objects at all, it is also true.
        for (int i = 0; i < this.gameState.objectStates.length; ++i) {
            if ((this.gameState.objectStates[i][0] != 2 && this.gameState.objectStates[i][0] != 3) || this.gameState.objectStates[i][10] == 7) continue;
            return false;
        }
        return true;
    }

    /**
     * Counts type-2 objects below state 6. As a side effect it recounts type6Count from those with
     * column 1 equal to 6.
     */
    public int countLiveEnemies() {
        this.gameState.type6Count = 0;
        int count = 0;
        for (int i = 0; i < this.gameState.objectStates.length; ++i) {
            if (this.gameState.objectStates[i][0] != 2 || this.gameState.objectStates[i][10] >= 6) continue;
            ++count;
            if (this.gameState.objectStates[i][1] != 6) continue;
            ++this.gameState.type6Count;
        }
        return count;
    }

    public void resetKillCounts() {
        // Replaces the array with seven zero counters, the length the HUD total loops over.
        this.killCounts = new int[7];
        for (int i = 0; i < 7; ++i) {
            this.killCounts[i] = 0;
        }
    }

    public void layoutEnemyLanes(int turretWidth, int top, int offsetBase, int offsetStep) {
        int lane;
        this.leftMargin = this.game.screenWidth * 1048 / 10000;
        // Gap is 3% of width. For example, 240 wide with turretWidth 40 gives margin 25, gap 7 and
        // laneWidth 240 − 40 − 25 − 7 = 168.
        int gap = this.game.screenWidth * 3 / 100;
        int laneWidth = this.game.screenWidth - turretWidth - this.leftMargin - gap;
        this.game.logDebug("enemiesLane.length::" + this.enemyLanes.length + "ingame.totalGroundUnitEnemy::" + this.gameState.groundTypeCount + "turretWidth::" + turretWidth);
        // Each lane is {x, y, width, height}. groundTypeCount values other than 1 to 4 leave the
        // lanes unchanged. With 4 ground types, lanes 0 to 2 are written, so enemyLanes needs at
        // least three rows.
        for (lane = 0; lane < this.enemyLanes.length; ++lane) {
            switch (this.gameState.groundTypeCount) {
                default: {
                    break;
                }
                case 1: 
                case 2: {
                    this.enemyLanes[lane][0] = this.leftMargin + turretWidth;
                    // Lanes sit above the bottom, offset by the extentX of arrow sprite 2. Ground
                    // lanes start 40 pixels higher, and the upper lanes in cases 3 and 4 start 60
                    // pixels higher.
                    this.enemyLanes[lane][1] = this.game.screenHeight - this.game.sceneRenderer.arrowSheet.getSprite(2).extentX - 40;
                    this.enemyLanes[lane][2] = laneWidth;
                    this.enemyLanes[lane][3] = 40;
                    break;
                }
                case 3: {
                    if (lane == 0) {
                        this.enemyLanes[lane][0] = this.leftMargin + turretWidth;
                        this.enemyLanes[lane][1] = this.game.screenHeight - this.game.sceneRenderer.arrowSheet.getSprite(2).extentX - 40;
                        this.enemyLanes[lane][2] = laneWidth;
                        this.enemyLanes[lane][3] = 40;
                        break;
                    }
                    this.enemyLanes[lane][0] = this.leftMargin + turretWidth;
                    this.enemyLanes[lane][1] = this.game.screenHeight - this.game.sceneRenderer.arrowSheet.getSprite(2).extentX - 60;
                    this.enemyLanes[lane][2] = laneWidth;
                    this.enemyLanes[lane][3] = 40;
                    break;
                }
                case 4: {
                    // With four types, lane 0 loses the width of one unit, and lane 2 is a narrow
                    // strip at its right end, unitWidth + gap wide, ending at margin + turret +
                    // laneWidth.
                    int unitWidth = this.gameState.images[7].getSprite(1).getSizeX(0);
                    if (lane == 0) {
                        this.enemyLanes[lane][0] = this.leftMargin + turretWidth;
                        this.enemyLanes[lane][1] = this.game.screenHeight - this.game.sceneRenderer.arrowSheet.getSprite(2).extentX - 40;
                        this.enemyLanes[lane][2] = laneWidth - unitWidth;
                        this.enemyLanes[lane][3] = 40;
                    }
                    if (lane == 1) {
                        this.enemyLanes[lane][0] = this.leftMargin + turretWidth;
                        this.enemyLanes[lane][1] = this.game.screenHeight - this.game.sceneRenderer.arrowSheet.getSprite(2).extentX - 60;
                        this.enemyLanes[lane][2] = laneWidth;
                        this.enemyLanes[lane][3] = 20;
                    }
                    if (lane == 2) {
                        this.enemyLanes[lane][0] = this.leftMargin + turretWidth + laneWidth - unitWidth - gap;
                        this.enemyLanes[lane][1] = this.game.screenHeight - this.game.sceneRenderer.arrowSheet.getSprite(2).extentX - 40;
                        this.enemyLanes[lane][2] = unitWidth + gap;
                        this.enemyLanes[lane][3] = 40;
                    }
                    break;
                }
            }
        }
        for (lane = 0; lane < 2; ++lane) {
            // The offsets are base + step × (lane + 1). For example, base 10 and step 5 give 15
            // and 20.
            this.laneOffsets[lane] = offsetBase + offsetStep + offsetStep * lane;
        }
    }

    /**
     * Tests only the four corners against a circle centred at (0, screenHeight), the bottom-left
     * of the screen.
     */
    public boolean overlapsCircle(int x, int y, int width, int height, int radius) {
        // Example: radius 50 and a corner 10 across and 20 above the bottom give 100 + 400 = 500 ≤
        // 2500, so it overlaps. A circle that only crosses an edge midpoint, containing no corner,
        // returns false.
        if (x * x + (y - this.game.screenHeight) * (y - this.game.screenHeight) <= radius * radius) {
            return true;
        }
        if ((x + width) * (x + width) + (y - this.game.screenHeight) * (y - this.game.screenHeight) <= radius * radius) {
            return true;
        }
        if (x * x + (y + height - this.game.screenHeight) * (y + height - this.game.screenHeight) <= radius * radius) {
            return true;
        }
        if ((x + width) * (x + width) + (y + height - this.game.screenHeight) * (y + height - this.game.screenHeight) <= radius * radius) {
            return true;
        }
        return false;
    }

    public int randomInRange(int min, int max) {
        // Returns min to max − 1 when they differ, and min when they are equal. For example, (1,
        // 4) gives 1, 2 or 3.
        FastRandom random = new FastRandom();
        if (max != min) {
            return random.nextInt(max - min) + min;
        }
        return min;
    }

    public int scaledDistance(int dx, int dy) {
        // The sum of squares is divided by 100 before squareRoot, so it must stay below 3,276,800.
        return this.squareRoot((dx * dx + dy * dy) / 100) * 10;
    }
}
