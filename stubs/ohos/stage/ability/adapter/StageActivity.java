package ohos.stage.ability.adapter;

import android.app.Activity;

/**
 * Stand-in for the ArkUI-X host activity: a plain Activity. The front end it would host is played
 * by whoever drives the bridge (see BridgePlugin).
 */
public class StageActivity extends Activity {

    private String instanceName;

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
}
