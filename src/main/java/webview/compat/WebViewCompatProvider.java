/*
 * Forwards web message listener registration and audio muting to a boundary WebView provider,
 * wrapping each listener so boundary callbacks reach it.
 */
package webview.compat;

import boundary.BoundaryProxies;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import webmessage.WebMessaging;

public class WebViewCompatProvider {

    WebViewProviderBoundaryInterface provider;

    public WebViewCompatProvider(WebViewProviderBoundaryInterface provider){
        this.provider = provider;
    }


    public void addMessageListener(String jsObjectName, String[] allowedOriginRules, WebMessaging.Listener listener) {
        // The listener is wrapped in a WebMessageListenerAdapter and passed as an invocation
        // handler, so posted messages reach it already converted.
        provider.addWebMessageListener(jsObjectName, allowedOriginRules,
                BoundaryProxies.toInvocationHandler(new WebMessageListenerAdapter(listener)));
    }

    public void removeMessageListener(String jsObjectName){
        // Listeners are removed by their JavaScript object name.
        provider.removeWebMessageListener(jsObjectName);
    }


    public void setAudioMuted(boolean mute){
        provider.setAudioMuted(mute);
    }

}
