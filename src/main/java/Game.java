/*
 * Runs a golf game on a 176-pixel-wide MIDP canvas: a background thread repaints about every 60
 * ms, and paint hands each frame to a screen chosen by screenState, with the round screen 103
 * split further by playState. Key events become small action ids in keyAction, which the
 * per-screen methods read and then cancel by zeroing heldKeyCode. Rounds move through shared
 * fields such as currentHole, scoreCard, playerOrder and the 30-entry leaderboard arrays, while
 * helper objects built in the constructor draw the course, ball, meter and menus. Options,
 * unlocks, a ten-row high-score table and a round in progress persist in one record-store record
 * through saveGame and loadGame.
 */
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The canvas is its own Runnable so the constructor can start the frame thread. Key callbacks and
 * the frame thread both write heldKeyCode and keyAction, and every screen method shares the public
 * fields below with the helper objects, which read them through their reference to this canvas.
 */
public class Game extends Canvas implements Runnable { 
	
	/**
	 * screenState picks what renderScreen draws (101 logo, 102 menu widget, 103 the round, 112
	 * transition bars, 114 prompt, 122 loading and others). playState only matters while
	 * screenState is 103 and picks the step of the round, 201 to 210.
	 */
	public int screenState,playState;

	//--Bytes ------------------------------------------------------------  
	public byte puttSound=0;
	/**
	 * Sound handles returned by GameUtils.loadSound during the loading steps in loadAsset; each
	 * stays 0 until its step has run, and releaseResources frees handle 0.
	 */
	public byte swingSound =0, inHoleSound=0, outOfBoundsSound =0, waterSound =0, sandSound =0; 
	public byte confirmSound=0, cancelSound=0, browseMusic=0, clubSelectMusic=0;
	public byte selectedLevel=0;

	//---Boolean-----------------------------------------------------------------------------------------------------
	public boolean computerTurn=false;
	/**
	 * computerTurnStarting is set by selectPlayer when player 1's turn begins; the next
	 * renderScreen turns it into computerTurn, which enables the skip prompt in paint. drawScreen
	 * and handleLevelSelect clear both.
	 */
	public boolean computerTurnStarting=false, isPaused=false;
  
	//--Integers----------------------------------------------------------- 
	public int roundType=0;
	/**
	 * tipIndex is the tip animation now playing, -1 when none. tipsShown keeps one bit per tip
	 * already played, so bit n stops tip n from starting again, and tipFrame counts frames of the
	 * running tip.
	 */
	public int tipIndex;
	public int tipsShown=0;
	public int tipFrame;

	//--Secondary Classes-------------------------------------------------------------------------------------------
	MenuPanel textRenderer;
	/**
	 * Helper objects created once in the constructor; each is given this canvas and reads or
	 * writes the shared fields through it.
	 */
	MiniMap miniMap;
	MapView mapView;
	ScrollingLandscape scrollingLandscape;
	Flags avatar;
	BallController ballController;
	SwingMeter swingMeter;

	/**
	 * True when the stored record's byte 0 says a round is in progress; the skill menu then goes
	 * through prompt subState 4 before starting a new round, and resetGame and saveGame keep it up
	 * to date.
	 */
	public boolean hasSavedRound=false;
	private long currentTime;
	private long startTime;
	public boolean finished;
	public boolean finished2;
	/**
	 * Set by isRoundOver when the lead is tied; drawScreen then offers both soft keys and, on the
	 * next confirm, starts or continues a play-off over playoffHoles.
	 */
	public boolean playoffNeeded=false;
	/**
	 * False for practice started from the hole picker; updateRound then writes row 0 of scoreCard
	 * only and always closes the hole.
	 */
	public boolean competitiveRound=false;
	/**
	 * One-based hole number, 1 to 18, so every array lookup for the hole uses currentHole - 1. It
	 * may briefly exceed holeCount in drawScreen, which is how the end of a round is detected.
	 */
	public int currentHole=1;
	/**
	 * Reused as a cursor: the highlighted golfer (0 to 4) in drawTeamSelect and the letter cell in
	 * the high-score editor. Round-end code resets it to 0.
	 */
	public int moveCount =0;
	public String highScoreName = "Player";
	public int nameIndex;
	/**
	 * Six indexes into the 38-character name alphabet used by saveGame and the name screens. Index
	 * 37, the last entry, is the space, so the start value reads as A followed by five spaces, the
	 * same as the default high-score names.
	 */
	public int[] nameChars = {0,37,37,37,37,37};
	public int nameCursor = 0;
	public int nameConfirmed=0;
	/**
	 * Look index used for golfers in rows 0 to 3; selectPlayer, drawTeamSelect and
	 * handleLevelSelect copy it into golferLook, while the fifth golfer uses look 14.
	 */
	public int clubIndex=0;
	public boolean allWon=false;
	/**
	 * In round type 3 the game number of the challenge, 1 to 4; game n writes scoreCard row n - 1
	 * and computeTotals sums rows 0 to level - 1.
	 */
	public int level=0;

	/**
	 * Par for each of the 18 holes, read as parTable[currentHole - 1], so currentHole runs 1..18.
	 */
	public static final byte[] parTable = { 4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4 }; 
	/**
	 * The player who led the order on the previous hole. drawScreen's tie rule flips playerOrder
	 * on a tied hole only when its first player differs from honourPlayer, and the value is saved
	 * at byte 335.
	 */
	public int honourPlayer=0;
	/**
	 * Four rows of 18 bytes read as row * 18 + hole - 1. Stroke rounds store stroke counts, match
	 * play (round type 6) rewrites a finished hole to 1, 0 or -1, and the challenge keeps one row
	 * per game.
	 */
	public byte[] scoreCard = new byte[72];
	/**
	 * 0 plays holes 1-9, 1 plays holes 10-18, 2 plays all 18, and 3 plays the shuffled play-off
	 * list; drawScreen derives holeCount from it and computeTotals and drawScoreTable start at
	 * hole 10 for side 1.
	 */
	public int courseSide=0;
	 
	/**
	 * Five rows of four ratings, 2 to 5, shown as bars by drawTeamSelect; row 4 is the fifth
	 * golfer. activeStats and chosenStats point at rows of this array, and element 3 of the active
	 * row sets the holing chances in moveTowardTarget.
	 */
	public int[][] golferStats = { { 5, 2, 2, 4 },

	{ 2, 5, 3, 5 },

	{ 3, 4, 5, 2 },

	{ 4, 3, 4, 3 },

	{ 4, 5, 4, 5 } };
	int pendingHit = 0;
	int lastTarget = -1;

	/**
	 * Thirty names indexed by fieldGolfers for the leaderboard and by nameIndex for the opponent;
	 * drawSubMenu takes opponents from blocks of ten picked by skill level.
	 */
	public String[] playerNames = { "VIJAY", "MAXISAM", "BERNARD", "WEBER", "MARTIN", "JAMES", "MURPHY", "GARCIA", "WILLIAMS", "LERO",
	"KELLY", "WALSH", "JACKSON", "LYNCH", "ANDERSEN", "IVANOV", "MULLER", "SMITH", "DAVIS", "YOUNG", "BECKER", "JONES", "SCHULZ",
	"MILLER", "WILSON", "MOORE", "TAYLOR", "HARRIS", "THOMPSON", "DUPONT" };

	public int ballCol = 0; 
	public boolean[] holePlayed = new boolean[18];
	public int mode2=0;

	/**
	 * Parallel arrays for the 30-entry leaderboard. The sort in updateRound swaps fieldScores, fieldHoles
	 * and fieldGolfers together so one index always describes one entry, and fieldPlaces is rewritten
	 * after it.
	 */
	public int[] fieldPlaces = new int[30];
	public int[] fieldHoles = new int[30];
	public int[] fieldGolfers = new int[30];
	public int[] fieldScores = new int[30];
	/**
	 * Index of the player's own entry in the four field arrays. fieldGolfers holds 99 at that
	 * index, which lets updateRound find the entry again after sorting; saved at byte 334.
	 */
	public int playerEntry;
	/**
	 * State of the question drawn with a '?' in playState 206: 0 none, 1 waiting for an answer, 2
	 * accepted, 3 refused. updateMove acts on 2 and 3 and then falls back to 1.
	 */
	public int dialogState=0;

	//--High score table-------------------------------------------------------
	String[] names = new String[10];
	/**
	 * High-score table of ten rows kept with the lowest score first; names, score, golfer number
	 * and the unused-here team id share an index. saveGame packs each row into nine bytes.
	 */
	int[] scoreBoard = new int[10];
	int[] highScoreGolfers = new int[10];
	int[] teamIds = new int[10];

	/**
	 * Last confirmed player name. saveGame upper-cases it and stores up to six letter indexes at
	 * bytes 100-105; loading rebuilds it from the same bytes.
	 */
	public static String defaultName = "Player";
	public int[] chosenStats = {4,2,5,3};
	public int mode3=0;
	/**
	 * One-based golfer choice, 1 to 5, written by drawTeamSelect and saved at byte 99; 5 means the
	 * fifth golfer and row golferStats[4].
	 */
	public int chosenGolfer=1;
	/**
	 * Index 0 or 1 of the player now shooting; it selects the entries of lastBallPos,
	 * playerStrokes, playerDone and cellConfirmed that a shot updates.
	 */
	public int currentPlayer=0;
	/**
	 * This shares chosenStats's array, so a write through either name shows in both.
	 */
	public int[] activeStats = chosenStats;
	/**
	 * Highest hole open in the hole picker. Saved at byte 8 and raised by drawScreen when a
	 * practice hole is finished at or under par.
	 */
	public byte maxLevel=1;
	public int playerCount=1;
	/**
	 * Resting ball position per player, [player][0] for x and [player][1] for y, so two players
	 * can alternate on one hole with separate balls.
	 */
	public int[][] lastBallPos = new int[2][2];
	public int[] playerStrokes = new int[2];
	/**
	 * playerDone is set once a player's ball reaches tile type 5 or 2, and cellConfirmed once that
	 * player's hole is over (tile 2, the stroke limit, or resolveHoleMatch). insertPlayerOrder and
	 * the all-confirmed checks read both.
	 */
	public boolean[] playerDone = new boolean[2];
	public boolean[] cellConfirmed = new boolean[2];
	public int cycleLength=-1;
	public int skillLevel=0;

	public boolean tourneyComplete=false;
	public boolean soundOn=true;
	public boolean shotInfoShown=false;
	public boolean inPlayoff=false;
	public boolean tipsOn=true;
	/**
	 * Saved at byte 2; when set, starting practice from menu selection 1 begins with dialogState
	 * 1.
	 */
	public boolean practiceCheat=false;
	public int swingControlMode=0;
	public boolean matchOver=false;
	public boolean challengeWon=false;
	public boolean matchPlayWon = false;
	public boolean strokePlayWon = false;
	/**
	 * Static flag for a round in which the player uses the fifth golfer. It swaps which side gets
	 * the fifth golfer's name and stats in selectPlayer and drawScoreTable, and handleLevelSelect
	 * sets it from saved byte 99.
	 */
	public static boolean playsFifthGolfer = false;  
	public int startX;
	public int startY;
	public Image logoImage;

	/**
	 * The 400-byte save image. saveGame fills and writes it; loadGame replaces it with the stored
	 * record, and handleLevelSelect later reads the round bytes from it when a saved game is
	 * resumed.
	 */
	static      byte[]     saveBuffer          = new byte[400];
	/**
	 * Counts only visible frames; run requests garbage collection whenever it is a multiple of 16.
	 */
	static int  frameCounter = 0;
	// Milliseconds a pass of the game loop takes at least (about 16 frames a second).
	static int  frameTime = 60;
	/**
	 * Starts true, so run paints nothing until showNotify clears it; hideNotify sets it again.
	 */
	static boolean hidden=true;
	/**
	 * volatile so the write in stop is seen by the loop in run, which executes on its own thread.
	 */
	volatile boolean running=true;
	/**
	 * Blocks a second entry into paint while a frame is still in progress; every exit from paint
	 * clears it, including the early return in the computer-turn branch.
	 */
	static boolean isPainting=false;

	/**
	 * Raw code of the key held down, 0 when none. Screens zero it after acting so the next
	 * mapKeyToAction yields action 0, which makes one press act once instead of every frame.
	 */
	public int heldKeyCode=0;
	/**
	 * Action id for this frame: 1-4 directions, 5 fire, 6 and 7 the two soft keys, 8-14 other
	 * digits and symbols, 0 nothing.
	 */
	public int keyAction=0;
	/**
	 * Screen that drawTransition switches to when its bars have closed.
	 */
	public int nextScreen=-1;
	public int animStep=0;
	/**
	 * True while the opening half of a transition runs inside paint after drawTransition has
	 * switched screens; keyPressed drops keys and paint clears keyAction until it ends.
	 */
	public boolean transitionOpening=false;
	public int transitionStyle=0;
	int scrollX=0;
	int scrollY=0;
	int scrollStep=0;
	public boolean showHud=true;
	public int shotInfoTicks=0;
	/**
	 * Frame countdown shared by updateTurn, updateMove and updateRound; each decrements it once
	 * per call and acts when it reaches 0.
	 */
	public int countdown;
	int touchX=0;
	int touchY=0;
	int[] menuOffsets = {0,0,0,0};
	int[] menuTargets = {0,0,0,0};
	private boolean needsInit=true;
	/**
	 * Text table loaded by readStrings; screens index it by fixed positions. releaseStrings sets
	 * it to null, and the next loading pass fills it again through loadMapData.
	 */
	static String[] strings = null;

		/**
		 * Builds every helper with a reference back to this canvas before starting the frame
		 * thread, so run never meets an unset helper. The ten high-score rows start as A plus five
		 * spaces, golfer 1 and score 0. A failed logo load is ignored and leaves logoImage null.
		 */
		public Game()
			{
				cycleLength=398;
				screenState=101;
				startY = 0;
				startX = 0;
				miniMap=new MiniMap(this);
				mapView = new MapView(this);
				scrollingLandscape = new ScrollingLandscape(this);
				swingMeter = new SwingMeter(this);
				avatar = new Flags(this);
				ballController = new BallController(this);
				textRenderer = new MenuPanel(this);
				for (int rec=0; rec<10; rec++)
						{
						names[rec]="A     ";
						highScoreGolfers[rec]=1;
						scoreBoard[rec]=0;
						teamIds[rec]=1020+rec;
						}
				
					try
						{
						logoImage = Image.createImage("/Logo.png"); 
						}
					catch (Exception ex)
							{}
				// Started last, after every field above is set, because the new thread begins
				// painting at once.
				new Thread(this).start();	
			}

		/**
		 * Only clears the flag; the loop in run finishes its current pass and sleep before the
		 * thread ends.
		 */
		public void stop()
			{
			running=false;
			}

		/**
		 * Opens menu 4 on screen 102 over the round and records the current playState in
		 * resumePhase, so handleLevelSelect treats the later dismissal as a return to play rather
		 * than a new menu choice.
		 */
		public void openPauseMenu()
			{				
					textRenderer.roundPaused=true;
					textRenderer.dismissed=false;
					textRenderer.setMenu(4);
					textRenderer.resumePhase=playState;
				screenState=102;
			}

