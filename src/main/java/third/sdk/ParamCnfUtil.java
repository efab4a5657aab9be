/*
 * Reads key=value text from a bundled asset file and writes a string into the application's
 * meta-data bundle, logging under the shared tag. The two static helpers are independent and keep
 * no state between calls.
 */
package third.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ParamCnfUtil {
	private static final String TAG = "SHLog";
	public static String getParamCnfValuebyKey(Context m_context,
			String m_ParamCnfPath, String m_KeyName) throws IOException {
		// Stays empty when no line matches or when opening or reading the asset fails, because the
		// IOException is caught and only printed.
		String res="";
		try {
			InputStream input = m_context.getAssets().open(
					m_ParamCnfPath);
			InputStreamReader inputreader = new InputStreamReader(input);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line = "";
			while((line = buffreader.readLine()) != null){
				// Matching is a plain substring test, so the first line containing the key
				// anywhere wins; a key "id" would also match a line "appid=5".
				if(line.contains(m_KeyName)){
					// Takes everything after the first '=': "appid=123" yields "123". A line with
					// no '=' makes indexOf return -1, so the whole line is returned.
					res = line.substring(line.indexOf("=")+1, line.length());
					break;
				}
			}
			buffreader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;

	}
	public static void setApplicationMetaData(Context con,String metaKey,String metaValue){
		String resultData="";
		if (metaValue != null && !metaValue.isEmpty())
		{
			try
			{
				PackageManager pm = con.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
				// If the key is absent, get returns null and toString throws; the catch below logs
				// it, and putString is never reached.
				Log.e(TAG, "before setApplicationMetaData data : "+metaKey+"---"+appInfo.metaData.get(metaKey).toString());
				appInfo.metaData.putString(metaKey,metaValue);
				Log.e(TAG, "after setApplicationMetaData data : "+metaKey+"---"+appInfo.metaData.get(metaKey).toString());
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Log.e(TAG, "must config application meta data : " + metaValue);
			}
			catch(NullPointerException e){
				Log.e(TAG, "NullPointerException : "+resultData);
			}
		}
		else
		{
			Log.e(TAG, "metaName is empty when call GetApplicationMetaData");
		}
	}

}
