/*
 * Carries out one batch run of the image verifier: it collects images from processed items and
 * checks them against a private copy of the tool's criteria. The three-argument process filters
 * items and passes them to ImageAppender. The four-argument process takes a found image, removes
 * the first criterion it matches from the copy and compares the two images pixel by pixel.
 * Criteria still left at the end are reported by reportMissingImages, so that call belongs after
 * all processing.
 */
package webtool.imagetest;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import webtool.app.WebtoolConstants;
import webtool.tool.ErrorOutputBatchContext;

public class ImageVerifierContext extends ErrorOutputBatchContext implements ImageProcessor
{
	/**
	 * Approximate maximum distance between two ARGB points, i.e. the magnitude
	 * of the largest possible difference between two ARGB vectors.
	 */ 
	private static final double MAX_DISTANCE = 512;
	
	private Vector images;
	private Vector imageCrits;


	public ImageVerifierContext(boolean isRecursive, Context parentContext, Test test, BatchContext parent, ImageVerifier tool)
	throws InterruptedException
	{
		super(isRecursive, parentContext, test, parent, null, tool);
		// A shallow clone, so removing matched criteria during the run leaves the tool's own list
		// intact.
		this.imageCrits = (Vector)tool.getImageControls().clone();
	}

	public void process(Object obj, String tag, ImageCriteria thisCriteria)
	{
		if (images == null)
		{
			images = new Vector();
		}
		// A null criterion always passes; otherwise the item is appended only if some remaining
		// criterion matches it.
		if (isImageToProcess(thisCriteria))
		{
			ImageAppender.append(this, images, obj, tag, thisCriteria);
		}
	}
	
	public void process(Object obj, String tag, String source, ImageCriteria thisCriteria)
	{
		ImageCriteria match = getMatchingCriteria(thisCriteria);
		if (match != null)
		{
			// Removing the match means each criterion is checked at most once per run, and
			// whatever is left afterwards counts as missing.
			imageCrits.remove(match);
			try
			{
				byte[] imageMatch = match.getImageData();
				byte[] foundData = thisCriteria.getImageData();
				
				boolean matches = compare(foundData, imageMatch);
				if (!matches)
				{
					report (new ImageDifference (match.getSource(), match.getLine(), imageMatch, foundData));		
				}
			}
			catch (InterruptedException ie)
			{
				// An aborted pixel grab is logged and reported as a difference for that image.
				AppLogger.logException(ie);
				report (new ImageDifference (match.getSource(), match.getLine(), match.getImageData(), thisCriteria.getImageData()));
				// Restores the interrupt flag cleared by the caught exception so that callers can
				// still see the interruption.
				Thread.currentThread().interrupt();
			}
		}
	}

	public void reportMissingImages()
	{
		if (imageCrits.size() > 0)
		{
			Iterator it = imageCrits.iterator();
			ImageCriteria crit;
			while (it.hasNext())
			{
				crit = (ImageCriteria)it.next();
				// A null found-data array marks the criterion as never found.
				report (new ImageDifference(crit.getSource(), crit.getLine(), crit.getImageData(), null));
			}
		}		
	}

	public boolean isImageToProcess(ImageCriteria crit)
	{
		if (crit == null)
		{	
			return true;
		}
		ImageCriteria mCrit = getMatchingCriteria (crit);
		return (mCrit != null);
	}
	
	//images are processed on the calling thread
	public boolean isThreaded()
	{
		return false;
	}
	
	public Vector getImageCriteria()
	{
		return imageCrits;
	}

	private ImageCriteria getMatchingCriteria(ImageCriteria crit)
	{
		// A linear scan in list order; the first criterion whose matches accepts the argument is
		// returned.
		Iterator it = imageCrits.iterator();
		ImageCriteria c;
		while (it.hasNext())
		{
			c = (ImageCriteria)it.next();
			if (c.matches(crit))
				return c;
		}
		return null;
	}

	/**
	 * Compares two byte arrays and returns whether or not they are within a certain
	 * distance.
	 * @param aBytes - the first byte array
	 * @param bBytes - the second byte array
	 */
	private boolean compare (byte[] aBytes, byte[] bBytes)
		throws InterruptedException
	{
		boolean similar = false;
		ImageIcon aIcon = new ImageIcon (aBytes);
		ImageIcon bIcon = new ImageIcon (bBytes);
		int width = aIcon.getIconWidth();
		int height = aIcon.getIconHeight();
		// Images with different dimensions are never similar; pixels are compared only when both
		// width and height agree.
		similar = ((width == bIcon.getIconWidth()) && (height == bIcon.getIconHeight()));
		if (similar)
		{
			int[] aPixels = getPixelData (aIcon);
			int[] bPixels = getPixelData (bIcon);
			// The loops stop at the first pixel outside the tolerance.
			for (int j = 0; j < height && similar; j++)
			{
				for (int i = 0; i < width && similar; i++)
				{
					similar &= comparePixels (aPixels[j * width + i], bPixels[j * width + i]);
				}
			}
		}
		return similar;
	}
	
	private int[] getPixelData (ImageIcon icon)
		throws InterruptedException
	{
		Image image = icon.getImage();
		int width = icon.getIconWidth();
		int height = icon.getIconHeight();
		int[] pixels = new int[width * height];
		// The scan size equals the width, so pixel (i, j) lands at index j * width + i, the layout
		// compare indexes by.
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		grabber.grabPixels();
		// grabPixels blocks until the grab ends; an aborted grab becomes an InterruptedException,
		// which process turns into a reported difference.
		if ((grabber.getStatus() & ImageObserver.ABORT) != 0)
		{
			String STR_IMAGE_FETCH_ERROR = WebtoolConstants.get("image.fetch.aborted");
			throw new InterruptedException(STR_IMAGE_FETCH_ERROR);
		}
		return pixels;
	}
	
	public boolean comparePixels (int aPixel, int bPixel)
	{
		int aAlpha = aPixel >> 24 & 0xFF;
		int aRed = aPixel >> 16 & 0xFF;
		int aGreen = aPixel >> 8 & 0xFF;
		int aBlue = aPixel & 0xFF;
		
		int bAlpha = bPixel >> 24 & 0xFF;
		int bRed = bPixel >> 16 & 0xFF;
		int bGreen = bPixel >> 8 & 0xFF;
		int bBlue = bPixel & 0xFF;

		//compute distances in 4-space
		int diffAlpha = Math.abs(aAlpha - bAlpha);
		int diffRed = Math.abs(aRed - bRed);
		int diffGreen = Math.abs(aGreen - bGreen);
		int diffBlue = Math.abs(aBlue - bBlue);

		double differenceDistance = Math.sqrt (Math.pow(diffAlpha, 2) + Math.pow(diffRed, 2) + Math.pow(diffGreen, 2) + Math.pow(diffBlue, 2));
		// Example: 0xFF102030 against 0xFF132430 differs by 3 in red and 4 in green, giving a
		// distance of 5. Then 5/512 ≈ 0.0098, which is within a granularity of 1 (0.01). The
		// largest possible distance is about 510, so percent stays below 1.
		double percent = (differenceDistance)/(MAX_DISTANCE);		
		if (percent <= ((ImageVerifier)getTool()).getGranularity()/100)
		{
			return true;	
		}
		return false;
	}
}
