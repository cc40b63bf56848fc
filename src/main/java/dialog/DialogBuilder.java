/*
 * Carries one dialog page's settings as plain fields that a fragment reads back through the
 * getters. Many setters are aliases that write the same field, so when two are called, the last
 * one wins. Unset fields keep Java defaults: null texts and actions, a zero icon and false flags,
 * so the cancel and close buttons stay hidden unless a caller turns them on. Because the object
 * goes through Serializable, any field added later must also be serializable.
 */
package dialog;

import java.io.Serializable;

import enums.ButtonAction;

/**
 * The content of one WarningFragment / ConfirmDialog page: header, message, icon, the two button
 * texts, whether the cancel button shows, and the action the OK button reports. It travels in the
 * fragment's arguments, so it is Serializable. The callers name the same setting in several
 * ways; each name below sets one of these fields.
 */
public class DialogBuilder implements Serializable {

    /**
     * setHeader, setTitle and setContentText all write this field, so setContentText after
     * setTitle replaces the title.
     */
    private String header;
    private String message;
    private String okText;
    private String cancelText;
    /**
     * Zero means no icon, and hasIcon tests for it; valid Android resource ids are nonzero.
     */
    private int iconResource;
    private boolean cancelVisible;
    /**
     * The only setter that writes this field is setShowCloseButton.
     */
    private boolean dismissVisible;
    // No caller asks for the progress bar or a cancel action: the page keeps its defaults.
    private boolean progressVisible;
    /**
     * While this is null, hasOkAction returns false; setAction is the only method that writes it.
     */
    private ButtonAction okAction;
    private ButtonAction cancelAction;
    // Read by none: WarningFragment takes its own flag through setDismissOnFirstOk.
    private boolean dismissOnFirstOk;

    public String getHeader() { return header; }

    public void setHeader(String header) { this.header = header; }

    public void setTitle(String title) { setHeader(title); }

    public void setContentText(String text) { setHeader(text); }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public void setDescription(String description) { setMessage(description); }

    public String getOkText() { return okText; }

    public void setOkText(String okText) { this.okText = okText; }

    /**
     * This alias and the seven that follow all write okText, the same field setOkText sets.
     */
    public void setOkButtonText(String text) { setOkText(text); }

    public void setButtonText(String text) { setOkText(text); }

    public void setButton1Text(String text) { setOkText(text); }

    public void setFirstButtonText(String text) { setOkText(text); }

    public void setFirstOkText(String text) { setOkText(text); }

    public void setPositiveText(String text) { setOkText(text); }

    public void setPositiveButton(String text) { setOkText(text); }

    public void setPositiveButtonText(String text) { setOkText(text); }

    public String getCancelText() { return cancelText; }

    public void setCancelText(String cancelText) { this.cancelText = cancelText; }

    /**
     * setCancelButtonText, setButton2Text, setNegativeText and setNegativeButtonText all write
     * cancelText.
     */
    public void setCancelButtonText(String text) { setCancelText(text); }

    public void setButton2Text(String text) { setCancelText(text); }

    public void setNegativeText(String text) { setCancelText(text); }

    public void setNegativeButtonText(String text) { setCancelText(text); }

    public boolean isCancelVisible() { return cancelVisible; }

    public void setCancelVisible(boolean cancelVisible) { this.cancelVisible = cancelVisible; }

    /**
     * Despite its name, this only sets cancelVisible.
     */
    public void setCancelable(boolean cancelable) { setCancelVisible(cancelable); }

    public void setShowCancelButton(boolean show) { setCancelVisible(show); }

    public void setCancelButtonVisible(boolean visible) { setCancelVisible(visible); }

    public void setNegativeVisible(boolean visible) { setCancelVisible(visible); }

    public void setShowSecondButton(boolean show) { setCancelVisible(show); }

    public void setTwoButtons(boolean twoButtons) { setCancelVisible(twoButtons); }

    /**
     * This one is inverted, so setSingleButton(true) hides the cancel button. Mixed with
     * setTwoButtons or setCancelVisible, whichever call comes last decides.
     */
    public void setSingleButton(boolean singleButton) { setCancelVisible(!singleButton); }

    /**
     * Returns true for any nonzero id, whether or not it points to a drawable.
     */
    public boolean hasIcon() { return iconResource != 0; }

    public int getIconResource() { return iconResource; }

    public void setIconResource(int iconResource) { this.iconResource = iconResource; }

    public void setIcon(int iconResource) { setIconResource(iconResource); }

    public void setIconRes(int iconResource) { setIconResource(iconResource); }

    public void setIconResId(int iconResource) { setIconResource(iconResource); }

    public boolean isDismissVisible() { return dismissVisible; }

    public void setShowCloseButton(boolean show) { this.dismissVisible = show; }

    public boolean isProgressVisible() { return progressVisible; }

    public boolean hasOkAction() { return okAction != null; }

    public ButtonAction getOkAction() { return okAction; }

    public void setAction(ButtonAction action) { this.okAction = action; }

    public boolean hasCancelAction() { return cancelAction != null; }

    public ButtonAction getCancelAction() { return cancelAction; }

    public void setDismissOnFirstOk(boolean dismissOnFirstOk) { this.dismissOnFirstOk = dismissOnFirstOk; }
}
