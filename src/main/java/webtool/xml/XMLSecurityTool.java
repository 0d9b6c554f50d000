/*
 * Abstract base for XML security tools that selects document elements by XPath and works with key
 * stores. It converts selections between SelectedXPath, which uses XPathAdder target constants,
 * and ElementSelection entries held in the element selection data. Key store lookups and additions
 * go to the nearest enclosing KeyStoreDataOwner found through BranchUtil. Renames are pushed to
 * every KeyStoreDataUser among the outputs. Subclasses supply the key store name and the output
 * providers. An editable, tree-only XML message holds the text set through setXMLText.
 */
package webtool.xml;

import com.ellelia.data.DataSource;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.StringUtil;

import java.security.KeyStoreException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.WritableColumn;
import webtool.mime.MIMEType;
import webtool.security.KeyStoreData;
import webtool.security.KeyStoreDataOwner;
import webtool.security.KeyStoreDataProvider;
import webtool.security.KeyStoreDataUser;
import webtool.security.KeyStoreDataUtil;
import webtool.tool.WebTool;
import webtool.traffic.Message;
import webtool.xml.encryption.ElementSelection;
import webtool.xml.encryption.ElementSelectionData;

abstract public class XMLSecurityTool extends WebTool implements ElementSelectionProvider, KeyStoreDataProvider
{
    private static final String STR_NO_KEY_STORE_IS_VISIBLE =
        WebtoolConstants.get("no.key.store.is.visible");
    private static final String STR_COULD_NOT_FIND =
        WebtoolConstants.get("could.not.find.key");
    
    public XMLSecurityTool(String name, String icon)
    {
        super(name, icon);
        // Builds the XML message during construction, so getXMLMessage returns a configured
        // message before any subclass code runs.
        initXMLMessage();
    }
    
    /**
     * Alteration is not offered: no alter paths, no alter XPaths and no writable columns. Only
     * extract paths are exposed, and they are backed by the element selection data.
     */
    public boolean getAllowAlteration()
    {
        return false;
    }
    public int getAlterPathsSize()
    {
        return 0;
    }
    public int getExtractPathsSize()
    {
        return getElementData().size();
    }
    public SelectedAlterXPath getSelectedAlterXPath(int index)
    {
        return null;
    }
    /**
     * The index addresses the element selection data. Its stored target is converted by getTarget,
     * so a CONTENT selection comes back as XPathAdder.CONTENT_ONLY.
     */
    public SelectedXPath getSelectedXPath(int index)
    {
        ElementSelectionData data = getElementData();

        String xPath = data.getXPath(index);
        int target = getTarget(data, index);
        
        return new SelectedXPath(xPath, target, 1);
    }
    public WritableColumn getWritableColumn(int index)
    {
        return null;
    }
    public Message getXMLMessage()
    {
        return xmlMessage;
    }
    public void setSelectedAlterXPaths(List<SelectedAlterXPath> xpaths)
    {
        // not implemented
    }
    /**
     * Replaces rather than merges: the data is cleared first, so a null or empty list leaves no
     * selections. Each target is converted through getTargetSpecifier.
     */
    public void setSelectedXPaths(List<SelectedXPath> xpaths)
    {
        ElementSelectionData data = getElementData();        
        data.clear();
        if (xpaths != null) {
            for (SelectedXPath xPath : xpaths) {
                ElementSelection s = new ElementSelection(getTargetSpecifier(xPath), xPath.getXPath());
                data.add(s);
            }
        }
    }
    /**
     * Maps ElementSelection.ELEMENT to ENTIRE_ELEMENT and CONTENT to CONTENT_ONLY. Any other
     * specifier is logged and falls back to ENTIRE_ELEMENT, so callers always get one of the two
     * XPathAdder values.
     */
    private int getTarget(ElementSelectionData data, int index)
    {
        int target = -1;
        int targetSpecifier = ElementSelection.getTargetSpecifier(data.getTarget(index));
        if (targetSpecifier == ElementSelection.ELEMENT)
            target = XPathAdder.ENTIRE_ELEMENT;
        else if (targetSpecifier == ElementSelection.CONTENT)
            target = XPathAdder.CONTENT_ONLY;
        else {
            Logger.getLogger().error("Unknown XPath target selected");
            target = XPathAdder.ENTIRE_ELEMENT;
        }
        return target;
    }
    /**
     * Inverse of getTarget. An unrecognised XPathAdder target is logged and stored as ELEMENT, so
     * a round trip turns unknown targets into whole-element selections.
     */
    private int getTargetSpecifier(SelectedXPath xPath)
    {
        int targetSpecifier = -1;
        int target = xPath.getTarget();
        if (target == XPathAdder.ENTIRE_ELEMENT)
            targetSpecifier = ElementSelection.ELEMENT;
        else if (target == XPathAdder.CONTENT_ONLY)
            targetSpecifier = ElementSelection.CONTENT;
        else {
            Logger.getLogger().error("Unknown XPath target selected");
            targetSpecifier = ElementSelection.ELEMENT;
        }
        return targetSpecifier;
    }
    /**
     * Subclass hooks: the key store name this tool refers to, and the providers whose outputs are
     * searched for key store users.
     */
    abstract public String getKeyStoreDataName();
    abstract public void setKeyStoreDataName(String newName);
    abstract public Iterator<OutputProvider> getOutputProviders();
    private void initXMLMessage()
    {
        // Starts as an empty, editable XML message with headers off, shown only as a tree, with
        // view index -1.
        xmlMessage = new Message(0, 1);
        xmlMessage.setContent("");
        xmlMessage.setEditable(true);
        xmlMessage.setHeadersAvailable(false);
        xmlMessage.setMimeType(MIMEType.TEXT_XML);
        xmlMessage.setSelectedViewIndex(-1);
        xmlMessage.setShowTreeOnly(true);
    }
    protected void setXMLText(String str)
    {
        // Null or blank text is ignored, so the message keeps its previous content. The view index
        // switch happens only when the current content is null or blank.
        if (StringUtil.hasContent(str)) {
            if (xmlMessage.getContent()==null || xmlMessage.getContent().trim().length()==0) {
                // Switch the view index away and back while the message is still empty
                xmlMessage.setSelectedViewIndex(1);
                xmlMessage.setSelectedViewIndex(-1);
            }
            xmlMessage.setContent(str);
        }
    }
    private Iterator<KeyStoreDataUser> getKeyStoreDataUsers()
    {
        // A HashSet collects the users, so an output reached through several providers is notified
        // once. Iteration order is not defined.
        Set<KeyStoreDataUser> set = new HashSet<KeyStoreDataUser>();
        
        for (Iterator<OutputProvider> ops=getOutputProviders(); ops.hasNext(); ) {
            OutputProvider op = ops.next();
            for (Iterator<?> it=op.getOutputs(); it.hasNext(); ) {
                Object output = it.next();
                if (output instanceof KeyStoreDataUser) {
                    set.add((KeyStoreDataUser)output);
                }
            }
        }
        
        return set.iterator();
    }
    
