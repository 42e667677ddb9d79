package telnotro.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The Frame class contains all of the data required for drawing Cell
 * draw lists for a sequence. The
 * Frame is a Sequence element, and as such, the count
 * of the Frames is controlled by its parent.
 */
public
final
class Frame {

	/** Index position within the parent Sequence. */
	int index;
	/** The cell associated with the frame. */
	private Cell cell;
	/** The number of ticks for which the Frame is displayed. */
	public int duration;
	/** Set if the X component will use velocity data on frame advance. */
	public boolean hasVelocityX;
	/** Set if the Y component will use velocity data on frame advance. */
	public boolean hasVelocityY;
	/** Amount of pixels from each anchor point the frame moves per tick. */
	public float velocityX, velocityY;
	/** Amount the frame's velocity will be changed on the next advance. */
	public float accelX, accelY;
	/** Whether the Frame ends the Sequence. */
	public boolean endsSequence;

	/**
	 * Creates a new Frame at the given position.
	 *
	 * @param index   position within the parent Sequence
	 */
	public Frame (int index) {
		// Defaults until read. A frame with no velocity flags keeps the sprite's current velocity.
		this.index        = index;
		hasVelocityX      = false;
		hasVelocityY      = false;
		velocityX         = 0;
		velocityY         = 0;
		accelX            = 0;
		accelY            = 0;
		endsSequence      = false;
	}

	/**
	 * Gets the Cell assigned to this Frame.
	 *
	 * @return  the Cell assigned to this
	 */
	public final Cell getCell () {
		return cell;
	}

	/**
	 * Reads the data for this Frame from a GZIP compressed stream.
	 *
	 * @param stream  the stream to read binary Frame data from
	 * @throws IOException  if the stream cannot be read
	 */
	public final void read (DataInputStream stream, Vector cells)
			throws IOException {
		// Read the cell reference index.
		this.cell          = (Cell) cells.elementAt(stream.readShort());
		// Read the Frame duration.
		this.duration      = stream.readShort();
		// Read any acceleration properties.
		this.hasVelocityX  = stream.readBoolean();
		// When a sprite switches to this frame, velocity is replaced only where a flag is set.
		this.hasVelocityY  = stream.readBoolean();
		// Read velocity values.
		this.velocityX     = stream.readFloat();
		this.velocityY     = stream.readFloat();
		// Read acceleration values.
		this.accelX        = stream.readFloat();
		// Added to the sprite's velocity on every tick this frame holds.
		this.accelY        = stream.readFloat();
                this.endsSequence  = stream.readBoolean();
	}

}
