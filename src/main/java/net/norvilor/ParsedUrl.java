/*
 * Reduces a d_2 to a host, a port and its string form, filling a missing port from the scheme.
 * Equality and hashing use only that string, so two instances with the same text are equal.
 */
package net.norvilor;

import A.d_2;

public final class ParsedUrl {
    public final String host;
    public final int port;
    public final String url;

    public ParsedUrl(d_2 urlParts) {
        int port = urlParts.b;
        String scheme = (String) urlParts.c;
        // Without an explicit port, use the scheme's default one
        if (port == -1) {
            if (scheme.equals("http")) {
                port = 80;
            } else if (scheme.equals("https")) {
                port = 443;
            } else {
                // Any other scheme keeps -1, so callers must handle an unknown port.
                port = -1;
            }
        }
        this.port = port;
        this.host = (String) urlParts.d;
        this.url = urlParts.toString();
    }

    /** Returns the value of a hexadecimal digit, or -1 if the char is not one. */
    public static int hexValue(char c) {
        // Subtracting a base digit maps each range to zero, e.g. 'c' - 'a' = 2 gives 12, while 'G'
        // fails all three ranges and gives -1.
        int i = c - '0';
        if (i <= 9 && i >= 0) {
            return i;
        }
        int i2 = c - 'A';
        if (i2 <= 5 && i2 >= 0) {
            return i2 + 10;
        }
        int i3 = c - 'a';
        if (i3 > 5 || i3 < 0) {
            return -1;
        }
        return i3 + 10;
    }

    /**
     * Comparison uses only the stored string, consistent with hashCode.
     */
    public final boolean equals(Object obj) {
        return (obj instanceof ParsedUrl) && ((ParsedUrl) obj).url.equals(this.url);
    }

    public final int hashCode() {
        return this.url.hashCode();
    }

    public final String toString() {
        return this.url;
    }
}
