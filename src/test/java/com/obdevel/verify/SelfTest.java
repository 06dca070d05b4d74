/*
 * Checks Self's logging and array helpers. writeXML appends a CRLF-ended line to a log file in the
 * working directory whose name holds the day's date. An exception adds its toString after ", ",
 * and mergeArray fills a target array from several sources in order.
 */
package com.obdevel.verify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.obdevel.sphinx.config.Constant;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class SelfTest {

	/** Today's log file (conf.xml: trust-info-(yyyy-MM-dd).log, dated in GMT+08). */
	private static String todaysLog(String kind) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The name is dated in GMT+08 to match the log's naming, so the right file is read near
		// midnight in any local zone.
		day.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		Path log = Path.of("trust-" + kind + "-" + day.format(new Date()) + ".log");
		return new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
	}

	@Test
	public void writeXMLAppendsToTheDatedLogFile() throws Exception {
		// nanoTime makes the line unique, so text left by an earlier run cannot pass the check.
		String line = "self test " + System.nanoTime();
		Self.writeXML(Constant.TRUST_INFO, line);
		assertTrue(todaysLog("info").contains(line + "\r\n"));
	}

	@Test
	public void anExceptionIsLoggedWithItsMessageAndStackTrace() throws Exception {
		String message = "self test " + System.nanoTime();
		Self.writeXML(Constant.TRUST_ERROR, message, new IllegalStateException("boom"));
		assertTrue(todaysLog("error").contains(message + ", java.lang.IllegalStateException: boom"));
		// The trace includes frames of the calling test class.
		assertTrue(Self.getStackTrace(new IllegalStateException("boom")).contains("at com.obdevel.verify.SelfTest"));
	}

	@Test
	public void mergeArrayCopiesEachArrayInOrder() {
		Object[] result = new Object[5];
		// The sources are copied back to back, an empty one adds nothing, and the target must
		// already hold all five slots.
		Self.mergeArray(result, new Object[] {1, 2}, new Object[0], new Object[] {3, 4, 5});
		assertArrayEquals(new Object[] {1, 2, 3, 4, 5}, result);
	}
}
