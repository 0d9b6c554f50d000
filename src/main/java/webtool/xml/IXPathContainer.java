package webtool.xml;

import com.ellelia.util.Branch;

import java.util.List;
import java.util.Set;

import webtool.data.WritableColumn;
import webtool.traffic.Message;

/**
 * XMLPath holders contain paths for filtering and altering XML messages.
 * 
 */
public interface IXPathContainer
    extends Branch
{
    /**
     * Get the number of paths currently selected for extraction
     * @return number of paths
     */
    int getExtractPathsSize();

    /**
     * Get a particular filtering path
     * @param i path index
     * @return the filtering path at position <code>i</code>
     */
    SelectedXPath getSelectedXPath(int i);

    /**
     * Get a particular configurable column to be used as destination path and value extraction. 
     * @param index 0 based index of columns
     * @return column at selected <code>index</code>
     */
    WritableColumn getWritableColumn(int index);

    /**
     * Get a listing of the currently used configurable column names.
     * @return configurable column names
     */
    Set<String> getWritableColumnNames();

    /**
     * @return Number of paths selected for alteration
     */
    int getAlterPathsSize();

    /**
     * Get a particular alteration path
     * @param i path index
     * @return the alteration path at position <code>i</code>
     */
    SelectedAlterXPath getSelectedAlterXPath(int i);
    
    /**
     * Get the message, currently supported in the form of an XML message
     * @return current xml message
     */
    Message getXMLMessage();
    
    /**
     * @return <code>true</code> if alteration is allowed
     */
    boolean getAllowAlteration();
    
    /**
     * Set selected filtering paths
     * @param paths new filtering path list
     */
    void setSelectedXPaths(List<SelectedXPath> paths);
    
    /**
     * Set selected alteration paths
     * @param paths new alteration path list
     */
    void setSelectedAlterXPaths(List<SelectedAlterXPath> paths);
}
