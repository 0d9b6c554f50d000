package webtool.path;

import com.ellelia.app.App;
import com.ellelia.api.Context;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.form.Form;
import webtool.form.FormData;
import webtool.form.FormSignature;
import webtool.form.FormTest;
import webtool.form.SignedFormData;
import webtool.html.HTMLRenderer;
import webtool.html.LinkIdentifier;
import webtool.html.Renderable;
import webtool.imagetest.ImageVerifier;
import webtool.monkey.MonkeyTest;
import webtool.project.WebProject;
import webtool.site.AuxData;
import webtool.site.AuxDataHelper;
import webtool.site.AuxDataHolder;
import webtool.site.AuxHashtable;
import webtool.site.WebItemReference;
import webtool.site.WebSite;

/**
 * One node of the path tree: the path steps reached by one browser event, below the node it
 * was reached from.
 */
public class BrowserItem implements AuxDataHolder, ToolUsable, BatchUsable, DataSourceUser, Branch, Renderable
{
    private static final int VERSION = 1;

    static final String PATHBLOCK = "PATHBLOCK";
    static final String PATHSCRIPT = "PATHSCRIPT";
    public static final String PATHTOOLS = "PATHTOOLS";
    static final String SNAPSHOT = "SNAPSHOT";
    static final String IMAGEVERIFIER = "IMAGEVERIFIER";
    static final String REGRESSIONCONTROLS = "REGRESSIONCONTROLS";
    private static final String COMMENTS = "comments";
    private static final String FORMDATA = "formdata";
    static final String FORMTEST = "FORMTEST";
    private static final String BWITEM = "BWITEM";
    private static final String MAILTO_PREFIX = "mailto:";
    private static final String ICON_PATH = "webdir";
    private static final double DEFAULT_GRANULARITY = 0.0;

    private transient WebProject project;
    private BrowserItem parent;
    Vector<BrowserItem> children = new Vector<BrowserItem>();
    PathItem[] items = new PathItem[0];
    private Hashtable<String, Object> data = new Hashtable<String, Object>();
    private int uniqueId;
    private String description = "";
    private String prs = "";
    private boolean clearCookies;
    private boolean addedManually;
    private LinkIdentifier identifier;

    /**
     * A new root path of the project.
     */
    public BrowserItem(WebProject project)
    {
        this.project = project;
        if (project != null) {
            this.uniqueId = project.getUniqueId();
        }
    }

    /**
     * A new node appended to the children of parent.
     */
    public BrowserItem(BrowserItem parent)
    {
        this(parent.getProject());
        this.parent = parent;
        parent.children.add(this);
    }

    private BrowserItem()
    {
    }

    //--- tree

    public WebProject getProject()
    {
        return project;
    }

    public BrowserItem getParent()
    {
        return parent;
    }

    public Branch getParentBranch()
    {
        return parent != null ? parent : project;
    }

    public Vector<BrowserItem> getChildren()
    {
        return children;
    }

    public BrowserItem elementAt(int index)
    {
        return children.elementAt(index);
    }

