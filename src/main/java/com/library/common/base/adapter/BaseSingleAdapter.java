/*
 * Thin base over BaseQuickAdapter for rows that share one layout. Both constructors pass the
 * layout on, the second also passes the starting data, and subclasses bind each row in convert.
 * Redeclaring convert as abstract forces every subclass to implement it.
 */
package com.library.common.base.adapter;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Adapter for a list of one item type, one layout per row.
 */
public abstract class BaseSingleAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public BaseSingleAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public BaseSingleAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected abstract void convert(VH holder, T item);
}
