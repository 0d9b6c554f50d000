/*
 * Builds a template-editing panel with a text editor in the center, an options button below it
 * and, when the context offers more than one auto-creator, a source-language selector above it.
 * The constructor's order matters: the editor must exist before its scroll pane is fetched and
 * focus is configured, and the selector must exist before the border title is derived from it.
 * Choosing a language pushes the new index into the shared AutoCreationContext, and cursor moves
 * in the editor notify the inherited update listeners. focusComp records whether the editor or the
 * options button last gained focus, so grabFocus can return there.
 */
package webtool.rulewizard;

import com.ellelia.gui.NextFocusProvider;
import com.ellelia.util.AppLogger;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import webtool.editor.Cursor;
import webtool.editor.CursorListener;
import webtool.editor.EditorContentListener;
import webtool.editor.EditorFocusListener;
import webtool.mime.MIMEType;

import wizard.WizardConstants;
import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.AutoCreator;
import wizard.autocreate.OptionsButton;
import wizard.autocreate.TemplatePanel;
import wizard.node.NodeDictionary;

/**
 * This panel adds the following:
 * 	getLanguageName method
 * 	also a getAutoCreators, getCurrentCreatorIndex, getAutoCreator
 */
public class AutoCreateTextPanelEx extends TemplatePanel{
	/**
	 * Constraint strings passed to add for placing the editor, button panel and selector panel,
	 * followed by the class, field and method names looked up by reflection in
	 * initFocusTraversalPolicy.
	 */
	private static final String NL_CENTER;                //NLS--NO-RESOURCE STRING
	protected static final String NL_SOUTH;              //NLS--NO-RESOURCE STRING
	private static final String NL_NORTH;                 //NLS--NO-RESOURCE STRING
	private static final String NL_SOURCE_LANGUAGE;
	private static final String NL_T;
	private static final String NL_JAVA_VERSION;          //NLS--NO-RESOURCE STRING
	private static final String NL_JAVA_AWT_KEYBOARDFOCUSMANAGER; //NLS--NO-RESOURCE STRING
	private static final String NL_FORWARD_TRAVERSAL_KEYS;        //NLS--NO-RESOURCE STRING
	private static final String NL_JAVA_AWT_CONTAINER;            //NLS--NO-RESOURCE STRING
	private static final String NL_SETFOCUSTRAVERSALKEYS;         //NLS--NO-RESOURCE STRING
	private static final String NL_JAVA_AWT_COMPONENT;            //NLS--NO-RESOURCE STRING
	private static final String NL_SETFOCUSABLE;                  //NLS--NO-RESOURCE STRING
	protected static final String NL_XML;
	protected static final String NL_IGNORE_WHITESPACE;

	static{
		NL_CENTER = "Center"; //NLS--NO-RESOURCE STRING
		NL_SOUTH = "South"; //NLS--NO-RESOURCE STRING
		NL_NORTH = "North"; //NLS--NO-RESOURCE STRING
		NL_SOURCE_LANGUAGE = "Source Language";
		NL_T = "\t"; //$NON-NLS-0$
		NL_JAVA_VERSION = "java.version"; //NLS--NO-RESOURCE STRING NO-TRANSLATE
		NL_JAVA_AWT_KEYBOARDFOCUSMANAGER = "java.awt.KeyboardFocusManager"; //NLS--NO-RESOURCE STRING
		NL_FORWARD_TRAVERSAL_KEYS = "FORWARD_TRAVERSAL_KEYS"; //$NON-NLS-0$
		NL_JAVA_AWT_CONTAINER = "java.awt.Container"; //NLS--NO-RESOURCE STRING
		NL_SETFOCUSTRAVERSALKEYS = "setFocusTraversalKeys"; //NLS--NO-RESOURCE STRING
		NL_JAVA_AWT_COMPONENT = "java.awt.Component"; //NLS--NO-RESOURCE STRING
		NL_SETFOCUSABLE = "setFocusable"; //NLS--NO-RESOURCE STRING
		NL_XML = "XML";
		NL_IGNORE_WHITESPACE = "Ignore Whitespace.";
	}
	
	protected ACEditorComponent template;
	protected JComboBox sourceLanguageSelector;
	/**
	 * Set by the focus listeners on the options button and the editor; null until one of them
	 * gains focus or after resetFocusComponent.
	 */
	protected JComponent focusComp;
	protected NextFocusProvider nextFocusProvider;
	protected OptionsButton optionsButton;
	protected AutoCreationContext context;

