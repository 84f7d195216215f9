import org.apache.logging.log4j.Logger;

import com.bellalia.msgcenter.app.UIThreadLocal;
import com.bellalia.msgcenter.app.log.Log;
import com.bellalia.msgcenter.app.log.MLog;

/**
 * Uses the logging library as the web UI does: JSON events through MLog, a change of the log
 * settings, and plain day logs through Log for the signed-in user.
 */
public class WebUiExample {

	public static void main(String[] args) {
		Logger logger = MLog.getLogger("com.bellalia.msgcenter.webui.Example");
		logger.info("web UI started");
		logger.debug("not written: the level is info");

		MLog.setLoggerInformationToFileAndMemory("debug", "20", "3");
		logger.debug("written: the level is now debug");

		UIThreadLocal.put("userid", "admin@example.com");
		Log.info("admin opened the log settings page");
		Log.activity("admin changed the log level to debug");

		System.out.println("JSON events:   " + MLog.getLogsPath() + "/webui.json");
		System.out.println("Log settings:  " + MLog.getSharedDataPath() + "/log4j2.xml");
		System.out.println("Day logs:      " + MLog.getSharedDataPath() + "/commonlogs/{webUI,activities}/");
	}
}
