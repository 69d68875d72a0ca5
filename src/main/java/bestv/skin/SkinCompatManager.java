/*
 * Holds the current skin name for the whole process and pushes a change to every registered
 * activity by walking its view tree. init must run before getInstance is used, because getInstance
 * returns whatever init last made, or null before that. loadSkin checks the strategy, stores the
 * name and strategy in the "skin" preferences, then redraws the observers and reports to the
 * listener.
 */
package bestv.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import bestv.skin.widget.SkinCompatSupportable;

/**
 * Loads a skin by name and strategy, keeps the choice, and has open screens redraw their skinned
 * views. Strategy 3 takes the skin from the app's own resources with the skin name as suffix; an
 * empty name is the default skin.
 */
public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 3;
    private static final String KEY_NAME = "skin_name";
    private static final String KEY_STRATEGY = "skin_strategy";
    /**
     * Replaced on every init call; earlier instances keep working but are no longer returned.
     */
    private static SkinCompatManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Activities stay here until deleteObserver removes them, and each one has its decor view
     * re-skinned on every successful load.
     */
    private final List<Activity> observers = new ArrayList<>();
    private boolean skinStatusBarColorEnable = true;
    private boolean skinWindowBackgroundEnable = true;
    /**
     * Empty means the default skin, and SkinCompatResources then returns resource ids unchanged.
     */
    private String curSkinName = "";

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("skin", Context.MODE_PRIVATE);
    }

    public static SkinCompatManager init(Context context) {
        instance = new SkinCompatManager(context);
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getCurSkinName() {
        return curSkinName;
    }

    /**
     * Both setters only store the flag and return this for chaining.
     */
    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        skinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackgroundEnable = enable;
        return this;
    }

    /**
     * Loads the skin chosen last time.
     */
    public void loadSkin() {
        // When nothing has been saved, this loads the default skin under strategy 3.
        loadSkin(prefs.getString(KEY_NAME, ""), null, prefs.getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_BUILD_IN));
    }

    public void loadSkin(String skinName) {
        loadSkin(skinName, null, SKIN_LOADER_STRATEGY_BUILD_IN);
    }

    public void loadSkin(String skinName, int strategy) {
        loadSkin(skinName, null, strategy);
    }

    public void loadSkin(String skinName, SkinLoaderListener listener) {
        loadSkin(skinName, listener, SKIN_LOADER_STRATEGY_BUILD_IN);
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        // Any other strategy fails through the listener and leaves the current name and the saved
        // choice untouched.
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN) {
            if (listener != null) {
                listener.onFailed("no skin loader for strategy " + strategy);
            }
            return;
        }
        curSkinName = skinName == null ? "" : skinName;
        // Saved with apply, so the write to disk happens in the background.
        prefs.edit().putString(KEY_NAME, curSkinName).putInt(KEY_STRATEGY, strategy).apply();
        // Iterates over a copy so an activity can add or remove observers while it is being
        // redrawn.
        for (Activity activity : new ArrayList<>(observers)) {
            applySkin(activity.getWindow().getDecorView());
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void addObserver(Activity activity) {
        observers.add(activity);
    }

    public void deleteObserver(Activity activity) {
        observers.remove(activity);
    }

    private void applySkin(View view) {
        // A view that is both skinnable and a group redraws itself before its children, depth
        // first.
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }
}
