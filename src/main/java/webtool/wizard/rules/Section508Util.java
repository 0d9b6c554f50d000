package webtool.wizard.rules;

import com.ellelia.api.Context;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.MiscError;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.wizard.RuleContext;
import webtool.wizard.RuleEnforcer;

/** Helper class for the 508 accessibility rules.
*/
public class Section508Util {
  private static final String NL_CURRENT_URL = "_current_url_tested";
  private static final String NL_CURRENT_ITEM = "_current_item_tested";

  public static boolean containsAcceptableDescription(BeginAnchor node, RuleContext context) {
    String bodyText = getBodyText(node);
    return isAcceptableDescription(bodyText, context);
  }

  /**
   * Acceptable means at least one letter or digit after trimming: "--" fails, " a " passes.
   * context is not read.
   */
  public static boolean isAcceptableDescription(String text, Context context) {
    char[]  textArray = text.trim().toCharArray();
    boolean foundLetterOrDigit = false;

    for (int idx = 0; idx < textArray.length && !foundLetterOrDigit; ++idx) {
      char c = textArray[idx];

      foundLetterOrDigit = Character.isLetter(c) || Character.isDigit(c);
    }

    return foundLetterOrDigit;
  }

  /*
  * Determines if the text retrieved from the node is considered meaningful
  * based on the sources in the file parameter.
  * @param fileName - the file to base our checks on
  * @param node - the node to retrieve text from
  * @param RuleContext - the context to get our file names from
  * @param blankIsMeaningless - whether or not blank text is meaningful
  */
  public static boolean isMeaningfulText(String filename, HTMLNode node, RuleContext context, boolean blankIsMeaningless) {
    String text = getBodyText(node);
    Vector<String> meaninglessText = getWordList(filename, context);
    return isMeaningfulText(meaninglessText, text, blankIsMeaningless);
  }

  /*
  * Determines if the text is considered meaningful based on the sources
  * in the file parameter.
  * @param fileName - the file to base our checks on
  * @param String - the text to check
  * @param RuleContext - the context to get our file names from
  * @param blankIsMeaningless - whether or not blank text is meaningful
  */
  public static boolean isMeaningfulText(String filename, String text, RuleContext context, boolean blankIsMeaningless) {
    Vector<String> meaninglessText = getWordList(filename, context);
    return isMeaningfulText(meaninglessText, text, blankIsMeaningless);
  }

  /*
  * Determines if the text is considered meaningful based on the sources
  * in the file parameter.
  * @param meaninglessText - the list of meaningless text
  * @param text - the text to check
  * @param blankIsMeaningless - whether or not blank text is meaningful
  */
  public static boolean isMeaningfulText(Vector<String> meaninglessText, String text, boolean blankIsMeaningless) {
    boolean ret = true;

    // The text is lowercased and trimmed, but list entries are compared as stored, so an entry
    // containing capitals never matches.
    text = text.toLowerCase().trim();
    // When blankIsMeaningless is false, empty text is meaningful unless the list holds an empty
    // line.
    if (text.length() == 0 && blankIsMeaningless) {
      ret = false;
    } else {
      for (Iterator<String> it = meaninglessText.iterator(); it.hasNext() && ret;) {
        String next = it.next();
        ret = !text.equals(next);
      }
    }

    return ret;
  }

  public static String getBodyText(HTMLNode node) {
    return getBodyText(node, true);
  }
  
  public static String getBodyText(HTMLNode node, boolean appendAlt) {
    return RuleUtil.getBodyText(node, appendAlt);
  }

