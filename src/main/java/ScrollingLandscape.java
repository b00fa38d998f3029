import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders the side-scrolling landscape strip. The upper byte of each tileMap entry holds a map
 * tile type and the lower byte holds an index into landImages. Each entry covers 6 pixels.
 */
public class ScrollingLandscape
{
	private Game game;
	
	/**
	 * Static, so every instance shares one horizon. update() and reset() overwrite it depending on
	 * game.playState.
	 */
	private static int horizon = 64 + 64;      // Y position where sky/sea meet land
	private int groundY = -(144 - horizon);  // Y position of the ground strip, includes the shake offset
	
	public final int speed = 120 / 20;                // # of pixels per move
	public int scrollOffset; 		     // distance scrolled sidways
	public boolean moving = true;
	public int direction = 0;
	public static Image landImage;
	public int windDirection;
	int previousWindDirection;
	public int windSpeed;
	public boolean wrap = false;	      // when set, windSpeed is kept above 40

	// ****the SIX tile size is hard coded in many places, search for 6
	public static Image[] landImages = null;
	/**
	 * 60 entries of 6 pixels each give 360 pixels, the same period as the modulo-360 scroll wrap.
	 */
	static short[] tileMap = new short[60];
	//      upper byte: map tile type, lower byte: index into landImages
	byte startIndex = 0;

	static short splitX;

	ScrollingLandscape(Game g)
	{
		direction = 0;

		game = g;

		randomize(true);
	}

	/**
	 * Scrolls by speed only while moving is set. The flag is cleared after each paint, so it must
	 * be set again every frame to keep scrolling.
	 */
	public void update(int t, Graphics g)
	{
		if ((game.playState != 208) && (game.subState != 19))
		{
			if (moving)
			{
				if (direction == -1)
				{
					scrollOffset -= speed;
				
				}
				else if (direction == 1)
				{
					scrollOffset += speed;
				}
			}
		}

		if ((game.playState == 208) || (game.playState == 209))
			horizon = 208 - 160;
		else
			horizon = 208 - 80;

		paint(g);
		moving = false;
	}

	public void reset(boolean newGame)
	{
		moving = true;
		// Sets the same starting scroll position as drawTiles(), so the band and the tiles line
		// up.
		scrollOffset = 360 + game.mapView.heading - 88;
		randomize(newGame);

		if ((game.playState == 208) || (game.playState == 209))
		{
			horizon = 208 - 160;
			groundY = -(144 - horizon);
		}
		else
		{
			horizon = 208 - 80;
			groundY = -(144 - horizon);

			buildTileMap();
			drawTiles();
		}
	}

	public void paint(Graphics g)
	{
		int bandY;

		// The shake offset is skipped in player modes 8 and 12.
		if (game.mapView.fastDraw && (game.ballController.mode != 8) && (game.ballController.mode != 12))		
		{
			groundY = -(144 - horizon) + game.mapView.slideOffset;
			bandY = 120 + groundY;
		}
		else
		{
			groundY = -(144 - horizon);
			bandY = 120 + groundY;
		}

		// Three copies of the 90 px-wide pattern cover the 176 px clip.
		g.setClip(0, 0, 176, 204);

		if ((game.playState != 208) && (game.playState != 209))
		{
			// Java % keeps the sign of the dividend, so negative offsets are normalised into
			// 0..359. For example, scrollOffset -10 gives temp 350 and wOffset 80, so copies are
			// drawn at -80, 10 and 100.
			int temp = (scrollOffset % 360);
			if (temp < 0) temp += 360;
			int wOffset = (temp % 90);
			g.drawImage(landImage, 0 - wOffset, groundY, 0);
			g.drawImage(landImage, 90 - wOffset, groundY, 0);
			g.drawImage(landImage, 180 - wOffset, groundY, 0); 

		 	drawBand(g, bandY, scrollOffset);
		}
		else
		{
			int temp = (scrollOffset % 360);
			if (temp < 0) temp += 360;
			int wOffset = (temp % 90);
			g.drawImage(landImage, 0 - wOffset, groundY, 0);
			g.drawImage(landImage, 90 - wOffset, groundY, 0);
			g.drawImage(landImage, 180 - wOffset, groundY, 0); 
		}
	}

