/*
 * Static drawing helpers for an Android game. init stores the activity, its asset manager, a
 * Handler and the global alpha, and it must run before any asset load, toast or visible draw.
 * Bitmaps are decoded from assets and can be rescaled by GameState.baseScale. drawBitmap,
 * drawBitmapInRect and drawSpriteFrame all delegate to drawBitmapPart. Every draw shares one
 * Paint, and its colour, style and alpha carry over from one call to the next. The remaining
 * methods are random-number, angle and rectangle-overlap helpers.
 */
package telnotro.graphics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public abstract class Graphics {
	private static int pid;
	private static int[] pidHolder;
	static Activity activity;
	private static ViewGroup rootView;
	private static Resources resources;
	private static AssetManager assets;

	private static Handler handler;
	private static ActivityManager activityManager;
	/**
	 * Global opacity that alphaFromFactor multiplies into each call's opacity. It stays 0 until
	 * init sets it to 1, so draws made before init are skipped.
	 */
	private static float alpha;

	/**
	 * Shared by every draw. drawFrame and fillRect set colour and style and never reset them,
	 * while the bitmap draws only set alpha.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static Random random = new Random(System.currentTimeMillis());

	public static final char[] whitespace = new char[] { ' ', '\n' };

	public static float randomFloat(final float from, final float to) {
		return (float) (Math.random() * (to - from) + from);
	}

	public static float angleOf(final float x1, final float y1, final float x2, final float y2) {
		// The arctangent of dx/dy is the angle from the vertical, negated and limited to -90..90.
		// For example, (0,0) and (1,1) give atan(1) = 45, so the result is -45.
		return -((float) ((Math.atan((x1 - x2) / (y1 - y2)) * 180.0D) / Math.PI));
	}

	public static float angleOf(final Point l1, final Point l2) {
		return -((float) ((Math.atan((l1.x - l2.x) / (l1.y - l2.y)) * 180.0D) / Math.PI));
	}

	public static float randomValue(final float[] array) {
		// The array must be non-empty because the index comes from randomInt(0, length - 1).
		return array[Graphics.randomInt(0, array.length - 1)];
	}

	/**
	 * Both bounds are inclusive, and they may be given in either order. For example, randomInt(2,
	 * 5) returns 2 + n % 4, which lies in 2..5.
	 */
	public static int randomInt(final int from, final int to) {
		if (to < from) {
			return from - Math.abs(Graphics.random.nextInt()) % (from - to + 1);
		} else if (to > from) {
			return from + Math.abs(Graphics.random.nextInt()) % (to - from + 1);
		} else {
			return from;
		}
	}

	public static AssetManager getAssets() {
		return Graphics.assets;
	}

	public static Bitmap loadBitmap(final String name) {
		return BitmapCache.getInstance().load(name);
	}

	private static Bitmap loadScaledBitmap(final String name, final float scale, final boolean savePixel) {
		InputStream stream = null;
		Bitmap b = null;
		// A scale within 0.05 of 1 is treated as 1, so the resampling pass is skipped.
		if (Math.abs(scale - 1F) < 0.05F) {
			b = loadBitmapFallback(name, savePixel);
		} else {
			try {
				BitmapFactory.Options options = null;
				if (savePixel) {
					options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				}
				// A .jpg name replaces any ARGB_4444 options with RGB_565 and purgeable decoding,
				// even when savePixel is set.
				if (name.endsWith(".jpg")) {
					options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
				}

				stream = assets.open(name);
				final Bitmap source = options == null ? BitmapFactory.decodeStream(stream) : BitmapFactory.decodeStream(stream, null, options);
				if (source != null) {
					final int width = source.getWidth();
					final int height = source.getHeight();
					final Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					// The filtered matrix copy resamples the decoded image. For example, a 100x50
					// source at scale 1.5 becomes 150x75.
					b = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return b;
	}

	public static Bitmap loadBitmapOpts(final String name, final boolean savePixel) {
		return loadScaledBitmap(name, GameState.baseScale, savePixel);
	}

	public static Object randomElement(final Object[] array) {
		return array[Graphics.randomInt(0, array.length - 1)];
	}

	@SuppressWarnings({ "deprecation" })
	public static void init(final Activity a, final ViewGroup drawingView) {
		pid = android.os.Process.myPid();
		pidHolder = new int[1];
		pidHolder[0] = pid;
		activity = a;
		rootView = drawingView;
		resources = activity.getResources();
		assets = resources.getAssets();
		activityManager = (ActivityManager) Graphics.activity.getSystemService(Context.ACTIVITY_SERVICE);

		// The Handler is bound to the looper of the thread that calls init, and showToast posts to
		// that thread.
		handler = new Handler();
		alpha = 1F;
	}

	public static void drawFrame(final Canvas g, final float x, final float y, final float width, final float height) {
		Graphics.paint.setColor(Color.BLACK);
		Graphics.paint.setStyle(Paint.Style.STROKE);
		g.drawRect(x, y, x + width, y + height, Graphics.paint);
	}

	public static void fillRect(final Canvas g, final float x, final float y, final float w, final float h, final int color, final float opacity) {
		final int a = alphaFromFactor(opacity);
		if (a > 0) {
			Graphics.paint.setColor(color);
			Graphics.paint.setStyle(Paint.Style.FILL);
			Graphics.paint.setAlpha(a);
			g.drawRect(x, y, x + w, y + h, Graphics.paint);
		}
	}

	public static void drawBitmap(final Canvas g, final Bitmap b, final float x, final float y, final float scaleX, final float scaleY, final float opacity) {
		drawBitmapPart(g, b, 0, 0, b.getWidth(), b.getHeight(), x, y, scaleX, scaleY, 0F, false, opacity);
	}

	public static void drawBitmapPart(final Canvas gc, final Bitmap bitmap, final int srcX, final int srcY, final int width, final int height, final float destX, final float destY,
			final float scaleX, final float scaleY, final float rotation, final boolean flipH, final float opacity) {
		final int a = alphaFromFactor(opacity);
		if (a > 0) {
			// The outer save/restore undoes the translate, rotate, scale and flip, so the canvas
			// is unchanged after the call.
			gc.save();

			gc.translate(destX, destY);
			// Rotation happens about the destination point and before scaling, so the sprite
			// rotates as a whole.
			if (rotation != 0) {
				gc.rotate(rotation);
			}
			gc.scale(scaleX, scaleY);

			if (flipH) {
				// Mirroring and then shifting by -width keeps the flipped region inside 0..width,
				// so the clip below still covers it.
				gc.scale(-1, 1);
				gc.translate(-width, 0);
			}

			paint.setAlpha(a);

			gc.save();
			// Clipping to the frame size and drawing the whole bitmap offset by -src makes only
			// the source region visible.
			gc.clipRect(0, 0, 0 + width, 0 + height);
			gc.drawBitmap(bitmap, 0 - srcX, 0 - srcY, paint);
			gc.restore();

			gc.restore();
		}
	}

	public static void drawBitmapInRect(final Canvas gc, final Bitmap bitmap, final Rect source, final RectF target, final float opacity) {
		final int a = alphaFromFactor(opacity);
		if (a > 0) {
			final int width = source.right - source.left;
			final int height = source.bottom - source.top;
			// The scale is the target size divided by the source size. For example, a 32x32 source
			// drawn into a 64x48 target gives scales of 2 and 1.5.
			drawBitmapPart(gc, bitmap, source.left, source.top, width, height, target.left, target.top, (target.right - target.left) / width, (target.bottom - target.top) / height, 0,
					false, opacity);
		}
	}

	/**
	 * Up to floor(10 * chance) digits are drawn from 0..9 without replacement, and the result is
	 * true once 1 comes up. The probability is therefore floor(10 * chance) / 10; for example,
	 * 0.35 gives 3 draws and a probability of 0.3. Any chance of 0.1 or less returns false, and 1
	 * or more always returns true.
	 */
	public static boolean chance(final float chance) {
		boolean result = false;
		final List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < 10; i++) {
			list.add(Integer.valueOf(i));
		}
		final int n10 = (int) (10 * chance);
		for (int i = 0; i < n10; i++) {
			final int pos = randomInt(0, list.size() - 1);
			if (list.get(pos).intValue() == 1) {
				result = true;
				break;
			} else {
				list.remove(pos);
			}
		}
		return result;
	}

	/**
	 * The test is point-in-rectangle, and points on an edge count as inside.
	 */
	public static boolean overlaps(final float x, final float y, final float left, final float top, final float width, final float height) {
		boolean result = true;
		if (top + height < y) {
			result = false;
		} else if (top > y) {
			result = false;
		} else if (left + width < x) {
			result = false;
		} else if (left > x) {
			result = false;
		}
		return result;
	}

	public static boolean overlaps(final float ax, final float ay, final float aw, final float ah, final float bx, final float by, final float bw, final float bh) {
		boolean result = true;

		// Edges that only touch count as overlapping, because each test uses strict inequalities.
		if (by + bh < ay) {
			result = false;
		} else if (by > ay + ah) {
			result = false;
		} else if (bx + bw < ax) {
			result = false;
		} else if (bx > ax + aw) {
			result = false;
		}
		return result;
	}

	public static boolean overlaps(final int ax, final int ay, final int aw, final int ah, final int bx, final int by, final int bw, final int bh) {
		boolean result = true;
		if (by + bh < ay) {
			result = false;
		} else if (by > ay + ah) {
			result = false;
		} else if (bx + bw < ax) {
			result = false;
		} else if (bx > ax + aw) {
			result = false;
		}
		return result;
	}

	/**
	 * The value maps to 0..255 and snaps to 255 at 0.98 or above. For example, alpha 1 with factor
	 * 0.5 gives round(127.5) = 128.
	 */
	private static int alphaFromFactor(final float factor) {
		int a = 0;
		if ((alpha > 0.0F) && (factor > 0.0F)) {
			final float k = alpha * factor;
			if (k >= 0.98F) {
				a = 0xFF;
			} else {
				a = Math.round(k * 0xFF);
			}
		}
		return a;
	}

	/**
	 * This path decodes without scaling and uses the same options as loadScaledBitmap. It returns
	 * null on failure.
	 */
	private static Bitmap loadBitmapFallback(final String name, final boolean savePixel) {
		InputStream stream = null;
		Bitmap result = null;
		try {
			BitmapFactory.Options options = null;
			if (savePixel) {
				options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			}
			if (name.endsWith(".jpg")) {
				options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
			}
			stream = Graphics.assets.open(name);
			result = options == null ? BitmapFactory.decodeStream(stream) : BitmapFactory.decodeStream(stream, null, options);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static Paint getPaint() {
		return paint;
	}

	/**
	 * On success the caller owns the stream and must close it; on failure the method returns null.
	 */
	public static DataInputStream openStream(final String name) {
		Log.d("FileUtils", "Load File :" + name);
		InputStream in = null;
		DataInputStream result = null;
		try {
			in = assets.open(name);
			result = new DataInputStream(in);
		} catch (final Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (final Exception d) {
					d.printStackTrace();
				}
			}
		}
		return result;
	}

	public static void drawSpriteFrame(final Canvas g, final Bitmap b, final int width, final int height, final float x, final float y, final float scaleX, final float scaleY,
			final float opacity) {
		if (width > 0) {
			// wr is the number of frames per row. It is 0 when the bitmap is narrower than one
			// frame, and then nothing is drawn.
			final int wr = b.getWidth() / width;
			if (wr > 0) {
				// With index 0, both fx and fy are 0, so the method draws the top-left
				// width×height cell.
				final int fx = 0 % wr;
				final int fy = 0 / wr;
				drawBitmapPart(g, b, fx * width, fy * height, width, height, x, y, scaleX, scaleY, 0F, false, opacity);
			}
		}
	}

	public static boolean nearlyEqual(final float a, final float b) {
		return Math.abs(a - b) < 0.001F;
	}

	public static void showToast(final String message) {
		// The message is shown on the Handler's thread, so this requires init to have run.
		handler.post(new ToastTask(message));
	}
}
