/*
 * Loads one hole's tile map, green height bitmap and tee and hole positions, then draws two views
 * from them: an overhead map copied out of a wrap-around buffer image, and a first-person
 * landscape built row by row by sampling tile colours along arcs ahead of the ball. Key handlers
 * (handleCursor, steerAim, drawLayer) move the aim point, heading or pan cursor, set redraw flags,
 * and then call the drawing methods. Much of the state is static and shared by all instances:
 * tileGrid, tileShades, the landscape scratch buffers, the dirty tile range and the redraw flags.
 * loadTileset must fill tileShades before onEnterLevel, because tileTypeAt reads it straight after
 * the map loads. mapImage, screenGraphics, tileImage, ringRadii and ringDepths are never assigned
 * in this class, so they must be set before anything is drawn. needsFullRedraw gates renderSlot,
 * so the backdrop is rebuilt only after a reset or turn sets it.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Overhead map and landscape renderer.
 *
 * <p>Draws the overhead hole view and the first-person landscape
 * backdrop, manages aiming, movement, camera behavior, and the on-screen
 * target/range indicators.
 */
public class MapView {

    /**
     * Shared game context, read for the current hole, players, skill level, swing meter, ball
     * controller and play state.
     */
    Game game;

    /**
     * World pixels per map tile; it divides map sizes into tile counts and world points into tile
     * cells.
     */
    private final int tileSize;

    /**
     * Tile counts of the loaded map, set in loadLevel from the pixel size divided by 16 with any
     * remainder dropped; drawTileRange clamps to them.
     */
    private static int tileColumns;
    private static int tileRows;
    /**
     * Map size in world pixels, read from the map file header; aim, view and sample points are
     * clamped against it.
     */
    public int mapWidth;
    public int mapHeight;

    /**
     * Indexed [column][row]. Each entry holds a tile index into the tileset in its low 14 bits,
     * with bits 15 and 14 as mirror flags.
     */
    public static short[][] tileGrid;
    /**
     * Surface code under the ball as returned by tileTypeAt; updateLie and drawTarget branch on
     * it.
     */
    public int tileType;
    /**
     * Tee position for the current skill level, picked by selectStartTile.
     */
    public int startX;
    public int startY;
    /**
     * Hole position, the fourth spawn point of the hole.
     */
    public int goalX;
    public int goalY;

    /** Set when the aim point lies beyond the range allowed for the club. */
    public static boolean aimOutOfRange = false;

    /** Four points per hole: three tee positions followed by the hole position. */
    public static final short[][] spawnPoints = {{110, 886}, {128, 848}, {86, 760}, {86, 66}, {264, 1082}, {258, 1068}, {234, 1022}, {166, 82},
            {60, 954}, {72, 902}, {96, 792}, {126, 82}, {128, 504}, {123, 478}, {109, 435}, {94, 106},
            {56, 1106}, {68, 1068}, {88, 1019}, {190, 54}, {257, 925}, {249, 889}, {244, 833}, {186, 90},
            {112, 511}, {196, 461}, {112, 417}, {134, 122}, {66, 998}, {84, 930}, {272, 871}, {186, 66},
            {80, 789}, {80, 769}, {82, 721}, {86, 126}, {72, 977}, {80, 932}, {106, 807}, {162, 94},
            {104, 965}, {110, 920}, {122, 868}, {114, 94}, {308, 994}, {290, 944}, {276, 910}, {222, 138},
            {152, 826}, {152, 787}, {152, 728}, {90, 82}, {98, 454}, {90, 400}, {96, 346}, {110, 70},
            {128, 1239}, {147, 1180}, {160, 1131}, {110, 98}, {32, 895}, {64, 828}, {92, 772}, {82, 106},
            {170, 440}, {80, 424}, {84, 381}, {90, 78}, {159, 985}, {185, 969}, {257, 900}, {130, 82}};
    /**
     * Only the bounds of each green live here; the per-pixel heights inside them come from
     * green.dat.
     */
    private static final int[][] greenRects = {{49, 33, 48, 64}, {129, 49, 80, 64}, {81, 49, 48, 64}, {65, 65, 64, 64}, {145, 17, 64, 48}, {145, 49, 64, 64}, {97, 81, 64, 64},
            {145, 33, 64, 48}, {33, 81, 96, 80}, {113, 49, 80, 80}, {81, 49, 80, 64}, {177, 81, 64, 96}, {33, 49, 80, 48}, {65, 17, 64, 80}, {49, 65, 80, 48}, {33, 65, 64, 48},
            {49, 17, 48, 80}, {81, 33, 64, 48}};
    /**
     * Screen point of the hole marker, set by drawTarget and drawHud; drawLayer adds panX and panY
     * to it to place the target cursor.
     */
    public int centerX;
    public int centerY;
    /**
     * World position the views are drawn from; copied from the ball controller, the tee or a saved
     * position by the reset methods.
     */
    public int ballX;
    public int ballY;
    /**
     * Top-left world corner of the overhead view, kept inside the map by centerCamera,
     * handleCursor and centerOnAim.
     */
    public int viewY;
    public int viewX;
    /**
     * Facing in degrees, used with GameUtils.cos and sin. Aim y subtracts the sine, so larger
     * angles turn toward smaller world y. The turn code wraps it back into 0..360.
     */
    public int heading;
    /**
     * The constructor resets screenHeight to 208, the drawn height used throughout; canvasHeight
     * is the landscape band height, 80 normally and 160 in play state 208.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 220;
    public static int canvasWidth = 176;
    public static int canvasHeight = 80;

    /**
     * Size of the 13 by 12 projected grid arrays (gridXs, gridYs, gridHeights), indexed
     * [row][column].
     */
    private final int cellCols;
    private final int cellRows;
    /**
     * Wrap-around buffer image; the overhead map is copied out of it in pieces, and the landscape
     * is drawn from its bottom rows.
     */
    public static Image mapImage;
    /**
     * Context through which drawTileRange, renderSlot, flushBuffer and drawGrid draw; the views
     * then copy from mapImage.
     */
    public static Graphics screenGraphics;
    /**
     * Turns the slope grid over the green on and off; toggleGrid flips it.
     */
    private boolean showGrid;
    public static int[][] gridHeights;
    public static int[][] gridXs;
    public static int[][] gridYs;
    private int greenX;
    private int greenY;
    private int greenW;
    private int greenH;
    /**
     * Indexed [x][y] relative to the green's corner; each value is a 4-bit height taken from the
     * high nibble of a run code.
     */
    public static byte[][] greenMap;
    /**
     * Green heights per landscape pixel: canvasWidth bytes per row for 80 rows, filled by
     * renderSlice and read by drawGrid.
     */
    public static byte[] heightBuffer = null;
    public int holePar;
    /**
     * Subtracted from each ring radius, so sampling starts this many units nearer the ball.
     */
    private int lookAhead;
    /**
     * Tileset of 16-pixel tiles, 208 by 192 pixels, so 13 tiles per row and 12 rows.
     */
    public static Image tileImage;
    private static int tilesetWidth = 208;
    private static int tilesetHeight = 192;
    private static int tilesPerRow = 13;
    private static int tilesPerColumn = 12;

    /**
     * Vertical shift of the landscape image and flag; steerAim raises it by 2 per call up to 24
     * while fastDraw is set.
     */
    public int slideOffset;
    public boolean fastDraw;
    /**
     * Tileset pixels as 4-bit palette indices, two per byte: the even pixel sits in the low nibble
     * and the odd one in the high nibble. One tileset row takes 104 bytes.
     */
    public static byte[] tileShades;
    /**
     * Whether the aim point lies on a playable surface; it picks the dot colours of the flight
     * curve.
     */
    private boolean aimPlayable;
    private int stepSize;
    public static boolean paused = false;
    public int holdFrames;
    public boolean aimChanged;
    /**
     * Per-row arc radius and depth passed to Trig.arcPoints; consecutive rows with equal pairs
     * reuse the previous sample.
     */
    public static byte[] ringRadii;
    public static byte[] ringDepths;
    /**
     * Offset of the target cursor from the hole marker on the landscape, limited by drawLayer to
     * ±50 across and ±20 down.
     */
    int panX;
    int panY;
    int cursorCell;
    /**
     * Map-pixel distance between the ball and the aim point; halving it gives the yardage passed
     * to selectClub.
     */
    public int distance;
    /**
     * Distance to the hole in yards, that is map pixels halved and never below zero.
     */
    public int holeYards;
    public int hintCount;
    public static Image hudImage;
    /**
     * Set to make drawTiles redraw every buffered tile; club changes and resetView set it.
     */
    static boolean allDirty = true;
    /**
     * Tile range, exclusive at right and bottom, that the buffer currently holds; drawTiles
     * compares it with the new range to redraw only new strips.
     */
    static int dirtyLeft;
    static int dirtyTop;
    static int dirtyRight;
    static int dirtyBottom;
    /**
     * Tile size in pixels and its log2, so x >> tileShift gives the tile column.
     */
    public static byte tileWidth = 16;
    public static byte tileHeight = 16;
    public static byte tileShift = 4;
    public static short viewWidth = 176;
    public static short viewHeight = 204;
    public static short sceneWidth = 176;
    public static short sceneHeight = 80;
    public static byte tileCount = 120;
    public static short canvasHalfWidth = 192;
    /**
     * View size plus two tiles, rounded down to a whole tile: (176 + 32) & ~15 = 208 and (204 +
     * 32) & ~15 = 224. The sum is formed before the mask because + binds tighter than &.
     */
    public static short bufferWidth = (short) (viewWidth + (tileWidth << 1) & ~(tileWidth - 1));
    public static short bufferHeight = (short) (viewHeight + (tileHeight << 1) & ~(tileHeight - 1));
    public static byte gridWidth = 2;
    public static short gridTileX = 128;
    public static short gridTileY = 208;
    public static int gridLen = gridTileX * gridTileY;
    /**
     * Aim point in world pixels; -1 until updateTarget or resetAim places it.
     */
    public int aimX;
    public int aimY;
    /**
     * Counts held-key frames so steps grow while a key stays down; any frame without a direction
     * key resets it.
     */
    private int keyRepeats;
    /**
     * Set when the landscape backdrop must be rebuilt; renderSlot does nothing while it is false.
     */
    public boolean needsFullRedraw;
    boolean showAim;
    /**
     * One fifth of the remaining turn (12 / 60), signed; drawAimIndicator bends the flight curve
     * by it.
     */
    public int turnRate;
    /**
     * Turning state of steerAim: the heading toward the aim, the step direction (-1, 0 or 1), the
     * remaining angular error, the turn still to be applied after release, and its opposite sign.
     */
    int targetHeading;
    int turnDirection;
    int headingError;
    int pendingTurn;
    int turnSign;
    private int idleFrames;
    /**
     * Percentage applied for the ball's lie; updateLie sets 100 and lowers it for some surfaces
     * and clubs.
     */
    public int slowFactor;
    /**
     * Scratch buffers for building the landscape: arc sample points, their colour indices and
     * heights, one resampled row of indices and heights, and 40 rows of ARGB pixels. They are
     * allocated before a build and nulled after it.
     */
    static int[][] pathPoints = null;
    static int[] pathShades;
    static int[] pathHeights;
    static int[] rowPixels;
    static int[] rowHeights;
    static int[] screenPixels;
    /**
     * Ring index at which the next renderSlice starts; flushBuffer advances it by 20 because each
     * slice uses two screen rows per ring.
     */
    static int ringBase;
    static int pixelCount;
    /**
     * Rows already copied into the buffer during a state-208 build; the next block is drawn this
     * many rows above the buffer bottom.
     */
    static int drawnRows;
    /**
     * Set when drawTarget must recompute the hole distance and bearing before drawing.
     */
    static boolean needsRecalc = false;
    /**
     * 208 × 192 = 39936 tileset pixels, the count loadTileset decodes.
     */
    static int tilesetPixels = tilesetWidth * tilesetHeight;
    /**
     * Eight ARGB colours indexed by tile shade; tileTypeAt turns a sampled colour back into a
     * surface code.
     */
    int[] palette;
    /**
     * Three layer offsets, moved by 2, 3 and 5 pixels per turn step and wrapped modulo
     * canvasWidth.
     */
    int[] parallaxOffsets;
    /**
     * Animation phase of the flight-curve dots, cycling 0..3.
     */
    int frameTick;
    private int blinkTick;
    /**
     * Bearing of the hole minus the heading, kept in 0..359 by drawTarget.
     */
    private int relativeAngle;

    /**
     * Constructs a map view for the shared game context.
     *
     * @param game owning game instance
     */
    public MapView(Game game) {
        // Instance settings start from fixed values; the static sizes reset below apply to every
        // instance.
        this.tileSize = 16;
        this.cellCols = 12;
        this.cellRows = 13;
        this.showGrid = true;
        this.holePar = 5;
        this.lookAhead = 5;
        this.slideOffset = 0;
        this.fastDraw = false;
        this.stepSize = 0;
        this.holdFrames = 0;
        this.aimChanged = false;
        this.distance = 0;
        this.holeYards = 0;
        this.hintCount = 0;
        this.aimX = -1;
        this.aimY = -1;
        this.keyRepeats = 0;
        this.turnRate = 0;
        this.targetHeading = 0;
        this.turnDirection = 0;
        this.headingError = 0;
        this.pendingTurn = 0;
        this.turnSign = 0;
        this.idleFrames = 0;
        this.palette = new int[] {-13544483, -12141722, -16223195, -16154331, -10971374, -7221461, -3628, -16777216};
        this.parallaxOffsets = new int[] {0, 0, 0};
        this.frameTick = 0;
        this.blinkTick = 0;
        // Static, so creating a view also makes any existing view recompute the hole bearing.
        needsRecalc = true;
        this.needsFullRedraw = true;
        this.game = game;
        // screenHeight becomes 208 here, replacing the 220 set in its declaration; the camera
        // clamps use this value.
        screenWidth = 176;
        screenHeight = 208;
        canvasWidth = 176;
    }

