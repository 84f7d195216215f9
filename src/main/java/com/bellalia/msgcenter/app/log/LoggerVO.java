/*
 * Holds one logger's name, appender references, additivity and level as read from the
 * configuration. The list is kept as passed, not copied, so later changes by the caller show
 * through. For a root entry, the name and additivity are null.
 */
package com.bellalia.msgcenter.app.log;

import java.util.List;

public class LoggerVO {

	private String loggerName;
	private List<String> appenderRef;
	private String additivity;
	private String logLevel;
	
	public LoggerVO(String loggerName, List<String> appenderRef,
			String additivity, String logLevel) {
		this.loggerName = loggerName;
		this.appenderRef = appenderRef;
		this.additivity = additivity;
		this.logLevel = logLevel;
	}
	public String getLoggerName() {
		return loggerName;
	}
	public void setLoggerName(String loggerName) {
		this.loggerName = loggerName;
	}
	public List<String> getAppenderRef() {
		return appenderRef;
	}
	public void setAppenderRef(List<String> appenderRef) {
		this.appenderRef = appenderRef;
	}
	public String getAdditivity() {
		return additivity;
	}
	public void setAdditivity(String additivity) {
		this.additivity = additivity;
	}
	public String getLogLevel() {
		return logLevel;
	}
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	
}
