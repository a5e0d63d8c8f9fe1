/*
 * Stand-in for the emoticons keyboard (sj.keyboard.EmoticonsKeyBoard): the comment input bar, a row with a
 * text field and a send button; the emoticon pages are left out.
 */
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EmoticonsKeyBoard extends LinearLayout {

    private final EditText etChat;
    private final Button btnSend;

    public EmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public EmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.BOTTOM);
        etChat = new EditText(context);
        etChat.setHint("说点什么…");
        addView(etChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        btnSend = new Button(context);
        btnSend.setText("发送");
        addView(btnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEtChat() {
        return etChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    /** Hides the soft keyboard and clears the focus of the text field. */
    public void reset() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
        }
        etChat.clearFocus();
    }
}
