import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ball of the player whose turn it is: its place on the map (map pixels, two to a yard), the
 * flight of a stroke and the roll of a putt. mode: -1 at rest before the stroke, 2 stroke resolved,
 * 4 came down, 7 putt rolling (subMode 1 rolling, 2 slowing, 3 dropping), 8 water and 12 out of
 * bounds or trees (back at savedPos), 9 holed, 11 stopped, 13 on the green, 0 finished.
 */
public class BallController{
	Game game;

	public int ballX;
	public int ballY;
	public int mode=-1;
	public int subMode=0;
	public int[] savedPos=new int[2];
	public int[] targetPos=new int[2];
	public int hitCount=0;
	public int pathLength=0;
	public boolean shortArc=false;
	public boolean ready=false;
	public int arcHeight=0;
	public int aimX=88;
	public int rollPower=0;

	/** Ground track of the stroke, pathLength points from savedPos to targetPos. */
	public static short[][] pathPoints=null;
	/** Flight samples: index into pathPoints and height above the ground. */
	public static int[][] trajectory=null;
	/** Square frames side by side: 0 the ball, 1 its shadow. */
	public static Image sprites=null;

	private int step=0;
	private int samples=0;
	private int height=0;

	BallController(Game game){
		this.game=game;
	}

	/**
	 * Puts the ball on the tee of a new hole.
	 */
	public void reset(){
		ballX=game.mapView.startX;
		ballY=game.mapView.startY;
		mode=-1;
	}

	/**
	 * Readies the ball of the player about to play, where the view placed it.
	 */
	public void prepare(){
		ballX=game.mapView.ballX;
		ballY=game.mapView.ballY;
		savedPos[0]=ballX;
		savedPos[1]=ballY;
		mode=-1;
		subMode=0;
		step=0;
		height=0;
		ready=false;
		shortArc=false;
		hitCount=0;
	}

	/**
	 * Arms the putt after the ball came to rest on the green: the ball is at rest again and the
	 * meter and golfer start over.
	 */
	public void beginSwing(){
		savedPos[0]=ballX;
		savedPos[1]=ballY;
		mode=-1;
		subMode=0;
		step=0;
		game.swingMeter.reset();
		game.avatar.reset();
	}

	/**
	 * Hits the ball at impact, toward the landing point Game.landingPoint works out. On the green
	 * the putt starts rolling (mode 7); elsewhere the stroke is resolved (mode 2) and sampled for
	 * its flight.
	 */
	public void launch(){
		MapView map=game.mapView;
		SwingMeter meter=game.swingMeter;
		boolean putt=game.playState==208;
		savedPos[0]=ballX;
		savedPos[1]=ballY;
		hitCount++;
		// on the green the aim cursor turns the putt, half a degree a pixel, and there is no wind
		if(putt)
			aimX=88+map.panX;
		int frict=game.landingPoint(ballX,ballY,putt?map.panX/2:0,!putt);
		int[][] points=Trig.linePoints(ballX,ballY,targetPos[0],targetPos[1]);
		// At most 800 track points are copied, so a longer line ends short of targetPos.
		pathLength=points.length<800?points.length:800;
		for(int i=0;i<pathLength;i++){
			pathPoints[i][0]=(short)points[i][0];
			pathPoints[i][1]=(short)points[i][1];
		}
		step=0;
		height=0;
		if(putt){
			rollPower=pathLength-1;
			mode=7;
			subMode=1;
			sound(game.puttSound);
			return;
		}
		// woods fly low, wedges high
		arcHeight=frict/(meter.clubType==2?3:meter.clubType==3?8:5);
		// There is one flight sample per eight track points, and at least 2 so the division below
		// never has a zero divisor. The cap of 129 means rows 0 to 129 of trajectory are written.
		samples=pathLength/8+2;
		if(samples>129)samples=129;
		for(int i=0;i<=samples;i++){
			// Sample 0 is savedPos and sample `samples` is the last track point. The height is a
			// parabola that is 0 at both ends and arcHeight midway: with samples 10 and arcHeight
			// 40, i=5 gives 4*40*5*5/100 = 40.
			trajectory[i][0]=(pathLength-1)*i/samples;
			trajectory[i][1]=4*arcHeight*i*(samples-i)/(samples*samples);
		}
		int tile=map.tileTypeAt(targetPos[0],targetPos[1]);
		// A weak stroke (frict under 24) onto playable ground, meaning not off the map, water or
		// trees.
		shortArc=frict<24&&tile!=0&&tile!=7&&tile!=9;
		mode=2;
		sound(game.swingSound);
	}

