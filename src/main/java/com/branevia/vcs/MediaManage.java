/*
 * Connects the activity's local video window and four remote video windows to the conference media
 * engine, then places the remote windows on screen each time the meeting layout changes.
 * initWindowLayout gathers each window's views into an ITCWindowView holder and passes the five
 * holders to the conference. updateLayout first hides the four divider views and gives every
 * layout entry a placeholder position. It then computes real rectangles for entries from index 1
 * upward, based on the layout value, and shows one or two dividers. The constructor fills
 * mLineViews before anything else, and updateLayout depends on it.
 */
package com.branevia.vcs;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.activity.VcsActivity;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMediaPosition;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCWidthHeight;
import com.branevia.api.model.ITCWindowLayout;
import com.branevia.api.model.ITCWindowPosition;
import com.branevia.api.model.ITCWindowView;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;

public class MediaManage extends BaseManage {
    /**
     * Four divider views, indexed in the order initView adds them. updateLayout uses index 0 as
     * the vertical divider for LAYOUT2, and indices 0 and 1 as the horizontal and vertical
     * dividers for LAYOUT4. It only ever hides indices 2 and 3.
     */
    private List<View> mLineViews;

    public MediaManage(VcsActivity vcsActivity) {
        super(vcsActivity);
        // Runs here so that mLineViews exists before any updateLayout call, because updateLayout
        // iterates it without a null check.
        initView();
    }

    /**
     * Looks the dividers up by id in the activity's view hierarchy, so the activity's content view
     * must already be set. The order of the add calls fixes the indices that updateLayout relies
     * on.
     */
    public void initView() {
        mLineViews = new ArrayList<>();
        View viewLine1 = mActivity.findViewById(R.id.vcs_v_line_1);
        mLineViews.add(viewLine1);
        View viewLine2 = mActivity.findViewById(R.id.vcs_v_line_2);
        mLineViews.add(viewLine2);
        View viewLine3 = mActivity.findViewById(R.id.vcs_v_line_3);
        mLineViews.add(viewLine3);
        View viewLine4 = mActivity.findViewById(R.id.vcs_v_line_4);
        mLineViews.add(viewLine4);
    }

