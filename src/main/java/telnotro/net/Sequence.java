package telnotro.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A Sequence is a collection of Frames that make up a unique animation
 * within the AnimationData container.
 */
public
final
class Sequence {

	/** Index position within the container Vector. */
	public int index;

	/**
	 * A constant read from the animation data to differentiate between
	 * sequences.
	 */
	public int kind;

	/** Vector of Frames that belong to this sequence. */
	private Vector frames;
        /** Sum of the durations of all Frames in this sequence. */
        private int totalTime;

	/**
	 * Creates a new empty Sequence.
	 *
	 * @param index  position within the AnimationData container
	 */
	public Sequence (int index) {
		this.index = index;
		frames = new Vector();
	}

	/**
	 * Gets the number of Frames within this Sequence.
	 *
	 * @return  count of Frames belonging to this Sequence
	 */
	public final int getFrameCount () {
		return frames.size();
	}

	/**
	 * Gets a reference to a Frame searching by its position in the sequence.
	 *
	 * @param index   index position (not container index) of Frame
	 * @return  reference to Frame
	 */
	public final Frame getFrame (int index) {
		return (Frame) frames.elementAt(index);
	}

	/**
	 * Reads the data for this Sequence from a GZIP compressed stream.
	 *
	 * @param stream   the stream to read binary Sequence data from
         * @param cells    the collection of cells to reference
	 * @throws IOException  if the stream cannot be read
	 */
	public final void read (DataInputStream stream, Vector cells)
			throws IOException {
                
		// Read the sequence kind identifier.
		kind = stream.readShort();
                // Rebuilt from the frame durations as they are read.
                totalTime = 0;
		// Read in the frame data.
		short numFrames = stream.readShort();
		for (int i = 0; i < numFrames; i++) {
			// Create new frame and load data.
			Frame frame = new Frame(i);
			frame.read(stream, cells);
			// Add frame to collection.
			this.frames.addElement(frame);
                        // Durations 3, 2 and 5 give a total time of 10.
                        totalTime += frame.duration;
		}
	}
        
        public final int getTotalTime() {
            return totalTime;
        }

        /**
         * Finds the Frame that is showing at the given time since the start
         * of the sequence, or null if the time is past the end.
         */
        public final Frame getFrameAtTime(int time) {
            
            int       timePassed   = 0;
            
            for (int idx=0; idx<frames.size(); idx++) {
                Frame f = (Frame)frames.elementAt(idx);
                timePassed += f.duration;
                // A strict comparison: with durations 3, 2 and 5, time 2 gives the first frame,
                // time 3 the second, and time 10 none. Zero-duration frames are never returned.
                if (timePassed>time) return f;
            }
            // Reached only when time is at or past the total time.
            return null;
        }
}
