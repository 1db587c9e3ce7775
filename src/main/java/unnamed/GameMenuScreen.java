/*
 * Runs the game's menu and text screens: the main, pause, options, language and score menus,
 * yes/no prompts, help and about pages, the two loading sequences, the local and online score
 * lists and the network score exchange. Each paint method draws one screen mode and then calls a
 * handler that reads keys, moves game.menu.cursor and changes game.screenMode, usually followed by
 * layoutScreenText and game.updateSoftKeys. Fields carry state between frames: animFrame and the
 * slide fields drive the loading marker, the list fields hold score-list geometry, and several
 * return-cursor fields put the cursor back when a sub-screen is left. loadButtonSprites must run
 * before loadBottomSprites and setupScoreList, because both read arrowHeight, and loadMainSprites
 * must run before setupLayout.
 */
package unnamed;

public class GameMenuScreen implements Constants, PresetTable {
    /**
     * Created in the constructor with a back-reference to this screen.
     */
    NameEntry nameEntry;

    MainGameCanvas game;

    /**
     * Index into arrowSheet for the left soft-key icon. -1 hides the icon; with motoKeys, 8 is
     * added to pick the alternate icon set.
     */
    int leftIconIndex = -1;
    /**
     * Right soft-key icon index, -1 for none. handleLanguageInput accepts the back key only when
     * this is not -1, and drawScreenSoftKeys skips index 2.
     */
    int rightIconIndex = -1;
    /**
     * Frames for the loading marker sheet, given to spriteSheet by loadMainSprites.
     */
    Sprite[] bgFrames;
    SpriteSheet spriteSheet;
    /**
     * Marker that slides in along the loading bar; setupLayout gives it its sheet, frame and start
     * position.
     */
    AnimatedSprite cursorSprite;
    Sprite[] uiFrames;
    SpriteSheet hudSheet;
    /**
     * Frame counter for paintLoading and updateIntroFrame. Each resets it to 0 after frame 40, and
     * the main menu resets it before it enters the loading screen.
     */
    int animFrame = 0;
    /**
     * Marker phase: 3 while it slides toward targetX, 4 once it has arrived and the dot moves, 0
     * after its arrival animation ends in drawLoadingProgress.
     */
    int slideState = 0;
    int slideX = 0;
    int slideY = 0;
    /**
     * X at which the sliding marker stops; set in setupLayout.
     */
    int targetX = 0;
    /**
     * X of the dot (sheet sprite 10) that drawLoadingProgress draws once the slide is over.
     * animateSlide moves it by slideStep on each call.
     */
    int currentX = 0;
    /**
     * Y centre of the dot, taken from the first frame rectangle of sprite 8.
     */
    int cursorCenterY = 0;
    /**
     * Per-frame move of currentX, computed once when the marker arrives.
     */
    int slideStep = 0;
    /**
     * Last mode a menu paint method ran for. Its starting value of 1 differs from the menu modes,
     * so the first paint of a menu sets that menu's item range.
     */
    int lastScreenMode = 1;
    /**
     * Cursor of the last confirmed language; paintLanguageMenu restores it when the screen is
     * entered.
     */
    int languageCursor = 0;
    /**
     * Top y of the scrolling-text area below the logo and frame edge.
     */
    int menuTop = 0;
    /**
     * Height left for scrolling text; shrinks by the frame edges and arrowHeight.
     */
    int menuHeight = 0;
    /**
     * Soft-key positions as passed to drawSoftKeys, kept before the motoKeys swap changes the
     * locals.
     */
    int lastLeftX = 0;
    int lastLeftY = 0;
    int lastRightX = 0;
    int lastRightY = 0;
    int pendingAction = 0;
    boolean highlighted = false;
    AnimatedSprite highlightSprite;
    /**
     * Score-list rectangle set by setupScoreList: 80% of the screen width, centred, starting 10 px
     * below the logo.
     */
    int listLeft = 0;
    int listTop = 0;
    int listWidth = 0;
    int listHeight = 0;
    /**
     * Set by setupScoreList when there are more names than visible rows; drawItemList draws the
     * scroll thumb only while it is true.
     */
    boolean hasScrollbar = false;
    /**
     * Left x of the header divider line in paintList.
     */
    int scrollLineX = 0;
    /**
     * Top of the list content, copied from listTop in layoutList.
     */
    int contentTop = 0;
    /**
     * Running y for list rows. paintList sets it under the header and drawItemList moves it down
     * one row at a time.
     */
    int drawY = 0;
    /**
     * Names that do not fit in the visible rows; scales scrollLimit in setupScoreList.
     */
    int hiddenRows = 0;
    /**
     * True after the title music channel has been stopped for a sub-screen. paintMainScreen clears
     * it and restarts the title music when sound is on.
     */
    public boolean soundStopped = false;
    /**
     * Main-menu cursor put back when the online score list is left.
     */
    int onlineScoresReturnCursor = 0;
    Sprite[] buttonFrames;
    /**
     * Sprite for the soft-key icons, sharing arrowSheet.
     */
    AnimatedSprite arrowSprite;
    SpriteSheet arrowSheet;
    /**
     * Height of icon tile 2 plus 2 px. It is subtracted from the text and list heights so that the
     * soft keys stay clear.
     */
    int arrowHeight;

    /**
     * Width of icon tile 2 plus 2 px.
     */
    int arrowWidth;
    /**
     * Main-menu cursor saved on entering options and put back when options is left with the
     * secondary key.
     */
    int optionsReturnCursor;
    /**
     * Options cursor saved on entering the language screen and put back when it is left.
     */
    int languageReturnCursor;
    /**
     * Centre x of the name column; valueX mirrors it for the score column.
     */
    int labelX;
    int valueX;
    /**
     * True when the last record given to setupScoreList held data; when false, the list shows the
     * empty-list text instead of rows.
     */
    boolean hasEntries;
    /**
     * Y at which both soft-key icons are drawn on prompt screens (mode 18).
     */
    int panelY;
    /**
     * Gap from the screen centre to the centred soft-key icons on prompts and in subMode 4.
     */
    int arrowOffset;
    /**
     * Rows that fit in the list. setupScoreList sets it and layoutList computes it again every
     * frame with a different formula.
     */
    int visibleRowCount;
    /**
     * Row scroll position in the score lists, kept between 0 and names.length - visibleRowCount by
     * the scroll handlers.
     */
    int scrollOffset;
    /**
     * Main-menu cursor saved on entering the score menu (mode 16) and put back when that menu is
     * left.
     */
    int scoreMenuReturnCursor;
    String pendingTitle;
    /**
     * Keeps the canvas, through which all shared game state is read, and builds the name-entry
     * helper with this screen as its owner.
     */
    public GameMenuScreen(MainGameCanvas g) {
        game = g;
        nameEntry = new NameEntry(g, this);
    }

    /**
     * Draws the name and score rows of saveState. Each row moves drawY down by 1.5 font heights;
     * with a 12 px font the step is 12 + 6 = 18. drawY is changed in place, so paintList resets it
     * to just below the header before every call.
     */
    public void drawItemList(Graphics g, int firstRow, int rowCount) {
        // With no entries, nothing is drawn and scrollLimit keeps its old value.
        if (!hasEntries) {
            return;
        }

        // The header y before scrolling. The thumb position is measured from it, not from the
        // scrolled drawY.
        int savedClipY = drawY;
        // The clip starts half a font height below the header line and ends at the list bottom
        // (listTop + listHeight), so rows scrolled above the header are cut off.
        g.setClip(0, this.drawY + (game.fonts.smallFont.getHeight() >> 1), game.screenWidth, listHeight - this.drawY + listTop);

        // Scrolling applies only when some rows are hidden. A negative scrollY lifts the rows, and
        // further down the same value lowers the thumb.
        if (visibleRowCount < game.saveState.names.length) {
            drawY += game.scrollY;
        }

        // Every name in saveState is drawn, not just the visible ones; the clip hides the rest.
        // Each name and score pair shares one y, centred on its column with anchor 17.
        for (int i = 0; i < game.saveState.names.length; i++) {
            drawY += game.fonts.smallFont.getHeight();
            game.fonts.smallFont.drawString(g, game.saveState.names[i], labelX, drawY, 17);
            game.fonts.smallFont.drawString(g, game.saveState.scores[i] + "", valueX, drawY, 17);
            drawY += game.fonts.smallFont.getHeight() >> 1;
        }

        // Clip restored to the full screen so later drawing is not cut off by the list area.
        g.setClip(0, 0, game.screenWidth, game.screenHeight);

        int lineHeight = game.fonts.smallFont.getHeight() + (game.fonts.smallFont.getHeight() >> 1);
        // Scroll range in pixels. With 10 names, 6 visible rows and 18 px lines the limit is 4 ×
        // 18 = 72.
        game.scrollLimit = (game.saveState.names.length - visibleRowCount) * lineHeight;
        int viewHeight = visibleRowCount * lineHeight;

        // The thumb sits inside the right frame edge: 2 px plus the width of corner frame 14 in
        // from the list's right side.
        int scrollX = listLeft + listWidth - 2 - uiFrames[14].srcWidth;
        int contentH = lineHeight * game.saveState.names.length;
        // Thumb top moves against scrollY in proportion to view over content. With font 12,
        // savedClipY 60, scrollY -36, view 108 and content 180: -36 × 108 / 180 truncates to -21,
        // so thumbY = 12 + 60 + 21 = 93.
        int thumbY = (game.fonts.smallFont.getHeight() + savedClipY - ((game.scrollY * viewHeight) / contentH));
        // Thumb length is the visible share of the track: with view 108 and content 180 it is 108
        // × 108 / 180 = 64 px.
        int thumbH = (viewHeight * viewHeight) / contentH;
        if (hasScrollbar && visibleRowCount < game.saveState.names.length) {
            // Packs the colour white as 0xFFFFFF.
            g.setColor((255 << 16) | (255 << 8) | 255);
            g.fillRect(scrollX, thumbY, 1, thumbH);
        }
    }

