package com.up366.mobile.common.event;

/**
 * Carries no data; the event type alone is the signal.
 */
public class CourseFoldEvent {
    //通用事件 用户 课程切换 的 折叠/展开
}
