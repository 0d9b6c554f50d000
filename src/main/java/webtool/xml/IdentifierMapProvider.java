package webtool.xml;

import com.ellelia.util.GroupMap;

/**
 * For locating system, public entity pairs in an
 * XML or DTD document.
 * 
 */
public interface IdentifierMapProvider {

   /**
    * @return map of public entities to system entities
    */
   GroupMap<Object> getIdentifierMap();

}
