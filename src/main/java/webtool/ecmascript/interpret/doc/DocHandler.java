package webtool.ecmascript.interpret.doc;

import java.util.Iterator;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import webtool.app.WebtoolConstants;

/**
 * Handles SAX events from the documentation XML file.
 **/
class DocHandler extends DefaultHandler
{
  // XML field, element, and attribute names
  
  private static final String NL_FIELD = "Field";
  private static final String NL_NAME = "name";
  private static final String NL_TYPE = "type";
  private static final String NL_NYI = "nyi";
  private static final String NL_TRUE = "true";
  private static final String NL_SRC = "src";
  private static final String NL_DOM = "DOM";
  private static final String NL_READONLY = "readonly";
  private static final String NL_PARAM = "Param";
  private static final String NL_JAVA_DOC = "JavaDoc";
  private static final String NL_METHOD = "Method";
  private static final String NL_DOM1 = "DOM1";
  private static final String NL_STUB = "stub";
  private static final String NL_BAD_STUB_VALUE = "Bad stub value: ";
  private static final String NL_NOTES = "Notes";
  private static final String NL_OBJECT = "Object";
  private static final String NL_EXTENDS = "extends";
  private static final String NL_TAG = "Tag";
  
  /** Objects being parsed. */
  TreeSet set = new TreeSet(); 
  /** The DOMObject being parsed. */
  DOMObject obj;
  /** The DOMElement being parsed. */
  DOMElement currField = null;
  /** The DOMMethod being parsed. */
  DOMMethod currMethod = null;
  /** The total number of DOM Fields. */
  int totalFields = 0;
  /** Numbers of fields not implemented. */
  int nyiFields = 0;
  /** The total number of DOM Methods. */
  int totalMethods = 0;
  /** Numbers of Methods not implemented. */
  int nyiMethods = 0;
  /** The total number of DOM Objects. */
  int totalObjects = 0;
  /** Number of DOM fields not implemented. */
  int nyiDOMFields = 0;
  /** Number of DOM methods not implemented. */
  int nyiDOMMethods = 0;
  /** Current JavaDoc comment. */
  StringBuffer javadoc = null;
  /** Doc builder being used. */
  DocBuilder builder;
  
  /**
   * The builder's release flag decides whether unimplemented fields and methods are kept on their
   * objects.
   */
  DocHandler(DocBuilder db)
  {
    this.builder = db;
  }
  
  /**
   Called at the start of an element. 
   **/
  public void startElement(String namespaceURI,
    String localName,
    String qName, 
    Attributes atts) 
  {
    // A Param outside a Method, or a Field, Method or Tag before any Object, throws here. The
    // stack trace is printed, that element is skipped, and parsing goes on.
    try {
	  if (qName.equals(NL_FIELD)) {
	    totalFields++;
	    DOMElement elm = new DOMElement(atts.getValue(NL_NAME));
	    elm.setType(atts.getValue(NL_TYPE));
      if (atts.getValue(NL_NYI) != null &&
			  atts.getValue(NL_NYI).toString().equals(NL_TRUE)) {
			  elm.setImplemented(false);
			  nyiFields++;
			}
			elm.setSource(atts.getValue(NL_SRC));
			// Fields count as DOM when src starts with DOM, so DOM1 and DOM2 both match. Methods
			// below count only an exact DOM1.
			if (atts.getValue(NL_SRC)!=null && 
			atts.getValue(NL_SRC).toString().startsWith(NL_DOM) &&
			!elm.isImplemented()) {
			  nyiDOMFields++;
			}
			if (atts.getValue(NL_READONLY) != null &&
			atts.getValue(NL_READONLY).toString().equals(NL_TRUE))
			  elm.setReadonly(true);
			// In release builds an unimplemented field is counted but left off the object. It
			// still becomes currField so that its JavaDoc attaches to it rather than to the
			// object.
			if (!builder.release || elm.isImplemented())
			  obj.addField(elm);
			currField = elm;
		      } else if (qName.equals(NL_PARAM)) {
			DOMElement elm = new DOMElement(atts.getValue(NL_NAME));
			elm.setType(atts.getValue(NL_TYPE));
			currMethod.addArg(elm);
		      } else if (qName.equals(NL_JAVA_DOC)) {
			javadoc = new StringBuffer();
		      } else if (qName.equals(NL_METHOD)) {
		    totalMethods++;
		    DOMMethod elm = new DOMMethod(atts.getValue(NL_NAME));
		    elm.setType(atts.getValue(NL_TYPE));
		    elm.setSource(atts.getValue(NL_SRC));
	      if (atts.getValue(NL_NYI) != null &&
	          atts.getValue(NL_NYI).toString().equals(NL_TRUE)) {
			    nyiMethods++;
	        elm.setImplemented(false);
	      }
	      if (atts.getValue(NL_SRC)!=null && 
			  atts.getValue(NL_SRC).toString().equals(NL_DOM1) &&
			  !elm.isImplemented()) {
			    nyiDOMMethods++;
			  }
			if (atts.getValue(NL_READONLY) != null &&
			  atts.getValue(NL_READONLY).toString().equals(NL_TRUE))
			  elm.setReadonly(true);
			// Only "true" is accepted for stub. Any other value is reported on stderr and the
			// method stays a non-stub.
			if (atts.getValue(NL_STUB)!=null) {
			  if (atts.getValue(NL_STUB).toString().equals(NL_TRUE))
			    elm.setStub(true);
			  else
			    System.err.println(NL_BAD_STUB_VALUE +atts.getValue(NL_STUB));
			}
			if (!builder.release || elm.isImplemented())
			  obj.addMethod(elm);
			currMethod = elm;
		      } else if (qName.equals(NL_NOTES)) { 
		        // Notes elements are ignored
		      } else if (qName.equals(NL_OBJECT)) {
		    totalObjects++;
		    // Fields, methods and tags attach to this object until the next Object element. If an
		    // equal object is already in the set, add leaves the set unchanged, but obj still
		    // refers to the new one.
		    obj = new DOMObject(atts.getValue(NL_NAME));
		    String ext = atts.getValue(NL_EXTENDS);
		    if (ext!=null)
		      obj.setParent(ext);
				set.add(obj);
	      } else if (qName.equals(NL_TAG)) {
			    obj.addTag(atts.getValue(NL_NAME));
	      }
	    } catch (Throwable t) {
	      t.printStackTrace();
	    }
  }
	
