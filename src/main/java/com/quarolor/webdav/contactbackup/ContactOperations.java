/*
 * Turns one parsed vCard into a batch of contacts-provider insert operations. The batch starts
 * with a raw contact for the configured account, followed by one data row per supported property,
 * each linked to that raw contact by a back-reference to operation 0. vCard TYPE parameters are
 * translated to Android type constants by phoneType and by inline checks, and multi-part values
 * are flattened by join. The whole batch goes to the provider in one applyBatch call at the end,
 * so an exception while building it writes nothing.
 */
package com.quarolor.webdav.contactbackup;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.Nickname;
import ezvcard.property.Note;
import ezvcard.property.Organization;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Inserts the contacts of parsed vCards into the phone's address book, as raw contacts of the
 * given account.
 */
public class ContactOperations {

    private final Context context;
    /**
     * Stored on the raw contact so the inserted contacts belong to this account.
     */
    private final String accountName;
    private final String accountType;

    public ContactOperations(Context context, String accountName, String accountType) {
        this.context = context;
        this.accountName = accountName;
        this.accountType = accountType;
    }

    /**
     * Adds one raw contact with a data row for each name, phone, e-mail, address, organisation,
     * web site, note, birthday, photo and Android custom field of the vCard, in one batch.
     */
    public void insertContact(VCard vcard) throws Exception {
        // The raw contact insert must stay at index 0, because row() back-references that index
        // for every data row.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                .build());

        StructuredName n = vcard.getStructuredName();
        String displayName = vcard.getFormattedName() == null ? null : vcard.getFormattedName().getValue();
        // A name row is written for N or a non-empty FN; with FN only, just the display name is
        // set.
        if (n != null || !TextUtils.isEmpty(displayName)) {
            ContentProviderOperation.Builder b = row(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
            if (n != null) {
                // Multi-valued parts are joined with spaces, e.g. prefixes ["Dr.", "Prof."] give
                // "Dr. Prof."; empty lists give null.
                b.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, n.getGiven())
                        .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, n.getFamily())
                        .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, join(n.getAdditionalNames()))
                        .withValue(CommonDataKinds.StructuredName.PREFIX, join(n.getPrefixes()))
                        .withValue(CommonDataKinds.StructuredName.SUFFIX, join(n.getSuffixes()));
            }
            ops.add(b.build());
        }
        for (Nickname nickname : vcard.getNicknames()) {
            // Each value becomes its own row, so NICKNAME:Bob,Bobby adds two nickname rows.
            for (String value : nickname.getValues()) {
                ops.add(row(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Nickname.NAME, value).build());
            }
        }
        for (Telephone tel : vcard.getTelephoneNumbers()) {
            // The text form wins; otherwise the number comes from a tel: URI. Phones with neither
            // are skipped.
            String number = tel.getText() != null ? tel.getText() : (tel.getUri() == null ? null : tel.getUri().getNumber());
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            ops.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Phone.NUMBER, number)
                    .withValue(CommonDataKinds.Phone.TYPE, phoneType(tel.getTypes())).build());
        }
        for (Email email : vcard.getEmails()) {
            List<EmailType> types = email.getTypes();
            // HOME wins when both HOME and WORK are present, and no match falls back to other.
            int type = types.contains(EmailType.HOME) ? CommonDataKinds.Email.TYPE_HOME
                    : types.contains(EmailType.WORK) ? CommonDataKinds.Email.TYPE_WORK
                    : CommonDataKinds.Email.TYPE_OTHER;
            ops.add(row(CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Email.ADDRESS, email.getValue())
                    .withValue(CommonDataKinds.Email.TYPE, type).build());
        }
        for (Address address : vcard.getAddresses()) {
            List<AddressType> types = address.getTypes();
            // Same precedence as e-mail: HOME, then WORK, then other.
            int type = types.contains(AddressType.HOME) ? CommonDataKinds.StructuredPostal.TYPE_HOME
                    : types.contains(AddressType.WORK) ? CommonDataKinds.StructuredPostal.TYPE_WORK
                    : CommonDataKinds.StructuredPostal.TYPE_OTHER;
            // The extended address goes to NEIGHBORHOOD and the LABEL text goes to
            // FORMATTED_ADDRESS.
            ops.add(row(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredPostal.TYPE, type)
                    .withValue(CommonDataKinds.StructuredPostal.POBOX, address.getPoBox())
                    .withValue(CommonDataKinds.StructuredPostal.NEIGHBORHOOD, address.getExtendedAddress())
                    .withValue(CommonDataKinds.StructuredPostal.STREET, address.getStreetAddress())
                    .withValue(CommonDataKinds.StructuredPostal.CITY, address.getLocality())
                    .withValue(CommonDataKinds.StructuredPostal.REGION, address.getRegion())
                    .withValue(CommonDataKinds.StructuredPostal.POSTCODE, address.getPostalCode())
                    .withValue(CommonDataKinds.StructuredPostal.COUNTRY, address.getCountry())
                    .withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address.getLabel()).build());
        }
        Organization organization = vcard.getOrganization();
        List<Title> titles = vcard.getTitles();
        // At most one organisation row is written, when there is an ORG or any TITLE; only the
        // first title is used.
        if (organization != null || !titles.isEmpty()) {
            // A missing ORG gives an empty list, so a title-only contact gets a row with null
            // company and department.
            List<String> units = organization == null ? new ArrayList<String>() : organization.getValues();
            // The first unit is the company and the rest, joined, is the department:
            // ORG:Acme;Sales;East gives "Acme" and "Sales East".
            ops.add(row(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Organization.COMPANY, units.isEmpty() ? null : units.get(0))
                    .withValue(CommonDataKinds.Organization.DEPARTMENT, units.size() > 1 ? join(units.subList(1, units.size())) : null)
                    .withValue(CommonDataKinds.Organization.TITLE, titles.isEmpty() ? null : titles.get(0).getValue()).build());
        }
        for (Url url : vcard.getUrls()) {
            ops.add(row(CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Website.URL, url.getValue()).build());
        }
        for (Note note : vcard.getNotes()) {
            ops.add(row(CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Note.NOTE, note.getValue()).build());
        }
        Birthday birthday = vcard.getBirthday();
        if (birthday != null) {
            // A full date is formatted as yyyy-MM-dd with Locale.US so the digits stay ASCII;
            // otherwise a partial date's ISO 8601 form is used, and failing that the free text.
            String date = birthday.getDate() != null
                    ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getDate())
                    : birthday.getPartialDate() != null ? birthday.getPartialDate().toISO8601(true) : birthday.getText();
            // Without a usable date form, no event row is added.
            if (!TextUtils.isEmpty(date)) {
                ops.add(row(CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Event.START_DATE, date)
                        .withValue(CommonDataKinds.Event.TYPE, CommonDataKinds.Event.TYPE_BIRTHDAY).build());
            }
        }
        for (Photo photo : vcard.getPhotos()) {
            // Only the first photo with embedded bytes is stored: URL-only photos are skipped, and
            // the break drops any later ones.
            if (photo.getData() != null) {
                ops.add(row(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Photo.PHOTO, photo.getData()).build());
                break;
            }
        }
        for (AndroidCustomFieldScribe.AndroidCustomField field : vcard.getProperties(AndroidCustomFieldScribe.AndroidCustomField.class)) {
            // A field whose text had no MIME type cannot form a row and is skipped.
            if (TextUtils.isEmpty(field.getType())) {
                continue;
            }
            ContentProviderOperation.Builder b = row(field.getType());
            List<String> values = field.getValues();
            // Value i goes to column data(i+1), capped at data15. Empty values leave their column
            // unset but keep the positions, so ["x", "", "z"] sets data1 and data3.
            for (int i = 0; i < values.size() && i < 15; i++) {
                if (!TextUtils.isEmpty(values.get(i))) {
                    b.withValue("data" + (i + 1), values.get(i));
                }
            }
            ops.add(b.build());
        }
        // One call applies the whole batch; provider failures propagate to the caller through
        // throws Exception.
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /** A data row of the raw contact inserted first in the batch. */
    private static ContentProviderOperation.Builder row(String mimeType) {
        // RAW_CONTACT_ID takes the id returned by operation 0, the raw contact insert.
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /**
     * FAX, CELL and PAGER are checked before plain WORK and combine with it. For example, [WORK,
     * CELL] gives work mobile, [FAX] alone gives home fax, [HOME, WORK] gives work, and no known
     * type gives other.
     */
    private static int phoneType(List<TelephoneType> types) {
        boolean work = types.contains(TelephoneType.WORK);
        if (types.contains(TelephoneType.FAX)) {
            return work ? CommonDataKinds.Phone.TYPE_FAX_WORK : CommonDataKinds.Phone.TYPE_FAX_HOME;
        }
        if (types.contains(TelephoneType.CELL)) {
            return work ? CommonDataKinds.Phone.TYPE_WORK_MOBILE : CommonDataKinds.Phone.TYPE_MOBILE;
        }
        if (types.contains(TelephoneType.PAGER)) {
            return work ? CommonDataKinds.Phone.TYPE_WORK_PAGER : CommonDataKinds.Phone.TYPE_PAGER;
        }
        if (work) {
            return CommonDataKinds.Phone.TYPE_WORK;
        }
        if (types.contains(TelephoneType.HOME)) {
            return CommonDataKinds.Phone.TYPE_HOME;
        }
        if (types.contains(TelephoneType.CAR)) {
            return CommonDataKinds.Phone.TYPE_CAR;
        }
        return CommonDataKinds.Phone.TYPE_OTHER;
    }

    private static String join(List<String> parts) {
        // Returns null for a missing or empty list, so the column stays unset rather than holding
        // an empty string.
        return parts == null || parts.isEmpty() ? null : TextUtils.join(" ", parts);
    }
}
