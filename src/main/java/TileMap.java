/*
 * Loads a grid of map cells from a resource file, each cell pointing at an 8 by 8 chunk of
 * 30-pixel tiles. It renders the current cell (startx, starty) into an off-screen buffer and
 * animates sliding to a neighbouring cell. It also draws a 24-pixel-per-cell minimap of visited
 * cells with a pulsing marker. loadMapType must run before drawing or movement checks, because
 * loadFile fills layout, mirrored, visited, chunks, maxX and maxY. canMove combines
 * MapChunk.isWalkable with the positions of visible Npc entries to decide whether a tile step is
 * allowed.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

	/**
	 * Tile sheet laid out horizontally, so tile n starts at x = n*30.
	 */
	private Image bg;
    /**
     * Minimap sheet, 24 pixels per chunk index; loadMapType loads it only for some types.
     */
    private Image miniTiles;
    /**
     * Scratch images: the whole sheet is drawn at a negative offset into a single-tile image, so
     * the image's size clips the drawing to one tile before it is copied on.
     */
    private Image cellImage;
    private Image tileImage;
    private Graphics cellGraphics = null;
    private Graphics tileGraphics = null;

    /**
     * Grid size in cells, read from the map file; every per-cell array uses index y*maxX+x.
     */
    public int maxX;
    public int maxY;

	/**
	 * Chunk index per cell after the flag bits are masked off, so each value is in 0..63.
	 */
	public byte[] layout;
	public boolean[] mirrored;
	public boolean[] visited;
	public MapChunk[] chunks;

	/**
	 * Holds the rendered current cell; snapshotImage keeps the previous cell while a scroll
	 * animates.
	 */
	private Image mapBuffCanvas;
	private Graphics mapBuffGraphics = null;
	public Image snapshotImage;
	public Graphics snapshotGraphics=null;

	/**
	 * The value -1 forces the first drawView after construction or after loadMapType to rebuild
	 * the buffer.
	 */
	private int oldX=-1;
	private int oldY=-1;
	public int startx=0;
	public int starty=0;
	public int mapType=0;

	/**
	 * Static and nonzero only for types 14, 15 and 17, in which case drawCells draws nothing.
	 */
	public static int isHide = 0;
	
	/**
	 * Static animation state, so the pulse keeps its phase across calls and across instances.
	 */
	private static int pulseColor = 0;
	private static int pulseRadius = 0;

    /**
     * reBuildImage draws up to 240 by 240 pixels (8 tiles of 30) into the buffer, so width and
     * height bound what is kept of a cell.
     */
    public TileMap(int width, int height) {

        tileImage = Image.createImage(30, 30);

        cellImage = Image.createImage(24, 24);
        cellGraphics = cellImage.getGraphics();
        tileGraphics = tileImage.getGraphics();

        mapBuffCanvas = Image.createImage(width, height);
        snapshotImage = Image.createImage(width, height);
        snapshotGraphics= snapshotImage.getGraphics();
        mapBuffGraphics = mapBuffCanvas.getGraphics();

	}

	/**
	 * Copies the current view into the snapshot, renders the cell above into the buffer, then over
	 * 9 frames moves both down 30 pixels per frame, with the new cell above the old one by
	 * BattleScreen.offsetY. Npc.mapOffsetY follows the same motion and is reset to 0 at the end;
	 * startx and starty are not changed here.
	 */
	public final void scrollUp(RandomUtil canvas){
		snapshotGraphics.drawImage(mapBuffCanvas, 0, 0, 0);
		reBuildImage(startx, starty-1);
		for (int i=0; i< 9; i++) {
			RandomUtil.beginFrame();
			
			RandomUtil.graphics.drawImage(snapshotImage, 0, i * 30+25, 0);
			RandomUtil.graphics.drawImage(mapBuffCanvas, 0, i*30 -BattleScreen.offsetY+25, 0);
			 /*画人物*/
			 Npc.drawAll(RandomUtil.graphics);
			Npc.mapOffsetY+=30;
			BattleScreen.showMessages();
			canvas.present();
            RandomUtil.endFrame();
		}
		Npc.mapOffsetY=0;
	}

	/**
	 * Same sequence as scrollUp with the signs reversed, so the cell below slides up into view.
	 */
	public final void scrollDown(RandomUtil canvas){
		snapshotGraphics.drawImage(mapBuffCanvas, 0, 0, 0);
		reBuildImage(startx, starty+1);
		for (int i=0; i< 9; i++) {
			RandomUtil.beginFrame();
			RandomUtil.graphics.drawImage(snapshotImage, 0, -i * 30 +25, 0);
			RandomUtil.graphics.drawImage(mapBuffCanvas, 0, -i*30 +BattleScreen.offsetY +25, 0);
			 /*画人物*/
			 Npc.drawAll(RandomUtil.graphics);
			Npc.mapOffsetY-=30;
			BattleScreen.showMessages();
			canvas.present();
            RandomUtil.endFrame();
		}
		Npc.mapOffsetY=0;
	}
	/**
	 * Horizontal version of scrollUp, using BattleScreen.offsetX and Npc.mapOffsetX for the cell
	 * to the left.
	 */
	public final void scrollLeft(RandomUtil canvas){
		snapshotGraphics.drawImage(mapBuffCanvas, 0, 0, 0);
		reBuildImage(startx - 1, starty);
		for (int i=0; i< 9; i++) {
			RandomUtil.beginFrame();
			RandomUtil.graphics.drawImage(snapshotImage, i*30, 25, 0);
			RandomUtil.graphics.drawImage(mapBuffCanvas, i*30 - BattleScreen.offsetX, 25, 0);
			 /*画人物*/
			 Npc.drawAll(RandomUtil.graphics);
			Npc.mapOffsetX+=30;
			BattleScreen.showMessages();
			canvas.present();
            RandomUtil.endFrame();
		}
		Npc.mapOffsetX=0;
	}
	/**
	 * Mirror of scrollLeft for the cell to the right.
	 */
	public final void scrollRight(RandomUtil canvas){
		snapshotGraphics.drawImage(mapBuffCanvas, 0, 0, 0);
		reBuildImage(startx + 1, starty);
		for (int i=0; i< 9; i++) {
			RandomUtil.beginFrame();
			RandomUtil.graphics.drawImage(snapshotImage, -i*30, 25, 0);
			RandomUtil.graphics.drawImage(mapBuffCanvas, -i*30+BattleScreen.offsetX, 25, 0);
			 /*画人物*/
			 Npc.drawAll(RandomUtil.graphics);
			Npc.mapOffsetX-=30;
			 BattleScreen.showMessages();
			canvas.present();
            RandomUtil.endFrame();
		}
		Npc.mapOffsetX=0;
	}



	/**
	 * Resetting oldX and oldY makes the next drawView rebuild. Each branch calls loadFile before
	 * loading bg, because loadFile sets bg to null. A type that matches no branch only resets
	 * state and leaves bg null.
	 */
	public final void loadMapType(int type)
	{
		oldX=-1;
		oldY=-1;
		bg = null;
		miniTiles = null;
		// Drops the old images before System.gc so their memory can be reclaimed before the new
		// images are created.
		System.gc();
		mapType=0;
		isHide=0;
		System.out.println("loadMapType: " + type);
		try
		{
			if (type == -1)
			{
				loadFile(-1);
		    	bg = Image.createImage("/bg2");
		    	mapType=2;
		    }
		    
			else if (type == 0)
			{
				loadFile(0);
		    	bg = Image.createImage("/bg1");
		    	mapType=10;
		    }
		    else if(type==1){
		    	loadFile(1);
		    	bg = Image.createImage("/bg1");
		    	miniTiles = Image.createImage("/bg1s.png");
		    	mapType=1;
		    }
		    
		    else if(type==2){
		    	loadFile(2);
		    	bg = Image.createImage("/bg2.png");
				miniTiles = Image.createImage("/bg2s.png");
				mapType=2;
		    }
		    else if(type==3){
		    	loadFile(3);
		    	bg = Image.createImage("/bg3.png");
				miniTiles = Image.createImage("/bg3s.png");
				mapType=3;
		    }
		    else if(type==4){
		    	loadFile(4);
		    	bg = Image.createImage("/bg4.png");
                miniTiles = Image.createImage("/bg4s.png");
                mapType=4;
		    }
		    else if(type==5){
		    	loadFile(5);
		    	bg = Image.createImage("/bg5.png");
                miniTiles = Image.createImage("/bg5s.png");
                mapType=5;
		    }
		    else if (type==6)
		    {
		    	loadFile(6);
		    	bg = Image.createImage("/bg1");
		    	mapType=1;
                miniTiles = Image.createImage("/s1.png");
		    }
		    else if (type==7)
		    {
		    	loadFile(7);
		    	bg = Image.createImage("/bg2");
		    	mapType=2;
		    	miniTiles = Image.createImage("/s2.png");
		    }
		    else if (type==8)
		    {
                loadFile(8);
                bg = Image.createImage("/bg4");
                mapType=4;
                miniTiles = Image.createImage("/s4.png");
            }else if(type==9)
            {
                loadFile(9);
                bg = Image.createImage("/bg1");
                mapType=1;
                miniTiles = Image.createImage("/s0.png");
            }
		    else if (type==10)
		    {
		    	loadFile(10);
		    	bg = Image.createImage("/bg0");
		    	mapType=0;
		    }
		    else if (type==11)
		    {
		    	loadFile(type);
		    	bg = Image.createImage("/bg3");
				mapType=3;
		    	miniTiles = Image.createImage("/s3.png");
		    }
		   else  if (type==17)
		    {
		    	loadFile(type);
				bg = Image.createImage("/bg3");
				mapType=3;
				isHide=1;
				miniTiles = Image.createImage("/s3.png");
		    }
		    else if (type==12)
		    {
		    	loadFile(type);
		    	bg = Image.createImage("/bg4");
		    	mapType=4;
		    	miniTiles = Image.createImage("/s4.png");
			}
		    else if (type==13)
		    {
		    	loadFile(type);
			    bg = Image.createImage("/bg2");
				mapType=2;
			    miniTiles = Image.createImage("/s2.png");
			}
		    else if (type==14)
		    {
		    	loadFile(type);
				bg = Image.createImage("/bg3");
				mapType=3;
				isHide=1;
			    miniTiles = Image.createImage("/s5.png");
		    }
		    else if (type==15)
		    {
		    	loadFile(type);
			    bg = Image.createImage("/bg3");
				mapType=3;
				isHide=1;
				miniTiles = Image.createImage("/s5.png");
		    }
		    else if (type==16)
		    {
		    	loadFile(type);
		    	bg = Image.createImage("/bg1");
		    	mapType=1;
		    	miniTiles = Image.createImage("/s1.png");
		    }
		    else if(type>=18&&type<=23){
		    	mapType=20;
		    	loadFile(type);
		    	bg = Image.createImage("/bgnei");
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds only when the cell changed since the last call, then draws the buffer 25 pixels
	 * down, the same top margin the scroll methods use.
	 */
	public final void drawView(Graphics g){
		if((oldX!=startx)||(oldY!=starty)){
			reBuildImage(startx, starty);
			oldX=startx;
			oldY=starty;
		}
		g.drawImage(mapBuffCanvas, 0, 25, 0);
	}

	/**
	 * Draws each visited cell's chunk thumbnail at (x*24, y*24); for example layout 3 shifts the
	 * sheet 72 pixels left so that thumbnail 3 falls into the 24 by 24 scratch image.
	 */
	public final void drawCells(Graphics g){
		if(isHide!=0){
			return;
		}
		for (int y = 0; y < maxY; ++y) {
			for (int x = 0; x < maxX; ++x) {
				int idx = y * maxX+ x;
				if (visited[idx]) {
					int off = layout[idx] * 24;
					if (!mirrored[idx]) {
						cellGraphics.drawImage(miniTiles, -off, 0, 0);
					} else {
						// Mirrored cells use drawRegion with the mode SpriteSheet.getFlipMode
						// returns for the cell's flag.
						GraphicsUtil.drawRegionTransformed(cellGraphics, miniTiles,0, 0, off, 0, 24, 24, Graphics.LEFT|Graphics.TOP, SpriteSheet.getFlipMode(mirrored[idx], false));

					}
				    g.drawImage(cellImage, x * 24, y * 24, 0);
				}
			}
		}
	}



	/**
	 * Marks the player at minimap position cell*24 plus tile*2 and draws a ring around it. Red and
	 * blue step by 25 modulo 255 (250 is followed by 20) while green stays 255, and the radius
	 * runs 0..25 before wrapping.
	 */
	public final void drawPulse(Graphics g)
	{
		g.setColor(pulseColor, 255, pulseColor);
		pulseColor+=25;
		pulseColor%=255;
		g.fillRect(startx*24+Npc.npcs[0].tileX*2,starty*24+Npc.npcs[0].tileY*2,2,2);
		g.drawArc(startx*24+Npc.npcs[0].tileX*2-pulseRadius, starty*24+Npc.npcs[0].tileY*2-pulseRadius, pulseRadius*2+1,pulseRadius*2+1, 0, 360);
		pulseRadius++;
		if(pulseRadius>25){
			pulseRadius=0;
		}
	}

	/**
	 * Marks the current cell so drawCells shows it.
	 */
	public final void visit(){
		System.out.println("X,Y: "+startx+","+starty);
		visited[starty*maxX+startx]=true;
	}

	/**
	 * Renders all 64 tiles of cell (newx, newy) into the buffer at (x*30, y*30), choosing one of
	 * three ways per tile from its mirrored and flipped flags.
	 */
	private void reBuildImage(int newx,int newy){

		int mapIndex=newy*maxX+newx;

		System.out.println("x,y:"+newx+","+newy+" mid:"+mapIndex);

		MapChunk chunk=chunks[mapIndex];

		for (int y = 0; y < 8; ++y) {
			for (int x = 0; x < 8; ++x) {
				int idx1 = y * 8 + x;
				if (chunk.tiles[idx1] >= 0) {
					int off1 = chunk.tiles[idx1] * 30;

					if (!chunk.mirrored[idx1]&&!chunk.flipped[idx1]) {
						tileGraphics.drawImage(bg, -off1, 0, 0);
					} else if (!chunk.mirrored[idx1]) {
						// vertical flip, drawn one scanline at a time
						for(int i=0;i<30;i++){
							tileGraphics.setClip(0,i,30,1);
							tileGraphics.drawImage(bg, -off1,2*i-30+1, 0);
						}tileGraphics.setClip(0, 0, 30, 30);
					} else{
						GraphicsUtil.drawRegionTransformed(tileGraphics, bg, 0, 0, off1, 0,
								30, 30, Graphics.LEFT | Graphics.TOP, SpriteSheet
										.getFlipMode(chunk.mirrored[idx1],chunk.flipped[idx1]));

					}
					 mapBuffGraphics.drawImage(tileImage, x * 30, y * 30,
							Graphics.LEFT | Graphics.TOP);

				}
			}

		}

	}



	/**
	 * A target one step outside 0..7 on one axis moves into the neighbouring cell and wraps to the
	 * far edge; for example startx 2 with tox -1 checks cell 1, column 7. Only the first matching
	 * axis is wrapped, and a neighbour outside the grid returns false.
	 */
	public final boolean canMove(int tox, int toy) {
		int newx= startx;
		int newy= starty;

		int myx=tox;
        int myy=toy;
        if(tox<0){
        	myx=7;
        	newx-=1;
        }else if (tox>7){
        	myx=0;
        	newx+=1;
        }else if(toy<0){
        	myy=7;
        	newy-=1;
        }else if(toy>7){
        	myy=0;
        	newy+=1;
        }
        if(newx<0||newy<0||newx>=maxX||newy>=maxY){
    		return false;
    	}
        int idx=newy*maxX+newx;
        boolean free = chunks[idx].isWalkable(myx, myy);

        if(free){
        	int j;
            // Scans all 160 Npc slots; a visible entry standing in the same cell on the same tile
            // blocks the move.
            for (j = 0; j < 160; j++) {
                if (Npc.npcs[j] == null) continue;
                if (!Npc.npcs[j].visible) continue;
                if(Npc.npcs[j].startX ==newx&&Npc.npcs[j].startY ==newy&&
                		Npc.npcs[j].tileX ==myx&& Npc.npcs[j].tileY ==myy){
                	free=false;
                }
            }
        }
        return free;
	}

	/**
	 * Returns -1 when the cell index lies past the layout; otherwise it returns the chunk's tile,
	 * which is 0 for x or y outside 0..7.
	 */
	public final int getTile(int tox, int toy,int x,int y) {
		int unit=0;
		int idx= toy*maxX+ tox;
		if(idx<layout.length&&layout[idx]>=0){
			unit= chunks[toy* maxX+ tox].getTile(x,y);
		}else{
			return -1;
		}
		return unit;
	}

	/**
	 * Several map numbers share one file and pick a variant xy inside it; for example 16 reads
	 * /o6.m with variant 1. Numbers 18 to 23 all read /o20.m, where 19 and 22 both use variant 3
	 * and 18 uses variant 0.
	 */
	private void loadFile(int number){
		int xy=0;

		String s="/o"+number+".m";
		if(number==18||number==19||number==20||number==21
        ||number==22||number==23){
			s="/o20.m";
			if(number==20){
				xy=1;
			}else if(number==21){
				xy=2;
			}else if(number==19){
				xy=3;
			}else if(number==22){
				xy=3;
			}else if(number==23){
				xy=4;
			}
		}else if(number==6||number==16){
			s="/o6.m";
			if(number==16){
				xy=1;
			}
		}else if(number==7||number==13){
			s="/o7.m";
			if(number==13){
				xy=1;
			}
		}else if(number==8||number==12){
			s="/o8.m";
			if(number==12){
				xy=1;
			}
		}else if(number==14||number==15){
			s="/o14.m";
			if(number==15){
				xy=1;
			}
		}else if(number==17){
			s="/o11.m";//11,17
		}
		System.out.println("LoadFile /o"+number+".m");
		bg=null;
		chunks=null;
        DataInputStream dis = null;

        try {
            // The leading slash makes the path absolute, so String's class is only used to reach
            // getResourceAsStream.
            dis = new DataInputStream(s.getClass().getResourceAsStream(s));

            // The file holds a count byte, then that many chunks of 68 bytes each (4 ignored bytes
            // plus 64 tiles), then one unsigned short per variant.
            int num=dis.readUnsignedByte();
            MapChunk map[] = new MapChunk[num];

        	for(int i=0;i<map.length;i++)
            {
            	map[i]=new MapChunk(dis);
            }
            System.out.println("num="+num);
            // skip the offset entries of the variants before this one
        	dis.skip(xy<<1);
            // The short read is the number of bytes to skip from here to the variant's header. The
            // header is two ignored bytes, then maxX, then maxY, followed by maxX*maxY layout
            // bytes.
            int skip=dis.readUnsignedShort();
            System.out.println("skip="+skip);
        	dis.skip(skip);
        	dis.readUnsignedByte();dis.readUnsignedByte();
        	maxX=dis.readUnsignedByte();
        	maxY=dis.readUnsignedByte();
        	layout= new byte[maxX*maxY];
        	mirrored= new boolean [maxX*maxY];
        	visited= new boolean [maxX*maxY];
        	chunks=new MapChunk[maxX*maxY];
        	for(int i=0;i<layout.length;i++){
        		layout[i]=dis.readByte();
        		mirrored[i]=false;
        		visited[i]=false;
				if ((layout[i] & 0x40) != 0){
					mirrored[i]=true;
				}
				layout[i] = (byte) (layout[i] & 0x3F);
				if (layout[i]>= 0){
					// Each cell gets its own copy of its template chunk, mirrored if the cell's
					// 0x40 bit is set, so the shared templates in map are never altered.
					chunks[i]=new MapChunk(map[layout[i]],mirrored[i]);
				}
        	}
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                // Any failure while closing is ignored.
                dis.close();
            } catch (Exception e) {
            }
        }
	}


}
