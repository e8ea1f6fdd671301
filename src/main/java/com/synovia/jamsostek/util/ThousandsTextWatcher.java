/*
 * Keeps an EditText's digits grouped in threes with commas while the user types. beforeTextChanged
 * records how many characters follow the edit point. afterTextChanged strips the commas, regroups
 * the digits with formatThousands, and puts the cursor back that far from the end, detaching
 * itself around setText so that its own change does not retrigger it.
 */
package com.synovia.jamsostek.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ThousandsTextWatcher implements TextWatcher {
    private final EditText editText;
    private String lastFormatted = "";
    private int trailingCount;

    public ThousandsTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Groups from the right. For "1234567", length 7 gives count = 6/3 = 2, which builds "567",
     * then "234,567", and the head "1" makes "1,234,567". Using length-1 keeps the head non-empty,
     * so "123456" gets only one comma; three characters or fewer come back unchanged.
     */
    public static String formatThousands(String text){
        int length=text.length();
        String tmp = "";
        if(length>3){
            int count = (length-1)/3;
            int mark = 0;

            for(int i=0;i<count;i++){
                if (i==0) {
                    tmp = text.substring(length - (mark + 1) * 3, length - (mark) * 3);
                } else {
                    tmp = text.substring(length - (mark + 1) * 3, length - (mark) * 3) + "," + tmp;
                }
                mark++;
            }
            tmp = text.substring(0, length - (mark) * 3)+","+tmp;
        }else{
            tmp = text;
        }
        return String.format("%s",tmp);
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        String valueText = s.toString();
        if (!valueText.equals(lastFormatted)) {
            editText.removeTextChangedListener(this);	
            lastFormatted = ThousandsTextWatcher.formatThousands(s.toString().replaceAll("[,]",""));
            editText.setText(lastFormatted);
            
            if(trailingCount>lastFormatted.length()){
                editText.setSelection(lastFormatted.length());
            } else {
                editText.setSelection(lastFormatted.length()-trailingCount);
            }

            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (after>0) {
            // On a deletion (after 0) the removed character is not counted: deleting the final "5"
            // of "12,345" gives 6-5-1 = 0, so the cursor ends at the end.
            trailingCount = s.length()-start;
        }else{
            trailingCount = s.length()-start-1;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
