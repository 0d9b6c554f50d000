/*
 * Preferences panel that wraps a single SOAPRPCToolOptionsPanel built from the preferences' SOAP
 * RPC tool options. The inner panel is placed at the top of a grid bag and stretched across it.
 * lock and unlock both go through setEnabled, which only passes the state to the inner panel, and
 * apply hands the saving to that panel.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

import webtool.app.SOAPConstantsInterface;
import webtool.app.SOAPRPCToolOptionsPanel;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;

/**
 * This panel displays the SOAP RPC tool preferences.
 */
public class SOAPPrefsPanel extends PreferencesPanel implements Lockable, SOAPConstantsInterface
{
  private SOAPRPCToolOptionsPanel soapOptionsPanel;
  
  public SOAPPrefsPanel()
  {
    // The no-argument form takes its preferences from the running WebtoolApp instance.
    this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
  }
  
  public SOAPPrefsPanel(WebtoolPreferences prefs)
  {
    super(new GridBagLayout());
    setBorder(new EmptyBorder(4, 4, 4, 4));
    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();
    
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTH;
    c.weightx = 1;
    // REMAINDER width with horizontal fill and weightx 1 makes the options panel span the row and
    // widen with the panel.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.insets = new Insets(2, 2, 2, 2);
    
    soapOptionsPanel = new SOAPRPCToolOptionsPanel(prefs.getSOAPRPCToolOptions(), false, true);
    bag.setConstraints(soapOptionsPanel, c);
    add(soapOptionsPanel);
  }

  public void lock()
  {
    setEnabled(false);
  }
  
  public void unlock()
  {
    setEnabled(true);
  }
  
  /**
   * Does not call the superclass, so the panel itself keeps its enabled state and only the inner
   * options panel changes.
   */
  public void setEnabled(boolean b)
  {
    soapOptionsPanel.setEnabled(b);
  }
  
  public void apply()
  {
    soapOptionsPanel.apply();
  }
}
