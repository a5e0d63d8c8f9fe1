package com.elnovia.android.bean.gson;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ValueBean implements MultiItemEntity {
    private String value;
    private String label;
    private int itemType = 0;

    public ValueBean(){}

    public ValueBean(String value,String label){
        this.value = value;
        this.label = label;
    }


    /**
     * Equality depends on value alone. label and itemType are ignored. If the argument's value is
     * null the result is false, unless the argument is this same object.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(this == obj){
            return true;
        }
        if(obj != null && obj instanceof ValueBean){
            ValueBean valueBean = (ValueBean) obj;
            if(null != valueBean.getValue()){
                return valueBean.getValue().equals(this.value);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int superResult = super.hashCode();
        if(null != this.value){
            return  this.value.hashCode();
        }
        return  superResult;
    }

}
