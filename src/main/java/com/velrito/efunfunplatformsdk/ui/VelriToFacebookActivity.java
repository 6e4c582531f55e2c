/*
 * Reads the share content, user and server info from the launching intent, then builds a post from
 * it and passes it to the inherited publishStory as soon as the screen is created. If a session
 * opens later and no story has been published yet, the share is sent again and the screen closes.
 * A closed session also closes the screen.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.os.Bundle;
import android.util.Log;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.facebook.Session;
import com.facebook.SessionState;

public class VelriToFacebookActivity extends FacebookShareActivity{
	
	static VelriToFacebookActivity smFbActivity;
	
	/**
	 * Static, so the most recent intent's "active" value is shared by every instance of this
	 * screen.
	 */
	static String activeTypeString;
	
	private VelritoUser user;
	private VelritoServerInfo serverInfo;
	
	private String title;
	private String caption; 
	private String description;
	private String link;
	private String pictureUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user=getIntent().getParcelableExtra("userinfo");
		serverInfo=getIntent().getParcelableExtra("serverinfo");
		activeTypeString=getIntent().getStringExtra("active");
		
		title=getIntent().getStringExtra("title");
		caption=getIntent().getStringExtra("caption");
		description=getIntent().getStringExtra("description");
		link=getIntent().getStringExtra("link");
		pictureUrl=getIntent().getStringExtra("picture");
		
		shareFb();
	}
	
	private void shareFb(){
		Bundle postParams = new Bundle();
		postParams.putString("name", title);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("link", link);
		postParams.putString("picture", pictureUrl);
		
		Log.e("facebookshare", "s2222222222222");
		
		// The intent must carry a "serverinfo" extra, because its server id is read here.
		String shareRst=publishStory(postParams, user, serverInfo.getServerid(), activeTypeString);
		Log.i("facebookshare", "shareRst="+shareRst);
	}

	@Override
	protected void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		super.onSessionStateChange(session, state, exception);
		Log.e("lhr", "onSessionStateChange  not super." );
		// isPublishStory is an inherited flag. An opened session only triggers a share while it is
		// still false, and each closed state ends the screen.
		if (state.isOpened() && !isPublishStory) {
			Log.e("lhr", "open not super." );
			shareFb();
			finish();
		}
		if(state.isClosed()){
			finish();
		}
	}
	
	

}
