/*
 * Locates the directory of bundled XSD files and parses each file to read its target namespace.
 * Each namespace is recorded with its file URL in a GroupMap. setDefaultSchemas builds such a map
 * and copies every pair into the application's schema preference provider. addDefaultSchemas can
 * also fill a caller's map, and it returns how many pairs it added. getSchemasDir looks first
 * under the install root and then under a build root, and throws IOException if neither exists.
 * addDefaultSchemas catches that exception and shows its message unless isRuleWizard() is true.
 */
package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.SchemaPreferenceProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.GroupMap;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;
import com.ellelia.xml.StopParsingException;
import com.ellelia.xml.TargetNamespaceHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class SchemaPreferenceUtil {

	private static final String NL_XSD = "xsd";
	private static final String NL_20 = "%20";
	private static final String NL_SCHEMAS = "schemas";
	private static final String NL_COM = "com";
	private static final String NL_PARASOFT = "parasoft";
	private static final String NL_XML = "xml";

    public static void setDefaultSchemas() {
    	SchemaPreferenceProvider pref =
                AppPreferenceProvider.getSchemaPreferenceProvider();
    	// With no provider registered, nothing is scanned or stored.
    	if (pref != null) {
    		GroupMap<Object> map = getDefaultSchemasMap();
            Set<Object> keySet = map.keySet();
            Iterator<Object> iter = keySet.iterator();
            while (iter.hasNext()) {
            	Object key = iter.next();
            	Object value = map.get(key);
            	pref.putSchemaLocationPairs(key, value);
            }
    	}
    }
    
    public static GroupMap<Object> getDefaultSchemasMap() {
    	// The map is backed by a HashMap, so the provider receives the pairs in hash order.
    	GroupMap<Object> map = new GroupMap<Object>(null, new HashMap<Object,Object>(), false);
    	addDefaultSchemas(map);
    	return map;
    }

    @SuppressWarnings("unchecked")
	public static int addDefaultSchemas(GroupMap<Object> map) {
        int count = 0;
        try {
            File schemasDir = getSchemasDir();

            // The suffix test ignores case, so "Types.XSD" is accepted.
            File[] schemas = schemasDir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return StringUtil.endsWithIgnoreCase(name, NL_XSD);
                    }
                });
            for (int i = 0; i < schemas.length; i++) {
                String systemId = FileUtil.toURLString(schemas[i]);

				// spaces in the system id are encoded as %20
				String safeSystemId = StringUtil.replace(systemId, " ", NL_20);

				// A URL already present as a value is skipped, so running this again on a filled
				// map parses nothing new and adds nothing to count.
				if (!map.containsValue(safeSystemId)) {
					TargetNamespaceHandler handler =
						new TargetNamespaceHandler ();
					try {
						XMLReader reader = XMLReaderFactory.createXMLReader ();
						reader.setContentHandler (handler);
						reader.parse(safeSystemId);
					} catch (IOException e) {
						AppLogger.logException(e);
					} catch (SAXException e) {
						AppLogger.logException(e);
					} catch (StopParsingException spe) {
					}
					
					// Files with no target namespace, or whose parse failed before a namespace was
					// seen, add no pair and are not counted.
					if ((handler.getTargetNamespace() != null) && (safeSystemId != null)) {
						map.put(handler.getTargetNamespace(), safeSystemId);
						count++;
					}
				}
            }

			return count;
		} catch (IOException e) {
            if (!WebtoolApp.getWebtoolApp().isRuleWizard()) {
                AppLogger.showMessage(Util.getMessage(e));
            }
        }
        // Reached only after an IOException, and returns the count accumulated before it was
        // thrown.
        return count;
    }

    /**
     * Uses the install root's schemas directory, and falls back to com/ellelia/xml/schemas under
     * the build root. Either failure throws an IOException naming the install-root path.
     */
    public static File getSchemasDir() throws IOException {
        // The first choice is the "schemas" directory directly under the install root.
        File schemasDir =
          new File(ParaSystem.getInstallRoot(), NL_SCHEMAS);

        // if no install directory, look in the build root
        if (!schemasDir.exists()) {
          // A null result means no build root was found, so no fallback exists.
          File bldroot = FileUtil.findBLDROOT();
          if (bldroot == null) {
            // Both failure messages name the install-root path, not the build-root path that was
            // also tried.
            Object[] msgArgs = { schemasDir };
            throw new IOException
              (WebtoolConstants.get("missing.directory.compound",
                                    msgArgs));
          }
          // The fallback path is built from fixed segments joined with the platform separator.
          File sourceSchemas =
              new File(bldroot,
                       NL_COM + File.separator + NL_PARASOFT + File.separator + NL_XML + File.separator +
                       NL_SCHEMAS);
          if (!sourceSchemas.exists()) {
            Object[] msgArgs = { schemasDir };
            throw new IOException
              (WebtoolConstants.get("missing.directory.compound",
                                    msgArgs));
          } else {
            schemasDir = sourceSchemas;
          }
        }

        return schemasDir;
    }
}
