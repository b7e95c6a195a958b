// Stand-in for QMUI 1.0.x QMUIDialog and its MessageDialogBuilder (not served): only the members this project calls.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** A dialog with a message and a row of action buttons. */
    public static class MessageDialogBuilder {
        private final Context mContext;
        private final TextView mTextView;
        private final List<QMUIDialogAction> mActions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            mContext = context;
            mTextView = new TextView(context);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mTextView.setText(message);
            return this;
        }

        public TextView getTextView() {
            return mTextView;
        }

        public MessageDialogBuilder addAction(int iconResId, String str, int prop, QMUIDialogAction.ActionListener listener) {
            mActions.add(new QMUIDialogAction(iconResId, str, prop, listener));
            return this;
        }

        public List<QMUIDialogAction> getPositiveAction() {
            List<QMUIDialogAction> output = new ArrayList<>();
            for (QMUIDialogAction action : mActions) {
                if (action.getActionProp() == QMUIDialogAction.ACTION_PROP_POSITIVE) {
                    output.add(action);
                }
            }
            return output;
        }

        public QMUIDialog show() {
            QMUIDialog dialog = new QMUIDialog(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding / 2);
            if (mTextView.getParent() == null) {
                root.addView(mTextView);
            }
            LinearLayout actionRow = new LinearLayout(mContext);
            actionRow.setGravity(Gravity.END);
            for (int i = 0; i < mActions.size(); i++) {
                Button button = mActions.get(i).buildActionView(mContext, dialog, i);
                actionRow.addView(button);
            }
            root.addView(actionRow);
            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }
    }
}
