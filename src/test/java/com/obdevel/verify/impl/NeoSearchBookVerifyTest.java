/*
 * Drives NeoSearchBookVerify end to end and checks its effect by reading the log of JSON requests
 * that the updateIndex worker writes. Each batch is a list of maps built by books, keyed by the
 * field names that params hands the verifier, so id and type are read from "itemId" and "bizType".
 * runWork is checked right after it returns, whereas work and the Spring async bean send from
 * another thread, so those tests poll the log through awaitRequestFor. The task name picks the
 * action, status or trust sent, and type "1" goes to shop requests, "2" to bookstall ones.
 */
package com.obdevel.verify.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.obdevel.verify.async.SpringContextUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Needs gearmand and the updateIndex worker (scripts/servers.sh start). */
public class NeoSearchBookVerifyTest {

	/** Ids of this run, so that the worker's log of earlier runs does not answer for it. */
	static final String RUN = String.valueOf(System.currentTimeMillis());

	/** The requests the updateIndex worker has taken, one a line. */
	static String workerLog() throws Exception {
		String dir = System.getenv().getOrDefault("SERVERS_DIR", "/tmp/book-search-servers");
		// The whole log is read on each call, so every lookup sees lines appended since the
		// previous one.
		return new String(Files.readAllBytes(Path.of(dir, "update-index.log")), StandardCharsets.UTF_8);
	}

	/** The worker's request line that carries exactly these ids. */
	static String requestFor(String ids) throws Exception {
		for (String line : workerLog().split("\n")) {
			// The brackets on both sides make "[X01]" miss a request for "[X01,X02]" and also miss
			// an id that merely ends in X01.
			if (line.contains("\"id\":[" + ids + "]")) {
				return line;
			}
		}
		// An empty string means "not logged yet"; awaitRequestFor tests for exactly that.
		return "";
	}

	/** The same, waiting up to ten seconds for a request sent from another thread. */
	static String awaitRequestFor(String ids) throws Exception {
		// 100 tries at 100 ms each give the ten seconds, ending early once the line is found.
		for (int i = 0; i < 100 && requestFor(ids).isEmpty(); i++) {
			Thread.sleep(100);
		}
		// Looks once more after the last sleep, so the result may still be empty when the worker
		// never logged it.
		return requestFor(ids);
	}

	static HashMap<String, String> params(String task) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("task", task);
		params.put("fieldName", "itemId");
		params.put("typeField", "bizType");
		return params;
	}

	/**
	 * Expects an even number of arguments, id then type, e.g. ("a","1","b","2") gives two books.
	 */
	static List<Map<String, Object>> books(String... idAndType) {
		List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < idAndType.length; i += 2) {
			books.add(new HashMap<String, Object>(Map.of("itemId", idAndType[i], "bizType", idAndType[i + 1])));
		}
		return books;
	}

	@Test
	public void approveAndDeleteReachTheIndexUpdater() throws Exception {
		NeoSearchBookVerify verify = new NeoSearchBookVerify();
		HashMap<String, String> approve = params("Approve");
		// With origin AUTO the request is sent as user smartVerify; the Delete below, without an
		// origin, goes as user verify.
		approve.put("origin", "AUTO");
		// runWork sends before it returns, so the log is read at once without waiting.
		assertTrue(verify.runWork(approve, books(RUN + "01", "1")));
		assertTrue(requestFor(RUN + "01").contains("\"action\":\"updateStatus\""));
		assertTrue(requestFor(RUN + "01").contains("\"status\":\"1\""));
		assertTrue(requestFor(RUN + "01").contains("\"user\":\"smartVerify\""));
		assertTrue(verify.runWork(params("Delete"), books(RUN + "02", "1")));
		assertTrue(requestFor(RUN + "02").contains("\"action\":\"deleteStatus\""));
		assertTrue(requestFor(RUN + "02").contains("\"user\":\"verify\""));
	}

	@Test
	public void shopAndBookstallIdsGoInTheirOwnRequests() throws Exception {
		// Types 1, 2, 2 split into one shop request with id 11 and one bookstall request with ids
		// 12 and 13.
		assertTrue(new NeoSearchBookVerify().runWork(params("doMarkIncrOne"), books(RUN + "11", "1", RUN + "12", "2", RUN + "13", "2")));
		// The order of ids inside the bookstall request is not fixed, so both orders are looked
		// up; the one that is absent adds an empty string.
		String bookstall = requestFor(RUN + "12," + RUN + "13") + requestFor(RUN + "13," + RUN + "12");
		// The found text is the failure message, showing what the worker actually received.
		assertTrue(bookstall, bookstall.contains("\"type\":\"bookstall\"") && bookstall.contains("\"trust\":\"1\""));
		assertTrue(requestFor(RUN + "11").contains("\"type\":\"shop\""));
		assertTrue(new NeoSearchBookVerify().runWork(params("doToBeMark"), books(RUN + "14", "1", RUN + "15", "2")));
		// doToBeMark splits the batch the same way but sends trust "-100" instead of "1".
		assertTrue(requestFor(RUN + "15").contains("\"type\":\"bookstall\"") && requestFor(RUN + "15").contains("\"trust\":\"-100\""));
	}

	@Test
	public void unknownActionsAndEmptyBatchesAreRefused() {
		NeoSearchBookVerify verify = new NeoSearchBookVerify();
		// An unknown task, an empty batch and a type other than 1 or 2 all make runWork return
		// false.
		assertFalse(verify.runWork(params("Promote"), books(RUN + "21", "1")));
		assertFalse(verify.runWork(params("Approve"), books()));
		assertFalse(verify.runWork(params("Approve"), books(RUN + "22", "9")));
	}

	@Test
	public void workHandsTheBatchToTheWorkerAsynchronously() throws Exception {
		// work returns at once, so the request is awaited rather than read directly.
		assertTrue(new NeoSearchBookVerify().work(params("Frozen"), books(RUN + "31", "1")));
		assertTrue(awaitRequestFor(RUN + "31").contains("\"status\":\"4\""));
	}

	@Test
	public void theSpringAsyncBeanRunsTheVerificationOnAnotherThread() throws Exception {
		CompletableFuture<Thread> ranOn = new CompletableFuture<Thread>();
		// The subclass records the thread runWork runs on, then does the normal work.
		NeoSearchBookVerify verify = new NeoSearchBookVerify() {
			@Override
			public boolean runWork(HashMap<String, String> params, List<Map<String, Object>> maps) {
				ranOn.complete(Thread.currentThread());
				return super.runWork(params, maps);
			}
		};
		SpringContextUtil.getSpringAsyncBean().searchAsync(verify, params("Reject"), books(RUN + "41", "1"));
		// Fails after ten seconds if runWork never ran, and fails when it ran on the test's own
		// thread.
		assertNotSame(Thread.currentThread(), ranOn.get(10, TimeUnit.SECONDS));
		assertTrue(awaitRequestFor(RUN + "41").contains("\"status\":\"2\""));
	}
}
