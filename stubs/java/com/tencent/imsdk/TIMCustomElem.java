/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMCustomElem): an element carrying the app's own bytes.
 */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {

    private byte[] data = new byte[0];

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
