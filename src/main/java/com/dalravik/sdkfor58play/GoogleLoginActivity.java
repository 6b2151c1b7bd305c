/*
 * Runs Google Sign-In: onCreate builds a client that requests the email and immediately launches
 * the sign-in intent with RC_SIGN_IN, and onActivityResult passes matching results to
 * handleSignInResult. On success, the email is URL-encoded into a query string, and GoogleTask
 * sends it by GET to a lookup service in the background. A non-empty reply is stored as the user
 * id, with the email as the user name, in SwordMainActivity's static fields and in the "user_data"
 * preferences; the activity then finishes with RESULT_OK. After any reply, a connected client
 * clears its default account and reconnects. Each time the activity is destroyed, onDestroy passes
 * a signed query string to ExtrasUtils.rImei.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class GoogleLoginActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = "[GoogleLogin]";
    /**
     * Links the sign-in result back to this activity in onActivityResult; FragmentActivity accepts
     * only request codes that fit in 16 bits, and 9001 does.
     */
    private static final int RC_SIGN_IN = 9001;
    GoogleApiClient mGoogleApiClient;
    
    private GoogleSignInOptions gso;
  
    private ImageButton bt_back  = null;

    private TextView Txt_member = null;
    private TextView Txt_log = null;
	
    String google_email;

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
        	// On success, the email is taken from the signed-in account and later becomes the user
        	// name.
        	google_email = result.getSignInAccount().getEmail();
        	Log.d(TAG, "Email = "+google_email);

			String source = "mobile_"+SwordMainActivity.gamesn;
			String data = "?email="+Uri.encode(google_email)+"&adsn="+source+ "&packagename="+SwordMainActivity.PackageName;
        	
			// setdataString must run before execute, because doInBackground reads dataString.
			GoogleTask SignupTask = new GoogleTask(this); 
			SignupTask.setdataString(data);
			SignupTask.execute("");

        } else {
        	Toast toast2 = Toast.makeText(getApplicationContext(), "登入失敗，請按返回後再試一次。", Toast.LENGTH_LONG);
			toast2.show();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with other request codes still reach super but are otherwise ignored here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }
    
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs the failure; the user sees no message.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_login);
        
        Txt_member = (TextView) findViewById(R.id.member_txt);
        Txt_log = (TextView) findViewById(R.id.log_txt);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();
        // Sign-in starts as soon as the screen is created, with no button press.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
        
    
        //返回鈕
        bt_back = (ImageButton) findViewById(R.id.back_btn);
        bt_back.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick (View v){
    			finish();	//結束
        }});  
        
        
    }

    /**
     * Sends the GET on a background thread and returns the body, or "" on any exception or missing
     * entity; onPostExecute handles the result on the UI thread.
     */
    class GoogleTask extends AsyncTask<String,Void,String>{
    	private String dataString = "";
    	private String error = "";
    	final GoogleLoginActivity activity;
    	GoogleTask(GoogleLoginActivity activity){
			this.activity = activity;
		}
    	
    	@Override
    	protected String doInBackground(String... arg0) {
    		error = "";
    		String result = "";
    		try{
    			// dataString already begins with '?', so it is appended directly as the query.
    			String url = "https://api.sdk-provider.example/google/"+dataString;
    			Log.d(TAG, "url= "+url);
    			
    			HttpParams httpParameters = new BasicHttpParams();
    			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
    			// Both the connect and the read timeout are 10 seconds; a timeout throws, is
    			// caught below, and leaves result as "".
    			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
    			HttpClient client = new DefaultHttpClient(httpParameters);
    			HttpGet get = new HttpGet(url);
    	        
    	        HttpEntity entity = client.execute(get).getEntity();
    	        if(entity!=null){
    	        	result = EntityUtils.toString(entity);
    	        }
    	        client.getConnectionManager().shutdown();
    	        
    		}catch(Exception ex){
    			
    			Log.e(TAG, error);
    			ex.printStackTrace();
    		}
    		
    		return result;
    	}
    	
    	@Override
		protected void onPostExecute(String result) {
    		Log.d(TAG, "the result : "+result);
    		// An empty reply means the network or server call failed; the user sees a message and
    		// the activity stays open.
    		if(ExtrasUtils.isEmpty(result))
    		{
    			Toast toast2 = Toast.makeText(activity.getApplicationContext(), "網路或系統異常，請稍候再試。", Toast.LENGTH_LONG);
     			toast2.show();
    		}
    		else
    		{
    			SwordMainActivity.user_id = result;
    			// The email is stored as the user name as is, with no fallback if it is empty.
    			SwordMainActivity.user_name = google_email;
    			SwordMainActivity.member_sorce = "Google";
    			SharedPreferences preferences = activity.getSharedPreferences("user_data",Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = preferences.edit();
    			editor.putString("user_id", SwordMainActivity.user_id);
    			editor.putString("user_name", SwordMainActivity.user_name);
    			editor.putString("member_sorce", "Google");
				editor.commit();

				Intent intent = new Intent();
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
    		}
    		// Runs whether or not the lookup succeeded, so the chosen account is not kept as the
    		// client's default account.
    		if (mGoogleApiClient.isConnected()) {
    			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
    			mGoogleApiClient.disconnect();
                mGoogleApiClient.connect();
            }
    	}
    	/**
    	 * Holds the prepared query string for doInBackground.
    	 */
    	protected void setdataString(String data){
    		dataString = data;
    	}
    
    }
    @Override
	protected void onDestroy() {
		
		super.onDestroy();
		// sign is the MD5 of gamesn, Imei and a fixed suffix joined in that order.
		String sign = ExtrasUtils.MD5(SwordMainActivity.gamesn+SwordMainActivity.Imei+"SIGN_SALT_PLACEHOLDER");
		String data;
		// uid is added only when SwordMainActivity.user_id is non-empty.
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
		// Runs on every destroy, including the back button and failed sign-ins.
		ExtrasUtils.rImei(data);
	}
    
}
