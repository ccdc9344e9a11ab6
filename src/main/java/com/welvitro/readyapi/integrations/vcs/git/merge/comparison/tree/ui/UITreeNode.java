package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of one of the merge views (ours, theirs or result); the view's mode is kept by its root.
 */
public abstract class UITreeNode extends DefaultMutableTreeNode {
    public enum Mode { OURS, THEIRS, RESULT }

    public Mode getMode() {
        // The cast throws ClassCastException unless the node hangs under a RootUITreeNode, so
        // attach the node before asking for its mode.
        return ((RootUITreeNode) getRoot()).getMode();
    }
}
