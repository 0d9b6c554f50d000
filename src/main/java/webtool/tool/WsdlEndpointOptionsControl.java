package webtool.tool;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Panel that edits the WSDL and the endpoint of a test suite's SOAP client options.
 */
public class WsdlEndpointOptionsControl extends JPanel
{
	private DefaultCustomWsdlControl wsdlControl;
	private DefaultCustomEndpointControl endpointControl;

	public WsdlEndpointOptionsControl(WsdlEndpointOptions options)
	{
		super(new GridLayout(0, 1));
		wsdlControl = new DefaultCustomWsdlControl(options.getWsdl());
		endpointControl = new DefaultCustomEndpointControl(options.getEndpoint(), true);
		// Enter in either field passes the value on to every tool of the suite
		wsdlControl.wsdlEndpointOptions = options;
		endpointControl.wsdlEndpointOptions = options;
		add(wsdlControl);
		add(endpointControl);
	}

	public void apply()
	{
		wsdlControl.apply();
		endpointControl.apply();
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		wsdlControl.setEnabled(enabled);
		endpointControl.setEnabled(enabled);
	}
}
