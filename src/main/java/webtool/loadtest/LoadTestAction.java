/*
 * Runs a load test from the script command loadtest. actionPerformed parses the arguments into a
 * report config, a scenario name and minutes, picks the open test or the project's tests, and
 * looks for the named scenario in three places in turn before calling run. run starts the
 * simulator and fires the start events through the first profile's prototype runnable. It then
 * runs one thread per virtual user until a shared deadline, fires the stop events, stops the
 * simulator and writes the plain and HTML reports. The user threads share a report vector and a
 * one-slot error array, and the error held there at the end is what run returns.
 */
package webtool.loadtest;

import com.ellelia.api.UserMethodException;
import com.ellelia.app.ScriptEvent;
import com.ellelia.simulator.AgentGroup;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.simulator.api.SimEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;
import com.ellelia.xml.XMLUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.monkey.MonkeyManager;
import webtool.monkey.MonkeyPlugIn;
import webtool.monkey.MonkeySession;
import webtool.project.WebProject;
import webtool.report.loadtest.TestReport;
import webtool.test.Test;
import webtool.test.TestOpenUtil;

/**
 * The script command "loadtest [-minutes m] [[-report] file.rpt] [-html dir] scenario": the virtual users of the
 * first profile of the open test, or of the open project's tests, run them for the scenario's duration, and the
 * report is written to the file and as HTML into the directory.
 * The scenario is the tests' own, the simulator's configuration's or one of the project's load test scenarios.
 */
public class LoadTestAction extends AbstractAction {

    /**
     * This is the command name registered for the action, and also the prefix of each user's
     * thread and session name, e.g. loadtest3.
     */
    static final String NL_LOADTEST = "loadtest";
    private static final String NL_MINUTES = "-minutes";
    private static final String NL_REPORT = "-report";
    private static final String NL_HTML = "-html";
    private static final String NL_RPT = ".rpt";
    private static final String NL_INDEX = "index.html";
    /**
     * A scenario found only among the project's load test scenarios gets this duration, which
     * applies when -minutes is absent.
     */
    private static final int DEFAULT_DURATION_SEC = 60;
    /**
     * These are the event codes passed to the prototype's simCallback around the run.
     */
    private static final int SIM_GLOBAL_START = 1002;
    private static final int SIM_GLOBAL_STOP = 1003;
    private static final int SIM_LOCAL_START = 1004;
    private static final int SIM_LOCAL_STOP = 1005;

    public void actionPerformed(ActionEvent ae) {
        ScriptEvent event = (ScriptEvent) ae;
        Vector<String> args = event.getArgList();
        LoadTestReportOutputConfig output = new LoadTestReportOutputConfig();
        String scenarioName = null;
        // -1 means no -minutes was given, and the scenario's own duration is used instead.
        int minutes = -1;
        for (int i = 0; i < args.size(); i++) {
            String arg = args.elementAt(i);
            // An option takes the next argument only if there is one. A trailing -minutes with
            // nothing after it falls through to the last branch and becomes the scenario name.
            if (NL_MINUTES.equals(arg) && i + 1 < args.size()) {
                try {
                    minutes = Integer.parseInt(args.elementAt(++i));
                } catch (NumberFormatException e) {
                    // After ++i, the element at i is the bad value, which is shown in the abort
                    // message.
                    event.abort(WebtoolConstants.get("loadtest.minutes.not.a.number.compound", args.elementAt(i)));
                    return;
                }
            } else if (NL_REPORT.equals(arg) && i + 1 < args.size())
                output.setBinReportFileName(args.elementAt(++i));
            else if (NL_HTML.equals(arg) && i + 1 < args.size())
                output.setHtmlReportFileName(new File(args.elementAt(++i), NL_INDEX).getPath());
            else if (arg.endsWith(NL_RPT))
                output.setBinReportFileName(arg);
            else
                scenarioName = arg;
        }
        Test test = TestOpenUtil.getOpenTest();
        WebProject project = WebtoolApp.getWebtoolApp().getProject();
        // The open test comes first; the project's tests are used only when no test is open.
        if (test == null && project != null)
            test = project.getTests(false);
        if (test == null) {
            event.abort(WebtoolConstants.get("no.tests.to.run"));
            return;
        }
        SimulatorConfiguration config = test.createLoadTestConfig();
        // The scenario is looked up in the test's load configuration, then in the simulator's
        // current configuration, then among the project's load test scenario names.
        Scenario scenario = findScenario(config, scenarioName);
        if (scenario == null)
            scenario = findScenario(Simulator.instance().getConfiguration(), scenarioName);
        if (scenario == null && project != null && MonkeyPlugIn.hasInfo(project)) {
            // Only the name is taken from a matching project scenario: a new Scenario with the
            // 60-second default is built for it.
            for (Object s : MonkeyPlugIn.getInfo(project).getScenarios()) {
                if (((webtool.monkey.Scenario) s).getName().equals(scenarioName))
                    scenario = new Scenario(scenarioName, DEFAULT_DURATION_SEC);
            }
        }
        // When no name was given, scenarioName is null and nothing matches it, so the run aborts
        // here.
        if (scenario == null) {
            event.abort(WebtoolConstants.get("no.such.scenario.compound", scenarioName));
            return;
        }
        // Minutes override the scenario's duration, so -minutes 2 gives 120000 ms. The long
        // literal makes the multiplication long, so large minute counts don't overflow int.
        long durationMs = minutes >= 0 ? minutes * 60000L : scenario.getDurationSec() * 1000L;
        String error = run(config, scenario, durationMs, output);
        if (error != null)
            event.abort(error);
    }

