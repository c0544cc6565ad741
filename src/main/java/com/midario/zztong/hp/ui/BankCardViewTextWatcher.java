/*
 * Reformats the card number in an HPBankCardEditView into space-separated groups of four while
 * typing and then places the cursor again. Its state lives in the view's suppressWatcher and
 * formatted fields, the same ones BankCardEditTextWatcher uses.
 */
package com.midario.zztong.hp.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class BankCardViewTextWatcher implements TextWatcher {

    final HPBankCardEditView view;

    BankCardViewTextWatcher(HPBankCardEditView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The flag is set before setText, so the nested call caused by that write only resets it.
        if (view.suppressWatcher) {
            view.suppressWatcher = false;
        } else {
            view.suppressWatcher = true;
            view.formatted = "";
            // 把空格去掉
            s = s.toString().replace(" ", "");

            int i = 0;
            // A full group gets a trailing space only when more digits follow; "12345678" yields
            // "1234 5678".
            for (; i + 4 < s.length(); i += 4) {
                view.formatted += s.toString().substring(i, i + 4) + " ";
            }

            // 最后剩余的不足4位
            view.formatted += s.toString().substring(i, s.toString().length());

            // 记住光标位置
            int pos = cursorPosition(view);

            // 设置EditText的文本
            view.setText(view.formatted);
            try {
                // 对光标进行重定位
                if (pos % 5 == 0 && before == 0) {
                    // 判断是否继续移至末尾
                    if (pos + 1 <= view.formatted.length()) {
                        view.setSelection(pos + 1);
                    } else
                        view.setSelection(view.formatted.length());
                } else if (before == 1 && pos < view.formatted.length()) {
                    // When one character was removed or replaced (before is 1), the cursor stays
                    // where it was unless it now lies past the end.
                    view.setSelection(pos);
                } else if (before == 0 && pos < view.formatted.length()) {
                    view.setSelection(pos);
                } else {
                view.setSelection(view.formatted.length());
                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // 返回光标位置
    public int cursorPosition(EditText s) {
        return s.getSelectionStart();
    }

}
