/*
 * Editor for TestSuiteSoapClientOptions. The endpoint control sits at the top, and the SOAP
 * options panel is pinned to the top of the center area, so extra height stays empty below it.
 * Apply calls and enable state go to both child editors.
 */
package webtool.test;

import com.ellelia.gui.Applyable;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import webtool.app.SOAPRPCToolOptionsPanel;
import webtool.tool.WsdlEndpointOptionsControl;

public class TestSuiteSoapClientOptionsControl extends JPanel
      implements Applyable {
  private SOAPRPCToolOptionsPanel soapPanel;
  private WsdlEndpointOptionsControl wsdlEndpointControl;

  public TestSuiteSoapClientOptionsControl(
    TestSuiteSoapClientOptions options) {
    super(new BorderLayout());

    soapPanel = new SOAPRPCToolOptionsPanel(
      options.getSOAPOptions(), true, false
    );
    wsdlEndpointControl = new WsdlEndpointOptionsControl(options.getWsdlEndpointOptions());
    add(wsdlEndpointControl, BorderLayout.NORTH);
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.add(soapPanel, BorderLayout.NORTH);
    add(centerPanel);
  }

  /**
   * Both editors write into the same options object whose parts they were built from.
   */
  public void apply() {
    soapPanel.apply();
    wsdlEndpointControl.apply();
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    soapPanel.setEnabled(enabled);
    wsdlEndpointControl.setEnabled(enabled);
  }
}
