/*
 * Pages a ViewPager over a list of views built by the caller, adding a page's view to the
 * container when the page is instantiated and removing it when the page is destroyed.
 */
package com.branevia.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ChatEmojiAdapter extends PagerAdapter {
    private List<View> mViewList;

    public ChatEmojiAdapter(List<View> list) {
        this.mViewList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        if (mViewList == null) {
            return 0;
        } else {
            return mViewList.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
