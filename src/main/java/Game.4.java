import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Game extends Canvas implements Runnable {
   public int screenState;
   public int nextScreen;
   public byte gameMode = 0;
   public byte phase = 0;
   public boolean frameDirty = false;
   public boolean paused = false;
   public boolean isPaused = false;
   public int roundType = 0;
   public int selectedIndex;
   public int eventFlags = 0;
   public int animFrame;
   MenuPanel textRenderer;
   CompassWidget statusBar;
   MapView board;
   ScrollingLandscape hud;
   Flags avatar;
   BallController cursor2;
   SwingMeter countdown3;
   public boolean hasOptions = false;
   public boolean switchedFromBat = false;
   public int difficulty = 1;
   public String playerName3 = "Player";
   public int nameIndex;
   public String playerName2 = "";
   public int[] nameChars = new int[]{0, 37, 37, 37, 37, 37};
   public int moveCount = 0;
   public int courseSide = 0;
   public int subState = 0;
   public int[][] clubTable = new int[][]{new int[]{5, 2, 2, 4}, new int[]{2, 5, 3, 5}, new int[]{3, 4, 5, 2}, new int[]{4, 3, 4, 3}, new int[]{4, 5, 4, 5}};
   String[] names = new String[10];
   int[] scoreBoard = new int[10];
   int[] levelScores = new int[10];
   boolean editing = false;
   int editIndex = -1;
   public static String defaultName = "Player";
   public int[] defaultClub = new int[]{4, 2, 5, 3};
   public int clubIndex = 0;
   public int clubTarget = 10;
   public int chosenRow = 1;
   public static String playerName = defaultName;
   public int[] activeShape = defaultClub;
   public int playerCount = 1;
   public int[] playerOrder = new int[2];
   public int bonusStrokes = 0;
   public int menuSelection = 1;
   public int quarterLength = 1;
   public boolean needsRefresh = true;
   public boolean isFading = false;
   public boolean autoAdvance = true;
   public boolean allWon = false;
   public boolean firstRoundDone = false;
   public boolean hasSpecial = false;
   public boolean hasPenalty = false;
   public static boolean customPlayer = false;
   public int dragOffset = 0;
   public int keyAction = 0;
   int cursorTick = 0;
   public int fadeCounter = 0;
   int idleCounter = 0;
   public int countdown;
   public static int gameSpeed = 1;
   private boolean firstDraw = true;
   static int lastPick = 0;
   static String[] strings = null;

   private void drawNewPlayer(int i, Graphics g) {
      int i2;
      if (i == 11) {
         // high-score table
         this.drawCenteredText(strings[170], false, g);
         g.setColor(6008639);
         g.fillRect(6, 28, 18, 13);
         g.fillRect(25, 28, 56, 13);
         g.fillRect(82, 28, 32, 13);
         g.fillRect(115, 28, 55, 13);

         int i1;
         for(i1 = 0; i1 < 10; ++i1) {
            if (this.editing && i1 == this.editIndex) {
               g.setColor(3390411);
            } else {
               g.setColor(6008639);
            }

            // Rows are 13 px tall at a 14 px pitch, which leaves a 1 px gap. The edit highlight
            // colours only the first two columns.
            g.fillRect(6, 43 + i1 * 14, 18, 13);
            g.fillRect(25, 43 + i1 * 14, 56, 13);
            g.setColor(5361002);
            g.fillRect(82, 43 + i1 * 14, 32, 13);
            g.fillRect(115, 43 + i1 * 14, 55, 13);
         }

         this.textRenderer.drawText(strings[75], 30, 31, 3, g);
         this.textRenderer.drawText(strings[76], 81, 31, 3, g);
         i2 = this.measureText(strings[185], 3);
         this.textRenderer.drawText(strings[185], 145 - i2 / 2, 31, 3, g);
         i1 = 1;

         for(i2 = 0; i2 < 10; ++i2) {
            if (this.editing && i2 == this.editIndex) {
               g.setColor(15184959);
               // The cursor cell moves 6 px per character: moveCount is the column and editIndex
               // is the row.
               g.fillRect(28 + this.moveCount * 6, 44 + this.editIndex * 14, 6, 10);

               for(int i3 = 0; i3 < 6; ++i3) {
                  // Each nameChars value indexes this 38-character alphabet and must stay in 0..37
                  // or charAt throws. 0 is 'A' and 37 is the space, so the initial {0, 37, ...}
                  // shows "A" and five blanks.
                  this.textRenderer.drawText("" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(this.nameChars[i3]), 28 + i3 * 6 + 2, 44 + i2 * 14 + 2, 2, g);
               }
            } else {
               this.textRenderer.drawText(this.names[i2], 31, 44 + i2 * 14 + 2, 2, g);
            }

            // equal scores share a rank
            this.textRenderer.drawText("" + i1, 10, 44 + i2 * 14 + 2, 2, g);
            // Rank advances only when the next score is strictly higher, so scores 3, 3, 5 get
            // ranks 1, 1, 2. The i2 != 9 test keeps the look-ahead from reading index 10.
            if (i2 != 9 && this.scoreBoard[i2] < this.scoreBoard[i2 + 1]) {
               ++i1;
            }

            this.textRenderer.drawText("" + this.levelScores[i2], 96, 44 + i2 * 14 + 2, 2, g);
            this.textRenderer.drawText("" + this.scoreBoard[i2], 139, 44 + i2 * 14 + 2, 2, g);
         }

         if (this.editing) {
            this.textRenderer.drawSoftKeyLabels("", strings[1], g);
         } else {
            this.textRenderer.drawSoftKeyLabels("", strings[7], g);
         }
      }

      int i4 = 0;
      // Case 7 falls through into default on purpose, so the leave-screen block below runs only
      // for key 7.
      switch(this.keyAction) {
      case 7:
         i4 = 1;
         this.dragOffset = 0;
      default:
         if (i4 != 0) {
            this.textRenderer.dismissed = false;
            this.textRenderer.setMenu(0);
            this.screenState = 102;
            if (this.editing) {
               // The saved name is always six characters, including any trailing spaces.
               this.playerName3 = "";

               for(i4 = 0; i4 < 6; ++i4) {
                  this.playerName3 = this.playerName3 + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(this.nameChars[i4]);
               }

               this.names[this.editIndex] = this.playerName3;
               // -1 means no row is being edited, so no row gets the highlight colour.
               this.editIndex = -1;
               this.editing = false;
            }
         }

      }
   }

   private void drawMainMenu(Graphics g) {
      int i = -48;
      this.drawCenteredText(strings[77], true, g);
      int i1 = 55;
      this.textRenderer.drawItem(874, i1 + 0 + 5, this.menuSelection - 1 != 0, g);
      this.textRenderer.drawItem(875, i1 + 14 + 5, this.menuSelection - 1 != 1, g);
      this.textRenderer.drawItem(876, i1 + 28 + 5, this.menuSelection - 1 != 2, g);
      this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
      int i3;
      switch(this.keyAction) {
      case 1:
         this.dragOffset = 0;
         // needsRefresh decides which counter up/down moves; both wrap within 1..3.
         if (this.needsRefresh) {
            --this.menuSelection;
            if (this.menuSelection < 1) {
               this.menuSelection = 3;
            }
         } else {
            --this.quarterLength;
            if (this.quarterLength < 1) {
               this.quarterLength = 3;
            }
         }
         break;
      case 2:
         this.dragOffset = 0;
         if (this.needsRefresh) {
            ++this.menuSelection;
            if (this.menuSelection > 3) {
               this.menuSelection = 1;
            }
         } else {
            ++this.quarterLength;
            if (this.quarterLength > 3) {
               this.quarterLength = 1;
            }
         }
         break;
      case 3:
      case 4:
         this.dragOffset = 0;
         break;
      case 5:
      case 7:
         // menuSelection 1..3 maps to courseSide 0..2. Only side 1 raises difficulty to 10.
         i3 = this.menuSelection - 1;
         this.courseSide = i3;
         this.dragOffset = 0;
         // The selection is reset to 2 for the screen that follows.
         this.menuSelection = 2;
         this.quarterLength = 1;
         if (this.courseSide == 1) {
            this.difficulty = 10;
         } else {
            this.difficulty = 1;
         }

         this.playerCount = 2;
         this.playerOrder[0] = 0;
         this.playerOrder[1] = 1;
         this.screenState = 110;
         break;
      case 6:
         this.dragOffset = 0;
         this.menuSelection = 1;
         this.quarterLength = 1;
         this.textRenderer.setMenu(1);
         this.textRenderer.dismissed = false;
         this.screenState = 102;
         break;
      default:
         break;
      }
   }

   private void drawSubMenu(Graphics g) {
      int i = -48;
      this.drawCenteredText(strings[78], true, g);
      int i1 = 55;
      this.textRenderer.drawItem(877, i1 + 0 + 5, this.menuSelection - 1 != 0, g);
      this.textRenderer.drawItem(878, i1 + 14 + 5, this.menuSelection - 1 != 1, g);
      this.textRenderer.drawItem(879, i1 + 28 + 5, this.menuSelection - 1 != 2, g);
      this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
      switch(this.keyAction) {
      case 1:
         this.dragOffset = 0;
         if (this.needsRefresh) {
            --this.menuSelection;
            if (this.menuSelection < 1) {
               this.menuSelection = 3;
            }
         } else {
            --this.quarterLength;
            if (this.quarterLength < 1) {
               this.quarterLength = 3;
            }
         }
         break;
      case 2:
         this.dragOffset = 0;
         if (this.needsRefresh) {
            ++this.menuSelection;
            if (this.menuSelection > 3) {
               this.menuSelection = 1;
            }
         } else {
            ++this.quarterLength;
            if (this.quarterLength > 3) {
               this.quarterLength = 1;
            }
         }
         break;
      case 3:
      case 4:
         this.dragOffset = 0;
         break;
      case 5:
      case 7:
         // bonusStrokes ends up in 0..2 and later selects the opponent-name block.
         this.bonusStrokes = this.menuSelection - 1;
         if (this.textRenderer.selectedId == 3) {
            if (this.hasOptions) {
               this.subState = 4;
               this.screenState = 114;
            } else {
               this.screenState = 118;
            }

            this.dragOffset = 0;
         } else {
            this.dragOffset = 0;
            this.menuSelection = 1;
            this.quarterLength = 1;
            if (this.courseSide == 1) {
               this.difficulty = 10;
            } else {
               this.difficulty = 1;
            }

            this.playerCount = 2;
            if (customPlayer) {
               // pick a random opponent from the block matching the chosen level
               this.nameIndex = Math.abs(GameUtils.random(10)) + (2 - this.bonusStrokes) * 10;
               this.playerName2 = this.playerNames[this.nameIndex];
               if (this.playerName2 == "VIJAY") {
                  this.playerName2 = "JUAN";
               }
            }

            this.playerOrder[0] = 0;
            this.playerOrder[1] = 1;
            if (this.hasOptions) {
               this.subState = 4;
               this.screenState = 114;
            } else {
               this.screenState = 122;
               lastPick = 0;
               this.cursorTick = 0;
            }
         }
         break;
      case 6:
         this.dragOffset = 0;
         this.menuSelection = 1;
         this.quarterLength = 1;
         this.textRenderer.setMenu(1);
         this.textRenderer.dismissed = false;
         this.screenState = 102;
      }

   }

   private void drawTeamSelect(Graphics g) {
      int i1;
      int i3;
      int i4 = 0;
      // the fifth player slot is offered once it has been unlocked
      if (this.allWon || this.textRenderer.selectedId == 3 && this.firstRoundDone || this.textRenderer.selectedId == 6 && this.hasSpecial || this.textRenderer.selectedId == 5 && this.hasPenalty) {
         i4 = 1;
      }

      this.drawCenteredText(strings[82], true, g);
      if (i4 != 0) {
         i1 = 50;

         for(i3 = 0; i3 < 5; ++i3) {
            this.drawPanel(g, 10 + 12, i1 + i3 * 20 + 1, 44, 12, i3 == this.moveCount);
         }

         this.drawArrow(1, 28 + 12, i1 - 10, g);
         this.drawArrow(2, 28 + 12, i1 + 100, g);
      } else {
         i1 = 65;
         g.setColor(6008639);

         for(i3 = 0; i3 < 4; ++i3) {
            this.drawPanel(g, 10 + 12, i1 + i3 * (15 + 5) + 1, 44, 18, i3 == this.moveCount);
         }

         this.drawArrow(1, 28 + 12, i1 - 10, g);
         this.drawArrow(2, 28 + 12, i1 + 80, g);
      }

      g.setColor(16777215);

      for(i3 = 0; i3 < 4; ++i3) {
         String label = strings[76] + " " + Integer.toString(i3 + 1);
         // The +3 centres text vertically in the taller 18 px panels of the four-row layout.
         this.textRenderer.drawText(label, 25, i1 + i3 * (15 + 5) + 4 + (i4 != 0 ? 0 : 3), 0, g);
      }

      if (i4 != 0) {
         this.textRenderer.drawText("VIJAY", 25, i1 + 72 + 10, 0, g);
      }

      g.setColor(6008639);
      g.fillRect(166 - 80, 10 + 20, 80, 140);
      g.setColor(10612322);
      g.drawLine(166 - 80, 10 + 20, 166, 10 + 20);
      g.drawLine(166 - 80, 10 + 20, 166 - 80, 10 + 160);
      g.setColor(9);
      g.drawLine(166 - 80, 10 + 160, 166, 10 + 160);
      g.drawLine(166, 10 + 20, 166, 10 + 160);
      g.setColor(36, 112, 46);

      for(i3 = 0; i3 < 20; ++i3) {
         g.drawLine(111 - i3, 103 + i3, 133 + i3, 103 + i3);
      }

      g.setColor(27, 61, 37);
      g.drawLine(111, 103, 133, 103);
      g.drawLine(111, 103, 91, 123);
      g.drawLine(91, 123, 153, 123);
      g.drawLine(153, 123, 133, 103);
      this.avatar.drawFlagAt(g, 160, 115);
      g.setColor(16777215);
      g.setClip(0, 0, 176, 204);
      this.textRenderer.drawText(strings[83], 166 - 80 + 4, 126, 0, g);
      this.textRenderer.drawText(strings[84], 166 - 80 + 4, 137, 0, g);
      this.textRenderer.drawText(strings[85], 166 - 80 + 4, 148, 0, g);
      this.textRenderer.drawText(strings[86], 166 - 80 + 4, 159, 0, g);

      for(i3 = 0; i3 < 4; ++i3) {
         // moveCount must stay within 0..4, because clubTable has exactly five rows.
         this.drawRatingBar(80 + 33, 128 + i3 * 11, this.clubTable[this.moveCount][i3], g);
      }

      this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
      switch(this.keyAction) {
      case 1:
      case 2:
         if (this.keyAction == 1) {
            --this.moveCount;
         }

         if (this.keyAction == 2) {
            ++this.moveCount;
         }

         if (i4 != 0) {
            // The wrap limit depends on the row count: 0..4 with the fifth slot, otherwise 0..3.
            if (this.moveCount > 4) {
               this.moveCount = 0;
            }
         } else if (this.moveCount > 3) {
            this.moveCount = 0;
         }

         if (this.moveCount < 0) {
            this.moveCount = i4 != 0 ? 4 : 3;
         }

         // Rows 0..3 show the flag at clubIndex; the fifth row always uses 14.
         if (this.moveCount < 4) {
            this.clubTarget = this.clubIndex;
         } else {
            this.clubTarget = 14;
         }

         this.avatar.setFlagIndex(this.clubTarget);
         this.dragOffset = 0;
         break;
      case 5:
      case 7:
         // chosenRow is one-based, unlike moveCount.
         this.chosenRow = this.moveCount + 1;
         this.textRenderer.menuWidth = 176;
         this.needsRefresh = true;
         // This stores a reference to the clubTable row, not a copy, so any later write into
         // defaultClub's elements also changes clubTable.
         this.defaultClub = this.clubTable[this.moveCount];
         if (this.textRenderer.selectedId != 6 && this.textRenderer.selectedId != 5) {
            this.screenState = 110;
            this.menuSelection = 2;
         } else {
            this.screenState = 119;
         }

         if (this.moveCount == 4) {
            customPlayer = true;
            // With roundType 3 the fifth slot still plays under the default name.
            if (this.roundType == 3) {
               playerName = defaultName;
            } else {
               playerName = "VIJAY";
            }

            this.activeShape = this.clubTable[4];
            this.clubTarget = 14;
         } else {
            customPlayer = false;
            playerName = defaultName;
            this.activeShape = this.defaultClub;
            this.clubTarget = 0;
         }

         this.dragOffset = 0;
         break;
      case 6:
         this.dragOffset = 0;
         // Only menus 1 and 2 are re-entered through setMenu; any other previous menu is restored
         // by the assignment alone.
         this.textRenderer.currentMenu = this.textRenderer.previousMenu;
         if (this.textRenderer.currentMenu == 1) {
            this.textRenderer.setMenu(this.textRenderer.currentMenu);
         } else if (this.textRenderer.currentMenu == 2) {
            this.textRenderer.setMenu(this.textRenderer.currentMenu);
         }

         this.textRenderer.dismissed = false;
         this.screenState = 102;
      }

   }

   private void drawRatingBar(int i5, int y, int value, Graphics g) {
      // A rating of v fills v - 1 segments, each 12 px wide. clubTable's 2..5 gives 1..4 segments,
      // so 5 draws four segments inside a 48 px outline.
      value -= 1;
      if (value >= 1) {
         g.setColor(15965850);
         g.fillRect(i5, y, 12, 4);
      }

      if (value >= 2) {
         g.setColor(16236935);
         g.fillRect(i5 + 12, y, 12, 4);
      }

      if (value >= 3) {
         g.setColor(16505977);
         g.fillRect(i5 + 24, y, 12, 4);
      }

      if (value >= 4) {
         g.setColor(16777062);
         g.fillRect(i5 + 36, y, 12, 4);
      }

      g.setClip(0, 0, 176, 208);
      g.setColor(9);
      g.drawRect(i5, y, value * 12, 4);
   }

   public void drawArrow(int i, int i2, int i2a, Graphics g) {
      int x;
      if (i == 1) {
         // The 7x5 clip cuts one arrow out of the shared overlay image; cases 3 and up use a 5x7
         // clip. Anchor 20 is TOP | LEFT.
         g.setClip(x = i2, i2a, 7, 5);
         g.drawImage(CompassWidget.overlayImage, x - 4, i2a, 20);
      } else if (i == 2) {
         g.setClip(x = i2, i2a, 7, 5);
         g.drawImage(CompassWidget.overlayImage, x, i2a - 7, 20);
      } else if (i == 3) {
         g.setClip(x = i2, i2a, 5, 7);
         g.drawImage(CompassWidget.overlayImage, x - 6, i2a - 5, 20);
      } else {
         g.setClip(x = i2, i2a, 5, 7);
         g.drawImage(CompassWidget.overlayImage, x, i2a, 20);
      }

      // Restores a full-screen clip so later drawing isn't confined to the arrow cell.
      g.setClip(0, 0, 176, 208);
   }

   private void updateBack(Graphics g) {
      switch(this.keyAction) {
      case 6:
         this.textRenderer.dismissed = false;
         this.textRenderer.setMenu(0);
         this.screenState = 102;
         this.dragOffset = 0;
         break;
      case 7:
         this.dragOffset = 0;
      }

   }

   private void updateFrame(Graphics g) {
      if (this.isFading) {
         // input is swallowed while fading; any key skips to the end
         if (this.fadeCounter < 50) {
            ++this.fadeCounter;
            if (this.keyAction != 0) {
               this.dragOffset = 0;
               this.keyAction = 0;
               this.fadeCounter = 50;
            }
         } else {
            this.isFading = false;
            // selectedIndex 0 is set only when autoAdvance is on, nothing is selected (-1) and bit
            // 0 of eventFlags is clear.
            if (this.autoAdvance && this.selectedIndex == -1 && (this.eventFlags & 1) == 0) {
               this.selectedIndex = 0;
               this.animFrame = 0;
            }
         }

         // Input is dropped on every fading frame, including the frame the fade ends.
         this.keyAction = 0;
      }

      // While selectedIndex is 0 all keys are ignored.
      if (this.selectedIndex == 0) {
         this.keyAction = 0;
      }

      // Directional keys are discarded while Flags.busy is set. Otherwise, when the meter is idle
      // (state 0), they act as key 7.
      if (this.keyAction == 3 || this.keyAction == 4 || this.keyAction == 1 || this.keyAction == 2) {
         if (Flags.busy) {
            this.keyAction = 0;
         } else if (this.countdown3.meterState == 0) {
            this.keyAction = 7;
         }
      }

      this.hud.update(this.keyAction, g);
      this.board.render(this.keyAction, g);
      this.cursor2.update(g);
      this.countdown3.updateMeter(g);
      this.avatar.drawFlag(this.keyAction, g);
      this.statusBar.render(g);
      // Mode 2: a short arc snaps the ball straight to its target. Below 30 arc height the next
      // screen is 206, otherwise 205.
      if (this.cursor2.mode == 2) {
         this.firstDraw = true;
         if (this.cursor2.shortArc) {
            this.cursor2.ballX = this.cursor2.targetPos[0];
            this.cursor2.ballY = this.cursor2.targetPos[1];
            this.cursor2.mode = 4;
            this.cursor2.ready = true;
            this.board.resetPosition();
            if (this.cursor2.arcHeight < 30) {
               gameSpeed = 1;
               this.statusBar.hintState = 0;
               this.nextScreen = 206;
            } else {
               this.nextScreen = 205;
               this.hud.drawTiles();
               this.board.needsRecalc = this.board.needsFullRedraw = true;
            }
         } else {
            this.nextScreen = 203;
            this.board.needsRebuild = true;
         }
      }

      // && binds tighter than ||, so stateCode 9 accepts key 7 even when frameDirty is set, while
      // stateCode 1 needs frameDirty clear.
      if (this.keyAction == 7 && (!this.frameDirty && this.avatar.stateCode == 1 || this.avatar.stateCode == 9)) {
         this.dragOffset = 0;
         this.nextScreen = 202;
         this.board.needsRebuild = true;
         this.board.selectStartTile();
         // As at fade end, this needs autoAdvance, no selection, and bit 4 (value 16) of
         // eventFlags clear.
         if (this.autoAdvance && this.selectedIndex == -1 && (this.eventFlags & 16) == 0) {
            this.selectedIndex = 4;
            this.animFrame = 0;
         }
      }

      if (this.keyAction == 6 && !Flags.busy && (this.avatar.stateCode == 1 || this.avatar.stateCode == 9)) {
         this.dragOffset = 0;
         this.textRenderer.disabled = true;
         this.textRenderer.dismissed = false;
         this.textRenderer.setMenu(4);
         this.textRenderer.savedIndex = 201;
         this.screenState = 102;
      }

   }

   private void drawPlayPhase(Graphics g) {
      // While selectedIndex is 4, the view still updates but receives no keys.
      if (this.selectedIndex == 4) {
         this.keyAction = 0;
      }

      this.board.viewActive = true;
      this.board.updateView(this.keyAction, g);
      this.statusBar.render(g);
      this.cursor2.update(g);
      // In double-speed frames the key handling below is skipped entirely.
      if (this.board.doubleSpeed) {
         return;
      }

      if (this.keyAction == 6 || this.keyAction == 5) {
         this.dragOffset = 0;
         // Tile type 5 under the ball leads to screen 208 instead of returning to 201.
         if (this.board.tileTypeAt(this.cursor2.ballX, this.cursor2.ballY) == 5) {
            this.nextScreen = 208;
         } else {
            this.nextScreen = 201;
            this.hud.drawTiles();
            this.board.needsRecalc = this.board.needsFullRedraw = true;
         }
      }
   }

   private void drawResultPhase(Graphics g) {
      this.board.centerCamera(this.cursor2.ballX, this.cursor2.ballY, this.firstDraw, g);
      // firstDraw is true only on the first frame after a mode-2 shot, letting centerCamera treat
      // that frame differently.
      this.firstDraw = false;
      this.cursor2.update(g);
      if (this.cursor2.mode == 4) {
         this.board.resetPosition();
         this.nextScreen = 205;
         this.hud.drawTiles();
         this.board.needsRecalc = this.board.needsFullRedraw = true;
      }

      if (this.cursor2.mode == 13) {
         this.board.resetPosition();
         this.nextScreen = 205;
      } else if (this.cursor2.mode == 11) {
         // Mode 11 holds for 12 frames. On the 13th it becomes mode 0, and the block below fires
         // in that same frame.
         if (this.idleCounter < 12) {
            ++this.idleCounter;
         } else {
            this.cursor2.mode = 0;
         }
      }

      if (this.cursor2.mode == 0 || this.cursor2.mode == 8) {
         this.idleCounter = 0;
         // Each exit from the result phase resets idleCounter and restarts countdown at 20.
         this.countdown = 20;
         this.board.resetX = this.cursor2.savedPos[0];
         this.board.targetY = this.cursor2.savedPos[1];
         this.board.resetTarget();
         gameSpeed = 1;
         this.statusBar.hintState = 0;
         this.nextScreen = 206;
      }

   }
}
