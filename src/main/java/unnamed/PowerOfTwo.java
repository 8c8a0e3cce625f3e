/*
 * Tests whether a positive int has exactly one bit set.
 */
package unnamed;

public class PowerOfTwo {
    public static boolean isPowerOfTwo(int n) {
        // n & (n - 1) clears the lowest set bit: 8 & 7 = 0, 6 & 5 = 4; n > 0 rules out 0 and
        // Integer.MIN_VALUE.
        return n > 0 && (n & (n - 1)) == 0;
    }
}
