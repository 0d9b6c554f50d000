/*
 * Validates XML inputs with a SAX parser. doApply configures the parser from the tool's settings
 * (namespace awareness, DTD or schema validation, schema locations from the preferences) and
 * parses the input. Each recoverable error whose message names no skipped namespace is reported as
 * a ValidationError through the batch context. A parse that throws, or any rise in the context's
 * error count, fails the input, while inputs that pass go on to the configured output tools. The
 * reference field carries the current input from doApply into the parser callbacks, so an instance
 * checks one input at a time.
 */
package webtool.xml;

import com.ellelia.api.Context;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.GroupMap;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.SchemaLocationProvider;
import com.ellelia.xml.SchemaLocationProviderUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.MenuElement;
import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewOutputProvider;
import webtool.errview.ErrorViewUser;
import webtool.errview.ExceptionError;
import webtool.site.WebItemReference;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.WebTool;

/**
 * Base of the XML validation tools: parses each input, checking well-formedness and, when asked, validity against its DTD or schema, and reports each problem as a ValidationError.
 */
public abstract class ValidatorBase
  extends WebTool
  implements OutputProvider, OutputProviderProvider, ErrorViewUser, ErrorProducer
{
  private static final String STR_MESSAGES = WebtoolConstants.get("messages");

  /**
   * JAXP and Xerces property and feature names that switch the parser between schema-only
   * validation and validation against whatever the document declares.
   */
  private static final String NL_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
  private static final String NL_EXTERNAL_SCHEMA_LOCATION = "http://apache.org/xml/properties/schema/external-schemaLocation";
  private static final String NL_DYNAMIC_VALIDATION = "http://apache.org/xml/features/validation/dynamic";
  private static final String NL_SCHEMA_VALIDATION = "http://apache.org/xml/features/validation/schema";
  /** A parser message starts with its error key, e.g. "cvc-complex-type.2.4.a: ". */
  private static final String NL_KEY_END = ": ";

  private static final int VERSION = 1;

  /**
   * When false the parser only checks well-formedness, and none of the validation properties or
   * features are set.
   */
  protected boolean isValidate = true;
  protected boolean showMessages = false;
  private boolean namespaceForURI = true;
  private boolean useSchemaWithDTD = false;
  private TreeSet<String> namespacesToSkip = new TreeSet<String>();
  /**
   * Collects the reported errors; endBatch writes them to its outputs.
   */
  protected ErrorViewOutputProvider messageOutputs;
  /** The tools that get each input that passes. */
  private ToolOutputProvider outputs;

  /** The input being checked, which its errors refer to. */
  private transient WebItemReference reference;

  public ValidatorBase(String userName, String iconName)
  {
    super(userName, iconName);
    // Both providers are replaced by readExternal when a stored tool is loaded.
    messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this);
    outputs = new ToolOutputProvider(this);
  }

  /**
   * Drops the error key a parser puts before its message, so the user reads the message alone.
   */
  public static String fixMsg(String msg)
  {
    // A null message gives an empty string, so callers can always build an error from the result.
    if (msg == null) {
      return "";
    }
    int end = msg.indexOf(NL_KEY_END);
    // The prefix is dropped only when the text before the first ": " has no space, so "cvc-elt.1:
    // Cannot find the declaration" becomes "Cannot find the declaration" while "Element foo: bar"
    // is kept whole; end > 0 keeps a message that starts with ": ".
    if (end > 0 && msg.substring(0, end).indexOf(' ') < 0) {
      return msg.substring(end + NL_KEY_END.length());
    }
    return msg;
  }

  /**
   * Whether the document is read with namespaces, so that undeclared prefixes are errors.
   */
  public void setNamespaceForURI(boolean value)
  {
    namespaceForURI = value;
  }

  public boolean getNamespaceForURI()
  {
    return namespaceForURI;
  }

  /**
   * Whether documents are checked against their schema, in place of any DTD they declare; when
   * off, a document is checked against the DTD it declares and the schema it names.
   */
  public void setUseSchemaWithDTD(boolean value)
  {
    useSchemaWithDTD = value;
  }

  public boolean getUseSchemaWithDTD()
  {
    return useSchemaWithDTD;
  }

  public void setShowMessages(boolean value)
  {
    showMessages = value;
  }

  public boolean getShowMessages()
  {
    return showMessages;
  }

  /**
   * Errors about elements of this namespace are no longer reported.
   */
  public void addNamespaceToSkipValidation(String namespace)
  {
    // Matching is by substring of the parser message (see isSkipped); the set is sorted and holds
    // each namespace once.
    namespacesToSkip.add(namespace);
  }

  /**
   * The input whose errors are being reported.
   */
  public WebItemReference getReference()
  {
    return reference;
  }

  public OutputProvider getMessageOutputs()
  {
    return messageOutputs;
  }

  public Iterator getOutputProviders()
  {
    // Message outputs come first, then the tools that receive passing inputs.
    Vector providers = new Vector();
    providers.addElement(messageOutputs);
    providers.addElement(outputs);
    return providers.iterator();
  }

  public void addSpecificPopupMenuItems(MenuElement menu)
  {
    addSpecificPopupMenuItems(this, menu);
  }

  public Iterator getOutputs()
  {
    return outputs.getOutputs();
  }

  public Iterator getPossibleOutputs(Vector currentOutputs)
  {
    return outputs.getPossibleOutputs(currentOutputs);
  }

  public void addOutput(RelocatableBranch output)
  {
    outputs.addOutput(output);
  }

  public void removeOutput(RelocatableBranch output)
  {
    outputs.removeOutput(output);
  }

  public void removeOutputs()
  {
    outputs.removeOutputs();
  }

  public boolean isValidOutput(Object output)
  {
    return outputs.isValidOutput(output);
  }

  public RelocatableBranch createOutput(Object output)
  {
    return outputs.createOutput(output);
  }

  /**
   * Only items typed as XML are checked, so a folder run passes over the folders and other files.
   */
  public boolean accepts(ToolUsable input)
  {
    return getType(input).isXML() && super.accepts(input);
  }

  public boolean doApply(ToolUsable input, BatchContext batchContext, Context context)
    throws InterruptedException
  {
    final ValidatorBaseContext output = (ValidatorBaseContext)batchContext;
    // The error count before this input; comparing it afterwards tells whether this input added
    // errors, even recoverable ones that did not stop the parse.
    int ct = output.getErrors();
    // Set before parsing because the handler callbacks build their errors from this field.
    reference = getWebItemReference(input);
    output.setSourceName(reference);
    boolean failed = false;
    try {
      // A new factory for each input, so changed settings take effect on the next file.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Schema validation needs namespaces whatever the setting says.
      factory.setNamespaceAware(namespaceForURI || (isValidate && useSchemaWithDTD));
      // Validating turns on DTD validation; the properties below add schema validation on top of
      // it or in its place.
      factory.setValidating(isValidate);
      SAXParser parser = factory.newSAXParser();
      if (isValidate) {
        if (useSchemaWithDTD) {
          // The schema takes the place of any DTD the document declares.
          parser.setProperty(NL_SCHEMA_LANGUAGE, XMLConstants.W3C_XML_SCHEMA_NS_URI);
          // The property is set only when the preferences name at least one schema.
          String locations = getSchemaLocations();
          if (locations.length() > 0) {
            parser.setProperty(NL_EXTERNAL_SCHEMA_LOCATION, locations);
          }
        } else {
          // A document is checked against the DTD it declares and the schema it names, if any.
          parser.getXMLReader().setFeature(NL_DYNAMIC_VALIDATION, true);
          parser.getXMLReader().setFeature(NL_SCHEMA_VALIDATION, true);
        }
      }
      // Every external entity the parser asks for is resolved through EntityResolverUtil.
      parser.parse(getInputSource(input, output), new DefaultHandler()
      {
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException
        {
          return EntityResolverUtil.resolveEntity(publicId, systemId);
        }

        // Recoverable errors are reported and parsing goes on, so one input can yield many errors.
        public void error(SAXParseException e)
        {
          if (!isSkipped(e.getMessage())) {
            output.report(new ValidationError(reference, e.getLineNumber(), fixMsg(e.getMessage())));
          }
        }

        /** Dynamic validation passes over a schema it cannot read with a warning: it is reported as an error. */
        public void warning(SAXParseException e)
        {
          if (!useSchemaWithDTD) {
            error(e);
          }
        }

        // Rethrowing stops the parse; the exception reaches the SAXParseException catch below,
        // which reports it with its line and marks the input failed.
        public void fatalError(SAXParseException e) throws SAXException
        {
          throw e;
        }
      });
    } catch (SAXParseException e) {
      output.report(new ValidationError(reference, e.getLineNumber(), fixMsg(e.getMessage())));
      failed = true;
    } catch (SAXException e) {
      Exception realException = e.getException() == null ? e : e.getException();
      output.report(new ValidationError(reference, 0, fixMsg(realException.getMessage())));
      failed = true;
    } catch (ParserConfigurationException e) {
      // Configuration and IO problems have no line, so they are reported as generic exception
      // errors.
      output.report(new ExceptionError(e));
      failed = true;
    } catch (IOException e) {
      output.report(new ExceptionError(e));
      failed = true;
    }
    // Example: ct is 3 and parsing adds two validity errors, so getErrors returns 5 and success is
    // false even though failed stays false.
    boolean success = !failed && output.getErrors() == ct;
    // Only an input that passes goes on to the output tools.
    if (success && outputs.getOutputs().hasNext()) {
      // The output tools' result replaces success for this input.
      success = output.doFileOutputs(outputs, input, context, success);
    }
    // The context combines the outcome with the configured outputs and the saved count to give the
    // tool's result.
    return output.isSuccess(outputs.getOutputs(), messageOutputs.getOutputs(), success, failed, ct);
  }

  /**
   * The "namespace location" pairs of the schemas the preferences name, for the parser.
   */
  private static String getSchemaLocations()
  {
    // Example: a map of "urn:a" to "a.xsd" and "urn:b" to null gives "urn:a a.xsd"; pairs with no
    // location are left out and pairs are separated by single spaces.
    StringBuffer sb = new StringBuffer();
    SchemaLocationProvider provider = SchemaLocationProviderUtil.getProvider();
    GroupMap map = provider == null ? null : provider.getSchemaMap();
    if (map != null) {
      for (Iterator it = map.keySet().iterator(); it.hasNext();) {
        Object namespace = it.next();
        Object location = map.get(namespace);
        if (location != null) {
          if (sb.length() > 0) {
            sb.append(' ');
          }
          sb.append(namespace).append(' ').append(location);
        }
      }
    }
    return sb.toString();
  }

  /**
   * True when the message names a namespace whose validation is skipped, by this tool or by the
   * preferences.
   */
  private boolean isSkipped(String message)
  {
    if (message == null) {
      return false;
    }
    // Copied into a new list on each call, so adding the preference namespaces leaves the tool's
    // own set unchanged.
    Vector skipped = new Vector(namespacesToSkip);
    SchemaLocationProvider provider = SchemaLocationProviderUtil.getProvider();
    if (provider != null && provider.getNamespacesToSkipValidation() != null) {
      skipped.addAll(provider.getNamespacesToSkipValidation());
    }
    for (Iterator it = skipped.iterator(); it.hasNext();) {
      // The namespace only has to appear somewhere in the message text; the first match ends the
      // search.
      if (message.indexOf(String.valueOf(it.next())) >= 0) {
        return true;
      }
    }
    return false;
  }

  protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
                                            Context context, Test test, BatchContext parent)
    throws InterruptedException
  {
    // doApply casts its batch context to this type, so the batch must be created here.
    return new ValidatorBaseContext(isRecursive, context, test, parent, this);
  }

  public boolean endBatch(BatchContext batch, Context thisContext, boolean toolResult)
    throws InterruptedException
  {
    // The cast needs the batch to be an ErrorOutputBatchContext, as the one from
    // createBatchContext is.
    ErrorOutputBatchContext rec = (ErrorOutputBatchContext)batch;
    // finish runs even when the tool already failed; the &= keeps a false result false.
    toolResult &= rec.finish();
    // The collected messages then go to the message outputs, and their result is carried on.
    toolResult = messageOutputs.writeToOutputs(rec, thisContext, toolResult);
    // Nested batches are ended last; if that fails, the whole batch fails.
    if (!rec.endBatches(thisContext, toolResult)) {
      toolResult = false;
    }
    return toolResult;
  }

  public ErrorView createErrorView(Console console)
  {
    // The error view comes from whichever ErrorOutputFactory the application provides as a
    // feature.
    ErrorOutputFactory factory = AppFeatureProvider.getAppFeature(ErrorOutputFactory.class);
    return factory.createErrorView(getName());
  }

  public ResultWindow createResultWindow(Console console)
  {
    return createErrorView(console);
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof ValidatorBase)) {
      return false;
    }
    ValidatorBase other = (ValidatorBase)obj;
    // toolEquals compares the inherited tool state; every stored setting and both output providers
    // must match as well.
    return toolEquals(obj)
      && isValidate == other.isValidate
      && showMessages == other.showMessages
      && namespaceForURI == other.namespaceForURI
      && useSchemaWithDTD == other.useSchemaWithDTD
      && namespacesToSkip.equals(other.namespacesToSkip)
      && messageOutputs.equals(other.messageOutputs)
      && outputs.equals(other.outputs);
  }

  public int hashCode()
  {
    // Uses the name alone, so validators that differ only in their settings share a hash.
    return getName().hashCode();
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    // Fields are read in exactly the order writeExternal writes them, so the two methods must
    // change together.
    super.readExternal(in);
    isValidate = in.readBoolean("validate");
    showMessages = in.readBoolean("showMessages");
    namespaceForURI = in.readBoolean("namespaceForURI");
    useSchemaWithDTD = in.readBoolean("useSchemaWithDTD");
    int size = in.readInt("namespacesToSkipSize");
    // Cleared first, so loading into an existing tool replaces its namespaces instead of merging
    // them.
    namespacesToSkip.clear();
    for (int i = 0; i < size; i++) {
      namespacesToSkip.add(in.readUTF("namespaceToSkip"));
    }
    // The cast needs the first stored provider to be the message provider, which writeExternal
    // writes first.
    messageOutputs = (ErrorViewOutputProvider)ToolOutputProvider.readFrom(in, this);
    outputs = ToolOutputProvider.readFrom(in, this);
  }

  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeBoolean(isValidate, "validate");
    out.writeBoolean(showMessages, "showMessages");
    out.writeBoolean(namespaceForURI, "namespaceForURI");
    out.writeBoolean(useSchemaWithDTD, "useSchemaWithDTD");
    // The count is written before the names so readExternal knows how many to read; the TreeSet
    // yields them sorted.
    out.writeInt(namespacesToSkip.size(), "namespacesToSkipSize");
    for (Iterator<String> it = namespacesToSkip.iterator(); it.hasNext();) {
      out.writeUTF(it.next(), "namespaceToSkip");
    }
    messageOutputs.writeOn(out);
    outputs.writeOn(out);
  }
}
