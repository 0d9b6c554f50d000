/*
 * Returns a file's bytes: none if the file does not exist, raw bytes for a non-text MIME type,
 * otherwise its text re-encoded in the platform default charset, which is also used when no
 * MIMEManager feature exists.
 */
package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppFeatureProvider;

import java.io.File;
import java.io.IOException;

import webtool.mime.MIMEManager;
import webtool.util.WebtoolCommonUtil;

public class FormUtil
{

    public static byte[] getFormRepresentation(File file) throws IOException
    {
        if (!file.exists())
            return new byte[0];

        boolean text = true;

        MIMEManager mime = AppFeatureProvider.getAppFeature(
                MIMEManager.class);
        if (mime != null)
        {
            text = mime.getType(file).isText();
        }

        if (text)
            return WebtoolCommonUtil.getContents(file).getBytes();
        
        return FileUtil.getContentBytes(file);
    }
}
