/*
 * Holds a message port obtained by casting a boundary invocation handler to the port boundary
 * interface.
 */
package webview.compat;

import java.lang.reflect.InvocationHandler;

import boundary.BoundaryProxies;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

import webmessage.MessagePort;

public class WebMessagePortAdapter extends MessagePort {

    private WebMessagePortBoundaryInterface port;

    public WebMessagePortAdapter(InvocationHandler invoke){
        port = (WebMessagePortBoundaryInterface)BoundaryProxies.castTo(WebMessagePortBoundaryInterface.class, invoke);
    }
}
