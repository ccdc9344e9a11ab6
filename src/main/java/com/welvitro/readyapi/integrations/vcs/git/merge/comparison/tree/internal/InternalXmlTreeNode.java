package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;

/**
 * Merge tree node of one configuration element: its ours, theirs and base versions (null where a
 * side has none), the result element it is merged under, and the version taken once resolved.
 */
public class InternalXmlTreeNode extends BaseInternalTreeNode {
    private final ConfigTreeNode ours;
    private final ConfigTreeNode theirs;
    private final ConfigTreeNode base;
    private final ConfigTreeNode result;
    /**
     * Null means removal only when resolved is true.
     */
    private ConfigTreeNode merged;
    private boolean resolved;

    public InternalXmlTreeNode(ConfigTreeNode ours, ConfigTreeNode theirs, ConfigTreeNode base, ConfigTreeNode result, State state) {
        super(state);
        this.ours = ours;
        this.theirs = theirs;
        this.base = base;
        this.result = result;
    }

    public ConfigTreeNode getOurs() {
        return ours;
    }

    public ConfigTreeNode getTheirs() {
        return theirs;
    }

    public ConfigTreeNode getBase() {
        return base;
    }

    public ConfigTreeNode getResult() {
        return result;
    }

    /**
     * The version taken into the result (null for a removal), valid once isResolved.
     */
    public ConfigTreeNode getMerged() {
        return merged;
    }

    public boolean isResolved() {
        return resolved;
    }

    @Override
    protected void resolve() {
        switch (getState()) {
            case CONFLICT:
                // A conflict stays unresolved: merged stays null and isResolved stays false.
                return;
            case ADDED_THEIRS:
            case CHANGED_THEIRS:
            case REMOVED_THEIRS:
                // For REMOVED_THEIRS, theirs is null, so the element is left out of the result.
                merged = theirs;
                break;
            default:
                // SAVED and every *_OURS state take ours; for REMOVED_OURS that is null.
                merged = ours;
        }
        resolved = true;
    }
}
