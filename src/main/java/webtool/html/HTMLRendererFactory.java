/*
 * Creates renderers, either on or off screen, and starts or stops their shared engine.
 */
package webtool.html;

public interface HTMLRendererFactory
{
  HTMLRenderer createRenderer(boolean offScreen);

  void initializeEngine() throws InterruptedException;

  void stopEngine();
}
