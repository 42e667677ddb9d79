/*
 * Contract for a scene object: per-frame updates with or without elapsed seconds, drawing onto a
 * Canvas with a Paint, touch handling, and release.
 */
package telnotro.api;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.graphics.TouchEvent;

public interface Renderable {

    void update();

    void update(float elapsedSec);


    void draw(Canvas canvas, Paint paint);


    void handleTouch(TouchEvent touchEvent);

    void release();

}
