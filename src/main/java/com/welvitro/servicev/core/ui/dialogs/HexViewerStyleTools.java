package com.welvitro.servicev.core.ui.dialogs;

import java.awt.Color;
import java.awt.Font;
import org.exbin.deltahex.swing.CodeArea;

/**
 * The look the hex viewer and editor share: a monospaced font on a white background.
 */
public class HexViewerStyleTools {
    /**
     * One shared font; monospaced, so hex digits line up in columns.
     */
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 13);

    public static void setStyle(CodeArea codeArea) {
        codeArea.setFont(FONT);
        codeArea.setBackground(Color.WHITE);
    }
}
