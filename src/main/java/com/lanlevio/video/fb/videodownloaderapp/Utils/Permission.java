/*
 * Holds a set of runtime permissions and an action, and runs the action only once every permission
 * is granted or the OS predates runtime permissions. check either runs the action at once or asks
 * the system for the missing permissions under the stored request code. The caller's
 * permission-result callback then decides what happens. The two message methods show toasts for
 * the granted and refused outcomes, and grantedPermission also runs the action when one is set.
 */
package com.lanlevio.video.fb.videodownloaderapp.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permission {

    int requestCode;
    Runnable func;
    String[] hasThisPermission={};
    public Permission(String[] hasThisPermission,Runnable func,int requestCode) {
        this.hasThisPermission=hasThisPermission;
        this.func=func;
        this.requestCode=requestCode;
    }
    public void check(Activity  ac) {
        // Below API 23, permissions are granted at install time, so the action runs without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String permission : hasThisPermission) {
                int hasPermission = ContextCompat.checkSelfPermission(ac, permission);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permission);
                }
            }
            // Only permissions not yet granted are requested; if none are missing, the action runs
            // immediately.
            String[] comb = new String[listPermissionsNeeded.size()];
            comb = listPermissionsNeeded.toArray(comb);
            if (comb.length > 0) {
                ActivityCompat.requestPermissions(ac, comb, requestCode);
            } else {
                func.run();
            }
        }
        else{
            func.run();
        }
    }
    public void grantedPermission(Activity ac){
        if(func!=null){
            func.run();
        }
        Toast.makeText(ac, "The Application has been granted Successful.",Toast.LENGTH_SHORT).show();
    }
    public void notgrantedPermission(Activity ac){
        Toast.makeText(ac,"The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_SHORT).show();

    }

}
