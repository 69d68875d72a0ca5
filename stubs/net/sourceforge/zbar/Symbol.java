// Stands in for the ZBar bar-code library's decoded symbol.
package net.sourceforge.zbar;

public class Symbol {
    public static final int QRCODE = 64;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public int getType() {
        // Always QR code, where ZBar gives the decoded symbology.
        return QRCODE;
    }
}
