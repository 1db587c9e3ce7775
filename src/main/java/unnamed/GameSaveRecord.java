/*
 * Holds one player's score, health, armour and bonus state and persists it through game.saveStore.
 * Record slot 0 keeps a high-score table as "#name,score#name,score#", and slot 1 keeps the
 * current game state. finishGame reads slot 0, parses it into the parallel names and scores
 * arrays, and picks the next screen mode based on whether the score qualifies. saveHighScore then
 * uses those arrays to find the insert position and rewrite the table. Bonus points flow from
 * totalBonus into pendingScore, which commitScore copies into score.
 */
package unnamed;

public class GameSaveRecord implements Constants, PresetTable {
    MainGameCanvas game;

    public int score = 0;

    /** Health, 0 to 200; damage reaches it once armor is gone. */
    int health;

    /** Armour, 100 from level index 4, else 0; it absorbs damage first. */
    int armor;

    int clips;

    int lastSavedScore = 0;

    int initialHealth;

    boolean bonusGranted = false;

    public String playerName = "";

    /** The score shown in the HUD during a briefing: the total carried into the level. */
    int displayedScore;

    int selectedLevel;

    public int pendingScore;

    public int totalBonus;

    int progressPercent;

    int pendingCount = 0;

    int savedCount = 0;

    public GameSaveRecord(MainGameCanvas g) {
        this.game = g;
    }

    public void commitScore() {
        score = pendingScore;
    }

    /**
     * Returns a 1-based position: one past the first stored score lower than score, or
     * scores.length when none is lower. For example, scores {500,300,100} with score 350 gives 2.
     * scores must already hold a parsed table.
     */
    public int findInsertIndex() {
        int insertPos = scores.length;
        for (int ii = 0; ii < scores.length; ii++) {
            if (scores[ii] < score) {
                insertPos = ii + 1;
                break;
            }
        }
        return insertPos;
    }

    public void applyProgressBonus(boolean completeBonus) {
        // Buckets: exactly 100 uses progressBonuses[3], 76–99 uses [2], 26–75 uses [1], 1–25
        // uses [0]. Zero adds nothing.
        if (progressPercent != 0)
            totalBonus += progressBonuses[(progressPercent == 100) ? 3
                    : ((progressPercent > 75) ? 2
                    : ((progressPercent > 25) ? 1
                    : ((progressPercent > 0) ? 0 : 0)))];
        // pendingScore takes the whole running total instead of adding to its old value.
        pendingScore = totalBonus;
    }

    public void saveHighScore() {
        playerName = game.sceneRenderer.nameEntry.text.toString();
        String bufSbd = game.saveStore.readRecord(0);
        if (bufSbd.equals("NULL")) {
            // 처음이면 초기화 시킨다
            bufSbd = '#' + playerName + "," + score + "#";
            game.saveStore.writeRecord(0, bufSbd);
        } else {
            // 처음 시작하는게 아니면 저장 되어 있는 기록을 살펴 본다
            int alrdScoreCheckIndex = findInsertIndex();
            if (alrdScoreCheckIndex <= 10) {
                String saveValue = appendRecord(bufSbd, playerName, score,
                        alrdScoreCheckIndex);
                game.saveStore.writeRecord(0, saveValue);
            }
        }
        // After the table is written, the first call on a level below 11 sets bonusGranted and
        // clears pendingScore. Later calls leave both unchanged.
        if (!bonusGranted) {
            if (game.level < 11) {
                bonusGranted = true;
                pendingScore = 0;
            }
        }
    }

    public void writeState() {
        String buf;
        // Slot 1 holds "level,score,health,clips,bonus", with the bonus as 0 or 1.
        buf = String.valueOf(game.level) + "," + String.valueOf(score) + ","
                + String.valueOf(health) + "," + String.valueOf(clips)
                + "," + String.valueOf((bonusGranted ? 1 : 0));
        game.saveStore.writeRecord(1, buf);
        game.logDebug("Write RMS_SLOT_GAME_INSTANCE::" + game.screenMode);
        game.menu.setHasSavedData(true);
        // Snapshots the values just written, so they match what slot 1 now holds.
        initialHealth = health;
        lastSavedScore = score;
    }

