/*
 * Describes one sentence of a recording: its reference audio and annotation paths, position, text,
 * score and a list of WordInfo entries with no duplicates. The initParamRej and initSectenceRej
 * methods ask the native engine whether the sentence was rejected. They can only set isRej to
 * true, never back to false, so a reused instance needs setRej(false) first.
 */
package com.up366.asecengine.model;

import com.up366.asecengine.jni.AsecJni;

import java.util.ArrayList;
import java.util.List;

public class SentenceInfo {
	/**
	 * 标准音频
	 */
	private String soundFile = null;
	/**
	 * voa语音标注文件
	 */
	private String netFile = null;
	/**
	 * 索引
	 */
	private int index = -1;
	/**
	 * 评分
	 */
	private ScoreInfo scoreInfo = null;
	/**
	 * 单词列表
	 */
	private List<WordInfo> words = new ArrayList<WordInfo>();

    private String text;

    private boolean isRej = false;
	public void setSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}
	
	public String getSoundFile() {
		return soundFile;
	}
	
	public void setNetFile(String netFile) {
		this.netFile = netFile;
	}
	
	public String getNetFile() {
		return netFile;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}

	public void clearWords() {
		words.clear();
	}
	
	public void setScoreInfo(ScoreInfo score) {
		this.scoreInfo = score;
	}
	
	public ScoreInfo getScoreInfo() {
		return scoreInfo;
	}
	
	/**
	 * Duplicates are judged through contains, which uses WordInfo equality, so adding the same
	 * word twice leaves one entry; each call scans the list linearly.
	 */
	public void addWord(WordInfo word) {
		if (!this.words.contains(word)) {
			words.add(word);
		}
	}

	public void addWords(List<WordInfo> tWords) {
		int nCount = tWords.size();
		for (int i = 0; i < nCount; ++i) {
			addWord(tWords.get(i));
		}
	}

	/**
	 * Returns the internal list itself, so changes the caller makes bypass the duplicate check in
	 * addWord.
	 */
	public List<WordInfo> getWords() {
		return this.words;
	}
	
	public int getWordCount() {
		return words.size();
	}
	
	public WordInfo getWord(int index) {
		if (index >= 0 && index < words.size()) {
			return words.get(index);
		} else {
			return null;
		}
	}

    public boolean isRej(){
        return  this.isRej;
    }
    public void setRej(boolean rej){
        this.isRej = rej;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A result of -1 from selector 0 marks rejection; otherwise selector 6 returning 1 does, and
     * any other pair of values leaves isRej untouched.
     */
    public void initParamRej(AsecJni regEngine,long ptrSession,int index){
        int ret = regEngine.PsGetSentenceResultPara(ptrSession, 0, index);
        if (-1 == ret) {
            isRej = true;
        }else{
            ret = regEngine.PsGetSentenceResultPara(ptrSession, 6, index);
            if (1 == ret) {
                isRej = true;
            }
        }
    }

    public void initSectenceRej(AsecJni regEngine, long ptrSession) {
        int ret = regEngine.PsGetSentenceResult(ptrSession, 0);
        if (-1 == ret) {
            isRej = true;
        }else
        {
            ret = regEngine.PsGetSentenceResult(ptrSession, 6);
            if (1 == ret) {
                isRej = true;
                }
            }
        }

}
