/*
 * Tests Log, the writer of plain-text day logs: the line layout with host and the thread's user,
 * the level filter, the separate folders for activities and tunnel lines, the number of stack
 * frames printed, and the removal of day files. Each day file is named by the GMT day of the month
 * under commonlogs/<kind>, and the tests read today's file back as one string. After each test the
 * user is cleared and the level set back to info, since both outlive a single test.
 */
package com.bellalia.msgcenter.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bellalia.msgcenter.app.UIThreadLocal;

public class LogTest {

	private static File commonlogs;
	private static String host;
	/**
	 * Day of the month on the GMT clock, the one getLogFileNameForDay is given to find today's
	 * file.
	 */
	private static int day;

	@BeforeClass
	public static void install() throws Exception {
		commonlogs = new File(TestInstall.home(), "commonlogs");
		// Log writes the host name lowercased, so expected lines use the same form.
		host = InetAddress.getLocalHost().getHostName().toLowerCase();
		day = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.DAY_OF_MONTH);
	}

	@After
	public void reset() {
		// The user lives in the calling thread's map, so clearing it keeps one test's user out of
		// the next test's lines.
		UIThreadLocal.put("userid", null);
		Log.setLogLevel("info");
	}

	private static String today(String kind) throws Exception {
		return TestInstall.read(new File(Log.getLogFileNameForDay(day, new File(commonlogs, kind).getPath())));
	}

	@Test
	public void lineLayoutWithAndWithoutUser() throws Exception {
		Log.info("no user here");
		UIThreadLocal.put("userid", "alice@example.com");
		Log.warn("alice was here");
		String stamp = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ";
		String log = today("webUI");
		// With no user, the host is followed directly by " - "; with a user, the user sits between
		// host and dash. The level is padded to five characters, so "INFO" is followed by two
		// spaces and "WARN" by two as well.
		assertTrue(log, log.matches("(?s).*\n?" + stamp + "INFO  " + host + " - no user here\n.*"));
		assertTrue(log, log.matches("(?s).*\n" + stamp + "WARN  " + host + " alice@example.com - alice was here\n.*"));
	}

	@Test
	public void levelFilterKeepsOldLevelOnBadName() throws Exception {
		// ERROR is set first; "loud" is no level name, so Log keeps ERROR and writes a notice
		// naming the level it kept.
		Log.setLogLevel("ERROR");
		Log.setLogLevel("loud");
		assertFalse(Log.doesLogLevelInclude(Log.LogLevel.LOG_LEVEL_WARN));
		// WARN lies below ERROR and is dropped, while FATAL lies above and is written.
		Log.warn("dropped warning");
		Log.fatal("kept fatal");
		String log = today("webUI");
		assertFalse(log.contains("dropped warning"));
		assertTrue(log.contains("FATAL " + host + " - kept fatal"));
		assertTrue(log.contains("Bad level passed in [loud], default to [LOG_LEVEL_ERROR]"));
	}

	@Test
	public void activityAndTunnelWriteToTheirOwnFolders() throws Exception {
		Log.activity("user logged in");
		// Tunnel lines take their level as an argument and are filtered against the current level,
		// info after reset: the ERROR line is written, the TRACE line is not.
		Log.tunnel("tunnel down", Log.LogLevel.LOG_LEVEL_ERROR);
		Log.tunnel("tunnel trace", Log.LogLevel.LOG_LEVEL_TRACE);
		assertTrue(today("activities").contains("INFO  " + host + " - user logged in"));
		String tunnel = today("tunnel");
		assertTrue(tunnel.contains("ERROR " + host + " - tunnel down"));
		assertFalse(tunnel.contains("tunnel trace"));
	}

	@Test
	public void throwablePrintsGivenNumberOfFrames() throws Exception {
		// The second argument caps the frames printed; the exception and its frames share one
		// line, each frame after a tab and "at ", so splitting on that gives frames plus one
		// parts.
		Log.error(new IllegalStateException("two frames"), 2);
		String log = today("webUI");
		String line = log.substring(log.indexOf(" EXCEPTION THROWN  : java.lang.IllegalStateException: two frames"));
		line = line.substring(0, line.indexOf('\n'));
		assertEquals(2, line.split("\tat ").length - 1);
	}

	@Test
	public void writingDeletesFilesTwoToSixDaysAhead() throws Exception {
		String dir = new File(commonlogs, "webUI").getPath();
		for (int ahead = 1; ahead <= 7; ahead++) {
			TestInstall.write(new File(Log.getLogFileNameForDay(day + ahead, dir)), "old");
		}
		Log.info("rotate");
		for (int ahead = 1; ahead <= 7; ahead++) {
			// One write removes the files of days two to six ahead and keeps tomorrow's and the
			// one seven days ahead; with today the 10th, files 12 to 16 go while 11 and 17 stay.
			boolean kept = ahead == 1 || ahead == 7;
			assertEquals("day +" + ahead, kept, new File(Log.getLogFileNameForDay(day + ahead, dir)).exists());
		}
	}
}
