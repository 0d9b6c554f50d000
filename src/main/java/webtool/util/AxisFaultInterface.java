package webtool.util;

import java.io.PrintWriter;

/**
 * Interface for printing a fault to a writer.
 */
public interface AxisFaultInterface
{
	/**
	 * Implementations print the fault to the writer supplied by the caller.
	 */
	public void print(PrintWriter pout);
	
}
