package platform.jsse

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

/** Sets up TLS extensions (ALPN) on one kind of [SSLSocket] and reads back what its handshake chose. */
interface SocketAdapter {
  /**
   * Whether this adapter can work on the running platform at all.
   */
  val isSupported: Boolean

  fun matchesSocket(sslSocket: SSLSocket): Boolean

  /**
   * Offers the protocols through ALPN in the order given; hostname may be null.
   */
  fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  )

  /** The ALPN protocol the handshake negotiated, or null for none. */
  fun getSelectedProtocol(sslSocket: SSLSocket): String?

  /** Tells which sockets its adapter handles and makes that adapter. */
  interface Factory {
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun create(sslSocket: SSLSocket): SocketAdapter
  }
}
