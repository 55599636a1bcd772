/*
 * Builds RTSP response bytes and splits a received byte buffer into RTSP requests. parseMessages
 * finds each header block by its blank-line terminator, reads it as 7-bit text and stores header
 * names in lower case. It then takes a Content-Length body and returns the parsed requests
 * together with the unconsumed bytes, so the caller can prepend them to the next read. An
 * oversized header block or a bad length makes it return CoordinatorBehaviorHolder.DEFAULT
 * instead. buildResponse writes a status line, echoes the request's CSeq and sets Content-Length
 * through setHeader, which replaces or appends so each name appears once.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.Pair;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class RtspMessages {

    /**
     * CRLF CRLF ends a header block; its length of 4 bounds the scan and gives the body's start
     * offset.
     */
    public static final byte[] headerTerminator = "\r\n\r\n".getBytes(CharsetConstants2.US_ASCII);

    /**
     * The response carries the body bytes in extra, the status code in position and the header
     * pairs in payload, and the version is echoed from the request, so a 404 to an RTSP/1.0
     * request starts with "RTSP/1.0 404 Not Found".
     */
    public static byte[] buildResponse(RtspRequest request, ComplexColorParser response) {
        byte[] body = (byte[]) response.extra;
        int code = response.position;
        String version = request.version;

        String reason;
        // Any code other than 400, 404, 470 or 500 is labelled "OK", so a 201 would also read "201
        // OK".
        if (code != 400) {
            if (code != 404) {
                if (code != 470) {
                    if (code != 500) {
                        reason = "OK";
                    } else {
                        reason = "Internal Server Error";
                    }
                } else {
                    reason = "Connection Authorization Required";
                }
            } else {
                reason = "Not Found";
            }
        } else {
            reason = "Bad Request";
        }

        // Headers are copied into a new list so that setHeader edits the copy and not the
        // response's own list.
        ArrayList<Pair> collectionHeaders = new ArrayList<>((List) response.payload);

        // parseMessages stores header names in lower case, so the lookup uses "cseq" while the
        // response writes "CSeq".
        String cseq = (String) request.headers.get("cseq");
        if (cseq != null) {
            setHeader("CSeq", cseq, collectionHeaders);
        }

        // Always set, overwriting any Content-Length already in the response headers; an empty
        // body gives "0".
        String contentLength = String.valueOf(body.length);
        setHeader("Content-Length", contentLength, collectionHeaders);

        // Build headers string
        StringBuilder sb = new StringBuilder();
        sb.append(version).append(' ').append(code).append(' ').append(reason).append("\r\n");

        Iterator allHttpPairs = collectionHeaders.iterator();
        while (allHttpPairs.hasNext()) {
            Pair pair = (Pair) allHttpPairs.next();
            String key = (String) pair.getFirst();
            String value = (String) pair.getSecond();
            sb.append(key).append(": ").append(value).append("\r\n");
        }
        sb.append("\r\n");

        byte[] headerBytes = sb.toString().getBytes(CharsetConstants2.US_ASCII);
        // Only the header text is ASCII-encoded; the body bytes are appended unchanged after the
        // blank line.
        return ByteArrays.plus(headerBytes, body);
    }

    /**
     * The parameter names don't match their roles: the first is the header name, the second its
     * value and the third the list. The first pair whose key matches the name through
     * Objects.equals is replaced in place, keeping its position; otherwise the
     * pair is appended at the end.
     */
    public static final void setHeader(String collectionHeaders, String cseq, ArrayList<Pair> contentLength) {
        int index = 0;
        Iterator iterator = contentLength.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                if (!java.util.Objects.equals(((Pair) element).getFirst(), collectionHeaders)) {
                    index++;
                    continue;
                }
                break;
            } else {
                // -1 marks that no pair with this name was found.
                index = -1;
                break;
            }
        }

        if (index >= 0) {
            contentLength.set(index, new Pair(collectionHeaders, cseq));
        } else {
            contentLength.add(new Pair(collectionHeaders, cseq));
        }
    }

    public static ProjectionUtils parseMessages(byte[] buffer) {

        ArrayList result = new ArrayList();
        int offset = 0;

        // Each pass consumes one complete message, and offset always points at the start of the
        // next unparsed one.
        while (offset < buffer.length) {
            int terminator = -1;

            // When fewer than 4 bytes remain after offset, the scan is skipped and terminator
            // stays -1.
            if (offset <= buffer.length - headerTerminator.length) {
                for (int i = offset; i <= buffer.length - headerTerminator.length; i++) {
                    boolean isMatch = true;
                    for (int j = 0; j < headerTerminator.length; j++) {
                        if (buffer[i + j] != headerTerminator[j]) {
                            isMatch = false;
                            break;
                        }
                    }
                    if (isMatch) {
                        terminator = i;
                        break;
                    }
                }
            }

            // The header block may span at most 65536 bytes, measured to the terminator or, if
            // none has arrived yet, to the buffer end, so a long unterminated run fails instead of
            // waiting for more data.
            if ((terminator < 0 ? buffer.length : terminator) - offset > 65536) {
                return CoordinatorBehaviorHolder.DEFAULT;
            }

            if (terminator < 0) {
                // No terminator yet: the messages parsed so far are returned, with the rest kept
                // as the unconsumed tail.
                return new ItemsWithData(result, ByteArrays.copyRange(offset, buffer.length, buffer));
            }

            int headerLength = terminator - offset;
            char[] headerChars = new char[headerLength];
            for (int i = 0; i < headerLength; i++) {
                // Masking the high bit maps every byte to a 7-bit char, so non-ASCII bytes are
                // altered rather than rejected.
                headerChars[i] = (char) (buffer[offset + i] & 0x7F); // Ensure 7-bit ASCII
            }
            String headerString = new String(headerChars);

            List rawLines = StringsKt.split(headerString, new String[]{"\r\n"}, false, 0);
            // The first line is the start line, split on spaces into method, URI and version.
            List startLineTokens = StringsKt.split((CharSequence) rawLines.get(0), new char[]{' '}, false, 0);

            HashMap headers = new HashMap();
            Iterator iterator = kotlin.collections.CollectionsKt.drop(rawLines, 1).iterator();
            while (iterator.hasNext()) {
                String line = (String) iterator.next();

                int delimiterIndex = StringsKt.indexOf(line, ':', 0, false);
                // Header lines without a colon are dropped.
                if (delimiterIndex < 0) continue; // Skip invalid header lines

                CharSequence keyRaw = line.substring(0, delimiterIndex);
                CharSequence trimmedKey = StringsKt.trim((CharSequence) keyRaw);
                Locale locale = Locale.ROOT;
                String key = trimmedKey.toString().toLowerCase(locale);

                CharSequence valueRaw = line.substring(delimiterIndex + 1);
                CharSequence trimmedValue = StringsKt.trim((CharSequence) valueRaw);
                String value = trimmedValue.toString();

                // For a repeated header name the later line wins, because put overwrites the
                // earlier value.
                headers.put(key, value);
            }

            // Only the leading digits are kept (':' is the char after '9'), so "120abc" becomes
            // "120" and "abc" becomes "", which counts as no body.
            String lengthStr = (String) headers.get("content-length");
            if (lengthStr != null) {
                int i = 0;
                int lengthStrLen = lengthStr.length();
                while (true) {
                    if (i >= lengthStrLen) {
                        break;
                    }
                    char charAt = lengthStr.charAt(i);
                    if ('0' > charAt || charAt >= ':') {
                        lengthStr = lengthStr.substring(0, i);
                        break;
                    }
                    i++;
                }
            } else {
                lengthStr = null;
            }
            String num = lengthStr != null ? lengthStr : "";

            Integer contentLength;
            if (num.length() == 0) {
                contentLength = 0;
            } else {
                // Parsing as BigInteger avoids overflow on long digit strings; a value above
                // 1048576 or an unparsable one leaves contentLength null and fails the whole
                // parse.
                BigInteger digitsBigInt = kotlin.text.StringsKt.toBigIntegerOrNull(num);

                if (digitsBigInt != null && digitsBigInt.compareTo(BigInteger.valueOf(1048576L)) <= 0) {
                    contentLength = digitsBigInt.intValue();
                } else {
                    contentLength = null;
                }
            }

            if (contentLength == null) {
                return CoordinatorBehaviorHolder.DEFAULT;
            }

            int bodyStart = terminator + headerTerminator.length;
            // An incomplete body ends the loop, so the tail returned starts at this message's
            // header and is parsed again once more bytes arrive.
            if (bodyStart + contentLength > buffer.length) {
                break;
            }

            String method = (String) startLineTokens.get(0);
            // A missing URI becomes "" and a missing version becomes "RTSP/1.0".
            String uri = 1 < startLineTokens.size() ? (String) startLineTokens.get(1) : "";
            String version = 2 < startLineTokens.size() ? (String) startLineTokens.get(2) : "RTSP/1.0";

            byte[] body = ByteArrays.copyRange(bodyStart, bodyStart + contentLength, buffer);

            RtspRequest message = new RtspRequest(method, uri, version, headers, body);
            result.add(message);

            // For example, a terminator at 40 with length 10 gives bodyStart 44 and a next offset
            // of 54.
            offset = bodyStart + contentLength;
        }

        // The leftover bytes, empty when the buffer ended exactly on a message boundary.
        return new ItemsWithData(result, ByteArrays.copyRange(offset, buffer.length, buffer));
    }
}
