package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.xml.sax.Attributes;

import webtool.app.WebtoolPreferences;
import webtool.link.LinkConsumer;
import webtool.link.OtherLink;

/**
 * A class to encapsulate all the XML links for webtool.
 */
public class XMLLinks 
{
  private static final String NL_HTTP_SCHEMAS_XMLSOAP = "http://schemas.xmlsoap.org/wsdl/soap/";
  private static final String NL_ADDRESS = "address";
  private static final String NL_LOCATION = "location";
  private static final String NL_HTTP_SCHEMAS_XMLSOAP_2 = "http://schemas.xmlsoap.org/wsdl/http/";
  private static final String NL_HTTP_WWW_W3 = "http://www.w3.org/1999/XMLSchema";
  private static final String NL_SCHEMA_LOCATION = "schemaLocation";
  private static final String NL_HTTP_WWW_W3_2 = "http://www.w3.org/2000/10/XMLSchema";
  private static final String NL_HTTP_WWW_W3_3 = "http://www.w3.org/2001/XMLSchema";
  private static final String NL_HTTP_WWW_W3_4 = "http://www.w3.org/1999/xlink";
  private static final String NL_HREF = "href";
  private static final String NL_HTTP_WWW_W3_5 = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
  private static final String NL_ABOUT = "about";
  private static final String NL_RESOURCE = "resource";
  private static final String NL_HTTP_WWW_W3_6 = "http://www.w3.org/2002/01/P3Pv1";
  private static final String NL_POLICY = "POLICY";
  private static final String NL_DISCURI = "discuri";
  private static final String NL_OPTURI = "opturi";
  private static final String NL_POLICY_REF = "POLICY-REF";
  private static final String NL_DATA = "DATA";
  private static final String NL_REF = "ref";
  private static final String NL_DISPUTES = "DISPUTES";
  private static final String NL_SERVICE = "service";
  private static final String NL_IMG = "IMG";
  private static final String NL_SRC = "src";
  private static final String NL_DATA_DEF = "DATA-DEF";
  private static final String NL_STRUCTREF = "structref";
  private static final String NL_DATA_GROUP = "DATA-GROUP";
  private static final String NL_BASE = "base";
  /**
   * The current external format version.
   *
   * Version 1 had only an attribute name, without a namespace.
   */
  private static final int VERSION = 4;

  /** 
   * A comparator for AttributeInfo information.
   */
  private static final Sorter<AttributeInfo> sorter = 
    new Sorter<AttributeInfo>()
    {
      public int compare(AttributeInfo a, AttributeInfo b)
      {
        // Orders by namespace, then by name, both ignoring case. ("", "location") sorts before
        // ("x", "a") because the namespaces are compared first.
        int r = a.namespace.compareToIgnoreCase(b.namespace);
        if (r != 0)
          return r;
        else
          return a.name.compareToIgnoreCase(b.name);
      }
    };

  /**
   * The prefs I am part of, or null if I am not.
   */
  WebtoolPreferences prefs;

  /**
   * The core mapping information. This just specifies the attributes
   * that are links, given an element (string name) of a given
   * namespace.
   *
   * These are kept in the order given by the sorter.
   */
  Map<String, Map<String, Vector<AttributeInfo>>> map;

  /**
   * The complete mapping information, including that of parents. 
   * This should be null when not in use, such as when selections
   * made, or when data added (ala add()).<br><br>
   *
   * This cannot be serialized; instead is is rebuilt from map.
   *
   */
  transient Map<String, Map<String, Vector<AttributeInfo>>> complete = null;

  /**
   * Determines if we will get defaults when loading.
   */
  boolean useDefaults = true;

  /*===========================================================================
   * Creating and destroying
   *=========================================================================*/

  /**
   * Create XMLLinks with no access to preferences.  This will work,
   * but will not:
   * <ul>
   *  <li> use the current defaults in our other instances.
   *  <li> show the user when we are not up to date
   * </ul>
   * The first bullet means that the caller will not see defaults that
   * differ from the constructor defaults. The second bullet affects
   * the caller only if they are displaying XMLLinks.
   * 
   */
  public XMLLinks()
  {
    // Without prefs there is no parent, and getComplete returns the map itself.
    this(null);
  }
  
