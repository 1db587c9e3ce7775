/*
 * The game's main canvas: it holds the current screen (screenMode, with subMode inside the board
 * screen), sends each paint to the matching screen renderer and runs each update through pointer
 * polling, key latching and the per-screen input handlers. Pressed keys are latched into keyStates
 * and read by the is...Active and is...Held methods until a clear method or consumeInput resets
 * them. Touches are turned into the same effects through touchHitLeft, touchHitRight and
 * touchActive, which the key readers treat as soft-key and fire presses. handleState event 0
 * creates every collaborator and reads the application properties, so it must run before any paint
 * or update. The class also reads and writes the saved-game record and lays out and draws an
 * on-screen keypad.
 */
package unnamed;

public class MainGameCanvas extends GameCanvas implements Constants, PresetTable {
    /**
     * Set when screenWidth is above 570; loadLevelImage then picks the wide variant of each level
     * background.
     */
    boolean wideLayout;
    /**
     * Set when screenWidth is 320 or less; it switches row spacing in findHoveredItem and title
     * placement in drawScrollingText.
     */
    boolean compactLayout;
    RecordStoreAccess saveStore;
    NetworkTransfer networkTransfer;
    MenuScreen menu;
    FontSet fonts;
    LoadingView titleScreen;
    GameMenuScreen sceneRenderer;
    BoardPainter splashScreen;
    ChannelController audio;
    Image levelIcon;
    boolean logoEnabled;
    boolean startNoteEnabled;
    String moreGameName;
    LevelController boardScreen;
    GameSaveRecord saveState;
    int activeButtonIndex;
    public boolean timeUp;
    public Utf8Pool textTable;
    /**
     * Latched key flags indexed by key code 0 to 41, allocated in handleState event 0; scanKeys
     * sets entries and the clear methods and consumeInput reset them.
     */
    boolean[] keyStates;
    /**
     * Sub-state of the board screen (screenMode 10); subMode 2 is the aiming and firing state that
     * scanKeys, the touch handlers and the interruption handling treat specially.
     */
    int subMode;
    TextWrapper textBox;
    String startNoteText;
    String upsellUrl;
    /**
     * Three-slot timer created in handleState event 0: slot 0 is read by updateTimeLeft and slot 1
     * by refreshShieldState.
     */
    SlotTimer levelTimer;
    /**
     * One [x, y] pair per keypad cell, filled by layoutKeypad and read by drawKeypad and
     * checkKeypadHits; every cell shares buttonWidth and buttonHeight.
     */
    int[][] buttonRects;
    int buttonHeight;
    int buttonWidth;
    int buttonX;
    int buttonStartY;
    int panelWidth;
    int panelHeight;
    int buttonMargin;
    int buttonGap;
    /**
     * When true, the soft-key readers swap key codes 27 and 29 (see isPrimaryActive and
     * isSecondaryActive).
     */
    public boolean motoKeys;
    boolean hasSavedGame;
    String midn;
    String playerName;
    public boolean menuOpen;
    public boolean hasMidn;
    public int requestKind;
    String version;
    public String leaderboardUrl;
    public String midnUrl;
    public String gameId;
    public boolean leaderboardMissing;
    public String moreGamesUrl;
    int frameTime;
    /**
     * Last key code latched by scanKeys; -99 until the first key is seen.
     */
    byte lastKeyCode;
    long elapsedTime;
    long startTime;
    public int promptIndex;
    long lastSeen;
    long lastPressTime;
    int pendingIndex;
    public int timeLeft;
    /**
     * Start of the 2.5 s window measured by isSplashTimeUp; 0 means the window has not started and
     * the next check starts it.
     */
    public long lastTickTime;
    long spareTimeA;
    long spareTimeB;
    /**
     * Counts calls to playLevelSound up to 2; prepareGame, handleState event 5 in subMode 2 and
     * pauseIfInterrupted set it back to 0 so the level music plays again.
     */
    int startCounter;
    /**
     * Selects which renderer paintCanvas calls, which input handler updateScene runs and which
     * soft-key icons updateSoftKeys shows.
     */
    public int screenMode;
    public int previousScreenMode;
    public int returnState;
    public int screenWidth;
    public int screenHeight;
    /**
     * Line offset of scrolled text in drawScrollingText, moved one line per latched up or down key
     * and kept between 0 and that call's maximum scroll.
     */
    public int scrollIndex;
    public int localeIndex;
    public int textBaseY;
    public int textX;
    int panelW;
    int panelH;
    int panelX;
    int panelY;
    int maxEntries;
    boolean bypassNameEntry;
    boolean cheatEnabled;
    public int level;
    public boolean paused;
    /**
     * Number of keypad cells; it sizes buttonRects and bounds the drawKeypad loop, and must match
     * the 11 cells layoutKeypad writes.
     */
    int keypadKeyCount;
    /**
     * Set when a touch lands on the left soft-key area or selects a menu row; isPrimaryActive
     * reads it as a press.
     */
    public boolean touchHitLeft;
    public boolean touchHitRight;
    /**
     * Set by a touch that counts as fire or navigation; isFireReleased, isNavReleased and
     * isNavActive all treat it as a pressed key.
     */
    public boolean touchActive;
    public boolean spareFlagA;
    public boolean spareFlagB;
    public boolean dragging;
    public int dragDelta;
    public int dragDeltaX;
    public boolean pointerSeen;
    int pointerX;
    int pointerY;
    int lastPointerX;
    int lastPointerY;
    int startPointerX;
    int startPointerY;
    /**
     * Pixel scroll offset from pointer drags, always clamped by handlePointer to the range
     * -scrollLimit to 0 and added to the text position in drawScrollingText.
     */
    int scrollY;
    int scrollDelta;
    /**
     * Largest scroll distance in pixels, recomputed by each drawScrollingText call as its maximum
     * line scroll times the line height.
     */
    int scrollLimit;
    int angleDx;
    int angleDy;
    boolean timerRunning;
    /**
     * Set by handleState event 1 and cleared by event 5; while set, pauseIfInterrupted moves a
     * running board (subMode 2) to screenMode 8.
     */
    boolean interrupted;
    /**
     * Time of the last true result from tickDue; 0 means tickDue has not fired yet.
     */
    long lastTickMillis;
    int resultTextId;
    int stateTicks;
    boolean requestSent;
    long accumulatedTime;
    int drawCount;

    /**
     * Starts on screenMode 6, which paintCanvas routes to updateIntroFrame. lastKeyCode -99 lies
     * outside the codes 0 to 41 that scanKeys stores, so it means no key yet. keypadKeyCount 11
     * matches the 11 cells layoutKeypad creates.
     */
    MainGameCanvas(MidletApp app) {
        super(app);
        this.motoKeys = false;
        this.hasSavedGame = false;
        this.midn = null;
        this.playerName = "jamie";
        this.menuOpen = false;
        this.hasMidn = false;
        this.requestKind = 0;
        this.version = null;
        this.leaderboardUrl = null;
        this.midnUrl = null;
        this.gameId = null;
        this.leaderboardMissing = false;
        this.moreGamesUrl = null;
        this.frameTime = 0;
        this.lastKeyCode = -99;
        this.elapsedTime = 0L;
        this.startTime = 0L;
        this.promptIndex = 0;
        this.lastSeen = 0L;
        this.lastPressTime = 0L;
        this.pendingIndex = 0;
        this.timeLeft = 0;
        this.lastTickTime = 0L;
        this.spareTimeA = 0L;
        this.spareTimeB = 0L;
        this.startCounter = 0;
        this.screenMode = 6;
        // previousScreenMode and returnState start on the same intro screen, so a return before
        // any screen change comes back to it.
        this.previousScreenMode = this.screenMode;
        this.returnState = this.screenMode;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.scrollIndex = 0;
        this.localeIndex = 0;
        this.textBaseY = 0;
        this.textX = 0;
        this.panelW = 0;
        this.panelH = 0;
        this.panelX = 0;
        this.panelY = 0;
        this.maxEntries = 40;
        this.bypassNameEntry = false;
        this.cheatEnabled = false;
        this.level = 0;
        this.paused = false;
        this.keypadKeyCount = 11;
        this.touchHitLeft = false;
        this.touchHitRight = false;
        this.touchActive = false;
        this.spareFlagA = false;
        this.spareFlagB = false;
        this.dragging = false;
        this.dragDelta = 0;
        this.dragDeltaX = 0;
        this.pointerSeen = false;
        this.pointerX = 0;
        this.pointerY = 0;
        this.lastPointerX = 0;
        this.lastPointerY = 0;
        this.startPointerX = 0;
        this.startPointerY = 0;
        this.scrollY = 0;
        this.scrollDelta = 0;
        this.scrollLimit = 0;
        this.angleDx = 0;
        this.angleDy = 0;
        this.timerRunning = false;
        this.interrupted = false;
        this.lastTickMillis = 0L;
    }

    /**
     * levelTimer resumes and lastTickTime and timerA are zeroed. Each board timer row then has
     * column 0 cleared and column 2 reloaded from column 3.
     */
    public void resetSession() {
        // levelTimer must already exist, so this can only run after handleState event 0.
        this.levelTimer.resume();
        this.lastTickTime = 0L;
        this.boardScreen.timerA = 0L;
        for (int i = 0; i < this.boardScreen.panelRenderer.timers.length; i++) {
            this.boardScreen.panelRenderer.timers[i][0] = 0;
            this.boardScreen.panelRenderer.timers[i][2] = this.boardScreen.panelRenderer.timers[i][3];
        }
        this.startTime = 0L;
    }

