/*
 * Implements SocketAdapter with Android's platform SSLSockets API, available from Android 10 (API
 * 29). createIfSupported returns an instance only when Platform reports Android and the SDK level
 * is at least Q. configureProtocols turns on session tickets and installs the application protocol
 * list before the handshake. getSelectedProtocol reads the negotiated protocol afterwards.
 */
package app.ssl

import android.net.ssl.SSLSockets
import android.os.Build
import androidx.annotation.RequiresApi
import app.platform.Platform
import java.io.IOException
import javax.net.ssl.SSLSocket

@RequiresApi(Build.VERSION_CODES.Q)
class Android10SocketAdapter : SocketAdapter {

    override fun isSupported(): Boolean = Companion.isSupported

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val applicationProtocol = sslSocket.applicationProtocol
        // No negotiated protocol can appear as either null or an empty string; both are reported
        // as null.
        return if (applicationProtocol == null || applicationProtocol == "") {
            null
        } else {
            applicationProtocol
        }
    }

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(sslSocket)
    }

    override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        try {
            SSLSockets.setUseSessionTickets(sslSocket, true)
            val sslParameters = sslSocket.sslParameters
            // The parameters object is changed and then assigned back, because editing it alone
            // does not change the socket.
            sslParameters.applicationProtocols = Platform.concatLengthPrefixed(protocols).toTypedArray()
            sslSocket.sslParameters = sslParameters
        } catch (illegalArgumentException: IllegalArgumentException) {
            // Rethrown as IOException, so callers handle a platform rejection like any other
            // connection failure.
            throw IOException("Android internal error", illegalArgumentException)
        }
    }

    companion object {

        val isSupported: Boolean
            get() = Platform.isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        fun createIfSupported(): SocketAdapter? =
            if (isSupported) {
                Android10SocketAdapter()
            } else {
                null
            }

    }

}
