/*
 * Callback that Loader.finish runs, passing in the loader itself.
 */
package webtool.file;

public interface Load {
    public void finish(Loader l);
}
