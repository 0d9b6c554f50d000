/*
 * Holds both a typed text and an optional file location for a script, and the useText flag chooses
 * which one getCode reads. It is written as a version byte, the flag, the text, then a file flag
 * followed by the location.
 */
package com.ellelia.scripting;

import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Where the script of some user code comes from: text typed in, or a file.
 */
public class ScriptingInput implements RelocatableBranch
{
	private static final int VERSION = 1;

	/**
	 * Created with this as parent, so the text can reach its owning code through the branch chain.
	 */
	private final ScriptingTextInput textInput = new ScriptingTextInput(this);
	private RelativeLocation file;
	private boolean useText = true;
	private Branch parent;

	public ScriptingInput(Branch parent)
	{
		this.parent = parent;
	}

	public ScriptingTextInput getTextInput()
	{
		return textInput;
	}

	public String getText()
	{
		return textInput.getText();
	}

	public void setText(String text)
	{
		textInput.setText(text);
	}

	public RelativeLocation getFile()
	{
		return file;
	}

	public void setFile(RelativeLocation file)
	{
		this.file = file;
		// Puts the location under this input in the branch chain; null just clears the file.
		if (file != null)
			file.setParentBranch(this);
	}

	public void setUseText(boolean useText)
	{
		this.useText = useText;
	}

	/**
	 * Answers the script: the text, or the content of the file.
	 */
	public String getCode() throws IOException
	{
		// Falls back to the typed text when useText is set or no file resolves, e.g. useText false
		// with no file still answers the text.
		if (useText || file == null || file.getFile() == null)
			return getText();
		return ScriptingInterpreter.read(file.getFile());
	}

	public Branch getParentBranch()
	{
		return parent;
	}

	public void setParentBranch(Branch parent)
	{
		this.parent = parent;
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		out.writeBoolean(useText, "useText");
		// The text is written even when a file is in use, so switching back to text keeps it.
		out.writeLongString(getText(), "text");
		out.writeBoolean(file != null, "hasFile");
		if (file != null)
			file.writeOn(out);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();

		// Rejects 0 and anything above VERSION before reading any field.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		useText = in.readBoolean("useText");
		setText(in.readLongString("text"));
		if (in.readBoolean("hasFile"))
			setFile(RelativeLocation.readFrom(in, this));
	}
}
