package webtool.site;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;
import com.ellelia.util.DoubleUtil;
import com.ellelia.util.StringUtil;

import java.net.URL;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.link.LinkEngine;
import webtool.link.LinkType;

public class LoaderManager {
   private final static String NL_MISSING_RESULT = "Missing result";

   public static int NumLoaderThreads = 0;

   /**
    * setup creates only NumScannerThreads-1 scanner threads, so one of the counted scanners is not
    * among the threads this class starts.
    */
   public static int NumScannerThreads = 1;

   /* Make all modifications of the to-do lists through
    * blocks synchronized on this blocking object:
    */
   private final Object blockingObject = new Object();

   /**
    * Items ready for scanning, filled by push and by loaders in getItem, drained by pop.
    */
   private ToDoList todo;
   /**
    * Owning loader; supplies the user, depth limit, done flag and progress counters.
    */
   WebSiteLoader loader;
   /* Used for loading: */
   private ToDoList toLoad;
   private LinkEngine finder;

   private long cached=0;
   /**
    * nBusy counts items currently held by a loader or scanner; the idle and full counters are
    * tallies of waits, mostly one per 100 ms sleep, reported only by shutdown.
    */
   private int nBusy=0, nLoaderIdle=0, nScannerIdle=0, nLoaderFull=0;
   /**
    * Sum of cached sampled at each successful pop, and the number of samples, giving the average
    * buffer size in the summary.
    */
   private long tCache=0,tCacheHits=0;

   LoaderManager(WebSiteLoader loader, ToDoList todo) {
      this.loader = loader;
      this.todo = todo;
      toLoad = new ToDoList();
      threads = new Vector<Thread>();
      finder = new LinkEngine() {
         /* These overrides are not used. */
         public void processForm(String s) { AppLogger.firewall(""); }
         public void processLink(String s1, LinkType s2) { AppLogger.firewall(""); }
      };
   }

   private Vector<Thread> threads;

   /**
    * Per-run copies of the static counts, taken by setup.
    */
   int nLoaderThreads;
   int nScannerThreads;

   public void setup(final WebSite site, final URL url) {
      nLoaderThreads = NumLoaderThreads;
      // With tools set on the loader, exactly one scanner is used whatever NumScannerThreads says.
      if (loader.tools!=null) {
         nScannerThreads = 1;
      } else {
         nScannerThreads = NumScannerThreads;
      }

      ScanningEngineUser user = loader.getUser();
      for (int i = 0; i < nLoaderThreads; ++i) {
         threads.add(new LThread(this,user,user.getSitesContainer()));
      }

      // Runs nScannerThreads-1 times: with one scanner none are created, with 4 three are.
      for (int i = 0; i < nScannerThreads-1; ++i) {
         Thread t = new Thread() { /* Create the additional scanners. */
               public void run() {
                  try {
                     ScannerThread t = createScanner();
                     t.loadHTTP(site,url,todo,LoaderManager.this,App.getApp());
                  } catch (InterruptedException e) {
                  }
               }
            };
         threads.add(t);
      }
   }

   public void start() {
      for (Thread t: threads) {
         t.start();
      }
   }

   boolean isDone() {
      return loader.getDone();
   }

   public static long maximumCache = 33554432L;

   public WebItem getItem(WebItem item,LoaderResult result) throws InterruptedException {
      boolean skip = false;
      if (item!=null) {
         synchronized(blockingObject) {
            if (result.data!=null) {
               cached = cached + (long)result.data.length;
            }
            todo.push(item);
            if (cached>=maximumCache || toLoad.empty()) {
               --nBusy;
               ++nLoaderIdle;
               skip = true;
            } else {
               item = (WebItem)toLoad.pop();
               return item;
            }
         }
      }

      // skip makes the first pass only sleep, since the idle count was already raised above.
      while (!isDone()) {
         if (cached>maximumCache) {
            synchronized(blockingObject) {
               ++nLoaderFull;
            }
         } else if (!skip) {
            synchronized(blockingObject) {
               if (toLoad.empty()) {
                  ++nLoaderIdle;
               } else {
                  ++nBusy;
                  return (WebItem)toLoad.pop();
               }
            }
         } else {
            skip = false;
         }
         Thread.sleep(100);
      }
      throw new InterruptedException();
   }


   public Object pop(boolean done) throws InterruptedException {
      while (true) {
         synchronized (blockingObject) {
            if (done) {
               // Cleared so the finished item is counted once even when the loop repeats.
               done = false;
               --nBusy;
               loader.incrementDone();
            }
            if (!todo.empty()) {
               Object ret = todo.pop();
               // With loader threads each WebItem carries a LoaderResult from push; for example, a
               // 40,000-byte page raises cached by 40,000 in getItem and lowers it by the same
               // amount here.
               if (nLoaderThreads>0 && ret instanceof WebItem) {
                  LoaderResult result = (LoaderResult)((WebItem)ret).getData("LoaderResult");
                  if (result==null) {
                     AppLogger.firewall(NL_MISSING_RESULT);
                     continue;
                  } else if (result.data!=null) {
                     cached = cached - (long)result.data.length;
                  }
               }
               ++nBusy;
               tCache+= cached;
               ++tCacheHits;
               return ret;
            }
            /* Check that we're done -- all items are done and have been removed */
            if (nBusy==0 && toLoad.empty()) {
               return null;
            }
            ++nScannerIdle;
         }
         Thread.sleep(100);
      }
   }

