// Stands in for the ZBar bar-code library's scanner (native code in the real library). The
// stand-in camera frame that shows a QR code holds "QR:" and the code's text in UTF-8; any other
// frame shows none.
package net.sourceforge.zbar;

import java.nio.charset.StandardCharsets;

public class ImageScanner {
    private static final String QR_FRAME = "QR:";

    private SymbolSet results = new SymbolSet();

    /**
     * Ignored, where ZBar sets this decoder option.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /** The number of symbols found. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        byte[] data = image.getData();
        String frame = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        if (frame.startsWith(QR_FRAME) && frame.length() > QR_FRAME.length()) {
            results.add(new Symbol(frame.substring(QR_FRAME.length())));
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
