/*
 * Stand-in for the MultiType library (outside code; the served releases lack addItems, addItem
 * and registerList). Written from the app's callers: a RecyclerView adapter that binds each item
 * with the binder registered for its class.
 */
package me.drakeet.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<?> items = new ArrayList<>();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    private final List<ClassLinker<?>> linkers = new ArrayList<>();

    /**
     * Registering a class again appends another entry, and getItemViewType takes the first match,
     * so the earlier binder stays in use; the library removes the class's old binders before
     * adding the new one, so there the later registration wins.
     */
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        add(clazz, binder, null);
    }

    /**
     * Several binders for List items; the linker given to withClassLinker chooses among them.
     */
    public ListFlow registerList() {
        return new ListFlow();
    }

    public class ListFlow {
        private ItemViewBinder<?, ?>[] listBinders;

        public ListFlow to(@NonNull ItemViewBinder<?, ?>... binders) {
            listBinders = binders;
            return this;
        }

        public void withClassLinker(@NonNull ClassLinker<List> linker) {
            for (ItemViewBinder<?, ?> binder : listBinders) {
                add(List.class, binder, linker);
            }
        }
    }

    private void add(Class<?> clazz, ItemViewBinder<?, ?> binder, ClassLinker<?> linker) {
        binder.adapter = this;
        classes.add(clazz);
        binders.add(binder);
        linkers.add(linker);
    }

    public void setItems(@NonNull List<?> items) {
        this.items = items;
    }

    @NonNull
    public List<?> getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public void addItems(@NonNull List<?> more) {
        List<Object> all = new ArrayList<>(items);
        all.addAll(more);
        items = all;
    }

    public void addItem(int index, Object item) {
        List<Object> all = new ArrayList<>(items);
        all.add(index, item);
        items = all;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int first = classes.indexOf(item.getClass());
        if (first < 0) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isAssignableFrom(item.getClass())) {
                    first = i;
                    break;
                }
            }
        }
        if (first < 0) {
            // An item with no binder gives IllegalStateException in this stub; the library throws
            // its own BinderNotFoundException.
            throw new IllegalStateException("No binder registered for " + item.getClass().getName());
        }
        ClassLinker<Object> linker = (ClassLinker<Object>) linkers.get(first);
        if (linker == null) {
            return first;
        }
        Class<?> chosen = linker.index(position, item);
        for (int i = first; i < classes.size() && classes.get(i) == classes.get(first); i++) {
            if (binders.get(i).getClass() == chosen) {
                return i;
            }
        }
        throw new IllegalStateException("No binder " + chosen + " registered for " + item.getClass().getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ItemViewBinder<Object, RecyclerView.ViewHolder> binder =
                (ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType());
        binder.onBindViewHolder(holder, items.get(position), payloads);
    }
}
