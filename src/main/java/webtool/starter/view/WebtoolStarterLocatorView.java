package webtool.starter.view;

import com.ellelia.starter.StarterLocator;
import com.ellelia.starter.view.StarterLocatorView;

/** The table of the starters of the load-test machines, filled when it is made. */
public class WebtoolStarterLocatorView extends StarterLocatorView {

    public WebtoolStarterLocatorView(StarterLocator locator) {
        super(locator);
        reloadStartersTable();
        updateStartersTable();
    }
}
