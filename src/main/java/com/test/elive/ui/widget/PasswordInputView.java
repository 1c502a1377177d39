/*
 * Draws an edit field as a row of passwordLength boxed cells and shows each entered character in
 * its cell, either as a filled dot or as the character itself. After each insertion the widget
 * text is replaced by spaces. The real characters live in a separate buffer that onTextChanged
 * updates and getContent returns. The listener given to setPassWordEnd gets the full content once
 * the length reaches passwordLength, and can be asked to close the keyboard first.
 */
package com.test.elive.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.valrito.elive.R;
import com.test.elive.common.listener.IPassWordEnd;

/**
 * 自定义密码输入框
 * attr
 *   pi_borderColor 外边框颜色
 *   pi_borderWidth 外边框宽度
 *   pi_borderRadius 外边框角度
 *   pi_passwordLength 密码长度
 *   pi_passwordColor 密码颜色
 *   pi_passwordWidth  密码宽度
 *   pi_passwordType  密码类型
 */
public class PasswordInputView extends AppCompatEditText {

    private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //属性attr
    private int borderColor = 0xFF000000;//边框颜色
    /**
     * Static, so each new instance's attribute value replaces it for all instances, and onDraw
     * uses it to inset the inner rectangle.
     */
    private static int borderWidth = 2;//边框宽度
    private float borderRadius = 10;//圆角大小
    private int passwordLength = 6;//密码的长度
    private int passwordWidth = 10;//密码的宽度
    private int passwordColor = 0xFF000000;//密码的颜色
    /**
     * Real characters typed; the widget text only holds spaces of the same length.
     */
    private StringBuffer password = new StringBuffer();//密码
    private IPassWordEnd passWordEnd;
    /**
     * Length of the widget text after the last length change; onDraw fills this many cells.
     */
    private int textLength;//输入框里的密码长度
    /**
     * Read from pi_passwordType: true draws the characters, false draws dots whose radius is
     * passwordWidth.
     */
    private boolean isText;
    /**
     * When true, closeKeyboard runs just before inputEnd once the length reaches passwordLength.
     */
    private boolean isCloseKeyBoard;

    private static int defaultSplitLineWidth = 1;//分隔线宽度
    private int splitLineColor = 0xffa9a9a9;

    public PasswordInputView(final Context context, AttributeSet attrs){
        super(context, attrs);
        //关于属性的读取
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.PasswordInputView,0,0);
        borderColor = typedArray.getColor(R.styleable.PasswordInputView_pi_borderColor, borderColor);
        // getDimension returns pixels as a float; the cast drops the fraction, so 2.7 becomes 2.
        borderWidth = (int) typedArray.getDimension(R.styleable.PasswordInputView_pi_borderWidth,borderWidth);
        borderRadius = typedArray.getDimension(R.styleable.PasswordInputView_pi_borderRadius,borderRadius);
        passwordLength = typedArray.getInt(R.styleable.PasswordInputView_pi_passwordLength,passwordLength);
        passwordColor = typedArray.getColor(R.styleable.PasswordInputView_pi_passwordColor,passwordColor);
        passwordWidth = (int) typedArray.getDimension(R.styleable.PasswordInputView_pi_passwordWidth,passwordWidth);
        isText = typedArray.getBoolean(R.styleable.PasswordInputView_pi_passwordType,false);
        typedArray.recycle();

        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        passwordPaint.setStrokeWidth(passwordWidth);
        if(isText) {
            // A fixed text size in pixels used in text mode; dot mode fills circles instead.
            passwordPaint.setTextSize(60);
        }else {
            passwordPaint.setStyle(Paint.Style.FILL);
        }
        passwordPaint.setColor(passwordColor);
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut or copy menu appears for the field.
        this.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        this.setTextIsSelectable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        //外层边框
        RectF rectF = new RectF(0, 0, width, height);

