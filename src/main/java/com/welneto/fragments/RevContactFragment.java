/*
 * A bottom sheet that collects a receiver's name and phone number, either typed in or picked from
 * the device contacts. newInstance stores an existing contact in the arguments, and loadArguments
 * fills the fields from it once the views exist. The add button opens the system contact picker.
 * The host is expected to pass the picked result to onContactPicked, which reads the display name
 * and number from the returned row. The ok button submits: the fields are checked in order and, if
 * a listener is set, the sheet closes and a new contact is handed to it.
 */
package com.welneto.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.daddyservice.hellopickup.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.welneto.models.RevContact;
import com.welneto.utils.AppUtils;
import com.welneto.utils.Validator;

public class RevContactFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    // Request code for picking a phone contact
    private static final int REQUEST_PICK_CONTACT = 113;

    private EditText nameEdit, numberEdit;
    private ContactListener listener;

    private RevContact contact;

    private TextInputLayout nameLayout, numberLayout;

    private String getColumnValue(Cursor cursor, String columnName) {
        // Each column value goes through trimOrEmpty before it reaches an edit text.
        return AppUtils.trimOrEmpty(cursor.getString(cursor.getColumnIndex(columnName)));
    }

    private void showLayoutError(TextInputLayout layout, @StringRes int messageId) {
        AppUtils.showFieldError(layout, getString(messageId));
    }

    public static RevContactFragment newInstance(RevContact contact) {

        RevContactFragment fragment = new RevContactFragment();

        Bundle args = new Bundle();
        // The key must match the one read in loadArguments; a null contact just leaves the fields
        // empty.
        args.putParcelable("receiver_contact", contact);
        fragment.setArguments(args);

        return fragment;
    }

    private void submit() {

        String name = nameEdit.getText().toString().trim();
        String number = numberEdit.getText().toString().trim();

        // Earlier errors are cleared first, so only the current failure shows.
        AppUtils.clearFieldErrors(new TextInputLayout[]{nameLayout, numberLayout});

        // The name is fully checked before the number, and only the first failing rule shows an
        // error; e.g. a two-character name gets the short-name error even when the number is
        // empty.
        if (name.isEmpty()) showLayoutError(nameLayout, R.string.txt_enter_name);
        else if (name.length() < 3) showLayoutError(nameLayout, R.string.txt_short_name);
        else if (!Validator.isValidName(name))
            showLayoutError(nameLayout, R.string.text_name_invalid);
        else if (number.isEmpty()) showLayoutError(numberLayout, R.string.txt_enter_contact_no);
        else if (number.length() < 3)
            showLayoutError(numberLayout, R.string.txt_enter_valid_rev_contact);
        else if (listener != null) {
            dismiss();
            // A new RevContact replaces the one from the arguments instead of editing it.
            contact = new RevContact();
            contact.setContactNo(number);
            contact.setName(name);
            listener.onContactChosen(contact);
        }
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Started from this fragment; the picked phone entry is expected to come back through
        // onContactPicked.
        startActivityForResult(intent, REQUEST_PICK_CONTACT);
    }

    private void loadArguments() {
        // Must run after the edit texts are bound, since it writes into them.
        this.contact = getArguments().getParcelable("receiver_contact");
        if (contact != null) {
            nameEdit.setText(contact.getName());
            numberEdit.setText(contact.getContactNo());
        }
    }

    public void onContactPicked(Intent data) {
        try {

            Cursor cursor = getActivity().getContentResolver().query(data.getData(), null, null, null, null);
            // With no cursor the fields keep whatever they held.
            if (null == cursor) {
                return;
            }
            // Only the first row of the result is read.
            cursor.moveToFirst();

            nameEdit.setText(getColumnValue(cursor, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            numberEdit.setText(getColumnValue(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER));

            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(ContactListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        try {
            // btn_ok falls through to default, so it and any other view wired to this listener
            // submits.
            switch (v.getId()) {
                case R.id.btn_add:
                    pickContact();
                    break;
                case R.id.btn_close:
                    dismiss();
                    break;
                default:
                    submit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_rev_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameLayout = view.findViewById(R.id.input_name);
        numberLayout = view.findViewById(R.id.input_no);

        nameEdit = view.findViewById(R.id.edt_name);
        numberEdit = view.findViewById(R.id.edt_no);

        AppUtils.setTitleText(view, R.string.txt_r_contact);
        AppUtils.setClickListeners(this, view.findViewById(R.id.btn_add),
                view.findViewById(R.id.btn_close), view.findViewById(R.id.btn_ok));

        loadArguments();
    }

    public interface ContactListener {
        void onContactChosen(RevContact receiverContact);
    }
}
