import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the screen chosen by screenState (101–122), with play screen 103 split by
 * subScreen (201–210), and maps keys to action ids 0–14.
 */
public class Game extends Canvas implements Runnable {
    /**
     * Current screen state.
     */
    public int screenState;
    /**
     * Current sub-screen of the play screen.
     */
    public int subScreen;
    /**
     * Sound id used by the intro screen.
     */
    public byte gameMode = 0;
    public byte phase = 0;
    /**
     * Sound id played on keys 1 and 3 while the swing meter is idle.
     */
    public byte clubSelectMusic = 0;
    public byte mode = 0;
    /**
     * Set when a paused frame is drawn again.
     */
    public boolean frameDirty = false;
    /**
     * Game is paused.
     */
    public boolean paused = false;
    /**
     * Type of current round.
     */
    public int roundType = 0;
    /**
     * Selected index; key input reaches the swing meter only while it is -1.
     */
    public int selectedIndex;
    public int eventFlags = 0;
    /**
     * Text rendering panel.
     */
    MenuPanel textRenderer;
    MiniMap board;
    MapView board2;
    ScrollingLandscape hud;
    Flags avatar;
    /**
     * Swing meter.
     */
    SwingMeter countdown3;
    public boolean hasOptions = false;
    public boolean finished2;
    public boolean finished;
    public boolean allowInput = false;
    public boolean canContinue = false;
    /**
     * Game difficulty level.
     */
    public int difficulty = 1;
    /**
     * Index of selected name.
     */
    public int nameIndex;
    /**
     * Player 2's name string.
     */
    public String playerName2 = "";
    /**
     * Name letters as indices into the name alphabet.
     */
    public int[] nameChars = {0, 37, 37, 37, 37, 37};
    public int moveCount = 0;
    public int courseSide = 0;
    public boolean hasCompletedGame = false;
    public int level = 0;
    public int lastPick = 0;
    /**
     * Four rows of 18; two-player saves fill the first two rows, round type 3 fills all four.
     */
    public byte[] cellState = new byte[72];
    public int subState = 0;
    /**
     * Five club rows; rows 0–3 follow chosenRow 1–4 and row 4 is used with chosenRow 5.
     */
    public int[][] clubTable = {{5, 2, 2, 4}, {2, 5, 3, 5}, {3, 4, 5, 2}, {4, 3, 4, 3}, {4, 5, 4, 5}};
    public int offsetX = 0;
    public int[] holeScores = new int[30];
    public int[] age = new int[30];
    public int[] category = new int[30];
    public int[] bonusScores = new int[30];
    public int bonusIndex;
    public int dialogState = 0;
    int pendingSelection = -1;
    public static String defaultName = "Player";
    public int[] defaultClub = {4, 2, 5, 3};
    /**
     * Selected club/item index.
     */
    public int clubIndex = 0;
    /**
     * Club target index.
     */
    public int clubTarget = 10;
    public int chosenRow = 1;
    /**
     * Current item index.
     */
    public int currentIndex = 0;
    int lastPassTarget = -1;
    /**
     * Player name string.
     */
    public static String playerName = defaultName;
    /**
     * Current active array shape.
     */
    public int[] activeShape = defaultClub;
    public int playerCount = 1;
    public int[] cellValues = new int[2];
    public int[] playerOrder = new int[2];
    public boolean[] playerDone = new boolean[2];
    public boolean[] cellConfirmed = new boolean[2];
    public int bonusStrokes = 0;
    public boolean isFading = false;
    public boolean hasSave = false;
    public boolean locked = false;
    public static boolean debugMode = false;
    /**
     * Save image; the restore reads offsets 99 through 335.
     */
    static byte[] saveBuffer = new byte[400];
    /**
     * Last raw key code.
     */
    public int dragOffset = 0;
    /**
     * Key input action.
     */
    public int keyAction = 0;
    public int previousKeyAction = 0;
    /**
     * Destination screen state.
     */
    public int nextScreen = -1;
    /**
     * Animation step.
     */
    public int animStep = 0;
    /**
     * Set when a transition ends; blocks key presses.
     */
    public boolean confirmPending = false;
    /**
     * Selects the transition style.
     */
    public int animStep2 = 0;
    /**
     * Frame counter of the loading and intro screens.
     */
    int cursorTick = 0;
    int holeStrokes = 0;
    int dribbleCount = 0;
    int[] penaltyStrokes = {0, 0, 0, 0};
    int[] holeBonus = {0, 0, 0, 0};

