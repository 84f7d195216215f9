/*
 * Shared constants for the logging package: the GMT time zone, helper command names for Windows
 * and SunOS, the tag and file names for finding the logs directory, property keys, byte-size units
 * and a default run interval. As interface fields they are all implicitly public, static and
 * final, so any class that references or implements the interface reads them directly.
 */
package com.bellalia.msgcenter.app.log;

import java.io.File;
import java.util.TimeZone;

import org.apache.logging.log4j.core.LoggerContext;

public interface Constants {
 
    static final TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT");
       
    static final String V6HLP_NAME = "mlfv6hlp";
    static final String MLFV6HLP_CMD_WINDOWS = "mlfv6hlp";
    static final String MLFV6HLP_CMD_SUN_OS = "/bin/mlfv6hlp";
    static final String WINDOWS = "windows";
    
    /**
     * Opening and closing tags of a logsdir element, paired so text between them can be cut out.
     */
    static final String LOGS_DIR_BEG_TAG = "<logsdir>";
    static final String LOGS_DIR_END_TAG = "</logsdir>";
    static final String DATA_DIR_XML = "datadir.xml";
    
    // MlfUpdater and mlfworkr related constants
    public final static String MLFUPDATER = "MlfUpdater";
    public final static String MLFUPDATER_FULL_NAME = null;
    public final static String MLFWORKR = "mlfworkr";
    public final static String MLFWORKR_FULL_NAME = null;
    public final static LoggerContext myLogCtx = null;
    
    public final static String LOGS_PATH_KEY = "logs.dir";
    
    static final String HOST_NAME_KEY = "hostname";
    static final String EMAIL_ID_KEY = "userId";
    
    /**
	 * Key for the local IP address.
	 */
	public final static String LOCAL_IP_ADDRESS = "localIPAddress";
    
    /**
     log4j2.xml is in <app_data_path>.
     **/
    static final String LOG4J2_XML_FILE 	= "log4j2.xml";
    /**
     * Evaluated once, when the interface is first initialized, so MLog.getSharedDataPath() runs at
     * that moment and its result is fixed for the rest of the run.
     */
    static final String LOG4J2_PATH 		= MLog.getSharedDataPath() + File.separator + LOG4J2_XML_FILE;
   
    /** Working timezone */
    static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");    
	
    static final int NEVER_TIMEOUT = -1;
  		
    public final static String nqHostName = null;
    
    /** Number of bytes in one kilobyte. */
    public static final Long KBYTES = (long) 1024;

	/** Number of bytes in one megabyte. */
    public static final Long MBYTES = KBYTES * KBYTES;
    
    /** Default for run interval (in msec). */
    public static final Integer RUN_INTERVAL = 5 * 1000;
}
