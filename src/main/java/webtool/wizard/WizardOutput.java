package webtool.wizard;

/**
 * Receives the output produced for a node.
 */
public interface WizardOutput {
  /**
   * @param node The node to output.
   * @param text The text of the output.
   * @throws InterruptedException if the Wizard thread is interrupted
   */
  void useOutput(Object node,int start,int length,String text) throws InterruptedException;
}
