/*
 * Reports a tapped item together with the list type it came from.
 */
package com.alrelor.adapter;

import com.alrelor.util.YTType;

public interface OnItemClickListener<T> {
    void onItemClick(T item, YTType type);
}