  /*
  * Retrieves a vector of text which will be used when
  * checking the meaningfulness of text.
  */
  public static Vector<String> getWordList(String filename, RuleContext context) {
    BufferedReader reader;
    String currentWord;
    Vector<String> list = null;

    Context parent = context.getParentContext();
    if (parent != null) {
      String key = filename;
      list = (Vector) parent.get(key);
      if (list == null) {
        list = new Vector<String>();
        final String NL_RULES = "rules" + File.separator;
        // The install root is joined with no separator, so it must end with one for the path to
        // land in its rules folder.
        filename = WebtoolApp.getInstallRoot() + NL_RULES + filename;
        File file = new File(filename);
        reader = null;
        try {
          reader = new BufferedReader(new FileReader(file));
          currentWord = reader.readLine();

          while (currentWord != null) {
            list.add(currentWord);
            currentWord = reader.readLine();
          }
          parent.put(key, list);
        } catch (IOException ioe) {
          MiscError error =
            new MiscError(null, -1, WebtoolConstants.get("there.was.an.error"), ioe.getMessage(), null);
          context.getGenericEnforcer().report(error);
          AppLogger.logException(ioe);
        } finally {
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException e) {
              AppLogger.logException(e);
            }
          }
        }
      }
    } else {
      list = new Vector<String>();
    }

    return list;
  }

  /*
  * Determines whether or not the file being checked is the same file
  * that is being currently processed by the rule.
  */
  public static boolean isTestingSameFile(String key, RuleContext context) {
    // Same file means the same item and the same URL; the URL is compared only when the item check
    // passes.
    boolean isTestingSameFile = false;

    if (isTestingSameItem(key, context)) {
      isTestingSameFile = isTestingSameURL(key, context);
    }

    return isTestingSameFile;
  }

  /*
  * Sets the last tested URL and item so that whenever the 
  * file being checked can be compared to the URL and item
  * that was just processed.
  */
  public static void setPreviouslyTestedData(String key, RuleContext context) {
    // Stores the current URL and item under key-specific names; isTestingSameFile compares against
    // these. Without a parent context nothing is stored.
    setPreviouslyTestedURL(key, context);
    setPreviouslyTestedItem(key, context);
  }

  private static boolean isTestingSameURL(String key, RuleContext context) {
    String currentURL = context.getCurrentFile();
    String previousURL = getPreviouslyTestedURL(key, context);

    return StringUtil.equals(previousURL, currentURL);
  }

  /**
   * A missing previous or current item counts as the same item, so the URL comparison alone
   * decides.
   */
  private static boolean isTestingSameItem(String key, RuleContext context) {
    boolean isTestingSameItem = true;
    WebItem previousItem = getPreviouslyTestedItem(key, context);
    WebItem currentItem = getCurrentlyTestedItem(context);

    // There may be a case when the there is no previous item.  In this case
    // the default behavior is to assume that the user is testing the same
    // item to force the rule to be processed
    if (previousItem != null && currentItem != null) {
      isTestingSameItem = previousItem.equals(currentItem);
    }

    return isTestingSameItem;
  }

  public static String getPreviouslyTestedURL(String key, RuleContext context) {
    String previouslyTestedURL = null;

    // The suffix is appended to the caller's key, so different keys are tracked separately in the
    // shared parent context.
    String urlKey = key + NL_CURRENT_URL;
    Context parent = context.getParentContext();
    if (parent != null) {
      previouslyTestedURL = (String) parent.get(urlKey);
    }

    return previouslyTestedURL;
  }

  private static WebItem getPreviouslyTestedItem(String key, RuleContext context) {
    WebItem previouslyTestedItem = null;

    Context parent = context.getParentContext();
    if (parent != null) {
      String itemKey = key + NL_CURRENT_ITEM;
      previouslyTestedItem = (WebItem) parent.get(itemKey);
    }

    return previouslyTestedItem;
  }

  private static void setPreviouslyTestedURL(String key, RuleContext context) {
    Context parent = context.getParentContext();
    if (parent != null) {
      String urlKey = key + NL_CURRENT_URL;
      String currentURL = context.getCurrentFile();
      parent.put(urlKey, currentURL);
    }
  }

  private static void setPreviouslyTestedItem(String key, RuleContext context) {
    Context parent = context.getParentContext();
    if (parent != null) {
      String itemKey = key + NL_CURRENT_ITEM;
      WebItem currentItem = getCurrentlyTestedItem(context);
      parent.put(itemKey, currentItem);
    }
  }

  /**
   * Null when the enforcer has no current page.
   */
  private static WebItem getCurrentlyTestedItem(RuleContext context) {
    RuleEnforcer enforcer = context.getRuleEnforcer();
    WebItemReference currentItemReference = enforcer.currPage();
    WebItem currentItem = null;
    if (currentItemReference != null) {
      currentItem = currentItemReference.getWebItem();
    }
    return currentItem;
  }
}
