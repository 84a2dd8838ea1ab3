/*
 * Holds one monster's stats, four skill slots and ten timed effect slots, plus static tables
 * indexed by monster kind. The constructor copies base stats for the kind, optionally scales them
 * down and rolls starting skills, then calls grow once per level to reach the target level. During
 * play, tickEffects runs the per-turn effects and evolve spends energy to gain a level; evolve
 * also posts messages and plays an animation through BattleScreen's static state. Passive skills
 * raise the per-level gains in both grow and evolve. Sprites are cut out of packed resource files
 * and rebuilt into PNG images.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class Monster {
	public String name = "";
	public byte level = 0;
	public byte kind = 0;
	public byte category = 0;
	public byte variant = 0;
	/**
	 * Filled up elsewhere and spent by evolve; the level-up cost is 1000 plus 8 per level.
	 */
	public int energy = 0;
	public int speed = 0;
	public int defense = 0;
	public int hp = 0;
	public int maxHp = 0;
	public int attack = 0;
	public int maxAttack = 0;
	/**
	 * Starts at 80; grow lowers it by 2 while above 10, and evolve raises it by 2 up to 100.
	 */
	public byte morale = 0;
	public short luck = 0;
	public byte form = 0;
	public Image image = null;
	/**
	 * Cleared at the start of each tickEffects call.
	 */
	public boolean actedThisTurn = false;
	/**
	 * Parallel slots with effectValues and effectTimers: a type of 0 marks a free slot, and timers
	 * count down in tickEffects.
	 */
	public int[] effectTypes = new int[10];
	public int[] effectValues = new int[10];
	public int[] effectTimers = new int[10];
	/**
	 * Skill ids, with 0 meaning an empty slot; hasSkill and applyPassives read them.
	 */
	public int[] skillIds = new int[4];
	public int[] buffer = new int[20];
	// PNG signature and the start of the IHDR chunk, prepended to stored sprite data
	static byte[] pngHeader;
	// Empty IEND chunk appended to stored sprite data
	static byte[] pngTrailer;
	public static final String[] elements;
	public static final String[] monsterNames;
	public static final String[] classNames;
	public static final String[] skillDescriptions;
	public static final String[] skillNames;
	/**
	 * These per-kind tables have 50 entries each; the constructor reads the base values, and grow
	 * and evolve add the growth values each level.
	 */
	public static final byte[] baseHp;
	public static final byte[] baseAttack;
	public static final byte[] baseSpeed;
	public static final byte[] baseDefense;
	public static final byte[] hpGrowth;
	public static final byte[] attackGrowth;
	public static final byte[] speedGrowth;
	public static final byte[] defenseGrowth;
	/**
	 * The constructor picks a row at random and then one entry of that row; row 0 holds only
	 * zeros.
	 */
	public static final byte[][] skillTable;
	public static final String[] sexNames;
	/**
	 * Rows are chosen by rollSkillEffect from region and depth.
	 */
	public static final byte[][] effectTable;
	public static final byte[] spriteIndex;
	public static final byte[] frameCount;
	public static final byte[] cooldownTable;
	public static final byte[] animTable;
	public static final byte[] rewardTable;
	public static final byte[][] statTable;
	public static final byte[][] skillLevelTable;

	static {
		monsterNames = new String[]{"\u771f\u773c\u9b54", "\u9e7f\u89d2\u5154", "\u9006\u9b03\u602a", "\u5251\u9f7f\u864e", "\u7ea2\u66b4\u718a",
				"\u72fc\u4eba", "\u725b\u5934\u4eba", "\u874e\u98de\u72ee", "\u72ec\u89d2\u517d", "\u82ac\u514b\u65af",
				"\u7834\u574f\u795e", "\u6d3b\u8336\u58f6", "\u94c1\u5080\u5121", "\u8840\u5080\u5121", "\u76fe\u536b\u8005",
				"\u571f\u5143\u7d20", "\u6c34\u5143\u7d20", "\u706b\u5143\u7d20", "\u98ce\u5143\u7d20", "\u5de8\u795e\u5175",
				"\u6697\u5deb\u5996", "\u5b9d\u5b9d\u9f99", "\u5c0f\u706b\u9f99", "\u9f99\u9f9f", "\u9b54\u66b4\u9f99", "\u53cc\u8db3\u9f99",
				"\u84dd\u9f99", "\u4ed9\u5973\u9f99", "\u591a\u62c9\u514b", "\u9ec4\u91d1\u9f99", "\u5815\u5929\u8005",
				"\u9646\u884c\u9e1f", "\u56db\u7ffc\u96bc", "\u6050\u9e1f", "\u9e70\u8eab\u4eba", "\u767d\u9996\u96d5",
				"\u9e21\u86c7\u517d", "\u72ee\u9e6b\u517d", "\u4e4c\u9e26\u795e", "\u706b\u51e4\u51f0", "\u5927\u5929\u4f7f",
				"\u5357\u74dc\u5934", "\u9b54\u6770\u514b", "\u9b45\u9b54", "\u8428\u7279\u9b54", "\u56da\u9b42\u9b54",
				"\u9b3c\u9a91\u58eb", "\u87fe\u738b", "\u51e1\u5854", "\u68a6\u9b47"};
		classNames = new String[]{"\u6218\u58eb", "\u6cd5\u5e08", "\u7267\u5e08", "\u76d7\u8d3c"};
		skillDescriptions = new String[]{"\u62e5\u6709\u91ce\u86ee\u51b2\u649e\u6280\u80fd", "\u62e5\u6709\u4f20\u9001\u6280\u80fd",
				"\u62e5\u6709\u5723\u5149\u95ea\u70c1\u6280\u80fd", "\u62e5\u6709\u5f00\u9501\u7684\u6280\u80fd"};
		skillNames = new String[]{"\u51b2\u649e", "\u4f20\u9001", "\u5723\u5149", "\u5f00\u9501"};
		baseHp = new byte[]{100, 45, 50, 55, 60, 65, 70, 75, 80, 85, 100, 30, 35, 40, 45, 50, 55, 60, 65, 70,
				100, 60, 65, 70, 75, 80, 85, 90, 95, 100, 100, 35, 40, 45, 50, 55, 60, 65, 70, 75,
				100, 25, 30, 35, 40, 45, 50, 55, 60, 65};
		baseAttack = new byte[]{0, 15, 20, 15, 20, 15, 30, 30, 30, 25, 0, 22, 24, 33, 34, 32, 30, 45, 30, 45,
				0, 12, 14, 16, 18, 16, 15, 13, 26, 28, 0, 15, 15, 20, 20, 25, 25, 30, 30, 35,
				0, 25, 30, 35, 40, 45, 50, 55, 60, 65};
		baseSpeed = new byte[]{10, 12, 12, 12, 20, 35, 20, 15, 20, 25, 10, 10, 11, 12, 13, 14, 15, 16, 17, 18,
				10, 14, 14, 14, 14, 14, 14, 14, 14, 14, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20,
				10, 10, 11, 12, 13, 14, 15, 16, 17, 18};
		baseDefense = new byte[]{0, 11, 11, 20, 20, 11, 15, 15, 20, 25, 0, 10, 11, 12, 13, 14, 15, 16, 17, 18,
				0, 15, 14, 13, 15, 22, 25, 26, 27, 27, 0, 12, 13, 14, 15, 16, 17, 18, 19, 20,
				0, 10, 11, 12, 13, 14, 15, 16, 17, 18};
		hpGrowth = new byte[]{40, 1, 6, 4, 10, 14, 18, 21, 20, 23, 20, 1, 4, 4, 6, 8, 13, 15, 18, 25,
				20, 4, 2, 6, 6, 10, 14, 17, 20, 29, 25, 3, 3, 8, 8, 11, 12, 15, 18, 23,
				40, 4, 6, 8, 10, 14, 14, 17, 24, 25};
		attackGrowth = new byte[]{10, 4, 5, 7, 4, 4, 12, 17, 12, 22, 10, 1, 3, 2, 4, 6, 11, 15, 8, 17,
				10, 1, 5, 4, 9, 12, 14, 19, 22, 25, 25, 2, 2, 7, 6, 8, 6, 7, 17, 13,
				10, 4, 2, 2, 9, 10, 8, 10, 20, 27};
		speedGrowth = new byte[]{30, 1, 2, 4, 10, 14, 10, 12, 22, 23, 40, 4, 4, 8, 10, 13, 13, 15, 22, 27,
				40, 4, 3, 6, 6, 6, 8, 8, 9, 20, 25, 3, 5, 3, 8, 11, 16, 19, 18, 27,
				30, 1, 5, 8, 5, 7, 17, 20, 15, 14};
		defenseGrowth = new byte[]{20, 4, 2, 7, 6, 8, 12, 12, 16, 22, 30, 4, 4, 8, 10, 13, 13, 15, 22, 21,
				30, 1, 5, 6, 9, 12, 16, 18, 21, 18, 25, 2, 5, 4, 8, 10, 16, 19, 17, 27,
				20, 1, 2, 4, 6, 9, 11, 13, 13, 26};
		skillTable = new byte[][]{{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {2, 5, 8, 0, 0}, {12, 15, 18, 0, 0},
				{21, 24, 26, 0, 0}, {28, 31, 34, 0, 0}, {36, 24, 0, 0, 0}, {37, 25, 0, 0, 0},
				{38, 25, 0, 0, 0}};
		sexNames = new String[]{"\u6bcd", "\u516c"};
		effectTable = new byte[][]{{1, 21, 2, 41, 21}, {41, 32, 2, 21, 41}, {11, 12, 31, 41, 12},
				{32, 42, 22, 21, 24}, {42, 32, 42, 22, 21}, {4, 3, 13, 32, 33}, {14, 24, 15, 34, 46},
				{35, 45, 16, 5, 16}, {6, 26, 36, 27, 27}, {7, 17, 37, 48, 19}, {37, 47, 48, 9, 19},
				{8, 28, 18, 39, 49}, {18, 48, 29, 39, 49}, {8, 28, 18, 39, 49}, {18, 48, 29, 39, 49},
				{23, 25, 38, 43, 44}, {13, 3, 23, 33, 43}};
		pngHeader = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82};
		pngTrailer = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
		elements = new String[]{"\u517d", "\u7269\u8d28", "\u9f99", "\u9e1f", "\u6076\u9b54", "\u9b54\u738b"};
		spriteIndex = new byte[]{4, 10, 16, 26, 31, 36, 0, 0, 0, 0, 41, 41, 41};
		frameCount = new byte[]{10, 11, 12, 13, 12, 13, 14, 15, 10, 10, 45, 47, 47};
		cooldownTable = new byte[]{60, 8, 10, 14, 15, 16, 20, 22, 25, 79, 35, 40, 50, 11};
		animTable = new byte[]{12, 22, 32, 42, 3, 13, 33, 43, 0, 0, 0, 0, 10};
		rewardTable = new byte[]{32, 23, 2, 0, 14, 43, 33, 47, 28, 40, 40, 19, 0, 15};
		statTable = new byte[][]{{49, 19}, {3, -5}, {1, -2}, {2, -3}, {3, -2}, {4, -3}, {4, -4}, {6, 19},
				{7, 38}, {8, 48}, {20, 21}, {12, -3}, {13, -1}, {11, -3}, {13, -3}, {14, -5},
				{15, -4}, {16, 32}, {17, 24}, {18, 28}, {9, 11}, {22, -2}, {25, -5}, {21, -5},
				{22, -5}, {23, -3}, {23, -1}, {26, 36}, {27, 15}, {28, 39}, {29, 39}, {0, -4},
				{34, -1}, {32, -2}, {33, -1}, {33, -2}, {34, -2}, {36, 25}, {37, 3}, {38, 46},
				{30, 31}, {44, -4}, {41, -2}, {42, -2}, {43, -2}, {44, -1}, {43, -1}, {46, 29},
				{47, 5}, {48, 9}, {0, 0}};
		skillLevelTable = new byte[][]{{0, 0, 0, 0, 0, 0}, {1, 3, 2, 4, 4, 9}, {2, 2, 3, 5, 1, 9}, {3, 4, 4, 4, 1, 9},
				{4, 6, 5, 6, 3, 9}, {5, 7, 6, 2, 4, 9}, {6, 5, 7, 8, 5, 9}, {7, 8, 8, 1, 6, 9},
				{8, 9, 9, 5, 7, 9}, {9, 7, 9, 8, 8, 9}, {10, 10, 10, 10, 10, 10}, {14, 11, 13, 12, 14, 19},
				{11, 12, 11, 13, 13, 19}, {12, 13, 14, 14, 11, 19}, {13, 14, 15, 15, 15, 19}, {12, 15, 16, 16, 12, 19},
				{15, 16, 12, 17, 17, 19}, {16, 17, 18, 18, 18, 19}, {17, 18, 19, 19, 18, 19}, {18, 19, 17, 19, 16, 19},
				{20, 20, 20, 20, 20, 20}, {22, 21, 21, 22, 23, 29}, {23, 21, 22, 24, 24, 29}, {26, 22, 25, 21, 21, 29},
				{25, 26, 24, 25, 22, 29}, {26, 23, 25, 23, 22, 29}, {25, 24, 26, 26, 25, 29}, {27, 25, 27, 27, 26, 29},
				{26, 26, 28, 25, 27, 29}, {27, 27, 29, 28, 27, 29}, {30, 30, 30, 30, 30, 30}, {32, 32, 32, 31, 32, 39},
				{33, 33, 32, 32, 33, 39}, {34, 35, 33, 33, 34, 39}, {32, 36, 34, 34, 31, 39}, {36, 34, 35, 35, 35, 39},
				{37, 33, 34, 36, 36, 39}, {38, 36, 36, 37, 38, 39}, {39, 37, 37, 38, 37, 39}, {37, 38, 37, 39, 38, 39},
				{40, 40, 40, 40, 40, 40}, {42, 42, 43, 41, 41, 49}, {44, 43, 44, 46, 42, 49}, {46, 44, 41, 42, 43, 49},
				{45, 45, 42, 41, 44, 49}, {41, 46, 42, 43, 45, 49}, {42, 47, 41, 42, 46, 49}, {46, 48, 45, 46, 47, 49},
				{49, 49, 47, 44, 48, 49}, {48, 49, 46, 45, 49, 49}, {0, 0, 0, 0, 0, 0}};
	}

	/**
	 * Gains a level without spending energy, and does nothing at 99. HP and attack are refilled to
	 * their new maximums afterwards, so any damage taken is healed.
	 */
	public final void grow() {
		if (this.level >= 99) {
			return;
		}
		++this.level;
		if (this.morale > 10) {
			this.morale = (byte) (this.morale - 2);
		}
		// Gains start from the kind's growth values and are raised by passive skills before being
		// added.
		int[] gains = new int[]{hpGrowth[this.kind], attackGrowth[this.kind], speedGrowth[this.kind], defenseGrowth[this.kind]};
		applyPassives(this, gains);
		int hpGain = gains[0];
		int attackGain = gains[1];
		int speedGain = gains[2];
		int defenseGain = gains[3];
		this.maxHp += hpGain;
		this.maxAttack += attackGain;
		this.speed += speedGain;
		this.defense += defenseGain;
		this.clampStats();
		this.hp = this.maxHp;
		this.attack = this.maxAttack;
	}

	public final boolean evolve(boolean learnSkills) {
		// From level 80 up, energy is pinned one point below the cost so it can never level; at
		// level 80 it becomes 1639 against a cost of 1640.
		if (this.level >= 80) {
			this.energy = 999 + this.level * 8;
			return false;
		} else if (this.energy < 1000 + this.level * 8) {
			return false;
		} else {
			this.energy = 0;
			++this.level;
			int[] gains = new int[]{hpGrowth[this.kind], attackGrowth[this.kind], speedGrowth[this.kind], defenseGrowth[this.kind]};
			applyPassives(this, gains);
			int hpGain = gains[0];
			int attackGain = gains[1];
			int speedGain = gains[2];
			int defenseGain = gains[3];
			// Plays action 8 of the shared action sprite centred horizontally at y 160, so this
			// path relies on BattleScreen's statics being ready.
			BattleScreen.actionSprite.setAction(8, true);
			BattleScreen.actionSprite.drawAt(RandomUtil.effectImage, BattleScreen.screenWidth >> 1, 160);
			String message = "R" + this.name + "N\u5347\u7ea7";
			BattleScreen.addMessage(-1, message);
			this.morale += 2;
			if (this.morale > 100) {
				this.morale = 100;
			}

			this.maxHp += hpGain;
			this.maxAttack += attackGain;
			this.speed += speedGain;
			this.defense += defenseGain;

			int learned;
			for (int slot = 0; slot < 4; ++slot) {
				// grownSkill returns a positive id when the slot's skill upgrades at the new
				// level; the replacement is only applied when learnSkills is set.
				if ((learned = SkillCard.grownSkill(this.skillIds[slot], this.level)) > 0 && learnSkills) {
					this.skillIds[slot] = learned;
					String learnedMessage = "R" + this.name + "N\u5b66\u4f1a\u4e86\u65b0\u6280\u80fdB"
							+ SkillCard.cards[learned].name + "N";
					BattleScreen.addMessage(-1, learnedMessage);
				}
			}

			// Clears the earlier copy of any duplicate skill id: {5, 5, 0, 0} becomes {0, 5, 0,
			// 0}.
			for (int slot = 0; slot < 4; ++slot) {
				for (int other = 0; other < 4; ++other) {
					if (this.skillIds[other] == this.skillIds[slot] && other != slot) {
						this.skillIds[slot] = 0;
					}
				}
			}

			// Caps the stats before HP and attack are refilled, so the refill never exceeds 999.
			this.clampStats();
			this.hp = this.maxHp;
			this.attack = this.maxAttack;
			return true;
		}
	}

	/**
	 * Caps max HP, max attack, speed and defense at 999, then removes duplicate skills by clearing
	 * the later slot: {5, 5, 0, 0} becomes {5, 0, 0, 0}.
	 */
	public final void clampStats() {
		if (this.maxHp > 999) {
			this.maxHp = 999;
		}

		if (this.maxAttack > 999) {
			this.maxAttack = 999;
		}

		if (this.speed > 999) {
			this.speed = 999;
		}

		if (this.defense > 999) {
			this.defense = 999;
		}

		for (int slot = 0; slot < 4; ++slot) {
			for (int other = 0; other < 4; ++other) {
				if (this.skillIds[other] == this.skillIds[slot] && slot != other) {
					this.skillIds[other] = 0;
				}
			}
		}

	}

	/**
	 * Runs once per turn, resetting the acted flag and updating each of the ten effect slots.
	 */
	public final void tickEffects() {
		this.actedThisTurn = false;
		for (int slot = 0; slot < 10; ++slot) {
			// An effect added with duration 2 is seen at timer 1, 0 and then -1, so per-tick
			// effects such as type 1 act three times before the slot is cleared.
			if (this.effectTimers[slot] >= 0) {
				this.effectTimers[slot]--;
			}

			if (this.effectTypes[slot] == 1) {
				// Drains 2% of max HP per tick, e.g. 10 HP for a max of 500, but never below 1 HP.
				this.hp -= this.maxHp / 50;
				if (this.hp < 1) {
					this.hp = 1;
				}

				if (this.effectTimers[slot] < 0) {
					this.effectTypes[slot] = 0;
				}
			} else if (this.effectTypes[slot] == 2) {
				;
			} else if (this.effectTypes[slot] == 3) {
				// Subtracts the stored amount from HP on every tick the effect is present.
				this.hp -= this.effectValues[slot];
			} else if (this.effectTypes[slot] == 4) {
				;
			} else if (this.effectTypes[slot] == 5) {
				if (this.effectTimers[slot] < 0) {
					// Takes the stored amount back off defense once, on the tick the timer runs
					// out.
					this.defense -= this.effectValues[slot];
				}
			} else if (this.effectTypes[slot] == 7) {
				// Ends as soon as HP differs from the value stored when the effect was added.
				if (this.hp != this.effectValues[slot]) {
					this.effectTypes[slot] = 0;
				}
			} else if (this.effectTypes[slot] == 8) {
				if (this.effectTimers[slot] < 0) {
					this.speed -= this.effectValues[slot];
				}
			} else if (this.effectTypes[slot] == 9) {
				// On a roll under 25 it adds a random effect of type 1 to 3 with a value between
				// hp/100 and hp/20, e.g. 4 to 20 at 400 HP.
				if (RandomUtil.randomInt(0, 100) < 25) {
					int type = RandomUtil.randomInt(1, 3);
					int value = RandomUtil.randomInt(this.hp / 100, this.hp / 20);
					int duration = RandomUtil.randomInt(1, 3);
					this.addEffect(type, value, duration);
				}
			}

			// Any expired slot is freed here whatever its type, including types with no per-tick
			// action such as 2 and 4.
			if (this.effectTimers[slot] < 0) {
				this.effectTypes[slot] = 0;
			}
		}

	}

	/**
	 * Slot choice: the last slot already holding this type wins, else the last free slot; if
	 * neither exists, slot 0 is replaced.
	 */
	public final void addEffect(int type, int value, int duration) {
		int target = 0;

		for (int slot = 0; slot < 10; ++slot) {
			if (this.effectTypes[slot] == 0) {
				target = slot;
			}
		}

		// an existing effect of the same type is overwritten
		for (int slot = 0; slot < 10; ++slot) {
			if (this.effectTypes[slot] == type) {
				target = slot;
			}
		}

		this.effectTypes[target] = type;
		this.effectValues[target] = value;
		this.effectTimers[target] = duration;
	}

	/**
	 * Without preset, stats are scaled down and starting skills are rolled; in both cases the
	 * monster is then grown to the target level and its sprite loaded.
	 */
	public Monster(int kindIndex, int targetLevel, boolean preset) {
		this.level = 1;
		this.kind = (byte) kindIndex;
		this.name = monsterNames[this.kind];
		this.variant = (byte) RandomUtil.randomInt(0, 1);
		// Max HP starts 10 above the table value, e.g. 55 for kind 1.
		this.maxHp = baseHp[this.kind] + 10;
		this.maxAttack = baseAttack[this.kind];
		this.hp = this.maxHp;
		this.attack = this.maxAttack;
		this.morale = 80;
		this.speed = baseSpeed[this.kind];
		this.defense = baseDefense[this.kind];
		this.form = (byte) RandomUtil.randomInt(0, 3);
		this.luck = (short) RandomUtil.randomInt(0, 30);
		// Every tenth kind gets category 5, the rest their tens digit: kind 23 gives 2, kind 20
		// gives 5.
		this.category = (byte) (this.kind % 10 == 0 ? 5 : this.kind / 10);
		if (!preset) {
			// Integer scaling such as 55 * 80 / 100 = 44; it happens before levelling, so later
			// growth is added unscaled.
			this.maxHp = this.maxHp * RandomUtil.randomInt(75, 95) / 100;
			this.maxAttack = this.maxAttack * RandomUtil.randomInt(75, 95) / 100;
			this.speed = this.speed * RandomUtil.randomInt(75, 95) / 100;
			this.defense = this.defense * RandomUtil.randomInt(75, 95) / 100;

			for (int slot = 0; slot < 4; ++slot) {
				this.skillIds[slot] = 0;
			}

			// A row of 0 leaves the first slot empty, and zero entries in other rows can do the
			// same.
			int row = RandomUtil.randomInt(0, 8);
			if (row > 0) {
				this.skillIds[0] = skillTable[row][RandomUtil.randomInt(0, 4)];
			}

			row = RandomUtil.randomInt(0, 5);
			// The second skill needs both a non-zero row and a roll under 30.
			if (row > 0 && RandomUtil.randomInt(1, 100) < 30) {
				this.skillIds[1] = skillTable[row][RandomUtil.randomInt(0, 4)];
			}

			if (this.skillIds[1] == this.skillIds[0]) {
				this.skillIds[1] = 0;
			}
		}

		// The cast wraps values above 127 to negative, which skips the level loop.
		targetLevel = (byte) targetLevel;
		// advances the random sequence; the result is unused
		RandomUtil.randomInt(0, this.level * 5);

		// Runs targetLevel - 1 times, so level 1 reaches the target, e.g. 4 calls for level 5;
		// skills are set first so passives affect each gain.
		for (int step = 1; step < targetLevel; ++step) {
			this.grow();
		}

		// Uses the untruncated kindIndex as the sprite index.
		this.image = loadMonsterSprite(kindIndex);
	}

	/**
	 * After this, skillIds is null, so hasSkill, grow, evolve and clampStats can no longer be used
	 * on this monster.
	 */
	public final void release() {
		this.image = null;
		this.skillIds = null;
		this.buffer = null;
	}

	/**
	 * Sums the four base growth values without passives; kind 1 gives 1 + 4 + 1 + 4 = 10.
	 */
	public final int totalGrowth() {
		return hpGrowth[this.kind] + attackGrowth[this.kind] + speedGrowth[this.kind] + defenseGrowth[this.kind];
	}

	/**
	 * Asking for id 0 returns true whenever any slot is empty.
	 */
	public final boolean hasSkill(int skillId) {
		for (int slot = 0; slot < 4; ++slot) {
			if (this.skillIds[slot] == skillId) {
				return true;
			}
		}

		return false;
	}

	// Raises the per-level gains {hp, attack, speed, defense} for passive skills 40-45
	public static final int[] applyPassives(Monster monster, int[] gains) {
		// Bonuses stack, so holding skills 44 and 42 adds 3 to the speed gain; the passed array is
		// changed in place and returned.
		if (monster.hasSkill(44)) {
			gains[0]++;
			gains[2]++;
		}

		if (monster.hasSkill(43)) {
			gains[3]++;
			gains[2]++;
		}

		if (monster.hasSkill(45)) {
			gains[1] += 2;
		}

		if (monster.hasSkill(40)) {
			gains[0] += 2;
		}

		if (monster.hasSkill(41)) {
			gains[3] += 2;
		}

		if (monster.hasSkill(42)) {
			gains[2] += 2;
		}

		return gains;
	}

	/**
	 * Picks a random column, then a row of effectTable from region and depth; a region matching no
	 * branch returns 0. Region 8 below depth 4 shares row 4 with region 7 at depth 3 or more.
	 */
	public static final int rollSkillEffect(int region, int depth, int reserved) {
		byte result = 0;
		int column = RandomUtil.randomInt(0, 4);
		if (region == 6 && depth <= 5) {
			result = effectTable[0][column];
		} else if (region == 6 && depth > 5) {
			result = effectTable[1][column];
		} else if (region == 7 && depth < 3) {
			result = effectTable[3][column];
		} else if (region == 7 && depth >= 3) {
			result = effectTable[4][column];
		} else if (region == 8 && depth < 4) {
			result = effectTable[4][column];
		} else if (region == 8) {
			result = effectTable[5][column];
		} else if (region == 9) {
			result = effectTable[6][column];
		} else if (region == 11) {
			result = effectTable[2][column];
		} else if (region == 12) {
			result = effectTable[7][column];
		} else if (region == 13) {
			result = effectTable[8][column];
		} else if (region == 14 && depth < 3) {
			result = effectTable[9][column];
		} else if (region == 14 && depth >= 3) {
			result = effectTable[10][column];
		} else if (region == 15 && depth < 4) {
			result = effectTable[11][column];
		} else if (region == 15 && depth >= 4) {
			result = effectTable[12][column];
		} else if (region == 16 && depth < 4) {
			result = effectTable[13][column];
		} else if (region == 16 && depth >= 4) {
			result = effectTable[14][column];
		} else if (region == 10) {
			result = effectTable[15][column];
		} else if (region == 17) {
			result = effectTable[16][column];
		}

		return result;
	}

	// The resource starts with a table of 16-bit offsets; each entry is a 16-bit length followed by PNG data
	// without its header and trailer.
	public static final Image loadSprite(int index, String path) {
		Image sprite = null;
		DataInputStream stream = null;

		try {
			(stream = new DataInputStream(path.getClass().getResourceAsStream(path))).skip(index << 1);
			// The offset counts from just after the entry that was read, i.e. from byte index * 2
			// + 2.
			stream.skip(stream.readUnsignedShort());
			short length = stream.readShort();
			// The buffer holds the stored bytes between the 16-byte header and the 12-byte
			// trailer.
			byte[] data = new byte[length + pngHeader.length + pngTrailer.length];
			stream.read(data, pngHeader.length, length);
			System.arraycopy(pngHeader, 0, data, 0, pngHeader.length);
			System.arraycopy(pngTrailer, 0, data, length + pngHeader.length, pngTrailer.length);
			sprite = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			System.out.println("ID=" + index + "; " + e);
			return sprite;
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}

		return sprite;
	}

	public static final Image loadMonsterSprite(int index) {
		Image sprite = null;
		DataInputStream stream = null;

		try {
			(stream = new DataInputStream("".getClass().getResourceAsStream("/mon.p"))).skip(index << 1);
			stream.skip(stream.readUnsignedShort());
			short length = stream.readShort();
			byte[] data = new byte[length + pngHeader.length + pngTrailer.length];
			stream.read(data, pngHeader.length, length);
			System.arraycopy(pngHeader, 0, data, 0, pngHeader.length);
			System.arraycopy(pngTrailer, 0, data, length + pngHeader.length, pngTrailer.length);
			sprite = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			System.out.println("MosterID=" + index + "; " + e);
			return sprite;
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}

		return sprite;
	}

	/**
	 * Returns a per-mille factor: 1500 when the attacker has the advantage, 500 when the defender
	 * does, 1000 otherwise. Advantages form a cycle: 1 over 0, 0 over 3, 3 over 2 and 2 over 1.
	 */
	public static final int matchupScale(int attacker, int defender) {
		int scale = 1000;
		if (attacker == 1 && defender == 0) {
			scale += 500;
		} else if (attacker == 0 && defender == 1) {
			scale -= 500;
		} else if (attacker == 0 && defender == 3) {
			scale += 500;
		} else if (attacker == 3 && defender == 0) {
			scale -= 500;
		} else if (attacker == 3 && defender == 2) {
			scale += 500;
		} else if (attacker == 2 && defender == 3) {
			scale -= 500;
		} else if (attacker == 2 && defender == 1) {
			scale += 500;
		} else if (attacker == 1 && defender == 2) {
			scale -= 500;
		}

		return scale;
	}
}
