/*
 * Builds a three-way comparison tree from our, their and base elements. compareLists aligns three
 * lists with a ListDiff and wraps each aligned triple in an internal node made by the factory. It
 * appends that node under the parent, then calls processNewElement so the subclass can descend
 * into the node's own children. compareMaps runs compareLists once per key found in any of the
 * three keyed maps. A CONFLICT state that survives determineRealState sets a flag that
 * hasConflicts reports and nothing clears. fillNewRoot later copies the finished internal tree
 * into UI nodes.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.BaseInternalTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.TreeNodeFactory;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.UITreeNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

import javax.annotation.Nullable;

public abstract class AbstractComparator<InternalTreeNodeType extends BaseInternalTreeNode, ComparableElementType> {
    private final TreeNodeFactory<InternalTreeNodeType, ComparableElementType> factory;
    /**
     * Only ever set to true, so it holds for every comparison this instance has run.
     */
    private boolean conflicts = false;

    protected AbstractComparator(TreeNodeFactory<InternalTreeNodeType, ComparableElementType> factory) {
        this.factory = factory;
    }

    protected void compareLists(
            List<ComparableElementType> ours,
            List<ComparableElementType> theirs,
            List<ComparableElementType> base,
            ComparableElementType result,
            BaseInternalTreeNode parent,
            boolean patience) {

        // Each DiffElement holds one index into ours, theirs and base; a negative index marks the
        // element as absent on that side and becomes null below.
        DiffElement[] elements = new ListDiff<>(ours, theirs, base, patience).getEqualElementsMap();
        for (DiffElement element : elements) {
            ComparableElementType oursElement = getTreeNodeFromList(ours, element.left);
            ComparableElementType theirsElement = getTreeNodeFromList(theirs, element.right);
            ComparableElementType baseElement = getTreeNodeFromList(base, element.base);
            // The subclass may replace the raw diff state using the parent's state before the
            // state is recorded or counted as a conflict.
            State state = determineRealState(element.state, parent);
            conflicts = conflicts || state == State.CONFLICT;
            BaseInternalTreeNode child = factory.createInternal(oursElement, theirsElement, baseElement, result, state);
            // Inserting at the current child count appends, so children keep the diff's order
            // across repeated calls on the same parent.
            parent.insert(child, parent.getChildren().size());
            // Recursion happens here: the subclass compares the new node's children before the
            // next sibling is created, so the tree is built depth-first.
            processNewElement((InternalTreeNodeType) child);
        }
    }

    protected abstract Comparator<String> getElementKeyComparator();

    protected void compareMaps(
            BaseInternalTreeNode parent,
            SortedMap<String, List<ComparableElementType>> ours,
            SortedMap<String, List<ComparableElementType>> theirs,
            SortedMap<String, List<ComparableElementType>> base,
            ComparableElementType result,
            boolean patience) {

        // The TreeSet merges keys from all three maps and drops duplicates. A key present in only
        // one map is compared against empty lists on the other sides.
        Set<String> keySet = new TreeSet<>(getElementKeyComparator());
        keySet.addAll(base.keySet());
        keySet.addAll(ours.keySet());
        keySet.addAll(theirs.keySet());
        for (String key : keySet) {
            List<ComparableElementType> listOurs = ours.getOrDefault(key, Collections.emptyList());
            List<ComparableElementType> listTheirs = theirs.getOrDefault(key, Collections.emptyList());
            List<ComparableElementType> listBase = base.getOrDefault(key, Collections.emptyList());
            compareLists(listOurs, listTheirs, listBase, result, parent, patience);
        }
    }

    @Nullable
    protected ComparableElementType getTreeNodeFromList(List<ComparableElementType> list, int index) {
        if (index < 0) {
            return null;
        } else {
            return list.get(index);
        }
    }

    /**
     * Walks the internal tree recursively and inserts each UI node at the same index i as its
     * source, so both trees have the same shape and order.
     */
    protected void fillNewRoot(UITreeNode parent, BaseInternalTreeNode treeNode) {
        for (int i = 0; i < treeNode.getChildCount(); i++) {
            BaseInternalTreeNode child = (BaseInternalTreeNode) treeNode.getChildAt(i);
            BaseUIMergeTreeNode newTree = factory.createUI(child);
            parent.insert(newTree, i);
            fillNewRoot(newTree, child);
        }
    }

    protected abstract State determineRealState(State state, BaseInternalTreeNode parent);

    protected abstract void processNewElement(InternalTreeNodeType newElement);

    public abstract void compare();

    public abstract void autoMerge();

    public boolean hasConflicts() {
        return conflicts;
    }
}