	public AutoCreateTextPanelEx(AutoCreationContext context){
		this.context = context;
		initEditor(context.getDictionary());
		optionsButton = new OptionsButton(this, context);

		JScrollPane scroll = template.getScrollPane();
		scroll.setBorder(new EtchedBorder());
		addSourceLanguagePanel();
		String sampleName = getLanguageName();
		// getLanguageName never returns null here and gives "" when no AutoCreator is selected, in
		// which case the dictionary's own name is used.
		if(sampleName != null && sampleName.trim().length() == 0){
			sampleName = context.getDictionary().getName();
		}
		// The name only shows up in the title when exactly one creator exists; see
		// setTextBorderTitle.
		setTextBorderTitle(sampleName);
		add(scroll, AutoCreateTextPanelEx.NL_CENTER);
		addButtonPanel(context.getDictionary());
		addFocusListeners();
		initFocusTraversalPolicy();
		// Every cursor update in the editor triggers the inherited update listeners, so they also
		// hear about caret moves that do not change the text.
		template.addCursorListener(new CursorListener(){
			@Override
			public void cursorUpdate(Cursor c){
				callUpdateListeners();
			}
		});
	}

	protected void addFocusListeners(){
		optionsButton.addFocusListener(new FocusAdapter(){
			@Override
			public void focusGained(FocusEvent e){
				focusComp = optionsButton;
			}
		});
	}

	protected void addButtonPanel(NodeDictionary dictionary){
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(optionsButton);
		add(buttonPanel, AutoCreateTextPanelEx.NL_SOUTH);
	}

	public AutoCreationContext getContext(){
		return context;
	}

	public void setFocus(){
		// Unlike grabFocus, this has no fallback to the editor when focusComp is null.
		focusComp.grabFocus();
	}

	public void resetFocusComponent(){
		focusComp = null;
	}

	public JComponent getCurrentFocusComponent(){
		return focusComp;
	}

	public void setNextFocusProvider(NextFocusProvider nfp){
		nextFocusProvider = nfp;
	}

	// Makes the editor focusable and clears its forward traversal keys via reflection
	protected void initFocusTraversalPolicy(){
		String version = System.getProperty(AutoCreateTextPanelEx.NL_JAVA_VERSION);
		// The block runs whenever the version string starts with '1' or a higher character, e.g.
		// "1.4.2" or "17".
		if(((version.charAt(0) == '1') && (version.length() > 2) && (version.charAt(2) >= '4')) || (version.charAt(0) >= '1')){
			try{
				Class componentClass = Class.forName(AutoCreateTextPanelEx.NL_JAVA_AWT_COMPONENT);
				Class[] parameters = new Class[1];
				parameters[0] = Boolean.TYPE;

				Object[] arguments = new Object[1];
				arguments[0] = Boolean.TRUE;

				Method setFocusableMethod = componentClass.getDeclaredMethod(AutoCreateTextPanelEx.NL_SETFOCUSABLE, parameters);
				// Calls Component.setFocusable(true) on the editor.
				setFocusableMethod.invoke(template, arguments);

				Class keyboardFocusManagerClass = Class.forName(AutoCreateTextPanelEx.NL_JAVA_AWT_KEYBOARDFOCUSMANAGER);
				Field forwardTraversalKeysField = keyboardFocusManagerClass.getField(AutoCreateTextPanelEx.NL_FORWARD_TRAVERSAL_KEYS);
				// FORWARD_TRAVERSAL_KEYS is static, so the field is read with a null instance.
				Object forwardFocus = forwardTraversalKeysField.get(null);

				Class ContainerClass = Class.forName(AutoCreateTextPanelEx.NL_JAVA_AWT_CONTAINER);
				Class[] params = new Class[2];
				params[0] = Integer.TYPE;
				params[1] = Set.class;

				Method setFocusTraversalKeysMethod = ContainerClass.getDeclaredMethod(AutoCreateTextPanelEx.NL_SETFOCUSTRAVERSALKEYS, params);
				// An empty set removes every forward traversal key from the editor, so Tab no
				// longer moves focus out of it through AWT traversal.
				Set forwardTraversalSet = new HashSet();

				Object[] args = new Object[2];
				args[0] = forwardFocus;
				args[1] = forwardTraversalSet;
				setFocusTraversalKeysMethod.invoke(template, args);
				template.setEditorFocusListener(new EditorFocusListener(){
					@Override
					public void requestNextFocus(){
						// Prefers the options button while it is on screen; otherwise defers to
						// the provider set through setNextFocusProvider, and does nothing if
						// neither is available.
						if(optionsButton != null && optionsButton.isShowing()){
							optionsButton.grabFocus();
						}else if(nextFocusProvider != null){
							nextFocusProvider.getNextFocus().grabFocus();
						}
					}
				});
			}catch(ClassNotFoundException e1){
			}catch(NoSuchFieldException e1){
			}catch(NoSuchMethodException e1){
			}catch(IllegalAccessException e1){
			}catch(InvocationTargetException e1){
			}
		}
		template.addFocusListener(new FocusAdapter(){
			@Override
			public void focusGained(FocusEvent e){
				focusComp = template;
			}
		});
	}

