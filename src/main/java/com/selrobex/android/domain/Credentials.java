/*
 * Holds the account credentials (server id, secret key, device key, username, email, link flag)
 * and creates them through static calls. Each static creator builds a list of name/value pairs and
 * passes it to the private get method. That method appends the functional level, device key and
 * device model, then has the inherited populate fill a new object from the service named by
 * R.string.svc_app. It saves the result to the local store and caches it as the single in-memory
 * instance. getInstance reads that cache or the store, and logOutUser deletes both.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selrobex.android.FacebookLogInSupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.data.XmlWriter;
import com.selrobex.android.store.FileStoreManager;
import com.selrobex.android.store.StoreManager;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * This class encapsulates user credentials for use with SelroBexAPI calls.
 * Static methods are used for creation, requests are made to remote server
 * to generate this data.
 * 
 */
public class Credentials extends BaseDomainObject {

	private static final String LOG_TAG = "Credentials";

	/**
	 * Sent as the c_fl pair on every request that get builds, and also returned by
	 * getFunctionalLevel.
	 */
	private final static String FUNCTIONAL_LEVEL = "1";

	/**
	 * Name of the local store holding the credentials.
	 */
	private final static String CACHE_NAME = "fs_credentials";

	/**
	 * Constant used to notify that client has an invalid secret key, hence it
	 * needs to be re-generated.
	 */
	public final static String INVALID_SECRET_KEY = "INVALID_SECRET_KEY";

	/**
	 * Set only after a successful save in get, or by getInstance after a successful load, and
	 * reset to null by logOutUser; all static callers share it.
	 */
	private static Credentials instance = null; // singleton instance to keep in
												// memory

	boolean isLinked = false;

	/**
	 * Long.MIN_VALUE means no server id has been set; clear puts this value back.
	 */
	long serverId = Long.MIN_VALUE;

	String secretKey = null;

	String deviceKey = null;

	String username = null;

	String email = null;

	/**
	 * Starts an exchange request for the given user id; the device details and the save step are
	 * added by get.
	 */
	public static synchronized Credentials exchange(Context context, String userId) {
		ArrayList<String[]> bindingParams = new ArrayList<String[]>();
		bindingParams.add(new String[]{"action", "exchange"});
		bindingParams.add(new String[]{"userid", userId});
		return get(context, bindingParams);
	}
	private static synchronized Credentials get(Context context, ArrayList<String[]> bindingParams) {
		return get(context, bindingParams, false);
	}
	
