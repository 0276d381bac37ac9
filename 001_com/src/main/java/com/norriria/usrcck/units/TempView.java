package com.norriria.usrcck.units;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norriria.usrcck.BstProxyManager;
import com.norriria.usrcck.type.Orientation;
import com.norriria.usrcck.util.GlobalLayoutUtil;

public class TempView extends RelativeLayout{

    private CorWebView webView;
    /**
     * Keeps the URL exactly as passed to `loadUrl`, before any domain prefix is added.
     */
    private String url;
    private WebObject webObject;
    private Activity mActivity;

    public TempView(Context context) {
        super(context);
    }

    /**
     * Each call creates a new CorWebView and adds it to this layout, so the view is meant to be
     * filled by one call.
     */
    public void loadUrl(final Activity activity, BstProxyManager callback, String url){
        this.url = url;
        this.mActivity = activity;
        this.webView = new CorWebView(activity);
        WebSettings webSettings = webView.getSettings();
        //启用或禁止使用js
        webSettings.setJavaScriptEnabled(true);
        //启用或禁止WebView访问文件数据
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(true);  //设置内置的缩放控件

        //关闭webView中缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        //单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.canGoBack();
        webView.canGoForward();
        // The client's callbacks read `webObject`, which is only assigned further down; this works
        // because the callbacks run after `loadUrl` has returned.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BstLog.e("Temp","shouldOverrideUrlLoading url:" + url);
                // A null URL returns false, which lets the WebView handle the navigation itself.
                if (url == null) return false;
                if (url.startsWith("weixin://biz/ww/kefu/https://work.weixin.qq.com/kfid/")){
                    webView.goBack();
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(null);
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }else if (url.startsWith("weixin://biz/ww/")){
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(null);
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }else if (url.startsWith(webObject.getBstConfig().getBstDomain())) {
                    view.loadUrl(url);
                }else {
                    // 其他网站交给浏览器打开，不在带原生接口的WebView中加载
                    try {
                        // Any other link goes to an external viewer, so it never runs with the
                        // `android` bridge. If no app can open it, the error is only printed and
                        // the WebView stays where it is.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Wires a click handler onto the element `cancel-payment-button`. If the page has
                // no such element, the script throws inside the page and nothing is bound.
                String obj = "javascript:(function() {" +
                        "document.getElementById('cancel-payment-button').onclick = function() {" +
                        "    window.onCancelPayment();" +
                        "};" +
                        "})();";

                webView.evaluateJavascript(obj, null);

                // Defining `window.onCancelPayment` after the click binding still works, because
                // the handler looks the function up only when clicked; the call goes to the
                // `android` bridge registered below.
                obj = "javascript:" +
                        "window.onCancelPayment = function() {" +
                        "    android.onCancelPayment();" +
                        "}";
                webView.evaluateJavascript(obj, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default implementation passes the request's URL string to the String
                // overload above, so both overloads share the same routing.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onLoadResource(final WebView view, final String url) {

                // Only logs; it does not change how the resource loads.
                if (url.indexOf("/payment/index.apsx") > -1) {
                    BstLog.i("pay_url",url);
                }

                try {
                    // Profile links seen as resource loads open the external app and then step
                    // back, the same way the first branch of `shouldOverrideUrlLoading` does.
                    if (url.startsWith("weixin://biz/ww/profile")) { //微信客服
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(null);
                        activity.startActivity(intent);
                        webView.goBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onLoadResource(view, url);
            }
        });

        // Must exist before the domain lookup below and before any page script calls the bridge.
        webObject = new WebObject(activity);
        webObject.setgCallback(callback);

        // The name `android` is what the injected scripts in `onPageFinished` call into.
        webView.addJavascriptInterface(webObject, "android");//设置js可以直接调用原生时必须加入的一句

        //设置显示的宽度和高度
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = activity.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Replaced further down, where the full-screen flag is added to this one.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // 要保证显示比例，不拉伸
        // 只能动态调整大小，
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setForegroundGravity(Gravity.CENTER);
        webView.requestFocus();

        RelativeLayout.LayoutParams params = null;
        String isLandscape = BstConfig.getIsLandscape(activity);
        // Landscape uses a 5:4 box taken from the screen height. For example, heightPixels 1080
        // gives 1350 × 1060.
        if(TextUtils.equals(isLandscape, Orientation.Landscape)){
            int width = dm.heightPixels * 5 / 4;
            int height = dm.heightPixels;
            params = new RelativeLayout.LayoutParams( width, height - 20);
        }else{
            // Portrait uses nine tenths of the width, with the division done first, and a height
            // of 5/4 of that. For example, widthPixels 1080 gives 972 and then 1215, so the params
            // are 952 × 1215.
            int width = dm.widthPixels / 10 * 9;
            int height = width * 5 / 4;
            params = new RelativeLayout.LayoutParams( width - 20, height);
        }

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setLayoutParams(params);

        String domain = webObject.getBstConfig().getBstDomain();
        if(!url.toLowerCase().contains("http://") && !url.toLowerCase().contains("https://")){
            url = domain + url;
        }
        BstLog.i("NoticeView", "url: " + url);
        webView.loadUrl(url);

        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        ViewGroup.LayoutParams lpv = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lpv);
        // 拦截点击，避免穿透到下层界面
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        webView.setBackgroundColor(Color.TRANSPARENT);
        this.addView(webView);
        // The instance is not stored. It registers listeners on this layout, so the layout's
        // padding grows when the keyboard opens.
        new GlobalLayoutUtil(activity, this, webView);
    }

    /**
     * Returns null until `loadUrl` has run.
     */
    public CorWebView getWebView() {
        return webView;
    }
}
