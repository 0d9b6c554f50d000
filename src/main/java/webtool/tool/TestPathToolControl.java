/*
 * Swing settings panel for a TestPathTool. It holds a check-controls box, an indented whitespace
 * box that is enabled only while that box is ticked, and a two-column grid with one box per
 * candidate tool of the ComboTool. apply writes the boxes back, rebuilding the combo's children
 * from the ticked candidates.
 */
package webtool.tool;

import com.ellelia.gui.HelpfulToolControl;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.tool.Tool;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import webtool.app.WebtoolConstants;

public class TestPathToolControl extends HelpfulToolControl
{
  private static final String STR_TOOLS = WebtoolConstants.get("tools");
  private static final String STR_CHECK_REGRESSION_CONTROLS =
    WebtoolConstants.get("check.regression.controls");

  JCheckBox checkControls;
  JCheckBox ignoreWhitespace;
  /**
   * cb[i] belongs to candidates element i, which apply relies on.
   */
  private JCheckBox[] cb;
  private DisableableTitledBorder border;
  private Vector candidates;

  TestPathToolControl(TestPathTool tool)
  { super(tool, "fttool.htm"); }

  protected void addSubpanels()
  {
    super.addSubpanels();
    TestPathTool tpTool = (TestPathTool) tool;
    checkControls = new JCheckBox(STR_CHECK_REGRESSION_CONTROLS, tpTool.getCheckControls());
    c.gridy++;
    bag.setConstraints(checkControls, c);
    add(checkControls);
    ignoreWhitespace = new JCheckBox(WebtoolConstants.get("ignore.whitespace2"), tpTool.getIgnoreWhitespace());
    c.gridy++;
    c.insets = new Insets(0, 20, 0, 0);
    bag.setConstraints(ignoreWhitespace, c);
    add(ignoreWhitespace);
    ignoreWhitespace.setEnabled(checkControls.isSelected());
    checkControls.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        boolean selected = checkControls.isSelected();
        ignoreWhitespace.setEnabled(selected);
      }
    });
    ComboTool ct = ((TestPathTool) tool).getComboTool();
    candidates = ct.getCandidates();
    cb = new JCheckBox[candidates.size()];
    // Fills in column order: rows is n/2 rounded up, and row i holds candidate i and then rows +
    // i. With 5 candidates there are 3 rows (0 and 3, 1 and 4, then 2 alone).
    int rows = (candidates.size() + 1) / 2;
    JPanel p = new JPanel(new GridLayout(rows, 2));
    border = new DisableableTitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
      STR_TOOLS);
    p.setBorder(border);
    for (int i = 0; i < rows; i++) {
      Tool t = (Tool) candidates.elementAt(i);
      cb[i] = new JCheckBox(t.getName(), ct.containsTool(t));
      p.add(cb[i]);
      if (rows + i < candidates.size()) {
        t = (Tool) candidates.elementAt(rows + i);
        cb[rows + i] = new JCheckBox(t.getName(), ct.containsTool(t));
        p.add(cb[rows + i]);
      }
    }
    c.insets = new Insets(0, 0, 0, 0);
    c.gridy++;
    bag.setConstraints(p, c);
    add(p);
  }

  /**
   * The whitespace box is enabled only when the panel is enabled and check-controls is ticked.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    checkControls.setEnabled(enabled);
    ignoreWhitespace.setEnabled(checkControls.isSelected() && enabled);
    border.setEnabled(this, enabled);
    for (int i=0; i < cb.length; i++) cb[i].setEnabled(enabled);
  }

  public void apply()
  {
    super.apply();
    TestPathTool tpTool = (TestPathTool) tool;
    tpTool.setCheckControls(checkControls.isSelected());
    tpTool.setIgnoreWhitespace(ignoreWhitespace.isSelected());
    ComboTool ct = ((TestPathTool) tool).getComboTool();
    // Children are replaced wholesale, so the combo ends up with exactly the ticked candidates, in
    // candidate order.
    ct.removeChildren();
    for (int i = 0; i < cb.length; i++) {
      if (cb[i].isSelected()) {
        Tool t = (Tool) candidates.elementAt(i);
        ct.addChild(t);
      }
    }
  }
}
