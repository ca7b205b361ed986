// Stand-in for Tapjoy's TJActionRequest (no purchase or reward requests are made).
package com.tapjoy;

public interface TJActionRequest {
}
