package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * 课表调整信息
 */
public class LessonModifyInfo {
}
