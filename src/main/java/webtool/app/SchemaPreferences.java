package webtool.app;

import com.ellelia.preferences.SchemaPreferenceProvider;
import com.ellelia.util.GroupMap;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 *  A class that defines a set of schema preferences for a WebTool
 *  application.
 *
 */
public class SchemaPreferences implements
  SchemaPreferenceProvider {

  /**
   * The byte version written by writeExternal. readExternal accepts 1 through this value, so a
   * format change needs a new case and a bump here.
   */
  private static final int VERSION = 4;

  // a map from namespaces to file locations
  private Map<Object,Object> schemaMap = new TreeMap<Object,Object>();

  // a vector of catalog file locations;
  // elements are of type Object
  private Vector<Object> catalogLocations = new Vector<Object>();

  // a vector of namespaces that should be skipped for validation
  // elements are of type Object
  private Vector<Object> namespacesToSkipValidation = new Vector<Object>();

//****************************************************************************

  public Map<Object,Object> getImmediateSchemaMap() {
    // Returns the live map, not a copy.
    return schemaMap;
  }

  /**
   *  Store a one-to-one mapping from a namespace to a schema location.
   *  Both parameters must be represented by objects simply because
   *  interface specifications can be difficult when loaded by an isolated
   *  ClassLoader.  As documented in the interface, both parameters MUST be
   *  String types.
   *
   *  @param namespace    must be a String identifying the namespace
   *  @param location     must be a String identifying the physical location
   */
  public void putSchemaLocationPairs(Object namespace, Object location) {
    // A later put for the same namespace replaces the earlier location. Because this is a TreeMap
    // with natural ordering, keys must be non-null and mutually comparable.
    schemaMap.put(namespace,location);
  }
  
  /**
   *  Set the catalog locations that will be used for parsing any
   *  WebTool document.
   *
   *  @param locations    an array of locations that will be used
   *                      for looking up schemas found by parsers.
   */
   public void setCatalogLocations(Object[] locations) {
     // Replaces rather than appends. A null array throws after the clear, leaving the list empty.
     catalogLocations.clear();
     for (int i = 0; i < locations.length; i++) {
       Object c = locations[i];
       catalogLocations.addElement(c);
     }
   }
   
  /**
   *  Get the catalog locations that will be used for parsing any
   *  WebTool document.
   */
  public Vector<Object> getCatalogLocations() {
    // Returns the live vector; callers' changes affect these preferences.
    return catalogLocations;
  }

  /**
   *  Get list of namespaces which should be skipped for validation.
   */
  public Vector<Object> getNamespacesToSkipValidation() {
    return namespacesToSkipValidation;
  }

  /**
   *  Set list of namespaces which should be skipped for validation.
   */
  public void setNamespacesToSkipValidation(Object[] namespaces) {
    namespacesToSkipValidation.clear();
    for (int i = 0; i < namespaces.length; i++) {
      Object obj = namespaces[i];
      namespacesToSkipValidation.addElement(obj);
    }
  }

  /**
   *  Return a GroupMap of all the schema preferences, including those
   *  that have been inherited from other schema preferences.
   *
   *  @return a GroupMap containing all the accumulated schema preferences.
   */
  public GroupMap<Object> getCompleteSchemaMap() {
    GroupMap<Object> map = null;
    WebtoolPreferences prefs = WebtoolApp.getWebtoolAppPreferences();
    if (prefs != null) {
        map = new GroupMap<Object>
          (prefs.getPreferencesName(),
          getImmediateSchemaMap(), prefs.showGroupware());
        WebtoolPreferences p = (WebtoolPreferences)prefs.getParent();
        while (p != null) {
          map.add(p.getPreferencesName(), p.getSchemaPreferences().getImmediateSchemaMap());
          p = (WebtoolPreferences)p.getParent();
        }
        
        // Defaults are merged only while prefs reports the schemas as dirty. The flag is then
        // cleared, so later calls do not rescan the schemas directory.
        if (prefs.isSchemasDirty()) {
            SchemaPreferenceUtil.addDefaultSchemas(map);
            prefs.setSchemasDirty(false);
        }

    }
    else {
        // Without application preferences, an empty map is returned.
        map = new GroupMap<Object>("", new TreeMap<Object,Object>(), false);
    }

    return map;
  }

  public static SchemaPreferences readFrom(SerializationInput in)
    throws IOException, ClassNotFoundException {
    in.startClass();
    // The outer envelope version is separate from VERSION and is always 1, matching writeOn.
    int tver = in.readIntVersion();
    if (tver != 1) {
      throw new UnsupportedVersion(tver);
    }
    String name = in.readClassName();
    SchemaPreferences schemaPreferences;
    try {
      // The stored class name is instantiated reflectively, so it needs an accessible no-argument
      // constructor and must be a SchemaPreferences.
      Class<?> schemaPreferencesClass = Class.forName(name);
      schemaPreferences = (SchemaPreferences) schemaPreferencesClass.newInstance();
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
	schemaPreferences.readExternal(in);
    in.endClass();
    return schemaPreferences;
  }

  @SuppressWarnings("deprecation")
protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException {
    // Reads append to the existing collections without clearing them. Every version stores data in
    // the order skip list, catalog locations, schema map. Example: version 3 reads all three with
    // explicit sizes, version 2 reads the last two, and version 1 reads only the map.
    byte version = in.readByteVersion();
    if ((version >= 1) && (version <= VERSION)) {
      switch (version) {
      case 4:
        SerializationUtil.readObject(in, "skipNamespace",
                                     namespacesToSkipValidation);
        SerializationUtil.readObject(in, "location",
                                     catalogLocations);
        SerializationUtil.readObjectObjectMap(in, "namespace",
                                              "namespace", "location",
                                              schemaMap);

        // fall through
      case 3:
        // Version 4 falls through every case; these version checks keep it from reading the older
        // size-prefixed layout again.
        if (version < 4) {
          // read namespaces to skip validation vector
          int size = in.readInt("namespacesToSkipValidationSize");
          for (int i = 0 ; i < size ; i++) {
            Object namespace = in.readObject("namespace");
            namespacesToSkipValidation.add(namespace);
          }
        } // else, continue normal

      case 2:
        // load the catalog locations vector

		  if (version < 4) {
			  int size = in.readInt("catalogLocationsSize");

			  for (int i = 0 ; i < size ; i++) {
				  Object location = in.readObject("location");
				  catalogLocations.add(location);
			  }	 
		  }
      case 1: {
        // load the schemas into memory

        if (version < 4) {
          int size = in.readInt("schemaMapSize");

          for (int i = 0 ; i < size ; i++) {
            Object namespace = in.readObject("namespace");
            Object location = in.readObject("location");
            schemaMap.put(namespace, location);
          }
        }
        break;
      }
      }
    } else {
      throw new UnsupportedVersion(version);
    }
  }

  public void writeOn(SerializationOutput out)
    throws IOException {
    out.startClass(this);
    out.writeIntVersion(1);
    out.writeClassName();
    writeExternal(out);

    out.endClass();
  }

  protected void writeExternal(SerializationOutput out)
    throws IOException {
			
    // The write order must match case 4 of readExternal.
    out.writeByteVersion(VERSION);

    SerializationUtil.writeObject(out, namespacesToSkipValidation,
                                  "skipNamespace");

    SerializationUtil.writeObject(out, catalogLocations,
                                  "location");

    SerializationUtil.writeObjectObjectMap(out, this.schemaMap,
                                           "namespace", "namespace",
                                           "location");
  }

  /**
   *  Add a namespace to the list of namespaces to be skipped in
   *  schema validation.
   *
   * @param namespace the namespace to be added
   */
  public void addNamespaceToSkipValidation(String namespace)
  {
    // Duplicates are suppressed here by equals, but setNamespacesToSkipValidation does not
    // suppress them.
    if (!namespacesToSkipValidation.contains(namespace)) {
        namespacesToSkipValidation.add(namespace);
    }
  }
}
