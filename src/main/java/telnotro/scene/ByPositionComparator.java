/*
 * Orders GrowingSprite objects by ascending targetY using Float.compareTo, so NaN sorts last and
 * -0.0 sorts before 0.0; passing anything that is not a GrowingSprite throws ClassCastException.
 */
package telnotro.scene;

import telnotro.effect.GrowingSprite;

import java.util.Comparator;

final class ByPositionComparator
  implements Comparator
{
  final GameStage stage;

  ByPositionComparator(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final int compare(Object first, Object second)
  {
    GrowingSprite firstSprite = (GrowingSprite)first;
    GrowingSprite secondSprite = (GrowingSprite)second;
    return Float.valueOf(firstSprite.targetY).compareTo(Float.valueOf(secondSprite.targetY));
  }
}
