package webtool.util;

/**
 * This class is a sort of an on/off switch for toggling certain
 * actions. It acts as a single entry point which can be modified
 * in an arbitrary calling class.
 * 
 */
public class Innovation {

	/**
	 * Toggle for enabling the innovation.
	 */
	private static boolean enabled;

	/**
	 * Hidden constructor.
	 */
	private Innovation() {
	}

	/**
	 * Gets if this innovation is enabled.
	 */
	public static boolean isEnabled() {
		// False until setEnabled is called. This single static flag is shared by every caller and
		// has no synchronization.
		return enabled;
	}
	
	/**
	 * Sets whether this innovation is enabled.
	 */
	public static void setEnabled(boolean bEnabled) {
		enabled = bEnabled;
	}
	
}
