package com.bellalia.msgcenter.app.log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.helper.FileRenameAction;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.XMLConfiguration;
import org.apache.logging.log4j.core.helpers.Charsets;

public class MLog {
  
  private static final String LOGS_PATH_KEY = "logs.dir";
  private static final String HOST_NAME_KEY = "hostname";
  public static final String EMAIL_ID_KEY = "userId";
  public static final String LOCAL_IP_ADDRESS = "localIPAddress";
  
  private static final String LOG4J2_XML_FILE = "log4j2.xml";
  /**
   * Static fields initialize in textual order, so this runs mlfv6hlp through getSharedDataPath()
   * before the static block below.
   */
  private static final String LOG4J2_PATH = getSharedDataPath() + File.separator + LOG4J2_XML_FILE;
  public static final String DEFAULT_PATTERN = "%d{ISO8601}{GMT-0} ${sys:hostname} %X{userId} %p %c{1}.%M() (%F:%L) - %m%n";
  private static String webuiRootLogPath = null;

  private static final TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT");
  
  private static final String V6HLP_NAME = "mlfv6hlp";
  private static final String MLFV6HLP_CMD_WINDOWS = V6HLP_NAME;
  private static final String MLFV6HLP_CMD_SUN_OS = "/bin/" + V6HLP_NAME;

  private static final String WINDOWS =  "windows";

  private static final String LOGS_DIR_BEG_TAG = "<logsdir>";
  private static final String LOGS_DIR_END_TAG = "</logsdir>";
  private static final String DATA_DIR_XML = "datadir.xml";

    
  private static final String MLFUPDATER = "MlfUpdater";
  private static String MLFUPDATER_FULL_NAME = null;
  public static final String MLFWORKR = "mlfworkr";
  public static String MLFWORKR_FULL_NAME = null;
  
  public static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");
  public static final int NEVER_TIMEOUT = -1;
  
  static {
    StringBuffer buf = new StringBuffer();
    buf.append(getASGHome() + File.separator);
    buf.append(MLFUPDATER);
    MLFUPDATER_FULL_NAME = buf.toString();

    
    buf = new StringBuffer(getASGHome() + File.separator);
    buf.append(MLFWORKR);
    MLFWORKR_FULL_NAME = buf.toString();
    // Rolling runs before initialize() points log4j.configurationFile at the shared log4j2.xml, so
    // the old files are renamed first.
    EnforceRollingOverBefore();
    initialize();
  }

  public synchronized static void initialize() {
    // A null webuiRootLogPath is the only "not yet initialized" marker. Calling
    // setWebuiRootLogPath with a non-null value beforehand skips all of this, and setting it back
    // to null lets it run again.
    if (webuiRootLogPath == null) {
      final File file = new File(getSharedDataPath(), LOG4J2_XML_FILE);
      if (!file.exists()) {
        // The template is copied only when the file is missing, so settings written later by
        // setLoggerInformationToFileAndMemory survive restarts.
        copyLog4j2Template(file);
      }
      System.setProperty("log4j.configurationFile", LOG4J2_PATH);
      String logsPath = MLog.getLogsPath();
      System.out.println("MLog.initialize(): Log Directory="+logsPath+",LOG4J2_PATH="+LOG4J2_PATH);
      // These properties must be set before log4j reads the configuration, because the pattern
      // uses ${sys:hostname} and file names use ${sys:logs.dir}.
      System.setProperty(LOGS_PATH_KEY, logsPath);
      String hostName = getLocalHostName();
      System.setProperty(HOST_NAME_KEY, hostName);
      // ThreadContext is per thread, so only the initializing thread gets "system" under this key.
      ThreadContext.put(MLog.EMAIL_ID_KEY,"system");
      webuiRootLogPath = logsPath;
      // On a fresh install, copying the template through JavaDeployPath started log4j before
      // these properties were set, so the configuration is loaded again from the shared file.
      reloadLoggerConfigurationToMemory();
    }
  }
  
