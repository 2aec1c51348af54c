/*
 * Event carrying a homework list and a server Response. The list-only constructor creates a
 * Response with code 0, so lists supplied locally reach listeners looking like a successful server
 * reply.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.homework.HomeworkInfo;

import java.util.List;

public class HomeworkListRefresh {
    private final Response resp;
    private final List<HomeworkInfo> homeworkInfos;

    public HomeworkListRefresh(Response resp, List<HomeworkInfo> courseInfos) {
        this.resp = resp;
        this.homeworkInfos = courseInfos;
    }

	public HomeworkListRefresh(List<HomeworkInfo> courseInfos) {
		this.resp = new Response();
		this.resp.setCode(0);
		this.homeworkInfos = courseInfos;
	}

    public Response getResp() {
        return resp;
    }
    public List<HomeworkInfo> getHomeworkInfos() {
        return homeworkInfos;
    }
}