    /**
     * Resets the view for a fresh hole and loads the level map.
     */
    public void onEnterLevel() {
        // resetView may have left the band at 160 rows for the green view, so a new hole starts at
        // 80.
        canvasHeight = 80;
        loadLevel();
        needsRecalc = true;
        this.needsFullRedraw = true;
        // Runs after loadLevel, because ballX and ballY are moved to the tee there.
        this.tileType = tileTypeAt(this.ballX, this.ballY);
        this.slowFactor = 100;
        // parTable is read only for holes 1..18, at index hole - 1; later holes keep the previous
        // par.
        if (this.game.currentHole <= 18) {
            this.holePar = Game.parTable[this.game.currentHole - 1];
        }
    }

    /**
     * Loads level data: map grid, green bitmap, spawn points, and path surface.
     */
    public void loadLevel() {
        byte value = 0;
        int segmentLen = 0;
        byte code;
        // Old arrays are dropped before the new ones are allocated, so both never sit in memory
        // together.
        if (tileGrid != null) {
            tileGrid = null;
            greenMap = null;
        }
        // One resource per hole, named "/map" plus the hole number plus ".dat".
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(new StringBuffer().append("/map").append(this.game.currentHole).append(".dat").toString()));
        try {
            // Two big-endian 16-bit values, height first. For example bytes 4 and 176 give 4 × 256
            // + 176 = 1200.
            this.mapHeight = in.read() * 256 + in.read();
            this.mapWidth = in.read() * 256 + in.read();
            tileRows = this.mapHeight / tileSize;
            tileColumns = this.mapWidth / tileSize;
            tileGrid = new short[tileColumns][tileRows];
            readMapTiles(in);
            in.close();
        } catch (Exception exception) {
        }
        in = null;
        try {
            // greenRects gives one rectangle per hole (x, y, width, height) that bounds the green
            // bitmap in world pixels; the hole number (game.currentHole) must lie in 1..18.
            this.greenX = greenRects[this.game.currentHole - 1][0];
            this.greenY = greenRects[this.game.currentHole - 1][1];
            this.greenW = greenRects[this.game.currentHole - 1][2];
            this.greenH = greenRects[this.game.currentHole - 1][3];
            in = new DataInputStream(getClass().getResourceAsStream("/green.dat"));
            // Cells are filled row by row across the green width: cell n goes to x = n % greenW
            // and y = n / greenW.
            greenMap = new byte[this.greenW][this.greenH];
            // Run-length coded: low nibble is the run length, or 0 when a length byte follows.
            for(int cell = 0; cell < this.greenH * this.greenW; ++cell) {
                // A run has ended once segmentLen is 1 or less. For example code 0x35 writes value
                // 3 with segmentLen 5, then four more cells count it down 4, 3, 2, 1, which gives
                // five cells.
                if (segmentLen <= 1) {
                    code = (byte)in.read();
                    if ((code & 15) == 0) {
                        // Extended run: this cell is written now and the following byte becomes
                        // the count left.
                        greenMap[cell % this.greenW][cell / this.greenW] = value = (byte)((code & 240) >> 4);
                        segmentLen = (byte)in.read();
                        continue;
                    }
                    segmentLen = code & 15;
                    value = (byte)((code & 240) >> 4);
                    greenMap[cell % this.greenW][cell / this.greenW] = value;
                } else {
                    --segmentLen;
                    greenMap[cell % this.greenW][cell / this.greenW] = value;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Fills startX, startY, goalX and goalY before the ball is placed on the tee below.
            selectStartTile();
            try {
                // gridHeights is kept between holes and only cleared here; drawGrid fills it
                // again.
                if (gridHeights == null) {
                    gridHeights = new int[this.cellRows][this.cellCols];
                }
                for(int a = 0; a < this.cellRows; ++a) {
                    for(int b = 0; b < this.cellCols; ++b) {
                        gridHeights[a][b] = 0;
                    }
                }
            } catch (Exception e) {}
            if (gridXs == null) {
                gridXs = new int[this.cellRows][this.cellCols];
            }
            if (gridYs == null) {
                gridYs = new int[this.cellRows][this.cellCols];
            }
            // Every column of a row shares one screen y. Row spacing widens toward the bottom, and
            // rows 11 and 12 are both 183.
            for(int col = 0; col < this.cellCols; ++col) {
                gridYs[0][col] = 51;
                gridYs[1][col] = 58;
                gridYs[2][col] = 61;
                gridYs[3][col] = 67;
                gridYs[4][col] = 75;
                gridYs[5][col] = 85;
                gridYs[6][col] = 96;
                gridYs[7][col] = 107;
                gridYs[8][col] = 121;
                gridYs[9][col] = 137;
                gridYs[10][col] = 158;
                gridYs[11][col] = 183;
                gridYs[12][col] = 183;
                for(int row = 0; row < this.cellRows; ++row) {
                    // Cells never given an x stay -1. The mirror then puts 176 - (-1) = 177 at
                    // their right-half partners, as in all of row 0.
                    gridXs[row][col] = -1;
                }
            }
            gridXs[1][5] = 88;
            gridXs[1][4] = 85;
            gridXs[1][3] = 83;
            gridXs[1][2] = 78;
            gridXs[1][1] = 70;
            gridXs[1][0] = 63;
            gridXs[2][5] = 87;
            gridXs[2][4] = 84;
            gridXs[2][3] = 80;
            gridXs[2][2] = 73;
            gridXs[2][1] = 64;
            gridXs[2][0] = 53;
            gridXs[3][5] = 86;
            gridXs[3][4] = 81;
            gridXs[3][3] = 75;
            gridXs[3][2] = 63;
            gridXs[3][1] = 50;
            gridXs[3][0] = 21;
            gridXs[4][5] = 85;
            gridXs[4][4] = 77;
            gridXs[4][3] = 67;
            gridXs[4][2] = 50;
            gridXs[4][1] = 29;
            gridXs[4][0] = -3;
            gridXs[5][5] = 83;
            gridXs[5][4] = 71;
            gridXs[5][3] = 57;
            gridXs[5][2] = 34;
            gridXs[5][1] = 3;
            gridXs[6][5] = 82;
            gridXs[6][4] = 65;
            gridXs[6][3] = 47;
            gridXs[6][2] = 15;
            // This writes row 5 again, so gridXs[5][1] ends as -3 and not 3; row 6, column 1 stays
            // at -1.
            gridXs[5][1] = -3;
            gridXs[7][5] = 80;
            gridXs[7][4] = 60;
            gridXs[7][3] = 36;
            gridXs[7][2] = -2;
            gridXs[8][5] = 78;
            gridXs[8][4] = 52;
            gridXs[8][3] = 22;
            gridXs[9][5] = 75;
            gridXs[9][4] = 44;
            gridXs[9][3] = 7;
            gridXs[10][5] = 71;
            gridXs[10][4] = 33;
            gridXs[10][3] = -20;
            gridXs[11][5] = 67;
            gridXs[11][4] = 20;
            gridXs[12][5] = 67;
            gridXs[12][4] = 20;
            // Right half mirrors the left half.
            for(int row = 0; row < this.cellRows; ++row) {
                for(int col = 6; col < this.cellCols; ++col) {
                    // Mirror around the canvas: column c takes canvasWidth minus the x of column
                    // 11 - c. For example, gridXs[1][6] = 176 - 88 = 88.
                    gridXs[row][col] = canvasWidth - gridXs[row][11 - col];
                }
            }
        }catch (Exception e) {}
        // The ball starts on the tee chosen for the skill level.
        this.ballX = this.startX;
        this.ballY = this.startY;
        // Each player's remembered position, indexed through playerOrder, is reset to the same
        // tee.
        if (this.game.playerCount > 1) {
            for(int player = 0; player < this.game.playerCount; ++player) {
                this.game.lastBallPos[this.game.playerOrder[player]][0] = this.startX;
                this.game.lastBallPos[this.game.playerOrder[player]][1] = this.startY;
            }
        }
        try {
            // Points the view at the hole; if the angle call throws, the previous heading stays.
            this.heading = GameUtils.angleBetween(this.ballX, this.ballY, this.goalX, this.goalY);
        } catch (Exception e) {}
    }


    /**
     * Draws the visible part of the map buffer, first redrawing the tile
     * strips that scrolled into view.
     *
     * @param g graphics context
     * @param x world x coordinate
     * @param y world y coordinate
     */
    static void drawTiles(Graphics g, int x, int y) {
        // Tile range the buffer must hold for a view at (x, y): 208 >> 4 = 13 columns and 224 >> 4
        // = 14 rows from the top-left tile.
        int left = x >> tileShift;
        int right = left + (bufferWidth >> tileShift);
        int top = y >> tileShift;
        int bottom = top + (bufferHeight >> tileShift);


        // After allDirty, the whole range is drawn once and recorded as current, so the strip
        // checks below find nothing to add.
        if (allDirty) {
            allDirty = false;
            drawTileRange(left, top, right, bottom);
            dirtyLeft = left;
            dirtyTop = top;
            dirtyRight = right;
            dirtyBottom = bottom;
        }


        // Each world column maps to a fixed slot in the buffer ((column × 16) mod 208), so a
        // scroll draws only the newly exposed columns. For example left 10 → 11 with dirtyRight 23
        // draws column 23 alone.
        if (dirtyLeft != left) {
            if (dirtyLeft < left) {
                drawTileRange(dirtyRight, top, right, bottom);
            } else {
                drawTileRange(left, top, dirtyLeft + 1, bottom);
            }
            dirtyLeft = left;
            dirtyRight = right;
        }


        // Same strip logic for rows, drawn across the full new column range.
        if (dirtyTop != top) {
            if (dirtyTop < top) {
                drawTileRange(left, dirtyBottom, right, bottom);
            } else {
                drawTileRange(left, top, right, dirtyTop + 1);
            }
            dirtyTop = top;
            dirtyBottom = bottom;
        }


        // The view's top-left corner within the buffer, and where its far edges land after
        // wrapping.
        int drawX = x % bufferWidth;
        int drawY = y % bufferHeight;
        int endX = (x + viewWidth) % bufferWidth;
        int endY = (y + viewHeight) % bufferHeight;
        int w = viewWidth;
        int h = viewHeight;


        // The buffer wraps around, so the view may need up to four pieces.
        if (endX > drawX) {
            if (endY > drawY) {
                drawClipped(g, drawX, drawY, w, h, 0, 0);
            } else {
                drawClipped(g, drawX, drawY, w, h - endY, 0, 0);
                drawClipped(g, drawX, 0, w, endY, 0, h - endY);
            }
        } else if (endY > drawY) {
            drawClipped(g, drawX, drawY, w - endX, h, 0, 0);
            drawClipped(g, 0, drawY, endX, h, w - endX, 0);
        } else {
            drawClipped(g, drawX, drawY, w - endX, h - endY, 0, 0);
            drawClipped(g, drawX, 0, w - endX, endY, 0, h - endY);
            drawClipped(g, 0, drawY, endX, h - endY, w - endX, 0);
            drawClipped(g, 0, 0, endX, endY, w - endX, h - endY);
        }

        // Leaves the caller's context clipped to the view area.
        g.setClip(0, 0, viewWidth, viewHeight);
    }


    /**
     * Draws the tiles of the given tile range into the wrap-around map buffer.
     *
     * @param startCol first tile column
     * @param startRow first tile row
     * @param endCol end tile column (exclusive)
     * @param endRow end tile row (exclusive)
     */
    static void drawTileRange(int startCol, int startRow, int endCol, int endRow) {

        // Limits are clamped into 0..tile count, so ranges that reach off the map draw nothing
        // there.
        int firstRow = startRow < 0 ? 0 : (startRow > tileRows ? tileRows : startRow);
        int firstCol = startCol < 0 ? 0 : (startCol > tileColumns ? tileColumns : startCol);
        int lastRow = endRow < 0 ? 0 : (endRow > tileRows ? tileRows : endRow);
        int lastCol = endCol < 0 ? 0 : (endCol > tileColumns ? tileColumns : endCol);


        // Buffer slot of the first column; rows and columns then step 16 pixels and wrap at the
        // buffer size.
        int tilePixelX = (firstCol << 4) % bufferWidth;

        for(int j = firstCol; j < lastCol; ++j) {

            int tilePixelY = (firstRow << 4) % bufferHeight;

            for(int k = firstRow; k < lastRow; ++k) {

                int entry = MapView.tileGrid[j][k];
                int flipMode = 0;

                // Bit 15 gives flip mode 1 and bit 14 gives 2; the combined mode goes to
                // GameUtils.drawRegionTransformed.
                if ((entry & 32768) != 0) {
                    flipMode |= 1;
                }

                if ((entry & 16384) != 0) {
                    flipMode |= 2;
                }

                // Tiles sit 13 to a row in the tileset. For example tile 27 starts at x (27 % 13)
                // × 16 = 16 and y (27 / 13) × 16 = 32.
                int tileId = entry & 16383;
                int srcX = (tileId % tilesPerRow) << 4;
                int srcY = (tileId / tilesPerRow) << 4;


                // Clipping to one tile cell and drawing the whole tileset shifted shows only that
                // tile; the flipped cases go through the helper.
                screenGraphics.setClip(tilePixelX, tilePixelY, tileWidth, tileHeight);

                if (flipMode == 0) {
                    screenGraphics.drawImage(tileImage, tilePixelX - srcX, tilePixelY - srcY, 0);
                } else {
                    GameUtils.drawRegionTransformed(screenGraphics, tileImage, tilePixelX, tilePixelY, srcX, srcY, tileWidth, tileHeight, flipMode);
                }


                tilePixelY += tileHeight;
                if (tilePixelY >= bufferHeight) {
                    tilePixelY -= bufferHeight;
                }
            }


            tilePixelX += tileWidth;
            if (tilePixelX >= bufferWidth) {
                tilePixelX -= bufferWidth;
            }
        }
    }


    /**
     * Draws a rectangle of the map buffer to the screen.
     *
     * @param g graphics context
     * @param sx source x
     * @param sy source y
     * @param w width
     * @param h height
     * @param dx destination x
     * @param dy destination y
     */
    static void drawClipped(Graphics g, int sx, int sy, int w, int h, int dx, int dy) {


        // Clips the destination rectangle and shifts the whole buffer so buffer point (sx, sy)
        // lands on (dx, dy).
        g.setClip(dx, dy, w, h);
        g.drawImage(mapImage, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);
    }



    /**
     * Clamps a copy of the view origin and draws from it; viewX and viewY themselves are left
     * unchanged. The upper limits stop one pixel short of mapWidth - screenWidth and mapHeight -
     * screenHeight.
     */
    private void clampAndDraw(Graphics g) {

        int clampedX = this.viewX;
        int clampedY = this.viewY;


        if (this.viewX < 0) {
            clampedX = 0;
        }

        if (this.viewX > this.mapWidth - screenWidth) {
            clampedX = this.mapWidth - screenWidth - 1;
        }

        if (this.viewY < 0) {
            clampedY = 0;
        }

        if (this.viewY > this.mapHeight - screenHeight) {
            clampedY = this.mapHeight - screenHeight - 1;
        }


        drawTiles(g, clampedX, clampedY);
    }


    /**
     * Places the aim point at the current club's range along the heading,
     * or on the hole when that is nearer.
     */
    public void updateTarget() {
        this.aimChanged = false;

        // The club index counts from 1, as the table index below shows.
        int clubId = this.game.swingMeter.clubIndex;

        // clubDistances holds 15 entries for each handicap level, chosen by 5 - activeStats[0], and
        // clubIndex counts from 1. The table value is doubled to get map pixels.
        this.distance = SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + clubId - 1] * 2;

        // When the hole is nearer than the club's range, the aim goes on the hole. For example a
        // table value of 150 gives 300 pixels; a targetDistance of 120 gives 240 < 300, so the aim
        // is the hole and distance becomes 240.
        if (this.game.swingMeter.targetDistance * 2 < this.distance) {
            this.aimX = this.goalX;
            this.aimY = this.goalY;
            this.distance = this.game.swingMeter.targetDistance * 2;
        } else {
            // Cosine and sine are divided by 10000, the fixed-point scale this code uses for
            // GameUtils.cos and sin; at heading 0 the aim lies distance pixels to the right of the
            // ball.
            this.aimX = this.ballX + this.distance * GameUtils.cos(this.heading) / 10000;
            this.aimY = this.ballY - this.distance * GameUtils.sin(this.heading) / 10000;
        }
        // A fresh aim carries no bend, so the flight curve is drawn straight.
        this.turnRate = 0;

        this.holeYards = Trig.distance(this.ballX, this.ballY, this.goalX, this.goalY) / 2;
        if (this.holeYards <= 0) {
            this.holeYards = 0;
        }
    }

