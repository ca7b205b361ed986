/*
 * Receives the fetched notice text as a Kotlin one-argument function and shows it in a TextView.
 * invoke casts its argument to String and passes it to applyWebText. applyWebText picks the
 * fetched text or a fallback and posts the change to the handler from BillingMessages.mainHandler,
 * so the view is only updated there.
 */
package com.talderix.easysudoku.core;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import res.StringRes;
import app.sudoku.util.BillingMessages;

final class WebTextCallback extends Lambda implements Function1 {
    final String webTextStartsWith;
    final Activity activity;
    final String title;
    final TextView view;

    private static void applyWebText(TextView textView, String contents) {
        textView.setText(contents);
    }

    // Shows the fetched text, or a fallback message when it is missing or unexpected
    public final void applyWebText(String str) {
        String string;
        // Text is accepted only when it starts with the expected prefix. With prefix "N:", "N:
        // update" is shown as fetched, while null or "<html>error" shows the noticeUnavailable
        // message formatted with the title.
        if (str == null || !str.startsWith(this.webTextStartsWith)) {
            string = this.activity.getString(StringRes.noticeUnavailable, this.title);
        } else {
            string = str;
        }
        Handler handler = BillingMessages.INSTANCE.mainHandler();
        final TextView textView = this.view;
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                WebTextCallback.applyWebText(textView, string);
            }
        };
        handler.post(runnable);
    }

    @Override
    public Object invoke(Object obj) {
        applyWebText((String) obj);
        // Returns Unit to satisfy Function1; callers get no result.
        return Unit.INSTANCE;
    }

    WebTextCallback(String webTextStartsWith, Activity activity, String title, TextView view) {
        // Arity 1 marks this Lambda as taking one argument.
        super(1);
        this.webTextStartsWith = webTextStartsWith;
        this.activity = activity;
        this.title = title;
        this.view = view;
    }
}
