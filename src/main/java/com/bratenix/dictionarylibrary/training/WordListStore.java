/*
 * Keeps the user's word lists, the selected list and a memorized-test flag in a lazily created
 * singleton backed by app settings. All lists are stored in one string setting of the form
 * "nextId#id|name&id|name"; the default is "0#0|Default List". Each add, rename or remove rewrites
 * that string. The selected list id and the flag sit in separate int settings and are cached after
 * the first read. List 0 cannot be renamed or removed.
 */
package com.bratenix.dictionarylibrary.training;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import utils.StringSplitter;
import utils.AppSettings;

public class WordListStore {
    private static final String DB_LISTS_KEY = "DBListsKey";
    private static final String SEL_LIST_KEY = "selectedListIdKey";
    private static final String MEM_TEST_KEY = "isMemorizedTestKey";

    private static WordListStore instance = null;

    /**
     * Holds the last id handed out. addList increments it before use, so the first added list gets
     * id 1. The value is persisted with the lists and only ever grows, so ids of removed lists are
     * not reused.
     */
    private int nextListId = 0;

    private final ArrayList<WordList> lists = new ArrayList<>();
    // -1 means the flag has not been loaded from the settings yet
    private int memorizedTestFlag = -1;

    private WordListStore() {
        // Example: "3#0|Default List&2|Verbs" gives nextListId 3 and two lists. Empty segments are
        // skipped, and if none remain a default list with id 0 is added in memory only.
        var temp = StringSplitter.split(AppSettings.getStringSetting(DB_LISTS_KEY, "0#0|Default List"),'#');
        nextListId = Integer.parseInt(temp[0]);

        var decomp = StringSplitter.split(temp[1],'&');
        for (var p : decomp) if (p != null && !p.isEmpty()) lists.add(new WordList(p));
        if (lists.size() == 0) lists.add(new WordList("0|Default List"));
    }

    /**
     * Writes the id counter, a '#', then each list's "id|name" joined by '&', which is the format
     * the constructor parses.
     */
    private void saveLists() {
        var sb = new StringBuilder();
        sb.append(nextListId).append("#");
        for (int i=0; i < lists.size(); i++) {
            sb.append(lists.get(i).serialize());
            if(i < lists.size() - 1) sb.append(("&"));
        }
        AppSettings.putStringSetting(DB_LISTS_KEY, sb.toString());
    }

    public static WordListStore getInstance() {
        if (instance == null) instance = new WordListStore();
        return instance;
    }

    public WordList addList(String name) {
        // A null or empty name creates nothing and returns null.
        if (name == null || name.isEmpty()) return null;
        nextListId++;
        var list = new WordList();
        list.setId(nextListId);
        list.setName(name);
        lists.add(list);
        saveLists();
        return list;
    }

    public void renameList(WordList list, String name) {
        // List 0 is the default list and is never renamed.
        if (list == null || list.getId() == 0) return;
        if (name == null || name.isEmpty()) return;
        list.setName(name);
        saveLists();
    }

    public ArrayList<WordList> getLists() { return lists; }

    public void removeList(WordList list) {
        if (list == null || list.getId() == 0) return;
        lists.remove(list);
        saveLists();
        // Clearing the cache makes the next getSelectedList read the stored id again; if that was
        // the removed list, the first list is used.
        selectedList = null;
    }

    private WordList selectedList;

    public WordList getSelectedList() {
        // Looks up the stored id among the lists and falls back to the first list when the id is
        // missing or unknown.
        if (selectedList == null) {
            var tempId = AppSettings.getIntSetting(SEL_LIST_KEY,0);
            for(WordList l : lists) if(l.getId() == tempId) {
                selectedList = l;
                break;
            }
            if(selectedList == null) selectedList = lists.get(0);
        }
        return selectedList; //front is default selected list
    }

    public void setSelectedList(WordList list) {
        if(list == null) return;
        selectedList = list;
        AppSettings.putIntSetting(SEL_LIST_KEY,selectedList.getId());
    }

    public boolean isMemorizedTest() {
        if(memorizedTestFlag == -1) memorizedTestFlag = AppSettings.getIntSetting(MEM_TEST_KEY,0);
        return memorizedTestFlag == 1;
    }

    /**
     * Both modes report the same stored flag as isMemorizedTest.
     */
    public boolean isReviewMode() { return isMemorizedTest(); }

    public boolean isPracticeMode() { return isMemorizedTest(); }

    public WordList getCurrentList() { return getSelectedList(); }

    public void setMemorizedTest(boolean value) {
        memorizedTestFlag = value ? 1 : 0;
        AppSettings.putIntSetting(MEM_TEST_KEY, memorizedTestFlag);
    }

    public static class WordList  {
        private int id = 0;
        private String name;

        private WordList() { }

        private WordList(String serialized) {
            var temp = StringSplitter.split(serialized,'|');
            id = Integer.parseInt(temp[0]);
            name = temp[1];
        }

        private String serialize() {
            return id + "|" + name;
        }

        public int getId() { return id; }

        public int getListId() { return id; }

        public String getName() { return name; }

        void setId(int value) { id = value; }

        /**
         * '#', '|' and '&' are the separators of the stored string, so each is replaced by '?' to
         * keep the name from splitting it; "A&B" is stored as "A?B".
         */
        void setName(String value) {
            value = value.replace('#','?');
            value = value.replace('|','?');
            value = value.replace('&','?');
            name = value;
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }
}
