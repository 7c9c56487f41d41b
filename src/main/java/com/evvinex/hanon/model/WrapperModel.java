package com.evvinex.hanon.model;

import java.util.List;

/**
 * One page of a list: the items, the cursor of the next page and whether there is one.
 */
public class WrapperModel<T> {

    List<T> list;
    String nextCursor;
    boolean hasNext;

    public List<T> getList() {
        return list;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
