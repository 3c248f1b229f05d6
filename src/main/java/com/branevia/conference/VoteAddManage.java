/*
 * Builds the form for creating a vote: a question field, a column of option rows inflated on
 * demand, and spinners for validity, selection mode, privacy and result visibility. The OK button
 * runs save(), which checks the input, packs it into an ITCVote and hands it to the conference.
 * The outcome arrives later through onVoteAdd, which either reports the error code or confirms and
 * returns to the vote list. mActivity, mConference and openMenu are inherited through BaseManage.
 */
package com.branevia.conference;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCVoteOption;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VoteAddManage extends BaseManage implements View.OnClickListener {
    private EditText mEtContent;
    private LinearLayout mLlOptions;
    private Spinner mSpValidity;
    private Spinner mSpSelMode;
    private Spinner mSpPrivacy;
    private Spinner mSpResult;

    public VoteAddManage(Activity activity) {
        super(activity);

        initView();
    }

    private void initView() {
        RelativeLayout rlBack = mActivity.findViewById(R.id.vote_add_rl_back);
        rlBack.setOnClickListener(this);

        Button btnOk = mActivity.findViewById(R.id.vote_add_btn_ok);
        btnOk.setOnClickListener(this);

        mEtContent = mActivity.findViewById(R.id.vote_add_et_content);

        ImageView ivAdd = mActivity.findViewById(R.id.vote_add_iv_add);
        ivAdd.setOnClickListener(this);
        ImageView ivLess = mActivity.findViewById(R.id.vote_add_iv_less);
        ivLess.setOnClickListener(this);

        mLlOptions = mActivity.findViewById(R.id.vote_add_ll_options);
        // 默认添加三个option输入框
        for (int i = 0; i < 3; i++) {
            // Each call numbers its hint from the current row count, so these three rows read
            // option 1, 2 and 3.
            addOptions();
        }

        mSpValidity = mActivity.findViewById(R.id.vote_add_sp_validity);
        mSpSelMode = mActivity.findViewById(R.id.vote_add_sp_sel_mode);
        mSpPrivacy = mActivity.findViewById(R.id.vote_add_sp_privacy);
        mSpResult = mActivity.findViewById(R.id.vote_add_sp_result);

        // The spinner is only hidden; save still reads its selection, so H323 votes carry whatever
        // result item it holds.
        if (mConference.getTerminalMode() == ITCEnums.TerminalMode.H323) {
            mSpResult.setVisibility(View.GONE);
        }
    }

    private void addOptions() {
        LinearLayout llEditText = (LinearLayout) View.inflate(mActivity, R.layout.edit_text, null);
        EditText etEditText = llEditText.findViewById(R.id.edit_text_et);
        // The number is the row count before this row is added, so with two rows the new hint ends
        // in 3. Rows are only removed from the end, which keeps the numbers consecutive.
        etEditText.setHint(mActivity.getResources().getString(R.string.vote_options_options) + (mLlOptions.getChildCount() + 1));
        mLlOptions.addView(llEditText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_add_rl_back:
                openMenu(R.layout.vote_list, null);
                break;
            case R.id.vote_add_btn_ok:
                save();
                break;
            case R.id.vote_add_iv_add:
                addOptions();
                break;
            case R.id.vote_add_iv_less:
                int childCount = mLlOptions.getChildCount();
                // Keeps at least two option rows: with three rows a tap removes the last one, and
                // with two it only shows a toast.
                if (childCount <= 2) {
                    Tools.showToast(mActivity, R.string.vote_option_error_two);
                } else {
                    mLlOptions.removeViewAt(childCount - 1);
                }
                break;
        }
    }

    private void save() {
        String content = mEtContent.getText().toString();
        // Checks run in order and stop at the first failure: an empty question, then any empty
        // option row, then duplicates.
        if (ITCTools.isEmpty(content)) {
            Tools.showToast(mActivity, R.string.vote_content_hint);
            return;
        }

        List<String> options = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for (int i = 0; i < mLlOptions.getChildCount(); i++) {
            LinearLayout llEditText = (LinearLayout) mLlOptions.getChildAt(i);
            EditText etEditText = llEditText.findViewById(R.id.edit_text_et);
            String tmp = etEditText.getText().toString();
            if (ITCTools.isEmpty(tmp)) {
                Tools.showToast(mActivity, R.string.vote_option_error_empty);
                return;
            }
            set.add(tmp);
            options.add(tmp);
        }
        // A set drops repeated texts, so a size mismatch means a duplicate: options A, B, A give a
        // set of 2 against a list of 3. Matching is exact, so texts that differ only in case count
        // as distinct.
        if (set.size() != options.size()) {
            Tools.showToast(mActivity, R.string.vote_option_error_repeat);
            return;
        }

        ITCVote vote = new ITCVote();
        vote.setContent(content);
        // spinner的index与ITCVote的结构体值一一对应
        vote.setValidity((int) mSpValidity.getSelectedItemId());
        vote.setMode((int) mSpSelMode.getSelectedItemId());
        vote.setPrivacy((int) mSpPrivacy.getSelectedItemId());
        vote.setResult((int) mSpResult.getSelectedItemId());
        // Options are sent in row order, and each has only its text set.
        List<ITCVoteOption> voteOptions = new ArrayList<>();
        for (String s : options) {
            ITCVoteOption option = new ITCVoteOption();
            option.setContent(s);
            voteOptions.add(option);
        }
        vote.setOptions(voteOptions);

        // No result comes back here; onVoteAdd receives the server's code.
        mConference.addVote(vote);
    }

    @Override
    public ITCEnums.ResultCode onVoteAdd(int resultCode) {
        // Zero means success. Any other code is turned into a message by Tools.formatRemoteResult,
        // and the form stays open for another try.
        if (resultCode != 0) {
            Tools.showToast(mActivity, Tools.formatRemoteResult(resultCode));
        } else {
            Tools.showToast(mActivity, R.string.save_success);
            openMenu(R.layout.vote_list, null);
        }
        // The base handler runs in both cases, and its result is returned.
        return super.onVoteAdd(resultCode);
    }
}
