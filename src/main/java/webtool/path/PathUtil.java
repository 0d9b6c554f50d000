package webtool.path;

import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.app.ToolLock;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.MultiPosition;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.Console;
import com.ellelia.gui.LockWatcher;
import com.ellelia.help.WebBrowser;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.data.ArgumentVariable;
import webtool.data.ExtractedTestValue;
import webtool.data.MultiValue;
import webtool.data.StringTestValue;
import webtool.encoder.HexEncoder;
import webtool.errview.ErrorContainer;
import webtool.form.Form;
import webtool.form.FormMultiValue;
import webtool.form.FormTest;
import webtool.form.Input;
import webtool.form.InputCheckBox;
import webtool.form.InputHidden;
import webtool.form.InputImage;
import webtool.form.InputRadio;
import webtool.form.InputSubmit;
import webtool.form.InputUserValue;
import webtool.form.Select;
import webtool.project.WebProject;
import webtool.site.DynamicItem;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.site.WebSiteCollectionManipulator;
import webtool.tool.TestPathTool;

/**
 * URL processing tools.
 *
 */
public class PathUtil
{
    private static final String STR_ON =
        WebtoolConstants.get("on");

    private static final String STR_CREATE_CONTROLS =
        WebtoolConstants.get("create.controls");

    private static final String STR_CREATE_PATHS =
        WebtoolConstants.get("create.paths4");

    private static final String STR_VIEW_PAGES =
        WebtoolConstants.get("view.recreated.page2");

    /** "javascript:" */
    private static final String JAVASCRIPT_PREFIX = "javascript:";

    /** Suffix of the image input field holding the x coordinate */
    private static final String X_SUFFIX = "x";

    /** Number of ms to wait between page views */
    public static long viewDelay = 1500;

    /** Whether to show javascript errors */
    public static boolean showJavaScriptErrors = false;



    /**
     * Visit the path from the beginning to here for viewing.
     *
     * @param top the leaf
     * @param allPages true means show all pages; false means only show last
     */
    public static void viewPath(final BrowserItem top, final boolean allPages)
    {
        viewPath(top, WebtoolApp.getBrowser(), allPages);
    }

    /**
     * Visit the path from the beginning to here for viewing.
     *
     * @param top the leaf
     * @param browser the browser to recreate in
     * @param allPages true means show all pages; false means only show last
     */
    public static void viewPath(final BrowserItem top,
        final WebBrowser browser, final boolean allPages)
    {
        final KnowledgeablePathAction action = new KnowledgeablePathAction()
        {
            /**
             * Recreate the context.
             *
             * @param top the top item
             * @param browser the browser
             */
            private void reconstruct(final BrowserItem top,
                final WebBrowser browser) throws InterruptedException
            {
                if (PathContextReconstructor.displayContext(
                    getPathWalker().getContext(), browser) == false)
                {
                    AppLogger.showMessage(WebtoolConstants.get
                        ("unable.to.recreate.compound", top), 0);
                }
            }


            public void endAction(final boolean success)
                throws InterruptedException
            {
                // With allPages false, only the final page is redisplayed, and only when the walk
                // succeeded.
                if (allPages == false && success)
                {
                    reconstruct(top, browser);
                }
            }

            public void everyPageAction() throws InterruptedException
            {
                if (allPages)
                {
                    reconstruct(top, browser);
                    // The pause of viewDelay ms, 1500 by default, keeps each redisplayed page
                    // visible before the walk moves on.
                    Thread.sleep(viewDelay);
                }
            }
        };

        final PathWalkerCreationOptions options =
            new PathWalkerCreationOptions();
        options.setLogHTML(true);

        visitPath(top, action, options, STR_VIEW_PAGES, true);
    }


    /**
     * Create new paths for the test item given, and relate the item to them.
     *
     * @param item the item
     */
    public static void expandOne(final BrowserItem item)
    {
        PathUtil.visitPath(item, null, STR_CREATE_PATHS, false);
    }

