/*
 * A path item whose content is fixed text captured from a script's document.write, served as HTML
 * from memory instead of being fetched. The text is encoded with the origin's encoding into the
 * inherited cache on construction, on setText and after deserialization. Display strings and the
 * URL come from the origin reference, falling back to the inherited item. Serialization is
 * versioned, and browse writes the text to a temp file whose key is kept in the item's data and
 * reused while that file stays valid.
 */
package webtool.path;

import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringInputStream;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import webtool.app.WebtoolApp;
import webtool.mime.MIMEType;
import webtool.site.ScriptItem;
import webtool.site.TransientInteger;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.tfm.TempFile;
import webtool.tfm.TempFileManager;

/**
 * A WriteItem object restore a document.write operation to
 * one window of a script. 
 *
 */
 
public class WriteItem extends PathItem {
    private static final String NL_WRITE="<Write>";
    /**
     * It lacks the closing bracket because getWriteString appends " - ", the URL and ">".
     */
    private static final String NL_WRITE2="<Write";

    private static final String NL_SET_POST_DATA_ON_WRITE_ITEM=
        "setPostData on WriteItem";
    /**
     * readExternal accepts versions 1 to VERSION, so the field order in writeExternal must match
     * the version 4 branch of readExternal.
     */
    private static final int VERSION = 4;
    private String text;
    private String encoding;
    private WebItemReference origin;
	
    public WriteItem() {
    	super();
    }
	
    /**
     * The origin is kept as a reference, the inherited item is taken from it, and its encoding is
     * used for the cache.
     */
    public WriteItem(BrowserItem bi, WebItem origin, String text) {
        super(bi, origin.getItem());
        this.text = text;
        this.origin = origin;
        setMIMEType(MIMEType.TEXT_HTML);
        encoding = origin.getEncoding();
        setCache(text, encoding);
    }
	
    /**
     * A null encoding uses the platform default charset; an unsupported one is logged and also
     * falls back to the default, while the encoding name is still passed to the superclass.
     */
    private void setCache(String text, String encoding) {
        byte[] b = null;
        
        if(encoding == null) {
            b = text.getBytes();
        } else {
            try {
                b = text.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                AppLogger.logException(e);
                b = text.getBytes();
            }
        }
        
        super.setCache(b, encoding);
    }

    public void setArg(String s) {
        AppLogger.firewall("");
    }

    public String shortString() {
        return NL_WRITE;
    }
    
    public String displayString(boolean fullURL) {
    	WebItemReference ref = origin;
        if(ref == null) {
        	ref = item;
        }
    	
    	String str = null;
        if(ref != null) {
        	str = getWriteString(ref.displayString(fullURL));
        } else {
            str = NL_WRITE;
        }
        
    	return str;
    }
    
    public String getDisplayURL() {
    	return getWriteString(getURL());
    }
    
    private String getWriteString(String str) {
    	String ret = null;
        
        if(str != null) {
            ret = new StringBuilder().append(NL_WRITE2)
            .append(" - ")
            .append(str)
            .append(">").toString();
        } else {
            ret = NL_WRITE;
        }
        
        return ret;
    }
    
    public String toString() {
        return NL_WRITE;
    }

    public String shortName() {
        return NL_WRITE;
    }

    public String getName() {
        return NL_WRITE;
    }
	
    public String getScriptID() {
        return NL_WRITE;
    }

    /**
     * The BatchContext is ignored; content always comes from the stored text.
     */
    public InputStreamConnection open(BatchContext bc) 
    throws IOException, InterruptedException {
        return new InputStreamConnection(new StringInputStream(text));
    }

    public Reader getReader(BatchContext bc) throws IOException {
        return new StringReader(text);
    }
	
    public ScriptItem getScriptItem() {
        return null;
    }

    public WebItem getClosestItem() {
        return item;
    }

    public String getURL() {
    	WebItemReference ref = origin;
    	if(ref == null) {
    		ref = item;
    	}
        if(ref != null) {
        	WebItem oItem = ref.getWebItem();
        	if(oItem != null) {
        		return oItem.getURL();
        	}
        }
        return null;
    }
  
    /**
     * The version byte is written only outside cache mode; a cache-mode read assumes the current
     * VERSION. Then come the superclass fields, text, encoding, an origin flag and, if set, the
     * origin handle.
     */
    public void writeExternal(SerializationOutput out, boolean cache) throws IOException {
        if(!cache) out.writeByteVersion(VERSION);
        super.writeExternal(out, cache);
        out.writeLongString(text, "text"); // Critical: version 4
        FileUtil.writeUTF(out, encoding, "encoding"); // Critical: version 3
        boolean write = (origin != null);
        out.writeBoolean(write, "origin"); // Critical: version 2
        if(write) {
        	origin.writeHandle(out, null);
        }
    }

