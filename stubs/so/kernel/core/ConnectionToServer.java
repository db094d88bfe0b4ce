/* Stand-in for the client kernel: the connection to the server, here the in-process Server. */
package so.kernel.core;

import java.rmi.RemoteException;

import so.kernel.core.events.ServerEvent;
import so.kernel.core.exceptions.ServerTemporaryOutException;

public class ConnectionToServer {

	private static final ConnectionToServer CONNECTION = new ConnectionToServer();

	public static ConnectionToServer getConnection() {
		return CONNECTION;
	}

	public ServerEvent applyEvent(String binderName, int shortcutId, ServerEvent event) throws RemoteException, ServerTemporaryOutException {
		return Server.applyEvent(binderName, event);
	}
}
