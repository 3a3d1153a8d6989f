package com.beltetor.library.analyze.ads;

import java.util.LinkedList;

/**
 * A queue that keeps only the last {@code limit} elements: offering one more drops the oldest.
 * get(0) is the oldest element kept.
 */
public class LimitQueue<E> {
    private final int limit;
    private final LinkedList<E> queue = new LinkedList<>();

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public boolean offer(E e) {
        if (queue.size() >= limit) {
            queue.poll();
        }
        return queue.offer(e);
    }

    public int size() {
        return queue.size();
    }

    public E get(int position) {
        return queue.get(position);
    }

    public void clear() {
        queue.clear();
    }
}
