package webtool.environment;

import com.ellelia.util.UniqueNameProvider;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentUtil {
  public static final String NL_UNDERSCORE = "_";
  /**
   * Returns a name based on the preferred name that is guaranteed not to be included
   * in the names provided via envPro.<i>getVariableNames()</i> and envConfig.<i>
   * getAllVariableNames()</i>. <i>envConfig</i> can be null.
   *
   * @param preferredName
   * @param envPro
   * @param envConfig
   * @return the unique name
   */
  public static String getUniqueName( String preferredName,
                                   EnvironmentVariableProvider envPro,
                                   EnvironmentConfiguration envConfig){
    // Names already used by the configuration and the provider are avoided, with "_" passed as the
    // separator.
    return UniqueNameProvider.getUniqueName( preferredName,
                                             getExistingNames( envPro, envConfig),
                                             NL_UNDERSCORE);

  }

  private static List getExistingNames( EnvironmentVariableProvider envPro,
                                        EnvironmentConfiguration envConfig){
    ArrayList ret = new ArrayList();
    // envConfig may be null; then only the provider's names are checked.
    if( envConfig != null)
      ret.addAll( envConfig.getAllVariableNames());
    // envPro is required; a null provider fails here.
    ret.addAll( envPro.getVariableNames());
    return ret;
  }

}
