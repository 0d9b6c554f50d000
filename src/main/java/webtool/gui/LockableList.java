/*
 * Puts a Swing list behind the Lockable interface: lock disables the list and unlock enables it
 * again, with nothing else added.
 */
package webtool.gui;

import com.ellelia.app.Lockable;

import javax.swing.JList;
import javax.swing.ListModel;

public class LockableList
	extends JList
	implements Lockable
{
	public LockableList(ListModel model)
	{
		super(model);
	}


	// ---------------------------------------------------------------------------
	// ???? implementation of the Lockable interface
	// ---------------------------------------------------------------------------

	public void lock()
	{
		this.setEnabled(false);
	}


	public void unlock()
	{
		this.setEnabled(true);
	}
}
