/*
 * Runs the shared adapter tests against Conscrypt, with a Conscrypt TLS client context and
 * Conscrypt's own reader for a socket's ALPN list, and adds a check on a SunJSSE socket.
 */
package platform.jsse

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import org.conscrypt.Conscrypt
import org.junit.Assert.assertNull
import org.junit.Test

class ConscryptSocketAdapterTest : SocketAdapterTest() {
  override val factory = ConscryptSocketAdapter.factory

  override fun clientContext(trustManagers: Array<TrustManager>): SSLContext =
    SSLContext.getInstance("TLS", Conscrypt.newProvider()).apply { init(null, trustManagers, null) }

  override fun offeredProtocols(sslSocket: SSLSocket): List<String> =
    Conscrypt.getApplicationProtocols(sslSocket).toList()

  @Test
  fun otherSocketsReportNoProtocol() {
    val jdkSocket = SSLContext.getInstance("TLS", "SunJSSE").apply { init(null, null, null) }
      .socketFactory.createSocket() as SSLSocket
    // The adapter is called directly, with no factory match first, on a socket that never
    // connected.
    jdkSocket.use { assertNull(ConscryptSocketAdapter().getSelectedProtocol(it)) }
  }
}
