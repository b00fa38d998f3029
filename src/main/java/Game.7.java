import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Game extends Canvas implements Runnable {
	public int screenState;
	public int countdown2;
	public byte phase = 0;
	public byte mode = 0;
	public boolean frameDirty = false;
	public boolean paused = false;
	public boolean isPaused = false;
	public int roundType = 0;
	public int selectedIndex;
	MenuPanel textRenderer;
	MiniMap board;
	MapView board2;
	ScrollingLandscape hud;
	Flags avatar;
	BallController cursor2Renderer;
	SwingMeter countdown3;
	public boolean hasOptions = false;
	public boolean finished;
	public boolean allowInput = false;
	public boolean canContinue = false;
	public int difficulty = 1;
	public String playerName2 = "";
	public int courseSide = 0;
	public static final byte[] parTable = { 4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4 };
	public byte cellState[] = new byte[72];
	public int subState = 0;
	public int[][] clubTable = { { 5, 2, 2, 4 }, { 2, 5, 3, 5 }, { 3, 4, 5, 2 }, { 4, 3, 4, 3 }, { 4, 5, 4, 5 } };
	public int bonusIndex;
	public static String defaultName = "Player";
	public int[] defaultClub = { 4, 2, 5, 3 };
	public int clubIndex = 0;
	public int clubTarget = 10;
	public int currentIndex = 0;
	public static String playerName = defaultName;
	public int[] activeShape = defaultClub;
	public int hitCount = 0;
	public int playerCount = 1;
	public int[] speeds = new int[2];
	public int[][] cursor2 = new int[2][2];
	public int[] cellValues = new int[2];
	public int[] playerOrder = new int[2];
	public boolean playerDone[] = new boolean[2];
	public boolean cellConfirmed[] = new boolean[2];
	public int bonusStrokes = 0;
	public int menuSelection = 1;
	public boolean resetPending = true;
	public boolean hasSpecial = false;
	public static boolean debugMode = false;
	public int dragOffset = 0;
	public int keyAction = 0;
	public int nextScreen = -1;
	public int animStep = 0;
	public boolean confirmPending = false;
	public int animStep2 = 0;
	int cursorTick = 0;
	private boolean isActive = true;
	int holeStrokes = 0;
	int dribbleCount = 0;
	int[] penaltyStrokes = { 0, 0, 0, 0 };
	int[] holeBonus = { 0, 0, 0, 0 };
	static int lastKeyCode = -1;
	static int lastFrameTag = -1;
	static int cursor = 0;
	static String[] strings = null;

	private void prepareHole(Graphics graphics) {
		finished = false;
		countdown2 = 201;
		try {
			board2.onEnterLevel();
			cursor2Renderer.reset();
			cursor2Renderer.prepare();
			hud.reset(true);
			countdown3.reset();
			board2.updateTarget();

			countdown3.spin = 0;
			avatar.reset();

			board.reset();

		} catch (Exception e) {e.printStackTrace();}

		if (playerCount > 1) {
			for (int i = 0; i < playerCount; i++) {
				playerDone[i] = false;
				// Every player starts at the ball position just set by the controller reset, so
				// this must follow those calls.
				cursor2[i][0] = cursor2Renderer.ballX;
				cursor2[i][1] = cursor2Renderer.ballY;
				cellValues[i] = 0;
			}
		}

		// Per-hole counters clear only at the start of a round: hole 1 normally, or hole 10 for
		// round types 5 and 6 on courseSide 1.
		if (roundType != 6 && roundType != 5 || courseSide != 1) {
			if (difficulty == 1) {
				for (int i = 0; i < playerCount; i++) {
					penaltyStrokes[i] = 0;
					holeBonus[i] = 0;
				}

				holeStrokes = 0;
				dribbleCount = 0;
			}
		} else if (difficulty == 10) {
			for (int i = 0; i < playerCount; i++) {
				penaltyStrokes[i] = 0;
				holeBonus[i] = 0;
			}

			holeStrokes = 0;
			dribbleCount = 0;
		}

		dragOffset = 0;
		countdown2 = 201;
		selectedIndex = -1;
		nextScreen = 103;
		animStep2 = 1;
		animStep = 0;
		confirmPending = false;
		screenState = 112;
		isActive = true;
		MapView.needsFullRedraw = true;
		board2.needsRecalc = true;
	}

	private void drawScreen2(Graphics graphics) {
		String s3 = strings[61];
		drawCenteredText(s3, false, graphics);
		graphics.setColor(0xffffff);
		if (subState == 0) {
			textRenderer.drawText(strings[115], (176 - measureText(strings[115], 0)) / 2, 70, 0, graphics);
			textRenderer.drawText(strings[116], (176 - measureText(strings[116], 0)) / 2, 90, 0, graphics);
			textRenderer.drawSoftKeyLabels(strings[6], strings[5], graphics);
		} else if (subState == 1) {
			textRenderer.drawText(strings[117], (176 - measureText(strings[117], 0)) / 2, 70, 0, graphics);
			textRenderer.drawText(strings[118], (176 - measureText(strings[118], 0)) / 2, 90, 0, graphics);
			textRenderer.drawSoftKeyLabels(strings[6], strings[5], graphics);
		} else if (subState == 2) {
			textRenderer.drawText(strings[119], (176 - measureText(strings[119], 0)) / 2, 80, 0, graphics);
			textRenderer.drawSoftKeyLabels(strings[6], strings[5], graphics);
		} else if (subState == 3) {
			textRenderer.drawText(strings[97], (176 - measureText(strings[97], 0)) / 2, 72, 0, graphics);
			textRenderer.drawText(strings[120] + difficulty + strings[102],
				(176 - measureText((new StringBuffer()).append(strings[120]).append(difficulty).append(strings[102]).toString(), 0)) / 2, 84, 0, graphics);
			textRenderer.drawSoftKeyLabels("", strings[7], graphics);
		} else if (subState == 4) {
			textRenderer.drawText(strings[219], (176 - measureText(strings[219], 0)) / 2, 72, 0, graphics);
			textRenderer.drawText(strings[220], (176 - measureText(strings[220], 0)) / 2, 88, 0, graphics);
			textRenderer.drawText(strings[221], (176 - measureText(strings[221], 0)) / 2, 104, 0, graphics);
			textRenderer.drawSoftKeyLabels(strings[6], strings[5], graphics);
		}
		switch (keyAction) {
			case 5:
			case 7:
				dragOffset = 0;
				if (subState == 0) {
					// Quitting saves first, except in round type 1 or when textRenderer.disabled
					// is false.
					if (textRenderer.disabled && roundType != 1) {
						if (textRenderer.disabled && (roundType == 3 || roundType == 6 || roundType == 5)) {
							hasOptions = true;
						} else {
							hasOptions = false;
						}
						saveGame(hasOptions);
					}

					GolfMIDlet.shutdown();
				}

				if (subState == 1) {
					if (roundType != 1) {
						// Round types 3, 5 and 6 save with hasOptions set.
						if (roundType == 3 || roundType == 6 || roundType == 5) {
							hasOptions = true;
						} else {
							hasOptions = false;
						}
						saveGame(hasOptions);
					}

					textRenderer.setMenu(0);
					textRenderer.disabled = false;

					releaseResources();
					// cursor doubles as the load counter for 40 assets, so it must be reset
					// afterwards for later screens.
					cursor = 0;
					while (cursor < 40) {
						loadAsset(null, 102, cursor++);
					}

					cursor = 0;
					cursorTick = 0;
					screenState = 102;
					debugMode = false;
					bonusStrokes = 0;
					// Returns the player identity and club to their defaults so the next game does
					// not inherit them.
					playerName = "Player";
					activeShape = defaultClub;
					clubTarget = 0;
				}
				if (subState == 2) {
					screenState = 115;
					resetPending = true;
				}
				if (subState == 3) {
					screenState = 113;
				}
				if (subState == 4) {
					if (textRenderer.selectedId == 3) {
						screenState = 118;
					} else {
						screenState = 122;
						cursor = 0;
						cursorTick = 0;
					}
				}
				break;

			case 6:
				dragOffset = 0;
				if (subState == 0) {
					screenState = 102;
				} else if (subState == 1) {
					screenState = 102;
				} else if (subState == 2) {
					screenState = 115;
					// Unpauses or pauses sound through the inverse of resetPending.
					resetPending = false;
					GameUtils.setSoundPaused(!resetPending);
				}
				if (subState == 4) {
					menuSelection = bonusStrokes + 1;
					screenState = 110;
				}
				break;

			default:
				break;
		}
	}

	public int measureText(String text, int spacing) {
		int width = 0;

		// Only row 0 of glyphAdvances is read: letters at 0-25, digits at 26-35 and punctuation at
		// 36-46.
		text = text.toUpperCase();

		// With spacing, each glyph is 2 narrower and then 1 wider, so it ends 1 narrower overall.
		// A space stays at 5 (4 + 1) and '~' grows to 7.
		int fontSize = (spacing != 0) ? 2 : 0;

		for (int index = 0; index < text.length(); index++) {
			switch (text.charAt(index)) {
				case '~':
					width += 6;
					break;

				case ' ':
					width += spacing == 0 ? 5 : 4;
					break;

				case '+':
					width += MenuPanel.glyphAdvances[0][38] - fontSize;
					break;

				case '%':
					width += MenuPanel.glyphAdvances[0][43] - fontSize;
					break;

				default:
					if (text.charAt(index) >= 'A' && text.charAt(index) <= 'Z') {
						width += MenuPanel.glyphAdvances[0][text.charAt(index) - 65] - fontSize;
					} else {
						width += MenuPanel.glyphAdvances[0][(text.charAt(index) - 48) + 26] - fontSize;
					}
					break;

				// '!' and '_' share one advance.
				case '!':
				case '_':
					width += MenuPanel.glyphAdvances[0][40] - fontSize;
					break;

				case '\'':
					width += MenuPanel.glyphAdvances[0][46] - fontSize;
					break;

				case '/':
					width += MenuPanel.glyphAdvances[0][45] - fontSize;
					break;

				case '=':
					width += MenuPanel.glyphAdvances[0][37] - fontSize;
					break;

				case ',':
					width += MenuPanel.glyphAdvances[0][42] - fontSize;
					break;

				case '-':
					width += MenuPanel.glyphAdvances[0][36] - fontSize;
					break;

				case '@':
					width += MenuPanel.glyphAdvances[0][44] - fontSize;
					break;

				case '.':
					width += MenuPanel.glyphAdvances[0][41] - fontSize;
					break;

				case '?':
					width += MenuPanel.glyphAdvances[0][39] - fontSize;
					break;
			}
			// spaced text gets one extra pixel per character
			if (spacing != 0)
				width++;
		}

		return width;
	}

	public void selectPlayer() {
		if (roundType == 6 || roundType == 5) {
			currentIndex = playerOrder[0];
			if (currentIndex == 0) {
				Flags.flag = false;
				frameDirty = false;
				paused = false;
				if (debugMode) {
					playerName = "VIJAY";
					activeShape = clubTable[4];
					clubTarget = 14;
				} else {
					playerName = defaultName;
					activeShape = defaultClub;
					clubTarget = clubIndex;
				}
			} else {
				Flags.flag = true;
				paused = true;
				if (debugMode) {
					playerName = playerName2;
					activeShape = defaultClub;
					clubTarget = clubIndex;
				} else {
					playerName = "VIJAY";
					activeShape = clubTable[4];
					clubTarget = 14;
				}
			}
			// Restores the chosen player's saved spin and hit count, so the order here must match
			// the one used when saving.
			countdown3.spin = cellValues[currentIndex];
			hitCount = speeds[currentIndex];
			avatar.setClub(clubTarget);
		}
	}

	// Moves the current player to its place in the play order (farthest from the hole plays first).
	public void insertPlayerOrder() {
		// Runs only when the current player is finished, or when the player in second place is not
		// finished yet. It assumes the current player sits in playerOrder[0]; entries 1..insertAt
		// shift down one slot and the current player fills insertAt. For example, {0,1} with
		// insertAt 1 becomes {1,0}, and insertAt 0 leaves the order as it is.
		if (playerDone[currentIndex] || !playerDone[playerOrder[1]]) {
			int last = playerCount - 1;
			int dist = Trig.distance(cursor2[currentIndex][0], cursor2[currentIndex][1], board2.goalX, board2.goalY);
			// A finished, unconfirmed player within 4 units of the goal keeps its place.
			if (cellConfirmed[currentIndex] || !playerDone[currentIndex] || dist > 4) {
				int insertAt = last;
				if (cellConfirmed[currentIndex]) {
					for (int i = 1; i < playerCount; i++) {
						if (cellConfirmed[playerOrder[i]] && cellValues[playerOrder[i]] > cellValues[currentIndex]) {
							insertAt = i - 1;
							break;
						}
					}
				} else if (playerDone[currentIndex]) {
					for (int i = 1; i < playerCount; i++) {
						if (playerDone[playerOrder[i]] && dist > Trig.distance(cursor2[playerOrder[i]][0], cursor2[playerOrder[i]][1], board2.goalX, board2.goalY)) {
							insertAt = i - 1;
							break;
						}
					}
				} else {
					for (int i = 1; i < playerCount; i++) {
						if (playerDone[playerOrder[i]]) {
							insertAt = i - 1;
							break;
						}
						if (dist > Trig.distance(cursor2[playerOrder[i]][0], cursor2[playerOrder[i]][1], board2.goalX, board2.goalY)) {
							insertAt = i - 1;
							break;
						}
					}
				}
				for (int j = 1; j <= insertAt; j++) {
					playerOrder[j - 1] = playerOrder[j];
				}
				playerOrder[insertAt] = currentIndex;
			}
		}
	}

	public void sortPlayers() {
		int temp;
		for (int i = 0; i < playerCount; i++) {
			for (int j = i + 1; j < playerCount; j++) {
				// Scores are stored 18 per player, at player * 18 + hole - 1, with difficulty as
				// the 1-based hole. For example, player 1 on hole 3 reads index 20. This exchange
				// sort puts the lowest score for the hole first.
				if (cellState[(playerOrder[i] * 18) + difficulty - 1] > cellState[(playerOrder[j] * 18) + difficulty - 1]) {
					temp = playerOrder[i];
					playerOrder[i] = playerOrder[j];
					playerOrder[j] = temp;
				}
			}
		}
	}

	public boolean isRoundOver() {
		boolean allowOver = true;
		int total[] = { 0, 0 };
		allowInput = false;
		int begin = 0;
		int end = 18;

		// courseSide 0 covers holes 0-8, 1 covers 9-17, and any other value covers all 18.
		if (courseSide == 1)
			begin = 9;

		if (courseSide == 0)
			end = 9;

		switch (roundType) {
			case 1:
				// Ends only after the last hole of the range, and only if that hole's entry is at
				// or under its par.
				if (difficulty > end && (cellState[end - 1] - parTable[end - 1]) <= 0)
					allowOver = true;
				else
					allowOver = false;
				allowInput = false;
				break;

			case 3:
				allowInput = false;
				if (bonusIndex == 0)
					allowOver = true;
				else
					allowOver = false;
				break;

			case 5:
				if (!canContinue) {
					// Sums each player's entries over the range; the lowest total leads, and
					// allowOver means player 0 shares the lead.
					for (int i = begin; i < end; i++) {
						for (int j = 0; j < playerCount; j++)
							total[j] += cellState[(j * 18) + i];
					}

					int totalAmount = 1000;
					int count = 0;
					int playerArray[] = { 0, 0 };
					allowOver = false;

					for (int k = 0; k < playerCount; k++) {
						if (total[k] < totalAmount)
							totalAmount = total[k];
					}

					for (int k = 0; k < playerCount; k++) {
						if (total[k] == totalAmount) {
							playerArray[count] = k;
							count++;
							if (k == 0)
								allowOver = true;
						}
					}

					// a tie for the lead including the player leads to a play-off
					if (allowOver && count > 1) {
						allowInput = true;
						// Only the tied players go on, so playerCount shrinks and playerOrder
						// lists them in index order.
						playerCount = count;
						for (int k = 0; k < count; k++)
							playerOrder[k] = playerArray[k];
						break;
					}
					allowInput = false;
					break;
				}

				// After continuing, the round is decided on the current hole alone, and an equal
				// entry asks for another hole.
				if (cellState[difficulty - 1] <= cellState[18 + difficulty - 1])
					allowOver = true;
				else
					allowOver = false;

				if (cellState[difficulty - 1] == cellState[18 + difficulty - 1])
					allowInput = true;
				break;

			case 6:
				if (!canContinue) {
					// Counts the holes where each side's entry is greater; equal holes count for
					// neither side.
					for (int i = begin; i < end; i++) {
						if (cellState[(0 * 18) + i] > cellState[(1 * 18) + i]) {
							total[0]++;
						} else if (cellState[(0 * 18) + i] < cellState[(1 * 18) + i]) {
							total[1]++;
						}
					}

					if (total[0] > total[1]) {
						allowOver = true;
						break;
					}
					if (total[0] < total[1]) {
						allowOver = false;
						break;
					}
					// An even count still ends the round, but with two players set for more play.
					allowOver = true;
					allowInput = true;
					playerCount = 2;
					break;
				}

				if (cellState[difficulty - 1] >= 0)
					allowOver = true;
				else
					allowOver = false;

				if (cellState[difficulty - 1] == 0)
					allowInput = true;
				break;

			default:
				break;
		}

		return allowOver;
	}

	// True once the match result can no longer change with the holes left.
	boolean canClinch() {
		boolean flag = false;

		int begin, end, back, lead = 0, trail = 0, draw = 0;

		if (courseSide == 0) {
			begin = 1;
			end = 9;
			back = 5;
		} else if (courseSide == 1) {
			begin = 10;
			end = 18;
			back = 5;
		} else {
			begin = 1;
			end = 18;
			back = 10;
		}

		// The last hole of the range always settles the match.
		if (difficulty != end) {
			// No result is decided before back holes have been played: 5 on either nine, 10 over
			// eighteen.
			if ((difficulty - begin + 1) < back) {
				flag = false;
			} else {
				// For example, on the front nine at hole 6, 3 holes remain, and a 5 to 1 count
				// settles it because 5 > 1 + 3.
				int remaining = (end - begin + 1) - (difficulty - begin + 1);
				for (int i = begin; i <= difficulty; i++) {
					if (cellState[(0 * 18) + i - 1] > cellState[(1 * 18) + i - 1])
						lead += 1;
					else if (cellState[(0 * 18) + i - 1] < cellState[(1 * 18) + i - 1])
						trail += 1;
					else
						draw += 1;
				}
				if (lead > trail + remaining || trail > lead + remaining)
					flag = true;
			}
		} else {
			flag = true;
		}

		return flag;
	}

	void resolveHoleMatch() {
		int location = -1, lowestScore = 9999;

		if (roundType == 6) {
			// Only confirmed players can set the leading score; location is a position in
			// playerOrder, not a player id.
			for (int i = 0; i < playerCount; i++) {
				if (cellConfirmed[playerOrder[i]]) {
					if (cellState[(playerOrder[i] * 18) + difficulty - 1] < lowestScore) {
						lowestScore = cellState[(playerOrder[i] * 18) + difficulty - 1];
						location = i;
					}
				}
			}
			if (location == -1) {
				return;
			}
			else {
				boolean nameFlag = true;

				// If any open player could still match the lead with one more stroke, nothing is
				// settled yet.
				for (int i = 0; i < playerCount; i++) {
					if (!cellConfirmed[playerOrder[i]] && (cellState[(playerOrder[i] * 18) + difficulty - 1] + 1) <= lowestScore) {
						nameFlag = false;
						break;
					}
				}

				if (nameFlag) {
					// Every open player is closed out and charged 2. For example, with a lead of
					// 3, an open player on 2 blocks this (2 + 1 <= 3), while one on 3 is closed
					// and goes to 5.
					for (int i = 0; i < playerCount; i++) {
						if (!cellConfirmed[playerOrder[i]]) {
							cellConfirmed[playerOrder[i]] = true;
							playerDone[playerOrder[i]] = true;
							if (i != location) {
								cellState[(playerOrder[i] * 18) + difficulty - 1] += 2;
							}
						}
					}
				}
			}
			return;
		}
	}

	public void drawMeterBar(Graphics graphics, int x, int y, int width) {
		// Each end cap is clipped to its own 6x15 box, and the clip returns to the full 176x208
		// screen afterwards so later drawing is not cut off.
		graphics.setClip(x, y + 1, 6, 15);
		GameUtils.drawRegionTransformed(graphics, MenuPanel.panelImage, x, y + 1, 3, 0, 6, 15, 1);
		int colorArray[] = { -16777216, -2164998, -7024932, -9718069, -10639163, -12021318, -13334356, -13926493, -14520170,
				-14520172, -13994095, -14124911, -13073252, -10640968, -9719363, -14133156, -16777216 };
		graphics.setClip(0, 0, 176, 208);
		GameUtils.drawColorStrip(graphics, x + 6, y, colorArray, width - 12, 69);
		graphics.setClip(x + width - 6, y + 1, 6, 15);
		// Shifts the image 3 pixels left so the clip shows its right portion as the right end.
		graphics.drawImage(MenuPanel.panelImage, (x + width - 6) - 3, y + 1, 0);
		graphics.setClip(0, 0, 176, 208);
		graphics.clipRect(0, 0, 176, 208);
	}

	public void drawMeterCap(Graphics graphics, int x, int y, int width) {
		graphics.setClip(x, y + 1, 3, 10);
		graphics.drawImage(MenuPanel.panelImage, x, y + 1, 0);

		int colorArray[] = { -16777216, -1968391, -6106661, -10378820, -11429967, -11891035, -12352358, -12221291, -11563109,
				-8537922, -12490392, -16777216 };

		graphics.setClip(0, 0, 176, 0xd0);
		GameUtils.drawColorStrip(graphics, x + 3, y, colorArray, width - 6, 0x45);
		GameUtils.drawRegionTransformed(graphics, MenuPanel.panelImage, x + width - 3, y + 1, 0, 0, 3, 10, 1);
	}

	public void drawBackground(Graphics graphics) {
		// the main menu background is only redrawn when the screen or menu changed
		if (lastKeyCode != screenState || lastKeyCode != 0x66 || lastFrameTag != textRenderer.currentMenu) {
			graphics.setColor(37, 98, 61);
			graphics.fillRect(0, 0, 176, 21);
			graphics.setColor(35, 92, 58);
			graphics.fillRect(0, 21, 176, 21);
			graphics.setColor(33, 87, 54);
			graphics.fillRect(0, 42, 176, 16);
			graphics.setColor(31, 82, 51);
			graphics.fillRect(0, 58, 176, 15);
			graphics.setColor(29, 78, 49);
			graphics.fillRect(0, 73, 176, 14);
			graphics.setColor(28, 74, 46);
			graphics.fillRect(0, 87, 176, 13);
			graphics.setColor(25, 67, 42);
			graphics.fillRect(0, 100, 176, 35);
			graphics.setColor(22, 58, 36);
			graphics.fillRect(0, 135, 176, 20);
			graphics.setColor(20, 53, 33);
			graphics.fillRect(0, 155, 176, 27);
			graphics.setColor(17, 45, 28);
			graphics.fillRect(0, 182, 176, 26);

			GameUtils.fillCheckerPattern(graphics, 0, 0, 176, 208, 0x10, 0x10, 0);
			drawMeterBar(graphics, 3, 6, 170);
			graphics.setClip(0, 0, 176, 208);
			if (lastKeyCode == screenState) {
				if (screenState == 0x66) {
					lastFrameTag = textRenderer.currentMenu;
				}
			} else {
				// Leaving or changing screens clears the menu tag so the next frame cannot skip
				// its redraw.
				lastFrameTag = -1;
			}
			lastKeyCode = screenState;
		}
	}

	static void drawPanel(Graphics graphics, int x, int y, int width, int height, boolean highlighted) {
		if (highlighted) {
			graphics.setColor(0x217d42);
		} else {
			graphics.setColor(0x5aaa42);
		}
		graphics.fillRect(x, y, width, height);
		if (highlighted) {
			graphics.setColor(0xa4ed67);
			graphics.drawLine(x, y, (x + width) - 1, y);
			graphics.drawLine(x, y, x, (y + height) - 1);
			graphics.setColor(0x27575b);
			graphics.drawLine((x + width) - 1, y, (x + width) - 1, (y + height) - 1);
			graphics.drawLine(x, (y + height) - 1, (x + width) - 1, (y + height) - 1);
		}
	}

	public void drawCenteredText(String text, boolean isBig, Graphics graphics) {
		drawBackground(graphics);
		graphics.setColor(0xffffff);
		// A null Graphics makes drawText only measure and return the width.
		int width = textRenderer.drawText(text, 0, 0, 0, null);
		int x = (176 - width) / 2;
		textRenderer.drawText(text, x, 10, 0, graphics);
	}
}
