/*
 * Swing panel that edits an Authentication through a perform-authentication checkbox, an optional
 * use-global checkbox and scheme selector, and a card panel. The card panel shows either
 * username/password fields or a service principal field. Edits stay in the widgets until apply()
 * copies them all into the Authentication. The entry fields and the scheme selector are enabled
 * only while authentication is checked and global preferences are not; listeners on both
 * checkboxes and setEnabled keep that state current. The value controls get column names from the
 * ToolControlDataSourceUser branch found from the parent branch, and updateColumnNames refreshes
 * them.
 */
package webtool.security;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.ParameterizedValueControl;

/**
 * Provides a class to control authentication data.
 * 
 */
public class AuthenticationControl extends JPanel implements Applyable, DataSourceChangedListener
  {

  private final static String STR_HTTP_AUTHENTICATION  = WebtoolConstants.get("http.authentication");
  
  private final static String STR_PERFORM_AUTHENTICATION  = WebtoolConstants.get("perform.authentication");
  
  private final static String STR_USERNAME  = WebtoolConstants.get("username");
  
  private final static String STR_PASSWORD  = WebtoolConstants.get("password");
  
  private final static String STR_AUTHENTICATION_TYPE = WebtoolConstants.get("type2");
  
  private final static String STR_USE_GLOBAL_PREFERENCES = WebtoolConstants.get("use.global.preferences");
  
  private final static String STR_SERVICE_PRINCIPAL   = WebtoolConstants.get("service.principal") ;
  
  private JCheckBox useAuthBox;
 
  private JCheckBox useGlobalBox;
  
  private JComboBox authTypeBox;
  
  private JLabel authTypeLabel;
  
  private JLabel usernameLabel;
  
  private JLabel passwordLabel;
  
  private JLabel serviceLabel;
  
  private ParameterizedValueControl usernameControl;
  
  private ParameterizedValueControl passwordControl;
  
  private ParameterizedValueControl serviceControl;
  
  /**
   * The edited object; only apply() writes to it.
   */
  private Authentication authentication;
  
  /**
   * CardLayout container holding one card named "Basic" and one named "Kerberos".
   */
  private JPanel authDataPanel;
  
  /**
   * Stays null when no title is given, which setEnabled checks for.
   */
  private DisableableTitledBorder titleBorder;

  public AuthenticationControl(Authentication authentication, Branch parentBranch)
    {
    // Default form with the HTTP title, scheme selector and global checkbox all shown.
    this(authentication, parentBranch, STR_HTTP_AUTHENTICATION, true, true);
    }
  
  public AuthenticationControl(Authentication authentication, Branch parentBranch, String title, boolean showTypes)
    {
    this(authentication, parentBranch, title, showTypes, false);
    }
  
  public AuthenticationControl(Authentication authentication, Branch parentBranch, boolean showTypes, boolean showGlobal)
    {
    // Null title, so no titled border is created.
    this(authentication, parentBranch, null, showTypes, showGlobal);
    }

  public AuthenticationControl(Authentication authentication, Branch parentBranch, String title, boolean showTypes, boolean showGlobal)
    {
    super(new GridBagLayout());
    this.authentication = authentication ;
    // This same GridBagLayout instance is also given to usernamePanel and servicePanel below. The
    // single constraints object c is changed between addComponent calls, so each add sets the
    // weightx it needs.
    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 2, 2);
    c.fill = GridBagConstraints.BOTH;
    JPanel authPanel = new JPanel(new BorderLayout());
    if (title != null)
      {
      titleBorder = new DisableableTitledBorder(title);
      authPanel.setBorder(titleBorder);
      }
    JPanel northPanel = new JPanel(new BorderLayout());
    this.useAuthBox = new JCheckBox(STR_PERFORM_AUTHENTICATION, authentication.getUseAuth());
    this.useAuthBox.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent event)
        {
        // The global checkbox only matters while authentication is on, so it follows the auth
        // checkbox.
        useGlobalBox.setEnabled(useAuthBox.isSelected());
        enableAuth(useAuthBox.isSelected() && !useGlobalBox.isSelected());
        }
      });
    this.authTypeLabel = new JLabel(STR_AUTHENTICATION_TYPE);
    this.authTypeBox = new JComboBox(Authentication.authTypes);
    // authType must be 0..3, since JComboBox.setSelectedIndex throws IllegalArgumentException
    // outside its item range.
    this.authTypeBox.setSelectedIndex(authentication.getAuthType());
    this.authTypeBox.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        CardLayout layout = (CardLayout) authDataPanel.getLayout();
        // getAuthLabel sends NTLM and Digest to the Basic card. Selecting index 3 shows the
        // username/password card, and index 2 shows the service card.
        layout.show(authDataPanel, Authentication.getAuthLabel(authTypeBox.getSelectedIndex()));
        }
      });
    useGlobalBox = new JCheckBox(STR_USE_GLOBAL_PREFERENCES, authentication.getUseGlobal());
    useGlobalBox.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent event)
        {
        enableAuth(useAuthBox.isSelected() && !useGlobalBox.isSelected());
        }
      });
    
    // Without showTypes only the auth checkbox is placed. The global checkbox and scheme selector
    // still exist, still get enabled or disabled, and apply() still writes their values, which
    // stay at the model's originals.
    if (showTypes)
      {
      northPanel.add(useAuthBox, BorderLayout.WEST);
      if (showGlobal) 
        {
        northPanel.add(useGlobalBox, BorderLayout.CENTER);
        }
      else
        {
        // Glue fills the center so the scheme selector stays on the east side.
        northPanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
        }
      JPanel authTypePanel = new JPanel(new FlowLayout());
      authTypePanel.add(authTypeLabel);
      authTypePanel.add(authTypeBox);
      northPanel.add(authTypePanel, BorderLayout.EAST);
      authPanel.add(northPanel, BorderLayout.NORTH);
      }
    else
      {
      authPanel.add(useAuthBox, BorderLayout.NORTH);
      }
    
    // columnNames stays null when the found branch is not a ToolControlDataSourceUser.
    Branch branch = BranchUtil.getBranch(parentBranch, ToolControlDataSourceUser.class);
    Vector columnNames = null;
    if (branch instanceof ToolControlDataSourceUser)
      {
      columnNames = ((ToolControlDataSourceUser) branch).getColumnNames();
      }
    authDataPanel = new JPanel(new CardLayout());
    
    // row goes up after each label/control pair, so username sits in row 0 and password in row 1.
    // Labels get weightx 0 and controls 1, so the controls take the extra width.
    int row = 0;
    JPanel usernamePanel = new JPanel(bag);
    usernameLabel = new JLabel(STR_USERNAME);
    c.weightx = 0.0;
    SwingUtil.addComponent(usernamePanel, usernameLabel, bag, c, row, 0, 1, 1);
    c.weightx = 1.0;
    usernameControl = new ParameterizedValueControl(authentication.getUsername().getMultiValue(), columnNames);
    SwingUtil.addComponent(usernamePanel, usernameControl, bag, c, row++, 1, 1, 1);
    passwordLabel = new JLabel(STR_PASSWORD);
    c.weightx = 0.0;
    SwingUtil.addComponent(usernamePanel, passwordLabel, bag, c, row, 0, 1, 1);
    c.weightx = 1.0;
    passwordControl = new ParameterizedValueControl(authentication.getPassword().getMultiValue(), columnNames, true);
    SwingUtil.addComponent(usernamePanel, passwordControl, bag, c, row++, 1, 1, 1);
    
    // row restarts because the service field is on its own card.
    row = 0;
    JPanel servicePanel = new JPanel(bag);
    serviceLabel = new JLabel(STR_SERVICE_PRINCIPAL);
    c.weightx = 0.0;
    SwingUtil.addComponent(servicePanel, serviceLabel, bag, c, row, 0, 1, 1);
    serviceControl = new ParameterizedValueControl(authentication.getService().getMultiValue(), columnNames);
    c.weightx = 1.0;
    SwingUtil.addComponent(servicePanel, serviceControl, bag, c, row++, 1, 1, 1);

    // Card names come from authTypes so they match getAuthLabel's results; NTLM and Digest have no
    // card of their own.
    authDataPanel.add(usernamePanel, Authentication.authTypes[Authentication.AUTH_TYPE_BASIC]);
    authDataPanel.add(servicePanel, Authentication.authTypes[Authentication.AUTH_TYPE_KERBEROS]);
    CardLayout layout = (CardLayout) authDataPanel.getLayout();
    // Initial card follows the stored scheme.
    layout.show(authDataPanel, Authentication.getAuthLabel(authentication.getAuthType()));
    
    authPanel.add(authDataPanel);
    c.weightx = 1.0;
    // Places authPanel at column 0, row 1 of this panel's grid.
    c.gridy = 1;
    c.gridx = 0;
    bag.setConstraints(authPanel, c);
    add(authPanel);
    // Sets the same initial enable state the checkbox listeners would set.
    useGlobalBox.setEnabled(useAuthBox.isSelected());
    enableAuth(useAuthBox.isSelected() && !useGlobalBox.isSelected());
    }

  /* @see javax.swing.JComponent#setEnabled(boolean) */
  public void setEnabled(boolean enable)
    {
    super.setEnabled(enable);
    if (titleBorder != null)
      {
      titleBorder.setEnabled(this, enable);
      }
    useAuthBox.setEnabled(enable);
    // Disabling the panel disables everything, but enabling it restores the dependent states. For
    // example, enable true with auth checked and global checked still leaves the entry fields
    // disabled.
    useGlobalBox.setEnabled(enable && useAuthBox.isSelected());
    enable &= (useAuthBox.isSelected() & !useGlobalBox.isSelected());
    enableAuth(enable);
    }
  
  /**
   * Leaves both checkboxes alone; callers set their enable state themselves.
   */
  private void enableAuth(boolean enable)
    {
    usernameLabel.setEnabled(enable);
    usernameControl.setEnabled(enable);
    passwordLabel.setEnabled(enable);
    passwordControl.setEnabled(enable); 
    serviceLabel.setEnabled(enable);
    serviceControl.setEnabled(enable); 
    authTypeLabel.setEnabled(enable); 
    authTypeBox.setEnabled(enable);
    }
  
  /* @see com.ellelia.gui.Applyable#apply() */
  public void apply()
    {
    // Builds fresh pairs from the controls, and the Authentication setters copy their values into
    // its own pairs.
    NameValuePair username = new NameValuePair(Authentication.NL_USERNAME, usernameControl.createValue());
    NameValuePair password = new NameValuePair(Authentication.NL_PASSWORD, passwordControl.createValue());
    NameValuePair service = new NameValuePair(Authentication.NL_SERVICE, serviceControl.createValue());
    authentication.setUsername(username);
    authentication.setPassword(password);
    authentication.setService(service);
    authentication.setUseAuth(useAuthBox.isSelected());
    // The selected index equals an AUTH_TYPE_* value because the combo box lists authTypes in
    // order.
    authentication.setAuthType(authTypeBox.getSelectedIndex());
    authentication.setUseGlobal(useGlobalBox.isSelected());
    }
  
  /* @see com.ellelia.data.DataSourceChangedListener#updateColumnNames(com.ellelia.data.ToolControlDataSourceUser) */
  public void updateColumnNames(ToolControlDataSourceUser user)
    {
    // All three controls are refreshed, including the one on the hidden card.
    usernameControl.updateColumnNames(user);
    passwordControl.updateColumnNames(user);
    serviceControl.updateColumnNames(user);
    }
  
  }
