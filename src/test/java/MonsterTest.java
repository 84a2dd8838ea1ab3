/*
 * Checks Monster's numbers: the stats a new monster grows to, and evolve's energy threshold, level
 * cap and skill growth. It also covers the extra gains of passive skills, timed effects, the type
 * matchup scale, and which effect table row a skill effect roll draws from.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MonsterTest {
	@Test
	public void aNewMonsterHasGrownToItsLevel() {
		Monster monster = new Monster(21, 5, true);
		assertEquals(5, monster.level);
		// Level 5 means four level-ups from level 1: hp comes to base + 10 + 4 growths, and speed
		// to base + 4 growths.
		assertEquals(Monster.baseHp[21] + 10 + 4 * Monster.hpGrowth[21], monster.maxHp);
		assertEquals(Monster.baseSpeed[21] + 4 * Monster.speedGrowth[21], monster.speed);
		assertEquals(monster.maxHp, monster.hp);
	}

	@Test
	public void evolveNeedsEnergyStopsAt80GrowsASkillAndClearsDuplicates() {
		new BattleScreen(Display.getDisplay(new GP()));
		Monster monster = new Monster(21, 9, true);
		monster.skillIds = new int[] { 2, 3, 0, 0 };
		// At level 9 the threshold is 1000 + 9 × 8 = 1072. One less fails and changes nothing; the
		// exact amount levels up and empties energy.
		monster.energy = 1000 + 9 * 8 - 1;
		assertFalse(monster.evolve(true));
		assertEquals(9, monster.level);
		monster.energy++;
		assertTrue(monster.evolve(true));
		assertEquals(10, monster.level);
		assertEquals(0, monster.energy);
		// skill 2 grows into 3 at level 10; the 3 it already had is then a duplicate
		assertEquals(0, monster.skillIds[0]);
		assertEquals(3, monster.skillIds[1]);
		assertEquals(2, BattleScreen.messageTexts.size());
		assertTrue(((String) BattleScreen.messageTexts.elementAt(1)).indexOf(SkillCard.cards[3].name) > 0);
		monster.level = 80;
		monster.energy = 5000;
		// At the cap of 80, evolve fails and energy is cut to 999 + 80 × 8 = 1639, one below that
		// level's threshold.
		assertFalse(monster.evolve(true));
		assertEquals(80, monster.level);
		assertEquals(999 + 80 * 8, monster.energy);
	}

	@Test
	public void passivesRaiseTheGainsOfALevel() {
		Monster monster = new Monster(21, 1, true);
		// Skills 40, 41, 42 and 45 each add 2, to hp, defense, speed and attack in turn. Further
		// down, 43 and 44 add 1 each, and speed gets 1 from both for a total of 2.
		monster.skillIds = new int[] { 40, 41, 42, 45 };
		int hp = monster.maxHp, attack = monster.maxAttack, speed = monster.speed, defense = monster.defense;
		monster.grow();
		assertEquals(hp + Monster.hpGrowth[21] + 2, monster.maxHp);
		assertEquals(attack + Monster.attackGrowth[21] + 2, monster.maxAttack);
		assertEquals(speed + Monster.speedGrowth[21] + 2, monster.speed);
		assertEquals(defense + Monster.defenseGrowth[21] + 2, monster.defense);
		monster.skillIds = new int[] { 43, 44, 0, 0 };
		hp = monster.maxHp;
		speed = monster.speed;
		defense = monster.defense;
		monster.grow();
		assertEquals(hp + Monster.hpGrowth[21] + 1, monster.maxHp);
		assertEquals(speed + Monster.speedGrowth[21] + 2, monster.speed);
		assertEquals(defense + Monster.defenseGrowth[21] + 1, monster.defense);
	}

	@Test
	public void effectsOverwriteTheirTypeCountDownAndTakeTheirValueOffAsTheyEnd() {
		Monster monster = new Monster(21, 1, true);
		// A second effect of type 5 overwrites the first in the same slot. The last argument
		// counts the ticks left: type 8 with 0 ends on the first tick and takes its 3 off speed,
		// and type 5 with 1 ends on the second and takes 4 off defense.
		monster.addEffect(5, 7, 1);
		monster.addEffect(5, 4, 1);
		monster.addEffect(8, 3, 0);
		int slots = 0;
		for (int slot = 0; slot < 10; slot++) {
			if (monster.effectTypes[slot] == 5) {
				slots++;
				assertEquals(4, monster.effectValues[slot]);
			}
		}
		assertEquals(1, slots);
		int speed = monster.speed, defense = monster.defense;
		monster.tickEffects();
		assertEquals(speed - 3, monster.speed);
		assertEquals(defense, monster.defense);
		assertFalse(hasEffect(monster, 8));
		assertTrue(hasEffect(monster, 5));
		monster.tickEffects();
		assertEquals(defense - 4, monster.defense);
		assertFalse(hasEffect(monster, 5));

		monster.addEffect(1, 0, 3);
		monster.hp = 1;
		monster.tickEffects();
		assertEquals(1, monster.hp);
	}

	static boolean hasEffect(Monster monster, int type) {
		for (int slot = 0; slot < 10; slot++) {
			if (monster.effectTypes[slot] == type) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void matchupScaleFavoursEachTypeOverTheNext() {
		// Each pair is strong over weak in the cycle 1 > 0 > 3 > 2 > 1. The strong way scales by
		// 1500 and the reverse by 500; equal types, or types not next to each other, scale by
		// 1000.
		int[][] strong = { { 1, 0 }, { 0, 3 }, { 3, 2 }, { 2, 1 } };
		for (int i = 0; i < strong.length; i++) {
			assertEquals(1500, Monster.matchupScale(strong[i][0], strong[i][1]));
			assertEquals(500, Monster.matchupScale(strong[i][1], strong[i][0]));
		}
		assertEquals(1000, Monster.matchupScale(0, 2));
		assertEquals(1000, Monster.matchupScale(1, 1));
	}

	@Test
	public void rollSkillEffectDrawsFromTheRowOfItsRegionAndDepth() {
		// region, depth, row of effectTable
		int[][] cases = { { 6, 5, 0 }, { 6, 6, 1 }, { 7, 2, 3 }, { 7, 3, 4 }, { 8, 3, 4 }, { 8, 4, 5 }, { 9, 0, 6 },
				{ 10, 0, 15 }, { 11, 0, 2 }, { 12, 0, 7 }, { 13, 0, 8 }, { 14, 2, 9 }, { 14, 3, 10 }, { 15, 3, 11 },
				{ 15, 4, 12 }, { 16, 3, 13 }, { 16, 4, 14 }, { 17, 0, 16 } };
		// Each case is rolled 200 times. Every roll must be in the row, and the rolls together
		// must reach every entry of it; a region 5 roll gives 0.
		for (int c = 0; c < cases.length; c++) {
			byte[] row = Monster.effectTable[cases[c][2]];
			boolean[] seen = new boolean[row.length];
			for (int draw = 0; draw < 200; draw++) {
				int effect = Monster.rollSkillEffect(cases[c][0], cases[c][1], 0);
				boolean inRow = false;
				for (int i = 0; i < row.length; i++) {
					if (row[i] == effect) {
						seen[i] = inRow = true;
					}
				}
				assertTrue("region " + cases[c][0] + " depth " + cases[c][1], inRow);
			}
			for (int i = 0; i < row.length; i++) {
				assertTrue(seen[i]);
			}
		}
		assertEquals(0, Monster.rollSkillEffect(5, 0, 0));
	}
}
