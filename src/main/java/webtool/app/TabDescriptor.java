/*
 * A ClassDescriptor that also keeps a help string in a package-visible field.
 */
package webtool.app;

import com.ellelia.file.ClassDescriptor;

public class TabDescriptor extends ClassDescriptor {
    String help;

    public TabDescriptor(String description, Class theClass, String help) {
        super(description, theClass);
        this.help = help;
    }
}
