/*
 * Holds a homework record as a wrapper with a nested Info of 21 fields plus a separate
 * paperUseNum, and converts it into a HomeworkInfo. getHomeworkInfo reads the Info fields
 * directly, because an outer class may access the private members of its inner class, and copies a
 * subset of them into a fresh HomeworkInfo. Info.getInfo makes a field-by-field duplicate of an
 * Info. The only state the conversion depends on is the Info reference stored through setInfo, so
 * setInfo must be called before getHomeworkInfo.
 */
package com.up366.mobile.course.homework.model;

import com.up366.mobile.course.homework.HomeworkInfo;

public class UrlHomeworkInfo {

	/**
	 * Stays null until setInfo is called; getHomeworkInfo dereferences it without a check, so a
	 * null info ends in a NullPointerException.
	 */
	private Info info;
	/**
	 * Kept only on the wrapper; getHomeworkInfo does not carry it into the HomeworkInfo it
	 * returns.
	 */
	private int paperUseNum;

	/**
	 * Builds a new HomeworkInfo on each call from 15 of the 21 Info fields. allotType, organId,
	 * ownerId, scoreType, testKind and testNum are left out, so values in those never reach the
	 * result. String fields pass their references through unchanged.
	 */
	public HomeworkInfo getHomeworkInfo() {
		HomeworkInfo homeworkInfo = new HomeworkInfo();
		homeworkInfo.setBeginTime(info.beginTime);
		homeworkInfo.setCourseId(info.courseId);
		homeworkInfo.setCreateTime(info.createTime);
		homeworkInfo.setDuration(info.duration);
		homeworkInfo.setEndTime(info.endTime);
		homeworkInfo.setIsScore(info.isScore);
		homeworkInfo.setJoinNum(info.joinNum);
		homeworkInfo.setPaperId(info.paperId);
		homeworkInfo.setSorceTable(info.sorceTable);
		homeworkInfo.setStatus(info.status);
		homeworkInfo.setTestId(info.testId);
		homeworkInfo.setTestName(info.testName);
		homeworkInfo.setTestType(info.testType);
		homeworkInfo.setUserJoinType(info.userJoinType);
		homeworkInfo.setXotParam(info.xotParam);
		return homeworkInfo;
	}
	
	public void setInfo(Info info) {
		this.info = info;
	}

	public Info getInfo() {
		return info;
	}

	public void setPaperUseNum(int paperUseNum) {
		this.paperUseNum = paperUseNum;
	}

	public int getPaperUseNum() {
		return paperUseNum;
	}

	/**
	 * Non-static inner class, so every Info is bound to an enclosing UrlHomeworkInfo, and creating
	 * one from outside needs an outer instance.
	 */
	public class Info {
		private int allotType;
		private long beginTime;
		private int courseId;
		private long createTime;
		private int duration;
		private long endTime;
		private int isScore;
		private int joinNum;
		private int organId;
		private int ownerId;
		private String paperId;
		private int scoreType;
		private String sorceTable;
		private int status;
		private String testId;
		private int testKind;
		private String testName;
		private int testNum;
		private int testType;
		private int userJoinType;
		private String xotParam;

		/**
		 * Returns a new Info with all 21 fields copied through its setters. The copy shares this
		 * one's enclosing UrlHomeworkInfo, and its String fields refer to the same String objects.
		 * A field added to Info but not copied here would be left at its default in the copy.
		 */
		public Info getInfo() {
			Info info = new Info();
			info.setAllotType(allotType);
			info.setBeginTime(beginTime);
			info.setCourseId(courseId);
			info.setCreateTime(createTime);
			info.setDuration(duration);
			info.setEndTime(endTime);
			info.setIsScore(isScore);
			info.setJoinNum(joinNum);
			info.setOrganId(organId);
			info.setOwnerId(ownerId);
			info.setPaperId(paperId);
			info.setScoreType(scoreType);
			info.setSorceTable(sorceTable);
			info.setStatus(status);
			info.setTestId(testId);
			info.setTestKind(testKind);
			info.setTestName(testName);
			info.setTestNum(testNum);
			info.setTestType(testType);
			info.setUserJoinType(userJoinType);
			info.setXotParam(xotParam);
			return info;
		}

		public void setAllotType(int allotType) {
			this.allotType = allotType;
		}

		public int getAllotType() {
			return allotType;
		}

		public void setBeginTime(long beginTime) {
			this.beginTime = beginTime;
		}

		public long getBeginTime() {
			return beginTime;
		}

		public void setCourseId(int courseId) {
			this.courseId = courseId;
		}

		public int getCourseId() {
			return courseId;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public int getDuration() {
			return duration;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setIsScore(int isScore) {
			this.isScore = isScore;
		}

		public int getIsScore() {
			return isScore;
		}

		public void setJoinNum(int joinNum) {
			this.joinNum = joinNum;
		}

		public int getJoinNum() {
			return joinNum;
		}

		public void setOrganId(int organId) {
			this.organId = organId;
		}

		public int getOrganId() {
			return organId;
		}

		public void setOwnerId(int ownerId) {
			this.ownerId = ownerId;
		}

		public int getOwnerId() {
			return ownerId;
		}

		public void setPaperId(String paperId) {
			this.paperId = paperId;
		}

		public String getPaperId() {
			return paperId;
		}

		public void setScoreType(int scoreType) {
			this.scoreType = scoreType;
		}

		public int getScoreType() {
			return scoreType;
		}

		public void setSorceTable(String sorceTable) {
			this.sorceTable = sorceTable;
		}

		public String getSorceTable() {
			return sorceTable;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		public void setTestId(String testId) {
			this.testId = testId;
		}

		public String getTestId() {
			return testId;
		}

		public void setTestKind(int testKind) {
			this.testKind = testKind;
		}

		public int getTestKind() {
			return testKind;
		}

		public void setTestName(String testName) {
			this.testName = testName;
		}

		public String getTestName() {
			return testName;
		}

		public void setTestNum(int testNum) {
			this.testNum = testNum;
		}

		public int getTestNum() {
			return testNum;
		}

		public void setTestType(int testType) {
			this.testType = testType;
		}

		public int getTestType() {
			return testType;
		}

		public void setUserJoinType(int userJoinType) {
			this.userJoinType = userJoinType;
		}

		public int getUserJoinType() {
			return userJoinType;
		}

		public void setXotParam(String xotParam) {
			this.xotParam = xotParam;
		}

		public String getXotParam() {
			return xotParam;
		}
	}
}
