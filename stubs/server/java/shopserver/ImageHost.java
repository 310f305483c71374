// Stand-in for the shop's image host: the app loads pictures over https only (CartUtilsKt.loadImage), so the stand-in serves them over TLS on loopback with a certificate made for the run, which the test JVM trusts as a device trusts the shop's.
package shopserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.io.ByteArrayInputStream;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.ASN1Encodable;
import org.conscrypt.Conscrypt;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public final class ImageHost {
    private static final char[] PASSWORD = "loopback".toCharArray();
    /** Conscrypt, as on the device: the JDK's own TLS classes fail to start once Robolectric has put Conscrypt first. */
    private static final Provider TLS = Conscrypt.newProvider();
    /** One certificate per JVM: Picasso keeps the client of the first app that set it up. */
    private static SSLContext context;

    private ImageHost() {
    }

    static HttpsServer start(HttpHandler handler) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context()));
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /**
     * Puts the host's certificate in the trust store before the app builds its client: Picasso keeps
     * the client of the first app in the JVM, so the device stand-in calls this before every app.
     */
    public static void trust() {
        try {
            context();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A self-signed P-256 certificate for 127.0.0.1, made once and put in the JVM's trust store. */
    private static synchronized SSLContext context() throws IOException {
        if (context != null) return context;
        try {
            KeyPair keyPair = KeyPairGenerator.getInstance("EC", TLS).generateKeyPair();
            X500Name name = new X500Name("CN=127.0.0.1");
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
            long now = System.currentTimeMillis();
            V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
            tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(now)));
            tbs.setIssuer(name);
            tbs.setSubject(name);
            tbs.setStartDate(new Time(new Date(now - 60_000)));
            tbs.setEndDate(new Time(new Date(now + 24 * 3_600_000L)));
            tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
            tbs.setSignature(algorithm);
            GeneralNames ip = new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1"));
            tbs.setExtensions(new Extensions(new Extension(Extension.subjectAlternativeName, false, new DEROctetString(ip))));
            TBSCertificate unsigned = tbs.generateTBSCertificate();
            byte[] body = unsigned.getEncoded();
            Signature signer = Signature.getInstance("SHA256withECDSA", TLS);
            signer.initSign(keyPair.getPrivate());
            signer.update(body);
            byte[] der = new DERSequence(new ASN1Encodable[] {unsigned, algorithm, new DERBitString(signer.sign())}).getEncoded();
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));

            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("images", keyPair.getPrivate(), PASSWORD, new Certificate[] {certificate});
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, PASSWORD);
            SSLContext made = SSLContext.getInstance("TLS", TLS);
            made.init(keyManagers.getKeyManagers(), null, null);

            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("images", certificate);
            File file = File.createTempFile("shop-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trusted.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            context = made;
            return made;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
