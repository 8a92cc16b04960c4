/*
 * Hosts one page fragment in the page_container view and decides which page it shows. Intents
 * arriving through onNewIntent either go to Deeplink (ACTION_VIEW) or are turned into showPage
 * calls. While the activity is paused, such an intent is saved instead and replayed when a page
 * fragment reports it resumed. showPage routes main-page ids to showMainIfNotExists and every
 * other id to showContentPage, which builds the fragment from the registry and replaces the
 * container unless the same page with equal args is already there. The orientation at the last
 * commit is stored so a configuration change can detach and reattach the page.
 */
package com.talnemex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.talnemex.app.Page;
import com.talnemex.cache.ApiDefinedPagesCache;
import com.talnemex.deeplink.Deeplink;
import com.talnemex.fragment.IPageFragment;
import com.talnemex.pagemanager.PageManager;
import com.talnemex.pagemanager.SupportFragmentPageRegistry;
import com.talnemex.smartphone.R;
import com.talnemex.utils.BundleUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PageIdHelper;
import com.talnemex.v3.entities.CurrentPageManager;
import com.talnemex.v3.utils.MainPageLaunchHelper;

public class PageContainerActivity extends BaseToolbarActivity implements PageManager.PageViewer {

    /**
     * Starts true and is overwritten by every setContentPageVisible call that gets past its early
     * returns.
     */
    private boolean mIsContentPageVisible = true;
    /**
     * Holds only the latest intent received while paused; a newer one overwrites an older one. It
     * is consumed and cleared in onPageResumed.
     */
    private Intent mIntentToHandleOnResume;
    /**
     * Set in onPause and cleared in onResume; showPage and showContentPage drop requests while it
     * is true.
     */
    private boolean mIsPaused;

    protected static final String MAIN_STACK = "main_stack";
    /**
     * Orientation recorded when a page was last committed or recreated; it starts at 0, so the
     * first comparison depends on a page having been shown.
     */
    private int mContentPageOrientation;

    public boolean isContentPageVisible() {
        return mIsContentPageVisible;
    }

