/*
 * Plain data holder for one phrase pair as stored in the words table. WordRepository fills it from
 * a row, and WordAdapter flips its known and bookmark flags and writes them back by id.
 */
package app.dictionary.ui;

/**
 * One phrase pair of a list. listId holds the id of the list the pair belongs to.
 */
public class Word {

    private int id;
    private String source;
    private String target;
    private String sourceCode;
    private String targetCode;
    private int listId;
    private boolean known;
    private boolean bookmark;

    public int getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getTargetCode() {
        return targetCode;
    }

    public int getListId() {
        return listId;
    }

    public boolean isKnown() {
        return known;
    }

    public boolean hasBookmark() {
        return bookmark;
    }

    /**
     * Package-private, so only this package sets the id. A Word built elsewhere keeps id 0 until
     * it is read back through getWords.
     */
    void setId(int id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setTargetCode(String targetCode) {
        this.targetCode = targetCode;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    /**
     * The flag setters are package-private: WordAdapter toggles them and WordRepository.updateWord
     * stores them.
     */
    void setKnown(boolean known) {
        this.known = known;
    }

    void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }
}
