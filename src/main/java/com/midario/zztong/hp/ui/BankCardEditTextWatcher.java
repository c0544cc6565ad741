/*
 * Groups the digits in HPBankCardEditView into blocks of four separated by spaces as the user
 * types, then repositions the cursor. It keeps its state in the view's suppressWatcher and
 * formatted fields and writes the result back with setText.
 */
package com.midario.zztong.hp.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class BankCardEditTextWatcher implements TextWatcher {

    final HPBankCardEditView edit;

    BankCardEditTextWatcher(HPBankCardEditView edit) {
        this.edit = edit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // setText below re-enters this method; this branch absorbs that one nested call and clears
        // the flag.
        if (edit.suppressWatcher) {
            edit.suppressWatcher = false;
        } else {
            edit.suppressWatcher = true;
            edit.formatted = "";
            // 把空格去掉
            s = s.toString().replace(" ", "");

            int i = 0;
            // The strict comparison keeps a trailing space off, e.g. "123456789" becomes "1234
            // 5678 9".
            for (; i + 4 < s.length(); i += 4) {
                edit.formatted += s.toString().substring(i, i + 4) + " ";
            }

            // 最后剩余的不足4位
            edit.formatted += s.toString().substring(i, s.toString().length());

            // 记住光标位置
            int pos = cursorPosition(edit);

            // 设置EditText的文本
            edit.setText(edit.formatted);
            // pos comes from the text before the rewrite; typing "5" after "1234" gives pos 5, a
            // multiple of five, so the cursor moves to 6, past the new space.
            try {
                // 对光标进行重定位
                if (pos % 5 == 0 && before == 0) {
                    // 判断是否继续移至末尾
                    if (pos + 1 <= edit.formatted.length()) {
                        edit.setSelection(pos + 1);
                    } else
                        edit.setSelection(edit.formatted.length());
                } else if (before == 1 && pos < edit.formatted.length()) {
                    edit.setSelection(pos);
                } else if (before == 0 && pos < edit.formatted.length()) {
                    edit.setSelection(pos);
                } else {
                    edit.setSelection(edit.formatted.length());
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
