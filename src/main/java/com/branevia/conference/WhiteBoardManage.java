/*
 * Runs the whiteboard screen inside a conference activity. It wires toolbar, paging and popup
 * buttons to a WhiteboardView and sends drawing, paging, background and clearing requests to the
 * conference object. Results and remote notices come back through the ITCWhiteboardService
 * callbacks this class implements. open() picks one of two modes: TYPE_DATA is full screen with
 * paging, background, save and exit tools, while any other type fits a video window and shows its
 * menu only when sharing permission allows. mIndex (current page), mToatl (page count) and mItems
 * (current page's items) are shared by every handler. A type other than 0 or 3 passed to
 * onWhiteboard registers the service and starts loading, and stop() unregisters it.
 */
package com.branevia.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCWhiteboard;
import com.branevia.api.model.ITCWhiteboardInfo;
import com.branevia.api.model.ITCWhiteboardItem;
import com.branevia.api.model.ITCWhiteboardPage;
import com.branevia.api.model.ITCWidthHeight;
import com.branevia.api.model.ITCWindowLayout;
import com.branevia.api.model.ITCWindowPosition;
import com.branevia.api.service.ITCWhiteboardService;
import com.branevia.api.whiteboard.WhiteboardView;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every whiteboard click through one id switch and implements the service callbacks. Each
 * callback returns SUCCESS whatever it does with the notice.
 */
public class WhiteBoardManage extends BaseManage implements View.OnClickListener, WhiteboardView.OnWhiteboardListener, ITCWhiteboardService {

    /**
     * Request code that gallery() passes to the image picker and that onActivityResult checks
     * before reading the picked image.
     */
    public static final int PHOTO_REQUEST_GALLERY = 2;

    /**
     * Values stored in mCurWhiteboardType, which holds -1 while no whiteboard is open.
     */
    public static final int TYPE_DATA = 1;
    public static final int TYPE_SHARE_AUX = 2;

    private WhiteboardView mWhiteboardView;//画板
    private ImageView mIvBg;//背景图
    private ImageView mIvRevoke,//撤销
            mIvPaint,//笔刷
            mIvPhoto,//背景
            mIvEraser,//橡皮
            mIvCoordination,//演示
            mIvRemove,//清除
            mIvRight,
            mIvLeft,
            mIvSave,//保存
            mIvExit;//退出
    /**
     * Container whose background colour is the board colour; it is also the view handed to
     * saveWhiteboardCaptureImage.
     */
    private RelativeLayout mRlBoard;
    private LinearLayout mLlOperator;//白板操作
    private LinearLayout mLlPaging;//分页操作
    private LinearLayout mLlPop;//弹框
    private TextView mTvPage;//页码
    /**
     * Screen rectangle the board occupies. refreshOperatorPosition anchors the tool menu to its
     * bottom-right corner and does nothing while it is null.
     */
    private ITCWindowPosition mWindowPosition;
    private ITCEnums.WhiteboardGraph mWhiteboardGraph = ITCEnums.WhiteboardGraph.CURVE;//画笔类型,默认曲线

    /**
     * Zero-based, so the label shows mIndex + 1. In non-DATA mode onWhiteboard sets it to -1.
     */
    private int mIndex = 0;//当前页面
    /**
     * Set from the server total in onListWhiteboardInfos and moved up or down by one in
     * onReceiveWhiteboardPaging.
     */
    private int mToatl;//总页数
    /**
     * Overwritten with the server limit in the constructor; _pageAdd compares mToatl against it.
     */
    private int mMaxPage = 3;//最大页码

    /**
     * Rebuilt by each showRemoveDialog call; the clear and cancel buttons of that dialog cancel it
     * through this field.
     */
    private Dialog mDialog;//清空提示弹框

    private int mCurWhiteboardType = -1;//白板类型,1:DATA;2:AUX

    /**
     * Set by open() and cleared by pause(). While it is false, a type 0 gesture asks the host
     * activity to refresh its menu.
     */
    private boolean mShowMenu;
    private boolean mMenuOpen;//菜单是否显示
    /**
     * Read from the conference in open(); in non-DATA mode it decides whether the operator menu is
     * visible and drawing can start enabled.
     */
    private boolean mIsShareAuxWhiteboardStatus;

    //视频布局的当前页码和总页数,关闭白板时用于刷新视频页码
    private int mCurPageIndex;
    private int mCurPageTotal;

    /**
     * Items drawn on the current page. onListWhiteboardItems replaces the reference with the list
     * it receives, so revoke removals act on that returned list.
     */
    private List<ITCWhiteboardItem> mItems = new ArrayList<>();

    /**
     * Views must be bound before anything else touches them, so initView runs before the page
     * limit is read from the server.
     */
    public WhiteBoardManage(Activity activity) {
        super(activity);
        initView();
        mMaxPage = mConference.getServer().getWhiteboardMaxPage();
    }


