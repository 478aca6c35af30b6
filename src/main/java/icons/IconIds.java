/*
 * Holds the drawable resource id of each main menu button as a named int constant, grouped under
 * practice, lists, learning and statistics headings. Each value is read from the generated R
 * class, so a renamed or deleted drawable file stops this class from compiling rather than failing
 * at run time.
 */
package icons;

import com.bratenix.sveturfree.R;

/**
 * Drawable ids of the main menu buttons.
 */
public final class IconIds {
    // Practice
    public static final int TEST_ICON = R.drawable.menu_test;
    /**
     * The constants are plain ids; turning one into an image still needs a Context and its
     * resources.
     */
    public static final int WRITING_TEST_ICON = R.drawable.menu_writing_test;
    public static final int WORD_FILLING_ICON = R.drawable.menu_word_filling;
    public static final int LIST_TEST_ICON = R.drawable.menu_list_test;
    public static final int LIST_WRITING_ICON = R.drawable.menu_list_writing;
    public static final int SPEAKING_TEST_ICON = R.drawable.menu_speaking_test;
    public static final int DUAL_GAME_ICON = R.drawable.menu_dual_game;
    public static final int MATCHING_GAME_ICON = R.drawable.menu_matching_game;
    public static final int TOF_ICON = R.drawable.menu_tof;
    public static final int FALL_GAME_ICON = R.drawable.menu_fall_game;
    public static final int FIND_WORD_ICON = R.drawable.menu_find_word;
    public static final int GAP_FILLING_ICON = R.drawable.menu_gap_filling;
    public static final int FLASHCARD_ICON = R.drawable.menu_flashcard;

    // Lists
    public static final int DICTIONARY_ICON = R.drawable.menu_dictionary;
    /**
     * The group headings only order the declarations; nothing in the class ties a constant to its
     * heading.
     */
    public static final int TRANSLATOR_ICON = R.drawable.menu_translator;
    public static final int PHRASES_ICON = R.drawable.menu_phrases;
    public static final int WORD_LISTS_ICON = R.drawable.menu_word_lists;
    public static final int TRANSLATION_HISTORY_ICON = R.drawable.menu_translation_history;

    // Learning
    public static final int LESSONS_ICON = R.drawable.menu_lessons;
    public static final int IRREGULAR_VERBS_ICON = R.drawable.menu_irregular_verbs;
    public static final int PHRASAL_VERBS_ICON = R.drawable.menu_phrasal_verbs;

    // Statistics
    public static final int TEST_RESULTS_ICON = R.drawable.menu_test_results;
    public static final int STATISTICS_ICON = R.drawable.menu_statistics;
}
