/*
 * Parses an XML document into a DOM, from either a file or a caller-supplied InputStream, and
 * keeps the result in the public doc field. save then writes that doc back to the file, first
 * stamping the first element named by rootTag with the host name, a GMT timestamp and a
 * writeversion counter. file, is, rootTag, doc and exceptionReason are shared state. A read, or
 * save(Document), must set doc before save or addWriteversion can do anything useful. Failures are
 * printed to stdout and collected in exceptionReason rather than thrown, and the read methods
 * return null.
 */
package com.bellalia.msgcenter.app.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * @description
 * <code>XMLManagerW3CDom4J</code> is a handler for parsing our xml input files, 
 * 		like plugins.xml, VsmLoadConfig.xml
 * 		i.e. interprets the DOM object for us in a high-level form...
 *  
*/
public class XMLManagerW3CDom4J {
   //it uses w3c DOM and Xalan libraries

	//MLFWORKR is our bin directory, candidates for this are msgcenter|mdsworkr|pigeon
	public static final String MLFWORKR = "mlfworkr"; 	
	public static String MLFWORKR_FULL_NAME = null; //set in the static block below
	/**
	 * Runs once, when the class loads: the full name is the ASG home plus a separator plus
	 * "mlfworkr".
	 */
	static
	{
		StringBuffer buf = new StringBuffer(MLog.getASGHome() + File.separator);
		buf.append(MLFWORKR);
		MLFWORKR_FULL_NAME = buf.toString();		
	}
	
	/**
	 * Holds the result of the last read that got past its input check; a failed parse sets it to
	 * null.
	 */
	public Document doc = null;
	public static final String WRITEVERSION = "writeversion";
	public static final String DATE_ATTR =  "date";
	public static final String HOSTNAME_ATTR = "lastupdatedby";
   
	/**
	 * Stays null until read or readInputStream runs, or the setter is called; getExceptionReason
	 * calls length() on it, so one of these must come first.
	 */
	protected StringBuffer exceptionReason = null;

	
	/**
	 * Only the save path uses this. The first element with this name gets the host, date and
	 * writeversion attributes.
	 */
	private String rootTag;
	
	public File file;
	public InputStream is;

		
	/**
	 * Leaves file, is and rootTag null; InitByFile or InitByStream fill them in before use.
	 */
	public XMLManagerW3CDom4J() {}
	
	public XMLManagerW3CDom4J(File file, String rootTag) {
		this.rootTag = rootTag;
		this.file = file;
	}
	
	public void InitByFile(File file, String rootTag) {
		this.rootTag = rootTag;
		this.file = file;
	}
	
	/**
	 * Called if you want to generate the plugins.xml directly rather than use the text template
	 * Or to give it a different filename locally to parse, like plugins_templateC.xml
	 * @param XmlFilename
	 * @param rootTag
	 */
	public XMLManagerW3CDom4J(String XmlFilename, String rootTag)
	{
		this.rootTag = rootTag;
		// The name is resolved under the shared data path, not the working directory.
		file = new File(MLog.getSharedDataPath(), XmlFilename);
	}
	
	
	public XMLManagerW3CDom4J(InputStream is, String rootTag) {
		this.rootTag = rootTag;
		this.is = is;
	}
	
	public void InitByStream(InputStream is, String rootTag) {
		this.rootTag = rootTag;
		this.is = is;
	}
	
