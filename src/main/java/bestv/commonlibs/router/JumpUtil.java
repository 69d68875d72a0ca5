/*
 * Serializes the jump model to JSON and hands it to the host's static Router_Jump.jumpByAttr by
 * reflection, looking the method up again on every call.
 */
package bestv.commonlibs.router;

import android.content.Context;

import java.lang.reflect.Method;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.util.LogUtil;
import bestv.commonlibs.util.ModelUtil;

/**
 * Common code cannot import the host, so jumps reach the host's router by its class name.
 */
public class JumpUtil {
    private static final String ROUTER = "com.lanvezo.app.router.Router_Jump";

    public static void jumpByAttr(Context context, int attr) {
        CommonJumpModel model = new CommonJumpModel();
        // Example: attr 6 gives the JSON {"attr":"6","needCache":false}, because Gson drops null
        // fields and keeps the primitive.
        model.attr = String.valueOf(attr);
        jumpByAttr(context, model);
    }

    public static void jumpByAttr(Context context, CommonJumpModel model) {
        try {
            Method method = Class.forName(ROUTER).getMethod("jumpByAttr", Context.class, String.class);
            method.invoke(null, context, ModelUtil.getjson(model));
        } catch (Throwable e) {
            // Catching Throwable means a missing router class or method, or an exception thrown
            // inside the router, is only logged and never reaches the caller.
            LogUtil.e("JumpUtil", "jump failed: " + e);
        }
    }
}
