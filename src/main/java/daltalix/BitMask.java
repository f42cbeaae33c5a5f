package daltalix;

public class BitMask {

	/**
	 * Tests if the given number {@code number} has all flags in {@code mask} set.
	 * <br>e.g.<br>
	 * mask: 01001<br>
	 * number: 01001<br>
	 * <hr>
	 * mask: 01001<br>
	 * number: 01010<br>
	 *
	 * @param mask flags that must be set
	 * @param number value to test
	 * @return boolean
	 */
	public static boolean hasFlags(int mask, int number) {
		// Extra bits in number are ignored, and a zero mask always matches. In the javadoc
		// examples the first pair is true and the second is false (01010 & 01001 = 01000).
		return ((number & mask) == mask);

	}



	/**
	 * Tests if the given {@code number} has all flags of at least one of the masks in {@code mask} set.
	 *
	 * @param mask masks to test against
	 * @param number value to test
	 * @return boolean
	 */
	public static boolean containsFlags(int[] mask, int number) {
		// An empty mask array always gives false.
		for (int i = 0; i < mask.length; i++) {
			if (hasFlags(mask[i], number)) {
				return true;
			}
		}
		return false;
	}
}
