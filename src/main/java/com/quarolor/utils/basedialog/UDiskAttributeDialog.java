/*
 * Builds a file-details dialog on the base dialog's frame, placing dialog_attribute under the
 * title. Each detail view (type icon, name, type, size, contents, path, last change) is exposed,
 * so the caller can fill it before showing.
 */
package com.quarolor.utils.basedialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.utils.R;

/**
 * Shows a file's details. The caller fills each field through its getter.
 */
public class UDiskAttributeDialog extends UDiskBaseDialog {

    public UDiskAttributeDialog(Context context, int type) {
        super(context);
        // initView must run before the getters below, because they search the custom view it
        // inflates.
        super.initView(type, R.layout.dialog_attribute);
        setCancelable(true);
    }

    public ImageView getTypeImageView() {
        // Each getter searches the view again on every call, so a caller may keep the result
        // instead.
        return (ImageView) getCustomView().findViewById(R.id.attr_type_image);
    }

    public TextView getNameTextView() {
        return (TextView) getCustomView().findViewById(R.id.attr_name);
    }

    public TextView getTypeTextView() {
        return (TextView) getCustomView().findViewById(R.id.attr_type);
    }

    public TextView getSizeTextView() {
        return (TextView) getCustomView().findViewById(R.id.attr_size);
    }

    public TextView getContainTextView() {
        return (TextView) getCustomView().findViewById(R.id.attr_contain);
    }

    public TextView getPathTextView() {
        return (TextView) getCustomView().findViewById(R.id.attr_path);
    }

    public TextView getLastModifyTextView() {
        return (TextView) getCustomView().findViewById(R.id.attr_last_modify);
    }
}
