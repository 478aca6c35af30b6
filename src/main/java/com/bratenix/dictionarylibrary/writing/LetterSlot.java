package com.bratenix.dictionarylibrary.writing;

/**
 * One letter of a word to write. A revealed slot shows its letter; a hidden one holds the letter
 * the user typed (0 while empty). Anything but a letter (space, hyphen, apostrophe) starts
 * revealed.
 */
public class LetterSlot {
    private final char letter;
    private boolean revealed;
    private char typed = 0;

    public LetterSlot(char letter) {
        this.letter = letter;
        this.revealed = !Character.isLetter(letter);
    }

    public char getLetter() {
        return letter;
    }

    public boolean isRevealed() {
        return revealed;
    }

    public void setRevealed(boolean revealed) {
        this.revealed = revealed;
    }

    /**
     * A revealed slot counts as typed with its own letter.
     */
    public char getTyped() {
        return revealed ? letter : typed;
    }

    public void setTyped(char typed) {
        this.typed = typed;
    }
}
