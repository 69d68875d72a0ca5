// Stands in for the ZBar bar-code library's image: a camera frame to scan.
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Ignored, so the whole frame is read, where ZBar limits the scan to this rectangle.
     */
    public void setCrop(int x, int y, int w, int h) {
    }
}
