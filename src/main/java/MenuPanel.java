/*
 * Runs a paged in-game menu and renders its text with a bitmap font. MenuPanel keeps the current
 * menu (one row of menuItems), a cursor bounded by firstItem and lastItem, and the item id under
 * it. setMenu, which reset calls, must run before these bounds are valid. handleAction reads one
 * action code and moves the cursor, toggles options, opens submenus, changes Game's screen or play
 * state, or sets dismissed; it then always calls draw. draw centers the title and rows and calls
 * drawItem for each row, which maps an item id to a string and renders it through drawText;
 * drawText measures first and then draws with drawChar, which takes each glyph from a vertical
 * font strip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuPanel {

    private Game game;
    public int menuWidth = 176;
    /**
     * Title string per menu, indexed by currentMenu into Game.strings; six entries, one per row of
     * menuItems.
     */
    private static final int titleIndices[] = {21, 169, 171, 172, 3, 170};
    /**
     * While true, handleAction ignores all input and only redraws. Selecting most items sets it,
     * and so does item 0 when a saved round exists; reset clears it.
     */
    public boolean dismissed;
    /**
     * Item id under the cursor, set to menuItems[currentMenu][cursor] after each move and by
     * setMenu; select dispatches on it.
     */
    public int selectedId;
    /**
     * Index into the current row of menuItems, kept within firstItem..lastItem.
     */
    private int cursor;
    public static Image backgroundImage = null;
    static Image fontImageAlt = null;
    static Image fontImageMain = null;
    static byte[] fontPalettes = {0, 0, 0, 0, 56, 118, 11, -98, -47, 61, 0, 0, 0, -92, -18, 101, -122, 51, 7, -58};
    public static Image overlayImage = null;
    /**
     * While true, back is disabled except in menu 3, and draw hides the left soft key label.
     */
    public boolean roundPaused;
    /**
     * Play state written back to game.playState when item 16 is selected.
     */
    public int resumePhase;
    public int currentMenu;
    /**
     * Menu that was showing before the last setMenu call; back from menu 3 returns to it.
     */
    public int previousMenu;
    public int firstItem;
    public int lastItem;
    /**
     * One row of item ids per menu index. Items 2, 4 and 7 open menus 1, 2 and 3, and drawItem
     * gives each id its label. Item 7 is in both menu 0 and menu 4, so menu 3 can be opened from
     * either.
     */
    public static final int[][] menuItems = {{0, 1, 2, 7, 10, 13, 14, 15}, {3, 4}, {5, 6}, {8, 9}, {16, 17, 19, 7, 15}, {11, 12}};
    private int pendingState;
    /**
     * Number of consecutive cheat actions (8, 9, 10, 11) seen so far.
     */
    private int keySequence;
    /**
     * Pen advance per glyph. Row 0 is used for style 0 and row 1 for every other style. Columns
     * follow drawChar's order: A-Z at 0-25, digits at 26-35, then punctuation at 36-46.
     */
    public static final byte[][] glyphAdvances = {
        {7, 7, 7, 7, 7, 7, 7, 7, 4, 5, 7, 7, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 7, 7, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 6, 4, 7, 7, 4, 4, 4, 8, 8, 7, 3},
        {5, 5, 5, 5, 5, 5, 5, 5, 2, 3, 5, 5, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 5, 5, 5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 4, 2, 5, 5, 2, 2, 2, 6, 6, 5, 1}
    };
    static Image fontImageBlue = null;
    static Image fontImageGreen = null;
    
    /**
     * Leaves cursor, firstItem and lastItem at 0 until setMenu runs, so reset is needed before the
     * menu can scroll.
     */
    MenuPanel(Game game) {
        dismissed = false;
        this.currentMenu = 0;
        this.previousMenu = 0;
        this.roundPaused = false;
        this.pendingState = 0;
        this.keySequence = 0;
        this.game = game;
        this.dismissed = false;
    }

    /**
     * Returns to the main menu and re-enables input. Because setMenu runs first, previousMenu
     * takes the menu that was showing.
     */
    public void reset() {
        setMenu(0);
        this.dismissed = false;
        this.roundPaused = false;
    }

    public void handleAction(int action, Graphics graphics) {
        // Input is ignored while the menu is dismissed, and also when the action equals
        // game.previousKeyAction, so a held key acts once. The panel is still redrawn.
        if (!dismissed && action != game.previousKeyAction) {
            if (action != 0) {
                // The cheat advances only on actions 8, 9, 10 and 11 in that order, because each
                // action must equal keySequence + 8. Any other nonzero action, including an
                // out-of-order one, drops the count to 0. For example, 8, 9, 8 leaves 0, not 1.
                if (keySequence == action - 8) {
                    keySequence++;
                } else {
                    keySequence = 0;
                }
                if (keySequence == 4) {
                    keySequence = 0;
                    game.allWon = true;
                    game.challengeWon = true;
                    game.matchPlayWon = true;
                    game.strokePlayWon = true;
                    // The four cheat flags are always set to true, but practiceCheat toggles each time
                    // the sequence is completed.
                    game.practiceCheat = !game.practiceCheat;
                }
            }
            // Action codes: 1 and 2 move up and down, 3 and 4 toggle the sound or tips item in
            // place, 5 and 7 select, and 6 goes back.
            switch (action) {
                case 1:
                    cursor--;
                    // Up and down wrap within firstItem..lastItem. firstItem is 1 on the main menu
                    // when hasSavedRound is false, which skips item 0.
                    if (cursor < firstItem) {
                        cursor = lastItem;
                    }
                    // Example: on the main menu with no saved round, cursor 1 moves up to 0. That
                    // is below firstItem 1, so it wraps to lastItem 7 and selectedId becomes 15.
                    selectedId = menuItems[currentMenu][cursor];
                    menuWidth = 176;
                    break;
                case 2:
                    cursor++;
                    if (cursor > lastItem) {
                        cursor = firstItem;
                    }
                    selectedId = menuItems[currentMenu][cursor];
                    menuWidth = 176;
                    break;
                case 3:
                case 4:
                    // Left and right only affect items 8 and 9; on any other item they do nothing.
                    if (selectedId == 8) {
                        game.soundOn = !game.soundOn;
                        if (game.soundOn) {
                            GameUtils.setSoundPaused(false);
                        } else {
                            GameUtils.setSoundPaused(true);
                        }
                    } else if (selectedId == 9) {
                        game.tipsOn = !game.tipsOn;
                    }
                    break;
                case 5:
                case 7:
                    menuWidth = 176;
                    // Select dispatches on the item id, not on the row index.
                    switch (selectedId) {
                        case 0:
                            // Item 0 closes the menu only when hasSavedRound is set. Otherwise it does
                            // nothing.
                            dismissed = game.hasSavedRound;
                            break;

                        case 18:
                        // Any id without its own case, such as 1, 3, 5, 6, 13 or 14, closes the
                        // menu just as 18 does.
                        default:
                            dismissed = true;
                            break;

                        case 2:
                            setMenu(1);
                            break;

                        case 4:
                            setMenu(2);
                            break;

                        case 7:
                            setMenu(3);
                            break;

                        // These are the same toggles as left and right, so sound and tips can also
                        // be changed with select.
                        case 8:
                            game.soundOn = !game.soundOn;
                            if (game.soundOn) {
                                GameUtils.setSoundPaused(false);
                            } else {
                                GameUtils.setSoundPaused(true);
                            }
                            break;

                        case 9:
                            game.tipsOn = !game.tipsOn;
                            break;

                        case 10:
                            // Each branch that switches game.screenState also zeroes
                            // game.heldKeyCode.
                            game.screenState = 116;
                            game.heldKeyCode = 0;
                            break;

                        case 16:
                            // Resumes the paused round by restoring the saved play state and
                            // returning to screen 103.
                            roundPaused = false;
                            game.playState = resumePhase;
                            game.screenState = 103;
                            game.heldKeyCode = 0;
                            break;

                        case 15:
                            game.subState = 0;
                            game.screenState = 114;
                            game.heldKeyCode = 0;
                            break;

                        case 17:
                            game.subState = 1;
                            game.screenState = 114;
                            game.heldKeyCode = 0;
                            break;

                        case 19:
                            // Totals for the current hole are computed before switching to play
                            // state 210. Round type 3 starts on result page 0, and every other
                            // round type starts on page 1.
                            game.computeTotals(game.currentHole);
                            game.playState = 210;
                            if (game.roundType == 3) {
                                game.miniMap.resultPage = 0;
                            } else {
                                game.miniMap.resultPage = 1;
                            }
                            menuWidth = 176;
                            game.screenState = 103;
                            game.heldKeyCode = 0;
                            break;
                    }
                    break;

            case 6:
                // Back is blocked while a round is paused, except in menu 3, which can always return to the
                // menu that opened it. Menus 0 and 4 have no parent.
                if (!roundPaused || currentMenu == 3) {
                    if (currentMenu != 0) {
                        menuWidth = 176;
                        // Parent menus: 1 and 5 go to 0, 2 goes to 1, and 3 goes to previousMenu.
                        // Menu 4 keeps its index, so back in menu 4 only moves its cursor to the
                        // first row.
                        switch (currentMenu) {
                            case 1:
                                currentMenu = 0;
                                break;
                            case 2:
                                currentMenu = 1;
                                break;
                            case 5:
                                currentMenu = 0;
                                break;
                            case 3:
                                currentMenu = previousMenu;
                                break;
                            case 0:
                            case 4:
                        }
                        // setMenu records the menu just chosen as previousMenu, because
                        // currentMenu was already replaced above.
                        setMenu(currentMenu);
                    }
                }
                break;
            }
        }
        draw(graphics);
    }

    public void draw(Graphics g) {
        int n = menuItems[currentMenu].length;
        // Rows are 14 px apart and centered in a 148 px band that starts at 24. With 8 items, y =
        // 24 + (148 - 112) / 2 = 42 and the first row sits at 47. With 2 items, y = 84.
        int y = 24 + (148 - 14 * n) / 2;

        game.drawCenteredText(Game.strings[titleIndices[currentMenu]], true, g);

        g.setColor(0xFFFFFF);

        // The cursor row is drawn with inactive false, so drawPanel highlights it. The rows before
        // and after it draw normally.
        for (int i = firstItem; i < cursor; i++) {
            // Each row keeps its index-based position, so a skipped row 0 leaves its slot empty.
            drawItem(menuItems[currentMenu][i], y + i * 14 + 5, true, g);
        }

        drawItem(menuItems[currentMenu][cursor], y + cursor * 14 + 5, false, g);

        for (int i = cursor + 1; i < n; i++) {
            drawItem(menuItems[currentMenu][i], y + i * 14 + 5, true, g);
        }

        // The back label appears under the same test handleAction applies before it acts on action
        // 6.
        if ((!roundPaused || currentMenu == 3) && currentMenu != 0) {
            game.textRenderer.drawSoftKeyLabels(Game.strings[2], Game.strings[1], g);
        } else {
            game.textRenderer.drawSoftKeyLabels("", Game.strings[1], g);
        }
    }

    public void drawItem(int itemId, int y, boolean inactive, Graphics g) {
        String label = "";

        // An id with no case, such as 12, keeps the empty label, so only its panel is drawn.
        switch (itemId) {
            case 0:
                label = Game.strings[11];
                break;
            case 1:
                label = Game.strings[93];
                break;
            case 2:
                label = Game.strings[169];
                break;
            case 3:
                label = Game.strings[91];
                break;
            case 4:
                label = Game.strings[171];
                break;
            case 5:
                label = Game.strings[94];
                break;
            case 6:
                label = Game.strings[92];
                break;
            case 7:
                label = Game.strings[172];
                break;
            case 8:
                label = game.soundOn ? Game.strings[173] : Game.strings[174];
                break;
            case 9:
                label = game.tipsOn ? Game.strings[175] : Game.strings[176];
                break;
            case 10:
                label = Game.strings[170];
                break;
            case 11:
                label = Game.strings[179];
                break;
            case 13:
                label = Game.strings[9];
                break;
            case 14:
                label = Game.strings[8];
                break;
            case 15:
                label = Game.strings[10];
                break;
            case 16:
                label = Game.strings[177];
                break;
            case 17:
                label = Game.strings[178];
                break;
            case 18:
                label = Game.strings[181];
                break;
            case 19:
                label = Game.strings[179];
                break;
            case 874:
                label = Game.strings[122];
                break;
            case 875:
                label = Game.strings[123];
                break;
            case 876:
                label = "18 " + Game.strings[182];
                break;
            case 877:
                label = Game.strings[79];
                break;
            case 878:
                label = Game.strings[80];
                break;
            case 879:
                label = Game.strings[81];
                break;
        }

        // The 100 px panel at x 37 is 13 px tall, leaving one pixel before the next row 14 px
        // below.
        Game.drawPanel(g, 37, y, 100, 13, !inactive);

        // This first call only measures, since a null Graphics draws nothing, and its x and y do
        // not affect the width. The label is then centered on the 176 px width; for example, a
        // width of 56 draws at x 60.
        int textWidth = drawText(label, 88, y + 1, 0, null);
        drawText(label, (176 - textWidth) / 2, y + 2, 0, g);
    }

    /**
     * Returns the pen advance of text, or 0 for an empty string. Letters are upper-cased first,
     * because drawChar maps only capital letters.
     */
    public int drawText(String text, int x, int y, int style, Graphics g) {
        int textLength = text.length();
        if (textLength <= 0) {
            return 0;
        }

        int startX = x;
        String upperText = text.toUpperCase();
        for (int i = 0; i < textLength; i++) {
            // First pass: with a null Graphics, this only sums the advances to get the width.
            startX += drawChar(upperText.charAt(i), startX, y, style, null);
        }

        if (g == null) {
            return startX - x;
        }

        // Save clip
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // clipRect intersects with the caller's clip, so text never draws outside it. The height,
        // 6 for styled text and 8 for style 0, is one glyph row of the strip, so the glyphs above
        // and below stay hidden.
        g.clipRect(x, y, startX - x, style != 0 ? 6 : 8);

        int drawX = x;
        for (int i = 0; i < textLength; i++) {
            drawX += drawChar(upperText.charAt(i), drawX, y, style, g);
        }

        // Restores the saved clip so later drawing is not confined to the text box.
        g.setClip(clipX, clipY, clipW, clipH);

        return drawX - x;
    }

    /**
     * Each label gets a button at least 40 px wide, widened to text width plus 4 once the text
     * reaches 40. For a width of 30, the left text starts at x (40 - 30) / 2 + 3 = 8, and the
     * right button starts at 136 with its text at 144. The width is measured in style 0, while the
     * text is drawn in style 1.
     */
    public void drawSoftKeyLabels(String leftText, String rightText, Graphics g) {
        if (leftText != "") {
            int w = drawText(leftText, 0, 0, 0, null);
            int buttonWidth = 40;
            if (buttonWidth <= w) {
                buttonWidth = w + 4;
            }

            game.drawMeterCap(g, 0, 192, buttonWidth);
            // The clip is reset to the full 176x208 screen, since drawMeterCap may leave it
            // changed.
            g.setClip(0, 0, 176, 208);
            g.setColor(0xFFFFFF);
            drawText(leftText, (buttonWidth - w) / 2 + 3, 195, 1, g);
        }

        if (rightText != "") {
            int w = drawText(rightText, 0, 0, 0, null);

            int buttonWidth = 40;

            if (buttonWidth <= w) {
                buttonWidth = w + 4;
            }

            game.drawMeterCap(g, 176 - buttonWidth, 192, buttonWidth);
            g.setClip(0, 0, 176, 208);
            g.setColor(0xFFFFFF);
            drawText(rightText, 176 - buttonWidth + (buttonWidth - w) / 2 + 3, 195, 1, g);
        }
    }

    /**
     * Returns the pen advance for c and draws the glyph when g is non-null. Glyph i sits at i *
     * charHeight in a vertical strip, so drawing the strip at y - i * charHeight brings that glyph
     * to y, and the caller's clip must hide the rest. Every style other than 0 uses 6 px rows, row
     * 1 of the advance table, and one extra pixel of spacing.
     */
    public static int drawChar(char c, int x, int y, int style, Graphics g)
    {
        int fontRow = style;

        if (fontRow != 0)
        {
             fontRow = 1;
        }

        int charHeight = 8;

        if (fontRow != 0)
        {
            charHeight = 6;
        }

        // Set for the glyph taken from the marker image
        boolean markerGlyph = false;
        // The font strip is vertical; it is shifted up so the glyph lands at y
        int yOffset;
        int advance;

        if (c >= 65 && c <= 90) // Upper case letters
        {
            advance = glyphAdvances[fontRow][c - 65];
            // Example: 'C' in style 0 has index 2 and advance 7, and the strip is drawn at y - 16.
            yOffset = y - (c - 65) * charHeight;
        }
        else if (c >= 48 && c <= 57) // Digits
        {
            advance = glyphAdvances[fontRow][c - 48 + 26];
            // Example: '3' in style 1 has index 29, so the strip is drawn at y - 174 and the
            // advance is 5 + 1 = 6.
            yOffset = y - (c - 48) * charHeight - 26 * charHeight;
        }
        else if (c == '-') // Dash character
        {
            advance = glyphAdvances[fontRow][36];
            yOffset = y - 36 * charHeight;
        }
        else if (c == ':') // Colon character
        {
            advance = glyphAdvances[fontRow][37];
            yOffset = y - 37 * charHeight;
        }
        else if (c == '+') // Plus sign
        {
            advance = glyphAdvances[fontRow][38];
            yOffset = y - 38 * charHeight;
        }
        else if (c == '?') // Question mark
        {
            advance = glyphAdvances[fontRow][39];
            yOffset = y - 39 * charHeight;
        }
        else if (c == '!' || c == '_') // Exclamation mark
        {
            // '!' and '_' share glyph 40.
            advance = glyphAdvances[fontRow][40];
            yOffset = y - 40 * charHeight;
        }
        else if (c == '.') // Period
        {
            advance = glyphAdvances[fontRow][41];
            yOffset = y - 41 * charHeight;
        }
        else if (c == ',') // Comma
        {
            advance = glyphAdvances[fontRow][42];
            yOffset = y - 42 * charHeight;
        }
        else if (c == '%') {
            advance = glyphAdvances[fontRow][43];
            yOffset = y - 43 * charHeight;
        }
        else if (c == '@') {
            advance = glyphAdvances[fontRow][44];
            yOffset = y - 44 * charHeight;
        }
        else if (c == '/') {
            advance = glyphAdvances[fontRow][45];
            yOffset = y - 45 * charHeight;
        }
        else if (c == '\'') {
            advance = glyphAdvances[fontRow][46];
            yOffset = y - 46 * charHeight;
        }
        else if (c == '~') {
            // '~' comes from MiniMap.markerImage and is drawn that way only in style 1; its
            // advance is fixed at 6.
            advance = 6;
            yOffset = y;
            markerGlyph = true;
        }
        else // Unsupported characters only advance the pen
        {
            // Spaces and every other unmapped character draw nothing and return 3 in every style,
            // without the extra pixel.
            return 3;
        }

        if (g != null) // Display to canvas
        {

            if (style == 1)
            {

                if (markerGlyph)
                {

                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipW = g.getClipWidth();
                    int clipH = g.getClipHeight();
                    // Clips to one 6x6 cell and draws the marker image 14 px to the left, so the
                    // image's pixels from column 14 onward fill the cell. The old clip is then
                    // restored.
                    g.setClip(x, yOffset, 6, 6);
                    g.drawImage(MiniMap.markerImage, x - 14, yOffset, 0);
                    g.setClip(clipX, clipY, clipW, clipH);

                }
                else // Normal character
                {

                    g.drawImage(fontImageAlt, x, yOffset, 0);
                }

            }
            else if (style == 0) // Regular font (used in menus)
            {
                g.drawImage(fontImageMain, x, yOffset, 0);
            }
            else if (style == 2)
            {
                g.drawImage(fontImageBlue, x, yOffset, 0);
            }
            else
            {
                g.drawImage(fontImageGreen, x, yOffset, 0);
            }

        }

        return advance + (style != 0 ? 1 : 0);
    }

    /**
     * Sets the bounds and selection for menuIndex. The main menu starts at row 1 when no saved
     * round exists, which hides item 0.
     */
    public void setMenu(int menuIndex) {
        if (menuIndex == 0 && !game.hasSavedRound) {
            cursor = 1;
            selectedId = menuItems[menuIndex][cursor];
            firstItem = 1;
        } else {
            cursor = 0;
            selectedId = menuItems[menuIndex][cursor];
            firstItem = 0;
        }

        lastItem = menuItems[menuIndex].length - 1;
        // previousMenu takes the old menu before currentMenu changes, and back from menu 3 relies
        // on this.
        previousMenu = currentMenu;
        currentMenu = menuIndex;
    }
}
