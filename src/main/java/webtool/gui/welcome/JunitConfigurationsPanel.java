/*
 * Builds a wizard page for JUnit class generation options and writes the user's entries back to a
 * configuration. needAllInputs picks one of two layouts: with it, a generate checkbox and a class
 * name field come before the output directory and package fields; without it, only those last two
 * are built and generation is treated as always on. Each constructor loads the defaults into
 * fields and then calls initComponents and layoutComponents in that order, since layout adds the
 * components that init creates. Listeners on the checkbox and text fields recompute isReady to
 * enable the wizard's Finish button, and apply copies the current values into junitConfig, config,
 * or both when set.
 */
package webtool.gui.welcome;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.DescriptiveWizardControl;
import com.ellelia.gui.DescriptiveWizardPanel;
import com.ellelia.gui.TextFieldListener;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.gui.wizard.ReadyProvidingContainer;
import com.ellelia.gui.wizard.SwingWizardContainer;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;

/**
 * A UI panel for the JUnit generation options
 */
public class JunitConfigurationsPanel extends DescriptiveWizardPanel implements Applyable, SwingWizardContainer, ReadyProvidingContainer {
    
    /**
     * Created only when needAllInputs is true; otherwise it stays null and getGenerateJUnitTest
     * answers true.
     */
    private JCheckBox generateJUnitClass;
    private TextFieldPanel junitPackageName;
    /**
     * Also null when needAllInputs is false, in which case getJunitClassName returns null.
     */
    private TextFieldPanel junitClassName;
    /**
     * Built in both modes, so its getter needs no null check.
     */
    private TextFieldPanel junitClassOutputDir;
    
    /**
     * Initial widget values, read once by initComponents; later edits live only in the widgets
     * until apply copies them out.
     */
    private boolean generateJunitDefault = false;
    private String classNameDefault = "";
    private String outputDirDefault = "";
    private String packageName = "";
    
    private static final String STR_GENERATE_JUNIT_CLASS = WebtoolConstants
    	.get("generate.junit.class");
    private static final String STR_TEST_CLASS_NAME = WebtoolConstants
    	.get("test.class.name");
    private static final String STR_OUTPUT_DIR = WebtoolConstants
    	.get("output.dir");
    private static final String STR_PACKAGE_NAME = WebtoolConstants
    	.get("package.name");
    private static final String STR_CLASS_GENERATION_OPTIONS = WebtoolConstants
    	.get("class.generation.options");
    private static final String STR_JUNIT_CONFIGURATION_OPTIONS = WebtoolConstants
    	.get("junit.configuration.options");
    //Holds the JUnitConfiguration being modified by these inputs. 
    //If null, it will not be set to the values given by the user.
    private JunitGenerationConfiguration junitConfig;
    //Are all 3 inputs needed or only two of them
    private boolean needAllInputs;
    
    private static final String STR_GENERATE_JUNIT_CLASS_DESCRIPTION = WebtoolConstants
    	.get("generate.junit.class.description");
    private static final String STR_TEST_CLASS_NAME_DESCRIPTION = WebtoolConstants
    	.get("test.class.name.description"); 
    private static final String STR_OUTPUT_DIR_DESCRIPTION = WebtoolConstants
    	.get("output.dir.description");
    private static final String STR_PACKAGE_NAME_DESCRIPTION = WebtoolConstants
    	.get("package.name.description");
    private static final String STR_BROWSE = WebtoolConstants
    	.get("browse3");
    
    /**
     * Set only by the constructor that takes an AjaxTestConfiguration; the other two leave it
     * null, so apply skips it.
     */
    private AjaxTestConfiguration config;
       
    /**
     * Creates a new JunitConfigurationsPanel that modifies the given config.
     * @param owner
     * @param config
     */
    public JunitConfigurationsPanel(DescriptiveWizardControl owner, AjaxTestConfiguration config) {
    	super(owner);
    	this.config = config;
    	// Defaults come from the configuration being edited, and this constructor always uses the
    	// full four-input mode.
    	generateJunitDefault = config.getGenerateJUnitClass();
    	classNameDefault = config.getJunitClassName();
    	outputDirDefault = config.getJunitClassOutputDir();
    	packageName = config.getJunitClassPackageName();
    	needAllInputs = true;
    	initComponents();
    	layoutComponents();
    }
        
