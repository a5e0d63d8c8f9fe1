package com.elnovia.android.bean.gson.tuner;

/**
 * One tuner setting (a record of TunerSettingStore): the tuning by name (a local key from the
 * tuner's own tables, or a server tuning by dsId, picked from a piece yqId), the temperament, A4
 * and the sensitivity (0..10). The loaded tuning itself is not stored.
 */
public class TunerSetting {
    private boolean local = true;
    private String dsId;
    private String yqId;
    private String diaoShi = "D调";
    private String yinLu = "十二平均律";
    private int a4Hz = 440;
    private int sensitivity = 5;
    private long addDate;
    private transient DiaoShi currentDiaoShi;

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getDsId() {
        return dsId;
    }

    public void setDsId(String dsId) {
        this.dsId = dsId;
    }

    public String getYqId() {
        return yqId;
    }

    public void setYqId(String yqId) {
        this.yqId = yqId;
    }

    public String getDiaoShi() {
        return diaoShi;
    }

    public void setDiaoShi(String diaoShi) {
        this.diaoShi = diaoShi;
    }

    public String getYinLu() {
        return yinLu;
    }

    public void setYinLu(String yinLu) {
        this.yinLu = yinLu;
    }

    public int getA4Hz() {
        return a4Hz;
    }

    public void setA4Hz(int a4Hz) {
        this.a4Hz = a4Hz;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    /** 低 for 0..3, 中 for 4..6, 高 for 7..10. */
    public String getSensitivityName() {
        if (sensitivity <= 3) {
            return "低";
        } else if (sensitivity <= 6) {
            return "中";
        }
        return "高";
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public DiaoShi getCurrentDiaoShi() {
        return currentDiaoShi;
    }

    public void setCurrentDiaoShi(DiaoShi currentDiaoShi) {
        this.currentDiaoShi = currentDiaoShi;
    }
}
