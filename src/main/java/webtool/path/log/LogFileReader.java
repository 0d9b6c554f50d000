package webtool.path.log;

import com.ellelia.reporting.Test;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.monkey.MonkeyPlugIn;
import webtool.monkey.Scenario;
import webtool.path.BrowserItem;
import webtool.path.PathItem;
import webtool.project.WebProject;
import webtool.site.AuxInteger;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.WebSite;

/**
 * Reads web server logs (W3C extended, or common and combined), counts page and client hits,
 * joins each client's requests into paths and adds the most frequent ones to the project.
 */
public class LogFileReader implements LogFileConstants {
  /** Data key of the number of log hits of a path created from a log. */
  public static final String LOG_FILE_HITS = "LOG_FILE_HITS";

  /** When set, a W3C log without referrers is refused. */
  public static boolean forceReferrers = false;

  /** The longest pause, in milliseconds, between two requests of one path. */
  public static long maxDelay = 30L * 60L * 1000L;

  private static final String NL_FIELDS = "#Fields:";
  private static final String[] LAYOUTS = {COMBINED, COMBINED2, COMBINED3, COMMON};

  AnalyzeServerLogTool tool;
  private final String[] files;
  private final WebSite[] sites;
  private Format format;
  private int fileIndex;
  /** Counts by hour of the users, by seconds of the paths' durations and of the delays between pages. */
  private Hashtable users, durations, delays;

  private static final long HOUR = 60L * 60L * 1000L;
  private static final Format HOURS = new SimpleDateFormat("yyyy-MM-dd HH:mm");

  /**
   * sites is null, or holds the site of each file by index.
   */
  public LogFileReader(AnalyzeServerLogTool tool, String[] files, WebSite[] sites, Test test) {
    this.tool = tool;
    this.files = files;
    this.sites = sites;
  }

  /**
   * The format of the log being read: an IISFormat or the MessageFormat of a common or combined
   * log.
   */
  public Format getFormat() {
    return format;
  }

  private WebSite getSite() {
    return sites != null && fileIndex < sites.length ? sites[fileIndex] : null;
  }

  /**
   * Adds the requested file to the site of the log being read, when the log has one.
   */
  public void createItemIfNecessary(int id, String file) throws MalformedURLException, InterruptedException {
    WebSite site = getSite();
    if (site == null) {
      return;
    }
    int idx = SiteUtil.findURLArguments(file);
    SiteLookupResult slr = new SiteLookupResult(site);
    slr.createIfNecessary(site.getRoot(), site.getRoot(), idx < 0 ? file : file.substring(0, idx), idx >= 0);
  }

  /**
   * Reads every file, then reports the hits and the distributions the tool asks for and creates
   * the paths; false when a file cannot be read. With incremental update the report is shown after
   * each file.
   */
  public boolean startAnalysis() throws InterruptedException {
    Hashtable pageHits = new Hashtable();
    Hashtable ipHits = new Hashtable();
    Hashtable hourHits = new Hashtable();
    Hashtable paths = new Hashtable();
    final LogReport report = new LogReport(WebtoolConstants.get("analyze.server.log"));
    users = new Hashtable();
    durations = new Hashtable();
    delays = new Hashtable();
    for (fileIndex = 0; fileIndex < files.length; fileIndex++) {
      format = null;
      Vector entries = new Vector();
      try {
        read(files[fileIndex], entries);
      } catch (IOException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(WebtoolConstants.get("unable.to.load.compound2", files[fileIndex]), 0);
        return false;
      }
      if (tool.askRange && !askRange(files[fileIndex], entries)) {
        return true;
      }
      for (int i = 0; i < entries.size(); i++) {
        LogEntry e = (LogEntry)entries.elementAt(i);
        count(pageHits, e.file);
        count(ipHits, e.ip);
        count(hourHits, Long.valueOf(e.date - e.date % HOUR));
      }
      collectPaths(entries, paths);
      if (tool.createPaths) {
        createPaths(paths);
        paths.clear();
        if (tool.createScenario && fileIndex == files.length - 1) {
          createScenario();
        }
      }
      if (tool.useIncrementalUpdate || fileIndex == files.length - 1) {
        report.headings.removeAllElements();
        report.tables.removeAllElements();
        add(report, tool.createLoadReport, "display.server.hits.distribution", sortByKey(hourHits, HOURS));
        add(report, tool.createPageHitsReport, "display.most.accessed.compound", sort(pageHits));
        add(report, tool.createIPHitsReport, "display.most.common.compound", sort(ipHits));
        add(report, tool.createPaths && tool.createUsersReport, "display.concurrent.users.distribution", sortByKey(users, HOURS));
        add(report, tool.createPaths && tool.createPathDurationReport, "display.duration.of.paths", sortByKey(durations, null));
        add(report, tool.createPaths && tool.createDelaysReport, "display.page.delays.distribution", sortByKey(delays, null));
        SwingUtil.invokeSoonest(new Runnable() {
          public void run() {
            WebtoolApp app = WebtoolApp.getWebtoolApp();
            WebtoolConsole console = app == null ? null : app.getWebtoolConsole();
            report.showReport(console);
          }
        });
      }
    }
    return true;
  }

