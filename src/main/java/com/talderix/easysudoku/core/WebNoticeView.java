/*
 * Shows a notice panel in the given Activity. It sets the title, puts a loading message in the
 * text view, and starts an HTTP fetch whose result WebTextCallback writes into that view. The
 * close button cancels the fetch and changes the panel's visibility, and the panel itself swallows
 * clicks. The views are looked up by fixed ids, so the Activity's layout must contain all four.
 */
package com.talderix.easysudoku.core;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.HttpGetCallback;

import res.StringRes;
import res.ViewIds;

public final class WebNoticeView {

    private static void onCloseClicked(HttpGetCallback httpGetCallback, LinearLayout linearLayout, View view) {
        httpGetCallback.cancel();
        linearLayout.setVisibility(8);
    }

    // Swallows clicks so they don't reach the views underneath
    private static void onContentClicked(View view) {
    }

    public interface WebNoticeCallback {
        void onResult(String title, String url, String text);
    }

    public WebNoticeView(Activity activity, String title, String url, String webTextStartsWith) {
        ((TextView) activity.findViewById(ViewIds.noticeTitle)).setText(title);
        TextView textView = (TextView) activity.findViewById(ViewIds.noticeText);
        // The placeholder is set before the request is built, so text the callback posts later
        // replaces it.
        textView.setText(activity.getString(StringRes.noticeLoading));
        HttpGetCallback httpGetCallback = new HttpGetCallback(url, new WebTextCallback(webTextStartsWith, activity, title, textView));
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(ViewIds.noticeLayout);
        activity.findViewById(ViewIds.noticeClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebNoticeView.onCloseClicked(httpGetCallback, linearLayout, view);
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebNoticeView.onContentClicked(view);
            }
        });
        // The panel's visibility changes only after both listeners are attached, so a click on it
        // never reaches the views beneath unhandled.
        linearLayout.setVisibility(0);
    }
}
