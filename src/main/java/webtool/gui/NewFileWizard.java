package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.ReadyIndicatingWizard;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ThreadUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.ProjectCreator;
import webtool.project.WebProject;
import webtool.project.gui.ProjectCreationPanel;
import webtool.site.WebSite;

/**
 * Lets the user pick a FileCreator and edit its component. OK is enabled only while the selected
 * creator reports itself ready for that component.
 */
public class NewFileWizard extends OkCancelDialog 
implements ReadyIndicatingWizard, ProjectCreatorWizard 
{

  private static final String STR_NEW_FILE = WebtoolConstants.get("new.file2");

  private JComponent focusAfterCreator;

  //the list of file creators to choose from
  private JList list;

  //the area that contains the FileCreator component
  private JPanel config;

  //the current creator component (could contain user input)
  private JComponent creatorComponent = null;

  /**
   * Set by the chosen creator through setTarget and returned by create. It stays null if the
   * creator never sets it.
   */
  private Object target = null;
  
  /**
   * Polled by create from a non-Swing thread. It is set on cancel, on a successful OK, or by
   * setDone from a DoneIndicator creator.
   */
  private volatile boolean done = false;
  
  private Tool attachedTool = null;

  public NewFileWizard(WebtoolConsole console) {
    this(console, FileCreator.getCreators());
  }

  public NewFileWizard(WebtoolConsole console, Vector creators) {
    this(console, STR_NEW_FILE, creators);
  }

  public NewFileWizard(Dialog owner, String title, Vector creators) {
    super(owner, title);
    init(owner, creators);
  }

  public NewFileWizard(Frame owner, String title, Vector creators) {
    super(owner, title);
    init(owner, creators);
  }

  private void init(Window owner, Vector creators) {

    App.enableHelp(this.getRootPane(), "menus.htm");
    // The list and its default selection are set up before config exists. The selection listener
    // therefore only fills creatorComponent, and line 372 adds it to the panel.
    getCreatorsList(creators);

    getCurrentConfigDefault(creators);

    ((JComponent)getContentPane()).setBorder(new EmptyBorder(4, 4, 4, 4));

    ((BorderLayout)getContentPane().getLayout()).setVgap(10);

    // The list of creators is only shown if there is more than one choice
    if (creators.size() > 1) {
      getContentPane().add("West", new JScrollPane(this.list));
    }

    this.config = new JPanel(new BorderLayout()) {
      public Dimension getPreferredSize() {
        // fixed size at 500x400
        return new Dimension(500, 400);
      }
    };
    // The border is added only when the creator list is visible beside the panel.
    if (creators.size() > 1) {
      this.config.setBorder(new EtchedBorder());
    }
    if (this.creatorComponent != null) {
      this.config.add("Center", this.creatorComponent);
    }
    getContentPane().add("Center", this.config);

    // With an empty creator vector, as in create(Window, WebSite, ...), nothing is selected and OK
    // stays disabled.
    FileCreator c = (FileCreator)this.list.getSelectedValue();
    if (c==null || !c.isReady(this.creatorComponent)) {
      okButton.setEnabled(false);
    }

    display();
  }
  
  private void getCreatorsList(Vector creators) {
    this.list = new JList(creators) {
      public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // The list is 20 px wider than its content needs.
        d.width += 20;
        return d;
      }
    };
    this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged (ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
          return;
        }
        if (okButton!=null) {
          okButton.setEnabled(false);
        }
        FileCreator c = (FileCreator)list.getSelectedValue();
        if (c==null) {
          creatorComponent = null;
        }
        else {
          creatorComponent = c.getComponent(NewFileWizard.this);
        }
        //if the returned component is lockable, disable it when appropriate.
        if (creatorComponent instanceof Lockable) {
          if (App.isAppLocked()) {
            ((Lockable)creatorComponent).lock();
          } else {
            ((Lockable)creatorComponent).unlock();
          }
        }
        if (config!=null) {
          config.removeAll();
          if (creatorComponent!=null) {
            config.add("Center", creatorComponent);
          }
          config.revalidate();
          config.repaint();
        }
        if (okButton!=null) {
          // OK is re-enabled only if the newly selected creator is already ready. In that case
          // focus goes to OK after the creator.
          okButton.setEnabled(c!=null && c.isReady(creatorComponent));
          if (okButton.isEnabled()) {
            focusAfterCreator = okButton;
          }
        }
	  	// move focus to the creator component which was set on the dialog
        if (creatorComponent != null) {
          final JComponent focusedComponent = creatorComponent;
          // The focus request is posted to the Swing thread from a separate thread. It runs after
          // this selection event, including the re-layout above, has been handled.
          new Thread() {
            public void run() {
              SwingUtilities.invokeLater(
                new Runnable() {
                  public void run() {
                    focusedComponent.grabFocus();
                  }
                }
              );
            }
          }.start();
        }
      }
    });   
  }

  /**
   * Preference order: the only creator; otherwise the first ProjectCreator; otherwise the first
   * creator that ConsoleTestManager calls a test creator; otherwise nothing is selected.
   */
  private void getCurrentConfigDefault(Vector creators) {

    int prefIndex = -1;

    // If there is only one choice, make sure it is selected.  Otherwise
    // if one of the choices is a ProjectCreator, select it; failing that,
    // select the first test creator.
    if (creators.size()==1) {
      prefIndex = 0;
    }
    if (prefIndex<0) {
      for (int i=0;i<creators.size();i++) {
        if (creators.elementAt(i) instanceof ProjectCreator) {
          prefIndex = i;
          break;
        }
      }
    }

    if (prefIndex<0) {
      for (int i=0;i<creators.size();i++) {
        ConsoleTestManager consoleManager =
          AppFeatureProvider.getAppFeature(ConsoleTestManager.class);
        if (consoleManager!=null && consoleManager.isTestCreator(creators.elementAt(i))) {
          prefIndex = i;
          break;
        }
      }
    }     
    if (prefIndex>=0) {
      this.list.setSelectedIndex(prefIndex);
    }


  }

  /**
   * Show the wizard for the given file creators and wait until it is done.
   * Returns the target set by the chosen creator, if any.
   */
  public static Object create(WebtoolConsole console, Vector creators) 
  {
    return create(console, creators, null);
  }

  /**
   * Show the wizard for the given file creators with the given attached tool
   * and wait until it is done. Returns the target set by the chosen creator,
   * if any. Must not be called on the Swing thread.
   */
  public static Object create(WebtoolConsole console, Vector creators, Tool attachedTool) 
  {
    // The loop below blocks the caller. On the Swing thread it would stop the queued setVisible
    // from ever running.
    SwingUtil.assertNotSwingThread();

    final NewFileWizard wizard = new NewFileWizard(console, creators);
    wizard.setAttachedTool(attachedTool);
  
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        wizard.setVisible(true);
      }
    });
    // Polls every 500 ms until cancel, a successful OK, or setDone marks the wizard done.
    while (wizard.isDone() == false) {
      ThreadUtil.sleep(500);
    }
    
    return wizard.target;
  }
  
  /**
   * Run the project creation for the site of the given panel.
   */
  public static Object create(Window owner, ProjectCreationPanel prop, Tool attachedTool, int depth) {
    return create(owner, prop.getSite(), attachedTool, depth);
  }

  /**
   * Run a ProjectCreator for the given site and return its project.
   */
  public static Object create(Window owner, WebSite site, Tool attachedTool, int depth) {
    SwingUtil.assertNotSwingThread();
    NewFileWizard wizard = null;
    if (owner instanceof Dialog) {
      // No creators are listed; the ProjectCreator drives this wizard directly.
      wizard = new NewFileWizard((Dialog)owner, STR_NEW_FILE, new Vector());
    } else {
      wizard = new NewFileWizard((Frame)owner, STR_NEW_FILE, new Vector());
    }
    wizard.setAttachedTool(attachedTool);
    ProjectCreator pc = new ProjectCreator(false);
    WebProject project = site.getProject();
    pc.create(wizard, project, site, depth, false);
    // The project is returned even when the user exits, so callers get the site's project either
    // way.
    if (!wizard.done) {//they exited
      AppLogger.firewall("");
    }
    return project;
  }

  /**
   * Enable the OK button when the selected creator is ready.
   */
  public void checkReady() {
    FileCreator c = (FileCreator)list.getSelectedValue();
    okButton.setEnabled(c != null && c.isReady(this.creatorComponent));
    if (okButton.isEnabled()) {
      focusAfterCreator = okButton;
    }
  }
  
  /**
   * Return this object used to show the GUI.
   */
  public JDialog getWizard() {
    return this;
  }

  /**
   * If the user gets all the way through, settings will be
   * stored in the object referred to by the object.
   */
  public void setTarget(Object target) { this.target = target; }

  /**
   * Set the done state.
   */
  public void setDone() { done = true; }
  
  /**
   * Ready to exit.
   */
  public boolean isDone() { return done; }
  
  /**
   * Get the tool attached to this wizard.
   */
  public Tool getAttachedTool() { return attachedTool; }

  /**
   * Return the component that should receive focus after the creator.
   */
  public JComponent getFocusAfterCreator() {
    // Refreshes the OK state first. If the creator is not ready, the previously set focus target
    // is returned.
    checkReady();
    return focusAfterCreator;
  }
  

  protected void onCancel() {
    done = true;
    super.onCancel();
  }

  protected void onOk() {
    // Does nothing unless OK is enabled, so the selected creator is non-null and ready below.
    if (okButton.isEnabled() == false) {
      return;
    }
    //close the configuration console
    WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
    if (console!=null) {
      console.closeConfiguration();
    }
    FileCreator creator = (FileCreator)list.getSelectedValue();
    // When create returns false, the dialog stays open so the user can correct the input.
    if (creator.create(this.creatorComponent)) {
      // DoneIndicator creators report completion themselves through setDone.
      if (!(creator instanceof DoneIndicator)) {
        done = true;
      }
      dispose();
    }
  }

  protected void doit() {
    pack();
    adjustSize();
    App.centerDialog(this);
  }

  public void setAttachedTool(Tool tool) {
    attachedTool = tool;
  }
}
