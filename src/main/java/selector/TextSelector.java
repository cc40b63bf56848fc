package selector;

/**
 * The texts a two-state button shows: one for each selected state and one while loading.
 */
public interface TextSelector {

    CharSequence getText(boolean selected);

    CharSequence getLoadingText();
}
