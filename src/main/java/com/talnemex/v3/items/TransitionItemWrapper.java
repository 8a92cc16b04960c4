/*
 * Pairs an item with an optional Bundle of scene-transition options built from the clicked view,
 * for use when starting the next activity.
 */
package com.talnemex.v3.items;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

public class TransitionItemWrapper<T> {

    /**
     * The receiving screen's shared view must carry this same transition name for the animation to
     * match up.
     */
    public static final String SHARED_ELEMENT_NAME = "shared_element";

    private final Bundle mTransitionBundle;
    private final T mItem;

    public TransitionItemWrapper(@NonNull T item,
                                 @Nullable Activity activity,
                                 @Nullable View view) {
        mItem = item;
        if (activity != null && view != null) {
            mTransitionBundle = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity,
                            view,
                            SHARED_ELEMENT_NAME)
                    .toBundle();
        } else {
            // Null when the activity or the view is missing, so callers should start the activity
            // without options.
            mTransitionBundle = null;
        }
    }

    public Bundle getTransitionBundle() {
        return mTransitionBundle;
    }

    @NonNull
    public T getItem() {
        return mItem;
    }

    public interface WithTransitionView {
        View getTransitionView();
    }
}
