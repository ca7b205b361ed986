/*
 * Adapts the boundary provider factory to AdsFactory: the feature list passes through unchanged,
 * and created web views and statics are cast from handlers to their boundary interfaces.
 */
package webview.compat;

import android.webkit.WebView;

import boundary.BoundaryProxies;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public class WebViewProviderFactoryAdapter implements AdsFactory {
    final WebViewProviderFactoryBoundaryInterface delegate;
    public WebViewProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface delegate) {
        this.delegate = delegate;
    }
    @Override
    public String[] getSupportedFeatures() {
        return delegate.getSupportedFeatures();
    }
    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // The delegate returns a handler; castTo turns it into the provider interface that the
        // caller uses.
        return (WebViewProviderBoundaryInterface)BoundaryProxies.castTo(WebViewProviderBoundaryInterface.class, delegate.createWebView(webView));
    }
    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface)BoundaryProxies.castTo(StaticsBoundaryInterface.class, delegate.getStatics());
    }
}
