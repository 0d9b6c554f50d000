package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.file.FileUtil;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.gui.ResultWindow;
import com.ellelia.scripting.ScriptingUtil;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.tool.AbstractSerializableOutputObject;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchContextIterator;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderBatchContext;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.OutputToolReferenceOutputProvider;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.EmptyErrorStream;
import webtool.errview.ErrorContainer;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputManager;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewUser;
import webtool.packet.TextUsable;
import webtool.site.WebItem;

/**
 * Utility methods used in webtool and packet classes for SOAtest.
 */
public class WebtoolUtil
{
  /**
   * A generic utility method to get a name for a ToolUsable.
   * 
   * @param input The ToolUsable whose name should be retrieved.
   * @param origFile A base file, possibly for formulating a relative path.
   * @param writeRelativePath whether the name should be a relative path based on origFile, if input is a file.
   * @return The name for the ToolUsable.
   */
  public static String getSourceName(ToolUsable input, File origFile,
      boolean writeRelativePath)
  {
    // Stays null when the specific object is not a File and the input is neither a DataProvider
    // nor a WebItem, so callers must accept a null name.
    String retVal = null;
  
    // Write as a relative path when a base file is given
    Object specific = input.getSpecific();
    
    // The File check comes first, so a DataProvider or WebItem whose specific object is a File is
    // named by its path.
    if(specific instanceof File)
    {
      File curFile = (File)specific;
      
      try {
        // A relative path needs both a base file and the flag; either one alone gives the
        // canonical path.
        if (origFile != null && writeRelativePath){
          retVal = FileUtil.getRelativePath(origFile, curFile);
        }else{
          retVal = curFile.getCanonicalPath();
        }
      } catch(IOException e) {
        // Falls back to the unresolved path, so an I/O failure still yields a name.
        AppLogger.logException(e);
        retVal = curFile.getPath();
      }
    }
    else if(input instanceof DataProvider)
    {
      retVal = ((DataProvider)input).getIdentifier();
    }
    else if(input instanceof WebItem)
    {
      retVal = ((WebItem)input).getName();
    }
  
    return retVal;
  }

  /**
   * Set the specified ErrorOutput on all ErrorOutputManagers that are not already using an ErrorView.
   * @param context The context for which to set the ErrorOutputs.
   * @param eo The ErrorOutput to use.
   */
  public static void setErrorOutputs(BatchContext context, ErrorOutput eo)
  {
    //Handle error output management.
    Iterator<BatchContext> i = new BatchContextIterator(context);
    while(i.hasNext())
    {
      BatchContext b = i.next();
      if(b instanceof ErrorOutputManager)
      {
        //If we started the error mode with an ERROR_VIEW, or we are already using an ERROR_VIEW,
        //do not modify the error mode.
        ErrorOutput out = ((ErrorOutputManager)b).getOutput();
        // Any output other than an ErrorView is replaced, including when none is set, so a manager
        // that already shows an ErrorView keeps it.
        if(out == null || !(out instanceof ErrorView))
        {
          ((ErrorOutputManager)b).setOutput(eo);
        }
      }
    }
  }
  
  /**
   * <p>Update all <code>ErrorOutputBatchContext</code>s so that auxiliary error messages and failures will be reported.</p>
   * 
   *  @param context The context within which the batch contexts will be searched for <code>ErrorOutputBatchContext</code>s.
   */
  public static void setReportTestAuxErrors(BatchContext context)
  {
    Iterator<BatchContext> i = new BatchContextIterator(context);
    
    while(i.hasNext())
    {
      BatchContext b = i.next();
      if(b instanceof ErrorOutputBatchContext)
      {
        ((ErrorOutputBatchContext)b).setReportTestAuxErrors(true);
      }
    }
  }
  
  /**
   * Get an ErrorViewUser for a Tool.
   * @param tool The tool whose ErrorView should be looked up.
   * @return A ErrorViewUser for the specified Tool.
   */
  public static ErrorViewUser getErrorViewUser(Tool tool)
  {
    if(tool instanceof ErrorViewUser)
    {
      return (ErrorViewUser)tool;
    }
    return new ErrorViewUserAdaptor(tool);
  }
  