	/**
	 * Variant 0 is flat and returns -1. Variants 1..8 map to 0..315 degrees in 45-degree steps.
	 */
	public int windAngle() { if (windDirection == 0) return -1; else return(windDirection-1)*45; }
	/**
	 * Example: windSpeed 40 gives (40*5)/4 = 50.
	 */
	public int windStrength() { return (windSpeed * 5) / 4; }

	public void randomize(boolean newGame)
	{
		// init the angle/windSpeed for the new game
		if (newGame)
		{
			// abs() keeps the result in 0..8 even if randomBelow can return a negative value.
			windDirection = (Math.abs(GameUtils.randomBelow(9)));
			previousWindDirection = windDirection;
			if (windDirection != 0)						// only 8 directions
				windSpeed = (Math.abs(GameUtils.randomBelow(40)))+1;
			else
				windSpeed = 0;
		}

		else
		{
			// randomly change both the angle and windSpeed, with windSpeed a bit more volatile than angle
			int variationAmount = Math.abs(GameUtils.randomBelow(10)) + 1;
			if (variationAmount > 6)		// occasionally change the angle
			{
				if (previousWindDirection != 0)
				{
					int sign = 1;
					if (Math.abs(GameUtils.randomBelow(2)) == 0) sign = 1;
					else sign = -1;
					windDirection = previousWindDirection + sign; 
					// Wraps the windDirection around the 1..8 ring, so stepping past 8 returns to 1.
					if (windDirection > 8)
						windDirection = 1;
					if (windDirection < 1)
						windDirection = 8;
					previousWindDirection = windDirection;
				}
				else 
				{
					windDirection = (Math.abs(GameUtils.randomBelow(8))) + 1;
					previousWindDirection = windDirection;
				}
			} 

			if (windDirection != 0)							// flat areas have no need
			{
				int amount = (Math.abs(GameUtils.randomBelow(5))) + 1;
				int sign = 1;
				if (Math.abs(GameUtils.randomBelow(2)) == 0) sign = 1;
				else sign = -1;
		
				windSpeed = windSpeed + amount * sign;
		
				// Clamps the windSpeed to 1..40 before the wrap adjustment below.
				if (windSpeed <= 0)
					windSpeed = 5;
				if (windSpeed > 40)
					windSpeed = 40;
			}
			else windSpeed = 0;
		}

		// With wrap set, the windSpeed ends in 41..80. Without it, any value above 40 is folded back
		// by modulo.
		if (wrap && (windSpeed <= 40))
			windSpeed += 40;

		if (!wrap && (windSpeed > 40))
			windSpeed = windSpeed % 40;
	}

	public static void loadImages()
	{
		try
		{
			landImages=new Image[11];
			landImages[0]=Image.createImage("/land_6_1.png");
			landImages[1]=Image.createImage("/land_12_1.png");
			landImages[2]=Image.createImage("/land_12_2.png");
			landImages[3]=Image.createImage("/land_24_1.png");
			landImages[4]=Image.createImage("/land_24_left.png");
			landImages[5]=Image.createImage("/land_24_right.png");
			landImages[6]=Image.createImage("/land_48_1.png");
			landImages[7]=Image.createImage("/land_48_2.png");
			landImages[8]=Image.createImage("/land_48_3.png");
			landImages[9]=Image.createImage("/land_48_4.png");
			landImages[10]=Image.createImage("/water_6_1.png");
		}
		catch(Exception exception)
		{
		}
	}


	/**
	 * Greedily ORs image indices into tiles in spans of 8, 4, 2 and 1 six-pixel units. For
	 * example, length 14 gives an 8-span, a 4-span and a 2-span. Only the first entry of each span
	 * is written, and index wraps modulo the array length.
	 */
	static void fillTiles( short [] tiles, int index, int length )
	{
		int numTiles = tiles.length;

		if (length <= 0 ) { return; }

		while (length > 0)
		{
			if (length >= 8)
			{
				// 8-unit spans take indices 6..9, the 48 px images.
				tiles[index] |= (GameUtils.abs(GameUtils.randomBelow(4))) + 6;
				index+=8;
				length-=8;
			}
			else if (length >= 4)
			{
				tiles[index] |= 3;
				index+=4;
				length-=4;
			}
			else if (length >= 2)
			{
				// 2-unit spans take index 1 or 2, the 12 px images.
				tiles[index] |= (GameUtils.abs(GameUtils.randomBelow(2))) + 1;
				
				index+=2;
				length-=2;
			}
			else
			{
				tiles[index] |= 0;	
				index++;
				length--;
			}

			index = index % numTiles;
		} 		

	}


