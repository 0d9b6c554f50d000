package wizard.rule;

import java.io.File;

import wizard.node.NodeDictionary;

/**
 * What every kind of rule has: metadata, a dictionary, the file it is kept in and whether it
 * changed since it was saved.
 */
public abstract class GenericRule {
	protected RuleMetaData metaData = new RuleMetaData();
	protected NodeDictionary dictionary;
	protected File file;
	protected boolean dirty;

	protected GenericRule(NodeDictionary dictionary) {
		this.dictionary = dictionary;
	}

	public RuleMetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(RuleMetaData metaData) {
		this.metaData = metaData;
		dirty = true;
	}

	public NodeDictionary getDictionary() {
		return dictionary;
	}

	/**
	 * What the property panes offer choices from: the rule's dictionary.
	 */
	public NodeDictionary getGuiPropertyProvider() {
		return dictionary;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isUntitled() {
		return file == null;
	}

	/**
	 * True when the rule's file exists but can't be written.
	 */
	public boolean isReadOnly() {
		return file != null && file.exists() && !file.canWrite();
	}
}
