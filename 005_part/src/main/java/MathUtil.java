/*
 * Integer maths helpers. Angles use 512 units per full turn, with sine scaled so that 128 stands
 * for 1. The noise table is filled from a Random seeded with 0, so it is identical on every run.
 * Integer square roots and range helpers complete the set.
 */
import java.util.Random;

class MathUtil {
	static byte[] noiseTable = new byte[256];
	static Random random = new Random();
	static {
		Random r = new Random(0);
		for (int i = 0, l = noiseTable.length; i < l; ++i)
			noiseTable[i] = (byte) r.nextInt();
	}

	public static byte noiseMask(int index, int mask) {
		// Masking alone wraps any int into 0..255, e.g. -1 becomes 255.
		index &= 0xff;
		if (index < 0) 
			index += 256;
		return (byte) (noiseTable[index] & mask);
	}
	
	public static int wrapIndex(int index, int offset){
		// The result stays in 0..511 only while index + offset is at least -512; e.g. 500 and 20
		// give 8.
		return (512 + index + offset) % 512;
	}
	
	static final int sineTable[] = {
		0, 2, 3, 5, 6, 8, 9, 11, 13, 14, 16,
		17, 19, 20, 22, 23, 25, 27, 28, 30,
		31, 33, 34, 36, 37, 39, 40, 42, 43,
		45, 46, 48, 49, 50, 52, 53, 55, 56,
		58, 59, 60, 62, 63, 64, 66, 67, 68,
		70, 71, 72, 74, 75, 76, 78, 79, 80,
		81, 82, 84, 85, 86, 87, 88, 89, 91,
		92, 93, 94, 95, 96, 97, 98, 99, 100,
		101, 102, 103, 104, 105, 106, 106, 107, 108,
		109, 110, 111, 111, 112, 113, 114, 114, 115,
		116, 116, 117, 118, 118, 119, 119, 120, 121,
		121, 122, 122, 122, 123, 123, 124, 124, 125,
		125, 125, 126, 126, 126, 126, 127, 127, 127,
		127, 127, 128, 128, 128, 128, 128, 128, 128,
		128
	};
	/**
	 * Folds any angle into the quarter-wave table by quadrant, e.g. sine(300) takes the third
	 * branch and returns -sineTable[44], which is -66.
	 */
	public static int sine(int degrees) {
		int sine = 0;
		if (degrees < 0) {
			sine = sine(degrees + 512);
		}
		else if (0 <= degrees && degrees <= 128) {
			sine = sineTable[degrees];
		}
		else if (128 <= degrees && degrees <= 256) {
			sine = sineTable[256 - degrees];
		}
		else if (256 <= degrees && degrees <= 384) {
			sine = -sineTable[degrees - 256];
		}
		else if (384 <= degrees && degrees <= 512) {
			sine = -sineTable[512 - degrees];
		}
		else if (512 < degrees) {
			sine = sine(degrees - 512);
		}
		return sine;
	}
	
	public static int cosine(int degrees) {
		return sine(degrees + 128);
	}
	
	public static long absLong(long x) {
		if (x < 0)
			return -x;
		else
			return x;
	}
	
	public static int randomRange(int start, int end) {
		// The shifted value is non-negative, so the result lies from start + 1 to end inclusive,
		// e.g. randomRange(0, 4) gives 1 to 4. Equal bounds divide by zero.
		return end - (random.nextInt() >>> 1) % (end - start);
	}
	
	public static int signum(long v) {
		if (v < 0)
			return -1;
		else if (v > 0)
			return 1;
		else
			return 0;
	}
	
	public static int clamp(int v, int start, int end) {
		return Math.min(Math.max(v, start), end);
	}

	/**
	 * <p>Integer square root, computed bit by bit.</p>
	 */
	public static int sqrt(int s) {
		// Returns the floor of the root, e.g. sqrt(10) is 3; a negative s returns 0.
		final int b = 0x40000000; 
		int a = 0;
		for (int i = b; 0x01 <= i; i >>>= 2) {
			int test = a + i;
			a >>>= 1;
			if (s >= test) {
				s -= test;
				a += i;
			}
		}
		return a;
	}
	
	public static long sqrtLong(long s) {
		final long b = 0x4000000000000000L; 
		long a = 0;
		for (long i = b; 0x01 <= i; i >>>= 2) {
			long test = a + i;
			a >>>= 1;
			if (s >= test) {
				s -= test;
				a += i;
			}
		}
		return a;
	}
	public static int sumBytes(byte[] bytes){
	   int byteSum  = 0;
	   if(bytes == null)
		   return 0;
		for(byte b : bytes)
			byteSum = byteSum + b;
	   return byteSum;
	}
}
