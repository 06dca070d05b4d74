/*
 * Stand-in for the gearman-java client (org.gearman:gearman-java), whose served releases hang on
 * JDK 17. Only the members that the project calls, speaking the Gearman binary protocol.
 */
package org.gearman.client;

import java.io.IOException;
import java.util.concurrent.Future;

import org.gearman.common.GearmanNIOJobServerConnection;

public interface GearmanClient {

	/** Adds the server when it can be reached; false otherwise. */
	boolean addJobServer(GearmanNIOJobServerConnection connection);

	/** Submits the job to the first reachable server; throws when none can take it. */
	Future<GearmanJobResult> submit(GearmanJob job) throws IOException;

	void shutdown();
}
