/*
 * A Swing panel that shows the editable settings an HTTPProperties offers for the given modes, and
 * passes apply, enable and column-name updates on to them. When there are no settings, the inner
 * panel is never created. Each method then does nothing, except the control lookup, which returns
 * an empty JPanel.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

import webtool.app.SOAPConstantsInterface;

/**
 * A panel that contains the GUIs for editing an HTTPProperties.
 */
public class HTTPPropertiesPanel
	extends JPanel
	implements SOAPConstantsInterface, Applyable, Branch, DataSourceChangedListener
{
    protected HTTPProperties properties;
    private Branch parentBranch;
	private ApplyableConfigurationPanel acp;
	
	public HTTPPropertiesPanel( HTTPProperties properties, Branch parent, int modes )
	{
		super( new BorderLayout() );
		
		Vector configs = properties.getApplyableConfigurations( modes );
		if( configs.size() > 0 )
		{
			// The inner panel receives the caller's parent branch, not this panel.
			acp = new ApplyableConfigurationPanel( configs, parent );
			acp.setDividerLocation(100);
			add( acp );
		}
		parentBranch = parent;
	}

	public Branch getParentBranch() {		
		return parentBranch;
	}
    
    public void apply()
    {
		if( acp != null )
			acp.apply();
	}
    
    public Component getApplyableConfigurationControl( Object key )
    {
		// Without an inner panel a new empty JPanel is returned, so callers never get null here.
		if( acp == null )
			return new JPanel();
		else
			return acp.getApplyableConfigurationControl( key );
    }
    
    public void setEnabled( boolean enable )
    {
        super.setEnabled( enable );
        if( acp != null )
            acp.setEnabled( enable );
    }

	public void updateColumnNames(ToolControlDataSourceUser user)
	{
		if( acp != null )
			acp.updateColumnNames(user);
	}
}
