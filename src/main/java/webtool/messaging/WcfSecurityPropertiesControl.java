/*
 * Builds an editing panel for four credential groups of a WcfSecurityProperties object, each a
 * titled sub-panel of labelled ParameterizedValueControl editors laid out by GridBagLayout. The
 * constructor looks up the column names of the nearest ToolControlDataSourceUser branch before it
 * builds the groups, because each editor receives those names when it is created. Editors and
 * labels are collected in two parallel vectors that apply, setEnabled and updateColumnNames walk.
 * apply pushes every editor's value back, and data-source changes are forwarded to each editor.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.data.MultiValue;
import webtool.data.ParameterizedValueControl;

/**
 * Panel that edits the WCF credentials: Basic, HTTP Digest, Windows and the peer mesh password.
 */
public class WcfSecurityPropertiesControl extends JPanel implements Applyable, Branch, DataSourceChangedListener
{
  private static final String STR_BASIC    = WebtoolConstants.get("basic");
  private static final String STR_DIGEST   = WebtoolConstants.get("http.digest");
  private static final String STR_WINDOWS  = WebtoolConstants.get("windows");
  private static final String STR_PEER     = WebtoolConstants.get("peer.mesh");
  private static final String STR_USERNAME = WebtoolConstants.get("username");
  private static final String STR_PASSWORD = WebtoolConstants.get("password");
  private static final String STR_DOMAIN   = WebtoolConstants.get("domain");

  private Branch parentBranch;
  private Vector<ParameterizedValueControl> controls = new Vector<ParameterizedValueControl>();
  private Vector<JLabel> labels = new Vector<JLabel>();
  /**
   * Stays null when no ToolControlDataSourceUser branch is found above the parent; the editors are
   * then built with null column names.
   */
  private Vector columnNames;

  public WcfSecurityPropertiesControl(WcfSecurityProperties properties, Branch parent)
  {
    parentBranch = parent;
    Branch branch = BranchUtil.getBranch(parent, ToolControlDataSourceUser.class);
    // The instanceof test also rejects a null result, so the cast never throws.
    if (branch instanceof ToolControlDataSourceUser) {
      columnNames = ((ToolControlDataSourceUser) branch).getColumnNames();
    }
    GridBagLayout bag = new GridBagLayout();
    setLayout(bag);
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.insets = new Insets(2, 2, 2, 2);

    // Each group takes the next grid row in column 0 with span 1. The four groups build 2 + 3 + 3
    // + 1 = 9 editors and 9 labels, in this order.
    int row = 0;
    SwingUtil.addComponent(this, createGroup(STR_BASIC,
        new String[] {STR_USERNAME, STR_PASSWORD},
        new MultiValue[] {properties.getBasicUserName(), properties.getBasicPassword()}), bag, c, row++, 0, 1, 1);
    SwingUtil.addComponent(this, createGroup(STR_DIGEST,
        new String[] {STR_USERNAME, STR_PASSWORD, STR_DOMAIN},
        new MultiValue[] {properties.getHttpDigestUserName(), properties.getHttpDigestPassword(),
                          properties.getHttpDigestDomain()}), bag, c, row++, 0, 1, 1);
    SwingUtil.addComponent(this, createGroup(STR_WINDOWS,
        new String[] {STR_USERNAME, STR_PASSWORD, STR_DOMAIN},
        new MultiValue[] {properties.getWindowsUserName(), properties.getWindowsPassword(),
                          properties.getWindowsDomain()}), bag, c, row++, 0, 1, 1);
    SwingUtil.addComponent(this, createGroup(STR_PEER,
        new String[] {STR_PASSWORD},
        new MultiValue[] {properties.getPeerMeshPassword()}), bag, c, row++, 0, 1, 1);
    // Keeps the groups at the top of the panel.
    c.weighty = 1;
    // The filler takes the row after the last group, so row is not incremented here.
    SwingUtil.addComponent(this, new JPanel(), bag, c, row, 0, 1, 1);
  }

  /**
   * Builds one titled group whose row i holds label names[i] in column 0 and the editor for
   * values[i] in column 1. names and values must have equal lengths, since both are indexed by i.
   * Each label and its editor are appended to the shared vectors in the same step, which keeps the
   * two vectors the same size.
   */
  private JPanel createGroup(String title, String[] names, MultiValue[] values)
  {
    GridBagLayout bag = new GridBagLayout();
    JPanel panel = new JPanel(bag);
    panel.setBorder(BorderFactory.createTitledBorder(title));
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(2, 2, 2, 2);
    for (int i = 0; i < names.length; i++) {
      JLabel label = new JLabel(names[i]);
      labels.add(label);
      // Labels get no extra width and editors take all of it, so the value column stretches with
      // the panel.
      c.weightx = 0;
      SwingUtil.addComponent(panel, label, bag, c, i, 0, 1, 1);
      // Password fields are masked.
      ParameterizedValueControl control = new ParameterizedValueControl(values[i], columnNames, STR_PASSWORD.equals(names[i]));
      controls.add(control);
      c.weightx = 1;
      SwingUtil.addComponent(panel, control, bag, c, i, 1, 1, 1);
    }
    return panel;
  }

  public void apply()
  {
    for (int i = 0; i < controls.size(); i++) {
      controls.get(i).apply();
    }
  }

  /**
   * Enables or disables the panel, every editor and every label. Indexing labels by the editor
   * count relies on the two vectors having equal size.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    for (int i = 0; i < controls.size(); i++) {
      controls.get(i).setEnabled(enabled);
      labels.get(i).setEnabled(enabled);
    }
  }

  /**
   * Forwards a data-source change to every editor so each can refresh its column choices.
   */
  public void updateColumnNames(ToolControlDataSourceUser user)
  {
    for (int i = 0; i < controls.size(); i++) {
      controls.get(i).updateColumnNames(user);
    }
  }

  public Branch getParentBranch()
  {
    return parentBranch;
  }
}
