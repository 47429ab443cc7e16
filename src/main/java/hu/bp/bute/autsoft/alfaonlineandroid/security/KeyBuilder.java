/*
 * Generates an RSA key pair and wraps its public key in a self-signed X.509 v1 certificate,
 * returned as Base64 text. The shared instance from getInstance keeps the last generated pair, so
 * the private key stays reachable for other code after build. Each build call replaces the stored
 * pair.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.security;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.X509v1CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

public class KeyBuilder {
    private static KeyBuilder instance = null;

    private KeyPair keyPair;

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static KeyBuilder getInstance(){
        if (instance == null){
            instance = new KeyBuilder();
            return instance;
        } else {
            return instance;
        }
    }

    public String build(){
        try {
            // The generator is not initialized, so the key size is the provider's default.
            keyPair = KeyPairGenerator.getInstance("RSA").genKeyPair();
            X509Certificate x509 = buildCert(keyPair);
            return convertToPem(x509);
        } catch (Exception e) {
            // Failures in generation, signing or encoding all return null; keyPair may already
            // hold the new pair if the failure came after key generation.
            return null;
        }
    }


    // Self-signed certificate valid for one day
    private static X509Certificate buildCert(KeyPair keyPair) throws Exception {

        // Issuer and subject use the same name, which makes the certificate self-signed; the
        // serial is fixed at 1, and the end date is 86,400,000 ms (24 × 60 × 60 × 1000) after the
        // start.
        X509v1CertificateBuilder certBldr = new JcaX509v1CertificateBuilder(
                new X500Name("CN=snapcode"),
                BigInteger.ONE,
                new Date(System.currentTimeMillis()),
                new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000),
                new X500Name("CN=snapcode"),
                keyPair.getPublic());

        // Both signing and conversion ask for the BC provider by name, so it must be registered
        // with the JCA.
        ContentSigner signer = new JcaContentSignerBuilder("SHA1withRSA").setProvider("BC").build(keyPair.getPrivate());

        return new JcaX509CertificateConverter().setProvider("BC").getCertificate(certBldr.build(signer));
    }


    private static String convertToPem(X509Certificate cert) throws CertificateEncodingException{
        byte[] derCert = cert.getEncoded();
        // The output is bare Base64 of the DER bytes with no PEM header or footer lines, and
        // Base64.DEFAULT breaks the text into 76-character lines.
        return new String(Base64.encode(derCert, Base64.DEFAULT));
    }

}
