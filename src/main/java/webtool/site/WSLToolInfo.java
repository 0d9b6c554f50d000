package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.grs.GRSContext;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchContextIterator;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchUsableArguments;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.Vector;

import webtool.errview.ErrorContainer;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputManager;
import webtool.errview.ErrorSummary;
import webtool.errview.ErrorView;
import webtool.gui.WebtoolLockWatcher;
import webtool.tool.ComboErrorOutput;

/**
 * Helper class for managing a tool.  Contains the tool, some common tool state
 * information, and some common tool procedures.
 */
class WSLToolInfo
{
  private static final String NL_MISSING_BATCH = "Missing batch";

  private TestGroup     group;      // group for this tool
  private Tool          tool;       // tool whose thread this is
  private BatchContext  batchContext;    // batch context that was begun
  private Context       context;    //general context for tool
  private String[]      args;

  private boolean	      success = true;
  private ErrorContainer errorContainer;
  /**
   * True only when no BatchContext was passed in. In that case this object begins and ends the
   * batch itself, and otherwise beginBatch and endBatch only pass through.
   */
  private boolean        manageBatch;

  /**
   * Constructor for WSLToolInfo
   * @param tool
   */
  WSLToolInfo(Tool tool, BatchContext batchContext, Context context)
  {
    this(tool, batchContext, context, null);
  }

  /**
   * Constructor for WSLToolInfo
   * @param tool
   * @param batchContext
   * @param context
   * @param a
   */
  WSLToolInfo(Tool tool, BatchContext batchContext, Context context, String[] a)
  {
    this.tool = tool;
    this.batchContext = batchContext;
    this.context = context;
    this.args = a;
    this.manageBatch = (batchContext == null);
  }

  /**
   * Begins the tool's batch if this object manages it.
   * @return the batch context.
   * @exception java.lang.InterruptedException if the user stopped the check.
   */
  BatchContext beginBatch(BatchUsable usable, Test test) throws InterruptedException
  {
    if( manageBatch )
    {
      int setupFlags = 3;
      TopBatchContext topContext = TopBatchContext.create();
      // Replaces the context given to the constructor with the app context for the batch this
      // object owns.
      context = App.getAppContext();
      if( args != null )
      {
        // This local args wraps the raw string array held in the field of the same name.
        BatchUsableArguments args = new BatchUsableArguments( usable, this.args );
        batchContext = tool.beginBatch( args, true, setupFlags, context, test, topContext );
      }
      else
      {
        batchContext = tool.beginBatch(usable, true, setupFlags, context, test, topContext);
      }
      // Must run after the batch exists, because it walks that batch's contexts. It is never
      // called for unmanaged batches, so errorContainer stays null there.
      setupOutputs();
    }
    
    return batchContext;
  }
  
  /**
   * Adds our own ErrorContainer to the tool's outputs so that we can add our
   * errors to GRS reports.
   */
  private void setupOutputs()
  {
    errorContainer = new ErrorContainer();
    
    for( BatchContextIterator iterator = new BatchContextIterator( batchContext );
         iterator.hasNext(); )
    {
      BatchContext b = (BatchContext) iterator.next();
      if (b instanceof ErrorOutputManager)
      {
        ErrorOutput origOutput = ((ErrorOutputManager)b).getOutput();
        if (origOutput != null)
        {
          // Errors still reach the original output, and copies also go to errorContainer for GRS
          // reports. Contexts with no output are left alone.
          ComboErrorOutput newOutput = new ComboErrorOutput(origOutput, errorContainer);
          ((ErrorOutputManager)b).setOutput(newOutput);
        }
      }
    }
  }

  /**
   * Ends the batch context if this object manages it.
   * 
   * @return true if the batch ended successfully
   * @throws InterruptedException
   */
  boolean endBatch(WebtoolLockWatcher lw) throws InterruptedException
  {
    if (manageBatch)
    {
      // Calling endBatch without a begun batch, or calling it a second time, is logged and
      // reported as failure.
      if( batchContext == null )
      {
        AppLogger.firewall(NL_MISSING_BATCH);
        return false;
      }
  
      // The accumulated success is handed to the tool, and the tool's answer replaces it.
      success = tool.endBatch(batchContext, context, success);
  
      if (lw != null)
      {
        lw.summarize(tool, batchContext, success);
      }
  
      // Cleared so that a repeated endBatch takes the missing-batch path.
      batchContext = null;
    }

    // When not managing the batch, this is only the success gathered by apply.
    return success;
  }

