/*
 * Plays one action from a sprite sheet loaded by name: setAction chooses a row of the sheet's
 * indexTable and restarts at frame 0, nextFrame steps along that row, and draw renders the current
 * entry.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画精灵：播放 SpriteSheet 中的一个动作。
 */
public final class Sprite {
	public int action = 0;
	int frame = 0;
	private boolean loop = true;
	private SpriteSheet sheet = new SpriteSheet();

	public Sprite(String name) {
		try {
			// A failed load is only printed, not thrown, so construction still succeeds.
			sheet.load(name, name);
		} catch (Exception e) {
			System.out.println("Sprite " + name + ": " + e);
		}
	}

	public final void setAction(int action, boolean loop) {
		this.action = action;
		this.loop = loop;
		this.frame = 0;
	}

	// 循环时回到第一帧，否则停在最后一帧
	public final void nextFrame() {
		if (++frame >= sheet.indexTable[action].length) {
			frame = loop ? 0 : frame - 1;
		}
	}

	public final void draw(Graphics g, int x, int y) {
		sheet.draw(g, x, y, false, false, sheet.indexTable[action][frame]);
		g.setClip(0, 0, BattleScreen.screenWidth, BattleScreen.screenHeight);
	}

	public final void drawAt(Image image, int x, int y) {
		draw(image.getGraphics(), x, y);
	}

	public final void release() {
		sheet.clear();
	}
}
