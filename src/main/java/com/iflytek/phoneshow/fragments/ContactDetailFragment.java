/*
 * Shows one contact's name, number and downloaded caller show, and lets the user refresh that show
 * from the server, download a newer one, or dial the number. A refresh sends a batch netcard
 * request for this single phone. onRequestResponse passes the matching reply to
 * onRefreshShowComplete, which clears the local show, reports that it is current, or calls
 * downloadShow to queue it on the bound update service. Progress then arrives as broadcasts
 * through onReceiveUpdateAction, which filters by the contact's phone and calls updateProgress.
 * showStatus records whether a refresh or a download is running, which keeps the refresh icon
 * spinning and decides whether losing the network stops the download.
 */
package com.iflytek.phoneshow.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.util.AnimationUtil;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.common.util.ringsetter.AppLabelUtil;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.dialog.CustomTipDialog;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.display.model.Contacters;
import com.iflytek.phoneshow.module.display.model.FriendStatusDao;
import com.iflytek.phoneshow.module.display.model.QBatchNetcardResult;
import com.iflytek.phoneshow.module.display.model.SmartCallFriend;
import com.iflytek.phoneshow.module.display.model.q_batch_netcard;
import com.iflytek.phoneshow.module.update.PhoneShowUpdateItem;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.phoneshow.utils.AudioInfo;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.iflytek.phresanduser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactDetailFragment extends ContactBaseFragment implements View.OnClickListener, Animation.AnimationListener, RequestCallback{
	
	/**
	 * Bundle key for the serialized Contacters; it is also reused as the result extra that returns
	 * the contact, possibly updated, to the activity.
	 */
	public  static final String CONTACT_ARGUMENT_KEY="contact_argument_key";
	
	/**
	 * Display states for updateProgress; any value other than WATTING or DOWNLOADING, such as
	 * DOWNLOAD_COMPLETE, hides the progress layout and restores the normal show.
	 */
	private static final int CONTACT_STATUS_WATTING = 1;
	private static final int CONTACT_STATUS_DOWNLOADING = 2;
	private static final int CONTACT_STATUS_DOWNLOAD_COMPLETE = 4;
	
	public  static final String EXTRA_HAS_CHANGE_RINGTONE="extra_has_change_ringtone";

	private static final int MSG_WHAT_LOAD_RINGTONE_COMPLETE = 10001;
	private static final int MSG_WHAT_UPDATE_PLAY_BTN = 10002;
	private static final int MSG_WHAT_PLAY_ERROE = 10003;

	public static final int REQUEST_CODE_SELECT_RING_ACTIVITY=1000;
	
	private static final String TAG ="ContactDetailFragment";
	
	private View backIV;
	private ThemeShowView contactTSV;
	private Contacters contacters;
	
	private TextView userNameTV;
	private TextView userNumberTV;
	private View refreshIV;
	private View defShowIV;
	private TextView inviteFriendTipTV;

	private boolean isShareClicked;
	private AudioInfo defRingtone;
	private View updateProgressLayout;
	private TextView updateProgressTV;
	private CustomTipDialog remindNetDlg;
	private boolean hasChangeSpecialRing=false;
	private SmartCallPostRequest<q_batch_netcard> batchNetcardRequest;
	private TextView phoneShowNmTv;
	
	/**
	 * REFRESH means a netcard request is in flight and keeps the refresh icon spinning;
	 * DOWNLOADING means a show was handed to the update service, so a network loss stops it.
	 */
	private static final int SHOW_STATUS_NORMAL=0;
	private static final int SHOW_STATUS_REFRESH=1;
	private static final int SHOW_STATUS_DOWNLOADING=2;
	private int showStatus=SHOW_STATUS_NORMAL;


	/**
	 * onCreate uses locTag as a prefix for mLoc, so the caller passes its own location path.
	 */
	public static ContactDetailFragment getInstance(Contacters contacters,String locTag) {
		ContactDetailFragment contactDetailFragment=new ContactDetailFragment();
		Bundle args=new Bundle();
		args.putSerializable(CONTACT_ARGUMENT_KEY, contacters);
		args.putString("tag_loc", locTag);
		contactDetailFragment.setArguments(args);
		return contactDetailFragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		// getArguments is used without a null check, so the fragment must be created through
		// getInstance.
		contacters = (Contacters) args.getSerializable(CONTACT_ARGUMENT_KEY);
		mLocN="联系人详情";
		// For example, a tag of "home" yields "home|联系人详情".
		mLoc=args.getString("tag_loc")+"|"+mLocN;
		mLocid="4003";
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View layout =inflater.inflate(R.layout.contact_detail_fragment_layout, null);
		
		updateProgressLayout= layout.findViewById(R.id.update_progress_layout);
		updateProgressTV = (TextView) updateProgressLayout.findViewById(R.id.update_progress_tv);
		
		contactTSV =(ThemeShowView)layout.findViewById(R.id.display_view);
		backIV = layout.findViewById(R.id.back_iv);
		refreshIV = layout.findViewById(R.id.refresh_show_iv);
		defShowIV = layout.findViewById(R.id.def_show_iv);
		userNameTV = (TextView)layout.findViewById(R.id.user_name_tv);
		userNumberTV = (TextView)layout.findViewById(R.id.user_number_tv);
		inviteFriendTipTV = (TextView) layout.findViewById(R.id.invite_friend_tip_tv);

		phoneShowNmTv = (TextView) layout.findViewById(R.id.phoneshow_name);
		
		backIV.setOnClickListener(this);
		refreshIV.setOnClickListener(this);
		userNumberTV.setOnClickListener(this);
		
		// This runs before the base class binds the service, so phoneShowUpdater is normally still
		// null and the stored show is displayed.
		initViewShow();
		return layout;
	}

	private void initViewShow() {
		if(contacters != null){
			showNetShow(true);

			userNameTV.setText(contacters.name);
			userNumberTV.setText(contacters.phone);
			if(contacters.smartCallFriend == null){
				// A null smartCallFriend is treated as the contact not having this app, so a hint
				// invites the user to call them.
				String msg = "对方尚未安装"+AppLabelUtil.getAppLabel(getActivity())+"\n点击上方号码呼叫TA一起来玩吧";
				inviteFriendTipTV.setText(msg);
				inviteFriendTipTV.setVisibility(View.VISIBLE);
			}else{
				inviteFriendTipTV.setVisibility(View.INVISIBLE);
			}	
		}
	}

	/**
	 * With refreshIt true, the method asks the service whether this phone is queued or downloading
	 * and shows that progress. Every other case, including no bound service, falls through to the
	 * false branch, which plays the local show or shows the default image.
	 */
	private void showNetShow(boolean refreshIt){
		if(refreshIt){
			if(phoneShowUpdater != null ){
				try {
					List<PhoneShowUpdateItem> list = phoneShowUpdater.getDownloadItems();
					int status = -1;
					long current = 0;
					long total = 1;
					// If several items match the phone, the last one wins; status stays -1 when
					// none match, which selects the default branch.
					for(PhoneShowUpdateItem item : list){
						if(item != null && item.phone != null && item.phone.equals(contacters.phone)){
							status = item.downloadStatus;
							current = item.current;
							total = item.total;
						}
					}

					// 0: waiting for download, 1: downloading
					switch (status) {
					case 0:
						updateProgress(CONTACT_STATUS_WATTING,0,0);
						break;
					case 1:
						// Service status 1 maps to the local DOWNLOADING state; contacters.status
						// is set to 3 and is returned with the contact in the result intent.
						contacters.status = 3;
						updateProgress(CONTACT_STATUS_DOWNLOADING, current , total);
						break;
					default:
						showNetShow(false);
						break;
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				showNetShow(false);
			}
		}else{
			// The show plays only if the contact has a server scid and its files exist locally;
			// otherwise the default image is shown.
			if(contacters.smartCallFriend != null && !StringUtils.isBlank(contacters.smartCallFriend.scid) 
					&& contacters.netShowBean != null && contacters.netShowBean.isLocalShowExists()){
				contactTSV.initAndPlay(0, null, contacters.netShowBean, contacters.phone, null, null);
				contactTSV.setVisibility(View.VISIBLE);
				defShowIV.setVisibility(View.GONE);
				phoneShowNmTv.setText(contacters.netShowBean.name);
			}else{
				defShowIV.setVisibility(View.VISIBLE);
				contactTSV.setVisibility(View.GONE);
			}
			refreshIV.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Always consumes the back press and finishes with a result, the same as tapping the back
	 * icon.
	 */
	public boolean onBackPressed(){
		onDetailFragmentFinish();
		return true;
	}
	
	@Override
	public void onDestroy() {
		// Tears down the show view before the base class unbinds the service and unregisters the
		// receiver.
		if(contactTSV != null){
			contactTSV.onDestroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns RESULT_OK with the ringtone flag and the contact, whose netShowBean or
	 * smartCallFriend may have changed during a refresh, then finishes the host activity.
	 */
	private void onDetailFragmentFinish(){
		Intent intent=new Intent();
		intent.putExtra(EXTRA_HAS_CHANGE_RINGTONE, hasChangeSpecialRing);
		intent.putExtra(CONTACT_ARGUMENT_KEY, contacters);
		getActivity().setResult(Activity.RESULT_OK,intent);
		getActivity().finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v == backIV){
			onDetailFragmentFinish();
		}else if(v == refreshIV){
			refreshUserShow();
		}else if(v == userNumberTV){
			makeCall();
		}
	}

	/**
	 * The request is stored in batchNetcardRequest so that onRequestResponse can ignore replies to
	 * any other request; the refresh icon spins until showStatus leaves REFRESH.
	 */
	private void refreshUserShow() {
		q_batch_netcard batchNetcard =new q_batch_netcard();
		SmartCallReqParamsUtils.setCommonParams(batchNetcard, getActivity());
		List<String> phonums = new ArrayList<String>();
		phonums.add(contacters.phone);
		batchNetcard.phones = phonums;
		batchNetcardRequest = new SmartCallPostRequest<q_batch_netcard>(SIDManager.getSID(getActivity()), this, batchNetcard);
		batchNetcardRequest.startRequest(getActivity());
		
		AnimationUtil.rotateView(refreshIV, this);
		showStatus = SHOW_STATUS_REFRESH;
	}

	@Override
	public void onRequestResponse(HttpResponse2 response, int rspType) {
		try {
			if (response != null) {
				// The identity comparison with the stored request drops replies from earlier or
				// unrelated requests.
				if (batchNetcardRequest == response.getHttpRequest()) {
					// 0: success, 2: timeout, 1 and 3: failed
					if (rspType == 0) {
						onRefreshShowComplete((QBatchNetcardResult) response);
					} else if (rspType == 2) {
						// Resetting showStatus to NORMAL lets onAnimationEnd stop restarting the
						// spin.
						showStatus = SHOW_STATUS_NORMAL;
						Toast.makeText(getActivity(), R.string.network_time_out,Toast.LENGTH_SHORT).show();
					} else if (rspType == 1||rspType == 3) {
						showStatus = SHOW_STATUS_NORMAL;
						Toast.makeText(getActivity(), R.string.network_err_please_retry, Toast.LENGTH_SHORT).show();
					}
				} 
			} else if (isShareClicked) {
				isShareClicked = false;
				
			}
		} catch (Exception e) {
		}


	}
	
	/**
	 * Only the first result is used, since the request carried a single phone.
	 */
	private void onRefreshShowComplete(QBatchNetcardResult qBatchNetcardResult){
		showStatus = SHOW_STATUS_NORMAL;
		if(qBatchNetcardResult.requestSuc()){
			if(CollectionUtil.isNotEmpty(qBatchNetcardResult.data)){
				SmartCallFriend smcallFriend = qBatchNetcardResult.data.get(0);
				// A blank scid means the contact no longer has a show. The NetShowDao row is
				// deleted, and the friend's scid, version and urls are cleared and merged into
				// FriendStatusDao.
				if(StringUtils.isBlank(smcallFriend.scid)){
					String msgString = String.format(getString(R.string.no_show_tip), contacters.name);
					Toast.makeText(getActivity(), msgString,Toast.LENGTH_SHORT).show();
					contacters.netShowBean = null;
					showNetShow(false);
					//delete from db
					NetShowDao netShowDao = new NetShowDao(getActivity());
					netShowDao.delete(contacters.phone);
					FriendStatusDao friendStatusDao = FriendStatusDao.getInstance(getActivity());
					List<SmartCallFriend> smcallFriends = new ArrayList<SmartCallFriend>();
					SmartCallFriend smcallFriend2 = contacters.smartCallFriend;
					if(smcallFriend2 != null){
						smcallFriend2.scid = null;
						smcallFriend2.scversion = null;
						smcallFriend2.scurls = null;
						smcallFriends.add(smcallFriend2);
						friendStatusDao.merge(smcallFriends);
					}
				}else{
					// Example: if the server scid equals the stored bean's scid and the files
					// exist, the "latest" toast is shown; a different scid or missing files starts
					// a download.
					if(smcallFriend.scid != null && contacters.netShowBean!= null && smcallFriend.scid.equals(contacters.netShowBean.scid) && contacters.netShowBean.isLocalShowExists()){
						contacters.smartCallFriend = smcallFriend;
						Toast.makeText(getActivity(), R.string.latest_show_tip,Toast.LENGTH_SHORT).show();
						showNetShow(false);
					}else{
						contacters.smartCallFriend = smcallFriend;
						downloadShow(smcallFriend);
					}
				}
			}
		}else{
			// A failed request is treated as the contact having no show, so the local bean is
			// cleared.
			contacters.netShowBean = null;
			showNetShow(false);
			Toast.makeText(getActivity(), R.string.contact_not_set_show,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * If the service already holds manual items and is downloading, this item joins the queue
	 * unless an item for the same phone is already there, and the screen shows waiting. Otherwise
	 * a new download starts with just this item. Afterwards the TaNetShow setting is switched on,
	 * with a toast, if it was off.
	 */
	private void downloadShow(SmartCallFriend smcallFriend) {
		PhoneShowUpdateItem item = new PhoneShowUpdateItem(smcallFriend);
		item.creator = "creator_contact_detail";
		try {
			// If no service is bound, this call throws; the catch below then skips setting
			// showStatus to DOWNLOADING.
			List<PhoneShowUpdateItem> items = phoneShowUpdater.getManulDownloadItems();
			if(!CollectionUtil.isEmpty(items) && phoneShowUpdater.isDownloading()){
				boolean inDownload = false;
				for(PhoneShowUpdateItem item1 : items){
					if(item1 != null && item1.phone != null && item1.phone.equals(contacters.phone)){
						inDownload = true;
					}
				}	
				updateProgress(CONTACT_STATUS_WATTING, 0 , 100);
				if(!inDownload)phoneShowUpdater.addDownloadItem(item, true);
			}else{
				List<PhoneShowUpdateItem> downloadItems = new ArrayList<PhoneShowUpdateItem>();
				downloadItems.add(item);
				phoneShowUpdater.download("updateDownloadList", 3, 2, downloadItems);
			}
			showStatus = SHOW_STATUS_DOWNLOADING;
		} catch (Exception e) {
			ThrowableUtil.handleThrowable(e);
		}

		PhoneShowSettings settings = PhoneShowSettings.getInstance(getActivity());
		if(!settings.isTaNetShowOn()){
			Toast.makeText(getActivity(), R.string.auto_ta_net_show_on, Toast.LENGTH_SHORT).show();
			settings.setTaNetShowSwitch(true);
		}

	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Restarting the animation each time it ends makes the rotation loop for as long as the
		// refresh request is outstanding.
		if(showStatus == SHOW_STATUS_REFRESH)animation.start();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	/**
	 * The percentage is 100*current/total after clamping: a total of 0 or less becomes 1, and
	 * current is kept within 0..total. For example, current 250 and total 1000 show 25; current
	 * 1200 and total 1000 show 100.
	 */
	private void updateProgress(int stytus,long current, long total){
		if(stytus == CONTACT_STATUS_WATTING){
			updateProgressLayout.setVisibility(View.VISIBLE);
			contactTSV.setVisibility(View.INVISIBLE);
			defShowIV.setVisibility(View.INVISIBLE);
			updateProgressTV.setText(R.string.watting_update);
			refreshIV.setVisibility(View.INVISIBLE);
		}else if(stytus == CONTACT_STATUS_DOWNLOADING){
			if(total<=0){
				total = 1;
			}
			if(current>total){
				current = total;
			}else if(current < 0){
				current = 0;
			}
			updateProgressLayout.setVisibility(View.VISIBLE);
			contactTSV.setVisibility(View.INVISIBLE);
			defShowIV.setVisibility(View.INVISIBLE);
			updateProgressTV.setText(getString(R.string.update_show_tip,(100*current/total)));
			refreshIV.setVisibility(View.INVISIBLE);
		}else{
			updateProgressLayout.setVisibility(View.GONE);
			refreshIV.setVisibility(View.VISIBLE);
			showNetShow(false);
		}
	}

	@Override
	protected void onReceiveUpdateAction(Context context, Intent intent) {
		if(intent==null){
			return;
		}
		String action =intent.getAction();
		if(action==null){
			return;
		}
		// The two storage broadcasts only show warnings; the texts say updating stops when space
		// runs out, and warn when free space is under 50M.
		if("sdcard.small".equals(action)){
			Toast.makeText(getActivity(),"存储空间不足,将停止更新,请清理存储卡空间",Toast.LENGTH_SHORT).show();
		}else if("sdcard.warning".equals(action)){
			Toast.makeText(getActivity(),"存储空间不足50M,请及时清理",Toast.LENGTH_SHORT).show();
		}else if("download.start".equals(action)){
			// Each download broadcast carries the item; only items for this contact's phone affect
			// the screen.
			PhoneShowUpdateItem item =intent.getParcelableExtra("item");
			if (item != null && item.phone!= null && item.phone.equals(contacters.phone)) {
				updateProgress(CONTACT_STATUS_DOWNLOADING, item.current, item.total);
			}
		}else if("down.item.succ".equals(action)){
			PhoneShowUpdateItem item =intent.getParcelableExtra("item");
			
			// The show from the success broadcast replaces the contact's bean before
			// updateProgress redraws, so showNetShow plays the newly downloaded show.
			NetShowBean itemShow = (NetShowBean) intent.getSerializableExtra("item.showbean");
			
			if (item != null && item.phone!= null && item.phone.equals(contacters.phone)) {
				contacters.netShowBean = itemShow;
				updateProgress(CONTACT_STATUS_DOWNLOAD_COMPLETE, item.current, item.total);
				showStatus = SHOW_STATUS_NORMAL;
			}
			
		}else if("down.item.fail".equals(action)){
			PhoneShowUpdateItem item =intent.getParcelableExtra("item");
			if (item != null && item.phone!= null && item.phone.equals(contacters.phone)) {
				Toast.makeText(getActivity(), R.string.download_failed, Toast.LENGTH_SHORT).show();
				updateProgress(CONTACT_STATUS_DOWNLOAD_COMPLETE, 0, 100);
			}
		}else if("download.progress".equals(action)){
			// Progress updates are skipped while the fragment is not visible.
			if(isVisible()){
				PhoneShowUpdateItem item =intent.getParcelableExtra("item");
				if (item != null && item.phone!= null && item.phone.equals(contacters.phone) ) {
					updateProgress(CONTACT_STATUS_DOWNLOADING, item.current, item.total);
				}
			}

		}
	}
	
	private void makeCall(){
		// matches() requires the whole string to be digits: "13800138000" opens the dialer, while
		// "+86 138" or an empty number shows the wrong-number toast.
		Pattern pattern =Pattern.compile("\\d+?");
    	Matcher matcher = pattern.matcher(contacters.phone);
    	if(matcher.matches()){
    		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacters.phone)));
    	}else{
    		Toast.makeText(getActivity(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
    	}
	}

	@Override
	public void onNetworkTypeChanged(int value) {
		// Only -1 is handled; other values are ignored.
		switch (value) {
		default:
			break;
		// -1: network disconnected
		case -1:
			handNetDisConnected();
			break;
		}
	}

	private void handNetDisConnected() {
		// Acts only during a download on a visible screen. The dialog is created once and shown
		// again on later losses, the service queue is stopped and cleared, and the stored show
		// replaces the progress layout.
		if(isVisible() && showStatus == SHOW_STATUS_DOWNLOADING ){
			if (remindNetDlg == null) {
				remindNetDlg = new CustomTipDialog(getActivity(), null, getString(R.string.network_disable_for_update), "知道了",null);
				remindNetDlg.show();
			} else if (!remindNetDlg.isShowing()) {
				remindNetDlg.show();
			}
			if(phoneShowUpdater!=null){
				try {
					phoneShowUpdater.stopDownloadAndClear();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			showNetShow(false);
			updateProgressLayout.setVisibility(View.GONE);
		}
	}
	

}