	/**
	 * The list passed in is changed in place: the c_fl, c_d and c_desc pairs are appended to the
	 * caller's own list, so passing the same list twice sends those pairs twice.
	 */
	private static synchronized Credentials get(Context context, ArrayList<String[]> bindingParams, boolean addExistingDeviceKey) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			bindingParams.add(new String[] { "c_fl", FUNCTIONAL_LEVEL });
			// The telephony device id comes first; when it is null the secure ANDROID_ID setting
			// is used instead.
			String deviceKey = telephonyManager.getDeviceId();
			if (deviceKey == null) {
				deviceKey = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			// Only the sync-register calls pass true, so the key stored with the saved credentials
			// replaces the one just read from the device, if saved credentials exist.
			if (addExistingDeviceKey) {
				Credentials savedCreds = Credentials.getInstance(context);
				if (savedCreds != null) {
					deviceKey = savedCreds.getDeviceKey();
				}
			}
			bindingParams.add(new String[] { "c_d", deviceKey});
			bindingParams.add(new String[] { "c_desc", Build.MODEL });
			
			// finally generate the credentials object
			Credentials credentials = new Credentials();
			// The list becomes an array of two-element arrays, each a name and a value, which
			// populate receives together with the service resource.
			credentials.populate(context, R.string.svc_app,
					bindingParams.toArray(new String[bindingParams.size()][]));

			// The object is cached only once it has been written to the store; if the save fails
			// an exception is thrown, so the caller never gets credentials that were not saved.
			if (credentials.saveToStore(context)) {
				// cache the credentials object
				Credentials.instance = credentials;
			} else {
				throw (new Exception("Failed saving credentials to local store"));
			}

			return credentials;
			
		} catch (Throwable t) {
			// Every failure, checked or not, including the save failure above, reaches the caller
			// as the original throwable rather than wrapped.
			throw Credentials.<RuntimeException>sneakyThrow(t);
		}
	}

	/**
	 * Retrieves serialized credentials object if it exist, returns null
	 * otherwise
	 */
	public static Credentials getInstance(Context context) {
		// On first use, or after logout, the stored record is loaded; if loading fails nothing is
		// cached and null is returned, so the next call tries the store again.
		if (Credentials.instance == null) {
			Credentials credentials = new Credentials();
			if (credentials.loadFromStore(context))
				Credentials.instance = credentials;
			else
				return null;
		}
		return Credentials.instance;
	}

	public static synchronized Credentials linkWithFacebookUser(
			Context context, String accessToken, String fbUserID, int expiresIn) {
		
		return linkWithFacebookUser(context, accessToken, fbUserID, expiresIn, false);
	}
	
	/**
	 * Sends the Facebook access token, user id and expiry in seconds as strings; checkUserExists
	 * adds its pair only when true and is otherwise left out of the request.
	 */
	public static synchronized Credentials linkWithFacebookUser(
			Context context, String accessToken, String fbUserID, int expiresIn, boolean checkUserExists) {
		ArrayList<String[]> bindingParams = new ArrayList<String[]>();
		bindingParams.add(new String[] { "action", "socialLogin" });
		bindingParams.add(new String[] { "type", "facebook" });
		
		bindingParams.add(new String[] { "accessToken", accessToken });
		bindingParams.add(new String[] { "fbUserID", fbUserID });
		bindingParams.add(new String[] { "expiresIn", String.valueOf(expiresIn) });
		
		if (checkUserExists) {
			bindingParams.add(new String[] { "checkUserExists", "true" });
		}

		return get(context, bindingParams );
	}
	public static synchronized Credentials linkWithGoogleUser(
			Context context, String fsUserMail) {

		return linkWithGoogleUser(context, fsUserMail, false);
	}
	/**
	 * Sends the given value as the token pair of a Google social login; checkUserExists adds its
	 * pair only when true.
	 */
	public static synchronized Credentials linkWithGoogleUser(
			Context context, String fsUserMail, boolean checkUserExists) {
		ArrayList<String[]> bindingParams = new ArrayList<String[]>();
		bindingParams.add(new String[] { "action", "socialLogin" });
		bindingParams.add(new String[] { "type", "google" });

		bindingParams.add(new String[] { "token", fsUserMail });

		if (checkUserExists) {
			bindingParams.add(new String[] { "checkUserExists", "true" });
		}

		return get(context, bindingParams );
	}

	/**
	 * Any exception is logged and not rethrown, and it skips the steps that follow it, so a
	 * failure partway through leaves later data in place.
	 */
	public static void logOutUser(Context context) {
		try {
			// getInstance may load the record from the store here just so its file can be deleted.
			Credentials instance = Credentials.getInstance(context);
			if (instance != null) {
				instance.deleteFile(context);
			}
			// Cleared after the file delete, so the next getInstance reads the store again instead
			// of returning the old object.
			Credentials.instance = null;
			
			// delete credentials cache and user settings
			com.selrobex.android.util.Utils.clearData(context);
			SettingsManager.setMarketCode(context, null);
			FacebookLogInSupport.clearInstance();

			FileStoreManager.deleteAll(context, "account");
		} catch (Exception ex) {
			Logger.e(LOG_TAG, ex);
		}
	}
	
	/**
	 * Sends the username and password as passed in under the fsname and fspass names.
	 */
	public static synchronized Credentials login(Context context, String username, String password) {
		ArrayList<String[]> bindingParams = new ArrayList<String[]>();
		bindingParams.add(new String[] { "action", "login" });
		bindingParams.add(new String[] { "fsname", username });
		bindingParams.add(new String[] { "fspass", password });
		return get(context, bindingParams );
	}
	public static synchronized Credentials onBoard(Context context,
			RegistrationData regData) {
		ArrayList<String[]> bindingParams = new ArrayList<String[]>();
		bindingParams.add(new String[] { "action", "onboardRegister" });

		bindingParams.add(new String[] { "email", regData.getEmail() });
		bindingParams.add(new String[] { "memberName", regData.getMemberName() });
		// Here the password is sent as its MD5 hash, while syncRegister sends the password it
		// receives as given.
		bindingParams.add(new String[] { "password", Utils.getMd5Hash(regData.getPassword()) });
		
		bindingParams.add(new String[] { "birthYear", String.valueOf(regData.getBirthYear()) });
		bindingParams.add(new String[] { "birthMonth", String.valueOf(regData.getBirthMonth()) });
		bindingParams.add(new String[] { "birthDay", String.valueOf(regData.getBirthDay()) });
		
		// Enum values go out as ordinals, so reordering the constants of these enums changes what
		// the server receives; for example the first constant is sent as 0.
		bindingParams.add(new String[] { "weightMeasure", String.valueOf(regData.getWeightMeasure().ordinal()) });
		bindingParams.add(new String[] { "currentWeightKg", String.valueOf(regData.getCurrentWeight().getKgs()) });
		bindingParams.add(new String[] { "goalWeightKg", String.valueOf(regData.getGoalWeight().getKgs()) });
		bindingParams.add(new String[] { "heightMeasure", String.valueOf(regData.getHeightMeasure().ordinal()) });
		bindingParams.add(new String[] { "heightCm", String.valueOf(regData.getHeight(context).getCms()) });

		bindingParams.add(new String[] { "gender", String.valueOf(regData.getGender()) });

		bindingParams.add(new String[] { "ageInYears", String.valueOf(regData.getAgeInYears()) });

		bindingParams.add(new String[] { "goal", String.valueOf(regData.getGoal().ordinal()) });

		bindingParams.add(new String[] { "activityLevel", String.valueOf(regData.getActivityLevel().ordinal()) });

		bindingParams.add(new String[] { "countryCode", regData.getCountry1(context).getCode() });
		bindingParams.add(new String[] { "countryID", String.valueOf(regData.getCountry2Index()) });

		return get(context, bindingParams );
	}
	/**
	 * The caller's list is sent as it is, apart from the device pairs that get appends to it.
	 */
	public static synchronized Credentials onBoard(Context context,
				ArrayList<String[]> bindingParams) {
		return get(context, bindingParams );
	}

	/**
	 * Sends only body measures, gender, age, goal and activity level, without account details.
	 */
	public static synchronized Credentials onBoardSkip(Context context,
			RegistrationData regData) {
		ArrayList<String[]> bindingParams = new ArrayList<String[]>();
		bindingParams.add(new String[] { "action", "onboardSkip" });

		bindingParams.add(new String[] { "weightMeasure", String.valueOf(regData.getWeightMeasure().ordinal()) });
		bindingParams.add(new String[] { "currentWeightKg", String.valueOf(regData.getCurrentWeight().getKgs()) });
		bindingParams.add(new String[] { "goalWeightKg", String.valueOf(regData.getGoalWeight().getKgs()) });
		bindingParams.add(new String[] { "heightCm", String.valueOf(regData.getHeight(context).getCms()) });

		bindingParams.add(new String[] { "gender", String.valueOf(regData.getGender()) });

		bindingParams.add(new String[] { "ageInYears", String.valueOf(regData.getAgeInYears()) });

		bindingParams.add(new String[] { "goal", String.valueOf(regData.getGoal().ordinal()) });

		bindingParams.add(new String[] { "activityLevel", String.valueOf(regData.getActivityLevel().ordinal()) });

		return get(context, bindingParams );
	}

	/**
	 * Passes true to get so the device key already stored, if any, is sent instead of the one read
	 * from the device.
	 */
	public static synchronized Credentials syncRegister(Context context,
			String firstName, String lastName, String email, String memberName,
			String password, int gender, int countryId, 
			String postalCode, int birthYear, int birthMonth, int birthDay) {
		
		ArrayList<String[]> bindingParams = new ArrayList<String[]>();
		bindingParams.add(new String[] { "action", "syncRegister" });
		bindingParams.add(new String[] { "firstName", firstName });
		bindingParams.add(new String[] { "lastName", lastName });
		bindingParams.add(new String[] { "email", email });
		bindingParams.add(new String[] { "memberName", memberName });
		bindingParams.add(new String[] { "password", password });
		bindingParams.add(new String[] { "gender", String.valueOf(gender)});
		bindingParams.add(new String[] { "countryID", String.valueOf(countryId)});
		bindingParams.add(new String[] { "postalCode", postalCode });
		bindingParams.add(new String[] { "birthYear", String.valueOf(birthYear)});
		bindingParams.add(new String[] { "birthMonth", String.valueOf(birthMonth)});
		bindingParams.add(new String[] { "birthDay", String.valueOf(birthDay)});
		return get(context, bindingParams, true);
	}
	/**
	 * Uses a list built by the caller and, like syncRegister, keeps the stored device key.
	 */
	public static synchronized Credentials syncRegisterV2(Context context,
			ArrayList<String[]> bindingParams) {
		
		return get(context, bindingParams, true);
	}

	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> childElements) {
		// The base mappings are kept, and one more is added for the credentials root tag.
		super.addChildElementMapping(childElements);

		childElements.add(new CredentialsObjectTagMap(this));
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);

		valueSetters.put("isLinked", new IsLinkedSetter(this));
		valueSetters.put("serverid", new ServerIdSetter(this));

		valueSetters.put("secretkey", new SecretKeySetter(this));
		valueSetters.put("devicekey", new DeviceKeySetter(this));

		valueSetters.put("username", new UsernameSetter(this));
		valueSetters.put("email", new EmailSetter(this));
	}

	@Override
	protected void clear() {
		super.clear();

		isLinked = false;
		serverId = Long.MIN_VALUE;
		secretKey = null;
		deviceKey = null;
		username = null;
		email = null;
	}
	
	
	/**
	 * Remove credentials from cache
	 */
	public boolean deleteFile(Context context) {
		// Returns false when there is no store manager or the delete throws; the exception is only
		// logged.
		try {
			StoreManager storeManager = this.getStoreManager(context);
			if (storeManager != null) {
				return storeManager.delete();
			}
		}
		catch (Exception ex) {
			Logger.e(LOG_TAG, ex);
		}
		return false;
	}

	public String getDeviceKey() {
		return deviceKey;
	}

	public String getEmail() {
		return email;
	}

	public String getFunctionalLevel() {
		return FUNCTIONAL_LEVEL;
	}

	@Override
	protected String getRootName() {
		return "credentials";
	}

	public String getSecretKey() {
		return secretKey;
	}

	public long getServerId() {
		return serverId;
	}
	@Override
	protected String getStoreName(Context context) {
		return CACHE_NAME;
	}

	public String getUsername() {
		return username;
	}

	public boolean isLinked() {
		return isLinked;
	}

	@Override
	protected boolean useReliableStorage() {
		return true;
	}

	@Override
	public void writeProperties(XmlWriter writer) {
		super.writeProperties(writer);

		writer.writeEntityAndValue("isLinked", String.valueOf(isLinked));
		writer.writeEntityAndValue("serverid", String.valueOf(serverId));
		writer.writeEntityAndValue("secretkey", secretKey);
		writer.writeEntityAndValue("devicekey", deviceKey);

		// An empty or null username or email is left out entirely instead of being written as an
		// empty tag.
		if (!TextUtils.isEmpty(username))
			writer.writeEntityAndValue("username", username);

		if (!TextUtils.isEmpty(email))
			writer.writeEntityAndValue("email", email);
	}

	// rethrows any throwable unchanged, without wrapping checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so no throws clause is needed there,
		// and the RuntimeException return type lets callers write throw in front of the call.
		throw (T) thrown;
	}
}
