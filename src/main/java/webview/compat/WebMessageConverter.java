/*
 * Converts a boundary web message into a WebMessageData together with its ports. When the message
 * payload feature is reported as supported, the payload's type picks a string or array-buffer
 * message; otherwise the legacy string data is used.
 */
package webview.compat;

import java.lang.reflect.InvocationHandler;

import boundary.BoundaryProxies;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;

import webmessage.MessagePort;
import webmessage.WebMessageData;

public abstract class WebMessageConverter implements WebMessageBoundaryInterface {
    private static final String[] supportedFeatures = {"WEB_MESSAGE_ARRAY_BUFFER"};

    /**
     * Wraps each handler in a WebMessagePortAdapter in order; an empty array gives no ports, and a
     * null array throws NullPointerException.
     */
    private static MessagePort[] toPorts(InvocationHandler[] invocationHandlers) {
        MessagePort[] ports = new MessagePort[invocationHandlers.length];
        for (int i = 0; i < invocationHandlers.length; i++) {
            ports[i] = new WebMessagePortAdapter(invocationHandlers[i]);
        }
        return ports;
    }

    public static WebMessageData convert(WebMessageBoundaryInterface compatMessage) {
        MessagePort[] ports = toPorts(compatMessage.getPorts());
        // Consults only the reported feature set to decide which payload format the message
        // carries.
        if (FeatureList.MESSAGE_PAYLOAD.isInSupportedSet()) {
            WebMessagePayloadBoundaryInterface compatPayload = (WebMessagePayloadBoundaryInterface) BoundaryProxies.castTo(
                    WebMessagePayloadBoundaryInterface.class, compatMessage.getMessagePayload());
            switch (compatPayload.getType()) {
                case 0:
                    return new WebMessageData(compatPayload.getAsString(), ports);
                case 1:
                    return new WebMessageData(compatPayload.getAsArrayBuffer(), ports);
                default:
                    // Unknown/unsupported type.
                    return null;
            }
        } else {
            return new WebMessageData(compatMessage.getData(), ports);
        }
    }

}
