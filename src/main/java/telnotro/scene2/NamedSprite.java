/*
 * A sprite that draws a block of wrapped text on top of its own bitmap. WrappedText lays out the
 * text using a renderer of the given size and the maximum width, and setName keeps the stored name
 * and that layout in step.
 */
package telnotro.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.graphics.TextRenderer;
import telnotro.text.WrappedText;

public final class NamedSprite extends Sprite {
  String name;
  int textSize;
  WrappedText wrappedText;
  TextRenderer renderer;

  public NamedSprite(String text, int textSize, int maxWidth) {
    super();
    name = text;
    this.textSize = textSize;
    renderer = new TextRenderer(textSize);
    wrappedText = new WrappedText(name, maxWidth, renderer);
  }

  @Override
  public final void drawTree(Canvas canvas, Paint paint) {
    super.drawTree(canvas, paint);
  }

  @Override
  public final void update() {
    super.update();
  }

  @Override
  public final void draw(Canvas canvas, Paint paint) {
    super.draw(canvas, paint);
    // The text is drawn after the bitmap so it sits on top of it.
    wrappedText.draw(canvas);
  }

  public final void setName(String text) {
    name = text;
    wrappedText.setText(text);
  }
}
