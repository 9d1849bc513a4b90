// Stand-in for QMUI's dialog action (the real library is not served for the support library): the click callback of a dialog button.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
