/*
 * Lists expressions as image rows and reports taps to an OnChatExpressionClickListener. The
 * constructor and refreshData replace the row count and the list together. getMyView draws each
 * expression's image and stores the expression on its row, and onClick passes the stored
 * expression to the listener when one is set.
 */
package com.branevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.branevia.api.model.ITCExpression;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;

public class ChatExpressionAdapter extends MyAdapter implements View.OnClickListener {
    private List<ITCExpression> mList = new ArrayList<>();

    public ChatExpressionAdapter(Context context, List<ITCExpression> list) {
        super(context);
        setCount(list.size());
        this.mList = list;
    }

    public void refreshData(List<ITCExpression> list) {
        setCount(list.size());
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView,
                          LayoutInflater inflater) {
        ListItemView view;
        if (convertView == null) {
            view = new ListItemView();
            convertView = View.inflate(mContext, R.layout.list_item_expression, null);
            view.emoji = convertView.findViewById(R.id.list_item_iv_emoji);
            // The holder uses R.id.tag_view so it stays separate from the expression that is later
            // put under R.id.tag_data.
            convertView.setTag(R.id.tag_view, view);
        } else {
            view = (ListItemView) convertView.getTag(R.id.tag_view);
        }
        ITCExpression expression = mList.get(position);
        // isRemove decides the image source: true shows getBitmap, false shows getPng.
        Bitmap bitmap = expression.isRemove() ? expression.getBitmap() : expression.getPng();
        view.emoji.setImageBitmap(bitmap);
        convertView.setTag(R.id.tag_data, expression);
        // The listener is set on every bind, recycled rows included, so each row's click reads
        // whichever expression was bound to it last.
        convertView.setOnClickListener(this);
        return convertView;
    }

    public final class ListItemView {
        public ImageView emoji;
    }

    private OnChatExpressionClickListener onChatExpressionClickListener;

    @Override
    public void onClick(View v) {
        ITCExpression expression = (ITCExpression) v.getTag(R.id.tag_data);
        if (onChatExpressionClickListener != null) {
            onChatExpressionClickListener.onChatExpressionClick(expression);
        }
    }

    public interface OnChatExpressionClickListener {
        void onChatExpressionClick(ITCExpression expression);
    }

    public void setOnChatExpressionClickListener(OnChatExpressionClickListener listener) {
        onChatExpressionClickListener = listener;
    }
}