  /**
   * Applies the Webtool Tool's apply() to the webItem and returns the number 
   * of errors the apply() adds
   *
   * @return number of errors the apply() adds
   * @throws InterruptedException
   */
  int ctApply(WebItem item) throws InterruptedException
  {
    int original = 0;
    ErrorOutput output = null;
    if (batchContext instanceof ErrorOutputManager)
    {
      output = ((ErrorOutputManager)batchContext).getOutput();
    }
    // Errors are counted only when the output is an ErrorView. For any other output the result is
    // 0, even if errors were reported.
    if (output instanceof ErrorView)
    {
      original = ((ErrorView)output).size();
    }
    this.apply(item);
    if (output instanceof ErrorView)
    {
      // For example, 4 errors before and 7 after gives 3. apply logs any throwable other than an
      // interruption, so this step still runs.
      return ((ErrorView)output).size() - original;
    }
    else
    {
      return 0;
    }
  }

  /**
   * Applies the Webtool Tool's apply() to the webItem
   * 
   * @throws InterruptedException
   */
  void apply(WebItem item) throws InterruptedException
  {
    try
    {
      // A per-item GRS test is opened only when a group is set and this object owns the batch.
      // That path uses errorContainer, so beginBatch must have run first.
      if( group != null && manageBatch )
      {
        boolean done = false;
        boolean thisSuccess = false;
  
        Test test = group.beginTest(
          ToolUtil.getTestName(item));
        // Each item's test counts as exactly one test case.
        test.setAttribute("testcase_count", 1L);
  
        try
        {
          batchContext.setTest(test);
  
          Object result = tool.apply(item, batchContext, context );
  
          if ( tool.isEnabledSuccessIndicator() && ! tool.isSuccess(result) )
          {
            // success is cleared here or when the tool throws, so one failing item makes the whole
            // batch fail.
            thisSuccess = success = false;
          }
          else
          {
            thisSuccess = true;
          }
          // Stays false if tool.apply throws, so the test is aborted instead of ended.
          done = true;
        }
        finally
        {
          // GRS messages are written even when the tool threw.
          writeGRSMessages(item, test, tool);
          if ( done )
            test.end(thisSuccess);
          else
            test.abort();
          // Detached so that later calls are not reported under this item's test.
          batchContext.setTest( null );
        }
      }
      else
      {
        Object result = tool.apply(item, batchContext, context );
        // Without a per-item test, only the batch-wide success flag records failures.
        if( success && tool.isEnabledSuccessIndicator() &&! tool.isSuccess(result ) )
        {
          success = false;
        }
      }
    }
    catch (Throwable e)
    {
      // Every throwable is caught here. An InterruptedException is passed on to the caller, and
      // any other throwable is logged and marks the batch as failed.
      if( e instanceof InterruptedException )
      {
        throw (InterruptedException) e;
      }
      success = false;
      AppLogger.logException(e);
    }
  }

  private void writeGRSMessages( WebItem item, Test test, Tool tool )
  {
    Vector<ErrorContext> errorsToGo = new Vector<ErrorContext>();
    // it.remove drops entries only from this copy, and errorContainer itself is not changed.
    Vector<ErrorContext> errors = (Vector<ErrorContext>)errorContainer.getErrors().clone();
    Iterator<ErrorContext> it = errors.iterator();
    while( it.hasNext() )
    {
      ErrorContext ctx = it.next();
      // An error goes to this item's test only when the item matches the error's referring page.
      if( item.matches( ctx.getReferringPage() ) )
      {
        errorsToGo.add( ctx );
        it.remove();
      }
    }
    ErrorSummary.writeGRSErrors( test, tool, new GRSContext(), errorsToGo );
  }
  
  // pass through methods

  boolean wrapTest()
  {
    return tool.wrapTest(  );
  }

  void setGroup( TestGroup testGroup )
  {
    this.group = testGroup;
  }

  String getGroupName( Usable usable )
  {
    return tool.getGroupName(usable);
  }
  
  /***************************************************************************
   * Set the attributes for this tool
   */
  public void setAttributes(AttributeHandler gh)
  {
    tool.setAttributes(gh);
  }
  
  /***************************************************************************
   * Get the analysis type of this tool
   */
  public String getAnalysisType()
  {
    return tool.getAnalysisType();
  }
  
  protected Tool getTool()
  {
    return tool;
  }

}