    /**
	 * Creates a new JunitConfigurationsPanel with the given defaults. All 3
     * inputs are required for the finish button to be enabled if
     * needAllInputs is true. If only 2 inputs are required
     * (generateJUnit is ignored, and assumed to be true), needAllInputs
     * should be set to false.
     * @param generateDefaults
     * @param classNameDefault
     * @param outputDirDefault
     * @param packageNameDefault
     * @param needAllInputs
     */
    public JunitConfigurationsPanel(DescriptiveWizardControl wizard, boolean generateDefaults, 
            String classNameDefault, String outputDirDefault, String packageNameDefault, boolean needAllInputs){
        super(wizard);
        this.generateJunitDefault = generateDefaults;
        this.classNameDefault = classNameDefault;
        this.outputDirDefault = outputDirDefault;
        this.packageName = packageNameDefault;
        this.needAllInputs = needAllInputs;
        
        initComponents();
        layoutComponents();
    }
	/**
     * Creates a new JunitConfigurationsPanel that modifies the given config,
     * with the given defaults. All 3 inputs are required for the finish button
     * to be enabled if finishOnlyEnabledWhen3Inputs is true. If only 2 inputs
     * are required (generateJUnit is ignored, and assumed to be true),
     * finishOnlyEnabledWhen3Inputs should be set to false.
     * @param config
     * @param generateDefaults
     * @param classNameDefault
     * @param finishOnlyEnabledWhen3Inputs
     */
    public JunitConfigurationsPanel(JunitGenerationConfiguration config, DescriptiveWizardControl wizard, 
            boolean generateDefaults, String classNameDefault, boolean finishOnlyEnabledWhen3Inputs){
        // Output directory and package defaults come from the JunitGenerationConfiguration that
        // apply later updates; config stays null here.
        this(wizard, generateDefaults, classNameDefault, config.getOutputDir(),
                config.getPackageName(), finishOnlyEnabledWhen3Inputs);
        junitConfig = config;
    }