  public static Logger getLogger(String className) {
    return LogManager.getLogger(className);
  }
  
  // Rolls every non-empty rolling log file over before logging starts.
  public static void EnforceRollingOverBefore() {
        Log4j2Manager log4j = new Log4j2Manager();
        List<RollingFileVO> list =  log4j.getRollingFiles();
        for (RollingFileVO vo : list) {
              File src = new File(vo.getRollingFilename());
              String parent = src.getParent();
              // The main name is the part before the first dot, so "app.log.json" yields "app". A
              // file name with no dot makes indexOf return -1 and the substring below throw.
              int len = src.getName().indexOf(".");
              // length() is also 0 for a file that does not exist, so missing rolling files are
              // skipped here too.
              if (0 == src.length()) {
                    System.out.println("MLog.EnforceRollingOverBefore() skip content length=0 for "+vo.getRollingFilename());
                    continue;
              }

              System.out.println("MLog.EnforceRollingOverBefore() enforce rolling over for "+vo.getRollingFilename()+" .....");
              // purge files if need be
              String mainFileName = src.getName().substring(0, len);
              String maxFileName = mainFileName + "_" + vo.getStrategyLogsMax() + ".json";
              File maxFile = new File(parent + File.separator + maxFileName);
              if (maxFile.exists()) {
                    maxFile.delete();
              }

              // rename the logs
              int max = Integer.parseInt(vo.getStrategyLogsMax());
              // Shifts run from the highest index down so each target name has already been
              // vacated. With max 5 and "app.json": app_5.json is deleted, then 4→5, 3→4, 2→3,
              // 1→2, and finally app.json→app_1.json. Index 1 is therefore always the newest,
              // matching the "min" fileIndex used in setCountAndSizeInMemory.
              for (int i = max - 1; i > 0; i--) {
                    File srcFile = new File(parent + File.separator + mainFileName + "_" + i + ".json");
                    if (srcFile.exists()) {
                          File destFile = new File(parent + File.separator + mainFileName + "_" + (i + 1) + ".json");
                          // The third argument lets an empty source be renamed as well.
                          FileRenameAction action =  new FileRenameAction(srcFile, destFile, true);
                          action.execute();
                    }
              }
              // rename current to 1 
              File dest = new File(parent + File.separator + mainFileName + "_1" + ".json");
              FileRenameAction action =  new FileRenameAction(src, dest, true);
              action.execute();
        }
  }


  public static void reloadLoggerConfigurationToMemory() {
    try {
      File file = new File(getSharedDataPath(), LOG4J2_XML_FILE);
      URI configLocation = file.toURI();
      LoggerContext ctx = Configurator.initialize(null, null, configLocation);
      Configuration config = ctx.getConfiguration();
      ctx.updateLoggers(config);
    } catch (Exception e) {
      System.err.println("Failure in setLoggerInformationToMemory "+e);
      e.printStackTrace();
    }
  }
      
  /**
   * Writes the root log level, rollover size and rollover count to log4j2.xml
   * and reloads the configuration into memory.
   *
   * @param levelStr log level name
   * @param size rollover size
   * @param count rollover.max
   */

  public static void setLoggerInformationToFileAndMemory(String levelStr, String size, String count) {
    try {
      Log4j2Manager handler = new Log4j2Manager();
      handler.setRootLogLevelCountSize(levelStr, size, count);
      
      //Give some time to write file.
      try { Thread.sleep(500); }catch(Exception e) {  ; }
     
      reloadLoggerConfigurationToMemory();
    } catch(Exception e) {
      System.err.println("Failed to run setLoggerInformationToFileAndMemory: "+e);
    }
  }
   
