package com.talnemex.pagemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Opens pages by id. A page is hosted by the activity registered for it: when that activity is in
 * front and is a {@link PageViewer}, the page is handed to it; otherwise the activity is started
 * with the page id as the intent's action and the arguments as its extras. Ids registered as
 * intent actions are sent as local broadcasts instead.
 */
public class PageManager {
    private static PageManager sInstance;

    private final Map<String, Class<? extends Activity>> mActivities = new HashMap<>();
    private final Map<String, Integer> mFlags = new HashMap<>();
    private final Set<String> mIntentActions = new LinkedHashSet<>();
    private SupportFragmentPageRegistry mFragmentPageRegistry;
    private Class<? extends Activity> mMainActivity;
    private final List<PageInterceptor> mInterceptors = new ArrayList<>();

    public static synchronized PageManager getInstance() {
        if (sInstance == null) {
            sInstance = new PageManager();
        }
        return sInstance;
    }

    public void setFragmentPageRegistry(SupportFragmentPageRegistry registry) {
        mFragmentPageRegistry = registry;
    }

    /**
     * The activity that hosts the fragment pages no activity is registered for.
     */
    public void registerMainActivity(Class<? extends Activity> activityClass) {
        mMainActivity = activityClass;
    }

    public Class<? extends Activity> getMainActivity() {
        return mMainActivity;
    }

    public void registerActivity(String pageId, Class<? extends Activity> activityClass) {
        registerActivity(pageId, activityClass, 0);
    }

    /**
     * @param flags Intent flags added when the activity is started for this page.
     */
    public void registerActivity(String pageId, Class<? extends Activity> activityClass, int flags) {
        mActivities.put(pageId, activityClass);
        mFlags.put(pageId, flags);
    }

    /**
     * The page is opened by a local broadcast with the page id as the action, for a receiver
     * registered on that action.
     */
    public void registerIntentAction(String pageId) {
        mIntentActions.add(pageId);
    }

    /**
     * The interceptor sees each page request first and may handle it instead.
     */
    public void addPageInterceptor(PageInterceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    public boolean isPageRegistered(String pageId) {
        return mActivities.containsKey(pageId) || mIntentActions.contains(pageId);
    }

    /**
     * A filter matching every page hosted by an activity, for the receiver that opens pages sent
     * as local broadcasts.
     */
    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        for (String pageId : mActivities.keySet()) {
            filter.addAction(pageId);
        }
        return filter;
    }

    public void showPage(String pageId) {
        showPage(null, pageId, null);
    }

    public void showPage(String pageId, @Nullable Bundle args) {
        showPage(null, pageId, args);
    }

    public void showPage(@Nullable Activity activity, String pageId) {
        showPage(activity, pageId, null);
    }

    /**
     * @param activity the activity to start from; the last started activity when null.
     */
    public void showPage(@Nullable Activity activity, String pageId, @Nullable Bundle args) {
        LogTv.d(this, "showPage", pageId, args);
        if (pageId == null) return;
        for (PageInterceptor interceptor : new ArrayList<>(mInterceptors)) {
            if (interceptor.interceptPage(pageId, args)) return;
        }
        if (mIntentActions.contains(pageId)) {
            Intent intent = new Intent(pageId);
            if (args != null) intent.putExtras(args);
            TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
            return;
        }
        Class<? extends Activity> activityClass = mActivities.get(pageId);
        if (activityClass == null && mFragmentPageRegistry != null && mFragmentPageRegistry.isRegistered(pageId)) {
            activityClass = mMainActivity;
        }
        if (activityClass == null) {
            LogTv.d(this, "No page registered for", pageId);
            return;
        }
        Activity front = LastStartedActivityLink.getActivity();
        if (front != null && !front.isFinishing() && front.getClass() == activityClass && front instanceof PageViewer) {
            ((PageViewer) front).showPage(pageId, args);
            return;
        }
        Context context = activity != null ? activity : front != null ? front : ApplicationBase.getInstance();
        Intent intent = new Intent(context, activityClass);
        intent.setAction(pageId);
        if (args != null) intent.putExtras(args);
        Integer flags = mFlags.get(pageId);
        if (flags != null && flags != 0) intent.addFlags(flags);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sees page requests before they are carried out.
     */
    public interface PageInterceptor {
        /**
         * @return true when it handled the request, which then goes no further
         */
        boolean interceptPage(String pageId, @Nullable Bundle args);
    }

    /**
     * An activity that shows pages itself while it is in front.
     */
    public interface PageViewer {
        void showPage(String pageId, Bundle args);
    }
}
