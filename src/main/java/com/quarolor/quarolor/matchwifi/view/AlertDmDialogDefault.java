/*
 * Builds and shows the Wi-Fi module's dialogs: a custom prompt with one, two or three buttons,
 * plain and masked text-input AlertDialogs, a single-choice list, and a password dialog that
 * cannot be cancelled. Each public method inflates or builds its view, sends button clicks
 * straight to a listener the caller supplies, shows the dialog and returns it. The prompt and
 * password dialogs use layouts that hold all three button rows, and visibility picks which row
 * appears. The static fields are overwritten by each call that sets them, so they hold the latest
 * dialog's values rather than per-dialog state.
 */
package com.quarolor.quarolor.matchwifi.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;

public class AlertDmDialogDefault {


    /**
     * Set only by popPasswordWindos2; prompt's own mContext parameter hides this field inside
     * prompt.
     */
    private static Context mContext;
    /**
     * Fetched again from the given context each time popPasswordWindos2 runs.
     */
    private static InputMethodManager imm;
    private static boolean isShowPassword = false;
    /**
     * Both prompt and popPasswordWindos2 reassign this field. The password dialog's OK listener
     * keeps the view from its own call.
     */
    private static EditTextButtonView etbv_dialog_password;
    private static RelativeLayout rl_dialog_password;

    /**
     * Same dialog as the full overload, called with no extra content view.
     */
    public static Dialog prompt(final Context mContext, String title, String message, final OnPromptListener mOnPromptListener,
                                String[] buttonContent, int buttonNum) {
        return prompt(mContext, title, message, mOnPromptListener, buttonContent, buttonNum, null);
    }

