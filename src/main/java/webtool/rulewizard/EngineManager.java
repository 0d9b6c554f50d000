/*
 * Declares the operations an engine supplies to the rule wizard: managing enforcers, mapping
 * severity abbreviations and creating named suppressions.
 */
package webtool.rulewizard;

import webtool.errview.SuppressFile;

import wizard.rule.Rule;

public interface EngineManager{
	
	public void refreshEnforcers(Rule rule);
	public void setDefaultEnforcer();	
	public boolean needsDefaultEnforcerProvider();
	public void addDefaultEnforcerProvider();
	
	String getSeverityFromAbbr(String s);
	SuppressFile createWizardSuppression(String suppressionName);
}
