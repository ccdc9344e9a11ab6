// Replacement for the deltahex operation library (no registry serves it): an edit that can be undone and
// redone.
package org.exbin.deltahex.operation;

public interface BinaryDataCommand {
	void undo();

	void redo();
}
