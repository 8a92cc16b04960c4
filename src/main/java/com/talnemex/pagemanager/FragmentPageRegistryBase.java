package com.talnemex.pagemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talnemex.utils.LogTv;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps page ids to fragment classes and creates a page's fragment with the page's arguments.
 *
 * @param <F> the fragment type
 */
public abstract class FragmentPageRegistryBase<F> {
    private final Map<String, Class<? extends F>> mFragments = new HashMap<>();
    private final Map<String, PageIdProvider> mPageIdProviders = new HashMap<>();

    public void registerFragment(String pageId, Class<? extends F> fragmentClass) {
        mFragments.put(pageId, fragmentClass);
    }

    public void registerFragment(String pageId, Class<? extends F> fragmentClass, PageIdProvider pageIdProvider) {
        registerFragment(pageId, fragmentClass);
        mPageIdProviders.put(pageId, pageIdProvider);
    }

    public boolean isRegistered(String pageId) {
        return mFragments.containsKey(pageId);
    }

    /**
     * The id of the page instance the arguments describe: the provider's answer when one is
     * registered for the page, else the page id.
     */
    public String getPageId(String pageId, @Nullable Bundle args) {
        PageIdProvider provider = mPageIdProviders.get(pageId);
        String id = provider != null ? provider.getPageId(pageId, args) : null;
        return id != null ? id : pageId;
    }

    /**
     * A new fragment of the page, whose arguments are the given args, or null when the page id is
     * unknown.
     */
    @Nullable
    public F createFragment(String pageId, @Nullable Bundle args) {
        Class<? extends F> fragmentClass = mFragments.get(pageId);
        if (fragmentClass == null) return null;
        try {
            F fragment = fragmentClass.newInstance();
            setArguments(fragment, args != null ? args : new Bundle());
            return fragment;
        } catch (ReflectiveOperationException e) {
            LogTv.e(this, e);
            return null;
        }
    }

    protected abstract void setArguments(F fragment, Bundle args);

    /**
     * Gives the id of a page instance from the page's arguments.
     */
    public interface PageIdProvider {
        @Nullable
        String getPageId(String pageId, @Nullable Bundle args);
    }
}
