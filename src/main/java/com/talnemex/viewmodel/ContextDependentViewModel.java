/*
 * Deprecated base for view models bound to a ViewModelContextDeprecated. The constructor registers
 * each instance with its context, and string lookups, page navigation and UI-thread posting all go
 * through that context's activity or view context. The nested interfaces declare the callbacks for
 * activity lifecycle and saved state.
 */
package com.talnemex.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.talnemex.pagemanager.PageManager;

@Deprecated
public abstract class ContextDependentViewModel extends BaseViewModel {

    @NonNull
    private final ViewModelContextDeprecated mContext;

    protected ContextDependentViewModel(@NonNull ViewModelContextDeprecated context) {
        mContext = context;
        // Registration runs inside this constructor, before any subclass constructor body, so the
        // context receives an object whose subclass fields are not yet set.
        context.registerDependency(this);
    }

    @NonNull
    public ViewModelContextDeprecated getContext() {
        return mContext;
    }

    @Override
    protected String getString(@StringRes int resId) {
        // Strings resolve through the view context, not the activity.
        return mContext.getViewContext().getString(resId);
    }

    protected void showPage(String path) {
        Activity activity = getContext().getActivity();
        PageManager.getInstance().showPage(activity, path);
    }

    protected void showPage(String path, Bundle extras) {
        Activity activity = getContext().getActivity();
        PageManager.getInstance().showPage(activity, path, extras);
    }

    protected void runOnUiThreadIfActivityAlive(Runnable action) {
        Activity activity = getContext().getActivity();
        // While the activity is finishing the action is dropped, not queued for later.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * Subscribe on {@link LifecycleDependent} events to know about Activity lifecycle
     */
    public interface LifecycleDependent {

        void onResume();

        void onPause();
    }

    /**
     * Subscribe on {@link StateSavable} events to know about Activity state changes
     */
    public interface StateSavable {
        void saveInstanceState(@NonNull Bundle outState);

        void restoreInstanceState(@NonNull Bundle savedInstanceState);
    }
}
