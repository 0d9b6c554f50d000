/*
 * Builds the Swing panel that edits an EJBProperties object. The panel is a tabbed pane with its
 * tabs at the bottom and a single configuration tab. That tab holds a PropertyInstanceControl,
 * which wraps a JMSConnectionPropertiesControl for the object's connection settings. apply pushes
 * edits from the property control first and then from the connection control.
 */
package webtool.messaging;

import com.ellelia.property.PropertyInstanceControl;
import com.ellelia.property.PropertyUser;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import webtool.app.WebtoolConstants;

public class EJBPropertiesControl extends JPanel
	implements Branch
 {	
	/**
	 * The property types offered by the PropertyInstanceControl; only the JMS connection type,
	 * matching what EJBProperties supports.
	 */
	private static final Class[] propertyTypes =
			{ JMSConnectionPropertiesPropertyType.class };
	
	private JMSConnectionPropertiesControl connPropertiesControl;
	private JTabbedPane tabbedPane;
	private PropertyInstanceControl propertyControl;
	private Branch branchParent;
	private static final String STR_EJB_CONFIG = WebtoolConstants.get("ejb.config");
	private EJBProperties ejbProperties;
	
	public EJBPropertiesControl(EJBProperties ejbProperties, Branch parent) {
		this(ejbProperties, parent, true);
	}
	
	public EJBPropertiesControl(EJBProperties ejbProperties, Branch parent, boolean listenOnly) {
		super(new BorderLayout());
		this.branchParent = parent;
		this.ejbProperties = ejbProperties;
		
		tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		tabbedPane.add(STR_EJB_CONFIG, getConfigPanel());
		add(tabbedPane, BorderLayout.CENTER);
	}
	
	/**
	 * Creates new child controls and overwrites both fields on each call, so apply acts on the
	 * controls from the latest call; the constructor calls it once.
	 */
	public JPanel getConfigPanel() {
		// This panel is passed in as the branch parent of the connection control.
		connPropertiesControl = new JMSConnectionPropertiesControl(ejbProperties.getJMSConnectionProperties(), this, false);
		propertyControl = new PropertyInstanceControl((PropertyUser)ejbProperties,
											  		  (Component)connPropertiesControl,
											  		  (Component)branchParent,
											  		  propertyTypes, false, false);
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout bag = new GridBagLayout();
		// The property control takes all extra width and fills both directions, with 4-pixel
		// margins on each side.
		c.weightx = 1.0;
		c.insets = new Insets(4, 4, 4, 4);
		c.fill = GridBagConstraints.BOTH;
		JPanel propPanel = new JPanel(bag);
		SwingUtil.addComponent(propPanel, propertyControl, bag, c, 3, 0, 1, 1);
		return propPanel;	
	}
	
	public void setEnabled(boolean enable) {}

	public void apply() {
		propertyControl.apply();
		connPropertiesControl.apply();
	}
	
	public Branch getParentBranch() {
		return branchParent;
	}
}
