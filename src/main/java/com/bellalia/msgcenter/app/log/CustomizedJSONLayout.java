/*
 * Gives JSONLayout a plugin name that a layout element of the configuration can refer to, plus a
 * factory that turns the element's string attributes into the constructor's types. The public
 * constructor lets code build the same layout without going through the plugin factory.
 */
package com.bellalia.msgcenter.app.log;

import java.nio.charset.Charset;

import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.helpers.Charsets;
import org.apache.logging.log4j.core.layout.JSONLayout;

/**
 * The JSON layout of the web UI's rolling log files. log4j2.xml names it as CustomizedJSONLayout,
 * and MLog.setCountAndSizeInMemory builds it directly.
 */
@Plugin(name = "CustomizedJSONLayout", category = "Core", elementType = "layout", printObject = true)
public class CustomizedJSONLayout extends JSONLayout {

	/**
	 * Passes the four switches and the charset straight to JSONLayout, which does all the
	 * formatting.
	 */
	public CustomizedJSONLayout(final boolean locationInfo, final boolean properties, final boolean complete,
			final boolean compact, final Charset charset) {
		super(locationInfo, properties, complete, compact, charset);
	}

	@PluginFactory
	public static CustomizedJSONLayout createLayout(
			@PluginAttribute("locationInfo") final String locationInfo,
			@PluginAttribute("properties") final String properties,
			@PluginAttribute("complete") final String complete,
			@PluginAttribute("compact") final String compact,
			@PluginAttribute("charset") final String charsetName) {
		// Boolean.parseBoolean is true only for "true" in any letter case, so a missing (null) or
		// misspelled attribute turns that option off; an unsupported or missing charset name falls
		// back to UTF-8.
		return new CustomizedJSONLayout(Boolean.parseBoolean(locationInfo), Boolean.parseBoolean(properties),
				Boolean.parseBoolean(complete), Boolean.parseBoolean(compact),
				Charsets.getSupportedCharset(charsetName, Charsets.UTF_8));
	}
}
