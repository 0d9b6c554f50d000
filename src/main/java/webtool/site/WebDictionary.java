package webtool.site;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.spellcheck.WordDictionary;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * WebDictionary is a word dictionary kept as auxiliary data.
 * It extends <code>WordDictionary</code>.
 */
class WebDictionary extends WordDictionary implements AuxData
{
  public WebDictionary()
  {
  }

  public void writeExternal( SerializationOutput out, boolean full ) throws IOException
  {
    super.writeExternal(out);
  }

  public int readExternal( SerializationInput in, boolean full ) throws IOException, ClassNotFoundException
  {
    // Reading needs the allowable characters from the dictionary preferences, but writing does
    // not.
    super.readExternal(in, AppPreferenceProvider.getDictionaryPreferenceProvider().getAllowableChars());
    // Always 0, and full is ignored in both directions.
    return 0;
  }

  public AuxData load( SerializationInput in, boolean full )
    throws IOException, ClassNotFoundException
  {
    //always assume the data is up to date
    return null;
  }

  public boolean isTransient()
  {
    // False, so unlike the Transient classes this dictionary is kept between invocations.
    return false;
  }
}
