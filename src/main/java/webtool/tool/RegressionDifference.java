package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.file.Difference;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.IntegerUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;
import webtool.diff.DiffTool;
import webtool.diff.IgnoreDifference;
import webtool.diff.IgnoreDifferenceProvider;
import webtool.diff.IgnoreTextDifference;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.site.WebItemReference;

/**
 * A single regression difference, introduced whenever pages differ
 * from their controls. Occurs once per contiguous block of
 * differences.
 */
public class RegressionDifference extends RegressionError implements IgnoreDifferenceProvider {
   private static final String STR_ADDED_1_LINE;
   private static final String STR_DELETED_1_LINE;
   private static final String STR_VIEW_DETAILS;
   private static final String STR_REGRESSION_ERRORS;

   /**
    * The file version
    */

   private static final byte VERSION=1;

   /**
    * Difference on this page.
    */

   private Difference diff;
   /**
    * Not serialized, so it is null after loading; addMenu checks for that.
    */
   private transient IgnoreTextDifference textDifference;

   static {
      STR_ADDED_1_LINE=WebtoolConstants.get("added.1.line");
      STR_DELETED_1_LINE=WebtoolConstants.get("deleted.1.line");
      STR_VIEW_DETAILS=WebtoolConstants.get("view.details");
      STR_REGRESSION_ERRORS=WebtoolConstants.get("regression.errors");
   }

   /**
    * Constructs a regression difference for just loading.
    */

   public RegressionDifference () {
   }

   /**
    * Constructs a regression difference. Such an object will have
    * only one <code>Difference</code> on this page.
    * @param ref The page with the difference.
    * @param line The line number of the difference.
    * @param diff The Difference object with the difference detail.
    * @param tool Diff tool
    */

   public RegressionDifference (WebItemReference ref,int line,Difference diff, DiffTool tool) {
      // Passes no difference list to RegressionError. This object holds its single Difference in
      // diff.
      super(ref,line);
      this.diff=diff;
      this.textDifference = new IgnoreTextDifference(diff,tool);
   }

   /**
    * Returns a message suitable for use as the main error message.
    * @return The message.
    */