    public boolean isActivityPaused() {
        return mIsPaused;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume() so that page requests made while the activity resumes
        // are not dropped as paused.
        mIsPaused = false;
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogTv.d(this, "onNewIntent: ", intent.getAction());
        // Deep links are launched at once, even while paused; only other intents are deferred.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Deeplink.getInstance().launch(this, intent.getData());
        } else if (isActivityPaused()) {
            mIntentToHandleOnResume = intent;
        } else {
            handleIntent(intent);
        }
    }

    @Override
    public final void showPage(String pageId, Bundle args) {
        // Requests while paused are discarded here, not queued; only onNewIntent defers an intent.
        if (isActivityPaused())
            return;
        // A null id falls back to the main page, and null args become an empty Bundle to satisfy
        // showPageInternal's @NonNull contract.
        if (pageId == null)
            pageId = Page.RESUME_MAIN;
        if (args == null)
            args = new Bundle();
        showPageInternal(pageId, args);
    }

    public void onPageResumed(IPageFragment pageFragment) {
        // The fragment tag becomes the current page id; the drawer indicator is shown only when
        // the page has no back button.
        CurrentPageManager.INSTANCE.setCurrentPage(pageFragment.getTag());
        setToolbar(pageFragment.getToolbar());
        setDrawerIndicatorEnabled(!pageFragment.isBackButtonVisible());
        setTitle(pageFragment.getTitle());
        if (mIntentToHandleOnResume != null) {
            // A deferred intent is replayed through showPage only after the resumed page has set
            // up the toolbar, then dropped so it runs once.
            showPage(mIntentToHandleOnResume.getAction(), mIntentToHandleOnResume.getExtras());
            mIntentToHandleOnResume = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreateContentPageIfNeeded();
    }

    /**
     * Parse given intent and choose behavior of activity
     *
     * @param intent Intent to handle
     */
    protected void handleIntent(Intent intent) {
        showPage(intent.getAction(), intent.getExtras());
    }

    /**
     * Show required page in different conditions
     */
    protected void showPageInternal(@NonNull String pageId, @NonNull Bundle args) {
        // Three ids lead to the main page: RESUME_MAIN, ACTION_MAIN and RESUME_PLAYBACK.
        if (Page.RESUME_MAIN.equals(pageId) || Intent.ACTION_MAIN.equals(pageId) || Page.RESUME_PLAYBACK.equals(pageId)) {
            showMainIfNotExists();
        } else {
            showContentPage(pageId, args);
        }
    }

    protected void showMainIfNotExists() {
        // The main page is launched only when the container is empty; if any page is showing, it
        // stays.
        if (!hasContentPage())
            MainPageLaunchHelper.INSTANCE.launchMainPage();
    }

    protected boolean hasContentPage() {
        return getSupportFragmentManager().findFragmentById(R.id.page_container) != null;
    }

    /**
     * Show content page including main page
     */
    @SuppressLint("CommitTransaction")
    protected void showContentPage(@NonNull String pageId, @NonNull Bundle args) {
        LogTv.d("showContentPage: ", pageId);
        // The registry returns null for an id it cannot build, and then nothing changes.
        Fragment contentPage = SupportFragmentPageRegistry.getInstance().createFragment(pageId, args);
        String newPageTag = PageIdHelper.INSTANCE.getPageId(pageId, args);
        if (contentPage == null || isActivityPaused()) {
            return;
        }

        Fragment oldPage = getSupportFragmentManager().findFragmentById(R.id.page_container);

        if (oldPage != null) {
            String oldPageTag = oldPage.getTag();
            final Bundle oldPageArgs = oldPage.getArguments();
            // Asking for the page already on screen, with the same tag and equal args, is a no-op,
            // so repeated requests add no duplicate back-stack entries.
            if (TextUtils.equals(oldPageTag, newPageTag) && BundleUtils.equals(oldPageArgs, args))
                return;
        }

        collapseSearchView();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // A page counts as main when its tag equals the cached main page id.
        boolean isMain = TextUtils.equals(newPageTag, ApiDefinedPagesCache.INSTANCE.getCachedMainPageId());
        boolean oldPageExists = oldPage != null;
        if (isMain && oldPageExists)
            fragmentManager.popBackStack(MAIN_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // An existing main fragment is kept unless args carry "clean" set to true, which forces a
        // fresh replace.
        if (isMain && fragmentManager.findFragmentByTag(newPageTag) != null && !args.getBoolean("clean")) {
            /**
             * Main page already exists, keep it
             */

        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction().replace(R.id.page_container, contentPage, newPageTag);
            prepareContentPage(contentPage, ft);
            // Only non-main pages that replace an existing page are pushed on the back stack; the
            // main page is never added.
            if (oldPage != null && !isMain)
                ft.addToBackStack(MAIN_STACK);

            ft.commit();
            // Stored so recreateContentPageIfNeeded can tell whether orientation changed since
            // this page was built.
            mContentPageOrientation = getResources().getConfiguration().orientation;
            onPageShown();
        }
    }

    protected void onPageShown() { }

    protected void prepareContentPage(Fragment contentPage, FragmentTransaction transaction) { }

    @SuppressLint("CommitTransaction")
    protected void recreateContentPageIfNeeded() {
        final int orientation = getResources().getConfiguration().orientation;
        // Nothing is done unless the orientation differs from the one recorded at the last commit.
        if (orientation == mContentPageOrientation) {
            return;
        }
        final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.page_container);
        if (currentFragment == null) return;
        // The detach is committed synchronously before the attach, so the fragment's view is torn
        // down and rebuilt for the new orientation; state loss is allowed because this may run
        // after state is saved.
        getSupportFragmentManager().beginTransaction()
                .detach(currentFragment)
                .commitNowAllowingStateLoss();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().attach(currentFragment);
        prepareContentPage(currentFragment, transaction);
        transaction.commitAllowingStateLoss();
        mContentPageOrientation = orientation;
    }

    /**
     * Set content page visible or invisible depending of the parameter
     *
     * @param visible If true the content page become visible
     */
    public void setContentPageVisible(boolean visible) {
        if (isFinishing()) return;
        Fragment contentPage = getSupportFragmentManager().findFragmentById(R.id.page_container);
        if (contentPage == null || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Show or hide is added only when the request differs from the fragment's visibility or
        // the stored flag; otherwise an empty transaction is committed and only the flag is
        // updated.
        if (visible != contentPage.isVisible() || visible != mIsContentPageVisible) {
            if (visible) {
                transaction = transaction.show(contentPage);
            } else {
                transaction = transaction.hide(contentPage);
                // Hiding the page also collapses the search view.
                collapseSearchView();
            }
        }
        transaction.commitAllowingStateLoss();
        mIsContentPageVisible = visible;
    }
}
