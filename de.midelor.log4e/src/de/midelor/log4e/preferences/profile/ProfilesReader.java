package de.midelor.log4e.preferences.profile;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.SAXException;

import de.midelor.log4e.exceptions.Log4ESystemException;

/**
 * Loads the log4e profiles by parsing the profile xmls.
 */
public class ProfilesReader {

	private static final String RULES_RESOURCE = "de/midelor/log4e/preferences/profile/log4e-profiles-rules.xml"; //$NON-NLS-1$
	
	/**
	 * Loads profiles from a file.
	 * 
	 * @param profileFileName
	 */
	public Profiles load(final File profileFileName) throws Log4ESystemException {
		
		FileReader reader = null;

		try {
			reader = new FileReader(profileFileName);
			return this.parse(reader);
		} catch (Exception e) {
			// Any failure, including a missing file, a parse error or a result of the wrong type,
			// surfaces as a Log4ESystemException wrapping the cause.
			throw new Log4ESystemException(e);
		} finally {
			if (reader != null) {
				try {
					// A close failure is ignored so it cannot replace the parse result or the
					// exception already being thrown.
					reader.close();
				} catch (IOException e) {}
			}
		}

	}

	/**
	 * Loads profiles from a stream (e.g. resource).
	 * 
	 * @param profileStreamName
	 */
	public Profiles load(final String profileStreamName) throws Log4ESystemException {
		
		InputStream in = null;

		try {
			in = this.openResource(profileStreamName);
			return this.parse(in);
		} catch (Exception e) {
			throw new Log4ESystemException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
	}

	private Profiles parse(final InputStream stream) throws IOException, SAXException {

		// Parse the stream using the rules file
		Digester digester = this.createDigester();
		// The cast assumes the rules file makes a Profiles object the root; any other root type
		// raises ClassCastException, which load wraps.
		return ((Profiles)digester.parse(stream));
		
	}
	
	private Profiles parse(final FileReader reader) throws IOException, SAXException {

		// Parse the reader using the rules file
		Digester digester = this.createDigester();
		
		return ((Profiles)digester.parse(reader));
		
	}
	
	private Digester createDigester() {
		
		// The rules file is looked up on each call, so every parse gets a fresh Digester; if the
		// resource is absent the URL is null and creation fails inside load.
		Digester digester = DigesterLoader.createDigester(this.getResourceUrl(RULES_RESOURCE));
		// The profile classes are found through this bundle's loader, not the digester bundle's
		digester.setClassLoader(ProfilesReader.class.getClassLoader());
		return digester;
		
	}

	/**
	 * Open a resource that is identified using the given name. First, the
	 * classloader of this class is used to locate the resource. If none is found, a system
	 * resource is tried.
	 */
	private InputStream openResource(final String name) {

		// The class's own loader is tried first so resources bundled with this code win over
		// same-named system resources.
		InputStream ris = ProfilesReader.class.getClassLoader().getResourceAsStream(name);

		if (ris == null) {
			ris = ClassLoader.getSystemResourceAsStream(name);
		}

		return ris;

	}

	/**
	 * Gets the named resource as a url, using the classloader of this class.
	 */
	private URL getResourceUrl(final String name) {

		// Unlike openResource, there is no system classloader fallback here; the result is null
		// when this class's loader cannot find the name.
		URL url = ProfilesReader.class.getClassLoader().getResource(name);

		return url;

	}

}
