package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowUser;

/**
 * This class is an entry point for consuming a result window user.
 *
 * @see ErrorOutputFactory
 * @see ErrorView
 * 
 */
public class ErrorResultWindowUser implements ResultWindowUser {
    private String name;

    /**
     * This is the class constructor.
     * @param name The name of the source that the errors to be listed belongs to.
     */
    public ErrorResultWindowUser(String name) {
        this.name = name;
    }

    /**
     * This method returns the ID of the result window user, which is
     * also its name.
     * @return The ID of the result window user.
     */
    public Object getResultWindowID() {
        // The name doubles as the window ID, so users with equal names share an ID.
        return name;
    }

    /**
     * This method creates a new result window for the result window user.
     * @param console The Console
     * @return ResultWindow representing the error view.
     */
    public ResultWindow createResultWindow(Console console) {
        // The window is the ErrorView produced by the factory registered as an application
        // feature.
        ErrorOutputFactory factory = (ErrorOutputFactory)App.getAppFeature(ErrorOutputFactory.class);
        return factory.createErrorView(name);
    }
}
