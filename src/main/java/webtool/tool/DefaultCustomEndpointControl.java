package webtool.tool;

/**
 * A string control for editing the endpoint of a {@link DefaultCustomEndpoint}.
 */
public class DefaultCustomEndpointControl extends DefaultCustomStringControl {
    
    public DefaultCustomEndpointControl(DefaultCustomEndpoint endpoint, boolean includeChoiceBox) {
        // Starts with the effective endpoint, which is inherited when the default is used.
        super(endpoint, endpoint.getEndpoint(), null, null, includeChoiceBox);
	}
    
    protected void setStringValue(String value) {
        ((DefaultCustomEndpoint)defaultCustom).setEndpoint(value);
    }
}
