/*
 * Cache key for a URL given either as text or as a URL object, paired with the fixed default
 * headers from b11.a. Equality, hashing, toString and the digest bytes all use the text form, so a
 * String key and a URL key with the same text are equal. getUrl lazily builds an escaped
 * java.net.URL from that text and caches it.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public final class UrlKey implements h91 {
    public final String stringUrl;

    public final URL url;
    public String encodedSpec;
    public URL javaUrl;
    public volatile byte[] keyBytes;
    public final b11 headers;
    public int hash;

    public UrlKey(String stringUrl) {
        ka1 defaultHeaders = b11.a;
        this.url = null;
        if (TextUtils.isEmpty(stringUrl)) {
            Requirements.fail("Must not be null or empty");
            throw null;
        }
        this.stringUrl = stringUrl;
        kb0.c(defaultHeaders, "Argument must not be null");
        this.headers = defaultHeaders;
    }

    public UrlKey(URL url) {
        ka1 defaultHeaders = b11.a;
        kb0.c(url, "Argument must not be null");
        this.url = url;
        this.stringUrl = null;
        kb0.c(defaultHeaders, "Argument must not be null");
        this.headers = defaultHeaders;
    }

    @Override
    public final void b(MessageDigest digest) {
        if (this.keyBytes == null) {
            // The bytes are computed once, in charset h91.a_2. The field is volatile, so a racing
            // thread at worst recomputes the same bytes.
            this.keyBytes = this.getUrlString().getBytes(h91.a_2);
        }

        digest.update(this.keyBytes);
    }

    public final String getUrlString() {
        // Text given at construction takes precedence over the URL object.
        if (this.stringUrl != null) {
            return this.stringUrl;
        }
        kb0.c(this.url, "Argument must not be null");
        return this.url.toString();
    }

    public final URL getUrl() throws MalformedURLException {
        if (this.javaUrl == null) {
            if (TextUtils.isEmpty(this.encodedSpec)) {
                String spec = this.stringUrl;
                if (TextUtils.isEmpty(spec)) {
                    kb0.c(this.url, "Argument must not be null");
                    spec = this.url.toString();
                }

                // Uri.encode percent-escapes every character other than letters, digits and the
                // allowed list. '%' is in that list, so existing escapes survive. Example: a space
                // becomes %20.
                this.encodedSpec = Uri.encode(spec, "@#&=*+-_.,:!?()/~'%;$");
            }

            this.javaUrl = new URL(this.encodedSpec);
        }

        return this.javaUrl;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof UrlKey) {
            UrlKey key = (UrlKey) other;
            return this.getUrlString().equals(key.getUrlString()) && this.headers.equals(key.headers);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Zero means not yet computed, so a hash that really is 0 is recomputed on every call,
        // giving the same result each time.
        if (this.hash == 0) {
            this.hash = this.getUrlString().hashCode();
            this.hash = 31 * this.hash + this.headers.hashCode();
        }

        return this.hash;
    }

    @Override
    public final String toString() {
        return this.getUrlString();
    }
}
