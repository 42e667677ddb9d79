package telnotro.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.graphics.TextRenderer;
import telnotro.text.WrappedText;

public final class NamedSprite extends Sprite {
  String name;
  int frameCount;
  WrappedText animator;
  TextRenderer frames;

  public NamedSprite(String text, int cacheSize, int maxWidth) {
    super();
    name = text;
    frameCount = cacheSize;
    frames = new TextRenderer(cacheSize);
    animator = new WrappedText(name, maxWidth, frames);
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
    animator.draw(canvas);
  }

  public final void setName(String text) {
    name = text;
    animator.setText(text);
  }
}
