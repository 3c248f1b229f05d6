/*
 * Shows an expandable directory of enterprises and their members in one list. Each VcsMember wraps
 * either an ITCEnterprise or an ITCEnterpriseMember. getItemViewType takes the row kind from the
 * VcsMember, and getMyView builds a folder row or a member row to match. Each clickable view
 * carries a type tag and the VcsMember, so onClick can report what was tapped. The expanded state
 * and the selection come from the wrapped objects' isOpen and isSelected; this adapter only draws
 * them.
 */
package com.branevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.components.CircularImage;
import com.branevia.conference.phone.R;
import com.branevia.model.VcsMember;

import java.util.List;

/**
 * 企业目录、成员 Adapter
 */
public class EnterpriseMemberAdapter extends MyAdapter implements View.OnClickListener {
    public final static int VIEW_TYPE_ENTERPRISE_ITEM = 0;
    public final static int VIEW_TYPE_ENTERPRISE_CHECK = 1;
    public final static int VIEW_TYPE_MEMBER_ITEM = 2;
    private Context mContext;
    private List<VcsMember> mList;
    /**
     * Chosen at construction, and it changes only the format of the folder caption.
     */
    private boolean mIsSupportSearch; // 是否支持搜索

    public EnterpriseMemberAdapter(Context context, List<VcsMember> list, boolean isSupportSearch) {
        super(context);
        mContext = context;
        mList = list;
        mIsSupportSearch = isSupportSearch;
        setCount(list.size());
    }

    public void refreshData(List<VcsMember> list) {
        setCount(list.size());
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts exist: folder rows and member rows. The count covers every type value
        // up to VIEW_TYPE_MEMBER_ITEM, as getItemViewType returns the row kind directly.
        return VIEW_TYPE_MEMBER_ITEM + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Recycled rows are matched by this value, and the holder casts in getMyView depend on
        // that match.
        return mList.get(position).getType();
    }

    @Override
    public View getMyView(int position, View convertView, LayoutInflater inflater) {
        MemberItemView mData;
        EnterpriseItemView eData;
        VcsMember vcsMember = mList.get(position);
        ITCEnterprise enterprise = vcsMember.getEnterprise();
        ITCEnterpriseMember member = vcsMember.getMember();
        // Only VIEW_TYPE_ENTERPRISE_ITEM takes the folder branch; any other type value is drawn as
        // a member row.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_ENTERPRISE_ITEM) { // 企业目录
            if (convertView == null) {
                eData = new EnterpriseItemView();
                convertView = View.inflate(mContext, R.layout.list_item_fold, null);
                eData.check = convertView.findViewById(R.id.list_item_fold_iv_check);
                eData.content = convertView.findViewById(R.id.list_item_fold_tv_content);
                eData.arrow = convertView.findViewById(R.id.list_item_fold_iv_arrow);
                convertView.setTag(R.id.tag_view, eData);
            } else {
                eData = (EnterpriseItemView) convertView.getTag(R.id.tag_view);
            }
            // The check box carries VIEW_TYPE_ENTERPRISE_CHECK while the row carries
            // VIEW_TYPE_ENTERPRISE_ITEM, so the listener can tell a selection tap from a tap on
            // the folder row.
            eData.check.setTag(R.id.tag_type, VIEW_TYPE_ENTERPRISE_CHECK);
            eData.check.setTag(R.id.tag_data, vcsMember);
            eData.check.setImageResource(enterprise.isSelected() ? R.mipmap.check_s : R.mipmap.check);
            eData.check.setOnClickListener(this);
            // With search, the caption shows online over total: a folder "Sales" with 3 of 10
            // online reads "Sales (3/10)". Without search, the same folder reads "Sales(10)".
            if (mIsSupportSearch) {
                eData.content.setText(enterprise.getName() + " (" + enterprise.getOnline() + "/" + enterprise.getNumber() + ")");
            } else {
                eData.content.setText(enterprise.getName() + "(" + enterprise.getNumber() + ")");
            }
            eData.arrow.setImageResource(enterprise.isOpen() ? R.mipmap.arrow_down : R.mipmap.arrow_right);
            convertView.setTag(R.id.tag_data, vcsMember);
            convertView.setTag(R.id.tag_type, VIEW_TYPE_ENTERPRISE_ITEM);
            convertView.setOnClickListener(this);
        } else { // 成员
            if (convertView == null) {
                mData = new MemberItemView();
                convertView = View.inflate(mContext, R.layout.list_item_avatar_content_avatar, null);
                mData.check = convertView.findViewById(R.id.list_item_aca_ci_check);
                // The visibility and the left margin, taken from ITCTools.dip2px(mContext, 20),
                // are set only at inflation and stay on recycled member rows.
                mData.check.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mData.check.getLayoutParams();
                layoutParams.setMargins(ITCTools.dip2px(mContext, 20), 0, 0, 0);
                mData.check.setImageResource(member.isSelected() ? R.mipmap.check_s : R.mipmap.check);
                mData.check.setLayoutParams(layoutParams);
                mData.avatar = convertView.findViewById(R.id.list_item_aca_ci_avatar);
                mData.name = convertView.findViewById(R.id.list_item_aca_tv_content);
                convertView.setTag(R.id.tag_view, mData);
            } else {
                mData = (MemberItemView) convertView.getTag(R.id.tag_view);
            }
            // Reapplied on every bind because a recycled row may still show the previous member's
            // check state.
            mData.check.setImageResource(member.isSelected() ? R.mipmap.check_s : R.mipmap.check);
            Bitmap bitmap = member.getBitmap();
            // Members without a bitmap fall back to the default head image.
            if (bitmap == null) {
                mData.avatar.setImageResource(R.mipmap.head);
            } else {
                mData.avatar.setImageBitmap(bitmap);
            }
            mData.name.setText(member.getNickname());
            convertView.setTag(R.id.tag_type, VIEW_TYPE_MEMBER_ITEM);
            convertView.setTag(R.id.tag_data, vcsMember);
            // Member rows register a click only on the whole row, so they report
            // VIEW_TYPE_MEMBER_ITEM.
            convertView.setOnClickListener(this);
        }
        return convertView;
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public void onClick(View v) {
        // Without a listener, the tags are not read at all.
        if (onItemClickListener == null) {
            return;
        }
        int type = (int) v.getTag(R.id.tag_type);
        VcsMember member = (VcsMember) v.getTag(R.id.tag_data);
        onItemClickListener.onItemClick(type, member);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int type, VcsMember member);
    }

    public final class EnterpriseItemView {
        private ImageView check; // 选择框
        private TextView content; // 名称
        private ImageView arrow; // 箭头
    }

    public final class MemberItemView {
        private ImageView check; // 选择框
        private CircularImage avatar; // 头像
        private TextView name; // 名称
    }
}
