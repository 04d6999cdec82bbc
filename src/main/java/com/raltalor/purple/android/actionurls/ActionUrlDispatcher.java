/*
 * Serves the feedback-mail action URL. Once registered, the dispatcher claims a URL only when its
 * full string matches the single pattern it declares. It then starts openFeedbackMail, which
 * combines three asynchronous values into a mail intent and launches that intent from the
 * application context.
 */
package com.raltalor.purple.android.actionurls;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.deeplink.DeepLinkPatterns;
import com.raltalor.purple.android.feedback.FeedbackEmailManager;
import com.raltalor.purple.android.kiosk.KioskBase;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import mu.KLogger;
import mu.KotlinLogging;

/**
 * The application's own action URLs: registers itself with the action URL manager when it is built
 * and opens the feedback e-mail ({@code purple://app/feedback/mail/open}) in the user's mail app,
 * with the recipients, subject and body the feedback e-mail manager gives.
 */
public class ActionUrlDispatcher implements ActionUrlHandler {
    private static final KLogger logger = KotlinLogging.INSTANCE.logger(ActionUrlDispatcher.class.getName());

    private final Application application;

    private final FeedbackEmailManager feedbackEmailManager;

    public ActionUrlDispatcher(Application application, KioskBase kioskContext, ActionUrlManager actionUrlManager,
            AppConfig2 config, FeedbackEmailManager feedbackEmailManager) {
        this.application = application;
        this.feedbackEmailManager = feedbackEmailManager;
        // The fields are assigned before registration, so a handleActionUrl call made during
        // registration already finds them set.
        actionUrlManager.addActionUrlHandler(this);
    }

    @Override
    public List<Pattern> getSupportedActionUrls() {
        return Collections.singletonList(DeepLinkPatterns.feedbackMailOpen);
    }

    @Override
    public boolean handleActionUrl(ActionUrl actionUrl) {
        // matches() needs the whole URI string to fit the pattern, so a URL with an extra segment
        // or a query is not claimed unless the pattern allows it.
        if (!DeepLinkPatterns.feedbackMailOpen.matcher(actionUrl.getActionUri().toString()).matches()) {
            return false;
        }
        openFeedbackMail();
        // true is returned as soon as the request starts: before the mail app opens, and even if
        // opening later fails.
        return true;
    }

    /**
     * The recipients, subject and body are read off the main thread; the mail app is started once
     * all three are there. A failure is logged and nothing is opened.
     */
    private void openFeedbackMail() {
        Observable.zip(feedbackEmailManager.getEmailConfig(), feedbackEmailManager.getEmailSubject(),
                feedbackEmailManager.getEmailBody(), (emailConfig, subject, body) -> {
                    // ACTION_SENDTO with a bare mailto: URI limits the candidates to mail apps;
                    // the addresses travel in the extras instead of the URI.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    // Each recipient list becomes the String array these extras expect; an empty
                    // list gives an empty array.
                    intent.putExtra(Intent.EXTRA_EMAIL, emailConfig.getRecipients().getTo().toArray(new String[0]));
                    intent.putExtra(Intent.EXTRA_CC, emailConfig.getRecipients().getCc().toArray(new String[0]));
                    intent.putExtra(Intent.EXTRA_BCC, emailConfig.getRecipients().getBcc().toArray(new String[0]));
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    // Needed because the activity is started from the Application context, which
                    // has no task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(application::startActivity,
                        throwable -> logger.warn("Feedback e-mail could not be opened", throwable));
    }
}
