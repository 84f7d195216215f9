/*
 * Tests Log4j2Manager and the MLog calls that change the log settings, checking both what lands in
 * log4j2.xml and what the running loggers then do. Before each test the settings file is deleted
 * and the level set back to info, so every test begins from the template's values. The tests read
 * the file back through fresh Log4j2Manager instances rather than the one that wrote it, and they
 * read webui.json to see which events log4j actually wrote. The three static files are shared by
 * all tests and set once per class.
 */
package com.bellalia.msgcenter.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/** Reading and changing the log settings in log4j2.xml of the shared data folder. */
public class Log4j2ManagerTest {

	private static File home;
	private static File settings;
	private static File log;
	/**
	 * The name lies under the package that the template's single Logger element covers, so level
	 * changes made to that Logger show up in what this logger writes to webui.json.
	 */
	private final Logger logger = MLog.getLogger("com.bellalia.msgcenter.webui.Settings");

	@BeforeClass
	public static void install() throws Exception {
		// TestInstall.home empties and lays out the install folder only on its first call in this
		// JVM, so later test classes share the same folder.
		home = TestInstall.home();
		settings = new File(home, "log4j2.xml");
		log = new File(home, "webui.json");
	}

	/** Each test starts from the shipped template, loaded into memory. */
	@Before
	public void shippedTemplate() {
		// A new Log4j2Manager writes the template back when the file is missing (asserted in
		// readersOnShippedTemplate), so the level change below acts on the template's values and
		// not on a size or count an earlier test left.
		settings.delete();
		MLog.setLogLevel("info");
	}

	/**
	 * A fresh manager parses the file anew, so the assertions see what is on disk rather than a
	 * document held in memory.
	 */
	private static Element configuration() {
		return new Log4j2Manager().read().getDocumentElement();
	}

	@Test
	public void readersOnShippedTemplate() throws Exception {
		// @Before has already recreated the file; deleting it again lets the next lines show that
		// the constructor alone writes it back.
		settings.delete();
		Log4j2Manager manager = new Log4j2Manager();
		assertTrue(settings.exists());
		assertEquals("info", manager.getWebUIRootLogLevel());

		List<RollingFileVO> rolling = manager.getRollingFiles();
		assertEquals(1, rolling.size());
		RollingFileVO webui = rolling.get(0);
		// The template holds exactly one rolling file: 10 MB per file, max 5, min 1 and fileIndex
		// min.
		assertEquals(MLog.getLogsPath() + "/webui.json", webui.getRollingFilename());
		assertEquals("webui", webui.getRollingPatternName());
		assertEquals("10 MB", webui.getTriggerSize());
		assertEquals("5", webui.getStrategyLogsMax());
		assertEquals("1", webui.getStrategyLogsMin());
		assertEquals("min", webui.getStrategyFileIndex());

		assertEquals(Arrays.asList("com.bellalia.msgcenter"), manager.getLoggerNames());
		LoggerVO logger = manager.getLoggerInformations().get(0);
		assertEquals("false", logger.getAdditivity());
		assertEquals("info", logger.getLogLevel());
		assertEquals(Arrays.asList("webui"), logger.getAppenderRef());
		LoggerVO root = manager.getRootLoggerInformations().get(0);
		// The Root element has no name attribute, so its LoggerVO holds a null name.
		assertNull(root.getLoggerName());
		assertEquals("info", root.getLogLevel());
		assertEquals(Arrays.asList("webui"), root.getAppenderRef());

		// The level is given in capitals and comes back lowercase from a new manager, so it is
		// stored lowercased.
		manager.setRootLogLevel("WARN");
		assertEquals("warn", new Log4j2Manager().getWebUIRootLogLevel());
	}

