/*
 * Static helpers for a MIDP game: integer trigonometry read from degree tables scaled by 10000,
 * bearings and offsets between screen points, several drawing routines, a text width measure, and
 * a sound manager built on Mobile Media API players. Sounds live in the fixed sounds array.
 * loadSound fills a free slot and returns its id, which is the slot index plus one. playSound
 * marks that slot as waiting and realizes its player, and startPendingSounds, called repeatedly,
 * starts every waiting slot. stopSound, setSoundPaused and freeSound stop or release slots by id,
 * with id 0 meaning every slot; angleBetween and offsetPoint measure bearings in degrees clockwise
 * from straight up the screen.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

public class GameUtils {
	// values scaled by 10000, one entry per degree from 0 to 90
	static final short[] sinTable = {
		0, 174, 349, 524, 699, 871, 1045, 1218, 1391, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 2756, 2923, 3090, 3255, 
		3420, 3583, 3746, 3907, 4067, 4226, 4383, 4539, 4694, 4848, 5000, 5150, 5299, 5446, 5591, 5735, 
		5877, 6018, 6156, 6293, 6427, 6560, 6691, 6819, 6946, 7071, 7193, 7314, 7431, 7547, 7660, 7771, 
		7880, 7986, 8090, 8191, 8290, 8386, 8480, 8571, 8660, 8746, 8829, 8910, 8987, 9063, 9135, 9205, 
		9271, 9335, 9396, 9455, 9510, 9563, 9612, 9659, 9702, 9743, 9781, 9816, 9848, 9876, 9902, 9925, 
		9945, 9961, 9975, 9986, 9993, 9998, 10000};
		
	// values scaled by 10000, one entry per degree from 0 to 89
	static final int[] tanTable = {
		0, 174, 349, 524, 699, 874, 1051, 1227, 1405, 1583, 1763, 1943, 2125, 2308, 2493, 2679, 2867, 3057, 3249, 3443, 
		3639, 3838, 4040, 4244, 4452, 4663, 4877, 5095, 5317, 5543, 5773, 6008, 6248, 6494, 6745, 7002, 
		7265, 7535, 7812, 8097, 8390, 8692, 9004, 9325, 9656, 10000, 10355, 10723, 11106, 11503, 11917, 12348, 
		12799, 13270, 13763, 14281, 14825, 15398, 16003, 16642, 17320, 18040, 18807, 19626, 20503, 21445, 22460, 23558, 
		24750, 26050, 27474, 29042, 30776, 32708, 34874, 37320, 40107, 43314, 47046, 51445, 56712, 63137, 71153, 81443, 
		95143, 114300, 143006, 190811, 286362, 572899};
		
	static int[] tempBuffer = new int[256];
	static Random random = new Random();
	/**
	 * While false, every playSound call first stops all slots through stopSound(0).
	 */
	static boolean soundReady = false;
	static byte soundFlag = 0;
	/**
	 * Sets both the length of the sounds array and the limit loadSound checks against soundCount.
	 */
	static byte maxSounds = 10;
	static byte soundCount = 0;
	static boolean soundPaused = false;
	static boolean soundBusy = false;
	/**
	 * Slot i holds sound id i + 1; a null slot or a slot whose slotId is 0 counts as free.
	 */
	static SoundSlot[] sounds = new SoundSlot[maxSounds];
	/**
	 * Index layout, as textWidth reads it: 0 to 25 are 'A' to 'Z', 26 to 48 are the 23 punctuation
	 * marks, 49 to 58 are digits, 59 to 84 are 'a' to 'z' and 85 is space.
	 */
	static byte[] charWidths = {
		6, 6, 5, 7, 5, 5, 7, 6, 4, 4, 6, 5, 7, 7, 7, 6, 6, 6, 5, 6, 6, 6, 8, 7, 6, 6, 6, 6, 6, 5,
		2, 9, 6, 6, 2, 6, 9, 2, 2, 6, 6, 2, 3, 3, 4, 4, 8, 2, 5, 6, 4, 6, 6, 6, 6, 6, 6, 6, 6, 6,
		6, 5, 6, 6, 5, 6, 6, 2, 2, 6, 3, 8, 6, 7, 6, 6, 4, 5, 4, 6, 6, 8, 6, 6, 5, 2};

	static Runtime runtime = Runtime.getRuntime();
	static long initialMemory = runtime.totalMemory();
	
	static long[][] tickTimes = new long[2][10];
	
	/**
	 * Folds the angle into 0 to 90 and reads sinTable, giving the horizontal part of a bearing: 90
	 * gives 10000, 180 gives 0, 270 gives -10000.
	 */
	public static int cos(int angle) {
		// Java's % keeps the sign of the dividend, so -30 stays -30 and the next line turns it
		// into 330.
		angle = angle % 360;
		if (angle < 0) angle += 360;
		
		if ((angle >= 0) && (angle <= 90)) return sinTable[angle];
		else if ((angle > 90) && (angle <= 180)) return sinTable[180 - angle]; 
		 else if ((angle > 180) && (angle <= 270)) return -sinTable[angle - 180];
		  else return -sinTable[360 - angle];
	};
	
	/**
	 * Gives the vertical part of a bearing, up positive: 0 gives 10000, 90 gives 0, 180 gives
	 * -10000, 300 gives sinTable[30] = 5000.
	 */
	public static int sin(int angle) {
		angle = angle % 360;
		if (angle < 0) angle += 360;
		
		if ((angle >= 0) && (angle <= 90)) return sinTable[90 - angle];
		else if ((angle > 90) && (angle <= 180)) return -sinTable[angle - 90]; 
		 else if ((angle > 180) && (angle <= 270)) return -sinTable[270 - angle];
		  else return sinTable[angle - 270];	
	};
	
	/**
	 * Returns the ordinary tangent scaled by 10000, with its sign set by quadrant: 135 gives
	 * -tanTable[45] = -10000 and 225 gives 10000.
	 */
	public static int tan(int angle) {
		angle = angle % 360;
		
		if (angle < 0) angle += 360;
		// undefined at 90 and 270 degrees, a large value stands in
		if ((angle == 90) || (angle == 270)) return 10000000;
		else {
			if ((angle >= 0) && (angle < 90)) return tanTable[angle];
			else if ((angle > 90) && (angle <= 180)) return -tanTable[180 - angle]; 
			 else if ((angle > 180) && (angle < 270)) return tanTable[angle - 180];
			  else return -tanTable[360 - angle];	
		}
	};
	
	public static int angleBetween(int x0, int y0, int x1, int y1) {      
		int ratio;
		int grade;
		int bearing;
		int i;
	
		bearing = 0;
		// x0 becomes dx and y0 becomes dy with the screen's y axis flipped, so a target above the
		// start has positive y0.
		x0 = x1 - x0;
		y0 = y0 - y1;
	
		// Straight vertical and horizontal cases skip the division; identical points fall into the
		// first branch and return 0.
		if (x0 == 0) {
			if (y0 < 0) return 180;
			 else return 0;
		};
		if (y0 == 0) {
			if (x0 < 0) return 270;
			 else return 90;
		};
	
		// ratio is the tangent of the angle from vertical, scaled by 10000; 10000 * x0 overflows
		// once |dx| exceeds 214748.
		ratio = 10000 * x0 / y0;
	
		if (ratio < 0) ratio = -ratio;
	
		i = 0;
	
		// find the table entry nearest to the ratio
		do {
		   // A ratio past the last entry, as for nearly horizontal directions, stops at grade 89.
		   if (i >= tanTable.length - 1) {
			  grade = i;
			  break;
		   };
		   if (ratio == tanTable[i]) {
			  grade = i;
			  break;
		   };
	
		   if ((ratio < tanTable[i+1]) && (ratio > tanTable[i])) {
			  // Ties go to the lower degree. For dx 1, dy 2 the ratio is 5000, which lies 123
			  // above tanTable[26] and 95 below tanTable[27], so grade becomes 27.
			  if ((ratio - tanTable[i]) <= (tanTable[i+1] - ratio)) {
				 grade = i;
			  } else grade = i + 1;
			   break;
			};
			i++;
		} while (true);
	
		// The quadrant turns grade into a bearing: dx 10, dy 10 gives 45, while dx -10, dy -10
		// gives 180 + 45 = 225.
		if ((x0 > 0) && (y0 > 0)) bearing = grade;
		 else if ((x0 > 0) && (y0 < 0)) bearing = 180 - grade;
		  else if ((x0 < 0) && (y0 > 0)) {
				  // A grade of 0 to the left maps to 0 rather than 360, keeping bearings in 0 to
				  // 359.
				  if (grade == 0) bearing = 0;
				   else bearing = 360 - grade;	
			   } else if ((x0 < 0) && (y0 < 0)) bearing = 180 + grade;
	
		return bearing;
	};
	
	/**
	 * Moves a point distance pixels along a bearing and returns a new two-element array {x, y};
	 * bearing 0 moves up the screen.
	 */
	public static int[] offsetPoint(int x, int y, int angle, int distance) {      
		int[] point = new int[2];
	
		// Adding 5000 before dividing by 10000 rounds positive products: bearing 90 and distance 5
		// give (50000 + 5000) / 10000 = 5.
		x += (((cos(angle) * distance) + 5000) / 10000);
		y = y - (((sin(angle) * distance) + 5000) / 10000);
	
		point[0] = x;
		point[1] = y;
	
		return point;
	};
	
	
	/**
	 * Each set input bit ORs in one Sprite transform constant, so an input of 0 yields TRANS_NONE.
	 */
	static int toGraphicsTransform(int jmeTransform) {
		int g = 0;
		if ((jmeTransform & 0x1) != 0) g |= Sprite.TRANS_MIRROR;
		if ((jmeTransform & 0x2) != 0) g |= Sprite.TRANS_MIRROR_ROT180;
		if ((jmeTransform & 0x10) != 0) g |= Sprite.TRANS_ROT270;
		if ((jmeTransform & 0x4) != 0) g |= Sprite.TRANS_ROT90;
		return g;		
	}
	
	
	public static void drawRegionTransformed(Graphics graphics, Image source, int xPos, int yPos, int xSrc, int ySrc, int width, int height, int transform) {
		if (transform == 0) {
			// Without a transform the whole image is drawn, shifted so the region's top-left
			// corner lands at (xPos, yPos); only the current clip hides the rest of the image.
			graphics.drawImage(source, xPos - xSrc, yPos - ySrc, 0);
		} else {		
			graphics.drawRegion(source, xSrc, ySrc, width, height, toGraphicsTransform(transform), xPos, yPos, 0);
		};
	};
	
	/**
	 * Centres the bar on a 176-pixel-wide area. stepCount 10 and stepWidth 8 give an 80-pixel bar
	 * at x = (176-80)/2 = 48, inside a black border one pixel larger on each side. The blue fill
	 * is progress * stepWidth wide.
	 */
	public static void drawProgressBar(Graphics graphics, int posY, int progress, int stepCount, int stepWidth) {
			// Resets any clip left by earlier drawing so the bar is not cut off.
			graphics.setClip(0, 0, 176, 204);
			graphics.setColor(0);
			graphics.fillRect((176 - stepCount * stepWidth) / 2 - 1, posY, (stepCount * stepWidth) + 2, 6);
			graphics.setColor(255, 255, 255);
			graphics.fillRect((176 - stepCount * stepWidth) / 2, posY + 1, stepCount * stepWidth, 4);        
			graphics.setColor(0, 0, 255);
			graphics.fillRect((176 - stepCount * stepWidth) / 2, posY + 1, progress * stepWidth, 4);         
	};
	
	
	public static int readIntBigEndian(byte[] bytes, int offset) {
		// Masking each shifted byte drops Java's sign extension: bytes 00 00 01 02 give 258.
		// offset + 3 must lie inside the array.
		return ((bytes[offset] << 24) & 0xFF000000) | ((bytes[offset + 1] << 16) & 0x00FF0000) | ((bytes[offset + 2] << 8) & 0x0000FF00) | (bytes[offset + 3] & 0x000000FF);
	};
	
	public static int abs(int value) {
		// Integer.MIN_VALUE comes back negative, since its negation overflows to itself.
		return (value > 0 ? value : -value);
	};

	public static int randomBelow(int maxValue) {
		// The result keeps the sign of nextInt(), so it lies between -(maxValue - 1) and maxValue
		// - 1; a maxValue of 0 throws ArithmeticException.
		return random.nextInt() % maxValue;
	};
	
	/**
	 * slotState holds the slot state: 1 loaded, 2 waiting to start, 5 started, 3 stopped. Pausing
	 * stops only slots in states 2 and 5; a started loop goes back to 2, to start again on resuming.
	 */
	public static synchronized void setSoundPaused(boolean value) {
		if (soundPaused == value) return;
		soundPaused = value;
		// Unpausing only clears the flag; startPendingSounds restarts waiting slots on its next
		// call.
		if ((soundPaused) && (soundCount != 0)) {
			for (int i = 0; i < maxSounds; i++) {		
				if (sounds[i] != null && sounds[i].slotId != 0) {
					if (sounds[i].slotState == 2 || sounds[i].slotState == 5)
						try {
							sounds[i].player.stop();
							sounds[i].player.deallocate();
							// A non-looping slot keeps state 2 or 5; only state 2 is started again
							// later.
							if (sounds[i].looping) sounds[i].slotState = 2;
						} catch (Exception ex) {
							System.out.println("PauseSound Error!");
						};
				};
			};
		};
	};
	
	/**
	 * An id of 0 stops every occupied slot; any other id stops the first slot with that id.
	 */
	public static synchronized void stopSound(byte soundID) {		
		for (int i = 0; i < maxSounds; i++) {
			if (sounds[i] != null && sounds[i].slotId != 0) {
				if ((soundID == 0) || (sounds[i].slotId == soundID)) {
					try {
						soundBusy = true;
						// State 3 is set before stopping so that startPendingSounds will not
						// restart the slot.
						sounds[i].slotState = 3;
						sounds[i].player.stop();
						sounds[i].player.deallocate();
						soundBusy = false;
					} catch (Exception ex) {
						System.out.println("StopSound Error!");
					};										
					if (soundID != 0) break;			
				};
			};
		};
	
		Thread.yield();
	};

	/**
	 * An id of 0 closes every non-null slot, including ones whose load failed; otherwise only the
	 * matching slot is closed, and the slot becomes free for loadSound.
	 */
	public static synchronized void freeSound(byte soundID) {
		for (int i = 0; i < maxSounds; i++) {
			if (sounds[i] != null) {
				if ((soundID == 0) || (sounds[i].slotId == soundID)) {
					try {
						sounds[i].player.close();
						sounds[i].player = null;
						sounds[i] = null;
					} catch (Exception ex) {
						System.out.println("FreeSound Error!");
					}; 

					// soundCount drops once per slot handled here, balancing the increment in
					// loadSound.
					soundCount--;
					if (soundID != 0) break;
				};
			};
		};
	
		System.gc();
	};
	
	/**
	 * Does not start playback: the slot moves to state 2 and its player is realized, and the next
	 * startPendingSounds call starts it. Returns false for id 0 or an unknown id.
	 */
	public static boolean playSound(byte soundID, boolean looped) {
		boolean played = false;
		if (soundID == 0) return played;	
		if (!soundReady) stopSound((byte) 0);
	
		for (int i = 0; i < maxSounds; i++) {
			if (sounds[i] != null && sounds[i].slotId != 0) {
				if (sounds[i].slotId == soundID) {
					sounds[i].slotState = 2;
					sounds[i].looping = looped;
					try {
						soundBusy = true;
						sounds[i].player.realize();
						// A loop count of -1 makes the player repeat until stopped.
						if (looped) sounds[i].player.setLoopCount(-1);
						soundBusy = false;
					} catch (Exception ex) {
						System.out.println("PlaySound Error: " + soundID);
						ex.printStackTrace();
					};	            
					// Returns true once the slot is found, even if realize threw.
					played = true;
					break;
				};
			};
		};
	
		return played;
	};

	/**
	 * Classifies a file by the text after its last dot: "music.mid" gives 1, "hit.WAV" gives 2,
	 * anything else 0. A name with no dot makes charAt reach index -1 and throw.
	 */
	public static byte getSoundType(String fileName) {
		int dotIndex = fileName.length() - 1;

		while (fileName.charAt(dotIndex) != '.') dotIndex--;
		String extension = fileName.substring(dotIndex).toUpperCase();

		if (extension.compareTo(".MIDI") == 0 || extension.compareTo(".MID") == 0) 
			return 1;
	    else 
			if (extension.compareTo(".WAV") == 0) 
				return 2;
	        else 
				return 0;  
	}; 
	
	/**
	 * Any type other than 1 or 2 gives null.
	 */
	public static String getMimeType(byte soundType) {
		String mimeType = null;
	    	switch (soundType) {
	       	case 1: mimeType = "audio/midi"; break;
	       	case 2: mimeType = "audio/x-wav"; break;
	    	}
	
	    return mimeType;
	}

	/**
	 * Reads exactly fileSize bytes into memory, creates a player over them in the first free slot,
	 * and returns the new id; it returns 0 when all slots are taken or any step throws.
	 */
	public static byte loadSound(String fileName, int fileSize) {
		if (soundCount >= maxSounds) return 0;	
		byte soundID = 0;
	
		try {
			// The resource is looked up through the String class, since fileName is a String.
			InputStream in = fileName.getClass().getResourceAsStream(fileName);
			byte[] data = new byte[fileSize];
			// readFully fills the buffer, so fileSize must not exceed the resource length.
			new DataInputStream(in).readFully(data);
			ByteArrayInputStream buffer = new ByteArrayInputStream(data);
			for (int i = 0; i < maxSounds; i++) {
				// Reuses either an empty array entry or a slot whose earlier load failed.
				if (sounds[i] == null || sounds[i].slotId == 0) {
					if (sounds[i] == null) sounds[i] = new SoundSlot();
					sounds[i].fileType = getSoundType(fileName);
					sounds[i].slotState = 1;
					sounds[i].player = Manager.createPlayer(buffer, getMimeType(sounds[i].fileType));
					// slotId is the slot's number; 0 marks a free slot, which a failed player leaves.
					sounds[i].slotId = (byte) (i + 1);
	
					soundCount++;
					soundID = (byte) (i + 1);
					break;
				};
			};
			in.close();
			in = null;
			buffer.close();
			buffer = null;
			System.gc();
		} catch (Exception ex) {
			System.out.println("InitSound Error: " + fileName);
		};
	
		return soundID;
	};
	
	/**
	 * Starts each slot in state 2 and moves it to state 5; a start that throws leaves the slot at
	 * 2, so the next call tries again.
	 */
	public static void startPendingSounds() {
		if (soundPaused || soundCount == 0) return;
		for (int i = 0; i < maxSounds; i++) {
			if (sounds[i] != null && sounds[i].slotId != 0 && sounds[i].slotState == 2) {
				try {
					soundBusy = true;
					sounds[i].player.start();  
					sounds[i].slotState = 5;
					soundBusy = false;
				} catch (Exception ex) {
					System.out.println("SoundTick Error!");
				};    
			};
		}; 
	};


	/**
	 * Draws one color only, so the gaps between tiles keep whatever was drawn before.
	 */
	static void fillCheckerPattern(Graphics g, int x, int y, int width, int height, int tileW, int tileH, int color) {
		// Tiles sit 2*tileW apart and their counts are rounded up: width 10 with tileW 4 gives 2
		// tiles a row.
		int cols = (width + tileW + tileW - 1) / (tileW + tileW);
		// Rows are rounded up: height 10 with tileH 4 gives 3 rows.
		int rows = (height + tileH - 1) / tileH;

		g.setColor(color);

		// x2 walks across the current row; the last tile of a row can reach past x + width.
		int x2 = x;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				g.fillRect(x2, y, tileW, tileH);
				x2 += tileW + tileW;
			};

			// the row after an even row is offset by one tile
			x2 = x + ((r & 1) == 0 ? tileW : 0);
			y += tileH;
		};
	};


	/**
	 * Draws one line of size pixels per color, each line one pixel further along. Flags above the
	 * low seven bits draw vertical columns: bit 8 ends each column at y, bit 32 centres it, and
	 * bit 2 steps leftwards. Otherwise the lines are horizontal rows: bit 2 ends each row at x,
	 * bit 16 centres it, and bit 8 steps upwards.
	 */
	static void drawColorStrip(Graphics g, int x, int y, int[] colors, int size, int flags) {
		int xWork, yWork;
		int[] tempArray = new int[size];

		// any flag above the low seven bits draws one column per color
		if ((flags & ~0x7f) != 0) {
			for (int i = 0; i < colors.length; i++) {
				for (int j = 0; j < size; j++) {
					tempArray[j] = colors[i];
				};

				if ((flags & 8) != 0) yWork = y - size;
				else if ((flags & 32) != 0) yWork = y - (size >> 1);
					else yWork = y;

				if ((flags & 2) != 0) xWork = x--; else xWork = x++;

				// With processAlpha true the top byte of each color is its alpha, so a color whose
				// top byte is zero draws fully transparent.
				g.drawRGB(tempArray, 0, 1, xWork, yWork, 1, size, true);
			};
		} else {
			for (int i = 0; i < colors.length; i++) {
				for (int j = 0; j < size; j++) {
					 tempArray[j] = colors[i];   
				};

				if ((flags & 2) != 0) xWork = x - size;
				else if ((flags & 16) != 0) xWork = x - (size >> 1);
					else xWork = x;

				if ((flags & 8) != 0) yWork = y--; else yWork = y++;

				// For example, three colors, size 20 and flags 0 give three 20-pixel rows at y, y
				// + 1 and y + 2, each starting at x.
				g.drawRGB(tempArray, 0, size, xWork, yWork, size, 1, true);
			};
		};

		tempArray = null;	
	};


	/**
	 * Sums the table widths plus one pixel between neighbours, so "AB" measures width(A) +
	 * width(B) + 1. Null or empty input gives 0.
	 */
	static int textWidth(String st) {
		if (st == null || st.length() == 0) return 0;

		int width = 0;
		char ch;

		// Characters outside the table add no width but still count toward the spacing added after
		// the loop.
		for (int i = 0; i < st.length(); i++) {
			ch = st.charAt(i);
			if ((ch >= 'A') && (ch <= 'Z')) {
				width += charWidths[ch - 65];
				continue;
			};

			if ((ch >= '0') && (ch <= '9')) {
				width += charWidths[ch - 48 + 26 + 23];
				continue;
			};

			if ((ch >= 'a') && (ch <= 'z')) {
				width += charWidths[ch - 97 + 26 + 10 + 23];
				continue;
			};	

			if (ch == ' ') {
				width += charWidths[26 + 10 + 26 + 23];
			} else if (ch == '+') {
				width += charWidths[26];
			} else if (ch == '-') {
				width += charWidths[27];
			} else if (ch == '*') {
				width += charWidths[28];
			} else if (ch == '\'') {
				width += charWidths[29];
			} else if (ch == '"') {
				width += charWidths[30];
			} else if (ch == '@') {
				width += charWidths[31];
			} else if (ch == '_') {
				width += charWidths[32];
			} else if (ch == '=') {
				width += charWidths[33];
			} else if (ch == '|') {
				width += charWidths[34];
			} else if (ch == '?') {
				width += charWidths[35];
			} else if (ch == '%') {
				width += charWidths[36];
			} else if (ch == ',') {
				width += charWidths[37];
			} else if (ch == '.') {
				width += charWidths[38];
			} else if (ch == '<') {
				width += charWidths[39];
			} else if (ch == '>') {
				width += charWidths[40];
			} else if (ch == ';') {
				width += charWidths[41];
			} else if (ch == '[') {
				width += charWidths[42];
			} else if (ch == ']') {
				width += charWidths[43];
			} else if (ch == '{') {
				width += charWidths[44];
			} else if (ch == '}') {
				width += charWidths[45];
			} else if (ch == '&') {
				width += charWidths[46];
			} else if (ch == '!') {
				width += charWidths[47];
			} else if (ch == '/') {
				width += charWidths[48];
			};
		};

		// one pixel of spacing between characters
		width += st.length() - 1;

		return width;
	};
}
