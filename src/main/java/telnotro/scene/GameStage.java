/*
 * Runs one battle scene. After update() resets the shared state, update(float) loads assets one
 * step per frame behind a loading screen until a tap starts play. Each play frame then moves the
 * camera, starts scripted arrivals whose time has come, and updates the current gun and every
 * object list. It then drops dead objects and ends in a revive dialog or a result screen. The
 * public static lists and instance let other classes reach the live battle. The state field and
 * the open dialogs decide where frames and touches go. Tasks from post() run at the start of the
 * next frame.
 */
package telnotro.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.audio.MusicPlayer;
import telnotro.audio.SoundEffect;
import telnotro.config.ActorData;
import telnotro.config.MarkerData;
import telnotro.config.ObjectData;
import telnotro.config.ShapeData;
import telnotro.config.SizeData;
import telnotro.config.SkinData;
import telnotro.config.SpriteData;
import telnotro.config.SceneData;
import telnotro.crossfire.GameData;
import telnotro.effect.Aircraft;
import telnotro.effect.AnchoredSprite;
import telnotro.effect.BingoBoard;
import telnotro.effect.BlastEffect;
import telnotro.effect.BloodSplash;
import telnotro.effect.Boat;
import telnotro.effect.Carrier;
import telnotro.effect.GameSprite;
import telnotro.effect.GrowingSprite;
import telnotro.effect.ItemSprite;
import telnotro.effect.SmokeEffect;
import telnotro.effect.Spark;
import telnotro.effect.Turret;
import telnotro.effect.Gun;
import telnotro.effect.Vehicle;
import telnotro.effect.WaveSpawner;
import telnotro.effect.boss.BossStageOne;
import telnotro.effect.boss.BossStageThree;
import telnotro.effect.boss.BossStageTwo;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.graphics.TouchEvent;
import telnotro.h.achievement.AimCrosshair;
import telnotro.h.achievement.CornerFrame;
import telnotro.h.achievement.DiagonalHint;
import telnotro.h.achievement.LoadingScene;
import telnotro.h.achievement.PulseHint;
import telnotro.h.achievement.SlideHint;
import telnotro.h.achievement.SupportTextBanner;
import telnotro.net.AnimationData;
import telnotro.resource.ResourceCache;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.stage.BossConfig;
import telnotro.storage.DataReader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 战斗场景
 *
 * 状态: 0 加载, 1 进行中, 2 对话框(复活/购买), 3 结算, 6 暂停, 7 新手提示, 8 离开
 */
public final class GameStage extends BaseLayer
{
  /**
   * Set in update() and cleared in release(); after running posted tasks, update(float) compares
   * it with this to see whether the scene was replaced.
   */
  public static GameStage instance;
  /**
   * Half the view size, set in update(); the camera base starts here before updateView clamps it.
   */
  public static int centerX, centerY;
  /**
   * Fixed in update(): ready is (640, 400) and lowered is (840, 600). The first gun is placed at
   * the ready spot and the second at the lowered spot.
   */
  public static float gunReadyX, gunReadyY, gunLoweredX, gunLoweredY;
  /**
   * The lists hold plain Objects. advanceAll only moves AnchoredSprite, BloodSplash and
   * SmokeEffect entries. drawAll and removeDead cast every entry to GameSprite, and sprites is
   * cast to GrowingSprite and re-sorted by byPosition every frame.
   */
  public static final ArrayList sprites = new ArrayList(), rings = new ArrayList(), shots = new ArrayList(),
      bubbles = new ArrayList(), splashes = new ArrayList(), sparks = new ArrayList(), overlays = new ArrayList(),
      trails = new ArrayList(), smokes = new ArrayList(), hazards = new ArrayList(), blasts = new ArrayList(),
      blocks = new ArrayList(), players = new ArrayList(), aimMarks = new ArrayList();

  // 近大远小: 地面在 spawnTopY 处比例为 1, 每个世界单位增加的比例
  static final float DEPTH = 0.005F;

  /**
   * Codes are listed in the class comment; handleTouch and update(float) branch on it, and
   * volatile makes a write from another thread visible to the game thread.
   */
  public volatile int state;
  /**
   * phase is the tutorial step, counted 0 to 4; playerIndex indexes players; chapter is 0 below
   * stage 16 and 1 from there, and picks the background image.
   */
  public int stageId, gameType, phase, playerIndex, chapter, bonusCount, comboCount, fillBulletWidth;
  public Gun selectedPlayer;
  public AimCrosshair aimView;
  public BattleHud switchIndicator;
  public Bitmap emptyShellImage;
  HomeScreen pauseMenu;
  BuyItemDialog overlay;
  BuyItemScene ammoShop;
  SceneNode tutorialHint;
  SummaryScreen resultScreen;
  /**
   * Camera offset added to world coordinates; updateView copies the same value into the origin and
   * aim offset pairs.
   */
  public float viewX, viewY, originX, originY, aimOffsetX, aimOffsetY;
  /**
   * Derived from the background's half size in load step 5. For a 960x640 background, spawnBottomY
   * is about -26.7, spawnTopY and horizonY are 40, screenTop is 160, screenHalfWidth is 440 and
   * edgeX is 480.
   */
  public float spawnBottomY, spawnTopY, horizonY, screenTop, screenHalfWidth, edgeX;
  public Sprite screenSprite;
  public SoundEffect[] gunSounds, blastSounds;
  public SoundEffect gunChangeSound, bingoSound, shandianSound, chuansongSound;

