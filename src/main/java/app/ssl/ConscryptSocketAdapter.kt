/*
 * Implements SocketAdapter for Conscrypt-provided sockets. Each socket operation first checks
 * Conscrypt.isConscrypt, so other sockets get a null protocol and are left unconfigured. The
 * companion factory matches a socket only when ConscryptPlatform is supported and the socket is a
 * Conscrypt socket.
 */
package app.ssl

import app.platform.ConscryptPlatform
import app.platform.Platform
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : SocketAdapter {

    override fun isSupported(): Boolean =
        ConscryptPlatform.isSupported()

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (isSupportedSocket(sslSocket)) Conscrypt.getApplicationProtocol(sslSocket) else null

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean =
        Conscrypt.isConscrypt(sslSocket)

    override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (isSupportedSocket((sslSocket))) {
            // Session tickets are enabled, and then the protocol list is set, in the same order as
            // in the Android 10 adapter.
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(sslSocket, Platform.concatLengthPrefixed(protocols).toTypedArray())
        }
    }

    companion object {

        val factory: DeferredSocketAdapter.Factory
            get() = FACTORY

        private val FACTORY: DeferredSocketAdapter.Factory =
            object : DeferredSocketAdapter.Factory {

                override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                    ConscryptPlatform.isSupported() && Conscrypt.isConscrypt(sslSocket)

                override fun create(sslSocket: SSLSocket): SocketAdapter =
                    ConscryptSocketAdapter()

            }

    }

}
