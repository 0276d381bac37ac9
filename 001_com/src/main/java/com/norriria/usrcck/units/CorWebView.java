package com.norriria.usrcck.units;

import android.content.Context;
import android.webkit.WebView;

/** The WebView that shows the SDK's pages. */
public class CorWebView extends WebView {
    public CorWebView(Context context) {
        super(context);
    }
}