  /**
   * Create with actual preferences.
   */
  public XMLLinks(WebtoolPreferences prefs)
  {
    this.prefs = prefs;
    // A TreeMap keeps namespaces sorted, so writeExternal writes them in a stable order.
    this.map = new TreeMap<String, Map<String, Vector<AttributeInfo>>>();
  }

  /*===========================================================================
   * Managing lifetime.
   *=========================================================================*/

  
  /**
   * Assign defaults.
   */
  public void setLinkDefaults()
  {
    setLinkDefaults(0);
  }
  
  /**
   * Assign defaults. 
   */
  void setLinkDefaults(int fromVersion)
  {
    // Defaults are added only for fromVersion 0 or 1. setLinkDefaults() passes 0, so it adds all
    // of them. Data read from version 2 or later is taken to hold its defaults already, so loading
    // it adds none.
    if (fromVersion < 2)
    {
      add(NL_HTTP_SCHEMAS_XMLSOAP, NL_ADDRESS, "", NL_LOCATION);
      add(NL_HTTP_SCHEMAS_XMLSOAP_2, NL_ADDRESS, "", NL_LOCATION);
      // Element "*" makes schemaLocation a link on every element of the namespace.
      add(NL_HTTP_WWW_W3, "*", "", NL_SCHEMA_LOCATION);
      add(NL_HTTP_WWW_W3_2, "*", "", NL_SCHEMA_LOCATION);
      add(NL_HTTP_WWW_W3_3, "*", "", NL_SCHEMA_LOCATION);

      // Namespace and element "*" apply this attribute to every element of every namespace.
      add("*", "*", NL_HTTP_WWW_W3_4, NL_HREF);
      add("*", "*", NL_HTTP_WWW_W3_5, NL_ABOUT);
      add("*", "*", NL_HTTP_WWW_W3_5, NL_RESOURCE);

      // This is always enabled for p3p.
      add(NL_HTTP_WWW_W3_6, NL_POLICY, "", NL_DISCURI);
      add(NL_HTTP_WWW_W3_6, NL_POLICY, "", NL_OPTURI);
      add(NL_HTTP_WWW_W3_6, NL_POLICY_REF, "", NL_ABOUT);
      add(NL_HTTP_WWW_W3_6, NL_DATA, "", NL_REF);
      add(NL_HTTP_WWW_W3_6, NL_DISPUTES, "", NL_SERVICE);
      add(NL_HTTP_WWW_W3_6, NL_IMG, "", NL_SRC);
      add(NL_HTTP_WWW_W3_6, NL_DATA_DEF, "", NL_STRUCTREF);
      add(NL_HTTP_WWW_W3_6, NL_DATA_GROUP, "", NL_BASE);
    }
  }

  /**
   * Add that the attribute 'namespace':'attribute' is a link to the
   * given element.
   */
  public void add(String namespace,
                  String element,
                  String attributeNamespace,
                  String attribute)
  {
    add(map, namespace, element, attributeNamespace, attribute);

    // Can't update existing properly.
    invalidateCache();
  }

  /**
   * Add a record in the given (like a sub) key.
   */
  private static void add(Map<String, Map<String, Vector<AttributeInfo>>> map,
                          String namespace,
                          String element,
                          String attributeNamespace,
                          String attribute)
  {
    Map<String, Vector<AttributeInfo>> nsTable 
      = map.get(namespace);
    if (nsTable == null)
    {
      nsTable = new TreeMap<String, Vector<AttributeInfo>>();
      map.put(namespace, nsTable);
    }
    Vector<AttributeInfo> attrs = nsTable.get(element);
    if (attrs == null)
    {
      attrs = new Vector<AttributeInfo>();
      nsTable.put(element, attrs);
    }
    AttributeInfo ainfo = new AttributeInfo(attributeNamespace, attribute);
    if (!attrs.contains(ainfo))
    {
      // The insert keeps the vector in sorter order. An entry the vector already contains is not
      // added again, so repeated defaults and merges do not duplicate entries.
      SortableVector.insert(attrs, sorter, ainfo);
    }
  }

  /*===========================================================================
   * Querying
   *=========================================================================*/

  /**
   * Test for inclusion.
   */
  boolean contains(String namespace,
                   String element,
                   String attributeNamespace,
                   String attribute)
  {
    // Includes entries inherited from the parent preferences, unlike containsImmediate.
    return contains(getComplete(),
                    namespace, element, attributeNamespace, attribute);
  }

