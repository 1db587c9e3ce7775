/*
 * Multi-tap name entry for a high score: render draws the score, prompts, a text box holding at
 * most six characters, the keypad and a blinking cursor, then calls tick to handle that frame's
 * input. Digit keys insert the first letter of their keypadLetters row, and a repeat of the same
 * key within 30 frames replaces that letter with the row's next one. render advances cursorTimer
 * each frame up to 30, which closes the repeat window; arrow and clear keys also end it.
 * Confirming either shows an error or saves the high score and switches screenMode.
 */
package unnamed;

public class NameEntry implements Constants, PresetTable {
    /**
     * The name being typed; created by reset or on the first render, and cut back to six
     * characters at the end of each tick.
     */
    StringBuffer text;
    int boxWidth;
    int boxHeight;
    int boxX;
    int boxY;
    int state;
    /**
     * Frames since the last letter key, counted by render and capped at 30; at 30 the next key
     * press starts a new letter.
     */
    int cursorTimer;
    /**
     * Insertion index into text, kept between 0 and text's length by the arrow and clear handling.
     */
    int cursorPos;
    /**
     * Row of the last letter typed, or -1 so the next digit always starts a new letter.
     */
    int lastCharSet;
    /**
     * Position within the keypadLetters row of the letter now shown just before the cursor.
     */
    int charIndex;
    int setIndex;
    int blinkTick;
    /**
     * The cursor is hidden on each blinkTick that is a multiple of this, one frame in six.
     */
    int blinkPeriod;
    boolean showingError;
    /**
     * Frames the error message has been shown; render hides it after 50.
     */
    public int errorFrames;
    MainGameCanvas game;
    GameMenuScreen controller;

    public NameEntry(MainGameCanvas game, final GameMenuScreen controller) {
        this.state = 0;
        this.cursorTimer = 0;
        this.cursorPos = 0;
        this.lastCharSet = -1;
        this.charIndex = -1;
        this.setIndex = -1;
        this.blinkTick = 0;
        this.blinkPeriod = 6;
        this.showingError = false;
        this.errorFrames = 0;
        this.game = game;
        this.controller = controller;
    }

