/*
 * Turns the message, user message and level stored in a position's settings into a log statement.
 * It first decides whether that level counts as enabled, then packs these values with the caller's
 * text, offset, indent and flags into a MessageData. It hands that to the subclass's format, which
 * writes the statement.
 */
package de.midelor.log4e.format;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.sourcecode.MethodInfoBean;
import de.midelor.log4e.sourcecode.SourceUtil;

public abstract class MessageFormatter {

	/**
	 * Reads the settings keys before building the MessageData, so a subclass sees resolved values.
	 * Any Log4EAppException from format reaches the caller.
	 */
	public String formatMessage(PositionSettings settings,
			MethodInfoBean context,
			String text, int offset, String indent, boolean inline, boolean wrap, boolean terminate)
			throws Log4EAppException {
		String message = settings.getString("_MSG");
		String userMessage = settings.getString("_MSG_USER");
		String level = settings.getString("_LEVEL");
		boolean levelEnabled;
		// With a position logger the registry decides, otherwise the configured level does
		if (settings.getBoolean("_POSITION_LOGGER")) {
			String positionLogger = settings.getMethodPosition();
			levelEnabled = SourceUtil.isPositionEnabled(positionLogger);
		} else {
			levelEnabled = SourceUtil.isLevelEnabled(level);
		}
		MessageData data = new MessageData();
		data.setMessage(message);
		data.setUserMessage(userMessage);
		data.setLevel(level);
		data.setLevelEnabled(levelEnabled);
		data.setText(text);
		data.setOffset(offset);
		data.setIndent(indent);
		// True only when the feature and the preference are both on; either being off gives false.
		data.setStringGenerator(FeatureManager.getInstance().isEnabled("message.ui.warning7")
				&& PreferencesManager.getPreferences()
						.getBoolean("FORMAT_USE_STRING_GENERATOR"));
		data.setInline(inline);
		data.setWrap(wrap);
		data.setTerminate(terminate);
		// The settings go along too, so a subclass can read keys this method does not copy.
		return format(context,
				data,
				settings);
	}

	/**
	 * Writes the statement the data describe, for the method the context describes.
	 */
	protected abstract String format(MethodInfoBean context, MessageData data, PositionSettings settings)
			throws Log4EAppException;
}
