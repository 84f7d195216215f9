/*
 * Tests the helpers of MLog: parsing level names, string and array utilities, install paths from
 * ASG_HOME and datadir.xml, naming day files, getting the host name through mlfworkr in the
 * install folder, running mlfworkr through exec, and handing files to MlfUpdater with haqaddfile.
 * The install folder is shared with the other test classes in this JVM, so the test that writes
 * datadir.xml deletes it again in a finally block.
 */
package com.bellalia.msgcenter.app.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.logging.log4j.Level;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MLogTest {

	private static File home;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void install() throws Exception {
		home = TestInstall.home();
	}

	@Test
	public void levelFromString() {
		// Letter case is ignored but only full level names count; "warning", "err" and null give
		// null rather than a default level.
		assertEquals(Level.WARN, MLog.getLevelFromString("WARN"));
		assertEquals(Level.TRACE, MLog.getLevelFromString("trace"));
		assertNull(MLog.getLevelFromString("warning"));
		assertNull(MLog.getLevelFromString("err"));
		assertNull(MLog.getLevelFromString(null));
	}

	@Test
	public void emptyMergeAndArrayToString() {
		assertTrue(MLog.isEmpty(null));
		// A string of only whitespace counts as empty, while surrounding whitespace around a
		// character does not.
		assertTrue(MLog.isEmpty(" \t"));
		assertFalse(MLog.isEmpty(" a "));
		assertArrayEquals(new String[] { "a", "b", "c" }, MLog.mergeArray(new String[] { "a" }, new String[] { "b", "c" }));
		// Two null arrays merge into an array holding one empty string, not into an empty array.
		assertArrayEquals(new String[] { "" }, MLog.mergeArray(null, null));
		// With quoting on, two or more elements are joined with ", " and wrapped in quotes; a
		// single element comes back bare.
		assertEquals("\"a, b\"", MLog.arrayToString(new String[] { "a", "b" }, true));
		assertEquals("a", MLog.arrayToString(new String[] { "a" }, true));
		assertEquals("", MLog.arrayToString(null, false));
	}

	@Test
	public void installPaths() throws Exception {
		// Without datadir.xml, install home, shared data and logs are all ASG_HOME.
		assertEquals(home.getPath(), MLog.getASGHome());
		assertEquals(home.getPath(), MLog.getSharedDataPath());
		assertEquals(home.getPath(), MLog.getLogsPath());
		File datadir = new File(home, "datadir.xml");
		try {
			TestInstall.write(datadir, "<dirs><datadir>/srv/data</datadir></dirs>");
			// A datadir entry moves only the shared data; logs then default to logs under home. A
			// logsdir entry is used as given, with backslashes turned into forward slashes.
			assertEquals("/srv/data", MLog.getSharedDataPath());
			assertEquals(home + "/logs", MLog.getLogsPath());
			TestInstall.write(datadir, "<dirs><logsdir>D:\\mlf\\logs</logsdir></dirs>");
			assertEquals("D:/mlf/logs", MLog.getLogsPath());
		} finally {
			datadir.delete();
		}
	}

	@Test
	public void logFileNameForDayCreatesFolder() throws Exception {
		File dir = new File(tmp.getRoot(), "a/b");
		int day = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.DATE);
		// The file name is the two-digit GMT day of the month plus ".log", so the 5th gives
		// a/b/05.log; folders that are missing get created.
		assertEquals(dir + "/" + String.format("%02d", day) + ".log", MLog.getLogFileNameForDay(dir.getPath()));
		assertTrue(dir.isDirectory());
	}

	@Test
	public void hostNameThroughMlfworkr() throws Exception {
		// The short name is the local host name up to its first dot; getHostName(true) gives it
		// lowercased, and mlfworkr with true gives a name starting with it.
		String shortName = InetAddress.getLocalHost().getHostName().split("\\.")[0];
		assertEquals(shortName, MLog.getHostNameFromMlfworkr(false));
		assertEquals(shortName.toLowerCase(), MLog.getHostName(true));
		assertTrue(MLog.getHostNameFromMlfworkr(true).startsWith(shortName));
	}

	@Test
	public void execGivesNullOnFailureAndWaitsWithoutTimeLimit() {
		// exec gives null when the command fails and waits without a time limit when given
		// NEVER_TIMEOUT; the three-argument form with false gives an empty string on failure
		// instead.
		assertNull(MLog.exec(new String[] { "-nosuchcommand" }, 60000));
		assertEquals(MLog.getHostNameFromMlfworkr(false), MLog.exec(new String[] { "-getnqhostname" }, MLog.NEVER_TIMEOUT));
		assertEquals("", MLog.exec(new String[] { "-nosuchcommand" }, 60000, false));
	}

	@Test
	public void haqaddfileHandsFileToMlfUpdater() throws Exception {
		File file = tmp.newFile("settings.xml");
		TestInstall.write(file, "<settings/>");
		// haqaddfile reports true for a missing file as well, whereas the two-argument exec with
		// -haqadd reports false for that file.
		assertTrue(MLog.haqaddfile(file));
		assertEquals("<settings/>", TestInstall.read(new File(home, "haq/settings.xml")));
		assertTrue(MLog.haqaddfile(new File(tmp.getRoot(), "missing.xml")));
		assertFalse(MLog.exec(new String[] { "-haqadd", new File(tmp.getRoot(), "missing.xml").getPath() }));
	}
}
