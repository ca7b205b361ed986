/*
 * Wraps a JavaScript reply proxy handler as a ReplyProxy by casting the handler to the boundary
 * interface and asking it for its peer, which is built on demand as a JsReplyProxyAdapter.
 */
package webview.compat;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Callable;

import boundary.BoundaryProxies;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

import webmessage.ReplyProxy;

public class JsReplyProxyAdapter extends ReplyProxy {
    private JsReplyProxyBoundaryInterface boundary;
    public JsReplyProxyAdapter(JsReplyProxyBoundaryInterface boundary) {
        this.boundary = boundary;
    }
    public static JsReplyProxyAdapter wrap(InvocationHandler handler) {
        final JsReplyProxyBoundaryInterface boundary = (JsReplyProxyBoundaryInterface)BoundaryProxies.castTo(JsReplyProxyBoundaryInterface.class, handler);
        // The peer is cast to JsReplyProxyAdapter, so a peer of any other type throws
        // ClassCastException.
        return (JsReplyProxyAdapter)((JsReplyProxyBoundaryInterface)boundary).getOrCreatePeer(new Callable() {
            @Override
            public Object call() throws Exception {
                return new JsReplyProxyAdapter(boundary);
            }
        });
    }
}
