/*
 * Pairs a title with a value of type T and a Type tag. The two-argument constructor leaves type at
 * Type.value, while the three-argument one sets it. Lombok generates the accessors.
 */
package com.elnovia.android.bean.gson;

import lombok.Data;
import lombok.ToString;

/**
 * value item
 *
 */
@Data
@ToString
public class ValueItem<T> {
    public ValueItem(String title,T value){
        this.title = title;
        this.value = value;
    }
    public ValueItem(String title,T value,Type type){
        this.title = title;
        this.value = value;
        this.type = type;
    }
    private String title;
    private T value;
    private Type type = Type.value;
}
