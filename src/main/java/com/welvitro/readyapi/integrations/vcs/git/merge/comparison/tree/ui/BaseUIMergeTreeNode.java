package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.BaseInternalTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalXmlTreeNode;

/**
 * View node of one merge tree node: it shows the version of its view's side (for the result, the
 * version taken, or ours until resolved) and the node's state.
 */
public class BaseUIMergeTreeNode extends UITreeNode {
    /**
     * The node is also the tree's user object, so selection code can read it back from the view
     * node.
     */
    private final BaseInternalTreeNode node;

    public BaseUIMergeTreeNode(BaseInternalTreeNode node) {
        this.node = node;
        setUserObject(node);
    }

    public State getState() {
        return node.getState();
    }

    @Override
    public String toString() {
        // Nodes that are not XML nodes have no sides, so they show the same text in every view.
        if (!(node instanceof InternalXmlTreeNode)) {
            return String.valueOf(node);
        }
        InternalXmlTreeNode xmlNode = (InternalXmlTreeNode) node;
        Object shown;
        switch (getMode()) {
            case THEIRS:
                shown = xmlNode.getTheirs();
                break;
            case RESULT:
                // An unresolved node shows ours in the result view until a version is taken.
                shown = xmlNode.isResolved() ? xmlNode.getMerged() : xmlNode.getOurs();
                break;
            default:
                shown = xmlNode.getOurs();
        }
        // A side that lacks this node gives null, which shows as an empty label.
        return shown == null ? "" : shown.toString();
    }
}
