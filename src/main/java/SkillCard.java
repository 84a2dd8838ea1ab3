/**
 * 技能表：名称、说明，以及技能在哪一级成长为下一个编号的技能。
 */
public final class SkillCard {
	public String name;
	// 在这一级成长为 编号+1 的技能；0 为不再成长
	private int growLevel;

	public static final SkillCard[] cards = new SkillCard[46];
	public static final String[] descriptions = new String[46];

	static {
		add(0, "无", "空的技能栏", 0);
		add(2, "撞击", "用身体撞向对手", 10);
		add(3, "猛撞", "全力撞向对手", 20);
		add(4, "冲锋", "冲锋撞飞对手", 0);
		add(5, "火花", "喷出小火花", 10);
		add(6, "火球", "吐出火球烧伤对手", 20);
		add(7, "烈焰", "烈焰包围对手", 0);
		add(8, "水枪", "喷出水柱", 10);
		add(9, "水炮", "喷出强力水柱", 20);
		add(10, "激流", "激流冲击对手", 30);
		add(11, "海啸", "掀起海啸淹没对手", 0);
		add(12, "飞叶", "射出锋利的叶子", 10);
		add(13, "叶刃", "用叶刃切割对手", 20);
		add(14, "森林之怒", "召唤森林之力", 0);
		add(15, "落石", "让石块落向对手", 10);
		add(16, "岩崩", "岩石崩塌砸向对手", 20);
		add(17, "地震", "震动大地伤害对手", 0);
		add(18, "电击", "放出电流", 10);
		add(19, "雷电", "召来雷电", 20);
		add(20, "雷暴", "雷暴轰击对手", 0);
		add(21, "冰冻", "冻住对手", 10);
		add(22, "冰锥", "射出冰锥", 20);
		add(23, "暴风雪", "暴风雪席卷对手", 0);
		add(24, "咬", "用牙齿咬对手", 10);
		add(25, "撕咬", "用力撕咬对手", 20);
		add(26, "利爪", "用利爪抓伤对手", 30);
		add(27, "狂暴", "狂暴地连续攻击", 0);
		add(28, "毒针", "射出毒针", 10);
		add(29, "毒雾", "喷出毒雾", 20);
		add(30, "剧毒", "让对手身中剧毒", 0);
		add(31, "暗影", "暗影偷袭对手", 10);
		add(32, "暗影球", "射出暗影球", 20);
		add(33, "冥界", "把对手拖入黑暗", 0);
		add(34, "治疗", "恢复少量生命", 10);
		add(35, "复原", "恢复大量生命", 0);
		add(36, "吼叫", "吼叫降低对手攻击", 10);
		add(37, "威吓", "威吓降低对手防御", 20);
		add(38, "咆哮", "咆哮降低对手速度", 30);
		add(39, "龙威", "龙威震慑对手", 0);
		add(40, "体魄", "被动：升级时生命多加2", 0);
		add(41, "坚甲", "被动：升级时防御多加2", 0);
		add(42, "疾风", "被动：升级时速度多加2", 0);
		add(43, "坚韧", "被动：升级时防御和速度各多加1", 0);
		add(44, "活力", "被动：升级时生命和速度各多加1", 0);
		add(45, "蛮力", "被动：升级时攻击多加2", 0);
	}

	/**
	 * The card holds the name and the grow level, and the description goes into the parallel array
	 * at the same id.
	 */
	private static void add(int id, String name, String description, int growLevel) {
		cards[id] = new SkillCard();
		cards[id].name = name;
		cards[id].growLevel = growLevel;
		descriptions[id] = description;
	}

	// 技能 skillId 在 level 级时成长成的技能编号，不成长则为 0
	public static final int grownSkill(int skillId, int level) {
		// Growth happens only at exactly the grow level: skill 5 at level 10 gives 6, but at level
		// 11 it gives 0. The growLevel > 0 test keeps a grow level of 0 from matching a call made
		// at level 0.
		if (cards[skillId].growLevel > 0 && cards[skillId].growLevel == level) {
			return skillId + 1;
		}
		return 0;
	}
}