  private static final String NL_NON_ERROR_OUTPUT_TOOLS="Non ErrorOutput tools cannot own ErrorOutputs!";
  /**
   * Instantiate an ErrorOutput for a Tool using specified flags.
   * @param tool The tool for which to create an ErrorOutput.
   * @param setupFlags The flags to use during initialization.
   * @return The requested ErrorOutput. Null if no ErrorOutput is used, or if the flags disallow creating a new ErrorOutput.
   */
  public static ErrorOutput createErrorOutput(Tool tool, int setupFlags)
  {
    // Returns null without creating anything, so callers must handle a null output here too.
    if(tool.hasNonErrorOutput())
    {
      //These tools should not be able to use error outputs. This is a programming error, so log firewall
      //state message and return.
      AppLogger.firewall(NL_NON_ERROR_OUTPUT_TOOLS);
      return null;
    }
    
    ErrorOutput retVal = null;
    //Check to see if we uses an ERROR_VIEW.
    int uses = tool.usesErrorOutput();
    
    //Creating a new output is ok.
    if(Tool.hasCreateOutput(setupFlags) && uses != 0)
    {
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      // With no WebtoolApp running there is no window to attach to, so an EmptyErrorStream is
      // returned.
      if(app == null)
      {
        retVal = new EmptyErrorStream();
      }
      else
      {
        //Only REQUIRED_ERROR_VIEW tools should have a new window globally.
        if(uses == 1)
        {
          // Setting bit 4 makes the last argument to getOutput false below; for other tools that
          // argument follows the caller's bit 4.
          setupFlags |= 4;
        }
        
        retVal = app.getOutput(WebtoolUtil.getErrorViewUser(tool), Tool.hasShowOutput(setupFlags), (setupFlags & 4) == 0);
      }

      // Reused result windows are cleared except during load testing, where earlier content is
      // kept.
      if(retVal instanceof ResultWindow && !WebtoolApp.isLoadTesting()) {
        // Clear the result window before it is reused.
        ((ResultWindow)retVal).clear();
      }
    }
    return retVal;
  }
  
  /**
   * Complete setup of the a batch context.
   * @param tool The tool which created the BatchContext.
   * @param bc The BatchContext to set up.
   * @param batch The Batch to initialize.
   * @param setupFlags The flags to use during initialization.
   * @param parent The BatchContext whose properties should be used as defaults for bc.
   * @param context The context to which the BatchContext should belong.
   * @exception InterruptedException Thrown if this task is interrupted while initializing.
   */
  public static void initBatch(Tool tool, OutputProviderBatchContext bc, BatchUsable batch, 
                                int setupFlags, BatchContext parent, Context context) throws InterruptedException
  {
    //Find a potential existing error ouput.
    ErrorOutput eo = null;
    // The parent's output is reused only when bit 0x10 is set and the parent manages outputs;
    // otherwise eo stays null and the overload below may create one.
    if((setupFlags & 0x10) != 0 && parent instanceof ErrorOutputManager)
    {
      eo = ((ErrorOutputManager)parent).getOutput();
    }
    
    initBatch(tool, bc, batch, setupFlags, context,  eo);
  }
  
  /**
   * Complete setup of a batch context.
   * @param tool The tool which created the BatchContext.
   * @param bc The BatchContext to initialize.
   * @param batch The Batch to initialize for.
   * @param setupFlags The properties to use during initialization.
   * @param context The context to which the BatchContext should belong.
   * @param eo An existing error ouput.
   * @exception InterruptedException Thrown if this task is interruped while initializing.
   */
  public static void initBatch(Tool tool, OutputProviderBatchContext bc, BatchUsable batch,
                                int setupFlags, Context context,
                                ErrorOutput eo) throws InterruptedException
  {
    //Find the tool that the batch context should use for output.
    Tool show = tool.getVisibleOutput();
    // Flags are stored before the outputs are created, using the caller's value, before bit 2 is
    // cleared below.
    if(bc instanceof ErrorOutputBatchContext)
    {
      ((ErrorOutputBatchContext)bc).setFlags(setupFlags);
    }
    
    if(eo == null)
    {
      //Register the error output
      //If the tool displaying output is different than the tool used to create the batch context,
      //don't add the output window.
      if(show != tool)
      {
        // Only this local copy loses bit 2, and it is cleared only when a new output has to be
        // created.
        setupFlags = setupFlags & ~2;
      }
      eo = WebtoolUtil.createErrorOutput(tool, setupFlags);
    }

    //Initialize the outputs of the tool.
    WebtoolUtil.initBatch((Object)tool, bc, batch, context, show);
    
    //Initialize the outputs of the AbstractSerializableOutputObject.
    AbstractSerializableOutputObject asoo = bc.getAbstractSerializableOutputObject();
    // A null object is passed through harmlessly, because neither instanceof check in the helper
    // matches null.
    WebtoolUtil.initBatch(asoo, bc, batch, context, show);
    
    //Handle error output management.
    if(eo != null)
    {
      // Runs after both output initialisations, so every batch context reachable from bc at that
      // point gets eo unless it already uses an ErrorView.
      WebtoolUtil.setErrorOutputs(bc, eo);
    }
    // Bit 0x20 turns on reporting of auxiliary errors for every ErrorOutputBatchContext under bc.
    if((setupFlags & 0x20) != 0)
    {
      WebtoolUtil.setReportTestAuxErrors(bc);
    }
  }

