/*
 * JumpUtil serializes it with Gson and AndroidTool.jumpToBrowser reads it back, so the field names
 * are the JSON keys.
 */
package bestv.commonlibs.model;

/**
 * A jump target: attr says which page, the other fields feed it.
 */
public class CommonJumpModel {
    public String attr;
    public String name;
    public String url;
    public boolean needCache;
    public String imgUrl;
    public String pid;
}