    /**
     * Toggles the grid overlay unless the swing is in state 8.
     */
    public void toggleGrid() {
        // In swing state 8 the grid setting cannot change.
        if (this.game.swingMeter.state == 8) {
            return;
        }
        this.showGrid = !this.showGrid;
        // The grid is drawn into the landscape buffer, so the backdrop must be rebuilt for the
        // change to show.
        needsRecalc = true;
        this.needsFullRedraw = true;
    }


    /**
     * Center camera.
     *
     * @param targetX point to keep in view, x
     * @param targetY point to keep in view, y
     * @param instant center on the point instead of only keeping it in the middle third
     * @param g graphics context
     */
    public void centerCamera(int targetX, int targetY, boolean instant, Graphics g) {
        // Instant mode puts the target in the middle of the screen.
        if (instant) {
            this.viewX = targetX - screenWidth / 2;
            this.viewY = targetY - screenHeight / 2;

        } else {

            // Otherwise the view moves only as far as needed to bring the target back into the
            // middle third. For example with width 176 the band is 58..117; relX = 40 moves viewX
            // by 40 - 58 = -18.
            int relX = targetX - this.viewX;
            int relY = targetY - this.viewY;

            if (relX < screenWidth / 3) {
                this.viewX += relX - screenWidth / 3;
            }

            if (relX > (screenWidth * 2) / 3) {
                this.viewX += relX - (screenWidth * 2) / 3;
            }

            if (relY < screenHeight / 3) {
                this.viewY += relY - screenHeight / 3;
            }

            if (relY > (screenHeight * 2) / 3) {
                this.viewY += relY - (screenHeight * 2) / 3;
            }
        }

        // The zero clamps run first; on a map smaller than the screen, the far-edge clamps then
        // win and can leave a negative origin.
        if (this.viewX < 0) {
            this.viewX = 0;
        }

        if (this.viewY < 0) {
            this.viewY = 0;
        }

        if (this.viewX > this.mapWidth - screenWidth) {
            this.viewX = this.mapWidth - screenWidth;
        }

        if (this.viewY > this.mapHeight - screenHeight) {
            this.viewY = this.mapHeight - screenHeight;
        }


        clampAndDraw(g);
    }


    /**
     * Moves the aim cursor or changes the club on the overhead map, then
     * draws the map and the hole marker.
     *
     * @param dir key direction
     * @param g graphics context
     */
    public void handleCursor(int dir, Graphics g) {
        // Aim and club keys work only in play state 202; in other states the map and marker are
        // still drawn.
        if (this.game.playState == 202) {

            int prevAimX = this.aimX;
            int prevAimY = this.aimY;


            // Held keys speed up: repeat count 0 moves 1 pixel, 1..3 move 2, 4..7 move 4, 8..11
            // move 6.
            if (this.keyRepeats == 0) {
                this.stepSize = 1;
            } else {
                this.stepSize = 2 * (1 + this.keyRepeats / 4);
            }


            // 1: aim moved, 2: club changed
            int keyEvent = 0;


            // Directions 1..4 move the aim up, down, left and right in world pixels; 8 and 9 step
            // the club up or down, wrapping within 1..13.
            switch (dir) {
                case 1:
                    this.aimY -= this.stepSize;
                    ++this.keyRepeats;
                    this.aimChanged = true;
                    keyEvent = 1;
                    break;
                case 2:
                    this.aimY += this.stepSize;
                    ++this.keyRepeats;
                    this.aimChanged = true;
                    keyEvent = 1;
                    break;
                case 3:
                    this.aimX -= this.stepSize;
                    ++this.keyRepeats;
                    this.aimChanged = true;
                    keyEvent = 1;
                    break;
                case 4:
                    this.aimX += this.stepSize;
                    ++this.keyRepeats;
                    this.aimChanged = true;
                    keyEvent = 1;
                    break;
                case 8:
                    this.game.miniMap.setPhase(1);
                    ++this.game.swingMeter.clubIndex;
                    if (this.game.swingMeter.clubIndex > 13) {
                        this.game.swingMeter.clubIndex = 1;
                    }
                    // Clearing heldKeyCode makes each club change need a new key press.
                    this.game.heldKeyCode = 0;
                    this.game.swingMeter.clubType = SwingMeter.clubTypes[this.game.swingMeter.clubIndex];
                    keyEvent = 2;
                    // allDirty makes the next drawTiles redraw the whole buffer.
                    allDirty = true;
                    break;
                case 9:
                    this.game.miniMap.setPhase(0);
                    --this.game.swingMeter.clubIndex;
                    if (this.game.swingMeter.clubIndex < 1) {
                        this.game.swingMeter.clubIndex = 13;
                    }
                    this.game.heldKeyCode = 0;
                    this.game.swingMeter.clubType = SwingMeter.clubTypes[this.game.swingMeter.clubIndex];
                    keyEvent = 2;
                    allDirty = true;
                    break;
                // Any other key ends the repeat count, so the next move starts at 1 pixel again.
                default:
                    this.keyRepeats = 0;
            }


            this.distance = Trig.distance(this.aimX, this.aimY, this.ballX, this.ballY);


            // Except on skill level (skillLevel) 2, moving the aim picks the club for the new
            // distance; on level 2 the club stays as chosen.
            if (this.game.skillLevel != 2 && keyEvent == 1) {
                this.game.swingMeter.selectClub(this.distance / 2);
            }


            // A new club moves the aim to that club's full range along the current heading.
            if (keyEvent == 2) {
                resetAim();
            }


            // The aim is clamped to 0..mapWidth and 0..mapHeight, both ends included.
            if (this.aimX < 0) {
                this.aimX = 0;
            }

            if (this.aimX > this.mapWidth) {
                this.aimX = this.mapWidth;
            }

            if (this.aimY < 0) {
                this.aimY = 0;
            }

            if (this.aimY > this.mapHeight) {
                this.aimY = this.mapHeight;
            }


            if (keyEvent == 2) {
                centerOnAim();
            }

            // Flag an aim point beyond the allowed range.
            if ((this.game.skillLevel != 2 && this.game.mapView.distance > SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + 1 - 1] * 2 + 1) || (this.game.skillLevel == 2 && this.game.mapView.distance > SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.game.swingMeter.clubIndex - 1] * 2 + 1)) {
                // Outside skill level 2 the limit is the first club's table value of the level,
                // doubled, plus one pixel; on level 2 it is the chosen club's value, doubled, plus
                // one.
                aimOutOfRange = true;
            } else {
                aimOutOfRange = false;
            }