   public void push(URL url) {
      synchronized(blockingObject) {
         todo.push(url);
         loader.incrementTotal();
      }
   }

   public void push(WebItem item) {
      /* Without loader threads, items go straight to the scanners. */
      if (nLoaderThreads==0) {
         synchronized(blockingObject) {
            todo.push(item);
            loader.incrementTotal();
         }
      } else {
         // Each item gets its own result holder before queuing; the loader thread fills it, and
         // getItem and pop read its data size.
         LoaderResult result = new LoaderResult();
         item.putDisposableData("LoaderResult",result);
         ScanningEngineUser user = item.getScanningEngineUser();
         if ((user!=null && user.isRestricted(item)) || (loader.maxDepth>0 && item.depth()>loader.maxDepth)) {
            synchronized(blockingObject) {
               todo.push(item);
               loader.incrementTotal();
            }
         } else {
            synchronized(blockingObject) {
               toLoad.push(item);
               loader.incrementTotal();
            }
         }
      }
   }

   public boolean canTraverse(WebItem item) {
      return finder.canTraverse(item);
   }

   public void shutdown(boolean interrupted,long duration) {
      long bytesRead = 0;
      long timeSpent = 0;
      for (Thread t: threads) {
         if (!interrupted && t instanceof LThread) {
            bytesRead = bytesRead + ((LThread)t).loader.bytesRead;
            timeSpent = timeSpent + ((LThread)t).loader.timeSpent;
         }
         t.interrupt();
      }
      if (showSummary) {
            // duration is in milliseconds, so 12345 becomes 12.345 seconds before formatting to
            // two decimals.
            AppLogger.showMessage(WebtoolConstants.get("duration.s.compound",DoubleUtil.toString(((double)duration)/1000.0,2)));
            Object msgArgs[] = {Integer.toString(nLoaderThreads),Integer.toString(nScannerThreads)};

            // Singular or plural message keys by count; a loader count of 0 takes the plural form.
            if (nScannerThreads==1) {
               if (nLoaderThreads == 1) {
                  AppLogger.showMessage(WebtoolConstants.get("threads.loader.scanner.compound",msgArgs));
               } else {
                  AppLogger.showMessage(WebtoolConstants.get("threads.loaders.scanner.compound",msgArgs));
               }
            } else {
               if (nLoaderThreads == 1) {
                  AppLogger.showMessage(WebtoolConstants.get("threads.loader.scanners.compound",msgArgs));
               } else {
                  AppLogger.showMessage(WebtoolConstants.get("threads.loaders.scanners.compound",msgArgs));
               }
            }
            // The per-thread average uses integer division and appears only with more than one
            // thread, e.g. 250 idle waits over 4 loaders shows 62.
            StringBuffer buf = new StringBuffer(nLoaderThreads>1 ? WebtoolConstants.get("idle.states.loader.compound2",StringUtil.l2ac((long) nLoaderIdle),StringUtil.l2ac((long)(nLoaderIdle/nLoaderThreads))) : WebtoolConstants.get("idle.states.loader.compound",StringUtil.l2ac((long) nLoaderIdle)));
            if (nLoaderFull>0) {
               buf.append(new StringBuilder("/").append(nLoaderFull).toString());
            }

            AppLogger.showMessage((nScannerThreads > 1) ? WebtoolConstants.get("scanner.compound",buf.toString(),StringUtil.l2ac((long) nScannerIdle), StringUtil.l2ac((long)(nScannerIdle/nScannerThreads))) : WebtoolConstants.get("scanner.compound2",buf.toString(),StringUtil.l2ac((long) nScannerIdle)));
            if (bytesRead>0) {
               // Average buffered bytes is tCache/tCacheHits, shown only if at least one pop
               // happened.
               AppLogger.showMessage(tCacheHits>0 ? WebtoolConstants.get("bytes.loaded.compound",StringUtil.l2ac(bytesRead),StringUtil.l2ac((tCache/tCacheHits))) : WebtoolConstants.get("bytes.loaded.compound2",StringUtil.l2ac(bytesRead)));
            }
            if (timeSpent>0 && duration>0) {
               // Two rates in bytes per second, over loading time and over wall duration:
               // 2,000,000 bytes with 4000 ms loading and 10000 ms duration gives 500,000 and
               // 200,000.
               AppLogger.showMessage(WebtoolConstants.get("loading.rate.per.compound",StringUtil.l2ac((long)((((double)bytesRead)*1000.0)/((double)timeSpent))),StringUtil.l2ac((long)((((double)bytesRead)*1000.0)/((double)duration)))));
            }
      }
   }

   ScannerThread createScanner() {
      return new ScannerThread(loader,this,App.getApp().hasUI());
   }

   /**
    * When false, shutdown logs nothing.
    */
   public static boolean showSummary=false;
}
