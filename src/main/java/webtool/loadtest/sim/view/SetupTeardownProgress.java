package webtool.loadtest.sim.view;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.test.Test;

/** Shows the set-up or tear-down test that runs before or after a load test, and how many passed and failed. */
public class SetupTeardownProgress extends JPanel {

    private final JLabel current = new JLabel(" ");
    private final JLabel counts = new JLabel(" ");
    private int passed;
    private int failed;

    public SetupTeardownProgress() {
        super(new BorderLayout());
        add(current, BorderLayout.NORTH);
        add(counts, BorderLayout.SOUTH);
    }

    public void testStarted(Test test) {
        current.setText(WebtoolConstants.get("running.compound", test.getName()));
    }

    public void testCompleted(boolean success) {
        if (success) {
            passed++;
        } else {
            failed++;
        }
        counts.setText(WebtoolConstants.get("passed.failed.compound", new Object[] {new Integer(passed), new Integer(failed)}));
    }
}
