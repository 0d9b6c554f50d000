/*
 * A settings tree node that groups load test monitors by kind. init creates one MonitorsTypeNode
 * per monitor class but does not attach any of them. The new-monitor menu attaches the matching
 * type node the first time a monitor of that kind is created and then asks it for a new instance.
 * The verify item expands this node and each of its type children. It then runs a
 * MonitorCheckAction over every monitor in the owning configuration's monitor container.
 */
package webtool.loadtest;

import com.ellelia.monitor.custom.CustomMonitor;
import com.ellelia.monitor.deployable.DeployableMonitorWrapper;
import com.ellelia.monitor.jmx.JMXAgent;
import com.ellelia.monitor.jmx.view.JMXConfigWizard;
import com.ellelia.monitor.jmx.view.JMXConfigWizardDialog;
import com.ellelia.monitor.pdh.PdhPerfMon;
import com.ellelia.monitor.rstat.RstatAgent;
import com.ellelia.monitor.rstat.RstatAgentCreator;
import com.ellelia.snmp.SNMPAgent;
import com.ellelia.starter.view.HostProgressView;
import com.ellelia.util.AppFeatureProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.loadtest.sim.MonitorCheckAction;
import webtool.loadtest.sim.view.tree.LoadTestConfigNode;
import webtool.monkey.gui.ProjectNode;

public class MonitorsNode extends SettingsNode
{
  private final static String STR_VERIFY = WebtoolConstants.get("verify");
  private final static String STR_VERIFYING_MONITORS = WebtoolConstants.get("verifying.monitors");
  private final static String STR_SNMP = WebtoolConstants.get("snmp");
  private final static String STR_WINDOWS = WebtoolConstants.get("windows");
  private final static String STR_CONFIGURE_JMX_AGENT =  WebtoolConstants.get("configure.jmx.agent");
  private final static String STR_CUSTOM = WebtoolConstants.get("custom");
  
  private final static String NL_WIN = "win";
  private final static String NL_OS_NAME = "os.name";
  private final static String NL_SNMP = "SNMP";
  private final static String NL_WINDOWS = "Windows";
  private final static String NL_JMX = "JMX";
  private final static String NL_RSTAT = "rstat";
  private final static String NL_CUSTOM = "Custom";
  private final static String NL_DEPLOYED = "Deployed";

  protected MonitorsTypeNode snmpAgentsNode;
  protected MonitorsTypeNode winPerfmonsNode;
  protected MonitorsTypeNode jmxAgentsNode;
  protected MonitorsTypeNode rstatAgentsNode;
  protected MonitorsTypeNode customMonitorsNode;
  protected MonitorsTypeNode deployedMonitorsNode;

  /**
   * Set only by init, when os.name begins with "win" in any letter case; it controls whether the
   * Windows perfmon entry is offered.
   */
  protected boolean perfmonEnabled = false;  

  public MonitorsNode( Class type, String description )
  {
    this(type, description, null);
  }

  /**
   * The meta argument is ignored, and init runs as part of construction, so every field is set
   * once the constructor returns.
   */
  public MonitorsNode( Class type, String description, String meta )
  {
    super(type, description);
    init();
  }

  protected void init()
  {
    String win = NL_WIN;
    // Only the first three characters of os.name are compared; for example, "Windows 10" yields
    // "Win", which matches.
    String osName = System.getProperty(NL_OS_NAME).substring(0, win.length());
    if (osName.equalsIgnoreCase(win))
    {
      perfmonEnabled = true;
    }
    // The type nodes exist from construction, but none is a child until a menu action adds it.
    snmpAgentsNode = new  MonitorsTypeNode(SNMPAgent.class, NL_SNMP);
    winPerfmonsNode = new MonitorsTypeNode(PdhPerfMon.class, NL_WINDOWS);
    jmxAgentsNode = new MonitorsTypeNode(JMXAgent.class, NL_JMX);
    rstatAgentsNode = new MonitorsTypeNode( RstatAgent.class, NL_RSTAT);
    customMonitorsNode = new MonitorsTypeNode(CustomMonitor.class, NL_CUSTOM);
    deployedMonitorsNode = new MonitorsTypeNode( DeployableMonitorWrapper.class, NL_DEPLOYED);
  }

  public MonitorsTypeNode getSNMPNode()
  {
    return snmpAgentsNode;
  }

  public MonitorsTypeNode getPerfmonsNode()
  {
    return winPerfmonsNode;
  }

  public MonitorsTypeNode getJMXNode()
  {
    return jmxAgentsNode;
  }

  public MonitorsTypeNode getRstatNode()
  {
    return rstatAgentsNode;
  }

  public MonitorsTypeNode getCustomNode()
  {
    return customMonitorsNode;
  }

  public MonitorsTypeNode getDeployedNode()
  {
    return deployedMonitorsNode;
  }

