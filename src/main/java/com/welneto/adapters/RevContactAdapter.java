/*
 * Lets the user attach, change or remove a RevContact for each drop. Each row shows the drop's
 * number, its address and its contact label, or a not-added text when there is none. A button
 * reads Change or Add. Tapping it records the row in selectedIndex and opens a RevContactFragment
 * dialog seeded with that drop's current contact. The dialog reports back through onContactChosen,
 * which writes the contact onto the drop at selectedIndex and rebinds that row. Contact-picker
 * results reach the open dialog through onIntentResult.
 */
package com.welneto.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.fragments.RevContactFragment;
import com.welneto.models.Drop;
import com.welneto.models.RevContact;
import com.welneto.utils.AppUtils;

import java.util.List;

public class RevContactAdapter extends RecyclerView.Adapter<RevContactAdapter.RevContactViewHolder> implements RevContactFragment.ContactListener {

    /**
     * This is the index of the drop being edited. It is set on a button tap before the dialog
     * opens and read again when a contact comes back, so a second tap before a result arrives
     * redirects that result to the newer row.
     */
    private int selectedIndex;
    private Context context;
    private List<Drop> drops;
    /**
     * The most recently shown dialog, kept so onIntentResult can forward picker results to it.
     */
    private RevContactFragment dialog;
    private FragmentManager fragmentManager;

    private LayoutInflater inflater;

    /**
     * An AppCompatActivity is required, not just a Context, because the dialog is shown through
     * its support FragmentManager.
     */
    public RevContactAdapter(AppCompatActivity activity, List<Drop> drops){
        context = activity;
        this.drops = drops;
        fragmentManager = activity.getSupportFragmentManager();
        inflater = LayoutInflater.from(activity);
    }

    private void showContactDialog(){
        try {
            Drop drop = this.drops.get(selectedIndex);
            dialog = RevContactFragment.newInstance(drop.getRevContact());
            dialog.setListener(this);
            dialog.show(fragmentManager, "");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Forwards a result Intent to the dialog; nothing happens when no dialog has been opened yet.
     */
    public void onIntentResult(Intent intent){
        if (dialog != null){
            dialog.onContactPicked(intent);
        }
    }

    @Override
    public RevContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = this.inflater.inflate(R.layout.row_rev_contact, parent, false);
        return new RevContactViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return this.drops.size();
    }

    @Override
    public void onBindViewHolder(RevContactViewHolder viewHolder, int position){
        try {
            // The position is captured at bind time and used for both the displayed number and the
            // click handlers; position 0, for example, displays the drop-location label followed
            // by " : 1".
            final int adapterPosition = viewHolder.getAdapterPosition();
            final Drop drop = this.drops.get(position);

            String dropIdStrF = context.getString(R.string.txt_drop_location);
            String dropIdStr = dropIdStrF + " : " + (adapterPosition + 1);

            RevContact revContact = drop.getRevContact();
            // hasContact decides between the Change and Add labels and whether Delete is shown.
            boolean hasContact = (revContact != null);

            viewHolder.dropId.setText(dropIdStr);
            viewHolder.dropAddress.setText(drop.getDropAddress());

            String contactStr = AppUtils.getContactLabel(drop);
            // An empty label is replaced with the not-added text, so unlike in DropLocationAdapter
            // the contact view stays visible.
            if (contactStr.isEmpty()){
                contactStr = context.getString(R.string.txt_not_added);
            }

            AppUtils.showContact(context, contactStr, viewHolder.contactName);

            viewHolder.updateButton.setText(hasContact ? R.string.txt_change : R.string.txt_add);
            viewHolder.deleteButton.setVisibility(hasContact ? View.VISIBLE :  View.GONE);

            viewHolder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index must be stored before showContactDialog runs, because that method
                    // reads selectedIndex to pick the drop.
                    selectedIndex = adapterPosition;
                    showContactDialog();
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the contact changes the drop inside the shared list. Rebinding the
                    // row then switches its button to Add and hides Delete.
                    drop.setRevContact(null);
                    notifyItemChanged(adapterPosition);
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onContactChosen(RevContact contact){
        Drop drop = this.drops.get(selectedIndex);
        drop.setRevContact(contact);
        notifyItemChanged(selectedIndex);
    }

    class RevContactViewHolder extends RecyclerView.ViewHolder {

        TextView dropId, dropAddress, contactName, updateButton, deleteButton;

        RevContactViewHolder(View view){
            super(view);
            dropId = view.findViewById(R.id.txt_drop_id);
            dropAddress = view.findViewById(R.id.txt_drop);
            contactName = view.findViewById(R.id.txt_contact);
            updateButton = view.findViewById(R.id.txt_update);
            deleteButton = view.findViewById(R.id.txt_delete);
        }

    }

}
