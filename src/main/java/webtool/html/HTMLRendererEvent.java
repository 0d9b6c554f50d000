/*
 * DOM event enriched with the target node, document URL, original event, current selection range
 * and the Swing component that raised it.
 */
package webtool.html;

import java.awt.Component;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.ranges.Range;

public interface HTMLRendererEvent extends Event
{
  public Node getNode();

  public String getDocumentURL();

  public Event getTriggeringEvent();

  public Range getSelectionRange();

  public Component getSourceComponent();

}
