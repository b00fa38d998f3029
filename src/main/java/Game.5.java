import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The update methods below advance a round one step per call, carrying state between calls in
 * countdown, countdown2 and screenState.
 */
public class Game extends Canvas implements Runnable {
    MenuPanel textRenderer;
    MiniMap board;
    MapView  board2;
    ScrollingLandscape hud;
    Flags avatar;
    BallController  cursor2;
    SwingMeter countdown3;
    public boolean finished2;
    public boolean finished;
    public int difficulty = 1;
    public int level = 0;
    public int roundType = 0;

    public int countdown2, moveCount = 0;
    /**
     * Par for each of the 18 holes, read as parTable[difficulty - 1], so difficulty runs 1..18.
     */
    public static final byte[] parTable = {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4};
    /**
     * Four rows of 18 cells, addressed as row * 18 + difficulty - 1; row 1 with difficulty 5 is
     * cell 22. Cells hold stroke counts, or 1, 0 and -1 once match play has scored the hole.
     */
    public byte[] cellState = new byte[72];
    boolean canCross = true;

    /**
     * Parallel arrays for the 30-entry leaderboard. The sort in updateRound swaps bonusScores, age
     * and category together so one index always describes one entry, and holeScores is rewritten
     * after it.
     */
    public int[] holeScores = new int[30];
    public int[] age = new int[30];
    public int[] category = new int[30];
    public int[] bonusScores = new int[30];
    public int bonusIndex;
    public int dialogState = 0;
    int editIndex = -1;
    public int currentIndex = 0;
    public int playerCount = 1;
    /**
     * Per-player state holds two entries, so the player numbers stored in playerOrder must be 0 or
     * 1.
     */
    public int[][] lastBallPos = new int[2][2];
    public int[] cellValues = new int[2];
    public int[] playerOrder = new int[2];
    public boolean[] playerDone = new boolean[2];
    public int bonusStrokes = 0;
    public boolean isFading = false;
    public boolean autoAdvance = true;
    static boolean hidden = true;
    public int dragOffset = 0, keyAction = 0, targetX = 0;
    public int nextScreen = -1, animStep = 0, animStep2 = 0;
    int cursorTick = 0;
    public int fadeCounter = 0;
    public int countdown;
    static boolean isRestoring = false;
    public static int gameSpeed = 1;

    static int lastKeyCode = -1;
    static int lastFrameTag = -1;
    public int selectedIndex;
    public int eventFlags = 0;
    public int animFrame;
    public boolean cellConfirmed[] = new boolean[2];
    public boolean confirmPending = false;
    public boolean paused = false;
    public boolean hasCompletedGame = false;
    public int screenState;
    public byte screenMode = 0;
    public byte optionIndex = 0;

