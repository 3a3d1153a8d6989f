package me.drakeet.multitype;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Links a {@linkplain List} item to a binder chosen by the class of its first element.
 */
public abstract class ListClassLinker implements ClassLinker<List> {

  @SuppressWarnings("unchecked")
  @Override public Class<? extends ItemViewBinder<List, ?>> index(int position, @NonNull List list) {
    // An empty list makes get(0) throw, and a null first element throws on getClass(); only the
    // first element's class picks the binder.
    return (Class<? extends ItemViewBinder<List, ?>>) index(
        position, list.get(0).getClass()
    );
  }

  /**
   * Subclasses map an element class to a binder class.
   */
  protected abstract Class<? extends ItemViewBinder> index(
      int position, @NonNull Class itemClass
  );
}