    /**
     * Visit a path using the path walker.
     *
     * @param path the path to follow
     * @param newThread whether to use a new thread
     */
    public static void visitPath(final BrowserItem path, final boolean newThread)
    {
        visitPath(path, TestPathTool.getTestPathTool(), newThread);
    }

    /**
     * Visit a path using the path walker.
     *
     * @param item the path to follow
     * @param action the action to perform
     * @param specificTask the task performed
     * @param newThread whether to use a new thread
     */
    public static void visitPath(
        final BrowserItem item, final PathAction action,
        final String specificTask, final boolean newThread)
    {
        visitPath(item, action, null, specificTask, newThread);
    }

    /**
     * Visit a path using the path walker.
     *
     * @param item the path to follow
     * @param action the action to perform
     * @param options the options
     * @param specificTask the task performed
     * @param newThread whether to use a new thread
     */
    public static void visitPath(final BrowserItem item,
       final PathAction action, final PathWalkerCreationOptions options,
        final String specificTask, final boolean newThread)
    {
        final PathUtilTool tool = new PathUtilTool(action, options);
        // A null task leaves the tool's own name in place.
        if (specificTask != null)
        {
            tool.setName(specificTask);
        }

        visitPath(item, tool, newThread);
    }

    /**
     * Visit a path using the path walker.
     *
     * @param item the path to follow
     * @param tool the tool to use
     * @param newThread whether to use a new thread
     */
    public static void visitPath(final BrowserItem item,
        final TestPathTool tool, final boolean newThread)
    {
        final Runnable r = new Runnable()
        {
            public void run()
            {
                // When the app is locked the tool is applied straight to the item; otherwise the
                // run goes through BatchExecutor.
                if (App.isAppLocked())
                {
                    try
                    {
                        ToolUtil.apply(tool, new BatchWrapper(item));
                    }
                    catch (final InterruptedException e)
                    {
                    }
                }
                else
                {
                    BatchExecutor.doActionPerformed(tool, item, item);
                }
            }
        };
        // With newThread the call returns at once while the run continues on a fresh thread.
        if (newThread)
        {
            new Thread(r).start();
        }
        else
        {
            r.run();
        }
    }


    /**
     * Update tree display this item is in.
     *
     * @param pi the path item updated
     */
    public static void updateTree(final PathItem pi)
    {
        updateTree(pi.getProject());
    }

    /**
     * Update tree display this item is in.
     *
     * @param item
     *            the path of the item updated
     */
    public static void updateTree(final BrowserItem item)
    {
        updateTree(item.getProject());
    }

    /**
     * Update the tree display the paths are in.
     *
     * @param project
     *            the project the paths are for
     */
    public static void updateTree(final WebProject project)
    {
        final PathManager paths = project.getPaths();
        paths.update();
    }


    /**
     * Remove control from panel <code>c</code> and item <code>pi</code>.
     *
     * @param pi the item to remove from
     * @param c the panel the control item is
     */
    public static void removeControl(final PathItem pi, final JComponent c)
    {
        // Remove the control from the panel showing this item
        if (c instanceof PathItemPanel)
        {
            final PathItemPanel panel = (PathItemPanel)c;
            // The panel is changed only when it shows this very item; the comparison is by
            // identity.
            if (panel.item == pi)
            {
                panel.removeControl();
            }
        }
        else if (c instanceof BrowserItemPanel)
        {
            final BrowserItemPanel panel = (BrowserItemPanel)c;
            if (panel.key == pi)
            {
                panel.removeControl();
            }
        }

        // Remove the item itself
        if (pi.getData("MISSING") != null)
        {
            // Only items marked "MISSING" are dropped from the browser item. The new array is
            // exactly one shorter, so pi must occur exactly once in the item's path items.
            final BrowserItem bi = pi.getBrowserItem();
            final PathItem[] items = bi.getPathItems();
            final PathItem[] newItems = new PathItem[items.length - 1];
            int j = 0;
            for (int i = 0; i < items.length; i++)
            {
                if (items[i] != pi)
                {
                    newItems[j++] = items[i];
                }
            }
            bi.items = newItems;

            // update the tree:
            PathUtil.updateTree(bi);
        }
        else
        {
            // Item is not missing: clear its data instead of removing it
            pi.clearData("RegressionTests");
            pi.setRequired(false);
        }
    }

