/*
 * Runs EchoClients against a live gearmand and Redis. setCore turns a comma-joined id buffer, an
 * action, an optional where clause and a type into a request map, and call submits that map. The
 * second test stops gearmand and checks that the unsent request lands in the Redis failure list,
 * then restarts the servers.
 */
package com.obdevel.verify.gearman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdevel.sphinx.config.Constant;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/** Needs gearmand and the updateIndex worker (scripts/servers.sh start). */
public class EchoClientsTest {

	@Test
	public void setCoreBuildsTheRequestThatCallSends() throws Exception {
		EchoClients client = new EchoClients();
		// Ids "11,12" come back wrapped in brackets as "[11,12]", with user and index filled in by
		// setCore itself.
		Map<String, String> params = client.setCore(null, new StringBuffer("11,12"), "recoveryStatus", null, "shop");
		assertEquals("verify", params.get("user"));
		assertEquals("product", params.get("index"));
		assertEquals("[11,12]", params.get("id"));
		assertTrue(client.call(params, false));
		// With true as second argument a map holding only the user is accepted; with false the
		// same map is refused.
		assertTrue(client.call(new HashMap<String, String>(Map.of("user", "verify")), true));
		assertFalse(client.call(new HashMap<String, String>(Map.of("user", "verify")), false));
		assertEquals(null, client.setCore(null, new StringBuffer(), "recoveryStatus", null, "shop"));
		assertEquals("userId = 501", client.setCore(null, new StringBuffer(), "recoveryStatus", "userId = 501", "shop").get("where"));
		client.shutdown();
	}

	private static void shell(String command) throws Exception {
		// inheritIO shows the command's output in the test log, and waitFor makes the next step
		// start only after the command has finished.
		new ProcessBuilder("bash", "-c", command).inheritIO().start().waitFor();
	}

	/** Stops gearmand for a moment: a request that cannot be submitted goes to the failure queue. */
	@Test
	public void anUnsubmittedRequestGoesToTheRedisFailureQueue() throws Exception {
		String dir = System.getenv().getOrDefault("SERVERS_DIR", "/tmp/book-search-servers");
		shell("kill $(cat " + dir + "/gearmand.pid); while (exec 3<>/dev/tcp/127.0.0.1/4730) 2>/dev/null; do sleep 0.1; done");
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			// Empties the list first so the lpop below reads this test's entry and not one left by
			// an earlier run.
			jedis.del(Constant.FailureQueueName);
			EchoClients client = new EchoClients();
			assertFalse(client.call(client.setCore(null, new StringBuffer("31"), "updateStatus", null, "shop"), false));
			assertTrue(jedis.lpop(Constant.FailureQueueName).contains("\"id\":[31]"));
		} finally {
			// Restarts the servers even when an assertion fails, so later tests find gearmand
			// running again.
			shell("bash scripts/servers.sh start");
		}
	}
}