	/**
	 * Advances the ball one frame in the sub-screen it is shown in, then draws it.
	 */
	public void update(Graphics g){
		int screen=game.playState;
		if(mode==2&&screen==203){
			// step is raised before it is read, so sample 0 (the start) is never shown. The ball
			// lands on the frame it reaches the last sample, where the height is back to 0.
			step++;
			ballX=pathPoints[trajectory[step][0]][0];
			ballY=pathPoints[trajectory[step][0]][1];
			height=trajectory[step][1];
			if(step>=samples)
				land();
		}else if(mode==4&&screen==205){
			// a few frames for the bounce, then the lie decides
			if(++step>10){
				int tile=game.mapView.tileTypeAt(ballX,ballY);
				if(tile==7)
					penalty(8,game.waterSound);
				else if(tile==0||tile==9)
					penalty(12,game.outOfBoundsSound);
				else if(tile==5&&game.playerCount==1)
					mode=13;
				else
					mode=0;
				// Sand only adds its sound; the mode set above stands.
				if(tile==4)
					sound(game.sandSound);
			}
		}else if(mode==7&&screen==208){
			roll(g);
		}else if(mode==9&&screen==208){
			// The holed ball stays for 20 frames before the stroke counts as resolved.
			if(++step>20)
				mode=2;
		}
		if(screen==202||screen==203||screen==204||screen==208)
			paint(g);
	}

	// The end of the flight: water costs a stroke at once, a low ball on playable ground stops
	// on the map, anything else comes down in the landing view.
	private void land(){
		int tile=game.mapView.tileTypeAt(ballX,ballY);
		height=0;
		step=0;
		ready=true;
		if(tile==7)
			penalty(8,game.waterSound);
		else if(tile==5&&game.playerCount==1)
			mode=13;
		else if(arcHeight<30&&tile!=0&&tile!=9)
			mode=11;
		else
			mode=4;
	}

	private void penalty(int newMode,byte soundId){
		mode=newMode;
		ballX=savedPos[0];
		ballY=savedPos[1];
		sound(soundId);
	}

	// Moves the putt along its path, slowing near the end; passing over the cup slowly enough
	// drops it.
	private void roll(Graphics g){
		MapView map=game.mapView;
		// the map layer is not drawn for the rolling frames, so the ball redraws it
		map.drawMapLayer(g);
		if(subMode==3){
			if(++step>8){
				mode=9;
				step=0;
				sound(game.inHoleSound);
			}
			return;
		}
		// The putt moves one track point per frame plus one for each 8 of rollPower left: 80 left
		// moves 11 points, under 8 left moves 1.
		int speed=1+rollPower/8;
		for(int i=0;i<speed&&rollPower>0;i++){
			step++;
			rollPower--;
			// rollPower starts at pathLength-1 and drops by one for each point, so step never
			// passes the end of the track.
			ballX=pathPoints[step][0];
			ballY=pathPoints[step][1];
			// A putt drops only over the cup (within 1 pixel) with 12 or less left, which means at
			// most 2 points a frame.
			if(Trig.distance(ballX,ballY,map.goalX,map.goalY)<=1&&rollPower<=12){
				ballX=targetPos[0]=map.goalX;
				ballY=targetPos[1]=map.goalY;
				// The track is cut at the cup so it ends where the ball dropped.
				pathPoints[step][0]=(short)ballX;
				pathPoints[step][1]=(short)ballY;
				pathLength=step+1;
				subMode=3;
				step=0;
				return;
			}
		}
		// The last 5 points roll in the slowing state (subMode 2).
		subMode=rollPower<6?2:1;
		if(rollPower<=0)
			mode=2;
	}

	/**
	 * Draws the ball and its shadow: on the map at its map position, on the green below the
	 * golfer and along the line of the putt.
	 */
	public void paint(Graphics g){
		// A holed or dropping ball is not drawn.
		if(mode==9||subMode==3)
			return;
		MapView map=game.mapView;
		int x;
		int y;
		if(game.playState==208){
			// forward and sideways offsets from where the putt started, four screen pixels each
			int dx=ballX-savedPos[0];
			int dy=ballY-savedPos[1];
			int h=map.heading;
			x=88+4*(dx*GameUtils.sin(h)+dy*GameUtils.cos(h))/10000;
			y=177-4*(dx*GameUtils.cos(h)-dy*GameUtils.sin(h))/10000;
		}else{
			x=map.toViewX(ballX);
			y=map.toViewY(ballY);
		}
		int size=sprites.getHeight();
		// The sprite is centred on the point.
		x-=size/2;
		y-=size/2;
		// The clip shows only the frame that falls under it. Drawing the sheet one frame to the
		// left shows frame 1, the shadow, on the ground.
		g.setClip(x,y,size,size);
		g.drawImage(sprites,x-size,y,Graphics.TOP|Graphics.LEFT);
		// The ball (frame 0) is raised by its height above the shadow.
		g.setClip(x,y-height,size,size);
		g.drawImage(sprites,x,y-height,Graphics.TOP|Graphics.LEFT);
		// This restores the full 176 by 208 screen clip for what is drawn next.
		g.setClip(0,0,176,208);
	}

	/**
	 * Walks back along pathPoints from its end to the last point that is out of the water and
	 * leaves the ball there.
	 */
	public void retreatToSafeSpot(){
		for(int i=pathLength-1;i>=0;i--){
			if(game.mapView.tileTypeAt(pathPoints[i][0],pathPoints[i][1])!=7){
				ballX=pathPoints[i][0];
				ballY=pathPoints[i][1];
				return;
			}
		}
		// If every track point is in water, the ball goes back to where it was hit.
		ballX=savedPos[0];
		ballY=savedPos[1];
	}

	private void sound(byte soundId){
		if(game.soundOn)
			GameUtils.playSound(soundId,false);
	}
}
