/*
 * Carries the result of an image crop between Android components: a path in corpUrl plus the
 * output size and the corners of the crop rectangle. Callers build it with either constructor,
 * then set the numbers through setters. Only corpUrl has a getter. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 裁剪结果：图片路径与裁剪区域
 */
public class CropResultData implements Parcelable {

    private String corpUrl;
    /**
     * All six numbers are ints that default to 0, so a value never set cannot be told apart from a
     * real zero.
     */
    private int width;
    private int height;
    /**
     * Corners are the left-top and right-bottom points. A crop from (10,20) to (110,220) spans 100
     * by 200, but nothing here checks that width and height match those spans.
     */
    private int leftTopX;
    private int leftTopY;
    private int rightBottomX;
    private int rightBottomY;

    public CropResultData() {
    }

    public CropResultData(String corpUrl) {
        this.corpUrl = corpUrl;
    }

    public String getCorpUrl() {
        return corpUrl;
    }

    public void setCorpUrl(String corpUrl) {
        this.corpUrl = corpUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeftTopX(int leftTopX) {
        this.leftTopX = leftTopX;
    }

    public void setLeftTopY(int leftTopY) {
        this.leftTopY = leftTopY;
    }

    public void setRightBottomX(int rightBottomX) {
        this.rightBottomX = rightBottomX;
    }

    public void setRightBottomY(int rightBottomY) {
        this.rightBottomY = rightBottomY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.corpUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.leftTopX);
        dest.writeInt(this.leftTopY);
        dest.writeInt(this.rightBottomX);
        dest.writeInt(this.rightBottomY);
    }

    /**
     * Reads the string first and then the six ints, in the same order writeToParcel wrote them.
     */
    protected CropResultData(Parcel in) {
        this.corpUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.leftTopX = in.readInt();
        this.leftTopY = in.readInt();
        this.rightBottomX = in.readInt();
        this.rightBottomY = in.readInt();
    }

    public static final Creator<CropResultData> CREATOR = new Creator<CropResultData>() {
        @Override
        public CropResultData createFromParcel(Parcel source) {
            return new CropResultData(source);
        }

        @Override
        public CropResultData[] newArray(int size) {
            return new CropResultData[size];
        }
    };
}
