/*
 * Checks TextInputForm's input types and its back command, using forms created directly on a game
 * screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class TextInputTest {
	Display display = Display.getDisplay(new GP());
	BattleScreen screen = new BattleScreen(display);

	/**
	 * Presses OK and returns the form's result, which is null when the input type refuses the
	 * text.
	 */
	String answer(int type, String text) {
		TextInputForm form = new TextInputForm("改名", "请输入", "", 10, type, display, screen);
		form.field.setString(text);
		form.commandAction(form.okCommand, form);
		return form.result;
	}

	@Test
	public void eachInputTypeRefusesWhatItMust() {
		assertEquals("15", answer(1, "15"));
		assertNull(answer(1, "-5"));
		assertEquals("aZ9", answer(2, "aZ9"));
		assertNull(answer(2, "a中"));
		assertEquals("a9中", answer(3, "a9中"));
		assertNull(answer(3, "a!"));
	}

	String result;

	@Test(timeout = 5000)
	public void backReturnsAnEmptyName() throws Exception {
		final TextInputForm form = new TextInputForm("改名", "请输入", "宝宝龙", 10, 3, display, screen);
		// getInput blocks until a command arrives, so it runs on its own thread. Meanwhile this
		// thread waits for the form to be shown and then presses back, which gives an empty
		// string.
		Thread waiting = new Thread() {
			public void run() {
				result = form.getInput();
			}
		};
		waiting.start();
		while (display.getCurrent() != form) {
			Thread.sleep(20);
		}
		Thread.sleep(100);
		form.commandAction(form.backCommand, form);
		waiting.join();
		assertEquals("", result);
	}
}
