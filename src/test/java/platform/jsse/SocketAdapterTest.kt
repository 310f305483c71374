/*
 * Shared tests for one SocketAdapter and its factory; each subclass gives the factory, a TLS
 * client context of its provider and a reader for a socket's offered ALPN list. The handshake
 * tests start a SunJSSE server on a free loopback port in a worker thread, connect a client socket
 * from clientContext and run the test body on it while the server waits for the client to close.
 * The companion makes, once per class, the self-signed certificate both sides rely on.
 */
package platform.jsse

import java.math.BigInteger
import java.net.InetAddress
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Signature
import java.security.cert.CertificateFactory
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import okhttp3.Protocol
import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The jobs of one adapter through its factory, on TLS handshakes over 127.0.0.1 with a JDK (SunJSSE)
 * server that offers h2 and http/1.1 and holds a self-signed certificate made for the run.
 */
abstract class SocketAdapterTest {
  abstract val factory: SocketAdapter.Factory

  /** A client context of the provider the adapter is for, trusting [trustManagers]. */
  abstract fun clientContext(trustManagers: Array<TrustManager>): SSLContext

  /** The ALPN protocols the socket will offer, as its provider reports them. */
  abstract fun offeredProtocols(sslSocket: SSLSocket): List<String>

  /**
   * configureTls must set the offered list in the given order; h2 leads both lists, so the server
   * picks h2.
   */
  @Test
  fun configuresAlpnAndReportsNegotiatedProtocol() = handshake { socket ->
    assertTrue(factory.matchesSocket(socket))
    val adapter = factory.create(socket)
    assertTrue(adapter.isSupported)
    assertTrue(adapter.matchesSocket(socket))
    adapter.configureTls(socket, "localhost", listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
    assertEquals(listOf("h2", "http/1.1"), offeredProtocols(socket))
    socket.startHandshake()
    assertEquals("h2", adapter.getSelectedProtocol(socket))
  }

  /**
   * Without configureTls the client offers no ALPN, so no protocol is negotiated and null is
   * expected.
   */
  @Test
  fun reportsNullWhenNoProtocolNegotiated() = handshake { socket ->
    socket.startHandshake()
    assertNull(factory.create(socket).getSelectedProtocol(socket))
  }

  /**
   * The socket never connects; a foreign socket must come out of configureTls with no ALPN entry.
   */
  @Test
  fun leavesOtherSocketsAlone() {
    val jdkSocket = SSLContext.getInstance("TLS", "SunJSSE").apply { init(null, null, null) }
      .socketFactory.createSocket() as SSLSocket
    jdkSocket.use {
      assertFalse(factory.matchesSocket(it))
      val adapter = factory.create(it)
      assertFalse(adapter.matchesSocket(it))
      adapter.configureTls(it, "localhost", listOf(Protocol.HTTP_2))
      assertEquals(0, it.sslParameters.applicationProtocols.size)
    }
  }

  /** Connects a client socket of the provider under test to a fresh loopback server and hands it to [client]. */
  private fun handshake(client: (SSLSocket) -> Unit) {
    val loopback = InetAddress.getByName("127.0.0.1")
    val executor = Executors.newSingleThreadExecutor()
    try {
      // Port 0 takes any free port, and a backlog of 1 fits the single client.
      serverContext.serverSocketFactory.createServerSocket(0, 1, loopback).use { server ->
        server.soTimeout = TIMEOUT_MS
        // Both ends of a handshake block on each other, so the server needs its own thread.
        val served = executor.submit<Int> {
          (server.accept() as SSLSocket).use { accepted ->
            accepted.soTimeout = TIMEOUT_MS
            // sslParameters gives a copy, so the changed copy has to be set back.
            accepted.sslParameters = accepted.sslParameters.apply { applicationProtocols = arrayOf("h2", "http/1.1") }
            accepted.startHandshake()
            accepted.inputStream.read() // until the client closes
          }
        }
        (clientContext(trustManagers).socketFactory.createSocket(loopback, server.localPort) as SSLSocket).use {
          it.soTimeout = TIMEOUT_MS
          client(it)
        }
        // Rethrows a server failure, such as a failed handshake, wrapped in an ExecutionException.
        served.get(TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
      }
    } finally {
      executor.shutdownNow()
    }
  }

  companion object {
    private const val TIMEOUT_MS = 10_000
    private val password = "loopback".toCharArray()
    private val trustManagers: Array<TrustManager>
    private val serverContext: SSLContext

    init {
      // A self-signed P-256 certificate for CN=localhost, valid for the next hour.
      val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
      val name = X500Name("CN=localhost")
      val signatureAlgorithm = AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)
      val now = System.currentTimeMillis()
      val tbs = V3TBSCertificateGenerator().apply {
        setSerialNumber(ASN1Integer(BigInteger.valueOf(now)))
        setIssuer(name)
        setSubject(name)
        // Starting a minute back keeps a handshake right after creation inside the validity
        // window.
        setStartDate(Time(Date(now - 60_000)))
        setEndDate(Time(Date(now + 3_600_000)))
        setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.public.encoded))
        // Must match the outer signatureAlgorithm of the certificate built below.
        setSignature(signatureAlgorithm)
      }.generateTBSCertificate()
      val signature = Signature.getInstance("SHA256withECDSA").run {
        initSign(keyPair.private)
        update(tbs.encoded)
        sign()
      }
      // The certificate is the to-be-signed part, the signature algorithm and the signature as a
      // bit string.
      val der = DERSequence(arrayOf<ASN1Encodable>(tbs, signatureAlgorithm, DERBitString(signature))).encoded
      val certificate = CertificateFactory.getInstance("X.509").generateCertificate(der.inputStream())
      val keyStore = KeyStore.getInstance("PKCS12").apply {
        load(null, null)
        setKeyEntry("localhost", keyPair.private, password, arrayOf(certificate))
      }
      // These are built from the same store, so the client trusts the server's self-signed
      // certificate.
      trustManagers = TrustManagerFactory.getInstance("PKIX").apply { init(keyStore) }.trustManagers
      val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, password) }.keyManagers
      serverContext = SSLContext.getInstance("TLS", "SunJSSE").apply { init(keyManagers, trustManagers, null) }
    }
  }
}
