/*
 * Keeps the game's shared state in static fields: loadout, ammo, unlock flags, settings,
 * achievement counters and the content tables parsed from data files. loadConfigs fills every
 * table through DataReader, reads two flags from the "CrossfireSet" store, then calls
 * loadSettings, loadProgress and checkAchievements in that order. Settings are written by
 * saveSettings to record 0 and progress by saveProgress to record 1 of "CrossfireDataSet". Each is
 * read back field by field in the same order, so any change to a writer needs the matching change
 * in its reader. Errors are printed and swallowed, so a failed step leaves the affected fields at
 * their previous values.
 */
package telnotro.crossfire;

import telnotro.config.ActorData;
import telnotro.config.FrameRecord;
import telnotro.config.LevelData;
import telnotro.config.MarkerData;
import telnotro.config.ObjectData;
import telnotro.config.PointData;
import telnotro.config.PropConfig;
import telnotro.config.ShapeData;
import telnotro.config.SizeData;
import telnotro.config.SkinData;
import telnotro.config.SpriteData;
import telnotro.stage.PathConfig;
import telnotro.stage.RouteConfig;
import telnotro.stage.ScaledBossConfig;
import telnotro.graphics.GameState;
import telnotro.graphics.Point;
import telnotro.record.RecordStore;
import telnotro.storage.DataReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Every member is static, so all callers read and write one shared copy of this state; no instance
 * is created in the code shown.
 */
public final class GameData {

    // ---- Stage progression ----
    public static int audioOn = 1;
    /**
     * Read as the first boolean of record 0 in "CrossfireSet" during loadConfigs; keeps true when
     * that store is empty or unreadable.
     */
    public static boolean firstRun = true;
    /**
     * Second boolean of the same "CrossfireSet" record; nothing here writes that store, so it is
     * only ever loaded.
     */
    public static boolean hasSavedGame;
    /**
     * Written and read as exactly 32 booleans in the settings record, so changing the length
     * shifts every later field and breaks reading of existing records.
     */
    public static boolean[] equippedItems = new boolean[32];
    /**
     * Last block of the settings record, 32 booleans after nextGiftTime.
     */
    public static boolean[] unlockedItems = new boolean[32];
    /**
     * Slots 0 to 15 are searched by findFreeItemSlot and 16 to 31 by findFreeHighSlot; a value of
     * zero or less counts as free. All 32 ints are persisted in the settings record.
     */
    public static int[] slotValues = new int[32];
    /**
     * Written as the first int of the settings record; loadSettings applies a record only when
     * that int equals the literal 100, so a different value here makes later loads skip the whole
     * record.
     */
    public static int saveVersion = 100;
    /**
     * Defaults 0 and 10 match the two gun entries the static block marks as unlocked.
     */
    public static int equippedGun = 0;
    public static int equippedHeavyGun = 10;
    /**
     * Set only by resetDefaults and not part of either saved record.
     */
    public static int maxHealth;

    // ---- Achievement / best records ----
    public static boolean[] achievementUnlocked = new boolean[30];
    /**
     * Twelve slots mirror the counters below; checkAchievements rewrites them on every call and
     * they are never saved, so they are current only after a check.
     */
    public static int[] achievementProgress = new int[12];
    /**
     * Saved and loaded after achievementUnlocked in the progress record; nothing in this class
     * sets it.
     */
    public static boolean[] achievementShown = new boolean[30];
    /**
     * These twelve counters make up the first 48 bytes of record 1, but in a different order from
     * this declaration: saveProgress and loadProgress share their own order, which is the one that
     * matters.
     */
    public static int soldierKills;
    public static int vehicleKills;
    public static int reloads;
    public static int bombsUsed;
    public static int stageWins;
    public static int aircraftKills;
    public static int healthPickups;
    public static int shellsFired;
    public static int stageClears;
    public static int airStrikesUsed;
    public static int bulletPickups;
    public static int shellPickups;

    // ---- Content data ----
    public static SpriteData[] enemy0Configs;
    /**
     * Each entry's level is set to its position in gun_data, independent of the gunId read from
     * the file.
     */
    public static LevelData[] gunConfigs;
    public static SkinData[] enemy1Configs;
    public static MarkerData[] enemy2Configs;
    public static ActorData[] enemy3Configs;
    public static ShapeData[] enemy4Configs;
    public static PointData[] loadingConfigs;
    public static ObjectData[] gateConfigs;
    /**
     * Boss tables are filled by each config's own load method, so their field order is defined in
     * those classes, not here.
     */
    public static ScaledBossConfig[] bossConfigs;
    public static PropConfig[] propConfigs;
    public static SizeData[] supplyConfigs;
    public static RouteConfig[] landBossConfigs;
    public static PathConfig[] skyBossConfigs;

    // ---- Selected loadout ----
    public static int lastStage;
    public static int coins;
    /**
     * Sixteen entries created by the static block; saved and loaded as 16 booleans, so the length
     * must match what was saved.
     */
    public static boolean[] shipUnlocked;
    public static boolean[] gunUnlocked;
    /**
     * Fifteen entries, persisted after slotValues in the settings record.
     */
    public static boolean[] propOwned;

    /**
     * resetDefaults sets these four; bullets, shells and airStrikes are persisted in the settings
     * record, health is not.
     */
    public static int bullets;
    public static int shells;
    public static int airStrikes;
    public static int health;

    public static boolean eventFlag;
    public static int[] extraValues;
    public static byte stateCode;

