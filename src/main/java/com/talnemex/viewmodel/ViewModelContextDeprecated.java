/*
 * Deprecated contract giving a view model its activity, a context for resources, and a
 * registration hook called when each model is constructed.
 */
package com.talnemex.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

@Deprecated
public interface ViewModelContextDeprecated {

    @NonNull
    Activity getActivity();

    @NonNull
    Context getViewContext();

    /**
     * Register object dependencies.
     */
    void registerDependency(Object object);
}
