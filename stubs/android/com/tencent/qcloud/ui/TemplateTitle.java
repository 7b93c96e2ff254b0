// Stand-in for the Tencent IM demo module's TemplateTitle (com.tencent.qcloud.ui), which is not
// served here: a title bar built in code, a back button, the title and an optional image on the right.
package com.tencent.qcloud.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TemplateTitle extends LinearLayout {

    private final TextView titleText;
    private final ImageView moreImg;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are ignored in this stub, so a title or right-hand image set in the layout is
     * not shown, unlike the demo's view, which reads them; only setTitleText and setMoreImg set
     * them here.
     */
    public TemplateTitle(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setPadding(24, 24, 24, 24);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moreImg = new ImageView(context);
        moreImg.setPadding(24, 24, 24, 24);
        moreImg.setVisibility(GONE);
        addView(moreImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setMoreImg(int resId) {
        moreImg.setImageResource(resId);
        moreImg.setVisibility(VISIBLE);
    }

    public void setMoreImgAction(OnClickListener listener) {
        moreImg.setOnClickListener(listener);
    }
}
