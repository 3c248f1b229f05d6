/*
 * Plays a meeting's live stream into a video surface, with a chat pane, an emoji picker and a
 * join-request button, and reacts to callbacks from the shared ITCConference instance. onCreate
 * registers the activity as the conference's live service, starts the stream and asks for live
 * info, whose reply decides whether the chat bar may appear. updateLayout recomputes the layout on
 * rotation, on root layout changes and when the emoji panel or soft keyboard opens or closes; in
 * portrait it moves the video to the top and shrinks the chat list so both fit above the keyboard
 * or panel. Exits go through the conference's stopLive, and finish is called only from onStopLive,
 * which detaches the service, dials an accepted meeting if there is one, and closes.
 */
package com.branevia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branevia.adapter.ChatEmojiAdapter;
import com.branevia.adapter.ChatExpressionAdapter;
import com.branevia.adapter.ChatRecordAdapter;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCChatMessage;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCExpression;
import com.branevia.api.model.ITCLiveInfo;
import com.branevia.api.model.ITCMediaPosition;
import com.branevia.api.model.ITCMeetingLiveInfo;
import com.branevia.api.service.ITCLiveService;
import com.branevia.common.Tools;
import com.branevia.components.IndicatorView;
import com.branevia.conference.phone.R;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends Activity implements View.OnClickListener, View.OnTouchListener, View.OnLayoutChangeListener, ITCLiveService {

    /**
     * Slots per emoji page; with the seven-column grid built in initChat this is six rows.
     */
    private static final int EVERY_PAGE_SIZE = 42;
    private ITCConference mConference;
    private SurfaceView mPreview;
    private RelativeLayout mRootView;
    private RelativeLayout mRlMenu;
    /**
     * Stream address from the launching intent, handed to startLive.
     */
    private String mAddress;
    private String mMeetingId;
    private ITCEnums.MeetingType mMeetingType;
    /**
     * Remote address of a meeting this viewer was admitted to; set only by onJoinMeeting and
     * dialled by onStopLive after the stream stops, so it stays null when the viewer just leaves.
     */
    private String _address;
    private ListView mLvRecord;
    private EditText mEditText;
    private RelativeLayout mRlEmoji;
    /**
     * Last known soft keyboard height, read through getSupportSoftInputHeight; it sizes the emoji
     * panel and the bottom margin that lifts the chat bar, and 0 means not yet known.
     */
    private int softInputHeight;
    /**
     * Set true only 100 ms after onTouch opens the keyboard, and cleared when the emoji panel
     * opens or onLayoutChange sees the keyboard gone; onLayoutChange uses it to restore the chat
     * bar once per close.
     */
    private boolean mIsShowKeyboard = false;
    private RelativeLayout mRlChat;
    private ChatRecordAdapter mChatRecordAdapter;
    /**
     * Filled from the live-info reply; updateLayout reveals the chat bar in portrait only when
     * this is true.
     */
    private boolean mIsSupportChat = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Tools.hideBottomUIMenu(this);
        setContentView(R.layout.activity_live);
        //video always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registers this activity for the conference's live callbacks (live info, chat, join and
        // stop events) and as its current activity.
        mConference = ITCConference.getInstance();
        mConference.setLiveService(this);
        mConference.setActivity(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mAddress = bundle.getString("address");
        mRootView = (RelativeLayout) findViewById(R.id.live_rl);
        mRootView.setOnClickListener(this);
        mRootView.addOnLayoutChangeListener(this);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.live_ll_back);
        linearLayout.setOnClickListener(this);

        bundle = intent.getExtras();
        mMeetingId = bundle.getString("meetingId");
        String number = bundle.getString("number");
        // The meeting type arrives as an enum ordinal; any value other than PRIVATE's ordinal is
        // treated as PUBLIC.
        int meetingType = bundle.getInt("type");
        if (meetingType == ITCEnums.MeetingType.PRIVATE.ordinal()) {
            mMeetingType = ITCEnums.MeetingType.PRIVATE;
        } else {
            mMeetingType = ITCEnums.MeetingType.PUBLIC;
        }

        TextView textView = (TextView) findViewById(R.id.live_tv_number);
        String text = getResources().getString(R.string.meeting_share_number);
        // MessageFormat fills the resource pattern's placeholder with the share number.
        text = MessageFormat.format(text, number);
        textView.setText(text);

        // The join-request button is offered only for private meetings and only when isThirdLaunch
        // is false; tapping it calls applyJoinMeeting, whose answer arrives in
        // onReceiveJoinMeetingResult.
        if (mMeetingType == ITCEnums.MeetingType.PRIVATE && !ITCConference.getInstance().isThirdLaunch()) {
            ImageView iv = (ImageView) findViewById(R.id.live_iv_apply);
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(this);
        }

        mRlMenu = (RelativeLayout) findViewById(R.id.live_rl_menu);

        mPreview = (SurfaceView) findViewById(R.id.live_sv_video);
        mPreview.setOnClickListener(this);

        // Starts playback into mPreview, so the surface must be looked up before this call.
        _live();

        // Lays out again after 500 ms, by which time the first layout pass has normally run;
        // before layout, getHeight on views such as mRlChat returns 0 and the chat list height
        // would be wrong.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        }, 500);

        // Volume keys adjust the voice-call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        initChat();

        // The reply comes back through onGetLiveInfo, which decides whether chat is shown.
        mConference.getLiveInfo(true, mMeetingId);
    }

    private void initChat() {
        mLvRecord = (ListView) findViewById(R.id.live_lv_record);
        mChatRecordAdapter = new ChatRecordAdapter(this, new ArrayList<ITCChatMessage>());
        mLvRecord.setAdapter(mChatRecordAdapter);
        mLvRecord.setOnTouchListener(this);

        mEditText = (EditText) findViewById(R.id.live_et_content);
        mEditText.setOnTouchListener(this);

        // Keeps the keyboard from opening by itself when the field gains focus, so onTouch alone
        // decides when it appears and can lift the chat bar with it. Old releases get TYPE_NULL
        // instead; newer ones call setShowSoftInputOnFocus by reflection, and if that fails the
        // exception is ignored and the default focus behaviour stays.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mEditText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(mEditText, false);
            } catch (Exception e) {
            }
        }

        ImageView ivEmoji = (ImageView) findViewById(R.id.live_iv_emoji);
        ivEmoji.setOnClickListener(this);

        mRlChat = (RelativeLayout) findViewById(R.id.live_rl_chat);
        mRlChat.setOnClickListener(this);

        mRlEmoji = (RelativeLayout) findViewById(R.id.live_rl_emoji);

        ImageView ivSend = (ImageView) findViewById(R.id.live_iv_send);
        ivSend.setOnClickListener(this);

        List<ITCExpression> list = mConference.listExpressions();
        //每行7列，每页42个位置，每页最后一个为移除按钮
        ViewPager vpEmoji = (ViewPager) findViewById(R.id.live_vp_emoji);
        final IndicatorView indEmoji = (IndicatorView) findViewById(R.id.live_ind_emoji);
        indEmoji.bringToFront();

        // One shared remove entry, drawn with the remove icon, is placed in the expression list at
        // the end of each page.
        ITCExpression expression = new ITCExpression();
        expression.setRemove(true);
        expression.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.chat_remove));
        // With 100 expressions size is 3: the remove entry goes in at index 41, then at 83 (the
        // list is 101 long by then), then at the end, giving 103 items; each insert shifts later
        // emojis right so page boundaries stay at multiples of 42. An empty list gets no remove
        // entry and no pages.
        int size = (int) Math.ceil(list.size() * 1.0 / EVERY_PAGE_SIZE);
        for (int i = 1; i < size + 1; i++) {
            if (i == size) {
                list.add(list.size(), expression);
            } else {
                list.add(i * EVERY_PAGE_SIZE - 1, expression);
            }
        }

        // Recounted after the inserts; for 103 items this gives 3 pages of 42, 42 and 19 entries.
        int pageCount = (int) Math.ceil(list.size() * 1.0 / EVERY_PAGE_SIZE);
        List<View> mViewList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            GridView gv_emoji = new GridView(this);
            gv_emoji.setNumColumns(7);
            gv_emoji.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gv_emoji.setGravity(Gravity.CENTER);
            List<ITCExpression> emojiList = null;
            if (i == pageCount - 1) {
                // The last page takes whatever remains, so it may be short; subList returns views
                // backed by list rather than copies.
                emojiList = list.subList(i * EVERY_PAGE_SIZE, list.size());
            } else {
                emojiList = list.subList(i * EVERY_PAGE_SIZE, (i + 1) * EVERY_PAGE_SIZE);
            }
            ChatExpressionAdapter adapter = new ChatExpressionAdapter(this, emojiList);
            adapter.setOnChatExpressionClickListener(new ChatExpressionAdapter.OnChatExpressionClickListener() {
                @Override
                public void onChatExpressionClick(ITCExpression expression) {
                    // The remove entry acts as a backspace by sending a DEL key press to the
                    // field.
                    if (expression.isRemove()) {
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        // Otherwise the expression's text code is inserted with an ImageSpan over
                        // it, so the field shows the picture while getText().toString() still
                        // yields the code that the send button transmits.
                        ImageSpan imageSpan = new ImageSpan(LiveActivity.this, expression.getPng());
                        String reg = expression.getReg();
                        SpannableString spannableString = new SpannableString(reg);
                        spannableString.setSpan(imageSpan, 0, reg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        int currentPosition = mEditText.getSelectionStart();
                        String content = mEditText.getText().toString();
                        // Inserts at the cursor when it lies inside the text; a cursor at the end,
                        // or -1 when there is no selection, falls back to append.
                        if (currentPosition >= 0 && currentPosition < content.length()) {
                            mEditText.getEditableText().insert(currentPosition, spannableString);
                        } else {
                            mEditText.append(spannableString);
                        }
                    }
                }
            });
            gv_emoji.setAdapter(adapter);
            mViewList.add(gv_emoji);
        }
        vpEmoji.setAdapter(new ChatEmojiAdapter(mViewList));
        // The indicator gets one dot per page and follows page swipes.
        indEmoji.setIndicatorCount(vpEmoji.getAdapter().getCount());
        indEmoji.setCurrentIndicator(vpEmoji.getCurrentItem());
        vpEmoji.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                indEmoji.setCurrentIndicator(position);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not leave at once: it asks for confirmation and, on confirm, stops the stream,
        // and the activity closes later in onStopLive. Returning true consumes the key so the
        // default finish does not happen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tips).setMessage(R.string.live_exit_confirm);
            builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    stopLive();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public ITCEnums.ResultCode onListLiveInfo(int remoteResult, ITCLiveInfo info) {
        // No-op; only the meeting live-info reply is used by this screen.
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onGetLiveInfo(int remoteResult, ITCMeetingLiveInfo info) {
        // A non-zero remote result is an error shown as a toast, and chat stays unsupported.
        if (remoteResult != 0) {
            Tools.showToast(this, Tools.formatRemoteResult(remoteResult));
        } else {
            mIsSupportChat = info.isChat();
            mRlChat.setVisibility(mIsSupportChat ? View.VISIBLE : View.GONE);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private void _live() {
        mConference.startLive(this, mPreview, mAddress, mMeetingId, mMeetingType);
    }

    @Override
    public ITCEnums.ResultCode onUpdateTerminalMode(ITCEnums.TerminalMode oldMode, ITCEnums.TerminalMode newMode, int type) {
        // Picks the screen to return to from the old terminal mode, H323 or VCS, clearing the
        // activities above it; the live service is unregistered before the result is sent and the
        // stream stopped.
        Intent intent = null;
        if (oldMode == ITCEnums.TerminalMode.H323) {
            intent = new Intent(LiveActivity.this, H323Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (oldMode == ITCEnums.TerminalMode.VCS) {
            intent = new Intent(LiveActivity.this, VcsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        mConference.setLiveService(null);
        mConference.sendLiveToMeetingResult();
        stopLive();
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onCallAnswer(String remoteAddress) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onReceiveJoinMeetingResult(int result) {
        // Result 0 means the join request was sent; other values are formatted as remote errors.
        if (result == 0) {
            Tools.showToast(this, R.string.live_apply_meeting_sent);
        } else {
            Tools.showToast(this, Tools.formatRemoteResult(result));
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onReceiveRefuseLiveToMeeting() {
        Tools.showToast(this, R.string.live_apply_chairman_refuse);
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onJoinMeeting(int result, String id, String name, String remoteAddress) {
        // On acceptance the meeting address is kept and the stream stopped; the call is placed
        // only from onStopLive, after the stream has been told to stop.
        if (result == 0) {
            _address = remoteAddress;
            stopLive();
        } else {
            Tools.showToast(this, Tools.formatRemoteResult(result));
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onStopLive() {
        // Unregisters first, then dials the accepted meeting if there is one, then closes; an
        // empty _address means the viewer simply left.
        mConference.setLiveService(null);
        if (!ITCTools.isEmpty(_address)) {
            mConference.call(_address, "");
        }
        finish();
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onReceiveChatMessage(ITCChatMessage message) {
        // Appends the message and scrolls to the last row so new chat stays visible.
        mChatRecordAdapter.refreshData(message);
        mLvRecord.setSelection(mLvRecord.getCount() - 1);
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onWebsocketConnectSuccess() {
        return ITCEnums.ResultCode.SUCCESS;
    }

    private void stopLive() {
        mConference.stopLive();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the emoji panel; closing it drops the chat bar back to the bottom.
            case R.id.live_iv_emoji:
                if (mRlEmoji.getVisibility() == View.VISIBLE) {
                    mRlEmoji.setVisibility(View.GONE);
                    //恢复
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlChat.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    mRlChat.setLayoutParams(params);
                    mRlChat.refreshDrawableState();
                    mRlChat.invalidate();
                } else {
                    mRlEmoji.setVisibility(View.VISIBLE);
                    // Opening the panel hides the keyboard, which would overlap it, and reuses the
                    // keyboard height as the panel height.
                    mIsShowKeyboard = false;
                    ITCTools.hideSoftInput(LiveActivity.this, mEditText);
                    softInputHeight = getSupportSoftInputHeight();
                    // A height of 0 means none has been measured or stored yet: the keyboard is
                    // shown briefly, measured after 100 ms, saved in the config for later calls,
                    // and hidden again.
                    if (softInputHeight == 0) {
                        ITCTools.showSoftInputFromWindow(mEditText);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                softInputHeight = getSupportSoftInputHeight();
                                ITCConfig config = new ITCConfig();
                                config.setSoftwareKeyboardHeight(softInputHeight);
                                mConference.setConfig(config);
                                ITCTools.hideSoftInput(LiveActivity.this, mEditText);
                            }
                        }, 100);
                    }

                    // The panel fills the width at the bottom of the screen: with a 1920-high
                    // screen and an 800 keyboard height it gets top margin 1120 and height 800,
                    // and the chat bar gets an 800 bottom margin so it sits just above the panel.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlEmoji.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = softInputHeight;
                    params.setMargins(0, ITCTools.getScreenWidthHeight(this).getHeight() - softInputHeight, 0, 0);
                    mRlEmoji.setLayoutParams(params);
                    mRlEmoji.refreshDrawableState();
                    mRlEmoji.invalidate();

                    params = (RelativeLayout.LayoutParams) mRlChat.getLayoutParams();
                    params.setMargins(0, 0, 0, softInputHeight);
                    mRlChat.setLayoutParams(params);
                    mRlChat.refreshDrawableState();
                    mRlChat.invalidate();
                }
                // Relayout moves the video and chat list to match the new panel state.
                updateLayout();
                break;
            case R.id.live_rl_chat:
            case R.id.live_rl:
            case R.id.live_sv_video:
                // Taps on the chat bar, background or video dismiss whatever overlays the screen,
                // one layer per tap, through hideView.
                hideView();
                break;
            case R.id.live_iv_apply:
                mConference.applyJoinMeeting();
                break;
            case R.id.live_ll_back:
                // The back arrow stops the stream without the confirmation that the Back key
                // shows.
                mConference.stopLive();
                break;
            case R.id.live_iv_send:
                String content = mEditText.getText().toString();
                // Empty input sends nothing; on a failed send the text is kept so it can be sent
                // again.
                if (ITCTools.isEmpty(content)) {
                    return;
                }
                if (mConference.sendChatMessage(content)) {
                    mEditText.setText("");
                } else {
                    Tools.showToast(this, R.string.live_send_faild);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes one layer per call, in order: the emoji panel first, then the soft keyboard, and only
     * when neither is open toggles the top menu.
     */
    private void hideView() {
        if (mRlEmoji.getVisibility() == View.VISIBLE) {
            mRlEmoji.setVisibility(View.GONE);

            //恢复
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlChat.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mRlChat.setLayoutParams(params);
            mRlChat.refreshDrawableState();
            mRlChat.invalidate();
            // Relayout after closing the panel lets the video return to its normal top offset.
            updateLayout();

        } else if (ITCTools.isSoftInputShow(LiveActivity.this)) {
            ITCTools.hideSoftInput(LiveActivity.this, mEditText);
        } else {
            if (mRlMenu.getVisibility() == View.VISIBLE) {
                mRlMenu.setVisibility(View.GONE);
            } else {
                mRlMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the keyboard height measured now, falling back to the value stored in the conference
     * config when the measurement is 0, and stores a non-zero measurement that differs. For
     * example, measured 0 with 760 stored returns 760; measured 820 with 760 stored saves and
     * returns 820; both 0 returns 0, which callers treat as unknown.
     */
    private int getSupportSoftInputHeight() {
        int softInputHeight = ITCTools.getSupportSoftInputHeight(this);
        int _softInputHeight = mConference.getConfig().getSoftwareKeyboardHeight();
        if (softInputHeight == 0) {
            softInputHeight = _softInputHeight;
        } else if (softInputHeight != _softInputHeight) {
            ITCConfig config = new ITCConfig();
            config.setSoftwareKeyboardHeight(softInputHeight);
            mConference.setConfig(config);
        }
        return softInputHeight;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation changes the video rectangle, so the layout is recomputed.
        updateLayout();
        super.onConfigurationChanged(newConfig);
    }

    private void updateLayout() {
        // Guards calls that arrive before onCreate has found the views.
        if (mRlMenu == null) {
            return;
        }
        // The media position gives the video rectangle for the current screen; its size and
        // offsets are applied to the preview below.
        ITCMediaPosition mediaPosition = ITCTools.getMediaPosition(this);
        int width = (int) mediaPosition.getWidth();
        int height = (int) mediaPosition.getHeight();
        int top = mediaPosition.getOffsetTop();
        int left = mediaPosition.getOffsetLeft();
        ITCEnums.OrientationDir orientation = ITCTools.getScreenOrientation(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mRlMenu.getLayoutParams());
        // Portrait shows the status bar and keeps the menu below it; landscape goes full screen
        // with the chat hidden.
        if (orientation == ITCEnums.OrientationDir.PORTRAIT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            params.setMargins(0, ITCTools.getStatusBarHeight(LiveActivity.this), 0, 0);
            int softInputHeight = ITCTools.getSupportSoftInputHeight(LiveActivity.this);
            // With the keyboard or emoji panel open the video is pinned to the top so the chat
            // list between video and chat bar keeps some room.
            if (softInputHeight > 0 || mRlEmoji.getVisibility() == View.VISIBLE) {
                top = 0;
            }
            //已经是竖屏
            if (mPreview.getY() != top) {
                mLvRecord.setX(0);
                mLvRecord.setY(top + height);
                // The chat list gets what remains under the video above the chat bar and keyboard,
                // less 5: with screen 1920, top 200, video 608, chat bar 120 and no keyboard it is
                // 987; with an 800 keyboard and top 0 it is 387.
                int _height = ITCTools.getScreenWidthHeight(this).getHeight() - top - height - mRlChat.getHeight() - softInputHeight - 5;
                mLvRecord.setLayoutParams(new RelativeLayout.LayoutParams(width, _height));
                mLvRecord.refreshDrawableState();
                mLvRecord.invalidate();
                // The chat bar comes back only when the live info allowed chat.
                if (mIsSupportChat) {
                    mRlChat.setVisibility(View.VISIBLE);
                }
                mLvRecord.setVisibility(View.VISIBLE);

            } else {
                return;
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            params.setMargins(0, 0, 0, 0);
            // Landscape hides the keyboard and both chat views, leaving only the video and menu.
            ITCTools.hideSoftInput(LiveActivity.this, mEditText);
            mRlChat.setVisibility(View.GONE);
            mLvRecord.setVisibility(View.GONE);
        }
        // The system bars are hidden again on every pass that gets this far.
        Tools.hideBottomUIMenu(this);
        mPreview.setX(left);
        mPreview.setY(top);
        mPreview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        mPreview.refreshDrawableState();
        mPreview.invalidate();
        mRlMenu.setLayoutParams(params);
        mRlMenu.invalidate();
        mRootView.invalidate();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Root layout changes are how keyboard opening and closing are noticed here.
        boolean isShow = ITCTools.isSoftInputShow(this);
        // Keyboard gone while the flag still says shown: the chat bar margin is restored once and
        // the flag reset, so later layout changes skip this branch. Because onTouch raises the
        // flag only 100 ms after opening the keyboard, layout changes while it is still opening do
        // not land here.
        if (!isShow && mIsShowKeyboard) {
            //恢复
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlChat.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mRlChat.setLayoutParams(params);
            mRlChat.refreshDrawableState();
            mRlChat.invalidate();

            mIsShowKeyboard = false;
            updateLayout();

        } else if (isShow) {
            // While the keyboard is up, relayout only if the emoji panel is closed, since opening
            // the panel already laid out.
            if (mRlEmoji.getVisibility() == View.GONE) {
                updateLayout();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touch-down is handled; returning false lets the list scroll and the field take
        // focus and place its cursor as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id == R.id.live_lv_record) {
                hideView();
            } else if (id == R.id.live_et_content) {
                // Touching the field closes the emoji panel and, if the keyboard is not open,
                // opens it and lifts the chat bar by its height.
                mRlEmoji.setVisibility(View.GONE);
                if (!ITCTools.isSoftInputShow(LiveActivity.this)) {
                    ITCTools.showSoftInputFromWindow(mEditText);
                    softInputHeight = getSupportSoftInputHeight();
                    // Unknown height: wait 100 ms for the keyboard to appear, then measure it and
                    // lift the chat bar.
                    if (softInputHeight == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsShowKeyboard = true;
                                softInputHeight = getSupportSoftInputHeight();
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlChat.getLayoutParams();
                                params.setMargins(0, 0, 0, softInputHeight);
                                mRlChat.setLayoutParams(params);
                                mRlChat.refreshDrawableState();
                                mRlChat.invalidate();
                            }
                        }, 100);
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlChat.getLayoutParams();
                        params.setMargins(0, 0, 0, softInputHeight);
                        mRlChat.setLayoutParams(params);
                        mRlChat.refreshDrawableState();
                        mRlChat.invalidate();
                        // Known height: the chat bar is lifted at once and mIsShowKeyboard is
                        // raised after 100 ms, so onLayoutChange does not restore the margin while
                        // the keyboard is still opening.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsShowKeyboard = true;
                            }
                        }, 100);
                    }
                }
            }
        }
        return false;
    }
}
