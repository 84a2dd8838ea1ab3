/*
 * Starts the app through GP.startApp and checks the first screen that the game sets up.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class StartTest {
	@Test
	public void startAppShowsTheStartMapWithThePlayer() throws Exception {
		new GP().startApp();
		// Waits up to 100 × 50 ms for start() to create the party.
		for (int i = 0; i < 100 && BattleScreen.party == null; i++) {
			Thread.sleep(50);
		}
		assertTrue(GP.display.getCurrent() instanceof BattleScreen);
		assertEquals(240, BattleScreen.screenWidth);
		assertEquals(1, BattleScreen.map.mapType);
		assertEquals(0, Npc.npcs[0].type);
		assertTrue(BattleScreen.map.visited[0]);
	}
}
