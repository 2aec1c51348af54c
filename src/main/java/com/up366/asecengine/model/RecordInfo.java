/*
 * Holds one recording task: the reference audio, annotation and recorded file paths, an overall
 * ScoreInfo, the per-sentence SentenceInfo list and a rejection flag, plus an int type and state
 * taken from the constants below. Callers set the type before asking isSentence, fill sentences
 * through addSentence in order, and read them back by position. The state value is stored exactly
 * as given, and nothing here moves it between the idle, recording, testing and tested codes.
 */
package com.up366.asecengine.model;

import java.util.ArrayList;
import java.util.List;

public class RecordInfo {
	/**
	 * 录音类型
	 */
	public static final int kRecordTypeUnknown	= 0;
	public static final int kRecordTypeParam		= 1;
	public static final int kRecordTypeSentence = 2;
    public final static int kRecordTypeNoTest = 3; ///<录音类型
	
	/**
	 * 试题的状态
	 */
	public static final int kRecordStateIdle	= 0;		// 空闲
	public static final int kRecordStateRecording	= 1;	// 正在录音
	public static final int kRecordStateTesting	= 2;		// 正在测试
	public static final int kRecordStateTested	= 3;	// 测试完成
	
	/**
	 * 标准音频
	 */
	private String soundFile = null;
	/**
	 * voa语音标注文件
	 */
	private String answerFile = null;
	/**
	 * 录音文件
	 */
	private String recordFile = null;
	/**
	 * 分数
	 */
	private ScoreInfo scoreInfo = null;
	/**
	 * 语句列表
	 */
	private List<SentenceInfo> sentences = new ArrayList<SentenceInfo>();
	/**
	 * 录音的类型
	 */
	private int type = kRecordTypeUnknown;
	/**
	 * 录音的状态
	 */
	private int state = kRecordStateIdle;

    private boolean isRej = false;
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Only the sentence and paragraph types give an answer; kRecordTypeUnknown, kRecordTypeNoTest
	 * or any other value throws IllegalStateException, so a new instance throws here until setType
	 * is called.
	 */
	public boolean isSentence() {
		if (type == RecordInfo.kRecordTypeSentence) {
			return true;
		} else if (type == RecordInfo.kRecordTypeParam) {
			return false;
		} else {
			throw new IllegalStateException("unknown recorde type ...");
		}
	}
	
	public int getType() {
		return type;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public int getState() {
		return state;
	}

	public void setSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}
	
	public String getSoundFile() {
		return soundFile;
	}
	
	public void setAnswerFile(String answerFile) {
		this.answerFile = answerFile;
	}
	
	public String getAnswerFile() {
		return answerFile;
	}
	
	public void setRecordFile(String recordFile) {
		this.recordFile = recordFile;
	}
	
	public String getRecordFile() {
		return recordFile;
	}
	
	public void setScoreInfo(ScoreInfo scoreInfo) {
		this.scoreInfo = scoreInfo;
	}
	
	public ScoreInfo getScoreInfo() {
		return scoreInfo;
	}

    public boolean isRej(){
        return this.isRej;
    }
    public void setRej(boolean rej){
        this.isRej = rej;
    }
	public int getSentenceCount() {
		return sentences.size();
	}
	
	/**
	 * Out-of-range indexes, including negatives, give null instead of throwing; with three
	 * sentences, index 3 returns null.
	 */
	public SentenceInfo getSentence(int index) {
		if (index >= 0 && index < sentences.size()) {
			return sentences.get(index);
		} else {
			return null;
		}
	}
	
	public void addSentence(SentenceInfo sentenceInfo) {
		sentences.add(sentenceInfo);
	}
}
