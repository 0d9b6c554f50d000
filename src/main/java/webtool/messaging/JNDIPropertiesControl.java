/*
 * Wraps an ApplyableConfigurationPanel built from the configurations a JNDIProperties gives for a
 * client or server side and a mode, and forwards apply, enabling, control lookup by key and
 * column-name updates to it. The parent branch is stored only to answer getParentBranch and to
 * pass into the inner panel.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel to display/edit <code>JNDIProperties</code> information.
 */
public class JNDIPropertiesControl extends JPanel implements Branch, Applyable, DataSourceChangedListener {

	private Branch branchParent;
  
	private ApplyableConfigurationPanel acp;
	
	/**
	 * Defaults isClient to true; note that this overload takes mode before parent while the full
	 * constructor takes parent before mode.
	 */
	public JNDIPropertiesControl( JNDIProperties jndiProperties, int mode, Branch parent ) {
	  this( jndiProperties, parent, mode, true );
	}
	
	public JNDIPropertiesControl( JNDIProperties jndiProperties, Branch parent, int mode, boolean isClient ) {
  	super( new BorderLayout() );
    branchParent= parent;
  
  	acp=new ApplyableConfigurationPanel( jndiProperties.getApplyableConfigurations( isClient, mode), parent );
  	acp.setDividerLocation( 160 );
  
  	add( acp );
  }
  
  //
  // Applyable interface
  //
  
  public void apply() {
    acp.apply();
  }
  
  //
  // Branch interface
  //
  
  public Branch getParentBranch() {
    return branchParent;
  }
	
  public void setEnabled( boolean enable ) {
    // Enables or disables both this panel and the inner configuration panel, so its child controls
    // follow the same state.
    super.setEnabled( enable );
    acp.setEnabled( enable );
  }
	
	public Component getApplyableConfigurationControl( Object key ) {
		return acp.getApplyableConfigurationControl( key );
	}
  
  //
  // DataSourceChangedListener interface
  //
  
  public void updateColumnNames( ToolControlDataSourceUser user ) {
    acp.updateColumnNames( user );
  }
  
}
