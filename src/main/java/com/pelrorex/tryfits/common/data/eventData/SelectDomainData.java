package com.pelrorex.tryfits.common.data.eventData;

/**
 * 服务器地址已选定事件
 */
public class SelectDomainData {
}