    /**
     * Level music plays on the second call after startCounter is reset, never on the first or
     * later calls. Trace from 0: call 1 skips the music and counts to 1; call 2 sees 1, plays
     * levelMusic for the current level and counts to 2; call 3 sees 2, which fails both tests, so
     * nothing changes until startCounter is reset.
     */
    public void playLevelSound() {
        if (this.startCounter == 1) {
            this.audio.levelMusic(1, this.level);
        }
        if (this.startCounter <= 1) {
            this.startCounter++;
        }
    }

    /**
     * Rate limiter: returns true at most once per 200 ms, and the first call always returns true.
     * With the last tick at 1000 ms, a call at 1150 returns false and one at 1200 returns true and
     * moves the mark to 1200.
     */
    public boolean tickDue() {
        boolean ready;
        long now = System.currentTimeMillis();
        if (this.lastTickMillis == 0L) {
            this.lastTickMillis = now;
            ready = true;
        } else if (now - this.lastTickMillis >= 200) {
            this.lastTickMillis = now;
            ready = true;
        } else {
            ready = false;
        }
        return ready;
    }

    /**
     * The level number modulo 3 picks one of three backgrounds and wideLayout picks the variant,
     * whose id is one above the normal one. For level 4, 4 % 3 is 1, giving 18435 when wide and
     * 18434 otherwise. A negative level gives a negative remainder, reaches the default case and
     * keeps the previous levelIcon.
     */
    public void loadLevelImage() {
        switch (this.level % 3) {
            case 0:
                if (this.wideLayout) {
                    this.levelIcon = ResourceReader.getImage(18433);
                    return;
                } else {
                    this.levelIcon = ResourceReader.getImage(18432);
                    return;
                }
            case 1:
                if (this.wideLayout) {
                    this.levelIcon = ResourceReader.getImage(18435);
                    return;
                } else {
                    this.levelIcon = ResourceReader.getImage(18434);
                    return;
                }
            case 2:
                if (this.wideLayout) {
                    this.levelIcon = ResourceReader.getImage(18437);
                    return;
                } else {
                    this.levelIcon = ResourceReader.getImage(18436);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Readies the level loader's frame 21: rearms playLevelSound for the new level and loads its
     * background.
     */
    public void prepareGame() {
        this.startCounter = 0;
        loadLevelImage();
    }

    /**
     * Record 1 holds either the text "NULL" or five comma-separated integers: finished level,
     * lastSavedScore, health, clips and a bonus flag. For "3,150,180,4,1" this sets level
     * 4, lastSavedScore 150, health and initialHealth 180, clips 4 and bonusGranted true.
     * The parse depends on all four commas being present.
     */
    public void loadSavedGame() {
        // readRecord must return a string, since equals is called on it straight away.
        String value = this.saveStore.readRecord(1);
        if (value.equals("NULL")) {
            logDebug("****************************************** No Previous Game");
            this.hasSavedGame = false;
            logDebug("No record Present as saved game");
            this.level = 0;
            this.saveState.lastSavedScore = 0;
            // Defaults for a fresh game: level 0, score 0, health 200, clips 2 and no bonus. The
            // same values are written in the branch that deletes a finished record.
            this.saveState.health = 200;
            this.saveState.clips = 2;
            // initialHealth always mirrors health after loading, in all three outcomes.
            this.saveState.initialHealth = this.saveState.health;
            this.saveState.bonusGranted = false;
        } else {
            // Saved record: five comma-separated numbers, the first being the last finished level
            int levelEnd = value.indexOf(44, 0);
            int lvl = parseInt(value.substring(0, levelEnd), 0);
            this.level = lvl + 1;
            // A saved game can be resumed only while the next level is below 12. A record starting
            // "11," gives level 12, so the record is deleted and the defaults are used, just as
            // when no record exists.
            if (this.level < 12) {
                this.hasSavedGame = true;
                logDebug("************************* User has saved game please continue with that.");
                int scoreStart = levelEnd + 1;
                int scoreEnd = value.indexOf(44, scoreStart);
                String scoreText = value.substring(scoreStart, scoreEnd);
                this.saveState.lastSavedScore = parseInt(scoreText, 0);
                int healthStart = scoreEnd + 1;
                int healthEnd = value.indexOf(44, healthStart);
                String healthText = value.substring(healthStart, healthEnd);
                this.saveState.health = parseInt(healthText, 0);
                int clipsStart = healthEnd + 1;
                int clipsEnd = value.indexOf(44, clipsStart);
                String clipsText = value.substring(clipsStart, clipsEnd);
                this.saveState.clips = parseInt(clipsText, 0);
                // The bonus flag runs to the end of the string, so it needs no trailing comma; any
                // value other than 1 gives false.
                String bonusText = value.substring(clipsEnd + 1, value.length());
                int bonus = parseInt(bonusText, 0);
                if (bonus == 1) {
                    this.saveState.bonusGranted = true;
                } else {
                    this.saveState.bonusGranted = false;
                }
                this.saveState.initialHealth = this.saveState.health;
            } else {
                this.saveStore.deleteRecord(1);
                this.hasSavedGame = false;
                this.level = 0;
                this.saveState.lastSavedScore = 0;
                this.saveState.health = 200;
                this.saveState.clips = 2;
                this.saveState.bonusGranted = false;
                this.saveState.initialHealth = this.saveState.health;
            }
        }
        logDebug("done checking prev game");
    }

    /**
     * Runs only when wasAnyKeyPressed reports a change. Key codes are scanned from 0 upward and latched
     * into keyStates. Only the lowest flagged code is latched per scan, except in screenMode 10
     * with subMode 2, where every flagged code is. Latched keys stay true until a clear method or
     * consumeInput resets them.
     */
    public void scanKeys() {
        if (wasAnyKeyPressed()) {
            for (byte keyCode = 0; keyCode < 42; keyCode++) {
                if (isKeyDown(keyCode)) {
                    this.lastKeyCode = keyCode;
                    this.keyStates[keyCode] = true;
                    if (this.screenMode != 10 || this.subMode != 2) {
                        return;
                    }
                }
            }
            return;
        }
    }

    /**
     * Resets every one of the 42 latched key flags; touch flags are left alone (clearPressFlags
     * handles those).
     */
    public void clearKeys() {
        for (byte i = 0; i < 42; i++) {
            this.keyStates[i] = false;
        }
    }

    public void clearFire() {
        // touchActive also counts as key 21 in isFireReleased, so both are cleared together.
        this.touchActive = false;
        this.keyStates[21] = false;
    }

    /**
     * Clears the same three key codes and touch flag that isNavActive tests, so one nav press is
     * not read twice.
     */
    public void clearNavKeys() {
        this.touchActive = false;
        this.keyStates[8] = false;
        this.keyStates[28] = false;
        this.keyStates[34] = false;
    }

    /**
     * Clears both key codes that isLeftActive tests; clearRight does the same for isRightActive.
     */
    public void clearLeft() {
        this.keyStates[2] = false;
        this.keyStates[32] = false;
    }

    public void clearNum4() {
        this.keyStates[20] = false;
    }

    public void clearRight() {
        this.keyStates[5] = false;
        this.keyStates[33] = false;
    }

    public void clearNum6() {
        this.keyStates[22] = false;
    }

    /**
     * A touch counts as fire, so the result is true while touchActive is set whatever key 21
     * reports.
     */
    public boolean isFireReleased() {
        return this.touchActive || isKeyReleased((byte) 21);
    }

    /**
     * Reads the same three keys as isNavActive, but through isKeyReleased instead of the latched
     * keyStates.
     */
    public boolean isNavReleased() {
        return this.touchActive || isKeyReleased((byte) 28) || isKeyReleased((byte) 8) || isKeyReleased((byte) 34);
    }

    public boolean isLeftReleased() {
        return isKeyReleased((byte) 2) || isKeyReleased((byte) 32);
    }

    public boolean isRightReleased() {
        return isKeyReleased((byte) 5) || isKeyReleased((byte) 33);
    }

    public boolean isNum4Released() {
        return isKeyReleased((byte) 20);
    }

    public boolean isNum6Released() {
        return isKeyReleased((byte) 22);
    }

    /**
     * Key 3 is also latched by a tap on the eleventh keypad cell, so this reads both the real key
     * and that cell.
     */
    public boolean isPoundHeld() {
        return this.keyStates[3];
    }

    public boolean isClearHeld() {
        return this.keyStates[4];
    }

    /**
     * A left soft-key touch wins; otherwise the latched key is 29 when motoKeys is set and 27 when
     * it is not.
     */
    public boolean isPrimaryActive() {
        return !this.touchHitLeft ? this.motoKeys ? this.keyStates[29] : this.keyStates[27] : this.touchHitLeft;
    }

    /**
     * With right icon 2 shown, the back key (15) is read instead. Otherwise a right soft-key touch
     * wins, then key 27 when motoKeys is set, or key 29. In board subMode 2, key 29 is read with
     * motoKeys as well.
     */
    public boolean isSecondaryActive() {
        return this.sceneRenderer.rightIconIndex == 2 ? isBackHeld() : !this.touchHitRight ? (this.motoKeys && (this.screenMode != 10 || this.subMode != 2)) ? this.keyStates[27] : this.keyStates[29] : this.touchHitRight;
    }

    public boolean isNavActive() {
        return this.touchActive || this.keyStates[28] || this.keyStates[8] || this.keyStates[34];
    }

    public boolean isLeftActive() {
        return this.keyStates[2] || this.keyStates[32];
    }

    public boolean isRightActive() {
        return this.keyStates[5] || this.keyStates[33];
    }

    @Override
    public void paintCanvas(Graphics g) {
        // Runs before the switch so that an interrupted game is already on the pause screen (8)
        // when this frame is drawn.
        pauseIfInterrupted();
        switch (this.screenMode) {
            case 0:
                this.splashScreen.draw(g, this.screenMode);
                // The splash stays up until isSplashTimeUp reports 2.5 s have passed. Then the
                // splash is released, the title screen (1) starts with sound on, title music and
                // vibration off, and lastTickTime is zeroed so the next timed window starts fresh.
                if (isSplashTimeUp()) {
                    this.splashScreen.onStateChange(0);
                    System.gc();
                    this.screenMode = 1;
                    this.audio.setSoundOn(true);
                    this.audio.titleMusic(1);
                    this.audio.setVibrationOn(false);
                    this.lastTickTime = 0L;
                    break;
                }
                break;
            case 1:
                this.titleScreen.paint(g);
                break;
            case 2:
                this.sceneRenderer.paintMainScreen(g);
                break;
            case 3:
                this.sceneRenderer.paintHelp(g);
                break;
            case 5:
                this.sceneRenderer.paintLoading(g);
                break;
            case 6:
                this.sceneRenderer.updateIntroFrame(g);
                break;
            case 7:
                this.sceneRenderer.paintAbout(g);
                break;
            case 8:
                this.sceneRenderer.paintPauseMenu(g);
                break;
            case 9:
                this.sceneRenderer.paintMessage(g);
                break;
            case 10:
                this.boardScreen.paint(g);
                break;
            case 11:
                this.sceneRenderer.paintGameComplete(g);
                break;
            case 12:
                this.sceneRenderer.paintPromptYes(g);
                break;
            case 13:
                this.sceneRenderer.nameEntry.render(g);
                break;
            case 15:
                this.sceneRenderer.paintOptions(g);
                break;
            case 16:
                this.sceneRenderer.paintScoreMenu(g);
                break;
            case 17:
                this.sceneRenderer.paintScrollScreen(g);
                break;
            case 18:
                this.sceneRenderer.paintConfirmPrompt(g);
                break;
            case 19:
                this.sceneRenderer.paintList(g);
                break;
            case 20:
                this.sceneRenderer.paintNetworkRequest(g);
                break;
            case 21:
                this.sceneRenderer.paintLanguageMenu(g);
                break;
            case 22:
                this.sceneRenderer.paintNetworkResult(g);
                break;
            case 23:
                this.sceneRenderer.paintStartNote(g);
                break;
        }
        // Every screen except the board gets the shared soft keys drawn on top. A screenMode with
        // no case here, such as 4 or 14, draws only those.
        if (this.screenMode != 10) {
            this.sceneRenderer.drawScreenSoftKeys(g);
        }
    }

    public void drawScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * Draws textBox, already wrapped by wrapText, centred vertically in the box, clipped to its
     * window and scrolled by scrollIndex lines plus scrollY pixels, then handles up and down keys
     * and draws a scroll bar. It also publishes textBaseY, textX and scrollLimit, and in
     * screenMode 18 the arrow positions that hitTestTouch reads.
     */
    public void drawScrollingText(Graphics g, int x, int y, int boxWidth, int boxHeight, int insetH, boolean showRect, String str, boolean drawBg) {
        int totalLines = this.textBox.getLineCount();
        int lineHeight = this.textBox.getLineHeight();
        int visible;
        if (this.compactLayout) {
            // Lines shown are 6% of the box height, the same in both layouts, capped at the text's
            // line count. For a 200 px box this gives 12 lines, so an 8-line text shows all 8;
            // showRect then adds two lines of room for the title.
            visible = (boxHeight * 6) / 100;
        } else {
            visible = (boxHeight * 6) / 100;
        }
        if (totalLines < visible) {
            visible = totalLines;
        }
        if (showRect) {
            visible += 2;
        }
        int textH = visible * lineHeight;
        // pad is 1.5 line heights of margin above and below the text; rectY centres the text block
        // in the box and then moves up by that margin.
        int pad = lineHeight + (lineHeight >> 1);
        int rectY = (boxHeight >> 1) - (textH >> 1) + y - pad;
        int rectX = x + (insetH >> 1 >> 1);
        int rectW = boxWidth - (insetH >> 1);
        int viewH = (pad << 1) + textH;
        int clipY = rectY + pad;
        int clipH = viewH - (pad << 1);
        this.textBaseY = (boxHeight >> 1) - (textH >> 1) + y + (lineHeight >> 1 >> 1);
        // On the confirm prompt the arrow x and the panel bottom are stored in sceneRenderer,
        // where hitTestTouch finds the touch areas for the prompt's arrows.
        if (this.screenMode == 18) {
            int arrowBottom = this.sceneRenderer.arrowHeight + viewH;
            this.sceneRenderer.arrowOffset = this.sceneRenderer.arrowWidth + rectX;
            this.sceneRenderer.panelY = arrowBottom + rectY;
        }
        if (drawBg) {
            this.sceneRenderer.drawBackground(g, 0, 0, this.screenWidth, this.screenHeight);
        }
        this.textX = (insetH >> 1) + x;
        // maxScroll starts as the hidden line count; the title and the partial-fit adjustments
        // below each add to it.
        int maxScroll = totalLines - visible;
        if (showRect) {
            if (str != null) {
                int titleH = pad + (lineHeight << 1);
                if (this.compactLayout) {
                    this.menu.largeFont.drawString(g, str, x + (boxWidth >> 1),
                            (titleH >> 1) + rectY + (this.menu.largeFont.getHeight() >> 1) - (this.menu.largeFont.getHeight() >> 1 >> 1), 17);
                } else {
                    this.menu.largeFont.drawString(g, str, x + (boxWidth >> 1),
                            (titleH >> 1) + rectY - (this.menu.largeFont.getHeight() >> 1 >> 1), 17);
                }
            }
            // With a title, the text moves down two lines and the clip window loses those two
            // lines at its top, so the title is never covered by scrolled text.
            this.textBaseY += lineHeight << 1;
            clipH -= lineHeight << 1;
            clipY = (lineHeight << 1) + clipY;
            maxScroll += 2;
        }
        // When the text does not fit, the window loses one more line at the bottom and one more
        // scroll step is allowed. With 20 lines and 12 visible, maxScroll becomes 8 + 1 = 9, or 11
        // with a title.
        if (visible < totalLines) {
            clipH -= lineHeight;
            maxScroll++;
        }
        // The clip restricts drawing to the text window; it is reset to the full screen right
        // after painting so later drawing is not cut off.
        g.setClip(this.textX, clipY, boxWidth, clipH);
        // scrollLimit turns the line limit into pixels; handlePointer uses it to keep scrollY
        // between -scrollLimit and 0.
        this.scrollLimit = maxScroll * lineHeight;
        this.textBox.paint(g, this.textX, this.textBaseY - this.scrollIndex * lineHeight + this.scrollY, 17);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        // A key scroll moves one line and then consumes every key through consumeInput, so each
        // latched press moves exactly one line.
        if (isDownActive() || isNum8Held()) {
            consumeInput(3);
            if (this.scrollIndex < maxScroll) {
                this.scrollIndex++;
            }
        } else if (isUpActive() || isNum2Held()) {
            consumeInput(3);
            if (this.scrollIndex > 0) {
                this.scrollIndex--;
            }
        }
        // The bar sits 14 px inside the right edge of the text rectangle. Its height is the
        // window's share of the full text height, and its y follows scrollY in the same
        // proportion.
        int barX = rectX + rectW - 14;
        int contentH = totalLines * lineHeight;
        int barY = clipY - this.scrollY * clipH / contentH;
        int barH = clipH * clipH / contentH;
        // With scrollLimit 0 and scrollY 0 both tests fail, so no bar is drawn when there is
        // nothing to scroll.
        if (this.scrollY > -this.scrollLimit || this.scrollY < 0) {
            g.setColor(16777215);
            g.fillRect(barX, barY, 1, barH);
        }
    }

    /**
     * Wraps text to the given width with the given font into textBox and sets a leading of 3;
     * drawScrollingText reads the line count and height that result.
     */
    public void wrapText(String text, int width, TextMeasurer font) {
        this.textBox.layoutText(font, text, width);
        this.textBox.setLeading(3);
    }

    public boolean isUpActive() {
        return this.keyStates[1] || this.keyStates[30];
    }

    public boolean isDownActive() {
        return this.keyStates[6] || this.keyStates[31];
    }

    public boolean isFireHeld() {
        return this.keyStates[21];
    }

    public boolean isNum1Held() {
        return this.keyStates[17];
    }

    public boolean isNum6Held() {
        return this.keyStates[22];
    }

    public boolean isNum4Held() {
        return this.keyStates[20];
    }

    public boolean isNum2Held() {
        return this.keyStates[18];
    }

    public boolean isNum8Held() {
        return this.keyStates[24];
    }

    /**
     * Scans keys 16 to 25 from the lowest and returns key minus 15, so key 16 gives 1 and key 25
     * gives 10; the lowest latched key wins and -1 means none. Keypad taps latch these same keys
     * (see checkKeypadHits).
     */
    public int pressedDigit() {
        for (int key = 16; key <= 25; key++) {
            if (this.keyStates[key]) {
                return key - 15;
            }
        }
        return -1;
    }

    public boolean isBackHeld() {
        return this.keyStates[15];
    }

    /**
     * Needs layoutKeypad to have run, since it reads buttonRects and the button sizes. The header
     * text sits one gap below the top of the keypad area, and each of the first ten cells shows
     * two centred lines, one from each column of keypadTextMap.
     */
    public void drawKeypad(Graphics g) {
        int fontH = this.fonts.smallFont.getHeight();
        int editH = this.buttonHeight - (fontH << 1);
        // The height left after two lines of text is split into thirds; the first line starts one
        // third down and the second one third plus a font height below it.
        int pad = editH / 3;
        TextMeasurer font = this.fonts.smallFont;
        String label = this.textTable.getText(105);
        int headerX = this.panelWidth >> 1;
        font.drawString(g, label, headerX, this.buttonGap + this.panelHeight, 17);
        // keypadTextMap must have at least keypadKeyCount rows.
        for (int idx = 0; idx < this.keypadKeyCount; idx++) {
            g.setColor(25600);
            g.fillRect(this.buttonRects[idx][0], this.buttonRects[idx][1], this.buttonWidth, this.buttonHeight);
            g.setColor(16777215);
            g.drawRect(this.buttonRects[idx][0], this.buttonRects[idx][1], this.buttonWidth, this.buttonHeight);
            int cellCenter = this.buttonRects[idx][0] + (this.buttonWidth >> 1);
            int textY = this.buttonRects[idx][1] + pad;
            if (idx < 10) {
                this.fonts.smallFont.drawString(g, "" + this.keypadTextMap[idx][0], cellCenter, textY, 17);
                this.fonts.smallFont.drawString(g, this.keypadTextMap[idx][1], cellCenter, textY + (pad + fontH), 17);
            } else {
                // The eleventh cell has a single label, centred using buttonStartY, which
                // layoutKeypad leaves at the third row's y; that is the row the cell sits in.
                int extraY = this.buttonStartY + (this.buttonHeight >> 1) - (fontH >> 1);
                this.fonts.smallFont.drawString(g, this.keypadTextMap[idx][1], cellCenter, extraY, 17);
            }
        }
    }

    /**
     * The body is empty, so every debug message passed in is discarded.
     */
    public void logDebug(String msg) {
    }

    public void layoutTextBox(String text, int width, TextMeasurer font) {
        wrapText(text, width, font);
        this.textBox.setLeading(3);
    }

    /**
     * Checks whether a touch hits a soft-key area for the current screen and, if so, sets
     * touchHitLeft or touchHitRight and returns true. A side whose icon index is -1 has no touch
     * area. processTouchStart only runs its own handling when this returns false.
     */
    public boolean hitTestTouch(int x, int y) {
        switch (this.screenMode) {
            case 10:
                switch (this.subMode) {
                    // In board subModes 0, 1 and 3 the whole screen counts: a tap is a left press
                    // when a left icon is shown, otherwise a right press.
                    case 0:
                    case 1:
                    case 3:
                        if (this.boardScreen.panelRenderer.isInRect(0, 0, this.screenWidth, this.screenHeight, x, y) && this.sceneRenderer.leftIconIndex != -1) {
                            this.touchHitLeft = true;
                            return this.touchHitLeft;
                        } else if (this.boardScreen.panelRenderer.isInRect(0, 0, this.screenWidth, this.screenHeight, x, y)) {
                            this.touchHitRight = true;
                            return this.touchHitRight;
                        } else {
                            return false;
                        }
                    // During play (subMode 2) only the two bottom corners, each arrowWidth by
                    // arrowHeight, act as soft keys, so the rest of the screen stays free for
                    // aiming.
                    case 2:
                        if (this.sceneRenderer.leftIconIndex != -1 && this.boardScreen.panelRenderer.isInRect(0, this.screenHeight - this.sceneRenderer.arrowHeight, this.sceneRenderer.arrowWidth, this.sceneRenderer.arrowHeight, x, y)) {
                            this.touchHitLeft = true;
                            return this.touchHitLeft;
                        } else if (this.sceneRenderer.rightIconIndex != -1 && this.boardScreen.panelRenderer.isInRect(this.screenWidth - this.sceneRenderer.arrowWidth, this.screenHeight - this.sceneRenderer.arrowHeight, this.sceneRenderer.arrowWidth, this.sceneRenderer.arrowHeight, x, y)) {
                            this.touchHitRight = true;
                            return this.touchHitRight;
                        } else {
                            return false;
                        }
                    // subMode 4 places the touch areas just above the last drawn positions of the
                    // left and right icons.
                    case 4:
                        if (this.sceneRenderer.leftIconIndex != -1 && this.boardScreen.panelRenderer.isInRect(this.sceneRenderer.lastLeftX, this.sceneRenderer.lastLeftY - this.sceneRenderer.arrowHeight, this.sceneRenderer.arrowWidth, this.sceneRenderer.arrowHeight, x, y)) {
                            this.touchHitLeft = true;
                            return this.touchHitLeft;
                        } else if (this.sceneRenderer.rightIconIndex != -1 && this.boardScreen.panelRenderer.isInRect(this.sceneRenderer.lastRightX - this.sceneRenderer.arrowWidth, this.sceneRenderer.lastRightY - this.sceneRenderer.arrowHeight, this.sceneRenderer.arrowWidth, this.sceneRenderer.arrowHeight, x, y)) {
                            this.touchHitRight = true;
                            return this.touchHitRight;
                        } else {
                            return false;
                        }
                    default:
                        return false;
                }
            case 11:
                if (this.boardScreen.panelRenderer.isInRect(0, 0, this.screenWidth, this.screenHeight, x, y) && this.sceneRenderer.leftIconIndex != -1) {
                    this.touchHitLeft = true;
                    return this.touchHitLeft;
                } else if (this.boardScreen.panelRenderer.isInRect(0, 0, this.screenWidth, this.screenHeight, x, y)) {
                    this.touchHitRight = true;
                    return this.touchHitRight;
                }
                break;
            default:
                // The confirm prompt uses areas beside its arrows, placed from arrowOffset and
                // panelY, which drawScrollingText stored. A miss falls through to the same
                // bottom-corner test as every other screen.
                if (this.screenMode == 18) {
                    int leftX = (this.screenWidth >> 1) - (this.sceneRenderer.arrowOffset + this.sceneRenderer.uiFrames[10].srcWidth);
                    int leftY = this.sceneRenderer.panelY;
                    int rightX = (this.screenWidth >> 1) + (this.sceneRenderer.arrowOffset + this.sceneRenderer.uiFrames[11].srcWidth);
                    int rightY = this.sceneRenderer.panelY;
                    if (this.sceneRenderer.leftIconIndex != -1 && this.boardScreen.panelRenderer.isInRect(leftX, leftY - this.sceneRenderer.arrowHeight, this.sceneRenderer.arrowWidth, this.sceneRenderer.arrowHeight, x, y)) {
                        this.touchHitLeft = true;
                        return this.touchHitLeft;
                    } else if (this.sceneRenderer.rightIconIndex != -1 && this.boardScreen.panelRenderer.isInRect(rightX - this.sceneRenderer.arrowWidth, rightY - this.sceneRenderer.arrowHeight, this.sceneRenderer.arrowWidth, this.sceneRenderer.arrowHeight, x, y)) {
                        this.touchHitRight = true;
                        return this.touchHitRight;
                    }
                }
                if (this.sceneRenderer.leftIconIndex != -1 && this.boardScreen.panelRenderer.isInRect(0, this.screenHeight - this.sceneRenderer.arrowHeight, this.sceneRenderer.arrowWidth, this.sceneRenderer.arrowHeight, x, y)) {
                    this.touchHitLeft = true;
                    return this.touchHitLeft;
                } else if (this.sceneRenderer.rightIconIndex != -1 && this.boardScreen.panelRenderer.isInRect(this.screenWidth - this.sceneRenderer.arrowWidth, this.screenHeight - this.sceneRenderer.arrowHeight, this.sceneRenderer.arrowWidth, this.sceneRenderer.arrowHeight, x, y)) {
                    this.touchHitRight = true;
                    return this.touchHitRight;
                }
                break;
        }
        return false;
    }

    /**
     * Integer percentage that truncates: percentOf(250, 33) is 8250 / 100 = 82. The product is
     * formed first, so a very large total can overflow.
     */
    public int percentOf(int total, int percent) {
        return (total * percent) / 100;
    }

    /**
     * Null or empty input maps to "NULL", the same marker loadSavedGame tests for. Otherwise only
     * the text before the first '#' is kept: "12,5#x" gives "12,5"; text without '#' is kept
     * whole.
     */
    public String trimAfterHash(String value) {
        // indexOf(35) finds the first '#' character.
        return (value == null || value.length() <= 0) ? "NULL" : value.indexOf(35) < 0 ? value : value.substring(0, value.indexOf(35));
    }

    public void clearScreen(Graphics g) {
        drawScreen(g, 0);
    }

    /**
     * Maps the screen to its title text and draws it centred one eighth of the way down the
     * screen. A screen with no case uses text id 0, and both draw paths give the same result.
     */
    public void drawTitle(Graphics g) {
        int id = 0;
        switch (this.screenMode) {
            case 2:
                id = 24;
                break;
            case 8:
                id = 26;
                break;
            case 15:
                id = 89;
                break;
            case 16:
                id = 88;
                break;
            case 21:
                id = 87;
                break;
        }
        if (this.screenMode != 21) {
            int y = this.screenHeight >> 3;
            this.menu.largeFont.drawString(g, this.textTable.getText(id), this.screenWidth >> 1, y, 17);
            return;
        }
        this.menu.largeFont.drawString(g, this.textTable.getText(id), this.screenWidth >> 1, this.screenHeight >> 3, 17);
    }

    /**
     * Only sets motoKeys when the property equals "true" ignoring case; it never clears it.
     */
    public void readMotoKeyProperty() {
        String prop = getMidlet().getProperty("Moto-Keys");
        if (prop != null && prop.equalsIgnoreCase("true")) {
            this.motoKeys = true;
        }
    }

    /**
     * Centres a panel of 87% by 78% of the screen. For 240 x 320 that is 208 x 249 at (16, 36).
     */
    public void computeLayout() {
        this.panelW = this.screenWidth * 87 / 100;
        this.panelH = this.screenHeight * 78 / 100;
        this.panelX = (this.screenWidth >> 1) - (this.panelW >> 1);
        this.panelY = (this.screenHeight >> 1) - (this.panelH >> 1);
    }

    /**
     * Event 0 initialises, 1 interrupts, 2 and 5 resume timing and audio, 3 disposes levelTimer
     * and 4 reacts to a size change. The superclass handler always runs last, after the local
     * handling.
     */
    @Override
    public void handleState(int state) {
        if (state == 0) {
            // The orientation is set before the screen size is read, so the width and height below
            // match that orientation.
            setOrientationAndWait(2);
            this.screenWidth = getScreenWidth();
            this.screenHeight = getScreenHeight();
            this.levelTimer = new SlotTimer(70, 3);
            PointerQueue.setEnabled(true);
            this.textBox = new TextWrapper(this);
            computeLayout();
            // keyStates is only allocated here, so scanKeys and every key reader depend on event 0
            // having run first.
            this.keyStates = new boolean[42];
            this.saveStore = new RecordStoreAccess(this);
            this.audio = new ChannelController(this);
            this.menu = new MenuScreen(this);
            this.fonts = new FontSet(this.menu);
            this.saveState = new GameSaveRecord(this);
            this.version = getMidlet().getProperty("MIDlet-Version");
            if (this.version == null) {
                this.version = "0.0.1";
            }
            // A missing Leaderboard-Enabled property marks the leaderboard as missing, as does a
            // "true" value with any of the three URL or id properties absent. Any other value
            // leaves both the leaderboard and the flag off.
            String lbEnabledStr = getMidlet().getProperty("Leaderboard-Enabled");
            if (lbEnabledStr != null) {
                if (lbEnabledStr.toLowerCase().equals("true")) {
                    this.menu.setLeaderboardEnabled(true);
                    this.leaderboardUrl = getMidlet().getProperty("Leaderboard-URL");
                    this.midnUrl = getMidlet().getProperty("MIDN-url");
                    this.gameId = getMidlet().getProperty("gameid");
                    if (this.leaderboardUrl == null || this.midnUrl == null || this.gameId == null) {
                        this.leaderboardMissing = true;
                    }
                }
            } else {
                this.leaderboardMissing = true;
            }
            // The more-games row is shown only when Upsell-Enabled is "true" ignoring case,
            // Wap-Type is exactly "2" and Upsell-URL is present and not blank.
            String value = getMidlet().getProperty("Upsell-Enabled");
            if (value != null) {
                if (value.toLowerCase().equals("true")) {
                    String wapType = getMidlet().getProperty("Wap-Type");
                    if (wapType != null && wapType.equals("2")) {
                        this.upsellUrl = getMidlet().getProperty("Upsell-URL");
                        if (this.upsellUrl != null && !this.upsellUrl.trim().equals("")) {
                            this.menu.showMoreGamesRow = true;
                            this.moreGameName = getMidlet().getProperty("More-Game-Name");
                        }
                    }
                }
            } else {
                String value2 = getMidlet().getProperty("Upsell-Enabled");
                if (value2 != null && value2.toLowerCase().equals("true")) {
                    String wapType2 = getMidlet().getProperty("Wap-Type");
                    if (wapType2 != null && wapType2.equals("2")) {
                        this.upsellUrl = getMidlet().getProperty("Upsell-URL");
                        if (this.upsellUrl != null && !this.upsellUrl.trim().equals("")) {
                            this.menu.showMoreGamesRow = true;
                            this.moreGameName = getMidlet().getProperty("More-Games-Name");
                        }
                    }
                }
            }
            // A non-blank game name switches the menu to its alternative text and is stored
            // upper-cased.
            if (this.moreGameName == null || this.moreGameName.trim().equals("")) {
                this.menu.useAltText = false;
            } else {
                this.menu.useAltText = true;
                this.moreGameName = this.moreGameName.toUpperCase();
            }
            this.networkTransfer = new NetworkTransfer(this);
            this.sceneRenderer = new GameMenuScreen(this);
            // Widths of 320 or less are compact and widths above 570 are wide; a width in between
            // is neither. Here wideLayout can only be set, while event 4 also clears it.
            if (this.screenWidth <= 320) {
                this.compactLayout = true;
            } else {
                this.compactLayout = false;
            }
            if (this.screenWidth > 570) {
                this.wideLayout = true;
            }
            this.sceneRenderer.loadMainSprites();
            this.sceneRenderer.loadButtonSprites();
            this.titleScreen = new LoadingView(this);
            this.splashScreen = new BoardPainter(this);
            // bypassNameEntry becomes true when the property is absent or equals "false" ignoring
            // case; any other value, including "true", leaves it false.
            String bypassStr = getMidlet().getProperty("Bypass-Enter-Name");
            if (bypassStr != null) {
                if (bypassStr.toLowerCase().equals("false")) {
                    this.bypassNameEntry = true;
                }
            } else {
                this.bypassNameEntry = true;
            }
            readMotoKeyProperty();
            String localeStr = getMidlet().getProperty("Locale");
            if (localeStr == null) {
                localeStr = getMidlet().getProperty("Locale");
            }
            // "multi" in any case enables setMultiLanguage and uses locale 0. Any other value is
            // compared with each language code lower-cased, so only a lower-case Locale value can
            // match. Without a match, localeIndex keeps its constructor value of 0.
            if (localeStr != null && localeStr.toLowerCase().equals("multi")) {
                this.menu.setMultiLanguage(true);
                this.localeIndex = 0;
            } else if (localeStr != null) {
                for (int idx = 0; idx < this.languageCodes.length; idx++) {
                    if (localeStr.equals(this.languageCodes[idx].toLowerCase())) {
                        this.localeIndex = idx;
                        break;
                    }
                }
            } else {
                this.localeIndex = 0;
            }
            // The text table must be loaded before any getText call, starting with the pending
            // title just below.
            loadLocaleText(this.localeIndex);
            this.sceneRenderer.pendingTitle = this.textTable.getText(96);
            // Enabling the logo makes showLogoOrSoundPrompt send the game to the splash screen (0)
            // rather than straight to the prompt.
            String logoStr = getMidlet().getProperty("Zapak-Logo-Enabled");
            if (logoStr != null && logoStr.toLowerCase().equals("true")) {
                this.logoEnabled = true;
            }
            // Start-Note must be exactly "true" (case-sensitive) and Start-Note-Text must be
            // present, or the note stays disabled.
            String noteEnabledStr = getMidlet().getProperty("Start-Note");
            if (noteEnabledStr != null && noteEnabledStr.equals("true")) {
                this.startNoteText = getMidlet().getProperty("Start-Note-Text");
                if (this.startNoteText != null) {
                    this.startNoteEnabled = true;
                }
            }
            // Cheat-Enabled is also compared case-sensitively, so only the exact text "true"
            // enables it.
            String cheatStr = getMidlet().getProperty("Cheat-Enabled");
            if (cheatStr != null && cheatStr.equals("true")) {
                this.cheatEnabled = true;
            }
            // The level controller is created last, after the fonts, text table and renderers it
            // is built alongside; events 2 and 4 and the touch code all reach through boardScreen.
            this.boardScreen = new LevelController(this);
        } else if (state == 1) {
            // Audio channels are stopped when leaving screenMode 2 or 10. Then levelTimer is
            // paused and interrupted is set for pauseIfInterrupted and the state 5 handler.
            if (this.screenMode == 2) {
                this.sceneRenderer.stopSoundOnce();
            }
            if (this.screenMode == 10) {
                if (this.audio.isVibrationOn()) {
                    this.audio.stopChannel(1);
                }
                if (this.audio.isSoundOn()) {
                    this.audio.stopChannel(0);
                }
            }
            this.levelTimer.pause();
            logDebug("System event Interrupt");
            this.interrupted = true;
            // In screenMode 10 subMode 2 the interruption also switches to screenMode 8 and
            // consumes all pending input through consumeInput.
            if (this.screenMode == 10 && this.subMode == 2) {
                if (this.audio.isVibrationOn()) {
                    this.audio.stopChannel(1);
                }
                if (this.audio.isSoundOn()) {
                    this.audio.stopChannel(0);
                }
                this.screenMode = 8;
                consumeInput(10);
            }
        } else if (state == 2) {
            logDebug("System event RESUME");
            // Zeroing lastTickTime restarts any isSplashTimeUp window, and column 0 of each
            // board timer row is cleared. The null check covers a resume before the board timers
            // exist.
            this.lastTickTime = 0L;
            if (this.boardScreen.panelRenderer.timers != null) {
                for (int row = 0; row < this.boardScreen.panelRenderer.timers.length; row++) {
                    this.boardScreen.panelRenderer.timers[row][0] = 0;
                }
            }
        } else if (state == 5) {
            // Resuming during play rearms playLevelSound so the level music plays again.
            if (this.subMode == 2) {
                this.startCounter = 0;
            }
            logDebug("System event Resume audio");
            this.interrupted = false;
            // Audio is reapplied on resume only on the title screen, and only when audio exists
            // and sound is on.
            if (this.audio != null && this.audio.isSoundOn() && this.screenMode == 1) {
                this.audio.titleMusic(1);
            }
            if (this.screenMode == 2) {
                this.sceneRenderer.stopSoundOnce();
            }
        } else if (state == 3) {
            // Event 3 disposes levelTimer; later events that pause or resume it assume it still
            // exists.
            this.levelTimer.dispose();
        } else if (state == 4) {
            logDebug("System event Canvas size changed");
            // A size change rereads the dimensions, recomputes both layout flags (here wideLayout
            // can also go back to false) and reloads the sprites.
            this.screenWidth = getScreenWidth();
            this.screenHeight = getScreenHeight();
            if (this.screenWidth <= 320) {
                this.compactLayout = true;
            } else {
                this.compactLayout = false;
            }
            if (this.screenWidth > 570) {
                this.wideLayout = true;
            } else {
                this.wideLayout = false;
            }
            this.sceneRenderer.loadMainSprites();
            this.sceneRenderer.loadButtonSprites();
        }
        super.handleState(state);
    }

    /**
     * Each frame runs in a fixed order: pointer events first, so touch flags are set, then the key
     * flag swap, then scanKeys latches any new key. Only after that does updateScene run the
     * screen's input handler, which reads all of that state.
     */
    @Override
    public void update() {
        setMinFrameHint(70);
        this.frameTime = getFrameTime();
        handlePointer();
        swapKeyFlags();
        scanKeys();
        updateScene();
    }

    public void setPromptIndex(int i) {
        this.promptIndex = i;
    }

    /**
     * Computes v * 10 / 4 with shifts and rounds up any remainder, so it returns v / 4 rounded up.
     * For v = 7, n is 17 with remainder 7, giving 2; for v = 8, n is 20 with no remainder, giving
     * 2.
     */
    public int quarterRoundedUp(int v) {
        int n = v * 10 >> 1 >> 1;
        int rem = n % 10;
        return rem > 0 ? (n / 10) + 1 : n / 10;
    }

    /**
     * Clears all three touch flags so one tap is not read again next frame.
     */
    public void clearPressFlags() {
        this.touchHitLeft = false;
        this.touchHitRight = false;
        this.touchActive = false;
    }

    /**
     * Takes one pointer event from PointerQueue and acts by type: 1 is a press, 2 goes straight to
     * the shared drag handling, and 3 resets the tracked positions. Any other type is discarded.
     * Each path ends with resetQueue, so only one event is handled per frame.
     */
    public void handlePointer() {
        PointerQueue.pollEvent();
        switch (PointerQueue.getLastType()) {
            case 1:
                this.dragging = false;
                this.pointerX = PointerQueue.getLastX();
                this.pointerY = PointerQueue.getLastY();
                this.startPointerX = this.pointerX;
                this.startPointerY = this.pointerY;
                // Soft-key and tap handling runs first on a press; it reads pointerX and pointerY,
                // which must be set just before.
                processTouchStart();
                this.pointerSeen = true;
                this.dragDelta = 0;
                this.dragDeltaX = 0;
                switch (this.screenMode) {
                    case 3:
                    case 7:
                    case 11:
                    case 12:
                    case 17:
                    case 19:
                        if (this.boardScreen.panelRenderer.isInRect(this.screenWidth >> 1, 0, 0, 0, this.pointerX, this.pointerY)) {
                            this.scrollY -= this.fonts.smallFont.getHeight();
                        } else if (this.boardScreen.panelRenderer.isInRect(this.screenWidth >> 1, 0, 0, 0, this.pointerX, this.pointerY)) {
                            this.scrollY += this.fonts.smallFont.getHeight();
                        }
                        // After a tap on the scrolling screens, scrollY is kept within
                        // -scrollLimit to 0, the same range the drag code keeps.
                        if (this.scrollY > 0) {
                            this.scrollY = 0;
                        }
                        if (this.scrollY < -this.scrollLimit) {
                            this.scrollY = -this.scrollLimit;
                        }
                        this.lastPointerY = this.pointerY;
                        this.lastPointerX = this.pointerX;
                        break;
                    case 10:
                        switch (this.subMode) {
                            case 0:
                            case 1:
                            case 3:
                            case 4:
                                if (this.boardScreen.panelRenderer.isInRect(this.screenWidth >> 1, 0, 0, 0, this.pointerX, this.pointerY)) {
                                    this.scrollY -= this.fonts.smallFont.getHeight();
                                } else if (this.boardScreen.panelRenderer.isInRect(this.screenWidth >> 1, 0, 0, 0, this.pointerX, this.pointerY)) {
                                    this.scrollY += this.fonts.smallFont.getHeight();
                                }
                                if (this.scrollY > 0) {
                                    this.scrollY = 0;
                                }
                                if (this.scrollY < -this.scrollLimit) {
                                    this.scrollY = -this.scrollLimit;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 13:
                        // On the name-entry screen a press is tested against every keypad cell and
                        // latches the matching key.
                        checkKeypadHits();
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                break;
            case 3:
                // This event resets the last, start and current positions to the event point and
                // zeroes both deltas, so the next drag measures from here.
                this.pointerX = PointerQueue.getLastX();
                this.pointerY = PointerQueue.getLastY();
                this.lastPointerX = this.pointerX;
                this.lastPointerY = this.pointerY;
                this.startPointerX = this.pointerX;
                this.startPointerY = this.pointerY;
                this.dragging = true;
                this.pointerSeen = false;
                this.dragDelta = 0;
                this.dragDeltaX = 0;
                PointerQueue.resetQueue();
                return;
            default:
                PointerQueue.resetQueue();
                return;
        }
        // Press and drag events both continue with the drag handling below
        this.pointerX = PointerQueue.getLastX();
        this.pointerY = PointerQueue.getLastY();
        switch (this.screenMode) {
            case 3:
            case 7:
            case 11:
            case 12:
            case 17:
            case 19:
                // On text screens, dragging the finger up 20 px (lastPointerY 200, pointerY 180)
                // gives dragDelta 20 and lowers scrollY by 20, moving the content up with the
                // finger.
                this.dragDelta = this.lastPointerY - this.pointerY;
                this.scrollY -= this.dragDelta;
                if (this.scrollY > 0) {
                    this.scrollY = 0;
                }
                if (this.scrollY < -this.scrollLimit) {
                    this.scrollY = -this.scrollLimit;
                }
                this.lastPointerY = this.pointerY;
                this.lastPointerX = this.pointerX;
                break;
            case 10:
                switch (this.subMode) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        // On the board's text sub-states the delta is added instead, so the same
                        // 20 px drag up raises scrollY by 20 before the clamp.
                        this.dragDelta = this.lastPointerY - this.pointerY;
                        this.scrollY += this.dragDelta;
                        if (this.scrollY > 0) {
                            this.scrollY = 0;
                        }
                        if (this.scrollY < -this.scrollLimit) {
                            this.scrollY = -this.scrollLimit;
                        }
                        this.lastPointerY = this.pointerY;
                        this.lastPointerX = this.pointerX;
                        PointerQueue.resetQueue();
                        return;
                    case 2:
                        // During play, a drag only aims when it is right of the player's bound
                        // width and above the bottom band of the player's bound height, which
                        // keeps the auto-fire toggle area and the player out of it.
                        if (this.pointerX > this.boardScreen.playerBoundWidth && this.pointerY < this.screenHeight - this.boardScreen.playerBoundHeight) {
                            this.dragDeltaX = this.lastPointerX - this.pointerX;
                            this.scrollDelta = this.dragDeltaX;
                            this.touchActive = true;
                            // dy is measured upward (centre y minus pointer y), so a point above
                            // the player gives a positive angle.
                            this.angleDx = this.pointerX - this.boardScreen.playerCenterX;
                            this.angleDy = this.boardScreen.playerCenterY - this.pointerY;
                            // Angle in degrees, scaled by 10000 before truncation
                            int angle = (int) (FastMath.atan2(this.angleDy, this.angleDx) * 57.295776F * 10000.0F);
                            this.boardScreen.aimAngle = angle / 10000;
                            // Negative angles are mirrored and angles past 90 are limited to 90.
                            // For dx = -10, dy = 10 the angle is 135, which becomes 90; for dx =
                            // 10, dy = -10 the angle is -45, which becomes 45.
                            if (this.boardScreen.aimAngle < 0) {
                                this.boardScreen.aimAngle *= -1;
                            }
                            if (this.boardScreen.aimAngle > 90 && this.boardScreen.aimAngle < 225) {
                                this.boardScreen.aimAngle = 90;
                            } else if (this.boardScreen.aimAngle < 360 && this.boardScreen.aimAngle > 225) {
                                this.boardScreen.aimAngle = 0;
                            }
                        }
                        this.lastPointerY = this.pointerY;
                        this.lastPointerX = this.pointerX;
                        PointerQueue.resetQueue();
                        return;
                    default:
                        this.lastPointerY = this.pointerY;
                        this.lastPointerX = this.pointerX;
                        PointerQueue.resetQueue();
                        return;
                }
            default:
                break;
        }
        // Every path that reaches here stores the current point as the last point for the next
        // delta and empties the queue.
        this.lastPointerY = this.pointerY;
        this.lastPointerX = this.pointerX;
        PointerQueue.resetQueue();
    }

    /**
     * Maps locale index 0 to 6 to its text pool; the ids do not follow the index order (index 2
     * uses 16387 and index 3 uses 16386). Any other index keeps the current textTable, and cleanup
     * runs in every case.
     */
    public void loadLocaleText(int localeIdx) {
        switch (localeIdx) {
            case 0:
                this.textTable = ResourceReader.getUtf8Pool(16384);
                break;
            case 1:
                this.textTable = ResourceReader.getUtf8Pool(16385);
                break;
            case 2:
                this.textTable = ResourceReader.getUtf8Pool(16387);
                break;
            case 3:
                this.textTable = ResourceReader.getUtf8Pool(16386);
                break;
            case 4:
                this.textTable = ResourceReader.getUtf8Pool(16390);
                break;
            case 5:
                this.textTable = ResourceReader.getUtf8Pool(16388);
                break;
            case 6:
                this.textTable = ResourceReader.getUtf8Pool(16389);
                break;
        }
        ResourceReader.cleanup();
    }

    /**
     * Turns a tap on a keypad button into a latched key: buttons 0 to 8 set keys 17 to 25, button 9
     * sets key 16 and button 10 sets key 3. Through pressedDigit, button 9 reads as 1 and buttons
     * 0 to 8 read as 2 to 10.
     */
    public void checkKeypadHits() {
        for (int i = 0; i < this.buttonRects.length; i++) {
            if (this.boardScreen.panelRenderer.isInRect(this.buttonRects[i][0], this.buttonRects[i][1], this.buttonWidth, this.buttonHeight, this.pointerX, this.pointerY)) {
                if (i == 9) {
                    this.keyStates[16] = true;
                } else if (i == 10) {
                    this.keyStates[3] = true;
                } else {
                    this.keyStates[i + 17] = true;
                }
            }
        }
    }

    /**
     * Consumes all pending input for any mode value: key flags, every latched key and the touch
     * flags.
     */
    public void consumeInput(int mode) {
        clearKeyFlags();
        clearKeys();
        clearPressFlags();
    }

    /**
     * Runs only when hitTestTouch found no soft-key hit, so a soft-key tap never also counts as a
     * screen tap.
     */
    public void processTouchStart() {
        if (!hitTestTouch(this.pointerX, this.pointerY)) {
            switch (this.screenMode) {
                case 1:
                    // On the title screen any tap counts as fire or navigation.
                    this.touchActive = true;
                    return;
                case 2:
                case 8:
                case 15:
                case 16:
                case 21: {
                    // On menu screens, a tap on a row moves the cursor there and counts as a
                    // primary press, so one tap both selects and confirms. A tap between rows
                    // (-99) does nothing.
                    int hit = findHoveredItem();
                    if (hit != -99) {
                        this.menu.cursor = hit;
                        this.touchHitLeft = true;
                    }
                    return;
                }
                case 10:
                    // In any board sub-state, a tap in the bottom band within 1.5 player-bound
                    // widths of the left edge toggles auto-fire and does nothing else.
                    if (this.pointerX <= this.boardScreen.playerBoundWidth + (this.boardScreen.playerBoundWidth >> 1) && this.pointerY >= this.screenHeight - this.boardScreen.playerBoundHeight) {
                        if (this.boardScreen.panelRenderer.autoFire) {
                            this.boardScreen.panelRenderer.autoFire = false;
                            return;
                        } else {
                            this.boardScreen.panelRenderer.autoFire = true;
                            return;
                        }
                    } else if (this.subMode == 2) {
                        // During play, a tap on the player's own bounds fires without changing the
                        // aim. A tap anywhere else recomputes the aim angle from the player's
                        // centre, as the drag code does, and then fires.
                        if (this.boardScreen.panelRenderer.isInRect(this.boardScreen.playerBoundX, this.boardScreen.playerBoundY, this.boardScreen.playerBoundWidth, this.boardScreen.playerBoundHeight, this.pointerX, this.pointerY)) {
                            this.touchActive = true;
                            return;
                        }
                        this.angleDx = this.pointerX - this.boardScreen.playerCenterX;
                        this.angleDy = this.boardScreen.playerCenterY - this.pointerY;
                        // Angle in degrees, scaled by 10000 before truncation
                        int angle = (int) (FastMath.atan2(this.angleDy, this.angleDx) * 57.295776F * 10000.0F);
                        this.boardScreen.aimAngle = angle / 10000;
                        if (this.boardScreen.aimAngle < 0) {
                            this.boardScreen.aimAngle *= -1;
                        }
                        if (this.boardScreen.aimAngle > 90 && this.boardScreen.aimAngle < 225) {
                            this.boardScreen.aimAngle = 90;
                        } else if (this.boardScreen.aimAngle < 360 && this.boardScreen.aimAngle > 225) {
                            this.boardScreen.aimAngle = 0;
                        }
                        this.touchActive = true;
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Returns the row index under the pointer, or -99 when none. This geometry has to agree with
     * where the menu rows are drawn. Rows are font height + 1 apart in the compact layout and + 4
     * otherwise, and each hit box starts 1 or 4 px above its row. Each call also advances
     * menu.blinkTick.
     */
    public int findHoveredItem() {
        int idx = 0;
        int height = this.menu.largeFont.getHeight();
        int itemW = this.screenWidth * 80 / 100;
        short headerY = this.titleScreen.spriteSheet.getSprite(0).originY;
        short headerH = this.titleScreen.spriteSheet.getSprite(0).extentY;
        int buttonSpace = this.sceneRenderer.buttonFrames[1].srcHeight + (this.sceneRenderer.buttonFrames[1].srcHeight >> 1);
        // freeH is the height left for the menu rows after the header sprite, a 10 px gap, 1.5
        // button heights and the two frame heights. topY centres the rows inside that space.
        int freeH = this.screenHeight - headerY - headerH - 10 - buttonSpace - this.sceneRenderer.uiFrames[9].srcHeight - this.sceneRenderer.uiFrames[14].srcHeight;
        int topY;
        if (this.compactLayout) {
            topY = headerY + headerH + 10 + this.sceneRenderer.uiFrames[9].srcHeight + (this.sceneRenderer.arrowHeight >> 1)
                    + (freeH - (height + 1) * this.menu.itemCount + (height >> 1) >> 1) - 1;
            this.menu.blinkTick++;
        } else {
            topY = headerY + headerH + 10 + this.sceneRenderer.uiFrames[9].srcHeight + (this.sceneRenderer.arrowHeight >> 1)
                    + (freeH - (height + 4) * this.menu.itemCount + (height >> 1) >> 1) - 1;
            this.menu.blinkTick++;
        }
        for (; idx < this.menu.itemCount; idx++) {
            if (this.compactLayout) {
                // height was read from the same font, so the last term is zero and rows sit
                // exactly height + 1 (or height + 4) apart from topY.
                int itemY = (height + 1) * idx + topY + (height - this.menu.largeFont.getHeight() << 1);
                if (this.boardScreen.panelRenderer.isInRect(this.screenWidth - itemW >> 1, itemY - 1, itemW, height, this.pointerX, this.pointerY)) {
                    return idx;
                }
            } else {
                int itemY = (height + 4) * idx + topY + (height - this.menu.largeFont.getHeight() << 1);
                if (this.boardScreen.panelRenderer.isInRect(this.screenWidth - itemW >> 1, itemY - 4, itemW, height, this.pointerX, this.pointerY)) {
                    return idx;
                }
            }
        }
        return -99;
    }

    /**
     * Only the title, game-complete, online-scores, action-select and local-scores screens have a
     * per-frame handler here; every other screen handles input elsewhere or not at all.
     */
    public void updateScene() {
        switch (this.screenMode) {
            case 1:
                this.titleScreen.tick();
                return;
            case 11:
                this.sceneRenderer.handleGameCompleteInput();
                return;
            case 17:
                this.sceneRenderer.handleOnlineScoresInput();
                return;
            case 18:
                this.sceneRenderer.handleActionSelect();
                return;
            case 19:
                this.sceneRenderer.handleLocalScoresInput();
                return;
            default:
                return;
        }
    }

    /**
     * The first call after lastTickTime is zeroed starts a 2500 ms window. Later calls return true
     * once it has passed and keep returning true until lastTickTime is zeroed again, as
     * paintCanvas and handleState event 2 do.
     */
    public boolean isSplashTimeUp() {
        long now = System.currentTimeMillis();
        if (this.lastTickTime == 0) {
            this.lastTickTime = now;
        }
        return now - this.lastTickTime >= 2500;
    }

    /**
     * Picks the left and right soft-key icons for the current screen, where -1 means no icon and
     * no touch area in hitTestTouch. Three follow-up rules then remove some of them.
     */
    public void updateSoftKeys() {
        switch (this.screenMode) {
            case 2:
                this.sceneRenderer.leftIconIndex = -1;
                this.sceneRenderer.rightIconIndex = -1;
                break;
            case 3:
            case 19:
                this.sceneRenderer.leftIconIndex = -1;
                this.sceneRenderer.rightIconIndex = 2;
                break;
            case 7:
                this.sceneRenderer.leftIconIndex = -1;
                this.sceneRenderer.rightIconIndex = 2;
                break;
            case 8:
                this.sceneRenderer.leftIconIndex = -1;
                this.sceneRenderer.rightIconIndex = 2;
                break;
            case 10:
                switch (this.subMode) {
                    case 0:
                        this.sceneRenderer.leftIconIndex = -1;
                        this.sceneRenderer.rightIconIndex = 5;
                        break;
                    case 1:
                        this.sceneRenderer.leftIconIndex = -1;
                        this.sceneRenderer.rightIconIndex = 5;
                        break;
                    case 2:
                        this.sceneRenderer.leftIconIndex = -1;
                        this.sceneRenderer.rightIconIndex = 3;
                        break;
                    case 3:
                        this.sceneRenderer.leftIconIndex = -1;
                        this.sceneRenderer.rightIconIndex = 5;
                        break;
                    case 4:
                        this.sceneRenderer.leftIconIndex = 4;
                        this.sceneRenderer.rightIconIndex = 7;
                        break;
                }
                break;
            case 11:
                this.sceneRenderer.leftIconIndex = -1;
                this.sceneRenderer.rightIconIndex = 5;
                break;
            case 12:
            case 21:
                this.sceneRenderer.leftIconIndex = 4;
                this.sceneRenderer.rightIconIndex = -1;
                break;
            case 13:
                this.sceneRenderer.leftIconIndex = 4;
                this.sceneRenderer.rightIconIndex = 1;
                break;
            case 15:
                this.sceneRenderer.leftIconIndex = 4;
                this.sceneRenderer.rightIconIndex = 2;
                break;
            case 16:
                this.sceneRenderer.leftIconIndex = 4;
                this.sceneRenderer.rightIconIndex = 2;
                break;
            case 17:
                this.sceneRenderer.leftIconIndex = -1;
                this.sceneRenderer.rightIconIndex = 1;
                break;
            case 18:
                this.sceneRenderer.leftIconIndex = 4;
                this.sceneRenderer.rightIconIndex = 7;
                break;
            case 20:
            case 22:
                this.sceneRenderer.leftIconIndex = -1;
                this.sceneRenderer.rightIconIndex = 7;
                break;
            case 23:
                this.sceneRenderer.leftIconIndex = 4;
                this.sceneRenderer.rightIconIndex = -1;
                break;
            default:
                this.sceneRenderer.leftIconIndex = -1;
                this.sceneRenderer.rightIconIndex = -1;
                break;
        }
        // Left icons 4 and 6 are removed on the menu and prompt screens listed, so mode 15 ends
        // with only its right icon 2. Outside the board a lone left icon is also removed. A lone
        // right icon 5 is dropped as well, so mode 11 and board subModes 0, 1 and 3 end with no
        // icons.
        if ((this.sceneRenderer.leftIconIndex == 4 || this.sceneRenderer.leftIconIndex == 6) && (this.screenMode == 2 || this.screenMode == 21 || this.screenMode == 16 || this.screenMode == 15 || this.screenMode == 8 || this.screenMode == 23 || this.screenMode == 12)) {
            this.sceneRenderer.leftIconIndex = -1;
        } else if (this.sceneRenderer.leftIconIndex != -1 && this.sceneRenderer.rightIconIndex == -1 && this.screenMode != 10) {
            this.sceneRenderer.leftIconIndex = -1;
        } else if (this.sceneRenderer.leftIconIndex == -1 && this.sceneRenderer.rightIconIndex == 5) {
            this.sceneRenderer.rightIconIndex = -1;
        }
    }

    /**
     * With the logo enabled the game goes to the splash screen, which moves to the title after 2.5
     * s. Otherwise it goes to the confirm prompt at its first entry with the scroll reset and the
     * text laid out.
     */
    public void showLogoOrSoundPrompt() {
        if (this.logoEnabled) {
            this.screenMode = 0;
            return;
        }
        this.screenMode = 18;
        setPromptIndex(0);
        this.scrollIndex = 0;
        this.sceneRenderer.layoutScreenText();
    }

    /**
     * Lays out the keypad buttons as a four-column grid of three rows in the lower half of the
     * screen. The third row has three cells, shifted right by half a cell plus half a gap to
     * centre them. That makes 4 + 4 + 3 = 11 cells, so keypadKeyCount must be at least 11 for the
     * writes to stay in range.
     */
    public void layoutKeypad() {
        int fontH = this.fonts.smallFont.getHeight();
        this.panelWidth = this.screenWidth;
        this.panelHeight = this.screenHeight >> 1;
        this.buttonMargin = this.screenWidth * 8 / 100;
        this.buttonGap = this.screenWidth * 2 / 100;
        // For a 240 x 320 screen with a 12 px font: margin 19, gap 4, buttonWidth (240 - 50) / 4 =
        // 47, keypad area top 160 and buttonHeight (160 - 32) / 3 = 42. The first row starts at
        // 160 + 8 + 12 = 180, and the third row shifts right by 23 + 2 = 25 px.
        this.buttonWidth = (this.panelWidth - ((2 * this.buttonMargin) + (this.buttonGap * 3))) / 4;
        this.buttonHeight = (this.panelHeight - ((this.buttonGap * 5) + fontH)) / 3;
        this.buttonRects = new int[this.keypadKeyCount][2];
        int idx = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                this.buttonX = this.buttonMargin + ((this.buttonGap + this.buttonWidth) * col);
                this.buttonStartY = (this.panelHeight + (this.buttonGap << 1)) + fontH + ((this.buttonGap + this.buttonHeight) * row);
                if (row == 2) {
                    this.buttonX += (this.buttonWidth >> 1) + (this.buttonGap >> 1);
                }
                // buttonStartY is left holding the third row's y, which drawKeypad uses to
                // centre the eleventh cell's label.
                if (row != 2 || col != 3) {
                    this.buttonRects[idx][0] = this.buttonX;
                    this.buttonRects[idx][1] = this.buttonStartY;
                    idx++;
                }
            }
        }
    }

    /**
     * Keeps the trimmed text after the first ':' in midn, so "Name: Bob " becomes "Bob". With
     * no colon, or a colon as the last character, midn is left as is and hasMidn is false.
     * midn must be non-null.
     */
    public void parseMidn() {
        // indexOf(58) finds the first ':'; text after a later colon stays in the result.
        int colon = this.midn.indexOf(58, 0);
        if (colon == -1 || colon == this.midn.length() - 1) {
            this.hasMidn = false;
            return;
        }
        this.midn = this.midn.substring(colon + 1).trim();
        this.hasMidn = true;
    }

    /**
     * A zero in slot 0 sets timeUp, clears timerRunning and clears the slot.
     */
    public void updateTimeLeft() {
        // timeLeft follows slot 0 of levelTimer on each call; timeUp is only ever set here, never
        // cleared.
        this.timeLeft = this.levelTimer.getValue(0);
        if (this.timeLeft == 0) {
            this.timeUp = true;
            this.timerRunning = false;
            this.levelTimer.clearValue(0);
        }
    }

    /**
     * A zero shieldTimeLeft read from slot 1 sets shieldReleasePending.
     */
    public void refreshShieldState() {
        this.boardScreen.shieldTimeLeft = this.levelTimer.getValue(1);
        if (this.boardScreen.shieldTimeLeft == 0) {
            this.boardScreen.shieldReleasePending = true;
        }
    }

    /**
     * Runs at the start of every paint. An interruption in screenMode 10 subMode 2 moves to
     * screenMode 8 before anything is drawn, pauses levelTimer and rearms playLevelSound. Once
     * the mode has changed the check no longer matches, so this happens once per interruption.
     */
    public void pauseIfInterrupted() {
        // Only a running game (screenMode 10, subMode 2) is moved; an interruption on any other
        // screen just leaves interrupted set until event 5 clears it.
        if (this.screenMode == 10 && this.subMode == 2 && this.interrupted) {
            this.startCounter = 0;
            this.levelTimer.pause();
            this.screenMode = 8;
        }
    }
}
