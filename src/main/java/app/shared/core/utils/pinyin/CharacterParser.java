package app.shared.core.utils.pinyin;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin (lower case, no tones, no spaces), e.g. "北京" gives "beijing".
 * Other text is kept as it is, lower-cased.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private Transliterator transliterator;

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String convert(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
