package android.databinding;

import android.content.Context;
import android.view.View;

import com.talnemex.baselib.app.ApplicationBase;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * What the data-binding compiler generates for the app: it maps a layout to its generated binding
 * class (layout "item_user_profile" to com.talnemex.smartphone.databinding.ItemUserProfileBinding,
 * whose root, when tagged, has the tag "layout/item_user_profile_0") and binding property ids to their
 * names (the BR table).
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    private static final String BINDING_PACKAGE = "com.talnemex.smartphone.databinding.";

    private static final String[] BR_NAMES = {
            "_all",
            "activePlayer",
            "advertisement",
            "brightness",
            "buffering",
            "canChangeScaleType",
            "currentEvent",
            "currentPosition",
            "duration",
            "endAt",
            "fullscreen",
            "handler",
            "idle",
            "isAudioProcessing",
            "isVisible",
            "live",
            "logo",
            "maximized",
            "model",
            "nextEpisodePromptVisible",
            "onKeyListener",
            "paused",
            "playbackControlsVisible",
            "playerName",
            "playing",
            "prepared",
            "preparing",
            "relatedContentVisible",
            "scaleType",
            "secondaryProgress",
            "sleepTimerControlsVisible",
            "startAt",
            "timeline",
            "timeshift",
            "timeshiftActive",
            "timeshiftEnabled",
            "toolbarControlsVisible",
            "volume",
            "whyRegister",
    };

    private final Map<Integer, Constructor<? extends ViewDataBinding>> mConstructors = new HashMap<>();

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        final Object tag = view.getTag();
        final String layoutName = layoutName(view.getContext(), layoutId);
        if (layoutName == null) return null;
        // Bindings written by hand for a layout may leave its root untagged.
        if (tag != null && !("layout/" + layoutName + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
        }
        final Constructor<? extends ViewDataBinding> constructor = bindingConstructor(layoutId, layoutName, View.class);
        if (constructor == null) return null;
        try {
            return constructor.newInstance(bindingComponent, view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't create the binding of " + layoutName, e);
        }
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) return null;
        final String layoutName = layoutName(views[0].getContext(), layoutId);
        if (layoutName == null) return null;
        final Constructor<? extends ViewDataBinding> constructor = bindingConstructor(layoutId, layoutName, View[].class);
        if (constructor == null) return null;
        try {
            return constructor.newInstance(bindingComponent, views);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't create the binding of " + layoutName, e);
        }
    }

    /**
     * The layout id of a binding root's tag ("layout/NAME_0"), or 0 for another tag.
     */
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) return 0;
        final Context context = ApplicationBase.getInstance();
        final String name = tag.substring("layout/".length(), tag.length() - 2);
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_NAMES.length) return null;
        return BR_NAMES[id];
    }

    private static String layoutName(Context context, int layoutId) {
        try {
            return context.getResources().getResourceEntryName(layoutId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized Constructor<? extends ViewDataBinding> bindingConstructor(int layoutId, String layoutName, Class<?> rootType) {
        final int key = rootType == View.class ? layoutId : ~layoutId;
        if (mConstructors.containsKey(key)) return mConstructors.get(key);
        Constructor<? extends ViewDataBinding> constructor = null;
        try {
            final Class<?> type = Class.forName(BINDING_PACKAGE + bindingClassName(layoutName));
            if (ViewDataBinding.class.isAssignableFrom(type)) {
                constructor = ((Class<? extends ViewDataBinding>) type).getConstructor(DataBindingComponent.class, rootType);
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            constructor = null;
        }
        mConstructors.put(key, constructor);
        return constructor;
    }

    /**
     * "item_user_profile" gives "ItemUserProfileBinding".
     */
    private static String bindingClassName(String layoutName) {
        final StringBuilder sb = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.append("Binding").toString();
    }
}
