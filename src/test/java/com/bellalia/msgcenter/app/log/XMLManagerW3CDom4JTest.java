/*
 * Tests XMLManagerW3CDom4J: reading a file or a stream, where a parse failure gives null plus a
 * nonempty reason, and saving, which stamps the root element. A save raises writeversion by one,
 * or sets it to 1 when it is missing, and records the host name and a 14-digit date. Reads go
 * through fresh handlers or a reread, so the checks see what was written to disk.
 */
package com.bellalia.msgcenter.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class XMLManagerW3CDom4JTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void install() throws Exception {
		TestInstall.home();
	}

	@Test
	public void readGoodAndBadFiles() throws Exception {
		File file = tmp.newFile("known_networks.xml");
		TestInstall.write(file, "<known_networks><network name=\"lan\"/></known_networks>");
		// The second argument is the name of the root element.
		XMLManagerW3CDom4J good = new XMLManagerW3CDom4J(file, "known_networks");
		assertNotNull(good.read());
		// A successful read leaves the reason empty.
		assertEquals("", good.getExceptionReason());

		TestInstall.write(file, "<known_networks><network></known_networks>");
		XMLManagerW3CDom4J bad = new XMLManagerW3CDom4J(file, "known_networks");
		// An unclosed element makes read give null with a reason, and readInputStream reacts the
		// same way to a stream.
		assertNull(bad.read());
		assertFalse(bad.getExceptionReason().isEmpty());

		XMLManagerW3CDom4J stream = new XMLManagerW3CDom4J(new ByteArrayInputStream("<a>".getBytes()), "a");
		assertNull(stream.readInputStream());
		assertFalse(stream.getExceptionReason().isEmpty());
	}

	@Test
	public void saveBumpsWriteversionAndStampsHostAndDate() throws Exception {
		File file = tmp.newFile("settings.xml");
		TestInstall.write(file, "<settings writeversion=\"7\"><item/></settings>");
		XMLManagerW3CDom4J handler = new XMLManagerW3CDom4J(file, "settings");
		handler.read();
		// save writes the document loaded by the preceding read, so the read must come first.
		handler.save();
		Element root = (Element) new XMLManagerW3CDom4J(file, "settings").read().getDocumentElement();
		// writeversion 7 becomes 8, and lastupdatedby holds MLog.getHostName(false).
		assertEquals("8", root.getAttribute("writeversion"));
		assertEquals(MLog.getHostName(false), root.getAttribute("lastupdatedby"));
		assertTrue(root.getAttribute("date").matches("\\d{14}"));

		TestInstall.write(file, "<settings><item/></settings>");
		// The file is overwritten without writeversion and the handler reused; its next save
		// begins counting at 1.
		handler.read();
		handler.save();
		assertEquals("1", handler.read().getDocumentElement().getAttribute("writeversion"));
		// Sets writeversion in the document held in memory to the value given, without saving.
		handler.addWriteversion("42");
		assertEquals("42", handler.doc.getDocumentElement().getAttribute("writeversion"));
	}
}
