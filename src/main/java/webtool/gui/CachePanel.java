/*
 * Builds a preferences panel of three titled boxes stacked in one column: an editable HTML cache
 * size, a read-only view of the web site cache counters, and a memory summary. The constructor
 * reads every figure once, so the labels are a snapshot that is not refreshed while the panel
 * stays open. Before measuring memory it runs the garbage collector until the used figure stops
 * falling. Later, apply writes only the cache size field back into the preferences given to the
 * constructor.
 */
package webtool.gui;

import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.AppLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.site.StaticItem;
import webtool.site.WebDirectoryCache;
import webtool.site.WebDirectoryCacheManager;

/**
 * Control for editing the cache preferences.
 */
public class CachePanel extends PreferencesPanel {

  /** Cache String. */
  private static final String STR_HTML_CACHE =
    WebtoolConstants.get("html.cache");

  /** Cache String. */
  private static final String STR_HTML_CACHE_SIZE =
    WebtoolConstants.get("html.cache.size");

  /** Cache String. */
  private static final String STR_WEB_SITE_CACHE =
    WebtoolConstants.get("website.cache");

  /** Cache String. */
  private static final String STR_WEB_SITE_CACHING_DISABLED =
    WebtoolConstants.get("website.caching.disabled");

  /** Cache String. */
  private static final String STR_CURRENT_ITEMS_CACHED =
    WebtoolConstants.get("current.items.cached");

  /** Cache String. */
  private static final String STR_ITEM_HIGH_WATER =
    WebtoolConstants.get("item.high.water.mark");

  /** Cache String. */
  private static final String STR_SWAP_ACTIVITY =
    WebtoolConstants.get("swap.activity");

  /** Cache String. */
  private static final String STR_CACHE_SIZE =
    WebtoolConstants.get("cache.size.is.too");

  /** Cache String. */
  private static final String STR_MEMORY_SUMMARY =
    WebtoolConstants.get("memory.summary");

  /** Cache String. */
  private static final String STR_CURRENT_MEMORY_USAGE =
    WebtoolConstants.get("current.memory.usage2");

  /** Cache String. */
  private static final String STR_CURRENT_HEAP_SIZE =
    WebtoolConstants.get("current.heap.size");

  /** Preferences. */
  protected WebtoolPreferences prefs;
  /** Cache size field. */
  protected JTextField cacheSize;

  /**
   * Constructs an instance.
   */
  public CachePanel(){
    // Uses the preferences of the running application instance; the other constructor does all the
    // building.
    this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
  }