  /**
   * Prepare all OutputProviders to output to an OutputContext provided by a BatchContext.
   * @param obj The potential OutputProviderProvider to initialize.
   * @param bc The BatchContext to use for preparing OutputContexts.
   * @param batch The Batch to initialize.
   * @param context The context to which the BatchContext should belong.
   * @param show The tool to show the output from.
   * @exception InterruptedException Thrown if the current task is interrupted.
   */
  private static void initBatch(Object obj, OutputProviderBatchContext bc, BatchUsable batch, 
      Context context, Tool show) throws InterruptedException
  {
    // A provider of providers is handled only through its children; if it is also an
    // OutputProvider itself, its own outputs are not begun.
    if(obj instanceof OutputProviderProvider)
    {
      // Every element must be an OutputProvider, or the cast below throws ClassCastException.
      Iterator<?> ops = ((OutputProviderProvider)obj).getOutputProviders();
      while(ops.hasNext())
      {
        //Recursively initialize any OutputProviders.
        OutputProvider op = (OutputProvider) (ops.next());
        // The static type OutputProvider selects the overload below, so this goes only one level
        // deep and nested provider lists are not expanded.
        initBatch(op, bc, batch, context, show);
      }
    }
    else if(obj instanceof OutputProvider)
    {
      initBatch((OutputProvider)obj, bc, batch, context, show);
    }
  }
  
  /**
   * Prepare a particular OutputProvider to output to an OutputContext provided by a BatchContext.
   * @param op The OutputProvider to initialize.
   * @param bc The BatchContext to use for preparing OutputContexts.
   * @param batch The Batch to initialize.
   * @param context The context to which the BatchContext should belong.
   * @param show The tool to show the output from.
   * @exception InterruptedException Thrown if the current task is interrupted.
   */
  private static void initBatch(OutputProvider op, OutputProviderBatchContext bc, BatchUsable batch, Context context, Tool show) throws InterruptedException
  {
    // We do not want to create OutputContexts for OutputToolReferenceOutputProvider.
    if(!(op instanceof OutputToolReferenceOutputProvider)) 
      {
      // Reference providers are skipped so that no output contexts are created for them.
      bc.beginBatches(batch, 0, op.getOutputs(), context, show);
    }
  }
  
  /**
   * Returns the text value of a given Object or null if this object is null.
   * Gets the value either by calling toString()
   * or if this object implements TextUsable, calling getText().
   * 
   * @param obj the object to be written as a string.
   */
  public static String getStringFromObject(Object obj)
  {
    String retVal = null;
    if (obj != null){
      // toString() is still called on TextUsable objects, and its result is then replaced by
      // getText().
      retVal = obj.toString();
      if (obj instanceof TextUsable){
        retVal = ((TextUsable)obj).getText();
      }
    }
    return retVal;
  }
  
  
  /**
   * Get RecentFilesProviders with a given category, in sorted order.
   * 
   * @param provCat Only providers with this category will be returned.
   * @return All loaded RecentFilesProviders with the given category.
   */
  public static Vector getRecentFileProviders(String provCat){
    Vector providers = new Vector();
    Iterator it = App.getApp().getFeatures();
    RecentFilesProvider provider = null;
    Object o;
    
    while(it.hasNext()){
      o = it.next();
      if (o instanceof RecentFilesProvider){
        provider =(RecentFilesProvider)o;
        // The category must match exactly, case included; a null provCat matches nothing and
        // yields an empty vector.
        if (provider.getRecentCategory(true).equals(provCat)){
          providers.add(provider);
        }
      }
    }
    
    VectorUtil.sort(providers, new Sorter(){
      public int compare(Object a, Object b)
      {
        return ((RecentFilesProvider) a).getRecentCategory(true).compareToIgnoreCase(
            ((RecentFilesProvider) b).getRecentCategory(true));
      }
    });
    
    return providers;
  }  

