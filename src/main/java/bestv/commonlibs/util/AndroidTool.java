/*
 * Groups file and navigation helpers: database directory paths on old shared storage and on
 * app-specific storage, recursive copy and delete of file trees, and jumps to the browser or to
 * the in-app web screen through JumpUtil. A page url that carries a token parameter can have its
 * value swapped for the current one.
 */
package bestv.commonlibs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.router.JumpUtil;
import bestv.plugin.commonlibs.CommonLibs;

public class AndroidTool {
    /**
     * Where older versions kept the play database, on shared storage.
     */
    public static String GetPlayDatabaseDir() {
        return new File(Environment.getExternalStorageDirectory(), "bestv/database").getAbsolutePath();
    }

    /**
     * The play database's directory in the app's own external files.
     */
    public static String GetNewPlayDatabaseDir() {
        File dir = CommonLibs.getContext().getExternalFilesDir("database");
        // Creates the directory before its path is handed out; mkdirs returns false when the
        // directory already exists, and that result is ignored.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Copies a file, or a directory with everything in it.
     */
    public static void copy(String from, String to) throws IOException {
        File source = new File(from);
        File target = new File(to);
        // A directory is copied entry by entry, and target.mkdirs runs first so each child file
        // has an existing parent folder. A top-level file copy needs the parent of "to" to exist
        // already.
        if (source.isDirectory()) {
            target.mkdirs();
            String[] names = source.list();
            for (String name : names) {
                copy(new File(source, name).getAbsolutePath(), new File(target, name).getAbsolutePath());
            }
            return;
        }
        InputStream in = new FileInputStream(source);
        // FileOutputStream truncates an existing target, so the copy overwrites it.
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void delete(File file) {
        // listFiles gives null for a plain file, so only directories recurse. Children go first
        // because File.delete fails on a directory that is not empty, and its result is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Opens the url of a jump json in the phone's browser.
     */
    public static void jumpToBrowser(Context context, String json) {
        CommonJumpModel model = ModelUtil.getModel(json, CommonJumpModel.class);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.url)));
    }

    /**
     * Only Android 4.2's web view needed accessibility turned off; later versions need nothing.
     */
    public static void disableAccessibility() {
    }

    public static boolean isWebviewUrlContainToken(String url) {
        // Matches anywhere in the url, so a parameter such as access_token= also counts.
        return url != null && url.contains("token=");
    }

    /**
     * Puts the current token into a page url that carries one.
     */
    public static String rebuildWebviewUrl(String url, String token) {
        // Replaces every token value up to the next & or #: page?a=1&token=old#x with token new
        // gives page?a=1&token=new#x. A url without token= comes back unchanged.
        return isWebviewUrlContainToken(url) ? url.replaceAll("token=[^&#]*", "token=" + token) : url;
    }

    /**
     * Opens a web page in the app's web page screen.
     */
    public static void jumpToWebView(Activity activity, String url, String title) {
        CommonJumpModel model = new CommonJumpModel();
        model.attr = "6";
        model.url = url;
        model.name = title;
        JumpUtil.jumpByAttr(activity, model);
    }
}
