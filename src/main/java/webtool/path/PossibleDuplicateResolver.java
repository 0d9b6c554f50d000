package webtool.path;

import com.ellelia.app.App;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import webtool.browser.BrowserContext;
import webtool.path.gui.PossibleDuplicateDialog;
import webtool.site.StaticItem;

/***
 * Handles duplicate elements in a form.
 * @noextend This class is not intended to be extended by clients.
 */
public abstract class PossibleDuplicateResolver {
  /**
   * This maps each argument string to the potential path it came from, for findPotentialPath, and
   * holds only the most recent collection.
   */
  private Hashtable paths;
  
  public static boolean collectAll = false;

  public PossibleDuplicateResolver() {
    paths = new Hashtable();
  }

  protected final Hashtable collect(BrowserContext context) {
    if (collectAll) {
      // show the results with every single possible arg
      return collect(context, true);
    }
    else {
      // first try only collecting options with the right length for the given arg
      Hashtable hash = collect(context, false);

      // Anything recorded by the strict pass is discarded before the lenient pass refills the
      // table.
      if (hash.isEmpty()) {
        paths.clear();
        // fall back to collecting regardless of length
        hash = collect(context, true);
      }
      return hash;
    }
  }

  protected final Hashtable collect(BrowserContext context, boolean allowLengthMismatch) {
    Hashtable hash = new Hashtable();

    Iterator potentials = PathWalker.getPotentialPaths(context);
    while (potentials.hasNext()) {
      PotentialPath pp = (PotentialPath)potentials.next();

      Vector dup = getPossibleDuplicates(pp, allowLengthMismatch);
      if (dup != null) {
        String arg = pp.getArgs();
        // A later potential path with the same args replaces the earlier one here.
        paths.put(arg, pp);

        action(hash, arg, dup);
      }
    }
    return hash;
  }

  /**
   * Return null when pp has no possible duplicates; such paths are left out of both tables.
   */
  protected abstract Vector getPossibleDuplicates(PotentialPath pp, boolean allowLengthMismatch);

  // put the Vector in the hashtable; subclasses might process further
  protected void action(Hashtable hash, String arg, Vector dup) {
    hash.put(arg, dup);
  }
  
  public String resolveDuplicates(StaticItem item, BrowserContext context, String arg) {
    // discard old results in favor of new results
    paths.clear();

    return resolveDuplicates(item, collect(context), arg);
  }

  public PotentialPath findPotentialPath(String chosenArg) {
    PotentialPath path = null;
    if (chosenArg != null) {
      path = (PotentialPath)paths.get(chosenArg);
    }
    return path;
  }

  /**
   * Returns null without asking when the console is hidden or nothing was collected; otherwise
   * returns the argument chosen in the dialog.
   */
  public static String resolveDuplicates(StaticItem item, Hashtable hash, String arg) {
    if (App.showAppConsole() && !hash.isEmpty()) {
      PossibleDuplicateDialog pdd = new PossibleDuplicateDialog(item, hash, arg);
      return pdd.getChosenArg();
    }
    return null;
  }
}
