/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMTextElem): a text element.
 */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {

    private String text = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
