/*
 * Stand-in for the gearman-java client (org.gearman:gearman-java), whose served releases hang on
 * JDK 17. Speaks the Gearman binary protocol to a real gearmand: SUBMIT_JOB, then JOB_CREATED,
 * then WORK_COMPLETE with the result, or WORK_FAIL / WORK_EXCEPTION.
 */
package org.gearman.client;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.gearman.common.GearmanNIOJobServerConnection;

/**
 * Unlike the gearman-java client, which drives its job server connections through NIO selectors,
 * this stub opens a blocking socket for each submit and waits for the result on a daemon thread of
 * its own.
 */
public class GearmanClientImpl implements GearmanClient {

	private static final int REQ = 0x00524551; // "\0REQ"
	private static final int RES = 0x00524553; // "\0RES"
	private static final int SUBMIT_JOB = 7;
	private static final int JOB_CREATED = 8;
	private static final int WORK_COMPLETE = 13;
	private static final int WORK_FAIL = 14;
	private static final int ERROR = 19;
	private static final int WORK_EXCEPTION = 25;

	private final List<GearmanNIOJobServerConnection> servers = new ArrayList<GearmanNIOJobServerConnection>();

	public boolean addJobServer(GearmanNIOJobServerConnection connection) {
		try (Socket socket = connection.open()) {
			servers.add(connection);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public Future<GearmanJobResult> submit(GearmanJob job) throws IOException {
		for (GearmanNIOJobServerConnection server : servers) {
			Socket socket;
			try {
				socket = server.open();
			} catch (IOException e) {
				continue;
			}
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.write(job.getFunctionName().getBytes(StandardCharsets.UTF_8));
				body.write(0);
				body.write(job.getUniqueId().getBytes(StandardCharsets.UTF_8));
				body.write(0);
				body.write(job.getData());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				out.writeInt(REQ);
				out.writeInt(SUBMIT_JOB);
				out.writeInt(body.size());
				body.writeTo(out);
				out.flush();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				if (readPacket(in).type != JOB_CREATED) {
					throw new IOException("job not created by " + server);
				}
				FutureTask<GearmanJobResult> result = new FutureTask<GearmanJobResult>(() -> awaitResult(socket, in));
				Thread thread = new Thread(result, "gearman-job");
				thread.setDaemon(true);
				thread.start();
				return result;
			} catch (IOException e) {
				socket.close();
			}
		}
		throw new IOException("no job server reachable: " + servers);
	}

	/**
	 * Only forgets the servers and closes no connections, unlike the library's shutdown, so a
	 * submitted job's socket stays open until its waiting thread returns.
	 */
	public void shutdown() {
		servers.clear();
	}

	private static GearmanJobResult awaitResult(Socket socket, DataInputStream in) throws IOException {
		try (socket) {
			while (true) {
				Packet packet = readPacket(in);
				if (packet.type == WORK_COMPLETE) {
					int handleEnd = indexOfZero(packet.data);
					return new GearmanJobResult(Arrays.copyOfRange(packet.data, handleEnd + 1, packet.data.length));
				}
				if (packet.type == WORK_FAIL || packet.type == WORK_EXCEPTION) {
					return new GearmanJobResult(new byte[0]);
				}
				if (packet.type == ERROR) {
					throw new IOException(new String(packet.data, StandardCharsets.UTF_8));
				}
			}
		}
	}

	private record Packet(int type, byte[] data) {
	}

	private static Packet readPacket(DataInputStream in) throws IOException {
		if (in.readInt() != RES) {
			throw new IOException("not a Gearman response");
		}
		int type = in.readInt();
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return new Packet(type, data);
	}

	private static int indexOfZero(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if (data[i] == 0) {
				return i;
			}
		}
		return data.length;
	}
}
