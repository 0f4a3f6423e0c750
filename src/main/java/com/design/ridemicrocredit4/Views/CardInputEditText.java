/*
 * Edit text that groups typed characters into blocks of four separated by spaces. A TextWatcher
 * reformats the text on each qualifying change and then places the cursor by hand.
 * getTextWithoutSpace returns the current text with every space removed.
 */
package com.design.ridemicrocredit4.Views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class CardInputEditText extends AppCompatEditText {

    public CardInputEditText(Context ctx) {
        this(ctx, null);
    }

    public CardInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(watcher);

    }

    public CardInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(watcher);

    }

    /**
     * Field initialisers run right after the super constructor returns, so watcher is already set
     * when the constructors register it.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s!=null) {
                // An edit that ends at the end of the text counts as appending; any earlier
                // position means the whole text must be regrouped.
                boolean isMiddle = start + count < s.length();//是在中间输入
                boolean isNeedSpace = false;
                if (!isMiddle && s.length() > 0) {//插入空格
                    // When appending, regrouping happens only when the length is a multiple of 5.
                    // For example, typing a fifth character after "1234" gives "12345", which is
                    // rebuilt as "1234 5".
                    if (s.length() % 5 == 0)
                        isNeedSpace = true;
                }
                if (isMiddle || isNeedSpace) {
                    // All spaces are stripped and then reinserted every four characters, so "12
                    // 345" becomes "1234 5" wherever the old spaces were.
                    String newStr = s.toString().replace(" ", "");
                    StringBuilder sb = new StringBuilder();
                    for (int pos = 0; pos < newStr.length(); pos += 4) {
                        if (pos > 0) {
                            sb.append(" ");
                        }
                        if (pos + 4 <= newStr.length())
                            sb.append(newStr.substring(pos, pos + 4));
                        else
                            sb.append(newStr.substring(pos, newStr.length()));
                    }

                    // The watcher is detached while setText runs so its own rewrite does not
                    // trigger onTextChanged again. It is attached again once the cursor is placed.
                    removeTextChangedListener(this);
                    setText(sb);
                    if (isMiddle && count <= 1) {
                        if (isMiddle) {//光标正确移动
                            // For a deletion at a position that is a multiple of 5 (just after a
                            // space), the cursor steps back one, never below 0. Otherwise it stays
                            // at start, capped at the new length.
                            if (count == 0) {//删除操作
                                if (start % 5 == 0)
                                    setSelection(start - 1 > 0 ? start - 1 : 0);
                                else
                                    setSelection(start > sb.length() ? sb.length() : start);
                            } else {//输入操作
                                // A one-character insert ending on a boundary skips past the new
                                // space. For example, start 4 and count 1 give 5, so the cursor
                                // goes to 6, capped at the length. Start 2 and count 1 give 3, so
                                // the cursor stays at 3.
                                if ((start + count) % 5 == 0)
                                    setSelection(start + count + 1 < sb.length() ? start + count + 1 : sb.length());
                                else
                                    setSelection(start + count);
                            }
                        }
                    }else{//复制
                        // Reached for multi-character inserts in the middle and for every append
                        // that needed regrouping; the cursor goes to the end.
                        setSelection(sb.length());
                    }
                    addTextChangedListener(this);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            //未改变时触发
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 改变文本后触发
        }
    };

    public String getTextWithoutSpace(){
        return super.getText().toString().replace(" ", "");
    }
}
