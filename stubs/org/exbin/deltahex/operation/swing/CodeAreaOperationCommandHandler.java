// Replacement for the deltahex operation library (no registry serves it): the served editing of a code
// area, with each edit recorded in the undo history as the data before and after it.
package org.exbin.deltahex.operation.swing;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.exbin.deltahex.operation.BinaryDataCommand;
import org.exbin.deltahex.swing.CodeArea;
import org.exbin.deltahex.swing.DefaultCodeAreaCommandHandler;
import org.exbin.utils.binary_data.BinaryData;
import org.exbin.utils.binary_data.ByteArrayEditableData;

public class CodeAreaOperationCommandHandler extends DefaultCodeAreaCommandHandler {
	private final CodeArea codeArea;
	private final CodeAreaUndoHandler undoHandler;

	public CodeAreaOperationCommandHandler(CodeArea codeArea, CodeAreaUndoHandler undoHandler) {
		super(codeArea);
		this.codeArea = codeArea;
		this.undoHandler = undoHandler;
	}

	/**
	 * Clipboard content of the editor.
	 */
	public interface ClipboardData extends Transferable, ClipboardOwner {
	}

	/**
	 * Bytes on the clipboard, offered as a stream of bytes.
	 */
	public class CodeDataClipboardData implements ClipboardData {
		private final DataFlavor binaryFlavor = new DataFlavor(MIME_CLIPBOARD_BINARY, "Binary data");
		private final byte[] bytes;

		public CodeDataClipboardData(BinaryData data) {
			bytes = bytes(data);
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { binaryFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return binaryFlavor.equals(flavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return new ByteArrayInputStream(bytes);
		}

		@Override
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}
	}

	private static byte[] bytes(BinaryData data) {
		byte[] bytes = new byte[(int) data.getDataSize()];
		data.copyToArray(0, bytes, 0, bytes.length);
		return bytes;
	}

	/**
	 * Undo and redo swap in a whole copy of the bytes taken before or after the edit. deltahex
	 * instead records each edit as an operation on the data.
	 */
	private void recorded(Runnable edit) {
		byte[] before = bytes(codeArea.getData());
		edit.run();
		byte[] after = bytes(codeArea.getData());
		if (!Arrays.equals(before, after)) {
			undoHandler.addCommand(new BinaryDataCommand() {
				@Override
				public void undo() {
					codeArea.setData(new ByteArrayEditableData(before.clone()));
				}

				@Override
				public void redo() {
					codeArea.setData(new ByteArrayEditableData(after.clone()));
				}
			});
		}
	}

	@Override
	public void keyTyped(KeyEvent event) {
		recorded(() -> super.keyTyped(event));
	}

	@Override
	public void backSpacePressed() {
		recorded(super::backSpacePressed);
	}

	@Override
	public void deletePressed() {
		recorded(super::deletePressed);
	}

	@Override
	public void delete() {
		recorded(super::delete);
	}

	@Override
	public void cut() {
		recorded(super::cut);
	}

	@Override
	public void paste() {
		recorded(super::paste);
	}

	@Override
	public void pasteFromCode() {
		recorded(super::pasteFromCode);
	}
}
