/*
 * Keeps an image's network URL together with its byte array; both are set once in the constructor,
 * and getBytes returns the stored array itself.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * 已上传图片的地址与压缩后的数据
 */
public class ImageData {

    private String netUrl;
    private byte[] bytes;

    public ImageData(String netUrl, byte[] bytes) {
        this.netUrl = netUrl;
        this.bytes = bytes;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