	/**
	 * File read API
	 * @return the parsed document, or null on failure
	 */
	public Document read()
	{
		 
		// Reset on each call, so the reasons describe this read only. A missing file returns
		// before anything is appended, so the reason is an empty string.
		exceptionReason = new StringBuffer(); //init
		
		// file must be non-null. When the file is absent, this returns before this.doc is
		// assigned, so an earlier document stays in place.
		if  ( file.exists() == false )
		{
			System.out.println("Log.XMLManagerW3CDom4j: File not exist:" + file.getAbsolutePath());
			return null;
		}
		
		Document doc = null;	
		FileInputStream fis = null;
		try
		{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// no external entities
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// setFeature throws ParserConfigurationException if the factory does not support a
			// feature; that lands in the catch below and leaves doc null.
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			fis =  new FileInputStream(file);
		    doc = docBuilder.parse (fis);
		}
		//if there is a parser configuration, print for now to the log
		catch (ParserConfigurationException pce)
		{
			System.out.println("Log.XMLManagerW3CDom4j: Parse Configuration Exception: " + " " + file.getAbsolutePath() + pce);
			exceptionReason.append(pce.getMessage());
		}
		catch (IOException ioe) {
			System.out.println("Log.XMLManagerW3CDom4j: UNABLE to open xml file: " + " " + file.getAbsolutePath() + ioe);
			exceptionReason.append(ioe.getMessage());
		}
		catch (SAXException sae) {
			System.out.println("Log.XMLManagerW3CDom4j: UNABLE to parse xml file: " + " " + file.getAbsolutePath() + sae);
			exceptionReason.append(sae.getMessage());
		} 
		catch (Exception e)
		{
			// Other exceptions are recorded but not printed. A null message is appended as the
			// text "null".
			exceptionReason.append(e.getMessage());
		}
		finally {
			// Runs on success and on failure; an error while closing is added to the reason, but
			// the parsed doc is still returned.
			try {
				if (fis != null)
					fis.close();
			} catch (Exception ex){
				exceptionReason.append(ex.getMessage());
			}
		}
		
		// Assigned even when parsing failed, so a failed read replaces a previously loaded doc
		// with null.
		this.doc = doc;
	    return doc;
	}
	
	/**
	 * Stream read API; closes the stream when done
	 * @return the parsed document, or null on failure
	 */
	public Document readInputStream()
	{
		 
		exceptionReason = new StringBuffer(); //init
		
		// The stream is checked instead of the file; as in read, this returns before this.doc is
		// changed.
		if  ( is == null )
		{
			System.out.println("Log.XMLManagerW3CDom4j: InputStream is null");
			return null;
		}
		
		Document doc = null;	
		
		try
		{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// no external entities
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		    doc = docBuilder.parse (is);
		    System.out.println("Log.XMLManagerW3CDom4j: XMLManagerW3CDOM4J.readInputStream()");
		}
		//if there is a parser configuration, print for now to the log
		catch (ParserConfigurationException pce)
		{
			System.out.println("Log.XMLManagerW3CDom4j: Parse Configuration Exception " + pce);
			exceptionReason.append(pce.getMessage());
		}
		catch (IOException ioe) {
			System.out.println("Log.XMLManagerW3CDom4j: UNABLE to open InputStream  " + ioe);
			exceptionReason.append(ioe.getMessage());
		}
		catch (SAXException sae) {
			System.out.println("Log.XMLManagerW3CDom4j: UNABLE to parse xml InputStream  " + sae);
			exceptionReason.append(sae.getMessage());
		} catch (Exception e)
		{
			exceptionReason.append(e.getMessage());
		}
		
		finally {
			// The stream is closed whether parsing succeeded or not. is still points to it, so a
			// second call reads from a closed stream and records an IOException.
			try {
				if (is != null)
					is.close();
			} catch (Exception ex){
				exceptionReason.append(ex.getMessage());
			}
		}
		
		this.doc = doc;
	    return doc;
	}
	
	/**
	 * Replaces the held document, then writes it to file through the same versioning path.
	 */
	public void save(Document doc)
	{
		this.doc = doc;
		save();
	}
	