  /**
   * Returns the popup menu for this setting.
   */
  public JPopupMenu getPopupMenu()
  {
    // The new-monitor submenu is always present; the verify part is added only when at least one
    // type node is attached.
    JPopupMenu popup = new JPopupMenu();
    popup.add(getNewMenu());

    if (getChildCount() > 0)
    {
      JMenuItem verifyItem = new JMenuItem(STR_VERIFY);
      verifyItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          LoadTestNode node = getLoadTestNode();
          if(node != null)
          {
            // The load test node is looked up again for each child, and every MonitorsTypeNode
            // child is expanded before verification starts.
            node.getTree().expandPath(new TreePath(getPath()));
            int childCount = getChildCount();
            for(int i = 0;i < childCount;i++)
            {
              TreeNode child = getChildAt(i);
              if(child instanceof MonitorsTypeNode)
              {
                node = getLoadTestNode();
                if(node != null)
                {
                  node.getTree().expandPath(new TreePath(((MonitorsTypeNode)child).getPath()));
                }
              }
            }
            // getVerifyAction returns null when the configuration holds no monitors, and then
            // nothing is started.
            MonitorCheckAction action = getVerifyAction(STR_VERIFYING_MONITORS);
            if(action != null)
            {
              action.start(WebtoolApp.getWebtoolApp().getConsole().getContentPane());
            }
          }
        }
      });
      popup.addSeparator();
      popup.add(verifyItem);
      verifyItem.setEnabled(!isLocked());
    }
    return popup;
  }

  protected JMenuItem getNewMenu()
  {
    final JMenu newMenu =
      new JMenu(WebtoolConstants.get("new.compound", description));

    JMenuItem newSNMPAgentItem = new JMenuItem(STR_SNMP);
    newSNMPAgentItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Adding the type node only when isNodeInTree reports it absent keeps each kind from being
        // attached twice.
        if(!isNodeInTree(snmpAgentsNode))
        {
          add(snmpAgentsNode);
        }
        snmpAgentsNode.newInstance();
      }
    });

    JMenuItem newWinPerfmonItem = new JMenuItem(STR_WINDOWS);
    newWinPerfmonItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(!isNodeInTree(winPerfmonsNode))
        {
          add(winPerfmonsNode);
        }
        winPerfmonsNode.newInstance();
      }
    });
    
    newMenu.add(newSNMPAgentItem);
    // The Windows perfmon entry is offered only when init found a Windows host.
    if( perfmonEnabled )
    {
      newMenu.add(newWinPerfmonItem);
    }
    
    JMenuItem newJMXClientItem = new JMenuItem(NL_JMX);
    newJMXClientItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The JMX node is added and the agent pasted only when the wizard reports success. The
        // runnable is set before the dialog is shown, and prepare runs after display.
        final JMXConfigWizard wiz = new JMXConfigWizard();
        Runnable onSuccessRunnable = new Runnable()
          {
            public void run()
            {
              if(! isNodeInTree(jmxAgentsNode))
              {
                add(jmxAgentsNode);
              }
              jmxAgentsNode.paste(wiz.getAgent());
            }
          };
        wiz.setOnSuccessRunnable(onSuccessRunnable);
        JMXConfigWizardDialog wizDlg =
          new JMXConfigWizardDialog(wiz, STR_CONFIGURE_JMX_AGENT);
        wizDlg.display(400, 300);
        wiz.prepare();        
      }
    });
    
    // The JMX entry is offered only when AppFeatureProvider returns a feature for the SOAP plug-in
    // key.
    if (AppFeatureProvider.getAppFeature("webtool.soap.SOAPPlugIn") != null)
    {
      newMenu.add(newJMXClientItem);
    }

    JMenuItem newRstatItem = new JMenuItem(NL_RSTAT);
    newRstatItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(! isNodeInTree(rstatAgentsNode))
        {
          add(rstatAgentsNode);
        }
        rstatAgentsNode.newInstance();
      }
    });
    // The rstat entry appears only when the creator reports that it can create an agent.
    if( RstatAgentCreator.getInstance().canCreateAgent() )
    {
      newMenu.add(newRstatItem);
    }
    
    JMenuItem newCustomItem = new JMenuItem(STR_CUSTOM);
    newCustomItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(! isNodeInTree(customMonitorsNode))
        {
          add(customMonitorsNode);
        }
        customMonitorsNode.newInstance();
      }
    });

    // The custom entry is always offered. The deployed type node never gets an entry here, so this
    // menu never attaches it.
    newMenu.add(newCustomItem);
    return newMenu;
  }

  protected MonitorCheckAction getVerifyAction(String title)
  {
    // A ProjectNode supplies its config node. Any other result is cast directly, and a null passes
    // that cast and yields an empty monitor list.
    LoadTestConfigNode configNode = null;
    LoadTestNode ltNode = getLoadTestNode();
    if(ltNode instanceof ProjectNode)
    {
      configNode = ((ProjectNode)ltNode).getLoadTestConfigNode();
    }
    else
    {
      configNode = (LoadTestConfigNode)ltNode;
    }
    Vector monitors = new Vector();
    if(configNode != null)
    {
      // Monitors are taken from the configuration's monitor container, not from the tree children,
      // so monitors under unattached type nodes are included too.
      Iterator iter = configNode.getConfig().getMonitorContainer().getMonitors();
      while(iter.hasNext())
      {
        monitors.add(iter.next());
      }
    }
    MonitorCheckAction action = null;
    if(monitors.size() > 0)
    {
      HostProgressView progressView = new HostProgressView();
      // For example, 5 monitors give a progress range of 0 to 10.
      progressView.init(0, monitors.size() * 2);
      action = new MonitorCheckAction(null, progressView, title, monitors);
    }
    return action;
  }

  /**
   * Only direct children are compared, by identity, so a node nested deeper, or an equal but
   * different node, reports false.
   */
  protected boolean isNodeInTree(SettingsNode node)
  {
    int childCount = getChildCount();
    for(int i = 0;i < childCount;i++)
    {
      if(getChildAt(i) == node)
      {
        return true;
      }
    }
    return false;
  }
}
