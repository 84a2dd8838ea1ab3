/*
 * Holds one 8 by 8 block of tile indices, stored row by row at index y*8+x. Each tile byte carries
 * two flag bits that are split off into the mirrored and flipped arrays. A chunk is built either
 * by reading it from a stream or by copying another chunk and optionally reversing its rows.
 * TileMap keeps one copy per map cell, asks it for tiles when drawing, and asks it whether a
 * position can be walked on.
 */
import java.io.DataInputStream;

public final class MapChunk {
	

	public byte tiles[];
	public boolean[] mirrored;
    public boolean[] flipped;

	public MapChunk(DataInputStream dis) {
		// Any read failure is swallowed, so the arrays stay as far as they were filled, or null if
		// the failure hits the four leading bytes.
		try {
			dis.readByte();
			dis.readByte();
			dis.readByte();
			dis.readByte();
			mirrored = new boolean[64];
	        flipped = new boolean[64];
			tiles = new byte[64];
			for (int i = 0; i < tiles.length; i++) {
				tiles[i] = dis.readByte();
				// Bit 0x40 sets mirrored and bit 0x80 sets flipped; for example the byte 0xC5 sets
				// both flags and leaves tile 5.
				if ((tiles[i] & 0x40) != 0) {
					mirrored[i] = true;
				}
				if ((tiles[i] & 0x80) != 0) {
					flipped[i] = true;
				}
				tiles[i] = (byte) (tiles[i] & 0x3F);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies all three arrays so that mirror(), which rewrites them in place, never changes the
	 * source chunk that several map cells may share.
	 */
	public MapChunk(MapChunk source,boolean mirror) {
		mirrored = new boolean[64];
        flipped = new boolean[64];
		tiles = new byte[64];

		System.arraycopy(source.mirrored, 0, mirrored, 0, 64);
		System.arraycopy(source.flipped, 0, flipped, 0, 64);
		System.arraycopy(source.tiles, 0, tiles, 0, 64);

		if(mirror){
			mirror();
		}
	}

	public final int getTile(int x, int y) {
		// Coordinates outside 0..7 give tile 0 instead of an array error.
		if(y>7 ||x>7||y<0 ||x<0){
			
			return 0;
		}
		int z = y * 8 + x;
		return tiles[z];
	}

	/**
	 * There is no bounds check here, so x and y must already be in 0..7, as TileMap.canMove
	 * ensures. A tile is walkable when its index is below a limit chosen by mapType; for example
	 * type 1 allows tiles 0..8, and unlisted types keep the default of 11.
	 */
	public final boolean isWalkable(int x, int y) {
		int z = y * 8 + x;
		int max=11;

        if (BattleScreen.map.mapType == -1)
        {
            max = 23;
        }
        else if (BattleScreen.map.mapType == 0)
        {
            max = 11;
        }
        else if (BattleScreen.map.mapType == 1)
        {
            max = 9;
        }
        else if (BattleScreen.map.mapType == 2)
        {
           max = 23;
        }
        else if (BattleScreen.map.mapType == 3)
        {
            max = 10;
        }
        else if (BattleScreen.map.mapType == 4)
        {
            max = 20;

        }
        else if (BattleScreen.map.mapType == 10)
        {
            max = 9;

        }

		if (tiles[z] < max) {
			return true;
		}
		return false;
	}

	/**
	 * Snapshots the arrays first because the loop writes into the same arrays it reads; column c
	 * moves to 7-c, and the mirrored flag is inverted so that the tile image is also drawn
	 * reversed.
	 */
	public final void mirror() {
		boolean[] oldMirrored = new boolean[64];
	    boolean[] oldFlipped = new boolean[64];
		byte[] oldTiles = new byte[64];

		for (int j=0;j<64;j++){
			oldMirrored[j]=mirrored[j];
			oldFlipped[j]=flipped[j];
			oldTiles[j]=tiles[j];

		}

		// mirror each row horizontally
		for (int row=0;row<8;row++){
			for (int col=0;col<8;col++){
				int c=col+8*row;
				int c1=(7-col)+8*row;

				tiles[c1]=oldTiles[c];
                mirrored[c1]=!oldMirrored[c];
                flipped[c1]=oldFlipped[c];
			}
		}
	}
}