    public void tick() {
        // Key 1 selects row 0 of keypadLetters.
        final int charSet = this.game.pressedDigit() - 1;
        if ((charSet >= 0 && this.cursorPos < 6) || (this.lastCharSet == charSet && this.cursorTimer != 30))
        {
            this.setIndex = charSet;
            // A key other than the last one starts a new letter at its row's first entry, provided
            // fewer than six characters are typed.
            if (this.lastCharSet != charSet && this.text.length() < 6 && this.cursorTimer <= 30) {
                this.charIndex = 0;
                this.cursorTimer = 0;
                this.lastCharSet = charSet;
                if (this.setIndex >= 0 && this.charIndex >= 0 && this.setIndex < NameEntry.keypadLetters.length && this.charIndex < NameEntry.keypadLetters[this.setIndex].length)
                {
                    this.text = this.text.insert(this.cursorPos, NameEntry.keypadLetters[this.setIndex][this.charIndex]);
                    ++this.cursorPos;
                }
            }
            else if (this.cursorTimer >= 30) {
                this.charIndex = 0;
                this.cursorTimer = 0;
                if (this.setIndex >= 0 && this.charIndex >= 0 && this.setIndex < NameEntry.keypadLetters.length && this.charIndex < NameEntry.keypadLetters[this.setIndex].length && this.text.length() < 6)
                {
                    this.text = this.text.insert(this.cursorPos, NameEntry.keypadLetters[this.setIndex][this.charIndex]);
                    ++this.cursorPos;
                }
            }
            else {
                // same key pressed again: cycle the letter under the cursor
                if (++this.charIndex >= NameEntry.keypadLetters[this.setIndex].length) {
                    this.charIndex = 0;
                }
                if (this.setIndex >= 0 && this.charIndex >= 0 && this.setIndex < NameEntry.keypadLetters.length && this.charIndex < NameEntry.keypadLetters[this.setIndex].length)
                {
                    // The letter being cycled sits just before the cursor, so the cursor steps
                    // back, that character is swapped for the row's next letter and the cursor
                    // returns; resetting cursorTimer reopens the window. For example, in a row of
                    // three letters, two quick repeats show entries 1 and 2, and a third wraps to
                    // 0.
                    --this.cursorPos;
                    if (this.cursorPos >= 0) {
                        this.text = this.text.deleteCharAt(this.cursorPos);
                        this.text = this.text.insert(this.cursorPos, NameEntry.keypadLetters[this.setIndex][this.charIndex]);
                    }
                    ++this.cursorPos;
                    this.cursorTimer = 0;
                }
            }
            this.game.consumeInput(13);
        }
        if (this.game.isLeftActive()) {
            this.game.consumeInput(13);
            --this.cursorPos;
            // Moving the cursor closes the repeat window, so the next key inserts rather than
            // cycles.
            this.cursorTimer = 30;
            if (this.cursorPos < 0) {
                this.cursorPos = 0;
            }
        }
        else if (this.game.isRightActive()) {
            this.game.consumeInput(13);
            ++this.cursorPos;
            this.cursorTimer = 30;
            if (this.cursorPos > this.text.length()) {
                this.cursorPos = this.text.length();
            }
        }
        else if (this.game.isClearHeld() || this.game.isPoundHeld()) {
            this.game.consumeInput(13);
            // Deletes the character before the cursor; at position 0 there is none, so the cursor
            // is put back. Clearing lastCharSet makes the next key start a new letter.
            --this.cursorPos;
            if (this.cursorPos >= 0 && this.cursorPos < this.text.length()) {
                this.text = this.text.deleteCharAt(this.cursorPos);
                this.lastCharSet = -1;
            }
            else {
                ++this.cursorPos;
            }
        }
        if (this.game.isPrimaryActive() || this.game.isNavActive()) {
            this.game.consumeInput(13);
            // An empty name stays on this screen and shows the error message for 50 frames.
            if (this.text.length() == 0) {
                this.showingError = true;
                this.game.screenMode = 13;
                this.errorFrames = 0;
            }
            else {
                // A name found in the word list is cleared and rejected with the same error.
                if (this.containsWord(this.text.toString())) {
                    this.showingError = true;
                    this.reset();
                    this.game.screenMode = 13;
                    this.errorFrames = 0;
                }
                else {
                    // An accepted name saves the high score, then goes to screenMode 18 with its
                    // text laid out when the leaderboard is enabled, otherwise to screenMode 2.
                    this.game.setPromptIndex(2);
                    this.showingError = false;
                    this.game.saveState.saveHighScore();
                    this.reset();
                    this.game.previousScreenMode = 13;
                    if (this.game.menu.isLeaderboardEnabled()) {
                        this.game.screenMode = 18;
                        this.game.setPromptIndex(2);
                        this.game.scrollIndex = 0;
                        this.game.sceneRenderer.layoutScreenText();
                    }
                    else {
                        this.game.screenMode = 2;
                    }
                }
                this.game.updateSoftKeys();
            }
        }
        else if (this.game.isSecondaryActive()) {
            // Cancelling discards the name and returns to screenMode 2 without saving.
            this.game.consumeInput(13);
            this.reset();
            this.game.screenMode = 2;
            this.game.updateSoftKeys();
        }
        // Keeps text at no more than six characters whatever the branches above did.
        if (this.text.length() > 5) {
            this.text.setLength(6);
        }
    }

    /**
     * Left edge of the centred text plus the width of the characters before the cursor. For
     * example, screenWidth 240, text 60 wide and a 20-pixel prefix give 120 - 30 + 20 = 110.
     */
    public int getCursorX() {
        return (this.game.screenWidth >> 1) - (this.game.fonts.font.bufferWidth(this.text) >> 1) + this.game.fonts.font.widthOf(this.text.toString().substring(0, this.cursorPos));
    }

