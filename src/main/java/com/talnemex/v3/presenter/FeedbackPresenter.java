/*
 * Shows a feedback web page whose URL is built from the configured template and a random
 * per-presenter hash. When a page finishes on a URL containing BUG_SENT_TICKET, it broadcasts the
 * hash locally and closes the page.
 */
package com.talnemex.v3.presenter;

import android.content.Intent;

import com.talnemex.app.TvApplication;
import com.talnemex.mvp.MvpPresenter;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.v3.contract.Connection;
import com.talnemex.v3.contract.Feedback;

import java.util.UUID;

import rx.functions.Func1;

public class FeedbackPresenter extends MvpPresenter<Feedback.View> implements Feedback.Presenter {

    private static final String BUG_SENT_TICKET = "/bug/sent/ticket/";

    /**
     * Generated once per presenter, so the loaded URL and the later broadcast carry the same
     * value.
     */
    private final String mHash = UUID.randomUUID().toString();

    public FeedbackPresenter() {
        // Drives the view's offline stub.
        bindChild(new ConnectionPresenter(), new Func1<Feedback.View, Connection.View>() {
            @Override
            public Connection.View call(Feedback.View view) {
                return view.getConnectionView();
            }
        });
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();

        getView().showPageByUrl(getUrl());
    }

    @Override
    public void onPageFinished(String url) {
        // This is a substring match, so any URL containing the path counts, even with a query
        // string; a null URL is ignored.
        if (url != null && url.contains(BUG_SENT_TICKET)) {
            onTicketSent();
        }
    }

    private String getUrl() {
        String feedbackUrlTemplate = ConfigManager.getInstance().getConfig().getFeedbackUrlTemplate();
        return TvApplication.getInstance().getFeedbackURL(feedbackUrlTemplate, mHash);
    }

    private void onTicketSent() {
        // Goes out through the app's local broadcast manager, with the hash under the "value"
        // extra.
        Intent intent = new Intent(".handle_send_log");
        intent.putExtra("value", mHash);
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);

        if (getView() != null) {
            getView().closePage();
        }
    }
}
