package webtool.wizard;

/**
 * An exception used internally by
 * <code>VisitorNodeClient</code>.
 * 
 * @see webtool.wizard.VisitorNodeClient
 */
public class VisitorException extends RuntimeException{
  /**
   * Carries a checked InterruptedException through code that cannot declare it; getInterrupt
   * returns it unchanged.
   */
  private InterruptedException interrupt;
  
  public VisitorException(InterruptedException interrupt){
    this.interrupt=interrupt;
  }
  
  public InterruptedException getInterrupt(){
    return this.interrupt;
  }
}
