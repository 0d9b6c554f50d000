/*
 * Builds per-element sets of attribute names and child element names from XML Schema parse events
 * and hands them to an XMLDictionaryCreator. A SAX-style caller drives startElement and
 * endElement. Two stacks track nesting: elementNames holds the open element declarations and
 * typesInProgress the complex types being filled. Every type created is also kept in complexTypes.
 * When the schema tag closes, updateCreator copies each type's sets into the creator's maps under
 * every element name that uses that type, so most results appear only after that final end tag.
 */
package webtool.xml;

import com.ellelia.util.AppLogger;

import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import java.util.TreeSet;
import java.util.Vector;

import org.xml.sax.Attributes;

public final class SchemaConverter {
    
    /**
     * Receives results in elementAttributeMap and elementChildrenMap; startElement can write
     * entries directly, and updateCreator writes the rest at the end.
     */
    protected XMLDictionaryCreator creator = null;
    protected static final String NL_Element = "element";
    protected static final String NL_Attribute = "attribute";
    protected static final String NL_ComplexType = "complexType";
    protected static final String NL_SCHEMA = "schema";
    protected static final String NL_TYPE = "type";
    protected static final String NL_NAME = "name";
    /**
     * Open complex types; the top one receives the attribute and child names declared inside it.
     */
    protected Stack typesInProgress = new Stack();
    /**
     * Names of open element declarations, pushed even when null so each element end tag has one to
     * pop.
     */
    protected Stack elementNames = new Stack();
    /**
     * Every type created, in creation order; getComplexType searches it by name and updateCreator
     * reads it.
     */
    protected Vector complexTypes = new Vector();

    public SchemaConverter(XMLDictionaryCreator dictionaryCreator) {
        this.creator = dictionaryCreator;
    }

    protected void
        updateCreator() {
            // Each name in a type's elementInstances is mapped to that type's own attributes and
            // elementChildren sets, so names sharing a type share the same set objects; a name
            // listed under several types keeps the last type's sets, because put replaces.
            Enumeration types = complexTypes.elements();
            while (types.hasMoreElements()) {
                ComplexType type = (ComplexType)types.nextElement();
                Iterator elementIt = type.elementInstances.iterator();
                while (elementIt.hasNext()) {
                    String name = elementIt.next().toString();
                    creator.elementAttributeMap.put(name, type.attributes);
                    creator.elementChildrenMap.put(name, type.elementChildren);
                    
                }
            }
        }

    /**
     * Prefix tested in getComplexType; a type name starting with it is not made into a new
     * ComplexType.
     */
    protected static final String NL_XSD = "";

    public void
        endElement(String uri, String localName, String rawName) {
            // An empty stack on pop is caught and logged so handling of later events continues.
            try {
                if (localName.equals(NL_ComplexType)) {
                    typesInProgress.pop();
                } else if (localName.equals(NL_Element)) {
                    elementNames.pop();
                } else if (localName.equals(NL_SCHEMA)) {
                    // Closing the schema tag triggers the copy into the creator.
                    updateCreator();
                }
            } catch (EmptyStackException e) {
                AppLogger.logException(e);
            }
        }

    /**
     * Finds a known type by exact name, taking the first match in creation order; a null name
     * never matches. If nothing matches and the name is null or lacks the NL_XSD prefix, a new
     * type is made, pushed as current and recorded; otherwise null is returned. A null-named type
     * is tied to the open element, so for an element named a holding an unnamed complexType the
     * new type gets elementInstances {a}.
     */
    protected ComplexType
        getComplexType(String name) {
            // find name from complex types
            ComplexType ret = null;
            if (name != null) {
                Enumeration types = complexTypes.elements();
                while (types.hasMoreElements()) {
                    ComplexType current =
                            (ComplexType)types.nextElement();
                    if (current.name != null && current.name.equals(name)) {
                        ret = current;
                        break;
                    }
                }
            }
            if (ret == null && 
                    (name == null || !name.startsWith(NL_XSD))) {
                ret = new ComplexType(name);
                if (name == null) {
                    try {
                        ret.elementInstances.add(elementNames.peek());
                    } catch (EmptyStackException e) {
                        AppLogger.logException(e);
                    }
                }
                // Pushing makes the new type the target of later attribute and child declarations
                // until a complexType end tag pops it.
                typesInProgress.push(ret);
                complexTypes.add(ret);
            }
            return ret;
        }

