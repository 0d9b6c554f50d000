package webtool.loadtest.sim.report;

import webtool.loadtest.sim.DetailedReportConfiguration;

/** The report of a load-test configuration, made from the outputs its detailed report configuration keeps. */
public class LoadTestReport {

    private final DetailedReportConfiguration source;
    private final String name;

    public LoadTestReport(String name, DetailedReportConfiguration source) {
        this.name = name;
        this.source = source;
    }

    public DetailedReportConfiguration getSource() {
        return source;
    }

    public String toString() {
        return name;
    }
}
