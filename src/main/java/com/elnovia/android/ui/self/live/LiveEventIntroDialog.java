package com.elnovia.android.ui.self.live;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.ui.self.dialog.LiveIntroDialog;

/**
 * The courseware of a live event lesson: the live classes' courseware panel.
 */
public class LiveEventIntroDialog extends LiveIntroDialog {

    public LiveEventIntroDialog(BaseActivity context) {
        super(context);
    }
}
