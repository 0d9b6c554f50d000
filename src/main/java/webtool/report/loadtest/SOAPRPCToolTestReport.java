package webtool.report.loadtest;

import com.ellelia.simulator.api.output.data.LongStats;

/** The report of one run of a SOAP call: beside the test report, the message sizes, the send, receive and server times, and the endpoint's ping time. */
public class SOAPRPCToolTestReport extends TestReport {

    private LongStats requestSize = new LongStats();
    private LongStats responseSize = new LongStats();
    private LongStats totalSize = new LongStats();
    private LongStats pingTime = new LongStats();
    private LongStats sendTime = new LongStats();
    private LongStats receiveTime = new LongStats();
    private LongStats serverTime = new LongStats();

    public SOAPRPCToolTestReport() {
    }

    public SOAPRPCToolTestReport(String suiteSuffix, int index, String testName, String errorString, String testPath) {
        super(suiteSuffix, index, testName, errorString, testPath);
    }

    public LongStats getRequestSize() {
        return requestSize;
    }

    public LongStats getResponseSize() {
        return responseSize;
    }

    public LongStats getTotalSize() {
        return totalSize;
    }

    public LongStats getPingTime() {
        return pingTime;
    }

    public void setSendTime(LongStats sendTime) {
        this.sendTime = sendTime;
    }

    public void setReceiveTime(LongStats receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setServerTime(LongStats serverTime) {
        this.serverTime = serverTime;
    }
}
