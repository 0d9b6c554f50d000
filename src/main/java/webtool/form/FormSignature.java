/*
 * Holds a form's identity as one signature string together with its inputs, and is used to compare
 * forms and to store them. The string packs the form name, the action and an input signature; x
 * and y mark the boundaries, and the accessors cut the parts out by substring. Matching against
 * another signature compares the name and input part exactly and compares the actions through
 * Form.sameImportantArgs, relative to an origin item. Serialization writes the version byte twice,
 * once in writeOn and once in writeExternal, and readFrom reads both before renumbering the
 * inputs.
 */
package webtool.form;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.site.StaticItem;

public class FormSignature implements FormDescriptor
	{

	private static final String FORM_PREFIX = "Form: ";
	private static final String ACTION_SEPARATOR = " -- Action: ";
	private static final int VERSION = 1;

	/**
	 * The name runs from index 1 up to x, the action from x + 2 up to y, and the input signature
	 * from y + 1 to the end. With x = 5 and y = 12, the name is characters 1 to 4, the action 7 to
	 * 11, and the inputs start at 13.
	 */
	String sig;
	int x, y;
	Vector inputs;

	FormSignature()
		{ }

	public int size()
		{ return inputs.size(); }

	/**
	 * Compares the whole string, so name, action and inputs must all match exactly.
	 */
	public boolean matches(String signature)
		{ return sig.equals(signature); }

  /**
   * @param origin The item in which the for-matching is being tested
   */
	public boolean matches(FormSignature signature, StaticItem origin)
		{ if (
			getName().equals(signature.getName()) &&
			getInputSig().equals(signature.getInputSig()) &&
			//we will need the origin to determine what the canonicalized form of a form's action is
			Form.sameImportantArgs(origin, getAction(), signature.getAction())
				)
			return true;
		else
			return false; }

	/**
	 * Writes its own version byte, then the fields, then each input in order after their count;
	 * readExternal reads them back in the same order.
	 */
	public void writeExternal(SerializationOutput out) throws IOException
		{
		out.writeByteVersion(VERSION);
		out.writeUTF(sig, "sig");
		out.writeInt(x, "x");
		out.writeInt(y, "y");
		out.writeInt(inputs.size(), "inputsSize");
		Enumeration enumr = inputs.elements();
		while (enumr.hasMoreElements())
			((Input)enumr.nextElement()).writeOn(out);
		}

	/**
	 * The version written here is the one readFrom checks; writeExternal writes a second one,
	 * which readExternal checks.
	 */
	public void writeOn(SerializationOutput out) throws IOException
		{
		out.startClass(this);
		out.writeByteVersion(VERSION);
    writeExternal(out);
		out.endClass();
		}


	/**
	 * Only version 1 is accepted; any other value throws UnsupportedVersion. A count of zero
	 * leaves inputs empty but not null.
	 */
	public void readExternal(SerializationInput in, Branch parentBranch) throws IOException, ClassNotFoundException
		{
		int ver = in.readByteVersion();
		switch (ver)
			{
			case 1:
				sig = in.readUTF("sig");
				x = in.readInt("x");
				y = in.readInt("y");
				int size = in.readInt("inputsSize");
				inputs = new Vector();
				while (size > 0)
					{
					size--;
					Input input = Input.readFrom(in, this, parentBranch);
					inputs.add(input);
					}
				break;
			default:
				throw new UnsupportedVersion(ver);
			}
		}

	public static FormSignature readFrom(SerializationInput in, Branch parentBranch) throws IOException, ClassNotFoundException
		{
		in.startClass();
		int v = in.readByteVersion();
		if (v != VERSION)
			throw new UnsupportedVersion(v);
		FormSignature sig = new FormSignature();
		sig.readExternal(in, parentBranch);
		in.endClass();
		// Indices are assigned after all inputs are read, so each input's index equals its
		// position in inputs.
		sig.updateIndices();

		return sig;
		}

	public String getInputSig()
		{ return sig.substring(y + 1); }

	@Override
	public String getName()
		{ return sig.substring(1, x); }

	public String getAction()
		{ return sig.substring(x + 2, y); }

	@Override
	public String toString()
		{
		return FORM_PREFIX + getName() + ACTION_SEPARATOR + getAction();
		}

	/**
	 * Returns the live vector rather than a copy.
	 */
	@Override
	public Vector getElements()
		{ return inputs; }

	public String getSig()
		{ return sig; }

	/** numbers each input by its position in the signature */
	public void updateIndices()
		{
		int i = 0;
		Input input;
		for (Iterator it = inputs.iterator(); it.hasNext(); )
			{
			input = (Input)it.next();
			input.setIndex(i);
			i++;
			}
		}

	@Override
	public Vector lookupInput(String name)
		{ return Form.lookupInput(name, inputs); }
	}
