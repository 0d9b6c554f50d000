/*
 * Shows a dialog with two tabs, one for the tool set and one for the toolbar, linked so that the
 * toolbar panel works with the tool panel. The constructor builds, centers and shows the dialog.
 * OK applies both panels before the base class handles the button.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.ToolSetPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import webtool.app.WebtoolConstants;

/**
 * Customization dialog for tools.
 */
public class CustomizeTools extends OkCancelDialog {
  /** Customize Tools String. */
  private static final String STR_CUSTOMIZE_TOOLS =
                              WebtoolConstants.get("customize.tools");

  /** Tools. */
  private static final String STR_TOOLS = WebtoolConstants.get("tools");

  /** Toolbar. */
  private static final String STR_TOOL_BAR = WebtoolConstants.get("toolbar");

  private JTabbedPane pane;
  private ToolBarPanel toolBarPanel;
  private ToolSetPanel toolPanel;

  /**
   * Constructs a dialog.
   * @param console The parent console
   */
  public CustomizeTools(WebtoolConsole console){
    super(console, STR_CUSTOMIZE_TOOLS);
    // Attaches the help page for this dialog to its root pane.
    App.enableHelp(getRootPane(), "toolcust.htm");
    ((JComponent)this.getContentPane()).setBorder(new EmptyBorder(4, 4, 4, 4));
    ((BorderLayout)this.getContentPane().getLayout()).setVgap(10);

    toolPanel = new ToolSetPanel(false);
    toolBarPanel = new ToolBarPanel(console);
    // Links the toolbar panel to the tool panel before both are added as tabs.
    toolBarPanel.connect(toolPanel);
    pane = new JTabbedPane();
    pane.addTab(STR_TOOLS, null, toolPanel);
    pane.addTab(STR_TOOL_BAR, null, toolBarPanel);
    getContentPane().add(pane, BorderLayout.CENTER);
    // Size is set before centering so the dialog is centered at its final size.
    setSize(new Dimension(800, 550));
    addButtonsPanel();

    // Queued on the event thread so the selection is made after the current setup work has
    // finished.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Select the first row of the tool tree once the dialog is set up.
        ActiveTree tree = toolPanel.getTree();
        tree.clearSelection();
        tree.setSelectionRow(0);
      }
    });

    App.centerDialog(this);
    show();
  }

  protected void onOk() {
    // The tool set is applied before the toolbar, then the base class finishes the OK handling.
    toolPanel.apply();
    toolBarPanel.apply();
    super.onOk();
  }
}
