/*
 * Collects a feedback text of up to 200 characters plus a phone field and submits them through
 * SuggestionPresenter. A TextWatcher keeps the remaining-characters label current and cuts input
 * past the limit. Either submit control builds a new presenter and calls onSuggestion. The
 * presenter then calls onSuggesting, followed by onSuggestionSuccess or onSuggestionError, which
 * set isSubmit and close the progress dialog. Leaving with unsent text shows a discard toast, as
 * decided by checkTip.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.callback.SuggestionView;
import com.quarolor.quarolor.aboutme.presenter.SuggestionPresenter;
import com.quarolor.utils.application.GlobalApplication;

public class Suggestactivity extends AppCompatActivity implements SuggestionView,View.OnClickListener {

    private EditText edittextSuggest;
    private TextView textviewSuggestWordCount;
    /**
     * Character limit for the feedback. The counter label shows num minus the current length; for
     * example, 195 typed characters gives 5.
     */
    private int num = 200;//设置可输入的字数
    private TextView commitTxt;
    private SuggestionPresenter presenter;
    private ProgressDialog dialog;
    private RelativeLayout back;
    /**
     * Set to true only on a successful submit and to false on an error; only checkTip reads it.
     */
    private boolean isSubmit = false;
    private RelativeLayout rl_text_right;
    private TextView phoneTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_suggest);
        initViews();
    }

    private void initViews(){
        commitTxt = (TextView)findViewById(R.id.commitTxt);
        commitTxt.setOnClickListener(this);
        phoneTxt = (TextView)findViewById(R.id.phoneTxt);

        back = (RelativeLayout)findViewById(R.id.back);
        back.setOnClickListener(this);

        rl_text_right = (RelativeLayout)findViewById(R.id.rl_text_right);
        rl_text_right.setOnClickListener(this);


        edittextSuggest = (EditText) findViewById(R.id.edittext_suggest);
        textviewSuggestWordCount = (TextView) findViewById(R.id.textview_suggest_word_count);
        edittextSuggest.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the text after the change so afterTextChanged can compare its length with
                // num.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label is updated before any cut, so after an overflowing input it can
                // briefly show a negative count until setText triggers the watcher again.
                int number = num - s.length();
                textviewSuggestWordCount.setText("还可以输入" + number + "字");
                selectionStart = edittextSuggest.getSelectionStart();
                selectionEnd = edittextSuggest.getSelectionEnd();
                // When a change pushes the length past num, the text from one character before the
                // cursor up to the selection end is removed. The text is then set again and the
                // cursor put back at the old start position.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    edittextSuggest.setText(s);
                    edittextSuggest.setSelection(tempSelection);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return      super.dispatchTouchEvent(event);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                if(checkTip()){
                    Toast.makeText(this,"放弃提交内容交被销毁",Toast.LENGTH_SHORT ).show();
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.commitTxt:
                // This control accepts one character or more, while rl_text_right requires at
                // least two.
                if(edittextSuggest.getText().toString().length()>=1){
                    // A fresh presenter is built for each submit. The phone text is trimmed; the
                    // feedback text is sent as typed.
                    presenter = new SuggestionPresenter(Suggestactivity.this);
                    presenter.onSuggestion(edittextSuggest.getText().toString(),phoneTxt.getText().toString().trim());
                }else{
                    Toast.makeText(this,"意见不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_text_right:  //提交按钮
                if(edittextSuggest.getText().toString().length()> 1){
                presenter = new SuggestionPresenter(Suggestactivity.this);
                presenter.onSuggestion(edittextSuggest.getText().toString(),phoneTxt.getText().toString().trim());
                }else{
                    Toast.makeText(this,"请输入需要反馈的内容",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onSuggesting() {
        // A new dialog is created on each call, and the callbacks dismiss the latest one.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在提交反馈信息");
        dialog.show();
    }

    @Override
    public void onSuggestionError(String error) {
        isSubmit = false;
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        Toast.makeText(this,error,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuggestionSuccess() {
        isSubmit = true;
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        Toast.makeText(this,"提交成功",Toast.LENGTH_LONG).show();
    }



    @Override
    public void onBackPressed() {
        // Both branches finish; the toast appears only when checkTip reports unsent text.
        if(checkTip()){
            Toast.makeText(this,"放弃提交内容交被销毁",Toast.LENGTH_SHORT ).show();
            finish();
        }else{
            finish();
        }
        super.onBackPressed();
    }

    private boolean checkTip(){
        // True when no submit has succeeded and the text is longer than one character. A single
        // typed character therefore leaves without the toast.
        return !isSubmit && edittextSuggest.getText().toString().length()> 1;
    }

    @Override
    protected void onDestroy() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