  /**
  * Applies the logger settings to log4j2.xml and memory, then adds log4j2.xml to the haq folder.
  **/
  public static String setLoggerInformationToFileMemoryAndNoticRA(String levelStr, String size, String count) {
    String retVal = "ok";
      try {
        // That method catches and prints its own failures, so they never reach the catch below and
        // retVal stays "ok".
        setLoggerInformationToFileAndMemory(levelStr, size, count);
        File file = new File(getSharedDataPath(), LOG4J2_XML_FILE);
        if (file.exists()) {
          System.out.println("Write log4j2.xml to haq folder!");
          if (!haqaddfile(file)) {
            throw new IOException("UNABLE to add " + file + " to the haq folder");
          }
        }
      } catch (Exception e) {
        System.err.println("Failed to run setLoggerInformationToFileMemoryAndNoticRA: "+e);
        // The returned message may be null for exceptions without one.
        retVal = e.getMessage();
      }
      return retVal;
  }

  /**
   * It will just set rootnode log level.
   * @param levelStr it is debug, info, error, etc.
   */
  
  public static void setLogLevel(String levelStr) {
    try {
      Log4j2Manager handler = new Log4j2Manager();
      handler.setRootLogLevelCountSize(levelStr,"","");
      reloadLoggerConfigurationToMemory();
    } catch(Exception e) {
      System.out.print(e.getMessage());
    }
  }
  
  protected static void setLogLevelInMemory(String levelStr){

    LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
    Configuration config = ctx.getConfiguration();
    // getLoggerConfig returns the nearest configured ancestor for a name with no config of its
    // own, so the loop may set the root again.
    LoggerConfig loggerConfig = config.getLoggerConfig(LogManager.ROOT_LOGGER_NAME);
    // An unrecognized level string gives null here, and null is then set on every logger config.
    Level level = getLevelFromString(levelStr);
    loggerConfig.setLevel(level);
    ctx.updateLoggers();   
    
    Log4j2Manager log4j = new Log4j2Manager();
    List<String> list =  log4j.getLoggerNames();
    for (String loggerName : list) {
      config = ctx.getConfiguration();
      loggerConfig = config.getLoggerConfig(loggerName);
      loggerConfig.setLevel(level);
      ctx.updateLoggers();
    }
  }

  protected static Map<String, Appender> setCountAndSizeInMemory(String size, String count) {
    Map<String, Appender> map = new HashMap<String, Appender>();
    try {
      String sharedDataPath = getSharedDataPath();
      final File file = new File(sharedDataPath, LOG4J2_XML_FILE);
      FileInputStream fs = new FileInputStream(file);
      ConfigurationFactory.ConfigurationSource sc = new ConfigurationFactory.ConfigurationSource(fs);
      XMLConfiguration xmlConfig = new XMLConfiguration(sc);
      SizeBasedTriggeringPolicy policy = SizeBasedTriggeringPolicy.createPolicy(size);
      //createStrategy(final String max, final String min, final String fileIndex, final String compressionLevelStr, final Configuration config)
      DefaultRolloverStrategy strategy = DefaultRolloverStrategy.createStrategy(count, "1", "min", "0", xmlConfig);
      // createAppender(final String fileName, final String filePattern, final String append, final String name, final String immediateFlush, final String bufferSizeStr, 
      // final TriggeringPolicy policy, final RolloverStrategy strategy, final Layout layout, final Filter filter, final String ignoreExceptions, final String advertise, final String advertiseUri, final Configuration config) {
      Log4j2Manager log4j = new Log4j2Manager();
      List<RollingFileVO> rList =  log4j.getRollingFiles();
      for (RollingFileVO rVO : rList) {
        CustomizedJSONLayout layout = new CustomizedJSONLayout(false, false, false, false, Charsets.UTF_8);
        // Each appender takes the RollingFile's name, and the map is keyed by it, so a duplicate
        // name keeps only the last appender. A failure part way through returns the map built so
        // far. Rolled files are <main name>_<i>.json beside the log, as EnforceRollingOverBefore
        // names them.
        File logFile = new File(rVO.getRollingFilename().replace("${sys:logs.dir}", getLogsPath()));
        String filePattern = logFile.getParent() + File.separator + logFile.getName().substring(0, logFile.getName().indexOf(".")) + "_%i.json";
        RollingFileAppender rfa = RollingFileAppender.createAppender(logFile.getPath(), filePattern, "false", rVO.getRollingPatternName(), "true", "true", policy, strategy, layout, null, "false", "false", null, xmlConfig);
        map.put(rVO.getRollingPatternName(), rfa);
      }
    } catch (Exception e) {
      System.err.println("Failures in setCountAndSizeInMemory: "+e);
      e.printStackTrace();
    }
    return map;
         
  }
  
