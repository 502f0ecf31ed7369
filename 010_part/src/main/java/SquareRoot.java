/**
 * Integer square root for the game's vector scaling. The caller divides by the result, so it is
 * never below 1: a zero-length vector gives 1 and stays zero.
 */
public class SquareRoot {

    public static int squareRootOf(int n) {
        int root = 1;
        while ((root + 1) * (root + 1) <= n) {
            root++;
        }
        return root;
    }
}
