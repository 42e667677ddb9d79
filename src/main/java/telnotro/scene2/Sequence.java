/*
 * Runs two timed actions one after the other within one normalized time range. setTarget must be
 * called before update: it computes split, the share of the total duration taken by the first
 * action, and resets current to -1. update maps the overall t to the local time of the active
 * action and finishes the previous action when crossing over.
 */
package telnotro.scene2;

import android.util.Log;

public final class Sequence extends Tween {
  TimedAction[] steps;
  int current;
  float split;

  public Sequence(TimedAction first,
                  TimedAction second) {
    super();
    steps = new TimedAction[2];
    if (first == null || second == null) {
      Log.v("XSequence", "Sequence: arguments must be non-nil");
      return;
    }
    if (first == steps[0] || second == steps[1] ||
        first == steps[1] || second == steps[0]) {
      Log.v("XSequence", "Sequence: re-init using the same parameters is not supported");
      return;
    }
    setDuration(first.getDuration() + second.getDuration());
    steps[0] = first;
    steps[1] = second;
    return;
  }

  @Override
  public final void setTarget(Transformable targetSprite) {
    super.setTarget(targetSprite);
    split = steps[0].getDuration() / duration;
    current = -1;
    return;
  }

  @Override
  public final void update(float t) {
    float tempT;
    int targetIndex;
    // Example: durations 1 and 3 give split 0.25, so t 0.5 maps to action 1 at (0.5-0.25)/0.75 ≈
    // 0.333. A split of exactly 1 or 0 pins local time to 1 instead of dividing by zero.
    if (t >= split) {
      if (split != 1.0f) {
        targetIndex = 1;
        tempT = (t - split) / (1.0f - split);
      } else {
        targetIndex = 1;
        tempT = 1.0f;
      }
    } else {
      if (split != 0.0f) {
        targetIndex = 0;
        tempT = t / split;
      } else {
        targetIndex = 0;
        tempT = 1.0f;
      }
    }
    if (targetIndex == 1) {
      // If the first update already lands past split, action 0 is still set up and driven to 1, so
      // its final state is applied before action 1 starts.
      if (current == -1) {
        steps[0].setTarget(target);
        steps[0].update(1.0f);
        steps[0].finish();
      }
    }
    if (current != targetIndex) {
      if (current != -1) {
        steps[current].update(1.0f);
        steps[current].finish();
      }
      steps[targetIndex].setTarget(target);
    }
    steps[targetIndex].update(tempT);
    current = targetIndex;
  }

  @Override
  public final void finish() {
    steps[0].finish();
    steps[1].finish();
    super.finish();
  }
}
