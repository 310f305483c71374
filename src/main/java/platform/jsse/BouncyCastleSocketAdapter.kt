/*
 * Lets OkHttp handle ALPN on sockets from the Bouncy Castle JSSE provider. The companion factory
 * accepts a socket only when BouncyCastlePlatform is supported and the socket is a BCSSLSocket.
 * configureTls writes the protocol names into the socket parameters before the handshake, and
 * getSelectedProtocol reads the negotiated protocol afterwards.
 */
package platform.jsse

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import org.bouncycastle.jsse.BCSSLSocket

internal class BouncyCastleSocketAdapter : SocketAdapter {

  override fun matchesSocket(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    val applicationProtocol = (sslSocket as BCSSLSocket).applicationProtocol
    // Null or empty means no protocol was negotiated, and both are reported as null.
    return applicationProtocol.takeUnless(String?::isNullOrEmpty)
  }

  override val isSupported: Boolean
    get() = BouncyCastlePlatform.isSupported

  override fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    if (matchesSocket(sslSocket)) {
      (sslSocket as BCSSLSocket).parameters.apply {
        // For example, HTTP_2 and HTTP_1_1 become the ALPN names "h2" and "http/1.1".
        applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray<String>()
        sslSocket.parameters = this
      }
    }
  }

  companion object {
    val factory: SocketAdapter.Factory = object : SocketAdapter.Factory {
      override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

      override fun create(sslSocket: SSLSocket): SocketAdapter = BouncyCastleSocketAdapter()
    }
  }
}
