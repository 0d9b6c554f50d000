/*
 * Bundles a title, the component to show and the object that owns it, as handed to the
 * configuration window manager.
 */
package webtool.gui;

import javax.swing.JComponent;

/**
 * Holds a named configuration component and its owner.
 */
public class Configuration {
  private String name;
  private JComponent component;
  private Object owner;

  /**
   * Leaves all three fields null until a subclass calls init.
   */
  protected Configuration() {
  }

  public Configuration(String name, JComponent component, Object owner) {
    init(name, component, owner);
  }

  protected void init(String name, JComponent component, Object owner) {
    this.name = name;
    this.component = component;
    this.owner = owner;
  }

  public JComponent getComponent() {
    return component;
  }

  public String getName() {
    return name;
  }

  public Object getOwner() {
    return owner;
  }

}
