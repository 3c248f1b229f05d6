package com.branevia.components.date.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *滚轮视图适配器
 */

public interface WheelViewAdapter {
	
    //获取视图
    public View getItem(int index, View convertView, ViewGroup parent);
    
    //获取项目数
    public int getItemsCount();
    
    //获取空白
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    //注册个数据观测
    public void registerDataSetObserver(DataSetObserver observer);
    
    //注销数据观测
    public void unregisterDataSetObserver(DataSetObserver observer);
    
}
