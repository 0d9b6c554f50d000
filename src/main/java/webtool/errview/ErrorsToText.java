/*
 * Turns the errors of an ErrorView into one text document, either the ErrorView's own output text
 * or a small XML listing when toXML is set. The document goes to a single named output provider
 * through the batch context. doApply and endBatch cast the batch context to
 * OutputProviderBatchContext, which createBatchContext supplies. The tool's settings are saved and
 * restored with a version byte that allows versions 1 and 2.
 */
package webtool.errview;

import com.ellelia.api.Context;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.OutputProviderBatchContext;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.tool.WebTool;

public class ErrorsToText extends WebTool implements OutputProviderProvider {

  public static final String DEFAULT_ICON =
    "DefaultTool";
  private static final String STR_ERRORS_TEXT =
    WebtoolConstants.get("errors.to.text");
  private static final String STR_ERRORS =
    WebtoolConstants.get("errors2");
  private static final String NL_TRANSFORMED_SOURCE =
    "Transformed Source";
  private static final String NL_RESULT =
    "<result>";
  private static final String NL_ERROR_PAGE =
    "<error page=\"";
  private static final String NL_LINE =
    " line=\"";
  private static final String NL_ERROR =
    "</error>";
  private static final String NL_RESULT2 =
    "</result>";
  private static final int VERSION = 2;

  /**
   * The only output provider; getOutputProviders, serialization and equals all use it.
   */
  ToolOutputProvider sourceOutputs;
  boolean toXML = false;

  public ErrorsToText(){
    super(STR_ERRORS_TEXT, DEFAULT_ICON);
    sourceOutputs = new NamedToolOutputProvider(NL_TRANSFORMED_SOURCE, this);
  }

  public boolean equals(Object obj){
    if(!(obj instanceof ErrorsToText))
      return false;
    ErrorsToText other = (ErrorsToText)obj;
    if(toolEquals(obj)
       && sourceOutputs.equals(other.sourceOutputs))
      return true;
    return false;
  }

  public int hashCode(){
    return getName().hashCode();
  }

  /**
   * Versions outside 1..2 are rejected before anything else is read. Version 2 falls through from
   * the toXML read into case 1. Version 1 data has no toXML flag, so the field is left as it is.
   * The output provider is read last in both versions.
   */
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    final int version = in.readByteVersion();

    if(version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);

    super.readExternal(in);

    switch(version){
    case 2:
      toXML = in.readBoolean("toXML");

    case 1:
    }

    sourceOutputs = ToolOutputProvider.readFrom(in, this);
  }

  /**
   * Always writes the version 2 layout, in the same order readExternal expects: version,
   * superclass data, toXML, then the output provider.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeBoolean(toXML, "toXML");
    sourceOutputs.writeOn(out);
  }

  public boolean accepts(ToolUsable item){
    return item instanceof ErrorView;
  }
  
  /**
   * Input that is not an ErrorView is logged through AppLogger.firewall and fails the item.
   * success is never changed here, so only doFileOutputs decides the result.
   */
  public boolean doApply(ToolUsable input, BatchContext batchContext, Context context) throws InterruptedException {
    OutputProviderBatchContext bc = (OutputProviderBatchContext)batchContext;
    Object item = input.getSpecific();
    if(!(item instanceof ErrorView)){
      AppLogger.firewall("");
      return false;
    }
    ErrorView errors = (ErrorView)item;

    boolean success = true;

    TextUsable usable;
    if(toXML){
      StringWriter bout = new StringWriter();
      PrintWriter out = new PrintWriter(bout);
      out.println(NL_RESULT);

      final Iterator it = errors.getErrors();
      while(it.hasNext()){
        final ErrorContext error = (ErrorContext)it.next();
        out.print(NL_ERROR_PAGE + escapeXML(error.getPageDescription()) + "\"");
        if(error.getLine() >= 1)
          out.print(NL_LINE + error.getLine() + "\"");
        out.println(">");
        out.println(escapeXML(error.getMessage()));
        out.println(NL_ERROR);
      }

      out.println(NL_RESULT2);
      out.close();
      final String file = bout.toString();
      // Both branches label the output with the same identifier; only the content and the MIME
      // type differ.
      usable = new SourceProvidingTextUsable(null, file, MIMEType.TEXT_XML);
      usable.setIdentifier(STR_ERRORS);
    }
    else{
      String text = errors.getOutputText();
      usable = new SourceProvidingTextUsable(null, text, MIMEType.TEXT_PLAIN);
      usable.setIdentifier(STR_ERRORS);
    }
    return
      bc.doFileOutputs(sourceOutputs, usable, context, success);
  }

  /**
   * Escapes the XML special characters of the given value's text.
   */
  private static String escapeXML(Object value){
    // String.valueOf turns null into "null" instead of failing. Example: a<b & "c" becomes a&lt;b
    // &amp; &quot;c&quot;.
    final String text = String.valueOf(value);
    final StringBuilder sb = new StringBuilder(text.length());
    for(int i = 0; i < text.length(); i++){
      final char ch = text.charAt(i);
      switch(ch){
      case '&':
        sb.append("&amp;");
        break;
      case '<':
        sb.append("&lt;");
        break;
      case '>':
        sb.append("&gt;");
        break;
      case '"':
        sb.append("&quot;");
        break;
      case '\'':
        sb.append("&apos;");
        break;
      default:
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  protected BatchContext createBatchContext(final BatchUsable batch, boolean isRecursive, int setupFlags, Context context, Test test, BatchContext parent){
    return new OutputProviderBatchContext(isRecursive, context, test, parent, this);
  }

  /**
   * A failure in ending the nested batches turns the result false, but it never turns an earlier
   * failure into success.
   */
  public boolean endBatch(BatchContext b, Context context, boolean success) throws InterruptedException {
    OutputProviderBatchContext rec = (OutputProviderBatchContext)b;
    if(rec.endBatches(context, success) == false)
      success = false;
    return success;
  }

  /**
   * Holds only the one source output provider.
   */
  public Iterator getOutputProviders(){
    final Vector providers = new Vector();
    providers.addElement(sourceOutputs);
    return providers.iterator();
  }

  public ToolControl getNewControl(){
    return new ErrorsToTextControl(this);
  }

  public int hasErrorOutput(){
    return 0;
  }

  public boolean hasNonErrorOutput(){
    return false;
  }

}