    /**
     * Process an intercepted form.
     *
     * @param top the top page item
     * @param intercepted the intercepted form
     * @param action the requested URL
     * @param post the post data if present
     */
    public static BrowserItem processForm(final BrowserItem top,
        final Form intercepted, final String action, final String post)
    {
        return processForm(top, intercepted, action, post, null, true);
    }

    /**
     * Process an intercepted form.
     *
     * @param top the top page item
     * @param intercepted the intercepted form
     * @param action the requested URL
     * @param post the post data if present
     * @param linkHref the origin page link
     * @param strictFormMatching
     *            whether to match forms based on HTML form action == action URL
     */
    public static BrowserItem processForm(final BrowserItem top,
        final Form intercepted, final String action, final String post,
        final String linkHref, final boolean strictFormMatching)
    {
        return processForm(top.getOrigin(intercepted), top, intercepted,
            action, post, linkHref, strictFormMatching);
    }

    /**
     * Process an intercepted form.
     *
     * @param origin the origin page
     * @param top the top page item
     * @param intercepted the intercepted form
     * @param action the requested URL
     * @param post the post data if present
     */
    public static BrowserItem processForm(final WebItem origin,
        final BrowserItem top, final Form intercepted, final String action,
        final String post)
    {
        return processForm(origin, top, intercepted, action, post, null, true);
    }

    /**
     * Process an intercepted form.
     *
     * @param origin the origin page
     * @param top the top page item
     * @param intercepted the intercepted form
     * @param action the requested URL
     * @param post the post data if present
     * @param linkHref the origin page link
     * @param strictFormMatching
     *            whether to match forms based on HTML form action == action URL
     */
    public static BrowserItem processForm(final WebItem origin,
        final BrowserItem top, final Form intercepted, final String action,
        final String post, final String linkHref,
        final boolean strictFormMatching)
    {
        // Calculate the action we'll go to
        String finalAction;
        try
        {
            final String formAction = intercepted.getAction();
            String originURL = null;
            if (origin != null)
            {
                originURL = origin.getURL();
            }
            // Without an origin URL there is nothing to resolve the form action against, so the
            // form is not processed.
            if (originURL == null)
            {
                AppLogger.firewall("NYI: Handle null origin URL!");
                return null;
            }

            // An empty or missing form action submits to the origin page itself.
            if (formAction == null || formAction.equals(""))
            {
                finalAction = originURL;
            }
            else
            {
                if (StringUtil.startsWithIgnoreCase(formAction,
                    JAVASCRIPT_PREFIX))
                {
                    // A "javascript:" action, in any letter case, gives no URL to record.
                    return null;
                }
                else
                {
                    finalAction = new URL(
                        new URL(originURL), formAction).toString();
                }
            }
        }
        catch (final MalformedURLException mue)
        {
            AppLogger.logException(mue);
            return null;
        }

        // See where the data fits
        String data = null;
        String testAction = null;
        boolean useFixedAction = false;
        // A POST body with a GET form, or request data with a POST form, yields null.
        if (post != null)   // POST
        {
            // Seems hard to believe, but...
            if (intercepted.getIsPost() == false)
            {
                return null;
            }

            testAction = action;
            // When the requested URL and the form's resolved action differ, the action is kept
            // fixed in the test.
            if (actionsMatch(top, origin, action, finalAction) == false)
            {
                // Using fixed action
                useFixedAction = true;
            }
            data = post;
        }
        else // form data is in action?
        {
            // Seems hard to believe, but...
            if (intercepted.getIsPost())
            {
                return null;
            }

            // The form action's own query is dropped so the submitted query can be split off the
            // requested URL.
            final int idx = SiteUtil.findURLArguments(finalAction);
            if (idx > -1)
            {
                finalAction = finalAction.substring(0, idx);
            }

            // Not exact matches, because some of the components may not be
            // enumerated.
            final WebSite site = origin.getSite();
            if (site.startsWith(action, finalAction))
            {
                data = action.substring(finalAction.length());

                // Test value sorts: we include the data from the final action
                testAction = finalAction;
            }
            else
            {
                // Default is to include all data given
                final int idx1 = SiteUtil.findURLArguments(action);
                // In this branch data stays null, so the method returns null further down.
                testAction = action;
                if (idx1 > -1)
                {
                    testAction = action.substring(0, idx1);
                }

                // Not a good action to try to use, forget the action data
                useFixedAction = true;
            }
        }

        // Make sure the data's format is right
        if (data != null)
        {
            // A leading "?" or "/?" is removed so only name=value pairs reach the parser.
            if (data.startsWith("?"))
            {
                data = data.substring(1);
            }
            else if (data.startsWith("/?"))    // Weird, but sometimes it
            {                               // happens
                data = data.substring(2);
            }
        }

        if (data != null)
        {
            final MultiValue actionValue = Form.createActionValue(testAction);
            if (useFixedAction)
            {
                actionValue.selectFixedValue();
            }
            return createFormTest(origin, top, intercepted, data, actionValue,
                linkHref, strictFormMatching);
        }

        // Didn't work
        return null;
    }

