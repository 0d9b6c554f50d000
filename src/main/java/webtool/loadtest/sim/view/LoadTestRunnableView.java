package webtool.loadtest.sim.view;

import com.ellelia.simulator.api.view.ProfileRunnableView;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;
import webtool.loadtest.LoadTestRunnable;

/** The view of what a load-test profile runs: the test suites of its runnable. */
public class LoadTestRunnableView extends ProfileRunnableView {

    private final LoadTestRunnable runnable;
    private final JList suites = new JList();

    public LoadTestRunnableView(LoadTestRunnable runnable) {
        super();
        this.runnable = runnable;
        setLayout(new BorderLayout());
        add(new JLabel(WebtoolConstants.get("test.suites")), BorderLayout.NORTH);
        add(new JScrollPane(suites), BorderLayout.CENTER);
        reload();
    }

    /** Shows the suites the runnable holds now. */
    public void reload() {
        if (runnable.getRootSuites() != null) {
            suites.setListData(runnable.getRootSuites());
        }
    }
}