    public void initComponents() {
        junitClassOutputDir = new TextFieldPanel(STR_OUTPUT_DIR, outputDirDefault, STR_BROWSE);
        junitClassOutputDir.setBrowseDir(true);
        // Both modes react to output-directory edits, because isReady checks that directory in
        // each.
        junitClassOutputDir.addTextFieldListener(new TextFieldListener(){

			public void textChanged() {
				if(getWizard() != null){
                    // getWizard may be null before the panel is attached to a wizard, hence the
                    // guard.
                    getWizard().setEnabledFinishButton(isReady());
                }
			}});
        
        junitPackageName = new TextFieldPanel(STR_PACKAGE_NAME, packageName);
        if(needAllInputs){
            generateJUnitClass = new JCheckBox(STR_GENERATE_JUNIT_CLASS, generateJunitDefault);
            junitClassName = new TextFieldPanel(STR_TEST_CLASS_NAME, classNameDefault);
        
            // Toggling the checkbox enables or disables all three fields together and rechecks
            // readiness, so unchecking it makes Finish available at once.
            generateJUnitClass.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    junitClassOutputDir.setEnabled(generateJUnitClass.isSelected());
                    junitClassName.setEnabled(generateJUnitClass.isSelected());
                    junitPackageName.setEnabled(generateJUnitClass.isSelected());
                    if(getWizard() != null){
                        getWizard().setEnabledFinishButton(isReady());
                    }
                }});
            junitClassName.addTextFieldListener(new TextFieldListener(){

                public void textChanged() {
                    if(getWizard() != null){
                        getWizard().setEnabledFinishButton(isReady());
                    }
                }});
            // Matches the initial enabled state to the checkbox default; with it unchecked, the
            // fields start disabled.
            junitClassOutputDir.setEnabled(generateJUnitClass.isSelected());
            junitPackageName.setEnabled(generateJUnitClass.isSelected());
            junitClassName.setEnabled(generateJUnitClass.isSelected());
        }
    }
    
    public void layoutComponents() {
        this.setLayout(new GridBagLayout());
        
        GridBagConstraints   constraints = new GridBagConstraints();
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,10,15,10);
        constraints.weightx = 1;

        //create first page components
        constraints.gridy++;
        constraints.insets = new Insets(15, 10, 0, 10);
        JPanel temp = new JPanel(new GridBagLayout());
        
        // GridLayout with a nonzero row count derives the column count from the number of
        // components, so the four or two components stack in a single column with one spare row.
        if(needAllInputs){
            temp = new JPanel(new GridLayout(5,2));
        } else {
            temp = new JPanel(new GridLayout(3,2));
        }
        temp.setBorder(new TitledBorder(STR_CLASS_GENERATION_OPTIONS));
        // Checkbox and class name go first, and only in the full mode where they exist.
        if(needAllInputs){
            temp.add(generateJUnitClass);
            temp.add(junitClassName);
        }
        temp.add(junitClassOutputDir);
        temp.add(junitPackageName);
        
        // The options panel sits at gridy 1 with a top inset of 15 and is stretched across the
        // available width.
        this.add(temp, constraints);
    }
    
    public String getPanelName() {
    	return STR_JUNIT_CONFIGURATION_OPTIONS;
    }

    /**
     * Re-syncs the fields' enabled state with the checkbox each time the page appears, then
     * disables Next and sets Finish from isReady.
     */
    public void panelShown() {
        if(needAllInputs){
            junitPackageName.setEnabled(generateJUnitClass.isSelected());
            junitClassName.setEnabled(generateJUnitClass.isSelected());
            junitClassOutputDir.setEnabled(generateJUnitClass.isSelected());
        }
        getWizard().setEnabledNextButton(false);
        getWizard().setEnabledFinishButton(isReady());
    }
    
    /**
     * Determines if all the user inputed options are valid and complete.
     * @return true if these options can be generated into a JUnit class, false otherwise.
     */
    public boolean isReady(){
        // With generation off nothing else is required; in the reduced mode this branch is never
        // taken because getGenerateJUnitTest returns true.
        if(!getGenerateJUnitTest()){
            return true;
        }
        String className = getJunitClassName();
        String outputDir = getJUnitOutputDir();
        // Full mode: class name and directory must be non-empty, the directory must exist on disk,
        // and the name must pass StringUtil.isJavaIdentifier; the package name is never checked.
        // Example: "LoginTest" with an existing directory gives true, while the same name with a
        // missing directory gives false.
        if(needAllInputs){       
            if(className == null || className.length() <= 0 || 
                    outputDir == null || outputDir.length() <= 0){
                return false;
            } else {
                File outputDirLocation = new File(outputDir);
                if(outputDirLocation.exists() && StringUtil.isJavaIdentifier(className)){
                    return true;
                }
                return false;
            }
        } else {
            // The reduced mode ignores the class name entirely and only requires an existing
            // output directory.
            if(outputDir == null || outputDir.length() <= 0){
                return false;
            } else {
                File outputDirLocation = new File(outputDir);
                return outputDirLocation.exists();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.gui.DescriptiveWizardPanel#getDescriptionHeader()
     */
    public String getDescriptionHeader() {
    	return STR_JUNIT_CONFIGURATION_OPTIONS;
    }
    /* (non-Javadoc)
     * @see com.ellelia.gui.DescriptiveWizardPanel#getDescriptionText()
     */
    public String[] getDescriptionText() {
        // The description lines follow the inputs shown in each mode.
        if(needAllInputs){
            return new String[] { 
                    STR_GENERATE_JUNIT_CLASS_DESCRIPTION, 
                    STR_TEST_CLASS_NAME_DESCRIPTION, 
                    STR_OUTPUT_DIR_DESCRIPTION,
                    STR_PACKAGE_NAME_DESCRIPTION
                };
        } else {
            return new String[] { 
                    STR_OUTPUT_DIR_DESCRIPTION,
                    STR_PACKAGE_NAME_DESCRIPTION
                };
        }
    }
    
    /**
     * A missing checkbox means the reduced mode, where generation is assumed to be on.
     */
    public boolean getGenerateJUnitTest() {
    	if (generateJUnitClass != null) {
    		return (generateJUnitClass.isSelected());
    	} else {
    		return true;
    	}
    }
    
    public String getJunitClassName(){
        if (junitClassName != null) {
            return junitClassName.getText();
        } else {
            return null;
        }
    }
    
    public String getJUnitOutputDir(){
        return junitClassOutputDir.getText();
    }
    
    public String getJunitPackageName(){
        return junitPackageName.getText();    
    }

    /* (non-Javadoc)
     * @see com.ellelia.gui.Applyable#apply()
     */
    public void apply() {
        // Only the output directory and package go to a JunitGenerationConfiguration, since it
        // declares setters for just those two values.
        if(junitConfig != null){
            junitConfig.setOutputDir(getJUnitOutputDir());
            junitConfig.setPackageName(getJunitPackageName());
        }
        if (config != null) {
        	// config is set only by the full-mode constructor, so the class name written here
        	// always comes from a real field.
        	config.setGenerateJUnitClass(getGenerateJUnitTest());
        	config.setJunitClassName(getJunitClassName());
        	config.setJunitClassOutputDir(getJUnitOutputDir());
        	config.setJunitClassPackageName(getJunitPackageName());
        }
    }

    /**
     * Requires the full mode; the checkbox is null otherwise.
     */
    public void addActionListener(ActionListener l){
        generateJUnitClass.addActionListener(l);
    }

    /**
     * Same precondition: junitClassName exists only in the full mode.
     */
    public void addTextFieldListener(TextFieldListener l) {
    	junitClassOutputDir.addTextFieldListener(l);
    	junitClassName.addTextFieldListener(l);
    }
    
	public AjaxTestConfiguration getConfigs() {
		return config;
	}

	/* Implements a ReadyProvidingContainer.
	 * @see com.ellelia.gui.wizard.ReadyProvidingContainer#getComponent()
	 */
	public Component getComponent() {
		// Returns the panel itself as the Swing component that the wizard container shows.
		return this;
	}

}
