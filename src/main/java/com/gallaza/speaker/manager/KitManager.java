/*
 * Reads kit data from XML files held either in an expansion zip or in the app assets; the
 * constructor used fixes the source once. initialize parses the kit list, history and relateds
 * files. initializeKit then parses one kit's main and scheme files and makes it the active kit,
 * and initializeLanguage, which also loads that language's answers, works on that active kit.
 * Methods that read activeKit, such as getSentence, getLanguage and the path builders, need
 * initializeKit to have succeeded first. Errors while opening or parsing files are caught and
 * logged, not thrown.
 */
package com.gallaza.speaker.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.gallaza.speaker.model.history.History;
import com.gallaza.speaker.model.kit.Kit;
import com.gallaza.speaker.model.kit.Kits;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Sentence;
import com.gallaza.speaker.parser.AnswersParser;
import com.gallaza.speaker.parser.HistoryParser;
import com.gallaza.speaker.parser.KitLanguageParser;
import com.gallaza.speaker.parser.KitMainConfigurationParser;
import com.gallaza.speaker.parser.KitSchemaParser;
import com.gallaza.speaker.parser.KitsParser;

import java.io.IOException;
import java.io.InputStream;

public class KitManager extends BasicManager {

	private static final String TAG = "KitManager";
	private static final String KITS_XML_FILE = "data/kits.xml";
	private static final String HISTORY_XML_FILE = "data/history.xml";
	private static final String RELATEDS_XML_FILE = "data/relateds.xml";
	private static final String KITS_BASE_DIR = "data/kits/";
	private static final String KIT_MAIN_XML  = "/main.xml";
	private static final String KIT_SCHEME_XML  = "/scheme.xml";
	private static final String ANSWERS_XML  = "/answers.xml";
	private static final String LANGUAGE_DIR= "/languages/";
	private static final String LANGUAGE_MAIN_XML= "/main.xml";
	private ZipResourceFile contents;
	private Context ctx;
	private Kits kits;
	private Kit activeKit;
	private History history;
	/**
	 * True when resources come from the zip in contents, false when they come from the assets of
	 * ctx; only the field matching this flag is set.
	 */
	private boolean expansion;
	/**
	 * Stays null when relateds.xml is absent or fails to load, so callers of getRelatedsManager
	 * must allow null.
	 */
	private RelatedsManager rm;
	
	
	
	/**
	 * Constructor for expansion file support.
	 * @param contents
	 */
	public KitManager(ZipResourceFile contents) {
		this.contents = contents;
		this.kits = new Kits();
		this.activeKit = null;
		this.expansion = true;
	}
	
	public KitManager(Context ctx) {
		this.ctx = ctx;
		this.kits = new Kits();
		this.activeKit = null;
		this.expansion = false;
	}

	/**
	 * Initializes all kit manager.
	 */
	public void initialize() {
		Log.d(TAG,"Initializing kit manager");
		initializeKitsConfiguration();
		initializeHistoryConfiguration();
		initializeRelatedsConfiguration();
	}

	/**
	 * Initialize a Kit.
	 * 
	 * @param id
	 *            id of the kit to be loaded
	 */
	public void initializeKit(String id, String doctorRootId, String patientRootId) {
		// Streams start null so the finally block can close whichever of them was actually opened.
		InputStream mainIs = null;
		InputStream schemeIs = null;
		try {
			Kit kit = getKit(id);
			if (kit == null)
				throw new Exception("kit " + id + " not found");
			
			if ( this.expansion ) {
				mainIs = contents.getInputStream(buildMainFileName(kit));
			} else {
				AssetManager assetManager = ctx.getAssets();
				mainIs = assetManager.open(buildMainFileName(kit));	
			}
			kit = KitMainConfigurationParser.parse(mainIs, kit);
			
			if ( this.expansion ) {
				schemeIs = contents.getInputStream(buildSchemeFileName(kit));	
			} else {
				AssetManager assetManager = ctx.getAssets();
				schemeIs = assetManager.open(buildSchemeFileName(kit));
			}
			
			kit = KitSchemaParser.parse(schemeIs, kit, doctorRootId, patientRootId);
			// Assigned only after both main.xml and scheme.xml parse, so an unknown id or any
			// parse failure leaves the previously active kit in place.
			activeKit = kit;
		} catch (Exception e) {
			Log.e(TAG, "Error while initializing Kit " + id, e);
		} finally {
			safeClose(mainIs);
			safeClose(schemeIs);
		}
	}

	/**
	 * Initializes a language for the currently active Kit.
	 * 
	 * @param id
	 *            id of the language to be loaded
	 */
	public void initializeLanguage(String id) {
		InputStream mainIs = null;
		try {
			if (activeKit == null)
				throw new Exception("Kit must be loaded before initializing a language");
			
			// The language file path comes from the active kit's file name, e.g.
			// data/kits/k/languages/en/main.xml for kit file k and language en.
			if ( this.expansion ) {
				mainIs = contents.getInputStream(buildLanguageMainFileName(id));
			} else {
				AssetManager assetManager = ctx.getAssets();
				mainIs = assetManager.open(buildLanguageMainFileName(id));
			}
			// The stream is opened before the language lookup, so an id missing from the kit still
			// opens the file; the finally block closes it.
			Language lang = activeKit.getLanguage(id);
			if (lang == null)
				throw new Exception("Language " + id + " is not available");

			KitLanguageParser.parse(mainIs, lang);
			
			// Parse language answers
			initializeAnswers(id);
			
		} catch (Exception e) {
			Log.e(TAG, "Error while initializing Language " + id + " for kit " + (activeKit != null ? activeKit.getId() : null), e);
		} finally {
			safeClose(mainIs);
		}
	}
	
