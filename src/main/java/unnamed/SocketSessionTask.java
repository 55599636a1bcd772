/*
 * Runs as a Supplier that starts a projection connection for a socket and stores the resulting
 * Connection2 in a shared ValueHolder4.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import java.net.InetAddress;
import java.net.Socket;

public final class SocketSessionTask implements Function0 {
    public final Socket socket;
    public final Disconnected sessionFilter;
    public final ProjectionSession connectionManager;
    public final ValueHolder4 holder;
    public final ConnectSource scope;

    public SocketSessionTask(Socket socket, Disconnected sessionFilter, ProjectionSession connectionManager, ValueHolder4 valueHolder4, ConnectSource connectSource) {
        this.socket = socket;
        this.sessionFilter = sessionFilter;
        this.connectionManager = connectionManager;
        this.holder = valueHolder4;
        this.scope = connectSource;
    }

    @Override
    public final Object invoke() {
        // A closed socket, or a filter that refuses a restart from the current session state,
        // leaves holder unchanged. A null filter always allows the start.
        if (!this.socket.isClosed()) {
            Disconnected filter = this.sessionFilter;
            ProjectionSession manager = this.connectionManager;
            if (filter == null || filter.canRestartFrom((ProjectionEventSource) manager.sessionState.getValue())) {
                StringBuilder append = new StringBuilder("the socket from ");
                InetAddress inetAddress = this.socket.getInetAddress();
                // The description is "the socket from " plus the host address, or the text "null"
                // when the socket has no address.
                Connection2 connection2 = ProjectionSession.startConnection(manager, this.scope, append.append(inetAddress != null ? inetAddress.getHostAddress() : null).toString(), filter);
                this.holder.value = connection2;
            }
        }
        return Unit.INSTANCE;
    }
}
