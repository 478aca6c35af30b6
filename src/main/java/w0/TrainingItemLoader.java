package w0;

import android.content.Context;

import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import config.SettingsStore;
import languages.Language;

/**
 * Source of the word pairs imported on first run: the shipped dictionary file of the native
 * language, assets/dict/<code>.tsv, whose first two tab-separated columns are the English word
 * and its meaning. Pairs are English first (langCode1) and land in the default list.
 */
public class TrainingItemLoader {
    private static TrainingItemLoader instance;

    public static TrainingItemLoader getInstance() {
        if (instance == null) instance = new TrainingItemLoader();
        return instance;
    }

    /**
     * Skips the first offset pairs and returns at most count; empty when the file is missing.
     */
    public ArrayList<TrainingItem> loadItems(Context context, int offset, int count) {
        ArrayList<TrainingItem> items = new ArrayList<>();
        String nativeCode = SettingsStore.getInstance(context).getNativeLanguage().getCode();
        String englishCode = Language.ENGLISH.getCode();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("dict/" + nativeCode + ".tsv"), StandardCharsets.UTF_8))) {
            String line;
            int index = 0;
            while ((line = reader.readLine()) != null && items.size() < count) {
                String[] columns = line.split("\t");
                if (columns.length < 2 || columns[0].trim().isEmpty() || columns[1].trim().isEmpty()) continue;
                if (index++ < offset) continue;
                TrainingItem item = new TrainingItem();
                item.setLangCode1(englishCode);
                item.setLangCode2(nativeCode);
                item.setWord1(columns[0].trim());
                item.setWord2(columns[1].trim());
                items.add(item);
            }
        } catch (IOException e) {
            ErrorLogger.log("TrainingItemLoader.loadItems", e);
        }
        return items;
    }
}
