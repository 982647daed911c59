package obsf;

import android.content.Context;
import android.content.Intent;

/**
 * Opens what a push points at: the app, with the push's extras.
 */
public final class ft {

    private ft() {
    }

    public static void a(Context context, Intent push) {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            if (push.getExtras() != null) {
                open.putExtras(push.getExtras());
            }
            context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
