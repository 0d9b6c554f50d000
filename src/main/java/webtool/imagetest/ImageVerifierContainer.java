package webtool.imagetest;

import java.util.Vector;

/**
 * An ImageVerifierContainer is an interface which indicates that
 * it should be re-invoked with an updated vector of images when
 * its associated imagevieweroutput has changed.
 * 
 * This allows the imageviewer and imagetester tools to recognize
 * when image-controls should be added or removed depending on the 
 * layout of the site being analyzed. 
 *
 * Various controls can implement this interface and contain
 * their own protocols for handling the results, or implement
 * this interface by ignoring the passed vector altogether.
 */

public interface ImageVerifierContainer
{
	/**
	 * Receives the replacement vector of image controls after the associated output changes. An
	 * implementation may keep, copy or ignore it.
	 */
	public void resetImageVerifierControl(Vector imageControls);
}
