package webtool.app;

import java.util.Vector;

/**
 * Row-header that supplies the dependencies
 * of a specific package.
 */
class PackageRowHeader extends RowHeader
{
   PackageRowHeader(String name)
   {
      super(name);
   }

   /**
    * Forwards to DependencyTable on each call, using this header's name.
    */
   public Vector getDependencies()
   {
      return DependencyTable.getDependenciesForPackage(name);
   }

}