    protected ComplexType
        getCurrentComplexType() {
            // Returns null rather than throwing when no type is open, so declarations outside any
            // complex type are skipped by the callers.
            ComplexType current = null;
            if (!typesInProgress.empty())
                current = (ComplexType)(typesInProgress.peek());
            return current;
        }

    public void
        startElement(String uri, String localName, String rawName,
                             Attributes attributes) {
            if (localName.equals(NL_Element)) {
                String name = null;
                String typeName = null;
                // Reads the name and type attributes; if one repeats, the last occurrence wins.
                for (int i=0;i<attributes.getLength();i++) {
                    String attributeName = attributes.getLocalName(i);
                    String value = attributes.getValue(i);
                    if (attributeName.equals(NL_NAME)) {
                        name = value;
                    } else if (attributeName.equals(NL_TYPE)) {
                        typeName = value;
                    }
                }
                // Pushed before any check, even when null, to stay paired with the pop in
                // endElement.
                elementNames.push(name);
                if (name != null) {
                    if (typeName != null) {
                        ComplexType type = getComplexType(typeName);
                        // With a null result the element gets empty sets in the creator at once; a
                        // found or new type instead records the element as an instance, to be
                        // filled in by updateCreator.
                        if (type == null) { 
                            // type not known as a complex type
                            creator.elementAttributeMap.put(name, new TreeSet());
                            creator.elementChildrenMap.put(name, new TreeSet());
                        } else {
                            type.elementInstances.add(name);
                        }
                    }
                    // A named element inside an open complex type becomes one of that type's
                    // children, with or without a type attribute.
                    ComplexType currentComplexType = getCurrentComplexType();
                    if (currentComplexType != null) {
                        currentComplexType.elementChildren.add(name);
                    }
                }
            } else if (localName.equals(NL_Attribute)) {
                String name = null;
                // Only the first name attribute is used.
                for (int i=0;i<attributes.getLength();i++) {
                    String attributeName = attributes.getLocalName(i);
                    if (attributeName.equals(NL_NAME)) {
                        name = attributes.getValue(i);
                        break;
                    }
                }
                if (name != null) {
                    ComplexType currentComplexType = getCurrentComplexType();
                    if (currentComplexType != null) {
                        currentComplexType.attributes.add(name);
                    }
                }
            } else if (localName.equals(NL_ComplexType)) {
                String name = null;
                for (int i=0;i<attributes.getLength();i++) {
                    if (attributes.getLocalName(i).equals(NL_NAME)) {
                        name = attributes.getValue(i);
                        break;
                    }
                }
                // The result is unused; any new type is pushed and recorded inside getComplexType.
                getComplexType(name);
            }
        }

    private static final String NL_COMPLEX_TYPE = "** ComplexType ";
    private static final String NL_ELEMENT_INSTANCES = "elementInstances: ";
    private static final String NL_ATTRIBUTES = "attributes: ";
    private static final String NL_ELEMENT_CHILDREN = "elementChildren: ";

    /**
     * Collected names for one complex type; the TreeSets keep names sorted and drop duplicates.
     */
    private class ComplexType implements Comparable {
        String name;
        TreeSet elementInstances;
        TreeSet attributes;
        TreeSet elementChildren;

        ComplexType(String name) {
            this.name = name;
            this.attributes = new TreeSet();
            this.elementChildren = new TreeSet();
            this.elementInstances = new TreeSet();
        }

        public int compareTo(Object o) throws ClassCastException {
            return compareTo((ComplexType)o);
        }

        public int compareTo(ComplexType type) {
            return this.toString().compareTo(type.toString());
        }

        /**
         * Prints the name and the three sets to standard output.
         */
        void dump() {
            System.out.println(NL_COMPLEX_TYPE + name + " " + this.toString());
            System.out.println(NL_ELEMENT_INSTANCES + elementInstances);
            System.out.println(NL_ATTRIBUTES + attributes);
            System.out.println(NL_ELEMENT_CHILDREN + elementChildren);
        }
    }
}
