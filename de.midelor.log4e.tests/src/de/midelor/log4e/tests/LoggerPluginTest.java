/*
 * Checks the running plug-in: its default instance holds the same bundle the platform returns,
 * that bundle is ACTIVE, and with an English default locale Messages gives English text.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;

public class LoggerPluginTest
{
	@Test
	public void platformStartsThePlugin()
	{
		LoggerPlugin plugin = LoggerPlugin.getDefault();
		Bundle bundle = Platform.getBundle("de.midelor.log4e");
		assertSame(bundle, plugin.getBundle());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertEquals("de.midelor.log4e", plugin.getSymbolicName());
		assertEquals(Locale.ENGLISH.getLanguage(), Locale.getDefault().getLanguage());
		assertEquals("Preview", Messages.getString("pref.preview"));
	}
}
