package webtool.app;

import com.ellelia.app.ObsoleteVersion;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.UserLanguage;
import com.ellelia.tool.ToolDescriptor;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import webtool.gui.ToolBarConfiguration;
import webtool.gui.welcome.WelcomeWizardManager;

/**
 * Parses an XML document and sets various properties of <code>WebtoolApp</code>.
 *
 */
public class ConfigFileContentHandler extends DefaultHandler {



    /**
     * Matched against qName only, so a tag written with a namespace prefix is not recognised.
     */
    private static final String APP_TAG = "App";



    //App tag attributes



    private static final String NAME_ATTR = "name";



    private static final String VERSION_ATTR = "version";



    private static final String INTERNAL_VERSION_ATTR = "internalVersion";



    /*

     * Passed on to ObsoleteVersion as the old version.

     */



    private static final String OLD_VERSION_ATTR = "oldVersion";



	private static final String BUILD_DATE_ATTR = "buildDate";



    private static final String EXTRA_ATTR = "extra";



    private static final String ICON_ATTR = "icon";



    private static final String HOME_PAGE_ATTR = "homePage";



    private static final String FORUM_PAGE_ATTR = "forumPage";



    private static final String COPYRIGHT_ATTR = "copyright";



    private static final String PREFERENCES_EXTENSION_ATTR = "preferencesExtension";



    /**

     * File name of the application startup icon.

     */



    private static final String STARTUP_ICON_ATTR = "startupIcon";



    // External application name, distinct from the application name.

    private static final String EXTERNAL_NAME_ATTR = "externalName";



    // Tool tag attributes



    private static final String CLASS_ATTR = "class";



    private static final String IS_DEFAULT_TOOL_ATTR = "isDefaultTool";



    private static final String ALLOW_TOOL_BAR_ATTR = "allowToolBar";



    private static final String MULTIPLE_VALUE = "multiple";



    // ToolBar tag attributes



    private static final String TOOL_BAR_TAG = "ToolBar";



    // Tab tag attributes



    private static final String TAB_TAG = "Tab";



    private static final String HELP_ATTR = "help";



    // PlugIn tag attributes



    private static final String PLUG_IN_TAG = "PlugIn";



    /** Webtool SOAP Tool class name hard-coded here for convenience. */

    private static final String WEBTOOL_SOAP_RPC_CLASS = "webtool.soap.SOAPRPCTool";



    /**

     * webtool SOAP plugin class name. When this plugin is read, the SOAP RPC tool is

     * registered as a webtool SOAP only feature.

     */

    private static final String WEBTOOL_SOAP_PLUGIN = WebtoolConstants.get("webtool.soap.soapplugin");



    // ScriptingLanguage tag attributes



    private static final String SCRIPTING_LANGUAGE_TAG = "ScriptingLanguage";



    private static final String DEFAULT_ATTR = "default";



    // Common



    private static final String IS_SERVER_ONLY_ATTR = "isServerOnly";



    private static final String WEBTOOL_SOAP_ONLY_ATTR = "isWebtoolSOAPOnly";



    // Welcome wizard



    private static final String WELCOME_WIZARD_TAG = "WelcomeWizard";



    // Tab and Tool tags



    private static final String TOOL_TAG = "Tool";



    private static final String TOOL_VALUE = "tool";



    private static final String OUTPUT_VALUE = "output";



    private static final String BOTH_VALUE = "both";



    private static final String PREFERRED_ATTR = "preferred";



    // Common



    private static final String FEATURE_SET_ATTR = "featureSet";



    /** Original rule wizard plugin classname in the Tool tag. */

    private static final String OLD_RULEWIZARD_CLASS = "webtool.wizard.RuleWizardPlugIn";



    /** Rule wizard plugin classname. */

    private static final String NEW_RULEWIZARD_CLASS = "webtool.rulewizard.RuleWizardPlugIn";



    private WebtoolApp app;

    /**
     * Caller-owned list that receives the class names of plugins that are not SOAP-only, in
     * document order.
     */
    private Vector<String> plugins;

    private ScriptingLanguageManager scriptingManager;



    /**

     * Used to create the toolbar

     */

    private final ToolBarConfiguration config = new ToolBarConfiguration();





    public ConfigFileContentHandler(WebtoolApp app,

                                    Vector<String> plugins,

                                    ScriptingLanguageManager scriptingManager) {



        this.app = app;

        this.plugins = plugins;

        this.scriptingManager = scriptingManager;

    }



    /**
     * Called for every start tag. Tags not listed here are ignored. Any Throwable thrown while
     * handling one element is logged and only that element is skipped, so parsing goes on with the
     * next tag.
     */
    @Override

