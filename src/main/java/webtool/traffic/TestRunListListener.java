package webtool.traffic;

import javax.swing.JList;

/**
 * Listens to list selections in TestRunControl
 */
public interface TestRunListListener {
    /**
     * Called with the list when it is added and again on each new data source row selection.
     */
    public void listSelectionChanged(JList list);
}
