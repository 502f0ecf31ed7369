import java.util.Random;

/**
 * Random whole numbers for choosing bricks and cells.
 */
public class RandomNumber {

	private Random random = new Random();

	/**
	 * A number from lo up to but not including hi, so next(0, n) indexes an array of n.
	 */
	public int next(int lo, int hi){
		return lo + random.nextInt(hi - lo);
	}
}
