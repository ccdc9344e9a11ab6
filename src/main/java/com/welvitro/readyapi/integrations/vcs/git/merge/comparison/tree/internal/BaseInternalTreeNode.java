package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the merge tree that backs the ours, theirs and result views: its three-way state and, once
 * resolved, the side taken into the result.
 */
public abstract class BaseInternalTreeNode extends DefaultMutableTreeNode {
    private final State state;

    protected BaseInternalTreeNode(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public List<BaseInternalTreeNode> getChildren() {
        // Returns a new list, so changing it does not change the tree.
        List<BaseInternalTreeNode> list = new ArrayList<>();
        // children stays null until the first child is added. A child of another node type makes
        // the cast throw.
        for (Object child : children == null ? Collections.emptyList() : children) {
            list.add((BaseInternalTreeNode) child);
        }
        return list;
    }

    /**
     * Resolves this subtree: with autoMerge every node that is not in conflict takes the side that
     * changed; nodes in conflict stay unresolved.
     */
    public void fillResult(boolean autoMerge) {
        // Each node is resolved before its children. With autoMerge false nothing is resolved.
        if (autoMerge) {
            resolve();
        }
        for (BaseInternalTreeNode child : getChildren()) {
            child.fillResult(autoMerge);
        }
    }

    protected abstract void resolve();
}