    public void initWindowLayout() {
        // Holds five entries: index 0 is the local window, indices 1 to 4 are the remote slots in
        // id order.
        List<ITCWindowView> windowViews = new ArrayList<>();
        // 本地窗口
        ITCWindowView localWindowView = new ITCWindowView();

        RelativeLayout localRelativeLayout = (RelativeLayout) mActivity.findViewById(R.id.vcs_video_rl_local);

        TextureView localTextureView = (TextureView) mActivity.findViewById(R.id.vcs_video_sf_local);

        TextView localTextView = (TextView) mActivity.findViewById(R.id.vcs_video_tv_local);
        ImageView localImageView = (ImageView) mActivity.findViewById(R.id.vcs_iv_local);
        ImageView localMuteView = (ImageView) mActivity.findViewById(R.id.vcs_video_audio_iv_local);

        localWindowView.setRl(localRelativeLayout);
        // The local window renders through a TextureView and gets a null SurfaceView. Each remote
        // slot gets a SurfaceView and never has a TextureView set.
        localWindowView.setSv(null);
        localWindowView.setTextureView(localTextureView);
        localWindowView.setIv(localImageView);
        localWindowView.setTv(localTextView);
        localWindowView.setMute(localMuteView);

        windowViews.add(localWindowView);

        // 远程
        ITCWindowView windowView1 = new ITCWindowView();
        RelativeLayout relativeLayout = (RelativeLayout) mActivity.findViewById(R.id.vcs_rl_1);
        SurfaceView surfaceView = (SurfaceView) mActivity.findViewById(R.id.vcs_sf_1);
        TextView textView = (TextView) mActivity.findViewById(R.id.vcs_tv_1);
        ImageView imageView = (ImageView) mActivity.findViewById(R.id.vcs_iv_1);
        ImageView imageView1 = (ImageView) mActivity.findViewById(R.id.vcs_audio_1);

        windowView1.setRl(relativeLayout);
        windowView1.setSv(surfaceView);
        windowView1.setTv(textView);
        windowView1.setIv(imageView);
        windowView1.setMute(imageView1);
        windowViews.add(windowView1);

        ITCWindowView windowView2 = new ITCWindowView();
        RelativeLayout relativeLayout2 = (RelativeLayout) mActivity.findViewById(R.id.vcs_rl_2);
        SurfaceView surfaceView2 = (SurfaceView) mActivity.findViewById(R.id.vcs_sf_2);
        TextView textView2 = (TextView) mActivity.findViewById(R.id.vcs_tv_2);
        ImageView imageView2 = (ImageView) mActivity.findViewById(R.id.vcs_iv_2);
        ImageView imageView3 = (ImageView) mActivity.findViewById(R.id.vcs_audio_2);

        windowView2.setRl(relativeLayout2);
        windowView2.setSv(surfaceView2);
        windowView2.setTv(textView2);
        windowView2.setIv(imageView2);
        windowView2.setMute(imageView3);
        windowViews.add(windowView2);

        ITCWindowView windowView3 = new ITCWindowView();
        RelativeLayout relativeLayout3 = (RelativeLayout) mActivity.findViewById(R.id.vcs_rl_3);
        SurfaceView surfaceView3 = (SurfaceView) mActivity.findViewById(R.id.vcs_sf_3);
        TextView textView3 = (TextView) mActivity.findViewById(R.id.vcs_tv_3);
        ImageView imageView4 = (ImageView) mActivity.findViewById(R.id.vcs_iv_3);
        ImageView imageView5 = (ImageView) mActivity.findViewById(R.id.vcs_audio_3);

        windowView3.setRl(relativeLayout3);
        windowView3.setSv(surfaceView3);
        windowView3.setTv(textView3);
        windowView3.setIv(imageView4);
        windowView3.setMute(imageView5);
        windowViews.add(windowView3);

        ITCWindowView windowView4 = new ITCWindowView();
        RelativeLayout relativeLayout4 = (RelativeLayout) mActivity.findViewById(R.id.vcs_rl_4);
        SurfaceView surfaceView4 = (SurfaceView) mActivity.findViewById(R.id.vcs_sf_4);
        TextView textView4 = (TextView) mActivity.findViewById(R.id.vcs_tv_4);
        ImageView imageView6 = (ImageView) mActivity.findViewById(R.id.vcs_iv_4);
        ImageView imageView7 = (ImageView) mActivity.findViewById(R.id.vcs_audio_4);

        windowView4.setRl(relativeLayout4);
        windowView4.setSv(surfaceView4);
        windowView4.setTv(textView4);
        windowView4.setIv(imageView6);
        windowView4.setMute(imageView7);
        windowViews.add(windowView4);

        // Passed only after all five holders are filled. The last two arguments are always null
        // from this caller.
        mConference.initVcsMedia(windowViews, mActivity, null, null);
    }

