import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Game extends Canvas implements Runnable {
    /**
     * Four rows of 18 holes. An entry is addressed as row * 18 + (hole - 1); for example, row 2,
     * hole 5 is index 40.
     */
    public byte[] cellState = new byte[18 * 4];
    public int[] holeScores = new int[30];
    public int[] age = new int[30];
    public int[] category= new int[30];
    public int[] bonusScores= new int[30];
    public static final byte[] parTable = {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4};
    public int moveCount=0;
    public byte browseMusic =0;
    public byte optionMode =0;
    public boolean allowInput=false;
    public int[] selectedCells = new int[18];
    public int bonusStrokes = 0;
    public byte maxLevel = 1;
    public int rowCount = 0;
    public int playerCount = 1;
    int editIndex=-1;
    private boolean isActive = true;
    public int courseSide = 0;
    public int difficulty = 1;
    public int roundType = 0;
    public int focusIndex = 0;
    static int cursor = 0;
    static String[] strings = null;
    public int[] cellValues = new int[2];
    public int[] playerOrder = new int[2];
    public boolean[] playerDone =new boolean[2];
    public boolean[] cellConfirmed = new boolean[2];
    public int lastPick = 0;
    public int subState = 0;
    public int bonusIndex;
    public boolean hasOptions=false;
    public int level=0;
    public boolean canContinue=false;
    public int screenState;
    public boolean finished;
    public boolean finished2;
    public boolean frameDirty=false;
    public int animFrame;
    MiniMap board;
    public boolean paused=false;
    public int nextScreen = -1;
    public int animStep = 0;
    public int keyAction = 0;
    boolean canCross = true;
    public static String playerName =defaultName;
    int cursorTick = 0;
    public boolean confirmPending = false;
    MenuPanel textRenderer;
    public boolean allWon=false;
    public boolean firstRoundDone=false;
    public boolean hasSpecial=false;
    public boolean hasPenalty=false;
    public boolean hasCompletedGame=false;
    public int chosenRow =1;
    public int dragOffset=0;
    int[] scoreBoard= new int[10];
    int[] levelScores= new int[10];
    String[] names= new String[10];
    boolean editing=false;
    public static boolean debugMode = false;

    private void drawScreen(Graphics g) {
        // Redraw requests are cleared before drawing so that a request made during this frame is
        // not lost.
        Flags.pendingRedraw=false;
        frameDirty=false;
        paused=false;
        boolean hasPendingScores = false;
        boolean gameOver=false;
        int holeCount;
        if(courseSide==3){
            // For courseSide 3, rowCount must be between 1 and 18, or this read falls outside
            // selectedCells.
            holeCount=selectedCells[rowCount-1];
        }else if(courseSide==0){
            holeCount=9;
        }else{
            holeCount=18;
        }
        // board.tick picks the page: 0 is the ranking list, 1 is the scorecard and 3 is the result
        // text. Any other value draws nothing here but still handles keys.
        switch(board.tick){
            case 0:
                drawCenteredText(strings[87],true, g);
                g.setColor(1124635);
                g.fillRect(17,28,31,12);
                g.fillRect(49,28,61,12);
                g.fillRect(111,28,24,12);
                g.fillRect(136,28,24,12);
                for(int row = 0; row < 10; ++row) {
                    // A row is highlighted when its one-based position lastAction + row equals the
                    // player's one-based rank, bonusIndex + 1.
                    boolean selected = board.lastAction + row == Game.this.bonusIndex + 1;
                    if (selected) {
                        g.setColor(8322816);
                        g.fillRect(17, 41 + row * 13, 31, 12);
                        g.fillRect(49, 41 + row * 13, 61, 12);
                        g.fillRect(111, 41 + row * 13, 24, 12);
                        g.fillRect(136, 41 + row * 13, 24, 12);
                    } else {
                        g.setColor(6008639);
                        g.fillRect(17, 41 + row * 13, 31, 12);
                        g.fillRect(49, 41 + row * 13, 61, 12);
                        g.setColor(5361002);
                        g.fillRect(111, 41 + row * 13, 24, 12);
                        g.fillRect(136, 41 + row * 13, 24, 12);
                    }
                }

                textRenderer.drawText(strings[88], 20, 31, 3, g);
                textRenderer.drawText(strings[75], 60, 31, 3, g);
                textRenderer.drawText(strings[89], 120, 31, 3, g);
                textRenderer.drawText(strings[90], 140, 31, 3, g);
                // -99 means the list has not been scrolled yet: start near the player's own row
                if(board.lastAction==(-99)){
                    // lastAction is the one-based position of the top visible row. With 10 of 30
                    // rows shown, the top can be at most 21. A player in rows 21 to 30 gets the
                    // last page. Otherwise the player's row is placed fourth from the top; for
                    // example, bonusIndex 7 is row 8, so the top is 5, and the top is clamped to 1
                    // near the start.
                    if((Game.this.bonusIndex+1)>(20)){
                        board.lastAction=21;
                    }else{
                        board.lastAction=Game.this.bonusIndex+1-3;
                        if(board.lastAction<1){
                            board.lastAction=1;
                        }
                    }
                }
                for(int row = 0; row < 10; ++row) {
                    // With lastAction kept between 1 and 21, lastAction - 1 + row stays within 0
                    // to 29 for all four 30-entry arrays.
                    textRenderer.drawText(new StringBuffer().append("").append(Game.this.holeScores[board.lastAction - 1 + row]).toString(), 20, 44 + row * 13, 2, g);
                    if(board.lastAction + row==Game.this.bonusIndex+1){
                        textRenderer.drawText(playerName, 54, 44 + row * 13, 2, g);
                    }else if(debugMode && playerNames[category[board.lastAction + row - 1]]=="VIJAY"){
                        textRenderer.drawText("JUAN", 54, 44 + row * 13, 2, g);
                    }else{
                        textRenderer.drawText(playerNames[category[board.lastAction + row - 1]], 54, 44 + row * 13, 2, g);
                    }
                    int padding = 0;
                    // Right-aligns the score so it ends at x = 133 whatever its digit count.
                    int scoreX = 133 - measureText(new StringBuffer().append("").append(bonusScores[board.lastAction - 1 + row]).toString(), 2);
                    textRenderer.drawText(new StringBuffer().append("").append(bonusScores[board.lastAction - 1 + row]).toString(), scoreX, 44 + row * 13, 2, g);
                    textRenderer.drawText(new StringBuffer().append("").append(age[board.lastAction - 1 + row]).toString(), 140, 44 + row * 13, 2, g);
                    // One-digit ages are narrower, so the suffix moves left to stay next to the
                    // number.
                    if(age[board.lastAction - 1 + row]<10){
                        textRenderer.drawText("H", 148, 44 + row * 13, 2, g);
                    }else{
                        textRenderer.drawText("H", 152, 44 + row * 13, 2, g);
                    }
                }
                // Each arrow is hidden only at its end of the scroll range, 1 or 21.
                if(board.lastAction!=1){
                    drawArrow(1,168,30,g);
                }//up arrow
                if(board.lastAction!=21){
                    drawArrow(2,0,164,g);
                }//down arrow
                textRenderer.drawSoftKeys("", strings[1], g);
                break;
            case 1: {
                int offset;
                // canCross chooses the half of the table shown; -47 shifts the drawing left to
                // reveal the second half.
                if(canCross){
                    offset=0;
                }else{
                    offset=-47;
                }
                if(roundType==3){
                    drawCenteredText(new StringBuffer().append(strings[91]).append(" ").toString(),true, g);
                }else if(roundType==6){
                    drawCenteredText(strings[92],true, g);
                }else if(roundType==1){
                    drawCenteredText(strings[93],true, g);
                }else{
                    drawCenteredText(strings[94],true, g);
                }

                drawHeadline(offset, g);
                drawScoreTable(offset, g);
                if(canCross){
                    drawArrow(4,170,174,g);
                }else{
                    drawArrow(3,0,174,g);
                }
                if(textRenderer.disabled){
                    textRenderer.drawSoftKeys("", strings[7], g);
                }else{
                    switch(roundType){
                        case 3:
                            textRenderer.drawSoftKeys("", strings[7], g);
                            break;
                        case 5:
                        case 6:
                            textRenderer.drawSoftKeys("", strings[7], g);
                            break;
                        default:
                            textRenderer.drawSoftKeys("", strings[7], g);
                            break;
                    }
                }
                break;
            }
            case 3:
                // gameOver is computed only on the result page, so the tick 3 branches below that
                // read it see a value from this same call. On any other page it stays false.
                gameOver = isRoundOver();
                drawCenteredText(strings[61],false, g);
                g.setColor(6008639);
                //text for round win
                if(gameOver){
                    if(allowInput){
                        textRenderer.drawText(strings[95], (176 - measureText(strings[95], 1)) / 2, 70, 1, g);
                        textRenderer.drawText(strings[96], (176 - measureText(strings[96], 1)) / 2, 90, 1, g);
                    }else{
                        textRenderer.drawText(strings[97], (176 - measureText(strings[97], 1)) / 2, 70, 1, g);
                        textRenderer.drawText(strings[98], (176 - measureText(strings[98], 1)) / 2, 90, 1, g);
                        if(roundType==3){
                            textRenderer.drawText(strings[99], (176 - measureText(strings[99], 1)) / 2, 110, 1, g);
                            if(!firstRoundDone){
                                textRenderer.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
                                textRenderer.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
                            }
                        }else if(roundType==6){
                            textRenderer.drawText(new StringBuffer().append(strings[92]).append(strings[102]).toString(), (176 - measureText(new StringBuffer().append(strings[92]).append(strings[102]).toString(), 1)) / 2, 110, 1, g);
                            if(!hasSpecial){
                                textRenderer.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
                                textRenderer.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
                            }
                        }else if(roundType==1){
                            textRenderer.drawText(new StringBuffer().append(strings[93]).append(strings[102]).toString(), (176 - measureText(new StringBuffer().append(strings[93]).append(strings[102]).toString(), 1)) / 2, 110, 1, g);
                        }else{
                            textRenderer.drawText(new StringBuffer().append(strings[94]).append(strings[102]).toString(), (176 - measureText(new StringBuffer().append(strings[94]).append(strings[102]).toString(), 1)) / 2, 110, 1, g);
                            if(!hasPenalty){
                                textRenderer.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
                                textRenderer.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
                            }
                        }
                    }

                }else{
                    //text for round loss
                    if(roundType==3){
                        // The suffix depends only on the last digit of the place; for example, 22
                        // takes strings[105] and 47 takes strings[90].
                        String placeText = Integer.toString(holeScores[bonusIndex]);
                        String placeWithSuffix;
                        if(holeScores[bonusIndex]%10==1){
                            placeWithSuffix = new StringBuffer().append(placeText).append(strings[104]).toString();
                        }else if(holeScores[bonusIndex]%10==2){
                            placeWithSuffix = new StringBuffer().append(placeText).append(strings[105]).toString();
                        }else if(holeScores[bonusIndex]%10==3){
                            placeWithSuffix = new StringBuffer().append(placeText).append(strings[106]).toString();
                        }else{
                            placeWithSuffix = new StringBuffer().append(placeText).append(strings[90]).toString();
                        }

                        textRenderer.drawText(strings[107], (176 - measureText(strings[107], 1)) / 2, 70, 1, g);
                        textRenderer.drawText(new StringBuffer().append(placeWithSuffix).append(".").toString(), (176 - measureText(new StringBuffer().append(placeWithSuffix).append(".").toString(), 1)) / 2, 90, 1, g);
                    }else{
                        if(roundType==1){
                            textRenderer.drawText(strings[108], (176 - measureText(strings[108], 1)) / 2, 70, 1, g);
                            textRenderer.drawText(strings[109], (176 - measureText(strings[109], 1)) / 2, 90, 1, g);
                        }else{
                            textRenderer.drawText(strings[110], (176 - measureText(strings[110], 1)) / 2, 70, 1, g);
                        }

                    }
                }
                // While allowInput is set (another round is on offer), both soft keys are shown.
                if(allowInput){
                    textRenderer.drawSoftKeys(strings[5], strings[6], g);
                }else if(!gameOver){
                    if(roundType==1){
                        textRenderer.drawSoftKeys(strings[6], strings[5], g);
                    }else{
                        textRenderer.drawSoftKeys("", strings[7], g);
                    }
                }else{
                    textRenderer.drawSoftKeys("", strings[7], g);
                }
                break;
            default:
                break;
        }
        switch(keyAction){
            case 1:
                dragOffset=0;
                switch(roundType){
                    case 3:
                        // The ranking list scrolls only in roundType 3 and only on page 0, one row
                        // per key press, clamped to 1 to 21.
                        if((board.tick)==0){
                            board.lastAction--;
                            if(board.lastAction<1){
                                board.lastAction=1;
                            }

                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                dragOffset=0;
                switch(roundType){
                    case 3:
                        if((board.tick)==0){
                            board.lastAction++;
                            if(board.lastAction>(21)){
                                board.lastAction=21;
                            }
                        }
                        break;
                    default:
                        break;
                }

                break;
            case 3:
                dragOffset=0;
                canCross=true;
                break;
            case 4:
                canCross=false;
                dragOffset=0;
                break;
            case 5:
            case 7: {
                dragOffset=0;
                // A disabled renderer on the scorecard page skips all round handling and goes
                // straight to screen 102.
                if(textRenderer.disabled && board.tick==1){
                    screenState=102;
                    return;
                }
                switch(roundType){
                    case 1:
                        dragOffset=0;
                        switch (board.tick) {
                            case 1:
                                // A hole is passed when its stroke count in row 0 is at or under
                                // par, and parTable is indexed by difficulty - 1. Reaching a hole
                                // beyond maxLevel (up to 18) records it, saves, and switches to
                                // screen 114 before the holeCount check, so the unlock takes
                                // precedence over ending the round.
                                if (cellState[difficulty - 1] <= parTable[difficulty - 1]) {
                                    difficulty++;
                                    if (difficulty > maxLevel && difficulty <= 18) {
                                        maxLevel = (byte) difficulty;
                                        subState = 3;
                                        screenState = 114;
                                        saveGame(false);
                                        return;
                                    }
                                    if (difficulty > holeCount) {
                                        hasPendingScores = true;
                                        break;
                                    }
                                    screenState = 113;
                                    break;
                                }
                                // Over par goes to the result page instead of the next hole.
                                board.tick = 3;
                                confirmPending = false;
                                break;
                            case 3:
                                if (difficulty <= holeCount) {
                                    screenState = 113;
                                    // A retry clears the stored stroke count for the current hole
                                    // before the hole screen restarts.
                                    cellState[difficulty - 1] = 0;
                                    break;
                                }
                                hasPendingScores = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (board.tick) {
                            case 0:
                                dragOffset=0;
                                // -99 makes the ranking page re-centre on the player the next time
                                // it is shown.
                                board.lastAction=-99;
                                board.tick=1;
                                moveCount=0;
                                computeTotals(difficulty);
                                break;
                            case 1:
                                board.lastAction=-99;
                                difficulty++;
                                if(difficulty>holeCount){
                                    // After the last hole, each (bonusStrokes, level) pair has a
                                    // final level: 0 with 1, 1 with 2, 2 with 4. Reaching it ends
                                    // play on the result page. Otherwise the level advances, play
                                    // restarts at hole 1 and age is cleared.
                                    if((bonusStrokes==0 && level==1) || (bonusStrokes==1 && level==2) || (bonusStrokes==2 && level==4)){
                                        board.tick=3;
                                        return;
                                    }
                                    level++;
                                    difficulty=1;
                                    // holeScores and age both hold 30 entries, so this bound
                                    // covers all of age.
                                    for(int i = 0; i<holeScores.length; i++){
                                        age[i]=0;
                                    }
                                }
                                if(difficulty<=holeCount){
                                    hasCompletedGame=true;
                                    textRenderer.disabled=false;
                                    if (playerCount > 1) {
                                        // Per-player state is reset only with more than one
                                        // player, and it is reached through playerOrder, not by
                                        // direct index.
                                        for ( int i = 0; i < playerCount; i++) {
                                            playerDone[playerOrder[i]] = false;
                                            cellConfirmed[playerOrder[i]] = false;
                                            cellValues[playerOrder[i]] = 0;
                                        }
                                    }
                                    resetGame();
                                }
                                break;
                            case 3:
                                hasOptions=false;
                                saveGame(hasOptions);
                                // Each round type sets its own completion flag once: roundType 3
                                // sets firstRoundDone, 5 sets hasPenalty and 6 sets hasSpecial.
                                // allWon becomes true only when all three are set.
                                if(gameOver && !(allWon) && !(firstRoundDone)){
                                    firstRoundDone = true;
                                    if(firstRoundDone && hasSpecial && hasPenalty){
                                        allWon = true;
                                    }
                                }
                                int points = bonusScores[bonusIndex];
                                // A high-score entry is offered only when bonusStrokes is 2 and
                                // the total is negative. scoreBoard is kept in ascending order, so
                                // the new score goes into the first slot whose score is greater
                                // than or equal to it. If no slot qualifies, editIndex stays -1
                                // and the scores are only marked pending.
                                if(bonusStrokes==2 && points<0){
                                    editIndex=-1;
                                    for(int i=0; i<10; i++){
                                        if(scoreBoard[i]>=points){
                                            editIndex=i;
                                            break;
                                        }
                                    }
                                    if(editIndex>=0){
                                        // shift lower entries down to make room for the new high score
                                        for(int i=8;i>=editIndex; i--){
                                            scoreBoard[i+1]=scoreBoard[i];
                                            names[i+1]=names[i];
                                            levelScores[i+1]=levelScores[i];
                                        }
                                        scoreBoard[editIndex]=points;
                                        names[editIndex]=playerName;
                                        levelScores[editIndex]=chosenRow;
                                        editing=false;
                                        screenState=116;
                                        break;
                                    }
                                    hasPendingScores = true;
                                    break;
                                }
                                hasPendingScores = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                        switch (board.tick) {
                            case 1:
                                if(canContinue){
                                    // This call is made for its effect on allowInput; the returned
                                    // value is not used here.
                                    isRoundOver();
                                    if(!allowInput){
                                        board.tick=3;
                                        finished2 = true;
                                        break;
                                    }
                                }
                                difficulty++;
                                if(difficulty>holeCount){
                                    if(isRoundOver() && allowInput){
                                        allowInput = false;
                                        // Holes are played in the order given by selectedCells,
                                        // with focusIndex as the position. If a continued game
                                        // still has holes left, it moves to the next one.
                                        // Otherwise a fresh 18-hole order is built and all four
                                        // score rows are cleared.
                                        if(canContinue && (focusIndex + 1) < 18){
                                            focusIndex++;
                                        }else{
                                            canContinue = true;
                                            hasOptions = false;
                                            courseSide = 3;
                                            rowCount = 18;
                                            for(int i = 0; i < 18; i++){
                                                selectedCells[i] = i + 1;
                                                for(int j = 0; j < 4; j++){
                                                    cellState[j * 18 + i] = 0;
                                                }
                                            }
                                            // shuffle the hole order by random neighbour swaps
                                            for(int i = 0; i < 30; i++ ){
                                                // swapIndex + 1 must stay below 18, which is why the
                                                // bound is 17 rather than 18. Thirty adjacent swaps
                                                // give a random order that still holds each hole 1
                                                // to 18 exactly once.
                                                int swapIndex = Math.abs(GameUtils.randomBelow(17));
                                                int swapped = selectedCells[swapIndex];
                                                selectedCells[swapIndex] = selectedCells[swapIndex + 1];
                                                selectedCells[swapIndex + 1] = swapped;
                                            }
                                            focusIndex = 0;
                                        }
                                        difficulty = selectedCells[focusIndex];
                                        hasCompletedGame=true;
                                        textRenderer.disabled=false;
                                        if (playerCount > 1) {
                                            for ( int i = 0; i < playerCount; i++) {
                                                playerDone[playerOrder[i]] = false;
                                                cellConfirmed[playerOrder[i]] = false;
                                                cellValues[playerOrder[i]] = 0;
                                            }
                                        }
                                        resetGame();
                                        break;
                                    }
                                    board.tick=3;
                                    finished2 = true;
                                    break;
                                }
                                hasCompletedGame=true;
                                canContinue = false;
                                textRenderer.disabled=false;
                                isActive = true;
                                // difficulty was already advanced, so difficulty - 2 is the
                                // zero-based index of the hole just finished, and playerOrder[n] *
                                // 18 selects that player's row of cellState. When both players
                                // scored the same there and the leader is not lastPick, the order
                                // flips. The flip assumes exactly two players numbered 0 and 1.
                                if(cellState[playerOrder[0] * 18 + difficulty - 2] == cellState[playerOrder[1] * 18 + difficulty - 2] && playerOrder[0] != lastPick){
                                    playerOrder[0] = playerOrder[1];
                                    playerOrder[1] = 1 - playerOrder[0];
                                }
                                lastPick = playerOrder[0];
                                if (playerCount > 1) {
                                    for ( int i = 0; i < playerCount; i++) {
                                        playerDone[playerOrder[i]] = false;
                                        cellConfirmed[playerOrder[i]] = false;
                                        cellValues[playerOrder[i]] = 0;
                                    }
                                }
                                resetGame();
                                break;
                            case 3:
                                hasOptions=false;
                                saveGame(hasOptions);
                                if(gameOver && !(allWon) && !hasPenalty){
                                    hasPenalty=true;
                                    if(firstRoundDone && hasSpecial && hasPenalty){
                                        allWon = true;
                                    }
                                }
                                hasPendingScores = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        switch (board.tick) {
                            case 1:
                                if(canContinue){
                                    isRoundOver();
                                    if(!allowInput){
                                        board.tick=3;
                                        finished2=true;
                                        break;
                                    }
                                }
                                // If canClinch() is true, difficulty jumps straight past the last
                                // hole, so this round ends on the next check instead of playing
                                // the remaining holes.
                                if(canClinch()){
                                    difficulty = holeCount + 1;
                                }else{
                                    difficulty++;
                                }
                                if(difficulty>holeCount){
                                    if(isRoundOver() && allowInput){
                                        allowInput = false;
                                        // Same hole-order rule as the roundType 5 path: advance
                                        // focusIndex while holes remain, otherwise rebuild and
                                        // reshuffle all 18.
                                        if(canContinue && (focusIndex + 1) < 18){
                                            focusIndex++;
                                        }else{
                                            canContinue = true;
                                            hasOptions = false;
                                            courseSide = 3;
                                            rowCount = 18;
                                            for(int i = 0; i < 18; i++){
                                                selectedCells[i] = i + 1;
                                                for(int j = 0; j < 4; j++){
                                                    cellState[j * 18 + i] = 0;
                                                }
                                            }
                                            // shuffle the hole order by random neighbour swaps
                                            for(int i = 0; i < 30; i++ ){
                                                // The bound of 17 keeps swapIndex + 1 inside the 18
                                                // entries of selectedCells.
                                                int swapIndex = Math.abs(GameUtils.randomBelow(17));
                                                int swapped = selectedCells[swapIndex];
                                                selectedCells[swapIndex] = selectedCells[swapIndex + 1];
                                                selectedCells[swapIndex + 1] = swapped;
                                            }
                                            focusIndex = 0;
                                        }
                                        difficulty = selectedCells[focusIndex];
                                        hasCompletedGame=true;
                                        textRenderer.disabled=false;
                                        isActive = true;
                                        if (playerCount > 1) {
                                            for ( int i = 0; i < playerCount; i++) {
                                                playerDone[playerOrder[i]] = false;
                                                cellConfirmed[playerOrder[i]] = false;
                                                cellValues[playerOrder[i]] = 0;
                                            }
                                        }
                                        resetGame();
                                        break;
                                    }
                                    board.tick = 3;
                                    break;
                                }
                                hasCompletedGame=true;
                                textRenderer.disabled=false;
                                isActive = true;
                                // Same tie rule as the roundType 5 path: difficulty - 2 is the
                                // hole just played, and on a tie the order flips unless
                                // playerOrder[0] already equals lastPick.
                                if(cellState[playerOrder[0] * 18 + difficulty - 2] == cellState[playerOrder[1] * 18 + difficulty - 2] && playerOrder[0] != lastPick){
                                    playerOrder[0] = playerOrder[1];
                                    playerOrder[1] = 1 - playerOrder[0];
                                }
                                lastPick = playerOrder[0];
                                if (playerCount > 1) {
                                    for ( int i = 0; i < playerCount; i++) {
                                        playerDone[playerOrder[i]] = false;
                                        cellConfirmed[playerOrder[i]] = false;
                                        cellValues[playerOrder[i]] = 0;
                                    }
                                }
                                resetGame();
                                break;
                            case 3:
                                hasOptions = false;
                                saveGame(hasOptions);
                                if(gameOver && !(allWon) && !(hasSpecial)){
                                    hasSpecial = true;
                                    if(firstRoundDone && hasSpecial && hasPenalty){
                                        allWon = true;

                                    }
                                }
                                hasPendingScores = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 6:
                dragOffset=0;
                // Key 6 acts only on the result page; on every other page it returns before the
                // pending-score exit.
                if(board.tick!=3){
                    return;
                }
                if(roundType==1){
                    hasPendingScores = true;
                }
                break;
            default:
                break;
        }
        // This is the common exit for every round type. difficulty goes back to 1, the 40 assets
        // for screen 102 are preloaded, and the game moves to screen 112 with 102 as the next
        // screen.
        if (hasPendingScores) {
            difficulty = 1;
            textRenderer.reset();
            releaseResources();
            cursor = 0;
            // The static cursor doubles as the loop counter and is reset to 0 again after the loop
            // ends.
            for(; cursor < 40; ++cursor){
                loadAsset(null, 102,cursor);
            }
            cursor=0;
            cursorTick = 0;
            board.tick = 1;
            moveCount = 0;
            computeTotals(difficulty);
            nextScreen = 102;
            animStep = 0;
            confirmPending = false;
            screenState = 112;
            return;
        }
    }
}
