/*
 * Keeps the typed script text, which is never null, together with the branch it belongs to.
 */
package com.ellelia.scripting;

import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;

/**
 * The text of a script typed in by the user.
 */
public class ScriptingTextInput implements RelocatableBranch
{
	private String text = "";
	private Branch parent;

	/**
	 * Starts without a parent; setParentBranch can give one later.
	 */
	public ScriptingTextInput()
	{
	}

	public ScriptingTextInput(Branch parent)
	{
		this.parent = parent;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		// Null is stored as empty text, so callers can call string methods on getText directly.
		this.text = text == null ? "" : text;
	}

	public Branch getParentBranch()
	{
		return parent;
	}

	public void setParentBranch(Branch parent)
	{
		this.parent = parent;
	}
}