	/**
	 * Writes the current doc to the file, bumping its write version
	 */
	public synchronized void save()
	{
		try
		{
			// Stamped before serialising so the new version, host and date appear in the written
			// file.
			addWriteversion();
			// Use a Transformer for output
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			// Transformer property key that sets the indent width to four spaces.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(file);
			transformer.transform(source, result);
		}
		 
		catch (TransformerException tfe)
		{
			System.out.println("Log.XMLManagerW3CDom4j: Transformer Exception: " + " " + file.getAbsolutePath() + tfe);
		}
	}
	
	
	/**
	 * Always refreshes host and date; writeversion is overwritten only when wv is non-empty,
	 * otherwise the existing value is kept.
	 */
	public void addWriteversion(String wv)
	{
		try
		{
			// item(0) is null when no element has rootTag's name; the setAttribute call then
			// throws, and the catch below prints it.
			Node rootNode = doc.getElementsByTagName(this.rootTag).item(0);
			Element rootElem = (Element)rootNode;
			if (MLog.isEmpty(wv))
			{
				rootElem.setAttribute(HOSTNAME_ATTR, MLog.getHostName(false));
				rootElem.setAttribute(DATE_ATTR, MLog.gmtTimestamp());
			}
			else
			{
				rootElem.setAttribute(HOSTNAME_ATTR, MLog.getHostName(false));
				rootElem.setAttribute(DATE_ATTR, MLog.gmtTimestamp());
				rootElem.setAttribute(WRITEVERSION, wv);
			}
		}
		catch (Exception e)
		{
			System.out.println("Log.XMLManagerW3CDom4j: UNABLE to add writeversion " + "input wv = [" + wv+"]"+e);
		}
	}
	
	
	/**
	 * Bumps the counter: "7" becomes "8", and an empty value starts at "1". For a non-numeric
	 * value such as "x", host and date are set first, then parseInt throws, so writeversion stays
	 * "x" and only a message is printed.
	 */
	public void addWriteversion()
	{
		try
		{
	      Node rootNode = doc.getElementsByTagName(this.rootTag).item(0);
	      Element rootElem = (Element)rootNode;

	      // a blank writeversion starts at 1, otherwise it is incremented
	      String wv = rootElem.getAttribute(WRITEVERSION);
	      if ( MLog.isEmpty(wv) )
	      {
   	      rootElem.setAttribute(WRITEVERSION, "1"); //first time
   	      rootElem.setAttribute(HOSTNAME_ATTR, MLog.getHostName(false));
	         rootElem.setAttribute(DATE_ATTR, MLog.gmtTimestamp());
	         
	      }
	      else
	      {
	         rootElem.setAttribute(HOSTNAME_ATTR, MLog.getHostName(false));
   	      rootElem.setAttribute(DATE_ATTR, MLog.gmtTimestamp());      
   	      
   	      rootElem.setAttribute(WRITEVERSION, Integer.toString(Integer.parseInt(wv) + 1));
	      }
		}
		catch (Exception e)
		{
			System.out.println("Log.XMLManagerW3CDom4j: UNABLE to add writeversion " + e);
		}
	}
	

	   public File getFile() {
	      return file;
	   }


	   public void setFile(File file) {
	      this.file = file;
	   }


	   public InputStream getIs() {
	      return is;
	   }


	   public void setIs(InputStream is) {
	      this.is = is;
	   }
	   
	   /**
	    * Returns an empty string when nothing was recorded, otherwise all appended messages joined
	    * with no separator.
	    */
	   public String getExceptionReason()
	   {
		   if (exceptionReason.length() == 0)
		   {
			   return "";
		   }
		   else
		   {
			   return exceptionReason.toString();
		   }
	   }

	   public void setExceptionReason(StringBuffer exceptionReason) {
	      this.exceptionReason = exceptionReason;
	   }


	   /**
	    * Reads one file through the stream path, then prints the collected reasons and their
	    * length; exceptions from opening the file are ignored, and handler stays null if the
	    * stream could not be opened.
	    */
	   public static void main(String args[])
	   {
	      File file = new File("c:/example/known_network_data_07_01_2014.xml");
	      InputStream is = null;
	      XMLManagerW3CDom4J handler = null;
	      try
	      {
	         is = new FileInputStream(file);
	         
	         handler = new XMLManagerW3CDom4J(is, "known_networks");
	         
	         handler.readInputStream();
	      } catch (Exception e)
	      {

	      }
	      if (handler != null)
	      {
	    	  System.out.println(handler.getExceptionReason()+ "handler.getExceptionReason().size=" + handler.getExceptionReason().length());
	      }
	   }
}
