package webtool.test;

import com.ellelia.data.DataSourcePosition;
import com.ellelia.simulator.api.output.InputDescriptor;
import com.ellelia.simulator.api.output.data.LongStats;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import webtool.diff.DiffTool;
import webtool.messaging.RequestResponsePerformanceData;
import webtool.report.loadtest.SOAPRPCToolTestReport;
import webtool.report.loadtest.TestReport;
import webtool.site.Pinger;
import webtool.site.SiteUtil;
import webtool.util.LoadTestStatusIndicator;

/**
 * Useful Tool test utilitty methods.
 */
public class ToolTestUtil {

  private ToolTestUtil() {
  }

  /**
   * Returns true if the passed Tool test has direct regression control. In
   * other words, if there is a RegressionTest of this Tool directly below it.
   */
  public static boolean hasDirectRegressionControl(ToolTest toolTest) {
    // Disabled diffs count here, and only a diff whose parent is this very tool matches; diffs
    // found under nested outputs do not.
    Vector<OutputProvider> existing = findParentsOfExistingDiffs(toolTest.getTool(), true);
    for (OutputProvider op : existing) {
      if (op == toolTest.getTool()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Given a PlugInOutputProvider or a Tool, return all of the OutputProviders
   * in the pem that contain Diffs.
   */
  public static Vector<OutputProvider> findParentsOfExistingDiffs(Object obj) {
    return findParentsOfExistingDiffs(obj, false);
  }

  /***************************************************************************
   * Given a PlugInOutputProvider or a Tool, return all of the
   * OutputProviders in the pem that contain DiffTools.
   *
   * @param includeDisabled true if DiffTools which are disabled should be
   *          taken into account as well.
   */
  static Vector<OutputProvider> findParentsOfExistingDiffs(Object obj, boolean includeDisabled) {
    Vector<OutputProvider> ret = new Vector<>();
    if (obj instanceof OutputProviderProvider) {
      Iterator<OutputProvider> it = ((OutputProviderProvider)obj).getOutputProviders();
      while (it.hasNext()) {
        Vector<OutputProvider> op = findParentsOfExistingDiffs2(it.next(), includeDisabled);
        if (op.size() > 0) {
          ret.addAll(op);
        }
      }
      return ret;
    }

    if (obj instanceof OutputProvider) {
      return findParentsOfExistingDiffs2((OutputProvider)obj, includeDisabled);
    }

    return ret;
  }

  /**
   * Searches depth first. If any output below op has a diff, only those deeper parents are
   * returned and op's own diff status is ignored.
   */
  private static Vector<OutputProvider> findParentsOfExistingDiffs2(OutputProvider op, boolean includeDisabled) {
    Iterator<?> it;

    it = op.getOutputs();
    Vector<OutputProvider> existing = new Vector<>();
    while (it.hasNext()) {
      Object obj = it.next();

      Vector<OutputProvider> parent = findParentsOfExistingDiffs(obj, includeDisabled);
      if (parent.size() > 0) {
        existing.addAll(parent);
      }
    }

    if (existing.size() > 0) {
      return existing;
    }

    Vector<OutputProvider> ret = new Vector<>(1);
    // A diff counts only when enabled, unless includeDisabled is set. A diff whose parent is a
    // Test adds nothing; any other non-provider parent is logged and also adds nothing.
    if (op instanceof DiffTool && (((DiffTool)op).isEnabled() || includeDisabled)) {
      Branch branch = op.getParentBranch();
      if (branch instanceof OutputProvider) {
        ret.add((OutputProvider)branch);
        return ret;
      }

      if (!(branch instanceof Test)) {
        AppLogger.firewall("Unexpected parent: " + Util.debugString(branch));
      }
    }
    return ret;
  }

  /**
   * Never returns an empty vector: with no enabled diffs it holds just the tool's interested
   * output.
   */
  public static Vector<OutputProvider> getDiffParents(Tool tool) {
    Vector<OutputProvider> existing = findParentsOfExistingDiffs(tool, false);
    if (existing.size() == 0) {
      // no enabled diffs: return the interested output provider instead
      Vector<OutputProvider> ret = new Vector<>(1);
      ret.add(tool.getInterestedOutput(new OutputRecorder()));

      return ret;
    }

    return existing;
  }

  /**
   * Adds the stats for this specific server call to the report.
   */
  public static void addReportPerformanceStatistics(
    SOAPRPCToolTestReport soapReport,
    RequestResponsePerformanceData perfData,
    TestBatchContext tbc)
  {
    // Sizes are recorded even when the timing below is skipped.
    soapReport.getRequestSize().newValue(perfData.getRequestData().getSize());
    soapReport.getResponseSize().newValue(perfData.getResponseData().getSize());
    soapReport.getTotalSize().newValue(perfData.getRequestData().getSize() +
      perfData.getResponseData().getSize());

    // Example: request bytes at 1000..1010 and response bytes at 1050..1080 give send 10, receive
    // 30, exec 80 and server 40.
    long requestStartTime = perfData.getRequestData().getFirstByteTime();
    long requestFinishTime = perfData.getRequestData().getLastByteTime();
    long responseStartTime = perfData.getResponseData().getFirstByteTime();
    long responseFinishTime = perfData.getResponseData().getLastByteTime();

    // set response finish time to current time if we don't receive a response
    if (responseFinishTime == -1) {
      responseFinishTime = System.currentTimeMillis();
      if (responseStartTime == -1) {
        responseStartTime = responseFinishTime;
      }
    }

    // If the request never finished, no timing stats are set on the report.
    if (requestFinishTime != -1) {
      // mark down the times for this last request
      LongStats sendTime = new LongStats();
      sendTime.newValue(requestFinishTime - requestStartTime);
      LongStats receiveTime = new LongStats();
      receiveTime.newValue(responseFinishTime - responseStartTime);
      LongStats execTime = new LongStats();
      execTime.newValue(responseFinishTime - requestStartTime);
      LongStats serverTime = new LongStats(); // time the server spent
      serverTime.newValue(responseStartTime - requestFinishTime);

      // The batch context is optional; without it only the report gets the times.
      if (tbc != null) {
        // record send and receive times in the batch context
        tbc.addTime("SoapSentTime", new Long(requestStartTime));
        tbc.addTime("SoapReceiveTime", new Long(responseFinishTime));
      }

      soapReport.setSendTime(sendTime);
      soapReport.setReceiveTime(receiveTime);
      soapReport.setExecTime(execTime);
      soapReport.setServerTime(serverTime);
    }
  }

  public static void addReportPingStatistics(SOAPRPCToolTestReport soapReport, String pingUrl) {
    // A ping is made only while load testing. A null URL records 0, and a malformed URL records
    // nothing.
    if (LoadTestStatusIndicator.isLoadTesting()) {
      try {
        if (pingUrl != null) {
          pingUrl = SiteUtil.convertLocalHostIfPossible(pingUrl);
          URL url = new URL(pingUrl);
          long pingTime = Pinger.getTime(url);
          soapReport.getPingTime().newValue(pingTime);
        } else {
          soapReport.getPingTime().newValue(0L);
        }
      } catch (MalformedURLException e) {
        // If the URL is malformed, then there is no ping time
      }
    } else {
      Logger.getLogger().debug("Not load testing: no ping performed.");
    }
  }

  /**
   * Adds data source information to the report, if possible
   */
  public static void addReportDataSourceData(TestReport report, BatchContext bc,
    TestBatchContext tbc)
  {
    if (report != null && bc != null) {
      DataSourcePosition pos = bc.getDataSourcePosition();

      // No input descriptor is set when there is no data source position or the batch context
      // holds a data source exception.
      if (pos != null && (tbc == null || tbc.getDataSourceException() == null)) {
        InputDescriptor ind = new InputDescriptor();
        ind.setDataSourceName(pos.getName());
        ind.setRow(pos.getRowIndex());

        report.setInputDescriptor(ind);
      }
    }
  }
}
