/*
 * Runs when Firebase issues a new registration token: logs it, stores it in SystemController's
 * devicetoken field, then calls saveDevicetoken and sendDevicetoken in that order.
 */
package jp.co.selronix.compassapp.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import jp.co.selronix.compassapp.common.SystemController;

import timber.log.Timber;

public class MyInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Timber.d("new token 2 >> " + token);
        SystemController sys = SystemController.getInstance();
        sys.devicetoken = token;
        sys.saveDevicetoken();
        sys.sendDevicetoken();
    }
}
