package com.ellelia.gui;

import com.ellelia.data.DataSourceException;
import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.app.ToolLock;
import com.ellelia.reporting.Test;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.PrepareContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolConstants;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;

import java.util.Vector;

/** Runs a tool over an item or a batch of items, in the caller's thread or in a locked run of its own. */
public class BatchExecutor {
    private static final int FLAGS = Tool.CREATE_OUTPUT | Tool.SHOW_OUTPUT;
    private static final int REUSE_OUTPUT = 0x10;

    /** The most items a batch may hold, as set with the MaximumBatch option. */
    public static int maximumBatch = Integer.MAX_VALUE;

    private BatchExecutor() {
    }

    public static String getDoesNotApplyMessage(String toolName, Usable usable) {
        if (usable == null) {
            return ToolConstants.get("does.not.apply", toolName);
        }
        return GuiConstants.get("does.not.apply", new Object[] {toolName, String.valueOf(usable)});
    }

    /** Whether the tool takes the item, as a batch or as a single item. */
    public static boolean toolAccepts(Tool tool, Usable usable) {
        if (usable instanceof BatchUsable && tool.accepts((BatchUsable)usable)) {
            return true;
        }
        return usable instanceof ToolUsable && tool.accepts((ToolUsable)usable);
    }

    /** Runs the tool over the batch; answers whether the run succeeded. */
    public static boolean apply(Tool tool, BatchUsable batch, boolean recursive, Context context)
            throws InterruptedException {
        return run(tool, batch, recursive, FLAGS, context, null, createTop(tool, batch));
    }

    /**
     * Runs the tool over the batch; a batch of more than maximumBatch items runs as several
     * batches of at most that many items, one after the other. Answers whether all succeeded.
     */
    public static boolean run(Tool tool, BatchUsable batch, boolean recursive, int flags, Context context,
            Test test, BatchContext parent) throws InterruptedException {
        if (maximumBatch < Integer.MAX_VALUE) {
            Vector items = ToolUtil.collectAppliedUsables(tool, batch, recursive, context);
            int size = Math.max(maximumBatch, 1);
            if (items.size() > size) {
                boolean success = true;
                BatchContext last = null;
                for (int i = 0; i < items.size(); i += size) {
                    // later batches write to the output of the one before
                    AssortedBatch part = new AssortedBatch(items.subList(i, Math.min(items.size(), i + size)).toArray());
                    BatchContext bc = tool.beginBatch(part, false, last == null ? flags : flags | REUSE_OUTPUT, context,
                        test, last == null ? parent : last);
                    success &= tool.endBatch(bc, context, part.iterate(tool, bc, context));
                    last = bc;
                }
                return success;
            }
        }
        BatchContext bc = tool.beginBatch(batch, recursive, flags, context, test, parent);
        return tool.endBatch(bc, context, batch.iterate(tool, bc, context));
    }

    /**
     * Runs the tool over the item, or over the tool's default input where there is none; shows
     * the output only with showOutput.
     */
    public static boolean apply(Tool tool, ToolUsable usable, boolean recursive, boolean showOutput, Context context)
            throws InterruptedException {
        if (usable instanceof BatchUsable && tool.accepts((BatchUsable)usable)) {
            BatchUsable batch = (BatchUsable)usable;
            return run(tool, batch, recursive, showOutput ? FLAGS : Tool.CREATE_OUTPUT, context, null,
                createTop(tool, batch));
        }
        if (usable != null && !tool.accepts(usable)) {
            AppLogger.showMessage(getDoesNotApplyMessage(tool.getName(), usable));
            return false;
        }
        return ToolUtil.apply(tool, usable, context, null, showOutput ? FLAGS : Tool.CREATE_OUTPUT,
            createTop(tool, usable));
    }