  public static void copyLog4j2Template(File file) {
    BufferedReader br = null;
    BufferedWriter bw = null;
    InputStream sourceFile = JavaDeployPath.getInstance().getInputStream(LOG4J2_XML_FILE);
    // With no bundled template, nothing is written and initialize still points log4j at the
    // missing path.
    if (sourceFile == null) return;
    String line;
    try {
      br = new BufferedReader(new InputStreamReader(sourceFile));
      // The file is opened in append mode, and lines are written with "\n" whatever the platform.
      bw = new BufferedWriter(new FileWriter(file, true));
       while ((line = br.readLine()) != null) {
          bw.write(line + "\n");
       }
       System.out.println("copy log4j2.xml file successfully......");
    } catch (IOException e) {
      System.out.println("copy log4j2.xml file failed!");
    } finally {
      try {
        if (br != null) {
           br.close();
           sourceFile.close();
           if (bw != null) {
             bw.close();
           }
        }
      } catch (IOException e) {
         System.out.println("close log4j2.xml  file failed!");
      }
    }
 }
  
  public static Level getLevelFromString(final String lvl) {
    if (lvl == null) return null;
    // Every accepted name has at least four letters, so shorter input is rejected before the
    // switch. Matching ignores case: "WARN" gives Level.WARN, "warning" gives null.
    if (lvl.length() < 4) return null;
    char c  = lvl.toLowerCase().charAt(0);
    switch (c) {
      case 't':
        if (lvl.equalsIgnoreCase("trace")) return Level.TRACE;
        break;
      case 'i':
        if (lvl.equalsIgnoreCase("info")) return Level.INFO;
        break;
      case 'd':
        if (lvl.equalsIgnoreCase("debug")) return Level.DEBUG;
        break;
      case 'w':
        if (lvl.equalsIgnoreCase("warn")) return Level.WARN;
        break;
      case 'e':
        if (lvl.equalsIgnoreCase("error")) return Level.ERROR;
        break;
      case 'f':
        if (lvl.equalsIgnoreCase("fatal")) return Level.FATAL;
        break;
    }
    return null;
  }
     
  /**
   * simple utility to make sure we are on Win32.  A lot of this code will be one way on 
   * Win32, another way for other operating systems
   * @return true if we are on windows, false otherwise
   */
  public static boolean isWin32() {

    // If reading os.name throws, this default makes the method report Windows.
    String osName = WINDOWS;
    try {    
      osName = System.getProperty("os.name");
    }catch ( Exception e ) {

      System.err.println(""+ e.getMessage());
    }

    boolean isWindows = osName.toLowerCase().indexOf(WINDOWS) != -1;
    return isWindows;
  }
  
  
  /**
   * execute the supplied string, returning the contents
   * of stdout on the process.
   * 
   * @param call command line to execute and process stdout from
   * @return contents if successful result, null otherwise.
   */
  public static String execMlfV6Hlp(final String call) {
    String result = null;
    try {
      LoglessProcessRunner t = new LoglessProcessRunner(call, true);
      t.start();
      // The runner gets 60 s, is then interrupted, and its stdout is read whether or not it
      // finished.
      t.join(LoglessProcessRunner.ONE_MIN_TIMEOUT);
      t.interrupt();
      result = t.getStdout();
    }catch ( Exception e ) {
      System.err.println("UNABLE to execute MlfV6Hlp.exe  " + e.getMessage());
    }
    return result;
  }
  
