/*
 * Checks TileMap and MapChunk against the game's own map resources. It covers per-type widths
 * where map types share files, mirrored cells, and that every type from -1 to 23 loads and draws.
 * It also checks that a tile's walkability depends on the current map type and that the minimap
 * draws only visited chunks.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MapTest {
	TileMap map = new TileMap(240, 240);

	@Test
	public void sharedFilesGiveEachTypeItsOwnLayoutAndMirroredCellsMirrorTheirChunk() {
		map.loadMapType(6);
		assertEquals(2, map.maxX);
		map.loadMapType(16);
		assertEquals(3, map.maxX);
		map.loadMapType(23);
		assertEquals(6, map.maxX);
		// cell (0,1) holds chunk 1 mirrored: its wall at (2,2) stands at (5,2)
		int cell = map.maxX;
		assertTrue(map.mirrored[cell]);
		assertEquals(23, map.chunks[1].getTile(2, 2));
		assertEquals(23, map.chunks[cell].getTile(5, 2));
		assertEquals(0, map.chunks[cell].getTile(2, 2));
		assertTrue(map.chunks[cell].mirrored[2 * 8 + 5]);
		assertFalse(map.chunks[1].mirrored[2 * 8 + 2]);
	}

	@Test
	public void everyMapTypeLoadsItsTilesAndMinimap() {
		Image screen = Image.createImage(240, 265);
		for (int type = -1; type <= 23; type++) {
			map.loadMapType(type);
			assertTrue("type " + type, map.maxX >= 2 && map.maxY >= 2);
			map.drawView(screen.getGraphics());
			// Only types 1 to 17, other than 10, are also visited and drawn as a minimap.
			if (type > 0 && type < 18 && type != 10) {
				map.visit();
				map.drawCells(screen.getGraphics());
			}
		}
	}

	@Test
	public void aTileWalksBelowItsMapKindsLimit() throws Exception {
		byte[] data = new byte[68];
		data[4] = 9;
		data[5] = 23;
		MapChunk chunk = new MapChunk(new DataInputStream(new ByteArrayInputStream(data)));
		BattleScreen.map = map;
		// isWalkable reads the type of BattleScreen.map, so the same tile at (0,0) is blocked
		// under type 1 and open under type 2.
		map.mapType = 1;
		assertFalse(chunk.isWalkable(0, 0));
		map.mapType = 2;
		assertTrue(chunk.isWalkable(0, 0));
		assertFalse(chunk.isWalkable(1, 0));
	}

	@Test
	public void minimapDrawsVisitedChunksOnly() {
		map.loadMapType(1);
		map.startx = 1;
		map.visit();
		Image image = Image.createImage(48, 48);
		map.drawCells(image.getGraphics());
		// Only chunk (1,0), the one visited, is drawn; (5,5) and (5,29) keep the white of a new
		// mutable image.
		assertEquals(0xFFFFFF, pixel(image, 5, 5));
		assertEquals(0x3C6E32, pixel(image, 29, 5));
		assertEquals(0xFFFFFF, pixel(image, 5, 29));
		map.loadMapType(17); // a hidden map draws no minimap
		map.visit();
		image = Image.createImage(48, 48);
		map.drawCells(image.getGraphics());
		assertEquals(0xFFFFFF, pixel(image, 29, 5));
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
