/*
 * Converts HTML input into plain text as a batch tool. doApply turns the input item (web item,
 * parsed HTML, file, URL or data provider) into parsed HTML, renders it with SimpleHTMLRenderer
 * and passes the text to the transformed-source outputs. Errors are collected in an
 * ErrorOutputBatchContext created for each batch, and endBatch writes them to the message outputs.
 * The two output providers and the showMessages flag are the tool's state; equals compares them
 * and the versioned external form saves them.
 */
package webtool.html;

import com.ellelia.api.Context;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.URLUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.ActionKey;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.MenuElement;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewOutputProvider;
import webtool.errview.ErrorViewUser;
import webtool.errview.ExceptionError;
import webtool.mime.DefaultMIMETypeProvider;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.NamedReference;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.tool.DataProvider;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.MIMESpecificNamedToolOutputProvider;
import webtool.tool.WebTool;

/**
 * Tool that converts HTML input into plain text.
 */
public class HTMLToText extends WebTool implements OutputProviderProvider, ErrorViewUser, ErrorProducer, DefaultMIMETypeProvider
{
  public static final String DEFAULT_ICON = "DefaultTool";
  
  private static final String STR_MESSAGES = WebtoolConstants.get("messages");
  private static final String STR_TRANSFORMED_SOURCE = WebtoolConstants.get("transformed.source");

  private static final String NL_HTMLTO_TEXT = "HTMLToText";
  private static final String NL_ANONYMOUS = "<anonymous>";

  private static final int VERSION = 2;

  //~ Instance variables .....................................................................................

  ToolOutputProvider sourceOutputs;
  ErrorViewOutputProvider messageOutputs;
  boolean showMessages = false;
  //~ Constructors ...........................................................................................

