/*
 * Gson fills code and error by field name, so a reply with no code field leaves code at 0.
 */
package bestv.plugin.commonlibs.model;

/**
 * Envelope of every API reply: code 0 is success, anything else carries an error text.
 */
public class CommonModel {
    public int code;
    public String error;
}
