/*
 * Plain holder of five public string fields with no behaviour, filled or written by field name.
 */
package bestv.commonlibs.model;

public class ShareBean {
    public String title;
    public String title2;
    public String back_name;
    public String img_url;
    public String target_url;
}
