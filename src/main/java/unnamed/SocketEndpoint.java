/*
 * Result value naming an IP to connect to on the fixed port 5277; equality and hash depend only on
 * the IP.
 */
package unnamed;

public final class SocketEndpoint implements Outcome {
    public final String ip;

    public SocketEndpoint(String ip) {
        // getClass rejects a null IP with NullPointerException.
        ip.getClass();
        this.ip = ip;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof SocketEndpoint) && java.util.Objects.equals(this.ip, ((SocketEndpoint) obj).ip);
    }

    @Override
    public final int hashCode() {
        // Combines the IP's hash with the fixed port: hash * 31 + 5277.
        return (this.ip.hashCode() * 31) + 5277;
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendTwo(new StringBuilder("ConnectSocket(ip="), this.ip, ", port=5277)");
    }
}
