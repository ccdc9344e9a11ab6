/*
 * Shared stateless TreeNodeFactory for configuration elements: createInternal wraps the four
 * ConfigTreeNode versions and the state in an InternalXmlTreeNode, and createUI wraps any internal
 * node in a plain BaseUIMergeTreeNode.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;

public class XmlTreeNodeFactory implements TreeNodeFactory<InternalXmlTreeNode, ConfigTreeNode> {
    private static final XmlTreeNodeFactory INSTANCE = new XmlTreeNodeFactory();

    public static XmlTreeNodeFactory instance() {
        return INSTANCE;
    }

    @Override
    public InternalXmlTreeNode createInternal(ConfigTreeNode ours, ConfigTreeNode theirs, ConfigTreeNode base, ConfigTreeNode result,
            State state) {
        // The arguments go through in the same ours, theirs, base, result order, and a null stays
        // null for a side that lacks the element.
        return new InternalXmlTreeNode(ours, theirs, base, result, state);
    }

    @Override
    public BaseUIMergeTreeNode createUI(BaseInternalTreeNode node) {
        return new BaseUIMergeTreeNode(node);
    }
}