	@Test
	public void levelSizeAndCountToFileAndMemory() throws Exception {
		// Written while the level is info, so it must be missing from the file afterwards; the
		// check follows the change.
		logger.debug("debug before change");
		// Size "20" is written as "20 MB" and count "3" becomes the strategy's max; the level goes
		// to both Root and the Logger element.
		MLog.setLoggerInformationToFileAndMemory("DEBUG", "20", "3");
		Element config = configuration();
		Log4j2Manager manager = new Log4j2Manager();
		assertEquals("debug", manager.getWebUIRootLogLevel());
		assertEquals("debug", manager.getLoggerInformations().get(0).getLogLevel());
		assertEquals("20 MB", manager.getRollingFiles().get(0).getTriggerSize());
		assertEquals("3", manager.getRollingFiles().get(0).getStrategyLogsMax());
		// Each save stamps the root element with writeversion, the host name as lastupdatedby, and
		// a 14-digit date.
		String version = config.getAttribute("writeversion");
		assertEquals(MLog.getHostName(false), config.getAttribute("lastupdatedby"));
		assertTrue(config.getAttribute("date").matches("\\d{14}"));
		logger.debug("debug after change");
		String events = TestInstall.read(log);
		assertFalse(events.contains("debug before change"));
		assertTrue(events.contains("\"message\":\"debug after change\""));

		MLog.setLogLevel("error");
		config = configuration();
		// The second save raises writeversion by exactly one, and changing only the level keeps
		// the 20 MB from the first change.
		assertEquals(Integer.parseInt(version) + 1, Integer.parseInt(config.getAttribute("writeversion")));
		assertEquals("20 MB", new Log4j2Manager().getRollingFiles().get(0).getTriggerSize());
		logger.warn("warn at error level");
		logger.error("error at error level");
		events = TestInstall.read(log);
		assertFalse(events.contains("warn at error level"));
		assertTrue(events.contains("error at error level"));
	}

	@Test
	public void levelSizeAndCountWhereTheAttributesAreMissing() throws Exception {
		// Strips every max and size attribute and the level of the Logger and Root elements, so
		// setRootLogLevelCountSize must add these attributes where they are missing and not only
		// replace them.
		TestInstall.write(settings, TestInstall.read(settings).replaceAll(" (max|size)=\"[^\"]*\"", "")
				.replaceAll("(<(Logger|Root)[^>]*) level=\"\\w+\"", "$1"));
		new Log4j2Manager().setRootLogLevelCountSize("warn", "20", "3");
		Log4j2Manager manager = new Log4j2Manager();
		assertEquals("warn", manager.getWebUIRootLogLevel());
		assertEquals("warn", manager.getLoggerInformations().get(0).getLogLevel());
		assertEquals("20 MB", manager.getRollingFiles().get(0).getTriggerSize());
		assertEquals("3", manager.getRollingFiles().get(0).getStrategyLogsMax());
	}

	@Test
	public void changeAndHandOnToMlfUpdater() throws Exception {
		// Returns "ok" after saving and handing the file to MlfUpdater; the handed-on copy is
		// expected at haq/log4j2.xml in the install folder, and the running logger must already be
		// at trace.
		assertEquals("ok", MLog.setLoggerInformationToFileMemoryAndNoticRA("trace", "15", "4"));
		String handedOn = TestInstall.read(new File(home, "haq/log4j2.xml"));
		assertTrue(handedOn.contains("<Root level=\"trace\">"));
		assertTrue(handedOn.contains("max=\"4\""));
		assertTrue(logger.isTraceEnabled());
	}

	@Test
	public void levelCountAndSizeInMemoryOnly() throws Exception {
		// Changes only the loggers in memory: both loggers become debug-enabled while the file
		// still reads info.
		MLog.setLogLevelInMemory("debug");
		assertTrue(logger.isDebugEnabled());
		assertTrue(LogManager.getRootLogger().isDebugEnabled());
		assertEquals("info", new Log4j2Manager().getWebUIRootLogLevel());

		// The size is passed with its unit; the result maps appender names to the rebuilt
		// appenders, here only webui, which numbers older files as webui_%i.json and keeps
		// CustomizedJSONLayout.
		Map<String, Appender> appenders = MLog.setCountAndSizeInMemory("1 MB", "2");
		assertEquals(1, appenders.size());
		RollingFileAppender webui = (RollingFileAppender) appenders.get("webui");
		assertEquals("webui", webui.getName());
		assertEquals(MLog.getLogsPath() + "/webui_%i.json", webui.getFilePattern());
		assertTrue(webui.getLayout() instanceof CustomizedJSONLayout);
	}
}
