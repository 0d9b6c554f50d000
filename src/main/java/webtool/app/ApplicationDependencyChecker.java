/*
 * Checks the class references in a config file against a list of allowed packages and returns the
 * packages that are not allowed. fillAllowableDependencies builds the allowed list once from
 * Dependency elements, following import attributes into further config files. readClassReferences
 * collects every class attribute that starts with the webtool or NL_COM_PARASOFT prefix.
 * checkConfigFile reduces each reference to a package key and reports each key that is missing
 * from the allowed list. Both lists come from the file named by configFileName: an .xml file is
 * parsed directly, while a .cfg file is read through SerializationUtil.readEncryptedString and
 * then parsed as XML.
 */
package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.SortableVector;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Reads allowed dependencies and class references from a config file. Reports any webtool or
 * com.ellelia package that is referenced but not allowed.
 */
public class ApplicationDependencyChecker extends DependencyChecker {
    private static final String NL_COM_PARASOFT = "com.ellelia";
    private static final String NL_ORG_XML_SAX = "org.xml.sax.driver";
    private static final String NL_ORG_APACHE_XERCES = "org.apache.xerces.parsers.SAXParser";
    private static final String NL_DEPENDENCY = "Dependency";
    private static final String NL_PACKAGE_NAME = "package";
    private static final String NL_JAR = "jar";
    private static final String NL_CLASS_NAME = "class";
    private static final String NL_XML = ".xml";
    private static final String NL_CFG = ".cfg";
    private static final String NL_WEBTOOL = "webtool";
    private static final String NL_APP = "app";


    /**
     * Name of the config file, looked up in the app folder under the inherited webtool location;
     * its extension, .xml or .cfg, selects how it is read, and any other extension leaves both
     * lists unread.
     */
    protected String configFileName = "";

    public ApplicationDependencyChecker(String fileName) {
        configFileName = fileName;
        // XMLReaderFactory.createXMLReader() reads this system property to choose the parser
        // class, so every parse here uses the Xerces SAX parser; the setting is JVM-wide.
        System.setProperty(NL_ORG_XML_SAX, NL_ORG_APACHE_XERCES);
        directCheck = false;
    }

    protected void fillAllowableDependencies() throws FileNotFoundException, IOException {
        // Reading happens at most once per checker: a non-null list means it is already filled, so
        // repeated checkConfigFile calls reuse it.
        if (allowableDependencies != null) {
            return;
        }
        // The list must exist before parsing because the SAX handler adds to it directly,
        // including entries from imported files.
        allowableDependencies = new Vector<String>();
        readAllowableDependencies();
    }

    protected void readAllowableDependencies() throws FileNotFoundException, IOException {
        readAllowableDependencies(configFileName);
    }

