/*
 * A settings tree node for the machines of a load test. The constructor builds a starter factory
 * and a starter locator, and both choose between the ELT and LOADTESTER strings through
 * WebtoolApp.isELT(). The locator is then handed to the MachinesView that createControl builds.
 * The popup adds a verify item that checks the active instances of the owning configuration. The
 * new-item menu opens a machine wizard whose finish step pastes each chosen instance under this
 * node.
 */
package webtool.loadtest;

import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.DefaultWizardModel;
import com.ellelia.gui.WizardDialog;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.starter.Starter;
import com.ellelia.starter.StarterException;
import com.ellelia.starter.StarterFactory;
import com.ellelia.starter.StarterLocator;
import com.ellelia.starter.view.HostProgressView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.loadtest.sim.HostCheckAction;
import webtool.loadtest.sim.view.tree.LoadTestConfigNode;
import webtool.loadtest.sim.view.tree.LoadTestTreeUtil;
import webtool.loadtest.wizard.MachineState;
import webtool.starter.WebtoolStarter;
import webtool.starter.WebtoolStarterLocator;

public class MachinesNode extends SettingsNode implements ControlFactory
{
  private final static String STR_VERIFY_MACHINES = WebtoolConstants.get("verify.machines");
  private final static String STR_VERIFYING_MACHINES = WebtoolConstants.get("verifying.machines");
  private final static String NL_LOADTESTER = "loadtester7";
  protected static final String LOADTESTER = NL_LOADTESTER;
  private final static String NL_ELT = "elt3";
  protected static final String ELT = NL_ELT;

  protected com.ellelia.starter.StarterLocator locator;
  protected MachinesView control;

  public MachinesNode(Class type, String description)
  {
    super(type, description);
    // The mode is read inside startServerProcess, so it is tested each time a process starts
    // rather than once when the starter is created.
    StarterFactory starterFactory = new StarterFactory()
    {
      public Starter createStarter(String host, int port)
      {
        return new WebtoolStarter(host, port)
        {
          public void startServerProcess() throws StarterException
          {
            if (WebtoolApp.isELT())
            {
              startServerProcess(ELT);
            }
            else
            {
              startServerProcess(LOADTESTER);
            }
          }
        };
      }
    };
    locator = new WebtoolStarterLocator(starterFactory)
    {
      // app mode depends on whether ELT is running
      protected String getAppMode()
      {
        // LOADTESTER is the default and is replaced by ELT only while WebtoolApp.isELT() is true.
        String mode = MachinesNode.LOADTESTER;
        if (WebtoolApp.isELT())
        {
          mode = MachinesNode.ELT;
        }
        return mode;
      }
    };
  }

  public JPopupMenu getPopupMenu()
  {
    JPopupMenu popup = super.getPopupMenu();
    
    LoadTestConfigNode configNode = LoadTestTreeUtil.getLoadTestConfigNode(this);
    if (configNode != null)
    {
      final SimulatorConfiguration config = configNode.getConfig();
      // The vector is read once, when the menu is built, and the listener captures it, so a later
      // click verifies the instances present at that moment.
      final Vector instances = config.getActiveInstances();
      // With zero or one active instance the verify item and its separator are left out entirely.
      if (instances.size() > 1)
      {
        popup.addSeparator();
        JMenuItem verifyItem = new JMenuItem(STR_VERIFY_MACHINES);
        verifyItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            HostProgressView progressView = new HostProgressView();
            // The progress range is twice the instance count; for example, 3 instances give a
            // range of 0 to 6.
            progressView.init(0, instances.size() * 2);
            HostCheckAction action = new HostCheckAction(null, progressView,
              STR_VERIFYING_MACHINES, config.getVersion(), instances);
            action.start(WebtoolApp.getWebtoolApp().getConsole().getContentPane());
          }
        });
        popup.add(verifyItem);
      }
    }
    return popup;
  }

  protected JMenuItem getNewMenu()
  {
    LoadTestConfigNode node = LoadTestTreeUtil.getLoadTestConfigNode(this);
    // Without a configuration node an empty, label-less item is returned, so callers always
    // receive a non-null menu item.
    if (node == null)
    {
      return new JMenuItem();
    }
    final SimulatorConfiguration config = node.getConfig();
    // newStr becomes the wizard dialog title, and newStr2 becomes the menu item label.
    String newStr = WebtoolConstants.get("new.compound3", description);
    final String newStr2 = WebtoolConstants.get("new.compound4", description);
    JMenuItem item = new JMenuItem(newStr2);
    
    item.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        MachineState state = new MachineState(config)
        {
          public void finish()
          {
            // Each instance is bound to the configuration and observed by the config node before
            // it is pasted, so the node is registered before the instance appears in the tree.
            Iterator iter = getInstances().iterator();
            while (iter.hasNext())
            {
              InstanceInfo ii = (InstanceInfo)iter.next();
              ii.setConfiguration(config);
              ii.addObserver(node);
              MachinesNode.this.paste(ii);
            }
          }

        };
        DefaultWizardModel model = new DefaultWizardModel(state);
        WizardDialog dialog = new WizardDialog(
          WebtoolApp.getAppConsole(),
          newStr,
          model);
      }
    });
    // The item stays visible while the node is locked but cannot be clicked.
    item.setEnabled(!isLocked());
    return item;
  }

  public Component createControl()
  {
    // Built on first request and reused afterwards, so every caller shares one view and one
    // locator.
    if (control == null)
    {
      control = new MachinesView(locator);
    }
    return control;
  }
}
