/*
 * Holds one word entry as a serializable value object: ids for the entry, its book and stage, the
 * English word with its paraphrase and phonetic, references to audio, picture and video files,
 * counters, a state code and extension text fields. Every member is a plain getter or setter
 * except setWord, which also rebuilds the wordPinYin sort key from the new word. setWordPinYin
 * writes the same field, so whichever of the two runs last decides the key. When a key comes from
 * elsewhere, call setWordPinYin after setWord.
 */
package com.up366.mobile.course.wrongnote.modle;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.PinyinUtil;

import java.io.Serializable;

public class WordNoteInfo implements Serializable {

    private String wordId;

    private String wbNo; //单词本编号

	private String word; // 单词英文

	/**
	 * Empty rather than null until setWord or setWordPinYin runs, so getWordPinYin returns an
	 * empty string for a new entry.
	 */
	private String wordPinYin="";

	private String paraphrase; // 释义,"adv.强烈的"
	
	private String phonetic; //音标

	private String voiceFile; // 语音文件 (声音)

	private String netFile; //网络音频

	private int degree;

	private int wordTimes;

	private int viewType;

	private String bookId;

	/**
	 * A new entry starts with state 4, not 0, until setState is called.
	 */
	private int state=4;//错题状态

	//下面为扩展字段
	private String stageId; //所属阶段
	private String frequent; // 词频
	private String grade; // 难度等级
	private String inflection; //屈折(音变,比较级等)
	private String important; //重要
	private String phrase; //常用词组（短语）
	private String source; //词源
	private String example; //例句
	private String wordDesc; // 描述
	private String picFile; // 图片文件
	private String videoFile; // 视频文件


    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getWord() {
        return word;
    }
    public String getWordPinYin() {
        return wordPinYin;
    }

    public void setWord(String word) {
        this.word = word;

        //生成小写拼音排序键，只保留字母和空格
        PinyinSearchUnit unit = new PinyinSearchUnit(word);
        PinyinUtil.parse(unit);
        // Lowercasing comes before the filter because the pattern keeps only a-z and space, so
        // uppercase letters left in would be stripped. Example: a sort key of "Ice-Cream 2"
        // becomes "ice-cream 2" and then "icecream ", losing the hyphen and the digit but keeping
        // the space.
        wordPinYin = PinyinUtil.getSortKey(unit).toLowerCase().replaceAll("[^a-z ]*", "");
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(String voiceFile) {
        this.voiceFile = voiceFile;
    }

	public String getNetFile() {
		return netFile;
	}

	public void setNetFile(String netFile) {
		this.netFile = netFile;
	}

	public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

	public int getWordTimes() {
		return wordTimes;
	}

	public void setWordTimes(int wordTimes) {
		this.wordTimes = wordTimes;
	}

	public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public String getFrequent() {
		return frequent;
	}

	public void setFrequent(String frequent) {
		this.frequent = frequent;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getImportant() {
		return important;
	}

	public void setImportant(String important) {
		this.important = important;
	}

	public String getInflection() {
		return inflection;
	}

	public void setInflection(String inflection) {
		this.inflection = inflection;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStageId() {
		return stageId;
	}

	public void setStageId(String stageId) {
		this.stageId = stageId;
	}

    public String getWbNo() {
		return wbNo;
	}

	public void setWbNo(String wbNo) {
		this.wbNo = wbNo;
	}

    public String getWordDesc() {
        return wordDesc;
    }
    public void setWordDesc(String wordDesc) {
        this.wordDesc = wordDesc;
    }
    public String getPhonetic() {
        return phonetic;
    }
    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }
    public String getExample() {
        return example;
    }
    public void setExample(String example) {
        this.example = example;
    }
    public String getPicFile() {
        return picFile;
    }
    public void setPicFile(String picFile) {
        this.picFile = picFile;
    }
    public String getVideoFile() {
        return videoFile;
    }
    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

	/**
	 * Stores the key as given, without the lowercasing and filtering that setWord applies.
	 */
	public void setWordPinYin(String wordPinYin) {
		this.wordPinYin = wordPinYin;
	}
}