    // ---- Settings ----
    public static boolean musicOn;
    /**
     * These booleans, playTime and nextGiftTime follow propOwned in the settings record;
     * nextGiftTime takes eight bytes through writeLong.
     */
    public static boolean infiniteAmmo;
    public static boolean vibrateOn;
    public static boolean lowAmmoHinted;
    public static boolean hintsOn;
    public static boolean inTutorial;
    public static int playTime;
    public static long nextGiftTime;

    // ---- Unlock masks ----
    public static final int[] mainStageMask;
    public static final int[] bonusStageMask;

    /**
     * Package-private and set by the static block to 0 and 300; neither is saved.
     */
    static int tickCounter;
    static int timeLimit;

    static {
        // The static block runs before any loadSettings call, so these are defaults that a valid
        // settings record overwrites.
        boolean[] ships = new boolean[16];
        ships[0] = true;
        ships[10] = true;
        shipUnlocked = ships;

        // Entries 0 and 10 start unlocked, the same indexes as the default equippedGun and
        // equippedHeavyGun.
        boolean[] guns = new boolean[16];
        guns[0] = true;
        guns[10] = true;
        gunUnlocked = guns;

        propOwned = new boolean[15];

        // Only the indexes listed are set to 1; every other entry of the 34 stays 0.
        int[] main = new int[34];
        main[1] = 1;
        main[2] = 1;
        main[3] = 1;
        main[6] = 1;
        main[7] = 1;
        main[10] = 1;
        main[12] = 1;
        main[13] = 1;
        main[14] = 1;
        main[15] = 1;
        main[16] = 1;
        main[17] = 1;
        main[18] = 1;
        main[19] = 1;
        main[20] = 1;
        main[21] = 1;
        main[22] = 1;
        main[23] = 1;
        main[24] = 1;
        main[25] = 1;
        main[26] = 1;
        main[27] = 1;
        main[28] = 1;
        main[29] = 1;
        main[30] = 1;
        main[31] = 1;
        main[32] = 1;
        main[33] = 1;
        mainStageMask = main;

        // Every index set here is also set in mainStageMask.
        int[] bonus = new int[34];
        bonus[2] = 1;
        bonus[3] = 1;
        bonus[12] = 1;
        bonus[14] = 1;
        bonus[15] = 1;
        bonus[16] = 1;
        bonus[17] = 1;
        bonus[18] = 1;
        bonus[19] = 1;
        bonus[20] = 1;
        bonus[21] = 1;
        bonus[22] = 1;
        bonus[23] = 1;
        bonus[24] = 1;
        bonus[25] = 1;
        bonus[26] = 1;
        bonus[27] = 1;
        bonus[28] = 1;
        bonus[29] = 1;
        bonus[30] = 1;
        bonus[31] = 1;
        bonus[32] = 1;
        bonus[33] = 1;
        bonusStageMask = bonus;

        tickCounter = 0;
        timeLimit = 300;
    }

    /**
     * Restores starting ammo, airStrikes and health; coins, unlock flags and counters are
     * untouched and nothing is saved here.
     */
    public static void resetDefaults() {
        bullets = 100;
        shells = 10;
        airStrikes = 2;
        health = 100;
        maxHealth = 100;
    }