    /**
     * Key handler for the prompt painted by paintPromptYes. The secondary key goes back to the
     * main menu (mode 2). Primary or nav goes to the game screen in subMode 1, with the level text
     * laid out again.
     */
    public void handleBackKey() {
        if (game.isSecondaryActive()) {
            game.consumeInput(10);
            game.screenMode = 2;
            game.updateSoftKeys();
        } else if (game.isPrimaryActive() || game.isNavActive()) {
            game.consumeInput(10);
            game.screenMode = 10;
            game.subMode = 1;
            // Resets the panel's visible character count to 0 before the new text is laid out.
            game.boardScreen.panelRenderer.visibleChars = 0;
            game.scrollIndex = 0;
            layoutScreenText();
            game.updateSoftKeys();
        }
    }

    /**
     * Language list input. Up and down wrap around without skipping items. Confirming loads the
     * chosen locale's texts and continues either on the startup path or back to options, depending
     * on where the list was entered from.
     */
    public void handleLanguageInput() {
        if (game.isUpActive() || game.isNum2Held()) {
            game.menu.cursor--;
            if (game.menu.cursor < 0) {
                game.menu.cursor = game.menu.itemCount - 1;
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isDownActive() || game.isNum8Held()) {
            game.menu.cursor++;
            if (game.menu.cursor > game.menu.itemCount - 1) {
                game.menu.cursor = 0;
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isPrimaryActive() || game.isNavActive() || game.isFireHeld()) {
            // Remembered so that paintLanguageMenu opens on this language next time.
            languageCursor = game.menu.cursor;
            game.consumeInput(21);
            game.loadLocaleText(game.menu.cursor);
            // updateIntroFrame stores its own mode in returnState before it opens this list.
            // returnState 6 continues the startup sequence; any other value returns to options
            // with its cursor restored.
            if (game.returnState == 6) {
                game.showLogoOrSoundPrompt();
            } else {
                game.screenMode = 15;
                game.menu.cursor = languageReturnCursor;
            }
        } else if (rightIconIndex != -1 && game.isSecondaryActive()) {
            game.menu.cursor = languageReturnCursor;
            game.screenMode = 15;
            game.updateSoftKeys();
            game.consumeInput(7);
        }
        game.updateSoftKeys();
    }

    /**
     * Main menu input for row ids 2 to 7, the range paintMainScreen sets. Up and down wrap around
     * and step past one item of type 2, so two such items in a row would stop the cursor. Example:
     * with 6 items and the cursor at 0, up gives 5; if item 5 is type 2, the cursor goes to 4.
     */
    public void handleMainInput() {
        if (game.isUpActive() || game.isNum2Held()) {
            game.menu.cursor--;
            if (game.menu.cursor < 0) {
                game.menu.cursor = game.menu.itemCount - 1;
            }
            if (game.menu.getItemType(game.menu.cursor) == 2) {
                game.menu.cursor--;
                if (game.menu.cursor < 0) {
                    game.menu.cursor = game.menu.itemCount - 1;
                }
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isDownActive() || game.isNum8Held()) {
            game.menu.cursor++;
            if (game.menu.cursor >= game.menu.itemCount) {
                game.menu.cursor = 0;
            }
            if (game.menu.getItemType(game.menu.cursor) == 2) {
                game.menu.cursor++;
                if (game.menu.cursor >= game.menu.itemCount) {
                    game.menu.cursor = 0;
                }
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isNavActive() || game.isFireHeld() || game.isPrimaryActive()) {
            game.consumeInput(2);
            // Row ids: 2 new or continued game, 3 prompt 7, 4 scores, 5 options, 6 help (mode 3),
            // 7 about (mode 7).
            switch (game.menu.getRowId(game.menu.cursor)) {
                case 2:
                    // Same effect as stopSoundOnce: the title channel is stopped once per stay on
                    // this menu.
                    if (!soundStopped) {
                        if (game.audio.isSoundOn()) {
                            game.audio.stopChannel(0);
                        }
                        soundStopped = true;
                    }
                    // loadSavedGame sets hasSavedGame. With a save, prompt 1 asks whether to
                    // continue; handleActionSelect then loads the level either way.
                    game.loadSavedGame();
                    if (game.hasSavedGame) {
                        game.scrollIndex = 0;
                        game.screenMode = 18;
                        game.setPromptIndex(1);
                        layoutScreenText();
                    } else {
                        // layoutScreenText and updateSoftKeys run while the mode is still 10 with
                        // subMode 0, so the game-screen title is ready. Only after that does mode
                        // 5, the loading screen, take over; setupLayout restarts its slide
                        // animation.
                        game.screenMode = 10;
                        game.subMode = 0;
                        game.boardScreen.panelRenderer.visibleChars = 0;
                        game.scrollIndex = 0;
                        layoutScreenText();
                        animFrame = 0;
                        game.updateSoftKeys();
                        game.screenMode = 5;
                        setupLayout();
                    }
                    break;
                case 3:
                    // Prompt 7, when accepted in handleActionSelect, opens game.upsellUrl.
                    stopSoundOnce();
                    game.scrollIndex = 0;
                    game.screenMode = 18;
                    game.setPromptIndex(7);
                    layoutScreenText();
                    break;
                case 4:
                    // onlineScoresReturnCursor is put back by handleOnlineScoresInput when the list
                    // is left.
                    onlineScoresReturnCursor = game.menu.cursor;
                    stopSoundOnce();
                    // With the leaderboard on, the score menu (mode 16) offers local and online
                    // lists. Otherwise the local list opens at once.
                    if (game.menu.leaderboardEnabled) {
                        // scoreMenuReturnCursor is put back when handleScoreMenuInput backs out of
                        // mode 16.
                        scoreMenuReturnCursor = game.menu.cursor;
                        game.screenMode = 16;
                        game.menu.cursor = 0;
                    } else {
                        // The local list returns to returnState, which is the main menu here.
                        game.returnState = game.screenMode;
                        // Record 0 holds the local score table; "NULL" there shows an empty list.
                        setupScoreList(game.saveStore.readRecord(0));
                        game.screenMode = 19;
                        game.updateSoftKeys();
                    }
                    break;
                case 5:
                    stopSoundOnce();
                    // optionsReturnCursor is put back when the options screen is left with the
                    // secondary key.
                    optionsReturnCursor = game.menu.cursor;
                    game.menu.cursor = 0;
                    // Both save records empty
                    if (game.saveStore.readRecord(1).equals("NULL") && game.saveStore.readRecord(0).equals("NULL")) {
                        // Record the save state so paintOptions can keep the cursor off item 11
                        // (erase data) when there is nothing to erase.
                        game.menu.setHasSavedData(false);
                    } else {
                        game.menu.setHasSavedData(true);
                    }
                    game.screenMode = 15;
                    break;
                case 6:
                    stopSoundOnce();
                    game.returnState = game.screenMode;
                    // Help (mode 3) goes back to returnState through handleBackToPrevious.
                    game.screenMode = 3;
                    game.scrollIndex = 0;
                    layoutScreenText();
                    break;
                case 7:
                    stopSoundOnce();
                    game.returnState = game.screenMode;
                    // About (mode 7) goes back to the main menu through returnToStart.
                    game.screenMode = 7;
                    game.scrollIndex = 0;
                    layoutScreenText();
                    break;
            }
        } else if (game.isBackHeld()) {
            stopSoundOnce();
            game.consumeInput(2);
            game.screenMode = 18;
            game.setPromptIndex(6);
            layoutScreenText();
            game.scrollIndex = 0;
        }
        game.updateSoftKeys();
    }

    /**
     * Pause menu input for row ids 13 to 18. Up and down move the cursor as in the main menu. 13
     * resumes play in subMode 2, 14 asks to restart the level (prompt 8), 15 and 16 toggle sound
     * and vibration, 17 opens help and 18 asks to quit (prompt 4).
     */
    public void handlePauseInput() {
        if (game.isUpActive() || game.isNum2Held()) {
            game.menu.cursor--;
            if (game.menu.cursor < 0) {
                game.menu.cursor = game.menu.itemCount - 1;
            }
            if (game.menu.getItemType(game.menu.cursor) == 2) {
                game.menu.cursor--;
                if (game.menu.cursor < 0) {
                    game.menu.cursor = game.menu.itemCount - 1;
                }
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isDownActive() || game.isNum8Held()) {
            game.menu.cursor++;
            if (game.menu.cursor >= game.menu.itemCount) {
                game.menu.cursor = 0;
            }
            if (game.menu.getItemType(game.menu.cursor) == 2) {
                game.menu.cursor++;
                if (game.menu.cursor >= game.menu.itemCount) {
                    game.menu.cursor = 0;
                }
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isNavActive() || game.isFireHeld() || game.isPrimaryActive()) {
            game.consumeInput(8);
            switch (game.menu.getRowId(game.menu.cursor)) {
                case 13:
                    game.screenMode = 10;
                    game.subMode = 2;
                    game.resetSession();
                    break;
                case 14:
                    // returnState is set so the prompt or help screen can come back to the pause
                    // menu.
                    game.returnState = game.screenMode;
                    game.scrollIndex = 0;
                    game.screenMode = 18;
                    game.setPromptIndex(8);
                    game.scrollIndex = 0;
                    layoutScreenText();
                    game.menu.cursor = 0;
                    break;
                case 15:
                    if (!game.audio.isSoundOn()) {
                        game.audio.setSoundOn(true);
                        // The feedback is played after the switch is turned on, so it is heard or
                        // felt at once.
                        game.audio.feedbackSound(1);
                    } else {
                        game.audio.setSoundOn(false);
                    }
                    break;
                case 16:
                    if (!game.audio.isVibrationOn()) {
                        game.audio.setVibrationOn(true);
                        game.audio.feedbackSound(1);
                    } else {
                        game.audio.setVibrationOn(false);
                    }
                    break;
                case 17:
                    game.returnState = game.screenMode;
                    game.screenMode = 3;
                    layoutScreenText();
                    game.scrollIndex = 0;
                    break;
                case 18:
                    game.logDebug("PAGE LEVEL DATA CONFRMATION TEXT");
                    game.returnState = game.screenMode;
                    game.scrollIndex = 0;
                    game.screenMode = 18;
                    game.setPromptIndex(4);
                    layoutScreenText();
                    break;
            }
        }
        game.updateSoftKeys();
    }

    /**
     * Options input for row ids 9 to 12: sound, vibration, erase data (prompt 5) and language
     * (mode 21). Up and down skip one type 2 item as in the main menu.
     */
    public void handleOptionsInput() {
        if (game.isUpActive() || game.isNum2Held()) {
            game.menu.cursor--;
            if (game.menu.cursor < 0) {
                game.menu.cursor = game.menu.itemCount - 1;
            }
            if (game.menu.getItemType(game.menu.cursor) == 2) {
                game.menu.cursor--;
                if (game.menu.cursor < 0) {
                    game.menu.cursor = game.menu.itemCount - 1;
                }
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isDownActive() || game.isNum8Held()) {
            game.menu.cursor++;
            if (game.menu.cursor >= game.menu.itemCount) {
                game.menu.cursor = 0;
            }
            if (game.menu.getItemType(game.menu.cursor) == 2) {
                game.menu.cursor++;
                if (game.menu.cursor >= game.menu.itemCount) {
                    game.menu.cursor = 0;
                }
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isNavActive() || game.isFireHeld() || game.isPrimaryActive()) {
            game.consumeInput(15);
            switch (game.menu.getRowId(game.menu.cursor)) {
                case 9:
                    if (!game.audio.isSoundOn()) {
                        game.audio.setSoundOn(true);
                        game.audio.feedbackSound(1);
                    } else {
                        game.audio.setSoundOn(false);
                    }
                    break;
                case 10:
                    if (!game.audio.isVibrationOn()) {
                        game.audio.setVibrationOn(true);
                        game.audio.feedbackSound(1);
                    } else {
                        game.audio.setVibrationOn(false);
                    }
                    break;
                case 11:
                    game.returnState = game.screenMode;
                    game.scrollIndex = 0;
                    game.screenMode = 18;
                    game.setPromptIndex(5);
                    layoutScreenText();
                    break;
                case 12:
                    // Saved so handleLanguageInput can put the cursor back on this row when it
                    // returns to options.
                    languageReturnCursor = game.menu.cursor;
                    game.returnState = game.screenMode;
                    game.screenMode = 21;
                    game.menu.cursor = 0;
                    break;
            }
        } else if (game.isSecondaryActive()) {
            // The secondary key leaves for the main menu on the row options was opened from.
            game.menu.cursor = optionsReturnCursor;
            game.screenMode = 2;
            game.consumeInput(15);
        }
        game.updateSoftKeys();
    }

    /**
     * Stops the title music channel once. Later calls do nothing until paintMainScreen clears
     * soundStopped on return to the main menu.
     */
    public void stopSoundOnce() {
        if (!soundStopped) {
            soundStopped = true;
            if (game.audio.isSoundOn()) {
                game.audio.stopChannel(0);
            }
        }
    }

    /**
     * Handles the score menu, whose item ids are 62 and 63 (range set in paintScoreMenu).
     * returnState is set before the switch so both the list and the network screen come back here.
     */
    public void handleScoreMenuInput() {
        if (game.isUpActive() || game.isNum2Held()) {
            game.menu.cursor--;
            if (game.menu.cursor < 0) {
                game.menu.cursor = game.menu.itemCount - 1;
            }
            if (game.menu.getItemType(game.menu.cursor) == 2) {
                game.menu.cursor--;
                if (game.menu.cursor < 0) {
                    game.menu.cursor = game.menu.itemCount - 1;
                }
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isDownActive() || game.isNum8Held()) {
            game.menu.cursor++;
            if (game.menu.cursor >= game.menu.itemCount) {
                game.menu.cursor = 0;
            }
            if (game.menu.getItemType(game.menu.cursor) == 2) {
                game.menu.cursor++;
                if (game.menu.cursor >= game.menu.itemCount) {
                    game.menu.cursor = 0;
                }
            }
            game.menu.blinkTick = 0;
            game.consumeInput(2);
        } else if (game.isNavActive() || game.isFireHeld() || game.isPrimaryActive()) {
            // Input code 16 is consumed before the switch so the same press does not act again on
            // the next screen.
            game.consumeInput(16);
            game.returnState = game.screenMode;
            switch (game.menu.getRowId(game.menu.cursor)) {
                case 62: {
                    // Record 0 is the local score table, parsed into saveState.names and scores.
                    setupScoreList(game.saveStore.readRecord(0));
                    game.screenMode = 19;
                    game.updateSoftKeys();
                    break;
                }
                case 63: {
                    game.scrollIndex = 0;
                    // requestKind 1 makes paintNetworkRequest fetch the scoreboard instead of
                    // submitting a score.
                    game.requestKind = 1;
                    game.screenMode = 20;
                    layoutScreenText();
                    game.updateSoftKeys();
                    break;
                }
            }
        } else if (game.isSecondaryActive()) {
            // Back returns to the main menu on the scores row saved in handleMainInput.
            game.menu.cursor = scoreMenuReturnCursor;
            game.screenMode = 2;
            game.consumeInput(16);
        }
        game.updateSoftKeys();
    }

    /**
     * Back handler for help pages: the secondary key returns to whatever mode set returnState,
     * such as the main or pause menu.
     */
    public void handleBackToPrevious() {
        if (game.isSecondaryActive()) {
            game.screenMode = game.returnState;
            game.updateSoftKeys();
            game.consumeInput(3);
        }
    }

    /**
     * Back handler for the about page; the secondary key always goes to the main menu.
     */
    public void returnToStart() {
        if (game.isSecondaryActive()) {
            game.screenMode = 2;
            game.updateSoftKeys();
            game.consumeInput(7);
        }
    }

    /**
     * With several languages the language screen (mode 21) opens on the current locale; otherwise
     * the logo or the sound prompt follows directly.
     */
    public void handleStartNoteInput() {
        if (game.isPrimaryActive() || game.isNavActive() || game.isFireHeld()) {
            // Consumed first, so the confirming press is not also read by the next screen.
            game.consumeInput(23);
            if (game.menu.isMultiLanguage()) {
                game.menu.cursor = game.localeIndex;
                game.screenMode = 21;
            } else {
                game.showLogoOrSoundPrompt();
            }
            game.updateSoftKeys();
        }
    }

    // ── Data Loading / UI Setup ──
    public void loadMainSprites() {
        if (game.wideLayout) {
            bgFrames = ResourceReader.getTileSet(6147).getEntries();
            spriteSheet = ResourceReader.getSpriteSheet(6145);
            ResourceReader.cleanup();
            spriteSheet.setImages(bgFrames);
            cursorSprite = new AnimatedSprite();
            setupLayout();
        } else {
            bgFrames = ResourceReader.getTileSet(6146).getEntries();
            spriteSheet = ResourceReader.getSpriteSheet(6144);
            ResourceReader.cleanup();
            spriteSheet.setImages(bgFrames);
            cursorSprite = new AnimatedSprite();
            setupLayout();
        }
    }

    /**
     * Places the marker at the left edge, 90% down the screen, and starts the slide (state 3).
     * Example for 240×320: slideY = 288 and panelW = 192, so targetX = 24 + sprite 8's extentX.
     */
    public void setupLayout() {
        cursorSprite.setSheet(spriteSheet);
        cursorSprite.setFrame(0);
        int panelW = game.screenWidth * 80 / 100;
        slideX = 0;
        slideY = (game.screenHeight * 90) / 100;
        cursorSprite.setX(slideX);
        cursorSprite.setY(slideY);
        targetX = ((game.screenWidth - panelW) >> 1) + spriteSheet.getSprite(8).extentX;
        slideState = 3;
        // A 5-entry rectangle array for sprite 8; only the first rectangle is read.
        RectShape[] rects = RectShape.ensureCapacity((RectShape[])null, 5);
        spriteSheet.fillFrameRects(8, 0, rects, 0);
        // currentX is measured from targetX, not slideX, so the dot starts where the marker will
        // rest: at the centre of its first frame rectangle.
        currentX = targetX + rects[0].x + (rects[0].width >> 1);
        int rectY = slideY + rects[0].y;
        cursorCenterY = rectY + (rects[0].height >> 1);
    }

    /**
     * arrowHeight is read here, so loadButtonSprites must have run first. menuTop is below the
     * logo, a 10 px gap and the top edge: logo y 5, height 60 and edge 8 give 83. menuHeight is
     * what remains above the bottom edge and the soft-key row.
     */
    public void loadBottomSprites() {
        if (game.wideLayout) {
            uiFrames = ResourceReader.getSections(7171);
            hudSheet = ResourceReader.getSpriteSheet(7169);
        } else {
            uiFrames = ResourceReader.getSections(7170);
            hudSheet = ResourceReader.getSpriteSheet(7168);
        }
        ResourceReader.cleanup();
        // Frames go to the sheet after cleanup, as in the other loaders.
        hudSheet.setImages(uiFrames);
        highlightSprite = new AnimatedSprite();
        highlightSprite.setSheet(hudSheet);
        short logoY = game.titleScreen.spriteSheet.getSprite(0).originY;
        short logoH = game.titleScreen.spriteSheet.getSprite(0).extentY;
        menuTop = logoY + logoH + 10 + hudSheet.getSprite(8).extentY;
        menuHeight = game.screenHeight - logoY - logoH - 10 - hudSheet.getSprite(8).extentY - hudSheet.getSprite(10).extentY - arrowHeight;
    }

    /**
     * Loads the soft-key icon sheet for the wide, compact or standard layout; wide takes priority
     * when both flags are set. Sets arrowWidth and arrowHeight, which the later layout code reads.
     */
    public void loadButtonSprites() {
        if (game.wideLayout) {
            buttonFrames = ResourceReader.getSections(15365);
            arrowSheet = ResourceReader.getSpriteSheet(15362);
        } else if (game.compactLayout) {
            buttonFrames = ResourceReader.getSections(15364);
            arrowSheet = ResourceReader.getSpriteSheet(15361);
        } else {
            buttonFrames = ResourceReader.getSections(15363);
            arrowSheet = ResourceReader.getSpriteSheet(15360);
        }
        ResourceReader.cleanup();
        arrowSheet.setImages(buttonFrames);
        TileSprite arrowTile = arrowSheet.getSprite(2);
        // A 2 px margin on each icon size: an extent of 14 gives 16.
        arrowWidth = arrowTile.extentX + 2;
        arrowHeight = arrowTile.extentY + 2;
        arrowSprite = new AnimatedSprite();
        arrowSprite.setSheet(arrowSheet);
    }

    /**
     * The first '#' in text 51 is replaced with game.version. A text without '#' is shown as it
     * is.
     */
    public String buildAboutText() {
        String template = game.textTable.getText(51);
        int placeholderIdx = template.indexOf("#");
        if (placeholderIdx < 0) {
            return template;
        }
        // Example: template "Ver #." with game.version "X" becomes "Ver X.". Only the first '#' is
        // replaced.
        return template.substring(0, placeholderIdx) + game.version + template.substring(placeholderIdx + 1, template.length());
    }

    /**
     * Lays out the text for the current screenMode, and for mode 10 the current subMode.
     * Callers must set those first, as every caller here does. Most modes lay out text in 70% of
     * the screen width: 240 − 72 = 168 px. Mode 9 uses 85%.
     */
    public void layoutScreenText() {
        // Scrolling starts at the top of the new text, and the previous panel text is cleared.
        game.scrollY = 0;
        game.boardScreen.panelRenderer.panelText.setLength(0);
        String msg;
        int inset;
        // Modes not listed only get the reset above; no text box is laid out.
        switch (game.screenMode) {
            case 3:
                inset = game.percentOf(game.screenWidth, 30);
                msg = game.textTable.getText(19);
                game.layoutTextBox(msg, game.screenWidth - inset, game.fonts.smallFont);
                break;
            case 7:
                inset = game.percentOf(game.screenWidth, 30);
                msg = buildAboutText();
                game.layoutTextBox(msg, game.screenWidth - inset, game.fonts.smallFont);
                break;
            case 9:
                // 85% width: on 240 px, the inset is 36 and the text width 204.
                inset = game.percentOf(game.screenWidth, 15);
                msg = game.textTable.getText(71);
                game.layoutTextBox(msg, game.screenWidth - inset, game.fonts.smallFont);
                break;
            case 10:
                switch (game.subMode) {
                    // Game-screen subModes lay out against the panel's areaWidth, less half of a
                    // 30% inset, which is 85% of it. For areaWidth 200: inset 60, width 200 - 30 =
                    // 170.
                    case 0: {
                        game.boardScreen.panelRenderer.panelText.insert(0, game.textTable.getText(49));
                        inset = game.percentOf(game.boardScreen.panelRenderer.areaWidth, 30);
                        game.layoutTextBox(game.textTable.getText(49), game.boardScreen.panelRenderer.areaWidth - (inset >> 1), game.fonts.smallFont);
                        // typedText is not cleared here, so the text box contents are inserted
                        // ahead of anything it already holds.
                        game.boardScreen.panelRenderer.typedText.insert(0, game.textBox.getText());
                        break;
                    }
                    case 1: {
                        // Level texts start at index 35: level 0 uses 35, level 2 uses 37.
                        game.boardScreen.panelRenderer.panelText.insert(0, game.textTable.getText(game.level + 35));
                        inset = game.percentOf(game.boardScreen.panelRenderer.areaWidth, 30);
                        game.layoutTextBox(game.textTable.getText(game.level + 35), game.boardScreen.panelRenderer.areaWidth - (inset >> 1), game.fonts.smallFont);
                        game.boardScreen.panelRenderer.typedText.insert(0, game.textBox.getText());
                        break;
                    }
                    case 3: {
                        game.boardScreen.panelRenderer.panelText.insert(0, game.textTable.getText(66));
                        inset = game.percentOf(game.boardScreen.panelRenderer.areaWidth, 30);
                        game.layoutTextBox(game.textTable.getText(66), game.boardScreen.panelRenderer.areaWidth - (inset >> 1), game.fonts.smallFont);
                        game.boardScreen.panelRenderer.typedText.insert(0, game.textBox.getText());
                        break;
                    }
                    case 4: {
                        game.boardScreen.panelRenderer.panelText.insert(0, game.textTable.getText(30));
                        inset = game.percentOf(game.boardScreen.panelRenderer.areaWidth, 30);
                        game.layoutTextBox(game.textTable.getText(30), game.boardScreen.panelRenderer.areaWidth - (inset >> 1), game.fonts.smallFont);
                        game.boardScreen.panelRenderer.typedText.insert(0, game.textBox.getText());
                        break;
                    }
                }
                break;
            case 11:
                inset = game.percentOf(game.screenWidth, 30);
                msg = game.textTable.getText(33);
                game.layoutTextBox(msg, game.screenWidth - inset, game.fonts.smallFont);
                break;
            case 18:
                inset = game.percentOf(game.screenWidth, 30);
                // Prompt texts start at index 53: promptIndex 1 uses 54, promptIndex 8 uses 61.
                msg = game.textTable.getText(game.promptIndex + 53);
                game.layoutTextBox(msg, game.screenWidth - inset, game.fonts.smallFont);
                break;
            case 20:
                inset = game.percentOf(game.screenWidth, 30);
                // Text 93 is shown while submitting a score (requestKind 0); text 94 for any other
                // kind.
                msg = game.textTable.getText(game.requestKind == 0 ? 93 : 94);
                game.layoutTextBox(msg, game.screenWidth - inset, game.fonts.smallFont);
                break;
            case 22:
                inset = game.percentOf(game.screenWidth, 30);
                // resultTextId holds a text index here: 75, 76 or 77 as set by the network result.
                msg = game.textTable.getText(game.resultTextId);
                game.layoutTextBox(msg, game.screenWidth - inset, game.fonts.smallFont);
                break;
            case 23:
                inset = game.percentOf(game.screenWidth, 30);
                // The start note text is read from the canvas, not from textTable.
                msg = game.startNoteText;
                game.layoutTextBox(msg, game.screenWidth - inset, game.fonts.smallFont);
                break;
        }
    }

    /**
     * Called once per loading frame by drawLoadingProgress. In state 3 the marker moves right by
     * PRESETS[2][4] / 10000 of the screen width; a preset of 500 on 240 px gives 12 px per frame.
     * On arrival the dot starts to move.
     */
    public void animateSlide() {
        if (slideState == 3) {
            slideX += ((PRESETS[2][4] * game.screenWidth) / 10000);
            cursorSprite.setX(slideX);
            // The overshoot is clamped to targetX and the marker switches to frame 1.
            if (slideX > targetX) {
                cursorSprite.setFrame(1);
                slideX = targetX;
                cursorSprite.setX(slideX);
                slideState = 4;
                // Distance for the dot, measured on a 60% panel. For 240 px: panelW 144,
                // screenWidth - panelW = 96, and currentX 40 gives remaining = 144 - (40 - 96) =
                // 200.
                int panelW = game.screenWidth * 60 / 100;
                int remaining = panelW - (currentX - (game.screenWidth - panelW));
                // Before frame 21, the dot is timed to cover half the distance by frame 21: at
                // animFrame 5, step = 100 / 16 = 6. After that, the full remaining distance is
                // spread over the frames left up to 40.
                if (animFrame < 21) {
                    slideStep = (remaining >> 1) / (21 - animFrame);
                } else {
                    slideStep = remaining / (40 - animFrame);
                }
            }
        } else if (slideState == 4 || slideState == 0) {
            currentX += slideStep;
        }
    }

    /**
     * Input for the online score list (mode 17). Back returns to the main menu on the row saved in
     * handleMainInput. Up and down change scrollOffset, clamped at 0 and at names.length -
     * visibleRowCount.
     */
    public void handleOnlineScoresInput() {
        if (game.isSecondaryActive()) {
            game.menu.cursor = onlineScoresReturnCursor;
            game.screenMode = 2;
            game.updateSoftKeys();
            game.consumeInput(17);
        } else if (game.isUpActive() || game.isNum2Held()) {
            if (scrollOffset > 0) {
                scrollOffset--;
            }
            game.consumeInput(17);
        } else if (game.isDownActive() || game.isNum8Held()) {
            if (scrollOffset < game.saveState.names.length - visibleRowCount) {
                scrollOffset++;
            }
            game.consumeInput(17);
        }
    }

    /**
     * Input for the local score list (mode 19). Back returns to returnState, which is the main
     * menu or the score menu. Scrolling is accepted only when the list has entries, using the same
     * bounds as the online list.
     */
    public void handleLocalScoresInput() {
        if (game.isSecondaryActive()) {
            game.screenMode = game.returnState;
            game.screenMode = game.returnState;
            game.updateSoftKeys();
            game.consumeInput(19);
        } else if (hasEntries) {
            if (game.isUpActive() || game.isNum2Held()) {
                if (scrollOffset > 0) {
                    scrollOffset--;
                }
                game.consumeInput(19);
            } else if (game.isDownActive() || game.isNum8Held()) {
                if (scrollOffset < game.saveState.names.length - visibleRowCount) {
                    scrollOffset++;
                }
                game.consumeInput(19);
            }
        }
    }

    /**
     * Leaves the game-complete screen. Releases the board, stops music, deletes saved-game record
     * 1 so Continue is no longer offered, and unloads the level audio with the same arguments as
     * frame 19 of paintLoading. finishGame then moves on.
     */
    public void handleGameCompleteInput() {
        if (game.isSecondaryActive() || game.isNavActive() || game.isFireHeld()) {
            game.boardScreen.release();
            if (game.audio.isSoundOn()) {
                game.audio.stopChannel(0);
            }
            game.consumeInput(11);
            game.saveStore.deleteRecord(1);
            game.logDebug("Delete RMS_SLOT_GAME_INSTANCE::All level Completion");
            game.hasSavedGame = false;
            game.audio.levelMusic(2, game.level);
            game.audio.winJingle(2);
            game.audio.loseJingle(2);
            game.audio.sound(-1, 2);
            game.saveState.finishGame();
        }
    }

    /**
     * Called on every network-request frame so the secondary key can cancel. Clearing requestSent
     * lets the next visit send a fresh request; the screen returns to the score menu when it was
     * opened from there.
     */
    public void finishScoreboard() {
        if (game.isSecondaryActive()) {
            game.consumeInput(20);
            game.requestSent = false;
            if (game.returnState == 16) {
                game.screenMode = 16;
            } else {
                game.screenMode = 2;
            }
        }
    }

    /**
     * The primary key accepts the confirmation picked by game.promptIndex; the secondary key
     * declines it. Index 3 does nothing either way.
     */
    public void handleActionSelect() {
        if (game.isPrimaryActive() || game.isFireHeld() || game.isNavActive()) {
            game.consumeInput(18);
            switch (game.promptIndex) {
                case 0:
                    // Both answers to prompt 0 restart the title and go to mode 1. Accepting also
                    // turns sound on and starts the title music, and declining leaves sound off.
                    // Vibration is switched off in both cases.
                    game.titleScreen.restart();
                    game.audio.setSoundOn(true);
                    game.audio.titleMusic(1);
                    game.audio.setVibrationOn(false);
                    game.screenMode = 1;
                    break;
                // Accepting prompt 1 continues the saved game. The level text (subMode 1) is laid
                // out while the mode is still 10, and then the loading screen (mode 5) takes over.
                case 1:
                    game.screenMode = 10;
                    game.subMode = 1;
                    game.boardScreen.panelRenderer.visibleChars = 0;
                    game.scrollIndex = 0;
                    layoutScreenText();
                    game.updateSoftKeys();
                    game.screenMode = 5;
                    setupLayout();
                    break;
                case 2:
                    // requestKind 0 makes paintNetworkRequest submit the player's score.
                    game.requestKind = 0;
                    game.screenMode = 20;
                    game.scrollIndex = 0;
                    layoutScreenText();
                    game.updateSoftKeys();
                    break;
                case 3:
                    break;
                case 4: {
                    // Quitting a level frees the board and stops and clears the level timer before
                    // the main menu opens.
                    game.boardScreen.release();
                    game.screenMode = 2;
                    game.menu.cursor = 0;
                    game.timerRunning = false;
                    game.levelTimer.clearValue(0);
                    break;
                }
                case 5: {
                    // Erasing deletes both the saved game (record 1) and the local scores (record
                    // 0), then returns to options.
                    game.saveStore.deleteRecord(1);
                    game.saveStore.deleteRecord(0);
                    game.logDebug("Delete RMS_SLOT_GAME_INSTANCE::COnfirmation erase data");
                    game.menu.setHasSavedData(false);
                    game.screenMode = 15;
                    game.menu.cursor = 0;
                    break;
                }
                case 6:
                    game.setState(3);
                    break;
                case 7: {
                    // Opens the upsell link and returns to the main menu.
                    game.loadUrl(game.upsellUrl);
                    game.screenMode = 2;
                    break;
                }
                case 8: {
                    // Accepting restarts the level in place without the loading screen, so the
                    // board is rebuilt here and health reset to its start value.
                    game.timerRunning = false;
                    game.levelTimer.clearValue(0);
                    game.screenMode = 10;
                    game.subMode = 1;
                    game.boardScreen.panelRenderer.visibleChars = 0;
                    game.scrollIndex = 0;
                    layoutScreenText();
                    game.updateSoftKeys();
                    game.boardScreen.startLevel();
                    game.boardScreen.allocateArrays();
                    game.boardScreen.initPlayer();
                    game.saveState.health = game.saveState.initialHealth;
                    break;
                }
            }
        } else if (game.isSecondaryActive()) {
            game.consumeInput(18);
            switch (game.promptIndex) {
                case 0:
                    game.titleScreen.restart();
                    game.audio.setVibrationOn(false);
                    game.audio.setSoundOn(false);
                    game.screenMode = 1;
                    break;
                case 1:
                    // Declining to continue resets progress to a fresh game (level 0, health
                    // 200, clips 2) and starts with subMode 0 through the loading screen.
                    game.level = 0;
                    game.saveState.selectedLevel = 0;
                    game.saveState.bonusGranted = false;
                    game.saveState.health = 200;
                    game.saveState.initialHealth = 200;
                    game.saveState.lastSavedScore = 0;
                    game.saveState.clips = 2;
                    game.saveStore.deleteRecord(1);
                    game.logDebug("Delete RMS_SLOT_GAME_INSTANCE level continue confirmation");
                    game.screenMode = 10;
                    game.subMode = 0;
                    game.boardScreen.panelRenderer.visibleChars = 0;
                    game.scrollIndex = 0;
                    layoutScreenText();
                    game.updateSoftKeys();
                    game.screenMode = 5;
                    setupLayout();
                    break;
                case 2:
                    game.screenMode = 2;
                    break;
                case 3:
                    break;
                case 4:
                    // Declining prompt 4 or 8 returns to mode 8, the screen that asked.
                    game.screenMode = 8;
                    break;
                case 5:
                    game.screenMode = 15;
                    break;
                case 6:
                    game.screenMode = 2;
                    break;
                case 7:
                    game.screenMode = 2;
                    break;
                case 8:
                    game.screenMode = 8;
                    break;
            }
            game.updateSoftKeys();
        }
        game.updateSoftKeys();
    }

    /**
     * Draws both soft-key icons at the given positions. In subMode 4 their x values are replaced
     * with spots centred on the screen: for width 240, arrowOffset 10 and edge width 8, left x =
     * 102 and right x = 138. The given positions are recorded before any swap.
     */
    public void drawSoftKeys(Graphics g, int leftX, int leftY, int rightX, int rightY) {
        if (game.subMode == 4) {
            leftX = (game.screenWidth >> 1) - (arrowOffset + uiFrames[10].srcWidth);
            rightX = (game.screenWidth >> 1) + (arrowOffset + uiFrames[11].srcWidth);
        }

        int lIdx = leftIconIndex;
        int rIdx = rightIconIndex;
        lastLeftX = leftX;
        lastLeftY = leftY;
        lastRightX = rightX;
        lastRightY = rightY;

        // Mirrored layout swaps the two sides and uses the alternate icon set
        if (game.motoKeys) {
            rightX = lastLeftX;
            rightY = lastLeftY;
            leftX = lastRightX;
            leftY = lastRightY;
            if (leftIconIndex != -1) {
                lIdx += 8;
            }
            if (rightIconIndex != -1) {
                rIdx += 8;
            }
        }

        if (leftIconIndex != -1) {
            arrowSheet.draw(g, lIdx, leftX, leftY, 0);
        }
        if (rightIconIndex != -1) {
            arrowSheet.draw(g, rIdx, rightX, rightY, 0);
        }
    }

    /**
     * Draws a framed box from HUD pieces: sprite 16 as the fill clipped to the inside, side pieces
     * 10 and 11 and top and bottom pieces 8 and 13 tiled along the edges, then corners 7, 9, 12
     * and 14. Tile counts get +1 so partial tiles fill the remainder, and each clip cuts off the
     * overflow: height 100 with 16 px pieces draws 7 tiles, covering 112.
     */
    public void drawFrameBox(Graphics g, int x, int y, int width, int height) {
        int vEdges = height / uiFrames[10].srcHeight + 1;
        int hEdges = width / uiFrames[8].srcWidth + 1;
        g.setClip(uiFrames[10].srcWidth + x, uiFrames[8].srcHeight + y, width - (uiFrames[10].srcWidth << 1), height - (uiFrames[8].srcHeight << 1));
        hudSheet.getSprite(16).drawAt(g, x, y, 0);
        g.setClip(x, uiFrames[7].srcHeight + y, width, height - (uiFrames[7].srcHeight << 1));
        for (int i = 0; i < vEdges; i++) {
            uiFrames[10].drawAt(g, x, uiFrames[7].srcHeight + y + uiFrames[10].srcHeight * i, 0);
            uiFrames[11].drawAt(g, x + width, uiFrames[9].srcHeight + y + uiFrames[11].srcHeight * i, 0);
        }
        g.setClip(uiFrames[7].srcWidth + x, y, width - (uiFrames[7].srcWidth << 1), height);
        for (int i = 0; i < hEdges; i++) {
            uiFrames[8].drawAt(g, uiFrames[8].srcWidth * i + x + uiFrames[7].srcWidth, y, 0);
            uiFrames[13].drawAt(g, uiFrames[9].srcWidth + x + uiFrames[13].srcWidth * i, y + height, 0);
        }
        g.setClip(x, y, width, height);
        uiFrames[7].drawAt(g, x, y, 0);
        uiFrames[9].drawAt(g, x + width, y, 0);
        uiFrames[12].drawAt(g, x, y + height, 0);
        uiFrames[14].drawAt(g, x + width, y + height, 0);
        // Full-screen clip restored for later drawing.
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * Draws the list backdrop: two decorations 20 px either side of the centre just below the
     * logo, the logo at the top centre, and a frame box with 10% side margins. For width 240:
     * margin 24 and frame width 192. The frame reaches down to half a button height above the
     * bottom.
     */
    public void drawBackground(Graphics g, int x, int y, int width, int height) {
        int logoY = game.titleScreen.spriteSheet.getSprite(0).originY;
        int logoH = game.titleScreen.spriteSheet.getSprite(0).extentY;
        int buttonH = buttonFrames[1].srcHeight;
        int margin = game.percentOf(game.screenWidth, 20) >> 1;
        int frameW = game.screenWidth - (margin << 1);
        int frameH = game.screenHeight - logoY - logoH - 10 - (buttonH >> 1);
        uiFrames[19].drawAt(g, (game.screenWidth >> 1) - 20, logoY + logoH + 5, 0);
        uiFrames[20].drawAt(g, (game.screenWidth >> 1) + 20, logoY + logoH + 5, 0);
        game.titleScreen.spriteSheet.draw(g, 0, game.screenWidth >> 1, 0, 0);
        drawFrameBox(g, margin, logoY + logoH + 10, frameW, frameH);
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * Routes a scoreboard text from the network into the same parser as local records.
     */
    public void setMessage(String text) {
        setupScoreList(text);
    }

    /**
     * Draws the soft keys for full-screen modes. By default the left icon is at (0, screenHeight)
     * and the right at (screenWidth, screenHeight). Prompts (mode 18) centre both at panelY. With
     * motoKeys the corners are exchanged, except on the game screen in subMode 2, and the
     * alternate icons are used.
     */
    public void drawScreenSoftKeys(Graphics g) {
        int leftY = game.screenHeight;
        int rightX = game.screenWidth;
        int rightY = game.screenHeight;
        int lIdx = leftIconIndex;
        int rIdx = rightIconIndex;
        int leftX;
        if (game.screenMode == 18) {
            leftX = (game.screenWidth >> 1) - (arrowOffset + uiFrames[10].srcWidth);
            leftY = panelY;
            rightX = (game.screenWidth >> 1) + (arrowOffset + uiFrames[11].srcWidth);
            rightY = panelY;
        } else {
            leftX = 0;
        }
        if (game.motoKeys) {
            if (game.screenMode != 10 || game.subMode != 2) {
                rightY = game.screenHeight;
                leftX = game.screenWidth;
                leftY = game.screenHeight;
                rightX = 0;
            }
            if (leftIconIndex != -1) {
                lIdx += 8;
            }
            if (rightIconIndex != -1) {
                rIdx += 8;
            }
        }
        if (leftIconIndex != -1) {
            arrowSheet.draw(g, lIdx, leftX, leftY, 0);
        }
        if (rightIconIndex != -1 && rightIconIndex != 2) {
            arrowSheet.draw(g, rIdx, rightX, rightY, 0);
        }
    }

    public void setupScoreList(String text) {
        // Operator precedence makes listLeft (screenWidth - listWidth) >> 1. For 240 px: width
        // 192, left 24.
        listWidth = game.screenWidth * 80 / 100;
        listLeft = game.screenWidth - listWidth >> 1;
        listTop = game.titleScreen.spriteSheet.getSprite(0).extentY + game.titleScreen.spriteSheet.getSprite(0).originY + 10;
        // The list ends above the soft-key row and the bottom frame piece.
        listHeight = game.screenHeight - listTop - arrowHeight - uiFrames[13].srcHeight;
        // Rows are first counted at two font heights each, less 5. For listHeight 200 and font 12:
        // 200 / 24 - 5 = 3. layoutList later recomputes this.
        visibleRowCount = listHeight / (game.fonts.smallFont.getHeight() + game.fonts.smallFont.getHeight()) - 5;
        scrollOffset = 0;
        game.scrollY = 0;
        // null or the stored "NULL" marker means no entries. names then keeps whatever was
        // parsed before.
        if (text != null && !text.equals("NULL")) {
            game.saveState.parseRecord(text);
            hasEntries = true;
        } else {
            hasEntries = false;
        }
        if (game.saveState.names != null) {
            if (visibleRowCount < game.saveState.names.length) {
                hasScrollbar = true;
                hiddenRows = game.saveState.names.length - visibleRowCount;
            }
            // Example: 4 hidden rows at 18 px per line give a scrollLimit of 72.
            game.scrollLimit = hiddenRows * (game.fonts.smallFont.getHeight() + (game.fonts.smallFont.getHeight() >> 1));
        }
    }

    /**
     * Draws one loading frame of the marker, the dot and the red bar, then advances the slide.
     * From frame 3 the marker animation advances by frameTime. When advance returns false while
     * the marker is resting (state 4), it switches to frame 2 and the state becomes 0.
     */
    public void drawLoadingProgress(Graphics g) {
        boolean finished = animFrame > 2 ? !cursorSprite.advance(game.frameTime) : false;
        if (finished && slideState == 4) {
            cursorSprite.setFrame(2);
            cursorSprite.setX(slideX);
            slideState = 0;
        }
        cursorSprite.paint(g);
        if (slideState != 3) {
            // The dot is hidden while the marker is still sliding in.
            spriteSheet.draw(g, 10, currentX, cursorCenterY, 0);
        }
        int panelW = game.screenWidth * 80 / 100;
        int progressW = animFrame * panelW / 40;
        g.setColor((255 << 16) | (0 << 8) | 0);
        // The red bar spans the centred 80% panel at 90% height: on 240×320 it runs from x 24 to
        // 216 at y 288.
        g.drawLine(game.screenWidth - panelW >> 1, (game.screenHeight * 90) / 100, panelW + (game.screenWidth - panelW >> 1), (game.screenHeight * 90) / 100);
        // Runs after the drawing, so the new positions show on the next frame.
        animateSlide();
    }

    /**
     * Loading is spread over frames so each frame does one step: 19 unloads the sounds, 21 loads
     * them and prepares the game, 22 to 34 load board resources one step per frame (13 steps), 37
     * builds the level, 38 resets the panel renderer, and frame 41 enters mode 10. animateSlide
     * times its marker against frames 21 and 40 of this schedule.
     */
    public void paintLoading(Graphics g) {
        game.drawScreen(g, 0);
        drawLoadingProgress(g);
        animFrame++;
        if (animFrame == 19) {
            game.audio.levelMusic(2, game.level);
            game.audio.winJingle(2);
            game.audio.loseJingle(2);
        }
        if (animFrame == 21) {
            game.audio.levelMusic(0, game.level);
            game.audio.winJingle(0);
            game.audio.loseJingle(0);
            game.audio.sound(-1, 0);
            game.prepareGame();
        } else if (animFrame >= 22 && animFrame <= 34) {
            game.boardScreen.loadResources(animFrame);
        } else if (animFrame == 37) {
            game.boardScreen.startLevel();
            game.boardScreen.allocateArrays();
            game.boardScreen.initPlayer();
        } else if (animFrame == 38) {
            game.boardScreen.panelRenderer.reset();
            game.layoutKeypad();
        } else if (animFrame > 40) {
            // Resetting animFrame lets the next loading sequence start from frame 1.
            animFrame = 0;
            game.screenMode = 10;
            game.boardScreen.panelRenderer.visibleChars = 0;
            game.scrollIndex = 0;
            game.boardScreen.panelRenderer.textDone = false;
            // Lays out the text for the subMode the caller chose before loading began.
            layoutScreenText();
            game.updateSoftKeys();
        }
        // Keys pressed during loading are discarded.
        game.consumeInput(5);
    }

    /**
     * Steps run in frame order, not in branch order: 15 loads the menu fonts, 20 restarts the
     * title, 21 loads the bottom sprites, 22 loads audio and the four fonts, 30 resets the panel
     * renderer, and frame 41 leaves. loadBottomSprites at 21 reads titleScreen.spriteSheet, so it
     * runs one frame after titleScreen.restart.
     */
    public void updateIntroFrame(Graphics g) {
        game.drawScreen(g, 0);
        drawLoadingProgress(g);
        animFrame++;
        if (animFrame == 22) {
            game.audio.reset();
            if (game.logoEnabled) {
                game.splashScreen.loadImages();
            }
            game.menu.loadBackground();
            game.fonts.smallFontSprites = ResourceReader.getSections(14336);
            game.fonts.smallFont = TextMeasurer.create(game.fonts.smallFontSprites);
            game.fonts.largeFontSprites = ResourceReader.getSections(14342);
            game.fonts.bigFont = TextMeasurer.create(game.fonts.largeFontSprites);
            game.fonts.boldFontSprites = ResourceReader.getSections(14338);
            game.fonts.font = TextMeasurer.create(game.fonts.boldFontSprites);
            game.fonts.textFontSprites = ResourceReader.getSections(14340);
            game.fonts.textFont = TextMeasurer.create(game.fonts.textFontSprites);
        } else if (animFrame == 15) {
            game.menu.loadFonts();
        } else if (animFrame == 20) {
            game.titleScreen.restart();
        } else if (animFrame == 21) {
            loadBottomSprites();
        } else if (animFrame == 30) {
            game.boardScreen.panelRenderer.reset();
        } else if (animFrame > 40) {
            animFrame = 0;
            // handleLanguageInput reads this to tell the startup path from a visit to the options
            // menu.
            game.returnState = game.screenMode;
            if (game.startNoteEnabled) {
                game.screenMode = 23;
                // Mode 23 shows game.startNoteText; handleStartNoteInput then opens the language
                // list or the startup screens.
                layoutScreenText();
            } else if (game.menu.isMultiLanguage()) {
                game.screenMode = 21;
            } else {
                game.showLogoOrSoundPrompt();
            }
            game.updateSoftKeys();
        }
    }

    /**
     * Prompt screen (mode 18): shows the text layoutScreenText chose from promptIndex in the menu
     * area and passes keys to handleActionSelect.
     */
    public void paintConfirmPrompt(Graphics g) {
        game.menu.drawBackgroundImage(g);
        int inset = game.percentOf(game.screenWidth, 30);
        game.drawScrollingText(g, 0, menuTop, game.screenWidth, menuHeight, inset, false, null, true);
        handleActionSelect();
    }

    public void paintMainScreen(Graphics g) {
        // Title music restarts when the player returns from a sub-screen that stopped it, provided
        // sound is still on.
        if (soundStopped && game.audio.isSoundOn()) {
            soundStopped = false;
            game.audio.titleMusic(1);
        }
        game.clearScreen(g);
        game.drawTitle(g);
        // The item range is set only when the menu is entered, so the cursor keeps its row between
        // frames.
        if (lastScreenMode != game.screenMode) {
            game.menu.setRange(2, 7);
            lastScreenMode = game.screenMode;
        }
        game.menu.drawOverlay(g);
        handleMainInput();
    }

    public void paintLanguageMenu(Graphics g) {
        game.clearScreen(g);
        game.drawTitle(g);
        if (lastScreenMode != game.screenMode) {
            // Language items are ids 80 to 86. The cursor opens on the last confirmed language,
            // replacing any cursor set just before entry.
            game.menu.setRange(80, 86);
            game.menu.cursor = languageCursor;
            lastScreenMode = game.screenMode;
        }
        game.menu.drawOverlay(g);
        handleLanguageInput();
    }

    public void paintOptions(Graphics g) {
        game.clearScreen(g);
        game.drawTitle(g);
        lastScreenMode = game.screenMode;
        // The options range is set on every frame.
        game.menu.setRange(9, 12);
        // Item 11 can be selected only while hasSavedData is true; otherwise the cursor is
        // moved back to the first row.
        if (!game.menu.hasSavedData && game.menu.getRowId(game.menu.cursor) == 11) {
            game.menu.cursor = 0;
            game.consumeInput(15);
        }
        game.menu.drawOverlay(g);
        handleOptionsInput();
    }

    public void paintScoreMenu(Graphics g) {
        game.clearScreen(g);
        game.drawTitle(g);
        if (lastScreenMode != game.screenMode) {
            game.menu.setRange(62, 63);
            lastScreenMode = game.screenMode;
        }
        game.menu.drawOverlay(g);
        handleScoreMenuInput();
    }

    public void paintPauseMenu(Graphics g) {
        game.clearScreen(g);
        game.drawTitle(g);
        // The range is set every frame and lastScreenMode is updated, so going back to the main
        // menu sets its range again.
        game.menu.setRange(13, 18);
        lastScreenMode = game.screenMode;
        game.menu.drawOverlay(g);
        handlePauseInput();
    }

    /**
     * Draws the text laid out for the current mode with text 52 passed along, then handles keys
     * through handleBackKey.
     */
    public void paintPromptYes(Graphics g) {
        game.menu.drawBackgroundImage(g);
        int inset = game.percentOf(game.screenWidth, 30);
        game.drawScrollingText(g, 0, menuTop, game.screenWidth, menuHeight, inset, true, game.textTable.getText(52), true);
        handleBackKey();
    }

    /**
     * About page: buildAboutText's output laid out by layoutScreenText, with text 50 passed along.
     * Back returns to the main menu.
     */
    public void paintAbout(Graphics g) {
        game.menu.drawBackgroundImage(g);
        int inset = game.percentOf(game.screenWidth, 30);
        game.drawScrollingText(g, 0, menuTop, game.screenWidth, menuHeight, inset, true, game.textTable.getText(50), true);
        returnToStart();
    }

    /**
     * Help page: the same drawing as paintPromptYes, but back returns to returnState.
     */
    public void paintHelp(Graphics g) {
        game.menu.drawBackgroundImage(g);
        int inset = game.percentOf(game.screenWidth, 30);
        game.drawScrollingText(g, 0, menuTop, game.screenWidth, menuHeight, inset, true, game.textTable.getText(52), true);
        handleBackToPrevious();
    }

    public void paintScrollScreen(Graphics g) {
        paintList(g);
    }

    /**
     * Draws the backdrop and computes column and row geometry every frame. For listLeft 24 and
     * width 192, the name column is centred at 72 and the score column at 240 - 72 = 168.
     */
    public void layoutList(Graphics g) {
        game.menu.drawBackgroundImage(g);
        drawBackground(g, 0, 0, game.screenWidth, game.screenHeight);
        labelX = listLeft + (listWidth >> 2);
        valueX = game.screenWidth - (listLeft + (listWidth >> 2));
        contentTop = listTop;
        scrollLineX = (game.screenWidth >> 1) - (listWidth >> 1) + uiFrames[11].srcWidth;
        // Rows are counted at one font height, less 5: listHeight 200 with font 12 gives 11. When
        // the entries fill the view, rows for two heights of frame 0 are removed: 16 / 12 = 1,
        // leaving 10.
        visibleRowCount = listHeight / game.fonts.smallFont.getHeight() - 5;
        if (hasEntries && visibleRowCount <= game.saveState.names.length) {
            visibleRowCount -= (uiFrames[0].srcHeight << 1) / game.fonts.smallFont.getHeight();
        }
    }

    public void paintList(Graphics g) {
        layoutList(g);
        // Column headers sit one font height below the list top.
        game.fonts.smallFont.drawString(g, game.textTable.getText(28), labelX, contentTop + game.fonts.smallFont.getHeight(), 17);
        game.fonts.smallFont.drawString(g, game.textTable.getText(29), valueX, contentTop + game.fonts.smallFont.getHeight(), 17);
        // The divider is inset by 3% of the list width at each end.
        int scrollX = listWidth * 3 / 100;
        g.setColor(237, 231, 230);
        g.drawLine(scrollLineX + scrollX, contentTop + (game.fonts.smallFont.getHeight() << 1), game.screenWidth - scrollLineX - scrollX, contentTop + (game.fonts.smallFont.getHeight() << 1));
        // Rows start from the divider line; drawItemList moves drawY down from here.
        drawY = contentTop + (game.fonts.smallFont.getHeight() << 1);
        if (hasEntries) {
            drawItemList(g, 0, game.saveState.names.length);
        } else {
            // With no entries, text 69 is centred in the list area.
            game.fonts.smallFont.drawString(g, game.textTable.getText(69), game.screenWidth >> 1, listTop + (listHeight >> 1), 17);
        }
        // Mode 19 is the local list; any other mode reaching here uses the online list's keys.
        if (game.screenMode == 19) {
            handleLocalScoresInput();
        } else {
            handleOnlineScoresInput();
        }
    }

    /**
     * Full-screen text at an 85% width, the same as layoutScreenText's mode 9. Soft keys are
     * refreshed on every frame.
     */
    public void paintMessage(Graphics g) {
        game.drawScreen(g, 0);
        int inset = game.percentOf(game.screenWidth, 15);
        game.drawScrollingText(g, 0, 0, game.screenWidth, game.screenHeight, inset, false, null, false);
        game.updateSoftKeys();
    }

    /**
     * Works in two phases across frames. First midnUrl is fetched to fill midn. Once hasMidn
     * is set, a score is submitted (requestKind 0) or the scoreboard is fetched (requestKind 1).
     * requestSent keeps one request open, and each frame polls networkTransfer.completed.
     */
    public void paintNetworkRequest(Graphics g) {
        game.menu.drawBackgroundImage(g);
        int inset = game.percentOf(game.screenWidth, 30);
        game.drawScrollingText(g, 0, menuTop, game.screenWidth, menuHeight, inset, false, null, true);
        if (game.midn != null && game.hasMidn) {
            if (!game.requestSent) {
                game.requestSent = true;
                game.playerName = game.saveState.playerName;
                String url = game.leaderboardUrl;
                if (game.requestKind == 0) {
                    // Submit URL example:
                    // leaderboardUrl?ac=SubmitScore&midn=M&gameid=G&name=N&score=S, with the
                    // values taken from the canvas and saveState.
                    url = url + "?ac=SubmitScore&midn=" + game.midn + "&gameid=" + game.gameId + "&name=" + game.playerName + "&score=" + game.saveState.score;
                } else if (game.requestKind == 1) {
                    url = url + "?ac=ScoreBoard&midn=" + game.midn + "&gameid=" + game.gameId;
                }
                game.networkTransfer.sendRequest(url, null, 0);
            } else if (game.networkTransfer.completed) {
                game.requestSent = false;
                // The trimmed response is checked below for content.
                String resp = game.networkTransfer.getStringData().trim();
                if (resp != null) {
                    if (game.requestKind == 0) {
                        // The part of the response that trimAfterHash keeps is compared
                        // case-insensitively: "YES" maps to text 75, "NO" to 76 and anything else
                        // to 77.
                        String result = game.trimAfterHash(resp);
                        if (result.equalsIgnoreCase("YES")) {
                            game.resultTextId = 75;
                        } else if (result.equalsIgnoreCase("NO")) {
                            game.resultTextId = 76;
                        } else {
                            game.resultTextId = 77;
                        }
                        game.screenMode = 22;
                        game.scrollIndex = 0;
                        layoutScreenText();
                        game.updateSoftKeys();
                    } else if (game.requestKind == 1) {
                        // The scoreboard text is parsed like a local record, and the online list
                        // (mode 17) shows it.
                        setMessage(resp);
                        game.screenMode = 17;
                    }
                    game.updateSoftKeys();
                } else {
                    game.resultTextId = 77;
                    game.screenMode = 22;
                    game.scrollIndex = 0;
                    layoutScreenText();
                    game.updateSoftKeys();
                }
            }
        } else if (!game.requestSent) {
            game.requestSent = true;
            game.networkTransfer.sendRequest(game.midnUrl, null, 0);
        } else if (game.networkTransfer.completed) {
            // The trimmed response becomes midn. parseMidn then decides hasMidn; if it stays
            // false, the failure text 77 is shown.
            game.midn = game.networkTransfer.getStringData().trim();
            game.parseMidn();
            game.requestSent = false;
            if (!game.hasMidn) {
                game.resultTextId = 77;
                game.screenMode = 22;
                game.scrollIndex = 0;
                layoutScreenText();
                game.updateSoftKeys();
            }
        }
        finishScoreboard();
    }

    /**
     * Result screen (mode 22). The secondary key leaves it: after a submit it goes to the main
     * menu or on to the scoreboard fetch; after a scoreboard fetch it returns to the score menu or
     * the main menu.
     */
    public void paintNetworkResult(Graphics g) {
        game.menu.drawBackgroundImage(g);
        int inset = game.percentOf(game.screenWidth, 30);
        game.drawScrollingText(g, 0, menuTop, game.screenWidth, menuHeight, inset, false, null, true);
        if (game.isSecondaryActive()) {
            game.consumeInput(22);
            // After a failed submit (77) the player goes to the main menu. After a successful one,
            // when isLeaderboardEnabled is true, the scoreboard is fetched next.
            if (game.requestKind == 0) {
                if (game.resultTextId == 77) {
                    game.screenMode = 2;
                } else if (game.menu.isLeaderboardEnabled()) {
                    game.requestKind = 1;
                    game.screenMode = 20;
                    game.scrollIndex = 0;
                    layoutScreenText();
                } else {
                    game.screenMode = 2;
                }
            } else if (game.requestKind == 1) {
                // A fetch started from the score menu (returnState 16) returns there.
                if (game.returnState == 16) {
                    game.screenMode = 16;
                } else {
                    game.screenMode = 2;
                }
            }
            game.updateSoftKeys();
        }
    }

    public void paintGameComplete(Graphics g) {
        // drawCount counts frames on this screen, so the check below runs on the first frame.
        game.drawCount++;
        // The win jingle plays once, on the first draw, and only when sound or vibration is on.
        if (game.drawCount == 1 && (game.audio.isSoundOn() || game.audio.isVibrationOn())) {
            game.audio.winJingle(1);
        }
        game.drawScreen(g, 0);
        // The board background is drawn under the completion text.
        game.boardScreen.paintBackground(g);
        int inset = game.percentOf(game.screenWidth, 30);
        game.drawScrollingText(g, 0, menuTop, game.screenWidth, menuHeight, inset, false, null, true);
        handleGameCompleteInput();
    }

    /**
     * Start note screen (mode 23): full-screen text with no menu frame; the confirm key moves on
     * through handleStartNoteInput.
     */
    public void paintStartNote(Graphics g) {
        game.drawScreen(g, 0);
        int inset = game.percentOf(game.screenWidth, 30);
        game.drawScrollingText(g, 0, 0, game.screenWidth, game.screenHeight, inset, false, "", false);
        handleStartNoteInput();
    }
}
