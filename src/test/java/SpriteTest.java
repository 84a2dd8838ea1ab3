/*
 * Loads every monster picture, every NPC type's sprite and the named sprites from resources. It
 * then checks frame stepping, a mirrored frame's pixels and SpriteSheet's flip modes.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class SpriteTest {
	BattleScreen screen = new BattleScreen(Display.getDisplay(new GP()));

	@Test
	public void everyMonsterKindHasAPicture() {
		for (int kind = 0; kind < 50; kind++) {
			Image image = Monster.loadMonsterSprite(kind);
			assertEquals(40, image.getWidth());
		}
	}

	@Test
	public void everyNpcTypeAndEffectGetsItsSprite() {
		BattleScreen.map = new TileMap(240, 240);
		Image image = Image.createImage(240, 240);
		for (int type = 0; type <= 160; type++) {
			int i = Npc.add(type, 0, 0, 3, 3, false);
			if (Npc.npcs[i].sprite != null) {
				Npc.npcs[i].sprite.setAction(5, true);
				Npc.npcs[i].sprite.draw(image.getGraphics(), 120, 120);
			}
			// The whole table is cleared after each add, so each type starts from an empty table,
			// including the house type that adds blockers.
			for (int j = 0; j < 160; j++) {
				Npc.npcs[j] = null;
			}
		}
		String[] others = { "focus", "effect", "backdrop" };
		for (int i = 0; i < others.length; i++) {
			Sprite sprite = new Sprite(others[i]);
			sprite.setAction(14, true);
			sprite.drawAt(image, 120, 120);
		}
	}

	@Test
	public void aSpriteStepsThroughItsFramesAndDrawsMirroredPieces() {
		Sprite sprite = new Sprite("npc1");
		sprite.setAction(3, true);
		// Action 3 has two frames: looping goes 0, 1, 0, and without looping it stops on frame 1.
		sprite.nextFrame();
		assertEquals(1, sprite.frame);
		sprite.nextFrame();
		assertEquals(0, sprite.frame);
		sprite.setAction(3, false);
		sprite.nextFrame();
		sprite.nextFrame();
		assertEquals(1, sprite.frame);
		// the second frame is the first piece mirrored and put back in the same place
		Image image = Image.createImage(90, 60);
		sprite.drawAt(image, 30, 45);
		assertEquals(0x2850DC, MapTest.pixel(image, 35, 20));
		assertEquals(0xFFFFFF, MapTest.pixel(image, 65, 20));
		// Horizontal only gives a mirror, vertical only gives a mirror turned 180 degrees, and
		// both together give a plain 180-degree turn.
		assertEquals(javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, SpriteSheet.getFlipMode(true, false));
		assertEquals(javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, SpriteSheet.getFlipMode(false, true));
		assertEquals(javax.microedition.lcdui.game.Sprite.TRANS_ROT180, SpriteSheet.getFlipMode(true, true));
	}
}