    /**
     * Create the form test by examining the data provided.
     */
    private static BrowserItem createFormTest(final WebItem origin,
        final BrowserItem top, final Form intercepted, final String data,
        final MultiValue actionValue, final String linkHref,
        final boolean strictFormMatching)
    {
        final Vector names = new Vector();
        final Vector values = new Vector();

        final boolean isMultiPart = DynamicItem.isMultiPart(data);
        final ArgumentVariable[] args =
            DynamicItem.parsePostData(data, false);

        // The page encoding should be the same as what we used for
        // POST data
        intercepted.setPageEncoding(origin.getEncoding());

        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
            {
                // Multipart names and values are kept raw. URL-encoded ones are decoded with the
                // form's encoding, which is read after the page encoding has been set just above.
                final String name = (isMultiPart) ? args[i].getName() :
                    decode(args[i].getName(), intercepted.getEncoding());
                names.addElement(name);

                // A null value is stored as null so that names and values stay index-aligned.
                if (args[i].getValue() == null)
                {
                    values.addElement(null);
                }
                else
                {
                    final String value = (isMultiPart) ? args[i].getValue() :
                        decode(args[i].getValue(), intercepted.getEncoding());
                    values.addElement(value);
                }
            }
        }

        // Find the test matching the data
        if (intercepted.inputsMatch(names, values, origin,strictFormMatching) ==
            false)
        {
            return null;
        }

        // Remember this particular matching form:
        intercepted.updateType();
        final FormTest ft = intercepted.createUniqueTest(null);
        ft.setActionValue(actionValue);
        ft.setProcessOnSubmit(false);
        // Every input change below is recorded under this test id, which is looked up after the
        // action value and submit handling are set on ft.
        final int test = intercepted.lookupId(ft);