  /**
   * Built in load step 7; update and draw use it without a null check, so they rely on loading
   * having finished.
   */
  BattleHud hud;
  CornerFrame lockBox;
  LoadingScene loading;
  /**
   * WaveSpawners started by script records of kind 0; while any remain, hasEnemies stays true.
   */
  ArrayList gates = new ArrayList();
  /**
   * Guarded by its own monitor, both in post and when update(float) drains it.
   */
  final ArrayList pending = new ArrayList();
  final ByPositionComparator byPosition = new ByPositionComparator(this);
  /**
   * Holds only this stage's records, and each one is removed when its time comes.
   */
  ArrayList script = new ArrayList();
  /**
   * loadStep counts finished load steps up to LOAD_STEPS; loadTicks counts frames after that, and
   * taps are accepted from 20 on.
   */
  int loadStep, loadTicks;
  /**
   * ticks counts play frames only. runScript compares it with timeLimit * 30 and the result screen
   * gets ticks / 1800, so 1800 ticks equal 60 timeLimit units.
   */
  int ticks, kills;
  /**
   * baseX/baseY is the camera before shake, moved by drags and clamped in updateView.
   */
  float baseX, baseY, shakeX, shakeY;
  /**
   * One-shot shake countdown; the shaking flag below keeps shaking regardless of it.
   */
  int shakeTicks;
  boolean shaking;
  /**
   * Id of the pointer that owns the field, or -1. Dialogs and pause reset it so the trigger is not
   * held after they close.
   */
  int fieldPointer = -1;
  /**
   * dragged sums |dx| + |dy| of field drags; tutorial phase 0 ends once it passes 30.
   */
  float lastX, lastY, dragged;
  /**
   * lastState is the state left by the previous updateTutorial, used to spot a change from 7 back
   * to 1.
   */
  int lastState, hintShots;
  float hintTimer;

  /**
   * Only records the ids; the rest of the setup happens in update() and the load steps.
   */
  public GameStage(int stageId, int gameType)
  {
    this.stageId = stageId;
    this.gameType = gameType;
  }

  /**
   * 重新装弹 (弹匣按钮, 以及买到炮弹之后)
   */
  static void reloadGun(GameStage stage)
  {
    // Starts a reload only when none is running and the magazine is below maxAmmo. It sets
    // reloadTime to reloadTicks and rewinds displayFrame, so a call during a reload or with a full
    // magazine changes nothing.
    Gun gun = (Gun)players.get(stage.playerIndex);
    if (!gun.reloading && gun.ammo < gun.maxAmmo)
    {
      gun.reloading = true;
      gun.reloadTime = gun.reloadTicks;
      gun.displayFrame = 0;
    }
  }

  /**
   * 支援用完时提供购买支援
   */
  static void offerSupport(GameStage stage)
  {
    // Dialog kind 2 with its listener; state 2 keeps play frozen while update(float) feeds frames
    // to the dialog.
    stage.overlay = new BuyItemDialog(2, new ResultCodeListener(stage));
    stage.state = 2;
  }

  // 世界坐标到屏幕坐标
  public final float worldToScreenX(float x)
  {
    // Example: world x 10 with viewX 300 lands at screen x 310; the offset methods below undo it.
    return x + viewX;
  }

  public final float worldToScreenY(float y)
  {
    return y + viewY;
  }

  // 屏幕坐标到世界坐标
  public final float offsetFromCameraX(float x)
  {
    return x - viewX;
  }

  public final float offsetFromCameraY(float y)
  {
    return y - viewY;
  }

  // 地面上深度 y 处的比例
  public final float perspectiveScale(float y)
  {
    // Linear in y: with spawnTopY 40, y = 140 gives 1 + 100 * 0.005 = 1.5 and y = -60 gives 0.5.
    // It reaches 0 at 200 units above spawnTopY and goes negative beyond.
    return 1.0F + (y - spawnTopY) * DEPTH;
  }

  public final float inversePerspective(float scale)
  {
    // The inverse of perspectiveScale: scale 1.5 with spawnTopY 40 gives 40 + 0.5 / 0.005 = 140.
    return spawnTopY + (scale - 1.0F) / DEPTH;
  }

  // 远处 (spawnTopY 以上) 从地平线的 0 到 spawnTopY 的 1
  public final float horizonRatio(float y)
  {
    // Linear: with spawnBottomY -26.7 and spawnTopY 40, y = 6.7 gives 0.5; y below spawnBottomY
    // gives a negative value.
    return (y - spawnBottomY) / (spawnTopY - spawnBottomY);
  }

  // 天上的飞机越高越小
  public final float horizonFade(float y)
  {
    // y at spawnTopY gives 1, 400 units above gives 0.5, and 560 or more above stays at 0.3. y
    // below spawnTopY gives more than 1.
    return Math.max(0.3F, 1.0F - (spawnTopY - y) / 800.0F);
  }

