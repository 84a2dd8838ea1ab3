import java.io.DataInputStream;

public final class MapChunk {
	

	public byte ib[];
	public boolean[] fli;
    public boolean[] boo1;

	public MapChunk(DataInputStream dis) {
		try {
			dis.readByte();
			dis.readByte();
			dis.readByte();
			dis.readByte();
			fli = new boolean[64];
	        boo1 = new boolean[64];
			ib = new byte[64];
			for (int i = 0; i < ib.length; i++) {
				ib[i] = dis.readByte();
				if ((ib[i] & 0x40) != 0) {
					fli[i] = true;
				}
				if ((ib[i] & 0x80) != 0) {
					boo1[i] = true;
				}
				ib[i] = (byte) (ib[i] & 0x3F);
			}
		} catch (Exception e) {
		}
	}

	public MapChunk(MapChunk mm,boolean boo) {
		fli = new boolean[64];
        boo1 = new boolean[64];
		ib = new byte[64];

		System.arraycopy(mm.fli, 0, fli, 0, 64);
		System.arraycopy(mm.boo1, 0, boo1, 0, 64);
		System.arraycopy(mm.ib, 0, ib, 0, 64);

		if(boo){
			rotate();
		}
	}

	public final int getRide(int raw, int col) {
		if(col>7 ||raw>7||col<0 ||raw<0){
			
			return 0;
		}
		int z = col * 8 + raw;
		return ib[z];
	}

	public final boolean getClick(int raw, int col) {
		int z = col * 8 + raw;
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

		if (ib[z] < max) {
			return true;
		}
		return false;
	}

	public final void rotate() {
		boolean[] fli1 = new boolean[64];
	    boolean[] boo2 = new boolean[64];
		byte[] ib1 = new byte[64];

		for (int j=0;j<64;j++){
			fli1[j]=fli[j];
			boo2[j]=boo1[j];
			ib1[j]=ib[j];

		}

		// mirror each row horizontally
		for (int row=0;row<8;row++){
			for (int col=0;col<8;col++){
				int c=col+8*row;
				int c1=(7-col)+8*row;

				ib[c1]=ib1[c];
                fli[c1]=!fli1[c];
                boo1[c1]=boo2[c];
			}
		}
	}
}
