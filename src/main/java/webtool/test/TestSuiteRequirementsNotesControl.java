/*
 * Lays out an optional requirements panel above a titled, scrollable notes area for one test
 * suite. The requirements panel is built only for a suite without a parent suite. For nested
 * suites requirementsPanel stays null, which is why apply and setEnabled check for it. Apply
 * copies the notes text back into the suite and then lets the requirements panel apply its own
 * edits.
 */
package webtool.test;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.DisableableTitledBorder;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.test.grs.GRTPanel;

public class TestSuiteRequirementsNotesControl extends JPanel {
  private static final String STR_NOTES = WebtoolConstants.get("notes");

  private TestSuite testSuite;
  private JTextArea notesArea;
  private DisableableTitledBorder notesBorder;
  private GRTPanel requirementsPanel;

  public TestSuiteRequirementsNotesControl(TestSuite aTestSuite) {
    super(new GridBagLayout());
    testSuite = aTestSuite;
    JPanel reqPanel;

    GridBagLayout bag = (GridBagLayout)getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    if (aTestSuite.getParentTestSuite()==null){
      reqPanel = getRequirementsPanel();
      // The requirements row keeps its preferred height. The notes row gets weighty 1 below, so
      // extra vertical space goes to the notes.
      c.weighty = 0;
      bag.setConstraints(reqPanel, c);
      add(reqPanel);
    }
    JPanel notesPanel = new JPanel(new BorderLayout());
    notesBorder = new DisableableTitledBorder(null, STR_NOTES,
                                              TitledBorder.LEFT, TitledBorder.TOP);
    notesPanel.setBorder(notesBorder);

    // Starts from the suite's current notes with a preferred size of 3 rows by 20 columns. Edits
    // reach the suite only through apply.
    notesArea = new JTextArea(testSuite.getNotes(), 3, 20);
    ClipboardUtil.addMenu(notesArea);
    JScrollPane scrollPane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    notesPanel.add(scrollPane);
    c.weighty = 1;
    bag.setConstraints(notesPanel, c);
    add(notesPanel);
  }

  /**
   * Besides returning the wrapper, this assigns requirementsPanel. Calling it again replaces the
   * panel that apply and setEnabled act on.
   */
  public JPanel getRequirementsPanel(){
    JPanel reqPanel = new JPanel();
    requirementsPanel = new GRTPanel(testSuite);
    reqPanel.setLayout(new BoxLayout(reqPanel, BoxLayout.LINE_AXIS));
    reqPanel.add(requirementsPanel);
    return reqPanel;
  }


    public void apply() {
    testSuite.setNotes(notesArea.getText());

    if(requirementsPanel!=null)
        requirementsPanel.apply();
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    notesArea.setEnabled(enabled);
    notesBorder.setEnabled(this, enabled);
    if(requirementsPanel!= null)
      requirementsPanel.setEnabled(enabled);
  }
}