  private static final String NL_ADD_DATA_SOURCES = "addDataSources";
  /**
   * <p>Add data sources based on a scripted method.</p>
   * 
   * <p>The method will be <code>addDataSources()</code>.</p>
   * 
   * <p>The method should return a string corresponding to one named data source, 
   * or a <code>Collection</code> corresponding to a set of named data sources, 
   * that should be added to the test packet for the appropriate tool.</p>
   * 
   * @param context The context to use for setting up the appropriate parameters
   * for the method call.
   * @param tool The tool on which to find named data sources.
   * @param funcLibs The function libraries on which to call the method.
   */
  public static void addDataSourcesScripted(TopBatchContext context, Tool tool, Vector funcLibs)
  {
    // A null or empty list does nothing; every element must be a UserMethod or the cast throws.
    if(funcLibs != null && funcLibs.size() != 0)
    {
      Iterator runners = funcLibs.iterator();
      while(runners.hasNext())
      {
        UserMethod curLib = (UserMethod)runners.next();

        // The returned name is discarded; only the side effect on context matters here.
        addDataSourcesScripted(context, tool, curLib);
      }
    }
  }
  
  /**
   * <p>See documentation for <code>addDataSourcesScripted(TopBatchContext, Tool, Vector)</code>.</p>
   * 
   * @param context The context to use for setting up the appropriate parameters
   * for the method call.
   * @param out The tool on which to find named data sources.
   * @param method The (compound macro) user method to call.
   * @return The name of the data source added if the method returned a single name, or null otherwise.
   */
  public static String addDataSourcesScripted(TopBatchContext context, Tool out, UserMethod method)
  {
    String retVal = null;
    try {
      UserCode code = method.getUserCode();

      UserMethodIdentifier addDSMethod = code.getMethodIdentifier(NL_ADD_DATA_SOURCES);
      
      // A library without addDataSources() is skipped silently.
      if(addDSMethod == null)
      {
        return null;
      }
      Object ret = ScriptingUtil.evalMethod(addDSMethod, context, context, method);
      

      // Now that we have the returned object, we can do whatever necessary on it.
      if(ret instanceof String)
      {
        // An unknown name adds nothing and returns null with no message.
        DataSource ds = out.getDataSource((String)ret);
        if(ds != null)
        {
          context.addDataSource(ds);
          retVal = (String)ret;
        }
      }
      else if(ret instanceof Collection)
      {
        // Names are added here, but retVal stays null for a collection, as the return contract
        // states.
        handleDSNames(context, out, (Collection)ret);
      }
      else
      {
        // Any other result, including a null return, is reported to the user and nothing is added.
        AppLogger.showMessage(WebtoolConstants.get("return.object.of.compound", NL_ADD_DATA_SOURCES));
      }
      
      
    } catch(UserMethodException e) {
      // Only UserMethodException is caught here; other exceptions reach the caller.
      AppLogger.showMessage(WebtoolConstants.get("could.not.execute.compound", NL_ADD_DATA_SOURCES)
                            + "\n" + e.getMessage());
    }
    
    return retVal;
  }

  private static void handleDSNames(TopBatchContext context, Tool out, Collection dsNames)
  {
    Iterator dsNamesIt = dsNames.iterator();
    
    while(dsNamesIt.hasNext())
    {
      Object obj = dsNamesIt.next();
      
      // Non-String entries and names the tool does not know are skipped without a message.
      if(obj instanceof String)
      {
        DataSource ds = out.getDataSource((String)obj);
        
        if(ds == null)
        {
          continue;
        }
        context.addDataSource(ds);
        
      }
    }
  }

  
  /**
   * <p>Apply a tool with an <code>ErrorContainer</code> as output to a given input.</p>
   * 
   * <p>Intended for use by <code>ToolTestCase</code>s and similar classes.</p>
   * 
   * @param out The tool to use.
   * @param in The data for which to run through the tool.
   * @return The errors encountered while running.
   */
  public static Vector applyTool(Tool out, ToolUsable in) throws InterruptedException
  {
    ErrorContainer em = new ErrorContainer();
    Context context = App.getAppContext();
    
    BatchContext bc = out.beginBatch(new SingleBatch(in), false,
                                                     0, context, null, TopBatchContext.create());
    
    ErrorOutputBatchContext ebc=null;
    // em collects errors only when the batch context accepts an output; otherwise it is never
    // attached to the run.
    if(bc instanceof ErrorOutputBatchContext)
    {
      ebc = (ErrorOutputBatchContext)bc;
      ebc.setOutput(em);
    }
    
    // If isSuccess throws, endBatch is still called and the batch ends as unsuccessful.
    boolean success = false;
    try {
      success = ToolUtil.isSuccess(out, in, bc, context);
    } finally {
      out.endBatch(bc, context, success);
    }

    return em.getErrors();
  }
}
