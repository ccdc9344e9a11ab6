/*
 * Root of one merge view: it holds the internal root as its user object and the fixed mode that
 * every node below it reports.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalRoot;

public class RootUITreeNode extends UITreeNode {
    private final Mode mode;

    public RootUITreeNode(InternalRoot root, Mode mode) {
        super();
        setUserObject(root);
        this.mode = mode;
    }

    /**
     * The inherited version casts the root and calls getMode on it, which would call itself
     * forever when this root asks.
     */
    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return mode.name();
    }
}
