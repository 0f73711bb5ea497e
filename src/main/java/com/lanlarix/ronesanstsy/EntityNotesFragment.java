/*
 * Lists an entity's notes as cards, or an empty placeholder when there are none, and lets the user
 * send a new note. Tapping send shows a progress dialog and runs IssueOperationsTask. The task
 * posts the typed text, refetches the notes into the shared entity and reports the outcome in a
 * popup. Confirming the popup detaches and reattaches the fragment, so onCreateView runs again and
 * rebuilds the cards from the refreshed entity.notes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanlarix.ronesanstsy.model.Entity;
import com.lanlarix.ronesanstsy.model.Notes;
import com.lanlarix.ronesanstsy.model.WDResponse;

public class EntityNotesFragment extends Fragment {

    public Entity entity;
    LinearLayout notesCard,emptyPage;
    EditText enterNote;
    Button sendBtn;
    View mView;
    private ProgressDialog nDialog;
    IssueOperationsTask mOperationsTask;
    /**
     * A newly constructed activity used only to read mModule, which therefore holds its field
     * initializer value.
     */
    private EntityDetailActivity entityDetailActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entityDetailActivity = new EntityDetailActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.detail_notes_fragment, container, false);
        emptyPage = (LinearLayout) mView.findViewById(R.id.emptyLL);
        notesCard = (LinearLayout) mView.findViewById(R.id.notesCard);
        enterNote = (EditText) mView.findViewById(R.id.enterNote);
        sendBtn = (Button) mView.findViewById(R.id.sendBtn);



        // Called on a freshly inflated layout each time, so a reload starts from an empty
        // notesCard and cards are not duplicated.
        setupNotes(mView,false);

        // Relaxes the thread policy of the calling thread, here the main thread, by permitting all
        // operations.
        if (android.os.Build.VERSION.SDK_INT > 8)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap; the task's onPostExecute cancels it.
                nDialog = new ProgressDialog(getActivity());
                nDialog.setMessage("Gönderiliyor..");
                nDialog.show();
                mOperationsTask = new IssueOperationsTask("addNote");
                mOperationsTask.execute((Void) null);
            }
        });
    }

    private void setupNotes(View view,boolean hasHeader) {

        // With no entity assigned, both containers keep the visibility set in the layout.
        if (entity!=null){
            // A null note list and an empty one both show the empty placeholder.
            if (entity.notes!= null && entity.notes.size() != 0){

                notesCard.setVisibility(View.VISIBLE);
                emptyPage.setVisibility(View.GONE);

                for (Notes notes : entity.notes) {

                    setNoteCard(notesCard, notes);
                }

            }else{
                notesCard.setVisibility(View.GONE);
                emptyPage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setNoteCard(LinearLayout notesCard, Notes notes) {
        // Inflated with no parent, so the card takes its layout params when it is added to
        // notesCard; cards appear in list order.
        RelativeLayout notesCardLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.wo_note_card, null);
        TextView titleTv = (TextView) notesCardLayout.findViewById(R.id.notesTitleTV);
        TextView descTv = (TextView) notesCardLayout.findViewById(R.id.notesDescTV);
        TextView dateTv = (TextView) notesCardLayout.findViewById(R.id.notesDateTV);

        notesCard.addView(notesCardLayout);

        titleTv.setText(notes.getIuser());
        descTv.setText(notes.getBody());
        dateTv.setText(notes.getIdate());

    }

    private void warningPopup(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // The button exists only after show(). Its listener replaces the default dismiss, so OK
        // both closes the dialog and reloads the list, and setCancelable(false) leaves OK as the
        // only way out.
        Button okbtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ReloadFragment();
            }
        });
    }

    public void ReloadFragment(){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Detaching and then attaching recreates the view, rerunning onCreateView and setupNotes
        // with the notes the task just stored.
        fragmentTransaction.detach(this).attach(this).commit();
        enterNote.setText("");

    }

    /**
     * Runs a named operation; only "addNote" captures text, while doInBackground posts whatever
     * desc holds and then always refetches the notes.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {

        public String mOp;
        public String desc;
        public Boolean result;

        IssueOperationsTask(String op) {

            mOp = op;
        }

        @Override
        protected void onPreExecute() {
            // The text is read here on the UI thread, before doInBackground starts, so the
            // background thread never touches the EditText.
            if (mOp.equals("addNote")){
                if (enterNote.getText() != null || !enterNote.getText().toString().isEmpty() || !enterNote.getText().toString().equals("") ){
                    desc = enterNote.getText().toString();
                }

            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper request = new WebServiceHelper(getContext());

                // With empty text nothing is posted and result stays null.
                if (desc != null && !desc.isEmpty()){
                    result = request.addNote(entityDetailActivity.mModule,entity.code,desc);
                }
                // Notes are refetched even when nothing was posted; if the refetch fails,
                // entity.notes keeps its old list.
                WDResponse<Notes> resNotes = request.getNotes(entityDetailActivity.mModule,entity.code);

                if(resNotes.isSuccess()){
                    entity.notes = resNotes.getRecords();
                }
                return result;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            nDialog.cancel();
            // If the fragment was detached in the meantime, there is no activity to build the
            // popup with, so the result is dropped.
            if (getActivity() == null) return;
            // Boolean.TRUE.equals treats a null result, which empty text produces, as a failure.
            warningPopup(Boolean.TRUE.equals(success) ? "Not Gönderildi" : "Not Gönderilemedi!");
        }

        @Override
        protected void onCancelled() {

        }
    }
}
