package webtool.form.gui;

import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.gui.ModalDialog;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;
import webtool.form.Form;
import webtool.form.FormData;
import webtool.form.FormTest;
import webtool.project.WebProject;
import webtool.site.AuxDataVector;
import webtool.site.ScriptItem;
import webtool.site.SiteLookupResult;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebSite;

/**
 * The Form Wizard lets the user add and edit tests for detected forms.
 * The left side of the wizard is the form tree.
 * The right side is one form panel for editing a single form.
 */
public class FormWizard extends ModalDialog implements FormPanelContainer {

    private static final String STR_ADD_TEST = WebtoolConstants.get("add.test");
    private static final String STR_FORM_WIZARD = WebtoolConstants.get("form.wizard2");
    private static final String STR_CLOSE = WebtoolConstants.get("close");

    private static final String STR_BROWSE = WebtoolConstants.get("browse2");
    private static final String STR_NO_PAGE_SELECTED = WebtoolConstants.get("no.page.selected");
    private static final String STR_NO_FORM_SELECTED = WebtoolConstants.get("no.form.selected");
    private static final String STR_UNABLE_ADD_TESTS = WebtoolConstants.get("unable.to.add.tests");
    private static final String STR_UNABLE_ADD_TESTS5 = WebtoolConstants.get("unable.to.add.tests5");
    private static final String STR_UNABLE_ADD_TESTS4 = WebtoolConstants.get("unable.to.add.tests4");

    private static final String STR_NEXT_FORM = WebtoolConstants.get("next.form");
    private static final String STR_ALL_FORMS_HAVE = WebtoolConstants.get("all.forms.have.at");

    private static final String NL_SOUTH = "South";
    private static final String NL_CENTER = "Center";

    /**
     * The one open wizard. It is set in the constructor and cleared when the window closes or
     * Close succeeds.
     */
    static FormWizard theWizard = null;

    private JSplitPane split;
    private JPanel rhs;
    private FormPanel current;
    private FormTest currentTest;
    private ActiveMutableTreeNode top;
    private FormTree formTree;

    /** Constructs a Form Wizard instance. */
    public FormWizard(ActiveMutableTreeNode topNode) {
	super(STR_FORM_WIZARD);
	addWindowListener(new WindowAdapter() {
		/* Clears the static reference to the wizard when the window is closed. */
		public void windowClosing(WindowEvent evt) {
		    theWizard = null;
		}
	    });

	// The static reference is published before the panels are built and before doit() runs at the
	// end of the constructor.
	theWizard = this;
	top = topNode;

	// Set up the lhs and rhs panels
	formTree = new FormTree(top);
	JScrollPane lhs = new JScrollPane(formTree);
	rhs = new JPanel();
	split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lhs, rhs);
	current = null;
	currentTest = null;

	// Add the buttons on the bottom
	JPanel buttons = new JPanel();

