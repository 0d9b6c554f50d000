package webtool.gui;

import com.ellelia.tool.Tool;

/**
 * To implement a project creator wizard, the subclass must implement all of the following
 * abstract methods:
 */
public interface ProjectCreatorWizard {
	
	/**
	 * @param	target		An object to be returned as the result of the wizard.
	 */
	void setTarget(Object target);
	
	/**
	 *	To indicate that the wizard is done, you must set a "done" flag using this method.
	 */
	void setDone();
	
	/**
	 * @return the attached Tool if the wizard is to be tied to a Tool. This method returns null
	 *			if no attached Tool has been set.
	 */
	Tool getAttachedTool();

	/**
	 * Ties the wizard to a Tool; getAttachedTool returns null until this has been set.
	 */
	void setAttachedTool(Tool t);
}