    /**
     * Gives each entry of list a screen rectangle for the requested layout. The list must hold at
     * least 2 entries for LAYOUT0, 3 for LAYOUT2, 4 for LAYOUT3 and 5 for LAYOUT4, otherwise
     * list.get throws. oldAuxIndex is only read for LAYOUT0. The method is synchronized, so
     * concurrent layout updates on this instance run one at a time.
     */
    public synchronized void updateLayout(List<ITCWindowLayout> list, ITCEnums.VcsLayout cmdLayout, int oldAuxIndex) {
        // Hides every divider before the null check, so a null list or a layout without dividers
        // never leaves a divider from the previous layout visible.
        for (View lineView : mLineViews) {
            lineView.setVisibility(View.GONE);
        }
        if (list == null) {
            return;
        }
        // Every entry starts as a 2x2 rectangle at the origin with zero bounds. Index 0 always
        // keeps this placeholder. For layout values other than the four handled below, every entry
        // keeps it.
        for (ITCWindowLayout windowLayout : list) {
            ITCWindowPosition itcWindowPosition = new ITCWindowPosition();
            itcWindowPosition.setX(0);
            itcWindowPosition.setY(0);
            itcWindowPosition.setWidth(2);
            itcWindowPosition.setHeight(2);
            itcWindowPosition.setMin_x(0);
            itcWindowPosition.setMax_x(0);
            itcWindowPosition.setMin_y(0);
            itcWindowPosition.setMax_y(0);
            windowLayout.setPosition(itcWindowPosition);
        }
        // The media area rectangle. A zero left and top offset means the area starts at the screen
        // origin, and LAYOUT2 uses this to choose its branch.
        ITCMediaPosition mediaPosition = ITCTools.getMediaPosition(mActivity);
        double mediaWidth = mediaPosition.getWidth();
        double mediaHeight = mediaPosition.getHeight();
        int mediaLeft = mediaPosition.getOffsetLeft();
        int mediaTop = mediaPosition.getOffsetTop();
        if (cmdLayout == ITCEnums.VcsLayout.LAYOUT0) {   // 1+1  LAYOUT0
            // 布局 0 为辅流上来的布局
            ITCWidthHeight windowWidthHeightRemoteAux = mConference.getRemoteAuxResolution();
            int auxWidth = windowWidthHeightRemoteAux.getWidth();
            int auxHeight = windowWidthHeightRemoteAux.getHeight();
            ITCWindowLayout layoutAux = list.get(1);
            // Local aux sizing needs oldAuxIndex 0 and a nonzero aux width and height. This also
            // guarantees that the divisions by auxHeight and auxWidth below never divide by zero.
            boolean sendAuxHasResolution = (oldAuxIndex == 0 && auxWidth != 0 && auxHeight != 0);
            boolean showLocalByAux = sendAuxHasResolution;
            if (sendAuxHasResolution) {
                // If remote aux is being received, showLocalByAux stays true. Otherwise it also
                // requires meeting info to be present, H239 not sent manually, and entry 1 to be
                // of type AUX.
                boolean isReceiveRemoteAux = mConference.getIsReceiveRemoteAux();
                if (!isReceiveRemoteAux) {  // 未收到远端辅流
                    ITCMeetingInfo meetingInfo = mConference.getMeetingInfo();
                    showLocalByAux = meetingInfo != null && !meetingInfo.isManuallySendH239()
                            && layoutAux.getType() == ITCEnums.VideoStreamType.AUX;
                }
            }
            // Fits the aux resolution's aspect ratio to the full screen rather than to the media
            // area. The bounds span the whole screen.
            if (showLocalByAux) {  // 用来展示本地辅流
                ITCWidthHeight screenWidthHeight = ITCTools.getScreenWidthHeight(mActivity);
                double screenWidth = screenWidthHeight.getWidth();
                double screenHeight = screenWidthHeight.getHeight();
                int viewWidth;
                int viewHeight;
                int viewX;
                int viewY;
                // Portrait aux fills the screen height and is centered horizontally. Example:
                // screen 1920x1080, aux 720x1280 gives width 1080*720/1280 = 607 (integer
                // division), X = (1920-607)/2 = 656, Y = 0. If the scaled width exceeds the
                // screen, it is clamped to the screen width at X 0.
                if (auxWidth < auxHeight) {  // 竖屏
                    viewHeight = (int) screenHeight;
                    viewWidth = viewHeight * auxWidth / auxHeight;
                    viewX = (int) ((screenWidth - viewWidth) / 2);
                    if (viewX < 0) {
                        viewWidth = (int) screenWidth;
                        viewX = 0;
                    }
                    viewY = 0;
                } else {
                    // The check is only that the screen is wider than tall. In that case a
                    // landscape aux is fitted to the screen height and centered horizontally, with
                    // the same clamp to screen width.
                    boolean isPad = screenWidth > screenHeight;
                    if (isPad) { // 横屏 且是平板
                        viewHeight = (int) screenHeight;
                        viewWidth = viewHeight * auxWidth / auxHeight;
                        viewX = (int) ((screenWidth - viewWidth) / 2);
                        if (viewX < 0) {
                            viewWidth = (int) screenWidth;
                            viewX = 0;
                        }
                        viewY = 0;
                    } else {
                        // On a screen taller than wide, landscape aux fills the width and is
                        // centered vertically. Example: screen 1080x1920, aux 1920x1080 gives
                        // height 1080*1080/1920 = 607, Y = (1920-607)/2 = 656. If the height
                        // exceeds the screen, it is clamped to the screen height at Y 0.
                        viewWidth = (int) screenWidth;
                        viewHeight = viewWidth * auxHeight / auxWidth;
                        viewY = (int) ((screenHeight - viewHeight) / 2);
                        if (viewY < 0) {
                            viewHeight = (int) screenHeight;
                            viewY = 0;
                        }
                        viewX = 0;
                    }
                }
                ITCWindowPosition viewPosition1 = new ITCWindowPosition();
                viewPosition1.setX(viewX);
                viewPosition1.setY(viewY);
                viewPosition1.setWidth(viewWidth);
                viewPosition1.setHeight(viewHeight);
                viewPosition1.setMin_x(0);
                viewPosition1.setMax_x(screenWidth);
                viewPosition1.setMin_y(0);
                viewPosition1.setMax_y(screenHeight);
                layoutAux.setPosition(viewPosition1);
            } else {
                // Without local aux sizing, entry 1 fills the media area exactly at its offset.
                ITCWindowPosition position = new ITCWindowPosition();
                position.setX(mediaLeft);
                position.setY(mediaTop);
                position.setWidth((int) mediaWidth);
                position.setHeight((int) mediaHeight);
                position.setMin_x(mediaLeft);
                position.setMax_x(mediaLeft + mediaWidth);
                position.setMin_y(mediaTop);
                position.setMax_y(mediaTop + mediaHeight);
                layoutAux.setPosition(position);
            }
        } else if (cmdLayout == ITCEnums.VcsLayout.LAYOUT2) {  // 1+2 LAYOUT2
            // Both offsets zero: two half-width, half-height windows sit side by side, centered
            // vertically. Example: media 1920x1080 gives windows 960x540 at Y 270, placed at X 0
            // and X 960.
            if (mediaLeft == 0 && mediaTop == 0) {  // 全屏
                ITCWindowPosition windowPosition1 = new ITCWindowPosition();
                windowPosition1.setX(0);
                windowPosition1.setY((float) (mediaHeight * 0.25));
                double windowWidth = mediaWidth * 0.5;
                windowPosition1.setWidth((int) windowWidth);
                int windowHeight = (int) (mediaHeight * 0.5);
                windowPosition1.setHeight(windowHeight);
                windowPosition1.setMin_x(0);
                windowPosition1.setMax_x(windowWidth);
                windowPosition1.setMin_y(windowPosition1.getY());
                windowPosition1.setMax_y(mediaHeight + windowPosition1.getY());
                list.get(1).setPosition(windowPosition1);

                ITCWindowPosition windowPosition2 = new ITCWindowPosition();
                // mediaLeft is 0 in this branch, so the second window starts exactly at
                // windowWidth.
                windowPosition2.setX((float) windowWidth + mediaLeft);
                windowPosition2.setY(windowPosition1.getY());
                windowPosition2.setWidth((int) windowWidth);
                windowPosition2.setHeight(windowHeight);
                windowPosition2.setMin_x(windowWidth);
                windowPosition2.setMax_x(windowWidth + mediaWidth);
                windowPosition2.setMin_y(windowPosition1.getY());
                windowPosition2.setMax_y(mediaHeight + windowPosition1.getY());
                list.get(2).setPosition(windowPosition2);

                // 竖线
                View lineView = mLineViews.get(0);
                lineView.setX((int) windowWidth);
                lineView.setY(windowPosition1.getY());
                RelativeLayout.LayoutParams lineViewLayoutParams = new RelativeLayout.LayoutParams(ITCTools.dip2px(mActivity, 1), windowHeight);
                lineView.setLayoutParams(lineViewLayoutParams);
                lineView.setVisibility(View.VISIBLE);
            } else if (mediaTop == 0) {  // 左右
                // Offset on the left only: the pair spans the screen width, and each half is
                // 16:10. Example: screen width 1920 gives halves 960 wide and height 10*1920/2/16
                // = 600. With media height 1080, they are centered at offsetTop (1080-600)/2 =
                // 240.
                double windowWidth = ITCTools.getScreenWidthHeight(mActivity).getWidth() * 1.0;
                double windowHeight = 10.0 * windowWidth / 2 / 16;
                int offsetTop = (int) ((mediaHeight - windowHeight) / 2);

                ITCWindowPosition windowPosition1 = new ITCWindowPosition();
                windowPosition1.setX(0);
                windowPosition1.setY(offsetTop);
                double width = windowWidth * 0.5;
                windowPosition1.setWidth((int) width);
                int height = (int) windowHeight;
                windowPosition1.setHeight(height);
                windowPosition1.setMin_x(0);
                windowPosition1.setMax_x(width);
                windowPosition1.setMin_y(offsetTop);
                windowPosition1.setMax_y(offsetTop + windowHeight);
                list.get(1).setPosition(windowPosition1);

                ITCWindowPosition windowPosition2 = new ITCWindowPosition();
                windowPosition2.setX((float) (width));
                windowPosition2.setY(offsetTop);
                windowPosition2.setWidth((int) width);
                windowPosition2.setHeight(height);
                windowPosition2.setMin_x(width);
                windowPosition2.setMax_x(width + windowWidth);
                windowPosition2.setMin_y(offsetTop);
                windowPosition2.setMax_y(offsetTop + windowHeight);
                list.get(2).setPosition(windowPosition2);

                // 竖线
                View lineView = mLineViews.get(0);
                lineView.setX((int) width);
                lineView.setY(offsetTop);
                RelativeLayout.LayoutParams lineViewLayoutParams = new RelativeLayout.LayoutParams(ITCTools.dip2px(mActivity, 1), height);
                lineView.setLayoutParams(lineViewLayoutParams);
                lineView.setVisibility(View.VISIBLE);
            } else {  // 非全屏
                // Media area offset from the top: the same 16:10 halves as the branch above, but
                // centered on the screen height instead of the media height. Example: screen
                // 1920x1080 gives 960x600 halves at Y 240.
                ITCWidthHeight screenWidthHeight = ITCTools.getScreenWidthHeight(mActivity);
                double windowWidth = (screenWidthHeight.getWidth() * 1.0);
                double screenHeight = screenWidthHeight.getHeight();

                double windowHeight = 10.0 * windowWidth / 2 / 16;

                int offsetTop = (int) ((screenHeight - windowHeight) / 2);

                ITCWindowPosition windowPosition1 = new ITCWindowPosition();
                windowPosition1.setX(0);
                windowPosition1.setY(offsetTop);
                double width = windowWidth * 0.5;
                windowPosition1.setWidth((int) width);
                int height = (int) windowHeight;
                windowPosition1.setHeight(height);
                windowPosition1.setMin_x(0);
                windowPosition1.setMax_x(width);
                windowPosition1.setMin_y(offsetTop);
                windowPosition1.setMax_y(offsetTop + windowHeight);
                list.get(1).setPosition(windowPosition1);

                ITCWindowPosition windowPosition2 = new ITCWindowPosition();
                windowPosition2.setX((float) (width));
                windowPosition2.setY(offsetTop);
                windowPosition2.setWidth((int) width);
                windowPosition2.setHeight(height);
                windowPosition2.setMin_x(width);
                windowPosition2.setMax_x(width + windowWidth);
                windowPosition2.setMin_y(offsetTop);
                windowPosition2.setMax_y(offsetTop + windowHeight);
                list.get(2).setPosition(windowPosition2);

                // 竖线
                View lineView = mLineViews.get(0);
                lineView.setX((int) width);
                lineView.setY(offsetTop);
                // The divider height here is the full window height. In the example above that
                // is 600.
                RelativeLayout.LayoutParams lineViewLayoutParams = new RelativeLayout.LayoutParams(ITCTools.dip2px(mActivity, 1), height);
                lineView.setLayoutParams(lineViewLayoutParams);
                lineView.setVisibility(View.VISIBLE);
            }
        } else if (cmdLayout == ITCEnums.VcsLayout.LAYOUT3) {  // 1+3 LAYOUT3
            // Two windows on top and one centered below, each half the media width and height. No
            // dividers are shown. Example: media 1600x900 at offset (160,90) gives 800x450 windows
            // at (160,90), (960,90) and (560,540).
            double windowWidth = mediaWidth * 0.5;
            double windowHeight = mediaHeight * 0.5;
            ITCWindowPosition windowPosition1 = new ITCWindowPosition();
            windowPosition1.setX(mediaLeft);
            windowPosition1.setY(mediaTop);
            windowPosition1.setWidth((int) windowWidth);
            windowPosition1.setHeight((int) windowHeight);
            windowPosition1.setMin_x(windowPosition1.getX());
            windowPosition1.setMax_x(windowPosition1.getX() + windowWidth);
            windowPosition1.setMin_y(windowPosition1.getY());
            windowPosition1.setMax_y(windowPosition1.getY() + windowHeight);
            list.get(1).setPosition(windowPosition1);

            ITCWindowPosition windowPosition2 = new ITCWindowPosition();
            windowPosition2.setX((float) windowWidth + mediaLeft);
            windowPosition2.setY(mediaTop);
            windowPosition2.setWidth((int) windowWidth);
            windowPosition2.setHeight((int) windowHeight);
            windowPosition2.setMin_x(windowPosition1.getMax_x());
            windowPosition2.setMax_x(windowPosition2.getMin_x() + mediaWidth);
            windowPosition2.setMin_y(windowPosition1.getMin_y());
            windowPosition2.setMax_y(windowPosition1.getMax_y());
            list.get(2).setPosition(windowPosition2);

            ITCWindowPosition windowPosition3 = new ITCWindowPosition();
            // The bottom window is shifted by a quarter of the media width, so it is centered
            // under the top pair.
            windowPosition3.setX((float) (mediaWidth * 0.25) + mediaLeft);
            windowPosition3.setY((float) windowHeight + mediaTop);
            windowPosition3.setWidth((int) windowWidth);
            windowPosition3.setHeight((int) windowHeight);
            windowPosition3.setMin_x(windowPosition1.getMin_x() + mediaWidth * 0.25);
            windowPosition3.setMax_x(windowPosition3.getMin_x() + mediaWidth);
            windowPosition3.setMin_y(windowPosition1.getMax_y());
            windowPosition3.setMax_y(windowPosition3.getMin_y() + mediaHeight);
            list.get(3).setPosition(windowPosition3);

        } else if (cmdLayout == ITCEnums.VcsLayout.LAYOUT4) {  // 1+4 LAYOUT4
            // A 2x2 grid of half-width, half-height windows over the media area. Entries 1 to 4
            // fill it left to right, then top to bottom, and the bounds of entries 3 and 4 reuse
            // those computed for entries 1 and 2.
            double windowWidth = mediaWidth * 0.5;
            double windowHeight = mediaHeight * 0.5;
            ITCWindowPosition windowPosition1 = new ITCWindowPosition();
            windowPosition1.setX(mediaLeft);
            windowPosition1.setY(mediaTop);
            windowPosition1.setWidth((int) windowWidth);
            windowPosition1.setHeight((int) windowHeight);
            windowPosition1.setMin_x(windowPosition1.getX());
            windowPosition1.setMax_x(windowPosition1.getX() + windowWidth);
            windowPosition1.setMin_y(windowPosition1.getY());
            windowPosition1.setMax_y(windowPosition1.getY() + windowHeight);
            list.get(1).setPosition(windowPosition1);

            ITCWindowPosition windowPosition2 = new ITCWindowPosition();
            windowPosition2.setX((float) windowWidth + mediaLeft);
            windowPosition2.setY(mediaTop);
            windowPosition2.setWidth((int) windowWidth);
            windowPosition2.setHeight((int) windowHeight);
            windowPosition2.setMin_x(windowPosition1.getMax_x());
            windowPosition2.setMax_x(windowPosition2.getMin_x() + mediaWidth);
            windowPosition2.setMin_y(windowPosition1.getMin_y());
            windowPosition2.setMax_y(windowPosition1.getMax_y());
            list.get(2).setPosition(windowPosition2);

            ITCWindowPosition windowPosition3 = new ITCWindowPosition();
            windowPosition3.setX(mediaLeft);
            windowPosition3.setY((float) windowHeight + mediaTop);
            windowPosition3.setWidth((int) windowWidth);
            windowPosition3.setHeight((int) windowHeight);
            windowPosition3.setMin_x(windowPosition1.getMin_x());
            windowPosition3.setMax_x(windowPosition1.getMax_x());
            windowPosition3.setMin_y(windowPosition1.getMax_y());
            windowPosition3.setMax_y(windowPosition3.getMin_y() + mediaHeight);
            list.get(3).setPosition(windowPosition3);

            ITCWindowPosition windowPosition4 = new ITCWindowPosition();
            windowPosition4.setX((float) windowWidth + mediaLeft);
            windowPosition4.setY((float) windowHeight + mediaTop);
            windowPosition4.setWidth((int) windowWidth);
            windowPosition4.setHeight((int) windowHeight);
            windowPosition4.setMin_x(windowPosition2.getMin_x());
            windowPosition4.setMax_x(windowPosition2.getMax_x());
            windowPosition4.setMin_y(windowPosition3.getMin_y());
            windowPosition4.setMax_y(windowPosition3.getMax_y());
            list.get(4).setPosition(windowPosition4);

            // 横线
            View viewLineHorizontal = mLineViews.get(0);
            viewLineHorizontal.setX(mediaLeft);
            viewLineHorizontal.setY((float) windowHeight + mediaTop);
            RelativeLayout.LayoutParams layoutParamsHorizontal = new RelativeLayout.LayoutParams((int) mediaWidth, ITCTools.dip2px(mActivity, 1));
            viewLineHorizontal.setLayoutParams(layoutParamsHorizontal);
            viewLineHorizontal.setVisibility(View.VISIBLE);
            // 竖线
            View viewLineVertical = mLineViews.get(1);
            viewLineVertical.setX((float) windowWidth + mediaLeft);
            viewLineVertical.setY(mediaTop);
            RelativeLayout.LayoutParams layoutParamsVertical = new RelativeLayout.LayoutParams(ITCTools.dip2px(mActivity, 1), (int) mediaHeight);
            viewLineVertical.setLayoutParams(layoutParamsVertical);
            viewLineVertical.setVisibility(View.VISIBLE);
        }
    }
}
