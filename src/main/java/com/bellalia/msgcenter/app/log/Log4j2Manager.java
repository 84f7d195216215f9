/*
 * Keeps a log4j2 XML configuration in the shared data folder, and reads or edits it through the
 * inherited DOM document. The constructor points the parent class at that file. initialize() then
 * copies a bundled template there if the file is missing, and reads it, so the other methods work
 * on the parsed doc. The query methods walk the Root, Logger and RollingFile elements into
 * LoggerVO objects, RollingFileVO objects or name lists. The setters change level, size and
 * rollover attributes in the DOM, then call save() so the file on disk matches.
 */
package com.bellalia.msgcenter.app.log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Log4j2Manager extends XMLManagerW3CDom4J{

	/**
	 * The same name is used for the file in the shared data folder and for the template that
	 * JavaDeployPath looks up.
	 */
	private static final String LOG4J2_XML_FILE = "log4j2.xml";
	private static final String ROOT_LOGGER_TAG = "Root";
	private static final String ROOT_LEVEL_ATTR_TAG = "level";
	private static final String ROOT_TAG = "Configuration";
	private static final String ADDITIVITY_ATTR = "additivity";
	private static final String LEVEL_ATTR = "level";
	private static final String LOGGER_TAG = "Logger";
	private static final String LOGGER_NAME_ATTR = "name";
	private static final String LOGGER_APPENDER_REF_TAG = "appender-ref";
	private static final String LOGGER_APPENDER_REF_ATTR = "ref";
	
	private static final String POLICY_TAG = "Policies";
	private static final String SIZE_POLICY_TAG = "SizeBasedTriggeringPolicy";
	private static final String SIZE_ATTR = "size";
	private static final String ROLLOVER_COUNT_TAG = "CustomizedDefaultRolloverStrategy";
	private static final String COUNT_MAX_ATTR = "max";
	private static final String COUNT_MIN_ATTR = "min";
	private static final String FILE_INDEX_ATTR = "fileIndex";
	private static final String ROLLING_FILE_TAG = "RollingFile";
	private static final String ROLLING_FILE_NAME_ATTR = "fileName";
	private static final String ROLLING_PATTERN_NAME_ATTR = "name";
	private static final String ROLLING_APPEND_ATTR = "append";

	public Log4j2Manager() {
		super(new File(MLog.getSharedDataPath(), LOG4J2_XML_FILE), ROOT_TAG);
		initialize();
	}
	
	/**
	 * If copying throws, the error is printed and read() is skipped. If no template is found, the
	 * copy returns quietly and read() still runs.
	 */
	public void initialize() {
		if(!file.exists()) {
			try {
				copyLog4j2Template();
				read();
			} catch(Exception e) {
				System.err.println("Log4j2Manager " + file.getAbsolutePath() + e);
			}
		} else {
			read();
		}
	}
	
	/**
	 * Overwrites the file (append false) with the template, line by line, ending each line with \n
	 * whatever the source used. A null stream means no template, so nothing is written. An
	 * IOException is printed and rethrown as a new IOException with the same message.
	 */
	public void copyLog4j2Template() throws Exception {

		InputStream sourceFile = JavaDeployPath.getInstance().getInputStream(LOG4J2_XML_FILE);
		if(sourceFile == null) {
			return;
		}	
		BufferedReader br = null;
		BufferedWriter bw = null;
		
		try {
			br = new BufferedReader(new InputStreamReader(sourceFile));
			bw = new BufferedWriter(new FileWriter(file,false));
			String line;
			while((line = br.readLine()) != null) {
				bw.write(line + "\n");
			}
			System.out.println("Log4j2Manager Successfully......");
		} catch (IOException e) {
			System.out.println("Log4j2Manager Failed!" + e);
			throw new IOException(e.getMessage());
		} 
		finally {
			try {
                if (br != null) {
                	br.close();
        			sourceFile.close();
        			if (bw != null)
        				bw.close();
                }
			} catch (IOException e) {
				System.err.println("Log4j2Manager Failed!" + e);
			}
		}
	}
	
	/**
	 * Reads the level attribute of the first Root element only, and returns null when there is no
	 * Root.
	 */
	public String getWebUIRootLogLevel() throws Exception {
		
		Node rootNode = doc.getElementsByTagName(ROOT_LOGGER_TAG).item(0);
		if(rootNode == null) {
			System.out.println("Log4j2Manager No Root Logger in log4j2.xml file !");
			return null;
		}
		NamedNodeMap attr = rootNode.getAttributes();
		Node nodeAttr = attr.getNamedItem(ROOT_LEVEL_ATTR_TAG);
		String logLevel = nodeAttr.getTextContent();
		return logLevel;
	}
	
	/**
	 * Lowercases the level (for example "DEBUG" becomes "debug"), sets it on the first Root and
	 * saves. A null level or a missing Root leaves the file untouched.
	 */
	public void setRootLogLevel(String levelStr) throws Exception {
		if(levelStr == null) {
			System.out.println("Log4j2Manager Passed!");
			return;
		}
		levelStr = levelStr.toLowerCase();
		Node rootNode = doc.getElementsByTagName(ROOT_LOGGER_TAG).item(0);
		if(rootNode == null) {
			System.out.println("Log4j2Manager No Root Logger in log4j2.xml file !");
			return;
		}
		((Element) rootNode).setAttribute(ROOT_LEVEL_ATTR_TAG, levelStr);
		save();
		System.out.println("Log4j2Manager " + levelStr + " in log4j2.xml file. ");
	}
	
	
	/**
	 * Besides the Root level, sets the same level on each Logger that has an additivity attribute,
	 * whatever its value. Loggers without that attribute keep their own level.
	 */
	public void setRootLogLevelCountSize(String levelStr, String size, String count) throws Exception {
		if(levelStr == null) {
			System.out.println("Log4j2Manager Passed!");
			return;
		}
		levelStr = levelStr.toLowerCase();
		Node rootNode = doc.getElementsByTagName(ROOT_LOGGER_TAG).item(0);
		if(rootNode == null) {
			System.err.println("Log4j2Manager Root Logger in log4j2.xml file !");
			return;
		}
		// setAttribute adds an attribute that is missing, as log4j allows, or changes it.
		((Element) rootNode).setAttribute(ROOT_LEVEL_ATTR_TAG, levelStr);
		NodeList loggerList = doc.getElementsByTagName(LOGGER_TAG);
		Node loggerNodeTemp = null;
		NamedNodeMap loggerAttrTemp = null;
		Node additivityNode = null;
		for(int i=0;i<loggerList.getLength();i++) {
			loggerNodeTemp = loggerList.item(i);
			if(loggerNodeTemp.getNodeType() ==  Node.ELEMENT_NODE) {
				loggerAttrTemp = loggerNodeTemp.getAttributes();
				additivityNode = loggerAttrTemp.getNamedItem(ADDITIVITY_ATTR);
				if(additivityNode == null) {
					continue;
				}
				((Element) loggerNodeTemp).setAttribute(LEVEL_ATTR, levelStr);
			}
		}
		
		// Size and count are applied only when both are non-empty by MLog.isEmpty. Otherwise only
		// the level changes are saved.
		if (MLog.isEmpty(count) || MLog.isEmpty(size)) {
			save();
			return;
		}
		
		NodeList nList = doc.getElementsByTagName(SIZE_POLICY_TAG);
		Node node;
		// Every SizeBasedTriggeringPolicy in the document is changed, not only those under one
		// appender, and the size is taken in megabytes: "20" is written as "20 MB".
		for (int temp = 0; temp < nList.getLength(); temp++) {
			node = nList.item(temp);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				((Element) node).setAttribute(SIZE_ATTR, size + " MB");
			}
		}
		// The count is written unchanged as the max attribute of every rollover strategy element
		// in the document.
		NodeList cList = doc.getElementsByTagName(ROLLOVER_COUNT_TAG);
		for (int temp = 0; temp < cList.getLength(); temp++) {
			node = cList.item(temp);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				((Element) node).setAttribute(COUNT_MAX_ATTR, count);
			}
		}
		save();
	}	
	/**
	 * Returns the attribute's text, or defaultValue when the attribute is absent.
	 */
	protected String getCustAttr(NamedNodeMap namedNodeMap, String attr, String defaultValue) {
		String retVal = defaultValue;
		Node attrNode = namedNodeMap.getNamedItem(attr);
		if (attrNode != null)
			retVal = attrNode.getTextContent();
		return retVal;
	}

	protected String getCustAttr(NamedNodeMap namedNodeMap, String attr) {
		String retVal = null;
		Node attrNode = namedNodeMap.getNamedItem(attr);
		if (attrNode != null)
			retVal = attrNode.getTextContent();
		return retVal;
	}
	
	/**
	 * Replaces every occurrence of replacePattern, then turns every backslash into a slash. With
	 * "${sys:logs.dir}\app.log" and a logs path of "C:\logs", the result is "C:/logs/app.log".
	 * Returns null when the attribute is absent.
	 */
	protected String getCustAttr(NamedNodeMap namedNodeMap, String attr, String replacePattern, String replaceStr) {
		String retVal = null;
		Node attrNode = namedNodeMap.getNamedItem(attr);
		if (attrNode != null) {
			retVal = attrNode.getTextContent().replace(replacePattern, replaceStr).replace("\\", "/");
		}
		return retVal;
	}
	
	/**
	 * Builds one RollingFileVO for each RollingFile element that has a fileName or a name, with
	 * the logs placeholder replaced in both. Only direct children are searched for the strategy
	 * and Policies. When such an element is absent its setters are never called, so the defaults
	 * below apply only to missing attributes.
	 */
	public List<RollingFileVO> getRollingFiles() {
		List<RollingFileVO> retVal = new ArrayList<RollingFileVO>();
		NodeList cList = doc.getElementsByTagName(ROLLING_FILE_TAG);
		NodeList refList;
		NodeList policyList;
		// ${sys:logs.dir} is the value MLog.initialize() gives it.
		String sharedFolder = MLog.getLogsPath();
		for (int temp = 0; temp < cList.getLength(); temp++) {
			Node rollingNode = cList.item(temp);
			if (rollingNode.getNodeType() == Node.ELEMENT_NODE) {
				NamedNodeMap sAttr = rollingNode.getAttributes();
				String fileName = getCustAttr(sAttr, ROLLING_FILE_NAME_ATTR, "${sys:logs.dir}", sharedFolder);
				String patternName = getCustAttr(sAttr, ROLLING_PATTERN_NAME_ATTR,"${sys:logs.dir}", sharedFolder);
				if(fileName != null || patternName != null) {
					RollingFileVO rv = new RollingFileVO(fileName, patternName);
					refList = rollingNode.getChildNodes();
					for(int i = 0; i < refList.getLength(); i++) {
						Node refNode = refList.item(i);
						if(refNode.getNodeType() == Node.ELEMENT_NODE) {
							// Tag names are matched ignoring case. Missing attributes fall back to
							// max 5, min 1 and fileIndex min.
							if(ROLLOVER_COUNT_TAG.equalsIgnoreCase(refNode.getNodeName())) {	
								NamedNodeMap rAttr = refNode.getAttributes();
								String max = getCustAttr(rAttr, COUNT_MAX_ATTR, "5");
								String min = getCustAttr(rAttr, COUNT_MIN_ATTR, "1");
								String fileIndex = getCustAttr(rAttr, FILE_INDEX_ATTR, "min");
								rv.setStrategyFileIndex(fileIndex);
								rv.setStrategyLogsMax(max);
								rv.setStrategyLogsMin(min);
							}
							// Only a SizeBasedTriggeringPolicy directly inside Policies is read,
							// with a default of 10 MB.
							if (POLICY_TAG.equalsIgnoreCase(refNode.getNodeName())) {
								policyList = refNode.getChildNodes();
								for (int j = 0; j < policyList.getLength(); j++) {
									Node policyNode = policyList.item(j);
									if (policyNode.getNodeType() == Node.ELEMENT_NODE
											&& SIZE_POLICY_TAG.equalsIgnoreCase(policyNode.getNodeName())) {
										NamedNodeMap rAttr = policyNode.getAttributes();
										String size = getCustAttr(rAttr, SIZE_ATTR, "10 MB");
										rv.setTriggerSize(size);
									} 
								}
							}
						}
					}
					retVal.add(rv);
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Names of the Logger elements in document order, skipping any without a name.
	 */
	public List<String> getLoggerNames() {
		List<String> retVal = new ArrayList<String>();
		NodeList cList = doc.getElementsByTagName(LOGGER_TAG);
		for (int temp = 0; temp < cList.getLength(); temp++) {
			Node loggerNode = cList.item(temp);
			if (loggerNode.getNodeType() == Node.ELEMENT_NODE) {
				NamedNodeMap sAttr = loggerNode.getAttributes();
				String loggerName = getCustAttr(sAttr, LOGGER_NAME_ATTR);
				if(loggerName != null)
					retVal.add(loggerName);
			}
		}
		return retVal;
	}
	
	/**
	 * Loggers without a name or a level are skipped, and additivity defaults to "false". Any child
	 * element with a ref attribute counts as an appender reference, whatever its tag.
	 */
	public List<LoggerVO> getLoggerInformations() {
		List<LoggerVO> retVal = new ArrayList<LoggerVO>();
		NodeList cList = doc.getElementsByTagName(LOGGER_TAG);
		for (int temp = 0; temp < cList.getLength(); temp++) {
			Node loggerNode = cList.item(temp);
			if (loggerNode.getNodeType() == Node.ELEMENT_NODE) {
				NamedNodeMap sAttr = loggerNode.getAttributes();
				String loggerName = getCustAttr(sAttr, LOGGER_NAME_ATTR);
				String level = getCustAttr(sAttr, LEVEL_ATTR);
				if(loggerName == null || level == null)
					continue;
				String additivity = getCustAttr(sAttr, ADDITIVITY_ATTR, "false");
				NodeList refList = loggerNode.getChildNodes();
				List<String> appendRefs = new ArrayList<String>();
				for(int i = 0; i < refList.getLength(); i++) {
					Node refNode = refList.item(i);
					if(refNode.getNodeType() == Node.ELEMENT_NODE) {
						NamedNodeMap rAttr = refNode.getAttributes();
						String ref = getCustAttr(rAttr, LOGGER_APPENDER_REF_ATTR);
						if(ref != null)
							appendRefs.add(ref);
					}
				}
				retVal.add(new LoggerVO(loggerName,appendRefs,additivity,level));
			}
		}
		return retVal;
	}
	
	/**
	 * Adds one entry per Root element, with a null name and null additivity. Every child element
	 * with a ref attribute adds an appender name.
	 */
	public List<LoggerVO> getRootLoggerInformations() {
		List<LoggerVO> retVal = new ArrayList<LoggerVO>();
		NodeList cList = doc.getElementsByTagName(ROOT_LOGGER_TAG);
		for (int temp = 0; temp < cList.getLength(); temp++) {
			Node loggerNode = cList.item(temp);
			if (loggerNode.getNodeType() == Node.ELEMENT_NODE) {
				NamedNodeMap sAttr = loggerNode.getAttributes();
				Node nNodeAttr = sAttr.getNamedItem(LEVEL_ATTR);
				String level = nNodeAttr.getTextContent();
				NodeList refList = loggerNode.getChildNodes();
				List<String> appendRefs = new ArrayList<String>();
				for(int i = 0; i < refList.getLength(); i++) {
					Node refNode = refList.item(i);
					if(refNode.getNodeType() == Node.ELEMENT_NODE) {
						NamedNodeMap rAttr = refNode.getAttributes();
						Node refAttr = rAttr.getNamedItem(LOGGER_APPENDER_REF_ATTR);
						if(refAttr != null)
						{
							String ref = refAttr.getTextContent();
							appendRefs.add(ref);
						}
					}
				}
				retVal.add(new LoggerVO(null,appendRefs,null,level));
			}
		}
		return retVal;
	}
	
	/**
	 * Only constructs the manager, which creates the file from the template if it is missing and
	 * then reads it.
	 */
	public static void main(String[] args) {
		new Log4j2Manager();
	}
}
