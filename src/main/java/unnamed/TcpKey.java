/*
 * Identifies a TCP connection by local and remote strings, service port and direction; equals and
 * hashCode cover all four fields, so instances work as hash keys.
 */
package unnamed;

public final class TcpKey implements ConnectionKey {
    public final String local;
    public final String remote;
    public final int servicePort;
    public final boolean inbound;

    public TcpKey(String local, String remote, int servicePort, boolean inbound) {
        this.local = local;
        this.remote = remote;
        this.servicePort = servicePort;
        this.inbound = inbound;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is equal at once; otherwise every field must match, strings compared
        // with equals, so a null local or remote throws NullPointerException.
        if (this != obj) {
            if (obj instanceof TcpKey) {
                TcpKey other = (TcpKey) obj;
                if (this.local.equals(other.local) && this.remote.equals(other.remote)
                        && this.servicePort == other.servicePort && this.inbound == other.inbound) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        return ((KeyLogUtils.hash3(this.local.hashCode() * 31, 31, this.remote) + this.servicePort) * 31) + (((!this.inbound ? 1237 : 1231)));
    }

    @Override
    public final String toString() {
        return new StringBuilder("Tcp(local=").append(this.local).append(", remote=").append(this.remote)
                .append(", servicePort=").append(this.servicePort).append(", inbound=").append(this.inbound).append(')').toString();
    }
}
