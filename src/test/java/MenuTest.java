/*
 * Drives MenuRenderer and the team menu on a started game screen. Keys come through Play, either
 * before a call or from another thread while the test thread is blocked in a menu or message. The
 * tests check that messages return on confirm or cancel, that R and N colour the text, and that
 * long text is paged. They also cover how selectValue moves over disabled items and the full
 * rename path through TextInputForm.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MenuTest {
	BattleScreen screen = Play.screen();
	MenuRenderer renderer = new MenuRenderer(screen);

	@Test
	public void messagesWaitForConfirmOrCancelAndColourCodesColourTheText() {
		BattleScreen.addMessage(-1, "消息");
		Play.press(screen, Canvas.FIRE);
		BattleScreen.showMessages();
		assertTrue(BattleScreen.messageTexts.isEmpty());

		Menu box = new Menu(10, 272, 220, 40, 15589829, 0, 0);
		Play.press(screen, Canvas.FIRE);
		// FIRE makes showMessage return true, and the right soft key -7 makes it return false.
		assertTrue(renderer.showMessage(box, "R国N国R"));
		assertEquals(box.normalColor, box.textColor);
		int width = BattleScreen.smallFont.charWidth('国');
		// Text is centred in whole characters. For example, a 220-pixel box with 12-pixel
		// characters fits 18 of them in 216 pixels, so the first starts at 10 + 4 / 2 = 12. R
		// turns the first 国 red and N turns the second back.
		int x = box.x + ((box.width - box.width / width * width) >> 1);
		assertTrue(hasRed(x, x + width));
		assertFalse(hasRed(x + width, x + 2 * width));
		Play.press(screen, -7);
		assertFalse(renderer.showMessage(box, "国"));

		// the wait variant pages: a box one character wide and one line high, the red one on the second page
		Menu page = new Menu(10, 272, width, BattleScreen.smallFont.getHeight() + 1, 15589829, 0, 0);
		Play.pressLater(screen, new int[] { Canvas.FIRE, Canvas.FIRE });
		renderer.showMessageAndWait(page, "国R国");
		assertTrue(hasRed(10, 10 + width));
	}

	boolean hasRed(int from, int to) {
		int[] rgb = new int[(to - from) * 40];
		RandomUtil.backBuffer.getRGB(rgb, 0, to - from, from, 272, to - from, 40);
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xFF0000) > 0xC00000 && (rgb[i] & 0xFF00) < 0x6000) {
				return true;
			}
		}
		return false;
	}

	@Test(timeout = 20000)
	public void selectValueMovesSkipsDisabledItemsWrapsAndCancels() {
		Menu menu = new Menu(60, 40, 120, 60, 15589829, 0, 16777215);
		menu.hasTitle = true;
		menu.items = new String[] { "标题", "甲", "!乙", "丙" };
		menu.itemValues = new int[] { 0, 10, 20, 30 };
		menu.itemCount = 4;
		// Selection starts on 甲. DOWN skips the disabled !乙 to reach 丙, DOWN wraps to 甲, UP wraps
		// back to 丙, and FIRE returns its value 30.
		Play.pressLater(screen, new int[] { Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.FIRE });
		assertEquals(30, renderer.selectValue(menu));
		Play.pressLater(screen, new int[] { -7 });
		assertEquals(-1, renderer.selectValue(menu));
		// with no key pressed, a disabled first item is stepped over
		menu.items[1] = "!甲";
		menu.items[2] = "乙";
		Play.pressLater(screen, new int[] { Canvas.FIRE });
		assertEquals(20, renderer.selectValue(menu));
	}

	@Test(timeout = 20000)
	public void theTeamMenuRenamesTheChosenMonsterAndCancelKeepsTheName() {
		Monster first = BattleScreen.party[0];
		String old = first.name;
		rename("");
		assertEquals(old, first.name);
		assertTrue(BattleScreen.messageTexts.isEmpty());
		rename("小龙");
		assertEquals("小龙", first.name);
	}

	boolean teamPanelShown;

	// Opens the main menu, chooses 队伍 and the first monster, answers the name form, then confirms the message it gives
	void rename(final String answer) {
		// This press is already waiting when frame() runs, so it opens the main menu. The helper
		// thread's later presses reach the menus while frame() blocks, and the helper records
		// inTeamMenu while the team menu is up.
		Play.press(screen, Canvas.FIRE);
		new Thread() {
			public void run() {
				RandomUtil.pause(300);
				Play.press(screen, Canvas.FIRE);
				RandomUtil.pause(300);
				teamPanelShown = BattleScreen.inTeamMenu;
				Play.press(screen, Canvas.FIRE);
				while (!(Play.display.getCurrent() instanceof TextInputForm)) {
					RandomUtil.pause(50);
				}
				TextInputForm form = (TextInputForm) Play.display.getCurrent();
				form.field.setString(answer);
				if (answer.length() == 0) {
					form.commandAction(form.backCommand, form);
					return;
				}
				form.commandAction(form.okCommand, form);
				RandomUtil.pause(300);
				Play.press(screen, Canvas.FIRE);
			}
		}.start();
		screen.frame();
		assertTrue(teamPanelShown);
		assertFalse(BattleScreen.inTeamMenu);
	}
}