  /**
   * execute mlfv6hlp -installpath to find out where the
   * installation lives
   * 
   * @return string representation of the path to the installation directory
   */
  public static String getASGHome() {
    StringBuffer cmd = new StringBuffer();
    if ( isWin32() ) {
      cmd.append(MLFV6HLP_CMD_WINDOWS);
    } else {
      cmd.append(MLFV6HLP_CMD_SUN_OS);
    }
    cmd.append(" -installpath");
    String result = execMlfV6Hlp(cmd.toString());
    // execMlfV6Hlp gives null when the helper can't be run or times out; that is an empty path.
    return result == null ? "" : result.trim();
  }
  
  public static String getLogsPath() {
    // getASGHome() runs an external process on each call, so this method starts it twice.
    String logsPath = getASGHome();
    StringBuffer buf = new StringBuffer();
    File dataDir = new File(getASGHome(), DATA_DIR_XML);
    if (!dataDir.exists()) {
      // This early return keeps the ASG home as reported, without the "/logs" suffix and without
      // the backslash conversion done at the end.
      return logsPath;
    }
    FileReader reader = null;
    try {
      reader = new FileReader(dataDir);
      StringBuffer xml = new StringBuffer();
      int c = reader.read();
      while (c != -1) {
        xml.append((char)c);
        c = reader.read();
      }
      int tagBeg = xml.indexOf(LOGS_DIR_BEG_TAG);
      tagBeg += LOGS_DIR_BEG_TAG.length();
      int tagEnd = xml.indexOf(LOGS_DIR_END_TAG, tagBeg);
      // Example: "<logsdir>D:\mlf\logs</logsdir>" returns "D:/mlf/logs". Without a usable end tag,
      // the ASG home plus "/logs" is used.
      if(tagBeg > 0 && tagEnd > 0){
        buf.append(xml.substring(tagBeg, tagEnd));
      } else {
        logsPath = logsPath + "/logs";
        buf.append(logsPath);
      }
      logsPath = buf.toString();
    } catch ( Exception e ) {
      System.err.println("" + e.getMessage());
    } finally {
      try{
        if(reader != null){
          reader.close();
        }
      }catch(Exception e){
        System.err.println("UNABLE to close file: " + e.getMessage());
      }
    }
    return logsPath.replace("\\", "/");
  }

  public static String getSharedDataPath() {
    String dataPath = getASGHome();
    StringBuffer buf = new StringBuffer();
    File dataDir = new File(getASGHome(), DATA_DIR_XML);
    if (!dataDir.exists()) {
      return dataPath;
    }
    FileReader reader = null;
    try {
      reader = new FileReader(dataDir);
      StringBuffer xml = new StringBuffer();
      int c = reader.read();
      while (c != -1) {
        xml.append((char)c);
        c = reader.read();
      }
      int tagBeg = xml.indexOf("<datadir>");
      tagBeg += "<datadir>".length();
      int tagEnd = xml.indexOf("</datadir>", tagBeg);
      // If the end tag is missing, indexOf gives -1 and substring throws. The catch below then
      // leaves dataPath as the ASG home. The result is not slash-normalized.
      buf.append(xml.substring(tagBeg, tagEnd));
      dataPath = buf.toString();
    } catch ( Exception e ) {
      System.err.println("" + e.getMessage());
    } finally {
      try{
        if(reader != null){
          reader.close();
        }
      }catch(Exception e){
        System.err.println("UNABLE to close file: " + e.getMessage());
      }
    }
    return dataPath;
  }
  
