package webtool.html.extract;

import com.ellelia.util.Branch;

/**
 * Anything that has extraction (and data source) information should
 * implement this interface.
 */
public interface ExtractionUser extends Branch, ExtractionOwner {

    /**
     * May be null; ExtractionUserControl then sets the first available name.
     */
    public void setDataSourceName(String name);
    public String getDataSourceName();
    public ExtractionCreator getExtractionCreator();
}
