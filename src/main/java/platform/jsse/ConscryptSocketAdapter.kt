/*
 * Lets OkHttp handle ALPN on sockets from the Conscrypt provider. The companion factory accepts a
 * socket only when ConscryptPlatform is supported and Conscrypt recognizes the socket.
 * configureTls turns on session tickets and sets the ALPN list, and getSelectedProtocol returns
 * the negotiated protocol.
 */
package platform.jsse

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import org.conscrypt.Conscrypt

internal class ConscryptSocketAdapter : SocketAdapter {

  override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

  /**
   * Returns null for sockets Conscrypt does not recognize instead of calling into Conscrypt.
   */
  override fun getSelectedProtocol(sslSocket: SSLSocket): String? = if (matchesSocket(sslSocket)) {
    Conscrypt.getApplicationProtocol(sslSocket)
  } else null

  override val isSupported: Boolean
    get() = ConscryptPlatform.isSupported

  override fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    // Sockets from other providers are left unchanged.
    if (matchesSocket(sslSocket)) {
      Conscrypt.setUseSessionTickets(sslSocket, true)
      Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toTypedArray<String>())
    }
  }

  companion object {
    val factory: SocketAdapter.Factory = object : SocketAdapter.Factory {
      override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

      override fun create(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
    }
  }
}
