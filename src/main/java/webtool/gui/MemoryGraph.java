/*
 * Tracks JVM heap usage, either as a live chart window or as a console log. The window variant
 * builds a ProgressGraph with two series in the constructor. go() then loops forever, sleeping for
 * the delay and posting an update to the event thread that plots used memory as series 0 and total
 * heap as series 1, in kilobytes against seconds since go() began. cmdStart instead prints a heap
 * line once a minute after forcing garbage collection, and main chooses between the two window
 * launch paths.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ProgressGraph;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.ThreadUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import static webtool.app.WebtoolConstants.get;

/**
 * Simple memory graph.
 */
public class MemoryGraph extends JFrame {

  private static final String STR_MEMORY_USAGE_HEAP = get("memory.usage.heap.size");
  private static final String STR_RUN_GC = get("run.gc");
  private static final String STR_K_BYTES = get("kbytes");

  private static final String NL_MM_DD_YYYY = "MM/dd/yyyy  HH:mm:ss";
  private static final String NL_KB = " kb";

  private static final String NL_SOUTH = "South";
  private static final String NL_CENTER = "Center";

  ProgressGraph pg;
  long startTime;
  /**
   * Highest used-memory figure seen since go() started, shown in the y-axis label.
   */
  long maxMemory;              // max memory in kb

  /**
   * Shared by the console logger and by the graph's x-axis label.
   */
  static final SimpleDateFormat format = new SimpleDateFormat(NL_MM_DD_YYYY);

  /**
   * Runs forever on a background thread; two GC calls 500 ms apart come before each reading so the
   * printed figures reflect memory that survives collection.
   */
  public static void cmdStart() {
    final Runtime runtime = Runtime.getRuntime();

    Thread th = new Thread() {
      public void run() {
        while(true) {
          System.gc();
          ThreadUtil.sleep(500);
          System.gc();
          long heap = runtime.totalMemory();
          // Used memory is the allocated heap minus its free part, both printed in kilobytes.
          long memory = heap - runtime.freeMemory();
          System.out.println(get("heap.memory.compound",
                               format.format(new Date()),
                               StringUtil.l2ac(heap / 1024),
                               NL_KB,
                               StringUtil.l2ac(memory / 1024)));

          // sleep 1 minute
          ThreadUtil.sleep(60000);
        }
      }
    };
    th.start();
  }

  /**
   * go() never returns, so it runs on a new thread rather than on the caller's.
   */
  public static void start() {
    App.setupGUIDefaults();
    final MemoryGraph mg = new MemoryGraph(300);

    Thread th = new Thread() {
      public void run() {
        mg.go(1000);
      }
    };
    th.start();
  }

  public MemoryGraph(int length) {
    super(STR_MEMORY_USAGE_HEAP);

    try {
      // Any failure while loading the app icon, including a missing app or a non-ImageIcon, is
      // swallowed and the frame keeps its default icon.
      setIconImage(((ImageIcon) App.getApp().getIcon(App.getApp().getName())).getImage());
    }
    catch (Throwable e) {
      // no icon
    }

    pg = new ProgressGraph(2, length);
    pg.setBrightness(0.5f);
    pg.setShowGrid(true);
    pg.setRightTicks(true);
    pg.setLockMinY(true, 0.0);
    JPanel graphPanel = pg.createGraph(600, 500);

    JButton gc = new JButton(STR_RUN_GC);
    gc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The three GC passes with their sleeps run off the event thread so the window stays
        // responsive.
        Thread th = new Thread() {
          public void run() {
            for(int i = 0; i < 3; i++) {
              System.gc();
              ThreadUtil.sleep(500);
            }
          }
        };
        th.start();
      }
    });

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(gc);
    graphPanel.add(NL_SOUTH, buttonPanel);

    getContentPane().add(NL_CENTER, graphPanel);
    pack();
    setVisible(true);
  }

  public void go(int delay) {
    startTime = System.currentTimeMillis();
    maxMemory = 0;
    pg.setDelay(delay);
    pg.setYLabel(STR_K_BYTES);
    pg.setDrawDots(false);

    final Runtime runtime = Runtime.getRuntime();

    // Never exits; the calling thread is occupied for the life of the graph.
    while(true) {
      // sleep for the period and then update the graph on the AWT thread.
      ThreadUtil.sleep(delay);

      SwingUtil.invokeSoonest(new Runnable() {
        public void run() {
          long now = System.currentTimeMillis();
          // Elapsed time in whole seconds since go() began, used as the x value.
          long t = (now - startTime) / 1000;
          long heap = runtime.totalMemory();
          // For example, with a 65536 kb heap and 16384 kb free, memory is 49152 kb and heap
          // becomes 65536.
          long memory = (heap - runtime.freeMemory()) / 1024;
          heap /= 1024;
          maxMemory = Math.max(maxMemory, memory);

          pg.setXLabel(format.format(new Date()));
          pg.setYLabel(get("heap.colon.kb.compound",
                          Long.toString(heap),
                          Long.toString(memory),
                          Long.toString(maxMemory)));
          pg.updateGraph(0, t, memory);
          pg.updateGraph(1, t, heap);
        }
      });
    }
  }

  /**
   * main method.
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    // With no arguments the graph updates every second on a background thread. Otherwise args[0]
    // is the delay in milliseconds, the graph runs on the main thread, and closing the window
    // exits the JVM.
    if (args.length == 0) {
      start();
    }
    else {
      App.setupGUIDefaults();

      final int delay = Integer.parseInt(args[0]);
      MemoryGraph mg = new MemoryGraph(300);
      mg.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }
      });
      mg.go(delay);
    }
  }
}
