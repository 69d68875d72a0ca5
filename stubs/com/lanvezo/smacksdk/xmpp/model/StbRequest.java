// Stands in for the smacksdk message that has a TV box play a program.
package com.lanvezo.smacksdk.xmpp.model;

public class StbRequest {
    public final String itemCode;
    public final String itemType;
    public final String title;
    /** Where to start, in seconds. */
    public final long position;
    /** The episode number, 1 for a film. */
    public final int index;

    public StbRequest(String itemCode, String itemType, String title, long position, int index) {
        this.itemCode = itemCode;
        this.itemType = itemType;
        this.title = title;
        this.position = position;
        this.index = index;
    }
}