	public void setTextBorderTitle(String sampleName){
		// A one-item selector means the sample belongs to a single creator, so the title names it;
		// zero or several items give the generic title.
		if(sourceLanguageSelector != null && sourceLanguageSelector.getItemCount() == 1){
			border.setTitle(WizardConstants.get("sample.compound", new Object[] {sampleName}));
		}else{
			border.setTitle(WizardConstants.get("sample"));
		}
	}

	public String getLanguageName(){
		if(sourceLanguageSelector != null){
			Object source = sourceLanguageSelector.getSelectedItem();
			if(source instanceof AutoCreator){
				return ((AutoCreator)source).getSourceLanguage();
			}
		}

		return "";
	}

	protected void initEditor(NodeDictionary dictionary){
		MIMEType mime = new MIMEType(dictionary.getDefaultMIMEType(), new String[0]);
		// The editor starts empty, with the dictionary's default MIME type and no extra MIME
		// arguments.
		template = new ACEditorComponent(new String(), mime);
		template.setTabString(AutoCreateTextPanelEx.NL_T);
	}

	public String getText(){
		return template.getText();
	}

	@Override
	public void grabFocus(){
		// Returns focus to whichever of the editor or the options button had it last, defaulting
		// to the editor.
		if(focusComp != null){
			focusComp.grabFocus();
		}else{
			template.grabFocus();
		}
	}

	@Override
	public void setEnabled(boolean enabled){
		// Only the editor is enabled or disabled; the panel's own enabled flag is left unchanged
		// because super is not called.
		template.setEnabled(enabled);
	}

	public JScrollPane getScrollPane(){
		return template.getScrollPane();
	}

	public void setText(String text){
		template.setText(text);
	}

	protected void addSourceLanguagePanel(){
		// The combo box is always created, even for zero or one creator, because getAutoCreator,
		// getLanguageName and setTextBorderTitle read from it.
		sourceLanguageSelector = new JComboBox<>(context.getCreators());
		sourceLanguageSelector.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent event){
				// Fires for both the deselected and the selected item; each call passes the
				// current selected index to the context.
				context.setCurrentCreator(sourceLanguageSelector.getSelectedIndex());
			}
		});

		// Only with more than one creator is the selector shown and an initial choice made.
		if(sourceLanguageSelector.getItemCount() > 1){
			SourceLanguagePanel sourcePanel = new SourceLanguagePanel(NL_SOURCE_LANGUAGE, sourceLanguageSelector);
			add(sourcePanel, NL_NORTH);
			AutoCreator creator = context.getCurrentCreator();
			// With no current creator in the context, selects the first item whose string form
			// equals the plug-in's default language; if nothing matches, the combo box keeps its
			// first item, which it selects when built from a non-empty Vector.
			if(creator == null){
				RuleWizardPlugIn rw = RuleWizardPlugIn.getPlugIn();
				if(rw != null){
					String language = rw.getDefaultLanguage();
					if(language != null && language.length() > 0){
						int i;
						for(i = 0; i < sourceLanguageSelector.getItemCount(); i++){
							if(sourceLanguageSelector.getItemAt(i).toString().equals(language)){
								sourceLanguageSelector.setSelectedIndex(i);
								// Stops at the first match so a later item with the same name
								// cannot override it.
								return;
							}
						}
					}
				}
			}else{
				// Restores the context's current creator, which in turn fires the item listener
				// and writes its index back to the context.
				sourceLanguageSelector.setSelectedItem(creator);
			}
		}
	}

	public AutoCreator getAutoCreator(){
		if(sourceLanguageSelector == null){
			AppLogger.firewall("No Autocreator!");
			return null;
		}
		int count = sourceLanguageSelector.getItemCount();
		AutoCreator creator = null;
		// With one creator the item itself is returned whatever the selection; with none the
		// result is null.
		if(count == 1){
			creator = (AutoCreator)sourceLanguageSelector.getItemAt(0);
		}else if(count > 0){
			creator = (AutoCreator)sourceLanguageSelector.getSelectedItem();
		}
		return creator;
	}

	public Vector getAutoCreators(){
		return context.getCreators();
	}

	public int getCurrentCreatorIndex(){
		if(sourceLanguageSelector == null){
			return -1;
		}
		return sourceLanguageSelector.getSelectedIndex();
	}

	public String getSelectedLanguage(){
		if(sourceLanguageSelector == null){
			return null;
		}
		Object selectedItem = sourceLanguageSelector.getSelectedItem();
		if(selectedItem == null){
			return null;
		}
		return selectedItem.toString();
	}

	public int getLanguageCount(){
		if(sourceLanguageSelector == null){
			// Reports one language when the selector has not been built.
			return 1;
		}
		return sourceLanguageSelector.getItemCount();
	}

	public void addEditorContentListener(EditorContentListener listener){
		if(template != null){
			template.addContentListener(listener);
		}
	}
}
