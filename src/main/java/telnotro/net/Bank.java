package telnotro.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A Bank is an image container holding the Regions of a packed image.
 * An AnimationData uses multiple banks for all of the images.
 */
public final class Bank {

	/** Index position within the container Vector. */
	private int index;
        /** Bank associated with the region. */
        private Bank owner;
	/** The name of the bank. */
	private String name;

	/** Regions of the composite packed image. */
	private Vector regions;

	/** Whether the bank is packed. */
	private boolean packed;
        
        /**
         * Must be set before read, which scales each region with it.
         */
        float scale;

	/**
	 * Creates a new bank with the specified identifier.
	 *
	 * @param index   the index position within the container for each bank
	 */
	public Bank (int index) {
		this.index = index;

		// Create a region collection.
		this.regions = new Vector();
                // Each region keeps this bank, so Cell.draw can pick the bitmap by the bank's
                // index.
                owner = this;
	}


	/**
	 * Returns the data model index of the bank.
	 *
	 * @return  the index position of the bank in container
	 */
	public final int getIndex () {
		return this.index;
	}

	/**
	 * Gets a reference to a Region searching by its index position.
	 *
	 * @param index  the index position within the packed image bank
	 */
	public final Region getRegion (int index) {
		// Throws for an index outside the regions read.
		return (Region) regions.elementAt(index);
	}

	/**
	 * Reads the data for this Bank from a GZIP compressed stream..
	 *
	 * @param stream  the stream to read binary Bank data from
	 * @throws IOException  if the stream cannot be read
	 */
	public final void read (DataInputStream stream) throws IOException {
		// Read the bank name.
		this.name = stream.readUTF();
		// Read the packed flag.
		this.packed = stream.readBoolean();
                
		// Read in the bank regions.
		short regions_size = stream.readShort();
		// A negative count reads no regions.
		for (int i = 0; i < regions_size; i++) {
			// Create a new region and load data.
			Region region = new Region(this.owner, i);
                        region.scale = this.scale;
			// Each value is scaled and rounded on its own. With scale 1.5, x 13 and width 13, both
			// become 20, so the right edge is 40 rather than the 39 that scaling their sum would
			// give.
			region.srcX      = Math.round((stream.readShort() * region.scale));
			region.srcY      = Math.round((stream.readShort() * region.scale));
			region.srcWidth  = Math.round((stream.readShort() * region.scale));
			region.srcHeight = Math.round((stream.readShort() * region.scale));
			// Add the region to the collection.
			this.regions.addElement(region);
		}
	}

}
