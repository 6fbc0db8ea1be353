/*
 * Turns numbered results posted to an Android Handler into broadcasts inside the app: each
 * recognised msg.what value selects one fixed action string, and the Message's Bundle is attached
 * unchanged under the "data" extra. Whatever posts Messages here and whatever receivers listen for
 * these actions share only two contracts, the integer code and the action string, so both sides
 * must change together. The Context given at construction is kept for the handler's lifetime and
 * is used on every recognised message to scope and send the broadcast. Messages run one at a time
 * on the Looper the handler is bound to, in the order they were queued.
 */
package com.pridenor.newapp.Service.AccessService.BSAccessService;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Holds no state besides the Context, so one instance can relay any number of messages, and
 * nothing carries over from one message to the next.
 */
public class BSAccessHandler extends Handler {
	/**
	 * Used both to read the package name that scopes each broadcast and to send it; a null Context
	 * would throw on the first recognised message, while unrecognised codes never touch it.
	 */
	private Context context;
	/**
	 * Binds to the Looper of the thread that calls this constructor, so that thread must already
	 * have one (the main thread does); otherwise the Handler constructor throws a
	 * RuntimeException.
	 */
	public BSAccessHandler(Context context) {
		this.context = context;
	}
	/**
	 * Lets the caller choose the thread: handleMessage then runs on whichever thread drives the
	 * given looper, and the broadcasts are sent from that thread.
	 */
	public BSAccessHandler(Context context, Looper looper){
		super(looper);
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// The base Handler implementation does nothing, so this call does not affect routing; the
		// switch alone decides what is sent.
		super.handleMessage(msg);
		// Forwards each service result as a broadcast, carrying the message data under "data"
		switch (msg.what) {
			// Every case follows the same steps: new Intent, fixed action, delivery limited to
			// this app's package, then msg.getData() under "data". Message.getData() creates an
			// empty Bundle when the sender set none, so receivers always find a non-null Bundle,
			// possibly empty. For example, a Message with what 1500 and no data becomes a
			// broadcast with action service.countdown.broadcast carrying an empty Bundle.
			case 1500:
				Intent broadCastIntentToStartControl = new Intent();
				broadCastIntentToStartControl.setAction("service.countdown.broadcast");
				// Limiting the Intent to the Context's own package means only receivers inside
				// this app get the broadcast; without this line any package with a matching filter
				// could receive the data Bundle.
				broadCastIntentToStartControl.setPackage(context.getPackageName());
				// Only the Bundle crosses over: the Message's arg1, arg2 and obj are never copied
				// into the Intent, so a sender that puts its result there delivers nothing to
				// receivers.
				broadCastIntentToStartControl.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToStartControl);
				break;
			// Differs from case 1500 only by the finished segment in its action, so listeners for
			// the countdown and for its end register separately.
			case 1511:
				Intent broadCastIntentToVideoCountdown = new Intent();
				broadCastIntentToVideoCountdown.setAction("service.countdown.finished.broadcast");
				broadCastIntentToVideoCountdown.setPackage(context.getPackageName());
				broadCastIntentToVideoCountdown.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToVideoCountdown);
				break;
			// This action is written as a slash path rather than in the dotted style of the
			// others, and a receiver must register this exact string, spelling included, to match.
			case 2510://get data from safety board
				Intent broadCastIntentSafetyBoard = new Intent();
				broadCastIntentSafetyBoard.setAction("/service-safe/saftyBoard/stat");
				broadCastIntentSafetyBoard.setPackage(context.getPackageName());
				broadCastIntentSafetyBoard.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentSafetyBoard);
				break;
			// Sends the same action as case 3507, so a receiver registered for it gets both and
			// cannot tell from the action which code produced the broadcast; only the Bundle
			// contents could tell them apart.
			case 3510://get upload filelist list
				Intent broadCastIntentToUploadAll = new Intent();
				broadCastIntentToUploadAll.setAction("service.file.upload.single.file.broadcast");
				broadCastIntentToUploadAll.setPackage(context.getPackageName());
				broadCastIntentToUploadAll.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToUploadAll);
				break;
			// A code added anywhere in this switch also needs a sender that posts it and a
			// receiver that registers its action; the handler cannot check that either side
			// exists.
			case 3509:
				Intent broadCastIntentToStartFun = new Intent();
				broadCastIntentToStartFun.setAction("service.command.start.fun.broadcast");
				broadCastIntentToStartFun.setPackage(context.getPackageName());
				broadCastIntentToStartFun.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToStartFun);
				break;
			// The action matches the trailing comment exactly; the codes 2500 to 2503 differ by
			// one, but each maps to its own action, so neighbouring numbers are not
			// interchangeable.
			case 2500://service.get.verification.broadcast
				Intent broadCastIntentTo = new Intent();
				broadCastIntentTo.setAction("service.get.verification.broadcast");
				broadCastIntentTo.setPackage(context.getPackageName());
				broadCastIntentTo.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentTo);
				break;
			case 2501://service.vehicles.broadcast
				Intent broadCastIntentToVehicles = new Intent();
				broadCastIntentToVehicles.setAction("service.vehicles.broadcast");
				broadCastIntentToVehicles.setPackage(context.getPackageName());
				broadCastIntentToVehicles.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToVehicles);
				break;
			case 2502://service.vehicles.onlinerate.broadcast
				Intent broadCastIntentToOnline = new Intent();
				broadCastIntentToOnline.setAction("service.vehicles.onlinerate.broadcast");
				broadCastIntentToOnline.setPackage(context.getPackageName());
				broadCastIntentToOnline.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToOnline);
				break;
			case 2503://service.companys.broadcast
				Intent broadCastIntentToCompanys = new Intent();
				broadCastIntentToCompanys.setAction("service.companys.broadcast");
				broadCastIntentToCompanys.setPackage(context.getPackageName());
				broadCastIntentToCompanys.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToCompanys);
				break;


			// Case order carries no meaning: Java matches the exact int value, so a new code can
			// go anywhere in the list, but a duplicate case label would not compile.
			case 2514:
				Intent broadCastIntentToSearchVehicles_getSearch = new Intent();
				broadCastIntentToSearchVehicles_getSearch.setAction("service.vehicles.by.search.broadcast");
				broadCastIntentToSearchVehicles_getSearch.setPackage(context.getPackageName());
				broadCastIntentToSearchVehicles_getSearch.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToSearchVehicles_getSearch);
				break;
			// The action carries no record of which request this answers beyond the code it was
			// mapped from; receivers learn anything further only from the Bundle.
			case 2515:
				Intent broadCastIntentToSearchVehicles_getChannelByCatch = new Intent();
				broadCastIntentToSearchVehicles_getChannelByCatch.setAction("service.vehicle.device.by.catch.broadcast");
				broadCastIntentToSearchVehicles_getChannelByCatch.setPackage(context.getPackageName());
				broadCastIntentToSearchVehicles_getChannelByCatch.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToSearchVehicles_getChannelByCatch);
				break;
			case 2516:
				Intent broadCastIntentToGetSnap = new Intent();
				broadCastIntentToGetSnap.setAction("service.command.get.snap.broadcast");
				broadCastIntentToGetSnap.setPackage(context.getPackageName());
				broadCastIntentToGetSnap.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToGetSnap);
				break;
			case 2513:
				Intent broadCastIntentToDrivers = new Intent();
				broadCastIntentToDrivers.setAction("service.drivers.vehicles.broadcast");
				broadCastIntentToDrivers.setPackage(context.getPackageName());
				broadCastIntentToDrivers.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToDrivers);
				break;
			// The variable name mentions video, but the action sent is
			// service.command.start.snap.broadcast; receivers match on the action string, never on
			// local names.
			case 3505:
				Intent broadCastIntentToServerVideo = new Intent();
				broadCastIntentToServerVideo.setAction("service.command.start.snap.broadcast");
				broadCastIntentToServerVideo.setPackage(context.getPackageName());
				broadCastIntentToServerVideo.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToServerVideo);
				break;
			// Only the action differs from the case above; both belong to the command prefix, so a
			// receiver for one does not match the other.
			case 3506:
				Intent broadCastIntentToCommandVideo = new Intent();
				broadCastIntentToCommandVideo.setAction("service.command.start.alilive.broadcast");
				broadCastIntentToCommandVideo.setPackage(context.getPackageName());
				broadCastIntentToCommandVideo.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToCommandVideo);
				break;
			// Shares its action with 3510, as noted there; changing this string alone would split
			// the two codes apart for every receiver.
			case 3507:
				Intent broadCastIntentToSingleUpload = new Intent();
				broadCastIntentToSingleUpload.setAction("service.file.upload.single.file.broadcast");
				broadCastIntentToSingleUpload.setPackage(context.getPackageName());
				broadCastIntentToSingleUpload.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToSingleUpload);
				break;

			// Codes from here on have six digits, but the switch treats them the same way; any int
			// that equals a case label is routed.
			case 112500:
				Intent broadCastIntentToEvidenceChainNew = new Intent();
				broadCastIntentToEvidenceChainNew.setAction("service.safetyboard.evidence.chain.new.broadcast");
				broadCastIntentToEvidenceChainNew.setPackage(context.getPackageName());
				broadCastIntentToEvidenceChainNew.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToEvidenceChainNew);
				break;
			case 112501:
				Intent broadCastIntentToSafetyBoardVideoCallBack = new Intent();
				broadCastIntentToSafetyBoardVideoCallBack.setAction("service.safetyboard.videocallback.broadcast");
				broadCastIntentToSafetyBoardVideoCallBack.setPackage(context.getPackageName());
				broadCastIntentToSafetyBoardVideoCallBack.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToSafetyBoardVideoCallBack);
				break;

			// Each code from 113500 to 113511 has its own action, none shared with another case,
			// so a receiver for one of them never sees results of a neighbouring code.
			case 113501:
				Intent broadCastIntentToDriversAdd = new Intent();
				broadCastIntentToDriversAdd.setAction("service.drivers.add.broadcast");
				broadCastIntentToDriversAdd.setPackage(context.getPackageName());
				broadCastIntentToDriversAdd.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToDriversAdd);
				break;
			case 113502:
				Intent broadCastIntentToSendCaptcha = new Intent();
				broadCastIntentToSendCaptcha.setAction("service.captcha.send.broadcast");
				broadCastIntentToSendCaptcha.setPackage(context.getPackageName());
				broadCastIntentToSendCaptcha.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToSendCaptcha);
				break;
			case 113503:
				Intent broadCastIntentToCheckCaptcha = new Intent();
				broadCastIntentToCheckCaptcha.setAction("service.captcha.check.broadcast");
				broadCastIntentToCheckCaptcha.setPackage(context.getPackageName());
				broadCastIntentToCheckCaptcha.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToCheckCaptcha);
				break;
			case 113504:
				Intent broadCastIntentToSpecialAdd = new Intent();
				broadCastIntentToSpecialAdd.setAction("service.special.attention.add.broadcast");
				broadCastIntentToSpecialAdd.setPackage(context.getPackageName());
				broadCastIntentToSpecialAdd.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToSpecialAdd);
				break;
			case 113505:
				Intent broadCastIntentToSpecialDelete = new Intent();
				broadCastIntentToSpecialDelete.setAction("service.special.attention.delete.broadcast");
				broadCastIntentToSpecialDelete.setPackage(context.getPackageName());
				broadCastIntentToSpecialDelete.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToSpecialDelete);
				break;
			case 113506:
				Intent broadCastIntentToSpecialDeleteByVeh = new Intent();
				// The action string spells vehiidno exactly as shown, and receivers must match it
				// character for character.
				broadCastIntentToSpecialDeleteByVeh.setAction("service.special.attention.delete.by.vehiidno.broadcast");
				broadCastIntentToSpecialDeleteByVeh.setPackage(context.getPackageName());
				broadCastIntentToSpecialDeleteByVeh.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToSpecialDeleteByVeh);
				break;
			case 113507:
				Intent broadCastIntentToUserappInfo = new Intent();
				broadCastIntentToUserappInfo.setAction("service.user.app.info.broadcast");
				broadCastIntentToUserappInfo.setPackage(context.getPackageName());
				broadCastIntentToUserappInfo.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToUserappInfo);
				break;
			case 113508:
				Intent broadCastIntentToDriversUpdate = new Intent();
				broadCastIntentToDriversUpdate.setAction("service.drivers.update.broadcast");
				broadCastIntentToDriversUpdate.setPackage(context.getPackageName());
				broadCastIntentToDriversUpdate.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToDriversUpdate);
				break;
			case 113509:
				Intent broadCastIntentToDriversDelete = new Intent();
				broadCastIntentToDriversDelete.setAction("service.drivers.delete.broadcast");
				broadCastIntentToDriversDelete.setPackage(context.getPackageName());
				broadCastIntentToDriversDelete.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToDriversDelete);
				break;

			// Reached only when what equals 113510 exactly; there is no fall-through, since every
			// case ends in break.
			case 113510:
				Intent broadCastIntentToAccidentReport = new Intent();
				broadCastIntentToAccidentReport.setAction("service.accident.report.broadcast");
				broadCastIntentToAccidentReport.setPackage(context.getPackageName());
				broadCastIntentToAccidentReport.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToAccidentReport);
				break;
			case 113511:
				Intent broadCastIntentToMainRMontainReport = new Intent();
				broadCastIntentToMainRMontainReport.setAction("service.device.mainten.report.broadcast");
				broadCastIntentToMainRMontainReport.setPackage(context.getPackageName());
				broadCastIntentToMainRMontainReport.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToMainRMontainReport);
				break;

			// Written after 113511 although it is the lowest code of its run; position in the
			// switch does not affect which case runs.
			case 113500:
				Intent broadCastIntentToUploadFileNew = new Intent();
				broadCastIntentToUploadFileNew.setAction("service.file.upload.file.new.broadcast");
				broadCastIntentToUploadFileNew.setPackage(context.getPackageName());
				broadCastIntentToUploadFileNew.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToUploadFileNew);
				break;
			// No case exists for 112502, 112520 or 112521, so Messages with those values reach the
			// default branch and send no broadcast.
			case 112503:
				Intent broadCastIntentToFixedLossFile = new Intent();
				broadCastIntentToFixedLossFile.setAction("service.fixed.loss.broadcast");
				broadCastIntentToFixedLossFile.setPackage(context.getPackageName());
				broadCastIntentToFixedLossFile.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToFixedLossFile);
				break;
			case 112504:
				Intent broadCastIntentToCarAndDriverPage = new Intent();
				broadCastIntentToCarAndDriverPage.setAction("service.vehicle.and.driver.page.broadcast");
				broadCastIntentToCarAndDriverPage.setPackage(context.getPackageName());
				broadCastIntentToCarAndDriverPage.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToCarAndDriverPage);
				break;
			case 112505:
				Intent broadCastIntentToGetSpecialList = new Intent();
				broadCastIntentToGetSpecialList.setAction("service.special.attention.list.broadcast");
				broadCastIntentToGetSpecialList.setPackage(context.getPackageName());
				broadCastIntentToGetSpecialList.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToGetSpecialList);
				break;
			case 112506:
				Intent broadCastIntentToSpecialExist = new Intent();
				broadCastIntentToSpecialExist.setAction("service.special.attention.exist.broadcast");
				broadCastIntentToSpecialExist.setPackage(context.getPackageName());
				broadCastIntentToSpecialExist.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToSpecialExist);
				break;
			case 112507:
				Intent broadCastIntentToBroadCastNotice = new Intent();
				broadCastIntentToBroadCastNotice.setAction("service.bullentin.notice.broadcast");
				broadCastIntentToBroadCastNotice.setPackage(context.getPackageName());
				broadCastIntentToBroadCastNotice.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToBroadCastNotice);
				break;
			case 112508:
				Intent broadCastIntentToReportNotice = new Intent();
				broadCastIntentToReportNotice.setAction("service.report.notice.broadcast");
				broadCastIntentToReportNotice.setPackage(context.getPackageName());
				broadCastIntentToReportNotice.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToReportNotice);
				break;
			case 112509:
				Intent broadCastIntentToRiskPage = new Intent();
				broadCastIntentToRiskPage.setAction("service.risk.notice.broadcast");
				broadCastIntentToRiskPage.setPackage(context.getPackageName());
				broadCastIntentToRiskPage.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToRiskPage);
				break;
			// The variable name points to risk data, but the action sent is
			// service.report.detail.broadcast, which is what receivers see.
			case 112510:
				Intent broadCastIntentToRiskStatic = new Intent();
				broadCastIntentToRiskStatic.setAction("service.report.detail.broadcast");
				broadCastIntentToRiskStatic.setPackage(context.getPackageName());
				broadCastIntentToRiskStatic.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToRiskStatic);
				break;
			case 112511:
				Intent broadCastIntentToLatestVersion = new Intent();
				broadCastIntentToLatestVersion.setAction("service.version.latest.broadcast");
				broadCastIntentToLatestVersion.setPackage(context.getPackageName());
				broadCastIntentToLatestVersion.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToLatestVersion);
				break;
			case 112512:
				Intent broadCastIntentToVmByOL = new Intent();
				broadCastIntentToVmByOL.setAction("service.vehicles.online.minutes.broadcast");
				broadCastIntentToVmByOL.setPackage(context.getPackageName());
				broadCastIntentToVmByOL.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToVmByOL);
				break;
			case 112513:
				Intent broadCastIntentToCompanyById = new Intent();
				broadCastIntentToCompanyById.setAction("service.companys.by.id.broadcast");
				broadCastIntentToCompanyById.setPackage(context.getPackageName());
				broadCastIntentToCompanyById.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToCompanyById);
				break;
			case 112514:
				Intent broadCastIntentToPublicDetail = new Intent();
				broadCastIntentToPublicDetail.setAction("service.publish.detail.broadcast");
				broadCastIntentToPublicDetail.setPackage(context.getPackageName());
				broadCastIntentToPublicDetail.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToPublicDetail);
				break;
			case 112515:
				Intent broadCastIntentTopAccidentPage = new Intent();
				broadCastIntentTopAccidentPage.setAction("service.accident.page.broadcast");
				broadCastIntentTopAccidentPage.setPackage(context.getPackageName());
				broadCastIntentTopAccidentPage.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentTopAccidentPage);
				break;
			case 112516:
				Intent broadCastIntentTopTrailListLastTravel = new Intent();
				broadCastIntentTopTrailListLastTravel.setAction("service.trail.list.last.travel.broadcast");
				broadCastIntentTopTrailListLastTravel.setPackage(context.getPackageName());
				broadCastIntentTopTrailListLastTravel.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentTopTrailListLastTravel);
				break;
			// Differs from 112516 only by the 2 segment in its action; receivers for one do not
			// get the other, because intent filters compare actions exactly.
			case 112517:
				Intent broadCastIntentTopTrailListLastTravel2 = new Intent();
				broadCastIntentTopTrailListLastTravel2.setAction("service.trail.list.last.travel.2.broadcast");
				broadCastIntentTopTrailListLastTravel2.setPackage(context.getPackageName());
				broadCastIntentTopTrailListLastTravel2.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentTopTrailListLastTravel2);
				break;
			case 112518:
				Intent broadCastIntentTopTrailListAccidentFirst = new Intent();
				broadCastIntentTopTrailListAccidentFirst.setAction("service.accident.first.broadcast");
				broadCastIntentTopTrailListAccidentFirst.setPackage(context.getPackageName());
				broadCastIntentTopTrailListAccidentFirst.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentTopTrailListAccidentFirst);
				break;

			case 112519:
				Intent broadCastIntentToGetCommonBillNotice = new Intent();
				broadCastIntentToGetCommonBillNotice.setAction("service.common.notice.broadcast");
				broadCastIntentToGetCommonBillNotice.setPackage(context.getPackageName());
				broadCastIntentToGetCommonBillNotice.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToGetCommonBillNotice);
				break;
			case 112522:///service-app/gps/outer
				Intent broadCastIntentToReportGpsOutPower = new Intent();
				broadCastIntentToReportGpsOutPower.setAction("service.gps.outer.broadcast");
				broadCastIntentToReportGpsOutPower.setPackage(context.getPackageName());
				broadCastIntentToReportGpsOutPower.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToReportGpsOutPower);
				break;
			// Its action ends like the one for 112517 but begins with service.gps.app, so the two
			// are separate actions despite their similar names.
			case 112523:///service-app/gps/app/lastTravel2
				Intent broadCastIntentToAppLastTravel2 = new Intent();
				broadCastIntentToAppLastTravel2.setAction("service.gps.app.last.travel.2.broadcast");
				broadCastIntentToAppLastTravel2.setPackage(context.getPackageName());
				broadCastIntentToAppLastTravel2.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToAppLastTravel2);
				break;
			case 112524:
				Intent broadCastIntentToGetUserViewUser = new Intent();
				broadCastIntentToGetUserViewUser.setAction("service.user.view.user.broadcast");
				broadCastIntentToGetUserViewUser.setPackage(context.getPackageName());
				broadCastIntentToGetUserViewUser.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToGetUserViewUser);
				break;
			// The action contains utl, not url; receivers must use this exact spelling, since
			// intent filters compare action strings character for character.
			case 112525:
				Intent broadCastIntentToGetHttpUrlbyDocumentID = new Intent();
				broadCastIntentToGetHttpUrlbyDocumentID.setAction("service.get.http.utl.by.document.id.broadcast");
				broadCastIntentToGetHttpUrlbyDocumentID.setPackage(context.getPackageName());
				broadCastIntentToGetHttpUrlbyDocumentID.putExtra("data",msg.getData());
				context.sendBroadcast(broadCastIntentToGetHttpUrlbyDocumentID);
				break;
			// Any other msg.what, including values from unrelated senders, is dropped without
			// logging or a broadcast, and the Message is not handed on anywhere else.
			default:
				break;
		}
	}
}
