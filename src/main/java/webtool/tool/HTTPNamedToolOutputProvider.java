/*
 * NamedToolOutputProvider that narrows the offered outputs to a fixed set of tool classes plus one
 * class given only by its name. The narrowing is done by a transient OutputProviderFilter that
 * every constructor rebuilds through initFilter. getPossibleOutputs passes the superclass's
 * descriptors through that filter. setFilter can replace the filter, or remove it by passing null.
 * Serialization writes an int version ahead of the superclass state.
 */
package webtool.tool;

import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.OutputProviderFilter;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.diff.DiffTool;
import webtool.editor.Edit;
import webtool.scripting.MethodTool;

public class HTTPNamedToolOutputProvider extends NamedToolOutputProvider {
    private static final String NL_WEBTOOL_SOAP_HEADERTODATASOURCE =
      "webtool.soap.HeaderToDataSource";

    private static final int     VERSION = 1;
    /**
     * Transient, so the filter is not part of the serialized form; it comes only from initFilter
     * or setFilter.
     */
    private transient OutputProviderFilter filter;

    public HTTPNamedToolOutputProvider() {
        super();
        initFilter();
    }

    public HTTPNamedToolOutputProvider(final String name) {
        super(name);
        initFilter();
    }

    public HTTPNamedToolOutputProvider(final String name,
               final Branch parent) {
        super(name, parent);
        initFilter();
    }

    public HTTPNamedToolOutputProvider(final String name,
               final String menuName,
             final Branch parent) {
        super(name, menuName, parent);
        initFilter();
    }
    
    private void initFilter() {
        filter = new OutputProviderFilter();
        filter.addValidClass(DiffTool.class);
        filter.addValidClass(WildCardFileWriter.class);
        filter.addValidClass(MethodTool.class);
        filter.addValidClass(Edit.class);
        filter.addValidClass(BrowserTool.class);
        // The SOAP class is registered by name string, so this code does not reference that class
        // directly.
        filter.addValidClassName(NL_WEBTOOL_SOAP_HEADERTODATASOURCE);
        filter.addValidClass(TextDataBankTool.class);
    }
    
    /**
     * Copies the name, menu name, parent branch and every output tool of the given provider. The
     * filter is newly built rather than taken from ntop.
     */
    public HTTPNamedToolOutputProvider(NamedToolOutputProvider ntop) {
        super(ntop.getOutputProviderName(), ntop.getOutputProviderMenuName(),
                ntop.getParentBranch());
        for (Iterator it = ntop.getOutputs(); it.hasNext();)
            outputTools.add((Tool) it.next());
        initFilter();
    }

    /* (non-Javadoc)
     * @see com.ellelia.tool.NamedToolOutputProvider#getPossibleOutputs(java.util.Vector)
     */
    public Iterator getPossibleOutputs(Vector currentOutputs) {
        // Descriptors the filter rejects are skipped, and a null filter lets all of them through.
        // The result iterates over a new Vector.
        Iterator it = super.getPossibleOutputs(currentOutputs);
        Vector ret = new Vector();
        while(it.hasNext()) {
            ToolDescriptor td = (ToolDescriptor)it.next();
            if (filter != null) {
                if (!filter.allowsOutput(td))
                    continue;
            }
            ret.add(td);
        }
        return ret.iterator();
    }

    public void setFilter(OutputProviderFilter filter) {
        this.filter = filter;
    }


    public void readExternal(SerializationInput in) throws
      ClassNotFoundException, IOException {
      // This class uses an int version, unlike the byte versions of the tools above, and it must
      // match writeIntVersion. Any version other than 1 throws before the superclass data is read.
      int ver = in.readIntVersion();
      switch (ver) {
        case 1:
          // current version
          break;
        default:
          throw new UnsupportedVersion(ver);
      }

      super.readExternal(in);

      switch (ver) {
        case 1:
          // current version
          break;
        default:
          throw new UnsupportedVersion(ver);
      }
    }

    public void writeExternal(SerializationOutput out) throws IOException {
      out.writeIntVersion(VERSION);
      super.writeExternal(out);
    }
}
