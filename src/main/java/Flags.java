import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The golfer at the ball, and the computer opponent that plays his strokes in match play. state:
 * 1 idle, 2 ready, 4 backswing, 5 downswing, 6 impact, 7 follow-through, 9 idle after the stroke.
 * Drawn with Sprite.sprites[0], whose animation n shows state n.
 */
public class Flags{
	Game game;

	public int state=1;
	public boolean shotPlanned=false;

	/** Set while the computer plays its turn; keys reach neither meter nor golfer. */
	public static boolean inputLocked=false;
	/** Set once the current stroke has been counted. */
	public static boolean strokeCounted=false;
	/** A PLTE chunk (63 colours) for the computer golfer's look, read from /pal.dat. */
	public static byte[] palette=null;

	private int frames=0;
	private int shownState=-1;
	private int look=-1;
	private Image sheet=null;

	Flags(Game game){
		this.game=game;
	}

	/**
	 * Ready for the next stroke.
	 */
	public void reset(){
		state=1;
		shotPlanned=false;
		strokeCounted=false;
		frames=0;
	}

	/**
	 * Until the swing comes down the golfer follows the meter: idle, ready, backswing.
	 */
	public void handleKey(int key){
		// From the downswing on, the swing runs on frame counts and keys are ignored.
		if(state>=5)
			return;
		if(game.swingMeter.state==0)
			state=1;
		else if(game.swingMeter.state==2)
			state=2;
		else
			state=4;
	}

	/**
	 * The computer picks its stroke: heading to the cup, the club for the distance and the power
	 * to reach it (shorter while that lands in water, trees or off the map), and a random aim
	 * error. swingMeter.computeDistance and curveOffset then give the stroke.
	 */
	public void planShot(){
		SwingMeter meter=game.swingMeter;
		MapView map=game.mapView;
		BallController ball=game.ballController;
		shotPlanned=true;
		int distance=Trig.distance(ball.ballX,ball.ballY,map.goalX,map.goalY);
		map.heading=GameUtils.angleBetween(ball.ballX,ball.ballY,map.goalX,map.goalY);
		// Map pixels are two to a yard; the extra 11/10 offsets the 10/11 cut in flight. For
		// example, 198 pixels asks for a club of (200)*11/20 = 110 yards.
		meter.selectClub((distance+2)*11/20);
		// clubDistances holds rows of 15 clubs, one row per value of the first stat. The figure is
		// doubled to map pixels.
		int full=SwingMeter.clubDistances[(5-game.activeStats[0])*15+meter.clubIndex-1]*2;
		// This is the power out of 80 that carries the full distance to about distance+2. For
		// example, 198 pixels with full 400 gives 17600/400+1 = 45, and 400*45/80*10/11 = 204.
		meter.power=(distance+2)*11*80/10/full+1;
		if(meter.power>80)
			meter.power=80;
		int tile;
		do{
			int[] landing=GameUtils.offsetPoint(ball.ballX,ball.ballY,map.heading,full*meter.power/80*10/11);
			tile=map.tileTypeAt(landing[0],landing[1]);
		}while((tile==0||tile==7||tile==9)&&(meter.power-=4)>8);
		meter.aimOffset=GameUtils.randomBelow(6);
		meter.tier=meter.tierFor(meter.aimOffset);
		meter.meterValue=meter.power;
		// The meter now has its result, so draw swings without keys.
		meter.state=8;
	}

	/**
	 * One frame of the golfer. On the computer's turn it waits, chooses the stroke and swings on
	 * its own; on the player's it follows the meter until the meter has its result (state 8).
	 * At impact the stroke is counted, once, and the ball is hit.
	 */
	public void draw(int action,Graphics g){
		frames++;
		if(inputLocked){
			// The computer waits 20 frames with the ball at rest before it chooses.
			if(state==1&&game.ballController.mode==-1&&frames>20){
				if(!shotPlanned)planShot();
				state=2;
				frames=0;
			}else if(state==2&&frames>15){
				state=4;
				frames=0;
			}else if(state==4&&frames>15){
				state=5;
				frames=0;
			}
		}else if(state<5){
			handleKey(action);
			if(game.swingMeter.state==8){
				state=5;
				frames=0;
			}
		}
		if(state==5&&frames>2){
			state=6;
			frames=0;
			// The stroke is counted only once until reset clears strokeCounted.
			if(!strokeCounted)
				game.swingMeter.strokeCount++;
			strokeCounted=true;
			game.ballController.launch();
		}else if(state==6&&frames>2){
			state=7;
			frames=0;
		}else if(state==7&&frames>8){
			state=9;
		}
		// the load steps ask for the sheet before the strings that name it are read again
		loadGolferSheet(game.golferLook);
		Sprite golfer=Sprite.sprites[0];
		// The animation restarts only when the state changes, not on every frame.
		if(shownState!=state){
			shownState=state;
			golfer.start((short)state,true);
		}
		golfer.drawAndAdvance(g,88,177);
		g.setClip(0,0,176,208);
	}

	/**
	 * The golfer standing idle at x, y (the golfer choice screen).
	 */
	public void drawGolferAt(Graphics g,int x,int y){
		// Forgetting the shown state makes draw restart the animation the next time it runs.
		shownState=-1;
		Sprite.sprites[0].setFrame((short)1,(short)0);
		Sprite.sprites[0].drawFrame(g,x,y,false);
	}

	/**
	 * Loads the golfer sheet strings[222] into Sprite.images[0] for a look: 14 (and 10..13) is
	 * the computer golfer, drawn in the colours of palette; other looks use the sheet as it is.
	 * Nothing is read again while the look stays the same, nor while the strings are released for
	 * a hole's loading: draw loads the sheet once they are back.
	 */
	public void loadGolferSheet(int look){
		if(Game.strings==null)
			return;
		// The sheet is read again if another image has taken Sprite.images[0].
		if(this.look==look&&Sprite.images[0]==sheet&&sheet!=null)
			return;
		this.look=look;
		try{
			InputStream is=getClass().getResourceAsStream("/"+Game.strings[222]);
			ByteArrayOutputStream bytes=new ByteArrayOutputStream();
			byte[] buffer=new byte[1024];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while((n=is.read(buffer))>0)
				bytes.write(buffer,0,n);
			is.close();
			byte[] data=bytes.toByteArray();
			// the sheet's own PLTE chunk follows the signature and IHDR, at byte 33
			if(look/10==1)
				System.arraycopy(palette,0,data,33,palette.length);
			sheet=Image.createImage(data,0,data.length);
			Sprite.images[0]=sheet;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
