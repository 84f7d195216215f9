/*
 * Wraps log4j's DefaultRolloverStrategy as a Core plugin named CustomizedDefaultRolloverStrategy,
 * so a RollingFile element in the configuration can name it. Log4j calls the factory with the
 * element's max, min, fileIndex and compressionLevel attributes as strings. The factory passes
 * them unchanged to DefaultRolloverStrategy.createStrategy and keeps the strategy that call
 * builds. Every rollover is then handed to that strategy, so rolling behaves as the default
 * strategy does with the same attributes.
 */
package com.bellalia.msgcenter.app.log;

import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.RolloverDescription;
import org.apache.logging.log4j.core.appender.rolling.RolloverStrategy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginConfiguration;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

/**
 * The rollover strategy that log4j2.xml names inside each RollingFile. Log4j2Manager reads and
 * writes its max, min and fileIndex, and MLog.EnforceRollingOverBefore uses its max; log4j rolls
 * over with them as its DefaultRolloverStrategy does.
 */
@Plugin(name = "CustomizedDefaultRolloverStrategy", category = "Core", printObject = true)
public class CustomizedDefaultRolloverStrategy implements RolloverStrategy {

	/**
	 * The only state, set once by the factory and used for every rollover.
	 */
	private final DefaultRolloverStrategy strategy;

	private CustomizedDefaultRolloverStrategy(final DefaultRolloverStrategy strategy) {
		this.strategy = strategy;
	}

	/**
	 * Adds nothing to the wrapped strategy's decision; the description it returns is passed back
	 * to log4j as is.
	 */
	public RolloverDescription rollover(final RollingFileManager manager) throws SecurityException {
		return strategy.rollover(manager);
	}

	/**
	 * Attributes left out of the XML arrive as null; parsing them and picking defaults is left to
	 * DefaultRolloverStrategy.createStrategy, so a bad value is handled there and not here.
	 */
	@PluginFactory
	public static CustomizedDefaultRolloverStrategy createStrategy(
			@PluginAttribute("max") final String max,
			@PluginAttribute("min") final String min,
			@PluginAttribute("fileIndex") final String fileIndex,
			@PluginAttribute("compressionLevel") final String compressionLevel,
			@PluginConfiguration final Configuration config) {
		return new CustomizedDefaultRolloverStrategy(
				DefaultRolloverStrategy.createStrategy(max, min, fileIndex, compressionLevel, config));
	}
}
