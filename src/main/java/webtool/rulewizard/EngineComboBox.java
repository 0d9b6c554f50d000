package webtool.rulewizard;

import com.ellelia.app.App;
import com.ellelia.util.Sorter;
import com.ellelia.util.Util;
import com.ellelia.util.VectorUtil;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

import webtool.app.WebtoolConstants;

import wizard.node.DictionaryLicenseProvider;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;

/**
 * A combo box that lets the user select between the different loaded engines.
 *
 */
public class EngineComboBox extends JComboBox{

	private static final String NL_HTML;                  //NLS--NO-RESOURCE STRING
	private static final String NL_WEB;                   //NLS--NO-RESOURCE STRING
	
	static{
		NL_HTML = "HTML";
		NL_WEB = "Web";
	}
	
	/**
	 * Construct and populate the combo box..
	 *
	 * @param items all the engines that are installed.  This is expected to be made of strings.
	 */
	public EngineComboBox( Vector items ){
		super( items );
	}

	public static EngineComboBox create( RuleWizardPlugIn rwPlug, boolean autoCreateOnly ){
		String defaultDictionaryName = rwPlug.getDefaultDictionary();
		
		// HTML becomes the default only when the plug-in names none and the application name
		// starts with "Web".
		if( defaultDictionaryName == null && App.getAppName().startsWith( NL_WEB ) ){
			defaultDictionaryName = NL_HTML;
		}
		return EngineComboBox.create( rwPlug, defaultDictionaryName, autoCreateOnly );
	}
	/**
	 * Factory method.
	 */
	public static EngineComboBox create(RuleWizardPlugIn rwPlug, String defaultDictionaryName, boolean autoCreateOnly){
		DictionaryServer server = DictionaryServer.getDictionaryServer();
		Vector dictionaryInfos;
		Vector dictionaryNames;
		String dictionaryName;
		Iterator iter;

		dictionaryInfos = new Vector();
		// Dictionaries from both lists are combined, MelriRix first.
		iter = server.getDictionaryList("MelriRix").iterator();
		while(iter.hasNext()){
			dictionaryInfos.add(iter.next());
		}
		iter = server.getDictionaryList("CodeWizard").iterator();
		while(iter.hasNext()){
			dictionaryInfos.add(iter.next());
		}

		Iterator it = dictionaryInfos.iterator();
		dictionaryNames = new Vector();
		while(it.hasNext()){
			dictionaryName = it.next().toString();
			String dictionaryLabel = getDictionaryLabel(dictionaryName);
			if(autoCreateOnly){
				// With autoCreateOnly, dictionaries without auto creation support are left out.
				// The default is still mapped to its label below.
				if(NodeDictionary.supportsAutoCreation(server.getDictionaryFile(dictionaryName))){
					dictionaryNames.add(dictionaryLabel);
				}
			}else{
				dictionaryNames.add(dictionaryLabel);
			}
			// The default is turned into its display label so setSelectedItem can match a listed
			// string; an unlicensed default gains the no-license suffix.
			if(dictionaryName.equals(defaultDictionaryName)){
				defaultDictionaryName = dictionaryLabel;
			}
		}
		// Labels are sorted without regard to case.
		VectorUtil.sort(dictionaryNames, new Sorter(){
			@Override
			public int compare(Object o1, Object o2){
				return o1.toString().compareToIgnoreCase(o2.toString());
			}
		});
		// Without a default, the first label after sorting is selected, or "" when nothing is
		// listed.
		if(defaultDictionaryName == null || Util.equals(defaultDictionaryName, "")){ //NLS--NO-RESOURCE STRING
			if(dictionaryNames.size() > 0){
				defaultDictionaryName = (String)dictionaryNames.elementAt(0);
			}else{
				defaultDictionaryName = ""; //NLS--NO-RESOURCE STRING
			}
		}
		EngineComboBox combo = new EngineComboBox(dictionaryNames);
		combo.setSelectedItem(defaultDictionaryName);
		return combo;
	}

	private static String getDictionaryLabel(String dictionaryName){
		// Unlicensed dictionaries are shown as the name, a space, then the localized no-license
		// text; getDictionary strips this again.
		if(!DictionaryLicenseProvider.isDictionaryLicensed(dictionaryName)){
			return new StringBuilder(String.valueOf(dictionaryName)).append(" ").append(WebtoolConstants.get("no.license")).toString(); //$NON-NLS-0$
		}
		return dictionaryName;
	}

	/**
	 * Get the dictionary associated with this engine.
	 *
	 * @return The dictionary.  May be null if no dictionary name (the selected item) could be
	 * found in the list of known dictionaries.
	 */
	public NodeDictionary getDictionary(){
		DictionaryServer server = DictionaryServer.getDictionaryServer();
		String selected = (String)getSelectedItem();
		if(selected != null){
			// Minus one drops the separating space. E.g. "HTML " plus suffix has the suffix at 5,
			// so the first 4 characters give "HTML". Without the suffix indexOf gives -1, index is
			// -2, and the name is kept.
			int index = selected.indexOf(WebtoolConstants.get("no.license")) - 1;
			if(index > 0){
				selected = selected.substring(0, index);
			}
		}
		return server.getDictionary(selected);
	}

	/**
	 * Tell if this was constructed with any items to display.
	 */
	public boolean isEmpty(){
		if(getItemCount() == 0){
			return true;
		}
		return false;
	}
}
