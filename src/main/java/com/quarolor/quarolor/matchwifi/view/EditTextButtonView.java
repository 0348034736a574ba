/*
 * Builds a composite input row from a layout: an EditText plus a side button that either clears
 * the text or toggles whether a password is shown. setStyle stores the chosen style in curStyle,
 * and the focus listener, the text watcher and the click handler all branch on that same field.
 * setStyle should therefore be called before the view is used; until then curStyle is -1 and those
 * branches do nothing. Each text change is passed, as the full current string, to an optional
 * listener.
 */
package com.quarolor.quarolor.matchwifi.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarolor.quarolor.R;

/**
 * 自定义组合控件：输入类型 需要可以输入  selectButtonClick()方法中实现显示和隐藏密码
 */
public class EditTextButtonView extends LinearLayout  {

    //定义三中样式
    //展示明文密码 获取焦点时右边为清除按钮
    public static final int ExpresslyPasswordStyle = 0;
    //原始密文密码  右边有左右切换明文密码按钮
    public static final int OptionalPasswordStyle = 1;
    //输入类型为 文本输入框 获取焦点时右边为清除按钮
    public static final int EditTextStyle = 2;
    private ImageButton ib_selected;
    private EditText et_input;
    //当前选择样式
    private int curStyle = -1;
    //当前是否显示密码
    private boolean isShowPassword = false;
    private Context mContext;
    private onEditTextContentListener contentListener;
    private RelativeLayout rl_selected;
    //软键盘
    private InputMethodManager imm;

    public EditTextButtonView(Context context) {
        super(context);
        mContext = context;
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(context);
    }