        // Sort name to value for inputs
        final Map selects = new HashMap();  // Map<Select, Vector<String>>
        final Set visited = new HashSet();  // Set<Input>
        for (int nameIndex = 0; nameIndex < names.size(); nameIndex++)
        {
            final String name = (String)names.elementAt(nameIndex);
            final String value = (String)values.elementAt(nameIndex);

            // Process each input with the name
            Input setInput = null;
            final Vector inputs = intercepted.lookupInput(name);
            // The loop stops at the first input accepted for this name. Submit buttons and check
            // boxes are chosen by matching value. Any other input is taken only if no earlier pair
            // claimed it, so repeated names fill same-named inputs in order.
            for (final Iterator it = inputs.iterator();
                it.hasNext() && setInput == null;)
            {
                final Input input = (Input)it.next();

                if (input instanceof InputSubmit)
                {
                    final InputSubmit submit = (InputSubmit)input;
                    if (StringUtil.decodedEquals((String)values.elementAt(
                            nameIndex), submit.getSubmitValue()))
                    {
                        setInput = input;
                    }
                }
                else if (input instanceof InputCheckBox)
                {
                    String boxValue = ((InputCheckBox)input).getValue();
                    if (boxValue == null)
                    {
                        boxValue = STR_ON;
                    }

                    if (StringUtil.decodedEquals(value, boxValue))
                    {
                        setInput = input;
                    }
                }
                else
                {
                    // Just need it to not be visited: if for some reason for
                    // name1, value1 the select tag does not have a value1
                    // option or the radio button does not have a value1
                    // button, then it was a user-defined value and so can only
                    // be set after the option-matching stuff is performed, in
                    // the else part below.
                    if (visited.contains(input) == false)
                    {
                        setInput = input;
                    }
                }
            }

            // If no setting done, use the first input
            if (setInput == null && inputs.size() > 0)
            {
                setInput = (Input)inputs.elementAt(0);
            }

            // We must process all select boxes that are not unique at the
            // end.  Keep a listing of them instead of visiting them.
            if ((setInput instanceof Select) &&
                ((Select)setInput).isMultiple())
            {
                // Multi-selects must be set only AFTER all values are
                // determined, so queue up the input for later.
                Vector v = (Vector)selects.get(setInput);
                // Values collect per select in the order they were submitted.
                if (v == null)
                {
                    v = new Vector();
                }
                v.add(value);

                selects.put(setInput, v);
                // Marking the select visited keeps the final pass from clearing it.
                visited.add(setInput);
            }
            else if (setInput != null)
            {
                visited.add(setInput);
                setInputValue(setInput, test, name, value, origin.getCachedHTML(),
                    linkHref);
            }
        }

        // Now process the multi-selects
        for (final Iterator it = selects.keySet().iterator();
            it.hasNext();)
        {
            final Select select = (Select)it.next();
            final String[] defaultValues =
                (String[])select.getDefaultSubmitValue();

            final Vector selectValues = (Vector)selects.get(select);
            final Iterator it2 = selectValues.iterator();
            // A differing number of submitted and default values is never treated as the default.
            boolean isDefault = (defaultValues.length == selectValues.size());
            while (it2.hasNext() && isDefault)
            {
                final String val = (String)it2.next();
                boolean found = false;
                for (int i = 0; i < defaultValues.length; i++)
                {
                    if (StringUtil.decodedEquals(val, defaultValues[i]))
                    {
                        found = true;
                        break;
                    }
                }
                if (found == false)
                {
                    // A submitted value matches no default value
                    isDefault = false;
                }
            }

            if (isDefault)
            {
                select.setAsDefaultTest(test);
            }
            else
            {
                select.setTestWithAttributeValues(test, selectValues);
            }
        }

        // Now process the other fields:
        for (final Iterator it = intercepted.getElements().iterator();
            it.hasNext();)
        {
            final Input input = (Input)it.next();
            // Every element that no pair set is cleared, so the test carries only the submitted
            // fields.
            if (visited.contains(input) == false)
            {
                // Default: unselect (or go to the default - like
                // auto-increment values)
                clearInputValue(input, test);
             }
        }

