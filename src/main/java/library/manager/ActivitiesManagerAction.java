/*
 * Singleton that sends an in-app broadcast whose action is this class's name. The receiver
 * compares against the same class name, so renaming or moving the class changes both ends
 * together.
 */
package library.manager;

import android.content.Context;
import android.content.Intent;

/**
 * 关闭应用里所有页面：发出以本类类名为 action 的应用内广播，每个 BaseAppActivity 都注册了
 * ActivitiesManagerBroadcastReceiver，收到后结束自己。广播的收发两端都要求 PERMISSION，它是清单里声明的
 * signature 级权限，别的应用既收不到也发不进来。
 */
public class ActivitiesManagerAction {
    public static final String PERMISSION = "com.peltebex.halorenrenyan.permission.FINISH_ALL";
    private static final ActivitiesManagerAction INSTANCE = new ActivitiesManagerAction();

    private ActivitiesManagerAction() {
    }

    public static ActivitiesManagerAction getInstance() {
        return INSTANCE;
    }

    public void finishAll(Context context) {
        Intent intent = new Intent(ActivitiesManagerAction.class.getName());
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, PERMISSION);
    }
}
