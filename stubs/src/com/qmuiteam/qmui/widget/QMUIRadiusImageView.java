// Stand-in for QMUI 1.0.x QMUIRadiusImageView (not served): only the members this project calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** Shows its image as an ImageView does; the project's avatar loads are already circle-cropped by Glide. */
public class QMUIRadiusImageView extends AppCompatImageView {

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