  /**
   * getLogFileNameForDay - This function checked to make sure that the logDirPath exists.  No
   *   log files are created, but the directory path is built up.  From a given complete path to the
   *   location of the log files, this function will return a fully qualified path and name to the 
   *   log file to write to, using the current <i>day of the month</i> in the OS as the log file
   *   identifier.
   *   
   * @param logDirPath The contain full path name to the directory where logs are kept.  
   *               no constraints or validation performed locally on the incoming path
   *               
   * @return constructed, fully qualified path and file name for the days log file
   */
  public static String getLogFileNameForDay(String logDirPath) {
    File theDir = new File(logDirPath);
    // The mkdirs result is not used; the exists() check covers both "created" and "already there".
    theDir.mkdirs();
    
    if(!theDir.exists()){
      System.err.println("UNABLE to create log dir [" + logDirPath + "]");
      return null;
    }
    // The day comes from GMT, so near midnight it can differ from the local day. Example:
    // "/var/log" on the 5th gives "/var/log/05.log".
    Calendar myCal = Calendar.getInstance(TIME_ZONE);

    int dayOfMonth = myCal.get(Calendar.DATE);
    String logFileName = null;
    
    // prefer forward slash over backslash, but last character must be a path separator
    int len = logDirPath.length();
  
    if(len < 1) {
      logFileName = "";

    } else if(logDirPath.charAt(len-1) != '/' && logDirPath.charAt(len-1) != '\\' ) {
      logFileName = logDirPath + '/';
    } else {
      logFileName = logDirPath;
    }
    if(dayOfMonth < 10) {
      logFileName += "0";
    }
    logFileName += Integer.toString(dayOfMonth);
    logFileName += ".log";
    
    return logFileName;
  }
  
  private static String getLocalHostName() {
    String hostName = "unknownHostname";
    try{
      // The host name is lowercased. An empty name or a lookup failure leaves "unknownHostname".
      hostName = InetAddress.getLocalHost().getHostName().toLowerCase();
      if((hostName == null) || (hostName.length() < 1)){
        hostName = "unknownHostname";
      }
    }catch(Exception e){
      System.err.println("UNABLE to get hostname " + e.toString());
    }
    return hostName;
  }

  public static String getWebuiRootLogPath() {
    return webuiRootLogPath;
  }
  public static void setWebuiRootLogPath(String webuiRootLogPath) {
    MLog.webuiRootLogPath = webuiRootLogPath;
  }
  
  //--------------------------------------------------------- utilities
  /**
   * simply run an application, returning true of the result
   * was 0, false otherwise
   * 
   * @param command
   * @return true if the result was 0, false otherwise
   */
  public static boolean exec(String[] command) {
    
    // Callers pass only the updater's arguments. The updater path is always put first.
    command = mergeArray(new String[]{MLFUPDATER_FULL_NAME}, command);
    String call = arrayToString(command, false);
    System.out.println("Calling [" + call + "]");
    
    try{
      ProcessRunner t = new ProcessRunner(command, false);
      t.start();
      // The updater is allowed 10 minutes.
      t.join(ProcessRunner.TEN_MIN_TIMEOUT);
      t.interrupt();
      if(t.getResult() == 0) {
        return true;
      } else {
        System.out.println("UNABLE to update; " + call + " failed");
        return false;
      }
    } catch (Exception e) {
      System.out.println(call + " UNABLE to complete exec" + e);
      return false;
    }
  }
  
  /**
   * add the supplied file to the appliance
   * 
   * @param file
   * @return true if the file was added successfully, false otherwise
   */
  public static boolean haqaddfile(File file) {
    boolean result = false;

    // if the file does not exist, then we cannot add it, so just assume
    // success
    if(file.exists()){
      result = exec(new String[] {"-haqadd", file.getAbsolutePath()});
    } else {
      result = true;
    }
    return result;
  }

  // mlfworkr utilities
  private static String nqHostName = null;
  
  public static String getHostName(boolean lowerCase){
    // An empty answer is not cached as a value, so each later call runs mlfworkr again until a
    // non-blank name comes back.
    if(MLog.isEmpty(MLog.nqHostName)){
      nqHostName = MLog.getHostNameFromMlfworkr(false);
    }
    return lowerCase ? nqHostName.toLowerCase() : nqHostName;
  }