  /**
   * Test for inclusion in the immediate map.
   */
  boolean containsImmediate(String namespace,
                            String element,
                            String attributeNamespace,
                            String attribute)
  {
    return contains(map, namespace, element, attributeNamespace, attribute);
  }

  /**
   * Test if there is inclusion in the immediate map's parents.
   */
  boolean containsInherited(String namespace,
                            String element,
                            String attributeNamespace,
                            String attribute)
  {
    XMLLinks parent = getParent();
    if (parent != null)
    {
      return parent.contains(namespace,element,attributeNamespace,attribute);
    }
    else
    {
      return false;
    }
  }

  /**
   * Test a map.
   */
  private static boolean contains(Map<String, Map<String, Vector<AttributeInfo>>> map,
                                  String namespace,
                                  String element,
                                  String attributeNamespace,
                                  String attribute)
  {
    Map<String, Vector<AttributeInfo>> nsTable
      = map.get(namespace);
    if (nsTable == null)
    {
      return false;
    }
    else
    {
      Vector<AttributeInfo> attrs = nsTable.get(element);
      if (attrs == null)
      {
        return false;
      }
      else
      {
        AttributeInfo ainfo
          = new AttributeInfo(attributeNamespace, attribute);
        return attrs.contains(ainfo);
      }
    }
  }

  /**
   * Process the attributes from a single match.
   * @param attributeList The list of attributes to use,
   *                      something returned from 'map'.
   */
  private void process(Vector<AttributeInfo> attributeList,
                       Attributes atts,
                       LinkConsumer linkConsumer)
    throws InterruptedException
  {
    if (attributeList != null)
    {
      HashSet<String> wild = null;

      // Get matching attributes.
      for (AttributeInfo ai: attributeList) 
      {
        // An attribute namespace of "*" matches the attribute by local name in any namespace.
        // Other entries need both the namespace and the local name to match, where "" means no
        // namespace.
        if (ai.namespace.equals("*"))
        {
          // Do these later. It's more efficient.
          if (wild == null)
            wild = new HashSet<String>();
          wild.add(ai.name);
        }
        else
        {
          // Just get and test the attribute. This is very efficient.
          String s = atts.getValue(ai.namespace, ai.name);
          // Missing and empty values are never reported. An attribute matched by several entries,
          // or by both the element key and "*", is reported once per match.
          if (s != null && s.length() > 0)
          {
            linkConsumer.useLink(s, OtherLink.type);
          }
        }
      }

      // Do wild now.
      if (wild != null)
      {
        for (int i = 0; i < atts.getLength(); ++i) 
        {
          // Time to do the hashtable lookup is more efficient than
          // cloning the table each time.
          String ss = atts.getLocalName(i);
          if (wild.contains(ss)) 
          {
            String s = atts.getValue(i);
            if (s != null && s.length() > 0)
            {
              linkConsumer.useLink(s, OtherLink.type);
            }
          }
        }
      }
    }
  }

  /**
   * Test a given element for attributes.
   */
  private void process(Map<String, Vector<AttributeInfo>> map,
                       String localName, 
                       Attributes atts,
                       LinkConsumer linkConsumer)
    throws InterruptedException
  {
    if (map != null)
    {
      // The element's own key is looked up first, then the "*" element key, which holds entries
      // for every element of the namespace.
      process(map.get(localName), atts, linkConsumer);
      // Do this in case namespace is wild. Just get returns null.
      process(map.get("*"), atts, linkConsumer);
    }
  }

  /**
   * Test some atts.
   */
  public void process(String namespaceURI,
                      String localName, 
                      Attributes atts,
                      LinkConsumer linkConsumer)
    throws InterruptedException
  {
    // An element without attributes cannot hold a link, so the merge done by getComplete is
    // skipped.
    if (atts.getLength() > 0)
    {
      if (namespaceURI == null)
      {
        // Elements without a namespace are stored and looked up under "".
        namespaceURI = "";
      }

      // Four lookups are made: exact namespace with exact element, exact namespace with element
      // "*", namespace "*" with exact element, and "*" with "*". A schemaLocation on any element
      // in an XML Schema namespace is found through the (namespace, "*") entry.
      Map<String, Map<String, Vector<AttributeInfo>>> set = getComplete();

      {
        Map<String, Vector<AttributeInfo>> map = set.get(namespaceURI);
        process(map, localName, atts, linkConsumer);
      }

      {
        Map<String, Vector<AttributeInfo>> map = set.get("*");
        process(map, localName, atts, linkConsumer);
      }
    }
  }

