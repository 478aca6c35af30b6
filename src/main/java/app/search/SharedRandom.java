package app.search;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Random;

import config.SettingsStore;
import languages.Language;
import search.SearchResult;
import search.SearchSuggestion;
import search.Translation;
import search.WordTranslations;

/**
 * The dictionary engine and the app's shared Random. English is paired with each native language
 * that has a word file, in both directions. Data (UTF-8, tab separated, under assets/dict):
 * <ul>
 * <li>{@code <code>.tsv}: English, best meaning, part of speech, more meanings (comma separated).
 * A word with several parts of speech has one line each.</li>
 * <li>{@code en.tsv}: English word, IPA transcription.</li>
 * <li>{@code de_nouns.tsv}: German noun, article, genitive singular, plural ("-" for none).</li>
 * <li>{@code samples.tsv}: sample sentences, one column per language (codes in the header); the
 * key of a sample is its line number, header not counted, from "1".</li>
 * <li>{@code lessons.tsv}: lesson key, English words (comma separated).</li>
 * <li>{@code irregular.tsv}, {@code phrasal.tsv}: English verbs with meanings per language code.</li>
 * </ul>
 */
public class SharedRandom {
    public static final Random random = new Random();
    public static final Random RANDOM = random;

    private static final String ENGLISH = "en";
    private static final HashMap<String, ArrayList<String[]>> tables = new HashMap<>();
    private static final HashMap<String, Dictionary> dictionaries = new HashMap<>();

    /**
     * One sense of a word: its part of speech and its meanings, best first.
     */
    private static class Sense {
        final String partOfSpeech;
        final ArrayList<Translation> meanings = new ArrayList<>();

        Sense(String partOfSpeech) {
            this.partOfSpeech = partOfSpeech;
        }
    }

    /**
     * English to one native language (forward) and back (reverse), keyed by key().
     */
    private static class Dictionary {
        final LinkedHashMap<String, ArrayList<Sense>> forward = new LinkedHashMap<>();
        final LinkedHashMap<String, ArrayList<Sense>> reverse = new LinkedHashMap<>();
        final HashMap<String, String> words = new HashMap<>();
    }

