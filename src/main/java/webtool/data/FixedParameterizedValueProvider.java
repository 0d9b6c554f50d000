/*
 * Contract for a value source that works in one of three modes, with getMode and setMode using the
 * FIXED, SCRIPT and PARAMETERIZED constants alongside a fixed value and a column name.
 */
package webtool.data;

import com.ellelia.scripting.UserMethodProvider;

public interface FixedParameterizedValueProvider extends UserMethodProvider {
   
   public static final int FIXED = 0;
   public static final int SCRIPT = 1;
   public static final int PARAMETERIZED = 2; 
   
   public void setValue(String value);
   
   public String getValue();
   
   public void setColumnName(String columnName);
   
   public String getColumnName();
   
   public int getMode();
   
   public void setMode(int mode);
   
}
