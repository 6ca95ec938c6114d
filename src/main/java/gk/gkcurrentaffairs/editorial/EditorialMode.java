package gk.gkcurrentaffairs.editorial;

/**
 * How an article's text reacts: NORMAL makes each word tappable for its translation, EDITOR lets
 * the reader select text to add it as a point.
 */
public enum EditorialMode {
    NORMAL, EDITOR
}
