/*
 * Response shape of the announcement query: the code and msg inherited from NetResultBean, plus a
 * nested data object holding at most one announcement. That announcement's image DTO carries
 * separate portrait and landscape pictures. Fields are private with getters only, so field-based
 * deserialization fills them. The toString methods print only the code, the message and the
 * announcement's id and type numbers, so the title, content and pictures stay out of logs.
 */
package com.common.common.announcement.net;

import com.common.pay.NetResultBean;

/**
 * 公告查询结果：data.announcementInfoDTO 为要弹出的公告（announcementType 1 文字、2 图片；
 * announcementFrequencyType 1 每次、2 仅一次、3 每天一次）。
 */
public class AnnouncementGetInfoResponse extends NetResultBean {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // data may be null; string concatenation then prints "null" instead of throwing.
        return "AnnouncementGetInfoResponse{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }

    public static class Data {
        private AnnouncementInfoDTO announcementInfoDTO;

        public AnnouncementInfoDTO getAnnouncementInfoDTO() {
            return announcementInfoDTO;
        }

        @Override
        public String toString() {
            // String.valueOf prints "null" when the response carries no announcement, so logging
            // an empty result does not throw.
            return String.valueOf(announcementInfoDTO);
        }
    }

    public static class AnnouncementInfoDTO {
        private int id;
        private int announcementType;
        private int announcementFrequencyType;
        private String title;
        private String content;
        private AnnouncementImgDTO announcementImgDTO;

        public int getId() {
            return id;
        }

        public int getAnnouncementType() {
            return announcementType;
        }

        public int getAnnouncementFrequencyType() {
            return announcementFrequencyType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public AnnouncementImgDTO getAnnouncementImgDTO() {
            return announcementImgDTO;
        }

        @Override
        public String toString() {
            return "{id=" + id + ", type=" + announcementType + ", frequencyType=" + announcementFrequencyType + "}";
        }
    }

    public static class AnnouncementImgDTO {
        private String verticalScreenPicture;
        private String horizontalScreenPicture;

        public String getVerticalScreenPicture() {
            return verticalScreenPicture;
        }

        public String getHorizontalScreenPicture() {
            return horizontalScreenPicture;
        }
    }
}
