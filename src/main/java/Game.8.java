import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends Canvas implements Runnable {
    public boolean finished;
    public int screenState;

// Indices into strings[]
    private static final int STR_PAR          = 19;   // label of the par row
    private static final int STR_HOLE_ROW     = 121;  // label of the hole-number row
    private static final int STR_FRONT_TOTAL  = 122;  // header above the front-nine totals
    private static final int STR_BACK_TOTAL   = 123;  // header above the back-nine totals
    private static final int STR_SCORE        = 124;  // header above the score column

    private static final int SCREEN_ROUND_START  = 112; // set when a round is reset
    private static final int SCREEN_PROFILE_EDIT = 114;

    public byte phase = 0;
    public byte clubSelectMusic = 0;
    public int roundType = 0;       // game mode
    
    MenuPanel textRenderer;
    private long startTime;
    supercurling board;
    MapView backgroundText;
    ScrollingLandscape hud;
    Flags avatar;
    BallController cursor2;
    SwingMeter countdown3;
    public boolean hasOptions = false;
    private long currentTime;
    public boolean canContinue = false;
    public int countdown2;
    public int difficulty = 1;
    public String playerName2 = "";
    public int courseSide = 0;
    public int level = 0;
    /**
     * Holes 1-9 are indexes 0-8 and holes 10-18 are indexes 9-17. The front nine sums to 36 and
     * the back nine to 35, which are the same numbers hard-coded in drawScoreTable.
     */
    public static final byte parTable[] = {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 
        3, 5, 4, 3, 4};
    /**
     * Holds four rows of 18 holes, indexed as row * 18 + hole with a 0-based hole. Values of 0, -1
     * and any other value are drawn as "-", "X" and "O" in hit/miss modes.
     */
    public byte cellState[] = new byte[72];
    public int subState = 0;
    public int selectedCells[] = new int[18];
    public int focusIndex = 0;
    public int bonusScores[] = new int[30];
    public int bonusIndex;
    public static String defaultName = "Player";
    public byte chosenLevel = 1;
    public int playerCount = 1;        // number of players
    public int cellValues[] = new int[2];       // per-player value shown for the hole in progress
    public int playerOrder[] = new int[2];      // maps a table row to a player index
    public static boolean debugMode = false;

// --- Image fields ---
    public Image logoImage;      // splash logo rendered by drawLoadingScreen
    public int dragOffset = 0;
    public int nextScreen = -1;
    public int animStep = 0;
    public boolean confirmPending = false;

// --- Running totals for the score table ---
    int holeStrokes    = 0;
    int dribbleCount    = 0;
    int penaltyStrokes[] = {0,0,0,0};
    int holeBonus [] = {0,0,0,0};
    static String strings[] = null;

    /**
     * Draws the empty scorecard grid, which scrolls horizontally by offsetX. The front nine starts
     * at x = offsetX + 48 and its total column at offsetX + 192, past the 176-pixel screen. That
     * column is visible only when offsetX is negative.
     */
    void drawEntryScreen(int offsetX, Graphics g) {
        // Resets the clip to the full 176x208 screen so an earlier clip cannot hide cells.
        g.setClip(0, 0, 176, 208);
        g.setColor(1124635);
        g.fillRect(offsetX, 30, 46, 10);
        g.fillRect(offsetX, 41, 46, 10);
        g.setColor(6008639);
        g.fillRect(offsetX, 52, 46, 10);
        g.fillRect(offsetX, 63, 46, 10);
        g.fillRect(offsetX, 74, 46, 10);
        g.fillRect(offsetX, 85, 46, 10);
        g.fillRect(0, 98, 176, 2);
        g.fillRect(0, 169, 176, 2);
        for (int i = 0; i < 9; i++) {
            g.setColor(1124635);
            g.fillRect(offsetX + 48 + i * 16, 30, 15, 10);
            g.fillRect(offsetX + 48 + i * 16, 41, 15, 10);
            g.setColor(5361002);
            g.fillRect(offsetX + 48 + i * 16, 52, 15, 10);
            g.fillRect(offsetX + 48 + i * 16, 63, 15, 10);
            g.fillRect(offsetX + 48 + i * 16, 74, 15, 10);
            g.fillRect(offsetX + 48 + i * 16, 85, 15, 10);
        }
        g.setColor(1124635);
        g.fillRect(offsetX + 48 + 144, 30, 24, 10);
        g.fillRect(offsetX + 48 + 144, 41, 24, 10);
        g.setColor(5361002);
        g.fillRect(offsetX + 48 + 144, 52, 24, 10);
        g.fillRect(offsetX + 48 + 144, 63, 24, 10);
        g.fillRect(offsetX + 48 + 144, 74, 24, 10);
        g.fillRect(offsetX + 48 + 144, 85, 24, 10);
        for (int i = 0; i < 9; i++) {
            g.setColor(1124635);
            g.fillRect(offsetX + i * 16, 101, 15, 10);
            g.fillRect(offsetX + i * 16, 112, 15, 10);
            g.setColor(5361002);
            g.fillRect(offsetX + i * 16, 123, 15, 10);
            g.fillRect(offsetX + i * 16, 134, 15, 10);
            g.fillRect(offsetX + i * 16, 145, 15, 10);
            g.fillRect(offsetX + i * 16, 156, 15, 10);
        }
        g.setColor(1124635);
        g.fillRect(offsetX + 144, 101, 24, 10);
        g.fillRect(offsetX + 144, 112, 24, 10);
        g.setColor(5361002);
        g.fillRect(offsetX + 144, 123, 24, 10);
        g.fillRect(offsetX + 144, 134, 24, 10);
        g.fillRect(offsetX + 144, 145, 24, 10);
        g.fillRect(offsetX + 144, 156, 24, 10);
        g.setColor(1124635);
        g.fillRect(offsetX + 144 + 25, 101, 46, 10);
        g.fillRect(offsetX + 144 + 25, 112, 46, 10);
        g.setColor(5361002);
        g.fillRect(offsetX + 144 + 25, 123, 46, 10);
        g.fillRect(offsetX + 144 + 25, 134, 46, 10);
        g.fillRect(offsetX + 144 + 25, 145, 46, 10);
        g.fillRect(offsetX + 144 + 25, 156, 46, 10);
        textRenderer.drawText(strings[STR_HOLE_ROW], offsetX + 3, 30 + 2, 3, g);
        textRenderer.drawText(strings[STR_PAR], offsetX + 3, 41 + 2, 3, g);
        for (int i = 0; i < 9; i++) {
            // The top row labels holes 1-9 with par from parTable[i]. The lower row labels holes
            // 10-18 with par from parTable[i + 9].
            textRenderer.drawText((new StringBuffer()).append("").append(i + 1).toString(), offsetX + 48 + 3 + i * 16 + 2, 30 + 2, 3, g);
            textRenderer.drawText((new StringBuffer()).append("").append(i + 10).toString(), offsetX + 1 + i * 16 + 2, 101 + 2, 3, g);
            textRenderer.drawText((new StringBuffer()).append("").append(parTable[i]).toString(), offsetX + 48 + 3 + i * 16 + 2, 41 + 2, 3, g);
            textRenderer.drawText((new StringBuffer()).append("").append(parTable[i + 9]).toString(), offsetX + 1 + i * 16 + 4, 112 + 2, 3, g);
        }
        textRenderer.drawText(strings[STR_FRONT_TOTAL], offsetX + 48 + 3 + 144, 30 + 2, 3, g);
        textRenderer.drawText(strings[STR_BACK_TOTAL], offsetX + 4 + 144 + 2, 101 + 2, 3, g);
        textRenderer.drawText(strings[STR_SCORE], offsetX + 3 + 144 + 25 + 2, 101 + 2, 3, g);
    }

    /**
     * Sums par and per-row scores from the first counted hole up to holeCount, exclusive.
     * Front-nine values go to holeStrokes and penaltyStrokes, and back-nine values go to
     * dribbleCount and holeBonus.
     */
    void computeTotals(int holeCount) {
        int dribbleStart = 0;   // first hole index counted
        if (courseSide == 1) {
            dribbleStart = 9;
        }
        int type = roundType;
        // This local refers to the same MenuPanel as the field.
        MenuPanel textRenderer = this.textRenderer;
        if (type == 1) {
            // Mode 1 starts at the chosen hole and overrides the courseSide start.
            dribbleStart = chosenLevel - 1;
        }
        holeStrokes = 0;
        dribbleCount = 0;
        if (roundType == 3) {
            // level must not exceed 4, the length of penaltyStrokes and holeBonus.
            for (int g = 0; g < level; g++) {
                penaltyStrokes[g] = 0;
                holeBonus[g] = 0;
            }
            for (int g = 0; g < level; g++) {
                // Only the last game stops at holeCount, and every earlier game sums all 18 holes.
                // With level 3 and holeCount 5, rows 0 and 1 cover holes 0-17 and row 2 covers
                // holes 0-4.
                int gameEnd = g == level - 1 ? holeCount : 18;
                for (int h = dribbleStart; h < gameEnd; h++) {
                    if (h < 9) {
                        // Par is added once, for the last game only. The 36/35 headers cover the
                        // earlier games.
                        if (g == level - 1) {
                            holeStrokes += parTable[h];
                        }
                        penaltyStrokes[g] += cellState[g * 18 + h];
                    } else {
                        if (g == level - 1) {
                            dribbleCount += parTable[h];
                        }
                        holeBonus[g] += cellState[g * 18 + h];
                    }
                }
            }
            if (textRenderer.disabled) {
                if (holeCount < 10) {
                    holeStrokes -= parTable[holeCount - 1];
                } else {
                    dribbleCount -= parTable[holeCount - 1];
                }
            }
            return;
        }
        // Per-player totals are indexed by player through playerOrder, not by table row.
        // playerCount must stay at 2 or below, the length of playerOrder.
        for (int i = 0; i < playerCount; i++) {
            penaltyStrokes[i] = 0;
            holeBonus[i] = 0;
        }
        for (int h = dribbleStart; h < holeCount; h++) {
            if (h < 9) {
                holeStrokes += parTable[h];
                for (int i = 0; i < playerCount; i++) {
                    // Mode 6 counts only cells equal to 1, so -1 and 0 add nothing. The total is
                    // then a count of hits, not strokes.
                    if (roundType == 6) {
                        if (cellState[playerOrder[i] * 18 + h] == 1) {
                            penaltyStrokes[playerOrder[i]] += cellState[playerOrder[i] * 18 + h];
                        }
                    } else {
                        penaltyStrokes[playerOrder[i]] += cellState[playerOrder[i] * 18 + h];
                    }
                }
            } else {
                dribbleCount += parTable[h];
                for (int i = 0; i < playerCount; i++) {
                    if (roundType == 6) {
                        if (cellState[playerOrder[i] * 18 + h] == 1) {
                            holeBonus[playerOrder[i]] += cellState[playerOrder[i] * 18 + h];
                        }
                    } else {
                        holeBonus[playerOrder[i]] += cellState[playerOrder[i] * 18 + h];
                    }
                }
            }
        }
        // While textRenderer.disabled is set, the par of the hole in progress (holeCount - 1) is
        // taken back out. holeCount must then be at least 1, or parTable[-1] throws.
        if (textRenderer.disabled) {
            if (holeCount < 10) {
                holeStrokes -= parTable[holeCount - 1];
            } else {
                dribbleCount -= parTable[holeCount - 1];
            }
        }
    }

    /**
     * Nothing is drawn while a round is just being reset.
     */
    void drawScoreTable(int offsetX, Graphics g) {
        if (screenState == SCREEN_ROUND_START) {
            return;
        }
        int gameStart = 0;
        if (courseSide == 1) {
            gameStart = 9;
        }
        int type = roundType;
        MenuPanel textRenderer = this.textRenderer;
        // Mode 1 starts at the chosen hole, overriding the courseSide start.
        if (type == 1) {
            gameStart = chosenLevel - 1;
        }
        int type2 = roundType;
        MenuPanel textRenderer2 = this.textRenderer;
        if (type2 == 1) {
            gameStart = chosenLevel - 1;
        }
        String s = defaultName;
        if (roundType == 3) {
            // Mode 3 has one row per game, labelled strings[125] plus a Roman numeral, up to four
            // rows.
            for (int i = 0; i < level; i++) {
                if (i == 0) {
                    s = (new StringBuffer()).append(strings[125]).append(" I").toString();
                }
                if (i == 1) {
                    s = (new StringBuffer()).append(strings[125]).append(" II").toString();
                }
                if (i == 2) {
                    s = (new StringBuffer()).append(strings[125]).append(" III").toString();
                }
                if (i == 3) {
                    s = (new StringBuffer()).append(strings[125]).append(" IV").toString();
                }
                // Each row sits 11 pixels below the previous one, starting at y = 52.
                textRenderer.drawText(s, offsetX + 2, 41 + 11 + i * 11 + 2, 1, g);
            }
        } else {
            for (int i = 0; i < playerCount; i++) {
                String name;
                if (playerOrder[i] == 0) {
                    name = debugMode ? "VIJAY" : defaultName;
                } else {
                    name = debugMode ? playerName2 : "VIJAY";
                }
                textRenderer.drawText(name, offsetX + 2, 41 + 11 + i * 11 + 2, 1, g);
            }
        }
        String s1 = "";
        g.setColor(0, 36, 118);
        // Without canContinue, holes gameStart through difficulty - 1 are drawn, with difficulty
        // acting as the 1-based current hole.
        if (!canContinue) {
            int maxHole = difficulty;
            if (roundType == 3) {
                for (int row = 0; row < level; row++) {
                    int gameEnd = row == level - 1 ? maxHole : 18;
                    for (int h = gameStart; h < gameEnd; h++) {
                        int c1 = 5361002;
                        String s2 = (new StringBuffer()).append("").append(cellState[row * 18 + h]).toString();
                        // Cells below par and above par get their own colours, and cells equal to
                        // par keep the default.
                        if (cellState[row * 18 + h] < parTable[h]) {
                            c1 = 8322816;
                        } else if (cellState[row * 18 + h] > parTable[h]) {
                            c1 = 16777062;
                        }
                        // The cell of the hole in progress in the last game shows countdown3.spin
                        // instead of its stored value.
                        if (row == level - 1 && h == difficulty - 1 && textRenderer.disabled) {
                            s2 = (new StringBuffer()).append("").append(countdown3.spin).toString();
                            c1 = 0xFF00;
                        }
                        if (h < 9) {
                            g.setColor(c1);
                            g.fillRect(offsetX + 48 + h * 16, 41 + 11 + row * 11, 15, 10);
                            // Centres the text in the 15-pixel cell. A 5-pixel-wide string gets an
                            // offset of (15 - 5) / 2 = 5.
                            textRenderer.drawText(s2, offsetX + 48 + h * 16 + (15 - measureText(s2, 2)) / 2, 53 + row * 11 + 1, 2, g);
                        } else {
                            g.setColor(c1);
                            g.fillRect(offsetX + (h - 9) * 16, 41 + 82 + row * 11, 15, 10);
                            textRenderer.drawText(s2, offsetX + (h - 9) * 16 + (15 - measureText(s2, 2)) / 2, 124 + row * 11 + 1, 2, g);
                        }
                        // With more than one game, the par headers stay at the full-nine values 36
                        // and 35. These totals are redrawn on every pass of the hole loop.
                        if (level > 1) {
                            textRenderer.drawText("36", offsetX + 48 + 144 + 2, 41 + 1, 3, g);
                            textRenderer.drawText("35", offsetX + 144 + 2, 41 + 72, 3, g);
                        } else {
                            textRenderer.drawText((new StringBuffer()).append("").append(holeStrokes).toString(), offsetX + 48 + 144 + 2, 41 + 1, 3, g);
                            if (maxHole >= 10) {
                                textRenderer.drawText((new StringBuffer()).append("").append(dribbleCount).toString(), offsetX + 144 + 2, 41 + 72, 3, g);
                            }
                        }
                        textRenderer.drawText((new StringBuffer()).append("").append(penaltyStrokes[row]).toString(), offsetX + 48 + 144 + 2, 53 + row * 11 + 1, 2, g);
                        if (gameEnd >= 10) {
                            textRenderer.drawText((new StringBuffer()).append("").append(holeBonus[row]).toString(), offsetX + 144 + 2, 124 + row * 11 + 1, 2, g);
                        }
                        int total = 0;
                        int diff;
                        if (row < level - 1) {
                            // A game that is not the last one is a full round, so it is compared
                            // with the full par of 36 + 35. For example, 40 on the front and 38 on
                            // the back gives +7.
                            diff = (penaltyStrokes[row] - 36) + holeBonus[row] - 35;
                        } else if (gameEnd < 10) {
                            diff = penaltyStrokes[row] - holeStrokes;
                        } else {
                            diff = (penaltyStrokes[row] - holeStrokes) + holeBonus[row] - dribbleCount;
                        }
                        // A "+" is added only for positive values. Negative values carry their own
                        // minus sign, and zero shows as "0".
                        textRenderer.drawText((new StringBuffer()).append(diff > 0 ? "+" : "").append(diff).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                    }

                }

                return;
            }
            for (int row = 0; row < playerCount; row++) {
                for (int h = gameStart; h < maxHole; h++) {
                    int c1 = 5361002;
                    String s3;
                    // Modes 5 and 1 store stroke counts coloured against par. All other modes
                    // store hit/miss markers.
                    if (roundType != 5 && roundType != 1) {
                        if (cellState[playerOrder[row] * 18 + h] == 0) {
                            s3 = "-";
                        } else if (cellState[playerOrder[row] * 18 + h] == -1) {
                            s3 = "X";
                            c1 = 16777062;
                        } else {
                            s3 = "O";
                            c1 = 8322816;
                        }
                        if (h == difficulty - 1 && textRenderer.disabled) {
                            s3 = "-";
                            c1 = 0xFF00;
                        }
                    } else {
                        s3 = (new StringBuffer()).append("").append(cellState[playerOrder[row] * 18 + h]).toString();
                        if (cellState[playerOrder[row] * 18 + h] < parTable[h]) {
                            c1 = 8322816;
                        } else if (cellState[playerOrder[row] * 18 + h] > parTable[h]) {
                            c1 = 16777062;
                        }
                        if (h == difficulty - 1 && textRenderer.disabled) {
                            // The hole in progress shows the player's live cellValues entry
                            // instead of the stored cell.
                            s3 = (new StringBuffer()).append("").append(cellValues[playerOrder[row]]).toString();
                            c1 = 0xFF00;
                        }
                    }
                    if (h < 9) {
                        g.setColor(c1);
                        g.fillRect(offsetX + 48 + h * 16, 41 + 11 + row * 11, 15, 10);
                        textRenderer.drawText(s3, offsetX + 48 + 3 + h * 16 + 2, 53 + row * 11 + 1, 2, g);
                        // Front-nine cells are finished here, so the back-nine drawing below is
                        // skipped.
                        continue;
                    }
                    g.setColor(c1);
                    g.fillRect(offsetX + (h - 9) * 16, 41 + 82 + row * 11, 15, 10);
                    // Back-nine holes restart at the left edge, so hole 10 (h = 9) sits at
                    // offsetX.
                    textRenderer.drawText(s3, offsetX + (h - 9) * 16 + 4, 124 + row * 11 + 1, 2, g);
                }

            }

            textRenderer.drawText((new StringBuffer()).append("").append(holeStrokes).toString(), offsetX + 48 + 144 + 2, 41 + 2, 3, g);
            if (maxHole >= 10) {
                textRenderer.drawText((new StringBuffer()).append("").append(dribbleCount).toString(), offsetX + 144 + 2, 41 + 73, 3, g);
            }
            for (int row = 0; row < playerCount; row++) {
                textRenderer.drawText((new StringBuffer()).append("").append(penaltyStrokes[playerOrder[row]]).toString(), offsetX + 48 + 144 + 2, 53 + row * 11 + 1, 2, g);
                if (maxHole >= 10) {
                    textRenderer.drawText((new StringBuffer()).append("").append(holeBonus[playerOrder[row]]).toString(), offsetX + 144 + 2, 124 + row * 11 + 1, 2, g);
                }
                int total = 0;
                // Mode 6 shows the raw count of hits instead of a difference from par.
                if (roundType == 6) {
                    int fillvar;
                    if (courseSide == 1) {
                        fillvar = holeBonus[playerOrder[row]];
                    } else if (maxHole < 10) {
                        fillvar = penaltyStrokes[playerOrder[row]];
                    } else {
                        fillvar = penaltyStrokes[playerOrder[row]] + holeBonus[playerOrder[row]];
                    }
                    textRenderer.drawText((new StringBuffer()).append("").append(fillvar).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                } else {
                    int diff;
                    if (courseSide == 1) {
                        diff = holeBonus[playerOrder[row]] - dribbleCount;
                    } else if (maxHole < 10) {
                        diff = penaltyStrokes[playerOrder[row]] - holeStrokes;
                    } else {
                        diff = penaltyStrokes[playerOrder[row]] - holeStrokes + holeBonus[playerOrder[row]] - dribbleCount;
                    }
                    // Mode 3 replaces the computed difference with bonusScores[bonusIndex].
                    // bonusIndex must stay below 30.
                    if (roundType == 3) {
                        diff = bonusScores[bonusIndex];
                    }
                    textRenderer.drawText((new StringBuffer()).append(diff > 0 ? "+" : "").append(diff).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                }
            }

        } else {
            // In this branch only the holes listed in selectedCells[0..focusIndex] are drawn.
            // Entries are 1-based hole numbers, so 1 is subtracted before indexing.
            for (int row = 0; row < playerCount; row++) {
                for (int h = 0; h <= focusIndex; h++) {
                    String s4;
                    if (roundType == 5) {
                        s4 = (new StringBuffer()).append("").append(cellState[playerOrder[row] * 18 + selectedCells[h] - 1]).toString();
                    } else if (cellState[playerOrder[row] * 18 + selectedCells[h] - 1] == 0) {
                        s4 = "-";
                    } else if (cellState[playerOrder[row] * 18 + selectedCells[h] - 1] == -1) {
                        s4 = "X";
                    } else {
                        s4 = "O";
                    }
                    // h here is a position in selectedCells, not a hole index.
                    if (h == difficulty - 1 && textRenderer.disabled) {
                        s4 = "-";
                    }
                    if (selectedCells[h] - 1 < 9) {
                        textRenderer.drawText(s4, offsetX + 48 + 3 + (selectedCells[h] - 1) * 16 + 2, 53 + row * 11 + 1, 2, g);
                    } else {
                        textRenderer.drawText(s4, offsetX + (((selectedCells[h] - 1) - 9) * 16) + 2, 124 + row * 11 + 1, 2, g);
                    }
                }

            }

            textRenderer.drawText((new StringBuffer()).append("").append(holeStrokes).toString(), offsetX + 48 + 144 + 2, 41 + 1, 3, g);
            // The back-nine total is drawn only once the focused selection is hole 10 or later.
            if (selectedCells[focusIndex] >= 10) {
                textRenderer.drawText((new StringBuffer()).append("").append(dribbleCount).toString(), offsetX + 144 + 2, 41 + 72, 3, g);
            }
            for (int row = 0; row < playerCount; row++) {
                textRenderer.drawText((new StringBuffer()).append("").append(penaltyStrokes[playerOrder[row]]).toString(), offsetX + 48 + 144 + 2, 53 + row * 11 + 1, 2, g);
                if (selectedCells[focusIndex] >= 10) {
                    textRenderer.drawText((new StringBuffer()).append("").append(holeBonus[playerOrder[row]]).toString(), offsetX + 144 + 2, 124 + row * 11 + 1, 2, g);
                }
                int total = 0;
                if (roundType == 6) {
                    int fillvar;
                    if (difficulty < 10) {
                        fillvar = penaltyStrokes[playerOrder[row]];
                    } else {
                        fillvar = penaltyStrokes[playerOrder[row]] + holeBonus[playerOrder[row]];
                    }
                    textRenderer.drawText((new StringBuffer()).append("").append(fillvar).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                } else {
                    int diff;
                    if (difficulty < 10) {
                        diff = penaltyStrokes[playerOrder[row]] - holeStrokes;
                    } else {
                        diff = penaltyStrokes[playerOrder[row]] - holeStrokes + holeBonus[playerOrder[row]] - dribbleCount;
                    }
                    if (roundType == 3) {
                        diff = bonusScores[bonusIndex];
                    }
                    textRenderer.drawText((new StringBuffer()).append(diff > 0 ? "+" : "").append(diff).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                }
            }

        }
    }

    /**
     * selectPlayer() runs before any subsystem is reset. Progress is saved for every mode except
     * 1, with hasOptions set only for modes 3, 5 and 6.
     */
    void resetGame() {
        selectPlayer();
        finished = false;
        countdown2 = 201;
        backgroundText.onEnterLevel();
        cursor2.reset();
        cursor2.prepare();
        hud.reset(true);
        countdown3.reset();
        backgroundText.resetView();
        backgroundText.updateTarget();
        // Zeroed after countdown3.reset(), so the spin starts at 0 whatever reset left behind.
        countdown3.spin = 0;
        avatar.reset();
        board.reset();
        nextScreen = 103;
        animStep = 0;
        confirmPending = false;
        screenState = SCREEN_ROUND_START;
        if (roundType != 1) {
            if (roundType == 3 || roundType == 6 || roundType == 5) {
                hasOptions = true;
            } else {
                hasOptions = false;
            }
            saveGame(hasOptions);
        }
    }

    // -----------------------------------------------------------------------
    // drawLoadingScreen:
    //   Shows the splash logo for two seconds, then frees it, switches to the
    //   next screen, loads the image resources and finally the map data.
    //   Any exception while loading is ignored.
    // -----------------------------------------------------------------------
    private void drawLoadingScreen(Graphics g) {
        // On the first call the time is only recorded and nothing is drawn. The logo then stays up
        // until more than 2000 ms have passed.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
            currentTime = startTime;
        } else {
            currentTime = System.currentTimeMillis();
            if (currentTime - startTime <= 2000L) {
                g.drawImage(logoImage, 18, 84, Graphics.TOP | Graphics.LEFT);
            } else {
                dragOffset = 0;
                // Dropping the logo reference before the other images are created lets its memory
                // be reclaimed first.
                logoImage = null;
                System.gc();
                subState = 2;
                // The screen switches before loading starts, so it stays switched even if loading
                // fails.
                screenState = SCREEN_PROFILE_EDIT;
                loadGame();
                try {
                    // Load image resources
                    MenuPanel.panelImage      = Image.createImage("/x.png");
                    MenuPanel.fontImageAlt    = Image.createImage("/f1.png");
                    MenuPanel.fontImageMain   = Image.createImage("/f2.png");
                    MenuPanel.backgroundImage = Image.createImage("/splash.png");

                    // Rebuild f1.png with ten bytes of headerBytes patched in at offset 97
                    byte abyte1[] = new byte[391];
                    InputStream inputstream = getClass().getResourceAsStream("/f1.png");
                    inputstream.read(abyte1);
                    System.arraycopy(MenuPanel.headerBytes, 10, abyte1, 97, 10);
                    MenuPanel.fontImageFourth = Image.createImage(abyte1, 0, 391);
                    inputstream.close();

                    inputstream = null;
                    Image image = null;
                    // This runs only if every image above loaded. An exception skips it without
                    // notice.
                    loadMapData();
                } catch (Exception _ex) {
                }
            }
        }
    }
}
