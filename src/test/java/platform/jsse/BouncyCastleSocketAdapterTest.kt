/*
 * Runs the shared adapter tests against the BouncyCastle JSSE provider: client sockets come from a
 * BC JSSE TLS context, and the offered ALPN list is read from BC's own socket parameters.
 */
package platform.jsse

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.jsse.BCSSLSocket
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider

class BouncyCastleSocketAdapterTest : SocketAdapterTest() {
  override val factory = BouncyCastleSocketAdapter.factory

  /**
   * With no key managers, the client presents no certificate.
   */
  override fun clientContext(trustManagers: Array<TrustManager>): SSLContext =
    SSLContext.getInstance("TLS", BouncyCastleJsseProvider(BouncyCastleProvider())).apply { init(null, trustManagers, null) }

  override fun offeredProtocols(sslSocket: SSLSocket): List<String> =
    (sslSocket as BCSSLSocket).parameters.applicationProtocols.toList()
}