    /** The scenario of that name in the configuration, or null. */
    private static Scenario findScenario(SimulatorConfiguration config, String name) {
        // A null configuration finds nothing.
        for (int i = 0; config != null && i < config.getScenarios().size(); i++) {
            if (config.getScenarios().elementAt(i).getName().equals(name))
                return config.getScenarios().elementAt(i);
        }
        return null;
    }

    /**
     * Runs the scenario's highest number of virtual users of the first profile until the duration has passed, with
     * this program as the one machine: the profile's runnable checks the tests, and gets the global and local start
     * before the users start and the local and global stop after they end.
     * Answers null, or why the run failed.
     */
    public static String run(SimulatorConfiguration config, Scenario scenario, long durationMs,
            LoadTestReportOutputConfig output) {
        // Only the first profile runs, and if it has no manager, the configuration's first
        // instance becomes its manager.
        final AgentGroup profile = config.getProfiles().elementAt(0);
        if (profile.getManager() == null)
            profile.setManager(config.getAllInstances().elementAt(0));
        // Job counts are reset here, so the per-test counts in the report come from this run.
        profile.resetJobCounts();
        final SimRunnable prototype = profile.getAgentCreator().getPrototype();
        PrivateContext local = new PrivateContext();
        local.put("agent.group", profile);
        prototype.setContext(local);
        try {
            // canRun answers an error message or null. A runtime exception while checking is
            // turned into its message. Either way, nothing has been started yet.
            String error = prototype.canRun(local);
            if (error != null)
                return error;
        }
        catch (RuntimeException e) {
            return Util.getMessage(e);
        }
        // One deadline, fixed before the simulator starts, is shared by every user thread.
        final long end = System.currentTimeMillis() + durationMs;
        final Vector<TestReport> reports = new Vector<TestReport>();
        // A one-element array lets the anonymous threads record an error that run then returns.
        final String[] errors = new String[1];
        Simulator simulator = Simulator.instance();
        simulator.setConfiguration(config);
        simulator.start();
        scenario.setRunStatus(Scenario.RUNNING);
        // The user count is the upper bound of the scenario's parameter range, so a range of 1 to
        // 10 runs ten threads.
        int users = scenario.getParameterRange()[1];
        Thread[] threads = new Thread[users];
        final SimRunnable[] runnables = new SimRunnable[users];
        // Global start comes before the try. The finally block fires both stop events for
        // everything from local start onward.
        prototype.simCallback(new SimEvent(SIM_GLOBAL_START, local));
        try {
            prototype.simCallback(new SimEvent(SIM_LOCAL_START, local));
            for (int i = 0; i < users; i++) {
                final int id = i + 1;
                // Each user gets a runnable from the prototype, and runnables[0] is read later for
                // the report's test list.
                runnables[i] = prototype.prototype();
                threads[i] = new Thread(NL_LOADTEST + id) {
                    public void run() {
                        // id is 1-based, so id - 1 indexes the runnable array.
                        runVirtualUser(runnables[id - 1], profile, id, end, reports, errors);
                    }
                };
                threads[i].start();
            }
            for (int i = 0; i < users; i++)
                threads[i].join();
        }
        catch (InterruptedException e) {
            for (int i = 0; i < users; i++)
                threads[i].interrupt();
            for (int i = 0; i < users; i++) {
                while (threads[i].isAlive()) {
                    try {
                        threads[i].join();
                    }
                    catch (InterruptedException ie) {
                        threads[i].interrupt();
                    }
                }
            }
            // The interruption is recorded as the run's error and overwrites any error a user
            // stored.
            errors[0] = WebtoolConstants.get("load.test.interrupted");
        }
        finally {
            prototype.simCallback(new SimEvent(SIM_LOCAL_STOP, local));
            prototype.simCallback(new SimEvent(SIM_GLOBAL_STOP, local));
        }
        simulator.stop();
        // The scenario passes only if no user recorded an error and the run was not interrupted.
        scenario.setRunStatus(errors[0] == null ? Scenario.PASSED : Scenario.FAILED);
        // Two passes: i = 0 writes the -report or .rpt file as plain lines, and i = 1 writes the
        // HTML file. Either is skipped when its name is null, and nothing is written with zero
        // users.
        for (int i = 0; i < 2 && users > 0; i++) {
            String name = i == 0 ? output.getBinReportFileName() : output.getHtmlReportFileName();
            try {
                if (name != null)
                    writeReport(new File(name), i == 1, scenario, users, (LoadTestRunnable) runnables[0], profile,
                            reports);
            }
            catch (IOException e) {
                // A write failure is returned at once, so the HTML report is not attempted after
                // the first write fails.
                return Util.getMessage(e);
            }
        }
        return errors[0];
    }

