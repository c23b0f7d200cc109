/*
 * A sticker resource: an int resource id plus either a file path or a thumbnail id. Each
 * constructor sets only some fields, so the others keep Java defaults: mPath null and
 * mThumbnailRid 0.
 */
package com.lormevio.sports.fitness.data.model;

/**
 * 动态贴纸资源
 */

public class StickerResourceData {
    public int mResourceId;
    public String mPath;
    public int mThumbnailRid;

    /**
     * With a path, mThumbnailRid stays 0.
     */
    public StickerResourceData(int mResourceId, String path) {
        this.mResourceId = mResourceId;
        this.mPath = path;
    }

    public StickerResourceData(int mResourceId) {
        this.mResourceId = mResourceId;
    }

    /**
     * With a thumbnail id, mPath stays null.
     */
    public StickerResourceData(int mResourceId, int thumbnailRid) {
        this.mResourceId = mResourceId;
        this.mThumbnailRid = thumbnailRid;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setResourceId(int mResourceId) {
        this.mResourceId = mResourceId;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public int getThumbnailRid() {
        return mThumbnailRid;
    }

    public void setThumbnailRid(int mThumbnailRid) {
        this.mThumbnailRid = mThumbnailRid;
    }

    @Override
    public String toString() {
        // Prints all three fields, showing null and 0 for those no constructor set.
        return "StikerResourceData{" +
                "mResourceId=" + mResourceId +
                ", mPath='" + mPath + '\'' +
                ", mThumbnailRid=" + mThumbnailRid +
                '}';
    }
}
