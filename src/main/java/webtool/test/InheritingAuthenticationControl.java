/*
 * Swing panel that edits an InheritingAuthentication. For a non-root suite it shows a pair of
 * radio buttons that choose between the parent suite's configuration and a custom one, and it
 * enables the realm password panel only while custom is chosen. For the root, only the password
 * panel is shown, and it stays editable. apply writes the radio choice back to the object.
 */
package webtool.test;

import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.project.gui.RealmPasswordPanel;

public
class InheritingAuthenticationControl
    extends JPanel
    implements Applyable {

  private InheritingAuthentication auth;

  private RealmPasswordPanel realmPanel;
  private DisableableTitledBorder title;
  private JRadioButton inherit;
  private JRadioButton custom;
  
  private boolean isRoot;
  
  private final int RADIO_BUTTON_SPACE = 10;
  
  
  public InheritingAuthenticationControl( InheritingAuthentication auth, boolean isRoot) {
    super(new GridLayout(1, 1));
    this.auth = auth;
    
    this.isRoot = isRoot;
    
    JPanel main = new JPanel( new BorderLayout());
    title = new DisableableTitledBorder( WebtoolConstants.get("authentication"));
    main.setBorder(title);
    // The radio buttons exist only for a non-root suite; for the root, inherit and custom stay
    // null, which setEnabled and apply depend on.
    if (!isRoot)
    {
      JPanel inheritPanel = new JPanel();
      BoxLayout boxLayout = new BoxLayout(inheritPanel, BoxLayout.X_AXIS);
      inheritPanel.setLayout( boxLayout);
      ButtonGroup group = new ButtonGroup();
      inherit = new JRadioButton( WebtoolConstants.get("use.config.of.parent.testsuite"),
          auth.isInheritingSettings());
      custom = new JRadioButton( WebtoolConstants.get("use.custom.config"), 
          !auth.isInheritingSettings());
      group.add( inherit);
      group.add( custom);
      inheritPanel.add(inherit);
      inheritPanel.add(Box.createHorizontalStrut(RADIO_BUTTON_SPACE));
      inheritPanel.add(custom);
      main.add( inheritPanel, BorderLayout.NORTH);
    }
    
    realmPanel = new RealmPasswordPanel(auth);
    // The realm panel is editable for the root, or when the suite does not inherit.
    realmPanel.setEnabled( isRoot || !auth.isInheritingSettings());
    
    main.add( realmPanel, BorderLayout.CENTER);
    
    if (!isRoot)
    {
      // A single listener serves both buttons, because either click changes which button is
      // selected and so whether the password panel is enabled.
      InheritListener listener = new InheritListener( realmPanel, inherit);
      inherit.addActionListener( listener);
      custom.addActionListener( listener);
    }

    add( main);
  }

  public void setEnabled(boolean enabled) {
    // For the root, the || stops before custom is read, so the null button is never touched.
    realmPanel.setEnabled( enabled && (isRoot || custom.isSelected()));
    title.setEnabled(this, enabled);
    if (!isRoot)
    {
      inherit.setEnabled( enabled);
      custom.setEnabled( enabled);
    }
  }

  public void apply() {
    // For the root, inherit is null, so apply always stores false.
    auth.setInheritingSettings( (inherit != null) && inherit.isSelected());
  }
  
  private class InheritListener
      implements ActionListener {
    private RealmPasswordPanel realmPanel;
    private JRadioButton inherit;
    
    public InheritListener( RealmPasswordPanel authControl, JRadioButton inherit) {
      realmPanel = authControl;
      this.inherit = inherit;
    }
    
    public void actionPerformed(ActionEvent e) {
      realmPanel.setEnabled( !inherit.isSelected());
    }
  }
}
