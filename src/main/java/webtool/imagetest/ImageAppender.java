/*
 * Loads the bytes of an image given as a WebItem, URL or File and passes them, with the MIME type,
 * alt text and selection criteria, to an ImageProcessor. HTML input is not read as an image. It
 * goes to an ImageLinkFinder, which scans it for image links and feeds them back to the processor.
 * The shared images vector records every object passed in, so the same object is never loaded
 * twice. When the processor reports itself threaded, the final process call is queued through
 * SwingUtil.invokeSoonest instead of running on the calling thread.
 */
package webtool.imagetest;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.mime.MIMEType;
import webtool.site.Location;
import webtool.site.SiteUtil;
import webtool.site.WebItem;
import webtool.tool.FileDataProvider;
import webtool.tool.URLDataProvider;

public class ImageAppender {
	public static void append(final ImageProcessor processor, Vector images, final Object obj, final String altText, ImageCriteria crit) {
		
		// The duplicate test uses the vector's equals-based contains. The object is added before
		// loading, so it stays marked as seen even when a read fails and the method returns early.
		if (images.contains(obj)) {
			return;
		}
		images.add(obj);
		MIMEType type = null;
        ByteArrayOutputStream out = null;
        if (obj instanceof WebItem) {
        	WebItem wi = (WebItem) obj;
        	try {
	        	if (wi.isHTML()) {

		            new ImageLinkFinder(processor, wi).scan(wi);
		            return;
	        	}
		        InputStreamConnection isc;
		        Location source = wi.getSource();

		        // Sources with an FTP connection are opened with the argument 2; all other sources
		        // use the no-argument open.
		        if (source != null && source.hasFTPConnection()) {
		            isc = wi.open(2);
		        } else {
		            isc = wi.open();
		        }

                type = wi.getMIMEType();

		        InputStream in = new BufferedInputStream(isc.getStream());
		        try {
            		out = new ByteArrayOutputStream();
    	        	int b;
    	        	// The loop reads one byte per call, and the BufferedInputStream keeps that
    	        	// from becoming one underlying read per byte.
    	        	while ((b = in.read()) != -1) {
    	        		out.write(b);
    	        	}		        	
		        } finally {
		        	in.close();
		        }
		        isc.close();
        	} catch (IOException e) {
        		AppLogger.logException(e);
        		return;
        	} catch (InterruptedException e) {
        		return;
        	}
        } else if (obj instanceof URL) {
            URLConnectionHandle handle;
			try {
				handle = SiteUtil.openConnection((URL) obj);
                type = WebtoolApp.getWebtoolApp().getMIME().getType(handle);
                if (type.isHTML()) { 
		            // The finder gets a null WebItem here, so it resolves the links it finds
		            // against its own base URL instead of the site model.
		            new ImageLinkFinder(processor, null).scan(new URLDataProvider((URL) obj));
		            return;
                }
                InputStream in = new BufferedInputStream(handle.getInputStream());
                try {
                out = new ByteArrayOutputStream();
	        	int b;
	        	while ((b = in.read()) != -1) {
	        		out.write(b);
	        	}		        	
                } finally {
	        	in.close();
                }
			} catch (IOException e) {
				AppLogger.logException(e);
				return;
			} catch (InterruptedException e) {
				return;
			}
        } else if (obj instanceof File) {
            InputStream in = null;
            try {
                type = WebtoolApp.getWebtoolApp().getMIME().getType((File) obj);
                if (type.isHTML()) {
    	            new ImageLinkFinder(processor, null).scan(new FileDataProvider((File) obj));
    	            return;
                }
                in = new BufferedInputStream(new FileInputStream((File) obj));
                out = new ByteArrayOutputStream();
                int b;
	        	while ((b = in.read()) != -1) {
	        		out.write(b);
	        	}
            } catch (IOException e) {
                AppLogger.logException(e);
                return;
            } catch (InterruptedException e) {
                return;
            } finally {
                closeInputStream(in);
            }
        }
        // out stays null when obj is none of the three handled types, so such objects are recorded
        // in images but never processed.
        if (out == null) {
			return;
		}
        final byte[] imageData = out.toByteArray(); 
            
        // With no caller criteria, the id and name are empty and the line is -1, so the
        // constructor falls through to the SRC type and selects by the object's URL string.
        if (crit == null) {
            crit = new ImageCriteria(-1, "", "", SiteUtil.getURLString(obj), imageData);
        } else {
        	crit.setImageData(imageData);
        }
		// A null MIME type is passed on as an empty content type.
		final String contentType = type == null ? "" : type.toString();
		// A final copy is needed because the anonymous Runnable below can only capture final
		// locals, and crit is reassigned above.
		final ImageCriteria newCrit = crit;
		
		if (processor.isThreaded()) {
		    SwingUtil.invokeSoonest(new Runnable() {
		        public void run() {
		            processor.process(obj, contentType, altText, newCrit);
		        }
		    });
		} else {
		    processor.process(obj, contentType, altText, newCrit);
		}
	}
	
	/**
	 * Accepts null because the File branch can fail before the stream is opened, for example on
	 * the MIME lookup. A close failure is only logged.
	 */
	private static void closeInputStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ioe) {
                AppLogger.logException(ioe);
            }
        }
	}
}
