/*
 * Runs recorded browser paths as a test tool. prepare chooses the input: a selection wizard when
 * there is no project or no paths, otherwise a check for an HTTP connection and, with nothing
 * selected, a yes/no confirmation showing path and item counts. createBatchContext builds a
 * TestPathContext and consumes the one-shot control-creation flags. doApply walks each BrowserItem
 * with a fresh PathWalker hooked to a ComboTool of child tools, then runs the item's image
 * verifier. endBatch closes the combo batch, writes messages to the outputs and drops the walker,
 * and persisted settings are read with version-dependent fall-through.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultIDProvider;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.gui.ToolCounter;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.reporting.Test;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.PrepareContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolCollector;
import com.ellelia.tool.ToolInputProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableProvider;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.Refreshable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SingleIterator;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewOutputProvider;
import webtool.errview.ErrorViewUser;
import webtool.form.Form;
import webtool.gui.WebtoolConsole;
import webtool.path.BrowserItem;
import webtool.path.ErrorReportingPathWalker;
import webtool.path.PathCreationWizard;
import webtool.path.PathItem;
import webtool.path.PathManager;
import webtool.path.PathWalker;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.tool.gui.TestPathWizardControl;

public class TestPathTool extends WebTool
implements ToolInputProvider, ErrorViewUser, ErrorProducer, OutputProviderProvider, Refreshable
{
  private static final String STR_MESSAGES = WebtoolConstants.get("messages");
  private static final String STR_TEST_FUNCTIONALITY
    = WebtoolConstants.get("test.functionality");
  public static final String STR_REQUIRES_PROJECT_WITH
    = WebtoolConstants.get("requires.a.project.with");
  private static final String STR_YOU_READY_BEGIN
    = WebtoolConstants.get("are.you.ready.to");
  private static final String STR_BEGIN_TESTING = WebtoolConstants.get("begin.testing");
  private static final String STR_REPORT_CATEGORY = WebtoolConstants.get("report.category.navigation");

  private static final String NL_TEST_PATH = "TestPath";
  private static final String NL_UNEXPECTED = "Unexpected: ";
  private static final String NL_USABLE = "usable is ";
  private static final String NL_INPUT = "input is ";

  /**
   * Written first by writeExternal; readExternal rejects any stored version outside 1 to this
   * value.
   */
  private static final int VERSION = 9;

  /**
   * Reuses the tool the app has registered for this class; otherwise builds a new unregistered one
   * whose result window ID is its own name.
   */
  public static TestPathTool getTestPathTool()
  {
    TestPathTool toolBarTool = 
      (TestPathTool) WebtoolApp.getWebtoolApp().lookupTool(TestPathTool.class);
    if (toolBarTool != null) {
      return toolBarTool;
    } else {
      final TestPathTool tool = new TestPathTool();
      tool.setResultIDProvider(
        new ResultIDProvider() {
          public Object getResultWindowID() { return tool.getName(); }
        }
      );
      return tool;
    }
  }

  public static final String DEFAULT_ICON = "TestPath";

  /**
   * When true, doApply adds a temporary control-checking helper to comboTool for each path.
   */
  private boolean checkControls = true;
  private boolean ignoreWhitespace = true;
  /**
   * Pushed into comboTool only for the length of one path walk, then the combo's own value is
   * restored.
   */
  boolean showMessages = false;
  private ComboTool comboTool;
  ErrorViewOutputProvider messageOutputs;
  /**
   * One-shot request set by createControls and consumed, then reset, by the next
   * createBatchContext.
   */
  private transient boolean createControls = false;
  private transient boolean multipleControls = false;
  /**
   * Walker of the most recent path, kept between paths so the next walker inherits its form-skip
   * settings; cleared by prepareTestPathRun and endBatch.
   */
  private transient PathWalker pw = null;

  public TestPathTool()
  {
    super(STR_TEST_FUNCTIONALITY, NL_TEST_PATH);
    messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this);
    comboTool = new ComboTool();
    comboTool.setParentBranch(this);
  }

  public static boolean canAccept(ToolUsable usable)
  {
    return (usable instanceof PathManager);
  }

  /**
   * An AssortedBatch is accepted as soon as one element is a BrowserItem, so a batch with only
   * other types, or an empty one, is rejected.
   */
  public boolean accepts(BatchUsable input)
  {
    if (input instanceof BrowserItem) return true;
    if (input instanceof PathManager) return true;
    if (input instanceof AssortedBatch) {
      Object o;
      Iterator it = ((AssortedBatch) input).iterator();
      while (it.hasNext()) {
        o = it.next();
        if (o instanceof BrowserItem)
          return true;
      }
    } 
    return false;
  }

  public boolean accepts(ToolUsable input) {
    if (input instanceof BatchWrapper) {
      return accepts((BatchUsable) input.getSpecific());
    } else {
      return false;
    }
  }

  /**
   * Each page the walker accepts increments pathContext.numPages before normal handling; refresh
   * on finish is turned off because endBatch refreshes the GUI once for the whole batch.
   */
  protected PathWalker createPathWalker(final TestPathContext pathContext, 
    Context context, WebProject project)
  {
    PathWalker walker = 
      new ErrorReportingPathWalker(project, context, pathContext)
      {
        protected void accept(WebItem item, URLConnectionHandle handle) 
          throws IOException, InterruptedException
        {
          pathContext.numPages++;
          super.accept(item, handle);
        }
      };
    walker.setRefreshGUIOnFinish(false);
    return walker;
  }

  /**
   * Requires batchContext to be a TestPathContext, since it is cast without a check. Only a
   * wrapped BrowserItem is walked; any other input is logged and still passed to isSuccess.
   */
  protected boolean doApply(
    final ToolUsable input, BatchContext batchContext,
    Context context)
  throws InterruptedException
  {
    boolean success = true;
    final TestPathContext pathContext = (TestPathContext) batchContext;
    pathContext.clearDataUsed();
    final TestPathContext pc = pathContext;
    // Error count before this path, given to isSuccess so only errors added by this walk count
    // against it.
    int count = pathContext.getErrors();
    if (input instanceof BatchWrapper) {
      BatchUsable usable = (BatchUsable) ((BatchWrapper) input).getSpecific();
      if (usable instanceof BrowserItem) {
        pathContext.numPaths++;
        final BrowserItem bi = (BrowserItem) usable;
        resetStatus(bi);
        PathWalker oldPW = pw;
        pw = createPathWalker(pc, context, bi.getProject());
        // A user's earlier choice to skip all forms, or particular forms, carries over to every
        // later path in the run.
        if (oldPW != null) {
          if (oldPW.getSkipAllForms()) {
            pw.setSkipAllForms();
          }
          for (Iterator it = oldPW.getFormsToSkip(); it.hasNext(); ) {
            pw.addFormToSkip((Form) it.next());
          }
        }
        Tool cb = null;
        boolean comboShowMessages = comboTool.getShowMessages();
        try {
          // The helper checks each PathItem's controls and reports success only while pc.numFailed
          // is still zero.
          if (checkControls || pc.createControls()) {
            cb = new TestPathToolHelper() {
              protected Object applyTool(ToolUsable usable, BatchContext batchContext, Context context) throws InterruptedException {
                if (usable instanceof PathItem) {
                  pathContext.checkControl((PathItem) usable);
                } else {
                  AppLogger.firewall(NL_UNEXPECTED + Util.debugString(usable));
                }
                return new Boolean((pc.numFailed == 0));
              }
            };
            comboTool.addChild(cb);
          }
          comboTool.setShowMessages(showMessages);
          // Base flags for the combo batch; only bit 0x20 is copied from the parent, e.g. parent
          // flags 0x24 give 80 | 0x20 = 112.
          int comboToolSetupFlag = 80;
          if (batchContext instanceof TestPathContext) {
            int parentFlag = ((TestPathContext) batchContext).getSetupFlag();
            if ((parentFlag & 0x20) != 0) {
              comboToolSetupFlag |= 0x20;
            }
          }
          // The combo context is stored in pc so endBatch can close it with comboTool.endBatch.
          ComboContext bc =  // immediate = false
            (ComboContext) comboTool.beginBatch(
              usable, false, comboToolSetupFlag, context, 
              null, batchContext);
          pc.setComboContext(bc);
          pw.setToolHook(comboTool, bc);
          success = pw.applyPath((BrowserItem) usable);
          // The path's image checks run on the pages just walked; their errors are the path's.
          webtool.imagetest.ImageVerifier verifier = bi.getImageVerifier(false);
          // With no verifier the path's result is the walk alone; otherwise any verifier error
          // turns success false.
          if (verifier != null) {
            ErrorOutputBatchContext vc = (ErrorOutputBatchContext) verifier.beginBatch(
              usable, false, 0, context, null, batchContext);
            verifier.apply(input, vc, context);
            success &= vc.getErrors() == 0;
          }
        } finally { // want to undo any changes made
          if (cb != null) {
            comboTool.removeChild(cb);
          }
          comboTool.setShowMessages(comboShowMessages);
        }
      } else {
        AppLogger.firewall(NL_USABLE + usable.getClass().getName());
      }
    } else {
      AppLogger.firewall(NL_INPUT + input.getClass().getName());
    }
    return pathContext.isSuccess(null, null, success, false, count); 
  }

  /**
   * Hash uses only the name, while equals also compares the settings.
   */
  public int hashCode()
  { return getName().hashCode(); }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof TestPathTool)) return false;
    if (obj == this) return true;
    return toolEquals(obj) &&
           ((TestPathTool) obj).showMessages == showMessages &&
           ((TestPathTool) obj).messageOutputs.equals(messageOutputs) &&
           ((TestPathTool) obj).checkControls == checkControls &&
           ((TestPathTool) obj).ignoreWhitespace == ignoreWhitespace;
  }

  public boolean wrapBatchUsable(BatchUsable group)
  { return group instanceof BrowserItem; }

  public boolean isSuccessIndicator()
  { return true; }

  public ToolControl getNewControl()
  { return new TestPathToolControl(this); }

  /**
   * Cases fall through on purpose, so a given version reads every field it stored, newest first.
   * Version 7 reads comboTool, a discarded boolean, showMessages, messageOutputs and
   * checkControls. Version 8 skips the discarded boolean. Version 6 starts at the discarded
   * boolean and keeps the comboTool built by the constructor.
   */
  protected void readExternal(SerializationInput in)
  throws IOException, ClassNotFoundException
  {
    byte version = in.readByteVersion();
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
    switch (version) {
      case 9:
        ignoreWhitespace =
          in.readBoolean(DO_NOT_IGNORE_WHITESPACE, true);
      case 7: case 8:
        comboTool =
          (ComboTool) ComboTool.readFrom(in, this);
      case 6:
        if (version < 8)
          in.readBoolean("");
      case 5:
        showMessages = in.readBoolean(SHOW_MESSAGES); 
      case 4:
        messageOutputs =
          (ErrorViewOutputProvider)ToolOutputProvider.readFrom(in, this);
      case 3:
      case 2:
        checkControls = in.readBoolean(MUST_CHECK_CONTROLS, true); 
      case 1:
       break;
    }
    // Data older than version 9 stored no whitespace flag; it becomes false here rather than the
    // field's initial true.
    if (version < 9) {
      ignoreWhitespace = false;
    }
    if (version < 3) {
      setIconName(NL_TEST_PATH);
    }
  }

  /**
   * Field order must match the read order of case 9 in readExternal.
   */
  protected void writeExternal(SerializationOutput out)
  throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeBoolean(ignoreWhitespace, DO_NOT_IGNORE_WHITESPACE,
                     true);
    comboTool.writeOn(out);
    out.writeBoolean(showMessages, SHOW_MESSAGES);
    messageOutputs.writeOn(out);
    out.writeBoolean(checkControls, MUST_CHECK_CONTROLS, true);
  }

  public ToolInputProvider getInputProvider()
  { return this; }

  /**
   * Null when no project is open; otherwise the project's PathManager.
   */
  public Usable getInput(Tool tool)
  {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    WebProject project = app.getProject();
    if (project != null) {
      return project.getPaths();
    }
    return null; // invalid input
  }

  public Iterator getOutputProviders()
  { return new SingleIterator(messageOutputs); }

  public void createControls()
  { createControls(false); }

  /**
   * The flags wait until the next createBatchContext, which passes them to the new context and
   * clears them.
   */
  public void createControls(boolean multiple)
  { 
    createControls = true;
    multipleControls = multiple;
  }

  /**
   * Resets the regression status of the path items of this item and of all its parents
   */
  void resetStatus(BrowserItem b)
  {
    // Walks up the parent chain, so an item's ancestors also get a fresh regression status; path
    // items without RegressionInfo are skipped.
    while(b != null) {
      PathItem[] items = b.getPathItems();
      if (items != null) {
        for ( int i = 0; i < items.length; i++ ) {
          RegressionInfo info = RegressionInfo.getInfo(items[i], false);
          if (info != null) {
            info.resetStatus();
          }
        }
      }
      b = b.getParent();
    }
  }

  protected BatchContext createBatchContext(
    BatchUsable batch, boolean isRecursive, int setupFlags,
    Context context, Test test, BatchContext parent
  ) throws InterruptedException
  {
    // Clearing happens in finally, so a control-creation request applies to one batch only, even
    // if building the context fails.
    try {
      return new TestPathContext(
        isRecursive, context, test, parent, this, createControls, multipleControls,
        setupFlags);
    } finally {
      createControls = false;
      multipleControls = false;
    }
  }

  /**
   * Steps run in order: close the combo batch, finish the context, write messages, end nested
   * batches. A false from any of them makes the result false.
   */
  public boolean endBatch(BatchContext b, Context context, boolean toolResult)
  throws InterruptedException
  {
    TestPathContext bc = (TestPathContext) b;
    toolResult &= comboTool.endBatch(bc.getComboContext(), context, toolResult);
    toolResult &= bc.finish();
    boolean success = messageOutputs.writeToOutputs(bc, context, toolResult);
    if (!bc.endBatches(context, success))
      success = false;

    // A single GUI refresh for the batch, since each walker was created with refresh on finish
    // off.
    if (pw != null)
      pw.refreshGUI(false);
    pw = null;
    return success;
  }

  public ResultWindow createResultWindow(Console console)
  { return createErrorView(console); }

  public ErrorView createErrorView(Console console)
  {
    ErrorOutputFactory factory =
      AppFeatureProvider.getAppFeature(
        ErrorOutputFactory.class);
    return factory.createErrorView(name);
  }

  private boolean doesAccept(Usable usable)
  {
    if (usable instanceof BatchUsable)
      return accepts((BatchUsable)usable);
    else if (usable instanceof ToolUsable)
      return accepts((ToolUsable)usable);
    else {
      AppLogger.firewall(Util.debugString(usable));
      return false;
    }
  }

  /**
   * With no project or no paths, the wizard's selections become an AssortedBatch item, and the
   * result is true only when at least one item was chosen.
   */
  public boolean prepare(PrepareContext context) throws InterruptedException
  {

    WebProject project = WebtoolApp.getWebtoolApp().getProject();
    if (project == null || project.getPaths().size() == 0) {
      // show wizard
      TestPathWizardControl wizard = 
        new TestPathWizardControl(STR_TEST_FUNCTIONALITY);
      wizard.setVisible(true);
      
      Iterator browserItems = wizard.getSelectedItems().iterator();
      AssortedBatch batch = new AssortedBatch();
      // Tested before the loop drains the iterator.
      boolean browserItemsPresent = browserItems.hasNext();
      while (browserItems.hasNext()) {
        BrowserItem bItem = (BrowserItem) browserItems.next();
        batch.add(bItem);
      }
      context.setItem(batch);
      
      wizard.dispose();
      return browserItemsPresent;
    } else
      return prepareTestPathRun(context);
  } 
  
  private boolean prepareTestPathRun(PrepareContext context) throws InterruptedException{
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    final WebtoolConsole console = app.getWebtoolConsole();
    WebProject project = app.getProject();
    pw = null;

    // Stops with a message when the project has no HTTP connection, unless local paths are
    // enabled.
    if (!project.hasHTTPConnection() &&
        !WebtoolConsole.enableLocalPaths) {
      String message = WebtoolConstants.get("requires.a.project.compound", getName());
      AppLogger.showMessage(message, 1);
      return false;
    }
    if (console != null) {
      try {
        // invokeAndWait makes sure the path tree is on screen before the selected tab is read
        // below.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { console.showPathTree(); } });
      } catch (InvocationTargetException e) {
        AppLogger.logException(e);
      }
    }
    
    PathManager manager = project.getPaths();
    if (manager == null) { 
      AppLogger.firewall("");
      return true;
    }
    // With no roots, offers the creation wizard and gives up if it still produced none.
    if (!manager.getRoots().hasNext()) {
      PathCreationWizard.createPaths();
      if (!manager.getRoots().hasNext())
        return false;
    }
    Usable selected = null;
    if (console != null) {
      // The selection comes from the current tab, unwrapping a scroll pane; a selection this tool
      // does not accept is dropped.
      Component c = console.getSelectedTab();
      if (c instanceof JScrollPane)
        c = ((JScrollPane) c).getViewport().getView();
      if (c instanceof UsableProvider) {
        selected = ((UsableProvider)c).getSelectedUsable();
        if (selected != null && !doesAccept(selected)) {
          AppLogger.firewall("");
          selected = null;
        }
      }
    }

    // ask user "begin testing?"
    // with no item and no selection, use all paths
    if (context.getItem() == null && selected == null) {
      // count items
      int ct = 0;
      // A no-op tool that gives ToolCounter something to count with while iterating each path's
      // items.
      Tool acceptAll = new Tool()
      {
        public int hashCode() { return 0; }

        public boolean equals(Object obj)
        { return this == obj; }

        /**
         * simply accept everything, return null
         */
        protected Object applyTool(
          ToolUsable usable, BatchContext batchContext,
          Context context
        ) throws InterruptedException { return null; }

        public int hasErrorOutput()
        { return 0; }
        public boolean hasNonErrorOutput()
        { return false; }
      };
      ToolCounter tct = new ToolCounter(acceptAll);
      BatchContext b =
        acceptAll.beginBatch(
          new AssortedBatch(), true, 0,
          App.getAppContext(), null,
          TopBatchContext.create());
      for (Iterator it = manager.getLeaves(); it.hasNext(); ) {
        BrowserItem bi = (BrowserItem) it.next();
        bi.iterate(tct, b, App.getAppContext());
        ct++;
      }
      acceptAll.endBatch(b, App.getAppContext(), true);
      int ct2 = tct.getCount();
      String message;
      if (ct == 1) {
        if (ct2 == 1) {
          message = WebtoolConstants.get("your.project.currently.contains");
        } else
          message = WebtoolConstants.get("your.project.currently.compound", Integer.toString(ct2));
      } else
      if (ct2 == 1) {
        message = WebtoolConstants.get("your.project.currently.compound2", Integer.toString(ct));
      } else {
        message = WebtoolConstants.get("your.project.currently.compound3",
                                       Integer.toString(ct), Integer.toString(ct2));
      }
      if (JOptionPane.showConfirmDialog(
          App.getAppConsole(), message + "\n" + STR_YOU_READY_BEGIN,
          STR_BEGIN_TESTING, JOptionPane.YES_NO_OPTION)
          != JOptionPane.YES_OPTION)
        return false;
      // After a yes, the whole PathManager becomes the input.
      context.setItem(manager);
    }
    return true;
  }
  
  /**
   * Returns 1 when messages are hidden and at least one message output exists, and 2 otherwise.
   */
  public int hasErrorOutput()
  { 
    if (!showMessages && getMessageOutputs().getOutputs().hasNext()) 
      return 1; 
    else
      return 2;
  }

  public boolean hasNonErrorOutput()
  { return false; } // only error messages, we hope

  public OutputProvider getMessageOutputs()
  { return messageOutputs; }

  public boolean getShowMessages()
  { return showMessages; }

  public void setShowMessages(boolean b)
  { showMessages = b; }

  public void addSpecificPopupMenuItems(MenuElement menu)
  { addSpecificPopupMenuItems(this, menu); }

  private static final String DO_NOT_IGNORE_WHITESPACE = "ignoreWhitespace";
  public boolean getIgnoreWhitespace()
  { return ignoreWhitespace; }

  public void setIgnoreWhitespace(boolean ignoreWhitespace)
  { this.ignoreWhitespace = ignoreWhitespace; }

  private static final String MUST_CHECK_CONTROLS = "checkControls";
  public boolean getCheckControls()
  { return checkControls; }

  public void setCheckControls(boolean b)
  { checkControls = b; }

  private static final String SHOW_MESSAGES = "showMessages";
  public ComboTool getComboTool() { return comboTool; }

  public void refresh(NamedObjectProvider provider)
  { comboTool.refresh(provider); }

  public boolean isAggregatable(ToolCollector collector) { return false; }

  public String getReportType() 
  { return STR_REPORT_CATEGORY; }
}
