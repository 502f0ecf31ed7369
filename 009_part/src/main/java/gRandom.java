/**
 * The game's own random numbers, apart from the MIDP Random: a linear congruential generator
 * seeded from the clock.
 */
public class gRandom
{
	private long seed = System.currentTimeMillis();

	/** A number from 0 to n-1. */
	public int next(int n)
	{
		seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
		return (int) ((seed >>> 17) % n);
	}
}
