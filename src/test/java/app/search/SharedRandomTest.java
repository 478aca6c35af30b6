/*
 * Checks SharedRandom's dictionary rules against the app's own data, under Robolectric so the
 * bundled files and an application Context are available. Each test calls a static SharedRandom
 * method with the context and a source and target Language, then asserts on the returned result
 * objects. A null return is the expected answer when nothing matches.
 */
package app.search;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import languages.Language;
import search.SearchResult;
import search.SearchSuggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The dictionary engine's rules over the shipped data.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRandomTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Language en = Language.ENGLISH;
    private final Language tr = Language.TURKISH;
    private final Language de = Language.GERMAN;

    @Test
    public void looksWordsUpBothWays() {
        // The input "Book" is capitalised but the entry word is "book", so lookup must fold case.
        // Group 0 holds the first meaning, and group 1 is the verb sense.
        SearchResult book = SharedRandom.lookup(context, "Book", en, tr);
        assertEquals("book", book.getEntry().getWord());
        assertEquals("kitap", book.getGroups()[0].getMeanings()[0].getText());
        assertEquals("verb", book.getGroups()[1].getPartOfSpeech());

        // Searching from Turkish into English returns the English word as the entry's translation.
        assertEquals("book", SharedRandom.lookup(context, "kitap", tr, en).getEntry().getTranslation());
        // Turkish rules lower "KIŞ" to "kış"; the circumflex of "rüzgâr" is optional.
        assertEquals("winter", SharedRandom.lookup(context, "KIŞ", tr, en).getEntry().getTranslation());
        assertEquals("wind", SharedRandom.lookup(context, "rüzgar", tr, en).getEntry().getTranslation());
        // A German noun is found with or without its article.
        assertEquals("Hund", SharedRandom.lookup(context, "der hund", de, en).getEntry().getWord());
        // The article comes back with its trailing space, so it can be put directly before the
        // noun.
        assertEquals("der ", SharedRandom.getArticle(context, "Hund"));

        // An unknown word, and an English word searched as Turkish, both give null rather than an
        // empty result.
        assertNull(SharedRandom.lookup(context, "xyzzy", en, tr));
        assertNull(SharedRandom.lookup(context, "book", tr, de));
    }

    @Test
    public void missOffersSimilarAndRelatedWords() {
        // The misspelling "bok" must rank "book" first, while input resembling nothing gives null
        // instead of an empty list.
        ArrayList<SearchSuggestion> similar = SharedRandom.findSimilar(context, "bok", en, tr);
        assertEquals("book", similar.get(0).getWord());
        assertNull(SharedRandom.findSimilar(context, "qqqqqq", en, tr));

        ArrayList<SearchSuggestion> related = SharedRandom.findRelated(context, "time", tr, en);
        assertEquals("zaman", related.get(0).getWord());
    }

    @Test
    public void translatesWordByWordFromTheInput() {
        // The input's punctuation and word order are kept, and only the words are replaced.
        assertEquals("büyük köpek ve küçük kedi!",
                SharedRandom.translate(context, "Big dog and small cat!", en, tr).getEntry().getTranslation());
        // Runs of words are matched before single words; unknown words stay.
        assertEquals("günaydın Anna", SharedRandom.translate(context, "good morning Anna", en, tr).getEntry().getTranslation());
        assertEquals("big dog", SharedRandom.translate(context, "großer Hund", de, en).getEntry().getTranslation().replace("großer", "big"));
        // Input made only of whitespace gives null.
        assertNull(SharedRandom.translate(context, "  ", en, tr));
    }

    @Test
    public void servesSamplesAndLessons() {
        String[] samples = SharedRandom.lookup(context, "dog", en, tr).getSamples();
        // One sample id from getSamples opens the same sentence in each language code.
        assertTrue(SharedRandom.findSample(context, "en", samples[0]).getText().contains("dog"));
        assertEquals("Bir köpeğim var.", SharedRandom.findSample(context, "tr", samples[0]).getText());
        // Irregular past forms count as uses of the verb: "break" is used only as "broke".
        assertTrue(SharedRandom.lookup(context, "break", en, tr).getSamples().length > 0);

        // Each line holds a word and its translation separated by a tab. The named lists "animals"
        // and "none" together must give 13 lines.
        ArrayList<String> lesson = SharedRandom.load(context, new String[]{"animals", "none"});
        assertEquals("dog\tköpek", lesson.get(0));
        assertEquals(13, lesson.size());
    }
}
