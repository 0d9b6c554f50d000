package wizard.rule.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import wizard.node.DictionaryManager;
import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.rule.RuleComponent;
import wizard.rule.RuleStatusChecker;
import wizard.rule.UndoAction;

/**
 * The viewer of a whole rule: typed against the dictionary manager's dictionary when its fragment
 * has none, with undo and key bindings for deleting and undoing.
 */
public class RuleViewer extends FragmentViewer {
	private static final String NL_DELETE = "delete";
	private static final String NL_UNDO = "undo";

	protected DictionaryManager dictionaryManager;
	protected RuleStatusChecker statusChecker;
	protected Stack undoActions = new Stack();

	public RuleViewer(DictionaryManager manager, RuleViewerUI lookAndFeel, RuleStatusChecker checker) {
		super();
		dictionaryManager = manager;
		statusChecker = checker;
		setLookAndFeel(lookAndFeel);
	}

	public NodeDictionary getDictionary() {
		NodeDictionary d = super.getDictionary();
		if (d == null && dictionaryManager != null)
			d = dictionaryManager.getDictionary();
		return d;
	}

	public Selection getTargetLanguage() {
		return (dictionaryManager == null) ? null : dictionaryManager.getTargetLanguage();
	}

	public void addUndoAction(UndoAction action) {
		undoActions.push(action);
	}

	/**
	 * Takes back the last change that was recorded; false when there is none.
	 */
	public boolean undo() {
		if (undoActions.isEmpty())
			return false;
		((UndoAction)undoActions.pop()).fire();
		return true;
	}

	/**
	 * Binds the Delete key to deleting the selected component and Ctrl+Z to undo.
	 */
	protected void addKeyMappings() {
		canvas.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), NL_DELETE);
		canvas.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK), NL_UNDO);
		canvas.getActionMap().put(NL_DELETE, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				RuleComponent rc = getSelectedComponent();
				if (rc != null && !isReadOnly() && ComponentMenu.delete(rc)) {
					clearCurrentSelections();
					ruleFragmentChanged();
				}
			}
		});
		canvas.getActionMap().put(NL_UNDO, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				undo();
			}
		});
	}
}