  // 水上的船, 退到远处时不小于 0.2
  public final float depthScale(float y)
  {
    // Clamps perspectiveScale at 0.2, which it reaches 160 units above spawnTopY.
    return Math.max(0.2F, perspectiveScale(y));
  }

  // 瞄得越远, 子弹每步越快
  public final float hazeAmount(float y)
  {
    // 0 at or below spawnTopY and growing 0.02 per unit above it, so 100 units above gives 2.
    return Math.max(0.0F, spawnTopY - y) * 0.02F;
  }

  /**
   * once = true shakes for the next 10 updateView calls; false shakes until stopShake.
   */
  public final void startShake(boolean once)
  {
    if (once)
      shakeTicks = 10;
    else
      shaking = true;
  }

  /**
   * Clears only the continuous flag; a running countdown from startShake(true) still finishes.
   */
  public final void stopShake()
  {
    shaking = false;
  }

  // 开炮时画面震动 (其余的枪什么也不做)
  public final void onGunFired(Gun gun)
  {
    // Only kind 1 shakes the view.
    if (gun.kind == 1)
      startShake(true);
  }

  /**
   * 子弹不多时提供用金币买子弹
   */
  public final void offerAmmo()
  {
    // While ammoShop is set, update(float) and handleTouch route everything to the shop.
    ammoShop = new BuyItemScene(new AmmoShopCloseListener(this));
    state = 2;
  }

  /**
   * 空中支援
   */
  public final void spawnAimMark()
  {
    // Spends one air strike from the saved counts. The new BingoBoard stays in aimMarks until it
    // reports done, and until then victory is held back.
    GameData.airStrikes -= 1;
    GameData.airStrikesUsed += 1;
    aimMarks.add(new BingoBoard());
  }

  /**
   * 失败结算
   */
  public final void finishStage()
  {
    showResult(false);
  }

  /**
   * Syncs the HUD with selectedPlayer: kind 1 shows weapon 1 and every other kind shows weapon 0.
   * It also resets the crosshair radius and frame.
   */
  public final void requestSwitch()
  {
    int weapon = selectedPlayer.kind == 1 ? 1 : 0;
    hud.setWeapon(weapon);
    hud.setArrowImage(weapon);
    aimView.radius = 3;
    aimView.setFrame(0);
  }

  @Override
  public final void update()
  {
    // Starts a fresh battle: shared lists are emptied, view sizes and gun spots are fixed, and
    // state 0 lets update(float) run the load steps.
    super.update();
    instance = this;
    clearLists();
    centerX = GameState.viewWidth / 2;
    centerY = GameState.viewHeight / 2;
    GameState.stageWidth = GameState.viewWidth;
    GameState.stageHeight = GameState.viewHeight;
    gunReadyX = 640;
    gunReadyY = 400;
    gunLoweredX = gunReadyX + 200;
    gunLoweredY = gunReadyY + 200;
    chapter = stageId < 16 ? 0 : 1;
    fillBulletWidth = 10;
    // 新手关玩家不会受伤
    GameData.inTutorial = stageId == 0;
    // Health starts full on every stage.
    GameData.health = GameData.maxHealth;
    loading = new LoadingScene();
    state = 0;
    MusicPlayer.load("music/game_bg.ogg");
    MusicPlayer.play();
  }

  /**
   * Also empties BingoBoard.cells, which update(), release() and the lists rely on being clear
   * together.
   */
  private static void clearLists()
  {
    sprites.clear();
    rings.clear();
    shots.clear();
    bubbles.clear();
    splashes.clear();
    sparks.clear();
    overlays.clear();
    trails.clear();
    smokes.clear();
    hazards.clear();
    blasts.clear();
    blocks.clear();
    players.clear();
    aimMarks.clear();
    BingoBoard.cells.clear();
  }

  /**
   * Each name gets the directory and an extension: dir "image/ui/" with anim "arrowing" loads
   * "image/ui/arrowing.am", then each image name as .png from the same directory.
   */
  private static void preload(String dir, String anim, String[] images)
  {
    ResourceCache.getInstance().getOrLoad(2, dir + anim + ".am");
    for (int i = 0; i < images.length; i++)
      ResourceCache.getInstance().getOrLoad(1, dir + images[i] + ".png");
  }

  /**
   * Each boss config loads its name and tags from the boss folder and its description and keys
   * from the bullet folder.
   */
  private static void preload(BossConfig[] configs)
  {
    for (int i = 0; i < configs.length; i++)
    {
      preload("image/game_object/boss/", configs[i].name, configs[i].tags);
      preload("image/game_object/bullet/", configs[i].description, configs[i].keys);
    }
  }

