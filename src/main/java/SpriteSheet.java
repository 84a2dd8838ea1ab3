/*
 * Loads a packed sprite sheet: one PNG plus a binary file of source rectangles, animations made of
 * positioned parts, and an index table. draw renders one animation by clipping each part's
 * rectangle out of the image at an offset, applying flips per part and per call. load must run
 * before draw. Without an image draw does nothing, and without animation data it draws the whole
 * image. clear drops everything.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    /**
     * Four shorts per frame: x, y, width and height of the source rectangle in the image.
     */
    private short[] frameData;
    /**
     * Four shorts per part of each animation: frame index, flip mark (bit 0 horizontal, bit 1
     * vertical), x offset and y offset from the anchor.
     */
    private short[][] animFrames;
    /**
     * Rows of 16-bit values read from the file; nothing in this class uses them after loading.
     */
    public short[][] indexTable;
    private Image image;

    public final void load(String dataName, String imageName) throws Exception {
        // The image is loaded only once, so a later load with another imageName keeps the first
        // image while replacing the data.
        if (this.image == null) {
            this.image = Image.createImage("/" + imageName + ".png");
        }
        String dataPath = "/" + dataName + ".bin";

        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(dataPath));
        readData(dis);
        dis.close();
    }

    private void readData(DataInputStream dis) throws Exception {
        // Bits 0 to 3 pick a short or an unsigned byte for each of the four frame fields; bits 4
        // and 5 pick a short or a signed byte for the two part offsets. Example: flags 0x05 reads
        // x and width as shorts, y and height as bytes.
        byte flags = dis.readByte();
        // 读取精灵帧数据
        int frameCount = dis.readUnsignedShort();
        this.frameData = new short[frameCount * 4];
        for (int i = 0; i < frameCount; i++) {
            this.frameData[4 * i] = (short)((flags & 1) != 0 ? dis.readShort() : dis.readUnsignedByte());
            this.frameData[4 * i + 1] = (short)((flags & 1 << 1) != 0 ? dis.readShort() : dis.readUnsignedByte());
            this.frameData[4 * i + 2] = (short)((flags & 1 << 2) != 0 ? dis.readShort() : dis.readUnsignedByte());
            this.frameData[4 * i + 3] = (short)((flags & 1 << 3) != 0 ? dis.readShort() : dis.readUnsignedByte());
        }
        int animCount = dis.readUnsignedByte();
        this.animFrames = new short[animCount][];
        for (int i = 0; i < animCount; i++) {
            int cnt2 = dis.readUnsignedByte();
            this.animFrames[i] = new short[cnt2 * 4];
            for (int j = 0; j < cnt2; j++) {
                int offset = j << 2;
                // Frame index and flip mark are always single signed bytes.
                this.animFrames[i][offset] = dis.readByte();
                this.animFrames[i][++offset] = dis.readByte();
                if ((flags & 1 << 4) != 0) {
                    this.animFrames[i][++offset] = dis.readShort();
                } else {
                    this.animFrames[i][++offset] = dis.readByte();
                }
                if ((flags & 1 << 5) != 0) {
                    this.animFrames[i][++offset] = dis.readShort();
                    // continue skips the byte read below, which serves only the no-short case.
                    continue;
                }
                this.animFrames[i][++offset] = dis.readByte();
            }
        }
        int indexCount = dis.readUnsignedByte();
        this.indexTable = new short[indexCount][];
        for (int i = 0; i < indexCount; i++) {
            int cnt2 = dis.readUnsignedByte();
            this.indexTable[i] = new short[cnt2];
            for (int j = 0; j < cnt2; j++) {
                int n1 = dis.readUnsignedByte();
                int n2 = dis.readUnsignedByte();
                // Low byte first. Example: n1 = 0x34 and n2 = 0x12 give 0x1234.
                this.indexTable[i][j] = (short)((n2 << 8) + n1);
            }
        }
    }

    public final void clear() {
        this.indexTable = null;
        this.animFrames = null;
        this.frameData = null;
        this.image = null;
    }

    public final void draw(Graphics g, int x, int y, boolean flipH, boolean flipV, int animIndex) {
        if (this.image == null) {
            return;
        }
        // Fallback: the whole image at anchor 20 (TOP|LEFT), transformed only when a flip is
        // requested.
        if (this.animFrames == null || this.frameData == null || this.animFrames[animIndex] == null) {
            int transform = getFlipMode(flipH, flipV);
            if (transform == 0) {
                g.drawImage(this.image, x, y, 20);
                return;
            }
            GraphicsUtil.drawImageRegion(g, this.image, x, y, 20, transform);
            return;
        }
        short[] animation = this.animFrames[animIndex];
        for (int i = 0; i < animation.length; i += 4) {
            // Shifting by 2 turns the frame number into its offset in frameData.
            int frameIndex = (animation[i] & 0xFFFF) << 2;
            int mark = animation[i + 1] & 0xFFFF;
            int frameX = frameData[frameIndex];
            int frameY = frameData[frameIndex + 1];
            int frameW = frameData[frameIndex + 2];
            int frameH = frameData[frameIndex + 3];
            // The part's own mark is XORed with the call's flip, so a part that is already
            // mirrored turns back when the whole sprite is flipped.
            boolean flip_x = flipH ^ (mark & 0x1) != 0;
            boolean flip_y = flipV ^ (mark & 0x2) != 0;
            // Flipping mirrors the offset around the anchor, and a flipped part also moves back by
            // its size. Example: x=100, offset 10, width 20 with flipH gives drawX 90 and then 70,
            // covering 70 to 90, the mirror of 110 to 130.
            int drawX = (flipH ? (x - animation[i + 2]) : (x + animation[i + 2]));
            int drawY = (flipV ? (y - animation[i + 3]) : (y + animation[i + 3]));
            if (flip_x) {
                drawX -= frameW;
            }
            if (flip_y) {
                drawY -= frameH;
            }
            int transform = getFlipMode(flip_x, flip_y);
            // Parts fully off screen are skipped. The clip stays set to the last part drawn, so
            // callers must reset it themselves.
            if (drawY + frameH < 0 || drawX + frameW < 0 || drawX > BattleScreen.screenWidth || drawY > BattleScreen.screenHeight) continue;
            g.setClip(drawX, drawY, frameW, frameH);
            if (transform == 0) {
                // Untransformed parts draw the whole image shifted so the frame's source corner
                // lands at drawX, drawY, and the clip trims the rest.
                g.drawImage(this.image, drawX - frameX, drawY - frameY, 20);
                continue;
            }
            GraphicsUtil.drawRegionTransformed(g, this.image, drawX, drawY, frameX, frameY, frameW, frameH, 20, transform);
        }
    }

    /**
     * 0 means no transform; otherwise GraphicsUtil.mapDirection is called with 1 for horizontal, 2
     * for vertical or 4 for both.
     */
    public static final int getFlipMode(boolean flip_x, boolean flip_y) {
        if (!flip_x && !flip_y) {
            return 0;
        }
        if (flip_x && !flip_y) {
            return GraphicsUtil.mapDirection(1);
        }
        if (!flip_x && flip_y) {
            return GraphicsUtil.mapDirection(2);
        }
        return GraphicsUtil.mapDirection(4);
    }
}