    public void startElement(String namespaceURI,

                             String localName,

                             String qName,

                             Attributes atts) {



        // Declared outside the try so the catch can name the class being handled.
        String className = null;



        try {



            // SAX returns null for an absent attribute, and those nulls are passed to the setters
            // unchanged.
            if (qName.equals(APP_TAG)) {

                

                // Handle attributes for the App tag, assuming there is one



                String name = atts.getValue(NAME_ATTR);

                app.setName(name);

                // The server name is built from the same name attribute through a message
                // template.
                app.setServerName(WebtoolConstants.get("server.compound", name));



                app.setVersion(atts.getValue(VERSION_ATTR));

                app.setInternalVersion(atts.getValue(INTERNAL_VERSION_ATTR));

                // Static call, so it affects ObsoleteVersion for the whole process rather than
                // this app instance.
                ObsoleteVersion.setOldVersion(atts.getValue(OLD_VERSION_ATTR));

                app.setBuild(atts.getValue("build"));

                app.setBuildDate(atts.getValue(BUILD_DATE_ATTR));

                app.setExtra(atts.getValue(EXTRA_ATTR));

                app.setAppIcon(atts.getValue(ICON_ATTR));

                app.setHomePage(atts.getValue(HOME_PAGE_ATTR));

                app.setForumPage(atts.getValue(FORUM_PAGE_ATTR));

                app.setCopyright(atts.getValue(COPYRIGHT_ATTR));

                app.preferencesExtension = atts.getValue(PREFERENCES_EXTENSION_ATTR);

                app.startupIconName = atts.getValue(STARTUP_ICON_ATTR);

                app.externalName = atts.getValue(EXTERNAL_NAME_ATTR);



            } else if (qName.equals(TOOL_TAG)) {

                

                // Handle attributes for the Tool tag



                /* Required */



                className = atts.getValue(CLASS_ATTR);

                // This runs before loading, so config files that still name the old class keep
                // resolving.
                if (className != null && className.equals(OLD_RULEWIZARD_CLASS)) {  

                    // Map the old rule wizard class name to the new one.

                    className = NEW_RULEWIZARD_CLASS;

                }

                // A missing or unloadable class ends in the catch below, and the tool is then not
                // registered.
                Class<?> theClass = Class.forName(className);



                /* Optional (all default) */



                String description = atts.getValue(NAME_ATTR);



                String toolBar = atts.getValue(IS_DEFAULT_TOOL_ATTR);

                // Only the exact string "true" enables this. "True", any other value or an absent
                // attribute gives false.
                boolean defaultToolBar = (toolBar != null && toolBar.equals("true"));



                String allowToolBar = atts.getValue(ALLOW_TOOL_BAR_ATTR);

                // 1 allows a tool bar, 0 allows none, 2 allows multiple

                int constraints = 1;

                // Absent or unrecognised values keep the default of 1. Only "no" and "multiple"
                // change it.
                if (allowToolBar != null) {

                    if (allowToolBar.equals("no")) {

                        constraints = 0;

                    } else if (allowToolBar.equals(MULTIPLE_VALUE)) {

                        constraints = 2;

                    }

                }



                String preferred = atts.getValue(PREFERRED_ATTR);

                // The constant is the receiver, so a null preferred value gives false. "both" sets
                // both flags, and anything else sets neither.
                boolean isPreferredTool = (TOOL_VALUE.equals(preferred)

                        || BOTH_VALUE.equals(preferred));

                boolean isPreferredOutput = (OUTPUT_VALUE.equals(preferred)

                        || BOTH_VALUE.equals(preferred));



                String featureSet = atts.getValue(FEATURE_SET_ATTR);



                ToolDescriptor tDescriptor =

                    new ToolDescriptor(description, theClass, constraints, defaultToolBar,

                            isPreferredTool, isPreferredOutput, featureSet);



                // Recorded as SOAP-only whether or not isValidFeature below accepts the
                // descriptor, because the two checks are independent.
                if (isWebtoolSOAPOnly(atts)) {

                    app.webtoolSoapOnlyFeatures.add(tDescriptor);

                }



                // This tool may have been excluded for this type of user. Filter.

                if (app.isValidFeature(tDescriptor)) {

                    app.toolManager.addTool(tDescriptor);

                }



            } else if (qName.equals(TOOL_BAR_TAG)) {

                

                // Handle attributes for the ToolBar tag



                /* Required */



                className = atts.getValue(CLASS_ATTR);



                // Only the name is recorded here. It is not loaded, so an unknown class does not
                // fail at this point.
                config.add(className);



            } else if (qName.equals(TAB_TAG)) {

                

                // Handle attributes for the Tab tag



                /* Required */



                className = atts.getValue(CLASS_ATTR);



                // Unlike the Tool tag, the old rule wizard class name is not remapped here.
                Class<?> theClass = Class.forName(className);



                /* Optional (all default) */



                String description = atts.getValue(NAME_ATTR);



                String help = atts.getValue(HELP_ATTR);



                TabDescriptor descriptor = new TabDescriptor(description, theClass, help);



                if (isWebtoolSOAPOnly(atts)) {

                    app.webtoolSoapOnlyFeatures.add(descriptor);

                }



                // This tab may have been excluded for this type of user. Filter.

                if (app.isValidFeature(descriptor)) {

                    app.tabDescriptors.add(descriptor);

                }



            } else if (qName.equals(PLUG_IN_TAG)) {

                

                // Handle attributes for the PlugIn tag



                /* Optional (all default) */

                

                String pluginClassName = atts.getValue(CLASS_ATTR);



                // A plugin may be both server-only and SOAP-only, and then it lands in both
                // serverPlugIns and soapPlugIns.
                if (isServerOnly(atts)) {

                    app.serverPlugIns.add(pluginClassName);

                }



                // A plugin goes either to soapPlugIns or to the caller's plugins list, never to
                // both.
                if (isWebtoolSOAPOnly(atts)) {

                    app.soapPlugIns.add(pluginClassName);

                    // Unlike Tool and Tab, the entry added here is a class name string, not a
                    // descriptor.
                    if (pluginClassName.equals(WEBTOOL_SOAP_PLUGIN)) {

                        app.webtoolSoapOnlyFeatures.add(WEBTOOL_SOAP_RPC_CLASS);

                    }

                } else {

                    plugins.add(pluginClassName);

                }



            } else if (qName.equals(SCRIPTING_LANGUAGE_TAG)) {

                

                // handle attributes for the ScriptingLanguage tag, assuming there is one



                /* Required */



                String scriptingClass = atts.getValue(CLASS_ATTR);



                // Class names starting with 'webtool' are converted by the

                // ScriptingLanguageManager before loading.

                if (scriptingClass.startsWith("webtool")) {

                    scriptingClass = ScriptingLanguageManager.convertClassName(scriptingClass);

                }



                // A missing class attribute or an unloadable class ends in the catch below, and no
                // language is looked up.
                Class<?> langClass = Class.forName(scriptingClass);

                UserLanguage lang = scriptingManager.getLanguage(langClass);



                /* Optional (all default) */



                String defaultValue = atts.getValue(DEFAULT_ATTR);

                // Only the exact string "true" counts. Each such tag calls setDefaultLanguage
                // again, in document order.
                if (defaultValue != null && defaultValue.equals("true")) {

                    scriptingManager.setDefaultLanguage(lang);

                }



            } else if (WELCOME_WIZARD_TAG.equals(qName)) {



                String welcomeWizardClassName = atts.getValue(CLASS_ATTR);



                setWelcomeWizardClass(welcomeWizardClassName);



            }



        } catch (Throwable e) {

            // If anything goes wrong with the config file, complain here

            Logger.getLogger().error("Error while loading " + className, e);

        }



    }





