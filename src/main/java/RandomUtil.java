/*
 * Full-screen canvas base that draws into one off-screen image whose Graphics is shared through
 * static fields; present() repaints and waits until paint() has copied that image to the screen.
 * Key events are OR-ed into gathered bits, and clearKeys() turns them into the bits the key
 * queries read, so it is called once per frame. beginFrame() and endFrame() pad each frame to 80
 * ms.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画布的基类：全屏 Canvas，先画到后台缓冲图，再由 present() 显示。
 * 也提供按键、帧时间和随机数。
 */
public class RandomUtil extends Canvas {
	public static Image backBuffer;
	// 升级等特效画在合成画面的图上，即后台缓冲图
	public static Image effectImage;
	public static Graphics graphics;
	public static int canvasWidth;
	public static boolean softKeysSwapped = false;

	// 按键位：1 上，2 左，4 右，16 下，32 确定，64 左软键，128 右软键
	private static final int KEY_FIRE = 32, KEY_LEFT_SOFT = 64, KEY_RIGHT_SOFT = 128;
	private static final int FRAME_TIME = 80;
	private static int keys = 0;
	private static int gathered = 0;
	private static long frameStart = 0;
	private static final Random random = new Random();

	public RandomUtil() {
		setFullScreenMode(true);
		canvasWidth = getWidth();
		backBuffer = Image.createImage(canvasWidth, getHeight());
		effectImage = backBuffer;
		graphics = backBuffer.getGraphics();
	}

	protected void paint(Graphics g) {
		g.drawImage(backBuffer, 0, 0, 0);
	}

	// 把后台缓冲图显示到屏幕上，显示完才返回
	public final void present() {
		repaint();
		serviceRepaints();
	}

	protected void keyPressed(int keyCode) {
		int bit = 0;
		// Soft keys are matched by the raw codes -6 and -7 first; a key with no mapped game action
		// leaves bit at 0 and adds nothing.
		if (keyCode == -6) {
			bit = KEY_LEFT_SOFT;
		} else if (keyCode == -7) {
			bit = KEY_RIGHT_SOFT;
		} else {
			switch (getGameAction(keyCode)) {
			case UP:
				bit = 1;
				break;
			case LEFT:
				bit = 2;
				break;
			case RIGHT:
				bit = 4;
				break;
			case DOWN:
				bit = 16;
				break;
			case FIRE:
				bit = KEY_FIRE;
				break;
			}
		}
		// Locks the class, the same monitor clearKeys uses, so a press cannot be lost between its
		// read and its reset.
		synchronized (RandomUtil.class) {
			gathered |= bit;
		}
	}

	// 上次调用以来收集的按键成为当前按键，重新开始收集
	public static final synchronized void clearKeys() {
		keys = gathered;
		gathered = 0;
	}

	public static final boolean isKeyPressed(int bit) {
		return (keys & bit) != 0;
	}

	public static final boolean isConfirmPressed() {
		return isKeyPressed(KEY_FIRE | (softKeysSwapped ? KEY_RIGHT_SOFT : KEY_LEFT_SOFT));
	}

	public static final boolean isCancelPressed() {
		return isKeyPressed(softKeysSwapped ? KEY_LEFT_SOFT : KEY_RIGHT_SOFT);
	}

	public static final void beginFrame() {
		frameStart = System.currentTimeMillis();
	}

	// 睡掉一帧固定时间的剩余部分
	public static final void endFrame() {
		// If the frame already took 80 ms or more, the difference is zero or negative and pause
		// returns at once.
		pause(FRAME_TIME - (System.currentTimeMillis() - frameStart));
	}

	public static final void pause(long ms) {
		if (ms <= 0) {
			return;
		}
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	// 包括 min 和 max
	public static final int randomInt(int min, int max) {
		// max must be at least min. For example, randomInt(3, 5) calls nextInt(3), which gives 0
		// to 2, so the result is 3 to 5.
		return min + random.nextInt(max - min + 1);
	}

	public static final int abs(int value) {
		return value < 0 ? -value : value;
	}
}
