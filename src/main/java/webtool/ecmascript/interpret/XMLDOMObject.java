/*
 * Holds one parsed XML document for the MSXML-style script object and answers the calls that the
 * wrapper functions forward to it. load fetches text from a URL and loadXML takes a string. Both
 * hand the text to loadXMLString, which parses it into doc and records the outcome in a parseError
 * object whose errorCode is 0 on success and -1 on failure. Both then return whether errorCode is
 * 0. transformNode, selectNodes, getElementsByTagName and the documentElement and xml properties
 * all read doc, so they see what the last completed parse stored. transformNode and selectNodes
 * also set errorCode to -1 when they fail.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Data.ObjectPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;
import FESI.Interpreter.Evaluator;

import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLUtil;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.xml.LineProvidingDOMParser;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.XNIException;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.path.PathXMLTransformer;
import webtool.site.DefaultHttpLoader;
import webtool.site.SiteUtil;

/**
 * DOM used for the Microsoft XML DOM (MSXML).
 */
class XMLDOMObject extends ESObject implements ECMAConstants, NodeProvider {

   /**
    * The parsed document. It stays null until a parse completes and is read by every query method
    * and computed property.
    */
   Document doc;

   XMLDOMObject(ESObject objectPrototype, Evaluator evaluator) throws EcmaScriptException {
      super(objectPrototype, evaluator);
   }

   /**
    * Registers the MSXML methods as hidden properties. The load, loadXML, transformNode and
    * selectNodes wrappers expect a receiver whose getSpecificObject(XMLDOM) is this object.
    */
   static public XMLDOMObject makeXMLDOMObject(Evaluator evaluator)
         throws EcmaScriptException {
      ObjectPrototype objectProto = (ObjectPrototype) evaluator
            .getObjectPrototype();
      XMLDOMObject obj = new XMLDOMObject(objectProto, evaluator);
      FunctionPrototype fproto = (FunctionPrototype) evaluator.getFunctionPrototype();

      // Hidden properties keep these methods out of a script's enumeration of the object.
      obj.putHiddenProperty("loadXML", new XMLDOMObjectLoadXML("loadXML", evaluator, fproto)); //$NON-NLS-1$ //$NON-NLS-2$
      obj.putHiddenProperty("load", new XMLDOMObjectLoad("load", evaluator, fproto)); //$NON-NLS-1$ //$NON-NLS-2$
      obj.putHiddenProperty("transformNode", new XMLDOMObjectTransformNode("transformNode", evaluator, fproto)); //$NON-NLS-1$ //$NON-NLS-2$
      obj.putHiddenProperty("selectNodes", new XMLDOMObjectSelectNodes("selectNodes", evaluator, fproto)); //$NON-NLS-1$ //$NON-NLS-2$
      // GetElementsByTagName is given this object at construction, while the four wrappers above
      // look it up through their receiver on each call.
      obj.putHiddenProperty("getElementsByTagName", new GetElementsByTagName((ECMAInterpreter)evaluator, obj)); //$NON-NLS-1$
      
      return obj;
   }
	
