/*
 * Lets the user set a media title, a ringtone type from 0 to 3 (labelled none, ringtone, alarm and
 * notification) and, for type 1, a contact. It then starts a SaveMediaTask with these values, the
 * activity's sound file and the decoded MP3 path if there is one. The type, the contact and the
 * last saved title and path survive recreation through onSaveInstanceState and onActivityCreated.
 * When message 3 delivers the task back, its title and path are kept. Saving again under an
 * unchanged title then passes that path as the output path: with savedTitle "Bell", saving "Bell"
 * reuses savedPath, while "Bell 2" passes null. setRingtoneType starts a hint loop that animates
 * the contact button.
 */
package com.mibelix.ringtonium.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.activity.RingtoniumActivity;
import com.mibelix.ringtonium.activity.SelectContactActivity;
import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.task.SaveMediaTask;
import com.mibelix.ringtonium.utils.DurationFormatter;

public final class RingtoneEditorFragment extends BaseFragment 
                                          implements View.OnClickListener,
                                                     View.OnFocusChangeListener,
                                                     Animation.AnimationListener,
                                                     TextView.OnEditorActionListener
{
    private EditText titleEdit;
    private Button   doneButton;
    private Button   clearButton;
    private Button   typeButton;
       /**
        * Package-private, like ringtoneType and contactId, so HintAnimationRunnable can read the
        * state and animate this button.
        */
       Button   contactButton;
    
    // state
       int    ringtoneType = 1;
       /**
        * -1 means no contact; HintAnimationRunnable only animates while the field holds this
        * value.
        */
       long   contactId    = -1;
    /**
     * Shown on the contact button; null makes the button show the noContact string instead.
     */
    private String contactName = null;
    /**
     * Set from SaveMediaTask in onActionMessage, and compared with the edited title when saving.
     */
    private String savedTitle = null;
    private String savedPath  = null;

    /**
     * set the ringtone type and update the type and contact buttons
     * @param type - ringtone type (0 ~ 3)
     */
    private void setRingtoneType(final int type) {
        // The type is stored before the switch, so a value outside 0 to 3 is kept but leaves both
        // buttons' appearance unchanged.
        ringtoneType = type;
        
        // set text of type button
        switch (ringtoneType) { 
            // Types 0, 2 and 3 disable the contact button and dim its background to alpha 100 out
            // of 255.
            case 0:
                typeButton.setText(R.string.typeNone);
                contactButton.setEnabled(false);
                contactButton.getBackground().setAlpha(100);
                contactButton.setTextColor(getResources().getColor(R.color.disabledText));
                break;
            
            // Only type 1 enables the contact button, which matches the condition
            // HintAnimationRunnable checks before animating.
            case 1:
                typeButton.setText(R.string.typeRingtone);
                contactButton.setEnabled(true);
                contactButton.getBackground().setAlpha(255);
                contactButton.setTextColor(getResources().getColor(R.color.enabledText));
                break;
                
            case 2: 
                typeButton.setText(R.string.typeAlarm);
                contactButton.setEnabled(false);
                contactButton.getBackground().setAlpha(100);
                contactButton.setTextColor(getResources().getColor(R.color.disabledText));
                break;
                
            case 3: 
                typeButton.setText(R.string.typeNotification);
                contactButton.setEnabled(false);
                contactButton.getBackground().setAlpha(100);
                contactButton.setTextColor(getResources().getColor(R.color.disabledText));
                break;
        }         
        
        // start the hint animation on the contact button after a short delay
        startHintAfter(500);
    }
    
    
    /**
     * start hint animation after given milliseconds 
     * @param delay - delay in milliseconds
     */
    private void startHintAfter(final long delay) {
        // The runnable checks type, contact and visibility when it runs, not when it is posted, so
        // a change made during the delay still suppresses the hint.
        contactButton.postDelayed(new HintAnimationRunnable(this), delay);
    }
    
    
    /* (non-Javadoc)
     * @see com.mibelix.ringtonium.progress.ProgressFragment#onActionMessage(java.lang.Object, int)
     */
    @Override public final void onActionMessage(final Object obj, 
                                                final int    arg1) {
        // Message 3 carries a SaveMediaTask; every other message goes to ProgressFragment's
        // handling.
        switch (arg1) {
            case 3: {
                    SaveMediaTask task = (SaveMediaTask)obj;
                    // Keeping the title and output path lets the next save under the same title
                    // pass this path to SaveMediaTask.
                    savedTitle = task.getMediaTitle();
                    savedPath  = task.getOutputPath();
                }
                break;
              
            default:
                super.onActionMessage(obj, arg1);
                break;
        }
    }


    /* (non-Javadoc)
     * @see com.mibelix.ringtonium.fragment.BaseFragment#refreshView()
     */
    @Override public final void refreshView() {
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // restore state
        if (savedInstanceState != null) {
            // The defaults 1 and -1 match the field initializers, so a bundle lacking these keys
            // yields the same state as a fresh fragment.
            ringtoneType = savedInstanceState.getInt   ("RINGTONE_TYPE", 1);
            contactId    = savedInstanceState.getLong  ("CONTACT_ID",    -1);
            contactName  = savedInstanceState.getString("CONTACT_NAME"); // may be null
            savedTitle   = savedInstanceState.getString("SAVED_TITLE");  // may be null
            savedPath    = savedInstanceState.getString("SAVED_PATH");   // may be null
        }
        
        // get edit box reference to set listeners
        titleEdit = (EditText)getView().findViewById(R.id.titleEdit);
        // The focus listener toggles the done and clear buttons and the keyboard; the Done IME
        // action moves focus to the root view through onEditorAction.
        titleEdit.setOnFocusChangeListener(this);
        titleEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        titleEdit.setOnEditorActionListener(this);         
        
        // load title into edit view
        if (getArguments() != null) {
            // The MEDIA_TITLE argument is also the fallback that onFocusChange puts back when the
            // title is left empty.
            String title = getArguments().getString("MEDIA_TITLE");
            titleEdit.setText(title);
        }
        
        // get buttons and set listeners
        getView().findViewById(R.id.firstOptionButton).setOnClickListener(this);
        // The three option buttons report types 0, 1 and 2 to the host activity from onClick.
        getView().findViewById(R.id.secondOptionButton).setOnClickListener(this);
        getView().findViewById(R.id.thirdOptionButton).setOnClickListener(this);
        
        // save, done and clear buttons
        getView().findViewById(R.id.saveButton).setOnClickListener(this);
        // Kept as fields because onFocusChange switches their visibility.
        doneButton  = (Button)getView().findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);
        clearButton = (Button)getView().findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);
        
        // click to set a contact
        contactButton = (Button)getView().findViewById(R.id.contactButton);
        contactButton.setOnClickListener(this);
        // After recreation the restored contactName is shown at once; null falls back to the
        // noContact string.
        contactButton.setText(contactName == null ? getString(R.string.noContact) : contactName);
        
        // type button; call for context menu
        typeButton = (Button)getView().findViewById(R.id.typeButton);
        typeButton.setOnClickListener(this);
        // Registering the type button lets showContextMenu build its menu through
        // onCreateContextMenu. The setRingtoneType call that follows then applies the restored
        // type and starts the hint timer.
        registerForContextMenu(typeButton);        
        
        // set the initial type according to ringtone type
        setRingtoneType(ringtoneType);
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 15, the one the contact button uses, is handled; other results are
        // dropped without calling super.
        switch (requestCode) {
            case 15: {
                    // A cancelled pick, or a result without extras, keeps the previous contact.
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null && data.getExtras() != null) {
                            // A missing CONTACT_ID extra yields -1, which counts as no contact.
                            contactId = data.getLongExtra("CONTACT_ID",    -1);
                            contactName = data.getStringExtra("CONTACT_NAME");
                            contactButton.setText(contactName == null ? getString(R.string.noContact) : contactName);
                        }
                    }
                }
                break;
        }
    }
    
    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    // repeat the hint after a pause
    @Override public final void onAnimationEnd(Animation animation) {
        // Each run that animates sets this fragment as the listener. The loop therefore continues
        // until a run finds the type is not 1, a contact is set or the fragment is hidden, and
        // after that nothing posts again.
        startHintAfter(3000);
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    @Override public final void onAnimationRepeat(Animation animation) {
        return;
    }

    
    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override public final void onAnimationStart(Animation animation) {
        return;
    }

    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override public final void onClick(View v) {
        // getActivity() is null once the fragment is detached, so clicks then do nothing.
        if ((v != null) && (getActivity() != null)) {
            // clear focus of edit view
            getView().requestFocus();
            
            // The option buttons cast the activity to OnTypeSelectedListener and the save branch
            // casts it to RingtoniumActivity, so the host must be both or the click throws
            // ClassCastException.
            int id = v.getId();
            if (id == R.id.firstOptionButton) {
                ((OnTypeSelectedListener)getActivity()).onTypeSelected(0);
            } else if (id == R.id.secondOptionButton) {
                ((OnTypeSelectedListener)getActivity()).onTypeSelected(1);
            } else if (id == R.id.thirdOptionButton) {
                ((OnTypeSelectedListener)getActivity()).onTypeSelected(2);
            } else if (id == R.id.doneButton) {
                // focus the title
                titleEdit.requestFocus();
            } else if (id == R.id.clearButton) {
                // clear the title
                titleEdit.setText(null);
                // The root view first took focus, which ran the lost-focus path. Clearing and
                // refocusing then runs the gained-focus path, which hides done and clear and shows
                // the keyboard on an empty field.
                titleEdit.requestFocus();
            } else if (id == R.id.typeButton) {
                // type button
                typeButton.showContextMenu();
            } else if (id == R.id.contactButton) {
                // contact button
                Intent intent = new Intent(getActivity(), SelectContactActivity.class);
                // Request code 15 ties the reply to the handler in onActivityResult.
                startActivityForResult(intent, 15);
            } else if (id == R.id.saveButton) {
                // save button
                String title = titleEdit.getText().toString();
                
                // check if file has already saved
                String outputPath = title.equals(savedTitle) ? savedPath : null;
                
                // launch save task
                (new SaveMediaTask(getActivity(), 
                                   this, 
                                   title, outputPath, 
                                   ringtoneType, 
                                   contactId, 
                                   contactName,
                                   ((RingtoniumActivity)(getActivity())).getSoundFile(),
                                   LibMP3.decodedFile != null ? LibMP3.decodedFile.getPath() : null)).execute();
            }
        }
    }
        

    /* (non-Javadoc)
     * @see android.app.Fragment#onContextItemSelected(android.view.MenuItem)
     */
    @Override public final boolean onContextItemSelected(MenuItem item) {
        // Item ids 0 to 3 from onCreateContextMenu equal the type values, so the id is passed
        // straight through as the type.
        setRingtoneType(item.getItemId());
        return true;
    }


    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override public final void onCreateContextMenu(ContextMenu menu,
                                                    View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Each item id equals the type it selects; only the ringtone label gets a trailing (*).
        if (v.equals(typeButton)) {
            menu.setHeaderTitle(R.string.selectType);
            menu.add(Menu.NONE, 0, Menu.NONE, R.string.typeNone);
            menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.typeRingtone) + " (*)");
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.typeAlarm);
            menu.add(Menu.NONE, 3, Menu.NONE, R.string.typeNotification);
        }
        else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override public final View onCreateView(LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.ringtoneEditor, container, false);
    }

    
    /* (non-Javadoc)
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
     */
    @Override public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions are tested first, so for Done and Search the key event is not examined.
        if ((actionId == EditorInfo.IME_ACTION_DONE)     || 
            (actionId == EditorInfo.IME_ACTION_SEARCH) ||
            ((event.getAction() == KeyEvent.ACTION_DOWN)    &&
             (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // Moving focus to the root view runs the lost-focus path of onFocusChange, which hides
            // the keyboard; returning true consumes the action.
            getView().requestFocus();
            return true;
        }
        return false;
    }
  
    
    /* (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override public final void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.titleEdit) {
            if (hasFocus) {
                // hide controls on text box get focus
                doneButton .setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);

                // move cursor to end
                titleEdit.setSelection(titleEdit.getText().length());
                
                // show keyboard
                DurationFormatter.showKeyboard(getActivity(), v);
            } else { 
                // show controls on text box lost focus
                doneButton .setVisibility(View.VISIBLE);
                // After editing, only the done button reappears.
                clearButton.setVisibility(View.GONE);  // hidden

                // check text empty and restore from title
                if (titleEdit.getText().length() == 0 &&
                    getArguments() != null) {
                    // An emptied title is refilled from MEDIA_TITLE, so the field is not left
                    // blank when that argument exists.
                    String title = getArguments().getString("MEDIA_TITLE");
                    titleEdit.setText(title);
                }
                
                // return cursor head
                titleEdit.setSelection(0);                
                
                // hide keyboard
                DurationFormatter.hideKeyboard(getActivity());
            }
        }
    }


    /* (non-Javadoc)
     * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // save ringtone type
        outState.putInt("RINGTONE_TYPE", ringtoneType);
        
        // save contact
        outState.putLong("CONTACT_ID", contactId);
        // A null contactName is stored and restored as null, which gives the noContact label.
        outState.putString("CONTACT_NAME", contactName);
        
        // save title & path
        outState.putString("SAVED_TITLE", savedTitle); // may be null
        // Keeping savedTitle and savedPath across recreation keeps the output-path reuse working
        // after the fragment is rebuilt.
        outState.putString("SAVED_PATH",  savedPath);  // may be null
    }
}