    public void keyStoreDataNameChanged(String oldName, String newName)
    {
        String keyStoreDataName = getKeyStoreDataName();
        // This tool's own name changes only when it referred to the old name. The rename is still
        // forwarded to every collected user whatever this tool used.
        if (StringUtil.equals(oldName, keyStoreDataName)) {
            setKeyStoreDataName(newName);
        }
        
        for (Iterator<KeyStoreDataUser> it=getKeyStoreDataUsers(); it.hasNext(); ) {
            KeyStoreDataUser user = it.next();
            user.keyStoreDataNameChanged(oldName, newName);
        }
    }
    
    public void addKeyStoreData(KeyStoreData data)
    {
        KeyStoreDataOwner owner =
            (KeyStoreDataOwner)BranchUtil.getBranch(this, KeyStoreDataOwner.class);
        
        // With no KeyStoreDataOwner above this tool, the data is dropped without notice.
        if (owner != null) {
            owner.addKeyStoreData(data);
        }
    }
    public SortedSet<String> getKeyStoreDatas()
    {
        // Returns null, not an empty set, when no owner is found, so callers must check for null.
        SortedSet<String> result = null;
        
        KeyStoreDataOwner owner =
            (KeyStoreDataOwner)BranchUtil.getBranch(this, KeyStoreDataOwner.class);
        
        if (owner != null) {
            result = owner.getKeyStoreDataNames();
        }
        return result;
    }
    public KeyStoreData getKeyStoreData(String name) throws KeyStoreException
    {
        KeyStoreData data = null;
        
        KeyStoreDataOwner owner =
            (KeyStoreDataOwner)BranchUtil.getBranch(this, KeyStoreDataOwner.class);
        
        if (owner != null) {
            data = owner.findBestKeyStoreData(name);
        }
        
        // Throws both when no owner exists and when the owner finds nothing. A null or empty name
        // gets the no-visible-key-store message; a name such as signing gets the could-not-find
        // text followed by "signing".
        if (data == null) {
            if (name==null || name.length()==0) {
                throw new KeyStoreException(STR_NO_KEY_STORE_IS_VISIBLE);
            } else {
                throw new KeyStoreException(STR_COULD_NOT_FIND+" "+"\""+name+"\".");
            }
        } else {
            return data;
        }
    }
    
    private Message xmlMessage;
    
    public boolean canAcceptDataSource()
    {
        return true;
    }
    public void addDataSources(TopBatchContext context)
    {
        // Registration order: key store sources first, then this tool's named source when it is in
        // use and resolves, then the used writable sources, and last whatever the superclass adds.
        KeyStoreDataUtil.addDataSources(this, context);

        String dataSourceName = getDataSourceName();
        if (dataSourceName != null) {
            if (isUsingDataSource()) {
                DataSource source = getDataSource(dataSourceName);
                if (source != null) {
                    context.addDataSource(source);
                }
            }
        }
        Vector<DataSource> writableDS = getUsedWritableDataSources();
        if (writableDS != null) {
            for (DataSource ds : writableDS)
                context.addDataSource(ds);
        }
        super.addDataSources(context);
    }

    public boolean directlyUsesDataSource(String name)
    {
        // True when the name equals this tool's source name while that source is in use, or when
        // the superclass reports direct use.
        if ((StringUtil.equals(name, getDataSourceName()) &&
            isUsingDataSource()) || (super.directlyUsesDataSource(name))) {
            return true;
        } else {
            return false;
        }
    }
}
