package webtool.app;

/**

 * Provides a common interface for setting <code>WebtoolApp</code> defaults.

 */

public interface DefaultSetter {



    /**

     * Sets the default application specific properties.

     */

    public void setDefaults();



}
