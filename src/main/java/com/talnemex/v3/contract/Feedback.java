/*
 * Contract for a web page screen: the view loads and closes pages, and the presenter hears when a
 * page finishes loading.
 */
package com.talnemex.v3.contract;

public class Feedback {
    public interface Presenter {
        void onPageFinished(String url);
    }

    public interface View {
        Connection.View getConnectionView();
        void showPageByUrl(String url);
        void closePage();
    }
}
