/*
 * Declares a table-shaped traffic model, set up from a tool string and then read as named columns
 * and string rows.
 */
package webtool.traffic;

import java.util.Collection;

public interface TableTrafficModel {

    public boolean initialize(String toolString);
    
    public int getColumnCount();
    
    public String getColumnName(int i);

    public int getRowCount();

    public Collection<String> getRow(int i);


}