    /**
     * Creates and registers the manager on first use, so repeated WelcomeWizard tags reuse it. The
     * manager is added before the class is loaded, so a bad name still leaves a registered
     * manager.
     */
    private void setWelcomeWizardClass(String welcomeWizardClassName) throws ClassNotFoundException {

        

        WelcomeWizardManager manager =

            (WelcomeWizardManager) app.getFeature(WelcomeWizardManager.class);



        if (manager == null) {

            

            manager = new WelcomeWizardManager();

            

            app.addFeature(manager);

        }



        Class<?> theClass = Class.forName(welcomeWizardClassName);



        manager.setWelcomeWizardClass(theClass);



    }



    /**
     * True only when isWebtoolSOAPOnly is exactly "true". Absent or any other value gives false.
     */
    private boolean isWebtoolSOAPOnly(Attributes att) {



        boolean ret = false;



        String webtoolSoapOnly = att.getValue(WEBTOOL_SOAP_ONLY_ATTR);



        if (webtoolSoapOnly != null && webtoolSoapOnly.equals("true")) {

            

            ret = true;

            

        }



        return ret;



    }



    /**
     * True only when isServerOnly is exactly "true". Absent or any other value gives false.
     */
    private boolean isServerOnly(Attributes att) {



        boolean ret = false;



        String serverOnly = att.getValue(IS_SERVER_ONLY_ATTR);



        if (serverOnly != null && serverOnly.equals("true")) {

            

            ret = true;

            

        }



        return ret;



    }



    /**
     * Returns the live configuration that ToolBar tags fill, so read it only after parsing has
     * finished.
     */
    ToolBarConfiguration getToolBarConfiguration() {

        return config;

    }



}