	JButton buttonClose = new JButton(STR_CLOSE);
	buttonClose.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    // The wizard closes only if the open form panel applies. On a failed apply the dialog
		    // stays up with that panel.
		    if (closeForm()) {
			theWizard = null;
			close();
		    }
		}
	    });
	buttonClose.setMnemonic('C');
	buttons.add(buttonClose);

	JButton browse = new JButton(STR_BROWSE);
	browse.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    WebItem item = null;

		    // First check to see if there is a "current" form panel
		    if (current != null) {
			// The page of the form being edited takes precedence over the tree selection.
			PageNode node = getPageNode(current.getForm());
			if (node != null)
			    item = node.getPage();
		    }

		    // Next check if there is any single page selected or exists.
		    if (item == null) {
			TreePath path = formTree.getSelectionPath();
			if (path != null) {
			    // Walk the selection path from the leaf to the root, so the nearest PageNode wins.
			    // A SiteNode counts only when it has exactly one page with exactly one child.
			    for (int i=path.getPathCount()-1; i>=0; i--) {
				Object obj = path.getPathComponent(i);
				if (obj instanceof PageNode) {
				    PageNode pn = (PageNode) obj;
				    item = pn.getPage();
				    break;
				} else if (obj instanceof SiteNode) {
				    SiteNode sn = (SiteNode) obj;
				    if (sn.getChildCount() == 1) {
					PageNode pn = (PageNode) sn.getFirstChild();
					if (pn.getChildCount() == 1) {
					    item = pn.getPage();
					    break;
					}
				    }
				}
			    }
			} else if (top.getChildCount() == 1) {
			    PageNode pn = (PageNode) top.getFirstChild();
			    item = pn.getPage();
			}
		    }

		    // Check that we have a page to browse
		    if (item == null) {
			AppLogger.showMessage(STR_NO_PAGE_SELECTED, 1);
			return;
		    }

		    item.browse();
		}});
	browse.setMnemonic('B');
	buttons.add(browse);

	JButton add = new JButton(STR_ADD_TEST);
	add.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    FormNode fn = null;
		    Form defaultForm = null;

		    if (current != null) {
			defaultForm = current.getForm();
			// Pending edits are applied first; if that fails, the add is abandoned and the panel
			// stays shown. The form is remembered as a fallback target.
			if (!current.apply(true))
			    return;
			current = null;
			currentTest = null;
			split.setRightComponent(rhs);
			setGeometry();
		    }

		    // Find the selected node
		    TreePath path = formTree.getSelectionPath();
		    if (path != null) {
			// A FormNode on the path wins at once. A PageNode or SiteNode only resolves to a form
			// when it leads to exactly one, and the walk keeps going toward the root.
			for (int i=path.getPathCount()-1; i>=0; i--) {
			    Object obj = path.getPathComponent(i);
			    if (obj instanceof FormNode) {
				fn = (FormNode) obj;
				break;
			    } else if (obj instanceof PageNode) {
				PageNode pn = (PageNode) obj;
				if (pn.getChildCount() == 1)
				    fn = (FormNode) pn.getFirstChild();
			    } else if (obj instanceof SiteNode) {
				SiteNode sn = (SiteNode) obj;
				if (sn.getChildCount() == 1) {
				    PageNode pn = (PageNode) sn.getFirstChild();
				    if (pn.getChildCount() == 1)
					fn = (FormNode) pn.getFirstChild();
				}
			    }
			}
		    } else if (top.getChildCount() == 1) {
			PageNode pn = (PageNode) top.getFirstChild();
			if (pn.getChildCount() == 1)
			    fn = (FormNode) pn.getFirstChild();
		    }

		    // If the selection named no single form, use the form whose panel was just closed.
		    if (fn == null && defaultForm != null)
			fn = getFormNode(defaultForm);

		    if (fn == null) {
			AppLogger.showMessage(STR_NO_FORM_SELECTED, 1);
			return;
		    }

		    Form form = fn.getForm();
		    // Forms flagged against tests get a message chosen by type; type 2 includes the form
		    // action.
		    if (form.getFlagDontAddTests()) {
			if (form.getType() == 1)
			    AppLogger.showMessage(STR_UNABLE_ADD_TESTS, 0);
			else if (form.getType() == 3)
			    AppLogger.showMessage(STR_UNABLE_ADD_TESTS5, 0);
			else if (form.getType() == 2)
			    AppLogger.showMessage(WebtoolConstants.get("unable.to.add.compound4", form.getAction()), 0);
			else
			    AppLogger.showMessage(STR_UNABLE_ADD_TESTS4, 0);
			return;
		    }
		    WebItem webItemWithForm = fn.getPage();
		    SiteLookupResult siteLookupResult = new SiteLookupResult(webItemWithForm);
		    try {
                        // A null action is looked up as an empty string.
                        String action = form.getAction() == null? "" : form.getAction();
                        siteLookupResult.lookup(webItemWithForm, webItemWithForm.getSite().getRoot(), action);
                    } catch (MalformedURLException e) {
                        // A malformed action URL is only logged; the add goes on to the limit
                        // check.
                        AppLogger.logException(e);
                    }
		    StaticItem staticItemOfFormAction = siteLookupResult.getItem();
		    // Refuse the add when the page the action resolves to has reached the script item
		    // limit. The message quotes the configured total.
		    if(staticItemOfFormAction != null && staticItemOfFormAction.checkLimitOfScriptItems()) {
		    	AppLogger.showMessage(WebtoolConstants.get("cant.add.another.compound",
		    	String.valueOf(AppPreferenceProvider.getScanningPreferenceProvider().getTotalScriptItemsLimit())), 1);
		    	return;
		    }
		    TestNode test = fn.addTest();
		    showNode(test);
		    
		}});
	add.setMnemonic('A');
	buttons.add(add);

	JButton next = new JButton(STR_NEXT_FORM);
	next.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    // The empty form is found before the open panel is applied. When there is none, the
		    // panel stays open and unapplied.
		    FormNode n = getNextEmptyForm();
		    if (n == null) {
			AppLogger.showMessage(STR_ALL_FORMS_HAVE, 1);
			return;
		    }

		    if (current != null) {
			if (!current.apply(true))
			    return;
			current = null;
			currentTest = null;
			split.setRightComponent(rhs);
			setGeometry();
		    }

		    TestNode test = n.addTest();
		    // addTest may return null, in which case nothing is shown.
		    if (test != null)
			showNode(test);
		}
	    });
	next.setMnemonic('N');
	buttons.add(next);

	// Set up the combo panel containing both the split and the buttons
	JPanel combo = new JPanel(new BorderLayout());
	combo.add(NL_SOUTH, buttons);
	combo.add(NL_CENTER, split);
	getContentPane().add(combo);

	doit();
    }

    /**
     * @param site the site in which the first form with no tests should be found.
     * @return the first form node in the site with no tests.
     */
    FormNode getNextEmptyForm(SiteNode site) {
	// Site children are PageNodes and page children are FormNodes. A form with no children has no
	// tests, and the first one in tree order is returned.
	for (Enumeration enumr = site.children(); enumr.hasMoreElements(); ) {
	    PageNode p = (PageNode) enumr.nextElement();
	    for (Enumeration formChildren = p.children(); formChildren.hasMoreElements(); ) {
		FormNode f = (FormNode) formChildren.nextElement();
		if (f.getChildCount() == 0)
		    return f;
	    }
	}
	return null;
    }

    /**
     * @return the first form node in the overall tree that is empty.
     */
    FormNode getNextEmptyForm() {
	// The top is a SiteNode for a single-site project; otherwise its children are SiteNodes, as
	// display() builds it.
	if (top instanceof SiteNode)
	    return getNextEmptyForm((SiteNode)top);

	for (Enumeration enumr = top.children(); enumr.hasMoreElements(); ) {
	    SiteNode site = (SiteNode) enumr.nextElement();
	    FormNode f = getNextEmptyForm(site);
	    if (f != null)
		return f;
	}
	return null;
    }

    /**
     * @param site the site in which to look for the given form node.
     * @param f the form to look for.
     * @return the FormNode in the given site that matches f.
     */
    FormNode getFormNode(SiteNode site, Form f) {
	for (Enumeration enumr = site.children(); enumr.hasMoreElements(); ) {
	    PageNode p = (PageNode) enumr.nextElement();
	    for (Enumeration formChildren = p.children(); formChildren.hasMoreElements(); ) {
		FormNode fn = (FormNode) formChildren.nextElement();
		// Forms are matched by identity, not equality.
		if (fn.getForm() == f)
		    return fn;
	    }
	}
	return null;
    }

    /**
     * Gets the FormNode in the overall tree that matches f.
     */
    FormNode getFormNode(Form f) {
	if (top instanceof SiteNode)
	    return getFormNode((SiteNode) top, f);

	for (Enumeration enumr = top.children(); enumr.hasMoreElements(); ) {
	    SiteNode site = (SiteNode) enumr.nextElement();
	    FormNode node = getFormNode(site, f);
	    if (node != null)
		return node;
	}
	return null;
    }

    /**
     * @param site the site in which to look for the PageNode this form came from.
     * @param f the form to look for.
     * @return the PageNode for form f.
     */
    PageNode getPageNode(SiteNode site, Form f) {
	for (Enumeration enumr = site.children(); enumr.hasMoreElements(); ) {
	    PageNode p = (PageNode) enumr.nextElement();
	    for (Enumeration formChildren = p.children(); formChildren.hasMoreElements(); ) {
		FormNode fn = (FormNode) formChildren.nextElement();
		if (fn.getForm() == f)
		    return p;
	    }
	}
	return null;
    }

    /**
     * Gets the PageNode in the overall tree that contains the form f.
     */
    PageNode getPageNode(Form f) {
	if (top instanceof SiteNode)
	    return getPageNode((SiteNode) top, f);

	for (Enumeration enumr = top.children(); enumr.hasMoreElements(); ) {
	    SiteNode site = (SiteNode) enumr.nextElement();
	    PageNode page = getPageNode(site, f);
	    if (page != null)
		return page;
	}
	return null;
    }

    /** Applies the current form panel, if any, and clears it; returns false if applying fails. */
    boolean closeForm() {
	if (current != null) {
	    if (!current.apply(true))
		return false;
	    current = null;
	    currentTest = null;
	    split.setRightComponent(rhs);
	    setGeometry();
	}
	return true;
    }

    /** Shows the test and the form in the right hand panel to edit their values. */
    void showNode(TestNode node) {
	if (node == null)
	    return;
	// Pending edits are applied before switching. If applying fails, the selection and panel stay
	// as they are.
	if (!closeForm())
	    return;

	TreePath path = new TreePath(node.getPath());
	formTree.expandPath(path);
	formTree.setSelectionPath(path);
	select(node);
    }

    /** Fills the right-hand panel with values appropriate for the selected test. */
    void select(TestNode node) {
	// A test node's parent is always its FormNode, which supplies the page for the panel.
	WebItem item = ((FormNode)node.getParent()).getPage();
	current = new FormPanel(this, item, node.getForm(), node.getTest());
	currentTest = node.getTest();
	split.setRightComponent(current);
	setGeometry();
    }

    /**
     * Removes the test from the test list.
     */
    void delete(TestNode test) {
	// The open panel is dropped without being applied.
	if (current != null) {
	    current = null;
	    currentTest = null;
	    split.setRightComponent(rhs);
	    setGeometry();
	}
	((FormNode) test.getParent()).removeTest(test);
    }

    /** Switches the display to a new test. */
    void switchTo(TestNode test) {
	// Selecting the test already shown is a no-op, so the panel is neither re-applied nor rebuilt.
	if (currentTest == test.getTest())
	    return;
	if (!closeForm())
	    return;
	select(test);
    }

    DefaultTreeModel getTreeModel() {
	return (DefaultTreeModel) formTree.getModel();
    }

    /** Adds the item to the tree if it contains any forms; returns 1 if added, else 0. */
    public static int displayItem(WebItem item, SiteNode top) {
	// Items without form data, or with an empty one, add nothing. Tests become TestNodes in their
	// index order.
	FormData data = (FormData) item.getData("formdata");
	if (data != null && data.size() != 0) {
	    PageNode pageNode = new PageNode(item);
            top.add(pageNode);
            
            for (Iterator it = data.iterator(); it.hasNext();) {
                Form form = (Form) it.next();
                FormNode formNode = new FormNode(form);
                pageNode.add(formNode);

                for (int i=0; i<form.getNumTests(); i++) {
                    FormTest ft = form.getFormTest(i);
                    formNode.add(new TestNode(ft));
                }
            }
	    return 1;
	}
	return 0;
    }

    /**
     * Displays the project's detected forms, if any.
     * @param project Depending how many sites the project has, this will either
     * show one SiteNode with PageNodes, or SiteNodes under a ProjectNode.
     */
    public static void display(WebProject project) {
	// A project with no sites opens nothing. With one site the SiteNode is the root; with more, a
	// ProjectNode holds one SiteNode per site.
	if (project == null || project.size() == 0)
	    return;

	ActiveMutableTreeNode top = null;
        if (project.size() > 1)
            top = new ProjectNode(project);

	int ct = 0;   // The count of pages with forms to display

	for (Iterator it = project.getSites(); it.hasNext();) {
	    WebSite site = (WebSite) it.next();
	    
	    SiteNode siteNode = new SiteNode(site);
	    // Every site gets a node, even one with no pages that have forms.
	    if (top == null)
		top = siteNode;
	    else
		top.add(siteNode);
            
            for (Enumeration e2 = site.elements(); e2.hasMoreElements(); ) {
                StaticItem item = (StaticItem) e2.nextElement();
                ct += displayItem(item, siteNode);
                // Script items of each page are scanned too and listed under the same site.
                AuxDataVector vec = item.getScriptArgs();
                if (vec != null) {
                    for (Iterator scriptIt = vec.iterator(); scriptIt.hasNext();) {
                        ScriptItem si = (ScriptItem) scriptIt.next();
                        ct += displayItem(si, siteNode);
                    }
                }
            }
	}

	// The wizard opens only if at least one page has forms.
	if (ct > 0)
	    new FormWizard(top);
	else
            AppLogger.showMessage(WebtoolConstants.get("project.does.not.compound2", project.toString()), 0);
    }

    /** Called when the rhs changes. */
    public void setGeometry() {
	// The divider goes to 35% of the split width for the tree. It is reset each time the right
	// component changes.
	split.setDividerLocation(.35);
    }

    /**
     * Intentionally empty.
     */
    public void submit() {
    }
}
