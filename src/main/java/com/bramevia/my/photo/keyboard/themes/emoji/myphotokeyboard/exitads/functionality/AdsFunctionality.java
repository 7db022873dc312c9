/*
 * Runs in the background to keep an on-device cache of promoted apps in step with a server, for
 * three slots named exit, main and share; each entry has a name, an icon, a store link and a
 * version. loadAds first reads five JSON text files under .AdCache on external storage. Then, if a
 * network is active, it fetches a catalogue of all apps with a version number, and a numbers
 * document holding one comma-separated identifier string per slot. compareAdsNumbersArrayListData
 * turns each identifier into an icon name, finds the catalogue entry for it, downloads missing or
 * newer icons, and updates the slot lists in place. It shares change flags and cloned lists with
 * saveLatestDataInPhone to do this. Changed data is written back by save methods that each start
 * their own writer thread, and the three slot savers report to the ThreadCompleteListener.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.functionality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.EnterActivity;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.data.AdsData;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.data.AdsNumbers;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.listener.ThreadCompleteListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-sync state lives in the instance fields below. No method here sets a change flag back to
 * false, and the three cloned lists are cleared only at the end of the full comparison branch.
 */
public class AdsFunctionality extends Thread{
	
	/**
	 * Passed to loadAds, which uses it to reach the connectivity service before fetching and
	 * before each icon download.
	 */
	Context appContext;
	/**
	 * Gets one callback per slot, and only when that slot's file save is started (exit 0, main 1,
	 * share 2).
	 */
	ThreadCompleteListener listener;
	
	/**
	 * The same key constants are used by the parsers and by the writer threads, so a file written
	 * here parses back with the same keys.
	 */
	String appNameKey="app_name";
	String playStoreLinkKey="app_play_store_link";
	String appIconLinkKey="app_icon_link";
	String versionNumberKey="version_number";
	String localIconPathKey="local_path_for_app_icon";
	/**
	 * Key whose value is a comma-separated string of app identifiers, one such string per slot.
	 */
	String appNumbersKey="app_numbers";
	/**
	 * All cache paths are built once, at construction, from the external storage root. They sit in
	 * the .AdCache folder, which is hidden on Unix-like systems because of the leading dot.
	 */
	String appNumbersFilePath=Environment.getExternalStorageDirectory()+"/.AdCache"+"/appsnumbers.txt";
	String mainAdsFilePath=Environment.getExternalStorageDirectory()+"/.AdCache"+"/mainAds.txt";
	String shareAdsFilePath=Environment.getExternalStorageDirectory()+"/.AdCache"+"/shareAds.txt";
	String exitAdsFilePath=Environment.getExternalStorageDirectory()+"/.AdCache"+"/exitAds.txt";
	String allAdsFilePath=Environment.getExternalStorageDirectory()+"/.AdCache"+"/allapps.txt";
	/**
	 * Ends with a separator, so appsDirectoryPath + name is used directly as an icon file path
	 * throughout.
	 */
	String appsDirectoryPath=Environment.getExternalStorageDirectory()+"/.AdCache"+"/apps/";
	/**
	 * Set by loadAds from the API level before any icon name is built. Every identifier gets this
	 * suffix, for example "12" becomes "12.webp", and the result serves as both the icon file name
	 * and the catalogue lookup key.
	 */
	String imageExtension;
	/**
	 * Folder URL on the ads server that holds icons in the chosen format; icon URLs are
	 * imageBaseUrl + icon name.
	 */
	String imageBaseUrl;
	
	
	/**
	 * Set by compareAdsNumbersArrayListData and by saveLatestDataInPhone. They decide which slot
	 * files and whether the numbers file are rewritten at the end of a comparison.
	 */
	boolean mainAdsChanged=false;
	boolean shareAdsChanged=false;
	boolean exitAdsChanged=false;
	boolean adsNumbersChanged=false;
	
	/**
	 * Filled by cloning the phone lists before any slot is updated.
	 * getCorrespondingVersionNumberFromPhoneData reads them to get the versions that were stored
	 * before this sync touched the live lists.
	 */
	ArrayList<AdsData> exitAdsList=new ArrayList<AdsData>();
	ArrayList<AdsData> mainAdsList=new ArrayList<AdsData>();
	ArrayList<AdsData> shareAdsList=new ArrayList<AdsData>();
	
	/**
	 * Only stores its arguments; the sync runs when the thread is started.
	 */
	public AdsFunctionality(Context context,ThreadCompleteListener listener) {
		appContext=context;
		this.listener=listener;
	}

