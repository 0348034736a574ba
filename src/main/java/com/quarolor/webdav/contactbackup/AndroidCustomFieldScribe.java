/*
 * Lets ez-vcard turn X-ANDROID-CUSTOM text into an AndroidCustomField and back: the first
 * semicolon-separated part is the MIME type, and the rest are the data columns in order.
 * ContactOperations later turns each such field into a contacts data row.
 */
package com.quarolor.webdav.contactbackup;

import com.github.mangstadt.vinnie.io.VObjectPropertyValues;

import ezvcard.VCardDataType;
import ezvcard.VCardVersion;
import ezvcard.io.ParseContext;
import ezvcard.io.scribe.VCardPropertyScribe;
import ezvcard.io.text.WriteContext;
import ezvcard.parameter.VCardParameters;
import ezvcard.property.VCardProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the "X-ANDROID-CUSTOM" property that Android's contact export uses for data
 * rows without a standard vCard property: "&lt;mime type&gt;;&lt;data1&gt;;&lt;data2&gt;;...".
 */
public class AndroidCustomFieldScribe extends VCardPropertyScribe<AndroidCustomFieldScribe.AndroidCustomField> {

    public AndroidCustomFieldScribe() {
        super(AndroidCustomField.class, "X-ANDROID-CUSTOM");
    }

    @Override
    protected VCardDataType _defaultDataType(VCardVersion version) {
        return VCardDataType.TEXT;
    }

    @Override
    protected String _writeText(AndroidCustomField property, WriteContext context) {
        List<String> parts = new ArrayList<>();
        parts.add(property.getType());
        parts.addAll(property.getValues());
        // The type is written first so that parsing can split it off again as element 0.
        return VObjectPropertyValues.writeSemiStructured(parts, false, true);
    }

    @Override
    protected AndroidCustomField _parseText(String value, VCardDataType dataType, VCardParameters parameters, ParseContext context) {
        // Semicolons split the value and escapes are undone, e.g.
        // "vnd.android.cursor.item/relation;Anna;1" gives type ".../relation" and values ["Anna",
        // "1"].
        List<String> parts = VObjectPropertyValues.parseSemiStructured(value);
        AndroidCustomField field = new AndroidCustomField();
        // An empty list leaves the type null and adds no values; ContactOperations skips such
        // fields.
        if (!parts.isEmpty()) {
            field.setType(parts.get(0));
            field.getValues().addAll(parts.subList(1, parts.size()));
        }
        return field;
    }

    /**
     * One Android data row: its MIME type (e.g. "vnd.android.cursor.item/relation") and its
     * data1, data2, ... columns in order.
     */
    public static class AndroidCustomField extends VCardProperty {
        private String type;
        /**
         * Final and handed out directly, so callers fill it through getValues().
         */
        private final List<String> values = new ArrayList<>();

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
