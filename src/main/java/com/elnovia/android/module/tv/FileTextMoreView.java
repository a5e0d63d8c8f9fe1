package com.elnovia.android.module.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

/**
 * The text of the chapter now playing, folded to a few lines with a "展开" (more) / "收起" (less)
 * switch; hidden when the chapter has no text.
 */
public class FileTextMoreView extends LinearLayout {

    private static final int FOLDED_LINES = 3;

    private final TextView textView;
    private final TextView moreView;
    private boolean expanded;

    public FileTextMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View v = LayoutInflater.from(context).inflate(R.layout.view_file_text_more, this, true);
        textView = v.findViewById(R.id.file_text);
        moreView = v.findViewById(R.id.file_text_switch);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setExpanded(!expanded);
            }
        });
        setVisibility(GONE);
    }

    public void setData(String text) {
        if (!CommonUtils.isNotEmpty(text)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        textView.setText(text);
        setExpanded(false);
        // The switch is only needed when the text is longer than the folded lines.
        textView.post(new Runnable() {
            @Override
            public void run() {
                moreView.setVisibility(textView.getLineCount() > FOLDED_LINES || expanded ? VISIBLE : GONE);
            }
        });
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        moreView.setText(expanded ? "收起" : "展开");
    }
}
