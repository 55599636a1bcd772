/*
 * Sorts one or two input blobs into a certificate part and a key part, proves they match, and
 * returns either a PrivateKeyPayload or a KeyLoadFailure. loadKeyFromBlocks is the entry point: it
 * classifies the blobs and hands the certificate and key bytes to loadPrivateKey. loadPrivateKey
 * runs both through decodePem and checks their detected formats. It then parses the key with
 * KeyFactory and runs verifySignature against the certificate picked by findLeafCertificate.
 * toPemText is the shared test for whether a blob is handled as PEM text or as raw bytes.
 * KeyLoadException only carries a failure value out of decodePem and the format checks; callers
 * always receive a result and never an exception.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* Loads a private key and its certificate from PEM or DER input and checks that the two
   belong together. Only PKCS#8 keys (RSA or EC) are accepted. */
public abstract class PemKeyLoader {

    /**
     * Group 1 is the label (capitals, digits, spaces) and group 2 is the body. The backreference
     * makes the END label equal the BEGIN label, and the lazy body stops at the first matching
     * END, so consecutive blocks match separately.
     */
    public static final Pattern PEM_BLOCK_PATTERN = Pattern.compile("-----BEGIN ([A-Z0-9 ]*)-----([\\s\\S]*?)-----END \\1-----");
    /**
     * Matches BEGIN lines alone, so comparing the count of headers with the count of complete
     * blocks reveals headers that have no matching END.
     */
    public static final Pattern PEM_HEADER_PATTERN = Pattern.compile("-----BEGIN ([A-Z0-9 ]*)-----");

    /* Order of the P-256 (secp256r1) curve; EC keys on any other curve are rejected. */
    public static final BigInteger P256_ORDER =
            new BigInteger("FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", 16);

    /* Decodes the first PEM block of `bytes` through `decodeTransform`. Input that is not
       PEM text is returned as is, without a label. */
    public static ActionModeCallback2 decodePem(byte[] bytes, Function1 decodeTransform) throws KeyLoadException {
        KeyLoadFailure malformedResult = KeyLoadFailure.MALFORMED;
        String pem = toPemText(bytes);
        if (pem == null) return new ActionModeCallback2((String) null, bytes);
        Matcher block = PEM_BLOCK_PATTERN.matcher(pem);
        // Only the first block is decoded, searching from index 0. Text that starts like PEM but
        // has no complete BEGIN/END pair with equal labels fails as MALFORMED.
        if (!block.find()) throw new KeyLoadException(malformedResult);
        byte[] der;
        try {
            CharSequence body = block.group(2);  /* group 2 = body */
            // PEM wraps its base64 across lines, so all whitespace is removed before
            // decodeTransform sees it.
            String base64 = Pattern.compile("\\s").matcher(body).replaceAll("");  /* whitespace stripped */
            der = (byte[]) decodeTransform.invoke(base64);
        } catch (Exception e) {
            // Any exception from the transform, such as invalid base64, is reported as MALFORMED.
            throw new KeyLoadException(malformedResult);
        }
        return new ActionModeCallback2(block.group(1), der);  /* group 1 = label tag */
    }