   /**
    * load() for MSXML.
    * 
    */
   protected ESBoolean load(ESValue[] args) throws EcmaScriptException {
	   
	   // With no argument nothing is fetched, and the result reflects whatever errorCode earlier
	   // calls left behind.
	   if (args.length > 0) {
		      String uri = args[0].toString();
		      ECMAInterpreter interpreter = (ECMAInterpreter) getEvaluator();
		      try {
		         // createURL turns the script string into a URL. The body is then read through a
		         // loader for the current project and parsed the same way loadXML parses a string.
		         URL url = interpreter.createURL(uri);
		         DefaultHttpLoader loader = new DefaultHttpLoader(WebtoolApp.getWebtoolApp().getProject());
		         URLConnectionHandle handle = SiteUtil.openConnection(loader, loader, url);
		         Reader reader = URLUtil.createReader(handle);
		         String str = FileUtil.getContents(reader);
		         loadXMLString(str);
		      } catch (IOException e) {
		    	  // A failed fetch records errorCode -1, so load returns false instead of
		    	  // throwing. An interruption instead propagates as a script interruption.
		    	  putParseError(-1);
		      } catch (InterruptedException e) {
		         throw new EcmaScriptInterruptedException(e);
		      }
		   }
		   // The result is read back from the parseError property, because loadXMLString returns
		   // nothing. errorCode 0 gives true and -1 gives false.
		   ESObject parseError = (ESObject)getProperty("parseError", "parseError".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
		   ESNumber errorCode = (ESNumber)parseError.getProperty("errorCode", "errorCode".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
		   // return false on error
		   return ESBoolean.makeBoolean((int)errorCode.doubleValue() == 0);
   }
		   
   /**
    * loadXML() for MSXML.
    */
   protected ESBoolean loadXML(ESValue[] args) throws EcmaScriptException {
      if (args.length > 0) {
         // Only a real script string is accepted. A number or object argument throws instead of
         // being converted.
         if (!(args[0] instanceof ESString)) {
            throw new EcmaScriptException(WebtoolConstants.get("loadxml.expects.string")); //$NON-NLS-1$
         }
         String xml = args[0].toString();
         loadXMLString(xml);
      }
      ESObject parseError = (ESObject)getProperty("parseError", "parseError".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
      ESNumber errorCode = (ESNumber)parseError.getProperty("errorCode", "errorCode".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
      // return false on error
      return ESBoolean.makeBoolean((int)errorCode.doubleValue() == 0);
   }
   
   /**
    * transformNode() for MSXML.
    */
   protected ESValue transformNode(ESValue[] args) throws EcmaScriptException {
      // The stylesheet must be another wrapper whose getSpecificObject(XMLDOM) is an XMLDOMObject with
      // a loaded document. Otherwise, or when the transform yields no reader, the result is null.
      if (args.length > 0 && args[0] instanceof ActiveXObjectPrototype) {
         ActiveXObjectPrototype axo = (ActiveXObjectPrototype) args[0];
         ESObject node = axo.getSpecificObject(ActiveXObjectPrototype.XMLDOM);
         if (node instanceof XMLDOMObject) {
            XMLDOMObject xslDOM = (XMLDOMObject) node;
            if (doc != null && xslDOM.doc != null) {
               try {
                  // Both documents are serialized to text, and the XSLT runs on those strings with
                  // the interpreter's context passed to the transformer.
                  String xml = XMLUtil.toString(doc.getDocumentElement());
                  String xsl = XMLUtil.toString(xslDOM.doc.getDocumentElement());
                  ECMAInterpreter interpreter = (ECMAInterpreter) getEvaluator();
                  
                  Reader reader = PathXMLTransformer.getXSLOutput(xml, null, null, new StringReader(xsl), null, interpreter.getContext());
                  if (reader != null) {
                     String str = FileUtil.getContents(reader);
                     return new ESString(str);
                  }
               } catch (IOException e) {
                  // Each of the three transform failures sets errorCode to -1 before raising the
                  // same script error.
                  putParseError(-1);
                  throw new EcmaScriptException(WebtoolConstants.get("unable.to.perform.xslt")); //$NON-NLS-1$
               } catch (TransformerConfigurationException e) {
                  putParseError(-1);
                  throw new EcmaScriptException(WebtoolConstants.get("unable.to.perform.xslt")); //$NON-NLS-1$
               } catch (TransformerException e) {
                  putParseError(-1);
                  throw new EcmaScriptException(WebtoolConstants.get("unable.to.perform.xslt")); //$NON-NLS-1$
               }
            }
         }
      }
      return ESNull.theNull;
   }

   /**
    * selectNodes() for MSXML.
    */
   protected ESValue selectNodes(ESValue[] args) throws EcmaScriptException {
      // A missing or non-string argument throws. Apart from the operator mapping below, the
      // expression is passed to XPath as written.
      if (args.length > 0 && args[0] instanceof ESString) {
         String xpath = args[0].toString();

         // Map JavaScript-style operators to XPath ones
         xpath = StringUtil.replace(xpath, "||", " or "); //$NON-NLS-1$ //$NON-NLS-2$
         // For example, a[@x='1' && @y='2'] becomes a[@x='1'  and  @y='2']. The replacement is
         // plain text, so && or || inside a quoted literal is rewritten too.
         xpath = StringUtil.replace(xpath, "&&", NL_AND); //$NON-NLS-1$
         
         Vector nodeList = new Vector();
         // With no document loaded, the result is an empty array rather than an error.
         if (doc == null) {
            return new ECMAArray((ECMAInterpreter) evaluator, nodeList);
         }
         try {
            NodeList list = XPathAPI.selectNodeList(doc, xpath);
            for (int i = 0; i < list.getLength(); i++) {
               Node node = list.item(i);
               // Each matched node is wrapped in a DOMNode, in the order the XPath result lists
               // them.
               nodeList.add(new DOMNode(evaluator, node));
            }
            return new ECMAArray((ECMAInterpreter) evaluator, nodeList);
         } catch (TransformerException e) {
            putParseError(-1);
            AppLogger.logException(e);
            throw new EcmaScriptException(WebtoolConstants.get("error.occurred.in.selectnodes")); //$NON-NLS-1$
         }
      } else {
         throw new EcmaScriptException(WebtoolConstants.get("selectnodes.expects.one.string.arg")); //$NON-NLS-1$
      }
   }
   /**
    * Padded with spaces so the operator stays separate from the operands around it.
    */
   private static final String NL_AND=" and ";
 
   private void loadXMLString(String str) {
      // The text goes through HTMLUtil.removeHTMLWhitespace first, so whitespace in the stored
      // document follows that helper's output and not the raw input.
      str = HTMLUtil.removeHTMLWhitespace(str);
      
      try {
    	 // endDocument is overridden so that parseError is set to 0 when the parser reports the
    	 // end of the document and no error was reported before it.
    	 final boolean[] failed = new boolean[1];
    	 // The order of steps matters. The error callbacks set failed and errorCode -1 during the
    	 // parse, and endDocument writes 0 only if failed is still false. A clean parse therefore
    	 // ends at 0, and any reported problem leaves -1.
    	 LineProvidingDOMParser parser = new LineProvidingDOMParser() {

    		 @Override
    		 public void endDocument(Augmentations augmentations) throws XNIException {
    			 // If no errors reported, then everything OK, parseError = 0
    			 super.endDocument(augmentations);
    			 if (!failed[0]) {
    				 putParseError(0);
    			 }
    		 }
    	 };
    	 // Do not resolve external entities or DTDs of loaded documents
    	 parser.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
    	 parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
    	 parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
    	 // Warnings count as failures as well, so even a non-fatal warning makes load and loadXML
    	 // return false.
    	 parser.setErrorHandler(new ErrorHandler() {
    		 
    		 public void error(SAXParseException arg0) throws SAXException {
    			 failed[0] = true;
    			 putParseError(-1);
    		 }
    		
    		 public void fatalError(SAXParseException arg0) throws SAXException {
    			 failed[0] = true;
    			 putParseError(-1);
    		 }
    		
    		 public void warning(SAXParseException arg0) throws SAXException {
    			 failed[0] = true;
    			 putParseError(-1);
    		 }
    	 });
         // Parsing is synchronous, and the handlers above fire during this call.
         parser.parse(new InputSource(new StringReader(str)));
         // doc is replaced whenever parse returns normally, even if error callbacks fired. If
         // parse throws, the previous document stays.
         doc = parser.getDocument();
      } catch (SAXException e) {
         // A SAX or I/O exception thrown out of the parser also records -1.
         putParseError(-1);
      } catch (IOException e) {
         putParseError(-1);
      }
   }
   
   /**
    * documentElement and xml are computed from doc on each read, so they follow the current
    * document. Every other name, parseError included, falls through to ordinary properties.
    */
   public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException {
	   if (propertyName.equals("documentElement")) { //$NON-NLS-1$
		   if (doc == null) {
			   return ESNull.theNull;
		   } else {
			   return new DOMNode(getEvaluator(), doc.getDocumentElement());
		   }
	   } else if (propertyName.equals("xml")) { //$NON-NLS-1$
           if (doc == null) {
        	   return ESNull.theNull;
           } else { 
        	   // xml is the serialization that XMLUtil.toString produces for the root element.
        	   return new ESString(XMLUtil.toString(doc.getDocumentElement()));
           }
	   } else {
		   return super.getProperty(propertyName, hash);
	   }
   }
   
   /**
    * Each call stores a fresh parseError object instead of updating the old one. A script still
    * holding an earlier parseError reference keeps the old code.
    */
   private void putParseError(int errorCode) {
	   try {
		   ESObject parseError = new ObjectPrototype(null, getEvaluator()) {
			   
				// Converting parseError to a primitive, as in parseError == 0 or string
				// concatenation, yields its errorCode.
				public ESValue getDefaultValue(int typeHint) throws EcmaScriptException {
					return getProperty("errorCode", "errorCode".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
				}
		   };
		   parseError.putProperty("errorCode", new ESNumber(errorCode), "errorCode".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
		   putProperty("parseError", parseError, "parseError".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
	   } catch (EcmaScriptException e) {
		   // A failure to store the property is reported through the interpreter rather than
		   // thrown, because the parser callbacks that call this method can only throw SAX
		   // exceptions.
		   ECMAInterpreter interpreter = (ECMAInterpreter)getEvaluator();
		   try {
			   interpreter.report(e);
		   } catch (InterruptedException e2) {
		   }
	   }
   }
   
   
   /**
    * doc must already be loaded, since it is read here without a null check. Each element with the
    * given tag name is wrapped in a DOMNode and returned in a node list.
    */
   public ECMANodeList getElementsByTagName(String arg) throws EcmaScriptException {
	   Vector nodes = new Vector();
	   NodeList list = doc.getElementsByTagName(arg); 
       for (int i = 0; i< list.getLength();i++) {
		   nodes.add(new DOMNode(evaluator, list.item(i)));
	   }
	   return new ECMANodeList((ECMAInterpreter)evaluator, nodes);
   }

}
