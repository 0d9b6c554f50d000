package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.file.Difference;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorContextSourceRange;
import webtool.path.PathItem;
import webtool.site.WebItem;
import webtool.site.WebItemReference;

/**
 * An error context representing a regression error. Note that this is
 * <u>not</u> the same as a regression difference.
 */

public class RegressionError extends ErrorContext {
   private static final String STR_REGRESSION_ERROR;
   private static final String STR_REGRESSION_ERRORS;
   private static final String STR_REGRESSION_RESULTS;

   /**
    * The file version
    */

   private static final byte VERSION=2;

   /**
   * Any differences that this error contains.
    */

   private Vector differences=null;

   static {
      STR_REGRESSION_ERROR=WebtoolConstants.get("regression.error");
      STR_REGRESSION_ERRORS=WebtoolConstants.get("regression.errors");
      STR_REGRESSION_RESULTS=WebtoolConstants.get("regression.results2");
   }

   /**
    * Creates a regression error for loading.
    */

   public RegressionError () {
   }

   /**
    * Creates a regression error that points to one line.
    * @param ref The page.
    * @param line The line number.
    */

   public RegressionError (WebItemReference ref,int line) {
      // Single-line error with stamp 0 and no differences.
      this(ref,new ErrorContextSourceRange(line),0,null);
   }

   /**
    * Creates a regression error that aggregates certain differences on
    * a given page.
    * @param ref The page.
    * @param range The ranges of lines to associate with this error
    * context.
    * @param stamp The regression test's timestamp when this object was
    * created.
    * @param diffs The differences.
    */

   public RegressionError (WebItemReference ref,ErrorContextSourceRange range,long stamp,Vector diffs) {
      super(ref,range,stamp);
      this.differences=diffs;
   }

   /**
    * Returns a message suitable for use as the main error message.
    * @return The message.
    */

   public String getMessage() {
      return STR_REGRESSION_ERROR;
   }

   /**
    * Returns the class ID for regression errors
    * @return The ID.
    */

   public int getID() {
      return REGRESS_ID;
   }

   /**
    * Returns any appropriate HTML file name to show as a help topic
    * for this error.
    * @return The file name.
    */

   public String getHelp() {
      return "regerr.htm";
   }

   /**
    * Returns the class label to show in the UI for groups of this type.
    * This should be a plural form.
    * @return The label.
    */

   public String getLabel() {
      return STR_REGRESSION_ERRORS;
   }

   /**
    * Compares this regression error to another error context.
    */

   public int compareTo(ErrorContext e) {
      // All regression errors compare equal to one another. Other kinds are ordered by the
      // difference of class IDs.
      if (!(e instanceof RegressionError)) return e.getID()-getID();
      return 0;
   }

   /**
    * Reads this error context.
    */

   protected void readExternal(ErrorContextLoader loader,SerializationInput in) throws IOException,ClassNotFoundException {
      final byte version=in.readByteVersion();
      // Versions 1 and 2 are readable. A version 1 record carries no difference list, so
      // differences stays null.
      if ((version<1) || (version>2)) throw new UnsupportedVersion(version);
      super.readExternal(loader,in);
      switch (version) {
         case 1: break;
         case 2:
            int k=in.readInt("differencesSize");
            // A count of zero leaves differences null. writeExternal writes 0 for a null list, so
            // an empty list also reads back as null.
            if (k>0) {
               differences=new Vector();
               for (; k>0; k--) differences.add(Difference.readFrom(in));
            }
            break;
         default: throw new UnsupportedVersion(version);
      }
   }

   /**
    * Writes this error context.
    */

   protected void writeExternal(SerializationOutput out,StrCacheWriter scw) throws IOException {
      out.writeByteVersion(VERSION);
      super.writeExternal(out,scw);
      // Layout after the version byte and superclass data is the count followed by each
      // Difference, which readExternal reads in the same order.
      if (differences!=null) {
         out.writeInt(differences.size(),"differencesSize");
         for (Iterator it=differences.iterator(); it.hasNext(); ) ((Difference)it.next()).writeOn(out);
      } else out.writeInt(0,"differencesSize");
   }

   /**
    * Does nothing for plain regression errors.
    */

   protected void copyFrom(ErrorContext error) {
   }


   /**
    * Adds any available menu items to a menu.
    * @param menu The menu to add the items to.
    * @return <code>true</code> if the menu is to be posted, <code>false</code>
    * otherwise.
    */

   public boolean addMenu(JPopupMenu menu) {
      // The results item is added only when the referring page is a PathItem with regression info
      // and at least one difference. true is returned either way.
      super.addMenu(menu);
      final PathItem pi;
      WebItemReference ref=getReferringPage();
      WebItem wi=(ref!=null?ref.getWebItem():null);
      if (wi instanceof PathItem) pi=(PathItem)wi;
      else return true;
      final RegressionInfo info=RegressionInfo.getInfo(pi,false);
      if ((info!=null) && (differences!=null) && (differences.size()>0)) {
         JMenuItem item=new JMenuItem(STR_REGRESSION_RESULTS);
         item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               new RegressionDiffDialog(pi,info,differences);
            }
         });
         item.setEnabled(!App.isAppLocked());
         menu.add(item);
      }
      return true;
   }

   /**
    * When activated, a regression test error shows all regression
    * results of a regression test.
    */

   public void doActivate() {
      // Does the same as the results menu item. Nothing happens while the app is locked, when the
      // page is not a PathItem, or when no differences are held.
      if (!App.isAppLocked()) {
         WebItemReference ref=getReferringPage();
         WebItem wi=(ref!=null?ref.getWebItem():null);
         if (wi instanceof PathItem) {
            PathItem pi=(PathItem)wi;
            RegressionInfo info=RegressionInfo.getInfo(pi,false);
            if ((info!=null) && (differences!=null) && (differences.size()>0)) {
               new RegressionDiffDialog(pi,info,differences);
            }
         }
     }
   }
}
