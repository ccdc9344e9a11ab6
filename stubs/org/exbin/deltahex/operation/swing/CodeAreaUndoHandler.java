// Replacement for the deltahex operation library (no registry serves it): the undo history of a code
// area; a new edit drops the edits undone before it.
package org.exbin.deltahex.operation.swing;

import java.util.ArrayList;
import java.util.List;

import org.exbin.deltahex.operation.BinaryDataCommand;
import org.exbin.deltahex.operation.undo.BinaryDataUndoUpdateListener;
import org.exbin.deltahex.swing.CodeArea;

public class CodeAreaUndoHandler {
	private final CodeArea codeArea;
	private final List<BinaryDataCommand> commands = new ArrayList<>();
	private final List<BinaryDataUndoUpdateListener> listeners = new ArrayList<>();
	private int position;
	private int syncPoint;

	public CodeAreaUndoHandler(CodeArea codeArea) {
		this.codeArea = codeArea;
	}

	/**
	 * Records an edit that has been done.
	 */
	public void addCommand(BinaryDataCommand command) {
		commands.subList(position, commands.size()).clear();
		commands.add(command);
		position = commands.size();
		listeners.forEach(listener -> listener.undoCommandAdded(command));
	}

	public boolean canUndo() {
		return position > 0;
	}

	public boolean canRedo() {
		return position < commands.size();
	}

	public void performUndo() {
		if (canUndo()) {
			commands.get(--position).undo();
			changed();
		}
	}

	public void performRedo() {
		if (canRedo()) {
			commands.get(position++).redo();
			changed();
		}
	}

	/**
	 * Marks the current state as saved.
	 */
	public void setSyncPoint() {
		syncPoint = position;
	}

	public boolean isModified() {
		return syncPoint != position;
	}

	public void clear() {
		commands.clear();
		position = 0;
		syncPoint = 0;
		changed();
	}

	public void addUndoUpdateListener(BinaryDataUndoUpdateListener listener) {
		listeners.add(listener);
	}

	private void changed() {
		codeArea.notifyDataChanged();
		listeners.forEach(BinaryDataUndoUpdateListener::undoCommandPositionChanged);
	}
}
