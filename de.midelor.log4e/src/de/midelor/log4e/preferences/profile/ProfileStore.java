package de.midelor.log4e.preferences.profile;

import de.midelor.log4e.exceptions.Log4ESystemException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility class used to read and write the profiles from
 * and to XML files.
 */
public class ProfileStore {
	/** Logging */
	private static final Log logger = LogFactory.getLog(ProfileStore.class);

	/** Version for the XML file format. */
	public static final int CURRENT_VERSION = 1;

	/** XML node names used in the profiles XML format. */
	private static final String XML_NODE_ROOT = "profiles";
	private static final String XML_NODE_PROFILE = "profile";
	private static final String XML_NODE_SETTING = "setting";
	private static final String XML_NODE_LIST = "list";
	private static final String XML_NODE_LISTSETTING = "listsetting";
	private static final String XML_ATTRIBUTE_TYPE = "type";
	private static final String XML_ATTRIBUTE_VERSION = "version";
	private static final String XML_ATTRIBUTE_ID = "id";
	private static final String XML_ATTRIBUTE_NAME = "name";
	private static final String XML_ATTRIBUTE_VALUE = "value";

	/**
	 * Reads profiles from the specified file.
	 *
	 * @param storeFile File to read profiles from
	 * @return list of profiles, or null if the file does not exist
	 * @throws  IOException
	 * @throws CoreException
	 */
	public List readProfiles(File storeFile) throws CoreException, IOException {
		if (logger.isDebugEnabled()) { logger.debug("readProfiles() - start"); }
		List returnList = readProfilesFromFile(storeFile);
		if (logger.isDebugEnabled()) { logger.debug("readProfiles() - end"); }
		return returnList;
	}

	/**
	 * Reads profiles from the specified resource.
	 *
	 * @param resource The resource to retrieve.
	 * @return list of profiles
	 * @throws Log4ESystemException
	 */
	public List readProfiles(String resource) throws Log4ESystemException {
		if (logger.isDebugEnabled()) { logger.debug("readProfiles() - start"); }
		// If the resource is not found, the stream is null and parsing fails, which is reported as
		// a Log4ESystemException.
		List returnList = readProfilesFromStream(resourceURLToInputStream(resource));
		if (logger.isDebugEnabled()) { logger.debug("readProfiles() - end"); }
		return returnList;
	}

	/**
	* Writes the specified profiles to the specified storage.
	*
	* @param profiles collection of profiles to write
	* @param storeFile File to store profiles
	* @throws Log4ESystemException
	*/
	public void writeProfiles(Collection profiles, File storeFile) throws Log4ESystemException {
		if (logger.isDebugEnabled()) { logger.debug("writeProfiles(Collection, File) - start"); }
		writeProfilesToFile(profiles, storeFile);
		if (logger.isDebugEnabled()) { logger.debug("writeProfiles(Collection, File) - end"); }
	}

