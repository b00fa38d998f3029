/*
 * Reads sprite definitions from a binary stream and paints their animation frames from a shared
 * image table. A definition holds source rectangles on one sheet image, parts that place several
 * rectangles at offsets, and animations that list parts with per-frame delays. After load, start
 * or setFrame selects an animation and caches its frame count. drawAndAdvance or drawFrame then
 * paints the current part and steps the frame index.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite{
	public static Sprite[] sprites=null;

	/**
	 * paintFrame indexes this table with sheetId minus 222, so it must be filled before any sprite
	 * is painted.
	 */
	public static Image[] images=null;

	short sheetId;
	/**
	 * Four entries per rectangle: x, y, width and height, each read from one unsigned byte, so
	 * each is 0 to 255.
	 */
	short[] sourceRects;
	/**
	 * Each part is a run of four shorts per piece. paintFrame reads slot 0 as the rectangle index
	 * and slots 2 and 3 as x and y offsets; it never reads slot 1.
	 */
	short[][] frameParts;
	byte[] frameCounts;
	/**
	 * Two bytes per frame. The first byte is the low eight bits of the part index; bit 0 of the
	 * second byte is the ninth bit, and its upper seven bits are the delay in ticks.
	 */
	byte[][] frameData;
	
	boolean looping=false;
	short tick=0;
	short animIndex=0;
	short frameIndex = 0;
	short frameTotal = 0;
	
	/**
	 * Returns the count of bytes consumed, adding to the total after each read. Rectangles, parts
	 * and animations are read in that order.
	 */
	public int load(DataInputStream dataIS) throws Exception{
		int size = 0;

		sheetId=(short)dataIS.readUnsignedShort();
		size+=2;

		int nRects=dataIS.readUnsignedByte();
		size+=1;

		sourceRects=new short[ 4*nRects ];

		for(int i=0;i<nRects;i++){
			sourceRects[4*i] =(short)dataIS.readUnsignedByte();
			size+=1;
			sourceRects[4*i+1] =(short)dataIS.readUnsignedByte();
			size+=1;
			sourceRects[4*i+2] =(short)dataIS.readUnsignedByte();
			size+=1;
			sourceRects[4*i+3] =(short)dataIS.readUnsignedByte();
			size+=1;
		}

		int nParts=dataIS.readUnsignedShort();
		size+=2;

		frameParts=new short[nParts][];
		int parts;
		for(int i=0;i<nParts;i++){
			dataIS.readUnsignedByte();
			size+=1;
			dataIS.readUnsignedByte();
			size+=1;
			parts=dataIS.readUnsignedByte();
			size+=1;
			frameParts[i] = new short[4*parts];
			for(int q=0;q<frameParts[i].length;q++)
			{
				// The unsigned value is cast to short, so 65535 becomes -1; this lets offsets be
				// negative.
				frameParts[i][q] =(short)dataIS.readUnsignedShort();
				size+=2;
			}
		}

		int nAnims=dataIS.readUnsignedShort();
		size+=2;

		frameCounts = new byte[nAnims];
		frameData=new byte[nAnims][];

		for(int i=0;i<nAnims;i++){
			dataIS.readUnsignedByte();
			size+=1;
			int nFrames = dataIS.readUnsignedByte();
			size+=1;
			frameCounts[i] = (byte)nFrames;
			frameData[i]=new byte[nFrames*2];
			// A failed read is printed and loading goes on, while size still counts nFrames*2
			// bytes.
			try {
				dataIS.readFully(frameData[i], 0, nFrames*2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			size+=nFrames*2;
		}

		return size;
	}

	public int getFrameCount(int animIndex){
		return frameCounts[animIndex];
	}

	public int getFrameDelay(int animIndex, int frameIndex){
		if(animIndex<0 || animIndex>=frameCounts.length ){
			return -1;
		}
		if(frameIndex<0 || frameIndex >=frameCounts[animIndex]){
			return -1;
		}
		// For example, a second byte of 0x0B gives a delay of 5. Out-of-range indices give -1.
		return (((frameData[animIndex][(frameIndex<<1)+1])&0xFF)>>1);
	}

	public int getFramePart(int animIndex, int frameIndex){

		if(animIndex<0 || animIndex>=frameCounts.length ){
			return -1;
		}
		if(frameIndex<0 || frameIndex >=frameCounts[animIndex]){
			return -1;
		}

		// For example, bytes 0x2A and 0x03 give part 42 + 256 = 298.
		return (((frameData[animIndex][(frameIndex<<1)])&0xFF) + ((frameData[animIndex][(frameIndex<<1)+1] &0x01 )<<8));
	}

	/**
	 * For each piece, the source rectangle is trimmed to the image bounds and empty pieces are
	 * skipped. The clip is then set to the on-screen destination, and the whole image is drawn
	 * shifted so that only the rectangle shows.
	 */
	public void paintFrame(Graphics graphics, int partIndex, int x, int y){
		Image image=images[sheetId-222];
		short[] frame=frameParts[partIndex];
		int imgWidth=image.getWidth();
		int imgHeight=image.getHeight();

		for(int i=0;i<frame.length;i=i+4){
			int sourceRectIndex=frame[i] & 0xFFFF;
			// On sheet 222 and for one player name, rectangle indices below 10 are shifted by 56
			// to use another set of rectangles.
			if(Game.playerName=="MARLOWE" && sourceRectIndex<10 && sheetId==222 ){
				sourceRectIndex+=56;
			}
			// The shift turns a rectangle number into its first slot in sourceRects; for example,
			// rectangle 3 starts at slot 12.
			sourceRectIndex=sourceRectIndex<<2;
			int dispX=frame[i+2];
			int dispY=frame[i+3];
			
			int srcX = (sourceRects)[sourceRectIndex]&0xFFFF; //x 
			int srcY = (sourceRects)[sourceRectIndex+1]&0xFFFF; //y
			int srcWidth =(sourceRects)[sourceRectIndex+2]&0xFFFF; //width
			int srcHeight = (sourceRects)[sourceRectIndex+3]&0xFFFF; //height
			
			// For example, an image 100 wide with srcX 90 and width 20 is trimmed to width 10.
			if(srcX + srcWidth > imgWidth){
				srcWidth = imgWidth - srcX;
			}
			if(srcY + srcHeight > imgHeight){
				srcHeight = imgHeight - srcY;
			}
			
			if(srcWidth <=0 || srcHeight <= 0){
				continue;
			}
			
			dispX=x+dispX;
			dispY=y+dispY;
			int clipWidth=srcWidth;
			int clipHeight=srcHeight;
			
			if(!(dispY+clipHeight<0 || dispY>=MapView.screenHeight || dispX+clipWidth<0 || dispX>=MapView.screenWidth)){
				// A piece above the top edge is clipped from row 0. For example, dispY -5 with
				// height 20 leaves 15 rows. This branch does not trim at the bottom edge.
				if(dispY<0){
					clipHeight=srcHeight+dispY;
					graphics.setClip(dispX,0,clipWidth,clipHeight);
				}
				else{
					if(dispY+clipHeight>MapView.screenHeight){
						clipHeight=MapView.screenHeight-dispY;
					}
					graphics.setClip(dispX,dispY,clipWidth,clipHeight);
				}
				// Drawing at dispX-srcX puts the rectangle's top-left corner at dispX,dispY, and
				// the clip hides the rest of the sheet.
				graphics.drawImage(image,dispX-srcX,dispY-srcY,Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public void start(short animIndex,boolean loop){
		this.animIndex=animIndex;
		this.frameIndex=0;
		
		this.looping=loop;
		// frameTotal is cached here, so start or setFrame must run before drawing.
		frameTotal=(short)getFrameCount(animIndex);
		tick=0;
	}
	
	/**
	 * Returns true once the last frame has shown; otherwise returns looping. A non-looping sprite
	 * holds on its last frame.
	 */
	public boolean drawAndAdvance(Graphics graphics,int x, int y){
		paintFrame(graphics, getFramePart(animIndex, frameIndex), x, y);
		tick++;
		// A frame with delay d is drawn on d calls; a delay of 0 or 1, or the -1 returned for a
		// bad index, advances on every call.
		if(tick<getFrameDelay(animIndex, frameIndex)){
			return looping;
		}
				
		frameIndex++;
		tick=0;
		if(frameIndex>=frameTotal){
			// An empty animation falls back to index 0.
			frameIndex=looping||frameTotal==0?0:(short)(frameTotal-1);
			return true;
		}
		
		return looping;
	}

	public void setFrame(short animIndex, short frameIndex){
		this.animIndex=animIndex;
		this.frameIndex=frameIndex;
		// tick is left unchanged, so the new frame may advance earlier than its delay.
		frameTotal=(short)getFrameCount(animIndex);
	}

	/**
	 * Ignores delays and steps one frame per call. It returns true when stepping past the last
	 * frame, which is then held.
	 */
	public boolean drawFrame(Graphics graphics, int x, int y, boolean advance){
		paintFrame(graphics, getFramePart(animIndex, frameIndex), x, y);
		if(advance){
			frameIndex++;
			if(frameIndex>=frameTotal){
				frameIndex=(short) (this.frameTotal-1);
				if(frameIndex<0){
					frameIndex=0;
				}
				return true;
			}
		}
		return false;
	}
}
