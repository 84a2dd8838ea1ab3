/*
 * Walks the player NPC on the start map one key at a time. It checks that NPCs and walls stop it,
 * that it still turns to face a blocked way, and that leaving the right edge scrolls to the next
 * chunk.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class WalkTest {
	BattleScreen screen = Play.screen();
	Npc me = Npc.npcs[0];

	void step(int action) {
		Play.press(screen, action);
		screen.frame();
		screen.frame();
	}

	@Test
	public void arrowsWalkStopAtNpcsAndWallsAndScrollAtTheEdge() {
		// Stopping NPC 1 from wandering keeps the route fixed.
		Npc.npcs[1].wandering = false;
		assertEquals(3, me.tileX);
		step(Canvas.RIGHT); // the house's blocking tile at (4,4)
		assertEquals(3, me.tileX);
		assertEquals(3, me.facing);
		step(Canvas.UP);
		assertEquals(3, me.tileY);
		for (int x = 4; x <= 7; x++) {
			step(Canvas.RIGHT);
			assertEquals(x, me.tileX);
		}
		assertFalse(BattleScreen.map.visited[1]);
		// From tileX 7, one more step right moves into the chunk at startx 1, at tileX 0, and
		// marks that chunk visited.
		step(Canvas.RIGHT);
		assertEquals(1, BattleScreen.map.startx);
		assertEquals(1, me.startX);
		assertEquals(0, me.tileX);
		assertTrue(BattleScreen.map.visited[1]);
		step(Canvas.RIGHT);
		assertEquals(1, me.tileX);
		step(Canvas.RIGHT); // the wall at (2,3)
		assertEquals(1, me.tileX);
		step(Canvas.UP);
		assertEquals(2, me.tileY);
		for (int y = 1; y >= 0; y--) {
			step(Canvas.UP);
		}
		step(Canvas.UP); // no chunk above the map
		assertEquals(0, me.tileY);
		assertEquals(0, BattleScreen.map.starty);
	}
}