  /** Adds the rows under the heading of key when asked for; the most-of tables keep their top rows. */
  private static void add(LogReport report, boolean asked, String key, Vector rows) {
    if (asked) {
      if (key.endsWith(".compound")) {
        rows.setSize(Math.min(rows.size(), LogReport.maxRows));
        report.add(WebtoolConstants.get(key, Integer.toString(LogReport.maxRows)), rows);
      } else {
        report.add(WebtoolConstants.get(key), rows);
      }
    }
  }

  /**
   * With a console, asks for the dates and the number of entries to analyze, and keeps the entries
   * of that range; false when the user cancels.
   */
  private boolean askRange(String file, Vector entries) {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    WebtoolConsole console = app == null ? null : app.getWebtoolConsole();
    if (console == null || entries.size() == 0) {
      return true;
    }
    long first = Long.MAX_VALUE, last = Long.MIN_VALUE;
    for (int i = 0; i < entries.size(); i++) {
      long d = ((LogEntry)entries.elementAt(i)).date;
      first = Math.min(first, d);
      last = Math.max(last, d);
    }
    String err = null;
    while (true) {
      StatisticsPanel panel = new StatisticsPanel(this, file, new Date(first), new Date(last), tool.maxEntries, err);
      if (JOptionPane.showConfirmDialog(console, panel, WebtoolConstants.get("analyze.server.log"),
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
        return false;
      }
      try {
        Date start = panel.getStart(), end = panel.getEnd();
        int max = panel.getMaxEntries();
        for (int i = entries.size() - 1; i >= 0; i--) {
          // compared at the precision the panel shows
          Date d = panel.format.parse(panel.format.format(new Date(((LogEntry)entries.elementAt(i)).date)));
          if (d.before(start) || d.after(end)) {
            entries.removeElementAt(i);
          }
        }
        if (max >= 0 && entries.size() > max) {
          entries.setSize(max);
        }
        return true;
      } catch (ParseException e) {
        err = e.getMessage();
      }
    }
  }

  /**
   * Adds to the project's load test settings a scenario named after the log, when the log shows
   * users.
   */
  private void createScenario() {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    WebProject project = app == null ? null : app.getProject();
    if (project != null && !users.isEmpty()) {
      MonkeyPlugIn.getInfo(project).addSetting(new Scenario(new File(files[0]).getName()));
    }
  }

  /**
   * The accepted entries of one file, at most the tool's maximum.
   */
  private void read(String file, Vector entries) throws IOException, InterruptedException {
    BufferedReader in = new BufferedReader(new FileReader(file));
    try {
      int lineno = 0;
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        lineno++;
        if (Thread.currentThread().isInterrupted()) {
          throw new InterruptedException();
        }
        if (tool.maxEntries >= 0 && entries.size() >= tool.maxEntries) {
          break;
        }
        if (line.trim().length() == 0) {
          continue;
        }
        if (line.startsWith("#")) {
          if (line.startsWith(NL_FIELDS)) {
            format = new IISFormat(line, this);
          }
          continue;
        }
        LogEntry entry = parse(line, lineno);
        if (entry != null && entry.isOk()) {
          entries.addElement(entry);
        }
      }
    } catch (IllegalArgumentException e) {
      throw new IOException(e.getMessage());
    } finally {
      in.close();
    }
  }

