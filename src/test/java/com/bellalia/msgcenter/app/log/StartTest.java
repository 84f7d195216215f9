/*
 * Launches Caller or JavaDeployPath with TestInstall.run in a new JVM on a freshly laid out
 * install folder and then inspects the files that were left behind. The first test points data and
 * logs to separate folders through datadir.xml and starts twice: the first start must create
 * log4j2.xml and webui.json, the second must roll the earlier file over before logging. The second
 * test uses no datadir.xml, so the events land in the install folder itself.
 */
package com.bellalia.msgcenter.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts of logging, each in a JVM of its own, since MLog starts once per JVM. */
public class StartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A caller of the library: gets a logger and logs one event. */
	public static class Caller {
		public static void main(String[] args) {
			// args[0] names the logger, args[1] is the message logged at info.
			MLog.getLogger(args[0]).info(args[1]);
		}
	}

	@Test
	public void freshInstallLogsToLogsFolderAndNextStartRollsOver() throws Exception {
		File install = TestInstall.layOut(tmp.newFolder("install"));
		File data = tmp.newFolder("data");
		File logs = new File(tmp.getRoot(), "logs");
		TestInstall.write(new File(install, "datadir.xml"),
				"<dirs><datadir>" + data + "</datadir><logsdir>" + logs + "</logsdir></dirs>");
		File work = tmp.newFolder("work");

		TestInstall.run(install, work, Caller.class.getName(), "com.bellalia.msgcenter.web", "first-event");
		assertTrue(new File(data, "log4j2.xml").exists());
		assertTrue(TestInstall.read(new File(logs, "webui.json")).contains("\"message\":\"first-event\""));

		// Seeds numbered files 4 and 5 to see how the rollover at start shifts them within the
		// template's max of 5.
		TestInstall.write(new File(logs, "webui_4.json"), "old4");
		TestInstall.write(new File(logs, "webui_5.json"), "old5");
		// The second start rolls over before logging: the first file becomes webui_1, old4 moves
		// to webui_5 replacing old5, and no file is left at number 4 since there was no number 3
		// to move.
		TestInstall.run(install, work, Caller.class.getName(), "com.bellalia.msgcenter.web", "second-event");
		String current = TestInstall.read(new File(logs, "webui.json"));
		assertTrue(current.contains("second-event"));
		assertFalse(current.contains("first-event"));
		assertTrue(TestInstall.read(new File(logs, "webui_1.json")).contains("first-event"));
		assertEquals("old4", TestInstall.read(new File(logs, "webui_5.json")));
		assertFalse(new File(logs, "webui_4.json").exists());
	}

	@Test
	public void javaDeployPathMainOnFreshInstall() throws Exception {
		File install = TestInstall.layOut(tmp.newFolder("install"));
		// JavaDeployPath is expected to log the class path, whose first entry TestInstall.run
		// makes the compiled classes folder.
		TestInstall.run(install, tmp.newFolder("work"), JavaDeployPath.class.getName());
		String log = TestInstall.read(new File(install, "webui.json"));
		assertTrue(log, log.contains("Class Path=" + new File("target/classes").getAbsolutePath()));
	}
}
