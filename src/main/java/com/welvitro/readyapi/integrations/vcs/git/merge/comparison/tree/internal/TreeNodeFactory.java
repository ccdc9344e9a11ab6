package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;

/**
 * Makes the merge tree nodes for one kind of compared element, and their view nodes.
 */
public interface TreeNodeFactory<InternalTreeNodeType extends BaseInternalTreeNode, ComparableElementType> {
    /**
     * Arguments follow the node's order of ours, theirs, base and result. A side without the
     * element is passed as null.
     */
    InternalTreeNodeType createInternal(ComparableElementType ours, ComparableElementType theirs, ComparableElementType base,
            ComparableElementType result, State state);

    BaseUIMergeTreeNode createUI(BaseInternalTreeNode node);
}
