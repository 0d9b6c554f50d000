package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.Context;

import java.util.Hashtable;

import webtool.wizard.RuleContext;

/**
 * Class containing utility methods for the form label rules. Defines two static methods,
 * collectLabelNames and isExistentLabel, which can be used from within the rule descriptor file.
 */
public class Form {

  private static final String LABEL_LIST = "labelList";

   private static final String FILE_KEY = "form";

  /**
   * Collects the names of labels. The label name is taken from the parameter <code>id</code> and
   * stored in a hashtable in the parent context as key. The collected names are discarded when a
   * different file is being tested.
   *
   * @return always <code>false</code>
   */
  public static boolean collectLabelNames(String id, RuleContext context) {

    Context parentCtx = context.getParentContext();

    if (parentCtx != null) {

      Hashtable<String, Object> ids =
          (Hashtable) parentCtx.get(LABEL_LIST);

      if (!Section508Util.isTestingSameFile(FILE_KEY, context)) {

        ids = null;
        Section508Util.setPreviouslyTestedData(FILE_KEY, context);
      }

      if (ids == null) {

        ids = new Hashtable<String, Object>();
        parentCtx.put(LABEL_LIST,ids);
      }

      if (id != null) {
        ids.put(id,new Object());
      }
    }

    return false;
  }

  /**
   * Checks whether a label with the given name has been collected for the file currently being
   * tested.
   *
   * @param key The name with which to search.
   * @param context Rule context.
   * @return <code>true</code> If the <code>key</code> was found.
   */
  public static boolean isExistentLabel(String key, RuleContext context) {

    boolean exist = false;
    Context parentCtx = context.getParentContext();

    if (parentCtx != null) {

      Hashtable<String, Object> ids =
          (Hashtable) parentCtx.get(LABEL_LIST);

      if (Section508Util.isTestingSameFile(FILE_KEY, context) && (ids != null) && (key != null)) {
        exist = (ids.get(key) != null);
      }
    }

    return exist;
  }
}
