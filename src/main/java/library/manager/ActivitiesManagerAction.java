package library.manager;

import android.content.Context;
import android.content.Intent;

/**
 * 关闭应用里所有页面：发出以本类类名为 action 的应用内广播，每个 BaseAppActivity 都注册了
 * ActivitiesManagerBroadcastReceiver，收到后结束自己。
 */
public class ActivitiesManagerAction {
    private static final ActivitiesManagerAction INSTANCE = new ActivitiesManagerAction();

    private ActivitiesManagerAction() {
    }

    public static ActivitiesManagerAction getInstance() {
        return INSTANCE;
    }

    public void finishAll(Context context) {
        Intent intent = new Intent(ActivitiesManagerAction.class.getName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
