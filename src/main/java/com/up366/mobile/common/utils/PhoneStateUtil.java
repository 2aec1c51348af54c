/*
 * Listens to the phone's call state once per process through a static TelephonyManager. It logs
 * each transition and posts a PhoneState event on the event bus for every state change.
 */
package com.up366.mobile.common.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.common.event.PhoneState;

public class PhoneStateUtil {
    private static TelephonyManager tm = null;



    /*
     * 注册电话状态监听
     */
    public static void register(Context context){
        // The null check makes repeat calls do nothing: later calls, even with another context,
        // add no second listener.
        if(tm==null){
            tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    // Only the log line depends on the state; the event after the switch is posted
                    // for every value, including states not listed here.
                    switch(state){
                        case TelephonyManager.CALL_STATE_IDLE:
                            Logger.debug( "挂断");
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            Logger.debug( "响铃:来电号码" + incomingNumber);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            Logger.debug( "接听");
                            break;
                        default:
                            break;
                    }
                    //全局事件通知：电话状态改变
                    EventBusUtilsUp.post(new PhoneState(state));
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

}
