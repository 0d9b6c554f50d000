/*
 * Runs a Test tree on a background thread from a wizard page and shows live progress and pass/fail
 * statistics. startTests registers this panel as observer on every ToolTest leaf, sizes the
 * overall bar by counting those leaves, swaps the Start button for Stop and starts a worker that
 * calls TestExecutor.run. testSuiteEvent turns started, iterated and completed events into updates
 * of ProgressBars and StatusPanel. stopTests interrupts the application Lock and sets the
 * interrupted flag, which finishedRunning reads after the worker unregisters itself. The fields
 * interrupted, testsRun and runOnce are shared between these steps and the wizard callbacks.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.gui.DescriptiveWizardControl;
import com.ellelia.gui.DescriptiveWizardPanel;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorView;

public class RunTestPanel extends DescriptiveWizardPanel implements TestSuiteObserver {

	/**
	 * Feature key passed to AppFeatureProvider to obtain the ResultWindowManager that holds the
	 * error views.
	 */
	private static final String NL_RESULT_WINDOW_MANAGER = "com.ellelia.gui.ResultWindowManager";

	/**
	 * Card names in buttonPanel's CardLayout; NL_STOP also names the Stop button's icon.
	 */
	private static final String NL_START = "start";

	private static final String NL_STOP = "Stop";
	
	/**
	 * Used as the Start button's icon name, the worker thread's name and this page's panel name.
	 */
	private static final String NL_RUNTESTS = "RunTests";

	private ProgressBars progressBars;

	private StatusPanel statusPanel;

	private JPanel buttonPanel;

	private JButton startButton;

	private JButton stopButton;

	private Test testToRun;

	/**
	 * Set by stopTests and cleared each time the panel is shown or a run starts. finishedRunning
	 * reads it to tell a stopped run from a completed one.
	 */
	private boolean interrupted = false;

	/**
	 * Number of TEST_COMPLETED events seen in the current run; reset by startTests and used as the
	 * divisor for the pass percentage.
	 */
	private int testsRun;
	
	/**
	 * True only after a run that ended without stopTests; panelShown keeps Next disabled while it
	 * is false.
	 */
	private boolean runOnce;

	public RunTestPanel(DescriptiveWizardControl owner, Test testToRun) {
		super(owner);
		
		this.testToRun = testToRun;
		
		runOnce = false;
		
		initComponents();
		layoutComponents();
	}
	
	private void initComponents() {
		progressBars = new ProgressBars();
		statusPanel  = new StatusPanel();
		
		// A CardLayout lets Start and Stop share one spot, so only one of them is visible and
		// clickable at a time.
		buttonPanel = new JPanel(new CardLayout());
		buttonPanel.setBorder(new EmptyBorder(5, 5, 15, 5));
		
		startButton = new JButton(WebtoolConstants.get("start.tests"), App.getAppIcon(NL_RUNTESTS));
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startTests();
			}
		});
		stopButton = new JButton(WebtoolConstants.get("stop.tests"), App.getAppIcon(NL_STOP));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopTests();
			}
		});
		
		testsRun = 0;
	}
	
	private void layoutComponents() {
		setLayout(new BorderLayout(10,10));
		add(progressBars, BorderLayout.NORTH);
		add(statusPanel, BorderLayout.CENTER);
		
		buttonPanel.add(startButton, NL_START);
		buttonPanel.add(stopButton, NL_STOP);
		
		JPanel southPanel = new JPanel();
		southPanel.add(buttonPanel);
		add(southPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Looks up the result window registered for the project's tests, not for testToRun, and casts
	 * it to ErrorView; finishedRunning reads the final statistics from it.
	 */
	private ErrorView getErrorView() {
		Test test = WebtoolApp.getWebtoolApp().getProject().getTests(false);
		
		return (ErrorView)
			( (ResultWindowManager)AppFeatureProvider.getAppFeature(NL_RESULT_WINDOW_MANAGER) ).getWindow(test);
	}
	
	/**
	 * Observers are added before the worker starts so no event from the first test can be missed.
	 */
	private void startTests() {
		interrupted = false;
		// Navigation stays disabled for the whole run so the user cannot leave the page mid-run;
		// finishedRunning turns both buttons back on.
		getWizard().setEnabledNextButton(false);
		getWizard().setEnabledBackButton(false);
		
		addObservers(testToRun);
		
		// Counts leaf tests only; e.g. a suite holding two suites of 3 and 2 ToolTests gives 5,
		// the maximum of the overall bar.
		final int allTests = getTotalNumberOfTests(testToRun);
		
		testsRun = 0;
		progressBars.setCurrentTest(0);
		progressBars.setTotalTests(allTests);
		progressBars.setCurrentTestIteration(0);
		statusPanel.reset();
		
		((CardLayout) buttonPanel.getLayout()).show(buttonPanel, NL_STOP);
		
		Thread runningTests = new Thread(NL_RUNTESTS) {
			public void run() {
				try {
					TestExecutor.run(
						testToRun, 
						null, 
						TestExecutor.NO_REGRESSION, //RunTestPanel doesn't do regression testing
						null,
						true
					);	
				} catch (IOException e) {
					// An IOException is logged, while an InterruptedException is dropped; either
					// way the finally block still unregisters and posts finishedRunning.
					AppLogger.logException(e);
				} catch (InterruptedException e) {} finally {
					// Runs on every exit path, so this panel stops receiving events from these
					// tests and gives the buttons back, on the Swing thread, once the run ends.
					removeObservers(testToRun);
					SwingUtil.invokeSoonest(new Runnable() {
						public void run() {
							finishedRunning();
						}
					});
				}
			}
		};
		
		runningTests.start();
	}
	
	/**
	 * Does not touch the worker thread itself: it interrupts the application Lock when one exists
	 * and records the stop, and the buttons only come back once the worker ends and posts
	 * finishedRunning.
	 */
	private void stopTests() {
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		Lock lock = app.getLock();
		if (null != lock) lock.interrupt();
		interrupted = true;
	}
	
	/**
	 * A completed run sets runOnce and pulls final statistics from the project's error view; a
	 * stopped run clears runOnce so panelShown will disable Next again next time the page is
	 * shown. In both cases the Start card returns and both navigation buttons are enabled.
	 */
	private void finishedRunning() {
		if (!interrupted)
		{
			runOnce = true;
			updateTestStats(getErrorView());
		}
		else 
		{
			runOnce = false;
		}
		((CardLayout) buttonPanel.getLayout()).show(buttonPanel, NL_START);
		// The iteration bar is filled to its maximum only when the run was not stopped.
		progressBars.stop(interrupted);
		getWizard().setEnabledNextButton(true);
		getWizard().setEnabledBackButton(true);
	}
	
	/**
	 * Walks the tree recursively; any node that is not a ToolTest is cast to TestSuite, so every
	 * node must be one of the two or a ClassCastException is thrown.
	 */
	private void addObservers(Test aTest) {
		if (!(aTest instanceof ToolTest)) {
			Iterator subTests = ((TestSuite)aTest).getTests().iterator();
			while (subTests.hasNext()) addObservers((Test)subTests.next());
		} else {
			((ToolTest)aTest).addObserver(this);
		}
	}
	
	/**
	 * Mirrors addObservers over the same tree, so every leaf registered at start is unregistered
	 * at the end.
	 */
	private void removeObservers(Test aTest) {
		if (!(aTest instanceof ToolTest)) {
			Iterator subTests = ((TestSuite)aTest).getTests().iterator();
			while (subTests.hasNext()) removeObservers((Test)subTests.next());
		} else {
			((ToolTest)aTest).removeObserver(this);
		}
	}
	
	/**
	 * Returns 1 for a ToolTest and the sum over children for a suite, so an empty suite counts 0.
	 */
	private int getTotalNumberOfTests(Test currentTest) {
		if (currentTest instanceof ToolTest)
			return 1;
		else {
			int totalSubTests = 0;
			Iterator subTests = ((TestSuite)currentTest).getTests().iterator();
			while (subTests.hasNext()) totalSubTests += getTotalNumberOfTests((Test)subTests.next());
			
			return totalSubTests;
		}
	}
	
	/**
	 * Acts only when the output is a TestSuiteErrorView. Passed is ran minus failed from the view,
	 * but the percentage divides by this panel's testsRun; e.g. ran 4, failed 1, testsRun 4 gives
	 * passed 3 and 300 / 4 = 75%. With testsRun 0 the percentage stays 0 instead of dividing by
	 * zero.
	 */
	private void updateTestStats(ErrorOutput output) {
		if (output instanceof TestSuiteErrorView) {
			TestSuiteErrorView errorView = (TestSuiteErrorView) output;
			statusPanel.setTotalErrors(errorView.getTotalErrors());
			statusPanel.setTotalFailed(errorView.getTestsFailed());
			int totalPassed = errorView.getTestsRan() - errorView.getTestsFailed();
			statusPanel.setTotalPassed(totalPassed);
			
			int percentPassed = 0;
			if (testsRun != 0)
				percentPassed = (totalPassed * 100) / testsRun;
			
			statusPanel.setPercentagePassed(
				percentPassed
			);
		}
	}
	
	/**
	 * Implementation of TestSuiteObserver interface. The events come on the thread that runs the
	 * tests; the page is updated on the Swing thread, in the order they came.
	 */
	public void testSuiteEvent(final Test test, final int type, final TestBatchContext context) {
		// The permutations are counted here, on the thread that moves the data positions.
		final int lines = type == TEST_STARTED ? context.getMultiPosition().getNumberOfPermutations() : 0;
		// Captured values are final so the Runnable can use them later on the Swing thread.
		SwingUtil.invokeSoonest(new Runnable() {
			public void run() {
				// Each completed test advances the overall bar and the run count by one, then
				// refreshes the statistics from the context output.
				if (type == TEST_COMPLETED) { // test finished
					testsRun++;
					progressBars.setCurrentTest(testsRun);
					statusPanel.setTotalRun(testsRun);
					updateTestStats(context.getOutput());
				} else if (type == TEST_STARTED) { // test started
					// The label shows the name of the suite that owns the started test, not the
					// test's own name.
					progressBars.setCurrentTestName(test.getParentTestSuite().getName());
					progressBars.setCurrentTestIteration(0);
					// A permutation count of exactly 1 switches the iteration bar to indeterminate
					// mode in setTotalTestIterations.
					progressBars.setTotalTestIterations(lines);
				} else if (type == TEST_ITERATED) { // one iteration finished
					// Increments from the bar's own value; JProgressBar keeps values within its
					// range, so extra iterations stay at the maximum.
					progressBars.setCurrentTestIteration(progressBars.getCurrentTestIteration() + 1);
					updateTestStats(context.getOutput());
				}
			}
		});
	}

	/**
	 * A panel for showing the progress bars.
	 */
	private class ProgressBars extends JPanel {
		
		/**
		 * Label texts are read once per panel from the WebtoolConstants table.
		 */
		private final String STR_CURRENT_TEST  = WebtoolConstants.get("current.test.progress");
		private final String STR_OVERALL_TEST  = WebtoolConstants.get("overall.test.progress");
		
		private JLabel totalTestsLabel;
		private JProgressBar totalTests;
		
		private JLabel testIterationsLabel;
		private JProgressBar testIterations;

		public ProgressBars() {
			initComponents();
			layoutComponents();
		}
		
		private void initComponents() {	
			totalTestsLabel = new JLabel(STR_OVERALL_TEST);
			// Range 0 to 1 until startTests sets the real total; both bars paint their percentage
			// text.
			totalTests = new JProgressBar (0, 1);
			totalTests.setStringPainted(true);
					
			testIterationsLabel = new JLabel(STR_CURRENT_TEST);
			testIterations = new JProgressBar(0, 1);
			testIterations.setStringPainted(true);
		}
		
		private void layoutComponents() {
			setBorder(new EmptyBorder(30, 20, 2, 20));
			
			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			
			gbc.insets = new Insets(10, 2, 2, 10);
			gbc.gridy = 1;
			// REMAINDER puts each label and bar on its own full-width row; labels get a 10-pixel
			// top inset to separate the two groups.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			
			add(totalTestsLabel, gbc);
			++gbc.gridy;	gbc.insets = new Insets(2, 2, 2, 2);
			add(totalTests, gbc);
			
			++gbc.gridy;		gbc.insets = new Insets(10, 2, 2, 10);
			add(testIterationsLabel, gbc);
			++gbc.gridy;		gbc.insets = new Insets(2, 2, 2, 2);
			add(testIterations, gbc);
		}
		
		public void setCurrentTest(int current) {
			totalTests.setValue(current);
		}
		
		public int getCurrentTest() {
			return totalTests.getValue();
		}
		
		public void setTotalTests(int total) {
			totalTests.setMaximum(total);
		}
		
		/**
		 * With exactly one permutation there is nothing useful to count, so the bar animates
		 * without text; any other value, including 0, sets a determinate maximum.
		 */
		public void setTotalTestIterations(int iterations) {
			if (iterations != 1)
			{
				testIterations.setIndeterminate(false);
				testIterations.setStringPainted(true);
				testIterations.setMaximum(iterations);
			}
			else
			{
				testIterations.setIndeterminate(true);
				testIterations.setStringPainted(false);
			}
		}
		
		public void setCurrentTestIteration(int iteration) {
			testIterations.setValue(iteration);
		}
		
		public int getCurrentTestIteration() {
			return testIterations.getValue();
		}
		
		public void setCurrentTestName(String testName) {
			testIterationsLabel.setText(STR_CURRENT_TEST + ": " + testName);
		}
		
		/**
		 * Clears indeterminate mode and restores the text in both cases, so the animation never
		 * keeps running after a run ends.
		 */
		public void stop(boolean interrupted) {
			if (!interrupted) testIterations.setValue(testIterations.getMaximum());
			
			testIterations.setIndeterminate(false);
			testIterations.setStringPainted(true);
		}
	}
	
	/**
	 * Shows five label/number pairs inside a titled border: passed and run on the first row,
	 * failed and errors on the second, percentage on the third.
	 */
	private class StatusPanel extends JPanel {
		private final String STR_TOTAL_RUN = WebtoolConstants.get("total.run") + ": ";
		private final String STR_TOTAL_PASSED = WebtoolConstants.get("passed") + ": ";
		private final String STR_TOTAL_FAILED = WebtoolConstants.get("failed5") + ": ";
		private final String STR_TOTAL_ERRORS = WebtoolConstants.get("test.errors") + ": ";
		private final String STR_PERCENTAGE_PASSED = WebtoolConstants.get("percentage.passed") + ": ";
		private final String STR_TEST_STATISTICS = WebtoolConstants.get("test.statistics");
		
		private static final String NL_STATUS_FONT = "Serif";
		
		private JLabel totalRun;
		private JLabel totalRunNumber;
		private JLabel totalPassed;
		private JLabel totalPassedNumber;
		private JLabel totalFailed;
		private JLabel totalFailedNumber;
		private JLabel totalErrors;
		private JLabel totalErrorsNumber;
		private JLabel percentagePassed;
		private JLabel percentagePassedNumber;
		
		private Font statusFont;
		
		public StatusPanel() {
			initComponents();
			layoutComponents();
		}
		
		private void initComponents() {
			statusFont = new Font(NL_STATUS_FONT, Font.PLAIN, 13);
			
			totalRun = new JLabel(STR_TOTAL_RUN);
			totalRun.setFont(statusFont);
			totalRunNumber = createNumberLabel("0");
			
			totalPassed = new JLabel(STR_TOTAL_PASSED);
			totalPassed.setFont(statusFont);
			totalPassedNumber = createNumberLabel("0");

			totalFailed = new JLabel(STR_TOTAL_FAILED);
			totalFailed.setFont(statusFont);
			totalFailedNumber = createNumberLabel("0");

			totalErrors = new JLabel(STR_TOTAL_ERRORS);
			totalErrors.setFont(statusFont);
			totalErrorsNumber = createNumberLabel("0");			
			
			percentagePassed = new JLabel(STR_PERCENTAGE_PASSED);
			percentagePassed.setFont(statusFont);
			percentagePassedNumber = createNumberLabel("0%");
		}
		
		/**
		 * Insets are changed on the shared constraints as rows go down, so the top of 10 set for
		 * row two also applies to row three, and the bottom of 20 applies only to the last row.
		 */
		private void layoutComponents() {
			setBorder(
					new CompoundBorder(
						new EmptyBorder(10, 20, 10, 20),
						new TitledBorder(
							LineBorder.createGrayLineBorder(),
							STR_TEST_STATISTICS
						)
					)
				);
				
				GridBagLayout gbl = new GridBagLayout();
				setLayout(gbl);
				GridBagConstraints gbc = new GridBagConstraints();
				
				gbc.weightx = 2.0;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(15, 25, 5, 25);
				
				gbc.gridy = 1;
				gbc.gridx = 1;
				add(totalPassed, totalPassedNumber, gbc);
				add(totalRun, totalRunNumber, gbc);
				
				++gbc.gridy;
				gbc.gridx = 1;
				gbc.insets.top = 10;
				add(totalFailed, totalFailedNumber, gbc);
				add(totalErrors, totalErrorsNumber, gbc);
				
				++gbc.gridy;
				gbc.gridx = 1;
				gbc.insets.bottom = 20;
				add(percentagePassed, percentagePassedNumber, gbc);
		}
		
		/**
		 * Puts the title at gridx and the number at gridx + 1, then advances gridx by 2 so the
		 * next pair on the same row lands in columns 3 and 4. Mutating gbc after add is harmless
		 * because GridBagLayout stores a copy of the constraints.
		 */
		private void add(JLabel title, JLabel number, GridBagConstraints gbc) {
			gbc.insets.left = 25;
			add(title, gbc);
			++gbc.gridx;
			gbc.insets.left = 5;
			add(number, gbc);
			++gbc.gridx;
		}
		
		private JLabel createNumberLabel(String initString) {
			JLabel newLabel = new JLabel(initString);
			newLabel.setFont(statusFont);
			newLabel.setHorizontalAlignment(JLabel.RIGHT);
			return newLabel;
		}
		
		public void setTotalRun(int totalRun) {
			totalRunNumber.setText(Integer.toString(totalRun));
		}
		
		public void setTotalPassed(int totalPassed) {
			totalPassedNumber.setText(Integer.toString(totalPassed));
		}
		
		public void setTotalFailed(int totalFailed) {
			totalFailedNumber.setText(Integer.toString(totalFailed));
		}
		
		public void setTotalErrors(int totalErrors) {
			totalErrorsNumber.setText(Integer.toString(totalErrors));
		}
		
		public void setPercentagePassed(int percentagePassed) {
			percentagePassedNumber.setText(Integer.toString(percentagePassed) + "%");
		}
		
		/**
		 * Sets all five numbers back to zero before a new run.
		 */
		public void reset() {
			setTotalRun(0);
			setTotalPassed(0);
			setTotalFailed(0);
			setTotalErrors(0);
			setPercentagePassed(0);
		}
	}
	
	/**
	 * @param testToRun
	 */
	public void setTestToRun(Test testToRun) {
		this.testToRun = testToRun;
	}
	/**
	 * @see com.ellelia.gui.DescriptiveWizardPanel#getPanelName()
	 */
	public String getPanelName() {
		return NL_RUNTESTS;
	}
	
	/**
	 * Clears any stop left over from an earlier visit; Next is disabled until a run has completed
	 * without being stopped.
	 */
	public void panelShown() {
		interrupted = false;
		if (!runOnce) {
			getWizard().setEnabledNextButton(false);
		}
	}

	/**
	 * @see com.ellelia.gui.DescriptiveWizardPanel#getDescriptionHeader()
	 */
	public String getDescriptionHeader() {
		return WebtoolConstants.get("run.the.test");
	}

	/**
	 * @see com.ellelia.gui.DescriptiveWizardPanel#getDescriptionText()
	 */
	public String[] getDescriptionText() {
		return new String[] {
			WebtoolConstants.get("run.test.description0"),
			WebtoolConstants.get("run.test.description1"),
			WebtoolConstants.get("run.test.description2"),
		};
	}

}