  /**
   * Creates a new tool for converting HTML to text.
   */
  public HTMLToText()
  {
    super(NL_HTMLTO_TEXT, DEFAULT_ICON);
    
    // New tools produce plain text by default; readExternal wraps version-1 source outputs the
    // same way.
    messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this);
    sourceOutputs = new MIMESpecificNamedToolOutputProvider(STR_TRANSFORMED_SOURCE, MIMEType.TEXT_PLAIN, this);
  }

  //~ Methods ................................................................................................

  /*
   * (non-Javadoc)
   * 
   * @see webtool.errview.ErrorViewUser#createErrorView(com.ellelia.gui.Console)
   */
  public ErrorView createErrorView(Console console)
  {
    ErrorOutputFactory factory = AppFeatureProvider.getAppFeature(ErrorOutputFactory.class);
    return factory.createErrorView(this.name);
  }
  
  /**
   * The result window is the same error view, so results appear as messages.
   */
  public ResultWindow createResultWindow(Console console)
  {
    return createErrorView(console);
  }
  
  /**
   * Tools are equal only when the base tool state, the showMessages flag and both output providers
   * all match.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof HTMLToText)) {
      return false;
    }
    HTMLToText other = (HTMLToText) obj;
    if (this.toolEquals(obj) && this.showMessages == other.showMessages &&
        sourceOutputs.equals(other.sourceOutputs) && messageOutputs.equals(other.messageOutputs)) {
      return true;
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    return getName().hashCode();
  }

  /**
   * Both HTML and pseudo-HTML types are accepted, but only after the base tool accepts the item;
   * canAccept below skips that base check.
   */
  public boolean accepts(ToolUsable item)
  {
    if (super.accepts(item)) {
      MIMEType type = getType(item);

      if (type.isHTML()) {
        return true;
      }

      return type.isPseudoHTML();
    }

    return false;
  }

  public static boolean canAccept(ToolUsable usable)
  {
    MIMEType type = getType(usable);
    if (!type.isHTML() && !type.isPseudoHTML()) {
      return false;
    }
    return true;
  }

  /**
   * The batch context is cast to ErrorOutputBatchContext, which createBatchContext supplies for
   * this tool.
   */
  public boolean doApply(ToolUsable input, BatchContext batchContext, Context context) throws InterruptedException
  {
    ErrorOutputBatchContext bc = (ErrorOutputBatchContext) batchContext;
    // Error count before this input; isSuccess receives it together with the outputs and the
    // success and failure flags.
    int ct = bc.getErrors();
    boolean failed = false;
    boolean success = false;
    // Dispatches on the specific item. The data-provider case tests the input itself, not the
    // item, and an item matching no branch leaves data null.
    Object item = input.getSpecific();

    HTMLData data = null;
    WebItemReference ref = null;
    if (item instanceof WebItem) {
      ref = (WebItem) item;
      try {
        // An IOException is reported to the batch and sets failed; data stays null, so rendering
        // is skipped but the final isSuccess still runs.
        data = ((WebItem) item).getHTML(batchContext);
      } catch (IOException e) {
        bc.report(new ExceptionError(e));
        failed = true;
      }
    } else if (item instanceof HTMLData) {
      ref = new NamedReference(NL_ANONYMOUS);
      data = (HTMLData) item;
    } else if (item instanceof File) {
      File file = (File) item;
      ref = FileReference.create(file, input, this);
      try {
        data = getReader().parse(file);
        // A null parse result shows a message and returns false at once, skipping isSuccess and
        // the error count comparison.
        if (data == null) {
          AppLogger.showMessage(WebtoolConstants.get("unable.to.get.compound", file.getName()));
          return false;
        }
      } catch (IOException e) {
        bc.report(new ExceptionError(e));
        failed = true;
      }
    } else if (item instanceof URL) {
      URL url = (URL) item;
      ref = new URLReference(url);
      try {
        data = getReader().parse(URLUtil.createReader(url), url.toString());
        if (data == null) {
          AppLogger.showMessage(WebtoolConstants.get("unable.to.get.compound", url));
          return false;
        }
      } catch (IOException e) {
        bc.report(new ExceptionError(e));
        failed = true;
      }
    } else if (input instanceof DataProvider) {
      DataProvider provider = (DataProvider) input;
      ref = new NamedReference(provider);
      try {
        data = getReader().parse(provider.getReader(), provider.getIdentifier());
        if (data == null) {
          AppLogger.showMessage(WebtoolConstants.get("unable.to.get.compound", provider.getIdentifier()));
          return false;
        }
      } catch (IOException e) {
        bc.report(new ExceptionError(e));
        failed = true;
      }
    }

    if (data != null) {
      StringWriter out = new StringWriter();
      try {
        // Render the parsed HTML as plain text.
        SimpleHTMLRenderer renderer = new SimpleHTMLRenderer();
        renderer.render(data, out);
        out.close();
        success = true;
      } catch (IOException io) {
        bc.report(new ExceptionError(io));
        failed = true;
        success = false;
      }

      // Text is built into a usable only when rendering worked and some source output is
      // configured; otherwise the rendered text is discarded.
      if (success && !sourceOutputs.isEmpty()) {
        String file = out.toString();
        TextUsable textUsable = new SourceProvidingTextUsable(ref, file, MIMEType.TEXT_PLAIN);
        // The identifier combines the tool name and the reference name; the default identifier is
        // kept when no reference exists.
        if (ref != null) {
          textUsable.setIdentifier(WebtoolConstants.get("transformed.compound", getName(),
            ref.getName()));
        }
        success = bc.doFileOutputs(sourceOutputs, textUsable, context, success);
      }
    }
    return bc.isSuccess(sourceOutputs.getOutputs(), messageOutputs.getOutputs(), success, failed, ct);
  }

  protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags, Context context,
    Test test, BatchContext parent) throws InterruptedException
  {
    return new ErrorOutputBatchContext(isRecursive, context, test, parent, this, this);
  }

  /**
   * finish can turn the result false; the message outputs are written next, and a failure in
   * endBatches also makes the whole batch fail.
   */
  public boolean endBatch(BatchContext b, Context thisContext, boolean toolResult) throws InterruptedException
  {
    ErrorOutputBatchContext rec = (ErrorOutputBatchContext) b;
    toolResult &= rec.finish();
    boolean success = messageOutputs.writeToOutputs(rec, thisContext, toolResult);
    if (!rec.endBatches(thisContext, success)) {
      success = false;
    }
    return success;
  }

  public ActionKey[] getManagerKeys()
  {
    return new ActionKey[] { MIMEType.TEXT_HTML };
  }

  /**
   * Accepts versions 1 to VERSION. Version 1 has no showMessages field, so the flag keeps its
   * current value.
   */
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(in);
    switch (version) {
      case 1:
        break;

      case 2:
        this.showMessages = in.readBoolean("showMessages");
        break;

      default:
        throw new UnsupportedVersion(version);
    }
    // Message outputs are read before source outputs, matching the order used in writeExternal.
    this.messageOutputs = (ErrorViewOutputProvider) ToolOutputProvider.readFrom(in, this);
    this.sourceOutputs = ToolOutputProvider.readFrom(in,  this);
    // Version-1 source outputs were plain named providers, so they are wrapped to produce
    // text/plain as new tools do.
    if(version < 2) {
      this.sourceOutputs = new MIMESpecificNamedToolOutputProvider(
                               (NamedToolOutputProvider)this.sourceOutputs,
                                 MIMEType.TEXT_PLAIN);
      
    }
  }

  /**
   * Always writes the current version, so showMessages is always present when read back.
   */
  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeBoolean(this.showMessages, "showMessages");
    messageOutputs.writeOn(out);
    sourceOutputs.writeOn(out);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ellelia.tool.OutputProviderProvider#getOutputProviders()
   */
  public Iterator getOutputProviders()
  {
    // Message outputs come first, then source outputs.
    Vector providers = new Vector();
    providers.addElement(this.messageOutputs);
    providers.addElement(this.sourceOutputs);
    return providers.iterator();
  }

  protected HTMLDataReader getReader()
  {
    return HTMLDataReader.getReader(null);
  }


  public MIMEType getDefaultMIMEType()
  {
    return MIMEType.TEXT_HTML;
  }

  public boolean isSuccessIndicator()
  {
    return true;
  }


  /**
   * Returns 1 when messages are hidden and at least one message output exists; otherwise returns
   * 2.
   */
  public int hasErrorOutput()
  {
    if(!showMessages && getMessageOutputs().getOutputs().hasNext()){
      return 1;
    }
    return 2;
  }


  public boolean hasNonErrorOutput()
  {
    return false;
  }


  public OutputProvider getMessageOutputs()
  {
    return messageOutputs;
  }


  public boolean getShowMessages()
  {
    return showMessages;
  }


  public void setShowMessages(boolean b)
  {
    this.showMessages = b;
  }
  
  public void addSpecificPopupMenuItems(MenuElement menu)
  {
    addSpecificPopupMenuItems(this, menu);    
  }
}
