/*
 * Checks JedisQueue counters: adding one per listed key, setting keys to -100 or 1, listing keys
 * and deleting them.
 */
package com.obdevel.sphinx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class JedisQueueTest {

	@Test
	public void countsMarksAndDeletes() {
		// Each listed occurrence adds one, so queue_a listed twice reaches 2.
		JedisQueue.putAllValuePlusOne(Arrays.asList("queue_a", "queue_a", "queue_b"));
		assertEquals(2, JedisQueue.get("queue_a"));
		assertEquals(1, JedisQueue.get("queue_b"));

		// The value is set to -100 rather than reduced: 2 becomes -100.
		JedisQueue.putAllValueMinus100(new String[] {"queue_a"});
		assertEquals(-100, JedisQueue.get("queue_a"));
		JedisQueue.putAllValueOne(new String[] {"queue_a"});
		assertEquals(1, JedisQueue.get("queue_a"));

		// keys() is taken before the deletes. The sort is needed because key order is not fixed,
		// and the assertion expects only these two keys in the store.
		String[] before = JedisQueue.keys();
		JedisQueue.del("queue_a");
		JedisQueue.del("queue_b");
		assertFalse(JedisQueue.contains("queue_a"));
		// A deleted key reads as 0.
		assertEquals(0, JedisQueue.get("queue_b"));
		Arrays.sort(before);
		assertArrayEquals(new String[] {"queue_a", "queue_b"}, before);
	}
}
