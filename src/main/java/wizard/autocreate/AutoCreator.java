package wizard.autocreate;

import wizard.rule.NodeComponent;
import wizard.rule.Option;
import wizard.rule.Rule;

/**
 * Builds the head of a rule from the sample of its context, for one source language.
 */
public interface AutoCreator {
	String getSourceLanguage();

	NodeComponent createHead(Rule rule) throws InterruptedException, AutoCreateFailedException;

	boolean isOptionEnabled(Option option);

	/**
	 * True when the creator records which components came from which span of the sample.
	 */
	boolean isComponentMappingEnabled();
}
