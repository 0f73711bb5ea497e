/*
 * Shows a work order's notes as inflated cards, or an empty placeholder when there are none, and
 * lets the user post a new note. Pressing send shows a progress dialog and runs an
 * IssueOperationsTask: onPreExecute reads the text field on the UI thread, doInBackground posts
 * the note through WebServiceHelper and fetches the note list again, and onPostExecute stores the
 * new list in workorder.notes and shows a popup. Tapping the popup's button detaches and
 * reattaches the fragment, so onCreateView rebuilds the cards from the updated list. The public
 * workorder field has to be set before the view is created.
 */
package com.lanlarix.ronesanstsy;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lanlarix.ronesanstsy.model.Notes;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.Workorder;

public class WorkorderNotesFragment extends Fragment {
    private WorkorderDetailActivity workorderDetailActivity;
    public Workorder workorder;
    IssueOperationsTask mOperationsTask;

    View mView;
    LinearLayout emptyPage;
    LinearLayout notesCard;
    EditText enterNote;
    Button sendBtn;

    private ProgressDialog nDialog;
    private String mWoCode;
    private String module;
    private String result;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workorderDetailActivity = new WorkorderDetailActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Each call inflates a fresh layout, so cards added by setupNotes never pile up across
        // reloads.
        mView = inflater.inflate(R.layout.detail_notes_fragment, container, false);
        emptyPage = mView.findViewById(R.id.emptyLL);
        notesCard = mView.findViewById(R.id.notesCard);
        enterNote = (EditText) mView.findViewById(R.id.enterNote);
        sendBtn = (Button) mView.findViewById(R.id.sendBtn);
        setupNotes(mView, false);

        // The strict mode checks are lifted for the main thread (the note calls run in a background task)
        if (android.os.Build.VERSION.SDK_INT > 8) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNote();
            }
        });

        return mView;
    }

    /**
     * With a null workorder neither view's visibility is changed, so the layout's defaults show;
     * otherwise exactly one of notesCard and emptyPage is visible, and a null or empty notes list
     * counts as empty.
     */
    private void setupNotes(View rootView, boolean hasHeader) {
        if (workorder != null) {
            if (workorder.notes == null || workorder.notes.size() == 0) {
                notesCard.setVisibility(View.GONE);
                emptyPage.setVisibility(View.VISIBLE);
            } else {
                notesCard.setVisibility(View.VISIBLE);
                emptyPage.setVisibility(View.GONE);
                for (Notes note : workorder.notes) {
                    setNoteCard(notesCard, note);
                }
            }

        }
    }

    /**
     * The card is inflated without a parent and then added to the given container, so cards appear
     * in the order of workorder.notes, each showing its user, body and date.
     */
    private void setNoteCard(ViewGroup parent, Notes note) {
        RelativeLayout noteCard = (RelativeLayout) View.inflate(getActivity(), R.layout.wo_note_card, null);
        TextView notesTitleTV = (TextView) noteCard.findViewById(R.id.notesTitleTV);
        TextView notesDescTV = (TextView) noteCard.findViewById(R.id.notesDescTV);
        TextView notesDateTV = (TextView) noteCard.findViewById(R.id.notesDateTV);
        parent.addView(noteCard);
        notesTitleTV.setText(note.getIuser());
        notesDescTV.setText(note.getBody());
        notesDateTV.setText(note.getIdate());
    }

    /**
     * The dialog is created before the task starts, and every branch of onPostExecute and
     * onCancelled cancels it.
     */
    public void sendNote() {
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Gönderiliyor..");
        nDialog.show();
        // The "addNote" string is what onPreExecute checks; any other operation leaves desc null,
        // so doInBackground returns false and the failure popup is shown.
        mOperationsTask = new IssueOperationsTask("addNote");
        mOperationsTask.execute((Void) null);
    }

    private void warningPopup(String warning) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(warning)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);

        final AlertDialog alert = dialogBuilder.create();
        alert.show();
        // The listener is attached after show() because the button exists only then; it replaces
        // the default dismissal, so it dismisses the dialog itself before reloading.
        alert.getButton(alert.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                ReloadFragment();
            }
        });
    }

    /**
     * Detaching and attaching the fragment destroys and recreates its view, which runs
     * onCreateView and setupNotes again against the current workorder.notes.
     */
    public void ReloadFragment() {
        this.getFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
        enterNote.setText("");
    }

    /**
     * Holds the operation name, the note text read on the UI thread, and the note list fetched
     * after a successful post, which onPostExecute reads.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {
        public String mOp;
        public String result;
        public String errorInfo;
        public String desc;
        WDResponse<Notes> notesResponse;

        IssueOperationsTask(String op) {
            this.mOp = op;
        }

        @Override
        protected void onPreExecute() {
            if (mOp.equals("addNote")) {
                if (enterNote.getText() != null || !enterNote.getText().toString().isEmpty()) {
                    desc = enterNote.getText().toString();
                }
            }
        }

        /**
         * The note list is fetched only after addNote returns true, and the task reports true even
         * if that fetch fails; onPostExecute checks the fetch result separately.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            WebServiceHelper helper = new WebServiceHelper(getContext());
            if (desc != null && !desc.isEmpty() && !desc.equals("") && helper.addNote("workorder",  workorder.code, desc)) {
                notesResponse = helper.getNotes("workorder", workorder.code);
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean sent) {
            if(sent == true){
                nDialog.cancel();
                // The popup is shown before workorder.notes is replaced, but the reload runs only
                // when the user taps its button, by which time the new list is in place.
                warningPopup("Not Gönderildi");

                if(notesResponse.isSuccess()){
                    workorder.notes = notesResponse.getRecords();
                }else{
                    nDialog.cancel();
                    warningPopup("Not Gönderilemedi!");
                    Toast.makeText(getContext(), notesResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                nDialog.cancel();
                warningPopup("Not Gönderilemedi!");
            }
        }

        @Override
        protected void onCancelled() {
            nDialog.cancel();
        }
    }
}
