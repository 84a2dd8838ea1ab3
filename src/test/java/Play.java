import javax.microedition.lcdui.Display;

/** Test helpers: the game screen as GP starts it, and key presses as the phone sends them. */
public class Play {
	static Display display;

	/** A started game screen: the start map, the NPCs and the party, with no frame loop running. */
	static BattleScreen screen() {
		// A fresh GP display. start() runs without run(), so no frame loop competes; tests call
		// frame() themselves.
		display = Display.getDisplay(new GP());
		BattleScreen screen = new BattleScreen(display);
		screen.start();
		return screen;
	}

	/** A game action (Canvas.UP ...) or, when negative, a raw key code such as -7 for the right soft key. */
	static void press(BattleScreen screen, int key) {
		// keyPressed takes key codes, so game actions are mapped through getKeyCode.
		screen.keyPressed(key < 0 ? key : screen.getKeyCode(key));
	}

	/** Presses the keys one at a time from another thread, while this one waits in a menu or a message. */
	static void pressLater(final BattleScreen screen, final int[] keys) {
		new Thread() {
			public void run() {
				for (int i = 0; i < keys.length; i++) {
					// The 300 ms gap gives the waiting thread time to enter the menu before each
					// key.
					RandomUtil.pause(300);
					press(screen, keys[i]);
				}
			}
		}.start();
	}
}
