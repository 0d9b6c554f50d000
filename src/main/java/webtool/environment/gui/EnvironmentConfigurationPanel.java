/*
 * Places a row of buttons above an ApplyableConfigurationPanel that shows the configuration's
 * environments. Adding or removing follows the same order: apply the pending edits of the current
 * inner panel, change config, then discard the inner panel and build a new one so that it shows
 * the new list. apply pushes the inner panel's edits into config and then notifies its observers.
 */
package webtool.environment.gui;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableConfigurationPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.environment.Environment;
import webtool.environment.EnvironmentConfiguration;
import webtool.environment.EnvironmentReference;

/**
 * Lists the environments of a configuration beside the editor of the selected one, with buttons to
 * add environments or references to environment files and to remove them.
 */
public class EnvironmentConfigurationPanel extends JPanel implements Applyable
{
   /**
    * Shared with the inner panel and changed directly by add and remove.
    */
   private EnvironmentConfiguration config;
   /**
    * Replaced on every rebuild.
    */
   private ApplyableConfigurationPanel configPanel;

   public EnvironmentConfigurationPanel(EnvironmentConfiguration config)
   {
      super(new BorderLayout());
      this.config = config;
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JButton addButton = new JButton(WebtoolConstants.get("add"));
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            add(new Environment(uniqueName(), null));
         }
      });
      buttons.add(addButton);
      JButton referenceButton = new JButton(WebtoolConstants.get("reference"));
      referenceButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // EnvironmentReference is accepted by add(Environment), so it shares the add, select
            // and remove path of plain environments.
            add(new EnvironmentReference(uniqueName()));
         }
      });
      buttons.add(referenceButton);
      JButton removeButton = new JButton(WebtoolConstants.get("remove"));
      removeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            remove();
         }
      });
      buttons.add(removeButton);
      add(buttons, BorderLayout.NORTH);
      // Builds configPanel before any button can be pressed; add, remove and apply all call it.
      rebuild(null);
   }

   private String uniqueName()
   {
      return config.getUniqueName(WebtoolConstants.get("new"));
   }

   private void add(Environment environment)
   {
      // Applied first, because rebuild discards the old panel together with any edits not yet
      // taken over.
      configPanel.apply();
      config.add(environment);
      rebuild(environment);
   }

   private void remove()
   {
      ApplyableConfiguration selected = configPanel.getSelected();
      Environment environment = null;
      // A selected Environment that is not in the list is treated as one level down, so its parent
      // branch is removed instead. Any other selection, or a parent that is not in the list,
      // leaves config unchanged.
      if (selected instanceof Environment && config.getEnvironments().contains(selected)) {
         environment = (Environment)selected;
      } else if (selected instanceof Environment) {
         environment = (Environment)((Environment)selected).getParentBranch();
      }
      if (environment != null && config.getEnvironments().contains(environment)) {
         configPanel.apply();
         config.remove(environment);
         rebuild(null);
      }
   }

   private void rebuild(Environment selected)
   {
      if (configPanel != null) {
         // Calls Container.remove(Component), not this class's remove().
         remove(configPanel);
      }
      configPanel = new ApplyableConfigurationPanel(config.getEnvironments(), config);
      if (selected != null) {
         // Selects the new entry by its key in the new panel.
         configPanel.setSelected(selected.getKey());
      }
      add(configPanel, BorderLayout.CENTER);
      // Needed because a child was swapped while the panel may already be on screen.
      revalidate();
      repaint();
   }

   public void apply()
   {
      configPanel.apply();
      // Observers are notified only after the edits reach config.
      EnvironmentConfiguration.alertObservers(config);
   }
}
