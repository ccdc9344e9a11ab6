// Replacement for the deltahex operation library (no registry serves it): told when the undo history
// changes.
package org.exbin.deltahex.operation.undo;

import org.exbin.deltahex.operation.BinaryDataCommand;

public interface BinaryDataUndoUpdateListener {
	void undoCommandPositionChanged();

	void undoCommandAdded(BinaryDataCommand command);
}