    /**
     * Progress of the loading bar.
     */
    static int cursor = 0;
    /**
     * Text strings used by the screens.
     */
    static String[] strings = null;

    @Override // javax.microedition.lcdui.Canvas
    protected void keyPressed(int keyCode) {
        // Once a transition has ended, presses are ignored completely: no key code is stored and
        // the backlight is not flashed.
        if (this.confirmPending) {
            return;
        }
        this.dragOffset = keyCode;
        // A press reaches the swing meter and avatar only on sub-screen 201 or 208 of play screen
        // 103, with input unlocked, no selection (-1), meter state not 8 and no fade running.
        if ((201 == this.subScreen || 208 == this.subScreen) && this.screenState == 103 && !Flags.inputLocked && this.selectedIndex == -1 && this.countdown3.state != 8 && !this.isFading) {
            mapKeyToAction();
            this.countdown3.handleKey(this.keyAction);
            this.avatar.handleKey(this.keyAction);
        }
        // This check is separate from the one above, so keys 1 and 3 (MIDP codes 49 and 51) play
        // the club sound even while input is locked, as long as the meter state is 0.
        if ((this.subScreen == 201 || this.subScreen == 202) && this.countdown3.state == 0 && (this.dragOffset == 49 || this.dragOffset == 51)) {
            GameUtils.playSound(this.clubSelectMusic, false);
        }
        Display.getDisplay(GolfMIDlet.instance).flashBacklight(60000);
    }

    @Override // javax.microedition.lcdui.Canvas
    protected void keyReleased(int keyCode) {
        // Clearing the code makes mapKeyToAction yield action 0 and move the pressed action into
        // previousKeyAction.
        this.dragOffset = 0;
        // Unlike presses, releases ignore selectedIndex and isFading, so the meter always gets
        // action 0 on release while this condition holds.
        if ((201 == this.subScreen || 208 == this.subScreen) && this.screenState == 103 && !Flags.inputLocked && this.countdown3.state != 8) {
            mapKeyToAction();
            this.countdown3.handleKey(0);
        }
    }

    /**
     * Maps the last key code to an action id, keeping the previous action.
     */
    private void mapKeyToAction() {
        // Negative codes are folded to positive, so -21 maps the same as 21.
        this.dragOffset = this.dragOffset < 0 ? -this.dragOffset : this.dragOffset;
        this.previousKeyAction = this.keyAction;
        if (this.dragOffset == 0) {
            this.keyAction = 0;
        } else if (this.dragOffset == 21) {
            this.keyAction = 6;
        } else if (this.dragOffset == 22) {
            this.keyAction = 7;
        } else if (this.dragOffset == 49) {
            this.keyAction = 8;
        } else if (this.dragOffset == 51) {
            this.keyAction = 9;
        } else if (this.dragOffset == 55) {
            this.keyAction = 10;
        } else if (this.dragOffset == 57) {
            this.keyAction = 11;
        } else if (this.dragOffset == 48) {
            this.keyAction = 12;
        } else if (this.dragOffset == 50) {
            this.keyAction = 1;
        } else if (this.dragOffset == 56) {
            this.keyAction = 2;
        } else if (this.dragOffset == 52) {
            this.keyAction = 3;
        } else if (this.dragOffset == 54) {
            this.keyAction = 4;
        } else if (this.dragOffset == 53) {
            this.keyAction = 5;
        } else if (this.dragOffset == 42) {
            this.keyAction = 13;
        } else if (this.dragOffset == 35) {
            this.keyAction = 14;
        } else {
            // game action codes
            switch (this.dragOffset) {
                case 1:
                    this.keyAction = 1;
                    break;
                case 2:
                    this.keyAction = 3;
                    break;
                case 5:
                    this.keyAction = 4;
                    break;
                case 6:
                    this.keyAction = 2;
                    break;
                case 8:
                case 20:
                    this.keyAction = 5;
                    break;
                default:
                    this.keyAction = 0;
                    break;
            }
        }
    }

