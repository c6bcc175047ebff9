package de.midelor.log4e.preferences;

import de.midelor.log4e.exceptions.Log4ESystemException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.Preferences;

/**
 * Moves settings between maps, default properties files and preference nodes for PreferenceStore.
 */
public class PreferenceNodes {

	/**
	 * Puts each default of the store file that the node has no value for into the node.
	 */
	public static void syncNode(String owner, File storeFile, Preferences node) throws Log4ESystemException {
		Properties defaults = loadProperties(owner, storeFile);
		for (Iterator iter = defaults.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			// Only keys with no value in the node take the default, so a value already stored
			// there, even an empty one, is kept.
			if (node.get(key, null) == null) {
				node.put(key, defaults.getProperty(key));
			}
		}
	}

	/**
	 * Puts each entry of the map into the node, as text.
	 */
	public static void storeMap(Map settings, Preferences node) {
		for (Iterator iter = settings.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			// String.valueOf writes a null key or value as the text "null".
			node.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
	}

	/**
	 * Reads the properties of the store file, or, where there is no such file, of the entry of that
	 * path in the owner's bundle; none if neither exists.
	 */
	public static Properties loadProperties(String owner, File storeFile) throws Log4ESystemException {
		Properties properties = new Properties();
		if (storeFile == null) {
			return properties;
		}
		try {
			InputStream in = null;
			if (storeFile.isFile()) {
				in = new FileInputStream(storeFile);
			} else {
				// With no owner, no such bundle or no entry at that path, in stays null and the
				// result is empty.
				Bundle bundle = owner != null ? Platform.getBundle(owner) : null;
				URL entry = bundle != null ? bundle.getEntry(storeFile.getPath()) : null;
				if (entry != null) {
					in = entry.openStream();
				}
			}
			if (in != null) {
				try {
					properties.load(in);
				} finally {
					// Closing in finally releases the stream even when load throws; that
					// IOException still becomes Log4ESystemException.
					in.close();
				}
			}
		} catch (IOException e) {
			throw new Log4ESystemException(e);
		}
		return properties;
	}
}
