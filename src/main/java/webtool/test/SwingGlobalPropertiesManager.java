/*
 * Swing side of a global-properties manager tied to one TestTreeNode. It reports which kinds of
 * global items may be added, forwards each add*ToTree hook to the node, and builds popup menu
 * items. Each item's click either opens a wizard dialog on the application console or calls an
 * inherited do* method. The allow switches are static, so every instance shares them, and the
 * static setters change them for all instances at once.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.gui.DefaultWizardModel;
import com.ellelia.gui.ToolUserWizardCommand;
import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.gui.wizard.SwingBranchingWizardContainerFactory;
import com.ellelia.gui.wizard.SwingExectuableConfigurationWizardContainerFactory;
import com.ellelia.property.Property;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.wspolicy.WSPolicyBank;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.encoder.CustomEncoder;
import webtool.security.KeyStoreData;
import webtool.tool.NamedInputUsable;

public class SwingGlobalPropertiesManager extends GlobalPropertiesManager {
	
	/**
	 * Appended to the labels of items that open a wizard dialog (add property, add global, add
	 * tool), but not to the items that call a do* method.
	 */
	private static final String NL_ELLIPSES = "...";
	private static final String NL_KEY_STORE_ICON2 = "keyStoreIcon";
	static final String NL_WEBTOOL_SOAP_SOAPPLUGIN =
		"webtool.soap.SOAPPlugIn";
	
	/**
	 * Label of the encodings item, looked up from WebtoolConstants once when the class is
	 * initialized.
	 */
	private static final String STR_ENCODING = 
	WebtoolConstants.get( "encoding" );
	
	/**
	 * These switches are static and are changed only through the setters at the end of the class.
	 * The getters read them at each call, so a change affects every later call on every instance.
	 */
	private static boolean allowDataSources = true; 
	private static boolean allowEncodings = false;
	/**
	 * The keystore default is computed once at class initialization. It is true only when the app
	 * feature named by NL_WEBTOOL_SOAP_SOAPPLUGIN resolves to a non-null value; setAllowKeyStores
	 * can override it later.
	 */
	private static boolean allowKeyStores = 
		AppFeatureProvider.getAppFeature(NL_WEBTOOL_SOAP_SOAPPLUGIN) != null;
	private static boolean allowNamedReferences = true;
	
	
	
	/**
	 * Every add*ToTree hook, as well as getSuite, getToolWizardCommand and allowsTool, delegates
	 * to this node. The node is not null-checked, so a null node fails at the first delegated
	 * call.
	 */
	private TestTreeNode node; 
	public SwingGlobalPropertiesManager(TestTreeNode node) {
		this.node = node;
	}

	public boolean getAllowDataSources() {
		return allowDataSources;
	}

	public boolean getAllowKeystores() {
		return allowKeyStores;
	}

	public boolean getAllowNamedReferences() {
		return allowNamedReferences;
	}
	public boolean getAllowEncodings() {
		// Both the switch, which starts false, and isMelriRix() must hold. setAllowEncodings(true)
		// alone enables nothing when isMelriRix() is false.
		if( allowEncodings && WebtoolApp.isMelriRix() ) {
			return true;
		}
		return false;
	}
	/**
	 * No static switch is involved: policy banks are allowed exactly when WebtoolApp.isSOAtest()
	 * is true.
	 */
	public boolean getAllowPolicyBanks() {
		return WebtoolApp.isSOAtest();
	}

	public TestSuite getSuite() {
		return node.getSuite();
	}
	
	/**
	 * The add*ToTree hooks only forward to the node, so the node decides where in the tree the new
	 * child goes.
	 */
	protected void addKeyStoreToTree(KeyStoreData keyStoreData) {
		node.addKeyStore( keyStoreData );
	}

	protected void addInputToTree(NamedInputUsable input) {
	    node.addInput(input);
	}

	
	protected void addEncoderToTree( CustomEncoder encoder ) {
		node.addEncoder( encoder ); 
	}
	protected void addPolicyBankToTree( WSPolicyBank policyBank ) {
		node.addPolicyBank( policyBank );
	}
	protected void addPropertyToTree(Property property) {
		 node.addProperty( property );
    }
	

    protected ToolUserWizardCommand getToolWizardCommand() {
        return node.getToolWizardCommand();    
    }
    
    public boolean allowsTool(Class toolClass) {
       return node.allowsTool( toolClass );    
    }

	protected void addInputsMenu(JComponent popup) {
		JMenuItem item = new JMenuItem( STR_ADD_INPUT );
		popup.add( item );
		item.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent event ) {
				doInputs();				
			}
		});		
	}
	
	/**
	 * Each click builds a fresh state from createSimpleState and a new model. The dialog uses only
	 * the branching container factory and is not kept in a field.
	 */
	protected void addPropertiesMenu(JComponent popup ) {
		JMenuItem item = new JMenuItem(STR_ADD_PROPERTY + NL_ELLIPSES, 
			App.getAppIcon("AddGlobal"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		        WizardModelState propertyState = createSimpleState();	
				DefaultWizardModel model = new DefaultWizardModel(propertyState);
		        new WizardDialog(App.getAppConsole(), STR_ADD_PROPERTY, model,
		        	new CompositeWizardContainerFactory(new SwingBranchingWizardContainerFactory()));		        
		    }
        });			
		popup.add(item);
	}
	
	protected void addKeyStoresMenu( JComponent popup  ) {
		JMenuItem item = new JMenuItem(STR_ADD_KEY_STORE, 
			App.getAppIcon(NL_KEY_STORE_ICON2) );
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e ) {
				doKeyStores();				
			}
		});
		popup.add(item);
	}

	protected void addEncodingsMenu(JComponent popup ) {
		JMenuItem item = new JMenuItem( STR_ENCODING  );
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e ) {
				doEncodings();
			}
		});
		popup.add(item);
	}
	protected void addPolicyBankMenu(JComponent popup) {
		JMenuItem item = new JMenuItem( STR_ADD_POLICY_BANK,
			App.getAppIcon( "WSPolicy") );
		item.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				doPolicyBank();
			}
		});
		popup.add( item );
	}
	/**
	 * isRootTestSuite must be final so the anonymous listener and Runnable can capture it. The
	 * method is final, so subclasses cannot replace this item.
	 */
	protected final void addReferencesMenu(JComponent popup, 
		final boolean isRootTestSuite ) {
		 JMenuItem menu = new JMenuItem(STR_ADD_GLOBAL+NL_ELLIPSES,
		 	App.getAppIcon("AddGlobal"));
		 menu.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// showGlobalWizard is deferred with invokeLater, so the wizard is built only after
				// the current event, including this click's handling, has finished on the event
				// thread.
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
				        showGlobalWizard(isRootTestSuite);	
					}
				});
		    	
		    }
		});				 
		popup.add(menu);
   }
   
   
   protected void addToolsMenu(JComponent popup) {
	 JMenuItem addTool = new JMenuItem( STR_ADD_TOOL + NL_ELLIPSES, 
	 	App.getAppIcon("AddTest") );
	 addTool.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e ) {
			showToolsMenu();							
		}
	 });	
	 popup.add(addTool);					
   }
	
	/**
	 * Unlike addPropertiesMenu, this wizard gets a composite factory holding both the branching
	 * and the executable-configuration container factories.
	 */
	protected void showGlobalWizard(boolean isRoot) {
       WizardModelState addGlobalState = 
          createState();

	   DefaultWizardModel addGlobalModel = 
		   new DefaultWizardModel( addGlobalState );
		   CompositeWizardContainerFactory factory = new CompositeWizardContainerFactory();
		factory.addFactory( new SwingBranchingWizardContainerFactory() );
		factory.addFactory( new SwingExectuableConfigurationWizardContainerFactory() );
       new WizardDialog(App.getAppConsole(), STR_ADD_GLOBAL, addGlobalModel,
        	factory );			
   }

   /**
    * The dialog title comes from the state's own name, and only the executable-configuration
    * container factory is supplied.
    */
   protected void showToolsMenu() {
       WizardModelState toolState = getGlobalToolsState();
       new WizardDialog( App.getAppConsole(), toolState.getName(), 
        	   new DefaultWizardModel( toolState ), 
        	   new CompositeWizardContainerFactory(new
           		   SwingExectuableConfigurationWizardContainerFactory()) );
   }
	
	/**
	 * These setters are static, so they change behaviour for every instance.
	 * setAllowEncodings(true) still depends on isMelriRix() in getAllowEncodings.
	 */
	public static void setAllowNamedReferences( boolean aBool ){
		allowNamedReferences = aBool;
	}

	public static void setAllowDataSources(boolean aBool) {
		SwingGlobalPropertiesManager.allowDataSources = aBool;
	}

	/**
	 * Overrides the default computed from the app feature at class initialization.
	 */
	public static void setAllowKeyStores(boolean aBool) {
		SwingGlobalPropertiesManager.allowKeyStores = aBool;
	}

	public static void setAllowEncodings(boolean aBool) {
		SwingGlobalPropertiesManager.allowEncodings = aBool;
	}
	
}
