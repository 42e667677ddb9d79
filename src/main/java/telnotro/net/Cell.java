package telnotro.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import telnotro.graphics.Bounds;
import telnotro.graphics.Graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A Cell contains from a minimum of one, up to multiple Parts and
 * corresponding regional cropping rectangles from the bank image files.
 * Multi-part drawing commands allow multiple images to be used to create a
 * cell image, which allows for assembly of 2d images at runtime for greater
 * control such as reflected images.
 */
public final class Cell {

	/** Index position within the synchronized container Vector. */
	public int index;
	/** Part drawing operations for multiple region instructions. */
	private Vector parts;
	/** The bounds of the Cell at design time. */
	public Bounds bounds;
	/** Used as an alignment offset when determining anchor position. */
	public Bounds offset;
	/**
	 * Must be set before read. Part positions, bounds and offset are multiplied by it.
	 */
	float scale;

	/**
	 * Creates a new Cell with an optional indentifier, but without
	 * preset drawing commands.
	 *
	 * @param index  the index position within the container Vector
	 */
	public Cell (int index) {
		this.index  = index;
		this.parts  = new Vector();
		this.bounds = new Bounds();
		this.offset = new Bounds();
	}

	/**
	 * Draws the Cell's region ordered part commands to the canvas at the
	 * given position, scale, angle and alpha. Nothing is drawn when alpha
	 * is not positive.
	 */
	public final void draw (Canvas g, Bitmap[] bitmaps, float x, float y, float horizScale, float vertScale, float angle, boolean reflect, float alpha) {
            
            // Returns before save, so save and restore always stay paired.
            if (alpha<=0) return;
            
            // The save and restore keep this cell's transform from leaking into later drawing on
            // the canvas.
            g.save();
            // Canvas operations apply to the parts in reverse order: reflection first, then scale,
            // then rotation in degrees about the anchor, then translation to x, y.
            g.translate(x, y);
            if (angle!=0) g.rotate(angle);
            g.scale(horizScale, vertScale);
            // Mirrors around the cell's anchor at x = 0.
            if (reflect) g.scale(-1, 1);

            for (int i = 0; i < parts.size(); i++) {
                    Part part = (Part) parts.elementAt(i);
                    if (!part.visible) continue;
                    Region region = part.region;
                    float dx = 0 + part.x;
                    float dy = 0 + part.y;
                    float partScaleX = part.scaleX;
                    float partScaleY = part.scaleY;
                    int partAngle=part.angle;
                    boolean reflected = part.mirror;
                    // The cell alpha multiplies the part alpha. Cell alpha 0.5 and part alpha 0.4
                    // give 0.2.
                    float partAlpha = alpha*part.alpha;
                    // bitmaps must have an entry for every bank index used by the parts.
                    Graphics.drawBitmapPart(g, bitmaps[region.bank.getIndex()], region.srcX, region.srcY, region.srcWidth, region.srcHeight, dx, dy, partScaleX, partScaleY, partAngle, reflected, partAlpha);
            }

            g.restore();            
	}

	/**
	 * Reads the data for this Cell from a GZIP compressed stream.
	 *
	 * @param stream   the stream to read binary Cell data from
	 * @param banks    the collection to use for Bank references
	 * @throws IOException  if the stream cannot be read
	 */
	public final void read (DataInputStream stream, Vector banks)
			throws IOException {
		// Read in the parts draw data.
		short numParts = stream.readShort();
		for (int i = 0; i < numParts; i++) {
			// Create new part and load data.
			Part part = new Part(i);
                        part.scale = this.scale;
			short bank_index   = stream.readShort();
			short region_index = stream.readShort();
			// Banks are already loaded when cells are read, so the reference resolves by index
			// here.
			part.region = ((Bank) banks.elementAt(bank_index)).getRegion(region_index);
			// Only the position is scaled. The angle and the scale factors are used as read.
			part.x = Math.round((stream.readShort() * part.scale));
			part.y = Math.round((stream.readShort() * part.scale));
			part.angle   = stream.readShort();
			part.mirror  = stream.readBoolean();
			part.scaleX  = stream.readFloat();
			part.scaleY  = stream.readFloat();
			part.visible = stream.readBoolean();
			part.alpha   = stream.readFloat();
			// Add the new part to the part collection.
			this.parts.addElement(part);
		}
		// Read in the bounds of this frame.
		this.bounds.left   = Math.round((stream.readShort() * this.scale));
		this.bounds.top    = Math.round((stream.readShort() * this.scale));
		this.bounds.right  = Math.round((stream.readShort() * this.scale));
		this.bounds.bottom = Math.round((stream.readShort() * this.scale));
		// Read in the frame offset position.
		this.offset.left   = Math.round((stream.readShort() * this.scale));
		this.offset.top    = Math.round((stream.readShort() * this.scale));
		this.offset.right  = Math.round((stream.readShort() * this.scale));
		this.offset.bottom = Math.round((stream.readShort() * this.scale));
	}
      
}
