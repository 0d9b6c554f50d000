package webtool.project;

import webtool.site.AuxDataHolder;

/**
 * Used by the ProjectIterator to callback
 * 
 */
public interface ProjectVisitor {
    /**
     * This method will get called on each item in the project
     * 
     * @param item
     *            the current item to address
     */
    public void action(AuxDataHolder item);
}
