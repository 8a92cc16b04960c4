package com.talnemex.mvp;

/**
 * Something that can be attached to a target. Declared in Java so that implementations may take
 * the target either as nullable or as non-null.
 */
public interface CanAttach<T> {
    void attach(T target);
}