  /*===========================================================================
   * Saving and loading.
   *=========================================================================*/

  /**
   * Load. Versions have changed often. Since needs
   * should be simple, keep this here for ease of use.
   */
  public void readExternal(SerializationInput in) 
    throws IOException, ClassNotFoundException
  {

    // Get the version and read accordingly.
    int v = in.readByteVersion();
    // Versions 1 and 2 have no header fields. Version 3 has only the useDefaults flag, and both
    // are followed by the flat lists below. Version 4 has nested lists followed by the flag.
    switch (v)
    {
    case 1:
    case 2:
      // Just get useDefaults(true) from defaults.
      break;

    case 3:
      useDefaults = in.readBoolean("useDefaults", true);
      break;

    case 4:
      {
        // v. 4, with context-friendly list structure.
        int nsSize = in.startList("mapping");
        for (int i = 0; i < nsSize; ++i)
        {
          in.prepareForListItem();
          String ns = FileUtil.readUTF(in, "namespace");
          // A null namespace or element is stored as "", the key used for no namespace.
          if (ns == null) ns = "";

          int elSize = in.startList("element");
          for (int j = 0; j < elSize; ++j)
          {
            in.prepareForListItem();
            String el = FileUtil.readUTF(in, "element");
            if (el == null) el = "";

            int nameSize = in.startList("name");
            for (int k = 0; k < nameSize; ++k)
            {
              in.prepareForListItem();
              String attn = FileUtil.readUTF(in, "namespace");
              String namea = FileUtil.readUTF(in, "name");
              add(ns, el, attn, namea);
            }
            in.endList();
          }
          in.endList();
        }
        in.endList();

        useDefaults = in.readBoolean("useDefaults", true);
      }
      break;

    default:
      throw new UnsupportedVersion(v);
    }
    
    // Read in the older flat format.
    if (v < 4)
    {
      // Each count gives the number of entries that follow. A count of zero or less reads nothing
      // at that level.
      for (int ns = in.readInt("mapSize"); ns > 0; --ns)
      {
        String namespace = FileUtil.readUTF(in, "namespace");
        if (namespace == null)
          namespace = "";
  
        for (int el = in.readInt("elementsSize"); el > 0; --el)
        {
          String element = FileUtil.readUTF(in, "element");
          if (element == null)
            element = "";
  
          for (int name = in.readInt("namesSize"); name > 0; --name)
          {
            // Version 1 names carry no attribute namespace, so they are stored with "*" and
            // matched by local name.
            if (v == 1)
            {
              String attributeName = FileUtil.readUTF(in, "name");
              add(namespace, element, "*", attributeName);
            }
            else
            {
              String attributeNamespace = FileUtil.readUTF(in, "namespace");
              String an = FileUtil.readUTF(in, "name");
              add(namespace, element, attributeNamespace, an);
            }
          }
        }
      }
    }

    // See if we need to update to defaults.
    // XXX Should do this for caller.
    if (useDefaults)
      setLinkDefaults(v);
  }

  /**
   * Used by prefs.
   */
  public static XMLLinks readFrom(WebtoolPreferences prefs, 
                                  SerializationInput in) 
    throws IOException, ClassNotFoundException
  {
    in.startClass();
    // This wrapper version is separate from the format version that readExternal reads next. It
    // must match the 1 written by writeOn.
    int version = in.readByteVersion();
    switch (version)
    {
    case 1:
      break;
    default:
      throw new UnsupportedVersion(version);
    }
    XMLLinks links = new XMLLinks(prefs);
    links.readExternal(in);
    in.endClass();
    return links;
  }

