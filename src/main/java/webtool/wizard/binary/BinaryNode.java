/*
 * Holds one byte of the checked data together with its index in the array.
 */
package webtool.wizard.binary;

public class BinaryNode
{
	int pos;
	byte value;
	
	public BinaryNode()
	{
		// An index of -1 marks a node that has not yet been set.
		pos = -1;
	}
	
	public BinaryNode(int pos, byte value)
	{
		this.pos = pos;
		this.value = value;
	}
	
	/**
	 * An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	void set(byte[] data, int pos)
	{
		this.pos = pos;
		this.value = data[pos];
	}
}
