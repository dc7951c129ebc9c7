package com.gallaza.speaker.activity;

import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.core.R;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Sentence;

/**
 * Abstract base for the app's screens. Kit data is always reached through the BasicApplication's
 * KitManager.
 */
public abstract class BasicActivity extends FragmentActivity {
	protected static final String TAG = "BasicActivity";

	
	private boolean tablet = false;

	public KitManager getKitManager() {
		return getBasicApplication().getKitManager();
	}
	
	/**
	 * Returns a sentence on the active role and the selected languages
	 * @param sentenceId
	 * @return
	 */
	public Sentence getSentence(String sentenceId) {
		// Uses the patient language when the patient role is active and the doctor language
		// otherwise. getOppositeSentence swaps the two.
		return getBasicApplication().isPatientActiveRole()?getPatientSentence(sentenceId):getDoctorSentence(sentenceId);
	}
	
	/**
	 * Returns a sentence on the opposite role
	 * @param sentenceId
	 * @return
	 */
	public Sentence getOppositeSentence(String sentenceId) {
		return getBasicApplication().isPatientActiveRole()?getDoctorSentence(sentenceId):getPatientSentence(sentenceId);
	}
	
	/**
	 * Returns a sentence on the given language
	 * @param languageId
	 * @param sentenceId
	 * @return
	 */
	public Sentence getSentence(String languageId, String sentenceId) {
		return getKitManager().getSentence(languageId, sentenceId);
	}
	
	/**
	 * Returns a sentence on the active patient language
	 * @param sentenceId
	 * @return
	 */
	public Sentence getPatientSentence(String sentenceId) {
		return getBasicApplication().getPatientSentence(sentenceId);
	}

	/**
	 * Returns a sentence on the active doctor language
	 * @param sentenceId
	 * @return
	 */
	public Sentence getDoctorSentence(String sentenceId) {
		return getBasicApplication().getDoctorSentence(sentenceId);
	}
	
	public Role getActiveRole() {
		return getBasicApplication().getActiveRole();
	}

	public String getText(String languageId, String sentenceId) {
		Sentence s = getSentence(languageId,sentenceId);
		// Falls back to the sentence id itself when the active kit has no such sentence, so a
		// label shows the id rather than nothing.
		return s!=null?s.getText():sentenceId;
	}

	/**
	 * Returns the BasicApplication
	 * 
	 * @return BasicApplication instance
	 */
	public BasicApplication getBasicApplication() {
		// The manifest's application class must be BasicApplication or a subclass, or this cast
		// throws ClassCastException.
		return ((BasicApplication) getApplication());
	}

	/**
	 * Given the name of a string resource returns its text, or the name
	 * itself if the resource is not found
	 * 
	 * @param resourceName
	 * @return
	 */
	public String getStringByResourceName(String resourceName) {
		String packageName = getPackageName();
		try {
			// getIdentifier returns 0 for an unknown name. getString(0) then throws
			// NotFoundException, which leaves resourceName unchanged as the result.
			int resId = getResources().getIdentifier(resourceName, "string",
					packageName);
			resourceName = getString(resId);
		} catch (Resources.NotFoundException e) {
		}
		return resourceName;
	}

	public void setActionBarTitle(int resId) {
		setActionBarTitle(getString(resId));
	}

	public void setActionBarTitle(String title) {
		// Null when the theme has no action bar. The title is then dropped.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	public void initializeLabel(TextView label, String sentenceId) {
		KitManager km = getKitManager();
		BasicApplication app = getBasicApplication();
		Sentence p = km.getSentence(app.getPatientLanguage().getId(),
				sentenceId);
		Sentence d = km.getSentence(app.getDoctorLanguage().getId(), sentenceId);
		// Expects the id in both languages of the active kit. Patient text comes first: "Hola" and
		// "Hello" give "Hola / Hello".
		label.setText(p.getText()+" / "+d.getText());
	}
	
	public void initializeLabelWithPatientLanguage(TextView label, String sentenceId) {
		KitManager km = getKitManager();
		BasicApplication app = getBasicApplication();
		String languageId = app.getPatientLanguage().getId();
		Sentence p = km.getSentence(languageId, sentenceId);
		label.setText(p.getText());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so resources are ready. Each recreation after a configuration
		// change reads the tablet flag again.
		initialize();
	}

	protected boolean isTablet() {
		return tablet;
	}

	protected int getOrientation() {
		return getResources().getConfiguration().orientation;
	}

	/**
	 * Shows an error message as a toast
	 * 
	 * @param message
	 *            Message to show
	 */
	protected void showErrorMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	private void initialize() {
		// The value comes from R.bool.isTablet, so resource qualifiers decide what counts as a
		// tablet.
		tablet = getResources().getBoolean(R.bool.isTablet);
	}
}