	/**
	 * Parse language answers from the answers file
	 * @param id
	 */
	public void initializeAnswers(String id) {
		InputStream mainIs = null;
		
		String answersFileName = buildAnswersFileName(id);
		try {
			if (activeKit == null)
				throw new Exception("Kit must be loaded before initializing a language");
			
			if ( this.expansion ) {
				mainIs = contents.getInputStream(answersFileName);
			} else {
				AssetManager assetManager = ctx.getAssets();
				mainIs = assetManager.open(answersFileName);
			}
			// A null stream is logged as a missing answers file and not treated as an error; an
			// exception while opening lands in the catch instead.
			if ( mainIs != null ) {
				Language lang = activeKit.getLanguage(id);
				if (lang == null)
					throw new Exception("Language " + id + " is not available");
	
				AnswersParser.parse(mainIs, lang);
			} else {
				Log.i(TAG, "Answers file " + answersFileName+" not found.");
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while initializing Language " + id + " for kit " + activeKit.getId(), e);
		} finally {
			safeClose(mainIs);
		}
	}

	/**
	 * Returns initialized language for a certain id
	 * 
	 * @param id
	 *            id of the requested Language
	 * @return
	 */
	public Language getLanguage(String id) {
		// Throws NullPointerException when no kit has been made active yet; the same holds for
		// getSentence and getAssetsAudioDir.
		return activeKit.getLanguage(id);
	}

	/**
	 * Returns all available kits
	 * 
	 * @return
	 */
	public Kits getAvailableKits() {
		return kits;
	}

	/**
	 * Returns a kit given its id
	 * 
	 * @param id
	 *            id of the requested kit
	 * @return
	 */
	public Kit getKit(String id) {
		return kits.get(id);
	}

	/**
	 * Returns the kit that is currently active
	 * 
	 * @return
	 */
	public Kit getActiveKit() {
		return activeKit;
	}

	public History getHistory() {
		return history;
	}

	public Sentence getSentence(String languageId, String sentenceId) {
		return activeKit.getSentence(languageId, sentenceId);
	}	
	
	/**
	 * Builds the path from the kit id, while the XML paths use the kit file name; e.g. kit id a
	 * and language en give data/kits/a/languages/en/audio/.
	 */
	public String getAssetsAudioDir(Language language) {
		return KITS_BASE_DIR + activeKit.getId()+LANGUAGE_DIR+language.getId()+"/audio/";
	}
	
	/**
	 * For a kit whose file name is k, returns data/kits/k/main.xml; buildSchemeFileName gives
	 * data/kits/k/scheme.xml.
	 */
	private String buildMainFileName(Kit kit) {
		return KITS_BASE_DIR + kit.getFileName()+KIT_MAIN_XML;
		
	}
	private String buildSchemeFileName(Kit kit) {
			return KITS_BASE_DIR + kit.getFileName()+KIT_SCHEME_XML;
	}
	
	private String buildLanguageMainFileName(String id) {
		return KITS_BASE_DIR + activeKit.getFileName()+LANGUAGE_DIR+id+LANGUAGE_MAIN_XML;
	}
	
	private void initializeKitsConfiguration() {
		Log.d(TAG,"Reading data/kits.xml file");
		InputStream is = null;
		try {
			is = getInputStream(KITS_XML_FILE);
			// If opening or parsing fails, kits keeps the empty Kits set by the constructor.
			kits = KitsParser.parse(is);
		} catch (Exception e) {
			Log.e(TAG, "Error while initializing KitManager", e);
		} finally {
			safeClose(is);
		}
	}

	private void initializeHistoryConfiguration() {
		Log.d(TAG,"Reading data/history.xml file");
		InputStream is = null;
		try {
			is = getInputStream(HISTORY_XML_FILE);
			// On failure history stays null, and getHistory then returns null.
			history = HistoryParser.parse(is);
		} catch (Exception e) {
			Log.e(TAG, "Error while initializing history configuration", e);
		} finally {
			safeClose(is);
		}
	}

	private void initializeRelatedsConfiguration() {
		Log.d(TAG,"Reading data/relateds.xml file");
		InputStream is = null;
		try {
			is = getInputStream(RELATEDS_XML_FILE);
			if (is!=null) {
				rm = new RelatedsManager();
				rm.initialize(is);
			}
			else {
				Log.i(TAG,RELATEDS_XML_FILE+" doesn't exists. Skipping.");
			}
		} catch (Exception e) {
			// Discards a partly initialized manager so callers see null rather than a half-loaded
			// one.
			rm = null;
			Log.e(TAG, "Error while initializing relateds configuration", e);
		} finally {
			safeClose(is);
		}
	}
	
	/**
	 * Get file input stream for expansion file resources or asset resources
	 * 
	 * @param name
	 * @return
	 * @throws IOException
	 */
	private InputStream getInputStream(String name) throws IOException {
		// Shared by the three initialize*Configuration methods; the kit and language loaders
		// repeat the same expansion-or-assets choice inline.
		InputStream is;
		if (this.expansion) {
			is =contents.getInputStream(name);
		} else {

			AssetManager assetManager = ctx.getAssets();
			is = assetManager.open(name);
		}
		return is;
	}

	/**
	 * For language en in kit file k, returns data/kits/k/languages/en/answers.xml.
	 */
	private String buildAnswersFileName(String id) {
		return KITS_BASE_DIR + activeKit.getFileName()+LANGUAGE_DIR+id+ANSWERS_XML;
	}

	
	public RelatedsManager getRelatedsManager() {
		return rm;
	}
	
}