  /**
   * 每帧加载一部分
   */
  private void loadStep()
  {
    // Runs one case per call and then advances loadStep, so loading spreads over LOAD_STEPS
    // frames. The order matters: step 5 uses chapter and centerX from update(), and step 6 indexes
    // gunSounds built in step 4. Step 7 builds the hud that play needs.
    switch (loadStep)
    {
    case 0:
      BlastEffect.loadEffects();
      BloodSplash.loadBlood();
      SmokeEffect.loadTexture();
      BingoBoard.loadAssets();
      Spark.sparkAnimation = new AnimationData();
      Spark.sparkAnimation.load("image/effect/jinbi.am");
      Spark.sparkImages = new Bitmap[] { Graphics.loadBitmap("image/effect/jinbi.png") };
      break;
    case 1:
      preload("image/effect/", "baotoupro", new String[] { "baotoupro" });
      preload("image/effect/", "baoji", new String[] { "baoji" });
      preload("image/game_object/arm/", "suipian", new String[] { "suipian" });
      preload("image/game_object/bullet/", "paodantishi", new String[] { "paodantishi" });
      preload("image/ui/", "arrowing", new String[] { "arrowimg" });
      // HP bar images 0 to 3, each in a normal and a dark version.
      for (int i = 0; i < 4; i++)
      {
        ResourceCache.getInstance().getOrLoad(1, "image/effect/enemyhp" + i + ".png");
        ResourceCache.getInstance().getOrLoad(1, "image/effect/enemyhpdark" + i + ".png");
      }
      break;
    case 2:
      for (int i = 0; i < GameData.enemy0Configs.length; i++)
      {
        SpriteData c = GameData.enemy0Configs[i];
        preload("image/game_object/arm/", c.animName, c.imageNames);
        preload("image/game_object/bullet/", c.bulletAnimName, c.bulletImageNames);
      }
      for (int i = 0; i < GameData.enemy1Configs.length; i++)
      {
        SkinData c = GameData.enemy1Configs[i];
        preload("image/game_object/boat/", c.name, c.frameNames);
      }
      for (int i = 0; i < GameData.enemy2Configs.length; i++)
      {
        MarkerData c = GameData.enemy2Configs[i];
        preload("image/game_object/plane/", c.animName, c.imageNames);
      }
      for (int i = 0; i < GameData.enemy3Configs.length; i++)
      {
        ActorData c = GameData.enemy3Configs[i];
        preload("image/game_object/car/", c.animName, c.imageNames);
        preload("image/game_object/arm/", c.armAnimName, c.armImageNames);
      }
      for (int i = 0; i < GameData.enemy4Configs.length; i++)
      {
        ShapeData c = GameData.enemy4Configs[i];
        preload("image/game_object/ship/", c.name, c.frameNames);
      }
      break;
    case 3:
      for (int i = 0; i < GameData.gateConfigs.length; i++)
      {
        ObjectData c = GameData.gateConfigs[i];
        preload("image/game_object/item/", c.name, c.tags);
        preload("image/game_object/item/", c.title, c.labels);
      }
      for (int i = 0; i < GameData.supplyConfigs.length; i++)
      {
        SizeData c = GameData.supplyConfigs[i];
        preload("image/game_object/item/", c.animationName, c.frameNames);
      }
      preload(GameData.bossConfigs);
      preload(GameData.landBossConfigs);
      preload(GameData.skyBossConfigs);
      break;
    case 4:
      // One sound per gun config at the same index, so equippedGun picks both the config and its
      // sound in step 6.
      gunSounds = new SoundEffect[GameData.gunConfigs.length];
      for (int i = 0; i < gunSounds.length; i++)
        gunSounds[i] = new SoundEffect("sound/gun" + i + ".ogg");
      blastSounds = new SoundEffect[4];
      for (int i = 0; i < blastSounds.length; i++)
        blastSounds[i] = new SoundEffect("sound/blast" + i + ".ogg");
      gunChangeSound = new SoundEffect("sound/gunchange.ogg");
      bingoSound = new SoundEffect("sound/bingo.ogg");
      shandianSound = new SoundEffect("sound/shandian.ogg");
      chuansongSound = new SoundEffect("sound/chuansong.ogg");
      break;
    case 5:
      // 关卡脚本: 所有关卡的记录在一个文件里, 取本关的
      DataReader reader = DataReader.open("data/scene_data.xd");
      if (reader != null)
      {
        int count = reader.getCount();
        for (int i = 0; i < count; i++)
        {
          SceneData record = new SceneData();
          record.load(reader);
          if (record.sceneId == stageId)
            script.add(record);
        }
        reader.close();
      }
      // 世界的原点在背景中心
      screenSprite = new Sprite("image/game_bg/game_bg" + (chapter + 1) + ".jpg");
      float halfWidth = screenSprite.getWidth() / 2;
      float halfHeight = screenSprite.getHeight() / 2;
      spawnBottomY = -halfHeight / 12;
      spawnTopY = halfHeight / 8;
      horizonY = spawnTopY;
      screenTop = halfHeight / 2;
      screenHalfWidth = halfWidth - 40;
      edgeX = halfWidth;
      // The camera starts at the screen centre; updateView then clamps it to the background.
      baseX = centerX;
      baseY = centerY;
      updateView();
      break;
    case 6:
      // The light gun takes index 0 at the ready spot and the heavy gun takes index 1 at the
      // lowered spot; playerIndex 0 starts on the light one.
      Gun gun = new Gun(GameData.gunConfigs[GameData.equippedGun]);
      gun.setFireSound(gunSounds[GameData.equippedGun]);
      gun.setPosition(gunReadyX, gunReadyY);
      gun.index = 0;
      players.add(gun);
      gun = new Gun(GameData.gunConfigs[GameData.equippedHeavyGun]);
      gun.setFireSound(gunSounds[GameData.equippedHeavyGun]);
      gun.setPosition(gunLoweredX, gunLoweredY);
      gun.index = 1;
      players.add(gun);
      playerIndex = 0;
      AnimationData aim = new AnimationData();
      aim.load("image/aim/zhunxing.am");
      aimView = new AimCrosshair(Graphics.loadBitmap("image/aim/zhunxing_xian.png"), aim);
      emptyShellImage = Graphics.loadBitmap("image/aim/paodan_kong.png");
      lockBox = new CornerFrame(Graphics.loadBitmap("image/aim/suoding.png"));
      break;
    case 7:
      hud = new BattleHud(false);
      hud.update();
      hud.specialButton.setListener(new StageEndListener(this));
      hud.switchButton.setListener(new EquipSlotListener(this));
      hud.pauseButton.setListener(new FailStateListener(this));
      hud.reloadButton.setListener(new RetryListener(this));
      hud.setWeapon(0);
      hud.setArrowImage(0);
      // The same object as hud, exposed publicly.
      switchIndicator = hud;
      break;
    }
    // Incremented after the switch; update(float) stops calling once it reaches LOAD_STEPS.
    loadStep++;
  }