        // Construct the final form item
        final BrowserItem bi = new BrowserItem(top);
        bi.stealTest(intercepted, ft);
        return bi;
    }

    /**
     * Clear the input's value by disabling or setting to default.
     *
     * @param input the input
     * @param test the test case we're working with
     */
    private static void clearInputValue(final Input input, final int test)
    {
        final FormMultiValue value = input.createDefaultTest();

        // Just disable user-value inputs
        final String name = input.getName();
        // Inputs that are enabled, are not radio buttons and have a name get a disabled default
        // value.
        if (! (input.isDisabled() ||
               input instanceof InputRadio) &&
            name != null && name.length() > 0)
        {
            // But it might be null
            if (value != null)
            {
                value.setEnabledValue(false);
            }
            else
            {
                AppLogger.firewall("Unexpected null value");
            }
        }

        // But not everything can be disabled:
        if (input instanceof Select)
        {
            final Select select = (Select)input;

            if (select.isMultiple())
            {
                final String[] defaultValues =
                    (String[])select.getDefaultSubmitValue();

                // A multiple select with no default selection keeps its default test. Otherwise
                // its selection is emptied, since nothing was submitted for it.
                if (defaultValues.length == 0)
                {
                    select.setAsDefaultTest(test);
                }
                else
                {
                    select.setValues(test, new String[] { });
                }
            }
            else
            {
                select.setValue(test, value);
            }
        }
        else if (input instanceof InputImage)
        {
            // No button selected
            ((InputImage)input).setPairValue(test, null);
        }
        else if (input instanceof InputCheckBox)
        {
            // Remove the check mark from this one since it isn't in the form
            // data
            final InputCheckBox check = (InputCheckBox)input;
            // Only check boxes that are checked by default need an explicit unchecked state.
            if (check.isDefaultChecked())
            {
                check.setSelected(test, false);
            }
        }
        else if (input instanceof InputSubmit)
        {
            // Didn't select this one!
            ((InputSubmit)input).setSelected(test, false);
        }
        else if (input instanceof InputUserValue)
        {
            ((InputUserValue)input).setValue(test, value);
        }
        else if (input instanceof InputHidden)
        {
            ((InputHidden)input).setValue(test, value);
        }
    }

    /**
     * Set the value of the input.
     *
     * @param input the input
     * @param test the test case
     * @param name the name of the input
     * @param value the value of the input
     * @param html HTML owning the link
     * @param linkHref link the origin page link
     */
    private static void setInputValue(final Input input, final int test,
        final String name, final String value, final String html, final String linkHref)
    {
        if (input instanceof InputImage)
        {  // Image buttons are separate fields
            final InputImage image = (InputImage)input;
            int[] val = image.getPairValue(test);
            if (val == null)
            {
                // With no stored pair, both coordinates start at 1, so a coordinate not yet
                // submitted stays 1.
                val = new int[] { 1, 1 };
            }

            try
            {
                final int v =
                    Integer.parseInt(value);
                // A name ending in "x", such as "btn.x", sets index 0; any other name sets index
                // 1. A value that is not an integer leaves the pair unchanged.
                final int idx =
                    (name.endsWith(X_SUFFIX)) ? 0 : 1;
                val[idx] = v;
                image.setPairValue(test, val);
            }
            catch (final NumberFormatException e)
            {
                // Not a valid integer
            }
        }
        else if (input instanceof InputSubmit)
        {
            // We only have one click allowed
            ((InputSubmit)input).setSelected(test, true);
        }
        else if (StringUtil.decodedEquals(value, input.getDefaultTestValue()))
        {
            // If the value matches the current value, make sure the value
            // is set to that default value so we won't use the value the
            // page was parsed with.  This might be the case, for example,
            // for auto-increment values.
            if (input.isDisabled())
            {
                // A disabled input whose submitted value equals its default is re-enabled on a
                // fresh default value.
                final FormMultiValue mv = input.createDefaultTest();
                mv.setEnabledValue(true);
                input.setValue(test, mv);
            }
            else
            {
                // Don't disable for form tool if the field is not already
                // disabled
                input.setAsDefaultTest(test);
            }
        }
        else if (input.supportsValue(value))
        {
            // Check for supported values like option tags
            input.setValue(test, input.createTestValue(value));
        }
        else
        {
            // No idea!  Handle the different cases.
            final FormMultiValue mv = input.createDefaultTest();
            if (input instanceof InputHidden)
            {
                // Hidden values longer than two characters are first tried as values extracted
                // from the origin HTML and link. Shorter values, and values that cannot be
                // extracted, become fixed. In every case the fixed value is then set to the
                // submitted value.
                if (value != null && value.length() > 2)
                {
                    final ExtractedTestValue val =
                        ExtractedTestValue.construct(value, html, linkHref);

                    if (val != null)
                    {
                        mv.setExtractedTestValue(val, true);
                    }
                    else
                    {
                        mv.selectFixedValue();
                    }
                }
                else
                {
                    mv.selectFixedValue();
                }
                mv.setFixedValue(value);
            }

            else if (input.addUserDefinedOption())
            {
                // An option that only we care about
                mv.setUserDefinedTestValue(new StringTestValue(value), true);
            }

            input.setValue(test, mv);
        }
    }

    /**
     * Check whether the action for the form match the action specified.
     *
     * @param top the item we're working with
     * @param origin the origin page
     * @param testAction the action given from the request
     * @param action the action the form would go to
     * @return true iff the actions match
     */
    private static boolean actionsMatch(final BrowserItem top,
        final WebItem origin, final String testAction, final String action)
    {
        // Completely equal?  Great!
        final WebSite site = origin.getSite();
        if (site.equals(testAction, action) == false)
        {
            // Ok.  We're going to be going to different locations?  Something
            // weird going on?  Let's throw it out!
            final PathItem pi = top.getKeyItem();
            // Without a key item or its static item there is no page to compare, so differing
            // actions count as a mismatch.
            if (pi == null)
            {
                // If we don't add the page, then the path we'll go to
                // will be the same and won't have the args
                return false;
            }

            final StaticItem item = pi.getItem();
            if (item == null)
            {
                return false;
            }

            final WebSiteCollectionManipulator sitesContainer =
                top.getProject().getSitesContainer();
            // Each action is split into a base URL and an argument part. They match only if both
            // bases resolve to the same StaticItem instance and the argument names agree.
            int index = SiteUtil.findURLArguments(testAction);
            final String base1 =
                ((index == -1) ? testAction : testAction.substring(0, index));
            final StaticItem item1 =
                SiteLookupResult.lookupItem(sitesContainer, origin, origin, base1);
            final String s1 =
                ((index == -1) ? null : testAction.substring(index));
            index = SiteUtil.findURLArguments(action);
            final String base2 =
                ((index == -1) ? action : action.substring(0, index));
            final StaticItem item2 =
                SiteLookupResult.lookupItem(sitesContainer, origin, origin, base2);
            final String s2 =
                ((index == -1) ? null : action.substring(index));

            if (item1 == null || item2 == null || item1 != item2 ||
                ArgumentVariable.sameArgNames(s1, s2) == false)
            {
                return false;
            }
        }

        // Same descriptions, with the same locations
        return true;
    }

    /**
     * Create controls that offer all combinations for regression testing.
     *
     * @param top the item in compound test
     */
    public static void createAllRegressionControls(final BrowserItem top)
        throws DataSourceException, InterruptedException
    {
        final TopBatchContext top1 = TopBatchContext.create(top, null);
        final MultiPosition position =
            top1.getMultiPosition();
        final int ct = position.getNumberOfPermutations();

        final Console console = App.getAppConsole();
        // Confirmation is asked only when there is a console and at least ten permutations;
        // otherwise the controls are created without asking.
        if (console == null || ct < 10 || JOptionPane.showConfirmDialog(console,
            WebtoolConstants.get("do.you.want.compound4",
                Integer.toString(ct)),
            STR_CREATE_CONTROLS, JOptionPane.YES_NO_OPTION) ==
                JOptionPane.YES_OPTION)
        {
            final App app = App.getApp();
            final TestPathTool tool = TestPathTool.getTestPathTool();
            BatchContext bc = null;

            final LockWatcher watcher =
                app.getLockWatcher(tool.getName());
            final Lock lock =
                new ToolLock(tool, watcher);
            // The finally block releases the app lock even when a run throws or is interrupted; in
            // that case endBatch is skipped.
            app.lock(lock);
            try
            {
                tool.createControls(true);
                bc = tool.beginBatch(top, true, 1, App.getAppContext(), null, top1);
                // The position is reset before the loop. The do-while applies the tool once per
                // permutation, and always at least once.
                position.reset();
                
                do
                {
                    tool.apply(
                        new BatchWrapper(top), bc, App.getAppContext());
                } while (position.advance());
                tool.endBatch(bc, App.getAppContext(), true);
            }
            finally
            {
                app.unlock();
            }
        }
    }

    /**
     * Decode the string using the specified encoding.
     *
     * @param text the input
     * @param enc the encoding
     * @return the decoded string
     */
    private static String decode(String text, final String enc)
    {
        // The text is normalized first, so raw characters reach the decoder in escaped form next
        // to the escapes already present.
        text = PathUtil.convertToJavaUrlEncoding(text);
        return URLUtil.decode(text, enc, true);
    }

    /**
     * Converts URL encoded string to a more java-friendly encoding. (For
     * example, all characters which are sent as 'normal' characters with no
     * %ab encoding such as '#' and '&' are turned into percent encoding)
     *
     * @param text the input string
     * @return a new java-friendly percent-encoded string
     */
    public static String convertToJavaUrlEncoding(String text)
    {
        // Text with no '%' is returned unchanged, so raw '#' or '&' in it are left alone; only
        // strings that already hold an escape are rewritten.
        if (text == null || text.indexOf('%') <= -1)
        {
            return text;
        }

        final StringBuffer resultString = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            final char ch = text.charAt(i);
            // An existing escape is copied as is, with up to two following characters whatever
            // they are, so a trailing "%4" stays "%4". "a%20b" becomes the HexEncoder form of "a",
            // then "%20", then the HexEncoder form of "b".
            if (ch == '%')
            {
                resultString.append(ch);
                i++;
                if (i < text.length())
                {
                    resultString.append(text.charAt(i));
                    i++;
                    if (i < text.length())
                    {
                        resultString.append(text.charAt(i));
                    }
                }
            }
            else if (ch == '+')
            {
                resultString.append(ch);
            }
            else
            {
                resultString.append(
                    new HexEncoder().encode(String.valueOf(ch)));
            }
        }

        text = resultString.toString();
        return text;
    }
    
    /**
     * Run the path represented by the indices on the project in the app, and
     * return the resultant context's top browser container.
     * <p>
     * The rootIndex selects from the items at the top level of the project's
     * compound test tree. When that node is expanded, leafIndex selects from
     * the flattened list of leaf descendants of that node.
     * 
     * @param app
     *            the app whose project to build the path in
     * @param rootIndex
     *            selects from root nodes
     * @param leafIndex
     *            when rootIndex's viewed, selects from flattened list of its
     *            leaf descendants
     * @return the resulting top container, null if something went wrong
     * @throws InterruptedException
     */
    public static BrowserContainer visitPath(WebtoolApp app, int rootIndex, int leafIndex) throws InterruptedException {
        // A one-element array lets the anonymous action store the result; it stays null unless
        // endAction runs.
        final BrowserContainer[] ret = new BrowserContainer[1];
        WebProject project = app.getProject();
        if (project != null) {
            PathData paths = project.getPathData(false);
            // Null is returned when there is no project or path data, or when either index is past
            // the end.
            if (paths != null && rootIndex < paths.size()) {
                BrowserItem rootItem = paths.elementAt(rootIndex);
                Vector leaves = paths.getLeaves(rootItem);
                if (leafIndex < leaves.size()) {
                    BrowserItem leafItem = (BrowserItem) leaves.get(leafIndex);
                    ErrorContainer output = new ErrorContainer();
                    final PathWalker pw = new ErrorReportingPathWalker(project, App.getAppContext(), output);
                    pw.setLogHTML(true);
                    PathAction action = new PathAction() {
                        public void endAction(boolean success) throws InterruptedException {
                            BrowserContext context = pw.getContext();
                            ret[0] = context.getTop();
                        }
                        public void everyPageAction() throws InterruptedException {}
                    };
                    pw.visitPath(leafItem, action, false);
                }
            }
        }
        return ret[0];
    }
}
