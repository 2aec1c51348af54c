/*
 * Holds the numeric scores the native AsecJni engine reports for one word, sentence or paragraph,
 * filled by one of the load methods from an open session pointer. Each loader asks the engine for
 * several results by integer selector and then copies them into the rej* fields, so right after a
 * load each rej value equals its plain counterpart. The two word loaders leave both completion
 * fields as they were.
 */
package com.up366.asecengine.model;

import com.up366.asecengine.jni.AsecJni;

public class ScoreInfo {
    /**
     * 综合
     */
    public int totalScore = 0;
    /**
     * 发音评分
     */
    public int pronounceScore = 0;
    /**
     * 节奏评分
     */
    public int rhythmScore = 0;
    /**
     * 完整度
     */
    public int completion = 0;

    /**
     * 拒录
     */
    public int rejScore = 0;

    public int rejPronounceScore = 0;

    public int rejRhythmScore = 0;

    public int rejCompletion = 0;

    /**
     * Selectors 0, 1 and 2 fill the total, pronunciation and rhythm scores for the word at
     * wordIndex in a sentence-mode session.
     */
    public void loadSentenceWordScore(AsecJni regEngine, long ptrSession, int wordIndex) {
        totalScore = regEngine.PsGetWordResult(ptrSession, wordIndex, 0);
        pronounceScore = regEngine.PsGetWordResult(ptrSession, wordIndex, 1);
        rhythmScore = regEngine.PsGetWordResult(ptrSession, wordIndex, 2);
        rejScore = totalScore;
        rejPronounceScore = pronounceScore;
        rejRhythmScore = rhythmScore;
    }

    /**
     * Uses the same three selectors as the sentence-word loader, but the engine call also takes
     * sentenceIndex to pick the word inside one sentence of a paragraph.
     */
    public void loadParamWordScore(AsecJni regEngine, long ptrSession, int wordIndex, int sentenceIndex) {
        totalScore = regEngine.PsGetWordResultPara(ptrSession, wordIndex, 0, sentenceIndex);
        pronounceScore = regEngine.PsGetWordResultPara(ptrSession, wordIndex, 1, sentenceIndex);
        rhythmScore = regEngine.PsGetWordResultPara(ptrSession, wordIndex, 2, sentenceIndex);
        rejScore = totalScore;
        rejPronounceScore = pronounceScore;
        rejRhythmScore = rhythmScore;
    }

    public void loadSentenceScore(AsecJni regEngine, long ptrSession) {
        totalScore = regEngine.PsGetSentenceResult(ptrSession, 0);
        pronounceScore = regEngine.PsGetSentenceResult(ptrSession, 1);
        rhythmScore = regEngine.PsGetSentenceResult(ptrSession, 2);

        completion = regEngine.PsGetSentenceResult(ptrSession, 8);

        rejScore = totalScore;
        rejPronounceScore = pronounceScore;
        rejRhythmScore = rhythmScore;
        rejCompletion = completion;
    }

    public void loadParamScore(AsecJni regEngine, long ptrSession) {
        totalScore = regEngine.PsGetParaResult(ptrSession, 0);
        pronounceScore = regEngine.PsGetParaResult(ptrSession, 1);
        rhythmScore = regEngine.PsGetParaResult(ptrSession, 2);
        completion = regEngine.PsGetParaResult(ptrSession, 4);
        rejScore = totalScore;
        rejPronounceScore = pronounceScore;
        rejRhythmScore = rhythmScore;
        rejCompletion = completion;

    }

    /**
     * The three main scores are taken for the sentence at iSentenceIndex, while completion comes
     * from the paragraph-level query with selector 9, which takes no sentence index.
     */
    public void loadParamSentenceScore(AsecJni regEngine, long ptrSession, int iSentenceIndex) {
        totalScore = regEngine.PsGetSentenceResultPara(ptrSession, 0, iSentenceIndex);
        pronounceScore = regEngine.PsGetSentenceResultPara(ptrSession, 1, iSentenceIndex);
        rhythmScore = regEngine.PsGetSentenceResultPara(ptrSession, 2, iSentenceIndex);
        completion = regEngine.PsGetParaResult(ptrSession, 9);

        rejScore = totalScore;
        rejPronounceScore = pronounceScore;
        rejRhythmScore = rhythmScore;
        rejCompletion = completion;
    }


    /**
     * Zeroes only the four primary scores; the rej copies keep whatever the last load stored.
     */
    public void reset() {
        totalScore = 0;
        pronounceScore = 0;
        rhythmScore = 0;
        completion = 0;
    }


}
