/*
 * Runs the game's map screen. The constructor makes itself the current display and the shared
 * static instance, sizes the screen and builds the sprites and the fixed menus; run() then calls
 * start() once and frame() forever. start() loads map type 1, places the NPCs and creates a party
 * of two monsters. Each frame turns at most one key into a pending move of the player NPC in slot
 * 0, or opens the main menu. It then redraws the map and NPCs, scrolls to the neighbouring chunk
 * when the player leaves the 8 by 8 tile grid, and shows every queued message. Most state is
 * static, so other classes and the tests reach it through BattleScreen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

/**
 * 游戏主画面：由 GP 启动，建立地图、NPC、队伍，并运行每一帧。
 */
public final class BattleScreen extends RandomUtil implements Runnable {
	public static TileMap map;
	public static int screenWidth, screenHeight;
	// 一个地图块的像素大小：滚屏及相邻地图块上 NPC 的偏移
	public static int offsetX = 240, offsetY = 240;
	public static BattleScreen canvas;
	public static Font smallFont;
	public static Sprite actionSprite, backdropSprite;
	public static Monster[] party, storage;
	public static boolean inTeamMenu = false;

	// 菜单绘制时读的其他界面状态：融合、仓库提示、自动、商店、调试技能表、职业选择、联网
	public static boolean fusionMode, hintShown, autoMode, shopMode, isDebug, choosing, hasNetwork, isInitialized;
	public static Menu dialog, skillMenu, infoPanel, backButton2;
	public static String[] descriptions, menuItems;

	private static MenuRenderer renderer;
	private static Menu messageBox, mainMenu, teamMenu;
	/**
	 * The two vectors are parallel queues: addMessage appends to both and showMessages removes
	 * from the front of both, so index i of one pairs with index i of the other.
	 */
	private static Vector messageHeads = new Vector();
	static Vector messageTexts = new Vector();
	private Display display;

	public BattleScreen(Display display) {
		this.display = display;
		display.setCurrent(this);
		canvas = this;
		screenWidth = getWidth();
		screenHeight = getHeight();
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		renderer = new MenuRenderer(this);
		actionSprite = new Sprite("effect");
		backdropSprite = new Sprite("backdrop");
		int line = smallFont.getHeight() + 1;
		messageBox = new Menu(10, 272, 220, 40, 15589829, 0, 0);
		mainMenu = new Menu(90, 100, 60, 2 * line, 15589829, 0, 16777215);
		mainMenu.items = new String[] { "队伍", "地图" };
		mainMenu.itemCount = 2;
		teamMenu = new Menu(60, 40, 120, 0, 15589829, 0, 16777215);
		teamMenu.hasTitle = true;
	}

	public void run() {
		start();
		while (true) {
			frame();
		}
	}

	// 载入起始地图，放上主角、NPC 和队伍
	final void start() {
		map = new TileMap(240, 240);
		map.loadMapType(1);
		Npc.add(0, 0, 0, 3, 4, false);
		Npc.add(1, 0, 0, 1, 1, true);
		Npc.add(151, 0, 0, 5, 6, false);
		Npc.add(2, 1, 0, 3, 3, false);
		party = new Monster[] { new Monster(21, 5, false), new Monster(31, 3, false) };
		storage = new Monster[0];
		map.visit();
	}

	final void frame() {
		beginFrame();
		clearKeys();
		Npc me = Npc.npcs[0];
		// The else-if chain takes a single action per frame, in the order up, down, left, right,
		// confirm, so a confirm press is ignored while a direction key reads as pressed.
		if (isKeyPressed(1)) {
			me.pendingUp = true;
		} else if (isKeyPressed(16)) {
			me.pendingDown = true;
		} else if (isKeyPressed(2)) {
			me.pendingLeft = true;
		} else if (isKeyPressed(4)) {
			me.pendingRight = true;
		} else if (isConfirmPressed()) {
			openMenu();
		}
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		map.drawView(graphics);
		Npc.drawAll(graphics);
		// 主角走出了当前地图块：滚到相邻的地图块
		if (me.tileX < 0 || me.tileX > 7 || me.tileY < 0 || me.tileY > 7) {
			if (me.tileX < 0) {
				map.scrollLeft(this);
				map.startx--;
				me.tileX = 7;
			} else if (me.tileX > 7) {
				map.scrollRight(this);
				map.startx++;
				me.tileX = 0;
			} else if (me.tileY < 0) {
				map.scrollUp(this);
				map.starty--;
				me.tileY = 7;
			} else {
				map.scrollDown(this);
				map.starty++;
				me.tileY = 0;
			}
			me.startX = (byte) map.startx;
			me.startY = (byte) map.starty;
			map.visit();
		}
		showMessages();
		present();
		endFrame();
	}

	private void openMenu() {
		int choice = renderer.selectOption(mainMenu);
		if (choice == 0) {
			// Row 0 is the title with value -1 and row i+1 holds party[i] with value i, so the
			// chosen value indexes party directly; two monsters give 3 rows and a height of 3 ×
			// (font height + 1) + 2.
			teamMenu.itemCount = party.length + 1;
			teamMenu.items = new String[teamMenu.itemCount];
			teamMenu.itemValues = new int[teamMenu.itemCount];
			teamMenu.items[0] = "队伍";
			teamMenu.itemValues[0] = -1;
			for (int i = 0; i < party.length; i++) {
				teamMenu.items[i + 1] = party[i].name;
				teamMenu.itemValues[i + 1] = i;
			}
			teamMenu.height = teamMenu.itemCount * (smallFont.getHeight() + 1) + 2;
			inTeamMenu = true;
			int chosen = renderer.selectValue(teamMenu);
			inTeamMenu = false;
			if (chosen >= 0) {
				// The form allows 6 characters of input type 3. Back gives an empty string, so no
				// message is queued and the name stays. The message is queued before the
				// assignment so that it holds the old name, then the new one.
				String name = new TextInputForm("改名", "请输入新的名字", party[chosen].name, 6, 3, display, this).getInput();
				if (name != null && name.length() > 0) {
					addMessage(-1, party[chosen].name + "改名为" + name);
					party[chosen].name = name;
				}
			}
		} else if (choice == 1) {
			clearKeys();
			while (!isConfirmPressed() && !isCancelPressed()) {
				beginFrame();
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				map.drawCells(graphics);
				map.drawPulse(graphics);
				present();
				endFrame();
				clearKeys();
			}
		}
	}

	public static void addMessage(int head, String text) {
		messageHeads.addElement(new Integer(head));
		messageTexts.addElement(text);
	}

	// 显示排队的消息（头像 -1 为不画头像），然后清空队列
	public static void showMessages() {
		// Messages appear in the order they were added, and each one is removed only after the
		// renderer has returned from showing it.
		while (!messageTexts.isEmpty()) {
			renderer.showHeadMessage(messageBox, (String) messageTexts.elementAt(0), ((Integer) messageHeads.elementAt(0)).intValue());
			messageTexts.removeElementAt(0);
			messageHeads.removeElementAt(0);
		}
	}

	// 物品的商店价格；这一版没有商店，都为 0
	public static int getPrice(int item) {
		return 0;
	}

	public static void sleepBriefly() {
		pause(50);
	}
}
