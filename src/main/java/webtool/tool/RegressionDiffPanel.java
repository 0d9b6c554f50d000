/*
 * A Swing panel that shows a page's control text beside its last accessed page in two read-only
 * editors, and steps through the regression differences one at a time with up and down buttons.
 * Each step highlights the difference's line region in both editors. The user can mark differences
 * as ignored, ignore all of them, or take the last page as the new control. Choices live only in
 * the ignore array, the checkbox and newControl until apply writes them to the RegressionInfo.
 * setDiff keeps the checkbox and the ignore entry for pos in step.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.file.Difference;
import com.ellelia.util.AppLogger;
import com.ellelia.util.IntegerUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.diff.IgnoredTextDiff;
import webtool.editor.EditorComponent;
import webtool.editor.EditorTextContent;
import webtool.mime.MIMEType;
import webtool.path.PathItem;
import webtool.path.PathManager;
import webtool.project.WebProject;

/**
 * An editor panel for regression differences.
 */
public class RegressionDiffPanel extends JPanel {
   private static final String STR_CONTROL;
   private static final String STR_LAST_ACCESSED_PAGE;
   private static final String STR_IGNORE;
   private static final String STR_IGNORE_ALL_DIFFERENCES;
   private static final String STR_REPLACE_CURRENT_CONTROL;
   private static final String STR_UNEXPECTED_TYPE;
   /**
    * These values are the BorderLayout constraint names, except NL_UP and NL_DOWN, which name the
    * app icons for the navigation buttons.
    */
   private static final String NL_NORTH = "North";
   private static final String NL_CENTER = "Center";
   private static final String NL_UP = "up";
   private static final String NL_DOWN = "down";
   private static final String NL_WEST = "West";
   private static final String NL_SOUTH = "South";

   JButton up,down;
   JCheckBox ignoreBox;
   JLabel diffLabel;
   JTextArea diffText;
   EditorComponent left=null,right=null;
   RegressionInfo info;
   Vector differences;
   /**
    * Holds one flag per entry of differences, at the same index; the entry at pos can lag behind
    * the checkbox until setDiff or apply copies the checkbox state back.
    */
   boolean[] ignore;
   /**
    * Stays null until the replace button is pressed; apply then writes it as the info's control.
    */
   String newControl;
   /**
    * Zero-based index of the difference shown now.
    */
   int pos=0;

   static {
      STR_CONTROL = WebtoolConstants.get("control");
      STR_LAST_ACCESSED_PAGE = WebtoolConstants.get("last.accessed.page");
      STR_IGNORE = WebtoolConstants.get("ignore");
      STR_IGNORE_ALL_DIFFERENCES = WebtoolConstants.get("ignore.all.differences");
      STR_REPLACE_CURRENT_CONTROL = WebtoolConstants.get("replace.current.control");
      STR_UNEXPECTED_TYPE = WebtoolConstants.get("unexpected.type");
   }

