/**
 * Integer helpers for a game's geometry. Sine and cosine fold the angle into the first quadrant
 * and look up tables in 5-degree steps scaled by 10000. Segments are rasterized with integer error
 * accumulation, and arcPoints uses GameUtils.offsetPoint to build a segment that crosses a
 * direction at a radius. Array resampling repeats or drops elements at evenly spread indices
 * chosen by the recursive spreadFlags.
 */
public class Trig {
	static int[] sinTable = {0,871,1736,2588,3420,4226,5000,5735,6428,7071,7660,8192,8660,9060,9397,9659,9848,9962,10000};//multiplied by 10000
	static int[] cosTable = {10000,9962,9848,9659,9397,9060,8660,8192,7660,7071,6428,5735,5000,4226,3420,2588,1736,871,0};//multiplied by 10000
	
	/**
	 * Steps by 360 until the angle is in 0 to 359; for example, -30 gives 330 and 725 gives 5.
	 */
	public static int normalizeAngle(int angle){
		int x=angle;
		if(x<0){
			while(x<0){
				x=x+360;
			}
		}
		else if(x>=360){
			while(x>=360){
				x=x-360;
			}
		}
		return x;
	}

	public static int sin(int angle){
		int x=normalizeAngle(angle);

		if(x>=0 && x<=90){
			// (x+2)/5 rounds to the nearest 5-degree entry. For example, 33 gives index 7, which
			// is 35 degrees, returning 5735.
			return sinTable[(x+2)/5];
		}

		else if(x>90 && x<=180){
			// Uses sin(180-x) = sin x; the third and fourth quadrants below negate the folded
			// value.
			x=180-x;
			return sinTable[(x+2)/5];
		}

		else if(x>180 && x<=270){
			x=x-180;
			return -sinTable[(x+2)/5];
		}

		else if(x>270 && x<360){
			x=360-x;
			return -sinTable[(x+2)/5];
		}
		return -1;
	}

	public static int cos(int angle){
		int x=normalizeAngle(angle);

		if(x>=0 && x<=90){
			return cosTable[(x+2)/5];
		}

		else if(x>90 && x<=180){
			// Uses cos(180-x) = -cos x.
			x=180-x;
			return -cosTable[(x+2)/5];
		}

		else if(x>180 && x<=270){
			x=x-180;
			return -cosTable[(x+2)/5];
		}

		else if(x>270 && x<=360){
			x=360-x;
			return cosTable[(x+2)/5];
		}
		return -1;
	}

	/**
	 * Returns every point from (x0,y0) to (x1,y1) inclusive, one per step along the longer axis.
	 * For example, (0,0) to (4,2) gives (0,0),(1,0),(2,1),(3,2),(4,2).
	 */
	public static int[][] linePoints(int x0, int y0, int x1, int y1) {
		boolean swapped = false;
		int xi, yi, delA, delX, delY;

		delX = x1 - x0;
		delY = y1 - y0;

		int[][] resPoints;
		// Equal deltas take the vertical branch, and so does a zero-length line, which yields one
		// point.
		if (Math.abs(delY) < Math.abs(delX)) { //Almost horizontal line
			if (delX < 0) { //Reversed line
				swapped = true;
				// The endpoints are swapped by add and subtract so that the loop always counts
				// upward. swapped makes the points fill from the end, so the output still starts
				// at the given first point.
				x0 = x0 + x1;
				x1 = x0 - x1;
				x0 = x0 - x1;
				y0 = y0 + y1;
				y1 = y0 - y1;
				y0 = y0 - y1;

				delX = -delX;
				delY = -delY;
			}

			if (delY < 0) {
				yi = -1;
			} else {
				yi = 1;
			}
			delY = Math.abs(delY);

			delA = 0 << 1;

			int y = y0;

			resPoints = new int[delX+1][2];

			for (int i = 0; i < delX; i++) {
				if (swapped) {
					resPoints[resPoints.length - 1 - i][0] = x0;
					resPoints[resPoints.length - 1 - i][1] = y;
				} else {
					resPoints[i][0] = x0;
					resPoints[i][1] = y;
				}
				x0++;
				delA += delY;
				// The minor axis steps once the accumulated minor delta passes half the major
				// delta.
				if (delA > (delX >> 1)) {
					delA -= delX;
					y += yi;
				}
			}
		} else { //Almost Vertical line
			if (delY < 0) { //Reversed line
				swapped = true;
				x0 = x0 + x1;
				x1 = x0 - x1;
				x0 = x0 - x1;
				y0 = y0 + y1;
				y1 = y0 - y1;
				y0 = y0 - y1;

				delX = -delX;
				delY = -delY;
			}

			if (delX < 0) {
				xi = -1;
			} else {
				xi = 1;
			}
			delX = Math.abs(delX);

			delA = 0 << 1;

			int x = x0;

			resPoints = new int[delY+1][2];

			for (int i = 0; i < delY; i++){
				if(swapped){
					resPoints[resPoints.length-1-i][0]=x;
					resPoints[resPoints.length-1-i][1]=y0;
				}else{
					resPoints[i][0]=x;
					resPoints[i][1]=y0;
				}
				y0++;
				delA += delX;
				if (delA > (delY >> 1)) {
					delA -= delY;
					x += xi;
				}
			}
		}

		// The final slot is set to the far endpoint; after a swap, x1 and y1 hold the given start,
		// which goes in slot 0.
		if(swapped){
			resPoints[0][0]=x1;
			resPoints[0][1]=y1;
		}else{
			resPoints[resPoints.length-1][0]=x1;
			resPoints[resPoints.length-1][1]=y1;
		}

		return resPoints;
	}

