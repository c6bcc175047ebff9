/*
 * Builds a Profiles object from profile XML, read either from a file on disk or from a classpath
 * resource. Both load methods open their input, hand it to a Commons Digester built from an XML
 * rules resource, and close the input afterwards. Any failure is wrapped in Log4ESystemException.
 * A fresh digester is created for each parse, so no parser state is shared between calls.
 */
package de.midelor.log4e.preferences.profile;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import de.midelor.log4e.exceptions.Log4ESystemException;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.SAXException;

public class ProfilesLoader
{
    private static final String RULES_FILE = "de/midelor/log4e/preferences/profile/log4e-profiles-rules.xml"; //$NON-NLS-1$

    public Profiles load(File file)
            throws Log4ESystemException
    {
        FileReader reader = null;
        try {
            // FileReader decodes the file with the platform default charset.
            reader = new FileReader(file);
            return parse(reader);
        } catch (Exception e) {
            // Every failure, including I/O and XML errors, is reported to callers as a
            // Log4ESystemException.
            throw new Log4ESystemException(e);
        } finally {
            if (reader != null) {
                try {
                    // Close failures are ignored so they cannot replace the parse result or the
                    // exception already thrown.
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public Profiles load(String fileName)
            throws Log4ESystemException
    {
        InputStream inStream = null;
        try {
            // The resource name is looked up on the class path, not in the file system.
            inStream = openResourceStream(fileName);
            return parse(inStream);
        } catch (Exception e) {
            throw new Log4ESystemException(e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private Profiles parse(final InputStream inStream)
            throws IOException, SAXException
    {
        // The rules file must make the root object a Profiles. Any other type causes a
        // ClassCastException, which load wraps.
        return (Profiles) createDigester().parse(inStream);
    }

    private Profiles parse(final FileReader reader)
            throws IOException, SAXException
    {
        return (Profiles) createDigester().parse(reader);
    }

    private Digester createDigester()
    {
        // The parsing rules themselves come from an XML resource that sits next to this class on
        // the class path.
        Digester digester = DigesterLoader.createDigester(findResource(RULES_FILE));
        // The profile classes are found through this bundle's loader, not the digester bundle's
        digester.setClassLoader(ProfilesLoader.class.getClassLoader());
        try {
            // These two features stop the parser from resolving external general and parameter
            // entities named in the profile XML.
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // parser does not support these features; keep its defaults
        }
        return digester;
    }

    private InputStream openResourceStream(final String resourceName)
    {
        // Tries this class's loader first.
        InputStream stream = ProfilesLoader.class.getClassLoader()
                .getResourceAsStream(resourceName);
        if (stream == null) {
            // If that finds nothing, it falls back to the system class loader. The result is null
            // when neither loader finds the resource.
            stream = ClassLoader.getSystemResourceAsStream(resourceName);
        }
        return stream;
    }

    private URL findResource(final String resourceName)
    {
        return ProfilesLoader.class.getClassLoader().getResource(resourceName);
    }
}
