import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Graphics utility helpers.
 */
public final class GraphicsUtil {

    /**
     * Draws an array of pixels at a given position.
     *
     * @param g            graphics context
     * @param pixels       ARGB pixel buffer
     * @param offset       start offset
     * @param pixelWidth   pixels per row in the buffer
     * @param x            destination X
     * @param y            destination Y
     * @param width        region width
     * @param height       region height
     */
    public static final void drawPixels(Graphics g, int[] pixels, int offset,
            int pixelWidth, int x, int y, int width, int height) {
        // Passing true makes drawRGB honour each pixel's alpha byte instead of drawing every pixel
        // opaque.
        g.drawRGB(pixels, offset, pixelWidth, x, y, width, height, true);
    }

    public static final void drawImageRegion(Graphics g, Image img, int x, int y, int anchor, int transform) {
        // Draws the whole image. The anchor applies to the region after the transform.
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }

    public static final void drawRegionTransformed(Graphics g, Image src,
            int destX, int destY, int srcX, int srcY, int width, int height, int anchor, int transform) {
        g.drawRegion(src, srcX, srcY, width, height, transform, destX, destY, anchor);
    }

    /**
     * Inputs 1 and 2 swap, 3 becomes 5, 4 becomes 3 and 5 becomes 6. Any other value, including 0
     * and 6, yields 0.
     */
    public static final int mapDirection(int incoming) {
        int outgoing = 0;
        switch (incoming) {
            case 3:
                outgoing = 5;
                break;
            case 4:
                outgoing = 3;
                break;
            case 1:
                outgoing = 2;
                break;
            case 2:
                outgoing = 1;
                break;
            case 5:
                outgoing = 6;
                break;
        }
        return outgoing;
    }

    public static final void vibrate(Display display, int duration) {
        // MIDP takes the duration in milliseconds, and 0 stops a running vibration.
        display.vibrate(duration);
    }
}
