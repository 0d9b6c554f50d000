package webtool.gui.welcome;

/**
 * Provides wizards a common way to communicate about JUnit generation in general.
 */
public interface JunitGenerationConfiguration {
	/**
	 * Determines the output directory for the generated classes as defined by the user.
	 * @return The output directory specified for the class generation options, or null if not defined.
	 */
	String getOutputDir();
	/**
	 * Sets the output directory to use for the generated classes.
	 * @param outputDir the directory to output to.
	 */
	void setOutputDir(String outputDir);
	
	/**
	 * Determines the package name for the generated classes as defined by the user.
	 * @return The package name specified for the class generation options, or null if not defined.
	 */
	String getPackageName();
	
	/**
	 * Sets the output package (package name) to use for the generated classes.
	 * @param packageName the package to use for the class generation (if any).
	 */
	void setPackageName(String packageName);
}
