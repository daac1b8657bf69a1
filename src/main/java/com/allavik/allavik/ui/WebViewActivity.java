/*
 * Shows a web page inside the app, taking the address from the "where" extra that the static open
 * helpers set. BaseActivity.onCreate calls the overridden initToolbar, which looks up the views,
 * reads the extra and queues a title message to titleHandler. After super.onCreate returns,
 * configureWebView applies the settings and loads the page. The title-bar back icon and the back
 * key both step through page history before they close the screen.
 */
package com.allavik.allavik.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.allavik.allavik.R;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;

public class WebViewActivity extends BaseActivity {
    private HyperTitleBar titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    /**
     * The handler is created on the main thread, so title changes run there once the queued
     * message is processed. Codes 1, 2, 3 and 5 set the help-and-feedback, about-us,
     * user-agreement and edu-mailbox titles, and any other code leaves the title unchanged.
     */
    private Handler titleHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    titleBar.titleTV.setText("帮助与反馈");
                    break;
                case 2:
                    titleBar.titleTV.setText("关于我们");
                    break;
                case 3:
                    titleBar.titleTV.setText("用户协议");
                    break;
                case 5:
                    titleBar.titleTV.setText("edu邮箱");
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, and it does nothing
            // here.
            return false;
        }
    });

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false keeps every link navigation inside this WebView instead of handing
            // it to another app.
            return false;
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value, for example 40, shows the bar at 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        // Cached resources are used even when expired, and the network is used only when nothing
        // is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The clients are attached before loadUrl, so the first load already reports progress.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // url was set by initToolbar, which BaseActivity.onCreate has already run.
        webView.loadUrl(url);
    }

    @Override
    protected boolean useImmersion() {
        // Returning false makes setupView skip the immersion styling.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initToolbar() {
        titleBar = findViewById(R.id.web_title_bar);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        // Read here because initToolbar runs inside super.onCreate, before configureWebView needs
        // it.
        url = getIntent().getStringExtra("where");
        // Each recognised address maps to a title code, and any other address keeps the layout's
        // default title. For example, openHelp passes the help address, which queues code 1 for
        // the help-and-feedback title. The title changes only after onCreate finishes, because the
        // message is queued.
        switch (url) {
            case "https://www.lumora.example":
                titleHandler.sendEmptyMessage(2);
                break;
            case "https://www.lumora.example/help/":
                titleHandler.sendEmptyMessage(1);
                break;
            case "":
                titleHandler.sendEmptyMessage(3);
                break;
            case "http://mp.weixin.qq.com/s?__biz=BIZ_ID&mid=MSG_ID&idx=1&sn=SIGNATURE&chksm=CHECKSUM#rd":
                titleHandler.sendEmptyMessage(5);
                break;
        }

        titleBar.backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back through the page history first and closes the screen only from the
                // first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebViewActivity.this.finish();
                }
            }
        });
    }

    /**
     * Every opener goes through this method; the extra key must match the one initToolbar reads.
     */
    private static void startWebView(Context context, String loadUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("where", loadUrl);
        context.startActivity(intent);
    }

    public static void openHome(Context context) {
        startWebView(context, "https://www.lumora.example");
    }

    public static void openWeChatArticle(Context context) {
        startWebView(context,
                "http://mp.weixin.qq.com/s?__biz=BIZ_ID&mid=MSG_ID&idx=1&sn=SIGNATURE&chksm=CHECKSUM#rd");
    }

    public static void openHelp(Context context) {
        startWebView(context, "https://www.lumora.example/help/");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which runs initToolbar and sets webView and url.
        configureWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and the back key on the first page, fall through to the default handling,
        // which closes the screen for back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