   RegressionDiffPanel (PathItem item,RegressionInfo anInfo,Vector diffs) {
      super(new BorderLayout());
      info=anInfo;
      // A null diffs argument means every difference recorded in the info is shown.
      differences=(diffs!=null?diffs:info.getDifferences());
      ignore=new boolean[differences.size()];
      for (int i=0; i<ignore.length; i++)
         ignore[i]=info.suppress((Difference)differences.elementAt(i));
      final MIMEType mimeType=item.getMIMEType();
      final String control=info.getControl();
      // The control must be built before the last page, because getTextComponent assigns its first
      // editor to left and its second to right.
      JScrollPane controlPane=getTextComponent(control,mimeType);
      final String last=info.getLastPage(diffs);
      JScrollPane lastPane=getTextComponent(last,mimeType);
      final JPanel title1=new JPanel(new BorderLayout());
      title1.add(new JLabel(STR_CONTROL),NL_NORTH);
      title1.add(controlPane,NL_CENTER);
      final JPanel title2=new JPanel(new BorderLayout());
      title2.add(new JLabel(STR_LAST_ACCESSED_PAGE),NL_NORTH);
      title2.add(lastPane,NL_CENTER);
      JSplitPane p=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,title1,title2);
      p.setDividerLocation(0.5);
      add(p,NL_CENTER);
      up=new JButton(App.getAppIcon(NL_UP));
      up.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            // Moving up from index 1 reaches index 0, so the up button is disabled before the
            // move.
            if (pos==1) up.setEnabled(false);
            setDiff(pos-1);
            down.setEnabled(true);
         }
      });
      up.setEnabled(false);
      down=new JButton(App.getAppIcon(NL_DOWN));
      down.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            // With 3 differences, pressing down at pos 1 moves to index 2, the last one, so the
            // down button is disabled first.
            if (pos+1==differences.size()-1) down.setEnabled(false);
            setDiff(pos+1);
            up.setEnabled(true);
         }
      });
      if (differences.size()<2) down.setEnabled(false);
      Box buttons=new Box(BoxLayout.Y_AXIS);
      buttons.add(up);
      buttons.add(down);
      JPanel diffTop=new JPanel(new FlowLayout(FlowLayout.LEFT));
         // Index 0 is read here and by getLabel, so the panel needs at least one difference.
         ignoreBox=new JCheckBox(STR_IGNORE,ignore[pos]);
         diffLabel=new JLabel(getLabel(pos));

           final JButton ignoreAll=new JButton(STR_IGNORE_ALL_DIFFERENCES);
           ignoreAll.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                 for (int i=0; i<ignore.length; i++) ignore[i]=true;
                 ignoreBox.setSelected(true);
                 ignoreAll.setEnabled(false);
              }
           });
           // Starts enabled only if some difference is not yet ignored.
           ignoreAll.setEnabled(getUnIgnoredDiffs());
           ignoreBox.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                 // Rechecked on every toggle, because getUnIgnoredDiffs reads the checkbox for pos
                 // rather than the ignore array.
                 ignoreAll.setEnabled(getUnIgnoredDiffs());
              }
           });

         final JButton replace=new JButton(STR_REPLACE_CURRENT_CONTROL);
         replace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               // Once the control is replaced, every navigation and ignore control is disabled and
               // the left pane is rebuilt with the last page's text.
               newControl=last;
               ignoreBox.setEnabled(false); ignoreAll.setEnabled(false);
               replace.setEnabled(false); up.setEnabled(false); down.setEnabled(false);
               title1.remove(controlPane);
               title1.add(getTextComponent(newControl,mimeType),NL_CENTER);
               setDiff(pos);
               revalidate();
            }
         });

      diffTop.add(ignoreBox);
      diffTop.add(diffLabel);
      diffTop.add(ignoreAll);
      diffTop.add(replace);
      diffText=new JTextArea(6,60);
      diffText.setEditable(false);
      JScrollPane diffPane=new JScrollPane(diffText);
      diffPane.setPreferredSize(diffPane.getPreferredSize());
      // This must run after diffText exists, because setDiff writes the first difference's details
      // into it.
      setDiff(pos);
      JPanel diffBox=new JPanel(new BorderLayout(4,0));
      diffBox.add(diffTop,NL_NORTH);
      diffBox.add(buttons,NL_WEST);
      diffBox.add(diffPane,NL_CENTER);
      add(diffBox,NL_SOUTH);
   }

   /**
    * Builds the "diff.of.compound" message from the one-based position, the total and the diff
    * type; for example, pos 0 of 3 with type "5c5" passes "1", "3" and "5c5".
    */
   String getLabel (int pos) {
      Difference diff=(Difference)differences.elementAt(pos);
      return WebtoolConstants.get("diff.of.compound",Integer.toString(pos+1),Integer.toString(differences.size()),diff.getType());
   }

   /**
    * Splits a line region such as "3,7" into {3, 7}; a single number such as "4" gives {4, 4}.
    */
   static int[] getRegion (String s) {
      int[] ret=new int[2];
      int x=s.indexOf(',');
      if (x<0) ret[0]=ret[1]=IntegerUtil.parseInt(s);
      else {
         ret[0]=IntegerUtil.parseInt(s);
         ret[1]=IntegerUtil.parseInt(s.substring(x+1));
      }
      return ret;
   }

   /**
    * Copies the checkbox into the ignore entry of the old position before pos changes; otherwise a
    * toggle on the current difference would be lost.
    */
   void setDiff (int newpos) {
      ignore[pos]=ignoreBox.isSelected();
      Difference diff=(Difference)differences.elementAt(newpos);
      ignoreBox.setSelected(ignore[newpos]);
      diffLabel.setText(getLabel(newpos));
      diffText.setText(diff.getDetails());
      pos=newpos;
      String type=diff.getType();
      setDiff(type,left,right);
   }

   static void setDiff(String type, EditorComponent left, EditorComponent right) {
      int x=type.indexOf('a'); int y=type.indexOf('c'); int z=type.indexOf('d');
      if (x>0) {
         if (left!=null) {
            int[] leftpos=getRegion(type.substring(0,x));
            left.goToLineEnd(leftpos[0]);
         }
         if (right!=null) {
            int[] rightpos=getRegion(type.substring(x+1));

            EditorTextContent ec=right.getEditorTextContent();
            // Each selection is followed by a scroll reset, cursor events and a repaint, so the
            // view moves to the selected lines.
            ec.setSelection(rightpos[1]+1,1,rightpos[0],1);
            right.resetScrollBars(true); right.fireCursorEvents(); right.repaint();
         }
      } else if (y>0) {
         if (left!=null) {
            int[] leftpos=getRegion(type.substring(0,y));
            EditorTextContent ec=left.getEditorTextContent();
            ec.setSelection(leftpos[1]+1,1,leftpos[0],1);
            left.resetScrollBars(true); left.fireCursorEvents(); left.repaint();
         }
         if (right!=null) {
            int[] rightpos=getRegion(type.substring(y+1));
            EditorTextContent ec=right.getEditorTextContent();
            ec.setSelection(rightpos[1]+1,1,rightpos[0],1);
            right.resetScrollBars(true); right.fireCursorEvents(); right.repaint();
         }
      } else if (z>0) {
         if (left!=null) {
            int[] leftpos=getRegion(type.substring(0,z));
            EditorTextContent ec=left.getEditorTextContent();
            ec.setSelection(leftpos[1]+1,1,leftpos[0],1);
            left.resetScrollBars(true); left.fireCursorEvents(); left.repaint();
         }
         if (right!=null) {
            int[] rightpos=getRegion(type.substring(z+1));
            right.goToLineEnd(rightpos[0]);
         }
      } else {
         AppLogger.firewall(STR_UNEXPECTED_TYPE+" "+type);
         return;
      }
   }

   /**
    * Returns true if any difference is not ignored; for pos it uses the live checkbox, since
    * ignore[pos] may be stale.
    */
   private boolean getUnIgnoredDiffs () {
      for (int i=0;i<ignore.length;i++)
         if (i==pos) { if (!ignoreBox.isSelected()) return true; }
         else if (!ignore[i]) return true;
      return false;
   }

   /**
    * Applies the changes that the user has made.
    */

   void apply () {
      // Stores the current checkbox state in the ignore array before the ignore flags are
      // collected.
      setDiff(pos);
      Vector v=null;
      for (int i=0; i<ignore.length; i++)
         if (ignore[i]) {
            if (v==null) v=new Vector();
            v.add(new IgnoredTextDiff((Difference)differences.elementAt(i)));
         }
      info.setIgnoredDiffs(v);
      // Status 1 is set when every difference is ignored, and again whenever a replacement control
      // was chosen.
      if ((v!=null) && (v.size()==differences.size())) info.setStatus(1);
      if (newControl!=null) {
         info.setControl(newControl);
         // A new control makes the recorded differences obsolete, so they are cleared.
         info.removeDifferences();
         info.setStatus(1);
      }
      WebtoolApp wapp = WebtoolApp.getWebtoolApp();
      WebProject project = wapp.getProject();
      // Path items are refreshed only when a project is open.
      if (project!=null) {
        PathManager manager = project.getPaths();
        manager.update();
      }
   }

   /**
    * Wraps the text in a read-only editor and gives back its scroll pane; null text is shown as
    * empty. The first editor built is kept as left and any later one as right.
    */
   JScrollPane getTextComponent (String text,MIMEType type) {
      EditorComponent ec=new EditorComponent(App.getAppConsole(),((text==null)?"":text),type,false);
      ec.setPreferredDimensions(20,60);
      ec.resetScrollBars();
      if (left==null) left=ec; else right=ec;
      ec.getEditorTextContent().setCanModifyBuffer(false);
      return ec.getScrollPane();
   }

   /**
    * Returns the text before differences were made.
    */

   public String getBefore () {
      // Returns the text of the left editor, which holds the control.
      return left.getText();
   }

   /**
    * Returns the text after differences were made.
    */

   public String getAfter () {
      // Returns the text of the right editor, which was built second.
      return right.getText();
   }

}
