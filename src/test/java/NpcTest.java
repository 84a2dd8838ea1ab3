/*
 * Checks that a type 151 house surrounds itself with type 97 blockers, that the NPC table holds
 * 160 entries, and that lookup by type and clearing work.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class NpcTest {
	@Test
	public void aHouseBlocksAllButItsDoorAndTheListHoldsAtMost160() {
		BattleScreen.map = new TileMap(240, 240);
		BattleScreen.map.loadMapType(1);
		int house = Npc.add(151, 0, 0, 5, 6, false);
		int count = 1;
		for (int i = 0; i < 160; i++) {
			if (Npc.npcs[i] != null && Npc.npcs[i].type == 97) {
				count++;
				assertTrue(Math.abs(Npc.npcs[i].tileX - 5) <= 1 && Npc.npcs[i].tileY >= 4 && Npc.npcs[i].tileY <= 6);
			}
		}
		// Nine counts the house plus eight blockers, which fill x 4..6 and y 4..6 except the door
		// at (5,6).
		assertEquals(9, count);
		assertFalse(BattleScreen.map.canMove(4, 6));
		assertFalse(BattleScreen.map.canMove(5, 5));
		assertTrue(BattleScreen.map.canMove(5, 6)); // the house itself is not visible and does not block
		assertEquals(house, Npc.findByType(151));
		while (Npc.add(97, 0, 0, 0, 0, false) > -1) {
			count++;
		}
		assertEquals(160, count);
		Npc.clearAll();
		assertEquals(-1, Npc.findByType(151));
		assertEquals(-1, Npc.findByType(97));
		assertEquals(0, Npc.add(1, 0, 0, 1, 1, false));
	}
}
