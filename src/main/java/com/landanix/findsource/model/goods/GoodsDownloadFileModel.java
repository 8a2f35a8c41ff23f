/*
 * Carries a downloadable-files response as three lists that fastjson fills from images_list, video
 * and body. Each video entry is parsed into the nested VideoModel. Any list stays null when its
 * key is absent from the JSON.
 */
package com.landanix.findsource.model.goods;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.List;

public class GoodsDownloadFileModel implements BaseModel {
    @JSONField(name = "images_list")
    private List<String> imagesList;

    @JSONField(name = "video")
    private List<VideoModel> video;

    @JSONField(name = "body")
    private List<String> body;

    public List<String> getBody() {
        return body;
    }

    public List<String> getImagesList() {
        return imagesList;
    }

    public List<VideoModel> getVideo() {
        return video;
    }

    public void setBody(List<String> body) {
        this.body = body;
    }

    public void setImagesList(List<String> imagesList) {
        this.imagesList = imagesList;
    }

    public void setVideo(List<VideoModel> video) {
        this.video = video;
    }

    /**
     * Static nested, so fastjson can build it without an outer instance; it pairs a video_logo
     * value with a video_url value.
     */
    public static class VideoModel implements BaseModel {
        @JSONField(name = "video_logo")
        private String videoLogo;

        @JSONField(name = "video_url")
        private String videoUrl;

        public String getVideoLogo() {
            return videoLogo;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoLogo(String videoLogo) {
            this.videoLogo = videoLogo;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
