/*
 * Holds one user's profile summary as parsed from JSON by Gson, and lets it travel between Android
 * components as a Parcelable. Gson fills the fields by name, with two JSON keys renamed, and the
 * getters and setters pass values through unchanged. writeToParcel and the Parcel constructor form
 * a pair: each field is written and read back in one fixed order. CREATOR is the entry point
 * Android uses to rebuild an instance from that stream.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentUserInfo implements Parcelable {

    @Expose
    private Integer momentCount;
    @Expose
    private String name;
    /**
     * Gson reads the JSON key avatar into this field; the Java name avatarUrl never appears in the
     * JSON.
     */
    @Expose
    @SerializedName("avatar")
    private String avatarUrl;
    @Expose
    private Integer time;
    @Expose
    private Integer calorie;
    @Expose
    private Integer count;
    @Expose
    private Integer fan;
    @Expose
    private Integer follow;
    /**
     * Same renaming as avatarUrl: the JSON key is cover.
     */
    @Expose
    @SerializedName("cover")
    private String coverUrl;
    @Expose
    private String province;
    @Expose
    private String city;
    @Expose
    private String sign;
    @Expose
    private Integer gender;
    @Expose
    private Integer followStatus;
    /**
     * A primitive, so it cannot hold null, unlike the Integer fields, and stays false unless
     * something sets it.
     */
    @Expose
    private boolean isSelf;
    @Expose
    private String shareUrl;

    /**
     * Leaves every field at its default: Integers and Strings null, isSelf false.
     */
    public MomentUserInfo() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so adding, removing or reordering a field here without the same change there shifts every
     * later value. Integer fields go through readValue, so a null written by writeValue comes back
     * as null rather than 0.
     */
    protected MomentUserInfo(Parcel in) {
        momentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        avatarUrl = in.readString();
        time = (Integer) in.readValue(Integer.class.getClassLoader());
        calorie = (Integer) in.readValue(Integer.class.getClassLoader());
        count = (Integer) in.readValue(Integer.class.getClassLoader());
        fan = (Integer) in.readValue(Integer.class.getClassLoader());
        follow = (Integer) in.readValue(Integer.class.getClassLoader());
        coverUrl = in.readString();
        province = in.readString();
        city = in.readString();
        sign = in.readString();
        gender = (Integer) in.readValue(Integer.class.getClassLoader());
        followStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        // Decodes the single byte written for isSelf: any non-zero value means true.
        isSelf = in.readByte() != 0;
        shareUrl = in.readString();
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Integer getMomentCount() {
        return momentCount;
    }

    public void setMomentCount(Integer momentCount) {
        this.momentCount = momentCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public void setCalorie(Integer calorie) {
        this.calorie = calorie;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getFan() {
        return fan;
    }

    public void setFan(Integer fan) {
        this.fan = fan;
    }

    public Integer getFollow() {
        return follow;
    }

    public void setFollow(Integer follow) {
        this.follow = follow;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(Integer followStatus) {
        this.followStatus = followStatus;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    /**
     * Zero, because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed Integers use writeValue, which tags each value and records null. Strings use
     * writeString, which also carries null. isSelf is packed as 1 or 0 in one byte; for example,
     * true is written as 1 and read back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(momentCount);
        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeValue(time);
        dest.writeValue(calorie);
        dest.writeValue(count);
        dest.writeValue(fan);
        dest.writeValue(follow);
        dest.writeString(coverUrl);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(sign);
        dest.writeValue(gender);
        dest.writeValue(followStatus);
        dest.writeByte((byte) (isSelf ? 1 : 0));
        dest.writeString(shareUrl);
    }

    /**
     * Android locates this static field by name to unparcel instances; newArray only allocates an
     * empty array of the given length.
     */
    public static final Creator<MomentUserInfo> CREATOR = new Creator<MomentUserInfo>() {
        @Override
        public MomentUserInfo createFromParcel(Parcel in) {
            return new MomentUserInfo(in);
        }

        @Override
        public MomentUserInfo[] newArray(int size) {
            return new MomentUserInfo[size];
        }
    };
}