  /**
   Called to process character data in an element.
   **/
  public void characters(char[] ch, int start, int len) 
  {
    // Text is kept only inside JavaDoc. SAX may split one text run across several calls, so each
    // chunk is appended.
    if (javadoc!=null) {
      for (int i = start; i < start + len; i++)
		  javadoc.append(ch[i]);
      return;
    }
	}

  /**
   Called at the end of an element.
   **/
  public void endElement(String namespaceURI, String localName, String qName) {
    if (qName.equals(NL_JAVA_DOC)) {
      // The doc goes to the innermost open element: method, then field, then object. This works
      // because the Field and Method end tags clear their pointers.
      if (currMethod!=null)
	    currMethod.setDoc(javadoc.toString().trim());
      else if (currField!=null)
	    currField.setDoc(javadoc.toString().trim());
      else if (obj!=null)
 		obj.setDoc(javadoc.toString().trim());
      javadoc = null;	  
    } else  if (qName.equals(NL_FIELD)) {
	  currField  = null;  
    } else if (qName.equals(NL_METHOD)) {
	  currMethod = null;
    }
  }
  
  /**
   * Completes object parsing operations.
   */
  public void finish()
  {
    // Call only after parsing ends, because a parent may be declared later in the file than its
    // child. Each parent is found by a linear scan of the set. An unknown parent name throws.
    for (Iterator it = set.iterator(); it.hasNext();) {
	  DOMObject obj = (DOMObject)it.next();
	  obj.sort();
	  String n = obj.getParentName();
	  if (n!=null) {
	    for (Iterator it2 = set.iterator(); it2.hasNext();) {
	      DOMObject do2 = (DOMObject)it2.next();
	      if (do2.getName().equals(n)) {
	        obj.setParent(do2);
		      break;
		    }
	    }
	    if (obj.getParent()==null)
		    throw new IllegalArgumentException(WebtoolConstants.get("cannot.find.parent.compound",n));
  	    }
	}
  }

  /**
   Gets List of DOMObjects.
   **/
  Iterator getObjects() {
    return set.iterator();

  }

  /**
   Gets a Type with a given name.
    
    @param type The type of which to return an object.
    @return The DOMObject with that type.  Null if the object is not found.
    
    */
  DOMObject getType(String type) {
    // A null name, or a name that is not found, gives null. The lookup is a linear scan by exact
    // name.
    if (type==null)
      return null;
    for (Iterator it = set.iterator(); it.hasNext();) {
	  DOMObject obj = (DOMObject)it.next();
      if (obj.getName().equals(type))
        return obj;
	  }
    return null;
  }
};
