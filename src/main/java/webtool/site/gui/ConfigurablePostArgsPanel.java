/*
 * Edits the post arguments of a DynamicItem's PostData: one PostArgControl per argument, each
 * beside its name label, inside a scrolling titled panel. A data-source combo box is added above
 * when the project has any data sources, and changing its selection passes the new source to every
 * control. apply walks the controls in argument order, writes each one's value into its argument,
 * and keeps the data-source name only if at least one control is parameterized. lock, unlock and
 * setEnabled toggle the combo, the controls and the labels together.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.data.DataSource;
import com.ellelia.gui.AdaptableGridLayout;
import com.ellelia.gui.Applyable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.data.ArgumentVariable;
import webtool.project.WebProject;
import webtool.site.DynamicItem;
import webtool.site.PostData;

public class ConfigurablePostArgsPanel extends JPanel implements Applyable, Lockable {

  private static final String STR_USE_DATA_SOURCE = WebtoolConstants.get("use.data.source");
  private static final String STR_CONFIGURE_POST_ARGUMENTS =
    WebtoolConstants.get("configure.post.arguments");

  DynamicItem item;
  JComboBox sources;
  /**
   * Holds one control per post argument, in the same order as getPostArgs, which apply relies on
   * when pairing controls with arguments by index.
   */
  Vector controls;
  /**
   * Holds the data-source label, when present, plus every argument name label, so setEnabled can
   * dim them all.
   */
  Vector labels;

  /** Creates a new instance of ConfigurablePostArgsPanel */
  public ConfigurablePostArgsPanel(DynamicItem item) {
    this.item = item;

    controls = new Vector();
    labels = new Vector();

    GridBagLayout bag = new GridBagLayout();
    setLayout(bag);

    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2,2,2,2);
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.0;

    PostData postData = item.getPostData2();

    WebProject project = item.getProject();
    Vector dataSources = project.getDataSources();
    // The combo is built only when the project has data sources; otherwise sources stays null and
    // getDataSource returns null.
    if(dataSources != null && dataSources.size() > 0) {

      JLabel label = new JLabel(STR_USE_DATA_SOURCE);
      labels.add(label);
      bag.setConstraints(label,c);
      add(label);

      c.gridx++;
      c.weightx = 1.0;

      if (dataSources != null)
        sources = new JComboBox(dataSources);
      else
        sources = new JComboBox();
      // The listener is attached before the initial selection, but controls is still empty at that
      // point; the controls created below read the selected source directly.
      sources.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          updateControls();
        }
      });
      // If the stored source name matches no item, the selection stays at -1 and the first source
      // is chosen.
      sources.setSelectedItem(project.getDataSource(postData.getDataSourceName()));
      if (sources.getItemCount() > 0 && sources.getSelectedIndex() == -1)
        sources.setSelectedIndex(0);

      bag.setConstraints(sources, c);
      add(sources);

      c.gridy++;
      c.gridx = 0;

    }

    GridBagLayout controlBag = new GridBagLayout();
    GridBagConstraints controlC = new GridBagConstraints();
    controlC.insets = new Insets(2,2,2,2);
    controlC.gridx = 0;
    controlC.gridy = 0;
    controlC.fill = GridBagConstraints.HORIZONTAL;
    controlC.weightx = 0.0;

    ArgumentVariable[] args = postData.getPostArgs();

    LayoutManager layout = null;
    
    // Very large argument sets use a two-column grid layout instead of the bag layout.
    if (args.length > 512) {
      layout = new AdaptableGridLayout(0, 2);
    } else {
      layout = controlBag; 
    }
      
    JPanel controlsPanel = new JPanel(layout);
    controlsPanel.setBorder(
        new TitledBorder(null,STR_CONFIGURE_POST_ARGUMENTS,
            TitledBorder.LEFT, TitledBorder.TOP));

    // Each row has the name label in column 0 with no extra width and the control in column 1
    // taking all extra width; weightx and gridx are reset before moving to the next row.
    for (int i = 0; i < args.length; i++) {

      JLabel l = new JLabel(args[i].getName());
      labels.add(l);
      controlBag.setConstraints(l,controlC);
      controlsPanel.add(l);

      controlC.gridx = 1;
      controlC.weightx = 1.0;

      // Each control starts with the data source selected at this moment, or null when there is no
      // combo.
      PostArgControl control = new PostArgControl(args[i],getDataSource());
      controls.add(control);
      controlBag.setConstraints(control,controlC);
      controlsPanel.add(control);

      controlC.weightx = 0.0;
      controlC.gridx = 0;
      controlC.gridy++;
    }

    // The scroll pane spans both columns and takes all extra space in both directions, on the row
    // after the combo, or on row 0 when there is none.
    c.weightx = 1.0;
    c.gridwidth = 2;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    JScrollPane scrollPane = new JScrollPane(controlsPanel);
    bag.setConstraints(scrollPane, c);
    add(scrollPane);
  }

  private void updateControls() {
    for (Iterator it = controls.iterator(); it.hasNext();) {
      PostArgControl control = (PostArgControl) it.next();
      control.updateColumnNames(getDataSource());
    }
  }

  /**
   * i walks args in step with controls, so getPostArgs must still return the same arguments in the
   * same order as when the panel was built.
   */
  public void apply() {
    PostData postData = item.getPostData2();
    ArgumentVariable[] args = postData.getPostArgs();

    // evaluate new post parameters and commit them to the post data arguments

    boolean isParameterized = false;
    int i = 0;
    for (Iterator it = controls.iterator(); it.hasNext();) {
      PostArgControl control = (PostArgControl) it.next();

      if (control.isParameterized())
        isParameterized = true;
      control.updateTestValue(args[i]);
      i++;
    }

    // set the data source

    String name = (isParameterized) ? getDataSourceName() : null;
    // When no control is parameterized the name is null, which clears any data source stored
    // before.
    postData.setDataSourceName(name);
  }

  private DataSource getDataSource() {
    if (sources != null)
      return (DataSource)sources.getSelectedItem();
    else
      return null;
  }

  private String getDataSourceName() {
    DataSource source = getDataSource();
    if (source != null)
      return source.getName();
    else
      return null;
  }

  public void lock() {
    setEnabled(false);
  }

  public void unlock() {
    setEnabled(true);
  }

  /**
   * Labels and controls are toggled too, because disabling the panel alone leaves its child
   * components unchanged.
   */
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);

    if(sources != null)
      sources.setEnabled(enable);

    for (Iterator it = controls.iterator(); it.hasNext();)
      ((PostArgControl)it.next()).setEnabled(enable);

    for (Iterator it = labels.iterator(); it.hasNext();)
      ((JLabel)it.next()).setEnabled(enable);
  }

}
