package gk.gkcurrentaffairs.editorial;

/**
 * A word the user had translated, with its meaning and the day it was kept.
 */
public class ETVocubModel {

    private String word;
    private String meaning;
    private String date;

    public ETVocubModel(String word, String meaning, String date) {
        this.word = word;
        this.meaning = meaning;
        this.date = date;
    }

    public String getWord() {
        return word;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getDate() {
        return date;
    }
}
