package telnotro.scene;

import android.graphics.Bitmap;

import telnotro.audio.SoundEffect;
import telnotro.effect.Turret2;
import telnotro.graphics.TouchEvent;
import telnotro.h.achievement.AimCrosshair;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;

import java.util.ArrayList;

/**
 * 战斗场景
 */
public final class GameStage extends BaseLayer
{
  public static GameStage instance;
  public static int centerX, centerY;
  public static float hudX1, hudY1, hudX2, hudY2;
  public static final ArrayList sprites = new ArrayList(), rings = new ArrayList(), shots = new ArrayList(),
      bubbles = new ArrayList(), splashes = new ArrayList(), sparks = new ArrayList(), overlays = new ArrayList(),
      trails = new ArrayList(), smokes = new ArrayList(), hazards = new ArrayList(), blasts = new ArrayList(),
      blocks = new ArrayList(), players = new ArrayList(), aimMarks = new ArrayList();

  public volatile int state;
  public int stageId, gameType, phase, playerIndex, chapter, bonusCount, comboCount, fillBulletWidth;
  public Turret2 selectedPlayer;
  public AimCrosshair aimView;
  public BattleHud switchIndicator;
  public Bitmap shellCentre1;
  HomeScreen endingScene;
  BuyItemDialog overlay;
  BuyItemScene pauseOverlay;
  SceneNode overlayGroup;
  SummaryScreen resultScreen;
  public float viewX, viewY, originX, originY, aimOffsetX, aimOffsetY;
  public float spawnBottomY, spawnTopY, horizonY, screenTop, screenHalfWidth, edgeX;
  public Sprite screenSprite;
  public SoundEffect[] gunSounds, blastSounds;
  public SoundEffect gunChangeSound, bingoSound, shandianSound, chuansongSound;

  public GameStage(int stageId, int gameType)
  {
    this.stageId = stageId;
    this.gameType = gameType;
  }

  static void restartStage(GameStage stage)
  {
  }

  static void advanceChapter(GameStage stage)
  {
  }

  public final float cameraToWorldX(float x)
  {
    return x + viewX;
  }

  public final float cameraToWorldY(float y)
  {
    return y + viewY;
  }

  public final float offsetFromCameraX(float x)
  {
    return x - viewX;
  }

  public final float offsetFromCameraY(float y)
  {
    return y - viewY;
  }

  public final float perspectiveScale(float y)
  {
    return 1.0F;
  }

  public final float inversePerspective(float scale)
  {
    return 0.0F;
  }

  public final float horizonRatio(float y)
  {
    return 1.0F;
  }

  public final float horizonFade(float y)
  {
    return 1.0F;
  }

  public final float depthScale(float y)
  {
    return 1.0F;
  }

  public final float hazeAmount(float y)
  {
    return 0.0F;
  }

  public final void startScroll(boolean once)
  {
  }

  public final void stopScroll()
  {
  }

  public final void onPlayerReady(Turret2 gun)
  {
  }

  public final void resetPendingEvent()
  {
  }

  public final void spawnAimMark()
  {
  }

  public final void finishStage()
  {
  }

  public final void requestSwitch()
  {
  }

  @Override
  public final void handleTouch(TouchEvent event)
  {
  }
}
