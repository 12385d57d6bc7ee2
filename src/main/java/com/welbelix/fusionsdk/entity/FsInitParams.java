package com.welbelix.fusionsdk.entity;

/**
 * 初始化参数
 */
public class FsInitParams {
    /**
     * MkLog的打印级别：1 debug，2 info，3 warn，4 error
     */
    public int logLevel = 2;
    /**
     * 上报角色时是否弹框显示上报的数据
     */
    public boolean showSubmitDataTipDialog = false;
}