    public void remove(BrowserItem child)
    {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    /**
     * The nodes from the root down to this one.
     */
    public BrowserItem[] getPath()
    {
        Vector<BrowserItem> v = new Vector<BrowserItem>();
        for (BrowserItem bi = this; bi != null; bi = bi.parent) {
            v.insertElementAt(bi, 0);
        }
        return v.toArray(new BrowserItem[v.size()]);
    }

    /**
     * The number of nodes above this one.
     */
    public int getDepth()
    {
        int depth = 0;
        for (BrowserItem bi = parent; bi != null; bi = bi.parent) {
            depth++;
        }
        return depth;
    }

    /**
     * The site of the first step of the root path, or null when it has none.
     */
    public WebSite getRoot()
    {
        BrowserItem top = this;
        while (top.parent != null) {
            top = top.parent;
        }
        for (int i = 0; i < top.items.length; i++) {
            WebSite site = top.items[i].getSite();
            if (site != null) {
                return site;
            }
        }
        return null;
    }

    //--- path steps

    public void add(PathItem pi)
    {
        PathItem[] n = new PathItem[items.length + 1];
        System.arraycopy(items, 0, n, 0, items.length);
        n[items.length] = pi;
        items = n;
        pi.bi = this;
    }

    /** The steps of the node; null when it has none, as a form test before it is walked. */
    public PathItem[] getPathItems()
    {
        return items.length == 0 ? null : items;
    }

    public Enumeration getItems()
    {
        Vector v = new Vector();
        for (int i = 0; i < items.length; i++) {
            v.add(items[i]);
        }
        return v.elements();
    }

    /**
     * The last step, the page this node ends on; null when there are no steps.
     */
    public PathItem getKeyItem()
    {
        if (items.length == 0) {
            return null;
        }
        return items[items.length - 1];
    }

    /**
     * A node with more than one step shows its steps as children in the tree.
     */
    public boolean isExpandable()
    {
        return items.length > 1;
    }

    /**
     * The last step whose page holds the form, or null.
     */
    public PathItem getOrigin(Form form)
    {
        for (int i = items.length - 1; i >= 0; i--) {
            FormData fd = getFormData(items[i]);
            if (fd != null && fd.contains(form)) {
                return items[i];
            }
        }
        return null;
    }

    /**
     * The last step at the address the forms were signed for, or null.
     */
    public PathItem getOrigin(SignedFormData data)
    {
        for (int i = items.length - 1; i >= 0; i--) {
            if (StringUtil.equals(Form.fixAction(items[i].getURL()), data.getId())) {
                return items[i];
            }
        }
        return null;
    }

    private static FormData getFormData(PathItem pi)
    {
        Object o = pi.getData(FORMDATA);
        if (o == null && pi.getItem() != null) {
            o = pi.getItem().getData(FORMDATA);
        }
        return o instanceof FormData ? (FormData)o : null;
    }

    /**
     * The step whose page the renderer shows from the given temporary file; the last step when
     * none does.
     */
    public PathItem getItemFromTempFile(String url)
    {
        for (int i = items.length - 1; i >= 0; i--) {
            Object tmp = items[i].getData(RendererContextReconstructor.NL_RENDERER_TMP_FILE);
            if (tmp != null && tmp.equals(url)) {
                return items[i];
            }
        }
        return getKeyItem();
    }

    /**
     * Replays the path and shows its last page in the renderer.
     */
    public void displayInRenderer(HTMLRenderer renderer)
    {
        displayInRenderer(renderer, null);
    }

    /**
     * Replays the path and shows in the renderer the window that holds the step, or the top
     * window when the step is null or not shown.
     */
    public void displayInRenderer(HTMLRenderer renderer, PathItem item)
    {
        try {
            BrowserContext context = new BrowserContextCreator(this).getContext();
            BrowserContainer show = null;
            for (Enumeration en = context.getContainers(); item != null && en.hasMoreElements();) {
                BrowserContainer win = (BrowserContainer)en.nextElement();
                if (win.getData(BWITEM) == item) {
                    show = win;
                }
            }
            String file = new RendererContextReconstructor().reconstruct(context, show);
            if (file != null) {
                renderer.loadURL(FileUtil.toURLString(new File(file)));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    //--- data

    public void putData(String key, AuxData value)
    {
        data.put(key, value);
    }

    public Object getData(String key)
    {
        return data.get(key);
    }

    /**
     * Keeps a value that is not saved with the path.
     */
    public void putDisposableData(String key, Object value)
    {
        data.put(key, value);
    }

    public void clearData(String key)
    {
        data.remove(key);
    }

    public void clearDataRecursive(String key)
    {
        clearData(key);
        for (int i = 0; i < items.length; i++) {
            items[i].clearData(key);
        }
        for (Iterator<BrowserItem> it = children.iterator(); it.hasNext();) {
            it.next().clearDataRecursive(key);
        }
    }

    //--- properties

    public int getUniqueId()
    {
        return uniqueId;
    }

    public void setUniqueId(int id)
    {
        this.uniqueId = id;
    }

    /**
     * Gives this node and all nodes below it new ids of the project.
     */
    public void generateUniqueId(WebProject project)
    {
        this.uniqueId = project.getUniqueId();
        for (Iterator<BrowserItem> it = children.iterator(); it.hasNext();) {
            it.next().generateUniqueId(project);
        }
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description == null ? "" : description;
    }

    public String getPRs()
    {
        return prs;
    }

    public void setPRs(String prs)
    {
        this.prs = prs == null ? "" : prs;
    }

    public String getComment()
    {
        Object comment = getData(COMMENTS);
        return comment == null ? null : comment.toString();
    }

    public boolean shouldClearCookies()
    {
        return clearCookies;
    }

    public void setClearCookies(boolean clearCookies)
    {
        this.clearCookies = clearCookies;
    }

    public boolean isAddedManually()
    {
        return addedManually;
    }

    public void setAddedManually()
    {
        addedManually = true;
    }

    public void unsetAddedManually()
    {
        addedManually = false;
    }

    public LinkIdentifier getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(LinkIdentifier identifier)
    {
        this.identifier = identifier;
    }

    public boolean isBlocked()
    {
        return getData(PATHBLOCK) != null;
    }

    /**
     * A node reached by running captured page scripts rather than by loading a link.
     */
    public boolean isScripted()
    {
        return getData(PATHSCRIPT) != null;
    }

    /**
     * A node that submits a form with the values of one form test.
     */
    public boolean isFormTest()
    {
        return getData(FORMTEST) != null;
    }

    public FormSignature getFormSignature()
    {
        AuxFormTest aux = (AuxFormTest)getData(FORMTEST);
        return aux == null ? null : aux.getSignature();
    }

    public MonkeyTest getTest()
    {
        AuxFormTest aux = (AuxFormTest)getData(FORMTEST);
        return aux == null ? null : aux.getTest();
    }

    public String getTestName()
    {
        AuxFormTest aux = (AuxFormTest)getData(FORMTEST);
        return aux == null ? null : aux.getTestName();
    }

    /**
     * The form the form test submits: the form of that name and signature on the page the parent
     * ends on, else one built from the signature and the test; null when this is no form test.
     */
    public Form getForm()
    {
        AuxFormTest aux = (AuxFormTest)getData(FORMTEST);
        if (aux == null) {
            return null;
        }
        PathItem origin = parent == null ? null : parent.getKeyItem();
        FormData fd = origin == null ? null : getFormData(origin);
        Form form = fd == null ? null : fd.lookup(aux.getForm());
        if (form != null && aux.getSignature().matches(form.getSignature(), origin.getItem())) {
            return form;
        }
        return Form.createFrom(aux.getSignature(), aux.getTest(), aux.getTestName());
    }

    /**
     * Makes this node submit form with the values that from holds for test; a node that has a
     * form test already keeps its id.
     */
    public void copyTest(Form form, Form from, FormTest test)
    {
        MonkeyTest mt = MonkeyTest.copyTest(from, test);
        AuxFormTest aux = (AuxFormTest)getData(FORMTEST);
        if (aux == null) {
            putData(FORMTEST, new AuxFormTest(form, Integer.toString(from.lookupId(test)), test.getName(), mt));
        } else {
            aux.setForm(form.getName());
            aux.setTestName(test.getName());
            aux.update(form.getSignature(), mt);
        }
    }

    /**
     * Moves test out of form into this node.
     */
    public void stealTest(Form form, FormTest test)
    {
        copyTest(form, form, test);
        form.removeTest(test);
    }

    /**
     * A node has a page to render when it has steps and none has lost its page.
     */
    public boolean canRender()
    {
        return items.length > 0 && !isInvalid();
    }

    public boolean isMailTo()
    {
        PathItem key = getKeyItem();
        return key != null && key.getURL() != null && key.getURL().startsWith(MAILTO_PREFIX);
    }

    /**
     * A node is invalid when it has no steps and is reached neither by scripts nor by a form test,
     * or when a step has lost its page.
     */
    public boolean isInvalid()
    {
        if (items.length == 0) {
            return !isScripted() && !isFormTest();
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i].getItem() == null && items[i].getURL() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A node below another one can only be reached by walking the path to it.
     */
    public boolean isPathDependent()
    {
        return parent != null;
    }

    public boolean hasAlias()
    {
        return getKeyItem() != null;
    }

    public boolean hasHiddenControls()
    {
        AuxHashtable controls = (AuxHashtable)getData(REGRESSIONCONTROLS);
        return controls != null && !controls.getHashtable().isEmpty();
    }

    public BrowserSnapshot getSnapshot()
    {
        return (BrowserSnapshot)getData(SNAPSHOT);
    }

    /**
     * The image verifier of this node, made and stored when create is set and there is none.
     */
    public ImageVerifier getImageVerifier(boolean create)
    {
        ImageVerifier verifier = (ImageVerifier)getData(IMAGEVERIFIER);
        if (verifier == null && create) {
            verifier = new ImageVerifier(this, DEFAULT_GRANULARITY);
            putData(IMAGEVERIFIER, verifier);
        }
        return verifier;
    }

    public String getIconName()
    {
        return ICON_PATH;
    }

    public WebItemReference createReference()
    {
        PathItem key = getKeyItem();
        return key == null ? null : new PathItemHandle(key);
    }

    /**
     * Repaints this node in the path tree, when the tree is shown.
     */
    public void iconStateChanged()
    {
        if (project == null) {
            return;
        }
        PathManager paths = project.getPaths();
        if (paths == null || paths.tree == null) {
            return;
        }
        BrowserItemCacheSystemModel model = (BrowserItemCacheSystemModel)paths.tree.getModel();
        BrowserItemAdaptor adaptor = model.find(this);
        if (adaptor != null) {
            model.nodeChanged(adaptor);
        }
    }

    public String displayString()
    {
        PathItem key = getKeyItem();
        if (key == null) {
            // a form test not yet replayed shows its form and test
            AuxFormTest aux = (AuxFormTest)getData(FORMTEST);
            return aux != null && description.length() == 0 ? aux.displayString() : description;
        }
        return key.displayString();
    }

    public String toString()
    {
        return displayString();
    }

    //--- actions

    private AuxBrowserTools getTools()
    {
        return (AuxBrowserTools)getData(PATHTOOLS);
    }

    public Vector getActions()
    {
        AuxBrowserTools tools = getTools();
        return tools == null ? new Vector() : tools.getActions();
    }

    public Iterator getEnabledActions()
    {
        AuxBrowserTools tools = getTools();
        return tools == null ? new Vector().iterator() : tools.getEnabledActions();
    }

    public boolean stopOnError(Tool tool)
    {
        AuxBrowserTools tools = getTools();
        return tools != null && tools.stopOnError(tool);
    }

    //--- tool usable

    public String getKeyValue(char key)
    {
        return null;
    }

    public Object getSpecific()
    {
        return this;
    }

    public boolean setFileAliasing(boolean aliasing)
    {
        return false;
    }

    /**
     * Applies the tool to this path alone, through a BatchWrapper when the tool asks for one.
     */
    public boolean iterate(Tool tool, BatchContext context, Context parentContext)
            throws InterruptedException
    {
        if (tool.wrapBatchUsable(this)) {
            return ToolUtil.isSuccess(tool, new BatchWrapper(this), context, parentContext);
        }
        return ToolUtil.isSuccess(tool, this, context, parentContext);
    }

    public boolean hasNestedItems()
    {
        return false;
    }

    //--- data sources

    public void addDataSources(TopBatchContext context)
    {
        AuxBrowserTools tools = getTools();
        if (tools != null) {
            tools.addDataSources(context);
        }
    }

    public void dataSourceNameChanged(String oldName, String newName)
    {
        AuxBrowserTools tools = getTools();
        if (tools != null) {
            tools.dataSourceNameChanged(oldName, newName);
        }
    }

    public boolean directlyUsesDataSource(String name)
    {
        AuxBrowserTools tools = getTools();
        return tools != null && tools.directlyUsesDataSource(name);
    }

    public void addReferencedColumnNames(Set columnNames)
    {
        AuxBrowserTools tools = getTools();
        if (tools != null) {
            tools.addReferencedColumnNames(columnNames);
        }
    }

    public void acceptVisitor(DataSourceUserVisitor visitor)
    {
        visitor.visit(this);
    }

    //--- loading

    /**
     * Resolves the steps of this node and of all nodes below it against the project; answers
     * whether a step could not be found and the tree needs repair.
     */
    public boolean resolve(WebProject project)
    {
        this.project = project;
        boolean needsRepair = false;
        for (int i = 0; i < items.length; i++) {
            items[i].bi = this;
            items[i].resolve(project);
            if (items[i].getItem() == null) {
                needsRepair = true;
            }
        }
        for (Iterator<BrowserItem> it = children.iterator(); it.hasNext();) {
            if (it.next().resolve(project)) {
                needsRepair = true;
            }
        }
        return needsRepair;
    }

    /**
     * Looks up again the pages of steps that lost them.
     */
    public void repair()
    {
        for (int i = 0; i < items.length; i++) {
            if (items[i].getItem() == null) {
                try {
                    items[i].restoreItem(false);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        for (Iterator<BrowserItem> it = children.iterator(); it.hasNext();) {
            it.next().repair();
        }
    }

    public void writeOn(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        out.writeInt(uniqueId, "uniqueId");
        out.writeUTF(description, "description");
        out.writeUTF(prs, "prs");
        out.writeBoolean(clearCookies, "clearCookies");
        out.writeBoolean(addedManually, "addedManually");
        out.writeBoolean(identifier != null, "hasIdentifier");
        if (identifier != null) {
            identifier.writeOn(out);
        }
        out.startList("items", items.length);
        for (int i = 0; i < items.length; i++) {
            out.prepareForListItem();
            items[i].writeOn(out, false);
        }
        out.endList();
        AuxDataHelper.writeAuxData(out, data);
        out.startList("children", children.size());
        for (Iterator<BrowserItem> it = children.iterator(); it.hasNext();) {
            out.prepareForListItem();
            it.next().writeOn(out);
        }
        out.endList();
    }

    /**
     * Reads a tree written by writeOn; its steps are resolved later by resolve.
     */
    public static BrowserItem readFrom(SerializationInput in, Branch parentBranch)
            throws IOException, ClassNotFoundException
    {
        WebProject project = (WebProject)BranchUtil.getBranch(parentBranch, WebProject.class);
        return readFrom(in, project);
    }

    /**
     * Reads a tree written by writeOn and resolves it against the project.
     */
    public static BrowserItem readFrom(SerializationInput in, WebProject project)
            throws IOException, ClassNotFoundException
    {
        BrowserItem bi = read(in, null);
        if (project != null && bi.resolve(project)) {
            bi.repair();
        }
        return bi;
    }

    private static BrowserItem read(SerializationInput in, BrowserItem parent)
            throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        BrowserItem bi = new BrowserItem();
        bi.parent = parent;
        bi.uniqueId = in.readInt("uniqueId");
        bi.description = in.readUTF("description");
        bi.prs = in.readUTF("prs");
        bi.clearCookies = in.readBoolean("clearCookies");
        bi.addedManually = in.readBoolean("addedManually");
        if (in.readBoolean("hasIdentifier")) {
            bi.identifier = LinkIdentifier.readFrom(in);
        }
        int size = in.startList("items");
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            bi.add(PathItem.readFrom(in, false, false));
        }
        in.endList();
        Hashtable<String, AuxData> map = new Hashtable<String, AuxData>();
        AuxDataHelper.readAuxData(in, map, null);
        bi.data.putAll(map);
        size = in.startList("children");
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            bi.children.add(read(in, bi));
        }
        in.endList();
        return bi;
    }

    //--- clipboard

    /**
     * Puts this path on the program's clipboard, where the Paths node's Paste finds it.
     */
    public void copyToClipboard()
    {
        App.getApp().setClipboard(new BrowserItemClipboardItem(this));
    }

    /**
     * The forms on the pages of the node's steps, each once.
     */
    public Vector getForms()
    {
        Vector forms = new Vector();
        for (int i = 0; i < items.length; i++) {
            FormData fd = getFormData(items[i]);
            for (Iterator it = fd == null ? null : fd.iterator(); it != null && it.hasNext(); ) {
                Object form = it.next();
                if (!forms.contains(form)) {
                    forms.add(form);
                }
            }
        }
        return forms;
    }

    /**
     * The path on the program's clipboard, or null when it holds none.
     */
    public static BrowserItem getClipboardItem()
    {
        Transferable t = App.getApp().getClipboard();
        if (t instanceof BrowserItemClipboardItem) {
            return (BrowserItem)((BrowserItemClipboardItem)t).getClipboardItem();
        }
        return null;
    }
}
