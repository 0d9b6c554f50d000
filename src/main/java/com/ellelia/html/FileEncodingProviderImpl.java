package com.ellelia.html;

import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.util.FileEncodingProvider;

/**
 * Reads and writes files in the encoding chosen in the preferences; without a choice, in the
 * system's encoding when so built, else in ISO-8859-1, the default of HTML.
 */
public class FileEncodingProviderImpl extends FileEncodingProvider
{
    private boolean useSystemEncoding;

    public FileEncodingProviderImpl(boolean useSystemEncoding)
    {
        this.useSystemEncoding = useSystemEncoding;
    }

    public String getEncoding()
    {
        return PreferencesDependentUtil.getPreferencesEncoding(useSystemEncoding);
    }
}
