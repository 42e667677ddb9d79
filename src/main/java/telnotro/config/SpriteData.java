/*
 * Plain holder of public fields with no methods, so each field starts at Java's default value. The
 * coordinate fields x and y are floats, and nothing here checks that startFrame and endFrame or
 * minBullets and maxBullets are in order.
 */
package telnotro.config;

import telnotro.graphics.Point;

public final class SpriteData {
	public int id;
	public String name;
	public String[] tags;
	public byte kind;
	public int layer;
	public byte flag;
	public int width;
	public int height;
	public float x;
	public float y;
	public float scale;
	/**
	 * origin and anchor are Point references that stay null until assigned.
	 */
	public Point origin;
	public String imagePath;
	public String[] imagePaths;
	public float alpha;
	public int frameCount;
	public int frameIndex;
	public float speed;
	public int startFrame;
	public int endFrame;
	public int loops;
	public String animName;
	public String[] imageNames;
	public byte type;
	public byte priority;
	public int score;
	public int damage;
	public int fireDelay;
	public float minTriggerY;
	public float maxTriggerY;
	public float speedFactor;
	public Point anchor;
	public String bulletAnimName;
	public String[] bulletImageNames;
	public float fireChance;
	public int fireMode;
	public int bulletCount;
	public float spawnChance;
	public int minBullets;
	public int maxBullets;
	public int speedMode;
}
