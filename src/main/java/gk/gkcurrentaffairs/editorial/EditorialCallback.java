package gk.gkcurrentaffairs.editorial;

/**
 * Callbacks of the article reader's text tools.
 */
public interface EditorialCallback {

    /**
     * A tapped word and its translation.
     */
    interface WordListener {
        void onProgressUpdate(int visibility);

        void onTranslate(String word, String translation);

        void onError(Exception e);

        void onWordClicked(String word);
    }

    /**
     * Selected text: add it as a point, or switch the reader to selecting text.
     */
    interface SelectionCallback {
        void onAddPointClick(String text);

        void enableEditorMode();
    }

    interface FontListener {
        void onIncreaseFontSize();

        void onDecreaseFontSize();
    }

    interface Response<T> {
        void onSuccess(T response);

        void onFailure(Exception error);
    }
}
