/*
 * Shows a script input as an editable, colorized EditorComponent inside a lowered bevel scroll
 * pane. The MIME type used for colorizing comes from the ScriptedUserCode that the input belongs
 * to: JavaScript, Jython, or Python as the fallback when none is found. The component's popup menu
 * gains an evaluate item, and getText and setEnabled pass straight through to the editor.
 */
package webtool.editor;

import com.ellelia.gui.Console;
import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.ScriptingTextInput;
import com.ellelia.scripting.ScriptingTextInputControl;
import com.ellelia.scripting.javascript.JavaScriptCode;
import com.ellelia.scripting.jython.JythonCode;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.Util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;

public class EditorScriptingControl extends ScriptingTextInputControl {
  /* ======== Local Resource Constants ======== */
  private static final String NL_EVALUATE = "evaluate";
  private static final String UNEXPECTED_NULL_CODE = WebtoolConstants.get("unexpected.null.code");
  private static final String UNEXPECTED_CODE = WebtoolConstants.get("unexpected.code");

  /* ======== Members ======== */
  protected EditorComponent ed;
  protected JScrollPane localScroll;

  public EditorScriptingControl(Console pc, ScriptingTextInput spi) {
    super(spi);

    MIMEType type = getType(spi);

    // The editor starts with the input's current text, and the type chosen above is also handed to
    // the colorizer below.
    ed = new EditorComponent(pc, spi.getText(), type, false) {
        public void addMenuItems(Container menu, boolean topOfMenu) {
          // The evaluate item and a separator are added only to the lower part of the menu, ahead
          // of whatever the superclass adds there.
          if (!topOfMenu) {
            JMenuItem item = new JMenuItem(ScriptingConstants.get(NL_EVALUATE));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                  // apply runs before evaluateInput, so whatever apply commits from this control
                  // is in place when the input is evaluated.
                  EditorScriptingControl.this.apply();
                  EditorScriptingControl.this.control.evaluateInput();
                }
              });
            String text = getText();
            // With no text, or only whitespace, there is nothing to evaluate, so the item is shown
            // disabled.
            if (text == null || text.trim().length() == 0) {
              item.setEnabled(false);
            }
            menu.add(item);
            SwingUtil.addSeparator(menu);
          }

          super.addMenuItems(menu, topOfMenu);
        }
      };

    setLayout(new BorderLayout());
    ed.getEditorTextContent().setColorizer(type);
    localScroll = ed.getScrollPane();
    localScroll.setBorder(new BevelBorder(BevelBorder.LOWERED));
    add(localScroll);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    ed.setEnabled(enabled);
  }

  protected final MIMEType getType(ScriptingTextInput spi) {
    ScriptedUserCode scc = (ScriptedUserCode) BranchUtil.getBranch(spi, ScriptedUserCode.class);
    MIMEType type = null;
    if (scc instanceof JavaScriptCode) {
      type = MIMEType.TEXT_JAVASCRIPT;
    } else if (scc instanceof JythonCode) {
      type = MIMEType.TEXT_PYTHON;
    } else if (scc == null) {
      AppLogger.firewall(UNEXPECTED_NULL_CODE);
      type = MIMEType.TEXT_PYTHON;
    } else {
      AppLogger.firewall(UNEXPECTED_CODE + " " + Util.debugString(scc));
    }

    return type;
  }

  public String getText() {
    return ed.getText();
  }
}
