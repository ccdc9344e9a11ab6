package com.welvitro.servicev.model.virt.merge;

import java.util.List;

/**
 * The changes a merge of virt actions makes, one readable line each, as shown before or after the
 * merge.
 */
public class MergeInfo {
    /**
     * An unmodifiable copy, so later changes to the caller's list do not reach the merge info; a
     * null list or a null entry throws.
     */
    private final List<String> changes;

    public MergeInfo(List<String> changes) {
        this.changes = List.copyOf(changes);
    }

    public List<String> getChanges() {
        return changes;
    }
}