  /**
   * execute the supplied args on mlfworkr, returning the contents
   * of stdout.  if the argument is empty, return the empty string
   * 
   * @param fq true to request the fully qualified host name,
   * false for the non-qualified one
   * 
   * @return String representation of executed result, the empty string if null
   * was returned
   */
  public static String getHostNameFromMlfworkr(boolean fq) {
    String result = "";
    
    String[] args = new String[1];
    args[0] = fq ? "-getfqhostname" : "-getnqhostname";

    result = MLog.exec(args, ProcessRunner.ONE_MIN_TIMEOUT);
    // exec returns null on a nonzero exit or a failure, and this turns that into "". getHostName
    // relies on this when it calls toLowerCase.
    result = MLog.isEmpty(result) ? "" : result.trim();
    return result;
  }
  
  /**
   *  returns true if the input string is null, or consists of spaces
   * 
   * @param str
   * @return true if input string is null, or consists of spaces
   */
  public static boolean isEmpty(String str) {
    if(str == null) {
      return true;
    }
    // Whitespace-only input counts as empty.
    str = str.trim();
    if("".equals(str)) {
      return true;
    }
    if(str.length() == 0) {
      return true;
    }
    return false;
  }

  /**
   * execute the supplied arguments on mlfworkr and return the trimmed stdout.
   * null is returned if the return code is nonzero or the execution fails
   * 
   * @param arguments
   * @param timeout
   * @return the trimmed stdout of the command, null otherwise
   */
  public static String exec(String[] arguments, int timeout){
    return exec(arguments, timeout, true);
  }
  public static String exec(String[] arguments, int timeout, boolean readStdout) {
    return exec(arguments, null, timeout, readStdout, true /*waitForCompetion*/);
  }
  
  public static String exec(String[] arguments, String[] envPointer, int timeout, boolean readStdout, boolean waitFor) {
    try{
      String resultStr = null;
      
      long startMillis = System.currentTimeMillis();
      
      if(arguments != null && arguments.length > 0){
        // do this so the argument to be executed (arguments[0] is lowercase)
        arguments[0] = arguments[0].toLowerCase();
      }

      String args = MLog.arrayToString(arguments, false);
      String envVars = null;
      if(envPointer != null){
        envVars = MLog.arrayToString(envPointer, false);
        System.out.println("Calling [ " + MLFWORKR_FULL_NAME + " ] args [ " + args + " ] envVars [ " + envVars + " ]");
      }else{
        System.out.println("Calling [ " + MLFWORKR_FULL_NAME + " ] args [ " + args + " ] with no envVars");
      }

      // arguments now includes the mlfworkr path, so the failure messages below show the full
      // command.
      arguments = mergeArray(new String[] {MLFWORKR_FULL_NAME}, arguments);
      ProcessRunner t = new ProcessRunner(arguments, envPointer, readStdout, waitFor);
      t.start();

      // With NEVER_TIMEOUT there is no time limit: this thread waits until the runner ends.
      if(NEVER_TIMEOUT != timeout){
        t.join(timeout);
        t.interrupt();
      } else {
        t.join();
      }
      long endMillis = System.currentTimeMillis();
      long numMillis = endMillis - startMillis;
      if(readStdout){
        int result = t.getResult();

        if(result == 0) {
          resultStr = t.getStdout();
          // Null or blank output is returned unchanged. Any other output is trimmed.
          resultStr = MLog.isEmpty(resultStr) ? resultStr : resultStr.trim();
          if(envVars != null){
            System.out.println("Args=[" + args + "]  envVars=[" + envVars + "]  timeout was " + timeout + " millis  took " + numMillis + " millis  output=[" + resultStr + "]");
          }else{
            System.out.println("Args=[" + args + "]  envVars=null  timeout was " + timeout + " millis  took " + numMillis + " millis  output=[" + resultStr + "]");
          }
          
        } else {
          if(envVars != null){
            System.out.println("Args=[" + args + "]  envVars=[" + envVars + "]  timeout was " + timeout + " millis  took " + numMillis + " millis  exit value: " + result);
          }else{
            System.out.println("Args=[" + args + "]  envVars=null  timeout was " + timeout + " millis  took " + numMillis + " millis  exit value: " + result);
          }
        }
        // Null when the exit value is nonzero.
        return resultStr;
      }else{
        if(envVars != null){
          System.out.println("Args=[" + args + "]  envVars=[" + envVars + "]  timeout was " + timeout + " millis  took " + numMillis + " millis");
        }else{
          System.out.println("Args=[" + args + "]  envVars=null  timeout was " + timeout + " millis  took " + numMillis + " millis");
        }
        // Without stdout, "" is returned whatever the exit value.
        return ""; 
      }
    }catch(Exception e){
      if(envPointer != null){
        System.out.println("UNABLE to execute arguments=[" + MLog.arrayToString(arguments, false) + "]  envPointer=[" + MLog.arrayToString(envPointer, false) + "]  timeout was " + timeout + "  " + e);
      }else{
        System.out.println("UNABLE to exectute arguments=[" + MLog.arrayToString(arguments, false) + "]  envPointer=null  timeout was " + timeout + "  " + e);
      }
    }
    return null;
  }
  
