package webtool.test;

import com.ellelia.data.DataSource;
import com.ellelia.util.ClipboardItem;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

/**
 * Class <code>DataSourceClipboardItem</code> is a wrapper of DataSource for
 * clipboard operations.
 *
 */
public class DataSourceClipboardItem extends ClipboardItem {
    private static final String NL_PARA_SOFT_DATA_SOURCE = "ParaSoft Data Source"; //$NON-NLS-1$

    /**
     * Public constructor to ensure we can serialize this Object.
     */
    public DataSourceClipboardItem() {
        // Contents stay null until readExternal fills them. writeExternal needs a DataSource
        // there.
        this(null);
    }

    public DataSourceClipboardItem(DataSource ds) {
        contents = ds;
        fillFlavors();
    }

    /**
     * @see com.ellelia.util.ClipboardItem#fillFlavors()
     */
    protected void fillFlavors() {
        flavors = new DataFlavor[] { new DataFlavor(
                DataSourceClipboardItem.class, NL_PARA_SOFT_DATA_SOURCE)};
    }

    /**
     * Reads this Object from a serialized state, using the currently open
     * test as the owner of the DataSource.
     */
    public void readExternal(SerializationInput in) 
        throws IOException, ClassNotFoundException {
        // The owner is whichever test is open when this is read, not necessarily the test it was
        // copied from.
        contents = DataSource.readFrom(in, TestOpenUtil.getOpenTest());
    }

    /**
     * Writes this Object.
     */
    public void writeExternal(SerializationOutput out) throws IOException {
        DataSource ds = (DataSource) contents;
        ds.writeOn(out);
    }

}
