/*
 * Three-way compares project configurations as XML trees and shows the outcome as Swing tree
 * models. compare converts ours, theirs and base into ConfigTreeNode trees and builds a new
 * InternalRoot. processNewElement then recurses through each node's child groups. compare must run
 * before autoMerge or any model getter, because those read root. Each getter builds a fresh UI
 * tree over the same internal root, one per view mode.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.BaseInternalTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.ConfigTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalRoot;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalXmlTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.XmlTreeNodeFactory;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.RootUITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.UITreeNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.apache.xmlbeans.XmlObject;

public class XmlComparator extends AbstractComparator<InternalXmlTreeNode, ConfigTreeNode> {
    private final ProjectConfig ours;
    private final ProjectConfig theirs;
    private final ProjectConfig base;
    private final SoapuiProjectDocumentConfig document;
    /**
     * Null until compare runs; replaced on every call to compare.
     */
    private InternalRoot root;

    public XmlComparator(ProjectConfig ours, ProjectConfig theirs, ProjectConfig base, SoapuiProjectDocumentConfig document) {
        super(XmlTreeNodeFactory.instance());
        this.ours = ours;
        this.theirs = theirs;
        this.base = base;
        this.document = document;
    }

    @Override
    public void compare() {
        root = new InternalRoot();
        ConfigTreeNode oursTree = toTreeNode(ours);
        ConfigTreeNode theirsTree = toTreeNode(theirs);
        ConfigTreeNode baseTree = toTreeNode(base);
        // Singleton lists make the three project roots align as one element under root; the result
        // tree is converted from the document.
        compareLists(
                Collections.singletonList(oursTree),
                Collections.singletonList(theirsTree),
                Collections.singletonList(baseTree),
                ConfigTreeNode.convertXmlObjectToTree((XmlObject) document, 1, "", null),
                root, false);
    }

    @Override
    public void autoMerge() {
        // Requires compare to have run first; otherwise root is null and this throws
        // NullPointerException.
        root.fillResult(true);
    }

    public DefaultTreeModel getLeftTreeModel() {
        return buildTreeModel(new RootUITreeNode(root, UITreeNode.Mode.OURS));
    }

    public DefaultTreeModel getRightTreeModel() {
        return buildTreeModel(new RootUITreeNode(root, UITreeNode.Mode.THEIRS));
    }

    public DefaultTreeModel getResultTreeModel() {
        return buildTreeModel(new RootUITreeNode(root, UITreeNode.Mode.RESULT));
    }

    @Override
    protected State determineRealState(State state, BaseInternalTreeNode parent) {
        // A conflicting child of a node removed on one side takes the parent's removal state.
        // Example: parent REMOVED_OURS and child CONFLICT give a child REMOVED_OURS, so
        // hasConflicts stays false for edits inside a deleted subtree.
        if (state == State.CONFLICT) {
            if (parent.getState() == State.REMOVED_OURS || parent.getState() == State.REMOVED_THEIRS) {
                state = parent.getState();
            }
        }
        return state;
    }

    private DefaultTreeModel buildTreeModel(RootUITreeNode newRoot) {
        // Builds new UI nodes on each call, so repeated getter calls return independent models.
        fillNewRoot(newRoot, root);
        return new DefaultTreeModel(newRoot);
    }

    @Override
    protected Comparator<String> getElementKeyComparator() {
        // Natural String ordering, which keeps child keys in lexicographic order.
        return new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        };
    }

    @Override
    protected void processNewElement(InternalXmlTreeNode newElement) {
        ConfigTreeNode ours = newElement.getOurs();
        ConfigTreeNode theirs = newElement.getTheirs();
        ConfigTreeNode base = newElement.getBase();
        // The three groups are compared in turn and appended to the same node, so children are
        // ordered by group and then by key. An absent side uses an empty map, so all its children
        // count as absent. Only the multi group uses patience alignment.
        compareMaps(newElement,
                ours == null ? Collections.<String, List<ConfigTreeNode>>emptySortedMap() : ours.getSimpleChildren(),
                theirs == null ? Collections.<String, List<ConfigTreeNode>>emptySortedMap() : theirs.getSimpleChildren(),
                base == null ? Collections.<String, List<ConfigTreeNode>>emptySortedMap() : base.getSimpleChildren(),
                newElement.getResult(), false);
        compareMaps(newElement,
                ours == null ? Collections.<String, List<ConfigTreeNode>>emptySortedMap() : ours.getSingleChildren(),
                theirs == null ? Collections.<String, List<ConfigTreeNode>>emptySortedMap() : theirs.getSingleChildren(),
                base == null ? Collections.<String, List<ConfigTreeNode>>emptySortedMap() : base.getSingleChildren(),
                newElement.getResult(), false);
        compareMaps(newElement,
                ours == null ? Collections.<String, List<ConfigTreeNode>>emptySortedMap() : ours.getMultiChildren(),
                theirs == null ? Collections.<String, List<ConfigTreeNode>>emptySortedMap() : theirs.getMultiChildren(),
                base == null ? Collections.<String, List<ConfigTreeNode>>emptySortedMap() : base.getMultiChildren(),
                newElement.getResult(), true);
    }

    private ConfigTreeNode toTreeNode(ProjectConfig config) {
        // Every project root is converted with the same element name, so the three roots compare
        // under one key.
        return ConfigTreeNode.convertXmlObjectToTree((XmlObject) config, 1, "SoapuiProject", null);
    }
}
