package com.up366.mobile.common.event;

/**
 * 查看参与人数
 */
public class ActivityShowPeopleEvent {
}
