/*
 * A dynamic web item fetched through a script URL with an argument string and possibly post data.
 * open and getReader serve cached content when present; otherwise they open the URL through the
 * owning site, apply auto refresh and may store extra data in an error-output context. Arguments
 * are parsed lazily and kept in argVars; getImportantArgs drops those the site treats as
 * transient, and isDuplicate compares that string for items under the same static item. Only
 * version 8 can be read, and cache streams carry no version byte on either side.
 */
package webtool.site;

import com.ellelia.app.ObsoleteVersion;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.swing.JPopupMenu;

import webtool.app.WebtoolApp;
import webtool.data.ArgumentVariable;
import webtool.gui.IdentifiableErrorSourceContainer;
import webtool.gui.WebtoolConsole;
import webtool.tool.ErrorOutputBatchContext;

/** Represents a web item retrieved by a script. */
public final class ScriptItem extends DynamicItem implements IdentifiableErrorSource {

    private static final int VERSION = 8;
    /**
     * Parsed lazily from args by getArgs or getImportantArgs and kept; not serialized, so it is
     * rebuilt after reading.
     */
    private transient ArgumentVariable[] argVars = null;

    public ScriptItem() {
    }

    public ScriptItem(StaticItem item, String args){
        super(item);
        // args is a superclass field, parsed only on demand.
        this.args = args;
    }

    @Override
    public InputStreamConnection open(BatchContext bc) throws IOException, InterruptedException{
        // Cached content wins; the network is used only when no cache stream exists.
        InputStream in = getCache();
        if (in != null){
            return new InputStreamConnection(in);
        }
        URL url = new URL(getURL());
        URLConnectionHandle handle = item.getSite().openURL(url, getPostBytes());
        autoRefresh(handle);
        // Extra binary data from the connection is stored only when storeExtraData is set and the
        // context is an ErrorOutputBatchContext.
        if (storeExtraData && bc instanceof ErrorOutputBatchContext) {
            ((ErrorOutputBatchContext) bc).storeData(this, handle.getExtraBinaryData());
        }
        return URLUtil.createInputStreamConnection(handle);
    }

    @Override
    public Reader getReader(BatchContext bc) throws IOException, InterruptedException{
        Reader reader = getCacheReader();
        if (reader != null){
            return reader;
        }
        URL url = new URL(getURL());
        URLConnectionHandle handle = item.getSite().openURL(url, getPostBytes());
        autoRefresh(handle);

        if (storeExtraData && bc instanceof ErrorOutputBatchContext) {
            ((ErrorOutputBatchContext) bc).storeData(this, handle.getExtraBinaryData());
        }

        return URLUtil.createReader(handle);
    }

    @Override
    public String toString(){
        if (item == null){
            // With no parent static item the script ID is used in place of the full description.
            return shortName();
        }
        return super.toString();
    }

    @Override
    public final String shortName(){
        return getScriptID();
    }

    @Override
    public String getName(){
        if (item == null){
            return shortName();
        }
        return super.getName();
    }

    /**
     * Wraps the data in class markers so readFrom reads it back in the same order.
     */
    public final void writeOn(SerializationOutput out, boolean cache) throws IOException{
        out.startClass(this);
        writeExternal(out, cache);
        out.endClass();
    }

  public static ScriptItem readFrom(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException{
        ScriptItem si = new ScriptItem();
        in.startClass();
        si.readExternal(in, cache);
        in.endClass();
        return si;
    }

  @Override
  public void writeExternal(SerializationOutput out, boolean cache) throws IOException{
        // In cache mode no version byte is written, and readExternal assumes VERSION without
        // reading one, so both sides must stay in step.
        if (!cache){
            out.writeByteVersion(VERSION);
        }
        super.writeExternal(out, cache);
    }

    @Override
    public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException{
        int version = cache ? VERSION : in.readByteVersion();
        // Versions 1 to 7 raise ObsoleteVersion; any other value except 8 raises
        // UnsupportedVersion.
        if (version < 8 || version > 8) {
            if (1 <= version && version <= 7) {
                throw new ObsoleteVersion(version);
            }
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in, cache);
        switch(version){
        case 8:
            break;
        default:
            throw new UnsupportedVersion(version);
        }
        return version;
    }

    public ArgumentVariable[] getArgs(){
        if (argVars == null){
            // The parsed array is kept and returned on later calls without parsing again.
            argVars = ArgumentVariable.parseArgs(args);
        }
        return argVars;
    }

    /** Returns the important arguments, without transient arguments. */
    public String getImportantArgs(){
        if (argVars == null){
            argVars = ArgumentVariable.parseArgs(args);
            // A null parse result leaves argVars null, so the next call parses again.
            if (argVars == null){
                return "";
            }
        }
        if (argVars.length == 0){
            return "";
        }

        WebSite site = item.getSite();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < argVars.length; i++){
            // Each non-transient argument is appended with a trailing "&"; with arguments a and b
            // where only b is transient for this site and item, the result is a's string form
            // followed by "&".
            if (!isTransient(site, item, argVars[i].getName())){
                sb.append(argVars[i].toString()+"&");
            }
        }
        return sb.toString();
    }

    /** Constructs a popup menu for this item or a batch of items.
     * @param popup a menu to construct.
     * @param usable a Tool or BatchUsable to test this web item.
     * @return a menu for this web item
     */
    @Override
    public JPopupMenu standardPopup(JPopupMenu popup, ToolUsable usable){
        return standardPopup(popup, usable, false);
    }

    /** @return true iff the values of important arguments and post data for
     * two ScriptItems are the same.
     */
    public boolean isDuplicate(ScriptItem si){
        // The parent static items are compared by reference, not with equals.
        if (this.item != si.getItem()){
            return false;
        }

        if (!this.getImportantArgs().equals(si.getImportantArgs())){
            return false;
        }

        // Last, post data is compared through samePostArgs, which also receives the item.
        return samePostArgs(this.item, this.getPostData(), si.getPostData());
    }

    @Override
    public IdentifiableErrorSourceContainer getContainer() {
        WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
        // Null when the application has no console.
        return console == null ? null : console.getSiteTree();
    }

    @Override
    public IdentifiableErrorSource getActualSource() {
        return this;
    }
}
