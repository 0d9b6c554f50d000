package webtool.data;

import java.util.Vector;

/**
 * This interface is used to gather the right kind of content for a data GUI.
 * There are several GUIs that show name/value pairs but have different input
 * mechanisms; the goal is to use one GUI and allow only certain settings based
 * on the available features. A NameValuePairCreator can be found by a control
 * through its parent branch so that the control's parameters can be set.
 *
 */
public interface NameValuePairCreator {

	/** Creates an appropriate NameValuePair to support the implementation.
	 * 
	 * @param name the name of the pair
	 * @param value the value of the pair, may be stubbed, recorded value (i.e.,
	 * with session IDs), user-set value, etc.
	 * @return a NameValuePair, presumably that uses the passed arguments, which
	 * can either be set as a fixed value or as the result of a runtime method
	 * call.
	 */
	public NameValuePair create(String name, String value);

	/** Gets additional options to offer for the pair with the given name.
	 * @param name the name of the pair
	 * @return the additional options
	 */
	public Vector<DualControlOption> getAdditionalOptions(String name);
	
	/** Used to determine if a parameterized configuration can be selected.
	 * @return true if a parameterized option should be supported
	 */
	public boolean allowParameterizedSelection ();
}
