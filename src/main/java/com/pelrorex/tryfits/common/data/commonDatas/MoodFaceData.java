/*
 * Holds one mood choice: three image resource ids and a selection flag. mood is set by the
 * constructor but has no getter.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

/**
 * 反馈表情：mood 为表情值，其余为图片资源 id
 */
public class MoodFaceData {

    private int mood;
    private int moodNormal;
    private int moodSelect;
    private int moodGif;
    /**
     * The only field that can change after construction, through setmSelect.
     */
    private boolean mSelect;

    public MoodFaceData(int mood, int moodNormal, int moodSelect, int moodGif, boolean mSelect) {
        this.mood = mood;
        this.moodNormal = moodNormal;
        this.moodSelect = moodSelect;
        this.moodGif = moodGif;
        this.mSelect = mSelect;
    }

    public int getMoodNormal() {
        return moodNormal;
    }

    public int getMoodSelect() {
        return moodSelect;
    }

    public int getMoodGif() {
        return moodGif;
    }

    public boolean ismSelect() {
        return mSelect;
    }

    public void setmSelect(boolean mSelect) {
        this.mSelect = mSelect;
    }
}
