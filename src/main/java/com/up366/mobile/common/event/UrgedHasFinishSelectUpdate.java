package com.up366.mobile.common.event;

/**
 * 催作业页面 作业统计信息 更新通知
 */
public class UrgedHasFinishSelectUpdate {
}
