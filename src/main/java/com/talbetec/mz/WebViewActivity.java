/*
 * Opens the URL from the codaUrl extra in a WebView with JavaScript on, and offers two ways back
 * to MainActivity: one that first steps back through the page history and one that goes straight
 * there.
 */
package com.talbetec.mz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

    private Context context = null;

    private WebView webView;
    private String JSpayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("EgretNative", "WebViewActivity onCreate");
        //页面布局
        setContentView(R.layout.otherwebview);

        Intent intent = getIntent();
        String codaUrl = intent.getStringExtra("codaUrl");
        openCodaWebView(codaUrl);
    }

    /**********************************coda**********************************/
    public void openCodaWebView(String webUrl){
        // Inflates the layout again before looking up web_view, then enables JavaScript and
        // script-opened windows; the plain WebViewClient keeps link navigation inside this
        // WebView.
        setContentView(R.layout.otherwebview);
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        /*支持打开新窗口*/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //不使用系统浏览器跳转
        webView.setWebViewClient(new WebViewClient());

        //加载需要显示的网页
        webView.loadUrl(webUrl);
    }

    public void btn1Click(View view) {
        /******************************二跳*******************************/
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            try {
                Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                Log.e("EgretNative", "btn1Click Error:");
                e.printStackTrace();
            }
        }
        Log.v("EgretNative", "btn1Click");
    }

    /**
     * Starts MainActivity at once regardless of page history; this activity stays on the back
     * stack.
     */
    public void btn1Click2(View view) {
        /******************************不二跳*******************************/
        try {
            Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("EgretNative", "btn1Click Error:");
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