    /**
     * One virtual user: its session is the context of the hooks, which are called at its start, on each error
     * and at its end.
     */
    static void runVirtualUser(SimRunnable runnable, AgentGroup profile, int id, long end,
            Vector<TestReport> reports, String[] errors) {
        PrivateContext context = new PrivateContext();
        context.put("agent.group", profile);
        // agent.id carries the user's 1-based number.
        context.put("agent.id", new Integer(id));
        runnable.setContext(context);
        // Each user has its own session, named like its thread, which is both the argument and the
        // context of every hook call.
        MonkeySession session = new MonkeySession(NL_LOADTEST + id, WebtoolApp.getWebtoolApp().getContext());
        Object[] args = new Object[] {session};
        try {
            MonkeyManager.loadTestStartHook.invoke(args, session);
            // The deadline and the interrupt flag are checked only between runs, so a long run can
            // finish after the deadline.
            while (System.currentTimeMillis() < end && !Thread.currentThread().isInterrupted()) {
                TestReport report = (TestReport) runnable.run(context);
                // A null result is not counted as a report.
                if (report != null)
                    reports.add(report);
            }
        }
        catch (InterruptedException e) {
            // An interruption ends the user without recording an error, and the end hook still
            // runs in finally.
            return;
        }
        catch (Exception e) {
            // Any other exception stops this user and is stored as the run's error. An error
            // stored later by another user overwrites it.
            errors[0] = Util.getMessage(e);
            try {
                MonkeyManager.loadTestErrorHook.invoke(new Object[] {session, errors[0]}, session);
            }
            catch (UserMethodException ue) {
                // Hook failures are only logged, so they neither replace the user's error nor skip
                // the cleanup.
                AppLogger.logException(ue);
            }
        }
        finally {
            try {
                MonkeyManager.loadTestEndHook.invoke(args, session);
            }
            catch (UserMethodException e) {
                AppLogger.logException(e);
            }
            // Passwords are removed from the session only after the end hook has run.
            session.removePasswords();
        }
    }

    /** Writes the report's lines, in HTML as the title and the rows of a table. */
    private static void writeReport(File file, boolean html, Scenario scenario, int users,
            LoadTestRunnable runnable, AgentGroup profile, Vector<TestReport> reports) throws IOException {
        // failures sums the failure counts of every report from every user.
        int failures = 0;
        for (TestReport report : reports)
            failures += report.getFailureCount();
        if (html)
            file.getParentFile().mkdirs();
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            String title = WebtoolConstants.get("test.scenario.compound", scenario.getName());
            // The title is escaped before it goes into the title and h1 elements.
            if (html)
                title = XMLUtil.toXML(title, true);
            out.println(html ? "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><table>"
                    : title);
            // The summary row holds users, reports collected and total failures, tab separated,
            // for example 10, 245 and 3.
            writeRow(out, html, users + "\t" + reports.size() + "\t" + failures);
            for (Iterator<Test> it = runnable.getTests(); it.hasNext();) {
                String id = TestReport.getReportID(it.next());
                // There is one row per test of the first user's runnable, holding its report ID
                // and the profile's job count for that ID.
                writeRow(out, html, id + "\t" + profile.getJobCount(id));
            }
            if (html)
                out.println("</table></body></html>");
        }
        finally {
            // The writer is closed in finally, so the file is released even when writing a row
            // fails.
            out.close();
        }
    }

    private static void writeRow(PrintWriter out, boolean html, String row) {
        // The row is escaped before its tabs become cell breaks, so the inserted td tags
        // themselves stay unescaped.
        out.println(html ? "<tr><td>" + XMLUtil.toXML(row, true).replace("\t", "</td><td>") + "</td></tr>" : row);
    }
}
