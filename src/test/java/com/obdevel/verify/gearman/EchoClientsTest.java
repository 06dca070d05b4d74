package com.obdevel.verify.gearman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Needs gearmand and the updateIndex worker (scripts/servers.sh start). */
public class EchoClientsTest {

	@Test
	public void setCoreBuildsTheRequestThatCallSends() throws Exception {
		EchoClients client = new EchoClients();
		Map<String, String> params = client.setCore(null, new StringBuffer("11,12"), "recoveryStatus", null, "shop");
		assertEquals("verify", params.get("user"));
		assertEquals("product", params.get("index"));
		assertEquals("[11,12]", params.get("id"));
		assertTrue(client.call(params, false));
		assertTrue(client.call(new HashMap<String, String>(Map.of("user", "verify")), true));
		assertFalse(client.call(new HashMap<String, String>(Map.of("user", "verify")), false));
		assertEquals(null, client.setCore(null, new StringBuffer(), "recoveryStatus", null, "shop"));
		client.shutdown();
	}
}
