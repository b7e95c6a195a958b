/*
 * Shows a chat row for a satisfaction evaluation request and lets the user answer it from a bottom
 * dialog. The row inflates a received or sent layout, and its button opens an EvaluationDialog
 * that is built on first use and reused after that. The dialog reads the evaluation info from the
 * row's message and starts at the 5-star degree with the first tag selected. The rating bar and
 * the solve and unsolve buttons keep currentDegree and mSelectTag in step. Submit sends the chosen
 * degree and tag back to the request's sender, then on delayed timers shows a toast, closes the
 * dialog, removes messages and refreshes the adapter.
 */
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.adapter.MessageAdapter;
import com.hyphenate.helpdesk.easeui.widget.ToastHelper;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.ControlMessage;
import com.hyphenate.helpdesk.model.EvaluationInfo;
import com.hyphenate.helpdesk.model.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatRowEvaluation extends ChatRow {
    Button btnEval;
    private Dialog mDialog;

    public ChatRowEvaluation(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct() == Message.Direct.RECEIVE ?
                R.layout.em_row_received_satisfaction : R.layout.em_row_sent_satisfaction, this);
    }

    @Override
    protected void onFindViewById() {
        btnEval = (Button) findViewById(R.id.btn_eval);
        btnEval.setOnClickListener(view -> showEvalutionDialog());
    }

    @Override
    protected void onUpdateView() {
    }

    /**
     * The button is enabled only when evaluation info can be read from the message; a null result
     * or an exception leaves the button as it is, and the exception is only printed.
     */
    @Override
    protected void onSetUpView() {
        try {
            EvaluationInfo info = MessageHelper.getEvalRequest(message);
            if (info != null) {
                btnEval.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBubbleClick() {
    }

    /**
     * The dialog is reused across clicks until a send completes; the send callbacks set mDialog to
     * null so that the next click builds a fresh dialog.
     */
    private void showEvalutionDialog() {
        if (mDialog == null) {
            mDialog = new EvaluationDialog(getContext());
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
        }
        mDialog.show();
    }

    private class EvaluationDialog extends Dialog implements View.OnClickListener {

        /**
         * setLeve maps LEVEL_SOLVE to tag 0 with degree 5 and LEVEL_UNSOLVE to tag 1 with degree
         * 1.
         */
        public static final int LEVEL_SOLVE = 1;
        public static final int LEVEL_UNSOLVE = 2;
        private EvaluationInfo mEvaluationInfo;
        private List<EvaluationInfo.TagInfo> mTag;
        private List<EvaluationInfo.TagInfo> mSelectTag;
        private volatile EvaluationInfo.Degree currentDegree;
        private RatingBar mRatingBar;
        private TextView mSolve;
        private TextView mUnsolve;
        private TextView mLevel;

        public EvaluationDialog(Context context) {
            super(context, R.style.evaluate_dialog_style);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.evalution_layout);
            // If there is no window, onCreate returns before any field or view is set up, so the
            // listeners and defaults below are never installed.
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(attributes);
            //设置dialog背景为空
            window.setBackgroundDrawable(null);

            mEvaluationInfo = MessageHelper.getEvalRequest(message);
            // Needs getEvalRequest to return non-null here and the 5-star degree to carry at least
            // two tags; otherwise the lines below throw.
            currentDegree = mEvaluationInfo.getDegree(5);//默认5星
            mUnsolve = (TextView) findViewById(R.id.unsolve);
            mSolve = (TextView) findViewById(R.id.solve);
            mLevel = (TextView) findViewById(R.id.evaluate_level);
            mRatingBar = (RatingBar) findViewById(R.id.ratting_bar);
            findViewById(R.id.submit).setOnClickListener(this);
            findViewById(R.id.close).setOnClickListener(this);
            findViewById(R.id.solve).setOnClickListener(this);
            findViewById(R.id.unsolve).setOnClickListener(this);
            mLevel.setText(currentDegree.getName());
            mRatingBar.setRating(currentDegree.getLevel());
            mUnsolve.setSelected(false);
            mSolve.setSelected(true);
            // The tags come from the 5-star degree and stay fixed when the rating changes; only
            // currentDegree follows the rating bar.
            mTag = currentDegree.getAppraiseTag();
            mSolve.setText(mTag.get(0).getName());
            mUnsolve.setText(mTag.get(1).getName());
            mSelectTag = new ArrayList<>();
            mSelectTag.add(mTag.get(0));//默认解决
            // A rating below 1 is set back to 1 and not mapped; any other value is truncated to an
            // int, so 3.5 gives the degree for 3.
            mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                if (rating < 1) {
                    ratingBar.setRating(1);
                    return;
                }
                currentDegree = mEvaluationInfo.getDegree((int) rating);
                mLevel.setText(currentDegree.getName());
            });
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.submit) {
                // Disabling submit stops a second tap from sending a duplicate response while this
                // one is in flight.
                v.setEnabled(false);
                ControlMessage controlMessage =
                        ContentFactory.createEvaluationResponse(MessageHelper.getEvalRequest(message),
                                currentDegree.getName(), currentDegree.getLevel(), currentDegree.getId(), mSelectTag);
                // The body text is empty; the evaluation travels in the control message added
                // next, and it is addressed to the sender of the request.
                final Message messageToSend = Message.createTxtSendMessage("", message.from());
                messageToSend.addContent(controlMessage);
                ChatClient.getInstance().chatManager().sendMessage(messageToSend, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The timers run on the row view: at 500 ms a toast appears and the dialog
                        // closes, at 1500 ms both messages are removed and the list refreshes, and
                        // at 2000 ms it refreshes again.
                        postDelayed(() -> {
                            ToastHelper.show(getContext(), "添加评价成功！");
                            dismiss();
                            if (mDialog != null) {
                                mDialog = null;
                            }
                        }, 500);
                        postDelayed(() -> {
                            // Removes the request from its sender's conversation and the response
                            // from its recipient's, so the answered evaluation leaves the list.
                            ChatClient.getInstance().chatManager().getConversation(message.from()).removeMessage(message.messageId());
                            ChatClient.getInstance().chatManager().getConversation(messageToSend.to()).removeMessage(messageToSend.messageId());
                            ((MessageAdapter) adapter).refresh();
                        }, 1500);
                        postDelayed(() -> ((MessageAdapter) adapter).refresh(), 2000);

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Same schedule as on success, but only the failed response is removed:
                        // the request stays so the user can rate again.
                        postDelayed(() -> {
                            ToastHelper.show(getContext(), "添加评价失败！");
                            dismiss();
                            if (mDialog != null) {
                                mDialog = null;
                            }
                        }, 500);
                        postDelayed(() -> {
                            ChatClient.getInstance().chatManager().getConversation(messageToSend.to()).removeMessage(messageToSend.messageId());
                            ((MessageAdapter) adapter).refresh();
                        }, 1500);
                        postDelayed(() -> ((MessageAdapter) adapter).refresh(), 2000);
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            } else if (id == R.id.close) {
                dismiss();
            } else if (id == R.id.solve) {
                // Selects the solved tag and the 5-star degree, and shows the given label text
                // rather than the degree's name.
                setLeve(LEVEL_SOLVE, "非常满意");
            } else if (id == R.id.unsolve) {
                setLeve(LEVEL_UNSOLVE, "非常不满意");
            }
        }

        /**
         * Replaces the selection with a single tag, moves the selected highlight, and sets the
         * degree and rating bar to 5 for solve or 1 for unsolve.
         */
        public void setLeve(int level, String states) {
            mSelectTag.clear();
            mSelectTag.add(level == LEVEL_SOLVE ? mTag.get(0) : mTag.get(1));
            mUnsolve.setSelected(level == LEVEL_UNSOLVE);
            mSolve.setSelected(level == LEVEL_SOLVE);
            mLevel.setText(states);
            currentDegree = mEvaluationInfo.getDegree(level == LEVEL_SOLVE ? 5 : 1);
            mRatingBar.setRating(currentDegree.getLevel());
        }
    }
}