	public static int[][] arcPoints(int centerX, int centerY, int angle, int radius, int sectorThickness){
		int[] centerPoint=GameUtils.offsetPoint(centerX, centerY, angle, radius);
		int lineAngle=90+angle;
		int[] offsetPoint=GameUtils.offsetPoint(0, 0, lineAngle, sectorThickness>>1);
		// The segment has about sectorThickness length and is centered at radius along angle,
		// lying at angle+90.
		return linePoints(centerPoint[0]-offsetPoint[0], centerPoint[1]-offsetPoint[1], centerPoint[0]+offsetPoint[0], centerPoint[1]+offsetPoint[1]);
	}
	
	public static int distance(int x1, int y1, int x2, int y2){
		int distSquare=(x1-x2)*(x1-x2) + (y1-y2)*(y1-y2);
		
		int i=0;
		// Returns the smallest i with i*i at least the squared distance, so the root is rounded
		// up; for example, 34 gives 6.
		while(i*i < distSquare){
			i++;
		}
		
		return i;
	}
	
	/**
	 * resArray needs at least reqLength slots, and nothing is written for null or empty data or a
	 * reqLength of 0.
	 */
	public static void resampleArray(int[] resArray, int dataArray[], int reqLength){
		if(dataArray==null || dataArray.length==0 || reqLength==0){
			return;
		}
		
		int dataLength=dataArray.length;
		
		if(reqLength==1){
			resArray[0]=dataArray[dataLength/2];
			return;
		}
		
		if(reqLength==dataLength){
			System.arraycopy(dataArray, 0, resArray, 0, dataLength);
		}else if(reqLength<dataLength){//downsampling
			boolean flags[]=spreadFlags(dataLength, reqLength, true);
			int j=0;
			for(int i=0;i<dataLength;i++){
				if(flags[i]){
					resArray[j]=dataArray[i];
					j++;
				}
			}

		}else if(reqLength>dataLength){//upsampling
			// Each element is repeated ratio times, and the spread flags pick which elements get
			// one extra copy. For example, 4 elements to 10 gives flags F,T,F,T and copies
			// 2,3,2,3.
			int ratio=reqLength/dataLength;////base ratio

			int j=0;
			if(reqLength%dataLength==0){
				for(int i=0;i<dataLength;i++){
					for(int k=0;k<ratio;k++){
						resArray[j]=dataArray[i];
						j++;
					}
				}
			}else{
				boolean flags[]=spreadFlags(dataLength, reqLength - (ratio*dataLength), true);

				for(int i=0;i<dataLength;i++){
					for(int k=0;k<ratio;k++){
						resArray[j]=dataArray[i];
						j++;
					}
					if(flags[i]){
						resArray[j]=dataArray[i];
						j++;
					}
				}
			}
		}
	}
	
	/**
	 * Marks nTh of the length slots with defaultValue, spread evenly, or returns null for invalid
	 * counts.
	 */
	private static boolean[] spreadFlags(int length, int nTh, boolean defaultValue){
		if(length<=0 || nTh<=0 || nTh>length){
			return null;
		}

		int twiceN=nTh<<1;
		boolean[] flags = new boolean[length];

		if(nTh==length){
			for(int i=0;i<length;i++){
				flags[i]=defaultValue;
			}
		}else if(nTh==1){
			for(int i=0;i<length;i++){
				flags[i]=!defaultValue;
			}
			flags[length/2]=defaultValue;
		}else if(twiceN==length){
			for(int i=0;i<length;i++){
				flags[i]=((i&1)!=0)?defaultValue:!defaultValue;
			}
		}else if(twiceN<length){
			int halfLength=length>>1;

			// For an even count, the half-size pattern is copied onto both halves as a mirror, and
			// an odd length leaves its middle unmarked.
			if((nTh&1)==0){//even n
				boolean[] newFlags = spreadFlags(halfLength, nTh/2, defaultValue);
				for(int i=0;i<halfLength;i++){
					flags[i]=newFlags[i];
					flags[length-1-i]=newFlags[i];
				}
				if((length&1)!=0){
					flags[halfLength]=!defaultValue;
				}
			}else if((nTh&1)==1){//odd n
				// For an odd count, one mark goes at halfLength and the rest are mirrored from a
				// recursive pattern.
				int lengthOffset=(length&1)!=0?0:1;//1 when length is even
				boolean[] newFlags = spreadFlags(halfLength-lengthOffset, nTh/2, defaultValue);

				for(int i=0;i<halfLength-lengthOffset;i++){
					flags[i]=newFlags[i];
					flags[length-i-1]=newFlags[i];
				}
				if(lengthOffset==1){
					flags[halfLength-1]=!defaultValue;
				}
				flags[halfLength]=defaultValue;
			}
		}else if(twiceN>length){
			// When more than half are needed, the complement count is spread with the value
			// inverted.
			flags = spreadFlags(length, length-nTh, !defaultValue);
		}

		return flags;
	}
}
