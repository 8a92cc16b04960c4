package com.norvolin.tv.vote;

/**
 * Shows the offer to vote for the app.
 */
public interface VoteNotificationPresenter {
    void showVoteNotification();
}