	/**
	* Creates profiles from the specified stream.
	*
	* @param inputStream stream to read profiles from
	* @return list of profiles
	* @throws Log4ESystemException if the stream cannot be parsed
	*/
	private List readProfilesFromStream(InputStream inputStream) throws Log4ESystemException {
		if (logger.isDebugEnabled()) { logger.debug("readProfilesFromStream(Reader) - start"); }
		ProfileDefaultHandler handler = new ProfileDefaultHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(inputStream, handler);
		} catch (Exception ex) {
			logger.error("readProfilesFromStream(Reader)", ex);
			throw new Log4ESystemException(ex);
		}
		List returnList = handler.getProfiles();
		if (logger.isDebugEnabled()) { logger.debug("readProfilesFromStream(Reader) - end"); }
		return returnList;
	}

	private List readProfilesFromFile(File file) throws CoreException, IOException {
		if (logger.isDebugEnabled()) { logger.debug("readProfilesFromFile(File) - start"); }

		// A missing file gives null, not an empty list, so callers must tell "no file" apart from
		// "no profiles".
		if (!file.exists()) {
			if (logger.isDebugEnabled()) { logger.debug("readProfilesFromFile(File) - end"); }
			return null;
		}
		// The file is opened with the platform default charset, while the writer declares UTF-8 in
		// the output, so non-ASCII names may not read back the same.
		Reader reader = new FileReader(file);
		try {
			List returnList = readProfilesFromReader(reader);
			if (logger.isDebugEnabled()) { logger.debug("readProfilesFromFile(File) - end"); }
			return returnList;
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Unlike the stream reader, a parse error here is only logged; the method then returns
	 * whatever profiles were complete, or null if the root element was never reached.
	 */
	private List readProfilesFromReader(Reader reader) throws CoreException {
		if (logger.isDebugEnabled()) { logger.debug("readProfilesFromStream(Reader) - start"); }
		ProfileDefaultHandler handler = new ProfileDefaultHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(reader), handler);
		} catch (Exception ex) {
			logger.error("readProfilesFromStream(Reader)", ex);
		}
       List returnList = handler.getProfiles();
       if (logger.isDebugEnabled()) { logger.debug("readProfilesFromStream(Reader) - end"); }
       return returnList;
	}


	/**
	* Writes the specified profiles to the specified file.
	*
	* @param profiles collection of profiles to write
	* @param file where to write the profiles
	* @throws Log4ESystemException if the file cannot be written
	*/
	protected void writeProfilesToFile(Collection profiles, File file) throws Log4ESystemException {
		if (logger.isDebugEnabled()) { logger.debug("writeProfilesToFile(Collection, File) - start"); }
		// The absolute path gives a bare file name its parent directory too.
		file.getAbsoluteFile().getParentFile().mkdirs();
		Writer writer = null;
		try {
			writer = new FileWriter(file);
			writeProfilesToStream(profiles, writer);
		} catch (IOException e) {
			logger.error("writeProfilesToFile(Collection, File)", e);
			throw new Log4ESystemException(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignore) {
					logger.error("writeProfilesToFile(Collection, File)", ignore);
				}
			}
		}
		if (logger.isDebugEnabled()) { logger.debug("writeProfilesToFile(Collection, File) - end"); }
	}

	/**
	* Writes the specified profiles to the specified stream.
	*
	* @param profiles collection of profiles to write
	* @param writer where to write the profiles
	* @throws Log4ESystemException
	*/
	protected void writeProfilesToStream(Collection profiles, Writer writer) throws Log4ESystemException {
		if (logger.isDebugEnabled()) { logger.debug("writeProfilesToStream(Collection, Writer) - start"); }
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();
			// Create the root element
			Element rootElement = document.createElement(XML_NODE_ROOT);
			// The file format version goes on the root element; on reading it becomes the version
			// of every profile, and the per-profile version attribute is ignored.
			rootElement.setAttribute(XML_ATTRIBUTE_VERSION, Integer.toString(CURRENT_VERSION));
			document.appendChild(rootElement);
		    for (Iterator iter = profiles.iterator(); iter.hasNext();) {
		        // Only user profiles are written
		        Profile profile = (Profile) iter.next();
		        // Profiles with any other Id, such as the application Id, are left out of the
		        // file.
		        if (Profile.ID_USER.equals(profile.getId())) {
                    Element profileElement = createProfileElement(profile, document);
                    rootElement.appendChild(profileElement);
                }
			}
		
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING,
					"UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
		
			transformer.transform(new DOMSource(document), new StreamResult(
					writer));
		
		} catch (Exception e) {
			logger.error("writeProfilesToStream(Collection, Writer)", e);
			throw new Log4ESystemException(e);
		}
		if (logger.isDebugEnabled()) { logger.debug("writeProfilesToStream(Collection, Writer) - end"); }
	}

	/**
	* Creates a DOM element from the specified Profile.
	*
	* @param profile to transform
	* @param document to transform from
	* @return DOM Element for the profile
	*/
	private Element createProfileElement(Profile profile, Document document) {
		if (logger.isDebugEnabled()) { logger.debug("createProfileElement(Profile, Document) - start"); }
		// Create the profile element
		Element element = document.createElement(XML_NODE_PROFILE);
		element.setAttribute(XML_ATTRIBUTE_ID, profile.getId());
		element.setAttribute(XML_ATTRIBUTE_NAME, profile.getName());
		element.setAttribute(XML_ATTRIBUTE_VERSION, Integer.toString(profile.getVersion()));
        
		Iterator keyIter = profile.getSettings().keySet().iterator();

		while (keyIter.hasNext()) {
			// Create the setting element
			String key = (String) keyIter.next();
			Object value = profile.getSettings().get(key);
			// Only List, Integer and Boolean keep their type; any other value is stored as
			// "String" and read back as a String.
			String type = getType(value);
			
			if ("List".equals(type)) {
				Element setting = document.createElement(XML_NODE_LIST);
				setting.setAttribute(XML_ATTRIBUTE_ID, key);
				element.appendChild(setting);
				List list = (List) value;
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					Object listvalue = iterator.next();
					String listtype = getType(listvalue);
					Element listsetting = document.createElement(XML_NODE_LISTSETTING);
					listsetting.setAttribute(XML_ATTRIBUTE_TYPE, listtype);
					// A null list element or setting value throws NullPointerException here.
					listsetting.setAttribute(XML_ATTRIBUTE_VALUE, listvalue.toString());
					setting.appendChild(listsetting);
				}
			} else {
				Element setting = document.createElement(XML_NODE_SETTING);
				setting.setAttribute(XML_ATTRIBUTE_ID, key);
				setting.setAttribute(XML_ATTRIBUTE_TYPE, type);
				setting.setAttribute(XML_ATTRIBUTE_VALUE, value.toString());
				element.appendChild(setting);
			}
		}
		if (logger.isDebugEnabled()) { logger.debug("createProfileElement(Profile, Document) - end"); }
		return element;
	}

	/**
	 * Returns the string type for the classes being handled.
	 *
	 * @param obj Object to get the type
	 * @return the string type
	 */
	private String getType(Object obj) {
		if (logger.isDebugEnabled()) { logger.debug("getType(Object) - start"); }
		String type;
		if (obj instanceof List) {
			type = "List";
		} else if (obj instanceof Integer) {
			type = "Integer";
		} else if (obj instanceof Boolean) {
			type = "Boolean";
		} else {
			type = "String";
		}
		if (logger.isDebugEnabled()) { logger.debug("getType(Object) - end"); }
		return type;
	}

	
	/**
	 * Utility class used to parse the profiles stored in XML
	 */
	public static class ProfileDefaultHandler extends DefaultHandler {
	    private static final Log logger = LogFactory.getLog(ProfileDefaultHandler.class);

	    private List fProfiles;
		private List list;
        private String fId;
		private String fName;
		private int fVersion;
        private Map fSettings;

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			if (logger.isDebugEnabled()) { logger.debug("startElement(String, String, String, Attributes) - start"); }
			// Setting and listsetting elements rely on the enclosing profile or list element
			// having come first; otherwise the map or list is null.
			if (qName.equals(ProfileStore.XML_NODE_SETTING)) { // setting ...
				final String key = attributes.getValue(ProfileStore.XML_ATTRIBUTE_ID);
				String type = attributes.getValue(ProfileStore.XML_ATTRIBUTE_TYPE);
				Object value = getObjectFromString(attributes.getValue(ProfileStore.XML_ATTRIBUTE_VALUE), type);
				fSettings.put(key, value);
			} else if (qName.equals(ProfileStore.XML_NODE_LIST)) { // list
				String key = attributes.getValue(ProfileStore.XML_ATTRIBUTE_ID);
				list = new LinkedList();
				fSettings.put(key, list);
			} else if (qName.equals(ProfileStore.XML_NODE_LISTSETTING)) { // listsetting ...
				String type = attributes.getValue(ProfileStore.XML_ATTRIBUTE_TYPE);
				Object value = getObjectFromString(attributes.getValue(ProfileStore.XML_ATTRIBUTE_VALUE), type);
				list.add(value);
			} else if (qName.equals(ProfileStore.XML_NODE_PROFILE)) { // new node: profile
				fId = attributes.getValue(ProfileStore.XML_ATTRIBUTE_ID);
				fName = attributes.getValue(ProfileStore.XML_ATTRIBUTE_NAME);
                // A fresh map is made per profile so profiles read from one file do not share
                // settings.
                fSettings = new HashMap(200);
			} else if (qName.equals(ProfileStore.XML_NODE_ROOT)) { // new node: profiles - global information
				// Everything before the root element is ignored; a file without a root element
				// leaves the profile list null.
				fProfiles = new ArrayList();
				try {
					// A missing or non-numeric version attribute aborts the whole parse.
					fVersion = Integer.parseInt(attributes.getValue(ProfileStore.XML_ATTRIBUTE_VERSION));
				} catch (NumberFormatException ex) {
					logger.error("startElement(String, String, String, Attributes)", ex);
					throw new SAXException(ex);
				}
			}
	    	if (logger.isDebugEnabled()) { logger.debug("startElement(String, String, String, Attributes) - end"); }
		}
	
	    /** @see DefaultHandler#endElement(String, String, String) */
	    public void endElement(String uri, String localName, String qName) {
	    	if (logger.isDebugEnabled()) { logger.debug("endElement(String, String, String) - start"); }
			if (qName.equals(ProfileStore.XML_NODE_PROFILE)) { // end node: profile
				// The fields are cleared after each profile so a stray setting outside a profile
				// fails instead of landing in the last one.
				fProfiles.add(new LoggerProfile(fId, fName, fSettings, fVersion));
                fId = null;
				fName = null;
                fSettings = null;
			}
	    	if (logger.isDebugEnabled()) { logger.debug("endElement(String, String, String) - end"); }
		}
	
		public List getProfiles() {
			return fProfiles;
		}
        
        /**
         * Returns an object from the string value based on the specified type.
         *
         * @param str String
         * @param type String
         * @return Object
         */
        private Object getObjectFromString(String str, String type) {
			if (logger.isDebugEnabled()) { logger.debug("getObjectFromString(String, String) - start"); }
        	Object obj;
			if ("List".equals(type)) {
				obj = new LinkedList();
			} else if ("Integer".equals(type)) {
                try {
                    obj = Integer.valueOf(str);
                } catch (Exception e) {
                	logger.error("getObjectFromString(String, String)", e);
                    // An unparseable integer becomes 0 instead of failing the read.
                    obj = new Integer(0);
                }
			} else if ("Boolean".equals(type)) {
                // Any text other than "true", ignoring case, reads as false, including a missing
                // value.
                obj = Boolean.valueOf(str);
			} else {
				obj = str;
			}
        	if (logger.isDebugEnabled()) { logger.debug("getObjectFromString(String, String) - end"); }
			return obj;
        }
	}	

	/***************************************************************************
	 * Utility methods
	 **************************************************************************/

	/**
	 * Get a File for resourceName.
	 * 
	 * @param resourceName The path to the resource.
	 * @return The resource or null if not found.
	 */
	private File resourceURLToFile(String resourceName) {
		if (logger.isDebugEnabled()) { logger.debug("resourceURLToFile(String) - start"); }
		URL confURL = ProfileStore.class.getClassLoader().getResource(
				resourceName);
		if (logger.isDebugEnabled()) { logger.debug("resourceURLToFile() - confURL = " + confURL); }
		if (confURL == null) {
			confURL = ClassLoader.getSystemResource(resourceName);
			if (logger.isDebugEnabled()) { logger.debug("resourceURLToFile() - confURL = " + confURL); }
		}
		File returnFile = null;
		if (confURL != null) {
			// The path comes from the URL unchanged, so escapes such as %20 stay in it, and a
			// resource inside a jar gives a File that does not exist.
			returnFile = new File(confURL.getFile());
		}
		if (logger.isDebugEnabled()) { logger.debug("resourceURLToFile(String) - end - return value = " + returnFile); }
		return returnFile;
	}

    /**
     * Get an {@link InputStream} for resourceName.
     *
     * @param resourceName The path to the resource.
     * @return The resource stream or null if not found.
     */
    private InputStream resourceURLToInputStream(String resourceName) {
		if (logger.isDebugEnabled()) { logger.debug("resourceURLToInputStream(String) - start"); }
		InputStream result = ProfileStore.class.getClassLoader().getResourceAsStream(resourceName);
        if (result == null) {
            result = ClassLoader.getSystemResourceAsStream(resourceName);
        }
		if (logger.isDebugEnabled()) { logger.debug("resourceURLToInputStream(String) - end - return value = " + result); }
		return result;
    }



	/**
	 * Test method.
	 *
	 * @throws Exception
	 */
	public void testWriteProfiles() throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("testWriteProfiles() - start"); }
		Collection profiles = new LinkedList();
		List list;
		Profile profile;
		Map settings = new HashMap();
		settings.put("string", "avalue");
		settings.put("int", new Integer(1));
		settings.put("boolean", new Boolean(true));
		list = new LinkedList();
		list.add("list_a");
		list.add("list_b");
		settings.put("mylist", list);
		list = new LinkedList();
		list.add(new Integer(100));
		list.add(new Integer(200));
		settings.put("intlist", list);
		profile = new LoggerProfile(Profile.ID_USER, "profile1", settings, CURRENT_VERSION);
		profiles.add(profile);
		profile = new LoggerProfile(Profile.ID_APP, "profile2", settings, CURRENT_VERSION);
		profiles.add(profile);
		try {
			// The test round-trip writes only profile1; profile2 has the application Id and is
			// skipped.
			writeProfiles(profiles, new File("C:\\log4e-profiles.xml"));
		} catch (Exception e) {
			logger.error("main(String[])", e);
		}
		if (logger.isDebugEnabled()) { logger.debug("testWriteProfiles() - end"); }
	}

	/**
	 * Test method.
	 *
	 * @throws Exception
	 */
	public void testReadProfiles() throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("testReadProfiles() - start"); }
		List profileList = readProfiles(new File("C:\\log4e-profiles.xml"));
		Iterator iterator = profileList.iterator();
		while (iterator.hasNext()) {
			Profile profile = (Profile) iterator.next();
			if (logger.isDebugEnabled()) { logger.debug("testReadProfiles() - profile = " + profile); }
		}
		if (logger.isDebugEnabled()) { logger.debug("testReadProfiles() - end"); }
	}


	/**
	 * Test method.
	 *
	 */
	public static void main(String[] args) {
		if (logger.isDebugEnabled()) { logger.debug("main(String[]) - start"); }
		ProfileStore profileStore = new ProfileStore();
		try {
			profileStore.testWriteProfiles();
			profileStore.testReadProfiles();
		} catch (Exception e) {
			logger.error("main - ", e);
		}
		if (logger.isDebugEnabled()) { logger.debug("main(String[]) - end"); }
	}
}