    /**
     * @param buttonNum         when buttonNum=1，mOnPromptListener will only call onPromptNegative(); when
     *                          buttonNum=2，mOnPromptListener will call onPromptNegative()
     *                          and onPromptPositive(); when buttonNum=3，mOnPromptListener will call
     *                          onPromptNegative(), onPromptMid() and onPromptPositive()
     */
    public static Dialog prompt(final Context mContext, String title, String message, final OnPromptListener mOnPromptListener,
                                String[] buttonContent, int buttonNum, View contentView) {
        // Inflates a new layout on every call, so each dialog has its own buttons and listeners.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater
                .inflate(R.layout.ibig_lib_wifi_password_alertdialog, null);
        TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
        tv_dialog.setText(title);

        TextView dialogTitle = (TextView) layout.findViewById(R.id.dialog_title);
        // The message text is never displayed; it only picks the heading: non-empty gives the
        // first fixed string, and null or empty gives the second.
        if (!TextUtils.isEmpty(message)) {
            dialogTitle.setText("警告");
        } else {
            dialogTitle.setText("提示");
        }
        // Hidden because the prompt collects no text.
        etbv_dialog_password = ((EditTextButtonView) layout.findViewById(R.id.etbv_dialog_password));
        etbv_dialog_password.setVisibility(View.GONE);
        // Each branch shows one of the three button rows and hides the others. A buttonNum outside
        // 1 to 3 touches no row, so the layout's default visibility stays and no button gets a
        // listener.
        if (buttonNum == 1) {
            LinearLayout ll_twobutton = (LinearLayout) layout
                    .findViewById(R.id.ll_twobutton);
            ll_twobutton.setVisibility(View.GONE);
            LinearLayout ll_onebutton = (LinearLayout) layout
                    .findViewById(R.id.ll_onebutton);
            ll_onebutton.setVisibility(View.VISIBLE);
            LinearLayout three_button = (LinearLayout) layout
                    .findViewById(R.id.ll_threebutton);
            three_button.setVisibility(View.GONE);
            Button dialog_cancel_one = (Button) layout
                    .findViewById(R.id.dialog_cancel_one);
            // Labels are applied only when the array has at least buttonNum entries, and extra
            // entries are ignored. For example, buttonNum 3 with two labels leaves all three
            // buttons on their layout defaults.
            if (buttonContent != null && buttonContent.length >= buttonNum) {
                dialog_cancel_one.setText(buttonContent[0]);
            }

            // Clicks only forward to the listener and never dismiss the dialog, so the listener or
            // caller must dismiss the returned Dialog. The listener must be non-null once any
            // button is clicked.
            dialog_cancel_one.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnPromptListener.onPromptNegative();
                }
            });
        } else if (buttonNum == 2) {
            LinearLayout ll_twobutton = (LinearLayout) layout
                    .findViewById(R.id.ll_twobutton);
            ll_twobutton.setVisibility(View.VISIBLE);
            LinearLayout ll_onebutton = (LinearLayout) layout
                    .findViewById(R.id.ll_onebutton);
            ll_onebutton.setVisibility(View.GONE);
            Button dialog_cancel_two = (Button) layout
                    .findViewById(R.id.dialog_cancel_two);
            LinearLayout three_button = (LinearLayout) layout
                    .findViewById(R.id.ll_threebutton);
            three_button.setVisibility(View.GONE);
            Button dialog_ok_two = (Button) layout
                    .findViewById(R.id.dialog_ok_two);
            if (buttonContent != null && buttonContent.length >= buttonNum) {
                dialog_cancel_two.setText(buttonContent[0]);
                dialog_ok_two.setText(buttonContent[1]);
            }

            dialog_cancel_two.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnPromptListener.onPromptNegative();
                }
            });
            dialog_ok_two.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnPromptListener.onPromptPositive();
                }
            });
        } else if (buttonNum == 3) {
            LinearLayout ll_twobutton = (LinearLayout) layout
                    .findViewById(R.id.ll_twobutton);
            ll_twobutton.setVisibility(View.GONE);
            LinearLayout ll_onebutton = (LinearLayout) layout
                    .findViewById(R.id.ll_onebutton);
            ll_onebutton.setVisibility(View.GONE);
            LinearLayout three_button = (LinearLayout) layout
                    .findViewById(R.id.ll_threebutton);
            three_button.setVisibility(View.VISIBLE);
            Button dialog_cancel_three = (Button) layout
                    .findViewById(R.id.dialog_cancel_three);
            Button dialog_forget_three = (Button) layout
                    .findViewById(R.id.dialog_forget_three);
            Button dialog_ok_three = (Button) layout
                    .findViewById(R.id.dialog_ok_three);
            if (buttonContent != null && buttonContent.length >= buttonNum) {
                dialog_cancel_three.setText(buttonContent[0]);
                dialog_forget_three.setText(buttonContent[1]);
                dialog_ok_three.setText(buttonContent[2]);
            }

            dialog_cancel_three.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnPromptListener.onPromptNegative();
                }
            });
            dialog_ok_three.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnPromptListener.onPromptPositive();
                }
            });
            // In the three-button row, the middle label, buttonContent[1], belongs to this button,
            // which is the only one that calls onPromptMid.
            dialog_forget_three.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnPromptListener.onPromptMid();
                }
            });
        }
        // A plain Dialog with the module's style rather than an AlertDialog, so the inflated
        // layout supplies all of the window content, including the heading and buttons.
        Dialog mDialog = new Dialog(mContext, R.style.ibig_lib_wifi_Dialog);
        mDialog.setContentView(layout);
        mDialog.show();
        return mDialog;
    }

    /**
     * buttonContent[0] always labels the button that calls onPromptNegative. Index 1 labels the
     * positive button in the two-button row or the mid button in the three-button row, and index 2
     * labels the positive button.
     */
    public interface OnPromptListener {
        void onPromptMid();

        void onPromptNegative();

        void onPromptPositive();
    }


    /**
     * An unmasked text field prefilled with content, with a fixed default title when title is
     * null. The positive button returns the field's text at click time, and the standard
     * AlertDialog buttons dismiss the dialog after their listener runs.
     */
    public static AlertDialog input(final Context mContext, String title, String content,
                                    final OnInputListener mOnInputListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        if (title != null) {
            builder.setTitle(title);
        } else {
            builder.setTitle("请输入");
        }
        final EditText mEditText = new EditText(mContext);
        mEditText.setText(content);
        builder.setView(mEditText);
        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnInputListener.onInputPositive(dialog, mEditText.getText().toString());
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnInputListener.onInputNegative(dialog);
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        return mAlertDialog;
    }

    /**
     * Same as the other input overload, except that type true masks the characters with
     * PasswordTransformationMethod. Only the display is masked, and onInputPositive still receives
     * the plain text.
     */
    public static AlertDialog input(final Context mContext, String title, String content, boolean type,
                                    final OnInputListener mOnInputListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        if (title != null) {
            builder.setTitle(title);
        } else {
            builder.setTitle("请输入");
        }
        final EditText mEditText = new EditText(mContext);
        mEditText.setText(content);
        if (type) {
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        builder.setView(mEditText);
        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnInputListener.onInputPositive(dialog, mEditText.getText().toString());
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnInputListener.onInputNegative(dialog);
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        return mAlertDialog;
    }

    /**
     * Shared by both input overloads and popPasswordWindos2. The password dialog passes null as
     * the DialogInterface, so implementations must not rely on that argument there.
     */
    public interface OnInputListener {
        void onInputPositive(DialogInterface dialog, String content);

        void onInputNegative(DialogInterface dialog);
    }

    /**
     * startItem is the index checked when the dialog opens, and -1 checks none. Item clicks go
     * straight to mItemOnClickListener with the clicked index and do not close the dialog. The
     * cancel button has no listener and only dismisses.
     */
    public static AlertDialog singleChoiceItems(final Context mContext, String title, String[] items, int startItem,
                                                DialogInterface.OnClickListener mItemOnClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        if (title != null) {
            builder.setTitle(title);
        } else {
            builder.setTitle("请选择");
        }

        builder.setSingleChoiceItems(items, startItem,
                mItemOnClickListener);
        builder.setNegativeButton(
                mContext.getResources().getString(R.string.cancel), null);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        return mAlertDialog;
    }

    /**
     * Builds the password dialog from the second layout and switches the field to the
     * optional-password style. Focus goes to its edit text, and the OK button reads whatever is
     * typed at the moment of the click. Each call also refreshes the static context and
     * input-method fields.
     */
    public static Dialog popPasswordWindos2(final Context mcontext, String title, final OnInputListener mOnInputListener,
                                            View contentView) {
        imm = (InputMethodManager) mcontext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.d("passwordDiaog", "popPasswordWindos");
        mContext = mcontext;
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View layout = inflater
                .inflate(R.layout.ibig_lib_wifi_password_alertdialog2, null);
        // Forces the two-button row, whose OK and cancel buttons are wired below.
        initDialogView(layout);
        etbv_dialog_password = (EditTextButtonView) layout.findViewById(R.id.etbv_dialog_password);
        etbv_dialog_password.setStyle(EditTextButtonView.OptionalPasswordStyle);

        new AlertDialog.Builder(mcontext).setView(layout);
        TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
        tv_dialog.setText(title);

        TextView dialogTitle = (TextView) layout.findViewById(R.id.dialog_title);
        dialogTitle.setText("提示");
        Button button_ok = (Button) layout.findViewById(R.id.dialog_ok_two);
        Button button_cancel = (Button) layout.findViewById(R.id.dialog_cancel_two);

        final EditTextButtonView passwordView = etbv_dialog_password;
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets null instead of a DialogInterface, and the dialog stays open,
                // so the returned Dialog must be dismissed by the caller's code.
                mOnInputListener.onInputPositive(null, passwordView.getContentText().toString());
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnInputListener.onInputNegative(null);
            }
        });

        // The anonymous subclass turns off back-key cancel and outside-touch cancel in onCreate,
        // which runs during the first show(). After that, the dialog closes only through the
        // caller's code.
        Dialog mPasswordtDialog = new Dialog(mcontext,
                R.style.ibig_lib_wifi_Dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setCanceledOnTouchOutside(false);
                setCancelable(false);
            }
        };
        mPasswordtDialog.setContentView(layout);
        mPasswordtDialog.show();
        // Done after show(), once the dialog's window holds the layout.
        etbv_dialog_password.getEditTextView().requestFocus();
        return mPasswordtDialog;

    }

    /**
     * Shows the two-button row and hides the one- and three-button rows, the same arrangement
     * prompt uses for buttonNum 2.
     */
    private static void initDialogView(View view) {
        LinearLayout ll_twobutton = (LinearLayout) view
                .findViewById(R.id.ll_twobutton);
        ll_twobutton.setVisibility(View.VISIBLE);
        LinearLayout ll_onebutton = (LinearLayout) view
                .findViewById(R.id.ll_onebutton);
        ll_onebutton.setVisibility(View.GONE);
        Button dialog_cancel_two = (Button) view
                .findViewById(R.id.dialog_cancel_two);
        LinearLayout three_button = (LinearLayout) view
                .findViewById(R.id.ll_threebutton);
        three_button.setVisibility(View.GONE);
    }

}
