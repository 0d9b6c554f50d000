package webtool.wizard;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.util.BaseLocation;

import java.io.File;

import wizard.rule.Rule;

/**
 * Finds the built-in rules, which ship in the rules folder of the installation.
 */
public class GenericEnforcerRuleLocationHelper {

  private static final String NL_RULES = "rules";

  public String getBuiltInRulesDir() {
    return new File(App.getInstallRoot(), NL_RULES).getPath();
  }

  /**
   * The rule file named after the id, searched at any depth below the built-in rules folder; null if there is none.
   */
  public BaseLocation getBuiltInRuleLocation(String ruleId) {
    File file = find(new File(getBuiltInRulesDir()), ruleId + Rule.EXTENSION);
    return file == null ? null : new BaseFile(file);
  }

  private static File find(File dir, String name) {
    File[] files = dir.listFiles();
    if (files == null)
      return null;
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        File found = find(files[i], name);
        if (found != null)
          return found;
      } else if (files[i].getName().equals(name))
        return files[i];
    }
    return null;
  }
}
