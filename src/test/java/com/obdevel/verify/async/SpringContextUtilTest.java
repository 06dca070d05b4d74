/*
 * Checks that executorsAsyncMethod runs the supplied verifier's runWork on a thread other than the
 * caller's.
 */
package com.obdevel.verify.async;

import static org.junit.Assert.assertNotSame;

import com.obdevel.verify.interfaces.INeoDataBookVerify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SpringContextUtilTest {

	/** The caller's own verifier, as the caller hands it in: records the thread it runs on. */
	private static class Recorder implements INeoDataBookVerify {
		final CompletableFuture<Thread> ranOn = new CompletableFuture<Thread>();

		public String work(HashMap<String, String> params, List<Map<String, Object>> maps) {
			return null;
		}

		public String runWork(HashMap<String, String> params, List<Map<String, Object>> maps) {
			ranOn.complete(Thread.currentThread());
			return "ok";
		}
	}

	@Test
	public void executorsAsyncMethodRunsTheCallersVerifierOnAnotherThread() throws Exception {
		Recorder recorder = new Recorder();
		SpringContextUtil.getInstance().executorsAsyncMethod(recorder, new HashMap<String, String>(),
				new ArrayList<Map<String, Object>>());
		// Waits at most 10 seconds. If runWork never runs, a TimeoutException fails the test.
		assertNotSame(Thread.currentThread(), recorder.ranOn.get(10, TimeUnit.SECONDS));
	}
}