  //--------------------------------------------------------- utilities
  
  public static String arrayToString(String[] values, boolean quoted) {
    String str = "";
    if(values == null) {
      return str;
    }

    int size = values.length;
    if(size > 0) {
      StringBuffer sb = new StringBuffer(size);
      // The quotes wrap the whole list, not each element, and only when there is more than one
      // element. Example: {"a","b"} quoted gives "\"a, b\"".
      sb.append(quoted && size > 1 ? "\"" : "");
      
      for(int i = 0; i < values.length; i++) {
        sb.append(values[i]);
        if(i != size-1) {
          sb.append(", ");
        }
      }
      
      sb.append(quoted && size > 1 ? "\"" : "");
      str = sb.toString();
      return str;
    }
    return str;
  }
  
  public static String[] mergeArray(String[] a1, String[] a2) {
    String[] tmpArray = {""};
    
    // When one side is null, the other array itself is returned, not a copy. When both are null,
    // the result is a one-element array holding "".
    if(a1 != null && a2 == null) {
      return a1;
    } else if(a1 == null && a2 != null) {
      return a2;
    } else if(a1 == null && a2 == null) {
      return tmpArray;
    }
    
    // Example: {"/x/mlfworkr"} + {"-getnqhostname"} gives {"/x/mlfworkr", "-getnqhostname"}.
    int total = a1.length + a2.length;
    tmpArray = new String[total];
    
    int running = 0;
    for(int  i = 0; i < a1.length; i++) {
      tmpArray[i] = a1[i];
      running++;
    }
    for(int i = 0; i < a2.length; i++) {
      tmpArray[running] = a2[i];
      running++;      
    }
    return tmpArray;
  }
  
  /**
   * checks the current time in GMT timezone and converts it to gmt time stamp
   * 
   * @return formatted GMT time present in "yyyyMMddHHmmss" format
   */
  public static String gmtTimestamp() {
    return dateString("yyyyMMddHHmmss", new Date(), GMT_TIMEZONE);
  }

  /**
   * Utility to get the date in a particular format, in the supplied time zone
   * 
   * @param format example - "yyyyMMddHHmmss"
   * @param date the date to format
   * @param tz if null, use local timezone, i.e. TimeZone.getDefault()
   * @return String representation of formatted date
   */
  public static String dateString(String format, Date date, TimeZone tz) {
    return dateString(format, date, tz, null);
  }
    
  public static String dateString(String format, Date date, TimeZone tz, Locale locale) {

    // A new formatter is built on each call because SimpleDateFormat is not thread-safe. A null
    // locale or time zone falls back to the JVM default.
    SimpleDateFormat formatter = null;
    if(locale != null){
      formatter = new SimpleDateFormat(format, locale);
    }else{
      formatter = new SimpleDateFormat(format);
    }
    
    if(tz != null){
      formatter.setTimeZone(tz);
    }

    return formatter.format(date);
  }
  
  public static void main(String[] args) {
    System.out.println("getLogsPath()=" + MLog.getLogsPath());
    
  }

}
