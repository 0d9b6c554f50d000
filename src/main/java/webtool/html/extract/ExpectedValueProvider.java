/*
 * Supplies the value an Extraction is validated against at run time.
 */
package webtool.html.extract;

import com.ellelia.api.UserMethodException;

public interface ExpectedValueProvider {

	public Object getExpectedValue(Extraction ext) throws UserMethodException;
	
}
