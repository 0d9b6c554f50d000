package webtool.site;

import webtool.gui.IdentifiableErrorSourceContainer;

/**
 * An error source that exposes its container and the actual source.
 */
public interface IdentifiableErrorSource
  {
   /**
    * Returns container for source.
    *
    * @see #getActualSource()
    */
   public IdentifiableErrorSourceContainer getContainer();

   /**
    * Returns actual source.
    *
    * @see #getContainer()
    */
   public IdentifiableErrorSource getActualSource();
  }