    /**
     * The rows of an asset table, split on tabs. A first line starting with '#' is the header and
     * comes back as row 0 without the '#'. Empty when the file cannot be read.
     */
    public static ArrayList<String[]> readTable(Context context, String name) {
        ArrayList<String[]> rows = tables.get(name);
        if (rows != null) return rows;
        rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(name), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) continue;
                if (line.startsWith("#")) {
                    if (!rows.isEmpty()) continue;
                    line = line.substring(1);
                }
                rows.add(line.split("\t", -1));
            }
        } catch (IOException e) {
            return rows;
        }
        tables.put(name, rows);
        return rows;
    }

    /**
     * The column of a table whose header (row 0) is this language code, or -1.
     */
    public static int column(ArrayList<String[]> rows, String languageCode) {
        return rows.isEmpty() ? -1 : Arrays.asList(rows.get(0)).indexOf(languageCode);
    }

    /**
     * Lower case in the language's own rules, circumflexes dropped, spaces trimmed.
     */
    static String key(String text, String languageCode) {
        return text.trim().replaceAll("\\s+", " ").toLowerCase(new Locale(languageCode))
                .replace('â', 'a').replace('î', 'i').replace('û', 'u');
    }

    private static Dictionary dictionary(Context context, String nativeCode) {
        if (dictionaries.containsKey(nativeCode)) return dictionaries.get(nativeCode);
        Dictionary dictionary = null;
        ArrayList<String[]> rows = readTable(context, "dict/" + nativeCode + ".tsv");
        if (!rows.isEmpty()) {
            dictionary = new Dictionary();
            for (String[] row : rows) {
                if (row.length < 3) continue;
                ArrayList<String> meanings = new ArrayList<>();
                meanings.add(row[1].trim());
                if (row.length > 3) {
                    for (String more : row[3].split(",")) {
                        if (!more.trim().isEmpty()) meanings.add(more.trim());
                    }
                }
                String english = row[0].trim();
                String englishKey = key(english, ENGLISH);
                dictionary.words.put(ENGLISH + englishKey, english);
                Sense sense = new Sense(row[2].trim());
                for (int i = 0; i < meanings.size(); i++) {
                    // 1 for the best meaning, then a little less for each later one.
                    sense.meanings.add(new Translation(meanings.get(i), 1f - i * 0.1f));
                    String meaningKey = key(meanings.get(i), nativeCode);
                    if (!dictionary.words.containsKey(nativeCode + meaningKey)) {
                        dictionary.words.put(nativeCode + meaningKey, meanings.get(i));
                    }
                    addReverse(dictionary.reverse, meaningKey, sense.partOfSpeech,
                            new Translation(english, i == 0 ? 1f : 0.5f));
                }
                senses(dictionary.forward, englishKey).add(sense);
            }
        }
        dictionaries.put(nativeCode, dictionary);
        return dictionary;
    }

    private static ArrayList<Sense> senses(HashMap<String, ArrayList<Sense>> index, String key) {
        ArrayList<Sense> senses = index.get(key);
        if (senses == null) {
            senses = new ArrayList<>();
            index.put(key, senses);
        }
        return senses;
    }

    private static void addReverse(HashMap<String, ArrayList<Sense>> reverse, String key, String partOfSpeech, Translation english) {
        Sense sense = null;
        for (Sense s : senses(reverse, key)) {
            if (s.partOfSpeech.equals(partOfSpeech)) sense = s;
        }
        if (sense == null) {
            sense = new Sense(partOfSpeech);
            reverse.get(key).add(sense);
        }
        for (Translation t : sense.meanings) {
            if (t.getText().equals(english.getText())) return;
        }
        // Meanings stay sorted by score, the best first.
        int at = 0;
        while (at < sense.meanings.size() && sense.meanings.get(at).getScore() >= english.getScore()) at++;
        sense.meanings.add(at, english);
    }

    /**
     * The dictionary for a pair of English and a native language, or null for any other pair.
     */
    private static Dictionary dictionary(Context context, Language from, Language to) {
        if (from == null || to == null) return null;
        if (ENGLISH.equals(from.getCode()) && !ENGLISH.equals(to.getCode())) return dictionary(context, to.getCode());
        if (ENGLISH.equals(to.getCode()) && !ENGLISH.equals(from.getCode())) return dictionary(context, from.getCode());
        return null;
    }

    private static HashMap<String, ArrayList<Sense>> index(Dictionary dictionary, Language from) {
        return ENGLISH.equals(from.getCode()) ? dictionary.forward : dictionary.reverse;
    }

    private static SearchSuggestion entry(Dictionary dictionary, String key, Language from, Language to) {
        ArrayList<Sense> senses = index(dictionary, from).get(key);
        String word = dictionary.words.get(from.getCode() + key);
        return new SearchSuggestion(word, from, to, senses.get(0).meanings.get(0).getText());
    }

    /**
     * The entry of a word in the from-language with its meanings in the to-language, or null when
     * the dictionary lacks it. A German word may be given with its article.
     */
    public static SearchResult lookup(Context context, String word, Language from, Language to) {
        Dictionary dictionary = dictionary(context, from, to);
        if (dictionary == null || word == null) return null;
        HashMap<String, ArrayList<Sense>> index = index(dictionary, from);
        String key = key(word, from.getCode());
        if (!index.containsKey(key) && "de".equals(from.getCode())) key = key.replaceFirst("^(der|die|das) ", "");
        ArrayList<Sense> senses = index.get(key);
        if (senses == null) return null;

        WordTranslations[] groups = new WordTranslations[senses.size()];
        ArrayList<String> englishWords = new ArrayList<>();
        for (int i = 0; i < senses.size(); i++) {
            Sense sense = senses.get(i);
            groups[i] = new WordTranslations(sense.partOfSpeech, to, sense.meanings.toArray(new Translation[0]));
            if (!ENGLISH.equals(from.getCode())) {
                for (Translation t : sense.meanings) englishWords.add(t.getText());
            }
        }
        SearchSuggestion entry = entry(dictionary, key, from, to);
        if (ENGLISH.equals(from.getCode())) englishWords.add(entry.getWord());
        return new SearchResult(entry, groups, sampleKeys(context, englishWords));
    }

    public static SearchResult lookup(Context context, SearchSuggestion suggestion) {
        return lookup(context, suggestion.getWord(), suggestion.getSourceLanguage(), suggestion.getTargetLanguage());
    }

    public static SearchResult searchSuggestion(Context context, SearchSuggestion suggestion) { return lookup(context, suggestion); }

    public static SearchResult find(Context context, String word, Language from, Language to) { return lookup(context, word, from, to); }

    public static SearchResult findWord(Context context, String word, Language from, Language to) { return lookup(context, word, from, to); }

    public static SearchResult search(Context context, String word, Language from, Language to) { return lookup(context, word, from, to); }

    public static SearchResult findExample(Context context, String word, Language from, Language to) { return lookup(context, word, from, to); }

    public static boolean contains(Context context, String word, Language from, Language to) {
        return lookup(context, word, from, to) != null;
    }

    /**
     * The text put into the to-language word by word: the longest run of up to three words that
     * the dictionary knows becomes its best meaning, any other word stays as it is. A text that is
     * itself an entry gives that entry. Null for an empty text or a pair without a dictionary.
     */
    public static SearchResult translate(Context context, String text, Language from, Language to) {
        Dictionary dictionary = dictionary(context, from, to);
        if (dictionary == null || text == null || text.trim().isEmpty()) return null;
        SearchResult whole = lookup(context, text, from, to);
        if (whole != null) return whole;

        HashMap<String, ArrayList<Sense>> index = index(dictionary, from);
        String[] tokens = text.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < tokens.length) {
            int taken = 1;
            String piece = tokens[i];
            for (int n = Math.min(3, tokens.length - i); n >= 1; n--) {
                StringBuilder run = new StringBuilder();
                for (int k = i; k < i + n; k++) run.append(k > i ? " " : "").append(tokens[k]);
                String lead = run.toString().replaceAll("^([\\p{Punct}¿¡«»“”]*).*$", "$1");
                String trail = run.toString().substring(lead.length()).replaceAll("^.*?([\\p{Punct}«»“”]*)$", "$1");
                String core = run.substring(lead.length(), run.length() - trail.length());
                ArrayList<Sense> senses = core.isEmpty() ? null : index.get(key(core, from.getCode()));
                if (senses != null) {
                    piece = lead + senses.get(0).meanings.get(0).getText() + trail;
                    taken = n;
                    break;
                }
            }
            out.append(out.length() > 0 ? " " : "").append(piece);
            i += taken;
        }
        String translation = out.toString();
        WordTranslations group = new WordTranslations("", to, new Translation[]{new Translation(translation, 1f)});
        return new SearchResult(new SearchSuggestion(text.trim(), from, to, translation),
                new WordTranslations[]{group}, new String[0]);
    }

    /**
     * Entries of the from-language that begin with the text, in alphabetical order.
     */
    public static ArrayList<SearchSuggestion> hints(Context context, String prefix, Language from, Language to) {
        ArrayList<SearchSuggestion> hints = new ArrayList<>();
        Dictionary dictionary = dictionary(context, from, to);
        if (dictionary == null || prefix == null || prefix.trim().isEmpty()) return hints;
        String start = key(prefix, from.getCode());
        ArrayList<String> keys = new ArrayList<>();
        for (String key : index(dictionary, from).keySet()) {
            if (key.startsWith(start)) keys.add(key);
        }
        Collections.sort(keys);
        for (String key : keys) {
            hints.add(entry(dictionary, key, from, to));
        }
        return hints;
    }

    /**
     * Entries spelled like the text: those it begins and those one or two letters away (one for
     * words of up to four letters), closest first, ten at most. Null when there are none.
     */
    public static ArrayList<SearchSuggestion> findSimilar(Context context, String text, Language from, Language to) {
        Dictionary dictionary = dictionary(context, from, to);
        if (dictionary == null || text == null || text.trim().isEmpty()) return null;
        String query = key(text, from.getCode());
        int limit = query.length() <= 4 ? 1 : 2;
        ArrayList<String> keys = new ArrayList<>();
        HashMap<String, Integer> distances = new HashMap<>();
        for (String key : index(dictionary, from).keySet()) {
            if (key.equals(query)) continue;
            int distance = key.startsWith(query) ? 0 : distance(key, query);
            if (distance <= limit) {
                keys.add(key);
                distances.put(key, distance);
            }
        }
        if (keys.isEmpty()) return null;
        keys.sort((a, b) -> distances.get(a).equals(distances.get(b)) ? a.compareTo(b) : distances.get(a) - distances.get(b));
        ArrayList<SearchSuggestion> similar = new ArrayList<>();
        for (String key : keys.subList(0, Math.min(10, keys.size()))) similar.add(entry(dictionary, key, from, to));
        return similar;
    }

    /**
     * Entries of the from-language that are the text or have it among their meanings, so a word
     * of the other language finds the words that translate it: the text itself first, then those
     * with the text as a better meaning. Ten at most.
     */
    public static ArrayList<SearchSuggestion> findRelated(Context context, String text, Language from, Language to) {
        ArrayList<SearchSuggestion> related = new ArrayList<>();
        Dictionary dictionary = dictionary(context, from, to);
        if (dictionary == null || text == null || text.trim().isEmpty()) return related;
        String query = key(text, to.getCode());
        String self = key(text, from.getCode());
        HashMap<String, ArrayList<Sense>> index = index(dictionary, from);
        ArrayList<String> keys = new ArrayList<>();
        HashMap<String, Float> scores = new HashMap<>();
        for (String key : index.keySet()) {
            for (Sense sense : index.get(key)) {
                for (Translation meaning : sense.meanings) {
                    if (key.equals(self) || key(meaning.getText(), to.getCode()).equals(query)) {
                        float score = key.equals(self) ? 2f : meaning.getScore();
                        if (!scores.containsKey(key)) keys.add(key);
                        if (!scores.containsKey(key) || scores.get(key) < score) scores.put(key, score);
                    }
                }
            }
        }
        keys.sort((a, b) -> Float.compare(scores.get(b), scores.get(a)));
        for (String key : keys.subList(0, Math.min(10, keys.size()))) related.add(entry(dictionary, key, from, to));
        return related;
    }

    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }

    /**
     * Keys of the samples (five at most) whose English sentence uses one of the words, counting
     * its -s/-es/-ed/-ing forms and the past forms of irregular verbs.
     */
    public static String[] sampleKeys(Context context, ArrayList<String> englishWords) {
        ArrayList<String> forms = new ArrayList<>();
        for (String word : englishWords) {
            String w = key(word, ENGLISH);
            String stem = w.endsWith("e") ? w.substring(0, w.length() - 1) : w;
            Collections.addAll(forms, w, w + "s", w + "es", w + "ed", w + "d", stem + "ing", w + "ing");
            if (w.endsWith("y")) Collections.addAll(forms, w.substring(0, w.length() - 1) + "ies", w.substring(0, w.length() - 1) + "ied");
            for (String[] verb : readTable(context, "dict/irregular.tsv")) {
                if (verb[0].equals(w)) {
                    Collections.addAll(forms, verb[1].split("/"));
                    Collections.addAll(forms, verb[2].split("/"));
                }
            }
        }
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String[]> samples = readTable(context, "dict/samples.tsv");
        for (int i = 1; i < samples.size() && keys.size() < 5; i++) {
            String sentence = " " + key(samples.get(i)[0], ENGLISH).replaceAll("[^\\p{L}' ]", " ").replaceAll("\\s+", " ") + " ";
            for (String form : forms) {
                if (sentence.contains(" " + form + " ")) {
                    keys.add(String.valueOf(i));
                    break;
                }
            }
        }
        return keys.toArray(new String[0]);
    }

    /**
     * The sample with this key in the language, or null.
     */
    public static Translation findSample(Context context, String languageCode, String key) {
        ArrayList<String[]> samples = readTable(context, "dict/samples.tsv");
        int column = column(samples, languageCode);
        try {
            int line = Integer.parseInt(key);
            if (column < 0 || line < 1 || line >= samples.size() || samples.get(line).length <= column) return null;
            return new Translation(samples.get(line)[column], 1f);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Translation loadExample(Context context, String languageCode, String key) { return findSample(context, languageCode, key); }

    public static Translation lookup(Context context, String languageCode, String key) { return findSample(context, languageCode, key); }

    /**
     * "der ", "die " or "das " for a German noun, or null.
     */
    public static String getArticle(Context context, String word) {
        String[] noun = germanNoun(context, word);
        return noun != null ? noun[1] + " " : null;
    }

    public static String germanArticle(Context context, String word) { return getArticle(context, word); }

    /**
     * The row of de_nouns.tsv for the noun (any case), or null.
     */
    static String[] germanNoun(Context context, String word) {
        if (word == null) return null;
        String key = key(word, "de");
        for (String[] row : readTable(context, "dict/de_nouns.tsv")) {
            if (row.length > 3 && key(row[0], "de").equals(key)) return row;
        }
        return null;
    }

    /**
     * The IPA transcription of an English word, or null.
     */
    public static String transcription(Context context, String word) {
        String key = key(word, ENGLISH);
        for (String[] row : readTable(context, "dict/en.tsv")) {
            if (row.length > 1 && key(row[0], ENGLISH).equals(key)) return row[1];
        }
        return null;
    }

    /**
     * The words of the lessons with these keys, each line "English TAB native meaning" in the
     * user's native language. Unknown keys add nothing; null when the data cannot be read.
     */
    public static ArrayList<String> load(Context context, String[] dataKeys) {
        ArrayList<String[]> lessons = readTable(context, "dict/lessons.tsv");
        Dictionary dictionary = dictionary(context, SettingsStore.getInstance(context).getNativeLanguage().getCode());
        if (lessons.isEmpty() || dictionary == null || dataKeys == null) return null;
        ArrayList<String> lines = new ArrayList<>();
        for (String dataKey : dataKeys) {
            for (String[] lesson : lessons) {
                if (!lesson[0].equals(dataKey) || lesson.length < 2) continue;
                for (String word : lesson[1].split(",")) {
                    ArrayList<Sense> senses = dictionary.forward.get(key(word, ENGLISH));
                    if (senses != null) lines.add(word.trim() + "\t" + senses.get(0).meanings.get(0).getText());
                }
            }
        }
        return lines;
    }
}
