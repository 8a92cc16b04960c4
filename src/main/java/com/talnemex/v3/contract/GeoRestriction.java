/*
 * Contract for a region-restriction screen: the view shows a header and message and exposes
 * command views for sign-in, the international version and reporting.
 */
package com.talnemex.v3.contract;

public class GeoRestriction {
    public interface Presenter {
    }

    public interface View {
        void showTitles(CharSequence header, CharSequence message);

        //Commands
        Command.View getSignInView();
        Command.View getLaunchInternationalVersionView();
        Command.View getReportProblemView();
    }
}
