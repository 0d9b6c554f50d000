/*
 * Orders OriginalError groups by applying the wrapped ErrorContext sorter to their original
 * errors.
 */
package webtool.errview;

import com.ellelia.util.Sorter;

public class OriginalErrorSorter implements Sorter<OriginalError>
{
	Sorter<ErrorContext> sorter;

	public OriginalErrorSorter( Sorter<ErrorContext> sorter )
	{
		this.sorter = sorter;
	}

	public int compare( OriginalError a, OriginalError b )
	{
		return sorter.compare( a.getErrorContext(), b.getErrorContext() );
	}
}
