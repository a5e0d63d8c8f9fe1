package com.elnovia.android.bean.gson.mine;

/**
 * The music manager's summary of the logged-in musician: how many albums, radio programmes and
 * videos they manage, and their member model (22 VIP, 34 musician).
 */
public class MusicManagerInfo {
    private DTO data;

    public DTO getData() {
        return data;
    }

    public static class DTO {
        private String album;
        private String diantai;
        private String video;
        private String modelid;

        public String getAlbum() {
            return album;
        }

        public String getDiantai() {
            return diantai;
        }

        public String getVideo() {
            return video;
        }

        public String getModelid() {
            return modelid;
        }
    }
}