  /**
   * Write the mapping and the useDefaults flag.
   */
  public void writeExternal(SerializationOutput out) throws IOException
  {
    // Always writes version 4, whatever version was read. Only this object's own entries are
    // written, never those inherited from parents.
    out.writeByteVersion(VERSION);

    // Write out.
    out.startList("mapping", map.size());
    for (Map.Entry<String,Map<String,Vector<AttributeInfo>>> me : map.entrySet()) 
    {
      out.prepareForListItem();
      String namespace = me.getKey();
      FileUtil.writeUTF(out, namespace, "namespace");

      Map<String, Vector<AttributeInfo>> nsTable = me.getValue();

      out.startList("element", nsTable.size());
      for (Map.Entry<String, Vector<AttributeInfo>> el : nsTable.entrySet())
      {
        out.prepareForListItem();
        String element = el.getKey();
        FileUtil.writeUTF(out, element, "element");
        Vector<AttributeInfo> attrs = el.getValue();

        out.startList("name", attrs.size());
        for (AttributeInfo ai : attrs)
        {
          out.prepareForListItem();
          FileUtil.writeUTF(out, ai.namespace, "namespace");
          FileUtil.writeUTF(out, ai.name, "name");
        }
        out.endList();
      }
      out.endList();
    }
    out.endList();

    // The default of true matches the default used by readBoolean when reading the flag.
    out.writeBoolean(useDefaults, "useDefaults", true);
  }

  /**
   * Used by prefs.
   */
  public final void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    // The stream order is: class start, wrapper version, format version, mapping lists,
    // useDefaults, class end. readFrom and readExternal read it in the same order.
    out.writeByteVersion(1);

    writeExternal(out);

    out.endClass();
  }

  /*===========================================================================
   * Access from prefs
   *=========================================================================*/

  /**
   * Check once for emptiness.
   */
  public boolean isEmpty()
  {
    // True only when neither this object nor any parent has an entry.
    return getComplete().isEmpty();
  }

  /**
   * Clear us.
   */
  public void clear()
  {
    // clear my data.
    map.clear();

    invalidateCache();
  }

  /**
   * Set the default use.
   */
  public void setUseDefaults(boolean b)
  {
    useDefaults = b;
  }

  /**
   * Test if we should actually allow groupware stuff to appear.
   */
  public boolean showGroupware()
  {
    // Without prefs, groupware entries are never shown.
    if (prefs != null)
      return prefs.showGroupware();
    else
      return false;
  }

  /*===========================================================================
   * Trees and Sets
   *=========================================================================*/

  /**
   * Update the given complete path from the given partial map.
   */
  private static void updateComplete(Map<String, Map<String, Vector<AttributeInfo>>> complete, 
                                     Map<String, Map<String, Vector<AttributeInfo>>> map)
  {
    for (Map.Entry<String, Map<String, Vector<AttributeInfo>>> me : map.entrySet())
    {
      String namespace = me.getKey();
      Map<String, Vector<AttributeInfo>> submap = me.getValue();
      for (Map.Entry<String, Vector<AttributeInfo>> mv: submap.entrySet())
      {
        String name = mv.getKey();
        Vector<AttributeInfo> aie = mv.getValue();
        // add only those that are new.
        for (AttributeInfo ain: aie)
        {
          // Going through add merges the entries as a union. Entries already present are skipped,
          // and each vector stays sorted.
          add(complete, namespace, name, ain.namespace, ain.name);
        }
      }
    }
  }

  /**
   * Get the map of links that comes from the combination of this map
   * and those of the parent prefs.
   */
  public Map<String, Map<String, Vector<AttributeInfo>>> getComplete()
  {
    if (complete == null)
    {
      // Need to merge only if there are parents.
      if (getParent() != null)
      {
        complete = new TreeMap<String, Map<String, Vector<AttributeInfo>>>();

        // Add all these to the complete tree.
        for (XMLLinks xl = this; xl != null; xl = xl.getParent())
        {
          updateComplete(complete, xl.map);
        }
      }
      else
      {
        // There are no parents. Since I never modify this, it is
        // OK to point directly at it.
        complete = map;
      }
    }    
    return complete;
  }

  /**
   * Invalidate the cached data.
   */
  public void invalidateCache()
  {
    complete = null;
  }

  /**
   * Get parent preferences or null.
   */
  public XMLLinks getParent()
  {
    if (prefs != null)
    {
      // The parent of these preferences is expected to be WebtoolPreferences as well.
      WebtoolPreferences wtp = (WebtoolPreferences)prefs.getParent();
      if (wtp != null)
      {
        return wtp.getXMLLinks();
      }
    }
    return null;
  }
}
