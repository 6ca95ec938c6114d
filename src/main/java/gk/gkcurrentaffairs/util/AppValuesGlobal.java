/*
 * Holds fixed tables for the home screen sliders and the PDF book tabs. Each slider is described
 * by parallel arrays: a title, an id, a type from Constants, a category-exists flag, a web-view
 * flag, and for some sliders an image or host. The arrays of one slider must keep the same length
 * and order, since entry i of each describes the same tile.
 */
package gk.gkcurrentaffairs.util;

import gk.gkcurrentaffairs.R;

public interface AppValuesGlobal {

    /**
     * The "\n" splits a label across two lines when the text is rendered.
     */
    String[] sliderOne = new String[]{"Quotes of\nthe day","Tips of the\nday","Word of the\nday"};
    String[] sliderTwo = new String[]{"Daily Test", "Editorials","Important\nNotes","Word\nPower"};
    String[] sliderExam = new String[]{"Exam Target Question",
            "Previous Asked Question"};
    String[] sliderNotes = new String[]{"Notes(Hindi)", "Notes(English)", "MCQ Test"};
    String[] sliderPdf = new String[]{"PDF Books of writers Hindi & English"};
    String[] sliderTools = new String[]{"Dictionary", "Translator", "Spell\nChecker", "Pronunciation"};
    String[] pdfBooksTabs = new String[]{"English","Hindi"};

    /**
     * Id arrays line up index by index with the titles; Word Power and all four tools use 0.
     */
    int[] sliderOneIdArray = new int[]{922, 80, 95};
    int[] sliderTwoIdArray = new int[]{922, 553, 44, 0};
    int[] sliderExamIdArray = new int[]{1990, 1991};
    int[] sliderNotesIdArray = new int[]{596, 597, 5274};
    int[] sliderPdfIdArray = new int[]{9676};
    int[] sliderToolsIdArray = new int[]{0, 0, 0, 0};
    int[] pdfBooksTabIds = new int[]{9677, 9678};
    /**
     * sliderOne has no image array, unlike the other sliders.
     */
    int[] sliderTwoImageArray = new int[]{R.drawable.sub_cat_daily_test, R.drawable.sub_cat_editorial, R.drawable.sub_cat_important_points, R.drawable.sub_cat_word_power};
    int[] sliderExamImageArray = new int[]{R.drawable.sub_cat_target_question_set, R.drawable.sub_cat_target_question_set};
    int[] sliderNotesImageArray = new int[]{R.drawable.sub_cat_notes_hindi, R.drawable.sub_cat_notes_english, R.drawable.sub_cat_target_question_set};
    int[] sliderPdfImageArray = new int[]{R.drawable.sub_cat_pdf_books};
    int[] sliderToolsImageArray = new int[]{R.drawable.sub_cat_toll_dictionary, R.drawable.sub_cat_toll_translator, R.drawable.sub_cat_toll_spell_checker, R.drawable.sub_cat_toll_pronunciation};

    /**
     * Type values come from Constants and must stay at the same index as their title.
     */
    int[] sliderOneTypeArray = new int[]{Constants.CATEGORY_TYPE_QUOTES,Constants.CATEGORY_TYPE_QUOTES,Constants.CATEGORY_TYPE_QUOTES};
    int[] sliderTwoTypeArray = new int[]{Constants.CATEGORY_TYPE_CATEGORY_GRID, Constants.CATEGORY_TYPE_ARTICLE, Constants.CATEGORY_TYPE_ARTICLE, Constants.CATEGORY_TYPE_WORD_POWER};
    int[] sliderExamTypeArray = new int[]{Constants.CATEGORY_TYPE_MOCK,Constants.CATEGORY_TYPE_CATEGORY_GRID};
    int[] sliderNotesTypeArray = new int[]{Constants.CATEGORY_TYPE_ARTICLE,Constants.CATEGORY_TYPE_ARTICLE,Constants.CATEGORY_TYPE_MOCK};
    int[] sliderPdfTypeArray = new int[]{Constants.CATEGORY_TYPE_PDF_BOOKS_LIST};
    int[] sliderToolsTypeArray = new int[]{Constants.CATEGORY_TYPE_TOOL_DICTIONARY, Constants.CATEGORY_TYPE_TOOL_TRANSLATOR, Constants.CATEGORY_TYPE_TOOL_SPELL_CHECKER, Constants.CATEGORY_TYPE_TOOL_PRONUNCIATION};

    /**
     * Flag per tile, aligned with the titles of the same slider.
     */
    boolean[] sliderOneCatExistArray = new boolean[]{true, true,false};
    boolean[] sliderTwoCatExistArray = new boolean[]{true,true,false,false};
    boolean[] sliderExamCatExistArray = new boolean[]{true, true};
    boolean[] sliderNotesCatExistArray = new boolean[]{false, false, true};
    boolean[] sliderPdfCatExistArray = new boolean[]{true};
    boolean[] sliderToolsCatExistArray = new boolean[]{true, true, false, false};

    boolean[] sliderOneWebViewArray = new boolean[]{true,false,false};
    boolean[] sliderTwoWebViewArray = new boolean[]{true,false,true,true};
    boolean[] sliderExamWebViewArray = new boolean[]{true, false};
    boolean[] sliderNotesWebViewArray = new boolean[]{true,true,true};
    boolean[] sliderPdfWebViewArray = new boolean[]{true};
    boolean[] sliderToolsWebViewArray = new boolean[]{true, false, false, false};

    /**
     * Only the third notes tile has a host; the first two are null.
     */
    String[] sliderNotesHostArray = new String[]{null, null, "translater_host"};
}
