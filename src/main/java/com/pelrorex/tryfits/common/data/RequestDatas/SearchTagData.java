package com.pelrorex.tryfits.common.data.RequestDatas;

/**
 * 标签搜索结果的一项
 */
public class SearchTagData {
}
