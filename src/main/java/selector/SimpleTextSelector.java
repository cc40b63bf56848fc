/*
 * Stores the selected, unselected and loading texts through setters and returns them unchanged. A
 * text that was never set comes back as null.
 */
package selector;

/**
 * A TextSelector holding its three texts as set.
 */
public class SimpleTextSelector implements TextSelector {

    private CharSequence selectedText;
    private CharSequence unselectedText;
    private CharSequence loadingText;

    @Override
    public CharSequence getText(boolean selected) {
        // The flag picks between the two state texts. The loading text is separate and is read
        // through getLoadingText.
        return selected ? selectedText : unselectedText;
    }

    @Override
    public CharSequence getLoadingText() {
        return loadingText;
    }

    public void setSelectedText(CharSequence selectedText) {
        this.selectedText = selectedText;
    }

    public void setUnselectedText(CharSequence unselectedText) {
        this.unselectedText = unselectedText;
    }

    public void setLoadingText(CharSequence loadingText) {
        this.loadingText = loadingText;
    }
}