    /**
     * Binds the views that always exist in the activity layout. Popup buttons are bound later in
     * showPopWindow, because they only exist once their layout is inflated.
     */
    protected void initView() {
        mRlBoard = (RelativeLayout) mActivity.findViewById(R.id.board_rl);
        // Returning false leaves every touch unconsumed, so the layout's own touch handling still
        // runs.
        mRlBoard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mWhiteboardView = (WhiteboardView) mActivity.findViewById(R.id.board_skpv);
        mWhiteboardView.setOnWhiteboardListener(this);
        mIvBg = (ImageView) mActivity.findViewById(R.id.board_iv_bg);
        mLlOperator = (LinearLayout) mActivity.findViewById(R.id.whiteboard_ll_operator);
        mLlPaging = (LinearLayout) mActivity.findViewById(R.id.whiteboard_ll_paging);
        mLlPop = (LinearLayout) mActivity.findViewById(R.id.board_ll_pop);
        mIvRevoke = (ImageView) mActivity.findViewById(R.id.board_iv_revoke);
        mIvRevoke.setOnClickListener(this);
        mIvPaint = (ImageView) mActivity.findViewById(R.id.board_iv_paint);
        mIvPaint.setOnClickListener(this);
        mIvPhoto = (ImageView) mActivity.findViewById(R.id.board_iv_photo);
        mIvPhoto.setOnClickListener(this);
        mIvEraser = (ImageView) mActivity.findViewById(R.id.board_iv_eraser);
        mIvEraser.setOnClickListener(this);
        mIvCoordination = (ImageView) mActivity.findViewById(R.id.board_iv_coordination);
        mIvCoordination.setOnClickListener(this);
        mIvRemove = (ImageView) mActivity.findViewById(R.id.board_iv_remove);
        mIvRemove.setOnClickListener(this);
        mIvSave = (ImageView) mActivity.findViewById(R.id.board_iv_save);
        mIvSave.setOnClickListener(this);
        mIvExit = (ImageView) mActivity.findViewById(R.id.board_iv_exit);
        mIvExit.setOnClickListener(this);
        mIvRight = (ImageView) mActivity.findViewById(R.id.board_iv_right);
        mIvRight.setOnClickListener(this);
        mIvLeft = (ImageView) mActivity.findViewById(R.id.board_iv_left);
        mIvLeft.setOnClickListener(this);
        ImageView ivSub = (ImageView) mActivity.findViewById(R.id.board_paging_iv_sub);
        ivSub.setOnClickListener(this);
        ImageView ivLeft = (ImageView) mActivity.findViewById(R.id.board_paging_iv_left);
        ivLeft.setOnClickListener(this);
        mTvPage = (TextView) mActivity.findViewById(R.id.board_paging_iv_page);
        ImageView ivRight = (ImageView) mActivity.findViewById(R.id.board_paging_iv_right);
        ivRight.setOnClickListener(this);
        ImageView ivAdd = (ImageView) mActivity.findViewById(R.id.board_paging_iv_add);
        ivAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.board_iv_revoke) {//撤销
            hidePop();
            mConference.sendWhiteboardRevoke(mIndex, true);
        } else if (id == R.id.board_iv_paint) {//画笔
            // While the eraser is active, tapping paint restores the remembered mWhiteboardGraph
            // instead of opening the popup. The first tap returns to the pen and a later tap opens
            // its options.
            if (mWhiteboardView.getStrokeGraph() == ITCEnums.WhiteboardGraph.ERASER) {
                setStroke(mWhiteboardGraph, null, null);
                mIvPaint.setBackgroundResource(R.color.whiteboard_item_s);
                mIvEraser.setBackground(null);
            } else {
                showPopWindow(mIvPaint, R.layout.whiteboard_sel_paint);
            }
        } else if (id == R.id.board_iv_photo) {//背景图
            hidePop();
            showPopWindow(mIvPhoto, R.layout.whiteboard_sel_bg);
        } else if (id == R.id.board_iv_eraser) {//橡皮
            hidePop();
            // mWhiteboardGraph is not overwritten here, so leaving the eraser restores the
            // previous shape.
            setStroke(ITCEnums.WhiteboardGraph.ERASER, null, null);
            mIvPaint.setBackground(null);
            mIvEraser.setBackgroundResource(R.color.whiteboard_item_s);
        } else if (id == R.id.board_iv_remove) {//清除
            showRemoveDialog();
        } else if (id == R.id.board_iv_save) {//保存当前白板为图片
            // The operator, paging and popup layouts are hidden around the capture call. Only
            // paging and operator are made visible again, so an open popup stays closed.
            mLlPaging.setVisibility(View.GONE);
            mLlOperator.setVisibility(View.GONE);
            mLlPop.setVisibility(View.GONE);

            mConference.saveWhiteboardCaptureImage(mRlBoard);

            mLlPaging.setVisibility(View.VISIBLE);
            mLlOperator.setVisibility(View.VISIBLE);
            Tools.showToast(mActivity, R.string.save_success);
        } else if (id == R.id.board_iv_exit) {
            stop(false);
        } else if (id == R.id.board_iv_right || id == R.id.board_iv_left) {//展开/收起
            // Passing null makes toggle flip the menu based on whether mIvRight is currently
            // shown.
            toggle(null);
        } else if (id == R.id.board_paging_iv_sub) {//删除当前页
            // A board with one page cannot lose it. _pageSub repeats this check after the
            // confirmation dialog.
            if (mToatl == 1) {
                Tools.showToast(mActivity, R.string.white_board_paging_error_sub);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.white_board_paging_sub_confirm);
            builder.setPositiveButton(R.string.determine
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The page is deleted only after confirmation. Both buttons call
                            // hideBottomUIMenu once the dialog is answered.
                            _pageSub();
                            Tools.hideBottomUIMenu(mActivity);
                        }
                    }).setNegativeButton(R.string.cancel
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tools.hideBottomUIMenu(mActivity);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (id == R.id.board_paging_iv_left) {//上一页
            _pageLeft();
        } else if (id == R.id.board_paging_iv_right) {//下一页
            _pageRight();
        } else if (id == R.id.board_paging_iv_add) {//新增页
            _pageAdd();
        } else if (id == R.id.whiteboard_paint_iv_color_red) {//选择颜色
            setStroke(mWhiteboardGraph, null, ITCEnums.WhiteboardColor.RED);
            changeColorSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_color_black) {//选择颜色
            setStroke(mWhiteboardGraph, null, ITCEnums.WhiteboardColor.BLACK);
            changeColorSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_color_blue) {//选择颜色
            setStroke(mWhiteboardGraph, null, ITCEnums.WhiteboardColor.BLUE);
            changeColorSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_color_green) {//选择颜色
            setStroke(mWhiteboardGraph, null, ITCEnums.WhiteboardColor.GREEN);
            changeColorSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_color_yellow) {//选择颜色
            setStroke(mWhiteboardGraph, null, ITCEnums.WhiteboardColor.YELLOW);
            changeColorSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_size_small) {//选择画笔粗细
            // Size buttons pass null for colour and read the size back from the view to move the
            // highlight.
            setStroke(mWhiteboardGraph, ITCEnums.WhiteboardSize.SMALL, null);
            changeSizeSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_size_middle) {//选择画笔粗细
            setStroke(mWhiteboardGraph, ITCEnums.WhiteboardSize.MIDDLE, null);
            changeSizeSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_size_large) {//选择画笔粗细
            setStroke(mWhiteboardGraph, ITCEnums.WhiteboardSize.LARGE, null);
            changeSizeSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_graph_curve) {//选择画笔类型
            // The chosen shape is stored so that later colour and size changes and leaving the
            // eraser all reuse it.
            mWhiteboardGraph = ITCEnums.WhiteboardGraph.CURVE;
            setStroke(ITCEnums.WhiteboardGraph.CURVE, null, null);
            changeGraphSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_graph_arrow) {//选择画笔类型
            mWhiteboardGraph = ITCEnums.WhiteboardGraph.ARROW;
            setStroke(ITCEnums.WhiteboardGraph.ARROW, null, null);
            changeGraphSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_graph_rectangle) {//选择画笔类型
            mWhiteboardGraph = ITCEnums.WhiteboardGraph.RECTANGLE;
            setStroke(ITCEnums.WhiteboardGraph.RECTANGLE, null, null);
            changeGraphSelectBg();
        } else if (id == R.id.whiteboard_paint_iv_graph_oval) {//选择画笔类型
            mWhiteboardGraph = ITCEnums.WhiteboardGraph.OVAL;
            setStroke(ITCEnums.WhiteboardGraph.OVAL, null, null);
            changeGraphSelectBg();
        } else if (id == R.id.whiteboard_clear_btn_clear) {//清除本地白板内容
            // The local strokes are cleared first, then the server is asked to clear page mIndex
            // while keeping its background image.
            clear(false);
            mConference.removeWhiteboard(mIndex, true, false, true);
            mDialog.cancel();
            Tools.hideBottomUIMenu(mActivity);
        } else if (id == R.id.whiteboard_clear_btn_clear_bg_image) {//清除本地白板和背景图
            // Clears strokes and the background image locally and remotely, then resets the page
            // colour to white.
            clear(true);
            mConference.removeWhiteboard(mIndex, true, true, true);
            mDialog.cancel();
            Tools.hideBottomUIMenu(mActivity);
            mConference.modifyWhiteboardBgColor(mIndex, "FFFFFF");
        } else if (id == R.id.whiteboard_clear_btn_cancel) {//取消,关闭弹框
            mDialog.cancel();
            Tools.hideBottomUIMenu(mActivity);
        } else if (id == R.id.board_bg_iv_white) {//设置白色背景
            hidePop();
            // Colours are sent as six hex digits without '#'. onReceiveWhiteboardBg adds the '#'
            // when parsing.
            mConference.modifyWhiteboardBgColor(mIndex, "FFFFFF");
        } else if (id == R.id.board_bg_iv_black) {//设置黑色背景
            hidePop();
            mConference.modifyWhiteboardBgColor(mIndex, "000000");
        } else if (id == R.id.board_bg_iv_photo) {//设置背景图
            hidePop();
            gallery();
        }
    }

    /**
     * Empties the popup container and hides it, so the next showPopWindow always opens rather than
     * closes.
     */
    private void hidePop() {
        mLlPop.removeAllViews();
        if (mLlPop.getVisibility() == View.VISIBLE)
            mLlPop.setVisibility(View.GONE);
    }


    /**
     * Reads the stroke size back from the view, clears all three highlights and marks the matching
     * one; if none matches, nothing is marked. The size views exist only while the paint popup is
     * inflated into mLlPop.
     */
    private void changeSizeSelectBg() {
        ITCEnums.WhiteboardSize size = mWhiteboardView.getStrokeSize();
        ImageView small = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_size_small);
        ImageView middle = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_size_middle);
        ImageView large = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_size_large);
        small.setBackground(null);
        middle.setBackground(null);
        large.setBackground(null);
        if (size == ITCEnums.WhiteboardSize.SMALL) {
            small.setBackgroundResource(R.mipmap.whiteboard_selected);
        } else if (size == ITCEnums.WhiteboardSize.MIDDLE) {
            middle.setBackgroundResource(R.mipmap.whiteboard_selected);
        } else if (size == ITCEnums.WhiteboardSize.LARGE) {
            large.setBackgroundResource(R.mipmap.whiteboard_selected);
        }
    }

    /**
     * Same approach as changeSizeSelectBg for the five colours, and with the same need for the
     * paint popup to be present.
     */
    private void changeColorSelectBg() {
        ITCEnums.WhiteboardColor color = mWhiteboardView.getStrokeColor();
        ImageView red = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_red);
        ImageView yellow = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_yellow);
        ImageView green = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_green);
        ImageView blue = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_blue);
        ImageView black = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_black);
        red.setBackground(null);
        yellow.setBackground(null);
        green.setBackground(null);
        blue.setBackground(null);
        black.setBackground(null);
        if (color == ITCEnums.WhiteboardColor.RED) {
            red.setBackgroundResource(R.mipmap.whiteboard_selected);
        } else if (color == ITCEnums.WhiteboardColor.YELLOW) {
            yellow.setBackgroundResource(R.mipmap.whiteboard_selected);
        } else if (color == ITCEnums.WhiteboardColor.GREEN) {
            green.setBackgroundResource(R.mipmap.whiteboard_selected);
        } else if (color == ITCEnums.WhiteboardColor.BLUE) {
            blue.setBackgroundResource(R.mipmap.whiteboard_selected);
        } else if (color == ITCEnums.WhiteboardColor.BLACK) {
            black.setBackgroundResource(R.mipmap.whiteboard_selected);
        }
    }

    /**
     * Uses mWhiteboardGraph rather than the view's stroke, so the last chosen shape stays
     * highlighted even while the eraser is active.
     */
    private void changeGraphSelectBg() {
        ImageView curve = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_graph_curve);
        ImageView rectangle = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_graph_rectangle);
        ImageView oval = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_graph_oval);
        ImageView arrow = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_graph_arrow);

        curve.setBackground(null);
        rectangle.setBackground(null);
        oval.setBackground(null);
        arrow.setBackground(null);
        if (mWhiteboardGraph == ITCEnums.WhiteboardGraph.CURVE) {
            curve.setBackgroundResource(R.mipmap.whiteboard_selected);
        } else if (mWhiteboardGraph == ITCEnums.WhiteboardGraph.RECTANGLE) {
            rectangle.setBackgroundResource(R.mipmap.whiteboard_selected);
        } else if (mWhiteboardGraph == ITCEnums.WhiteboardGraph.OVAL) {
            oval.setBackgroundResource(R.mipmap.whiteboard_selected);
        } else if (mWhiteboardGraph == ITCEnums.WhiteboardGraph.ARROW) {
            arrow.setBackgroundResource(R.mipmap.whiteboard_selected);
        }
    }

    /**
     * Sends the current index as the page to delete. The count is checked again because this runs
     * later, from the confirmation dialog.
     */
    private void _pageSub() {
        if (mToatl == 1) {
            Tools.showToast(mActivity, R.string.white_board_paging_error_sub);
            return;
        }
        mConference.modifyWhiteboardPaging(mIndex);
    }

    /**
     * Index -1 asks the server for a new page. For example, with mMaxPage 3 and three pages
     * already, the request is refused with a toast.
     */
    private void _pageAdd() {
        if (mToatl >= mMaxPage) {
            Tools.showToast(mActivity, R.string.white_board_paging_error_add);
            return;
        }
        mConference.modifyWhiteboardPaging(-1);
    }

    /**
     * Wraps around: with three pages, going left from index 0 lands on index 2. The reload request
     * leads to onListWhiteboardInfos, which draws page mIndex.
     */
    private void _pageLeft() {
        if (mIndex == 0) {
            mIndex = mToatl - 1;
        } else {
            mIndex -= 1;
        }
        mConference.listWhiteboardInfos(true);
    }

    /**
     * Wraps around: with three pages, going right from index 2 returns to index 0, then reloads
     * the same way as _pageLeft.
     */
    private void _pageRight() {
        if (mIndex == mToatl - 1) {
            mIndex = 0;
        } else {
            mIndex += 1;
        }
        mConference.listWhiteboardInfos(true);
    }

    private void setStroke(ITCEnums.WhiteboardGraph graph, ITCEnums.WhiteboardSize size, ITCEnums.WhiteboardColor color) {
        mWhiteboardView.setStroke(graph, size, color);
    }

    /**
     * A null argument flips the menu: it counts as open when mIvRight is hidden. Paging, photo,
     * save and exit appear only in DATA mode. After collapsing, drawing stays enabled in DATA mode
     * and is disabled otherwise. The menu is repositioned at the end because its measured width
     * changes with these visibilities.
     */
    private void toggle(Boolean open) {
        if (open == null) {
            open = mIvRight.getVisibility() == View.GONE;
        }
        mMenuOpen = open;
        if (open) {
            mIvRevoke.setVisibility(View.VISIBLE);
            mIvPaint.setVisibility(View.VISIBLE);
            mIvEraser.setVisibility(View.VISIBLE);
            mIvRemove.setVisibility(View.VISIBLE);
            if (mCurWhiteboardType == TYPE_DATA) {
                mLlPaging.setVisibility(View.VISIBLE);
                mIvPhoto.setVisibility(View.VISIBLE);
                mIvSave.setVisibility(View.VISIBLE);
                mIvExit.setVisibility(View.VISIBLE);
            } else {
                mLlPaging.setVisibility(View.GONE);
                mIvPhoto.setVisibility(View.GONE);
                mIvSave.setVisibility(View.GONE);
                mIvExit.setVisibility(View.GONE);
            }
            mIvRight.setVisibility(View.VISIBLE);
            mIvLeft.setVisibility(View.GONE);
            mWhiteboardView.setDrableStatus(true);//打开操作菜单时，允许在白板上操作
        } else {
            mLlPop.setVisibility(View.GONE);
            mIvRevoke.setVisibility(View.GONE);
            mIvPaint.setVisibility(View.GONE);
            mIvEraser.setVisibility(View.GONE);
            mIvRemove.setVisibility(View.GONE);
            mLlPaging.setVisibility(View.GONE);
            mIvPhoto.setVisibility(View.GONE);
            mIvSave.setVisibility(View.GONE);
            mIvExit.setVisibility(View.GONE);
            mIvRight.setVisibility(View.GONE);
            mIvLeft.setVisibility(View.VISIBLE);
            //如果不是演示模式,收起时禁止执行画图操作
            if (mCurWhiteboardType == TYPE_DATA) {
                mWhiteboardView.setDrableStatus(true);
            } else {
                mWhiteboardView.setDrableStatus(false);
            }
        }
        refreshOperatorPosition();
    }

    /**
     * Builds a new bottom dialog on each call and stores it in mDialog for the button handlers.
     * The clear-with-background button is shown and wired only in DATA mode.
     */
    private void showRemoveDialog() {
        View dialogView = View.inflate(mActivity, R.layout.dialog_spinner_whiteboard_clear, null);
        Button clear = (Button) dialogView.findViewById(R.id.whiteboard_clear_btn_clear);
        clear.setOnClickListener(this);
        Button bgFile = (Button) dialogView.findViewById(R.id.whiteboard_clear_btn_clear_bg_image);
        if (mCurWhiteboardType == TYPE_DATA) {
            bgFile.setVisibility(View.VISIBLE);
            bgFile.setOnClickListener(this);
        } else {
            bgFile.setVisibility(View.GONE);
        }
        Button cancel = (Button) dialogView.findViewById(R.id.whiteboard_clear_btn_cancel);
        cancel.setOnClickListener(this);

        mDialog = new Dialog(mActivity, R.style.dialog_spinner_theme);
        mDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_spinner_animation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        Point point = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        // y is set to the display height taken from getSize, with x at 0 and full width.
        layoutParams.y = point.y;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(layoutParams);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.show();
    }

    /**
     * Opens the system image picker with PHOTO_REQUEST_GALLERY. Local strokes and the background
     * image are cleared right away, before any result arrives.
     */
    private void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        clear(true);
    }


    /**
     * Acts only on PHOTO_REQUEST_GALLERY with non-null data. It resolves the picked Uri to a file
     * path through the MediaStore DATA column and uploads that file as the background of page
     * mIndex. The outcome arrives in onModifyWhiteboardBgImage. hideBottomUIMenu runs for every
     * request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {
            // 从相册返回的数据
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
            int colunms = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(colunms);
            cursor.close();
            File file = new File(path);
            mConference.modifyWhiteboardBgImage(mIndex, file);
        }
        Tools.hideBottomUIMenu(mActivity);
    }

    /**
     * Works as a toggle: if the popup is visible it is emptied, hidden and false is returned.
     * Otherwise the layout is inflated and measured, then centred above the anchor with both
     * margins clamped to 0. For example, an anchor at x=500, 80 wide, and a popup 300 wide give a
     * left margin of 500+40-150=390. The photo button calls hidePop first, so it always opens,
     * while the paint button closes on its second tap.
     */
    private boolean showPopWindow(View anchor, int resource) {
        mLlPop.removeAllViews();
        if (mLlPop.getVisibility() == View.VISIBLE) {
            mLlPop.setVisibility(View.GONE);
            return false;
        }
        mLlPop.setVisibility(View.VISIBLE);
        View popView = View.inflate(mActivity, resource, null);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int locX = location[0];
        int locY = location[1];
        mLlPop.addView(popView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLlPop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mLlPop.getMeasuredWidth();
        int height = mLlPop.getMeasuredHeight();

        int marginLeft = locX + anchor.getWidth() / 2 - width / 2;
        marginLeft = marginLeft < 0 ? 0 : marginLeft;
        int marginTop = locY - height;
        marginTop = marginTop < 0 ? 0 : marginTop;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLlPop.getLayoutParams();
        lp.setMargins(marginLeft, marginTop, 0, 0);
        mLlPop.setLayoutParams(lp);
        mLlPop.invalidate();
        // Listeners are bound here because these views exist only after inflation. The paint popup
        // then highlights the current size, colour and shape.
        if (resource == R.layout.whiteboard_sel_bg) {
            ImageView black = (ImageView) mActivity.findViewById(R.id.board_bg_iv_black);
            black.setOnClickListener(this);
            ImageView white = (ImageView) mActivity.findViewById(R.id.board_bg_iv_white);
            white.setOnClickListener(this);
            ImageView photo = (ImageView) mActivity.findViewById(R.id.board_bg_iv_photo);
            photo.setOnClickListener(this);
        } else if (resource == R.layout.whiteboard_sel_paint) {
            ImageView small = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_size_small);
            small.setOnClickListener(this);
            ImageView middle = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_size_middle);
            middle.setOnClickListener(this);
            ImageView large = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_size_large);
            large.setOnClickListener(this);

            ImageView red = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_red);
            red.setOnClickListener(this);
            ImageView yellow = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_yellow);
            yellow.setOnClickListener(this);
            ImageView green = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_green);
            green.setOnClickListener(this);
            ImageView blue = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_blue);
            blue.setOnClickListener(this);
            ImageView black = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_color_black);
            black.setOnClickListener(this);

            ImageView curve = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_graph_curve);
            curve.setOnClickListener(this);
            ImageView rectangle = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_graph_rectangle);
            rectangle.setOnClickListener(this);
            ImageView oval = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_graph_oval);
            oval.setOnClickListener(this);
            ImageView arrow = (ImageView) mActivity.findViewById(R.id.whiteboard_paint_iv_graph_arrow);
            arrow.setOnClickListener(this);

            changeSizeSelectBg();
            changeColorSelectBg();
            changeGraphSelectBg();
        }
        return true;
    }

    /**
     * 白板手势接口
     */
    @Override
    public void onWhiteboard(int type) {
        if (type == 0) {
            Tools.hideBottomUIMenu(mActivity);
            if (mLlPop.getVisibility() == View.VISIBLE) {
                mLlPop.setVisibility(View.GONE);
            } else if (!mShowMenu) {
                if (mVcsActivity != null) {
                    mVcsActivity.refreshMenuStatus();
                } else if (mH323Activity != null) {
                    mH323Activity.refreshMenuStatus();
                }
            }
        } else if (type == 3) {
            if (mLlPop.getVisibility() == View.VISIBLE) {//单击白板收起弹框
                mLlPop.setVisibility(View.GONE);
            }
        } else {
            mConference.setWhiteboardService(this);
            if (mCurWhiteboardType == TYPE_DATA) {
                mIndex = mIndex == -1 ? 0 : mIndex;
                mConference.listWhiteboardInfos(true);
            } else {
                mIndex = -1;
                mWhiteboardView.setIndex(mIndex);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mConference.listWhiteboardItems(-1, true);
                    }
                }, 100);
            }
        }
    }

    /**
     * 白板列表通知接口
     */
    @Override
    public ITCEnums.ResultCode onReceiveWhiteBoard(List<ITCWhiteboard> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 白板分页动作通知接口
     */
    @Override
    public ITCEnums.ResultCode onReceiveWhiteboardPaging(int index) {
        if (index == -1) {
            mToatl++;
        } else {
            mToatl--;
            if (index == mIndex) {
                if (mIndex > 0) {
                    mIndex--;
                }
                mConference.listWhiteboardInfos(true);
            } else if (index < mIndex) {
                mIndex--;
            }
        }
        mTvPage.setText((mIndex + 1) + " / " + mToatl);
        return ITCEnums.ResultCode.SUCCESS;
    }


    /**
     * 白板清空动作通知接口
     */
    @Override
    public ITCEnums.ResultCode onReceiveWhiteboardRemove(int index, boolean isAll, boolean removeImage) {
        if (index != mIndex) {
            return ITCEnums.ResultCode.SUCCESS;
        }
        mItems.clear();
        clear(removeImage);
        return ITCEnums.ResultCode.SUCCESS;
    }


    /**
     * 白板背景设置通知接口
     */
    @Override
    public ITCEnums.ResultCode onReceiveWhiteboardBg(int index, String color, Drawable image) {
        if (index != mIndex) {
            return ITCEnums.ResultCode.SUCCESS;
        }
        if (image == null) {
            mIvBg.setVisibility(View.GONE);
        } else {
            mIvBg.setImageDrawable(image);
            mIvBg.setVisibility(View.VISIBLE);
        }
        if (!ITCTools.isEmpty(color)) {
            mRlBoard.setBackgroundColor(Color.parseColor("#" + color));
        }
        return ITCEnums.ResultCode.SUCCESS;
    }


    /**
     * 获取白板基本信息列表通知接口
     */
    @Override
    public ITCEnums.ResultCode onListWhiteboardInfos(int result, ITCWhiteboardInfo winfo) {
        if (result == 0) {
            clear(true);
            mToatl = winfo.getTotal();
            if (mIndex > mToatl - 1) {
                mIndex = mToatl - 1;
            }
            mTvPage.setText((mIndex + 1) + " / " + mToatl);
            mWhiteboardView.setIndex(mIndex);
            mConference.listWhiteboardItems(mIndex, true);
            ITCWhiteboardPage whiteboardPage = winfo.getPages().get(mIndex);
            String color = whiteboardPage.getColor();
            mRlBoard.setBackgroundColor(Color.parseColor("#" + color));
            Drawable drawable = whiteboardPage.getDrawable();
            if (drawable != null) {
                mIvBg.setImageDrawable(drawable);
                mIvBg.setVisibility(View.VISIBLE);
            }
        } else {
            Tools.showToast(mActivity, Tools.formatRemoteResult(result));
        }
        return ITCEnums.ResultCode.SUCCESS;
    }


    /**
     * 获取白板原语列表通知接口
     */
    @Override
    public ITCEnums.ResultCode onListWhiteboardItems(int result, List<ITCWhiteboardItem> list) {
        if (result == 0) {
            mItems = list;
            mWhiteboardView.onRemoteDraw(list, false);
        } else {
            mItems.clear();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 白板转页发送结果
     */
    @Override
    public ITCEnums.ResultCode onModifyWhiteboardPaging(int result, int index) {
        if (result == 0) {
            if (index == -1) {
                mIndex = mToatl;
            }
            mConference.listWhiteboardInfos(true);
        } else {
            Tools.showToast(mActivity, Tools.formatRemoteResult(result));
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 白板文件设置结果
     */
    @Override
    public ITCEnums.ResultCode onModifyWhiteboardBgImage(int result) {
        if (result == 0) {
            mConference.listWhiteboardInfos(true);
        } else {
            Tools.showToast(mActivity, Tools.formatRemoteResult(result));
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * The colour in this result is not applied here; the board colour changes only in
     * onReceiveWhiteboardBg and onListWhiteboardInfos.
     */
    @Override
    public ITCEnums.ResultCode onModifyWhiteboardBgColor(int result, String bgColor) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 关闭白板
     */
    public void stop(boolean isSwitch) {
        mConference.setWhiteboardService(null);
        clear(true);
        mItems.clear();
        closeWhiteBoard();
        if (!isSwitch) {
            mCurWhiteboardType = -1;
        }
        if (mVcsActivity != null && mCurPageIndex == 0 && mConference.getIsReceiveRemoteAux()) {//会场情况,　当演示结束后判断共辅协助类型,决定是否需要显示页码
            mVcsActivity.onRefreshVideoPage(mCurPageIndex, mCurPageTotal);
        }
        if (mH323Activity != null) {
            if (mH323Activity.getCurType() == ITCEnums.H323VideoType.REMOTE_AUX) {
                mH323Activity.showRemoteAux(true);
            }
        }
    }

    /**
     * 清空白板相关信息
     */
    public void clear(boolean isClearImage) {
        mWhiteboardView.clear();
        mItems.clear();
        if (isClearImage)
            mIvBg.setVisibility(View.GONE);
    }

    /**
     * Clears everything, then sets the view GONE and back to VISIBLE in the same call.
     */
    public void refresh() {
        clear(true);
        ITCTools.writeLog("refreshrefreshrefreshrefreshrefresh");
        mWhiteboardView.setVisibility(View.GONE);
        mWhiteboardView.setVisibility(View.VISIBLE);
    }

    /**
     * Ignored in DATA mode. START shows the operator menu and STOP hides it. toggle(true) runs in
     * both cases and enables drawing, so pause() must follow it for STOP to leave drawing
     * disabled.
     */
    @Override
    public ITCEnums.ResultCode onReceiveWhiteboardCoordination(ITCEnums.SwitchType type) {
        if (mCurWhiteboardType == TYPE_DATA) {
            return ITCEnums.ResultCode.SUCCESS;
        }
        mLlOperator.setVisibility(type == ITCEnums.SwitchType.START ? View.VISIBLE : View.GONE);
        toggle(true);
        if (type == ITCEnums.SwitchType.STOP) {
            pause();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Notices for other pages are ignored. If an item with that id is held, it is removed and the
     * remaining items are redrawn; the break right after the removal ends the loop over the
     * changed list. If no item matches, the whole page is cleared and its items requested again.
     */
    @Override
    public ITCEnums.ResultCode onReceiveWhiteboardRevoke(int index, int id) {
        if (index != mIndex) {
            return ITCEnums.ResultCode.SUCCESS;
        }
        boolean remove = false;
        for (ITCWhiteboardItem imageItem : mItems) {
            if (imageItem.getId() == id) {
                mItems.remove(imageItem);
                mWhiteboardView.clear();
                mWhiteboardView.onRemoteDraw(mItems, true);
                remove = true;
                break;
            }
        }
        if (!remove) {
            mItems.clear();
            mWhiteboardView.clear();
            mConference.listWhiteboardItems(mIndex, true);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Notices for other pages are ignored. The items are always recorded, but they are drawn only
     * when result is true.
     */
    @Override
    public ITCEnums.ResultCode onReceiveWhiteboardSendResult(int index, List<ITCWhiteboardItem> list, boolean result) {
        if (index != mIndex) {
            return ITCEnums.ResultCode.SUCCESS;
        }
        mItems.addAll(list);
        if (result) {
            mWhiteboardView.onRemoteDraw(list, false);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * This notice carries no page index, so its items are added to the current page and drawn
     * directly.
     */
    @Override
    public ITCEnums.ResultCode onReceiveWhiteboardItem(List<ITCWhiteboardItem> list) {
        mItems.addAll(list);
        mWhiteboardView.onRemoteDraw(list, false);
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Records the mode and clears the drawing but keeps mItems, which are redrawn at the end when
     * non-empty.
     */
    public void open(int type, boolean showMenu) {
        mShowMenu = showMenu;
        mCurWhiteboardType = type;
        mWhiteboardView.clear();
        mLlPop.setVisibility(View.GONE);

        mIsShareAuxWhiteboardStatus = mConference.getShareAuxWhiteboardStatus();//共辅流触屏书写权限

        // DATA mode spans the whole screen, shows every tool except coordination, and always
        // allows drawing whatever the share permission.
        if (mCurWhiteboardType == TYPE_DATA) {//客户端演示流通信模块调用, 不受共辅流触屏书写权限控制
            mWindowPosition = new ITCWindowPosition();
            mWindowPosition.setX(0);
            mWindowPosition.setY(0);
            ITCWidthHeight screenWidthHeight = ITCTools.getScreenWidthHeight(mActivity);
            mWindowPosition.setWidth(screenWidthHeight.getWidth());
            mWindowPosition.setHeight(screenWidthHeight.getHeight());
            mWhiteboardView.setVisibility(View.VISIBLE);
            mLlOperator.setVisibility(View.VISIBLE);
            mWhiteboardView.setX(0);
            mWhiteboardView.setY(0);
            mWhiteboardView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mWhiteboardView.refreshDrawableState();
            mWhiteboardView.invalidate();
            mWhiteboardView.setDrableStatus(true);// 客户端演示流通信模块调用不受权限影响，默认允许涂鸦
            mRlBoard.setBackgroundColor(Color.WHITE);
            mIvBg.setVisibility(View.GONE);
            mLlPaging.setVisibility(View.VISIBLE);
            mIvPhoto.setVisibility(View.VISIBLE);
            mIvCoordination.setVisibility(View.GONE);
            mIvRevoke.setVisibility(View.VISIBLE);
            mIvPaint.setVisibility(View.VISIBLE);
            mIvEraser.setVisibility(View.VISIBLE);
            mIvRemove.setVisibility(View.VISIBLE);
            mIvSave.setVisibility(View.VISIBLE);
            mIvExit.setVisibility(View.VISIBLE);
            mIvRight.setVisibility(View.VISIBLE);
            mIvLeft.setVisibility(View.GONE);
            refreshOperatorPosition();
        } else {
            // The window rectangle comes from the H.323 activity, or else from entry 1 of the
            // conference window layout list.
            if (mTerminalMode == ITCEnums.TerminalMode.H323) {
                mWindowPosition = mH323Activity.getWindowPosition();
            } else {
                List<ITCWindowLayout> layout = mConference.listWindowLayout();
                mWindowPosition = layout.get(1).getPosition();
            }
            mWhiteboardView.setX(mWindowPosition.getX());
            mWhiteboardView.setY(mWindowPosition.getY());
            mWhiteboardView.setLayoutParams(new RelativeLayout.LayoutParams(mWindowPosition.getWidth(), mWindowPosition.getHeight()));
            mWhiteboardView.refreshDrawableState();
            mWhiteboardView.invalidate();
            mLlOperator.setVisibility(mIsShareAuxWhiteboardStatus ? View.VISIBLE : View.GONE);
            // The menu starts open only when permission is granted and mIvRight is already
            // visible, meaning it was left expanded. Drawing is enabled only when the menu starts
            // open.
            mMenuOpen = mIsShareAuxWhiteboardStatus && mIvRight.getVisibility() == View.VISIBLE;
            mWhiteboardView.setDrableStatus(mMenuOpen);
            toggle(mMenuOpen);
            mRlBoard.setBackground(null);
            mIvBg.setVisibility(View.GONE);
            mLlPaging.setVisibility(View.GONE);
            mIvPhoto.setVisibility(View.GONE);
            mIvSave.setVisibility(View.GONE);
            mIvExit.setVisibility(View.GONE);
        }

        if (!mItems.isEmpty()) {
            mWhiteboardView.onRemoteDraw(mItems, false);
        }
    }

    /**
     * Places the operator menu so its bottom-right corner meets the window's bottom-right corner.
     * For example, a window at x=100, 800 wide, and a menu 300 wide give a left margin of 600. A
     * window at y=50, 450 high, and a menu 80 high give a top margin of 420.
     */
    private void refreshOperatorPosition() {
        if (mWindowPosition == null || mLlOperator.getVisibility() == View.GONE) {
            return;
        }
        mLlOperator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mLlOperator.getMeasuredWidth();
        int height = mLlOperator.getMeasuredHeight();
        int marginLeft = (int) mWindowPosition.getX() + mWindowPosition.getWidth() - width;
        int marginTop = (int) mWindowPosition.getY() + mWindowPosition.getHeight() - height;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLlOperator.getLayoutParams();
        lp.setMargins(marginLeft, marginTop, 0, 0);
        mLlOperator.setLayoutParams(lp);
    }


    public boolean isShowMenu() {
        return mShowMenu;
    }

    public boolean isMenuOpen() {
        return mMenuOpen;
    }

    public int getCurWhiteboardType() {
        return mCurWhiteboardType;
    }

    /**
     * Stored so that stop() can pass the video page index and total back to the host activity.
     */
    public void setCurPageIndexTotal(int curPageIndex, int curPageTotal) {
        mCurPageIndex = curPageIndex;
        mCurPageTotal = curPageTotal;
    }

    /**
     * Hides the operator and paging layouts and disables drawing. Items and the service
     * registration are kept.
     */
    public void pause() {
        mShowMenu = false;
        mMenuOpen = false;
        mLlOperator.setVisibility(View.GONE);
        mLlPaging.setVisibility(View.GONE);
        mWhiteboardView.setDrableStatus(false);
    }
}