        // Reset on every draw because the inner fill and the split lines below leave the paint
        // white and then grey.
        borderPaint.setColor(borderColor);
        // borderPaint keeps the default fill style, so this fills the whole view with the border
        // colour; the white inner fill then leaves a ring borderWidth wide.
        canvas.drawRoundRect(rectF,borderRadius,borderRadius,borderPaint);
        //内层边框
        RectF inRectF = new RectF(rectF.left + borderWidth, rectF.top + borderWidth,
                rectF.right - borderWidth, rectF.bottom - borderWidth);
        borderPaint.setColor(0xffffffff);
        canvas.drawRoundRect(inRectF,borderRadius,borderRadius,borderPaint);

        borderPaint.setColor(splitLineColor);
        borderPaint.setStrokeWidth(defaultSplitLineWidth);
        //竖分割线
        for(int i = 1; i < passwordLength; i++) {
            // Integer division runs before the float conversion; with width 600 and length 6 the
            // lines fall at 100, 200, 300, 400 and 500.
            float startX = (width * i) / passwordLength;
            canvas.drawLine(startX, 0, startX, height, borderPaint);
        }

        //画密码
        float cy = height / 2;
        // Half a cell width, also by integer division: 600 / 6 / 2 gives 50, so cell i is centred
        // at 100 * i + 50.
        float cx = (width / passwordLength / 2);
        for (int i = 0; i < textLength ; i++){
            float cxs = (width * i) / passwordLength + cx;
            if(!isText) {
                canvas.drawCircle(cxs, cy, passwordWidth, passwordPaint);
            }else {
                Paint.FontMetricsInt fontMetrics = passwordPaint.getFontMetricsInt();
                // Centres the text vertically in the inner rectangle by offsetting the baseline
                // with the font's top and bottom metrics.
                int baseline = (int) ((inRectF.bottom + inRectF.top - fontMetrics.bottom - fontMetrics.top) / 2);
                // The widget text is all spaces after input, so the characters come from the
                // stored password.
                String content = getContent();
                //指定文本居中
                passwordPaint.setTextAlign(Paint.Align.CENTER);
                // Needs the stored password to hold at least textLength characters, which
                // onTextChanged keeps in step with the widget text.
                canvas.drawText(content.substring(i,i + 1), cxs, baseline, passwordPaint);

            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Equivalent to a length change: a replacement of the same length is ignored, and that
        // also skips the nested call made by setText below.
        if(lengthAfter > lengthBefore || lengthBefore > lengthAfter) {
            if(lengthAfter > lengthBefore) {
                // Stores every character the change brought, so a paste keeps all of them.
                password.replace(start, start + lengthBefore, text.subSequence(start, start + lengthAfter).toString());
                // Masks every character, line breaks included, with a space; the nested
                // onTextChanged sees equal old and new lengths and does nothing.
                setText(text.toString().replaceAll("[\\s\\S]"," "));
            }else {
                // Removes as many characters at start as the text lost.
                password.delete(start, start + lengthBefore - lengthAfter);
            }
            // Example: deleting the last of three characters gives start 2, lengthBefore 1 and
            // lengthAfter 0, so password loses index 2 and textLength becomes 2.
            textLength = text.toString().length();
            // Keeps the cursor at the end, so each insertion appends.
            setSelection(textLength);
            if(isCloseKeyBoard && textLength == passwordLength && passWordEnd != null){
                passWordEnd.closeKeyboard();
            }
            // Fires only on an exact match: with length 6, a change that jumps from 4 to 8
            // characters reports nothing.
            if(textLength == passwordLength && passWordEnd != null) {
                passWordEnd.inputEnd(getContent());
            }
            invalidate();
        }
    }

    public void setIsCloseKeyBoard(boolean isCloseKeyBoard){
        this.isCloseKeyBoard = isCloseKeyBoard;
    }

    public String getContent() {
        // Returns the real characters, not the spaces shown in the field.
        return password == null ? "" : password.toString();
    }

    public void setPassWordEnd(IPassWordEnd end) {
        passWordEnd = end;
    }

    public void cleanPassWord() {
        // Empties the stored password; setText then fires onTextChanged again, which finds
        // nothing left to remove.
        password.delete(0,password.length());
        setText("");
    }
}
