/*
 * A process-wide page registry for support fragments. getInstance lazily creates one shared
 * instance, and setArguments stores on the fragment the Bundle that createFragment prepares.
 */
package com.talnemex.pagemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The page registry of support-library fragments.
 */
public class SupportFragmentPageRegistry extends FragmentPageRegistryBase<Fragment> {
    private static SupportFragmentPageRegistry sInstance;

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SupportFragmentPageRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new SupportFragmentPageRegistry();
        }
        return sInstance;
    }

    @Override
    protected void setArguments(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
    }
}