    /* Picks the certificate that issued none of the others; falls back to the last one.
       Returns null if the input can't be parsed. */
    public static X509Certificate findLeafCertificate(byte[] bytes) {
        try {
            // generateCertificates reads every certificate in the stream, DER or PEM, so a
            // concatenated chain yields several entries.
            Iterable iterable = CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(bytes));
            ArrayList<X509Certificate> certs = new ArrayList<>();
            for (Object o : iterable) {
                if (o instanceof X509Certificate) {
                    certs.add((X509Certificate) o);
                }
            }
            // A certificate is kept when no other certificate names its subject as issuer, and the
            // first such one in input order wins. Example: for [intermediate, leaf] the
            // intermediate's subject is the leaf's issuer, so the leaf is returned. A lone
            // self-signed certificate survives because se != cert skips comparing it with itself.
            return certs.stream().filter(cert -> certs.stream().noneMatch(se -> se != cert && se.getIssuerX500Principal().equals(cert.getSubjectX500Principal()))).findFirst().orElse(certs.get(certs.size() - 1));
        } catch (Exception e) {
            // Any parse or factory error yields null, which loadPrivateKey turns into MALFORMED.
            return null;
        }
    }

    /* Self-test: sign a short challenge with the signer, verify with the certificate's public key. */
    public static boolean verifySignature(ActionModeCallback2 signer, X509Certificate cert) {
        try {
            byte[] challenge = new byte[]{0x01, 0x02, 0x03, 0x04};
            boolean isEc = (PrivateKey) signer.data instanceof ECPrivateKey;
            // EC keys pair with SHA-256 and all others with SHA-1, matching the verifier
            // algorithms chosen below.
            String digestAlg = isEc ? "SHA-256" : "SHA-1";
            MessageDigest digest = MessageDigest.getInstance(digestAlg);
            byte[] hash = digest.digest(challenge);
            // The signer receives the precomputed digest, while the verifier hashes the raw
            // challenge itself. The check therefore passes only when the signer's output is a
            // valid signature over that digest by the certificate's key.
            byte[] rawSig = signer.sign(hash);
            Signature verifier = Signature.getInstance(isEc ? "SHA256withECDSA" : "SHA1withRSA");
            verifier.initVerify(cert.getPublicKey());
            verifier.update(challenge);
            if (isEc) {
                // Java's ECDSA verifier expects a DER-encoded signature, so the signer's EC output
                // is re-encoded first; RSA output is used unchanged.
                rawSig = HeadUnitUtils.rawToDerSignature(rawSig);
            }
            return verifier.verify(rawSig);
        } catch (Exception e) {
            // Any exception, including an unusable public key, counts as a failed match.
            return false;
        }
    }

    /* Decodes the certificate and the key, parses the key as RSA or EC PKCS#8 and checks it
       against the leaf certificate. */
    public static KeyLoadResult loadPrivateKey(byte[] certificateBytes, byte[] keyBytes, Function1 decodeTransform) {
        KeyLoadFailure malformedResult = KeyLoadFailure.MALFORMED;
        KeyLoadFailure failureResult = KeyLoadFailure.UNKNOWN;
        ActionModeCallback2 certificate;
        PKCS8EncodedKeySpec spec;
        try {
            // Both inputs pass through decodePem; a KeyLoadException from either one ends the
            // method with the result it carries.
            certificate = decodePem(certificateBytes, decodeTransform);
            ActionModeCallback2 key = decodePem(keyBytes, decodeTransform);
            byte[] keyData = (byte[]) key.data;
            String keyLabel = (String) key.label;
            // Certificate data must detect as format 0, one of the two ordinals that
            // loadKeyFromBlocks treats as a certificate.
            int certificateFormat = CompatHelper.detectContentType((byte[]) certificate.data).ordinal();
            if (certificateFormat != 0) {
                if (certificateFormat == 4) {
                    // Format 4, which loadKeyFromBlocks treats as OTHER, gives UNKNOWN for raw
                    // input but MALFORMED when the data came from a PEM block, whose label is
                    // non-null. Every other format gives UNKNOWN.
                    throw new KeyLoadException((String) certificate.label == null ? failureResult : malformedResult);
                }
                throw new KeyLoadException(failureResult);
            }
            // A PEM key must be labelled exactly PRIVATE KEY, so labels such as RSA PRIVATE KEY
            // return UNKNOWN before any parsing.
            if (keyLabel != null && !keyLabel.equals("PRIVATE KEY")) return failureResult;
            // Key data must detect as format 2, one of the ordinals loadKeyFromBlocks treats as a
            // key; format 4 follows the same label rule as the certificate.
            int keyFormat = CompatHelper.detectContentType(keyData).ordinal();
            if (keyFormat != 2) {
                if (keyFormat == 4) {
                    throw new KeyLoadException(keyLabel == null ? failureResult : malformedResult);
                }
                throw new KeyLoadException(failureResult);
            }
            spec = new PKCS8EncodedKeySpec(keyData);
        } catch (KeyLoadException e) {
            return e.result;
        }
        PrivateKey privKey = null;
        // RSA is tried first. A KeyFactory for the wrong algorithm throws on the spec and the loop
        // moves on, so privKey stays null only when neither algorithm parses the key.
        Iterator iterator = List.of("RSA", "EC").iterator();
        while (iterator.hasNext()) {
            String algorithm = (String) iterator.next();
            try {
                privKey = KeyFactory.getInstance(algorithm).generatePrivate(spec);
                break;  /* first type that parses wins */
            } catch (Exception ignored) {
                // try next algorithm
            }
        }
        if (privKey != null) {
            // The curve is checked only through its group order.
            if (privKey instanceof ECPrivateKey && !((ECPrivateKey) privKey).getParams().getOrder().equals(P256_ORDER)) {
                return failureResult;  /* wrong curve */
            }
            // The leaf search sees only what decodePem returned: the first PEM block's DER, or the
            // raw bytes when the input was not PEM.
            X509Certificate cert = findLeafCertificate((byte[]) certificate.data);
            if (cert != null) {
                // The payload keeps the decoded certificate bytes, not the original input; a
                // failed self-test yields MISMATCH.
                return verifySignature(new ActionModeCallback2(privKey, (byte[]) certificate.data), cert)
                        ? new PrivateKeyPayload(privKey, (byte[]) certificate.data)
                        : KeyLoadFailure.MISMATCH;
            }
        }
        // Reached when no algorithm parsed the key or no certificate could be read.
        return malformedResult;
    }

    /* Accepts either one PEM bundle holding both key and certificate, or two separate blocks
       in any order. */
    public static KeyLoadResult loadKeyFromBlocks(List<byte[]> blocks, Function1 decodeTransform) {
        KeyLoadFailure unknownResult = KeyLoadFailure.UNKNOWN;
        int size = blocks.size();
        Pattern headerPattern = PEM_HEADER_PATTERN;
        int headerCount = 0;
        // Block counts other than 1 and 2, including an empty list, fall through to the final
        // UNKNOWN.
        if (size != 1) {
            if (size == 2) {
                ArrayList labels = new ArrayList(blocks.size());
                for (byte[] block : blocks) {
                    // Each of the two blocks is classified as CERTIFICATE, KEY or OTHER. A PEM
                    // block is classified by its header labels, taken from each header match
                    // through CaseFunction(12); any other block is classified by its detected
                    // format.
                    String pem = toPemText(block);
                    CertificateType certificateType = CertificateType.CERTIFICATE;
                    if (pem != null) {
                        List headerLabels = headerPattern.matcher(pem).results().map(m -> m.group(1)).toList();
                        boolean hasKey = false;
                        if (!headerLabels.isEmpty()) {
                            Iterator iterator = headerLabels.iterator();
                            while (true) {
                                if (iterator.hasNext()) {
                                    // hasKey is set when any label contains PRIVATE KEY, and
                                    // hasCert when any label does not.
                                    if (((String) iterator.next()).contains("PRIVATE KEY")) {
                                        hasKey = true;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        boolean hasCert = false;
                        if (!headerLabels.isEmpty()) {
                            Iterator iterator = headerLabels.iterator();
                            while (true) {
                                if (iterator.hasNext()) {
                                    if (!((String) iterator.next()).contains("PRIVATE KEY")) {
                                        hasCert = true;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        // Key labels alone give KEY, certificate labels alone keep the CERTIFICATE
                        // default, and both or neither give OTHER. Neither happens when no header
                        // matches the uppercase-only pattern, for example a lowercase label.
                        if (hasKey && !hasCert) certificateType = CertificateType.KEY;
                        else if (!hasCert || hasKey) certificateType = CertificateType.OTHER;
                    } else {
                        // Ordinals 0 and 1 count as certificate formats, 2 and 3 as key formats,
                        // and 4 as OTHER.
                        switch (CompatHelper.detectContentType(block).ordinal()) {
                            case 0:
                            case 1:
                                certificateType = CertificateType.CERTIFICATE;
                                break;
                            case 2:
                            case 3:
                                certificateType = CertificateType.KEY;
                                break;
                            case 4:
                                certificateType = CertificateType.OTHER;
                                break;
                            default:
                                Unreachable.fail();
                                return null;
                        }
                    }
                    labels.add(certificateType);
                }
                // indexOf takes the first match, so two certificates or two keys leave one index
                // at -1 and return UNKNOWN.
                int certificateIndex = labels.indexOf(CertificateType.CERTIFICATE);
                int keyIndex = labels.indexOf(CertificateType.KEY);
                if (certificateIndex < 0 || keyIndex < 0) return unknownResult;
                byte[] certBlock = blocks.get(certificateIndex);
                byte[] keyBlock = blocks.get(keyIndex);
                return loadPrivateKey(certBlock, keyBlock, decodeTransform);
            }
        } else {
            byte[] singleBlock = blocks.get(0);
            String pemText = toPemText(singleBlock);
            if (pemText != null) {
                List<MatchResult> pemBlocks = PEM_BLOCK_PATTERN.matcher(pemText).results().toList();
                // In a single bundle the first block whose label contains PRIVATE KEY is the key
                // and the first other block is the certificate; any further blocks are ignored.
                MatchResult keyBlock = pemBlocks.stream().filter(b -> b.group(1).contains("PRIVATE KEY")).findFirst().orElse(null);
                MatchResult certBlock = pemBlocks.stream().filter(b -> !b.group(1).contains("PRIVATE KEY")).findFirst().orElse(null);
                if (keyBlock != null && certBlock != null) {
                    Charset charset = StandardCharsets.UTF_8;
                    // The whole matched block text, markers included, is re-encoded so that
                    // loadPrivateKey can run it through decodePem again.
                    byte[] certBytes = certBlock.group().getBytes(charset);
                    byte[] keyBytes = keyBlock.group().getBytes(charset);
                    return loadPrivateKey(certBytes, keyBytes, decodeTransform);
                }
                // Without both parts, BEGIN headers are counted. More headers than complete blocks
                // means an unterminated block and gives MALFORMED; otherwise the result is
                // UNKNOWN. Example: one BEGIN CERTIFICATE line with no END counts 1 header against
                // 0 blocks.
                Matcher certHeaders = headerPattern.matcher(pemText);
                while (certHeaders.find()) {
                    headerCount++;
                }
                return headerCount != pemBlocks.size() ? KeyLoadFailure.MALFORMED : unknownResult;
            }
        }
        // Also reached for a single block that is not PEM text.
        return unknownResult;
    }

    /* Returns the text if it starts with a PEM header after leading whitespace, else null. */
    public static String toPemText(byte[] bytes) {
        // The bytes are decoded as ISO-8859-1, and only the prefix after leading
        // whitespace is inspected.
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        int length = s.length();
        int i = 0;
        CharSequence trimmed;
        while (true) {
            if (i >= length) {
                // Empty or all-whitespace input leaves nothing to match, so it returns null.
                trimmed = "";
                break;
            }
            if (!Character.isWhitespace(s.charAt(i))) {
                trimmed = s.subSequence(i, s.length());
                break;
            }
            i++;
        }
        boolean startsWith = trimmed.toString().startsWith("-----BEGIN");
        // The untrimmed string is returned with its leading whitespace; the block regexes search
        // rather than anchor, so the whitespace does not stop them matching.
        return startsWith ? s : null;
    }
}
