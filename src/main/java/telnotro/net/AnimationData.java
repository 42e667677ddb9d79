package telnotro.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * An AnimationData is a container for holding animation data (loaded from an
 * external binary source) that is later played by the runtime in the
 * AnimatedSprite class. Combined with the Sequence, Frame,
 * Cell, Part, Region and Bank classes, animation data can be
 * replayed within the game.
 *
 * The data is designed to hold binary animation data from
 * an external binary source, and can be reused across multiple AnimatedSprite
 * runtime objects.
 */
public final class AnimationData {

  /** Banks control loaded images for all cells in animation data. */
  private Vector banks;
  /** Cells draw bounds for composite image frames. */
  private Vector cells;
  /** Sequences that hold predetermined frame lists. */
  private Vector sequences;

  /** The key color of the animation. */
  public int keyColor;
  /** The design time width and height of all frames. */
  public int width, height;
  /**
   * Copied from GameState.baseScale when constructed and handed to banks and cells during load.
   * Changing it later does not rescale data already loaded.
   */
  float scale;

  /**
   * Creates a new AnimationData and sets up the collections and keyColor for
   * reading in animation data from external binary data sources.
   */
  public AnimationData () {

    banks = new Vector();
    cells = new Vector();
    sequences = new Vector();

    // Defaults only. load replaces width and height but never reads keyColor.
    keyColor = 0x888888;
    width  = 20;
    height = 40;

    scale = GameState.baseScale;
  }

  /**
   * Gets a reference to a Sequence searching by its unique assigned index. The
   * AnimatedSprite sets a Sequence as its default animation at runtime.
   *
   * @param index positional index of the Sequence within container
   * @return  reference to the Sequence
   */
  public final Sequence getSequence (int index) {
    // Throws for an index outside the loaded sequences.
    return (Sequence) sequences.elementAt(index);
  }

  /**
   * Gets a reference to the internal Sequence Vector collection.
   *
   * @return reference to the Sequence collection
   */
  public final Vector getSequences () {
    // The live collection, shared by every sprite using this data.
    return this.sequences;
  }

  /**
   * Loads the animation data from a specified asset.
   *
   * @param resourceName  the <code>String</code> identifier for the asset
   */
  public final void load (String resourceName) {
      
    DataInputStream stream = null;
    GZIPInputStream compressed = null;
    InputStream in = null;
    // Clean out any preexisting sequence data.
    banks.removeAllElements();
    // Cleared before opening, so a failed load leaves the data empty or partial. Exceptions are
    // only printed, so callers get no signal.
    cells.removeAllElements();
    sequences.removeAllElements();
    try{
        in = Graphics.getAssets().open(resourceName);
        // Create a stream that reads in compressed data.
        compressed = new GZIPInputStream(in);
        stream = new DataInputStream(compressed);
        
        // Read in the data version.
        stream.readInt();
        // Read in the design time bounding area of a frame.
        width  = stream.readInt();
        // Width and height are kept unscaled, unlike region, part and cell coordinates.
        height = stream.readInt();
        
        // Read in the design time bank data.
        short numBanks = stream.readShort();
        // The order matters: cells resolve banks by index, and sequences resolve cells. A negative
        // count reads nothing.
        for (int i = 0; i < numBanks; i++) {
                // The loop counter becomes the bank index, which selects the bitmap when drawing.
                Bank bank = new Bank(i);
                // Set before read, because read multiplies coordinates by it.
                bank.scale = this.scale;
                bank.read(stream);
                banks.addElement(bank);
        }
        // Read in the design time cell data.
        short numCells = stream.readShort();
        for (int i = 0; i < numCells; i++) {
                Cell cell = new Cell(i);
                cell.scale = this.scale;
                cell.read(stream, this.banks);
                cells.addElement(cell);
        }
        // Read in the design time sequence data.
        short numSequences = stream.readShort();
        for (int i = 0; i < numSequences; i++) {
                Sequence sequence = new Sequence(i);
                sequence.read(stream, this.cells);
                sequences.addElement(sequence);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }finally{
        // Each close has its own catch, so one failure does not skip the others.
        if(stream != null){
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(compressed != null){
            try {
                compressed.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(in != null){
            try{
                in.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
  }

   /**
    * Draw one frame of a sequence which is playing at a particular time
    * relative to the start of the sequence.
    * The time is automatically looped back to the beginning when greater than
    * the sum of time in the frames. Returns false for a negative time or a
    * sequence without duration.
    * @param time how long this frame sequence has been playing, in frame duration units
    */
  public final boolean drawFrame (Canvas canvas, Bitmap[] bitmaps, int sequenceIdx, int time, float x, float y, float scale) {
    // Looping variant with angle 0, no reflection and full alpha. With a total time of 10, a time
    // of 23 draws the frame at time 3.
    return drawFrame(canvas, bitmaps, sequenceIdx, time, x, y, scale, scale, /*angle*/0, false, 1.0f);
  }

  /**
   * Draw one frame of a sequence which is playing at a particular time
   * relative to the start of the sequence.
   * The time is not looped back to the beginning when greater than
   * the sum of time in the frames; it will return false.
  * @param time how long this frame sequence has been playing, in frame duration units
   */
  public final boolean drawFrame (Canvas canvas, Bitmap[] bitmaps, int sequenceIdx, int time, float x, float y, float scaleX, float scaleY, float angle, float alpha) {
    // Time at or past the total returns false here instead of wrapping.
    if (time < 0) return false;

    Sequence sequence = (Sequence) sequences.elementAt(sequenceIdx);
    if (sequence.getTotalTime()<=0) return false;
    if (time >= sequence.getTotalTime()) return false;

    sequence.getFrameAtTime(time).getCell().draw(canvas, bitmaps, x, y, scaleX, scaleY, angle, false, alpha);
    return true;
  }

  public final boolean drawFrame (Canvas canvas, Bitmap[] bitmaps, int sequenceIdx, int time, float x, float y, float scaleX, float scaleY, float angle, boolean reflected, float alpha) {
    if (time < 0) return false;
    
    Sequence sequence = (Sequence) sequences.elementAt(sequenceIdx);
    if (sequence.getTotalTime()<=0) return false;
    
    // Wraps the time. The total time is positive here, so the modulo cannot divide by zero.
    time = time %  sequence.getTotalTime();
    sequence.getFrameAtTime(time).getCell().draw(canvas, bitmaps, x, y, scaleX, scaleY, angle, reflected, alpha);
    return true;
  }  
  
  
  
}
