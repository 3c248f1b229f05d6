/*
 * Renders one row per conference member with a platform icon, a name, and audio, video, hang-up
 * and aux icons, and turns taps on those icons into calls on an OnMemberClickListener. The
 * constructor and refreshData store the member list and re-read the meeting info from
 * ITCConference, and getMyView reads both to decide which icons show and which can be tapped. Each
 * tappable icon carries two view tags, an action type and the ITCMember, which onClick reads back
 * to pick the callback. The audio and hang-up icons get a click listener only when the meeting has
 * a chairman and isChairman() returns true.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMember;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：电视会议成员列表
 */
public class VcsMemberAdapter extends MyAdapter implements View.OnClickListener {
    /**
     * Action codes stored under R.id.tag_type on each tappable icon; onClick compares the tag
     * against them to choose onHangup, onAudio or onAux.
     */
    private static final int TYPE_HANG_UP = 0x00;
    private static final int TYPE_AUDIO = 0x01;
    private static final int TYPE_AUX = 0x02;
    private OnMemberClickListener onMemberClickListener;
    private List<ITCMember> mList = new ArrayList<>();
    /**
     * Snapshot of the meeting taken at construction and on each refreshData; getMyView reads it
     * for chairman state and the H239 setting, and skips the head, hang-up and aux updates when it
     * is null.
     */
    private ITCMeetingInfo mMeetingInfo;

    /**
     * The count handed to setCount comes from the same list that getMyView indexes by position, so
     * the two stay equal.
     */
    public VcsMemberAdapter(Context context, List<ITCMember> Members) {
        super(context);
        setCount(Members.size());
        this.mList = Members;
        mMeetingInfo = ITCConference.getInstance().getMeetingInfo();
    }

    /**
     * Stores the caller's list itself rather than a copy, and updates the count from its size
     * before asking for a redraw; the meeting info is read again so chairman state follows the
     * conference.
     */
    public void refreshData(List<ITCMember> mList) {
        setCount(mList.size());
        this.mList = mList;
        notifyDataSetChanged();
        mMeetingInfo = ITCConference.getInstance().getMeetingInfo();
    }

