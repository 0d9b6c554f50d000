/*
 * Records an image check failure as an ErrorContext that holds the expected image bytes and the
 * found bytes. A null found array means the image was not found at all. The error shows its own
 * message, label and help, and it opens an ImageDifferenceView with both arrays from a popup menu
 * item or on activation, but only while the app is not locked. For serialization it writes a
 * version byte, then the base-class data, then the arrays, with found guarded by a boolean flag.
 */
package webtool.imagetest;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorContextSourceRange;
import webtool.help.HelpFile;
import webtool.imagetest.gui.ImageDifferenceView;
import webtool.site.WebItem;

public class ImageDifference extends ErrorContext {
    private static final int VERSION = 1;
	/**
	 * These arrays are shared by reference. copyFrom assigns another instance's arrays without
	 * copying them.
	 */
	byte[] expected;
	byte[] found;
	
	public ImageDifference() {
	    super();
	}
	
	public ImageDifference(WebItem source, int line, byte[]expected, byte[] found) {
		super(source, new ErrorContextSourceRange(line), 0L);
		this.expected = expected;
		this.found = found;
	}
	public String getMessage() {
		if (found == null) {
			return WebtoolConstants.get("image.not.found");
		}
		return WebtoolConstants.get("image.difference.found");
	}
	
	public int getID() {
		return IMAGEVERIFIER_ID;
	}

   	/**
   	 * A null argument or an error of another class returns -1. Two ImageDifferences compare by the
   	 * length of their expected arrays: lengths 120 and 80 give 40, so the first sorts after the
   	 * second.
   	 */
   	public int compareTo(ErrorContext e) {
	    if (e == null || e.getClass() != getClass()) {
	        return -1;
	    }
	    ImageDifference other = (ImageDifference) e;
        return expected.length - other.expected.length;
	}
	
    public String getHelp() {
        return HelpFile.ERRORS_IMAGE_DIFF;
    }
    
    public String getLabel() {
		return WebtoolConstants.get("image.verifier.errors");
    }
	
	/**
	 * The argument must be an ImageDifference, or the cast throws ClassCastException.
	 */
	protected void copyFrom(ErrorContext error) {
		ImageDifference ivError = (ImageDifference) error;
	    expected = ivError.expected;
	    found = ivError.found;
	}


    protected void addViewDetailsMenu(JPopupMenu menu) {
        String STR_VIEW_DIFFERENCES = WebtoolConstants.get("view.details");
        JMenuItem item = new JMenuItem(STR_VIEW_DIFFERENCES);
        item.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		new ImageDifferenceView(expected, found);
        	}
        });
        // The item is disabled while the app is locked; doActivate applies the same check.
        item.setEnabled(!(App.isAppLocked()));
        menu.add(item);
    }
    
    public void doActivate() {
        if (!App.isAppLocked())
            new ImageDifferenceView(expected, found);
    }
    
    protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
        // The version byte comes before the base-class data, and readExternal reads them in the
        // same order.
        out.writeByteVersion(VERSION);
    	super.writeExternal(out, scw);
        FileUtil.writeByteArray(out, expected, "expected");
        // The flag lets readExternal leave found null when no found image was written.
        out.writeBoolean(found != null, "writeFound");
        if (found != null) {
            FileUtil.writeByteArray(out, found, "found");
        }
    }

    protected void readExternal(ErrorContextLoader loader, SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        switch (version) {
            case VERSION: {
                super.readExternal(loader, in);
                expected = FileUtil.readByteArray(in, "expected");
                boolean exists = in.readBoolean("writeFound");
                if (exists) {
                    found = FileUtil.readByteArray(in, "found");
                }
                break;
            } // End of case 1
            // Any version other than 1 is rejected with UnsupportedVersion.
            default:
                throw new UnsupportedVersion(version);
        } // End of switch statement
    }
}