		// Name letters are stored as indexes into "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".
		void saveGame(boolean save)
			{try
				{
			// Opens the store, creating it if needed, and builds the full image before writing it
			// as record 1. The argument goes to byte 0; only when it is true are the round bytes
			// from 99 onward rewritten, otherwise they keep whatever saveBuffer already held, such
			// as the bytes from the last load.
			RecordStore store = RecordStore.openRecordStore("pg.sav", true);
			saveBuffer[0]=(byte) (save? 1:0);
			saveBuffer[1]= (byte) (inPlayoff? 1:0);
			saveBuffer[2]= (byte) (practiceCheat? 1:0);
			saveBuffer[3]= (byte) (tipsOn? 1:0);
			saveBuffer[4]= (byte) swingControlMode;
			saveBuffer[5]= (byte) (challengeWon? 1:0);
			saveBuffer[6]= (byte) (matchPlayWon? 1:0);
			saveBuffer[7]= (byte) (strokePlayWon? 1:0);
			// Bytes 0 to 8 hold the flags, the swing control mode and maxLevel; each boolean is
			// written as 1 or 0.
			saveBuffer[8]= maxLevel;

			// Each high-score row takes nine bytes from 9 + rec * 9: six letter indexes, the
			// golfer number, then the score's high and low byte. Row 2, for example, fills bytes
			// 27 to 35, and the ten rows end at byte 98.
			for ( int rec=0;rec<10;rec++)
				{
				// Upper-casing first lets lowercase letters map to the alphabet, which holds only
				// capitals, digits, dot and space.
				names[rec]=names[rec].toUpperCase();
				for(int pos=0;pos<6;pos++)
					{
					// Positions past the end of a shorter name are padded with index 37, the
					// space, so every row always stores six letters.
					if(pos<names[rec].length())
						{byte code=0;
						// Linear search for the letter's index; a character outside the
						// 38-character alphabet runs past its end and throws, the outer catch
						// prints the error, and the record is not written.
						while(names[rec].charAt(pos)!="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(code))
							code++;
						saveBuffer[9+pos+rec*9]=code;
						}
					    else
						saveBuffer[9+pos+rec*9]=(byte) ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".length()-1);
					}
				saveBuffer[15+rec*9]=(byte)highScoreGolfers[rec];
				// The score is split into two bytes; the high byte keeps the sign, so loadGame's
				// shift restores negatives. For example -3 is stored as high byte -1 and low byte
				// 253.
				saveBuffer[16+rec*9]=(byte) (scoreBoard[rec] >>8);
				saveBuffer[17+rec*9]=(byte) (scoreBoard[rec] &255);
				}
			
			if(saveBuffer[0]==1)
				{
				// Byte 99 holds chosenGolfer; bytes 106 to 108 round type, skill level and hole;
				// 182 and 183 the wind.
				saveBuffer[99]=(byte)chosenGolfer;

				saveBuffer[106]=(byte)roundType;
				saveBuffer[107]=(byte)skillLevel;
				saveBuffer[108]=(byte)currentHole;

				saveBuffer[182]=(byte)scrollingLandscape.windDirection;
				saveBuffer[183]=(byte)scrollingLandscape.windSpeed;				

				// Round types 5 and 6 store two scorecard rows, 36 bytes from 109; type 3 stores
				// all four rows, 72 bytes from 109 to 180, and puts level instead of courseSide at
				// byte 181.
				if(saveBuffer[106]==6||saveBuffer[106]==5) 
					{
					for(int bb=0;bb<2;bb++)
						{
						for(int rec=0;rec<18;rec++)
							{
							saveBuffer[109+rec+bb*18]=scoreCard[bb*18+rec];
							}
						}
					saveBuffer[181]=(byte)courseSide;
					// With chosenGolfer 5, byte 100 holds nameIndex instead of the six name letters.
					if(chosenGolfer==5)
					saveBuffer[100]=(byte)nameIndex;
					else
					{
					// Same letter encoding as the high-score names, at bytes 100 to 105. Each
					// letter has its own try, so a failing letter only prints its trace and the
					// loop goes on to the next position.
					defaultName=	defaultName.toUpperCase();
					for(int rec=0;rec<6;rec++)
						{
						try
						{
						if(rec<defaultName.length())
							{byte code=0;
							while(defaultName.charAt(rec)!="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(code))
								code++;
							saveBuffer[100+rec]=code;
							}
						    else
							saveBuffer[100+rec]=(byte) ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".length()-1);
							}
					catch(Exception ex)
					{ex.printStackTrace();}
					}
					}	       
					}
				else if(saveBuffer[106]==3)
					{
					for(int bb=0;bb<4;bb++)
						{
						for(int rec=0;rec<18;rec++)
							{
							saveBuffer[109+rec+bb*18]=scoreCard[bb*18+rec];
							}
						}
					// Byte 181 carries level for the challenge, where the other two round types
					// keep courseSide.
					saveBuffer[181]=(byte)level;
					for(int rec=0;rec<30;rec++)
						{
						// Parallel 30-entry blocks: 184, 214, 244, then 274/304 for the high and
						// low bytes of fieldScores. Each value other than fieldScores must fit in
						// a byte.
						saveBuffer[184+rec]=(byte)fieldPlaces[rec];
						saveBuffer[214+rec]=(byte)fieldHoles[rec]; 
						saveBuffer[244+rec]=(byte)fieldGolfers[rec];
						saveBuffer[274+rec]=(byte)(fieldScores[rec]>>8);
						saveBuffer[304+rec]=(byte)(fieldScores[rec]&255);
						} 
					saveBuffer[334]=(byte)playerEntry;
						
					// Round type 3 always writes the six name letters here; there is no
					// fifth-golfer case.
					defaultName=	defaultName.toUpperCase();
					for(int rec=0;rec<6;rec++)
						{
						if(rec<defaultName.length())
							{byte code=0;
							while(defaultName.charAt(rec)!="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(code))
								code++;
							saveBuffer[100+rec]=code;
							}
						    else
							saveBuffer[100+rec]=(byte) ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".length()-1);
						}
					}
				// honourPlayer goes to byte 335 for every round save, whatever the round type.
				saveBuffer[335]=(byte)honourPlayer;
				}

			// A new store gets the image as its first record, which RMS numbers 1; later saves
			// overwrite record 1 in place, so there is only ever one record.
			if (store.getNumRecords() == 0)
			{
			store.addRecord(saveBuffer, 0, saveBuffer.length);
			}
			else
			{store.setRecord(1, saveBuffer, 0, saveBuffer.length);
			}
			store.closeRecordStore();
				}
			catch (Exception ex)
			{System.out.println("Save RMS Err: "+ex);ex.printStackTrace();}
			}

		 /**
		  * Restores only the flags and the high-score table. The round-in-progress bytes are read
		  * into saveBuffer but not applied here. Byte 0, the save flag, sets hasSavedRound.
		  */
		 void loadGame()
			{try
				{
			// Opened with createIfNecessary false, so when no save exists openRecordStore throws
			// and the catch below prints the error, leaving every field at its default.
			RecordStore store = RecordStore.openRecordStore("pg.sav", false);
			if (store == null)
			{
			return;
			}
			// An empty store is closed and nothing is read, so options and scores keep their
			// current values.
			if (store.getNumRecords() == 0)
			{
			store.closeRecordStore();
			return;
			}
			// Replaces the static buffer with the record's own array; from here saveBuffer's
			// length follows the stored record.
			saveBuffer = store.getRecord(1);
			store.closeRecordStore();

			hasSavedRound= saveBuffer[0]==1;
			inPlayoff= saveBuffer[1]==1; 
			practiceCheat= saveBuffer[2]==1;
			tipsOn= saveBuffer[3]==1;
			swingControlMode= saveBuffer[4];
			challengeWon=saveBuffer[5]==1;
			matchPlayWon = saveBuffer[6]==1;
			strokePlayWon = saveBuffer[7]==1;
			maxLevel=saveBuffer[8];
			System.out.println("Load Unlock Hole: "+ maxLevel);

			for ( int rec=0;rec<10;rec++)
				{
				names[rec]="";
				for(int pos=0;pos<6;pos++)
					{
					// Each letter index passes through nameChars, which overwrites the name
					// editor's array as a side effect; the joined name is trimmed to drop the
					// space padding.
					nameChars[pos]=saveBuffer[9+pos+rec*9];
					names[rec]+="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[pos]);
					}
				names[rec]=names[rec].trim();
				highScoreGolfers[rec]=saveBuffer[15+rec*9];
				// The high byte is shifted with its sign and the low byte masked to 0-255, so high
				// -1 and low 253 rebuild -3.
				scoreBoard[rec]=saveBuffer[16+rec*9]<<8;
				scoreBoard[rec]+=saveBuffer[17+rec*9]&255;
				}
				}
			catch (Exception ex)
			{
			System.out.println("Load RMS Err: "+ex);
			}
			}
		 
		/**
		 * Frame loop on the thread started by the constructor. Each pass repaints, waits for the
		 * paint to finish through serviceRepaints and only then turns the held key into keyAction,
		 * so a screen acts in one frame on the key state read at the end of the frame before.
		 */
		public void run () 
			{
			
			setFullScreenMode(true);

			while(running)
				{
				// Each pass waits out what is left of frameTime. While the canvas is hidden it paints nothing.
				long passStart=System.currentTimeMillis();
				if( !hidden)
					{ 
					repaint();
					serviceRepaints(); 
					mapKeyToAction();
					// Requests garbage collection on every 16th visible frame, when the counter's
					// low four bits are zero.
					if((frameCounter++&15)==0)
						System.gc();
					}
				// With frameTime 60, a pass that took 25 ms sleeps 35 ms; a pass longer than 60 ms
				// starts the next one at once without sleeping.
				long wait=frameTime-(System.currentTimeMillis()-passStart);
				if(wait>0)
					try{Thread.sleep(wait);}catch(InterruptedException e){}
				}
			}
	 
			/**
			 * Draws one frame: the current screen through renderScreen, then overlays chosen by
			 * screenState and playState, the bars of an opening transition and, in the computer's
			 * turn, the skip prompt. Any exception is swallowed, which drops only the rest of that
			 * frame.
			 */
			protected void paint(Graphics graphics)
				{
				if(isPainting)return;
				isPainting = true;
			try{
		    // Keys pressed during a transition are discarded so the screen being entered does not
		    // act on a press meant for the old one.
		    if (transitionOpening||SCREEN_TRANSITION==screenState)
          			keyAction=0;
		       // Sounds queued by the helpers start here, once per frame, before anything is
		       // drawn.
		       GameUtils.startPendingSounds();
 			
		             // A running tip advances one frame per paint while the screen underneath
		             // keeps drawing; the tip text itself is drawn by the helpers that read
		             // tipIndex and tipFrame.
		             if (tipIndex>-1)
		             {
		                 // A key press jumps the animation to its last frame. The item runs 20
		                 // frames per element of tipLines[tipIndex], so a length of 3 takes
		                 // 60 frames.
		                 if (keyAction!=0)
		                 {
		                     keyAction=0;
		                     tipFrame=20*MiniMap.tipLines[tipIndex].length;
		                 }
		                 tipFrame++;
		                 if (tipFrame>20*MiniMap.tipLines[tipIndex].length)
		                 {
		                     // When the animation finishes, bit tipIndex is set in
		                     // tipsShown, and tipIndex -1 means no animation is running.
		                     tipsShown|=1<<tipIndex;
		                     tipIndex=-1;
		                     tipFrame=0;
		                 }
 		             }
					renderScreen(graphics);
		           // The logo is drawn after renderScreen because screen 101 first clears the
		           // whole canvas to black.
		           if (screenState==101)graphics.drawImage(logoImage, 18 ,84, Graphics.TOP | Graphics.LEFT);
				
				if (screenState==103)
		                {
					// On the round screen the compass appears only while the ball is followed
					// (203), the HUD on every step except 205 and 210, and the meter during aiming
					// or putting unless the avatar is in states 5 to 7.
					if  (playState==203) 
		                    miniMap.drawCompass(graphics);
					
					if (playState!=205&&playState!=210)
		                    miniMap.drawHud(graphics);
		                 
					if ((playState==201||playState==208)&&(avatar.state!=5&&avatar.state!=6&&avatar.state!=7))  
		                    swingMeter.render(graphics);
		                }
		          if (playState==206)
		                {
					// With the question pending in playState 206, the text and the two soft-key
					// labels are drawn over the review screen; updateMove reads the answer.
					if(dialogState==1) 
		                    {
		                    textRenderer.drawText((strings[14]+ "?"),55, 178, 0, graphics);
		                    textRenderer.drawSoftKeyLabels((strings[5]), 
		                    (strings[6]), 
		                    graphics);
                    	}
		                }
		            if (playState==202)
		                {
					// The confirm label is shown only while the aim is within range, matching
					// drawPlayPhase, which ignores keys otherwise.
					if(!MapView.aimOutOfRange)
		                    {
		                    textRenderer.drawSoftKeyLabels((strings[2]), 	"", graphics);
		                    }
		                }
		            if (screenState==105)
		                {
					// Screen 105 is a static text page; updateBack handles its keys.
					drawCenteredText((strings[15]),false,graphics);
							textRenderer.drawText((strings[45]), 10, 45, 3,    graphics);
							textRenderer.drawText((strings[46]),    20, 60, 1, graphics);
							  
							textRenderer.drawText((strings[47]),  
						 10,75,3,graphics);
							textRenderer.drawText((strings[48]), 
						 45,75,1,graphics);
							textRenderer.drawText((strings[49]),     10,90, 3,    graphics);
							textRenderer.drawText((strings[50]),    60,105, 1, graphics);
							textRenderer.drawText((strings[51]),  
							10,120,3,graphics);
							textRenderer.drawText((strings[52]), 
							60,135,1,graphics);
							textRenderer.drawText(("1 / 3:"),     10,150, 3,    graphics);
							textRenderer.drawText((strings[53]),    
							40,150,1, graphics);
							textRenderer.drawText(("7:"),      
							10,165,3,   graphics);
							textRenderer.drawText((strings[54]), 
							35,165,1, graphics);
							textRenderer.drawSoftKeyLabels((strings[2]), "", graphics);
		                }
		            
		            if (transitionOpening)
		                {
		                    {
					// Style 0 opens from the middle in steps of 20: at animStep 20 the top bar
					// covers rows 20 to 101 and the bottom one rows 102 to 183. After the sixth
					// step animStep is 120, past 100, and the opening ends.
					if(transitionStyle==0)
		                        {
					animStep+=20;
		                        graphics.setColor(0,0,0);
		                        graphics.fillRect(0,animStep,176,102-animStep);
		                        graphics.fillRect(0,102,176,102-animStep);
		                        // The first slot of the view is rendered only on the first opening
		                        // frame of an aiming step.
		                        if (playState==201&&animStep<=20)
		                            mapView.renderSlot(0);
					if (animStep>100)
		                            {
					transitionOpening=false;
		                            transitionStyle=0;
					// Ending the opening starts the shot-info fade that updateFrame and updateGame
					// count with shotInfoTicks.
					if(playState==201||playState==208)
		                            {
					shotInfoShown=true;
		                            shotInfoTicks=0;
		                            }
		                            }
		                        }
					else
		                        {
					// Style 1 adds 5 per frame: bars of 40 - animStep pixels at the top and from
					// row 168 + animStep down; past 35, on the eighth frame at 40, the opening
					// ends.
					animStep+=5;
		                        graphics.setColor(0,0,0);
		                        graphics.fillRect(0,0,176,40-animStep);
		                        graphics.fillRect(0,168+animStep,176,40-animStep);
		                        if (playState==201&&animStep<=5)
		                            mapView.renderSlot(0);
					if (animStep>35)
		                            {
					transitionOpening=false;
		                            transitionStyle=0;
					if(playState==201)
		                            {
					shotInfoShown=true;
		                            shotInfoTicks=0;
		                            }
		                            }
		                        }
		                    }
		                }
		            //--------skipping the ball flight: place the ball where it lands------------------------//
		            if (computerTurn &&screenState!=SCREEN_TRANSITION
					&& ballController.mode!=9
					&& (playState==201||playState==203||playState==205||playState==208))
		                {
					     // During the computer's turn only the right label is shown; it tells the
					     // player that a key skips the shot.
					     textRenderer.drawSoftKeyLabels(("")
		                    ,(strings[12]),  graphics);
					
					// Fire or the right soft key skips the computer's shot: moveTowardTarget
					// settles where the ball ends, and a stroke is added unless
					// Flags.strokeCounted says the swing already counted it.
					if(
		                    keyAction==7||
		                    keyAction==5
		                    )
		                {
						moveTowardTarget();
					if(!Flags.strokeCounted)
		                        swingMeter.strokeCount++;
					
					// A landing within 2 units of the goal, or ballController.mode 9, finishes the hole:
					// state 209 with a countdown of 60.
					if(Trig.distance(lastBallPos[currentPlayer][0], lastBallPos[currentPlayer][1], mapView.goalX,
		                    mapView.goalY)<=2
					||ballController.mode==9)
		                   {
						countdown=60;
		                playState=209;
		     
					mapView.ballX=ballController.ballX=mapView.goalX; 
		                    mapView.ballY=ballController.ballY=mapView.goalY; 
				
					// The hole is closed for the computer as if it had holed out: ball on the
					// goal, player done and confirmed, strokes copied, then updateRound takes over
					// in playState 209.
					cellConfirmed[currentPlayer]=true;
		                    playerDone[currentPlayer]=true;
					lastBallPos[currentPlayer][0] = mapView.goalX;
		                    lastBallPos[currentPlayer][1] = mapView.goalY;
					playerStrokes[currentPlayer] = swingMeter.strokeCount;
		     
					if(ballController.mode==9)
		                        mapView.drawLayer(0, graphics);
		     
					ballController.mode=0;
					screenState=103;
					// isPainting must be cleared before this early return, or every later paint
					// would stop at the guard at the top.
					isPainting = false;
					return;
		                }
					
					
					// A shot that does not finish the hole moves the ball and recentres the view
					// on it, clamped so the view stays inside the map: a ball closer to the left
					// edge than half a view width gives viewX 0.
					shotInfoShown=false;
					MapView.needsRecalc=true;
		                mapView.needsFullRedraw=true;
		                mapView.resetView();
		                ballController.ballX=mapView.ballX;
		                ballController.ballY=mapView.ballY;
		                mapView.viewX=ballController.ballX-MapView.viewWidth/2;
		                mapView.viewY=ballController.ballY-MapView.viewHeight/2;
		                if(mapView.viewX<0) mapView.viewX=0;
		                if(mapView.viewY<0) mapView.viewY=0;
		                if(mapView.viewX>mapView.mapWidth-MapView.viewWidth)
		                    mapView.viewX=mapView.mapWidth-MapView.viewWidth;
		                if(mapView.viewY>mapView.mapHeight-MapView.viewHeight)
		                    mapView.viewY=mapView.mapHeight-MapView.viewHeight;
		     
					// The turn pause (204) with a countdown of 32 runs after a transition back to
					// screen 103, so updateTurn then stores the result and passes the turn.
					playState=204;
		                countdown=32;
		                nextScreen=103;
		                animStep=0;
		                transitionOpening=false;
		                screenState=SCREEN_TRANSITION;
		                heldKeyCode=0; 
		              }
		        }
		    
			} catch(Exception ex) { }
			isPainting = false;
			}

			// Works out where the current shot ends and stores it as the current player's ball position.
			private void moveTowardTarget()
				{
		    // Computer-turn outcome of a shot. A traced path wins if there is one; otherwise
		    // landingPoint computes the landing from the previous resting spot. The stored
		    // position changes only when the landing tile is not 0, 7 or 9, and a shot that
		    // started on the green may then be holed at random.
		    int lastX = lastBallPos[currentPlayer][0];
		    int lastY = lastBallPos[currentPlayer][1];
		        // The avatar plans its shot once; shotPlanned stops a second plan when the
		        // computer's turn is skipped again.
		        if(!avatar.shotPlanned)avatar.planShot();
		     
		        			// hitCount above 0 means the controller already holds a traced path,
		        			// so its last point, index pathLength - 1, is the landing, and the
		        			// return skips the green chance below.
		        			if (ballController.hitCount>0)
		        			{
		        			    ballController.ballX=BallController.pathPoints[ballController.pathLength-1][0];
		        			    ballController.ballY=BallController.pathPoints[ballController.pathLength-1][1];
		        			    int tile=mapView.tileTypeAt(ballController.ballX,ballController.ballY);
		        			    if (tile!=0&&tile!=7&&tile!=9)
		        			    {
		        				lastBallPos[currentPlayer][0] = ballController.targetPos[0];
		        				lastBallPos[currentPlayer][1] = ballController.targetPos[1];
		        			    }
		        			    return;
		        			}
		        			    // No extra turn and a flight in the air, so wind applies to the
		        			    // computed landing.
		        			    landingPoint(lastBallPos[currentPlayer][0], lastBallPos[currentPlayer][1], 0, true);
		        			    int tile = mapView.tileTypeAt(ballController.targetPos[0], ballController.targetPos[1]);
		        			    if (tile!=0&&tile!=7&&tile!=9)
		        			    {
		        				lastBallPos[currentPlayer][0] = ballController.targetPos[0];
		        				lastBallPos[currentPlayer][1] = ballController.targetPos[1];
		        			    }
		        			    
			   		//---on the green---
				  		if(mapView.tileTypeAt(lastX, lastY)==5)
				  			{
							// chance is at least 1; a higher chance beats the limit more easily,
							// so nearLimit and farLimit are the odds of missing in percent.
							int chance =Math.abs( GameUtils.randomBelow(100))+1;
							
							// For activeStats[3] values other than 2-5, both limits stay 0, so any
							// chance of 1 or more moves the ball to the goal.
							int nearLimit =0;
							int farLimit= 0;
							if(activeStats[3]==2)
								{
								nearLimit =50;
								farLimit =80;
								}
							else if(activeStats[3]==3)
								{
								nearLimit =30;
								farLimit =60;
								}
							else if(activeStats[3]==4)
								{
								nearLimit =20;
								farLimit =50;
								}
							else if(activeStats[3]==5)
								{
								nearLimit =20;
								farLimit =40;
								}
							// Distance from the starting spot to the goal, measured before the
							// ball moved.
							int gap=Trig.distance(lastX, lastY, mapView.goalX, mapView.goalY);
							boolean holed =false;
							// Within 10 units of the goal, the lower nearLimit applies. For
							// example, with activeStats[3] 2, a chance of 51 or more succeeds
							// there, against 81 or more farther away.
							if(gap<10)
								{
								if(chance>nearLimit)
									holed =true;
								}
								else
								{	
								if(chance>farLimit)
									holed =true;
								}
							// A holed putt puts the stored position exactly on the goal, which the
							// distance test in paint then sees as finishing the hole.
							if(holed)
								{
								lastBallPos[currentPlayer][0]=mapView.goalX;
								lastBallPos[currentPlayer][1]=mapView.goalY;
								}
							}
				}

			/**
			 * Sets ballController.targetPos to where the stroke from dX, dY lands: the meter's distance
			 * with its jitter, cut to 10/11, along the heading turned by the meter's curve and by
			 * turn, pushed by the wind while the ball is in the air. Returns the cut distance.
			 */
			int landingPoint(int dX, int dY, int turn, boolean inAir)
				{
		        			    // Distance the meter produced; jitter, the 10/11 cut, the wind and
		        			    // a final scatter are applied below.
		        			    int shotDistance = swingMeter.computeDistance();
		        			    int shotHeading=mapView.heading+swingMeter.curveOffset()+turn;
		        			    // One correction each way brings the heading into 0 to 359, enough
		        			    // for sums that are at most one turn outside that range.
		        			    if(shotHeading>=360)shotHeading-=360;
		        			    if(shotHeading<0)shotHeading+=360;
		        			    // Meter tiers 2 and above lose up to 4 units at random from a
		        			    // positive distance.
		        			    if (swingMeter.tier>=2&shotDistance>0)
		        				shotDistance-=GameUtils.randomBelow(5);
		        			    // A meter distance of 110 carries 100; integer division drops the
		        			    // remainder, so 10 carries 9.
		        			    int carry= shotDistance*10/11;
		        			    
		        ballController.targetPos=GameUtils.offsetPoint(dX,dY,shotHeading,carry);
		        // wind
		        int windAngle=scrollingLandscape.windAngle();
		        // Half the wind strength is used, so a strength of 9 pushes like 4.
		        int intensity= scrollingLandscape.windStrength()/2;
		        // Wind applies only to a flight in the air, with a wind direction (windAngle not
		        // negative) and a positive carry.
		        if(inAir&&windAngle>=0&carry>0)
		        			    {
		        				// Off the eight 45-degree headings, and unless flying straight
		        				// along the wind, each axis moves by the heading's component times
		        				// the wind's component relative to the heading; on those headings
		        				// it moves by the wind alone. The +5000 before /10000 brings the
		        				// Trig products back to map units.
		        				if(shotHeading%45!=0&&shotHeading!=windAngle)
		        				{
		        				    ballController.targetPos[0]+= (Trig.cos(90-shotHeading)+5000)/10000*(Trig.sin(shotHeading-windAngle)*intensity+5000)/10000;
		        				    ballController.targetPos[1]-= (Trig.sin(90-shotHeading)+5000)/10000*(Trig.cos(shotHeading-windAngle)*intensity+5000)/10000;
		        				}
		        				else
		        				{
		        				ballController.targetPos[0]+= (Trig.sin(windAngle)*intensity+5000)/10000;
		        				ballController.targetPos[1]-= (Trig.cos(windAngle)*intensity+5000)/10000;
		        				}
		        			    }
		        			    
		        // Tiers 2 and above add a small random scatter to each coordinate of a positive
		        // carry.
		        if(swingMeter.tier>=2&carry>0)
		        			    {
		        ballController.targetPos[0]+=GameUtils.randomBelow(2) ;
		        ballController.targetPos[1]+=GameUtils.randomBelow(2) ;
		        			    }
		        return carry;
				}

/**
 * Canvas that draws the screen chosen by screenState (101–122), with play screen 103 split by
 * playState (201–210), and maps keys to action ids 0–14.
 */
    /**
     * Sound id used by the intro screen.
     */
    public byte titleMusic = 0;
    /**
     * Player 2's name string.
     */
    public String opponentName = "";
    /**
     * Message shown by drawScreen2 on screen 114: confirming 0 shuts down, 1 returns to the menu,
     * 2 sets sound on, 3 follows a hole unlock and continues to the hole, 4 follows a found saved
     * round and continues to the chosen round.
     */
    public int subState = 0;
    public int offsetX = 0;
    int pendingSelection = -1;
    /**
     * Club target index.
     */
    public int golferLook = 10;
    int lastPassTarget = -1;
    /**
     * Player name string.
     */
    public static String playerName = defaultName;
    /**
     * Turn order of player indexes: playerOrder[0] plays next. insertPlayerOrder, sortPlayers and
     * the tie rule in drawScreen reorder it, and selectPlayer reads its first entry.
     */
    public int[] playerOrder = new int[2];
    /**
     * Action from the frame before, so a held key can be told from a new press, as the hole picker
     * does to step once per press.
     */
    public int previousKeyAction = 0;
    /**
     * Frame counter of the loading and intro screens.
     */
    int cursorTick = 0;
    /**
     * Par and totals filled by computeTotals: front covers holes 1 to 9 and back holes 10 to 18.
     * The totals are indexed by player, or by game in round type 3.
     */
    int frontPar = 0;
    int backPar = 0;
    int[] frontTotals = {0, 0, 0, 0};
    int[] backTotals = {0, 0, 0, 0};

    /**
     * Progress of the loading bar.
     */
    static int loadStep = 0;

    /**
     * Keys are ignored while an opening transition runs. While aiming or putting on screen 103
     * with no input lock, tip or info fade and the meter not in state 8, the key is mapped at once
     * and handed to the meter and avatar, so the swing reacts without waiting for the frame
     * thread. Every press keeps the backlight on for 60 seconds.
     */
    @Override
    protected void keyPressed(int keyCode) {
        if (this.transitionOpening) {
            return;
        }
        this.heldKeyCode = keyCode;
        if ((201 == this.playState || 208 == this.playState) && this.screenState == 103 && !Flags.inputLocked && this.tipIndex == -1 && this.swingMeter.state != 8 && !this.shotInfoShown) {
            mapKeyToAction();
            this.swingMeter.handleKey(this.keyAction);
            this.avatar.handleKey(this.keyAction);
        }
        // Digits 1 and 3 play the club-select sound while the meter is idle during aiming or the
        // aim view.
        if ((this.playState == 201 || this.playState == 202) && this.swingMeter.state == 0 && (this.heldKeyCode == 49 || this.heldKeyCode == 51)) {
            GameUtils.playSound(this.clubSelectMusic, false);
        }
        Display.getDisplay(GolfMIDlet.instance).flashBacklight(60000);
    }

    /**
     * Clearing heldKeyCode makes the frame thread's next mapKeyToAction produce action 0. During
     * aiming or putting the meter is also told about the release at once.
     */
    @Override
    protected void keyReleased(int keyCode) {
        this.heldKeyCode = 0;
        // Unlike presses, releases ignore tipIndex and shotInfoShown, so the meter always gets
        // action 0 on release while this condition holds.
        if ((201 == this.playState || 208 == this.playState) && this.screenState == 103 && !Flags.inputLocked && this.swingMeter.state != 8) {
            mapKeyToAction();
            this.swingMeter.handleKey(0);
        }
    }

    /**
     * Maps the last key code to an action id, keeping the previous action.
     */
    private void mapKeyToAction() {
        // Platform keys with negative codes are folded to positive, so a code of -5 is handled
        // like 5 in the game-action switch below.
        this.heldKeyCode = this.heldKeyCode < 0 ? -this.heldKeyCode : this.heldKeyCode;
        this.previousKeyAction = this.keyAction;
        // Digits and symbols arrive as character codes: 50 is '2' and gives action 1, 56 '8' gives
        // 2, 52 '4' gives 3, 54 '6' gives 4 and 53 '5' gives 5, the same actions as the
        // game-action codes below.
        if (this.heldKeyCode == 0) {
            this.keyAction = 0;
        } else if (this.heldKeyCode == 21) {
            // Codes 21 and 22 give actions 6 and 7, which the screens here use as back and
            // confirm.
            this.keyAction = 6;
        } else if (this.heldKeyCode == 22) {
            this.keyAction = 7;
        } else if (this.heldKeyCode == 49) {
            this.keyAction = 8;
        } else if (this.heldKeyCode == 51) {
            this.keyAction = 9;
        } else if (this.heldKeyCode == 55) {
            this.keyAction = 10;
        } else if (this.heldKeyCode == 57) {
            this.keyAction = 11;
        } else if (this.heldKeyCode == 48) {
            this.keyAction = 12;
        } else if (this.heldKeyCode == 50) {
            this.keyAction = 1;
        } else if (this.heldKeyCode == 56) {
            this.keyAction = 2;
        } else if (this.heldKeyCode == 52) {
            this.keyAction = 3;
        } else if (this.heldKeyCode == 54) {
            this.keyAction = 4;
        } else if (this.heldKeyCode == 53) {
            this.keyAction = 5;
        } else if (this.heldKeyCode == 42) {
            this.keyAction = 13;
        } else if (this.heldKeyCode == 35) {
            this.keyAction = 14;
        } else {
            // game action codes
            switch (this.heldKeyCode) {
                // Remaining codes are compared with the values of the Canvas game-action constants
                // UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8, giving actions 1, 3, 4, 2 and 5; code
                // 20 also gives 5. Anything else gives 0.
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

    /**
     * Dispatches on screenState and, within screen 103, on playState; values with no case draw
     * nothing that frame.
     */
    private void renderScreen(Graphics g) {
        if (this.computerTurnStarting) {
            // The first frame drawn in the computer's turn sets computerTurn and clears computerTurnStarting.
            this.computerTurn = true;
            this.computerTurnStarting = false;
        }
        switch (this.screenState) {
            case 101:
                g.setColor(0);
                g.fillRect(0, 0, 176, 204);
                drawLoadingScreen(g);
                break;
            case 102:
                handleLevelSelect(g);
                break;
            case 103:
                switch (this.playState) {
                    case 201:
                        updateFrame(g);
                        break;
                    case 202:
                        drawPlayPhase(g);
                        break;
                    case 203:
                        drawResultPhase(g);
                        break;
                    case 204:
                        updateTurn(g);
                        break;
                    case 205:
                        drawActionResult(g);
                        break;
                    case 206:
                        updateMove(g);
                        break;
                    case 208:
                        updateGame(g);
                        break;
                    case 209:
                        updateRound(g);
                        break;
                    case 210:
                        drawScreen(g);
                        break;
                }
                break;
            case 104:
                drawLevelSelect(g);
                break;
            case 105:
                updateBack(g);
                break;
            case 106:
                drawCredits(g);
                break;
            case 107:
                drawNameEntry(g);
                break;
            case 108:
                drawTeamSelect(g);
                break;
            case 110:
                drawSubMenu(g);
                break;
            case SCREEN_TRANSITION:
                drawTransition(g);
                break;
            case 113:
                prepareHole(g);
                break;
            case SCREEN_PROMPT:
                drawScreen2(g);
                break;
            case 115:
                drawIntro(g, 102);
                break;
            case 116:
                drawNewPlayer(11, g);
                break;
            case 117:
                drawNewPlayer(12, g);
                break;
            case 118:
                drawTitle(g);
                break;
            case 119:
                drawMainMenu(g);
                break;
            case 122:
                // The loading screen clears to black and draws its text only on its first frame;
                // later frames draw only the bar over it.
                if (this.cursorTick++ == 0) {
                    g.setClip(0, 0, 176, 204);
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 204);
                    try {
                        // The font image is built only if absent. It is made from a 391-byte read
                        // of "/f1.png" with 10 bytes at offset 97 replaced from
                        // MenuPanel.fontPalettes, and it is released right after "Loading..." is
                        // drawn. Any exception only leaves the text out.
                        if (MenuPanel.fontImageGreen == null) {
                            byte[] buf = new byte[391];
                            InputStream is = getClass().getResourceAsStream("/f1.png");
                            new java.io.DataInputStream(is).readFully(buf);
                            System.arraycopy(MenuPanel.fontPalettes, 10, buf, 97, 10);
                            MenuPanel.fontImageGreen = Image.createImage(buf, 0, 391);
                            is.close();
                            this.textRenderer.drawText("Loading...", 64, 101, 3, g);
                            MenuPanel.fontImageGreen = null;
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
                // Bar position is 4 * loadStep + 4, so loadStep 0 draws at x 4 and loadStep 39 at x 160.
                drawGradientLines(g, (4 * loadStep) + 4, 99);
                drawGradientLines(g, (4 * loadStep) + 4, 109);
                // loadAsset gets each loadStep value 0..39 once, before the increment. After the 40th
                // step both counters reset so the next loading run starts from 0.
                loadAsset(null, 113, loadStep++);
                // After step 39 the bar is full; the next screen, 113, is prepareHole.
                if (loadStep >= 40) {
                    loadStep = 0;
                    this.cursorTick = 0;
                    this.screenState = 113;
                    break;
                }
                break;
        }
    }

    /**
     * Draws a bar 31 px long centred on x as five lines of shrinking length and changing colour,
     * so the centre shows the last colour and the ends the first.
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
     * Two styles. With transitionStyle at 0, bars grow 10 px per frame out from row 103 and the screen
     * switches once animStep passes 120, on the 13th frame. Otherwise bars grow 3 px per frame
     * from the top and bottom and it switches past 40, on the 14th frame. Both set transitionOpening
     * so the next key presses are dropped, and both reset animStep so the next transition starts
     * from 0.
     */
    private void drawTransition(Graphics g) {
        if (this.transitionStyle == 0) {
            this.animStep += 10;
            g.setColor(0, 0, 0);
            // No bars are drawn when closing into putting (208); the green panel below takes their
            // place.
            if (this.playState != 208) {
                g.fillRect(0, 103 - this.animStep, 176, this.animStep);
                g.fillRect(0, 103, 176, this.animStep);
            }
            // Entering the green (tile type 5, playState 208) draws the panel and label from
            // animStep 90 and renders slot (animStep - 90) / 10 each frame, slots 0 to 3 at 90 to
            // 120.
            if (this.mapView.tileType == 5 && this.playState == 208 && this.animStep >= 90) {
                this.miniMap.drawPanel(g);
                this.textRenderer.drawText(strings[16], 13, 71, 0, g);
                this.mapView.renderSlot((this.animStep - 90) / 10);
            }
            if (this.animStep > 120) {
                this.screenState = this.nextScreen;
                this.transitionOpening = true;
                if (this.playState == 208) {
                    // On the switching frame animStep is 130, so fourteen slots starting at (130 -
                    // 80) / 10 = 5 are rendered, slots 5 to 18.
                    for (int i = 0; i < 14; i++) {
                        this.mapView.renderSlot(i + ((this.animStep - 80) / 10));
                    }
                }
                if (this.playState == 210) {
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
        // Bars grow from both edges; by the switching frame each covers 42 rows.
        g.fillRect(0, 208 - this.animStep, 176, this.animStep);
        if (this.animStep > 40) {
            this.screenState = this.nextScreen;
            this.transitionOpening = true;
            this.animStep = 0;
        }
    }

    /**
     * targetScreen is the screen whose resources loadAsset prepares. Only 102 goes on to the title; any other
     * value resets cursorTick once the bar is full.
     */
    private void drawIntro(Graphics g, int targetScreen) {
        // Same first-frame drawing as loading screen 122, but this screen waits for a key
        // afterwards instead of moving on.
        if (this.cursorTick++ == 0) {
            g.setClip(0, 0, 176, 204);
            g.setColor(0);
            g.fillRect(0, 0, 176, 204);
            try {
                if (MenuPanel.fontImageGreen == null) {
                    byte[] buf = new byte[391];
                    InputStream is = getClass().getResourceAsStream("/f1.png");
                    new java.io.DataInputStream(is).readFully(buf);
                    System.arraycopy(MenuPanel.fontPalettes, 10, buf, 97, 10);
                    MenuPanel.fontImageGreen = Image.createImage(buf, 0, 391);
                    is.close();
                    this.textRenderer.drawText("Loading...", 64, 101, 3, g);
                    MenuPanel.fontImageGreen = null;
                } else {
                    this.textRenderer.drawText("Loading...", 64, 101, 3, g);
                }
            } catch (Exception e) {
            }
        }
        // One asset per frame for the first 40 frames, the bar moving 4 px per step.
        if (loadStep < 40) {
            g.setColor(6993193);
            g.drawLine(0, 99, 176, 99);
            g.setColor(6993193);
            g.drawLine(0, 109, 176, 109);
            drawGradientLines(g, (4 * loadStep) + 4, 99);
            drawGradientLines(g, (4 * loadStep) + 4, 109);
            loadAsset(null, targetScreen, loadStep);
            if (++loadStep >= 40) {
                GameUtils.playSound(this.titleMusic, true);
                return;
            }
            return;
        }
        // Loading for any screen other than 102 stops here; cursorTick is held at 0 so each frame
        // redraws the first-frame text.
        if (102 != targetScreen) {
            this.cursorTick = 0;
            return;
        }
        g.setClip(0, 0, 176, 208);
        g.drawImage(MenuPanel.backgroundImage, 0, 0, 0);
        // The prompt blinks, shown for 14 frames out of every 28.
        if (this.cursorTick % 28 < 14) {
            g.setColor(255, 255, 255);
            int stringWidth = GameUtils.textWidth(strings[17]);
            this.textRenderer.drawText(strings[17], (176 - stringWidth) / 2, 190, 0, g);
        }
        // Any key leaves for the main menu and stops the title music.
        if (this.keyAction != 0) {
            this.screenState = 102;
            this.cursorTick = 0;
            this.heldKeyCode = 0;
            this.textRenderer.setMenu(0);
            GameUtils.stopSound(this.titleMusic);
        }
    }

    /**
     * Runs the menu widget for this frame, then acts on a finished choice. Nothing more happens
     * while the round is paused or until the menu reports it was dismissed; a dismissal that came
     * from the pause menu only clears resumePhase.
     */
    private void handleLevelSelect(Graphics g) {
        this.textRenderer.handleAction(this.keyAction, g);
        if (this.textRenderer.roundPaused) {
            return;
        }
        if (this.textRenderer.dismissed) {
            // A dismissal with a non-zero resumePhase only clears that index.
            if (this.textRenderer.resumePhase > 0) {
                this.textRenderer.resumePhase = 0;
                return;
            }
            // Every new selection starts from player 0 with input unlocked, no computer turn, the
            // default name and stats, and no tips shown yet.
            this.textRenderer.resumePhase = 0;
            this.currentPlayer = 0;
            Flags.inputLocked = false;
            this.computerTurnStarting = false;
            this.computerTurn = false;
            playerName = defaultName;
            this.activeStats = this.chosenStats;
            this.golferLook = this.clubIndex;
            this.roundType = this.textRenderer.selectedId;
            this.tipsShown = 0;
            // Selection 0 restores a saved game from saveBuffer. Offsets used: 99 chosenGolfer,
            // 100–105 name letters, 106 round type, 107 skillLevel, 108 currentHole, 109 onward
            // cell states in rows of 18, 181 courseSide or level, 182 windDirection, 183 windSpeed, 184–333
            // four 30-entry arrays, 334 playerEntry, 335 honourPlayer.
            switch (this.textRenderer.selectedId) {
                case 0:
                    this.heldKeyCode = 0;
                    this.dialogState = 0;
                    this.playoffNeeded = false;
                    this.inPlayoff = false;
                    this.competitiveRound = true;
                    this.hasSavedRound = false;
                    this.playerOrder[0] = 0;
                    this.playerOrder[1] = 1;
                    // The saved golfer decides the stats row; with golfer 5 playsFifthGolfer is
                    // turned on and look 14 is used.
                    this.chosenGolfer = saveBuffer[99];
                    // chosenGolfer must be 1..5 here. 5 turns on playsFifthGolfer and uses golferStats[4];
                    // rows 1..4 use golferStats[row - 1].
                    if (this.chosenGolfer == 5) {
                        playsFifthGolfer = true;
                        this.golferLook = 14;
                        this.activeStats = this.golferStats[4];
                        this.chosenStats = this.activeStats;
                    } else {
                        playsFifthGolfer = false;
                        this.activeStats = this.golferStats[this.chosenGolfer - 1];
                        this.chosenStats = this.activeStats;
                    }
                    // The name is rebuilt from the six letter indexes at bytes 100 to 105 through
                    // the same 38-character alphabet saveGame used.
                    defaultName = "";
                    for (int i = 0; i < 6; i++) {
                        this.nameChars[i] = saveBuffer[100 + i];
                        defaultName = new StringBuffer().append(defaultName).append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(this.nameChars[i])).toString();
                    }
                    playerName.trim();
                    playerName = defaultName;
                    this.roundType = saveBuffer[106];
                    this.skillLevel = saveBuffer[107];
                    this.currentHole = saveBuffer[108];
                    this.scrollingLandscape.windDirection = saveBuffer[182];
                    this.scrollingLandscape.windSpeed = saveBuffer[183];
                    // Types 5 and 6 restore two rows and clear each player's turn flags and
                    // strokes; type 3 restores four rows, the level and the four field arrays.
                    if (saveBuffer[106] == 6 || saveBuffer[106] == 5) {
                        this.playerCount = 2;
                        for (int row = 0; row < 2; row++) {
                            for (int hole = 0; hole < 18; hole++) {
                                this.scoreCard[(row * 18) + hole] = saveBuffer[109 + hole + (row * 18)];
                            }
                        }
                        for (int player = 0; player < this.playerCount; player++) {
                            this.playerDone[this.playerOrder[player]] = false;
                            this.cellConfirmed[this.playerOrder[player]] = false;
                            this.playerStrokes[this.playerOrder[player]] = 0;
                        }
                        this.courseSide = saveBuffer[181];
                        if (this.chosenGolfer == 5) {
                            // Byte 100 is read again as nameIndex, the meaning saveGame gives it
                            // for golfer 5, to recover the opponent's name.
                            this.nameIndex = saveBuffer[100];
                            this.opponentName = playerNames[this.nameIndex];
                            if (this.opponentName == "VIJAY") {
                                this.opponentName = "JUAN";
                            }
                        }
                    } else if (saveBuffer[106] == 3) {
                        this.playerCount = 1;
                        this.courseSide = 2;
                        for (int row = 0; row < 4; row++) {
                            for (int hole = 0; hole < 18; hole++) {
                                this.scoreCard[(row * 18) + hole] = saveBuffer[109 + hole + (row * 18)];
                            }
                        }
                        this.level = saveBuffer[181];
                        for (int entry = 0; entry < 30; entry++) {
                            this.fieldPlaces[entry] = saveBuffer[184 + entry];
                            this.fieldHoles[entry] = saveBuffer[214 + entry];
                            this.fieldGolfers[entry] = saveBuffer[244 + entry];
                            // Scores are rebuilt from a sign-keeping high byte and a masked low
                            // byte, the reverse of saveGame's split.
                            this.fieldScores[entry] = (saveBuffer[274 + entry] << 8) + (saveBuffer[304 + entry] & 255);
                        }
                        this.playerEntry = saveBuffer[334];
                    }
                    this.honourPlayer = saveBuffer[335];
                    // honourPlayer 1 swaps the player order, so {0, 1} becomes {1, 0}. It also swaps
                    // the club set: golferStats[4] when playsFifthGolfer is off, otherwise the chosen
                    // row's golferStats[chosenGolfer - 1].
                    if (this.honourPlayer == 1) {
                        this.playerOrder[0] = this.playerOrder[1];
                        this.playerOrder[1] = 1 - this.playerOrder[0];
                        if (this.chosenGolfer != 5) {
                            this.golferLook = 14;
                            this.activeStats = this.golferStats[4];
                        } else {
                            this.golferLook = 0;
                            this.activeStats = this.golferStats[this.chosenGolfer - 1];
                        }
                    }
                    // selectPlayer applies the restored order before loading, so the first
                    // player's name, stats and look are ready for the first hole.
                    selectPlayer();
                    // The loading screen loads the round's assets and then opens screen 113,
                    // prepareHole, at the saved hole.
                    this.screenState = 122;
                    loadStep = 0;
                    this.cursorTick = 0;
                    return;
                // Selection 1 is practice: all four rows and totals cleared, all 18 holes counted
                // (courseSide 2) and the hole picker on screen 104 opened at hole 1.
                case 1:
                    for (int row = 0; row < 4; row++) {
                        for (int hole = 0; hole < 18; hole++) {
                            this.scoreCard[(row * 18) + hole] = 0;
                        }
                    }
                    this.frontPar = 0;
                    this.backPar = 0;
                    for (int i = 0; i < 4; i++) {
                        this.frontTotals[i] = 0;
                        this.backTotals[i] = 0;
                    }
                    this.playoffNeeded = false;
                    this.competitiveRound = false;
                    this.inPlayoff = false;
                    this.courseSide = 2;
                    this.miniMap.fullView = true;
                    this.textRenderer.menuWidth = 176;
                    this.playerOrder[0] = 0;
                    if (this.practiceCheat) {
                        this.dialogState = 1;
                    } else {
                        this.dialogState = 0;
                    }
                    this.heldKeyCode = 0;
                    this.screenState = 104;
                    this.currentHole = 1;
                    this.miniMap.loadMap();
                    return;
                // Selections 3, 5 and 6 share the score reset; the challenge (3) also rebuilds the
                // field, and types 5 and 6 reset the honour and the turn flags.
                case 3:
                case 5:
                case 6:
                    this.dialogState = 0;
                    for (int row = 0; row < 4; row++) {
                        for (int hole = 0; hole < 18; hole++) {
                            this.scoreCard[(row * 18) + hole] = 0;
                        }
                    }
                    this.frontPar = 0;
                    this.backPar = 0;
                    for (int i = 0; i < 4; i++) {
                        this.frontTotals[i] = 0;
                        this.backTotals[i] = 0;
                    }
                    if (this.textRenderer.selectedId == 3) {
                        this.playoffNeeded = false;
                        this.currentHole = 1;
                        this.competitiveRound = true;
                        this.inPlayoff = false;
                        this.playerCount = 1;
                        this.playerOrder[0] = 0;
                        // A new challenge sets each fieldGolfers entry to its own index and each score to 1,
                        // then marks one entry from index 10 on with 99.
                        for (int entry = 0; entry < 30; entry++) {
                            this.fieldGolfers[entry] = entry;
                            this.fieldPlaces[entry] = 1;
                            this.fieldHoles[entry] = 0;
                            this.fieldScores[entry] = 0;
                        }
                        this.playerEntry = 10 + Math.abs(GameUtils.randomBelow(10));
                        this.fieldGolfers[this.playerEntry] = 99;
                        this.courseSide = 2;
                        for (int row = 0; row < 4; row++) {
                            for (int hole = 0; hole < 18; hole++) {
                                this.scoreCard[(row * 18) + hole] = 0;
                            }
                        }
                    }
                    if (this.textRenderer.selectedId == 6 || this.textRenderer.selectedId == 5) {
                        this.playoffNeeded = false;
                        this.competitiveRound = true;
                        this.inPlayoff = false;
                        this.honourPlayer = 0;
                        for (int player = 0; player < this.playerCount; player++) {
                            this.playerDone[this.playerOrder[player]] = false;
                            this.cellConfirmed[this.playerOrder[player]] = false;
                            this.playerStrokes[this.playerOrder[player]] = 0;
                        }
                    }
                    // previousMenu records the menu to return to if the golfer picker is backed
                    // out of.
                    if (this.textRenderer.selectedId == 3) {
                        this.textRenderer.previousMenu = 1;
                    } else if (this.textRenderer.selectedId == 6 || this.textRenderer.selectedId == 5) {
                        this.textRenderer.previousMenu = 2;
                    }
                    // Selection 3 goes to screen 107; 5 and 6 go to 108, which records clubIndex
                    // and applies golferLook to the avatar first.
                    this.screenState = this.textRenderer.selectedId == 3 ? 107 : 108;
                    if (this.screenState == 108) {
                        this.lastPassTarget = this.clubIndex;
                        this.avatar.loadGolferSheet(this.golferLook);
                    }
                    this.textRenderer.menuWidth = 176;
                    this.moveCount = 0;
                    this.heldKeyCode = 0;
                    return;
                // The remaining selections only open their screens; heldKeyCode is cleared so the
                // confirming press does not act there too.
                case 11:
                    this.screenState = 116;
                    this.heldKeyCode = 0;
                    return;
                case 12:
                    this.screenState = 117;
                    this.heldKeyCode = 0;
                    return;
                case 13:
                    this.screenState = 105;
                    this.heldKeyCode = 0;
                    return;
                case 14:
                    this.screenState = 106;
                    this.heldKeyCode = 0;
                    return;
                case 15:
                    this.subState = 0;
                    this.screenState = SCREEN_PROMPT;
                    this.heldKeyCode = 0;
                    return;
                default:
                    return;
            }
        }
    }

    public byte phaseState = 0;
    public String enteredName = "Player";
    int[] slotValues = new int[10];
    public byte chosenLevel = 1;
    public static boolean gameStarted = false;
    int creditsPage = 0;
    int scrollIndex = 0;
    int idleTicks = 0;

    /**
     * Draws the hole picker and handles its keys in the same frame. The keys are handled after
     * drawing, so a hole change shows on the next frame. currentHole is the 1-based hole number, 1
     * to 18, matching the 18 entries of parTable.
     */
    private void drawLevelSelect(Graphics g) {
        // A hole of -1 is taken as hole 1, so the picker never indexes parTable below 0.
        if (this.currentHole == -1) {
            this.currentHole = 1;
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

        // A locked hole shows only the text strings[183], centred around x 74, instead of its
        // details.
        if (this.currentHole > this.maxLevel) {
            int w = this.measureText(strings[183], 0);
            this.textRenderer.drawText(strings[183], 74 - (w / 2), 103, 0, g);

        } else {

            this.textRenderer.drawText(strings[18], 40 + 2, 77, 0, g);
            // Two-digit hole numbers start 5 px further left so both widths end near the same
            // place.
            if (this.currentHole < 10) {
                this.textRenderer.drawText("" + currentHole, 102, 77, 0, g);
            } else {
                this.textRenderer.drawText("" + currentHole, 97, 77, 0, g);
            }

            this.textRenderer.drawText(strings[STR_PAR] + " ", 42, 77 + 18, 0, g);
            this.textRenderer.drawText("" + parTable[this.currentHole - 1], 102, 77 + 18, 0, g);

            // Each hole has four entries in MapView.spawnPoints starting at (currentHole - 1) * 4;
            // the distances from the first three to the fourth are shown halved. Hole 2, for
            // example, uses entries 4 to 7.
            int teeDistance = Trig.distance(MapView.spawnPoints[(this.currentHole - 1) * 4][0],
                    MapView.spawnPoints[(this.currentHole - 1) * 4][1],
                    MapView.spawnPoints[((this.currentHole - 1) * 4) + 3][0],
                    MapView.spawnPoints[((this.currentHole - 1) * 4) + 3][1]);

            this.textRenderer.drawText(strings[23] + " ",
                    42, 77 + 37, 0, g);
            this.textRenderer.drawText("" + teeDistance / 2,
                    88, 77 + 37, 0, g);

            teeDistance = Trig.distance(MapView.spawnPoints[((this.currentHole - 1) * 4) + 1][0],
                    MapView.spawnPoints[((this.currentHole - 1) * 4) + 1][1],
                    MapView.spawnPoints[((this.currentHole - 1) * 4) + 3][0],
                    MapView.spawnPoints[((this.currentHole - 1) * 4) + 3][1]);

            this.textRenderer.drawText(strings[24] + " ",
                    42, 77 + 55, 0, g);
            this.textRenderer.drawText("" + teeDistance / 2,
                    88, 77 + 55, 0, g);

            teeDistance = Trig.distance(MapView.spawnPoints[((this.currentHole - 1) * 4) + 2][0],
                    MapView.spawnPoints[((this.currentHole - 1) * 4) + 2][1],
                    MapView.spawnPoints[((this.currentHole - 1) * 4) + 3][0],
                    MapView.spawnPoints[((this.currentHole - 1) * 4) + 3][1]);

            this.textRenderer.drawText(strings[25] + " ",
                    42, 77 + 72, 0, g);
            this.textRenderer.drawText("" + teeDistance / 2,
                    88, 77 + 72, 0, g);
        }

        // The minimap of the picked hole is drawn in full with the second palette, then framed by
        // arrows and the title.
        this.miniMap.secondPalette = true;
        this.miniMap.fullView = true;
        this.miniMap.drawMap(g);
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
                if (this.previousKeyAction != 3) {
                    // Left steps back a hole, wrapping from 1 to 18, and locks the minimap past
                    // maxLevel.
                    this.currentHole--;
                    if (this.currentHole <= 0) {
                        this.currentHole = 18;
                    }
                    if (this.currentHole > this.maxLevel) {
                        this.miniMap.locked = true;
                    } else {
                        this.miniMap.locked = false;
                    }
                }
                // loadMap and reset run on every frame while left or right is held, not only on
                // the frame that stepped the hole.
                this.miniMap.loadMap();
                this.miniMap.reset();
                break;
            case 4:
                if (this.previousKeyAction != 4) {
                    this.currentHole++;
                    if (this.currentHole > 18) {
                        this.currentHole = 1;
                    }
                    if (this.currentHole > this.maxLevel) {
                        this.miniMap.locked = true;
                    } else {
                        this.miniMap.locked = false;
                    }

                }
                this.miniMap.loadMap();
                this.miniMap.reset();

                break;
            case 5:
            case 7:
                // A locked hole cannot be started; only heldKeyCode is cleared.
                if (this.currentHole > this.maxLevel) {
                    this.heldKeyCode = 0;
                    return;
                }
                this.heldKeyCode = 0;
                this.miniMap.fullView = false;
                // Practice remembers the starting hole in chosenLevel, which computeTotals and
                // drawScoreTable use as the first counted hole.
                if (this.roundType == 1) {
                    this.chosenLevel = (byte) this.currentHole;
                }
                // Practice always plays one player with the fifth golfer's stats and look under a
                // fixed name.
                this.skillLevel = 1;
                this.playerCount = 1;
                gameStarted = true;
                Game.playerName = "ROBIN";
                this.activeStats = this.golferStats[4];
                this.golferLook = 14;
                this.screenState = 122;
                loadStep = 0;
                this.cursorTick = 0;
                // Only the totals of the one practice player are cleared, along with both pars.
                for (int thisHole = 0; thisHole < this.playerCount; thisHole++) {
                    this.frontTotals[thisHole] = 0;
                    this.backTotals[thisHole] = 0;
                }
                this.frontPar = 0;
                this.backPar = 0;
                break;
            case 6:
                this.heldKeyCode = 0;
                this.textRenderer.setMenu(0);
                this.textRenderer.dismissed = false;
                this.miniMap.fullView = false;
                this.miniMap.locked = false;
                this.screenState = 102;
                this.currentHole = 1;
                break;
            default:
                break;

        }

    }

    /**
     * Name editor: up and down cycle the letter under the cursor through the 38-character
     * alphabet, left moves the cursor back, right or fire moves it forward, back restores the
     * previous name and confirm accepts any name that is not all spaces.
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
                // animStep runs 0 to 8, so the selected letter is visible at 0, 1, 2, 3 and 8,
                // five frames out of nine.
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
                // Below 0 wraps to 37, the space, and past 37 wraps back to 0, so every index
                // stays inside the alphabet.
                this.nameChars[this.nameCursor]--;
                if (this.nameChars[this.nameCursor] < 0) {
                    this.nameChars[this.nameCursor] = 37;
                }
                this.heldKeyCode = 0;
                break;
            case 2:
                this.nameChars[this.nameCursor]++;
                if (this.nameChars[this.nameCursor] >= 38) {
                    this.nameChars[this.nameCursor] = 0;
                }
                this.heldKeyCode = 0;
                break;
            case 3:
                // The cursor is clamped to 0 to 5, one position per letter, with no wrap.
                this.nameCursor--;
                if (this.nameCursor < 0) {
                    this.nameCursor = 0;
                }
                this.heldKeyCode = 0;
                break;
            case 4:
            case 5:
                this.nameCursor++;
                if (this.nameCursor > 5) {
                    this.nameCursor = 5;
                }
                this.heldKeyCode = 0;
                break;
            case 6:
                // Back discards the edit by restoring the last confirmed name. It also puts
                // golferLook and chosenGolfer back to their starting values, 10 and 1.
                this.enteredName = Game.defaultName;
                this.textRenderer.dismissed = false;
                this.textRenderer.setMenu(1);
                this.screenState = 102;
                this.nameCursor = 0;
                this.nameConfirmed = 0;

                this.golferLook = 10;
                this.chosenGolfer = 1;

                this.avatar.reset();
                this.heldKeyCode = 0;
                break;
            case 7:
                this.enteredName = "";

                for (x = 0; x < 6; x++) {
                    this.enteredName = this.enteredName + charSet.charAt(this.nameChars[x]);
                }
                // An all-space name is refused: the screen stays and heldKeyCode is not cleared,
                // so the action repeats on the next frame while the key is held.
                if (this.enteredName.trim().length() == 0) {
                    break;
                }
                // The accepted name becomes the default, and the golfer picker on screen 108 opens
                // with the current look.
                Game.defaultName = this.enteredName;
                this.nameConfirmed = 1;
                this.textRenderer.menuWidth = 176;
                this.nameCursor = 0;
                // lastPassTarget is recorded before avatar.loadGolferSheet is handed golferLook.
                this.lastPassTarget = this.clubIndex;
                this.heldKeyCode = 0;
                this.screenState = 108;
                this.avatar.loadGolferSheet(this.golferLook);
                this.moveCount = 0;
                break;
            default:
                break;
        }

    }

    /**
     * Fire or confirm steps through pages 0 to 5 and wraps; back returns to menu 0. Keys are
     * handled before drawing, so a new page shows in the same frame. Each line is centred as (176
     * - width) / 2; a width of 100 starts at x 38.
     */
    private void drawCredits(Graphics g) {
        switch (this.keyAction) {
            case 5:
            case 7:
                this.creditsPage++;
                if (this.creditsPage > 5) {
                    this.creditsPage = 0;
                }
                this.heldKeyCode = 0;
                break;
            case 6:
                this.textRenderer.dismissed = false;
                this.textRenderer.setMenu(0);
                this.creditsPage = 0;
                this.screenState = 102;
                this.heldKeyCode = 0;
                break;
            default:
                break;
        }

        if (this.creditsPage == 0) {

            drawCenteredText(strings[58], false, g);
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
     * Title screen of the challenge, reached from the skill menu with selection 3. It paints
     * banded background, a gradient trapezoid, images, title lines and a scrolling block of
     * strings[26] to strings[44]; fire or confirm starts loading game 1 from hole 1.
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
        // A checker pattern in black is laid over the bands before anything else is drawn.
        GameUtils.fillCheckerPattern(g, 0, 0, 176, 208, 16, 16, 0x000000);

        g.setClip(0, 0, 176, 208);

        // draw the gradient trapezoid behind the title
        int sz = 70;
        while (sz-- > 0) {
            // sz runs from 69 down to 0, drawing rows 119 up to 50; each row is narrower and
            // darker than the one below. At sz 69 the row spans x 31 to 161 in (50, 117, 77); at
            // sz 0 it spans 63 to 128 in (28, 55, 38).
            g.setColor((50 + (-22 * (70 - sz) / 70)), (117 + (-62 * (70 - sz) / 70)), (77 + (-39 * (70 - sz) / 70)));
            int lineLeft = 63 - (33 * sz / 70);
            int lineY = 50 + sz;
            int lineRight = 128 + (34 * sz / 70);
            g.drawLine(lineLeft, lineY, lineRight, lineY);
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
        // One text line every 9 px; idleTicks % 9 slides the block up one pixel per frame.
        // idleTicks wraps past 135, so scrollIndex reaches at most 15, and the bound on i then
        // stops at strings[44].
        scrollIndex = idleTicks / 9;
        for (int i = 0; i < 6 && scrollIndex + i < 19; i++) {
            this.textRenderer.drawText(strings[26 + scrollIndex + i],
                    17,
                    140 + 3 + (i * 9) - idleTicks % 9,
                    3,
                    g);
        }
        idleTicks++;
        if (idleTicks > 15 * 9) {
            idleTicks = 0;
        }

        this.textRenderer.drawSoftKeyLabels("", strings[12], g);

        switch (this.keyAction) {
            case 5:
            case 7:
                this.level = 1;
                this.currentHole = 1;
                this.screenState = 122;
                loadStep = 0;
                this.cursorTick = 0;
                scrollIndex = 0;
                idleTicks = 0;
                this.heldKeyCode = 0;
                break;
            default:
                break;
        }

    }


   public boolean switchedFromBat = false;
   boolean editing = false;
   int editIndex = -1;
   public int menuSelection = 1;
   public int quarterLength = 1;
   public boolean needsRefresh = true;
   public static boolean fifthGolferPicked = false;
   int idleCounter = 0;
   public static int gameSpeed = 1;
   private boolean firstDraw = true;

   /**
    * Shows the high-score table for menu id 11, with the row being edited highlighted; id 12 draws
    * nothing here but still handles keys. Only action 7 leaves, and when a row was being edited
    * its new name is stored first.
    */
   private void drawNewPlayer(int menuId, Graphics g) {
      if (menuId == 11) {
         // high-score table
         this.drawCenteredText(strings[170], false, g);
         g.setColor(6008639);
         g.fillRect(6, 28, 18, 13);
         g.fillRect(25, 28, 56, 13);
         g.fillRect(82, 28, 32, 13);
         g.fillRect(115, 28, 55, 13);

         for(int row = 0; row < 10; ++row) {
            if (this.editing && row == this.editIndex) {
               g.setColor(3390411);
            } else {
               g.setColor(6008639);
            }

            g.fillRect(6, 43 + row * 14, 18, 13);
            g.fillRect(25, 43 + row * 14, 56, 13);
            g.setColor(5361002);
            g.fillRect(82, 43 + row * 14, 32, 13);
            g.fillRect(115, 43 + row * 14, 55, 13);
         }

         this.textRenderer.drawText(strings[75], 30, 31, 3, g);
         this.textRenderer.drawText(strings[76], 81, 31, 3, g);
         int headerWidth = this.measureText(strings[185], 3);
         this.textRenderer.drawText(strings[185], 145 - headerWidth / 2, 31, 3, g);
         int rank = 1;

         for(int row = 0; row < 10; ++row) {
            if (this.editing && row == this.editIndex) {
               g.setColor(15184959);
               // The letter cell under moveCount is filled behind the six letters; each cell is 6
               // px wide.
               g.fillRect(28 + this.moveCount * 6, 44 + this.editIndex * 14, 6, 10);

               for(int pos = 0; pos < 6; ++pos) {
                  this.textRenderer.drawText("" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(this.nameChars[pos]), 28 + pos * 6 + 2, 44 + row * 14 + 2, 2, g);
               }
            } else {
               this.textRenderer.drawText(this.names[row], 31, 44 + row * 14 + 2, 2, g);
            }

            // equal scores share a rank
            this.textRenderer.drawText("" + rank, 10, 44 + row * 14 + 2, 2, g);
            // Rank advances only when the next score is strictly higher, so scores 3, 3, 5 get
            // ranks 1, 1, 2. The row != 9 test keeps the look-ahead from reading index 10.
            if (row != 9 && this.scoreBoard[row] < this.scoreBoard[row + 1]) {
               ++rank;
            }

            this.textRenderer.drawText("" + this.highScoreGolfers[row], 96, 44 + row * 14 + 2, 2, g);
            this.textRenderer.drawText("" + this.scoreBoard[row], 139, 44 + row * 14 + 2, 2, g);
         }

         if (this.editing) {
            this.textRenderer.drawSoftKeyLabels("", strings[1], g);
         } else {
            this.textRenderer.drawSoftKeyLabels("", strings[7], g);
         }
      }

      boolean leaving = false;
      switch(this.keyAction) {
      // Case 7 falls through into default; for every other action leaving stays false and nothing
      // happens.
      case 7:
         leaving = true;
         this.heldKeyCode = 0;
      default:
         if (leaving) {
            this.textRenderer.dismissed = false;
            this.textRenderer.setMenu(0);
            this.screenState = 102;
            if (this.editing) {
               this.highScoreName = "";

               for(int pos = 0; pos < 6; ++pos) {
                  this.highScoreName = this.highScoreName + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(this.nameChars[pos]);
               }

               // The edited letters become the row's name, and editing ends before the menu is
               // shown.
               this.names[this.editIndex] = this.highScoreName;
               this.editIndex = -1;
               this.editing = false;
            }
         }

      }
   }

   /**
    * Picks the part of the course with three items. Up and down wrap menuSelection, or
    * quarterLength when needsRefresh is false, within 1 to 3; confirm opens the skill menu on
    * screen 110 with the middle item preselected.
    */
   private void drawMainMenu(Graphics g) {
      this.drawCenteredText(strings[77], true, g);
      int listY = 55;
      this.textRenderer.drawItem(874, listY + 0 + 5, this.menuSelection - 1 != 0, g);
      this.textRenderer.drawItem(875, listY + 14 + 5, this.menuSelection - 1 != 1, g);
      this.textRenderer.drawItem(876, listY + 28 + 5, this.menuSelection - 1 != 2, g);
      this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
      switch(this.keyAction) {
      case 1:
         this.heldKeyCode = 0;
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
         this.heldKeyCode = 0;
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
         this.heldKeyCode = 0;
         break;
      case 5:
      case 7:
         // menuSelection 1..3 maps to courseSide 0..2. Only side 1 raises currentHole to 10.
         this.courseSide = this.menuSelection - 1;
         this.heldKeyCode = 0;
         // The skill menu opens with its second item selected.
         this.menuSelection = 2;
         this.quarterLength = 1;
         if (this.courseSide == 1) {
            this.currentHole = 10;
         } else {
            this.currentHole = 1;
         }

         // This path always sets up two players in the order 0, 1.
         this.playerCount = 2;
         this.playerOrder[0] = 0;
         this.playerOrder[1] = 1;
         this.screenState = 110;
         break;
      case 6:
         this.heldKeyCode = 0;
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

   /**
    * Skill menu with the same navigation as drawMainMenu. Confirm stores skillLevel; the challenge
    * (selection 3) goes to its title screen, other rounds pick an opponent and start loading. A
    * saved round first diverts to the prompt with subState 4 in both cases.
    */
   private void drawSubMenu(Graphics g) {
      this.drawCenteredText(strings[78], true, g);
      int listY = 55;
      this.textRenderer.drawItem(877, listY + 0 + 5, this.menuSelection - 1 != 0, g);
      this.textRenderer.drawItem(878, listY + 14 + 5, this.menuSelection - 1 != 1, g);
      this.textRenderer.drawItem(879, listY + 28 + 5, this.menuSelection - 1 != 2, g);
      this.textRenderer.drawSoftKeyLabels(strings[2], strings[1], g);
      switch(this.keyAction) {
      case 1:
         this.heldKeyCode = 0;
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
         this.heldKeyCode = 0;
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
         this.heldKeyCode = 0;
         break;
      case 5:
      case 7:
         // skillLevel ends up in 0..2 and later selects the opponent-name block.
         this.skillLevel = this.menuSelection - 1;
         if (this.textRenderer.selectedId == 3) {
            if (this.hasSavedRound) {
               this.subState = 4;
               this.screenState = SCREEN_PROMPT;
            } else {
               this.screenState = 118;
            }

            this.heldKeyCode = 0;
         } else {
            this.heldKeyCode = 0;
            this.menuSelection = 1;
            this.quarterLength = 1;
            if (this.courseSide == 1) {
               this.currentHole = 10;
            } else {
               this.currentHole = 1;
            }

            this.playerCount = 2;
            if (fifthGolferPicked) {
               // pick a random opponent from the block matching the chosen level
               this.nameIndex = Math.abs(GameUtils.randomBelow(10)) + (2 - this.skillLevel) * 10;
               // skillLevel 0 picks from names 20 to 29, 1 from 10 to 19 and 2 from 0 to 9.
               this.opponentName = this.playerNames[this.nameIndex];
               if (this.opponentName == "VIJAY") {
                  this.opponentName = "JUAN";
               }
            }

            this.playerOrder[0] = 0;
            this.playerOrder[1] = 1;
            if (this.hasSavedRound) {
               this.subState = 4;
               this.screenState = SCREEN_PROMPT;
            } else {
               this.screenState = 122;
               honourPlayer = 0;
               loadStep = 0;
               this.cursorTick = 0;
            }
         }
         break;
      // Back resets both selections and returns to menu 1 on screen 102.
      case 6:
         this.heldKeyCode = 0;
         this.menuSelection = 1;
         this.quarterLength = 1;
         this.textRenderer.setMenu(1);
         this.textRenderer.dismissed = false;
         this.screenState = 102;
      }

   }

   /**
    * Golfer picker: four golfers, or five once unlocked, beside a preview of the highlighted one
    * and four rating bars from its golferStats row. Up and down move moveCount and reload the
    * preview; confirm records the choice and goes on; back returns to the menu the picker came
    * from.
    */
   private void drawTeamSelect(Graphics g) {
      int listY;
      int golfer;
      // fifthSlot is 1 when every round type is won, or when the round type being started has been
      // won before.
      int fifthSlot = 0;
      // the fifth player slot is offered once it has been unlocked
      if (this.allWon || this.textRenderer.selectedId == 3 && this.challengeWon || this.textRenderer.selectedId == 6 && this.matchPlayWon || this.textRenderer.selectedId == 5 && this.strokePlayWon) {
         fifthSlot = 1;
      }

      this.drawCenteredText(strings[82], true, g);
      if (fifthSlot != 0) {
         listY = 50;

         for(golfer = 0; golfer < 5; ++golfer) {
            // With five rows each panel is 20 px apart and 12 px tall; with four they are 18 px
            // tall and text moves down 3 px.
            this.drawPanel(g, 10 + 12, listY + golfer * 20 + 1, 44, 12, golfer == this.moveCount);
         }

         this.drawArrow(1, 28 + 12, listY - 10, g);
         this.drawArrow(2, 28 + 12, listY + 100, g);
      } else {
         listY = 65;
         g.setColor(6008639);

         for(golfer = 0; golfer < 4; ++golfer) {
            this.drawPanel(g, 10 + 12, listY + golfer * (15 + 5) + 1, 44, 18, golfer == this.moveCount);
         }

         this.drawArrow(1, 28 + 12, listY - 10, g);
         this.drawArrow(2, 28 + 12, listY + 80, g);
      }

      g.setColor(16777215);

      for(golfer = 0; golfer < 4; ++golfer) {
         String label = strings[76] + " " + Integer.toString(golfer + 1);
         this.textRenderer.drawText(label, 25, listY + golfer * (15 + 5) + 4 + (fifthSlot != 0 ? 0 : 3), 0, g);
      }

      // The fifth row has no numbered label and uses the fifth golfer's fixed name.
      if (fifthSlot != 0) {
         this.textRenderer.drawText("VIJAY", 25, listY + 72 + 10, 0, g);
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

      // Twenty lines widening by one pixel on each side form the trapezoid the golfer stands on,
      // from 23 px wide at row 103 to 63 px at row 122.
      for(golfer = 0; golfer < 20; ++golfer) {
         g.drawLine(111 - golfer, 103 + golfer, 133 + golfer, 103 + golfer);
      }

      g.setColor(27, 61, 37);
      g.drawLine(111, 103, 133, 103);
      g.drawLine(111, 103, 91, 123);
      g.drawLine(91, 123, 153, 123);
      g.drawLine(153, 123, 133, 103);
      this.avatar.drawGolferAt(g, 160, 115);
      g.setColor(16777215);
      g.setClip(0, 0, 176, 204);
      this.textRenderer.drawText(strings[83], 166 - 80 + 4, 126, 0, g);
      this.textRenderer.drawText(strings[84], 166 - 80 + 4, 137, 0, g);
      this.textRenderer.drawText(strings[85], 166 - 80 + 4, 148, 0, g);
      this.textRenderer.drawText(strings[86], 166 - 80 + 4, 159, 0, g);

      for(golfer = 0; golfer < 4; ++golfer) {
         // moveCount must stay within 0..4, because golferStats has exactly five rows.
         this.drawRatingBar(80 + 33, 128 + golfer * 11, this.golferStats[this.moveCount][golfer], g);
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

         // moveCount wraps from the last row to 0 and from below 0 to the last row, so it stays 0
         // to 3, or 0 to 4 with the fifth slot.
         if (fifthSlot != 0) {
            if (this.moveCount > 4) {
               this.moveCount = 0;
            }
         } else if (this.moveCount > 3) {
            this.moveCount = 0;
         }

         if (this.moveCount < 0) {
            this.moveCount = fifthSlot != 0 ? 4 : 3;
         }

         // Rows 0 to 3 share the clubIndex look; row 4 uses look 14, and the preview sheet is
         // reloaded for it.
         if (this.moveCount < 4) {
            this.golferLook = this.clubIndex;
         } else {
            this.golferLook = 14;
         }

         this.avatar.loadGolferSheet(this.golferLook);
         this.heldKeyCode = 0;
         break;
      case 5:
      case 7:
         // chosenGolfer is one-based, unlike moveCount.
         this.chosenGolfer = this.moveCount + 1;
         this.textRenderer.menuWidth = 176;
         this.needsRefresh = true;
         // This stores a reference to the golferStats row, not a copy, so any later write into
         // chosenStats's elements also changes golferStats.
         this.chosenStats = this.golferStats[this.moveCount];
         // Type 5 and 6 rounds go on to the course-part menu (119); others go straight to the
         // skill menu (110) with the middle item selected.
         if (this.textRenderer.selectedId != 6 && this.textRenderer.selectedId != 5) {
            this.screenState = 110;
            this.menuSelection = 2;
         } else {
            this.screenState = 119;
         }

         // Picking the fifth golfer marks fifthGolferPicked, so drawSubMenu picks a named
         // opponent; in the challenge the player keeps the typed name, otherwise the fifth
         // golfer's fixed name is used.
         if (this.moveCount == 4) {
            fifthGolferPicked = true;
            if (this.roundType == 3) {
               playerName = defaultName;
            } else {
               playerName = "VIJAY";
            }

            this.activeStats = this.golferStats[4];
            this.golferLook = 14;
         } else {
            fifthGolferPicked = false;
            playerName = defaultName;
            this.activeStats = this.chosenStats;
            this.golferLook = 0;
         }

         this.heldKeyCode = 0;
         break;
      // Back restores the menu recorded in previousMenu; only menus 1 and 2 are reopened with
      // setMenu.
      case 6:
         this.heldKeyCode = 0;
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

   private void drawRatingBar(int x, int y, int value, Graphics g) {
      // A rating of v fills v - 1 segments, each 12 px wide. golferStats's 2..5 gives 1..4 segments,
      // so 5 draws four segments inside a 48 px outline.
      value -= 1;
      if (value >= 1) {
         g.setColor(15965850);
         g.fillRect(x, y, 12, 4);
      }

      if (value >= 2) {
         g.setColor(16236935);
         g.fillRect(x + 12, y, 12, 4);
      }

      if (value >= 3) {
         g.setColor(16505977);
         g.fillRect(x + 24, y, 12, 4);
      }

      if (value >= 4) {
         g.setColor(16777062);
         g.fillRect(x + 36, y, 12, 4);
      }

      // The outline uses the decremented value, so a rating of 3 gives a 24 px outline around two
      // segments.
      g.setClip(0, 0, 176, 208);
      g.setColor(9);
      g.drawRect(x, y, value * 12, 4);
   }

   /**
    * Draws one of four arrows by clipping a small window and offsetting MiniMap.overlayImage so
    * the wanted part falls inside it. The callers here use 1 above a list, 2 below, 3 on the left
    * and 4 on the right. The clip is reset to the full screen afterwards.
    */
   public void drawArrow(int direction, int x, int y, Graphics g) {
      if (direction == 1) {
         // The 7x5 clip cuts one arrow out of the shared overlay image; cases 3 and up use a 5x7
         // clip.
         g.setClip(x, y, 7, 5);
         g.drawImage(MiniMap.overlayImage, x - 4, y, Graphics.TOP | Graphics.LEFT);
      } else if (direction == 2) {
         g.setClip(x, y, 7, 5);
         g.drawImage(MiniMap.overlayImage, x, y - 7, Graphics.TOP | Graphics.LEFT);
      } else if (direction == 3) {
         g.setClip(x, y, 5, 7);
         g.drawImage(MiniMap.overlayImage, x - 6, y - 5, Graphics.TOP | Graphics.LEFT);
      } else {
         g.setClip(x, y, 5, 7);
         g.drawImage(MiniMap.overlayImage, x, y, Graphics.TOP | Graphics.LEFT);
      }

      g.setClip(0, 0, 176, 208);
   }

   /**
    * Input for the help page: back returns to menu 0; confirm only clears the key.
    */
   private void updateBack(Graphics g) {
      switch(this.keyAction) {
      case 6:
         this.textRenderer.dismissed = false;
         this.textRenderer.setMenu(0);
         this.screenState = 102;
         this.heldKeyCode = 0;
         break;
      case 7:
         this.heldKeyCode = 0;
      }

   }

   /**
    * Aiming step (201): runs the info fade and tips, filters the keys, updates every helper for
    * one frame and then reads the ball controller's mode to choose the next step; back opens the
    * pause menu.
    */
   private void updateFrame(Graphics g) {
      if (this.shotInfoShown) {
         // input is swallowed while fading; any key skips to the end
         if (this.shotInfoTicks < 50) {
            // The fade lasts 50 frames unless a key ends it early; keyAction is cleared so that
            // key does nothing else.
            ++this.shotInfoTicks;
            if (this.keyAction != 0) {
               this.heldKeyCode = 0;
               this.keyAction = 0;
               this.shotInfoTicks = 50;
            }
         } else {
            this.shotInfoShown = false;
            // tipIndex 0 is set only when tipsOn is on, nothing is selected (-1) and bit
            // 0 of tipsShown is clear.
            if (this.tipsOn && this.tipIndex == -1 && (this.tipsShown & 1) == 0) {
               this.tipIndex = 0;
               this.tipFrame = 0;
            }
         }

         this.keyAction = 0;
      }

      // While tipIndex is 0 all keys are ignored.
      if (this.tipIndex == 0) {
         this.keyAction = 0;
      }

      // Directional keys are discarded while Flags.inputLocked is set. Otherwise, when the meter is idle
      // (state 0), they act as key 7.
      if (this.keyAction == 3 || this.keyAction == 4 || this.keyAction == 1 || this.keyAction == 2) {
         if (Flags.inputLocked) {
            this.keyAction = 0;
         } else if (this.swingMeter.state == 0) {
            this.keyAction = 7;
         }
      }

      // The helpers update in a fixed order each frame, landscape first and minimap last, each
      // getting the same filtered key.
      this.scrollingLandscape.update(this.keyAction, g);
      this.mapView.steerAim(this.keyAction, g);
      this.ballController.update(g);
      this.swingMeter.tick(g);
      this.avatar.draw(this.keyAction, g);
      this.miniMap.render(g);
      // Mode 2 means the swing has been played. firstDraw makes the follow camera snap on its
      // first frame in 203.
      if (this.ballController.mode == 2) {
         this.firstDraw = true;
         // A short arc skips the flight view: the ball is placed on targetPos at once, with arcs
         // under 30 going to the review step 206 and higher ones to 205.
         if (this.ballController.shortArc) {
            this.ballController.ballX = this.ballController.targetPos[0];
            this.ballController.ballY = this.ballController.targetPos[1];
            this.ballController.mode = 4;
            this.ballController.ready = true;
            this.mapView.resetPosition();
            if (this.ballController.arcHeight < 30) {
               gameSpeed = 1;
               this.miniMap.hintState = 0;
               this.playState = 206;
            } else {
               this.playState = 205;
               this.scrollingLandscape.drawTiles();
               this.mapView.needsRecalc = this.mapView.needsFullRedraw = true;
            }
         } else {
            // A normal flight is followed in 203, with the whole map marked dirty for a full
            // redraw.
            this.playState = 203;
            MapView.allDirty = true;
         }
      }

      // && binds tighter than ||, so state 9 accepts key 7 even when computerTurn is set, while
      // state 1 needs computerTurn clear.
      if (this.keyAction == 7 && (!this.computerTurn && this.avatar.state == 1 || this.avatar.state == 9)) {
         this.heldKeyCode = 0;
         this.playState = 202;
         MapView.allDirty = true;
         // Confirm opens the aim view (202) and offers tip 4 the first time.
         this.mapView.selectStartTile();
         // As at fade end, this needs tipsOn, no selection, and bit 4 (value 16) of
         // tipsShown clear.
         if (this.tipsOn && this.tipIndex == -1 && (this.tipsShown & 16) == 0) {
            this.tipIndex = 4;
            this.tipFrame = 0;
         }
      }

      // Back opens the pause menu only when the avatar is in state 1 or 9 and input is not locked;
      // resumePhase 201 brings play back to this step.
      if (this.keyAction == 6 && !Flags.inputLocked && (this.avatar.state == 1 || this.avatar.state == 9)) {
         this.heldKeyCode = 0;
         this.textRenderer.roundPaused = true;
         this.textRenderer.dismissed = false;
         this.textRenderer.setMenu(4);
         this.textRenderer.resumePhase = 201;
         this.screenState = 102;
      }

   }

   /**
    * Aim view (202): the cursor moves with the keys; fire or back returns to the shot, as putting
    * (208) when the ball lies on tile type 5 and aiming (201) otherwise.
    */
   private void drawPlayPhase(Graphics g) {
      // While tipIndex is 4, the view still updates but receives no keys.
      if (this.tipIndex == 4) {
         this.keyAction = 0;
      }

      this.mapView.showAim = true;
      this.mapView.handleCursor(this.keyAction, g);
      this.miniMap.render(g);
      this.ballController.update(g);
      // While the aim lies beyond the club's range the key handling below is skipped entirely.
      if (MapView.aimOutOfRange) {
         return;
      }

      if (this.keyAction == 6 || this.keyAction == 5) {
         this.heldKeyCode = 0;
         // The ball's tile decides which step the aim view returns to.
         if (this.mapView.tileTypeAt(this.ballController.ballX, this.ballController.ballY) == 5) {
            this.playState = 208;
         } else {
            this.playState = 201;
            this.scrollingLandscape.drawTiles();
            this.mapView.needsRecalc = this.mapView.needsFullRedraw = true;
         }
      }
   }

   /**
    * Follows the ball in flight (203) with the camera centred on it, snapping on the first frame
    * through firstDraw. Modes 4 and 13 go to 205, mode 11 waits 12 frames before being forced to
    * 0, and modes 0 and 8 put the map view's ball back at savedPos and go to review (206) with a
    * 20-frame countdown.
    */
   private void drawResultPhase(Graphics g) {
      this.mapView.centerCamera(this.ballController.ballX, this.ballController.ballY, this.firstDraw, g);
      this.firstDraw = false;
      this.ballController.update(g);
      if (this.ballController.mode == 4) {
         this.mapView.resetPosition();
         this.playState = 205;
         this.scrollingLandscape.drawTiles();
         this.mapView.needsRecalc = this.mapView.needsFullRedraw = true;
      }

      if (this.ballController.mode == 13) {
         this.mapView.resetPosition();
         this.playState = 205;
      } else if (this.ballController.mode == 11) {
         if (this.idleCounter < 12) {
            ++this.idleCounter;
         } else {
            this.ballController.mode = 0;
         }
      }

      if (this.ballController.mode == 0 || this.ballController.mode == 8) {
         this.idleCounter = 0;
         this.countdown = 20;
         this.mapView.ballX = this.ballController.savedPos[0];
         this.mapView.ballY = this.ballController.savedPos[1];
         this.mapView.resetTarget();
         gameSpeed = 1;
         this.miniMap.hintState = 0;
         this.playState = 206;
      }

   }


/**
 * The update methods below advance a round one step per call, carrying state between calls in
 * countdown, playState and screenState.
 */
    boolean cardShowsFirstHalf = true;

    /**
     * Set by showNotify and cleared by the next frame of updateGame, which then repaints the scene
     * once in full.
     */
    static boolean isRestoring = false;

    /**
     * Remember what drawBackground last painted; hideNotify sets both to -1 so the next background
     * is painted in full.
     */
    static int lastBackgroundScreen = -1;
    static int lastBackgroundMenu = -1;
    public byte screenMode = 0;
    public byte optionIndex = 0;

    /**
     * Pause after a shot (204). At 0 it stores the player's ball and strokes, then either passes
     * the turn (any tile but 2) or, on tile 2, marks the player finished and closes the hole once
     * everyone is confirmed. Either way it ends with a transition back to screen 103.
     */
    private void updateTurn(Graphics g) {
        if (countdown == 0) {
            heldKeyCode = 0;
            lastBallPos[currentPlayer][0] = ballController.ballX;
            lastBallPos[currentPlayer][1] = ballController.ballY;
            playerStrokes[currentPlayer] = swingMeter.strokeCount;
            // Tile type 2 ends this player's hole; any other tile keeps the hole going.
            if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) != 2) {
                if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) == 5) {
                    playerDone[currentPlayer] = true;
                }
                // The turn passes before the reset, so the view, landscape and meter are prepared
                // for the player who shoots next.
                insertPlayerOrder();
                selectPlayer();
                // This runs after selectPlayer, so the tile test and playState belong to the
                // player who shoots next.
                if (mapView.tileTypeAt(lastBallPos[currentPlayer][0], lastBallPos[currentPlayer][1]) == 5) {
                    playState = 208;
                } else {
                    playState = 201;
                }
                mapView.resetView();
                scrollingLandscape.reset(true);
                ballController.prepare();
                miniMap.reset();
                swingMeter.reset();
                mapView.updateTarget();
                avatar.reset();
                miniMap.resultPage = 0;
            } else if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) == 2) {
                playerDone[currentPlayer] = true;
                cellConfirmed[currentPlayer] = true;
                boolean allConfirmed = true;
                // resolveHoleMatch runs before the check, so in match play it may confirm the
                // other players and close the hole now.
                resolveHoleMatch();
                for (int player = 0; player < playerCount; player++) {
                    if (!cellConfirmed[playerOrder[player]]) {
                        allConfirmed = false;
                        break;
                    }
                }

                insertPlayerOrder();
                selectPlayer();

                // Once all players are confirmed, match play turns the hole's counts into results
                // and the card opens.
                if (allConfirmed) {
                    if (roundType == 6) {
                        byte leaderScore = scoreCard[playerOrder[0] * 18 + currentHole - 1];
                        boolean tied = false;

                        for (int player = 1; player < playerCount; player++) {
                            if (scoreCard[playerOrder[player] * 18 + currentHole - 1] == leaderScore) {
                                tied = true;
                                break;
                            }
                        }

                        // Match play: 1 marks the hole winner, 0 a halved hole, -1 a lost hole
                        for (int player = 0; player < playerCount; player++) {
                            if (!tied && player == 0) {
                                scoreCard[playerOrder[0] * 18 + currentHole - 1] = 1;
                            } else if (tied) {
                                scoreCard[playerOrder[player] * 18 + currentHole - 1] = 0;
                            } else {
                                scoreCard[playerOrder[player] * 18 + currentHole - 1] = -1;
                            }
                        }
                    }

                    // computeTotals counts holes below its argument, so passing currentHole
                    // includes the hole just finished, index currentHole - 1.
                    moveCount = 0;
                    computeTotals(currentHole);
                    playState = 210;
                    miniMap.resultPage = 1;
                    // cardShowsFirstHalf is false on holes 6-9 and 15-18 and true on all others.
                    if (currentHole >= 6 && currentHole <= 9 || currentHole >= 15 && currentHole <= 18) {
                        cardShowsFirstHalf = false;
                    } else {
                        cardShowsFirstHalf = true;
                    }

                    textRenderer.menuWidth = 176;
                } else {
                    // Not everyone is done, so the next player in order takes a shot from the
                    // resting spot just stored.
                    lastBallPos[currentPlayer][0] = ballController.ballX;
                    lastBallPos[currentPlayer][1] = ballController.ballY;
                    if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) == 5) {
                        playState = 208;
                    } else {
                        playState = 201;
                    }

                    mapView.resetView();
                    scrollingLandscape.reset(false);
                    ballController.prepare();
                    swingMeter.reset();
                    mapView.updateTarget();
                    avatar.reset();
                    miniMap.reset();
                }
            }

            nextScreen = 103;
            animStep = 0;
            transitionOpening = false;
            screenState = SCREEN_TRANSITION;
        } else if (keyAction == 5) {
            countdown = 0;
        } else {
            mapView.handleCursor(0, g);
            miniMap.render(g);
            ballController.update(g);
        }

        // Counting down after the checks means the zero branch runs one call after countdown
        // reaches 0; a countdown of 32 reaches it on the 33rd call.
        if (countdown > 0) {
            --countdown;
        }
    }


    /**
     * Called when the canvas leaves the screen: painting stops through hidden, and the cached
     * background and restore request are forgotten.
     */
    protected void hideNotify() {
        hidden = true;
        isRestoring = false;
        lastBackgroundMenu = -1;
        lastBackgroundScreen = -1;
    }

    /**
     * isRestoring makes the next mode-7 frame in updateGame repaint the scrollingLandscape, map layer and HUD in
     * full once.
     */
    protected void showNotify() {
        hidden = false;
        // cursorTick 0 makes loading screens redraw their first-frame text after the canvas
        // returns.
        cursorTick = 0;
        isRestoring = true;
    }

    /**
     * Modes 0, 8 and 12 end the action: a 20-step countdown starts and playState becomes 206.
     * Mode 13 restarts the swing with aim and roll power reset. Any other mode changes no state
     * here.
     */
    private void drawActionResult(Graphics g) {
        scrollingLandscape.update(keyAction, g);
        mapView.drawScene(g);
        ballController.update(g);
        mapView.drawTarget(g);
        if (ballController.mode != 0 && ballController.mode != 8 && ballController.mode != 12) {
            if (ballController.mode == 13) {
                playState = 208;
                mapView.resetView();
                mapView.drawLayer(keyAction, g);
                // 88 is half of the 176-pixel width, so the aim restarts at the centre.
                ballController.aimX = 88;
                ballController.rollPower = 0;
                ballController.beginSwing();
                finished = true;
            }
        } else {
            countdown = 20;
            mapView.resetTarget();
            miniMap.hintState = 0;
            gameSpeed = 1;
            playState = 206;
        }
    }

    /**
     * Putting step (208): applies the stroke limit, runs the info fade, updates the helpers (a
     * reduced set while ball mode 7 is in sub-modes 1 to 3) and then routes on the ball
     * controller's mode; confirm toggles the grid and back opens the pause menu.
     */
    private void updateGame(Graphics g) {
        // More than 12 strokes ends the hole on the goal with 12 counted; updateMove applies the
        // same limit at 12 or more.
        if (swingMeter.strokeCount > 12) {
            countdown = 60;
            playState = 209;
            mapView.ballX = ballController.ballX = mapView.goalX;
            mapView.ballY = ballController.ballY = mapView.goalY;
            cellConfirmed[currentPlayer] = true;
            playerDone[currentPlayer] = true;
            lastBallPos[currentPlayer][0] = mapView.goalX;
            lastBallPos[currentPlayer][1] = mapView.goalY;
            playerStrokes[currentPlayer] = 12;
            swingMeter.strokeCount = 12;
        }

        if (shotInfoShown) {
            // The fade runs until shotInfoTicks passes 30. A key press sets it to 30, so the fade
            // ends two calls later. keyAction is cleared throughout so the press is not also
            // handled as a game action below.
            if (shotInfoTicks <= 30) {
                ++shotInfoTicks;
                if (keyAction != 0) {
                    heldKeyCode = 0;
                    keyAction = 0;
                    shotInfoTicks = 30;
                }
            } else {
                shotInfoShown = false;
                // Item 5 is picked only if nothing is selected, the ball mode is not 9 and bit
                // 0x20 of tipsShown is clear.
                if (tipsOn && tipIndex == -1 && ballController.mode != 9 && (tipsShown & 0x20) == 0) {
                    tipIndex = 5;
                    tipFrame = 0;
                }
            }

            keyAction = 0;
        }

        // Mode 7 repaints the scene in full once after the canvas returns, then updates only the
        // layer and ball in sub-modes 1 to 3.
        if (ballController.mode == 7) {
            if (isRestoring) {
                scrollingLandscape.paint(g);
                mapView.drawMapLayer(g);
                mapView.drawHud(g);
                isRestoring = false;
            }

            if (ballController.subMode == 1) {
                mapView.drawLayer(keyAction, g);
                ballController.update(g);
            } else if (ballController.subMode == 3) {
                mapView.drawLayer(keyAction, g);
                ballController.update(g);
            } else if (ballController.subMode == 2) {
                mapView.drawLayer(keyAction, g);
                ballController.update(g);
            } else {
                scrollingLandscape.update(keyAction, g);
                mapView.drawLayer(keyAction, g);
                ballController.update(g);
                avatar.draw(keyAction, g);
                swingMeter.tick(g);
                miniMap.render(g);
            }
        } else {
            scrollingLandscape.update(keyAction, g);
            mapView.drawLayer(keyAction, g);
            ballController.update(g);
            avatar.draw(keyAction, g);
            swingMeter.tick(g);
            miniMap.render(g);
            // Any other mode also drops a pending restore, since this branch draws everything
            // anyway.
            isRestoring = false;
        }

        // Mode 2 means the putt has stopped; the tile under the ball decides the next step.
        if (ballController.mode == 2) {
            if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) != 5 && mapView.tileTypeAt(ballController.ballX, ballController.ballY) != 2) {
                // A ball on water (tile 7) has its path traced from the last safe position to the
                // landing spot and is moved back along it.
                if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) == 7) {
                    System.out.println("viewGreenLogic :: ON_WATER");
                    // Trace the shot line back from the last safe position
                    int[][] points = Trig.linePoints(ballController.savedPos[0], ballController.savedPos[1], ballController.ballX, ballController.ballY);
                    int length = points.length;
                    ballController.pathLength = (short) length;

                    // The traced points are copied into the shared 800-point buffer, which must
                    // hold the whole line.
                    for (int point = 0; point < length; ++point) {
                        BallController.pathPoints[point][0] = (short) points[point][0];
                        BallController.pathPoints[point][1] = (short) points[point][1];
                    }

                    ballController.retreatToSafeSpot();
                }

                if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) == 5) {
                    System.out.println("2d green run here");
                    playState = 208;
                    // With several players, a ball on the green counts as done and the turn passes
                    // before the reset.
                    if (playerCount > 1) {
                        playerDone[currentPlayer] = true;
                        lastBallPos[currentPlayer][0] = ballController.ballX;
                        lastBallPos[currentPlayer][1] = ballController.ballY;
                        playerStrokes[currentPlayer] = swingMeter.strokeCount;
                        insertPlayerOrder();
                        selectPlayer();
                    }
                } else {
                    // Off the green the next shot is played from the aiming step.
                    playState = 201;
                    scrollingLandscape.drawTiles();
                    MapView.needsRecalc = true;
                    mapView.needsFullRedraw = true;
                    if (playerCount > 1) {
                        playerDone[currentPlayer] = false;
                        lastBallPos[currentPlayer][0] = ballController.ballX;
                        lastBallPos[currentPlayer][1] = ballController.ballY;
                        playerStrokes[currentPlayer] = swingMeter.strokeCount;
                        selectPlayer();
                    }
                }
            } else if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) == 5) {
                playState = 208;
                if (playerCount > 1) {
                    playerDone[currentPlayer] = true;
                    lastBallPos[currentPlayer][0] = ballController.ballX;
                    lastBallPos[currentPlayer][1] = ballController.ballY;
                    playerStrokes[currentPlayer] = swingMeter.strokeCount;
                    insertPlayerOrder();
                    selectPlayer();
                }
            } else if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) == 2) {
                // Tile type 2 starts the 60-step countdown with playState 209. With more than one
                // player, the player is also marked done and confirmed.
                if (playerCount > 1) {
                    playerDone[currentPlayer] = true;
                    cellConfirmed[currentPlayer] = true;
                    lastBallPos[currentPlayer][0] = ballController.ballX;
                    lastBallPos[currentPlayer][1] = ballController.ballY;
                    playerStrokes[currentPlayer] = swingMeter.strokeCount;
                    countdown = 60;
                    playState = 209;
                } else {
                    // With one player the hole just ends through updateRound.
                    countdown = 60;
                    playState = 209;
                }
            }

            // Unless the hole is ending (209), every helper is reset for the next shot and a
            // transition redraws screen 103.
            if (playState != 209) {
                ballController.paint(g);
                mapView.resetView();
                scrollingLandscape.reset(false);
                ballController.prepare();
                swingMeter.reset();
                mapView.updateTarget();
                avatar.reset();
                miniMap.reset();
                nextScreen = 103;
                animStep = 0;
                transitionOpening = false;
                screenState = SCREEN_TRANSITION;
            }
        } else if (ballController.mode == 8 || ballController.mode == 12) {
            countdown = 20;
            mapView.resetTarget();
            miniMap.hintState = 0;
            mapView.ballX = ballController.ballX = ballController.savedPos[0];
            mapView.ballY = ballController.ballY = ballController.savedPos[1];
            gameSpeed = 1;
            playState = 206;
        }