    protected void readAllowableDependencies(String fileName) throws FileNotFoundException, IOException {
        // Looks in the app folder first; for .xml names only, it falls back to the same name
        // resolved against the working directory when the app-folder file does not exist.
        File configFileDir = new File(webtool, NL_APP);
        File configFile = new File(configFileDir, fileName);

        if (fileName.endsWith(NL_XML)) {
            if (!configFile.exists()) {
                File fileFromWorkingDir = new File(fileName);

                if (fileFromWorkingDir.exists()) {
                    configFile = fileFromWorkingDir;
                }
            }

            InputSource configSource = FileUtil.createInputSource(configFile);
            readAllowableDependencies(configSource);
        } else if (fileName.endsWith(NL_CFG)) {
            DataInputStream in = null;

            // A .cfg file has no working-directory fallback, so a missing file makes
            // FileInputStream throw FileNotFoundException to the caller; the finally block closes
            // the stream whether parsing succeeds or fails.
            try {
                in = new DataInputStream(new FileInputStream(configFile));
                String src = SerializationUtil.readEncryptedString(in);
                InputSource configSource = new InputSource(new StringReader(src));
                // Setting the system ID to the file's URL lets the parser resolve relative
                // references against the file's location, even though the text comes from a
                // string.
                configSource.setSystemId(FileUtil.toURLString(configFile));
                readAllowableDependencies(configSource);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    protected void readAllowableDependencies(InputSource source)
        throws IOException, FileNotFoundException {
        try {
            XMLReader reader = XMLReaderFactory.createXMLReader();
            DefaultHandler handler = new DefaultHandler() {
                public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
                    throws SAXException {
                    // Only the first attribute present counts: package wins over jar and jar wins
                    // over import, while a Dependency element with none of them is ignored.
                    // Package and jar names go into the same list as plain strings.
                    if (localName.equals(NL_DEPENDENCY)) {
                        // Could be package, jar or import
                        String packageName = atts.getValue(NL_PACKAGE_NAME);
                        if (packageName != null) {
                            allowableDependencies.add(packageName);
                        } else {
                            String jarName = atts.getValue(NL_JAR);
                            if (jarName != null) {
                                allowableDependencies.add(jarName);
                            } else {
                                String importName = atts.getValue("import");
                                if (importName != null) {
                                    try {
                                        // An import reads another config file by name, using the
                                        // same lookup rules and adding to the same list. Read
                                        // errors stop parsing and are passed to the caller.
                                        readAllowableDependencies(importName);
                                    } catch (IOException e) {
                                        throw new SAXException(e);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            reader.setContentHandler(handler);
            reader.parse(source);
        } catch (SAXException e) {
            // SAX errors reach callers as an IOException carrying the message, and this includes
            // the IOException wrapped for a failing import.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns the distinct package keys that are referenced but not allowed, in first-seen order.
     * The result is empty when nothing violates the list, and also when an unsupported extension
     * meant no references were read.
     */
    public Vector checkConfigFile() throws IOException, FileNotFoundException {
        fillAllowableDependencies();

        Vector violations = new Vector<String>();
        Vector classReferences = readClassReferences();
        if (classReferences != null) {
            Iterator iter = classReferences.iterator();
            while (iter.hasNext()) {
                String className = (String) iter.next();
                // Webtool references are keyed by their first two segments: webtool.app.WebtoolApp
                // gives dot1 = 7, dot2 = 11 and key webtool.app, while webtool.Foo has no second
                // dot and is skipped.
                if (className.startsWith(NL_WEBTOOL + '.')) {
                    int dot1 = className.indexOf('.');
                    if (dot1 == -1) {
                        continue;
                    }

                    int dot2 = className.indexOf('.', dot1 + 1);
                    if (dot2 == -1) {
                        continue;
                    }

                    String packageName = className.substring(0, dot2);
                    // The violations check keeps each package to a single entry, however many
                    // classes reference it.
                    if (!allowableDependencies.contains(packageName) &&
                        !violations.contains(packageName)) {
                        violations.add(packageName);
                    }
                } else if (className.startsWith(NL_COM_PARASOFT + '.')) {
                    int dot1 = className.indexOf('.');
                    int dot2 = className.indexOf('.', dot1 + 1);
                    if (dot2 == -1) {
                        continue;
                    }

                    int dot3 = className.indexOf('.', dot2 + 1);
                    if (dot3 == -1) {
                        continue;
                    }

                    String packageName = className.substring(0, dot3);
                    if (!allowableDependencies.contains(packageName) &&
                        !violations.contains(packageName)) {
                        violations.add(packageName);
                    }
                }
            }
        } else {
            return violations;
        }
        return violations;
    }

    /**
     * Resolves the file by the same rules as readAllowableDependencies(String), but always uses
     * configFileName and returns null for any other extension.
     */
    public Vector readClassReferences() throws IOException, FileNotFoundException {
        File configFileDir = new File(webtool, NL_APP);
        File configFile = new File(configFileDir, configFileName);
        Vector classReferences = null;

        if (configFileName.endsWith(NL_XML)) {
            if (!configFile.exists()) {
                File fileFromWorkingDir = new File(configFileName);

                if (fileFromWorkingDir.exists()) {
                    configFile = fileFromWorkingDir;
                }
            }

            InputSource configSource = FileUtil.createInputSource(configFile);
            classReferences = readClassReferences(configSource);
        } else if (configFileName.endsWith(NL_CFG)) {
            DataInputStream in = null;

            try {
                in = new DataInputStream(new FileInputStream(configFile));
                String src = SerializationUtil.readEncryptedString(in);
                InputSource configSource = new InputSource(new StringReader(src));
                configSource.setSystemId(FileUtil.toURLString(configFile));
                classReferences = readClassReferences(configSource);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }

        return classReferences;
    }

    public Vector readClassReferences(InputSource source) throws IOException {
        final SortableVector classReferences = new SortableVector();

        try {
            XMLReader reader = XMLReaderFactory.createXMLReader();
            DefaultHandler handler = new DefaultHandler() {
                public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
                    // Any element with a class attribute counts, whatever its name. The prefix
                    // test here has no trailing dot, so a name such as webtoolx.Foo is collected
                    // but then skipped by the stricter "webtool." test in checkConfigFile.
                    String className = atts.getValue(NL_CLASS_NAME);
                    if (className != null &&
                        (className.startsWith(NL_WEBTOOL) ||
                         className.startsWith(NL_COM_PARASOFT))) {
                        classReferences.add(className);
                    }
                }
            };
            reader.setContentHandler(handler);
            reader.parse(source);
        } catch (SAXException e) {
            throw new IOException(e.getMessage());
        }

        return classReferences;
    }
}
