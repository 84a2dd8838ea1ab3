/*
 * MIDlet entry point: on first start it keeps the single instance and its Display, then runs a
 * BattleScreen on a new thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GP extends MIDlet {
	public static GP instance = null;
	public static Display display;

	protected final void pauseApp() {
		notifyPaused();
	}

	protected final void destroyApp(boolean unconditional) {
		display.setCurrent(null);
		notifyDestroyed();
	}

	protected final void startApp() throws MIDletStateChangeException {
		// Guards against a second BattleScreen when the platform calls startApp again after a
		// pause.
		if (instance == null) {
			instance = this;
			display = Display.getDisplay(this);
			new Thread(new BattleScreen(display)).start();
		}
	}
}