    public int readExternal(SerializationInput in, boolean cache)
    throws IOException, ClassNotFoundException {
        int version;
        if(cache) {
            version = VERSION;
        } else {
            version = in.readByteVersion();
            if(version < 1 || version > VERSION) {
                throw new UnsupportedVersion(version);
            }
        }
        super.readExternal(in, cache);
        
        // Cases fall through, so version 4 reads text, encoding and origin, version 3 reads
        // encoding and origin, version 2 only origin, and version 1 none of these.
        switch(version) {
            case 4:
                text = in.readLongString("text"); // Critical: version 4
            case 3:
                encoding = FileUtil.readUTF(in, "encoding"); // Critical: version 3
            case 2:
                boolean write = in.readBoolean("origin"); // Critical: version 2
                if(write) {
                	origin = WebItemHandle.readFrom(in, null);
                }
                break;
            case 1:
            	break;
            default:
                throw new UnsupportedVersion(version);
        }
        
        // Version 1 stored no origin, so the inherited item takes its place.
        if(version < 2) {
        	origin = item;
        }
        // Before version 4 the text followed the other fields as a UTF string; for example, a
        // version 3 stream reads encoding, origin flag, then text.
        if(version < 4) {
            text = FileUtil.readUTF(in, "text"); // Critical: version 1
        }
        
        // The cache is rebuilt from the restored text and encoding.
        setCache(text, encoding);
        return version;
    }
	
    public boolean isStatic() {
        return false;
    }
	
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
    	this.text = text;
        setCache(text, encoding);
        // Dropping the ghost key makes the next browse write a new temp file holding the new text.
        clearData("ghost"); //$NON-NLS-1$
    }
    
    public void setPostData(String s) {
        AppLogger.firewall(NL_SET_POST_DATA_ON_WRITE_ITEM);
    }
    
    public void browse() {
        String file = _getGhost();
        if(file != null) {
            WebtoolApp.getBrowser().show(FileUtil.toURLString(new File(file)));
        }
    }
    
    /**
     * Returns the path of an existing temp file while its key still resolves to a valid one; a
     * stale key is removed and a new file written. On an IO or interrupt failure the exception is
     * logged and null returned, and both streams are closed in the finally block.
     */
    private String _getGhost() {
        InputStream in = null;
        FileOutputStream out = null;
        
        try {
            WebtoolApp app = WebtoolApp.getWebtoolApp();
            TempFileManager tfm = app.getTempFileManager();
            
            TransientInteger obj = (TransientInteger)getData("ghost"); //$NON-NLS-1$
            if(obj != null) {
                TempFile tf = tfm.lookup(obj.getValue());
                
                if(tf != null && tf.isValid()) {
                    return tf.getFile().getCanonicalPath();
                } else {
                    clearData("ghost"); //$NON-NLS-1$
                }
            }
            
            // Get the file stream.
            InputStreamConnection isc = open(null);
            in = new BufferedInputStream(isc.getStream());
            
            // Get a temp filename.
            TempFile temp = app.getTempFilename(getRelativePath());
            File tmp = temp.getFile();

            // Put the stream in the tmp file.
            out = new FileOutputStream(tmp);
            
            int c;
            // Copies one byte at a time; write keeps only the low eight bits, so the char cast
            // leaves each byte unchanged.
            while((c = in.read()) != -1) {
                out.write((char)c);
            }
            
            isc.close();

            temp.setItem(this);
            temp.updateStatus();
            // The key is stored so later calls can find this file again through the temp file
            // manager.
            putData("ghost", new TransientInteger(temp.getKey())); //$NON-NLS-1$
            
            // The icon is told to update now that a temp file exists.
            iconStateChanged();
            return tmp.getCanonicalPath();
        } catch(IOException e) {
            AppLogger.logException(e);
        } catch(InterruptedException ie) {
            AppLogger.logException(ie);
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    AppLogger.logException(e);
                }
            }
            
            if(out != null) {
                try {
                    out.close();
                } catch(IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
        return null;
    }
    
    public boolean isMailTo() {
        return false;
    }
   
    /**
     * When the superclass has no parsed data, the text is parsed directly; parse failures are
     * ignored, leaving the result null.
     */
    public HTMLData getHTMLData() {
        HTMLData ret = super.getHTMLData();
        
        if(ret == null) {
            HTMLDataReader parser = HTMLDataReader.getReader(null);
            
            try {
                ret = parser.parse(getReader(null), displayString());
            } catch(IOException e) {
            	;
            } catch (InterruptedException e) {
            	;
            }
        }
        
        return ret;
    }
}
