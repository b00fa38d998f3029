import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Game extends Canvas implements Runnable { 
	
	public int screenState,countdown2;

	//--Bytes ------------------------------------------------------------  
	public byte gearLevel=0;
	public byte cursorRow =0, cursorCol=0, fireCount =0, kickState =0, mode =0; 
	public byte confirmSound=0, phase=0, browseMusic=0, clubSelectMusic=0;
	public byte selectedLevel=0;

	//---Boolean-----------------------------------------------------------------------------------------------------
	public boolean frameDirty=false;
	public boolean paused=false, isPaused=false;
  
	//--Integers----------------------------------------------------------- 
	public int roundType=0;
	public int selectedIndex;
	public int eventFlags=0;
	public int animFrame;

	//--Secondary Classes-------------------------------------------------------------------------------------------
	MenuPanel textRenderer;
	MiniMap board;
	MapView board2;
	ScrollingLandscape hud;
	Flags avatar;
	BallController cursor2;
	SwingMeter countdown3;

	public boolean hasOptions=false;
	private long currentTime;
	private long startTime;
	public boolean finished;
	public boolean finished2;
	public boolean allowInput=false;
	public boolean hasCompletedGame=false;
	public int difficulty=1;
	public int moveCount =0;
	public String playerName3 = "Player";
	public int nameIndex;
	public String nam = "";	 
	public int[] nameChars = {0,37,37,37,37,37};
	public int nameCursor = 0;
	public int nameConfirmed=0;
	public int clubIndex=0;
	public boolean allWon=false;
	public int level=0;

	public static final byte[] parTable = { 4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4 }; 
	public int lastPick=0;
	/**
	 * 4 rows of 18 cells, of which saveGame writes 2 or all 4 rows depending on roundType.
	 */
	public byte[] cellState = new byte[72];
	boolean showCursor=true;
	public int courseSide=0;
	 
	public int[][] clubTable = { { 5, 2, 2, 4 },

	{ 2, 5, 3, 5 },

	{ 3, 4, 5, 2 },

	{ 4, 3, 4, 3 },

	{ 4, 5, 4, 5 } };
	int pendingHit = 0;
	int lastTarget = -1;

	public String[] playerNames = { "VIJAY", "MAXISAM", "BERNARD", "WEBER", "MARTIN", "JAMES", "MURPHY", "GARCIA", "WILLIAMS", "LERO",
	"KELLY", "WALSH", "JACKSON", "LYNCH", "ANDERSEN", "IVANOV", "MULLER", "SMITH", "DAVIS", "YOUNG", "BECKER", "JONES", "SCHULZ",
	"MILLER", "WILSON", "MOORE", "TAYLOR", "HARRIS", "THOMPSON", "DUPONT" };

	public int ballCol = 0; 
	public int[] holeStrokes = new int[18];
	public boolean[] holePlayed = new boolean[18];
	public int mode2=0;

	public int[] holeScores = new int[30];
	public int[] age = new int[30];
	public int[] category = new int[30];
	public int[] bonusScores = new int[30];
	public int bonusIndex;
	public int dialogState=0;

	//--High score table-------------------------------------------------------
	String[] names = new String[10];
	int[] scoreBoard = new int[10];
	int[] levelScores = new int[10];
	boolean scoresChanged=false;
	int[] teamIds = new int[10];
	int newEntryIndex=-1;

	public static String defaultName = "Player";
	public int[] baseShape = {4,2,5,3};
	public int mode3=0;
	public int maxStrokes=10;
	public int chosenRow=1;
	public int currentIndex=0;
	int lastSelection=-1;
	public static String startName = defaultName;
	/**
	 * This shares baseShape's array, so a write through either name shows in both.
	 */
	public int[] activeShape = baseShape;
	public byte maxLevel=1;
	public byte clubRow=1;
	public int currentPlayer=0;
	public int playerCount=1;
	public int[] playerScores = new int[2];
	public int[][] lastBallPos = new int[2][2];
	public int[] cellValues = new int[2];
	public int[] playerTotals = new int[2];
	public boolean[] playerDone = new boolean[2];
	public boolean[] cellConfirmed = new boolean[2];
	public int cycleLength=-1;
	public int bonusStrokes=0;
	public int currentHole=1;
	public int displayHole=1;

	public boolean tourneyComplete=false;
	public boolean soundOn=true;
	public boolean isFading=false;
	public boolean canContinue=true;
	public boolean autoAdvance=true;
	public boolean hasSave=false;
	public int difficultyLevel=0;
	public boolean matchOver=false;
	public boolean firstRoundDone=false;
	public boolean hasSpecial = false;
	public boolean hasPenalty = false;
	public static boolean debugMode = false;  
	public int startX;
	public int startY;
	public Image logoImage;

	static      byte[]     saveBuffer          = new byte[400];
	static int  frameCounter = 0;
	static boolean hidden=true;
	static boolean isPainting=false;

	public int dragOffset=0;
	public int keyAction=0;
	public int shotTimer=0;
	public int nextScreen=-1;
	public int animStep=0;
	public boolean confirmPending=false;
	public int animStep2=0;
	int frameDelay=0;
	private boolean firstRun=true;
	int scrollX=0;
	int scrollY=0;
	int scrollStep=0;
	public boolean showHud=true;
	public int fadeCounter=0;
	int menuTimer=0;
	public int countdown;
	static boolean keyLocked=false;
	public static int powShift=1;
	int touchX=0;
	int touchY=0;
	int[] menuOffsets = {0,0,0,0};
	int[] menuTargets = {0,0,0,0};
	private boolean needsInit=true;
	static int shotCount=-1;
	static int shotCount2=-1;
	static int g_count=0;
	static String[] strings = null;

		public Game()
			{
				cycleLength=398;
				screenState=101;
				startY = 0;
				startX = 0;
				board=new MiniMap(this);
				board2 = new MapView(this);
				hud = new ScrollingLandscape(this);
				countdown3 = new SwingMeter(this);
				avatar = new Flags(this);
				cursor2 = new BallController(this);
				textRenderer = new MenuPanel(this);
				// Default high-score table: blank names, level 1, score 0, and ids 1020 to 1029.
				for (int rec=0; rec<10; rec++)
						{
						names[rec]="A     ";
						levelScores[rec]=1;
						scoreBoard[rec]=0;
						teamIds[rec]=1020+rec;
						}
				
					// If the logo fails to load, logoImage stays null.
					try
						{
						logoImage = Image.createImage("/Logo.png"); 
						}
					catch (Exception ex)
							{}
				// The thread starts last, after every helper above exists, and paints only once
				// hidden is false.
				new Thread(this).start();	
			}

		public void enterPlayState()
			{				
					textRenderer.disabled=true;
					textRenderer.dismissed=false;
					textRenderer.setMenu(4);
					textRenderer.savedIndex=countdown2;
				screenState=102;
			}

		// Name letters are stored as indexes into "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".
		void saveGame(boolean save)
			{try
				{
			// Record layout: bytes 0-8 hold flags and maxLevel, and 9-98 hold the ten high-score
			// entries of 9 bytes each. Bytes 99-335 hold the round in progress and are written
			// only when save is true. The buffer is 400 bytes, so bytes 336-399 are never set
			// here.
			RecordStore store = RecordStore.openRecordStore("pg.sav", true);
			saveBuffer[0]=(byte) (save? 1:0);
			saveBuffer[1]= (byte) (canContinue? 1:0);
			saveBuffer[2]= (byte) (hasSave? 1:0);
			saveBuffer[3]= (byte) (autoAdvance? 1:0);
			saveBuffer[4]= (byte) difficultyLevel;
			saveBuffer[5]= (byte) (firstRoundDone? 1:0);
			saveBuffer[6]= (byte) (hasSpecial? 1:0);
			saveBuffer[7]= (byte) (hasPenalty? 1:0);
			saveBuffer[8]= maxLevel;

			for ( int rec=0;rec<10;rec++)
				{
				names[rec]=names[rec].toUpperCase();
				for(int pos=0;pos<6;pos++)
					{
					if(pos<names[rec].length())
						{byte code=0;
						while(names[rec].charAt(pos)!="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(code))
							code++;
						// The search loop assumes every character is in the alphabet. A character
						// outside it makes charAt throw, and the outer catch then abandons the
						// whole save.
						saveBuffer[9+pos+rec*9]=code;
						}
					    else
						saveBuffer[9+pos+rec*9]=(byte) ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".length()-1);
					}
				saveBuffer[15+rec*9]=(byte)levelScores[rec];
				// The score is split into a high and a low byte. For example, 300 is stored as 1
				// and 44, and 200 as 0 and (byte)-56.
				saveBuffer[16+rec*9]=(byte) (scoreBoard[rec] >>8);
				saveBuffer[17+rec*9]=(byte) (scoreBoard[rec] &255);
				}
			
			if(saveBuffer[0]==1)
				{
				saveBuffer[99]=(byte)chosenRow;

				saveBuffer[106]=(byte)roundType;
				saveBuffer[107]=(byte)bonusStrokes;
				saveBuffer[108]=(byte)difficulty;

				saveBuffer[182]=(byte)hud.variant;
				saveBuffer[183]=(byte)hud.slope;				

				// Round types 5 and 6 store 2 rows of 18 cells in bytes 109-144. Round type 3
				// stores all 4 rows, 72 cells, in bytes 109-180.
				if(saveBuffer[106]==6||saveBuffer[106]==5) 
					{
					for(int bb=0;bb<2;bb++)
						{
						for(int rec=0;rec<18;rec++)
							{
							saveBuffer[109+rec+bb*18]=cellState[bb*18+rec];
							}
						}
					saveBuffer[181]=(byte)clubIndex;
					// With chosenRow 5, byte 100 holds nameIndex instead of the six name letters.
					if(chosenRow==5)
					saveBuffer[100]=(byte)nameIndex;
					else
					{
					defaultName=	defaultName.toUpperCase();
					for(int rec=0;rec<6;rec++)
						{
						// Each letter has its own catch, so a letter outside the alphabet leaves
						// that byte as it was and the rest of the name is still written.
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
							saveBuffer[109+rec+bb*18]=cellState[bb*18+rec];
							}
						}
					saveBuffer[181]=(byte)level;
					for(int rec=0;rec<30;rec++)
						{
						// Parallel 30-entry blocks: 184, 214, 244, then 274/304 for the high and
						// low bytes of bonusScores. Each value other than bonusScores must fit in
						// a byte.
						saveBuffer[184+rec]=(byte)holeScores[rec];
						saveBuffer[214+rec]=(byte)age[rec]; 
						saveBuffer[244+rec]=(byte)category[rec];
						saveBuffer[274+rec]=(byte)(bonusScores[rec]>>8);
						saveBuffer[304+rec]=(byte)(bonusScores[rec]&255);
						} 
					saveBuffer[334]=(byte)bonusIndex;
						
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
				saveBuffer[335]=(byte)lastPick;
				}

			// A new store's first addRecord gets id 1, which is the id setRecord overwrites on
			// later saves.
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
		  * into saveBuffer but not applied here. Byte 0, the save flag, sets hasOptions.
		  */
		 void loadGame()
			{try
				{
			RecordStore store = RecordStore.openRecordStore("pg.sav", false);
			if (store == null)
			{
			return;
			}
			if (store.getNumRecords() == 0)
			{
			return;
			}
			saveBuffer = store.getRecord(1);
			store.closeRecordStore();

			hasOptions= (saveBuffer[0]==1? true:false);
			canContinue= (saveBuffer[1]==1? true:false); 
			hasSave= (saveBuffer[2]==1? true:false);
			autoAdvance= (saveBuffer[3]==1? true:false);
			difficultyLevel= (int)saveBuffer[4];
			firstRoundDone=(saveBuffer[5]==1? true:false);
			hasSpecial = (saveBuffer[6]==1? true:false);
			hasPenalty = (saveBuffer[7]==1? true:false);
			maxLevel=(byte)saveBuffer[8];
			System.out.println("Load Unlock Hole: "+ maxLevel);

			for ( int rec=0;rec<10;rec++)
				{
				names[rec]="";
				for(int pos=0;pos<6;pos++)
					{
					// nameChars is used as scratch, so after a load it holds the letters of the
					// last table entry.
					nameChars[pos]=saveBuffer[9+pos+rec*9];
					names[rec]+="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[pos]);
					}
				names[rec].trim();
				levelScores[rec]=(int)saveBuffer[15+rec*9];
				scoreBoard[rec]=((int)saveBuffer[16+rec*9])<<8;
				// The low byte is masked with 255 because Java bytes are signed. For example,
				// (byte)-56 & 255 gives 200, and the score is then 0<<8 + 200.
				scoreBoard[rec]+=(int)(saveBuffer[17+rec*9]&255);
				}
				}
			catch (Exception ex)
			{
			System.out.println("Load RMS Err: "+ex);
			}
			}
		 
		public void run () 
			{
			
			setFullScreenMode(true);

			while(true)
				{
				// The loop never sleeps. While the canvas is hidden it spins without painting.
				if( !hidden)
					{ 
					repaint();
					serviceRepaints(); 
					mapKeyToAction();
					// Requests garbage collection on frames 0, 16, 32 and so on.
					if((frameCounter++&15)==0)
						System.gc();
					}
				}
			}
	 
			protected void paint(Graphics graphics)
				{
				// Guards against paint running again before the previous call finishes. Every exit
				// path must clear this flag.
				if(isPainting)return;
				isPainting = true;
			try{
		    // Key input is dropped while a screen transition runs or while screenState is 112.
		    if (confirmPending||112==screenState)
          			keyAction=0;
		       GameUtils.startPendingSounds();
 			
		             if (selectedIndex>-1)
		             {
		                 // A key press jumps the animation to its last frame. The item runs 20
		                 // frames per element of menuItems[selectedIndex], so a length of 3 takes
		                 // 60 frames.
		                 if (keyAction!=0)
		                 {
		                     keyAction=0;
		                     animFrame=20*MiniMap.menuItems[selectedIndex].length;
		                 }
		                 animFrame++;
		                 if (animFrame>20*MiniMap.menuItems[selectedIndex].length)
		                 {
		                     // When the animation finishes, bit selectedIndex is set in
		                     // eventFlags, and selectedIndex -1 means no animation is running.
		                     eventFlags|=1<<selectedIndex;
		                     selectedIndex=-1;
		                     animFrame=0;
		                 }
 		             }
					renderScreen(graphics);
		           if (screenState==101)graphics.drawImage(logoImage, 18 ,84, 4|16);
				
				if (screenState==103)
		                {
					if  (countdown2==203) 
		                    board.drawCompass(graphics);
					
					if (countdown2!=205&&countdown2!=210)
		                    board.drawHud(graphics);
		                 
					if ((countdown2==201||countdown2==208)&&(avatar.state!=5&&avatar.state!=6&&avatar.state!=7))  
		                    countdown3.render(graphics);
		                }
		          if (countdown2==206)
		                {
					if(dialogState==1) 
		                    {
		                    textRenderer.drawText((strings[14]+ "?"),55, 178, 0, graphics);
		                    textRenderer.drawSoftKeyLabels((strings[5]), 
		                    (strings[6]), 
		                    graphics);
                    	}
		                }
		            if (countdown2==202)
		                {
					if(!MapView.overSpeed)
		                    {
		                    textRenderer.drawSoftKeyLabels((strings[2]), 	"", graphics);
		                    }
		                }
		            if (screenState==105)
		                {
					drawCenteredText((strings[15]),false,graphics);
					switch(0)
               			{
						case 0:
					case 1:
					
					case 2:
					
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
						   break;
							default:
						   break;
		                }
		                }
		            
		            if (confirmPending)
		                {
		                    {
					// Closing bars move 20 per frame around row 102. After 6 frames animStep
					// reaches 120, which is above 100, and the transition ends.
					if(animStep2==0)
		                        {
					animStep+=20;
		                        graphics.setColor(0,0,0);
		                        graphics.fillRect(0,animStep,176,102-animStep);
		                        graphics.fillRect(0,102,176,102-animStep);
		                        if (countdown2==201&&animStep<=20)
		                            board2.renderSlot(0);
					if (animStep>100)
		                            {
					confirmPending=false;
		                            animStep2=0;
					if(countdown2==201||countdown2==208)
		                            {
					isFading=true;
		                            fadeCounter=0;
		                            }
		                            }
		                        }
					else
		                        {
					// The other style moves 5 per frame for bars at the top and bottom. After 8
					// frames animStep reaches 40, which is above 35, and the transition ends.
					animStep+=5;
		                        graphics.setColor(0,0,0);
		                        graphics.fillRect(0,0,176,40-animStep);
		                        graphics.fillRect(0,168+animStep,176,40-animStep);
		                        if (countdown2==201&&animStep<=5)
		                            board2.renderSlot(0);
					if (animStep>35)
		                            {
					confirmPending=false;
		                            animStep2=0;
					if(countdown2==201)
		                            {
					isFading=true;
		                            fadeCounter=0;
		                            }
		                            }
		                        }
		                    }
		                }
		            //--------skipping the ball flight: place the ball where it lands------------------------//
		            if (frameDirty &&screenState!=112
					&& cursor2.mode!=9
					&& (countdown2==201||countdown2==203||countdown2==205||countdown2==208))
		                {
					     textRenderer.drawSoftKeyLabels(("")
		                    ,(strings[12]),  graphics);
					
					if(
		                    keyAction==7||
		                    keyAction==5
		                    )
		                {
						// Key 5 or 7 skips the flight. The landing point is computed at once
						// instead of being animated.
						moveTowardTarget();
					if(!Flags.isSkipped)
		                        countdown3.spin++;
					
					// A landing within 2 units of the goal, or cursor2.mode 9, finishes the hole:
					// state 209 with a countdown of 60.
					if(Trig.distance(lastBallPos[currentIndex][0], lastBallPos[currentIndex][1], board2.goalX,
		                    board2.goalY)<=2
					||cursor2.mode==9)
		                   {
						countdown=60;
		                countdown2=209;
		     
					board2.targetX=cursor2.ballX=board2.goalX; 
		                    board2.targetY=cursor2.ballY=board2.goalY; 
				
					cellConfirmed[currentIndex]=true;
		                    playerDone[currentIndex]=true;
					lastBallPos[currentIndex][0] = board2.goalX;
		                    lastBallPos[currentIndex][1] = board2.goalY;
					cellValues[currentIndex] = countdown3.spin;
		     
					if(cursor2.mode==9)
		                        board2.drawLayer(0, graphics);
		     
					cursor2.mode=0;
					screenState=103;
					// This early return bypasses the reset at the end of paint, so the flag must
					// be cleared here.
					isPainting = false;
					return;
		                }
					
					
					isFading=false;
					MapView.needsFullRedraw=true;
		                board2.needsRecalc=true;
		                board2.resetView();
		                cursor2.ballX=board2.targetX;
		                cursor2.ballY=board2.targetY;
		                // Centres the view on the ball, then clamps it to the map. For example, if
		                // ballX is less than half the view width, viewX is clamped to 0.
		                board2.viewX=cursor2.ballX-MapView.viewWidth/2;
		                board2.viewY=cursor2.ballY-MapView.viewHeight/2;
		                if(board2.viewX<0) board2.viewX=0;
		                if(board2.viewY<0) board2.viewY=0;
		                if(board2.viewX>board2.mapWidth-MapView.viewWidth)
		                    board2.viewX=board2.mapWidth-MapView.viewWidth;
		                if(board2.viewY>board2.mapHeight-MapView.viewHeight)
		                    board2.viewY=board2.mapHeight-MapView.viewHeight;
		     
					countdown2=204;
		                countdown=32;
		                nextScreen=103;
		                animStep=0;
		                confirmPending=false;
		                screenState=112;
		                dragOffset=0; 
		              }
		        }
		    
			} catch(Exception ex) { }
			isPainting = false;
			}

			// Works out where the current shot ends and stores it as the current player's ball position.
			private void moveTowardTarget()
				{
		    // Captured before the shot so the sand check below tests the lie the ball was played
		    // from.
		    int lastX = lastBallPos[currentIndex][0];
		    int lastY = lastBallPos[currentIndex][1];
		        if(!avatar.loaded)avatar.load();
		     
		        			// When hitCount is above 0, the shot ends at the last path point.
		        			// Landing on tile 0, 7 or 9 keeps the ball at its previous position.
		        			if (cursor2.hitCount>0)
		        			{
		        			    cursor2.ballX=BallController.pathPoints[cursor2.pathLength-1][0];
		        			    cursor2.ballY=BallController.pathPoints[cursor2.pathLength-1][1];
		        			    int tile=board2.tileTypeAt(cursor2.ballX,cursor2.ballY);
		        			    if (tile!=0&&tile!=7&&tile!=9)
		        			    {
		        				lastBallPos[currentIndex][0] = cursor2.targetPos[0];
		        				lastBallPos[currentIndex][1] = cursor2.targetPos[1];
		        			    }
		        			    return;
		        			}
		        	
		        			    int dX = lastBallPos[currentIndex][0];
		        			    int dY = lastBallPos[currentIndex][1];
		        			    int circumferenceDamper = countdown3.computeDistance();
		        			    int macroOffset=board2.heading+countdown3.curveOffset(); 
		        			    // Keeps the heading in 0-359 with a single correction. For
		        			    // example, a heading of 350 with an offset of 20 becomes 10.
		        			    // Offsets beyond one full turn are not folded.
		        			    if(macroOffset>=360)macroOffset-=360;
		        			    if(macroOffset<0)macroOffset+=360;
		        			    if (countdown3.tier>=2&circumferenceDamper>0)
		        				circumferenceDamper-=GameUtils.randomBelow(5);
		        			    // Shortens the shot to 10/11 of the computed distance. For
		        			    // example, 110 becomes 100 with integer division.
		        			    int frict= circumferenceDamper*10/11;
		        			    
		        cursor2.targetPos=GameUtils.offsetPoint(dX,dY,macroOffset,frict);
		        // wind
		        int perplexAngle=hud.getAngle();
		        int intensity= hud.getOffset()/2;
		        // A negative wind angle means no wind. Headings on a multiple of 45, or equal to
		        // the wind angle, use the simpler push below.
		        if(perplexAngle>=0&frict>0)
		        			    {
		        				if(macroOffset%45!=0&&macroOffset!=perplexAngle)
		        				{
		        				    // Trig values are scaled by 10000. Adding 5000 before dividing
		        				    // by 10000 rounds to the nearest unit instead of truncating.
		        				    cursor2.targetPos[0]+= (Trig.cos(90-macroOffset)+5000)/10000*(Trig.sin(macroOffset-perplexAngle)*intensity+5000)/10000;
		        				    cursor2.targetPos[1]-= (Trig.sin(90-macroOffset)+5000)/10000*(Trig.cos(macroOffset-perplexAngle)*intensity+5000)/10000;
		        				}
		        				else
		        				{
		        				cursor2.targetPos[0]+= (Trig.sin(perplexAngle)*intensity+5000)/10000;
		        				cursor2.targetPos[1]-= (Trig.cos(perplexAngle)*intensity+5000)/10000;
		        				}
		        			    }
		        			    
		        if(countdown3.tier>=2&frict>0)
		        			    {
		        cursor2.targetPos[0]+=GameUtils.randomBelow(2) ;
		        cursor2.targetPos[1]+=GameUtils.randomBelow(2) ;
		        			    }
		        			    int tile = board2.tileTypeAt(cursor2.targetPos[0], cursor2.targetPos[1]);
		        			    if (tile!=0&&tile!=7&&tile!=9)
		        			    {
		        				lastBallPos[currentIndex][0] = cursor2.targetPos[0];
		        				lastBallPos[currentIndex][1] = cursor2.targetPos[1];
		        			    }
		        			    
			   		//---sand trap---
				  		if(board2.tileTypeAt(lastX, lastY)==5)
				  			{
							int chance =Math.abs( GameUtils.randomBelow(100))+1;
							
							// For activeShape[3] values other than 2-5, both limits stay 0, so any
							// chance of 1 or more moves the ball to the goal.
							int refusingLimit =0;
							int usingTrapLimit= 0;
							if(activeShape[3]==2)
								{
								refusingLimit =50;
								usingTrapLimit =80;
								}
							else if(activeShape[3]==3)
								{
								refusingLimit =30;
								usingTrapLimit =60;
								}
							else if(activeShape[3]==4)
								{
								refusingLimit =20;
								usingTrapLimit =50;
								}
							else if(activeShape[3]==5)
								{
								refusingLimit =20;
								usingTrapLimit =40;
								}
							int gap=Trig.distance(lastX, lastY, board2.goalX, board2.goalY);
							boolean refuseDangers =false;
							// Within 10 units of the goal, the lower refusingLimit applies. For
							// example, with activeShape[3] 2, a chance of 51 or more succeeds
							// there, against 81 or more farther away.
							if(gap<10)
								{
								if(chance>refusingLimit)
									refuseDangers =true;
								}
								else
								{	
								if(chance>usingTrapLimit)
									refuseDangers =true;
								}
							if(refuseDangers)
								{
								lastBallPos[currentIndex][0]=board2.goalX;
								lastBallPos[currentIndex][1]=board2.goalY;
								}
							}
				}
	 }
