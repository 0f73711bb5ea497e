/*
 * Shows a work order's checklist steps in a RecyclerView and writes the user's edits straight back
 * into the Checklist objects. The constructor builds one off-screen CheckBox and EditText per
 * step, keyed by its code, and the row listeners keep those views in step with every edit. The
 * caller can therefore read all steps through the two maps even when their rows are recycled. Each
 * row's holder points at its current Checklist, and that pointer is cleared while binding.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.TspClickListener;
import com.lanlarix.ronesanstsy.model.Checklist;

import java.util.HashMap;
import java.util.List;

/*
 * The checklist steps of a work order: each row has a done box, a description and an attachments
 * button (onItemClick). A row's state is kept in its Checklist (status "1"/"0", description). When
 * saving, the activity reads the steps back by code through getHashMap() (code + "CHK") and
 * getHashMapDescription() (code + "DESC"): the views in these maps follow each step's state whether
 * or not its row is on screen (rows are recycled, so the row views themselves can't be kept).
 */
public class WoToDoSubmAdapter extends RecyclerView.Adapter<WoToDoSubmAdapter.ChecklistHolder> {
    /**
     * This is the caller's list. The row listeners change status and description on its Checklist
     * objects in place.
     */
    private List<Checklist> mChecklists;
    private LayoutInflater mInflater;
    private TspClickListener listener;
    /**
     * If two steps share a code, the later put replaces the earlier view, and both rows then write
     * into that one view.
     */
    private HashMap<String, CheckBox> hashMap = new HashMap<>();
    private HashMap<String, EditText> hashMapDescription = new HashMap<>();

    public WoToDoSubmAdapter(Context context, List<Checklist> checklists) {
        mInflater = LayoutInflater.from(context);
        this.mChecklists = checklists;
        for (Checklist item : checklists) {
            // These views are never attached to a layout. They only hold each step's state.
            CheckBox check = new CheckBox(context);
            check.setChecked("1".equals(item.status));
            hashMap.put(item.code + "CHK", check);
            EditText description = new EditText(context);
            description.setText(item.description != null ? item.description : "");
            hashMapDescription.put(item.code + "DESC", description);
        }
    }

    public void setOnItemClickListener(TspClickListener listener) {
        this.listener = listener;
    }

    public HashMap<String, CheckBox> getHashMap() {
        return hashMap;
    }

    public HashMap<String, EditText> getHashMapDescription() {
        return hashMapDescription;
    }

    @Override
    public ChecklistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChecklistHolder(mInflater.inflate(R.layout.item_checklist, parent, false));
    }

    @Override
    public void onBindViewHolder(ChecklistHolder holder, int position) {
        Checklist item = mChecklists.get(position);
        // bind without writing back: the watchers look at holder.item
        holder.item = null;
        // setChecked and setText fire the listeners synchronously. With item null they return
        // early instead of copying this step's values onto the holder's previous step.
        holder.check.setText(item.checklist != null ? item.checklist : "");
        holder.check.setChecked("1".equals(item.status));
        holder.description.setText(item.description != null ? item.description : "");
        holder.item = item;

        int count = 0;
        try {
            // " 3 " trims to 3, giving "Ekler (3)" with the button shown. A null, empty or
            // non-numeric count gives 0 and hides the button, because parseInt("") throws.
            count = item.atchCount != null ? Integer.parseInt(item.atchCount.trim()) : 0;
        } catch (NumberFormatException e) {
            count = 0;
        }
        holder.attachments.setText("Ekler (" + count + ")");
        holder.attachments.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mChecklists.size();
    }

    class ChecklistHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        EditText description;
        Button attachments;
        Checklist item;

        ChecklistHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.checklistCheck);
            description = itemView.findViewById(R.id.checklistDescription);
            attachments = itemView.findViewById(R.id.checklistAttachments);

            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (item == null) {
                        return;
                    }
                    // Status is kept as the string "1" or "0", matching the "1".equals test used
                    // when binding.
                    item.status = isChecked ? "1" : "0";
                    CheckBox state = hashMap.get(item.code + "CHK");
                    if (state != null) {
                        state.setChecked(isChecked);
                    }
                }
            });
            description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (item == null) {
                        return;
                    }
                    item.description = s.toString();
                    EditText state = hashMapDescription.get(item.code + "DESC");
                    if (state != null) {
                        // The map's EditText has no watcher, so setting its text here does not
                        // call back into this method.
                        state.setText(item.description);
                    }
                }
            });
            attachments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This returns NO_POSITION while the row is removed or awaiting layout.
                    // Otherwise it is the row's index in mChecklists.
                    int pos = getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onItemClick(pos);
                    }
                }
            });
        }
    }
}
