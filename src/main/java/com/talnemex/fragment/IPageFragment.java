package com.talnemex.fragment;

import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

/**
 * A page shown in a page container. The container reads these when the page resumes: the page's
 * tag, its title, a toolbar of its own (if any) and whether it shows a back button instead of the
 * drawer toggle.
 */
public interface IPageFragment {
    @Nullable
    String getTag();

    @Nullable
    String getTitle();

    @Nullable
    Toolbar getToolbar();

    boolean isBackButtonVisible();
}
