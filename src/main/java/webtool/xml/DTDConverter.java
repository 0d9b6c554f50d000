package webtool.xml;

import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;

/**
 * This is a class for converting DTDs to dictionaries.
 */
public class DTDConverter implements DeclHandler, LexicalHandler {
    
    /** Delimiters to use for children */
    protected static final String nlOpenParen = "(";
    protected static final String nlCloseParen = ")";
    protected static final String nlPipe = "|";
    /**
     * Content models are split on these characters so operators and grouping drop out and names
     * remain; "(head,(p|ul)*)" yields head, p and ul, while "(#PCDATA|b)*" yields #PCDATA and b.
     */
    protected static final String nlDelimiters = nlPipe + ",+?*" +
                                                 nlOpenParen + nlCloseParen; 
    
    /** Dictionary Creator */
    protected XMLDictionaryCreator creator;

    /** The constructor. */
    public DTDConverter(XMLDictionaryCreator dictionaryCreator) {
        // The converter writes straight into the creator's maps; of all the callbacks only
        // startDTD, elementDecl and attributeDecl change anything.
        creator = dictionaryCreator;
    }

    /**
     * Handles an attribute decl
     * 
     * This looks up the current list of attributes for an element and appends
     * them to a TreeSet.  <p>
     * 
     * It also searches for a list of attribute values and puts them in the dictionary
     * if they exist.
     * 
     * @param   elementName         The name of the element to which the
     *                              attrbute is attached.
     * @param   attributeName       The name of the attribute.
     * @param   attributeType       The attribute type. (CDATA, ID, IDREF,
     *                              IDREFS, ENTITY, ENTITIES, NMTOKEN,
     *                              NMTOKENS, etc)
     * @param   defaultValue        The value associated with the default
     *                              specifier. (REQUIRED, #IMPLIED, #FIXED,
     *                              etc.)
     * @param   value               The actual value associated with the
     *                              default specifier.
     */
    @Override
    public void attributeDecl(String elementName, String attributeName,
                              String attributeType, 
                              String defaultValue, String value) {

        creator.addElement(elementName);
        TreeSet attributes = (TreeSet) creator.elementAttributeMap.get(elementName);

        // With no attribute set for the element the name is dropped, but its values below are
        // still recorded.
        if (attributes != null)
            attributes.add(attributeName);
        
        // Values are keyed by attribute name alone and the first declaration wins, so a later
        // element reusing the name keeps the earlier list.
        if(!creator.attributeValues.containsKey(attributeName)){
            Vector values = new Vector();

            // Only enumerated types such as "(yes|no)" give values, here yes and no; every other
            // type stores an empty Vector.
            if (attributeType.startsWith(nlOpenParen) && attributeType.endsWith(nlCloseParen)) {
                attributeType = attributeType.substring(1, attributeType.length() - 1);

                StringTokenizer tokenizer = new StringTokenizer(attributeType, nlPipe);
                while (tokenizer.hasMoreTokens()) {
                    values.add(tokenizer.nextToken());
                }
            }
            creator.attributeValues.put(attributeName,values);
        }
    }

    /**
     * Handles an element decl
     * 
     * This creates a new Element, assigns a name to it, and assigns allowed
     * elements of content to it.
     * 
     * @param   elementName         The name of the element.
     * @param   contentModel        The element content model.
     */
    @Override
    public void elementDecl(String elementName, String contentModel) {

        creator.addElement(elementName);

        // Get the lists of children.
        TreeSet values = (TreeSet) creator.elementChildrenMap.get(elementName);

        if (contentModel == null || values == null) {
           // Do not add anything.
           return;
        }
        else {
           StringTokenizer tokenizer = new StringTokenizer(contentModel, nlDelimiters);
           while (tokenizer.hasMoreTokens()) {
              // Keywords survive tokenizing: a model of EMPTY or ANY is added as a child named
              // EMPTY or ANY.
              values.add(tokenizer.nextToken());
           }
        }
    }

    /**
     * Handles an external entity decl
     * 
     * This does nothing.
     * 
     * @param   name                The name of the entity.
     * @param   publicID            The public identifier of the entity.
     * @param   systemID            The system identifier of the entity.
     */
    @Override
    public void externalEntityDecl(String name, String publicID, String systemID) {
    }

    /**
     * Handles an internal entity decl
     * 
     * This does nothing.
     * 
     * @param   name                The name of the entity.
     * @param   value               The value of the entity.
     */
    @Override
    public void internalEntityDecl(String name, String value) {
    }

    /**
     * Handles a comment.
     * 
     * This does nothing.
     * 
     * @param   ch                  The characters.
     * @param   start               The start position in the character
     *                              array.
     * @param   length              The number of characters to use from
     *                              the character array.
     */
    @Override
    public void comment(char[] ch, int start, int length) {
    }

    /**
     * Handles the end of a CDATA section.
     * 
     * This does nothing.
     */
    @Override
    public void endCDATA() {
    }

    /**
     * Handles the end of the DTD
     * 
     * This does nothing
     */
    @Override
    public void endDTD() {
    }

    /**
     * Handles the end of an entity.
     * 
     * This does nothing
     * 
     * @param   name       The name of the entity that ended.
     */
    @Override
    public void endEntity(String name) {
    }

    /**
     * Handles the beginning of a CDATA section.
     * 
     * This does nothing
     */
    @Override
    public void startCDATA() {
    }

    /**
     * Handles the start of the DTD
     * 
     * This sets the name for the dictionary created and also clears the element
     * attribute map.
     * 
     * @param   name                The name of the entity.
     * @param   publicId            The public identifier of the DTD.
     * @param   systemId            The system identifier of the DTD.
     */
    @Override
    public void startDTD(String name, String publicId, String systemId) {
        // Both names take the document type name from the DOCTYPE. Only the attribute map is
        // cleared; children and attribute values gathered before are kept.
        creator.setUseDTD();
        creator.dictionaryName = name;
        creator.sourceName = name;
        creator.elementAttributeMap.clear();
    }

    /**
     * Handles the beginning of an entity.
     * 
     * This does nothing
     * 
     * @param   name        The name of the entity at the start of the entity.
     */
    @Override
    public void startEntity(String name) {
    }
}
