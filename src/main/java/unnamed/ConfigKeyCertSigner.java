/*
 * Serves as a two-mode callback chosen by kind. Mode 0 does a timed read from a stream source into
 * a caller buffer. Every other kind turns a device's PKCS#1 RSA public key PEM into a pairing
 * certificate bundle. The three constructor slots are cast differently in each mode, while
 * invoke's two arguments carry the per-call input. In pairing mode, root and host RSA key pairs
 * come from a one-shot holder or are generated, the device key is parsed from DER, three
 * certificates are built from the root key, and everything is PEM-encoded into a
 * CertificateBundle.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function2;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public final class ConfigKeyCertSigner implements Function2 {
    /**
     * Selects the branch in invoke: 0 means a stream read, and any other value means building the
     * pairing bundle.
     */
    public final int kind;
    /**
     * Holds the StreamSource in read mode or the one-shot key holder in pairing mode; second and
     * extra are likewise cast per branch.
     */
    public final Object first;
    public final Object second;
    public final Serializable extra;

    public ConfigKeyCertSigner(Object first, Object second, Serializable extra, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object input, Object arg) {
        try {
            switch (kind) {
            case 0: {
                StreamSource src = (StreamSource) first;
                AapTransport transport = (AapTransport) second;
                IntHolder resultHolder = (IntHolder) extra;
                byte[] out = (byte[]) input;
                int timeout = (int) (Integer) arg;
                // Checked before reading, so a retired request fails with an I/O error instead of
                // reading into out.
                if (AapTransport.isRequestRetired(src, transport)) {
                    ThrowUtils.throwIo("GAL final request retired");
                    return null;
                }
                // Reads up to out.length bytes with the given timeout; the result is both stored
                // in the shared IntHolder and returned.
                return resultHolder.value = src.readInto(out.length, timeout, out);
            }
            default: {
                ValueHolder4 materialized = (ValueHolder4) first;
                TimeSource nextSerialSource = (TimeSource) second;
                String udid = (String) extra;
                byte[] pem = (byte[]) input;
                String safeModel = (String) arg;
                // Pre-generated key pairs are used once; otherwise fresh ones are created.
                PairingKeys keys = (PairingKeys) materialized.value;
                if (keys == null) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    KeyPair caKeyPair = generator.generateKeyPair();
                    KeyPairGenerator generator2 = KeyPairGenerator.getInstance("RSA");
                    generator2.initialize(2048);
                    KeyPair serverKeyPair = generator2.generateKeyPair();
                    keys = new PairingKeys(caKeyPair, serverKeyPair);
                }
                materialized.value = null;
                String uuid = UUID.randomUUID().toString();
                Locale locale = Locale.US;
                // udidNorm is an upper-cased random UUID, so a new identifier is produced on every
                // call, independent of the udid argument.
                String udidNorm = uuid.toUpperCase(locale);
                // One serial is fetched per call and reused for all three certificates.
                long serial = ((Number) nextSerialSource.nextSerial.invoke()).longValue();
                KeyPair caKeyPair = keys.rootKeys;
                KeyPair serverKeyPair = keys.hostKeys;
                // Input checks run only after key setup and the holder reset, so rejected input
                // still consumes any prepared keys.
                if (pem.length == 0) {
                    ThrowUtils.throwIllegalArgument("pair inputs must not be empty");
                    return null;
                }
                if (StringsKt.isBlank(safeModel) || StringsKt.isBlank(udidNorm)) {
                    ThrowUtils.throwIllegalArgument("pair inputs must not be empty");
                    return null;
                }
                if (StringsKt.isBlank(udid)) {
                    ThrowUtils.throwIllegalArgument("pair inputs must not be empty");
                    return null;
                }
                Charset charset = kotlin.text.Charsets.UTF_8;
                String decoded = new String(pem, charset);
                String text = StringsKt.trim((CharSequence) decoded).toString();
                if (!StringsKt.startsWith(text, "-----BEGIN RSA PUBLIC KEY-----", false)) {
                    ThrowUtils.throwIllegalArgument("expected a PKCS#1 RSA public key");
                    return null;
                }
                if (!StringsKt.endsWith(text, "-----END RSA PUBLIC KEY-----", false)) {
                    ThrowUtils.throwIllegalArgument("expected a PKCS#1 RSA public key");
                    return null;
                }
                int textEnd = text.length();
                // The header marker is 30 characters and the footer 28, so only the body remains;
                // for example a 100-character text yields the slice from index 30 to 72.
                String base64Text = text.substring(30, textEnd - 28);
                StringBuilder stringBuilder = new StringBuilder();
                int textLength = base64Text.length();
                // Whitespace, including the line breaks inside the PEM body, is dropped before
                // Base64 decoding.
                for (int i = 0; i < textLength; ++i) {
                    char c = base64Text.charAt(i);
                    if (!ProjectionUtils.isWhitespace(c)) {
                        ((Appendable) stringBuilder).append(c);
                    }
                }
                String base64 = stringBuilder.toString();
                byte[] value = ProjectionUtils.decodeBase64(base64);
                // PKCS#1 RSAPublicKey: SEQUENCE { INTEGER modulus, INTEGER publicExponent }
                DerHeader derTag = CompatHelper.readHeader(0, value);
                if (derTag == null) {
                    ThrowUtils.throwIllegalArgument("not a DER sequence");
                    return null;
                }
                // Tag 48 is a DER SEQUENCE; requiring it to end exactly at the array length
                // rejects any trailing bytes after the key.
                if (derTag.tag != 48 || derTag.end() != value.length) {
                    derTag = null;
                }
                if (derTag == null) {
                    ThrowUtils.throwIllegalArgument("not a DER sequence");
                    return null;
                }
                DerHeader tag1 = CompatHelper.readHeader(derTag.start, value);
                if (tag1 == null) {
                    ThrowUtils.throwIllegalArgument("no modulus");
                    return null;
                }
                // Tag 2 is a DER INTEGER; the modulus must be the first element inside the
                // sequence.
                if (tag1.tag != 2) {
                    tag1 = null;
                }
                if (tag1 == null) {
                    ThrowUtils.throwIllegalArgument("no modulus");
                    return null;
                }
                DerHeader tag2 = CompatHelper.readHeader(tag1.end(), value);
                if (tag2 == null) {
                    ThrowUtils.throwIllegalArgument("no exponent");
                    return null;
                }
                // The exponent must close the sequence exactly, so any extra element after it is
                // rejected.
                if (tag2.tag != 2 || tag2.end() != derTag.end()) {
                    tag2 = null;
                }
                if (tag2 == null) {
                    ThrowUtils.throwIllegalArgument("no exponent");
                    return null;
                }
                byte[] modulusBytes = ByteArrays.copyRange(tag1.start, tag1.end(), value);
                // Signum 1 reads the bytes as an unsigned magnitude, so the leading zero that DER
                // adds to a modulus with its top bit set leaves the value unchanged.
                BigInteger modulus = new BigInteger(1, modulusBytes);
                byte[] exponentBytes = ByteArrays.copyRange(tag2.start, tag2.end(), value);
                BigInteger exponent = new BigInteger(1, exponentBytes);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey it = keyFactory.generatePublic(new RSAPublicKeySpec(modulus, exponent));
                RSAPublicKey devicePublic = (RSAPublicKey) it;
                PublicKey caPublicKey = caKeyPair.getPublic();
                // The pairs are typed only as KeyPair, so their public keys are checked to be RSA
                // before they are used in certificates.
                RSAPublicKey caPublic = (RSAPublicKey) (caPublicKey instanceof RSAPublicKey ? caPublicKey : null);
                if (caPublic == null) {
                    throw new GeneralSecurityException("root key is not RSA");
                }
                PublicKey serverPublicKey = serverKeyPair.getPublic();
                RSAPublicKey serverPublic = (RSAPublicKey) (serverPublicKey instanceof RSAPublicKey ? serverPublicKey : null);
                if (serverPublic == null) {
                    throw new GeneralSecurityException("host key is not RSA");
                }
                // Root certificate carries basicConstraints (2.5.29.19) with cA = TRUE.
                byte[] caCertDer = HeadunitUtils.buildCertificate(caKeyPair, caPublic, serial, caPublic, CompatHelper.encodeSequence((new byte[][]{HeadunitUtils.extension("2.5.29.19", true, CompatHelper.encodeSequence((new byte[][]{CompatHelper.encodeTlv(1, new byte[]{(byte) 255})})))})));
                // All three certificates are built from the root key pair and root public key with
                // the same serial, differing only in subject key and extensions; the host one
                // passes null and the device one its own key to buildCertExtensions.
                byte[] serverCertDer = HeadunitUtils.buildCertificate(caKeyPair, caPublic, serial, serverPublic, HeadunitUtils.buildCertificateExtensions(null));
                byte[] deviceCertDer = HeadunitUtils.buildCertificate(caKeyPair, caPublic, serial, devicePublic, HeadunitUtils.buildCertificateExtensions(devicePublic));
                // The device's original PEM is copied, so the bundle does not share the caller's
                // array.
                byte[] deviceRequestPemBytes = Arrays.copyOf(pem, pem.length);
                // The bundle's host certificate slot holds the certificate issued for the device
                // key.
                byte[] hostCertPemBytes = HeadunitUtils.toPem("CERTIFICATE", deviceCertDer);
                // getEncoded on a JCA RSA private key yields PKCS#8 DER, matching the PRIVATE KEY
                // PEM label.
                byte[] hostKeyBytes = serverKeyPair.getPrivate().getEncoded();
                byte[] hostKeyPemBytes = HeadunitUtils.toPem("PRIVATE KEY", hostKeyBytes);
                byte[] serverCertPemBytes = HeadunitUtils.toPem("CERTIFICATE", serverCertDer);
                byte[] rootKeyBytes = caKeyPair.getPrivate().getEncoded();
                byte[] rootKeyPemBytes = HeadunitUtils.toPem("PRIVATE KEY", rootKeyBytes);
                byte[] rootCertPemBytes = HeadunitUtils.toPem("CERTIFICATE", caCertDer);
                return new CertificateBundle(udidNorm, udid, safeModel, deviceRequestPemBytes, hostCertPemBytes, hostKeyPemBytes, serverCertPemBytes, rootKeyPemBytes, rootCertPemBytes);
            }
            }
        } catch (Throwable t) {
            // invoke declares no checked exceptions, so GeneralSecurityException and others from
            // the key APIs escape unwrapped through this rethrow.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