    /**
     * Runs the tool over the item for the test, under the parent context or, where there is none,
     * under a top context of its own that reads the data sources afresh only with
     * refreshDataSources; with lock the application is locked for the tool while it runs.
     */
    public static boolean apply(Tool tool, ToolUsable usable, boolean recursive, boolean showOutput, Context context,
            Test test, BatchContext parent, boolean lock, boolean refreshDataSources) throws InterruptedException {
        if (usable != null && !toolAccepts(tool, usable)) {
            AppLogger.showMessage(getDoesNotApplyMessage(tool.getName(), usable));
            return false;
        }
        if (parent == null) {
            parent = refreshDataSources ? createTop(tool, usable)
                : TopBatchContext.createWithoutRefresh(tool, usable, recursive, test);
        }
        App app = App.getApp();
        boolean locked = lock && app != null && !App.isAppLocked();
        if (locked) {
            app.lock(new ToolLock(tool, app.getLockWatcher(tool.getName())));
        }
        try {
            int flags = showOutput ? FLAGS : Tool.CREATE_OUTPUT;
            if (usable instanceof BatchUsable && tool.accepts((BatchUsable)usable)) {
                return run(tool, (BatchUsable)usable, recursive, flags, context, test, parent);
            }
            return ToolUtil.apply(tool, usable, context, test, flags, parent);
        } finally {
            if (locked) {
                app.unlock();
            }
        }
    }

    /**
     * Runs the tool over the item, or where the item is null over the selected item; where the
     * tool takes neither, over what its input provider gives.
     */
    public static boolean apply(Tool tool, Usable usable) throws InterruptedException {
        if (usable == null && App.getApp() != null) {
            usable = App.getApp().getSelectedUsable();
        }
        // the tool may ask for what it needs, run itself, or take the item away first
        PrepareContext prepare = new PrepareContext();
        prepare.setItem(usable);
        if (!tool.prepare(prepare)) {
            return false;
        }
        usable = (Usable)prepare.getItem();
        if (!(usable == null ? tool.accepts((ToolUsable)null) : toolAccepts(tool, usable))
                && tool.getInputProvider() != null) {
            usable = tool.getInputProvider().getInput(tool);
        }
        Context context = App.getApp() == null ? null : App.getAppContext();
        if (usable instanceof BatchUsable && tool.accepts((BatchUsable)usable)) {
            return apply(tool, (BatchUsable)usable, ((BatchUsable)usable).hasNestedItems(), context);
        }
        if (usable == null && tool.accepts((ToolUsable)null)) {
            return ToolUtil.apply(tool, null, context, null, FLAGS, createTop(tool, null));
        }
        if (usable instanceof ToolUsable && tool.accepts((ToolUsable)usable)) {
            return ToolUtil.apply(tool, (ToolUsable)usable, context, null, FLAGS, createTop(tool, usable));
        }
        AppLogger.showMessage(getDoesNotApplyMessage(tool.getName(), usable));
        return false;
    }

    /**
     * Runs the tool over the item in a thread of its own, with the application locked for the
     * tool while it runs; the source is what the user acted on.
     */
    public static void doActionPerformed(final Tool tool, Object source, final Usable usable) {
        if (usable != null && !toolAccepts(tool, usable)) {
            AppLogger.showMessage(getDoesNotApplyMessage(tool.getName(), usable));
            return;
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {
                App app = App.getApp();
                if (app != null) {
                    app.lock(new ToolLock(tool, app.getLockWatcher(tool.getName())));
                }
                try {
                    apply(tool, usable);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    if (app != null) {
                        app.unlock();
                    }
                }
            }
        }, tool.getName());
        thread.start();
    }

    /** The top context of the run; where a data source can't be read, one without data sources. */
    private static TopBatchContext createTop(Tool tool, Object input) {
        try {
            return TopBatchContext.create(tool, input);
        } catch (DataSourceException e) {
            AppLogger.showMessage(e.getMessage());
            return TopBatchContext.createWithoutRefresh(tool, input, false, null);
        }
    }
}