    public EditTextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(context);
    }

    public EditTextButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(context);
    }

    public void setOnEditTextContentListener(onEditTextContentListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Inflates the layout and finds the input and its button. It then wires the clicks, the text
     * watcher and the focus listener, and adds the inflated tree as a full-size child of this
     * LinearLayout. Called once from each constructor.
     */
    private void initView(Context context) {
        View mView = View.inflate(context, R.layout.ibig_lib_wifi_edittext_button_layout, null);
        et_input = (EditText) mView.findViewById(R.id.et_input);
        et_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        rl_selected = (RelativeLayout) mView.findViewById(R.id.rl_selected);
        ib_selected = (ImageButton) mView.findViewById(R.id.ib_selected);
        initButtonClick();
        EditTextWatcher watcher = new EditTextWatcher();
        et_input.addTextChangedListener(watcher);
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        et_input.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("onFocusChange", "hasFocus = " + hasFocus);
                // Only the two clear-button styles react to focus: the button appears while the
                // field is focused and is removed from the layout when focus is lost.
                // OptionalPasswordStyle keeps its toggle as it is.
                if (curStyle == EditTextStyle || curStyle == ExpresslyPasswordStyle) {
                    if (hasFocus) {
                        rl_selected.setVisibility(View.VISIBLE);
                        ib_selected.setVisibility(View.VISIBLE);
                    } else {
                        rl_selected.setVisibility(View.GONE);
                        ib_selected.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Both the container and the button route to selectButtonClick with the current style, so a
     * tap anywhere in the container acts like a tap on the button.
     */
    private void initButtonClick() {
        rl_selected.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectButtonClick(curStyle);
            }
        });

        ib_selected.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectButtonClick(curStyle);
            }
        });
    }

    /**
     * 设置输入框三种样式
     *
     * @param style OptionalPasswordStyle ：密文明文密码；ExpresslyPasswordStyle ：明文密码；EditTextStyle ：普通输入框
     */
    public void setStyle(int style) {
        curStyle = style;
        // ExpresslyPasswordStyle and EditTextStyle get the clear drawable but start with the
        // button hidden; the focus listener and text watcher reveal it later.
        // OptionalPasswordStyle shows the toggle at once with its unselected drawable. Any other
        // value hides the button.
        switch (style) {
            case ExpresslyPasswordStyle:
                //明文密码
                et_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Moves the cursor to the end of any existing text after the input type is
                // changed.
                et_input.setSelection(et_input.getText().length());
                ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.ibig_lib_wifi_btn_clear));
                rl_selected.setVisibility(View.GONE);
                ib_selected.setVisibility(View.GONE);
                break;
            case OptionalPasswordStyle:
                //密文明文密码
                et_input.setInputType(129);
                ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.ibig_lib_wifi_unselected_image));
                ib_selected.setVisibility(View.VISIBLE);
                break;
            case EditTextStyle:
                //普通输入框
                ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.ibig_lib_wifi_btn_clear));
                rl_selected.setVisibility(View.GONE);
                ib_selected.setVisibility(View.GONE);
                break;
            default:
                ib_selected.setVisibility(View.GONE);
                rl_selected.setVisibility(View.GONE);
                ib_selected.setVisibility(View.GONE);
                break;
        }
    }

    public void setEditTextHint(String hintStr) {
        et_input.setHint(hintStr);
    }

    /**
     * Requests focus first, so the field is focused after any tap. For the clear styles it empties
     * the text, which fires the watcher and makes the button invisible again. For
     * OptionalPasswordStyle each tap flips isShowPassword, swaps the drawable, and switches
     * between the visible-password type and the masked type set by setStyle: hidden, tap, visible,
     * tap, hidden. Any other style only moves focus.
     */
    private void selectButtonClick(int style) {
        et_input.requestFocus();
        switch (style) {
            case ExpresslyPasswordStyle:
            case EditTextStyle:
                et_input.setText("");
                break;
            case OptionalPasswordStyle:
                if (!isShowPassword) {
                    isShowPassword = true;
                    ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.ibig_lib_wifi_selected_image));
                    et_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Puts the cursor back at the end, so typing continues after the existing
                    // text.
                    et_input.setSelection(et_input.getText().length());
                } else {
                    isShowPassword = false;
                    ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.ibig_lib_wifi_unselected_image));
                    et_input.setInputType(129);
                    et_input.setSelection(et_input.getText().length());
                }
                break;
        }
    }

    /**
     * Fires the text watcher, so the listener and the clear button's visibility update just as if
     * the user had typed.
     */
    public void setContentText(String contentStr) {
        et_input.setText(contentStr);
    }

    public String getContentText() {
        return et_input.getText().toString();
    }

    public int getCurStyle() {
        return curStyle;
    }

    public void beFocus() {
        et_input.requestFocus();
    }

    /**
     * 拉起软键盘
     */
    public void pullUpKeyboard() {
        // SHOW_IMPLICIT marks the request as not explicitly made by the user. The cursor is then
        // moved to the end of the text.
        imm.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT); //首次激活键盘
        et_input.setSelection(et_input.getText().toString().length());
    }

    /**
     * Changes made through this reference bypass the style logic in this class.
     */
    public EditText getEditTextView() {
        return et_input;
    }

    private class EditTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * For the clear styles the button is INVISIBLE on empty text, which keeps its layout
         * space, and VISIBLE otherwise; typing "a" shows it and deleting it hides it.
         * OptionalPasswordStyle leaves the toggle alone. The listener then gets the whole current
         * text, whether it was typed, set in code or cleared.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            String tempContentText = s.toString();
            switch (curStyle) {
                case ExpresslyPasswordStyle:
                    if (tempContentText.equals("")) {
                        ib_selected.setVisibility(View.INVISIBLE);
                    } else {
                        ib_selected.setVisibility(View.VISIBLE);
                    }
                    break;
                case OptionalPasswordStyle:
                    break;
                case EditTextStyle:
                    if (tempContentText.equals("")) {
                        ib_selected.setVisibility(View.INVISIBLE);
                    } else {
                        ib_selected.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            if (contentListener != null) {
                contentListener.onChange(tempContentText);
            }
        }
    }

    /**
     * Receives the complete text after every change, not just the inserted part.
     */
    public interface onEditTextContentListener {
        public void onChange(String s);
    }


}
