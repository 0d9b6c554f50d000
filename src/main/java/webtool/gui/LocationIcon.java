/*
 * A label that shows one of two icons, switching to the selected icon or back to the normal one
 * through select.
 */
package webtool.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

class LocationIcon
    extends JLabel
{
    Icon normal;
    Icon selected;


    LocationIcon(Icon normal,
                 Icon selected)
    {
        super(normal);

        this.normal = normal;
        this.selected = selected;
    }

    void select(boolean b)
    {
        this.setIcon(b ? this.selected : this.normal);
    }
}
