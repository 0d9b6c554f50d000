/*
 * Resolves absolute URL entities such as DTDs, excluding file: ids, through a file cache in the
 * Java temp directory. resolveEntity first tries the cache file derived from the system id. On a
 * miss it opens a connection, copies the response into a cache file named after the final URL, and
 * reopens that file as the entity source. Cache files are marked for deletion at JVM exit. When
 * the id is not cacheable, or nothing could be fetched or stored, null is returned so the caller
 * can fall back to other handling.
 */
package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This entity resolver fetches DTDs and other entities over URLs.  This class
 * only handles absolute URLs.
 * 
 */
public class CachingDTDEntityResolver implements EntityResolver {
    private static final String NL_CACHED_DTD_FOLDER = "cachedDtdFiles";
    private static final String NL_TMP_DIR = "java.io.tmpdir";
    private static final String NL_FILE_PROTOCOL = "file:";
    
    /* (non-Javadoc)
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
                                                                              IOException {
        InputSource source = null;
        // Ids starting with file: or not recognised as URLs skip resolution and yield null.
        if (isCacheableFile(systemId)) {
            InputStream content = readFromCache(systemId);
            URLConnectionHandle handle = null;
            String finalURL = systemId;
            // The cache is looked up under the id as given but stored under the final URL, so
            // after a redirect a later call with the original id misses and fetches again.
            if (content == null) {
                handle = getConnectionHandle(systemId);
                content = readURLContents(handle);
                
                if (handle != null && content != null) {
                    //always store the final URL
                    finalURL = handle.getURL().toExternalForm();
                    storeInCache(finalURL, content);
                    // storeInCache consumes and closes the network stream, so the entity is read
                    // back from the cached file; if caching failed or no cache folder exists, this
                    // yields null and resolveEntity returns null.
                    content = readFromCache(finalURL);                
                }
            }
            
            //we will actually have to read the file again since the input stream will 
            //not work if a redirect occurred
            if (content != null) {
                source = new InputSource(content);
                source.setPublicId(publicId);
                // Using the final URL as system id makes relative references inside the entity
                // resolve against the location it was actually served from.
                source.setSystemId(finalURL);
            }
        }
        return source;
    }

    private boolean isCacheableFile(String systemId) {
        boolean isCacheable = false;
        // The file: test ignores case, so an id beginning FILE: is excluded as well.
        if (!StringUtil.startsWithIgnoreCase(systemId, NL_FILE_PROTOCOL)) {
            isCacheable = URLUtil.isURL(systemId);
        }
        return isCacheable;
    } 

    private File getCacheFolder() {
        File cacheFolder = null;
        // Returns null when java.io.tmpdir does not name an existing directory; the subfolder is
        // created on first use with a single-level mkdir whose result is not checked.
        File tmpFolder = new File(System.getProperty(NL_TMP_DIR));
        if (tmpFolder.exists() && tmpFolder.isDirectory()) {
            cacheFolder = new File(tmpFolder, NL_CACHED_DTD_FOLDER);
            if (!cacheFolder.exists()) {
                cacheFolder.mkdir();
            }
        }
        
        return cacheFolder;
    }
    
    private void storeInCache(String systemId, InputStream content) {
        File cachedFile = getCacheFile(systemId);
        if (cachedFile != null) {
            // Content is passed through ISO-8859-1 on both sides, which maps every byte to
            // itself, so the cached bytes match the source; the source stream is closed afterwards.
            InputStreamReader in = new InputStreamReader(content, StandardCharsets.ISO_8859_1);
            Writer out = null;
            try {
                out = new OutputStreamWriter(new FileOutputStream(cachedFile), StandardCharsets.ISO_8859_1);
                FileUtil.copy(in, out);
            }
            catch (IOException ioe) {
                Logger.getLogger().debug("Unable to cache file: " + ioe.getMessage());
                // Closing before the delete releases the file so the partial copy can be removed;
                // the second close in finally then has no further effect.
                closeWriter(out);
                cachedFile.delete();
            }
            finally {
                closeWriter(out);
                closeReader(in);                
            }
        }
    }
    
    private void closeReader(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            }
            catch (IOException e) {
                //swallow
            }
        }
    }
    
    private void closeWriter(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            }
            catch (IOException e) {
                //swallow
            }
        }
    }
    
    protected File getCacheFile(String systemId) {
        File cacheFile = null;
        File cacheFolder = getCacheFolder();
        if (cacheFolder != null) {
            String fileName = getNameFromSystemId(systemId);
            cacheFile = new File(cacheFolder, fileName);
            // Runs on every lookup and store, so each cache file lasts only for the life of the
            // JVM.
            cacheFile.deleteOnExit(); //get rid of the file when we exit
        }
        return cacheFile;
    }
    
    private InputStream readFromCache(String systemId) {
        InputStream cached = null;
        File cachedFile = getCacheFile(systemId);
        if (cachedFile != null && cachedFile.exists()) {
            try {
                cached = new FileInputStream(cachedFile);
            }
            catch (IOException ioe) {
                Logger.getLogger().debug("Unable to read cached entity: " + ioe.getMessage());
            }
        }

        return cached;
    }
    
    private String getNameFromSystemId(String systemId) {
        int indexOfProtocol = systemId.indexOf("://");
        if (indexOfProtocol > -1) {
            systemId = systemId.substring(indexOfProtocol + 1);
        }

        //replace the characters ?, :, / and \ with underscores
        systemId = systemId.replaceAll("[?:/\\\\]", "_");
        return systemId;
    }

    private URLConnectionHandle getConnectionHandle(String systemId) {
        URLConnectionHandle handle = null;
        try {
            URL url = new URL(systemId);
            handle = URLUtil.openConnection(url);
        }
        catch (MalformedURLException e) {
            //shouldn't happen
        }
        catch (IOException e) {
            //swallow
        }
        // Null means the URL could not be parsed or the connection could not be opened;
        // readURLContents then also returns null.
        return handle;
    }
    
    private InputStream readURLContents(URLConnectionHandle handle) {
        InputStream contents = null;        
        try {
            if (handle != null) {
                contents = handle.getInputStream();
            }
        }
        catch (IOException e) {
            //swallow
        }
        return contents;
    }

}
