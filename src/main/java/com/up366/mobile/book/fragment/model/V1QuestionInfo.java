/*
 * Holds one question entry read from a fastjson object: a flag, a question id, an mp3 value, a
 * delay string, a display number, and a duration that only the setter changes. Parsing errors are
 * logged, not thrown, and fields that were not read keep their defaults.
 */
package com.up366.mobile.book.fragment.model;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;

import java.io.Serializable;

public class V1QuestionInfo implements Serializable {

	private static final long serialVersionUID = -5092071767239166968L;
	
	/**
	 * Possible values of flag. A missing flag reads as 0, because getIntValue returns 0 for an
	 * absent key.
	 */
	public static final int FAULT_QUESTION = 0;
	public static final int REAL_QUESTION = 1;
	
	/**
	 * Key names looked up in the source JSON.
	 */
	private final String kJsonFlag = "flag";
	private final String kJsonQuestionId = "questionId";
	private final String kJsonMp3 = "mp3";
	private final String kJsonDelay = "delay";
	private final String kJsonDisplay = "display";

	private int flag;
	private String questionId;
	private String mp3;
	private String delay;
	private int display;
	/**
	 * Not read from JSON; stays 0 until setDuration is called.
	 */
	private int duration = 0;

	public V1QuestionInfo() {
		super();
	}

	public V1QuestionInfo(JSONObject jsonObj) {
		super();
		// Fields are read in order, so an exception keeps the values already read and leaves later
		// ones at their defaults.
		try {
			this.flag = jsonObj.getIntValue(kJsonFlag);
			if (jsonObj.containsKey(kJsonQuestionId)) {
				this.questionId = jsonObj.getString(kJsonQuestionId);
			}

			if (jsonObj.containsKey(kJsonMp3)) {
				this.mp3 = jsonObj.getString(kJsonMp3);
			}
			if (jsonObj.containsKey(kJsonDelay)) {
				this.delay = jsonObj.getString(kJsonDelay);
			}

			if (jsonObj.containsKey(kJsonDisplay)) {
				String disPlayStr = jsonObj.getString(kJsonDisplay);
				// An empty string gives 0 and a numeric string such as "2" gives 2. A non-numeric
				// value throws, is caught below, and leaves display at 0.
				this.display = "".equals(disPlayStr) ? 0 : Integer.valueOf(disPlayStr);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
