package verbs;

import android.content.Context;

import java.util.ArrayList;

import app.search.SharedRandom;
import config.SettingsStore;

/**
 * An English irregular verb: base form, past, past participle and its meaning in the user's
 * native language. A form may hold two spellings, as "learned/learnt".
 */
public class IrregularVerb {
    private final String base;
    private final String past;
    private final String participle;
    private final String meaning;

    private IrregularVerb(String base, String past, String participle, String meaning) {
        this.base = base;
        this.past = past;
        this.participle = participle;
        this.meaning = meaning;
    }

    /**
     * Every verb of dict/irregular.tsv, in its order.
     */
    public static ArrayList<IrregularVerb> all(Context context) {
        ArrayList<IrregularVerb> verbs = new ArrayList<>();
        ArrayList<String[]> rows = SharedRandom.readTable(context, "dict/irregular.tsv");
        if (rows.isEmpty()) return verbs;
        int column = SharedRandom.column(rows, SettingsStore.getInstance(context).getNativeLanguage().getCode());
        for (String[] row : rows.subList(1, rows.size())) {
            verbs.add(new IrregularVerb(row[0], row[1], row[2], column >= 0 && column < row.length ? row[column] : ""));
        }
        return verbs;
    }

    /**
     * The verb that has this word as one of its forms, or null.
     */
    public static IrregularVerb find(Context context, String word) {
        for (IrregularVerb verb : all(context)) {
            for (String form : (verb.base + "/" + verb.past + "/" + verb.participle).split("/")) {
                if (form.equals(word)) return verb;
            }
        }
        return null;
    }

    public String getBase() {
        return base;
    }

    public String getPast() {
        return past;
    }

    public String getParticiple() {
        return participle;
    }

    public String getMeaning() {
        return meaning;
    }
}
