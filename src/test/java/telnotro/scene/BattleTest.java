/*
 * Drives whole battles through Driver, stepping frames of 0.033 seconds and sending touches, and
 * checks what GameStage shows. It covers enemies leaving the portal, aiming and firing, reloading,
 * switching guns, air strikes, taking hits, the camera math and the tutorial's hints in order.
 * play builds a new Driver and jumps straight into a stage. soldier and firstSoldier scan the
 * static GameStage.sprites list. touch takes the action codes 0, 2 and 1 in the order of a press,
 * a move and a release, as Android's MotionEvent numbers them.
 */
package telnotro.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import telnotro.crossfire.Driver;
import telnotro.crossfire.GameData;
import telnotro.config.ObjectData;
import telnotro.effect.Turret;
import telnotro.effect.Gun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {

	Driver game;
	GameStage stage;

	/** Starts stage id from the shop's Play, through its loading, to the running battle. */
	private void play(int id) {
		game = new Driver();
		stage = game.stage(id);
	}

	/**
	 * Returns the first Turret in the sprite list that is alive and has finished growing, or null
	 * when there is none.
	 */
	private Turret soldier() {
		for (Object o : GameStage.sprites)
			if (o instanceof Turret && ((Turret) o).health > 0 && ((Turret) o).growthDone)
				return (Turret) o;
		return null;
	}

	/** Runs the stage until a soldier out of the portal can be hit. */
	private Turret firstSoldier() {
		// Gives up after 200 frames, about 6.6 seconds of game time at 0.033 each, and then
		// returns null.
		for (int i = 0; i < 200 && soldier() == null; i++)
			game.frame(0.033F);
		return soldier();
	}

	@Test
	public void stageLoadsAndEnemiesComeFromThePortal() {
		play(1);
		// State 1 is the value a loaded, running battle reports.
		assertEquals(1, stage.state);
		assertEquals(1, stage.gates.size());
		assertTrue(firstSoldier() != null);
	}

	@Test
	public void soldiersLandAndThePortalCloses() {
		// Builds the Driver here rather than through play, so the gate configs are changed before
		// stage reads them.
		game = new Driver();
		for (ObjectData gate : GameData.gateConfigs)
			gate.width = 20; // waves closer together than the portal takes to close
		stage = game.stage(1);
		Turret first = null;
		int landing = 0;
		// Stops once every gate has closed and the first soldier has moved past state 1, or after
		// 900 frames (about 30 seconds). landing counts the frames that soldier spends in state 1.
		for (int i = 0; i < 900 && (!stage.gates.isEmpty() || first == null || first.state <= 1); i++) {
			game.frame(0.033F);
			// The exact class check skips Turret subclasses, and only the first match is kept.
			for (Object o : GameStage.sprites)
				if (first == null && o.getClass() == Turret.class)
					first = (Turret) o;
			if (first != null && first.state == 1)
				landing++;
		}
		assertTrue(stage.gates.isEmpty());
		assertTrue(landing > 1); // the landing plays out before it fires
	}

	@Test
	public void dragToAimAndFireKillsAndPays() {
		play(1);
		Turret t = firstSoldier();
		game.run(2);
		// The coin count is read only now, so the later check sees the kill reward alone.
		int coins = GameData.coins;
		// The target point is half the soldier's body height above t.y.
		float tx = t.x, ty = t.y - t.bodyHeight / 2f;
		game.touch(0, 400, 300);
		game.frame(0.033F);
		// The finger moves from its press point by the target's offset from the screen centre
		// (427,240), reversed. For example, a soldier at (500,200) gives a move to (327,340). The
		// held press then fires for up to 90 frames.
		game.touch(2, 400 + (427 - tx), 300 + (240 - ty));
		for (int i = 0; i < 90 && t.health > 0; i++)
			game.frame(0.033F);
		game.touch(1, 400 + (427 - tx), 300 + (240 - ty));
		assertTrue(t.health <= 0);
		game.run(3);
		assertTrue(GameData.coins > coins);
	}

	private Gun gun() {
		// players holds both guns, and playerIndex picks the one in hand: 0 at the start and 1
		// after a switch.
		return (Gun) GameStage.players.get(stage.playerIndex);
	}

	@Test
	public void clipButtonReloads() {
		play(1);
		// Holding a press for a second fires, so the clip is no longer full when the reload button
		// is tapped.
		game.touch(0, 100, 300);
		game.run(1);
		game.touch(1, 100, 300);
		game.run(0.5F);
		int reloads = GameData.reloads;
		assertTrue(gun().ammo < gun().maxAmmo);
		game.tap(stage.hud.reloadButton.getAbsoluteX(), stage.hud.reloadButton.getAbsoluteY());
		assertTrue(gun().reloading);
		game.run(2);
		assertEquals(gun().maxAmmo, gun().ammo);
		// Each reload started from the button adds one to GameData.reloads.
		assertEquals(reloads + 1, GameData.reloads);
	}

	@Test
	public void switchButtonBringsUpTheHeavyGun() {
		play(1);
		game.tap(stage.hud.switchButton.getAbsoluteX(), stage.hud.switchButton.getAbsoluteY());
		game.run(1);
		assertEquals(1, stage.playerIndex);
		assertEquals(1, gun().kind);
		assertEquals(0, gun().state);
	}

	@Test
	public void specialStrikeSpendsOneAirSupport() {
		play(1);
		GameData.airStrikes = 2;
		game.tap(stage.hud.specialButton.getAbsoluteX(), stage.hud.specialButton.getAbsoluteY());
		// One tap spends one strike and places one aim mark. A second tap while that mark is up
		// spends nothing, and four seconds later the mark is gone.
		assertEquals(1, GameData.airStrikes);
		assertEquals(1, GameStage.aimMarks.size());
		game.tap(stage.hud.specialButton.getAbsoluteX(), stage.hud.specialButton.getAbsoluteY());
		assertEquals(1, GameData.airStrikes);
		game.run(4);
		assertTrue(GameStage.aimMarks.isEmpty());
	}

	@Test
	public void anEnemysHitLowersHealth() {
		play(1);
		Turret t = firstSoldier();
		// With fireChance raised to 1, six seconds are enough for this soldier to land a hit.
		t.fireChance = 1;
		game.run(6);
		assertTrue(GameData.health < GameData.maxHealth);
		assertTrue(stage.hud.hpBar.getWidth() > 0);
	}

	@Test
	public void worldAndScreenMeet() {
		play(1);
		game.drag(300, 300, 350, 260);
		// After a drag, viewX, aimOffsetX and originX agree, and worldToScreenX and
		// offsetFromCameraX undo each other.
		assertEquals(stage.viewX, stage.aimOffsetX, 0);
		assertEquals(stage.viewX, stage.originX, 0);
		assertEquals(123, stage.offsetFromCameraX(stage.worldToScreenX(123)), 0.001);
		// perspectiveScale and horizonRatio agree at spawnTopY, horizonRatio is 0 at spawnBottomY,
		// and inversePerspective undoes perspectiveScale.
		assertEquals(stage.perspectiveScale(stage.spawnTopY), stage.horizonRatio(stage.spawnTopY), 0.0001);
		assertEquals(0, stage.horizonRatio(stage.spawnBottomY), 0.0001);
		assertEquals(150, stage.inversePerspective(stage.perspectiveScale(150)), 0.01);
		assertTrue(stage.hazeAmount(stage.spawnBottomY) >= 0 && stage.hazeAmount(stage.screenTop) >= 0);
		game.drag(300, 300, 2000, 2000);
		// A drag far past the edge clamps the view, so viewX ends at half the screen sprite's
		// width.
		assertEquals(854 - stage.screenSprite.getWidth() / 2, 854 - stage.viewX, 0);
	}

	@Test
	public void tutorialShowsItsHintsInTurn() {
		play(0);
		game.run(2);
		// Stage 0 is the tutorial, which reports state 7 while its hints run and state 1 after
		// phase 4.
		assertEquals(7, stage.state);
		assertTrue(stage.tutorialHint instanceof telnotro.h.achievement.SlideHint);
		// A sideways drag answers the slide hint and brings up the diagonal one.
		game.drag(300, 300, 380, 300);
		game.run(2);
		assertTrue(stage.tutorialHint instanceof telnotro.h.achievement.DiagonalHint);
		game.touch(0, 300, 300);
		game.run(0.5F);
		game.touch(1, 300, 300);
		game.run(2);
		assertEquals(2, stage.phase);
		assertEquals(7, stage.state);
		int supports = GameData.airStrikes;
		// In phase 2 the special button leaves the stage in state 7. Switching to the heavy gun
		// then moves the tutorial to phase 3.
		game.tap(stage.hud.specialButton.getAbsoluteX(), stage.hud.specialButton.getAbsoluteY());
		assertEquals(7, stage.state);
		game.tap(stage.hud.switchButton.getAbsoluteX(), stage.hud.switchButton.getAbsoluteY());
		game.run(2);
		assertEquals(1, stage.playerIndex);
		assertEquals(3, stage.phase);
		assertEquals(7, stage.state);
		game.tap(stage.hud.specialButton.getAbsoluteX(), stage.hud.specialButton.getAbsoluteY());
		assertEquals(1, GameStage.aimMarks.size());
		// In phase 3 the strike places its mark without spending from airStrikes.
		assertEquals(supports, GameData.airStrikes);
		game.run(2);
		assertEquals(4, stage.phase);
		assertEquals(1, stage.state);
	}
}
