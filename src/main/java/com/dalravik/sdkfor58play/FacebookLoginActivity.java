/*
 * Runs a Facebook login screen: onCreate starts a login asking for the email and public_profile
 * permissions, and registers a callback whose success path asks the Graph API for the user's id,
 * email and ids_for_business. When that request completes, the values go into the activity's
 * fields, and FacebookTask posts them as a form to a mapping service off the main thread. A
 * non-empty reply becomes the user id in SwordMainActivity's static fields and in the "user_data"
 * preferences, and the activity then finishes with RESULT_OK. onActivityResult must pass results
 * on to callbackManager, or the login callback never runs. Each time the activity is destroyed,
 * onDestroy builds a signed query string and passes it to ExtrasUtils.rImei.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookLoginActivity extends Activity {
	String TAG = "[FacebookLogin]";
	
	private ImageButton bt_back  = null;

	private TextView Txt_member = null;
    private TextView Txt_log = null;
	
    CallbackManager callbackManager;
    AccessToken accessToken;

    String fb_app_id;
    String fb_id;
    String fb_email;
    String data;

    
    /**
     * Called only from the Graph request callback, after fb_id, fb_email and data have been
     * assigned, because FacebookTask reads those outer fields. An exception thrown while creating
     * or starting the task is caught here, and no message is shown.
     */
    final void LoginFacebook(){
    	try {
    		FacebookTask SignupTask = new FacebookTask(this); 
			SignupTask.execute("");
		} catch (Exception e) {
		}
    	
   }	
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the Facebook login activity's result to the SDK, which then calls the
        // FacebookCallback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS); 
 
        // Created before the login starts, because both registerCallback and onActivityResult use
        // it.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.facebook_login);
        
        fb_app_id = getString(R.string.facebook_app_id);
        
        Txt_member = (TextView) findViewById(R.id.member_txt);
        Txt_log = (TextView) findViewById(R.id.log_txt);
        
        //返回鈕
        bt_back = (ImageButton) findViewById(R.id.back_btn);
        bt_back.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick (View v){
    			finish();	//結束
        }});  
        
        // The login starts before registerCallback, but its result can only arrive later through
        // onActivityResult, by which time onCreate has already registered the callback.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));

        
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            	accessToken = loginResult.getAccessToken();
            	Log.d(TAG,"access token got.");
            	
            	
            	// The me request uses the token that was just received; the fields it returns are
            	// chosen by the parameters set below.
            	GraphRequest request = GraphRequest.newMeRequest(accessToken,
				        new GraphRequest.GraphJSONObjectCallback() {
				            @Override
				            public void onCompleted(JSONObject object, GraphResponse response) {
				            	Log.d(TAG,"object = "+object);
				            	// A null object is replaced by an empty one, so each optString
				            	// below returns "" instead of throwing; fb_id and fb_email then
				            	// become empty strings.
				            	if (object == null) {
				            		object = new JSONObject();
				            	}
				            	fb_id = object.optString("id");
				                fb_email = object.optString("email");
				                JSONObject ids_for_business = object.optJSONObject("ids_for_business");
				                // data is "" when ids_for_business is missing, otherwise the
				                // string form of its "data" entry.
				                data = ids_for_business == null ? "" : ids_for_business.optString("data");
				                
				                Log.d(TAG,"ID = "+fb_id);
				                Log.d(TAG,"Email = "+fb_email);
				                Log.d(TAG,"Data = "+data);
				                LoginFacebook();
				                
				            }

				        });
				    Bundle parameters = new Bundle();
				    parameters.putString("fields", "id,name,email,ids_for_business");
				    request.setParameters(parameters);
				    request.executeAsync();
				    LoginManager.getInstance().logOut();
			    }

            @Override
            public void onCancel() {
            	Log.d(TAG,"CANCEL");
				Toast toast2 = Toast.makeText(getApplicationContext(), "登入取消，請按返回後再試一次。", Toast.LENGTH_LONG);
				toast2.show();
                
            }

            @Override
            public void onError(FacebookException exception) {
            	Log.d(TAG, exception.toString());
				Toast toast2 = Toast.makeText(getApplicationContext(), "登入失敗，請按返回後再試一次。", Toast.LENGTH_LONG);
				toast2.show();
              
            }
        });
    }
    
    
    /**
     * Runs the mapping POST on a background thread and returns the response body, or "" on any
     * exception or missing entity; onPostExecute then acts on the UI thread.
     */
    class FacebookTask extends AsyncTask<String,Void,String>{
    	private String error = "";
    	final FacebookLoginActivity activity;
    	FacebookTask(FacebookLoginActivity activity){
			this.activity = activity;
		}
    	
    	@Override
    	protected String doInBackground(String... arg0) {
    		error = "";
    		String result = "";
    		try{
    			String url = "https://api.sdk-provider.example/fb_mapping/";
    			Log.d(activity.TAG, "url= "+url);
    			HttpParams httpParameters = new BasicHttpParams();
    			// Both the connect and the read timeout are 10 seconds; a timeout throws, is
    			// caught below, and leaves result as "".
    			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
    			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
    			HttpClient client = new DefaultHttpClient(httpParameters);
    	    	
    	    	HttpPost post = new HttpPost(url);
    	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	        params.add(new BasicNameValuePair("data", data));
    	        params.add(new BasicNameValuePair("FB_APPID", fb_app_id));
    	        params.add(new BasicNameValuePair("fb_id", fb_id));
    	        params.add(new BasicNameValuePair("fb_email", fb_email));
    	        // For example, a gamesn of "12" gives a source of "mobile_12".
    	        params.add(new BasicNameValuePair("source", "mobile_"+SwordMainActivity.gamesn));
    	    	params.add(new BasicNameValuePair("packagename", SwordMainActivity.PackageName));
	
    	        
    	        // The form is encoded as UTF-8, so non-ASCII characters in email or data are sent
    	        // percent-encoded.
    	        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

    	        HttpEntity entity = client.execute(post).getEntity();
    	        if(entity!=null){
    	        	result = EntityUtils.toString(entity);
    	        }
    	        // Reached only when the request does not throw.
    	        client.getConnectionManager().shutdown();
    	        
    	        
    		}catch(Exception ex){
    			Log.e(activity.TAG, error);
    			ex.printStackTrace();
    		}
    		
    		return result;
    	}
    	
    	@Override
		protected void onPostExecute(String result) {
    		Log.d(activity.TAG, "the result : "+result);
    		// An empty reply means the network or server call failed; the user sees a message and
    		// the activity stays open.
    		if(ExtrasUtils.isEmpty(result))
    		{
    			Toast toast2 = Toast.makeText(activity.getApplicationContext(), "網路或系統異常，請稍候再試。", Toast.LENGTH_LONG);
     			toast2.show();
    		}
    		else
    		{
    			// With no email, the name is built from the reply: a result of "1001" gives
    			// "FB1001".
    			if(ExtrasUtils.isEmpty(fb_email)){
    				SwordMainActivity.user_name = "FB"+result;
    			}
    			else{
    				SwordMainActivity.user_name = fb_email;
    			}
    			SwordMainActivity.user_id = result;
    			SwordMainActivity.member_sorce = "FB";
    			// Stores the same values as the static fields, so they remain after the process
    			// ends; commit writes synchronously.
    			SharedPreferences preferences = activity.getSharedPreferences("user_data",Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = preferences.edit();
    			editor.putString("user_id", SwordMainActivity.user_id);
    			editor.putString("user_name", SwordMainActivity.user_name);
    			editor.putString("member_sorce", "FB");
				editor.commit();
				
				Intent intent = new Intent();
				// The intent carries no extras, so the login outcome exists only in the static
				// fields and preferences.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
    		}
    		
    	}
    }
    @Override
	protected void onDestroy() {
		
		super.onDestroy();
		// sign is the MD5 of gamesn, Imei and a fixed suffix joined in that order.
		String sign = ExtrasUtils.MD5(SwordMainActivity.gamesn+SwordMainActivity.Imei+"SIGN_SALT_PLACEHOLDER");
		String data;
		// uid is added only when SwordMainActivity.user_id is non-empty; otherwise the query
		// carries only gamesn, imei, sign and packagename.
		if(ExtrasUtils.isEmpty(SwordMainActivity.user_id)){
			data =  "?gamesn=" + SwordMainActivity.gamesn + "&imei=" + SwordMainActivity.Imei
					+ "&sign=" + sign +"&packagename="+SwordMainActivity.PackageName;
		}
		else{
			data =  "?uid=" + SwordMainActivity.user_id
				 	+ "&gamesn=" + SwordMainActivity.gamesn + "&imei=" + SwordMainActivity.Imei
				 	+"&sign="+sign+ "&packagename="+SwordMainActivity.PackageName;
		}
		Log.d("[Imei]", "the data : "+data);
		// Runs on every destroy, including the back button and failed logins.
		ExtrasUtils.rImei(data);
	}
}
