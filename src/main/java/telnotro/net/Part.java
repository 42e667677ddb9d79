package telnotro.net;

/**
 * A Part is a region imaging command that combines with additional
 * Part commands for a Cell to make up a frame of animation
 * within a Sequence.
 */
public final class Part {

	/** The index position within the parent Cell. */
	public int index;
	/** The region that holds cropping data to the bank image. */
	public Region region;

	/** X and Y position at which the region will be drawn within cell's anchor area. */
	public int x, y;

	/** The angle the image will be drawn at. */
	public int angle;

	/** Whether the part is reflected on the vertical axis. */
	public boolean mirror;

	/** The multiplied horizontal and vertical scale at which the image is drawn. */
	public float scaleX, scaleY;

	/** Whether the part is hidden/shown. */
	public boolean visible;

	/** The multiplied alpha blend value remapped between 0.0 and 1.0. */
	public float alpha;
        /**
         * Set from the cell before reading. Only x and y are multiplied by it.
         */
        float scale;

	/**
	 * Constructs a new Part for adding drawing commands
	 * to a Cell.
         *
	 * @param index   the index position within the parent Cell
	 */
	public Part (int index) {
		this.index       = index;
		this.angle       = 0;
		this.mirror      = false;
		// Identity defaults. Cell.read replaces every one of these values.
		this.scaleX      = 1;
                this.scaleY      = 1;
		this.visible     = true;
		this.alpha       = 1.0f;
	}

}
