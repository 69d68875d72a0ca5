/*
 * Returns fixed channel values from one instance created when the class loads; VerUtil and the
 * init url both read them.
 */
package bestv.commonlibs.net.util;

/**
 * The release channel this build is published on, sent with the app init request.
 */
public class ChannUtil {
    private static final ChannUtil instance = new ChannUtil();

    public static ChannUtil getInstance() {
        return instance;
    }

    public String getCha() {
        return "standard";
    }

    public String gety() {
        return "1";
    }
}
