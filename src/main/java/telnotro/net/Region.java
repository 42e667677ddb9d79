package telnotro.net;

/**
 * A Region in the bank image. The region defines where in the bank the
 * image cells are located.
 */
public final class Region {

	/** The bank that contains the region pixel data. */
	public Bank bank;
        /**
         * Copied from the bank. The src fields are already multiplied by it, so it must not be
         * applied again.
         */
        float scale;
	/** Index position within the bank Vector. */
	public int index;
	/** The source boundary of the image. */
	public int srcX, srcY, srcWidth, srcHeight;

	/**
	 * Constructs a new Region with cropping information.
	 *
	 * @param bank    the bank companion in which pixel data is located
	 * @param index   the index position within the container Vector
	 */
	public Region (Bank bank, int index) {
		// The bank's index selects the bitmap when drawing.
		this.bank     = bank;
		this.index    = index;
	}


}
