package com.bellalia.msgcenter.app.log;

import com.bellalia.msgcenter.app.UIThreadLocal;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Log {
	private static boolean DEBUG = false;
	/**
	 * Resolved once when the class loads, by running the external helper (twice, via getASGHome)
	 * and reading datadir.xml. The three log directory constants below depend on it, so it must
	 * stay declared above them.
	 */
	private static final String DATA_DIR_PATH = getSharedDataPath();
	private static final String WEBUI_DIR_PATH = DATA_DIR_PATH + "/commonlogs/webUI/";
	private static final String ACTIVITY_LOG_DIR = DATA_DIR_PATH + "/commonlogs/activities/";
	private static final String TUNNEL_LOG_DIR = DATA_DIR_PATH + "/commonlogs/tunnel/";
	private static final int DEFAULT_STACK_DEPTH = 5;
	private static final TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT");
	private final static String V6HLP_NAME = "mlfv6hlp";
	private static final String MLFV6HLP_CMD_WINDOWS = "mlfv6hlp";
	private static final String MLFV6HLP_CMD_SUN_OS = "/bin/mlfv6hlp";
	private static final String WINDOWS = "windows";

	public enum LogLevel
	{
		/**
		 * Keep these in increasing severity; doesLogLevelInclude relies on that order. NDEBUG has
		 * no string form in getLevelFromString, so setLogLevel can never select it.
		 */
		LOG_LEVEL_NDEBUG,
		LOG_LEVEL_TRACE,
		LOG_LEVEL_DEBUG,
		LOG_LEVEL_INFO,
		LOG_LEVEL_WARN,
		LOG_LEVEL_ERROR,
		LOG_LEVEL_FATAL;
		
		// Fixed-width label written into each log line.
		private String getLogString() {
			switch (this) {
			case LOG_LEVEL_TRACE:
				return "TRACE";
			case LOG_LEVEL_DEBUG:
				return "DEBUG";
			case LOG_LEVEL_INFO:
				return "INFO ";
			case LOG_LEVEL_WARN:
				return "WARN ";
			case LOG_LEVEL_ERROR:
				return "ERROR";
			case LOG_LEVEL_FATAL:
				return "FATAL";				
			// NDEBUG lands here. No caller shown ever passes it, because every writer uses a fixed
			// level of TRACE or above.
			default:
				throw new AssertionError("Unknown log level: " + this);      
			}
		}
		
		/** So users can pass INFO, warn, faTal, etc to put the log levels. */
		public static LogLevel getLevelFromString(String lvl) {
			if (lvl == null) {
				return null;
			}
			// The shortest level names, info and warn, are 4 letters, so anything shorter can't
			// match.
			if (lvl.length() < 4) {   // We know they are all atleast 4 letters long.
				return null;
			}
			
			char c = lvl.toLowerCase().charAt(0);
			switch (c) {		
			case 't':
				if (lvl.equalsIgnoreCase("trace")) {
					return LOG_LEVEL_TRACE;
				}
				break;
			case 'd':
				if (lvl.equalsIgnoreCase("debug")) {
					return LOG_LEVEL_DEBUG;
				}
				break;
			case 'i':
				if (lvl.equalsIgnoreCase("info")) {
					return LOG_LEVEL_INFO;
				}
				break;
			case 'w':
				if (lvl.equalsIgnoreCase("warn")) {
					return LOG_LEVEL_WARN;
				}
				break;
			case 'e':
				if (lvl.equalsIgnoreCase("error")) {
					return LOG_LEVEL_ERROR;
				}
				break;
			case 'f':	
				if (lvl.equalsIgnoreCase("fatal")) {
					return LOG_LEVEL_FATAL;
				}
			default:
				break;
			}
			
			return null;
		}
	}

	/** This is the current logging level... Only log if the level of the log statmemt is >= to this! */
	private static LogLevel logLevel = LogLevel.LOG_LEVEL_INFO;
	
	/**
	 * Read once at class load, so DEBUG must already hold its final value by then. Changing DEBUG
	 * afterwards does not add milliseconds to the stamp.
	 */
	private static String TIMESTAMP_FORMAT = DEBUG? "yyyy-MM-dd HH:mm:ss,SSS" : "yyyy-MM-dd HH:mm:ss";
	
	private static boolean isWin32()
	{
		// If reading the property throws, the default makes the check treat the host as Windows.
		String osName = WINDOWS;
		try {
			osName = System.getProperty("os.name");
		} catch (Exception ex)
		{
			System.err.println(ex.getMessage());
		}
		boolean isWindows = osName.toLowerCase().indexOf(WINDOWS) != -1;
		return isWindows;
	}
	
	private static String execMlfV6Hlp(String call) {
		String result = null;
		try {
			LoglessProcessRunner runner = new LoglessProcessRunner(call, true);
			runner.start();
			// Waits at most 60 s, then interrupts the runner regardless. Whatever stdout was
			// gathered by then is returned.
			runner.join(LoglessProcessRunner.ONE_MIN_TIMEOUT);
			runner.interrupt();
			result = runner.getStdout();
		} catch (Exception e) {
			System.err.println("UNABLE to execute MlfV6Hlp.exe  " + e.getMessage());
		}
		return result;
	}
	
	private static String getASGHome() {
		StringBuffer cmd = new StringBuffer();
		if (isWin32())
		{
			cmd.append(MLFV6HLP_CMD_WINDOWS);
		}
		else
		{
			cmd.append(MLFV6HLP_CMD_SUN_OS);
		}
		cmd.append(" -installpath");
		String result = execMlfV6Hlp(cmd.toString());
		// null when the helper can't be run or times out; that is an empty path.
		return result == null ? "" : result.trim();
	}
	
	private static String getSharedDataPath() {
		String dataPath = getASGHome();
		StringBuffer buf = new StringBuffer();
		// With no datadir.xml, the install path itself is the data directory.
		File dataDir = new File(getASGHome(), "datadir.xml");
		if (!dataDir.exists())
		{
			return dataPath;
		}
		FileReader reader = null;
		try {
			reader = new FileReader(dataDir);
			StringBuffer xml = new StringBuffer();
			for(int c = reader.read(); c != -1; c = reader.read())
			{
				xml.append((char)c);
			}
			// Takes the raw text between the first <datadir> and the next </datadir>, without
			// trimming, so "<datadir>X</datadir>" gives "X". If any read or substring step throws,
			// dataPath keeps the install path.
			int tagBeg = xml.indexOf("<datadir>");
			tagBeg += "<datadir>".length();
			int tagEnd = xml.indexOf("</datadir>", tagBeg);
			buf.append(xml.substring(tagBeg, tagEnd));
			dataPath = buf.toString();
		}
		catch (Exception ex) {
			System.err.println(ex.getMessage());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				System.err.println("UNABLE to close file: " + e.getMessage());
			}
		}
		return dataPath;
	}
	
	/** Write an activity log.  */
	public static void activity(String lineToAppend) {
		// Activity lines go through the INFO filter, so a level of WARN or higher suppresses them.
		info(lineToAppend, ACTIVITY_LOG_DIR);
	}

	/** Write a tunnel log at the specified log level */
	public static void tunnel(String lineToAppend, LogLevel logLevel) {
		switch (logLevel) {
		case LOG_LEVEL_TRACE:
			trace(lineToAppend, TUNNEL_LOG_DIR);
			break;
		case LOG_LEVEL_DEBUG:
			debug(lineToAppend, TUNNEL_LOG_DIR);
			break;
		case LOG_LEVEL_INFO:
			info(lineToAppend, TUNNEL_LOG_DIR);
			break;
		case LOG_LEVEL_WARN:
			warn(lineToAppend, TUNNEL_LOG_DIR);
			break;
		case LOG_LEVEL_ERROR:
			error(lineToAppend, TUNNEL_LOG_DIR);
			break;
		case LOG_LEVEL_FATAL:
			fatal(lineToAppend, TUNNEL_LOG_DIR);
			break;
		default:
			/* If you pass in NDEBUG we do nothing... */
			break;
		}
	}
	
	/** Write a log line appended with a stack trace. */
	public static void error(Throwable e) {
		// The message part is empty, so the line starts with " EXCEPTION THROWN  : ".
		error("", e, WEBUI_DIR_PATH, DEFAULT_STACK_DEPTH);
	}

	/** Write a log line appended with a stack trace. */
	public static void error(Throwable e, int numStackFramesToPrint) {
		error("", e, WEBUI_DIR_PATH, numStackFramesToPrint);
	}

	/** Write a log line appended with a stack trace.  Print only the first
	 * 5 stack frames.
	 */
	public static void trace(String lineToAppend, Throwable e) {
		trace(lineToAppend, e, WEBUI_DIR_PATH, DEFAULT_STACK_DEPTH);
	}

	/** Write a log line appended with a stack trace.  Print only the first
	 * 5 stack frames.
	 */
	public static void debug(String lineToAppend, Throwable e) {
		debug(lineToAppend, e, WEBUI_DIR_PATH, DEFAULT_STACK_DEPTH);
	}

	/** Write a log line appended with a stack trace.  Print only the first
	 * 5 stack frames.
	 */
	public static void info(String lineToAppend, Throwable e) {
		info(lineToAppend, e, WEBUI_DIR_PATH, DEFAULT_STACK_DEPTH);
	}

	/** Write a log line appended with a stack trace.  Print only the first
	 * 5 stack frames.
	 */
	public static void warn(String lineToAppend, Throwable e) {
		warn(lineToAppend, e, WEBUI_DIR_PATH, DEFAULT_STACK_DEPTH);
	}

	/** Write a log line appended with a stack trace.  Print only the first
	 * 5 stack frames.
	 */
	public static void error(String lineToAppend, Throwable e) {
		error(lineToAppend, e, WEBUI_DIR_PATH, DEFAULT_STACK_DEPTH);
	}

	/** Write a log line appended with a stack trace.  Print only the first
	 * 5 stack frames.
	 */
	public static void fatal(String lineToAppend, Throwable e) {
		fatal(lineToAppend, e, WEBUI_DIR_PATH, DEFAULT_STACK_DEPTH);
	}

	/** Write a log line appended with a stack trace.
	 */
	public static void trace(String lineToAppend, Throwable e, int numStackFramesToPrint) {
		trace(lineToAppend, e, WEBUI_DIR_PATH, numStackFramesToPrint);
	}

	/** Write a log line appended with a stack trace.
	 */
	public static void debug(String lineToAppend, Throwable e, int numStackFramesToPrint) {
		debug(lineToAppend, e, WEBUI_DIR_PATH, numStackFramesToPrint);
	}

	/** Write a log line appended with a stack trace.
	 */
	public static void info(String lineToAppend, Throwable e, int numStackFramesToPrint) {
		info(lineToAppend, e, WEBUI_DIR_PATH, numStackFramesToPrint);
	}

	/** Write a log line appended with a stack trace.
	 */
	public static void warn(String lineToAppend, Throwable e, int numStackFramesToPrint) {
		warn(lineToAppend, e, WEBUI_DIR_PATH, numStackFramesToPrint);
	}

	/** Write a log line appended with a stack trace.
	 */
	public static void error(String lineToAppend, Throwable e, int numStackFramesToPrint) {
		error(lineToAppend, e, WEBUI_DIR_PATH, numStackFramesToPrint);
	}

	/** Write a log line appended with a stack trace.
	 */
	public static void fatal(String lineToAppend, Throwable e, int numStackFramesToPrint) {
		fatal(lineToAppend, e, WEBUI_DIR_PATH, numStackFramesToPrint);
	}
	
	/** Write a log line appended with a stack trace.
	 *  Print only the first n stack frames. */
	private static void trace(String lineToAppend, Throwable e, String logDirPath, int numStackFramesToPrint) {
		// The level is checked before building the stack string, so suppressed calls skip that
		// work.
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_TRACE) == false) {
			return;
		}
		
		String theCompleteLineToAppend = getCompleteLogLineFromStack(lineToAppend, e, numStackFramesToPrint);
		Log.trace(theCompleteLineToAppend, logDirPath);
	}

	/** Write a log line appended with a stack trace.
	 *  Print only the first n stack frames. */
	private static void debug(String lineToAppend, Throwable e, String logDirPath, int numStackFramesToPrint) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_DEBUG) == false) {
			return;
		}
		
		String theCompleteLineToAppend = getCompleteLogLineFromStack(lineToAppend, e, numStackFramesToPrint);
		Log.debug(theCompleteLineToAppend, logDirPath);
	}

	
	/** Write a log line appended with a stack trace.
	 *  Print only the first n stack frames. */
	private static void info(String lineToAppend, Throwable e, String logDirPath, int numStackFramesToPrint) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_INFO) == false) {
			return;
		}
		
		String theCompleteLineToAppend = getCompleteLogLineFromStack(lineToAppend, e, numStackFramesToPrint);
		Log.info(theCompleteLineToAppend, logDirPath);
	}

	/** Write a log line appended with a stack trace.
	 *  Print only the first n stack frames. */
	private static void warn(String lineToAppend, Throwable e, String logDirPath, int numStackFramesToPrint) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_WARN) == false) {
			return;
		}
		
		String theCompleteLineToAppend = getCompleteLogLineFromStack(lineToAppend, e, numStackFramesToPrint);
		Log.warn(theCompleteLineToAppend, logDirPath);
	}

	/** Write a log line appended with a stack trace.
	 *  Print only the first n stack frames. */
	private static void error(String lineToAppend, Throwable e, String logDirPath, int numStackFramesToPrint) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_ERROR) == false) {
			return;
		}
		
		String theCompleteLineToAppend = getCompleteLogLineFromStack(lineToAppend, e, numStackFramesToPrint);
		Log.error(theCompleteLineToAppend, logDirPath);
	}

	/** Write a log line appended with a stack trace.
	 *  Print only the first n stack frames. */
	private static void fatal(String lineToAppend, Throwable e, String logDirPath, int numStackFramesToPrint) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_FATAL) == false) {
			return;
		}
		
		String theCompleteLineToAppend = getCompleteLogLineFromStack(lineToAppend, e, numStackFramesToPrint);
		Log.fatal(theCompleteLineToAppend, logDirPath);
	}
	
	private static String getCompleteLogLineFromStack(String lineToAppend,
			Throwable e, int numStackFramesToPrint) {
		// Frames are joined with "\tat " on the same line, so one exception stays one log line. A
		// negative count prints every frame. A count of 5 against a 12-frame stack prints the
		// first 5.
		String theCompleteLineToAppend = " EXCEPTION THROWN " + lineToAppend + " : " + e.toString();
		StackTraceElement[] stack = e.getStackTrace();
		int stackDepth = 0;
		if (numStackFramesToPrint < 0) {
			stackDepth = stack.length;
		} else if (stack.length <= numStackFramesToPrint) {
			stackDepth = stack.length;
		} else {
			stackDepth = numStackFramesToPrint;
		}
		for (int i = 0; i < stackDepth; i++) {
			theCompleteLineToAppend = theCompleteLineToAppend + "\tat " + stack[i].toString();
		}
		// Memory figures are added only for OutOfMemoryError.
		if (e instanceof java.lang.OutOfMemoryError) {
			Runtime runtime = Runtime.getRuntime();
			theCompleteLineToAppend = theCompleteLineToAppend + " total mem: "
			+ runtime.totalMemory() + " max mem: "
			+ runtime.maxMemory() + " free mem: "
			+ runtime.freeMemory();
		}
		return theCompleteLineToAppend;
	}

	/** Write a log line at the specified log level */
	public static void trace(String lineToAppend) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_TRACE)) {
			Log.writeLogLine(lineToAppend, WEBUI_DIR_PATH, LogLevel.LOG_LEVEL_TRACE.getLogString());
		}
	}

	/** Write a log line at the specified log level */
	public static void debug(String lineToAppend) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_DEBUG)) {
			Log.writeLogLine(lineToAppend, WEBUI_DIR_PATH, LogLevel.LOG_LEVEL_DEBUG.getLogString());
		}
	}

	/** Write a log line at the specified log level */
	public static void info(String lineToAppend) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_INFO)) {
			Log.writeLogLine(lineToAppend, WEBUI_DIR_PATH, LogLevel.LOG_LEVEL_INFO.getLogString());
		}
	}

	/** Write a log line at the specified log level */
	public static void warn(String lineToAppend) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_WARN)) {
			Log.writeLogLine(lineToAppend, WEBUI_DIR_PATH, LogLevel.LOG_LEVEL_WARN.getLogString());
		}
	}

	/** Write a log line at the specified log level */
	public static void error(String lineToAppend) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_ERROR)) {
			Log.writeLogLine(lineToAppend, WEBUI_DIR_PATH, LogLevel.LOG_LEVEL_ERROR.getLogString());
		}
	}

	/** Write a log line at the specified log level */
	public static void fatal(String lineToAppend) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_FATAL)) {
			Log.writeLogLine(lineToAppend, WEBUI_DIR_PATH, LogLevel.LOG_LEVEL_FATAL.getLogString());
		}
	}
	
	/** Write a log line at the specified log level */
	public static void trace(String lineToAppend, String logDirPath) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_TRACE)) {
			Log.writeLogLine(lineToAppend, logDirPath, LogLevel.LOG_LEVEL_TRACE.getLogString());
		}
	}
	
	/** Write a log line at the specified log level */
	public static void debug(String lineToAppend, String logDirPath) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_DEBUG)) {
			Log.writeLogLine(lineToAppend, logDirPath, LogLevel.LOG_LEVEL_DEBUG.getLogString());
		}
	}
	
	/** Write a log line at the specified log level */
	public static void info(String lineToAppend, String logDirPath) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_INFO)) {
			Log.writeLogLine(lineToAppend, logDirPath, LogLevel.LOG_LEVEL_INFO.getLogString());
		}
	}
	
	/** Write a log line at the specified log level */
	public static void warn(String lineToAppend, String logDirPath) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_WARN)) {
			Log.writeLogLine(lineToAppend, logDirPath, LogLevel.LOG_LEVEL_WARN.getLogString());
		}
	}
	
	/** Write a log line at the specified log level */
	public static void error(String lineToAppend, String logDirPath) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_ERROR)) {
			Log.writeLogLine(lineToAppend, logDirPath, LogLevel.LOG_LEVEL_ERROR.getLogString());
		}
	}
	
	/** Write a log line at the specified log level */
	public static void fatal(String lineToAppend, String logDirPath) {
		if (Log.doesLogLevelInclude(LogLevel.LOG_LEVEL_FATAL)) {
			Log.writeLogLine(lineToAppend, logDirPath, LogLevel.LOG_LEVEL_FATAL.getLogString());
		}
	}

	/** Internal write routines */
	
	private static synchronized void writeLogLine(String lineToAppend, String logDirPath, String levelLabel) {
		File theDir = new File (logDirPath);
		// Created on every write, so a deleted directory comes back. The write is dropped only if
		// the directory still does not exist afterwards.
		theDir.mkdirs();
		if (theDir.exists() == false) {
			System.err.println("UNABLE to create log dir [" + logDirPath +"]");
			return;
		}
		// The file is chosen by the GMT day of month, matching the GMT timestamp written into the
		// line.
		Calendar myCal = Calendar.getInstance(TIME_ZONE);
		int dayOfMonth = myCal.get(Calendar.DAY_OF_MONTH);
		String logFileName = getLogFileNameForDay(dayOfMonth, logDirPath);		
	    String hostName = getLocalHostName();
	    // Taken from the calling thread's context. It is only written when non-empty, so lines
	    // without a user have one field fewer.
	    String userEmailId = (String)UIThreadLocal.get("userid");
	    BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(logFileName, true));
			// Line layout is "<stamp> <LEVEL> <host>[ <user>] - <text>", all on a single line.
			bw.write(getDateTimeStamp());
			bw.write(" ");
			bw.write(levelLabel);
			bw.write(" ");
			bw.write(hostName);
			if(!MLog.isEmpty(userEmailId))
			{
				bw.write(" ");
				bw.write(userEmailId);
			}
			bw.write(" - ");
			bw.write(lineToAppend);
			bw.write("\n");
			if (DEBUG) {
				System.out.println(getDateTimeStamp() + " - " + lineToAppend);
			}
		} catch (IOException e) {
			System.err.println("UNABLE " + e.toString() + ", would have logged: " + lineToAppend + " at level [" + levelLabel +"] to dir [" + logDirPath +"]");
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
				System.err.println("UNABLE to close log file " + e.toString());
			}
		}

		// Now that we have written out the log
		// rotate logs as needed.
		rotateLogs(dayOfMonth, logDirPath);

	}

	/**
	 * Each day's file name is reused every month and appended to, so the files for upcoming days
	 * are deleted ahead of time. On day 10 this deletes 12.log through 16.log, while 11.log is
	 * kept.
	 */
	private static void rotateLogs(int dayOfMonth, String logDirPath) {
		// Alright we are going to clean old rotated logs
		// First clean up future logs.  Logs in front of
		// us that are 2 to 6 days from today will be cleaned up.
		File theFile = null;
		for (int i = dayOfMonth + 2;
			 i < (dayOfMonth + 7);
		     i++) {
			theFile = new File(getLogFileNameForDay(i, logDirPath));
			if (theFile.exists()) {
				theFile.delete();
			}
		}
		
		// If we are at the end of the month, then clean
		// the month start.
		if (dayOfMonth > 25) {
			// Now clean days 00 through 05 of the next month
			for (int i = 0; i < 6; i++) {
				theFile = new File(getLogFileNameForDay(i, logDirPath));
				if (theFile.exists()) {
					theFile.delete();
				}
			}
		}
	}
	
	private static String getLocalHostName() {
		String hostName = "unknownHostname";
		try {
			// Lowercased for consistent log lines. On any failure the placeholder name is used
			// instead.
			hostName = InetAddress.getLocalHost().getHostName().toLowerCase();
			if (hostName == null || hostName.length() < 1) {
				hostName = "unknownHostname";
			}
		} catch (Exception e) {
			System.err.println("UNABLE to get hostname " + e.toString());
		}
		return hostName;
	}
	
	/**
	 * Returns the log file name for the specified day, inside the given
	 * log directory.
	 * 
	 * @param dayOfMonth
	 *            - numeric day of month (1 - 31)
	 */
	public static String getLogFileNameForDay(int dayOfMonth, String logDirPath) {
		String logFileName = null;

		int len = logDirPath.length();
		// An empty directory gives a bare name such as "07.log", relative to the working
		// directory. A path ending in / or \ gets no extra separator.
		if (len < 1) {
			logFileName = "";
		} else if (logDirPath.charAt(len - 1) == '/' || logDirPath.charAt(len - 1) == '\\') {
			logFileName = logDirPath;
		} else {
			logFileName = logDirPath + '/';
		}

		// Zero-padded to two digits: day 7 gives "07.log" and day 12 gives "12.log".
		if (dayOfMonth < 10) {
			logFileName += "0";
		}

		logFileName += Integer.toString(dayOfMonth) + ".log";

		return logFileName;
	}

	/**
	 * Returns the GMT time stamp for right now as yyyy-MM-dd HH:mm:ss
	 * (with milliseconds appended in debug mode).
	 */
	public static String getDateTimeStamp() {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe and this
		// method is public.
		SimpleDateFormat formatter = new SimpleDateFormat(TIMESTAMP_FORMAT);
		formatter.setTimeZone(TIME_ZONE);
		Calendar cal = Calendar.getInstance(TIME_ZONE);
		Date date = cal.getTime();
		String dateStr = formatter.format(date);
		return dateStr;
	}
	
	/**
	 * Set the level of logging to the given level.
	 * @param level
	 */
	public static void setLogLevel(String level) {
		// A null or unrecognised level keeps the current level. The complaint is written at ERROR
		// to the webUI directory.
		if (level == null) {
			error("Null level passed in, default to [" + logLevel + "]");
			return;
		}
		LogLevel lvl = LogLevel.getLevelFromString(level);
		if (lvl != null) {
			logLevel = lvl;
			// This confirmation only appears if the new level is INFO or lower.
			info("New level is [" + level + "]");
		} else {
			error("Bad level passed in [" + level + "], default to [" + logLevel + "]");
		}
	}
	
	/**
	 * Returns true if the given level is the same as or above the current log level.  
	 * @param level
	 * @return true if a statement at this level should be logged; otherwise false
	 */
	public static boolean doesLogLevelInclude(LogLevel level) {
		// This compares ordinals, so the order of the enum constants is the severity order. With
		// the level at INFO (ordinal 3), WARN (4) is logged and DEBUG (2) is skipped.
		if (logLevel.compareTo(level) <= 0) {
			return true;
		} else {
			return false;
		}
	}
}
