package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;

/**
 * Root of the merge tree; the compared projects are its children.
 */
public class InternalRoot extends BaseInternalTreeNode {
    public InternalRoot() {
        super(State.SAVED);
    }

    /**
     * There is nothing to take at the root; fillResult still walks its children.
     */
    @Override
    protected void resolve() {
    }
}
