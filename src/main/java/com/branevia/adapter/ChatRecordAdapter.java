/*
 * Renders chat messages as a sender name and a message body in which tokens made of "<em" plus
 * three digits and ">" are replaced by expression images. The expression list is fetched once from
 * ITCConference when the adapter is built. getMyView turns each message into a SpannableString
 * through getExpressionString, which compiles the pattern and hands off to the recursive
 * dealExpression. Messages can be replaced all at once or appended one at a time.
 */
package com.branevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCChatMessage;
import com.branevia.api.model.ITCExpression;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天界面展示adapter
 */
public class ChatRecordAdapter extends MyAdapter {
    private List<ITCChatMessage> mList = new ArrayList<>();
    /**
     * Set from the constructor argument; getMyView and dealExpression use this field to inflate
     * rows and build image spans.
     */
    private Context mContext;
    private List<ITCExpression> mExpressions;

    public ChatRecordAdapter(Context context, List<ITCChatMessage> list) {
        super(context);
        mContext = context;
        setCount(list.size());
        // Read only here, so expressions added later are not seen by this adapter.
        mExpressions = ITCConference.getInstance().listExpressions();
        this.mList = list;
    }

    /**
     * 刷新列表
     *
     * @param list
     */
    public void refreshData(List<ITCChatMessage> list) {
        setCount(list.size());
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 刷新列表
     *
     * @param message
     */
    public void refreshData(ITCChatMessage message) {
        // Appends to the same list object held in mList, which is the list the caller last passed
        // in, and then recounts the rows.
        mList.add(message);
        setCount(mList.size());
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView, LayoutInflater inflater) {
        ListItemView view;
        if (convertView == null) {
            view = new ListItemView();
            convertView = View.inflate(mContext, R.layout.list_item_chat_record, null);
            view.name = (TextView) convertView.findViewById(R.id.list_item_tv_chat_name);
            view.content = (TextView) convertView.findViewById(R.id.list_item_tv_chat_content);
            convertView.setTag(R.id.tag_view, view);
        } else {
            view = (ListItemView) convertView.getTag(R.id.tag_view);
        }
        ITCChatMessage message = mList.get(position);
        // A colon is appended to the sender name, so "Host" is displayed as "Host:".
        view.name.setText(message.getName() + ":");
        String originText = message.getContent();
        String reg = "<em[0-9]{3}>";
        SpannableString charSequence = getExpressionString(mContext, originText, reg);
        view.content.setText(charSequence);
        return convertView;
    }

    /**
     * 处理content中的表情
     *
     * @param context
     * @param sp
     * @param pattern
     * @param start
     */
    private void dealExpression(Context context, SpannableString sp, Pattern pattern, int start) {
        Matcher matcher = pattern.matcher(sp);
        // Example: in "hi<em001>x<em002>" the first token spans 2 to 9. Once its span is set, the
        // method recurses with start 9. A fresh matcher there skips the token at 2 and sets a span
        // from 10 to 17, which is the end of the text, so no further recursion happens.
        while (matcher.find()) {
            String key = matcher.group();
            // 匹配位置在起始位置之前,跳过
            if (matcher.start() < start) {
                continue;
            }
            // 表情为空
            if (mExpressions.isEmpty()) {
                continue;
            }
            boolean isContain = false;
            // A token is compared exactly with getReg, so a case variant that the case-insensitive
            // pattern matches gets no image unless getReg spells it the same way. Tokens with no
            // match stay as text, and the scan moves on to the next one.
            for (ITCExpression expression : mExpressions) {
                if (key.equals(expression.getReg())) {
                    isContain = true;
                    Bitmap bitmap = expression.getPng();
                    ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                    // 指定下标
                    int end = matcher.start() + key.length();
                    sp.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (end < sp.length()) {
                        //截取起始位置递归调用
                        dealExpression(context, sp, pattern, end);
                    }
                    break;
                }
            }
            // 已找到并处理,剩余部分由递归完成
            if (isContain) {
                return;
            }
        }
    }

    /**
     * 根据正则表达式过滤 chat content 中的表情
     *
     * @param context
     * @param spannableString
     * @param reg
     * @return
     */
    private SpannableString getExpressionString(Context context, String spannableString, String reg) {
        SpannableString sp = new SpannableString(spannableString);
        Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        dealExpression(context, sp, pattern, 0);
        return sp;
    }

    private final class ListItemView {
        public TextView name; // 名称
        public TextView content; // 消息
    }
}
