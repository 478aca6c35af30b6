/*
 * Holds one word's training history: a ReviewCounts for each question mode (reading, writing,
 * listening and speaking), a learned flag and the minute of the last question. ReviewCounts
 * round-trips through a pipe-separated string. toString writes the same total|correct|wrong|streak
 * order that the String constructor parses, so a set of counts can be saved as text and rebuilt.
 */
package com.bratenix.dictionarylibrary.training;

import utils.StringSplitter;

public class TrainingRecord {
    /**
     * -1 marks a record not yet stored; a stored record gets its real id from the loader through
     * setRecordId.
     */
    private int recordId = -1;

    private int wordItemId;

    private ReviewCounts readingCounts;
    private ReviewCounts writingCounts;
    private ReviewCounts listeningCounts;
    private ReviewCounts speakingCounts;
    private int lastAskingTime; // minutes

    private boolean learned;

    public boolean dirty;

    /**
     * Leaves all four count fields null, so the caller must set each one before use, as a loader
     * does after reading a row.
     */
    TrainingRecord() {
        dirty = false;
    }

    /**
     * Starts a fresh record for a word with all counts at zero and recordId still -1, so it reads
     * as unsaved.
     */
    TrainingRecord(int wordId) {
        this.wordItemId = wordId;
        this.writingCounts = new ReviewCounts();
        this.listeningCounts = new ReviewCounts();
        this.speakingCounts = new ReviewCounts();
        this.readingCounts = new ReviewCounts();
    }

    public int getRecordId() {
        return recordId;
    }

    public int getLastAskingTime() {
        return lastAskingTime;
    }

    public ReviewCounts getListeningCounts() {
        return listeningCounts;
    }

    public ReviewCounts getReadingCounts() {
        return readingCounts;
    }

    public ReviewCounts getSpeakingCounts() {
        return speakingCounts;
    }

    public int getWordItemId() {
        return wordItemId;
    }

    public ReviewCounts getWritingCounts() {
        return writingCounts;
    }

    public boolean isLearned() {
        return learned;
    }

    void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    void setLastAskingTime(int lastAskingTime) {
        this.lastAskingTime = lastAskingTime;
    }

    void setLearned(boolean learned) {
        this.learned = learned;
    }

    void setListeningCounts(ReviewCounts listeningCounts) {
        this.listeningCounts = listeningCounts;
    }

    void setReadingCounts(ReviewCounts readingCounts) {
        this.readingCounts = readingCounts;
    }

    void setSpeakingCounts(ReviewCounts speakingCounts) {
        this.speakingCounts = speakingCounts;
    }

    void setWordItemId(int wordItemId) {
        this.wordItemId = wordItemId;
    }

    void setWritingCounts(ReviewCounts writingCounts) {
        this.writingCounts = writingCounts;
    }


    public static class ReviewCounts {
        private int total;
        private int correct;
        private int wrong;
        private int streak; //number of consecutive correct

        /**
         * Private, so code outside TrainingRecord builds counts only from a string; the record's
         * own constructor uses this one for all-zero counts.
         */
        private ReviewCounts() {
        }

        /**
         * Parses total|correct|wrong|streak, so "5|3|2|1" gives total 5, correct 3, wrong 2 and
         * streak 1. Any other number of parts leaves all four at zero, and a non-numeric part
         * makes Integer.parseInt throw NumberFormatException.
         */
        public ReviewCounts(String s) {
            String[] parts = StringSplitter.split(s, '|');
            if(parts.length == 4) {
                total = Integer.parseInt(parts[0]);
                correct = Integer.parseInt(parts[1]);
                wrong = Integer.parseInt(parts[2]);
                streak = Integer.parseInt(parts[3]);
            }
        }

        public int getTotal() {
            return total;
        }

        public int getCorrect() {
            return correct;
        }

        public int getStreak() {
            return streak;
        }

        public int getWrong() {
            return wrong;
        }

        void setTotal(int total) {
            this.total = total;
        }

        void setCorrect(int correct) {
            this.correct = correct;
        }

        void setStreak(int streak) {
            this.streak = streak;
        }

        void setWrong(int wrong) {
            this.wrong = wrong;
        }

        @Override
        public String toString() {
            return total + "|" + correct + "|" + wrong + "|" + streak;
        }
    }
}
