/*
 * Shows a small form with a name field and a location field with a browse button, filled from an
 * environment reference and written back to it by apply. The fields hold the edits until apply
 * runs, and the file chooser only fills the location field. A changed location replaces the
 * reference's location and, when the panel sits inside an ApplyableConfigurationPanel, is passed
 * on to the reference through locationChanged.
 */
package webtool.environment.gui;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolConstants;
import webtool.environment.EnvironmentReference;

/**
 * Edits the name of an environment reference and the environment file it points to.
 */
public class EnvironmentReferenceEditorPanel extends JPanel implements Applyable
{
   private EnvironmentReference reference;
   private Branch parent;
   private JTextField nameField;
   private JTextField locationField;

   public EnvironmentReferenceEditorPanel(EnvironmentReference reference, Branch parent)
   {
      super(new BorderLayout());
      this.reference = reference;
      this.parent = parent;
      setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      JPanel labels = new JPanel(new GridLayout(2, 1, 0, 4));
      JPanel fields = new JPanel(new GridLayout(2, 1, 0, 4));
      labels.add(new JLabel(WebtoolConstants.get("name")));
      nameField = new JTextField(reference.getName());
      fields.add(nameField);
      labels.add(new JLabel(WebtoolConstants.get("location")));
      JPanel locationPanel = new JPanel(new BorderLayout(4, 0));
      RelativeLocation location = reference.getLocation();
      // A reference with no location, or a location with no file, starts with an empty field, the
      // same empty string that apply compares against.
      locationField = new JTextField(location == null || location.getFile() == null
            ? "" : location.getFile().getIdentifier());
      locationPanel.add(locationField, BorderLayout.CENTER);
      JButton browse = new JButton(WebtoolConstants.get("browse"));
      browse.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // The chooser opens at whatever path is typed, so a blank field leaves the starting
            // folder to the chooser's default.
            JFileChooser chooser = new JFileChooser(locationField.getText());
            if (chooser.showOpenDialog(EnvironmentReferenceEditorPanel.this) == JFileChooser.APPROVE_OPTION) {
               locationField.setText(chooser.getSelectedFile().getPath());
            }
         }
      });
      locationPanel.add(browse, BorderLayout.EAST);
      fields.add(locationPanel);
      JPanel form = new JPanel(new BorderLayout(6, 0));
      form.add(labels, BorderLayout.WEST);
      form.add(fields, BorderLayout.CENTER);
      add(form, BorderLayout.NORTH);
   }

   /**
    * Takes the name over; a changed file location makes the reference reload its environments.
    */
   public void apply()
   {
      // The name is set on every apply, whether it changed or not.
      reference.setName(nameField.getText());
      // Trimmed so that surrounding blanks neither count as a change nor reach the file path.
      String path = locationField.getText().trim();
      RelativeLocation old = reference.getLocation();
      String oldPath = old == null || old.getFile() == null ? "" : old.getFile().getIdentifier();
      // Only a differing path touches the location, so an unchanged field leaves the reference's
      // location object alone. Example: old file "/env/a.xml" and field text " /env/a.xml "
      // compare equal after trimming.
      if (!path.equals(oldPath)) {
         // An emptied field clears the location rather than making a file with an empty path.
         BaseLocation file = path.length() == 0 ? null : new BaseFile(new File(path));
         reference.setLocation(file == null ? null : new RelativeLocation(file, reference));
         ApplyableConfigurationPanel configView = (ApplyableConfigurationPanel)
               SwingUtilities.getAncestorOfClass(ApplyableConfigurationPanel.class, this);
         // Outside an ApplyableConfigurationPanel the new location is set, but the reference is
         // not told that it changed.
         if (configView != null) {
            reference.locationChanged(configView);
         }
      }
   }
}
