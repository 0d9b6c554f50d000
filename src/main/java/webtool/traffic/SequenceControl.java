/*
 * Shows one sequence's invocations: a list of invocation keys chooses which invocation's own
 * control is shown, and apply() writes edits back. The constructor builds the list, restores the
 * sequence's last selected key, lays out, then builds the control for the current selection. When
 * WebtoolApp.isMelriRix() is true, the list sits in a scroll pane at the top of a vertical split
 * pane, with the invocation control scrolled below it. Otherwise only the invocation panel is
 * added. Changing the selection applies the outgoing control before the next one is built.
 */
package webtool.traffic;

import com.ellelia.gui.Applyable;
import com.ellelia.swing.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * Component that views a sequence and its invocations
 */

public class SequenceControl extends JPanel implements Applyable
{
  /**
   * Cap on the list's visible rows in the split-pane layout; longer lists scroll.
   */
  private static final int VISIBLE_LIST_ROWS = 5;
  private static final String STR_SEQUENCE_ROW =
  WebtoolConstants.get("request.url");
  /**
   * Supplies the invocation keys and controls; its last selected key is read at construction and
   * written by apply().
   */
  private Sequence seq;
  private JLabel seqRowLabel;
  private JList seqRowList;
  /**
   * Holds the current invocation control. It is a JPanel with BorderLayout, or in the split-pane
   * mode a JScrollPane that replaces the panel during layout; showSelection tells the two apart by
   * type.
   */
  private JComponent invPanel;
  /**
   * Control for the shown invocation, null until a selected key maps to an invocation; applied
   * when the selection moves away and by apply().
   */
  private Component invControl;
  private static final double NL_HEIGHT_FACTOR = 1.4; //Multiplier for the scroll pane

  public SequenceControl(Sequence sequence)
  {
    seq = sequence;
    createComponents();
    initComponents();
    layoutComponents();
    // This rebuild is needed because selecting the saved key in initComponents can fire the
    // listener before layout, putting a control into the first invPanel, which the split-pane mode
    // then drops. Passing false keeps that early control from being applied.
    showSelection(false);
  }