	/**
	 * Any exception that escapes loadAds ends the whole sync here after printing, and no listener
	 * callback is made for the slots not yet saved.
	 */
	@Override
	public void run() {
		try{
			loadAds(appContext);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the numbers document and returns it as one string, or "" when the request fails.
	 */
	private String getAdsNumbersFromServer() {
		BufferedReader reader=null;
		HttpURLConnection crunchifyConnection=null;
		String line=null;
		StringBuilder builder=new StringBuilder();
		InputStream crunchifyStream=null;
		try{
			URL crunchifyURL=new URL(EnterActivity.URL_NUMBERS_SERVER);
			crunchifyConnection=(HttpURLConnection)crunchifyURL.openConnection();
			// readLine strips line breaks, so a multi-line body comes back joined into one line.
			// JSON parsing does not care.
			crunchifyStream=new BufferedInputStream(crunchifyConnection.getInputStream());
			reader=new BufferedReader(new InputStreamReader(crunchifyStream));
			while ((line= reader.readLine()) !=null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();

			// Discards a partially read body so callers, which test length() > 0, treat a failed
			// download the same as no data.
			int length=builder.length();
			if(length>0)
				builder.delete(0, length);

		}
		finally{
			if(crunchifyConnection!=null)
				crunchifyConnection.disconnect();
			if(crunchifyStream!=null)
			{
				try{
					crunchifyStream.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
			if(reader!=null){
				try{
					reader.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		}

		return builder.toString();
	}

	/**
	 * type 0 reads "exit_ads", 1 reads "main_ads", and any other value reads "share_ads". A new
	 * AdsNumbers is returned for every type, even when parsing fails, so the result is never null.
	 * On a JSON error the numbers string is simply left unset.
	 */
	private AdsNumbers getAdsNumbersDataFromServer(String string,int type) {
		
		AdsNumbers ads = null;
		
		if(type==0){
			ads=new AdsNumbers();
			
			try{
			
				JSONObject object=new JSONObject(string);
			
				if(object!=JSONObject.NULL){
					// getJSONObject throws when the slot key is missing. The catch below then
					// leaves the numbers string unset instead of failing the whole load.
					JSONObject exitAdsObject= object.getJSONObject("exit_ads");
					if(exitAdsObject!=JSONObject.NULL){
						ads.setNumbersString(exitAdsObject.getString(appNumbersKey));
						}
					}
				}
				catch ( JSONException e ){
					e.printStackTrace();
				}
		}
		
		
		else if(type==1){
			ads=new AdsNumbers();
			
			try{
			
				JSONObject object=new JSONObject(string);
			
				if(object!=JSONObject.NULL){
					JSONObject mainAdsObject= object.getJSONObject("main_ads");
					if(mainAdsObject!=JSONObject.NULL){
						ads.setNumbersString(mainAdsObject.getString(appNumbersKey));
					}
				}
			}
			catch ( JSONException e ){
				e.printStackTrace();
			}
		}
		
		
		else{
			ads=new AdsNumbers();
			
			try{
			
				JSONObject object=new JSONObject(string);
			
				if(object!=JSONObject.NULL){
					JSONObject shareAdsObject= object.getJSONObject("share_ads");
					if(shareAdsObject!=JSONObject.NULL){
						ads.setNumbersString(shareAdsObject.getString(appNumbersKey));
					}
				}
			}
			catch ( JSONException e ){
				e.printStackTrace();
			}
		}
		
		return ads;
	}

	/**
	 * Parses the numbers cache file in the same layout that saveAdsNumbersToPhone writes:
	 * {"exit_ads":{"app_numbers":...},"main_ads":{...},"share_ads":{...}}.
	 */
	private AdsNumbers getAdsNumbersDataFromPhone(String string,int type) {
		
		AdsNumbers ads = null;
		
		if(type==0){
			ads=new AdsNumbers();
			
			try{
			
				JSONObject object=new JSONObject(string);
			
				if(object!=JSONObject.NULL){
					JSONObject exitAdsObject= object.getJSONObject("exit_ads");
					if(exitAdsObject!=JSONObject.NULL){
						ads.setNumbersString(exitAdsObject.getString(appNumbersKey));
					}
				}
			}
			catch ( JSONException e ){
				e.printStackTrace();
			}
		}
		
		
		else if(type==1){
			ads=new AdsNumbers();
			
			try{
			
				JSONObject object=new JSONObject(string);
			
				if(object!=JSONObject.NULL){
					JSONObject mainAdsObject= object.getJSONObject("main_ads");
					if(mainAdsObject!=JSONObject.NULL){
						ads.setNumbersString(mainAdsObject.getString(appNumbersKey));
					}
				}
			}
			catch ( JSONException e ){
				e.printStackTrace();
			}
		}
		
		
		else{
			ads=new AdsNumbers();
			
			try{
			
				JSONObject object=new JSONObject(string);
			
				if(object!=JSONObject.NULL){
					JSONObject shareAdsObject= object.getJSONObject("share_ads");
					if(shareAdsObject!=JSONObject.NULL){
						ads.setNumbersString(shareAdsObject.getString(appNumbersKey));
					}
				}
			}
			catch ( JSONException e ){
				e.printStackTrace();
			}
		}
		
		return ads;
	}

	/**
	 * Downloads the all-apps catalogue in the same way as the numbers document, with the same ""
	 * result on any IOException.
	 */
	private String getAdsStringFromServer() {

		BufferedReader reader=null;
		HttpURLConnection crunchifyConnection=null;
		String line=null;
		StringBuilder builder=new StringBuilder();
		InputStream crunchifyStream=null;
		try{
			URL crunchifyURL=new URL(EnterActivity.URL_SERVER);

			crunchifyConnection=(HttpURLConnection)crunchifyURL.openConnection();

			crunchifyStream=new BufferedInputStream(crunchifyConnection.getInputStream());
			reader=new BufferedReader(new InputStreamReader(crunchifyStream));
			while ((line= reader.readLine()) !=null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();

			// Same reset as in the numbers fetch: a partial catalogue must never be parsed,
			// because its version could replace the cached one.
			int length=builder.length();
			if(length>0)
				builder.delete(0, length);

		}
		finally{
			if(crunchifyConnection!=null)
				crunchifyConnection.disconnect();
			if(crunchifyStream!=null)
			{
				try{
					crunchifyStream.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
			if(reader!=null){
				try{
					reader.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		}



		return builder.toString();
	}

	/**
	 * Parses one slot file (type 0 exit, 1 main, other share) into AdsData entries in file order.
	 * The result is never null. If the slot key is missing or the JSON is malformed, an empty list
	 * is returned.
	 */
	public ArrayList<AdsData> getAdsArrayListData(String string,int type) {

		ArrayList<AdsData> ads=null;

		if(type==0){
			//exit ads

			ads=new ArrayList<AdsData>();

			try {

				JSONObject allAppsObject=new JSONObject(string);

				if(allAppsObject!=JSONObject.NULL)
				{
					// getJSONArray throws when the key is absent. That skips straight to the catch
					// and leaves the list empty.
					JSONArray allAppsArray= allAppsObject.getJSONArray("exit_ads");
					if(allAppsArray!=null){
						if(allAppsArray.length()>0){
							for(int i=0;i< allAppsArray.length();i++){
								JSONObject obj= allAppsArray.getJSONObject(i);
								if(obj!=JSONObject.NULL){
									AdsData app=new AdsData();
									app.setAppName(obj.getString(appNameKey));
									app.setAppIconServerLink(obj.getString(appIconLinkKey));
									// The local icon path is read in its own try because the key
									// may be missing. A failure here keeps the entry, with no
									// phone path set.
									try{
									String localLink=obj.getString(localIconPathKey);
									if(localLink!=null)
										app.setPhonePathForAppIcon(localLink);
									}catch(Exception e){
										e.printStackTrace();
									}
									app.setAppPlayStoreLink(obj.getString(playStoreLinkKey));
									// A missing name, link or version throws out of the loop to
									// the outer catch. Entries already added are kept and the rest
									// are dropped.
									app.setVersionNumber(obj.getInt(versionNumberKey));
									ads.add(app);
								}
							}

						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(type==1){
			//main ads
			ads=new ArrayList<AdsData>();

			try {

				JSONObject allAppsObject=new JSONObject(string);

				if(allAppsObject!=JSONObject.NULL)
				{
					JSONArray allAppsArray= allAppsObject.getJSONArray("main_ads");
					if(allAppsArray!=null){
						if(allAppsArray.length()>0){
							for(int i=0;i< allAppsArray.length();i++){
								JSONObject obj= allAppsArray.getJSONObject(i);
								if(obj!=JSONObject.NULL){
									AdsData app=new AdsData();
									app.setAppName(obj.getString(appNameKey));
									app.setAppIconServerLink(obj.getString(appIconLinkKey));
									try{
									String localLink=obj.getString(localIconPathKey);
									if(localLink!=null)
										app.setPhonePathForAppIcon(localLink);
									}catch(Exception e){
										e.printStackTrace();
									}
									app.setAppPlayStoreLink(obj.getString(playStoreLinkKey));
									app.setVersionNumber(obj.getInt(versionNumberKey));
									ads.add(app);
								}
							}

						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			//share ads
			ads=new ArrayList<AdsData>();

			try {

				JSONObject allAppsObject=new JSONObject(string);

				if(allAppsObject!=JSONObject.NULL)
				{
					JSONArray allAppsArray= allAppsObject.getJSONArray("share_ads");
					if(allAppsArray!=null){
						if(allAppsArray.length()>0){
							for(int i=0;i< allAppsArray.length();i++){
								JSONObject obj= allAppsArray.getJSONObject(i);
								if(obj!=JSONObject.NULL){
									AdsData app=new AdsData();
									app.setAppName(obj.getString(appNameKey));
									app.setAppIconServerLink(obj.getString(appIconLinkKey));
									try{
									String localLink=obj.getString(localIconPathKey);
									if(localLink!=null)
										app.setPhonePathForAppIcon(localLink);
									}catch(Exception e){
										e.printStackTrace();
									}
									app.setAppPlayStoreLink(obj.getString(playStoreLinkKey));
									app.setVersionNumber(obj.getInt(versionNumberKey));
									ads.add(app);
								}
							}

						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ads;

	}
	
	/**
	 * Parses the "all_ads" catalogue. For "fromServer" the image extension is appended to each
	 * icon link. For any other value the link is kept as stored, because the catalogue cached on
	 * the phone was saved from server-parsed entries that already carry it.
	 */
	private ArrayList<AdsData> getAllAdsData(String string,String from){
		
		ArrayList<AdsData> allAds=new ArrayList<AdsData>();
		
		try {

			JSONObject allAppsObject=new JSONObject(string);

			if(allAppsObject!=JSONObject.NULL)
			{
				JSONArray allAppsArray= allAppsObject.getJSONArray("all_ads");
				if(allAppsArray!=null){
					if(allAppsArray.length()>0){
						for(int i=0;i< allAppsArray.length();i++){
							JSONObject obj= allAppsArray.getJSONObject(i);
							if(obj!=JSONObject.NULL){
								AdsData app=new AdsData();
								app.setAppName(obj.getString(appNameKey));
								// Example: on API 21 a server link "7" becomes "7.webp", which is
								// exactly the name compareAdsNumbersArrayListData builds for
								// identifier "7". findPosition depends on this match.
								if(from.equalsIgnoreCase("fromServer")){
									String appIconServerLink=obj.getString(appIconLinkKey)+imageExtension;
									app.setAppIconServerLink(appIconServerLink);
								}
								else{
									String appIconServerLink=obj.getString(appIconLinkKey);
									app.setAppIconServerLink(appIconServerLink);
								}
								app.setAppPlayStoreLink(obj.getString(playStoreLinkKey));
								app.setVersionNumber(obj.getInt(versionNumberKey));
								allAds.add(app);
							}
						}

					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return allAds;
	}

	/**
	 * Returns version.number from a catalogue string, or 0 when the string is not JSON or lacks
	 * that field. A missing or corrupt local cache therefore loses to any positive server version.
	 */
	private int getVersionNumberOfAllAppsData(String string) {

		int versionNumber=0;

		try{

			JSONObject object=new JSONObject(string);
			if(object!=JSONObject.NULL){
				JSONObject versionObject= object.getJSONObject("version");
				versionNumber=versionObject.getInt("number");
			}


		}catch(Exception e){
			e.printStackTrace();
		}

		return versionNumber;

	}

	/**
	 * True only when an active network exists and reports itself connected. Callers skip all
	 * server work otherwise.
	 */
	private boolean isNetworkAvailable(Context context) 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Steps: read every cache file, choose the icon format, parse what was cached, then, if
	 * online, fetch both server documents, refresh the catalogue if it is newer, and reconcile the
	 * slots. The local reads come first so the comparison has phone data to compare against.
	 */
	private void loadAds(Context context) {

		int phoneVersionNumberOfAllApps=0;
		ArrayList<AdsData> allApps=new ArrayList<>();

		ArrayList<AdsData> phoneExitAdsArrayList=new ArrayList<>();
		ArrayList<AdsData> phoneMainAdsArrayList=new ArrayList<>();
		ArrayList<AdsData> phoneShareAdsArrayList=new ArrayList<>();
		
		
		AdsNumbers phoneExitAdsNumbers=null;
		AdsNumbers phoneMainAdsNumbers=null;
		AdsNumbers phoneShareAdsNumbers=null;
		
		// Each reader returns "" for a missing or unreadable file. Every parse below is guarded by
		// a length test on that string.
		String adsNumbersFromPhone=getAdsNumbersDataFromPhone();
		String allAppsDataFromPhone=getAllAdsDataFromPhone();
		String selectedMainAdsFromPhone=getSelectedAdsDataFromPhone(1);
		String selectedShareAdsFromPhone=getSelectedAdsDataFromPhone(2);
		String selectedExitAdsFromPhone=getSelectedAdsDataFromPhone(0);
		
		
		// Chooses PNG icons below API 18 and WebP icons from 18 up. This must happen before the
		// server catalogue is parsed and before any icon name is built, since both use
		// imageExtension.
		int apiLevel=Build.VERSION.SDK_INT;
		
		System.out.println("AAAA api level="+apiLevel);
		
		if(apiLevel<18){
			imageExtension=".png";
			imageBaseUrl=EnterActivity.URL_ADS_SERVER+"PngImages/";
		}
		else{
			imageExtension=".webp";
			imageBaseUrl=EnterActivity.URL_ADS_SERVER+"WebpImages/";
		}
		
		// The three phone numbers objects stay null when the numbers file is empty or absent. That
		// null state is one of the triggers for the first-install branch in
		// compareAdsNumbersArrayListData.
		if(adsNumbersFromPhone.length()>0){
			phoneExitAdsNumbers=getAdsNumbersDataFromPhone(adsNumbersFromPhone,0);
			phoneMainAdsNumbers=getAdsNumbersDataFromPhone(adsNumbersFromPhone,1);
			phoneShareAdsNumbers=getAdsNumbersDataFromPhone(adsNumbersFromPhone,2);
		}
		// Cached catalogue and its version. With no cache, allApps stays empty and the version
		// stays 0.
		if(allAppsDataFromPhone.length()>0){
			phoneVersionNumberOfAllApps=getVersionNumberOfAllAppsData(allAppsDataFromPhone);
			allApps=getAllAdsData(allAppsDataFromPhone, "fromPhone");
		}
	    // Each slot list stays empty when its file is empty. Three empty lists is the other
	    // trigger for the first-install branch.
	    if(selectedMainAdsFromPhone.length()>0){
	    	phoneMainAdsArrayList=getAdsArrayListData(selectedMainAdsFromPhone,1);
	    }
	    if(selectedShareAdsFromPhone.length()>0){
	    	phoneShareAdsArrayList=getAdsArrayListData(selectedShareAdsFromPhone,2);
	    }
	    if(selectedExitAdsFromPhone.length()>0){
	    	phoneExitAdsArrayList=getAdsArrayListData(selectedExitAdsFromPhone,0);
	    }
		
		// Offline runs end after the local reads: nothing is compared, saved or reported to the
		// listener.
		boolean isConnected=isNetworkAvailable(context);
		if(isConnected)
		{
			try{
				// Both documents are fetched before either is used, so a catalogue update below
				// cannot race with the numbers comparison.
				String adsStringFromServer=getAdsStringFromServer();
				String adsNumbersFromServer=getAdsNumbersFromServer();
				System.out.println("AAAA  server numbers="+adsNumbersFromServer);
				
				if(adsStringFromServer.length()>0){
					int serverVersionNumberOfAllApps=getVersionNumberOfAllAppsData(adsStringFromServer);
					// Only a strictly higher server version replaces the catalogue. Example:
					// cached 3 and server 4 means replace and save. Cached 4 and server 4 keeps
					// the cached entries. A first run with cached 0 takes any positive server
					// version.
					if(serverVersionNumberOfAllApps>phoneVersionNumberOfAllApps)
					{
						allApps.clear();
						allApps=getAllAdsData(adsStringFromServer,"fromServer");
						saveAllAppsDataToPhone(serverVersionNumberOfAllApps,allApps);
					}
						
				}
				// The comparison only runs with a non-empty numbers document, so a failed numbers
				// fetch leaves every slot file untouched.
				if(adsNumbersFromServer.length()>0){
					System.out.println("AAAA  number>0");
					compareAdsNumbersArrayListData(allApps,phoneExitAdsNumbers,phoneMainAdsNumbers,phoneShareAdsNumbers,
							getAdsNumbersDataFromServer(adsNumbersFromServer,0),getAdsNumbersDataFromServer(adsNumbersFromServer,1),getAdsNumbersDataFromServer(adsNumbersFromServer,2),phoneExitAdsArrayList,phoneMainAdsArrayList,phoneShareAdsArrayList,context);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs one of two branches. If phone numbers, server numbers and all three phone lists are
	 * present, each slot is reconciled against its phone list. If the phone has no numbers, or all
	 * three lists are empty, every slot is built from scratch. A phone that has numbers but only
	 * some empty lists matches neither branch, and nothing is saved.
	 */
	private void compareAdsNumbersArrayListData(ArrayList<AdsData> allApps,AdsNumbers phoneExitAdsNumbers,AdsNumbers phoneMainAdsNumbers,AdsNumbers phoneShareAdsNumbers,AdsNumbers serverExitAdsNumbers,AdsNumbers serverMainAdsNumbers,  AdsNumbers serverShareAdsNumbers,ArrayList<AdsData> phoneExitAdsArrayList, ArrayList<AdsData> phoneMainAdsArrayList,ArrayList<AdsData> phoneShareAdsArrayList,Context context)
	{
		// The server numbers objects are never null here, because getAdsNumbersDataFromServer
		// always returns one. The server side of this test therefore always passes.
		if((phoneExitAdsNumbers!=null && phoneMainAdsNumbers!=null && phoneShareAdsNumbers!=null) && (serverExitAdsNumbers!=null && serverMainAdsNumbers!=null && serverShareAdsNumbers!=null) && (phoneExitAdsArrayList.size()>0 && phoneMainAdsArrayList.size()>0 && phoneShareAdsArrayList.size()>0))
		{
			System.out.println("AAAA   11111111111");
			// The lists are cloned before any in-place update, because saveLatestDataInPhone
			// mutates the phone list entries as it goes but must compare server versions against
			// the versions stored before this sync.
			for (AdsData data : phoneMainAdsArrayList) {
				mainAdsList.add(data.clone(data));
			}
			for (AdsData data : phoneShareAdsArrayList) {
				shareAdsList.add(data.clone(data));
			}
			for (AdsData data : phoneExitAdsArrayList) {
				exitAdsList.add(data.clone(data));
			}
			
			ArrayList<AdsData> newMainAds;
			ArrayList<AdsData> newShareAds;
			ArrayList<AdsData> newExitAds;
			
			// A changed identifier string forces the numbers file to be rewritten, and marks the
			// slot as changed even if every entry turns out the same.
			if(!phoneMainAdsNumbers.getNumbersString().equals(serverMainAdsNumbers.getNumbersString())){
				adsNumbersChanged=true;
				mainAdsChanged=true;
				
				String numbersString=serverMainAdsNumbers.getNumbersString();
				// Example: "4,9,12" splits into ["4","9","12"]. Position i in this list decides
				// which app fills slot entry i.
				ArrayList<String> serverMainAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(numbersString.split(",")));
				
				String numbersString2=phoneMainAdsNumbers.getNumbersString();
				
				ArrayList<String> phoneMainAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(numbersString2.split(",")));
				
				// The helper is chosen by comparing identifier counts, not list lengths. Example:
				// server "4,9" against phone "4,9,12" uses WhenServerDataIsLess, which trims the
				// phone list to two entries.
				if(serverMainAdsNumbersArrayList.size()==phoneMainAdsNumbersArrayList.size()){
					newMainAds=whenDataSizeEqual(allApps, serverMainAdsNumbersArrayList, phoneExitAdsArrayList, phoneMainAdsArrayList, phoneShareAdsArrayList, context,1);
				}
				else if(serverMainAdsNumbersArrayList.size()>phoneMainAdsNumbersArrayList.size()){
					
					newMainAds=WhenServerDataIsMore(allApps, serverMainAdsNumbersArrayList, phoneExitAdsArrayList, phoneMainAdsArrayList, phoneShareAdsArrayList, context,1);
					
				}
				else{
					
					newMainAds=	WhenServerDataIsLess(allApps, serverMainAdsNumbersArrayList, phoneExitAdsArrayList, phoneMainAdsArrayList, phoneShareAdsArrayList, context,1);
					
				}
				
			}
			else{
				
				// Unchanged identifiers still go through whenDataSizeEqual, so a newer catalogue
				// version or a changed name or link is picked up. The slot is saved only if
				// saveLatestDataInPhone sets mainAdsChanged.
				String numbersString=serverMainAdsNumbers.getNumbersString();
				ArrayList<String> serverMainAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(numbersString.split(",")));
				
				newMainAds=whenDataSizeEqual(allApps, serverMainAdsNumbersArrayList, phoneExitAdsArrayList, phoneMainAdsArrayList, phoneShareAdsArrayList, context, 1);
			}
			
			// As for share and exit, a changed numbers string rewrites the main file, so a list
			// that was only trimmed is saved too.
			if(mainAdsChanged)
				saveMainAdsDataToPhone(newMainAds);
			
			
			//share
			
			if(!phoneShareAdsNumbers.getNumbersString().equals(serverShareAdsNumbers.getNumbersString())){
				adsNumbersChanged=true;
				shareAdsChanged=true;
				
				String numbersString=serverShareAdsNumbers.getNumbersString();
				ArrayList<String> serverShareAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(numbersString.split(",")));
				
				String numbersString2=phoneShareAdsNumbers.getNumbersString();
				
				ArrayList<String> phoneShareAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(numbersString2.split(",")));
				
				if(serverShareAdsNumbersArrayList.size()==phoneShareAdsNumbersArrayList.size()){
					// For type 2 the main-list argument is never read. The list updated is
					// phoneShareAdsArrayList, passed in the share position.
					newShareAds=whenDataSizeEqual(allApps, serverShareAdsNumbersArrayList, phoneExitAdsArrayList, newMainAds, phoneShareAdsArrayList, context, 2);
				}
				else if(serverShareAdsNumbersArrayList.size()>phoneShareAdsNumbersArrayList.size()){
					
					newShareAds=WhenServerDataIsMore(allApps, serverShareAdsNumbersArrayList, phoneExitAdsArrayList, newMainAds, phoneShareAdsArrayList, context, 2);
					
				}
				else{
					
					newShareAds=WhenServerDataIsLess(allApps, serverShareAdsNumbersArrayList, phoneExitAdsArrayList, newMainAds, phoneShareAdsArrayList, context, 2);
					
				}
				
			}
			else{
				
				String numbersString=serverShareAdsNumbers.getNumbersString();
				ArrayList<String> serverShareAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(numbersString.split(",")));
				
				newShareAds=whenDataSizeEqual(allApps, serverShareAdsNumbersArrayList, phoneExitAdsArrayList, newMainAds, phoneShareAdsArrayList, context, 2);
			}
			
			if(shareAdsChanged)
				saveShareAdsDataToPhone(newShareAds);
			
			
			//exit
			
			if(!phoneExitAdsNumbers.getNumbersString().equals(serverExitAdsNumbers.getNumbersString())){
				adsNumbersChanged=true;
				exitAdsChanged=true;
				
				String numbersString=serverExitAdsNumbers.getNumbersString();
				ArrayList<String> serverExitAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(numbersString.split(",")));
				
				String numbersString2=phoneExitAdsNumbers.getNumbersString();
				
				ArrayList<String> phoneExitAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(numbersString2.split(",")));
				
				if(serverExitAdsNumbersArrayList.size()==phoneExitAdsNumbersArrayList.size()){
					// For type 0 the list updated is phoneExitAdsArrayList. The main and share
					// arguments are not read for this type.
					newExitAds=whenDataSizeEqual(allApps, serverExitAdsNumbersArrayList, phoneExitAdsArrayList,newMainAds,newShareAds, context, 0);
				}
				else if(serverExitAdsNumbersArrayList.size()>phoneExitAdsNumbersArrayList.size()){
					
					newExitAds=WhenServerDataIsMore(allApps, serverExitAdsNumbersArrayList, phoneExitAdsArrayList, newMainAds, newShareAds, context, 0);
				}
				else{
					
					newExitAds=WhenServerDataIsLess(allApps, serverExitAdsNumbersArrayList, phoneExitAdsArrayList, newMainAds, newShareAds, context, 0);
					
				}
				
			}
			else{
				
				String numbersString=serverExitAdsNumbers.getNumbersString();
				ArrayList<String> serverExitAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(numbersString.split(",")));
				
				newExitAds=whenDataSizeEqual(allApps, serverExitAdsNumbersArrayList, phoneExitAdsArrayList,newMainAds,newShareAds, context, 0);
				
			}
			
			if(exitAdsChanged)
				saveExitAdsDataToPhone(newExitAds);
			
			// Written only when at least one slot's identifier string differed, so after this the
			// cached numbers match the server's for all three slots.
			if(adsNumbersChanged)
				saveAdsNumbersToPhone(serverExitAdsNumbers,serverMainAdsNumbers,serverShareAdsNumbers);
			
			// Emptied so a later version lookup on this instance does not see this sync's
			// pre-update entries.
			exitAdsList.clear();
			mainAdsList.clear();
			shareAdsList.clear();

		}
		//when no phone data exists and have server data
		else if((phoneExitAdsNumbers==null && phoneMainAdsNumbers==null && phoneShareAdsNumbers==null)||(phoneExitAdsArrayList.size()==0 && phoneMainAdsArrayList.size()==0 && phoneShareAdsArrayList.size()==0)){
			 // First-install branch: every slot is filled from the server identifiers, and all
			 // four files are marked for writing regardless of download results.
			 System.out.println("AAAA 2222222");
			 mainAdsChanged=true;
			 shareAdsChanged=true;
			 exitAdsChanged=true;
		     adsNumbersChanged=true; 
			
			 //main
			 String mainAdsNumbersString=serverMainAdsNumbers.getNumbersString();
			 
			 // Each identifier builds one entry in order. The phone list is empty here, or being
			 // appended to, so entries land at the end.
			 ArrayList<String> serverMainAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(mainAdsNumbersString.split(",")));
			 
			 for (int i = 0; i < serverMainAdsNumbersArrayList.size(); i++) {
				try{
					String name=serverMainAdsNumbersArrayList.get(i)+imageExtension;
					AdsData ads=new AdsData();
					// findPosition returns 0 when no catalogue icon name matches, so an unknown
					// identifier takes the first catalogue entry. With an empty catalogue, get(0)
					// throws, and this identifier is skipped by the catch below.
					AdsData ads2=allApps.get(findPosition(allApps, name));
					// saveImage returns "" when the download yields no bitmap, and null when the
					// write fails. The entry is still added with that path.
					String path=saveImage(downloadImageFromServer(imageBaseUrl+name, context), name, context);
					
					ads.setPhonePathForAppIcon(path);
					ads.setAppName(ads2.getAppName());
					ads.setAppIconServerLink(name);
					ads.setAppPlayStoreLink(ads2.getAppPlayStoreLink());
					ads.setVersionNumber(ads2.getVersionNumber());
				
					// Only entries that got through the lookup and the image steps without an
					// exception reach the list, so the saved slot can be shorter than the
					// identifier string.
					phoneMainAdsArrayList.add(ads);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			 
			// Always true in this branch. The main saver therefore runs and notifies the listener
			// even when every entry failed and the list is empty.
			if(mainAdsChanged)
				saveMainAdsDataToPhone(phoneMainAdsArrayList);
			
			
			//share
			
			String shareAdsNumbersString=serverShareAdsNumbers.getNumbersString();
			 
			ArrayList<String> serverShareAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(shareAdsNumbersString.split(",")));
			 
			for (int i = 0; i < serverShareAdsNumbersArrayList.size(); i++) {
				
				try{
					String name=serverShareAdsNumbersArrayList.get(i)+imageExtension;
					AdsData ads=new AdsData();
					AdsData ads2=allApps.get(findPosition(allApps, name));
					String path=saveImage(downloadImageFromServer(imageBaseUrl+name, context), name, context);
					ads.setPhonePathForAppIcon(path);
					ads.setAppName(ads2.getAppName());
					ads.setAppIconServerLink(name);
					ads.setAppPlayStoreLink(ads2.getAppPlayStoreLink());
					ads.setVersionNumber(ads2.getVersionNumber());
					
					phoneShareAdsArrayList.add(ads);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			if(shareAdsChanged)
				saveShareAdsDataToPhone(phoneShareAdsArrayList);
			
			
			//exit
			
			String exitAdsNumbersString=serverExitAdsNumbers.getNumbersString();
			 
			ArrayList<String> serverExitAdsNumbersArrayList=new ArrayList<String>(Arrays.asList(exitAdsNumbersString.split(",")));
			 
			for (int i = 0; i < serverExitAdsNumbersArrayList.size(); i++) {
				
				try{
					
					String name=serverExitAdsNumbersArrayList.get(i)+imageExtension;
					AdsData ads=new AdsData();
					AdsData ads2=allApps.get(findPosition(allApps, name));
					String path=saveImage(downloadImageFromServer(imageBaseUrl+name, context), name, context);
					ads.setPhonePathForAppIcon(path);
					ads.setAppName(ads2.getAppName());
					ads.setAppIconServerLink(name);
					ads.setAppPlayStoreLink(ads2.getAppPlayStoreLink());
					ads.setVersionNumber(ads2.getVersionNumber());
					
					phoneExitAdsArrayList.add(ads);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			if(exitAdsChanged)
				saveExitAdsDataToPhone(phoneExitAdsArrayList);
			
			if(adsNumbersChanged)
				saveAdsNumbersToPhone(serverExitAdsNumbers,serverMainAdsNumbers,serverShareAdsNumbers);
			 
		}
		
	}

	/**
	 * Updates slot entry i from identifier i, for every identifier, and returns the same list
	 * object, updated in place. The phone list for the type must have at least as many entries as
	 * there are identifiers. A shorter list makes get(i) throw, and that exception ends the sync
	 * in run.
	 */
	private ArrayList<AdsData> whenDataSizeEqual(ArrayList<AdsData> allApps,ArrayList<String> serverAdsNumbersArrayList, ArrayList<AdsData> phoneExitAdsArrayList,ArrayList<AdsData> phoneMainAdsArrayList,ArrayList<AdsData> phoneShareAdsArrayList, Context context, int type) {
		
		for (int i = 0; i < serverAdsNumbersArrayList.size(); i++) {
			
			AdsData ads=null;
			
			if(type==0){
				// type 0 exit, 1 main, anything else share. The same mapping decides which list is
				// returned below.
				ads=phoneExitAdsArrayList.get(i);
			}
			
			else if(type==1){
				ads=phoneMainAdsArrayList.get(i);
			}
			
			else{
				ads=phoneShareAdsArrayList.get(i);
			}
			
			// Icon names double as catalogue keys. See findPosition for what happens when no entry
			// matches.
			String name=serverAdsNumbersArrayList.get(i)+imageExtension;
			AdsData ads2=allApps.get(findPosition(allApps, name));
			saveLatestDataInPhone(ads,ads2,name,context,type);
		}
		
		if(type==0){
			return phoneExitAdsArrayList;
		}
		
		else if(type==1){
			return phoneMainAdsArrayList;
		}
		
		else{
			return phoneShareAdsArrayList;
		}
	}

	/**
	 * Like whenDataSizeEqual, but a new empty AdsData is appended whenever i runs past the phone
	 * list. Example: three phone entries and five identifiers update entries 0 to 2 and append and
	 * fill entries 3 and 4.
	 */
	private ArrayList<AdsData> WhenServerDataIsMore(ArrayList<AdsData> allApps,ArrayList<String> serverAdsNumbersArrayList, ArrayList<AdsData> phoneExitAdsArrayList,ArrayList<AdsData> phoneMainAdsArrayList,ArrayList<AdsData> phoneShareAdsArrayList, Context context,int type) {
		
		
			for (int i = 0; i < serverAdsNumbersArrayList.size(); i++) {
				AdsData ads=null;
				
				if(type==0){
					// The new entry is added to the list before it is filled, so if the fill fails
					// it stays in the list with whatever AdsData starts with.
					if(i<phoneExitAdsArrayList.size()){
						ads=phoneExitAdsArrayList.get(i);
					}
					else{
						ads=new AdsData();
						phoneExitAdsArrayList.add(ads);
					}
				}
				
				else if(type==1){
					if(i<phoneMainAdsArrayList.size()){
						ads=phoneMainAdsArrayList.get(i);
					}
					else{
						ads=new AdsData();
						phoneMainAdsArrayList.add(ads);
					}
				}
				
				else{
					if(i<phoneShareAdsArrayList.size()){
						ads=phoneShareAdsArrayList.get(i);
					}
					else{
						ads=new AdsData();
						phoneShareAdsArrayList.add(ads);
					}
				}
				
				String name=serverAdsNumbersArrayList.get(i)+imageExtension;
				AdsData ads2=allApps.get(findPosition(allApps, name));
				saveLatestDataInPhone(ads,ads2,name,context,type);
			}
			
			if(type==0){
				return phoneExitAdsArrayList;
			}
			
			else if(type==1){
				return phoneMainAdsArrayList;
			}
			
			else{
				return phoneShareAdsArrayList;
			}
	}

	/**
	 * Walks the phone list instead of the identifiers. Entries whose index has an identifier are
	 * updated, and every entry past the last identifier is removed, so the list ends as long as
	 * the identifier list.
	 */
	private ArrayList<AdsData> WhenServerDataIsLess(ArrayList<AdsData> allApps,
			ArrayList<String> serverAdsNumbersArrayList,
			ArrayList<AdsData> phoneExitAdsArrayList, ArrayList<AdsData> newMainAds,
			ArrayList<AdsData> newShareAds, Context context,int type) {
		
		if(type==0){
			// Example: five entries and three identifiers. Indices 0 to 2 are updated, then index
			// 3 is removed twice as the tail shifts down, leaving three entries.
			for (int j = 0; j < phoneExitAdsArrayList.size(); j++) {
				if(j<serverAdsNumbersArrayList.size()){
						AdsData ads=phoneExitAdsArrayList.get(j);
						String name=serverAdsNumbersArrayList.get(j)+imageExtension;
						AdsData ads2=allApps.get(findPosition(allApps, name));
						saveLatestDataInPhone(ads,ads2,name,context,type);
					}
					else {
						// After remove(j) the next element moves into index j. The decrement makes
						// the loop look at index j again instead of skipping that element.
						phoneExitAdsArrayList.remove(j);
						j--;
					}
			}
		}
		
		else if(type==1){
			for (int n = 0; n < newMainAds.size(); n++) {
				if(n<serverAdsNumbersArrayList.size()){
					AdsData ads=newMainAds.get(n);
					String name=serverAdsNumbersArrayList.get(n)+imageExtension;
					AdsData ads2=allApps.get(findPosition(allApps, name));
					saveLatestDataInPhone(ads,ads2,name,context,type);
				}
				else {
					newMainAds.remove(n);
					n--;
				}
			}
			
		}
		
		else{
			for (int m = 0; m < newShareAds.size(); m++) {
				if(m<serverAdsNumbersArrayList.size()){
					AdsData ads=newShareAds.get(m);
					String name=serverAdsNumbersArrayList.get(m)+imageExtension;
					AdsData ads2=allApps.get(findPosition(allApps, name));
					saveLatestDataInPhone(ads,ads2,name,context,type);
				}
				else {
					newShareAds.remove(m);
					m--;
				}
			}
			
		}
		
		
		
		if(type==0){
			return phoneExitAdsArrayList;
		}
		
		else if(type==1){
			return newMainAds;
		}
		
		else{
			return newShareAds;
		}
		
	}

	/**
	 * Brings one slot entry ads in line with catalogue entry ads2 under icon name name. It
	 * downloads the icon if the file is missing, downloads it again if the catalogue version is
	 * higher than the stored one, or otherwise copies name, link and version when they differ. Any
	 * change sets the flag for type.
	 */
	private void saveLatestDataInPhone(AdsData ads, AdsData ads2, String name,Context context,int type) {
		
		// Missing icon file: this path always rewrites every field and sets the flag. If the
		// download failed the phone path becomes "" or null, and the next sync tries again because
		// the file is still absent.
		if(isFilePresent(name)==false){
			String path=null;
			try{
				path=saveImage(downloadImageFromServer(imageBaseUrl+name, context), name, context);
				
				ads.setPhonePathForAppIcon(path);
				ads.setAppName(ads2.getAppName());
				ads.setAppIconServerLink(name);
				ads.setAppPlayStoreLink(ads2.getAppPlayStoreLink());
				ads.setVersionNumber(ads2.getVersionNumber());
				
				if(type==0)
					exitAdsChanged=true;
				else if(type==1)
					mainAdsChanged=true;
				else if(type==2)
					shareAdsChanged=true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		else{
			// Looks up the version stored before this sync by icon name in the cloned lists,
			// checking exit first, then main, then share.
			int phoneVersion=getCorrespondingVersionNumberFromPhoneData(name,exitAdsList,mainAdsList,shareAdsList);
			System.out.println("AAAA  server ver="+ads2.getVersionNumber());
			System.out.println("AAAA   phone ver="+phoneVersion);
			// A result of 0 means no cloned entry uses this icon, so no version comparison is
			// possible. Control falls to the field comparison instead. Example: stored 2 and
			// catalogue 3 means a fresh download; stored 3 and catalogue 3 means no download.
			if(phoneVersion!=0 && ads2.getVersionNumber()>phoneVersion){
				System.out.println("AAAA  Version Number");
				String path=null;
				try{
					path=saveImage(downloadImageFromServer(imageBaseUrl+name, context), name, context);
					// Without a new icon the slot keeps its icon and version, so a later sync
					// tries the download again.
					if(path==null || path.length()==0)
						return;
					
					ads.setPhonePathForAppIcon(path);
					ads.setAppName(ads2.getAppName());
					ads.setAppIconServerLink(name);
					ads.setAppPlayStoreLink(ads2.getAppPlayStoreLink());
					ads.setVersionNumber(ads2.getVersionNumber());
					
					if(type==0)
						exitAdsChanged=true;
					else if(type==1)
						mainAdsChanged=true;
					else if(type==2)
						shareAdsChanged=true;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else if(!ads2.getAppPlayStoreLink().equals(ads.getAppPlayStoreLink()) || !ads2.getAppName().equals(ads.getAppName()) || !ads2.getAppIconServerLink().equals(ads.getAppIconServerLink())){
				System.out.println("AAAA  Exchanged");
				ads.setAppName(ads2.getAppName());
				ads.setPhonePathForAppIcon(appsDirectoryPath + name);
				ads.setAppIconServerLink(name);
				ads.setAppPlayStoreLink(ads2.getAppPlayStoreLink());
				ads.setVersionNumber(ads2.getVersionNumber());
				
				if(type==0)
					exitAdsChanged=true;
				else if(type==1)
					mainAdsChanged=true;
				else if(type==2)
					shareAdsChanged=true;
			}
		}
		
	}

	/**
	 * Returns the version of the first entry whose icon server link equals data, searching exit,
	 * then main, then share. It returns 0 when no entry matches.
	 */
	public int getCorrespondingVersionNumberFromPhoneData(String data,ArrayList<AdsData> phoneExitAdsArray,ArrayList<AdsData> phoneMainAdsArray,ArrayList<AdsData> phoneShareAdsArray){
		for (int i = 0; i < phoneExitAdsArray.size(); i++){
			AdsData ads=phoneExitAdsArray.get(i);
			System.out.println("AAAA  exit name="+ads.getAppIconServerLink());
			System.out.println("AAAA  exit version="+ads.getVersionNumber());
			if(data.equals(ads.getAppIconServerLink()))
				return ads.getVersionNumber();
		}
		
		for (int i = 0; i < phoneMainAdsArray.size(); i++){
			AdsData ads=phoneMainAdsArray.get(i);
			System.out.println("AAAA  main name="+ads.getAppIconServerLink());
			System.out.println("AAAA  main version="+ads.getVersionNumber());
			if(data.equals(ads.getAppIconServerLink()))
				return ads.getVersionNumber();
		}
		
		for (int i = 0; i < phoneShareAdsArray.size(); i++){
			AdsData ads=phoneShareAdsArray.get(i);
			System.out.println("AAAA  share name="+ads.getAppIconServerLink());
			System.out.println("AAAA  share version="+ads.getVersionNumber());
			if(data.equals(ads.getAppIconServerLink()))
				return ads.getVersionNumber();
		}
		
		return 0;
	}
	
	/**
	 * Checks only that a file with that icon name exists under the apps directory. Its content and
	 * version are not checked.
	 */
	public boolean isFilePresent(String filename) {
		String path = appsDirectoryPath + "/" + filename;
		File file = new File(path);                  
		return file.exists();           
	}

	/**
	 * Writes the bitmap as appsDirectoryPath + name. It returns the absolute path on success, ""
	 * when b is null (a failed download), and null when the name resolves outside the apps
	 * directory or the write throws.
	 */
	private String saveImage(Bitmap b, String name, Context context) {
		
		if(b!=null){

			String path=null;

			File imageFile = new File(appsDirectoryPath +name);

			FileOutputStream outStream = null;

			try {

				// Identifiers come from the server, so a name such as "../x.png" would otherwise
				// write outside the apps folder. Such a name produces null and nothing is written.
				if(!isInsideAppsDirectory(imageFile))
					return path;

				// Creates the apps folder on first use. Any old icon is deleted so a smaller new
				// image does not leave stale bytes behind.
				imageFile.getParentFile().mkdirs();
				if(imageFile.exists())
					imageFile.delete();

				outStream = new FileOutputStream(imageFile);
				// The bytes are always PNG-encoded, whatever extension name carries, so a ".webp"
				// file here holds PNG data. BitmapFactory decodes by content, not by file name.
				b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				path=imageFile.getAbsolutePath();

			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if(outStream!=null)
				{
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			 }
			return path;
		}
		return "";
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved before the check.
	 */
	private boolean isInsideAppsDirectory(File file) throws IOException {
		// The trailing separator stops a sibling folder that shares the prefix from passing. For
		// example, ".AdCache/apps2/x" does not start with ".AdCache/apps/".
		String basePath=new File(appsDirectoryPath).getCanonicalPath()+File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Returns null when there is no network, when the request throws an IOException, or when
	 * BitmapFactory cannot decode the body. Callers pass that null on to saveImage, which turns it
	 * into "".
	 */
	private Bitmap downloadImageFromServer(String imageUrl,Context context){
		
		Bitmap bmp=null;
		HttpURLConnection crunchifyConnection=null;
		InputStream crunchifyStream=null;
		
		System.out.println("AAAA  download="+imageUrl);
		
		if(isNetworkAvailable(context)){
			try{
				
				URL crunchifyURL=new URL(imageUrl);
				crunchifyConnection=(HttpURLConnection)crunchifyURL.openConnection();
				crunchifyStream=crunchifyConnection.getInputStream();
				// Decodes straight from the connection stream, so the whole image is read here
				// before the connection is closed in finally.
				bmp=BitmapFactory.decodeStream(crunchifyStream);
				
			}catch (IOException e) {
				e.printStackTrace();
			}
			finally{
				if(crunchifyConnection!=null){
					try{
						crunchifyConnection.disconnect();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(crunchifyStream!=null){
					try {
						crunchifyStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bmp;
		}

		return bmp;

	}

	/**
	 * Serialises the exit list to {"exit_ads":[...]} on a new thread and returns without waiting
	 * for it. The written layout matches what getAdsArrayListData(…, 0) parses, including the
	 * local icon path key.
	 */
	private void saveExitAdsDataToPhone(final ArrayList<AdsData> exitAds) {
		try{
			
		if(exitAds!=null){
			if(exitAds.size()>0){
				// The writer thread reads the list later, from its own thread. A null or empty
				// list starts no thread and leaves the old file in place.
				Thread thread=new Thread(new Runnable() {
					
					@Override
					public void run() {
						FileOutputStream outputStream=null;

						JSONObject objectToSave=new JSONObject();

						JSONArray exitAdsArray=new JSONArray();


						String data=null;

						try{

							for(int i=0;i<exitAds.size();i++)
							{
								AdsData app=exitAds.get(i);
								JSONObject obj=new JSONObject();

								obj.put(appNameKey, app.getAppName());
								obj.put(appIconLinkKey, app.getAppIconServerLink());
								obj.put(playStoreLinkKey, app.getAppPlayStoreLink());
								obj.put(localIconPathKey, app.getPhonePathForAppIcon());
								obj.put(versionNumberKey, app.getVersionNumber());
								// Index i keeps list order in the file, so slot order survives a
								// save and reload.
								exitAdsArray.put(i, obj);
							}
							objectToSave.put("exit_ads", exitAdsArray);

							data=objectToSave.toString();
							System.out.println("AAAA selected exit ads data="+data);
						}
						catch(JSONException e){
							e.printStackTrace();
						}

						if(data!=null){

							try{

								File textFile = new File(exitAdsFilePath);
								textFile.getParentFile().mkdirs();

								// The old file is deleted, then the new one is written whole. If
								// the write fails, the slot file can be missing on the next run,
								// which then reads it as "".
								if(textFile.exists())
									textFile.delete();


								outputStream = new FileOutputStream(textFile);
								outputStream.write(data.getBytes());

							}
							catch(Exception e){
								e.printStackTrace();
							}
							finally{


								if(outputStream!=null){
									try{
										outputStream.close();
									}
									catch(IOException e){
										e.printStackTrace();
									}
								}
							}

						}
					}
				});
				
				thread.start();
			}
			
		}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			System.out.println("AAAA Exit Thread Finally");
			// Runs in finally, once the writer thread has been started or skipped. The listener
			// can therefore hear of completion before the file is on disk, and also hears of it
			// when nothing was written.
			notifyListeners(listener,0);
		}
		
	}

	/**
	 * Same as the exit saver, but writes {"main_ads":[...]} to mainAds.txt and notifies with type
	 * 1.
	 */
	private void saveMainAdsDataToPhone(final ArrayList<AdsData> mainAds) {
		
		try{
			
			if(mainAds!=null){
				if(mainAds.size()>0){
					Thread thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							FileOutputStream outputStream=null;

							JSONObject objectToSave=new JSONObject();

							JSONArray mainAdsArray=new JSONArray();


							String data=null;

							try{

								for(int i=0;i<mainAds.size();i++)
								{
									AdsData app=mainAds.get(i);
									JSONObject obj=new JSONObject();

									obj.put(appNameKey, app.getAppName());
									obj.put(appIconLinkKey, app.getAppIconServerLink());
									obj.put(playStoreLinkKey, app.getAppPlayStoreLink());
									obj.put(localIconPathKey, app.getPhonePathForAppIcon());
									obj.put(versionNumberKey, app.getVersionNumber());
									mainAdsArray.put(i, obj);
								}
								objectToSave.put("main_ads", mainAdsArray);

								data=objectToSave.toString();
								System.out.println("AAAA selected Main ads data="+data);
							}
							catch(JSONException e){
								e.printStackTrace();
							}

							if(data!=null){

								try{

									File textFile = new File(mainAdsFilePath);
									textFile.getParentFile().mkdirs();

									if(textFile.exists())
										textFile.delete();


									outputStream = new FileOutputStream(textFile);
									outputStream.write(data.getBytes());

								}
								catch(Exception e){
									e.printStackTrace();
								}
								finally{


									if(outputStream!=null){
										try{
											outputStream.close();
										}
										catch(IOException e){
											e.printStackTrace();
										}
									}
								}

							}
						
						}
					});
					
					thread.start();
				}
			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			System.out.println("AAAA Main Thread Finally");
			notifyListeners(listener,1);
		}
		
	}

	/**
	 * Same as the exit saver, but writes {"share_ads":[...]} to shareAds.txt and notifies with
	 * type 2.
	 */
	private void saveShareAdsDataToPhone(final ArrayList<AdsData> shareAds) {
		

		try{
			
			if(shareAds!=null){
				if(shareAds.size()>0){
					 Thread thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							FileOutputStream outputStream=null;

							JSONObject objectToSave=new JSONObject();

							JSONArray shareAdsArray=new JSONArray();


							String data=null;

							try{

								for(int i=0;i<shareAds.size();i++)
								{
									AdsData app=shareAds.get(i);
									JSONObject obj=new JSONObject();

									obj.put(appNameKey, app.getAppName());
									obj.put(appIconLinkKey, app.getAppIconServerLink());
									obj.put(playStoreLinkKey, app.getAppPlayStoreLink());
									obj.put(localIconPathKey, app.getPhonePathForAppIcon());
									obj.put(versionNumberKey, app.getVersionNumber());
									shareAdsArray.put(i, obj);
								}
								objectToSave.put("share_ads", shareAdsArray);

								data=objectToSave.toString();
								System.out.println("AAAA selected share ads data="+data);
							}
							catch(JSONException e){
								e.printStackTrace();
							}

							if(data!=null){

								try{

									File textFile = new File(shareAdsFilePath);
									textFile.getParentFile().mkdirs();

									if(textFile.exists())
										textFile.delete();


									outputStream = new FileOutputStream(textFile);
									outputStream.write(data.getBytes());

								}
								catch(Exception e){
									e.printStackTrace();
								}
								finally{


									if(outputStream!=null){
										try{
											outputStream.close();
										}
										catch(IOException e){
											e.printStackTrace();
										}
									}
								}

							}
							
						}
					});
					
					thread.start();
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			System.out.println("AAAA Share Thread Finally");
			notifyListeners(listener,2);
		}
		
	}

	/**
	 * Maps 0 to the exit callback, 1 to main and 2 to share. Any other type makes no call.
	 */
	private void notifyListeners(ThreadCompleteListener listener,int type) {
		System.out.println("AAAA  notifyListeners="+type);
		if(type==0){
			listener.notifyOfExitThreadComplete();
		}
		else if(type==1){
			listener.notifyOfMainThreadComplete();
		}
		else if(type==2){
			listener.notifyOfShareThreadComplete();
		}
	}

	/**
	 * Writes the catalogue with its version on a background thread, in the layout that
	 * getVersionNumberOfAllAppsData and getAllAdsData parse. There is no listener callback, and a
	 * null or empty catalogue leaves the old file unchanged.
	 */
	private void saveAllAppsDataToPhone(final int versionNumber,final ArrayList<AdsData> allApps) {

		if(allApps!=null){
			if(allApps.size()>0){
			     Thread thread=new Thread(new Runnable() {
					
					@Override
					public void run() {
						FileOutputStream outputStream=null;

						JSONObject objectToSave=new JSONObject();
						JSONArray allAppsArray=new JSONArray();

						String data=null;
						try{

							for(int i=0;i<allApps.size();i++)
							{
								AdsData app=allApps.get(i);
								JSONObject obj=new JSONObject();

								obj.put(appNameKey, app.getAppName());
								obj.put(appIconLinkKey, app.getAppIconServerLink());
								obj.put(playStoreLinkKey, app.getAppPlayStoreLink());
								// No local icon path is stored for catalogue entries. Icon names
								// saved here already carry the extension, which is why
								// getAllAdsData must not append it again for phone data.
								obj.put(versionNumberKey, app.getVersionNumber());
								allAppsArray.put(i, obj);
							}
							JSONObject version=new JSONObject();
							// This is the number later compared with the server's version to
							// decide whether to replace the catalogue.
							version.put("number", versionNumber);
							objectToSave.put("version", version);
							objectToSave.put("all_ads", allAppsArray);

							data=objectToSave.toString();

							System.out.println("AAAA alldata="+data);
						}
						catch(JSONException e){
							e.printStackTrace();
						}

						if(data!=null){

							try{

								File textFile = new File(allAdsFilePath);
								textFile.getParentFile().mkdirs();

								if(textFile.exists())
									textFile.delete();


								outputStream = new FileOutputStream(textFile);
								outputStream.write(data.getBytes());

							}
							catch(Exception e){
								e.printStackTrace();
							}
							finally{


								if(outputStream!=null){
									try{
										outputStream.close();
									}
									catch(IOException e){
										e.printStackTrace();
									}
								}
							}

						}
						
					}
				});
				 
				thread.start();

			}


		}

	}

	/**
	 * Saves the three server identifier strings together in one file, so all slots' numbers are
	 * updated at once. If any of the three is null, nothing is written.
	 */
	private void saveAdsNumbersToPhone(final AdsNumbers exitAdsNumber,final AdsNumbers mainAdsNumber,final  AdsNumbers shareAdsNumber) {
		
		if((exitAdsNumber!=null && mainAdsNumber!=null && shareAdsNumber!=null))
		{
			Thread thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					FileOutputStream outputStream=null;

					JSONObject objectToSave=new JSONObject();
					JSONObject exitNumbersObject=null;
					JSONObject mainNumbersObject=null;
					JSONObject shareNumbersObject=null;

					String data=null;

					try{

						// Each slot gets its own object under appNumbersKey, matching what
						// getAdsNumbersDataFromPhone parses.
						exitNumbersObject=new JSONObject();
						exitNumbersObject.put(appNumbersKey,exitAdsNumber.getNumbersString());
						
						mainNumbersObject=new JSONObject();
						mainNumbersObject.put(appNumbersKey,mainAdsNumber.getNumbersString());
						
						shareNumbersObject=new JSONObject();
						shareNumbersObject.put(appNumbersKey, shareAdsNumber.getNumbersString());

						objectToSave.put("exit_ads", exitNumbersObject);
						objectToSave.put("main_ads", mainNumbersObject);
						objectToSave.put("share_ads", shareNumbersObject);

						data=objectToSave.toString();

						System.out.println("AAAA numbers data="+data);
					}
					catch(JSONException e){
						e.printStackTrace();
					}

					if(data!=null){

						try{

							File textFile = new File(appNumbersFilePath);
							textFile.getParentFile().mkdirs();

							if(textFile.exists())
								textFile.delete();


							outputStream = new FileOutputStream(textFile);
							outputStream.write(data.getBytes());


						}
						catch(Exception e){
							e.printStackTrace();
						}
						finally{


							if(outputStream!=null){
								try{
									outputStream.close();
								}
								catch(IOException e){
									e.printStackTrace();
								}
							}
						}

					}
					
				}
			});
			
			thread.start();
			}

		}
	
	
	/**
	 * Linear search by icon server link; the first match wins.
	 */
	private int findPosition(ArrayList<AdsData> allApps,String name){
		
		for (int i = 0; i < allApps.size(); i++) {
			AdsData app=allApps.get(i);
			if(app.getAppIconServerLink().equals(name))
				return i;
		}
		
		// A missing name maps to index 0, not to an error. Callers then fill the slot from the
		// first catalogue app. If the catalogue is empty, the get(0) that follows throws.
		return 0;
		
	}

	/**
	 * Returns the cached catalogue file as one line, or "" when it is absent or a read fails, in
	 * which case partial content is discarded.
	 */
	public String getAllAdsDataFromPhone() {
		StringBuilder builder=new StringBuilder();

		File textFile=new File(allAdsFilePath);

		if(textFile.exists()){
			BufferedReader reader=null;
			try{
				reader=new BufferedReader(new FileReader(textFile));
				String line=null;
				while((line=reader.readLine())!=null){
					builder.append(line);
				}
			}
			catch(IOException e){
				e.printStackTrace();


				int length=builder.length();
				if(length>0)
					builder.delete(0, length);
			}
			finally{

				if(reader!=null){
					try{
						reader.close();
					}
					catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		}


		return builder.toString();
	}
	
	/**
	 * Reads one slot file (0 exit, 1 main, 2 share) as a single line. Any other type, a missing
	 * file or a failed read gives "".
	 */
	public String getSelectedAdsDataFromPhone(int type) {
		
		File textFile = null;
		
		// The type numbering here matches getAdsArrayListData and the save methods, so loadAds
		// reads and parses each slot with the same value.
		if(type==0){
			textFile=new File(exitAdsFilePath);
		}
		else if(type==1){
			textFile=new File(mainAdsFilePath);
		}
		else if(type==2){
			textFile=new File(shareAdsFilePath);
		}
		
		
		StringBuilder builder=new StringBuilder();

		if(textFile!=null){
				if(textFile.exists()){
					BufferedReader reader=null;
					try{
						reader=new BufferedReader(new FileReader(textFile));
						String line=null;
						while((line=reader.readLine())!=null){
							builder.append(line);
						}
					}
					catch(IOException e){
						e.printStackTrace();


						int length=builder.length();
						if(length>0)
							builder.delete(0, length);
					}
					finally{

						if(reader!=null){
							try{
								reader.close();
							}
							catch(IOException e){
								e.printStackTrace();
							}
						}
					}
				}
		}
		
		return builder.toString();
	}
	
	/**
	 * Returns the cached numbers file as one line, or "". An empty result leaves the phone numbers
	 * null in loadAds.
	 */
	public String getAdsNumbersDataFromPhone(){
		StringBuilder builder=new StringBuilder();

		File textFile=new File(appNumbersFilePath);

		if(textFile.exists()){
			BufferedReader reader=null;
			try{
				reader=new BufferedReader(new FileReader(textFile));
				String line=null;
				while((line=reader.readLine())!=null){
					builder.append(line);
				}
			}
			catch(IOException e){
				e.printStackTrace();


				int length=builder.length();
				if(length>0)
					builder.delete(0, length);
			}
			finally{

				if(reader!=null){
					try{
						reader.close();
					}
					catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		}


		return builder.toString();
	}

}
