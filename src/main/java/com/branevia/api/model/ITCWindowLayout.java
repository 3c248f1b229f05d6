/*
 * Keeps the state of one video window: its id, the member and stream type shown in it, its
 * on-screen position, and the Android views and hardware decoder that render it. setPosition and
 * setRl each apply the position to the RelativeLayout once both are present, so either may be
 * called first. setName and setTextView also act on the label view; the other view setters only
 * store references.
 */
package com.branevia.api.model;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.api.media.AvcDecode;
import com.branevia.api.media.opengles.GLFrameSurface;

/**
 * 窗口视图
 */
public class ITCWindowLayout {

    /**
     * 窗口ID
     */
    private int win_id;

    /**
     * 会议成员ID
     */
    private long member_id = -1;

    /**
     * 名字
     */
    private String name;

    /**
     * 视频数据类型
     */
    private ITCEnums.VideoStreamType type = ITCEnums.VideoStreamType.UNKNOWN;

    /**
     * 窗口位置
     */
    private ITCWindowPosition position;

    /**
     * 关联的RL
     */
    private RelativeLayout rl;

    /**
     * 关联的 GLSFV
     */
    private GLFrameSurface glSurface;

    /**
     * 关联的SV
     */
    private SurfaceView surfaceView;

    /**
     * 关联的TextureView
     */
    private TextureView textureView;

    /**
     * 硬解码
     */
    private AvcDecode avcDecode;

    /**
     * 名字文本
     */
    private TextView textView;

    /**
     * 麦克风样式
     */
    private ImageView iv;

    /**
     * 麦克风状态
     */
    private ImageView mute;

    /**
     * 是否硬件解码
     */
    private boolean isHardware = false;

    /**
     * 是否显示视频
     */
    private boolean isShowVideo = false;

    public int getWin_id() {
        return win_id;
    }

    public void setWin_id(int win_id) {
        this.win_id = win_id;
    }

    public long getMember_id() {
        return member_id;
    }

    /**
     * Defaults to -1 until a member is set.
     */
    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Requires setTextView to have been called first. With a null textView this throws
     * NullPointerException after the name field has already been updated.
     */
    public void setName(String name) {
        this.name = name;
        textView.setText(name);
    }

    public ITCEnums.VideoStreamType getType() {
        return type;
    }

    public void setType(ITCEnums.VideoStreamType type) {
        this.type = type;
    }

    public ITCWindowPosition getPosition() {
        return position;
    }

    public void setPosition(ITCWindowPosition position) {
        this.position = position;
        if (rl != null) {
            setRlPosition(position);
        }
    }

    public RelativeLayout getRl() {
        return rl;
    }

    public void setRl(RelativeLayout rl) {
        this.rl = rl;
        if (position != null) {
            setRlPosition(position);
        }
    }

    /**
     * Moves the layout by setting its x and y, then replaces its layout parameters with fresh
     * RelativeLayout.LayoutParams of the window width and height, which drops any rules or margins
     * the old parameters had. It then requests a redraw. Because it changes views, Android
     * requires it to run on the UI thread.
     */
    private void setRlPosition(ITCWindowPosition position) {
        if (position != null) {
            rl.setX(position.getX());
            rl.setY(position.getY());
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(position.getWidth(), position.getHeight());
            rl.setLayoutParams(params);
            rl.refreshDrawableState();
            rl.invalidate();
        }
    }

    public GLFrameSurface getGlSurface() {
        return glSurface;
    }

    public void setGlSurface(GLFrameSurface glSurface) {
        this.glSurface = glSurface;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public AvcDecode getAvcDecode() {
        return avcDecode;
    }

    /**
     * Setting a decoder marks the window as hardware decoded, even when the argument is null. No
     * method clears isHardware again.
     */
    public void setAvcDecode(AvcDecode avcDecode) {
        this.avcDecode = avcDecode;
        isHardware = true;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        // Moves the name label to the top of its parent's child order, so it is drawn over its
        // siblings.
        textView.bringToFront();
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public ImageView getMute() {
        return mute;
    }

    public void setMute(ImageView mute) {
        this.mute = mute;
    }

    public boolean isHardware() {
        return isHardware;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }

    @Override
    public String toString() {
        // Returns an empty string until a position is set. Otherwise it returns the window id
        // followed by the position's own text on a new line.
        return position != null ? ("win_id=" + win_id + "\n" + position.toString()) : "";
    }
}
