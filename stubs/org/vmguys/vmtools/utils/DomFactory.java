// Stand-in for the DomFactory of the vmtools library, which can't be had here: JDOM's own factory does the work.
package org.vmguys.vmtools.utils;

import org.jdom.input.DefaultJDOMFactory;

/** The factory a JDOM builder makes its nodes with. */
public class DomFactory extends DefaultJDOMFactory {
}
