/*
 * Looks a variable up first in the application context and, only if that gives null, in the
 * current environment configuration for the given branch; returns null when neither has it.
 */
package webtool.environment;

import com.ellelia.app.App;
import com.ellelia.util.Branch;
import com.ellelia.util.VariableResolver;

public class StaticVariableResolver implements VariableResolver {

  @Override
  public Object getValue( String variable, Branch parent) {
    return getStaticValue( variable, parent);
  }

  public static Object getStaticValue( String variable, Branch parent) {
    Object ret = null;

    ret = App.getAppContext().get( variable);
  
    if( ret == null) {
      EnvironmentConfiguration ec = EnvironmentConfiguration.getCurrentConfiguration( parent);
      if( ec != null) {
        ret = ec.getValue( variable, parent);
      }
    }
    return ret;
  }

}