  /**
   * Must equal the number of cases in loadStep. Progress shown is 100 * loadStep / 8, for example
   * 12 after the first step and 50 after the fourth.
   */
  static final int LOAD_STEPS = 8;

  /**
   * Called from handleTouch on a release once loadTicks reaches 20. Nulling loading is what makes
   * draw switch from the loading screen to the battle.
   */
  private void begin()
  {
    loading.release();
    loading = null;
    state = 1;
    // Set to 1 so updateTutorial does not read a stale 7 and skip a phase.
    lastState = 1;
  }

  private void updateView()
  {
    float halfWidth = screenSprite.getWidth() / 2;
    float halfHeight = screenSprite.getHeight() / 2;
    // Keeps baseX between viewWidth - halfWidth and halfWidth. With an 854-wide view and halfWidth
    // 480 that is 374 to 480; baseY is handled the same way.
    baseX = Math.max(GameState.viewWidth - halfWidth, Math.min(halfWidth, baseX));
    baseY = Math.max(GameState.viewHeight - halfHeight, Math.min(halfHeight, baseY));
    // Each shaken frame adds a random offset of up to 5 in each axis after the clamp.
    if (shaking || shakeTicks > 0)
    {
      shakeTicks--;
      shakeX = Graphics.randomFloat(-5, 5);
      shakeY = Graphics.randomFloat(-5, 5);
    }
    else
    {
      shakeX = 0;
      shakeY = 0;
    }
    viewX = baseX + shakeX;
    viewY = baseY + shakeY;
    originX = viewX;
    originY = viewY;
    aimOffsetX = viewX;
    aimOffsetY = viewY;
    screenSprite.setPosition(viewX, viewY);
  }

  /**
   * 到时间的脚本记录带入它的种类: 0 传送门, 1-3 三种BOSS, 4 运输舰, 5 补给
   */
  private void runScript()
  {
    // Each record whose time has come is removed, and i is stepped back so the next record is not
    // skipped.
    for (int i = 0; i < script.size(); i++)
    {
      SceneData record = (SceneData)script.get(i);
      // Example: timeLimit 2 fires once ticks reaches 60.
      if (ticks < record.timeLimit * 30)
        continue;
      script.remove(i--);
      GrowingSprite sprite = null;
      switch (record.sceneKind)
      {
      case 0:
        WaveSpawner gate = new WaveSpawner(GameData.gateConfigs[record.typeA]);
        gate.targetX = record.posX;
        gate.targetY = record.posY;
        // The spawner is advanced once right away, before the per-frame advance in update(float).
        gate.advance();
        gates.add(gate);
        break;
      case 1:
        sprite = new BossStageOne(GameData.bossConfigs[record.typeA]);
        break;
      case 2:
        sprite = new BossStageTwo(GameData.landBossConfigs[record.typeA]);
        break;
      case 3:
        sprite = new BossStageThree(GameData.skyBossConfigs[record.typeA]);
        break;
      case 4:
        sprite = new Carrier(GameData.enemy4Configs[record.typeA]);
        sprite.layer = 2;
        break;
      case 5:
        sprite = new ItemSprite(GameData.supplyConfigs[record.typeA]);
        break;
      }
      // sprite stays null for kind 0, which went to gates, and for kinds with no case.
      if (sprite != null)
      {
        sprite.targetX = record.posX;
        sprite.targetY = record.posY;
        sprites.add(sprite);
      }
    }
  }