   public String getMessage () {
      // Worked examples: "5a6,8" gives 8-6+1 = 3 added lines, and "3,5d2" gives 5-3+1 = 3 deleted
      // lines, with the start read from the front of the type. Without a comma the count is one
      // line.
      String type=diff.getType(); int x=type.indexOf('a');
      if (x>0) {
         int y=type.indexOf(',');
         if (y>0) {
            int n=IntegerUtil.parseInt(type.substring(y+1))-IntegerUtil.parseInt(type.substring(x+1))+1;
            return WebtoolConstants.get("added.lines.compound",Integer.toString(n));
         }
         return STR_ADDED_1_LINE;
      }
      x=type.indexOf('d');
      if (x>0) {
         int y=type.indexOf(',');
         if (y>0) {
            int n=IntegerUtil.parseInt(type.substring(y+1))-IntegerUtil.parseInt(type)+1;
            return WebtoolConstants.get("deleted.lines.compound",Integer.toString(n));
         }
         return STR_DELETED_1_LINE;
      }
      // Anything else is treated as a change, so the type must contain 'c' here, otherwise
      // substring(0,-1) throws. For "3,5c4", before is 3 and after is 1, giving the
      // lines-into-line message.
      x=type.indexOf('c'); int before,after;
      String beforeRegion=type.substring(0,x),afterRegion=type.substring(x+1);
      int y=beforeRegion.indexOf(',');
      if (y>0) before=IntegerUtil.parseInt(beforeRegion.substring(y+1))-IntegerUtil.parseInt(beforeRegion)+1;
      else before=1;
      y=afterRegion.indexOf(',');
      if (y>0) after=IntegerUtil.parseInt(afterRegion.substring(y+1))-IntegerUtil.parseInt(afterRegion)+1;
      else after=1;
      // Equal counts use the form that takes a single number.
      if (before==after)
         if (after==1) return WebtoolConstants.get("changed.line",Integer.toString(before));
         else return WebtoolConstants.get("changed.lines",Integer.toString(before));
      if ((before!=1) && (after!=1)) return WebtoolConstants.get("changed.lines.into.lines",Integer.toString(before),Integer.toString(after));
      if ((before!=1) && (after==1)) return WebtoolConstants.get("changed.lines.into.line",Integer.toString(before),Integer.toString(after));
      if ((before==1) && (after!=1)) return WebtoolConstants.get("changed.line.into.lines",Integer.toString(before),Integer.toString(after));
      return WebtoolConstants.get("changed.line.into.line",Integer.toString(before),Integer.toString(after));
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
    * Compares this regression difference to the other.
    */

   public int compareTo(ErrorContext e) {
      // Other error kinds are ordered by class ID. Regression differences are ordered by their
      // type string compared as text, so "10a11" sorts before "2a3".
      if (!(e instanceof RegressionDifference)) return e.getID()-getID();
      return diff.getType().compareTo(((RegressionDifference)e).diff.getType());
   }

   /**
    * Reads this error context.
    */

   protected void readExternal(ErrorContextLoader loader,SerializationInput in) throws IOException,ClassNotFoundException {
      // Read order must match writeExternal: this class's version byte, then the superclass data,
      // then the Difference. Only version 1 is accepted.
      final byte version=in.readByteVersion();
      if ((version<VERSION) || (version>VERSION)) throw new UnsupportedVersion(version);
      super.readExternal(loader,in);
      switch (version) {
         case VERSION:
            diff=Difference.readFrom(in);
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
      diff.writeOn(out);
   }

   /**
    * Adds any available menu items to a menu.
    * @param menu The menu to add the items to.
    * @return <code>true</code> if the menu is to be posted, <code>false</code>
    * otherwise.
    */

   public boolean addMenu(JPopupMenu menu) {
         JMenuItem item = null;
         // The ignore item appears only when a text difference exists, which is never the case
         // after loading.
         if (textDifference != null && textDifference.hasDiffer()){
            item = new JMenuItem(textDifference.getName());
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   textDifference.ignoreDifference(null);
                }
            });
            item.setEnabled(!App.isAppLocked());
            menu.add(item);
         }
         // Always returns true, so the menu is posted even when no item is added here.
         super.addMenu(menu);
      return true;
   }

   /**
    * Adds the View Details menu option.
    */

   protected void addViewDetailsMenu(JPopupMenu menu) {
      JMenuItem item=new JMenuItem(STR_VIEW_DETAILS);
      item.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            AppLogger.showMessage(diff.getDetails(),-1);
         }
      });
      item.setEnabled(!App.isAppLocked());
      menu.add(item);
   }

   /**
    * Returns the details of this difference.
    */

   protected String getDetails() {
      return diff.getDetails();
   }

   /**
    * Tells whether the UI can suppress this regression error, or this
    * group of regression errors.
    * @return <code>true</code> if it is possible to suppress the error
    * or group of errors, and display mechanisms should show this.
    */

   public boolean showSuppressMenu() {
      // Regression differences never offer the suppress menu.
      return false;
   }


   /**
    * Double-clicking on a regression difference pops up a window with
    * the difference in it.
    */

   public void doActivate() {
      if (!App.isAppLocked()) AppLogger.showMessage(diff.getDetails(),-1);
   }

   /**
    * Copies the specified regression difference over this one in order
    * to keep everything in sync.
    * @param error The regression difference to copy.
    */

   public void copyFrom(ErrorContext error) {
      super.copyFrom(error);
      if (error instanceof RegressionDifference) {
         // Shares the other object's Difference and IgnoreTextDifference rather than copying them.
         // Other error kinds leave these fields unchanged.
         this.diff=((RegressionDifference)error).diff;
         this.textDifference = ((RegressionDifference)error).textDifference;
      }
   }

   /**
    * Returns the <code>Difference</code> for this object.
    * @return The difference.
    */

   public Difference getDiff() {
      return this.diff;
   }

   /**
    * Returns the <code>IgnoreDifference</code> for this object.
    * @return The ignore difference
    */
   public IgnoreDifference getIgnoreDifference(){
      return this.textDifference;
   }
}
