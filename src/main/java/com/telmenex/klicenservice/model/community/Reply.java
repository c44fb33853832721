/*
 * Holds one reply to an answer as a plain mutable Gson bean. All its fields are boxed types, so
 * any value the JSON leaves out stays null rather than 0 or false. Its author comes as a
 * UserInfoTwo, which is not Parcelable.
 */
package com.telmenex.klicenservice.model.community;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A reply to an answer. active (is_active) 0 means it was deleted.
 */
public class Reply {

    private Integer id;
    private String content;
    @SerializedName("create_time")
    private String createTime;
    /**
     * A Boolean, not a boolean, so check getILike for null before using it in a condition, since
     * unboxing null throws.
     */
    @SerializedName("i_like")
    private Boolean iLike;
    @SerializedName("like_number")
    private Integer likeNumber;
    /**
     * Kept as an Integer, so a missing key gives null, which is distinct from 0. Compare with
     * equals, or check for null before unboxing.
     */
    @SerializedName("is_active")
    private Integer active;
    @SerializedName("publisher_like")
    private Boolean publisherLike;
    private List<String> media;
    @SerializedName("user_info")
    private UserInfoTwo userInfo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Boolean getILike() {
        return iLike;
    }

    public void setILike(Boolean iLike) {
        this.iLike = iLike;
    }

    public Integer getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(Integer likeNumber) {
        this.likeNumber = likeNumber;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public Boolean getPublisherLike() {
        return publisherLike;
    }

    public void setPublisherLike(Boolean publisherLike) {
        this.publisherLike = publisherLike;
    }

    public List<String> getMedia() {
        return media;
    }

    public void setMedia(List<String> media) {
        this.media = media;
    }

    public UserInfoTwo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoTwo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the same active field as getActive, so either name reads the one value.
     */
    public Integer isActive() {
        return active;
    }
}
