/*
 * Read-only table model for a transaction log with four columns: a status icon, incoming text,
 * outgoing text, and a hidden column that combines both for filtering. appendLine adds items to
 * the visible list, trims it to the configured limit and fires delete and insert events. While the
 * shared pause flag is set, items go to a pending queue through enqueue instead. enqueue submits a
 * drain task to the thread pool when no earlier one is running. That task waits on the flag's
 * monitor until a resume is signalled, then feeds queued items back through appendLine. Listener
 * events are fired while holding the listener list's lock.
 */
package com.welvitro.servicev.view.virt.log.table;

import com.eviware.soapui.actions.VirtTransactionLogPrefs;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.collections.list.TreeList;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VirtTransactionLogTableModel implements TableModel {

    private final static Logger log = LogManager.getLogger(VirtTransactionLogTableModel.class);
    public final static String INCOMING_COLUMN_NAME = "Incoming";
    public final static String OUTGOING_COLUMN_NAME = "Outgoing";
    public final static String HIDDEN_COLUMN_NAME = "Hidden, just for filtering";

    private final Queue<TransactionLogItem> pending = new ConcurrentLinkedQueue<>();
    private final List<TableModelListener> listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * A TreeList, so repeatedly removing the oldest row at index 0 does not shift every element as
     * an array-backed list would.
     */
    private List<TransactionLogItem> lines = Collections.synchronizedList(new TreeList());

    private final AtomicBoolean transactionLogPaused;

    public VirtTransactionLogTableModel(AtomicBoolean transactionLogPaused) {
        super();
        this.transactionLogPaused = transactionLogPaused;
    }

    public void clear() {
        // The size is captured before clearing so the delete event can cover the old rows; with 10
        // rows, listeners get DELETE for rows 0 to 9.
        int lastRow = lines.size();
        lines.clear();
        pending.clear();
        pendingCount = 0;
        if (lastRow == 0) // avoid IndexOutOfBoundsException, if lastRow = 0
            return;
        synchronized (listeners) {
            for (final TableModelListener l : listeners)
                l.tableChanged(new TableModelEvent(this, 0, lastRow - 1, TableModelEvent.ALL_COLUMNS,
                                                   TableModelEvent.DELETE));
        }
    }

    /**
     * Handle of the latest drain task, checked so a new one is only submitted after it finishes.
     */
    private Future monitorPause = null;
    /**
     * Counts queued items so the queue can be capped at the log limit; the drain task resets it to
     * 0 once the queue is empty.
     */
    private long                    pendingCount  = 0;

    /**
     * With the default limit of 25 and 25 items queued, the count rises to 26, which exceeds the
     * limit. The oldest item is then polled and the count drops back to 25 before the new item is
     * offered.
     */
    void enqueue(final TransactionLogItem line) {
        pendingCount++;
        if (pendingCount > getLogLimit()) {
            pending.poll();
            pendingCount--;
        }
        pending.offer(line);
        // start a new monitor only when the previous one has finished
        if (monitorPause == null || monitorPause.isDone()) {
            // The monitor waits for a notify on the flag; PauseButtonAction sends one on every
            // toggle. The drain goes through appendLine; if the log is paused again, it waits for
            // the next resume.
            monitorPause = ThreadPools.getThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    // The outer loop repeats while items remain. If the log is paused again
                    // mid-drain, the task goes back to waiting instead of ending with items left
                    // in the queue.
                    do {
                        // wait for continuous updates to be resumed
                        synchronized (transactionLogPaused) {
                            try {
                                while (transactionLogPaused.get()) {
                                    transactionLogPaused.wait();
                                }
                            } catch (InterruptedException e) {
                                // An interrupt is only logged, and the drain loop below still
                                // rechecks the pause flag before taking items.
                                log.error(e.getMessage());
                            }
                        }
                        // drain the queue into the log
                        while (!pending.isEmpty() && !transactionLogPaused.get()) {
                            appendLine(pending.poll());
                        }
                    } while (!pending.isEmpty());
                    pendingCount = 0;
                }
            });
        }
    }

    /**
     * While paused, the line is diverted to the pending queue. Otherwise it is added and the list
     * is trimmed under the listeners lock, so events match the list state. Example: the limit is
     * lowered from 25 to 20 and 25 rows are shown. After the add there are 26 rows, and six are
     * removed. Listeners then get DELETE for rows 0 to 5 and INSERT for row 19.
     */
    void appendLine(final TransactionLogItem line) {
        if (transactionLogPaused.get()) {
            enqueue(line);
        } else {
            synchronized (listeners) {
                lines.add(line);
                // The limit is read from settings on every append, so a changed preference takes
                // effect on the next line.
                long logLimit = getLogLimit();
                // drop the oldest lines while over the limit
                int leftDiff = 0;
                while (lines.size() > logLimit) {
                    lines.remove(0);
                    leftDiff++;
                }
                // tell listeners that items were both removed and added or just added
                if (leftDiff > 0) {
                    for (final TableModelListener l : listeners)
                        l.tableChanged(new TableModelEvent(this, 0, leftDiff - 1, TableModelEvent.ALL_COLUMNS,
                                                           TableModelEvent.DELETE));
                }
                for (final TableModelListener l : listeners)
                    l.tableChanged(new TableModelEvent(this, lines.size() - 1, lines.size() - 1, TableModelEvent.ALL_COLUMNS,
                                                       TableModelEvent.INSERT));
            }
        }
    }

    private static long getLogLimit() {
        // Falls back to 25 when the setting is absent.
        return ApplicationEnvironment.getSettings().getLong(VirtTransactionLogPrefs.LIMIT, 25);
    }

    @Override
    public int getRowCount() {
        return lines.size();
    }

    @Override
    public int getColumnCount() {
        // Must stay in step with the cases in getColumnName, getColumnClass and getValueAt.
        return 4;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "";
            case 1:
                return INCOMING_COLUMN_NAME;
            case 2:
                return OUTGOING_COLUMN_NAME;
            case 3:
                return HIDDEN_COLUMN_NAME;
            default:
                return "";
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                // Declaring ImageIcon lets the table render the status icon instead of its text.
                return ImageIcon.class;
            default:
                return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        TransactionLogItem rowModel = null;
        // A row index outside the list yields null instead of throwing, which covers rows read
        // just after a trim or clear.
        if (rowIndex >= 0 && rowIndex < lines.size())
            rowModel = lines.get(rowIndex);

        if (rowModel == null)
            return null;

        switch (columnIndex) {
            case 0:
                // Error items show the failed icon, all others the passed icon.
                return rowModel.isError() ? SVGCollectionManager.getOrCreateImage("/assertion_failed.svg", SVGIconState.FAILED) : SVGCollectionManager.getOrCreateImage("/assertion_valid.svg", SVGIconState.PASSED);
            case 1:
                return rowModel.getIncoming();
            case 2:
                return rowModel.getOutgoing();
            case 3:
                // Joining both texts with a backtick lets one filter on the hidden column match
                // either side.
                return rowModel.getIncoming() + "`" + rowModel.getOutgoing();
            default:
                return null;
        }
    }

    /**
     * Typed row access with the same bounds check as getValueAt, returning null when the index is
     * outside the list.
     */
    public TransactionLogItem getValueAt(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < lines.size())
            return lines.get(rowIndex);
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    public List<TransactionLogItem> getLines() {
        // Returns the live synchronized list, so callers that iterate it must synchronize on it
        // themselves.
        return lines;
    }

    public boolean hasLines() {
        return !lines.isEmpty();
    }
}