  private void createComponents()
  {
    //panel to hold invocation component
    invPanel = new JPanel();

    //invocation selection components
    seqRowLabel = new JLabel(STR_SEQUENCE_ROW);

    Object[] keys = seq.getInvocationKeys();
    seqRowList = new JList(keys);

    ListSelectionListener listener = new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Passing true saves the outgoing invocation's edits before its control is replaced.
        showSelection(true);
      }
    };
    seqRowList.addListSelectionListener(listener);
  }

  private void initComponents()
  {
    Object key = seq.getLastSelectedInvKey();
    // Selects and scrolls to the saved key; a null key or one not in the list leaves nothing
    // selected, so no control is built until the user picks one.
    seqRowList.setSelectedValue(key, true);
  }

  private void layoutComponents()
  {
    setOpaque(false);
    seqRowLabel.setOpaque(false);
    seqRowList.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gbl = new GridBagLayout();
    this.setLayout(gbl);

    c.anchor = GridBagConstraints.NORTH;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.top = 2;
    int row = 0;
    c.weightx = 0;
    c.weighty = 0;

    Component addComponent = null;

    // Caps the visible row count below: 8 keys show 5 rows, 3 keys show 3.
    int count = seqRowList.getModel().getSize();

    // Only this branch adds the label and list; the other branch puts the invocation panel alone
    // at row 0.
    if (WebtoolApp.isMelriRix()) //NL renderer
    {
      SwingUtil.addComponent(this, seqRowLabel, gbl, c, row++, 0, 1, 1);
      // Replaces the JPanel built in createComponents, so any control added to it during
      // initComponents is dropped.
      invPanel = new JScrollPane();
      if(count > VISIBLE_LIST_ROWS)
          seqRowList.setVisibleRowCount(VISIBLE_LIST_ROWS);
      else
          seqRowList.setVisibleRowCount(count);
      FontMetrics metrics = seqRowList.getFontMetrics(seqRowList.getFont());
      ListModel model = seqRowList.getModel();
      int maxLength = 0;
      String longestString = "";
      String anItem;
      // Finds the longest key text by character count, not pixel width; its rendered width becomes
      // the viewport's minimum width.
      for(int i = 0; i < model.getSize(); i++){
        anItem = model.getElementAt(i).toString();
        int length = anItem.length();
        if(length > maxLength){
          maxLength = length;
          longestString = anItem;
        }
      }
      JScrollPane scrollPane = new JScrollPane();
      JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
      JViewport viewport = scrollPane.getViewport();
      // Fits the longest key and exactly the visible rows: a 16-pixel font height with 5 visible
      // rows gives a minimum of 80 pixels.
      viewport.setMinimumSize(new Dimension(metrics.stringWidth(longestString),
          metrics.getHeight() * seqRowList.getVisibleRowCount()));
      viewport.setView(seqRowList);
      viewport.setBackground(Color.WHITE);
      splitPane.setMinimumSize(new Dimension(0, 0));
      splitPane.setTopComponent(scrollPane);
      splitPane.setBottomComponent(invPanel);

      HierarchyBoundsListener listener = new HierarchyBoundsListener()
            {
                public void ancestorResized(HierarchyEvent e)
                {
                    setSizes();
                }
                public void ancestorMoved(HierarchyEvent e)
                {
                    setSizes();
                }
                private void setSizes()
                {
                    if(getParent() != null){  //listener is called often before it is actually has a parent
                        // Leaves room for the whole list, not just its visible rows: with a
                        // 600-pixel parent, 16-pixel font height and 10 keys, the invocation
                        // panel's minimum height is 600 - 16*10*1.4 = 376.
                        double height = getParent().getHeight() - metrics.getHeight() * seqRowList.getModel().getSize() * NL_HEIGHT_FACTOR;
                        double width = scrollPane.getViewport().getWidth();
                        invPanel.setMinimumSize(new Dimension((int)width, (int)height));
                    }
                }
            };
        // Recomputes the invocation panel's minimum size whenever an ancestor moves or resizes.
        addHierarchyBoundsListener(listener);
      addComponent = splitPane;
    }
    else
    {
      invPanel.setLayout(new BorderLayout());
      addComponent = invPanel;
    }
    invPanel.setOpaque(false);

    // The last component takes all spare space in both directions.
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;

    SwingUtil.addComponent(this, addComponent, gbl, c, row, 0, 1, 1);
  }

  private void showSelection(boolean apply)
  {
    if (apply)
    {
      // Only controls that implement Applyable save edits; others are replaced without saving.
      if (invControl instanceof Applyable)
      {
        ((Applyable)invControl).apply();
      }
    }
    Object key = seqRowList.getSelectedValue();
    if (key != null)
    {
      Invocation inv = seq.getInvocation(key);
      if (inv != null)
      {
        invControl = inv.createControl();
        // The JPanel needs its old control removed first, while the split-pane mode's scroll pane
        // just swaps its viewport view.
        if (invPanel instanceof JPanel)
        {
          invPanel.removeAll();
          invPanel.add(invControl, BorderLayout.CENTER);
        }
        else
          ((JScrollPane)invPanel).setViewportView(invControl);
      }
    }
    revalidate();
  }

  public void apply()
  {
    // Stores the selection, possibly null, as the sequence's last selected key so a later control
    // reopens on it.
    seq.setLastSelectedInvKey(seqRowList.getSelectedValue());
    if (invControl instanceof Applyable)
    {
      ((Applyable)invControl).apply();
    }
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    seqRowLabel.setEnabled(enabled);
    seqRowList.setEnabled(enabled);
    // Also reaches the current invocation control; one built later by a selection change is not
    // disabled here.
    invPanel.setEnabled(enabled);
    if (invControl != null)
    {
      invControl.setEnabled(enabled);
    }
  }


    /**
     * Forwards only to an InvocationControl; other control types have nothing removed.
     */
    public void removeListeners(){
      if(invControl instanceof InvocationControl){
        ((InvocationControl)invControl).removeListeners();
      }
    }
}
