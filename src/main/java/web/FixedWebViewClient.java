/*
 * WebView client that handles a WebView's render process dying. On Android O and above it logs
 * whether the process crashed, then detaches the view from its parent and destroys it.
 */
package web;

import android.os.Build;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.channel.ComLogger;

/**
 * 处理webview崩溃问题
 */
public class FixedWebViewClient extends WebViewClient {
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        ComLogger.LogD("FixedWebViewClient", "onRenderProcessGone: super");
        super.onRenderProcessGone(view, detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComLogger.LogD("FixedWebViewClient", "onRenderProcessGone: Build.VERSION.SDK_INT >= Build.VERSION_CODES.O");
            if (detail.didCrash()) {
                ComLogger.LogD("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): true");
            } else {
                ComLogger.LogD("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): false");
            }
            // 渲染进程已不在（崩溃或被系统回收），该 WebView 不能再用：移出父布局并销毁
            if (view != null) {
                if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) (view.getParent())).removeView(view);
                }
                view.destroy();
            }
        }
        ComLogger.LogD("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): return :true");
        // Returning true tells the framework the loss was handled, so the app process is not
        // killed with it; below O the view is left in place.
        return true;
    }
}
