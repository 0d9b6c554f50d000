package webtool.data;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * DualControlOption for an automatic token generator. Returns
 * an {@link webtool.data.AutomaticValue}.
 */
public class AutomaticOption extends DualControlOption
{
	/**
	 * String to use for the description of this option.
	 */

	public static final String STR_AUTOMATIC = DataConstants.get("automatic"); //$NON-NLS-1$
	/**
	 * String to use for the label of the displayed control.
	 */

	public static final String STR_AUTOMATIC_GENERATED = DataConstants.get("automatically.generated"); //$NON-NLS-1$

	/**
	 * true seeds the generated value from the URI, false from the time.
	 */
	private boolean useURI;
	/**
	 * Creates new automatic option with an option
	 * to generate the value using the URI as the seed,
	 * or using a time based seed.
	 *
	 * @param useURI <code>true</code> if the URI is used, <code>false</code> for time based seed.
	 */

	public AutomaticOption(boolean useURI)
	{
		this.useURI = useURI;
	}

	/**
	 * Gets the description label, which is <code>Automatic</code>.
	 * @return the description label, which is <code>Automatic</code>.
	 */

	public String getDescription()
	{
		return STR_AUTOMATIC;
	}

	/**
	 * Creates a component to display.
	 * @return a component to display.
	 */

	public Component createControl() {
		// Shows a fixed label only; there is nothing here for the user to edit.
		return new JLabel(STR_AUTOMATIC_GENERATED);
	}

	/**
	 * Returns a value
	 * @return an <code>AutomaticValue</code>
	 */

	public TestValue getValue() {
		// Returns a new AutomaticValue on every call, carrying the useURI choice fixed at
		// construction.
		return new AutomaticValue(useURI);
	}
}
