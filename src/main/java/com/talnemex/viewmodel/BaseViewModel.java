/*
 * Base for view models observed by data binding; subclasses supply string lookup by resource id.
 */
package com.talnemex.viewmodel;

import android.databinding.BaseObservable;
import android.support.annotation.StringRes;

/**
 * A bindable view model.
 */
public abstract class BaseViewModel extends BaseObservable {

    protected abstract String getString(@StringRes int resId);
}
