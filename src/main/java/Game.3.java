import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Game extends Canvas implements Runnable {
    public int screenState;
    public byte phaseState = 0;
    public byte mode = 0;
    public byte fireCount = 0;
    public byte subState = 0;
    public boolean paused = false;
    public int roundType = 0;
    MenuPanel textRenderer;
    MiniMap board;
    MapView board2;
    Avatar avatar;
    private long startTime;
    public int difficulty = 1;
    public int nameConfirmed = 0;
    public String enteredName = "Player";
    public int[] nameChars = new int[]{0, 37, 37, 37, 37, 37};
    public int nameCursor = 0;
    public int moveCount = 0;
    public int level = 0;
    public static final byte[] parTable = new byte[]{4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4};
    public int[][] clubTable = {
            {5, 2, 2, 4},
            {2, 5, 3, 5},
            {3, 4, 5, 2},
            {4, 3, 4, 3},
            {4, 5, 4, 5},
    };
    public int cursorCol = 0;
    int[] slotValues = new int[10];
    public static String defaultName = "Player";
    public int clubIndex = 0;
    public int clubTarget = 10;
    public int chosenRow = 1;
    int lastPassTarget = -1;
    public static String playerName = defaultName;
    public int[] activeShape = defaultClub;
    public byte maxLevel = 1;
    public byte chosenLevel = 1;
    public int playerCount = 1;
    public int bonusStrokes = 0;
    public static boolean gameStarted = false;
    public int dragOffset = 0;
    public int keyAction = 0;
    public int targetX = 0;
    public int animStep = 0;
    int cursorTick = 0;
    int creditsPage = 0;
    int scrollIndex = 0;
    int idleTicks = 0;
    int holeStrokes = 0;
    int shotCount = 0;
    int[] penaltyStrokes = new int[]{0, 0, 0, 0};
    int[] holeBonus = new int[]{0, 0, 0, 0};
    static int cursor = 0;
    static String[] strings = null;

    /**
     * Draws the hole picker and handles its keys in the same frame. The keys are handled after
     * drawing, so a hole change shows on the next frame. difficulty is the 1-based hole number, 1
     * to 18, matching the 18 entries of parTable.
     */
    private void drawLevelSelect(Graphics g) {
        // -1 is turned back into hole 1 before any table lookup, so the lookups below never use
        // index -2.
        if (this.difficulty == -1) {
            this.difficulty = 1;
        }
        drawCenteredText(strings[77], true, g);

        g.setColor(0x5baf3f);
        g.fillRect(40 - 6, 66, 80, 32 + 66);

        g.setColor(0x7eff00);
        g.drawLine(40 - 7, 66 - 1, 40 + 73, 66 - 1);
        g.drawLine(40 - 7, 66 - 1, 40 - 7, 66 + 97);

        g.setColor(0x000000);
        g.drawLine(40 + 73, 66 - 1, 40 + 73, 66 + 97);
        g.drawLine(40 - 7, 66 + 97, 40 + 73, 66 + 97);

        // Holes past maxLevel are locked. Only the strings[183] message is shown, and the confirm
        // keys below do nothing.
        if (this.difficulty > this.maxLevel) {
            int w = this.measureText(strings[183], 0);
            this.textRenderer.drawText(strings[183], 74 - (w / 2), 103, 0, g);

        } else {

            this.textRenderer.drawText(strings[18], 40 + 2, 77, 0, g);
            // Two-digit numbers start 5 pixels further left than one-digit ones.
            if (this.difficulty < 10) {
                this.textRenderer.drawText("" + difficulty, 102, 77, 0, g);
            } else {
                this.textRenderer.drawText("" + difficulty, 97, 77, 0, g);
            }

            this.textRenderer.drawText(strings[19] + " ", 42, 77 + 18, 0, g);
            this.textRenderer.drawText("" + parTable[this.difficulty - 1], 102, 77 + 18, 0, g);

            // Each hole owns four consecutive entries in allNodesPositions, and all three
            // distances are measured to the fourth one. For hole 3 that is entries 8, 9 and 10,
            // each measured to entry 11. The shown value is the distance halved with integer
            // division.
            int mapDestSize = Trig.distance(MapView.allNodesPositions[(this.difficulty - 1) * 4][0],
                    MapView.allNodesPositions[(this.difficulty - 1) * 4][1],
                    MapView.allNodesPositions[((this.difficulty - 1) * 4) + 3][0],
                    MapView.allNodesPositions[((this.difficulty - 1) * 4) + 3][1]);

            this.textRenderer.drawText(strings[23] + " ",
                    42, 77 + 37, 0, g);
            this.textRenderer.drawText("" + mapDestSize / 2,
                    88, 77 + 37, 0, g);

            mapDestSize = Trig.distance(MapView.allNodesPositions[((this.difficulty - 1) * 4) + 1][0],
                    MapView.allNodesPositions[((this.difficulty - 1) * 4) + 1][1],
                    MapView.allNodesPositions[((this.difficulty - 1) * 4) + 3][0],
                    MapView.allNodesPositions[((this.difficulty - 1) * 4) + 3][1]);

            this.textRenderer.drawText(strings[24] + " ",
                    42, 77 + 55, 0, g);
            this.textRenderer.drawText("" + mapDestSize / 2,
                    88, 77 + 55, 0, g);

            mapDestSize = Trig.distance(MapView.allNodesPositions[((this.difficulty - 1) * 4) + 2][0],
                    MapView.allNodesPositions[((this.difficulty - 1) * 4) + 2][1],
                    MapView.allNodesPositions[((this.difficulty - 1) * 4) + 3][0],
                    MapView.allNodesPositions[((this.difficulty - 1) * 4) + 3][1]);

            this.textRenderer.drawText(strings[25] + " ",
                    42, 77 + 72, 0, g);
            this.textRenderer.drawText("" + mapDestSize / 2,
                    88, 77 + 72, 0, g);
        }

        // The map is drawn in full view on this screen. Leaving through confirm or back clears
        // fullView again.
        this.board.enabled = true;
        this.board.fullView = true;
        this.board.drawMap(g);
        this.drawArrow(3, 26, 108, g);
        this.drawArrow(4, 115, 108, g);
        this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);

        g.drawImage(MiniMap.frameImage, 3, 26, Graphics.TOP | Graphics.LEFT);

        g.setColor(0x7eff00);
        g.drawLine(22, 65 + 1, 22, 164 + 1);

        g.drawLine(18 + 23, 46, 176 - 21, 46);

        g.setColor(0xd4fae6);
        this.textRenderer.drawText(strings[55], 176 / 2, 34, 3, g);
        this.textRenderer.drawText(strings[56], 176 / 2, 48, 3, g);

        switch (this.keyAction) {
            case 3:
                // only step once per key press
                if (this.targetX != 3) {
                    // Wraps around: stepping left from hole 1 goes to 18.
                    this.difficulty--;
                    if (this.difficulty <= 0) {
                        this.difficulty = 18;
                    }
                    if (this.difficulty > this.maxLevel) {
                        this.board.locked = true;
                    } else {
                        this.board.locked = false;
                    }
                }
                // Runs on every frame the key is seen, even when the step above is skipped.
                this.board.loadMap();
                this.board.reset();
                break;
            case 4:
                if (this.targetX != 4) {
                    // Wraps around: stepping right from hole 18 goes to 1.
                    this.difficulty++;
                    if (this.difficulty > 18) {
                        this.difficulty = 1;
                    }
                    if (this.difficulty > this.maxLevel) {
                        this.board.locked = true;
                    } else {
                        this.board.locked = false;
                    }

                }
                this.board.loadMap();
                this.board.reset();

                break;
            case 5:
            case 7:
                // A locked hole cannot be started; only dragOffset is cleared.
                if (this.difficulty > this.maxLevel) {
                    this.dragOffset = 0;
                    return;
                }
                this.dragOffset = 0;
                this.board.fullView = false;
                // chosenLevel is stored only when roundType is 1.
                if (this.roundType == 1) {
                    this.chosenLevel = (byte) this.difficulty;
                }
                this.bonusStrokes = 1;
                this.playerCount = 1;
                gameStarted = true;
                Game.playerName = "ROBIN";
                this.activeShape = this.clubTable[4];
                this.clubTarget = 14;
                this.screenState = 122;
                cursor = 0;
                this.cursorTick = 0;
                // Only the first playerCount entries are cleared, here just entry 0 of the
                // four-entry arrays.
                for (int thisHole = 0; thisHole < this.playerCount; thisHole++) {
                    this.penaltyStrokes[thisHole] = 0;
                    this.holeBonus[thisHole] = 0;
                }
                this.holeStrokes = 0;
                this.shotCount = 0;
                break;
            case 6:
                this.dragOffset = 0;
                this.textRenderer.setMenu(0);
                this.textRenderer.dismissed = false;
                this.board.fullView = false;
                this.board.locked = false;
                this.screenState = 102;
                // Back leaves the picker on hole 1, unlocked.
                this.difficulty = 1;
                break;
            default:
                break;

        }

    }

    /**
     * Six-letter name editor. Each nameChars entry is an index into charSet, 0 to 37. Index 36 is
     * the dot and 37 the space, so the initial {0,37,37,37,37,37} reads as "A" followed by five
     * spaces.
     */
    private void drawNameEntry(Graphics g) {
        drawCenteredText(strings[57], true, g);

        int x;
        g.setColor(0x5baf3f);
        g.fillRect(39, 100, 100, 14);

        g.setColor(0x7eff00);
        g.drawLine(39 - 1, 100 - 1, 39 + 99, 100 - 1);
        g.drawLine(39 - 1, 100 - 1, 39 - 1, 100 - 1 + 14);

        g.setColor(0x000000);
        g.drawLine(39 - 1, 100 - 1 + 14, 39 + 99, 100 - 1 + 14);
        g.drawLine(39 + 99, 100 - 1, 39 + 99, 100 - 1 + 14);

        final String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ";
        for (x = 0; x < 6; x++) {
            if (x != this.nameCursor) {

                this.textRenderer.drawText("" + charSet.charAt(this.nameChars[x]), 60 + (x * 10), 101, 0, g);
            } else {
                // selected character blinks between arrows
                this.drawArrow(2, 60 + (x * 10), 117, g);
                this.drawArrow(1, 60 + (x * 10), 92, g);
                // animStep runs 0 to 8. The selected letter shows on steps 0-3 and 8 and is hidden
                // on 4-7, so it is visible five of every nine frames.
                if (this.animStep % 8 < 4) {
                    this.textRenderer.drawText("" + charSet.charAt(this.nameChars[x]), 60 + (x * 10), 101, 0, g);
                }
            }
        }

        this.animStep++;
        if (this.animStep > 8) {
            this.animStep = 0;
        }

        this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);

        switch (this.keyAction) {
            case 1:
                // Letter changes wrap across the 38 characters of charSet: below 0 goes to 37, and
                // past 37 goes to 0.
                this.nameChars[this.nameCursor]--;
                if (this.nameChars[this.nameCursor] < 0) {
                    this.nameChars[this.nameCursor] = 37;
                }
                this.dragOffset = 0;
                break;
            case 2:
                this.nameChars[this.nameCursor]++;
                if (this.nameChars[this.nameCursor] >= 38) {
                    this.nameChars[this.nameCursor] = 0;
                }
                this.dragOffset = 0;
                break;
            case 3:
                // The cursor stops at either end (0 and 5) instead of wrapping.
                this.nameCursor--;
                if (this.nameCursor < 0) {
                    this.nameCursor = 0;
                }
                this.dragOffset = 0;
                break;
            case 4:
            // Key 5 also advances the cursor, like key 4.
            case 5:
                this.nameCursor++;
                if (this.nameCursor > 5) {
                    this.nameCursor = 5;
                }
                this.dragOffset = 0;
                break;
            case 6:
                // Back discards the edit by restoring the last confirmed name. It also puts
                // clubTarget and chosenRow back to their starting values, 10 and 1.
                this.enteredName = Game.defaultName;
                this.textRenderer.dismissed = false;
                this.textRenderer.setMenu(1);
                this.screenState = 102;
                this.nameCursor = 0;
                this.nameConfirmed = 0;

                this.clubTarget = 10;
                this.chosenRow = 1;

                this.avatar.reset();
                this.dragOffset = 0;
                break;
            case 7:
                // The name always has six characters, trailing spaces included; it is not trimmed
                // before storing.
                this.enteredName = "";

                for (x = 0; x < 6; x++) {
                    this.enteredName = this.enteredName + charSet.charAt(this.nameChars[x]);
                }
                // A name of only spaces is rejected, and the screen stays open.
                if (this.enteredName.trim().length() == 0) {
                    break;
                }
                // defaultName is static, so the confirmed name outlives this Game instance and is
                // what back restores later.
                Game.defaultName = this.enteredName;
                this.nameConfirmed = 1;
                this.textRenderer.menuWidth = 176;
                this.nameCursor = 0;
                // lastPassTarget is recorded before avatar.start is handed clubTarget.
                this.lastPassTarget = this.clubIndex;
                this.dragOffset = 0;
                this.screenState = 108;
                this.avatar.start(this.clubTarget);
                this.moveCount = 0;
                break;
            default:
                break;
        }

    }

    /**
     * Credits screen. Keys are handled before drawing, so a page change shows in the same frame.
     * Pages cycle from 0 to 5 and back to 0, and back also returns to page 0.
     */
    private void drawCredits(Graphics g) {
        switch (this.keyAction) {
            case 5:
            case 7:
                this.creditsPage++;
                if (this.creditsPage > 5) {
                    this.creditsPage = 0;
                }
                this.dragOffset = 0;
                break;
            case 6:
                this.textRenderer.dismissed = false;
                this.textRenderer.setMenu(0);
                this.creditsPage = 0;
                this.screenState = 102;
                this.dragOffset = 0;
                break;
            default:
                break;
        }

        if (this.creditsPage == 0) {

            drawCenteredText(strings[58], false, g);
            // Lines are centred on the 176-pixel screen width: x = (176 - text width) / 2.
            this.textRenderer.drawText(strings[59], (176 - this.measureText(strings[59], 1)) / 2, 55, 1, g);
            this.textRenderer.drawText(strings[60], (176 - this.measureText(strings[60], 1)) / 2, 70, 1, g);
            this.textRenderer.drawText(strings[61], (176 - this.measureText(strings[61], 1)) / 2, 85, 1, g);
            this.textRenderer.drawText(strings[0], (176 - this.measureText(strings[0], 1)) / 2, 100, 1, g);
            this.textRenderer.drawText(strings[62], (176 - this.measureText(strings[62], 1)) / 2, 115, 1, g);
            this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
        } else if (this.creditsPage == 1) {

            drawCenteredText(strings[63], false, g);
            this.textRenderer.drawText(strings[64], (176 - this.measureText(strings[64], 1)) / 2, 40, 3, g);
            this.textRenderer.drawText("Alex Stone", (176 - this.measureText("Alex Stone", 1)) / 2, 55, 1, g);

            this.textRenderer.drawText(strings[65], (176 - this.measureText(strings[65], 1)) / 2, 75, 3, g);
            this.textRenderer.drawText("Blair Reed", (176 - this.measureText("Blair Reed", 1)) / 2, 90, 1, g);

            this.textRenderer.drawText(strings[66], (176 - this.measureText(strings[66], 1)) / 2, 120, 3, g);
            this.textRenderer.drawText("Casey Lane", (176 - this.measureText("Casey Lane", 1)) / 2, 135, 1, g);

            this.textRenderer.drawText(strings[67], (176 - this.measureText(strings[67], 1)) / 2, 155, 3, g);
            this.textRenderer.drawText("Dana Frost", (176 - this.measureText("Dana Frost", 1)) / 2, 170, 1, g);
            this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
        } else if (this.creditsPage == 2) {

            drawCenteredText(strings[63], false, g);
            this.textRenderer.drawText(strings[68], (176 - this.measureText(strings[68], 1)) / 2, 35, 3, g);
            this.textRenderer.drawText("Elliot Hart", (176 - this.measureText("Elliot Hart", 1)) / 2, 50, 1, g);

            this.textRenderer.drawText(strings[69], (176 - this.measureText(strings[69], 1)) / 2, 70, 3, g);
            this.textRenderer.drawText("Frankie Moss", (176 - this.measureText("Frankie Moss", 1)) / 2, 85, 1, g);
            this.textRenderer.drawText("Glen Wade", (176 - this.measureText("Glen Wade", 1)) / 2, 97, 1, g);
            this.textRenderer.drawText("Harper Cole", (176 - this.measureText("Harper Cole", 1)) / 2, 109, 1, g);
            this.textRenderer.drawText("Indy Marsh", (176 - this.measureText("Indy Marsh", 1)) / 2, 121, 1, g);
            this.textRenderer.drawText("Jordan Pike", (176 - this.measureText("Jordan Pike", 1)) / 2, 133, 1, g);
            this.textRenderer.drawText(strings[70], (176 - this.measureText(strings[70], 1)) / 2, 153, 3, g);
            this.textRenderer.drawText("Kit Vale", (176 - this.measureText("Kit Vale", 1)) / 2, 168, 1, g);
            this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
        } else if (this.creditsPage == 3) {

            drawCenteredText(strings[63], false, g);
            this.textRenderer.drawText(strings[71], (176 - this.measureText(strings[71], 1)) / 2, 55, 3, g);
            this.textRenderer.drawText("Logan Brook", (176 - this.measureText("Logan Brook", 1)) / 2, 70, 1, g);
            this.textRenderer.drawText("Morgan Hale", (176 - this.measureText("Morgan Hale", 1)) / 2, 84, 1, g);
            this.textRenderer.drawText("Noel Ward", (176 - this.measureText("Noel Ward", 1)) / 2, 98, 1, g);
            this.textRenderer.drawText("Oakley Dunn", (176 - this.measureText("Oakley Dunn", 1)) / 2, 112, 1, g);
            this.textRenderer.drawText("Parker Finch", (176 - this.measureText("Parker Finch", 1)) / 2, 126, 1, g);
            this.textRenderer.drawText("Quinn Shaw", (176 - this.measureText("Quinn Shaw", 1)) / 2, 140, 1, g);
            this.textRenderer.drawText("Riley Cross", (176 - this.measureText("Riley Cross", 1)) / 2, 154, 1, g);
            this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
        } else if (this.creditsPage == 4) {
            drawCenteredText(strings[63], false, g);
            this.textRenderer.drawText(strings[72], (176 - this.measureText(strings[72], 1)) / 2, 40, 3, g);
            this.textRenderer.drawText("Sage Holt", (176 - this.measureText("Sage Holt", 1)) / 2, 55, 1, g);

            this.textRenderer.drawText(strings[73], (176 - this.measureText(strings[73], 1)) / 2, 75, 3, g);
            this.textRenderer.drawText("Taylor Birch", (176 - this.measureText("Taylor Birch", 1)) / 2, 90, 1, g);
            this.textRenderer.drawText("Uma Croft", (176 - this.measureText("Uma Croft", 1)) / 2, 102, 1, g);

            this.textRenderer.drawText(strings[74], (176 - this.measureText(strings[74], 1)) / 2, 122, 3, g);
            this.textRenderer.drawText("Vic Slate", (176 - this.measureText("Vic Slate", 1)) / 2, 137, 1, g);
            this.textRenderer.drawText("Wren Fairfax", (176 - this.measureText("Wren Fairfax", 1)) / 2, 149, 1, g);
            this.textRenderer.drawText("Xan Rowe", (176 - this.measureText("Xan Rowe", 1)) / 2, 161, 1, g);
            this.textRenderer.drawText("Yael Thorn", (176 - this.measureText("Yael Thorn", 1)) / 2, 173, 1, g);
            this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
        } else if (this.creditsPage == 5) {

            drawCenteredText(strings[63], false, g);
            this.textRenderer.drawText(strings[74], (176 - this.measureText(strings[74], 1)) / 2, 40, 3, g);
            this.textRenderer.drawText("Zane Hollis", (176 - this.measureText("Zane Hollis", 1)) / 2, 55, 1, g);
            this.textRenderer.drawText("Avery Knox", (176 - this.measureText("Avery Knox", 1)) / 2, 67, 1, g);
            this.textRenderer.drawText("Blake Rook", (176 - this.measureText("Blake Rook", 1)) / 2, 79, 1, g);
            this.textRenderer.drawText("Cody Flint", (176 - this.measureText("Cody Flint", 1)) / 2, 91, 1, g);
            this.textRenderer.drawText("Drew Larkin", (176 - this.measureText("Drew Larkin", 1)) / 2, 103, 1, g);
            this.textRenderer.drawText("Emery Vance", (176 - this.measureText("Emery Vance", 1)) / 2, 115, 1, g);
            this.textRenderer.drawText("Finn Corbin", (176 - this.measureText("Finn Corbin", 1)) / 2, 130, 1, g);
            this.textRenderer.drawText("GALE MERCER", (176 - this.measureText("GALE MERCER", 1)) / 2, 154, 1, g);
            this.textRenderer.drawText("Hunter Quade", (176 - this.measureText("Hunter Quade", 1)) / 2, 142, 1, g);
            this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
        }

    }

    /**
     * Title screen on a 176 by 208 display. Key handling comes after drawing.
     */
    private void drawTitle(Graphics g) {
        // draw background in horizontal bands
        g.setColor(0x5baf3f);
        g.fillRect(0, 0, 176, 208);
        g.setColor(37, 98, 61);
        g.fillRect(0, 0, 176, 21);
        g.setColor(35, 92, 58);
        g.fillRect(0, 21, 176, 21);
        g.setColor(33, 87, 54);
        g.fillRect(0, 42, 176, 16);
        g.setColor(31, 82, 51);
        g.fillRect(0, 58, 176, 15);
        g.setColor(29, 78, 49);
        g.fillRect(0, 73, 176, 14);
        g.setColor(28, 74, 46);
        g.fillRect(0, 87, 176, 13);
        g.setColor(25, 67, 42);
        g.fillRect(0, 100, 176, 35);
        g.setColor(22, 58, 36);
        g.fillRect(0, 135, 176, 20);
        g.setColor(20, 53, 33);
        g.fillRect(0, 155, 176, 27);
        g.setColor(17, 45, 28);
        g.fillRect(0, 182, 176, 26);
        GameUtils.fillCheckerPattern(g, 0, 0, 176, 208, 16, 16, 0x000000);

        // Drawing from here on is limited only by the screen edges, until the scroll area narrows
        // the clip further down.
        g.setClip(0, 0, 176, 208);

        // draw the gradient trapezoid behind the title
        int sz = 70;
        // Draws 70 rows from y = 119 up to y = 50. The bottom row spans x 31 to 161 and the top
        // row 63 to 128. The colour goes from (50,117,77) at the bottom to (28,55,38) at the top.
        while (sz-- > 0) {
            g.setColor((50 + (-22 * (70 - sz) / 70)), (117 + (-62 * (70 - sz) / 70)), (77 + (-39 * (70 - sz) / 70)));
            int szSpread1 = 63 - (33 * sz / 70);
            int szSpread2 = 50 + sz;
            int szSpread3 = 128 + (34 * sz / 70);
            g.drawLine(szSpread1, szSpread2, szSpread3, szSpread2);
        }

        g.drawImage(MiniMap.frameImage, 5, 5, Graphics.TOP | Graphics.LEFT);

        g.drawImage(MiniMap.iconImage, 48, 52, Graphics.TOP | Graphics.LEFT);

        // draw the title text
        this.textRenderer.drawText(strings[55], 45, 12, 3, g);
        this.textRenderer.drawText(strings[56], 111, 28, 3, g);

        // draw decorative side lines
        g.setColor(0x7eff00);
        g.drawLine(15, 43, 15, 43 + 81);
        g.drawLine(15 + 2, 43, 15 + 2, 43 + 59);
        g.drawLine(43, 24, 176 - 10, 24);
        g.drawLine(43, 26, 176 - 49, 26);

        // frame the scrolling text area
        g.setColor(0x7eff00);
        g.drawLine(12, 138, 176 - 8, 138);
        g.drawLine(12, 138 + 1, 176 - 8, 138 + 1);
        g.drawLine(12, 137 + 50, 176 - 8, 137 + 50);
        g.drawLine(12, 137 + 51, 176 - 8, 137 + 51);

        // scroll text lines strings[26..44] inside the frame
        g.setClip(12, 140, 156, 46);
        // idleTicks runs 0 to 135, so scrollIndex runs 0 to 15 and the text rises one pixel per
        // frame, with 9 pixels per line. At idleTicks 20 the first line is strings[28], drawn 2
        // pixels above its resting place.
        scrollIndex = idleTicks / 9;
        // At most six lines are visible. Index 19 is the limit, so only strings[26] to strings[44]
        // are ever drawn.
        for (int i = 0; i < 6 && scrollIndex + i < 19; i++) {
            this.textRenderer.drawText(strings[26 + scrollIndex + i],
                    17,
                    140 + 3 + (i * 9) - idleTicks % 9,
                    3,
                    g);
        }
        idleTicks++;
        // After 135 the scroll restarts from the first line. At 135 only four lines, indexes 15 to
        // 18, remain visible.
        if (idleTicks > 15 * 9) {
            idleTicks = 0;
        }

        this.textRenderer.drawSoftKeyLabels("", strings[12], g);

        switch (this.keyAction) {
            case 5:
            case 7:
                // Starting clears the scroll so the title text begins from the top when the screen
                // is shown again.
                this.level = 1;
                this.difficulty = 1;
                this.screenState = 122;
                cursor = 0;
                this.cursorTick = 0;
                scrollIndex = 0;
                idleTicks = 0;
                this.dragOffset = 0;
                break;
            default:
                break;
        }

    }

}
