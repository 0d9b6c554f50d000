/*
 * Tests a tool chain in which Upper hands each item, upper-cased, to the tools added to its named
 * output provider. A Recorder, chained there, records what it receives and reports failure for
 * texts containing FAIL. The run helper drives one batch through beginBatch, iterate and endBatch,
 * in that order. The tests check how a chained tool's result decides the batch's success, then
 * save the chain with writeOn and read it back with Tool.readFrom.
 */
package com.ellelia.tool;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import java.io.IOException;

import com.ellelia.api.Context;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * Runs a tool over a batch with a tool chained to its output, and saves and reads the chain.
 */
public class ToolChainTest extends TestCase
{
	/** An item holding a text. */
	static class Item implements ToolUsable
	{
		final String text;

		Item(String text)
		{
			this.text = text;
		}

		/**
		 * The text returned here is what Upper upper-cases and what Recorder records.
		 */
		public Object getSpecific()
		{
			return text;
		}

		public String getKeyValue(char key)
		{
			return null;
		}

		public boolean setFileAliasing(boolean aliasing)
		{
			return false;
		}
	}

	/** Hands each item on, upper-cased, to the tools chained to its output. */
	public static class Upper extends Tool implements OutputProviderProvider
	{
		/**
		 * Items passed to doFileOutputs reach the tools added to this provider. readExternal
		 * replaces it with the saved one.
		 */
		NamedToolOutputProvider outputs = new NamedToolOutputProvider("Transformed", this);

		public Upper()
		{
			super("Upper", null);
		}

		public Iterator getOutputProviders()
		{
			return Collections.singletonList(outputs).iterator();
		}

		/**
		 * The batch context must be an OutputProviderBatchContext, because applyTool and endBatch
		 * cast to it.
		 */
		protected BatchContext createBatchContext(BatchUsable batch, boolean recursive, int flags, Context context,
												  com.ellelia.reporting.Test test, BatchContext parent)
		{
			return new OutputProviderBatchContext(recursive, context, test, parent, this);
		}

		protected Object applyTool(ToolUsable input, BatchContext bc, Context context) throws InterruptedException
		{
			Item out = new Item(((String)input.getSpecific()).toUpperCase());

			// Returns doFileOutputs' result as the item's result. In the test, "fail" fails here
			// only because Recorder sees "FAIL" after upper-casing.
			return Boolean.valueOf(((OutputProviderBatchContext)bc).doFileOutputs(outputs, out, context, true));
		}

		public boolean endBatch(BatchContext bc, Context context, boolean result) throws InterruptedException
		{
			// endBatches is called before result is tested, so chained batches end even when this
			// batch failed.
			return ((OutputProviderBatchContext)bc).endBatches(context, result) && result;
		}

		protected void writeExternal(com.ellelia.util.SerializationOutput out) throws java.io.IOException
		{
			super.writeExternal(out);
			// The provider is written after the superclass data; readExternal reads it back in the
			// same order.
			outputs.writeOn(out);
		}

		protected void readExternal(com.ellelia.util.SerializationInput in)
			throws java.io.IOException, ClassNotFoundException
		{
			super.readExternal(in);
			outputs = (NamedToolOutputProvider)ToolOutputProvider.readFrom(in, this);
		}

		public int hasErrorOutput()
		{
			return 0;
		}

		public boolean hasNonErrorOutput()
		{
			return true;
		}
	}

	/** Records what it gets; fails on texts containing FAIL. */
	public static class Recorder extends Tool
	{

		protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
		{
			// The version byte is written before the superclass data, so it must be read first
			// too.
			int version = in.readByteVersion();
			if (version != 1)
				throw new UnsupportedVersion(version);
			super.readExternal(in);
		}

		protected void writeExternal(SerializationOutput out) throws IOException
		{
			out.writeByteVersion(1);
			super.writeExternal(out);
		}

		/**
		 * A Vector, whose methods are synchronized, so ActionSetManagerTest can poll it while the
		 * tool runs on another thread.
		 */
		final Vector seen = new Vector();
		int batchesEnded;
		/**
		 * Returned by isSuccessIndicator. The test sets it to false to check that a failing
		 * chained Recorder then no longer fails Upper's batch.
		 */
		boolean indicator = true;

		public Recorder()
		{
			super("Recorder", null);
		}

		protected Object applyTool(ToolUsable input, BatchContext bc, Context context)
		{
			seen.addElement(input.getSpecific());
			// The check is case-sensitive.
			return Boolean.valueOf(String.valueOf(input.getSpecific()).indexOf("FAIL") < 0);
		}

		public boolean endBatch(BatchContext bc, Context context, boolean result) throws InterruptedException
		{
			batchesEnded++;
			return super.endBatch(bc, context, result);
		}

		public boolean isSuccessIndicator()
		{
			return indicator;
		}

		public int hasErrorOutput()
		{
			return 0;
		}

		public boolean hasNonErrorOutput()
		{
			return false;
		}
	}

	/**
	 * Builds the top context, begins the batch, iterates every item, then passes the iteration
	 * result to endBatch, whose return is the run's outcome.
	 */
	private static boolean run(Tool tool, BatchUsable batch) throws Exception
	{
		TopBatchContext top = TopBatchContext.create(tool, batch);
		BatchContext bc = tool.beginBatch(batch, false, 0, top, null, top);

		return tool.endBatch(bc, top, batch.iterate(tool, bc, top));
	}

	public void testChainedOutputGetsEveryItemAndDecidesSuccess() throws Exception
	{
		Upper upper = new Upper();
		Recorder recorder = new Recorder();
		upper.outputs.addOutput(recorder);

		assertTrue(run(upper, new AssortedBatch(new Object[] { new Item("a"), new Item("b") })));
		assertEquals(2, recorder.seen.size());
		assertEquals("A", recorder.seen.elementAt(0));
		assertEquals("B", recorder.seen.elementAt(1));
		// The chained Recorder's batch ends once per run, not once per item.
		assertEquals(1, recorder.batchesEnded);
		assertSame(upper.outputs, recorder.getParentBranch());

		AssortedBatch failing = new AssortedBatch(new Object[] { new Item("fail"), new Item("c") });
		assertFalse(run(upper, failing));
		// 2 items from the first run plus 2 now: the failing item didn't stop "c" from reaching
		// the Recorder.
		assertEquals(4, recorder.seen.size());

		recorder.indicator = false;
		assertTrue(run(upper, failing));
		// countAppliedUsables returns 2 for the two-item batch.
		assertEquals(2, ToolUtil.countAppliedUsables(upper, failing, false, 0, null, TopBatchContext.create()));
	}

	public void testSavedChainReadsBack() throws Exception
	{
		Upper upper = new Upper();
		upper.setName("Shout");
		upper.outputs.addOutput(new Recorder());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
		upper.writeOn(out);
		out.close();

		// The result is an Upper, with its name and its single chained Recorder restored by
		// readExternal.
		Tool read = Tool.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		assertTrue(read instanceof Upper);
		assertEquals("Shout", read.getName());
		Iterator outputs = ((Upper)read).outputs.getOutputs();
		Recorder chained = (Recorder)outputs.next();
		assertFalse(outputs.hasNext());
		assertEquals("Recorder", chained.getName());
		// getNamedTool finds both the root tool and the tool chained under it by name.
		assertSame(read, ToolUtil.getNamedTool(read, "Shout"));
		assertSame(chained, ToolUtil.getNamedTool(read, "Recorder"));
	}
}
