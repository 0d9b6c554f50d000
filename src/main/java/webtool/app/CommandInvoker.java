package webtool.app;

import com.ellelia.app.AppCommand;
import com.ellelia.app.Invoker;
import com.ellelia.gui.Editor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.FixedSizeStack;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import webtool.gui.WebtoolConsole;

/**
 * Executes commands that can be undone and redone.
 *
 */
public class CommandInvoker implements Invoker {

	/**
	 * Capacity of each undo stack and each redo stack, per editor.
	 */
	private static final int SIZE = 5;
	private Hashtable undoStacks = new Hashtable();
	private Hashtable redoStacks = new Hashtable();
	
	 /**
	  * Stacks are kept per editor undo key. With no console or no current editor the key is null,
	  * and commands are not tracked.
	  */
	 private Object getKey() {
		Editor editor = null;
		// Assumes getWebtoolApp() returns an application here; there is no null check as in
		// BrowserTestingPreferences.
		WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
		if (console != null) {
			editor = console.getCurrentEditor();
		}

		return editor != null ? editor.getUndoKey() : null;
	}
	
	private void doCommand(Object key, AppCommand command) {
		command.execute();
		// With a null key the command still runs but cannot be undone.
		if (key != null) {
			FixedSizeStack undoStack = (FixedSizeStack)undoStacks.get(key);
			if (undoStack == null) {
				undoStack = new FixedSizeStack(SIZE);
				undoStacks.put(key, undoStack);
			}
			undoStack.push(command);
		}
	}
	
	/**
	 * Executes a command.
	 * @param command the command to execute
	 */
	public void doCommand(AppCommand command) {
		Object key = getKey();
		doCommand(key, command);
		// A new command clears the redo stacks of all editors, not just the current one.
		reset(redoStacks);  // empty redo stack
	}

	/**
	 * Undoes the last command.
	 */
	public void undo() {
		Object key = getKey();
		if (key != null) {
			FixedSizeStack undoStack = (FixedSizeStack)undoStacks.get(key);
			if (undoStack != null) {
				AppCommand command = (AppCommand)undoStack.pop();
				if (command != null) {
					command.undo(key);
					// The undone command moves to the redo stack of the same key.
					save(key, command);
				}
			}
		}
	}	
	
	/**
	 * Redoes the last command.
	 */
	public void redo() {
		Object key = getKey();
		if (key != null) {
			FixedSizeStack redoStack = (FixedSizeStack)redoStacks.get(key);
			if (redoStack != null) {
				AppCommand command = (AppCommand)redoStack.pop();
				if (command != null) {
					// Goes through the private overload, which does not clear the redo stacks.
					// Later redos stay available.
					doCommand(key, command);
				}
			}
		}	
	}

	/**
	 * Saves the undone command.
	 * @param key unique identifier for the command window
	 * @param command the last command undone.
	 */
	private void save(Object key, AppCommand command) {
		FixedSizeStack redoStack = (FixedSizeStack)redoStacks.get(key);
		if (redoStack == null) {
			redoStack = new FixedSizeStack(SIZE);
			redoStacks.put(key, redoStack);
		}
		redoStack.push(command);	
	}

	/**
	 * Returns true if the undo stack contains a command.
	 * @return true if the undo stack contains a command
	 */
	public boolean canUndo() {	
		return commandAvailable(undoStacks);
	}

	/**
	 * Returns true if the redo stack contains a command.
	 * @return true if the redo stack contains a command
	 */
	public boolean canRedo() {
		return commandAvailable(redoStacks);
	}
	
	private boolean commandAvailable(Hashtable stacks) {
		boolean commandAvailable = false;		
		Object key = getKey();
		if (key != null) {
			FixedSizeStack stack = (FixedSizeStack)stacks.get(key);
			// A command is available only if the top entry is non-null.
			if (stack != null && stack.size() > 0) {
				AppCommand command = (AppCommand)stack.lastElement();
				if (command != null) {
					commandAvailable = true;
				}
			}
		}
		return commandAvailable;
	}

	/**
	 * Empties the stacks. Should be called whenever
	 * the file is saved or reloaded from disk.
	 */
	public void reset() {
		reset(undoStacks);
		reset(redoStacks);	
		
		// if this exception occurs, look upwards in your call stack
		// to see what code is causing the stacks to grow
		if (!undoStacks.isEmpty() || !redoStacks.isEmpty()) {
			AppLogger.firewall("Could not empty stacks!");
		}
	}
	
	/**
	 * Each stack is emptied before the table is cleared, so a stack still referenced elsewhere is
	 * left empty too.
	 */
	private void reset(Hashtable stacks) {
		Collection stacksCol = stacks.values();
		Iterator iter = stacksCol.iterator();
		while (iter.hasNext()) {
			FixedSizeStack stack = (FixedSizeStack)iter.next();
			stack.removeAllElements();
		}
		stacksCol.clear();
		stacks.clear();
	}
}