  /**
   * One entry, or null for a line the format cannot read.
   */
  private LogEntry parse(String line, int lineno) {
    try {
      if (format instanceof IISFormat) {
        return ((IISFormat)format).parse(line, lineno);
      }
      if (format == null) {
        for (int i = 0; i < LAYOUTS.length && format == null; i++) {
          MessageFormat mf = new MessageFormat(LAYOUTS[i], Locale.US);
          mf.setFormatByArgumentIndex(3, new SimpleDateFormat(DATE, Locale.US));
          try {
            mf.parse(line);
            format = mf;
          } catch (ParseException e) {
            // try the next layout
          }
        }
        if (format == null) {
          return null;
        }
      }
      return new LogEntry(((MessageFormat)format).parse(line), this, lineno);
    } catch (ParseException e) {
      return null;
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  private static void count(Hashtable counts, Object key) {
    if (key == null) {
      return;
    }
    Integer n = (Integer)counts.get(key);
    counts.put(key, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
  }

  /**
   * The counted keys as rows, most frequent first.
   */
  private static Vector sort(Hashtable counts) {
    Vector rows = new Vector();
    for (Enumeration en = counts.keys(); en.hasMoreElements();) {
      String key = (String)en.nextElement();
      rows.addElement(new StringAndInt(key, ((Integer)counts.get(key)).intValue()));
    }
    Collections.sort(rows, new Comparator() {
      public int compare(Object a, Object b) {
        return ((StringAndInt)b).i - ((StringAndInt)a).i;
      }
    });
    return rows;
  }

  /**
   * The counted keys as rows in the order of the keys, labeled by the format, or as seconds without
   * one.
   */
  private static Vector sortByKey(Hashtable counts, Format labels) {
    Vector keys = new Vector(counts.keySet());
    Collections.sort(keys);
    Vector rows = new Vector();
    for (int i = 0; i < keys.size(); i++) {
      Object key = keys.elementAt(i);
      String label = labels == null ? WebtoolConstants.get("duration.s.compound", key.toString()) : labels.format(key);
      rows.addElement(new StringAndInt(label, ((Integer)counts.get(key)).intValue()));
    }
    return rows;
  }

  /**
   * Joins each client's requests into paths; equal paths are counted once with their hits.
   */
  private void collectPaths(Vector entries, Hashtable paths) {
    Vector byClient = new Vector(entries);
    Collections.sort(byClient, new Comparator() {
      public int compare(Object a, Object b) {
        LogEntry e1 = (LogEntry)a;
        LogEntry e2 = (LogEntry)b;
        int c = e1.ip.compareTo(e2.ip);
        return c != 0 ? c : (e1.date < e2.date ? -1 : e1.date > e2.date ? 1 : 0);
      }
    });
    Vector group = new Vector();
    LogEntry last = null;
    for (int i = 0; i < byClient.size(); i++) {
      LogEntry e = (LogEntry)byClient.elementAt(i);
      if (!e.checkExt()) {
        continue;
      }
      if (last != null && !e.isSamePath(last)) {
        addPath(group, paths);
        group = new Vector();
      }
      group.addElement(e);
      last = e;
    }
    addPath(group, paths);
  }

  private void addPath(Vector group, Hashtable paths) {
    if (group.size() == 0) {
      return;
    }
    // the client counts as a user from its first request until the server timeout after its last
    LogEntry first = (LogEntry)group.firstElement(), last = (LogEntry)group.lastElement();
    for (long h = first.date - first.date % HOUR; h <= last.date + tool.serverTimeout * 60000L; h += HOUR) {
      count(users, Long.valueOf(h));
    }
    count(durations, Long.valueOf((last.date - first.date) / 1000));
    for (int i = 1; i < group.size(); i++) {
      count(delays, Long.valueOf(((LogEntry)group.elementAt(i)).getDelay() / 1000));
    }
    if (group.size() == 1 && !tool.saveOnePagePaths) {
      return;
    }
    LogPath path = new LogPath(group);
    LogPath known = (LogPath)paths.get(path);
    if (known != null) {
      known.incrementHits(path);
    } else {
      paths.put(path, path);
    }
  }

  /**
   * Adds the most frequent paths, up to the tool's maximum, to the project, weighted by hits, and shows them.
   */
  private void createPaths(Hashtable paths) {
    WebSite site = getSite();
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    WebProject project = app == null ? null : app.getProject();
    if (site == null || project == null) {
      return;
    }
    Vector sorted = new Vector(paths.values());
    Collections.sort(sorted, new Comparator() {
      public int compare(Object a, Object b) {
        return ((LogPath)b).getHits() - ((LogPath)a).getHits();
      }
    });
    for (int i = 0; i < sorted.size() && (tool.maxPaths < 0 || i < tool.maxPaths); i++) {
      LogPath path = (LogPath)sorted.elementAt(i);
      String[] steps = path.getPath();
      if (steps == null || steps.length == 0) {
        continue;
      }
      try {
        URL base = new URL(site.getRoot().getURL());
        BrowserItem root = new BrowserItem(project);
        new PathItem(root, new URL(base, steps[0]).toString());
        root.putData(LOG_FILE_HITS, new AuxInteger(path.getHits()));
        BrowserItem parent = root;
        for (int j = 1; j < steps.length; j++) {
          BrowserItem child = new BrowserItem(parent);
          new PathItem(child, new URL(base, steps[j]).toString());
          parent = child;
        }
        project.getPaths().add(root);
      } catch (MalformedURLException e) {
        AppLogger.logException(e);
      }
    }
    if (app.getWebtoolConsole() != null && sorted.size() > 0) {
      app.getWebtoolConsole().showPathTree();
    }
  }
}