        // Both shortcuts are ignored while Flags.inputLocked is set. Key 6 opens menu 4 only when
        // avatar.state is 1.
        if (!Flags.inputLocked) {
            if (keyAction == 7) {
                heldKeyCode = 0;
                mapView.toggleGrid();
            }

            if (keyAction == 6 && avatar.state == 1) {
                heldKeyCode = 0;
                textRenderer.roundPaused = true;
                textRenderer.dismissed = false;
                textRenderer.setMenu(4);
                textRenderer.resumePhase = 208;
                screenState = 102;
            }
        }
    }

    /**
     * Review after a shot (206). On entry, while hintState is 0, countdown is 0 and prepareHint
     * succeeds, it only arms a 20-frame countdown with hintState 1 and gameSpeed 2. Later calls
     * wait for the countdown and hint, apply the question's answer, then route to putting or
     * aiming and start a transition.
     */
    private void updateMove(Graphics g) {
        if (miniMap.hintState != 0 || countdown != 0 || !miniMap.prepareHint()) {
            miniMap.render(g);
            // Twelve strokes end the hole on the goal with 12 counted, even before the review
            // finishes.
            if (swingMeter.strokeCount >= 12) {
                countdown = 60;
                playState = 209;
                mapView.ballX = ballController.ballX = mapView.goalX;
                mapView.ballY = ballController.ballY = mapView.goalY;
                cellConfirmed[currentPlayer] = true;
                playerDone[currentPlayer] = true;
                lastBallPos[currentPlayer][0] = mapView.goalX;
                lastBallPos[currentPlayer][1] = mapView.goalY;
                playerStrokes[currentPlayer] = 12;
                swingMeter.strokeCount = 12;
            }

            // dialogState 1 waits here for a key: keys 7 and 5 set it to 2, key 6 sets it to 3.
            // State 3 puts the ball back at savedPos and removes one stroke. State 2 adds one
            // stroke, but only while penaltyPending is still set. Either answer falls back to 1.
            if (countdown <= 0 && miniMap.hintState >= gameSpeed - 1 && (dialogState == 0 || dialogState > 1)) {
                // A refused answer puts the ball back where the shot started and takes back the
                // stroke; an accepted one keeps the result and adds the penalty stroke if one is
                // pending.
                if (dialogState == 3) {
                    mapView.resetTarget();
                    mapView.ballX = ballController.ballX = ballController.savedPos[0];
                    mapView.ballY = ballController.ballY = ballController.savedPos[1];
                    --swingMeter.strokeCount;
                } else if (dialogState == 2) {
                    if (miniMap.penaltyPending) {
                        ++swingMeter.strokeCount;
                    }

                    miniMap.penaltyPending = false;
                }

                if (dialogState > 1) {
                    dialogState = 1;
                }

                // A ball on the green goes to putting; the multi-player block below may instead
                // send the turn back to aiming.
                if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) == 5) {
                    playState = 208;

                    nextScreen = 103;
                    animStep = 0;
                    transitionOpening = false;
                    screenState = SCREEN_TRANSITION;
                    if (playerCount > 1) {
                        playerDone[currentPlayer] = true;
                        lastBallPos[currentPlayer][0] = ballController.ballX;
                        lastBallPos[currentPlayer][1] = ballController.ballY;
                        playerStrokes[currentPlayer] = swingMeter.strokeCount;
                        // Within 4 units of the goal, playState goes straight to 208. Farther
                        // away, it stays 208 only if every player is done.
                        if (Trig.distance(ballController.ballX, ballController.ballY, mapView.goalX, mapView.goalY) > 4) {
                            boolean allDone = true;

                            for (int player = 0; player < playerCount; ++player) {
                                if (!playerDone[playerOrder[player]]) {
                                    allDone = false;
                                    break;
                                }
                            }

                            if (allDone) {
                                playState = 208;
                            } else {
                                playState = 201;
                                scrollingLandscape.drawTiles();
                                MapView.needsRecalc = true;
                                mapView.needsFullRedraw = true;
                            }
                        } else {
                            playState = 208;
                        }

                        // The order and current player change before the resets, so the resets
                        // prepare the next player's shot.
                        insertPlayerOrder();
                        selectPlayer();
                        mapView.resetView();
                        scrollingLandscape.reset(false);
                        mapView.ballX = ballController.ballX;
                        mapView.ballY = ballController.ballY;
                        miniMap.reset();
                        swingMeter.reset();
                        mapView.updateTarget();
                        avatar.reset();
                        heldKeyCode = 0;
                        nextScreen = 103;
                        animStep = 0;
                        transitionOpening = false;
                        screenState = SCREEN_TRANSITION;
                    }
                } else {
                    // Off the green the turn goes back to aiming; with several players the resting
                    // spot and strokes are stored first.
                    playState = 201;
                    scrollingLandscape.drawTiles();
                    MapView.needsRecalc = true;
                    mapView.needsFullRedraw = true;
                    if (playerCount > 1) {
                        lastBallPos[currentPlayer][0] = ballController.ballX;
                        lastBallPos[currentPlayer][1] = ballController.ballY;
                        playerStrokes[currentPlayer] = swingMeter.strokeCount;
                        insertPlayerOrder();
                        selectPlayer();
                    }

                    nextScreen = 103;

                    animStep = 0;
                    transitionOpening = false;
                    screenState = SCREEN_TRANSITION;
                }
                // These resets run on both branches, after the branch's own resets in the
                // multi-player case.
                mapView.resetView();
                scrollingLandscape.reset(false);
                ballController.prepare();
                swingMeter.reset();
                mapView.updateTarget();
                avatar.reset();
                miniMap.reset();
                heldKeyCode = 0;
            } else {
                // While waiting, confirm or fire accepts and back refuses; the answer is applied
                // on a later call.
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
                        // Fire during an opening transition sets animStep to 100 so the opening
                        // ends on its next frame in either style.
                        if (transitionOpening) {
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
            // Armed for the first time: the hint runs at double speed and the review waits 20
            // frames.
            gameSpeed = 2;
            miniMap.hintState = 1;
            countdown = 20;
        }
    }

    /**
     * Closes the hole once countdown reaches zero. At exactly 60, the first step of the hole-out
     * wait, tile 2 is drawn once and playState is forced to 209.
     */
    private void updateRound(Graphics graphics) {
        if (screenState != SCREEN_TRANSITION && !transitionOpening && countdown == 60) {
            if (mapView.tileTypeAt(ballController.ballX, ballController.ballY) == 2) {
                mapView.drawLayer(0, graphics);
            }
            playState = 209;
        }

        // Both round kinds below close the hole only on the call where countdown is 0; fire sets
        // it to 0 at the end of the call.
        if (countdown == 0) {
            if (roundType == 3) {
                // Cumulative odds of the score offsets -2..+2, five per tier and three tiers per golfer band
                byte[] odds = new byte[]{5, 8, 72, 10, 5, 4, 7, 72, 11, 6, 3, 6, 72, 12, 7, 4, 7, 72, 11, 6, 3, 6, 72, 12, 7, 2, 5, 72, 13, 8, 3, 6, 72, 12, 7, 2, 5, 72, 13, 8, 1, 4, 72, 14, 9};
                // In the challenge the player's strokes go to row level - 1, so game 2 writes row
                // 1.
                scoreCard[(level - 1) * 18 + currentHole - 1] = (byte) swingMeter.strokeCount;

                // The player's own entry (playerEntry) adds this hole's score against par; 5
                // strokes on par 4 adds +1. Every other entry plays 1 or 2 holes and, until its fieldHoles
                // passes 18, gets a random offset.
                for (int entry = 0; entry < 30; ++entry) {
                    if (entry == playerEntry) {
                        fieldHoles[entry] = currentHole;
                        fieldScores[playerEntry] += swingMeter.strokeCount - parTable[currentHole - 1];
                    } else {
                        // Every other entry advances 1 hole, or 2 when a roll of 0 to 9 is above
                        // 5.
                        fieldHoles[entry] += Math.abs(GameUtils.randomBelow(10)) > 5 ? 2 : 1;
                        if (fieldHoles[entry] <= 18) {
                            int roll = Math.abs(GameUtils.randomBelow(100));
                            int tier;
                            // skillLevel of 0 or less picks tier 2, exactly 1 picks tier 1, and
                            // 2 or more picks tier 0.
                            if (skillLevel <= 0) {
                                tier = 2;
                            } else if (skillLevel <= 1) {
                                tier = 1;
                            } else {
                                tier = 0;
                            }

                            // slot picks a group of five entries: fieldGolfers / 10 selects one of
                            // three bands of 15 and tier one group of 5. Golfer 12 at tier 1, for
                            // example, starts at 15 + 5 = 20.
                            int slot = fieldGolfers[entry] / 10 * 15 + tier * 5;
                            int threshold = odds[slot];
                            if (fieldGolfers[entry] == 0) {
                                threshold += 3;
                            }

                            // The loop walks along the group until the running sum of its entries
                            // reaches roll; the offset is the position reached minus 2, so
                            // stopping at the group's first entry gives -2 and at its fifth +2.
                            // Golfer 0 starts with 3 extra, making its first entry more likely.
                            for (; threshold < roll; threshold += odds[slot]) {
                                slot++;
                            }

                            int offset = slot % 5 - 2;
                            fieldScores[entry] += offset;
                        } else {
                            // Entries past hole 18 are held at 18 and get no further offset.
                            fieldHoles[entry] = 18;
                        }
                    }
                }

                // Sorts ascending by score, with fewer fieldHoles first on ties; all three arrays
                // swap together.
                for (int outer = 1; outer < 30; ++outer) {
                    // Each outer entry is compared with every entry before it and swapped into
                    // place, so after the pass for outer the first outer + 1 entries are in order.
                    for (int inner = 0; inner < outer; ++inner) {
                        if (fieldScores[outer] < fieldScores[inner] || fieldScores[outer] == fieldScores[inner] && fieldHoles[outer] < fieldHoles[inner]) {
                            int swapScore = fieldScores[outer];
                            fieldScores[outer] = fieldScores[inner];
                            fieldScores[inner] = swapScore;
                            int swapAge = fieldHoles[outer];
                            fieldHoles[outer] = fieldHoles[inner];
                            fieldHoles[inner] = swapAge;
                            int swapCategory = fieldGolfers[outer];
                            fieldGolfers[outer] = fieldGolfers[inner];
                            fieldGolfers[inner] = swapCategory;
                        }
                    }
                }

                // Equal scores share a rank
                int rank = 1;
                // Scores -3, -3 and -1 get places 1, 1 and 3: the tie adds to runLength, and the
                // next higher score jumps the rank by the run.
                int runLength = 1;

                for (int entry = 0; entry < 30; ++entry) {
                    // Entry 0 is not rewritten here and keeps its stored place, 1 after a new
                    // challenge.
                    if (entry > 0) {
                        if (fieldScores[entry] > fieldScores[entry - 1]) {
                            rank += runLength;
                            runLength = 1;
                        } else {
                            runLength++;
                        }

                        fieldPlaces[entry] = rank;
                    }

                    // playerEntry is found again by fieldGolfers 99, because the sort may have moved
                    // the player's entry.
                    if (fieldGolfers[entry] == 99) {
                        playerEntry = entry;
                    }
                }

                moveCount = 0;
                computeTotals(currentHole);
                // The challenge opens on the ranking page (resultPage 0); confirming there moves
                // to the scorecard.
                playState = 210;
                miniMap.resultPage = 0;
                nextScreen = 103;
                animStep = 0;
                transitionOpening = false;
                screenState = SCREEN_TRANSITION;
                return;
            }

            // When competitiveRound is false, the score goes into row 0 and the hole always
            // closes.
            if (!competitiveRound) {
                // Practice always unpauses the menu widget before closing the hole.
                textRenderer.roundPaused = false;
            }

            if (!competitiveRound) {
                scoreCard[currentHole - 1] = (byte) swingMeter.strokeCount;
                moveCount = 0;
                computeTotals(currentHole);
                playState = 210;
                miniMap.resultPage = 1;
                if (currentHole >= 6 && currentHole <= 9 || currentHole >= 15 && currentHole <= 18) {
                    cardShowsFirstHalf = false;
                } else {
                    cardShowsFirstHalf = true;
                }

                nextScreen = 103;
                animStep = 0;
                transitionOpening = false;
                screenState = SCREEN_TRANSITION;
                heldKeyCode = 0;
                return;
            } else {
                // With one player this is the only score written. With more, the loop below
                // rewrites every row from playerStrokes, including this one.
                scoreCard[playerOrder[0] * 18 + currentHole - 1] = (byte) swingMeter.strokeCount;
                if (playerCount > 1) {
                    // With several players each row gets that player's stored strokes for this
                    // hole.
                    for (int player = 0; player < playerCount; ++player) {
                        scoreCard[playerOrder[player] * 18 + currentHole - 1] = (byte) playerStrokes[playerOrder[player]];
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
                        // The lowest count plays first next; selectPlayer then loads that player.
                        sortPlayers();
                        selectPlayer();
                        if (roundType == 6) {
                            byte leaderScore = scoreCard[playerOrder[0] * 18 + currentHole - 1];
                            boolean tied = false;

                            for (int player = 1; player < playerCount; ++player) {
                                if (scoreCard[playerOrder[player] * 18 + currentHole - 1] == leaderScore) {
                                    tied = true;
                                    break;
                                }
                            }

                            for (int player = 0; player < playerCount; ++player) {
                                if (!tied && player == 0) {
                                    scoreCard[playerOrder[0] * 18 + currentHole - 1] = 1;
                                } else if (tied) {
                                    scoreCard[playerOrder[player] * 18 + currentHole - 1] = 0;
                                } else {
                                    scoreCard[playerOrder[player] * 18 + currentHole - 1] = -1;
                                }
                            }
                        }

                        moveCount = 0;
                        computeTotals(currentHole);
                        playState = 210;
                        miniMap.resultPage = 1;
                        if (currentHole >= 6 && currentHole <= 9 || currentHole >= 15 && currentHole <= 18) {
                            cardShowsFirstHalf = false;
                        } else {
                            cardShowsFirstHalf = true;
                        }

                        textRenderer.menuWidth = 176;
                    } else {
                        // If not every player is confirmed, the turn passes: playState is 208 if
                        // the next player is already done and 201 otherwise.
                        insertPlayerOrder();
                        // The next player continues the hole: putting if already on the green,
                        // aiming otherwise.
                        selectPlayer();
                        if (playerDone[playerOrder[0]]) {
                            playState = 208;
                        } else {
                            playState = 201;
                        }

                        mapView.resetView();
                        scrollingLandscape.reset(false);
                        ballController.prepare();
                        swingMeter.reset();
                        mapView.updateTarget();
                        avatar.reset();
                        miniMap.reset();
                    }

                    nextScreen = 103;
                    animStep = 0;
                    transitionOpening = false;
                    screenState = SCREEN_TRANSITION;
                } else {
                    // With one player in a competitive round the hole closes at once and the card
                    // opens.
                    moveCount = 0;
                    computeTotals(currentHole);
                    playState = 210;
                    miniMap.resultPage = 1;
                    if (currentHole >= 6 && currentHole <= 9 || currentHole >= 15 && currentHole <= 18) {
                        cardShowsFirstHalf = false;
                    } else {
                        cardShowsFirstHalf = true;
                    }

                    nextScreen = 103;
                    animStep = 0;
                    transitionOpening = false;
                    screenState = SCREEN_TRANSITION;
                }
            }
        }

        if (keyAction == 5) {
            countdown = 0;
        }

        if (countdown > 0) {
            --countdown;
        }

    }

    public byte optionMode =0;
    /**
     * Play-off order: one-based hole numbers, shuffled in drawScreen. playoffIndex is the position
     * being played, and playoffHoleCount is read when courseSide is 3.
     */
    public int[] playoffHoles = new int[18];
    public int playoffHoleCount = 0;
    private boolean isActive = true;
    public int playoffIndex = 0;

    /**
     * End-of-hole screen (playState 210). miniMap.resultPage selects the ranking, the scorecard or
     * the final result; keys scroll the ranking, switch card halves, and on confirm go to the next
     * hole, the next challenge game, a play-off or the end of the round. Every exit to the menu
     * goes through the hasPendingScores block at the end.
     */
    private void drawScreen(Graphics g) {
        // The input lock and redraw requests are cleared before drawing so that a request made
        // during this frame is not lost.
        Flags.inputLocked=false;
        // The input lock and computer-turn flags are cleared so the human always handles this
        // screen.
        computerTurn=false;
        computerTurnStarting=false;
        boolean hasPendingScores = false;
        boolean gameOver=false;
        int holeCount;
        if(courseSide==3){
            // For courseSide 3, playoffHoleCount must be between 1 and 18, or this read falls outside
            // playoffHoles.
            holeCount=playoffHoles[playoffHoleCount-1];
        }else if(courseSide==0){
            // holeCount is the last hole number of the part being played: 9 for the front nine, 18
            // for the back nine or the full course.
            holeCount=9;
        }else{
            holeCount=18;
        }
        // miniMap.resultPage picks the page: 0 is the ranking list, 1 is the scorecard and 3 is the result
        // text. Any other value draws nothing here but still handles keys.
        switch(miniMap.resultPage){
            case 0:
                drawCenteredText(strings[87],true, g);
                // Header cells for place, name, score and holes; the ten rows below are 13 px
                // apart.
                g.setColor(1124635);
                g.fillRect(17,28,31,12);
                g.fillRect(49,28,61,12);
                g.fillRect(111,28,24,12);
                g.fillRect(136,28,24,12);
                for(int row = 0; row < 10; ++row) {
                    // A row is highlighted when its one-based position firstShownRank + row equals the
                    // player's one-based rank, playerEntry + 1.
                    if (miniMap.firstShownRank + row == playerEntry + 1) {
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
                if(miniMap.firstShownRank==(-99)){
                    // firstShownRank is the one-based position of the top visible row. With 10 of 30
                    // rows shown, the top can be at most 21. A player in rows 21 to 30 gets the
                    // last page. Otherwise the player's row is placed fourth from the top; for
                    // example, playerEntry 7 is row 8, so the top is 5, and the top is clamped to 1
                    // near the start.
                    if((playerEntry+1)>(20)){
                        miniMap.firstShownRank=21;
                    }else{
                        miniMap.firstShownRank=playerEntry+1-3;
                        if(miniMap.firstShownRank<1){
                            miniMap.firstShownRank=1;
                        }
                    }
                }
                for(int row = 0; row < 10; ++row) {
                    // With firstShownRank kept between 1 and 21, firstShownRank - 1 + row stays within 0
                    // to 29 for all four 30-entry arrays.
                    textRenderer.drawText(new StringBuffer().append("").append(fieldPlaces[miniMap.firstShownRank - 1 + row]).toString(), 20, 44 + row * 13, 2, g);
                    if(miniMap.firstShownRank + row==playerEntry+1){
                        textRenderer.drawText(playerName, 54, 44 + row * 13, 2, g);
                    }else if(playsFifthGolfer && playerNames[fieldGolfers[miniMap.firstShownRank + row - 1]]=="VIJAY"){
                        textRenderer.drawText("JUAN", 54, 44 + row * 13, 2, g);
                    }else{
                        textRenderer.drawText(playerNames[fieldGolfers[miniMap.firstShownRank + row - 1]], 54, 44 + row * 13, 2, g);
                    }
                    // Scores are right-aligned to end at x 133.
                    int scoreX = 133 - measureText(new StringBuffer().append("").append(fieldScores[miniMap.firstShownRank - 1 + row]).toString(), 2);
                    textRenderer.drawText(new StringBuffer().append("").append(fieldScores[miniMap.firstShownRank - 1 + row]).toString(), scoreX, 44 + row * 13, 2, g);
                    textRenderer.drawText(new StringBuffer().append("").append(fieldHoles[miniMap.firstShownRank - 1 + row]).toString(), 140, 44 + row * 13, 2, g);
                    // The H after the hole count moves right by 4 px for two-digit counts.
                    if(fieldHoles[miniMap.firstShownRank - 1 + row]<10){
                        textRenderer.drawText("H", 148, 44 + row * 13, 2, g);
                    }else{
                        textRenderer.drawText("H", 152, 44 + row * 13, 2, g);
                    }
                }
                // Arrows show only where scrolling is possible: up unless at the top, down unless
                // at position 21.
                if(miniMap.firstShownRank!=1){
                    drawArrow(1,168,30,g);
                }//up arrow
                if(miniMap.firstShownRank!=21){
                    drawArrow(2,0,164,g);
                }//down arrow
                textRenderer.drawSoftKeyLabels("", strings[1], g);
                break;
            case 1: {
                int offset;
                // cardShowsFirstHalf chooses the half of the table shown; -47 shifts the drawing left to
                // reveal the second half.
                if(cardShowsFirstHalf){
                    offset=0;
                }else{
                    offset=-47;
                }
                // The card title names the round type.
                if(roundType==3){
                    drawCenteredText(new StringBuffer().append(strings[91]).append(" ").toString(),true, g);
                }else if(roundType==6){
                    drawCenteredText(strings[92],true, g);
                }else if(roundType==1){
                    drawCenteredText(strings[93],true, g);
                }else{
                    drawCenteredText(strings[94],true, g);
                }

                // The grid is drawn first and the cells on top, both shifted by the same offset.
                drawEntryScreen(offset, g);
                drawScoreTable(offset, g);
                if(cardShowsFirstHalf){
                    drawArrow(4,170,174,g);
                }else{
                    drawArrow(3,0,174,g);
                }
                if(textRenderer.roundPaused){
                    textRenderer.drawSoftKeyLabels("", strings[7], g);
                }else{
                    switch(roundType){
                        case 3:
                            textRenderer.drawSoftKeyLabels("", strings[7], g);
                            break;
                        case 5:
                        case 6:
                            textRenderer.drawSoftKeyLabels("", strings[7], g);
                            break;
                        default:
                            textRenderer.drawSoftKeyLabels("", strings[7], g);
                            break;
                    }
                }
                break;
            }
            case 3:
                // gameOver is computed only on the result page, so the resultPage 3 branches below that
                // read it see a value from this same call. On any other page it stays false.
                gameOver = isRoundOver();
                // The result page's title and text depend on whether the player won, a play-off is
                // due, or the round type; losses in the challenge show the place.
                drawCenteredText(strings[61],false, g);
                g.setColor(6008639);
                //text for round win
                if(gameOver){
                    if(playoffNeeded){
                        textRenderer.drawText(strings[95], (176 - measureText(strings[95], 1)) / 2, 70, 1, g);
                        textRenderer.drawText(strings[96], (176 - measureText(strings[96], 1)) / 2, 90, 1, g);
                    }else{
                        textRenderer.drawText(strings[97], (176 - measureText(strings[97], 1)) / 2, 70, 1, g);
                        textRenderer.drawText(strings[98], (176 - measureText(strings[98], 1)) / 2, 90, 1, g);
                        if(roundType==3){
                            textRenderer.drawText(strings[99], (176 - measureText(strings[99], 1)) / 2, 110, 1, g);
                            if(!challengeWon){
                                textRenderer.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
                                textRenderer.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
                            }
                        }else if(roundType==6){
                            textRenderer.drawText(new StringBuffer().append(strings[92]).append(strings[102]).toString(), (176 - measureText(new StringBuffer().append(strings[92]).append(strings[102]).toString(), 1)) / 2, 110, 1, g);
                            if(!matchPlayWon){
                                textRenderer.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
                                textRenderer.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
                            }
                        }else if(roundType==1){
                            textRenderer.drawText(new StringBuffer().append(strings[93]).append(strings[102]).toString(), (176 - measureText(new StringBuffer().append(strings[93]).append(strings[102]).toString(), 1)) / 2, 110, 1, g);
                        }else{
                            textRenderer.drawText(new StringBuffer().append(strings[94]).append(strings[102]).toString(), (176 - measureText(new StringBuffer().append(strings[94]).append(strings[102]).toString(), 1)) / 2, 110, 1, g);
                            if(!strokePlayWon){
                                textRenderer.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
                                textRenderer.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
                            }
                        }
                    }

                }else{
                    //text for round loss
                    if(roundType==3){
                        // The suffix follows the last digit of the place, but 11 to 13 take the
                        // generic one; for example, 22 takes strings[105] and 12 and 47 take strings[90].
                        String placeText = Integer.toString(fieldPlaces[playerEntry]);
                        String placeWithSuffix;
                        if(fieldPlaces[playerEntry]/10==1){
                            placeWithSuffix = new StringBuffer().append(placeText).append(strings[90]).toString();
                        }else if(fieldPlaces[playerEntry]%10==1){
                            placeWithSuffix = new StringBuffer().append(placeText).append(strings[104]).toString();
                        }else if(fieldPlaces[playerEntry]%10==2){
                            placeWithSuffix = new StringBuffer().append(placeText).append(strings[105]).toString();
                        }else if(fieldPlaces[playerEntry]%10==3){
                            placeWithSuffix = new StringBuffer().append(placeText).append(strings[106]).toString();
                        }else{
                            placeWithSuffix = new StringBuffer().append(placeText).append(strings[90]).toString();
                        }

                        // The challenge shows the player's place with its suffix.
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
                // While playoffNeeded is set (another round is on offer), both soft keys are shown.
                if(playoffNeeded){
                    textRenderer.drawSoftKeyLabels(strings[5], strings[6], g);
                }else if(!gameOver){
                    if(roundType==1){
                        textRenderer.drawSoftKeyLabels(strings[6], strings[5], g);
                    }else{
                        textRenderer.drawSoftKeyLabels("", strings[7], g);
                    }
                }else{
                    textRenderer.drawSoftKeyLabels("", strings[7], g);
                }
                break;
            default:
                break;
        }
        switch(keyAction){
            // Up and down scroll the ranking one row, only in the challenge and only on page 0.
            case 1:
                heldKeyCode=0;
                switch(roundType){
                    case 3:
                        if((miniMap.resultPage)==0){
                            miniMap.firstShownRank--;
                            if(miniMap.firstShownRank<1){
                                miniMap.firstShownRank=1;
                            }

                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                heldKeyCode=0;
                switch(roundType){
                    case 3:
                        if((miniMap.resultPage)==0){
                            miniMap.firstShownRank++;
                            if(miniMap.firstShownRank>(21)){
                                miniMap.firstShownRank=21;
                            }
                        }
                        break;
                    default:
                        break;
                }

                break;
            // Left shows the first half of the card and right the second.
            case 3:
                heldKeyCode=0;
                cardShowsFirstHalf=true;
                break;
            case 4:
                cardShowsFirstHalf=false;
                heldKeyCode=0;
                break;
            case 5:
            case 7: {
                heldKeyCode=0;
                // A paused round on the scorecard page skips all round handling and goes
                // straight to screen 102.
                if(textRenderer.roundPaused && miniMap.resultPage==1){
                    screenState=102;
                    return;
                }
                // Confirm is handled per round type and per page.
                switch(roundType){
                    case 1:
                        heldKeyCode=0;
                        switch (miniMap.resultPage) {
                            case 1:
                                // A hole is passed when its stroke count in row 0 is at or under
                                // par, and parTable is indexed by currentHole - 1. Reaching a hole
                                // beyond maxLevel (up to 18) records it, saves, and switches to
                                // screen 114 before the holeCount check, so the unlock takes
                                // precedence over ending the round.
                                if (scoreCard[currentHole - 1] <= parTable[currentHole - 1]) {
                                    currentHole++;
                                    if (currentHole > maxLevel && currentHole <= 18) {
                                        maxLevel = (byte) currentHole;
                                        subState = 3;
                                        screenState = SCREEN_PROMPT;
                                        saveGame(false);
                                        return;
                                    }
                                    if (currentHole > holeCount) {
                                        hasPendingScores = true;
                                        break;
                                    }
                                    screenState = 113;
                                    break;
                                }
                                // A hole over par shows the result page; confirming there replays
                                // the same hole with its score cleared, or ends the round when
                                // past holeCount.
                                miniMap.resultPage = 3;
                                transitionOpening = false;
                                break;
                            case 3:
                                if (currentHole <= holeCount) {
                                    screenState = 113;
                                    scoreCard[currentHole - 1] = 0;
                                    break;
                                }
                                hasPendingScores = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (miniMap.resultPage) {
                            // From the ranking, confirm shows the scorecard with totals up to the
                            // current hole.
                            case 0:
                                heldKeyCode=0;
                                miniMap.firstShownRank=-99;
                                miniMap.resultPage=1;
                                moveCount=0;
                                computeTotals(currentHole);
                                break;
                            case 1:
                                // -99 makes the ranking start near the player's row again next
                                // time.
                                miniMap.firstShownRank=-99;
                                currentHole++;
                                if(currentHole>holeCount){
                                    // After the last hole, each (skillLevel, level) pair has a
                                    // final level: 0 with 1, 1 with 2, 2 with 4. Reaching it ends
                                    // play on the result page. Otherwise the level advances, play
                                    // restarts at hole 1 and fieldHoles is cleared.
                                    if((skillLevel==0 && level==1) || (skillLevel==1 && level==2) || (skillLevel==2 && level==4)){
                                        miniMap.resultPage=3;
                                        return;
                                    }
                                    level++;
                                    currentHole=1;
                                    // fieldPlaces and fieldHoles both hold 30 entries, so this bound
                                    // covers all of fieldHoles.
                                    for(int i = 0; i<fieldPlaces.length; i++){
                                        fieldHoles[i]=0;
                                    }
                                }
                                // Each new challenge hole resets the turn flags and calls
                                // resetGame, which also saves the round.
                                if(currentHole<=holeCount){
                                    competitiveRound=true;
                                    textRenderer.roundPaused=false;
                                    if (playerCount > 1) {
                                        for ( int i = 0; i < playerCount; i++) {
                                            playerDone[playerOrder[i]] = false;
                                            cellConfirmed[playerOrder[i]] = false;
                                            playerStrokes[playerOrder[i]] = 0;
                                        }
                                    }
                                    resetGame();
                                }
                                break;
                            case 3:
                                // Leaving the result page clears the saved round and writes the
                                // record.
                                hasSavedRound=false;
                                saveGame(hasSavedRound);
                                // Each round type sets its own completion flag once: roundType 3
                                // sets challengeWon, 5 sets strokePlayWon and 6 sets matchPlayWon.
                                // allWon becomes true only when all three are set.
                                if(gameOver && !(allWon) && !(challengeWon)){
                                    challengeWon = true;
                                    if(challengeWon && matchPlayWon && strokePlayWon){
                                        allWon = true;
                                    }
                                }
                                int points = fieldScores[playerEntry];
                                // A high-score entry is offered only when skillLevel is 2 and
                                // the total is negative. scoreBoard is kept in ascending order, so
                                // the new score goes into the first slot whose score is greater
                                // than or equal to it. If no slot qualifies, editIndex stays -1
                                // and the scores are only marked pending.
                                if(skillLevel==2 && points<0){
                                    editIndex=-1;
                                    // scoreBoard is searched from the top; -5 against rows holding
                                    // -8, -3 and 0 stops at the -3 row.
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
                                            highScoreGolfers[i+1]=highScoreGolfers[i];
                                        }
                                        scoreBoard[editIndex]=points;
                                        names[editIndex]=playerName;
                                        highScoreGolfers[editIndex]=chosenGolfer;
                                        editing=false;
                                        saveGame(hasSavedRound);
                                        // Screen 116 shows the updated table; editing is false, so
                                        // the new row shows playerName without the editor.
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
                        switch (miniMap.resultPage) {
                            case 1:
                                // In a play-off, each confirm first checks whether the tie is
                                // resolved; if so the result page opens.
                                if(inPlayoff){
                                    // This call is made for its effect on playoffNeeded; the returned
                                    // value is not used here.
                                    isRoundOver();
                                    if(!playoffNeeded){
                                        miniMap.resultPage=3;
                                        finished2 = true;
                                        break;
                                    }
                                }
                                currentHole++;
                                if(currentHole>holeCount){
                                    if(isRoundOver() && playoffNeeded){
                                        playoffNeeded = false;
                                        // Holes are played in the order given by playoffHoles,
                                        // with playoffIndex as the position. If a continued game
                                        // still has holes left, it moves to the next one.
                                        // Otherwise a fresh 18-hole order is built and all four
                                        // score rows are cleared.
                                        if(inPlayoff && (playoffIndex + 1) < 18){
                                            playoffIndex++;
                                        }else{
                                            inPlayoff = true;
                                            hasSavedRound = false;
                                            courseSide = 3;
                                            playoffHoleCount = 18;
                                            for(int i = 0; i < 18; i++){
                                                playoffHoles[i] = i + 1;
                                                for(int j = 0; j < 4; j++){
                                                    scoreCard[j * 18 + i] = 0;
                                                }
                                            }
                                            // shuffle the hole order by random neighbour swaps
                                            for(int i = 0; i < 30; i++ ){
                                                int swapIndex = Math.abs(GameUtils.randomBelow(17));
                                                int swapped = playoffHoles[swapIndex];
                                                playoffHoles[swapIndex] = playoffHoles[swapIndex + 1];
                                                playoffHoles[swapIndex + 1] = swapped;
                                            }
                                            playoffIndex = 0;
                                        }
                                        // The next play-off hole comes from the shuffled order.
                                        currentHole = playoffHoles[playoffIndex];
                                        competitiveRound=true;
                                        textRenderer.roundPaused=false;
                                        if (playerCount > 1) {
                                            for ( int i = 0; i < playerCount; i++) {
                                                playerDone[playerOrder[i]] = false;
                                                cellConfirmed[playerOrder[i]] = false;
                                                playerStrokes[playerOrder[i]] = 0;
                                            }
                                        }
                                        resetGame();
                                        break;
                                    }
                                    miniMap.resultPage=3;
                                    finished2 = true;
                                    break;
                                }
                                // A normal next hole: play-off state is cleared and the tie rule
                                // below decides who plays first.
                                competitiveRound=true;
                                inPlayoff = false;
                                textRenderer.roundPaused=false;
                                isActive = true;
                                // currentHole was already advanced, so currentHole - 2 is the
                                // zero-based index of the hole just finished, and playerOrder[n] *
                                // 18 selects that player's row of scoreCard. When both players
                                // scored the same there and the leader is not honourPlayer, the order
                                // flips. The flip assumes exactly two players numbered 0 and 1.
                                if(scoreCard[playerOrder[0] * 18 + currentHole - 2] == scoreCard[playerOrder[1] * 18 + currentHole - 2] && playerOrder[0] != honourPlayer){
                                    playerOrder[0] = playerOrder[1];
                                    playerOrder[1] = 1 - playerOrder[0];
                                }
                                // The order's first player becomes the new honour holder.
                                honourPlayer = playerOrder[0];
                                if (playerCount > 1) {
                                    for ( int i = 0; i < playerCount; i++) {
                                        playerDone[playerOrder[i]] = false;
                                        cellConfirmed[playerOrder[i]] = false;
                                        playerStrokes[playerOrder[i]] = 0;
                                    }
                                }
                                resetGame();
                                break;
                            case 3:
                                hasSavedRound=false;
                                saveGame(hasSavedRound);
                                if(gameOver && !(allWon) && !strokePlayWon){
                                    strokePlayWon=true;
                                    if(challengeWon && matchPlayWon && strokePlayWon){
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
                        switch (miniMap.resultPage) {
                            case 1:
                                if(inPlayoff){
                                    isRoundOver();
                                    if(!playoffNeeded){
                                        miniMap.resultPage=3;
                                        finished2=true;
                                        break;
                                    }
                                }
                                // If canClinch() is true, currentHole jumps straight past the last
                                // hole, so this round ends on the next check instead of playing
                                // the remaining holes.
                                if(canClinch()){
                                    // Match play stops early once the lead cannot be caught.
                                    currentHole = holeCount + 1;
                                }else{
                                    currentHole++;
                                }
                                if(currentHole>holeCount){
                                    if(isRoundOver() && playoffNeeded){
                                        playoffNeeded = false;
                                        // Same hole-order rule as the roundType 5 path: advance
                                        // playoffIndex while holes remain, otherwise rebuild and
                                        // reshuffle all 18.
                                        if(inPlayoff && (playoffIndex + 1) < 18){
                                            playoffIndex++;
                                        }else{
                                            inPlayoff = true;
                                            hasSavedRound = false;
                                            courseSide = 3;
                                            playoffHoleCount = 18;
                                            for(int i = 0; i < 18; i++){
                                                playoffHoles[i] = i + 1;
                                                for(int j = 0; j < 4; j++){
                                                    scoreCard[j * 18 + i] = 0;
                                                }
                                            }
                                            // shuffle the hole order by random neighbour swaps
                                            for(int i = 0; i < 30; i++ ){
                                                // The bound of 17 keeps swapIndex + 1 inside the 18
                                                // entries of playoffHoles.
                                                int swapIndex = Math.abs(GameUtils.randomBelow(17));
                                                int swapped = playoffHoles[swapIndex];
                                                playoffHoles[swapIndex] = playoffHoles[swapIndex + 1];
                                                playoffHoles[swapIndex + 1] = swapped;
                                            }
                                            playoffIndex = 0;
                                        }
                                        currentHole = playoffHoles[playoffIndex];
                                        competitiveRound=true;
                                        textRenderer.roundPaused=false;
                                        isActive = true;
                                        if (playerCount > 1) {
                                            for ( int i = 0; i < playerCount; i++) {
                                                playerDone[playerOrder[i]] = false;
                                                cellConfirmed[playerOrder[i]] = false;
                                                playerStrokes[playerOrder[i]] = 0;
                                            }
                                        }
                                        resetGame();
                                        break;
                                    }
                                    // A finished match with no play-off opens the result page.
                                    miniMap.resultPage = 3;
                                    break;
                                }
                                competitiveRound=true;
                                textRenderer.roundPaused=false;
                                isActive = true;
                                // Same tie rule as the roundType 5 path: currentHole - 2 is the
                                // hole just played, and on a tie the order flips unless
                                // playerOrder[0] already equals honourPlayer.
                                if(scoreCard[playerOrder[0] * 18 + currentHole - 2] == scoreCard[playerOrder[1] * 18 + currentHole - 2] && playerOrder[0] != honourPlayer){
                                    playerOrder[0] = playerOrder[1];
                                    playerOrder[1] = 1 - playerOrder[0];
                                }
                                honourPlayer = playerOrder[0];
                                if (playerCount > 1) {
                                    for ( int i = 0; i < playerCount; i++) {
                                        playerDone[playerOrder[i]] = false;
                                        cellConfirmed[playerOrder[i]] = false;
                                        playerStrokes[playerOrder[i]] = 0;
                                    }
                                }
                                resetGame();
                                break;
                            case 3:
                                hasSavedRound = false;
                                saveGame(hasSavedRound);
                                if(gameOver && !(allWon) && !(matchPlayWon)){
                                    matchPlayWon = true;
                                    if(challengeWon && matchPlayWon && strokePlayWon){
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
            // Back acts only on the result page; elsewhere it returns at once. In practice it ends
            // the round.
            case 6:
                heldKeyCode=0;
                if(miniMap.resultPage!=3){
                    return;
                }
                if(roundType==1){
                    hasPendingScores = true;
                }
                break;
            default:
                break;
        }
        // This is the common exit for every round type. currentHole goes back to 1, the 40 assets
        // for screen 102 are preloaded, and the game moves to screen 112 with 102 as the next
        // screen.
        if (hasPendingScores) {
            // The menu assets for screen 102 are loaded in one go here, instead of one per frame
            // as in the loading screens.
            currentHole = 1;
            textRenderer.reset();
            releaseResources();
            loadStep = 0;
            // The static loadStep serves as the loop counter and is reset to 0 again after the loop
            // ends.
            for(; loadStep < 40; ++loadStep){
                loadAsset(null, 102,loadStep);
            }
            loadStep=0;
            cursorTick = 0;
            miniMap.resultPage = 1;
            moveCount = 0;
            computeTotals(currentHole);
            nextScreen = 102;
            animStep = 0;
            transitionOpening = false;
            screenState = SCREEN_TRANSITION;
            return;
        }
    }

	public int hitCount = 0;
	public int[] speeds = new int[2];

	/**
	 * Screen 113: readies every helper for currentHole, resets each player's ball and strokes and,
	 * at the first hole of the part being played, the running totals, then opens the hole with a
	 * style-1 transition.
	 */
	private void prepareHole(Graphics graphics) {
		finished = false;
		playState = 201;
		// Exceptions from the helper resets are printed and setup continues.
		try {
			mapView.onEnterLevel();
			ballController.reset();
			ballController.prepare();
			scrollingLandscape.reset(true);
			swingMeter.reset();
			mapView.updateTarget();

			// Strokes are zeroed after the meter reset, so every hole starts at 0.
			swingMeter.strokeCount = 0;
			avatar.reset();

			miniMap.reset();

		} catch (Exception e) {e.printStackTrace();}

		// Every player starts from the ball position the resets have just set.
		if (playerCount > 1) {
			for (int i = 0; i < playerCount; i++) {
				playerDone[i] = false;
				lastBallPos[i][0] = ballController.ballX;
				lastBallPos[i][1] = ballController.ballY;
				playerStrokes[i] = 0;
			}
		}

		// Totals restart on hole 1, or on hole 10 when a type 5 or 6 round plays the back nine.
		if (roundType != 6 && roundType != 5 || courseSide != 1) {
			if (currentHole == 1) {
				for (int i = 0; i < playerCount; i++) {
					frontTotals[i] = 0;
					backTotals[i] = 0;
				}

				frontPar = 0;
				backPar = 0;
			}
		} else if (currentHole == 10) {
			for (int i = 0; i < playerCount; i++) {
				frontTotals[i] = 0;
				backTotals[i] = 0;
			}

			frontPar = 0;
			backPar = 0;
		}

		heldKeyCode = 0;
		playState = 201;
		// No tip is running as a hole opens; updateFrame offers tip 0 after the info fade.
		tipIndex = -1;
		nextScreen = 103;
		transitionStyle = 1;
		animStep = 0;
		transitionOpening = false;
		screenState = SCREEN_TRANSITION;
		isActive = true;
		MapView.needsRecalc = true;
		mapView.needsFullRedraw = true;
	}

	/**
	 * Screen 114 shows one of five messages picked by subState, then acts on confirm or back.
	 */
	private void drawScreen2(Graphics graphics) {
		drawCenteredText(strings[61], false, graphics);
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
			textRenderer.drawText(strings[120] + currentHole + strings[102],
				(176 - measureText((new StringBuffer()).append(strings[120]).append(currentHole).append(strings[102]).toString(), 0)) / 2, 84, 0, graphics);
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
				heldKeyCode = 0;
				if (subState == 0) {
					// Quitting saves first, except in round type 1 or when textRenderer.roundPaused
					// is false.
					if (textRenderer.roundPaused && roundType != 1) {
						if (textRenderer.roundPaused && (roundType == 3 || roundType == 6 || roundType == 5)) {
							hasSavedRound = true;
						} else {
							hasSavedRound = false;
						}
						saveGame(hasSavedRound);
					}

					// Confirming subState 0 closes the application after any save.
					GolfMIDlet.shutdown();
				}

				if (subState == 1) {
					if (roundType != 1) {
						// Round types 3, 5 and 6 save with hasSavedRound set.
						if (roundType == 3 || roundType == 6 || roundType == 5) {
							hasSavedRound = true;
						} else {
							hasSavedRound = false;
						}
						saveGame(hasSavedRound);
					}

					// Returning to the menu drops the round: the menu is reset, the round's assets
					// freed and the menu assets reloaded.
					textRenderer.setMenu(0);
					textRenderer.roundPaused = false;

					releaseResources();
					// loadStep counts the 40 load steps, so it must be reset
					// afterwards for later screens.
					loadStep = 0;
					while (loadStep < 40) {
						loadAsset(null, 102, loadStep++);
					}

					loadStep = 0;
					cursorTick = 0;
					screenState = 102;
					// The player is reset to the default name, stats and look with no fifth
					// golfer.
					playsFifthGolfer = false;
					skillLevel = 0;
					playerName = "Player";
					activeStats = chosenStats;
					golferLook = 0;
				}
				// Confirming the sound question turns sound on; back turns it off.
				if (subState == 2) {
					screenState = 115;
					soundOn = true;
				}
				if (subState == 3) {
					screenState = 113;
				}
				// A found saved round is discarded by going on: the challenge opens its title
				// screen, other rounds start loading.
				if (subState == 4) {
					if (textRenderer.selectedId == 3) {
						screenState = 118;
					} else {
						screenState = 122;
						loadStep = 0;
						cursorTick = 0;
					}
				}
				break;

			case 6:
				heldKeyCode = 0;
				if (subState == 0) {
					screenState = 102;
				} else if (subState == 1) {
					screenState = 102;
				} else if (subState == 2) {
					screenState = 115;
					// Unpauses or pauses sound through the inverse of soundOn.
					soundOn = false;
					GameUtils.setSoundPaused(!soundOn);
				}
				// Back from the saved-round prompt reopens the skill menu with the same skill
				// selected.
				if (subState == 4) {
					menuSelection = skillLevel + 1;
					screenState = 110;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Estimates the pixel width of text by summing advances from row 0 of MenuPanel.glyphAdvances:
	 * letters use indexes 0 to 25 and digits 26 to 35, some symbols have fixed slots, and a space
	 * counts 5, or 4 with spacing. With non-zero spacing each glyph is 2 px narrower and then 1 px
	 * wider, a net loss of 1; "AB" with spacing is adv[0] + adv[1] - 2.
	 */
	public int measureText(String text, int spacing) {
		int width = 0;

		text = text.toUpperCase();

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

				// Characters not listed and not letters are taken as digits: index char - 48 + 26,
				// so '0' maps to 26 and '9' to 35.
				default:
					if (text.charAt(index) >= 'A' && text.charAt(index) <= 'Z') {
						width += MenuPanel.glyphAdvances[0][text.charAt(index) - 65] - fontSize;
					} else {
						width += MenuPanel.glyphAdvances[0][(text.charAt(index) - 48) + 26] - fontSize;
					}
					break;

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

	/**
	 * In two-player round types 5 and 6, makes playerOrder[0] the current player and loads that
	 * side's name, stats and look. Player 0 is played from the keys, with input unlocked and
	 * computer turns cleared; player 1 locks input and flags a computer turn for the next frame.
	 * playsFifthGolfer swaps which side uses the fifth golfer's row.
	 */
	public void selectPlayer() {
		if (roundType == 6 || roundType == 5) {
			currentPlayer = playerOrder[0];
			if (currentPlayer == 0) {
				Flags.inputLocked = false;
				computerTurn = false;
				computerTurnStarting = false;
				if (playsFifthGolfer) {
					playerName = "VIJAY";
					activeStats = golferStats[4];
					golferLook = 14;
				} else {
					playerName = defaultName;
					activeStats = chosenStats;
					golferLook = clubIndex;
				}
			} else {
				Flags.inputLocked = true;
				computerTurnStarting = true;
				if (playsFifthGolfer) {
					playerName = opponentName;
					activeStats = chosenStats;
					golferLook = clubIndex;
				} else {
					playerName = "VIJAY";
					activeStats = golferStats[4];
					golferLook = 14;
				}
			}
			// Restores the chosen player's saved stroke count and hit count, so the order here must match
			// the one used when saving.
			swingMeter.strokeCount = playerStrokes[currentPlayer];
			hitCount = speeds[currentPlayer];
			// The golfer sheet is reloaded for the new look every time the turn changes.
			avatar.loadGolferSheet(golferLook);
		}
	}

	// Moves the current player to its place in the play order (farthest from the hole plays first).
	public void insertPlayerOrder() {
		// Skipped when the current player is still playing but the second player in order has
		// already finished.
		if (playerDone[currentPlayer] || !playerDone[playerOrder[1]]) {
			int dist = Trig.distance(lastBallPos[currentPlayer][0], lastBallPos[currentPlayer][1], mapView.goalX, mapView.goalY);
			// A finished but unconfirmed player within 4 units of the goal keeps its place.
			if (cellConfirmed[currentPlayer] || !playerDone[currentPlayer] || dist > 4) {
				// insertAt starts at the last place and is found by comparing with players from
				// position 1 on: confirmed players by strokes, done players by distance to the
				// goal, and a player still playing stops before the first done player or before a
				// nearer ball.
				int insertAt = playerCount - 1;
				if (cellConfirmed[currentPlayer]) {
					for (int i = 1; i < playerCount; i++) {
						if (cellConfirmed[playerOrder[i]] && playerStrokes[playerOrder[i]] > playerStrokes[currentPlayer]) {
							insertAt = i - 1;
							break;
						}
					}
				} else if (playerDone[currentPlayer]) {
					for (int i = 1; i < playerCount; i++) {
						if (playerDone[playerOrder[i]] && dist > Trig.distance(lastBallPos[playerOrder[i]][0], lastBallPos[playerOrder[i]][1], mapView.goalX, mapView.goalY)) {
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
						if (dist > Trig.distance(lastBallPos[playerOrder[i]][0], lastBallPos[playerOrder[i]][1], mapView.goalX, mapView.goalY)) {
							insertAt = i - 1;
							break;
						}
					}
				}
				// Entries 1 to insertAt shift forward one place and the current player, taken to
				// be at position 0, fills the gap. With two players and insertAt 1, {0, 1} becomes
				// {1, 0}; with insertAt 0 nothing moves.
				for (int j = 1; j <= insertAt; j++) {
					playerOrder[j - 1] = playerOrder[j];
				}
				playerOrder[insertAt] = currentPlayer;
			}
		}
	}

	public void sortPlayers() {
		int temp;
		for (int i = 0; i < playerCount; i++) {
			for (int j = i + 1; j < playerCount; j++) {
				// Scores are stored 18 per player, at player * 18 + hole - 1, with currentHole as
				// the 1-based hole. For example, player 1 on hole 3 reads index 20. This exchange
				// sort puts the lowest score for the hole first.
				if (scoreCard[(playerOrder[i] * 18) + currentHole - 1] > scoreCard[(playerOrder[j] * 18) + currentHole - 1]) {
					temp = playerOrder[i];
					playerOrder[i] = playerOrder[j];
					playerOrder[j] = temp;
				}
			}
		}
	}

	/**
	 * Decides whether the player has won (true) and sets playoffNeeded for a tie. A type 5 tie
	 * also sets playerCount and playerOrder to the tied players, and a type 6 tie sets playerCount
	 * to 2.
	 */
	public boolean isRoundOver() {
		boolean allowOver = true;
		int total[] = { 0, 0 };
		playoffNeeded = false;
		int begin = 0;
		int end = 18;

		// begin and end are hole indexes: the back nine covers 9 to 17, the front nine 0 to 8,
		// otherwise 0 to 17.
		if (courseSide == 1)
			begin = 9;

		if (courseSide == 0)
			end = 9;

		switch (roundType) {
			case 1:
				// Practice is won only once past the last hole with row 0's last hole at or under
				// par.
				if (currentHole > end && (scoreCard[end - 1] - parTable[end - 1]) <= 0)
					allowOver = true;
				else
					allowOver = false;
				playoffNeeded = false;
				break;

			case 3:
				playoffNeeded = false;
				// The challenge is won only when the player's entry is first in the sorted field.
				if (playerEntry == 0)
					allowOver = true;
				else
					allowOver = false;
				break;

			// Totals per player decide; for example totals 70 and 70 tie for the lowest, player 0
			// is among them, so a play-off is set up for both. With 72 against 70 only player 1
			// has the lowest and the result is false.
			case 5:
				if (!inPlayoff) {
					for (int i = begin; i < end; i++) {
						for (int j = 0; j < playerCount; j++)
							total[j] += scoreCard[(j * 18) + i];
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
						playoffNeeded = true;
						playerCount = count;
						for (int k = 0; k < count; k++)
							playerOrder[k] = playerArray[k];
						break;
					}
					playoffNeeded = false;
					break;
				}

				// In a play-off only the current hole counts: row 0 at or under row 1 wins, and
				// equal counts call for another hole.
				if (scoreCard[currentHole - 1] <= scoreCard[18 + currentHole - 1])
					allowOver = true;
				else
					allowOver = false;

				if (scoreCard[currentHole - 1] == scoreCard[18 + currentHole - 1])
					playoffNeeded = true;
				break;

			// Match play counts holes where row 0's value is higher, that is 1 against -1 once a
			// hole is scored. More holes won gives true, fewer gives false, and equal counts give
			// true with a play-off.
			case 6:
				if (!inPlayoff) {
					for (int i = begin; i < end; i++) {
						if (scoreCard[(0 * 18) + i] > scoreCard[(1 * 18) + i]) {
							total[0]++;
						} else if (scoreCard[(0 * 18) + i] < scoreCard[(1 * 18) + i]) {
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
					allowOver = true;
					playoffNeeded = true;
					playerCount = 2;
					break;
				}

				// In a match play-off the current hole decides: 1 wins, 0 halves and calls for
				// another hole, -1 loses.
				if (scoreCard[currentHole - 1] >= 0)
					allowOver = true;
				else
					allowOver = false;

				if (scoreCard[currentHole - 1] == 0)
					playoffNeeded = true;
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

		// begin and end are one-based holes; back is how many holes must be played before the
		// early check starts.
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

		if (currentHole != end) {
			if ((currentHole - begin + 1) < back) {
				flag = false;
			} else {
				// For an 18-hole match at hole 12, 6 holes remain; a lead of 9 holes won against 2
				// is more than 2 + 6, so the match is decided.
				int remaining = (end - begin + 1) - (currentHole - begin + 1);
				for (int i = begin; i <= currentHole; i++) {
					if (scoreCard[(0 * 18) + i - 1] > scoreCard[(1 * 18) + i - 1])
						lead += 1;
					else if (scoreCard[(0 * 18) + i - 1] < scoreCard[(1 * 18) + i - 1])
						trail += 1;
					else
						draw += 1;
				}
				if (lead > trail + remaining || trail > lead + remaining)
					flag = true;
			}
		} else {
			// The last hole of the part always ends the match.
			flag = true;
		}

		return flag;
	}

	/**
	 * In match play, once the lowest confirmed count for the hole is known and no unfinished
	 * player can tie it with one more stroke, the unfinished players are finished and charged 2
	 * extra strokes. Other round types do nothing.
	 */
	void resolveHoleMatch() {
		int location = -1, lowestScore = 9999;

		if (roundType == 6) {
			for (int i = 0; i < playerCount; i++) {
				if (cellConfirmed[playerOrder[i]]) {
					if (scoreCard[(playerOrder[i] * 18) + currentHole - 1] < lowestScore) {
						lowestScore = scoreCard[(playerOrder[i] * 18) + currentHole - 1];
						location = i;
					}
				}
			}
			if (location == -1) {
				return;
			}
			else {
				boolean settled = true;

				for (int i = 0; i < playerCount; i++) {
					// An unfinished player with 3 strokes against a confirmed 4 can still tie,
					// since 3 + 1 is not above 4, so the hole is not settled; with 4 strokes it
					// is, and the player is recorded with 6.
					if (!cellConfirmed[playerOrder[i]] && (scoreCard[(playerOrder[i] * 18) + currentHole - 1] + 1) <= lowestScore) {
						settled = false;
						break;
					}
				}

				if (settled) {
					for (int i = 0; i < playerCount; i++) {
						if (!cellConfirmed[playerOrder[i]]) {
							cellConfirmed[playerOrder[i]] = true;
							playerDone[playerOrder[i]] = true;
							if (i != location) {
								scoreCard[(playerOrder[i] * 18) + currentHole - 1] += 2;
							}
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * Draws a horizontal bar: a 6 px left cap from the overlay image drawn through a transform, a
	 * colour strip over width - 12 and a right cap, each clipped to its own rectangle.
	 */
	public void drawMeterBar(Graphics graphics, int x, int y, int width) {
		graphics.setClip(x, y + 1, 6, 15);
		GameUtils.drawRegionTransformed(graphics, MenuPanel.overlayImage, x, y + 1, 3, 0, 6, 15, 1);
		int colorArray[] = { -16777216, -2164998, -7024932, -9718069, -10639163, -12021318, -13334356, -13926493, -14520170,
				-14520172, -13994095, -14124911, -13073252, -10640968, -9719363, -14133156, -16777216 };
		graphics.setClip(0, 0, 176, 208);
		GameUtils.drawColorStrip(graphics, x + 6, y, colorArray, width - 12, 69);
		graphics.setClip(x + width - 6, y + 1, 6, 15);
		graphics.drawImage(MenuPanel.overlayImage, (x + width - 6) - 3, y + 1, 0);
		graphics.setClip(0, 0, 176, 208);
		graphics.clipRect(0, 0, 176, 208);
	}

	/**
	 * Same three-part bar with 3 px caps and a strip over width - 6.
	 */
	public void drawMeterCap(Graphics graphics, int x, int y, int width) {
		graphics.setClip(x, y + 1, 3, 10);
		graphics.drawImage(MenuPanel.overlayImage, x, y + 1, 0);

		int colorArray[] = { -16777216, -1968391, -6106661, -10378820, -11429967, -11891035, -12352358, -12221291, -11563109,
				-8537922, -12490392, -16777216 };

		graphics.setClip(0, 0, 176, 0xd0);
		GameUtils.drawColorStrip(graphics, x + 3, y, colorArray, width - 6, 0x45);
		GameUtils.drawRegionTransformed(graphics, MenuPanel.overlayImage, x + width - 3, y + 1, 0, 0, 3, 10, 1);
	}

	public void drawBackground(Graphics graphics) {
		// the main menu background is only redrawn when the screen or menu changed
		if (lastBackgroundScreen != screenState || lastBackgroundScreen != 0x66 || lastBackgroundMenu != textRenderer.currentMenu) {
			// The background is repainted unless the last painted screen was 102, the current
			// screen is still 102 and the menu matches the one recorded.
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
			// The menu is recorded only on the second consecutive paint of screen 102, so after
			// any other screen the background is painted twice before it is cached.
			if (lastBackgroundScreen == screenState) {
				if (screenState == 0x66) {
					lastBackgroundMenu = textRenderer.currentMenu;
				}
			} else {
				lastBackgroundMenu = -1;
			}
			lastBackgroundScreen = screenState;
		}
	}

	/**
	 * Fills a rectangle, dark when highlighted and light otherwise; a highlighted one also gets a
	 * bevel with light top and left edges and dark right and bottom edges.
	 */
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

	/**
	 * Draws the shared background and a white title centred at y 10. The first drawText call
	 * passes no Graphics and is used only for the width it returns.
	 */
	public void drawCenteredText(String text, boolean isBig, Graphics graphics) {
		drawBackground(graphics);
		graphics.setColor(0xffffff);
		int width = textRenderer.drawText(text, 0, 0, 0, null);
		int x = (176 - width) / 2;
		textRenderer.drawText(text, x, 10, 0, graphics);
	}


// Indices into strings[]
    private static final int STR_PAR          = 19;   // label of the par row
    private static final int STR_HOLE_ROW     = 121;  // label of the hole-number row
    private static final int STR_FRONT_TOTAL  = 122;  // header above the front-nine totals
    private static final int STR_BACK_TOTAL   = 123;  // header above the back-nine totals
    private static final int STR_SCORE        = 124;  // header above the score column

    private static final int SCREEN_TRANSITION  = 112; // the bars between two screens
    /**
     * Screen drawn by drawScreen2; subState picks its message.
     */
    private static final int SCREEN_PROMPT = 114;

    

    /**
     * Draws the empty scorecard grid: the top half has holes 1 to 9 and a front total, the bottom
     * half holes 10 to 18, a back total and a score column, with hole numbers and pars. Columns
     * are 16 px apart from offsetX + 48 on top and from offsetX at the bottom.
     */
    void drawEntryScreen(int offsetX, Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(1124635);
        g.fillRect(offsetX, 30, 46, 10);
        g.fillRect(offsetX, 41, 46, 10);
        g.setColor(6008639);
        g.fillRect(offsetX, 52, 46, 10);
        g.fillRect(offsetX, 63, 46, 10);
        g.fillRect(offsetX, 74, 46, 10);
        g.fillRect(offsetX, 85, 46, 10);
        g.fillRect(0, 98, 176, 2);
        g.fillRect(0, 169, 176, 2);
        for (int i = 0; i < 9; i++) {
            g.setColor(1124635);
            g.fillRect(offsetX + 48 + i * 16, 30, 15, 10);
            g.fillRect(offsetX + 48 + i * 16, 41, 15, 10);
            g.setColor(5361002);
            g.fillRect(offsetX + 48 + i * 16, 52, 15, 10);
            g.fillRect(offsetX + 48 + i * 16, 63, 15, 10);
            g.fillRect(offsetX + 48 + i * 16, 74, 15, 10);
            g.fillRect(offsetX + 48 + i * 16, 85, 15, 10);
        }
        g.setColor(1124635);
        // At offsetX 0 the top total column starts at x 192, beyond the 176 px screen; the -47
        // shift of the second half brings it to 145.
        g.fillRect(offsetX + 48 + 144, 30, 24, 10);
        g.fillRect(offsetX + 48 + 144, 41, 24, 10);
        g.setColor(5361002);
        g.fillRect(offsetX + 48 + 144, 52, 24, 10);
        g.fillRect(offsetX + 48 + 144, 63, 24, 10);
        g.fillRect(offsetX + 48 + 144, 74, 24, 10);
        g.fillRect(offsetX + 48 + 144, 85, 24, 10);
        for (int i = 0; i < 9; i++) {
            g.setColor(1124635);
            g.fillRect(offsetX + i * 16, 101, 15, 10);
            g.fillRect(offsetX + i * 16, 112, 15, 10);
            g.setColor(5361002);
            g.fillRect(offsetX + i * 16, 123, 15, 10);
            g.fillRect(offsetX + i * 16, 134, 15, 10);
            g.fillRect(offsetX + i * 16, 145, 15, 10);
            g.fillRect(offsetX + i * 16, 156, 15, 10);
        }
        g.setColor(1124635);
        g.fillRect(offsetX + 144, 101, 24, 10);
        g.fillRect(offsetX + 144, 112, 24, 10);
        g.setColor(5361002);
        g.fillRect(offsetX + 144, 123, 24, 10);
        g.fillRect(offsetX + 144, 134, 24, 10);
        g.fillRect(offsetX + 144, 145, 24, 10);
        g.fillRect(offsetX + 144, 156, 24, 10);
        g.setColor(1124635);
        g.fillRect(offsetX + 144 + 25, 101, 46, 10);
        g.fillRect(offsetX + 144 + 25, 112, 46, 10);
        g.setColor(5361002);
        g.fillRect(offsetX + 144 + 25, 123, 46, 10);
        g.fillRect(offsetX + 144 + 25, 134, 46, 10);
        g.fillRect(offsetX + 144 + 25, 145, 46, 10);
        g.fillRect(offsetX + 144 + 25, 156, 46, 10);
        textRenderer.drawText(strings[STR_HOLE_ROW], offsetX + 3, 30 + 2, 3, g);
        textRenderer.drawText(strings[STR_PAR], offsetX + 3, 41 + 2, 3, g);
        for (int i = 0; i < 9; i++) {
            textRenderer.drawText((new StringBuffer()).append("").append(i + 1).toString(), offsetX + 48 + 3 + i * 16 + 2, 30 + 2, 3, g);
            textRenderer.drawText((new StringBuffer()).append("").append(i + 10).toString(), offsetX + 1 + i * 16 + 2, 101 + 2, 3, g);
            textRenderer.drawText((new StringBuffer()).append("").append(parTable[i]).toString(), offsetX + 48 + 3 + i * 16 + 2, 41 + 2, 3, g);
            // Back-nine pars come from parTable[9] to parTable[17] through i + 9.
            textRenderer.drawText((new StringBuffer()).append("").append(parTable[i + 9]).toString(), offsetX + 1 + i * 16 + 4, 112 + 2, 3, g);
        }
        textRenderer.drawText(strings[STR_FRONT_TOTAL], offsetX + 48 + 3 + 144, 30 + 2, 3, g);
        textRenderer.drawText(strings[STR_BACK_TOTAL], offsetX + 4 + 144 + 2, 101 + 2, 3, g);
        textRenderer.drawText(strings[STR_SCORE], offsetX + 3 + 144 + 25 + 2, 101 + 2, 3, g);
    }

    /**
     * Sums par and per-row scores from the first counted hole up to holeCount, exclusive.
     * Front-nine values go to frontPar and frontTotals, and back-nine values go to
     * backPar and backTotals.
     */
    void computeTotals(int holeCount) {
        int firstHole = 0;   // first hole index counted
        if (courseSide == 1) {
            firstHole = 9;
        }
        // Practice counts from the hole it started on, stored in chosenLevel.
        if (roundType == 1) {
            firstHole = chosenLevel - 1;
        }
        frontPar = 0;
        backPar = 0;
        if (roundType == 3) {
            // level must not exceed 4, the length of frontTotals and backTotals.
            for (int g = 0; g < level; g++) {
                frontTotals[g] = 0;
                backTotals[g] = 0;
            }
            for (int g = 0; g < level; g++) {
                // Earlier challenge games count all 18 holes and the last game stops at holeCount;
                // par is summed only for the last game.
                int gameEnd = g == level - 1 ? holeCount : 18;
                for (int h = firstHole; h < gameEnd; h++) {
                    if (h < 9) {
                        if (g == level - 1) {
                            frontPar += parTable[h];
                        }
                        frontTotals[g] += scoreCard[g * 18 + h];
                    } else {
                        if (g == level - 1) {
                            backPar += parTable[h];
                        }
                        backTotals[g] += scoreCard[g * 18 + h];
                    }
                }
            }
            if (textRenderer.roundPaused) {
                if (holeCount < 10) {
                    frontPar -= parTable[holeCount - 1];
                } else {
                    backPar -= parTable[holeCount - 1];
                }
            }
            return;
        }
        for (int i = 0; i < playerCount; i++) {
            frontTotals[i] = 0;
            backTotals[i] = 0;
        }
        for (int h = firstHole; h < holeCount; h++) {
            if (h < 9) {
                frontPar += parTable[h];
                for (int i = 0; i < playerCount; i++) {
                    // Match play counts only cells equal to 1, so the totals are holes won; wins
                    // on holes 2 and 5 give 2.
                    if (roundType == 6) {
                        if (scoreCard[playerOrder[i] * 18 + h] == 1) {
                            frontTotals[playerOrder[i]] += scoreCard[playerOrder[i] * 18 + h];
                        }
                    } else {
                        frontTotals[playerOrder[i]] += scoreCard[playerOrder[i] * 18 + h];
                    }
                }
            } else {
                backPar += parTable[h];
                for (int i = 0; i < playerCount; i++) {
                    if (roundType == 6) {
                        if (scoreCard[playerOrder[i] * 18 + h] == 1) {
                            backTotals[playerOrder[i]] += scoreCard[playerOrder[i] * 18 + h];
                        }
                    } else {
                        backTotals[playerOrder[i]] += scoreCard[playerOrder[i] * 18 + h];
                    }
                }
            }
        }
        // While textRenderer.roundPaused is set, the par of the hole in progress (holeCount - 1) is
        // taken back out. holeCount must then be at least 1, or parTable[-1] throws.
        if (textRenderer.roundPaused) {
            if (holeCount < 10) {
                frontPar -= parTable[holeCount - 1];
            } else {
                backPar -= parTable[holeCount - 1];
            }
        }
    }

    /**
     * Fills the grid from drawEntryScreen with names and per-hole cells up to the current hole,
     * coloured for under, at or over par, then the totals and the last column: score against par
     * or, in match play, holes won. A play-off shows only the holes in playoffHoles. Nothing is
     * drawn during a transition.
     */
    void drawScoreTable(int offsetX, Graphics g) {
        if (screenState == SCREEN_TRANSITION) {
            return;
        }
        int gameStart = 0;
        if (courseSide == 1) {
            gameStart = 9;
        }
        if (roundType == 1) {
            gameStart = chosenLevel - 1;
        }
        String s = defaultName;
        if (roundType == 3) {
            for (int i = 0; i < level; i++) {
                if (i == 0) {
                    s = (new StringBuffer()).append(strings[125]).append(" I").toString();
                }
                if (i == 1) {
                    s = (new StringBuffer()).append(strings[125]).append(" II").toString();
                }
                if (i == 2) {
                    s = (new StringBuffer()).append(strings[125]).append(" III").toString();
                }
                if (i == 3) {
                    s = (new StringBuffer()).append(strings[125]).append(" IV").toString();
                }
                textRenderer.drawText(s, offsetX + 2, 41 + 11 + i * 11 + 2, 1, g);
            }
        } else {
            for (int i = 0; i < playerCount; i++) {
                String name;
                // Row names follow playerOrder, so the card lists players in turn order.
                if (playerOrder[i] == 0) {
                    name = playsFifthGolfer ? "VIJAY" : defaultName;
                } else {
                    name = playsFifthGolfer ? opponentName : "VIJAY";
                }
                textRenderer.drawText(name, offsetX + 2, 41 + 11 + i * 11 + 2, 1, g);
            }
        }
        g.setColor(0, 36, 118);
        // Without inPlayoff, holes gameStart through currentHole - 1 are drawn, with currentHole
        // acting as the 1-based current hole.
        if (!inPlayoff) {
            int maxHole = currentHole;
            if (roundType == 3) {
                for (int row = 0; row < level; row++) {
                    int gameEnd = row == level - 1 ? maxHole : 18;
                    for (int h = gameStart; h < gameEnd; h++) {
                        int cellColor = 5361002;
                        String cellText = (new StringBuffer()).append("").append(scoreCard[row * 18 + h]).toString();
                        // Under par uses one colour, over par another, and par keeps the default.
                        if (scoreCard[row * 18 + h] < parTable[h]) {
                            cellColor = 8322816;
                        } else if (scoreCard[row * 18 + h] > parTable[h]) {
                            cellColor = 16777062;
                        }
                        // The cell of the hole in progress in the last game shows swingMeter.strokeCount
                        // instead of its stored value.
                        if (row == level - 1 && h == currentHole - 1 && textRenderer.roundPaused) {
                            cellText = (new StringBuffer()).append("").append(swingMeter.strokeCount).toString();
                            cellColor = 0xFF00;
                        }
                        if (h < 9) {
                            g.setColor(cellColor);
                            g.fillRect(offsetX + 48 + h * 16, 41 + 11 + row * 11, 15, 10);
                            textRenderer.drawText(cellText, offsetX + 48 + h * 16 + (15 - measureText(cellText, 2)) / 2, 53 + row * 11 + 1, 2, g);
                        } else {
                            g.setColor(cellColor);
                            g.fillRect(offsetX + (h - 9) * 16, 41 + 82 + row * 11, 15, 10);
                            textRenderer.drawText(cellText, offsetX + (h - 9) * 16 + (15 - measureText(cellText, 2)) / 2, 124 + row * 11 + 1, 2, g);
                        }
                        // From the second game on, the par cells show fixed 36 and 35, the sums of
                        // parTable's first and last nine entries.
                        if (level > 1) {
                            textRenderer.drawText("36", offsetX + 48 + 144 + 2, 41 + 1, 3, g);
                            textRenderer.drawText("35", offsetX + 144 + 2, 41 + 72, 3, g);
                        } else {
                            textRenderer.drawText((new StringBuffer()).append("").append(frontPar).toString(), offsetX + 48 + 144 + 2, 41 + 1, 3, g);
                            if (maxHole >= 10) {
                                textRenderer.drawText((new StringBuffer()).append("").append(backPar).toString(), offsetX + 144 + 2, 41 + 72, 3, g);
                            }
                        }
                        textRenderer.drawText((new StringBuffer()).append("").append(frontTotals[row]).toString(), offsetX + 48 + 144 + 2, 53 + row * 11 + 1, 2, g);
                        if (gameEnd >= 10) {
                            textRenderer.drawText((new StringBuffer()).append("").append(backTotals[row]).toString(), offsetX + 144 + 2, 124 + row * 11 + 1, 2, g);
                        }
                        int diff;
                        if (row < level - 1) {
                            // Finished games use the full-course par: totals of 38 and 36 give (38
                            // - 36) + (36 - 35) = +3.
                            diff = (frontTotals[row] - 36) + backTotals[row] - 35;
                        } else if (gameEnd < 10) {
                            diff = frontTotals[row] - frontPar;
                        } else {
                            diff = (frontTotals[row] - frontPar) + backTotals[row] - backPar;
                        }
                        textRenderer.drawText((new StringBuffer()).append(diff > 0 ? "+" : "").append(diff).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                    }

                }

                return;
            }
            for (int row = 0; row < playerCount; row++) {
                for (int h = gameStart; h < maxHole; h++) {
                    int cellColor = 5361002;
                    String cellText;
                    // Match-play cells show '-' for 0, 'X' for -1 and 'O' for any other value.
                    if (roundType != 5 && roundType != 1) {
                        if (scoreCard[playerOrder[row] * 18 + h] == 0) {
                            cellText = "-";
                        } else if (scoreCard[playerOrder[row] * 18 + h] == -1) {
                            cellText = "X";
                            cellColor = 16777062;
                        } else {
                            cellText = "O";
                            cellColor = 8322816;
                        }
                        if (h == currentHole - 1 && textRenderer.roundPaused) {
                            cellText = "-";
                            cellColor = 0xFF00;
                        }
                    } else {
                        cellText = (new StringBuffer()).append("").append(scoreCard[playerOrder[row] * 18 + h]).toString();
                        if (scoreCard[playerOrder[row] * 18 + h] < parTable[h]) {
                            cellColor = 8322816;
                        } else if (scoreCard[playerOrder[row] * 18 + h] > parTable[h]) {
                            cellColor = 16777062;
                        }
                        if (h == currentHole - 1 && textRenderer.roundPaused) {
                            // The hole in progress shows the player's live playerStrokes entry
                            // instead of the stored cell.
                            cellText = (new StringBuffer()).append("").append(playerStrokes[playerOrder[row]]).toString();
                            cellColor = 0xFF00;
                        }
                    }
                    if (h < 9) {
                        g.setColor(cellColor);
                        g.fillRect(offsetX + 48 + h * 16, 41 + 11 + row * 11, 15, 10);
                        textRenderer.drawText(cellText, offsetX + 48 + 3 + h * 16 + 2, 53 + row * 11 + 1, 2, g);
                        continue;
                    }
                    g.setColor(cellColor);
                    g.fillRect(offsetX + (h - 9) * 16, 41 + 82 + row * 11, 15, 10);
                    textRenderer.drawText(cellText, offsetX + (h - 9) * 16 + 4, 124 + row * 11 + 1, 2, g);
                }

            }

            textRenderer.drawText((new StringBuffer()).append("").append(frontPar).toString(), offsetX + 48 + 144 + 2, 41 + 2, 3, g);
            if (maxHole >= 10) {
                textRenderer.drawText((new StringBuffer()).append("").append(backPar).toString(), offsetX + 144 + 2, 41 + 73, 3, g);
            }
            for (int row = 0; row < playerCount; row++) {
                textRenderer.drawText((new StringBuffer()).append("").append(frontTotals[playerOrder[row]]).toString(), offsetX + 48 + 144 + 2, 53 + row * 11 + 1, 2, g);
                if (maxHole >= 10) {
                    textRenderer.drawText((new StringBuffer()).append("").append(backTotals[playerOrder[row]]).toString(), offsetX + 144 + 2, 124 + row * 11 + 1, 2, g);
                }
                // Match play shows holes won in the last column; other rounds show the score
                // against par.
                if (roundType == 6) {
                    int hits;
                    if (courseSide == 1) {
                        hits = backTotals[playerOrder[row]];
                    } else if (maxHole < 10) {
                        hits = frontTotals[playerOrder[row]];
                    } else {
                        hits = frontTotals[playerOrder[row]] + backTotals[playerOrder[row]];
                    }
                    textRenderer.drawText((new StringBuffer()).append("").append(hits).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                } else {
                    int diff;
                    if (courseSide == 1) {
                        diff = backTotals[playerOrder[row]] - backPar;
                    } else if (maxHole < 10) {
                        diff = frontTotals[playerOrder[row]] - frontPar;
                    } else {
                        diff = frontTotals[playerOrder[row]] - frontPar + backTotals[playerOrder[row]] - backPar;
                    }
                    // Mode 3 replaces the computed difference with fieldScores[playerEntry].
                    // playerEntry must stay below 30.
                    if (roundType == 3) {
                        diff = fieldScores[playerEntry];
                    }
                    textRenderer.drawText((new StringBuffer()).append(diff > 0 ? "+" : "").append(diff).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                }
            }

        } else {
            // In this branch only the holes listed in playoffHoles[0..playoffIndex] are drawn.
            // Entries are 1-based hole numbers, so 1 is subtracted before indexing.
            for (int row = 0; row < playerCount; row++) {
                for (int h = 0; h <= playoffIndex; h++) {
                    String cellText;
                    // Stroke play-offs show counts, match play-offs the result marks.
                    if (roundType == 5) {
                        cellText = (new StringBuffer()).append("").append(scoreCard[playerOrder[row] * 18 + playoffHoles[h] - 1]).toString();
                    } else if (scoreCard[playerOrder[row] * 18 + playoffHoles[h] - 1] == 0) {
                        cellText = "-";
                    } else if (scoreCard[playerOrder[row] * 18 + playoffHoles[h] - 1] == -1) {
                        cellText = "X";
                    } else {
                        cellText = "O";
                    }
                    // h here is a position in playoffHoles, not a hole index.
                    if (h == currentHole - 1 && textRenderer.roundPaused) {
                        cellText = "-";
                    }
                    if (playoffHoles[h] - 1 < 9) {
                        textRenderer.drawText(cellText, offsetX + 48 + 3 + (playoffHoles[h] - 1) * 16 + 2, 53 + row * 11 + 1, 2, g);
                    } else {
                        textRenderer.drawText(cellText, offsetX + (((playoffHoles[h] - 1) - 9) * 16) + 2, 124 + row * 11 + 1, 2, g);
                    }
                }

            }

            textRenderer.drawText((new StringBuffer()).append("").append(frontPar).toString(), offsetX + 48 + 144 + 2, 41 + 1, 3, g);
            // The back-par and back-total cells show only once the current play-off hole is on the
            // back nine.
            if (playoffHoles[playoffIndex] >= 10) {
                textRenderer.drawText((new StringBuffer()).append("").append(backPar).toString(), offsetX + 144 + 2, 41 + 72, 3, g);
            }
            for (int row = 0; row < playerCount; row++) {
                textRenderer.drawText((new StringBuffer()).append("").append(frontTotals[playerOrder[row]]).toString(), offsetX + 48 + 144 + 2, 53 + row * 11 + 1, 2, g);
                if (playoffHoles[playoffIndex] >= 10) {
                    textRenderer.drawText((new StringBuffer()).append("").append(backTotals[playerOrder[row]]).toString(), offsetX + 144 + 2, 124 + row * 11 + 1, 2, g);
                }
                if (roundType == 6) {
                    int hits;
                    if (currentHole < 10) {
                        hits = frontTotals[playerOrder[row]];
                    } else {
                        hits = frontTotals[playerOrder[row]] + backTotals[playerOrder[row]];
                    }
                    textRenderer.drawText((new StringBuffer()).append("").append(hits).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                } else {
                    int diff;
                    if (currentHole < 10) {
                        diff = frontTotals[playerOrder[row]] - frontPar;
                    } else {
                        diff = frontTotals[playerOrder[row]] - frontPar + backTotals[playerOrder[row]] - backPar;
                    }
                    if (roundType == 3) {
                        diff = fieldScores[playerEntry];
                    }
                    textRenderer.drawText((new StringBuffer()).append(diff > 0 ? "+" : "").append(diff).toString(), offsetX + 144 + 25 + 2, 124 + 11 * row + 1, 2, g);
                }
            }

        }
    }

    /**
     * selectPlayer() runs before any subsystem is reset. Progress is saved for every mode except
     * 1, with hasSavedRound set only for modes 3, 5 and 6.
     */
    void resetGame() {
        selectPlayer();
        finished = false;
        playState = 201;
        // The level is entered before the ball is reset, so the ball starts from the new hole's
        // position.
        mapView.onEnterLevel();
        ballController.reset();
        ballController.prepare();
        scrollingLandscape.reset(true);
        swingMeter.reset();
        mapView.resetView();
        mapView.updateTarget();
        // Zeroed after swingMeter.reset(), so the stroke count starts at 0 whatever reset left behind.
        swingMeter.strokeCount = 0;
        avatar.reset();
        miniMap.reset();
        nextScreen = 103;
        animStep = 0;
        transitionOpening = false;
        screenState = SCREEN_TRANSITION;
        // Practice (round type 1) never writes the record.
        if (roundType != 1) {
            if (roundType == 3 || roundType == 6 || roundType == 5) {
                hasSavedRound = true;
            } else {
                hasSavedRound = false;
            }
            saveGame(hasSavedRound);
        }
    }

    // -----------------------------------------------------------------------
    // drawLoadingScreen:
    //   Shows the splash logo for two seconds, then frees it, switches to the
    //   next screen, loads the image resources and finally the map data.
    //   Any exception while loading is ignored.
    // -----------------------------------------------------------------------
    private void drawLoadingScreen(Graphics g) {
        // The first call stores the start time; the logo is shown until 2 seconds have passed.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
            currentTime = startTime;
        } else {
            currentTime = System.currentTimeMillis();
            if (currentTime - startTime <= 2000L) {
                g.drawImage(logoImage, 18, 84, Graphics.TOP | Graphics.LEFT);
            } else {
                // After the logo, the sound prompt (subState 2) is shown and options and high
                // scores are loaded.
                heldKeyCode = 0;
                logoImage = null;
                System.gc();
                subState = 2;
                screenState = SCREEN_PROMPT;
                loadGame();
                try {
                    // Load image resources
                    MenuPanel.overlayImage      = Image.createImage("/x.png");
                    // The menu images are loaded here, so the later menu loading steps find them
                    // present and skip them.
                    MenuPanel.fontImageAlt    = Image.createImage("/f1.png");
                    MenuPanel.fontImageMain   = Image.createImage("/f2.png");
                    MenuPanel.backgroundImage = Image.createImage("/splash.png");

                    // Rebuild f1.png with ten bytes of fontPalettes patched in at offset 97
                    byte[] buf = new byte[391];
                    InputStream inputstream = getClass().getResourceAsStream("/f1.png");
                    new java.io.DataInputStream(inputstream).readFully(buf);
                    System.arraycopy(MenuPanel.fontPalettes, 10, buf, 97, 10);
                    MenuPanel.fontImageGreen = Image.createImage(buf, 0, 391);
                    inputstream.close();

                    inputstream = null;
                    // loadMapData reads the text table and sprite data, which the prompt shown
                    // next needs for its strings.
                    loadMapData();
                } catch (Exception _ex) {
                }
            }
        }
    }


    /**
     * Drops the static images, tables and strings held by the helper classes, and frees sound
     * handle 0, so the next loading pass can rebuild them; System.gc runs between groups.
     */
    public void releaseResources() {
        MenuPanel.backgroundImage = null;
        MenuPanel.overlayImage = null;
        MenuPanel.fontImageBlue = null;
        MenuPanel.fontImageMain = null;
        MenuPanel.fontImageGreen = null;
        MenuPanel.fontImageAlt = null;
        MiniMap.overlayImage = null;
        MiniMap.frameImage = null;
        MiniMap.markerImage = null;
        MiniMap.tileMap = null;
        MiniMap.pixels = null;
        MiniMap.iconImage = null;
        Flags.palette = null;
        System.gc();
        MiniMap.targetImage = null;
        MiniMap.markerImage = null;
        MapView.screenGraphics = null;
        MapView.mapImage = null;
        MapView.tileShades = null;
        MapView.tileGrid = null;
        MapView.greenMap = null;
        MapView.hudImage = null;
        MapView.gridHeights = null;
        MapView.gridXs = null;
        MapView.gridYs = null;
        System.gc();
        BallController.pathPoints = null;
        BallController.trajectory = null;
        MiniMap.clubImage = null;
        MiniMap.windImage = null;
        BallController.sprites = null;
        if (ScrollingLandscape.landImages != null) {
            for (int i = 0; i < 11; i++) {
                ScrollingLandscape.landImages[i] = null;
            }
            ScrollingLandscape.landImages = null;
        }
        SwingMeter.meterImage = null;
        MapView.ringRadii = null;
        MapView.ringDepths = null;
        System.gc();
        ScrollingLandscape.landImage = null;
        MiniMap.portraitImage = null;
        // The text table and sprites go too, so any later loading pass reloads them through
        // loadMapData.
        releaseStrings();
        try {
            GameUtils.freeSound((byte) 0);
        } catch (Exception e) {
        }
    }

    /**
     * One step of a 40-step loading sequence. resource 102 (0x66) selects the menu list and any
     * other value the round list; suffix is the step. Steps without a case do nothing, and any
     * exception is swallowed, leaving its field unchanged.
     */
    public void loadAsset(Graphics g, int resource, int suffix) {
        try {
            switch (resource) {
                case 0x66:
                    switch (suffix) {
                        // Step 0 of both lists frees everything, so every sequence starts from
                        // empty.
                        case 0:
                            releaseResources();
                            break;

                        case 1:
                            titleMusic = GameUtils.loadSound("/title.mid", 2448);
                            break;

                        case 3:
                            browseMusic = GameUtils.loadSound("/browse.mid", 291);
                            break;

                        case 5:
                            // Menu images are created only when missing, since the loading screen
                            // may already have made them.
                            if (MenuPanel.overlayImage == null) {
                                MenuPanel.overlayImage = Image.createImage("/x.png");
                            }
                            break;

                        case 6:
                            if (MenuPanel.fontImageMain == null) {
                                MenuPanel.fontImageMain = Image.createImage("/f2.png");
                            }
                            break;

                        case 7:
                            if (MenuPanel.fontImageAlt == null) {
                                MenuPanel.fontImageAlt = Image.createImage("/f1.png");
                            }
                            break;

                        // Same two-image patch as the default table's step 27: 391 bytes of
                        // /f1.png, with 10 bytes at offset 97 replaced from fontPalettes.
                        case 8:
                            byte[] temp = new byte[391];
                            java.io.InputStream is = getClass().getResourceAsStream("/f1.png");
                            new java.io.DataInputStream(is).readFully(temp);
                            System.arraycopy(MenuPanel.fontPalettes, 0, temp, 97, 10);
                            MenuPanel.fontImageBlue = Image.createImage(temp, 0, 391);
                            System.arraycopy(MenuPanel.fontPalettes, 10, temp, 97, 10);
                            MenuPanel.fontImageGreen = Image.createImage(temp, 0, 391);
                            is.close();
                            is = null;
                            temp = null;
                            break;

                        case 9:
                            MiniMap.iconImage = Image.createImage("/map1.png");
                            break;

                        case 10:
                            MiniMap.frameImage = Image.createImage("/mapicon.png");
                            break;

                        case 11:
                            MiniMap.markerImage = Image.createImage("/Item_Map.png");
                            break;

                        case 12:
                            confirmSound = GameUtils.loadSound("/comfirm.mid", 221);
                            break;

                        case 13:
                            cancelSound = GameUtils.loadSound("/cancel.mid", 159);
                            break;

                        case 14:
                            // Step 14 reloads the text table released in step 0; step 34 reads
                            // strings[222] and depends on it.
                            loadMapData();
                            break;

                        case 15:
                            Flags.palette = new byte[201];
                            java.io.DataInputStream dis = new java.io.DataInputStream("/pal.dat".getClass().getResourceAsStream("/pal.dat"));
                            dis.read(Flags.palette);
                            dis.close();
                            dis = null;
                            break;

                        case 16:
                            MiniMap.overlayImage = Image.createImage("/2.png");
                            break;

                        case 17:
                            if (MenuPanel.backgroundImage == null) {
                                MenuPanel.backgroundImage = Image.createImage("/splash.png");
                            }
                            break;

                        case 34:
                            Sprite.images = new Image[1];
                            Sprite.images[0] = Image.createImage(new StringBuffer().append("/").append(strings[222]).toString());
                            break;
                    }
                    break;

                default:
                    switch (suffix) {
                        case 0:
                            releaseResources();
                            break;

                        case 1:
                            MapView.tileImage = Image.createImage("/tile.png");
                            break;

                        case 2:
                            MiniMap.frameImage = Image.createImage("/mapicon.png");
                            break;

                        case 3:
                            mapView.loadTileset();
                            break;

                        // Allocates an off-screen image of the world size. MapView.bufferWidth and
                        // worldHeight must already be set, since zero or negative sizes make
                        // createImage throw.
                        case 4:
                            MapView.mapImage = Image.createImage(MapView.bufferWidth, MapView.bufferHeight);
                            MapView.screenGraphics = MapView.mapImage.getGraphics();
                            break;

                        case 5:
                            MiniMap.clubImage = Image.createImage("/club.png");
                            break;

                        case 6:
                            ScrollingLandscape.landImage = Image.createImage("/714.png");
                            break;

                        case 7:
                            MenuPanel.fontImageAlt = Image.createImage("/f1.png");
                            break;

                        case 8:
                            browseMusic = GameUtils.loadSound("/browse.mid", 291);
                            break;

                        case 9:
                            Flags.palette = new byte[201];
                            java.io.DataInputStream dis = new java.io.DataInputStream("/pal.dat".getClass().getResourceAsStream("/pal.dat"));
                            dis.read(Flags.palette);
                            dis.close();
                            dis = null;
                            break;

                        case 10:
                            // Step 10 makes a three-slot Sprite.images; steps 34 and 35 fill slots
                            // 1 and 2 from names in strings, so they depend on it and on step 33,
                            // which reloads the text table.
                            Sprite.images = new Image[3];
                            avatar.loadGolferSheet(golferLook);
                            break;

                        case 11:
                            MenuPanel.fontImageMain = Image.createImage("/f2.png");
                            break;

                        case 12:
                            swingSound = GameUtils.loadSound("/swing.wav", 1800);
                            break;

                        case 13:
                            MiniMap.windImage = Image.createImage("/dir.png");
                            break;

                        case 14:
                            this.sandSound = GameUtils.loadSound("/sand.mid", 106);
                            break;

                        case 15:
                            MiniMap.portraitImage = Image.createImage("/p.png");
                            break;

                        case 16:
                            clubSelectMusic = GameUtils.loadSound("/club_select.mid", 123);
                            break;

                        case 17:
                            MiniMap.markerImage = Image.createImage("/Item_Map.png");
                            break;

                        case 18:
                            MenuPanel.overlayImage = Image.createImage("/x.png");
                            break;

                        case 19:
                            MiniMap.overlayImage = Image.createImage("/2.png");
                            break;

                        case 20:
                            inHoleSound = GameUtils.loadSound("/inhole.mid", 211);
                            break;

                        case 21:
                            MiniMap.targetImage = Image.createImage("/1.png");
                            break;

                        case 22:
                            confirmSound = GameUtils.loadSound("/comfirm.mid", 221);
                            break;

                        case 23:
                            MapView.hudImage = Image.createImage("/people.png");
                            break;

                        case 24:
                            BallController.sprites = Image.createImage("/ball.png");
                            break;

                        case 25:
                            // Room for 800 points; updateGame copies a traced line into it.
                            BallController.pathPoints = new short[800][2];
                            break;

                        case 26:
                            BallController.trajectory = new int[130][2];
                            break;

                        // Reads the first 391 bytes of /f1.png and patches 10 bytes at offset 97
                        // twice, once with fontPalettes[0..9] and once with fontPalettes[10..19].
                        // This yields two extra images from one file, so fontPalettes must hold at
                        // least 20 bytes.
                        case 27:
                            byte[] temp = new byte[391];
                            java.io.InputStream is = getClass().getResourceAsStream("/f1.png");
                            new java.io.DataInputStream(is).readFully(temp);
                            System.arraycopy(MenuPanel.fontPalettes, 0, temp, 97, 10);
                            MenuPanel.fontImageBlue = Image.createImage(temp, 0, 391);
                            System.arraycopy(MenuPanel.fontPalettes, 10, temp, 97, 10);
                            MenuPanel.fontImageGreen = Image.createImage(temp, 0, 391);
                            is.close();
                            is = null;
                            temp = null;
                            break;

                        case 28:
                            puttSound = GameUtils.loadSound("/putter.mid", 176);
                            break;

                        case 29:
                            waterSound = GameUtils.loadSound("/water.wav", 1644);
                            break;

                        case 30:
                            ScrollingLandscape.loadImages();
                            break;

                        case 31:
                            SwingMeter.meterImage = Image.createImage("/bar2.png");
                            break;

                        case 32:
                            outOfBoundsSound = GameUtils.loadSound("/ob.wav", 1560);
                            break;

                        case 33:
                            loadMapData();
                            break;

                        case 34:
                            Sprite.images[1] = Image.createImage(new StringBuffer().append("/").append(strings[223]).toString());
                            break;

                        case 35:
                            Sprite.images[2] = Image.createImage(new StringBuffer().append("/").append(strings[224]).toString());
                            break;

                        case 37:
                            cancelSound = GameUtils.loadSound("/cancel.mid", 159);
                            break;

                        case 38:
                            // Two 81-entry byte tables filled for indexes 1 to 80; index 0 keeps
                            // its default 0.
                            MapView.ringRadii = new byte[81];
                            MapView.ringDepths = new byte[81];
                            MapView.ringRadii[1] = 4;
                            MapView.ringDepths[1] = 6;
                            MapView.ringRadii[2] = 4;
                            MapView.ringDepths[2] = 6;
                            MapView.ringRadii[3] = 4;
                            MapView.ringDepths[3] = 6;
                            MapView.ringRadii[4] = 4;
                            MapView.ringDepths[4] = 6;
                            MapView.ringRadii[5] = 4;
                            MapView.ringDepths[5] = 6;
                            MapView.ringRadii[6] = 4;
                            MapView.ringDepths[6] = 6;
                            MapView.ringRadii[7] = 4;
                            MapView.ringDepths[7] = 6;
                            MapView.ringRadii[8] = 4;
                            MapView.ringDepths[8] = 6;
                            MapView.ringRadii[9] = 4;
                            MapView.ringDepths[9] = 6;
                            MapView.ringRadii[10] = 4;
                            MapView.ringDepths[10] = 7;
                            MapView.ringRadii[11] = 4;
                            MapView.ringDepths[11] = 7;
                            MapView.ringRadii[12] = 4;
                            MapView.ringDepths[12] = 7;
                            MapView.ringRadii[13] = 4;
                            MapView.ringDepths[13] = 7;
                            MapView.ringRadii[14] = 4;
                            MapView.ringDepths[14] = 7;
                            MapView.ringRadii[15] = 4;
                            MapView.ringDepths[15] = 7;
                            MapView.ringRadii[16] = 4;
                            MapView.ringDepths[16] = 7;
                            MapView.ringRadii[17] = 4;
                            MapView.ringDepths[17] = 7;
                            MapView.ringRadii[18] = 4;
                            MapView.ringDepths[18] = 7;
                            MapView.ringRadii[19] = 4;
                            MapView.ringDepths[19] = 7;
                            MapView.ringRadii[20] = 4;
                            MapView.ringDepths[20] = 7;
                            MapView.ringRadii[21] = 4;
                            MapView.ringDepths[21] = 7;
                            MapView.ringRadii[22] = 4;
                            MapView.ringDepths[22] = 7;
                            MapView.ringRadii[23] = 4;
                            MapView.ringDepths[23] = 7;
                            MapView.ringRadii[24] = 4;
                            MapView.ringDepths[24] = 7;
                            MapView.ringRadii[25] = 5;
                            MapView.ringDepths[25] = 7;
                            MapView.ringRadii[26] = 5;
                            MapView.ringDepths[26] = 8;
                            MapView.ringRadii[27] = 5;
                            MapView.ringDepths[27] = 8;
                            MapView.ringRadii[28] = 5;
                            MapView.ringDepths[28] = 8;
                            MapView.ringRadii[29] = 5;
                            MapView.ringDepths[29] = 8;
                            MapView.ringRadii[30] = 5;
                            MapView.ringDepths[30] = 8;
                            MapView.ringRadii[31] = 5;
                            MapView.ringDepths[31] = 8;
                            MapView.ringRadii[32] = 5;
                            MapView.ringDepths[32] = 8;
                            MapView.ringRadii[33] = 5;
                            MapView.ringDepths[33] = 8;
                            MapView.ringRadii[34] = 5;
                            MapView.ringDepths[34] = 9;
                            MapView.ringRadii[35] = 5;
                            MapView.ringDepths[35] = 9;
                            MapView.ringRadii[36] = 5;
                            MapView.ringDepths[36] = 9;
                            MapView.ringRadii[37] = 5;
                            MapView.ringDepths[37] = 9;
                            MapView.ringRadii[38] = 5;
                            MapView.ringDepths[38] = 9;
                            MapView.ringRadii[39] = 5;
                            MapView.ringDepths[39] = 9;
                            MapView.ringRadii[40] = 6;
                            MapView.ringDepths[40] = 10;
                            MapView.ringRadii[41] = 6;
                            MapView.ringDepths[41] = 10;
                            MapView.ringRadii[42] = 6;
                            MapView.ringDepths[42] = 10;
                            MapView.ringRadii[43] = 6;
                            MapView.ringDepths[43] = 10;
                            MapView.ringRadii[44] = 6;
                            MapView.ringDepths[44] = 11;
                            MapView.ringRadii[45] = 6;
                            MapView.ringDepths[45] = 11;
                            MapView.ringRadii[46] = 6;
                            MapView.ringDepths[46] = 11;
                            MapView.ringRadii[47] = 6;
                            MapView.ringDepths[47] = 12;
                            MapView.ringRadii[48] = 7;
                            MapView.ringDepths[48] = 12;
                            MapView.ringRadii[49] = 7;
                            MapView.ringDepths[49] = 12;
                            MapView.ringRadii[50] = 7;
                            MapView.ringDepths[50] = 13;
                            MapView.ringRadii[51] = 7;
                            MapView.ringDepths[51] = 13;
                            MapView.ringRadii[52] = 7;
                            MapView.ringDepths[52] = 14;
                            MapView.ringRadii[53] = 7;
                            MapView.ringDepths[53] = 14;
                            MapView.ringRadii[54] = 8;
                            MapView.ringDepths[54] = 15;
                            MapView.ringRadii[55] = 8;
                            MapView.ringDepths[55] = 15;
                            MapView.ringRadii[56] = 8;
                            MapView.ringDepths[56] = 16;
                            MapView.ringRadii[57] = 8;
                            MapView.ringDepths[57] = 16;
                            MapView.ringRadii[58] = 9;
                            MapView.ringDepths[58] = 17;
                            MapView.ringRadii[59] = 9;
                            MapView.ringDepths[59] = 18;
                            MapView.ringRadii[60] = 9;
                            MapView.ringDepths[60] = 19;
                            MapView.ringRadii[61] = 10;
                            MapView.ringDepths[61] = 20;
                            MapView.ringRadii[62] = 10;
                            MapView.ringDepths[62] = 21;
                            MapView.ringRadii[63] = 10;
                            MapView.ringDepths[63] = 22;
                            MapView.ringRadii[64] = 11;
                            MapView.ringDepths[64] = 23;
                            MapView.ringRadii[65] = 11;
                            MapView.ringDepths[65] = 24;
                            MapView.ringRadii[66] = 12;
                            MapView.ringDepths[66] = 26;
                            MapView.ringRadii[67] = 12;
                            MapView.ringDepths[67] = 28;
                            MapView.ringRadii[68] = 13;
                            MapView.ringDepths[68] = 30;
                            MapView.ringRadii[69] = 14;
                            MapView.ringDepths[69] = 32;
                            MapView.ringRadii[70] = 15;
                            MapView.ringDepths[70] = 35;
                            MapView.ringRadii[71] = 16;
                            MapView.ringDepths[71] = 39;
                            MapView.ringRadii[72] = 18;
                            MapView.ringDepths[72] = 43;
                            MapView.ringRadii[73] = 20;
                            MapView.ringDepths[73] = 48;
                            MapView.ringRadii[74] = 23;
                            MapView.ringDepths[74] = 55;
                            MapView.ringRadii[75] = 26;
                            MapView.ringDepths[75] = 63;
                            MapView.ringRadii[76] = 30;
                            MapView.ringDepths[76] = 73;
                            MapView.ringRadii[77] = 35;
                            MapView.ringDepths[77] = 86;
                            MapView.ringRadii[78] = 44;
                            MapView.ringDepths[78] = 109;
                            MapView.ringRadii[79] = 57;
                            MapView.ringDepths[79] = -83;
                            MapView.ringRadii[80] = 84;
                            MapView.ringDepths[80] = -44;
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
        }
        // The bar is drawn only when a Graphics is passed; every caller here passes null.
        if (g != null) {
            GameUtils.drawProgressBar(g, 184, suffix, 40, 2);
        }
    }

    /**
     * Reads the text table: an unsigned 16-bit count, count * 4 bytes that are skipped, then count
     * modified UTF-8 strings. It returns the bytes it counted, or 0 after any exception, and
     * appends the MIDlet-Version property to strings[0].
     */
    public int readStrings(java.io.DataInputStream dis) {
        try {
            int size = 0;
            int count = dis.readUnsignedShort();
            size += 2;
            int offsetEntrySize = count * 4;
            size += offsetEntrySize;
            dis.skip(offsetEntrySize);
            // An existing array is reused.
            if (strings == null) {
                strings = new String[count];
            }
            for (int i = 0; i < count; i++) {
                strings[i] = dis.readUTF();
                size += 2 + strings[i].length();
            }
            strings[0] = new StringBuffer().append(strings[0]).append(GolfMIDlet.instance.getAppProperty("MIDlet-Version")).toString();
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads /o.bin: a 16-bit header count, that many 4-byte big-endian header words, the text
     * table (only while strings is null), then a 16-bit sprite count and each sprite after a
     * 16-bit size. The first header word is taken as the size of the text section.
     */
    void loadMapData() throws Exception {
        java.io.DataInputStream dis = null;
        int totalRead = 0;
        dis = new java.io.DataInputStream("/o.bin".getClass().getResourceAsStream("/o.bin"));
        int dataCount = dis.readUnsignedShort();
        totalRead += 2;
        byte[] headerData = new byte[dataCount * 4];
        dis.readFully(headerData, 0, headerData.length);
        totalRead += headerData.length;
        if (strings == null) {
            readStrings(dis);
        }
        int declaredSize = GameUtils.readIntBigEndian(headerData, 0) + 2 + dataCount * 4;
        int actualSize = totalRead + GameUtils.readIntBigEndian(headerData, 0);
        if (actualSize != declaredSize) {
            throw new Exception("error string size");
        } else {
            int spriteCount = dis.readUnsignedShort();
            // The sprite array is replaced on every call, dropping any sprites from an earlier
            // load.
            Sprite.sprites = new Sprite[spriteCount];
            for (int i = 0; i < spriteCount; i++) {
                // section size, not needed
                dis.readUnsignedShort();
                Sprite.sprites[i] = new Sprite();
                Sprite.sprites[i].load(dis);
            }
        }
        dis.close();
        dis = null;
        headerData = null;
        System.gc();
    }

    /**
     * Elements are cleared before the array reference, so any other reference to the same array no
     * longer keeps the strings or images reachable.
     */
    void releaseStrings() {
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                strings[i] = null;
            }
            strings = null;
        }
        if (Sprite.images != null) {
            for (int i = 0; i < Sprite.images.length; i++) {
                Sprite.images[i] = null;
            }
            Sprite.images = null;
        }
        if (Sprite.sprites != null) {
            for (int i = 0; i < Sprite.sprites.length; i++) {
                Sprite.sprites[i] = null;
            }
            Sprite.sprites = null;
        }
        System.gc();
    }
	 }
