package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters. The count is the value last given to setCount; subclasses build
 * their rows in getMyView.
 */
public abstract class MyAdapter extends BaseAdapter {
    protected Context mContext;
    private int mCount;

    public MyAdapter(Context context) {
        mContext = context;
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, LayoutInflater.from(mContext));
    }

    public abstract View getMyView(int position, View convertView, LayoutInflater inflater);
}