    /**
     * When the store holds no records the data goes through addRecord and the record argument is
     * not used; otherwise the given record is replaced with setRecord. Failures are printed and
     * the caller is not told.
     */
    private static void saveRecord(int record, byte[] data) {
        try {
            RecordStore store = RecordStore.openStore("CrossfireDataSet");
            if (store.getRecordCount() == 0) {
                store.addRecord(data);
            } else {
                store.setRecord(record, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the store has no records or when opening or reading throws, so callers
     * treat a missing and a failed load the same way.
     */
    private static byte[] loadRecord(int record) {
        byte[] data = null;
        RecordStore store;
        try {
            store = RecordStore.openStore("CrossfireDataSet");
            if (store.getRecordCount() == 0) {
                // The database is closed on both normal branches before returning.
                RecordStore.closeDatabase();
                data = null;
            } else {
                data = store.getRecord(record);
                RecordStore.closeDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each data file is parsed in its own try block, so a bad file only loses its own table and
     * parsing moves on to the next. The reader variable is reused for every file, and stream is
     * kept for the record-store read at the end.
     */
    public static void loadConfigs() {
        DataInputStream stream = null;
        DataReader reader = null;
        try {
            reader = DataReader.open("data/enemy0_data.xd");
            int count = reader.getCount();
            enemy0Configs = new SpriteData[count];
            for (int i = 0; i < count; i++) {
                enemy0Configs[i] = new SpriteData();
                SpriteData cfg = enemy0Configs[i];
                // Fields are read positionally, so this order must match the column order of the
                // data file exactly.
                cfg.id = reader.readInt();
                cfg.animName = reader.readString().trim();
                // A comma list splits into names; an empty string still yields a one-element array
                // holding an empty string.
                cfg.imageNames = reader.readString().trim().split(",");
                cfg.type = reader.readByte();
                cfg.score = reader.readInt();
                cfg.kind = reader.readByte();
                cfg.damage = reader.readInt();
                cfg.fireDelay = reader.readInt();
                // Two comma-separated values scaled by defaultScale, e.g. "40,120" with a scale of
                // 1.5 gives 60 and 180.
                String[] parts = reader.readString().trim().split(",");
                cfg.minTriggerY = Float.parseFloat(parts[0]) * GameState.defaultScale;
                cfg.maxTriggerY = Float.parseFloat(parts[1]) * GameState.defaultScale;
                cfg.speedFactor = reader.readFloat() * GameState.defaultScale;
                // Read without trimming and compared with the empty string; only an exactly empty
                // field leaves anchor unset, and anchor coordinates are not scaled.
                String locStr = reader.readString();
                if (!locStr.equals("")) {
                    String[] loc = locStr.trim().split(",");
                    float lx = Float.parseFloat(loc[0]);
                    float ly = Float.parseFloat(loc[1]);
                    cfg.anchor = new Point(lx, ly);
                }
                cfg.bulletAnimName = reader.readString().trim();
                cfg.bulletImageNames = reader.readString().trim().split(",");
                cfg.fireChance = reader.readFloat();
                cfg.fireMode = reader.readInt();
                cfg.bulletCount = reader.readInt();
                // Format is "chance;min,max", e.g. "0.3;1,4" gives spawnChance 0.3, minBullets 1
                // and maxBullets 4. Without a semicolon extra[1] throws, which ends this table at
                // the current entry.
                String[] extra = reader.readString().trim().split(";");
                cfg.spawnChance = Float.valueOf(extra[0]);
                String[] pair = extra[1].trim().split(",");
                cfg.minBullets = Integer.valueOf(pair[0]);
                cfg.maxBullets = Integer.valueOf(pair[1]);
                cfg.speedMode = reader.readInt();
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reader = DataReader.open("data/enemy1_data.xd");
            int count = reader.getCount();
            enemy1Configs = new SkinData[count];
            for (int i = 0; i < count; i++) {
                enemy1Configs[i] = new SkinData();
                SkinData cfg = enemy1Configs[i];
                cfg.id = reader.readInt();
                cfg.name = reader.readString().trim();
                cfg.frameNames = reader.readString().trim().split(",");
                cfg.priority = reader.readByte();
                cfg.points = reader.readInt();
                cfg.kind = reader.readByte();
                cfg.damage = reader.readInt();
                cfg.delay = reader.readInt();
                // Distance and speed are scaled by defaultScale; drift, read later, is stored
                // unscaled.
                cfg.maxX = reader.readFloat() * GameState.defaultScale;
                cfg.speed = reader.readFloat() * GameState.defaultScale;
                // Three comma lists are parsed into separate int arrays, each sized by its own
                // list, so their lengths are not checked against each other; a non-numeric item
                // throws NumberFormatException and ends this table.
                String[] parts = reader.readString().trim().split(",");
                cfg.pathTypes = new int[parts.length];
                for (int j = 0; j < cfg.pathTypes.length; j++) {
                    cfg.pathTypes[j] = Integer.parseInt(parts[j]);
                }
                parts = reader.readString().trim().split(",");
                cfg.pathIds = new int[parts.length];
                for (int j = 0; j < cfg.pathIds.length; j++) {
                    cfg.pathIds[j] = Integer.parseInt(parts[j]);
                }
                parts = reader.readString().trim().split(",");
                cfg.pathCounts = new int[parts.length];
                for (int j = 0; j < cfg.pathCounts.length; j++) {
                    cfg.pathCounts[j] = Integer.parseInt(parts[j]);
                }
                cfg.drift = reader.readFloat();
                cfg.scoreValue = reader.readInt();
                // Same "chance;min,max" tail as the first table, filling spawnChance, spawnMin and
                // spawnMax.
                String[] extra = reader.readString().trim().split(";");
                cfg.spawnChance = Float.valueOf(extra[0]);
                String[] pair = extra[1].trim().split(",");
                cfg.spawnMin = Integer.valueOf(pair[0]);
                cfg.spawnMax = Integer.valueOf(pair[1]);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reader = DataReader.open("data/enemy2_data.xd");
            int count = reader.getCount();
            enemy2Configs = new MarkerData[count];
            for (int i = 0; i < count; i++) {
                enemy2Configs[i] = new MarkerData();
                MarkerData cfg = enemy2Configs[i];
                cfg.id = reader.readInt();
                cfg.animName = reader.readString().trim();
                cfg.imageNames = reader.readString().trim().split(",");
                cfg.priority = reader.readByte();
                cfg.score = reader.readInt();
                cfg.kind = reader.readByte();
                cfg.damage = reader.readInt();
                cfg.arrowIndex = reader.readInt();
                // descentY and speed are scaled; fireChance and burstCount are taken as read.
                cfg.descentY = reader.readFloat() * GameState.defaultScale;
                cfg.speed = reader.readFloat() * GameState.defaultScale;
                cfg.fireChance = reader.readFloat();
                cfg.burstCount = reader.readInt();
                String[] extra = reader.readString().trim().split(";");
                cfg.dropChance = Float.valueOf(extra[0]);
                String[] pair = extra[1].trim().split(",");
                cfg.minCount = Integer.valueOf(pair[0]);
                cfg.maxCount = Integer.valueOf(pair[1]);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reader = DataReader.open("data/enemy3_data.xd");
            int count = reader.getCount();
            enemy3Configs = new ActorData[count];
            for (int i = 0; i < count; i++) {
                enemy3Configs[i] = new ActorData();
                ActorData cfg = enemy3Configs[i];
                cfg.id = reader.readInt();
                cfg.animName = reader.readString().trim();
                cfg.imageNames = reader.readString().trim().split(",");
                cfg.priority = reader.readByte();
                cfg.score = reader.readInt();
                cfg.kind = reader.readByte();
                cfg.damage = reader.readInt();
                // reloadFrames is an int count taken as read, while stopY and speed below are
                // scaled by defaultScale.
                cfg.reloadFrames = reader.readInt();
                cfg.stopY = reader.readFloat() * GameState.defaultScale;
                cfg.speed = reader.readFloat() * GameState.defaultScale;
                String[] parts = reader.readString().trim().split(",");
                cfg.spawnTypes = new int[parts.length];
                for (int j = 0; j < cfg.spawnTypes.length; j++) {
                    cfg.spawnTypes[j] = Integer.parseInt(parts[j]);
                }
                parts = reader.readString().trim().split(",");
                cfg.spawnArm = new int[parts.length];
                for (int j = 0; j < cfg.spawnArm.length; j++) {
                    cfg.spawnArm[j] = Integer.parseInt(parts[j]);
                }
                parts = reader.readString().trim().split(",");
                cfg.spawnCounts = new int[parts.length];
                for (int j = 0; j < cfg.spawnCounts.length; j++) {
                    cfg.spawnCounts[j] = Integer.parseInt(parts[j]);
                }
                cfg.fireChance = reader.readFloat();
                // Same untrimmed empty check as the first table: an exactly empty field leaves
                // anchor unset.
                String locStr = reader.readString();
                if (!locStr.equals("")) {
                    String[] loc = locStr.trim().split(",");
                    float lx = Float.parseFloat(loc[0]);
                    float ly = Float.parseFloat(loc[1]);
                    cfg.anchor = new Point(lx, ly);
                }
                cfg.armAnimName = reader.readString().trim();
                cfg.armImageNames = reader.readString().trim().split(",");
                cfg.armorCount = reader.readInt();
                // Same "chance;min,max" tail, filling spawnChance, minCount and maxCount.
                String[] extra = reader.readString().trim().split(";");
                cfg.spawnChance = Float.valueOf(extra[0]);
                String[] pair = extra[1].trim().split(",");
                cfg.minCount = Integer.valueOf(pair[0]);
                cfg.maxCount = Integer.valueOf(pair[1]);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reader = DataReader.open("data/enemy4_data.xd");
            int count = reader.getCount();
            enemy4Configs = new ShapeData[count];
            for (int i = 0; i < count; i++) {
                enemy4Configs[i] = new ShapeData();
                ShapeData cfg = enemy4Configs[i];
                cfg.id = reader.readInt();
                cfg.name = reader.readString().trim();
                cfg.frameNames = reader.readString().trim().split(",");
                cfg.priority = reader.readByte();
                cfg.points = reader.readInt();
                cfg.mode = reader.readByte();
                cfg.damage = reader.readInt();
                cfg.hp = reader.readInt();
                // This table scales by GameState.zoom rather than defaultScale, as does spawnY
                // below; shotDelay stays unscaled.
                cfg.xLimit = reader.readFloat() * GameState.zoom;
                cfg.speed = reader.readFloat() * GameState.zoom;
                String[] parts = reader.readString().trim().split(",");
                cfg.pathTypes = new int[parts.length];
                for (int j = 0; j < cfg.pathTypes.length; j++) {
                    cfg.pathTypes[j] = Integer.parseInt(parts[j]);
                }
                parts = reader.readString().trim().split(",");
                cfg.pathIds = new int[parts.length];
                for (int j = 0; j < cfg.pathIds.length; j++) {
                    cfg.pathIds[j] = Integer.parseInt(parts[j]);
                }
                parts = reader.readString().trim().split(",");
                cfg.passengerCounts = new int[parts.length];
                for (int j = 0; j < cfg.passengerCounts.length; j++) {
                    cfg.passengerCounts[j] = Integer.parseInt(parts[j]);
                }
                cfg.spawnY = reader.readFloat() * GameState.zoom;
                cfg.shotDelay = reader.readFloat();
                // No chance tail here: the record ends with pointValue.
                cfg.pointValue = reader.readInt();
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each gate record names a second file holding its appear frames, opened while the
            // gate loop is running.
            reader = DataReader.open("data/chuansongmen_data.xd");
            int count = reader.getCount();
            gateConfigs = new ObjectData[count];
            for (int i = 0; i < count; i++) {
                gateConfigs[i] = new ObjectData();
                ObjectData cfg = gateConfigs[i];
                cfg.id = reader.readInt();
                cfg.name = reader.readString().trim();
                cfg.tags = reader.readString().trim().split(",");
                cfg.title = reader.readString().trim();
                cfg.labels = reader.readString().trim().split(",");
                cfg.width = reader.readInt();
                cfg.appearIndex = reader.readInt();
                cfg.height = reader.readInt();
                DataReader frames = null;
                // The inner try keeps a missing or bad frame file from ending the gate loop; that
                // gate keeps a null or partly filled frames array and the next gate is still read.
                try {
                    // The frame file name is built from appearIndex, e.g. appearIndex 3 gives
                    // "data/chuansongmenappear/chuansongmenappear3_data.xd".
                    frames = DataReader.open("data/chuansongmenappear/chuansongmenappear" + cfg.appearIndex + "_data.xd");
                    int fc = frames.getCount();
                    cfg.frames = new FrameRecord[fc];
                    for (int j = 0; j < fc; j++) {
                        cfg.frames[j] = new FrameRecord();
                        // Each FrameRecord reads its own fields from the frame reader, so the
                        // record count from getCount drives how many are read.
                        cfg.frames[j].load(frames);
                    }
                } catch (Exception fe) {
                    fe.printStackTrace();
                } finally {
                    if (frames != null) {
                        try {
                            frames.close();
                        } catch (Exception fce) {
                            fce.printStackTrace();
                        }
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only the count is read here; each ScaledBossConfig consumes its own fields from the
            // shared reader in sequence.
            reader = DataReader.open("data/boss_data.xd");
            int count = reader.getCount();
            bossConfigs = new ScaledBossConfig[count];
            for (int i = 0; i < count; i++) {
                bossConfigs[i] = new ScaledBossConfig();
                bossConfigs[i].load(reader);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reader = DataReader.open("data/landboss_data.xd");
            int count = reader.getCount();
            landBossConfigs = new RouteConfig[count];
            for (int i = 0; i < count; i++) {
                landBossConfigs[i] = new RouteConfig();
                landBossConfigs[i].load(reader);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reader = DataReader.open("data/skyboss_data.xd");
            int count = reader.getCount();
            skyBossConfigs = new PathConfig[count];
            for (int i = 0; i < count; i++) {
                skyBossConfigs[i] = new PathConfig();
                skyBossConfigs[i].load(reader);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Gun records mix scaled and raw numbers: spread, scatter and the y part of aimOrigin
            // use defaultScale, while the x part, boundsRadius and the offsets use zoom.
            reader = DataReader.open("data/gun_data.xd");
            int count = reader.getCount();
            gunConfigs = new LevelData[count];
            for (int i = 0; i < count; i++) {
                gunConfigs[i] = new LevelData();
                LevelData cfg = gunConfigs[i];
                cfg.gunId = reader.readInt();
                cfg.gunModel = reader.readString().trim();
                cfg.gunParts = reader.readString().trim().split(",");
                cfg.kind = reader.readByte();
                cfg.idleTime = reader.readInt();
                cfg.reserve = reader.readInt();
                cfg.maxAmmo = reader.readInt();
                cfg.reloadTicks = reader.readInt();
                cfg.spread = reader.readFloat() * GameState.defaultScale;
                cfg.recoil = reader.readFloat();
                cfg.recoilLimit = reader.readFloat();
                cfg.scatter = reader.readFloat() * GameState.defaultScale;
                cfg.muzzleModel = reader.readString().trim();
                cfg.muzzleParts = reader.readString().trim().split(",");
                // aimOrigin is stored relative to the screen centre in the file and becomes
                // screen-absolute here: "10,-20" with zoom 2, defaultScale 1.5 and a 480 by 800
                // screen gives x = 20 + 240 = 260 and y = -30 + 400 = 370.
                String[] parts = reader.readString().trim().split(",");
                float px = Float.parseFloat(parts[0]) * GameState.zoom;
                float py = Float.parseFloat(parts[1]) * GameState.defaultScale;
                cfg.aimOrigin = new Point(px + GameState.screenWidth / 2, py + GameState.screenHeight / 2);
                cfg.aimJitter = reader.readFloat();
                cfg.impactForce = reader.readFloat();
                cfg.boundsRadius = reader.readFloat() * GameState.zoom;
                cfg.backModels = reader.readString().trim().split(",");
                // Groups are separated by semicolons and names within a group by commas, so
                // "a,b;c" gives two frame lists, [a, b] and [c].
                parts = reader.readString().trim().split(";");
                cfg.backFrames = new String[parts.length][];
                for (int j = 0; j < cfg.backFrames.length; j++) {
                    cfg.backFrames[j] = parts[j].trim().split(",");
                }
                // The three model names are stored without trim, unlike the other strings here, so
                // surrounding spaces are kept; their frame lists are trimmed.
                cfg.chargeModel = reader.readString();
                cfg.chargeFrames = reader.readString().trim().split(",");
                cfg.releaseModel = reader.readString();
                cfg.releaseFrames = reader.readString().trim().split(",");
                cfg.idleModel = reader.readString();
                cfg.idleFrames = reader.readString().trim().split(",");
                // Offsets are read as ints, scaled by zoom and rounded to the nearest int, e.g. 7
                // with zoom 1.5 gives 10.5, which rounds to 11.
                cfg.offsetX = Math.round(reader.readInt() * GameState.zoom);
                cfg.offsetY = Math.round(reader.readInt() * GameState.zoom);
                gunConfigs[i].level = i;
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Prop records are plain numbers with no scaling: eight ints followed by one float.
            reader = DataReader.open("data/propdata_data.xd");
            int count = reader.getCount();
            propConfigs = new PropConfig[count];
            for (int i = 0; i < count; i++) {
                propConfigs[i] = new PropConfig();
                PropConfig cfg = propConfigs[i];
                cfg.id = reader.readInt();
                cfg.type = reader.readInt();
                cfg.price = reader.readInt();
                cfg.amount = reader.readInt();
                cfg.duration = reader.readInt();
                cfg.effectValue = reader.readInt();
                cfg.maxCount = reader.readInt();
                cfg.iconIndex = reader.readInt();
                cfg.rate = reader.readFloat();
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each loading entry is just an id and a trimmed text.
            reader = DataReader.open("data/loadingdata_data.xd");
            int count = reader.getCount();
            loadingConfigs = new PointData[count];
            for (int i = 0; i < count; i++) {
                loadingConfigs[i] = new PointData();
                PointData cfg = loadingConfigs[i];
                cfg.id = reader.readInt();
                cfg.text = reader.readString().trim();
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reader = DataReader.open("data/supply_data.xd");
            // The array is sized straight from the record count and the loop runs over its length,
            // the same as the other tables.
            supplyConfigs = new SizeData[reader.getCount()];
            for (int i = 0; i < supplyConfigs.length; i++) {
                supplyConfigs[i] = new SizeData();
                SizeData cfg = supplyConfigs[i];
                cfg.id = reader.readInt();
                cfg.animationName = reader.readString().trim();
                cfg.frameNames = reader.readString().trim().split(",");
                cfg.itemType = reader.readInt();
                cfg.amount = reader.readInt();
                // fallLimit and speed are scaled by defaultScale; itemType and amount are taken as
                // read.
                cfg.fallLimit = reader.readFloat() * GameState.defaultScale;
                cfg.speed = reader.readFloat() * GameState.defaultScale;
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Misc flags from the shared record store.
        RecordStore store = null;
        ByteArrayInputStream byteStream = null;
        try {
            // This is a separate store from the "CrossfireDataSet" used for settings and progress,
            // and only record 0 is read.
            store = RecordStore.openStore("CrossfireSet");
            if (store.getRecordCount() > 0) {
                byte[] data = store.getRecord(0);
                byteStream = new ByteArrayInputStream(data);
                stream = new DataInputStream(byteStream);
                firstRun = stream.readBoolean();
                hasSavedGame = stream.readBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (byteStream != null) {
                    byteStream.close();
                }
                if (store != null) {
                    RecordStore.closeDatabase();
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }

        // checkAchievements runs after loadProgress so achievementProgress mirrors the restored
        // counters, and any threshold reached but not yet flagged is unlocked, shown and saved at
        // once.
        loadSettings();
        loadProgress();
        checkAchievements();
    }

    /**
     * Record 1 layout: twelve ints (48 bytes) followed by 30 unlocked flags and 30 shown flags,
     * 108 bytes in all with the current array sizes.
     */
    public static void saveProgress() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // This write order is what loadProgress reads back; it differs from the declaration
            // order and from the achievementProgress order.
            dos.writeInt(soldierKills);
            dos.writeInt(vehicleKills);
            dos.writeInt(healthPickups);
            dos.writeInt(reloads);
            dos.writeInt(bombsUsed);
            dos.writeInt(stageWins);
            dos.writeInt(aircraftKills);
            dos.writeInt(shellsFired);
            dos.writeInt(airStrikesUsed);
            dos.writeInt(stageClears);
            dos.writeInt(bulletPickups);
            dos.writeInt(shellPickups);
            for (int i = 0; i < achievementUnlocked.length; i++) {
                dos.writeBoolean(achievementUnlocked[i]);
            }
            for (int i = 0; i < achievementShown.length; i++) {
                dos.writeBoolean(achievementShown[i]);
            }
            dos.flush();
            baos.flush();
            // Saved into record 1; saveRecord reports no failure, so a save error only shows up as
            // a printed trace.
            saveRecord(1, baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Record 0 layout with the current sizes is 288 bytes: 9 scalar ints (36), 32 slot ints (128),
     * 116 booleans and one long (8). loadSettings reads it in exactly this order.
     */
    public static void saveSettings() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // The version goes first because loadSettings checks it before reading anything else.
            dos.writeInt(saveVersion);
            dos.writeInt(shells);
            dos.writeInt(equippedGun);
            dos.writeInt(equippedHeavyGun);
            for (int i = 0; i < equippedItems.length; i++) {
                dos.writeBoolean(equippedItems[i]);
            }
            dos.writeInt(lastStage);
            dos.writeInt(coins);
            for (int i = 0; i < shipUnlocked.length; i++) {
                dos.writeBoolean(shipUnlocked[i]);
            }
            for (int i = 0; i < gunUnlocked.length; i++) {
                dos.writeBoolean(gunUnlocked[i]);
            }
            dos.writeInt(airStrikes);
            dos.writeInt(bullets);
            for (int i = 0; i < slotValues.length; i++) {
                dos.writeInt(slotValues[i]);
            }
            for (int i = 0; i < propOwned.length; i++) {
                dos.writeBoolean(propOwned[i]);
            }
            // audioOn is an int but is saved as a boolean, so any value other than 1 saves as
            // false and reloads as 0, e.g. 2 comes back as 0.
            dos.writeBoolean(audioOn == 1);
            dos.writeBoolean(infiniteAmmo);
            dos.writeBoolean(vibrateOn);
            dos.writeBoolean(lowAmmoHinted);
            dos.writeBoolean(hintsOn);
            dos.writeInt(playTime);
            dos.writeLong(nextGiftTime);
            for (int i = 0; i < unlockedItems.length; i++) {
                dos.writeBoolean(unlockedItems[i]);
            }
            dos.flush();
            baos.flush();
            saveRecord(0, baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Reads record 0 in saveSettings order. With no record nothing changes. A truncated record
     * throws partway, so fields read before the break take saved values and the rest keep their
     * current values.
     */
    public static void loadSettings() {
        ByteArrayInputStream byteStream = null;
        DataInputStream dis = null;
        try {
            byte[] data = loadRecord(0);
            if (data != null) {
                byteStream = new ByteArrayInputStream(data);
                dis = new DataInputStream(byteStream);
                // The record is only applied when its first value is 100.
                if (dis.readInt() == 100) {
                    // Loop bounds come from the current array lengths, so the arrays must be the
                    // same size as when the record was written or every later field is misread.
                    shells = dis.readInt();
                    equippedGun = dis.readInt();
                    equippedHeavyGun = dis.readInt();
                    for (int i = 0; i < equippedItems.length; i++) {
                        equippedItems[i] = dis.readBoolean();
                    }
                    lastStage = dis.readInt();
                    coins = dis.readInt();
                    for (int i = 0; i < shipUnlocked.length; i++) {
                        shipUnlocked[i] = dis.readBoolean();
                    }
                    for (int i = 0; i < gunUnlocked.length; i++) {
                        gunUnlocked[i] = dis.readBoolean();
                    }
                    airStrikes = dis.readInt();
                    bullets = dis.readInt();
                    for (int i = 0; i < slotValues.length; i++) {
                        slotValues[i] = dis.readInt();
                    }
                    for (int i = 0; i < propOwned.length; i++) {
                        propOwned[i] = dis.readBoolean();
                    }
                    // Restores audioOn as 1 or 0 from the saved boolean.
                    audioOn = dis.readBoolean() ? 1 : 0;
                    infiniteAmmo = dis.readBoolean();
                    vibrateOn = dis.readBoolean();
                    lowAmmoHinted = dis.readBoolean();
                    hintsOn = dis.readBoolean();
                    playTime = dis.readInt();
                    nextGiftTime = dis.readLong();
                    for (int i = 0; i < unlockedItems.length; i++) {
                        unlockedItems[i] = dis.readBoolean();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (byteStream != null) {
                    byteStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    // ---- Score / unlock helpers ----

    public static int findFreeItemSlot() {
        // Returns the first index 0 to 14 whose value is zero or less, and 15 whatever its value,
        // so the result is always 0 to 15. For example, values 5, 3, 0 give 2, and sixteen
        // positive values give 15.
        int index;
        for (index = 0; index < 16; index++) {
            if (slotValues[index] <= 0 || index == 15) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Returns 0 unless the low-range result is 6 or more, and in that case 0 is a low-range index,
     * not a high slot. Otherwise it scans 16 to 31 for the first value of zero or less. With 16 to
     * 18 positive and 19 zero it returns 19.
     */
    public static int findFreeHighSlot() {
        int index = 0;
        if (findFreeItemSlot() >= 6) {
            for (index = 16; index < 32; index++) {
                if (slotValues[index] <= 0) {
                    break;
                }
                // The free test comes first, so slot 31 yields 31 whether it is free or occupied;
                // a full high range returns 31.
                if (index == 31) {
                    return index;
                }
            }
            return index;
        }
        return index;
    }

    /**
     * Copies the counters into achievementProgress, then tests thirty thresholds. Each one unlocks
     * at most once because it also requires its flag to be false. Every new unlock calls
     * GameLoop.showAchievement and saves progress separately, so a fresh soldierKills of 600
     * unlocks indexes 0 and 1 with two shows and two saves.
     */
    public static void checkAchievements() {
        // Progress index order (soldiers, vehicles, aircraft, wins and so on) is its own order,
        // not the record order.
        achievementProgress[0] = soldierKills;
        achievementProgress[1] = vehicleKills;
        achievementProgress[2] = aircraftKills;
        achievementProgress[3] = stageWins;
        achievementProgress[4] = shellsFired;
        achievementProgress[5] = reloads;
        achievementProgress[6] = bombsUsed;
        achievementProgress[7] = airStrikesUsed;
        achievementProgress[8] = stageClears;
        achievementProgress[9] = healthPickups;
        achievementProgress[10] = bulletPickups;
        achievementProgress[11] = shellPickups;
        if (soldierKills >= 50 && !achievementUnlocked[0]) {
            achievementUnlocked[0] = true;
            GameLoop.showAchievement(0);
            saveProgress();
        }
        if (soldierKills >= 500 && !achievementUnlocked[1]) {
            achievementUnlocked[1] = true;
            GameLoop.showAchievement(1);
            saveProgress();
        }
        if (soldierKills >= 5000 && !achievementUnlocked[2]) {
            achievementUnlocked[2] = true;
            GameLoop.showAchievement(2);
            saveProgress();
        }
        if (vehicleKills >= 100 && !achievementUnlocked[3]) {
            achievementUnlocked[3] = true;
            GameLoop.showAchievement(3);
            saveProgress();
        }
        if (vehicleKills >= 500 && !achievementUnlocked[4]) {
            achievementUnlocked[4] = true;
            GameLoop.showAchievement(4);
            saveProgress();
        }
        if (vehicleKills >= 1000 && !achievementUnlocked[5]) {
            achievementUnlocked[5] = true;
            GameLoop.showAchievement(5);
            saveProgress();
        }
        if (aircraftKills >= 50 && !achievementUnlocked[6]) {
            achievementUnlocked[6] = true;
            GameLoop.showAchievement(6);
            saveProgress();
        }
        if (aircraftKills >= 500 && !achievementUnlocked[7]) {
            achievementUnlocked[7] = true;
            GameLoop.showAchievement(7);
            saveProgress();
        }
        if (aircraftKills >= 1000 && !achievementUnlocked[8]) {
            achievementUnlocked[8] = true;
            GameLoop.showAchievement(8);
            saveProgress();
        }
        // Any win at all unlocks index 9, while 16 and 32 unlock 10 and 11.
        if (stageWins > 0 && !achievementUnlocked[9]) {
            achievementUnlocked[9] = true;
            GameLoop.showAchievement(9);
            saveProgress();
        }
        if (stageWins >= 16 && !achievementUnlocked[10]) {
            achievementUnlocked[10] = true;
            GameLoop.showAchievement(10);
            saveProgress();
        }
        if (stageWins >= 32 && !achievementUnlocked[11]) {
            achievementUnlocked[11] = true;
            GameLoop.showAchievement(11);
            saveProgress();
        }
        if (shellsFired >= 50 && !achievementUnlocked[12]) {
            achievementUnlocked[12] = true;
            GameLoop.showAchievement(12);
            saveProgress();
        }
        if (shellsFired >= 100 && !achievementUnlocked[13]) {
            achievementUnlocked[13] = true;
            GameLoop.showAchievement(13);
            saveProgress();
        }
        if (shellsFired >= 500 && !achievementUnlocked[14]) {
            achievementUnlocked[14] = true;
            GameLoop.showAchievement(14);
            saveProgress();
        }
        if (reloads >= 10 && !achievementUnlocked[15]) {
            achievementUnlocked[15] = true;
            GameLoop.showAchievement(15);
            saveProgress();
        }
        if (reloads >= 100 && !achievementUnlocked[16]) {
            achievementUnlocked[16] = true;
            GameLoop.showAchievement(16);
            saveProgress();
        }
        if (reloads >= 500 && !achievementUnlocked[17]) {
            achievementUnlocked[17] = true;
            GameLoop.showAchievement(17);
            saveProgress();
        }
        // The first bomb used unlocks 18; 3 and 5 unlock 19 and 20.
        if (bombsUsed > 0 && !achievementUnlocked[18]) {
            achievementUnlocked[18] = true;
            GameLoop.showAchievement(18);
            saveProgress();
        }
        if (bombsUsed >= 3 && !achievementUnlocked[19]) {
            achievementUnlocked[19] = true;
            GameLoop.showAchievement(19);
            saveProgress();
        }
        if (bombsUsed >= 5 && !achievementUnlocked[20]) {
            achievementUnlocked[20] = true;
            GameLoop.showAchievement(20);
            saveProgress();
        }
        // Air-strike thresholds are 10, 22 and 30 for indexes 21 to 23.
        if (airStrikesUsed >= 10 && !achievementUnlocked[21]) {
            achievementUnlocked[21] = true;
            GameLoop.showAchievement(21);
            saveProgress();
        }
        if (airStrikesUsed >= 22 && !achievementUnlocked[22]) {
            achievementUnlocked[22] = true;
            GameLoop.showAchievement(22);
            saveProgress();
        }
        if (airStrikesUsed >= 30 && !achievementUnlocked[23]) {
            achievementUnlocked[23] = true;
            GameLoop.showAchievement(23);
            saveProgress();
        }
        // Stage-clear thresholds are 5, 8 and 15 for indexes 24 to 26.
        if (stageClears >= 5 && !achievementUnlocked[24]) {
            achievementUnlocked[24] = true;
            GameLoop.showAchievement(24);
            saveProgress();
        }
        if (stageClears >= 8 && !achievementUnlocked[25]) {
            achievementUnlocked[25] = true;
            GameLoop.showAchievement(25);
            saveProgress();
        }
        if (stageClears >= 15 && !achievementUnlocked[26]) {
            achievementUnlocked[26] = true;
            GameLoop.showAchievement(26);
            saveProgress();
        }
        // The three pickup counters each have a single threshold of 50, for indexes 27 to 29.
        if (healthPickups >= 50 && !achievementUnlocked[27]) {
            achievementUnlocked[27] = true;
            GameLoop.showAchievement(27);
            saveProgress();
        }
        if (bulletPickups >= 50 && !achievementUnlocked[28]) {
            achievementUnlocked[28] = true;
            GameLoop.showAchievement(28);
            saveProgress();
        }
        if (shellPickups >= 50 && !achievementUnlocked[29]) {
            achievementUnlocked[29] = true;
            GameLoop.showAchievement(29);
            saveProgress();
        }
    }

    /**
     * Reads record 1 in saveProgress order. A missing record leaves the counters unchanged. A
     * short record throws partway, leaving the fields read before the break updated and the rest
     * as they were.
     */
    private static void loadProgress() {
        ByteArrayInputStream byteStream = null;
        DataInputStream dis = null;
        try {
            byte[] data = loadRecord(1);
            if (data != null) {
                byteStream = new ByteArrayInputStream(data);
                dis = new DataInputStream(byteStream);
                soldierKills = dis.readInt();
                vehicleKills = dis.readInt();
                healthPickups = dis.readInt();
                reloads = dis.readInt();
                bombsUsed = dis.readInt();
                stageWins = dis.readInt();
                aircraftKills = dis.readInt();
                shellsFired = dis.readInt();
                airStrikesUsed = dis.readInt();
                stageClears = dis.readInt();
                bulletPickups = dis.readInt();
                shellPickups = dis.readInt();
                // Both flag arrays are read with their current lengths of 30, so they must match
                // the lengths used when the record was saved.
                for (int i = 0; i < achievementUnlocked.length; i++) {
                    achievementUnlocked[i] = dis.readBoolean();
                }
                for (int i = 0; i < achievementShown.length; i++) {
                    achievementShown[i] = dis.readBoolean();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (byteStream != null) {
                    byteStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
}
