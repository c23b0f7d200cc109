package com.lormevio.sports.fitness.listener;

/**
 * Reports the outcome of the request identified by requestId.
 */
public interface DetailCallback {
    /**
     * @param requestId 请求 ID
     * @param status 相应的状态
     * @param code  结果状态
     * @param msg  结果描述
     */
    void onDetail(int requestId, String status, int code, String msg);
}
