package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

/**
 * Three-way state of one element: kept as it is, added, removed or changed on one side, or changed
 * differently on both.
 */
public enum State {
    /**
     * Automatic merge leaves only CONFLICT unresolved; every *_THEIRS state takes theirs.
     */
    SAVED, ADDED_OURS, ADDED_THEIRS, REMOVED_OURS, REMOVED_THEIRS, CHANGED_OURS, CHANGED_THEIRS, CONFLICT
}
