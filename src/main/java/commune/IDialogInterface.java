/*
 * A single-method callback that carries the text a dialog returns.
 */
package commune;

/**
 * 输入对话框的结果回调。
 */
public interface IDialogInterface {
    void onCallback(String result);
}
