// Stand-in for QMUI 1.0.x QMUIDialogAction (not served): only the members this project calls.
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.widget.Button;

public class QMUIDialogAction {
    public static final int ACTION_PROP_POSITIVE = 0;

    private final int mIconRes;
    private final String mStr;
    private final int mActionProp;
    private final ActionListener mOnClickListener;
    private Button mButton;

    QMUIDialogAction(int iconRes, String str, int actionProp, ActionListener onClickListener) {
        mIconRes = iconRes;
        mStr = str;
        mActionProp = actionProp;
        mOnClickListener = onClickListener;
    }

    int getActionProp() {
        return mActionProp;
    }

    /** Creates the button of this action; index is its place among the dialog's actions. */
    Button buildActionView(Context context, QMUIDialog dialog, int index) {
        mButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mButton.setText(mStr);
        if (mIconRes != 0) {
            mButton.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
        }
        mButton.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(dialog, index);
            }
        });
        return mButton;
    }

    /** The button, once the dialog has been shown. */
    public Button getButton() {
        return mButton;
    }

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
