/*
 * Sets up JavaScript and DOM storage from every constructor, then routes WebViewClient and
 * WebChromeClient callbacks to lists of Kotlin function listeners held by the view. Links go to
 * one optional callback that decides whether the web view loads them. Page finish, title, progress
 * and main-frame errors go to each registered listener in the order it was added.
 */
package com.talnemex.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A WebView with JavaScript on, that keeps navigation inside itself and reports page loads,
 * titles, progress and errors to listeners.
 */
public class ExtendedWebView extends WebView {
    /**
     * Each list is copied before it is walked, so a listener may add another listener during its
     * own call without disturbing the loop.
     */
    private final List<Function1<String, Unit>> mOnPageFinishedListeners = new ArrayList<>();
    private final List<Function1<String, Unit>> mOnTitleChangedListeners = new ArrayList<>();
    private final List<Function1<Integer, Unit>> mOnProgressChangedListeners = new ArrayList<>();
    private final List<Function0<Unit>> mOnPageErrorListeners = new ArrayList<>();
    /**
     * While this is null, the web view loads every link itself.
     */
    private Function1<String, Boolean> mShouldOverrideUrlLoading;

    public ExtendedWebView(Context context) {
        super(context);
        // init runs from every constructor, so each inflation path gets the same settings and
        // clients.
        init();
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtendedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True only if the callback exists and answers Boolean.TRUE; a null callback or a
                // null answer lets the web view load the url itself.
                return mShouldOverrideUrlLoading != null && Boolean.TRUE.equals(mShouldOverrideUrlLoading.invoke(url));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                for (Function1<String, Unit> listener : new ArrayList<>(mOnPageFinishedListeners)) {
                    listener.invoke(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                notifyPageError();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from images, scripts and other sub-resources are ignored here; only a
                // failed main page is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                    notifyPageError();
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                for (Function1<String, Unit> listener : new ArrayList<>(mOnTitleChangedListeners)) {
                    listener.invoke(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                for (Function1<Integer, Unit> listener : new ArrayList<>(mOnProgressChangedListeners)) {
                    listener.invoke(newProgress);
                }
            }
        });
    }

    /**
     * Both error callbacks share this method, so listeners see one kind of event whichever variant
     * the system calls.
     */
    private void notifyPageError() {
        for (Function0<Unit> listener : new ArrayList<>(mOnPageErrorListeners)) {
            listener.invoke();
        }
    }

    /**
     * Loads the url; null shows an empty page.
     */
    public void setUrl(String url) {
        if (url == null) {
            loadUrl("about:blank");
        } else {
            loadUrl(url);
        }
    }

    public void addOnPageFinishedListener(Function1<String, Unit> listener) {
        mOnPageFinishedListeners.add(listener);
    }

    public void addOnTitleChangedListener(Function1<String, Unit> listener) {
        mOnTitleChangedListeners.add(listener);
    }

    public void addOnProgressChangedListener(Function1<Integer, Unit> listener) {
        mOnProgressChangedListeners.add(listener);
    }

    public void addOnPageErrorListener(Function0<Unit> listener) {
        mOnPageErrorListeners.add(listener);
    }

    /**
     * The callback decides for each link whether the page handles it itself (true) or the web
     * view loads it (false).
     */
    public void setShouldOverrideUrlLoadingCallback(Function1<String, Boolean> callback) {
        // The callback is only stored and is read on each navigation, so it can be replaced at any
        // time.
        mShouldOverrideUrlLoading = callback;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void setJavaScriptInterface(Object javaScriptInterface, String name) {
        // Exposes the object's methods to the page's JavaScript under the given name. Since API
        // 17, only methods annotated @JavascriptInterface can be reached, and the page sees the
        // object after its next load.
        addJavascriptInterface(javaScriptInterface, name);
    }

    public void runScript(String script) {
        // evaluateJavascript exists from KitKat, and the null callback drops the script's result.
        // Before KitKat the script goes through loadUrl, so there it must be written as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl(script);
        }
    }
}
