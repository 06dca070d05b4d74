/*
 * Stand-in for the gearman-java client (org.gearman:gearman-java): where a gearmand listens.
 */
package org.gearman.common;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class GearmanNIOJobServerConnection {

	private static final int CONNECT_TIMEOUT_MILLIS = 3000;

	private final String host;
	private final int port;

	public GearmanNIOJobServerConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public Socket open() throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