    private void renderScreen(Graphics g) {
        if (this.paused) {
            // The first frame drawn after a pause marks the frame dirty and ends the pause.
            this.frameDirty = true;
            this.paused = false;
        }
        switch (this.screenState) {
            case 101:
                g.setColor(0);
                g.fillRect(0, 0, 176, 204);
                drawSplash(g);
                break;
            case 102:
                handleLevelSelect(g);
                break;
            case 103:
                switch (this.subScreen) {
                    case 201:
                        drawCourseView(g);
                        break;
                    case 202:
                        drawShotView(g);
                        break;
                    case 203:
                        drawBallView(g);
                        break;
                    case 204:
                        drawLandView(g);
                        break;
                    case 205:
                        drawHoleEnd(g);
                        break;
                    case 206:
                        drawScoreCard(g);
                        break;
                    case 208:
                        drawGreenView(g);
                        break;
                    case 209:
                        drawRoundEnd(g);
                        break;
                    case 210:
                        drawMenuView(g);
                        break;
                }
                break;
            case 104:
                drawPlayerSetup(g);
                break;
            case 105:
                drawOptions(g);
                break;
            case 106:
                drawAbout(g);
                break;
            case 107:
                drawChallengeSetup(g);
                break;
            case 108:
                drawMatchSetup(g);
                break;
            case 110:
                drawPauseScreen(g);
                break;
            case 112:
                drawTransition(g);
                break;
            case 113:
                drawResumeScreen(g);
                break;
            case 114:
                drawHighScores(g);
                break;
            case 115:
                drawIntro(g, 102);
                break;
            case 116:
                drawTextPage(11, g);
                break;
            case 117:
                drawTextPage(12, g);
                break;
            case 118:
                drawSummary(g);
                break;
            case 119:
                drawGameOver(g);
                break;
            case 122:
                int i = this.cursorTick;
                this.cursorTick = i + 1;
                if (i == 0) {
                    g.setClip(0, 0, 176, 204);
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 204);
                    try {
                        MenuPanel menuPanel = this.textRenderer;
                        // The font image is built only if absent. It is made from a 391-byte read
                        // of "/f1.png" with 10 bytes at offset 97 replaced from
                        // MenuPanel.headerBytes, and it is released right after "Loading..." is
                        // drawn. Any exception only leaves the text out.
                        if (MenuPanel.fontImageFourth == null) {
                            byte[] buf = new byte[391];
                            InputStream is = getClass().getResourceAsStream("/f1.png");
                            is.read(buf);
                            MenuPanel menuPanel2 = this.textRenderer;
                            System.arraycopy(MenuPanel.headerBytes, 10, buf, 97, 10);
                            MenuPanel menuPanel3 = this.textRenderer;
                            MenuPanel.fontImageFourth = Image.createImage(buf, 0, 391);
                            is.close();
                            Object obj = null;
                            Object obj2 = null;
                            this.textRenderer.drawText("Loading...", 64, 101, 3, g);
                            MenuPanel menuPanel4 = this.textRenderer;
                            MenuPanel.fontImageFourth = null;
                        } else {
                            this.textRenderer.drawText("Loading...", 64, 101, 3, g);
                        }
                    } catch (Exception e) {
                    }
                }
                g.setColor(6993193);
                g.drawLine(0, 99, 176, 99);
                g.setColor(6993193);
                g.drawLine(0, 109, 176, 109);
                // Bar position is 4 * cursor + 4, so cursor 0 draws at x 4 and cursor 39 at x 160.
                drawGradientLines(g, (4 * cursor) + 4, 99);
                drawGradientLines(g, (4 * cursor) + 4, 109);
                // loadStep gets each cursor value 0..39 once, before the increment. After the 40th
                // step both counters reset so the next loading run starts from 0.
                loadStep(null, 113, cursor++);
                if (cursor >= 40) {
                    cursor = 0;
                    this.cursorTick = 0;
                    this.screenState = 113;
                    break;
                }
                break;
        }
    }

    /**
     * Five centred lines drawn widest first, with half-widths 15, 11, 9, 7 and 5, so each narrower
     * colour paints over the middle of the previous one.
     */
    void drawGradientLines(Graphics g, int x, int y) {
        g.setColor(9358170);
        g.drawLine(x - 15, y, x + 15, y);
        g.setColor(8707893);
        g.drawLine(x - 11, y, x + 11, y);
        g.setColor(8124176);
        g.drawLine(x - 9, y, x + 9, y);
        g.setColor(10288896);
        g.drawLine(x - 7, y, x + 7, y);
        g.setColor(12648192);
        g.drawLine(x - 5, y, x + 5, y);
    }

    /**
     * Two styles. With animStep2 at 0, bars grow 10 px per frame out from row 103 and the screen
     * switches once animStep passes 120, on the 13th frame. Otherwise bars grow 3 px per frame
     * from the top and bottom and it switches past 40, on the 14th frame. Both set confirmPending
     * so the next key presses are dropped, and both reset animStep so the next transition starts
     * from 0.
     */
    private void drawTransition(Graphics g) {
        if (this.animStep2 == 0) {
            this.animStep += 10;
            g.setColor(0, 0, 0);
            if (this.subScreen != 208) {
                g.fillRect(0, 103 - this.animStep, 176, this.animStep);
                g.fillRect(0, 103, 176, this.animStep);
            }
            if (this.board2.tileType == 5 && this.subScreen == 208 && this.animStep >= 90) {
                this.board.drawPanel(g);
                this.textRenderer.drawText(strings[16], 13, 71, 0, g);
                // On the green with tileType 5, one slot is drawn per frame from animStep 90: slot
                // 0 at 90, 1 at 100, 2 at 110, 3 at 120.
                this.board2.renderSlot((this.animStep - 90) / 10);
            }
            if (this.animStep > 120) {
                this.screenState = this.nextScreen;
                this.confirmPending = true;
                if (this.subScreen == 208) {
                    for (int i = 0; i < 14; i++) {
                        // This runs once when animStep reaches 130, so (130 - 80) / 10 = 5 and
                        // slots 5..18 are rendered.
                        this.board2.renderSlot(i + ((this.animStep - 80) / 10));
                    }
                }
                if (this.subScreen == 210) {
                    this.textRenderer.menuWidth = 176;
                }
                this.animStep = 0;
                return;
            }
            return;
        }
        this.animStep += 3;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, this.animStep);
        g.fillRect(0, 208 - this.animStep, 176, this.animStep);
        if (this.animStep > 40) {
            this.screenState = this.nextScreen;
            this.confirmPending = true;
            this.animStep = 0;
        }
    }

    /**
     * i is the screen whose resources loadStep prepares. Only 102 goes on to the title; any other
     * value resets cursorTick once the bar is full.
     */
    private void drawIntro(Graphics g, int i) {
        int i2 = this.cursorTick;
        this.cursorTick = i2 + 1;
        if (i2 == 0) {
            g.setClip(0, 0, 176, 204);
            g.setColor(0);
            g.fillRect(0, 0, 176, 204);
            try {
                MenuPanel menuPanel = this.textRenderer;
                if (MenuPanel.fontImageFourth == null) {
                    byte[] buf = new byte[391];
                    InputStream is = getClass().getResourceAsStream("/f1.png");
                    is.read(buf);
                    MenuPanel menuPanel2 = this.textRenderer;
                    System.arraycopy(MenuPanel.headerBytes, 10, buf, 97, 10);
                    MenuPanel menuPanel3 = this.textRenderer;
                    MenuPanel.fontImageFourth = Image.createImage(buf, 0, 391);
                    is.close();
                    Object obj = null;
                    Object obj2 = null;
                    this.textRenderer.drawText("Loading...", 64, 101, 3, g);
                    MenuPanel menuPanel4 = this.textRenderer;
                    MenuPanel.fontImageFourth = null;
                } else {
                    this.textRenderer.drawText("Loading...", 64, 101, 3, g);
                }
            } catch (Exception e) {
            }
        }
        if (cursor < 40) {
            g.setColor(6993193);
            g.drawLine(0, 99, 176, 99);
            g.setColor(6993193);
            g.drawLine(0, 109, 176, 109);
            drawGradientLines(g, (4 * cursor) + 4, 99);
            drawGradientLines(g, (4 * cursor) + 4, 109);
            loadStep(null, i, cursor);
            int cursor2 = cursor + 1;
            cursor = cursor2;
            // The intro sound starts on the frame that finishes the 40th load step.
            if (cursor2 >= 40) {
                GameUtils.playSound(this.gameMode, true);
                return;
            }
            return;
        }
        if (102 != i) {
            this.cursorTick = 0;
            return;
        }
        g.setClip(0, 0, 176, 208);
        MenuPanel menuPanel5 = this.textRenderer;
        g.drawImage(MenuPanel.backgroundImage, 0, 0, 0);
        // The prompt blinks with a 28-frame period, 14 frames shown and 14 hidden. It is centred:
        // a 100 px text starts at x 38.
        if (this.cursorTick % 28 < 14) {
            g.setColor(255, 255, 255);
            int stringWidth = GameUtils.textWidth(strings[17]);
            this.textRenderer.drawText(strings[17], (176 - stringWidth) / 2, 190, 0, g);
        }
        // Any non-zero action leaves the intro for the menu screen, resets the frame counter and
        // stops the intro sound.
        if (this.keyAction != 0) {
            this.screenState = 102;
            this.cursorTick = 0;
            this.dragOffset = 0;
            this.textRenderer.setMenu(0);
            GameUtils.stopSound(this.gameMode);
        }
    }

    /**
     * Runs the menu each frame; nothing below happens until the menu is dismissed.
     */
    private void handleLevelSelect(Graphics g) {
        this.textRenderer.handleAction(this.keyAction, g);
        if (this.textRenderer.disabled) {
            return;
        }
        if (this.textRenderer.dismissed) {
            // A dismissal with a non-zero savedIndex only clears that index.
            if (this.textRenderer.savedIndex > 0) {
                this.textRenderer.savedIndex = 0;
                return;
            }
            // Common reset before every selection; roundType takes the selected menu id.
            this.textRenderer.savedIndex = 0;
            this.currentIndex = 0;
            Flags flags = this.avatar;
            Flags.inputLocked = false;
            this.paused = false;
            this.frameDirty = false;
            playerName = defaultName;
            this.activeShape = this.defaultClub;
            this.clubTarget = this.clubIndex;
            this.roundType = this.textRenderer.selectedId;
            this.eventFlags = 0;
            // Selection 0 restores a saved game from saveBuffer. Offsets used: 99 chosenRow,
            // 100–105 name letters, 106 round type, 107 bonusStrokes, 108 difficulty, 109 onward
            // cell states in rows of 18, 181 courseSide or level, 182 variant, 183 slope, 184–333
            // four 30-entry arrays, 334 bonusIndex, 335 lastPick.
            switch (this.textRenderer.selectedId) {
                case 0:
                    this.dragOffset = 0;
                    this.dialogState = 0;
                    this.allowInput = false;
                    this.canContinue = false;
                    this.hasCompletedGame = true;
                    this.hasOptions = false;
                    this.playerOrder[0] = 0;
                    this.playerOrder[1] = 1;
                    this.chosenRow = saveBuffer[99];
                    // chosenRow must be 1..5 here. 5 turns on debugMode and uses clubTable[4];
                    // rows 1..4 use clubTable[row - 1].
                    if (this.chosenRow == 5) {
                        debugMode = true;
                        this.clubTarget = 14;
                        this.activeShape = this.clubTable[4];
                        this.defaultClub = this.activeShape;
                    } else {
                        debugMode = false;
                        this.activeShape = this.clubTable[this.chosenRow - 1];
                        this.defaultClub = this.activeShape;
                    }
                    defaultName = "";
                    for (int i = 0; i < 6; i++) {
                        this.nameChars[i] = saveBuffer[100 + i];
                        // Each saved letter indexes the 38-character alphabet, so it must be in
                        // 0..37; 37 is the space, as in the nameChars default. defaultName is
                        // rebuilt from empty on every restore.
                        defaultName = new StringBuffer().append(defaultName).append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(this.nameChars[i])).toString();
                    }
                    playerName.trim();
                    playerName = defaultName;
                    this.roundType = saveBuffer[106];
                    this.bonusStrokes = saveBuffer[107];
                    this.difficulty = saveBuffer[108];
                    this.hud.variant = saveBuffer[182];
                    this.hud.slope = saveBuffer[183];
                    // Round types 5 and 6 are two-player: cells 0..35 come from bytes 109..144,
                    // and per-player progress is cleared.
                    if (saveBuffer[106] == 6 || saveBuffer[106] == 5) {
                        this.playerCount = 2;
                        for (int i2 = 0; i2 < 2; i2++) {
                            for (int j = 0; j < 18; j++) {
                                this.cellState[(i2 * 18) + j] = saveBuffer[109 + j + (i2 * 18)];
                            }
                        }
                        for (int i3 = 0; i3 < this.playerCount; i3++) {
                            this.playerDone[this.playerOrder[i3]] = false;
                            this.cellConfirmed[this.playerOrder[i3]] = false;
                            this.cellValues[this.playerOrder[i3]] = 0;
                        }
                        this.courseSide = saveBuffer[181];
                        if (this.chosenRow == 5) {
                            this.nameIndex = saveBuffer[100];
                            this.playerName2 = playerNames[this.nameIndex];
                            if (this.playerName2 == "VIJAY") {
                                this.playerName2 = "JUAN";
                            }
                        }
                    } else if (saveBuffer[106] == 3) {
                        this.playerCount = 1;
                        this.courseSide = 2;
                        for (int i4 = 0; i4 < 4; i4++) {
                            for (int k = 0; k < 18; k++) {
                                this.cellState[(i4 * 18) + k] = saveBuffer[109 + k + (i4 * 18)];
                            }
                        }
                        this.level = saveBuffer[181];
                        for (int i5 = 0; i5 < 30; i5++) {
                            this.holeScores[i5] = saveBuffer[184 + i5];
                            this.age[i5] = saveBuffer[214 + i5];
                            this.category[i5] = saveBuffer[244 + i5];
                            // The bonus score is rebuilt from a high byte at 274+i, sign-extended
                            // and shifted left 8, plus a low byte at 304+i masked to 0..255. For
                            // example, high 1 and low -56 give 256 + 200 = 456.
                            this.bonusScores[i5] = (saveBuffer[274 + i5] << 8) + (saveBuffer[304 + i5] & 255);
                        }
                        this.bonusIndex = saveBuffer[334];
                    }
                    this.lastPick = saveBuffer[335];
                    // lastPick 1 swaps the player order, so {0, 1} becomes {1, 0}. It also swaps
                    // the club set: clubTable[4] when not in debug mode, otherwise clubTable[5 -
                    // 0].
                    if (this.lastPick == 1) {
                        this.playerOrder[0] = this.playerOrder[1];
                        this.playerOrder[1] = 1 - this.playerOrder[0];
                        if (this.chosenRow != 5) {
                            this.clubTarget = 14;
                            this.activeShape = this.clubTable[4];
                        } else {
                            this.clubTarget = 0;
                            this.activeShape = this.clubTable[this.chosenRow];
                        }
                    }
                    // After a restore the loading screen 122 runs with the bar reset, then it
                    // moves to 113.
                    selectPlayer();
                    this.screenState = 122;
                    cursor = 0;
                    this.cursorTick = 0;
                    return;
                case 1:
                    for (int i6 = 0; i6 < 4; i6++) {
                        for (int l = 0; l < 18; l++) {
                            this.cellState[(i6 * 18) + l] = 0;
                        }
                    }
                    this.holeStrokes = 0;
                    this.dribbleCount = 0;
                    for (int i7 = 0; i7 < 4; i7++) {
                        this.penaltyStrokes[i7] = 0;
                        this.holeBonus[i7] = 0;
                    }
                    this.allowInput = false;
                    this.hasCompletedGame = false;
                    this.canContinue = false;
                    this.courseSide = 2;
                    this.board.fullView = true;
                    this.textRenderer.menuWidth = 176;
                    this.playerOrder[0] = 0;
                    // The player setup opens with dialog 1 only when a save exists.
                    if (this.hasSave) {
                        this.dialogState = 1;
                    } else {
                        this.dialogState = 0;
                    }
                    this.dragOffset = 0;
                    this.screenState = 104;
                    this.difficulty = 1;
                    this.board.loadMap();
                    return;
                case 3:
                case 5:
                case 6:
                    this.dialogState = 0;
                    for (int i8 = 0; i8 < 4; i8++) {
                        for (int m = 0; m < 18; m++) {
                            this.cellState[(i8 * 18) + m] = 0;
                        }
                    }
                    this.holeStrokes = 0;
                    this.dribbleCount = 0;
                    for (int i9 = 0; i9 < 4; i9++) {
                        this.penaltyStrokes[i9] = 0;
                        this.holeBonus[i9] = 0;
                    }
                    if (this.textRenderer.selectedId == 3) {
                        this.allowInput = false;
                        this.difficulty = 1;
                        this.hasCompletedGame = true;
                        this.canContinue = false;
                        this.playerCount = 1;
                        this.playerOrder[0] = 0;
                        // A new challenge sets each category to its own index and each score to 1,
                        // then marks one entry from index 10 on with 99.
                        for (int i10 = 0; i10 < 30; i10++) {
                            this.category[i10] = i10;
                            this.holeScores[i10] = 1;
                            this.age[i10] = 0;
                            this.bonusScores[i10] = 0;
                        }
                        this.bonusIndex = 10 + Math.abs(GameUtils.randomBelow(10));
                        this.category[this.bonusIndex] = 99;
                        this.courseSide = 2;
                        for (int i11 = 0; i11 < 4; i11++) {
                            for (int n = 0; n < 18; n++) {
                                this.cellState[(i11 * 18) + n] = 0;
                            }
                        }
                    }
                    if (this.textRenderer.selectedId == 6 || this.textRenderer.selectedId == 5) {
                        this.allowInput = false;
                        this.hasCompletedGame = true;
                        this.canContinue = false;
                        this.lastPick = 0;
                        for (int i12 = 0; i12 < this.playerCount; i12++) {
                            this.playerDone[this.playerOrder[i12]] = false;
                            this.cellConfirmed[this.playerOrder[i12]] = false;
                            this.cellValues[this.playerOrder[i12]] = 0;
                        }
                    }
                    if (this.textRenderer.selectedId == 3) {
                        this.textRenderer.previousMenu = 1;
                    } else if (this.textRenderer.selectedId == 6 || this.textRenderer.selectedId == 5) {
                        this.textRenderer.previousMenu = 2;
                    }
                    // Selection 3 goes to screen 107; 5 and 6 go to 108, which records clubIndex
                    // and applies clubTarget to the avatar first.
                    this.screenState = this.textRenderer.selectedId == 3 ? 107 : 108;
                    if (this.screenState == 108) {
                        this.lastPassTarget = this.clubIndex;
                        this.avatar.applyClub(this.clubTarget);
                    }
                    this.textRenderer.menuWidth = 176;
                    this.moveCount = 0;
                    this.dragOffset = 0;
                    return;
                case 11:
                    this.screenState = 116;
                    this.dragOffset = 0;
                    return;
                case 12:
                    this.screenState = 117;
                    this.dragOffset = 0;
                    return;
                case 13:
                    this.screenState = 105;
                    this.dragOffset = 0;
                    return;
                case 14:
                    this.screenState = 106;
                    return;
                case 15:
                    this.subState = 0;
                    this.screenState = 114;
                    this.dragOffset = 0;
                    return;
                default:
                    return;
            }
        }
    }
}
