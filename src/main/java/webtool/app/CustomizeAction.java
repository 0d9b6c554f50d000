/*
 * Toolbar action registered under the name FileConfig; when it fires, it fetches the shared
 * WebtoolApp instance and opens its preferences dialog.
 */
package webtool.app;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

/** Customizes this product.*/

public class CustomizeAction extends ToolBarAction {



    private static final String FILE_CONFIG_ACTION_NAME = "FileConfig";

    public CustomizeAction() {

        super(FILE_CONFIG_ACTION_NAME);

    }

    

    @Override

    public void actionPerformed(ActionEvent e) {

        WebtoolApp app = WebtoolApp.getWebtoolApp();

        app.showPreferencesDialog();

    }



}