    /**
     * Ends a shot once countdown reaches zero. It saves the ball position and stroke count for the
     * current player, then either passes the turn or, once every player has reached tile type 2,
     * closes the hole.
     */
    private void updateTurn(Graphics g) {
        if (countdown == 0) {
            dragOffset = 0;
            lastBallPos[currentIndex][0] = cursor2.ballX;
            lastBallPos[currentIndex][1] = cursor2.ballY;
            cellValues[currentIndex] = countdown3.spin;
            // Any tile other than type 2 leaves the hole open; type 5 still marks the player done
            // before the order is rebuilt.
            if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) != 2) {
                if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) == 5) {
                    playerDone[currentIndex] = true;
                }
                insertPlayerOrder();
                selectPlayer();
                // This runs after selectPlayer, so the tile test and countdown2 belong to the
                // player who shoots next.
                if (board2.tileTypeAt(lastBallPos[currentIndex][0], lastBallPos[currentIndex][1]) == 5) {
                    countdown2 = 208;
                } else {
                    countdown2 = 201;
                }
                board2.resetView();
                hud.reset(true);
                cursor2.prepare();
                board.reset();
                countdown3.reset();
                board2.updateTarget();
                avatar.reset();
                board.tick = 0;
            } else if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) == 2) {
                playerDone[currentIndex] = true;
                cellConfirmed[currentIndex] = true;
                // The hole closes only when every player in playerOrder is confirmed; one
                // unconfirmed player keeps it open.
                boolean allConfirmed = true;
                resolveHoleMatch();
                for (int player = 0; player < playerCount; player++) {
                    if (!cellConfirmed[playerOrder[player]]) {
                        allConfirmed = false;
                        break;
                    }
                }

                insertPlayerOrder();
                selectPlayer();

                if (allConfirmed) {
                    if (roundType == 6) {
                        // playerOrder[0] is taken as the leader, and that order comes from
                        // insertPlayerOrder above, so this check must stay after it. Any other
                        // player with the same cell value makes the hole halved.
                        byte leaderScore = cellState[playerOrder[0] * 18 + difficulty - 1];
                        boolean tied = false;

                        for (int player = 1; player < playerCount; player++) {
                            if (cellState[playerOrder[player] * 18 + difficulty - 1] == leaderScore) {
                                tied = true;
                                break;
                            }
                        }

                        // Match play: 1 marks the hole winner, 0 a halved hole, -1 a lost hole
                        for (int player = 0; player < playerCount; player++) {
                            if (!tied && player == 0) {
                                cellState[playerOrder[0] * 18 + difficulty - 1] = 1;
                            } else if (tied) {
                                cellState[playerOrder[player] * 18 + difficulty - 1] = 0;
                            } else {
                                cellState[playerOrder[player] * 18 + difficulty - 1] = -1;
                            }
                        }
                    }

                    // In roundType 6, totals are computed after the stroke counts have been
                    // replaced by match results.
                    moveCount = 0;
                    computeTotals(difficulty);
                    countdown2 = 210;
                    board.tick = 1;
                    // canCross is false on holes 6-9 and 15-18 and true on all others.
                    if (difficulty >= 6 && difficulty <= 9 || difficulty >= 15 && difficulty <= 18) {
                        canCross = false;
                    } else {
                        canCross = true;
                    }

                    textRenderer.menuWidth = 176;
                } else {
                    lastBallPos[currentIndex][0] = cursor2.ballX;
                    lastBallPos[currentIndex][1] = cursor2.ballY;
                    if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) == 5) {
                        countdown2 = 208;
                    } else {
                        countdown2 = 201;
                    }

                    board2.resetView();
                    hud.reset(false);
                    cursor2.prepare();
                    countdown3.reset();
                    board2.updateTarget();
                    avatar.reset();
                    board.reset();
                }
            }

            nextScreen = 103;
            animStep = 0;
            confirmPending = false;
            screenState = 112;
        } else if (keyAction == 5) {
            countdown = 0;
        } else {
            board2.handleCursor(0, g);
            board.render(g);
            cursor2.update(g);
        }

        // The decrement comes last and stops at zero, so it never drives countdown negative.
        if (countdown > 0) {
            --countdown;
        }
    }


    /**
     * Clears the remembered key code and frame tag to -1 and drops any pending restore.
     */
    protected void hideNotify() {
        hidden = true;
        isRestoring = false;
        lastFrameTag = -1;
        lastKeyCode = -1;
    }

    /**
     * isRestoring makes the next mode-7 frame in updateGame repaint the hud, map layer and HUD in
     * full once.
     */
    protected void showNotify() {
        hidden = false;
        cursorTick = 0;
        isRestoring = true;
    }

    /**
     * Modes 0, 8 and 12 end the action: a 20-step countdown starts and countdown2 becomes 206.
     * Mode 13 restarts the swing with aim and roll power reset. Any other mode changes no state
     * here.
     */
    private void drawActionResult(Graphics g) {
        hud.update(keyAction, g);
        board2.drawScene(g);
        cursor2.update(g);
        board2.drawTarget(g);
        if (cursor2.mode != 0 && cursor2.mode != 8 && cursor2.mode != 12) {
            if (cursor2.mode == 13) {
                countdown2 = 208;
                board2.resetView();
                board2.drawLayer(keyAction, g);
                cursor2.aimX = 88;
                cursor2.rollPower = 0;
                cursor2.beginSwing();
                finished = true;
            }
        } else {
            countdown = 20;
            board2.resetTarget();
            board.hintState = 0;
            gameSpeed = 1;
            countdown2 = 206;
        }
    }

    /**
     * If the stroke count goes above 12, the hole ends at once: the ball is placed on the goal,
     * the player is marked done and confirmed, and 12 is recorded.
     */
    private void updateGame(Graphics g) {
        if (countdown3.spin > 12) {
            countdown = 60;
            countdown2 = 209;
            board2.targetX = cursor2.ballX = board2.goalX;
            board2.targetY = cursor2.ballY = board2.goalY;
            cellConfirmed[currentIndex] = true;
            playerDone[currentIndex] = true;
            lastBallPos[currentIndex][0] = board2.goalX;
            lastBallPos[currentIndex][1] = board2.goalY;
            cellValues[currentIndex] = 12;
            countdown3.spin = 12;
        }

        if (isFading) {
            // The fade runs until fadeCounter passes 30. A key press sets it to 30, so the fade
            // ends two calls later. keyAction is cleared throughout so the press is not also
            // handled as a game action below.
            if (fadeCounter <= 30) {
                ++fadeCounter;
                if (keyAction != 0) {
                    dragOffset = 0;
                    keyAction = 0;
                    fadeCounter = 30;
                }
            } else {
                isFading = false;
                // Item 5 is picked only if nothing is selected, the cursor mode is not 9 and bit
                // 0x20 of eventFlags is clear.
                if (autoAdvance && selectedIndex == -1 && cursor2.mode != 9 && (eventFlags & 0x20) == 0) {
                    selectedIndex = 5;
                    animFrame = 0;
                }
            }

            keyAction = 0;
        }

        if (cursor2.mode == 7) {
            // The full repaint happens only on the first mode-7 frame after showNotify; the other
            // branch clears the flag without it.
            if (isRestoring) {
                hud.paint(g);
                board2.drawMapLayer(g);
                board2.drawHud(g);
                isRestoring = false;
            }

            if (cursor2.subMode == 1) {
                board2.drawLayer(keyAction, g);
                cursor2.update(g);
            } else if (cursor2.subMode == 3) {
                board2.drawLayer(keyAction, g);
                cursor2.update(g);
            } else if (cursor2.subMode == 2) {
                board2.drawLayer(keyAction, g);
                cursor2.update(g);
            } else {
                hud.update(keyAction, g);
                board2.drawLayer(keyAction, g);
                cursor2.update(g);
                avatar.draw(keyAction, g);
                countdown3.tick(g);
                board.render(g);
            }
        } else {
            hud.update(keyAction, g);
            board2.drawLayer(keyAction, g);
            cursor2.update(g);
            avatar.draw(keyAction, g);
            countdown3.tick(g);
            board.render(g);
            isRestoring = false;
        }

        if (cursor2.mode == 2) {
            if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) != 5 && board2.tileTypeAt(cursor2.ballX, cursor2.ballY) != 2) {
                if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) == 7) {
                    System.out.println("viewGreenLogic :: ON_WATER");
                    // Trace the shot line back from the last safe position
                    int[][] points = Trig.linePoints(cursor2.savedPos[0], cursor2.savedPos[1], cursor2.ballX, cursor2.ballY);
                    // The traced points are copied as shorts into the shared pathPoints buffer,
                    // and pathLength records how many of them are valid.
                    int length = points.length;
                    cursor2.pathLength = (short) length;

                    for (int point = 0; point < length; ++point) {
                        BallController.pathPoints[point][0] = (short) points[point][0];
                        BallController.pathPoints[point][1] = (short) points[point][1];
                    }

                    cursor2.retreatToSafeSpot();
                }

                // The tile is read again, so a ball moved by retreatToSafeSpot is judged at its
                // new spot.
                if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) == 5) {
                    System.out.println("2d green run here");
                    countdown2 = 208;
                    if (playerCount > 1) {
                        playerDone[currentIndex] = true;
                        lastBallPos[currentIndex][0] = cursor2.ballX;
                        lastBallPos[currentIndex][1] = cursor2.ballY;
                        cellValues[currentIndex] = countdown3.spin;
                        insertPlayerOrder();
                        selectPlayer();
                    }
                } else {
                    countdown2 = 201;
                    hud.drawTiles();
                    MapView.needsRecalc = true;
                    board2.needsFullRedraw = true;
                    if (playerCount > 1) {
                        // Off the green the player is not done, and only selectPlayer runs;
                        // playerOrder is not rebuilt.
                        playerDone[currentIndex] = false;
                        lastBallPos[currentIndex][0] = cursor2.ballX;
                        lastBallPos[currentIndex][1] = cursor2.ballY;
                        cellValues[currentIndex] = countdown3.spin;
                        selectPlayer();
                    }
                }
            } else if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) == 5) {
                countdown2 = 208;
                if (playerCount > 1) {
                    playerDone[currentIndex] = true;
                    lastBallPos[currentIndex][0] = cursor2.ballX;
                    lastBallPos[currentIndex][1] = cursor2.ballY;
                    cellValues[currentIndex] = countdown3.spin;
                    insertPlayerOrder();
                    selectPlayer();
                }
            } else if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) == 2) {
                // Tile type 2 starts the 60-step countdown with countdown2 209. With more than one
                // player, the player is also marked done and confirmed.
                if (playerCount > 1) {
                    playerDone[currentIndex] = true;
                    cellConfirmed[currentIndex] = true;
                    lastBallPos[currentIndex][0] = cursor2.ballX;
                    lastBallPos[currentIndex][1] = cursor2.ballY;
                    cellValues[currentIndex] = countdown3.spin;
                    countdown = 60;
                    countdown2 = 209;
                } else {
                    countdown = 60;
                    countdown2 = 209;
                }
            }

            // State 209 leaves the ball in place so the 60-step countdown can play. Every other
            // outcome resets the views and goes to screen state 112.
            if (countdown2 != 209) {
                cursor2.paint(g);
                board2.resetView();
                hud.reset(false);
                cursor2.prepare();
                countdown3.reset();
                board2.updateTarget();
                avatar.reset();
                board.reset();
                nextScreen = 103;
                animStep = 0;
                confirmPending = false;
                screenState = 112;
            }
        } else if (cursor2.mode == 8 || cursor2.mode == 12) {
            countdown = 20;
            board2.resetTarget();
            board.hintState = 0;
            board2.targetX = cursor2.ballX = cursor2.savedPos[0];
            board2.targetY = cursor2.ballY = cursor2.savedPos[1];
            gameSpeed = 1;
            countdown2 = 206;
        }


        // Both shortcuts are ignored while Flags.locked is set. Key 6 opens menu 4 only when
        // avatar.flagValue is 1.
        if (!Flags.locked) {
            if (keyAction == 7) {
                dragOffset = 0;
                board2.toggleView();
            }

            if (keyAction == 6 && avatar.flagValue == 1) {
                dragOffset = 0;
                textRenderer.disabled = true;
                textRenderer.dismissed = false;
                textRenderer.setMenu(4);
                textRenderer.savedIndex = 208;
                screenState = 102;
            }
        }
    }

    /**
     * The hint starts only when hintState and countdown are both zero and prepareHint returns
     * true. It then sets gameSpeed 2, hintState 1 and a 20-step wait, and later calls take the
     * first branch.
     */
    private void updateMove(Graphics g) {
        if (board.hintState != 0 || countdown != 0 || !board.prepareHint()) {
            board.render(g);
            // Reaching 12 strokes ends the hole at the goal, as in updateGame.
            if (countdown3.spin >= 12) {
                countdown = 60;
                countdown2 = 209;
                board2.targetX = cursor2.ballX = board2.goalX;
                board2.targetY = cursor2.ballY = board2.goalY;
                cellConfirmed[currentIndex] = true;
                playerDone[currentIndex] = true;
                lastBallPos[currentIndex][0] = board2.goalX;
                lastBallPos[currentIndex][1] = board2.goalY;
                cellValues[currentIndex] = 12;
                countdown3.spin = 12;
            }

            // dialogState 1 waits here for a key: keys 7 and 5 set it to 2, key 6 sets it to 3.
            // State 3 puts the ball back at savedPos and removes one stroke. State 2 adds one
            // stroke, but only while firstHint is still set. Either answer falls back to 1.
            if (countdown <= 0 && board.hintState >= gameSpeed - 1 && (dialogState == 0 || dialogState > 1)) {
                if (dialogState == 3) {
                    board2.resetTarget();
                    board2.targetX = cursor2.ballX = cursor2.savedPos[0];
                    board2.targetY = cursor2.ballY = cursor2.savedPos[1];
                    --countdown3.spin;
                } else if (dialogState == 2) {
                    if (board.firstHint) {
                        ++countdown3.spin;
                    }

                    board.firstHint = false;
                }

                if (dialogState > 1) {
                    dialogState = 1;
                }

                if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) == 5) {
                    countdown2 = 208;

                    nextScreen = 103;
                    animStep = 0;
                    confirmPending = false;
                    screenState = 112;
                    if (playerCount > 1) {
                        playerDone[currentIndex] = true;
                        lastBallPos[currentIndex][0] = cursor2.ballX;
                        lastBallPos[currentIndex][1] = cursor2.ballY;
                        cellValues[currentIndex] = countdown3.spin;
                        // Within 4 units of the goal, countdown2 goes straight to 208. Farther
                        // away, it stays 208 only if every player is done.
                        if (Trig.distance(cursor2.ballX, cursor2.ballY, board2.goalX, board2.goalY) > 4) {
                            boolean allDone = true;

                            for (int player = 0; player < playerCount; ++player) {
                                if (!playerDone[playerOrder[player]]) {
                                    allDone = false;
                                    break;
                                }
                            }

                            if (allDone) {
                                countdown2 = 208;
                            } else {
                                countdown2 = 201;
                                hud.drawTiles();
                                MapView.needsRecalc = true;
                                board2.needsFullRedraw = true;
                            }
                        } else {
                            countdown2 = 208;
                        }

                        insertPlayerOrder();
                        selectPlayer();
                        board2.resetView();
                        hud.reset(false);
                        board2.targetX = cursor2.ballX;
                        board2.targetY = cursor2.ballY;
                        board.reset();
                        countdown3.reset();
                        board2.updateTarget();
                        avatar.reset();
                        dragOffset = 0;
                        nextScreen = 103;
                        animStep = 0;
                        confirmPending = false;
                        screenState = 112;
                    }
                } else {
                    countdown2 = 201;
                    hud.drawTiles();
                    MapView.needsRecalc = true;
                    board2.needsFullRedraw = true;
                    if (playerCount > 1) {
                        lastBallPos[currentIndex][0] = cursor2.ballX;
                        lastBallPos[currentIndex][1] = cursor2.ballY;
                        cellValues[currentIndex] = countdown3.spin;
                        insertPlayerOrder();
                        selectPlayer();
                    }

                    nextScreen = 103;

                    animStep = 0;
                    confirmPending = false;
                    screenState = 112;
                }
                board2.resetView();
                hud.reset(false);
                cursor2.prepare();
                countdown3.reset();
                board2.updateTarget();
                avatar.reset();
                board.reset();
                dragOffset = 0;
            } else {
                if (keyAction == 7) {
                    if (dialogState == 1) {
                        dialogState = 2;
                    }
                } else if (keyAction == 6) {
                    if (dialogState == 1) {
                        dialogState = 3;
                    }
                }

                if (keyAction == 5) {
                    if (dialogState == 1) {
                        dialogState = 2;
                    } else {
                        // With no dialog open, key 5 ends the wait, and animStep 100 is set only
                        // if a confirmation was pending.
                        if (confirmPending) {
                            animStep = 100;
                        }

                        countdown = 0;
                    }
                }

                if (countdown > 0) {
                    --countdown;
                }

            }
        } else {
            gameSpeed = 2;
            board.hintState = 1;
            countdown = 20;
        }
    }

    /**
     * Closes the hole once countdown reaches zero. At exactly 60, the first step of the hole-out
     * wait, tile 2 is drawn once and countdown2 is forced to 209.
     */
    private void updateRound(Graphics graphics) {
        if (screenState != 112 && !confirmPending && countdown == 60) {
            if (board2.tileTypeAt(cursor2.ballX, cursor2.ballY) == 2) {
                board2.drawLayer(0, graphics);
            }
            countdown2 = 209;
        }

        if (countdown == 0) {
            if (roundType == 3) {
                // Cumulative odds of the score offsets -2..+2, five per tier and three tiers per category band
                byte[] odds = new byte[]{5, 8, 72, 10, 5, 4, 7, 72, 11, 6, 3, 6, 72, 12, 7, 4, 7, 72, 11, 6, 3, 6, 72, 12, 7, 2, 5, 72, 13, 8, 3, 6, 72, 12, 7, 2, 5, 72, 13, 8, 1, 4, 72, 14, 9};
                // This writes into row level - 1, so level must be 1..4 for the cell to fall
                // inside the 72.
                cellState[(level - 1) * 18 + difficulty - 1] = (byte) countdown3.spin;

                // The player's own entry (bonusIndex) adds this hole's score against par; 5
                // strokes on par 4 adds +1. Every other entry ages by 1 or 2 and, until its age
                // passes 18, gets a random offset.
                for (int entry = 0; entry < 30; ++entry) {
                    if (entry == bonusIndex) {
                        age[entry] = difficulty;
                        bonusScores[bonusIndex] += countdown3.spin - parTable[difficulty - 1];
                    } else {
                        age[entry] += Math.abs(GameUtils.randomBelow(10)) > 5 ? 2 : 1;
                        if (age[entry] <= 18) {
                            int roll = Math.abs(GameUtils.randomBelow(100));
                            int tier;
                            // bonusStrokes of 0 or less picks tier 2, exactly 1 picks tier 1, and
                            // 2 or more picks tier 0.
                            if (bonusStrokes <= 0) {
                                tier = 2;
                            } else if (bonusStrokes <= 1) {
                                tier = 1;
                            } else {
                                tier = 0;
                            }

                            // First of the five odds for this entry. Category 20 with tier 1
                            // starts at 2 * 15 + 1 * 5 = 35.
                            int slot = category[entry] / 10 * 15 + tier * 5;
                            int threshold = odds[slot];
                            // Category 0 raises the first threshold by 3, so its first slot wins
                            // for three more roll values.
                            if (category[entry] == 0) {
                                threshold += 3;
                            }

                            // Adds odds until the running total reaches the roll. The slot's place
                            // in its group of five gives the offset, from -2 to +2; slot 37 gives
                            // 37 % 5 - 2 = 0.
                            for (; threshold < roll; threshold += odds[slot]) {
                                slot++;
                            }

                            int offset = slot % 5 - 2;
                            bonusScores[entry] += offset;
                        } else {
                            // Entries past age 18 are held at 18 and get no further offset.
                            age[entry] = 18;
                        }
                    }
                }

                // Sorts ascending by score, with the lower age first on ties; all three arrays
                // swap together.
                for (int outer = 1; outer < 30; ++outer) {
                    for (int inner = 0; inner < outer; ++inner) {
                        if (bonusScores[outer] < bonusScores[inner] || bonusScores[outer] == bonusScores[inner] && age[outer] < age[inner]) {
                            int swapScore = bonusScores[outer];
                            bonusScores[outer] = bonusScores[inner];
                            bonusScores[inner] = swapScore;
                            int swapAge = age[outer];
                            age[outer] = age[inner];
                            age[inner] = swapAge;
                            int swapCategory = category[outer];
                            category[outer] = category[inner];
                            category[inner] = swapCategory;
                        }
                    }
                }

                // Equal scores share a rank
                int rank = 1;
                int runLength = 1;

                // Scores -3, -1, -1, 2 give entries 1..3 the ranks 2, 2, 4.
                for (int entry = 0; entry < 30; ++entry) {
                    if (entry > 0) {
                        if (bonusScores[entry] > bonusScores[entry - 1]) {
                            rank += runLength;
                            runLength = 1;
                        } else {
                            runLength++;
                        }

                        holeScores[entry] = rank;
                    }

                    // bonusIndex is found again by category 99, because the sort may have moved
                    // the player's entry.
                    if (category[entry] == 99) {
                        bonusIndex = entry;
                    }
                }

                moveCount = 0;
                computeTotals(difficulty);
                countdown2 = 210;
                board.tick = 0;
                nextScreen = 103;
                animStep = 0;
                confirmPending = false;
                screenState = 112;
                return;
            }

            // When hasCompletedGame is false, the score goes into row 0 and the hole always
            // closes.
            if (!hasCompletedGame) {
                textRenderer.disabled = false;
            }

            if (!hasCompletedGame) {
                cellState[difficulty - 1] = (byte) countdown3.spin;
                moveCount = 0;
                computeTotals(difficulty);
                countdown2 = 210;
                board.tick = 1;
                if (difficulty >= 6 && difficulty <= 9 || difficulty >= 15 && difficulty <= 18) {
                    canCross = false;
                } else {
                    canCross = true;
                }

                nextScreen = 103;
                animStep = 0;
                confirmPending = false;
                screenState = 112;
                dragOffset = 0;
                return;
            } else {
                // With one player this is the only score written. With more, the loop below
                // rewrites every row from cellValues, including this one.
                cellState[playerOrder[0] * 18 + difficulty - 1] = (byte) countdown3.spin;
                if (playerCount > 1) {
                    for (int player = 0; player < playerCount; ++player) {
                        cellState[playerOrder[player] * 18 + difficulty - 1] = (byte) cellValues[playerOrder[player]];
                    }

                    boolean allConfirmed = true;
                    resolveHoleMatch();
                    for (int player = 0; player < playerCount; ++player) {
                        if (!cellConfirmed[playerOrder[player]]) {
                            allConfirmed = false;
                            break;
                        }
                    }

                    if (allConfirmed) {
                        // Players are sorted first, so the tie check reads its leader from the
                        // sorted order.
                        sortPlayers();
                        selectPlayer();
                        if (roundType == 6) {
                            byte leaderScore = cellState[playerOrder[0] * 18 + difficulty - 1];
                            boolean tied = false;

                            for (int player = 1; player < playerCount; ++player) {
                                if (cellState[playerOrder[player] * 18 + difficulty - 1] == leaderScore) {
                                    tied = true;
                                    break;
                                }
                            }

                            for (int player = 0; player < playerCount; ++player) {
                                if (!tied && player == 0) {
                                    cellState[playerOrder[0] * 18 + difficulty - 1] = 1;
                                } else if (tied) {
                                    cellState[playerOrder[player] * 18 + difficulty - 1] = 0;
                                } else {
                                    cellState[playerOrder[player] * 18 + difficulty - 1] = -1;
                                }
                            }
                        }

                        moveCount = 0;
                        computeTotals(difficulty);
                        countdown2 = 210;
                        board.tick = 1;
                        if (difficulty >= 6 && difficulty <= 9 || difficulty >= 15 && difficulty <= 18) {
                            canCross = false;
                        } else {
                            canCross = true;
                        }

                        textRenderer.menuWidth = 176;
                    } else {
                        // If not every player is confirmed, the turn passes: countdown2 is 208 if
                        // the next player is already done and 201 otherwise.
                        insertPlayerOrder();
                        selectPlayer();
                        if (playerDone[playerOrder[0]]) {
                            countdown2 = 208;
                        } else {
                            countdown2 = 201;
                        }

                        board2.resetView();
                        hud.reset(false);
                        cursor2.prepare();
                        countdown3.reset();
                        board2.updateTarget();
                        avatar.reset();
                        board.reset();
                    }

                    nextScreen = 103;
                    animStep = 0;
                    confirmPending = false;
                    screenState = 112;
                } else {
                    moveCount = 0;
                    computeTotals(difficulty);
                    countdown2 = 210;
                    board.tick = 1;
                    if (difficulty >= 6 && difficulty <= 9 || difficulty >= 15 && difficulty <= 18) {
                        canCross = false;
                    } else {
                        canCross = true;
                    }

                    nextScreen = 103;
                    animStep = 0;
                    confirmPending = false;
                    screenState = 112;
                }
            }
        }

        // Key 5 cuts the wait short, and the decrement after it stops at zero.
        if (keyAction == 5) {
            countdown = 0;
        }

        if (countdown > 0) {
            --countdown;
        }

    }
}
