/*
 * Mutable record of public fields with no methods or constructor, so every field holds Java's
 * default value (0, false or null) until a caller assigns it.
 */
package telnotro.config;

import telnotro.graphics.Point;

public final class ActorData {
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
	/**
	 * xs, ys and zs are separate arrays, and nothing here keeps their lengths equal.
	 */
	public int[] xs;
	public int[] ys;
	public int[] zs;
	/**
	 * origin and anchor stay null until assigned, since no constructor creates them.
	 */
	public Point origin;
	public String imagePath;
	public String[] imagePaths;
	public float scale;
	public int frameCount;
	public float speed;
	public int startFrame;
	public int endFrame;
	public String animName;
	public String[] imageNames;
	public byte priority;
	public int score;
	public int damage;
	public int reloadFrames;
	public float stopY;
	public int[] spawnTypes;
	public int[] spawnArm;
	public int[] spawnCounts;
	public float fireChance;
	public Point anchor;
	public String armAnimName;
	public String[] armImageNames;
	public int armorCount;
	public float spawnChance;
	public int minCount;
	public int maxCount;
}
