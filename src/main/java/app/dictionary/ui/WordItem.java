/*
 * Holds one spinner entry with an id, name, code and level; the id is what both panels read to
 * identify the chosen word list.
 */
package app.dictionary.ui;

public class WordItem {

    private int id;
    private String name;
    private String code;
    private int level;

    /**
     * Package-private, so only classes in app.dictionary.ui can create items.
     */
    WordItem() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
