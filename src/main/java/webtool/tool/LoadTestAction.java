package webtool.tool;

import javax.swing.AbstractAction;

/**
 * Abstract extension of {@link AbstractAction} that serves as the superclass for
 * all actions that use Load Testing. Its {@link #toString()} returns the
 * action's name.
 */
public abstract class LoadTestAction extends AbstractAction
{
   /**
    * With no label, NAME is never put, so toString returns null.
    */
   public LoadTestAction()
   {
      super();
   }
   
   public LoadTestAction(String label)
   {
      super(label);
   }

   /**
    * Return the name of this action.
    *
    * @return The name of this action.
    */
   public String toString() 
   {
	  return (String)getValue(AbstractAction.NAME);
   }
}