    /**
     * names and scores run in parallel, with index i being one table entry; parseRecord sizes both
     * to the number of stored records.
     */
    String names[];

    int scores[];

    /**
     * For example, take names {A,B,C}, scores {500,300,100}, and user D with 350 at position 2.
     * C,100 is set aside, B shifts to index 2 and D lands at index 1, giving
     * "#A,500#D,350#B,300#". Because there were fewer than 10 entries, "C,100#" is appended. A
     * score not above the last entry is appended to sbd, which already ends in '#'.
     */
    public String appendRecord(String sbd, String user, int iscore,
            int insertPos) {
        if (iscore > scores[scores.length - 1]) {
            String en_name = names[scores.length - 1];
            int en_score = scores[scores.length - 1];
            for (int ii = names.length - 1; ii >= insertPos; ii--) {
                names[ii] = names[ii - 1];
                scores[ii] = scores[ii - 1];
            }
            names[insertPos - 1] = user;
            scores[insertPos - 1] = iscore;
            String returnSbd = "#";
            for (int ii = 0; ii < names.length; ii++) {
                returnSbd += (names[ii] + "," + scores[ii] + "#");
            }

            // 기존에 10개 미만이던 경우는 맨 마지막 점수를 포함 시켜 준다
            if (names.length < 10)
                returnSbd += en_name + "," + en_score + "#";
            return returnSbd;
        } else {
            return (insertPos <= 10 ? sbd + user + "," + iscore + "#" : sbd);
        }
    }

    public void finishGame() {
        String alrdSbd = game.saveStore.readRecord(0);
        if (alrdSbd.equals("NULL")) {
            if (game.bypassNameEntry && score > 0) {
                game.sceneRenderer.nameEntry.reset();
                game.screenMode = 13;
            } else
                game.screenMode = 2;
            game.updateSoftKeys();
            game.consumeInput(game.screenMode);
        } else {
            // Fills names and scores, which findInsertIndex and appendRecord read later from
            // saveHighScore, so this parse has to happen first.
            parseRecord(alrdSbd);
            // A positive score qualifies when it beats the lowest stored entry or the table has
            // fewer than 10 entries.
            if (score > 0
                    && (scores[scores.length - 1] < score || scores.length < 10)) {
                if (game.bypassNameEntry) {
                    game.sceneRenderer.nameEntry.reset();
                    game.screenMode = 13;
                } else
                    game.screenMode = 2;
                game.updateSoftKeys();
                game.consumeInput(game.screenMode);
            } else {
                game.screenMode = 2;
                game.updateSoftKeys();
                game.consumeInput(game.screenMode);
            }
        }
    }

    /**
     * Expects "#name,score#...". The count of '#' after the first character gives the entry count,
     * so "#A,500#B,300#" yields names {A,B} and scores {500,300}. A string of length 0 or 1 leaves
     * the previous arrays as they were.
     */
    public void parseRecord(String savedRecord) {
        int count = 0, calculatedPosition = 0;
        int totalBufLength = savedRecord.length();
        String readString = "";
        if (totalBufLength > 1) {
            // 1. 읽을 데이터 크기를 정한다
            for (int ii = 1; ii < totalBufLength; ii++) {
                if (savedRecord.charAt(ii) == '#')
                    count++;
            }
            names = new String[count];
            scores = new int[count];
            // 2. 데이터를 읽는다
            calculatedPosition = 0;
            for (int ii = 1; ii < totalBufLength;) {
                char c = savedRecord.charAt(ii);
                if (c == ',' || c == '#') {
                    if (c == ',') {
                        names[calculatedPosition] = readString;
                        readString = "";
                        ii++;
                    } else if (c == '#') {
                        scores[calculatedPosition] = MainGameCanvas.parseInt(
                                readString, 0);
                        calculatedPosition++;
                        readString = "";
                        ii++;
                    }
                } else {
                    readString += c;
                    ii++;
                }
            }
        }
        return;
    }
}
