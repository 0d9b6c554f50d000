package webtool.gui;

/**
 * Supplies a list of location strings.
 */
public interface LocationProvider
{
    /**
     * Returns the list of locations.
     */
    public String[] getLocations();
}
