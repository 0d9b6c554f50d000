package webtool.imagetest;

import com.ellelia.file.FileUtil;
import com.ellelia.net.PartialURL;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;

import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;

/**
 * Identifies one image on a page by id, name or src, with its bytes and selection state. Stored
 * through writeOn and readFrom.
 */
public class ImageCriteria {
	private static final int VERSION = 1;
	public static final int ID = 0;
	public static final int NAME = 1;
	public static final int SRC = 2;
		
	private String selectionCriteria;
	private int criteriaType;
	private boolean selected;
	private byte[] imageData;
	private String fileName;
	private WebItemReference source;
	private int line;

    public ImageCriteria() {
        super();
    }
    
	/**
	 * fileName is the file part of src. A non-empty id wins over name, and name wins over src. For
	 * example, id "" and name "logo" give NAME with "logo".
	 */
	public ImageCriteria(int line, String id, String name, String src, byte[] imageData) {
		
		PartialURL part = new PartialURL(src, null);
		fileName = part.getFile();

		
		if (id != null && id.length() > 0) {
			this.selectionCriteria = id;
			this.criteriaType = ID;
		} else if (name != null && name.length() > 0) {
			this.selectionCriteria = name;
			this.criteriaType = NAME;
		} else {
			this.selectionCriteria = src;
			this.criteriaType = SRC;
		}
		this.imageData = imageData;
		this.line = line;
	}
	
	/**
	 * Only selectionCriteria and criteriaType count. Image data, line, source and selection are
	 * ignored, so one id found on two lines gives equal criteria.
	 */
	public boolean equals(Object obj) {
		return matches(obj);
	}
	
	public int getLine() {
		return line;
	}
	
	public WebItem getSource() {
		if (source != null) {
			return source.getWebItem();
		}
		return null;
	}
	
	public void setSource(WebItemReference source) {
		this.source = source;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public int getCriteriaType() {
		return criteriaType;
	}
	
	public String getSelectionCriteria() {
		return selectionCriteria;
	}
	
	public byte[] getImageData() {
		return imageData;
	}
	
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean matches(Object other) {
		boolean equals = false;

		// The classes must match exactly, so a subclass never equals an ImageCriteria.
		if (other != null && other.getClass() == getClass()) {
			ImageCriteria crit = (ImageCriteria) other;
			equals = crit.selectionCriteria.equals(selectionCriteria);
			equals &= (crit.criteriaType == criteriaType);
		}
		return equals;		
	}
	
    /**
     * Writes this object to the output stream.
     * @param out the serialization output stream to write to.
     * @throws IOException on write failure.
     */
    public final void writeOn(SerializationOutput out) throws IOException {
        // writeOn writes VERSION here and writeExternal writes it again. readFrom and readExternal
        // each read one, so the pairs must stay in step.
        out.startClass(this);
        out.writeByteVersion(VERSION);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }
    
    /**
     * Writes this object to the output stream.
     * @param out the serialization output stream to write to.
     * @throws IOException on write failure.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeInt(this.line, "line");
        
		// The flag tells the reader whether a source handle follows. Field order must match
		// readExternal exactly.
		boolean sourceIsDefined = source != null;
		out.writeBoolean(sourceIsDefined, "sourceIsDefined");
		if (sourceIsDefined) {
			source.writeHandle(out, null);
		}

		out.writeUTF(selectionCriteria, "selectionCriteria");
		out.writeInt(criteriaType, "criteriaType");
		out.writeBoolean(selected, "selected");
		out.writeUTF(fileName, "fileName");
        FileUtil.writeByteArray(out, imageData, "imageData");
    }
    
    /**
     * Reads this object from the input stream; on error throws exception.
     * @param in - the serialization input stream to read from.
     * @throws IOException - on read failure or an unsupported version.
     */
    protected void readExternal(SerializationInput in)
                    throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        switch (version) {
            case VERSION: {
                this.line = in.readInt("line");
                boolean sourceIsDefined = in.readBoolean("sourceIsDefined");
                if (sourceIsDefined) {
                    source = WebItemHandle.readFrom(in, null);
                }
                this.selectionCriteria = in.readUTF("selectionCriteria");                    
                this.criteriaType = in.readInt("criteriaType");                    
                this.selected = in.readBoolean("selected");                    
                this.fileName = in.readUTF("fileName");
                this.imageData = FileUtil.readByteArray(in, "imageData");
                break;
            } // end of case 1
            // Any other version is rejected rather than read with an unknown layout.
            default:
                throw new UnsupportedVersion(version);
        } // end of switch
    }
    
    /**
     * Convenience method that reads a whole object written by writeOn;
     * invokes startClass(), readExternal(), and endClass().
     * @param in the serialization input stream to read from.
     * @return the new, initialized ImageCriteria.
     * @throws IOException if something goes wrong.
     */
    public static ImageCriteria readFrom(SerializationInput in)
                throws IOException, ClassNotFoundException {
        in.startClass();
        int v = in.readByteVersion();
        if (v != VERSION) {
            throw new UnsupportedVersion(v);
        }
        String str = in.readClassName();
        ImageCriteria crit;
        try {
            // The class named in the stream is built through its public no-argument constructor.
            // It must be ImageCriteria or a subclass, or the cast fails. An unknown name raises
            // ClassNotFoundException.
            Class clazz = Class.forName(str);
            crit = (ImageCriteria) clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        }
        crit.readExternal(in);
        in.endClass();
        return crit;        
    }
}
