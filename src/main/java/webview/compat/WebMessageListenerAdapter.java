/*
 * Receives posted web messages from the boundary layer and forwards them to a
 * WebMessaging.Listener, after converting the message and wrapping the reply proxy.
 */
package webview.compat;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

import boundary.BoundaryProxies;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;

import webmessage.WebMessageData;
import webmessage.WebMessaging;

public class WebMessageListenerAdapter implements WebMessageListenerBoundaryInterface {
    private WebMessaging.Listener listener;
    public WebMessageListenerAdapter(WebMessaging.Listener listener) {
        this.listener = listener;
    }

    @Override
    public String[] getSupportedFeatures() {
        // Advertises the listener and array-buffer features this adapter handles.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri uri, boolean isMainFrame, InvocationHandler jsReplyProxy) {
        WebMessageBoundaryInterface compatMessage = (WebMessageBoundaryInterface) BoundaryProxies.castTo(WebMessageBoundaryInterface.class, invocationHandler);
        WebMessageData frameworkMessage = WebMessageConverter.convert(compatMessage);
        // Messages that cannot be converted are dropped without calling the listener, and their
        // reply proxy is never wrapped.
        if (frameworkMessage != null) {
            JsReplyProxyAdapter proxyAdapter = JsReplyProxyAdapter.wrap(jsReplyProxy);
            listener.onPostMessage(webView, frameworkMessage, uri, isMainFrame, proxyAdapter);
        }
    }
}