	private void buildTileMap()			
	{
		// sample the map, one entry per 6 pixels
		for (int i = 0; i < tileMap.length; i++)
		{
			// Samples the map 79 units out along the view, one point per 6 pixels. The result is
			// clamped to the map bounds before getTile().
			int[] landXY = GameUtils.offsetPoint(game.mapView.ballX, game.mapView.ballY, i*6, 79);

			int mapX = landXY[0];
			int mapY = landXY[1];
			if (mapX < 0) { mapX = 0; }
			if (mapX >= game.mapView.mapWidth) { mapX=game.mapView.mapWidth-1; }
			if (mapY < 0) { mapY = 0; }
			if (mapY >= game.mapView.mapHeight) { mapY=game.mapView.mapHeight-1; }

			int surface = game.mapView.tileTypeAt(mapX, mapY);

			tileMap[i] = (short)(surface << 8);
		}
	
		int start = 0;
		startIndex = 0;
		int landRun = 0;

		int max = tileMap.length;
		boolean error = false;

		try
		{
			// runs off the end of the array when no type 7 tile exists
			while (true)
			{
				if ((tileMap[start] >> 8) == 7)
				{	
					startIndex = (byte)start;
					break;
				}
				start++;
			}
		}catch ( ArrayIndexOutOfBoundsException ex )
		{
			// No type 7 tile exists anywhere, so the whole ring is filled as land.
			fillTiles(tileMap, 0, tileMap.length);
			error=true;
		}
		if (!error)
		{
			// Runs max+1 steps from the first type 7 tile, so the run that wraps past the end is
			// closed off when the scan returns to that tile.
			for (int h = 0; h < (max + 1); h++)
			{
				if ((tileMap[start] >> 8) == 7)
				{	
					// 6+4 = 10 is the water_6_1 index.
					tileMap[start] |= (6 + 4);
	
					if (landRun != 0)
					{
						// Runs shorter than 8 units are drawn as water tile by tile, starting
						// landRun entries back with ring wrapping.
						if (landRun < 8)
						{
							int runStart = start;
							if (runStart < landRun)
							{
								runStart += max - landRun;
							}
							else runStart = runStart - landRun;
		
							for (int i = landRun; i > 0; i--)
							{
								tileMap[runStart % max] |= 6 + 4;
								runStart++;
							}
						}
						else
						{
							int runStart = start;
							if (runStart < landRun)
								runStart += max - landRun;
							else runStart = runStart - landRun;
		
							// Longer runs get the 24_left image (4) at their start and 24_right
							// (5) four units before the closing tile. The middle landRun-8 units
							// are filled by fillTiles.
							tileMap[runStart] |= 4;
							int runEnd = start;
		
							if (runEnd < 4)
							{
								runEnd += (max - 4);
							}
							else
							{
								runEnd -= 4;
							}
							tileMap[runEnd] |= 5;
		
							fillTiles(tileMap, (runStart+4)%max, landRun-8); 
						}
						landRun=0;
					}
				} 
				else
				{
					landRun++;
				}
		
				start++;
				start = start % max;
			}
		}
	}

