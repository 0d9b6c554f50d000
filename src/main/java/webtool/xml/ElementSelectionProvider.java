package webtool.xml;

import webtool.xml.encryption.ElementSelectionData;

/**
 * Interface used to retrieve a list of selected elements.
 */
public interface ElementSelectionProvider extends IXPathContainer {

    
     /**
       * Returns the selected xml elements.
       * @return ElementSelectionData the selected elements
       */
     public ElementSelectionData getElementData();

	
     /**
     * sets the selected Elements. 
     * 
     * @param  selectionData ElementSelectionData Object that contains the elements.
     */
     public void setElementSelections(ElementSelectionData selectionData);
	
	
	/**
	 *Gets the select All. 
	 */
	 public boolean getSelectAll();
  /**
     *Sets the select All. 
     */
	 public void setSelectAll(boolean selectedall);



}
