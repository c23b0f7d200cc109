/*
 * Carries a training feedback result (train id, title and feedback), parsed by Gson and handed
 * between Android components as a Parcelable.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 训练反馈结果；feedback 为图片地址
 */
public class FeedbackPlanResult implements Parcelable {

    @Expose
    private String trainId;
    @Expose
    private String title;
    @Expose
    private String feedback;

    public FeedbackPlanResult() {
    }

    public String getTrainId() {
        return trainId;
    }

    public String getTitle() {
        return title;
    }

    public String getFeedback() {
        return feedback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three fields are strings written in order; the Parcel constructor must read them in
        // the same order.
        dest.writeString(this.trainId);
        dest.writeString(this.title);
        dest.writeString(this.feedback);
    }

    /**
     * Called by CREATOR; it reads trainId, title and then feedback, mirroring writeToParcel.
     */
    protected FeedbackPlanResult(Parcel in) {
        this.trainId = in.readString();
        this.title = in.readString();
        this.feedback = in.readString();
    }

    /**
     * Android finds this public static field by name to turn Parcel data back into instances and
     * arrays.
     */
    public static final Creator<FeedbackPlanResult> CREATOR = new Creator<FeedbackPlanResult>() {
        @Override
        public FeedbackPlanResult createFromParcel(Parcel source) {
            return new FeedbackPlanResult(source);
        }

        @Override
        public FeedbackPlanResult[] newArray(int size) {
            return new FeedbackPlanResult[size];
        }
    };
}
