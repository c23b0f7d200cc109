package com.lormevio.sports.fitness.adapter;

/**
 * One row of a list: its data and its view type.
 */
public class AdapterItem<T> {
    public T data;
    public int type;

    /**
     * Type 1.
     */
    public AdapterItem(T data) {
        this(data, 1);
    }

    public AdapterItem(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
