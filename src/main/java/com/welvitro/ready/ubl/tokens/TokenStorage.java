/*
 * Loads, saves, removes and checks one stored token, with locking and last-access time.
 */
package com.welvitro.ready.ubl.tokens;

import java.nio.file.attribute.FileTime;

public interface TokenStorage<T extends Token, P> {
    T load();
    T load(P parameter);
    boolean save(T token);
    boolean remove();
    void removeEmpty();
    boolean isExists();
    void lock(boolean exclusiveLock);
    void unlock();
    FileTime getLastAccessTime();
}
