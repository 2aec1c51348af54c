/*
 * Wraps the current user's stored answer to one test in a nested UserAnswer holding the answer
 * XML, the marking XML and a float score. userAnswer stays null until set, so callers check it
 * before reading.
 */
package com.up366.mobile.course.homework.model;

/**
 * The stored answer of the current user to one test (server onlinemarking/alldata).
 */
public class AnswerDataOfTest {

    /**
     * Answer XML, marking XML and score.
     */
    public static class UserAnswer {
        private String answerData;
        private String markData;
        /**
         * Defaults to 0 when never set, which reads the same as a real score of zero.
         */
        private float score;

        public String getAnswerData() {
            return answerData;
        }

        public void setAnswerData(String answerData) {
            this.answerData = answerData;
        }

        public String getMarkData() {
            return markData;
        }

        public void setMarkData(String markData) {
            this.markData = markData;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }

    private UserAnswer userAnswer;

    public UserAnswer getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(UserAnswer userAnswer) {
        this.userAnswer = userAnswer;
    }
}
