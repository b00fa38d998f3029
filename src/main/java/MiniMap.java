/*
 * Builds a small colour map of the current hole and draws the on-screen heads-up display around
 * play. loadMap reads a per-hole tile grid and expands each tile into a 2x2 block of palette
 * colours in the shared static pixels array, which drawMap later draws with drawRGB. render runs
 * each frame: it copies wind, strokes, par and club values from Game into fields, moves the map's
 * slide animation, and draws the aiming line. drawHud reads those copied values and branches on
 * game.playState to the panel, tip, status, compass, club and stats drawers; it also changes
 * shared state such as hintState, game.shotInfoTicks and the stroke count. prepareHint fills the
 * static hintText that drawHud shows while hintState is 1.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MiniMap {

   /**
    * Owning game object; every drawing method reads its current state from here rather than
    * keeping its own copy.
    */
   private Game game;
   /**
    * Chooses which half of palette loadMap uses, so it has to be set before loadMap runs for the
    * hole.
    */
   boolean secondPalette = false;
   boolean locked = false;
   /**
    * Colours as ARGB ints handed to drawRGB with alpha processing on; loadMap reads entries 0..7
    * or 8..15, and entry 7 fills tiles whose sheet block falls outside the tile sheet.
    */
   private static final int[] palette = new int[] {-14600303, -16739841, -16743877, -13575564, -12537344, -9376000, -464728, -16777216, -16777216, -14995588, -16431083, -14194375, -13544182, -11439080, -7370889, 0};
   public static Image markerImage;
   public static Image iconImage;
   /**
    * Tile ids for the loaded hole, indexed [column][row]; readTiles fills it and loadMap turns it
    * into pixels.
    */
   public static int[][] tileMap;
   /**
    * Header value read by loadMap; the drawn map is a quarter of it in pixels, which drawMap uses
    * to centre the map vertically.
    */
   public int pixelHeight;
   public int pixelWidth;
   /**
    * Map size in tiles, each eight header units; the pixel map is tilesWide * 2 by tilesHigh * 2.
    */
   private int tilesHigh;
   private int tilesWide;
   public int resultPage = 0;
   /**
    * When set, drawMap draws the whole map at a fixed centred place with start markers instead of
    * the sliding map.
    */
   public boolean fullView = false;
   public static int[] pixels;
   public static Image frameImage;
   /**
    * 1..8 picks the arrow direction in drawCompass; any other value draws the box with no arrow.
    */
   public int shownWindDirection = 0;
   public int shownWindSpeed = 0;
   public int shownStrokes = 0;
   public int holePar = 0;
   /**
    * One-based club index: clubDistances is read with shownClub - 1, while clubNames is read with
    * shownClub directly.
    */
   public int shownClub = 1;
   /**
    * Reach of the shown club, copied from SwingMeter.clubDistances in render and printed by
    * drawClubPanel.
    */
   public int clubReach;
   /**
    * Per-slot flags for the club slide-in; setPhase turns them on and drawClubSlide turns a slot
    * off once its slide ends. drawClubPanel reads only slot 2.
    */
   public boolean[] slideEnabled = new boolean[3];
   int[] slotX = new int[3];
   int[] slotY = new int[3];
   /**
    * Lets the penalty stroke in drawHud be added once; reset sets it back to true for each hole.
    */
   public boolean penaltyPending = true;
   /**
    * Direction the map slides: render moves panelSlide up toward panelSlideTarget while this is
    * true and down to 0 while false.
    */
   public boolean panelVisible = true;
   /**
    * Pixels of the map pushed in from the right screen edge: 0 is hidden, panelSlideTarget is
    * fully shown.
    */
   private int panelSlide = 0;
   /**
    * Full slide distance, set by reset to tilesWide * 2, the map's width in pixels.
    */
   private int panelSlideTarget = 0;
   public static Image targetImage;
   public static Image overlayImage;
   /**
    * Set each frame by drawRoute; drawHud then skips most of the display while it is true in
    * aiming state 202.
    */
   public boolean outOfRange = false;
   public static Image windImage = null;
   public static Image clubImage = null;
   /**
    * Tile type under the aim point, refreshed by drawRoute to colour the aim brackets.
    */
   int aimTileType = -1;
   /**
    * Cycles 0..7 in drawRoute to make the aim brackets grow and shrink.
    */
   private int bracketFrame = 0;
   public static Image portraitImage = null;
   public int firstShownRank = -99;
   int pending = 0;
   /**
    * 0 shows the player's name line, 1 shows strokes, distance and lie or hintText, and other
    * values route the shot panel to drawInfo.
    */
   int hintState = 0;
   /**
    * Each row lists indexes into game.strings; drawTip draws one per line, choosing the row by
    * game.tipIndex.
    */
   public static int[][] tipLines = new int[][]{{186, 187, 188, 189, 190, 191, 192, 193, 194, 195}, {196, 197, 198, 199, 200, 201, 202, 203, 204}, {196, 205, 206, 207, 208, 209, 210, 202, 203, 204}, {196, 205, 206, 207, 208, 209, 210, 202, 203, 204, 211}, {186, 187, 188, 189, 190, 191, 192}, {186, 212, 213, 214, 215, 216, 217, 218}};
   /**
    * Cycles 0..8; drawRoute divides it by 3 to bob the aim marker by 0..2 pixels.
    */
   int pulseFrame = 0;
   /**
    * Static, so it is shared by every slot and instance: vertical offset of the sliding club
    * image, reset to 33 by setPhase.
    */
   static int slideOffset = 33;
   /**
    * Vertical shift applied to the message panel and every text line drawn in it.
    */
   int panelOffsetY = 10;
   /**
    * One divisor per hole, read at currentHole - 1; a world coordinate times 100 divided by it
    * gives a map pixel. Hole 1 with ballX 400: 400 * 100 / 800 = 50 pixels from the map's left
    * edge.
    */
   static final int[] mapScales = new int[] {800, 1000, 850, 520, 1278, 800, 600, 1030, 800, 1120, 970, 980, 730, 530, 1250, 800, 510, 1030};
   int spare = 0;
   int originX;
   int originY;
   /**
    * Offset of the moving wind arrow, stepped by drawCompass.
    */
   byte arrowOffset = 0;
   /**
    * Text chosen by prepareHint and drawn by drawHud while hintState is 1.
    */
   static String hintText;
   /**
    * Kind of hint prepareHint picked: 0 none, 1 for the lie 5 distance hints, 2 for the lie 8
    * low-shot hints.
    */
   static byte hintType;


   /**
    * Loads nothing: pixels stays null until loadMap, and panelSlideTarget stays 0 until reset, so
    * both must run before drawMap.
    */
   MiniMap(Game game) {
      this.game = game;
   }

   // Reads the hole's tile map and builds its pixels, each tile becoming 2x2 pixels taken from the tile sheet.
   public void loadMap() {
      // With secondPalette, tile sheet bytes index the second half of the palette (offset 8) instead of
      // the first.
      int paletteOffset = this.secondPalette?8:0;
      // Resource name built from the hole number, e.g. hole 3 reads "/mini3.dat"; if it is
      // missing, the first read fails inside the try below and the size fields keep their old
      // values.
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/mini").append(this.game.currentHole).append(".dat").toString()));

      try {
         // Height and width are stored as two-byte big-endian values: bytes 1 and 64 give 1 * 256
         // + 64 = 320.
         this.pixelHeight = stream.read() * 256 + stream.read();
         this.pixelWidth = stream.read() * 256 + stream.read();
         // Eight units per tile: a pixelHeight of 160 gives tilesHigh 20.
         this.tilesHigh = this.pixelHeight / 8;
         this.tilesWide = this.pixelWidth / 8;
         // A new grid per load, so tiles from the previous hole never remain.
         tileMap = new int[this.tilesWide][this.tilesHigh];
         this.readTiles(stream);
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Four output pixels per tile; one row of pixels holds tilesWide * 2 values.
      pixels = new int[this.tilesWide * this.tilesHigh * 4];
      // The tile sheet is 12 bytes wide and 50 rows high, each tile a 2x2 block of palette
      // indexes, so a sheet row holds six tiles.
      int sheetWidth = 12;
      int sheetHeight = 50;
      byte[] tileData = new byte[sheetWidth * sheetHeight];

      try {
         // A single read fills the buffer; InputStream.read may return fewer bytes than asked, and
         // the rest of tileData then stays 0.
         InputStream input = this.getClass().getResourceAsStream("/MiniTile.dat");
         input.read(tileData, 0, sheetWidth * sheetHeight);
         input.close();
      } catch (Exception e) {
         ;
      }

      try {
         for(int row = 0; row < this.tilesHigh; ++row) {
            for(int column = 0; column < this.tilesWide; ++column) {
               int tile = tileMap[column][row];
               // Sheet block of a tile id: tile 14 gives sheetX 14 % 6 * 2 = 4 and sheetY 14 / 6 *
               // 2 = 4, so its top-left byte is 4 * 12 + 4 = 52.
               int sheetX = tile % (sheetWidth / 2) * 2;
               int sheetY = tile / (sheetWidth / 2) * 2;
               // Only the block's top-left byte is checked: tile 150 gives sheetY 50 and index
               // 600, past 599, so its four pixels take palette[7]; tile 149 ends exactly at byte
               // 599.
               if(sheetY * sheetWidth + sheetX > tileData.length - 1) {
                  // Tile (column, row) covers pixel rows 2*row and 2*row + 1 and columns 2*column
                  // and 2*column + 1; with tilesWide 20, column 3 row 1 starts at 2 * 40 + 6 = 86.
                  pixels[row * 2 * this.tilesWide * 2 + column * 2] = palette[7];
                  pixels[row * 2 * this.tilesWide * 2 + column * 2 + 1] = palette[7];
                  pixels[(row * 2 + 1) * this.tilesWide * 2 + column * 2] = palette[7];
                  pixels[(row * 2 + 1) * this.tilesWide * 2 + column * 2 + 1] = palette[7];
               } else {
                  // Each sheet byte plus paletteOffset picks the colour: byte 3 gives palette[3],
                  // or palette[11] when secondPalette is set.
                  pixels[row * 2 * this.tilesWide * 2 + column * 2] = palette[paletteOffset + tileData[sheetY * sheetWidth + sheetX]];
                  pixels[row * 2 * this.tilesWide * 2 + column * 2 + 1] = palette[paletteOffset + tileData[sheetY * sheetWidth + sheetX + 1]];
                  pixels[(row * 2 + 1) * this.tilesWide * 2 + column * 2] = palette[paletteOffset + tileData[(sheetY + 1) * sheetWidth + sheetX]];
                  pixels[(row * 2 + 1) * this.tilesWide * 2 + column * 2 + 1] = palette[paletteOffset + tileData[(sheetY + 1) * sheetWidth + sheetX + 1]];
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      // Drops the sheet buffer once pixels is filled; only pixels is kept after loading.
      tileData = null;
   }

   public void render(Graphics g) {
      // In states 206 and 209 the map vanishes at once instead of sliding out.
      if(this.game.playState == 206 || this.game.playState == 209) {
         this.panelVisible = false;
         this.panelSlide = 0;
      }

      if(this.game.playState == 208 && this.game.ballController.mode == 9) {
         this.drawHoledText(g);
      }

      // In aiming state 202 the map slides out while the aim point's view position lies right of
      // originX and within the map's vertical band.
      if(this.game.playState == 202) {
         int aimX = this.game.mapView.toViewX(this.game.mapView.aimX);
         int aimY = this.game.mapView.toViewY(this.game.mapView.aimY);
         if(aimX >= this.originX && aimY >= this.originY && aimY <= this.originY + this.tilesHigh * 2) {
            this.panelVisible = false;
         } else {
            this.panelVisible = true;
         }
      }

      // The compass draws from shownWindDirection and shownWindSpeed, so they must be refreshed here before
      // drawCompass runs.
      this.shownWindDirection = this.game.scrollingLandscape.windDirection;
      this.shownWindSpeed = this.game.scrollingLandscape.windSpeed;
      this.shownStrokes = this.game.swingMeter.strokeCount;
      // parTable is read at currentHole - 1, so holes count from 1.
      this.holePar = this.game.parTable[this.game.currentHole - 1];
      this.shownClub = this.game.swingMeter.clubIndex;
      // clubDistances holds 15 clubs per row, with row 5 - activeStats[0]: stat 3 and club 2 give
      // index 2 * 15 + 1 = 31.
      this.clubReach = SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.shownClub - 1];
      // Moves 6 pixels per frame and clamps at the end: from 0 to a target of 40 it runs 6, 12,
      // ... 36, then 42 clamped to 40, seven frames in all.
      if(this.panelVisible && this.panelSlide < this.panelSlideTarget) {
         this.panelSlide += 6;
         if(this.panelSlide > this.panelSlideTarget) {
            this.panelSlide = this.panelSlideTarget;
         }
      } else if(!this.panelVisible && this.panelSlide > 0) {
         this.panelSlide -= 6;
         if(this.panelSlide < 0) {
            this.panelSlide = 0;
         }
      }

      // Drawn after the slide update, and only while aiming.
      if(this.game.playState == 202) {
         this.drawRoute(g);
      }

   }

   /**
    * Per-hole reset that starts the map fully slid in; it reads tilesWide, so it gives the right
    * width only after loadMap.
    */
   public void reset() {
      this.hintState = 0;
      this.panelVisible = true;
      this.penaltyPending = true;
      this.panelSlide = this.panelSlideTarget = this.tilesWide * 2;
   }

   /**
    * Draws a square frame of side size at (x, y), with eight-pixel corner pieces cut from
    * windImage and mirrored by transform.
    */
   public void drawFrame(Graphics g, int x, int y, int size) {
      g.setClip(0, 0, 176, 208);
      g.setColor(0);
      // Edge lines start 8 pixels in from each corner and run size - 16, leaving the four 8x8
      // corners for images; size 34 at x 133 gives a top line from 141 to 159.
      g.drawLine(x + 8, y, x + 8 + size - 16, y);
      g.drawLine(x + 8, y + 3, x + 8 + size - 16, y + 3);
      g.drawLine(x + 8, y + size - 4, x + 8 + size - 16, y + size - 4);
      g.drawLine(x + 8, y + size - 1, x + 8 + size - 16, y + size - 1);
      g.drawLine(x, y + 8, x, y + 8 + size - 16);
      g.drawLine(x + 3, y + 8, x + 3, y + 8 + size - 16);
      g.drawLine(x + size - 4, y + 8, x + size - 4, y + 8 + size - 16);
      g.drawLine(x + size - 1, y + 8, x + size - 1, y + 8 + size - 16);
      // Fills the two-pixel band between each outer line and the inner line three pixels in.
      g.setColor(2176913);
      g.fillRect(x + 8, y + 1, size - 16, 2);
      g.fillRect(x + 8, y + 1 + size - 4, size - 16, 2);
      g.fillRect(x + 1, y + 8, 2, size - 16);
      g.fillRect(x + 1 + size - 4, y + 8, 2, size - 16);
      // Each corner is clipped to 8x8; the top-left one draws the whole image shifted by (-28,
      // -14) so its region at (28, 14) lands in the clip, and the other three use that region with
      // transforms 1, 2 and 3.
      g.setClip(x, y, 8, 8);
      g.drawImage(windImage, x - 28, y - 14, 0);
      g.setClip(x + size - 8, y, 8, 8);
      GameUtils.drawRegionTransformed(g, windImage, x + size - 8, y, 28, 14, 8, 8, 1);
      g.setClip(x, y + size - 8, 8, 8);
      GameUtils.drawRegionTransformed(g, windImage, x, y + size - 8, 28, 14, 8, 8, 2);
      g.setClip(x + size - 8, y + size - 8, 8, 8);
      GameUtils.drawRegionTransformed(g, windImage, x + size - 8, y + size - 8, 28, 14, 8, 8, 3);
      g.setClip(0, 0, 176, 204);
   }

   /**
    * Lists the text ids of the chosen tipLines row inside the panel, clipped so lines scroll out
    * of view.
    */
   private void drawTip(Graphics g, int menu) {
      // Number of lines in the chosen tip, used for the loop below.
      int count = tipLines[menu].length;
      g.setClip(0, 0, 176, 204);
      this.drawPanel(g);
      // Clips to the panel's 165x55 text area so scrolled lines disappear at its edges.
      g.setClip(5, 48 + this.panelOffsetY, 165, 55);

      for(int item = 0; item < count; ++item) {
         int y;
         // After tipFrame 20 the lines rise by tipFrame / 2 - 10: at tipFrame 40, item 0 sits at
         // 55 - 20 + 10 = 45 plus panelOffsetY, ten pixels above its resting place.
         if(this.game.tipFrame > 20) {
            y = 55 + item * 12 - this.game.tipFrame / 2 + 10 + this.panelOffsetY;
         } else {
            y = 55 + item * 12 + this.panelOffsetY;
         }

         this.game.textRenderer.drawText(this.game.strings[tipLines[menu][item]], 13, y, 2, g);
      }

   }

   public void drawStats(Graphics g) {
      int offset = 0;
      // Round type 6: counts holes before the current one where the first player's scoreCard entry
      // is 1 or -1; entries 1, 1 and -1 give a balance of +1.
      if(this.game.roundType == 6) {
         this.game.textRenderer.drawText(this.game.strings[126], 5, 80, 0, g);
         int balance = 0;

         // scoreCard holds 18 entries per player; only holes before the current one are counted.
         for(int hole = 0; hole < this.game.currentHole - 1; ++hole) {
            if(this.game.scoreCard[this.game.playerOrder[0] * 18 + hole] == 1) {
               ++balance;
            } else if(this.game.scoreCard[this.game.playerOrder[0] * 18 + hole] == -1) {
               --balance;
            }
         }

         if(balance != 0) {
            this.game.textRenderer.drawText(new StringBuffer().append(balance > 0?"+":"").append(balance).toString(), 47, 80, 0, g);
         } else {
            this.game.textRenderer.drawText("-", 47, 80, 0, g);
         }

         // Moves the hole, par and stroke lines down 9 pixels to make room for the round line.
         offset = 9;
      } else if(this.game.roundType == 5) {
         this.game.textRenderer.drawText(this.game.strings[127], 5, 80, 0, g);
         int difference = 0;

         for(int hole = 0; hole < this.game.currentHole - 1; ++hole) {
            difference += this.game.scoreCard[this.game.playerOrder[0] * 18 + hole] - this.game.scoreCard[this.game.playerOrder[1] * 18 + hole];
         }

         if(difference != 0) {
            this.game.textRenderer.drawText(new StringBuffer().append(difference > 0?"+":"").append(difference).toString(), 47, 80, 0, g);
         } else {
            this.game.textRenderer.drawText("-", 47, 80, 0, g);
         }

         offset = 9;
      }

      this.game.textRenderer.drawText(this.game.playerName, 5, 67, 0, g);
      this.game.textRenderer.drawText(this.game.strings[18], 5, 80 + offset, 0, g);
      this.game.textRenderer.drawText(new StringBuffer().append("").append(this.game.currentHole).toString(), 40, 80 + offset, 0, g);
      this.game.textRenderer.drawText(this.game.strings[19], 5, 89 + offset, 0, g);
      this.game.textRenderer.drawText(new StringBuffer().append("").append(this.holePar).toString(), 40, 89 + offset, 0, g);
      this.game.textRenderer.drawText(this.game.strings[20], 5, 98 + offset, 0, g);
      // Adds one so the number is the stroke about to be played, not the strokes already taken.
      this.game.textRenderer.drawText(new StringBuffer().append("").append(this.shownStrokes + 1).toString(), 40, 98 + offset, 0, g);
   }

   /**
    * Draws soft keys, panels and the status texts for the current state; does nothing on screen
    * 112 or on the frame that starts the computer's turn.
    */
   public void drawHud(Graphics g) {
      if(this.game.screenState != 112 && !this.game.computerTurnStarting) {
         // Soft key labels appear only while input is unlocked and the swing meter is in state 2
         // or 0; the right label depends on whether play state is 208.
         if((this.game.playState == 201 || this.game.playState == 208) && !Flags.inputLocked) {
            if(this.game.playState == 208) {
               if(this.game.swingMeter.state == 2) {
                  this.game.textRenderer.drawSoftKeyLabels(this.game.strings[2], this.game.strings[22], g);
               } else if(this.game.swingMeter.state == 0) {
                  this.game.textRenderer.drawSoftKeyLabels(this.game.strings[21], this.game.strings[22], g);
               }
            } else if(this.game.swingMeter.state == 2) {
               this.game.textRenderer.drawSoftKeyLabels(this.game.strings[2], "", g);
            } else if(this.game.swingMeter.state == 0) {
               this.game.textRenderer.drawSoftKeyLabels(this.game.strings[21], this.game.strings[128], g);
            }
         }

         // Once a swing has started (meter state 2 or more) in 201 or 208, or the aim is out of
         // range in 202, only the tip is drawn and the rest of the display is skipped.
         if((this.game.playState == 201 || this.game.playState == 208) && this.game.swingMeter.state >= 2 || this.game.playState == 202 && this.outOfRange) {
            if(this.game.tipIndex > -1) {
               this.drawTip(g, this.game.tipIndex);
               return;
            }

            return;
         }

         // View position of the aim point, used below to hide pieces the aim overlaps.
         int aimX = this.game.mapView.toViewX(this.game.mapView.aimX);
         int aimY = this.game.mapView.toViewY(this.game.mapView.aimY);
         if(this.game.playState == 209) {
            this.drawStatus(g);
         }

         // hintState falls back to 0 unless shot info is showing or the state is 206; state 204
         // always resets it.
         if(!this.game.shotInfoShown && this.game.playState != 204 && this.game.playState != 206) {
            this.hintState = 0;
         }

         if(this.game.playState == 204) {
            this.hintState = 0;
         }

         if(this.game.playState == 202 || this.game.playState == 204) {
            this.game.mapView.toViewX(this.game.mapView.ballX);
            this.game.mapView.toViewY(this.game.mapView.ballY);
            g.setClip(0, 0, 176, 208);
            // Marks each other player who has not finished and whose last position differs from
            // the current ball in both x and y.
            if(this.game.playerCount > 1) {
               for(int i = 0; i < this.game.playerCount; ++i) {
                  if(this.game.playerOrder[i] != this.game.currentPlayer && !this.game.playerDone[this.game.playerOrder[i]] && this.game.lastBallPos[this.game.playerOrder[i]][0] != this.game.mapView.ballX && this.game.lastBallPos[this.game.playerOrder[i]][1] != this.game.mapView.ballY) {
                     int x = this.game.mapView.toViewX(this.game.lastBallPos[this.game.playerOrder[i]][0]);
                     int y = this.game.mapView.toViewY(this.game.lastBallPos[this.game.playerOrder[i]][1]);
                     int marker;
                     // Marker cell depends on whether this is the player at playerOrder 0 and on
                     // playsFifthGolfer; cell 1 moves the image 6 pixels left to show the second
                     // cell.
                     if(this.game.playerOrder[i] == 0) {
                        if(this.game.playsFifthGolfer) {
                           marker = 2;
                        } else {
                           marker = 1;
                        }
                     } else if(this.game.playsFifthGolfer) {
                        marker = 1;
                     } else {
                        marker = 2;
                     }

                     int markerOffset;
                     if(marker == 1) {
                        markerOffset = 6;
                     } else {
                        markerOffset = 0;
                     }

                     // The 6x6 clip picks one cell of markerImage; the extra 17 pixels up select
                     // the row holding the markers.
                     g.setClip(x - 3, y - 3, 6, 6);
                     g.drawImage(markerImage, x - 3 - markerOffset, y - 3 - 17, 0);
                     g.setClip(0, 0, 176, 208);
                     String name;
                     if(this.game.playerOrder[i] == 0) {
                        if(this.game.playsFifthGolfer) {
                           name = "VIJAY";
                        } else {
                           name = this.game.defaultName;
                        }
                     } else if(this.game.playsFifthGolfer) {
                        name = this.game.opponentName;
                     } else {
                        name = "VIJAY";
                     }

                     this.game.textRenderer.drawText(name, x - 3, y - 10, 1, g);
                     g.setClip(0, 0, 176, 208);
                  }
               }
            }

            g.setClip(0, 0, 176, 208);
         }

         // The panel appears in state 204 once countdown is 20 or less, in state 206 while
         // hintState is 0, or whenever hintState is 1 and countdown is 10 or more.
         if(this.game.playState == 204 && this.game.countdown <= 20 || this.game.playState == 206 && this.hintState == 0 || this.hintState == 1 && this.game.countdown >= 10) {
            this.drawPanel(g);
            // hintState 1 shows the prepared hint; 0 and 3 show the result of the ball's last
            // move.
            if(this.hintState != 0 && this.hintState != 3) {
               if(this.hintState == 1) {
                  this.game.textRenderer.drawText(hintText, 13, 71 + this.panelOffsetY, 0, g);
               }
            } else if(this.game.ballController.mode == 8) {
               this.game.textRenderer.drawText(this.game.strings[129], 13, 71 + this.panelOffsetY, 0, g);
               // The first time this panel shows a status 8 or 12 ball, one stroke is added,
               // except in mode 1 with training on; penaltyPending keeps it to once per hole.
               if((this.game.roundType != 1 || !this.game.practiceCheat) && this.penaltyPending) {
                  this.game.swingMeter.strokeCount += 1;
                  this.penaltyPending = false;
               }
            } else if(this.game.ballController.mode == 12) {
               this.game.textRenderer.drawText(this.game.strings[130], 13, 71 + this.panelOffsetY, 0, g);
               if((this.game.roundType != 1 || !this.game.practiceCheat) && this.penaltyPending) {
                  this.game.swingMeter.strokeCount += 1;
                  this.penaltyPending = false;
               }
            } else {
               // Clearing penaltyPending here means a later status 8 or 12 on the same hole adds no
               // stroke.
               this.penaltyPending = false;
               String lie;
               // Tile type 5 uses string 131 instead of getTypeName.
               if(this.game.mapView.tileTypeAt(this.game.ballController.ballX, this.game.ballController.ballY) == 5) {
                  lie = this.game.strings[131];
               } else {
                  lie = this.getTypeName(this.game.mapView.tileTypeAt(this.game.ballController.ballX, this.game.ballController.ballY));
               }

               this.game.textRenderer.drawText(lie, 13, 87 + this.panelOffsetY, 0, g);
               // Distance between the shot's saved start and target, halved: a raw distance of 240
               // is shown as 120.
               int shotDistance = Trig.distance(this.game.ballController.savedPos[0], this.game.ballController.savedPos[1], this.game.ballController.targetPos[0], this.game.ballController.targetPos[1]) / 2;
               this.game.textRenderer.drawText(new StringBuffer().append(shotDistance).append(" ").append(this.game.strings[132]).toString(), 13, 65 + this.panelOffsetY, 0, g);
            }
         }

         // Only states 201, 208 and 202 go on to the compass, stats and club display.
         if(this.game.playState != 201 && this.game.playState != 208 && this.game.playState != 202) {
            g.setClip(0, 0, 176, 208);
            return;
         }

         // State 201 adds the tile type name and the slow factor percentage under the compass.
         if(this.game.playState != 208 && this.game.playState != 202) {
            this.drawCompass(g);
            this.game.textRenderer.drawText(this.getTypeName(this.game.mapView.tileType), 50, 194, 0, g);
            this.game.textRenderer.drawText(new StringBuffer().append("").append(this.game.mapView.slowFactor).append("%").toString(), 103, 194, 0, g);
         }

         // While aiming, the compass is hidden when the aim point lies inside its area, x 137..170
         // and y 10..54.
         if(this.game.playState == 202 && (aimX < 137 || aimX > 170 || aimY < 10 || aimY > 54)) {
            this.drawCompass(g);
         }

         // With input locked, the rest is drawn only while the avatar is in state 1.
         if(Flags.inputLocked && this.game.avatar.state != 1) {
            return;
         }

         // While aiming, stats are hidden when the aim point lies in their area, x 9..59 and y
         // 69..115.
         if(this.game.playState != 202) {
            this.drawStats(g);
         } else if(aimX < 9 || aimX > 59 || aimY < 69 || aimY > 115) {
            this.drawStats(g);
         }

         // drawText is first called with a null Graphics and its return value taken as the text
         // width, so the line can be centred on x 88: width 40 gives x 68.
         int textWidth = this.game.textRenderer.drawText(new StringBuffer().append("").append(this.game.mapView.holeYards).append(this.game.strings[132].charAt(0)).append(this.game.strings[133]).toString(), 0, 0, 0, null);
         this.game.textRenderer.drawText(new StringBuffer().append("").append(this.game.mapView.holeYards).append(this.game.strings[132].charAt(0)).append(this.game.strings[133]).toString(), 88 - textWidth / 2, 15, 0, g);
         if(this.game.playState == 201 | this.game.playState == 208) {
            this.drawClubPanel(g);
         }

         // While aiming, the club panel is hidden when the aim point covers its box.
         if(this.game.playState == 202 && (aimX < 7 || aimX > 47 || aimY < 7 || aimY > 55)) {
            this.drawClubPanel(g);
         }

         if((this.game.playState == 201 || this.game.playState == 208) && this.game.shotInfoShown) {
            this.drawPanel(g);
            // With one player the name line is skipped and the panel starts at the stroke and
            // distance page.
            if(this.game.playerCount == 1 && this.hintState == 0) {
               this.hintState = 1;
            }

            // Counts the stroke about to be played; in mode 9 the strokes already taken are used.
            // Strokes 3 on par 4 give 0, or -1 in mode 9.
            int scoreToPar = this.shownStrokes - this.holePar + 1;
            if(this.game.ballController.mode == 9) {
               scoreToPar = this.shownStrokes - this.holePar;
            }

            // The name line stays until shotInfoTicks passes 30, then the page advances and the
            // tick count restarts.
            if(this.hintState == 0) {
               if(this.game.shotInfoTicks > 30) {
                  this.hintState = 1;
                  this.game.shotInfoTicks = 0;
               }

               this.game.textRenderer.drawText(new StringBuffer().append(this.game.playerName.trim()).append(this.game.strings[134]).toString(), 13, 71 + this.panelOffsetY, 0, g);
            } else if(this.hintState == 1) {
               // In state 208 with a score at or under par, after 30 ticks the panel switches to
               // drawInfo's message and this frame draws nothing more.
               if(this.game.playState == 208 && scoreToPar <= 0 && this.game.shotInfoTicks > 30 && !Flags.inputLocked) {
                  this.hintState = 2;
                  this.game.shotInfoTicks = 0;
                  return;
               }

               if(this.game.ballController.mode == 9) {
                  this.game.textRenderer.drawText(new StringBuffer().append(this.game.strings[20]).append(" ").append(this.shownStrokes).toString(), 13, 57 + this.panelOffsetY, 0, g);
               } else if(this.shownStrokes == 0) {
                  this.game.textRenderer.drawText(this.game.strings[135], 13, 57 + this.panelOffsetY, 0, g);
               } else {
                  this.game.textRenderer.drawText(new StringBuffer().append(this.game.strings[20]).append(" ").append(this.shownStrokes + 1).toString(), 13, 57 + this.panelOffsetY, 0, g);
               }

               // Locked input sets the ticks to 15 so the distance and lie appear at once.
               if(Flags.inputLocked) {
                  this.game.shotInfoTicks = 15;
               }

               // Staged reveal: distance after 3 ticks, lie after 10.
               if(this.game.shotInfoTicks > 3) {
                  int distance = Trig.distance(this.game.mapView.ballX, this.game.mapView.ballY, this.game.mapView.goalX, this.game.mapView.goalY) / 2;
                  // Never shows 0; a ball on the goal reads as 1.
                  if(distance <= 0) {
                     distance = 1;
                  }

                  if(this.game.playState == 208) {
                     // In state 208 the distance is tripled and shown with string 136; other
                     // states use strings 132 and 133.
                     this.game.textRenderer.drawText(new StringBuffer().append(distance * 3).append(" ").append(this.game.strings[136]).toString(), 13, 71 + this.panelOffsetY, 0, g);
                  } else {
                     this.game.textRenderer.drawText(new StringBuffer().append(distance).append(" ").append(this.game.strings[132]).append(" ").append(this.game.strings[133]).toString(), 13, 71 + this.panelOffsetY, 0, g);
                  }

                  String lie;
                  if(this.game.mapView.tileTypeAt(this.game.ballController.ballX, this.game.ballController.ballY) == 5) {
                     lie = this.game.strings[131];
                  } else {
                     lie = this.getTypeName(this.game.mapView.tileType);
                  }

                  if(this.game.shotInfoTicks > 10) {
                     this.game.textRenderer.drawText(lie, 13, 85 + this.panelOffsetY, 0, g);
                  }
               }
            } else {
               this.drawInfo(scoreToPar, g);
            }
         }

         // Drawn last so the tip lies over the other panels.
         if(this.game.tipIndex > -1) {
            this.drawTip(g, this.game.tipIndex);
         }

         if(this.game.swingMeter.state == 11) {
            this.drawOutOfRange(g);
         }

         g.setClip(0, 0, 176, 208);
      }
   }

   /**
    * Draws the shot line and aim marker in aiming state; outOfRange tells later drawing whether the
    * aim is beyond club reach.
    */
   private void drawRoute(Graphics g) {
      ++this.pulseFrame;
      if(this.pulseFrame > 8) {
         this.pulseFrame = 0;
      }

      int aimX = this.game.mapView.toViewX(this.game.mapView.aimX);
      int aimY = this.game.mapView.toViewY(this.game.mapView.aimY);
      int ballX = this.game.mapView.toViewX(this.game.mapView.ballX);
      int ballY = this.game.mapView.toViewY(this.game.mapView.ballY);
      g.setClip(0, 0, 176, 208);
      if(!this.outOfRange) {
         g.setColor(255, 255, 255);
      } else {
         g.setColor(255, 0, 0);
      }

      g.drawLine(ballX, ballY, aimX, aimY);
      // A purely horizontal or vertical line gets no arc below, so it is drawn again in the arc
      // colour.
      if(aimY == ballY || aimX == ballX) {
         g.setColor(250, 150, 150);
         g.drawLine(ballX, ballY, aimX, aimY);
      }

      // A quarter of the ellipse with radii |dx| and |dy| joins ball and aim: ball (50,100) and
      // aim (80,70) give a box at (50,70) of 60x60, whose arc from 90 to 180 degrees runs from
      // (80,70) to (50,100).
      if(!this.outOfRange) {
         g.setColor(250, 150, 150);
         if(aimY < ballY) {
            if(aimX > ballX) {
               g.drawArc(ballX, aimY, Math.abs(aimX - ballX) * 2, Math.abs(aimY - ballY) * 2, 90, 90);
            }

            if(aimX < ballX) {
               g.drawArc(aimX - (ballX - aimX), aimY, Math.abs(aimX - ballX) * 2, Math.abs(aimY - ballY) * 2, 0, 90);
            }
         }

         if(aimY > ballY) {
            if(aimX > ballX) {
               g.drawArc(ballX - (aimX - ballX), ballY, Math.abs(aimX - ballX) * 2, Math.abs(aimY - ballY) * 2, 0, 90);
            }

            if(aimX < ballX) {
               g.drawArc(aimX, ballY, Math.abs(aimX - ballX) * 2, Math.abs(aimY - ballY) * 2, 90, 90);
            }
         }
      }

      // mapView.distance is halved for display, with the first character of string 132 after it.
      String yards = new StringBuffer().append("").append(this.game.mapView.distance / 2).toString();
      String label = new StringBuffer().append(yards).append("").append(this.game.strings[132].charAt(0)).toString();
      this.game.textRenderer.drawText(label, aimX + 7, aimY - 6, 0, g);
      // Percent of the club's reach: distance * 50 / reach equals (distance / 2) * 100 / reach, so
      // distance 200 with reach 150 gives 66%.
      if(this.game.mapView.distance / 2 <= SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.game.swingMeter.clubIndex - 1]) {
         int percent = this.game.mapView.distance * 50 / SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.game.swingMeter.clubIndex - 1];
         String percentText = new StringBuffer().append(percent).append("%").toString();
         this.game.textRenderer.drawText(percentText, aimX + 7, aimY - 6 + 10, 0, g);
      }

      // Below skill level 2 the limit is the first club's reach in the row, not the selected
      // club's; the limit is reach * 2 + 1 because mapView.distance is twice the shown value.
      if(this.game.skillLevel != 2 && this.game.mapView.distance > SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + 1 - 1] * 2 + 1) {
         g.setClip(aimX - 7, aimY - 7, 15, 15);
         g.drawImage(targetImage, aimX - 7 - 15, aimY - 7, 0);
         // Setting outOfRange makes drawHud show only the menu on the next frame.
         this.outOfRange = true;
         this.drawOutOfRange(g);
      } else if(this.game.skillLevel == 2 && this.game.mapView.distance > SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.game.swingMeter.clubIndex - 1] * 2 + 1) {
         g.setClip(aimX - 7, aimY - 7, 15, 15);
         g.drawImage(targetImage, aimX - 7 - 15, aimY - 7, 0);
         this.outOfRange = true;
         this.drawOutOfRange(g);
      } else {
         // In range: a small dot at the aim point and a marker above it bobbing by pulseFrame / 3.
         g.setClip(aimX - 2, aimY - 1, 5, 3);
         g.drawImage(targetImage, aimX - 2 - 5, aimY - 1 - 12, 0);
         g.setClip(aimX - 7, aimY - 6 - 8 - this.pulseFrame / 3, 15, 12);
         g.drawImage(targetImage, aimX - 7, aimY - 6 - 8 - this.pulseFrame / 3, 0);
         this.outOfRange = false;
         g.setClip(0, 0, 176, 208);
         ++this.bracketFrame;
         if(this.bracketFrame > 7) {
            this.bracketFrame = 0;
         }

         int baseSize = 0;
         // Bracket size by club type: 30, 20 or 14, and 0 for any other type.
         if(this.game.swingMeter.clubType == 3) {
            baseSize = 30;
         } else if(this.game.swingMeter.clubType == 1) {
            baseSize = 20;
         } else if(this.game.swingMeter.clubType == 2) {
            baseSize = 14;
         }

         int outer;
         // bracketFrame 0..7 gives steps 0..3 of +0, +2, +4 and then +2, so the brackets grow and
         // shrink.
         if(this.bracketFrame / 2 == 3) {
            outer = baseSize + 2;
         } else {
            outer = this.bracketFrame / 2 * 2 + baseSize;
         }

         // Each bracket arm runs from outer to half of outer: baseSize 20 with bracketFrame 4
         // gives outer 24 and inner 12.
         int inner = outer / 2;
         this.aimTileType = this.game.mapView.tileTypeAt(this.game.mapView.aimX, this.game.mapView.aimY);
         // Tile types 0, 4, 7 and 9 turn the brackets red, any other type yellow.
         if(this.aimTileType != 0 && this.aimTileType != 4 && this.aimTileType != 7 && this.aimTileType != 9) {
            g.setColor(255, 255, 0);
         } else {
            g.setColor(255, 0, 0);
         }

         // Corner brackets around the aim point
         g.drawLine(aimX - outer, aimY - outer, aimX - inner, aimY - outer);
         g.drawLine(aimX + inner, aimY - outer, aimX + outer, aimY - outer);
         g.drawLine(aimX - outer, aimY - outer, aimX - outer, aimY - inner);
         g.drawLine(aimX - outer, aimY + inner, aimX - outer, aimY + outer);
         g.drawLine(aimX + outer, aimY + outer, aimX + outer, aimY + inner);
         g.drawLine(aimX + outer, aimY - inner, aimX + outer, aimY - outer);
         g.drawLine(aimX + outer, aimY + outer, aimX + inner, aimY + outer);
         g.drawLine(aimX - inner, aimY + outer, aimX - outer, aimY + outer);
      }

      g.setClip(0, 0, 176, 208);
   }

   public void drawOutOfRange(Graphics g) {
      g.setClip(0, 0, 176, 208);
      this.drawPanel(g);
      this.game.textRenderer.drawText(this.game.strings[137], 13, 71 + this.panelOffsetY, 0, g);
      // Only state 201 replaces the soft keys, with literal labels.
      if(this.game.playState == 201) {
         this.game.textRenderer.drawSoftKeyLabels("MENU", "MAP", g);
      }

   }

   public void drawHoledText(Graphics g) {
      this.drawPanel(g);
      this.game.textRenderer.drawText(this.game.strings[138], 13, 71 + this.panelOffsetY, 0, g);
   }

   /**
    * Picks up to three lines from score to par; later checks override earlier ones, and shownStrokes 0 or
    * 1 overrides all.
    */
   public void drawStatus(Graphics g) {
      this.drawPanel(g);
      String line1 = "";
      String line2 = "";
      String line3 = "";
      // Re-reads the stroke count directly, and score to par here counts no upcoming stroke:
      // strokes 3 on par 4 give -1, which picks strings 139 and 111.
      this.shownStrokes = this.game.swingMeter.strokeCount;
      int scoreToPar = this.shownStrokes - this.holePar;
      if(scoreToPar == -1) {
         line1 = this.game.strings[139];
         line2 = this.game.strings[111];
      }

      if(scoreToPar == -2) {
         line1 = this.game.strings[140];
         line2 = this.game.strings[112];
      }

      if(scoreToPar == -3) {
         line1 = this.game.strings[141];
         line2 = this.game.strings[113];
      }

      if(scoreToPar == 0) {
         line1 = new StringBuffer().append(this.game.strings[19]).append(".").toString();
      }

      if(scoreToPar == 1) {
         line1 = this.game.strings[142];
         line2 = this.game.strings[143];
         line3 = this.game.strings[144];
      }

      if(scoreToPar == 2) {
         line1 = this.game.strings[145];
      }

      // 3 over uses string 184; anything above that builds a line from the number, e.g. 5 gives "5
      // " followed by strings 153 and 154.
      if(scoreToPar == 3) {
         line1 = this.game.strings[184];
      } else if(scoreToPar > 2) {
         line1 = new StringBuffer().append(scoreToPar).append(" ").append(this.game.strings[153]).append(". ").append(this.game.strings[154]).toString();
      }

      // Zero or one stroke overrides whatever the score checks chose.
      if(this.shownStrokes == 0) {
         line1 = this.game.strings[114];
      }

      if(this.shownStrokes == 1) {
         line1 = this.game.strings[146];
         line2 = this.game.strings[147];
      }

      // The number of lines sets their placement around y 71: one at 71, two at 66 and 76, three
      // at 64, 74 and 84.
      if(line2 == "") {
         this.game.textRenderer.drawText(line1, 13, 71 + this.panelOffsetY, 0, g);
      } else if(line3 == "") {
         this.game.textRenderer.drawText(line1, 13, 66 + this.panelOffsetY, 0, g);
         this.game.textRenderer.drawText(line2, 13, 76 + this.panelOffsetY, 0, g);
      } else {
         this.game.textRenderer.drawText(line1, 13, 64 + this.panelOffsetY, 0, g);
         this.game.textRenderer.drawText(line2, 13, 74 + this.panelOffsetY, 0, g);
         this.game.textRenderer.drawText(line3, 13, 84 + this.panelOffsetY, 0, g);
      }

      g.setClip(0, 0, 176, 208);
   }

   private void drawInfo(int scoreToPar, Graphics g) {
      String text = "";
      // Only scores at or under par get text here; above par the text stays empty unless the round
      // check below sets it.
      if(scoreToPar <= 0) {
         if(scoreToPar == 0) {
            text = this.game.strings[163];
         }

         if(scoreToPar == -1) {
            text = this.game.strings[164];
         }

         if(scoreToPar == -2) {
            text = this.game.strings[165];
         }

         if(scoreToPar < -2) {
            text = this.game.strings[166];
         }
      }

      // In round types 5 and 6, when shownStrokes is below playerStrokes[1] - 1, string 167
      // replaces the par text.
      if((this.game.roundType == 6 || this.game.roundType == 5) && this.shownStrokes < this.game.playerStrokes[1] - 1) {
         text = this.game.strings[167];
         if(this.game.roundType == 6) {
            // Whether the first player can no longer be caught over the remaining holes
            int decided = 0;
            int firstHole;
            int lastHole;
            int minHoles;
            // Side 0 covers holes 1..9 and side 1 holes 10..18, each checked after 5 holes; any
            // other side covers 1..18 and is checked after 10.
            if(this.game.courseSide == 0) {
               firstHole = 1;
               lastHole = 9;
               minHoles = 5;
            } else if(this.game.courseSide == 1) {
               firstHole = 10;
               lastHole = 18;
               minHoles = 5;
            } else {
               firstHole = 1;
               lastHole = 18;
               minHoles = 10;
            }

            // On the last hole of the range the result counts as decided with no count.
            if(this.game.currentHole != lastHole) {
               if(this.game.currentHole - firstHole + 1 < minHoles) {
                  decided = 0;
               } else {
                  int firstHigher = 0;
                  int firstLower = 0;
                  int tied = 0;
                  // Holes left after the current one: side 0 on hole 6 gives 9 - 6 = 3.
                  int remaining = lastHole - firstHole + 1 - (this.game.currentHole - firstHole + 1);

                  // Compares player 0's scoreCard entries (from index 0) with player 1's (from
                  // index 18) for holes before the current one.
                  for(int hole = firstHole; hole < this.game.currentHole; ++hole) {
                     if(this.game.scoreCard[0 + hole - 1] > this.game.scoreCard[18 + hole - 1]) {
                        ++firstHigher;
                     } else if(this.game.scoreCard[0 + hole - 1] < this.game.scoreCard[18 + hole - 1]) {
                        ++firstLower;
                     } else {
                        ++tied;
                     }
                  }

                  // The current hole is added to the first player's count before the test.
                  ++firstHigher;
                  // Decided when that count exceeds the other count plus the remaining holes: 3 +
                  // 1 = 4 against 1 + 3 = 4 is not decided.
                  if(firstHigher > firstLower + remaining) {
                     decided = 1;
                  }
               }
            } else {
               decided = 1;
            }

            if(decided != 0) {
               text = this.game.strings[168];
            }
         }
      }

      // Text of 10 characters or more is split after the ninth: a 14-character text shows 9
      // characters, then the trimmed remaining 5 on the next line.
      if(text.length() < 10) {
         this.game.textRenderer.drawText(text, 13, 67, 0, g);
      } else {
         this.game.textRenderer.drawText(text.substring(0, 9), 13, 67, 0, g);
         this.game.textRenderer.drawText(text.substring(9).trim(), 13, 77, 0, g);
      }

   }

   /**
    * Draws the message box; its height follows panelOffsetY, and the portrait cell is picked from
    * portraitImage by golferLook / 10.
    */
   void drawPanel(Graphics g) {
      g.setClip(0, 0, 176, 208);
      g.setColor(14939135);
      // Box 169x59 with its outline at x 3 and 172, y 46 and 105, all shifted by panelOffsetY.
      g.fillRect(3, 46 + this.panelOffsetY, 169, 59);
      g.setColor(0);
      g.drawLine(3, 46 + this.panelOffsetY, 172, 46 + this.panelOffsetY);
      g.drawLine(3, 46 + this.panelOffsetY, 3, 105 + this.panelOffsetY);
      g.drawLine(3, 105 + this.panelOffsetY, 172, 105 + this.panelOffsetY);
      g.drawLine(172, 46 + this.panelOffsetY, 172, 105 + this.panelOffsetY);
      g.setClip(141, 69 + this.panelOffsetY, 26, 28);
      // A golferLook / 10 of 1 moves the image 26 pixels left to show the second portrait; every
      // other value shows the first.
      g.drawImage(portraitImage, 141 - (this.game.golferLook / 10 == 1?26:0), 69 + this.panelOffsetY, 0);
      g.setColor(0);
      g.drawRect(141, 69 + this.panelOffsetY, 25, 27);
      g.setClip(0, 0, 176, 208);
   }

   public void drawMap(Graphics g) {
      // Full view skips the slide animation by jumping straight to the end.
      if(this.fullView) {
         this.panelSlide = this.panelSlideTarget;
      }

      // The map keeps drawing while sliding out after panelVisible turns false, but never in
      // states 208 or 209.
      if((this.panelVisible || this.panelSlide > 0) && this.game.playState != 209 && this.game.playState != 208) {
         // Left edge of the map once fully slid in.
         int left = 176 - this.panelSlideTarget;
         // Centres the map, pixelHeight / 4 pixels tall, in a 138-pixel band starting at y 60:
         // pixelHeight 160 gives height 40 and top 60 + 49 = 109.
         int top = 60 + (138 - this.pixelHeight / 4) / 2;
         g.setClip(0, 0, 176, 208);
         if(this.fullView) {
            // Full view centres the map on (148, 110), since tilesWide and tilesHigh are half its
            // width and height.
            g.drawRGB(pixels, 0, this.tilesWide * 2, 148 - this.tilesWide, 110 - this.tilesHigh, this.tilesWide * 2, this.tilesHigh * 2, true);
         } else {
            this.game.textRenderer.drawText(new StringBuffer().append(this.game.strings[18]).append(" ").append(this.game.currentHole).toString(), left, top - 10, 1, g);
            // The left edge is 176 - panelSlide, so the map enters from the right screen edge and
            // is partly off screen during the slide.
            g.drawRGB(pixels, 0, this.tilesWide * 2, 176 - this.panelSlide, top, this.tilesWide * 2, this.tilesHigh * 2, true);
         }

         // Markers are drawn only once the map is visible and fully slid in.
         if(this.panelVisible && this.panelSlide == this.panelSlideTarget) {
            if(this.fullView) {
               int mapLeft = 148 - this.tilesWide;
               int mapTop = 110 - this.tilesHigh;
               // Full view marks the first three spawnPoints in the hole's group of four with
               // black, blue and white squares, scaled like every other map point.
               int x = mapLeft + MapView.spawnPoints[(this.game.currentHole - 1) * 4][0] * 100 / mapScales[this.game.currentHole - 1];
               int y = mapTop + MapView.spawnPoints[(this.game.currentHole - 1) * 4][1] * 100 / mapScales[this.game.currentHole - 1];
               g.setClip(0, 0, 176, 208);
               g.setColor(0);
               g.fillRect(x - 1, y - 1, 3, 3);
               x = mapLeft + MapView.spawnPoints[(this.game.currentHole - 1) * 4 + 1][0] * 100 / mapScales[this.game.currentHole - 1];
               y = mapTop + MapView.spawnPoints[(this.game.currentHole - 1) * 4 + 1][1] * 100 / mapScales[this.game.currentHole - 1];
               g.setColor(255);
               g.fillRect(x - 1, y - 1, 3, 3);
               x = mapLeft + MapView.spawnPoints[(this.game.currentHole - 1) * 4 + 2][0] * 100 / mapScales[this.game.currentHole - 1];
               y = mapTop + MapView.spawnPoints[(this.game.currentHole - 1) * 4 + 2][1] * 100 / mapScales[this.game.currentHole - 1];
               g.setColor(16777215);
               g.fillRect(x - 1, y - 1, 3, 3);
               return;
            }

            // World positions become map pixels with the hole's scale, e.g. ballX 400 on scale 800
            // is 50 pixels right of left.
            int ballX = left + this.game.mapView.ballX * 100 / mapScales[this.game.currentHole - 1];
            int ballY = top + this.game.mapView.ballY * 100 / mapScales[this.game.currentHole - 1];
            // Keeps the aim line inside the map rectangle.
            g.setClip(left, top, this.tilesWide * 2, this.tilesHigh * 2);
            g.clipRect(left, top, this.tilesWide * 2, this.tilesHigh * 2);
            g.setColor(255, 255, 0);
            int club = this.game.swingMeter.clubIndex;
            short clubDistance = SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + club - 1];
            int aimX = left + this.game.mapView.aimX * 100 / mapScales[this.game.currentHole - 1];
            int aimY = top + this.game.mapView.aimY * 100 / mapScales[this.game.currentHole - 1];
            g.drawLine(ballX, ballY, aimX, aimY);
            // The angle decides whether the two black outline lines sit one pixel left and right
            // or one pixel above and below the yellow line.
            int angle = GameUtils.angleBetween(ballX, ballY, aimX, aimY);
            if(angle < 45 && angle >= 0 || angle > 135 && angle < 225 || angle > 315) {
               g.setColor(0, 0, 0);
               g.drawLine(ballX - 1, ballY, aimX - 1, aimY);
               g.drawLine(ballX + 1, ballY, aimX + 1, aimY);
            } else {
               g.setColor(0, 0, 0);
               g.drawLine(ballX, ballY - 1, aimX, aimY - 1);
               g.drawLine(ballX, ballY + 1, aimX, aimY + 1);
            }

            // Same range rule as drawRoute; an out-of-range aim takes its 5x5 icon from 5 pixels
            // lower in targetImage.
            if(this.game.skillLevel != 2 && this.game.mapView.distance > SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + 1 - 1] * 2 + 1) {
               g.setClip(aimX - 2, aimY - 2, 5, 5);
               g.drawImage(targetImage, aimX - 30 - 2, aimY - 5 - 2, 0);
            } else if(this.game.skillLevel == 2 && this.game.mapView.distance > SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.game.swingMeter.clubIndex - 1] * 2 + 1) {
               g.setClip(aimX - 2, aimY - 2, 5, 5);
               g.drawImage(targetImage, aimX - 30 - 2, aimY - 5 - 2, 0);
            } else {
               g.setClip(aimX - 2, aimY - 2, 5, 5);
               g.drawImage(targetImage, aimX - 30 - 2, aimY - 2, 0);
            }

            g.setClip(0, 0, 176, 208);
            g.setClip(ballX - 3, ballY - 3, 7, 7);
            int pinX = left + this.game.mapView.goalX * 100 / mapScales[this.game.currentHole - 1];
            int pinY = top + this.game.mapView.goalY * 100 / mapScales[this.game.currentHole - 1];
            // The pin's 5x7 icon from markerImage is clipped just above the goal position.
            g.setClip(pinX, pinY - 7, 5, 7);
            g.drawImage(markerImage, pinX - 2, pinY - 9 - 7, Graphics.TOP | Graphics.LEFT);
         }
      }

      g.setClip(0, 0, 176, 208);
   }

   /**
    * Draws the wind box: an arrow from windImage slides across it in the direction given by
    * shownWindDirection, with the speed below.
    */
   public void drawCompass(Graphics g) {
      this.arrowOffset += 4;
      // arrowOffset steps by 4 and wraps after 28, so the arrow moves 0..28 pixels and restarts.
      if(this.arrowOffset > 28) {
         this.arrowOffset = 0;
      }

      g.setColor(4218065);
      // The 28x28 wind box; each case below narrows the clip with clipRect so the moving arrow
      // never leaves it.
      g.setClip(136, 11, 28, 28);
      g.fillRect(136, 11, 28, 28);
      int x;
      int y;
      // Direction 1 moves the arrow up, 5 down, 3 right and 7 left; the even values move
      // diagonally, each using its own region or transform of windImage.
      switch(this.shownWindDirection) {
      case 1:
         y = 34 - this.arrowOffset;
         g.clipRect(144, y, 12, 15);
         g.drawImage(windImage, 144, y, 0);
         break;
      case 2:
         x = 130 + this.arrowOffset;
         y = 34 - this.arrowOffset;
         g.clipRect(x, y, 12, 14);
         GameUtils.drawRegionTransformed(g, windImage, x, y, 24, 0, 12, 14, 1);
         break;
      case 3:
         x = 130 + this.arrowOffset;
         g.clipRect(x, 19, 15, 12);
         GameUtils.drawRegionTransformed(g, windImage, x, 19, 0, 0, 12, 15, 4);
         break;
      case 4:
         x = 130 + this.arrowOffset;
         y = 2 + this.arrowOffset;
         g.clipRect(x, y, 12, 14);
         GameUtils.drawRegionTransformed(g, windImage, x, y, 12, 0, 12, 14, 1);
         break;
      case 5:
         y = 2 + this.arrowOffset;
         g.clipRect(144, y, 12, 15);
         GameUtils.drawRegionTransformed(g, windImage, 144, y, 0, 0, 12, 15, 2);
         break;
      case 6:
         x = 164 - this.arrowOffset;
         y = 2 + this.arrowOffset;
         g.clipRect(x, y, 12, 14);
         g.drawImage(windImage, x - 12, y, 0);
         break;
      case 7:
         x = 164 - this.arrowOffset;
         g.clipRect(x, 19, 15, 12);
         GameUtils.drawRegionTransformed(g, windImage, x, 19, 0, 0, 12, 15, 16);
         break;
      case 8:
         x = 164 - this.arrowOffset;
         y = 34 - this.arrowOffset;
         g.clipRect(x, y, 12, 14);
         g.drawImage(windImage, x - 24, y, 0);
         break;
      default:
         break;
      }

      // The frame is drawn after the arrow, at (133, 8) with size 34, so it covers the box's
      // border.
      this.drawFrame(g, 133, 8, 34);
      g.setClip(0, 0, 176, 208);
      this.game.textRenderer.drawText(new StringBuffer().append("").append(this.shownWindSpeed).append(" ").append(this.game.strings[155]).toString(), 132, 46, 0, g);
   }

   /**
    * Maps a tile type to its display string; types 0, 6 and any other value give "", and type 2
    * reuses string 18, the same string drawStats and drawMap use as a label.
    */
   public String getTypeName(int type) {
      switch(type) {
      case 1:
         return this.game.strings[160];
      case 2:
         return this.game.strings[18];
      case 3:
         return this.game.strings[157];
      case 4:
         return this.game.strings[158];
      case 5:
         return this.game.strings[159];
      case 7:
         return this.game.strings[161];
      case 8:
         return this.game.strings[156];
      case 9:
         return this.game.strings[162];
      default:
         return "";
      }
   }

   /**
    * Each call raises the club image by 7 pixels until it reaches 0: from 33 it goes 26, 19, 12,
    * 5, then -2, which is clamped to 0 and disables the slot on the fifth call.
    */
   private void drawClubSlide(int slot, int x, int y, Graphics g) {
      if(!this.slideEnabled[slot]) {
         return;
      }

      if(slideOffset > 0) {
         slideOffset -= 7;
      }

      if(slideOffset < 0) {
         slideOffset = 0;
         this.slideEnabled[slot] = false;
      }

      // Club types 1 and 2 and type 3 draw from different image offsets and clips; drawClubPanel
      // uses the same ones once the slide is over.
      switch(this.game.swingMeter.clubType) {
      case 1:
      case 2:
         g.setClip(15, 14, 24, 25);
         g.drawImage(clubImage, -5, 14 + slideOffset, 0);
         break;
      case 3:
         g.setClip(15, 13, 20, 25);
         g.drawImage(clubImage, 15, 13 + slideOffset, 0);
         break;
      default:
         break;
      }
   }

   /**
    * Restarts the club slide: phase 0 enables slots 0 and 2, phase 1 slots 1 and 2, and other
    * phases keep the flags but still reset the offset.
    */
   public void setPhase(int phase) {
      slideOffset = 33;
      switch(phase) {
      case 0:
         this.slideEnabled[0] = true;
         this.slideEnabled[1] = false;
         this.slideEnabled[2] = true;
         break;
      case 1:
         this.slideEnabled[0] = false;
         this.slideEnabled[1] = true;
         this.slideEnabled[2] = true;
         break;
      default:
         break;
      }

   }

   /**
    * Reads one byte per tile, row by row, into the column-major tileMap; stream.read gives 0..255,
    * or -1 once the stream ends.
    */
   private void readTiles(DataInputStream stream) {
      try {
         for(int row = 0; row < this.tilesHigh; ++row) {
            for(int column = 0; column < this.tilesWide; ++column) {
               tileMap[column][row] = stream.read();
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Club types 1 to 3 slide in while slot 2 is enabled and are drawn still afterwards; type 4 is
    * always still and other types show no image.
    */
   public void drawClubPanel(Graphics g) {
      g.setClip(0, 0, 176, 208);
      g.setColor(4218065);
      g.fillRect(9, 9, 32, 32);
      switch(this.game.swingMeter.clubType) {
      case 1:
      case 2:
         if(this.slideEnabled[2]) {
            this.drawClubSlide(2, 4, 7, g);
         } else {
            g.setClip(15, 14, 24, 25);
            g.drawImage(clubImage, -5, 14, 0);
         }
         break;
      case 3:
         if(this.slideEnabled[2]) {
            this.drawClubSlide(2, 4, 7, g);
         } else {
            g.setClip(15, 13, 20, 25);
            g.drawImage(clubImage, 15, 13, 0);
         }
         break;
      case 4:
         g.setClip(16, 13, 23, 30);
         g.drawImage(clubImage, -28, 13, 0);
         break;
      default:
         break;
      }

      g.setClip(0, 0, 176, 208);
      // Uses shownClub and clubReach as render last copied them, then draws the frame of size 40
      // around the box.
      this.game.textRenderer.drawText(new StringBuffer().append(SwingMeter.clubNames[this.shownClub]).append(" ").append(this.clubReach).append("Y").toString(), 5, 46, 0, g);
      this.drawFrame(g, 5, 5, 40);
   }

   /**
    * Chooses the hint text drawHud shows while hintState is 1 and returns whether one was chosen.
    */
   public boolean prepareHint() {
      hintText = "";
      hintType = 0;
      boolean hintSet = false;
      int lie = this.game.mapView.tileTypeAt(this.game.ballController.ballX, this.game.ballController.ballY);
      // Modes 8 and 12 and tile type 4 start with string 154.
      if(this.game.ballController.mode == 8 || this.game.ballController.mode == 12 || lie == 4) {
         hintText = this.game.strings[154];
         hintSet = true;
      }

      // Tile type 5 replaces the text by distance to goal: under 3 gives 148, under 6 gives 149,
      // under 20 gives 150, and 20 or more keeps the earlier text.
      if(lie == 5) {
         int distance = Trig.distance(this.game.ballController.ballX, this.game.ballController.ballY, this.game.mapView.goalX, this.game.mapView.goalY);
         if(distance < 3) {
            hintText = this.game.strings[148];
         } else if(distance < 6) {
            hintText = this.game.strings[149];
         } else if(distance < 20) {
            hintText = this.game.strings[150];
         }

         hintType = 1;
      } else if(!hintSet && this.game.swingMeter.lowShot == 1 && lie == 8) {
         if(this.game.swingMeter.power > 36) {
            hintText = this.game.strings[151];
         } else {
            hintText = this.game.strings[152];
         }

         hintType = 2;
      }

      // At or above the hole's par, the hint is cleared whatever was chosen above.
      if(this.game.swingMeter.strokeCount >= this.game.parTable[this.game.currentHole - 1]) {
         hintType = 0;
         hintText = "";
      }

      return hintText != "";
   }

}