            // Keep the aim point from getting too close to the ball.
            if (this.distance < SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.game.swingMeter.clubIndex - 1] / 5) {
                // The limit is a fifth of the undoubled table value. For example a value of 100
                // stops the aim 20 pixels from the ball, where the previous point is restored.
                this.aimX = prevAimX;
                this.aimY = prevAimY;
                this.distance = Trig.distance(this.aimX, this.aimY, this.ballX, this.ballY);
            }


            // The view centres on the aim, and its bottom clamp uses 204, the view height, not
            // screenHeight.
            this.viewX = this.aimX - screenWidth / 2;
            this.viewY = this.aimY - screenHeight / 2;


            if (this.viewX < 0) {
                this.viewX = 0;
            }

            if (this.viewY < 0) {
                this.viewY = 0;
            }

            if (this.viewX > this.mapWidth - 176) {
                this.viewX = this.mapWidth - 176;
            }

            if (this.viewY > this.mapHeight - 204) {
                this.viewY = this.mapHeight - 204;
            }


            // The heading follows the aim, so the landscape faces the new point.
            this.heading = GameUtils.angleBetween(this.ballX, this.ballY, this.aimX, this.aimY);
        }


        clampAndDraw(g);
        int markerX = toViewX(this.game.mapView.goalX);
        int markerY = toViewY(this.game.mapView.goalY);
        // A 7 by 17 region of markerImage, beginning 7 pixels into the image, is placed with its
        // bottom edge on the hole.
        g.setClip(markerX - 1, markerY - 16, 7, 17);
        g.drawImage(MiniMap.markerImage, markerX - 1 - 7, markerY - 16, 0);
    }


    /**
     * Steers the aim with a key.
     *
     * @param dir key direction
     * @param g graphics context
     */
    public void steerAim(int dir, Graphics g) {
        // Once the swing has begun and the avatar is in state 4, the HUD is hidden.
        if (this.game.avatar.state == 4 && this.game.swingMeter.state != 0) {
            this.game.showHud = false;
        }
        this.targetHeading = this.heading;
        this.headingError = 0;
        // Held keys speed up faster than on the map: 2 × (1 + repeats / 2), so repeat 1 moves 2
        // and repeat 2 moves 4.
        if (this.keyRepeats == 0) {
            this.stepSize = 1;
        } else {
            this.stepSize = 2 * (1 + this.keyRepeats / 2);
        }
        switch (dir) {
            default:
                // With no key and no turn left, all turn state is cleared so later frames draw
                // without a bend.
                if (this.pendingTurn == 0) {
                    this.idleFrames = 0;
                    this.turnSign = 0;
                    this.turnRate = 0;
                    this.headingError = 0;
                    this.targetHeading = this.heading;
                    this.turnDirection = 0;

                } else {
                    if (this.pendingTurn > 0) {
                        // A pending turn carries on 5 degrees per frame after the key is released,
                        // until it is used up; the last step takes only what is left.
                        int step = Math.min(5, this.pendingTurn);
                        this.heading += step;
                        this.pendingTurn -= step;

                    } else {
                        int step = Math.min(5, -this.pendingTurn);
                        this.heading -= step;
                        this.pendingTurn += step;

                    }
                    // The heading is brought back into 0..360; exactly 360 is left as it is.
                    if (this.heading > 360) {
                        this.heading -= 360;
                    }
                    if (this.heading < 0) {
                        this.heading += 360;
                    }
                    // The landscape scrolls opposite to turnSign, that is toward the remaining
                    // turn.
                    this.turnSign = this.pendingTurn > 0 ? -1 : 1;
                    needsRecalc = true;
                    this.needsFullRedraw = true;
                    this.game.scrollingLandscape.moving = true;
                    this.game.scrollingLandscape.direction = -this.turnSign;
                    this.game.scrollingLandscape.update(dir, g);

                    // A remaining turn of 23 gives 12 × 23 / 60 = 4.
                    this.turnRate = 12 * this.pendingTurn / 60;
                    this.targetHeading = this.heading;

                    // turnDirection still holds the direction of the last key turn. Adding
                    // canvasWidth first keeps the sum positive before the modulo; for example 0 +
                    // 176 - 5 gives 171.
                    this.parallaxOffsets[0] = (this.parallaxOffsets[0] + canvasWidth + 2 * this.turnDirection) % canvasWidth;
                    this.parallaxOffsets[1] = (this.parallaxOffsets[1] + canvasWidth + 3 * this.turnDirection) % canvasWidth;
                    this.parallaxOffsets[2] = (this.parallaxOffsets[2] + canvasWidth + 5 * this.turnDirection) % canvasWidth;
                }
                this.keyRepeats = 0;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // A direction key cancels any turn left over from a release; it is recomputed
                // below from the new aim.
                this.pendingTurn = 0;
                ++this.keyRepeats;
                // The aim moves only in avatar states 1, 9 and 2; in other states headingError
                // stays 0, so no turn is stored.
                if (this.game.avatar.state == 1 || this.game.avatar.state == 9 || this.game.avatar.state == 2) {
                    int tmpAimX = this.aimX;
                    int tmpAimY = this.aimY;
                    if (dir == 3) {
                        this.aimX -= this.stepSize;
                    }
                    if (dir == 4) {
                        this.aimX += this.stepSize;
                    }
                    if (dir == 1) {
                        this.aimY -= this.stepSize;
                    }
                    if (dir == 2) {
                        this.aimY += this.stepSize;
                    }
                    if (this.aimX < 0) {
                        this.aimX = 0;
                    }
                    if (this.aimX > this.mapWidth) {
                        this.aimX = this.mapWidth;
                    }
                    if (this.aimY < 0) {
                        this.aimY = 0;
                    }
                    if (this.aimY > this.mapHeight) {
                        this.aimY = this.mapHeight;
                    }

                    this.distance = Trig.distance(this.aimX, this.aimY, this.ballX, this.ballY);


                    // Here the limit is the chosen club's doubled range with no extra pixel.
                    if (this.distance > SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.game.swingMeter.clubIndex - 1] * 2) {
                        aimOutOfRange = true;
                    } else {
                        aimOutOfRange = false;
                    }


                    // Keep the aim point from getting too close to the ball.
                    if (this.distance < SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.game.swingMeter.clubIndex - 1] / 5) {
                        this.aimX = tmpAimX;
                        this.aimY = tmpAimY;
                        this.distance = Trig.distance(this.aimX, this.aimY, this.ballX, this.ballY);
                    }
                    // The heading is steered toward the new aim, not set to it.
                    this.targetHeading = GameUtils.angleBetween(this.ballX, this.ballY, this.aimX, this.aimY);
                    this.headingError = this.targetHeading - this.heading;
                    this.turnDirection = 0;
                    // A difference beyond ±300 degrees is taken the short way round. For example
                    // target 10 and heading 350 gives -340, which becomes +20 with turnDirection
                    // 1.
                    if (Math.abs(this.headingError) > 300) {
                        if (this.headingError > 0) {
                            this.headingError = this.headingError - 360;
                            this.turnDirection = -1;
                        } else if (this.headingError < 0) {
                            this.headingError = this.headingError + 360;
                            this.turnDirection = 1;
                        }
                    } else if (this.headingError > 0) {
                        this.turnDirection = 1;
                    } else if (this.headingError < 0) {
                        this.turnDirection = -1;
                    }
                    // Errors of 30 degrees or more turn the view 5 degrees this frame and force a
                    // rebuild; smaller errors only bend the curve through turnRate.
                    if (Math.abs(this.headingError) >= 30) {
                        needsRecalc = true;
                        this.needsFullRedraw = true;
                        this.game.scrollingLandscape.moving = true;
                        this.game.scrollingLandscape.direction = this.turnDirection;
                        this.heading += 5 * this.turnDirection;
                        if (this.heading > 360) {
                            this.heading -= 360;
                        }
                        if (this.heading < 0) {
                            this.heading += 360;
                        }
                        this.parallaxOffsets[0] = (this.parallaxOffsets[0] + canvasWidth + 2 * this.turnDirection) % canvasWidth;
                        this.parallaxOffsets[1] = (this.parallaxOffsets[1] + canvasWidth + 3 * this.turnDirection) % canvasWidth;
                        this.parallaxOffsets[2] = (this.parallaxOffsets[2] + canvasWidth + 5 * this.turnDirection) % canvasWidth;
                        // The error is measured again after the step, so turnRate and pendingTurn
                        // describe what is still left.
                        this.headingError = this.targetHeading - this.heading;
                        if (Math.abs(this.headingError) > 300) {
                            if (this.headingError > 0) {
                                this.headingError -= 360;
                            } else if (this.headingError < 0) {
                                this.headingError += 360;
                            }
                        }
                        this.turnRate = 12 * this.headingError / 60;
                    } else {
                        this.turnRate = 12 * this.headingError / 60;
                    }
                    if (this.game.skillLevel != 2) {
                        this.game.swingMeter.selectClub(this.distance / 2);
                    }
                }
                // Whatever is left is stored, so releasing the key keeps turning until the view
                // faces the aim.
                this.pendingTurn = this.headingError;
                break;
        }
        // With fastDraw set, the landscape slides down 2 pixels per call until it reaches 24.
        if (this.fastDraw) {
            if (this.slideOffset < 24) {
                this.slideOffset += 2;
            } else {
                this.slideOffset = 24;
            }
        }
        // Drawn in order: backdrop, then flag, then the flight curve on top, which is skipped in
        // play states 208 and 209.
        drawBackground(g);
        drawTarget(g);
        if (this.game.showHud && this.game.playState != 209 && this.game.playState != 208) {
            drawAimIndicator(g);
        }
    }


    /**
     * Draw the mapview layer.
     *
     * @param g graphics context
     */
    public void drawMapLayer(Graphics g) {
        try {
            if (this.needsFullRedraw) {
                // State 208 uses slots 0..9. The first slot past 9 frees the buffers and clears
                // the flag, so the remaining slots return at once. In other states the first call
                // builds everything and the rest return.
                for(int i = 0; i < 14; ++i) {
                    renderSlot(i);
                }
            }

            // The bottom of the buffer is lined up with screen row 208: 208 - 224 = -16, lowered
            // further by slideOffset.
            g.setClip(0, 208 - 160, 176, 208);
            g.drawImage(mapImage, 0, 208 - MapView.bufferHeight + this.slideOffset, 0);
        } catch (Exception exception) {
        }

        // Cleared even when drawing threw, so a failed build is not retried until a reset sets the
        // flag.
        this.needsFullRedraw = false;
    }


    /**
     * Pans the target cursor on the landscape view, then draws the map layer
     * and the HUD.
     *
     * @param dir key direction
     * @param g graphics context
     */
    public void drawLayer(int dir, Graphics g) {
        // The cursor pans only before the swing starts and while input is not locked.
        if (this.game.swingMeter.state == 0) {
            if (!Flags.inputLocked) {
                switch (dir) {
                    case 1:
                        // Moving up stops at panY -20 or when the cursor's top edge would cross
                        // the top of the landscape band at 208 - canvasHeight.
                        if (this.panY > -20) {
                            int top = this.panY + this.centerY - 10;
                            if (top > 208 - canvasHeight) {
                                this.panY -= 3;
                            }
                        }
                        // The cursor's grid cell is recomputed after every pan.
                        this.cursorCell = gridCellAt(this.panX + this.centerX, this.panY + this.centerY);
                        break;
                    case 2:
                        if (this.panY < 20) {
                            int bottom = this.panY + this.centerY + 10;
                            // Moving down stops at panY 20 or when the bottom edge would pass y
                            // 177.
                            if (bottom < 208 - 31) {
                                this.panY += 3;
                            }
                        }
                        this.cursorCell = gridCellAt(this.panX + this.centerX, this.panY + this.centerY);
                        break;
                    case 3:
                        if (this.panX > -50) {
                            this.panX -= 3;
                        }
                        this.cursorCell = gridCellAt(this.panX + this.centerX, this.panY + this.centerY);
                        break;
                    case 4:
                        if (this.panX < 50) {
                            this.panX += 3;
                        }
                        this.cursorCell = gridCellAt(this.panX + this.centerX, this.panY + this.centerY);
                        break;
                    default:
                        break;
                }
            }
        }
        // In ball mode 7, sub-modes 1, 2 and 3 return without drawing; any other sub-mode hides
        // the aim and draws.
        if (this.game.ballController.mode == 7) {
            if (this.game.ballController.subMode == 0) {
                this.showAim = false;
            } else {
                if (this.game.ballController.subMode == 1) {
                    return;
                }
                if (this.game.ballController.subMode == 3) {
                    return;
                }
                if (this.game.ballController.subMode == 2) {
                    return;
                }
                this.showAim = false;
            }
        }
        drawMapLayer(g);
        drawHud(g);
    }


    /**
     * Renders one step of the landscape backdrop into the map buffer.
     *
     * @param slot render step
     */
    public void renderSlot(int slot) {
        if (!this.needsFullRedraw) {
            return;
        }
        // State 208 builds the taller green view in stages: slot 0 allocates and fills, slots 1..8
        // render and flush four blocks of 40 rows (160 in all), and slot 9 draws the grid.
        if (this.game.playState == 208) {
            switch (slot) {
                case 0:
                    rowPixels = new int[canvasWidth];
                    rowHeights = new int[canvasWidth];
                    screenPixels = new int[canvasWidth * 40];
                    // heightBuffer holds one green height per pixel for the 80 rows, read back by
                    // drawGrid.
                    heightBuffer = new byte[canvasWidth * 80];
                    pixelCount = canvasWidth * 40;
                    drawnRows = 40;
                    ringBase = 0;

                    screenGraphics.setClip(0, 0, bufferWidth, bufferHeight);

                    // The whole buffer is filled with one solid colour before any rows are drawn.
                    screenGraphics.setColor(65280);
                    screenGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
                    break;
                case 1:
                    renderSlice();
                    break;
                case 2:
                    flushBuffer();
                    break;
                case 3:
                    renderSlice();
                    break;
                case 4:
                    flushBuffer();
                    break;
                case 5:
                    renderSlice();
                    break;
                case 6:
                    flushBuffer();
                    break;
                case 7:
                    renderSlice();
                    break;
                case 8:
                    flushBuffer();
                    break;
                case 9:
                    drawGrid();
                    break;
                default:
                    rowPixels = null;
                    rowHeights = null;
                    screenPixels = null;
                    heightBuffer = null;
                    System.gc();
                    this.needsFullRedraw = false;
            }
        } else {
            // Outside state 208 the backdrop is built only in play states 201 and 205, all in one
            // call.
            if (this.game.playState != 201 && this.game.playState != 205) {
                return;
            }
            rowPixels = new int[canvasWidth];
            screenPixels = new int[canvasWidth * 40];

            screenGraphics.setClip(0, 0, bufferWidth, bufferHeight);
            // Ring indices run from 1 through both passes, one per screen row, so 80 rings cover
            // the 80-row band.
            int ringIdx = 1;
            int rowBytes = tilesetWidth >> 1;
            for(int p = 0; p < 2; ++p) {
                // Rows fill from the bottom up: the nearest ring goes to row 39 of the block and
                // each row moves one row higher.
                int pixOfs = 39 * canvasWidth;
                for(int i = 1; i <= 40; ++i) {
                    // A new arc is sampled only for the first row or when the radius or depth
                    // changes; otherwise the last row of indices is reused with fresh noise.
                    if (i <= 1 || ringRadii[ringIdx] != ringRadii[ringIdx - 1] || ringDepths[ringIdx] != ringDepths[ringIdx - 1]) {
                        pathPoints = Trig.arcPoints(this.ballX, this.ballY, this.heading, ringRadii[ringIdx] - this.lookAhead, ringDepths[ringIdx]);
                        pathShades = new int[pathPoints.length];

                        for(int n = 0; n < pathPoints.length; ++n) {
                            int px = pathPoints[n][0];
                            int py = pathPoints[n][1];

                            // Points off the map take the colour of the nearest edge pixel.
                            if (px < 0) {
                                px = 0;
                            }
                            if (px >= this.mapWidth) {
                                px = this.mapWidth - 1;
                            }
                            if (py < 0) {
                                py = 0;
                            }
                            if (py >= this.mapHeight) {
                                py = this.mapHeight - 1;
                            }
                            int flipMask = 0;

                            short t = tileGrid[px >> 4][py >> 4];

                            // These bit values are the reverse of drawTileRange's flipMode: here bit
                            // 15 sets 2 (mirror x) and bit 14 sets 1 (mirror y).
                            if ((t & 0x8000) != 0) {
                                flipMask |= 2;
                            }
                            if ((t & 0x4000) != 0) {
                                flipMask |= 1;
                            }

                            t &= 0x3fff;

                            if (flipMask == 0) {

                                // Tileset byte index: pixel row (tile row × 16 + y in tile) × 104
                                // plus byte column (tile column × 8 + x in tile / 2). For example
                                // tile 27 at in-tile (5, 3) gives 35 × 104 + 10 = 3650.
                                pathShades[n] = tileShades[((t / tilesPerRow << 4) + (py & 15)) * rowBytes + ((t % tilesPerRow << 3) + ((px & 15) >> 1))];
                            } else if (flipMask == 1) {

                                pathShades[n] = tileShades[((t / tilesPerRow << 4) + 15 - (py & 15)) * rowBytes + ((t % tilesPerRow << 3) + ((px & 15) >> 1))];
                            } else if (flipMask == 2) {

                                pathShades[n] = tileShades[((t / tilesPerRow << 4) + (py & 15)) * rowBytes + ((t % tilesPerRow << 3) + (15 - (px & 15) >> 1))];
                            } else if (flipMask == 3) {

                                pathShades[n] = tileShades[((t / tilesPerRow << 4) + 15 - (py & 15)) * rowBytes + ((t % tilesPerRow << 3) + (15 - (px & 15) >> 1))];
                            }
                            // Mirroring in x flips the parity of the source pixel, so the nibble
                            // choice is swapped for flip masks 2 and 3.
                            if (flipMask < 2) {

                                pathShades[n] = (px & 1) != 0 ? (pathShades[n] & 240) >> 4 : pathShades[n] & 15;
                            } else {

                                pathShades[n] = (px & 1) != 0 ? pathShades[n] & 15 : (pathShades[n] & 240) >> 4;
                            }
                        }
                        pathPoints = null;
                        // Each arc has its own number of samples, stretched or shrunk to exactly
                        // canvasWidth entries.
                        Trig.resampleArray(rowPixels, pathShades, canvasWidth);
                        pathShades = null;
                        for(int m = 0; m < rowPixels.length; ++m) {
                            screenPixels[pixOfs + m] = palette[rowPixels[m]];

                            // Random shading noise.
                            if (GameUtils.randomBelow(2) < 0) {
                                // Each colour channel is raised or lowered only while it is within
                                // bounds, so the change never carries into the next channel.
                                if ((screenPixels[pixOfs + m] & 16711680) > 2097152) {
                                    screenPixels[pixOfs + m] -= 1114112;
                                }
                                if ((screenPixels[pixOfs + m] & '\uff00') > 8192) {
                                    screenPixels[pixOfs + m] -= 4352;
                                }
                                if ((screenPixels[pixOfs + m] & 255) > 32) {
                                    screenPixels[pixOfs + m] -= 17;
                                }
                            } else if (GameUtils.randomBelow(2) > 0) {
                                if ((screenPixels[pixOfs + m] & 16711680) < 14680064) {
                                    screenPixels[pixOfs + m] += 1114112;
                                }
                                if ((screenPixels[pixOfs + m] & '\uff00') < 57344) {
                                    screenPixels[pixOfs + m] += 4352;
                                }
                                if ((screenPixels[pixOfs + m] & 255) < 224) {
                                    screenPixels[pixOfs + m] += 17;
                                }
                            }
                        }

                        pixOfs -= canvasWidth;

                    } else {

                        for(int n = 0; n < rowPixels.length; ++n) {
                            screenPixels[pixOfs + n] = palette[rowPixels[n]];
                            if (GameUtils.randomBelow(2) < 0) {
                                if ((screenPixels[pixOfs + n] & 16711680) > 2097152) {
                                    screenPixels[pixOfs + n] -= 1114112;
                                }
                                if ((screenPixels[pixOfs + n] & '\uff00') > 8192) {
                                    screenPixels[pixOfs + n] -= 4352;
                                }
                                if ((screenPixels[pixOfs + n] & 255) > 32) {
                                    screenPixels[pixOfs + n] -= 17;
                                }
                            } else if (GameUtils.randomBelow(2) > 0) {
                                if ((screenPixels[pixOfs + n] & 16711680) < 14680064) {
                                    screenPixels[pixOfs + n] += 1114112;
                                }
                                if ((screenPixels[pixOfs + n] & '\uff00') < 57344) {
                                    screenPixels[pixOfs + n] += 4352;
                                }
                                if ((screenPixels[pixOfs + n] & 255) < 224) {
                                    screenPixels[pixOfs + n] += 17;
                                }
                            }
                        }
                        pixOfs -= canvasWidth;
                    }
                    ++ringIdx;
                }
                // The first pass is drawn 40 rows above the buffer bottom (y 184) and the second
                // 80 above (y 144), so near rings end up lower on screen.
                screenGraphics.drawRGB(screenPixels, 0, canvasWidth, 0, bufferHeight - (40 << p), canvasWidth, 40, true);
            }
            // Scratch arrays are dropped after the build to free memory, and the flag is cleared.
            rowPixels = null;
            screenPixels = null;
            System.gc();
            this.needsFullRedraw = false;
        }
    }


    /**
     * Moves the ball back to the tee and draws the landscape.
     *
     * @param g graphics context
     */
    public void drawScene(Graphics g) {
        // The position comes from the ball controller; no redraw is forced here, so the cached
        // backdrop is reused unless a flag is already set.
        this.ballX = this.game.ballController.ballX;
        this.ballY = this.game.ballController.ballY;
        drawBackground(g);
    }


    /**
     * Resolve tile type.
     *
     * @param x world x
     * @param y world y
     * @return surface type, 0 when outside the map
     */
    public int tileTypeAt(int x, int y) {
        int ct;
        // Points off the map are type 0; the exact tee and hole points return 1 and 2 before any
        // tile is read.
        if (x < 0 || x >= this.mapWidth || y < 0 || y >= this.mapHeight) {
            return 0;
        }
        if (x == this.startX && y == this.startY) {
            return 1;
        }
        if (x == this.goalX && y == this.goalY) {
            return 2;
        }
        int srcX = 0;
        int srcY = 0;
        int col = x / tileSize;
        int row = y / tileSize;
        int val = tileGrid[col][row];
        // Each mirror flag reflects the point within its 16-pixel tile (15 - offset) before the
        // source pixel is found in the tileset.
        if ((val & 0x8000) != 0 && (val & 0x4000) != 0) {
            int tx = (val &= 0x3fff) % tilesPerRow;
            int ty = val / tilesPerRow;
            srcX = tx * tileSize + 15 - x % tileSize;
            srcY = ty * tileSize + 15 - y % tileSize;
        } else if ((val & 0x8000) != 0) {
            int tx = (val &= 0x3fff) % tilesPerRow;
            int ty = val / tilesPerRow;
            srcX = tx * tileSize + 15 - x % tileSize;
            srcY = ty * tileSize + y % tileSize;
        } else if ((val & 0x4000) != 0) {
            int tx = (val &= 0x3fff) % tilesPerRow;
            int ty = val / tilesPerRow;
            srcX = tx * tileSize + x % tileSize;
            srcY = ty * tileSize + 15 - y % tileSize;
        } else {
            int tx = val % tilesPerRow;
            int ty = val / tilesPerRow;
            srcX = tx * tileSize + x % tileSize;
            srcY = ty * tileSize + y % tileSize;
        }
        // srcX is the real tileset pixel here, so odd x always takes the high nibble.
        int pix = MapView.tileShades[srcY * (tilesetWidth >> 1) + (srcX >> 1)];
        int n = (srcX & 1) != 0 ? (pix & 240) >> 4 : pix & 15;
        // Palette index 0 gives 7, 1 gives 5, 2 gives 9, 3 and 4 give 3, 5 gives 8, 6 gives 4, and
        // 7 or any unlisted colour gives 0.
        switch (this.palette[n]) {
            case -16154331: {
                ct = 3;
                break;
            }
            case -10971374: {
                ct = 3;
                break;
            }
            case -7221461: {
                ct = 8;
                break;
            }
            case -13544483: {
                ct = 7;
                break;
            }
            case -16223195: {
                ct = 9;
                break;
            }
            case -12141722: {
                ct = 5;
                break;
            }
            case -3628: {
                ct = 4;
                break;
            }
            default: {
                ct = 0;
            }
        }
        return ct;
    }


    /**
     * Convert world x to screen x.
     *
     * @param x world x
     * @return value
     */
    public int toViewX(int x) {
        // There is no clamp, so the result may lie off-screen.
        return x - this.viewX;
    }


    /**
     * Convert world y to screen y.
     *
     * @param y world y
     * @return value
     */
    public int toViewY(int y) {
        return y - this.viewY;
    }


    /**
     * Read map tiles.
     *
     * @param in input stream
     */
    private void readMapTiles(DataInputStream in) {
        try {
            // The file stores tiles row by row, but the grid is indexed [column][row].
            for(int r = 0; r < tileRows; ++r) {
                for(int c = 0; c < tileColumns; ++c) {
                    int b = in.read();
                    // Bytes 252..254 prefix a tile index with flip flags.
                    if (b >= 252) {
                        // (255 - b) × 2^29 maps 254 to bit 14, 253 to bit 15 and 252 to both; the
                        // next byte is the tile index, so flagged tiles reach only indices 0..255.
                        // Byte 255 gives 0 and stays tile 255.
                        int n = (255 - b) * 536870912;
                        if (n >= 1610612736) {
                            b = 49152 | in.read();
                        } else if (n >= 1073741824) {
                            b = 32768 | in.read();
                        } else if (n >= 536870912) {
                            b = 16384 | in.read();
                        }
                    }
                    // The cast to short makes entries with bit 15 negative; the bit tests with
                    // 0x8000 still see the flag.
                    MapView.tileGrid[c][r] = (short)b;
                }
            }
        } catch (Exception exception) {
        }
    }


    /**
     * Picks the tee for the current skill level (skillLevel) and the hole position.
     */
    void selectStartTile() {
        // Skill level 0 uses tee index 2, 1 uses 1, and anything else uses 0; index 3 is
        // always the hole.
        if (this.game.skillLevel == 0) {
            this.startX = spawnPoints[(this.game.currentHole - 1) * 4 + 2][0];
            this.startY = spawnPoints[(this.game.currentHole - 1) * 4 + 2][1];
        } else if (this.game.skillLevel == 1) {
            this.startX = spawnPoints[(this.game.currentHole - 1) * 4 + 1][0];
            this.startY = spawnPoints[(this.game.currentHole - 1) * 4 + 1][1];
        } else {
            this.startX = spawnPoints[(this.game.currentHole - 1) * 4][0];
            this.startY = spawnPoints[(this.game.currentHole - 1) * 4][1];
        }


        // spawnPoints has 72 entries, four for each of 18 holes, so the hole number must lie in
        // 1..18.
        this.goalX = spawnPoints[(this.game.currentHole - 1) * 4 + 3][0];
        this.goalY = spawnPoints[(this.game.currentHole - 1) * 4 + 3][1];
    }


    /**
     * Load tileset.
     */
    public void loadTileset() {
        byte value = 0;
        int cell = 0;
        int segmentLen = 0;
        try {
            // One byte per two pixels: 104 × 192 = 19968 bytes.
            MapView.tileShades = new byte[(tilesetWidth >> 1) * tilesetHeight];

            InputStream in = getClass().getResourceAsStream("/tileset.dat");
            // Values below 16 are colours; larger values repeat the last colour.
            for(int n = 0; n < MapView.tilesetPixels; ++n) {
                // Each byte is cleared at its even pixel so that both nibbles can be ORed in.
                if ((n & 1) == 0) {
                    MapView.tileShades[n >> 1] = 0;
                }
                if (segmentLen == 0) {
                    cell = in.read();
                    if (cell < 16) {
                        value = (byte)(cell & 255);
                        // Colours above 7 are stored as 0, keeping every index inside the
                        // eight-entry palette.
                        if (value > 7) {
                            value = 0;
                        }
                        segmentLen = 0;
                    } else {
                        // A run byte repeats the current colour for this pixel and cell - 18 more.
                        // For example byte 20 gives segmentLen 2, which makes three pixels in all.
                        segmentLen = cell - 16 - 2;

                    }
                } else {
                    --segmentLen;

                }
                // Even pixels fill the low nibble and odd pixels the high nibble, matching how the
                // samplers read the bytes back.
                MapView.tileShades[n >> 1] |= (byte)((n & 1) != 0 ? (value & 15) << 4 : value & 15);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the predicted ball flight curve for the current club and spin.
     *
     * @param g graphics context
     */
    private void drawAimIndicator(Graphics g) {
        // The curve is drawn only for player 0.
        if (this.game.currentPlayer != 0) {
            return;
        }
        int sideOffset = 0;
        int apexStep = 0;
        int nearBend = 0;
        int farBend = 0;
        int riseNum = 1;
        int riseDen = 1;
        // The bend comes from turnRate, its size and sign kept apart so the club ratios below act
        // on the size.
        int curveSize = Math.abs(this.turnRate);
        int curveSign = this.turnRate >= 0 ? 1 : -1;
        int aimTile = tileTypeAt(this.aimX, this.aimY);
        // Types 0, 7, 4 and 9 count as unplayable and switch the dots to the second colour pair.
        if (aimTile != 0 && aimTile != 7 && aimTile != 4 && aimTile != 9) {
            this.aimPlayable = true;
        } else {
            this.aimPlayable = false;
        }
        // Each club sets the apex index apexStep and a height ratio riseNum / riseDen; nearBend and
        // farBend scale the sideways bend at the start and end of the curve.
        switch (this.game.swingMeter.clubIndex) {
            case 1:
                apexStep = 9;
                nearBend = curveSize;
                farBend = curveSize * 8 / 9;
                riseNum = 1;
                riseDen = 1;
                break;
            case 2:
                apexStep = 9;
                nearBend = 8 * curveSize / 9;
                farBend = curveSize * 5 / 6;
                riseNum = 5;
                riseDen = 4;
                break;
            case 3:
                apexStep = 9;
                nearBend = curveSize * 5 / 6;
                farBend = curveSize * 3 / 4;
                riseNum = 4;
                riseDen = 3;
                break;
            case 4:
                apexStep = 10;
                nearBend = 7 * curveSize / 8;
                farBend = curveSize / 2;
                riseNum = 9;
                riseDen = 10;
                break;
            case 5:
                apexStep = 10;
                nearBend = curveSize * 6 / 7;
                farBend = curveSize / 2;
                riseNum = 1;
                riseDen = 1;
                break;
            case 6:
                apexStep = 10;
                nearBend = curveSize * 5 / 6;
                farBend = curveSize * 5 / 12;
                riseNum = 8;
                riseDen = 7;
                break;
            case 7:
                apexStep = 10;
                nearBend = curveSize * 4 / 5;
                farBend = curveSize * 2 / 5;
                riseNum = 6;
                riseDen = 5;
                break;
            case 8:
                apexStep = 10;
                nearBend = curveSize * 3 / 4;
                farBend = curveSize * 3 / 8;
                riseNum = 5;
                riseDen = 4;
                break;
            case 9:
                apexStep = 10;
                nearBend = curveSize * 2 / 3;
                farBend = curveSize / 3;
                riseNum = 4;
                riseDen = 3;
                break;
            case 10:
                apexStep = 11;
                nearBend = curveSize / 2;
                farBend = curveSize / 4;
                riseNum = 10;
                riseDen = 9;
                break;
            case 11:
                apexStep = 11;
                nearBend = curveSize / 3;
                farBend = curveSize / 6;
                riseNum = 8;
                riseDen = 7;
                break;
            case 12:
                apexStep = 12;
                nearBend = curveSize;
                farBend = curveSize / 2;
                riseNum = 1;
                riseDen = 1;
                break;
            case 13:
                apexStep = 11;
                nearBend = curveSize;
                farBend = curveSize / 2;
                riseNum = 1;
                riseDen = 1;
                break;
            default:
                break;
        }
        int nearCurve = nearBend * curveSign;
        int farCurve = farBend * curveSign;
        // frameTick steps 0..3, and each dot slides a third of the way toward the next one per
        // step, which animates the trail.
        ++this.frameTick;
        if (this.frameTick > 3) {
            this.frameTick = 0;
        }
        int markerX = 0;
        // Find where the descending part of the curve crosses the marker line.
        for (int i = 0; i < 18; ++i) {
            if (i >= apexStep) {
                int dotX = 88 + sideOffset;
                // Past the apex the height falls by 2 × (i - apexStep)^2 from the apex height
                // apexStep^2 × riseNum / riseDen. For example apexStep 10, ratio 1, i 14 gives 174
                // - 100 + 32 = 106.
                int dotY = 174 - apexStep * apexStep * riseNum / riseDen + (i - apexStep) * (i - apexStep) * 2;
                if (i + 1 < 18) {
                    dotY += 2 * (2 * (i - apexStep) + 1) * this.frameTick / 3;
                    dotX += (nearCurve - farCurve) * this.frameTick / (apexStep * 3);
                }
                // The marker takes the x of the last descending dot above y 128.
                if (dotY < 128) {
                    markerX = dotX;
                }
            }
            // The sideways offset builds up a little less at each step; clubs missing from the
            // switch leave apexStep at 0, and this division would then throw.
            sideOffset += nearCurve - i * (nearCurve - farCurve) / apexStep;
        }
        // The landing marker sits at y 95 and bobs with frameTick, drawn from a region 26 pixels
        // into markerImage.
        int markerY = 95;
        g.setClip(markerX - 3, markerY + this.frameTick, 7, 9);
        g.drawImage(MiniMap.markerImage, markerX - 29, markerY + this.frameTick, 0);
        int trailX = 0;
        for (int i = 0; i < 18; ++i) {
            if (i < apexStep) {
                int dotX = 88 + trailX;
                // The rising part is a parabola peaking at i = apexStep. For example, apexStep 10, ratio
                // 1: i = 0 gives 174, and i = 5 gives 174 - 75 = 99.
                int dotY = 174 + i * (i - 2 * apexStep) * riseNum / riseDen;
                if (i + 1 < apexStep) {
                    dotY += (2 * (i - apexStep) + 1) * this.frameTick / 3;
                    dotX += (nearCurve - farCurve) * this.frameTick / (apexStep * 3);
                }
                // Dots shrink with distance: the first three are 6 pixels wide, the next three 5,
                // and the rest 4.
                if (i < 3) {
                    g.setClip(dotX - 3, dotY - 1, 6, 3);
                    if (this.aimPlayable) {
                        g.setColor(255, 255, 0);
                    } else {
                        g.setColor(254, 130, 0);
                    }
                    g.fillRect(dotX - 3 + 2, dotY - 1, 2, 1);
                    g.fillRect(dotX - 3 + 1, dotY, 1, 1);
                    g.fillRect(dotX - 3 + 4, dotY, 1, 1);
                    g.fillRect(dotX - 3, dotY + 1, 1, 1);
                    g.fillRect(dotX - 3 + 5, dotY + 1, 1, 1);
                    if (this.aimPlayable) {
                        g.setColor(214, 172, 3);
                    } else {
                        g.setColor(249, 78, 0);
                    }
                    g.fillRect(dotX - 3 + 2, dotY, 2, 1);
                    g.fillRect(dotX - 3 + 1, dotY + 1, 1, 1);
                    g.fillRect(dotX - 3 + 4, dotY + 1, 1, 1);
                } else if (i < 6) {
                    g.setClip(dotX - 2, dotY - 1, 5, 3);
                    if (this.aimPlayable) {
                        g.setColor(255, 255, 0);
                    } else {
                        g.setColor(254, 130, 0);
                    }
                    g.fillRect(dotX - 2 + 2, dotY - 1, 1, 1);
                    g.fillRect(dotX - 2 + 1, dotY, 1, 1);
                    g.fillRect(dotX - 2 + 3, dotY, 1, 1);
                    g.fillRect(dotX - 2, dotY + 1, 1, 1);
                    g.fillRect(dotX - 2 + 4, dotY + 1, 5, 1);
                    if (this.aimPlayable) {
                        g.setColor(214, 172, 3);
                    } else {
                        g.setColor(249, 78, 0);
                    }
                    g.fillRect(dotX - 3 + 2, dotY, 1, 1);
                    g.fillRect(dotX - 2 + 1, dotY + 1, 1, 1);
                    g.fillRect(dotX - 2 + 3, dotY + 1, 1, 1);
                } else {
                    g.setClip(dotX - 2, dotY - 1, 4, 2);
                    if (this.aimPlayable) {
                        g.setColor(255, 255, 0);
                    } else {
                        g.setColor(254, 130, 0);
                    }
                    g.fillRect(dotX - 2 + 1, dotY - 1, 2, 1);
                    g.fillRect(dotX - 2, dotY, 1, 1);
                    g.fillRect(dotX - 2 + 3, dotY, 1, 1);
                    if (this.aimPlayable) {
                        g.setColor(214, 172, 3);
                    } else {
                        g.setColor(249, 78, 0);
                    }
                    g.fillRect(dotX - 2 + 1, dotY, 2, 1);
                }
            } else {
                // Descending dots are drawn only above y 85.
                int dotX = 88 + trailX;
                int dotY = 174 - apexStep * apexStep * riseNum / riseDen + (i - apexStep) * (i - apexStep) * 2;
                if (i + 1 < 18) {
                    dotY += 2 * (2 * (i - apexStep) + 1) * this.frameTick / 3;
                    dotX += (nearCurve - farCurve) * this.frameTick / (apexStep * 3);
                }
                if (dotY < 85) {
                    g.setClip(dotX - 2, dotY - 1, 4, 2);
                    if (this.aimPlayable) {
                        g.setColor(255, 255, 0);
                    } else {
                        g.setColor(254, 130, 0);
                    }
                    g.fillRect(dotX - 2 + 1, dotY - 1, 2, 1);
                    g.fillRect(dotX - 2, dotY, 1, 1);
                    g.fillRect(dotX - 2 + 3, dotY, 1, 1);
                    if (this.aimPlayable) {
                        g.setColor(214, 172, 3);
                    } else {
                        g.setColor(249, 78, 0);
                    }
                    g.fillRect(dotX - 2 + 1, dotY, 2, 1);
                }
            }
            trailX += nearCurve - i * (nearCurve - farCurve) / apexStep;
        }
    }


    /**
     * Draws the flag marker of the hole on the landscape view.
     *
     * @param g graphics context
     */
    public void drawTarget(Graphics g) {
        // Distance and bearing are recomputed only when needsRecalc is set; the flag is then
        // cleared until a reset or turn sets it again.
        if (needsRecalc) {
            this.holeYards = Trig.distance(this.ballX, this.ballY, this.goalX, this.goalY) / 2;
            if (this.holeYards <= 0) {
                this.holeYards = 0;
            }
            // On type 5 a distance above 42 is cut to 40, so the near-flag drawing below is used;
            // on type 2 the distance becomes 0.
            if (this.tileType == 5) {
                this.holeYards = this.holeYards > 42 ? 40 : this.holeYards;
            }
            if (this.tileType == 2) {
                this.holeYards = 0;
            }

            // The result is kept in 0..359 by adding 360 when negative.
            this.relativeAngle = GameUtils.angleBetween(this.ballX, this.ballY, this.goalX, this.goalY) % 360 - this.game.mapView.heading % 360;
            if (this.relativeAngle < 0) {
                this.relativeAngle += 360;
            }
            needsRecalc = false;
        }
        // Bearings are folded to 0..180; more than 60 degrees either side draws nothing.
        int visibleAngle = this.relativeAngle;
        if (this.relativeAngle >= 180) {
            visibleAngle = 360 - this.relativeAngle;
        }
        if (visibleAngle > 60) {
            return;
        }
        // Beyond 42 yards only a small bobbing marker is drawn, and only in state 201. For example
        // bearing 10 puts it at x 98 and bearing 350 at (88 + 350) % 360 = 78.
        if (this.holeYards > 42) {

            if (this.game.playState == 201) {
                int tmpX = 0;
                int tmpY = 0;
                tmpY = 90 + Game.frameCounter % 2;
                tmpX = (88 + this.relativeAngle) % 360;
                g.setClip(tmpX - 1, tmpY - 18, 6, 8);
                g.drawImage(MiniMap.markerImage, tmpX - 1, tmpY - 18, 0);
                g.setClip(tmpX - 3, tmpY - 9, 6, 5);
                g.drawImage(MiniMap.markerImage, tmpX - 3 - 20, tmpY - 9, 0);
            }
            return;
        }

        int tmpX = 0;
        int tmpY = 0;
        int offY = 0;
        if (this.game.playState == 201) {

            if (this.fastDraw) {
                offY = this.slideOffset;
            }
            // The cosine part sets the sideways place and the sine part the row. At bearing 0 the
            // sine part is 0 and becomes -1, which still maps to height 24.
            tmpX = this.holeYards * 2 * GameUtils.cos(this.relativeAngle) / 10000;
            tmpY = this.holeYards * 2 * GameUtils.sin(this.relativeAngle) / 10000;
            if (this.relativeAngle == 0) {
                --tmpY;
            }

            // Sideways offset is scaled by the row's half width. For example height 70 gives width
            // 36, half 18, and tmpX 9 gives 88 + 88 × 9 / 18 = 132.
            int rowHeight = heightForDistance(tmpY);

            this.centerX = 88 + 88 * tmpX / (rowWidthAt(rowHeight) / 2);

            this.centerY = 208 - rowHeight;


            // The flag is a flag image on top, a white pole 37 pixels tall with a grey edge 28
            // tall, and a hole image at its foot.
            tmpX = this.centerX - 2;
            tmpY = -38 + this.centerY + offY;
            g.setClip(tmpX, tmpY, 4, 9);
            g.drawImage(MiniMap.markerImage, tmpX - 14, tmpY - 9, 0);
            g.setClip(0, 0, 176, 208);
            g.setColor(255, 255, 255);
            g.fillRect(tmpX, tmpY, 1, 37);

            g.setColor(199, 199, 200);
            g.fillRect(tmpX + 1, tmpY + 9, 1, 28);
            g.setClip(tmpX - 2, tmpY + 9 + 28, 5, 3);
            g.drawImage(MiniMap.markerImage, tmpX - 2 - 25, tmpY + 9 + 28 - 20, 0);
        }

        // States 205 and 206 use the same drawing 3 pixels higher; offY is set only in state 201,
        // so it stays 0 here.
        if (this.game.playState == 205 || this.game.playState == 206) {
            tmpX = this.holeYards * 2 * GameUtils.cos(this.relativeAngle) / 10000;
            tmpY = this.holeYards * 2 * GameUtils.sin(this.relativeAngle) / 10000;
            if (this.relativeAngle == 0) {
                --tmpY;
            }

            int rowHeight = heightForDistance(tmpY);
            this.centerX = 88 + 88 * tmpX / (rowWidthAt(rowHeight) / 2);
            this.centerY = 208 - rowHeight;

            tmpX = this.centerX - 2;
            tmpY = -41 + this.centerY + offY;

            g.setClip(tmpX, tmpY, 4, 9);
            g.drawImage(MiniMap.markerImage, tmpX - 14, tmpY - 9, 0);
            g.setClip(0, 0, 176, 208);
            g.setColor(255, 255, 255);
            g.fillRect(tmpX, tmpY, 1, 37);

            g.setColor(199, 199, 200);
            g.fillRect(tmpX + 1, tmpY + 9, 1, 28);
            g.setClip(tmpX - 2, tmpY + 9 + 28, 5, 3);
            g.drawImage(MiniMap.markerImage, tmpX - 2 - 25, tmpY + 9 + 28 - 20, 0);
        }
        g.setClip(0, 0, 176, 208);

    }


    /**
     * Draw the scrollingLandscape.
     *
     * @param g graphics context
     */
    public void drawHud(Graphics g) {
        int bracketSize;
        // The raw map distance is passed, and greenHeightForDistance halves it itself.
        int holeDistance = Trig.distance(this.game.mapView.ballX, this.game.mapView.ballY, this.game.mapView.goalX, this.game.mapView.goalY);

        int rowHeight = greenHeightForDistance(holeDistance);
        this.centerX = 88;
        this.centerY = 208 - rowHeight;
        g.setClip(0, 0, 176, 208);
        // A height of -1 means the hole is beyond the table, and no marker is drawn.
        if (rowHeight > 0) {

            g.setClip(this.centerX - 4, this.centerY - 1, 8, 3);
            g.drawImage(MiniMap.markerImage, this.centerX - 4 - 25, this.centerY - 1 - 20, 0);
        }
        g.setClip(0, 0, 176, 208);

        // The cursor appears only while showAim is set and the ball controller is in mode -1.
        if (showAim && this.game.ballController.mode == -1) {

            g.setColor(255, 255, 0);
            ++this.blinkTick;
            if (this.blinkTick > 8) {
                this.blinkTick = 0;
            }
            // The brackets grow lower on screen. For example panY 0 and centerY 128 gives (0 + 64)
            // / 4 = 16.
            bracketSize = (this.panY + this.centerY / 2) / 4;

            // Brackets are drawn only while the cursor is below y 82.
            if (this.panY + this.centerY > 82) {
                g.drawLine(this.panX + this.centerX - 2, this.panY + this.centerY - bracketSize / 3+1, this.panX + this.centerX - bracketSize+1, this.panY + this.centerY - 2);
                g.drawLine(this.panX + this.centerX + 2, this.panY + this.centerY - bracketSize / 3+1, this.panX + this.centerX + bracketSize-1, this.panY + this.centerY - 2);
                g.drawLine(this.panX + this.centerX - 2, this.panY + this.centerY + (bracketSize * 2) / 5-1, this.panX + this.centerX - bracketSize+1, this.panY + this.centerY + 2);
                g.drawLine(this.panX + this.centerX + 2, this.panY + this.centerY + (bracketSize * 2) / 5-1, this.panX + this.centerX + bracketSize-1, this.panY + this.centerY + 2);
            }

            g.setClip(this.centerX - 4, this.centerY - 1, 8, 3);
            g.drawImage(MiniMap.markerImage, this.centerX - 4 - 25, this.centerY - 1 - 20, 0);
            g.setClip(this.panX + this.centerX - 2, this.panY + this.centerY - 1, 5, 3);
            g.drawImage(MiniMap.targetImage, this.panX + this.centerX - 2 - 5, this.panY + this.centerY - 1 - 12, 0);
            // The upper target image bobs up by blinkTick / 3, 0..2 pixels.
            g.setClip(this.panX + this.centerX - 2 - 5, this.panY + this.centerY - 14 - blinkTick / 3, 15, 12);
            g.drawImage(MiniMap.targetImage, this.panX + this.centerX - 2 - 5, this.panY + this.centerY - 14 - blinkTick / 3, 0);
            g.setClip(0, 0, 176, 208);

            g.setColor(255, 255, 0);
            // A line runs from the ball point (88, 177) to the cursor.
            g.drawLine(176 / 2, 208 - 31, this.panX+ this.centerX - 4 + 4, this.panY + this.centerY);

        }

        g.setClip(0, 0, 176, 208);

        // The same image is drawn at both edges, at x -15 and x 150.
        g.drawImage(hudImage, -15, 35, Graphics.TOP | Graphics.LEFT);

        g.drawImage(hudImage, 150, 35, Graphics.TOP | Graphics.LEFT);

    }


    /**
     * Screen height above the bottom for a forward distance.
     *
     * @param dist distance
     * @return the height, or -1 beyond 84
     */
    public int heightForDistance(int dist) {
        // The table rises with distance and levels off toward 80 near the horizon. For example 25
        // gives 75; anything of 4 or less, negatives included, gives 24.
        if (dist > 84) {
            return -1;
        }
        if (dist <= 4) {
            return 24;
        }
        if (dist == 5) {
            return 39;
        }
        if (dist == 6) {
            return 47;
        }
        if (dist == 7) {
            return 53;
        }
        if (dist == 8) {
            return 57;
        }
        if (dist == 9) {
            return 60;
        }
        if (dist == 10) {
            return 63;
        }
        if (dist == 11) {
            return 65;
        }
        if (dist == 12) {
            return 67;
        }
        if (dist == 13) {
            return 68;
        }
        if (dist == 14) {
            return 69;
        }
        if (dist == 15) {
            return 70;
        }
        if (dist == 16) {
            return 71;
        }
        if (dist > 16 && dist <= 18) {
            return 72;
        }
        if (dist > 18 && dist <= 20) {
            return 73;
        }
        if (dist > 20 && dist <= 23) {
            return 74;
        }
        if (dist > 23 && dist <= 26) {
            return 75;
        }
        if (dist > 26 && dist <= 30) {
            return 76;
        }
        if (dist > 30 && dist <= 35) {
            return 77;
        }
        if (dist > 35 && dist <= 44) {
            return 78;
        }
        if (dist > 44 && dist <= 57) {
            return 79;
        }
        return 80;
    }


    static final int greenHeightForDistance(int dist) {
        // Distances 3 and below return 37 before the halving is used. Otherwise the halved value
        // follows a table like heightForDistance's on a 160-row scale; for example 20 gives 10,
        // then 133.
        int d = dist / 2;
        if (dist <= 3) {
            return 37;
        }
        if (d > 84) {
            return -1;
        }
        if (d <= 1) {
            return 51;
        }
        if (d == 2) {
            return 67;
        }
        if (d == 3) {
            return 79;
        }
        if (d == 4) {
            return 90;
        }
        if (d == 5) {
            return 100;
        }
        if (d == 6) {
            return 109;
        }
        if (d == 7) {
            return 116;
        }
        if (d == 8) {
            return 123;
        }
        if (d == 9) {
            return 128;
        }
        if (d == 10) {
            return 133;
        }
        if (d == 11) {
            return 137;
        }
        if (d == 12) {
            return 141;
        }
        if (d == 13) {
            return 144;
        }
        if (d == 14) {
            return 147;
        }
        if (d == 15) {
            return 150;
        }
        if (d == 16) {
            return 151;
        }
        if (d > 16 && d <= 18) {
            return 152;
        }
        if (d > 18 && d <= 20) {
            return 153;
        }
        if (d > 20 && d <= 23) {
            return 154;
        }
        if (d > 23 && d <= 26) {
            return 155;
        }
        if (d > 26 && d <= 30) {
            return 156;
        }
        if (d > 30 && d <= 35) {
            return 157;
        }
        if (d > 35 && d <= 44) {
            return 158;
        }
        if (d > 44 && d <= 57) {
            return 159;
        }
        return 160;
    }


    private int rowWidthAt(int height) {
        // Heights of 0 or less and 80 or more fall through to 212; the two later ranges 57..59 and
        // 59..65 partly repeat earlier tests, so only 62..65 reaches 24.
        if (height > 0 && height <= 24) {
            return 6;
        }
        if (height > 24 && height <= 39) {
            return 8;
        }
        if (height > 39 && height <= 47) {
            return 10;
        }
        if (height > 47 && height <= 51) {
            return 12;
        }
        if (height > 51 && height <= 55) {
            return 14;
        }
        if (height > 55 && height <= 57) {
            return 16;
        }
        if (height > 57 && height <= 59) {
            return 18;
        }
        if (height > 59 && height <= 61) {
            return 20;
        }
        if (height > 57 && height <= 59) {
            return 22;
        }
        if (height > 59 && height <= 65) {
            return 24;
        }
        if (height == 66) {
            return 26;
        }
        if (height == 67) {
            return 28;
        }
        if (height == 68) {
            return 30;
        }
        if (height == 69) {
            return 32;
        }
        if (height == 70) {
            return 36;
        }
        if (height == 71) {
            return 40;
        }
        if (height == 72) {
            return 42;
        }
        if (height == 73) {
            return 48;
        }
        if (height == 74) {
            return 56;
        }
        if (height == 75) {
            return 62;
        }
        if (height == 76) {
            return 72;
        }
        if (height == 77) {
            return 86;
        }
        if (height == 78) {
            return 108;
        }
        if (height == 79) {
            return 172;
        }
        return 212;
    }



    /**
     * Puts the aim point at the full range of the current club along the heading.
     */
    public void resetAim() {
        // Unlike updateTarget, the aim is not moved to the hole and not clamped to the map.
        this.distance = SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.game.swingMeter.clubIndex - 1] * 2;
        this.aimX = this.ballX + this.distance * GameUtils.cos(this.heading) / 10000;
        this.aimY = this.ballY - this.distance * GameUtils.sin(this.heading) / 10000;
        this.aimChanged = true;
    }


    /**
     * Draws a grid line through the given points.
     *
     * @param g graphics context
     * @param pts points of the line
     * @param startHeight height at the start
     * @param endHeight height at the end
     * @param baseHeight reference height
     */
    private void drawGridLine(Graphics g, int[][] pts, int startHeight, int endHeight, int baseHeight) {
        // startLevel and endLevel are clamped to 0..15 but not used in drawing.
        int sz = pts.length;
        int i = 0;
        int startLevel = startHeight + 8 - baseHeight;
        int endLevel = endHeight + 8 - baseHeight;
        if (startLevel < 0) {
            startLevel = 0;
        }
        if (endLevel < 0) {
            endLevel = 0;
        }
        if (startLevel > 15) {
            startLevel = 15;
        }
        if (endLevel > 15) {
            endLevel = 15;
        }
        try {
            for(; i < sz - 1; ++i) {
                g.setColor(0, 255, 0);
                // Points are in screen rows; the buffer is shown 208 - 224 = -16 rows up, so
                // subtracting that offset moves them 16 rows down into buffer rows.
                g.drawLine(pts[i][0], pts[i][1] - (208 - MapView.bufferHeight), pts[i + 1][0], pts[i + 1][1] - (208 - MapView.bufferHeight));
            }
        } catch (Exception exception) {
        }
    }



    /**
     * Center on aim.
     */
    public void centerOnAim() {
        // Same centring and clamping as an instant centerCamera, without drawing.
        this.viewX = this.aimX - screenWidth / 2;
        this.viewY = this.aimY - screenHeight / 2;
        if (this.viewX < 0) {
            this.viewX = 0;
        }
        if (this.viewY < 0) {
            this.viewY = 0;
        }
        if (this.viewX > this.mapWidth - screenWidth) {
            this.viewX = this.mapWidth - screenWidth;
        }
        if (this.viewY > this.mapHeight - screenHeight) {
            this.viewY = this.mapHeight - screenHeight;
        }
    }



    /**
     * Finds the grid cell under a screen point.
     *
     * @param x screen x
     * @param y screen y
     * @return row * 16 + column
     */
    public int gridCellAt(int x, int y) {
        int row = 0;

        int col = 0;
        // Find the first grid row at or below y, then the first column at or right of x; the
        // result packs them as row * 16 + column.
        // A point below all the rows falls in the last row, 12.
        while (row < 12 && gridYs[row][0] < y) {
            ++row;
        }
        // For example (88, 60): row 2, since 61 is the first row y not below 60, then column 6,
        // since gridXs[2][6] = 176 - 87 = 89; the result is 2 × 16 + 6 = 38.
        while (col < 12 && gridXs[row][col] < x) {
            ++col;
        }
        return row * 16 + col;
    }


    /**
     * Renders 40 rows of the landscape and records the green's heights.
     */
    void renderSlice() {
        // ringIdx rises on odd rows only, so each ring fills two screen rows and a 40-row slice
        // uses 20 rings, matching flushBuffer's step.
        int ringIdx = ringBase;
        int rowBytes = tilesetWidth >> 1;


        for(int i = 1; i <= 40; ++i) {

            if ((i & 1) != 0) {
                ++ringIdx;
            }


            // Resampling happens only on the first row or when the ring's radius or depth differs
            // from the previous index.
            if (i <= 1 || ringRadii[ringIdx] != ringRadii[ringIdx - 1] || ringDepths[ringIdx] != ringDepths[ringIdx - 1]) {

                pathPoints = Trig.arcPoints(this.ballX, this.ballY, this.heading, ringRadii[ringIdx] - this.lookAhead, ringDepths[ringIdx]);
                pathShades = new int[pathPoints.length];
                pathHeights = new int[pathPoints.length];


                for(int j = 0; j < pathPoints.length; ++j) {

                    int worldX = pathPoints[j][0];

                    int worldY = pathPoints[j][1];

                    if (worldX < 0) {
                        worldX = 0;
                    }
                    if (worldX >= this.mapWidth) {
                        worldX = this.mapWidth - 1;
                    }
                    if (worldY < 0) {
                        worldY = 0;
                    }
                    if (worldY >= this.mapHeight) {
                        worldY = this.mapHeight - 1;
                    }


                    // Heights come from the green bitmap only strictly inside its rectangle; other
                    // points keep 0 from the new array.
                    if (worldX > this.greenX && worldX < this.greenX + this.greenW && worldY > this.greenY && worldY < this.greenY + this.greenH) {
                        pathHeights[j] = greenMap[worldX - this.greenX][worldY - this.greenY];
                    }


                    int flipMask = 0;


                    short tile = tileGrid[worldX >> 4][worldY >> 4];


                    if ((tile & 0x8000) != 0) {
                        flipMask |= 2;
                    }
                    if ((tile & 0x4000) != 0) {
                        flipMask |= 1;
                    }


                    tile &= 0x3fff;


                    if (flipMask == 0) {
                        pathShades[j] = MapView.tileShades[((tile / tilesPerRow << 4) + (worldY & 15)) * rowBytes + ((tile % tilesPerRow << 3) + ((worldX & 15) >> 1))];
                    } else if (flipMask == 1) {
                        pathShades[j] = MapView.tileShades[((tile / tilesPerRow << 4) + 15 - (worldY & 15)) * rowBytes + ((tile % tilesPerRow << 3) + ((worldX & 15) >> 1))];
                    } else if (flipMask == 2) {
                        pathShades[j] = MapView.tileShades[((tile / tilesPerRow << 4) + (worldY & 15)) * rowBytes + ((tile % tilesPerRow << 3) + (15 - (worldX & 15) >> 1))];
                    } else if (flipMask == 3) {
                        pathShades[j] = MapView.tileShades[((tile / tilesPerRow << 4) + 15 - (worldY & 15)) * rowBytes + ((tile % tilesPerRow << 3) + (15 - (worldX & 15) >> 1))];
                    }


                    if (flipMask < 2) {

                        pathShades[j] = (worldX & 1) != 0 ? (pathShades[j] & 240) >> 4 : pathShades[j] & 15;
                    } else {

                        pathShades[j] = (worldX & 1) != 0 ? pathShades[j] & 15 : (pathShades[j] & 240) >> 4;
                    }
                }

                pathPoints = null;


                Trig.resampleArray(rowHeights, pathHeights, canvasWidth);

                // Heights go to row 80 - ringIdx, so ring 1 fills the bottom row 79 and farther
                // rings fill rows above it.
                int tmp = (80 - ringIdx) * canvasWidth;

                for(int n = 0; n < rowHeights.length; ++n) {
                    heightBuffer[tmp + n] = (byte)rowHeights[n];
                }


                Trig.resampleArray(rowPixels, pathShades, canvasWidth);

                pathShades = null;
                pathHeights = null;


                // Row i of the slice goes to pixel row 40 - i, so the first row lands at the
                // bottom of the 40-row block.
                int pixelOffset = (40 - i) * canvasWidth;

                for(int j = 0; j < rowPixels.length; ++j) {
                    screenPixels[pixelOffset + j] = palette[rowPixels[j]];
                }
            } else {

                // With no new sample, the height row just below is copied up into this ring's row,
                // and the last colour row is reused.
                System.arraycopy(heightBuffer, (80 - ringIdx) * canvasWidth + canvasWidth, heightBuffer, (80 - ringIdx) * canvasWidth, canvasWidth);


                int pixelOffset = (40 - i) * canvasWidth;

                for(int n = 0; n < rowPixels.length; ++n) {
                    screenPixels[pixelOffset + n] = palette[rowPixels[n]];
                }
            }
        }
    }


    /**
     * Adds shading noise to the rendered rows and draws them into the map buffer.
     */
    void flushBuffer() {
        // Each pixel of the block may be shifted up or down by one step per channel, each channel
        // only within its bounds.
        for(int i = 0; i < pixelCount; ++i) {
            if (GameUtils.randomBelow(2) < 0) {
                if ((screenPixels[i] & 16711680) > 2097152) {
                    screenPixels[i] -= 1114112;
                }
                if ((screenPixels[i] & '\uff00') > 8192) {
                    screenPixels[i] -= 4352;
                }
                if ((screenPixels[i] & 255) > 32) {
                    screenPixels[i] -= 17;
                }
            } else if (GameUtils.randomBelow(2) > 0) {
                if ((screenPixels[i] & 16711680) < 14680064) {
                    screenPixels[i] += 1114112;
                }
                if ((screenPixels[i] & '\uff00') < 57344) {
                    screenPixels[i] += 4352;
                }
                if ((screenPixels[i] & 255) < 224) {
                    screenPixels[i] += 17;
                }
            }
        }


        // Blocks stack upward: the first goes 40 rows above the buffer bottom, then 80, 120 and
        // 160.
        screenGraphics.drawRGB(screenPixels, 0, canvasWidth, 0, bufferHeight - drawnRows, canvasWidth, 40, true);

        drawnRows += 40;
        ringBase += 20;
    }


    /**
     * Draws the slope grid over the green.
     */
    void drawGrid() {
        int baseHeight = 0;
        // The grid is drawn only when enabled and the aim is shown.
        if (this.showGrid && showAim) {
            try {
                for(int i = 0; i < this.cellRows; ++i) {
                    for(int j = 0; j < this.cellCols; ++j) {
                        // Read the green height under each grid point; screen y becomes a
                        // heightBuffer row by halving it after the horizon is removed.
                        gridHeights[i][j] = heightBuffer[(gridYs[i][j] - (208 - canvasHeight)) / 2 * canvasWidth + gridXs[i][j]];
                    }
                }

                // Heights are drawn relative to the point at row 11, column 6, so the bottom
                // centre of the grid stays on its base line.
                baseHeight = gridHeights[11][6];
                // Rows 1..6 lift points by half the height difference; rows 7 and below use the
                // full difference.
                int heightDivisor = 1;
                // Row 0 is never drawn. Rows below 11 link down to the next row and columns below
                // 11 link right, so row 11 only draws its horizontal lines.
                for(int i = 1; i < 12; ++i) {
                    if (i > 9) {
                        heightDivisor = 1;
                    } else if (i > 6) {
                        heightDivisor = 1;
                    } else {
                        heightDivisor = 2;
                    }
                    for(int j = 0; j < this.cellCols; ++j) {
                        if (i < 11) {
                            // Each end is lifted by its height above the base, and negative
                            // differences lower it.
                            pathPoints = Trig.linePoints(gridXs[i][j], gridYs[i][j] - (gridHeights[i][j] - baseHeight) / heightDivisor, gridXs[i + 1][j], gridYs[i + 1][j] - (gridHeights[i + 1][j] - baseHeight) / heightDivisor);
                            if (pathPoints != null) {
                                drawGridLine(screenGraphics, pathPoints, gridHeights[i][j], gridHeights[i + 1][j], baseHeight);
                            }
                        }
                        if (j < 11) {
                            pathPoints = Trig.linePoints(gridXs[i][j], gridYs[i][j] - (gridHeights[i][j] - baseHeight) / heightDivisor, gridXs[i][j + 1], gridYs[i][j + 1] - (gridHeights[i][j + 1] - baseHeight) / heightDivisor);
                            if (pathPoints != null) {
                                drawGridLine(screenGraphics, pathPoints, gridHeights[i][j], gridHeights[i][j + 1], baseHeight);
                            }
                        }
                        pathPoints = null;
                    }
                }
            }
            catch (Exception exception) {
            }
        }
    }


    /**
     * Draws the landscape part of the map buffer below the horizon.
     *
     * @param g graphics context
     */
    private void drawBackground(Graphics g) {
        try {
            // In states 201 and 205 this builds the whole backdrop when flagged; in state 208 it
            // runs only slot 0.
            renderSlot(0);
            // Clipped from the top of the landscape band, which slideOffset pushes down.
            g.setClip(0, 208 - canvasHeight + this.slideOffset, 176, 208);
            g.drawImage(mapImage, 0, 208 - MapView.bufferHeight + this.slideOffset, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after the draw, so later renderSlot calls return early until something sets the
        // flag again.
        this.needsFullRedraw = false;
    }

    /**
     * Resets the view for the current player's ball.
     */
    public void resetView() {
        needsRecalc = true;
        this.needsFullRedraw = true;
        this.showAim = true;
        allDirty = true;
        // The HUD is shown only on player 0's turn.
        if (this.game.currentPlayer == 0) {
            this.game.showHud = true;
        } else {
            this.game.showHud = false;
        }
        // The ball position comes from the controller, then from the player's remembered spot in
        // multiplayer, and in state 209 from the tee; the last rule that applies wins.
        this.ballX = this.game.ballController.ballX;
        this.ballY = this.game.ballController.ballY;
        if (this.game.playerCount > 1) {
            this.ballX = this.game.lastBallPos[this.game.currentPlayer][0];
            this.ballY = this.game.lastBallPos[this.game.currentPlayer][1];
        }
        if (this.game.playState == 209) {
            this.ballX = this.startX;
            this.ballY = this.startY;
        }
        try {
            // The view turns to face the hole.
            this.heading = GameUtils.angleBetween(this.ballX, this.ballY, this.goalX, this.goalY);
        } catch (Exception e) {}

        this.tileType = tileTypeAt(this.ballX, this.ballY);
        // updateLie reads tileType again and sets slowFactor for the club.
        updateLie();
        this.fastDraw = false;
        this.slideOffset = 0;
        // The green view in state 208 uses a 160-row band and recentres the cursor; other states
        // use 80 rows.
        if (this.game.playState == 208) {
            canvasHeight = 160;
            this.panX = 0;
            this.panY = 0;
        } else {
            canvasHeight = 80;
        }
    }

    /**
     * Reset target.
     */
    public void resetTarget() {
        needsRecalc = true;
        this.needsFullRedraw = true;
        // The ball returns to the position the controller saved, and the view faces the hole
        // again.
        this.ballX = this.game.ballController.savedPos[0];
        this.ballY = this.game.ballController.savedPos[1];
        try {
            this.heading = GameUtils.angleBetween(this.ballX, this.ballY, this.goalX, this.goalY);
        } catch (Exception e) {}

        this.tileType = tileTypeAt(this.ballX, this.ballY);
        this.fastDraw = false;
        this.slideOffset = 0;
    }



    /**
     * Reset position.
     */
    public void resetPosition() {
        needsRecalc = true;
        this.needsFullRedraw = true;
        // Unlike resetTarget, the heading is kept and only the position and surface are refreshed.
        this.ballX = this.game.ballController.ballX;
        this.ballY = this.game.ballController.ballY;
        this.tileType = tileTypeAt(this.ballX, this.ballY);
        this.fastDraw = false;
        this.slideOffset = 0;
    }


    /**
     * Sets the slow factor for the surface under the ball and the current club.
     */
    public void updateLie() {

        this.slowFactor = 100;
        this.tileType = tileTypeAt(this.ballX, this.ballY);
        // Type 3: clubs 1..5 give 60, 6..11 give 90, 12 and 13 keep 100, and 14 or more give 20.
        if (this.tileType == 3) {
            if (this.game.swingMeter.clubIndex <= 5) {
                this.slowFactor = 60;
            } else if (this.game.swingMeter.clubIndex <= 11) {
                this.slowFactor = 90;
            }
            if (this.game.swingMeter.clubIndex >= 14) {
                this.slowFactor = 20;
            }
        }
        // Type 4: clubs 1..5 give 20, 6..13 keep 100, and 14 or more give 0.
        if (this.tileType == 4) {
            if (this.game.swingMeter.clubIndex <= 5) {
                this.slowFactor = 20;
            }
            if (this.game.swingMeter.clubIndex >= 14) {
                this.slowFactor = 0;
            }
        }
        // Types 1 and 8 change only for clubs 14 and above, to 60; the key handlers here cycle
        // only 1..13.
        if (this.tileType == 1 || this.tileType == 8) {
            if (this.game.swingMeter.clubIndex >= 14) {
                this.slowFactor = 60;
            }
        }
    }

}
