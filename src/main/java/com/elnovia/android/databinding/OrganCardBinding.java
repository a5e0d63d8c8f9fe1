/*
 * Binds one region organ card. The constructor caches the card's views and forwards six tap
 * targets to the activity: navigation, calling, opening the card, the teacher list, the student
 * list and the state page. Each setter stores its value and writes it straight into its views, so
 * the card shows a variable as soon as it is set and no deferred binding pass is needed.
 * setVariable routes the generic data binding entry point by BR id to those same setters.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.RegionOrganActivity;

/**
 * Binding for layout/layout_region_organ_master.xml: the views its callers read and the variables they set.
 */
public class OrganCardBinding extends ViewDataBinding {
    public final ImageView backgroundImage;
    public final ImageView thumbImage;
    public final TextView titleLabel;
    public final TextView ccdsTitleLabel;
    public final TextView typeLabel;
    public final LinearLayout authBadge;
    public final ImageView authIcon;
    public final TextView authLabel;
    public final TextView authInfoLabel;
    public final LinearLayout descriptionLayout;
    public final TextView descriptionLabel;
    public final TextView expandButton;
    private final LinearLayout cardRow;
    private final LinearLayout cardInfo;
    private final LinearLayout actionRow;
    private final TextView teacherListButton;
    private final TextView studentListButton;
    private final TextView manageButton;

    /**
     * Receives every click. It stays null until setActivity runs, and each listener skips its call
     * while it is null.
     */
    private RegionOrganActivity mActivity;
    private boolean mIsMine;
    /**
     * Boxed so callers may pass null. The setter then shows 0 while this field keeps null, so the
     * getter returns null rather than 0.
     */
    private Integer mRecruitStudentsTotal;
    private Integer mRecruitTotal;

    public OrganCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.backgroundImage = root.findViewById(R.id.background_image);
        this.thumbImage = root.findViewById(R.id.thumb_image);
        this.titleLabel = root.findViewById(R.id.title_label);
        this.ccdsTitleLabel = root.findViewById(R.id.ccds_title_label);
        this.typeLabel = root.findViewById(R.id.type_label);
        this.authBadge = root.findViewById(R.id.auth_badge);
        this.authIcon = root.findViewById(R.id.auth_icon);
        this.authLabel = root.findViewById(R.id.auth_label);
        this.authInfoLabel = root.findViewById(R.id.auth_info_label);
        this.descriptionLayout = root.findViewById(R.id.description_layout);
        this.descriptionLabel = root.findViewById(R.id.description_label);
        this.expandButton = root.findViewById(R.id.expand_button);
        this.cardRow = root.findViewById(R.id.card_row);
        this.cardInfo = root.findViewById(R.id.card_info);
        this.actionRow = root.findViewById(R.id.action_row);
        this.teacherListButton = root.findViewById(R.id.teacher_list_button);
        this.studentListButton = root.findViewById(R.id.student_list_button);
        this.manageButton = root.findViewById(R.id.manage_button);
        // The tap targets are looked up by id again instead of through the fields. For card_row,
        // teacher_list_button, student_list_button and manage_button, this lookup returns the same
        // views the fields already hold.
        root.findViewById(R.id.navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showMapNavigation();
            }
        });
        root.findViewById(R.id.call_organ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.callOrgan();
            }
        });
        root.findViewById(R.id.card_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openOrganCard();
            }
        });
        root.findViewById(R.id.teacher_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openTeacherList();
            }
        });
        root.findViewById(R.id.student_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openStudentList();
            }
        });
        root.findViewById(R.id.manage_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openOrganStatePage();
            }
        });
        setRootTag(root);
    }

    public void setActivity(RegionOrganActivity activity) {
        this.mActivity = activity;
    }

    /**
     * GONE rather than INVISIBLE, so when isMine is false the manage button also gives up its
     * space in the row.
     */
    public void setIsMine(boolean isMine) {
        this.mIsMine = isMine;
        this.manageButton.setVisibility(isMine ? View.VISIBLE : View.GONE);
    }

    public void setRecruitStudentsTotal(Integer recruitStudentsTotal) {
        this.mRecruitStudentsTotal = recruitStudentsTotal;
        // The label is a fixed prefix followed by the count in parentheses, with null shown as 0.
        // For example, null gives 招生(0) and 12 gives 招生(12), while getRecruitStudentsTotal still
        // returns the null or 12 that was passed.
        TextViewBindingAdapter.setText(this.studentListButton, "招生(" + (recruitStudentsTotal == null ? 0 : recruitStudentsTotal) + ")");
    }

    public Integer getRecruitStudentsTotal() {
        return mRecruitStudentsTotal;
    }

    public void setRecruitTotal(Integer recruitTotal) {
        this.mRecruitTotal = recruitTotal;
        // Same format on the teacher list button: setRecruitTotal(3) shows 招聘(3), and null shows
        // 招聘(0).
        TextViewBindingAdapter.setText(this.teacherListButton, "招聘(" + (recruitTotal == null ? 0 : recruitTotal) + ")");
    }

    public Integer getRecruitTotal() {
        return mRecruitTotal;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Each BR id maps to exactly one setter, and true means the id belongs to this layout.
        // isMine goes through safeUnbox, so a null Boolean becomes false and hides the manage
        // button instead of throwing.
        if (BR.activity == variableId) {
            setActivity((RegionOrganActivity) variable);
        } else if (BR.isMine == variableId) {
            setIsMine(safeUnbox((Boolean) variable));
        } else if (BR.recruitStudentsTotal == variableId) {
            setRecruitStudentsTotal((Integer) variable);
        } else if (BR.recruitTotal == variableId) {
            setRecruitTotal((Integer) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the constructor passes 0. There is never a
        // change callback to handle.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // The setters already pushed their values into the views, so executePendingBindings never
        // has work to do.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