	public void drawTiles()
	{
		// All tile images are assumed to share the height of landImages[0]. Rows stack in this
		// band.
		int tiles_height = ScrollingLandscape.landImages[0].getHeight();	
		MapView.screenGraphics.setClip(0, 0, MapView.screenWidth, tiles_height*3);

		scrollOffset = 360 + game.mapView.heading - 88;
		int x = 0, y = 0;

		int image_height = landImage.getHeight();
		int image_width = landImage.getWidth();

		int tmpX = 0;
		
		// first background row, aligned to the start tile
		int startX = startIndex * 6;
		int delta = startX % image_width;
		delta = delta - tmpX;
		MapView.screenGraphics.setClip(0 - tmpX, y, MapView.screenWidth, tiles_height);

		MapView.screenGraphics.drawImage(landImage, 0 - delta, y - (image_height - tiles_height), 0);
		MapView.screenGraphics.drawImage(landImage, image_width - delta, y - (image_height - tiles_height), 0);
		MapView.screenGraphics.drawImage(landImage, image_width + image_width - delta, y - (image_height - tiles_height), 0);

		int count = 0;
		// Finds the first tile that would overflow the screen width. Its x becomes splitX, where
		// the tile row continues on a second line.
		for (count = 0; count < 60; )			// go through array, seeing if final tile puts the draw off screen
		{
			int tile = tileMap[(count + startIndex) % 60] & 0xFF;
			
			int size = landImages[tile].getWidth();
			if ((x + size) > MapView.screenWidth)
			{
				splitX = (short)(x);			// cache for drawBand use too

				// second background row, continuing where the first one was cut
				int bandY = y + tiles_height;
				int rowOffset = (splitX + startX) % image_width;

				MapView.screenGraphics.setClip(0, bandY, MapView.screenWidth, tiles_height);
			   	MapView.screenGraphics.drawImage(landImage, 0 - rowOffset, bandY - (image_height - tiles_height), 0);
			   	MapView.screenGraphics.drawImage(landImage, image_width - rowOffset, bandY - (image_height - tiles_height), 0);
			   	MapView.screenGraphics.drawImage(landImage, image_width + image_width - rowOffset, bandY - (image_height - tiles_height), 0);
				break;
			}
			// Skips ahead by the tile's width in 6 px map units.
			count += (size / 6); 
			x=x+size;
		}
		y = 0;
		int xPos = 0;

		MapView.screenGraphics.setClip(0, 0, MapView.screenWidth, 3 * tiles_height);

		for (count = 0; count < 60; )
		{
			int tile = tileMap[(count + startIndex) % 60] & 0xFF;
			int size = landImages[tile].getWidth();
			// Wraps onto the next row when the tile does not fit, matching the split found above.
			if ((xPos + size) > MapView.screenWidth)										    
			{
				xPos = 0;
				y += tiles_height+0;
			}
			MapView.screenGraphics.drawImage(landImages[tileMap[(count + startIndex) % 60] & 0xFF], xPos, y, 0);
			xPos += size;
			count += (size / 6); 
		}
	}


	// y is the sea top level
	public void drawBand(Graphics g, int y, int angle)
	{
		int startX = startIndex * 6;
		int tempX = startX;
		int tempY = angle % 360;		    // Y is the +/- angle in degrees 
		if (tempY < 0)
			tempY = tempY + 360;	
	
		g.setClip(0, y, MapView.viewWidth, 24);

		// Three cases depend on where the normalised scroll angle falls relative to startX and
		// startX+splitX. The second draw happens only if it starts left of the 176 px screen edge.
		if (tempY >= (tempX+splitX))
		{
			g.drawImage(MapView.mapImage, 0+(tempX+splitX)-(tempY), y-24, Graphics.TOP | Graphics.LEFT);
 			if (176 > ((tempX+360)-(tempY)))
			 	g.drawImage(MapView.mapImage, 0+(tempX+360)-(tempY), y, Graphics.TOP | Graphics.LEFT);
		}
		else if (tempY < tempX)
		{
			g.drawImage(MapView.mapImage, 0+(tempX+splitX)-(360+tempY), y-24, Graphics.TOP | Graphics.LEFT);
 			if (176 > ((tempX)-(tempY)))
				g.drawImage(MapView.mapImage, 0+(tempX)-(tempY), y, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			g.drawImage(MapView.mapImage, 0+(tempX)-(tempY), y, Graphics.TOP | Graphics.LEFT);
			if (176 > (tempX+splitX)-(tempY))
			 	g.drawImage(MapView.mapImage, 0+(tempX+splitX)-(tempY), y-24, Graphics.TOP | Graphics.LEFT);
		}

    }

}
