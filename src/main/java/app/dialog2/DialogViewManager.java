/*
 * Process-wide singleton list of open SDK dialogs in push order, newest last. Push appends; pop
 * removes the first occurrence of the given dialog wherever it sits.
 */
package app.dialog2;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogView;

/**
 * 记录当前打开的SDK对话框（后开的在栈顶）。
 */
public class DialogViewManager {
    private static final DialogViewManager instance = new DialogViewManager();
    private final List<DialogView> dialogViews = new ArrayList<>();

    public static DialogViewManager getInstance() {
        return instance;
    }

    public void pushOneDialogView(DialogView dialogView) {
        dialogViews.add(dialogView);
    }

    public void popOneDialogView(DialogView dialogView) {
        dialogViews.remove(dialogView);
    }
}
