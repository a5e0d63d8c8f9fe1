package com.elnovia.android.bean.gson.address;

import java.io.Serializable;

/**
 * A region code resolved to its province, city and district (each null when the code does not
 * reach that level).
 */
public class AreaBean implements Serializable {
    private AddressBean province;
    private AddressBean city;
    private AddressBean district;

    public AreaBean(AddressBean province, AddressBean city, AddressBean district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public AddressBean getProvince() {
        return province;
    }

    public AddressBean getCity() {
        return city;
    }

    public AddressBean getDistrict() {
        return district;
    }
}