  /**
   * Entries of other types are skipped. The size is reread on every pass, so entries appended
   * during the pass are advanced in the same frame.
   */
  private static void advanceAll(ArrayList list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      Object o = list.get(i);
      if (o instanceof AnchoredSprite)
        ((AnchoredSprite)o).advance();
      else if (o instanceof BloodSplash)
        ((BloodSplash)o).advance();
      else if (o instanceof SmokeEffect)
        ((SmokeEffect)o).update();
    }
  }

  private static void drawAll(ArrayList list, Canvas canvas, Paint paint)
  {
    for (int i = 0; i < list.size(); i++)
      ((GameSprite)list.get(i)).draw(canvas, paint);
  }

  /**
   * Walks backward so removing an entry does not shift the ones not yet checked.
   */
  private static void removeDead(ArrayList list)
  {
    for (int i = list.size() - 1; i >= 0; i--)
      if (((GameSprite)list.get(i)).dead)
        list.remove(i);
  }

  /**
   * 移除死去的敌人, 记下击毁的数量, 打中的补给给奖励
   */
  private void removeDeadSprites()
  {
    // A dead supply pays out only when its state is 1 or 4. Any other dead sprite counts as a kill
    // only when its health is 0 or less, and the type then picks which counter rises.
    for (int i = sprites.size() - 1; i >= 0; i--)
    {
      GrowingSprite sprite = (GrowingSprite)sprites.get(i);
      if (!sprite.dead)
        continue;
      sprites.remove(i);
      if (sprite instanceof ItemSprite)
      {
        ItemSprite item = (ItemSprite)sprite;
        if (item.state == 1 || item.state == 4)
          collect(item.config);
      }
      else if (sprite.health <= 0)
      {
        kills++;
        if (sprite instanceof Turret)
          GameData.soldierKills++;
        else if (sprite instanceof Aircraft)
          GameData.aircraftKills++;
        else if (sprite instanceof Vehicle || sprite instanceof Boat || sprite instanceof Carrier)
          GameData.vehicleKills++;
      }
    }
  }

  // 补给: 0 生命, 1 子弹, 2 炮弹
  private void collect(SizeData item)
  {
    // Health is capped at maxHealth: with max 100, health 90 and amount 30 the result is 100.
    // Bullets and shells have no cap.
    switch (item.itemType)
    {
    case 0:
      GameData.health = Math.min(GameData.maxHealth, GameData.health + item.amount);
      GameData.healthPickups++;
      break;
    case 1:
      GameData.bullets += item.amount;
      GameData.bulletPickups++;
      break;
    case 2:
      GameData.shells += item.amount;
      GameData.shellPickups++;
      break;
    }
  }

  /**
   * Supplies do not count as enemies, but open gates do.
   */
  private boolean hasEnemies()
  {
    for (int i = 0; i < sprites.size(); i++)
      if (!(sprites.get(i) instanceof ItemSprite))
        return true;
    return !gates.isEmpty();
  }

  /**
   * 新手关: 依次显示 移动, 射击, 重炮, 支援 的提示
   */
  private void updateTutorial(float dt)
  {
    // Each hint waits 1.5 s of play, switches to state 7 and ends by going back to state 1. The
    // next frame sees that change from 7 to 1, drops the hint and moves to the next phase, up to
    // phase 4.
    if (lastState == 7 && state == 1)
    {
      tutorialHint = null;
      phase++;
    }
    else if (state == 7)
    {
      // Phase 0 ends after a drag of more than 30 and phase 1 once comboCount rises past its value
      // when the hint opened. Phases 2 and 3 have no condition here; handleTouch passes their
      // touches only to the matching button.
      if ((phase == 0 && dragged > 30) || (phase == 1 && comboCount > hintShots))
      {
        // 下一帧算作完成
        tutorialHint.release();
        // Returns before lastState is updated, so it stays 7 and the next frame sees the change
        // back to 1.
        state = 1;
        return;
      }
      tutorialHint.update();
    }
    else if (state == 1 && phase < 4)
    {
      hintTimer += dt;
      if (hintTimer > 1.5F)
      {
        hintTimer = 0;
        switch (phase)
        {
        case 0:
          tutorialHint = new SlideHint();
          dragged = 0;
          break;
        case 1:
          tutorialHint = new DiagonalHint();
          hintShots = comboCount;
          break;
        case 2:
          tutorialHint = new PulseHint(hud.switchButton.getX(), hud.switchButton.getY());
          break;
        case 3:
          tutorialHint = new SupportTextBanner(hud.specialButton.getX(), hud.specialButton.getY());
          break;
        }
        state = 7;
      }
    }
    lastState = state;
  }

  /**
   * 界面线程来的支付结果排到游戏线程执行
   */
  public final void post(Runnable task)
  {
    // Can be called from any thread; the task runs on the next update(float) call.
    synchronized (pending)
    {
      pending.add(task);
    }
  }

  @Override
  public final void update(float dt)
  {
    // Tasks run while the lock is held. A task that posts again is run in the same pass, because
    // the loop rereads the size before the list is cleared.
    synchronized (pending)
    {
      for (int i = 0; i < pending.size(); i++)
        ((Runnable)pending.get(i)).run();
      pending.clear();
    }
    // 支付结果可能已经切换了场景
    if (instance != this)
      return;
    // Once the result screen exists it receives every frame and play stops.
    if (resultScreen != null)
    {
      resultScreen.update(dt);
      return;
    }
    // One load step per frame. Afterwards loadTicks counts frames, and the 20th activates the
    // loading screen, which from then on accepts a tap to begin.
    if (state == 0)
    {
      if (loadStep < LOAD_STEPS)
      {
        loadStep();
        loading.setTargetProgress(100 * loadStep / LOAD_STEPS);
      }
      else if (++loadTicks == 20)
        loading.activate();
      loading.deactivate();
      loading.update();
      return;
    }
    // State 8 saves settings and progress, then leaves through the same listener the UI uses.
    if (state == 8)
    {
      GameData.saveSettings();
      GameData.saveProgress();
      new ToWaitListener(this).onMessage(null);
      return;
    }
    if (state == 6)
    {
      fieldPointer = -1;
      // The pause menu is built once, on the first paused frame, and later pauses reuse it.
      if (pauseMenu == null)
      {
        pauseMenu = new HomeScreen();
        ((telnotro.graphics.Button)pauseMenu.buttons.get(0)).setListener(new ClearTaskListener(this));
        ((telnotro.graphics.Button)pauseMenu.buttons.get(pauseMenu.lastIndex)).setListener(new SettleListener(this));
        pauseMenu.closeListener = new EquipWeaponListener(this);
      }
      pauseMenu.update(dt);
      return;
    }
    if (overlay != null || ammoShop != null)
    {
      fieldPointer = -1;
      if (overlay != null)
        overlay.update(dt);
      if (ammoShop != null)
        ammoShop.update(dt);
      return;
    }
    // Counts only frames that reach this point, so pause, dialogs and loading add no time.
    ticks++;
    updateView();
    runScript();
    Gun gun = (Gun)players.get(playerIndex);
    // The trigger is held while a pointer owns the field, either during play or during tutorial
    // phase 1, so the shooting hint can be met while in state 7.
    gun.triggerHeld = fieldPointer >= 0 && (state == 1 || phase == 1);
    gun.update();
    gun.reload();
    advanceAll(blasts);
    for (int i = 0; i < gates.size(); i++)
      ((WaveSpawner)gates.get(i)).advance();
    advanceAll(sprites);
    advanceAll(rings);
    advanceAll(shots);
    advanceAll(bubbles);
    advanceAll(splashes);
    advanceAll(sparks);
    advanceAll(overlays);
    advanceAll(trails);
    advanceAll(smokes);
    advanceAll(hazards);
    advanceAll(blocks);
    // Air strikes are dropped here once done, outside removeDead.
    for (int i = 0; i < aimMarks.size(); i++)
    {
      BingoBoard strike = (BingoBoard)aimMarks.get(i);
      strike.update();
      if (strike.done)
        aimMarks.remove(i--);
    }
    // Removal comes after every list has advanced, so objects that died this frame are not drawn.
    removeDeadSprites();
    removeDead(gates);
    removeDead(rings);
    removeDead(shots);
    removeDead(bubbles);
    removeDead(splashes);
    removeDead(sparks);
    removeDead(overlays);
    removeDead(trails);
    removeDead(smokes);
    removeDead(hazards);
    removeDead(blasts);
    removeDead(blocks);
    // Reorders sprites with byPosition, which also sets their draw order.
    Collections.sort(sprites, byPosition);
    gun = (Gun)players.get(playerIndex);
    if (gun.kind == 1)
      lockBox.refresh();
    aimView.updatePosition();
    hud.setAmmo(gun.ammo);
    // The reserve shows shells for kind 1 and bullets for any other kind.
    hud.reserveLabel.setText("" + (gun.kind == 1 ? GameData.shells : GameData.bullets));
    hud.setHpRatio((float)GameData.health / GameData.maxHealth);
    hud.update(dt);
    if (stageId == 0)
      updateTutorial(dt);
    // Win and loss are checked only in state 1, so an open tutorial hint postpones them.
    if (state != 1)
      return;
    // Health at 0 or below opens dialog kind 1 instead of ending the stage directly.
    if (GameData.health <= 0)
    {
      fieldPointer = -1;
      overlay = new BuyItemDialog(1, new VictoryListener(this));
      state = 2;
    }
    // 脚本都已带入, 场上没有敌人和传送门时胜利
    else if (script.isEmpty() && !hasEnemies() && aimMarks.isEmpty())
      showResult(true);
  }

  /**
   * 结算: 胜利时按剩余的血量给 1-3 星, 记下本关最好的成绩
   */
  private void showResult(boolean victory)
  {
    // Stars come from the remaining health share: with max 100, health 80 gives 3, 79 gives 2 and
    // 39 gives 1. A loss gives 0. The stage slot keeps its best value, and both outcomes save.
    int stars = 0;
    if (victory)
    {
      float health = (float)GameData.health / GameData.maxHealth;
      stars = health >= 0.8F ? 3 : health >= 0.4F ? 2 : 1;
      if (GameData.slotValues[stageId] < stars)
        GameData.slotValues[stageId] = stars;
      GameData.lastStage = stageId;
      GameData.stageWins++;
    }
    GameData.saveSettings();
    GameData.saveProgress();
    // ticks / 1800, for example 5400 ticks gives 3.
    resultScreen = new SummaryScreen(ticks / 1800, kills, stars, victory, stageId);
    resultScreen.setListener(new ResultDispatchListener(this));
    state = 3;
  }

  @Override
  public final void draw(Canvas canvas, Paint paint)
  {
    // Draws back to front: background, gates, sprites, effects, gun and crosshair, HUD, then any
    // open dialog on top.
    if (loading != null)
    {
      loading.drawTree(canvas, paint);
      return;
    }
    screenSprite.drawTree(canvas, paint);
    drawAll(gates, canvas, paint);
    drawAll(sprites, canvas, paint);
    // Escorts of each Aircraft are drawn after all sprites, above other aircraft.
    for (int i = 0; i < sprites.size(); i++)
      if (sprites.get(i) instanceof Aircraft)
        drawAll(((Aircraft)sprites.get(i)).escorts, canvas, paint);
    drawAll(rings, canvas, paint);
    drawAll(blocks, canvas, paint);
    drawAll(shots, canvas, paint);
    drawAll(bubbles, canvas, paint);
    drawAll(hazards, canvas, paint);
    drawAll(blasts, canvas, paint);
    drawAll(smokes, canvas, paint);
    drawAll(splashes, canvas, paint);
    for (int i = 0; i < aimMarks.size(); i++)
      ((BingoBoard)aimMarks.get(i)).draw(canvas, paint);
    // Kind 1 shows the lock frame; every other kind shows the crosshair.
    Gun gun = (Gun)players.get(playerIndex);
    if (gun.kind == 1)
      lockBox.draw(canvas, paint);
    else
      aimView.draw(canvas, paint);
    gun.draw(canvas, paint);
    drawAll(sparks, canvas, paint);
    drawAll(overlays, canvas, paint);
    drawAll(trails, canvas, paint);
    hud.draw(canvas, paint);
    if (state == 7 && tutorialHint != null)
      tutorialHint.drawTree(canvas, paint);
    if (overlay != null)
      overlay.draw(canvas, paint);
    if (ammoShop != null)
      ammoShop.draw(canvas, paint);
    if (pauseMenu != null)
      pauseMenu.draw(canvas, paint);
    if (resultScreen != null)
      resultScreen.draw(canvas, paint);
  }

  @Override
  public final void handleTouch(TouchEvent event)
  {
    // Only the first matching case gets the touch, so an open dialog or pause menu hides the HUD
    // and field.
    if (resultScreen != null)
      resultScreen.handleTouch(event);
    else if (state == 0)
    {
      // Only a release (action 1) after 20 loading ticks starts play.
      if (loadTicks >= 20 && event.getAction() == 1)
        begin();
    }
    else if (overlay != null)
      overlay.handleTouch(event);
    else if (ammoShop != null)
      ammoShop.handleTouch(event);
    else if (pauseMenu != null)
      pauseMenu.handleTouch(event);
    else if (state == 7 && phase == 2)
      hud.switchButton.handleTouchEvent(event);
    else if (state == 7 && phase == 3)
      hud.specialButton.handleTouchEvent(event);
    else if (state == 1 && hud.dispatcher.dispatch(event))
      return;
    else if (state == 1 || state == 7)
      touchField(event);
  }

  /**
   * 按住场地开枪, 拖动场地移动视野
   */
  private void touchField(TouchEvent event)
  {
    // Only the first pointer down owns the field. A move by that pointer shifts baseX/baseY by its
    // delta, so moving from x 100 to x 130 adds 30, and also adds to dragged. Any other action by
    // that pointer frees the field.
    switch (event.getAction())
    {
    case 0:
      if (fieldPointer < 0)
      {
        fieldPointer = event.getPointerId();
        lastX = event.getX();
        lastY = event.getY();
      }
      break;
    case 2:
      if (event.getPointerId() == fieldPointer)
      {
        baseX += event.getX() - lastX;
        baseY += event.getY() - lastY;
        dragged += Math.abs(event.getX() - lastX) + Math.abs(event.getY() - lastY);
        lastX = event.getX();
        lastY = event.getY();
      }
      break;
    default:
      if (event.getPointerId() == fieldPointer)
        fieldPointer = -1;
      break;
    }
  }

  @Override
  public final void release()
  {
    // Frees the dialogs, empties the shared lists and caches, and nulls instance so update(float)
    // returns early if it still runs.
    super.release();
    if (hud != null)
      hud.release();
    if (loading != null)
      loading.release();
    if (pauseMenu != null)
      pauseMenu.release();
    if (overlay != null)
      overlay.release();
    if (ammoShop != null)
      ammoShop.release();
    if (resultScreen != null)
      resultScreen.release();
    pauseMenu = null;
    overlay = null;
    ammoShop = null;
    resultScreen = null;
    clearLists();
    BlastEffect.releaseEffects();
    BloodSplash.releaseBlood();
    SmokeEffect.releaseTexture();
    BingoBoard.releaseAssets();
    ResourceCache.getInstance().clear();
    GameData.inTutorial = false;
    instance = null;
  }
}
