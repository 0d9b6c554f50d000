package webtool.form;

/**
 * Each form position is checked separately through isSelected.
 */
public interface SubmitTrigger 
{
  /**
   * @param position The form position to check for being turned on.
   * @return true if the form position is set.
   */
  public boolean isSelected(int position);
  
  /**
   * @return true only if this trigger is the default submit input.
   */
  public boolean isDefaultSubmit();
}
