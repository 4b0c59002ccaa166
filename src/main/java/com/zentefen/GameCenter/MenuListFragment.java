package com.zentefen.GameCenter;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentefen.GameCenter.lazyloading.ImageLoader;

public class MenuListFragment extends AbstractGameCenterFragment implements RadioGroup.OnCheckedChangeListener {

	private static final String GAMECENTER_EULA_URL = "game_center/game_center_note/game_center_note.php?bundleID=%s&client_ver=%s&os=iOS&device=iOS&lang=%s";
	private static final String GAMECENTER_PRIZE_URL = "mobile/award_list.php?bundleID=%s&client_ver=%s&PSKEY=%s&dev=%s&os=iOS%s&lang=%s";
	private static final String GAMECENTER_MOREGAMES_URL = "mobile/more_game.php?device=android&bundleID=%s&lang=%s";
	private static final String GAMECENTER_URL_HOST = "https://www.portal.example/";
	private static final String GAMECENTER_TAI_URL_HOST = "https://th.portal.example/";
	private RadioGroup mActionListRadioGroup;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.zentefen_gamecenter_slider_menu_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		mActionListRadioGroup = (RadioGroup) getView().findViewById(R.id.zentefen_gamecenter_slider_menu_radiogroup);
		mActionListRadioGroup.setOnCheckedChangeListener(this);
	}
	
	public void setupUserInfo(String photoUrl, String username) {
	    if(isAdded()){
        	ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
        	imageLoader.DisplayImage(getActivity(), photoUrl, (ImageView)getView().findViewById(R.id.zentefen_gamecenter_slider_menu_player_imageview));
        	((TextView) getView().findViewById(R.id.zentefen_gamecenter_slider_menu_player_nickname_textview)).setText(username);
	    }
	}
	
	public RadioGroup readRadioGroup() {
	    return mActionListRadioGroup;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	public void setPage(int page) {
        GameCenterActivity gcsa = (GameCenterActivity)getActivity();
		gcsa.setPage(page);
		
		if(page == 0) {
			mActionListRadioGroup.check(R.id.zentefen_gamecenter_slider_menu_friend);
		} else if(page == 1) {
			mActionListRadioGroup.check(R.id.zentefen_gamecenter_slider_menu_moregames);
		} else if(page == 2) {
			mActionListRadioGroup.check(R.id.zentefen_gamecenter_slider_menu_prize);
		} else if(page == 6) {
			mActionListRadioGroup.check(R.id.zentefen_gamecenter_slider_menu_eula);
		} else if(page == 7) {
			mActionListRadioGroup.check(R.id.zentefen_gamecenter_slider_menu_notice);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String locale = GameCenterActivity.mRegionCode;
		
		if(checkedId == R.id.zentefen_gamecenter_slider_menu_friend){
			GameCenterActivity gcsa = (GameCenterActivity)getActivity();
			gcsa.setPage(0);
			onFriendListMenuClicked();
		}else if(checkedId == R.id.zentefen_gamecenter_slider_menu_prize){
			GameCenterActivity gcsa = (GameCenterActivity)getActivity();
			gcsa.setPage(2);
			WebViewFragment newContent = new WebViewFragment();
			String urlString = String.format((GameCenterActivity.IS_TAI ? GAMECENTER_TAI_URL_HOST : GAMECENTER_URL_HOST) + GAMECENTER_PRIZE_URL, GameCenterActivity.mPackageName, GameCenterActivity.mClientVersion, GameCenterActivity.mPSKey, "","",locale);
			GameCenterActivity.Log(4, "GameCenterSlideActivity", urlString);
			newContent.setUrl(urlString);
			replaceFragment(newContent, false, getString(R.string.gamecenter_friendlist_prizes));
		}else if(checkedId == R.id.zentefen_gamecenter_slider_menu_moregames){
			GameCenterActivity gcsa = (GameCenterActivity)getActivity();
			gcsa.setPage(1);
			WebViewFragment newContent = new WebViewFragment();
			String urlString = String.format((GameCenterActivity.IS_TAI ? GAMECENTER_TAI_URL_HOST : GAMECENTER_URL_HOST) + GAMECENTER_MOREGAMES_URL, GameCenterActivity.mPackageName,locale);
			GameCenterActivity.Log(4, "GameCenterSlideActivity", urlString);
			newContent.setUrl(urlString);
			replaceFragment(newContent, false, getString(R.string.gamecenter_friendlist_moregames));
		}else if(checkedId == R.id.zentefen_gamecenter_slider_menu_eula){
			((GameCenterActivity)getActivity()).setPage(6);
			
			String urlString = String.format((GameCenterActivity.IS_TAI ? GAMECENTER_TAI_URL_HOST : 
				GAMECENTER_URL_HOST) + GAMECENTER_EULA_URL, GameCenterActivity.mPackageName, GameCenterActivity.mClientVersion, locale);
			GameCenterActivity.Log(4, "GameCenterSlideActivity",urlString);
			
			WebViewFragment newContent = new WebViewFragment();
			newContent.setUrl(urlString);
			replaceFragment(newContent, false, getString(R.string.gamecenter_friendlist_EULA));
		}else if(checkedId == R.id.zentefen_gamecenter_slider_menu_notice){
			((GameCenterActivity)getActivity()).setPage(7);
		}
	}
}
