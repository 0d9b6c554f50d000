/*
 * Builds the wizard menus for adding suite-wide objects (properties, key stores, tools, inputs,
 * encodings and WS-Policy banks) and carries out the additions. createState assembles a branching
 * root state whose children depend on the abstract getAllow switches. Each terminal child's
 * execute calls a do method, which takes the suite from getSuite, creates the object, attaches it
 * to the suite, and then calls the matching abstract add-to-tree hook so the subclass can display
 * it. Property types are read from the PropertiesManager feature each time a menu is built.
 */
package webtool.test;

import com.ellelia.gui.DefaultBranchingWizardState;
import com.ellelia.gui.ExecutableConfigurationWizardState;
import com.ellelia.gui.ExecutableListConfiguration;
import com.ellelia.gui.TerminalWizardState;
import com.ellelia.gui.ToolUserWizardCommand;
import com.ellelia.gui.WizardModelState;
import com.ellelia.property.PropertiesManager;
import com.ellelia.property.Property;
import com.ellelia.property.PropertyType;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.wspolicy.WSPolicyBank;
import com.ellelia.wspolicy.WSPolicyManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.encoder.CustomEncoder;
import webtool.security.KeyStoreData;
import webtool.tool.NamedInputUsable;

public abstract
class GlobalPropertiesManager
    implements ToolListUser {
 /**
  * Labels and descriptions are looked up once, when the class loads, through WebtoolConstants; the
  * NL_ values are icon names handed to the wizard states.
  */
 private static final String STR_ADD_ENCODING = WebtoolConstants.get("add.encoding");
 private static final String STR_ADD_ENCODING_DESCRIPTION =
     WebtoolConstants.get("add.encoding.description");
 protected static final String STR_ADD_GLOBAL = WebtoolConstants.get("add.global");
 private static final String STR_ADD_GLOBAL_DESCRIPTION =
     WebtoolConstants.get("add.global.description");
 private static final String STR_ADD_GLOBAL_TOOL_DESCRIPTION =
     WebtoolConstants.get("add.global.tool.description");
 private static final String STR_GLOBAL_TOOLS = WebtoolConstants.get("global.tools");
 protected static final String STR_ADD_INPUT = WebtoolConstants.get("add.input");
 private static final String STR_ADD_INPUT_DESCRIPTION =
     WebtoolConstants.get("add.input.description");
 protected static final String STR_ADD_KEY_STORE = WebtoolConstants.get("add.key.store");
 private static final String STR_ADD_KEY_STORE_DESCRIPTION =
     WebtoolConstants.get("add.key.store.description");
 protected static final String STR_ADD_POLICY_BANK =
   WebtoolConstants.get( "add.ws.policy.bank");
 protected static final String STR_ADD_PROPERTY =
     WebtoolConstants.get("add.property");
 private static final String STR_ADD_PROPERTY_DESCRIPTION =
     WebtoolConstants.get("add.property.description");
 protected static final String STR_ADD_TOOL = WebtoolConstants.get("add.tool");
 private static final String STR_EXTRACT_FROM_WSDL = WebtoolConstants.get(
   "extract.policy.description.from.wsdl.file" );
 private static final String STR_UNTITLED = WebtoolConstants.get("untitled2");

 private static final String NL_ENCODING_ICON = "XSLT";
 protected static final String NL_GLOBAL_ICON = "AddGlobal";
 private static final String NL_INPUT_ICON = "Editor";
 private static final String NL_KEY_STORE_ICON = "keyTemp";
 private static final String NL_PROPERTY_ICON = "AddProperty";
 protected static final String NL_WS_POLICY_ICON = "WSPolicy"; //$NON-NLS-1$

 /**
  * getAllowKeystores, getAllowEncodings and getAllowPolicyBanks each add one entry to createState
  * when true; getAllowNamedReferences adds both the global tools entry and the inputs entry.
  */
 public abstract boolean getAllowDataSources();
 public abstract boolean getAllowKeystores();
 public abstract boolean getAllowNamedReferences();
 public abstract boolean getAllowEncodings();
 public abstract boolean getAllowPolicyBanks();
 public abstract TestSuite getSuite();

 /**
  * Hooks called right after a do method has attached a new object, so the subclass can insert it
  * into its tree; they run only when getSuite returned a suite.
  */
 protected abstract void addPropertyToTree(Property property);
 protected abstract void addKeyStoreToTree(KeyStoreData data);
 protected abstract void addInputToTree(NamedInputUsable input);
 protected abstract void addEncoderToTree(CustomEncoder encoder);
 protected abstract void addPolicyBankToTree(WSPolicyBank policyBank);



 /**
  * Supplies the command passed to TestTreeUtil when the global tools list is filled.
  */
 protected abstract ToolUserWizardCommand getToolWizardCommand();


 /**
  * Creates a model state for adding global objects to anywhere in a tree.
  */
 public
 WizardModelState createState() {
     DefaultBranchingWizardState addGlobalState =
       new DefaultBranchingWizardState(STR_ADD_GLOBAL,
                                       STR_ADD_GLOBAL_DESCRIPTION,
                                       NL_GLOBAL_ICON);

     // create a wizard state to add all property types
       DefaultBranchingWizardState propertyState =
          new DefaultBranchingWizardState(STR_ADD_PROPERTY,
                                          STR_ADD_PROPERTY_DESCRIPTION,
                                          NL_PROPERTY_ICON) {
        // Reports no next step only while this submenu is the current wizard state and its own
        // branches offer none; in every other case it answers true.
        public boolean hasNext() {
            if ( ( this == wizardModel.getCurrentState()) && !super.hasNext()) {
              return false;
            }
          return true;
          }
        };
        // Full-size entries, one per property type, nested under the Add Property submenu.
        propertyState.addWizardStates(getPropertiesStates( false));
        addGlobalState.addWizardState(propertyState);

     // The same property types are also added directly under the root, this time marked minimal
     // and described by name only.
     addGlobalState.addWizardStates(getPropertiesStates( true));


         if (getAllowKeystores()) {
           TerminalWizardState state = new TerminalWizardState(STR_ADD_KEY_STORE,
             STR_ADD_KEY_STORE_DESCRIPTION, NL_KEY_STORE_ICON) {
           public void execute() {
             doKeyStores();
           }
         };
             addGlobalState.addWizardState(state);
         }
     
       // Both this check and the one below test getAllowNamedReferences, so tools and inputs are
       // offered or hidden together.
       if (getAllowNamedReferences()) {
         addGlobalState.addWizardState(getGlobalToolsState());
       }
     
       if (getAllowNamedReferences()) {
           TerminalWizardState state = new TerminalWizardState(STR_ADD_INPUT, 
                 STR_ADD_INPUT_DESCRIPTION, NL_INPUT_ICON) {
               public void execute() {
                 doInputs();
               }
         };
             addGlobalState.addWizardState(state);
       }
     
       if (getAllowEncodings()) {
           TerminalWizardState state = new TerminalWizardState(STR_ADD_ENCODING, 
                 STR_ADD_ENCODING_DESCRIPTION, NL_ENCODING_ICON) {
               public void execute() {
                 doEncodings();
               }
         };
             addGlobalState.addWizardState(state);
       }

     // The policy-bank entry uses the WSDL extraction text as its description.
     if ( getAllowPolicyBanks() ) {
       TerminalWizardState state = new TerminalWizardState(STR_ADD_POLICY_BANK,
           STR_EXTRACT_FROM_WSDL,
           NL_WS_POLICY_ICON) {
         public void execute() {
           doPolicyBank();
         }
       };
       addGlobalState.addWizardState( state );
     }

       return addGlobalState;
 }
 
 
 /**
  * Offers only the property submenu, without the root branch or any of the other object kinds.
  */
 public
 WizardModelState createSimpleState() {
        // create a wizard state to add all property types
       DefaultBranchingWizardState propertyState =
          new DefaultBranchingWizardState(STR_ADD_PROPERTY,
                                          STR_ADD_PROPERTY_DESCRIPTION,
                                          NL_PROPERTY_ICON);
        propertyState.addWizardStates(getPropertiesStates( false));

return propertyState;
 
 }
 
/**
 * Returns one terminal state per type reported by the PropertiesManager feature; when the feature
 * is absent or reports no types, the vector is empty. Each state captures useSmallIcons: true
 * makes isMinimal answer true and getDescription return the name instead of the type description.
 * Example: with two types and false, the result holds two full states described by their types.
 */
private Vector getPropertiesStates(boolean useSmallIcons){
      Vector ret = new Vector();
      Collection types = null;
      PropertiesManager manager = AppFeatureProvider.
        getAppFeature(PropertiesManager.class);
      if(manager != null)
        types = manager.getAvailablePropertyTypes();

      if (types != null && types.size() > 0) {
        final Iterator itr = types.iterator();
        
        while(itr.hasNext()) {
          PropertyType type = (PropertyType)itr.next();
          
          TerminalWizardState state = new TerminalWizardState(type.getTypeName(),
            type.getDescription(), NL_PROPERTY_ICON) {
           public void execute() {
              // Each state captures its own loop value, so executing it creates a property of that
              // one type.
              doProperties(type);
            } 
            
          public boolean isMinimal() {
            return useSmallIcons;
            }

          // the small variant shows only the name
          public String getDescription() {
              return useSmallIcons?getName():super.getDescription();
          }
          };
          ret.addElement(state);
        }
        return ret;
    }
    return ret;
}

 /**
  * Each do method does nothing when getSuite returns null; the object is added to the suite before
  * the tree hook is called.
  */
 protected void doKeyStores() {
   TestSuite suite = getSuite();
   if (suite != null) {
     KeyStoreData data = new KeyStoreData(STR_UNTITLED);

     suite.addKeyStoreData(data);
     addKeyStoreToTree(data);
   }
 }

 protected void doInputs() {
   TestSuite suite = getSuite();
   if (suite != null) {
     NamedInputUsable input = new NamedInputUsable();

     suite.addInput(input);
     addInputToTree(input);
   }
 }

 /**
  * The encoder is not passed to an add method on the suite here; it is only linked to the suite
  * through setParentBranch before the tree hook receives it.
  */
 protected void doEncodings() {
   final TestSuite suite = getSuite();
   if (suite != null) {
     CustomEncoder encoder = new CustomEncoder(STR_UNTITLED);
     encoder.setParentBranch(suite);
     addEncoderToTree(encoder);
   }
 }

 /**
  * Asks the WSPolicyManager feature for a new bank and hands it to the overload below.
  */
 protected void doPolicyBank() {
   WSPolicyManager manager = AppFeatureProvider.
   getAppFeature(WSPolicyManager.class);
   WSPolicyBank registry = manager.createWSPolicyBank();
   doPolicyBank( registry );
 }

 /**
  * Banks go to the top test suite, not the current one. A bank the top suite already contains is
  * ignored, so passing the same bank twice adds it and shows it in the tree only once.
  */
 protected void doPolicyBank( WSPolicyBank policyBank ) {
   TestSuite suite = getSuite();
   if (suite != null) {
     TestSuite topSuite = suite.getTopTestSuite();
     if ( (topSuite != null) && !topSuite.containsPolicyBank( policyBank )) {

       topSuite.addPolicyBanks( policyBank );
       addPolicyBankToTree( policyBank );
     }
   }
 }

 private
 void doProperties(PropertyType type) {
   TestSuite suite = getSuite();
   if (suite != null) {
     Property property = type.createNewProperty();
     suite.addProperty(property);
     addPropertyToTree(property);
   }
 }

 protected
 WizardModelState getGlobalToolsState() {
     // A one-element list configuration named for global tools is filled by TestTreeUtil from the
     // test tool descriptors, with this object as the tool-list user. It is then wrapped in a
     // configuration wizard state with the AddTest icon.
     ExecutableListConfiguration tools =
       new ExecutableListConfiguration(STR_GLOBAL_TOOLS);
     TestTreeUtil.addAvailableTools(TestTreeUtil.getTestToolDescriptors(), this, tools, STR_GLOBAL_TOOLS, getToolWizardCommand());
     Vector toolVector = new Vector();
     toolVector.add(tools);
     ExecutableConfigurationWizardState toolState =
       new ExecutableConfigurationWizardState(STR_ADD_TOOL,
        STR_ADD_GLOBAL_TOOL_DESCRIPTION, toolVector);
     toolState.setIconName("AddTest");
     return toolState;
 }
}
