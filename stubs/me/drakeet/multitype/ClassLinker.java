/*
 * Stand-in for the MultiType library (outside code), written from the app's callers: picks the
 * binder class for an item that several binders are registered for.
 */
package me.drakeet.multitype;

import android.support.annotation.NonNull;

public interface ClassLinker<T> {
    Class<? extends ItemViewBinder<T, ?>> index(int position, @NonNull T t);
}