    /**
     * Reuses the holder stored under R.id.tag_view when a recycled row is passed in, so the
     * findViewById lookups run once per inflated row.
     */
    @Override
    public View getMyView(int position, View convertView, LayoutInflater mInflater) {
        ListItemView holder;
        if (convertView == null) {
            holder = new ListItemView();
            convertView = View.inflate(mContext, R.layout.list_item_member, null);
            holder.head = (ImageView) convertView.findViewById(R.id.list_item_memeber_iv_head);
            holder.platform = (ImageView) convertView.findViewById(R.id.list_item_memeber_iv_platform);
            holder.name = (TextView) convertView.findViewById(R.id.list_item_memeber_tv_name);
            holder.hang = (ImageView) convertView.findViewById(R.id.list_item_memeber_iv_hang);
            holder.audio = (ImageView) convertView.findViewById(R.id.list_item_memeber_iv_audio);
            holder.video = (ImageView) convertView.findViewById(R.id.list_item_memeber_iv_video);
            holder.aux = (ImageView) convertView.findViewById(R.id.list_item_memeber_iv_aux);
            convertView.setTag(R.id.tag_view, holder);
        } else {
            holder = (ListItemView) convertView.getTag(R.id.tag_view);
        }

        ITCMember member = mList.get(position);
        ITCEnums.Platform platform = member.getPlatform();
        int platform_icon;
        // Any platform other than the four checked here, including null, falls through to the iOS
        // icon.
        if (platform == ITCEnums.Platform.TERMINAL) {
            platform_icon = R.mipmap.member_platform_terminal;
        } else if (platform == ITCEnums.Platform.WINDOWS) {
            platform_icon = R.mipmap.member_platform_windows;
        } else if (platform == ITCEnums.Platform.MAC) {
            platform_icon = R.mipmap.member_platform_mac;

        } else if (platform == ITCEnums.Platform.ANDROID) {
            platform_icon = R.mipmap.member_platform_andorid;
        } else {
            platform_icon = R.mipmap.member_platform_ios;
        }
        holder.platform.setImageResource(platform_icon);
        holder.name.setText(member.getName());

        // True only when the meeting info exists, reports a chairman, and isChairman() returns
        // true; it decides the audio icon states and whether the hang-up icon appears.
        boolean isChairman;
        if (mMeetingInfo != null && mMeetingInfo.isHasChairman()) {
            isChairman = mMeetingInfo.isChairman();
        } else {
            isChairman = false;
        }

        // Picks one of five audio icons: for example, a closed microphone with isApplaySpeech()
        // true shows the apply icon only when isChairman is true, while a non-chairman always sees
        // one of the two disabled icons.
        int audio;
        if (member.isAudioOpen()) {
            if (isChairman) {
                audio = R.mipmap.member_audio_open;
            } else {
                audio = R.mipmap.member_audio_open_disable;
            }
        } else {
            if (isChairman) {
                if (member.isApplaySpeech()) {
                    audio = R.mipmap.member_audio_close_apply;
                } else {
                    audio = R.mipmap.member_audio_close;
                }
            } else {
                audio = R.mipmap.member_audio_close_disable;
            }
        }
        holder.audio.setImageResource(audio);
        // The type and member tags are set on every bind, so onClick reads the member for the
        // row's current position, not one left from a recycled row.
        holder.audio.setTag(R.id.tag_type, TYPE_AUDIO);
        holder.audio.setTag(R.id.tag_data, member);
        // The video icon only shows state; it gets no tags and no listener, so onClick never
        // receives it.
        int video;
        if (member.isVideoOpen()) {
            video = R.mipmap.member_video_open_disable;
        } else {
            video = R.mipmap.member_video_close_disable;
        }
        holder.video.setImageResource(video);
        if (mMeetingInfo != null) {
            // Compares the chairman's id with this member's id so that the chairman's row gets its
            // own head icon.
            if (mMeetingInfo.isHasChairman() && mMeetingInfo.getChairman_id() == member.getId()) {
                holder.head.setImageResource(R.mipmap.member_chairman);
            } else {
                holder.head.setImageResource(R.mipmap.member_normal);
            }
            // Clearing the audio listener in the else branch matters because rows are recycled: a
            // view once bound while chairman would otherwise keep firing onAudio.
            if (isChairman) {
                holder.audio.setOnClickListener(this);
                holder.hang.setTag(R.id.tag_type, TYPE_HANG_UP);
                holder.hang.setTag(R.id.tag_data, member);
                holder.hang.setVisibility(View.VISIBLE);
                holder.hang.setOnClickListener(this);
            } else {
                holder.audio.setOnClickListener(null);
                holder.hang.setVisibility(View.GONE);
            }
            // The aux icon is made visible and tappable only when isManuallySendH239() returns
            // false.
            if (!mMeetingInfo.isManuallySendH239()) {
                int aux;
                if (member.isAuxOpen()) {
                    aux = R.mipmap.member_aux_open;
                } else {
                    aux = R.mipmap.member_aux_close;
                }
                holder.aux.setImageResource(aux);
                holder.aux.setTag(R.id.tag_type, TYPE_AUX);
                holder.aux.setTag(R.id.tag_data, member);
                holder.aux.setVisibility(View.VISIBLE);
                holder.aux.setOnClickListener(this);
            }
        }
        return convertView;
    }

    /**
     * Each view given this listener has both tags set in getMyView before the listener is
     * attached, so the cast of tag_type to int finds a value; nothing happens when no listener is
     * registered.
     */
    @Override
    public void onClick(View v) {
        ITCMember member = (ITCMember) v.getTag(R.id.tag_data);
        int type = (int) v.getTag(R.id.tag_type);
        if (onMemberClickListener != null) {
            if (type == TYPE_HANG_UP) {
                onMemberClickListener.onHangup(member);
            } else if (type == TYPE_AUDIO) {
                onMemberClickListener.onAudio(member);
            } else if (type == TYPE_AUX) {
                onMemberClickListener.onAux(member);
            }
        }
    }

    /**
     * Callbacks fired from onClick, each receiving the member stored on the tapped icon.
     */
    public interface OnMemberClickListener {
        void onHangup(ITCMember member);

        void onAudio(ITCMember member);

        void onAux(ITCMember member);
    }

    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    /**
     * Holder that caches a row's child views, stored on the row under R.id.tag_view.
     */
    public final class ListItemView {
        public ImageView head;
        public ImageView platform;
        public TextView name;
        public ImageView hang;
        public ImageView audio;
        public ImageView video;
        public ImageView aux;
    }
}
