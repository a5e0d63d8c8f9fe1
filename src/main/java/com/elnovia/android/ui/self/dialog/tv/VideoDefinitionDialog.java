/*
 * Lets the viewer pick a video quality from the qualities the player offers. onCreate inflates the
 * layout; clearTextColor then greys all three labels and makes visible the rows whose definition
 * appears in definitionList, and selectDefinition marks the current quality in the theme colour. A
 * tap on a row greys the labels again, highlights that row, passes the matching list entry to the
 * callback and dismisses. The login hint icons on the HD and FHD rows show only when UserManager
 * has no user.
 */
package com.elnovia.android.ui.self.dialog.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.ui.self.dialog.BaseTimeDialog;

import java.util.List;

public class VideoDefinitionDialog extends BaseTimeDialog {

    /**
     * These codes are compared with TCVideoQulity.definition to map both the list entries and the
     * current quality onto the three rows.
     */
    public static final String DEFINITION_HD = "HD";
    public static final String DEFINITION_SD = "SD";
    public static final String DEFINITION_FHD = "FHD";
    private BaseActivity context;

    private View closeLayout, definitionHQ, definitionSQ,definitionFHQ;
    private TextView definitionTextHQ, definitionTextSQ, definitionTextFHQ;
    private ImageView definitionHQLogin, definitionFHQLogin;
    private OnVideoDefinitionChangeCallBack callBack;

    private TCVideoQulity mQulity;
    private List<TCVideoQulity> definitionList;

    /**
     * definitionList is iterated without a null check in clearTextColor and notifyDefinition, so
     * it must be non-null before the dialog is first shown.
     */
    public VideoDefinitionDialog(TCVideoQulity mQulity, List<TCVideoQulity> definitionList, BaseActivity context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.mQulity = mQulity;
        this.definitionList = definitionList;
    }

    private void initView() {
        closeLayout = findViewById(R.id.close);
        definitionHQ = findViewById(R.id.definition_hq);
        definitionSQ = findViewById(R.id.definition_sq);
        definitionFHQ = findViewById(R.id.definition_fhq);

        definitionTextHQ = findViewById(R.id.definition_hq_text);
        definitionTextSQ = findViewById(R.id.definition_sq_text);
        definitionTextFHQ = findViewById(R.id.definition_fhq_text);

        definitionHQLogin = findViewById(R.id.definition_hq_login);
        definitionFHQLogin = findViewById(R.id.definition_fhq_login);

        definitionSQ.setOnClickListener(mOnClickListener);
        definitionHQ.setOnClickListener(mOnClickListener);
        definitionFHQ.setOnClickListener(mOnClickListener);
        closeLayout.setOnClickListener(mOnClickListener);

        // The user is read once when the views are built, so the hint icons do not change while
        // this dialog instance exists.
        UserBean user = UserManager.getUser(context);
        if(user != null){//用户已登录，隐藏登录提示
            definitionHQLogin.setVisibility(View.GONE);
            definitionFHQLogin.setVisibility(View.GONE);
        }else{
            definitionHQLogin.setVisibility(View.VISIBLE);
            definitionFHQLogin.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Highlights only the row for the current quality; a null quality, a null definition or an
     * unknown code leaves every label grey.
     */
    private void selectDefinition(){
        if(mQulity == null || mQulity.definition == null){
            return;
        }
        switch(mQulity.definition){
            case VideoDefinitionDialog.DEFINITION_HD:
                definitionTextHQ.setTextColor(context.getResources().getColor(R.color.theme_red));
                break;
            case VideoDefinitionDialog.DEFINITION_SD:
                definitionTextSQ.setTextColor(context.getResources().getColor(R.color.theme_red));
                break;
            case VideoDefinitionDialog.DEFINITION_FHD:
                definitionTextFHQ.setTextColor(context.getResources().getColor(R.color.theme_red));
                break;
        }

    }

    /**
     * Rows are only ever switched to visible here, never hidden, so a row absent from
     * definitionList keeps whatever visibility the layout gives it. Entries with a null definition
     * are skipped, and a duplicate just sets the same row visible again.
     */
    public void clearTextColor(){
        definitionTextFHQ.setTextColor(context.getResources().getColor(R.color.textgray));
        definitionTextHQ.setTextColor(context.getResources().getColor(R.color.textgray));
        definitionTextSQ.setTextColor(context.getResources().getColor(R.color.textgray));

        for (TCVideoQulity q: definitionList) {
            if(q.definition != null){
                switch (q.definition){
                    case DEFINITION_FHD:
                        definitionFHQ.setVisibility(View.VISIBLE);
                        break;
                    case DEFINITION_HD:
                        definitionHQ.setVisibility(View.VISIBLE);
                        break;
                    case DEFINITION_SD:
                        definitionSQ.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_definition);
        setCanceledOnTouchOutside(true);

        initView();
        clearTextColor();
        selectDefinition();

    }



    public interface OnVideoDefinitionChangeCallBack {
        void definitionChange(TCVideoQulity qulity);
    }

    public void setCallBack(OnVideoDefinitionChangeCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Passes on the first list entry whose definition equals the code. The constant is the
     * receiver of equals, so entries with a null definition simply fail to match.
     */
    private void notifyDefinition(String definition){
        for (TCVideoQulity q: definitionList) {
            if(definition.equals(q.definition)){
                callBack.definitionChange(q);
                return;
            }
        }
    }

    /**
     * The tapped row is passed on as the entry of definitionList with the same definition; a row
     * with no such entry reports nothing. The callback must be set before a quality row
     * is tapped.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Greying first means only the tapped row ends up highlighted; a close tap greys every
            // label before dismissing.
            clearTextColor();
            switch (v.getId()) {
                case R.id.close:
                    break;
                case R.id.definition_fhq:
                    definitionTextFHQ.setTextColor(context.getResources().getColor(R.color.theme_red));
                    notifyDefinition(DEFINITION_FHD);
                    break;
                case R.id.definition_hq:
                    definitionTextHQ.setTextColor(context.getResources().getColor(R.color.theme_red));
                    notifyDefinition(DEFINITION_HD);
                    break;
                case R.id.definition_sq:
                    definitionTextSQ.setTextColor(context.getResources().getColor(R.color.theme_red));
                    notifyDefinition(DEFINITION_SD);
                    break;
            }
            // Every tap, including close, ends by dismissing.
            dismiss();
        }
    };
}
