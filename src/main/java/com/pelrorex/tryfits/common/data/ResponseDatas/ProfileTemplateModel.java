/*
 * A body profile template with id, name, description, image URL, a skipPosition flag and a list of
 * PositionsModel, mapped from JSON and parcelled as a nested tree: template, then positions, then
 * each position's PositionDetail options. Every level in that chain is Parcelable through
 * writeTypedList and createTypedArrayList, and each level must read its fields in the same order
 * it writes them. All fields have setters, so a template can also be assembled by hand before it
 * is passed on.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 身体档案模板
 */
public class ProfileTemplateModel implements Parcelable {

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private String imgUrl;
    /**
     * Primitive, so a missing JSON value reads as false.
     */
    @Expose
    private boolean skipPosition;
    @Expose
    private List<PositionsModel> positions;

    public ProfileTemplateModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isSkipPosition() {
        return skipPosition;
    }

    public void setSkipPosition(boolean skipPosition) {
        this.skipPosition = skipPosition;
    }

    public List<PositionsModel> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionsModel> positions) {
        this.positions = positions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.imgUrl);
        // The flag goes as a single byte, 1 or 0, and reading any nonzero byte gives true.
        dest.writeByte(this.skipPosition ? (byte) 1 : (byte) 0);
        // Writes the positions, and through them each PositionDetail, after the flat fields; the
        // constructor reads them last too.
        dest.writeTypedList(this.positions);
    }

    protected ProfileTemplateModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.imgUrl = in.readString();
        this.skipPosition = in.readByte() != 0;
        this.positions = in.createTypedArrayList(PositionsModel.CREATOR);
    }

    /**
     * Android uses this to rebuild templates and arrays of templates from a Parcel.
     */
    public static final Creator<ProfileTemplateModel> CREATOR = new Creator<ProfileTemplateModel>() {
        @Override
        public ProfileTemplateModel createFromParcel(Parcel source) {
            return new ProfileTemplateModel(source);
        }

        @Override
        public ProfileTemplateModel[] newArray(int size) {
            return new ProfileTemplateModel[size];
        }
    };
}