  /**
   * Constructs an instance that uses the given preferences.
   *
   * @param prefs the user preferences
   */
  public CachePanel(WebtoolPreferences prefs){
    // The panel must get a GridBagLayout here because the next lines cast getLayout() to it.
    super(new GridBagLayout());
    this.prefs = prefs;
    // One GridBagLayout instance lays out both this panel and each inner box. It keeps constraints
    // per component and setConstraints stores a copy, so the same constraints object can be
    // changed freely between calls.
    GridBagLayout bag = (GridBagLayout)getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left   = 2;
    c.insets.right  = 2;
    c.insets.top    = 2;
    c.insets.bottom = 2;
    c.anchor        = GridBagConstraints.CENTER;
    c.gridx         = 0;
    c.gridy         = 0;

    JPanel panel = new JPanel(bag);
    panel.setBorder(new TitledBorder(null, STR_HTML_CACHE,
                                     TitledBorder.LEFT, TitledBorder.TOP));

    c.gridwidth = 1;
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.WEST;
    JLabel label = new JLabel(STR_HTML_CACHE_SIZE);
    // Together with setLabelFor below, the H mnemonic moves focus to the cache size field.
    label.setDisplayedMnemonic('H');
    bag.setConstraints(label, c);
    panel.add(label);
    // The field starts with the stored cache size as text; it is parsed again only in apply.
    cacheSize = new JTextField(Integer.toString(prefs.getCacheSize()));
    ClipboardUtil.addMenu(cacheSize);
    label.setLabelFor(cacheSize);
    c.gridx   = 1;
    c.weightx = 1.0;
    c.fill    = GridBagConstraints.HORIZONTAL;
    bag.setConstraints(cacheSize, c);
    panel.add(cacheSize);

    c.weightx     = 0.0; // reset weight
    c.gridx       = 0;
    c.gridy       = 0;
    c.fill        = GridBagConstraints.HORIZONTAL;
    c.weightx     = 1.0;
    // The HTML cache box takes row 0 of this panel and stretches across its width.
    bag.setConstraints(panel, c);
    add(panel);

    c.weightx = 0.0; // reset weight
    panel     = new JPanel(bag);
    panel.setBorder(new TitledBorder(null, STR_WEB_SITE_CACHE,
                                     TitledBorder.LEFT, TitledBorder.TOP));

    // Collect garbage until the used memory stops shrinking
    Runtime runtime   = Runtime.getRuntime();
    System.gc();
    // First reading after one collection; the loop below keeps lowering it while further
    // collections still free memory.
    long usedMemory = runtime.totalMemory() - runtime.freeMemory();
    long newMemory  = 0;
    // Example: readings of 50 MB, then 40 MB, then 40 MB leave usedMemory at 40 MB; the loop stops
    // at the first reading that is not lower than the one before.
    do {
      // On the first pass newMemory is still 0, so usedMemory keeps the reading taken before the
      // loop.
      if (newMemory != 0) {
        usedMemory = newMemory;
      }

      System.gc();
      newMemory = runtime.totalMemory() - runtime.freeMemory();
    } while (newMemory < usedMemory);

    // Starts at -1 so that the gridy++ before each row gives the first row index 0.
    c.gridy = -1;

    // With caching switched off, the box shows a single label instead of the counters.
    if(!StaticItem.flagCache){
      c.gridx = 0;
      c.gridy++;
      c.weightx = 1.0;
      label = new JLabel(STR_WEB_SITE_CACHING_DISABLED);
      bag.setConstraints(label, c);
      panel.add(label);
    }else{
      // The figures below are read from the shared cache manager once, at this moment, and shown
      // as plain text.
      WebDirectoryCacheManager mgr = WebDirectoryCache.manager;
      //Total in memory
      c.gridx = 0;
      c.gridy++;
      label = new JLabel(STR_CURRENT_ITEMS_CACHED);
      bag.setConstraints(label, c);
      panel.add(label);
      c.gridx = 1;
      c.weightx = 1.0;
      // Shows the current in-memory item count together with its limit through one formatted
      // message.
      label =
            new JLabel(WebtoolConstants.get("limit.is.compound",
                                            Long.toString(mgr.getTotalInMemory()),
                                            Long.toString(mgr.getTotalInMemoryLimit())));
      bag.setConstraints(label, c);
      panel.add(label);
      //High water mark
      c.weightx = 0.0;
      c.gridx = 0;
      c.gridy++;
      label = new JLabel(STR_ITEM_HIGH_WATER);
      bag.setConstraints(label, c);
      panel.add(label);
      c.gridx = 1;
      label = new JLabel(Long.toString(mgr.getHWM()));
      bag.setConstraints(label, c);
      panel.add(label);
      //Swap activity
      c.gridx = 0;
      c.gridy++;
      label = new JLabel(STR_SWAP_ACTIVITY);
      bag.setConstraints(label, c);
      panel.add(label);
      c.gridx = 1;
      // Shown as swap-outs, a slash, then swap-ins, for example 3/1.
      label = new JLabel(Long.toString(mgr.getSwapOuts()) + "/" +
                         Long.toString(mgr.getSwapIns()));
      bag.setConstraints(label, c);
      panel.add(label);
      //Cache size warning
      if(mgr.getWarned()){
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        label = new JLabel(STR_CACHE_SIZE);
        bag.setConstraints(label, c);
        panel.add(label);
        c.gridwidth = 1;
      }
    }

    c.gridx = 0;
    // The web site cache box goes in row 1, below the HTML cache box.
    c.gridy = 1;
    c.fill        = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    bag.setConstraints(panel, c);
    add(panel);

    c.weightx = 0.0; // reset weight
    panel     = new JPanel(bag);
    panel.setBorder(new TitledBorder(null, STR_MEMORY_SUMMARY,
                                     TitledBorder.LEFT, TitledBorder.TOP));

    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    label = new JLabel(STR_CURRENT_MEMORY_USAGE);
    bag.setConstraints(label, c);
    panel.add(label);
    c.gridx = 1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    // Shows the used memory left after the collection loop, in bytes.
    label = new JLabel(Long.toString(usedMemory));
    bag.setConstraints(label, c);
    panel.add(label);

    c.weightx = 0.0; // reset weight
    c.gridx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    label = new JLabel(STR_CURRENT_HEAP_SIZE);
    bag.setConstraints(label, c);
    panel.add(label);
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    // Heap size is read again here, after the collections, rather than reused from the loop.
    label = new JLabel(Long.toString(runtime.totalMemory()));
    bag.setConstraints(label, c);
    panel.add(label);

    c.gridx = 0;
    // The memory box goes in row 2, the last of the three.
    c.gridy = 2;
    c.fill = GridBagConstraints.HORIZONTAL;
    bag.setConstraints(panel, c);
    add(panel);

  }

  /**
   * Called when an apply occurs for this pane. Applies the specified
   * preferences.
   */
  public void apply(){
    // Surrounding blanks are removed before parsing, so " 256 " is stored as 256.
    String str = cacheSize.getText().trim();

    try{
      // An empty field stores a cache size of 0.
      if(str.length() == 0){
        prefs.setCacheSize(0);
      }else{
        // Any text Integer.parseInt accepts is stored, including negative numbers. Text like
        // "12a", or a value beyond int range, throws and leaves the preferences unchanged.
        int size = Integer.parseInt(str);
        prefs.setCacheSize(size);
      }
    }catch(NumberFormatException e){
      // Show error message
      AppLogger.showMessage(WebtoolConstants.get("cache.size.compound",
                                                 str),
                            0);
    }
  }
}
