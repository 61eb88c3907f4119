/*
 * Requests a set of runtime permissions (storage read and write by default) and calls onComplete
 * when the game may go on. CheckPermissions requests whatever still needs asking; the activity
 * must pass its permission results to onRequestPermissionsResult. That method marks each
 * permission as asked in the "gameData" shared data, then either shows a dialog leading to the
 * app's settings page or checks again. isCanJumpDic holds a per-permission flag; setPermissions
 * sets every flag to false, which makes a permission count toward the grant checks. onComplete can
 * fire when every such permission is granted, or through checkAllPermissionsRequested once each
 * permission has been asked at least once.
 */
package com.teldaria;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionsCheck {

    /*
    * @参数 permissions 需要请求的权限
    * @参数 isCanCancel 是否可以取消，意味着对于弹出的权限授权对话框如果拒绝授权，拒绝授权后游戏还可以进入
    * @参数 juJueTip 权限被拒绝后的状体提示,可传null,会使用内置提示
    * */
    public void setPermissions(String[] permissions,Boolean isCanCancel,String juJueTip){
        // Call before CheckPermissions to replace the default list; isMainReq becomes true only
        // here, which changes how first denials are handled.
        this.permissions = permissions;
        this.isCanCancel = isCanCancel;
        this.juJueTip = juJueTip;

        isMainReq = true;
        //把所有权限的可跳转标志设为 false
        for (String permission : permissions) {
            // A false flag makes the permission count in both CheckPermissions and
            // checkAllPermissions, whatever its stored record says.
            isCanJumpDic.put(permission, false);
        }
    }
    /*
    * 最好使用弱引用
    * */
    private Activity context;
    private OnPermissionOkCallback onComplete;
    public interface OnPermissionOkCallback{
        /*
        * 权限通过回调
        * */
        void onComplete();
    }

    /**
     * onComplete may be null; every call site checks before calling it.
     */
    public PermissionsCheck(Activity context, @Nullable OnPermissionOkCallback onComplete){
        this.context = context;
        this.onComplete = onComplete;
    }

    /*
    * 判断所有权限是否都已经授权
    * */
    public void CheckPermissions(){
        List<String> notGetPes = new ArrayList<String>();
        //如果没有赋值，则会使用默认需要的权限类型
        for (int i = 0,l = permissions.length;i<l;++i){
            // An empty value means this permission has never been through
            // onRequestPermissionsResult.
            String reqPes = FileUtils.getShareData(context,"gameData",permissions[i]);

            boolean can = true;
            if(isCanJumpDic.containsKey(permissions[i])){
                can = isCanJumpDic.get(permissions[i]);
            }
            // Without setPermissions the map is empty and the flag defaults to true, so a
            // permission asked once before is not requested again even if it is still denied.
            if(reqPes.equals("") || !can){
                if(ContextCompat.checkSelfPermission(context, permissions[i])
                        != PackageManager.PERMISSION_GRANTED){

                    notGetPes.add(permissions[i]);
                }
            }
        }
        // When nothing needs requesting, onComplete runs at once without any system prompt.
        if(notGetPes.size()>0){
            String[] reqs = new String[notGetPes.size()];
            notGetPes.toArray(reqs);
            //如果未获得的权限，则进行请求
            startRequestPermission(reqs);
        }
        else {
            if(onComplete != null){
                //返回主页回调
                onComplete.onComplete();
            }
        }
    }
    /*
    *开始进行权限请求,会调用系统的那个toast对话框权限弹出框
    * */
    private void startRequestPermission(String[] reqs){
        //第三个参数为请求码，自己记住就行
        ActivityCompat.requestPermissions(context,reqs,PERMISSION_REQUEST_CODE);
    }
    /*
     * 默认需要申请的权限
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /*
    *存放是否需要进入权限设置页面的状态表
    *key 是权限名称
    * */
    private HashMap<String,Boolean> isCanJumpDic = new HashMap<>();
    /**
     * Decides whether the settings dialog can be dismissed; dismissing it goes to
     * checkAllPermissionsRequested and can let the game continue.
     */
    private Boolean isCanCancel = false;
    private String juJueTip = null;
    private boolean isMainReq = false;
    //是否从权限设置页面返回
    public boolean isJumpPermissionSetView = false;
    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    public final static int PERMISSION_REQUEST_CODE = 99;
    /*
    * 权限提示框
    * */
    private AlertDialog permissionDialog;
    /**
     * Only one dialog exists at a time: while permissionDialog is set nothing new is shown, so
     * several denied permissions in one result produce one dialog.
     */
    private void showJumpToPermissionSetDialog(String permission){
        boolean isZh = PublicDef.isZh();
        isJumpPermissionSetView = false;
        if(permissionDialog == null){
            String juJueTip = this.juJueTip;
            if(juJueTip == null)
                juJueTip = (isZh ? "由于您选择了禁止授权，导致部分功能无法正常使用，需要到设置页面手动授权。" : "Because you choose to prohibit authorization and you are not prompted, some functions will not work normally, you need to go to the settings page to manually authorize.");

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle((isZh ? "权限设置" : "Permission settings"))
                    .setMessage(juJueTip)
                    .setPositiveButton((isZh ? "前往" : "confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings, where the user can
                            // grant permissions by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            context.startActivity(intent);

                            //标记已经穿越到设置页面
                            isJumpPermissionSetView = true;
                            dialog.dismiss();
                            // Clearing the field lets a later denial show a fresh dialog.
                            permissionDialog = null;
                        }
                    });

            // The cancel button, the back key and a tap outside all go through
            // checkAllPermissionsRequested, which continues only if every permission has already
            // been asked once.
            if(isCanCancel) {
                //点击取消也会通过权限验证，如果不允许则在下次进入游戏时重新验证
                builder.setNegativeButton((isZh ? "取消" : "cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionDialog = null;

                        checkAllPermissionsRequested();
                    }
                });
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        permissionDialog = null;

                        checkAllPermissionsRequested();
                    }
                });
                permissionDialog = builder.show();
                permissionDialog.setCanceledOnTouchOutside(true);
            }
            else {
                // Without a cancel option, the settings button is the only way to close the
                // dialog.
                builder.setCancelable(false);
                permissionDialog = builder.show();
                permissionDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /*
     * 只有 grantResults == PackageManager.PERMISSION_GRANTED 才允许权限
     * grantResults == PackageManager.PERMISSION_DENIED 表示禁止授权，需要提示用户需要到设置页面手动授权
     * */
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
        if(requestCode == PERMISSION_REQUEST_CODE){
            boolean isrun = false;
            for(int index = 0;index<permissions.length;++index){
                //是否可跳转标志
                boolean can = true;
                if(isCanJumpDic.containsKey(permissions[index])){
                    can = isCanJumpDic.get(permissions[index]);
                }
                // Only denials of permissions whose flag is false are handled; everything else is
                // just recorded below.
                if(grantResults[index] == PackageManager.PERMISSION_DENIED && !can){
                    //用户选择了禁止授权 才会继续执行
                    if(isMainReq == true){
                        //主动请求
                        String reqPes = FileUtils.getShareData(context,"gameData",permissions[index]);
                        //记录本从来没有记录过
                        if(reqPes.equals("")){
                            // First denial in a main request: no dialog, and the game may continue
                            // because every permission has now been asked.
                            isrun = true;
                        }
                        else {
                            //已请求过，提示前往设置页面
                            delayReqPermission(permissions[index]);
                        }
                    }
                    else {
                        delayReqPermission(permissions[index]);
                    }
                }
                //保存当前权限为已经请求过
                FileUtils.saveShareData(context,"gameData",permissions[index],"true");
            }
            // If any permission was denied for the first time, completion depends on every
            // permission having been asked, not granted.
            if(isrun){
                checkAllPermissionsRequested();
            }
            else
                checkAllPermissions();
        }
    }
    /*
    * 弹出跳转到权限设置页面的提示框
    * */
    private void delayReqPermission(String permission){
        showJumpToPermissionSetDialog(permission);
    }
    private void checkAllPermissionsRequested(){
        // Looks only at stored records, not at grant state; if any permission was never asked,
        // nothing happens.
        boolean isComplete = true;
        for (int i = 0,l = permissions.length;i<l;++i){
            String reqPes = FileUtils.getShareData(context,"gameData",permissions[i]);
            if(reqPes.equals("")){
                isComplete = false;
            }
        }
        if(isComplete == true){
            //都已经请求过之后，回调进入游戏
            if(onComplete != null){
                //返回主页回调
                onComplete.onComplete();
            }
        }
    }
    /*
    * 判断所有的权限是否都过了
    * */
    private void checkAllPermissions(){
        // Example: with both storage flags false, READ granted and WRITE denied, the loop stops at
        // WRITE and nothing is called, so any settings dialog stays open.
        boolean isCanRun = true;
        for (int i = 0,l = permissions.length;i<l;++i){
            boolean can = true;
            if(isCanJumpDic.containsKey(permissions[i])){
                can = isCanJumpDic.get(permissions[i]);
            }
            if(can == true){
                continue;
            }
            if(ContextCompat.checkSelfPermission(context, permissions[i])
                    != PackageManager.PERMISSION_GRANTED){
                isCanRun = false;
                break;
            }
        }
        if(isCanRun) {
            //清除弹出对话框
            if(permissionDialog != null) {
                // Closes a settings dialog left from an earlier denial before continuing.
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            if(onComplete != null){
                //返回主页回调
                onComplete.onComplete();
            }
        }
    }

    /*
    * 判断权限是否可以再次提示
    * */
    private boolean checkPermissionIsCanTip(String permission){
        //如果是被永久禁止了，下列判断返回false
        if(!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)){
            // shouldShowRequestPermissionRationale also returns false for a permission that has
            // never been requested, so false alone does not mean a permanent denial.
            return false;
        }
        else {
            return true;
        }
    }
}