    /**
     * Empties the name and returns every entry field to its start so the next key press begins a
     * fresh letter.
     */
    public void reset() {
        this.text = new StringBuffer();
        this.state = -1;
        this.cursorTimer = 0;
        this.cursorPos = 0;
        this.lastCharSet = -1;
        this.charIndex = -1;
        this.setIndex = -1;
    }

    /**
     * Reads resource 17408 as text and compares str, ignoring case, with each line; a line is
     * compared only when its newline is reached.
     */
    public boolean containsWord(final String str) {
        final String words = new String(ResourceReader.getBytes(17408));
        String line = "";
        for (int i = 0; i < words.length(); ++i) {
            final char ch = words.charAt(i);
            if (ch != '\n') {
                line = line + ch;
            }
            else {
                // the last character of each line is dropped before comparing
                if (line.substring(0, line.length() - 1).equalsIgnoreCase(str)) {
                    return true;
                }
                line = "";
            }
        }
        return false;
    }

    public void render(final Graphics g) {
        final int height = this.game.fonts.font.getHeight();
        this.game.drawScreen(g, 0);
        // For example, screenHeight = 320 and a 12-pixel font give (160 - 60) / 10 = 10.
        final int gap = ((this.game.screenHeight >> 1) - height * 5) / 10;
        final int centerX = this.game.screenWidth >> 1;
        // The title sits three gaps from the top, the score two gaps and a line lower, and the
        // prompt one gap and a line below that.
        int lineY = gap * 3;
        this.game.fonts.font.drawString(g, this.game.textTable.getText(31), centerX, lineY, 17);
        lineY += (gap << 1) + height;
        this.game.fonts.font.drawString(g, "" + this.game.saveState.score, centerX, lineY, 17);
        this.game.fonts.font.drawString(g, this.game.textTable.getText(67), centerX, lineY = lineY + height + gap, 17);
        // Wide enough for six W characters plus the cursor bar, so any six-letter name fits.
        this.boxWidth = this.game.fonts.font.measureChar('W') * 6 + this.game.fonts.font.measureChar('|');
        this.boxX = (this.game.screenWidth >> 1) - (this.boxWidth >> 1);
        this.boxY = lineY + (gap << 1) + height - gap;
        this.boxHeight = this.game.fonts.font.getHeight() + gap;
        // Vertically centres the text line inside the box.
        final int textY = this.boxY + (this.boxHeight >> 1) - (height >> 1);
        g.setColor(8421504);
        g.fillRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
        // text is still null on a render before any reset; it is created here so getCursorX and
        // tick can use it.
        if (this.text != null) {
            this.game.fonts.font.drawString(g, "" + this.text, this.game.screenWidth >> 1, textY, 17);
        }
        else {
            this.text = new StringBuffer("");
        }
        this.game.drawKeypad(g);
        final int cursorX = this.getCursorX();
        // blinkTick wraps at 2000 so it stays bounded.
        if (++this.blinkTick > 2000) {
            this.blinkTick = 0;
        }
        if (this.blinkTick % this.blinkPeriod != 0) {
            this.game.fonts.font.drawChar(g, '|', cursorX, textY, 17);
        }
        // cursorTimer advances only here, once per rendered frame.
        if (this.cursorTimer < 30) {
            ++this.cursorTimer;
        }
        if (this.showingError) {
            // The error message stays for 50 frames, then showingError is cleared.
            if (this.errorFrames < 50) {
                this.game.textBox.layoutText(this.game.fonts.font, this.game.textTable.getText(65), this.game.screenWidth);
                this.game.textBox.paint(g, 0, textY + height + (gap << 1), 17);
                ++this.errorFrames;
            }
            else {
                this.showingError = false;
            }
        }
        // Input is handled after drawing, so changes from this tick appear on the next frame.
        this.tick();
    }
}
